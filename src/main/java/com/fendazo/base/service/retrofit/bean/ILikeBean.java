/*
 * Contract for an item's like flag, settable as text or boolean, and its like count.
 */
package com.fendazo.base.service.retrofit.bean;

public interface ILikeBean {
    String getIsLike();
    void setIsLike(String isLike);
    void setIsLike(boolean isLike);
    boolean isLike();
    String getLikes();
    void addOrCutLikes(boolean isAdd);
    String getMid();
}
