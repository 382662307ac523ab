package com.fendazo.user;

import static com.fendazo.base.TestSupport.api;
import static com.fendazo.contacts.ContactsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.fendazo.base.service.retrofit.bean.MomentsBean;
import com.fendazo.base.service.retrofit.bean.MomentsDetailsBean;
import com.fendazo.base.TestSupport;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserActionTest {

    private static final String SID = "sid-10002-9c1d";

    private static JSONObject moment(String id) {
        return api("GET", "/moments/pub/base/query.do?pubId=" + id + "&sid=" + SID, null)
                .getJSONObject("data").getJSONObject("content");
    }

    /** Job 6: views, follow, comment, the batched likes and the invite text reach the server. */
    @Test
    public void userActionsReachTheServer() {
        TestSupport.signIn(10002, SID, "13800000002");
        String id = api("GET", "/moments/pub/list/follow.do?page=1&sid=" + SID, null)
                .getJSONObject("data").getJSONObject("content").getJSONArray("list").getJSONObject(0).getString("id");

        int views = moment(id).getIntValue("views");
        UserAction.addViews(id);
        waitFor(() -> moment(id).getIntValue("views") == views + 1);

        UserAction.doFollow("10001", false);
        waitFor(() -> !api("GET", "/moments/info/base.do?uid=10001&sid=" + SID + "&type=2", null)
                .getJSONObject("data").getJSONObject("content").getBooleanValue("follow"));

        List<Boolean> commented = new ArrayList<>();
        UserAction.postComment("{\"mid\":\"" + id + "\",\"type\":\"1\",\"replyContent\":\"沙发\",\"sid\":\"" + SID + "\"}", new UserCallback() {
            @Override
            public void onFinish(boolean isSuccess) {
                commented.add(isSuccess);
            }
        });
        waitFor(() -> !commented.isEmpty());
        assertTrue(commented.get(0));
        assertTrue(api("GET", "/moments/pub/comment/get.do?sid=" + SID + "&page=1&pubId=" + id, null).toJSONString().contains("沙发"));

        // a like tap is kept locally and sent with the batch
        MomentsBean.DataBean.ContentBean.ListBean item = new Gson().fromJson(api("GET",
                "/moments/pub/base/query.do?pubId=" + id + "&sid=" + SID, null).toJSONString(), MomentsDetailsBean.class)
                .getData().getContent();
        boolean liked = item.isLike();
        int likes = Integer.parseInt(moment(id).getString("likes"));
        MomentLikeManager.syncLikes(item, UserAction.TYPE_MOMENTS, null, true);
        assertEquals(1, MomentLikeManager.getTask().size());
        UserAction.executeLikeTask();
        waitFor(() -> Integer.parseInt(moment(id).getString("likes")) == likes + (liked ? -1 : 1));
        assertTrue(MomentLikeManager.getTask().isEmpty());

        List<String> text = new ArrayList<>();
        UserAction.getInviteMemberMsg("13800000002", "10002", new UserCallback() {
            @Override
            public <T> void onGetResult(T data) {
                text.add((String) data);
            }
        });
        waitFor(() -> !text.isEmpty());
        assertTrue(text.get(0).startsWith("李四邀请您加入"));
    }

    /** Two taps on the same item cancel out: nothing is left to send. */
    @Test
    public void likeTappedTwiceIsNotSent() {
        MomentLikeManager.clear();
        MomentsBean.DataBean.ContentBean.ListBean item = new Gson().fromJson(
                "{\"id\":\"m1\",\"mid\":\"m1\",\"likes\":\"5\",\"isLike\":\"0\"}", MomentsBean.DataBean.ContentBean.ListBean.class);
        MomentLikeManager.syncLikes(item, UserAction.TYPE_MOMENTS, null, true);
        assertEquals("1", MomentLikeManager.queryTask("m1"));
        MomentLikeManager.syncLikes(item, UserAction.TYPE_MOMENTS, null, true);
        assertTrue(MomentLikeManager.getTask().isEmpty());
        assertEquals("5", item.getLikes());
    }
}
