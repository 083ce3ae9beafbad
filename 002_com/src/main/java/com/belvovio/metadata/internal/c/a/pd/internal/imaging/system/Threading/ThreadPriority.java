package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.SerializableAttribute;

/**
 * Specifies the scheduling priority of a Thread.
 */
@SerializableAttribute
public final class ThreadPriority extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {

    /**
     * Schedule the thread with the least amount of priority.
     */
    public static final int Lowest = 0;
    /**
     * Schedule the thread with priority below Normal and above Lowest.
     */
    public static final int BelowNormal = Lowest + 1;
    /**
     * Schedule the thread with the Normal priority.
     */
    public static final int Normal = 2;
    /**
     * Schedule the thread with more favorable priority than Normal and
     * less favorable priority than Highest.
     */
    public static final int AboveNormal = 3;
    /**
     * Schedule the thread with more favorable priority than AboveNormal.
     */
    public static final int Highest = 4;

    /**
     * Holds only constants, so no instances are created.
     */
    private ThreadPriority() {

    }

    static {
        // Registers each name with its int value, boxed as Integer. The values 0 to 4 match the
        // range accepted by Thread.set_Priority and returned by get_Priority.
        com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum.SimpleEnum(ThreadPriority.class, Integer.class) {
            {
                addValue("Lowest", Lowest);
                addValue("BelowNormal", BelowNormal);
                addValue("Normal", Normal);
                addValue("AboveNormal", AboveNormal);
                addValue("Highest", Highest);
            }
        });
    }

}
