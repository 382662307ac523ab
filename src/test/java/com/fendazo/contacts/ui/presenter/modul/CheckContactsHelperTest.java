/*
 * Checks both halves of contact sync in CheckContactsHelper on plain lists. checkLocalToDao
 * compares the phone book with the stored rows and returns the rows to upload. checkDaoToRemote
 * then merges a parsed server answer into that same stored list in place. The expected results
 * come from a small fixed set of rows.
 */
package com.fendazo.contacts.ui.presenter.modul;

import static org.junit.Assert.assertEquals;

import com.fendazo.contacts.bean.ContactsBean;
import com.fendazo.contacts.bean.ContactsFormBean;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CheckContactsHelperTest {

    /**
     * Builds a stored row. Only the name, the number and the remark vary between rows; the other
     * arguments are fixed.
     */
    private static ContactsBean stored(String name, String tel, String remark) {
        return new ContactsBean(name, tel, "", "1", "1", "", remark, "", "", "");
    }

    /** Upload holds new numbers ("1") and renamed ones ("3"); the server's answer updates rows, keeps a remark it leaves empty, and appends unknown numbers. */
    @Test
    public void diffBeforeUploadAndMergeAfter() {
        // The first stored row has a remark and the second has none. This lets the merge show that
        // a stored remark survives an empty remark from the server.
        List<ContactsBean> dao = new ArrayList<>(List.of(stored("老王", "13800000001", "邻居"), stored("小李", "13800000002", "")));
        // The phone side has four entries: an unchanged name and number, the second number under a
        // new name, and a new number listed twice. The expected upload is the renamed row with
        // status 3 and the new number once, with status 1.
        List<ContactsBean> phone = List.of(new ContactsBean("老王", "13800000001", "1"), new ContactsBean("李小明", "13800000002", "1"),
                new ContactsBean("新人", "13800000003", "1"), new ContactsBean("新人", "13800000003", "1"));
        List<String> post = new ArrayList<>();
        for (ContactsBean b : CheckContactsHelper.checkLocalToDao(dao, phone)) {
            post.add(b.getName() + ":" + b.getSynchStatus());
        }
        assertEquals(List.of("李小明:3", "新人:1"), post);

        // Gson's lenient reader accepts the unquoted keys and single quotes. The first contact
        // matches a stored number; the second number is unknown to the stored list.
        ContactsFormBean answer = new Gson().fromJson("{state:1,data:{timestamp:'9',contacts:["
                + "{mobilePhone:'13800000001',contactName:'王大哥',contactRole:'2',inviteRole:'3',contactUserId:'10001',contactRemark:'',cityName:'广州'},"
                + "{mobilePhone:'13800000009',contactName:'陌生',contactRole:'1',inviteRole:'1',contactRemark:'备注'}]}}", ContactsFormBean.class);
        CheckContactsHelper.checkDaoToRemote(dao, answer);
        // Two stored rows plus the appended unknown number make 3. The matched row is expected to
        // take the server name, user id and city, keep its own remark, and carry the tag W.
        assertEquals(3, dao.size());
        ContactsBean wang = dao.get(0);
        assertEquals("王大哥", wang.getName());
        assertEquals("W", wang.getTag());
        assertEquals("邻居", wang.getContactRemark());
        assertEquals("10001", wang.getContactUserId());
        assertEquals("广州", wang.getCityName());
        assertEquals("备注", dao.get(2).getContactRemark());
    }
}
