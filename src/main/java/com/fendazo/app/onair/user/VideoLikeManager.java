/*
 * Keeps a user's pending comment-like changes in a static map keyed by id, so the screen updates
 * at once and the server gets them later in one batch. syncLikes flips the bean and its count on a
 * click and records the new value through updateLike. When a bean is bound again without a click,
 * queryTask reapplies an unsent change that the bean does not hold yet. executeLikeTask runs on a
 * background thread under the class lock: it copies every pending entry into one post bean, passes it to
 * VideoUserManager.postDelayedCommentLikes, then clears the map.
 */
package com.fendazo.app.onair.user;

import com.fendazo.app.onair.R;
import com.fendazo.app.onair.bean.VideoCommentLikePostBean;
import com.fendazo.base.util.ThreadUtils;
import com.fendazo.base.widget.CustomDrawableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoLikeManager {

    /**
     * Maps an id to its unsent like value, where 1 means liked and 0 means unliked. An id has at
     * most one entry, because clicking the other way removes it instead of adding a second one.
     */
    private static Map<String, LikeEntity> likeVessel = new HashMap<>();

    public static void executeLikeTask() {
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                synchronized (VideoLikeManager.class) {
                    Map<String, LikeEntity> likeEntityMap = VideoLikeManager.getTask();

                    VideoCommentLikePostBean commentLikePostBean = new VideoCommentLikePostBean();
                    commentLikePostBean.setData(new ArrayList<VideoCommentLikePostBean.DataBean>());
                    // An empty map still produces a post bean with an empty data list.
                    for (LikeEntity entity : likeEntityMap.values()) {
                        commentLikePostBean.getData().add(new VideoCommentLikePostBean.DataBean(entity.getVcId(), entity.getNewLike()));
                    }
                    VideoUserManager.postDelayedCommentLikes(commentLikePostBean);

                    // The map is cleared after the hand-off so the same changes are not sent
                    // twice. postDelayedCommentLikes skips sending when the user is not signed in,
                    // but the map is cleared anyway, so those pending changes are dropped.
                    VideoLikeManager.clear();
                }

            }
        });
    }

    /**
     * First click on "a" with 1 stores {a:1}. A second click sends 0, which differs from 1, so the
     * entry is removed and nothing is sent for "a". The same value again leaves the entry as it
     * is.
     */
    private static synchronized void updateLike(String vcId, int newLike) {
        LikeEntity likeEntity = likeVessel.get(vcId);
        if (likeEntity == null) {
            likeVessel.put(vcId, new LikeEntity(vcId, newLike));
        } else if (newLike != likeEntity.getNewLike()) {
            // a second, opposite click cancels the pending change
            likeVessel.remove(vcId);
        }
    }

    private static synchronized int queryTask(String vcId) {
        LikeEntity likeEntity = likeVessel.get(vcId);
        // Returns -1 when nothing is pending for this id.
        return (likeEntity == null) ? -1 : likeEntity.getNewLike();
    }

    public static void syncLikes(ILike likeBean, CustomDrawableTextView tv_likes, boolean isClick) {
        boolean isLike = likeBean.isLike();
        int likes = likeBean.getLikes();
        if (isClick) {
            likeBean.setIsLike(!isLike);
            // If isLike is true and likes is 10, the bean becomes unliked with 9, and 0 is
            // recorded as pending.
            likeBean.setLikes(isLike == true ? likes - 1 : likes + 1);
            updateLike(likeBean.getMid(), isLike == true ? 0 : 1);
        } else {
            // On a rebind, a bean that still holds the server's old state gets the pending value
            // applied: a pending 1 with 10 likes shows as liked with 11. A bean that already holds
            // it (a redraw after the click) is left as it is.
            int like = queryTask(likeBean.getMid());
            if (like != -1 && (like == 1) != isLike) {
                likeBean.setIsLike(like == 1 ? true : false);
                likeBean.setLikes(like == 1 ? likes + 1 : likes - 1);
            }
        }
        if (tv_likes != null) {
            setLikes(likeBean, tv_likes);
        }

    }

    public static void setLikes(ILike likeBean, CustomDrawableTextView tv_likes) {
        if (likeBean.isLike()) {
            tv_likes.setLabelDrawable(R.mipmap.icon_like_yellow_on);
        } else {
            tv_likes.setLabelDrawable(R.mipmap.icon_like);
        }
        // 点赞数
        int newLikes = likeBean.getLikes();
        // Counts of zero or below show as "0", and counts above 99 show as "99+", so 120 displays
        // "99+".
        if (newLikes <= 0) {
            tv_likes.setText("0");
        } else if (newLikes > 99) {
            tv_likes.setText("99+");
        } else {
            tv_likes.setText(String.valueOf(likeBean.getLikes()));
        }
    }

    /**
     * Returns the live map, not a copy, so the caller works on the same map that clear() empties.
     */
    private static Map<String, LikeEntity> getTask() {
        return likeVessel;
    }

    public static void clear() {
        likeVessel.clear();
    }

    public interface ILike {

        String getMid();

        boolean isLike();

        void setIsLike(boolean isLike);

        int getLikes();

        void setLikes(int likes);

    }

    public static class LikeEntity {

        private String vcId;
        private int newLike;

        private LikeEntity(String vcId, int newLike) {
            this.vcId = vcId;
            this.newLike = newLike;
        }

        public String getVcId() {
            return vcId;
        }

        public void setVcId(String vcId) {
            this.vcId = vcId;
        }

        public int getNewLike() {
            return newLike;
        }

        public void setNewLike(int newLike) {
            this.newLike = newLike;
        }
    }

}
