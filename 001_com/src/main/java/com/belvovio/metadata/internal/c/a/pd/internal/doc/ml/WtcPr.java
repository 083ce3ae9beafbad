/*
 * Reads one table cell's properties from the sprms of a Prc, keeps them as XML-ready elements and
 * writes them as XSL-FO attributes. accept must run first: it replaces the margins, walks every
 * sprm in order so later matches overwrite earlier ones, then turns the collected width and type
 * code into a width and counts how many grid columns that width covers. getElements lists the
 * fields for XML output. convertToXslFo passes alignment, borders, shading and margins to their
 * own converters before adding span attributes. loadShading and addSpanAttribute are private
 * helpers for these two steps.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.text2.WordDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Prc;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.TcRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.ExtendedRecordList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Table Cell Properties
 */
public class WtcPr implements IXmlWordProperties {
    
    /**
     * Set only by accept, from the last in-range width sprm or extended record; it ends up as type
     * Dxa with value 0 when no sprm supplies one.
     */
    private WwSpace width;
    private WdecimalNumberType gridSpan;
    /**
     * Starts at NullValue rather than null so convertToXslFo can call equals on it directly, as
     * long as setHmerge is never given null; accept itself never changes it.
     */
    private WMergeType hMerge = WMergeType.NullValue;
    /**
     * Same NullValue default; accept sets it from the merge flags of the extended cell record.
     */
    private WMergeType vMerge = WMergeType.NullValue;
    /**
     * These stay null until a matching sprm reaches accept, and convertToXslFo skips any that are
     * still null.
     */
    private WtcBorders borders;
    private Wshd shading;
    private WonOfType noWrap;
    private WtcMar margins;
    private WtextFlow textFlow;
    private WonOfType fitText;
    private WvAlign verticalAlign;

    /**
     * Gets the grid span.
     *
     * @return Grid span
     */
    public WdecimalNumberType getGridSpan() {
        return gridSpan;
    }

    /**
     * Sets the grid span.
     *
     * @param value to set.
     */
    public void setGridSpan(WdecimalNumberType value) {
        gridSpan = value;
    }

    /**
     * Gets horizontally merged cells value.
     *
     * @return hMerge value
     */
    public WMergeType getHmerge() {
        return hMerge;
    }

    /**
     * Sets horizontally merged cells value.
     *
     * @param value to set.
     */
    public void setHmerge(WMergeType value) {
        hMerge = value;
    }

    /**
     * Gets vertically merged cells value.
     *
     * @return vMerge value
     */
    public WMergeType getVmerge() {
        return vMerge;
    }

    /**
     * Sets vertically merged cells value.
     *
     * @param value to set.
     */
    public void setVmerge(WMergeType value) {
        vMerge = value;
    }

    /**
     * Gets the text direction value.
     *
     * @return text direction value
     */
    public WtextFlow getTextFlow() {
        return textFlow;
    }

    /**
     * Sets the text direction value.
     *
     * @param value to set.
     */
    public void setTextFlow(WtextFlow value) {
        textFlow = value;
    }

    /**
     * Accepts the specified word document.
     *
     * @param document  The word document.
     * @param prc       The PRC.
     * @param cellIndex The cell index.
     * @param gridIndex The grid index.
     * @param grid      The grid.
     */
    public void accept(WordDocument document, Prc prc, int cellIndex, int gridIndex, short[] grid) {
        // Width value and type code are gathered across all sprms and applied once after the loop;
        // type 0x03 with width 0 remains when none apply.
        short tableWidth = 0;
        int tableWidthType = 0x03;

        // A fresh margins object on each call discards margins from an earlier accept; it is set
        // to null again at the end if nothing was filled in.
        margins = new WtcMar();

        for (Sprm sprm : prc.getSprms()) {
            switch (sprm.getSprmCode().getValue()) {
                case 0xD632: {
                    // The int read from offset 5 is narrowed to short, keeping only its low 16
                    // bits, and is shared by every side flagged below.
                    short dxaprovisional = (short) BitConverter.toInt32(sprm.getOperandBytes(), 5);

                    // Operand bytes 1 and 2 bound a half-open cell range: with 2 and 5, cells 2, 3
                    // and 4 match and cell 5 does not.
                    if (cellIndex >= (sprm.getOperandBytes()[1] & 0xff) && cellIndex < (sprm.getOperandBytes()[2] & 0xff)) {
                        byte grfbrc = sprm.getOperandBytes()[3];
                        // Flag 0x01 selects top, 0x02 left, 0x04 bottom and 0x08 right, so flags
                        // 0x05 give top and bottom the same margin.
                        if (((grfbrc & 0xff) & 0x01) == 0x01) {
                            margins.setTop(new WwSpace(WwSpace.WtableWidthPropertyType.Dxa, dxaprovisional));
                        }

                        if (((grfbrc & 0xff) & 0x02) == 0x02) {
                            margins.setLeft(new WwSpace(WwSpace.WtableWidthPropertyType.Dxa, dxaprovisional));
                        }

                        if (((grfbrc & 0xff) & 0x04) == 0x04) {
                            margins.setBottom(new WwSpace(WwSpace.WtableWidthPropertyType.Dxa, dxaprovisional));
                        }

                        if (((grfbrc & 0xff) & 0x08) == 0x08) {
                            margins.setRight(new WwSpace(WwSpace.WtableWidthPropertyType.Dxa, dxaprovisional));
                        }
                    }
                    break;
                }

                case 0xD62C:
                    if (cellIndex >= (sprm.getOperandBytes()[1] & 0xff) && cellIndex < (sprm.getOperandBytes()[2] & 0xff)) {
                        // The switch reads the signed byte; values outside 0 to 2 leave any
                        // earlier vertical alignment in place.
                        switch (sprm.getOperandBytes()[3]) {
                            case 0:
                                verticalAlign = new WvAlign(WvAlign.WverticalJustificationValue.Top);
                                break;

                            case 1:
                                verticalAlign = new WvAlign(WvAlign.WverticalJustificationValue.Center);
                                break;

                            case 2:
                                verticalAlign = new WvAlign(WvAlign.WverticalJustificationValue.Bottom);
                                break;
                        }
                    }
                    break;

                case 0xD62F: {
                    int grfbrc = sprm.getOperandBytes()[3] & 0xff;

                    if (cellIndex >= (sprm.getOperandBytes()[1] & 0xff) && cellIndex < (sprm.getOperandBytes()[2] & 0xff)) {
                        byte[] border = new byte[8];
                        // Each in-range border sprm replaces the whole borders object, so only the
                        // side from the last one survives; byte 3 must equal a single flag value,
                        // and a combined value such as 3 leaves the new object empty.
                        borders = new WtcBorders();

                        // Eight border bytes are taken from operand offset 4 and handed to the one
                        // side chosen below.
                        ManagedArray.copyChecked(ManagedArray.wrap(sprm.getOperandBytes()), 4, ManagedArray.wrap(border), 0, border.length);

                        switch (sprm.getOperandBytes()[3]) {
                            case 1:
                                borders.setTop(new WborderProperty(border));
                                break;

                            case 2:
                                borders.setLeft(new WborderProperty(border));
                                break;

                            case 4:
                                borders.setBottom(new WborderProperty(border));
                                break;

                            case 8:
                                borders.setRight(new WborderProperty(border));
                                break;

                            case 16:
                                borders.setTl2Br(new WborderProperty(border));
                                break;

                            case 32:
                                borders.setTr2Bl(new WborderProperty(border));
                                break;
                        }
                    }
                    break;
                }

                // The three shading codes share one reader and differ only in the offset
                // subtracted from the cell index before the lookup.
                case 0xD60C:
                    loadShading(sprm.getOperandBytes(), cellIndex - 43);
                    break;

                case 0xD612:
                    loadShading(sprm.getOperandBytes(), cellIndex);
                    break;

                case 0xD616:
                    loadShading(sprm.getOperandBytes(), cellIndex - 21);
                    break;

                case 0xF636:
                    // Unlike the other range checks, this operand starts the range at byte 0 and
                    // holds the value in byte 2.
                    if (cellIndex >= (sprm.getOperandBytes()[0] & 0xff) && cellIndex < (sprm.getOperandBytes()[1] & 0xff)) {
                        fitText = new WonOfType(sprm.getOperandBytes()[2] & 0xff);
                    }

                    break;

                case 0xD635:
                    if (cellIndex >= (sprm.getOperandBytes()[1] & 0xff) && cellIndex < (sprm.getOperandBytes()[2] & 0xff)) {
                        // The type code comes from byte 3 and the width from an int at byte 4
                        // narrowed to short; both feed the width built after the loop.
                        tableWidthType = sprm.getOperandBytes()[3] & 0xff;
                        tableWidth = (short) (BitConverter.toInt32(sprm.getOperandBytes(), 4));
                    }

                    break;

                case 0xD608:
                    ExtendedRecordList extendedTcRecords = new ExtendedRecordList();
                    // The whole operand is parsed as a record list, which is then indexed by this
                    // cell's position.
                    BinaryReader binReader = new BinaryReader(new MemoryStream(sprm.getOperandBytes()));

                    extendedTcRecords.read(binReader);
                    TcRecord tcRecord = (TcRecord) extendedTcRecords.getEntries().get(cellIndex);
                    // Width is the distance between this cell's level index and the next one;
                    // entries 0, 1440, 2880 give 1440 for cell 1, so the list needs at least
                    // cellIndex + 2 entries.
                    int plf = ((Short) extendedTcRecords.getLevelIndexes().get(cellIndex + 1)
                            - (Short) extendedTcRecords.getLevelIndexes().get(cellIndex));
                    tableWidth = (short) plf;
                    tableWidthType = tcRecord.getFlags().getWidthType();
                    // Unlisted codes leave earlier values intact here and in the text direction
                    // switch below, where code 2 has no case.
                    switch (tcRecord.getFlags().getVerticalAlign()) {
                        case 0:
                            verticalAlign = new WvAlign(WvAlign.WverticalJustificationValue.Top);
                            break;
                        case 1:
                            verticalAlign = new WvAlign(WvAlign.WverticalJustificationValue.Center);
                            break;
                        case 2:
                            verticalAlign = new WvAlign(WvAlign.WverticalJustificationValue.Bottom);
                            break;
                        default:
                            break;
                    }
                    switch (tcRecord.getFlags().getTextDirection()) {
                        case 0:
                            textFlow = new WtextFlow(com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.WtextFlow.WtextDirectionValue.Lr_tb);
                            break;
                        case 1:
                            textFlow = new WtextFlow(com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.WtextFlow.WtextDirectionValue.Tb_rl);
                            break;
                        case 3:
                            textFlow = new WtextFlow(com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.WtextFlow.WtextDirectionValue.Bt_lr);
                            break;
                        case 4:
                            textFlow = new WtextFlow(com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.WtextFlow.WtextDirectionValue.Lr_tb_v);
                            break;
                        case 5:
                            textFlow = new WtextFlow(com.belvovio.metadata.internal.c.a.pd.internal.doc.ml.WtextFlow.WtextDirectionValue.Tb_rl_v);
                            break;
                        default:
                            break;
                    }

                    switch (tcRecord.getFlags().getHMerge()) {
                        case 1:
                            vMerge = WMergeType.Continue;
                            break;
                        case 3:
                            vMerge = WMergeType.Restart;
                            break;
                        default:
                            break;
                    }
                    // Fit text and no-wrap are always overwritten from the record, without the
                    // range check used by the other fit text operand.
                    fitText = new WonOfType(tcRecord.getFlags().getFitText());
                    noWrap = new WonOfType(tcRecord.getFlags().getNoWrap());
                    break;
            }
        }

        WwSpace.WtableWidthPropertyType type = WwSpace.WtableWidthPropertyType.Dxa;
        // Codes other than the five listed keep Dxa, as do 0x03 and 0x13.
        switch (tableWidthType) {
            case 0:
                type = WwSpace.WtableWidthPropertyType.Nil;
                break;

            case 0x01:
                type = WwSpace.WtableWidthPropertyType.Auto;
                break;

            case 0x02:
                type = WwSpace.WtableWidthPropertyType.Pct;
                break;

            case 0x03:
                type = WwSpace.WtableWidthPropertyType.Dxa;
                break;

            case 0x13:
                type = WwSpace.WtableWidthPropertyType.Dxa;
                break;
        }

        width = new WwSpace(type, tableWidth);

        // j counts the grid columns the cell covers and is never less than 1.
        int j = 1;

        // count the grid columns this cell's width covers
        if (gridIndex < grid.length && tableWidth > grid[gridIndex]) {
            // Example: grid 1000, 1500, 2000 with gridIndex 0 and width 2400 starts at sum 1000,
            // then column 1 makes j 2 and sum 2500, which reaches 2400 and stops, giving a span of
            // 2; a width of 1000 or less, or a gridIndex past the grid, keeps 1.
            int sum = grid[gridIndex];
            for (int i = gridIndex + 1; i < grid.length; i++) {
                j++;
                sum += grid[i];

                // A partly covered last column still counts; running out of columns first leaves j
                // covering the rest of the grid.
                if (sum >= tableWidth) {
                    break;
                }
            }
        }

        gridSpan = new WdecimalNumberType(j);

        // When countRefs returns 0 for the margins they are dropped, so getElements emits a null
        // tcMar and convertToXslFo adds no padding.
        if (XmlWordElement.countRefs(margins) == 0) {
            margins = null;
        }
    }

    /**
     * Copies the 4-byte entry at cell times 4 into a new Wshd, replacing any earlier shading.
     */
    private void loadShading(byte[] optionBytes, int cell) {
        byte[] shading = new byte[4];
        // Falls back to the first entry once cell times two reaches the operand length.
        if ((cell * 2) >= optionBytes.length) {
            cell = 0;
        }

        ManagedArray.copyChecked(ManagedArray.wrap(optionBytes), cell * shading.length, ManagedArray.wrap(shading), 0, shading.length);
        this.shading = new Wshd(shading);
    }

    /**
     * Gets the attributes.
     *
     * @return array of <see cref="!:XmlWordAttribute(string, object)" /> objects representing attributes.
     */
    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[0];
    }

    /**
     * Gets the elements.
     *
     * @return array of <see cref="!:XmlWordElement" /> objects representing elements.
     */
    public XmlWordElement[] getElements() {
        // All eleven elements are emitted in a fixed order, nulls included; the merge values are
        // not null unless a setter was given null.
        List<XmlWordElement> res = new ArrayList<XmlWordElement>();
        res.add(new XmlWordElement("tcW", width));
        res.add(new XmlWordElement("gridSpan", gridSpan));
        res.add(new XmlWordElement("hMerge", hMerge));
        res.add(new XmlWordElement("vMerge", vMerge));
        res.add(new XmlWordElement("tcBorders", borders));
        res.add(new XmlWordElement("shd", shading));
        res.add(new XmlWordElement("noWrap", noWrap));
        res.add(new XmlWordElement("tcMar", margins));
        res.add(new XmlWordElement("textDirection", textFlow));
        res.add(new XmlWordElement("tcFitText", fitText));
        res.add(new XmlWordElement("vAlign", verticalAlign));
        return res.toArray(new XmlWordElement[0]);
    }

    /**
     * Recursively walks right from nextCell, adding one to the count for each cell whose TcPr is
     * present and whose hMerge is not Restart; running off the row end writes the count as a span
     * attribute, while meeting a Restart cell, a cell without TcPr, or a row-mode call with a cell
     * returns without writing anything.
     */
    private void addSpanAttribute(XslFoProperties properties, int columnWidth, Wtc nextCell, boolean isCell, Wtbl tbl, Wtr tr, int i) {
        if (nextCell != null) {
            if (isCell && nextCell.getTcPr() != null && !nextCell.getTcPr().getHmerge().equals(WMergeType.Restart)) {
                int cellIndex = tr.getTcs().indexOf(nextCell);
                // Example: a cell followed by two non-Restart cells at the row end starts at count
                // 1, reaches 2, then 3, and the null past the end writes a span of 3.
                nextCell = cellIndex < tr.getTcs().size() - 1 ? (Wtc) tr.getTcs().get_Item(cellIndex + 1) : null;
                addSpanAttribute(properties,  columnWidth + 1, nextCell, true, tbl, tr, i);
            } else if (!isCell && nextCell.getTcPr() != null && !nextCell.getTcPr().getVmerge().equals(WMergeType.Restart)) {
            }
            return;
        }

        if (isCell) {
            properties.addAttribute(new XslFoAttribute("number-columns-spanned", IntFormatter.format(columnWidth)));
        } else {
            properties.addAttribute(new XslFoAttribute("number-rows-spanned", IntFormatter.format(columnWidth)));
        }
    }

    /**
     * Converts to XSL_FO.
     *
     * @param parent properties of XSL FO object to convert into
     * @param common The context of FO.
     * @param tbl    The table which the cell belongs to.
     * @param tr     The row which the cell belongs to.
     * @param tc     The cell to convert.
     */
    public void convertToXslFo(XslFoProperties parent, FoCommonContext common, Wtbl tbl, Wtr tr, Wtc tc) {
        // Alignment, borders, shading, column span and padding are written in this order, each
        // skipped when null; gridSpan is always set once accept has run.
        if (verticalAlign != null) {
            verticalAlign.convertToXslFo(parent, common);
        }

        if (borders != null) {
            borders.convertToXslFo(parent, common, tbl, tr, tc);
        }

        if (shading != null) {
            shading.convertToXslFo(parent);
        }

        if (gridSpan != null) {
            parent.addAttribute(new XslFoAttribute("number-columns-spanned", IntFormatter.format(gridSpan.getVal())));
        }

        if (margins != null) {
            margins.convertToXslFo(parent);
        }

        // For a merged cell the count starts at 1 with the cell to its right; tc is reassigned, so
        // the rest of the method sees that neighbour or null.
        if (!hMerge.equals(WMergeType.NullValue)) {
            int cellIndex = tr.getTcs().indexOf(tc);
            tc = cellIndex < tr.getTcs().size() - 1 ? (Wtc) tr.getTcs().get_Item(cellIndex + 1) : null;
            addSpanAttribute(parent, 1, tc, true, tbl, tr, 0);
        }

        if (!vMerge.equals(WMergeType.NullValue)) {
            tr.getTcs().indexOf(tr);
        }
    }

    /**
     * Merge types
     */
    public static final class WMergeType extends EnumBase<WMergeType> {
        /**
         * Cell is vertically merged
         */
        public static final int _Continue = 0x00;
		public static final WMergeType Continue = new WMergeType(_Continue);
        /**
         * Start of vertically merged cells
         */
        public static final int _Restart = 0x01;
		public static final WMergeType Restart = new WMergeType(_Restart);
        /**
         * This cell is not merged
         */
        public static final int _NullValue = 0x02;
		/**
		 * NullValue is the default for both merge fields and the value convertToXslFo compares
		 * against before any span work.
		 */
		public static final WMergeType NullValue = new WMergeType(_NullValue);

        static {
            // Static initializers run in textual order, so the three constants already exist when
            // the class is registered.
            registerValues(WMergeType.class);
        }

        /**
         * Initializes a new instance of the WMergeType class.
         */
        public WMergeType() {
        }

        /**
         * Initializes a new instance of the WMergeType class.
         *
         * @param value The value.
         */
        public WMergeType(int value) {
            super(value);
        }
    }

}
