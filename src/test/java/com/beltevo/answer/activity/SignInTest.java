/*
 * Robolectric tests of SMS sign-in. LoginActivity validates the phone number and requests a code,
 * and YzmActivity checks the code and stores the login. Each test gives the activities' public
 * OkHttpClient the SignInServer interceptor, so requests reach the local server, whose codes and
 * ids maps the test then reads. Replies arrive off the main thread, so results are awaited with
 * Poll.
 */
package com.beltevo.answer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.KeyEvent;

import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import signin.SignInServer;

/** The SMS code is asked for and checked, and the login is stored, against the stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    static final String PHONE = "13912345678";
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and empty maps,
     * and stopServer shuts it afterwards.
     */
    final SignInServer server;

    public SignInTest() throws Exception {
        server = new SignInServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps "get code" for PHONE and returns the intent that the reply starts. */
    Intent sendCode(LoginActivity login) throws InterruptedException {
        // newBuilder keeps the activity's client settings and only adds the interceptor.
        login.httpClient = login.httpClient.newBuilder().addInterceptor(server).build();
        login.phoneEdit.setText(PHONE);
        login.sendCodeText.performClick();
        // The code request is asynchronous, so the test polls for the intent that its reply
        // starts.
        return Poll.until(() -> shadowOf(login).getNextStartedActivity());
    }

    /** A reply with the given status and body, as the server may send it. */
    static Response reply(int status, String body) {
        // Response.Builder needs a request, protocol, code and message to build. The null media
        // type gives a body with no content type.
        return new Response.Builder().request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(status).message("").body(ResponseBody.create(null, body)).build();
    }

    @Test
    public void loginScreenChecksTheNumberThenSendsTheCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The checks are exercised in turn: an empty number, a malformed number starting with 12,
        // then the agreement toggle. The toggle starts ticked, so the first tap unticks it and the
        // second restores it.
        login.sendCodeText.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        login.phoneEdit.setText("12912345678");
        login.sendCodeText.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        login.agreeImage.performClick();
        login.phoneEdit.setText(PHONE);
        login.sendCodeText.performClick();
        assertEquals("请确认用户协议及隐私政策", ShadowToast.getTextOfLatestToast());
        login.agreeImage.performClick();
        OkHttpClient client = login.httpClient;
        // An interceptor that answers 500 without any network call makes the send fail. The
        // failure toast appears and nothing starts, and the original client is put back
        // afterwards.
        login.httpClient = client.newBuilder().addInterceptor(chain -> reply(500, "")).build();
        login.sendCodeText.performClick();
        Poll.until(() -> "发送失败请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        login.httpClient = client;

        Intent next = sendCode(login);
        assertEquals(YzmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("phone"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The server then holds exactly one code, for the test number.
        assertEquals(Set.of(PHONE), server.codes.keySet());
    }

    @Test
    public void codeScreenLogsInWithTheSentCodeOnly() throws Exception {
        // A real code request first makes the server hold a code for the number that YzmActivity
        // receives in its intent.
        Intent toCode = sendCode(Robolectric.buildActivity(LoginActivity.class).setup().get());
        YzmActivity yzm = Robolectric.buildActivity(YzmActivity.class, toCode).setup().get();
        yzm.client = yzm.client.newBuilder().addInterceptor(server).build();
        Settings.Secure.putString(yzm.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals(PHONE, yzm.phoneText.getText().toString());

        // As on the login screen, the box starts ticked. One tap unticks it so that next only
        // shows a toast, and a second tap restores it.
        yzm.checkImage.performClick();
        yzm.nextText.performClick();
        assertEquals("请确认用户协议及隐私政策", ShadowToast.getTextOfLatestToast());
        yzm.checkImage.performClick();

        String code = server.codes.get(PHONE);
        // Any six digits other than the sent code. The choice guarantees a mismatch even when the
        // random code is 000000.
        yzm.codeEdit.setText(code.equals("000000") ? "111111" : "000000");
        yzm.nextText.performClick();
        Poll.until(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        Throwable[] thrown = new Throwable[1];
        // loginCallback is called directly on another thread with a 4003 reply. The test checks
        // that the expired-code toast still appears and nothing is thrown. join makes thrown[0]
        // visible before the assert.
        Thread another = new Thread(() -> {
            try {
                yzm.loginCallback.onResponse(null, reply(200, "4003"));
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        another.start();
        another.join();
        assertNull(thrown[0]);
        assertEquals("验证码已过期", ShadowToast.getTextOfLatestToast());
        // A 500 reply to userCallback must not lead on to the menu.
        yzm.userCallback.onResponse(null, reply(500, "{\"msg\": \"error\"}"));
        assertNull(shadowOf(yzm).getNextStartedActivity());

        // With the sent code the check passes and the menu opens. The stored id must match the
        // server's id for this number, and the token must be longer than 10 characters, so not the
        // default "0".
        yzm.codeEdit.setText(code);
        yzm.nextText.performClick();
        Intent menu = Poll.until(() -> shadowOf(yzm).getNextStartedActivity());
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        SharedPreferences token = yzm.getSharedPreferences("token", 0);
        assertEquals(server.ids.get(PHONE), token.getString("id", "0"));
        assertTrue(token.getString("token", "0").length() > 10);

        // Back on the code screen returns to the login screen and finishes this one.
        yzm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MenuTest.next(yzm, LoginActivity.class);
        assertTrue(yzm.isFinishing());
    }
}
