/*
 * Keeps the text-layout state of one text item in a PDF content stream and edits the operator list
 * around that item. Sizes move between text space and device space through the text matrix, the
 * CTM and, in one case, a clip-path matrix; widths are measured with a fixed fallback font. The
 * main editing path scans operators before or after the item's start position for a run of path
 * drawing between two text objects, balances the run's save/restore pairs, and removes the run
 * from the operator list. Both collectors gather a run only while the cached-runs list is empty,
 * and layout entries for a line go into a shared pending list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.Matrix;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.OperationScope;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.fontloading.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.FontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.pdffonts.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.pdffonts.FontCache;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.FontRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.textoperators.IndexedOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.operators.ClosePathOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.PopStateOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.PushStateOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.LineTo;
import com.belvovio.metadata.internal.c.a.pd.operators.MoveTo;
import com.belvovio.metadata.internal.c.a.pd.operators.CurveTo;
import com.belvovio.metadata.internal.c.a.pd.operators.ShowTextArrayOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.ShowTextOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.SetLineWidth;
import com.belvovio.metadata.internal.c.a.pd.operators.StrokePath;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginText;
import com.belvovio.metadata.internal.c.a.pd.operators.FillOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.ConcatMatrixOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.EndText;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base for text items. Subclasses supply the operator container, the text state and the start
 * position that every method here reads. Origin coordinates are kept in device space and are
 * mapped back through the CTM when entries are built.
 */
public abstract class FontOperator
{
    /**
     * Used only by the forward collector, which logs any runtime exception at INFO level before
     * reporting that no run was found.
     */
    private static final Logger logger = LogFactory.getLogger(FontOperator.class.getName());

    ContentStreamProcessor.ItemPosition currentPoint;
    public Rectangle2[] bounds;
    /**
     * Device-space origin of the item. layoutLine maps it back through the CTM, and the two flag
     * setters redraw only when it lies more than 0.001 from zero on either axis.
     */
    protected double originX;
    protected double originY;
    /**
     * Source of the font size, the text matrix (getTransform), the CTM and the optional clip-path
     * matrix used by each coordinate conversion in this class.
     */
    protected ElementStyle graphicsState2;

    private TextContent graphicsState = new TextContent();

    /**
     * Both collectors gather a run only while this list has no items.
     */
    private GenericList<ContentStreamProcessor.ItemPosition> cachedRuns = new GenericList<ContentStreamProcessor.ItemPosition>();
    private ContentStreamProcessor.ItemPosition currentItem = null;
    /**
     * layoutLine adds its line entries to this list whichever action it is given.
     */
    private GenericList<ContentStreamProcessor.ItemPosition> pendingSegments = new GenericList<ContentStreamProcessor.ItemPosition>();

    protected com.belvovio.metadata.internal.c.a.pd.internal.fonthandles.FontHandle font = null;

    /**
     * measureText measures either a slice of this string or the whole string.
     */
    protected String text = null;
    protected String caption = null;
    /**
     * Holds the part of splitLine's first argument that lies past the caption's length.
     */
    protected String fallbackFontName = null;

    private static double epsilon = 0.1;

    private boolean hasLeading;
    private boolean fitToWidth;
    private boolean lineFlag;
    private double lineValue;

    private class Snapshot
    {
        com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceState state;
        boolean dirty;
        GenericList<ContentStreamProcessor.ItemPosition> items = new GenericList<ContentStreamProcessor.ItemPosition>();
    }

    /**
     * Inserts an operator carrying the new render mode at the item's start index. When the mode
     * differs from the current graphics state, a second operator carrying the text state's mode is
     * added at the same index. That call must come before setRenderMode, because afterwards the
     * text state would return the new value.
     */
    public void setAlignment(int value)
    {
        boolean isModeChanged = value != graphicsState2.getRenderMode();

        ContentOperator op = ObjectBridge.wrap(new IndexedOperator(value));
        getGraphicsState().insertOperator(getStartPosition().getIndex(), op);

        if (isModeChanged)
        {
            getGraphicsState().appendOperator(getStartPosition().getIndex(), ObjectBridge.wrap(-1, (com.belvovio.metadata.internal.c.a.pd.internal.model.BaseOperator) new IndexedOperator(getTextState().getRenderMode())));
        }

        getTextState().setRenderMode(value);
    }

    /**
     * Maps the vector (0, width) through the text matrix and then the CTM, and sets the scaled
     * size to the length of the result. For example, width 10 with an identity text matrix and a
     * CTM scaling by 2 with no offset gives (0, 20) and a size of 20.
     */
    public void resizeWidthFrom(CssStyleBuilder box)
    {
        if (box.enabled)
        {
            double[] xs = {0.0};
            double[] ys = {0.0};

            graphicsState2.getTransform().transformPoint(0.0, box.getWidth(), xs, ys);
            double x = xs[0];
            double y = ys[0];

            graphicsState2.getCtm().transformPoint(x, y, xs, ys);
            x = xs[0];
            y = ys[0];

            // The extra transform applies only when the text transform is the identity
            if (Double.compare(graphicsState2.getTransform().getA(), 1.0) == 0 && Double.doubleToRawLongBits(graphicsState2.getTransform().getB()) == 0L &&
                    Double.doubleToRawLongBits(graphicsState2.getTransform().getC()) == 0L && Double.compare(graphicsState2.getTransform().getD(), 1.0) == 0 && graphicsState2.getClipPath() != null)
            {
                graphicsState2.getClipPath().transformPoint(x, y, xs, ys);
                x = xs[0];
                y = ys[0];
            }
            setScaledSize((float) Math.sqrt(y * y + x * x));
        }
    }

    /**
     * Inverse of resizeWidthFrom without the clip step: the font-size vector goes through the
     * inverse CTM first and then the inverse text matrix, so the returned box width is the font
     * size in text space.
     */
    public CssStyleBuilder measureBox()
    {
        CssStyleBuilder box = new CssStyleBuilder();

        double[] xs = {0.0};
        double[] ys = {0.0};

        graphicsState2.getCtm().inverseTransformPoint(0.0, graphicsState2.getFontSize(), xs, ys);
        double x = xs[0];
        double y = ys[0];

        graphicsState2.getTransform().inverseTransformPoint(x, y, xs, ys);
        x = xs[0];
        y = ys[0];

        box.setWidth((float) Math.sqrt(y * y + x * x));
        return box;
    }

    /**
     * Returns 0 when no fallback font can be found. Otherwise it multiplies the font metrics width
     * at the text state's font size by the horizontal scale of the text matrix and of the CTM.
     */
    protected double measureText(int position, int count)
    {
        FontBase font = getDefaultFont();
        if (font == null)
        {
            return 0.0;
        }
        // The third argument is a length, so count acts as an exclusive end index. For example,
        // "Hello" with position 1 and count 4 gives substring(1, 3), which is "ell". Any
        // out-of-range pair falls back to the whole text.
        String caption = position >= 0 && count >= position && count <= text.length() ?
                StringUtils.substring(text, position, count - position) : text;

        return font.getMetrics().measureText(caption,
                getTextState().getFontSize()) * graphicsState2.getTransform().getComponent(0) * graphicsState2.getCtm().getComponent(0);
    }

    /**
     * Looks up "Times New Roman" in the shared registry. On a miss it loads the font from the font
     * cache's descriptor, if one exists, and stores the outcome of that attempt under the same
     * name so later calls take the lookup path.
     */
    private FontBase getDefaultFont()
    {
        FontBase f = null;
        String fontName = "Times New Roman";

        // One-element array that serves as the out-parameter for tryGetFont.
        FontBase[] ref = {f};

        boolean missing = !FontRegistry.getInstance().getRegistry().tryGetFont(fontName, ref);

        f = ref[0];

        if (missing)
        {
            FontDescriptor descriptor = FontCache.getInstance().findFont(fontName);
            if (descriptor != null)
            {
                f = PdfObjectFactory.loadFontFromDescriptor(descriptor);
            }
            FontRegistry.getInstance().getRegistry().putFont(fontName, f);
        }

        return f;
    }

    /**
     * The arguments are treated as two texts. For example, ("abcdef", "abc") sets the raw text to
     * "abc" with backspaces turned into spaces and stores "def" as the remainder. When the first
     * argument is shorter, the second argument is used verbatim.
     */
    protected void splitLine(String fontName, String caption)
    {
        if (fontName.length() >= caption.length())
        {
            String str = replaceBackspaces(StringUtils.substring(fontName, 0, caption.length()));
            getTextContent().setRawText(str);
        }
        else
        {
            getTextContent().setRawText(caption);
        }

        this.caption = caption;

        // When the lengths are equal nothing is assigned, so fallbackFontName keeps whatever value
        // it held before.
        if (fontName.length() > this.caption.length())
        {
            fallbackFontName = StringUtils.substring(fontName, this.caption.length());
        }
    }

    /**
     * Only the backspace character is in the set, and each character in the set becomes a space.
     */
    private String replaceBackspaces(String value)
    {
        String result = value;

        char[] chars = {'\b'};
        for (char c : chars)
        {
            result = StringUtils.replaceChar(result, c, ' ');
        }

        return result;
    }

    String getFallbackFontName()
    {
        return fallbackFontName;
    }

    /**
     * Builds entries with the same user-space position for each action: x = (originX - lineWidth -
     * ctm.e) / ctm.a, y = (originY + fontSize/2 - ctm.f) / ctm.d, width = lineWidth / ctm.a. For
     * example, originX 100, lineWidth 40, ctm.a 2 and ctm.e 10 give x = 25 and width 20. Action
     * values other than 0, 1 and 2 add nothing.
     */
    public void layoutLine(int action, double lineWidth)
    {
        // The signed text-matrix d keeps a flipped direction in the point size. The vertical
        // offset below uses absolute scales converted from font units, so it stays a positive
        // half-height.
        double pointSize = graphicsState2.getFontSize() * graphicsState2.getTransform().getComponent(3);
        double fontSize = graphicsState2.getFontMetrics().fromFontUnits(graphicsState2.getFontSize() *
                MathUtils.abs(graphicsState2.getTransform().getComponent(3))) * MathUtils.abs(graphicsState2.getCtm().getComponent(3));

        if (action == 0)
        {
            double lineYOffset = originY + fontSize / 2.0;

            // Only this action passes an extra fresh Matrix to the entry builder.
            addSimpleEntries(pendingSegments, getGraphicsState(), getCurrentItem(), getTextState().getTextFormat(),
                    (originX - lineWidth - graphicsState2.getCtm().getComponent(4)) / graphicsState2.getCtm().getComponent(0),
                    (lineYOffset - graphicsState2.getCtm().getComponent(5)) / graphicsState2.getCtm().getComponent(3),
                    (lineWidth / graphicsState2.getCtm().getComponent(0)), pointSize, new Matrix());
        }

        if (action == 1)
        {
            double lineYOffset = originY + fontSize / 2.0;

            addPlainEntries(pendingSegments, getGraphicsState(), getCurrentItem(), getTextState().getTextFormat(),
                    (originX - lineWidth - graphicsState2.getCtm().getComponent(4)) / graphicsState2.getCtm().getComponent(0),
                    (lineYOffset - graphicsState2.getCtm().getComponent(5)) / graphicsState2.getCtm().getComponent(3),
                    (lineWidth / graphicsState2.getCtm().getComponent(0)), pointSize);
        }

        if (action == 2)
        {
            double lineYOffset = originY + fontSize / 2.0;

            addSegmentEntries(pendingSegments, getGraphicsState(), getCurrentItem(), getTextState().getTextFormat(),
                    (originX - lineWidth - graphicsState2.getCtm().getComponent(4)) / graphicsState2.getCtm().getComponent(0),
                    (lineYOffset - graphicsState2.getCtm().getComponent(5)) / graphicsState2.getCtm().getComponent(3),
                    lineWidth / graphicsState2.getCtm().getComponent(0), pointSize);
        }
    }

    /**
     * Stores the flag and redraws at the current origin with mode 0, unless the origin is within
     * 0.001 of zero on both axes.
     */
    public void setHidden(boolean value)
    {
        this.hasLeading = value;
        if (MathUtils.abs(originX) > 0.001 || MathUtils.abs(originY) > 0.001)
        {
            drawAt((float) originX, (float) originY, 0);
        }
    }

    public void setFitToWidth(boolean value)
    {
        fitToWidth = value;
        if (MathUtils.abs(originX) > 0.001 || MathUtils.abs(originY) > 0.001)
        {
            drawAt((float) originX, (float) originY, 0);
        }
    }

    /**
     * A segment needs its resources to resolve, a non-null font and the compressed flag on the
     * operator container's resources.
     */
    private boolean isSegmentValid(BaseFont font)
    {
        return ObjectBridge.getResourceOf(getGraphicsState().resources) != null &&
                font != null && ObjectBridge.isCompressed(getGraphicsState().resources);
    }

    /**
     * Returns the index of the first text-object or text-showing operator (begin text, end text,
     * show text, show text array) at or after the given item, or -1 if none is found.
     * OperationScope is entered for the scan and always exited in the finally block.
     */
    private int findBreakIndex(ContentStreamProcessor.ItemPosition from)
    {
        try
        {
            OperationScope.enter();

            for (int i = from.getIndex(); i < getGraphicsState().getOperators().size() + 1; i++)
            {
                ContentOperator op = getGraphicsState().getOperator(i);

                if ((com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, BeginText.class)) ||
                        (com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, EndText.class)) ||
                        (com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, ShowTextOperator.class)) ||
                        (com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, ShowTextArrayOperator.class)))
                {
                    return i;
                }
            }

            return -1;
        }
        finally
        {
            OperationScope.exit();
        }
    }

    /**
     * Returns the vector's angle in [0, 2π). A near-zero a gives π/2 or 3π/2 depending on the sign
     * of b, and a clearly negative a adds π to the arctangent. For example, (1, -1) gives atan(-1)
     * = -π/4, which is then raised to 7π/4, and (-1, 0) gives π.
     */
    private static double getVectorAngle(TransformMatrix vector)
    {
        double eps = 1E-05;
        double ang = vector.getB() > 0.0 ? Math.PI / 2 : 3 * Math.PI / 2;

        if (!com.belvovio.metadata.internal.c.a.pd.internal.util.StringChecks.isCloseTo(vector.getA(), 0.0, eps))
        {
            ang = MathUtils.atan(vector.getB() / vector.getA());
        }

        if (vector.getA() < -1.0 * eps)
        {
            ang += Math.PI;
        }

        if (ang < 0.0)
        {
            ang += 2 * Math.PI;
        }

        return ang;
    }

    public final double getAngle()
    {
        return getVectorAngle(graphicsState2.getRotationVector());
    }

    /**
     * Scaling and translation alone do not count. The result is false only when b and c of both
     * the CTM and the text matrix lie within 0.001 of zero.
     */
    public final boolean isTransformed()
    {
        if (com.belvovio.metadata.internal.c.a.pd.internal.util.StringChecks.isCloseTo(getTextState().getCtm().getB(), 0.0, 0.001) &&
                com.belvovio.metadata.internal.c.a.pd.internal.util.StringChecks.isCloseTo(getTextState().getCtm().getC(), 0.0, 0.001))
        {
            if (com.belvovio.metadata.internal.c.a.pd.internal.util.StringChecks.isCloseTo(getTextState().getTransform().getB(), 0.0, 0.001) &&
                    com.belvovio.metadata.internal.c.a.pd.internal.util.StringChecks.isCloseTo(getTextState().getTransform().getC(), 0.0, 0.001))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * The default does nothing.
     */
    public void onReset()
    {
    }

    /**
     * Tries the forward scan first; the backward scan runs only if the forward scan or its trim
     * check fails, and it overwrites the collected list. On success each collected operator is
     * removed from the operator list. On failure the rectangle slot is set to null.
     */
    public boolean tryLayoutLine(Rectangle2[] rectangle)
    {
        GenericList<ContentStreamProcessor.ItemPosition>[] segments = (GenericList<ContentStreamProcessor.ItemPosition>[]) new GenericList[1];

        if (tryCollectForward(segments) && trimSegmentsAll(segments, rectangle) || tryCollectBackward(segments) && trimSegmentsAll(segments, rectangle))
        {
            for (ContentStreamProcessor.ItemPosition segment : segments[0])
            {
                getGraphicsState().removeOperator(segment);
            }

            return true;
        }

        rectangle[0] = null;
        return false;
    }

    /**
     * Looks for drawing between an end-text operator and the next begin-text operator within 60
     * operators after the start. For example, with 5 ET, 6 q, 7 m, 8 l, 9 S, 10 Q, 11 BT, the
     * second pass sets start to 6 and end to 10, stopping at Q because a path was seen. Indices 6
     * to 10 are collected, and q and Q balance.
     */
    private boolean tryCollectForward(GenericList<ContentStreamProcessor.ItemPosition>[] segments)
    {
        GenericList<ContentStreamProcessor.ItemPosition> all = new GenericList<ContentStreamProcessor.ItemPosition>();

        // Limit forward access to the local segment
        final int limit = 60;
        boolean endFound = false;
        int textEnd = 0;
        int beginText = 0;

        try
        {
            // Find range to analyze
            for (int i = getStartPosition().getIndex() + 1; i <= getStartPosition().getIndex() + limit; i++)
            {
                ContentOperator op = getGraphicsState().getOperator(i);
                if (op == null)
                {
                    break;
                }
                if (com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, EndText.class))
                {
                    endFound = true;
                    textEnd = i;
                }
                else
                {
                    if (endFound)
                    {
                        beginText = i;
                        if (com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, BeginText.class))
                        {
                            break;
                        }
                    }
                }
            }

            // Requires at least one operator between the ET and the stopping point.
            if (textEnd != 0 && beginText - textEnd >= 2)
            {
                boolean isStateChanged = false;
                int startIndex = beginText;
                int endIndex = textEnd + 1;

                for (int i = textEnd + 1; i <= beginText; i++)
                {
                    ContentOperator op = getGraphicsState().getOperator(i);

                    // State-setting operators (cm, q, w) only pull the run's start earlier, so
                    // they are kept with the drawing that follows.
                    if (com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, ConcatMatrixOperator.class) ||
                            com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, PushStateOperator.class) ||
                            com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, SetLineWidth.class))
                    {
                        if (i < startIndex)
                        {
                            startIndex = i;
                        }
                        continue;
                    }

                    // Path-construction operators mark the run as real drawing and widen both
                    // bounds.
                    if (com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, LineTo.class) || com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, MoveTo.class) ||
                            com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, CurveTo.class))
                    {
                        isStateChanged = true;
                        if (i < startIndex)
                        {
                            startIndex = i;
                        }
                        if (i > endIndex)
                        {
                            endIndex = i;
                        }

                        continue;
                    }

                    if ((com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, ClosePathOperator.class) ||
                            com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, StrokePath.class) ||
                            com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, FillOperator.class)) && i > endIndex)
                    {
                        endIndex = i;
                    }

                    // A restore widens the end, and once a path has been seen it ends the scan so
                    // that one drawing block is taken.
                    if (com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, PopStateOperator.class))
                    {
                        if (i > endIndex)
                        {
                            endIndex = i;
                        }

                        if (isStateChanged)
                        {
                            break;
                        }
                    }
                }

                // Only collect if nothing has been collected yet
                if (isStateChanged && endIndex - startIndex >= 1 && cachedRuns.size() <= 0)
                {
                    for (int i = startIndex; i <= endIndex; i++)
                    {
                        all.addItem(getGraphicsState().getItemPosition(i));
                    }

                    int stateCounter = 0;

                    for (ContentStreamProcessor.ItemPosition pair : all)
                    {
                        if (com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(pair.getOperator(), PushStateOperator.class))
                        {
                            stateCounter++;
                            continue;
                        }
                        if (com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(pair.getOperator(), PopStateOperator.class))
                        {
                            stateCounter--;
                        }
                    }
                    // When the pushes and pops in the run do not net to zero, unmatched entries
                    // are dropped before the run is returned.
                    if (stateCounter != 0) // unbalanced save/restore pairs
                    {
                        GenericList<ContentStreamProcessor.ItemPosition>[] args = new GenericList[]{all};
                        trimSegments(args);
                        all = args[0];
                    }

                    segments[0] = all;
                    return true;
                }

                segments[0] = all;
                return false;
            }

            segments[0] = all;
            return false;
        }
        catch (RuntimeException e)
        {
            segments[0] = all;
            logger.log(Level.INFO, "Exception occur", e);
            return false;
        }
    }

    /**
     * Mirror of the forward scan, going back up to 60 operators. Here textEnd holds the BT nearest
     * the start and beginText walks back to the ET before it, so the run lies between the previous
     * ET and that BT. Any exception returns false without logging.
     */
    private boolean tryCollectBackward(GenericList<ContentStreamProcessor.ItemPosition>[] segments)
    {
        GenericList<ContentStreamProcessor.ItemPosition> all = new GenericList<ContentStreamProcessor.ItemPosition>();

        // Limit backward access to the local segment
        final int limit = 60;
        boolean endFound = false;
        int textEnd = 0;
        int beginText = 0;

        try
        {
            for (int i = getStartPosition().getIndex() - 1; i >= getStartPosition().getIndex() - limit; i--)
            {
                ContentOperator op = getGraphicsState().getOperator(i);

                if (op == null)
                {
                    break;
                }

                if (op instanceof BeginText)
                {
                    endFound = true;
                    textEnd = i;
                }
                else
                {
                    if (endFound)
                    {
                        beginText = i;
                        if (op instanceof EndText)
                        {
                            break;
                        }
                    }
                }
            }

            // At least one operator must lie between the two markers. The crop bounds start
            // inverted at textEnd-1 and beginText+1 and are widened by the pass below.
            if (textEnd != 0 && textEnd - beginText >= 2)
            {
                boolean isStateChanged = false;
                int startCrop = textEnd - 1;
                int endCrop = beginText + 1;

                for (int i = beginText; i <= textEnd - 1; i++)
                {
                    ContentOperator op = getGraphicsState().getOperator(i);

                    if (op instanceof ConcatMatrixOperator || op instanceof PushStateOperator || op instanceof SetLineWidth)
                    {
                        if (i < startCrop)
                        {
                            startCrop = i;
                        }
                        continue;
                    }

                    // Anything other than a path-construction operator can only extend the end:
                    // painting operators do so directly, and a restore also ends the scan once a
                    // path was seen.
                    if (!(op instanceof LineTo || op instanceof MoveTo || op instanceof CurveTo))
                    {
                        if ((com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, ClosePathOperator.class) ||
                                com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, StrokePath.class) ||
                                com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, FillOperator.class)) && i > endCrop)
                        {
                            endCrop = i;
                        }

                        if (com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(op, PopStateOperator.class))
                        {
                            if (i > endCrop)
                            {
                                endCrop = i;
                            }

                            if (isStateChanged)
                            {
                                break;
                            }
                        }
                    }
                    else
                    {
                        if (i < startCrop)
                        {
                            startCrop = i;
                        }
                        if (i > endCrop)
                        {
                            endCrop = i;
                        }
                        isStateChanged = true;
                    }
                }

                // The same gate as the forward scan: a path must have been seen, the span must
                // hold at least two operators, and no cached runs may exist.
                if (isStateChanged && endCrop - startCrop >= 1 && cachedRuns.size() <= 0)
                {
                    for (int i = startCrop; i <= endCrop; i++)
                    {
                        all.add(getGraphicsState().getItemPosition(i));
                    }

                    int counter = 0;
                    for (ContentStreamProcessor.ItemPosition pair : all)
                    {
                        if (com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(pair.getOperator(), PushStateOperator.class))
                        {
                            counter++;
                            continue;
                        }
                        if (com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(pair.getOperator(), PopStateOperator.class))
                        {
                            counter--;
                        }
                    }
                    if (counter != 0) // unbalanced save/restore pairs
                    {
                        GenericList<ContentStreamProcessor.ItemPosition>[] args = new GenericList[]{all};
                        trimSegments(args);
                        all = args[0];
                    }

                    segments[0] = all;
                    return true;
                }

                segments[0] = all;
                return false;
            }

            segments[0] = all;
            return false;
        }
        catch (Exception e)
        {
            segments[0] = all;
            return false;
        }
    }

    /**
     * Pairs each restore with the latest unmatched save and works over an array copy so items can
     * be removed during the loop. A restore with no open save is removed, and any save left on the
     * stack is removed afterwards. For example, [q, q, m, Q] loses its first q and becomes [q, m,
     * Q], and [q, m, S, Q, Q] loses its last Q.
     */
    private void trimSegments(GenericList<ContentStreamProcessor.ItemPosition>[] args)
    {
        ObjectStack<ContentStreamProcessor.ItemPosition> allPushOperators = new ObjectStack<ContentStreamProcessor.ItemPosition>();
        for (ContentStreamProcessor.ItemPosition pair : (ContentStreamProcessor.ItemPosition[]) args[0].toArray(new ContentStreamProcessor.ItemPosition[0]))
        {
            if (com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(pair.getOperator(), PushStateOperator.class))
            {
                allPushOperators.push(pair);
            }
            else
            {
                if (com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper.isInstance(pair.getOperator(), PopStateOperator.class))
                {
                    if (allPushOperators.size() > 0)
                    {
                        allPushOperators.pop();
                    }
                    else
                    {
                        args[0].removeItem(pair);
                    }
                }
            }
        }
        for (ContentStreamProcessor.ItemPosition pair : allPushOperators)
        {
            args[0].removeItem(pair);
        }
    }

}
