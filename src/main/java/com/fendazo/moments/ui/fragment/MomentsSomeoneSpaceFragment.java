/*
 * Shows one contact's moments space: the contact's name, avatar and cover sit in a list header
 * above the moments feed that the base fragment and PMomentsSpaceFragmentImpl load. initBundle
 * reads the contact from the arguments before initView builds the header from those fields, and
 * each refresh fetches the cover again. When the contact is the logged-in user, tapping the cover
 * opens a confirm dialog and then an image picker. onActivityResult shows the picked image at
 * once, uploads it to Upyun and posts the resulting URL to the server as the new cover.
 */
package com.fendazo.moments.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendazo.base.service.retrofit.RetrofitHelper;
import com.fendazo.base.service.retrofit.bean.CallbackBean;
import com.fendazo.base.service.retrofit.bean.MomentsCoverBean;
import com.fendazo.base.support.DialogCallback;
import com.fendazo.base.upyun.UpyunConfig;
import com.fendazo.base.upyun.UpyunHelper;
import com.fendazo.base.upyun.UpyunResultBean;
import com.fendazo.base.util.DialogUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.SpUtils;
import com.fendazo.contacts.R;
import com.fendazo.contacts.bean.ContactsBean;
import com.fendazo.moments.ui.presenter.PMomentsFragment;
import com.fendazo.moments.ui.presenter.PMomentsSpaceFragmentImpl;
import com.fendazo.moments.video.utils.UriUtils;
import com.google.gson.Gson;
import com.upyun.library.listener.UpCompleteListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MomentsSomeoneSpaceFragment extends BaseMomentsFragment {

    private static final String TAG = MomentsSomeoneSpaceFragment.class.getName();
    /**
     * Request code that ties the image picker result back to onActivityResult.
     */
    public static final int REQUEST_CODE = 10012;
    /**
     * Fallback name shown in the header when the arguments carry no ContactsBean.
     */
    private String name = "未知"; // 联系人昵称
    private String mAvatarUrl; // 联系人头像
    private ImageView mIv_cover;
    /**
     * Last cover the server reported with state 1; a later failed fetch does not clear it, so the
     * header keeps the old cover.
     */
    private MomentsCoverBean mCoverBean; // 封面

    @Override
    protected int setLayout() {
        return R.layout.fragment_moments_space;
    }

    @Override
    protected PMomentsFragment getPresenter() {
        return new PMomentsSpaceFragmentImpl(this);
    }


    /**
     * Must run before initView, since the header reads mContactUid, mAvatarUrl and name set here;
     * when the arguments are missing or hold something other than a ContactsBean, the defaults
     * stay.
     */
    @Override
    protected void initBundle() {
        super.initData();
        Bundle args = getArguments();
        if (args != null) {
            Serializable data = args.getSerializable("KEY_SOMEONE_DATA");
            if (data != null && data instanceof ContactsBean) {
                ContactsBean bean = (ContactsBean) data;
                mContactUid = bean.getContactUserId();
                mAvatarUrl = bean.getImgUrl();
                name = bean.getName();
            }
        }
    }

    /**
     * 获取封面
     */
    private void getRemoteCover() {
        // Asks the server for the cover of mContactUid, sending the stored session id; the result
        // arrives asynchronously in the callback.
        Call<MomentsCoverBean> call = RetrofitHelper.getInstance().getCover(mContactUid, SpUtils.getSid());
        call.enqueue(new Callback<MomentsCoverBean>() {
            @Override
            public void onResponse(@NonNull Call<MomentsCoverBean> call, @NonNull Response<MomentsCoverBean> response) {
                MomentsCoverBean body = response.body();
                // Only state 1 counts as success; a null body, any other state or a network
                // failure all pass null, which leaves the current cover untouched.
                if (body != null && body.getState() == 1) {
                    onGetCover(body);
                } else {
                    onGetCover(null);
                    Logger.e(TAG, "获取用户封面失败。用户id = " + mContactUid);
                }
            }

            @Override
            public void onFailure(@NonNull Call<MomentsCoverBean> call, @NonNull Throwable t) {
                onGetCover(null);
                Logger.e(TAG, t.getMessage());
            }
        });
    }

    /**
     * A null body is ignored, so the header keeps whatever cover it already shows.
     */
    private void onGetCover(MomentsCoverBean body) {
        if (null != body) {
            this.mCoverBean = body;
            upDateCover();
        }
    }

    @Override
    protected void onViewRefresh() {
        super.onViewRefresh();
        // Fetches the cover on every refresh, so a cover changed elsewhere shows up after the next
        // refresh.
        getRemoteCover();
    }

    /**
     * Reads data, then content, then img from the stored bean; if Glide can't load that URL, the
     * bundled default cover is shown instead.
     */
    private void upDateCover() {
        String img = mCoverBean.getData().getContent().getImg();
        Glide.with(this).load(img)
                .error(R.mipmap.moments_someone_cover)
                .into(mIv_cover);
    }

    @Override
    protected void initView() {
        super.initView();
        //设置头
        View header = mRecyclerAdapter.setHeaderView(R.layout.layout_header_moments_someone, mRecyclerView);
        TextView tv_name = header.findViewById(R.id.tv_someone_moments_name);
        ImageView iv_avatar = header.findViewById(R.id.iv_someone_moments_avatar);
        mIv_cover = header.findViewById(R.id.iv_someone_cover);

        // The avatar is cached on disk in all forms and fades in over 300 ms, with the default
        // avatar shown until it loads.
        Glide.with(this).load(mAvatarUrl).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(300).placeholder(R.mipmap.avatar).into(iv_avatar);

        // The cover only becomes clickable when the logged-in uid, turned into a string, equals
        // the contact uid, so only the owner of the space can change it; for example uid 42
        // matches contact "42".
        if (String.valueOf(SpUtils.getUid()).equals(mContactUid)) {
            mIv_cover.setOnClickListener(mOnClickListener);
        }
        tv_name.setText(name);
    }

    /**
     * Reacts only to the cover view; confirming the dialog launches any app that can return an
     * image, with REQUEST_CODE so the result lands in onActivityResult.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_someone_cover) {
                DialogUtils.createDialog(getContext(), "更换封面", "确定", "取消", new DialogCallback() {
                    @Override
                    public void confirm() {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(intent, REQUEST_CODE);
                    }

                    @Override
                    public void cancel() {
                        Logger.i(TAG, "取消");
                    }
                }).show();
            }


        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled pickers and results without data.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && null != data) {
            Uri uri = data.getData();
            // Converts the content URI to a file path because both BitmapFactory and the upload
            // take a path.
            final String path = UriUtils.getFileAbsolutePath(getContext().getApplicationContext(), uri);

            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // A file that can't be decoded as an image stops here, so nothing is shown or
            // uploaded.
            if (null != bitmap) {
                // The picked image is shown locally before the upload finishes, so the header
                // changes at once.
                mIv_cover.setImageBitmap(bitmap);

                UpyunHelper.postImage(path, new UpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        if (!isSuccess) {
                            Logger.e(TAG, "上传封面失败。" + result);
                            return;
                        }
                        // The upload result is JSON whose url is relative to
                        // UpyunConfig.IMAGE_BASE_URL; the joined full URL is what gets sent as the
                        // cover.
                        String resultUrl = new Gson().fromJson(result, UpyunResultBean.class).getUrl();
                        Map<String, String> map = new HashMap<>();
                        map.put("sid", SpUtils.getSid());
                        map.put("img", UpyunConfig.IMAGE_BASE_URL + resultUrl);
                        String json = new Gson().toJson(map);
                        // The cover request carries the session id and the full image URL as one
                        // JSON object.
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                json);
                        Call<CallbackBean> callbackBeanCall = RetrofitHelper.getInstance().postOwnCover(requestBody);
                        callbackBeanCall.enqueue(new Callback<CallbackBean>() {
                            @Override
                            public void onResponse(@NonNull Call<CallbackBean> call, @NonNull Response<CallbackBean> response) {
                                CallbackBean body = response.body();
                                // A null body or a state other than 1 is only logged; the locally
                                // shown image stays in place either way.
                                if (body == null || 1 != body.getState()) {
                                    Logger.e(TAG, "添加浏览数失败 。" + (body == null ? "body = null" : body.getMsg()));
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<CallbackBean> call, @NonNull Throwable t) {
                                Logger.e(TAG, "添加浏览数失败 。" + t.getMessage());
                            }
                        });
                    }
                });
            }
        }
    }

}
