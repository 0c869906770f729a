/*
 * Wraps one reply as a list of cost entries, each with five read-only text fields; nothing in the
 * class assigns them, so they hold only what deserialization put there.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of costList. */
public class CostListModle {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String paytype;
        private String typename;
        private String inerttime;
        /**
         * Kept as a String, so sums or comparisons need parsing first.
         */
        private String price;
        private String memo;

        public String getPaytype() {
            return paytype;
        }

        public String getTypename() {
            return typename;
        }

        public String getInerttime() {
            return inerttime;
        }

        public String getPrice() {
            return price;
        }

        public String getMemo() {
            return memo;
        }
    }
}
