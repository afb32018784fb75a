/*
 * Runs a timed multiple-choice quiz. Each question string from questionBank is split into a title,
 * four options and a one-letter answer, and no question is shown twice. A tap on one of the four
 * option images marks the result with right or wrong icons and starts a one-second Timer running
 * CountdownTask2. The main-thread handler acts on message 0 once the static countdown reads 1.
 * After a correct answer it adds 90 to 100 points and loads the next question; after a wrong one
 * it opens ScrollbackActivity with the phone number and score.
 */
package com.beltevo.answer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevo.answer.R;
import com.beltevo.answer.bean.LeanTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import base.BaseActivity;
import tasks.CountdownTask2;

/**
 * 答题界面
 */
public class Game2Activity extends BaseActivity {

    public TextView backTxt; //返回
    public LeanTextView scoreLabel; //分数
    /**
     * Static, so every instance of this screen shares it; the handler acts only when it equals 1,
     * and timerStop sets it back to 0.
     */
    public static int countdown; //计时
    public LeanTextView scoreNum; //分数
    public int score=0;
    public ImageView aRightImg,bRightImg,cRightImg,dRightImg; //正确，错误图片
    public ImageView aImg,bImg,cImg,dImg; //选项图
    public TextView titleTxt,optionATxt,optionBTxt,optionCTxt,optionDTxt;
    public String right; //正确答案
    /**
     * Holds Integer positions 0 to questionBank.length-1, and loadQuestion removes each one it
     * uses, so no question repeats in a run.
     */
    public List remainingIndexes; //未出过的题目序号
    public String userPhone;
    public Timer timer=null;
    /**
     * Non-null from the first tap until timerStop runs, and chooseOption checks this to block
     * further taps.
     */
    public TimerTask task = null;
    public Handler handler = null;
    /**
     * Set on a wrong tap and never cleared here, so the game ends at the next handled tick.
     */
    public boolean answeredWrong=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // Built in onCreate on the main thread, so its messages are handled there and it may
        // update the views.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Acts only on message 0 when the static countdown equals 1. After a wrong answer
                // the game ends and goes to ScrollbackActivity. Otherwise the score
                // grows and the next question loads.
                if (msg.what == 0 && countdown == 1) {
                    if(answeredWrong){
                        // Cancels the timer before leaving, so no more ticks reach this finishing
                        // screen.
                        timerStop(Game2Activity.this);
                        Intent intent = new Intent(Game2Activity.this,ScrollbackActivity.class);
                        intent.putExtra("phone",userPhone);
                        // Passes the score as shown on screen, as a string, rather than the int
                        // field.
                        intent.putExtra("fsInt",scoreNum.getText().toString());
                        startActivity(intent);
                        Game2Activity.this.finish ();
                    }else{
                        Random random=new Random();
                        // nextInt(100) gives 0 to 99 and %11 maps that to 0 to 10, so each right
                        // answer adds 90 to 100; for example 57 % 11 = 2 gives 92.
                        score+= random.nextInt(100)%11+90;
                        scoreNum.setText(""+score);
                        // The new question hides the icons before timerStop clears the task, and
                        // after that a tap is accepted again.
                        loadQuestion();
                        timerStop(Game2Activity.this);
                    }

                }
            }
        };

        // The phone number is only carried through to ScrollbackActivity when the game ends.
        userPhone =getIntent().getStringExtra("phone");
        int length = questionBank.length;
        // Fills the pool with every question index before the loadQuestion call at the end of
        // onCreate reads it.
        remainingIndexes = new ArrayList(length);
        for (int i = 0; i < length; i++) {
            remainingIndexes.add(Integer.valueOf(i));
        }
        backTxt= findViewById(R.id.back_txt);
        scoreLabel= findViewById(R.id.sorce_txt);
        scoreNum= findViewById(R.id.sorce_num_txt);

        aRightImg= findViewById(R.id.a_right_img);
        bRightImg= findViewById(R.id.b_right_img);
        cRightImg= findViewById(R.id.c_right_img);
        dRightImg= findViewById(R.id.d_right_img);

        aImg= findViewById(R.id.a_img);
        bImg= findViewById(R.id.b_img);
        cImg= findViewById(R.id.c_img);
        dImg= findViewById(R.id.d_img);

        titleTxt= findViewById(R.id.title_txt);
        optionATxt= findViewById(R.id.a_txt);
        optionBTxt= findViewById(R.id.b_txt);
        optionCTxt= findViewById(R.id.c_txt);
        optionDTxt= findViewById(R.id.d_txt);

        backTxt.setText("<  天梯模式");
        //设置分数旋转角度
        scoreLabel.setmDegrees(-40);
        scoreNum.setmDegrees(-40);
        aImg.setOnClickListener(optionAListener);
        bImg.setOnClickListener(optionBListener);
        cImg.setOnClickListener(optionCListener);
        dImg.setOnClickListener(optionDListener);
        backTxt.setOnClickListener(backListener);
        loadQuestion();
    }


    /**
     * Each of the four listeners passes its fixed letter, and chooseOption compares that letter
     * with right.
     */
    public View.OnClickListener optionAListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Game2Activity.chooseOption(Game2Activity.this, "A");
        }
    };

    public View.OnClickListener optionBListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Game2Activity.chooseOption(Game2Activity.this, "B");
        }
    };

    public View.OnClickListener optionCListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Game2Activity.chooseOption(Game2Activity.this, "C");
        }
    };

    public View.OnClickListener optionDListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Game2Activity.chooseOption(Game2Activity.this, "D");
        }
    };


    /**
     * 选择选项
     * @param game
     * @param optionStr
     */
    public static void chooseOption(Game2Activity game, String optionStr){
        // Timer and task are created lazily on the first tap after a stop. The first tick comes
        // 1000 ms later, then one every 1000 ms. Until timerStop clears the task, a further tap is
        // ignored, as scheduling the same task again would make Timer throw.
        if(game.task!=null)return;
        if(game.timer==null)game.timer = new Timer();
        if(game.task==null)game.task = new CountdownTask2(game);
        if(game.timer!=null&&game.task!=null)game.timer.schedule(game.task, 1000, 1000);
        if (game.right.equals(optionStr)) {//正确
             game.highlightRight(optionStr);//正确提示
        } else {//错误
            // The correct option is marked first, then the tapped option gets wrong_bg on its own
            // icon.
            game.highlightRight(game.right);
            if(optionStr.equals("A")){
                game.aRightImg.setVisibility(View.VISIBLE);
                game.aRightImg.setBackgroundResource(R.drawable.wrong_bg);
            }else  if(optionStr.equals("B")){
                game.bRightImg.setVisibility(View.VISIBLE);
                game.bRightImg.setBackgroundResource(R.drawable.wrong_bg);
            }else  if(optionStr.equals("C")){
                game.cRightImg.setVisibility(View.VISIBLE);
                game.cRightImg.setBackgroundResource(R.drawable.wrong_bg);
            }else  if(optionStr.equals("D")){
                game.dRightImg.setVisibility(View.VISIBLE);
                game.dRightImg.setBackgroundResource(R.drawable.wrong_bg);
            }
            // The handler reads this at the next countdown tick equal to 1 and ends the game
            // instead of moving on.
            game.answeredWrong=true;
        }


    }

    /**返回上个页面*/
    public View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes this screen without starting another.
            Game2Activity.this.finish ();
        }
    };


    public final void loadQuestion(){
        // With the pool empty nothing changes, and the last question, its answer and its icons
        // stay as they were.
        if(remainingIndexes.size()==0)return;
        //随机数分布在[0,n)之间，并转换为int
        int random = (int) (Math.random() * remainingIndexes.size());
        // The raw list holds Integers, read back through their text; remove below takes an int, so
        // it drops the entry at the picked position rather than by value.
        int order = Integer.parseInt(remainingIndexes.get(random).toString());
        remainingIndexes.remove(random);
        //取得答案
        right= questionBank[order].substring(0, 1);
        // Each entry is read as the answer letter, one skipped character, then the title and the
        // options, each option led by a two-character marker A、 to D、. indexOf finds the first
        // marker, and each option starts after the title, the earlier options and their markers.
        // For example "B:1+1=?A、1B、2C、3D、4" gives right "B" and title "1+1=?" (length 5). Option A
        // starts at 7 and is "1", B at 5+4+1 = 10 is "2", C at 5+6+1+1 = 13 is "3", and D at 5+8+3
        // = 16 is "4".
        String text=questionBank[order].substring(2);
        //取title
        String title=text.substring(0, text.indexOf("A、"));
        //取A选项
        String optionA=text.substring(title.length()+2, text.indexOf("B、"));
        //取B选项
        String optionB=text.substring(title.length()+4+optionA.length(), text.indexOf("C、"));
        //取c选项
        String optionC=text.substring(title.length()+6+optionA.length()+optionB.length(), text.indexOf("D、"));
        //取D选项
        String optionD=text.substring(title.length()+8+optionA.length()+optionB.length()+optionC.length());

        Log.e("mystr",right);
        titleTxt.setText(title);//题目描述
        optionATxt.setText(optionA);
        optionBTxt.setText(optionB);
        optionCTxt.setText(optionC);
        optionDTxt.setText(optionD);
        //隐藏对错图标
        aRightImg.setVisibility(View.GONE);
        bRightImg.setVisibility(View.GONE);
        cRightImg.setVisibility(View.GONE);
        dRightImg.setVisibility(View.GONE);

    }

    /**
     * Shows the right_bg icon over the given letter, and any other string shows nothing.
     * chooseOption calls it with the true answer on both branches.
     */
    public final void highlightRight(String answer){
        if(answer.equals("A")){
            aRightImg.setVisibility(View.VISIBLE);
            aRightImg.setBackgroundResource(R.drawable.right_bg);
        }else  if(answer.equals("B")){
            bRightImg.setVisibility(View.VISIBLE);
            bRightImg.setBackgroundResource(R.drawable.right_bg);
        }else  if(answer.equals("C")){
            cRightImg.setVisibility(View.VISIBLE);
            cRightImg.setBackgroundResource(R.drawable.right_bg);
        }else  if(answer.equals("D")){
            dRightImg.setVisibility(View.VISIBLE);
            dRightImg.setBackgroundResource(R.drawable.right_bg);
        }
    }

    /**
     * Cancels and nulls both the Timer and the task, since a cancelled Timer cannot schedule again
     * and chooseOption takes a null task to mean a new tap may start. Resetting countdown to 0
     * keeps the handler from acting on the value 1 again.
     */
    public static void timerStop(Game2Activity game){
        if (game.timer != null) {
            game.timer.cancel();
            game.timer = null;
        }
        if (game.task != null) {
            game.task.cancel();
            game.task = null;
        }
        countdown=0;
    }


}
