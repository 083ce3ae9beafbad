package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tablestyle;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/**
 * Represents a cell style.
 */
public class CellStyle {
    // 7:	text style name
    private StringParameter _textStyleName;
    // 140:	text height
    private DoubleParameter _textHeight;
    // 170:	alignment
    private ShortParameter _alignment;
    // 62:	color
    private ShortParameter _textColor;
    // 63:	fill color
    private ShortParameter _backgroundColor;
    // 283:	fill color enabled
    private ShortParameter _fillFlags;
    // 90:	cell margin
    private IntegerParameter _cellMargin;
    // 91:	border lineweight
    private IntegerParameter _borderLineWeight;

    // 274, 275, 276, 277, 278, 279:	border type
    private ShortParameter _topBorderType;

    /**
     * Visibility codes are 284 to 289 and color codes are 64 to 69. They run in the same top,
     * left, right, bottom, horizontal, vertical order as the border type codes 274 to 279.
     */
    private ShortParameter _topBorderVisibility;

    /**
     * Read with code 64, in the slot where the other borders carry their border color.
     */
    private ShortParameter _headerFillColor;

    private ShortParameter _leftBorderType;

    private ShortParameter _leftBorderVisibility;

    private ShortParameter _leftBorderColor;

    private ShortParameter _rightBorderType;

    private ShortParameter _rightBorderVisibility;

    private ShortParameter _rightBorderColor;

    private ShortParameter _bottomBorderType;

    private ShortParameter _bottomBorderVisibility;

    private ShortParameter _bottomBorderColor;

    private ShortParameter _horizontalBorderType;

    private ShortParameter _horizontalBorderVisibility;

    private ShortParameter _horizontalBorderColor;

    private ShortParameter _verticalBorderType;

    private ShortParameter _verticalBorderVisibility;

    private ShortParameter _verticalBorderColor;
    private StringParameter _description;

    /**
     * Initializes a new instance of the {@link CellStyle} class.
     */
    public CellStyle() {
        // Each parameter gets its own group code here, and readFrom matches against these same
        // numbers. Changing a code in one place without the other leaves that field unread.
        this._textStyleName = new StringParameter(7);
        this._textHeight = new DoubleParameter(140);
        this._alignment = new ShortParameter(170);
        this._textColor = new ShortParameter(62);
        this._backgroundColor = new ShortParameter(63);
        this._fillFlags = new ShortParameter(283);
        this._cellMargin = new IntegerParameter(90);
        this._borderLineWeight = new IntegerParameter(91);
        this._description = new StringParameter(1);
        this._topBorderType = new ShortParameter(274);
        this._topBorderVisibility = new ShortParameter(284);
        this._headerFillColor = new ShortParameter(64);
        this._leftBorderType = new ShortParameter(275);
        this._leftBorderVisibility = new ShortParameter(285);
        this._leftBorderColor = new ShortParameter(65);
        this._rightBorderType = new ShortParameter(276);
        this._rightBorderVisibility = new ShortParameter(286);
        this._rightBorderColor = new ShortParameter(66);
        this._bottomBorderType = new ShortParameter(277);
        this._bottomBorderVisibility = new ShortParameter(287);
        this._bottomBorderColor = new ShortParameter(67);
        this._horizontalBorderType = new ShortParameter(278);
        this._horizontalBorderVisibility = new ShortParameter(288);
        this._horizontalBorderColor = new ShortParameter(68);
        this._verticalBorderType = new ShortParameter(279);
        this._verticalBorderVisibility = new ShortParameter(289);
        this._verticalBorderColor = new ShortParameter(69);
    }

    /**
     * Gets the description.
     *
     * @return Description.
     */
    public final StringParameter getDescription() {
        return this._description;
    }

    /**
     * Sets the Description.
     *
     * @param value Description to set.
     */
    public final void setDescription(StringParameter value) {
        this._description = value;
    }

    /**
     * Gets the text style name.
     *
     * @return Text style name.
     */
    public final StringParameter getTextStyleName() {
        return this._textStyleName;
    }

    /**
     * Sets the text style name.
     *
     * @param value Text style name to set.
     */
    public final void setTextStyleName(StringParameter value) {
        this._textStyleName = value;
    }

    /**
     * Gets the text height.
     *
     * @return Text height.
     */
    public final DoubleParameter getTextHeight() {
        return this._textHeight;
    }

    /**
     * Sets the text height.
     *
     * @param value Text height to set.
     */
    public final void setTextHeight(DoubleParameter value) {
        this._textHeight = value;
    }

    /**
     * Gets the alignment.
     *
     * @return Alignment.
     */
    public final ShortParameter getAlignment() {
        return this._alignment;
    }

    /**
     * Sets the alignment.
     *
     * @param value Alignment to set.
     */
    public final void setAlignment(ShortParameter value) {
        this._alignment = value;
    }

    /**
     * Gets the color.
     *
     * @return Color.
     */
    public final ShortParameter getTextColor() {
        return this._textColor;
    }

    /**
     * Sets the color.
     *
     * @param value Color to set.
     */
    public final void setTextColor(ShortParameter value) {
        this._textColor = value;
    }

    /**
     * Gets the fill color.
     *
     * @return Fill Color.
     */
    public final ShortParameter getBackgroundColor() {
        return this._backgroundColor;
    }

    /**
     * Sets the fill color.
     *
     * @param value Fill Color to set.
     */
    public final void setBackgroundColor(ShortParameter value) {
        this._backgroundColor = value;
    }

    /**
     * Gets the fill color enabled.
     *
     * @return Fill Color enabled.
     */
    public final ShortParameter getFillFlags() {
        return this._fillFlags;
    }

    /**
     * Sets the fill color enabled.
     *
     * @param value Fill Color enabled to set.
     */
    public final void setFillFlags(ShortParameter value) {
        this._fillFlags = value;
    }

    /**
     * Gets the cell margin.
     *
     * @return CellMargin.
     */
    public final IntegerParameter getCellMargin() {
        return this._cellMargin;
    }

    /**
     * Sets the CellMargin.
     *
     * @param value CellMargin to set.
     */
    public final void setCellMargin(IntegerParameter value) {
        this._cellMargin = value;
    }

    /**
     * Gets the border lineweight.
     *
     * @return Border Lineweight.
     */
    public final IntegerParameter getBorderLineWeight() {
        return this._borderLineWeight;
    }

    /**
     * Sets the border lineweight.
     *
     * @param value Border Lineweight to set.
     */
    public final void setBorderLineWeight(IntegerParameter value) {
        this._borderLineWeight = value;
    }

    /**
     * Gets the top border type.
     *
     * @return Top border type.
     */
    public final ShortParameter getTopBorderType() {
        return this._topBorderType;
    }

    /**
     * Sets the top border type.
     *
     * @param value Top border type to set.
     */
    public final void setTopBorderType(ShortParameter value) {
        this._topBorderType = value;
    }

    /**
     * Gets the top border visibility.
     *
     * @return Top border visibility.
     */
    public final ShortParameter getTopBorderVisibility() {
        return this._topBorderVisibility;
    }

    /**
     * Sets the top border visibility.
     *
     * @param value Top border visibility to set.
     */
    public final void setTopBorderVisibility(ShortParameter value) {
        this._topBorderVisibility = value;
    }

    /**
     * Gets the header fill color.
     *
     * @return Header fill color.
     */
    public final ShortParameter getHeaderFillColor() {
        return this._headerFillColor;
    }

    /**
     * Sets the header fill color.
     *
     * @param value Header fill color to set.
     */
    public final void setHeaderFillColor(ShortParameter value) {
        this._headerFillColor = value;
    }

    /**
     * Gets the left border type.
     *
     * @return Left border type.
     */
    public final ShortParameter getLeftBorderType() {
        return this._leftBorderType;
    }

    /**
     * Sets the left border type.
     *
     * @param value Left border type to set.
     */
    public final void setLeftBorderType(ShortParameter value) {
        this._leftBorderType = value;
    }

    /**
     * Gets the left border visibility.
     *
     * @return Left border visibility.
     */
    public final ShortParameter getLeftBorderVisibility() {
        return this._leftBorderVisibility;
    }

    /**
     * Sets the left border visibility.
     *
     * @param value Left border visibility to set.
     */
    public final void setLeftBorderVisibility(ShortParameter value) {
        this._leftBorderVisibility = value;
    }

    /**
     * Gets the left border color.
     *
     * @return Left border color.
     */
    public final ShortParameter getLeftBorderColor() {
        return this._leftBorderColor;
    }

    /**
     * Sets the left border color.
     *
     * @param value Left border color to set.
     */
    public final void setLeftBorderColor(ShortParameter value) {
        this._leftBorderColor = value;
    }

    /**
     * Gets the right border type.
     *
     * @return Right border type.
     */
    public final ShortParameter getRightBorderType() {
        return this._rightBorderType;
    }

    /**
     * Sets the right border type.
     *
     * @param value Right border type to set.
     */
    public final void setRightBorderType(ShortParameter value) {
        this._rightBorderType = value;
    }

    /**
     * Gets the right border visibility.
     *
     * @return Right border visibility.
     */
    public final ShortParameter getRightBorderVisibility() {
        return this._rightBorderVisibility;
    }

    /**
     * Sets the right border visibility.
     *
     * @param value Right border visibility to set.
     */
    public final void setRightBorderVisibility(ShortParameter value) {
        this._rightBorderVisibility = value;
    }

    /**
     * Gets the right border color.
     *
     * @return Right border color.
     */
    public final ShortParameter getRightBorderColor() {
        return this._rightBorderColor;
    }

    /**
     * Sets the right border color.
     *
     * @param value Right border color to set.
     */
    public final void setRightBorderColor(ShortParameter value) {
        this._rightBorderColor = value;
    }

    /**
     * Gets the bottom border type.
     *
     * @return Bottom border type.
     */
    public final ShortParameter getBottomBorderType() {
        return this._bottomBorderType;
    }

    /**
     * Sets the bottom border type.
     *
     * @param value Bottom border type to set.
     */
    public final void setBottomBorderType(ShortParameter value) {
        this._bottomBorderType = value;
    }

    /**
     * Gets the bottom border visibility.
     *
     * @return Bottom border visibility.
     */
    public final ShortParameter getBottomBorderVisibility() {
        return this._bottomBorderVisibility;
    }

    /**
     * Sets the bottom border visibility.
     *
     * @param value Bottom border visibility to set.
     */
    public final void setBottomBorderVisibility(ShortParameter value) {
        this._bottomBorderVisibility = value;
    }

    /**
     * Gets the bottom border color.
     *
     * @return Bottom border color.
     */
    public final ShortParameter getBottomBorderColor() {
        return this._bottomBorderColor;
    }

    /**
     * Sets the bottom border color.
     *
     * @param value Bottom border color to set.
     */
    public final void setBottomBorderColor(ShortParameter value) {
        this._bottomBorderColor = value;
    }

    /**
     * Gets the horizontal border type.
     *
     * @return Horizontal border type.
     */
    public final ShortParameter getHorizontalBorderType() {
        return this._horizontalBorderType;
    }

    /**
     * Sets the horizontal border type.
     *
     * @param value Horizontal border type to set.
     */
    public final void setHorizontalBorderType(ShortParameter value) {
        this._horizontalBorderType = value;
    }

    /**
     * Gets the horizontal border visibility.
     *
     * @return Horizontal border visibility.
     */
    public final ShortParameter getHorizontalBorderVisibility() {
        return this._horizontalBorderVisibility;
    }

    /**
     * Sets the horizontal border visibility.
     *
     * @param value Horizontal border visibility to set.
     */
    public final void setHorizontalBorderVisibility(ShortParameter value) {
        this._horizontalBorderVisibility = value;
    }

    /**
     * Gets the horizontal border color.
     *
     * @return Horizontal border color.
     */
    public final ShortParameter getHorizontalBorderColor() {
        return this._horizontalBorderColor;
    }

    /**
     * Sets the horizontal border color.
     *
     * @param value Horizontal border color to set.
     */
    public final void setHorizontalBorderColor(ShortParameter value) {
        this._horizontalBorderColor = value;
    }

    /**
     * Gets the vertical border type.
     *
     * @return Vertical border type.
     */
    public final ShortParameter getVerticalBorderType() {
        return this._verticalBorderType;
    }

    /**
     * Sets the vertical border type.
     *
     * @param value Vertical border type to set.
     */
    public final void setVerticalBorderType(ShortParameter value) {
        this._verticalBorderType = value;
    }

    /**
     * Gets the vertical border visibility.
     *
     * @return Vertical border visibility.
     */
    public final ShortParameter getVerticalBorderVisibility() {
        return this._verticalBorderVisibility;
    }

    /**
     * Sets the vertical border visibility.
     *
     * @param value Vertical border visibility to set.
     */
    public final void setVerticalBorderVisibility(ShortParameter value) {
        this._verticalBorderVisibility = value;
    }

    /**
     * Gets the vertical border color.
     *
     * @return Vertical border color.
     */
    public final ShortParameter getVerticalBorderColor() {
        return this._verticalBorderColor;
    }

    /**
     * Sets the vertical border color.
     *
     * @param value Vertical border color to set.
     */
    public final void setVerticalBorderColor(ShortParameter value) {
        this._verticalBorderColor = value;
    }

    /**
     * Reads this instance from reader.
     *
     * @param obj    Dwg Object.
     * @param reader Dwg Reader.
     * @return The first object not consumed by this cell style.
     */
    public final DwgObject readFrom(DwgObject obj, DwgReader reader) {
        // Reads an optional, fixed-order run of group codes: each step consumes the current object
        // only if its code matches, then advances the reader. A code that appears out of this
        // order is not consumed here and is returned unread. For example, a stream 7, 62, 140
        // reads the text style name and the color, then returns the 140 object because the 140
        // check has already passed.
        if (obj.getCode() == 7) {
            this._textStyleName.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 140) {
            this._textHeight.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 170) {
            this._alignment.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 62) {
            this._textColor.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 63) {
            this._backgroundColor.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 283) {
            this._fillFlags.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 90) {
            this._cellMargin.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 91) {
            this._borderLineWeight.readFrom(obj);
            obj = reader.readNext();
        }

        // Code 1 (description) is checked after the fill, margin and lineweight codes and before
        // the border codes, matching the order of the constructor's field setup rather than the
        // field declarations.
        if (obj.getCode() == 1) {
            this._description.readFrom(obj);
            obj = reader.readNext();
        }

        // Each border is read as type, visibility, then color, with top using 64 where the others
        // use 65 to 69. A border whose codes arrive in another order keeps its default values for
        // the skipped codes.
        if (obj.getCode() == 274) {
            this._topBorderType.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 284) {
            this._topBorderVisibility.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 64) {
            this._headerFillColor.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 275) {
            this._leftBorderType.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 285) {
            this._leftBorderVisibility.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 65) {
            this._leftBorderColor.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 276) {
            this._rightBorderType.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 286) {
            this._rightBorderVisibility.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 66) {
            this._rightBorderColor.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 277) {
            this._bottomBorderType.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 287) {
            this._bottomBorderVisibility.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 67) {
            this._bottomBorderColor.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 278) {
            this._horizontalBorderType.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 288) {
            this._horizontalBorderVisibility.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 68) {
            this._horizontalBorderColor.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 279) {
            this._verticalBorderType.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 289) {
            this._verticalBorderVisibility.readFrom(obj);
            obj = reader.readNext();
        }

        if (obj.getCode() == 69) {
            this._verticalBorderColor.readFrom(obj);
            obj = reader.readNext();
        }

        // The returned object has already been read from the reader but not consumed, so the
        // caller must handle it next rather than calling readNext again, or that object is lost.
        return obj;
    }
}
