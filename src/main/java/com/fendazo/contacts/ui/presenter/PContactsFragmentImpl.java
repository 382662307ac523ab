/*
 * Drives the contacts screen. It reads the phone's address book and the app's database copy,
 * uploads the phone-side changes, then merges the server's reply into the database copy and hands
 * that copy to the view. Both lists are loaded lazily and kept for the presenter's lifetime, so
 * later calls reuse them instead of rereading. mContactDaoBean is the one shared list:
 * getCacheData returns it, getSearchData scans it, and the server merge edits it in place. It is
 * then saved on a background thread and passed to the view on the main thread. The view must be a
 * ContactsFragment, because its context and activity are read through casts.
 */
package com.fendazo.contacts.ui.presenter;

import com.alibaba.fastjson.JSON;
import com.fendazo.base.http.HttpCallback;
import com.fendazo.base.http.HttpClient;
import com.fendazo.base.util.Constants;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.SpUtils;
import com.fendazo.base.util.ThreadUtils;
import com.fendazo.contacts.bean.ContactsBean;
import com.fendazo.contacts.bean.ContactsFormBean;
import com.fendazo.contacts.bean.ContactsMsgBean;
import com.fendazo.contacts.database.ContactsDaoHelp;
import com.fendazo.contacts.ui.fragment.ContactsFragment;
import com.fendazo.contacts.ui.fragment.IContactsFragment;
import com.fendazo.contacts.ui.presenter.modul.CheckContactsHelper;
import com.fendazo.contacts.utils.ContactsLocalHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 联系人界面逻辑处理类
 */
public class PContactsFragmentImpl implements PContactsFragment {
    private final static String TAG = PContactsFragmentImpl.class.getName();

    /**
     * Created on first use in getContactsDao, since building it needs the fragment's context.
     */
    private ContactsDaoHelp mContactDao;

    /**
     * 本地手机的通讯录集合
     */
    private List<ContactsBean> mContactsLocalBeen = new ArrayList<>();
    /**
     * APP保存的通讯录的集合
     */
    private List<ContactsBean> mContactDaoBean = new ArrayList<>();

    /**
     * Receives the invite text, the sync hint and the merged list; it is cast back to
     * ContactsFragment wherever a context or activity is needed.
     */
    private IContactsFragment mFragment;

    public PContactsFragmentImpl(ContactsFragment fragment) {
        mFragment = fragment;
    }

    /**
     * 将本地通讯录和APP的通讯录进行比较,
     * 得出一个需要提交的本地的联系人集合
     */
    @Override
    public void postContacts() {
        // The phone is read only while the list is empty, so an empty address book is reread on
        // every call.
        if (mContactsLocalBeen.size() == 0) {
            List<ContactsBean> l = getContacts();
            mContactsLocalBeen.addAll(l);
            Logger.i(TAG, "手机本地通讯录：" + JSON.toJSONString(mContactsLocalBeen));
        }
        // Same lazy load for the database copy, shared with getCacheData so whichever runs first
        // fills it.
        if (mContactDaoBean.size() == 0) {
            List<ContactsBean> l = getContactsDao();
            mContactDaoBean.addAll(l);
            Logger.i(TAG, "APP本地通讯录：" + JSON.toJSONString(mContactDaoBean));
        }
        // Yields phone contacts whose numbers are missing from the database plus renamed ones; see
        // CheckContactsHelper.
        List<ContactsBean> contactPostBean = CheckContactsHelper.checkLocalToDao(mContactDaoBean, mContactsLocalBeen);
        //上面的集合, 需要根据后需求提交到服务器,并且返回服务器端最新的联系人数据
        Logger.i(TAG, "手机和APP通讯录比对后：" + JSON.toJSONString(contactPostBean));
        // Posted even when the diff is empty; the reply is still merged in upDataContacts.
        postContactToRemote(contactPostBean);
    }

    @Override
    public void getRemoteInviteMemberMsg(String mobilePhone, String uid) {
        String msgUrl = Constants.UrlConstants.CONTACTS_SENDINVITEMEMBERMSG_POST;
        // Sends the phone number and uid as form parameters; only a successful parse reaches the
        // view.
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", mobilePhone);
        params.put("uid", uid);
        HttpClient.asyncPost(msgUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                // Any parse error, including a reply without data, is swallowed, and failures are
                // ignored, so the view then gets no text.
                try {
                    ContactsMsgBean contactsMsgBean = new Gson().fromJson(content, ContactsMsgBean.class);
                    mFragment.setInviteMemberMsg(contactsMsgBean.getData().getSmsMsg());
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String content, Exception e) {

            }
        });
    }

    /**
     * 将本地的通讯录数据推送到服务器端
     */
    private void postContactToRemote(List<ContactsBean> contactPostBean) {
        // The body carries the uid and the last saved sync timestamp along with the diff.
        String postContactsJson = getPostContactsJson(contactPostBean);
        HttpClient.asyncJsonPostOnLock(Constants.UrlConstants.CONTACTS_UPLOAD_POST, postContactsJson, new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                Logger.i(TAG, "服务端返回通讯录数据：" + System.currentTimeMillis() + " ," + content);
                ContactsFormBean formBean;
                try {
                    formBean = new Gson().fromJson(content, ContactsFormBean.class);
                } catch (Exception e) {
                    // A reply Gson cannot parse counts as a failed sync, which only logs.
                    postHint(false);
                    return;
                }
                // Any other state is dropped without a hint and without a merge.
                if (formBean.getState() == 1) {
                    upDataContacts(formBean);
                }
            }

            @Override
            public void onFailure(String content, Exception e) {
                postHint(false);
            }
        });
    }

    /**
     * Switched to the main thread before touching the view; true shows the sync hint, false only
     * writes a log line.
     */
    private void postHint(final boolean b) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (b) mFragment.postHint("已同步数据");
                else Logger.i(TAG, "通讯录同步失败");
            }
        });
    }

    /**
     * 将contactPostBean 集合 转为Json字符串
     */
    private String getPostContactsJson(List<ContactsBean> contactDaoBean) {
        // contacts is attached to postBean before the loop fills it; the loop adds to that same
        // list, so the JSON holds every entry.
        List<ContactsFormBean.DataBean.ContactsBean> contacts = new ArrayList<>();
        ContactsFormBean.DataBean postBean = new ContactsFormBean.DataBean();
        postBean.setUid(SpUtils.getUid());
        postBean.setTimestamp(SpUtils.getContactsTimesTamp());
        postBean.setContacts(contacts);
        for (ContactsBean bean : contactDaoBean) {
            ContactsFormBean.DataBean.ContactsBean dataBean = new ContactsFormBean.DataBean.ContactsBean();
            // Maps local fields to server names: name to contactName, tel to mobilePhone, imgUrl
            // to contactPic.
            dataBean.setContactName(bean.getName());
            dataBean.setMobilePhone(bean.getTel());
            dataBean.setSynchStatus(bean.getSynchStatus());
            dataBean.setInviteRole(bean.getInviteRole());
            dataBean.setContactRole(bean.getContactRole());
            dataBean.setContactPic(bean.getImgUrl());
            contacts.add(dataBean);
        }
        return new Gson().toJson(postBean);
    }

    @Override
    public List<ContactsBean> getCacheData() {
        // Lazily fills the shared database list, the same way postContacts does.
        if (mContactDaoBean.size() == 0) {
            mContactDaoBean.addAll(getContactsDao());
            Logger.i(TAG, "APP本地通讯录：" + JSON.toJSONString(mContactDaoBean));
        }
        // Sorts in place and returns the live list, not a copy, so callers see later merges.
        Collections.sort(mContactDaoBean);
        return mContactDaoBean;
    }

    @Override
    public List<ContactsBean> getSearchData(CharSequence s) {
        List<ContactsBean> searchBean = new ArrayList<>();
        HashSet<String> searchHelp = new HashSet<>();

        // Needs a non-empty query: the first character picks which field is matched.
        String sFirst = s.toString();
        // A leading letter or digit searches pinyin, anything else searches the name; for "13",
        // pinyin is searched here and phone numbers below.
        if (sFirst.substring(0, 1).matches("[a-zA-Z0-9]")) {
            for (ContactsBean bean : mContactDaoBean) {
                if (bean.getPingyin().contains(s)) {
                    // The set is keyed by tel, so a contact matched in several passes, or a second
                    // contact with the same number, is listed once.
                    if (searchHelp.add(bean.getTel()))
                        searchBean.add(bean);
                }
            }
        } else {
            for (ContactsBean bean : mContactDaoBean) {
                if (bean.getName().contains(s)) {
                    if (searchHelp.add(bean.getTel()))
                        searchBean.add(bean);
                }
            }
        }
        // A leading digit also searches phone numbers, appending only hits not already found.
        if (sFirst.substring(0, 1).matches("[0-9]")) {
            for (ContactsBean bean : mContactDaoBean) {
                if (bean.getTel().contains(s)) {
                    if (searchHelp.add(bean.getTel()))
                        searchBean.add(bean);
                }
            }
        }
        return searchBean;
    }

    /**
     * 获取APP本地保存的通讯录
     */
    private List<ContactsBean> getContactsDao() {
        if (mContactDao == null) {
            // Double-checked, lazy creation under the class lock.
            synchronized (PContactsFragmentImpl.class) {
                if (mContactDao == null)
                    mContactDao = new ContactsDaoHelp(((ContactsFragment) mFragment).getContext());
            }
        }
        // Returns every saved contact; callers add the result into mContactDaoBean.
        return mContactDao.findAll();
    }

    /**
     * 请求成功
     */
    private void upDataContacts(final ContactsFormBean formBean) {
        // Stops if the view is gone or detached from its activity, leaving the database untouched.
        if (mFragment == null || ((ContactsFragment) mFragment).getActivity() == null) return;
        else if (formBean.getData().getContacts().size() == 0) {
            if (mContactDaoBean.size() == 0)
                SpUtils.saveContactsTimesTamp("");
            return;
        }
        // Merges the server data into mContactDaoBean in place, appending new numbers, and then
        // re-sorts it.
        CheckContactsHelper.checkDaoToRemote(mContactDaoBean, formBean);
        Collections.sort(mContactDaoBean);
        // The database write and the timestamp save run off the main thread; the timestamp is
        // stored only after saving, and only if the server sent a non-empty one.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                saveContacts();
                String timestamp = formBean.getData().getTimestamp();
                if (timestamp == null || timestamp.length() == 0) {
                    return;
                }
                SpUtils.saveContactsTimesTamp(timestamp);
            }
        });
        // Not ordered after the save; both runnables use the same list instance.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mFragment.postHint("已同步数据");
                mFragment.onContactsCheckOK(mContactDaoBean);
            }
        });
    }

    /**
     * 获取本地手机的通讯录集合
     */
    private List<ContactsBean> getContacts() {
        // Requires the view to be a ContactsFragment to obtain its context.
        return ContactsLocalHelper.getPhoneContact(((ContactsFragment) mFragment).getContext());
    }

    /**
     * 保存通讯录到APP数据库
     */
    private void saveContacts() {
        // Writes the whole merged list, not just the changed entries.
        mContactDao.add(mContactDaoBean);
        Logger.i(TAG, "保存通讯录到数据库成功" + System.currentTimeMillis());
    }
}
