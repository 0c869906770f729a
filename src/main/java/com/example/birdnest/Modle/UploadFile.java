/*
 * Wraps one reply as a list of entries, each a path and a fullpath in text, read through getters
 * and not written in the class.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of uploadFile. */
public class UploadFile {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String path;
        private String fullpath;

        public String getPath() {
            return path;
        }

        public String getFullpath() {
            return fullpath;
        }
    }
}
