/*
 * Main menu with two bottom tabs that swap the visibility of mainLayout and startImage, two images
 * that set a game mode, and account actions. onCreate reads the stored "id" from the "token"
 * preferences into userId; "0", the default, means not logged in. Starting a game opens
 * Game1Activity in mode 0, or Game2Activity in mode 1, which needs a login, as does cancelling the
 * account. Both account texts write "0" into the stored token and id, open MyActivity and finish
 * this menu. The static instance field points to the menu most recently created.
 */
package com.beltevo.answer.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevo.answer.R;

public class MenuActivity extends base.BaseActivity {
    public ImageView practiceImage;  // 专智
    public ImageView specialityImage;  // 道行
    public ImageView startImage;        // 开始游戏
    public ImageView leftBottomImage;
    public ImageView rightBottomImage;
    public ImageView bottomBgImage;
    public TextView replaceText;   // 更换账号
    public TextView exitText;   // 注销
    public String userId;
    public RelativeLayout agreementLayout;
    public RelativeLayout privacyLayout;
    public RelativeLayout cancelAccountLayout;
    public RelativeLayout contentLayout;
    public RelativeLayout mainLayout;

    /**
     * Set by practiceTabListener and specialityTabListener and read only by startGameListener. The
     * default of 0 starts Game1Activity.
     */
    public int mode = 0; // 0：专智  1：道行
    /**
     * Assigned in each onCreate, so it refers to the most recently created menu.
     */
    public static MenuActivity instance;

    //用于记录上次按返回键时的时间
    public long lastBackPressTime = 0;

    public View.OnClickListener privacyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MenuActivity.this, YHXYActivity.class);
            intent.putExtra("zc", "隐私");
            startActivity(intent);
        }
    };

    // 答题tab点击事件
    public View.OnClickListener answerTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            bottomBgImage.setBackgroundResource(R.drawable.menu_answer_btn);
            // The answer tab hides the "my" panel and shows the start button; myTabListener does
            // the reverse.
            mainLayout.setVisibility(View.GONE);
            startImage.setVisibility(View.VISIBLE);

            bottomBgImage.setBackgroundResource(R.drawable.menu_answer_btn);
        }
    };

    // 我的tab点击事件
    public View.OnClickListener myTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            bottomBgImage.setBackgroundResource(R.drawable.menu_answer_btn);
            mainLayout.setVisibility(View.VISIBLE);
            startImage.setVisibility(View.GONE);

            // This later call sets the background the user ends up seeing for the "my" tab.
            bottomBgImage.setBackgroundResource(R.drawable.menu_my_btn);
        }
    };

    // 专智tab点击
    public View.OnClickListener practiceTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mode = 0;
            contentLayout.setBackgroundResource(R.drawable.menua_bg);
        }
    };

    // 用户协议
    public View.OnClickListener agreementListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MenuActivity.this, TermsofUseActivity.class);
            startActivity(intent);
        }
    };

    // 道行tab点击
    public View.OnClickListener specialityTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mode = 1;
            contentLayout.setBackgroundResource(R.drawable.menub_bg);
        }
    };

    // 更换帐号 / 注销 的账号退出
    public View.OnClickListener logoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences pre = MenuActivity.this.getSharedPreferences("token", MODE_PRIVATE);
            // "0" matches the default that onCreate here and in MyActivity read, so both treat the
            // user as logged out. Each apply writes in the background.
            pre.edit().putString("token", "0").apply();
            pre.edit().putString("id", "0").apply();
            Intent intent = new Intent(MenuActivity.this, MyActivity.class);
            startActivity(intent);
            // Finishing removes the menu from the back stack, so pressing back from MyActivity
            // does not return to a logged-out menu.
            MenuActivity.this.finish();
        }
    };

    public View.OnClickListener startGameListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            if (mode == 1) {
                // userId is read only in onCreate, so a login made after this menu was created is
                // not seen until a new instance is created.
                if (userId.equals("0")) {
                    Toast.makeText(MenuActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                    return;
                }

                intent = new Intent(MenuActivity.this, Game2Activity.class);
                intent.putExtra("phone", "我");
            } else {
                intent = new Intent(MenuActivity.this, Game1Activity.class);
            }

            startActivity(intent);
        }
    };

    public View.OnClickListener cancelAccountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same logged-out check as starting a game in mode 1.
            if (userId.equals("0")) {
                Toast.makeText(MenuActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(MenuActivity.this, ZXZHActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        instance = this;

        SharedPreferences pre = MenuActivity.this.getSharedPreferences("token", MODE_PRIVATE);
        // A missing key yields "0", the same as an explicit logout.
        userId = pre.getString("id", "0");
        Log.e("token", userId);

        mainLayout = findViewById(R.id.main_layout);
        contentLayout = findViewById(R.id.activity_main);
        practiceImage = findViewById(R.id.practice_img);
        specialityImage = findViewById(R.id.speciality_img);
        startImage = findViewById(R.id.start_img);
        leftBottomImage = findViewById(R.id.left_bottom_img);
        rightBottomImage = findViewById(R.id.right_bottom_img);
        bottomBgImage = findViewById(R.id.bottom_bg_img);
        replaceText = findViewById(R.id.replace_txt);
        exitText = findViewById(R.id.exit_txt);
        agreementLayout = findViewById(R.id.agreement_layout);
        privacyLayout = findViewById(R.id.privacy_layout);
        cancelAccountLayout = findViewById(R.id.zxyh_layout);

        // The two bottom images act as the tab buttons; both account texts share logoutListener.
        leftBottomImage.setOnClickListener(answerTabListener);
        rightBottomImage.setOnClickListener(myTabListener);
        practiceImage.setOnClickListener(practiceTabListener);
        specialityImage.setOnClickListener(specialityTabListener);
        agreementLayout.setOnClickListener(agreementListener);
        privacyLayout.setOnClickListener(privacyListener);
        replaceText.setOnClickListener(logoutListener);
        exitText.setOnClickListener(logoutListener);

        startImage.setOnClickListener(startGameListener);
        cancelAccountLayout.setOnClickListener(cancelAccountListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as the other screens: a second back press within 2000 ms exits the process,
        // otherwise the toast is shown and the time recorded. The event is always consumed.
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

    public void onClickAgree(View v) {
        throw new NullPointerException();
    }

    // 暂不同意，退出App
    public void onClickDisagree(View v) {
        System.exit(0);
    }
}
