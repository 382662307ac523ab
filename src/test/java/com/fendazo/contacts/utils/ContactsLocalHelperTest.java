/*
 * Fills a simulated phone book through ContactsTestSupport and checks which entries
 * ContactsLocalHelper.getPhoneContact keeps. It also checks the order of the kept rows, their
 * names, their normalized numbers and sync status 1 on each.
 */
package com.fendazo.contacts.utils;

import static com.fendazo.contacts.ContactsTestSupport.addPhone;
import static org.junit.Assert.assertEquals;

import com.fendazo.contacts.ContactsTestSupport;
import com.fendazo.contacts.bean.ContactsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsLocalHelperTest {

    /** Mobile numbers: 11 characters starting with 1, or longer ones that are 11 once spaces and hyphens go; no repeats. */
    @Test
    public void keepsOnlyAcceptedMobileNumbersOnce() {
        ContactsTestSupport.installPhoneBook();
        // Expected outcomes: the first contact keeps a plain number and one with a space and a
        // hyphen. The second contact loses one number starting with 2 and one with ten digits. The
        // third loses a country-code form and a twelve-digit number. The fourth loses a repeat of
        // the first number written with hyphens, and a landline.
        addPhone(1, "甲", "13800000001");
        addPhone(1, "甲", "138 0000-0002");
        addPhone(2, "乙", "23800000003");
        addPhone(2, "乙", "1380000000");
        addPhone(3, "丙", "+8613800000004");
        addPhone(3, "丙", "138000000051");
        addPhone(4, "丁", "138-0000-0001");
        addPhone(4, "丁", "021-12345678");
        List<String> kept = new ArrayList<>();
        for (ContactsBean b : ContactsLocalHelper.getPhoneContact(RuntimeEnvironment.getApplication())) {
            kept.add(b.getName() + ":" + b.getTel() + ":" + b.getSynchStatus());
        }
        // Kept rows follow insertion order, and 138 0000-0002 comes back as 13800000002 with its
        // space and hyphen removed.
        assertEquals(List.of("甲:13800000001:1", "甲:13800000002:1"), kept);
    }
}
