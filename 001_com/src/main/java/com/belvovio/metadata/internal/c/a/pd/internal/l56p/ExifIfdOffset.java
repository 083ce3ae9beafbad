/*
 * Keeps an optional EXIF IFD pointer as the first entry of a long collection, where an empty
 * collection means there is no pointer; reading a missing pointer throws ImageDecodeException, and
 * setting adds the first value, then overwrites it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l56p;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.LongCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.l51f.ImageDecodeException;

public class ExifIfdOffset
{

    private final LongCollection values = new LongCollection();

    public boolean hasExifIfdOffset()
    {
        return this.values.size() > 0;
    }

    public ExifIfdOffset()
    {
    }

    public ExifIfdOffset(long value)
    {
        this.values.add(value);
    }

    public long getExifIfdOffset()
    {
        if (!this.hasExifIfdOffset())
        {
            throw new ImageDecodeException("There is no pointer to EXIF IFD.");
        }

        return this.values.get(0);
    }

    public void setExifIfdOffset(long value)
    {
        // An empty collection has no index 0 to set, so the first value must be added instead.
        if (!this.hasExifIfdOffset())
        {
            this.values.add(value);
        }
        else
        {
            this.values.set(0, value);
        }
    }
}
