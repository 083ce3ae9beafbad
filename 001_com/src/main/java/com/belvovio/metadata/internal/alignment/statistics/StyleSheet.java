/*
 * Keeps per-document tables of font, border, background, number-format and cell styles, and hands
 * out positions in them: each lookup method scans its list for an equal entry and appends a new
 * one when none matches, so a position stays fixed once given out. getCellStyleIndex ties the
 * tables together by resolving the font, border, background and format positions first and then
 * matching or appending a composite cell style built from them. The no-argument constructor seeds
 * the default entries that position 0 relies on, while the Context constructor's body sets no
 * field, so the lists stay null until they are supplied through setValue. The setNumber, setValue,
 * getValue, getNumber and invoke overrides map string member names to these fields and methods,
 * and pass any other name to LayoutBase.
 */
package com.belvovio.metadata.internal.alignment.statistics;

import com.belvovio.metadata.internal.c.a.pd.internal.FontFactory.ListStyles;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.ArgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.FontUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.TextAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.dynamic.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.dynamic.DebugInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.dynamic.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.dynamic.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.dynamic.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.NumberFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableColumn;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;

public class StyleSheet extends LayoutBase {
    /**
     * Becomes true only through addBlankColumntAtFirst or setValue; the hasBlankColumntAtFirst
     * check does not stop a second insertion.
     */
    public boolean isBlankColumntAtFirst;
    public ObjectList<Object> fontStyles;
    public ObjectList<Table> layouts;
    public ObjectList<Object> borderStyles;
    public ObjectList<Object> cellStyles;
    /**
     * Unlike the other style lists, positions handed out for this list are counted from 1, so 0
     * can mean that a cell has no number format.
     */
    public ObjectList<NumberFormat> cellFormats;
    public ObjectList<Page3> pages;
    /**
     * Positions 0 and 1 are taken by the two entries seeded in initialize, so colours added later
     * start at position 2.
     */
    public ObjectList<ArgbColor> backgroundColors;
    public String recognizedDecimalSymbol;
    public String recognizedDigitGroupingSymbol;
    public ListStyles documentListStyles;
    public HeaderFooter headersAndFooters;
    public int rowCounts;
    public int imageCount;

    public StyleSheet(Context context) {
    }

    public StyleSheet() {
        initialize(this);
    }

    /**
     * Seeds position 0 of the font, border and cell-style lists and positions 0 and 1 of the
     * background list. getCellStyleIndex relies on these, because it uses 0 for a null font or
     * background without looking anything up. cellFormats starts empty because its lookup is
     * 1-based.
     */
    static protected void initialize(StyleSheet styleSheet) {
        styleSheet.isBlankColumntAtFirst = false;
        styleSheet.layouts = new ObjectList<Table>();
        styleSheet.pages = new ObjectList<Page3>();
        styleSheet.fontStyles = new ObjectList<Object>();
        styleSheet.rowCounts = 0;
        styleSheet.recognizedDecimalSymbol = null;
        styleSheet.recognizedDigitGroupingSymbol = null;
        // This default font is what font position 0 stands for when getCellStyleIndex is given a
        // null font.
        styleSheet.fontStyles.add(TableCell.createDefaultFont());
        styleSheet.borderStyles = new ObjectList<Object>();
        styleSheet.borderStyles.add(TableCell.defaultBorderProps());
        styleSheet.backgroundColors = new ObjectList<ArgbColor>();
        styleSheet.backgroundColors.add(new ArgbColor(ObjectHelper.asString("FFFFFFFF"), null));
        styleSheet.backgroundColors.add(new ArgbColor(ObjectHelper.asString("gray125"), null));
        styleSheet.cellStyles = new ObjectList<Object>();
        styleSheet.cellStyles.add(TableCell.createDefaultFormat());
        styleSheet.documentListStyles = new ListStyles();
        styleSheet.documentListStyles.initDefaults();
        styleSheet.cellFormats = new ObjectList<NumberFormat>();
        styleSheet.headersAndFooters = new HeaderFooter();
        styleSheet.imageCount = 0;
    }

    public boolean hasBlankColumntAtFirst() {
        return this.isBlankColumntAtFirst;
    }

    /**
     * For every row of every table, each existing cell's cellIndex is raised by one before an
     * empty cell is put at position 0. For example, cells with indexes 0 and 1 become 1 and 2, and
     * the new cell goes in front of them. Each table then gets a new leading column 20 wide that
     * spans the table's top to bottom at its left edge.
     */
    public void addBlankColumntAtFirst() {
        ObjectList tables = this.layouts;
        for (int i = 0; i < tables.count; i++) {
            Table table = (Table) tables.get(i);
            ObjectList rows = table.rows;
            for (int j = 0; j < rows.count; j++) {
                TableRow row = (TableRow) rows.get(j);
                ObjectList cells = row.getCells();
                for (int k = 0; k < cells.count; k++) {
                    TableCell cell = (TableCell) cells.get(k);
                    // The indexes are raised before the insert, so the inserted blank cell is not
                    // shifted along with them.
                    ++cell.cellIndex;
                }
                TableCell cell = new TableCell();
                cell.isEmpty = true;
                row.insertCell(0, cell);
            }
            // This runs once per table, after all of its rows, so the column list grows by one
            // while each row also gains one cell.
            table.columns.insert(0, new TableColumn(table.left, 20D, table.top, table.bottom));
        }
        this.isBlankColumntAtFirst = true;
    }

    public ObjectList<Object> getFontStyles() {
        return this.fontStyles;
    }

    public ObjectList<Table> getLayouts() {
        return this.layouts;
    }

    public ObjectList<Object> getBorderStyles() {
        return this.borderStyles;
    }

    public ObjectList<Object> getCellStyles() {
        return this.cellStyles;
    }

    public ObjectList<NumberFormat> getCellFormats() {
        return this.cellFormats;
    }

    public ObjectList<ArgbColor> getBackgroundColors() {
        return this.backgroundColors;
    }

    /**
     * Returns the position of the first stored font for which FontUtils.isSameFont holds. When
     * none matches, it appends a new DebugInfo built from the font's color, name, sub/superscript
     * flags, size and style, not the passed object itself. The result is add's return value minus
     * one, the same convention used by the other zero-based lookups.
     */
    public int getFontStyleIndex(Object fontStyle) {
        // Kept equal to the loop index i, so a match returns the zero-based position.
        int num = 0;
        // Stores the font name back as a plain string before comparing.
        ObjectHelper.asString(ObjectHelper.setProperty(fontStyle, "fontName",
                ObjectHelper.asString(ObjectHelper.getProperty(fontStyle, "fontName", true))));
        ObjectList list = this.fontStyles;
        for (int i = 0; i < list.count; i++) {
            Object fs = list.get(i);
            if (FontUtils.isSameFont(fs, fontStyle)) {
                return num;
            }
            ++num;
        }

        // Size and style are cast to int before being stored as doubles, so a size of 10.5 is
        // stored as 10. A later lookup of that 10.5 font is compared by FontUtils.isSameFont
        // against the stored 10.
        int size = (int) ObjectHelper.getNumericProperty(fontStyle, "size", true);
        String fontName = ObjectHelper.asString(ObjectHelper.getProperty(fontStyle, "fontName", true));
        int style = (int) ObjectHelper.getNumericProperty(fontStyle, "style", true);
        ArgbColor color = (ArgbColor) ObjectHelper.getProperty(fontStyle, "color", true);
        boolean isSuperScript = ObjectHelper.toBoolean((Boolean) ObjectHelper.getProperty(fontStyle, "isSuperScript", true));
        boolean isSubScript = ObjectHelper.toBoolean((Boolean) ObjectHelper.getProperty(fontStyle, "isSubScript", true));
        String[] keys = { "color", "fontName", "isSubScript", "isSuperScript" };
        Object[] values = { color, fontName, isSubScript, isSuperScript };
        String[] flagKeys = { "size", "style" };
        double[] flagValues = { size, style };
        DebugInfo value = new DebugInfo(keys, values, flagKeys, flagValues);
        return fontStyles.add(value) - 1;
    }

    /**
     * Two colours match when their ARGB strings are equal, so argbBackColor must not be null. On a
     * miss the passed object itself is appended and shared with the caller, not copied.
     */
    public int getBackgroundIndex(ArgbColor argbBackColor) {
        int num = 0;
        ObjectList list = this.backgroundColors;
        for (int i = 0; i < list.count; i++) {
            ArgbColor bc = (ArgbColor) list.get(i);
            if (ObjectHelper.stringEquals(bc.getARGBString(), argbBackColor.getARGBString())) {
                return num;
            }
            ++num;
        }
        return backgroundColors.add(argbBackColor) - 1;
    }

    /**
     * A stored border matches only when all eight values are string-equal: style and colour for
     * each of the left, right, top and bottom sides. On a miss the passed object itself is
     * appended. Position 0 is the default border seeded in initialize.
     */
    public int getBorderStyleIndex(Object indexBorderStyle) {
        int num = 0;
        ObjectList list = this.borderStyles;
        for (int i = 0; i < list.count; i++) {
            Object bs = list.get(i);
            if (ObjectHelper.stringEquals(ObjectHelper.asString(ObjectHelper.getProperty(bs, "LeftStyle", true))
                , ObjectHelper.asString(ObjectHelper.getProperty(indexBorderStyle, "LeftStyle", true)))
                && ObjectHelper.stringEquals(ObjectHelper.asString(ObjectHelper.getProperty(bs, "LeftColor", true))
                , ObjectHelper.asString(ObjectHelper.getProperty(indexBorderStyle, "LeftColor", true)))
                && ObjectHelper.stringEquals(ObjectHelper.asString(ObjectHelper.getProperty(bs, "RightStyle", true))
                , ObjectHelper.asString(ObjectHelper.getProperty(indexBorderStyle, "RightStyle", true)))
                && ObjectHelper.stringEquals(ObjectHelper.asString(ObjectHelper.getProperty(bs, "RightColor", true))
                , ObjectHelper.asString(ObjectHelper.getProperty(indexBorderStyle, "RightColor", true)))
                && ObjectHelper.stringEquals(ObjectHelper.asString(ObjectHelper.getProperty(bs, "TopStyle", true))
                , ObjectHelper.asString(ObjectHelper.getProperty(indexBorderStyle, "TopStyle", true)))
                && ObjectHelper.stringEquals(ObjectHelper.asString(ObjectHelper.getProperty(bs, "TopColor", true))
                , ObjectHelper.asString(ObjectHelper.getProperty(indexBorderStyle, "TopColor", true)))
                && ObjectHelper.stringEquals(ObjectHelper.asString(ObjectHelper.getProperty(bs, "BottomStyle", true))
                , ObjectHelper.asString(ObjectHelper.getProperty(indexBorderStyle, "BottomStyle", true)))
                && ObjectHelper.stringEquals(ObjectHelper.asString(ObjectHelper.getProperty(bs, "BottomColor", true))
                , ObjectHelper.asString(ObjectHelper.getProperty(indexBorderStyle, "BottomColor", true)))) {
                return num;
            }
            ++num;
        }
        return this.borderStyles.add(indexBorderStyle) - 1;
    }

    /**
     * Formats match on excelFormatCode alone. Positions are 1-based: a match at list index i
     * returns i + 1. On a miss, add's result is returned without subtracting one, so with two
     * stored formats a new third one gets 3, the same 1-based numbering.
     */
    public int getCellFormatIndex(NumberFormat indexFormat) {
        int num = 1;
        ObjectList list = this.cellFormats;
        for (int i = 0; i < list.count; i++) {
            NumberFormat format = (NumberFormat) list.get(i);
            if (ObjectHelper.stringEquals(format.excelFormatCode, indexFormat.excelFormatCode)) {
                return num;
            }
            ++num;
        }
        return this.cellFormats.add(indexFormat);
    }

    /**
     * The component positions are resolved before the scan, so a call can grow the font, border,
     * background or format list even when an equal cell style already exists. For example, a
     * left-to-right cell with a null font, no background and a format that is not a float gives
     * fontIndex 0, backColorIndex 0, readOrderIndex 0 and formatIndex 0, and only the border is
     * looked up.
     */
    public int getCellStyleIndex(Object indexFont, TableCell indexCell, boolean isWrap, TextAlignment textAlignment, ArgbColor argbBackColor) {
        int num = 0;
        Object indexBorderStyle = indexCell.calcBorderStyle();
        boolean reverseOrder = indexCell.hasRtl;
        int fontIndex = ((indexFont == null) ? 0 : this.getFontStyleIndex(indexFont));
        int borderIndex = this.getBorderStyleIndex(indexBorderStyle);
        int backColorIndex = ((argbBackColor != null) ? this.getBackgroundIndex(argbBackColor) : 0);
        // Right-to-left cells use reading-order value 2 and all others use 0; no other value is
        // produced here.
        int readOrderIndex = ((reverseOrder) ? 2 : 0);
        // Only float formats get a format position, so other formats, and cells with no format,
        // share formatIndex 0.
        int formatIndex = ((indexCell.format != null && indexCell.format.isFloat) ? this.getCellFormatIndex(indexCell.format) : 0);

        ObjectList list = this.cellStyles;
        for (int i = 0; i < list.count; i++) {
            Object style = list.get(i);
            // Each stored style, the seeded default from initialize included, must expose these
            // seven named properties. Alignment is compared with ==, so it matches only the same
            // TextAlignment instance.
            if ((int) ObjectHelper.getNumericProperty(style, "FontIndex", true) == fontIndex
                && (int) ObjectHelper.getNumericProperty(style, "BorderIndex", true) == borderIndex
                && ObjectHelper.toBoolean((Boolean) ObjectHelper.getProperty(style, "IsWrap", true)) == isWrap
                && (TextAlignment) ObjectHelper.getProperty(style, "HorizontalAlignment", true) == textAlignment
                && (int) ObjectHelper.getNumericProperty(style, "BackgroundIndex", true) == backColorIndex
                && (int) ObjectHelper.getNumericProperty(style, "ReadingOrder", true) == readOrderIndex
                && (int) ObjectHelper.getNumericProperty(style, "FormatIndex", true) == formatIndex) {
                return num;
            }
            ++num;
        }

        // The new entry keeps both the source objects and the resolved positions, and only the
        // positions are compared by later scans.
        String[] keys = { "BackgroundColor", "BorderStyle", "FontStyle", "HorizontalAlignment", "IsWrap" };
        Object[] values = { argbBackColor, indexBorderStyle, indexFont, textAlignment, isWrap };
        String[] flagKeys = { "BackgroundIndex", "BorderIndex", "FontIndex", "FormatIndex", "ReadingOrder" };
        double[] flagValues = { backColorIndex, borderIndex, fontIndex, formatIndex, readOrderIndex };
        DebugInfo style = new DebugInfo(keys, values, flagKeys, flagValues);
        return cellStyles.add(style) - 1;
    }

    /**
     * RowCounts and ImageCount are truncated to int, but the value passed in is returned
     * unchanged: 3.7 stores 3 and returns 3.7. Any other name, or null, goes to LayoutBase.
     */
    @Override
    public double setNumber(String name, double value, boolean flag) {
        if (name != null) {
            switch (name) {
                case "RowCounts": {
                    this.rowCounts = (int) value;
                    return value;
                }
                case "ImageCount": {
                    this.imageCount = (int) value;
                    return value;
                }
                default: {
                    break;
                }
            }
        }
        return super.setNumber(name, value, flag);
    }

    /**
     * Each known name replaces its field with a plain cast, so a value of the wrong type throws
     * ClassCastException. Setting isBlankColumntAtFirst here changes only the flag, not the
     * tables. Names are matched exactly, mixing field-style and capitalised spellings, and unknown
     * names go to LayoutBase.
     */
    @Override
    public Object setValue(String name, Object value, boolean flag) {
        if (name != null) {
            switch (name) {
                case "isBlankColumntAtFirst": {
                    this.isBlankColumntAtFirst = ObjectHelper.toBoolean((Boolean) value);
                    return value;
                }
                case "layouts": {
                    this.layouts = (ObjectList) value;
                    return value;
                }
                case "backgroundColors": {
                    this.backgroundColors = (ObjectList<ArgbColor>) value;
                    return value;
                }
                case "cellStyles": {
                    this.cellStyles = (ObjectList<Object>) value;
                    return value;
                }
                case "borderStyles": {
                    this.borderStyles = (ObjectList<Object>) value;
                    return value;
                }
                case "cellFormats": {
                    this.cellFormats = (ObjectList<NumberFormat>) value;
                    return value;
                }
                case "fontStyles": {
                    this.fontStyles = (ObjectList<Object>) value;
                    return value;
                }
                case "RecognizedDigitGroupingSymbol": {
                    this.recognizedDigitGroupingSymbol = ObjectHelper.asString(value);
                    return value;
                }
                case "RecognizedDecimalSymbol": {
                    this.recognizedDecimalSymbol = ObjectHelper.asString(value);
                    return value;
                }
                case "HeadersAndFooters": {
                    this.headersAndFooters = (HeaderFooter) value;
                    return value;
                }
                case "RowCounts": {
                    this.rowCounts = ObjectHelper.toInt(value);
                    return value;
                }
                case "ImageCount": {
                    this.imageCount = ObjectHelper.toInt(value);
                    return value;
                }
                case "Pages": {
                    this.pages = (ObjectList<Page3>) value;
                    return value;
                }
                case "DocumentListStyles": {
                    this.documentListStyles = (ListStyles) value;
                    return value;
                }
                default: {
                    break;
                }
            }
        }
        return super.setValue(name, value, flag);
    }

    /**
     * Data names return the current field or list, while method names return a MemberAccessor
     * bound to this object for a later call. So "hasBlankColumntAtFirst" yields an accessor, and
     * "isBlankColumntAtFirst" yields the boolean itself. The isSet, invoke and raiseError flags
     * are used only by the LayoutBase fallback.
     */
    @Override
    public Object getValue(String name, boolean isSet, boolean invoke, boolean raiseError) {
        if (name != null) {
            switch (name) {
                case "isBlankColumntAtFirst": {
                    return this.isBlankColumntAtFirst;
                }
                case "hasBlankColumntAtFirst": {
                    return new MemberAccessor(this, "hasBlankColumntAtFirst");
                }
                case "addBlankColumntAtFirst": {
                    return new MemberAccessor(this, "addBlankColumntAtFirst");
                }
                case "layouts": {
                    return this.layouts;
                }
                case "Layouts": {
                    return this.getLayouts();
                }
                case "backgroundColors": {
                    return this.backgroundColors;
                }
                case "get_BackgroundColors": {
                    return new MemberAccessor(this, "get_BackgroundColors");
                }
                case "BackgroundColors": {
                    return this.getBackgroundColors();
                }
                case "cellStyles": {
                    return this.cellStyles;
                }
                case "borderStyles": {
                    return this.borderStyles;
                }
                case "get_BorderStyles": {
                    return new MemberAccessor(this, "get_BorderStyles");
                }
                case "BorderStyles": {
                    return this.getBorderStyles();
                }
                case "cellFormats": {
                    return this.cellFormats;
                }
                case "CellFormats": {
                    return this.getCellFormats();
                }
                case "getFontStyleIndex": {
                    return new MemberAccessor(this, "getFontStyleIndex");
                }
                case "getCellFormatIndex": {
                    return new MemberAccessor(this, "getCellFormatIndex");
                }
                case "fontStyles": {
                    return this.fontStyles;
                }
                case "CellStyles": {
                    return this.getCellStyles();
                }
                case "get_CellStyles": {
                    return new MemberAccessor(this, "get_CellStyles");
                }
                case "FontStyles": {
                    return this.getFontStyles();
                }
                case "get_FontStyles": {
                    return new MemberAccessor(this, "get_FontStyles");
                }
                case "get_Layouts": {
                    return new MemberAccessor(this, "get_Layouts");
                }
                case "getBackgroundIndex": {
                    return new MemberAccessor(this, "getBackgroundIndex");
                }
                case "getCellStyleIndex": {
                    return new MemberAccessor(this, "getCellStyleIndex");
                }
                case "getBorderStyleIndex": {
                    return new MemberAccessor(this, "getBorderStyleIndex");
                }
                case "get_CellFormats": {
                    return new MemberAccessor(this, "get_CellFormats");
                }
                case "RecognizedDigitGroupingSymbol": {
                    return this.recognizedDigitGroupingSymbol;
                }
                case "RecognizedDecimalSymbol": {
                    return this.recognizedDecimalSymbol;
                }
                case "HeadersAndFooters": {
                    return this.headersAndFooters;
                }
                case "RowCounts": {
                    return this.rowCounts;
                }
                case "Pages": {
                    return this.pages;
                }
                case "ImageCount": {
                    return this.imageCount;
                }
                case "DocumentListStyles": {
                    return this.documentListStyles;
                }
                default: {
                    break;
                }
            }
        }
        return super.getValue(name, isSet, invoke, raiseError);
    }

    /**
     * Only the two counters are served here, as doubles; every other name is resolved by
     * LayoutBase.
     */
    @Override
    public double getNumber(String name, boolean isSet, boolean invoke) {
        if (name != null) {
            switch (name) {
                case "RowCounts": {
                    return this.rowCounts;
                }
                case "ImageCount": {
                    return this.imageCount;
                }
                default: {
                    break;
                }
            }
        }
        return super.getNumber(name, isSet, invoke);
    }

    /**
     * The arguments are read by position and cast without checks. getCellStyleIndex expects five:
     * font, cell, a Boolean wrap flag, alignment and background colour. addBlankColumntAtFirst
     * returns null, and the get_ names return the same lists as the getters.
     */
    @Override
    public Object invoke(String name, Object[] args) {
        if (name != null) {
            switch (name) {
                case "addBlankColumntAtFirst": {
                    this.addBlankColumntAtFirst();
                    return null;
                }
                case "hasBlankColumntAtFirst": {
                    return this.hasBlankColumntAtFirst();
                }
                case "get_Layouts": {
                    return this.getLayouts();
                }
                case "getBackgroundIndex": {
                    return this.getBackgroundIndex((ArgbColor) args[0]);
                }
                case "getCellStyleIndex": {
                    return this.getCellStyleIndex(args[0], (TableCell) args[1], ObjectHelper.toBoolean((Boolean) args[2]), (TextAlignment) args[3], (ArgbColor) args[4]);
                }
                case "getBorderStyleIndex": {
                    return this.getBorderStyleIndex(args[0]);
                }
                case "get_BorderStyles": {
                    return this.getBorderStyles();
                }
                case "get_BackgroundColors": {
                    return this.getBackgroundColors();
                }
                case "get_CellStyles": {
                    return this.getCellStyles();
                }
                case "get_FontStyles": {
                    return this.getFontStyles();
                }
                case "get_CellFormats": {
                    return this.getCellFormats();
                }
                case "getFontStyleIndex": {
                    return this.getFontStyleIndex(args[0]);
                }
                case "getCellFormatIndex": {
                    return this.getCellFormatIndex((NumberFormat) args[0]);
                }
                default: {
                    break;
                }
            }
        }
        return super.invoke(name, args);
    }

    /**
     * Adds twenty property names before LayoutBase's own names. The method names that getValue and
     * invoke accept, such as getFontStyleIndex or get_Layouts, are not in this list.
     */
    @Override
    public void addMemberNames(ObjectList<String> stringList) {
        stringList.add("isBlankColumntAtFirst");
        stringList.add("layouts");
        stringList.add("backgroundColors");
        stringList.add("cellStyles");
        stringList.add("borderStyles");
        stringList.add("cellFormats");
        stringList.add("fontStyles");
        stringList.add("RecognizedDigitGroupingSymbol");
        stringList.add("RecognizedDecimalSymbol");
        stringList.add("HeadersAndFooters");
        stringList.add("RowCounts");
        stringList.add("Pages");
        stringList.add("ImageCount");
        stringList.add("Layouts");
        stringList.add("BackgroundColors");
        stringList.add("DocumentListStyles");
        stringList.add("CellStyles");
        stringList.add("CellFormats");
        stringList.add("BorderStyles");
        stringList.add("FontStyles");
        super.addMemberNames(stringList);
    }
}
