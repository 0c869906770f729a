/*
 * Wraps one reply's list of background entries; each entry pairs text fields from the reply with
 * select, which the code toggles through setSelect.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of getBgList; select is a local flag. */
public class GetBgList {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String bg_id;
        private String bg_path;
        private String bg_showpath;
        /**
         * Starts false unless the four-argument constructor, setSelect or the reply sets it;
         * setSelect changes only this entry, so keeping a single entry selected is up to the
         * caller.
         */
        private boolean select;

        public ObjBean() {
        }

        public ObjBean(String bg_id, String bg_path, String bg_showpath, boolean select) {
            this.bg_id = bg_id;
            this.bg_path = bg_path;
            this.bg_showpath = bg_showpath;
            this.select = select;
        }

        public String getBg_path() {
            return bg_path;
        }

        public String getBg_showpath() {
            return bg_showpath;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
