/*
 * Draws a shape whose outline is split into five separate pieces, laid out according to the shape
 * type held in the inherited geometry. draw asks buildCornerPath for pieces 0 to 4 over the same
 * box. It makes a pen for each piece from the geometry's pen style and one brush from its brush
 * style. It strokes the pieces when a pen style is set and fills them when a brush style is set,
 * then calls finish on the base class. buildCornerPath sizes the rolled parts from the first
 * adjustment guide, or a fixed default, scaled to the shorter side, and then picks coordinates by
 * shape type and piece position.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.renderer.core.shapes.common.drawing.NumberConverter;
import com.belvovio.metadata.internal.renderer.core.shapes.common.drawing.graphics.Pen;
import com.belvovio.metadata.internal.renderer.core.shapes.common.drawing.graphics.RectangleF;
import com.belvovio.metadata.internal.renderer.core.shapes.common.drawing.graphics.paths.GraphicsPath;
import com.belvovio.metadata.internal.renderer.core.shapes.painting.brushes.Brush;

/**
 * draw reads position, size, styles, adjustment guides and shape type from the geometry field
 * inherited from ShapeBase, so the geometry given to the constructor decides everything this layer
 * paints.
 */
class BorderShapeLayer extends ShapeBase {
    
    /** 
     * Initializes a new instance of the <see cref="BorderShapeLayer" /> class.
     * 
     * @param owner The owning shape.
     * @param offsetX The X offset.
     * @param offsetY The Y offset.
     * @param geometry The shape geometry.
     */
    BorderShapeLayer(RenderContext2 owner, float offsetX, float offsetY, ShapeStyle geometry) {
        // Owner, offsets and geometry go straight to ShapeBase; this layer declares no fields of
        // its own.
        super(owner, offsetX, offsetY, geometry);
    }
    
    /** 
     * Draws the shape.
     * 
     * @throws Exception Drawing exception.
     */
    @Override
    void draw() throws Exception {
        // The box is read once and passed unchanged to every buildCornerPath call, so all five
        // pieces share the same frame.
        float left = geometry.left();
        float top = geometry.top();
        float w = geometry.width();
        float h = geometry.height();
        RectangleF bounds = new RectangleF(left, top, w, h);
        // One brush is shared by all five fills.
        Brush brush = BrushFactory.createBrush(geometry.brushStyle());
        // Every pen comes from the same pen style but is bound to its own path; pieces 2 and 4
        // pass two extra arguments, 0.8f and 0f, that the other pieces leave out.
        GraphicsPath path0 = buildCornerPath(left, top, w, h, 0);
        Pen pen0 = BrushFactory.createPen(geometry.penStyle(), path0);
        GraphicsPath path1 = buildCornerPath(left, top, w, h, 1);
        Pen pen1 = BrushFactory.createPen(geometry.penStyle(), path1);
        GraphicsPath path2 = buildCornerPath(left, top, w, h, 2);
        Pen pen2 = BrushFactory.createPen(geometry.penStyle(), path2, 0.8f, 0f);
        GraphicsPath path3 = buildCornerPath(left, top, w, h, 3);
        Pen pen3 = BrushFactory.createPen(geometry.penStyle(), path3);
        GraphicsPath path4 = buildCornerPath(left, top, w, h, 4);
        Pen pen4 = BrushFactory.createPen(geometry.penStyle(), path4, 0.8f, 0f);
        
        // draw border
        if (!geometry.penStyle().isNone()) {
            // Strokes run in the order 0, 1, 3, 2, 4, so pieces 2 and 4 are drawn last and lie
            // over any overlap with the others.
            Graphics.drawPath(pen0, path0);
            Graphics.drawPath(pen1, path1);
            Graphics.drawPath(pen3, path3);
            Graphics.drawPath(pen2, path2);
            Graphics.drawPath(pen4, path4);
        }
        
        // fill
        if (!geometry.brushStyle().isNone()) {
            // Fills run after all strokes, so where a fill overlaps an outline the fill is painted
            // on top; with a pen style but no brush style only outlines appear, and with both
            // styles none nothing is painted.
            Graphics.fillPath(brush, path0);
            Graphics.fillPath(brush, path1);
            Graphics.fillPath(brush, path2);
            Graphics.fillPath(brush, path3);
            Graphics.fillPath(brush, path4);
        }
        
        // finish is reached whether or not anything was painted.
        super.finish();
    }
    
    /**
     * Builds one piece of the outline inside the box x, y, w, h; positions 0 to 3 pick a named
     * branch and any other value, including negatives, falls into the final else of each type.
     */
    private GraphicsPath buildCornerPath(float x, float y, float w, float h, int position) {
        GraphicsPath path = new GraphicsPath();
        float corner = 0.0f;
        
        // size of the rolled part, scaled from the 21600 shape coordinate space
        float pointValue =
                geometry.adjustments.guides.size() > 0
                        ? (NumberConverter.toFloat(((ShapeGuide) geometry.adjustments.guides.get(0)).value()) * (geometry.width() > geometry.height() ? geometry.height() : geometry.width()) / 21600f)
                        : (2761f * (geometry.width() > geometry.height() ? geometry.height() : geometry.width()) / 21600f)
                ;
        // The size uses geometry width and height rather than the w and h arguments, and scales by
        // the shorter side: a 200 by 100 box with no guides gives 2761 * 100 / 21600 ≈ 12.78,
        // while a first guide of 5400 gives 25.
        corner = pointValue;
        
        final int shapeType = geometry.shapeType;
        // Types 1 and 4 put the full-width band, piece 1, along the top edge and types 2 and 3
        // along the bottom; the small piece 3 sits bottom-left in type 1, top-left in type 2,
        // top-right in type 3 and bottom-right in type 4.
        switch (shapeType) {
            case 1:
                if (position == 0) {
                    // Piece 0 is the main body: a half arc at the top left, a vertical line at x +
                    // corner from y + corner/2 down to y + h - corner/2, the bottom edge up to x +
                    // w - 1.5*corner, and the right side at x + w - corner rising back to y +
                    // corner; with h = 100 and corner ≈ 12.78 the left line runs from about 6.39
                    // to 93.61.
                    path.addArc(x + corner, y, corner, corner, 0F, -180F);
                    path.addLine(x + corner, y + corner / 2F, x + corner, y + h - corner / 2F);
                    path.addArc(x, y + h - corner, corner, corner, 0F, 90F);
                    path.closeFigure();
                    path.addLine(x + corner / 2F, y + h, x + w - 1.5f * corner, y + h);
                    path.addArc(x + w - 2F * corner, y + h - corner, corner, corner, 90F, -90F);
                    path.addLine(x + w - corner, y + h - corner / 2F, x + w - corner, y + corner);
                    path.addArc(x + 1.25f * corner, y + corner / 2F, corner / 2F, corner / 2F, 90F, 180F);
                    path.addLine(x + 1.5f * corner, y + corner / 2F, x + 2F * corner, y + corner / 2F);
                } else if (position == 1) {
                    // Piece 1 is the band between y and y + corner, running from x + 1.5*corner to
                    // x + w - corner/2 with an arc of size corner at each end; for x = 0, w = 200
                    // and corner ≈ 12.78 it spans about 19.17 to 193.61.
                    path.addArc(x + corner, y, corner, corner, -90F, 180F);
                    path.closeFigure();
                    path.addLine(x + 1.5f * corner, y + corner, x + w - corner / 2F, y + corner);
                    path.addArc(x + w - corner, y, corner, corner, 90F, -180F);
                    path.addLine(x + w - corner / 2F, y, x + 1.5f * corner, y);
                } else if (position == 2) {
                    // Piece 2 joins a quarter arc of size corner to a half arc of size corner/2
                    // and closes them into one small region.
                    path.addArc(x + corner, y, corner, corner, 0F, 90F);
                    path.addArc(x + 1.25f * corner, y + corner / 2F, corner / 2F, corner / 2F, 90F, 180F);
                    path.closePath();
                } else if (position == 3) {
                    // Piece 3 is a half arc of size corner/2 near the lower left plus three short
                    // lines around the square between x + corner/2 and x + corner, from y + h -
                    // corner/2 up to y + h - corner.
                    path.addArc(x + 0.25f * corner, y + h - corner, corner / 2F, corner / 2F, -90F, 180F);
                    path.closeFigure();
                    path.addLine(x + corner / 2F, y + h - corner / 2F, x + corner, y + h - corner / 2F);
                    path.addLine(x + corner, y + h - corner / 2F, x + corner, y + h - corner);
                    path.addLine(x + corner, y + h - corner, x + corner / 2F, y + h - corner);
                } else {
                    // Piece 4 reuses the small arc of piece 3 with the opposite sweep and adds a
                    // 270-degree arc of size corner at the lower-left corner, then a line back to
                    // x + corner/2.
                    path.addArc(x + 0.25f * corner, y + h - corner, corner / 2F, corner / 2F, 90F, -180F);
                    path.closeFigure();
                    path.addArc(x, y + h - corner, corner, corner, -90F, -270F);
                    path.addLine(x + corner, y + h - corner / 2F, x + corner / 2F, y + h - corner / 2F);
                }
                break;
            
            case 2:
                if (position == 0) {
                    // Type 2 repeats type 1 flipped top to bottom: vertical offsets are measured
                    // from y + h and sweeps are mirrored, so this first arc sweeps 180 where type
                    // 1 sweeps -180.
                    path.addArc(x + corner, y + h - corner, corner, corner, 0F, 180F);
                    path.addLine(x + corner, y + h - corner / 2F, x + corner, y + corner / 2F);
                    path.addArc(x, y, corner, corner, 0F, -90F);
                    path.closeFigure();
                    path.addLine(x + corner / 2F, y, x + w - 1.5f * corner, y);
                    path.addArc(x + w - 2F * corner, y, corner, corner, 270F, 90F);
                    path.addLine(x + w - corner, y + corner / 2F, x + w - corner, y + h - corner);
                    path.addArc(x + 1.25f * corner, y + h - corner, corner / 2F, corner / 2F, 270F, -180F);
                    path.addLine(x + 1.5f * corner, y + h - corner / 2F, x + 2F * corner, y + h - corner / 2F);
                } else if (position == 1) {
                    path.addArc(x + corner, y + h - corner, corner, corner, 270F, 180F);
                    path.closeFigure();
                    path.addLine(x + 1.5f * corner, y + h, x + w - corner / 2F, y + h);
                    path.addArc(x + w - corner, y + h - corner, corner, corner, 90F, -180F);
                    path.addLine(x + w - corner / 2F, y + h - corner, x + 1.5f * corner, y + h - corner);
                } else if (position == 2) {
                    path.addArc(x + corner, y + h - corner, corner, corner, 0F, -90F);
                    path.addArc(x + 1.25f * corner, y + h - corner, corner / 2F, corner / 2F, 270F, -180F);
                    path.closePath();
                } else if (position == 3) {
                    path.addArc(x + 0.25f * corner, y + corner / 2F, corner / 2F, corner / 2F, 270F, 180F);
                    path.closeFigure();
                    path.addLine(x + corner / 2F, y + corner, x + corner, y + corner);
                    path.addLine(x + corner, y + corner, x + corner, y + corner / 2F);
                    path.addLine(x + corner, y + corner / 2F, x + corner / 2F, y + corner / 2F);
                } else {
                    path.addArc(x + 0.25f * corner, y + corner / 2F, corner / 2F, corner / 2F, 270F, 180F);
                    path.closeFigure();
                    path.addArc(x, y, corner, corner, 90F, 270F);
                    path.addLine(x + corner, y + corner / 2F, x + corner / 2F, y + corner / 2F);
                }
                break;
            
            case 3:
                if (position == 0) {
                    // Type 3 mirrors type 2 left to right, measuring from x + w; its body gains an
                    // inner line at y + h - corner running from x + corner to x + w - 1.5*corner.
                    path.addArc(x + w - 2F * corner, y + h - corner, corner, corner, 180F, -180F);
                    path.addLine(x + w - corner, y + h - corner / 2F, x + w - corner, y + corner / 2F);
                    path.addArc(x + w - corner, y, corner, corner, 180F, 90F);
                    path.closeFigure();
                    path.addLine(x + w - corner / 2F, y, x + 1.5f * corner, y);
                    path.addArc(x + corner, y, corner, corner, 270F, -90F);
                    path.addLine(x + corner, y + corner / 2F, x + corner, y + h - corner);
                    path.addLine(x + corner, y + h - corner, x + w - 1.5f * corner, y + h - corner);
                    path.addArc(x + w - 1.75f * corner, y + h - corner, corner / 2F, corner / 2F, 270F, 180F);
                    path.addLine(x + w - 1.5f * corner, y + h - corner / 2F, x + w - 2F * corner, y + h - corner / 2F);
                } else if (position == 1) {
                    // Here piece 1 adds its lines and bottom-left arc first and closes the figure
                    // before the right end arc, the reverse of the order used in types 1 and 2.
                    path.addLine(x + w - 1.5f * corner, y + h - corner, x + corner / 2F, y + h - corner);
                    path.addArc(x, y + h - corner, corner, corner, 270F, -180F);
                    path.addLine(x + corner / 2F, y + h, x + w - 1.5f * corner, y + h);
                    path.closeFigure();
                    path.addArc(x + w - 2F * corner, y + h - corner, corner, corner, 90F, 180F);
                } else if (position == 2) {
                    path.addArc(x + w - 2F * corner, y + h - corner, corner, corner, 270F, -90F);
                    path.addArc(x + w - 1.75f * corner, y + h - corner, corner / 2F, corner / 2F, 90F, -180F);
                    path.closePath();
                } else if (position == 3) {
                    // The small arc sits at x + w - 0.75*corner, the right-hand counterpart of the
                    // x + 0.25*corner used by types 1 and 2.
                    path.addArc(x + w - 0.75f * corner, y + corner / 2F, corner / 2F, corner / 2F, 270F, -180F);
                    path.closeFigure();
                    path.addLine(x + w - corner / 2F, y + corner, x + w - corner, y + corner);
                    path.addLine(x + w - corner, y + corner, x + w - corner, y + corner / 2F);
                    path.addLine(x + w - corner, y + corner / 2F, x + w - corner / 2F, y + corner / 2F);
                } else {
                    path.addArc(x + w - 0.75f * corner, y + corner / 2F, corner / 2F, corner / 2F, 270F, -180F);
                    path.addArc(x + w - corner, y, corner, corner, 90F, -270F);
                    path.addLine(x + w - corner, y + corner / 2F, x + w - corner / 2F, y + corner / 2F);
                    path.closeFigure();
                }
                break;
            
            case 4:
                if (position == 0) {
                    // Type 4 mirrors type 1 left to right: the body's top arc starts at x + w -
                    // 2*corner and its outer edge runs down at x + w - corner.
                    path.addArc(x + w - 2F * corner, y, corner, corner, 180F, 180F);
                    path.addLine(x + w - corner, y + corner / 2F, x + w - corner, y + h - corner / 2F);
                    path.addArc(x + w - corner, y + h - corner, corner, corner, 180F, -90F);
                    path.closeFigure();
                    path.addLine(x + w - corner / 2F, y + h, x + 1.5f * corner, y + h);
                    path.addArc(x + corner, y + h - corner, corner, corner, 90F, 90F);
                    path.addLine(x + corner, y + h - corner / 2F, x + corner, y + corner);
                    path.addArc(x + w - 1.75f * corner, y + corner / 2F, corner / 2F, corner / 2F, 90F, -180F);
                    path.addLine(x + w - 1.5f * corner, y + corner / 2F, x + w - 2F * corner, y + corner / 2F);
                } else if (position == 1) {
                    path.addLine(x + w - 1.5f * corner, y, x + corner / 2F, y);
                    path.addArc(x, y, corner, corner, 270F, -180F);
                    path.addLine(x + corner / 2F, y + corner, x + w - 1.5f * corner, y + corner);
                    path.closeFigure();
                    path.addArc(x + w - 2F * corner, y, corner, corner, 90F, 180F);
                } else if (position == 2) {
                    path.addArc(x + w - 2F * corner, y, corner, corner, 180F, -90F);
                    path.addArc(x + w - 1.75f * corner, y + corner / 2F, corner / 2F, corner / 2F, 90F, -180F);
                    path.closePath();
                } else if (position == 3) {
                    path.addArc(x + w - 0.75f * corner, y + h - corner, corner / 2F, corner / 2F, 90F, 180F);
                    path.closeFigure();
                    path.addLine(x + w - corner / 2F, y + h - corner, x + w - corner, y + h - corner);
                    path.addLine(x + w - corner, y + h - corner / 2F, x + w - corner / 2F, y + h - corner / 2F);
                } else {
                    path.addArc(x + w - 0.75f * corner, y + h - corner, corner / 2F, corner / 2F, 90F, 180F);
                    // Piece 4 closes its figure after both arcs and then adds the connecting line
                    // at y + h - corner/2.
                    path.addArc(x + w - corner, y + h - corner, corner, corner, 270F, 270F);
                    path.closeFigure();
                    path.addLine(x + w - corner, y + h - corner / 2F, x + w - corner / 2F, y + h - corner / 2F);
                }
                break;
            
            default:
                // Any other shape type returns an empty path for every position.
                break;
        }
        // A new path is built on each call; nothing is kept between positions or between draws.
        return path;
    }
}
