/*
 * One process-wide instance, built from the first resolver it is given, queries the external audio
 * store. Each row's title, duration, size and file path becomes a Serializable MusicInfo.
 * onDestory drops the instance, so the next instance call builds a new one with the resolver
 * passed then.
 */
package com.example.birdnest.Utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Lists the audio files of the device's media store. */
public class MusicLoader {
    private static MusicLoader instance;
    private final ContentResolver resolver;

    private MusicLoader(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * While an instance exists, the resolver passed here is ignored.
     */
    public static synchronized MusicLoader instance(ContentResolver resolver) {
        if (instance == null) {
            instance = new MusicLoader(resolver);
        }
        return instance;
    }

    public static synchronized void onDestory() {
        instance = null;
    }

    public List<MusicInfo> getMusicList() {
        List<MusicInfo> list = new ArrayList<>();
        // getMusicList reads columns by index 0 to 3, so this array's order must match the
        // MusicInfo constructor's arguments.
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA};
        // Rows come in the store's default sort order. A null cursor yields an empty list, and
        // try-with-resources skips closing a null resource.
        try (Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Audio.Media.DEFAULT_SORT_ORDER)) {
            while (c != null && c.moveToNext()) {
                list.add(new MusicInfo(c.getString(0), c.getLong(1), c.getLong(2), c.getString(3)));
            }
        }
        return list;
    }

    /**
     * All fields are final, so a MusicInfo never changes after the row is read.
     */
    public static class MusicInfo implements Serializable {
        private final String title;
        private final long duration;
        private final long size;
        private final String url;

        public MusicInfo(String title, long duration, long size, String url) {
            this.title = title;
            this.duration = duration;
            this.size = size;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        /** Milliseconds. */
        public long getDuration() {
            return duration;
        }

        /** Bytes. */
        public long getSize() {
            return size;
        }

        /** The file path. */
        public String getUrl() {
            return url;
        }
    }
}
