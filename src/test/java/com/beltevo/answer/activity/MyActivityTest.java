/*
 * Robolectric tests of the first screen that the launcher opens and of its privacy consent dialog.
 * launch resolves the launcher activity afresh each time. So the consent that one launch stores,
 * and any login in the "token" preferences, decide what the next launch does.
 */
package com.beltevo.answer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.beltevo.answer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The privacy consent and the entry screen, started from the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    /** Starts the activity that the launcher would: MAIN and LAUNCHER resolved by the PackageManager. */
    static Activity launch() throws ClassNotFoundException {
        // Resolving MAIN/LAUNCHER, rather than naming MyActivity, ties the test to the manifest.
        // The cast at each call site fails if another activity is the launcher.
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        // The intent carries the resolved class, so the activity gets the same intent the launcher
        // would send.
        main.setClassName(app, info.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
    }

    @Test
    public void privacyDialogShowsUntilAgreed() throws Exception {
        MyActivity activity = (MyActivity) launch();
        Dialog dialog = activity.dialog;
        // The dialog shows on the first launch and is not cancelable, so back or an outside tap
        // leaves it open.
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());

        // Tapping the dialog's content text opens the privacy policy page.
        dialog.findViewById(R.id.tv_content).performClick();
        MenuTest.next(activity, PrivacyPolicyActivity.class);

        // Agreeing hides the dialog and stores AGREE true in the "file" preferences. The next
        // launch therefore creates no dialog and leaves the field null.
        dialog.findViewById(R.id.agree_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.getSharedPreferences("file", Context.MODE_PRIVATE).getBoolean("AGREE", false));

        assertNull(((MyActivity) launch()).dialog);
    }

    @Test
    public void entryScreenNeedsTheToggleAndForwardsAStoredLogin() throws Exception {
        MyActivity activity = (MyActivity) launch();
        // Until the agreement toggle is tapped, phone login only shows a toast. One tap switches
        // the toggle to the no2 image and lets login open LoginActivity and finish this screen.
        activity.phoneLoginText.performClick();
        assertEquals("请确认用户协议及隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.agreeImage.performClick();
        assertEquals(R.drawable.no2, shadowOf(activity.agreeImage.getBackground()).getCreatedFromResId());
        activity.phoneLoginText.performClick();
        MenuTest.next(activity, LoginActivity.class);
        assertTrue(activity.isFinishing());

        activity = (MyActivity) launch();
        // Going on without a phone opens the menu without any agreement check.
        activity.noPhoneText.performClick();
        MenuTest.next(activity, MenuActivity.class);
        Spanned text = (Spanned) activity.agreementText.getText();
        // The agreement text holds two clickable spans. The first covers the bracketed user
        // agreement title and opens the terms page; the second covers the privacy title and opens
        // the policy page.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        spans[0].onClick(activity.agreementText);
        MenuTest.next(activity, TermsofUseActivity.class);
        spans[1].onClick(activity.agreementText);
        MenuTest.next(activity, PrivacyPolicyActivity.class);

        // A stored id of "7" makes the next launch forward straight to the menu and finish.
        activity.getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("id", "7").commit();
        activity = (MyActivity) launch();
        MenuTest.next(activity, MenuActivity.class);
        assertTrue(activity.isFinishing());
    }
}
