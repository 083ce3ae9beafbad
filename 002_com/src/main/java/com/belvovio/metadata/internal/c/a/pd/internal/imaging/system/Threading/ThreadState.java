/*
 * Defines thread-state bit flags as int constants and registers their names with the Enum base as
 * a flagged enum, so values can be combined with bitwise OR and mapped back to names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.FlagEnumAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

@FlagEnumAttribute()
@SerializableAttribute()
public final class ThreadState extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
    /**
     * Running is 0, which is the absence of every other flag; each other constant is one distinct
     * bit, e.g. Background | WaitSleepJoin = 4 | 32 = 36.
     */
    public final static int Running = 0x00000000;
    public final static int StopRequested = 0x00000001;
    public final static int SuspendRequested = 0x00000002;
    public final static int Background = 0x00000004;
    public final static int Unstarted = 0x00000008;
    public final static int Stopped = 0x00000010;
    public final static int WaitSleepJoin = 0x00000020;
    public final static int Suspended = 0x00000040;
    public final static int AbortRequested = 0x00000080;
    public final static int Aborted = 0x00000100;

    static
    {
        register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.FlaggedEnum(ThreadState.class,
                Integer.class)
        {
            {
                // These long values must stay equal to the int fields above, since both describe
                // the same constants.
                addConstant("Running", 0L);
                addConstant("StopRequested", 1L);
                addConstant("SuspendRequested", 2L);
                addConstant("Background", 4L);
                addConstant("Unstarted", 8L);
                addConstant("Stopped", 16L);
                addConstant("WaitSleepJoin", 32L);
                addConstant("Suspended", 64L);
                addConstant("AbortRequested", 128L);
                addConstant("Aborted", 256L);
            }
        });
    }

    /**
     * Private, so the class is only a holder of constants.
     */
    private ThreadState()
    {
    }
}
