/*
 * Each method builds one table style preset from scratch: it creates a TableStyle bound to the
 * given StyleCollection with a constant Guid and display name, then sets the text formats,
 * borders, banding and header and total rows, then adds the style to that same collection and
 * returns it. No method calls another, and the class keeps no fields, so the collection passed in
 * is the only state they share. Within a method the steps run in this order: whole-table text,
 * whole-table borders and fill, bands, column and row text, last row, then first row. styles.add
 * is called only after every setting has been made.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.Guid;

// Builds the predefined light table styles, from Light Style 1 through Light Style 2 - Accent 5,
// and registers each one with the style collection.
class TableStylePresets {

    /**
     * Yields a style whose left, right and inside lines have fill type 0 and no color. Its top and
     * bottom edges are 1.0-wide solid lines in scheme color 1. Both first bands are filled in
     * scheme color 1 with a (5, 0.2f) transform. The header and total rows each get one rule in
     * that same color. The object returned is the one passed to styles.add.
     */
    private static TableStyle createLightStyle1( StyleCollection styles )
    {
        // The collection goes into the constructor and also receives the finished style at the
        // end. The Guid string and name are literals, so a second call on the same collection
        // builds a second style with the same identifier and name; StyleCollection.add decides
        // what happens to it.
        TableStyle tableStyle = new TableStyle( styles, new Guid( "9D7B26C5-4107-4FEC-AEDC-1716B250A1EF" ), "Light Style 1" );

        // Whole-table text uses font reference type 2, which is followed here by an RGB font
        // reference color of 0, 0, 0. The same block opens every method in this class.
        TableStyleFormat format = tableStyle.getWholeTableTextStyle();
        format.setFontReferenceType( ( byte ) 2);
        format.getFontReferenceColor().setRed( 0.0f );
        format.getFontReferenceColor().setGreen( 0.0f );
        format.getFontReferenceColor().setBlue( 0.0f );
        // Color type 1 is paired with a scheme color set on getColor(). Body text uses index 1 in
        // every preset here, including the accent variants.
        format.setColorType( ( byte ) 1 );
        format.getColor().setSchemeColor( 1 );

        // Every border of this style uses border type 1. In this class, type 1 is always followed
        // by settings made on getLine(), never by a line reference.
        TableStyleBorders borders = tableStyle.getWholeTable();

        // Left and right edges stop at fill type 0. No color, width or line style is given to a
        // line whose fill type is 0, unlike the top and bottom edges below.
        borders.getLeftBorder().setBorderType( ( byte ) 1 );
        borders.getLeftBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        borders.getRightBorder().setBorderType( ( byte ) 1 );
        borders.getRightBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        // Fill type 1 is the case that carries a solid fill color, here scheme color 1, with width
        // 1.0 and line style 0. The bottom edge that follows repeats these five settings exactly.
        borders.getTopBorder().setBorderType( ( byte ) 1 );
        borders.getTopBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        borders.getTopBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 1 );
        borders.getTopBorder().getLine().setWidth( 1.0 );
        borders.getTopBorder().getLine().setLineStyle( ( byte ) 0 );

        borders.getBottomBorder().setBorderType( ( byte ) 1 );
        borders.getBottomBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        borders.getBottomBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 1 );
        borders.getBottomBorder().getLine().setWidth( 1.0 );
        borders.getBottomBorder().getLine().setLineStyle( ( byte ) 0 );

        // The inside horizontal and vertical lines follow the left and right pattern (type 1 with
        // fill type 0). The top and bottom edges are therefore the only whole-table lines that get
        // a color.
        borders.getInsideHorizontalBorder().setBorderType( ( byte ) 1 );
        borders.getInsideHorizontalBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        borders.getInsideVerticalBorder().setBorderType( ( byte ) 1 );
        borders.getInsideVerticalBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        // Whole-table cell fill uses fill mode 1, the mode paired in this class with
        // getFillFormat(). Fill type 0 leaves the body cells without a color.
        borders.getCellFill().setFillMode( ( byte ) 1 );
        borders.getCellFill().getFillFormat().setFillType( ( byte ) 0 );

        // The first horizontal band is set to fill mode 1, fill type 1 and scheme color 1, then
        // gets a (5, 0.2f) transform added. The first vertical band below gets the same four
        // settings. No second band is configured in this style.
        tableStyle.getBand1Horizontal().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getBand1Horizontal().getCellFill().getFillFormat().setFillType( ( byte ) 1 );
        tableStyle.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor( 1 );
        // The transform's arguments (5, 0.2f) are the same in every band fill of this class. They
        // do not change between accents; only the base scheme color does.
        tableStyle.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().getTransforms().add( 5, 0.2f );

        tableStyle.getBand1Vertical().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getBand1Vertical().getCellFill().getFillFormat().setFillType( ( byte ) 1 );
        tableStyle.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor( 1 );
        tableStyle.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().getTransforms().add( 5, 0.2f );

        // Bold is set to 1 for the last column, first column and last row text. The first row's
        // bold flag is set further down, just before its border.
        tableStyle.getLastColumnTextStyle().setBold( ( byte ) 1 );
        tableStyle.getFirstColumnTextStyle().setBold( ( byte ) 1 );
        tableStyle.getLastRowTextStyle().setBold( ( byte ) 1 );

        // The last row gets its own top line, using the same settings as the table's top and
        // bottom edges: fill type 1, scheme color 1, width 1.0 and line style 0. Its cell fill is
        // mode 1 with fill type 0.
        tableStyle.getLastRow().getTopBorder().setBorderType( ( byte ) 1 );
        tableStyle.getLastRow().getTopBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        tableStyle.getLastRow().getTopBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 1 );
        tableStyle.getLastRow().getTopBorder().getLine().setWidth( 1.0 );
        tableStyle.getLastRow().getTopBorder().getLine().setLineStyle( ( byte ) 0 );
        tableStyle.getLastRow().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getLastRow().getCellFill().getFillFormat().setFillType( ( byte ) 0 );

        tableStyle.getFirstRowTextStyle().setBold( ( byte ) 1 );

        // The first row mirrors the last row on the other side. It gets a bottom line instead of a
        // top line, with the same color, width and style, and the same uncolored fill.
        tableStyle.getFirstRow().getBottomBorder().setBorderType( ( byte ) 1 );
        tableStyle.getFirstRow().getBottomBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        tableStyle.getFirstRow().getBottomBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 1 );
        tableStyle.getFirstRow().getBottomBorder().getLine().setWidth( 1.0 );
        tableStyle.getFirstRow().getBottomBorder().getLine().setLineStyle( ( byte ) 0 );
        tableStyle.getFirstRow().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getFirstRow().getCellFill().getFillFormat().setFillType( ( byte ) 0 );

        // Registration happens only after every setting above has been applied. The reference
        // returned is the one passed to add.
        styles.add( tableStyle );

        return tableStyle;
    }

    /**
     * This method follows Light Style 1 step for step. The only change is scheme color 4 instead
     * of 1 in six places: the top edge, the bottom edge, both band fills, the last row's top line
     * and the first row's bottom line. Whole-table text keeps scheme color 1.
     */
    private static TableStyle createLightStyle1Accent1( StyleCollection styles )
    {
        // A constant Guid and a name ending in Accent 1 identify this preset. Repeated calls
        // therefore produce styles with equal identifiers.
        TableStyle tableStyle = new TableStyle( styles, new Guid( "3B4B98B0-60AC-42C2-AFA5-B58CD77FA1E5" ), "Light Style 1 - Accent 1" );

        TableStyleFormat format = tableStyle.getWholeTableTextStyle();
        format.setFontReferenceType( ( byte ) 2);
        format.getFontReferenceColor().setRed( 0.0f );
        format.getFontReferenceColor().setGreen( 0.0f );
        format.getFontReferenceColor().setBlue( 0.0f );
        format.setColorType( ( byte ) 1 );
        format.getColor().setSchemeColor( 1 );

        TableStyleBorders borders = tableStyle.getWholeTable();

        borders.getLeftBorder().setBorderType( ( byte ) 1 );
        borders.getLeftBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        borders.getRightBorder().setBorderType( ( byte ) 1 );
        borders.getRightBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        borders.getTopBorder().setBorderType( ( byte ) 1 );
        borders.getTopBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        // Scheme color 4 appears in six places in this method. Changing this accent means editing
        // all six, since there is no shared variable.
        borders.getTopBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 4 );
        borders.getTopBorder().getLine().setWidth( 1.0 );
        borders.getTopBorder().getLine().setLineStyle( ( byte ) 0 );

        borders.getBottomBorder().setBorderType( ( byte ) 1 );
        borders.getBottomBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        borders.getBottomBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 4 );
        borders.getBottomBorder().getLine().setWidth( 1.0 );
        borders.getBottomBorder().getLine().setLineStyle( ( byte ) 0 );

        borders.getInsideHorizontalBorder().setBorderType( ( byte ) 1 );
        borders.getInsideHorizontalBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        borders.getInsideVerticalBorder().setBorderType( ( byte ) 1 );
        borders.getInsideVerticalBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        borders.getCellFill().setFillMode( ( byte ) 1 );
        borders.getCellFill().getFillFormat().setFillType( ( byte ) 0 );

        tableStyle.getBand1Horizontal().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getBand1Horizontal().getCellFill().getFillFormat().setFillType( ( byte ) 1 );
        tableStyle.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor( 4 );
        // This is the same (5, 0.2f) transform used in Light Style 1, applied to base color 4
        // instead of 1.
        tableStyle.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().getTransforms().add( 5, 0.2f );

        tableStyle.getBand1Vertical().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getBand1Vertical().getCellFill().getFillFormat().setFillType( ( byte ) 1 );
        tableStyle.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor( 4 );
        tableStyle.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().getTransforms().add( 5, 0.2f );

        tableStyle.getLastColumnTextStyle().setBold( ( byte ) 1 );
        tableStyle.getFirstColumnTextStyle().setBold( ( byte ) 1 );
        tableStyle.getLastRowTextStyle().setBold( ( byte ) 1 );

        tableStyle.getLastRow().getTopBorder().setBorderType( ( byte ) 1 );
        tableStyle.getLastRow().getTopBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        tableStyle.getLastRow().getTopBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 4 );
        tableStyle.getLastRow().getTopBorder().getLine().setWidth( 1.0 );
        tableStyle.getLastRow().getTopBorder().getLine().setLineStyle( ( byte ) 0 );
        tableStyle.getLastRow().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getLastRow().getCellFill().getFillFormat().setFillType( ( byte ) 0 );

        tableStyle.getFirstRowTextStyle().setBold( ( byte ) 1 );

        tableStyle.getFirstRow().getBottomBorder().setBorderType( ( byte ) 1 );
        tableStyle.getFirstRow().getBottomBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        tableStyle.getFirstRow().getBottomBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 4 );
        tableStyle.getFirstRow().getBottomBorder().getLine().setWidth( 1.0 );
        tableStyle.getFirstRow().getBottomBorder().getLine().setLineStyle( ( byte ) 0 );
        tableStyle.getFirstRow().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getFirstRow().getCellFill().getFillFormat().setFillType( ( byte ) 0 );

        // The style is added only once all six accent-colored settings and the unchanged text and
        // fill settings are in place.
        styles.add( tableStyle );

        return tableStyle;
    }

    /**
     * This method is identical to Accent 1 except that every accent slot uses scheme color 5. For
     * example, the first horizontal band ends up with fill mode 1, fill type 1, scheme color 5 and
     * transform (5, 0.2f).
     */
    private static TableStyle createLightStyle1Accent2( StyleCollection styles )
    {
        // The Guid and name are constants specific to this preset. No other method in this class
        // reuses them.
        TableStyle tableStyle = new TableStyle( styles, new Guid( "0E3FDE45-AF77-4B5C-9715-49D594BDF05E" ), "Light Style 1 - Accent 2" );

        TableStyleFormat format = tableStyle.getWholeTableTextStyle();
        format.setFontReferenceType( ( byte ) 2);
        format.getFontReferenceColor().setRed( 0.0f );
        format.getFontReferenceColor().setGreen( 0.0f );
        format.getFontReferenceColor().setBlue( 0.0f );
        format.setColorType( ( byte ) 1 );
        format.getColor().setSchemeColor( 1 );

        TableStyleBorders borders = tableStyle.getWholeTable();

        borders.getLeftBorder().setBorderType( ( byte ) 1 );
        borders.getLeftBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        borders.getRightBorder().setBorderType( ( byte ) 1 );
        borders.getRightBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        borders.getTopBorder().setBorderType( ( byte ) 1 );
        borders.getTopBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        // Scheme color 5 replaces the family's base index here and in the five other accent slots.
        // The body text color stays at index 1.
        borders.getTopBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 5 );
        borders.getTopBorder().getLine().setWidth( 1.0 );
        borders.getTopBorder().getLine().setLineStyle( ( byte ) 0 );

        borders.getBottomBorder().setBorderType( ( byte ) 1 );
        borders.getBottomBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        borders.getBottomBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 5 );
        borders.getBottomBorder().getLine().setWidth( 1.0 );
        borders.getBottomBorder().getLine().setLineStyle( ( byte ) 0 );

        borders.getInsideHorizontalBorder().setBorderType( ( byte ) 1 );
        borders.getInsideHorizontalBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        borders.getInsideVerticalBorder().setBorderType( ( byte ) 1 );
        borders.getInsideVerticalBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        borders.getCellFill().setFillMode( ( byte ) 1 );
        borders.getCellFill().getFillFormat().setFillType( ( byte ) 0 );

        tableStyle.getBand1Horizontal().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getBand1Horizontal().getCellFill().getFillFormat().setFillType( ( byte ) 1 );
        tableStyle.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor( 5 );
        // Here the 5 given to add is the transform's first argument, as in every band fill of this
        // class. It is separate from the scheme color 5 set on the line above, even though the two
        // values are equal.
        tableStyle.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().getTransforms().add( 5, 0.2f );

        tableStyle.getBand1Vertical().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getBand1Vertical().getCellFill().getFillFormat().setFillType( ( byte ) 1 );
        tableStyle.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor( 5 );
        tableStyle.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().getTransforms().add( 5, 0.2f );

        tableStyle.getLastColumnTextStyle().setBold( ( byte ) 1 );
        tableStyle.getFirstColumnTextStyle().setBold( ( byte ) 1 );
        tableStyle.getLastRowTextStyle().setBold( ( byte ) 1 );

        tableStyle.getLastRow().getTopBorder().setBorderType( ( byte ) 1 );
        tableStyle.getLastRow().getTopBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        tableStyle.getLastRow().getTopBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 5 );
        tableStyle.getLastRow().getTopBorder().getLine().setWidth( 1.0 );
        tableStyle.getLastRow().getTopBorder().getLine().setLineStyle( ( byte ) 0 );
        tableStyle.getLastRow().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getLastRow().getCellFill().getFillFormat().setFillType( ( byte ) 0 );

        tableStyle.getFirstRowTextStyle().setBold( ( byte ) 1 );

        tableStyle.getFirstRow().getBottomBorder().setBorderType( ( byte ) 1 );
        tableStyle.getFirstRow().getBottomBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        tableStyle.getFirstRow().getBottomBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 5 );
        tableStyle.getFirstRow().getBottomBorder().getLine().setWidth( 1.0 );
        tableStyle.getFirstRow().getBottomBorder().getLine().setLineStyle( ( byte ) 0 );
        tableStyle.getFirstRow().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getFirstRow().getCellFill().getFillFormat().setFillType( ( byte ) 0 );

        // Registration comes last, as in the other presets, so the collection receives the style
        // with all accent slots already set to 5.
        styles.add( tableStyle );

        return tableStyle;
    }

    /**
     * This method repeats the Light Style 1 layout with scheme color 6 in the six accent slots.
     * The text, inside lines and whole-table fill settings are left as in the base style.
     */
    private static TableStyle createLightStyle1Accent3( StyleCollection styles )
    {
        TableStyle tableStyle = new TableStyle( styles, new Guid( "C083E6E3-FA7D-4D7B-A595-EF9225AFEA82" ), "Light Style 1 - Accent 3" );

        TableStyleFormat format = tableStyle.getWholeTableTextStyle();
        format.setFontReferenceType( ( byte ) 2);
        format.getFontReferenceColor().setRed( 0.0f );
        format.getFontReferenceColor().setGreen( 0.0f );
        format.getFontReferenceColor().setBlue( 0.0f );
        format.setColorType( ( byte ) 1 );
        format.getColor().setSchemeColor( 1 );

        TableStyleBorders borders = tableStyle.getWholeTable();

        borders.getLeftBorder().setBorderType( ( byte ) 1 );
        borders.getLeftBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        borders.getRightBorder().setBorderType( ( byte ) 1 );
        borders.getRightBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        borders.getTopBorder().setBorderType( ( byte ) 1 );
        borders.getTopBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        // Index 6 is used here and in the bottom edge, both band fills, the last row top line and
        // the first row bottom line.
        borders.getTopBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 6 );
        borders.getTopBorder().getLine().setWidth( 1.0 );
        borders.getTopBorder().getLine().setLineStyle( ( byte ) 0 );

        borders.getBottomBorder().setBorderType( ( byte ) 1 );
        borders.getBottomBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        borders.getBottomBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 6 );
        borders.getBottomBorder().getLine().setWidth( 1.0 );
        borders.getBottomBorder().getLine().setLineStyle( ( byte ) 0 );

        borders.getInsideHorizontalBorder().setBorderType( ( byte ) 1 );
        borders.getInsideHorizontalBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        borders.getInsideVerticalBorder().setBorderType( ( byte ) 1 );
        borders.getInsideVerticalBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        borders.getCellFill().setFillMode( ( byte ) 1 );
        borders.getCellFill().getFillFormat().setFillType( ( byte ) 0 );

        tableStyle.getBand1Horizontal().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getBand1Horizontal().getCellFill().getFillFormat().setFillType( ( byte ) 1 );
        // The band fill follows the same sequence as the other accents: mode 1, fill type 1,
        // scheme color 6, then the (5, 0.2f) transform.
        tableStyle.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor( 6 );
        tableStyle.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().getTransforms().add( 5, 0.2f );

        tableStyle.getBand1Vertical().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getBand1Vertical().getCellFill().getFillFormat().setFillType( ( byte ) 1 );
        tableStyle.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor( 6 );
        tableStyle.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().getTransforms().add( 5, 0.2f );

        tableStyle.getLastColumnTextStyle().setBold( ( byte ) 1 );
        tableStyle.getFirstColumnTextStyle().setBold( ( byte ) 1 );
        tableStyle.getLastRowTextStyle().setBold( ( byte ) 1 );

        tableStyle.getLastRow().getTopBorder().setBorderType( ( byte ) 1 );
        tableStyle.getLastRow().getTopBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        tableStyle.getLastRow().getTopBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 6 );
        tableStyle.getLastRow().getTopBorder().getLine().setWidth( 1.0 );
        tableStyle.getLastRow().getTopBorder().getLine().setLineStyle( ( byte ) 0 );
        tableStyle.getLastRow().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getLastRow().getCellFill().getFillFormat().setFillType( ( byte ) 0 );

        tableStyle.getFirstRowTextStyle().setBold( ( byte ) 1 );

        tableStyle.getFirstRow().getBottomBorder().setBorderType( ( byte ) 1 );
        tableStyle.getFirstRow().getBottomBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        tableStyle.getFirstRow().getBottomBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 6 );
        tableStyle.getFirstRow().getBottomBorder().getLine().setWidth( 1.0 );
        tableStyle.getFirstRow().getBottomBorder().getLine().setLineStyle( ( byte ) 0 );
        tableStyle.getFirstRow().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getFirstRow().getCellFill().getFillFormat().setFillType( ( byte ) 0 );

        // The collection receives the style only after the last first row setting.
        styles.add( tableStyle );

        return tableStyle;
    }

    /**
     * This method repeats the Light Style 1 layout with scheme color 7 in the six accent slots. It
     * is the last member of that family in this class.
     */
    private static TableStyle createLightStyle1Accent4( StyleCollection styles )
    {
        TableStyle tableStyle = new TableStyle( styles, new Guid( "D27102A9-8310-4765-A935-A1911B00CA55" ), "Light Style 1 - Accent 4" );

        TableStyleFormat format = tableStyle.getWholeTableTextStyle();
        format.setFontReferenceType( ( byte ) 2);
        format.getFontReferenceColor().setRed( 0.0f );
        format.getFontReferenceColor().setGreen( 0.0f );
        format.getFontReferenceColor().setBlue( 0.0f );
        format.setColorType( ( byte ) 1 );
        format.getColor().setSchemeColor( 1 );

        TableStyleBorders borders = tableStyle.getWholeTable();

        borders.getLeftBorder().setBorderType( ( byte ) 1 );
        borders.getLeftBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        borders.getRightBorder().setBorderType( ( byte ) 1 );
        borders.getRightBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        borders.getTopBorder().setBorderType( ( byte ) 1 );
        borders.getTopBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        // Index 7 recurs in the bottom edge, both band fills, the last row top line and the first
        // row bottom line. An edit to one accent slot needs the same edit in all six.
        borders.getTopBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 7 );
        borders.getTopBorder().getLine().setWidth( 1.0 );
        borders.getTopBorder().getLine().setLineStyle( ( byte ) 0 );

        borders.getBottomBorder().setBorderType( ( byte ) 1 );
        borders.getBottomBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        borders.getBottomBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 7 );
        borders.getBottomBorder().getLine().setWidth( 1.0 );
        borders.getBottomBorder().getLine().setLineStyle( ( byte ) 0 );

        borders.getInsideHorizontalBorder().setBorderType( ( byte ) 1 );
        borders.getInsideHorizontalBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        borders.getInsideVerticalBorder().setBorderType( ( byte ) 1 );
        borders.getInsideVerticalBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        borders.getCellFill().setFillMode( ( byte ) 1 );
        borders.getCellFill().getFillFormat().setFillType( ( byte ) 0 );

        tableStyle.getBand1Horizontal().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getBand1Horizontal().getCellFill().getFillFormat().setFillType( ( byte ) 1 );
        // Band fills follow the family sequence with scheme color 7 and the shared (5, 0.2f)
        // transform.
        tableStyle.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor( 7 );
        tableStyle.getBand1Horizontal().getCellFill().getFillFormat().getSolidFillColor().getTransforms().add( 5, 0.2f );

        tableStyle.getBand1Vertical().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getBand1Vertical().getCellFill().getFillFormat().setFillType( ( byte ) 1 );
        tableStyle.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().setSchemeColor( 7 );
        tableStyle.getBand1Vertical().getCellFill().getFillFormat().getSolidFillColor().getTransforms().add( 5, 0.2f );

        tableStyle.getLastColumnTextStyle().setBold( ( byte ) 1 );
        tableStyle.getFirstColumnTextStyle().setBold( ( byte ) 1 );
        tableStyle.getLastRowTextStyle().setBold( ( byte ) 1 );

        tableStyle.getLastRow().getTopBorder().setBorderType( ( byte ) 1 );
        tableStyle.getLastRow().getTopBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        tableStyle.getLastRow().getTopBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 7 );
        tableStyle.getLastRow().getTopBorder().getLine().setWidth( 1.0 );
        tableStyle.getLastRow().getTopBorder().getLine().setLineStyle( ( byte ) 0 );
        tableStyle.getLastRow().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getLastRow().getCellFill().getFillFormat().setFillType( ( byte ) 0 );

        tableStyle.getFirstRowTextStyle().setBold( ( byte ) 1 );

        tableStyle.getFirstRow().getBottomBorder().setBorderType( ( byte ) 1 );
        tableStyle.getFirstRow().getBottomBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        tableStyle.getFirstRow().getBottomBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 7 );
        tableStyle.getFirstRow().getBottomBorder().getLine().setWidth( 1.0 );
        tableStyle.getFirstRow().getBottomBorder().getLine().setLineStyle( ( byte ) 0 );
        tableStyle.getFirstRow().getCellFill().setFillMode( ( byte ) 1 );
        tableStyle.getFirstRow().getCellFill().getFillFormat().setFillType( ( byte ) 0 );

        // Registration and return work as in the other presets.
        styles.add( tableStyle );

        return tableStyle;
    }

    /**
     * This method departs from the Light Style 1 family. The outer edges and band edges use border
     * type 2, set through a line reference color (scheme color 8) and a line reference index of
     * 1L. The bands get edges instead of fills, and the header is filled through a fill reference.
     */
    private static TableStyle createLightStyle2Accent5( StyleCollection styles )
    {
        // The Guid and name are constants, so repeated calls give styles with the same identifier.
        TableStyle tableStyle = new TableStyle( styles, new Guid( "5A111915-BE36-4E01-A7E5-04B1672EAD32" ), "Light Style 2 - Accent 5" );

        // The whole-table text block matches the other presets, including scheme color 1. The
        // first row text style later sets its own color index 0.
        TableStyleFormat format = tableStyle.getWholeTableTextStyle();
        format.setFontReferenceType( ( byte ) 2);
        format.getFontReferenceColor().setRed( 0.0f );
        format.getFontReferenceColor().setGreen( 0.0f );
        format.getFontReferenceColor().setBlue( 0.0f );
        format.setColorType( ( byte ) 1 );
        format.getColor().setSchemeColor( 1 );

        TableStyleBorders borders = tableStyle.getWholeTable();

        // Border type 2 is paired with getLineReferenceColor and setLineReferenceIndex, and no
        // getLine() call is made. Width and line style are therefore not set for these edges. All
        // four outer edges use scheme color 8 with index 1L.
        borders.getLeftBorder().setBorderType( ( byte ) 2);
        borders.getLeftBorder().getLineReferenceColor().setSchemeColor( 8 );
        borders.getLeftBorder().setLineReferenceIndex( 1L );

        borders.getRightBorder().setBorderType( ( byte ) 2);
        borders.getRightBorder().getLineReferenceColor().setSchemeColor( 8 );
        borders.getRightBorder().setLineReferenceIndex( 1L );

        borders.getTopBorder().setBorderType( ( byte ) 2);
        borders.getTopBorder().getLineReferenceColor().setSchemeColor( 8 );
        borders.getTopBorder().setLineReferenceIndex( 1L );

        borders.getBottomBorder().setBorderType( ( byte ) 2);
        borders.getBottomBorder().getLineReferenceColor().setSchemeColor( 8 );
        borders.getBottomBorder().setLineReferenceIndex( 1L );

        // The inside grid lines keep the type 1, fill type 0 setup used elsewhere in this class.
        // Only the outer frame and the band edges use references.
        borders.getInsideHorizontalBorder().setBorderType( ( byte ) 1 );
        borders.getInsideHorizontalBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        borders.getInsideVerticalBorder().setBorderType( ( byte ) 1 );
        borders.getInsideVerticalBorder().getLine().getFillFormat().setFillType( ( byte ) 0 );

        // Whole-table cell fill is mode 1 with fill type 0, as in the other methods. Unlike them,
        // no band in this method gets a cell fill.
        borders.getCellFill().setFillMode( ( byte ) 1 );
        borders.getCellFill().getFillFormat().setFillType( ( byte ) 0 );

        // The first horizontal band gets top and bottom edges, each with type 2, scheme color 8
        // and index 1L, instead of the solid fill used by the Light Style 1 family.
        tableStyle.getBand1Horizontal().getTopBorder().setBorderType( ( byte ) 2);
        tableStyle.getBand1Horizontal().getTopBorder().getLineReferenceColor().setSchemeColor( 8 );
        tableStyle.getBand1Horizontal().getTopBorder().setLineReferenceIndex( 1L );

        tableStyle.getBand1Horizontal().getBottomBorder().setBorderType( ( byte ) 2);
        tableStyle.getBand1Horizontal().getBottomBorder().getLineReferenceColor().setSchemeColor( 8 );
        tableStyle.getBand1Horizontal().getBottomBorder().setLineReferenceIndex( 1L );

        // The vertical bands get left and right edges. Both band 1 and band 2 are configured in
        // that direction, while no second horizontal band is set.
        tableStyle.getBand1Vertical().getLeftBorder().setBorderType( ( byte ) 2);
        tableStyle.getBand1Vertical().getLeftBorder().getLineReferenceColor().setSchemeColor( 8 );
        tableStyle.getBand1Vertical().getLeftBorder().setLineReferenceIndex( 1L );

        tableStyle.getBand1Vertical().getRightBorder().setBorderType( ( byte ) 2);
        tableStyle.getBand1Vertical().getRightBorder().getLineReferenceColor().setSchemeColor( 8 );
        tableStyle.getBand1Vertical().getRightBorder().setLineReferenceIndex( 1L );

        tableStyle.getBand2Vertical().getLeftBorder().setBorderType( ( byte ) 2);
        tableStyle.getBand2Vertical().getLeftBorder().getLineReferenceColor().setSchemeColor( 8 );
        tableStyle.getBand2Vertical().getLeftBorder().setLineReferenceIndex( 1L );

        tableStyle.getBand2Vertical().getRightBorder().setBorderType( ( byte ) 2);
        tableStyle.getBand2Vertical().getRightBorder().getLineReferenceColor().setSchemeColor( 8 );
        tableStyle.getBand2Vertical().getRightBorder().setLineReferenceIndex( 1L );

        // Bold flags for the last column, first column and last row text match the other presets.
        tableStyle.getLastColumnTextStyle().setBold( ( byte ) 1 );
        tableStyle.getFirstColumnTextStyle().setBold( ( byte ) 1 );
        tableStyle.getLastRowTextStyle().setBold( ( byte ) 1 );

        // This line is the one explicit, colored line in the method: type 1, fill type 1, scheme
        // color 8, width 4.0 and line style 1. The other presets use width 1.0 and style 0. No
        // last row cell fill is set here.
        tableStyle.getLastRow().getTopBorder().setBorderType( ( byte ) 1 );
        tableStyle.getLastRow().getTopBorder().getLine().getFillFormat().setFillType( ( byte ) 1 );
        tableStyle.getLastRow().getTopBorder().getLine().getFillFormat().getSolidFillColor().setSchemeColor( 8 );
        tableStyle.getLastRow().getTopBorder().getLine().setWidth( 4.0 );
        tableStyle.getLastRow().getTopBorder().getLine().setLineStyle( ( byte ) 1 );

        // First row text repeats the whole-table font reference (type 2, RGB 0, 0, 0). It then
        // sets color type 1 with scheme color 0 instead of 1, and bold 1.
        tableStyle.getFirstRowTextStyle().setFontReferenceType( ( byte ) 2);
        tableStyle.getFirstRowTextStyle().getFontReferenceColor().setRed( 0.0f );
        tableStyle.getFirstRowTextStyle().getFontReferenceColor().setGreen( 0.0f );
        tableStyle.getFirstRowTextStyle().getFontReferenceColor().setBlue( 0.0f );
        tableStyle.getFirstRowTextStyle().setColorType( ( byte ) 1 );
        tableStyle.getFirstRowTextStyle().getColor().setSchemeColor( 0 );
        tableStyle.getFirstRowTextStyle().setBold( ( byte ) 1 );

        // The first row fill uses mode 2, which is paired here with getFillReferenceColor (scheme
        // color 8) and setFillReferenceIndex(1L) instead of getFillFormat(). Unlike the other
        // presets, no first row bottom border is set.
        tableStyle.getFirstRow().getCellFill().setFillMode( ( byte ) 2);
        tableStyle.getFirstRow().getCellFill().getFillReferenceColor().setSchemeColor( 8 );
        tableStyle.getFirstRow().getCellFill().setFillReferenceIndex( 1L );

        // The style is added only after the first row reference fill, the last setting in the
        // method, has been made.
        styles.add( tableStyle );

        return tableStyle;
    }
}
