/*
 * Runs a TimerCallback with a fixed state object on a daemon java.util.Timer thread, either once
 * after a delay or repeatedly at a period. initialize validates the arguments and schedules the
 * first run. change validates again, replaces the java.util.Timer and schedules a fresh copy of
 * the task. After dispose, change returns false. Due time and period are in milliseconds, and
 * Timeout.Infinite (-1) means never start or never repeat.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.TimeSpan;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Disposable;

import java.util.TimerTask;

public final class Timer implements Disposable
{
    /**
     * Replaced on every reschedule because a cancelled java.util.Timer accepts no new tasks; null
     * after dispose.
     */
    private java.util.Timer timer;
    /**
     * Holds the callback and state; reschedule cancels it and schedules copies, since a TimerTask
     * that has been scheduled or cancelled cannot be scheduled again.
     */
    private CallbackTimerTask task;
    private long dueTime = Timeout.Infinite;
    private long period = Timeout.Infinite;
    /**
     * Once true, change returns false without touching the timer, and dispose returns at once.
     */
    private boolean disposed = false;

    // Largest due time or period accepted by change.
    private static final long maxDueTime = (long) Integer.MAX_VALUE * 2;

    public Timer(TimerCallback timerCallback, Object object, int dueTime, int period)
    {
        initialize(timerCallback, object, dueTime, period);
    }

    public Timer(TimerCallback timerCallback, Object object, long dueTime, long period)
    {
        initialize(timerCallback, object, dueTime, period);
    }

    public Timer(TimerCallback timerCallback, Object object, TimeSpan dueTime, TimeSpan period)
    {
        // The TimeSpan millisecond values are cast to long, so they follow the same -1-or-more
        // rule as the numeric overloads.
        initialize(timerCallback, object, (long) dueTime.getMilliseconds(), (long) period.getMilliseconds());
    }

    public Timer(TimerCallback timerCallback)
    {
        // Passes the Timer itself as callback state and schedules nothing, so no run happens until
        // change sets a due time.
        initialize(timerCallback, this, Timeout.Infinite, Timeout.Infinite);
    }

    /* **********************
     * Initialize the Timer
     * **********************/
    private void initialize(TimerCallback timerCallback, Object object, long dueTime, long period)
    {
        if (timerCallback == null)
            throw new ArgumentNullException("callback");

        // -1 (Timeout.Infinite) is the only negative value allowed; e.g. -2 throws, while -1 and 0
        // pass.
        if (dueTime < Timeout.Infinite)
            throw new ArgumentOutOfRangeException("dueTime");

        if (period < Timeout.Infinite)
            throw new ArgumentOutOfRangeException("period");

        this.dueTime = dueTime;
        this.period = period;

        // true makes the timer thread a daemon, so a pending timer does not keep the JVM alive.
        timer = new java.util.Timer(true);

        task = new CallbackTimerTask(timerCallback, object);
        if (this.dueTime != Timeout.Infinite)
        {
            // java.util.Timer rejects a period of 0 or less, so Infinite and 0 both mean one run
            // after dueTime; e.g. (500, 0) fires once at 500 ms, while (500, 1000) fires at 500 ms
            // and then repeats.
            if ((this.period == Timeout.Infinite) || this.period == 0)
                timer.schedule(task, this.dueTime);
            else
            {
                // java.util.Timer.schedule with a period is fixed-delay: each run is timed from
                // the actual start of the previous one.
                timer.schedule(task, this.dueTime, this.period);
            }
        }
    }

    /* **********************
     * Change
     * **********************/
    public boolean change(int dueTime, int period)
    {
        // The int values widen to long, so this overload can never exceed maxDueTime.
        return reschedule((long) dueTime, (long) period);
    }

    public boolean change(TimeSpan dueTime, TimeSpan period)
    {
        return reschedule((long) dueTime.getMilliseconds(), (long) period.getMilliseconds());
    }

    /* **********************
     * Dispose
     * **********************/
    @Override
    public void dispose()
    {
        // Repeated calls do nothing.
        if (disposed)
            return;
        disposed = true;
        // Cancelling the java.util.Timer discards its scheduled tasks and ends its thread; a run
        // already in progress still finishes.
        timer.cancel();
        task = null;
        timer = null;
        dueTime = Timeout.Infinite;
        period = Timeout.Infinite;
    }

    /* **********************
     * Change
     * **********************/
    public boolean change(long dueTime, long period)
    {
        return reschedule(dueTime, period);
    }

    private boolean reschedule(long dueTime, long period)
    {
        // All argument checks come before the disposed check, so bad values throw even on a
        // disposed timer.
        if (dueTime > maxDueTime)
            throw new ArgumentOutOfRangeException("dueTime", "Due time too large");

        if (period > maxDueTime)
            throw new ArgumentOutOfRangeException("period", "Period too large");

        if (dueTime < Timeout.Infinite)
            throw new ArgumentOutOfRangeException("dueTime");

        if (period < Timeout.Infinite)
            throw new ArgumentOutOfRangeException("period");

        // A disposed timer has no java.util.Timer to replace, so it reports that nothing was
        // applied.
        if (disposed)
            return false;
        this.dueTime = dueTime;
        this.period = period;

        // The old timer and the original task are both cancelled before the new daemon timer is
        // built, so the old schedule cannot fire alongside the new one.
        timer.cancel();
        task.cancel();
        timer = new java.util.Timer(true);
        if (this.dueTime != Timeout.Infinite)
        {
            if ((this.period == Timeout.Infinite) || this.period == 0)
                timer.schedule(task.copy(), this.dueTime);
            else
            {
                timer.schedule(task.copy(), this.dueTime, this.period);
            }
        }
        // true also covers a due time of Infinite, where nothing is scheduled.
        return true;
    }

    /* **********************
     * Dispose(WaitHandle)
     * **********************/
    public boolean dispose(WaitHandle waitHandle)
    {
        if (waitHandle == null)
            throw new ArgumentNullException("notifyObject");

        // A null handle throws before the timer is disposed. The handle is set only after dispose,
        // so its waiter wakes with the timer already cancelled. It must be an EventWaitHandle, or
        // the cast throws ClassCastException.
        dispose();

        ((EventWaitHandle) waitHandle).set();

        return true;
    }

    /**
     * Adapts a TimerCallback and its state to java.util.TimerTask; run invokes the callback on the
     * timer's thread with the stored state.
     */
    class CallbackTimerTask extends TimerTask
    {
        private Object state;
        private TimerCallback callback;

        CallbackTimerTask(TimerCallback callback, Object state)
        {
            this.callback = callback;
            this.state = state;
        }

        @Override
        public void run()
        {
            callback.invoke(state);
        }

        /**
         * Builds a new, never-scheduled task with the same callback and state, which reschedule
         * needs because a TimerTask can be scheduled only once.
         */
        public CallbackTimerTask copy()
        {
            return new CallbackTimerTask(this.callback, this.state);
        }

        @Override
        public Object clone() throws CloneNotSupportedException
        {
            // Returns a copy instead of a field-by-field clone, so the result is also unscheduled.
            return copy();
        }
    }
}
