/*
 * Robolectric tests for the menu and the screens it opens, driven through public view fields. They
 * cover tab and mode switching, the login guard on the ladder game, logging out, account
 * cancellation, the two web pages and the text screen. Login state lives in the "token"
 * SharedPreferences, which login writes and the screens read. next and open chain one screen to
 * the next: next checks the started intent, and open builds the activity that intent names.
 */
package com.beltevo.answer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import com.beltevo.answer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The menu, account cancellation, the web pages and the text agreement. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Stores a login. Id "0" also sets token "0", the same pair that logging out leaves; any other
     * id gets token "t" plus the id. commit writes synchronously, so the next screen built already
     * sees the values.
     */
    static SharedPreferences login(String id) {
        SharedPreferences token = RuntimeEnvironment.getApplication().getSharedPreferences("token", 0);
        token.edit().putString("token", id.equals("0") ? "0" : "t" + id).putString("id", id).commit();
        return token;
    }

    /**
     * Takes the next started intent from the activity's shadow and asserts that it targets the
     * expected class. If nothing was started, the intent is null and this throws a
     * NullPointerException.
     */
    static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * setup runs create, start and resume, so listeners wired in onCreate are in place before the
     * clicks.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void menuSwitchesTabsAndModesAndGuardsTheLadder() {
        MenuActivity menu = open(MenuActivity.class, null);
        // The right tab shows the personal layout and hides the start button, and the left tab
        // reverses both. The bottom background image follows each tab.
        menu.rightBottomImage.performClick();
        assertEquals(View.VISIBLE, menu.mainLayout.getVisibility());
        assertEquals(View.GONE, menu.startImage.getVisibility());
        assertEquals(R.drawable.menu_my_btn, shadowOf(menu.bottomBgImage.getBackground()).getCreatedFromResId());
        menu.leftBottomImage.performClick();
        assertEquals(View.GONE, menu.mainLayout.getVisibility());
        assertEquals(View.VISIBLE, menu.startImage.getVisibility());
        assertEquals(R.drawable.menu_answer_btn, shadowOf(menu.bottomBgImage.getBackground()).getCreatedFromResId());

        // In speciality mode a logged-out user gets the "please log in" toast and nothing starts.
        // Cancelling the account also starts nothing without a login.
        menu.specialityImage.performClick();
        assertEquals(R.drawable.menub_bg, shadowOf(menu.contentLayout.getBackground()).getCreatedFromResId());
        menu.startImage.performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
        menu.cancelAccountLayout.performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        // Practice mode needs no login: start opens Game1Activity.
        menu.practiceImage.performClick();
        assertEquals(R.drawable.menua_bg, shadowOf(menu.contentLayout.getBackground()).getCreatedFromResId());
        menu.startImage.performClick();
        next(menu, Game1Activity.class);
        menu.agreementLayout.performClick();
        next(menu, TermsofUseActivity.class);

        // With id 7 stored, the ladder game starts and is expected to get "我" as its phone extra.
        SharedPreferences token = login("7");
        menu = open(MenuActivity.class, null);
        menu.specialityImage.performClick();
        menu.startImage.performClick();
        assertEquals("我", next(menu, Game2Activity.class).getStringExtra("phone"));

        // Exit resets both stored values to "0", closes the menu and opens MyActivity. A
        // MyActivity opened from that intent stays open and starts nothing, because the stored id
        // is now "0".
        menu.exitText.performClick();
        assertEquals("0", token.getString("id", null));
        assertEquals("0", token.getString("token", null));
        assertTrue(menu.isFinishing());
        MyActivity entry = open(MyActivity.class, next(menu, MyActivity.class));
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertFalse(entry.isFinishing());
    }

    @Test
    public void cancellationNeedsTheBoxThenClearsTheLogin() {
        SharedPreferences token = login("7");
        MenuActivity menu = open(MenuActivity.class, null);
        menu.cancelAccountLayout.performClick();
        ZXZHActivity cancel = open(ZXZHActivity.class, next(menu, ZXZHActivity.class));
        // The box starts ticked, so this first tap unticks it. Yes is then refused with a toast,
        // and the stored id stays 7.
        cancel.checkImage.performClick();
        cancel.yesText.performClick();
        assertEquals("请确认注销协议", ShadowToast.getTextOfLatestToast());
        assertEquals("7", token.getString("id", null));

        cancel.checkImage.performClick();
        // With the box ticked again, yes clears id and token to "0" and opens MyActivity. It also
        // finishes both the cancellation screen and the menu that opened it.
        cancel.yesText.performClick();
        assertEquals("0", token.getString("id", null));
        assertEquals("0", token.getString("token", null));
        next(cancel, MyActivity.class);
        assertTrue(cancel.isFinishing());
        assertTrue(menu.isFinishing());

        // No just closes the screen, even when the screen was opened without an intent.
        cancel = open(ZXZHActivity.class, null);
        cancel.noText.performClick();
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void webPagesLoadTheirUrlAndKeepLinksInside() {
        Activity privacy = open(PrivacyPolicyActivity.class, null);
        Activity terms = open(TermsofUseActivity.class, null);
        assertEquals("隐私政策", ((PrivacyPolicyActivity) privacy).titleText.getText().toString());
        assertEquals("用户协议", ((TermsofUseActivity) terms).titleText.getText().toString());
        String[] urls = {"https://www.answer-app.example/PrivacyPolicy.html?AppName=智慧易星",
                "https://www.service-host.example/TermsofUse.html?AppName=智慧易星"};
        Activity[] pages = {privacy, terms};
        // Each page must load its fixed address with JavaScript on. Its WebViewClient must claim
        // every link by returning true from shouldOverrideUrlLoading and load that link in the
        // same WebView.
        for (int i = 0; i < 2; i++) {
            WebView web = pages[i].findViewById(R.id.webview);
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
            assertTrue(web.getSettings().getJavaScriptEnabled());
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.answer-app.example/next.html"));
            assertEquals("https://www.answer-app.example/next.html", shadowOf(web).getLastLoadedUrl());
            pages[i].findViewById(R.id.back_txt).performClick();
            assertTrue(pages[i].isFinishing());
        }
    }

    @Test
    public void textScreenShowsThePolicyOrTheAgreement() {
        MenuActivity menu = open(MenuActivity.class, null);
        // The privacy entry opens the text screen without a zc extra, which shows the privacy
        // title and zc_txt. With zc set to "用户", the same screen shows the user agreement title
        // and xy_txt.
        menu.privacyLayout.performClick();
        YHXYActivity text = open(YHXYActivity.class, next(menu, YHXYActivity.class));
        assertEquals("隐私政策", text.titleText.getText().toString());
        assertEquals(text.getString(R.string.zc_txt), text.agreementText.getText().toString());

        text = open(YHXYActivity.class, new Intent().putExtra("zc", "用户"));
        assertEquals("用户协议", text.titleText.getText().toString());
        assertEquals(text.getString(R.string.xy_txt), text.agreementText.getText().toString());
    }
}
