/*
 * Wraps one reply as a list of entries, each holding user_balance as text, which callers parse
 * before arithmetic.
 */
package com.example.birdnest.Modle;

import java.util.List;

/** Reply of userBalance. */
public class UserBalance {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        private String user_balance;

        public String getUser_balance() {
            return user_balance;
        }
    }
}
