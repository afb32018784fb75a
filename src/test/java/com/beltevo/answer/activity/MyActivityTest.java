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

import com.beltevo.answer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        dialog.findViewById(R.id.agree_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.getSharedPreferences("file", Context.MODE_PRIVATE).getBoolean("AGREE", false));

        assertNull(((MyActivity) launch()).dialog);
    }
}
