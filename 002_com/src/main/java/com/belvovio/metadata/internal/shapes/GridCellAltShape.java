package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.graphics.core.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.graphics.core.drawing.Pen;
import com.belvovio.metadata.internal.imaging.rendering.shapes.graphics.core.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.rendering.shapes.graphics.core.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.graphics.pen.BrushStyle;

// Renderer for grid-cell shape.
class GridCellAltShape extends ShapeBase2 {
    
    /**
     * Initializes a new instance of the {@link GridCellAltShape} class.
     */
    GridCellAltShape(RenderContext2 shapeContext, float x, float y, ShapeOptions shapeOptions) throws Exception {
        // Bounds come from the given x and y, with size read later from shapeContext.
        super(shapeContext, x, y, shapeOptions);
    }
    
    /**
     * Same drawing steps as GridCellShape but with styles and factories from shapeContext and
     * TextRenderer; state is saved and restored around all drawing.
     */
    @Override
    void drawGridCell() throws Exception {
        float rectX = x;
        float rectY = y;
        float rectWidth = shapeContext.getSize().getWidth();
        float rectHeight = shapeContext.getSize().getHeight();
        
        RectangleF rect = new RectangleF(rectX, rectY, rectWidth, rectHeight);
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(rect);
        // The pen is created whether or not the outline is drawn.
        Pen pen = TextRenderer.createPen(super.shapeContext.getOutlineStyle(), path);
        GraphicsState state = graphics.saveState();
        
        graphics.setSmoothing(4, true);
        
        BrushStyle fillBrush = TextRenderer.createBrush(super.shapeContext.getFillStyle());
        
        // Outline comes first, so the fill rectangle covers the inner part of the stroke.
        if (!super.shapeContext.getOutlineStyle().isNone()) {
            graphics.drawRectangle(pen, rect);
        }
        
        // Check if need to fill the shape path
        if (!super.shapeContext.getFillStyle().isNone()) {
            graphics.fillRectangle(fillBrush, rectX, rectY, rectWidth, rectHeight);
            // Both lines use the fill brush; with height 40 the horizontal line lies at y plus 5.
            graphics.drawLine(fillBrush, rectX + (rectWidth / 8), rectY, rectX + (rectWidth / 8), rectY + rectHeight);
            graphics.drawLine(fillBrush, rectX, rectY + (rectHeight / 8), rectX + rectWidth, rectY + (rectHeight / 8));
        }
        
        // Content draws before restoreState, so it uses the smoothing set above.
        super.drawContent();
        graphics.restoreState(state);
    }
    
    /**
     * Content bounds start after the 1/8 column to the left of the vertical grid line.
     */
    @Override
    void drawShape(RectangleF rectangleF) throws Exception {
        super.drawShape(adjustGridBounds(rectangleF));
    }
    
    private RectangleF adjustGridBounds(RectangleF rectangleF) {
        // Calculate the adjusted bounds for the grid cell
        // Adjust the X-coordinate to be 1/8th of the width to the right
        float adjustedX = rectangleF.getX() + rectangleF.getWidth() / 8;
        // Keep the Y-coordinate the same
        float adjustedY = rectangleF.getY();
        // Adjust the width to be 7/8th of the original width
        float adjustedWidth = rectangleF.getWidth() * 7 / 8;
        // Keep the same height
        float adjustedHeight = rectangleF.getHeight();
        // Return the adjusted rectangle
        return new RectangleF(adjustedX, adjustedY, adjustedWidth, adjustedHeight);
    }
}
