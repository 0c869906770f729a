/*
 * Wraps one reply as a list of entries with orderid, orderprice and view_price, all text with
 * getters only, so prices need parsing before arithmetic.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of giftSend. */
public class GiftSend {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String orderid;
        private String orderprice;
        private String view_price;

        public String getOrderid() {
            return orderid;
        }

        public String getOrderprice() {
            return orderprice;
        }

        public String getView_price() {
            return view_price;
        }
    }
}
