/*
 * Holds a reply's obj array, each entry carrying a type name, a time and a price, all kept as
 * strings.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** A buy-back income record list. */
public class BuyBackListModle {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String typename;
        private String inerttime;
        private String price;

        public String getTypename() {
            return typename;
        }

        public String getInerttime() {
            return inerttime;
        }

        public String getPrice() {
            return price;
        }
    }
}
