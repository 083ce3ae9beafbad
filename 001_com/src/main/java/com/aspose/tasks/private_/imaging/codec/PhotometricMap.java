/*
 * Holds a palette of 32-bit ARGB values behind the ColorMap interface. Both constructors funnel
 * into the int-array one, which keeps the given array itself rather than copying it. The ARGB
 * accessors read that array directly, while getArgb32Entries and getEntries hand back new arrays.
 * The reverse lookup structure is built from the entries only on the first lookupIndex call.
 */
package com.aspose.tasks.private_.imaging.codec;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.private_.font2.Color2;
import com.aspose.tasks.private_.pixels.ColorMap;
import com.aspose.tasks.private_.runtime.Operators;
import com.aspose.tasks.private_.convert.SystemArray;

public final class PhotometricMap implements ColorMap {
    private final int[] entries;
    /**
     * Stays null until lookupIndex first needs it, then is reused for every later lookup.
     */
    private ColorIndexLookup lookup;
    private final boolean hasAlpha;

    public PhotometricMap(int[] argb32Entries, boolean hasAlpha) {
        if (argb32Entries == null) {
            throw new ArgumentNullException3("argb32Entries");
        } else {
            // The caller's array is kept by reference, so later changes the caller makes to it
            // show through this palette.
            this.entries = argb32Entries;
            this.lookup = null;
            this.hasAlpha = hasAlpha;
        }
    }

    public PhotometricMap(int[] argb32Entries) {
        this(argb32Entries, false);
    }

    public PhotometricMap(Color2[] rgbEntries, boolean hasAlpha) {
        this(PhotometricValues.toArgb(rgbEntries), hasAlpha);
    }

    @Override
    public final int getEntriesCount() {
        return this.entries.length;
    }

    @Override
    public final int[] getArgb32Entries() {
        // Returns a new array, so callers editing the result cannot change the palette.
        int[] val = new int[this.entries.length];
        System.arraycopy(this.entries, 0, val, 0, this.entries.length);
        return val;
    }

    @Override
    public final Color2[] getEntries() {
        // Each slot is filled in place with copyTo below, so the array created here must already
        // hold Color2 instances.
        Color2[] result = (Color2[]) ((Color2[]) SystemArray.getRawArray(SystemArray.createArray(Operators.typeOf(Color2.class), this.entries.length)));

        for (int i = 0; i < result.length; ++i) {
            Color2.fromArgb(this.entries[i]).copyTo(result[i]);
        }

        return result;
    }

    @Override
    public final boolean hasAlpha() {
        return this.hasAlpha;
    }

    @Override
    public final int lookupIndex(int index) {
        // The lookup is built over the current entries on first use, and the argument is passed
        // straight to its find method.
        this.ensureLookup();
        return this.lookup.find(index);
    }

    @Override
    public final int getArgb32Color(int index) {
        // Valid indices are 0 to length minus 1. With 16 entries, index 16 or -1 throws.
        if (index < this.entries.length && index >= 0) {
            return this.entries[index];
        } else {
            throw new ArgumentException2("index", "The specified index lies out of the entries length.");
        }
    }

    private void ensureLookup() {
        if (this.lookup == null) {
            this.lookup = new ColorIndexLookup(this.entries);
        }

    }
}
