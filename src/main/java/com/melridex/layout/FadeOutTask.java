/*
 * Counts time on a background thread and fades the indicator out once the count reaches its
 * fadeOutDuration. Each loop sleeps 1 ms and then increments elapsed under the task's lock, so one
 * step takes at least a millisecond. resetElapsed takes the same lock and restarts the count,
 * which postpones the fade while the task runs. After the loop ends, onPostExecute runs on the UI
 * thread, loads the platform fade_out animation, attaches the indicator's animation listener and
 * starts it.
 */
package com.melridex.layout;

import android.os.AsyncTask;
import android.view.animation.AnimationUtils;

final class FadeOutTask extends AsyncTask {
    private int elapsed;
    final CircleFlowIndicator indicator;
    boolean running;

    private FadeOutTask(CircleFlowIndicator circleFlowIndicator) {
        this.elapsed = 0;
        this.running = true;
        this.indicator = circleFlowIndicator;
    }

    /**
     * The byte argument is ignored; this constructor only exposes the private one to the package.
     */
    FadeOutTask(CircleFlowIndicator circleFlowIndicator, byte b) {
        this(circleFlowIndicator);
    }

    private Void countDown() {
        while (this.running) {
            try {
                Thread.sleep(1L);
                synchronized (this) {
                    this.elapsed++;
                    if (this.elapsed == this.indicator.fadeOutDuration) {
                        this.running = false;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final synchronized void resetElapsed() {
        this.elapsed = 0;
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] params) {
        return countDown();
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object result) {
        this.indicator.fadeAnimation = AnimationUtils.loadAnimation(this.indicator.getContext(), android.R.anim.fade_out);
        this.indicator.fadeAnimation.setAnimationListener(this.indicator.animationListener);
        this.indicator.startAnimation(this.indicator.fadeAnimation);
    }
}
