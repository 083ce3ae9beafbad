/*
 * Reads a symbol dictionary in which all symbols share one width and one height. readHeader takes
 * the coding flags and sizes and checks that both the symbol count and the total strip width fit
 * an int. It then decodes every symbol at once as a single strip bitmap through BitmapDecoder and
 * cuts the strip into equal-width symbols. The accessors only return data produced there, so
 * readHeader must run before any of them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.bitstream2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;

/// <summary>
/// Symbol dictionary segment
/// </summary>
class SymbolDictionarySegment extends Segment
{
    /// <summary>
    /// True, if SDHUFF = 1, means Huffman Encoding is used
    /// </summary>
    private boolean useHuffman;

    /**
     * Template bits from the flags, passed both to the width-table setup and to the decoder.
     */
    private int sdTemplate;

    /// <summary>
    /// Symbols' width
    /// </summary>
    private byte symbolWidth;

    /// <summary>
    /// Symbols' height
    /// </summary>
    private byte symbolHeight;

    /// <summary>
    /// Maximal symbol index
    /// </summary>
    private int maxSymbolIndex;

    /// <summary>
    /// Array of bitmaps of symbols in dictionary
    /// </summary>
    private BitMap[] symbols;
    private int flags3;

    /// <summary>
    /// Instantiates a new instance of the Symbol Dictionary Segment class.
    /// </summary>
    /// <param name="header">The segment header.</param>
    SymbolDictionarySegment(SegmentHeader header)
    {
        super(header);
    }

    /// <summary>
    /// Read header of dictionary segment
    /// </summary>
    @Override
    protected void readHeader()
    {
        super.readHeader();



        flags3 =reader.readBits(1);


        useHuffman = (flags3 & 1) != 0;
        // Bit 0 selects Huffman coding and bits 1-2 the template; for example, flags3 = 5 gives
        // Huffman with template 2.
        sdTemplate = (flags3 >> 1) & 0x03;





        {
            // read bits
            symbolWidth = (byte)reader.readBits(1);
            symbolHeight = (byte)reader.readBits(1);

            maxSymbolIndex = reader.readBits(4);
        }

        // The symbol count is maxSymbolIndex + 1, so the largest int is refused to keep that sum
        // from overflowing.
        if (maxSymbolIndex < 0 || maxSymbolIndex == Integer.MAX_VALUE)
        {
            throw new InvalidDataException2("Invalid symbol count in symbol dictionary");
        }

        // Computed as a long so the product cannot wrap, and a negative symbolWidth makes it
        // negative and is refused. For example, 10 symbols 8 wide give an 80-pixel strip.
        long totalWidth = ((long)maxSymbolIndex + 1) * symbolWidth;
        if (totalWidth < 0 || totalWidth > Integer.MAX_VALUE)
        {
            throw new InvalidDataException2("Invalid symbol dictionary size");
        }

        if (!useHuffman)
        {
            // Arithmetic coding needs the reader's table set for this template and a reset decoder
            // before the strip is decoded.
            reader.setWidthTable(sdTemplate, null);
            reader.getArithmeticDecoder().reset();
        }

        // The first adaptive x offset depends on the symbol width.
        byte[] atX = new byte[]{(byte)(-symbolWidth),-3,2,-2},
                atY = new byte[]{0,-1,-2,-2};

        BitMap table = BitmapDecoder.decode(reader, useHuffman, (maxSymbolIndex + 1) * symbolWidth, symbolHeight,sdTemplate, false, false, null, atX, atY, getPageAssociation() - 7);
        symbols = new BitMap[maxSymbolIndex + 1];

        int position = 0;

        for (int i = 0; i <= maxSymbolIndex; i++)
        {
            // Symbol i starts at column i * symbolWidth; with width 8, symbol 2 covers columns 16
            // to 23.
            symbols[i] = table.crop(position, 0, symbolWidth, symbolHeight);
            position += symbolWidth;
        }
    }

    /// <summary>
    /// Returns the number of symbols in the dictionary
    /// </summary>
    /// <returns>Symbol count</returns>
    int buildCodeList()
    {
        return symbols.length;
    }

    /// <summary>
    /// Get symbol bitmap
    /// </summary>
    /// <param name="index">Symbol index in dictionary</param>
    /// <returns>symbol bitmap</returns>
    BitMap getSymbol(int index)
    {
        // An index outside 0 to maxSymbolIndex throws ArrayIndexOutOfBoundsException.
        return symbols[index];
    }

    /// <summary>
    /// Returns width of symbols in dictionary
    /// </summary>
    int getSymbolWidth()
    {
        // The stored byte is sign-extended when widened to int.
        return symbolWidth;
    }

    /// <summary>
    /// Returns height of symbols in dictionary
    /// </summary>
    int getSymbolHeight()
    {
        return symbolHeight;
    }
}
