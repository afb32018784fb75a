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

/** Jobs 1 and 2: the privacy consent and the entry screen, started from the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    /** Starts the activity that the launcher would: MAIN and LAUNCHER resolved by the PackageManager. */
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, info.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
    }

    @Test
    public void privacyDialogShowsUntilAgreed() throws Exception {
        MyActivity activity = (MyActivity) launch();
        Dialog dialog = activity.dialog;
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.tv_content).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted(activity));

        dialog.findViewById(R.id.agree_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.getSharedPreferences("file", Context.MODE_PRIVATE).getBoolean("AGREE", false));

        assertNull(((MyActivity) launch()).dialog);
    }

    static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void entryScreenNeedsTheToggleAndForwardsAStoredLogin() throws Exception {
        MyActivity activity = (MyActivity) launch();
        activity.yzmText.performClick();
        assertEquals("请确认用户协议及隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.agreeImage.performClick();
        assertEquals(R.drawable.no2, shadowOf(activity.agreeImage.getBackground()).getCreatedFromResId());
        activity.yzmText.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());

        activity = (MyActivity) launch();
        activity.noPhoneText.performClick();
        assertEquals(MenuActivity.class.getName(), nextStarted(activity));
        Spanned text = (Spanned) activity.agreementText.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        spans[0].onClick(activity.agreementText);
        assertEquals(TermsofUseActivity.class.getName(), nextStarted(activity));
        spans[1].onClick(activity.agreementText);
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted(activity));

        activity.getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("id", "7").commit();
        activity = (MyActivity) launch();
        assertEquals(MenuActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }
}
