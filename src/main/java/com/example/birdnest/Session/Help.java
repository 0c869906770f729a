/*
 * Holds the help-type list reply. Each entry carries a type id, a type name and a help_path as
 * strings, exposed through getters only, with no setters or constructors.
 */
package com.example.birdnest.Session;

import java.util.List;

/** Reply of getHelpTypeList. */
public class Help {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String help_typeid;
        private String help_typename;
        private String help_path;

        public String getHelp_typeid() {
            return help_typeid;
        }

        public String getHelp_typename() {
            return help_typename;
        }

        public String getHelp_path() {
            return help_path;
        }
    }
}
