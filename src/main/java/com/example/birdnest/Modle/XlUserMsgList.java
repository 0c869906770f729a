/*
 * Holds a server reply whose obj list carries message records, each with an id, text and insert
 * time as plain strings. With no setters or constructors, the fields stay null unless something
 * fills them by reflection.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** A ZhiFo record message list. */
public class XlUserMsgList {
    /**
     * getObj hands back this same list, or null when it was never set.
     */
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String xlusermsg_id;
        private String xlusermsg_info;
        private String xlusermsg_inserttime;

        public String getXlusermsg_id() {
            return xlusermsg_id;
        }

        public String getXlusermsg_info() {
            return xlusermsg_info;
        }

        public String getXlusermsg_inserttime() {
            return xlusermsg_inserttime;
        }
    }
}
