/*
 * Shows the phone's contacts in a lettered, scrollable list with a search box and a side letter
 * bar, and lets the user open a contact or send an invite. On the first view creation it registers
 * for events, builds the presenter and wires up the views. It then fills mData from the
 * presenter's cache and, when contacts permission is held, starts a remote sync on a worker
 * thread. The presenter calls back through IContactsFragment to replace mData, store the invite
 * text or show a toast. mData is one list instance shared by the adapter and the title decoration,
 * so it is only cleared and refilled, never reassigned.
 */
package com.fendazo.contacts.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendazo.base.bean.PageConfigBean;
import com.fendazo.base.support.PageConfigHelper;
import com.fendazo.base.ui.PoplayerActivity;
import com.fendazo.base.util.DialogUtils;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.util.StringUtils;
import com.fendazo.base.util.ThreadUtils;
import com.fendazo.contacts.R;
import com.fendazo.contacts.adaptor.PowerfulRecycleAdapter;
import com.fendazo.contacts.bean.ContactsBean;
import com.fendazo.contacts.ui.presenter.PContactsFragment;
import com.fendazo.contacts.ui.presenter.PContactsFragmentImpl;
import com.fendazo.contacts.view.CustomContactBar;
import com.fendazo.contacts.view.RecycleTitleDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @描述 通讯录界面
 * <p>
 */

public class ContactsFragment extends Fragment implements IContactsFragment, PowerfulRecycleAdapter.BindViewDataListener<ContactsBean>, View.OnLayoutChangeListener {

    private static final String TAG = ContactsFragment.class.getName();
    public String LOG_TAG = ContactsFragment.class.getName();

    /**
     * Shared by reference with the adapter and RecycleTitleDecoration. Assigning a new list to
     * this field would leave both of them showing the old one.
     */
    private List<ContactsBean> mData = new ArrayList<>();
    private PowerfulRecycleAdapter<ContactsBean> mAdapter;

    private RelativeLayout mRl_sample;
    private TextView mTv_letter;
    private RecyclerView mRecycle_contact;
    private View mView;

    private CustomContactBar mContactBar;

    /**
     * Height change, in pixels, that counts as the soft keyboard opening or closing. It is set to
     * a third of the screen height in initInputListener.
     */
    private int keyHeight = 0;
    private PContactsFragment mPContactsFragment;
    /**
     * Invite text from the presenter. It stays null until setInviteMemberMsg runs, and the SMS
     * invite refuses to send while it is empty.
     */
    private String contentMsg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept when the fragment's view is recreated. It is detached from its
        // old parent first because a view can have only one parent, and init runs only on the
        // first inflation.
        if (mView != null) {
            //如果parent已经存在，则从parent中移除mView
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.fragment_contacts_im, container, false);
            init();
        }
        return mView;
    }

    /**
     * 初始化
     */
    private void init() {
        // Order matters: the presenter must exist before the cache load, and initView must create
        // mAdapter before checkPermissionForGetContactsData calls notifyDataSetChanged on it.
        registerEventBus();
        mPContactsFragment = new PContactsFragmentImpl(this);
        mPContactsFragment.getRemoteInviteMemberMsg(SpUtils.getData("sp.mobilephone"), String.valueOf(SpUtils.getUid()));
        initView();
        initInputListener();
        checkPermissionForGetContactsData();
    }

    /**
     * 注册订阅者
     */
    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sets the remark on every loaded contact whose phone number equals the event's. The entries
     * are edited in place, so these are the same objects the adapter holds.
     */
    @Subscribe
    public void onEventMainThread(ContactsBean event) {
        Logger.d(TAG, "收到了消息eventB，修改备注");
        for (ContactsBean contactsBean : mData) {
            if (contactsBean.getTel().equals(event.getTel())) {
                contactsBean.setContactRemark(event.getContactRemark());
            }
        }
    }

    @Override
    public void setInviteMemberMsg(String msg) {
        this.contentMsg = msg;
    }

    /**
     * 本地数据校验后，通知主线程刷新ui
     */
    @Override
    public void onContactsCheckOK(List<ContactsBean> contacts) {
        // Cleared and refilled rather than reassigned, so the adapter and the decoration keep
        // seeing the same list.
        mData.clear();
        mData.addAll(contacts);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void postHint(String hintMsg) {
        MyToast.show(hintMsg, Toast.LENGTH_SHORT);
    }


    private void initInputListener() {
        //先测量，拿到适配键盘弹起/隐藏时侧导航条显示状态 的布局高度阈值
        final View activityRootView = mView.findViewById(R.id.root_layout);
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // For example, a screen 1920 pixels high gives a threshold of 640, so only a layout that
        // shrinks or grows by more than that toggles the letter bar.
        keyHeight = screenSize.y / 3;
        activityRootView.addOnLayoutChangeListener(this);
    }

    /**
     * 根据分类的首字母获取item第一次出现的位置
     */
    public int getRealPosition(String letter) {
        // Returns the position to scroll to for a bar letter, or -1 when the letter is empty or
        // nothing is loaded. '#' goes to the start of a trailing '#' group, to 0 when the list
        // both starts and ends with '#', or else to the last item. Any other letter returns its
        // first exact tag match. Failing that, at the first tag with a higher first character, or
        // at the last item, it returns the start of the latest group seen. With tags A, A, C, D
        // and letter B, it returns 2.
        int size = mData.size();
        if (TextUtils.isEmpty(letter) || mData.size() == 0) return -1;

        if (letter.equals("#")) {
            //判断最后一个索引是否为#
            if ("#".equals(mData.get(size - 1).getTag())) {
                //当最后一个索引对应数据分类也为#，判断首个索引是否也为#
                if ("#".equals(mData.get(0).getTag())) {
                    return 0;    //当首个索引也为#则索引过渡到-->首个item
                }
                return searchPosition("#", size - 1);
            }
            //若集合最后一个索引不是#号，则直接索引过渡到-->最后一个item
            return size - 1;
        }

        // Index of the most recent change of tag seen during the scan. It stays -1 while every tag
        // so far equals the first one.
        int defaultPosition = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (i != 0 && !mData.get(i).getTag().equals(mData.get(i - 1).getTag())) {
                defaultPosition = i;
            }
            if (mData.get(i).getTag().equals(letter)) {
                return i;
            }
            if (mData.get(i).getTag().charAt(0) > letter.charAt(0) || i == mData.size() - 1) {
                if (defaultPosition == -1) {
                    return i;
                } else {
                    return defaultPosition;
                }
            }
        }
        return -1;
    }

    /**
     * Walks backward from count and returns the first index whose tag equals letter while the tag
     * before it does not, which is the start of the last such group. It returns 0 when no such
     * boundary exists down to index 1. With tags A, B, #, # and count 3, index 3 is skipped
     * because index 2 is also '#', so 2 is returned.
     */
    private int searchPosition(String letter, int count) {
        for (int i = count; i > 0; i--) {
            if (letter.equals(mData.get(i).getTag())) {
                //当第i个数据的分类字母等于关键字符并且第i-1个数的分类字母不等于关键字符,则将i对应的数据最为目标数据
                if (!letter.equals(mData.get(i - 1).getTag())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 检查权限
     */
    private void checkPermissionForGetContactsData() {
        // Cached contacts are shown first, so the list fills even before permission is granted or
        // when it is refused. The remote sync starts only once READ_CONTACTS is granted, either
        // here or in onRequestPermissionsResult.
        addLocalDbContacts();
        Context context = getContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // This request code must match the case in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 3010);
        } else {
            addRemoteContacts();
        }
    }

    /**
     * 申请权限回调
     *
     * @param requestCode  请求码
     * @param permissions  请求权限名
     * @param grantResults 回调结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3010: {
                // An empty result array is treated as a refusal and shows the permission dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addRemoteContacts();
                } else {
                    Logger.i(LOG_TAG, "用户拒绝了通讯录权限");
                    DialogUtils.createContactsPermissionsDialog(getActivity());
                }
                break;
            }
            default:
        }
    }

    //先从本地数据库获取联系人数据，填充到界面上提升用户体验
    private void addLocalDbContacts() {
        mData.clear();
        mData.addAll(mPContactsFragment.getCacheData());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 添加联系人
     */
    private void addRemoteContacts() {
        // The sync toast appears only when no contacts timestamp has been stored yet.
        if (TextUtils.isEmpty(SpUtils.getContactsTimesTamp())) {
            MyToast.show("通讯录数据同步中...", Toast.LENGTH_LONG);
        }
        // postContacts is called on a sub thread through ThreadUtils, so views must not be touched
        // from inside it directly.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                mPContactsFragment.postContacts();
            }
        });
    }


    /**
     * 初始化视图
     */
    private void initView() {
        mContactBar = (CustomContactBar) mView.findViewById(R.id.contact_bar);
        mRl_sample = (RelativeLayout) mView.findViewById(R.id.rl_sample);
        mTv_letter = (TextView) mView.findViewById(R.id.tv_letter);
        mRecycle_contact = (RecyclerView) mView.findViewById(R.id.rv_contact);
        EditText et_search = (EditText) mView.findViewById(R.id.search_view);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Here s is the text before the change, so the letter bar is hidden as soon as
                // typing starts in an empty box.
                if (TextUtils.isEmpty(s)) {
                    mContactBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box restores the full cached list. Any other text replaces mData with
                // the presenter's search results for that text.
                mData.clear();
                if (TextUtils.isEmpty(s)) {
                    mData.addAll(mPContactsFragment.getCacheData());
                } else {
                    mData.addAll(mPContactsFragment.getSearchData(s));
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The adapter calls back into onBindView for each row it shows.
        mAdapter = new PowerfulRecycleAdapter<>(mData, R.layout.item_contacts_recycle, this);
        mRecycle_contact.addItemDecoration(new RecycleTitleDecoration(getContext(), mData));
        mRecycle_contact.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycle_contact.setAdapter(mAdapter);

        mContactBar.setOnTouchBarListener(new CustomContactBar.TouchBarListener() {
            @Override
            public void onEvent(String letter, int event) {
                switch (event) {
                    // Pressing and dragging both show the letter overlay and scroll so that the
                    // first item of that letter's group sits at the top.
                    case MotionEvent.ACTION_DOWN:    //手指按下状态
                    case MotionEvent.ACTION_MOVE:    //手指滑动状态
                        mRl_sample.setVisibility(View.VISIBLE);
                        mTv_letter.setText(letter);
                        int position = getRealPosition(letter);    //获取手指移动到的首字母索引

                        //使RecyclerView集合对应分类字母的第一个item索引滑动到最顶部
                        LinearLayoutManager manager = (LinearLayoutManager) mRecycle_contact.getLayoutManager();
                        manager.scrollToPositionWithOffset(position, 0);
                        break;
                    // Lifting the finger hides the overlay; all other events are ignored.
                    case MotionEvent.ACTION_UP:        //手指抬起状态
                        mRl_sample.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 键盘布局变化时的回调
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A zero bottom means there is no earlier layout to compare with, so the first layout pass
        // is ignored.
        if (bottom == 0 || oldBottom == 0) return;
        // The root shrinking by more than keyHeight is taken as the keyboard opening and hides the
        // letter bar. Growing by as much is taken as the keyboard closing and shows the bar again.
        if (oldBottom - bottom > keyHeight) {        //软键盘弹起
            mContactBar.setVisibility(View.GONE);
        } else if (bottom - oldBottom > keyHeight) {//软键盘关闭
            mContactBar.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBindView(PowerfulRecycleAdapter.NewViewHolder holder, final ContactsBean showItem) {
        TextView tv_name = (TextView) holder.getSubViewById(R.id.tv_contact_name);
        tv_name.setText(showItem.getName());
        TextView tv_number = (TextView) holder.getSubViewById(R.id.tv_contact_tel);
        tv_number.setText(showItem.getTel());

        ImageView iv_contactsPic = (ImageView) holder.getSubViewById(R.id.iv_contacts_pic);
        ImageView iv_inviteRole = (ImageView) holder.getSubViewById(R.id.iv_inviteRole);
        String imgUrl = showItem.getImgUrl();
        // A contact with no image URL gets the launcher logo directly. Otherwise Glide loads the
        // URL and shows the logo as a placeholder while it loads.
        if (imgUrl == null || imgUrl.length() == 0) {
            Glide.clear(iv_contactsPic);
            iv_contactsPic.setImageResource(R.mipmap.ic_launcher_logo);
        } else {
            Glide.with(this).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade(300).placeholder(R.mipmap.ic_launcher_logo).into(iv_contactsPic);
        }

        String inviteRole = showItem.getInviteRole();
        setInviteRole(showItem, iv_inviteRole, inviteRole);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid and invite text are written onto the bean just before it is handed to
                // the details screen, so that screen sees the current values.
                showItem.setUid(String.valueOf(SpUtils.getUid()));
                showItem.setInviteContentMsg(contentMsg);
                // The activity is started by package and class name, so renaming that class breaks
                // this call without a compile error.
                Intent intent = new Intent().setClassName(getContext().getPackageName(), "com.fendazo.contacts.ui.ContactsDetailsActivity");
                intent.putExtra("key_contacts_information", showItem);
                startActivity(intent);
            }
        });
    }

    private void setInviteRole(final ContactsBean showItem, ImageView iv_inviteRole, final String inviteRole) {
        // A null role hides the badge and clears its click listener. Role "3" hides the badge
        // but keeps its space in the layout.
        if (inviteRole == null) {
            iv_inviteRole.setVisibility(View.INVISIBLE);
            iv_inviteRole.setOnClickListener(null);
        }
        if (inviteRole != null) {
            switch (inviteRole) {
                case "1":
                    iv_inviteRole.setVisibility(View.VISIBLE);
                    iv_inviteRole.setImageResource(R.mipmap.btn_yqhy);
                    break;
                case "2":
                    iv_inviteRole.setVisibility(View.VISIBLE);
                    iv_inviteRole.setImageResource(R.mipmap.btn_yqmd);
                    break;
                case "3":
                    iv_inviteRole.setVisibility(View.INVISIBLE);
                    break;
            }
            iv_inviteRole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (inviteRole) {
                        case "1":
                            // Without invite text from the presenter, an error toast is shown
                            // instead of opening the SMS app.
                            if (TextUtils.isEmpty(contentMsg)) {
                                MyToast.show(R.string.remote_error);
                                return;
                            }
                            // Opens the SMS app addressed to the contact's number, with the invite
                            // text prefilled.
                            Intent msgIntent = new Intent(Intent.ACTION_SENDTO);
                            msgIntent.setData(Uri.parse("smsto:" + showItem.getTel()));
                            msgIntent.putExtra("sms_body", contentMsg);
                            startActivity(msgIntent);
                            break;
                        case "2":
                            Intent inviteIntent = new Intent(getActivity(), PoplayerActivity.class);
                            Bundle bundle = new Bundle();
                            // The page config for this tag has its URL replaced by the tag's URL
                            // with the contact's number added as a phone parameter, and is then
                            // passed to PoplayerActivity.
                            String url = PageConfigHelper.getUrlByTag("fy_uc_mls_register_chain");
                            PageConfigBean targetPageConfig = PageConfigHelper.findPageConfig("fy_uc_mls_register_chain");
                            targetPageConfig.setUrl(StringUtils.addUrlParam(url, "phone", showItem.getTel()));
                            bundle.putSerializable("page.config", targetPageConfig);
                            inviteIntent.putExtras(bundle);
                            getActivity().startActivity(inviteIntent);
                            break;
                    }
                }
            });
        }
    }
}
