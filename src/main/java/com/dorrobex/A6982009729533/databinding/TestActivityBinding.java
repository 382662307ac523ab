/*
 * Connects a six-view linear layout to three bound objects: a TextViewMode, a User and a
 * MyHandlers, whose setters record dirty bits in mDirtyFlags and call requestRebind.
 * executeBindings later takes a snapshot of those bits and refreshes only the views whose masks
 * match. TextViewMode and its mode field are observed through registration slots 0 and 1, so
 * changes made inside them arrive through onFieldChange and set bits the same way. The save and
 * four buttons dispatch clicks through _internalCallbackOnClick, while the last-name button uses a
 * reusable OnClickListenerImpl. Instances come from the static inflate and bind factories, which
 * end in the constructor, and the constructor forces a first full binding.
 */
package com.dorrobex.A6982009729533.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrobex.A6982009729533.R;
import com.dranenia.fybanks.hf.MyHandlers;
import com.dranenia.fybanks.hf.User;
import com.dranenia.fybanks.hf.viewmode.TextViewMode;

public class TestActivityBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    // views
    private final LinearLayout mRootLayout;

    private final TextView mFirstNameText;

    private final Button mLastNameButton;

    private final Button mSaveButton;

    private final Button mFourButton;

    private final Button mCodeButton;

    // variables
    private TextViewMode mTestmode;

    private User mUser;

    private MyHandlers mHandlers;

    // listeners
    private OnClickListenerImpl mHandlersOnClickListener;
    /**
     * Each bit marks one binding source: 0x1 testmode, 0x2 testmode.mode, 0x4 user, 0x8 handlers,
     * 0x10 the hot-search bean, 0x20 full invalidation. The all-ones start value is replaced by
     * invalidateAll before the constructor returns.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public TestActivityBinding(DataBindingComponent bindingComponent, View root) {
        // The count 2 reserves the two observable slots that updateRegistration uses: 0 for
        // testmode and 1 for testmode.mode.
        super(bindingComponent, root, 2);
        // Collects six views in layout order, with index 0 being the root. The casts below depend
        // on that order matching the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mRootLayout = (LinearLayout) bindings[0];
        // Clears the binding tags so that later view tags are not mistaken for binding markers.
        this.mRootLayout.setTag(null);
        this.mFirstNameText = (TextView) bindings[1];
        this.mFirstNameText.setTag(null);
        this.mLastNameButton = (Button) bindings[2];
        this.mLastNameButton.setTag(null);
        this.mSaveButton = (Button) bindings[3];
        this.mSaveButton.setTag(null);
        this.mFourButton = (Button) bindings[4];
        this.mFourButton.setTag(null);
        this.mCodeButton = (Button) bindings[5];
        this.mCodeButton.setTag(null);
        setRootTag(root);
        // listeners
        mSaveCallback = new OnClickListener(this, 1);
        mFourCallback = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x20 is part of every mask in executeBindings, so the
                // next pass refreshes every view and also attaches the two fixed click callbacks.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter or field change until executeBindings takes the bits and zeroes
            // them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids 1, 3 and 4 map to handlers, testmode and user, and any other id returns false. A value
     * of the wrong type for a known id fails its cast with ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // 1: handlers, 3: testmode, 4: user
            if (1 == variableId) {
                setHandlers((MyHandlers) variable);
            }
            else if (3 == variableId) {
                setTestmode((TextViewMode) variable);
            }
            else if (4 == variableId) {
                setUser((User) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setTestmode(TextViewMode Testmode) {
        // Moves observation in slot 0 to the new object, so change events from the previous
        // TextViewMode no longer reach onFieldChange.
        updateRegistration(0, Testmode);
        this.mTestmode = Testmode;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding itself, separately from the view refresh that
        // requestRebind schedules.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public TextViewMode getTestmode() {
        return mTestmode;
    }

    public void setUser(User User) {
        // Unlike setTestmode, this registers no observer, so later changes inside User only appear
        // after setUser is called again or another rebind runs.
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public User getUser() {
        return mUser;
    }

    public void setHandlers(MyHandlers Handlers) {
        this.mHandlers = Handlers;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public MyHandlers getHandlers() {
        return mHandlers;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A true result reports that the change matters for the views. Slot 0 holds testmode and
        // slot 1 holds its mode field.
        switch (localFieldId) {
            case 0 :
                return onChangeTestmode((TextViewMode) object, fieldId);
            case 1 :
                return onChangeTestmodeMode((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTestmode(TextViewMode Testmode, int fieldId) {
        switch (fieldId) {
            // whole object changed
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // videoSearchHotSearchBean changed
            case 5: {
                // Sets only the bean bit. That bit is in mask 0x31 but not 0x23, so only the code
                // button text refreshes and the mode texts stay as they are.
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeTestmodeMode(android.databinding.ObservableField<java.lang.String> TestmodeMode, int fieldId) {
        switch (fieldId) {
            // Any change to the observed mode field sets 0x2, which falls under mask 0x23 and
            // refreshes the save and four button texts.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the bits under the lock means a change arriving while views update
        // sets fresh bits and triggers another pass, instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String TestmodeModeGet = null;
        TextViewMode Testmode = mTestmode;
        android.databinding.ObservableField<java.lang.String> TestmodeMode = null;
        java.lang.String UserFirstName = null;
        android.view.View.OnClickListener handlersOnClickFriend1Listener = null;
        com.fendazo.app.onair.bean.VideoSearchHotSearchBean videoSearchHotSearchBean = null;
        com.dranenia.fybanks.hf.User User = mUser;
        com.dranenia.fybanks.hf.MyHandlers handlers = mHandlers;
        java.lang.String TestmodeVideoSearchHotSearchBeanCodeZero_XixixiXxxx = null;
        int TestmodeVideoSearchHotSearchBeanCode = 0;
        java.lang.String UserLastName = null;

        // 0x33 joins the two testmode masks: 0x23 covers testmode, its mode field and full
        // invalidation, while 0x31 covers testmode, the bean and full invalidation.
        if ((dirtyFlags & 0x33L) != 0) {
            if ((dirtyFlags & 0x23L) != 0) {

                    if (Testmode != null) {
                        // read Testmode.mode
                        TestmodeMode = Testmode.mode;
                    }
                    // Runs even when TestmodeMode is null, which drops observation of a previous
                    // mode field once testmode or its mode is gone.
                    updateRegistration(1, TestmodeMode);


                    if (TestmodeMode != null) {
                        // read Testmode.mode.get()
                        TestmodeModeGet = TestmodeMode.get();
                    }
            }
            if ((dirtyFlags & 0x31L) != 0) {

                    if (Testmode != null) {
                        // read Testmode.videoSearchHotSearchBean
                        videoSearchHotSearchBean = Testmode.getVideoSearchHotSearchBean();
                    }


                    // When testmode or its bean is null, the code keeps its default 0, so the code
                    // button shows the first literal, the same as a real code of 0.
                    if (videoSearchHotSearchBean != null) {
                        // read Testmode.videoSearchHotSearchBean.code
                        TestmodeVideoSearchHotSearchBeanCode = videoSearchHotSearchBean.getCode();
                    }


                    // read Testmode.videoSearchHotSearchBean.code == 0
                    boolean TestmodeVideoSearchHotSearchBeanCodeZero = TestmodeVideoSearchHotSearchBeanCode == 0 ? true : false;
                    // read Testmode.videoSearchHotSearchBean.code == 0 ? "xixixi" : "XXXX"
                    TestmodeVideoSearchHotSearchBeanCodeZero_XixixiXxxx = ((TestmodeVideoSearchHotSearchBeanCodeZero) ? ("xixixi") : ("XXXX"));


                    if ((dirtyFlags & 0x31L) != 0) {
                        if (TestmodeVideoSearchHotSearchBeanCodeZero) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }
            }
        }
        // User-only example: setUser leaves 0x4. Here 0x4 & 0x24 is nonzero, while 0x4 & 0x23 and
        // 0x4 & 0x31 are zero, so only the name texts are read and set.
        if ((dirtyFlags & 0x24L) != 0) {

                if (User != null) {
                    // read User.firstName
                    UserFirstName = User.getFirstName();
                    // read User.lastName
                    UserLastName = User.getLastName();
                }
        }
        if ((dirtyFlags & 0x28L) != 0) {

                // One OnClickListenerImpl is created lazily and reused, so rebinding with new
                // handlers only swaps its target.
                if (handlers != null) {
                    // read handlers::onClickFriend1
                    handlersOnClickFriend1Listener = (((mHandlersOnClickListener == null) ? (mHandlersOnClickListener = new OnClickListenerImpl()) : mHandlersOnClickListener).setValue(handlers));
                }
        }
        // A null user leaves both names null, which clears the first-name text and the last-name
        // button label.
        if ((dirtyFlags & 0x24L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mFirstNameText, UserFirstName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mLastNameButton, UserLastName);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            // With null handlers the listener variable stays null, so this call removes any
            // listener set before.
            this.mLastNameButton.setOnClickListener(handlersOnClickFriend1Listener);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mSaveButton, TestmodeModeGet);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mFourButton, TestmodeModeGet);
        }
        // Only full invalidation attaches these, because the callbacks themselves never change.
        if ((dirtyFlags & 0x20L) != 0) {

            this.mSaveButton.setOnClickListener(mSaveCallback);
            this.mFourButton.setOnClickListener(mFourCallback);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // Runs under any of testmode, bean or invalidation bits, and shows the first literal
            // when the code is 0 and the second otherwise.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mCodeButton, TestmodeVideoSearchHotSearchBeanCodeZero_XixixiXxxx);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids match those given to the callbacks in the constructor: 1 is the save button
        // and 2 is the four button.
        switch(sourceId) {
            case 1: {
                // handlers.onSaveClick()
                com.dranenia.fybanks.hf.MyHandlers handlers = mHandlers;
                // handlers != null
                boolean handlersJavaLangObjectNull = false;



                // A click that arrives before handlers are set does nothing instead of throwing.
                handlersJavaLangObjectNull = (handlers) != (null);
                if (handlersJavaLangObjectNull) {


                    handlers.onSaveClick();
                }
                break;
            }
            case 2: {
                // testmode.four()
                com.dranenia.fybanks.hf.viewmode.TextViewMode testmode = mTestmode;
                // testmode != null
                boolean testmodeJavaLangObjectNull = false;



                testmodeJavaLangObjectNull = (testmode) != (null);
                if (testmodeJavaLangObjectNull) {


                    testmode.four();
                }
                break;
            }
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private MyHandlers value;
        /**
         * Returning null for a null target makes the binding install no listener rather than one
         * that would call through null.
         */
        public OnClickListenerImpl setValue(MyHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Calls through the target stored by the most recent setValue, so one instance follows
            // handler changes.
            this.value.onClickFriend1(arg0);
        }
    }
    // callback listeners
    private  final android.view.View.OnClickListener mSaveCallback;
    private  final android.view.View.OnClickListener mFourCallback;
    /**
     * These overloads fall back to DataBindingUtil's default component when none is passed.
     */
    public static TestActivityBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static TestActivityBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (TestActivityBinding)DataBindingUtil.<TestActivityBinding>inflate(inflater, R.layout.test_activity, root, attachToRoot, bindingComponent);
    }
    public static TestActivityBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static TestActivityBinding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached from any parent and then checks and binds the new root through bind.
        return bind(inflater.inflate(R.layout.test_activity, null, false), bindingComponent);
    }
    public static TestActivityBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static TestActivityBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted. Any other view, including one with no
        // tag, throws before a binding is built.
        if (!"layout/test_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TestActivityBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): testmode
        flag 1 (0x2L): testmode.mode
        flag 2 (0x4L): user
        flag 3 (0x8L): handlers
        flag 4 (0x10L): testmode.videoSearchHotSearchBean
        flag 5 (0x20L): null
        flag 6 (0x40L): testmode.videoSearchHotSearchBean.code == 0 ? "xixixi" : "XXXX"
        flag 7 (0x80L): testmode.videoSearchHotSearchBean.code == 0 ? "xixixi" : "XXXX"
    flag mapping end*/
}
