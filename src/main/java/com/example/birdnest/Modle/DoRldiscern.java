/*
 * Carries one reply as a list of entries with four text fields each, exposed only through getters;
 * the list and its fields stay null when the reply omits them.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of doRLDiscern. */
public class DoRldiscern {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String rlface_path;
        /**
         * A String, not a number; parse it before comparing scores.
         */
        private String rlface_score;
        private String rluser_phone;
        private String rluser_memo;

        public String getRlface_path() {
            return rlface_path;
        }

        public String getRlface_score() {
            return rlface_score;
        }

        public String getRluser_phone() {
            return rluser_phone;
        }

        public String getRluser_memo() {
            return rluser_memo;
        }
    }
}
