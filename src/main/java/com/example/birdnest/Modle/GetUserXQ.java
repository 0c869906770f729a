/*
 * Wraps one reply as a list of entries pairing mainid and subid with mainname and subname, all
 * text, read through getters and never written in the class.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of getUserXQ. */
public class GetUserXQ {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String mainid;
        private String subid;
        private String mainname;
        private String subname;

        public String getMainid() {
            return mainid;
        }

        public String getSubid() {
            return subid;
        }

        public String getMainname() {
            return mainname;
        }

        public String getSubname() {
            return subname;
        }
    }
}
