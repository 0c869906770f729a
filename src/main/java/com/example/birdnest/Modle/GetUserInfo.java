/*
 * Wraps one reply as a list of user entries mixing six text fields with two booleans; all are
 * read-only through getters, so nothing here alters them.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of getUserInfo. */
public class GetUserInfo {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String name;
        private String imgpath;
        private String phone;
        private String lastlogintime;
        /**
         * Plain text; the class does not check its format.
         */
        private String lastip;
        private String lastaddress;
        /**
         * Booleans default to false, so a reply without this key reads the same as one sending
         * false.
         */
        private boolean ishappyoldage;
        private boolean isvolunteer;

        public String getName() {
            return name;
        }

        public String getImgpath() {
            return imgpath;
        }

        public String getPhone() {
            return phone;
        }

        public String getLastlogintime() {
            return lastlogintime;
        }

        public String getLastip() {
            return lastip;
        }

        public String getLastaddress() {
            return lastaddress;
        }

        public boolean isIshappyoldage() {
            return ishappyoldage;
        }

        public boolean isIsvolunteer() {
            return isvolunteer;
        }
    }
}
