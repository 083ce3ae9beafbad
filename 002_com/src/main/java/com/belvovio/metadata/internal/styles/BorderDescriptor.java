/*
 * Models a border line that either owns its values or reads them from a parent IDefaultAttributes
 * slot. The values are style code, width, color, distance from text, doubling, a hidden flag and
 * art strings. While a parent is set, most getters forward to the descriptor that
 * parent.getAttribute(parentIndex) returns. Setters that call ensureOwnCopy first copy those
 * resolved values in and drop the link, so writes stay local. Width is stored as integer units
 * whose scale depends on the style. Static dash tables turn a style and stroke width into dash
 * patterns and the pattern extent that getTotalWidth uses, and selectPreferred settles conflicts
 * between two borders by area factor, style rank and then color.
 */
package com.belvovio.metadata.internal.styles;

import java.awt.Color;
import com.belvovio.metadata.internal.styles.internal.ColorValue;
import com.belvovio.metadata.internal.styles.internal.ConnectorMap;
import com.belvovio.metadata.internal.styles.internal.BoolHashUtil;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.ref.BooleanRef;

/// <summary>
///     Desscribes the common parameters for borders of objects.
/// </summary>
public class BorderDescriptor extends BaseStyle implements IStyleCopyable, Cloneable {

    /// <summary>
    ///     Empty constructor
    /// </summary>
    BorderDescriptor() {
        // Going through reset leaves a new instance with style 0, zero width and distance, an
        // empty color and no art strings. defaulted stays false until createDefault or
        // resetAndMark sets it.
        reset();
    }

    /// <summary>
    ///     Initializes  a Border instance with specific parameters.
    /// </summary>
    /// <param name="pattern">
    ///     Style of the line(s).
    /// </param>
    /// <param name="widthUnits">
    ///     Width of the line(s) in eighth-points.
    /// </param>
    BorderDescriptor(int pattern, int widthUnits, ColorValue lineColorAttr) {
        // Stores the raw width units without checks. They mean eighth-points only while pattern is
        // below 64, so 8 units give 1.0 pt for style 1 but 8.0 pt for style 64.
        style = pattern;
        this.widthUnits = widthUnits;
        colorAttr = lineColorAttr;
    }

    /**
     * With parent set, the forwarding getters read whatever parent.getAttribute(key) returns. The
     * own fields keep their initial values until the first ensureOwnCopy call replaces them.
     */
    BorderDescriptor(IDefaultAttributes parent, int key) {
        this.parent = parent;
        parentIndex = key;
    }

    /// <summary>
    ///     Resets the border to its no line state.
    /// </summary>
    public void reset() {
        // ensureOwnCopy runs first so onChanging fires and any parent link is dropped before the
        // fields are cleared. defaulted is not touched here, which is why resetAndMark sets it
        // afterwards.
        ensureOwnCopy();
        parent = null;
        style = 0;
        widthUnits = 0;
        colorAttr = ColorValue.EMPTY;
        distance = 0;
        isDouble = false;
        hidden = false;
        artName = null;
        artId = null;
        artTag = null;
    }

    /// <summary>
    ///     The line style of the border. The default value is 0 (no line).
    /// </summary>
    public int getStyle() {
        if (hasParent()) {
            return getParent().getStyle();
        }
        return style;
    }

    /**
     * setStyleInternal always clears defaulted, and the last step restores it only for style 0.
     * Example: a border with style 0 and width 0 gets setStyle(1), so width becomes 0.25 pt,
     * stored as 2 units, and defaulted ends false.
     */
    public void setStyle(int value) {
        setStyleInternal(value);
        // setting a visible style enables a line width of 0.25
        // when the width is currently 0.
        if (value != 0 && MathUtil.isNearZero(getLineWidth())) {
            setLineWidth(.25);
        }
        defaulted = style == 0;
    }

    /**
     * Style 0 also forces the width to 0. setLineWidth(0) cannot switch the style back, because
     * enableStyleIfWidth only acts on a positive width.
     */
    final void setStyleInternal(int value) {
        ensureOwnCopy();
        style = value;
        if (style == 0) {
            setLineWidth(0);
        }
        defaulted = false;
    }

    /// <summary>
    ///     The line width of the border in points.
    /// </summary>
    public double getLineWidth() {
        // Converts stored units to points. For styles below 64 they are eighth-points, so 12 units
        // give 1.5. For styles 64 and above the units are returned as points directly.
        if (hasParent()) {
            return getParent().getLineWidth();
        }
        if (hasHighStyle()) {
            return widthUnits;
        }
        return (double) widthUnits / 8.0;
    }

    public void setLineWidth(double value) {
        setWidthChecked(value, true);
        // if a width > 0 is set while there is no line style,
        // switch to style 1 to make the change visible.
        enableStyleIfWidth();
    }

    /**
     * Uses setStyleInternal, so the width just set is kept instead of being reset by the 0.25 rule
     * in setStyle.
     */
    final void enableStyleIfWidth() {
        if (getLineWidth() > 0 && getStyle() == 0) {
            setStyleInternal(1);
        }
    }

    /**
     * A visible line stored with zero width is measured as 0.25 pt; an invisible line stays 0.
     */
    final double getEffectiveWidth() {
        double w = getLineWidth();
        return w == 0 && isVisible() ? .25 : w;
    }

    /**
     * Styles 64 and above switch width storage from eighth-points to whole points, in both
     * getLineWidth and setWidthChecked.
     */
    final boolean hasHighStyle() {
        return getStyle() >= 64;
    }

    public boolean isVisible() {
        return getStyle() != 0;
    }

    /**
     * Reads as (style != 0 && width > 0) || distance > 0, so a positive distance alone counts as
     * active even without a line.
     */
    static boolean isActive(int style, float widthInPoints, float distanceInPoints) {
        if (style != 0 && widthInPoints > 0 || distanceInPoints > 0) {
            return true;
        }

        return false;
    }

    final float getPatternWidth() {
        return getPatternExtent(getStyle(), (float) getEffectiveWidth());
    }

    /**
     * Doubling counts the pattern width twice and the distance once. Example: style 1 at 1 pt,
     * doubled, with distance 2 gives 1 × 2 + 2 = 4. An invisible border measures 0 even with a
     * distance set.
     */
    final float getTotalWidth() {
        if (isVisible()) {
            float w = getPatternWidth();
            if (isDouble()) {
                w *= 2;
            }
            return w + (float) getDistance();
        }

        return 0f;
    }

    /// <summary>
    ///     The color of the border.
    /// </summary>
    public Color getColor() {
        return getColorAttr().toColor();
    }

    final ColorValue getColorAttr() {
        if (hasParent()) {
            return getParent().getColorAttr();
        }

        return colorAttr;
    }

    final void setColorAttr(ColorValue value) {
        // Detaching must come before the assignment; otherwise the copy from the parent would
        // overwrite the new color.
        ensureOwnCopy();
        colorAttr = value;
    }

    /// <summary>
    ///     The distance from the surrounded text. The default value is 0.0.
    /// </summary>
    public double getDistance() {
        // Returns the stored whole-point distance; the checked setter truncates fractions, so 2.7
        // reads back as 2.0.
        if (hasParent()) {
            return getParent().getDistance();
        }
        return distance;
    }

    public void setDistance(double value) {
        setDistanceChecked(value, true);
    }

    /// <summary>
    ///     Whether the border line is doubled.
    /// </summary>
    public boolean isDouble() {
        if (hasParent()) {
            return getParent().isDouble();
        }
        return isDouble;
    }

    public void setDouble(boolean value) {
        ensureOwnCopy();
        isDouble = value;
    }

    /**
     * Uses this instance's own artName, not an inherited one.
     */
    public int getArtNameCode() {
        return ChartContext2.getCode(artName);
    }

    final boolean isHidden() {
        if (hasParent()) {
            return getParent().isHidden();
        }
        return hidden;
    }

    final void setHidden(boolean value) {
        ensureOwnCopy();
        hidden = value;
    }

    /**
     * The art strings and the raw unit accessors below read and write this instance's own fields
     * directly. They neither forward to the parent nor detach from it.
     */
    final String getArtName() {
        return artName;
    }

    final void setArtName(String value) {
        artName = value;
    }

    final String getArtId() {
        return artId;
    }

    final void setArtId(String value) {
        artId = value;
    }

    final String getArtTag() {
        return artTag;
    }

    final void setArtTag(String value) {
        artTag = value;
    }

    final int getWidthUnits() {
        return widthUnits;
    }

    /**
     * Bypasses the range check and style-dependent scaling, so the caller must pass units in the
     * scale matching the current style.
     */
    final void setWidthUnits(int value) {
        widthUnits = value;
    }

    final int getDistanceUnits() {
        return distance;
    }

    final void setDistanceUnits(int value) {
        distance = value;
    }

    /**
     * Yields 1 for styles without a scalable pattern, otherwise the entry count, for example 5 for
     * style 13.
     */
    final int getPatternLength() {
        return getPatternCount(getStyle());
    }

    /**
     * The lenient setters clamp instead of throwing; width and distance both end up within 0..31.
     */
    final void setWidthLenient(double value) {
        setWidthChecked(value, false);
    }

    final void setDistanceLenient(double value) {
        setDistanceChecked(value, false);
    }

    private void setWidthChecked(double points, boolean throwExceptionOnEror) {
        // Clamps to 0..31 points, since 255 >> 3 is 31. When throwing is on, any value the clamp
        // changes, such as -1 or 40, raises IllegalArgumentException before the instance is
        // modified.
        double p = MathUtil.clampD(points, 0.0d, 255 >> 3);
        if (p != points && throwExceptionOnEror) {
            throw new IllegalArgumentException(StringUtils2.format(
                    "Must be non-negative and less than or equal to {0}.",
                    255 >> 3) + "\r\nParameter name: lineWidth");
        }
        ensureOwnCopy();
        // At style 1, 1.5 pt becomes 12 units. The style is read at this moment, so changing it
        // later changes how the stored units are interpreted.
        int uints = hasHighStyle() ? MathUtil.toIntSafe(p) : TypeCaster.toInt(p * 8);

        widthUnits = uints;
    }

    /**
     * Below 0 or above 31 either throws or clamps, as for the width. The int cast then drops any
     * fraction, so the value is stored in whole points.
     */
    private void setDistanceChecked(double distance, boolean throwExceptionOnEror) {
        if (distance < 0) {
            if (throwExceptionOnEror) {
                throw new IllegalArgumentException(
                        "Specified argument was out of the range of valid values.\r\nParameter name: distanceFromText");
            }
            distance = 0;
        } else if (distance > 255 >> 3) {
            if (throwExceptionOnEror) {
                throw new IllegalArgumentException(
                        "Specified argument was out of the range of valid values.\r\nParameter name: distanceFromText");
            }
            distance = 255 >> 3;
        }

        // Detaching after validation means a rejected value leaves an inherited border still
        // linked.
        ensureOwnCopy();
        this.distance = (int) distance;
    }

    /**
     * Style, width, color, distance, hidden and doubled are compared as resolved values. The art
     * strings and defaulted come from each instance's own fields. Any exception raised while
     * comparing is rethrown wrapped in RuntimeException.
     */
    public boolean isSameAs(BorderDescriptor other) {
        try {
            // Check for null on left side.
            if (TypeCaster.referenceEquals(null, other)) {
                return false;
            }

            if (TypeCaster.referenceEquals(this, other)) {
                return true;
            }

            return getStyle() == other.getStyle() && getLineWidth() == other.getLineWidth()
                    && getColorAttr().equals(other.getColorAttr())
                    && getDistance() == other.getDistance() && isHidden() == other.isHidden()
                    && isDouble() == other.isDouble()
                    && StringUtils2.areEqual(artName, other.artName)
                    && StringUtils2.areEqual(artId, other.artId)
                    && StringUtils2.areEqual(artTag, other.artTag) && defaulted == other.defaulted;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Check for null and compare run-time types. 
        if (TypeCaster.referenceEquals(null, obj)) {
            return false;
        }

        if (TypeCaster.referenceEquals(this, obj)) {
            return true;
        }

        // Try casting the Object to BorderDescriptor
        if (obj.getClass() != BorderDescriptor.class) {
            return false;
        }

        return (isSameAs((BorderDescriptor) obj));
    }

    @Override
    public int hashCode() {
        // Combines, with multiplier 397, the same fields that isSameAs compares. Because values
        // are resolved through the parent, an inheriting border's hash follows changes to its
        // parent.
        int hashCode = getStyle();
        hashCode = (hashCode * 397) ^ Double.hashCode(getLineWidth());
        hashCode = (hashCode * 397) ^ (getColorAttr() != null ? getColorAttr().hashCode() : 0);
        hashCode = (hashCode * 397) ^ Double.hashCode(getDistance());
        hashCode = (hashCode * 397) ^ BoolHashUtil.hash(isDouble());
        hashCode = (hashCode * 397) ^ BoolHashUtil.hash(isHidden());
        hashCode = (hashCode * 397) ^ (artName != null ? artName.hashCode() : 0);
        hashCode = (hashCode * 397) ^ (artId != null ? artId.hashCode() : 0);
        hashCode = (hashCode * 397) ^ (artTag != null ? artTag.hashCode() : 0);
        hashCode = (hashCode * 397) ^ (defaulted ? 1 : 0);
        return hashCode;
    }

    /// <summary>
    ///     True if this border is visible and the same as the other one
    /// </summary>
    final boolean isSameVisible(BorderDescriptor other) {
        // Only this border must be visible; the other's style is then checked by isSameAs.
        return isVisible() && isSameAs(other);
    }

    private boolean matchesStyle(BorderDescriptor other) {
        return isPairedStyle(getStyle(), other.getStyle());
    }

    /**
     * Symmetric: true when either style's partner is the other, so 11/12, 14/15 and 17/18 match in
     * both orders. Unpaired styles map to 0 and never match, and equal styles do not count as
     * paired.
     */
    private static boolean isPairedStyle(int left, int right) {
        int dashed = getPairedStyle(left);
        if (dashed != 0 && dashed == right) {
            return true;
        }
        dashed = getPairedStyle(right);
        return dashed != 0 && dashed == left;
    }

    private static int getPairedStyle(int style) {
        switch (style) {
            case 11:
                return 12;
            case 14:
                return 15;
            case 17:
                return 18;
        }
        return 0;
    }

    /**
     * Only visible borders whose style has a multi-entry scalable pattern can match; all others
     * return false with the flag cleared. The flag reports whether the two styles form a pair. The
     * result also needs equal width and hidden state, while color and distance are not compared.
     * Example: styles 11 and 12 at equal width return true with the flag set.
     */
    final boolean isEqualWithFlag(BorderDescriptor other, BooleanRef dashedFlag) {
        if (!(isVisible() && getPatternCount(getStyle()) != 1)) {
            dashedFlag.set(false);
            return false;
        }
        dashedFlag.set(matchesStyle(other));
        return (getStyle() == other.getStyle() || dashedFlag.get())
                && getLineWidth() == other.getLineWidth() && isHidden() == other.isHidden();
    }

    /**
     * Resolves the parent slot on every call. If the slot does not hold a BorderDescriptor, the
     * cast throws ClassCastException.
     */
    private BorderDescriptor getParent() {
        return (BorderDescriptor) parent.getAttribute(parentIndex);
    }

    @Override
    @Deprecated
    public boolean isInherited() {
        return hasParent();
    }

    @Override
    @Deprecated
    public IStyleCopyable deepCopy() {
        return cloneDetached();
    }

    final boolean hasParent() {
        return parent != null;
    }

    /**
     * Inherited borders are refused with IllegalStateException. The result is memberwiseClone's
     * shallow field copy, so colorAttr and the art strings are shared references.
     */
    final BorderDescriptor cloneDetached() {
        if (hasParent()) {
            throw new IllegalStateException(
                    "Cannot clone an inherited attribute.");
        }
        return (BorderDescriptor) this.memberwiseClone();
    }

    /**
     * Style, color, doubled and hidden come through src's getters and so resolve inheritance.
     * widthUnits, distance, the art strings and defaulted come straight from src's fields. src's
     * parent link and index are copied too, which is why ensureOwnCopy clears parent afterwards.
     */
    final void copyFrom(BorderDescriptor src) {
        if (src == null) {
            throw new NullPointerException(
                    "Value cannot be null.\r\nParameter name: src");
        }
        parentIndex = src.parentIndex;
        style = src.getStyle();
        widthUnits = src.widthUnits;
        colorAttr = src.getColorAttr();
        distance = src.distance;
        isDouble = src.isDouble();
        hidden = src.isHidden();
        artName = src.artName;
        artId = src.artId;
        artTag = src.artTag;
        defaulted = src.defaulted;
        parent = src.parent;
    }

    /// <summary>
    ///     Returns a copy of the fixed dash pattern of the given line style, or null.
    /// </summary>
    static float[] getDashArray(int style, float strokeWidth) {
        // Only styles 6, 7, 8, 9 and 22 have fixed patterns; every other style returns null.
        float[] pattern = dashArrays.get(style);
        if (pattern == null) {
            return null;
        }

        // A fresh array is returned so callers cannot alter the shared table.
        float[] copy = new float[pattern.length];
        System.arraycopy(pattern, 0, copy, 0, pattern.length);
        for (int i = 0; i < copy.length; i++) {
            copy[i] = copy[i];
        }

        return copy;
    }

    /**
     * Styles without a scalable entry get a single-element array holding the stroke width, which
     * getPatternCount counts as 1.
     */
    static float[] getScaledDashArray(int style, float strokeWidth) {
        float[] pattern = scalableDashArrays.get(style);
        if (pattern == null) {
            return new float[]{strokeWidth};
        }

        // non-negative entries scale with the width, negative ones are absolute sizes
        float[] copy = new float[pattern.length];
        System.arraycopy(pattern, 0, copy, 0, pattern.length);
        for (int i = 0; i < copy.length; i++) {
            // Example: style 11 at width 2 gives {2, 0.75, 0.75}.
            copy[i] = copy[i] >= 0 ? copy[i] * strokeWidth : Math.abs(copy[i]);
        }

        return copy;
    }

    private static int getPatternCount(int style) {
        float[] pattern = scalableDashArrays.get(style);

        return pattern == null ? 1 : pattern.length;
    }

    /**
     * Width of one pattern repeat: 0 for style 0, and 0.75 for styles 2 and 5 whatever the width.
     * Styles 20 and 21 use fixed multiples, so style 21 at 2 pt gives 13.5. Every unlisted style
     * falls back to the stroke width.
     */
    static float getPatternExtent(int style, float strokeWidth) {
        switch (style) {
            case 0:
                return 0;

            case 1:
            case 6:
            case 7:
            case 8:
            case 9:
            case 22:
                return strokeWidth;

            case 2:
            case 5:
                return 0.75f;

            case 3:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 24:
            case 25:
                // Sums the scaled entries; style 24 at width 4 gives 1 + 0 + 4 + 0 + 1 = 6, and
                // style 13 at width 1 gives 4.
                float result = 0.0f;
                for (float size : getScaledDashArray(style, strokeWidth)) {
                    result += size;
                }

                return result;

            case 20:
                return strokeWidth * 2.5f;

            case 21:
                return strokeWidth * 6.75f;

            case 23:
            case 26:
                return strokeWidth;

            default:
                return strokeWidth;
        }
    }

    /**
     * Style 5 ranks with style 1, and 6 and 7 rank 4 and 5. Styles 8 through 27 rank as their own
     * codes, and 4 or any unlisted code ranks 0.
     */
    private static int getStyleOrder(int style) {
        switch (style) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 5:
                return 1;
            case 6:
                return 4;
            case 7:
                return 5;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 10;
            case 11:
                return 11;
            case 12:
                return 12;
            case 13:
                return 13;
            case 14:
                return 14;
            case 15:
                return 15;
            case 16:
                return 16;
            case 17:
                return 17;
            case 18:
                return 18;
            case 19:
                return 19;
            case 20:
                return 20;
            case 21:
                return 21;
            case 22:
                return 22;
            case 23:
                return 23;
            case 24:
                return 24;
            case 25:
                return 25;
            case 26:
                return 26;
            case 27:
                return 27;
            default:
                return 0;
        }
    }

    /**
     * Multiplies the style rank by the raw width units, except that styles 6 and 7 give 1. Style 3
     * with 8 units gives 24, and style 1 with 16 units gives 16. Styles 64 and above rank 0, so
     * their factor is 0.
     */
    private int getAreaFactor() {
        if (hasParent()) {
            return getParent().getAreaFactor();
        }
        if (getStyle() == 6 || getStyle() == 7) {
            return 1;
        }
        return getStyleOrder(getStyle()) * widthUnits;
    }

    /**
     * defaulted is set after construction because the constructor's reset leaves it unchanged.
     */
    static BorderDescriptor createDefault() {
        BorderDescriptor border = new BorderDescriptor();
        border.defaulted = true;
        return border;
    }

    static BorderDescriptor resetAndMark(BorderDescriptor border) {
        border.reset();
        border.defaulted = true;
        return border;
    }

    final boolean isDefault() {
        return defaulted;
    }

    final void setDefault(boolean value) {
        defaulted = value;
    }

    /**
     * When one argument is null the other is returned, so two nulls give null. Each later rule
     * decides only when its values differ, and a full tie returns txb.
     */
    static BorderDescriptor selectPreferred(BorderDescriptor txb, BorderDescriptor table) {
        if (txb == null) {
            return table;
        }
        if (table == null) {
            return txb;
        }

        // prefer higher area
        if (txb.getAreaFactor() != table.getAreaFactor()) {
            return txb.getAreaFactor() > table.getAreaFactor() ? txb : table;
        }

        int order = getStyleOrder(txb.getStyle());
        int styleOrder = getStyleOrder(table.getStyle());
        if (order != styleOrder) {
            return order > styleOrder ? txb : table;
        }

        // and darkness of grey
        int grey = txb.getColorSum();
        // The lower red + blue + 2 × green wins, so black (0) beats mid grey 128 (512).
        int tblGrey = table.getColorSum();
        if (grey != tblGrey) {
            return grey < tblGrey ? txb : table;
        }

        // and weighted sum of blue and green
        grey = txb.getBlueGreenSum();
        tblGrey = table.getBlueGreenSum();
        if (grey != tblGrey) {
            return grey < tblGrey ? txb : table;
        }

        // and finally the lower green value
        return txb.getGreenValue() <= table.getGreenValue() ? txb : table;
    }

    private int getColorSum() {
        return (getColor().getRed() & 0xFF)
                + (getColor().getBlue() & 0xFF) + 2 * (getColor().getGreen() & 0xFF);
    }

    private int getBlueGreenSum() {
        return (getColor().getBlue() & 0xFF) + 2 * (getColor().getGreen() & 0xFF);
    }

    private int getGreenValue() {
        return getColor().getGreen() & 0xFF;
    }

    /**
     * Accepts codes 0 through 27 only, so the styles 64 and above that switch width scaling fail
     * this check.
     */
    final boolean isValidStyle() {
        return getStyle() >= 0 && getStyle() <= 27;
    }

    /**
     * Links without copying or calling onChanging; the getters forward at once, using the
     * parentIndex already stored.
     */
    final void setParent(IDefaultAttributes value) {
        parent = value;
    }

    /// <summary>
    ///     When changing an inherited attribute, call this method
    ///     before performing any other actions.
    /// </summary>
    private void ensureOwnCopy() {
        // onChanging runs even when nothing is inherited. Clearing parent afterwards is required
        // because copyFrom copies the source's own parent link.
        onChanging();
        if (hasParent()) {
            copyFrom(getParent());
            parent = null;
        }
    }

    protected Object memberwiseClone() {
        try {
            // Relies on Object.clone for this Cloneable class; the checked
            // CloneNotSupportedException is rethrown as IllegalStateException.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Width in eighth-points for styles below 64, in whole points otherwise.
     */
    private int widthUnits;
    /**
     * Distance in whole points, within 0..31 when set through the checked setters.
     */
    private int distance;
    private int style;

    private boolean hidden;
    private boolean isDouble;

    private String artName;
    private String artId;
    private String artTag;

    /**
     * When non-null, most getters forward to parent.getAttribute(parentIndex) instead of the own
     * fields.
     */
    private IDefaultAttributes parent;
    private int parentIndex;

    private ColorValue colorAttr = ColorValue.EMPTY;
    /**
     * Set by createDefault, resetAndMark and setStyle(0), and cleared by setStyleInternal. It
     * takes part in equality and the hash.
     */
    private boolean defaulted;

    private static ConnectorMap<float[]> dashArrays;
    /**
     * Entries scale with the stroke width; negative entries stand for absolute lengths of their
     * magnitude.
     */
    private static ConnectorMap<float[]> scalableDashArrays;

    /**
     * Built by the empty constructor, so it has style 0 and defaulted false.
     */
    static BorderDescriptor defaultBorder = new BorderDescriptor();

    static {
        dashArrays = new ConnectorMap<>();
        dashArrays.put(6, new float[]{1f, 1f});
        dashArrays.put(22, new float[]{4f, 1f});
        dashArrays.put(7, new float[]{4f, 4f});
        dashArrays.put(8, new float[]{7f, 3f, 3f, 3f});
        dashArrays.put(9, new float[]{6f, 2f, 2f, 2f, 2f, 2f});

        scalableDashArrays = new ConnectorMap<>();
        scalableDashArrays.put(3, new float[]{1f, 1f, 1f});
        scalableDashArrays.put(10, new float[]{1f, 1f, 1f, 1f, 1f});
        scalableDashArrays.put(11, new float[]{1f, -.75f, -.75f});
        scalableDashArrays.put(12, new float[]{-.75f, -.75f, 1f});
        scalableDashArrays.put(14, new float[]{1f, .5f, .5f});
        scalableDashArrays.put(15, new float[]{.5f, .5f, 1f});
        scalableDashArrays.put(17, new float[]{-1.5f, 1f, -.75f});
        scalableDashArrays.put(18, new float[]{-.75f, 1f, -1.5f});
        scalableDashArrays.put(13, new float[]{-.75f, -.75f, 1f, -.75f, -.75f});
        scalableDashArrays.put(16, new float[]{.5f, .5f, 1f, .5f, .5f});
        scalableDashArrays.put(19, new float[]{-.75f, 1f, -1.5f, 1f, -.75f});
        scalableDashArrays.put(24, new float[]{.25f, 0f, 1f, 0f, .25f});
        scalableDashArrays.put(25, new float[]{.25f, 0f, 1f, 0f, .25f});
    }

}
