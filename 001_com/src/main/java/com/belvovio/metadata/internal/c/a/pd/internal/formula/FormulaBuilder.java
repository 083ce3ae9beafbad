/*
 * Drives the layout of parsed LaTeX: a tokenizer calls into this object to turn commands into Box
 * nodes, which are placed through a shared ParagraphLayout and DocumentStyle. Nesting is tracked
 * by level together with two parallel stacks, one of layout contexts and one of math styles, which
 * switchLevel pushes or pops in step. Drawing and image methods create BlockElement nodes at the
 * layout's current position. Unless deferred or suppressed, they also record startPoint and reset
 * lastSize. When a deferred level is left, flushPendingNodes stamps that geometry onto the pending
 * blocks and composes them. Registered NodeProcessor objects react to context switches, and
 * completed processors are dropped after each reaction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formula;

import com.belvovio.metadata.internal.c.a.pd.internal.nodes.Anchor;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.BlockElement;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.Curve;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.EquationBox;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.Glue;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.GlyphMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ImageNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.TextMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.common.MetricsFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.Preconditions;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.LayoutException;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.ParserOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.ResourceRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.LatexHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.index.NodeIndex;
import com.belvovio.metadata.internal.c.a.pd.internal.index.NodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EmptyBox;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EquationBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Footnote;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LineBreakElement;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.BoxFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.state.Counters;
import com.belvovio.metadata.internal.c.a.pd.internal.state.LabelContext;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileNotFoundException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/// <summary>
/// Builds layout nodes for parsed LaTeX input.
/// </summary>
public class FormulaBuilder implements ParserEnvironment
{
    public final static float[] INDENT_STEPS = new float[] { 0f, 2.5f, 4.75f, 6.75f, 8.25f, 9.5f, 10.5f, 11.5f, 12.5f, 13.5f, 14.5f, 15.5f, 16.5f };
    /**
     * Provider fetched once from the FontFactory singleton when the class loads and shared by all
     * instances. Most nodes built here come from it, though a few call sites ask the factory
     * again.
     */
    private final static FontProvider FONT_PROVIDER = FontFactory.getInstance().getFontProvider();
    public final NodeList nodeList = new NodeList();
    public final NodeIndex nodeIndex = new NodeIndex();
    /**
     * Source of nested parsing (beginCenter, endCenter, renderFragment) and sink for finished rows
     * (addBoxToLayout, addFootnoteMark). Only the first constructor assigns it, so the other
     * constructors leave it null.
     */
    private Tokenizer tokenizer;
    /**
     * Named counters set up by initCounters; nextEquationNumber reads and advances the "equation"
     * entry.
     */
    private Counters counters;
    private Counters fallbackCounters;
    private boolean blockMode = false;
    private boolean lineMode = false;
    /**
     * Upper bound on how many list items addListItemType lets listItems hold at once.
     */
    private static final int MAX_NEST_DEPTH = 12;
    private boolean boxed;
    /**
     * While true, drawing methods keep the existing startPoint and lastSize, and setNodes passes
     * false to the layout. beginAt sets it, and lowering the level clears it and flushes pending
     * nodes.
     */
    private boolean deferred;
    /**
     * While true, drawing methods and beginAt leave startPoint and lastSize alone, setNodes passes
     * false, and leaving a deferred level skips the flush. renderFragment holds it on during its
     * parse.
     */
    private boolean suppressed;
    /**
     * Position recorded when a drawing or beginAt starts a new group. flushPendingNodes moves
     * every pending BlockElement here and then resets this field to null.
     */
    private PointF2 startPoint = null;
    /**
     * Offset subtracted from the layout origin in drawImage's transform; null counts as (0, 0).
     */
    private PointF2 anchorPoint = null;
    /**
     * Size stamped onto pending blocks by flushPendingNodes. It starts at (-1, -1) and is reset
     * through SizeF2.Empty whenever a new startPoint is recorded.
     */
    private SizeF2 lastSize = new SizeF2(-1f, -1f);
    private boolean frameFlag;
    private boolean lineEnabled;
    private boolean floatEnabled;
    private LabelContext hook;
    private boolean hidden;
    private boolean linkFlag;
    private boolean notBlank = false;
    /**
     * Processors in registration order. react walks them from newest to oldest, and
     * removeDoneProcessors drops the completed ones.
     */
    private final List<NodeProcessor> processors;
    /**
     * Open list items, innermost last, created on first use; its size is the list depth reported
     * by getListDepth.
     */
    private LinkedList<ListItem> listItems;
    /**
     * Nodes held back for a deferred group. Other code reaches them through getPendingNodes, and
     * flushPendingNodes or renderFragment drains them.
     */
    private List<Box> pendingNodes;
    private FormulaState state;
    /**
     * Current nesting depth. Each raise through switchLevel pushes one entry onto layoutStack and
     * mathStyleStack, and each lowering pops one, so the stack tops describe the current level.
     */
    private int level = 0;
    private DocumentStyle style;
    private ParagraphLayout layout;
    /**
     * The bottom entry is the root context, pushed by the constructors.
     */
    private Stack<LayoutContext> layoutStack = new Stack<>();
    private Stack<MathStyle> mathStyleStack = new Stack<>();
    /**
     * Created on the first push. beginCenter and placeEquationNumber push onto it, and
     * getJustification pops.
     */
    private Stack<Justification> justifications;
    /**
     * Reference glyph for buildAccent: its height is the baseline for raising accents, and it is
     * the measured glyph when no node is given.
     */
    private final static String DEFAULT_SYMBOL = "x";
    /**
     * Only stored and returned here; no layout method in this class reads it.
     */
    private boolean inline;

    /// <summary>
    /// Initializes a new instance of FormulaBuilder.
    /// </summary>
    /// <param name="tokenizer">The LateX tokenizer</param>
    public FormulaBuilder(Tokenizer tokenizer)
    {
        this.tokenizer = tokenizer;
        this.processors = new LinkedList<NodeProcessor>();
        // The root math style is both the bottom of mathStyleStack and the style's root, so
        // lowering back to level 0 restores it.
        RootMathStyle mathStyle = new RootMathStyle();
        this.mathStyleStack.push(mathStyle);
        this.style = new DocumentStyle(mathStyle);
        RootLayoutContext layoutContext = new RootLayoutContext();
        this.layoutStack.push(layoutContext);
        this.layout = new ParagraphLayout(this.style, layoutContext);
        // The layout and this builder reference each other; addFootnoteMark, for example, reads
        // the builder back through layout.builder.
        this.layout.builder = this;
        this.layout.setLineAligner(new LineAligner(this.layout, this.style, new LineMeasurer(this.style)));
        // level is still 0 here, so this call returns at once without pushing anything or
        // notifying processors, which are empty anyway.
        this.switchLevel(0);
        this.state = new FormulaState(this.layout, this.style, 0);
        this.pendingNodes = new LinkedList<Box>();
        // Sets the starting counter values, including equation = 1.
        this.initCounters();
    }

    /// <summary>
    /// Initializes a new instance of FormulaBuilder.
    /// </summary>
    public FormulaBuilder()
    {
        // Passes a null tokenizer, so methods that use the tokenizer, such as beginCenter or
        // addBoxToLayout, need an instance built with one.
        this(null);
    }

    /// <summary>
    /// Initializes a new instance of FormulaBuilder.
    /// </summary>
    /// <param name="style">The style.</param>
    /// <param name="formatter">The paragraph formatter.</param>
    public FormulaBuilder(DocumentStyle style, ParagraphLayout formatter)
    {
        this.processors = new LinkedList<NodeProcessor>();
        // Adopts the caller's existing style and formatter rather than creating roots. The stack
        // bottoms come from the formatter's current context and the style's root math style, and
        // the tokenizer stays null.
        Preconditions.checkNotNull(style, "_pageStyle");
        Preconditions.checkNotNull(formatter, "_pageFormatter");
        this.style = style;
        this.layout = formatter;
        this.layout.builder = this;
        this.layoutStack.push(this.layout.getLayoutContext());
        this.mathStyleStack.push(this.style.getRootMathStyle());
        this.layout.setLineAligner(new LineAligner(this.layout, this.style, new LineMeasurer(this.style)));
        this.switchLevel(0);
        this.state = new FormulaState(this.layout, this.style, 0);
        this.pendingNodes = new LinkedList<Box>();
        this.initCounters();
    }
    
    /// <summary>
    /// Gets the name of the font
    /// </summary>
    public String getFontName()
    {
        return this.style.getMainFontName();
    }
    
    /// <summary>
    /// Sets the name of the font
    /// </summary>
    public void setFontName(String fontName)
    {
        // Setting default and main to the same name makes them equal, which makes createText use
        // the text font name instead of the main font.
        this.style.setDefaultFontName(fontName);
        this.style.setMainFontName(fontName, true);
    }
    
    /// <summary>
    /// Gets the name of the default math font name
    /// </summary>
    public String getMathFontName()
    {
        return this.style.getDefaultMathFontName();
    }
    
    /// <summary>
    /// Sets the name of the default math font name
    /// </summary>
    public void setMathFontName(String fontName)
    {
        // Updates both the default and the currently active math font name.
        this.style.setDefaultMathFontName(fontName);
        this.style.setMathFontName(fontName);
    }
    
    /// <summary>
    /// Gets the name of the default text font name
    /// </summary>
    public String getTextFontName()
    {
        return this.style.getTextFontName();
    }
    
    /// <summary>
    /// Sets the name of the default text font name
    /// </summary>
    public void setTextFontName(String fontName)
    {
        this.style.setTextFontName(fontName);
        // The special-symbol font follows the text font.
        this.style.setSpecSymbolFontName(fontName);
    }

    /// <summary>
    /// Gets the row being currently processed
    /// </summary>
    public PageRow getPageRow()
    {
        return this.layout.getPageRow();
    }

    /// <summary>
    /// Gets the inline flag.
    /// </summary>
    /// <returns>The inline flag</returns>
    public boolean isInline()
    {
        return this.inline;
    }

    /// <summary>
    /// Sets the inline flag.
    /// </summary>
    /// <param name="value">The value.</param>
    public void setInline(boolean value)
    {
        this.inline = value;
    }
    
    public void useTemplate(List<String> geometryStyleParams)
    {
        // Rebuilds the style, layout, aligner and state around a GeometryStyle that keeps the
        // current root math style. The previous layout and its contexts are discarded.
        this.style = new GeometryStyle(this.style.getRootMathStyle(), geometryStyleParams);
        this.layout = new ParagraphLayout(this.style, new RootLayoutContext());
        this.layout.builder = this;
        this.layout.setLineAligner(new LineAligner(this.layout, 
            this.style, new LineMeasurer(this.style)));
        this.state = new FormulaState(this.layout, this.style, 0);
        // Replaces the top layoutStack entry with the new root context. That entry is the root
        // only while level is 0, and mathStyleStack is left as it is.
        this.layoutStack.pop();
        this.layoutStack.push(this.layout.getLayoutContext());
    }

    /**
     * parse needs the exact, case-sensitive constant name and throws IllegalArgumentException for
     * any other string, as Enum.valueOf does.
     */
    public static enum BoundaryKind
    {
        Inner,
        Outer,
        Undefined;

        public static BoundaryKind[] getValues() {
            // values() already yields a fresh array; the clone is another copy, so callers may
            // modify the result.
            return (BoundaryKind[]) values().clone();
        }

        public static BoundaryKind parse(String s) {
            return Enum.valueOf(BoundaryKind.class, s);
        }
    }

    /**
     * Justification modes stacked by pushJustification and applied to lines through
     * setLineJustification.
     */
    public static enum Justification {
        Center,
        LeftJustified,
        RightJustified,
        FullyJustified;

        public static Justification[] getValues() {
            return (Justification[]) Justification.values().clone();
        }

        public static Justification parse(String s) {
            return Enum.valueOf(Justification.class, s);
        }
    }

    public void pushJustification(Justification style) {
        // The stack is created lazily; entries are only removed by getJustification.
        justifications = justifications != null ? justifications : new Stack<>();
        justifications.push(style);
    }

    /**
     * Builds a curve from offsets relative to the current layout position, with the y offsets
     * negated. For position (100, 50) with dxA = 10 and dyA = 5, the first point is (110, 45).
     */
    public Box drawCurve(float dxA, float dyA, float dxB, float dyB, float dxC, float dyC, Color2 color)
    {
        final PointF2 position = this.layout.getCurrentPosition();
        // Only a drawing made outside deferred and suppressed modes starts a new group, setting
        // startPoint and resetting lastSize. Inside a deferred group, the start recorded earlier
        // is kept for flushPendingNodes.
        if (!deferred && !suppressed)
        {
            startPoint = new PointF2(position.x, position.y);
            SizeF2.Empty.setValue(lastSize);
        }
        float pointA_x = dxA + position.x;
        float pointA_y = -dyA + position.y;
        float pointB_x = dxB + position.x;
        float pointB_y = -dyB + position.y;
        float pointC_x = dxC + position.x;
        float pointC_y = -dyC + position.y;
        Curve curve = FONT_PROVIDER.createCurve(pointA_x, pointA_y, pointB_x, pointB_y, pointC_x, pointC_y, color);
        // The curve uses the color argument, while the wrapping block takes the style's current
        // color.
        BlockElement block = (BlockElement)BoxFactory.create(this, getColor(), false, curve);
        block.setPosition(new PointF2(position.x, position.y));
        // Zero size, so the block takes no room in the line; the curve carries the geometry.
        block.setSize(new SizeF2(0f, 0f));
        return block;
    }

    /**
     * Outlines a circle centred at the current position from the curves TextUtils produces; filled
     * is passed on to the block factory.
     */
    public Box drawCircle(float radius, Color2 color, boolean filled)
    {
        PointF2 position = this.layout.getCurrentPosition();
        if (!deferred && !suppressed)
        {
            startPoint = new PointF2(position.x, position.y);
            SizeF2.Empty.setValue(lastSize);
        }

        BlockElement block = (BlockElement)BoxFactory.create(this, color, filled, 
            (TextUtils.createCircleCurves(position.x, position.y, radius, color)).toArray(new Box[0]));
        block.setPosition(new PointF2(position.x, position.y));
        block.setSize(new SizeF2(0f, 0f));
        return block;
    }

    /**
     * Unfilled circle.
     */
    public Box drawCircle(float radius, Color2 brush)
    {
        return this.drawCircle(radius, brush, false);
    }

    /**
     * Outlines an ellipse of the given h and w centred at the current position, built from
     * TextUtils curves.
     */
    public Box drawEllipse(float h, float w, Color2 color, boolean filled)
    {
        PointF2 position = this.layout.getCurrentPosition();
        if (!deferred && !suppressed)
        {
            startPoint = new PointF2(position.x, position.y);
            SizeF2.Empty.setValue(lastSize);
        }

        BlockElement block = (BlockElement)BoxFactory.create(this, color, filled,
                (TextUtils.createEllipseCurves(position.x, position.y, h, w, color)).toArray(new Box[0]));
        block.setPosition(new PointF2(position.x, position.y));
        block.setSize(new SizeF2(0f, 0f));
        return block;
    }

    /**
     * Unfilled ellipse.
     */
    public Box drawEllipse(float h, float w, Color2 brush)
    {
        return this.drawEllipse(h, w, brush, false);
    }

    /**
     * Builds a rounded-rectangle outline of width w and height h centred on the current position.
     * With position "b", "t", "l" or "r" it draws one half; any other non-empty value makes no
     * nodes and returns null.
     */
    public Box drawEnclosure(float w, float h, String position, Color2 color)
    {
        PointF2 currentPosition = this.layout.getCurrentPosition();
        if (!deferred && !suppressed)
        {
            startPoint = new PointF2(currentPosition.x, currentPosition.y);
            SizeF2.Empty.setValue(lastSize);
        }

        // For w = 12 and h = 4 the ratio is 0.33, so radius = 8/3 ≈ 2.67, kx ≈ 6.67 and ky = 0,
        // giving no straight vertical edges. For w = h = 8 the ratio is 1, so radius = 2 and kx =
        // ky = 4.
        float radius = h / w < 0.5F ? 2.0F * h / 3.0F : w / 4.0F;
        // kx and ky are the straight-edge lengths left after two corner arcs. Clamping at 0 makes
        // a short side draw only arcs.
        float kx = Math.max(w - 2.0F * radius, 0);
        float ky = Math.max(h - 2.0F * radius, 0);

        List<Box> nodes = new LinkedList<>();
        if (StringHelper.isNullOrEmpty(position))
        {
            if (kx > 0 )
            {
                nodes.add(FONT_PROVIDER.createLine(color, new float[]{currentPosition.x - kx / 2.0F, currentPosition.y - ky / 2.0F - radius,
                        currentPosition.x + kx / 2.0F, currentPosition.y - ky / 2.0F - radius } ) );
            }

            nodes.add(FONT_PROVIDER.createCurve(currentPosition.x + kx / 2.0F, currentPosition.y - ky / 2.0F - radius,
                    currentPosition.x + kx / 2.0F + radius, currentPosition.y - ky / 2.0F - radius, currentPosition.x + kx / 2.0F + radius,
                    currentPosition.y - ky / 2.0F, color));

            if (ky > 0)
            {
                nodes.add(FONT_PROVIDER.createLine(color, new float[]{currentPosition.x + kx / 2.0F + radius,
                        currentPosition.y - ky / 2.0F, currentPosition.x + kx / 2.0F + radius, currentPosition.y + ky / 2.0F}));
            }

            nodes.add(FONT_PROVIDER.createCurve(currentPosition.x + kx / 2.0F + radius, currentPosition.y + ky / 2.0F,
                    currentPosition.x + kx / 2.0F + radius, currentPosition.y + ky / 2.0F + radius, currentPosition.x + kx / 2.0F,
                    currentPosition.y + ky / 2.0F + radius, color));
            if (kx > 0)
            {
                nodes.add(FONT_PROVIDER.createLine(color, new float[]{currentPosition.x + kx / 2.0F,
                        currentPosition.y + ky / 2.0F + radius, currentPosition.x - kx / 2.0F, currentPosition.y + ky / 2.0F + radius}));
            }

            nodes.add(FONT_PROVIDER.createCurve(currentPosition.x - kx / 2.0F, currentPosition.y + ky / 2.0F + radius,
                    currentPosition.x - kx / 2.0F - radius, currentPosition.y + ky / 2.0F + radius, currentPosition.x - kx / 2.0F - radius,
                    currentPosition.y + ky / 2.0F, color));
            if (ky > 0)
            {
                nodes.add(FONT_PROVIDER.createLine(color, new float[]{currentPosition.x - kx / 2.0F - radius,
                        currentPosition.y + ky / 2.0F, currentPosition.x - kx / 2.0F - radius, currentPosition.y - ky / 2.0F}));
            }

            nodes.add(FONT_PROVIDER.createCurve(currentPosition.x - kx / 2.0F - radius, currentPosition.y - ky / 2.0F,
                    currentPosition.x - kx / 2.0F - radius, currentPosition.y - ky / 2.0F - radius, currentPosition.x - kx / 2.0F,
                    currentPosition.y - ky / 2.0F - radius, color));
        }
        else
        {
            // "b" draws the larger-y half, running from the right side at the centre line round to
            // the left side at the centre line.
            if (StringHelper.isEqualOrdinal(position, "b"))
            {
                if (ky > 0)
                {
                    nodes.add(FONT_PROVIDER.createLine(color, new float[]{currentPosition.x + kx / 2.0F + radius,
                            currentPosition.y, currentPosition.x + kx / 2.0F + radius, currentPosition.y + ky / 2.0F}));
                }

                nodes.add(FONT_PROVIDER.createCurve(currentPosition.x + kx / 2.0F + radius, currentPosition.y + ky / 2.0F,
                        currentPosition.x + kx / 2.0F + radius, currentPosition.y + ky / 2.0F + radius, currentPosition.x + kx / 2.0F,
                        currentPosition.y + ky / 2.0F + radius, color));

                if (kx > 0)
                {
                    nodes.add(FONT_PROVIDER.createLine(color, new float[]{currentPosition.x + kx / 2.0F,
                            currentPosition.y + ky / 2.0F + radius, currentPosition.x - kx / 2.0F, currentPosition.y + ky / 2.0F + radius}));
                }

                nodes.add(FONT_PROVIDER.createCurve(currentPosition.x - kx / 2.0F, currentPosition.y + ky / 2.0F + radius,
                        currentPosition.x - kx / 2.0F - radius, currentPosition.y + ky / 2.0F + radius, currentPosition.x - kx / 2.0F - radius,
                        currentPosition.y + ky / 2.0F, color));

                if (ky > 0)
                {
                    nodes.add(FONT_PROVIDER.createLine(color, new float[]{currentPosition.x - kx / 2.0F - radius,
                            currentPosition.y + ky / 2.0F, currentPosition.x - kx / 2.0F - radius, currentPosition.y}));
                }
            }
            else if (StringHelper.isEqualOrdinal(position, "t"))
            {
                if (ky > 0)
                {
                    nodes.add(FONT_PROVIDER.createLine(color, new float[]{currentPosition.x - kx / 2.0F - radius,
                            currentPosition.y, currentPosition.x - kx / 2.0F - radius, currentPosition.y - ky / 2.0F}));
                }

                nodes.add(FONT_PROVIDER.createCurve(currentPosition.x - kx / 2.0F - radius, currentPosition.y - ky / 2.0F,
                        currentPosition.x - kx / 2.0F - radius, currentPosition.y - ky / 2.0F - radius, currentPosition.x - kx / 2.0F,
                        currentPosition.y - ky / 2.0F - radius, color));

                if (kx > 0)
                {
                    nodes.add(FONT_PROVIDER.createLine(color, new float[]{currentPosition.x - kx / 2.0F,
                            currentPosition.y - ky / 2.0F - radius, currentPosition.x + kx / 2.0F, currentPosition.y - ky / 2.0F - radius}));
                }

                nodes.add(FONT_PROVIDER.createCurve(currentPosition.x + kx / 2.0F, currentPosition.y - ky / 2.0F - radius,
                        currentPosition.x + kx / 2.0F + radius, currentPosition.y - ky / 2.0F - radius, currentPosition.x + kx / 2.0F + radius,
                        currentPosition.y - ky / 2.0F, color));

                if (ky > 0)
                {
                    nodes.add(FONT_PROVIDER.createLine(color, new float[]{currentPosition.x + kx / 2.0F + radius,
                            currentPosition.y - ky / 2.0F, currentPosition.x + kx / 2.0F + radius, currentPosition.y}));
                }
            }
            else if (StringHelper.isEqualOrdinal(position, "l"))
            {
                if (kx > 0)
                {
                    nodes.add(FONT_PROVIDER.createLine(color, new float[]{currentPosition.x,
                            currentPosition.y + ky / 2.0F + radius, currentPosition.x - kx / 2.0F, currentPosition.y + ky / 2.0F + radius}));
                }

                nodes.add(FONT_PROVIDER.createCurve(currentPosition.x - kx / 2.0F, currentPosition.y + ky / 2.0F + radius,
                        currentPosition.x - kx / 2.0F - radius, currentPosition.y + ky / 2.0F + radius, currentPosition.x - kx / 2.0F - radius,
                        currentPosition.y + ky / 2.0F, color));

                if (ky > 0)
                {
                    nodes.add(FONT_PROVIDER.createLine(color, new float[]{currentPosition.x - kx / 2.0F - radius,
                            currentPosition.y + ky / 2.0F, currentPosition.x - kx / 2.0F - radius, currentPosition.y - ky / 2.0F}));
                }

                nodes.add(FONT_PROVIDER.createCurve(currentPosition.x - kx / 2.0F - radius, currentPosition.y - ky / 2.0F,
                        currentPosition.x - kx / 2.0F - radius, currentPosition.y - ky / 2.0F - radius, currentPosition.x - kx / 2.0F,
                        currentPosition.y - ky / 2.0F - radius, color));
                if (kx > 0)
                {
                    nodes.add(FONT_PROVIDER.createLine(color, new float[]{currentPosition.x - kx / 2.0F,
                            currentPosition.y - ky / 2.0F - radius, currentPosition.x, currentPosition.y - ky / 2.0F - radius}));
                }
            }
            else if (StringHelper.isEqualOrdinal(position, "r"))
            {
                if (kx > 0)
                {
                    nodes.add(FONT_PROVIDER.createLine(color, new float[]{currentPosition.x,
                            currentPosition.y - ky / 2.0F - radius, currentPosition.x + kx / 2.0F, currentPosition.y - ky / 2.0F - radius}));
                }

                nodes.add(FONT_PROVIDER.createCurve(currentPosition.x + kx / 2.0F, currentPosition.y - ky / 2.0F - radius,
                        currentPosition.x + kx / 2.0F + radius, currentPosition.y - ky / 2.0F - radius, currentPosition.x + kx / 2.0F + radius,
                        currentPosition.y - ky / 2.0F, color));

                if (ky > 0)
                {
                    nodes.add(FONT_PROVIDER.createLine(color, new float[]{currentPosition.x + kx / 2.0F + radius,
                            currentPosition.y - ky / 2.0F, currentPosition.x + kx / 2.0F + radius, currentPosition.y + ky / 2.0F}));
                }

                nodes.add(FONT_PROVIDER.createCurve(currentPosition.x + kx / 2.0F + radius, currentPosition.y + ky / 2.0F,
                        currentPosition.x + kx / 2.0F + radius, currentPosition.y + ky / 2.0F + radius, currentPosition.x + kx / 2.0F,
                        currentPosition.y + ky / 2.0F + radius, color));
                if (kx > 0)
                {
                    nodes.add(FONT_PROVIDER.createLine(color, new float[]{currentPosition.x + kx / 2.0F,
                            currentPosition.y + ky / 2.0F + radius, currentPosition.x, currentPosition.y + ky / 2.0F + radius}));
                }
            }
        }

        // Reached only for a non-empty position other than the four letters, because every other
        // branch adds at least two curves.
        if (nodes.size() == 0)
        {
            return null;
        }

        BlockElement block = (BlockElement)BoxFactory.create(this, color, false, nodes.toArray(new Box[0]));
        block.setPosition(new PointF2(currentPosition.x, currentPosition.y));
        block.setSize(new SizeF2(0f, 0f));
        return block;
    }

    public void defineColor(String name, Color2 value)
    {
        this.style.defineColor(name, value);
    }

    /**
     * Places an image of the given size with its top edge at y - h. Bytes come from options when
     * given; otherwise from the file, or from the dummy image if the file is absent.
     */
    public Box drawImage(String fileName, float w, float h, ParserOptions options)
    {
        Preconditions.checkNotNull((Object)fileName, "fileName");
        PointF2 position = this.layout.getCurrentPosition();
        if (!deferred && !suppressed)
        {
            startPoint = new PointF2(position.x, position.y);
            SizeF2.Empty.setValue(lastSize);
        }

        try {
            ImageNode exlogo;
            if (options != null)
            {
                // With options, the bytes come from options.load and the file system is not
                // checked.
                byte[] balloonBytes = options.load(this, new ResourceRequest(fileName)).getData();
                exlogo = FONT_PROVIDER.createImage(position.x, position.y - h, w, h, balloonBytes);
            }
            else
            {
                FileInfo fileInfo = new FileInfo(fileName);
                // A missing file does not fail: the LatexHelper dummy image is drawn in its place.
                if (fileInfo.exists())
                {
                    exlogo = FONT_PROVIDER.createImage(position.x, position.y - h, w, h, fileInfo);
                }
                else
                {
                    exlogo = FONT_PROVIDER.createImage(position.x, position.y - h, w, h, LatexHelper.dummyImage);
                }
            }

            // The block gets the current startPoint and lastSize.copy(), not the shared lastSize
            // field.
            BlockElement block = FontFactory.getInstance().getFontProvider().createBlock(
                    this.startPoint, this.lastSize.copy(), new Box[] { exlogo });
            block.setPosition(new PointF2(position.x, position.y));
            // The transform only translates. x moves by the layout origin's x minus the anchor's
            // x; y moves by the anchor's y minus the image height minus the origin's y. With no
            // anchor, origin (5, 10) and a 30-high image, the shift is (5, -40).
            block.setTransform(new Matrix2(1f, 0f, 0f, 1f,
                    -(anchorPoint == null ? 0.0f : anchorPoint.x) + getLayoutPosition().x,
                    (anchorPoint == null ? 0.0f : anchorPoint.y) - exlogo.getFormat().getHeight() - getLayoutPosition().y));
            block.setSize(new SizeF2(-1f, -1f));
            return block;
        } catch (IOException e) {
            // I/O failures are rethrown as a LayoutException built from the caught exception.
            throw new LayoutException(e);
        }
    }

    /**
     * Same placement as the sized overload, but the width and height come from decoding the image
     * first with ImageBase.
     */
    public Box drawImage(String fileName, ParserOptions options)
    {
        Preconditions.checkNotNull((Object)fileName, "fileName");
        PointF2 position = this.layout.getCurrentPosition();
        if (!deferred && !suppressed)
        {
            startPoint = new PointF2(position.x, position.y);
            SizeF2.Empty.setValue(lastSize);
        }

        try {
            ImageNode exlogo;
            if (options != null)
            {
                byte[] balloonBytes = options.load(this, new ResourceRequest(fileName)).getData();
                MemoryStream2 imageStream = new MemoryStream2(balloonBytes);
                ImageBase image = ImageBase.load(imageStream);

                // The decoded image is only needed for its dimensions, so it and its stream are
                // disposed in finally even if node creation throws.
                try {
                    exlogo = FONT_PROVIDER.createImage(position.x, position.y - image.getHeight(),
                            image.getWidth(), image.getHeight(), balloonBytes);
                } finally {
                    if (image != null) image.dispose();
                    if (imageStream != null) imageStream.dispose();
                }
            }
            else
            {
                FileInfo fileInfo = new FileInfo(fileName);
                if (fileInfo.exists())
                {
                    ImageBase image = ImageBase.load(fileName);
                    try {
                        exlogo = FONT_PROVIDER.createImage(position.x, position.y - image.getHeight(),
                            image.getWidth(), image.getHeight(), fileInfo);
                    } finally {
                        if (image != null) image.dispose();
                    }
                }
                else
                {
                    // The dummy image is decoded the same way to get its size.
                    MemoryStream2 imageStream = new MemoryStream2(LatexHelper.dummyImage);
                    ImageBase image = ImageBase.load(imageStream);
                    try {
                        exlogo = FONT_PROVIDER.createImage(position.x, position.y - image.getHeight(),
                                image.getWidth(), image.getHeight(), LatexHelper.dummyImage);
                    } finally {
                        if (image != null) image.dispose();
                        if (imageStream != null) imageStream.dispose();
                    }
                }
            }

            BlockElement block = FontFactory.getInstance().getFontProvider().createBlock(
                this.startPoint, this.lastSize.copy(), new Box[] { exlogo });
            block.setPosition(new PointF2(position.x, position.y));
            block.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f,
                -(anchorPoint == null ? 0.0f : anchorPoint.x) + getLayoutPosition().x,
                  (anchorPoint == null ? 0.0f : anchorPoint.y) - exlogo.getFormat().getHeight() - getLayoutPosition().y));
            block.setSize(new SizeF2(-1.0f, -1.0f));
            return block;
        } catch(IOException exp) {
            // Both I/O and missing-file failures are rethrown as LayoutException.
            throw new LayoutException(exp);
        } catch(FileNotFoundException2 exp) {
            throw new LayoutException(exp);
        }
    }

    /**
     * Draws a straight glue segment from the current position to (x + scale*length, y -
     * scale*slope). For length 10, slope 5 and scale 2 starting at (0, 0), it ends at (20, -10).
     */
    public Box drawVector(float length, float slope, float scale)
    {
        PointF2 position = this.layout.getCurrentPosition();
        if (!deferred && !suppressed)
        {
            startPoint = new PointF2(position.x, position.y);
            SizeF2.Empty.setValue(lastSize);
        }

        List<PointF2> points = new ArrayList<>();
        points.add(new PointF2(position.x, position.y));
        points.add(new PointF2(position.x + (scale * length), position.y - (scale * slope)));
        Glue glue = FONT_PROVIDER.createGlue(getColor(), points.toArray(new PointF2[0]));
        BlockElement block = (BlockElement)BoxFactory.create(this, getColor(), false, glue);
        block.setPosition(new PointF2(position.x, position.y));
        // With lines disabled the block gets size (-1, -1); otherwise the factory's size is kept.
        if (!lineEnabled) block.setSize(new SizeF2(-1.0F, -1.0F));
        return block;
    }

    public Box drawLine(float bodyx1, float bodyY1, float bodyX2, float bodyY2)
    {
        // Allowed only after setLineEnabled(true); otherwise it throws before startPoint is
        // touched.
        if (!lineEnabled)
        {
            throw new LayoutException("\\Line command is not supported.");
        }

        PointF2 position = this.layout.getCurrentPosition();
        if (!deferred && !suppressed)
        {
            startPoint = new PointF2(position.x, position.y);
            SizeF2.Empty.setValue(lastSize);
        }

        // Endpoints are offsets from the current position with y negated, as in drawCurve.
        Glue glue = FONT_PROVIDER.createLine(getColor(), new float[]{position.x + bodyx1, position.y - bodyY1, position.x + bodyX2, position.y - bodyY2});
        BlockElement block = (BlockElement)BoxFactory.create(this, getColor(), false, glue);
        block.setPosition(new PointF2(position.x, position.y));
        return block;
    }

    public void addListItemType(ListItem.ListItemType type)
    {
        Preconditions.checkNotNull(type, "type");
        // The list is created on first use.
        if (listItems == null) listItems = new LinkedList<>();

        // At most MAX_NEST_DEPTH (12) items may be open at once; the next call throws.
        if (listItems.size() == MAX_NEST_DEPTH)
        {
            throw new IllegalArgumentException("Max deep nested structure can't be greater than four");
        }

        // The index is one plus the number of open items of the same type. With [A, B, A] open,
        // adding A gives index 3 and adding B gives 2.
        int index = 1;
        for(ListItem item : listItems)
        {
            if (item.getType() == type)
            {
                index++;
            }
        }

        listItems.add(new ListItem(this, type, index));
    }

    public void addNodeProcessor(NodeProcessor operation)
    {
        Preconditions.checkNotNull(operation, "operation");
        // Appended last, so it gets first chance at matching events in react.
        this.processors.add(operation);
    }

    public void setNodes(List<Box> nodes)
    {
        // The second argument is true only when neither deferred nor suppressed is set.
        this.layout.composeNodes(nodes, !deferred && !suppressed);
    }

    /**
     * Creates an accent symbol placed relative to node's first glyph, or relative to the current
     * position and the reference "x" when node is null.
     */
    public Box buildAccent(Tokenizer.Accent accent, Box node)
    {
        Preconditions.checkNotNull(accent, "accent");
        Anchor symbol = null;
        if (node != null)
        {
            // node must begin with an Anchor; its text's first character and its metrics measure
            // the accented glyph.
            Box inner = TextUtils.getBox(TextUtils.getFirst(node), Anchor.class);
            if (!(inner instanceof Anchor))
            {
                throw new IllegalArgumentException("Specified ApsNode should has ApsGlyph as it first node");
            }
            symbol = (Anchor)inner;
        }

        TextMetrics info = this.style.getFontMetrics();
        GlyphMetrics driverXHeight = MetricsFactory.getGlyph(FormulaBuilder.DEFAULT_SYMBOL.charAt(0), info);
        GlyphMetrics metrics = node == null ? driverXHeight : MetricsFactory.getGlyph(symbol.getText().charAt(0), symbol.getMetrics());
        PointF2 position = node == null ? this.layout.getCurrentPosition() : symbol.getPosition();
        Anchor accentNode = FONT_PROVIDER.createSymbol(accent.getText(), getColor(), position.x, position.y, 
            getTextFontName(), info.getSize(), info.getFlag(), TextUtils.RenderTarget.Screen);
        GlyphMetrics accentMetrics = MetricsFactory.getGlyph(accent.getText().charAt(0), info);
        // A cedilla is centred across the whole node's width with no vertical shift, so this
        // branch uses node's width.
        if (accent == Tokenizer.Accent.Cedilla)
        {
            TextUtils.setHorizontalPosition(accentNode, (TextUtils.getWidth(node) - accentMetrics.getWidth()) / 2.0F);
            return accentNode;
        }

        // An underbar is centred on the glyph and moved down by the glyph's descent.
        if (accent == Tokenizer.Accent.UnderBar)
        {
            TextUtils.setHorizontalPosition(accentNode, (metrics.getWidth() - accentMetrics.getWidth()) / 2.0F);
            TextUtils.setVerticalPosition(accentNode, metrics.getDescent());
            return accentNode;
        }

        // Other accents are centred on the glyph and raised by the amount the glyph is taller than
        // "x". Heights 7 against 4.5 give a shift of -2.5; a glyph no taller than "x" gets 0.
        TextUtils.setHorizontalPosition(accentNode, (metrics.getWidth() - accentMetrics.getWidth()) / 2.0F);
        TextUtils.setVerticalPosition(accentNode, -Math.max(metrics.getHeight() - driverXHeight.getHeight(), 0.0F));
        return accentNode;
    }

    public Box addListItem(List<Box> nodes)
    {
        // Syncs the layout's list depth with the number of open items before the innermost item
        // lays out the nodes; with no open list this throws.
        this.layout.setListDepth(getListDepth());
        ListItem item = this.currentListItem();
        if (item == null)
        {
            throw new IllegalStateException("The list structure should be created before item creation.");
        }

        return item.layout(this.layout.getCurrentPosition(), this.style, nodes);
    }

    public Box createBlock(List<Box> nodes)
    {
        Preconditions.checkNotNull(nodes, "apsNodes");
        // Groups the nodes under the current font name, family, size and style.
        return FONT_PROVIDER.createGroup(this.style.getFontName(), this.style.getFontFamily(), this.style.getFontSize(), 
            this.style.getFontStyle(), nodes.toArray(new Box[0]));
    }

    public Box createText(String unicode)
    {
        Preconditions.checkNotNull((Object)unicode, "unicode");
        final PointF2 position = this.layout.getCurrentPosition();
        float x = position.x;
        float y = position.y;
        // When the main font name equals the default, the text font is used; otherwise the main
        // font is. Main "A" with default "A" picks the text font, while main "B" with default "A"
        // picks "B".
        String fontName = style.getMainFontName().equals(style.getDefaultFontName()) ? getTextFontName() : style.getMainFontName();
        return FONT_PROVIDER.createText(unicode, getColor(), x, y, fontName, getFontFlags(), getDimensions().getFlag(), 
            TextUtils.RenderTarget.Screen);
    }

    public void addNode(Box node)
    {
        this.layout.addNode(node);
    }

    /**
     * Only the newest processor matching reactionType handles the event, via processNodeAt with
     * the nesting level; older matching ones are only flagged as reacting. With [P1, P2, P3] all
     * matching, P3 runs and P2 and P1 get setReacting(true).
     */
    public List<Box> react(Box sender, NodeProcessor.ReactionType reactionType, int nestingLevel)
    {
        List<Box> result = null;
        int count = this.processors.size();
        // An empty new list, never null, is returned whenever nothing is produced.
        if (count == 0) return new LinkedList<Box>();
        boolean reaction = false;

        for (int index = count - 1; index >= 0; index--)
        {
            NodeProcessor operation = processors.get(index);
            if (operation.getReactionType() == reactionType)
            {
                if (reaction)
                {
                    operation.setReacting(true);
                }
                else
                {
                    Box node = operation.processNodeAt(sender, nestingLevel);
                    reaction = true;
                    if (node != null)
                    {
                        if (result == null)
                            result = new LinkedList<Box>();

                        result.add(node);
                    }
                }
            }
        }

        // Completed processors are removed after every call, whether or not they matched.
        this.removeDoneProcessors();
        return result == null ? new LinkedList<Box>() : result;
    }

    /**
     * Same selection rule as the overload above, but the chosen processor receives the node
     * through processNode, without a level.
     */
    public List<Box> react(Box node, NodeProcessor.ReactionType reactionType)
    {
        List<Box> result = null;
        int count = processors.size();
        if (count == 0) return new LinkedList<Box>();
        boolean reaction = false;

        for (int index = count - 1; index >= 0; index--)
        {
            NodeProcessor operation = processors.get(index);
            if (operation.getReactionType() == reactionType)
            {
                if (reaction)
                {
                    operation.setReacting(true);
                }
                else
                {
                    Box resultingNode = operation.processNode(node);
                    reaction = true;
                    if (resultingNode != null)
                    {
                        if (result == null)
                        {
                            result = new LinkedList<Box>();
                        }

                        result.add(resultingNode);
                    }
                }
            }
        }

        this.removeDoneProcessors();
        return result == null ? new LinkedList<Box>() : result;
    }

    private void removeDoneProcessors()
    {
        int count = this.processors.size();
        if (count == 0) return;
        count--;

        // Walks backwards so removing by index does not shift entries still to be visited.
        for (int index = count; index >= 0; index--)
        {
            if (this.processors.get(index).complete())
            {
                this.processors.remove(index);
            }
        }
    }

    public Color2 getNamedColor(String name)
    {
        return this.style.getNamedColor(name);
    }

    public ListItem currentListItem()
    {
        // The innermost open item, or null when none is open or the list was never created.
        return listItems == null ? null : listItems.size() == 0 ? null : listItems.get(listItems.size() - 1);
    }

    public ListItem.ListItemType getListType()
    {
        // Needs an open list item, since the result of currentListItem() is dereferenced directly.
        return currentListItem().getType();
    }

    public PointF2 getPosition()
    {
        // Returns a new point, so changing it does not move the layout.
        return new PointF2(layout.getCurrentPosition().x, layout.getCurrentPosition().y);
    }

    public List<Box> getPendingNodes()
    {
        return pendingNodes;
    }

    public FormulaState getState()
    {
        return state;
    }

    public int getListDepth()
    {
        return listItems == null ? 0 : listItems.size();
    }

    public TextMetrics getDimensions()
    {
        return style.getTextMetrics();
    }

    public void wrapLine()
    {
        layout.wrapLine();
    }

    public boolean isLineEnabled()
    {
        return lineEnabled;
    }

    public void setLineEnabled(boolean lineEnabled)
    {
        this.lineEnabled = lineEnabled;
    }

    public boolean isFloatEnabled()
    {
        return floatEnabled;
    }

    public void setFloatEnabled(boolean floatEnabled)
    {
        this.floatEnabled = floatEnabled;
    }

    public boolean isLinkFlag()
    {
        return linkFlag;
    }

    public void setLinkFlag(boolean linkFlag)
    {
        this.linkFlag = linkFlag;
    }

    public boolean isBoxed()
    {
        return boxed;
    }

    public void setBoxed(boolean boxed)
    {
        this.boxed = boxed;
    }

    public boolean isInlineDeferred()
    {
        return deferred;
    }

    public void setInlineDeferred(boolean deferred)
    {
        this.deferred = deferred;
    }

    public boolean isSuppressed()
    {
        return suppressed;
    }

    public void setSuppressed(boolean suppressed)
    {
        this.suppressed = suppressed;
    }

    public PointF2 getStartPoint()
    {
        return startPoint;
    }

    public void setStartPoint(PointF2 startPoint)
    {
        this.startPoint = startPoint;
    }

    public PointF2 getAnchorPoint()
    {
        return anchorPoint;
    }

    public void setAnchorPoint(PointF2 anchorPoint)
    {
        this.anchorPoint = anchorPoint;
    }

    public SizeF2 getLastSize()
    {
        return lastSize;
    }

    public void setLastSize(SizeF2 lastSize)
    {
        // Copies the given size into the existing lastSize object, the same call form the
        // SizeF2.Empty resets use, so the field keeps its identity.
        lastSize.setValue(this.lastSize);
    }

    public PointF2 getLayoutPosition()
    {
        // The layout origin; drawImage subtracts it in its transform.
        return layout.getOrigin();
    }

    public boolean isFrameFlag()
    {
        return frameFlag;
    }

    public void setFrameFlag(boolean frameFlag)
    {
        this.frameFlag = frameFlag;
    }

    public boolean isNotBlank()
    {
        return notBlank;
    }

    public void setNotBlank(boolean notBlank)
    {
        this.notBlank = notBlank;
    }

    public void resetLayoutState()
    {
        // Clears the current line and starts a fresh FormulaState that keeps the current level.
        layout.clearLine();
        state = new FormulaState(layout, style, state.getLevel());
    }

    public void closeBlock(boolean flag)
    {
        // With flag set, the aligner's pending nodes are flushed as a row and the page row is
        // marked closed. In both cases the layout is marked not open.
        if (flag)
        {
            setListFlagTrue();
            layout.getPageRow().setClosed(true);
        }

        layout.setOpen(false);
    }

    public void closeBlock()
    {
        closeBlock(true);
    }

    public void endLine()
    {
        layout.endLine();
    }

    public void closeLine()
    {
        layout.closeLine();
    }

    public void beginAt(float x, float y, boolean deferred1)
    {
        // The float flags are turned off around the level switch and the position move, then
        // turned back on.
        layout.setFloatPending(false);
        layout.setFloatNext(false);
        switchLevel(getLevel() + 1);
        layout.setPosition(new PointF2(x, y));
        layout.setFloatPending(true);
        layout.setFloatNext(true);
        // deferred is set only after the switch, so it applies to the new level and is cleared
        // when that level is left.
        deferred = deferred1;
        // Unless suppressed, the new position becomes startPoint even when deferred, since
        // drawings inside a deferred level will not overwrite it.
        if (!suppressed)
        {
            startPoint = new PointF2(getPosition().x, getPosition().y);
            SizeF2.Empty.setValue(lastSize);
        }
    }

    /// <summary>
    /// Pops the current justification and returns the one below it.
    /// </summary>
    public Justification getJustification()
    {
        // An empty or never-created stack yields FullyJustified without popping.
        if(justifications == null || justifications.size() == 0)
        {
            return Justification.FullyJustified;
        }
        else
        {
            // With [Right, Center] this pops Center and returns Right; with [Center] it pops
            // Center and returns FullyJustified.
            justifications.pop();
            if (justifications.size() > 0)
            {
                return justifications.peek();
            }
            return Justification.FullyJustified;
        }
    }

    public ListItem popListItem()
    {
        // Returns null when no list is open.
        if (listItems == null || listItems.size() == 0) return null;

        int index = listItems.size() - 1;
        ListItem item = listItems.get(index);
        listItems.remove(index);
        return item;
    }

    public Justification getLineJustification()
    {
        return layout.getJustification();
    }

    public void setLineJustification(Justification value)
    {
        layout.setJustification(value);
    }

    private void setLevel(int level)
    {
        this.level = level;
    }

    public void setLineFlag(boolean value)
    {
        layout.getLayoutContext().setBaseline(value);
    }

    public boolean isLineFlag()
    {
        return style.isEnabled();
    }

    public void setEnabled(boolean value)
    {
        style.setEnabled(value);
    }

    public void setListFlag(boolean value)
    {
        // Sets the aligner flag, collects its nodes and drops line breaks and empty boxes. If
        // anything remains, it is sent as one row to the tokenizer, where getPendingLines reads it
        // back.
        layout.getLineAligner().setFlag(value);
        List<Box> nodes = new LinkedList<Box>();
        layout.getLineAligner().collectNodes(nodes, true);
        TextUtils.removeNodesOfType(nodes, LineBreakElement.class);
        TextUtils.removeNodesOfType(nodes, EmptyBox.class);
        if (nodes.size() == 0) return;
        addBoxToLayout(FontFactory.getInstance().getFontProvider().createRow(nodes.toArray(new Box[0])));
    }

    public void setListFlagTrue()
    {
        setListFlag(true);
    }

    public void addBoxToLayout(Box box)
    {
        // Needs a tokenizer; rows added here show up in getPendingLines.
        tokenizer.addNode(box);
    }

    public void addFootnote()
    {
        // Flushes the pending row first, then starts footnote mode on the aligner; removeFootnote
        // ends it.
        setListFlag(true);
        layout.getLineAligner().beginFootnote();
    }

    public void removeFootnote()
    {
        layout.getLineAligner().endFootnote();
    }

    public void addFootnoteMark()
    {
        // Returns at once when the state reports its first item.
        if (getState().isFirst()) return;
        // The state's last item must be a Glue. A copy is made at its position, sent to the
        // tokenizer and placed first among the nodes of the state's first item, which must be a
        // Footnote.
        Glue glue = (Glue)getState().getLast();
        Box newNode = BoxFactory.createAt(glue.getPosition(), glue);
        tokenizer.addNode(newNode);
        ((Footnote)layout.builder.getState().getItems().get(0)).getNodes().add(0, newNode);
    }

    public void switchLevel(int targetLevel, boolean processReactions)
    {
        Preconditions.checkNotNull(targetLevel, "level");
        // Moving to the current level does nothing, not even processor reactions.
        if (getLevel() == targetLevel) return;
        int oldLevel = getLevel();

        if (processReactions)
        {
            // Processors hear of the switch start before any stack changes and of the finish
            // afterwards, both with the target level.
            react(null, NodeProcessor.ReactionType.ReactOnContextSwitchingStart, targetLevel);
        }

        setLevel(targetLevel);
        if (targetLevel > oldLevel)
        {
            // Raising pushes one ParagraphStart context, built over the current top with the
            // layout's indentation. It also pushes a MathStyleCopy of the current top math style
            // and makes it the style's active math style.
            layout.setLayoutContext(new ParagraphStart(layoutStack.peek(), layout.getIndentation()));
            layoutStack.push(layout.getLayoutContext());
            MathStyleCopy mathStyle = new MathStyleCopy(mathStyleStack.peek());
            style.setMathStyle(mathStyle);
            mathStyleStack.push(mathStyle);
        }
        else if (targetLevel < oldLevel)
        {
            // Lowering closes the current context and pops one entry from each stack, restoring
            // the outer context and math style.
            layout.closeContext();
            layoutStack.pop();
            layout.setLayoutContext(layoutStack.peek());
            mathStyleStack.pop();
            style.setMathStyle(mathStyleStack.peek());
            // Leaving a deferred level ends deferral and, unless suppressed, composes the
            // held-back nodes.
            if (deferred)
            {
                deferred = false;

                if (!suppressed)
                {
                    this.flushPendingNodes();
                }
            }
        }

        if (targetLevel < 0)
        {
            throw new IllegalArgumentException("Specified context undefined: " + targetLevel);
        }

        if (processReactions)
        {
            react(null, NodeProcessor.ReactionType.ReactOnContextSwitchingFinish, targetLevel);
        }
    }

    public void flushPendingNodes()
    {
        // startPoint must be set whenever a BlockElement is pending. Each pending block is moved
        // to startPoint and given lastSize; other nodes pass through unchanged.
        for (Box node : pendingNodes)
        {
            if (!ValueConverter.isInstanceOf(node, BlockElement.class))
            {
                    continue;
            }

            ((BlockElement)node).getPosition().x = startPoint.x;
            ((BlockElement)node).getPosition().y = startPoint.y;
            ((BlockElement)node).setSize(new SizeF2(lastSize.getWidth(), lastSize.getHeight()));
        }

        // When called from switchLevel, deferred is already false and suppressed is false, so
        // setNodes composes with its flag true.
        this.setNodes(pendingNodes);
        pendingNodes.clear();
        // Cleared until the next drawing or beginAt records a new start.
        startPoint = null;
    }

    public void resetPosition()
    {
        layout.closeContext();
    }

    public boolean isBaseline()
    {
        return layout.getLayoutContext().isBaseline();
    }

    public int getLevel()
    {
        return level;
    }

    public void switchLevel(int targetLevel)
    {
        // Processor reactions are included by default.
        switchLevel(targetLevel, true);
    }

    public void setLineSpace(Tokenizer.LineSpace lineSpace)
    {
        Preconditions.checkNotNull(lineSpace, "lineSpace");
        // Applies the mode and then always recomputes line height, including the single-space case
        // that setLineSpaceMode itself skips.
        setLineSpaceMode(lineSpace);
        style.setLineHeight();
    }

    public void setLineSpaceMode(Tokenizer.LineSpace mode)
    {
        // Switching to single spacing while the current row has content first flushes that row and
        // ends the line, before the mode changes.
        if (mode == Tokenizer.LineSpace.SingleSpace && !getPageRow().isEmpty())
        {
            setListFlagTrue();
            layout.endLine();
        }
        style.setLineSpace(mode);
        // Other modes recompute line height at once unless the position's y is 0.
        if (mode != Tokenizer.LineSpace.SingleSpace && !FloatHelper.isEqual(getPosition().y, 0.0f))
        {
            style.setLineHeight();
        }
    }

    public List<Box> getPendingLines()
    {
        return tokenizer.getNodes();
    }

    public void resetLineSpacing()
    {
        // Restores the default spacing and sets the spacing flag from the style's mode.
        style.setLineSpacing(style.getDefaultLineSpacing());
        style.setLineSpacingFlag(style.getMode());
    }

    public float getLineWidth()
    {
        return style.getLineWidth();
    }

    public void setLineWidth(float value)
    {
        // If the position sat at the right edge before the change, it moves to the new edge. With
        // positionX 10 and a new width of 300 it goes to x = 310, keeping y.
        boolean atRightEdge = layout.isAtRightEdge();
        style.setLineWidth(value);
        if (atRightEdge)
        {
            layout.moveTo(new PointF2(style.getPositionX() + style.getLineWidth(), layout.getCurrentPosition().y));
        }
    }

    public float getFontSize()
    {
        return style.getFontSize();
    }

    public float getTextWidth()
    {
        return style.getTextWidth();
    }

    public void setLineSpacing(float value)
    {
        style.setLineSpacing(value);
    }

    public float getPositionX()
    {
        return style.getPositionX();
    }

    public void setPositionX(float x)
    {
        style.setPositionX(x);
    }

    public float getLength(String name)
    {
        return style.getLength(name);
    }

    public void setLength(String name, float value)
    {
        style.setLength(name, value);
    }

    public String getMainFontName()
    {
        return style.getMainFontName();
    }

    public void setMainFontName(String fontName, boolean value)
    {
        style.setMainFontName(fontName, value);
    }

    public void setSpacing(float current, boolean value)
    {
        style.setSpacing(current, value);
    }

    public void setAbsoluteSpacing(float value)
    {
        style.setAbsoluteSpacing(value);
    }

    public float getLineSkip()
    {
        return style.getLineSkip();
    }

    public int getSizeIndex()
    {
        return style.getSizeIndex();
    }

    public void setSizeIndex(int index, boolean value)
    {
        style.setSizeIndex(index, value);
    }

    public void selectFont(String name)
    {
        style.selectFont(name);
    }

    public Color2 getColor()
    {
        return style.getColor();
    }

    public void setColor(Color2 value)
    {
        style.setColor(value);
    }

    public void resetFontState()
    {
        style.getFontState().reset();
    }

    public void beginLayoutGroup()
    {
        layout.beginGroup();
    }

    public void endLayoutGroup()
    {
        layout.endGroup();
    }

    public Map<String, Color2> getNamedColors()
    {
        return style.getNamedColors();
    }

    public int getFontFlags()
    {
        return style.getFontFlags();
    }

    public void setFontFlags(int value)
    {
        style.setFontFlags(value);
    }

    public boolean isMathOn()
    {
        return getDimensions().isMath();
    }

    public void setFontSizeSpacing(float value, boolean bool)
    {
        layout.setFontSpacing(value, bool);
    }

    public void setFontSpacing(float value)
    {
        layout.getFloatState().setValue(value);
    }

    public void setFontSpacingFlag()
    {
        layout.getFloatState().reset();
    }

    public float getFontSpacing()
    {
        return layout.getFloatState().getValue();
    }

    public float getFontSpacingValue()
    {
        return layout.getFloatState().getSum();
    }

    public float getCurrentLineWidth()
    {
        return layout.getCurrentLineWidth();
    }

    public void setIndentation(Indentation indentation)
    {
        // Copies three values into the layout's existing indentation object; the argument itself
        // is not kept.
        layout.getIndentation().setLeft(indentation.getLeft());
        layout.getIndentation().setRight(indentation.getRight());
        layout.getIndentation().setFirstLine(indentation.getFirstLine());
    }

    public LabelContext getHook()
    {
        return hook;
    }

    public void setHook(LabelContext hook)
    {
        this.hook = hook;
    }

    public boolean isTokenizerActive()
    {
        // False when there is no tokenizer, so it can be called on any instance.
        return tokenizer != null && tokenizer.isActive();
    }

    public boolean isBlockElement(PointF2 point)
    {
        // True when x is on the left margin or on margin plus line width, within FloatHelper
        // tolerance. With positionX 20 and width 400, x = 20 or x = 420 qualifies.
        return FloatHelper.isEqual(point.x, style.getPositionX())
            || FloatHelper.isEqual(point.x, style.getPositionX() + style.getLineWidth());
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    public Counters getCounters()
    {
        return counters;
    }

    public Counters getFallbackCounters()
    {
        // Created lazily and kept separate from counters; initCounters does not set its entries.
        if (fallbackCounters == null)
        {
            fallbackCounters = new Counters();
        }

        return fallbackCounters;
    }

    public boolean isBlockMode()
    {
        return blockMode;
    }

    public void setBlockMode(boolean blockMode)
    {
        this.blockMode = blockMode;
    }

    public boolean isLineMode()
    {
        return lineMode;
    }

    public void setLineMode(boolean lineMode)
    {
        this.lineMode = lineMode;
    }

    public void beginCenter()
    {
        // Opens a centred level: raises the level, allows floats, parses vertical space of 0.7
        // times the line skip, closes the block and reopens the page row, then pushes and applies
        // Center. endCenter reverses this.
        switchLevel(getLevel() + 1);
        floatEnabled = true;
        // The doubled braces in the format string produce literal braces around the number, giving
        // a \vspace command in points; a line skip of 12 gives about 8.4pt.
        tokenizer.parse(StringHelper.format("\\vspace{{{0}pt}}", new Object[]{Double.valueOf(0.7 * getLineSkip())}));
        closeBlock();
        getPageRow().setClosed(false);
        pushJustification(Justification.Center);
        setLineJustification(Justification.Center);
    }

    public void endCenter()
    {
        // Lowers the level before closing the block, so the centred context is closed first.
        switchLevel(getLevel() - 1);
        closeBlock();
        // getJustification pops the Center pushed by beginCenter and returns the justification
        // beneath it, or FullyJustified.
        setLineJustification(getJustification());
        lineMode = false;
        // The same spacing is emitted after the centred block as before it.
        tokenizer.parse(StringHelper.format("\\vspace{{{0}pt}}", new Object[]{Double.valueOf(0.7 * getLineSkip())}));
    }

    /// <summary>
    /// Lays out the given source at the given point without emitting it and returns the produced nodes.
    /// </summary>
    public List<Box> renderFragment(String text, PointF2 point)
    {
        layout.moveTo(point);
        // suppressed stays on for the whole parse, so drawings do not move startPoint, beginAt
        // skips its own recording, and nothing is flushed when the level closes.
        suppressed = true;
        setStartPoint(getPosition());
        setAnchorPoint(new PointF2(0.0f, 0.0f));
        setLastSize(new SizeF2(0.0f, 0.0f));
        // beginAt raises the level with deferred set; the switchLevel below clears deferred but,
        // being suppressed, does not compose.
        beginAt(0.0f, 0.0f, true);
        tokenizer.parseAll(new LinkedList<String>(Arrays.asList(new String[]{ text })));
        switchLevel(getLevel() - 1);
        suppressed = false;
        // The pending nodes are copied out before clearing, so the caller keeps them and the
        // shared list is empty afterwards.
        LinkedList<Box> result = new LinkedList<>(getPendingNodes());
        getPendingNodes().clear();
        return result;
    }

    public EquationBox nextEquationNumber()
    {
        // Counter values are read as strings and parsed. The first call after initCounters returns
        // "(1)" and leaves 2 stored.
        int number = Integer.parseInt(counters.get("equation"));
        counters.set("equation", number + 1);
        return new EquationBox(new EquationBuilder(this).build("(" + number + ")", tokenizer.getSettings()));
    }

    public void placeEquationNumber(EquationBox equationNumber)
    {
        // The offset places the number's right edge at the text's right edge. With positionX 0,
        // textWidth 400, a number 20 wide and x = 150, the offset is 230.
        float offset = style.getPositionX() + style.getTextWidth() - TextUtils.getWidth(equationNumber)
            - layout.getCurrentPosition().x;
        if (offset > 0.0f)
        {
            TextUtils.setHorizontalPosition(equationNumber, offset);
        }
        else
        {
            // If the number does not fit beside the current content, the current block is closed
            // first.
            closeBlock();
        }

        // Right justification is pushed and applied only around this node; getJustification then
        // pops it and restores the previous value.
        pushJustification(Justification.RightJustified);
        setLineJustification(Justification.RightJustified);
        setNodes(new LinkedList<Box>(Arrays.asList(new Box[]{ equationNumber })));
        closeBlock();
        setLineJustification(getJustification());
    }

    private void initCounters()
    {
        // Keeps an existing Counters object and resets the sectioning and theorem counters to 0
        // and equation to 1, so equation numbering starts at (1).
        counters = counters != null ? counters : new Counters();
        counters.set("part", 0);
        counters.set("section", 0);
        counters.set("subsection", 0);
        counters.set("subsubsection", 0);
        counters.set("theorem", 0);
        counters.set("equation", 1);
    }
}
