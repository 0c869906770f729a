/*
 * Wraps one reply as a list of entries, each with two read-only text values, msg_gift and
 * msg_others, and no setters.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of getConfigMsg. */
public class Getconfigmsg {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String msg_gift;
        private String msg_others;

        public String getMsg_gift() {
            return msg_gift;
        }

        public String getMsg_others() {
            return msg_others;
        }
    }
}
