/*
 * Reads a table of HorizontalMetric entries followed by bare 16-bit values, and returns a metric
 * for any code in that table.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class ShortCodeCache
{
    private HorizontalMetric [] entries;
    private short [] extraShorts;

    ShortCodeCache(FontReader reader, int sizeNeeded, int tableSize) throws Exception
    {
        // sizeNeeded is capped at tableSize, so the number of extra shorts cannot be negative.
        if (sizeNeeded > tableSize) 
            sizeNeeded = tableSize;

        this.entries = new HorizontalMetric[sizeNeeded];
        for (int code = 0; code < this.entries.length; code++) 
            this.entries[code] = new HorizontalMetric(reader);

        this.extraShorts = new short[tableSize - sizeNeeded];
        for (int code = 0; code < this.extraShorts.length; code++) 
        {
            this.extraShorts[code] = reader.readInt16();
        }
    }

    final HorizontalMetric getEntry(int code) 
    {
        if (code < this.entries.length)
            return this.entries[code];
        
        // Codes beyond the full entries reuse the last entry's advanceWidth together with their
        // own short. With 3 entries and tableSize 5, code 4 pairs entries[2] with extraShorts[1].
        HorizontalMetric prevEnt = this.entries[this.entries.length - 1];
        short newBits = this.extraShorts[code - this.entries.length];
        return new HorizontalMetric(prevEnt.advanceWidth, newBits);
    }

}
