/*
 * Wraps one reply as a list of entries, each a display path plus the select flag.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** A diary paper list; select is a local flag. */
public class GetXLDiaryPaper {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String paper_showpath;
        /**
         * False until the reply or setSelect sets it; each entry's flag is separate.
         */
        private boolean select;

        public String getPaper_showpath() {
            return paper_showpath;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
