/*
 * Shows either the user agreement or the privacy policy as plain text from string resources,
 * chosen by the zc extra of the launching Intent, with a back text that closes the screen.
 */
package com.beltevo.answer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.BaseActivity;

import com.beltevo.answer.R;

public class YHXYActivity extends BaseActivity {
    public TextView backText;
    public TextView titleText;
    public TextView agreementText;
    public String type;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zctxt);
        type = getIntent().getStringExtra("zc");
        backText = findViewById(R.id.back_txt);
        titleText = findViewById(R.id.title_txt);
        agreementText = findViewById(R.id.wzxy_txt);
        backText.setText(" <  ");
        
        // Only the exact value 用户 selects the agreement; any other value shows the privacy policy.
        // The extra must be present, since equals is called on it.
        if (type.equals("用户")) {
            titleText.setText("用户协议");
            agreementText.setText(R.string.xy_txt);
        } else {
            titleText.setText("隐私政策");
            agreementText.setText(R.string.zc_txt);
        }
       
        backText.setOnClickListener(backListener);
    }
    
    public View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
