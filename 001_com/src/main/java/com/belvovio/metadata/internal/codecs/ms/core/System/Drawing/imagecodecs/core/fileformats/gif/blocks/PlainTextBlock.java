package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.blocks;

import com.belvovio.metadata.internal.codecs.ms.lang.ValueConverter;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlockBase;
import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifPaletteReader;
import com.belvovio.metadata.internal.codecs.ms.System.ArgumentNullException2;
import com.belvovio.metadata.internal.codecs.ms.System.ByteConverter;
import com.belvovio.metadata.internal.codecs.ms.System.IO.OutputTarget;

/// <summary>
/// The plain text extension block: grid position, cell sizes,
/// color indexes and the text written as data sub-blocks.
/// </summary>
public class PlainTextBlock extends GifBlockBase {
    /// <summary>
    /// Header size value 12 plus 3.
    /// </summary>
    public final static byte BLOCK_SIZE = (byte) (ValueConverter.toInt((byte) 12, 6) + 3);

    /**
     * Each of these four int values is written as only the first two bytes of its ByteConverter
     * form.
     */
    private int gridLeft;
    private int gridTop;
    private int cellWidth;
    private int cellHeight;
    private byte foregroundIndex;
    private byte backgroundIndex;
    private byte textCellWidth;
    private byte textCellHeight;
    /**
     * A block built with the no-argument constructor writes one byte of text, a single space.
     */
    private byte[] text = new byte[]
        //a single space
        {(byte) 0x20};

    /// <summary>
    /// Initializes a new instance of the PlainTextBlock class.
    /// </summary>
    public PlainTextBlock() {
    }

    /// <summary>
    /// Initializes a new instance of the PlainTextBlock class.
    /// </summary>
    /// <param name="gridLeft">The grid left.</param>
    /// <param name="gridTop">The grid top.</param>
    /// <param name="cellWidth">Width of the cell.</param>
    /// <param name="cellHeight">Height of the cell.</param>
    /// <param name="foregroundIndex">Index of the foreground.</param>
    /// <param name="backgroundIndex">Index of the background.</param>
    /// <param name="textCellWidth">Width of the text cell.</param>
    /// <param name="textCellHeight">Height of the text cell.</param>
    /// <param name="text">The text.</param>
    public PlainTextBlock(int gridLeft, int gridTop,
                          int cellWidth, int cellHeight,
                          byte foregroundIndex,
                          byte backgroundIndex,
                          byte textCellWidth, byte textCellHeight,
                          byte[] text) {
        this.gridLeft = gridLeft;
        this.gridTop = gridTop;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.foregroundIndex = foregroundIndex;
        this.backgroundIndex = backgroundIndex;
        this.textCellWidth = textCellWidth;
        this.textCellHeight = textCellHeight;
        // The array is kept by reference, not copied, so later changes to it show up in the
        // written block.
        this.text = text;
    }

    /// <summary>
    /// Writes the block data into the specified output stream.
    /// </summary>
    /// <param name="stream">The output stream.</param>
    @Override
    public void writeBlock(OutputTarget stream) {
        if (stream == null)
            throw new ArgumentNullException2("stream");

        stream.writeByte((byte) 0x21); //extension introducer.
        stream.writeByte((byte) 0x01); //plain text label.

        // 12 counts the fixed fields that follow: four two-byte grid and cell values plus four
        // one-byte indexes and sizes (4 × 2 + 4 = 12).
        stream.writeByte((byte) 12); //size.

        byte[] gridLeftBytes = new byte[2];
        // Two bytes per field here, matching the 12-byte size declared above.
        stream.write(ByteConverter.toBytes(this.gridLeft), 0, 2);
        stream.write(ByteConverter.toBytes(this.gridTop), 0, 2);

        stream.write(ByteConverter.toBytes(this.cellWidth), 0, 2);
        stream.write(ByteConverter.toBytes(this.cellHeight), 0, 2);

        stream.writeByte(this.foregroundIndex);
        stream.writeByte(this.backgroundIndex);

        stream.writeByte(this.textCellWidth);
        stream.writeByte(this.textCellHeight);

        // write the text into sub-blocks within the given stream.
        GifPaletteReader.writeDataSubBlocks(this.text, stream);
    }
}
