/*
 * Builds a fixed set of code tables once, in its constructor, from a maximum value. It derives
 * symbol numbers from maxValue, fills three HuffmanTree instances with preset symbol additions and
 * fills a 7168-byte table. The constructor's order matters: computeCodeSizes sets symbolCount and
 * endOfBlockCode, and initLiteralTree reads both. After construction the getters only read the
 * state.
 */
package com.belvovio.metadata.internal.arabic.internal;

class CodeTableState
{
    private int maxValue;
    private HuffmanTree lengthTree;
    private HuffmanTree distanceTree;
    private HuffmanTree literalTree;
    private int endOfBlockCode;
    private int firstLengthCode;
    private int secondLengthCode;
    private int symbolCount;
    private byte[] bitTable;
    private int codeBits;

    CodeTableState(int maxValue, ChartSeriesCollection source)
    {
        this.maxValue = maxValue;
        computeCodeSizes();
        initLengthTree(source);
        initDistanceTree(source);
        initLiteralTree(source);
        fillBitTable();
    }

    private void computeCodeSizes()
    {
        int firstExtraBit;
        // The loop body is empty, and codeBits takes the values 8, then 1 << 3k for k = 2, 3 and
        // so on, until it reaches maxValue; for maxValue 100 it goes 8, 64, 512 and stops with
        // firstExtraBit at 3.
        for (firstExtraBit = 1, this.codeBits = 8; this.codeBits < this.maxValue; ++firstExtraBit, this.codeBits =
            (1 + (1 << 3 * firstExtraBit) - 1));
        // Continuing maxValue 100, num1 is 24, so endOfBlockCode is 280, the two length codes are
        // 281 and 282, and symbolCount is 283; any maxValue up to 8 gives 264 through 267.
        int num1 = firstExtraBit * 8;
        this.endOfBlockCode = 256 + num1;
        this.firstLengthCode = this.endOfBlockCode + 1;
        this.secondLengthCode = this.firstLengthCode + 1;
        this.symbolCount = this.secondLengthCode + 1;
    }

    private void initLengthTree(ChartSeriesCollection source)
    {
        lengthTree = new HuffmanTree(8, source);
        for (int index = 0; index < 2; ++index)
        {
            // Each symbol from 0 to 7 is added twice, sixteen additions in all.
            for (int length = 0; length < 8; ++length)
                lengthTree.addSymbol(length);
        }
    }

    private void initDistanceTree(ChartSeriesCollection source)
    {
        this.distanceTree = new HuffmanTree(8, source);
        for (int index = 0; index < 2; ++index)
        {
            for (int distanceLength = 0; distanceLength < 8; ++distanceLength)
                this.distanceTree.addSymbol(distanceLength);
        }
    }

    private void initLiteralTree(ChartSeriesCollection input)
    {
        // Sized by symbolCount, so computeCodeSizes must already have run.
        this.literalTree = new HuffmanTree(symbolCount, input);

        this.literalTree.addSymbol(256);

        this.literalTree.addSymbol(257);

        // endOfBlockCode is added 12 times and firstLengthCode 6 times, after one addition each of
        // 256 and 257; secondLengthCode is not added here.
        for (int index = 0; index < 12; ++index)
            this.literalTree.addSymbol(this.endOfBlockCode);

        for (int index = 0; index < 6; ++index)
            this.literalTree.addSymbol(this.firstLengthCode);
    }

    private void fillBitTable()
	{
		// The 32 × 96 byte pairs take 6144 bytes and the 256 values repeated four times take 1024,
		// which fills exactly 7168.
		this.bitTable = new byte[7168];
		int index = 0;
		// The byte counters are tested through & 0xff, so the comparison uses their unsigned
		// value.
		for (byte number1 = 0; (number1 & 0xff) < 32; number1 = (byte)(number1 + 1))
		{
			for (byte number2 = 0; (number2 & 0xff) < 96; number2 = (byte)(number2 + 1))
			{
				this.bitTable[index++] = number1;
				this.bitTable[index++] = number2;
			}
		}
		for (int number = 0; number < 256; number++)
		{
			this.bitTable[index++] = (byte)number;
			this.bitTable[index++] = (byte)number;
			this.bitTable[index++] = (byte)number;
			this.bitTable[index++] = (byte)number;
		}
    }

    final byte[] getBitTable()
    {
        return this.bitTable;
    }

    final HuffmanTree getLengthTree()
    {
        return this.lengthTree;
    }

    final HuffmanTree getDistanceTree()
    {
        return this.distanceTree;
    }

    final HuffmanTree getLiteralTree()
    {
        return this.literalTree;
    }

    final int getEndOfBlockCode()
    {
        return this.endOfBlockCode;
    }

    final int getFirstLengthCode()
    {
        return this.firstLengthCode;
    }

    final int getSecondLengthCode()
    {
        return this.secondLengthCode;
    }

    final long getCodeBits()
    {
        return this.codeBits;
    }

    final int getTotalSize()
    {
        // Equals maxValue plus the length of bitTable.
        return this.maxValue + 7168;
    }
}
