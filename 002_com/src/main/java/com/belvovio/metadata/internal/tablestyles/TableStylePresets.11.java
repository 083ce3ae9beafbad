/*
 * Builds four related table style presets. Each method constructs a TableStyle with a fixed GUID
 * and display name, writes literal values into its parts one setter at a time, then appends the
 * style to the passed StyleCollection and returns it. The parts written are the whole table, cell
 * borders, bands, header, last row, first and last columns, outer and bottom borders. The methods
 * share no state: the collection argument is the only outside object each one touches, handed
 * first to the TableStyle constructor and then to add. The three accent methods repeat the base
 * method's settings, with two exceptions: they also write the whole-table fill color, and they put
 * an accent-specific theme index instead of 13 on three separators. Because every value is a
 * literal, changing the look means editing the matching line in each method that should change.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.Guid;

// Builders for the Medium Style 3 table style presets: each one fills a new table style
// with its format, borders and stripes and adds it to the style collection.
class TableStylePresets {

    /**
     * Builds the base preset of the family and returns the same object it adds. The body is a
     * fixed run of setters with literal values, so the result depends only on which collection it
     * goes into.
     */
    private static TableStyle createMediumStyle3(StyleCollection styleCollection) {
        // The GUID and name are literals, so every call yields a style with this same identifier,
        // and calling twice passes add two distinct objects sharing one GUID. The collection is
        // given to the constructor here, before any setting is written, but is added to only at
        // the end.
        TableStyle style = new TableStyle(styleCollection, new Guid("8EC20E35-A176-4012-BC5E-935CFFF8708E"), "Medium Style 3");
        // _wholeTable holds the whole-table part so its settings need one getter call. Fill type
        // is set to 2, but unlike the three accent methods no fill color channels are written. The
        // fill color therefore keeps whatever value the new format already has.
        TableStyleFormat _wholeTable = style.getWholeTable();
        _wholeTable.setFillType((byte) 2);
		_wholeTable.setFontType((byte) 1);
		_wholeTable.getFontColor().setThemeIndex(13);
		// Cell borders fall into two groups. Left, right, inside horizontal and inside vertical
		// are only enabled and given line style 0, with no color, width or dash. Top and bottom
		// get line style 1, theme color 13, width 2.0 and dash style 0.
		TableStyleBorders _borders = style.getBorders();
		_borders.getLeft().setEnabled((byte) 1);
		_borders.getLeft().getLineFormat().getLine().setLineStyle((byte) 0);
		_borders.getRight().setEnabled((byte) 1);
		_borders.getRight().getLineFormat().getLine().setLineStyle((byte) 0);
		_borders.getTop().setEnabled((byte) 1);
		_borders.getTop().getLineFormat().getLine().setLineStyle((byte) 1);
		_borders.getTop().getLineFormat().getLine().getColor().setThemeIndex(13);
		_borders.getTop().getLineFormat().setWidth(2.0);
		_borders.getTop().getLineFormat().setDashStyle((byte) 0);
		_borders.getBottom().setEnabled((byte) 1);
		_borders.getBottom().getLineFormat().getLine().setLineStyle((byte) 1);
		_borders.getBottom().getLineFormat().getLine().getColor().setThemeIndex(13);
		_borders.getBottom().getLineFormat().setWidth(2.0);
		_borders.getBottom().getLineFormat().setDashStyle((byte) 0);
		_borders.getInsideHorizontal().setEnabled((byte) 1);
		_borders.getInsideHorizontal().getLineFormat().getLine().setLineStyle((byte) 0);
		_borders.getInsideVertical().setEnabled((byte) 1);
		_borders.getInsideVertical().getLineFormat().getLine().setLineStyle((byte) 0);
		// The border set's own separator is made visible with line style 1 and theme color 14. The
		// outer-border separator further down uses the same pairing.
		_borders.getSeparator().setVisibility((byte) 1);
		_borders.getSeparator().getStroke().setLineStyle((byte) 1);
		_borders.getSeparator().getStroke().getColor().setThemeIndex(14);
		// Both first-band separators use theme color 13 and set gradient stop 0 to 0.2f. These two
		// are the only gradient stops the method touches, so a change to band tint has to be made
		// on both the horizontal and the vertical line.
		style.getBand1Horizontal().getSeparator().setVisibility((byte) 1);
		style.getBand1Horizontal().getSeparator().getStroke().setLineStyle((byte) 1);
		style.getBand1Horizontal().getSeparator().getStroke().getColor().setThemeIndex(13);
		style.getBand1Horizontal().getSeparator().getStroke().getColor().getGradientStops().setStop(0, 0.2f);
		style.getBand1Vertical().getSeparator().setVisibility((byte) 1);
		style.getBand1Vertical().getSeparator().getStroke().setLineStyle((byte) 1);
		style.getBand1Vertical().getSeparator().getStroke().getColor().setThemeIndex(13);
		style.getBand1Vertical().getSeparator().getStroke().getColor().getGradientStops().setStop(0, 0.2f);
		// Header row, last row and secondary format share one recipe: fill type 2 with red, green
		// and blue all 0.0f, font type 1, font theme 14 and apply-style flag 1. The second bands
		// use the same recipe except that their font theme is 13.
		style.getHeaderRow().setFillType((byte) 2);
		style.getHeaderRow().getFillColor().setRed(0.0f);
		style.getHeaderRow().getFillColor().setGreen(0.0f);
		style.getHeaderRow().getFillColor().setBlue(0.0f);
		style.getHeaderRow().setFontType((byte) 1);
		style.getHeaderRow().getFontColor().setThemeIndex(14);
		style.getHeaderRow().setApplyStyle((byte) 1);
		// First-column and last-column separators use theme 13 in this base style. In the accent
		// methods this is one of the values that changes, to 4, 5 or 6.
		style.getFirstColumn().getSeparator().setVisibility((byte) 1);
		style.getFirstColumn().getSeparator().getStroke().setLineStyle((byte) 1);
		style.getFirstColumn().getSeparator().getStroke().getColor().setThemeIndex(13);
		style.getLastRow().setFillType((byte) 2);
		style.getLastRow().getFillColor().setRed(0.0f);
		style.getLastRow().getFillColor().setGreen(0.0f);
		style.getLastRow().getFillColor().setBlue(0.0f);
		style.getLastRow().setFontType((byte) 1);
		style.getLastRow().getFontColor().setThemeIndex(14);
		style.getLastRow().setApplyStyle((byte) 1);
		style.getLastColumn().getSeparator().setVisibility((byte) 1);
		style.getLastColumn().getSeparator().getStroke().setLineStyle((byte) 1);
		style.getLastColumn().getSeparator().getStroke().getColor().setThemeIndex(13);
		// The first row stripe gets only its apply-style flag; no fill, font or separator is
		// written for it.
		style.getFirstRowStripe().setApplyStyle((byte) 1);
		// Only the top outer border is configured. Its width of 4.0 is twice the 2.0 used on the
		// cell top and bottom borders, and its dash style is 1 where every other border in the
		// method uses 0.
		style.getOuterBorders().getTop().setEnabled((byte) 1);
		style.getOuterBorders().getTop().getLineFormat().getLine().setLineStyle((byte) 1);
		style.getOuterBorders().getTop().getLineFormat().getLine().getColor().setThemeIndex(13);
		style.getOuterBorders().getTop().getLineFormat().setWidth(4.0);
		style.getOuterBorders().getTop().getLineFormat().setDashStyle((byte) 1);
		style.getOuterBorders().getSeparator().setVisibility((byte) 1);
		style.getOuterBorders().getSeparator().getStroke().setLineStyle((byte) 1);
		style.getOuterBorders().getSeparator().getStroke().getColor().setThemeIndex(14);
		// Band 2 horizontal and vertical are set identically, so a change meant for striped rows
		// should normally be mirrored on columns.
		style.getBand2Horizontal().setFillType((byte) 2);
		style.getBand2Horizontal().getFillColor().setRed(0.0f);
		style.getBand2Horizontal().getFillColor().setGreen(0.0f);
		style.getBand2Horizontal().getFillColor().setBlue(0.0f);
		style.getBand2Horizontal().setFontType((byte) 1);
		style.getBand2Horizontal().getFontColor().setThemeIndex(13);
		style.getBand2Horizontal().setApplyStyle((byte) 1);
		style.getBand2Vertical().setFillType((byte) 2);
		style.getBand2Vertical().getFillColor().setRed(0.0f);
		style.getBand2Vertical().getFillColor().setGreen(0.0f);
		style.getBand2Vertical().getFillColor().setBlue(0.0f);
		style.getBand2Vertical().setFontType((byte) 1);
		style.getBand2Vertical().getFontColor().setThemeIndex(13);
		style.getBand2Vertical().setApplyStyle((byte) 1);
		style.getSecondaryFormat().setFillType((byte) 2);
		style.getSecondaryFormat().getFillColor().setRed(0.0f);
		style.getSecondaryFormat().getFillColor().setGreen(0.0f);
		style.getSecondaryFormat().getFillColor().setBlue(0.0f);
		style.getSecondaryFormat().setFontType((byte) 1);
		style.getSecondaryFormat().getFontColor().setThemeIndex(14);
		style.getSecondaryFormat().setApplyStyle((byte) 1);
		// The bottom-border part mirrors the cell bottom border: line style 1, theme 13, width 2.0
		// and dash 0. In this base style its separator also uses theme 13.
		style.getBottomBorders().getBottom().setEnabled((byte) 1);
		style.getBottomBorders().getBottom().getLineFormat().getLine().setLineStyle((byte) 1);
		style.getBottomBorders().getBottom().getLineFormat().getLine().getColor().setThemeIndex(13);
		style.getBottomBorders().getBottom().getLineFormat().setWidth(2.0);
		style.getBottomBorders().getBottom().getLineFormat().setDashStyle((byte) 0);
		style.getBottomBorders().getSeparator().setVisibility((byte) 1);
		style.getBottomBorders().getSeparator().getStroke().setLineStyle((byte) 1);
		style.getBottomBorders().getSeparator().getStroke().getColor().setThemeIndex(13);
		// The style is added only after every setting is written, so if any setter throws, nothing
		// is added. The collection is not checked for null; if the constructor accepts a null
		// collection, this call throws NullPointerException.
		styleCollection.add(style);
		return style;
    }

	/**
	 * Builds the first accent preset. It differs from the base preset in two ways only: the
	 * whole-table fill color is set explicitly, and the first-column, last-column and
	 * bottom-border separators use theme index 4 instead of 13.
	 */
	private static TableStyle createMediumStyle3Accent1(StyleCollection styleCollection) {
        // Each of the four methods passes a different GUID literal and name, so the presets differ
        // in identifier as well as in their settings.
        TableStyle style = new TableStyle(styleCollection, new Guid("6E25E649-3F16-4E02-A733-19D2CDBF48F0"), "Medium Style 3 - Accent 1");
        TableStyleFormat _wholeTable = style.getWholeTable();
        // The whole-table fill, type 2, is here given red, green and blue all 0.0f. That is the
        // same triple the header, last row, second bands and secondary format use.
        _wholeTable.setFillType((byte) 2);
		_wholeTable.getFillColor().setRed(0.0f);
		_wholeTable.getFillColor().setGreen(0.0f);
		_wholeTable.getFillColor().setBlue(0.0f);
		_wholeTable.setFontType((byte) 1);
		_wholeTable.getFontColor().setThemeIndex(13);
		// The cell border and border-separator settings below match the base preset value for
		// value. An edit to one border should be repeated across all four methods if the family is
		// to stay uniform.
		TableStyleBorders _borders = style.getBorders();
		_borders.getLeft().setEnabled((byte) 1);
		_borders.getLeft().getLineFormat().getLine().setLineStyle((byte) 0);
		_borders.getRight().setEnabled((byte) 1);
		_borders.getRight().getLineFormat().getLine().setLineStyle((byte) 0);
		_borders.getTop().setEnabled((byte) 1);
		_borders.getTop().getLineFormat().getLine().setLineStyle((byte) 1);
		_borders.getTop().getLineFormat().getLine().getColor().setThemeIndex(13);
		_borders.getTop().getLineFormat().setWidth(2.0);
		_borders.getTop().getLineFormat().setDashStyle((byte) 0);
		_borders.getBottom().setEnabled((byte) 1);
		_borders.getBottom().getLineFormat().getLine().setLineStyle((byte) 1);
		_borders.getBottom().getLineFormat().getLine().getColor().setThemeIndex(13);
		_borders.getBottom().getLineFormat().setWidth(2.0);
		_borders.getBottom().getLineFormat().setDashStyle((byte) 0);
		_borders.getInsideHorizontal().setEnabled((byte) 1);
		_borders.getInsideHorizontal().getLineFormat().getLine().setLineStyle((byte) 0);
		_borders.getInsideVertical().setEnabled((byte) 1);
		_borders.getInsideVertical().getLineFormat().getLine().setLineStyle((byte) 0);
		_borders.getSeparator().setVisibility((byte) 1);
		_borders.getSeparator().getStroke().setLineStyle((byte) 1);
		_borders.getSeparator().getStroke().getColor().setThemeIndex(14);
		// The first-band separators keep theme 13 and gradient stop 0 at 0.2f in this accent, the
		// same as in the base style.
		style.getBand1Horizontal().getSeparator().setVisibility((byte) 1);
		style.getBand1Horizontal().getSeparator().getStroke().setLineStyle((byte) 1);
		style.getBand1Horizontal().getSeparator().getStroke().getColor().setThemeIndex(13);
		style.getBand1Horizontal().getSeparator().getStroke().getColor().getGradientStops().setStop(0, 0.2f);
		style.getBand1Vertical().getSeparator().setVisibility((byte) 1);
		style.getBand1Vertical().getSeparator().getStroke().setLineStyle((byte) 1);
		style.getBand1Vertical().getSeparator().getStroke().getColor().setThemeIndex(13);
		style.getBand1Vertical().getSeparator().getStroke().getColor().getGradientStops().setStop(0, 0.2f);
		style.getHeaderRow().setFillType((byte) 2);
		style.getHeaderRow().getFillColor().setRed(0.0f);
		style.getHeaderRow().getFillColor().setGreen(0.0f);
		style.getHeaderRow().getFillColor().setBlue(0.0f);
		style.getHeaderRow().setFontType((byte) 1);
		style.getHeaderRow().getFontColor().setThemeIndex(14);
		style.getHeaderRow().setApplyStyle((byte) 1);
		style.getFirstColumn().getSeparator().setVisibility((byte) 1);
		style.getFirstColumn().getSeparator().getStroke().setLineStyle((byte) 1);
		// Accent index 4 replaces the base's 13. With Accent 2 using 5 and Accent 3 using 6, the
		// index equals the accent number plus 3. The same value is repeated on the last-column
		// separator and the bottom-border separator.
		style.getFirstColumn().getSeparator().getStroke().getColor().setThemeIndex(4);
		style.getLastRow().setFillType((byte) 2);
		style.getLastRow().getFillColor().setRed(0.0f);
		style.getLastRow().getFillColor().setGreen(0.0f);
		style.getLastRow().getFillColor().setBlue(0.0f);
		style.getLastRow().setFontType((byte) 1);
		style.getLastRow().getFontColor().setThemeIndex(14);
		style.getLastRow().setApplyStyle((byte) 1);
		style.getLastColumn().getSeparator().setVisibility((byte) 1);
		style.getLastColumn().getSeparator().getStroke().setLineStyle((byte) 1);
		style.getLastColumn().getSeparator().getStroke().getColor().setThemeIndex(4);
		style.getFirstRowStripe().setApplyStyle((byte) 1);
		style.getOuterBorders().getTop().setEnabled((byte) 1);
		style.getOuterBorders().getTop().getLineFormat().getLine().setLineStyle((byte) 1);
		// The top outer border stays at theme 13, width 4.0 and dash style 1 in every accent; only
		// separators pick up the accent index.
		style.getOuterBorders().getTop().getLineFormat().getLine().getColor().setThemeIndex(13);
		style.getOuterBorders().getTop().getLineFormat().setWidth(4.0);
		style.getOuterBorders().getTop().getLineFormat().setDashStyle((byte) 1);
		style.getOuterBorders().getSeparator().setVisibility((byte) 1);
		style.getOuterBorders().getSeparator().getStroke().setLineStyle((byte) 1);
		style.getOuterBorders().getSeparator().getStroke().getColor().setThemeIndex(14);
		style.getBand2Horizontal().setFillType((byte) 2);
		style.getBand2Horizontal().getFillColor().setRed(0.0f);
		style.getBand2Horizontal().getFillColor().setGreen(0.0f);
		style.getBand2Horizontal().getFillColor().setBlue(0.0f);
		style.getBand2Horizontal().setFontType((byte) 1);
		style.getBand2Horizontal().getFontColor().setThemeIndex(13);
		style.getBand2Horizontal().setApplyStyle((byte) 1);
		style.getBand2Vertical().setFillType((byte) 2);
		style.getBand2Vertical().getFillColor().setRed(0.0f);
		style.getBand2Vertical().getFillColor().setGreen(0.0f);
		style.getBand2Vertical().getFillColor().setBlue(0.0f);
		style.getBand2Vertical().setFontType((byte) 1);
		style.getBand2Vertical().getFontColor().setThemeIndex(13);
		style.getBand2Vertical().setApplyStyle((byte) 1);
		style.getSecondaryFormat().setFillType((byte) 2);
		style.getSecondaryFormat().getFillColor().setRed(0.0f);
		style.getSecondaryFormat().getFillColor().setGreen(0.0f);
		style.getSecondaryFormat().getFillColor().setBlue(0.0f);
		style.getSecondaryFormat().setFontType((byte) 1);
		style.getSecondaryFormat().getFontColor().setThemeIndex(14);
		style.getSecondaryFormat().setApplyStyle((byte) 1);
		style.getBottomBorders().getBottom().setEnabled((byte) 1);
		style.getBottomBorders().getBottom().getLineFormat().getLine().setLineStyle((byte) 1);
		// The bottom border line itself stays at theme 13, while its separator two lines below
		// takes the accent index 4.
		style.getBottomBorders().getBottom().getLineFormat().getLine().getColor().setThemeIndex(13);
		style.getBottomBorders().getBottom().getLineFormat().setWidth(2.0);
		style.getBottomBorders().getBottom().getLineFormat().setDashStyle((byte) 0);
		style.getBottomBorders().getSeparator().setVisibility((byte) 1);
		style.getBottomBorders().getSeparator().getStroke().setLineStyle((byte) 1);
		style.getBottomBorders().getSeparator().getStroke().getColor().setThemeIndex(4);
		// As in the base method, the style reaches the collection only once it is fully
		// configured.
		styleCollection.add(style);
		return style;
    }

	/**
	 * Builds the second accent preset. It matches the first accent line for line except for its
	 * GUID, its name and the accent theme index 5 on three separators.
	 */
	private static TableStyle createMediumStyle3Accent2(StyleCollection styleCollection) {
        TableStyle style = new TableStyle(styleCollection, new Guid("85BE263C-DBD7-4A20-BB59-AAB30ACAA65A"), "Medium Style 3 - Accent 2");
        TableStyleFormat _wholeTable = style.getWholeTable();
        // The whole-table fill color is again written with all three channels at 0.0f, so this
        // style does not rely on the format's existing color as the base method does.
        _wholeTable.setFillType((byte) 2);
		_wholeTable.getFillColor().setRed(0.0f);
		_wholeTable.getFillColor().setGreen(0.0f);
		_wholeTable.getFillColor().setBlue(0.0f);
		_wholeTable.setFontType((byte) 1);
		_wholeTable.getFontColor().setThemeIndex(13);
		TableStyleBorders _borders = style.getBorders();
		_borders.getLeft().setEnabled((byte) 1);
		_borders.getLeft().getLineFormat().getLine().setLineStyle((byte) 0);
		_borders.getRight().setEnabled((byte) 1);
		_borders.getRight().getLineFormat().getLine().setLineStyle((byte) 0);
		_borders.getTop().setEnabled((byte) 1);
		_borders.getTop().getLineFormat().getLine().setLineStyle((byte) 1);
		_borders.getTop().getLineFormat().getLine().getColor().setThemeIndex(13);
		_borders.getTop().getLineFormat().setWidth(2.0);
		_borders.getTop().getLineFormat().setDashStyle((byte) 0);
		_borders.getBottom().setEnabled((byte) 1);
		_borders.getBottom().getLineFormat().getLine().setLineStyle((byte) 1);
		_borders.getBottom().getLineFormat().getLine().getColor().setThemeIndex(13);
		_borders.getBottom().getLineFormat().setWidth(2.0);
		_borders.getBottom().getLineFormat().setDashStyle((byte) 0);
		_borders.getInsideHorizontal().setEnabled((byte) 1);
		_borders.getInsideHorizontal().getLineFormat().getLine().setLineStyle((byte) 0);
		_borders.getInsideVertical().setEnabled((byte) 1);
		_borders.getInsideVertical().getLineFormat().getLine().setLineStyle((byte) 0);
		_borders.getSeparator().setVisibility((byte) 1);
		_borders.getSeparator().getStroke().setLineStyle((byte) 1);
		_borders.getSeparator().getStroke().getColor().setThemeIndex(14);
		// The first-band separators keep theme 13 and a 0.2f gradient stop at index 0, unchanged
		// from the other presets.
		style.getBand1Horizontal().getSeparator().setVisibility((byte) 1);
		style.getBand1Horizontal().getSeparator().getStroke().setLineStyle((byte) 1);
		style.getBand1Horizontal().getSeparator().getStroke().getColor().setThemeIndex(13);
		style.getBand1Horizontal().getSeparator().getStroke().getColor().getGradientStops().setStop(0, 0.2f);
		style.getBand1Vertical().getSeparator().setVisibility((byte) 1);
		style.getBand1Vertical().getSeparator().getStroke().setLineStyle((byte) 1);
		style.getBand1Vertical().getSeparator().getStroke().getColor().setThemeIndex(13);
		style.getBand1Vertical().getSeparator().getStroke().getColor().getGradientStops().setStop(0, 0.2f);
		style.getHeaderRow().setFillType((byte) 2);
		style.getHeaderRow().getFillColor().setRed(0.0f);
		style.getHeaderRow().getFillColor().setGreen(0.0f);
		style.getHeaderRow().getFillColor().setBlue(0.0f);
		style.getHeaderRow().setFontType((byte) 1);
		style.getHeaderRow().getFontColor().setThemeIndex(14);
		style.getHeaderRow().setApplyStyle((byte) 1);
		style.getFirstColumn().getSeparator().setVisibility((byte) 1);
		style.getFirstColumn().getSeparator().getStroke().setLineStyle((byte) 1);
		// Index 5 follows the accent-number-plus-3 pattern (2 + 3 = 5) and is repeated on the
		// last-column and bottom-border separators.
		style.getFirstColumn().getSeparator().getStroke().getColor().setThemeIndex(5);
		style.getLastRow().setFillType((byte) 2);
		style.getLastRow().getFillColor().setRed(0.0f);
		style.getLastRow().getFillColor().setGreen(0.0f);
		style.getLastRow().getFillColor().setBlue(0.0f);
		style.getLastRow().setFontType((byte) 1);
		style.getLastRow().getFontColor().setThemeIndex(14);
		style.getLastRow().setApplyStyle((byte) 1);
		style.getLastColumn().getSeparator().setVisibility((byte) 1);
		style.getLastColumn().getSeparator().getStroke().setLineStyle((byte) 1);
		// Must match the first-column separator above; the two columns carry the same accent color
		// in every preset.
		style.getLastColumn().getSeparator().getStroke().getColor().setThemeIndex(5);
		style.getFirstRowStripe().setApplyStyle((byte) 1);
		style.getOuterBorders().getTop().setEnabled((byte) 1);
		style.getOuterBorders().getTop().getLineFormat().getLine().setLineStyle((byte) 1);
		style.getOuterBorders().getTop().getLineFormat().getLine().getColor().setThemeIndex(13);
		style.getOuterBorders().getTop().getLineFormat().setWidth(4.0);
		style.getOuterBorders().getTop().getLineFormat().setDashStyle((byte) 1);
		style.getOuterBorders().getSeparator().setVisibility((byte) 1);
		style.getOuterBorders().getSeparator().getStroke().setLineStyle((byte) 1);
		style.getOuterBorders().getSeparator().getStroke().getColor().setThemeIndex(14);
		style.getBand2Horizontal().setFillType((byte) 2);
		style.getBand2Horizontal().getFillColor().setRed(0.0f);
		style.getBand2Horizontal().getFillColor().setGreen(0.0f);
		style.getBand2Horizontal().getFillColor().setBlue(0.0f);
		style.getBand2Horizontal().setFontType((byte) 1);
		style.getBand2Horizontal().getFontColor().setThemeIndex(13);
		style.getBand2Horizontal().setApplyStyle((byte) 1);
		style.getBand2Vertical().setFillType((byte) 2);
		style.getBand2Vertical().getFillColor().setRed(0.0f);
		style.getBand2Vertical().getFillColor().setGreen(0.0f);
		style.getBand2Vertical().getFillColor().setBlue(0.0f);
		style.getBand2Vertical().setFontType((byte) 1);
		style.getBand2Vertical().getFontColor().setThemeIndex(13);
		style.getBand2Vertical().setApplyStyle((byte) 1);
		style.getSecondaryFormat().setFillType((byte) 2);
		style.getSecondaryFormat().getFillColor().setRed(0.0f);
		style.getSecondaryFormat().getFillColor().setGreen(0.0f);
		style.getSecondaryFormat().getFillColor().setBlue(0.0f);
		style.getSecondaryFormat().setFontType((byte) 1);
		style.getSecondaryFormat().getFontColor().setThemeIndex(14);
		style.getSecondaryFormat().setApplyStyle((byte) 1);
		style.getBottomBorders().getBottom().setEnabled((byte) 1);
		style.getBottomBorders().getBottom().getLineFormat().getLine().setLineStyle((byte) 1);
		style.getBottomBorders().getBottom().getLineFormat().getLine().getColor().setThemeIndex(13);
		style.getBottomBorders().getBottom().getLineFormat().setWidth(2.0);
		style.getBottomBorders().getBottom().getLineFormat().setDashStyle((byte) 0);
		style.getBottomBorders().getSeparator().setVisibility((byte) 1);
		style.getBottomBorders().getSeparator().getStroke().setLineStyle((byte) 1);
		// This is the third and last place the accent index appears. Keeping 5 here consistent
		// with the column separators keeps the bottom-border separator in the same color as the
		// column separators.
		style.getBottomBorders().getSeparator().getStroke().getColor().setThemeIndex(5);
		styleCollection.add(style);
		return style;
    }

	/**
	 * Builds the third accent preset. Apart from its GUID and name, its only difference from the
	 * other two accents is theme index 6 on the three accent separators.
	 */
	private static TableStyle createMediumStyle3Accent3(StyleCollection styleCollection) {
        TableStyle style = new TableStyle(styleCollection, new Guid("EB344D84-9AFB-497E-A393-DC336BA19D2E"), "Medium Style 3 - Accent 3");
        TableStyleFormat _wholeTable = style.getWholeTable();
        // The whole-table fill type and its zeroed color channels match the other accents, so all
        // three accents start from the same fill.
        _wholeTable.setFillType((byte) 2);
		_wholeTable.getFillColor().setRed(0.0f);
		_wholeTable.getFillColor().setGreen(0.0f);
		_wholeTable.getFillColor().setBlue(0.0f);
		_wholeTable.setFontType((byte) 1);
		_wholeTable.getFontColor().setThemeIndex(13);
		TableStyleBorders _borders = style.getBorders();
		_borders.getLeft().setEnabled((byte) 1);
		_borders.getLeft().getLineFormat().getLine().setLineStyle((byte) 0);
		_borders.getRight().setEnabled((byte) 1);
		_borders.getRight().getLineFormat().getLine().setLineStyle((byte) 0);
		_borders.getTop().setEnabled((byte) 1);
		_borders.getTop().getLineFormat().getLine().setLineStyle((byte) 1);
		_borders.getTop().getLineFormat().getLine().getColor().setThemeIndex(13);
		_borders.getTop().getLineFormat().setWidth(2.0);
		_borders.getTop().getLineFormat().setDashStyle((byte) 0);
		_borders.getBottom().setEnabled((byte) 1);
		_borders.getBottom().getLineFormat().getLine().setLineStyle((byte) 1);
		_borders.getBottom().getLineFormat().getLine().getColor().setThemeIndex(13);
		_borders.getBottom().getLineFormat().setWidth(2.0);
		_borders.getBottom().getLineFormat().setDashStyle((byte) 0);
		_borders.getInsideHorizontal().setEnabled((byte) 1);
		_borders.getInsideHorizontal().getLineFormat().getLine().setLineStyle((byte) 0);
		_borders.getInsideVertical().setEnabled((byte) 1);
		_borders.getInsideVertical().getLineFormat().getLine().setLineStyle((byte) 0);
		_borders.getSeparator().setVisibility((byte) 1);
		_borders.getSeparator().getStroke().setLineStyle((byte) 1);
		_borders.getSeparator().getStroke().getColor().setThemeIndex(14);
		// The first-band separators and their 0.2f gradient stop are the same as in every other
		// preset in this family.
		style.getBand1Horizontal().getSeparator().setVisibility((byte) 1);
		style.getBand1Horizontal().getSeparator().getStroke().setLineStyle((byte) 1);
		style.getBand1Horizontal().getSeparator().getStroke().getColor().setThemeIndex(13);
		style.getBand1Horizontal().getSeparator().getStroke().getColor().getGradientStops().setStop(0, 0.2f);
		style.getBand1Vertical().getSeparator().setVisibility((byte) 1);
		style.getBand1Vertical().getSeparator().getStroke().setLineStyle((byte) 1);
		style.getBand1Vertical().getSeparator().getStroke().getColor().setThemeIndex(13);
		style.getBand1Vertical().getSeparator().getStroke().getColor().getGradientStops().setStop(0, 0.2f);
		style.getHeaderRow().setFillType((byte) 2);
		style.getHeaderRow().getFillColor().setRed(0.0f);
		style.getHeaderRow().getFillColor().setGreen(0.0f);
		style.getHeaderRow().getFillColor().setBlue(0.0f);
		style.getHeaderRow().setFontType((byte) 1);
		style.getHeaderRow().getFontColor().setThemeIndex(14);
		style.getHeaderRow().setApplyStyle((byte) 1);
		style.getFirstColumn().getSeparator().setVisibility((byte) 1);
		style.getFirstColumn().getSeparator().getStroke().setLineStyle((byte) 1);
		// Index 6 follows the same pattern, since 3 + 3 = 6. It is repeated on the last-column and
		// bottom-border separators.
		style.getFirstColumn().getSeparator().getStroke().getColor().setThemeIndex(6);
		style.getLastRow().setFillType((byte) 2);
		style.getLastRow().getFillColor().setRed(0.0f);
		style.getLastRow().getFillColor().setGreen(0.0f);
		style.getLastRow().getFillColor().setBlue(0.0f);
		style.getLastRow().setFontType((byte) 1);
		style.getLastRow().getFontColor().setThemeIndex(14);
		style.getLastRow().setApplyStyle((byte) 1);
		style.getLastColumn().getSeparator().setVisibility((byte) 1);
		style.getLastColumn().getSeparator().getStroke().setLineStyle((byte) 1);
		// Kept equal to the first-column separator's index 6.
		style.getLastColumn().getSeparator().getStroke().getColor().setThemeIndex(6);
		style.getFirstRowStripe().setApplyStyle((byte) 1);
		style.getOuterBorders().getTop().setEnabled((byte) 1);
		style.getOuterBorders().getTop().getLineFormat().getLine().setLineStyle((byte) 1);
		style.getOuterBorders().getTop().getLineFormat().getLine().getColor().setThemeIndex(13);
		style.getOuterBorders().getTop().getLineFormat().setWidth(4.0);
		style.getOuterBorders().getTop().getLineFormat().setDashStyle((byte) 1);
		style.getOuterBorders().getSeparator().setVisibility((byte) 1);
		style.getOuterBorders().getSeparator().getStroke().setLineStyle((byte) 1);
		style.getOuterBorders().getSeparator().getStroke().getColor().setThemeIndex(14);
		style.getBand2Horizontal().setFillType((byte) 2);
		style.getBand2Horizontal().getFillColor().setRed(0.0f);
		style.getBand2Horizontal().getFillColor().setGreen(0.0f);
		style.getBand2Horizontal().getFillColor().setBlue(0.0f);
		style.getBand2Horizontal().setFontType((byte) 1);
		style.getBand2Horizontal().getFontColor().setThemeIndex(13);
		style.getBand2Horizontal().setApplyStyle((byte) 1);
		style.getBand2Vertical().setFillType((byte) 2);
		style.getBand2Vertical().getFillColor().setRed(0.0f);
		style.getBand2Vertical().getFillColor().setGreen(0.0f);
		style.getBand2Vertical().getFillColor().setBlue(0.0f);
		style.getBand2Vertical().setFontType((byte) 1);
		style.getBand2Vertical().getFontColor().setThemeIndex(13);
		style.getBand2Vertical().setApplyStyle((byte) 1);
		style.getSecondaryFormat().setFillType((byte) 2);
		style.getSecondaryFormat().getFillColor().setRed(0.0f);
		style.getSecondaryFormat().getFillColor().setGreen(0.0f);
		style.getSecondaryFormat().getFillColor().setBlue(0.0f);
		style.getSecondaryFormat().setFontType((byte) 1);
		style.getSecondaryFormat().getFontColor().setThemeIndex(14);
		style.getSecondaryFormat().setApplyStyle((byte) 1);
		style.getBottomBorders().getBottom().setEnabled((byte) 1);
		style.getBottomBorders().getBottom().getLineFormat().getLine().setLineStyle((byte) 1);
		// The bottom border line stays at theme 13 while its separator uses the accent index,
		// matching the split seen in the other accents.
		style.getBottomBorders().getBottom().getLineFormat().getLine().getColor().setThemeIndex(13);
		style.getBottomBorders().getBottom().getLineFormat().setWidth(2.0);
		style.getBottomBorders().getBottom().getLineFormat().setDashStyle((byte) 0);
		style.getBottomBorders().getSeparator().setVisibility((byte) 1);
		style.getBottomBorders().getSeparator().getStroke().setLineStyle((byte) 1);
		// The third occurrence of index 6. Changing the accent for this preset means editing this
		// line and the two column separators together.
		style.getBottomBorders().getSeparator().getStroke().getColor().setThemeIndex(6);
		// The style is added only after every setting is written, and the same object is returned
		// to the caller.
		styleCollection.add(style);
		return style;
    }
}
