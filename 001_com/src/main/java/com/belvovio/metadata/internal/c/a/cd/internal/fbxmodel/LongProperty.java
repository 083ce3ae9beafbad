/*
 * Writes a single Long property as invariant-culture text, so its format does not depend on the
 * system locale; the value is unboxed and must not be null.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel;

import com.belvovio.metadata.internal.arrays.NumberFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxio.FbxTextWriter;
import com.belvovio.metadata.internal.globalization.Encodings;

public class LongProperty extends Rectangle2<Long> {
    public LongProperty(Long value) {
        super(value);
    }

    @Override
    public void write(FbxTextWriter writer, boolean writeSpaceBefore) {
        writer.writeText(NumberFormatter.format(value.longValue(), Encodings.getInvariantCulture()));
    }
}
