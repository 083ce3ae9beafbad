/*
 * Holds the timer handle and wait object of a registration. Package code attaches them through the
 * setters, and unregister cancels the timer and resets both.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.TimeoutValue;

import java.util.concurrent.ScheduledFuture;

/// <summary>
/// Wrapper for a registered wait handle.
/// </summary>
public final class RegisteredWaitHandle {
    private TimeoutValue timerHandle;
    private WaitHandle waitObject = null;

    public RegisteredWaitHandle() {
        timerHandle = new TimeoutValue(-1L);
    }

    public RegisteredWaitHandle(WaitHandle waitObject) {
        this();
        this.waitObject = waitObject;
    }

    void setTimerHandle(TimeoutValue timerHandle) {
        this.timerHandle = timerHandle;
    }

    void setWaitObject(WaitHandle waitObject) {
        this.waitObject = waitObject;
    }

    public boolean unregister(WaitHandle waitObject) {
        boolean result = false;
        if (timerHandle != null) {
            // Only a ScheduledFuture target can be cancelled; any other target leaves the result
            // false. cancel(true) may interrupt the task if it is running, and the result tells
            // whether cancellation took effect.
            if ((timerHandle.getDisposable().getTarget() instanceof ScheduledFuture)) {
                result = ((ScheduledFuture) timerHandle.getDisposable().getTarget()).cancel(true);
            }
        }
        // The handle is reset to the same state the constructor creates, so a second unregister
        // finds nothing to cancel.
        timerHandle = new TimeoutValue(-1L);
        this.waitObject = null;
        return result;
    }
}
