/*
 * Builds the region-after, the side region placed at the bottom of the page. It reports the
 * region's type code and names, and computes the region's rectangle. The writing mode decides
 * which resolved context measures the extent. That extent is subtracted from the page height to
 * place the region. When the direction is 48, the owner's default borders are applied using the
 * other context.
 */
package com.belvovio.metadata.internal.layout.regions;

import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.xml.node.FoNode;
import com.belvovio.metadata.internal.core.engine.shared.internal.properties.RenderContext;
import com.belvovio.metadata.internal.core.engine.shared.internal.properties.Size;

public class RegionAfter extends RegionSideBase {
    public RegionAfter(FoNode node) {
        super(node);
    }

    @Override
    public int getRegionType() {
        return 56;
    }

    @Override
    public String getRegionName() {
        return "region-after";
    }

    @Override
    public String getElementName() {
        return "xsl-region-after";
    }

    @Override
    public RectF computeArea(Size size) {
        // Both contexts are resolved first because the writing mode chooses one to measure the
        // extent and the other to apply borders.
        RenderContext startContext = this.resolveStart(0);
        RenderContext endContext = this.resolveEnd(0);
        RectF area = new RectF();
        RenderContext sideContext;
        switch(this.getLayout().getWritingMode()) {
            // these writing modes lay the region out along the other axis
            case 140:
            case 205:
                sideContext = endContext;
                area = new RectF(0.0F, size.height - this.getExtent().measure(startContext), this.getExtent().measure(startContext), size.width);
                break;
            default:
                sideContext = startContext;
                // For example, a page height of 800 and an extent of 50 place the region 50 above
                // the bottom, at 750.
                area = new RectF(0.0F, size.height - this.getExtent().measure(endContext), size.width, this.getExtent().measure(endContext));
        }

        int direction = this.getDirection();
        if (direction == 48) {
            Borders borders = this.owner.defaultStyle();
            this.applyBorders(area.getBounds(), borders, sideContext);
        }

        return area;
    }
}
