/*
 * Builds four dark table style presets and one light preset. Each one constructs a TableStyle with
 * a fixed Guid and display name, then fills in its text and cell settings region by region through
 * chained getters. The four dark factories run the same sequence: whole-table text, whole-table
 * borders and fill, horizontal and vertical band fills, bold flags and the last row's border and
 * fill, then the first row's text and fill. The last step adds the member to the StyleCollection
 * passed in and returns it. The three accent variants repeat the base dark layout and change only
 * the scheme color indexes of the fills. No state is kept between calls, and each call constructs
 * a new TableStyle.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.Guid;

/**
 * Builds the dark and light built-in table style presets.
 */
class TableStylePresets
{
    /**
     * Creates and registers the "Dark Style 2" table style in the supplied style collection.
     *
     * @param styles collection that the built-in style instances are registered into
     * @return the created table style member
     */
    private static TableStyle CreateDarkStyle2(StyleCollection styles)
    {
        // The same collection is passed to the constructor and is also the target of the add call
        // at the end. In this method, add runs only after every region below has been set, so an
        // exception partway through means this method never reaches its own registration step.
        final TableStyle member = new TableStyle(styles, new Guid("5202B0CA-FC54-4496-8BCA-5EF66A818D29"), "Dark Style 2");
        {
            // Whole-table text uses font reference 2, zeroed RGB components, color mode 1 and then
            // scheme color 13. The header text block further down repeats this exact sequence with
            // scheme color 14, so a change to one of the two blocks should be checked against the
            // other.
            final TableStyleFormat _format_ = member.getWholeTableTextStyle();
            _format_.setFontReference((byte) 2);
            _format_.getRgbColor().setRed(0f);
            _format_.getRgbColor().setGreen(0f);
            _format_.getRgbColor().setBlue(0f);
            _format_.setColorMode((byte) 1);
            _format_.getTextColor().setSchemeColor(13);
        }

        {
            // Each of the six edges (left, right, top, bottom, inside horizontal, inside vertical)
            // gets border kind 1 with line fill type 0 and no color, width or style. In this
            // class, fill type 0 lines never receive color settings, while fill type 1 lines
            // always get a scheme color, width and line style.
            final TableStyleBorders _borders_ = member.getWholeTableCellStyle();
            _borders_.getLeftBorder().setBorderKind((byte) 1);
            _borders_.getLeftBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getRightBorder().setBorderKind((byte) 1);
            _borders_.getRightBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getTopBorder().setBorderKind((byte) 1);
            _borders_.getTopBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getBottomBorder().setBorderKind((byte) 1);
            _borders_.getBottomBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getInsideHorizontalBorder().setBorderKind((byte) 1);
            _borders_.getInsideHorizontalBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getInsideVerticalBorder().setBorderKind((byte) 1);
            _borders_.getInsideVerticalBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            // The whole-table cell fill is fill type 1 with scheme color 13 plus one transform of
            // kind 0 and amount 0.2. The last-row fill below reuses the same 0.2 pair, while the
            // band fills use 0.4, so banded cells differ from the body only in the transform
            // amount.
            _borders_.getCellFill().setFillKind((byte) 1);
            _borders_.getCellFill().getFillFormat().setFillType((byte) 1);
            _borders_.getCellFill().getFillFormat().getColor().setSchemeColor(13);
            _borders_.getCellFill().getFillFormat().getColor().getTransforms().addTransform(0, 0.2f);
        }

        // The horizontal band fill takes the body's scheme color with transform amount 0.4 instead
        // of 0.2. The vertical band block that follows is identical, so both banding directions
        // get the same fill settings.
        member.getBand1HorizontalCellStyle().getCellFill().setFillKind((byte) 1);
        member.getBand1HorizontalCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        member.getBand1HorizontalCellStyle().getCellFill().getFillFormat().getColor().setSchemeColor(13);
        member.getBand1HorizontalCellStyle().getCellFill().getFillFormat().getColor().getTransforms().addTransform(0, 0.4f);

        member.getBand1VerticalCellStyle().getCellFill().setFillKind((byte) 1);
        member.getBand1VerticalCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        member.getBand1VerticalCellStyle().getCellFill().getFillFormat().getColor().setSchemeColor(13);
        member.getBand1VerticalCellStyle().getCellFill().getFillFormat().getColor().getTransforms().addTransform(0, 0.4f);

        // Bold is set here on the last column, first column and last row text. The first row's
        // bold flag is set later, after its font and color steps.
        member.getLastColumnTextStyle().setBold((byte) 1);
        member.getFirstColumnTextStyle().setBold((byte) 1);
        member.getLastRowTextStyle().setBold((byte) 1);
        // The last row's top border gets line fill type 1, scheme color 13, width 4.0 and line
        // style 1. In the dark presets this is the only line given a width and style; every other
        // border stays at fill type 0.
        member.getLastRowCellStyle().getTopBorder().setBorderKind((byte) 1);
        member.getLastRowCellStyle().getTopBorder().getLine().getLineFillFormat().setFillType((byte) 1);
        member.getLastRowCellStyle().getTopBorder().getLine().getLineFillFormat().getColor().setSchemeColor(13);
        member.getLastRowCellStyle().getTopBorder().getLine().setWidth(4.0);
        member.getLastRowCellStyle().getTopBorder().getLine().setLineStyle((byte) 1);
        // The last-row fill repeats the body fill exactly (index 13, kind 0, amount 0.2), so the
        // total row matches body cells apart from its bold text and heavier top line.
        member.getLastRowCellStyle().getCellFill().setFillKind((byte) 1);
        member.getLastRowCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        member.getLastRowCellStyle().getCellFill().getFillFormat().getColor().setSchemeColor(13);
        member.getLastRowCellStyle().getCellFill().getFillFormat().getColor().getTransforms().addTransform(0, 0.2f);

        // Header text goes through the same font reference, zeroed RGB and color mode steps as the
        // whole-table text, but ends with scheme color 14 instead of 13. That makes the header the
        // only text region with its own color index.
        member.getFirstRowTextStyle().setFontReference((byte) 2);
        member.getFirstRowTextStyle().getRgbColor().setRed(0f);
        member.getFirstRowTextStyle().getRgbColor().setGreen(0f);
        member.getFirstRowTextStyle().getRgbColor().setBlue(0f);
        member.getFirstRowTextStyle().setColorMode((byte) 1);
        member.getFirstRowTextStyle().getTextColor().setSchemeColor(14);

        member.getFirstRowTextStyle().setBold((byte) 1);
        // The header fill is scheme color 13 with no transform at all. It is the only filled
        // region of this style without a transform amount; the body and last row use 0.2 and the
        // bands use 0.4.
        member.getFirstRowCellStyle().getCellFill().setFillKind((byte) 1);
        member.getFirstRowCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        member.getFirstRowCellStyle().getCellFill().getFillFormat().getColor().setSchemeColor(13);

        // Only the fully configured member is registered here, and the same instance is returned
        // to the caller.
        styles.add(member);
        return member;
    }

    /**
     * Creates and registers the "Dark Style 2 - Accent 1/Accent 2" table style.
     *
     * @param styles collection that receives the built-in style instance
     * @return the created table style member
     */
    private static TableStyle CreateDarkStyle2Accent12(StyleCollection styles)
    {
        // This uses the same layout as Dark Style 2 and changes only the fill indexes. The body,
        // band and last-row fills use 4 and the header fill uses 5. Both text colors (13 and 14)
        // and the last row's top border color (13) stay as in the base style.
        final TableStyle member = new TableStyle(styles, new Guid("0660B408-B3CF-4A94-85FC-2B1E0A45F4A2"), "Dark Style 2 - Accent 1/Accent 2");
        {
            final TableStyleFormat _format_ = member.getWholeTableTextStyle();
            _format_.setFontReference((byte) 2);
            _format_.getRgbColor().setRed(0f);
            _format_.getRgbColor().setGreen(0f);
            _format_.getRgbColor().setBlue(0f);
            _format_.setColorMode((byte) 1);
            _format_.getTextColor().setSchemeColor(13);
        }

        {
            final TableStyleBorders _borders_ = member.getWholeTableCellStyle();
            _borders_.getLeftBorder().setBorderKind((byte) 1);
            _borders_.getLeftBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getRightBorder().setBorderKind((byte) 1);
            _borders_.getRightBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getTopBorder().setBorderKind((byte) 1);
            _borders_.getTopBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getBottomBorder().setBorderKind((byte) 1);
            _borders_.getBottomBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getInsideHorizontalBorder().setBorderKind((byte) 1);
            _borders_.getInsideHorizontalBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getInsideVerticalBorder().setBorderKind((byte) 1);
            _borders_.getInsideVerticalBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getCellFill().setFillKind((byte) 1);
            _borders_.getCellFill().getFillFormat().setFillType((byte) 1);
            // The body fill uses index 4 with transform amount 0.2. The horizontal band, vertical
            // band and last-row fills below reuse index 4, so changing the body accent means
            // editing those four places together.
            _borders_.getCellFill().getFillFormat().getColor().setSchemeColor(4);
            _borders_.getCellFill().getFillFormat().getColor().getTransforms().addTransform(0, 0.2f);
        }

        member.getBand1HorizontalCellStyle().getCellFill().setFillKind((byte) 1);
        member.getBand1HorizontalCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        member.getBand1HorizontalCellStyle().getCellFill().getFillFormat().getColor().setSchemeColor(4);
        member.getBand1HorizontalCellStyle().getCellFill().getFillFormat().getColor().getTransforms().addTransform(0, 0.4f);

        member.getBand1VerticalCellStyle().getCellFill().setFillKind((byte) 1);
        member.getBand1VerticalCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        member.getBand1VerticalCellStyle().getCellFill().getFillFormat().getColor().setSchemeColor(4);
        member.getBand1VerticalCellStyle().getCellFill().getFillFormat().getColor().getTransforms().addTransform(0, 0.4f);

        member.getLastColumnTextStyle().setBold((byte) 1);
        member.getFirstColumnTextStyle().setBold((byte) 1);
        member.getLastRowTextStyle().setBold((byte) 1);
        member.getLastRowCellStyle().getTopBorder().setBorderKind((byte) 1);
        member.getLastRowCellStyle().getTopBorder().getLine().getLineFillFormat().setFillType((byte) 1);
        // The last row's top border keeps scheme color 13 from the base dark style rather than
        // switching to 4. In the accent variants only the fills take accent indexes; lines and
        // text do not.
        member.getLastRowCellStyle().getTopBorder().getLine().getLineFillFormat().getColor().setSchemeColor(13);
        member.getLastRowCellStyle().getTopBorder().getLine().setWidth(4.0);
        member.getLastRowCellStyle().getTopBorder().getLine().setLineStyle((byte) 1);
        member.getLastRowCellStyle().getCellFill().setFillKind((byte) 1);
        member.getLastRowCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        member.getLastRowCellStyle().getCellFill().getFillFormat().getColor().setSchemeColor(4);
        member.getLastRowCellStyle().getCellFill().getFillFormat().getColor().getTransforms().addTransform(0, 0.2f);

        member.getFirstRowTextStyle().setFontReference((byte) 2);
        member.getFirstRowTextStyle().getRgbColor().setRed(0f);
        member.getFirstRowTextStyle().getRgbColor().setGreen(0f);
        member.getFirstRowTextStyle().getRgbColor().setBlue(0f);
        member.getFirstRowTextStyle().setColorMode((byte) 1);
        member.getFirstRowTextStyle().getTextColor().setSchemeColor(14);

        member.getFirstRowTextStyle().setBold((byte) 1);
        member.getFirstRowCellStyle().getCellFill().setFillKind((byte) 1);
        member.getFirstRowCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        // The header fill uses index 5, one above the body's 4, and has no transform. This n and n
        // + 1 pairing repeats in the other accent variants as 6 and 7, and as 8 and 9.
        member.getFirstRowCellStyle().getCellFill().getFillFormat().getColor().setSchemeColor(5);

        styles.add(member);
        return member;
    }

    /**
     * Creates and registers the "Dark Style 2 - Accent 3/Accent 4" table style.
     *
     * @param styles collection that receives the built-in style instance
     * @return the created table style member
     */
    private static TableStyle CreateDarkStyle2Accent34(StyleCollection styles)
    {
        // This is the Accent 3/4 copy of the dark layout: the body, band and last-row fills use
        // scheme index 6 and the header fill uses 7. It follows the n and n + 1 pairing of the
        // Accent 1/2 variant (4 and 5).
        final TableStyle member = new TableStyle(styles, new Guid("91EBBBCC-DAD2-459C-BE2E-F6DE35CF9A28"), "Dark Style 2 - Accent 3/Accent 4");
        {
            final TableStyleFormat _format_ = member.getWholeTableTextStyle();
            _format_.setFontReference((byte) 2);
            _format_.getRgbColor().setRed(0f);
            _format_.getRgbColor().setGreen(0f);
            _format_.getRgbColor().setBlue(0f);
            _format_.setColorMode((byte) 1);
            _format_.getTextColor().setSchemeColor(13);
        }

        {
            final TableStyleBorders _borders_ = member.getWholeTableCellStyle();
            _borders_.getLeftBorder().setBorderKind((byte) 1);
            _borders_.getLeftBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getRightBorder().setBorderKind((byte) 1);
            _borders_.getRightBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getTopBorder().setBorderKind((byte) 1);
            _borders_.getTopBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getBottomBorder().setBorderKind((byte) 1);
            _borders_.getBottomBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getInsideHorizontalBorder().setBorderKind((byte) 1);
            _borders_.getInsideHorizontalBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getInsideVerticalBorder().setBorderKind((byte) 1);
            _borders_.getInsideVerticalBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getCellFill().setFillKind((byte) 1);
            _borders_.getCellFill().getFillFormat().setFillType((byte) 1);
            // The body fill uses index 6 with kind 0 and amount 0.2, the same transform pair as
            // every dark body fill; only the index differs from the other dark factories.
            _borders_.getCellFill().getFillFormat().getColor().setSchemeColor(6);
            _borders_.getCellFill().getFillFormat().getColor().getTransforms().addTransform(0, 0.2f);
        }

        member.getBand1HorizontalCellStyle().getCellFill().setFillKind((byte) 1);
        member.getBand1HorizontalCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        member.getBand1HorizontalCellStyle().getCellFill().getFillFormat().getColor().setSchemeColor(6);
        // The band fills put 0.4 over index 6 while the body and last row use 0.2, which keeps the
        // same band-to-body contrast as in the other dark variants.
        member.getBand1HorizontalCellStyle().getCellFill().getFillFormat().getColor().getTransforms().addTransform(0, 0.4f);

        member.getBand1VerticalCellStyle().getCellFill().setFillKind((byte) 1);
        member.getBand1VerticalCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        member.getBand1VerticalCellStyle().getCellFill().getFillFormat().getColor().setSchemeColor(6);
        member.getBand1VerticalCellStyle().getCellFill().getFillFormat().getColor().getTransforms().addTransform(0, 0.4f);

        member.getLastColumnTextStyle().setBold((byte) 1);
        member.getFirstColumnTextStyle().setBold((byte) 1);
        member.getLastRowTextStyle().setBold((byte) 1);
        member.getLastRowCellStyle().getTopBorder().setBorderKind((byte) 1);
        member.getLastRowCellStyle().getTopBorder().getLine().getLineFillFormat().setFillType((byte) 1);
        // The last row's top border is still index 13, width 4.0 and line style 1, identical in
        // all four dark factories.
        member.getLastRowCellStyle().getTopBorder().getLine().getLineFillFormat().getColor().setSchemeColor(13);
        member.getLastRowCellStyle().getTopBorder().getLine().setWidth(4.0);
        member.getLastRowCellStyle().getTopBorder().getLine().setLineStyle((byte) 1);
        member.getLastRowCellStyle().getCellFill().setFillKind((byte) 1);
        member.getLastRowCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        member.getLastRowCellStyle().getCellFill().getFillFormat().getColor().setSchemeColor(6);
        member.getLastRowCellStyle().getCellFill().getFillFormat().getColor().getTransforms().addTransform(0, 0.2f);

        member.getFirstRowTextStyle().setFontReference((byte) 2);
        member.getFirstRowTextStyle().getRgbColor().setRed(0f);
        member.getFirstRowTextStyle().getRgbColor().setGreen(0f);
        member.getFirstRowTextStyle().getRgbColor().setBlue(0f);
        member.getFirstRowTextStyle().setColorMode((byte) 1);
        // Header text keeps scheme color 14 in every dark variant, so here it sits over a header
        // fill of index 7.
        member.getFirstRowTextStyle().getTextColor().setSchemeColor(14);

        member.getFirstRowTextStyle().setBold((byte) 1);
        member.getFirstRowCellStyle().getCellFill().setFillKind((byte) 1);
        member.getFirstRowCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        // The header fill uses index 7 with no transform, one above the body index 6.
        member.getFirstRowCellStyle().getCellFill().getFillFormat().getColor().setSchemeColor(7);

        styles.add(member);
        return member;
    }

    /**
     * Creates and registers the "Dark Style 2 - Accent 5/Accent 6" table style.
     *
     * @param styles collection that receives the built-in style instance
     * @return the created table style member
     */
    private static TableStyle CreateDarkStyle2Accent56(StyleCollection styles)
    {
        // This is the Accent 5/6 dark variant: the body, band and last-row fills use index 8 and
        // the header fill uses 9. Index 8 is also the single color index used for every fill and
        // line of Light Style 1 - Accent 5 below.
        final TableStyle member = new TableStyle(styles, new Guid("46F890A9-2807-4EBB-B81D-B2AA78EC7F39"), "Dark Style 2 - Accent 5/Accent 6");
        {
            final TableStyleFormat _format_ = member.getWholeTableTextStyle();
            _format_.setFontReference((byte) 2);
            _format_.getRgbColor().setRed(0f);
            _format_.getRgbColor().setGreen(0f);
            _format_.getRgbColor().setBlue(0f);
            _format_.setColorMode((byte) 1);
            _format_.getTextColor().setSchemeColor(13);
        }

        {
            final TableStyleBorders _borders_ = member.getWholeTableCellStyle();
            _borders_.getLeftBorder().setBorderKind((byte) 1);
            _borders_.getLeftBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getRightBorder().setBorderKind((byte) 1);
            _borders_.getRightBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getTopBorder().setBorderKind((byte) 1);
            _borders_.getTopBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getBottomBorder().setBorderKind((byte) 1);
            _borders_.getBottomBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getInsideHorizontalBorder().setBorderKind((byte) 1);
            _borders_.getInsideHorizontalBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getInsideVerticalBorder().setBorderKind((byte) 1);
            _borders_.getInsideVerticalBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getCellFill().setFillKind((byte) 1);
            _borders_.getCellFill().getFillFormat().setFillType((byte) 1);
            // The body fill uses index 8 with transform kind 0 and amount 0.2. The light preset
            // uses the same index with kind 5 for its bands.
            _borders_.getCellFill().getFillFormat().getColor().setSchemeColor(8);
            _borders_.getCellFill().getFillFormat().getColor().getTransforms().addTransform(0, 0.2f);
        }

        member.getBand1HorizontalCellStyle().getCellFill().setFillKind((byte) 1);
        member.getBand1HorizontalCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        member.getBand1HorizontalCellStyle().getCellFill().getFillFormat().getColor().setSchemeColor(8);
        member.getBand1HorizontalCellStyle().getCellFill().getFillFormat().getColor().getTransforms().addTransform(0, 0.4f);

        member.getBand1VerticalCellStyle().getCellFill().setFillKind((byte) 1);
        member.getBand1VerticalCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        member.getBand1VerticalCellStyle().getCellFill().getFillFormat().getColor().setSchemeColor(8);
        member.getBand1VerticalCellStyle().getCellFill().getFillFormat().getColor().getTransforms().addTransform(0, 0.4f);

        member.getLastColumnTextStyle().setBold((byte) 1);
        member.getFirstColumnTextStyle().setBold((byte) 1);
        member.getLastRowTextStyle().setBold((byte) 1);
        member.getLastRowCellStyle().getTopBorder().setBorderKind((byte) 1);
        member.getLastRowCellStyle().getTopBorder().getLine().getLineFillFormat().setFillType((byte) 1);
        member.getLastRowCellStyle().getTopBorder().getLine().getLineFillFormat().getColor().setSchemeColor(13);
        member.getLastRowCellStyle().getTopBorder().getLine().setWidth(4.0);
        member.getLastRowCellStyle().getTopBorder().getLine().setLineStyle((byte) 1);
        member.getLastRowCellStyle().getCellFill().setFillKind((byte) 1);
        member.getLastRowCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        member.getLastRowCellStyle().getCellFill().getFillFormat().getColor().setSchemeColor(8);
        // The last-row fill copies the body fill (index 8, kind 0, amount 0.2), as in the other
        // dark factories.
        member.getLastRowCellStyle().getCellFill().getFillFormat().getColor().getTransforms().addTransform(0, 0.2f);

        member.getFirstRowTextStyle().setFontReference((byte) 2);
        member.getFirstRowTextStyle().getRgbColor().setRed(0f);
        member.getFirstRowTextStyle().getRgbColor().setGreen(0f);
        member.getFirstRowTextStyle().getRgbColor().setBlue(0f);
        member.getFirstRowTextStyle().setColorMode((byte) 1);
        member.getFirstRowTextStyle().getTextColor().setSchemeColor(14);

        member.getFirstRowTextStyle().setBold((byte) 1);
        member.getFirstRowCellStyle().getCellFill().setFillKind((byte) 1);
        member.getFirstRowCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        // The header fill uses index 9 with no transform, completing the 8 and 9 pair.
        member.getFirstRowCellStyle().getCellFill().getFillFormat().getColor().setSchemeColor(9);

        // Registration happens only after the header settings, the last region configured, so the
        // collection receives this member with all of its regions set.
        styles.add(member);
        return member;
    }

    /**
     * Creates and registers the "Light Style 1 - Accent 5" table style.
     *
     * @param styles collection that receives the built-in style instance
     * @return the created table style member
     */
    private static TableStyle CreateLightStyle1Accent5(StyleCollection styles)
    {
        // Light Style 1 - Accent 5 uses a different layout from the dark presets. It has no
        // colored body fill, has colored top and bottom outer lines, uses transform kind 5 for
        // banding instead of kind 0, and marks the header with bold text and a bottom border
        // instead of a fill. Every colored fill and line uses scheme index 8.
        final TableStyle member = new TableStyle(styles, new Guid("5FD0F851-EC5A-4D38-B0AD-8093EC10F338"), "Light Style 1 - Accent 5");
        {
            final TableStyleFormat _format_ = member.getWholeTableTextStyle();
            _format_.setFontReference((byte) 2);
            _format_.getRgbColor().setRed(0f);
            _format_.getRgbColor().setGreen(0f);
            _format_.getRgbColor().setBlue(0f);
            _format_.setColorMode((byte) 1);
            // Whole-table text gets scheme color 1 instead of the dark presets' 13, through the
            // same font reference, zeroed RGB and color mode steps.
            _format_.getTextColor().setSchemeColor(1);
        }

        {
            // The left, right and both inside borders keep fill type 0 as in the dark presets. Top
            // and bottom switch to fill type 1 with color index 8, width 1.0 and line style 0, so
            // only the outer top and bottom edges carry color and width settings from this block.
            final TableStyleBorders _borders_ = member.getWholeTableCellStyle();
            _borders_.getLeftBorder().setBorderKind((byte) 1);
            _borders_.getLeftBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getRightBorder().setBorderKind((byte) 1);
            _borders_.getRightBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getTopBorder().setBorderKind((byte) 1);
            _borders_.getTopBorder().getLine().getLineFillFormat().setFillType((byte) 1);
            _borders_.getTopBorder().getLine().getLineFillFormat().getColor().setSchemeColor(8);
            _borders_.getTopBorder().getLine().setWidth(1.0);
            _borders_.getTopBorder().getLine().setLineStyle((byte) 0);
            _borders_.getBottomBorder().setBorderKind((byte) 1);
            _borders_.getBottomBorder().getLine().getLineFillFormat().setFillType((byte) 1);
            _borders_.getBottomBorder().getLine().getLineFillFormat().getColor().setSchemeColor(8);
            _borders_.getBottomBorder().getLine().setWidth(1.0);
            _borders_.getBottomBorder().getLine().setLineStyle((byte) 0);
            _borders_.getInsideHorizontalBorder().setBorderKind((byte) 1);
            _borders_.getInsideHorizontalBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            _borders_.getInsideVerticalBorder().setBorderKind((byte) 1);
            _borders_.getInsideVerticalBorder().getLine().getLineFillFormat().setFillType((byte) 0);
            // The whole-table cell fill has fill kind 1 but fill type 0 and no color, the same
            // type used for the lines above that have no color.
            _borders_.getCellFill().setFillKind((byte) 1);
            _borders_.getCellFill().getFillFormat().setFillType((byte) 0);
        }

        member.getBand1HorizontalCellStyle().getCellFill().setFillKind((byte) 1);
        member.getBand1HorizontalCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        member.getBand1HorizontalCellStyle().getCellFill().getFillFormat().getColor().setSchemeColor(8);
        // The band fills use index 8 with transform kind 5 and amount 0.2. These two band
        // transforms are the only ones in this class whose kind is not 0.
        member.getBand1HorizontalCellStyle().getCellFill().getFillFormat().getColor().getTransforms().addTransform(5, 0.2f);

        member.getBand1VerticalCellStyle().getCellFill().setFillKind((byte) 1);
        member.getBand1VerticalCellStyle().getCellFill().getFillFormat().setFillType((byte) 1);
        member.getBand1VerticalCellStyle().getCellFill().getFillFormat().getColor().setSchemeColor(8);
        member.getBand1VerticalCellStyle().getCellFill().getFillFormat().getColor().getTransforms().addTransform(5, 0.2f);

        member.getLastColumnTextStyle().setBold((byte) 1);
        member.getFirstColumnTextStyle().setBold((byte) 1);
        member.getLastRowTextStyle().setBold((byte) 1);
        // The last row's top border matches the outer top and bottom lines: index 8, width 1.0 and
        // line style 0. The dark presets use width 4.0 and style 1 for this border.
        member.getLastRowCellStyle().getTopBorder().setBorderKind((byte) 1);
        member.getLastRowCellStyle().getTopBorder().getLine().getLineFillFormat().setFillType((byte) 1);
        member.getLastRowCellStyle().getTopBorder().getLine().getLineFillFormat().getColor().setSchemeColor(8);
        member.getLastRowCellStyle().getTopBorder().getLine().setWidth(1.0);
        member.getLastRowCellStyle().getTopBorder().getLine().setLineStyle((byte) 0);

        // The last-row fill is fill type 0, matching the uncolored body. The dark presets instead
        // give the last row the body's colored fill.
        member.getLastRowCellStyle().getCellFill().setFillKind((byte) 1);
        member.getLastRowCellStyle().getCellFill().getFillFormat().setFillType((byte) 0);

        // Unlike the dark presets, the header text gets only the bold flag. No font reference,
        // RGB, color mode or scheme color is set on it here.
        member.getFirstRowTextStyle().setBold((byte) 1);
        // The header's bottom border uses the same index 8, width 1.0 and line style 0 as the
        // outer lines.
        member.getFirstRowCellStyle().getBottomBorder().setBorderKind((byte) 1);
        member.getFirstRowCellStyle().getBottomBorder().getLine().getLineFillFormat().setFillType((byte) 1);
        member.getFirstRowCellStyle().getBottomBorder().getLine().getLineFillFormat().getColor().setSchemeColor(8);
        member.getFirstRowCellStyle().getBottomBorder().getLine().setWidth(1.0);
        member.getFirstRowCellStyle().getBottomBorder().getLine().setLineStyle((byte) 0);

        // The header fill is fill type 0 with no color, so the header stands apart only through
        // its bold text and bottom line.
        member.getFirstRowCellStyle().getCellFill().setFillKind((byte) 1);
        member.getFirstRowCellStyle().getCellFill().getFillFormat().setFillType((byte) 0);

        // As in the dark factories, the member is added only after all regions are set, and the
        // same instance is returned.
        styles.add(member);
        return member;
    }
}
