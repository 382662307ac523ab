/*
 * Drives TestActivity under Robolectric. It checks the texts bound into the screen's first content
 * view, then sets a new hot-search bean on the view model and confirms that one text changes. It
 * then clicks the fourth child and follows what happens: a progress dialog, texts filled from the
 * server's answer, and a single start of NavigationActivity. The stub API server is started once
 * for the class so that the click's request gets an answer.
 */
package com.dranenia.fybanks.hf;

import static com.dranenia.fybanks.ShellTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranenia.fybanks.hf.view.NavigationActivity;
import com.dranenia.fybanks.hf.viewmode.TextViewMode;
import com.fendazo.app.onair.bean.VideoSearchHotSearchBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @BeforeClass
    public static void server() {
        StubApiServer.ensureStarted();
    }

    /**
     * Reads child i of the content root as a TextView; the asserts below show which index holds
     * the user, the mode and the changing texts.
     */
    private static String text(ViewGroup root, int i) {
        return ((TextView) root.getChildAt(i)).getText().toString();
    }

    /** The bound screen shows user and mode; "four" sends the hot-search request once and opens NavigationActivity. */
    @Test
    public void boundScreenShowsDataAndFourOpensNavigationOnce() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Idles the main looper so work posted during setup has run before any text is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("alice", text(root, 0));
        assertEquals("User", text(root, 1));
        assertEquals("", text(root, 3));
        assertEquals("xixixi", text(root, 4));

        TextViewMode mode = (TextViewMode) activity.viewmodel;
        VideoSearchHotSearchBean coded = new VideoSearchHotSearchBean();
        // A bean with code 7 turns text 4 from "xixixi" into "XXXX", as the next assert checks.
        coded.setCode(7);
        mode.setVideoSearchHotSearchBean(coded);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("XXXX", text(root, 4));

        Application app = RuntimeEnvironment.getApplication();
        // Child 3 starts as an empty text but is clickable. Its click shows a ProgressDialog,
        // fills texts 2 and 3 once the answer arrives, and leaves text 4 as "xixixi".
        root.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog);
        waitFor(() -> "示例示例示例示例".equals(text(root, 3)));
        assertEquals("示例示例示例示例", text(root, 2));
        assertEquals("xixixi", text(root, 4));
        // The started intent is read only after the dialog closes; the null that follows proves
        // exactly one activity was started.
        waitFor(() -> !progress.isShowing());
        Intent nav = shadowOf(app).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), nav.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
