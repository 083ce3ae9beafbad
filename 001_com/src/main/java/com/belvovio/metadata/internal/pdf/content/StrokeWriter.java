/*
 * Emits PDF content operators for strokes, paints and placed images into a ContentOutput.
 * writeStroke sets the paint, line width, cap, join and an optional miter limit through the
 * context's helper, and writes a dash pattern for non-solid pens. writePaint chooses between a
 * direct color and a pattern resource named by the ShapeState. writeImage draws an image XObject
 * inside a saved graphics state. Static helpers map pen settings to PDF cap and join codes and
 * build the scaled dash array.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.digest.platform.core.ArrayUtil;
import com.belvovio.metadata.internal.digest.platform.core.drawing.FloatBounds;

public class StrokeWriter
{
    private final RenderContext context;
    private final ContentOutput output;
    private final ShapeState resourceNamer;
    /**
     * Unit dash patterns for dash styles 0 to 4; getDashArray copies them before scaling, so these
     * shared arrays are never modified.
     */
    private static final float[] EMPTY_DASH = {};
    private static final float[] DASH_3_1 = { 3f, 1f };
    private static final float[] DASH_1_1 = { 1f, 1f };
    private static final float[] DASH_3_1_1_1 = { 3f, 1f, 1f, 1f };
    private static final float[] DASH_3_1_1_1_1_1 = { 3f, 1f, 1f, 1f, 1f, 1f };
    public StrokeWriter(RenderContext context, ShapeState resourceNamer, ContentOutput output)
    {
        this.context = context;
        this.resourceNamer = resourceNamer;
        this.output = output;
    }
    public void writeStroke(Pen pen) throws Exception
    {
        writePaint(pen.getBrush(), true);
        // The width is multiplied by 72 and divided by the compound scale, so a width of 0.5 with
        // scale 1 becomes 36.
        context.getHelper().setLineWidth(pen.getWidth() * 72 / pen.getCompoundScale(), output);
        int lineCap = getLineCap(pen);
        context.getHelper().setLineCap(lineCap, output);
        context.getHelper().setLineJoin(getLineJoin(pen), output);
        // A miter limit is written only when getDashCap returns 3.
        if (pen.getDashCap() == 3)
        {
            context.getHelper().setMiterLimit(pen.getMiterLimit(), output);
        }
        if (pen.getDashStyle() != 0/*solid*/)
        {
            int phaseFlag = 0;
            // For a butt cap the cap is replaced by the one from getDashPhaseFlag. Any non-butt
            // cap makes getDashArray shorten dashes and lengthen gaps.
            if (lineCap == 0)
            {
                phaseFlag = getDashPhaseFlag(pen);
                context.getHelper().setLineCap(phaseFlag, output);
            }
            // The array is adjusted for caps when either the line cap or the replacement cap is
            // nonzero, then written with the pen's offset before the d operator.
            writeDashPattern(getDashArray(pen, lineCap != 0 || phaseFlag != 0), pen.getDashOffset(), output);
        }
    }
    private void writeDashPattern(float[] dashArray, float dashOffset, ContentOutput output) throws Exception
    {
        output.write(dashArray);
        output.write(" ");
        output.write(FloatFormatter.format(dashOffset));
        output.write(" d ");
    }
    public void writePaint(Brush brush, boolean stroke) throws Exception
    {
        // Kind 0 is a direct color; every other kind becomes a pattern, except a kind 3 shading
        // whose stops all have a second position value of 0, which is painted as a fixed color.
        switch (brush.getKind())
        {
            case 0:
                writeColor((NameObject)brush, stroke);
                break;
            default:
                {
                    if (brush.getKind() == 3)
                    {
                        PositionedWidth[] array = ((ShadingBrush)brush).getStops();
                        boolean notAllZeros = false;
                        for (int i = 0; i < array.length; i++)
                        {
                            if (array[i].getPosition().getSecond() != 0)
                            {
                                notAllZeros=true;
                                break;
                            }
                        }
                        if (!notAllZeros)
                        {
                            ColorValue actual = new ColorValue(0,255,255,255);
                            // Under PDF/A the fixed color is blended with opaque white, as
                            // writeColor does for translucent colors.
                            if (context.isPdfA())
                            {
                                actual = ColorValue.blend(actual, new ColorValue(255,255,255,255));
                            }
                            context.getHelper().setPaint(actual, stroke, output);
                            return;
                        }
                    }
                    // The pattern color space is selected before the pattern name; SCN is the
                    // stroking operator and scn the nonstroking one.
                    PatternBrush patternBrush = resourceNamer.getPattern(brush);
                    context.getHelper().setPaint(ColorSpace.pattern(), stroke, output);
                    output.writeFormat("/{0} {1}", new Object[]
                    {
                        patternBrush.getResourceName(),
                        stroke ? "SCN" : "scn"
                    });
                    break;
                }
        }
    }
    private void writeColor(NameObject nameObj, boolean stroke) throws Exception
    {
        ColorValue lastColor = nameObj.getValue();
        // Only colors with alpha below 255 are blended, and only for PDF/A output.
        if (context.isPdfA() && nameObj.getValue().getAlpha() < 255)
        {
            lastColor = ColorValue.blend(lastColor, new ColorValue(255,255,255,255));
        }
        context.getHelper().setPaint(lastColor, stroke, output);
    }
    public void writeImage(byte[] bmp, ImageInfo info, FloatBounds bounds, PointPair matrix, boolean invert) throws Exception
    {
        context.getHelper().saveState(output);
        BrushPen m;
        // The matrix maps the unit square onto the bounds. Invert flips it vertically with a
        // negative height and an origin on the top edge, so x 10, y 20, width 100 and height 50
        // give 100 0 0 -50 10 70.
        if (invert)
        {
            m = new BrushPen(bounds.getWidth(), 0, 0, -bounds.getHeight(), bounds.getX(), bounds.getY() + bounds.getHeight());
        }
        else
        {
            m = new BrushPen(bounds.getWidth(), 0, 0, bounds.getHeight(), bounds.getX(), bounds.getY());
        }
        // The save and restore around the transform and the Do keep the matrix from affecting
        // later content.
        context.getHelper().setTransform(m, output);
        DateValueFunction element = resourceNamer.createImage(bmp, info, matrix);
        output.writeFormat("/{0} Do", new Object[] { element.getResourceName() });
        context.getHelper().restoreState(output);
    }
    private static int getLineCap(Pen pen)
    {
        // A line join of 2, or otherwise a start cap of 2, gives PDF cap 1 (round); everything
        // else gives 0 (butt).
        switch (pen.getLineJoin())
        {
            case 2:
                return 1;
            default:
                {
                    switch (pen.getStartCap())
                    {
                        case 2:
                            return 1;
                        default:
                            return 0;
                    }
                }
        }
    }
    private static int getLineJoin(Pen pen)
    {
        // getDashCap 1 gives PDF join 2 (bevel), 2 gives 1 (round), and any other value gives 0
        // (miter).
        switch (pen.getDashCap())
        {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }
    private static int getDashPhaseFlag(Pen pen)
    {
        // An end cap of 2 gives round cap 1; anything else keeps butt cap 0.
        switch (pen.getEndCap())
        {
            case 2:
                return 1;
            default:
                return 0;
        }
    }
    private static float[] getDashArray(Pen pen, boolean dash)
    {
    	float[] source;
        // Styles 0 to 4 use the fixed unit patterns and style 5 uses the pen's own array; any
        // other style throws.
        switch(pen.getDashStyle())
        {
        	case 0:
        		source = EMPTY_DASH;
        		break;
        	case 1:
        		source = DASH_3_1;
        		break;
        	case 2:
        		source = DASH_1_1;
				break;
			case 3:
				source = DASH_3_1_1_1;
				break;
			case 4:
				source = DASH_3_1_1_1_1_1;
				break;
			case 5:
				source = pen.getDashArray();
				break;
			default:
				throw new IllegalStateException("Unknown dash style.");
        }
        
        float[] array = (float[]) ArrayUtil.copy(source);
        // Compound style 2 leaves the copied unit pattern unscaled.
        if (pen.getCompoundStyle() != 2)
        {
            applyDashOffset(pen, array, dash);
        }
        return array;
    }
    // Scales the pattern by the pen width; with caps, dashes shrink and gaps grow
    private static void applyDashOffset(Pen pen, float[] array, boolean flag)
    {
        // A width of 0.1 gives 7.2 points and takes the first branch: DASH_3_1 becomes 14.4 and
        // 14.4 with caps, or 21.6 and 7.2 without.
        float scale = Math.max(pen.getWidth() * 72.0f, 1.0f);
        // Pens wider than 5 points scale by the width with a cap allowance of 1. Thinner pens use
        // width and 72 with an allowance of half the width. For width 0.05 with caps, DASH_3_1
        // becomes 9, 5.4.
        if (pen.getWidth() * 72.0f > 5)
        {
            for (int i = 0; i < array.length; i++)
            {
                // Even indices are dash lengths and odd indices are gap lengths, as in a PDF dash
                // array.
                if (MathUtil.isEven(i))
                {
                    float dash = array[i];
                    if (flag)
                    {
                        dash -= 1;
                    }
                    array[i] = dash * scale;
                }
                else
                {
                    float gap = array[i];
                    if (flag)
                    {
                        gap += 1;
                    }
                    array[i] = gap * scale;
                }
            }
        }
        else
        {
            for (int i = 0; i < array.length; i++)
            {
                if (MathUtil.isEven(i))
                {
                    float dash = array[i] * pen.getWidth();
                    if (flag)
                    {
                        dash -= pen.getWidth() / 2f;
                    }
                    array[i] = dash * 72.0f;
                }
                else
                {
                    float gap = array[i] * pen.getWidth();
                    if (flag)
                    {
                        gap += pen.getWidth() / 2f;
                    }
                    array[i] = gap * 72.0f;
                }
            }
        }
    }
}
