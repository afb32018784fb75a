/*
 * A timer task: each run raises Game1Activity's static gameState, which every instance shares, by
 * one. It then posts empty message 0 to the given activity's handler, which acts on it in its own
 * thread.
 */
package timing;

import com.beltevo.answer.activity.Game1Activity;

import java.util.TimerTask;

/**
 * Ticks once a second after a pick in Game1Activity: it counts gameState up and sends message 0,
 * which the game's handler acts on when gameState is 1.
 */
public class CountdownTask extends TimerTask {
    public Game1Activity activity;

    public CountdownTask(Game1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Game1Activity.gameState++;
        activity.handler.sendEmptyMessage(0);
    }
}
