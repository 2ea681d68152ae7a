/*
 * Copies each animated integer into a progress bar, choosing the holder type by kind just as
 * AnimatorEndListener does; if kind and holder don't match, the cast throws a ClassCastException.
 */
package app.webview;

import android.animation.ValueAnimator;

/** Moves a progress bar along its animation: kind 1 the WebViewConfigurator's, kind 0 the LoadingHolder's. */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final Object holder;

    public ProgressUpdateListener(int kind, Object holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast expects an ofInt animator, such as the one LoadingHolder.setProgressAnimated
        // builds.
        int value = (Integer) animation.getAnimatedValue();
        if (kind == 1) {
            ((WebViewConfigurator) holder).progressBar.setProgress(value);
        } else {
            ((LoadingHolder) holder).progressBar.setProgress(value);
        }
    }
}
