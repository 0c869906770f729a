/*
 * Wraps one reply's list of type entries, each with an id, a name and the isselect flag, which is
 * read through isIsselect and set through setIsselect.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of getBgTypeList; isselect is a local flag. */
public class GetBgTypeList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String bg_typeid;
        private String bg_typename;
        /**
         * False unless the reply sends it or setIsselect changes it; each entry's flag is
         * independent.
         */
        private boolean isselect;

        public String getBg_typeid() {
            return bg_typeid;
        }

        public String getBg_typename() {
            return bg_typename;
        }

        public boolean isIsselect() {
            return isselect;
        }

        public void setIsselect(boolean isselect) {
            this.isselect = isselect;
        }
    }
}
