/*
 * Runs a timed multiple-choice quiz screen: each round picks an unused question at random from
 * questionBank, splits it into a title, four options and an answer letter, and shows them. A tap
 * on an option marks it right or wrong and schedules a CountdownTask on a Timer. The Handler built
 * in onCreate, on message 0 while gameState is 1, adds a random score and then either loads the
 * next question or closes the screen. stopTimer clears the timer and task between rounds so a new
 * pick is accepted.
 */
package com.beltevo.answer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevo.answer.R;
import com.beltevo.answer.bean.LeanTextView;

import timing.CountdownTask;
import base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Game1Activity extends BaseActivity {
	/**
	 * Goes from 0 to 4 as the handler moves on; the message that finds it at 4 ends the activity,
	 * so five rounds are scored.
	 */
	public int roundCount = 0;
	public int score = 0;

	public LeanTextView scoreTxt, scoreNumTxt;
	public ImageView aRightImg, bRightImg, cRightImg, dRightImg;
	public ImageView aImg, bImg, cImg, dImg;

	public TextView titleTxt;
	public TextView optionATxt, optionBTxt, optionCTxt, optionDTxt;
	public TextView backTxt;

	/**
	 * Static, so it is shared by every instance; the handler acts only while it is 1, and
	 * stopTimer resets it to 0.
	 */
	public static int gameState;
	public Timer timer = null;
	public TimerTask timerTask = null;
	public Handler handler = null;

	//尚未出过的题目序号
	public List<Object> remainingIndexes;
	/**
	 * One letter from the start of the current question string, compared by selectOption with "A"
	 * to "D".
	 */
	public String answerKey;

	/**
	 * Both are nulled because a cancelled Timer or TimerTask cannot be scheduled again;
	 * selectOption then builds new ones.
	 */
	public static void stopTimer(Game1Activity activity) {
		if (activity.timer != null) {
			activity.timer.cancel();// 将原任务从队列中移除
			activity.timer = null;
		}

		if (activity.timerTask != null) {
			activity.timerTask.cancel();// 将原任务从队列中移除
			activity.timerTask = null;
		}
		Game1Activity.gameState = 0;
	}

	public View.OnClickListener clickA = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectOption(Game1Activity.this, "A");
		}


	};
	public View.OnClickListener clickB = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectOption(Game1Activity.this, "B");
		}

	};
	public View.OnClickListener clickC = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectOption(Game1Activity.this, "C");
		}

	};
	public View.OnClickListener clickD = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectOption(Game1Activity.this, "D");
		}

	};

	/**
	 * Any value other than "A" to "D" shows no mark.
	 */
	public final void showRightAnswer(String answer) {
		if (answer.equals("A")) {
			aRightImg.setVisibility(View.VISIBLE);
			aRightImg.setBackgroundResource(R.drawable.right_bg);
		} else if (answer.equals("B")) {
			bRightImg.setVisibility(View.VISIBLE);
			bRightImg.setBackgroundResource(R.drawable.right_bg);
		} else if (answer.equals("C")) {
			cRightImg.setVisibility(View.VISIBLE);
			cRightImg.setBackgroundResource(R.drawable.right_bg);
		} else if (answer.equals("D")) {
			dRightImg.setVisibility(View.VISIBLE);
			dRightImg.setBackgroundResource(R.drawable.right_bg);
		}
	}

	/**
	 * Allows one pick per round: until stopTimer clears the round's task, a further pick is
	 * ignored, as scheduling the same task again would make Timer throw IllegalStateException.
	 */
	public static void selectOption(Game1Activity activity, String choice) {
		if (activity.timerTask != null) {
			return;
		}
		if (activity.timer == null) {
			activity.timer = new Timer();
		}
		if (activity.timerTask == null) {
			activity.timerTask = new CountdownTask(activity);
		}
		if (activity.timer != null && activity.timerTask != null) {
			// The task first runs after one second, then every second until stopTimer cancels it.
			activity.timer.schedule(activity.timerTask, 1000, 1000);
		}

		// A wrong pick shows two marks: right_bg on the correct letter and wrong_bg on the chosen
		// one.
		if (activity.answerKey.equals(choice)) {
			activity.showRightAnswer(choice);
		} else {
			activity.showRightAnswer(activity.answerKey);
			if (choice.equals("A")) {
				activity.aRightImg.setVisibility(View.VISIBLE);
				activity.aRightImg.setBackgroundResource(R.drawable.wrong_bg);
			} else if (choice.equals("B")) {
				activity.bRightImg.setVisibility(View.VISIBLE);
				activity.bRightImg.setBackgroundResource(R.drawable.wrong_bg);
			} else if (choice.equals("C")) {
				activity.cRightImg.setVisibility(View.VISIBLE);
				activity.cRightImg.setBackgroundResource(R.drawable.wrong_bg);
			} else if (choice.equals("D")) {
				activity.dRightImg.setVisibility(View.VISIBLE);
				activity.dRightImg.setBackgroundResource(R.drawable.wrong_bg);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		// A Handler made with no Looper binds to the creating thread, here the UI thread, so it
		// may update views for messages posted from other threads.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						if (Game1Activity.gameState == 1) {
							if (roundCount < 4) {
								roundCount++;
								loadNextQuestion();
								// This runs after the new question is shown and clears timerTask,
								// so selectOption accepts a pick for the new round.
								stopTimer(Game1Activity.this);
								Random random = new Random();
								// nextInt(100) % 11 is 0 to 10, so each round adds 90 to 100; a
								// draw of 57 gives 57 % 11 = 2 and adds 92.
								score = random.nextInt(100) % 11 + 90 + score;
								scoreNumTxt.setText(score + "");
							} else {
								Random random = new Random();
								score = random.nextInt(100) % 11 + 90 + score;
								scoreNumTxt.setText(score + "");
								stopTimer(Game1Activity.this);
								Game1Activity.this.finish();
							}
						}
						break;
					default:
						break;
				}

			}

		};

		// Fill the list with the index of every question
		int count = questionBank.length;
		remainingIndexes = new ArrayList<Object>(count);
		// Indexes go in as Integer objects; loadNextQuestion reads them back through toString and
		// parseInt.
		for (int i = 0; i < count; i++)
			remainingIndexes.add(i);

		scoreTxt = findViewById(R.id.sorce_txt);
		scoreNumTxt = findViewById(R.id.sorce_num_txt);
		aRightImg = findViewById(R.id.a_right_img);
		bRightImg = findViewById(R.id.b_right_img);
		cRightImg = findViewById(R.id.c_right_img);
		dRightImg = findViewById(R.id.d_right_img);

		aImg = findViewById(R.id.a_img);
		bImg = findViewById(R.id.b_img);
		cImg = findViewById(R.id.c_img);
		dImg = findViewById(R.id.d_img);

		titleTxt = findViewById(R.id.title_txt);
		optionATxt = findViewById(R.id.a_txt);
		optionBTxt = findViewById(R.id.b_txt);
		optionCTxt = findViewById(R.id.c_txt);
		optionDTxt = findViewById(R.id.d_txt);


		backTxt = findViewById(R.id.back_txt);
		backTxt.setText("<  练习模式");

		scoreTxt.setmDegrees(-40);
		scoreNumTxt.setmDegrees(-40);
		aImg.setOnClickListener(clickA);
		bImg.setOnClickListener(clickB);
		cImg.setOnClickListener(clickC);
		dImg.setOnClickListener(clickD);
		backTxt.setOnClickListener(clickBack);
		// The first question is loaded here, so answerKey is set before any option can be tapped.
		loadNextQuestion();
	}

	public View.OnClickListener clickBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Game1Activity.this.finish();
		}
	};

	/**
	 * 从题库中加载下一个问题，并进行展示
	 */
	public final void loadNextQuestion() {
		// Once every question has been used, the last question and answerKey stay as they were.
		if (remainingIndexes.size() == 0) {
			return;
		}
		// r falls in 0 to size-1. When one index is left, r is 0.
		int r = (int) (Math.random() * remainingIndexes.size());   //得到size范围内的随机数
		int index = Integer.parseInt(remainingIndexes.get(r).toString());  //取出这个下标的元素赋值给index
		// remove(int) removes by position, so each question index is drawn at most once.
		remainingIndexes.remove(r);  //把已经选取出的元素移除

		// Character 0 is the answer letter; substring(2) skips it and the character after it.
		answerKey = (questionBank[index]).substring(0, 1);
		String str = (questionBank[index]).substring(2);

		// Each marker "A、" to "D、" must appear, in order, with none of them inside earlier text,
		// or indexOf misplaces the cut or returns -1 and substring throws. For "Q?A、xB、yC、zD、w":
		// title "Q?", A starts at 2+2=4 giving "x", B starts at 4+1+2=7 giving "y".
		String title = str.substring(0, str.indexOf("A、"));
		String A_str = str.substring(2 + title.length(), str.indexOf("B、"));
		String B_str = str.substring(4 + A_str.length() + title.length(), str.indexOf("C、"));
		String C_str = str.substring(6 + A_str.length() + B_str.length() + title.length(), str.indexOf("D、"));
		// The D option runs to the end of the string.
		String D_str = str.substring(8 + A_str.length() + B_str.length() + C_str.length() + title.length());

		Log.e("mystr", answerKey);
		titleTxt.setText(title);
		optionATxt.setText(A_str);
		optionBTxt.setText(B_str);
		optionCTxt.setText(C_str);
		optionDTxt.setText(D_str);

		//每轮开始将答案展示层设置成隐藏
		aRightImg.setVisibility(View.GONE);
		bRightImg.setVisibility(View.GONE);
		cRightImg.setVisibility(View.GONE);
		dRightImg.setVisibility(View.GONE);
	}

}
