/*
 * Parsed model whose @SerializedName annotations map the reply's snake_case keys, such as
 * u_zhanghu, onto camel-case fields; there are only getters, so values come solely from parsing.
 */
package com.example.birdnest.Modle;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Reply of getZhifubao: the bound Alipay payee name and account, real and masked. */
public class BindInfo {
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public static class ObjBean {
        /**
         * The annotation string must match the JSON key exactly; renaming the field is harmless,
         * but changing the string leaves that value null.
         */
        @SerializedName("u_name")
        private String uName;
        @SerializedName("u_zhanghu")
        private String uZhanghu;
        @SerializedName("u_name_show")
        private String uNameShow;
        @SerializedName("u_zhanghu_show")
        private String uZhanghuShow;

        public String getUName() {
            return uName;
        }

        public String getUZhanghu() {
            return uZhanghu;
        }

        public String getUNameShow() {
            return uNameShow;
        }

        public String getUZhanghuShow() {
            return uZhanghuShow;
        }
    }
}
