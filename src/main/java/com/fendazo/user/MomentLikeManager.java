/*
 * Keeps an in-memory map of pending like changes keyed by item id, so a tap can update the screen
 * at once while the server is told later in one batch. syncLikes is the entry point from list
 * items: a click flips the bean and records the change through updateLike, and a refresh reads
 * back any pending value with queryTask. UserAction.executeLikeTask later reads the whole map
 * through getTask, sends it and then calls clear.
 */
package com.fendazo.user;

import android.text.TextUtils;

import com.fendazo.base.service.retrofit.bean.ILikeBean;
import com.fendazo.contacts.R;
import com.fendazo.base.widget.CustomDrawableTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户点赞管理辅助类
 */
public class MomentLikeManager {
    /**
     * Static and shared by every screen; it holds at most one pending entry per hid.
     */
    private static Map<String, LikeEntity> likeVessel = new HashMap<String, LikeEntity>();


    public static class LikeEntity {
        public LikeEntity(String hid, String type, String newLike) {
            this.hid = hid;
            this.type = type;
            this.newLike = newLike;
        }

        private String hid;
        private String type;
        private String newLike;

        public String getHid() {
            return hid;
        }

        public String getType() {
            return type;
        }

        public String getNewLike() {
            return newLike;
        }
    }

    /**
     * Acts as a toggle: the first call for a hid records a moments-type change, and a second call
     * drops it whatever newLike is.
     */
    public static void updateLike(String hid, String newLike) {
        LikeEntity likeEntity = likeVessel.get(hid);
        if (likeEntity == null) {
            likeVessel.put(hid, new LikeEntity(hid, UserAction.TYPE_MOMENTS, newLike));
        } else {
            likeVessel.remove(hid);
        }
    }

    public static void updateLike(String hid, String type, String newLike) {
        LikeEntity likeEntity = likeVessel.get(hid);
        if (likeEntity == null) {
            likeVessel.put(hid, new LikeEntity(hid, type, newLike));
        } else {
            // A reversed value cancels the pending one, e.g. a stored "1" followed by "0" removes
            // the entry so nothing is sent for that hid; a repeated value keeps it.
            if (!newLike.equals(likeEntity.getNewLike())) {
                likeVessel.remove(hid);
            }
        }
    }

    public static String queryTask(String hid) {
        LikeEntity likeEntity = likeVessel.get(hid);
        return likeEntity != null ? likeEntity.getNewLike() : null;
    }


    public static void syncLikes(ILikeBean likeBean,String type, CustomDrawableTextView tv_likes, boolean isClick) {
        if (isClick) {
            // The state is flipped first so that addOrCutLikes adjusts the count in the new
            // direction.
            likeBean.setIsLike(!likeBean.isLike());
            likeBean.addOrCutLikes(likeBean.isLike());

            // 点赞数变化需缓存
            updateLike(likeBean.getMid(), type, likeBean.getIsLike());
        } else {
            // Not a click: a freshly loaded bean is brought in line with a change that is still
            // waiting to be sent; a bean that already holds it (a redraw) is left as it is.
            String newLike = queryTask(likeBean.getMid());
            if (!TextUtils.isEmpty(newLike) && "1".equals(newLike) != likeBean.isLike()) {
                likeBean.setIsLike(newLike);
                likeBean.addOrCutLikes(likeBean.isLike());
            }
        }

        if (tv_likes != null) {
            if (likeBean.isLike()) {
                tv_likes.setLabelDrawable(R.mipmap.icon_like_on);
            } else {
                tv_likes.setLabelDrawable(R.mipmap.icon_like);
            }

            String likes = likeBean.getLikes();

            if (TextUtils.isEmpty(likes) || "0".equals(likes)) {
                tv_likes.setText("0");
            } else if (Integer.valueOf(likes) > 99) {
                tv_likes.setText("99+");
            } else {
                tv_likes.setText(likeBean.getLikes());
            }
        }
    }


    /**
     * Returns the map itself, so the caller sees its live contents rather than a snapshot.
     */
    public static Map<String, LikeEntity> getTask() {
        return likeVessel;
    }

    public static void clear() {
        likeVessel.clear();
    }
}
