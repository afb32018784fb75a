/*
 * Shows an invented six-row score ranking with the user, labelled by phone number, placed among
 * made-up players. onCreate reads the score and phone from the launching Intent and draws a random
 * rank and row. It then takes one of six branches that fill every row through the showRowN
 * setters, with names from pickNickname and scores from randomBetween. remainingIndexes is the
 * state these share: onCreate rebuilds it and each pickNickname call removes one entry, so no name
 * repeats on a screen. The back text closes the screen.
 */
package com.beltevo.answer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import base.BaseActivity;

import com.beltevo.answer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Builds a six-row leaderboard around the user's score. The user sits at row userRow (1 to 6),
 * and every other row gets an unused nickname and a random score.
 */
public class ScrollbackActivity extends BaseActivity {
    /**
     * Pool of positions into nicknames not yet shown on this screen. It holds boxed Integers in a
     * raw List, which is why pickNickname reads entries back through toString and parseInt.
     */
    public List remainingIndexes;
    /**
     * Eleven names against at most five draws per screen, so the pool never runs out within one
     * onCreate. Some entries carry a trailing space, which is displayed as is.
     */
    public String[] nicknames = {
            "旧巷里的少女 ","青春永不言弃","月冷绰影斜 ","他们叫我丞 ","放肆的沉沦","一季烟雨凉","神回复 ","一战到底","栀夏","藏进你心里","浮云过影 "
    };
    
    public TextView backText;
    public TextView nameText1;
    public TextView scoreText1;
    public TextView rankText1;
    public TextView nameText2;
    public TextView scoreText2;
    public TextView rankText2;
    public TextView nameText3;
    public TextView scoreText3;
    public TextView rankText3;
    public TextView nameText4;
    public TextView scoreText4;
    public TextView rankText4;
    public TextView nameText5;
    public TextView scoreText5;
    public TextView rankText5;
    public TextView nameText6;
    public TextView scoreText6;
    public TextView rankText6;
    /**
     * Shown as the user's own name in the user's row.
     */
    public String phone;
    /**
     * The user's score from the fsInt extra; every invented score is placed relative to it.
     */
    public int score;
    public int userRank;
    public int userRow;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrollback_);
        Intent intent = getIntent();
        // The fsInt extra must be a decimal integer string; if it is absent or not numeric,
        // parseInt throws NumberFormatException and the screen fails to open.
        score = Integer.parseInt(intent.getStringExtra("fsInt"));
        phone = intent.getStringExtra("phone");

        int length = nicknames.length;
        // Rebuilt on every onCreate with 0 to 10, one index per name, so each screen starts from
        // the full pool.
        remainingIndexes = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            remainingIndexes.add(i);
        }

        Random random = new Random();
        // Gives the user's rank in 1..100; nextInt(100) is already 0..99, so the % 100 leaves it
        // unchanged. Rows above show userRank-1, userRank-2 and so on, rows below userRank+1
        // upward, so userRank is raised to at least userRow below, keeping the top rank at 1 or
        // more.
        userRank = random.nextInt(100) % (100) + 1;
        // Row 1 to 6 where the user appears; nextInt(6) gives 0..5 and the + 1 shifts it.
        userRow = random.nextInt(6) % 6 + 1;
        Log.e("djInt",userRow+"");
        //原始分数为零时，用户排在榜单最后一行
        if (score == 0) {
            userRow = 6;
        }
        // Example: userRank 3 with userRow 5 becomes 5, so the rows above read 1 to 4 instead of
        // -1 to 2.
        userRank = Math.max(userRank, userRow);
        
        backText = findViewById(R.id.back_txt);
        nameText1 = findViewById(R.id.idname1_txt);
        nameText2 = findViewById(R.id.idname2_txt);
        nameText3 = findViewById(R.id.idname3_txt);
        nameText4 = findViewById(R.id.idname4_txt);
        nameText5 = findViewById(R.id.idname5_txt);
        nameText6 = findViewById(R.id.idname6_txt);
        scoreText1 = findViewById(R.id.fraction1_txt);
        scoreText2 = findViewById(R.id.fraction2_txt);
        scoreText3 = findViewById(R.id.fraction3_txt);
        scoreText4 = findViewById(R.id.fraction4_txt);
        scoreText5 = findViewById(R.id.fraction5_txt);
        scoreText6 = findViewById(R.id.fraction6_txt);
        rankText1 = findViewById(R.id.number1_txt);
        rankText2 = findViewById(R.id.number2_txt);
        rankText3 = findViewById(R.id.number3_txt);
        rankText4 = findViewById(R.id.number4_txt);
        rankText5 = findViewById(R.id.number5_txt);
        rankText6 = findViewById(R.id.number6_txt);
        backText.setText("< 战绩排行");

        // In each branch, rows above the user get scores in bands of about 100 above score,
        // nearest band first from the bottom up. Rows below get bands under score. Example with
        // userRow 3, score 500 and userRank 40: row 1 is rank 38 with 600..700, row 2 is rank 39
        // with 510..600, the user is rank 40, and rows 4 to 6 are ranks 41 to 43.
        if (userRow == 1) {
            //用户前无人
            // When the user is on the first row, the random rank is replaced by 1 so the ranks
            // below run 2 to 6.
            userRank = 1;
            showRow1(phone, score, userRank);
            String nameTemp = pickNickname();
            // Bands below the user are 20 wide and may include score itself, so a neighbour can
            // tie the user. Example with score 500: row 2 gets 480..500, row 3 460..480, and row 6
            // only 410..420.
            int scoreTemp = randomBetween((score), (score) - 20);
            showRow2(nameTemp, scoreTemp, userRank + 1);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) - 20, (score) - 40);
            showRow3(nameTemp, scoreTemp, userRank + 2);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) - 40, (score) - 60);
            showRow4(nameTemp, scoreTemp, userRank + 3);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) - 60, (score) - 80);
            showRow5(nameTemp, scoreTemp, userRank + 4);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) - 80, (score) - 90);
            showRow6(nameTemp, scoreTemp, userRank + 5);
        } else if (userRow == 2) {
            //用户前有1人
            String nameTemp = pickNickname();
            // With one row above, that row gets score+10..score+90, for example 510..590 for score
            // 500, so it is always strictly above the user.
            int scoreTemp = randomBetween((score) + 90, (score) + 10);
            showRow1(nameTemp, scoreTemp, userRank - 1);
            showRow2(phone, score, userRank);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score), (score) - 20);
            showRow3(nameTemp, scoreTemp, userRank + 1);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) - 20, (score) - 40);
            showRow4(nameTemp, scoreTemp, userRank + 2);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) - 40, (score) - 60);
            showRow5(nameTemp, scoreTemp, userRank + 3);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) - 60, (score) - 80);
            showRow6(nameTemp, scoreTemp, userRank + 4);
        } else if (userRow == 3) {
            //用户前有2人
            String nameTemp = pickNickname();
            int scoreTemp = randomBetween((score) + 200, (score) + 100);
            showRow1(nameTemp, scoreTemp, userRank - 2);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) + 100, (score) + 10);
            showRow2(nameTemp, scoreTemp, userRank - 1);
            showRow3(phone, score, userRank);
            nameTemp = pickNickname();
            // Here the first row below takes a 40-wide band, score-40..score, not the 20-wide
            // bands of the row 1 and row 2 branches.
            scoreTemp = randomBetween((score), (score) - 40);
            showRow4(nameTemp, scoreTemp, userRank + 1);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) - 40, (score) - 60);
            showRow5(nameTemp, scoreTemp, userRank + 2);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) - 60, (score) - 80);
            showRow6(nameTemp, scoreTemp, userRank + 3);
        } else if (userRow == 4) {
            //用户前有3人
            String nameTemp = pickNickname();
            // Bands meet at their edges, and score+200 lies in both the row 1 and row 2 ranges, so
            // two neighbouring invented rows can show the same score.
            int scoreTemp = randomBetween((score) + 300, (score) + 200);
            showRow1(nameTemp, scoreTemp, userRank - 3);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) + 200, (score) + 100);
            showRow2(nameTemp, scoreTemp, userRank - 2);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) + 100, (score) + 10);
            showRow3(nameTemp, scoreTemp, userRank - 1);
            showRow4(phone, score, userRank);
            nameTemp = pickNickname();
            // The single row below the user takes a 60-wide band, score-60..score.
            scoreTemp = randomBetween((score), (score) - 60);
            showRow5(nameTemp, scoreTemp, userRank + 1);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) - 60, (score) - 80);
            showRow6(nameTemp, scoreTemp, userRank + 2);
        } else if (userRow == 5) {
            //用户前有4人
            String nameTemp = pickNickname();
            int scoreTemp = randomBetween((score) + 400, (score) + 300);
            showRow1(nameTemp, scoreTemp, userRank - 4);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) + 300, (score) + 200);
            showRow2(nameTemp, scoreTemp, userRank - 3);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) + 200, (score) + 100);
            showRow3(nameTemp, scoreTemp, userRank - 2);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) + 100, (score) + 10);
            showRow4(nameTemp, scoreTemp, userRank - 1);
            showRow5(phone, score, userRank);
            nameTemp = pickNickname();
            // With one row below, it takes score-80..score-20, so it is always at least 20 under
            // the user.
            scoreTemp = randomBetween((score) - 20, (score) - 80);
            showRow6(nameTemp, scoreTemp, userRank + 1);
        } else if (userRow == 6) {
            //用户前有5人
            String nameTemp = pickNickname();
            // Five rows above reach up to score+500. A score of 0 always lands in this branch, and
            // then the rows read 400..500 on row 1 down to 10..100 on row 5.
            int scoreTemp = randomBetween((score) + 500, (score) + 400);
            showRow1(nameTemp, scoreTemp, userRank - 5);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) + 400, (score) + 300);
            showRow2(nameTemp, scoreTemp, userRank - 4);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) + 300, (score) + 200);
            showRow3(nameTemp, scoreTemp, userRank - 3);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) + 200, (score) + 100);
            showRow4(nameTemp, scoreTemp, userRank - 2);
            nameTemp = pickNickname();
            scoreTemp = randomBetween((score) + 100, (score) + 10);
            showRow5(nameTemp, scoreTemp, userRank - 1);
            showRow6(phone, score, userRank);
        }
        backText.setOnClickListener(backListener);
    }
    
    /**
     * Shared click handler that closes the ranking and returns to the screen below it in the back
     * stack.
     */
    public View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    
    /**
     * Each showRowN writes one row's three views. Score and rank become text through string
     * concatenation, so setText gets a CharSequence and not an int resource id.
     */
    public final void showRow6(String name, int score, int rank) {
        nameText6.setText(name);
        scoreText6.setText(score + "");
        rankText6.setText(rank + "");
    }
    
    public final void showRow5(String name, int score, int rank) {
        nameText5.setText(name);
        scoreText5.setText(score + "");
        rankText5.setText(rank + "");
    }
    
    public final void showRow4(String name, int score, int rank) {
        nameText4.setText(name);
        scoreText4.setText(score + "");
        rankText4.setText(rank + "");
    }
    
    public final void showRow3(String name, int score, int rank) {
        nameText3.setText(name);
        scoreText3.setText(score + "");
        rankText3.setText(rank + "");
    }
    
    public final void showRow2(String name, int score, int rank) {
        nameText2.setText(name);
        scoreText2.setText(score + "");
        rankText2.setText(rank + "");
    }
    
    public final void showRow1(String name, int score, int rank) {
        nameText1.setText(name);
        scoreText1.setText(score + "");
        rankText1.setText(rank + "");
    }
    
    
    //随机数
    public final int randomBetween(int max, int min) {
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }
    
    public final String pickNickname() {
        // Math.random() is in [0, 1), so the product floors to 0..size-1. On an empty pool the
        // index is 0 and get throws IndexOutOfBoundsException.
        int index = (int) (Math.random() * remainingIndexes.size());
        int nameIndex = Integer.parseInt(remainingIndexes.get(index).toString());
        // remove(int) drops the entry at that position, not the matching value, so the name just
        // used leaves the pool and cannot be drawn again on this screen.
        remainingIndexes.remove(index);
        return nicknames[nameIndex];
    }
}
