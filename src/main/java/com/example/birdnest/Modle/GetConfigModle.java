/*
 * Wraps one reply as a list of entries with five read-only text values; callers pick an entry from
 * the list and parse any value they need as a number.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of getConfig. */
public class GetConfigModle {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String huigou1;
        private String huigou2;
        private String huigou3;
        /**
         * Text, so it needs parsing before arithmetic.
         */
        private String rlprice;
        private String tipricemax;

        public String getHuigou1() {
            return huigou1;
        }

        public String getHuigou2() {
            return huigou2;
        }

        public String getHuigou3() {
            return huigou3;
        }

        public String getRlprice() {
            return rlprice;
        }

        public String getTipricemax() {
            return tipricemax;
        }
    }
}
