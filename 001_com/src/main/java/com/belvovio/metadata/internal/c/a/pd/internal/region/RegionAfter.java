/*
 * Computes the region-after rectangle inside a page box as a band at its bottom, sized by a
 * resolved property length and shaped by writing mode. When the parent kind is 48, the area is
 * also registered with a property set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.region;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LineElement;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.AreaSize;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ElementProperties;

/**
 * <p>Represents the region-after area.</p>
 */
public class RegionAfter extends Region {

    public RegionAfter(LineElement lineElement) {
        super(lineElement);
    }

    @Override
    public RectangleF2 computeRegion(AreaSize box) {
        ElementProperties first = getPrimaryProperty(0);
        ElementProperties second = getSecondaryProperty(0);

        RectangleF2 rectangle = new RectangleF2();
        switch (getWritingMode().getValue()) {
            case 205:
            case 140:
                // In these two writing modes, the width is the resolved first length and the
                // height is the box width. Then first takes second's value, so a registration uses
                // the secondary property.
                rectangle = new RectangleF2(0, box.height - getResolver().resolveLength(first), getResolver().resolveLength(first), box.width);
                first = second;
                break;

            default:
                // For example, a box height of 800 and a resolved length of 50 give a full-width
                // band that starts at y 750 and is 50 high.
                rectangle = new RectangleF2(0, box.height - getResolver().resolveLength(second), box.width, getResolver().resolveLength(second));
                break;
        }

        // register a copy of the region rectangle
        if (getParentKind() == 48)
            registerArea(rectangle.copy(), DictionaryEntry2.getDefault(), first);

        return rectangle;
    }

    @Override
    public String getXslName() {
        return "xsl-region-after";
    }

    @Override
    public String getName() {
        return "region-after";
    }

    @Override
    public int getKind() {
        return 56;
    }
}
