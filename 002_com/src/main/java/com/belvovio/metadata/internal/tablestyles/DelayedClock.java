/*
 * Delays a wrapped Timeline by a non-negative amount. Its duration, fixed at construction, is the
 * delay plus the source's duration, and seeking to a position before the delay does nothing.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;

final class DelayedClock extends TimelineWrapper implements Timeline
{
    public final double delay;
    private double time;

    public DelayedClock(Timeline source, double delay) {
        super(source);
        if (delay < 0.0D) {
            throw new ArgumentException2("delay");
        } else {
            this.delay = delay;
            this.setTime(delay + source.getDuration());
        }
    }

    @Override
    public final double getDuration() {
        return this.time;
    }

    private void setTime(double time) {
        this.time = time;
    }

    @Override
    public final void seek(double position) {
        // Example: with delay 2, seeking to 5 seeks the inner timeline to 3.
        if (!(position < this.delay)) {
            inner.seek(position - this.delay);
        }
    }
}
