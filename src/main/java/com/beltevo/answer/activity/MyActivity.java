/*
 * Entry screen that decides how the user goes on. On first run it shows a non-cancelable privacy
 * dialog until onClickAgree stores "AGREE" as true in the "file" preferences. Phone login needs
 * agreeState toggled to 1, then opens LoginActivity and finishes. The no-phone option opens
 * MenuActivity with no agreement check. If a stored "id" other than "0" exists, onCreate goes
 * straight to MenuActivity and finishes. The agreement text spans and the double-back exit work as
 * in LoginActivity.
 */
package com.beltevo.answer.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevo.answer.R;

public class MyActivity extends base.BaseActivity {
    public TextView noPhoneText;   // 无手机号直接登录
    public TextView phoneLoginText;    // 手机号登录
    public TextView agreementText;     // 阅读同意协议
    public ImageView agreeImage;   // 是否同意隐私政策和用户协议
    public Dialog dialog;
    /**
     * Starts at 0, so the user must tap agreeImage once before phone login is allowed.
     */
    public int agreeState = 0;   // 0：未同意  1：同意

    //用于记录上次按返回键时的时间
    public long lastBackPressTime = 0;

    // 立即登录控制点击
    public View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (agreeState == 0) {
                Toast.makeText(MyActivity.this, "请确认用户协议及隐私政策", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(MyActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    };

    // 登录界面控制点击
    public View.OnClickListener menuListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This path skips the agreement check and does not finish, so MyActivity stays
            // underneath.
            Intent intent = new Intent(MyActivity.this, MenuActivity.class);
            startActivity(intent);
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

    public View.OnClickListener privacyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyActivity.this, PrivacyPolicyActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        phoneLoginText = findViewById(R.id.yzm_txt);
        RelativeLayout readLayout = findViewById(R.id.read_layout);
        noPhoneText = findViewById(R.id.nophone_txt);
        agreeImage = findViewById(R.id.myt_img);
        agreementText = findViewById(R.id.readxy_txt);

        String agreementStr = getString(R.string.readxy_txt);
        SpannableStringBuilder spannedStr = new SpannableStringBuilder(agreementStr);
        ClickableSpan clickableSpan1 = new MyActivity.TermsSpan();
        // Same end-exclusive ranges as in LoginActivity: offsets 6 to 11 for the terms, 13 to 18
        // for the privacy policy.
        spannedStr.setSpan(clickableSpan1, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new MyActivity.PrivacySpan();
        spannedStr.setSpan(clickableSpan2, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//替换字符的位置
        agreementText.setText(spannedStr);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());  // 开始响应点击事件

        phoneLoginText.setOnClickListener(loginListener);
        agreeImage.setOnClickListener(agreeToggleListener);
        noPhoneText.setOnClickListener(menuListener);

        // 隐私协议弹窗
        SharedPreferences pref = this.getSharedPreferences("file", Context.MODE_PRIVATE);
        // A first launch has no key and gets false, so the dialog is shown.
        boolean agreed = pref.getBoolean("AGREE",false);

        if (!agreed)
        {
            View view = LayoutInflater.from(MyActivity.this).inflate(R.layout.ys_dialog, null);
            TextView title = view.findViewById(R.id.tv_title);
            title.setText("隐私政策授权提示");
            TextView content = view.findViewById(R.id.tv_content);
            // Tapping the dialog text opens the privacy page, while the dialog stays up
            // underneath.
            content.setOnClickListener(privacyListener);
            // show() returns a dialog that is already visible, so the window attributes set below
            // resize it in place.
            dialog = new AlertDialog.Builder(this).setView(view).show();

            //设置dialog的width
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Multiplying first keeps integer division from giving zero. A 1080 by 2340 screen
            // gives 1080*4/5 = 864 wide and 2340*1/2 = 1170 high, whereas 4/5 on its own would be
            // 0.
            lp.width = dm.widthPixels * 4 / 5;
            lp.height = dm.heightPixels * 1 / 2;
            // Back presses and outside touches do not close it; it stays until code dismisses it,
            // as onClickAgree does.
            dialog.setCancelable(false);
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 不设置有边框
        }

        // 自动跳转登录
        SharedPreferences pre = MyActivity.this.getSharedPreferences("token", MODE_PRIVATE);
        String id = pre.getString("id", "0");
        Log.e(" tocken", id);
        // This check runs after the dialog setup, so a logged-in user who has not agreed still
        // gets the dialog built before the activity finishes.
        if (!id.equals("0")) {
            Intent intent;
            intent = new Intent(MyActivity.this, MenuActivity.class);
            startActivity(intent);
            finish();
        }
    }

    // 隐私政策用户同意
    public void onClickAgree(View v) {
        // dialog is assigned only when onCreate showed it, so this handler expects that branch to
        // have run.
        dialog.dismiss();
        SharedPreferences.Editor prefs =this.getSharedPreferences("file", MODE_PRIVATE).edit();
        // Once stored, later launches skip the dialog.
        prefs.putBoolean("AGREE", true).apply();
    }

    // 暂不同意，退出App
    public void onClickDisagree(View v) {
            System.exit(0);
    }

    public class TermsSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint paint) {
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(MyActivity.this, TermsofUseActivity.class);
            startActivity(intent);
        }
    }

    public class PrivacySpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint paint) {
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(MyActivity.this, PrivacyPolicyActivity.class);
            startActivity(intent);
        }
    }

    /**
     * A second back press within 2000 ms exits the process; otherwise the toast is shown, the time
     * recorded and the event consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
