/*
 * Wraps one reply as a list of entries, each a title and a body of text exposed only through
 * getters; neither is written here.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of getHelpInfo. */
public class GetHelpInfo {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String help_title;
        private String help_info;

        public String getHelp_title() {
            return help_title;
        }

        public String getHelp_info() {
            return help_info;
        }
    }
}
