/*
 * Contacts sync form (/contacts/upload). DataBean is both the posted body (uid, last sync
 * timestamp and the changed phone contacts) and the data of the answer (new timestamp and the
 * server's view of the contacts, with roles, member id, remark and region).
 */
package com.fendazo.contacts.bean;

import java.util.List;

/**
 * 通讯录同步表单
 */
public class ContactsFormBean {
    private int state;
    private DataBean data;

    public int getState() {
        return state;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The boxed type leaves uid null until setUid is called. Gson by default skips null
         * fields, so an unset uid is left out of the posted JSON.
         */
        private Integer uid;
        /**
         * 上次同步的服务端时间戳
         */
        private String timestamp;
        /**
         * Gson reads and writes the fields directly, not through the getters and setters, so the
         * same list field carries the outgoing changes and is refilled from the answer.
         */
        private List<ContactsBean> contacts;

        /**
         * The setter takes a primitive int, so once uid has been set this class cannot put it back
         * to null.
         */
        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public List<ContactsBean> getContacts() {
            return contacts;
        }

        public void setContacts(List<ContactsBean> contacts) {
            this.contacts = contacts;
        }

        /**
         * Only the name, phone, sync status, invite role, contact role and picture have setters.
         * The user id, remark, city, region and block fields have getters only and get their
         * values when Gson parses the answer.
         */
        public static class ContactsBean {
            private String contactName;
            private String mobilePhone;
            /**
             * "1" 新增，"3" 改名
             */
            private String synchStatus;
            /**
             * "1" 短信邀请，"2" 邀请开店，"3" 无
             */
            private String inviteRole;
            /**
             * "1" 非会员，其他为会员
             */
            private String contactRole;
            private String contactPic;
            /**
             * The member id is kept as a String like the other codes here, so no number conversion
             * happens when it is parsed.
             */
            private String contactUserId;
            private String contactRemark;
            private String cityName;
            private String regionName;
            private String blockName;

            public String getContactName() {
                return contactName;
            }

            public void setContactName(String contactName) {
                this.contactName = contactName;
            }

            public String getMobilePhone() {
                return mobilePhone;
            }

            public void setMobilePhone(String mobilePhone) {
                this.mobilePhone = mobilePhone;
            }

            /**
             * synchStatus has no getter, so it is only useful on the request side; any value the
             * answer carries is stored but cannot be read through this class.
             */
            public void setSynchStatus(String synchStatus) {
                this.synchStatus = synchStatus;
            }

            public String getInviteRole() {
                return inviteRole;
            }

            public void setInviteRole(String inviteRole) {
                this.inviteRole = inviteRole;
            }

            public String getContactRole() {
                return contactRole;
            }

            public void setContactRole(String contactRole) {
                this.contactRole = contactRole;
            }

            public String getContactPic() {
                return contactPic;
            }

            public void setContactPic(String contactPic) {
                this.contactPic = contactPic;
            }

            public String getContactUserId() {
                return contactUserId;
            }

            public String getContactRemark() {
                return contactRemark;
            }

            public String getCityName() {
                return cityName;
            }

            public String getRegionName() {
                return regionName;
            }

            public String getBlockName() {
                return blockName;
            }
        }
    }
}
