/*
 * Resolves table formatting for a style that can be based on another style, merging the base chain
 * with up to twelve kinds of region overrides: first or last row and column, odd and even row or
 * column bands, and the four corner cells. Fill and apply methods recurse to the root base style
 * first and then copy their own values, so values from the nearer style overwrite inherited ones.
 * Applying overrides walks reverseOrder, so later types overwrite earlier ones. Single-value
 * lookups walk forwardOrder and stop at the first hit, and isOverrideApplicable decides whether
 * each override covers the current cell.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ArrayUtils;
import com.belvovio.metadata.internal.styles.internal.KeyValueMap;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

/// <summary>
/// Table style definition.
/// </summary>
public class ListStyle extends ParagraphProps implements IDefaultAttributes, ITableAttributes, ICellAttributes, StyleCollection2 {
    /**
     * Holds the row attributes returned by newRowAttrs, is the fallback for getCellAttr, and
     * supplies the row and column counts that set the band size in isOverrideApplicable.
     */
    private FontInfo defaultAttrs = new FontInfo();
    private FontInfo cellAttrs = new FontInfo();
    private TableCell tableAttrs = new TableCell();

    /**
     * Stays null until getStyleOverrides first runs; hasOverrides and releaseOverrides test the
     * field directly so that they never create it.
     */
    private StyleOverrideCollection styleOverrides;

    // override types in the order they are searched when resolving a value
    private static final int[] forwardOrder = new int[]{12, 11, 10, 9, 3, 1, 4, 2, 5, 7, 6, 8};
    // override types in the order they are applied
    private static final int[] reverseOrder = new int[]{8, 6, 7, 5, 2, 4, 1, 3, 9, 10, 11, 12};

    ListStyle() {
        super(3);
    }

    @Override
    final ParagraphProps copy() {
        // The superclass copy yields the new object, and copyAttributes then gives it its own
        // copies of the table-specific sets and overrides.
        ListStyle copy = (ListStyle) super.copy();
        copyAttributes(this, copy);
        return copy;
    }

    /**
     * A null set in src leaves dst's set as it is; the overrides collection is rebuilt with dst as
     * owner and each entry copied, so the two styles share no override entries.
     */
    static void copyAttributes(ListStyle src, ListStyle dst) {
        if (src.defaultAttrs != null) {
            dst.defaultAttrs = (FontInfo) src.defaultAttrs.copy();
        }
        if (src.cellAttrs != null) {
            dst.cellAttrs = (FontInfo) src.cellAttrs.copy();
        }
        if (src.tableAttrs != null) {
            dst.tableAttrs = (TableCell) src.tableAttrs.copy();
        }
        if (src.styleOverrides != null) {
            dst.styleOverrides = new StyleOverrideCollection(dst);
            for (PropertyEntry entry : src.styleOverrides.getEntries()) {
                dst.getStyleOverrides().add(entry.copy());
            }
        }
    }

    /**
     * The first entry stored for an override type wins; a later entry of the same type is ignored
     * without notice.
     */
    final void addStyleOverride(PropertyEntry entry) {
        if (!getStyleOverrides().containsType(entry.getType())) {
            getStyleOverrides().add(entry);
        }
    }

    /**
     * Empties the collection but keeps the object, so later calls to getStyleOverrides reuse it.
     */
    final void releaseOverrides() {
        if (styleOverrides != null) {
            styleOverrides.clear();
        }
    }

    /**
     * Example: if the base style sets key K to 1 and this style sets K to 2, fillRowAttrs copies 1
     * and then 2, so the result holds 2.
     */
    final FontInfo newRowAttrs() {
        FontInfo attrs = new FontInfo();
        fillRowAttrs(attrs);
        return attrs;
    }

    /**
     * Order per level: the base chain's result, then this style's own paragraph properties, then
     * each applicable override in reverseOrder, so corner types 9–12 are copied last and win.
     */
    final void applyParagraphOverrides(AxisElement axis, PropertySet props) {
        ListStyle based;
        if ((based = (ListStyle) getBasedOn()) != null) {
            based.applyParagraphOverrides(axis, props);
        }
        getParagraphProperties().copyTo(props);
        PropertyEntry entry = nextReverseOverride(null);
        while (entry != null) {
            if (entry.getParagraphAttrs() != null && isOverrideApplicable(axis, entry)) {
                entry.getParagraphAttrs().copyTo(props);
            }
            entry = nextReverseOverride(entry);
        }
    }

    /**
     * Same layering as applyParagraphOverrides, using character properties and each override's
     * character attributes.
     */
    final void applyCellOverrides(AxisElement axis, AttributeSink sink) {
        ListStyle based;
        if ((based = (ListStyle) getBasedOn()) != null) {
            based.applyCellOverrides(axis, sink);
        }
        getCharacterProperties().copyTo(sink);
        PropertyEntry entry = nextReverseOverride(null);
        while (entry != null) {
            if (entry.getCharacterAttrs() != null && isOverrideApplicable(axis, entry)) {
                entry.getCharacterAttrs().copyTo(sink);
            }
            entry = nextReverseOverride(entry);
        }
    }

    /**
     * Finds where the current type sits in reverseOrder and returns the next present type after
     * it. Example: with overrides of types 1 and 9 present, null gives type 1 at index 6, then
     * type 9 at index 8, then null.
     */
    private PropertyEntry nextReverseOverride(PropertyEntry current) {
        int index = current == null ? 0 : ArrayUtils.indexOf(reverseOrder, current.getType(), 0, reverseOrder.length) + 1;
        while (index < reverseOrder.length) {
            if (getStyleOverrides().containsType(reverseOrder[index])) {
                return getStyleOverrides().getByType(reverseOrder[index]);
            }
            index++;
        }
        return null;
    }

    /**
     * Recursion runs before the copy, so the root's defaultAttrs are copied first and each derived
     * style overwrites them.
     */
    private void fillRowAttrs(FontInfo attrs) {
        ListStyle based;
        if ((based = (ListStyle) getBasedOn()) != null) {
            based.fillRowAttrs(attrs);
        }
        if (defaultAttrs != null) {
            defaultAttrs.copyTo(attrs);
        }
    }

    final FontInfo newCellAttrs() {
        FontInfo attrs = new FontInfo();
        fillCellAttrs(attrs);
        return attrs;
    }

    private void fillCellAttrs(FontInfo attrs) {
        ListStyle based;
        if ((based = (ListStyle) getBasedOn()) != null) {
            based.fillCellAttrs(attrs);
        }
        if (cellAttrs != null) {
            cellAttrs.copyTo(attrs);
        }
    }

    final TableCell newTableAttrs() {
        TableCell attrs = new TableCell();
        fillTableAttrs(attrs);
        return attrs;
    }

    /**
     * Builds one entry for an override type over the whole base chain: it starts from the base's
     * merged entry, or an empty one at the root, and copies each collection this style's override
     * holds over it.
     */
    final PropertyEntry mergeOverride(int type) {
        PropertyEntry entry = null;
        ListStyle based = (ListStyle) getBasedOn();
        if (based != null) {
            entry = based.mergeOverride(type);
        }
        if (entry == null) {
            entry = new PropertyEntry(type);
        }
        if (getStyleOverrides().containsType(type)) {
            PropertyEntry result = getStyleOverrides().getByType(type);
            if (result.hasCharacterAttrs()) {
                result.getCharacterAttrs().copyTo(entry.getCharacterAttrs());
                result.getCharacterAttrs().appendFrom(entry.getCharacterAttrs());
            }
            if (result.hasCellAttrs()) {
                result.getCellAttrs().copyTo(entry.getCellAttrs());
            }
            if (result.hasParagraphAttrs()) {
                result.getParagraphAttrs().copyTo(entry.getParagraphAttrs());
            }
            if (result.hasRowAttrs()) {
                result.getRowAttrs().copyTo(entry.getRowAttrs());
            }
            if (result.hasTextAttrs()) {
                result.getTextAttrs().copyTo(entry.getTextAttrs());
            }
        }
        return entry;
    }

    /**
     * Base styles contribute only their table attributes through fillTableAttrs; only this style's
     * overrides are checked, and each applicable one copies its cell attributes over the result.
     */
    final void applyTableOverrides(AxisElement axis, TableCell attrs) {
        fillTableAttrs(attrs);
        PropertyEntry entry = nextReverseOverride(null);
        while (entry != null) {
            if (entry.getCellAttrs() != null && isOverrideApplicable(axis, entry)) {
                entry.getCellAttrs().copyTo(attrs);
            }
            entry = nextReverseOverride(entry);
        }
    }

    private void fillTableAttrs(TableCell attrs) {
        ListStyle based;
        if ((based = (ListStyle) getBasedOn()) != null) {
            based.fillTableAttrs(attrs);
        }
        if (tableAttrs != null) {
            tableAttrs.copyTo(attrs);
        }
    }

    @Override
    @Deprecated
    public Object getTableAttr(int key) {
        // Keys unknown to TableCell.keyMap return null without reading tableAttrs.
        if (!TableCell.keyMap.containsKey(key)) {
            return null;
        }
        return tableAttrs.get(key);
    }

    @Override
    @Deprecated
    public Object getTableAttrInherited(int key) {
        // Lookup order: this style's tableAttrs, then the base chain through getParentTableAttr,
        // then TableCell's default at the root.
        Object value = tableAttrs.get(key);
        if (value != null) {
            return value;
        }
        return getParentTableAttr(key);
    }

    @Override
    @Deprecated
    public Object getParentTableAttr(int key) {
        ITableAttributes based;
        if ((based = (ListStyle) TypeCaster.as(getBasedOn(), ListStyle.class)) != null) {
            return based.getTableAttrInherited(key);
        }
        return TableCell.getDefaultValue(key);
    }

    @Override
    @Deprecated
    public void setTableAttr(int key, Object value) {
        tableAttrs.set(key, value);
    }

    @Override
    @Deprecated
    public void clearTableAttrs() {
        tableAttrs.clear();
    }

    @Override
    @Deprecated
    public Object getCellAttr(int key) {
        // cellAttrs take precedence, and defaultAttrs are read only when cellAttrs hold nothing
        // for the key.
        Object value = cellAttrs.get(key);
        if (value != null) {
            return value;
        }
        return defaultAttrs.get(key);
    }

    @Override
    @Deprecated
    public Object getCellAttrInherited(int key) {
        Object value = getCellAttr(key);
        if (value != null) {
            return value;
        }
        return getParentCellAttr(key);
    }

    @Override
    @Deprecated
    public Object getParentCellAttr(int key) {
        ICellAttributes based;
        if ((based = (ListStyle) TypeCaster.as(getBasedOn(), ListStyle.class)) != null) {
            return based.getCellAttrInherited(key);
        }
        return FontInfo.getDefaultValue(key);
    }

    @Override
    @Deprecated
    public void addDefaultAttr(int key, Object value) {
        defaultAttrs.add(key, value);
    }

    @Override
    @Deprecated
    public void clearAllCellAttrs() {
        cellAttrs.clear();
        defaultAttrs.clear();
    }

    @Override
    @Deprecated
    public void resetCellAttrs() {
        cellAttrs.clear();
        defaultAttrs.clear();
    }

    @Override
    @Deprecated
    public Object getDefaultAttr(int key) {
        return defaultAttrs.get(key);
    }

    @Override
    @Deprecated
    public Object getDefaultAttrInherited(int key) {
        // Skips this style's own defaultAttrs: it checks the base style's set, then that style's
        // base, and so on, ending at FontInfo's default.
        IDefaultAttributes based;
        if ((based = (ListStyle) TypeCaster.as(getBasedOn(), ListStyle.class)) != null) {
            Object value;
            if ((value = based.getDefaultAttr(key)) != null) {
                return value;
            }
            return based.getDefaultAttrInherited(key);
        }
        return FontInfo.getDefaultValue(key);
    }

    @Override
    @Deprecated
    public void setDefaultAttr(int key, Object value) {
        defaultAttrs.set(key, value);
    }

    @Override
    @Deprecated
    public KeyValueMap<Integer, Integer> getAttrKeyRange() {
        return FontInfo.keyMap;
    }

    @Override
    @Deprecated
    public Object getEffectiveTableAttr(int key) {
        // Like getDefaultAttrInherited, it starts at the parent and ignores this style's own
        // tableAttrs, ending at TableCell's default when no base holds the key.
        ListStyle based;
        if ((based = TypeCaster.as(getBasedOn(), ListStyle.class)) != null) {
            Object value;
            if ((value = based.tableAttrs.get(key)) != null) {
                return value;
            }
            return based.getEffectiveTableAttr(key);
        }
        return TableCell.getDefaultValue(key);
    }

    /**
     * Any call, including the ones made while walking overrides, creates an empty collection if
     * none exists.
     */
    public StyleOverrideCollection getStyleOverrides() {
        if (styleOverrides == null) {
            styleOverrides = new StyleOverrideCollection(this);
        }
        return styleOverrides;
    }

    final FontInfo getDefaultAttrs() {
        return defaultAttrs;
    }

    final void setDefaultAttrs(FontInfo value) {
        defaultAttrs = value;
    }

    final FontInfo getCellAttrs() {
        return cellAttrs;
    }

    final void setCellAttrs(FontInfo value) {
        cellAttrs = value;
    }

    final TableCell getTableAttrs() {
        return tableAttrs;
    }

    final void setTableAttrs(TableCell value) {
        tableAttrs = value;
    }

    final ErrorInfo getOverrideCollection(int styleOverrideType, int collectionType) {
        PropertyEntry entry = getStyleOverrides().getByType(styleOverrideType);
        // Here 0, 1 and 2 pick an override's character, paragraph and cell attributes;
        // getAttrCollection uses 2 for tableAttrs instead.
        switch (collectionType) {
            case 0:
                return entry.getCharacterAttrs();
            case 1:
                return entry.getParagraphAttrs();
            case 2:
                return entry.getCellAttrs();
            default:
                throw new IllegalStateException("Unknown AttrCollectionType value.");
        }
    }

    @Override
    final boolean hasProperties() {
        // True as soon as any inherited property, any of the three attribute sets, or any override
        // with values is non-empty.
        if (super.hasProperties()) {
            return true;
        }
        if (defaultAttrs.getCount() > 0) {
            return true;
        }
        if (cellAttrs.getCount() > 0) {
            return true;
        }
        if (tableAttrs.getCount() > 0) {
            return true;
        }
        if (hasOverrides()) {
            return true;
        }
        return false;
    }

    final Object getTableValue(int key, AxisElement axis) {
        // Types 2, 0 and 1 select tableAttrs, character and paragraph properties through
        // getAttrCollection.
        return resolveValue(key, axis, 2);
    }

    final Object getRowValue(int key, AxisElement axis) {
        return resolveValue(key, axis, 0);
    }

    final Object getColumnValue(int key, AxisElement axis) {
        return resolveValue(key, axis, 1);
    }

    /**
     * Order: applicable overrides of this style in forwardOrder, with the key adjusted per
     * override type, then this style's own collection, then the same search in the base style,
     * whose overrides are checked too. It returns null if the key is found nowhere. Example: with
     * first-row and top-left-corner overrides both applicable, type 9 precedes 1 in forwardOrder,
     * so the corner's value is returned.
     */
    private Object resolveValue(int key, AxisElement axis, int attrCollectionType) {
        Object value =  null;
        if (hasOverrides()) {
            PropertyEntry entry = nextForwardOverride(null);
            while (entry != null) {
                ErrorInfo attrs;
                if ((attrs = entry.getCollection(attrCollectionType)) != null && isOverrideApplicable(axis, entry) && (value = attrs.get(adjustTableStyleValue(entry.getType(), axis, key))) != null) {
                    return value;
                }
                entry = nextForwardOverride(entry);
            }
        }
        ErrorInfo attrs;
        if ((attrs = getAttrCollection(attrCollectionType)) != null) {
            value = attrs.get(key);
        }
        if (value != null) {
            return value;
        }
        ListStyle based;
        if ((based = TypeCaster.as(getBasedOn(), ListStyle.class)) != null) {
            return based.resolveValue(key, axis, attrCollectionType);
        }
        return null;
    }

    private PropertyEntry nextForwardOverride(PropertyEntry current) {
        // Same scan as nextReverseOverride, but over forwardOrder.
        int index = current == null ? 0 : ArrayUtils.indexOf(forwardOrder, current.getType(), 0, forwardOrder.length) + 1;
        while (index < forwardOrder.length) {
            if (getStyleOverrides().containsType(forwardOrder[index])) {
                return getStyleOverrides().getByType(forwardOrder[index]);
            }
            index++;
        }
        return null;
    }

    final boolean isOverrideApplicable(AxisElement axis, PropertyEntry entry) {
        BinaryWriter node;
        // Without a node and its properties, no override applies to the cell.
        if ((node = axis.getNode()) == null || node.getProps() == null) {
            return false;
        }
        // A row counts as the first row when the node says so or when isValid() holds.
        boolean firstRow = node.isFirstRow() || node.isValid();
        boolean lastRow = node.isLastRow();
        boolean firstCol = axis.isFirstColumn();
        boolean lastCol = axis.isLastColumn();
        boolean headerRow = node.getTable().getRootNode().isValid();
        // The flags come from the row node's properties; each override type needs its matching
        // flag set before position is checked.
        int flags = node.getProps().getFlags();
        boolean firstRowFlag = (flags & PROPS_FLAGS_FIRST_ROW) != 0;
        boolean lastRowFlag = (flags & PROPS_FLAGS_LAST_ROW) != 0;
        boolean firstColFlag = (flags & PROPS_FLAGS_FIRST_COL) != 0;
        boolean lastColFlag = (flags & PROPS_FLAGS_LAST_COL) != 0;
        boolean oddRowFlag = (flags & PROPS_FLAGS_ODD_ROW_COL) != 0;
        boolean oddColFlag = (flags & PROPS_FLAGS_ODD_COL_COL) != 0;
        // A count of zero or less becomes 1, so the divisions below never divide by zero.
        int stride = defaultAttrs.getColumnCount() > 0 ? defaultAttrs.getColumnCount() : 1;
        int band = defaultAttrs.getRowCount() > 0 ? defaultAttrs.getRowCount() : 1;
        // a first row or first column that has its own override is not counted in the banding
        boolean skipFirstRow = (firstRowFlag || headerRow) && getStyleOverrides().containsType(1);
        boolean skipFirstCol = firstColFlag && getStyleOverrides().containsType(2);
        int type = entry.getType();
        boolean oddRow = false, oddCol = false;
        switch (type) {
            case 5:
            case 7:
                oddRow = MathUtil.isOddLong((node.getIndex() + (skipFirstRow ? 0 : 1)) / stride);
                break;
            case 6:
            case 8:
                oddCol = MathUtil.isOddLong((axis.getColumnIndex() + (skipFirstCol ? 0 : 1)) / band);
                break;
        }
        switch (type) {
            case 1:
                return firstRowFlag && firstRow;
            case 2:
                return firstColFlag && firstCol;
            case 3:
                return lastRowFlag && lastRow;
            case 4:
                return lastColFlag && lastCol;
            case 5:
                // Row band types 5 and 7 are withheld from the last row when the last-row flag is
                // set; the column bands have no such exclusion.
                return oddRowFlag && oddRow && (!lastRow || !lastRowFlag);
            case 6:
                return oddColFlag && oddCol;
            case 7:
                return oddRowFlag && !oddRow && (!lastRow || !lastRowFlag);
            case 8:
                return oddColFlag && !oddCol;
            case 9:
                // Corner types need both of their flags and both position tests to be true.
                return firstRowFlag && firstColFlag && firstRow && firstCol;
            case 10:
                return firstRowFlag && lastColFlag && firstRow && lastCol;
            case 11:
                return lastRowFlag && firstColFlag && lastRow && firstCol;
            case 12:
                return lastRowFlag && lastColFlag && lastRow && lastCol;
            // Any type outside 1–12 throws instead of returning false.
            default:
                throw new IllegalStateException("Unexpected TableStyleOverrideType value.");
        }
    }

    final boolean hasOverrides() {
        if (styleOverrides != null) {
            for (PropertyEntry entry : styleOverrides.getEntries()) {
                PropertyEntry propertyEntry;
                // Entries without values do not count, so a collection holding only empty entries
                // reports no overrides.
                if ((propertyEntry = entry).hasValues()) {
                    return true;
                }
            }
        }
        return false;
    }

    // replaces the key by another one when the cell is not at the matching edge of the table
    private static int adjustTableStyleValue(int type, AxisElement axis, int key) {
        int result = key;
        // Example: under a row-type override (1, 3, 5 or 7), key 3140 is read as 3200 unless the
        // cell is in the last column, and 3120 is read as 3200 unless it is in the first column.
        // Column types map 3130 and 3110 to 3210 in the same way for the last and first row.
        // Corner types keep the key.
        switch (type) {
            case 1:
            case 3:
            case 5:
            case 7:
                if (key == 3140 && !axis.isLastColumn()) {
                    result = 3200;
                } else if (key == 3120 && !axis.isFirstColumn()) {
                    result = 3200;
                }
                break;
            case 2:
            case 4:
            case 6:
            case 8:
                if (key == 3130 && !axis.getNode().isLastRow()) {
                    result = 3210;
                } else if (key == 3110 && !axis.getNode().isFirstRow()) {
                    result = 3210;
                }
                break;
        }
        return result;
    }

    private ErrorInfo getAttrCollection(int attrType) {
        // 0, 1 and 2 select character properties, paragraph properties and tableAttrs; any other
        // value throws.
        switch (attrType) {
            case 0:
                return getCharacterProperties();
            case 1:
                return getParagraphProperties();
            case 2:
                return tableAttrs;
        }
        throw new IllegalStateException("Unexpected AttrCollectionType value.");
    }

    /**
     * Bits tested against the row node's property flags in isOverrideApplicable, one for each kind
     * of override region.
     */
    private static final int PROPS_FLAGS_FIRST_ROW = 0x0020;
    private static final int PROPS_FLAGS_LAST_ROW = 0x0040;
    private static final int PROPS_FLAGS_FIRST_COL = 0x0080;
    private static final int PROPS_FLAGS_LAST_COL = 0x0100;
    private static final int PROPS_FLAGS_ODD_ROW_COL = 0x0200;
    private static final int PROPS_FLAGS_ODD_COL_COL = 0x0400;
}
