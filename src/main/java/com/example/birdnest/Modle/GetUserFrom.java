/*
 * Wraps one reply as a list of location entries, each holding provinceid, cityid and areaid beside
 * province, city and area, all as text with getters only.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of getUserFrom. */
public class GetUserFrom {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        /**
         * Ids are kept as text, so equality checks are string comparisons.
         */
        private String provinceid;
        private String cityid;
        private String areaid;
        private String province;
        private String city;
        private String area;

        public String getProvinceid() {
            return provinceid;
        }

        public String getCityid() {
            return cityid;
        }

        public String getAreaid() {
            return areaid;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }
    }
}
