/*
 * Writes an Integer array property as text. PolygonVertex.writeArray walks an ArrayView over the
 * array and formats each element with the invariant culture, so the output does not vary with the
 * system locale.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxio.FbxTextWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxutil.PolygonVertex;
import com.belvovio.metadata.internal.globalization.Encodings;

public class IntArrayProperty extends Rectangle2<Integer[]> {
    public IntArrayProperty(Integer[] value) {
        super(value);
    }

    @Override
    public void write(final FbxTextWriter writer, boolean writeSpaceBefore) {
        PolygonVertex.writeArray(new ArrayView(value), writer, new PolygonVertex.ValueFormatter<Integer>() {
            @Override
            public String format(Integer i) {
                // Each element is unboxed here, so the array must hold no null entries.
                return IntFormatter.format(i.intValue(), Encodings.getInvariantCulture());
            }
        });
    }
}
