/*
 * Answer of the invite-message request (/contacts/invite/msg): data.smsMsg is the text of the SMS
 * that invites a contact to become a member.
 */
package com.fendazo.contacts.bean;

/**
 * 邀请会员短信话术
 */
public class ContactsMsgBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String smsMsg;

        public String getSmsMsg() {
            return smsMsg;
        }
    }
}
