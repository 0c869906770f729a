/*
 * Wraps one reply as a list whose entries each carry one text value, sms_code, which can be read
 * but not set.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of getSMSCodeByPhone. */
public class GetSmsCode {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String sms_code;

        public String getSms_code() {
            return sms_code;
        }
    }
}
