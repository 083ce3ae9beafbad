/*
 * Renders two-colour hatch fills for AWT painting. A brush keeps an integer style index plus a
 * foreground and a background ColorValue, and createContext turns them into a PaintContext. Styles
 * 2, 3, 5 and 23 get dedicated context classes. Every other style is rasterised by createTile into
 * one bitmap cell, sized from that style's row in PATTERN_SIZES, and the cell is repeated through
 * a TextureBrush. createTile dispatches to one static draw routine per style; a routine opens a
 * Canvas on the bitmap, fills the cell with one of the two colours, draws shapes on top, and
 * returns false when no canvas could be made.
 */
package com.belvovio.metadata.internal.drawing.brush;

import com.belvovio.metadata.internal.imaging.core.graphics.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.brush.Bitmap;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.brush.Canvas;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.brush.ColorValue;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.brush.Graphics;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.brush.IntPoint;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.brush.PointF;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.brush.TextureBrush;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Hatch-pattern brush whose style, used unchecked, is a row index into PATTERN_SIZES. Styles
 * outside 0 to 52 make any tile creation throw ArrayIndexOutOfBoundsException at the first
 * cell-size lookup.
 */
public final class HatchBrush extends Brush {
    /**
     * Integer hatch style fixed at construction; createContext and the draw routines compare it
     * against literal style numbers to choose what to draw.
     */
    private final int style;
    /**
     * Created with the brush and never reassigned; the constructor fills it from the caller's
     * colour with copyTo, so getForeColor returns this brush-owned instance rather than the
     * argument object.
     */
    private final ColorValue foreColor = new ColorValue();
    /**
     * Brush-owned background instance, filled the same way as foreColor; draw routines mostly use
     * it to fill the cell before drawing, though some styles invert the roles.
     */
    private final ColorValue backColor = new ColorValue();
    
    /** 
     Initializes a new instance of the
     <see> <cref>HatchBrush</cref> </see>
     class with the specified
     <see> <cref>HatchStyle</cref> </see>
     enumeration and foreground color.
     
     @param hatchStyle The <see>
                  <cref>HatchStyle</cref> </see>
     enumeration that represents the pattern drawn by this
     <see> <cref>HatchBrush</cref> </see>
     .
     @param foreColor The <see>
                  <cref>Color</cref> </see>
     structure that represents the color of lines in the fill
     pattern.
    */
    public HatchBrush(int hatchStyle, ColorValue foreColor) {
        // Delegates to the three-argument constructor, using a copy of ColorValue.getDefault() as
        // the background. A null foreColor fails here with NullPointerException from the copy
        // call.
        this(hatchStyle, foreColor.copy(), ColorValue.getDefault().copy());
    }
    
    /** 
     Initializes a new instance of the
     <see> <cref>HatchBrush</cref> </see>
     class with the specified
     <see> <cref>HatchStyle</cref> </see>
     enumeration, foreground color, and background color.
     
     @param hatchStyle The <see>
                  <cref>HatchStyle</cref> </see>
     enumeration that represents the pattern drawn by this
     <see> <cref>HatchBrush</cref> </see>
     .
     @param foreColor The <see>
                  <cref>Color</cref> </see>
     structure that represents the color of lines in the fill
     pattern.
     @param backColor The <see>
                  <cref>Color</cref> </see>
     structure that represents the color of spaces in the fill
     pattern.
    */
    public HatchBrush(int hatchStyle, ColorValue foreColor, ColorValue backColor) {
        this.style = hatchStyle;
        // Writes into the brush's own final instances instead of keeping references to the
        // arguments, so later changes to the caller's ColorValue objects are not made through
        // these fields.
        foreColor.copyTo(this.foreColor);
        backColor.copyTo(this.backColor);
    }
    
    /** 
     Gets the color of spaces between the lines of the hatch pattern defined by
     this <see> <cref>HatchBrush</cref> </see>
     object.
     
     @return A <see>
                  <cref>Color</cref> </see>
     structure that represents the color of spaces between the lines of the hatch
                 pattern.
    */
    public ColorValue getBackColor() {
        // Returns the field itself, not a copy, so a caller changing this object changes what
        // every later tile for this brush is filled with.
        return backColor;
    }
    
    /** 
     Gets the color of lines drawn by this
     <see> <cref>HatchBrush</cref> </see>
     .
     
     @return A <see>
                  <cref>Color</cref> </see>
     structure that represents the color of lines drawn by this
     <see> <cref>HatchBrush</cref> </see>
     .
    */
    public ColorValue getForeColor() {
        // Returns the brush-owned instance; it is the colour of lines and shapes in most styles
        // but the cell fill in the inverted styles 13, 14 to 17 and 46.
        return foreColor;
    }
    
    /** 
     Gets the hatch style of this
     <see> <cref>HatchBrush</cref> </see>
     .
     
     @return A <see>
                  <cref>HatchStyle</cref> </see>
     enumeration that represents the hatch style of this
     <see> <cref>HatchBrush</cref> </see>
     .
    */
    public int getHatchStyle() {
        return style;
    }
    
    @Override
    public Object deepClone() {
        // Builds a new brush from the style and fresh copies of both colours, so the clone's
        // ColorValue fields never share instances with this brush.
        return new HatchBrush(style, foreColor.copy(), backColor.copy());
    }
    
    @Override
    public Paint getPaint() {
        // A Paint made from the foreground colour alone; neither the hatch style nor the
        // background colour takes part, since the pattern comes from createContext.
        return foreColor.toPaint();
    }
    
    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // Four styles return their own context classes straight away, before the rotation and tile
        // steps below, so none of those steps run for styles 2, 3, 5 or 23 here.
        switch(getHatchStyle()) {
            case 2:
                return new Arrays2(this);
            case 3:
                return new ClutBase(this);
            
            case 5:
                return new RowGrid(this);
            
            case 23:
                return new ByteReader(this);
            
        }
        
        // Rotation from the base brush info is applied to the given transform only on the tile
        // path, and before the texture context is built, so the repeated cell is laid out under
        // the rotated transform.
        if (getBrushInfo().isRotated()) {
            Matrix.applyRotation(xform, getBrushInfo().getRotationAngle(), AffineTransform.TYPE_TRANSLATION);
        }
        
        // Rasterises one pattern cell; the texture rectangle covers the whole bitmap from (0, 0),
        // so one copy of the cell is repeated with no cropping. For style 37 that is an 8 by 4
        // bitmap, the integer parts of 8.0 and 4.5.
        AbstractImageWriter tile = createTile();
        TextureBrush texture = new TextureBrush(tile, 0, new Rectangle2(0, 0, tile.getWidth(), tile.getHeight()));
        texture.setUseHints(false);
        // The device bounds, user bounds, transform and hints given to this method are passed on
        // unchanged, apart from the rotation already applied to xform.
        return texture.getPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
    }
    
    @Override
    public int getTransparency() {
        return isTransparent() ? Transparency.OPAQUE : Transparency.TRANSLUCENT;
    }
    
    // Cell width, cell height and pen width for each hatch style
    static final double[][] PATTERN_SIZES = new double[][] {new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 4.0, 1.0}, new double[] {4.0, 4.0, 1.0}, new double[] {4.0, 2.0, 1.0}, new double[] {4.0, 4.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {2.0, 2.0, 1.0}, new double[] {4.0, 4.0, 1.0}, new double[] {4.0, 2.0, 1.0}, new double[] {4.0, 4.0, 1.0}, new double[] {8.0, 4.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {4.0, 4.0, 1.0}, new double[] {4.0, 4.0, 1.0}, new double[] {4.0, 4.0, 1.0}, new double[] {4.0, 4.0, 1.0}, new double[] {8.0, 8.0, 2.0}, new double[] {8.0, 8.0, 2.0}, new double[] {4.8999999999999995, 4.8999999999999995, 1.0}, new double[] {4.8999999999999995, 4.8999999999999995, 1.0}, new double[] {2.0, 2.0, 1.0}, new double[] {2.0, 2.0, 1.0}, new double[] {4.2, 4.2, 2.0}, new double[] {4.2, 4.2, 2.0}, new double[] {4.0, 8.0, 1.0}, new double[] {4.0, 8.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 4.0, 1.0}, new double[] {8.0, 4.5, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {4.0, 4.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {4.2, 4.2, 1.0}, new double[] {4.0, 4.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 8.0, 1.0}, new double[] {8.0, 8.0, 1.0}};
    
    /**
     * Wraps the target bitmap in a Canvas and sets the antialiasing hint on its native graphics
     * from the flag; routines that pass false draw with antialiasing turned off.
     */
    static Canvas createGraphics(AbstractImageWriter image, int cap, boolean antiAlias) {
        Canvas canvas = Canvas.fromImage(image);
        if (!antiAlias) {
            canvas.getNativeGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        else
        {
            canvas.getNativeGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        return canvas;
    }
    
    static void fillBackground(Canvas canvas, ColorValue color, int width, int height) {
        // Starts one unit before the origin and grows the size by one, so for width 8 the region
        // begins at (-1, -1) and is 9 by 9, reaching both the top and left edges and the far edges
        // of the cell.
        canvas.fillRegion(new Graphics(color), -1, -1, width + 1, height + 1);
    }
    
    private static float getCellWidth(HatchBrush brush) {
        // Column 0 of the style's row; style 29, for example, yields 4.2, which createTile
        // truncates to a 4-pixel bitmap width.
        return (float)PATTERN_SIZES[brush.getHatchStyle()][0];
    }
    
    private static float getCellHeight(HatchBrush brush) {
        // Column 1 of the row; it differs from the width for styles such as 7 (8 by 4), 30 and 31
        // (4 by 8) and 37 (8 by 4.5).
        return (float)PATTERN_SIZES[brush.getHatchStyle()][1];
    }
    
    private static float getPenWidth(HatchBrush brush) {
        // Column 2 of the row; every row holds 1 or 2, with 2 for styles 22, 23, 28 and 29.
        return (float)PATTERN_SIZES[brush.getHatchStyle()][2];
    }
    
    /**
     * Styles 0, 25, 27 and 29 draw one foreground line across the cell at y equal to pen width
     * minus 1. Style 0 (8, pen 1) draws it along row 0; style 29 (4.2, pen 2) draws it along row
     * 1. The background is filled square, using the cell width for both sides.
     */
    private static boolean drawHorizontal(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float penWidth = getPenWidth(brush);
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        canvas.drawLine(new Brush2(brush.getForeColor(), penWidth), 0, penWidth - 1, width, penWidth - 1);
        canvas.dispose();
        return true;
    }
    
    /**
     * Styles 1, 24, 26 and 28 draw one foreground column running the full cell height.
     */
    private static boolean drawVertical(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float penWidth = getPenWidth(brush);
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        // Style 26 places the column at x equal to the pen width, which is 1 for its 2 by 2 cell.
        // The other styles use pen width minus 1, giving x = 0 for style 1 and x = 1 for style 28,
        // whose pen is 2.
        if (brush.getHatchStyle() == 26) {
            canvas.drawLine(new Brush2(brush.getForeColor(), penWidth), penWidth - 0, 0, penWidth - 0, width + 0);
        }
        else
        {
            canvas.drawLine(new Brush2(brush.getForeColor(), penWidth), penWidth - 1, 0, penWidth - 1, width + 0);
        }
        canvas.dispose();
        return true;
    }
    
    /**
     * Draws three parallel down-right diagonal segments with antialiasing on, offset so that their
     * pieces line up across the cell's edges. createContext sends style 2 elsewhere, so this
     * routine is reached only through a direct createTile call.
     */
    private static boolean drawCross(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float penWidth = getPenWidth(brush);
        Canvas canvas = createGraphics(image, 1, true);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        int offset = 3;
        int shift = 1;
        // Left to right
        canvas.drawLine(new Brush2(brush.getForeColor(), penWidth), 0,
            (int)(width / 2) - shift - offset,
            (int)(width / 2) + 2 + 1, width - 2 + 1);
        // For width 8 this runs from (6, -2) to (12, 4), entering at the top edge and leaving past
        // the right edge.
        canvas.drawLine(new Brush2(brush.getForeColor(), penWidth), (int)(width / 2) - shift + offset, -offset + 1,
            width + 4, (int)(width / 2) - 0);
        // With width 8, shiftX is -round(10) = -10, so the third segment runs from (-9, -1) to (1,
        // 9), covering the lower-left corner.
        int shiftX = -Math.round(width + 2);
        int shiftY = 1;
        canvas.drawLine(new Brush2(brush.getForeColor(), penWidth), (int)(width / 2) - 1 - 2 + shiftX,
            -2 + shiftY, width + 3 + shiftX, (int)(width / 2) + 4 + shiftY);
        canvas.dispose();
        return true;
    }
    
    /**
     * Draws the anti-diagonal from (0, 7) to (7, 0) for width 8 and two short segments of the same
     * slope next to the top-left and bottom-right corners, with antialiasing on. Like style 2,
     * style 3 is sent elsewhere by createContext.
     */
    private static boolean drawDiagonalCross(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        double penWidth = getPenWidth(brush);
        Canvas canvas = createGraphics(image, 1, true);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        // Offset is the last pixel index; for width 8 it is 7, and the third segment becomes (6,
        // 9) to (8, 7).
        float offset = width - 1;
        canvas.drawLine(new Brush2(brush.getForeColor(), ((float)(penWidth))), 0, offset, offset, 0);
        canvas.drawLine(new Brush2(brush.getForeColor(), ((float)(penWidth))), -1, 0, 1, -2);
        canvas.drawLine(new Brush2(brush.getForeColor(), ((float)(penWidth))), offset - 1, offset + 2, offset + 1, offset);
        canvas.dispose();
        return true;
    }
    
    /**
     * Styles 4, 43 and 48 share this routine; only style 43 takes the rectangle branch, and the
     * others draw a top row and a left column that meet at the origin.
     */
    private static boolean drawDashed(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        double penWidth = getPenWidth(brush);
        float[] dashPattern = new float[] {1, 1};
        boolean depthWise = brush.getHatchStyle() == 43;
        Canvas canvas = createGraphics(image, !depthWise ? 1 : 0, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        float offset = width - 1;
        Brush2 pen = new Brush2(brush.getForeColor(), ((float)(penWidth)));
        if (depthWise) {
            int constantX = -1;
            int constantY = -1;
            // For width 8 the offset is 7, so four 7 by 7 outlines start at (-1, -1), (-3, -3),
            // (-5, -5) and (-7, -7). The background fill that follows, from (1, 1), covers their
            // interiors, so only edge pieces near the top and left remain.
            canvas.drawRectangle(pen, constantX, constantY, offset, offset);
            constantX -= 2;
            constantY -= 2;
            canvas.drawRectangle(pen, constantX, constantY, offset, offset);
            constantX -= 2;
            constantY -= 2;
            canvas.drawRectangle(pen, constantX, constantY, offset, offset);
            constantX -= 2;
            constantY -= 2;
            canvas.drawRectangle(pen, constantX, constantY, offset, offset);
            canvas.fillRegion(new Graphics(brush.getBackColor()), 1, 1, offset, offset);
        }
        else
        {
            // Horizontal
            canvas.drawLine(pen, 0, 0, offset, 0);
            // Vertical
            canvas.drawLine(pen, 0, 0, 0, offset);
        }
        canvas.dispose();
        return true;
    }
    
    /**
     * Draws an X with antialiasing on. The second diagonal starts one unit in when the integer
     * width is even: for width 8 it runs from (7, 0) to (0, 7), while the first runs from (0, 0)
     * to (8, 8).
     */
    private static boolean drawChecker(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float penWidth = getPenWidth(brush);
        Canvas canvas = createGraphics(image, 1, true);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        Brush2 pen = new Brush2(brush.getForeColor(), penWidth);
        canvas.drawLine(pen, 0, 0, width, width);
        canvas.drawLine(pen, ((int)width % 2 == 0) ? width - 1 : width, 0, 0, ((int)width % 2 == 0) ? width - 1 : width);
        canvas.dispose();
        return true;
    }
    
    /**
     * Fills two 1 by 1 squares, one at the origin and one at the cell centre. Styles 6 to 9 put
     * foreground squares on background; styles 14 to 17 reverse the colours.
     */
    private static boolean drawSquares(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float height = getCellHeight(brush);
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        Graphics brushBrush;
        switch(brush.getHatchStyle()) {
            case 6:
            case 7:
            case 8:
            case 9:
                fillBackground(canvas, brush.getBackColor(), (int)width, (int)height);
                brushBrush = new Graphics(brush.getForeColor());
                break;
            default:
            
                fillBackground(canvas, brush.getForeColor(), (int)width, (int)height);
                brushBrush = new Graphics(brush.getBackColor());
                break;
        }
        
        GraphicsPath path = new GraphicsPath();
        path.addRectangleClosed(0, 0, 1, 1);
        // Style 8 (4 by 4) puts the second square at (2, 2); style 7 (8 by 4) puts it at (4, 2).
        path.addRectangleClosed(width / 2, height / 2, 1, 1);
        // Style 16 (8 by 4) shifts both squares 3 to the right, moving them from (0, 0) and (4, 2)
        // to (3, 0) and (7, 2).
        if (brush.getHatchStyle() == 16) {
            path.transform(new Matrix(1.0f, 0.0f, 0.0f, 1.0f, 3.0f, 0.0f));
        }
        
        // Style 17 (8 by 8) fills the pair lifted by one unit, at (0, -1) and (4, 3). It then
        // translates the path down by the cell height and fills again, so squares pushed above the
        // top edge also show near the bottom.
        if (brush.getHatchStyle() == 17) {
            path.transform(new Matrix(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, -1.0f));
            canvas.fillPath(brushBrush, path);
            path.transform(new Matrix(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, height));
            canvas.fillPath(brushBrush, path);
        }
        else
        {
            canvas.fillPath(brushBrush, path);
        }
        
        canvas.dispose();
        return true;
    }
    
    /**
     * Styles 10, 13, 44 and 51 draw crossing diagonals. Style 13 swaps the colours: the cell is
     * filled with the foreground and the lines are drawn in the background colour.
     */
    private static boolean drawDiagonals(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float penWidth = getPenWidth(brush);
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        Brush2 brushBrush;
        if (brush.getHatchStyle() == 13) {
            fillBackground(canvas, brush.getForeColor(), (int)width, (int)width);
            brushBrush = new Brush2(brush.getBackColor(), penWidth);
        }
        else
        {
            fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
            brushBrush = new Brush2(brush.getForeColor(), penWidth);
        }
        
        // The rounded last pixel index; 3 for 4-unit cells (styles 10 and 13) and 7 for 8-unit
        // cells (styles 44 and 51).
        int intersection = Math.round(width - 1);
        if (brush.getHatchStyle() == 10 || brush.getHatchStyle() == 51) {
            // For style 10 (width 4) the lines run from (0, 0) to (3, 3) and from (0, 2) to (2,
            // 0); style 51 gives (0, 0) to (7, 7) and (0, 6) to (6, 0).
            canvas.drawLine(brushBrush, 0, 0, intersection, intersection);
            canvas.drawLine(brushBrush, 0, intersection - 1, intersection - 1, 0);
        }
        else if (brush.getHatchStyle() == 13) {
            // For width 4 the lines run from (0, 1) to (2, 3) and from (0, 3) to (3, 0), each one
            // unit off the plain diagonals.
            canvas.drawLine(brushBrush, 0, 1, intersection - 1, intersection);
            canvas.drawLine(brushBrush, 0, intersection, intersection, 0);
        }
        else
        {
            // Upward
            canvas.drawLine(brushBrush, 0, 0, width + 0, width + 0);
            // Downward
            canvas.drawLine(brushBrush, width + 0, 0, 0, width + 0);
            // Style 44 goes on to overdraw columns 1, 3, 5 and 7 of the 8-unit cell in the
            // background colour, so the foreground X remains only on even columns.
            Brush2 secondaryBrush = new Brush2(brush.getBackColor(), penWidth);
            for (float i = 1; i <= width; i = i + 2) {
                canvas.drawLine(secondaryBrush, i, 0, i, width);
            }
        }
        
        canvas.dispose();
        return true;
    }
    
    /**
     * Style 11 covers the 8-unit cell with a style-12 HatchBrush using the same colours. It then
     * punches two 1 by 1 background squares at (1, 7) and (5, 3); the second y works out to 7 - 5
     * + 1 = 3.
     */
    private static boolean drawCircles(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float height = 2;
        float radius = (float)Math.sqrt(10.0 * width * width / (2.0 * 100.0 * 3.141592653589793));
        AbstractImageWriter imBitmap = new Bitmap((int)height, (int)height);
        if (imBitmap == null) {
            return false;
        }
        
        Canvas canvas = createGraphics(image, 1, false);
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        canvas.fillRegion(new HatchBrush(12, brush.getForeColor(), brush.getBackColor()), 0, 0, width, width);
        
        GraphicsPath path = new GraphicsPath();
        GraphicsPath path2 = new GraphicsPath();
        Graphics brushBrush = new Graphics(brush.getBackColor());
        path2.addRectangleClosed(1, width - 1, 1, 1);
        path2.addRectangleClosed(width - 3, width - 1 - (width - 3) + 1, 1, 1);
        canvas.fillPath(brushBrush, path2);
        canvas.dispose();
        return true;
    }
    
    /**
     * Style 12 uses a 2-unit cell, so h is 1. It fills a 1 by 1 square at the origin and a square
     * from (1, 1), giving a diagonal checkerboard.
     */
    private static boolean drawTriangles(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        Graphics brushBrush = new Graphics(brush.getForeColor());
        GraphicsPath path = new GraphicsPath();
        float h = (width / 2);
        path.addRectangleClosed(0, 0, h, h);
        path.addRectangleClosed(h, h, width, width);
        canvas.fillPath(brushBrush, path);
        canvas.dispose();
        return true;
    }
    
    /**
     * Styles 18 and 22 draw three parallel down-right diagonals half a cell apart. For style 18
     * (width 4) they run from (0, 0) to (4, 4), from (2, -2) to (6, 2) and from (-2, 2) to (2, 6),
     * so neighbouring cells join up.
     */
    private static boolean drawDiamonds(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float penWidth = getPenWidth(brush);
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        Brush2 brushBrush = new Brush2(brush.getForeColor(), penWidth);
        // Upward
        canvas.drawLine(brushBrush, 0, 0, width + 0, width + 0);
        // Downward
        canvas.drawLine(brushBrush, width / 2, -width / 2, width + width / 2, width - width / 2);
        // Right
        canvas.drawLine(brushBrush, -width / 2, width / 2, width - width / 2, width + width / 2);
        canvas.dispose();
        return true;
    }
    
    /**
     * Style 20 fills five small rectangles forming a stepped band across its 4-unit cell. Style 21
     * instead outlines short anti-diagonal lines with a Brush2 built from the foreground Graphics,
     * with no explicit pen width.
     */
    private static boolean drawGrid(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        Graphics brushBrush = new Graphics(brush.getForeColor());
        Brush2 b2 = new Brush2(brushBrush);
        GraphicsPath path = new GraphicsPath();
        if (brush.getHatchStyle() == 20) {
            path.addRectangleClosed(0, 0, 2, 1);
            path.addRectangleClosed(1, 1, 2, 1);
            path.addRectangleClosed(2, 2, 2, 1);
            path.addRectangleClosed(0, 3, 1, 1);
            path.addRectangleClosed(3, 3, 1, 1);
            canvas.fillPath(brushBrush, path);
        }
        else
        {
            // For width 4 these segments run from (0, 2) to (2, 0) and from (0, 3) to (3, 0). With
            // offsetInt 3, the later segment runs from (2, 4) to (4, 2), across the bottom-right
            // corner.
            path.addLineInts(0, 2, 2, 0);
            path.addLineInts(0, 3, 3, 0);
            path.closeIfOpen();
            int offsetInt = Math.round(width - 1);
            path.addLineInts(offsetInt - 1, offsetInt + 1, offsetInt + 1, offsetInt - 1);
            path.closeIfOpen();
            canvas.drawPath(b2, path);
        }
        
        canvas.dispose();
        return true;
    }
    
    /**
     * Style 23 is handled by its own context class in createContext and reaches this branch only
     * through createTile. Style 19 (width 4) draws two lines, from (4, -1) to (0, 3) and from (6,
     * 1) to (2, 5).
     */
    private static boolean drawArcs(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float penWidth = getPenWidth(brush);
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        Brush2 brushBrush = new Brush2(brush.getForeColor(), penWidth);
        if (brush.getHatchStyle() == 23) {
            int intersectionX = 0;
            int intersectionY = 0;
            // For style 23 the cell is 8 with pen 2, so offsetInt is 7 and the four strokes run
            // from (0, 7) to (8, -1), (-1, 1) to (1, -1), (7, 8) to (9, 6) and (1, 7) to (8, 0).
            int offsetInt = Math.round(width - 1);
            canvas.drawLine(brushBrush, intersectionX, offsetInt, offsetInt + 1, intersectionY - 1);
            canvas.drawLine(brushBrush, intersectionX - 1, intersectionY + 1, intersectionX + 1, intersectionY - 1);
            canvas.drawLine(brushBrush, offsetInt, offsetInt + 1, offsetInt + 2, offsetInt - 1);
            canvas.drawLine(brushBrush, intersectionX + 1, offsetInt, offsetInt + 1, intersectionY);
        }
        else
        {
            canvas.drawLine(brushBrush, width / 2 + 0 + 1 + 1, -1, 0, width / 2 + 0 + 1);
            canvas.drawLine(brushBrush, width + 0 + 1 + 1, width / 2 + 0 - 1, width / 2 + 0 + 1 - 1, width + 0 + 1);
        }
        
        canvas.dispose();
        return true;
    }
    
    /**
     * Styles 30 and 31 use a 4 by 8 cell, and the background is filled to that full height. Style
     * 31 draws from (4, 1) down-left to (0, 5); style 30 draws from (0, 2) down-right to (4, 6).
     */
    private static boolean drawSlants(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float height = getCellHeight(brush);
        float penWidth = getPenWidth(brush);
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)height);
        Brush2 brushBrush = new Brush2(brush.getForeColor(), penWidth);
        if (brush.getHatchStyle() == 31) {
            // Forward
            canvas.drawLine(brushBrush, width + 0, 1, 0, width + 0 + 1);
        }
        else
        {
            // Backward
            canvas.drawLine(brushBrush, 0, 2, width, width - 0 + 2);
        }
        
        canvas.dispose();
        return true;
    }
    
    /**
     * Style 32 (8 by 8) draws two 4-unit bars: the top one from (0, 0) to (3, 0) and the bottom
     * one from (4, 4) to (8, 4), since 8 - 4/2 - 2 = 4.
     */
    private static boolean drawBarsHorizontal(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float height = getCellHeight(brush);
        float penWidth = getPenWidth(brush);
        float stripWidth = 4;
        float stripHeight = 4;
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)height);
        Brush2 brushBrush = new Brush2(brush.getForeColor(), penWidth);
        // Top bar
        canvas.drawLine(brushBrush, 0, stripHeight / 2 + 0 - 2, (int)stripWidth - 1, stripHeight / 2 + 0 - 2);
        // Bottom bar
        canvas.drawLine(brushBrush, width - stripWidth + 0, height - stripHeight / 2 + 0 - 2, width, height - stripHeight / 2 + 0 - 2);
        canvas.dispose();
        return true;
    }
    
    /**
     * Style 33 (8 by 8) draws two 4-unit bars: the left one down column 0 from y 0 to 3, and the
     * right one down column 4 from y 4 to 8, since 8 - 4/2 - 2 = 4.
     */
    private static boolean drawBarsVertical(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float height = getCellHeight(brush);
        float penWidth = getPenWidth(brush);
        float stripWidth = 4;
        float stripHeight = 4;
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)height);
        Brush2 brushBrush = new Brush2(brush.getForeColor(), penWidth);
        // Left bar
        canvas.drawLine(brushBrush, stripWidth / 2 + 0 - 2, 0, stripWidth / 2 + 0 - 2, stripHeight - 0 - 1);
        // Right bar
        canvas.drawLine(brushBrush, width - stripWidth / 2 + 0 - 2, height - stripHeight + 0, width - stripWidth / 2 + 0 - 2, height);
        canvas.dispose();
        return true;
    }
    
    /**
     * Style 34 places eight 1-unit dots on the 8-unit cell at (0, 0), (1, 2), (3, 4), (2, 6), (4,
     * 1), (6, 3), (7, 5) and (5, 7), one in every row and every column. Style 35 uses 1.5-unit
     * dots.
     */
    private static boolean drawDots(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float size = brush.getHatchStyle() == 35 ? 1.5f : 1;
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        Graphics brushBrush = new Graphics(brush.getForeColor());
        GraphicsPath path = new GraphicsPath();
        if (brush.getHatchStyle() == 35) {
            // Bigger size
            path.addRectangleClosed(-(width / 8), -(width / 8), size, size);
            path.addRectangleClosed(-(width / 8), width - 1, size, size);
            path.addRectangleClosed(width / 4, 0, size, size);
            path.addRectangleClosed(3 * width / 8, width / 2 - 1, size, size);
            path.addRectangleClosed(width / 2, 3 * width / 4, size, size);
            path.addRectangleClosed(width - 1, width - 1, size, size); 
            path.addRectangleClosed(3 * width / 4, 3 * width / 8 - 1, size, size);
            path.addRectangleClosed(0, 5 * width / 8 - 1, size, size);
            path.addRectangleClosed(width - 1, -(width / 8), size, size);
        }
        else
        {
            // Upper left
            path.addRectangleClosed(0, 0, size, size);
            path.addRectangleClosed(width / 8, width / 4, size, size);
            path.addRectangleClosed(3 * width / 8, width / 2, size, size);
            path.addRectangleClosed(width / 4, 3 * width / 4, size, size);
            path.addRectangleClosed(width / 2, width / 8, size, size);
            path.addRectangleClosed(3 * width / 4, 3 * width / 8, size, size);
            path.addRectangleClosed(7 * width / 8, 5 * width / 8, size, size);
            path.addRectangleClosed(5 * width / 8, 7 * width / 8, size, size);
        }
        
        canvas.fillPath(brushBrush, path);
        canvas.dispose();
        return true;
    }
    
    /**
     * Style 36 (8 by 4) draws one line from (0, 0) to (4, 4) and one from (7, 0) back to (4, 3),
     * meeting near the bottom middle.
     */
    private static boolean drawStripes(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float height = getCellHeight(brush);
        float penWidth = getPenWidth(brush);
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)height);
        Brush2 brushBrush = new Brush2(brush.getForeColor(), penWidth);
        // Forward
        canvas.drawLine(brushBrush, 0, 0, height + 0, height + 0);
        // Backward
        canvas.drawLine(brushBrush, width - 1 + 0, 0, height - 0, height + 0 - 1);
        canvas.dispose();
        return true;
    }
    
    /**
     * Style 37 (8 by 4.5) draws three three-point polylines. Each barb runs through (1, 1), (2, 3)
     * and (4, 2) after integer truncation, and the arrowhead runs through (4, 2), (6, 1) and (7,
     * 2).
     */
    private static boolean drawArrows(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float height = getCellHeight(brush);
        float penWidth = getPenWidth(brush);
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)height);
        Brush2 brushBrush = new Brush2(brush.getForeColor(), penWidth);
        // Translate by the result obtained from subtraction between Width and 2 units.
        canvas.translate((width - 2), 0);
        IntPoint[] leftBarb = new IntPoint[] {new IntPoint(1, 1), new IntPoint((int)(width / 4 + 0), (int)(height + 0 - 1)), new IntPoint((int)(width / 2 + 0), (int)(height / 2 + 0))};
        canvas.drawPolyline(brushBrush, leftBarb);
        // Translate by negative value of Width
        canvas.translate(-width, 0);
        IntPoint[] rightBarb = new IntPoint[] {new IntPoint(1, 1), new IntPoint((int)(width / 4 + 0), (int)(height + 0 - 1)), new IntPoint((int)(width / 2 + 0), (int)(height / 2 + 0))};
        canvas.drawPolyline(brushBrush, rightBarb);
        // Arrowhead
        IntPoint[] arrhead = new IntPoint[] {new IntPoint((int)(width / 2 + 0), (int)(height / 2 + 0)), new IntPoint((int)(3 * width / 4 + 0), 1), new IntPoint((int)(width - 1 + 0), (int)(height - 1 + 0 - 1))};
        canvas.drawPolyline(brushBrush, arrhead);
        canvas.dispose();
        return true;
    }
    
    /**
     * Style 38 (8-unit cell) draws a full anti-diagonal from (0, 7) to (7, 0) and a half diagonal
     * from the centre (4, 4) to the corner (8, 8).
     */
    private static boolean drawSteps(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float penWidth = getPenWidth(brush);
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        Brush2 brushBrush = new Brush2(brush.getForeColor(), penWidth);
        canvas.drawLine(brushBrush, 0, (width + 0 - 1), width + 0 - 1, 0);
        canvas.drawLine(brushBrush, (width / 2) + 0, (width / 2) + 0, (width + 0), (width + 0));
        canvas.dispose();
        return true;
    }
    
    /**
     * Style 39 draws a connected outline for width 8: across the top, down column 0 to y 4, across
     * row 4, then down column 4 to the bottom edge.
     */
    private static boolean drawCorners(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float penWidth = getPenWidth(brush);
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        Brush2 brushBrush = new Brush2(brush.getForeColor(), penWidth);
        canvas.drawLine(brushBrush, (width + 0), 0, 0, 0);
        canvas.drawLine(brushBrush, 0, 0, 0, (width / 2) + 0);
        canvas.drawLine(brushBrush, 0, (width / 2) + 0, (width + 0), (width / 2) + 0);
        canvas.drawLine(brushBrush, (width / 2) + 0, (width / 2) + 0, (width / 2) + 0, (width + 0));
        canvas.dispose();
        return true;
    }
    
    /**
     * Style 40 draws six diagonal strokes with a pen whose dash pattern is a single 0.5 value. The
     * strokes link the midpoints of the 8-unit cell's edges and its quarter points.
     */
    private static boolean drawMosaic(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float penWidth = getPenWidth(brush);
        float[] dashPattern = new float[] {0.5f};
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        Brush2 brushBrush = new Brush2(brush.getForeColor(), penWidth);
        brushBrush.setDashPattern(dashPattern);
        canvas.drawLine(brushBrush, 0, (width / 2) + 0, (width / 2) + 0, 0);
        canvas.drawLine(brushBrush, (width / 2) + 0, 0, (width + 0), (width / 2) + 0);
        canvas.drawLine(brushBrush, (3 * width / 4) + 0, (width / 4) + 0, 0, (width + 0));
        canvas.drawLine(brushBrush, 0, 0, (width / 4) + 0, (width / 4) + 0);
        canvas.drawLine(brushBrush, (width / 4) + 0, (3 * width / 4) + 0, (width / 2) + 0, (width + 0));
        canvas.drawLine(brushBrush, (width + 0), (width + 0), (width / 2) + 0, (width / 2) + 0);
        canvas.dispose();
        return true;
    }
    
    /**
     * Style 41 splits the 8-unit cell. The top half (0, 0, 8, 4) is filled with a style-12
     * HatchBrush using the same colours, the lower-left quadrant with the foreground and the
     * lower-right quadrant with the background. The small bitmap is disposed if no canvas can be
     * made.
     */
    private static boolean drawShapes(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float height = 2;
        AbstractImageWriter imBitmap = null;
        imBitmap = new Bitmap((int)height, (int)height);
        if (imBitmap == null) {
            return false;
        }
        
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            imBitmap.dispose();
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        
        HatchBrush hatchBrush = new HatchBrush(12, brush.getForeColor(), brush.getBackColor());
        GraphicsPath path = new GraphicsPath();
        path.addRectangleClosed(0, 0, width, width / 2);
        canvas.fillPath(hatchBrush, path);
        Graphics brushBrush = new Graphics(brush.getForeColor());
        GraphicsPath path2 = new GraphicsPath();
        path2.addRectangleClosed(0, width / 2, width / 2, width / 2);
        canvas.fillPath(brushBrush, path2);
        brushBrush = new Graphics(brush.getBackColor());
        GraphicsPath path3 = new GraphicsPath();
        path3.addRectangleClosed(width / 2, width / 2, width / 2, width / 2);
        canvas.fillPath(brushBrush, path3);
        canvas.dispose();
        return true;
    }
    
    /**
     * Style 42 fills three 3-square clusters in the pen's colour; the pen width is not applied to
     * fills. With width 8 the squares start at (1, 1), (2, 2), (1, 3); (-2, 7), (-3, 6), (-2, 5);
     * and (6, 7), (5, 6), (6, 5). All of them are then moved 2 to the right.
     */
    private static boolean drawFlowers(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float penWidth = getPenWidth(brush);
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        Brush2 brushBrush = new Brush2(brush.getForeColor(), penWidth);
        float x1 = width / 8 + 0;
        float y1 = width / 8 + 0;
        GraphicsPath path = new GraphicsPath();
        path.addRectangleClosed(x1, y1, 1, 1);
        path.addRectangleClosed(x1 + 1, y1 + 1, 1, 1);
        path.addRectangleClosed(x1, y1 + 2, 1, 1);
        x1 = -2;
        y1 = width - 1;
        path.addRectangleClosed(x1, y1, 1, 1);
        path.addRectangleClosed(x1 - 1, y1 - 1, 1, 1);
        path.addRectangleClosed(x1, y1 - 2, 1, 1);
        x1 = x1 + 0 + width;
        path.addRectangleClosed(x1, y1, 1, 1);
        path.addRectangleClosed(x1 - 1, y1 - 1, 1, 1);
        path.addRectangleClosed(x1, y1 - 2, 1, 1);
        
        path.transform(new Matrix(1.0f, 0.0f, 0.0f, 1.0f, 2.0f, 0.0f));
        canvas.fillPath(new Graphics(brushBrush.getColor()), path);
        canvas.dispose();
        return true;
    }
    
    /**
     * Style 52 (8-unit cell) fills a diamond with x = y = 3. Its corners are (0, 3), (3.5, -0.5),
     * (6.5, 3.5) and (3.5, 6.5), so it touches the left and top edges.
     */
    private static boolean drawStar(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float height = getCellHeight(brush);
        Canvas canvas = createGraphics(image, 0, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)height);
        Graphics brushBrush = new Graphics(brush.getForeColor());
        GraphicsPath path = new GraphicsPath();
        float x = width / 2 - 1;
        float y = width / 2 - 1;
        PointF[] pts = new PointF[] {new PointF(0, y), new PointF(x + 0.5f, -0.5f), new PointF(2 * x + 0.5f, y + 0.5f), new PointF(x + 0.5f, 2 * y + 0.5f)};
        path.addPolygonF(pts);
        path.closeIfOpen();
        canvas.fillPath(brushBrush, path);
        canvas.dispose();
        return true;
    }
    
    /**
     * Style 45 draws four straight strokes and one arc on an 8-unit cell. diamXY is round(sqrt(2)
     * * 4) = round(5.657) = 6, so the arc's 12 by 12 bounds start at (-5, 2), and the 45-degree
     * sweep starts at -45 degrees.
     */
    private static boolean drawPieSlices(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float penWidth = getPenWidth(brush);
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        Brush2 brushBrush = new Brush2(brush.getForeColor(), penWidth);
        // Left slice
        canvas.drawLine(brushBrush, -1, 0, (width / 4 + 0) - 0, (width / 4 + 0) + 1);
        // Right slice
        canvas.drawLine(brushBrush, 3, 3, (width / 4 + 0) + 2, (width / 4 + 0) + 2);
        // Top slice
        canvas.drawLine(brushBrush, width - 2, 0, width, 0);
        // Knife cut
        canvas.drawLine(brushBrush, (3 * width / 4 + 0) - 3, (width / 4 + 0) + 1, (width + 0) - 2, 0);
        float diamXY = Math.round((float)Math.sqrt(2.0) * (width / 2));
        canvas.drawArc(brushBrush, -diamXY + 1, (int)width - diamXY, diamXY * 2, diamXY * 2, -45, 45);
        canvas.dispose();
        return true;
    }
    
    /**
     * Style 46 (4-unit cell) fills the cell with the foreground and cuts two background bars: (0,
     * 1, 2, 1) and (2, 3, 2, 1). Both are shifted 1 left and filled, then shifted a further 4
     * right and filled again, a net move of 3, so bars wrap across the side edges.
     */
    private static boolean drawTiles(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getForeColor(), (int)width, (int)width);
        Graphics brushBrush = new Graphics(brush.getBackColor());
        GraphicsPath path = new GraphicsPath();
        // Upper-left tile
        path.addRectangleClosed(0, width / 4, width / 2, width / 4);
        // Bottom-right tile
        path.addRectangleClosed(width / 2, 3 * width / 4, width / 2, width / 4);
        path.transform(new Matrix(1.0f, 0.0f, 0.0f, 1.0f, -1.0f, 0.0f));
        canvas.fillPath(brushBrush, path);
        path.transform(new Matrix(1.0f, 0.0f, 0.0f, 1.0f, width, 0.0f));
        canvas.fillPath(brushBrush, path);
        canvas.dispose();
        return true;
    }
    
    /**
     * Style 47 (8-unit cell) stamps six 5-unit lattice cells around the origin (-1, 4), at (-1,
     * 4), (-1, -4), (3, 8), (-5, 0), (3, 0) and (-5, 8). Each neighbour is 4 units away
     * diagonally, or 8 units straight up.
     */
    private static boolean drawLattice(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        float penWidth = getPenWidth(brush);
        float offset = width / 4 + 0.5f;
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        int size = 5;
        int startX = -1;
        int startY = 4;
        Brush2 brushBrush = new Brush2(brush.getForeColor());
        drawLatticeCell(canvas, brushBrush, startX, startY, size);
        drawLatticeCell(canvas, brushBrush, startX, startY - 2 * (size - 1), size);
        drawLatticeCell(canvas, brushBrush, startX + size - 1, startY + size - 1, size);
        drawLatticeCell(canvas, brushBrush, startX - size + 1, startY - size + 1, size);
        drawLatticeCell(canvas, brushBrush, startX + size - 1, startY - size + 1, size);
        drawLatticeCell(canvas, brushBrush, startX - size + 1, startY + size - 1, size);
        return true;
    }
    
    // Draws one lattice cell of the given size at the given origin
    private static void drawLatticeCell(Canvas canvas, Brush2 brushBrush, int startX, int startY, int size) {
        // Upper
        canvas.drawLine(brushBrush, startX + 2, startY, startX + size - 1, startY);
        canvas.drawLine(brushBrush, startX + 1, startY + 1, startX + 1, startY + size - 2);
        canvas.drawLine(brushBrush, startX + size, startY + 1, startX + size, startY + size - 2);
        // Lower
        canvas.drawLine(brushBrush, startX + 2, startY + size - 1, startX + size - 1, startY + size - 1);
        canvas.drawLine(brushBrush, startX + 2, startY + size - 2, startX + size - 1, startY + size - 2);
        canvas.drawLine(brushBrush, startX + 2, startY + size - 3, startX + size - 1, startY + size - 3);
        canvas.drawLine(brushBrush, startX + size - 1, startY + 1, startX + size - 1, startY + size - 2);
    }
    
    /**
     * Styles 49 and 50 fill two h by h blocks on the diagonal. Style 50 (4-unit cell, h 2) gives a
     * 2 by 2 checkerboard.
     */
    private static boolean drawBlocks(AbstractImageWriter image, HatchBrush brush) {
        float width = getCellWidth(brush);
        Canvas canvas = createGraphics(image, 1, false);
        if (canvas == null) {
            return false;
        }
        fillBackground(canvas, brush.getBackColor(), (int)width, (int)width);
        Graphics foreBrush = new Graphics(brush.getForeColor());
        float h = width / 2;
        // Style 49 (4.2-unit cell, h 2.1) first moves the drawing up and left by one unit. It then
        // repeats the block pair after each of three further translations by the cell width, to
        // the right, down and back left, so blocks cut by the edges are also drawn in from the
        // neighbouring positions.
        if (brush.getHatchStyle() == 49) {
            canvas.translate(-1f, -1f);
        }
        
        canvas.fillRegion(foreBrush, 0, 0, h, h);
        canvas.fillRegion(foreBrush, h, h, h, h);
        if (brush.getHatchStyle() == 49) {
            canvas.translate(width, 0);
            canvas.fillRegion(foreBrush, 0, 0, h, h);
            canvas.fillRegion(foreBrush, h, h, h, h);
            canvas.translate(0, width);
            canvas.fillRegion(foreBrush, 0, 0, h, h);
            canvas.fillRegion(foreBrush, h, h, h, h);
            canvas.translate(-width, 0);
            canvas.fillRegion(foreBrush, 0, 0, h, h);
            canvas.fillRegion(foreBrush, h, h, h, h);
        }
        
        canvas.dispose();
        return true;
    }
    
    /**
     * Builds the pattern cell for this brush's style, or returns null when the chosen routine
     * reports failure.
     */
    public AbstractImageWriter createTile() {
        return createTile(this);
    }
    
    /**
     * A null argument throws ArgumentException, and any Brush that is not a HatchBrush fails at
     * the cast. The bitmap size is the truncated cell size: style 24 (4.9 by 4.9) gives 4 by 4,
     * and style 7 gives 8 by 4.
     */
    private static AbstractImageWriter createTile(Brush brush) {
        float width = 1;
        float height = 1;
        AbstractImageWriter image = null;
        if (brush == null) {
            throw new ArgumentException();
        }
        
        image = null;
        HatchBrush hb = (HatchBrush)brush;
        width = getCellWidth(hb);
        height = getCellHeight(hb);
        image = new Bitmap((int)width, (int)height, 2498570 // 32 bpp ARGB pixel format
        );
        if (image == null) {
            return null;
        }
        
        boolean draw = false;
        // Every style from 0 to 52 has a case here; any other style has already thrown at the
        // PATTERN_SIZES lookup above, before the switch is reached.
        switch(hb.getHatchStyle()) {
            case 0:
            case 25:
            case 27:
            case 29:
                draw = drawHorizontal(image, hb);
                break;
            case 1:
            case 24:
            case 26:
            case 28:
                draw = drawVertical(image, hb);
                break;
            case 2:
                draw = drawCross(image, hb);
                break;
            case 3:
                draw = drawDiagonalCross(image, hb);
                break;
            case 4:
            case 43:
            case 48:
                draw = drawDashed(image, hb);
                break;
            case 5:
                draw = drawChecker(image, hb);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 14:
            case 15:
            case 16:
            case 17:
                draw = drawSquares(image, hb);
                break;
            case 10:
            case 13:
            case 44:
            case 51:
                draw = drawDiagonals(image, hb);
                break;
            case 11:
                draw = drawCircles(image, hb);
                break;
            case 12:
                draw = drawTriangles(image, hb);
                break;
            case 18:
            case 22:
                draw = drawDiamonds(image, hb);
                break;
            case 19:
            case 23:
                draw = drawArcs(image, hb);
                break;
            case 20:
            case 21:
                draw = drawGrid(image, hb);
                break;
            case 30:
            case 31:
                draw = drawSlants(image, hb);
                break;
            case 32:
                draw = drawBarsHorizontal(image, hb);
                break;
            case 33:
                draw = drawBarsVertical(image, hb);
                break;
            case 34:
            case 35:
                draw = drawDots(image, hb);
                break;
            case 36:
                draw = drawStripes(image, hb);
                break;
            case 37:
                draw = drawArrows(image, hb);
                break;
            case 38:
                draw = drawSteps(image, hb);
                break;
            case 39:
                draw = drawCorners(image, hb);
                break;
            case 40:
                draw = drawMosaic(image, hb);
                break;
            case 41:
                draw = drawShapes(image, hb);
                break;
            case 42:
                draw = drawFlowers(image, hb);
                break;
            case 45:
                draw = drawPieSlices(image, hb);
                break;
            case 46:
                draw = drawTiles(image, hb);
                break;
            case 47:
                draw = drawLattice(image, hb);
                break;
            case 49:
            case 50:
                draw = drawBlocks(image, hb);
                break;
            case 52:
                draw = drawStar(image, hb);
                break;
            default:
            
                draw = false;
                break;
        }
        
        if (draw == true) {
            return image;
        }
        else
        {
            // When the routine returns false, the bitmap is disposed before null is returned, so
            // no partly drawn tile reaches the caller.
            image.dispose();
            image = null;
            return null;
        }
    }
}
