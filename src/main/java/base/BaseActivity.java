package base;

import android.app.Activity;
import android.os.Bundle;

import com.beltevo.answer.R;

/**
 * Superclass of every screen. It loads the question bank that both games read: Game1Activity as
 * questionBank and Game2Activity as questions.
 */
public class BaseActivity extends Activity {
    public String[] questionBank;
    public String[] questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionBank = getResources().getStringArray(R.array.questions);
        questions = questionBank;
    }
}
