/*
 * Builds four preset table styles that share one layout. They differ only in a scheme colour index
 * (6, 7, 8 or 9), a fixed GUID and a display name. Each static factory creates a TableStyle bound
 * to the given StyleCollection and sets the whole-table text format and the whole-table borders
 * and cell fill. It then sets the banded, first/last row, first/last column and corner-cell
 * regions, registers the style with addStyle and returns it. The factories share no state, and
 * each call builds a new TableStyle object.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.office.presentation.tablestyles.ms.System.Guid;

/**
 * Every method shown is private static and takes only the target collection, so these factories
 * can only be called from inside this class.
 */
class TableStylePresets
{
	/**
	 * Builds the Accent 3 variant. Scheme colour 6 drives the body fill, the bands, both edge
	 * columns and the last row, while indices 13 and 14 (shared by all four variants) set the
	 * header fill and the emphasis lines. styleCollection must not be null, because it is
	 * dereferenced for addStyle at the end.
	 */
	private static TableStyle createDarkStyle1Accent3(StyleCollection styleCollection)
	{
		// The GUID and name are fixed literals, so every call yields a style with the same
		// identity; the collection goes to the constructor before any property is set.
		TableStyle style = new TableStyle(styleCollection, new Guid("D03447BB-5D67-496B-8E87-E561075AD55C"), "Dark Style 1 - Accent 3");

		// Format
        TableStyleFormat format = style.getWholeTableTextStyle();
        // Font reference index 2 is chosen first, and its colour is then set to zero in all three
        // components.
        format.setFontReferenceIndex((byte)2);
        // Red, green and blue are each set to 0.0F, a float literal matching the setter's float
        // argument.
        format.getFontReferenceColor().setRed(0.0F);
        format.getFontReferenceColor().setGreen(0.0F);
        format.getFontReferenceColor().setBlue(0.0F);
        // Text colour type 1 is paired with scheme index 14, the same index used by every
        // emphasised border line below, so changing only one of them makes the text and line
        // colours differ.
        format.setTextColorType((byte)1);
        format.getTextColor().setSchemeColor(14);

        // Whole table
        TableStyleBorders borders = style.getWholeTable();
        // All six whole-table edges (outer four plus inside horizontal and vertical) get line type
        // 1 with line fill type 0 and no colour. The region borders further down use fill type 1
        // with a solid colour and width 2.0 instead.
        borders.getLeftBorder().setLineType((byte)1);
        borders.getLeftBorder().getLine().getFill().setFillType((byte)0);
        borders.getRightBorder().setLineType((byte)1);
        borders.getRightBorder().getLine().getFill().setFillType((byte)0);
        borders.getTopBorder().setLineType((byte)1);
        borders.getTopBorder().getLine().getFill().setFillType((byte)0);
        borders.getBottomBorder().setLineType((byte)1);
        borders.getBottomBorder().getLine().getFill().setFillType((byte)0);
        borders.getInsideHorizontalBorder().setLineType((byte)1);
        borders.getInsideHorizontalBorder().getLine().getFill().setFillType((byte)0);
        borders.getInsideVerticalBorder().setLineType((byte)1);
        borders.getInsideVerticalBorder().getLine().getFill().setFillType((byte)0);
        // Body fill is mode 1, type 1 and solid scheme colour 6 with no transform, so the body
        // shows the plain index while bands and edge columns add a transform on top of it.
        borders.getCellFill().setFillMode((byte)1);
        borders.getCellFill().getFill().setFillType((byte)1);
        borders.getCellFill().getFill().getSolidFillColor().setSchemeColor(6);

        // Region Styles
        style.getBand1Horizontal().getCellFill().setFillMode((byte)1);
        style.getBand1Horizontal().getCellFill().getFill().setFillType((byte)1);
        style.getBand1Horizontal().getCellFill().getFill().getSolidFillColor().setSchemeColor(6);
        // add(1, 0.6) appends a transform to the colour's transform list; the literal is cast so a
        // float value is passed.
        style.getBand1Horizontal().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.6);
        style.getBand1Vertical().getCellFill().setFillMode((byte)1);
        style.getBand1Vertical().getCellFill().getFill().setFillType((byte)1);
        style.getBand1Vertical().getCellFill().getFill().getSolidFillColor().setSchemeColor(6);
        style.getBand1Vertical().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.6);
        // Each edge region pairs bold text with one thick border on the side facing the body: left
        // of the last column, right of the first column, top of the last row and bottom of the
        // first row.
        style.getLastColumnTextStyle().setBold((byte)1);
        style.getLastColumn().getLeftBorder().setLineType((byte)1);
        style.getLastColumn().getLeftBorder().getLine().getFill().setFillType((byte)1);
        style.getLastColumn().getLeftBorder().getLine().getFill().getSolidFillColor().setSchemeColor(14);
        // Width 2.0 and line style 0 finish the line after its fill is set. The same pair repeats
        // on all four emphasised edges, so a change here should be mirrored on the others to keep
        // them matching.
        style.getLastColumn().getLeftBorder().getLine().setWidth(2.0);
        style.getLastColumn().getLeftBorder().getLine().setLineStyle((byte)0);
        style.getLastColumn().getCellFill().setFillMode((byte)1);
        style.getLastColumn().getCellFill().getFill().setFillType((byte)1);
        style.getLastColumn().getCellFill().getFill().getSolidFillColor().setSchemeColor(6);
        // The last column uses the same 0.6 transform value as the bands, so those fills match.
        style.getLastColumn().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.6);
        style.getFirstColumnTextStyle().setBold((byte)1);
        style.getFirstColumn().getRightBorder().setLineType((byte)1);
        style.getFirstColumn().getRightBorder().getLine().getFill().setFillType((byte)1);
        style.getFirstColumn().getRightBorder().getLine().getFill().getSolidFillColor().setSchemeColor(14);
        style.getFirstColumn().getRightBorder().getLine().setWidth(2.0);
        style.getFirstColumn().getRightBorder().getLine().setLineStyle((byte)0);
        style.getFirstColumn().getCellFill().setFillMode((byte)1);
        style.getFirstColumn().getCellFill().getFill().setFillType((byte)1);
        style.getFirstColumn().getCellFill().getFill().getSolidFillColor().setSchemeColor(6);
        style.getFirstColumn().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.6);
        style.getLastRowTextStyle().setBold((byte)1);
        style.getLastRow().getTopBorder().setLineType((byte)1);
        style.getLastRow().getTopBorder().getLine().getFill().setFillType((byte)1);
        style.getLastRow().getTopBorder().getLine().getFill().getSolidFillColor().setSchemeColor(14);
        style.getLastRow().getTopBorder().getLine().setWidth(2.0);
        style.getLastRow().getTopBorder().getLine().setLineStyle((byte)0);
        style.getLastRow().getCellFill().setFillMode((byte)1);
        style.getLastRow().getCellFill().getFill().setFillType((byte)1);
        style.getLastRow().getCellFill().getFill().getSolidFillColor().setSchemeColor(6);
        // The last row's transform value is 0.4 rather than the 0.6 used by the bands and edge
        // columns, so its fill differs even though the scheme index is the same.
        style.getLastRow().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.4);
        // Corner cells get one border each. South-east and north-east get it on the left, and
        // south-west and north-west on the right, with line type 1 and fill type 0 as on the
        // whole-table edges.
        style.getSouthEastCell().getLeftBorder().setLineType((byte)1);
        style.getSouthEastCell().getLeftBorder().getLine().getFill().setFillType((byte)0);
        style.getSouthWestCell().getRightBorder().setLineType((byte)1);
        style.getSouthWestCell().getRightBorder().getLine().getFill().setFillType((byte)0);
        style.getFirstRowTextStyle().setBold((byte)1);
        style.getFirstRow().getBottomBorder().setLineType((byte)1);
        style.getFirstRow().getBottomBorder().getLine().getFill().setFillType((byte)1);
        style.getFirstRow().getBottomBorder().getLine().getFill().getSolidFillColor().setSchemeColor(14);
        style.getFirstRow().getBottomBorder().getLine().setWidth(2.0);
        style.getFirstRow().getBottomBorder().getLine().setLineStyle((byte)0);
        style.getFirstRow().getCellFill().setFillMode((byte)1);
        style.getFirstRow().getCellFill().getFill().setFillType((byte)1);
        // The header row fill is scheme colour 13 with no transform. It is the only region fill
        // that does not follow this method's accent index.
        style.getFirstRow().getCellFill().getFill().getSolidFillColor().setSchemeColor(13);
        style.getNorthEastCell().getLeftBorder().setLineType((byte)1);
        style.getNorthEastCell().getLeftBorder().getLine().getFill().setFillType((byte)0);
        style.getNorthWestCell().getRightBorder().setLineType((byte)1);
        style.getNorthWestCell().getRightBorder().getLine().getFill().setFillType((byte)0);

        // Registration comes last, after every region is configured, so the collection receives
        // the finished style; the same instance is returned.
        styleCollection.addStyle(style);
        return style;
	}

	/**
	 * Builds the Accent 4 variant. It is identical to Accent 3 step for step except that scheme
	 * index 7 replaces 6 on the body, band, edge-column and last-row fills.
	 */
	private static TableStyle createDarkStyle1Accent4(StyleCollection styleCollection)
	{
		// Fixed GUID and name literals give this preset its identity; they differ from the other
		// three factories.
		TableStyle style = new TableStyle(styleCollection, new Guid("E929F9F4-4A8F-4326-A1B4-22849713DDAB"), "Dark Style 1 - Accent 4");

		// Format
        TableStyleFormat format = style.getWholeTableTextStyle();
        // The text format matches the other variants: font reference 2 with zeroed colour
        // components, and text colour type 1 on scheme index 14.
        format.setFontReferenceIndex((byte)2);
        format.getFontReferenceColor().setRed(0.0F);
        format.getFontReferenceColor().setGreen(0.0F);
        format.getFontReferenceColor().setBlue(0.0F);
        format.setTextColorType((byte)1);
        format.getTextColor().setSchemeColor(14);

        // Whole table
        TableStyleBorders borders = style.getWholeTable();
        // Outer and inside borders are line type 1 with fill type 0 and no colour set, unlike the
        // width-2.0 solid emphasis lines below.
        borders.getLeftBorder().setLineType((byte)1);
        borders.getLeftBorder().getLine().getFill().setFillType((byte)0);
        borders.getRightBorder().setLineType((byte)1);
        borders.getRightBorder().getLine().getFill().setFillType((byte)0);
        borders.getTopBorder().setLineType((byte)1);
        borders.getTopBorder().getLine().getFill().setFillType((byte)0);
        borders.getBottomBorder().setLineType((byte)1);
        borders.getBottomBorder().getLine().getFill().setFillType((byte)0);
        borders.getInsideHorizontalBorder().setLineType((byte)1);
        borders.getInsideHorizontalBorder().getLine().getFill().setFillType((byte)0);
        borders.getInsideVerticalBorder().setLineType((byte)1);
        borders.getInsideVerticalBorder().getLine().getFill().setFillType((byte)0);
        borders.getCellFill().setFillMode((byte)1);
        borders.getCellFill().getFill().setFillType((byte)1);
        // Index 7 here is the accent value. It must match the index used by the bands, both edge
        // columns and the last row for the table to use one colour family.
        borders.getCellFill().getFill().getSolidFillColor().setSchemeColor(7);

        // Region Styles
        style.getBand1Horizontal().getCellFill().setFillMode((byte)1);
        style.getBand1Horizontal().getCellFill().getFill().setFillType((byte)1);
        style.getBand1Horizontal().getCellFill().getFill().getSolidFillColor().setSchemeColor(7);
        // The horizontal and vertical bands both use transform 1 with 0.6 on index 7, so their
        // fills are the same.
        style.getBand1Horizontal().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.6);
        style.getBand1Vertical().getCellFill().setFillMode((byte)1);
        style.getBand1Vertical().getCellFill().getFill().setFillType((byte)1);
        style.getBand1Vertical().getCellFill().getFill().getSolidFillColor().setSchemeColor(7);
        style.getBand1Vertical().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.6);
        style.getLastColumnTextStyle().setBold((byte)1);
        style.getLastColumn().getLeftBorder().setLineType((byte)1);
        style.getLastColumn().getLeftBorder().getLine().getFill().setFillType((byte)1);
        // The last column's left line uses scheme 14, the same as the text colour, rather than the
        // accent index.
        style.getLastColumn().getLeftBorder().getLine().getFill().getSolidFillColor().setSchemeColor(14);
        style.getLastColumn().getLeftBorder().getLine().setWidth(2.0);
        style.getLastColumn().getLeftBorder().getLine().setLineStyle((byte)0);
        style.getLastColumn().getCellFill().setFillMode((byte)1);
        style.getLastColumn().getCellFill().getFill().setFillType((byte)1);
        style.getLastColumn().getCellFill().getFill().getSolidFillColor().setSchemeColor(7);
        style.getLastColumn().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.6);
        style.getFirstColumnTextStyle().setBold((byte)1);
        style.getFirstColumn().getRightBorder().setLineType((byte)1);
        style.getFirstColumn().getRightBorder().getLine().getFill().setFillType((byte)1);
        style.getFirstColumn().getRightBorder().getLine().getFill().getSolidFillColor().setSchemeColor(14);
        style.getFirstColumn().getRightBorder().getLine().setWidth(2.0);
        style.getFirstColumn().getRightBorder().getLine().setLineStyle((byte)0);
        style.getFirstColumn().getCellFill().setFillMode((byte)1);
        style.getFirstColumn().getCellFill().getFill().setFillType((byte)1);
        style.getFirstColumn().getCellFill().getFill().getSolidFillColor().setSchemeColor(7);
        // The first column's fill mirrors the last column: index 7 with a 0.6 transform.
        style.getFirstColumn().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.6);
        style.getLastRowTextStyle().setBold((byte)1);
        style.getLastRow().getTopBorder().setLineType((byte)1);
        style.getLastRow().getTopBorder().getLine().getFill().setFillType((byte)1);
        style.getLastRow().getTopBorder().getLine().getFill().getSolidFillColor().setSchemeColor(14);
        style.getLastRow().getTopBorder().getLine().setWidth(2.0);
        style.getLastRow().getTopBorder().getLine().setLineStyle((byte)0);
        style.getLastRow().getCellFill().setFillMode((byte)1);
        style.getLastRow().getCellFill().getFill().setFillType((byte)1);
        style.getLastRow().getCellFill().getFill().getSolidFillColor().setSchemeColor(7);
        // The last row is the only fill here with 0.4, giving the total row a different value from
        // the 0.6 bands and columns.
        style.getLastRow().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.4);
        style.getSouthEastCell().getLeftBorder().setLineType((byte)1);
        style.getSouthEastCell().getLeftBorder().getLine().getFill().setFillType((byte)0);
        style.getSouthWestCell().getRightBorder().setLineType((byte)1);
        style.getSouthWestCell().getRightBorder().getLine().getFill().setFillType((byte)0);
        style.getFirstRowTextStyle().setBold((byte)1);
        style.getFirstRow().getBottomBorder().setLineType((byte)1);
        style.getFirstRow().getBottomBorder().getLine().getFill().setFillType((byte)1);
        style.getFirstRow().getBottomBorder().getLine().getFill().getSolidFillColor().setSchemeColor(14);
        style.getFirstRow().getBottomBorder().getLine().setWidth(2.0);
        style.getFirstRow().getBottomBorder().getLine().setLineStyle((byte)0);
        style.getFirstRow().getCellFill().setFillMode((byte)1);
        style.getFirstRow().getCellFill().getFill().setFillType((byte)1);
        // The header fill stays at scheme 13 with no transform, as in every variant, so the accent
        // index never reaches the first row fill.
        style.getFirstRow().getCellFill().getFill().getSolidFillColor().setSchemeColor(13);
        style.getNorthEastCell().getLeftBorder().setLineType((byte)1);
        style.getNorthEastCell().getLeftBorder().getLine().getFill().setFillType((byte)0);
        style.getNorthWestCell().getRightBorder().setLineType((byte)1);
        style.getNorthWestCell().getRightBorder().getLine().getFill().setFillType((byte)0);

        // The style is added only after all regions are set, and the method returns the same
        // object it registered.
        styleCollection.addStyle(style);
        return style;
	}

	/**
	 * Builds the Accent 5 variant. It follows the shared layout with scheme index 8 as the accent
	 * on the body, band, edge-column and last-row fills.
	 */
	private static TableStyle createDarkStyle1Accent5(StyleCollection styleCollection)
	{
		// This preset's own GUID and display name are passed with the collection when the
		// TableStyle is created.
		TableStyle style = new TableStyle(styleCollection, new Guid("8FD4443E-F989-4FC4-A0C8-D5A2AF1F390B"), "Dark Style 1 - Accent 5");

		// Format
        TableStyleFormat format = style.getWholeTableTextStyle();
        format.setFontReferenceIndex((byte)2);
        format.getFontReferenceColor().setRed(0.0F);
        format.getFontReferenceColor().setGreen(0.0F);
        format.getFontReferenceColor().setBlue(0.0F);
        format.setTextColorType((byte)1);
        // Text colour index 14 is kept here as in the other variants; only the fill indices change
        // per accent.
        format.getTextColor().setSchemeColor(14);

        // Whole table
        TableStyleBorders borders = style.getWholeTable();
        // The whole-table edges get line type 1 and line fill type 0 but no width or solid colour,
        // unlike the region borders.
        borders.getLeftBorder().setLineType((byte)1);
        borders.getLeftBorder().getLine().getFill().setFillType((byte)0);
        borders.getRightBorder().setLineType((byte)1);
        borders.getRightBorder().getLine().getFill().setFillType((byte)0);
        borders.getTopBorder().setLineType((byte)1);
        borders.getTopBorder().getLine().getFill().setFillType((byte)0);
        borders.getBottomBorder().setLineType((byte)1);
        borders.getBottomBorder().getLine().getFill().setFillType((byte)0);
        borders.getInsideHorizontalBorder().setLineType((byte)1);
        borders.getInsideHorizontalBorder().getLine().getFill().setFillType((byte)0);
        borders.getInsideVerticalBorder().setLineType((byte)1);
        borders.getInsideVerticalBorder().getLine().getFill().setFillType((byte)0);
        borders.getCellFill().setFillMode((byte)1);
        borders.getCellFill().getFill().setFillType((byte)1);
        // Body fill uses index 8 with no transform. The later fills reuse 8 with a transform, so
        // all of them stay tied to one accent index.
        borders.getCellFill().getFill().getSolidFillColor().setSchemeColor(8);

        // Region Styles
        style.getBand1Horizontal().getCellFill().setFillMode((byte)1);
        style.getBand1Horizontal().getCellFill().getFill().setFillType((byte)1);
        style.getBand1Horizontal().getCellFill().getFill().getSolidFillColor().setSchemeColor(8);
        // The bands use transform 1 at 0.6; band 1 vertical below repeats exactly the same
        // settings.
        style.getBand1Horizontal().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.6);
        style.getBand1Vertical().getCellFill().setFillMode((byte)1);
        style.getBand1Vertical().getCellFill().getFill().setFillType((byte)1);
        style.getBand1Vertical().getCellFill().getFill().getSolidFillColor().setSchemeColor(8);
        style.getBand1Vertical().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.6);
        style.getLastColumnTextStyle().setBold((byte)1);
        style.getLastColumn().getLeftBorder().setLineType((byte)1);
        style.getLastColumn().getLeftBorder().getLine().getFill().setFillType((byte)1);
        style.getLastColumn().getLeftBorder().getLine().getFill().getSolidFillColor().setSchemeColor(14);
        // Width 2.0 and line style 0 match the other three emphasised edges in this method.
        style.getLastColumn().getLeftBorder().getLine().setWidth(2.0);
        style.getLastColumn().getLeftBorder().getLine().setLineStyle((byte)0);
        style.getLastColumn().getCellFill().setFillMode((byte)1);
        style.getLastColumn().getCellFill().getFill().setFillType((byte)1);
        style.getLastColumn().getCellFill().getFill().getSolidFillColor().setSchemeColor(8);
        style.getLastColumn().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.6);
        style.getFirstColumnTextStyle().setBold((byte)1);
        style.getFirstColumn().getRightBorder().setLineType((byte)1);
        style.getFirstColumn().getRightBorder().getLine().getFill().setFillType((byte)1);
        style.getFirstColumn().getRightBorder().getLine().getFill().getSolidFillColor().setSchemeColor(14);
        style.getFirstColumn().getRightBorder().getLine().setWidth(2.0);
        style.getFirstColumn().getRightBorder().getLine().setLineStyle((byte)0);
        style.getFirstColumn().getCellFill().setFillMode((byte)1);
        style.getFirstColumn().getCellFill().getFill().setFillType((byte)1);
        style.getFirstColumn().getCellFill().getFill().getSolidFillColor().setSchemeColor(8);
        style.getFirstColumn().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.6);
        style.getLastRowTextStyle().setBold((byte)1);
        style.getLastRow().getTopBorder().setLineType((byte)1);
        style.getLastRow().getTopBorder().getLine().getFill().setFillType((byte)1);
        style.getLastRow().getTopBorder().getLine().getFill().getSolidFillColor().setSchemeColor(14);
        style.getLastRow().getTopBorder().getLine().setWidth(2.0);
        style.getLastRow().getTopBorder().getLine().setLineStyle((byte)0);
        style.getLastRow().getCellFill().setFillMode((byte)1);
        style.getLastRow().getCellFill().getFill().setFillType((byte)1);
        style.getLastRow().getCellFill().getFill().getSolidFillColor().setSchemeColor(8);
        // The last-row transform of 0.4 instead of 0.6 keeps the total row different from the
        // banded and edge-column fills on index 8.
        style.getLastRow().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.4);
        style.getSouthEastCell().getLeftBorder().setLineType((byte)1);
        style.getSouthEastCell().getLeftBorder().getLine().getFill().setFillType((byte)0);
        style.getSouthWestCell().getRightBorder().setLineType((byte)1);
        style.getSouthWestCell().getRightBorder().getLine().getFill().setFillType((byte)0);
        style.getFirstRowTextStyle().setBold((byte)1);
        style.getFirstRow().getBottomBorder().setLineType((byte)1);
        style.getFirstRow().getBottomBorder().getLine().getFill().setFillType((byte)1);
        style.getFirstRow().getBottomBorder().getLine().getFill().getSolidFillColor().setSchemeColor(14);
        style.getFirstRow().getBottomBorder().getLine().setWidth(2.0);
        style.getFirstRow().getBottomBorder().getLine().setLineStyle((byte)0);
        style.getFirstRow().getCellFill().setFillMode((byte)1);
        style.getFirstRow().getCellFill().getFill().setFillType((byte)1);
        // Scheme 13 for the header row is fixed across variants, and no transform is added to it.
        style.getFirstRow().getCellFill().getFill().getSolidFillColor().setSchemeColor(13);
        style.getNorthEastCell().getLeftBorder().setLineType((byte)1);
        style.getNorthEastCell().getLeftBorder().getLine().getFill().setFillType((byte)0);
        // Only the interior-facing sides of the north corners get a border: left for north-east,
        // right for north-west.
        style.getNorthWestCell().getRightBorder().setLineType((byte)1);
        style.getNorthWestCell().getRightBorder().getLine().getFill().setFillType((byte)0);

        // The finished style is registered last and then returned as the same reference.
        styleCollection.addStyle(style);
        return style;
	}

	/**
	 * Builds the Accent 6 variant. Scheme index 9 is its accent on the body, band, edge-column and
	 * last-row fills, and the rest matches the other three factories.
	 */
	private static TableStyle createDarkStyle1Accent6(StyleCollection styleCollection)
	{
		// The GUID and name literals are unique to this preset among the four, and the collection
		// is bound at construction.
		TableStyle style = new TableStyle(styleCollection, new Guid("AF606853-7671-496A-8E4F-DF71F8EC918B"), "Dark Style 1 - Accent 6");

		// Format
        TableStyleFormat format = style.getWholeTableTextStyle();
        format.setFontReferenceIndex((byte)2);
        format.getFontReferenceColor().setRed(0.0F);
        format.getFontReferenceColor().setGreen(0.0F);
        format.getFontReferenceColor().setBlue(0.0F);
        format.setTextColorType((byte)1);
        // Text colour type 1 with scheme index 14 matches the emphasised border lines set below.
        format.getTextColor().setSchemeColor(14);

        // Whole table
        TableStyleBorders borders = style.getWholeTable();
        // The same six edges as in the other variants get line type 1 and fill type 0, with no
        // colour or width set.
        borders.getLeftBorder().setLineType((byte)1);
        borders.getLeftBorder().getLine().getFill().setFillType((byte)0);
        borders.getRightBorder().setLineType((byte)1);
        borders.getRightBorder().getLine().getFill().setFillType((byte)0);
        borders.getTopBorder().setLineType((byte)1);
        borders.getTopBorder().getLine().getFill().setFillType((byte)0);
        borders.getBottomBorder().setLineType((byte)1);
        borders.getBottomBorder().getLine().getFill().setFillType((byte)0);
        borders.getInsideHorizontalBorder().setLineType((byte)1);
        borders.getInsideHorizontalBorder().getLine().getFill().setFillType((byte)0);
        borders.getInsideVerticalBorder().setLineType((byte)1);
        borders.getInsideVerticalBorder().getLine().getFill().setFillType((byte)0);
        borders.getCellFill().setFillMode((byte)1);
        borders.getCellFill().getFill().setFillType((byte)1);
        // Index 9 is the accent value; the bands, first and last column and last row below must
        // use it too.
        borders.getCellFill().getFill().getSolidFillColor().setSchemeColor(9);

        // Region Styles
        style.getBand1Horizontal().getCellFill().setFillMode((byte)1);
        style.getBand1Horizontal().getCellFill().getFill().setFillType((byte)1);
        style.getBand1Horizontal().getCellFill().getFill().getSolidFillColor().setSchemeColor(9);
        // The band transform 1 at 0.6 is appended to the index-9 colour; the vertical band repeats
        // it.
        style.getBand1Horizontal().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.6);
        style.getBand1Vertical().getCellFill().setFillMode((byte)1);
        style.getBand1Vertical().getCellFill().getFill().setFillType((byte)1);
        style.getBand1Vertical().getCellFill().getFill().getSolidFillColor().setSchemeColor(9);
        style.getBand1Vertical().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.6);
        style.getLastColumnTextStyle().setBold((byte)1);
        style.getLastColumn().getLeftBorder().setLineType((byte)1);
        style.getLastColumn().getLeftBorder().getLine().getFill().setFillType((byte)1);
        style.getLastColumn().getLeftBorder().getLine().getFill().getSolidFillColor().setSchemeColor(14);
        style.getLastColumn().getLeftBorder().getLine().setWidth(2.0);
        style.getLastColumn().getLeftBorder().getLine().setLineStyle((byte)0);
        style.getLastColumn().getCellFill().setFillMode((byte)1);
        style.getLastColumn().getCellFill().getFill().setFillType((byte)1);
        style.getLastColumn().getCellFill().getFill().getSolidFillColor().setSchemeColor(9);
        // The last column fill matches the bands: index 9 with transform 0.6.
        style.getLastColumn().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.6);
        style.getFirstColumnTextStyle().setBold((byte)1);
        style.getFirstColumn().getRightBorder().setLineType((byte)1);
        style.getFirstColumn().getRightBorder().getLine().getFill().setFillType((byte)1);
        style.getFirstColumn().getRightBorder().getLine().getFill().getSolidFillColor().setSchemeColor(14);
        style.getFirstColumn().getRightBorder().getLine().setWidth(2.0);
        style.getFirstColumn().getRightBorder().getLine().setLineStyle((byte)0);
        style.getFirstColumn().getCellFill().setFillMode((byte)1);
        style.getFirstColumn().getCellFill().getFill().setFillType((byte)1);
        style.getFirstColumn().getCellFill().getFill().getSolidFillColor().setSchemeColor(9);
        // The first column fill mirrors the last column exactly, so both edges render alike.
        style.getFirstColumn().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.6);
        style.getLastRowTextStyle().setBold((byte)1);
        style.getLastRow().getTopBorder().setLineType((byte)1);
        style.getLastRow().getTopBorder().getLine().getFill().setFillType((byte)1);
        style.getLastRow().getTopBorder().getLine().getFill().getSolidFillColor().setSchemeColor(14);
        style.getLastRow().getTopBorder().getLine().setWidth(2.0);
        style.getLastRow().getTopBorder().getLine().setLineStyle((byte)0);
        style.getLastRow().getCellFill().setFillMode((byte)1);
        style.getLastRow().getCellFill().getFill().setFillType((byte)1);
        style.getLastRow().getCellFill().getFill().getSolidFillColor().setSchemeColor(9);
        // The last row uses 0.4, the one region fill whose transform value differs from 0.6.
        style.getLastRow().getCellFill().getFill().getSolidFillColor().getColorTransforms().add(1, (float)0.4);
        style.getSouthEastCell().getLeftBorder().setLineType((byte)1);
        style.getSouthEastCell().getLeftBorder().getLine().getFill().setFillType((byte)0);
        style.getSouthWestCell().getRightBorder().setLineType((byte)1);
        style.getSouthWestCell().getRightBorder().getLine().getFill().setFillType((byte)0);
        style.getFirstRowTextStyle().setBold((byte)1);
        style.getFirstRow().getBottomBorder().setLineType((byte)1);
        style.getFirstRow().getBottomBorder().getLine().getFill().setFillType((byte)1);
        style.getFirstRow().getBottomBorder().getLine().getFill().getSolidFillColor().setSchemeColor(14);
        style.getFirstRow().getBottomBorder().getLine().setWidth(2.0);
        style.getFirstRow().getBottomBorder().getLine().setLineStyle((byte)0);
        style.getFirstRow().getCellFill().setFillMode((byte)1);
        style.getFirstRow().getCellFill().getFill().setFillType((byte)1);
        // The header row keeps scheme 13 regardless of accent, with only its bottom border
        // emphasised.
        style.getFirstRow().getCellFill().getFill().getSolidFillColor().setSchemeColor(13);
        style.getNorthEastCell().getLeftBorder().setLineType((byte)1);
        style.getNorthEastCell().getLeftBorder().getLine().getFill().setFillType((byte)0);
        style.getNorthWestCell().getRightBorder().setLineType((byte)1);
        // The north-west corner, like the others, gets a single interior-facing border with fill
        // type 0.
        style.getNorthWestCell().getRightBorder().getLine().getFill().setFillType((byte)0);

        // addStyle runs after every region is configured, and the registered instance is returned
        // to the caller.
        styleCollection.addStyle(style);
        return style;
	}

}
