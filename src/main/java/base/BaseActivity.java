/*
 * Every screen that extends this class gets the question bank, which onCreate reads once from the
 * questions string array resource. Subclasses can use it only after calling super.onCreate.
 */
package base;

import android.app.Activity;
import android.os.Bundle;

import com.beltevo.answer.R;

/**
 * Superclass of every screen. It loads the question bank that both games read.
 */
public class BaseActivity extends Activity {
    public String[] questionBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionBank = getResources().getStringArray(R.array.questions);
    }
}
