/*
 * Wraps one reply as a list of id and name pairs in text form, read only through getters and never
 * assigned inside the class.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of getShopTypeSubList. */
public class GetShopTypeSubList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
