/*
 * Writes a single Integer property as invariant-culture text, so its format does not depend on the
 * system locale; the value is unboxed and must not be null.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxio.FbxTextWriter;
import com.belvovio.metadata.internal.globalization.Encodings;

public class IntProperty extends Rectangle2<Integer> {
    public IntProperty(Integer value) {
        super(value);
    }

    @Override
    public void write(FbxTextWriter writer, boolean writeSpaceBefore) {
        writer.writeText(IntFormatter.format(value.intValue(), Encodings.getInvariantCulture()));
    }
}
