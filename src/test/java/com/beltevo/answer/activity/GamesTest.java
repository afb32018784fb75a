/*
 * Robolectric tests that drive the two quiz screens and the leaderboard through their public
 * fields. They tap option images and check which mark images show. They wait with Poll for score
 * changes that arrive after the timer, then inspect the intents that were started and whether each
 * screen is finishing. The practice test plays five rounds. The ladder test answers right once,
 * then wrong, and follows the leaderboard intent that results. The leaderboard test builds the
 * board 200 times to check its ranking rules on each.
 */
package com.beltevo.answer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.beltevo.answer.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The practice game, the ladder game and the leaderboard. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * Returns the drawable resource id that the view's background was created from, read through
     * its Robolectric shadow, so it can be compared with R.drawable constants.
     */
    static int drawable(ImageView view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Taps the option given by letter and checks the marks: right_bg on the answer, wrong_bg on a wrong pick. */
    static void pick(List<ImageView> options, List<ImageView> marks, String answer, int choice) {
        options.get(choice).performClick();
        // Turns the answer letter into an index: for answer "C", 'C' - 'A' gives 2, the third
        // option.
        int right = answer.charAt(0) - 'A';
        assertEquals(View.VISIBLE, marks.get(right).getVisibility());
        assertEquals(R.drawable.right_bg, drawable(marks.get(right)));
        // A right pick has no separate wrong mark to check, because its mark already carries
        // right_bg.
        if (choice != right) {
            assertEquals(R.drawable.wrong_bg, drawable(marks.get(choice)));
        }
    }

    @Test
    public void practiceGameAsksFiveQuestionsAndAddsPoints() throws Exception {
        Game1Activity game = Robolectric.buildActivity(Game1Activity.class).setup().get();
        List<ImageView> options = List.of(game.aImg, game.bImg, game.cImg, game.dImg);
        List<ImageView> marks = List.of(game.aRightImg, game.bRightImg, game.cRightImg, game.dRightImg);
        Set<String> titles = new HashSet<>();
        for (int round = 0; round < 5; round++) {
            String title = game.titleTxt.getText().toString();
            assertTrue(titles.add(title));
            assertEquals(View.GONE, game.aRightImg.getVisibility());
            // Even rounds pick the answer. Odd rounds pick the next option round the four: answer
            // B (index 1) gives 2, and answer D (3) wraps to 0.
            pick(options, marks, game.answerKey, round % 2 == 0 ? game.answerKey.charAt(0) - 'A' : (game.answerKey.charAt(0) - 'A' + 1) % 4);
            // The option two away from the answer is neither the answer nor the earlier pick. Its
            // mark must stay hidden, so taps after the first pick are expected to show nothing.
            int other = (game.answerKey.charAt(0) - 'A' + 2) % 4;
            options.get(other).performClick();
            assertEquals(View.GONE, marks.get(other).getVisibility());
            // The score changes only after the countdown, in a message from another thread, so the
            // test waits with Poll. The old value is copied to a local so that the lambda can
            // capture it.
            int before = game.score;
            Poll.until(() -> game.score != before);
            assertEquals(game.score + "", game.scoreNumTxt.getText().toString());
            // Every round, whether the pick was right or wrong, is expected to add between 90 and
            // 100 points.
            assertTrue(game.score - before >= 90 && game.score - before <= 100);
            // Only the fifth round should leave the practice screen finishing.
            assertEquals(round == 4, game.isFinishing());
        }

        // A fresh game checks that the back text closes the screen without any play.
        Game1Activity another = Robolectric.buildActivity(Game1Activity.class).setup().get();
        another.backTxt.performClick();
        assertTrue(another.isFinishing());
    }

    @Test
    public void ladderGameGoesOnWhileRightThenOpensTheLeaderboard() throws Exception {
        // The phone extra is the name that the leaderboard later shows for the user, and it is
        // expected back there unchanged.
        Intent start = new Intent().putExtra("phone", "我");
        Game2Activity game = Robolectric.buildActivity(Game2Activity.class, start).setup().get();
        List<ImageView> options = List.of(game.aImg, game.bImg, game.cImg, game.dImg);
        List<ImageView> marks = List.of(game.aRightImg, game.bRightImg, game.cRightImg, game.dRightImg);
        String first = game.titleTxt.getText().toString();
        pick(options, marks, game.right, game.right.charAt(0) - 'A');
        // After a right pick, a second tap on another option must not spoil the round: it still
        // scores 90 to 100 and moves on to a new title.
        options.get((game.right.charAt(0) - 'A' + 1) % 4).performClick();
        Poll.until(() -> game.score > 0);
        assertTrue(game.score >= 90 && game.score <= 100);
        assertTrue(!first.equals(game.titleTxt.getText().toString()));

        // An option two away from the answer is always a wrong pick. The game should then end and
        // start the leaderboard, with the score as string extra fsInt and the phone passed
        // through.
        pick(options, marks, game.right, (game.right.charAt(0) - 'A' + 2) % 4);
        Intent board = Poll.until(() -> shadowOf(game).getNextStartedActivity());
        assertEquals(ScrollbackActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(game.score + "", board.getStringExtra("fsInt"));
        assertEquals("我", board.getStringExtra("phone"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void leaderboardRanksTheUserAmongDistinctNames() {
        // The board is built 200 times, with the score alternating between 0 and 500, and every
        // build must pass the same ranking checks.
        for (int run = 0; run < 200; run++) {
            String score = run % 2 == 0 ? "0" : "500";
            Intent result = new Intent().putExtra("fsInt", score).putExtra("phone", "我");
            ScrollbackActivity board = Robolectric.buildActivity(ScrollbackActivity.class, result).setup().get();
            List<String> names = List.of(board.nameText1, board.nameText2, board.nameText3, board.nameText4, board.nameText5, board.nameText6)
                    .stream().map(view -> view.getText().toString()).toList();
            List<Integer> scores = List.of(board.scoreText1, board.scoreText2, board.scoreText3, board.scoreText4, board.scoreText5, board.scoreText6)
                    .stream().map(view -> Integer.parseInt(view.getText().toString())).toList();
            List<Integer> ranks = List.of(board.rankText1, board.rankText2, board.rankText3, board.rankText4, board.rankText5, board.rankText6)
                    .stream().map(view -> Integer.parseInt(view.getText().toString())).toList();
            int user = names.indexOf("我");
            // With score 0 the user is expected in the last of the six rows (index 5). With 500
            // the expected row is userRow, which counts from 1, hence the minus one.
            assertEquals(run % 2 == 0 ? 5 : board.userRow - 1, user);
            assertTrue(ranks.get(0) >= 1);
            assertEquals(board.userRank, (int) ranks.get(user));
            // The six names shown must all differ, the user's included.
            assertEquals(6, new HashSet<>(names).size());
            for (int row = 0; row < 6; row++) {
                // Ranks run one apart from the top row's rank, for example 12, 13 and on to 17.
                assertEquals(ranks.get(0) + row, (int) ranks.get(row));
                int other = scores.get(row);
                // Rows above the user must score strictly more, and rows below no more than the
                // user. Scores never rise going down.
                assertTrue(row < user ? other > scores.get(user) : other <= scores.get(user));
                assertTrue(row == 0 || other <= scores.get(row - 1));
            }
            board.backText.performClick();
            assertTrue(board.isFinishing());
        }
    }
}
