/*
 * Decodes prefix-coded symbols from a BitReader. A code is set up in one of two ways.
 * readSimpleCode stores one or two literal symbols. readCodeLengths reads run-length coded lengths
 * for each symbol through a smaller nested code; buildFromLengths then assigns canonical codes,
 * and buildTable fills an 8-bit root table plus appended sub-tables for longer codes. readSymbol
 * picks between the stored pair and the tables by the simpleCode flag, so one setup call must run
 * before any read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.BitReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DeflateConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DecodeException;

import java.util.Arrays;
import java.util.Comparator;

public class HuffmanCode
{
    private final BitReader reader;

    /**
     * The root table sits at offset 0 and each sub-table is appended after it. A root entry with
     * negative bits links to a sub-table whose offset is held in value.
     */
    private HuffmanTableEntry[] codeTables;
    private final short[] simpleSymbols;
    private int simpleSymbolCount;
    /**
     * Nonzero means readSymbol uses simpleSymbols and ignores codeTables. buildFromLengths resets
     * it to 0 when it builds tables, and also reuses simpleSymbolCount there to count coded
     * symbols.
     */
    private int simpleCode;

    public HuffmanCode(BitReader reader) {       
        this.reader = reader;
        this.simpleSymbols = new short[2];
    }

    /**
     * sortedByFrequency holds each symbol's canonical code, indexed by symbol. Codes longer than
     * the 8-bit root are collected and sorted first, then codes of 1 to 8 bits are appended;
     * zero-length symbols are skipped. Every code is left-aligned in 32 bits, so code 101 of
     * length 3 becomes 5 << 29.
     */
    public void buildCodes(short[] sortedByFrequency, int[] codeLengths){
        final int RootBits = 8;
        final HuffmanNode[] nodes = new HuffmanNode[sortedByFrequency.length];
        for(int k = 0;k<sortedByFrequency.length;k++){
            nodes[k] = new HuffmanNode();
        }
        final int headIndex = 0;
        int tailIndex = headIndex;
        for (short i = 0;i < sortedByFrequency.length;i++)
        {
            nodes[tailIndex].setLength((byte)codeLengths[i]);
            if ((nodes[tailIndex].getLength() & 0xff) > RootBits)
            {
                nodes[tailIndex].setCode((long) sortedByFrequency[i]);
                nodes[tailIndex].setCode(nodes[tailIndex].getCode() << (32 - (nodes[tailIndex].getLength() & 0xff) & 0x1f));
                nodes[tailIndex].setSymbol(i);
                tailIndex++;
            }
        }

        // Sorting the long codes by value, largest first, puts codes that share their top 8 bits
        // next to each other, which buildTable needs in order to group them into one sub-table.
        Arrays.sort(nodes, 0, tailIndex, new NodeWeightComparator());

        for (short i = 0;i < sortedByFrequency.length && tailIndex < nodes.length;i++)
        {
            nodes[tailIndex].setLength((byte)codeLengths[i]);
            if ((nodes[tailIndex].getLength() & 0xff) != 0 && (nodes[tailIndex].getLength() & 0xff) <= RootBits)
            {
                nodes[tailIndex].setCode((long) sortedByFrequency[i]);
                nodes[tailIndex].setCode(nodes[tailIndex].getCode() << (32 - (nodes[tailIndex].getLength() & 0xff) & 0x1f));
                nodes[tailIndex].setSymbol(i);
                tailIndex++;
            }
        }

        buildTable(nodes,tailIndex, headIndex, RootBits,headIndex);
    }

    /**
     * Reads up to 19 lengths for the code-length alphabet in DeflateConstants.codeLengthOrder and
     * builds a nested code from them. That code then decodes the lengths for alphabetSize symbols,
     * and this code is built from those lengths.
     */
    public int readCodeLengths(int alphabetSize) {
        final HuffmanCode lengthCode = new HuffmanCode(reader);
        final int[] codeLengthCodeLengths = new int[19];

        // Four bits give 0 to 15, so 4 to 19 lengths are read and the remaining entries stay 0.
        final int numberOfCodes = 4 + reader.readBits(4);
        if (numberOfCodes > 19)
        {
            throw new DecodeException("Error code normal: incorrect numcodes");
        }

        for (int i = 0;i < numberOfCodes;i++)
        {
            codeLengthCodeLengths[DeflateConstants.codeLengthOrder[i]] = reader.readBits(3);
        }

        if (lengthCode.buildFromLengths(codeLengthCodeLengths, 19) < 0)
        {
            return 0;
        }

        final int[] codeLengths = new int[alphabetSize];
        int maxSymbol;
        if (reader.readFlag())
        {
            // lengthBits is even, from 2 to 16. For example, a 3-bit field of 1 gives 4 bits, so
            // maxSymbol is 2 to 17.
            final int lengthBits = 2 + 2 * reader.readBits(3);
            maxSymbol = 2 + reader.readBits(lengthBits);
        }
        else
        {
            maxSymbol = alphabetSize;
        }

        if (maxSymbol > alphabetSize)
        {
            throw new DecodeException(String.format("Error code normal: maxSymbol (%d) > alphabetSize (%d)", maxSymbol, alphabetSize));
        }

        int codeSymbol;
        int symbol = 0;
        // A repeat code 16 that comes before any nonzero length repeats the length 8.
        int prevCodeLen = 8;
        // maxSymbol counts decoded tokens, not symbols. One 17 or 18 token can fill up to 138
        // entries but uses up only one count.
        while (symbol < alphabetSize && maxSymbol-- != 0)
        {
            codeSymbol = lengthCode.readSymbol();
            if (codeSymbol < 16)
            {
                codeLengths[symbol++] = codeSymbol;
                if (codeSymbol > 0)
                {
                    prevCodeLen = codeSymbol;
                }
            }
            else
            {
                final boolean usePrev = (codeSymbol == 16);
                int repeat = 0;
                switch (codeSymbol){
                    case 16: // Code 16 - Repeat previous 3..6 times
                        repeat = 3 + reader.readBits(2);
                        break;
                    case 17: // Code 17 - Repeat 0 3..10 times
                        repeat = 3 + reader.readBits(3);
                        break;
                    case 18: // Code 18 - Repeat 0 11..138 times
                        repeat = 11 + reader.readBits(7);
                        break;
                    default:
                        break;
                }

                // Rejects a run that would write past the array; for example, symbol 250 with
                // repeat 11 in a 256-symbol alphabet throws.
                if (symbol + repeat > alphabetSize)
                {
                    throw new DecodeException("Error code normal: symbol+repeat> alphabetSize");
                }

                final int length = usePrev ? prevCodeLen : 0;
                for (int i = 0;i < repeat;i++)
                {
                    codeLengths[symbol++] = length;
                }
            }
        }

        return buildFromLengths(codeLengths,alphabetSize);
    }

    /**
     * One bit picks one or two symbols. A flag then picks an 8-bit or a 1-bit first symbol, and
     * the second symbol always takes 8 bits. codeTables is left as it is.
     */
    public void readSimpleCode()
    {
        this.simpleSymbolCount = reader.readBits(1) + 1;
        if (reader.readFlag())
        {
            this.simpleSymbols[0] = (short)reader.readBits(8);
        }
        else
        {
            this.simpleSymbols[0] = TypeConverter.toInt16(reader.readBits(1));
        }

        if (this.simpleSymbolCount == 2)
        {
            this.simpleSymbols[1] = TypeConverter.toInt16(reader.readBits(8));
        }

        this.simpleCode = 1;
    }

    /**
     * A one-symbol code consumes no bits, and a two-symbol code consumes exactly one bit to choose
     * between its symbols.
     */
    public int readSymbol(){
        if (this.simpleCode != 0)
        {
            // In this case is a "simple code"
            return (this.simpleSymbolCount == 1)
                    ? this.simpleSymbols[0]
                    : this.simpleSymbols[reader.readBits(1)];
        }

        return readTableSymbol();
    }

    /**
     * Returns 0 or throws. Exactly one nonzero length becomes a one-symbol simple code. No nonzero
     * lengths, or any length above 15, throws. Otherwise the codes are canonical: lengths are
     * taken in ascending order, symbols of the same length get consecutive values in index order,
     * and the code doubles between lengths. For lengths A=1, B=2, C=2: A gets 0, code becomes 2, B
     * gets 2 (10) and C gets 3 (11).
     */
    private int buildFromLengths(int[] codeLengths,int codeLengthsSize)
    {
        int symbolCount = 0;
        int maxCodeLength = 0;
        int lastSymbol = 0;
        int symbol = 0;
        // Stops at the second nonzero length, because only whether there are one or more nonzero
        // lengths matters here.
        while (symbol < codeLengthsSize)
        {
            if (codeLengths[symbol] > 0)
            {
                symbolCount++;
                lastSymbol = symbol;
                if (symbolCount > 1)
                {
                    break;
                }
            }

            symbol++;
        }

        if (symbolCount == 1)
        {
            // Handle 1 huffman code in a special way
            this.simpleSymbolCount = 1;
            this.simpleSymbols[0] = TypeConverter.toInt16(lastSymbol);
            this.simpleCode = 1;
            return 0;
        }

        symbol = 0;
        while (symbol < codeLengthsSize)
        {
            maxCodeLength = MathUtils.max(maxCodeLength, codeLengths[symbol]);
            symbol++;
        }

        if (maxCodeLength == 0 || maxCodeLength > 15)
        {
            throw new DecodeException("Error build canonical: incorrect MaxCodeLength");
        }

        // Build symbols from code lengths
        final short[] sortedByFreq = new short[codeLengthsSize];
        this.simpleSymbolCount = 0;
        int code = 0;
        for (int i = 1;i <= maxCodeLength;i++)
        {
            symbol = 0;
            while (symbol < codeLengthsSize)
            {
                if (codeLengths[symbol] == i)
                {
                    sortedByFreq[symbol] = (short) code;
                    code++;
                    this.simpleSymbolCount++;
                }

                symbol++;
            }

            code <<= 1;
        }

        if (this.simpleSymbolCount == 0)
        {
            throw new DecodeException("Error build canonical: incorrect symbol count");
        }

        // Build real codes
        buildCodes(sortedByFreq, codeLengths);
        this.simpleCode = 0;
        return 0;
    }

    /**
     * The next 8 bits are mapped through fastLookup to a root index. A negative bits value marks a
     * link: the 8 root bits are consumed, then -bits more are peeked, mapped the same way, shifted
     * down to that width and added to the sub-table offset held in value. Only the final entry's
     * bits are skipped after that, so a long code consumes 8 bits plus its sub-table length.
     */
    private int readTableSymbol()
    {
        long code = (reader.peekBits(8,true))&0xffffffffL;

        // Resolve the sub table if what is in the table is not the symbol itself.
        int lookupValue = DeflateConstants.fastLookup[(int)(code & 0xffffffffL)] & 0xff;
        short value = this.codeTables[lookupValue].getValue();
        int bits = this.codeTables[lookupValue].getBits();
        if (bits < 0)
        {
            this.reader.skipBits(8);
            bits = -bits;
            code = (reader.peekBits(bits, true))& 0xffffffffL;
            lookupValue = ((DeflateConstants.fastLookup[(int)((code&0xffffffffL))] & 0xff) >> (8 - bits)) + value;
            value = this.codeTables[lookupValue].getValue();
            bits = this.codeTables[lookupValue].getBits();
        }

        this.reader.skipBits(bits);
        return value;
    }

    /**
     * Appends a table of 2^rootBits slots after the current entries, each starting at bits 0 and
     * value -1. It fills the table from count nodes starting at nodePos and returns its offset.
     * Stored offsets, not array references, tie tables together, so growing the array for later
     * sub-tables leaves them valid.
     */
    private int buildTable(HuffmanNode[] nodes,int count, int start, int rootBits,int nodePos) {
        final int tableSize = 1 << rootBits;
        int totalSize = tableSize;
        int tableOffset = this.codeTables != null ? this.codeTables.length : 0;
        totalSize += tableOffset;
        final int tablePos = tableOffset;
        if (this.codeTables == null)
        {
            this.codeTables = new HuffmanTableEntry[totalSize];
        }
        else if (this.codeTables.length < totalSize)
        {
            // The grown array is read back from the one-element holder after the resize.
            final HuffmanTableEntry[][] array = new HuffmanTableEntry[][]{this.codeTables};
            SystemArray.resize(array, totalSize);
            this.codeTables = array[0];
        }
        for (int i = tableOffset;i < totalSize;i++)
        {
            this.codeTables[i] = new HuffmanTableEntry();
            this.codeTables[i].setBits((short) 0);
            this.codeTables[i].setValue((short) -1);
        }

        for (int sortedPos = 0;sortedPos < count;sortedPos++)
        {
            final byte len = nodes[nodePos + sortedPos].getLength();
            final long huffmanCode = nodes[nodePos + sortedPos].getCode();
            final short symbol = nodes[nodePos + sortedPos].getSymbol();

            // If the code length of this symbol is more than the root
            // table's number of bits, we need to create a sub-table.
            if ((len &0xff) > rootBits)
            {
                // For a long code, the top rootBits bits pick the root entry. The remaining bits,
                // shifted up to the top, become the code inside the sub-table.
                final byte extraBits = (byte)((len&0xff) - (TypeConverter.toByte(rootBits)&0xff));
                final long rootIndex = ((huffmanCode)&0xffffffffL) >> (32 - rootBits);
                final long rootIndexMasked = (rootIndex)&0xffffffffL;
                byte maxlen = extraBits;

                // Set the root table's bits to negative
                // to indicate that a sub-table exists for this entry.
                // Create a sub table.
                int groupSize = 1;
                nodes[nodePos + sortedPos].setLength(extraBits);
                nodes[nodePos + sortedPos].setCode(((huffmanCode)&0xffffffffL) << (rootBits&0x1f));
                nodes[nodePos + sortedPos].setCode(nodes[nodePos + sortedPos].getCode()&0xffffffffL);
                // Find out how many elements this sub-table will
                // contain.
                for (int nextSortedPos = sortedPos + 1;nextSortedPos < count;nextSortedPos++)
                {
                    // A following node joins the group only while it is longer than rootBits and
                    // shares the same root index; the sort in buildCodes makes such nodes
                    // adjacent. maxlen ends as the longest remainder in the group.
                    final byte anotherCodeLength = (byte)((nodes[nodePos + nextSortedPos].getLength()&0xff) - rootBits);
                    if ((anotherCodeLength&0xff) <= 0)
                    {
                        // We have finished with children of this root
                        break;
                    }

                    final long anotherCode = nodes[nodePos + nextSortedPos].getCode();
                    final long anotherRoot = nodes[nodePos + nextSortedPos].getCode() >> (32 - rootBits);
                    if (((anotherRoot)&0xffffffffL) != ((rootIndex)&0xffffffffL))
                    {
                        // We have finished with children of this root
                        break;
                    }

                    groupSize++;
                    nodes[nodePos + nextSortedPos].setLength((anotherCodeLength));
                    nodes[nodePos + nextSortedPos].setCode(anotherCode << (rootBits&0x1f));
                    maxlen = (byte)MathUtils.max((maxlen&0xff), (anotherCodeLength&0xff));
                }

                // MathUtils.tableBits sets the sub-table width from the longest remainder, and its
                // negative is stored in the root entry as the link marker.
                final byte subTableBits = (byte)(MathUtils.tableBits((maxlen&0xff), rootBits));

                // Fill the root table link to the sub-table
                this.codeTables[(int)(((tablePos + rootIndexMasked)&0xffffffffL))].setBits(TypeConverter.toInt16(-(subTableBits&0xff)));
                final int subTableOffset = buildTable(nodes,groupSize, totalSize + sortedPos, (subTableBits&0xff)
                        , nodePos + sortedPos);

                if (subTableOffset < 0)
                {
                    return subTableOffset;
                }

                // Set the sub-table offset for the root table entry.
                this.codeTables[(int)(((tablePos + rootIndexMasked)&0xffffffffL))].setValue(TypeConverter.toInt16(subTableOffset));
                // Skips the nodes already placed in the sub-table.
                sortedPos += groupSize - 1;
            }
            else
            {
                // A short code fills 2^(rootBits - len) consecutive slots. For example, 101 with
                // length 3 at rootBits 8 fills slots 160 to 191. A slot that is already set means
                // two codes overlap, and the build throws.
                long code = ((huffmanCode&0xffffffffL)>>(32 - rootBits))  & 0xffffffffL;
                final int lastIndex = (int)((1 << (rootBits - (len&0xff) )) );
                for (int dupeCount = 0;dupeCount < lastIndex;dupeCount++)
                {
                    if (this.codeTables[(int)(((tablePos + code)&0xffffffffL))].getBits() != 0)
                    {
                        throw new DecodeException("Error table build: incorrect codes");
                    }

                    this.codeTables[(int)(((tablePos + code)&0xffffffffL))].setBits((short)(len&0xff));
                    this.codeTables[(int)(((tablePos + code)&0xffffffffL))].setValue(TypeConverter.toInt16(symbol));
                    code = code + 1L & 0xffffffffL;
                }
            }
        }

        return tablePos;
    }

    /**
     * Orders nodes by code, largest first. For left-aligned 32-bit codes, shifting right by one
     * keeps each key below 2^31, so the difference fits in an int.
     */
    public static class NodeWeightComparator implements Comparator{
		@Override
		public int compare(Object o1, Object o2) {
			return compareWeights((HuffmanNode)o1,(HuffmanNode)o2);
		}
		public int compareWeights(HuffmanNode lhs, HuffmanNode rhs)
        {
            return (int)((((rhs.getCode()) >> 1) &0xffffffffL) - ((((lhs.getCode()) >> 1 ) &0xffffffffL)));
        }
    }
}
