/*
 * A spacing rule driven by one scale factor. It measures a paragraph by its largest item extent
 * times the factor, and transforms a size by multiplying all three dimensions by the factor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.geometry.MutableSize;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.DoubleValue;

public class ScaleTransform implements SpacingBase {
    private DoubleValue scale = DoubleValue.of(1.0);

    public double measure(Paragraph paragraph) {
        // Starting at 0 means an empty paragraph, or one whose extents are all negative, measures
        // as 0.
        double extent = 0.0;

        // Largest extent among the paragraph's items
        for (ParagraphItem item : paragraph.getItems())
            if (extent < item.getProperties().getExtent().toDouble())
                extent = item.getProperties().getExtent().toDouble();

        // Item extents 2, 5 and 3 with scale 1.5 give 5 times 1.5 = 7.5.
        return extent * getScale().get();
    }

    public Size transform(Size source) {
        MutableSize size = new MutableSize();

        // Scale 2 turns 10 by 4 by 1 into 20 by 8 by 2; unlike FitTransform, no dimension is
        // fixed.
        size.setWidth(source.getWidth() * getScale().get());
        size.setHeight(source.getHeight() * getScale().get());
        size.setDepth(source.getDepth() * getScale().get());

        return size;
    }

    public DoubleValue getScale() { return scale; }

    public void setScale(DoubleValue value) { scale = value; }
}
