/*
 * Writes a TextBlock's text block cells through a PropWriter as one named element per cell.
 * writeAll emits them in a fixed order, from the four margins through TextBkgndTrans. Plain cells
 * go through writeCell, while VerticalAlign and TextDirection hold a cell plus a separate value
 * and go through writeCellValue.
 */
package com.belvovio.metadata.internal.visio;

class TextBlockWriter
{
    private TextBlock textBlock;
    private PropWriter writer;

    TextBlockWriter(TextBlock textBlock, PropWriter writer )
    {
        this.textBlock = textBlock;
        this.writer = writer;
    }

    /**
     * The output order follows these calls, so moving one call changes where its element appears.
     */
    void writeAll() throws Exception
    {
        writeLeftMargin();
        writeRightMargin();
        writeTopMargin();
        writeBottomMargin();
        writeVerticalAlign();
        writeTextBkgnd();
        writeDefaultTabStop();
        writeTextDirection();
        writeTextBkgndTrans();
    }

    void writeLeftMargin() throws Exception
    {
        writer.writeCell( "LeftMargin", textBlock.getLeftMargin() );
    }

    void writeRightMargin() throws Exception
    {
        writer.writeCell( "RightMargin", textBlock.getRightMargin() );
    }

    void writeTopMargin() throws Exception
    {
        writer.writeCell( "TopMargin", textBlock.getTopMargin() );
    }

    void writeBottomMargin() throws Exception
    {
        writer.writeCell( "BottomMargin", textBlock.getBottomMargin() );
    }

    void writeVerticalAlign() throws Exception
    {
        // Both the cell and the wrapper's separate value are handed over, so a writer can emit
        // either one.
        writer.writeCellValue( "VerticalAlign", textBlock.getVerticalAlign().getCell(), textBlock.getVerticalAlign().getValue() );
    }

    void writeTextBkgnd() throws Exception
    {
        writer.writeCell( "TextBkgnd", textBlock.getTextBkgnd() );
    }

    void writeDefaultTabStop() throws Exception
    {
        writer.writeCell( "DefaultTabStop", textBlock.getDefaultTabStop() );
    }

    void writeTextDirection() throws Exception
    {
        writer.writeCellValue( "TextDirection", textBlock.getTextDirection().getCell(), textBlock.getTextDirection().getValue() );
    }

    void writeTextBkgndTrans() throws Exception
    {
        writer.writeCell( "TextBkgndTrans", textBlock.getTextBkgndTrans() );
    }
}
