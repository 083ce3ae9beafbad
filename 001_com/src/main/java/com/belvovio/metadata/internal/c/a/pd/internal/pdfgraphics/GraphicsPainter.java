/*
 * Writes painting operators for brushes, dash patterns and images into a PDF content stream. It
 * shares three objects: an annotation context, whose content writer tracks color and graphics
 * state; a resource manager that hands out named pattern and image resources; and the stream that
 * receives operator text. The static helpers turn pen settings and dash styles into PDF codes and
 * arrays.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfgraphics;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Pen2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.ISolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.AnnotationContext;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.ContentWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.ResourceManager;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf.PdfStream;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfimages.ImageXObject;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.xml.MathUtil;

public class GraphicsPainter
{
    private final static float[] noDash;
    private final static float[] dashThreeOne;
    private final static float[] dashOneOne;
    private final static float[] dashThreeOneOneOne;
    private final static float[] dashThreeOneOneOneOneOne;
    private final AnnotationContext content;
    private final PdfStream writer;
    private final ResourceManager resources;

    static
    {
        noDash = new float[0];
        dashThreeOne = new float[] {3f, 1f};
        dashOneOne = new float[] {1f, 1f};
        dashThreeOneOneOne = new float[] {3f, 1f, 1f, 1f};
        dashThreeOneOneOneOneOne = new float[] {3f, 1f, 1f, 1f, 1f, 1f};
    }

    public GraphicsPainter(final AnnotationContext content, final ResourceManager resources, final PdfStream writer)
    {
        this.content = content;
        this.resources = resources;
        this.writer = writer;
    }

    /**
     * Emits the PDF d operator: the dash array, a space, the formatted phase, then d.
     */
    private static void writeDashPattern(final float[] dashArray, final float dashOffset, final PdfStream output)
    {
        output.write(dashArray);
        output.write(" ");
        output.write(ContentWriter.formatNumber(dashOffset));
        output.write(" d ");
    }

    /**
     * Takes the line cap code from the pen's dash cap, or from its start cap when the dash cap is
     * neither 1 nor 2. In both switches 1 maps to 2, 2 maps to 1, and anything else gives 0.
     */
    private static int getLineCapCode(final Pen2 pen)
    {
        switch (pen.getDashCap())
        {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                switch (pen.getStartCap())
                {
                    case 1:
                        return 2;
                    case 2:
                        return 1;
                    default:
                        return 0;
                }
        }
    }

    /**
     * Maps the pen's end cap value with the same rule: 1 gives 2, 2 gives 1, and anything else
     * gives 0.
     */
    private static int getLineJoinCode(final Pen2 pen)
    {
        switch (pen.getEndCap())
        {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Returns 1 only when the pen's line join value is 2, and 0 otherwise.
     */
    private static int getClipRuleCode(final Pen2 pen)
    {
        switch (pen.getLineJoin())
        {
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Styles 0 to 4 pick a built-in pattern and style 5 uses the caller's custom array. Any other
     * style throws before any array is touched.
     */
    public static float[] getDashArray(final int style, final float[] custom, final float width, final boolean scale)
    {
        final float[] dashes;
        switch (style)
        {
            case 0:
                dashes = noDash;
                break;
            case 1:
                dashes = dashThreeOne;
                break;
            case 2:
                dashes = dashOneOne;
                break;
            case 3:
                dashes = dashThreeOneOneOne;
                break;
            case 4:
                dashes = dashThreeOneOneOneOneOne;
                break;
            case 5:
                dashes = custom;
                break;
            default:
                throw new InvalidOperationException2("Unknown dash style.");
        }
        // Scaling writes into the array it is given, so it runs on the deepClone result and not on
        // the shared static patterns.
        final float[] result = ValueConverter.coerce(ManagedArray.wrap(dashes).deepClone(), float[].class);
        scaleDashArray(width, result, scale);
        return result;
    }

    // Even entries are dashes, odd entries are gaps; both are scaled by the line width
    private static void scaleDashArray(final float width, final float[] dashes, final boolean scale)
    {
        // The factor never drops below 1. For example, dashThreeOne with width 2 and scale set
        // becomes {(3+1)*2, (1-1)*2} = {8, 0}; with width 0.5 and no scale it stays {3, 1}.
        final float factor = MathHelper.max(width, 1.0f);
        for (int i = 0; i < dashes.length; ++i)
        {
            if (MathUtil.isEven(i))
            {
                float value = dashes[i];
                if (scale)
                {
                    value += 1f;
                }
                dashes[i] = value * factor;
            }
            else
            {
                float value = dashes[i];
                if (scale)
                {
                    value -= 1f;
                }
                dashes[i] = value * factor;
            }
        }
    }

    public void writeBrush(final IBrush brush, final boolean stroke)
    {
        switch (brush.getType())
        {
            case 0:
                writeSolidBrush((ISolidBrush) brush, stroke);
                break;
            default:
                final PatternResource pattern = resources.getPatternResource(brush);
                // Saves the graphics state before switching the color space to Pattern. It then
                // selects the pattern by resource name, using SCN for stroking or scn for filling.
                content.getContentWriter().getState().saveState();
                content.getContentWriter().setColorSpace(ColorSpace2.getPattern(), stroke);
                writer.writeLine("/{0} {1}", pattern.getResourceName(), stroke ? "SCN" : "scn");
                break;
        }
    }

    private void writeSolidBrush(final ISolidBrush brush, final boolean stroke)
    {
        Color2 color = Color2.fromNative(brush.getColor().getNativeColor());
        // Masking with 0xFF reads the alpha as 0 to 255. When transparency is enabled, a color
        // below full alpha is blended with opaque white before it is set.
        if (content.isTransparencyEnabled() && (brush.getColor().getAlpha() & 0xFF) < 255)
        {
            color = Color2.blend(color, new Color2(255, 255, 255, 255));
        }
        content.getContentWriter().setColor(color.toNative().getNativeColor(), stroke);
    }

    public void drawImage(final byte[] imageData, final RectangleF2 rect, final boolean flip)
    {
        // The matrix maps the unit square an image XObject is painted into onto rect. For example,
        // x 10, y 20, width 100 and height 50 with flip give 100 0 0 -50 10 70, so unit y 0 lands
        // at 70 and unit y 1 at 20, mirroring the image vertically.
        Matrix2 matrix;
        if (flip)
        {
            matrix = new Matrix2(rect.getWidth(), 0.0f, 0.0f, -rect.getHeight(), rect.getX(), rect.getY() + rect.getHeight());
        }
        else
        {
            matrix = new Matrix2(rect.getWidth(), 0.0f, 0.0f, rect.getHeight(), rect.getX(), rect.getY());
        }
        writer.writeMatrix(matrix, "cm");
        final ImageXObject image = resources.getImageResource(imageData);
        writer.writeLine("/{0} Do", image.getResourceName());
    }
}
