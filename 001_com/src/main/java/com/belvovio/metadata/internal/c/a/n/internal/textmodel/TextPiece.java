/*
 * Wraps a single TextItem2 as a leaf layout element. The constructor reads layout settings,
 * derives the piece's bounds, scale and style flags from the item, and picks up optional overflow
 * height, font size and line number; setContext reruns only the bounds and flag steps. Geometry is
 * served from a private bounds rectangle that merge widens and clearLayout empties, while origin,
 * text and font come straight from the item. Every enumeration method throws because a piece has
 * no children.
 */
package com.belvovio.metadata.internal.c.a.n.internal.textmodel;

import com.belvovio.metadata.internal.arrays2.Equality;
import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.core.common.dotnet.internal.conversion.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.IntRectangle;
import com.belvovio.metadata.internal.core.common.dotnet.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Region;
import com.belvovio.metadata.internal.drawing2.SizedNode;
import com.belvovio.metadata.internal.drawing2.TextItem2;
import com.belvovio.metadata.internal.fixed2float.EnvironmentConfig;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.core.common.dotnet.internal.graphics.Color2;
import com.belvovio.metadata.internal.core.common.dotnet.internal.graphics.Font2;
import com.belvovio.metadata.internal.c.a.n.system.collections.IEnumerator;
import com.belvovio.metadata.internal.core.common.dotnet.system.exceptions.InvalidOperationException;

import java.util.LinkedList;
import java.util.List;

public class TextPiece extends LayoutElement {
    /**
     * Returned by getSpaceRatio for every piece.
     */
    public static final float DEFAULT_SPACING = 0.3F;

    private Region layoutCache;

    public TextPiece(TextItem2 ctx) {
        this.context = ctx;
        // context must be assigned before initBounds and computeFlags, which both read it.
        justified = EnvironmentConfig.getInstance().getSettings().isJustifyText();
        initBounds();
        computeFlags();

        if (ctx.getAttributes().containsKey("overflow_h")) {
            // Parsed with the invariant culture so the decimal format does not depend on the
            // current locale.
            overflowHeight = FloatCompare.parse(ctx.getAttributes().get("overflow_h"), CultureData.getInvariant());
        }

        // Font size is taken only when the user data is a Float; otherwise it stays 0, which
        // changes the outcome of isSplittable.
        if (ctx.getUserData() instanceof Float) {
            this.fontSize = Arithmetic.unbox(ctx.getUserData(), float.class).floatValue();
        }

        // The line number stays 0 when the item's line-number text is null or empty.
        if (!StringUtils.isNullOrEmpty(this.context.getLineNumberText())) {
            lineNumber = Equality.toInt(this.context.getLineNumberText());
        }

        setLocation(this.context.getPosition());
    }

    private boolean breakable = false;

    public boolean isBreakable() {
        return breakable;
    }

    public void setBreakable(boolean breakable) {
        this.breakable = breakable;
    }

    private float overflowHeight = 0.0f;

    public float getOverflowHeight() {
        return overflowHeight;
    }

    private int lineNumber = 0;

    public int getLineNumber() {
        return lineNumber;
    }

    private float fontSize = 0.0f;

    /**
     * Set only when the font style is exactly 0.
     */
    private static final int KIND_PLAIN = 0x1;


    @Override
    public void accept(SizedNode interpreter) {
    }

    private boolean justified = false;

    ///
    /// <summary>
    /// Gets a value indicating whether this instance is justified.
    /// </summary>
    /// <value>
    /// <c>true</c> if this instance is justified; otherwise, <c>false</c>.
    /// </value>
    public boolean isJustified() {
        return justified;
    }

    ///
    /// <summary>
    /// Sets a value indicating whether this instance is justified.
    /// </summary>
    ///
    public void setJustified(boolean value) {
        justified = value;
    }

    /**
     * Both lists start empty rather than null; the setters replace the whole list.
     */
    private List<TextUnit.TextMetricsSet> prefixPieces = new LinkedList<TextUnit.TextMetricsSet>();
    ///
    /// <summary>
    /// Gets or sets the prefix pieces.
    /// </summary>
    /// <value>
    /// The prefix pieces.
    /// </value>
    public List<TextUnit.TextMetricsSet> getPrefixPieces() {
        return prefixPieces;
    }

    public void setPrefixPieces(List<TextUnit.TextMetricsSet> value) {
        prefixPieces = value;
    }

    private List<TextUnit.TextMetricsSet> suffixPieces = new LinkedList<TextUnit.TextMetricsSet>();
    ///
    /// <summary>
    /// Gets or sets the suffix pieces.
    /// </summary>
    /// <value>
    /// The suffix pieces.
    /// </value>
    public List<TextUnit.TextMetricsSet> getSuffixPieces() {
        return suffixPieces;
    }

    public void setSuffixPieces(List<TextUnit.TextMetricsSet> value) {
        suffixPieces = value;
    }

    /**
     * Starts true and only markInactive writes it, so a piece never becomes active again.
     */
    private boolean active = true;

    /**
     * Stays 1 unless initBounds takes its position-and-size branch while a transform is present.
     */
    private float scale = 1.0f;

    public float getScale() {
        return scale;
    }

    private TextUnit.TextMetricsSet owner = null;

    public TextUnit.TextMetricsSet getOwner() {
        return owner;
    }

    public void setOwner(TextUnit.TextMetricsSet value) {
        owner = value;
    }

    /**
     * The piece's own geometry; it can differ from the item's bounding box after merge or when
     * initBounds builds it from position and size.
     */
    private FloatRectangle bounds = new FloatRectangle();

    private TextItem2 context;

    ///
    /// <summary>
    /// Gets or sets the context.
    /// </summary>
    /// <value>
    /// The context.
    /// </value>
    public TextItem2 getContext() {
        return context;
    }

    public void setContext(TextItem2 value) {
        context = value;
        // Recomputes bounds and flags for the new item; overflow height, font size and line number
        // keep the values read in the constructor.
        this.initBounds();
        this.computeFlags();
    }


    private void initBounds() {
        // Bounds come from the item's position and size when engine version is 1 or precise layout
        // is on, and layout mode is 0; otherwise the item's bounding box is copied.
        if ((EnvironmentConfig.getInstance().getSettings().getEngineVersion() == 1
                || EnvironmentConfig.getInstance().getSettings().isPreciseLayout())
                && EnvironmentConfig.getInstance().getSettings().getLayoutMode() == 0) {
            bounds = new FloatRectangle(
                    context.getPosition().getX(),
                    context.getPosition().getY(),
                    context.getSize().getX(),
                    context.getSize().getY());

            if (context.getTransform() != null) {
                // Ratio of vertical to horizontal scale, e.g. scaleY 2 and scaleX 1 give 2;
                // without a transform the previous scale is kept.
                scale = (context.getTransform().getScaleY() / context.getTransform().getScaleX());
            }
        } else {
            context.getBoundingBox().copyTo(bounds);
        }
    }

    public FloatRectangle getContextBounds() {
        return context.getBoundingBox();
    }

    private int flags = 0x0;

    // derives the piece flags from the font style bits
    private void computeFlags() {
        // Reset first so a new context does not inherit old bits. Style 3 is not 0, so 0x1 is
        // skipped, but both bit tests pass, giving 0x6; style 0 gives 0x1.
        flags = 0x0;
        if (context.getFont().getStyle() == 0)
            flags = KIND_PLAIN;

        if ((context.getFont().getStyle() & 1) == 1)
        {
            flags |= 0x2;
        }

        if ((context.getFont().getStyle() & 2) == 2)
        {
            flags |= 0x4;
        }
    }

    private Color2 style;

    public Color2 getStyle() {
        return style;
    }

    public void setStyle(Color2 value) {
        style = value;
    }

    public Color2 getContextStyle() {
        return context.getFillColor();
    }

    @Override
    public PointF2 getOrigin() {
        return context.getPosition();
    }

    @Override
    public void setOrigin(PointF2 value) {
        // Stores a copy into the item; the bounds rectangle is not moved.
        context.setPosition(value.copy());
    }

    @Override
    public String getText() {
        return context.getText();
    }

    @Override
    public void dump() {
            {
                System.out.println(StringUtils.format("<TextPiece text=\"{0}\">", new Object[]{context.getText()}));
                System.out.println("/TextPiece");
            }
    }

    public void merge(TextPiece other) {
        // The item gains the other piece's text and width, then this piece's bounds become the
        // union of both rectangles.
        this.context.appendText(other.getText(), other.getBounds().getWidth());

        FloatRectangle valueHierarhy = getBounds();
        FloatRectangle valueHierarhy_h = other.getBounds();
        FloatRectangle.union(valueHierarhy.copy(), valueHierarhy_h.copy()).copyTo(bounds);
    }

    public void clearLayout() {
        // Empties the item's text and replaces bounds with a new empty rectangle.
        this.context.clearText();
        this.bounds = new FloatRectangle();
    }

    @Override
    public float getLineSpacing() {
        return this.context.getFont().getSize();
    }

    @Override
    public float getStretch() {
        return 1.0f;
    }

    @Override
    public float getSpaceRatio() {
        return DEFAULT_SPACING;
    }

    public Font2 getMetrics() {
        return context.getFont();
    }


    public Font2 getPartMetrics() {
        return context.getFont();
    }


    @Override
    public float getAverageSpacing() {
        // Uses the piece width, which BasicTextGrouping averages across its members.
        return getBounds().getWidth();
    }

    @Override
    public String getFontName() {
        return this.context.getFont().getName();
    }


    @Override
    public FloatRectangle getBounds() {
        return bounds;
    }

    public FloatRectangle getBoundsCopy() {
        // Not a plain copy: y is top minus height, e.g. top 100 and height 12 give y 88, with
        // left, width and height kept.
        return new FloatRectangle(
                bounds.getLeft(),
                bounds.getTop() - bounds.getHeight(),
                bounds.getWidth(),
                bounds.getHeight());
    }

    public float getFontSize() {
        return fontSize;
    }

    public FloatRectangle getPageBounds() {
        return context.getBoundingBox();
    }

    @Override
    public PointF2 getCenter() {
        // Midpoint of bounds, e.g. x 10 and width 20 give a centre x of 20.
        return new PointF2((getBounds().getWidth() / 2) + getBounds().getX(), (getBounds().getHeight() / 2) + getBounds().getY());
    }

    ///
    /// <summary>
    /// Determines whether this text piece is splittable.
    /// Split factor is two char spaces.
    /// </summary>
    /// <returns>
    /// <c>true</c> text piece to be splittable; otherwise, <c>false</c>.
    /// </returns>
    public boolean isSplittable() {
        // Any text that is not exactly one character, including empty text, counts as splittable.
        if (getText().length() != 1)
            return true;

        // A single character is splittable when its measured width is under twice the font size,
        // e.g. width 8 with font size 10 gives 0.8, so true. With fontSize still 0, a positive
        // width divides to infinity and the result is false.
        return (getMetrics().measureChar(getText().charAt(0)) / fontSize) < 2.0f;
    }

    @Override
    public int getFlags() {
        return this.flags;
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    ///
    /// <summary>
    /// Gets whether this text piece is active.
    /// </summary>
    boolean isActive() {
        return active;
    }

    @Override
    void markInactive() {
        active = false;
    }

    ///
    /// <summary>
    /// Always throws: a text piece cannot be enumerated.
    /// </summary>
    public IEnumerator<LayoutCursor> getEnumerator() {
        throw new InvalidOperationException(StringUtils.concat(new String[]{"Please report exception. Can not enumerate", toString()}));
    }

    @Override
    public boolean hasNext() {
        // A piece is a leaf (isGroup is false), so this and the other enumeration calls throw;
        // next() delegates to nextElement and throws too.
        throw new InvalidOperationException(StringUtils.concat(new String[]{"Please report exception. Can not enumerate", toString()}));
    }

    @Override
    public void reset() {
        throw new InvalidOperationException(StringUtils.concat(new String[]{"Please report exception. Can not enumerate", toString()}));
    }

    @Override
    public boolean isGroup() {
        return false;
    }


    @Override
    public LayoutCursor nextElement() {
        throw new InvalidOperationException(StringUtils.concat(new String[]{"Please report exception. Can not enumerate", toString()}));
    }

    public Region getLayoutCache() {
        if (layoutCache == null) {
            // Created on first request as an empty region, then reused for the rest of the piece's
            // life.
            layoutCache = new Region(IntRectangle.EMPTY.copy());
        }

        return layoutCache;
    }

    @Override
    public Object next() {
        return nextElement();
    }

}
