/*
 * Plain holder pairing a request code with a phone number; the constructor sets both, the setters
 * can replace them, and neither value is checked.
 */
package com.fendazo.contacts.bean;

public class ContactsRegistShopBean {
    private String requestCode;
    private String phoneNo;

    public ContactsRegistShopBean(String requestCode, String phoneNo) {
        this.requestCode = requestCode;
        this.phoneNo = phoneNo;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
