/*
 * Paints a shape from its geometry paths. buildSegments turns each path into a GeometrySegment
 * holding a GraphicsPath scaled to the bounds, plus that path's stroked and filled flags, while
 * tracking a current point across commands. render saves the graphics state, enables smoothing and
 * builds the fill brush. It then strokes and fills each segment as its flags and the shape's line
 * and fill allow, draws the shape's content through the base class and restores the state. execute
 * simply runs render.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.core.shapes.platform.system.drawing.AnglePair;
import com.belvovio.metadata.internal.office.core.shapes.platform.system.drawing.Pen;
import com.belvovio.metadata.internal.office.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.office.core.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.office.core.shapes.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

import java.util.ArrayList;

class ShapePathPainter extends ShapeBase {
    ShapePathPainter(ShapeOwner owner, float offsetX, float offsetY, ShapeStyle style) {
        super(owner, offsetX, offsetY, style);
    }

    /**
     * Returns null when the shape has no geometry; otherwise it returns one segment per path, in
     * order.
     */
    private GeometrySegment[] buildSegments(RectangleF rect) {
        if (shapeData.getGeometry() == null) {
            return null;
        }

        GeometryPathList geom = shapeData.getGeometry();
        int count = geom.getPaths().size();
        GeometrySegment[] segments = new GeometrySegment[count];
        for (int s = 0; s < count; s++) {
            segments[s] = new GeometrySegment();
        }

        int left;
        int top;
        int width;
        int height;
        float cx;
        float cy;
        float cx1;
        float cx2;
        float cx3;
        float cy1;
        float cy2;
        float cy3;
        int hr;
        int vt;
        cx = cy = cx1 = cx2 = cx3 = cy1 = cy2 = cy3 = 0;
        // Bounds are truncated to whole units. The current point starts at (0, 0) and is never
        // reset inside the loop, so it carries over from one path to the next.
        left = (int) rect.getX();
        top = (int) rect.getY();
        width = (int) rect.getWidth();
        height = (int) rect.getHeight();

        GeometryPath segment;
        GraphicsPath path;
        for (int i = 0; i < count; i++) {
            segment = (GeometryPath) geom.getPaths().get(i);
            hr = (int) segment.getWidth();
            vt = (int) segment.getHeight();
            // A zero path size is treated as 1, so coordinates are then multiplied straight by the
            // bounds size instead of being divided into it.
            if (hr == 0) {
                hr = 1;
            }
            if (vt == 0) {
                vt = 1;
            }

            path = new GraphicsPath();

            for (GeometryPathCommand gv : (ArrayList<GeometryPathCommand>) ((GeometryPath) geom.getPaths().get(i)).getCommands()) {
                // Point counts of 1, 2 and 4 fill the matching slots; any other count leaves all
                // slots null.
                AnglePair[] p = new AnglePair[4];
                if (gv.getPoints().size() == 0) {
                    ;
                }
                if (gv.getPoints().size() == 1) {
                    p[0] = (AnglePair) gv.getPoints().get(0);
                } else if (gv.getPoints().size() == 2) {
                    p[0] = (AnglePair) gv.getPoints().get(0);
                    p[1] = (AnglePair) gv.getPoints().get(1);
                } else if (gv.getPoints().size() == 4) {
                    p[0] = (AnglePair) gv.getPoints().get(0);
                    p[1] = (AnglePair) gv.getPoints().get(1);
                    p[2] = (AnglePair) gv.getPoints().get(2);
                    p[3] = (AnglePair) gv.getPoints().get(3);
                }
                // Command types: 0 line to, 1 cubic bezier, 2 move to, 3 close
                switch (gv.getType()) {
                    // Coordinates map as left + x / hr * width, with the float cast avoiding
                    // integer division. Example: with a path width of 21600 and a bounds width of
                    // 200, x 10800 lands at left + 100. Line-to ends at p[1] and starts at the
                    // current point.
                    case 0:
                        cx1 = left + ((float) p[1].getX() / hr * width);
                        cy1 = top + ((float) p[1].getY() / vt * height);
                        path.addLine(cx, cy, cx1, cy1);
                        cx = cx1;
                        cy = cy1;
                        break;
                    // Cubic Bezier with p[1] and p[2] as controls and p[3] as the end point, which
                    // becomes the current point.
                    case 1:
                        cx1 = left + ((float) p[1].getX() / hr * width);
                        cy1 = top + ((float) p[1].getY() / vt * height);
                        cx2 = left + ((float) p[2].getX() / hr * width);
                        cy2 = top + ((float) p[2].getY() / vt * height);
                        cx3 = left + ((float) p[3].getX() / hr * width);
                        cy3 = top + ((float) p[3].getY() / vt * height);
                        path.addBezier(cx, cy, cx1, cy1, cx2, cy2, cx3, cy3);
                        cx = cx3;
                        cy = cy3;
                        break;
                    // Move-to begins a new figure and only moves the current point. Command types
                    // other than 0 to 3 add nothing.
                    case 2:
                        path.startFigure();
                        cx = left + ((float) p[0].getX() / hr * width);
                        cy = top + ((float) p[0].getY() / vt * height);
                        break;
                    case 3:
                        path.closeFigure();
                        break;
                }
            }
            segments[i].path = path;
            segments[i].stroked = segment.isStroked();
            segments[i].filled = segment.isFilled();
        }

        return segments;
    }

    void render() throws Exception {
        float x = shapeData.getBounds().getX();
        float y = shapeData.getBounds().getY();
        float cx = shapeData.getBounds().getWidth();
        float cy = shapeData.getBounds().getHeight();

        RectangleF DestRect = new RectangleF(x, y, cx, cy);
        GraphicsState OldState = graphics.save();
        graphics.setSmoothingMode(4, true);

        // The brush is built once and shared by every segment, while a pen is built for each
        // stroked segment from that segment's own path.
        BrushStyle solid = BrushFactory.createBrush(shapeData.getFill());
        GeometrySegment[] paths = buildSegments(DestRect);
        if (paths == null) {
            return;
        }
        int count = paths.length;
        if (count == 0) {
            return;
        }
        // Render each segment defined in the geometry node...
        for (int i = 0; i < count; i++) {
            // A segment is stroked only when the shape has a line and the segment is marked
            // stroked, and it is filled under the same rule for fills. The stroke is drawn before
            // the fill.
            if (!shapeData.getLine().isEmpty() && paths[i].stroked) {
                Pen pen = BrushFactory.createPen(shapeData.getLine(), paths[i].path);
                graphics.drawPath(pen, paths[i].path);
            }
            if (!shapeData.getFill().isEmpty() && paths[i].filled) {
                graphics.fillPath(solid, paths[i].path);
            }
        }
        // Base content is drawn after the segments, so it lies over them, and before the state is
        // restored.
        super.renderContent();
        graphics.restore(OldState);
    }

    @Override
    void execute() throws Exception {
        render();
    }
}
