/*
 * Wraps one reply as a list of messages, each with a title, a body and add_time as read-only text;
 * add_time stays unparsed, so ordering by time needs parsing first.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of messageList. */
public class MessageList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String message_title;
        private String message_body;
        private String add_time;

        public String getMessage_title() {
            return message_title;
        }

        public String getMessage_body() {
            return message_body;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
