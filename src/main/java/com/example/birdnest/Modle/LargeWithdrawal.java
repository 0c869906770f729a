package com.example.birdnest.Modle;

import java.util.List;

/** Reply of getConfig as read by the large withdrawal screen. */
public class LargeWithdrawal {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String tipricelarge;
        private String tipricelargemin;

        public String getTipricelarge() {
            return tipricelarge;
        }

        public String getTipricelargemin() {
            return tipricelargemin;
        }
    }
}
