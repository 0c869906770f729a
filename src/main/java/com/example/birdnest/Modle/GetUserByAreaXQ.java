/*
 * Wraps one reply as a list of entries, each exposing one read-only text value named phone_send.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of getUserByAreaXQ. */
public class GetUserByAreaXQ {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String phone_send;

        public String getPhone_send() {
            return phone_send;
        }
    }
}
