/*
 * Runs a callback with a fixed state object on a java.util.Timer, either once after a delay or
 * repeatedly. The constructor checks its arguments and schedules the task at once through
 * initialize. dispose cancels the timer and drops the task and the timer. The callback runs on the
 * timer's own thread, not on the caller's.
 */
package com.belvovio.metadata.internal.threading.timers;

import com.belvovio.metadata.internal.core.base.shared.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.base.shared.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.core.base.shared.ms.System.Disposable;

import java.util.Timer;
import java.util.TimerTask;

public final class PeriodicTimer implements Disposable {

    private Timer timer;
    private CallbackTask callbackTask;
    private long dueTime = CategoryFunction.ZERO;
    private long period = CategoryFunction.ZERO;
    private boolean disposed = false;


    public PeriodicTimer(final DateValueFunction callback, final Object state, final int dueTime, final int period) {

        initialize(callback, state, dueTime, period);
    }

    /**
     * Throws for a null callback, or for a dueTime or period below CategoryFunction.ZERO, before
     * any timer is created.
     */
    private void initialize(DateValueFunction callback, Object state, long dueTime, long period) {

        if (callback == null) {
            throw new ArgumentException2("callback");
        }

        if (dueTime < CategoryFunction.ZERO) {
            throw new ArgumentOutOfRangeException2("dueTime");
        }

        if (period < CategoryFunction.ZERO) {
            throw new ArgumentOutOfRangeException2("period");
        }

        this.dueTime = dueTime;
        this.period = period;

        // The true argument makes the timer thread a daemon, so a pending schedule does not keep
        // the JVM running.
        timer = new Timer(true);

        callbackTask = new CallbackTask(callback, state);

        // the timer is only started when a dueTime is given
        if (this.dueTime != CategoryFunction.ZERO) {
            // java.util.Timer counts in milliseconds. With no period the callback runs once after
            // dueTime; otherwise it runs after dueTime and then every period milliseconds.
            if (this.period == CategoryFunction.ZERO || this.period == 0) {
                timer.schedule(callbackTask, this.dueTime); // a one-time run only
            }
            else {
                timer.schedule(callbackTask, this.dueTime, this.period); // a recurrent run
            }
        }
    }

    @Override
    public void dispose() {

        // Later calls return here, so the timer is cancelled only once.
        if (disposed)
            return;

        disposed = true;

        timer.cancel();
        callbackTask = null;
        timer = null;

        dueTime = CategoryFunction.ZERO;
        period = CategoryFunction.ZERO;
    }

    // an inner utility class to wrap the callback methods into the TimerTask class
    class CallbackTask extends TimerTask {

        private Object state;
        private DateValueFunction callback;

        CallbackTask(DateValueFunction callback, Object state) {

            this.callback = callback;
            this.state = state;
        }

        @Override
        public void run() {
            callback.invoke(this.state);
        }

        /**
         * clone returns this fresh task, which has the same callback and state but is not yet
         * scheduled, instead of a field copy.
         */
        public CallbackTask copy() {

            return new CallbackTask(callback, state);
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }
    }
}
