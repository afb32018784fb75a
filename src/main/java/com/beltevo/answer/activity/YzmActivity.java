/*
 * Second step of a phone login: the phone number arrives in the phone extra, the user types the
 * verification code, and the terms checkbox must stay ticked. The next text POSTs tel and code to
 * checkCode. loginCallback compares the plain-text status, shows a toast for each error code, and
 * on 200 POSTs the phone with device details to login_user. userCallback parses the JSON reply,
 * stores token and id in the token preferences and opens MenuActivity. Both requests run
 * asynchronously on one OkHttpClient, so the callbacks run off the main thread.
 */
package com.beltevo.answer.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import base.BaseActivity;

import com.beltevo.answer.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class YzmActivity extends BaseActivity {
    public TextView nextText;
    public TextView phoneText;
    public TextView agreementText;
    public EditText codeEdit;
    /**
     * Set once in onCreate from the phone extra and sent as tel in both requests.
     */
    public String phoneNumber;
    public ImageView checkImage;
    /**
     * One client for both calls, so they share its connection pool and dispatcher.
     */
    public OkHttpClient client = new OkHttpClient();
    /**
     * Starts at 1, so the box counts as ticked until the user taps it.
     */
    public int checkState = 1;//1.勾选 0.未勾选
    //验证
    public View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops here while the box is unticked, so nothing is sent.
            if (checkState == 0) {
                Toast.makeText(YzmActivity.this, "请确认用户协议及隐私政策", Toast.LENGTH_SHORT).show();
                return;
            }
            FormBody body = new FormBody.Builder()
                    .add("tel", phoneNumber)
                    .add("code", codeEdit.getText().toString())
                    .build();
            Log.e("111111",body+"");


            String address = "https://api.service-host.example/user/checkCode";

            Request.Builder builder = new Request.Builder();
            builder.url(address);
            builder.method("POST", body);
            Request request = builder.build();

            // enqueue returns at once; loginCallback handles the reply on an OkHttp worker thread,
            // not the main thread.
            client.newCall(request).enqueue(loginCallback);
        }
    };
    
    //检测复选框 0:未勾选 1:勾选
    public View.OnClickListener checkListener = new View.OnClickListener() {
        // Flips between 1 and 0 and swaps the image: no2 is shown when ticked, no1 when unticked.
        @Override
        public void onClick(View v) {
            if (checkState == 0) {
                checkState = 1;
                checkImage.setBackgroundResource(R.drawable.no2);
            } else {
                checkState = 0;
                checkImage.setBackgroundResource(R.drawable.no1);
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yzmlogin);
        phoneNumber = getIntent().getStringExtra("phone");
        nextText = findViewById(R.id.next_txt);
        phoneText = findViewById(R.id.phone_txt);
        codeEdit = findViewById(R.id.yzm_et);
        agreementText = findViewById(R.id.yhxy_txt);
        checkImage = findViewById(R.id.myt_img);
        phoneText.setText(phoneNumber);
    
    
        //设置"用户协议"和"隐私政策"文本可点击
        String text = getString(R.string.readxy_txt);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // Offsets are character positions in readxy_txt, with the end excluded: 6 to 12 opens the
        // terms page and 13 to 19 the privacy page. If the wording of that string changes, these
        // ranges must move with it.
        spannableStringBuilder.setSpan(new TermsLinkSpan(),6,12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new PrivacyLinkSpan(),13,19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        
        nextText.setOnClickListener(nextListener);
        checkImage.setOnClickListener(checkListener);
    }
    
    /**
     * Handles the checkCode reply, which is compared as a whole string and not parsed as JSON.
     */
    public Callback loginCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            
            // bytes() reads the whole body and closes it, so the body can be read only once.
            String responseData = new String(response.body().bytes(),"utf-8");
            // Toast.makeText needs a Looper on the calling thread, and Looper.prepare throws if the
            // thread already has one.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        
            // Any reply other than these five codes falls through with no toast and no login.
            if (responseData.equals("4002")) {
                Toast.makeText(YzmActivity.this, "发送失败请重试", Toast.LENGTH_SHORT).show();
            } else if (responseData.equals("4003")) {
                Toast.makeText(YzmActivity.this, "验证码已过期", Toast.LENGTH_SHORT).show();
            } else if (responseData.equals("4004")) {
                Toast.makeText(YzmActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
            } else if (responseData.equals("4005")) {
                Toast.makeText(YzmActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
            } else if (responseData.equals("200")) {
                // Only a 200 reply reaches this point. A second POST then sends the phone, a fixed
                // app_id of 2, and the device's brand, Android ID, OS version and model.
                FormBody.Builder form = new FormBody.Builder();
                form.add("tel", phoneNumber);
                form.add("app_id", "2");
                form.add("brand", Build.BRAND);
                form.add("android_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                form.add("android_version", Build.VERSION.RELEASE);
                form.add("model", Build.MODEL);
                // admin_id and fid are sent as empty strings.
                form.add("admin_id", "");
                form.add("fid", "");
                
                
                FormBody body = form.build();
                Log.e("111111",body+"");
                
                String url = "https://api.service-host.example/user/login_user/";
                
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                builder.method("POST", body);
                Request request = builder.build();
                
                // Chained from inside this callback, so the login request starts only after the
                // code check returns 200.
                client.newCall(request).enqueue(userCallback);
            }
        }
        
        @Override
        public void onFailure(Call call, IOException e) {
            Log.e("MainActivity", "onFailure");
            e.printStackTrace();
        }
    };
    
    /**
     * Handles the login_user reply; like loginCallback, it runs on an OkHttp worker thread.
     */
    public Callback userCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String responseData = new String(response.body().bytes(),"utf-8");
            
            
            Log.e("Activity11111111111", "onResponse");
            try {
                // Expects token at the top level and id inside data. A missing key throws
                // JSONException, which is logged, and the screen stays.
                JSONObject json = new JSONObject(responseData);
                JSONObject user = json.getJSONObject("data");
                String token = json.getString("token");
                String id = user.getString("id");
                //保存Token到SharedPreferences
                getSharedPreferences("token", MODE_PRIVATE).edit().putString("token", token).apply();
                getSharedPreferences("token", MODE_PRIVATE).edit().putString("id", id).apply();
                // This screen is not finished, so it stays under MenuActivity in the back stack.
                Intent intent = new Intent(YzmActivity.this, MenuActivity.class);
                startActivity(intent);
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
                
        @Override
        public void onFailure(Call call, IOException e) {
            Log.e("MainActivity", "onFailure");
            e.printStackTrace();
        }
    };
    
    /**
     * Opens the web terms page. updateDrawState is left empty, so the span keeps the TextView's
     * own colour and gets no underline.
     */
    public class TermsLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            // 处理用户协议链接
            Intent intent = new Intent(YzmActivity.this, TermsofUseActivity.class);
            startActivity(intent);
        }
        
        @Override
        public void updateDrawState(TextPaint ds) {
            // 不使用默认的链接样式
        }
    }
    
    /**
     * Works like TermsLinkSpan but opens PrivacyPolicyActivity.
     */
    public class PrivacyLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            // 处理隐私政策链接
            Intent intent = new Intent(YzmActivity.this, PrivacyPolicyActivity.class);
            startActivity(intent);
        }
        
        @Override
        public void updateDrawState(TextPaint ds) {
            // 不使用默认的链接样式
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent=new Intent(YzmActivity.this,LoginActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
