/*
 * Defines five table style presets, each built by a private static builder. Each builder creates a
 * TableStyle with the given StyleCollection, a fixed GUID and a display name, fills in its parts,
 * adds it to that collection and returns it. Every builder follows the same order: the whole-table
 * text format, the six whole-table border edges, the whole-table cell fill, the two band fills,
 * and then the first and last row and column parts. The four Light Style 3 builders differ only in
 * GUID, name and the scheme color index used for borders and fills (4, 5, 6 and 7). The builders
 * share no state; each one touches only the style it creates and the collection passed in.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.office.presentation.tablestyles.ms.System.Guid;

// Builds predefined table style definitions. Each preset builder creates one named style
// and registers it in the given collection.
class TableStylePresets
{
	/// <summary>
	/// Light Style 3 - Accent 1.
	/// </summary>
	private static TableStyle createLightStyle3Accent1( StyleCollection styles )
	{
		// This is Light Style 3 with scheme color index 4 on every border and band fill. The add
		// call comes after every setter, so if any setter throws, this builder never reaches the
		// add. The GUID and name differ across all five builders here, and a new preset should
		// keep both distinct.
		TableStyle style = new TableStyle( styles, new Guid( "BC89EF96-8CEA-46FF-86C4-4CE0E7609802" ), "Light Style 3 - Accent 1" );
		// The whole-table text format is read once into a local and set through it. The first and
		// last row and column text parts later in this method set only bold, so their other text
		// fields stay unset here.
		TableStyleFormat format = style.getWholeTableText();
		// Font reference index 2 is paired with an RGB color given as three float components, all
		// 0. Medium Style 2 gives the same index a preset color 7 instead, so the two style
		// families express the font reference color in different ways.
		format.setFontReferenceIndex( ( byte ) 2 );
		format.getFontReferenceColor().setRed( 0f );
		format.getFontReferenceColor().setGreen( 0f );
		format.getFontReferenceColor().setBlue( 0f );
		// Text color type 1 is set before the scheme color on the same format. Every text format
		// in this class that receives a text color uses this same pairing of type 1 with a scheme
		// color.
		format.setTextColorType( ( byte ) 1 );
		format.getTextColor().setSchemeColor( 1 );
		// Each of the six edges below gets the same five settings: border type 1, line fill type
		// 1, a solid fill color with scheme index 4, width 1 and compound type 0. Changing the
		// accent means editing ten setSchemeColor calls in this method: six edges, two bands and
		// two row borders.
		TableStyleBorders borders = style.getWholeTable();
		borders.getLeftBorder().setBorderType( ( byte ) 1 );
		// Line fill type 1 is always followed in this class by a solid fill color. Fill type 0,
		// used only for cell fills, is never given a color.
		borders.getLeftBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getLeftBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 4 );
		// Width 1 is the thinnest line in this style; the first row's bottom border uses 2 and the
		// last row's top border uses 4.
		borders.getLeftBorder().getLine().setWidth( 1d );
		borders.getLeftBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getRightBorder().setBorderType( ( byte ) 1 );
		borders.getRightBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getRightBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 4 );
		borders.getRightBorder().getLine().setWidth( 1d );
		borders.getRightBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getTopBorder().setBorderType( ( byte ) 1 );
		borders.getTopBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getTopBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 4 );
		borders.getTopBorder().getLine().setWidth( 1d );
		borders.getTopBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getBottomBorder().setBorderType( ( byte ) 1 );
		borders.getBottomBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getBottomBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 4 );
		borders.getBottomBorder().getLine().setWidth( 1d );
		borders.getBottomBorder().getLine().setCompoundType( ( byte ) 0 );
		// The inside horizontal and vertical edges carry exactly the same settings as the four
		// outer edges, including scheme index 4 and width 1.
		borders.getInsideHorizontalBorder().setBorderType( ( byte ) 1 );
		borders.getInsideHorizontalBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getInsideHorizontalBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 4 );
		borders.getInsideHorizontalBorder().getLine().setWidth( 1d );
		borders.getInsideHorizontalBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getInsideVerticalBorder().setBorderType( ( byte ) 1 );
		borders.getInsideVerticalBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getInsideVerticalBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 4 );
		borders.getInsideVerticalBorder().getLine().setWidth( 1d );
		borders.getInsideVerticalBorder().getLine().setCompoundType( ( byte ) 0 );
		// The whole-table cell fill has cell fill type 1 but an inner fill type 0 with no color.
		// In this preset, only the two band parts set a solid cell color.
		borders.getCellFill().setCellFillType( ( byte ) 1 );
		borders.getCellFill().getFill().setFillType( ( byte ) 0 );
		// Horizontal and vertical band 1 receive identical solid fills: scheme index 4 plus one
		// color transform with code 5 and amount 0.2f, appended to the band color's transform
		// list.
		style.getBand1Horizontal().getCellFill().setCellFillType( ( byte ) 1 );
		style.getBand1Horizontal().getCellFill().getFill().setFillType( ( byte ) 1 );
		style.getBand1Horizontal().getCellFill().getFill().getSolidFillColor().setSchemeColor( 4 );
		style.getBand1Horizontal().getCellFill().getFill().getSolidFillColor().getColorTransforms().addTransform( 5, 0.2f );
		style.getBand1Vertical().getCellFill().setCellFillType( ( byte ) 1 );
		style.getBand1Vertical().getCellFill().getFill().setFillType( ( byte ) 1 );
		style.getBand1Vertical().getCellFill().getFill().getSolidFillColor().setSchemeColor( 4 );
		style.getBand1Vertical().getCellFill().getFill().getSolidFillColor().getColorTransforms().addTransform( 5, 0.2f );
		// Bold is set on three text parts here, and on the first row further down. None of these
		// four text parts gets a font or a color in this preset, unlike Medium Style 2, where each
		// one repeats the full text format.
		style.getLastColumnText().setBold( ( byte ) 1 );
		style.getFirstColumnText().setBold( ( byte ) 1 );
		style.getLastRowText().setBold( ( byte ) 1 );
		// The last row's top border is the only line in this class with compound type 1, and at
		// width 4 it is also the widest. The first row's bottom border stays at compound 0 and
		// width 2.
		style.getLastRow().getTopBorder().setBorderType( ( byte ) 1 );
		style.getLastRow().getTopBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		style.getLastRow().getTopBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 4 );
		style.getLastRow().getTopBorder().getLine().setWidth( 4d );
		style.getLastRow().getTopBorder().getLine().setCompoundType( ( byte ) 1 );
		// The last row cell fill mirrors the whole table: cell fill type 1 with inner fill type 0
		// and no color.
		style.getLastRow().getCellFill().setCellFillType( ( byte ) 1 );
		style.getLastRow().getCellFill().getFill().setFillType( ( byte ) 0 );
		style.getFirstRowText().setBold( ( byte ) 1 );
		// Only the first row's bottom edge is set. At width 2 it sits between the 1-width body
		// lines and the 4-width top border of the last row.
		style.getFirstRow().getBottomBorder().setBorderType( ( byte ) 1 );
		style.getFirstRow().getBottomBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		style.getFirstRow().getBottomBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 4 );
		style.getFirstRow().getBottomBorder().getLine().setWidth( 2d );
		style.getFirstRow().getBottomBorder().getLine().setCompoundType( ( byte ) 0 );
		style.getFirstRow().getCellFill().setCellFillType( ( byte ) 1 );
		style.getFirstRow().getCellFill().getFill().setFillType( ( byte ) 0 );
		// Registration follows every property setter, and the same instance is returned, so a
		// caller can use it without looking it up in the collection.
		styles.add( style );
		return style;
	}
	
	/// <summary>
	/// Medium Style 2 - Accent 2.
	/// </summary>
	private static TableStyle createMediumStyle2Accent2( StyleCollection styles )
	{
		// Medium Style 2 uses scheme index 13 for whole-table text, 14 for every border and for
		// the edge text parts, and 5 for every fill. It sets colored fills on the whole table and
		// on all four edge parts, which the Light Style 3 builders leave uncolored.
		TableStyle style = new TableStyle( styles, new Guid( "21E4AEA4-8DFA-4A89-87EB-49C32662AFE0" ), "Medium Style 2 - Accent 2" );
		TableStyleFormat format = style.getWholeTableText();
		format.setFontReferenceIndex( ( byte ) 2 );
		// The font reference color here is preset color 7 rather than an RGB triple. The same
		// index 2 with preset 7 is repeated on each of the four edge text parts below.
		format.getFontReferenceColor().setPresetColor( 7 );
		format.setTextColorType( ( byte ) 1 );
		// Whole-table text uses scheme index 13, while the first and last row and column text
		// parts use 14, the same index as every border line in this preset.
		format.getTextColor().setSchemeColor( 13 );
		// All six whole-table edges share border type 1, solid line fill with scheme index 14,
		// width 1 and compound type 0. This is the same pattern as Light Style 3, with a different
		// color index.
		TableStyleBorders borders = style.getWholeTable();
		borders.getLeftBorder().setBorderType( ( byte ) 1 );
		borders.getLeftBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getLeftBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 14 );
		borders.getLeftBorder().getLine().setWidth( 1d );
		borders.getLeftBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getRightBorder().setBorderType( ( byte ) 1 );
		borders.getRightBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getRightBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 14 );
		borders.getRightBorder().getLine().setWidth( 1d );
		borders.getRightBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getTopBorder().setBorderType( ( byte ) 1 );
		borders.getTopBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getTopBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 14 );
		borders.getTopBorder().getLine().setWidth( 1d );
		borders.getTopBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getBottomBorder().setBorderType( ( byte ) 1 );
		borders.getBottomBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getBottomBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 14 );
		borders.getBottomBorder().getLine().setWidth( 1d );
		borders.getBottomBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getInsideHorizontalBorder().setBorderType( ( byte ) 1 );
		borders.getInsideHorizontalBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getInsideHorizontalBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 14 );
		borders.getInsideHorizontalBorder().getLine().setWidth( 1d );
		borders.getInsideHorizontalBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getInsideVerticalBorder().setBorderType( ( byte ) 1 );
		borders.getInsideVerticalBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getInsideVerticalBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 14 );
		borders.getInsideVerticalBorder().getLine().setWidth( 1d );
		borders.getInsideVerticalBorder().getLine().setCompoundType( ( byte ) 0 );
		// Unlike Light Style 3, the whole-table cell fill here is solid: fill type 1, scheme index
		// 5 and one transform with code 0 and amount 0.2f.
		borders.getCellFill().setCellFillType( ( byte ) 1 );
		borders.getCellFill().getFill().setFillType( ( byte ) 1 );
		borders.getCellFill().getFill().getSolidFillColor().setSchemeColor( 5 );
		borders.getCellFill().getFill().getSolidFillColor().getColorTransforms().addTransform( 0, 0.2f );
		// The bands use the same scheme index 5 and transform code 0, but with amount 0.4f. The
		// band fill therefore carries 0.4 against 0.2 for the whole-table fill, a step of 0.2
		// between the two.
		style.getBand1Horizontal().getCellFill().setCellFillType( ( byte ) 1 );
		style.getBand1Horizontal().getCellFill().getFill().setFillType( ( byte ) 1 );
		style.getBand1Horizontal().getCellFill().getFill().getSolidFillColor().setSchemeColor( 5 );
		style.getBand1Horizontal().getCellFill().getFill().getSolidFillColor().getColorTransforms().addTransform( 0, 0.4f );
		style.getBand1Vertical().getCellFill().setCellFillType( ( byte ) 1 );
		style.getBand1Vertical().getCellFill().getFill().setFillType( ( byte ) 1 );
		style.getBand1Vertical().getCellFill().getFill().getSolidFillColor().setSchemeColor( 5 );
		style.getBand1Vertical().getCellFill().getFill().getSolidFillColor().getColorTransforms().addTransform( 0, 0.4f );
		// Each edge text part restates the whole-table font settings (index 2, preset color 7,
		// text type 1), but switches the scheme color from 13 to 14 and adds bold. The first
		// column, last row and first row blocks below repeat this same five-call block.
		style.getLastColumnText().setFontReferenceIndex( ( byte ) 2 );
		style.getLastColumnText().getFontReferenceColor().setPresetColor( 7 );
		style.getLastColumnText().setTextColorType( ( byte ) 1 );
		style.getLastColumnText().getTextColor().setSchemeColor( 14 );
		style.getLastColumnText().setBold( ( byte ) 1 );
		// The last column cell fill is solid scheme index 5 with no transform. The edge parts keep
		// the plain base color, while the body and the bands carry transforms with amounts 0.2 and
		// 0.4.
		style.getLastColumn().getCellFill().setCellFillType( ( byte ) 1 );
		style.getLastColumn().getCellFill().getFill().setFillType( ( byte ) 1 );
		style.getLastColumn().getCellFill().getFill().getSolidFillColor().setSchemeColor( 5 );
		// The first column text uses the same five settings as the last column text; any change to
		// one edge's text should be mirrored on the other three to keep them alike.
		style.getFirstColumnText().setFontReferenceIndex( ( byte ) 2 );
		style.getFirstColumnText().getFontReferenceColor().setPresetColor( 7 );
		style.getFirstColumnText().setTextColorType( ( byte ) 1 );
		style.getFirstColumnText().getTextColor().setSchemeColor( 14 );
		style.getFirstColumnText().setBold( ( byte ) 1 );
		// The first column fill matches the last column: fill type 1 and scheme 5, with nothing
		// added to its transform list.
		style.getFirstColumn().getCellFill().setCellFillType( ( byte ) 1 );
		style.getFirstColumn().getCellFill().getFill().setFillType( ( byte ) 1 );
		style.getFirstColumn().getCellFill().getFill().getSolidFillColor().setSchemeColor( 5 );
		// The last row text block is the third copy of the edge text settings, with scheme index
		// 14 and bold.
		style.getLastRowText().setFontReferenceIndex( ( byte ) 2 );
		style.getLastRowText().getFontReferenceColor().setPresetColor( 7 );
		style.getLastRowText().setTextColorType( ( byte ) 1 );
		style.getLastRowText().getTextColor().setSchemeColor( 14 );
		style.getLastRowText().setBold( ( byte ) 1 );
		// The last row's top border and the first row's bottom border share width 3 and compound
		// type 0 here. Light Style 3 instead uses width 4 with compound 1 and width 2 with
		// compound 0.
		style.getLastRow().getTopBorder().setBorderType( ( byte ) 1 );
		style.getLastRow().getTopBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		style.getLastRow().getTopBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 14 );
		style.getLastRow().getTopBorder().getLine().setWidth( 3d );
		style.getLastRow().getTopBorder().getLine().setCompoundType( ( byte ) 0 );
		// The last row cell fill is solid scheme 5 with no transform, the same as both columns and
		// the first row below.
		style.getLastRow().getCellFill().setCellFillType( ( byte ) 1 );
		style.getLastRow().getCellFill().getFill().setFillType( ( byte ) 1 );
		style.getLastRow().getCellFill().getFill().getSolidFillColor().setSchemeColor( 5 );
		// The first row text is the fourth and final copy of the edge text block.
		style.getFirstRowText().setFontReferenceIndex( ( byte ) 2 );
		style.getFirstRowText().getFontReferenceColor().setPresetColor( 7 );
		style.getFirstRowText().setTextColorType( ( byte ) 1 );
		style.getFirstRowText().getTextColor().setSchemeColor( 14 );
		style.getFirstRowText().setBold( ( byte ) 1 );
		// The first row's bottom border mirrors the last row's top border exactly: scheme 14,
		// width 3, compound 0.
		style.getFirstRow().getBottomBorder().setBorderType( ( byte ) 1 );
		style.getFirstRow().getBottomBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		style.getFirstRow().getBottomBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 14 );
		style.getFirstRow().getBottomBorder().getLine().setWidth( 3d );
		style.getFirstRow().getBottomBorder().getLine().setCompoundType( ( byte ) 0 );
		// The first row cell fill completes the set of four untransformed scheme 5 fills on the
		// edge parts.
		style.getFirstRow().getCellFill().setCellFillType( ( byte ) 1 );
		style.getFirstRow().getCellFill().getFill().setFillType( ( byte ) 1 );
		style.getFirstRow().getCellFill().getFill().getSolidFillColor().setSchemeColor( 5 );
		// Registration comes last here, as in the other builders, so a throwing setter means the
		// add is never reached.
		styles.add( style );
		return style;
	}
	
	/// <summary>
	/// Light Style 3 - Accent 2.
	/// </summary>
	private static TableStyle createLightStyle3Accent2( StyleCollection styles )
	{
		// This has the same layout as the Accent 1 builder, with scheme index 5 in place of 4 on
		// all ten border, band and row-border colors. The text keeps scheme index 1 and an RGB
		// font color of 0, 0, 0.
		TableStyle style = new TableStyle( styles, new Guid( "5DA37D80-6434-44D0-A028-1B22A696006F" ), "Light Style 3 - Accent 2" );
		TableStyleFormat format = style.getWholeTableText();
		// The text format block is identical across all Light Style 3 builders: font reference
		// index 2, RGB components 0f, text color type 1 and scheme 1.
		format.setFontReferenceIndex( ( byte ) 2 );
		format.getFontReferenceColor().setRed( 0f );
		format.getFontReferenceColor().setGreen( 0f );
		format.getFontReferenceColor().setBlue( 0f );
		format.setTextColorType( ( byte ) 1 );
		format.getTextColor().setSchemeColor( 1 );
		// The six edges each get border type 1, solid line fill with scheme index 5, width 1 and
		// compound 0.
		TableStyleBorders borders = style.getWholeTable();
		borders.getLeftBorder().setBorderType( ( byte ) 1 );
		borders.getLeftBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getLeftBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 5 );
		borders.getLeftBorder().getLine().setWidth( 1d );
		borders.getLeftBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getRightBorder().setBorderType( ( byte ) 1 );
		borders.getRightBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getRightBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 5 );
		borders.getRightBorder().getLine().setWidth( 1d );
		borders.getRightBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getTopBorder().setBorderType( ( byte ) 1 );
		borders.getTopBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getTopBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 5 );
		borders.getTopBorder().getLine().setWidth( 1d );
		borders.getTopBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getBottomBorder().setBorderType( ( byte ) 1 );
		borders.getBottomBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getBottomBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 5 );
		borders.getBottomBorder().getLine().setWidth( 1d );
		borders.getBottomBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getInsideHorizontalBorder().setBorderType( ( byte ) 1 );
		borders.getInsideHorizontalBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getInsideHorizontalBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 5 );
		borders.getInsideHorizontalBorder().getLine().setWidth( 1d );
		borders.getInsideHorizontalBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getInsideVerticalBorder().setBorderType( ( byte ) 1 );
		borders.getInsideVerticalBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getInsideVerticalBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 5 );
		borders.getInsideVerticalBorder().getLine().setWidth( 1d );
		borders.getInsideVerticalBorder().getLine().setCompoundType( ( byte ) 0 );
		// Cell fill type 1 with fill type 0 and no solid color set means no color index applies to
		// the whole-table fill.
		borders.getCellFill().setCellFillType( ( byte ) 1 );
		borders.getCellFill().getFill().setFillType( ( byte ) 0 );
		// The bands use scheme 5 with a transform of code 5 and amount 0.2f. The transform code
		// and the scheme index are separate values that only coincide in this preset, so changing
		// the accent color must leave the transform code alone.
		style.getBand1Horizontal().getCellFill().setCellFillType( ( byte ) 1 );
		style.getBand1Horizontal().getCellFill().getFill().setFillType( ( byte ) 1 );
		style.getBand1Horizontal().getCellFill().getFill().getSolidFillColor().setSchemeColor( 5 );
		style.getBand1Horizontal().getCellFill().getFill().getSolidFillColor().getColorTransforms().addTransform( 5, 0.2f );
		style.getBand1Vertical().getCellFill().setCellFillType( ( byte ) 1 );
		style.getBand1Vertical().getCellFill().getFill().setFillType( ( byte ) 1 );
		style.getBand1Vertical().getCellFill().getFill().getSolidFillColor().setSchemeColor( 5 );
		style.getBand1Vertical().getCellFill().getFill().getSolidFillColor().getColorTransforms().addTransform( 5, 0.2f );
		style.getLastColumnText().setBold( ( byte ) 1 );
		style.getFirstColumnText().setBold( ( byte ) 1 );
		style.getLastRowText().setBold( ( byte ) 1 );
		// The last row's top border has width 4 and compound type 1, as in every Light Style 3
		// builder.
		style.getLastRow().getTopBorder().setBorderType( ( byte ) 1 );
		style.getLastRow().getTopBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		style.getLastRow().getTopBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 5 );
		style.getLastRow().getTopBorder().getLine().setWidth( 4d );
		style.getLastRow().getTopBorder().getLine().setCompoundType( ( byte ) 1 );
		style.getLastRow().getCellFill().setCellFillType( ( byte ) 1 );
		style.getLastRow().getCellFill().getFill().setFillType( ( byte ) 0 );
		// The first row is bold with a width-2, compound-0 bottom border and an uncolored cell
		// fill.
		style.getFirstRowText().setBold( ( byte ) 1 );
		style.getFirstRow().getBottomBorder().setBorderType( ( byte ) 1 );
		style.getFirstRow().getBottomBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		style.getFirstRow().getBottomBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 5 );
		style.getFirstRow().getBottomBorder().getLine().setWidth( 2d );
		style.getFirstRow().getBottomBorder().getLine().setCompoundType( ( byte ) 0 );
		style.getFirstRow().getCellFill().setCellFillType( ( byte ) 1 );
		style.getFirstRow().getCellFill().getFill().setFillType( ( byte ) 0 );
		// The add comes after all setters, and the same object is returned.
		styles.add( style );
		return style;
	}
	
	/// <summary>
	/// Light Style 3 - Accent 3.
	/// </summary>
	private static TableStyle createLightStyle3Accent3( StyleCollection styles )
	{
		// This has the same layout as Accent 1, with scheme index 6 on every border, band and
		// row-border color, plus its own GUID and name.
		TableStyle style = new TableStyle( styles, new Guid( "8799B23B-EC83-4686-B30A-512413B5E67A" ), "Light Style 3 - Accent 3" );
		TableStyleFormat format = style.getWholeTableText();
		format.setFontReferenceIndex( ( byte ) 2 );
		format.getFontReferenceColor().setRed( 0f );
		format.getFontReferenceColor().setGreen( 0f );
		format.getFontReferenceColor().setBlue( 0f );
		format.setTextColorType( ( byte ) 1 );
		format.getTextColor().setSchemeColor( 1 );
		// The six edges share border type 1, solid fill scheme 6, width 1 and compound 0.
		TableStyleBorders borders = style.getWholeTable();
		borders.getLeftBorder().setBorderType( ( byte ) 1 );
		borders.getLeftBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getLeftBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 6 );
		borders.getLeftBorder().getLine().setWidth( 1d );
		borders.getLeftBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getRightBorder().setBorderType( ( byte ) 1 );
		borders.getRightBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getRightBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 6 );
		borders.getRightBorder().getLine().setWidth( 1d );
		borders.getRightBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getTopBorder().setBorderType( ( byte ) 1 );
		borders.getTopBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getTopBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 6 );
		borders.getTopBorder().getLine().setWidth( 1d );
		borders.getTopBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getBottomBorder().setBorderType( ( byte ) 1 );
		borders.getBottomBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getBottomBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 6 );
		borders.getBottomBorder().getLine().setWidth( 1d );
		borders.getBottomBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getInsideHorizontalBorder().setBorderType( ( byte ) 1 );
		borders.getInsideHorizontalBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getInsideHorizontalBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 6 );
		borders.getInsideHorizontalBorder().getLine().setWidth( 1d );
		borders.getInsideHorizontalBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getInsideVerticalBorder().setBorderType( ( byte ) 1 );
		borders.getInsideVerticalBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getInsideVerticalBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 6 );
		borders.getInsideVerticalBorder().getLine().setWidth( 1d );
		borders.getInsideVerticalBorder().getLine().setCompoundType( ( byte ) 0 );
		// The whole-table cell fill is left uncolored: cell fill type 1, inner fill type 0.
		borders.getCellFill().setCellFillType( ( byte ) 1 );
		borders.getCellFill().getFill().setFillType( ( byte ) 0 );
		// The band fills use scheme 6 with transform code 5 and amount 0.2f, the same transform as
		// the other Light Style 3 accents.
		style.getBand1Horizontal().getCellFill().setCellFillType( ( byte ) 1 );
		style.getBand1Horizontal().getCellFill().getFill().setFillType( ( byte ) 1 );
		style.getBand1Horizontal().getCellFill().getFill().getSolidFillColor().setSchemeColor( 6 );
		style.getBand1Horizontal().getCellFill().getFill().getSolidFillColor().getColorTransforms().addTransform( 5, 0.2f );
		style.getBand1Vertical().getCellFill().setCellFillType( ( byte ) 1 );
		style.getBand1Vertical().getCellFill().getFill().setFillType( ( byte ) 1 );
		style.getBand1Vertical().getCellFill().getFill().getSolidFillColor().setSchemeColor( 6 );
		style.getBand1Vertical().getCellFill().getFill().getSolidFillColor().getColorTransforms().addTransform( 5, 0.2f );
		style.getLastColumnText().setBold( ( byte ) 1 );
		style.getFirstColumnText().setBold( ( byte ) 1 );
		style.getLastRowText().setBold( ( byte ) 1 );
		// The last row's top border is scheme 6, width 4, compound 1.
		style.getLastRow().getTopBorder().setBorderType( ( byte ) 1 );
		style.getLastRow().getTopBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		style.getLastRow().getTopBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 6 );
		style.getLastRow().getTopBorder().getLine().setWidth( 4d );
		style.getLastRow().getTopBorder().getLine().setCompoundType( ( byte ) 1 );
		style.getLastRow().getCellFill().setCellFillType( ( byte ) 1 );
		style.getLastRow().getCellFill().getFill().setFillType( ( byte ) 0 );
		// The first row's bottom border is scheme 6, width 2, compound 0, followed by an uncolored
		// cell fill.
		style.getFirstRowText().setBold( ( byte ) 1 );
		style.getFirstRow().getBottomBorder().setBorderType( ( byte ) 1 );
		style.getFirstRow().getBottomBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		style.getFirstRow().getBottomBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 6 );
		style.getFirstRow().getBottomBorder().getLine().setWidth( 2d );
		style.getFirstRow().getBottomBorder().getLine().setCompoundType( ( byte ) 0 );
		style.getFirstRow().getCellFill().setCellFillType( ( byte ) 1 );
		style.getFirstRow().getCellFill().getFill().setFillType( ( byte ) 0 );
		// The add follows every setter, so the collection receives the style only once it is fully
		// configured by this method.
		styles.add( style );
		return style;
	}
	
	/// <summary>
	/// Light Style 3 - Accent 4.
	/// </summary>
	private static TableStyle createLightStyle3Accent4( StyleCollection styles )
	{
		// This has the same layout as Accent 1, with scheme index 7 on every border, band and
		// row-border color. It is the last of the four Light Style 3 variants here.
		TableStyle style = new TableStyle( styles, new Guid( "ED083AE6-46FA-4A59-8FB0-9F97EB10719F" ), "Light Style 3 - Accent 4" );
		TableStyleFormat format = style.getWholeTableText();
		format.setFontReferenceIndex( ( byte ) 2 );
		format.getFontReferenceColor().setRed( 0f );
		format.getFontReferenceColor().setGreen( 0f );
		format.getFontReferenceColor().setBlue( 0f );
		format.setTextColorType( ( byte ) 1 );
		format.getTextColor().setSchemeColor( 1 );
		// The six edges each get border type 1, solid fill scheme 7, width 1 and compound 0.
		TableStyleBorders borders = style.getWholeTable();
		borders.getLeftBorder().setBorderType( ( byte ) 1 );
		borders.getLeftBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getLeftBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 7 );
		borders.getLeftBorder().getLine().setWidth( 1d );
		borders.getLeftBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getRightBorder().setBorderType( ( byte ) 1 );
		borders.getRightBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getRightBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 7 );
		borders.getRightBorder().getLine().setWidth( 1d );
		borders.getRightBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getTopBorder().setBorderType( ( byte ) 1 );
		borders.getTopBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getTopBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 7 );
		borders.getTopBorder().getLine().setWidth( 1d );
		borders.getTopBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getBottomBorder().setBorderType( ( byte ) 1 );
		borders.getBottomBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getBottomBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 7 );
		borders.getBottomBorder().getLine().setWidth( 1d );
		borders.getBottomBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getInsideHorizontalBorder().setBorderType( ( byte ) 1 );
		borders.getInsideHorizontalBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getInsideHorizontalBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 7 );
		borders.getInsideHorizontalBorder().getLine().setWidth( 1d );
		borders.getInsideHorizontalBorder().getLine().setCompoundType( ( byte ) 0 );
		borders.getInsideVerticalBorder().setBorderType( ( byte ) 1 );
		borders.getInsideVerticalBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		borders.getInsideVerticalBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 7 );
		borders.getInsideVerticalBorder().getLine().setWidth( 1d );
		borders.getInsideVerticalBorder().getLine().setCompoundType( ( byte ) 0 );
		// The whole-table cell fill is type 1 with inner fill type 0 and no color.
		borders.getCellFill().setCellFillType( ( byte ) 1 );
		borders.getCellFill().getFill().setFillType( ( byte ) 0 );
		// The bands use scheme 7 plus one transform with code 5 and amount 0.2f on both the
		// horizontal and vertical band parts.
		style.getBand1Horizontal().getCellFill().setCellFillType( ( byte ) 1 );
		style.getBand1Horizontal().getCellFill().getFill().setFillType( ( byte ) 1 );
		style.getBand1Horizontal().getCellFill().getFill().getSolidFillColor().setSchemeColor( 7 );
		style.getBand1Horizontal().getCellFill().getFill().getSolidFillColor().getColorTransforms().addTransform( 5, 0.2f );
		style.getBand1Vertical().getCellFill().setCellFillType( ( byte ) 1 );
		style.getBand1Vertical().getCellFill().getFill().setFillType( ( byte ) 1 );
		style.getBand1Vertical().getCellFill().getFill().getSolidFillColor().setSchemeColor( 7 );
		style.getBand1Vertical().getCellFill().getFill().getSolidFillColor().getColorTransforms().addTransform( 5, 0.2f );
		style.getLastColumnText().setBold( ( byte ) 1 );
		style.getFirstColumnText().setBold( ( byte ) 1 );
		style.getLastRowText().setBold( ( byte ) 1 );
		// The last row's top border is scheme 7, width 4, compound 1, the heaviest line in this
		// preset.
		style.getLastRow().getTopBorder().setBorderType( ( byte ) 1 );
		style.getLastRow().getTopBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		style.getLastRow().getTopBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 7 );
		style.getLastRow().getTopBorder().getLine().setWidth( 4d );
		style.getLastRow().getTopBorder().getLine().setCompoundType( ( byte ) 1 );
		style.getLastRow().getCellFill().setCellFillType( ( byte ) 1 );
		style.getLastRow().getCellFill().getFill().setFillType( ( byte ) 0 );
		// The first row is bold with a scheme 7, width-2 bottom border and an uncolored fill.
		style.getFirstRowText().setBold( ( byte ) 1 );
		style.getFirstRow().getBottomBorder().setBorderType( ( byte ) 1 );
		style.getFirstRow().getBottomBorder().getLine().getLineFill().setFillType( ( byte ) 1 );
		style.getFirstRow().getBottomBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor( 7 );
		style.getFirstRow().getBottomBorder().getLine().setWidth( 2d );
		style.getFirstRow().getBottomBorder().getLine().setCompoundType( ( byte ) 0 );
		style.getFirstRow().getCellFill().setCellFillType( ( byte ) 1 );
		style.getFirstRow().getCellFill().getFill().setFillType( ( byte ) 0 );
		// Registration is the final step, and the caller receives the same instance that was
		// added.
		styles.add( style );
		return style;
	}
	
}
