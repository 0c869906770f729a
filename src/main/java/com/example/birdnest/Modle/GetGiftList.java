/*
 * Wraps one reply as a list of entries, each holding a single read-only text path under
 * gift_showpath.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** A blessing image list. */
public class GetGiftList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String gift_showpath;

        public String getGift_showpath() {
            return gift_showpath;
        }
    }
}
