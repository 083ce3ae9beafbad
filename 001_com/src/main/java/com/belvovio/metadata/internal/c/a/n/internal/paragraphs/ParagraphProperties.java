/*
 * Holds the formatting state of one paragraph in mutable fields, with chainable setters that
 * return this. The three spacing values are nullable, where null means unset; any non-null value
 * must lie in 0 to 27777.777, or the setter throws. equals and hashCode cover every field and mask
 * flags with 6 in both, so the two stay consistent. ParagraphReader fills the object and
 * ParagraphPropertiesWriter serializes it.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.thirdparty.vendor.notes.internal.arrays2.BooleanUtils;
import com.belvovio.metadata.internal.arrays2.ByteUtils;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.internal.arrays2.PointF2;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.internal.operators.Arithmetic;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.internal.identity.Guid;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.thirdparty.vendor.notes.system.collections.Generic.List;
import java.util.Arrays;

public final class ParagraphProperties extends StateHolder<Guid>
{
    /**
     * Child TabStop objects. The list is final and never null, so callers add to the list that
     * getTabs returns instead of replacing it.
     */
    private final List<TabStop> tabs = new List<TabStop>();
    /**
     * Starts as a new PointF2 and is only ever replaced through setDate, so getDate, equals and
     * hashCode can call methods on it without a null check.
     */
    private PointF2 date = new PointF2();
    private boolean keepTogether;
    /**
     * Raw int tab positions, kept apart from the TabStop objects in tabs; the constructor starts
     * this as an empty array, but setTabStops accepts null.
     */
    private int[] tabStops;
    private Borders borders;
    /**
     * A null value in any of these three spacing fields means unset; the writer then leaves out
     * the matching tag.
     */
    private Float spaceBefore;
    private Float spaceAfter;
    private Float lineSpacingExact;
    /**
     * Only bits 1 and 2 (mask 6) affect equality, hashing and whether the writer stores the byte
     * at all.
     */
    private byte flags;
    private boolean keepNext;
    private boolean keepLines;
    /**
     * The style name and name go to different tags: the reader decodes the style name as UTF-8 and
     * the name as Cp1252.
     */
    private String styleName;
    private String name;
    private boolean widowControl;
    private boolean keepWithNext;
    private boolean pageBreakBefore;
    private boolean outlineHidden;
    private boolean suppressLineNumbers;
    private BorderValue leftIndent;
    private BorderValue rightIndent;
    private boolean autoSpacing;
    private Object shading;
    private Object frame;
    /**
     * The reader reads this as a 32-bit int, and the writer stores it as a short entry.
     */
    private int alignment;
    private boolean rightToLeft;
    /**
     * Hints read from a property array. The field stays null until set, and null hashes as 0.
     */
    private IGenericList<ParagraphHint> childTags;

    public ParagraphProperties(Guid id)

    {
        super(20, id);
        // Gives tabStops a non-null empty default, so length checks on a new instance work without
        // a null test.
        setTabStops(new int[0]);
    }

    public PointF2 getDate()
    {
        return date.copy();
    }

    public ParagraphProperties setDate(PointF2 value)
    {
        // Calls copy() on value, so passing null throws a NullPointerException.
        date = value.copy();
        return this;
    }

    public boolean isKeepTogether()
    {
        return keepTogether;
    }

    public ParagraphProperties setKeepTogether(boolean value)
    {
        keepTogether = value;
        return this;
    }

    public List<TabStop> getTabs()
    {
        return tabs;
    }

    public int[] getTabStops()
    {
        return tabStops;
    }

    public ParagraphProperties setTabStops(int[] value)
    {
        tabStops = value;
        return this;
    }

    public Borders getBorders()
    {
        return borders;
    }

    public ParagraphProperties setBorders(Borders value)
    {
        borders = value;
        return this;
    }

    public Float getSpaceBefore()
    {
        return spaceBefore;
    }

    public ParagraphProperties setSpaceBefore(Float value)
    {
        // Null skips the range check and clears the value. For example, 12.5f is stored, while
        // -0.5f throws IllegalArgumentException.
        if (value!=null)
        checkRange(value, "ParagraphSpaceBefore");
        spaceBefore = value;
        return this;
    }

    public Float getSpaceAfter()
    {
        return spaceAfter;
    }

    public ParagraphProperties setSpaceAfter(Float value)
    {
        if (value!=null)
        checkRange(value, "ParagraphSpaceAfter");
        spaceAfter = value;
        return this;
    }

    public Float getLineSpacingExact()
    {
        return lineSpacingExact;
    }

    public ParagraphProperties setLineSpacingExact(Float value)
    {
        // Follows the same rule as the two spacing setters: null clears the value, and a non-null
        // value must lie within 0..27777.777.
        if (value!=null)
        checkRange(value, "ParagraphLineSpacingExact");
        lineSpacingExact = value;
        return this;
    }

    public byte getFlags()
    {
        return flags;
    }

    public ParagraphProperties setFlags(byte value)
    {
        flags = value;
        return this;
    }

    public boolean isKeepNext()
    {
        return keepNext;
    }

    public ParagraphProperties setKeepNext(boolean value)
    {
        keepNext = value;
        return this;
    }

    public boolean isKeepLines()
    {
        return keepLines;
    }

    public ParagraphProperties setKeepLines(boolean value)
    {
        keepLines = value;
        return this;
    }

    public String getStyleName()
    {
        return styleName;
    }

    public ParagraphProperties setStyleName(String value)
    {
        styleName = value;
        return this;
    }

    public String getName()
    {
        return name;
    }

    public ParagraphProperties setName(String value)
    {
        name = value;
        return this;
    }

    public boolean isWidowControl()
    {
        return widowControl;
    }

    public ParagraphProperties setWidowControl(boolean value)
    {
        widowControl = value;
        return this;
    }

    public boolean isKeepWithNext()
    {
        return keepWithNext;
    }

    public ParagraphProperties setKeepWithNext(boolean value)
    {
        keepWithNext = value;
        return this;
    }

    public boolean isPageBreakBefore()
    {
        return pageBreakBefore;
    }

    public ParagraphProperties setPageBreakBefore(boolean value)
    {
        pageBreakBefore = value;
        return this;
    }

    public boolean isOutlineHidden()
    {
        return outlineHidden;
    }

    public ParagraphProperties setOutlineHidden(boolean value)
    {
        outlineHidden = value;
        return this;
    }

    public boolean isSuppressLineNumbers()
    {
        return suppressLineNumbers;
    }

    public ParagraphProperties setSuppressLineNumbers(boolean value)
    {
        suppressLineNumbers = value;
        return this;
    }

    public BorderValue getLeftIndent()
    {
        return leftIndent;
    }

    public ParagraphProperties setLeftIndent(BorderValue value)
    {
        leftIndent = value;
        return this;
    }

    public BorderValue getRightIndent()
    {
        return rightIndent;
    }

    public ParagraphProperties setRightIndent(BorderValue value)
    {
        rightIndent = value;
        return this;
    }

    public boolean isAutoSpacing()
    {
        return autoSpacing;
    }

    public ParagraphProperties setAutoSpacing(boolean value)
    {
        autoSpacing = value;
        return this;
    }

    public Object getShading()
    {
        return shading;
    }

    public ParagraphProperties setShading(Object value)
    {
        shading = value;
        return this;
    }

    public Object getFrame()
    {
        return frame;
    }

    public ParagraphProperties setFrame(Object value)
    {
        frame = value;
        return this;
    }

    public int getAlignment()
    {
        return alignment;
    }

    public ParagraphProperties setAlignment(int value)
    {
        alignment = value;
        return this;
    }

    public boolean isRightToLeft()
    {
        return rightToLeft;
    }

    public ParagraphProperties setRightToLeft(boolean value)
    {
        rightToLeft = value;
        return this;
    }

    public IGenericList<ParagraphHint> getChildTags()
    {
        return childTags;
    }

    public ParagraphProperties setChildTags(IGenericList<ParagraphHint> value)
    {
        childTags = value;
        return this;
    }

    protected boolean equalsProperties(ParagraphProperties other)
    {
        // Returns true at once for the same instance. Otherwise every field must match: tabs and
        // child tags are compared as sequences, and the other fields one by one, stopping at the
        // first mismatch.
        if (ObjectUtils.referenceEquals(this, other))
            return true;
        if (ObjectUtils.referenceEquals(null, other))
            return false;

        // Flags are compared only on bits 1 and 2, so values differing in other bits are equal,
        // and hashCode likewise uses only those bits.
        return EnumerableHelper.sequenceEqual(tabs, other.tabs) &&
        getDate().equals(other.getDate()) &&
        BooleanUtils.areEqual(isKeepTogether(), other.isKeepTogether()) &&
        EnumerableHelper.arraysEqual(getTabStops(), other.getTabStops()) &&
        ObjectUtils.areEqual(getBorders(), other.getBorders()) &&
        NullableExtensions.areEqual(getSpaceBefore(), other.getSpaceBefore()) &&
        NullableExtensions.areEqual(getSpaceAfter(), other.getSpaceAfter()) &&
        NullableExtensions.areEqual(getLineSpacingExact(), other.getLineSpacingExact()) &&
        Arithmetic.bitwiseAnd(getFlags(), 6) == Arithmetic.bitwiseAnd(other.getFlags(), 6) &&
        BooleanUtils.areEqual(isKeepNext(), other.isKeepNext()) &&
        BooleanUtils.areEqual(isKeepLines(), other.isKeepLines()) &&
        StringUtils.areEqual(getStyleName(), other.getStyleName()) &&
        StringUtils.areEqual(getName(), other.getName()) && BooleanUtils.areEqual(isWidowControl(), other.isWidowControl()) &&
        BooleanUtils.areEqual(isKeepWithNext(), other.isKeepWithNext()) &&
        BooleanUtils.areEqual(isPageBreakBefore(), other.isPageBreakBefore()) &&
        BooleanUtils.areEqual(isOutlineHidden(), other.isOutlineHidden()) &&
        BooleanUtils.areEqual(isSuppressLineNumbers(), other.isSuppressLineNumbers()) &&
        ObjectUtils.areEqual(getLeftIndent(), other.getLeftIndent()) &&
        ObjectUtils.areEqual(getRightIndent(), other.getRightIndent()) &&
        BooleanUtils.areEqual(isAutoSpacing(), other.isAutoSpacing()) &&
        ObjectUtils.areEqual(getShading(), other.getShading()) && ObjectUtils.areEqual(getFrame(), other.getFrame()) &&
        getAlignment() == other.getAlignment() && BooleanUtils.areEqual(isRightToLeft(), other.isRightToLeft()) &&
        EnumerableHelper.sequenceEqual(getChildTags(), other.getChildTags());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        // Requires the exact runtime type; the same-instance shortcut is in equalsProperties.
        if (!ObjectUtils.getType(obj).isEqual(ObjectUtils.getType(this)))
            return false;
        return equalsProperties((ParagraphProperties) obj);
    }

    @Override
    public int hashCode()
    {
        // Folds the fields in the same order as equalsProperties, computing hash = hash * 397 ^
        // next and treating null as 0. Tabs hash by element through Arrays.hashCode, and flags are
        // masked with 6, so flags 0x07 and 0x06 give the same hash, just as they compare equal.
        return (((((((((((((((((((((((((tabs != null ? Arrays.hashCode(tabs.toArray()) : 0) * 397 ^ getDate().hashCode()) * 397 ^ BooleanUtils.hash(isKeepTogether())) * 397 ^
                (getTabStops() != null ? Arrays.hashCode(getTabStops()) : 0)) * 397 ^
                (getBorders() != null ? getBorders().hashCode() : 0)) * 397 ^
                (getSpaceBefore() != null ? getSpaceBefore().hashCode() : 0)) * 397 ^
                (getSpaceAfter() != null ? getSpaceAfter().hashCode() : 0)) * 397 ^
                (getLineSpacingExact() != null ? getLineSpacingExact().hashCode() : 0)) * 397 ^
                ByteUtils.hash((byte) (getFlags() & 6))) * 397 ^ BooleanUtils.hash(isKeepNext())) * 397 ^
                BooleanUtils.hash(isKeepLines())) * 397 ^ (getStyleName() != null ? getStyleName().hashCode() : 0)) * 397 ^
                (getName() != null ? getName().hashCode() : 0)) * 397 ^
                BooleanUtils.hash(isWidowControl())) * 397 ^ BooleanUtils.hash(isKeepWithNext())) * 397 ^
                BooleanUtils.hash(isPageBreakBefore())) * 397 ^ BooleanUtils.hash(isOutlineHidden())) * 397 ^
                BooleanUtils.hash(isSuppressLineNumbers())) * 397 ^
                (getLeftIndent() != null ? getLeftIndent().hashCode() : 0)) * 397 ^
                (getRightIndent() != null ? getRightIndent().hashCode() : 0)) * 397 ^
                BooleanUtils.hash(isAutoSpacing())) * 397 ^ (getShading() != null ? getShading().hashCode() : 0)) * 397 ^
                (getFrame() != null ? getFrame().hashCode() : 0)) * 397 ^ getAlignment()) * 397 ^
                BooleanUtils.hash(isRightToLeft())) * 397 ^ (getChildTags() != null ? getChildTags().hashCode() : 0);
    }

    private static void checkRange(float value, String description)
    {
        // Both bounds are inclusive: 0 and 27777.777f pass, -0.01f fails the first test and 27778f
        // fails the second. The message names the property through description.
        if (0 > value)
            throw new IllegalArgumentException(StringUtils.format("{0} MUST be greater or equal to {1}", new Object[]{description, 0f}));
        if (27777.777f < value)
            throw new IllegalArgumentException(StringUtils.format("{0} MUST be less or equal to {1}", new Object[]{description, 27777.777f}));
    }
}
