/*
 * Holds Infinite (-1), which Timer uses to mean never start or never repeat.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Threading;

public final class Timeout
{
    public static int Infinite = -1;

    private Timeout()
    {
    }
}
