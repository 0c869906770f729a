/*
 * Models the home-video reply as a list of entries, each with firstpic, info, info2 and path
 * strings.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/** Reply of getIndexInfo: the home videos. */
public class getIndexInfo {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    /**
     * Only ObjBean is Serializable, not the outer reply, so a single entry can travel as a
     * Serializable extra while the list holder cannot.
     */
    public static class ObjBean implements Serializable {
        private String firstpic;
        private String info;
        private String info2;
        private String path;

        public String getFirstpic() {
            return firstpic;
        }

        public String getInfo() {
            return info;
        }

        public String getInfo2() {
            return info2;
        }

        public String getPath() {
            return path;
        }
    }
}
