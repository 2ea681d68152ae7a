/*
 * Extends the platform CountDownTimer, so onTick and onFinish run on the looper of the thread that
 * created the timer.
 */
package app.browser;

import android.os.CountDownTimer;
import android.view.View;

import app.browser2.BrowserActivity;

/** The start page's countdown (kind 0), then the home page; kind 1 only waits, then opens the home page. */
public final class SplashCountdown extends CountDownTimer {

    public final BrowserActivity activity;
    public final int kind;

    public SplashCountdown(BrowserActivity activity, long millis, long interval, int kind) {
        super(millis, interval);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onTick(long millisLeft) {
        if (kind == 0 && activity.countdownText != null) {
            // Rounds the remaining time up to whole seconds: 2400 ms shows 3 and 1000 ms shows 1,
            // so the label never reads 0 while time remains.
            activity.countdownText.setText(String.valueOf((millisLeft + 999) / 1000));
        }
    }

    @Override
    public void onFinish() {
        // Kind 0 loads the home page only if startPageLayout is still visible when time runs out;
        // kind 1 always loads it.
        if (kind != 0 || activity.startPageLayout.getVisibility() == View.VISIBLE) {
            activity.loadHomePage();
        }
    }
}
