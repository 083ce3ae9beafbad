/*
 * Builds the region-before, which is anchored at the page origin and whose depth is the region
 * extent. Writing modes 140 and 205 measure that extent with the start context and use the page
 * width on the other axis; every other mode measures it with the end context. When the direction
 * is 48, the owner's default borders are added using whichever context did not measure the extent.
 */
package com.belvovio.metadata.internal.layout.regions;

import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.xml.node.FoNode;
import com.belvovio.metadata.internal.core.engine.shared.internal.properties.RenderContext;
import com.belvovio.metadata.internal.core.engine.shared.internal.properties.Size;

public class RegionBefore extends RegionSideBase {
    public RegionBefore(FoNode node) {
        super(node);
    }

    @Override
    public String getElementName() {
        return "xsl-region-before";
    }

    @Override
    public int getRegionType() {
        return 57;
    }

    @Override
    public String getRegionName() {
        return "region-before";
    }

    @Override
    public RectF computeArea(Size size) {
        RenderContext startContext = this.resolveStart(0);
        RenderContext endContext = this.resolveEnd(0);
        RectF area = new RectF();
        RenderContext sideContext;
        switch(this.getLayout().getWritingMode()) {
            // these writing modes lay the region out along the other axis
            case 140:
            case 205:
                sideContext = endContext;
                // No offset from the page height is needed here, unlike region-after, because this
                // region starts at the origin.
                area = new RectF(0.0F, 0.0F, this.getExtent().measure(startContext), size.width);
                break;
            default:
                sideContext = startContext;
                area = new RectF(0.0F, 0.0F, size.width, this.getExtent().measure(endContext));
        }

        int direction = this.getDirection();
        if (direction == 48) {
            Borders borders = this.owner.defaultStyle();
            // Borders are applied to bounds that are already placed, so the writing-mode branch
            // above also decides where they fall.
            this.applyBorders(area.getBounds(), borders, sideContext);
        }

        return area;
    }
}
