/*
 * Serves as the end listener for both progress animations. holder is cast according to kind, so
 * kind 1 must come with a WebViewConfigurator and any other kind with a LoadingHolder, or the cast
 * throws.
 */
package app.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Hides a progress bar when its animation ends with the page fully loaded: kind 1 WebViewConfigurator, kind 0 LoadingHolder. */
public final class AnimatorEndListener extends AnimatorListenerAdapter {

    public final int kind;
    public final Object holder;

    public AnimatorEndListener(int kind, Object holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 1) {
            WebViewConfigurator configurator = (WebViewConfigurator) holder;
            // This checks the last progress the chrome client reported, not the animated value;
            // for example, progress 100 hides the bar, while 80 leaves it showing.
            if (configurator.progress >= 100) {
                configurator.progressBar.setVisibility(View.GONE);
            }
        } else {
            LoadingHolder loading = (LoadingHolder) holder;
            if (loading.progress >= 100) {
                loading.progressBar.setVisibility(View.GONE);
            }
        }
    }
}
