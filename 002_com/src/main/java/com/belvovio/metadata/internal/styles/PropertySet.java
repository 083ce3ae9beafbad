/*
 * Stores paragraph, border and table values under integer keys on top of AttributeSource, with
 * typed getters and setters that each read or write one fixed key and cast the result. A single
 * static DEFAULT instance, filled in the static block, is returned to the base class by
 * getKeyDefinitions and is also what getDefaultValue reads. Instances attached to storage compare
 * themselves with the storage's base properties to detect changed values, and getOrCreateOverride
 * uses that storage to choose whether to edit this set, a reset copy or the base. The
 * AttributeContainer methods expose the same key store, checking own values before inherited ones.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.KeyValueMap;

class PropertySet extends AttributeSource implements AttributeContainer {

    /**
     * Keys cleared by removeResetKeys. It holds every key that isSameAs compares, with 1430
     * covering both width and space, plus 1440 and 1450.
     */
    static int[] resetKeys = new int[]{1440, 1450,
            1290, 1300,
            1292, 1302, 1310, 1430,
            1320, 1330, 1340, 1480,
            1500, 1490, 1520};

    /**
     * The six keys that hold BorderDescriptor objects in DEFAULT, in the order of the border
     * getters from top to inside vertical.
     */
    static int[] borderKeys = new int[]{1350,
            1360, 1370,
            1380, 1390,
            1400};

    /**
     * Maps a border index to its key and is filled at the end of the static block: 0 to bottom
     * (1370), 1 to left (1360), 2 to right (1380), 3 to top (1350), 4 and 5 to the two inside
     * borders. It must be declared above the static block, because static initializers run in text
     * order and the block calls add on it.
     */
    static KeyValueMap<Integer, Integer> borderKeyByIndex = new KeyValueMap<Integer, Integer>();

    private static PropertySet DEFAULT;
    /**
     * Second argument to detach in reset; it holds only the key read by getNumbering.
     */
    private static int[] numberingKeys = new int[]{1125};

    static {
        // The instance must exist before any initValue call. The static fields above are already
        // set at this point because they come before the block in the text.
        DEFAULT = new PropertySet();
        DEFAULT.initValue(1000, 0);
        DEFAULT.initValue(1020, 0);
        DEFAULT.initValue(1022, false);
        DEFAULT.initValue(1030, false);
        DEFAULT.initValue(1040, false);
        DEFAULT.initValue(1050, false);
        DEFAULT.initValue(1060, false);
        DEFAULT.initValue(1130, false);
        DEFAULT.initValue(1410, false);
        DEFAULT.initValue(1470, true);
        DEFAULT.initValue(1145, false);

        DEFAULT.initValue(1070, true);
        DEFAULT.initValue(1080, true);
        DEFAULT.initValue(1090, true);
        DEFAULT.initValue(1100, false);

        DEFAULT.initValue(1240, true);
        DEFAULT.initValue(1250, true);
        DEFAULT.initValue(1270, true);
        DEFAULT.initValue(1510, 4);

        DEFAULT.initValue(1260, true);
        DEFAULT.initValue(1560, false);
        DEFAULT.initValue(1580, 0);
        DEFAULT.initValue(1110, 0);
        DEFAULT.initValue(1120, 0);
        DEFAULT.initValue(1280, 9);
        DEFAULT.initValue(1160, 0);
        DEFAULT.initValue(1150, 0);
        DEFAULT.initValue(1170, 0);
        DEFAULT.initValue(1210, false);
        DEFAULT.initValue(1230, false);
        DEFAULT.initValue(1200, 0);
        DEFAULT.initValue(1220, 0);
        DEFAULT.initValue(1205, 0);
        DEFAULT.initValue(1225, 0);
        DEFAULT.initValue(1165, 0);
        DEFAULT.initValue(1155, 0);
        DEFAULT.initValue(1175, 0);
        DEFAULT.initValue(1140, new ParagraphRuns());

        DEFAULT.initValue(1350, new BorderDescriptor());
        DEFAULT.initValue(1360, new BorderDescriptor());
        DEFAULT.initValue(1370, new BorderDescriptor());
        DEFAULT.initValue(1380, new BorderDescriptor());
        DEFAULT.initValue(1390, new BorderDescriptor());
        DEFAULT.initValue(1400, new BorderDescriptor());
        DEFAULT.initValue(1460, new StyleAttributes());

        DEFAULT.initValue(1310, 0);
        DEFAULT.initValue(1430, new DataTableFactory(2, 0));
        DEFAULT.initValue(1292, 0);
        DEFAULT.initValue(1302, 0);
        DEFAULT.initValue(1290, 0);
        DEFAULT.initValue(1300, 0);
        DEFAULT.initValue(1520, false);
        DEFAULT.initValue(1320, 2);
        DEFAULT.initValue(1330, 0);
        DEFAULT.initValue(1340, 0);

        DEFAULT.initValue(1500, 0);
        DEFAULT.initValue(1490, 0);
        DEFAULT.initValue(1450, 0);
        DEFAULT.initValue(1440, 0);
        DEFAULT.initValue(1480, 0);

        DEFAULT.initValue(1660, false);
        DEFAULT.initValue(1585, 0);
        DEFAULT.initValue(1590, 0);

        DEFAULT.initValue(1592, 0);
        DEFAULT.initValue(1593, 0);
        DEFAULT.initValue(1594, 0);
        DEFAULT.initValue(1595, 0);

        // Backs getBorderTop and getBorderBottom: by default the first value is 0xf0 and the
        // second is 2.
        DEFAULT.initValue(1650, new ListItemInfo(0xf0, 2));

        DEFAULT.initValue(1610, 0);
        DEFAULT.initValue(1640, 0);
        DEFAULT.initValue(1620, 0);
        DEFAULT.initValue(1630, 0);

        DEFAULT.initValue(1670, false);

        // The indices are not in key order, so look a border key up by index here rather than by
        // its position in borderKeys.
        borderKeyByIndex.add(3, 1350);
        borderKeyByIndex.add(1, 1360);
        borderKeyByIndex.add(0, 1370);
        borderKeyByIndex.add(2, 1380);
        borderKeyByIndex.add(4, 1390);
        borderKeyByIndex.add(5, 1400);
    }

    /**
     * Called on the fresh copy in getOrCreateOverride. When the right indent differs from the
     * base, the entries read by getSpacingBefore and getSpacingAfter are dropped first. Then
     * detach is called with key 1000 and numberingKeys.
     */
    final void reset() {
        if (isIndentRightChanged()) {
            remove(1160);
            remove(1170);
        }
        detach(1000, numberingKeys);
    }

    final int getPageCount() {
        return (int) getValue(1000);
    }

    final void setPageCount(int value) {
        setValue(1000, value);
    }

    final int getPageWidth() {
        return (int) getValue(1020);
    }

    final void setPageWidth(int value) {
        setValue(1020, value);
    }

    final void setDefaultFlagOff(boolean value) {
        setValue(1040, false);
    }

    final void setFlag1050(boolean value) {
        setValue(1050, value);
    }

    final int getIndentLeft() {
        return (int) getValue(1110);
    }

    final void setIndentLeft(int value) {
        // The left indent passes through ListItemRef.normalizeValue before it is stored, unlike
        // the right indent, so getIndentLeft may return a different number than the one passed in.
        setValue(1110, ListItemRef.normalizeValue(value));
    }

    final int getIndentRight() {
        return (int) getValue(1120);
    }

    final void setIndentRight(int value) {
        setValue(1120, value);
    }

    /**
     * Needs both an entry reported by hasValue(1120) and a zero value; a zero from getIndentRight
     * alone is not enough.
     */
    final boolean isIndentRightZero() {
        return hasValue(1120) && getIndentRight() == 0;
    }

    /**
     * Reads with getDirectValue, so it returns null when this set holds no numbering of its own;
     * DEFAULT has no entry for 1125 either. hasNumbering and ensureNumbering depend on that null.
     */
    final NumberingChange getNumbering() {
        return (NumberingChange) getDirectValue(1125);
    }

    final void setNumbering(NumberingChange value) {
        setValue(1125, value);
    }

    final boolean hasNumbering() {
        return getNumbering() != null;
    }

    final void setFlag1130(boolean value) {
        setValue(1130, value);
    }

    /**
     * Like getNumbering, this uses getDirectValue, so it can return null even though DEFAULT holds
     * a ParagraphRuns for 1140; resetRevisionInfo checks for that.
     */
    final ParagraphRuns getRevisionInfo() {
        return (ParagraphRuns) getDirectValue(1140);
    }

    final void setRevisionInfo(ParagraphRuns value) {
        setValue(1140, value);
    }

    final int getSpacingBefore() {
        return (int) getValue(1160);
    }

    final void setSpacingBefore(int value) {
        setValue(1160, value);
    }

    final int getSpacingAfter() {
        return (int) getValue(1170);
    }

    final void setSpacingAfter(int value) {
        setValue(1170, value);
    }

    final int getLineSpacing() {
        return (int) getValue(1150);
    }

    final void resetLineSpacing(int value) {
        setValue(1150, 0);
    }

    final int getBorderTop() {
        return ((ListItemInfo) getValue(1650)).getFirst();
    }

    /**
     * Changes the ListItemInfo returned by getWritableValue in place instead of storing a new
     * value; setBorderBottom does the same for the second field.
     */
    final void setBorderTop(int value) {
        ((ListItemInfo) getWritableValue(1650)).setFirst(value);
    }

    final int getBorderBottom() {
        return ((ListItemInfo) getValue(1650)).getSecond();
    }

    final void setBorderBottom(int value) {
        ((ListItemInfo) getWritableValue(1650)).setSecond(value);
    }

    final void setKey1200(int value) {
        setValue(1200, value);
    }

    final boolean isKey1210() {
        return (boolean) getValue(1210);
    }

    final void setKey1210(boolean value) {
        setValue(1210, value);
    }

    final void setKey1220(int value) {
        setValue(1220, value);
    }

    final void setKey1230(boolean value) {
        setValue(1230, value);
    }

    final int getKey1280() {
        return (int) getValue(1280);
    }

    final void setKey1280(int value) {
        setValue(1280, value);
    }

    final int getKey1290() {
        return (int) getValue(1290);
    }

    final void resetKey1290(int value) {
        setValue(1290, 0);
    }

    /**
     * True as soon as any one of these eight keys is set. 1340, 1480, 1490, 1500 and 1520 are not
     * checked here, although isSameAs compares them.
     */
    final boolean hasTableBorders() {
        return hasValue(1430) || hasValue(1310)
                || hasValue(1292) || hasValue(1302)
                || hasValue(1290) || hasValue(1300)
                || hasValue(1320) || hasValue(1330);
    }

    final int getKey1300() {
        return (int) getValue(1300);
    }

    final void resetKey1300(int value) {
        setValue(1300, 0);
    }

    final int getKey1292() {
        return (int) getValue(1292);
    }

    final int getKey1302() {
        return (int) getValue(1302);
    }

    final int getKey1310() {
        return (int) getValue(1310);
    }

    /**
     * Width and space both come from the single DataTableFactory at 1430, which DEFAULT builds as
     * DataTableFactory(2, 0).
     */
    final int getBorderWidth() {
        return ((DataTableFactory) getValue(1430)).getWidth();
    }

    final int getBorderSpace() {
        return ((DataTableFactory) getValue(1430)).getSpace();
    }

    final int getKey1320() {
        return (int) getValue(1320);
    }

    final int getKey1330() {
        return (int) getValue(1330);
    }

    final int getKey1340() {
        return (int) getValue(1340);
    }

    final boolean isKey1660() {
        return (boolean) getValue(1660);
    }

    final BorderDescriptor getTopBorder() {
        return (BorderDescriptor) getValue(1350);
    }

    final void setTopBorder(BorderDescriptor value) {
        setValue(1350, value);
    }

    final BorderDescriptor getLeftBorder() {
        return (BorderDescriptor) getValue(1360);
    }

    final void setLeftBorder(BorderDescriptor value) {
        setValue(1360, value);
    }

    final BorderDescriptor getBottomBorder() {
        return (BorderDescriptor) getValue(1370);
    }

    final void setBottomBorder(BorderDescriptor value) {
        setValue(1370, value);
    }

    final BorderDescriptor getRightBorder() {
        return (BorderDescriptor) getValue(1380);
    }

    final void setRightBorder(BorderDescriptor value) {
        setValue(1380, value);
    }

    final BorderDescriptor getInsideHorizontalBorder() {
        return (BorderDescriptor) getValue(1390);
    }

    final void setInsideHorizontalBorder(BorderDescriptor value) {
        setValue(1390, value);
    }

    final BorderDescriptor getInsideVerticalBorder() {
        return (BorderDescriptor) getValue(1400);
    }

    final void setInsideVerticalBorder(BorderDescriptor value) {
        setValue(1400, value);
    }

    final int getKey1440() {
        return (int) getValue(1440);
    }

    final void setKey1450(int value) {
        setValue(1450, value);
    }

    final StyleAttributes getShading() {
        return (StyleAttributes) getValue(1460);
    }

    final void setShading(StyleAttributes value) {
        setValue(1460, value);
    }

    final void setFlag1470Off(boolean value) {
        setValue(1470, false);
    }

    final int getKey1585() {
        return (int) getValue(1585);
    }

    final void setKey1585(int value) {
        setValue(1585, value);
    }

    final int getKey1480() {
        return (int) getValue(1480);
    }

    private int getKey1500() {
        return (int) getValue(1500);
    }

    private int getKey1490() {
        return (int) getValue(1490);
    }

    private boolean getKey1520() {
        return (boolean) getValue(1520);
    }

    final boolean getKey1560() {
        return (boolean) getValue(1560);
    }

    final void setKey1560(boolean value) {
        setValue(1560, value);
    }

    final boolean getKey1670() {
        return (boolean) getValue(1670);
    }

    final int getKey1594() {
        return (int) getValue(1594);
    }

    final int getKey1595() {
        return (int) getValue(1595);
    }

    final int getKey1592() {
        return (int) getValue(1592);
    }

    final int getKey1593() {
        return (int) getValue(1593);
    }

    /**
     * When ImageShapeChecker reports neither set as active, the two count as equal whatever their
     * values, and when only one is active they differ. Only when both are active are the fourteen
     * values below compared one by one, and any mismatch gives false.
     */
    final boolean isSameAs(PropertySet tcInfo) {
        boolean thisIsRight = ImageShapeChecker.isActive(this);
        boolean compareIsRight = ImageShapeChecker.isActive(tcInfo);

        if (!thisIsRight && !compareIsRight)
            return true;

        if (thisIsRight != compareIsRight)
            return false;

        return !(getKey1320() != tcInfo.getKey1320()
                || getKey1330() != tcInfo.getKey1330()
                || getKey1292() != tcInfo.getKey1292()
                || getKey1302() != tcInfo.getKey1302()
                || getKey1290() != tcInfo.getKey1290()
                || getKey1300() != tcInfo.getKey1300() || getKey1310() != tcInfo
                .getKey1310()
                || getBorderWidth() != tcInfo.getBorderWidth()
                || getBorderSpace() != tcInfo.getBorderSpace()
                || getKey1500() != tcInfo.getKey1500()
                || getKey1490() != tcInfo.getKey1490()
                || getKey1340() != tcInfo.getKey1340()
                || getKey1520() != tcInfo.getKey1520() || getKey1480() != tcInfo
                .getKey1480());
    }

    /**
     * Calls remove for each of the fifteen keys in resetKeys, including keys this set does not
     * hold.
     */
    final void removeResetKeys() {
        for (int key : resetKeys)
            remove(key);
    }

    final void resetRevisionInfo() {
        ParagraphRuns revisionInfo;

        if ((revisionInfo = getRevisionInfo()) != null)
            revisionInfo.reset();
    }

    /**
     * Creates an empty NumberingChange only when none is stored directly; an existing one is kept.
     */
    final void ensureNumbering() {
        if (getNumbering() == null)
            setNumbering(new NumberingChange());
    }

    /**
     * Swaps 0 and 2 and returns any other value unchanged: flipAlignment(0) is 2, flipAlignment(2)
     * is 0 and flipAlignment(1) is 1.
     */
    static int flipAlignment(int alignment) {
        switch (alignment) {
            case 0:
                return 2;
            case 2:
                return 0;
            default:
                return alignment;
        }
    }

    @Override
    protected final PropertyBag2 getKeyDefinitions() {
        return DEFAULT;
    }

    /**
     * Reads from DEFAULT, not from an instance, so values set on an instance never change the
     * result.
     */
    static Object getDefaultValue(int key) {
        return DEFAULT.getValue(key);
    }

    /**
     * Returns the property set to modify for the given change flags.
     */
    final PropertySet getOrCreateOverride(int referencingChange) {
        // Without storage this set is always returned. With storage, bit 0x10 takes priority over
        // 0x20: 0x30 gives a copy passed through reset, 0x20 alone gives the storage's base
        // properties, and neither bit gives this set.
        PropertySet result = this;
        if (getStorage() != null) {
            if ((referencingChange & 0x10) != 0) {
                result = (PropertySet) createCopy();
                result.reset();
            } else if ((referencingChange & 0x20) != 0)
                result = (PropertySet) getStorage().getBaseProperties();
        }
        return result;
    }

    /**
     * Removes from target the keys that conflict with the ones set in the
     * current properties.
     */
    final void copyPageFlags(PropertySet target) {
        // Both pairs, 1300/1302 and 1290/1292, follow the same rule. A nonzero first key here
        // removes the second key from target; otherwise a positive second key removes the first. A
        // negative 1302 or 1292 removes nothing, and target is not changed in any other way.
        if (getKey1300() != 0)
            target.remove(1302);
        else if (getKey1302() > 0)
            target.remove(1300);

        if (getKey1290() != 0)
            target.remove(1292);
        else if (getKey1292() > 0)
            target.remove(1290);
    }

    /**
     * Kind 10 only caps the value at 31679 with no lower bound, kind 30 limits the magnitude to
     * 31681, and every other kind passes. For example, -40000 passes kind 10 but fails kind 30,
     * and 31680 fails kind 10 but passes kind 30.
     */
    static boolean isValidValue(int value, int kind) {
        switch (kind) {
            case 10:
                return value <= 31679;
            case 30:
                return Math.abs(value) <= 31681;
            default:
                return true;
        }
    }

    /**
     * True for exactly these four keys, which include the ones read by getSpacingBefore and
     * getSpacingAfter; all others, including those in borderKeys, give false.
     */
    static boolean isBorderKey(int key) {
        switch (key) {
            case 1160:
            case 1170:
            case 1165:
            case 1175:
                return true;
            default:
                return false;
        }
    }

    /**
     * False when no storage is attached. Otherwise it compares the key 1000 value here with the
     * one in the storage's base properties, reading both through getValue.
     */
    final boolean isPageCountChanged() {
        if (getStorage() == null)
            return false;

        return (int) getValue(1000) != (int) getStorage().getBaseProperties()
                .getValue(1000);
    }

    /**
     * Uses the raw get on both sets. If the base has no 1120 entry of its own, this counts as no
     * change whatever this set holds, and a missing entry here counts as 0. Example: base 720 with
     * nothing here gives 0 != 720, so true; base 0 with nothing here gives false.
     */
    final boolean isIndentRightChanged() {
        if (getStorage() == null)
            return false;

        Object prop = getStorage().getBaseProperties().get(1120);
        if (prop == null)
            return false;

        int parentIW = (int) prop;
        prop = get(1120);
        int currentIW = (prop == null) ? 0 : (int) prop;
        return currentIW != parentIW;
    }

    @Override
    protected final int getKeyCount() {
        return 2;
    }

    @Override
    public Object getOwnAttribute(int key) {
        return getDirectValue(key);
    }

    @Override
    public Object getAttributeWithHint(int key, int parentHint) {
        // Delegates to getCachedNoFallback and passes the caller's hint through unchanged.
        return getCachedNoFallback(key, parentHint);
    }

    @Override
    public Object getInheritedAttribute(int key) {
        return getInheritedValue(key);
    }

    /**
     * A value stored directly here is returned first and hides any inherited one; only a null
     * direct value falls through to the inherited lookup.
     */
    @Override
    public Object getAttribute(int key) {
        Object result;
        if ((result = getDirectValue(key)) != null)
            return result;

        return getInheritedAttribute(key);
    }

    @Override
    public void setAttribute(int key, Object value) {
        setValue(key, value);
    }

    @Override
    public void removeAttribute(int key) {
        remove(key);
    }

    @Override
    public void clearAttributes() {
        clear();
    }
}
