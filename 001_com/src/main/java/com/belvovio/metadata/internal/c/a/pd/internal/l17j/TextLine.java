/*
 * Represents one glyph run as a terminal layout element. Text, font, position and color come from
 * the wrapped GlyphRun, while the line keeps its own derived box, scale, style flags, font size,
 * numeric id and overflow height. The constructor and setTextRun both derive the box and flags
 * from the current RenderContext2 settings, so both need a current render context. Only the
 * constructor reads the run's tag, id and attributes. The enumeration members throw, since a
 * TextLine has no children to walk.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l17j;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.c.a.pd.internal.context.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.context.RenderSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.Page2;

import java.util.LinkedList;

public class TextLine extends LayoutElement
{
    private boolean wrapped = false;
    public boolean isWrapped()
    {
        return this.wrapped;
    }

    public void setWrapped(boolean value)
    {
        this.wrapped = value;
    }

    /**
     * Parsed from the run id in the constructor; stays 0 when the id is null or empty.
     */
    private int numericId = 0;
    public int getNumericId()
    {
        return this.numericId;
    }

    /**
     * Taken from the run's tag only when the tag is a Float, otherwise 0; getCanSplit divides by
     * it.
     */
    private float fontSize = 0f;
    /**
     * Returns 1 unless initLayout has taken the position-and-offset branch with a text matrix
     * present.
     */
    public float getScale()
    {
        return this.scale;
    }

    /**
     * Starts from the render settings' cacheable value at construction; setCached overrides it.
     */
    private boolean cached = false;
    /**
     * Only a single-character line whose character width is at least twice the font size counts as
     * unsplittable; for example, width 24 at size 10 gives 2.4, so the method returns false. Empty
     * text returns true before charAt is reached. With fontSize 0, the float division gives
     * infinity or NaN, both of which fail the < 2 test.
     */
    public boolean getCanSplit()
    {
        return (getText().length() != 1) || ((getFontMetrics().getCharWidth(getText().charAt(0)) / this.fontSize)
                < 2.0f);

    }

    /**
     * Uses the run's bounding box unless (align is 1 or justify is on) and order is 0. In that
     * case the box is built from the run position as x and y and the run offset as width and
     * height.
     */
    private void initLayout()
    {
        RenderSettings settings = RenderContext2.getCurrent().getSettings();
        if (((settings.getAlign() != 1) && !settings.isJustify()) || (settings.getOrder() != 0))
        {
            this.getTextRun().getBoundingBox().copyTo(this.box);
        }
        else
        {
            this.box = new RectangleF2(this.getTextRun().getPosition().getX(),
                    this.getTextRun().getPosition().getY(), this.getTextRun().getOffset().getX(),
                    this.getTextRun().getOffset().getY());

            if (this.getTextRun().getTextMatrix() != null)
            {
                // Horizontal scale over vertical scale. The other branch does not reset it, so an
                // earlier value can remain.
                this.scale = this.getTextRun().getTextMatrix().getScaleX()
                        / this.getTextRun().getTextMatrix().getScaleY();
            }
        }
    }

    public RectangleF2 getRunBox()
    {
        return this.getTextRun().getBoundingBox();
    }

    private GlyphRun textRun;
    public GlyphRun getTextRun()
    {
        return this.textRun;
    }

    /**
     * Recomputes the box and flags for the new run, but fontSize, numericId, overflowHeight,
     * cached and the position keep the values set at construction.
     */
    public void setTextRun(GlyphRun value)
    {
        this.textRun = value;
        this.initLayout();
        this.computeFlags();
    }

    private ItemList.ColoredPath currentEntry = null;
    public ItemList.ColoredPath getCurrentEntry()
    {
        return this.currentEntry;
    }

    public void setCurrentEntry(ItemList.ColoredPath value)
    {
        this.currentEntry = value;
    }

    /**
     * Discards the page.
     */
    @Override
    public void setPage(Page2 value)
    {
    }

    // Style bits: regular -> 1, bold -> 2, italic -> 4
    private void computeFlags()
    {
        // Regular is set only when style is exactly 0. Style 3 gives 2 | 4 = 6, and a nonzero
        // style with neither of the two low bits set leaves flags at 0.
        this.flags = 0;
        if (getTextRun().getFont().getStyle() == 0)
        {
            this.flags = 1;
        }

        if ((getTextRun().getFont().getStyle() & 1) == 1)
        {
            this.flags |= 2;
        }

        if ((getTextRun().getFont().getStyle() & 2) == 2)
        {
            this.flags |= 4;
        }

    }

    @Override
    public PointF2 getLocation()
    {
        return this.getTextRun().getPosition();
    }

    @Override
    public void setLocation(PointF2 value)
    {
        // Writes a copy of the value into the run; the box is not moved with it.
        this.getTextRun().setPosition(value.copy());
    }

    @Override
    public String getText()
    {
        return this.getTextRun().getText();
    }

    @Override
    public void printDebug()
    {
        System.out.println(StringHelper.format("<TextPiece text=\"{0}\">", new Object[]{this.getTextRun().getText()}));
        System.out.println("/TextPiece");
    }

    /**
     * Appends the other line's text to this run, passing the other box's width, then widens this
     * box to the union of both boxes; the other line is left unchanged.
     */
    public void merge(TextLine other)
    {
        this.getTextRun().appendText(other.getText(), other.getBox().getWidth());
        RectangleF2.union(this.getBox().copy(), other.getBox().copy()).copyTo(this.box);
    }

    /**
     * Replaces box with a new empty rectangle, so a rectangle obtained earlier from getBox keeps
     * the old bounds.
     */
    public void clearBox()
    {
        this.getTextRun().clearText();
        this.box = new RectangleF2();
    }

    @Override
    public float getLineHeight()
    {
        return this.getTextRun().getFont().getHeight();
    }

    public ApsFont getFontMetrics()
    {
        return this.getTextRun().getFont();
    }

    public ApsFont getFont()
    {
        return this.getTextRun().getFont();
    }

    private static final int REGULAR_FLAG = 1;

    private int flags = 0;
    @Override
    public int getFlags()
    {
        return this.flags;
    }

    /**
     * Reads the run's fill color; the separate fillColor field behind getFillColor starts null and
     * changes only through setFillColor.
     */
    public DrColor getColor()
    {
        return this.getTextRun().getFillColor();
    }

    private DrColor fillColor;
    public DrColor getFillColor()
    {
        return this.fillColor;
    }

    public void setFillColor(DrColor value)
    {
        this.fillColor = value;
    }

    /**
     * Cleared by deactivate and never set back to true in this class.
     */
    private boolean active = true;
    boolean getActive()
    {
        return this.active;
    }

    private ClipRegion state;
    public ClipRegion getState()
    {
        // Created on first use from a copy of Rectangle2.EMPTY; later calls return the same
        // instance.
        if (this.state == null)
        {
            this.state = new ClipRegion(Rectangle2.EMPTY.copy());
        }
        return this.state;
    }


    private float scale = 1.0f;
    private RectangleF2 box = new RectangleF2();
    @Override
    public RectangleF2 getBox()
    {
        return this.box;
    }

    /**
     * Returns the content rectangle of the element
     */
    public RectangleF2 getContentBox()
    {
        // Keeps left, width and height but moves top up by one height, returning a new rectangle
        // on each call; for example, top 100 with height 12 gives top 88.
        return new RectangleF2(this.box.getLeft(), this.box.getTop() - this.box.getHeight(), this.box.getWidth(), this.box.getHeight());
    }

    /**
     * Returns drawing bounds of the run
     */
    public RectangleF2 getRunBounds()
    {
        // Same rectangle as getRunBox: the run's own box, not the derived one.
        return this.getTextRun().getBoundingBox();
    }

    @Override
    public PointF2 getCenter()
    {
        // Midpoint of the derived box; for example, x 10, y 100, width 50 and height 12 give (35,
        // 106).
        return new PointF2(this.box.getWidth() / 2.0f + this.box.getX(), this.box.getHeight() / 2.0f + this.box.getY());
    }

    @Override
    public float getSpaceFactor()
    {
        return 1.0f;
    }

    public static final float DESCENT_RATIO = 0.3f;
    @Override
    public float getBaselineRatio()
    {
        return DESCENT_RATIO;
    }

    @Override
    void deactivate()
    {
        this.active = false;
    }

    public TextLine(GlyphRun textRun)
    {
        // Assigns the run directly instead of going through setTextRun, then runs the same two
        // derivation steps before reading the attributes, tag and id.
        this.textRun = textRun;
        this.cached = RenderContext2.getCurrent().getSettings().isCacheable();
        this.initLayout();
        this.computeFlags();
        if (textRun.getAttributes().containsKey("overflow_h"))
        {
            // Parsed with the invariant culture, so the decimal separator does not depend on the
            // current locale.
            this.overflowHeight = FloatHelper
                    .parse(textRun.getAttributes().get("overflow_h"), CultureInfo.getInvariantCulture());
        }
        if (textRun.getTag() instanceof Float)
        {
            this.fontSize = ValueConverter.requireNotNull(textRun.getTag(), Float.TYPE);
        }
        if (!StringHelper.isNullOrEmpty(this.getTextRun().getId()))
        {
            this.numericId = IntFormatter.parse(this.getTextRun().getId());
        }
        // Seeds the inherited position from the run's position.
        this.setPosition(this.getTextRun().getPosition());
    }

    private float overflowHeight = 0.0f;
    public float getOverflowHeight()
    {
        return this.overflowHeight;
    }

    public EnumerableSource<ElementNode> getEnumerator()
    {
        // Throws InvalidOperationException2 carrying this line's toString, as hasNext, reset and
        // getCurrentItem also do.
        throw new InvalidOperationException2(StringHelper.concat(new String[]{"Please report exception. Can not enumerate", this.toString()}));
    }

    @Override
    public boolean hasNext()
    {
        throw new InvalidOperationException2(StringHelper.concat(new String[]{"Please report exception. Can not enumerate", this.toString()}));
    }

    @Override
    public void reset()
    {
        throw new InvalidOperationException2(StringHelper.concat(new String[]{"Please report exception. Can not enumerate", this.toString()}));
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even when the run's text is empty.
        return false;
    }

    /**
     * Gets the current item
     */
    @Override
    public ElementNode getCurrentItem()
    {
        throw new InvalidOperationException2(StringHelper.concat(new String[]{"Please report exception. Can not enumerate", this.toString()}));
    }

    @Override
    public float getBoxWidth()
    {
        return this.getBox().getWidth();
    }

    @Override
    public String getFontName()
    {
        return this.getTextRun().getFont().getName();
    }

    /**
     *
     * @return true if this node is terminal and cannot be decomposed into simpler elements
     */
    @Override
    public boolean isTerminal()
    {
        return true;
    }

    public float getFontSize()
    {
        return this.fontSize;
    }

    public boolean isCached()
    {
        return this.cached;
    }

    public void setCached(boolean value)
    {
        this.cached = value;
    }

    /**
     * Each line starts with its own empty list; the setters store the given list itself.
     */
    private java.util.List<ItemList.ColoredPath> leftEntries = new LinkedList();
    public java.util.List<ItemList.ColoredPath> getLeftEntries()
    {
        return this.leftEntries;
    }

    public void setLeftEntries(java.util.List<ItemList.ColoredPath> value)
    {
        this.leftEntries = value;
    }

    private java.util.List<ItemList.ColoredPath> rightEntries = new LinkedList();
    public java.util.List<ItemList.ColoredPath> getRightEntries()
    {
        return this.rightEntries;
    }

    public void setRightEntries(java.util.List<ItemList.ColoredPath> value)
    {
        this.rightEntries = value;
    }

    @Override
    public Object next() {
        // Delegates to getCurrentItem, so it throws as well.
        return getCurrentItem();
    }
}
