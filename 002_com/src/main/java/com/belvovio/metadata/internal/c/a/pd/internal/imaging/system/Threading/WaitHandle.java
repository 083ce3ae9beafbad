/*
 * Provides wait and signal primitives built on a Java monitor plus a replaceable CountDownLatch
 * per handle. waitOne blocks on the handle's own monitor until the signaled flag is set or a
 * timeout passes, then clears the flag through reset2, so each wait consumes the signal. waitAll
 * and waitAny first point every handle in the array at one shared latch and then block on that
 * latch; a latch count of 1 reads as not signaled and 0 as signaled. This class never sets
 * signaled or counts a handle's latch down itself, so those steps must come from subclasses or
 * callers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.ParameterHintAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.TimeSpan;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.TimeoutValue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class WaitHandle implements Disposable
{
    /**
     * waitOne sleeps in monitor.wait, so it wakes early only when something notifies this object;
     * waitAny also locks it when reading signaled.
     */
    protected final Object monitor = new Object();
    /**
     * Read and cleared here only while monitor is held; true means a signal that no wait has
     * consumed yet.
     */
    protected boolean signaled = false;
    /**
     * reset2 clears signaled only when this is 0; nothing in this class changes it.
     */
    protected int waitCount = 0;

    /**
     * Count 1 means not signaled and 0 means signaled; waitAll and waitAny replace it with one
     * latch shared by the whole array.
     */
    private CountDownLatch latch = null;

    /**
     * Package-private so waitAll and waitAny can read and swap the latch of every handle in their
     * array.
     */
    CountDownLatch getLatch()
    {
        return latch;
    }

    void setLatch(CountDownLatch c)
    {
        latch = c;
    }

    /**
     * Returned by waitAny when no handle was signaled before the timeout.
     */
    public static final int WaitTimeout = 0x00000102;
    protected static final TimeoutValue infiniteTimeout = new TimeoutValue(-1L);

    private TimeoutValue timeout;

    private boolean disposed = false;

    protected WaitHandle()
    {
        // Every handle starts unsignaled with a latch count of 1.
        latch = new CountDownLatch(1);
    }

    /**
     * Same as dispose.
     */
    public void close()
    {
        dispose();
    }

    @Override
    public void dispose()
    {
        // Only sets the flag; none of the wait methods here check it.
        disposed = true;
    }

    public static boolean signalAndWait(WaitHandle toSignal, WaitHandle toWaitOn)
    {
        return signalAndWait(toSignal, toWaitOn, -1, false);
    }

    public static boolean signalAndWait(WaitHandle toSignal, WaitHandle toWaitOn, TimeSpan timeout, boolean exitContext)
    {
        // The millisecond value must lie in -1 through Integer.MAX_VALUE before it is narrowed to
        // int; anything else throws.
        long millis = (long) timeout.getMilliseconds();
        if (-1L <= millis
                && Integer.MAX_VALUE >= millis)
        {
            return signalAndWait(toSignal, toWaitOn, (int) millis, exitContext);
        }
        throw new ArgumentOutOfRangeException("timeout", "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
    }

    public static boolean signalAndWait(WaitHandle toSignal, WaitHandle toWaitOn, int timeout, boolean exitContext)
    {
        // All arguments are checked before anything is signaled, so a rejected call leaves
        // toSignal untouched.
        if (toSignal == null)
        {
            throw new ArgumentNullException("toSignal");
        }
        if (toWaitOn == null)
        {
            throw new ArgumentNullException("toWaitOn");
        }
        if (-1 > timeout)
        {
            throw new ArgumentOutOfRangeException("millisecondsTimeout", "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
        }
        ((EventWaitHandle) toSignal).set();
        // Waiting starts only after toSignal, which must be an EventWaitHandle for the cast, has
        // been set; the result is true if toWaitOn was signaled within the timeout.
        boolean ret = toWaitOn.waitOne(timeout, exitContext);
        return ret;
    }

    public static boolean waitAll(WaitHandle[] waitHandles)
    {
        // Waits with no limit; exitContext is passed along but the int overload does not use it.
        return waitAll(waitHandles, -1, true);
    }

    public static boolean waitAll(WaitHandle[] waitHandles, int timeout)
    {
        return waitAll(waitHandles, timeout, true);
    }

    public static boolean waitAll(WaitHandle[] waitHandles, TimeSpan timeout)
    {
        return waitAll(waitHandles, timeout, true);
    }

    public static boolean waitAll(WaitHandle[] waitHandles, TimeSpan timeout, boolean exitContext)
    {
        // Same range rule as the other TimeSpan overloads: -1 through Integer.MAX_VALUE, otherwise
        // it throws.
        long millis = (long) timeout.getMilliseconds();
        if (-1L <= millis
                && Integer.MAX_VALUE >= millis)
        {
            return waitAll(waitHandles, (int) millis, exitContext);
        }
        throw new ArgumentOutOfRangeException("timeout", "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
    }

    public static boolean waitAll(WaitHandle[] waitHandles, int timeout, boolean exitContext)
    {
        // A null array or any null element throws before any latch is replaced, so a rejected call
        // changes no handle.
        if (waitHandles == null)
        {
            throw new ArgumentNullException("waitHandles");
        }
        for (int i = 0; i < waitHandles.length; i++)
        {
            if (waitHandles[i] == null) throw new ArgumentNullException("waitHandle");
        }
        // Only values below -1 fail this check. The new latch starts at the number of handles, and
        // each handle whose latch count is not 1 counts it down once; e.g. three handles with one
        // signaled leave it at 2, so two more countdowns through the shared latch release the
        // wait.
        if (-1L <= timeout
                && Integer.MAX_VALUE >= timeout)
        {
            // Create new latch of waitHandles array.size
            CountDownLatch temp = new CountDownLatch(waitHandles.length);
            // As we ensured all handles are not null, we replace all latchs.
            for (int i = 0; i < waitHandles.length; i++)
            {
                // Not yet signaled - share the new latch.
                if (waitHandles[i].getLatch().getCount() == 1)
                    waitHandles[i].setLatch(temp);
                else
                {
                    // Already signaled - count this handle off the new latch.
                    temp.countDown();
                    // and put new one
                    waitHandles[i].setLatch(temp);
                }
            }
            // -1 waits with no limit, 0 becomes a 1 ns await that only polls, and any other value
            // waits that many milliseconds; the count check below decides the result, not the
            // await's return value.
            try
            {
                if (timeout == -1)
                    temp.await();
                else if (timeout == 0)
                    temp.await(1, TimeUnit.NANOSECONDS);
                else
                    temp.await(timeout, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException e)
            {
                // An interrupt is reported as InvalidOperationException carrying the original
                // message.
                throw new InvalidOperationException(e.getMessage());
            }
            // Success needs every handle counted down, and then each handle is reset so its signal
            // is consumed; on timeout signals stay in place. An empty array gives a latch of 0, so
            // it succeeds at once.
            boolean acquired = temp.getCount() == 0;
            if (acquired)
                for (int i = 0; i < waitHandles.length; i++)
                {
                    waitHandles[i].reset2();
                }
            return acquired;
        }
        throw new ArgumentOutOfRangeException("timeout", "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
    }

    @ParameterHintAttribute(count = 3, index = 1)
    public static int waitAny(WaitHandle[] waitHandles)
    {
        // Waits with no limit and returns the index of the signaled handle.
        return waitAny(waitHandles, -1, true);
    }

    @ParameterHintAttribute(count = 3, index = 1)
    public static int waitAny(WaitHandle[] waitHandles, int timeout)
    {
        return waitAny(waitHandles, timeout, true);
    }

    @ParameterHintAttribute(count = 3, index = 1)
    public static int waitAny(WaitHandle[] waitHandles, TimeSpan timeout)
    {
        return waitAny(waitHandles, timeout, true);
    }

    @ParameterHintAttribute(count = 3, index = 1)
    public static int waitAny(WaitHandle[] waitHandles, TimeSpan timeout, boolean exitContext)
    {
        // No range check here; the narrowed int is checked by the int overload.
        long millis = (long) timeout.getMilliseconds();
        return waitAny(waitHandles, (int) millis, exitContext);
    }

    @ParameterHintAttribute(count = 3, index = 1)
    public static int waitAny(WaitHandle[] waitHandles, int timeout, boolean exitContext)
    {
        // Null checks run before any latch is touched.
        if (waitHandles == null)
        {
            throw new ArgumentNullException("waitHandles");
        }
        for (int i = 0; i < waitHandles.length; i++)
        {
            if (waitHandles[i] == null) throw new ArgumentNullException("waitHandle");
        }
        if (-1L <= timeout
                && Integer.MAX_VALUE >= timeout)
        {
            // One countdown on this shared latch, through any handle, wakes the waiter.
            CountDownLatch temp = new CountDownLatch(1);
            // Handles are scanned in order, and the first one already counted down is reset and
            // returned at once. Handles before it already hold the shared latch, while later ones
            // keep theirs; e.g. with [a, b, c] and b signaled, a gets temp and the call returns 1.
            for (int i = 0; i < waitHandles.length; i++)
            {
                // check if we have signaled
                if (waitHandles[i].getLatch().getCount() == 0)
                {
                    waitHandles[i].reset2();
                    return i;
                }
                // now we don't - set "temp" latch instead
                waitHandles[i].setLatch(temp);
            }
            // Same timeout handling as waitAll: -1 without limit, 0 as a 1 ns poll, otherwise
            // milliseconds.
            try
            {
                if (timeout == -1)
                    temp.await();
                else if (timeout == 0)
                    temp.await(1, TimeUnit.NANOSECONDS);
                else
                    temp.await(timeout, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException e)
            {
                throw new InvalidOperationException(e.getMessage());
            }
            // Whether woken or timed out, the lowest index whose signaled flag is set wins and is
            // reset; the flag decides here, not the latch.
            for (int i = 0; i < waitHandles.length; i++)
            {
                synchronized (waitHandles[i].monitor)
                {
                    if (waitHandles[i].signaled)
                    {
                        waitHandles[i].reset2();
                        return i;
                    }
                }
            }
            // No handle's flag was set when checked after the wait.
            return WaitHandle.WaitTimeout;
        }
        throw new ArgumentOutOfRangeException("timeout", "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
    }

    /**
     * Blocks without limit until this handle is signaled.
     */
    public boolean waitOne()
    {
        return waitOne(-1, false);
    }

    public boolean waitOne(int timeout)
    {
        return waitOne(timeout, false);
    }

    public boolean waitOne(TimeSpan timespan)
    {
        return waitOne(timespan, false);
    }

    public boolean waitOne(TimeSpan timeout, boolean exitContext)
    {
        // Must lie in -1 through Integer.MAX_VALUE, otherwise it throws.
        long millis = (long) timeout.getMilliseconds();
        if (-1L <= millis
                && Integer.MAX_VALUE >= millis)
        {
            return waitOne((int) millis, exitContext);
        }
        throw new ArgumentOutOfRangeException("timeout", "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
    }

    public boolean waitOne(int timeout, boolean exitContext)
    {
        // -1 is the only negative value allowed; exitContext is not used.
        if (timeout < -1)
        {
            throw new ArgumentOutOfRangeException("timeout");
        }
        // The check and the wait run under monitor, and monitor.wait releases the lock while
        // sleeping so a signaler can take it.
        synchronized (monitor)
        {
            if (!signaled)
            {
                try
                {
                    // -1 loops until signaled; any other value waits once, with 0 raised to 1 ms
                    // because Object.wait(0) means wait forever.
                    if (timeout == -1)
                    {
                        // Waits until the handle is signaled, so a spurious wakeup waits again.
                        while (!signaled)
                        {
                            monitor.wait();
                        }
                        reset2();
                        return true;
                    }
                    // wait for any signal or until we timeout
                    monitor.wait(timeout == 0 ? 1 : timeout);
                    // we were signalled or timed out
                    boolean timedOutOrSignaled = signaled;
                    // The flag read after that single wake is the result, whether the wake came
                    // from a notify, the deadline or a spurious wakeup; reset2 then consumes the
                    // signal if one arrived.
                    reset2();
                    return timedOutOrSignaled;
                }
                catch (InterruptedException e)
                {
                    // Interruption is rethrown as ThreadInterruptedException with the same
                    // message.
                    throw new ThreadInterruptedException(e.getMessage());
                }
            }
            // Already signaled on entry: consume the signal and return without waiting.
            reset2();
            return true;
        }
    }

    /**
     * Clears "signaled" and installs a fresh latch when no waiters are counted.
     */
    private void reset2()
    {
        // The fresh count-1 latch also detaches this handle from any latch shared by waitAll or
        // waitAny; taking monitor again from inside waitOne works because Java monitors are
        // re-entrant.
        synchronized (monitor)
        {
            if (waitCount == 0 && signaled)
            {
                signaled = false;
                setLatch(new CountDownLatch(1));
            }
        }
    }
}
