/*
 * Holds one table cell as typed parameters and fills them from a stream of coded objects. The
 * constructor creates each parameter with a fixed group code. read starts at the cell's first
 * object and accepts code 171 only in that position. It then assigns each following object to the
 * parameter whose code matches, until it meets code 304, which it stores as the terminator.
 * Objects with unknown codes are passed over, and the method returns the object after the
 * terminator so the caller can continue from there. DwgTable.writeCell writes the parameters back
 * through the getters and ends with the same terminator.
 */
package com.belvovio.metadata.internal.imaging.internal.dwg.table;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/**
 * Every getter returns the live parameter and every setter replaces it. read calls readFrom on
 * whatever instances are held, so a parameter swapped in before read receives the parsed value. A
 * null one throws NullPointerException when its code appears.
 */
public class DwgTableCell {
    public final ShortParameter getBackgroundFill() {
        return backgroundFill;
    }

    public final void setBackgroundFill(ShortParameter value) {
        backgroundFill = value;
    }

    private ShortParameter backgroundFill;

    public final ShortParameter getContentColor() {
        return contentColor;
    }

    public final void setContentColor(ShortParameter value) {
        contentColor = value;
    }

    private ShortParameter contentColor;

    public final ShortParameter getBorderWidth() {
        return borderWidth;
    }

    public final void setBorderWidth(ShortParameter value) {
        borderWidth = value;
    }

    private ShortParameter borderWidth;

    public final ShortParameter getTopBorderVisible() {
        return topBorderVisible;
    }

    public final void setTopBorderVisible(ShortParameter value) {
        topBorderVisible = value;
    }

    private ShortParameter topBorderVisible;

    public final ShortParameter getRightBorderVisible() {
        return rightBorderVisible;
    }

    public final void setRightBorderVisible(ShortParameter value) {
        rightBorderVisible = value;
    }

    private ShortParameter rightBorderVisible;

    public final ShortParameter getBottomBorderVisible() {
        return bottomBorderVisible;
    }

    public final void setBottomBorderVisible(ShortParameter value) {
        bottomBorderVisible = value;
    }

    private ShortParameter bottomBorderVisible;

    public final ShortParameter getLeftBorderVisible() {
        return leftBorderVisible;
    }

    public final void setLeftBorderVisible(ShortParameter value) {
        leftBorderVisible = value;
    }

    private ShortParameter leftBorderVisible;

    public final ShortParameter getLeftBorderWeight() {
        return leftBorderWeight;
    }

    public final void setLeftBorderWeight(ShortParameter value) {
        leftBorderWeight = value;
    }

    private ShortParameter leftBorderWeight;

    public final ShortParameter getTopBorderWeight() {
        return topBorderWeight;
    }

    public final void setTopBorderWeight(ShortParameter value) {
        topBorderWeight = value;
    }

    private ShortParameter topBorderWeight;

    public final ShortParameter getRightBorderWeight() {
        return rightBorderWeight;
    }

    public final void setRightBorderWeight(ShortParameter value) {
        rightBorderWeight = value;
    }

    private ShortParameter rightBorderWeight;

    public final ShortParameter getBottomBorderWeight() {
        return bottomBorderWeight;
    }

    public final void setBottomBorderWeight(ShortParameter value) {
        bottomBorderWeight = value;
    }

    private ShortParameter bottomBorderWeight;

    public final ShortParameter getLeftBorderColor() {
        return leftBorderColor;
    }

    public final void setLeftBorderColor(ShortParameter value) {
        leftBorderColor = value;
    }

    private ShortParameter leftBorderColor;

    public final ShortParameter getTopBorderColor() {
        return topBorderColor;
    }

    public final void setTopBorderColor(ShortParameter value) {
        topBorderColor = value;
    }

    private ShortParameter topBorderColor;

    public final ShortParameter getRightBorderColor() {
        return rightBorderColor;
    }

    public final void setRightBorderColor(ShortParameter value) {
        rightBorderColor = value;
    }

    private ShortParameter rightBorderColor;

    public final ShortParameter getBottomBorderColor() {
        return bottomBorderColor;
    }

    public final void setBottomBorderColor(ShortParameter value) {
        bottomBorderColor = value;
    }

    private ShortParameter bottomBorderColor;
    /**
     * Filled by read from code 7; holds the value as a StringParameter.
     */
    public final StringParameter getTextStyleName() {
        return textStyleName;
    }

    public final void setTextStyleName(StringParameter value) {
        textStyleName = value;
    }

    private StringParameter textStyleName;
    public final StringParameter getFieldHandle() {
        return fieldHandle;
    }

    public final void setFieldHandle(StringParameter value) {
        fieldHandle = value;
    }

    private StringParameter fieldHandle;
    public final ShortParameter getFormatType() {
        return formatType;
    }

    public final void setFormatType(ShortParameter value) {
        formatType = value;
    }

    private ShortParameter formatType;
    public final StringParameter getBlockHandle() {
        return blockHandle;
    }

    public final void setBlockHandle(StringParameter value) {
        blockHandle = value;
    }

    private StringParameter blockHandle;
    /**
     * Filled by read from code 144.
     */
    public final StringParameter getTextHeight() {
        return textHeight;
    }

    public final void setTextHeight(StringParameter value) {
        textHeight = value;
    }

    private StringParameter textHeight;
    public final ShortParameter getAlignment() {
        return alignment;
    }

    public final void setAlignment(ShortParameter value) {
        alignment = value;
    }

    private ShortParameter alignment;
    public final ShortParameter getCellType() {
        return cellType;
    }

    public final void setCellType(ShortParameter value) {
        cellType = value;
    }

    private ShortParameter cellType;
    public final ShortParameter getCellFlags() {
        return cellFlags;
    }

    public final void setCellFlags(ShortParameter value) {
        cellFlags = value;
    }

    private ShortParameter cellFlags;
    public final ShortParameter getMergeFlags() {
        return mergeFlags;
    }

    public final void setMergeFlags(ShortParameter value) {
        mergeFlags = value;
    }

    private ShortParameter mergeFlags;
    public final ShortParameter getAutoFitFlags() {
        return autoFitFlags;
    }

    public final void setAutoFitFlags(ShortParameter value) {
        autoFitFlags = value;
    }

    private ShortParameter autoFitFlags;
    public final ShortParameter getBorderFlags() {
        return borderFlags;
    }

    public final void setBorderFlags(ShortParameter value) {
        borderFlags = value;
    }

    private ShortParameter borderFlags;
    public final ShortParameter getVirtualEdgeFlags() {
        return virtualEdgeFlags;
    }

    public final void setVirtualEdgeFlags(ShortParameter value) {
        virtualEdgeFlags = value;
    }

    private ShortParameter virtualEdgeFlags;
    public final IntegerParameter getContentCount() {
        return contentCount;
    }

    public final void setContentCount(IntegerParameter value) {
        contentCount = value;
    }

    private IntegerParameter contentCount;
    public final ShortParameter getExtendedFlags() {
        return extendedFlags;
    }

    public final void setExtendedFlags(ShortParameter value) {
        extendedFlags = value;
    }

    private ShortParameter extendedFlags;
    public final ShortParameter getValueFormat() {
        return valueFormat;
    }

    public final void setValueFormat(ShortParameter value) {
        valueFormat = value;
    }

    private ShortParameter valueFormat;
    public final StringParameter getTextStyleHandle() {
        return textStyleHandle;
    }

    public final void setTextStyleHandle(StringParameter value) {
        textStyleHandle = value;
    }

    private StringParameter textStyleHandle;
    public final DoubleParameter getCellValue() {
        return cellValue;
    }

    public final void setCellValue(DoubleParameter value) {
        cellValue = value;
    }

    private DoubleParameter cellValue;
    public final ShortParameter getSubtypeCount() {
        return subtypeCount;
    }

    public final void setSubtypeCount(ShortParameter value) {
        subtypeCount = value;
    }

    private ShortParameter subtypeCount;
    public final StringParameter getFieldName() {
        return fieldName;
    }

    public final void setFieldName(StringParameter value) {
        fieldName = value;
    }

    private StringParameter fieldName;
    public final ShortParameter getDataCount() {
        return dataCount;
    }

    public final void setDataCount(ShortParameter value) {
        dataCount = value;
    }

    private ShortParameter dataCount;
    public final ShortParameter getDataType() {
        return dataType;
    }

    public final void setDataType(ShortParameter value) {
        dataType = value;
    }

    private ShortParameter dataType;
    public final StringParameter getTextValue() {
        return textValue;
    }

    public final void setTextValue(StringParameter value) {
        textValue = value;
    }

    private StringParameter textValue;
    public final StringParameter getBlockName() {
        return blockName;
    }

    public final void setBlockName(StringParameter value) {
        blockName = value;
    }

    private StringParameter blockName;
    public final ShortParameter getPropertyCount() {
        return propertyCount;
    }

    public final void setPropertyCount(ShortParameter value) {
        propertyCount = value;
    }

    private ShortParameter propertyCount;
    public final StringParameter getFormatString() {
        return formatString;
    }

    public final void setFormatString(StringParameter value) {
        formatString = value;
    }

    private StringParameter formatString;
    public final StringParameter getFieldValue() {
        return fieldValue;
    }

    public final void setFieldValue(StringParameter value) {
        fieldValue = value;
    }

    private StringParameter fieldValue;
    public final StringParameter getCellTerminator() {
        return cellTerminator;
    }

    public final void setCellTerminator(StringParameter value) {
        cellTerminator = value;
    }

    private StringParameter cellTerminator;

    /**
     * Every parameter gets a non-null instance here, so read and writeCell can use any of them
     * without null checks unless a setter later stores null.
     */
    public DwgTableCell() {
        // Codes 171 to 176 and 178 form the flag group. In read, 171 is recognised only as the
        // first object of a cell.
        cellType = new ShortParameter(171);
        cellFlags = new ShortParameter(172);
        mergeFlags = new ShortParameter(173);
        autoFitFlags = new ShortParameter(174);
        borderFlags = new ShortParameter(175);
        virtualEdgeFlags = new ShortParameter(176);
        // Most cell values are ShortParameter or StringParameter. contentCount (91) is the only
        // IntegerParameter and cellValue (140) the only DoubleParameter.
        contentCount = new IntegerParameter(91);
        extendedFlags = new ShortParameter(178);

        valueFormat = new ShortParameter(145);
        textStyleHandle = new StringParameter(344);
        // textValue (1) and blockName (2) use the lowest codes. Each is matched by its own case in
        // read.
        textValue = new StringParameter(1);
        blockName = new StringParameter(2);
        blockHandle = new StringParameter(340);
        textHeight = new StringParameter(144);
        formatType = new ShortParameter(179);
        fieldHandle = new StringParameter(331);
        formatString = new StringParameter(300);
        textStyleName = new StringParameter(7);
        cellValue = new DoubleParameter(140);
        alignment = new ShortParameter(170);
        // The border codes are not contiguous. Visibility uses 65, 66, 68 and 279, weights 275 to
        // 283, and colors 285 to 289, each matched to its side separately in read.
        backgroundFill = new ShortParameter(64);
        contentColor = new ShortParameter(63);
        borderWidth = new ShortParameter(69);
        topBorderVisible = new ShortParameter(65);
        rightBorderVisible = new ShortParameter(66);
        bottomBorderVisible = new ShortParameter(68);
        leftBorderVisible = new ShortParameter(279);
        leftBorderWeight = new ShortParameter(275);
        topBorderWeight = new ShortParameter(276);
        rightBorderWeight = new ShortParameter(278);
        bottomBorderWeight = new ShortParameter(283);
        leftBorderColor = new ShortParameter(289);
        topBorderColor = new ShortParameter(285);
        rightBorderColor = new ShortParameter(286);
        bottomBorderColor = new ShortParameter(288);
        // DwgTable uses the same codes 90 to 94 for its row, column and count values. Inside read
        // they are always assigned to this cell, so the caller must call read only when positioned
        // at a cell's first object.
        subtypeCount = new ShortParameter(92);
        fieldName = new StringParameter(301);
        dataCount = new ShortParameter(93);
        dataType = new ShortParameter(90);
        propertyCount = new ShortParameter(94);
        fieldValue = new StringParameter(302);
        // Code 304 ends a cell in read, and writeCell writes this parameter last.
        cellTerminator = new StringParameter(304);
    }

    /**
     * Reads the cell's data from the specified reader.
     *
     * @param current The current object.
     * @param reader  The object reader.
     * @return The object following the cell terminator.
     */
    public final DwgObject read(DwgObject current, DwgReader reader) {
        // cell type
        {
            // Only the first object may set the cell type. If it has another code, cellType keeps
            // its constructor default and the same object goes into the loop below without
            // advancing.
            if (current.getCode() == 171) {
                cellType.readFrom(current);
                current = reader.readNext();
            }
        }
        // parse all codes of the cell up to the terminator code 304
        {
            // The loop ends only on code 304, and each pass advances one object whether or not it
            // matched. Example: objects 171, 1, 172, 500, 304, X leave cellType, textValue and
            // cellFlags set, skip 500, store 304 in cellTerminator and return X. If readNext
            // returns null, getCode throws.
            while (current.getCode() != 304) {
                // There is no default branch, so codes without a case, including 171 after the
                // first object, leave all parameters untouched. A code seen twice calls readFrom
                // on the same parameter again.
                switch (current.getCode()) {
                    case 2:
                        blockName.readFrom(current);
                        break;
                    case 1:
                        textValue.readFrom(current);
                        break;
                    // Code 91 goes to contentCount, an IntegerParameter, while 90, 92, 93 and 94
                    // go to ShortParameter fields.
                    case 91:
                        contentCount.readFrom(current);
                        break;
                    case 90:
                        dataType.readFrom(current);
                        break;
                    // Flag codes 172 to 178 share one group; 171 is absent because it was handled
                    // before the loop.
                    case 172:
                        cellFlags.readFrom(current);
                        break;
                    case 173:
                        mergeFlags.readFrom(current);
                        break;
                    case 174:
                        autoFitFlags.readFrom(current);
                        break;
                    case 175:
                        borderFlags.readFrom(current);
                        break;
                    case 176:
                        virtualEdgeFlags.readFrom(current);
                        break;

                    case 178:
                        extendedFlags.readFrom(current);
                        break;

                    // The format and value codes 145, 144, 140 and 300 may arrive in any order,
                    // since each maps to exactly one field.
                    case 145:
                        valueFormat.readFrom(current);
                        break;
                    case 144:
                        textHeight.readFrom(current);
                        break;
                    case 140:
                        cellValue.readFrom(current);
                        break;
                    case 300:
                        formatString.readFrom(current);
                        break;
                    // The handle codes 340, 331 and 344 and the style name (7) are all held as
                    // StringParameter values.
                    case 340:
                        blockHandle.readFrom(current);
                        break;
                    case 7:
                        textStyleName.readFrom(current);
                        break;
                    case 331:
                        fieldHandle.readFrom(current);
                        break;
                    case 344:
                        textStyleHandle.readFrom(current);
                        break;
                    case 170:
                        alignment.readFrom(current);
                        break;
                    // Each side has its own visibility, weight and color code, so sides are
                    // matched case by case and not by arithmetic on the code.
                    case 64:
                        backgroundFill.readFrom(current);
                        break;
                    case 63:
                        contentColor.readFrom(current);
                        break;
                    case 69:
                        borderWidth.readFrom(current);
                        break;
                    case 65:
                        topBorderVisible.readFrom(current);
                        break;
                    case 66:
                        rightBorderVisible.readFrom(current);
                        break;
                    case 68:
                        bottomBorderVisible.readFrom(current);
                        break;
                    // 279 is the left visibility code, far from the 65 to 68 used for the other
                    // sides.
                    case 279:
                        leftBorderVisible.readFrom(current);
                        break;
                    case 92:
                        // Codes 92, 93 and 94 fill the subtype, data and property counts of this
                        // cell only. No table-level count is touched.
                        subtypeCount.readFrom(current);
                        break;
                    case 301:
                        fieldName.readFrom(current);
                        break;
                    case 93:
                        dataCount.readFrom(current);
                        break;
                    case 94:
                        propertyCount.readFrom(current);
                        break;
                    case 302:
                        fieldValue.readFrom(current);
                        break;
                    // formatType (179) is read here but sits outside the 171 to 178 flag group.
                    case 179:
                        formatType.readFrom(current);
                        break;
                    // The weight codes run 275, 276, 278, 283 for left, top, right, bottom.
                    case 275:
                        leftBorderWeight.readFrom(current);
                        break;
                    case 276:
                        topBorderWeight.readFrom(current);
                        break;
                    case 278:
                        rightBorderWeight.readFrom(current);
                        break;
                    case 283:
                        bottomBorderWeight.readFrom(current);
                        break;
                    // The color codes assign left to 289, after top 285, right 286 and bottom 288.
                    case 285:
                        topBorderColor.readFrom(current);
                        break;
                    case 286:
                        rightBorderColor.readFrom(current);
                        break;
                    case 288:
                        bottomBorderColor.readFrom(current);
                        break;
                    case 289:
                        leftBorderColor.readFrom(current);
                        break;
                }
                // Advancing after every object, matched or not, keeps unknown codes from stalling
                // the loop.
                current = reader.readNext();
            }
            // The 304 object is stored and then consumed, so the returned object is the first one
            // after this cell. A caller reading several cells passes that return value into the
            // next read.
            cellTerminator.readFrom(current);
            current = reader.readNext();
            return current;
        }
    }
}
