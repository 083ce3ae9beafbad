package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.graphics.core.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.graphics.core.drawing.Pen;
import com.belvovio.metadata.internal.imaging.rendering.shapes.graphics.core.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.rendering.shapes.graphics.core.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

/**
 * Renderer for a grid-cell shape: a rectangle filled and crossed by one vertical and one
 * horizontal line at 1/8 of its size.
 */
class GridCellShape extends ShapeBase {
    /**
     * Initializes a new instance of the {@link GridCellShape} class.
     */
    GridCellShape(RenderContext2 imageContext, float shapeWidth, float shapeHeight, ShapeStyle pathStyle) {
        super(imageContext, shapeWidth, shapeHeight, pathStyle);
    }
    
    /**
     * Size comes from the style's getSize, not from a passed rect; graphics state is saved first
     * and restored at the end so smoothing changes do not leak.
     */
    @Override
    void drawGridCell() throws Exception {
        float rectX = x;
        float rectY = y;
        float rectWidth = this.pathStyle.getSize().getWidth();
        float rectHeight = this.pathStyle.getSize().getHeight();
        
        RectangleF rect = new RectangleF(rectX, rectY, rectWidth, rectHeight);
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(rect);
        // The pen is built even when no outline is drawn.
        Pen pen = BrushFactory.createPen(super.pathStyle.getOutlineStyle(), path);
        GraphicsState state = graphics.saveState();
        
        graphics.setSmoothing(4, true);
        
        BrushStyle fillBrush = BrushFactory.createBrush(super.pathStyle.getFillStyle());
        
        // Outline is drawn before the fill, so the fill rectangle paints over the inner half of
        // the stroke.
        if (!super.pathStyle.getOutlineStyle().isNone()) {
            graphics.drawRectangle(pen, rect);
        }
        
        // Check if need to fill the shape path
        if (!super.pathStyle.getFillStyle().isNone()) {
            graphics.fillRectangle(fillBrush, rectX, rectY, rectWidth, rectHeight);
            // Lines are drawn with the fill brush, so they show only where it differs from the
            // fill beneath; e.g. width 80 puts the vertical line at x plus 10.
            graphics.drawLine(fillBrush, rectX + (rectWidth / 8), rectY, rectX + (rectWidth / 8), rectY + rectHeight);
            graphics.drawLine(fillBrush, rectX, rectY + (rectHeight / 8), rectX + rectWidth, rectY + (rectHeight / 8));
        }
        
        // Content is drawn while smoothing is still set, before the state is restored.
        super.drawContent();
        graphics.restoreState(state);
    }
    
    /**
     * Content is drawn in bounds moved right past the vertical grid line.
     */
    @Override
    void drawShape(RectangleF rect) throws Exception {
        super.drawShape(adjustGridBounds(rect));
    }
    
    private RectangleF adjustGridBounds(RectangleF rect) {
        // Calculate the adjusted bounds for the grid cell
        // Adjust the X-coordinate to be 1/8th of the width to the right
        float adjustedX = rect.getX() + rect.getWidth() / 8;
        // Keep the Y-coordinate the same
        float adjustedY = rect.getY();
        // Adjust the width to be 7/8th of the original width
        float adjustedWidth = rect.getWidth() * 7 / 8;
        // Keep the same height
        float adjustedHeight = rect.getHeight();
        // Return the adjusted rectangle
        return new RectangleF(adjustedX, adjustedY, adjustedWidth, adjustedHeight);
    }
}
