/*
 * Answer of the moment details request (/moments/pub/base/query.do): data.content is one moment,
 * shaped like a row of the moments list.
 */
package com.fendazo.base.service.retrofit.bean;

public class MomentsDetailsBean {
    private int state;
    private String msg;
    private DataBean data;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private MomentsBean.DataBean.ContentBean.ListBean content;

        public MomentsBean.DataBean.ContentBean.ListBean getContent() {
            return content;
        }
    }
}
