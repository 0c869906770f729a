/*
 * Wraps one reply as a list of Serializable diary records with twelve text fields, read-only
 * through getters; cover, video and audio each come as a path field beside a showpath field, plus
 * diary_showpathpaper on its own.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/** Reply of the diary lists (XLGuxiangList, XLJiashuList, XLDingzhuList). */
public class XLGuxiangList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    /**
     * A static nested class holds no outer reference, so one record can be serialized and passed
     * on alone.
     */
    public static class ObjBean implements Serializable {
        private String diary_id;
        private String diary_title;
        private String diary_text;
        /**
         * Raw text, unparsed.
         */
        private String diary_inserttime;
        /**
         * Pairs with diary_showpathcover; the class keeps both values as given and derives neither
         * from the other.
         */
        private String diary_pathcover;
        private String diary_showpathcover;
        private String diary_showpathpaper;
        /**
         * Kept as raw text; the class does not parse it.
         */
        private String diary_richtext;
        private String diary_pathvideo;
        private String diary_showpathvideo;
        private String diary_pathaudio;
        private String diary_showpathaudio;

        public String getDiary_id() {
            return diary_id;
        }

        public String getDiary_title() {
            return diary_title;
        }

        public String getDiary_text() {
            return diary_text;
        }

        public String getDiary_inserttime() {
            return diary_inserttime;
        }

        public String getDiary_pathcover() {
            return diary_pathcover;
        }

        public String getDiary_showpathcover() {
            return diary_showpathcover;
        }

        public String getDiary_showpathpaper() {
            return diary_showpathpaper;
        }

        public String getDiary_richtext() {
            return diary_richtext;
        }

        public String getDiary_pathvideo() {
            return diary_pathvideo;
        }

        public String getDiary_showpathvideo() {
            return diary_showpathvideo;
        }

        public String getDiary_pathaudio() {
            return diary_pathaudio;
        }

        public String getDiary_showpathaudio() {
            return diary_showpathaudio;
        }
    }
}
