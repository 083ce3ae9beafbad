/*
 * Turns packed pen style words into java.awt strokes, and holds a stroke with its paint so a
 * GraphicsRenderer can apply both. A style word keeps the dash style in bits 0 to 3, the cap in
 * bits 8 to 11, the join in bits 12 to 15 and the extended flag at bit 16. The constructors and
 * createStroke fix the stroke, and the larger constructor also picks a color or a TypeCast paint
 * source from the Pen. render later rescales width and dashes against the current transforms
 * unless skipScaling is set, then installs stroke and paint.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.DeepCloneable;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.rendering.GraphicsRenderer;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.drawing.Pen;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.security.InvalidParameterException;

public final class DashPatterns implements DeepCloneable {

    /**
     * Dash lengths in alternating on and off order. Callers clone them, because the constructor
     * and render scale the arrays they hold in place.
     */
    public static final float[] DASH_LONG = { 18f, 6f };
    public static final float[] DASH_DOT = { 9f, 6f, 3f, 6f };
    public static final float[] DASH_DOT_DOT = { 9f, 3f, 3f, 3, 3, 3 };        
    public static final float[] DASH_SHORT = { 3f, 3f };       
    
    static final Stroke HAIRLINE_STROKE = new BasicStroke(0F);    
    static final Color TRANSPARENT = new Color(0, 0, 0, 0);
    
    public static final float MITER_LIMIT = 10F;
    /**
     * Example: STYLE_DASH | CAP_SQUARE | JOIN_MITER_FLAG | FLAG_EXTENDED packs to 0x12101.
     */
    public static final int
        STYLE_SOLID      = 0x00,
        STYLE_DASH       = 0x01,
        STYLE_DOT        = 0x02,
        STYLE_DASH_DOT   = 0x03,
        STYLE_DASH_DOT_DOT = 0x04,
        STYLE_NULL         = 0x05,
        STYLE_INSIDE_FRAME = 0x06,
        STYLE_USER         = 0x07,
        STYLE_ALTERNATE    = 0x08,
        STYLE_MASK         = 0x0f;
    public static final int
        CAP_ROUND  = 0x000,
        CAP_SQUARE = 0x100,
        CAP_BUTT   = 0x200,
        CAP_MASK   = 0xf00;
    public static final int
        JOIN_MITER = 0x0000,
        JOIN_BEVEL_FLAG = 0x1000,
        JOIN_MITER_FLAG = 0x2000,
        JOIN_MASK       = 0xf000;
    public static final int
        FLAG_NONE = 0x00000,
        FLAG_EXTENDED = 0x10000,
        FLAG_GEOMETRIC = 0x10000;

    /**
     * Builds a stroke from a style word without a pen. Cap, join and the zero-to-one width bump
     * are read only for extended styles or widths of 2 or more. Styles with no case here, such as
     * solid or user, get a null dash and so a solid line.
     */
    public static Stroke createStroke(int flagAndStyle, int width) {
        Stroke stroke = null;
        float[] dash = null;
        float miterLimit = MITER_LIMIT;
        int cap = BasicStroke.CAP_BUTT, join;

        switch (flagAndStyle & STYLE_MASK) {
            case STYLE_DASH:
                dash = (float[])DASH_LONG.clone();
                break;
            case STYLE_DOT:
                dash = (float[])DASH_SHORT.clone();
                break;
            case STYLE_DASH_DOT:
                dash = (float[])DASH_DOT.clone();
                break;
            case STYLE_DASH_DOT_DOT:
                dash = (float[])DASH_DOT_DOT.clone();            
                break;
            case STYLE_NULL:
                // The null style skips every other setting and returns at once.
                return new NullStroke();
        }

        // Narrow non-extended pens keep butt caps, bevel joins and their width as given, so width
        // 0 reaches BasicStroke as its thinnest line.
        if ((flagAndStyle & FLAG_EXTENDED) == FLAG_NONE && width < 2) {
            cap = BasicStroke.CAP_BUTT;
            join = BasicStroke.JOIN_BEVEL;
        } else {
            switch (flagAndStyle & CAP_MASK) {
                case CAP_SQUARE:
                    cap = BasicStroke.CAP_SQUARE;
                    break;
                case CAP_BUTT:
                    cap = BasicStroke.CAP_BUTT;
                    break;
                default:
                    cap = BasicStroke.CAP_ROUND;
                    break;
            }

            switch (flagAndStyle & JOIN_MASK) {
                case JOIN_MITER_FLAG:
                    join = BasicStroke.JOIN_MITER;
                    break;
                case JOIN_BEVEL_FLAG:
                    join = BasicStroke.JOIN_BEVEL;
                    break;
                default:
                    join = BasicStroke.JOIN_ROUND;
                    break;
            }

            // Only this path turns width 0 into 1; the narrow path above keeps 0.
            if(width == 0) width = 1;
        }
        stroke = new BasicStroke(width, cap, join, miterLimit, dash, 0F);
        return stroke;
    }
    
    /**
     * State read by render: paintSource, when set, wins over paint, and skipScaling turns off the
     * transform-based width and dash adjustment.
     */
    Stroke stroke;
    Paint paint;
    TypeCast paintSource = null;
    boolean skipScaling = false;
    
    public DashPatterns(Stroke stroke, Color paint) {
        if(stroke instanceof NullStroke) this.paint = TRANSPARENT;
        else if(stroke instanceof BasicStroke && ((BasicStroke)stroke).getLineWidth() > 1) this.skipScaling = true;
        this.stroke = stroke;
        this.paint = paint;
    }    
    
    /**
     * Pattern is needed only for pen types 5 to 9, and userStyleEntries only for STYLE_USER; each
     * throws InvalidParameterException when null.
     */
    public DashPatterns(int style, int width, Pen pen, int[] userStyleEntries, BmpImage pattern) throws ImagingException {
        float miterLimit = MITER_LIMIT;
        
        int cap = BasicStroke.CAP_BUTT, join;
        
        if((style & STYLE_MASK) == STYLE_NULL)
        {
            stroke = new NullStroke();
            paint = TRANSPARENT;
        }
        else {
            float[] dash = null;
            
            switch(style & STYLE_MASK) {
                case STYLE_DASH:
                    dash = (float[])DASH_LONG.clone();
                    break;
                case STYLE_DOT:
                    dash = (float[])DASH_SHORT.clone();
                    break;
                case STYLE_DASH_DOT:
                    dash = (float[])DASH_DOT.clone();
                    break;
                case STYLE_DASH_DOT_DOT:
                    dash = (float[])DASH_DOT_DOT.clone();
                    break;
                case STYLE_USER:
                    if(userStyleEntries == null) throw new InvalidParameterException("PS_USERSTYLE pen require not null styleEntries array.");
                    // Entries are divided by the width here and multiplied back on the extended
                    // path: {6, 3} at width 3 becomes {2, 1}, then {6, 3} again. On the narrow
                    // path the divider is 1, so the entries stay as given.
                    dash = new float[userStyleEntries.length];    
                    float divider = width > 0 ? width : 1;
                    for(int i = 0; i < userStyleEntries.length; ++i)
                        dash[i] = userStyleEntries[i] / divider;

                    break;                
            }    

            // Narrow non-extended pens are drawn one unit wide, butt-capped and bevel-joined, in
            // the pen's plain color whatever its type. Because skipScaling stays false, render
            // rescales them.
            if ((style & FLAG_EXTENDED) == FLAG_NONE && width < 2) {
                cap = BasicStroke.CAP_BUTT;
                join = BasicStroke.JOIN_BEVEL;

                paint = pen.getColor();
                width = 1;
            } else {
                this.skipScaling = true;

                // pen type: 0 solid color, 1 no paint, 5..9 pattern based
                switch (pen.getType()) {
                    case 0:
                        this.paint = pen.getColor();                                        
                        break;
                    case 1:                                        
                        this.stroke = HAIRLINE_STROKE;
                        this.paint = TRANSPARENT;                                      
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        if(pattern == null)
                            throw new InvalidParameterException("Pattern == null on creating pattern based pen.");
                        this.paintSource = new TexturePaintSource(pattern.getImage());
                        break;
                    default:
                        this.paintSource = pen.getPaintSource();                            
                }

                // Dashes grow with the pen width: DASH_LONG {18, 6} at width 4 becomes {72, 24}.
                if (dash != null && width > 0)
                    for(int i = 0; i < dash.length; ++i)
                        dash[i] *= width;
                            
                switch (style & CAP_MASK) {
                    case CAP_SQUARE:
                        cap = BasicStroke.CAP_SQUARE;
                        break;
                    case CAP_BUTT:
                        cap = BasicStroke.CAP_BUTT;
                        break;
                    default:
                        cap = BasicStroke.CAP_ROUND;
                        break;
                }

                switch (style & JOIN_MASK) {
                    case JOIN_MITER_FLAG:
                        join = BasicStroke.JOIN_MITER;
                        break;
                    case JOIN_BEVEL_FLAG:
                        // Bevel with butt caps becomes a miter join with limit 1, the smallest
                        // value BasicStroke accepts.
                        if (cap == BasicStroke.CAP_BUTT) {
                            join = BasicStroke.JOIN_MITER;
                            miterLimit = 1;
                        } else
                            join = BasicStroke.JOIN_BEVEL;
                        break;
                    default:
                        join = BasicStroke.JOIN_ROUND;
                        break;
                }
            }

            if(width == 0) width = 1;

            stroke = new BasicStroke(width, cap, join, miterLimit, dash, 0F);                        
        }
    }

    /**
     * Reads the renderer's current Graphics2D transform and state, so callers must set both before
     * calling.
     */
    public void render(GraphicsRenderer renderer) {
        Graphics2D g2d = renderer.getGraphics();       
        
        if(stroke instanceof BasicStroke) {
            BasicStroke bStroke = (BasicStroke)stroke; 
            float[] dash = bStroke.getDashArray();
            float linewidth = bStroke.getLineWidth();

            if(!skipScaling) {
                if(dash != null) {
                    // Uniform scale factor of the graphics transform: a 2-by-2 scale has
                    // determinant 4, which gives 2.
                    float scaleX = (float) Math.sqrt(Math.abs(g2d.getTransform().getDeterminant()));
                    
                    // The floor keeps a collapsed transform from causing a division by zero.
                    if(scaleX < .0001f) scaleX = .0001f;
                    
                    // Width becomes one device unit in user space, and the dashes scale with it.
                    // At factor 2 the width is 0.5 and {18, 6} becomes {9, 3}, so the dashes still
                    // measure 18 and 6 on the device.
                    linewidth = 1 / scaleX;
                    
                    for(int i = 0; i < dash.length; ++i) dash[i] *= linewidth;
                }
                
                // The state's own transform then enlarges the width by its scale factor; the
                // dashes are not adjusted by it.
                if(renderer.getState().transform != null)
                    linewidth *= (float)Math.sqrt(Math.abs(renderer.getState().transform.getDeterminant()));
            }

            // The miter limit comes from the renderer state, not from the stored stroke.
            g2d.setStroke(new BasicStroke(
                    linewidth,                             
                    bStroke.getEndCap(),
                    bStroke.getLineJoin(),
                    renderer.getState().miterLimit,
                    dash,
                    bStroke.getDashPhase()
                    ));
        } else {
            g2d.setStroke(stroke);
        }
        
        // A paint source replaces paint entirely; plain colors go through toDeviceColor first.
        if(paintSource != null)
            paintSource.apply(renderer);
        else if(paint != null) {  
            if(paint instanceof Color) 
                g2d.setPaint(renderer.toDeviceColor((Color)paint)); 
            else
               g2d.setPaint(paint);
        }
    }

    public boolean isSkipScaling() { return skipScaling; }

    public Paint getPaint() { return paint; }


    @Override
    public Object deepClone()
    {
        // The copy shares the stroke and gets a new Color with the same components, plus a deep
        // copy of any paint source.
        DashPatterns copy = new DashPatterns(stroke, (Color) paint);
        if(paint instanceof Color)
            copy.paint = new Color(((Color)paint).getRed(), ((Color)paint).getGreen(), ((Color)paint).getBlue(),((Color)paint).getAlpha());
        copy.paintSource = paintSource != null ? (TypeCast) paintSource.deepClone() : null;
        copy.skipScaling = skipScaling;
        return copy;
    }
}
