/*
 * A spacing rule that sets the output depth to a stored offset and scales width and height by the
 * same ratio, so the source's proportions are kept.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.geometry.MutableSize;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.IntValue;

public class FitTransform implements SpacingBase {
    private IntValue offset = new IntValue();

    /**
     * The paragraph argument is ignored; the result is the offset alone, whatever items the
     * paragraph holds.
     */
    public double measure(Paragraph paragraph) {
        return getOffset().toDouble();
    }

    public Size transform(Size source) {
        MutableSize size = new MutableSize();
        size.setDepth(getOffset().toDouble());

        // Width and height are scaled by the same ratio as the depth
        double scale = size.getDepth() / source.getDepth();

        // For offset 6 and a source of width 10, height 4 and depth 3, the ratio is 2, giving 20
        // by 8 by 6.
        size.setWidth(source.getWidth() * scale);
        size.setHeight(source.getHeight() * scale);

        return size;
    }

    public IntValue getOffset() {
        return offset;
    }

    public void setOffset(IntValue value) {
        offset = value;
    }
}
