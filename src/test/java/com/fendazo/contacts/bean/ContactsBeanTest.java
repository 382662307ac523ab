/*
 * Unit test of ContactsBean's pinyin, group tag and sort order, which also checks that setName
 * recomputes the pinyin.
 */
package com.fendazo.contacts.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsBeanTest {

    private static ContactsBean bean(String name) {
        // Only the name varies, and the other constructor values are fixed.
        return new ContactsBean(name, "1", "", "1", "1", "", "", "", "", "");
    }

    /** Pinyin from the name gives the group initial ("#" without a letter); "#" sorts last, then pinyin ignoring case. */
    @Test
    public void pinyinGroupsAndOrder() {
        // The space in the name leaves no trace in the pinyin.
        ContactsBean zhang = bean("张 三");
        assertEquals("zhangsan", zhang.getPingyin());
        assertEquals("Z", zhang.getTag());
        assertEquals("#", bean("8号").getTag());
        assertEquals("#", bean("").getTag());
        assertEquals("L", bean("Lucy").getTag());

        List<ContactsBean> list = new ArrayList<>();
        for (String n : new String[]{"张三", "123", "李四", "lily", "阿明", "王五"}) {
            list.add(bean(n));
        }
        Collections.sort(list);
        List<String> order = new ArrayList<>();
        for (ContactsBean b : list) {
            order.add(b.getTag() + b.getName());
        }
        // Within L, "lily" comes before the entry whose pinyin is "lisi" because "lil" < "lis",
        // and the "#" entry goes last.
        assertEquals(List.of("A阿明", "Llily", "L李四", "W王五", "Z张三", "#123"), order);

        zhang.setName("赵六");
        assertEquals("zhaoliu", zhang.getPingyin());
    }
}
