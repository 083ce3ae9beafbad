/*
 * Holds a 64-bit tick count read from the base reader by captureTicks; getTicks returns zero
 * before that.
 */
package com.belvovio.metadata.internal.codec.internal;

final class TimedValue extends TimedBase
{
    private long ticks;

    @Override
    protected final void captureTicks() throws Exception
    {
        this.ticks = getReader().readInt64();
    }

    public final long getTicks()
    {
        return this.ticks;
    }
}
