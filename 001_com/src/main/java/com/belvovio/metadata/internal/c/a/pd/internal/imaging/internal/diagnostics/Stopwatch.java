/*
 * Measures elapsed time in ticks read from DateTimeValue.now. Each finished running interval is
 * added to elapsedTicks, and while the watch runs the open interval is added live. start and stop
 * ignore calls that would not change the state. reset clears the total and stops the watch, and
 * restart zeroes and starts in one step.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PropertyCollection;

public class Stopwatch {
    /**
     * Ten million ticks per second makes one tick 100 nanoseconds.
     */
    public static final long TICKS_PER_SECOND = 10000000;
    public static final boolean IS_HIGH_RESOLUTION = false;
    private long elapsedTicks = 0;
    private long startTimestamp = 0;
    private boolean isRunning = false;

    public static Stopwatch startNew() {
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        return stopwatch;
    }

    public static long getTimestamp() {
        return DateTimeValue.now().getTicks();
    }

    public final PropertyCollection getElapsed() {
        return PropertyCollection.fromTicks(getElapsedTicks());
    }

    public final long getElapsedMilliseconds() {
        // The cast drops any fractional millisecond.
        return (long) getElapsed().getTotalMilliseconds();
    }

    public final long getElapsedTicks() {
        // Example: 30,000,000 ticks stored from an earlier run plus 10,000,000 since the last
        // start gives 40,000,000.
        return isRunning ? getTimestamp() - startTimestamp + elapsedTicks : elapsedTicks;
    }

    public final boolean isRunning() {
        return isRunning;
    }

    public final void reset() {
        elapsedTicks = 0;
        isRunning = false;
    }

    public final void start() {
        if (isRunning)
            return;
        startTimestamp = getTimestamp();
        isRunning = true;
    }

    public final void stop() {
        if (!isRunning)
            return;
        elapsedTicks += getTimestamp() - startTimestamp;
        isRunning = false;
    }

    public final void restart() {
        startTimestamp = getTimestamp();
        elapsedTicks = 0;
        isRunning = true;
    }
}
