/*
 * Collects a phone number and posts it as the form field "tel" to a code-sending endpoint through
 * OkHttp. A successful reply opens YzmActivity with the number as the "phone" extra.
 * sendCodeListener checks agreeState, then whether the field is empty, then the number's format,
 * and only then enqueues the request. The reply goes to sendCodeCallback on an OkHttp worker
 * thread. The agreement text gets two clickable ranges that open the terms and privacy screens.
 * Two back presses within two seconds end the process.
 */
package com.beltevo.answer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevo.answer.R;

import java.io.IOException;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginActivity extends base.BaseActivity {
    public TextView sendCodeText;
    public EditText phoneEdit;
    public TextView agreementText;
    public ImageView agreeImage; // 是否同意隐私政策和用户协议
    public OkHttpClient httpClient = new OkHttpClient();
    /**
     * Starts at 1, so a code can be requested without touching agreeImage first.
     * agreeToggleListener flips it between 0 and 1.
     */
    public int agreeState = 1;   // 0：未同意  1：同意

    //用于记录上次按返回键时的时间
    public long lastBackPressTime = 0;

    // 验证码控制点击
    public View.OnClickListener sendCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (agreeState == 0) {
                Toast.makeText(LoginActivity.this, "请确认用户协议及隐私政策", Toast.LENGTH_SHORT).show();
                return;
            }

            if (phoneEdit.length() == 0) {
                Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            // After the length check above, this string is never empty here.
            String mobile = phoneEdit.getText().toString();
            if (mobile == null || mobile.isEmpty()) {
                mobile = "";
            }

            //利用正则表达式进行手机号的正确判断
            boolean right = Pattern.matches("^1[3-9]\\d{9}$", mobile);
            // The pattern needs exactly 11 digits, a leading 1 and a second digit from 3 to 9.
            // Fifteen followed by nine digits passes; twelve followed by nine digits, or any
            // 10-digit string, fails.
            if (!right) {
                Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            String url = "https://api.answer-app.example/user/sendingCode";  // 发送验证码

            FormBody body = new FormBody.Builder()
                    .add("tel", mobile)
                    .build();
            Log.e("111111", body + "");

            Request.Builder mBuilder = new Request.Builder();
            Request request = mBuilder.url(url).method("POST", body).build();

            // enqueue returns at once and the click handler ends. Each accepted tap sends its own
            // request.
            httpClient.newCall(request).enqueue(sendCodeCallback);
        }
    };

    // 隐私政策 和 用户协议的控制同意按钮
    public View.OnClickListener agreeToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (agreeState == 0) {
                agreeState = 1;
                agreeImage.setBackgroundResource(R.drawable.no2);
            } else {
                agreeState = 0;
                agreeImage.setBackgroundResource(R.drawable.no1);
            }
        }
    };

    /**
     * onResponse is reached for any HTTP status the server returns; only a 2xx status opens
     * YzmActivity. response.body().bytes() consumes the body, so it can be read only once.
     */
    public Callback sendCodeCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is decoded as UTF-8 and logged before the status is checked, so failed
            // replies are logged too.
            Log.e("Activity", "onResponse:" + new String(response.body().bytes(), "utf-8"));

            //子线程跟新需要的操作
            if (Looper.myLooper() == null) {
                // A Toast shown from this worker thread needs a Looper on it. Looper.prepare
                // throws if the thread already has one, hence the check.
                Looper.prepare();
            }

            if (!response.isSuccessful()) {
                Toast.makeText(LoginActivity.this, "发送失败请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(LoginActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(LoginActivity.this, YzmActivity.class);
            // The field is read when the reply arrives, not when the request was sent, so any edit
            // made in between is what gets passed on.
            intent.putExtra("phone", phoneEdit.getText().toString());
            startActivity(intent);
        }

        @Override
        public  void onFailure(Call call, IOException e) {
            // Reached when no response arrives at all, for example a network error. It only logs,
            // so the user sees no message.
            Log.e("MainActivity", "onFailure");
            e.printStackTrace();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yzm);

        sendCodeText = findViewById(R.id.yzm_txt);
        agreementText = findViewById(R.id.yhxy_txt);
        phoneEdit = findViewById(R.id.phone_et);

        agreeImage = findViewById(R.id.myt_img);
        agreeImage.setOnClickListener(agreeToggleListener);

        String agreementStr = getString(R.string.readxy_txt);
        SpannableStringBuilder spannedStr = new SpannableStringBuilder(agreementStr);
        ClickableSpan clickableSpan1 = new TermsSpan();
        // Offsets are end-exclusive: characters 6 to 11 open the terms and 13 to 18 open the
        // privacy policy. A resource string shorter than 19 characters makes setSpan throw
        // IndexOutOfBoundsException.
        spannedStr.setSpan(clickableSpan1, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new PrivacySpan();
        spannedStr.setSpan(clickableSpan2, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//替换字符的位置
        agreementText.setText(spannedStr);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());  // 开始响应点击事件

        sendCodeText.setOnClickListener(sendCodeListener);
    }

    /**
     * The empty updateDrawState skips the base class's link color and underline, so the range
     * looks like plain text.
     */
    public class TermsSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint paint) {
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(LoginActivity.this, TermsofUseActivity.class);
            startActivity(intent);
        }
    }

    public class PrivacySpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint paint) {
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(LoginActivity.this, PrivacyPolicyActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press always shows the toast, because lastBackPressTime starts at 0. Presses
        // at 10000 ms and 11500 ms differ by 1500, under 2000, so the process exits. Presses at
        // 10000 ms and 12500 ms show the toast again and reset the time. Returning true keeps the
        // default back action from finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // 获取当前时间
            long currentTime = System.currentTimeMillis();

            // 如果两次按返回键的时间差小于2秒，则退出程序
            if (currentTime - lastBackPressTime < 2000) {
                System.exit(0);
            } else {
                // 时间差大于2秒，则更新上次按返回键的时间
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }

            // 处理完返回键事件后，不再向下传递事件
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
