/*
 * Wraps one reply as a list of Serializable records with twelve text fields; xluser_jisi and
 * xluser_xiang have setters, so those two can be changed in place after deserialization while the
 * rest stay as received.
 */
package com.example.birdnest.Modle;

import java.io.Serializable;
import java.util.List;

/** A ZhiFo record list. */
public class XlUserList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    /**
     * Static nesting leaves no outer reference, so a record serializes on its own.
     */
    public static class ObjBean implements Serializable {
        private String xluser_id;
        private String xluser_name;
        private String xluser_path;
        private String xluser_showpath;
        private String xluser_pathbg;
        private String xluser_showpathbg;
        private String xluser_jisi;
        private String xluser_xiang;
        /**
         * The four location values are text, so each must be parsed before use in layout
         * arithmetic.
         */
        private String location_width;
        private String location_height;
        private String location_x;
        private String location_y;

        public String getXluser_id() {
            return xluser_id;
        }

        public String getXluser_name() {
            return xluser_name;
        }

        public String getXluser_path() {
            return xluser_path;
        }

        public String getXluser_showpath() {
            return xluser_showpath;
        }

        public String getXluser_pathbg() {
            return xluser_pathbg;
        }

        public String getXluser_showpathbg() {
            return xluser_showpathbg;
        }

        public String getXluser_jisi() {
            return xluser_jisi;
        }

        public String getXluser_xiang() {
            return xluser_xiang;
        }

        /**
         * Stores any string unchecked; every holder of this record sees the new value.
         */
        public void setXluser_jisi(String xluser_jisi) {
            this.xluser_jisi = xluser_jisi;
        }

        /**
         * Same in-place update as setXluser_jisi, for xluser_xiang.
         */
        public void setXluser_xiang(String xluser_xiang) {
            this.xluser_xiang = xluser_xiang;
        }

        public String getLocation_width() {
            return location_width;
        }

        public String getLocation_height() {
            return location_height;
        }

        public String getLocation_x() {
            return location_x;
        }

        public String getLocation_y() {
            return location_y;
        }
    }
}
