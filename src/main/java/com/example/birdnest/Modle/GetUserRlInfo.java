/*
 * Wraps one reply as a list of entries with four text fields exposed only through getters.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of getRLUserInfo. */
public class GetUserRlInfo {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        /**
         * Raw text; the class gives it no fixed set of values.
         */
        private String rluser_state;
        /**
         * Text, so any time comparison needs parsing first.
         */
        private String rluser_exptime;
        private String rluser_phone;
        private String rluser_memo;

        public String getRluser_state() {
            return rluser_state;
        }

        public String getRluser_exptime() {
            return rluser_exptime;
        }

        public String getRluser_phone() {
            return rluser_phone;
        }

        public String getRluser_memo() {
            return rluser_memo;
        }
    }
}
