/*
 * Draws a preset shape from static vertex, path and segment tables plus one adjustment value taken
 * from the path style's connector items. It follows the same AutoShapeGeometry and ShapeRenderer
 * steps as the other table-driven shapes here, with renderer type 38.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.AnglePair;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.RectangleF;

import java.util.ArrayList;

class BracketShape extends ShapeBase {
    final static AnglePair[] bracketVertices = new AnglePair[]{
            new AnglePair(0, 0),
            new AnglePair(Integer.MIN_VALUE, 0),
            new AnglePair(-2147483647, 5400),
            new AnglePair(-2147483647, 10800),
            new AnglePair(-2147483647, 16200),
            new AnglePair(-2147483646, 21600),
            new AnglePair(21600, 21600)
    };
    final static int[] bracketPaths = new int[]{8194, 32768};
    /**
     * The segment entries refer to kind 327, the item kind buildGeometry reads into the single
     * adjustment value.
     */
    final static AdjustmentGuide[] bracketSegments = new AdjustmentGuide[]{
            new AdjustmentGuide(8193, 327, 1, 2),
            new AdjustmentGuide(8192, 327, 0, 0),
            new AdjustmentGuide(8193, 1027, 1, 2),
            new AdjustmentGuide(8192, 327, 21600, 0)
    };
    final static AnglePair[] bracketGuides = new AnglePair[]{};

    /**
     * buildGeometry rebuilds this array on every call, so no value carries over from an earlier
     * call.
     */
    private int[] adjustValues = {0};

    BracketShape(ShapeOwner p, float originX, float originY, ShapeStyle style) {
        super(p, originX, originY, style);
    }

    @Override
    void buildGeometry() throws Exception {
        int coordSizeBaseValue = 21600;
        int sweepAngle = Integer.MIN_VALUE;
        int startAngle = Integer.MIN_VALUE;
        int xRadius = (int) this.pathStyle.getLeft();
        int yRadius = (int) this.pathStyle.getTop();
        int offsetX = (int) this.pathStyle.getX();
        int offsetY = (int) this.pathStyle.getY();
        RectangleF rectangleF = new RectangleF(xRadius, yRadius, offsetX, offsetY);

        // Only the first item is checked: its value is used when its kind is 327, otherwise the
        // value stays 0 even if a later item has kind 327. Example: [327 → 3000] gives {3000},
        // [328 → 3000, 327 → 5000] gives {0}, and an empty list gives {0}.
        ArrayList<GuideValue> list = this.pathStyle.connector.items;
        int adjVal = 0;
        if (list.size() > 0) {
            if (list.get(0).getKind() == 327)
                adjVal = NumberConverter.toInt(list.get(0).getValue());
        }
        this.adjustValues = new int[]{adjVal};


        // The geometry receives the segment table and the single value, so the outline follows
        // that adjustment on the 21600-unit grid.
        AutoShapeGeometry geometry = new AutoShapeGeometry(bracketVertices, bracketPaths, bracketSegments, this.adjustValues, null, coordSizeBaseValue, coordSizeBaseValue, startAngle, sweepAngle, bracketGuides);
        ShapeRenderer box = new ShapeRenderer(38, xRadius, yRadius, offsetX, offsetY, this.pathStyle.getBorder().getOutlineWidth(), this.pathStyle.getBorder().getOutlineColor(), this.pathStyle.getShadow().getShadowDistance(), geometry);
        box.setRotation(this.pathStyle.getRotation());
        box.setFlipVertical(this.pathStyle.isFlippedVertical());
        box.setFlipHorizontal(this.pathStyle.isFlipped());
        box.render(this.canvas, this.pathStyle, rectangleF);
    }

}
