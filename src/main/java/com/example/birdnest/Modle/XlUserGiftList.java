/*
 * Wraps one reply as a list of entries, each exposing one read-only text value, xlusermsg_gift,
 * with no setter.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** A ZhiFo record wish image list. */
public class XlUserGiftList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String xlusermsg_gift;

        public String getXlusermsg_gift() {
            return xlusermsg_gift;
        }
    }
}
