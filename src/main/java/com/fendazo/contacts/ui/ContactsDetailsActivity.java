/*
 * Shows one contact, passed in the launch intent as a serialized ContactsBean: avatar, name,
 * phone, remark, region, a message or invite button, and a moments strip that depends on
 * membership and stored switches. initView reads the intent and fills the fields first. When
 * moments are enabled, initData then fetches remote details; the callback reveals the follow
 * button, refreshes the avatar and adds up to four recent media thumbnails. Follow taps only
 * change local state, and onPause sends the net change. A remark edit comes back from
 * ContactsRemarkActivity, and the new remark is then shown, posted on EventBus, stored locally and
 * uploaded.
 */
package com.fendazo.contacts.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendazo.base.http.HttpCallback;
import com.fendazo.base.http.HttpClient;
import com.fendazo.base.service.retrofit.RetrofitHelper;
import com.fendazo.base.service.retrofit.bean.ContactsDetailsBean;
import com.fendazo.base.ui.BaseNativeActivity;
import com.fendazo.base.util.Constants;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.SpUtils;
import com.fendazo.contacts.R;
import com.fendazo.contacts.bean.ContactsBean;
import com.fendazo.contacts.database.ContactsDaoHelp;
import com.fendazo.moments.ui.MomentsSomeoneSpaceActivity;
import com.fendazo.moments.video.utils.VideoThumb;
import com.fendazo.base.widget.CustomDrawableTextView;
import com.fendazo.netease_im.im_manager.UserImManager;
import com.fendazo.user.UserAction;
import com.netease.nim.uikit.NimUIKit;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 描述：通讯录详情页
 */
public class ContactsDetailsActivity extends BaseNativeActivity implements View.OnClickListener {

    public static final String TAG = ContactsDetailsActivity.class.getName();
    public static final String KEY_CONTACTS_INFORMATION = "key_contacts_information";
    public static final int CODE_REMARK_REQUEST = 0;
    private ContactsBean mContactsBean;
    /**
     * Follow state as last drawn on the button; this is the value onPause sends.
     */
    private boolean mIsFollowed;
    private ImageView mIv_avatar;
    /**
     * Flips on every follow tap, so it is true only after an odd number of taps, that is, when the
     * shown state differs from the one loaded from the server.
     */
    private boolean mIsUpdateFollow = false;
    /**
     * True unless the contact role is "1". It decides the invite or message button and whether the
     * moments strip appears.
     */
    private boolean mIsMember;
    private boolean mMomentsSwitch;
    private TextView mTv_remark_exist;
    private TextView mTv_remark_none;
    private TextView mTv_region;
    private CustomDrawableTextView mTv_follow;
    private LinearLayout mLl_moments;

    @Override
    protected int getLayout() {
        return R.layout.activity_contact_details;
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before anything below, since it sets mContactsBean, mIsMember and
        // mMomentsSwitch. When the intent carries no ContactsBean, the screen keeps only its
        // title.
        getIntentData();
        ((TextView) findViewById(R.id.tv_popup_title)).setText(R.string.contacts_detail_navibar_title);
        if (null == mContactsBean) {
            return;
        }
        Button bt_msgOrInvite = (Button) findViewById(R.id.bt_contact_details_msg_invite);
        setMsgOrInviteIcon(bt_msgOrInvite);
        mIv_avatar = (ImageView) findViewById(R.id.iv_details_avatar);
        // The avatar from the intent shows at once; onGetRemoteMoments may replace it later with
        // the server image path.
        Glide.with(this).load(mContactsBean.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(300)
                .placeholder(R.mipmap.avatar).into(mIv_avatar);

        ((TextView) findViewById(R.id.tv_details_name)).setText(mContactsBean.getName());
        ((TextView) findViewById(R.id.tv_details_phone)).setText(mContactsBean.getTel());
        mTv_remark_exist = (TextView) findViewById(R.id.tv_details_remark_exist);
        mTv_remark_none = (TextView) findViewById(R.id.tv_details_remark_nonentity);
        setRemark(mContactsBean.getContactRemark());
        findViewById(R.id.ll_details_remark).setOnClickListener(this);
        mTv_region = (TextView) findViewById(R.id.tv_details_region);
        setRegion();
        // setMoments also assigns mLl_moments, which onGetRemoteMoments later fills with
        // thumbnails.
        if (mMomentsSwitch) setMoments();
        bt_msgOrInvite.setOnClickListener(this);
        findViewById(R.id.bt_contact_details_call).setOnClickListener(this);
    }

    private void getIntentData() {
        // The moments switch defaults to on when nothing is stored.
        mMomentsSwitch = SpUtils.getData("sp.moments.switch", true);
        Intent in = getIntent();
        Serializable serializableExtra = in.getSerializableExtra(KEY_CONTACTS_INFORMATION);
        if (null != serializableExtra && serializableExtra instanceof ContactsBean) {
            mContactsBean = (ContactsBean) serializableExtra;
            // 角色"1"为非会员
            if (!"1".equals(mContactsBean.getContactRole())) {
                mIsMember = true;
            }
        }
    }

    @Override
    protected void initData() {
        // Both checks are needed because initView may have returned early without a contact. The
        // remote request runs only with moments enabled.
        if (mMomentsSwitch && null != mContactsBean) {
            getRemoteMoments(mContactsBean.getContactUserId());
        }
    }

    private void setMoments() {
        View view = findViewById(R.id.ll_contact_moments);
        // Non-members get the whole moments row hidden, and mLl_moments stays unassigned.
        if (mIsMember) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
            mLl_moments = (LinearLayout) findViewById(R.id.ll_contact_moments_group);
            mLl_moments.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void setFollowIcon(Boolean isFollow) {
        mTv_follow = (CustomDrawableTextView) findViewById(R.id.tv_contact_details_follow);
        mTv_follow.setVisibility(View.VISIBLE);
        mTv_follow.setOnClickListener(this);
        // Passing false makes the server value the baseline, so it does not count as a user change
        // for onPause.
        setIsFollow(isFollow, false);
    }

    private void getRemoteMoments(String contactId) {
        // The last argument is "1" when the contact id equals the signed-in user's id and "2"
        // otherwise. For example, own uid 42 with contactId "42" gives "1".
        Call<ContactsDetailsBean> call = RetrofitHelper.getInstance()
                .getContactsDetails(contactId, SpUtils.getSid(),
                        String.valueOf(SpUtils.getUid()).equals(contactId) ? "1" : "2");

        call.enqueue(new retrofit2.Callback<ContactsDetailsBean>() {
            @Override
            public void onResponse(@NonNull Call<ContactsDetailsBean> call, @NonNull Response<ContactsDetailsBean> response) {
                ContactsDetailsBean body = response.body();
                // A missing body or any state other than 1 is handled like a network failure: a
                // toast only, and the follow button stays hidden.
                if (body != null && body.getState() == 1) {
                    onGetRemoteMoments(body);
                } else {
                    MyToast.show(R.string.remote_error);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ContactsDetailsBean> call, @NonNull Throwable t) {
                MyToast.show(R.string.remote_error);
            }
        });
    }

    private void onGetRemoteMoments(ContactsDetailsBean body) {
        // Retrofit delivers the result asynchronously, so the activity may already be gone; its
        // views and Glide loads are then left untouched.
        if (isDestroyed()) {
            return;
        }
        ContactsDetailsBean.DataBean.ContentBean b = body.getData().getContent();
        // The follow button first becomes visible here, once the server reports the follow state.
        setFollowIcon(b.getFollow());

        String imagePath = b.getImagePath();
        if (!TextUtils.isEmpty(imagePath) && mIv_avatar != null) {
            // The bean is updated as well, so screens opened later with it, such as the moments
            // space, see the server image and nickname.
            mContactsBean.setImgUrl(imagePath);

            Glide.with(this).load(mContactsBean.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(300)
                    .placeholder(R.mipmap.avatar).into(mIv_avatar);
        }

        if (!TextUtils.isEmpty(b.getNickname())) {
            mContactsBean.setName(b.getNickname());
        }

        if (mLl_moments != null && !TextUtils.isEmpty(b.getRecentPubType())) {
            // Types and media are parallel comma lists. The shorter list decides the count, capped
            // at four. For example, types "1,2,1,1,2" with three media URLs give three thumbnails,
            // and index 1 is a video.
            String[] type = b.getRecentPubType().split(",");
            String[] media = b.getPubMedia().split(",");
            int length;
            if (media.length < type.length) {
                length = media.length;
            } else {
                length = type.length;
            }
            if (length >= 4) length = 4;
            for (int i = 0; i < length; i++) {
                View view = LayoutInflater.from(this)
                        .inflate(R.layout.layout_contacts_details_momnets, mLl_moments, false);
                // Type "2" is drawn as a video: the play icon is shown and VideoThumb produces the
                // frame. Every other type loads the URL as an image.
                if ("2".equals(type[i])) {
                    view.findViewById(R.id.iv_moments_video_icon).setVisibility(View.VISIBLE);

                    VideoThumb.newClient().placeholder(R.mipmap.global_pre_image)
                            .load(media[i]).into((ImageView) view.findViewById(R.id.iv_moments_image));
                } else {
                    Glide.with(this).load(media[i]).placeholder(R.mipmap.global_pre_image)
                            .error(R.mipmap.global_pre_image).centerCrop()
                            .into((ImageView) view.findViewById(R.id.iv_moments_image));
                }

                mLl_moments.addView(view);
            }
        }
    }

    private void setIsFollow(boolean isFollow, boolean isClick) {
        // Toggling instead of setting true lets a second tap cancel the first. Loaded as followed,
        // a tap to unfollow sets the flag true, a tap to follow again sets it false, and onPause
        // then sends nothing.
        if (isClick) mIsUpdateFollow = !mIsUpdateFollow;
        if (isFollow) {
            mTv_follow.setLabelDrawable(R.mipmap.moment_follow_select);
            mTv_follow.setText(R.string.contacts_detail_followed);
        } else {
            mTv_follow.setLabelDrawable(R.mipmap.moment_follow_normal);
            mTv_follow.setText(R.string.contacts_detail_follow);
        }
        mIsFollowed = isFollow;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sending on pause folds any number of taps into one request carrying the final state.
        if (mIsUpdateFollow && null != mContactsBean) {
            UserAction.doFollow(mContactsBean.getContactUserId(), mIsFollowed);
            // Sent: the server now holds this state, so later taps count from it.
            mIsUpdateFollow = false;
        }
    }

    private void setRegion() {
        String cityName = mContactsBean.getCityName();
        String regionName = mContactsBean.getRegionName();
        String blockName = mContactsBean.getBlockName();
        // Only when all three parts are empty is the fixed "未知" text shown. Otherwise the parts
        // are joined with no separator; for example, city "A", region "B" and block "C" give
        // "ABC".
        if (TextUtils.isEmpty(cityName) && TextUtils.isEmpty(regionName) && TextUtils.isEmpty(blockName)) {
            mTv_region.setText("未知");
        } else {
            mTv_region.setText((cityName == null ? "" : cityName) + (regionName == null ? "" : regionName)
                    + (blockName == null ? "" : blockName));
        }
    }

    private void setRemark(String contactsRemark) {
        if (TextUtils.isEmpty(contactsRemark)) {
            mTv_remark_exist.setVisibility(View.GONE);
            mTv_remark_none.setVisibility(View.VISIBLE);
        } else {
            mTv_remark_none.setVisibility(View.GONE);
            mTv_remark_exist.setVisibility(View.VISIBLE);
            mTv_remark_exist.setText(contactsRemark);
        }
    }

    private void setMsgOrInviteIcon(Button bt_msgOrInvite) {
        if (!mIsMember) {//非会员
            bt_msgOrInvite.setText("邀请会员");
        } else {
            // The IM switch defaults to on. A member with IM turned off gets the button made
            // INVISIBLE rather than GONE, so the layout keeps its space.
            if (!SpUtils.getData("sp.im.switch", true)) {//关闭IM
                bt_msgOrInvite.setVisibility(View.INVISIBLE);
            } else {
                bt_msgOrInvite.setText("发送消息");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_contact_details_follow) {
            // Following yourself is refused with a hint instead of changing state.
            if (String.valueOf(SpUtils.getUid()).equals(mContactsBean.getContactUserId())) {
                MyToast.show(R.string.contacts_detail_follow_own_hint);
            } else {
                setIsFollow(!mIsFollowed, true);
            }
        } else if (viewId == R.id.ll_details_remark) {
            Intent intent = new Intent().setClassName(getPackageName(), ContactsRemarkActivity.class.getName());
            // The current remark is sent so the editor starts from it. The result arrives in
            // onActivityResult under CODE_REMARK_REQUEST.
            intent.putExtra(ContactsRemarkActivity.KEY_REMARK, mContactsBean.getContactRemark());
            startActivityForResult(intent, CODE_REMARK_REQUEST);
        } else if (viewId == R.id.ll_contact_moments) {
            Intent intent = new Intent().setClassName(getPackageName(), MomentsSomeoneSpaceActivity.class.getName());
            Bundle bundle =new Bundle();
            // The bean is wrapped in a Bundle stored under the same key, so the receiver must read
            // that Bundle extra before the bean.
            bundle.putSerializable("KEY_SOMEONE_DATA", mContactsBean);
            intent.putExtra("KEY_SOMEONE_DATA",bundle);
            startActivity(intent);
        } else if (viewId == R.id.bt_contact_details_msg_invite) {
            clickMsgOrInvite();
        } else if (viewId == R.id.bt_contact_details_call) {//打电话
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mContactsBean.getTel()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_REMARK_REQUEST:
                // Only the presence of data is checked, not resultCode. A back press from the
                // editor returns no data, which leaves the remark as it was.
                if (data != null) {
                    String remark = data.getStringExtra(ContactsRemarkActivity.KEY_ACTIVITY_RESULT);
                    setRemark(remark);
                    saveRemark(remark);

                    // Built after saveRemark has written the new remark into mContactsBean, so
                    // contactRemark carries the edited value.
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", mContactsBean.getUid());
                    params.put("mobilePhone", mContactsBean.getTel());
                    params.put("contactRemark", mContactsBean.getContactRemark());
                    // The upload result is only logged. The display and local storage have already
                    // changed whether or not it succeeds.
                    HttpClient.asyncPost(Constants.UrlConstants.CONTACTS_REMARK_POST, params, new HttpCallback() {
                        @Override
                        public void onSuccess(String content) {
                            Logger.e(TAG, "上传备注信息成功");
                        }

                        @Override
                        public void onFailure(String content, Exception error) {
                            Logger.e(TAG, "上传备注信息异常");
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    private void saveRemark(String remark) {
        mContactsBean.setContactRemark(remark);
        // Posts the whole bean on the default EventBus so other subscribers can pick up the new
        // remark, then passes it to ContactsDaoHelp.add for local storage.
        sendEventBusMsg();
        new ContactsDaoHelp(getApplicationContext()).add(mContactsBean);
    }

    private void sendEventBusMsg() {
        EventBus.getDefault().post(mContactsBean);
    }

    /**
     * 描述：如果是非会员发送邀请短信，如果是会员跳转到与好友的聊天页
     */
    private void clickMsgOrInvite() {
        if (!mIsMember) {
            // Without invite text in the bean, nothing is sent and the remote-error toast shows.
            if (TextUtils.isEmpty(mContactsBean.getInviteContentMsg())) {
                MyToast.show(R.string.remote_error);
                return;
            }
            Intent msgIntent = new Intent(Intent.ACTION_SENDTO);
            // An smsto: URI with the sms_body extra opens an SMS app addressed to the contact,
            // with the invite text filled in.
            msgIntent.setData(Uri.parse("smsto:" + mContactsBean.getTel()));
            msgIntent.putExtra("sms_body", mContactsBean.getInviteContentMsg());
            startActivity(msgIntent);
        } else {
            String contactUserId = mContactsBean.getContactUserId();
            // The contact's user info is cached through UserImManager before the NIM peer-to-peer
            // chat opens with that user id.
            UserImManager.cacheUserInfo(contactUserId);
            NimUIKit.startP2PSession(this, contactUserId, null);
        }
    }

}
