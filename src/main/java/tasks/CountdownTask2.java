/*
 * A timer task: each run raises Game2Activity's static countdown, which all instances share, by
 * one. It then posts empty message 0 to the given game's handler, so the reaction runs on that
 * handler's thread.
 */
package tasks;

import com.beltevo.answer.activity.Game2Activity;

import java.util.TimerTask;

/**
 * Ticks once a second after a pick in Game2Activity: it counts countdown up and sends message 0,
 * which the game's handler acts on when countdown is 1.
 */
public class CountdownTask2 extends TimerTask {
    public Game2Activity game;

    public CountdownTask2(Game2Activity game) {
        this.game = game;
    }

    @Override
    public void run() {
        Game2Activity.countdown++;
        game.handler.sendEmptyMessage(0);
    }
}
