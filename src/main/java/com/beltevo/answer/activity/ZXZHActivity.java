/*
 * Confirms closing the account with a checkbox, ticked by default, that must stay ticked before
 * the yes text acts. Yes overwrites the stored token and id with 0, opens MyActivity, and finishes
 * both the screen held in MenuActivity.instance and this one. Back and no only close this screen.
 */
package com.beltevo.answer.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

import com.beltevo.answer.R;

public class ZXZHActivity extends BaseActivity {
    public TextView backText;
    public TextView noText;
    public TextView yesText;
    public ImageView checkImage;
    /**
     * 1 means ticked, and the box starts ticked.
     */
    public int checkState = 1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zx);
        backText = findViewById(R.id.back_txt);
        noText = findViewById(R.id.no_txt);
        yesText = findViewById(R.id.yes_txt);
        backText.setText(" <  ");
        checkImage=findViewById(R.id.myt_img);
        
        backText.setOnClickListener(backListener);
        // The no text shares backListener, so declining just closes the screen.
        noText.setOnClickListener(backListener);
        yesText.setOnClickListener(yesListener);
        checkImage.setOnClickListener(checkListener);
    }
    
    //检测复选框 0:未勾选 1:勾选
    public View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkState == 1) {
                checkState = 0;
                checkImage.setBackgroundResource(R.drawable.no1);
            } else {
                checkState = 1;
                checkImage.setBackgroundResource(R.drawable.no2);
            }
        }
    };
    
    //离开
    public View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    
    //同意并离开
    public View.OnClickListener yesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkState == 1) {
                SharedPreferences sharedPreferences = getSharedPreferences("token", MODE_PRIVATE);
                
                // Both keys that YzmActivity writes at login are replaced with 0.
                sharedPreferences.edit().putString("token", "0").apply();
                sharedPreferences.edit().putString("id", "0").apply();
                // apply updates the in-memory preferences at once, so this read already returns 0
                // before the write reaches disk.
                String id = sharedPreferences.getString("id","0");
                Log.e("token", id);
                
                Intent intent = new Intent(ZXZHActivity.this, MyActivity.class);
                startActivity(intent);
                // Closes the menu screen as well, so it is not left under MyActivity.
                MenuActivity.instance.finish();
                finish();
            } else {Toast.makeText(ZXZHActivity.this,"请确认注销协议",Toast.LENGTH_SHORT).show();}
        }
    };
}
