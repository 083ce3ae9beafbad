/*
 * Measures elapsed time in ticks read from DateTime.now. When stopped, it adds each finished
 * interval into elapsedTicks; while running, it adds the open interval on the fly. start and stop
 * do nothing when the watch is already in that state, so time accumulates across start/stop pairs
 * until reset or restart clears it.
 */
package com.belvovio.metadata.internal.diagnostics;

import com.belvovio.metadata.internal.c.a.n.internal.arrays2.DateTime;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.TimeSpan;

public class Stopwatch {

    private long elapsedTicks;

    private long startTicks;

    private boolean running;
    public static final boolean USE_NANO_TIME = false;
    /**
     * At ten million ticks per second, one tick is 100 nanoseconds.
     */
    public static final long TicksPerSecond = 10000000L;

    public static Stopwatch startNew() {
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        return stopwatch;
    }

    public static long getCurrentTicks() {
        return DateTime.now().getTicks();
    }

    public Stopwatch() {
        this.elapsedTicks = 0;
        this.startTicks = 0;
        this.running = false;
    }

    public final TimeSpan getElapsedTimeSpan() {
        return TimeSpan.fromTicks(getElapsedTicks());
    }

    public final long getElapsedMilliseconds() {
        // The long cast drops any fraction of a millisecond.
        return (long) getElapsedTimeSpan().getTotalMilliseconds();
    }

    public final long getElapsedTicks() {
        if (this.running) {
            // For example, with 500 ticks already accumulated, a start at 1,000 and the current
            // time at 1,300, the result is 300 + 500 = 800.
            return (getCurrentTicks() - this.startTicks) + this.elapsedTicks;
        }
        return this.elapsedTicks;
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final void reset() {
        this.elapsedTicks = 0;
        // startTicks is left as it was, but it is overwritten by the next start.
        this.running = false;
    }

    public final void start() {
        if (!this.running) {
            this.startTicks = getCurrentTicks();
            this.running = true;
        }
    }

    public final void stop() {
        if (this.running) {
            this.elapsedTicks += getCurrentTicks() - this.startTicks;
            this.running = false;
        }
    }

    public final void restart() {
        this.startTicks = getCurrentTicks();
        this.elapsedTicks = 0;
        this.running = true;
    }
}
