/*
 * Entropy-codes one block of ARGB pixels into a BitWriter. encodeBlock gets a command Block from
 * BlockSplitter and gathers its symbol counts in a single Histogram. buildTrees turns those counts
 * into five Huffman tables: literal, red, blue, alpha and distance. writeSymbols writes each
 * table's header in an empty, simple or dynamic form, and then writeCodedData emits every command
 * using those same tables. The tables are shared state, so the order is fixed: build, write
 * headers, clear single-symbol tables, write data.
 */
package com.belvovio.metadata.internal.imaging.internal.webp.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.IntArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.animation.DeflateConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.huffman.CodeLengthSymbol;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.huffman.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.huffman.HuffmanTreeBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;

public final class BlockEncoder {

    /**
     * Zeroes every length and code only when at most one length is nonzero, returning as soon as a
     * second used symbol shows up. After clearing, writeSymbol passes a code length of 0 for that
     * table. For lengths {0,3,0} the table is cleared; for {2,0,2} it is left as is.
     */
    static void resetSingleSymbol(HuffmanTable table) {
        int symbolCount = 0;
        int tableSize = table.getSize();
        byte[] lengths = table.getLengths();

        for (int i = 0; i < tableSize; i++) {
            if ((lengths[i] & 0xFF) != 0) {
                if (++symbolCount > 1) {
                    return;
                }
            }
        }

        short[] codes = table.getCodes();
        for (int i = 0; i < tableSize; i++) {
            lengths[i] = 0;
            codes[i] = 0;
        }
    }

    static void encodeBlock(int[] argb, HashMatcher hashMatcher, Block[] grid, int width, int height, int block, BitWriter writer, MemoryScope scope) {
        // Huffman codes to output
        HuffmanTable[] codes = new HuffmanTable[5];
        MathUtils.<HuffmanTable>fill(codes, null, true);

        // One-entry table selector read by writeCodedData; its single zero entry makes every
        // command use tables 0 to 4.
        short[] bitBuffer = new short[1];
        int bitCount = 0;

        // Scratch nodes handed to writeDynamicTree and reused for every table's code-length tree.
        HuffmanTreeBuilder[] treeBuilders = (HuffmanTreeBuilder[]) SystemArray.unwrap(SystemArray.createInstance(TypeConverter.toType(HuffmanTreeBuilder.class), 57));
        int[] split = new int[1];
        Block image = BlockSplitter.split(width, height, new IntArray(argb), block, false, split, hashMatcher, grid, scope);
        int histogramSymbols = split[0];
        HistogramSet histogramImage = new HistogramSet(1, histogramSymbols);
        histogramImage.getHistograms()[0].addBlock(image);

        // Create Huffman bit lengths & codes for each histogram image.
        Trace.checkCondition(histogramImage.getSize() == 1, "Does not meet the condition histogramImage.Size == 1");
        // Must run before the header loop, because it allocates the lengths and codes arrays that
        // writeSymbols and writeCodedData read.
        buildTrees(histogramImage, codes);

        writer.writeBits(0, 1);

        // collectSymbols receives a table's size as its limit, so one scratch array as long as the
        // largest table serves all five tables.
        int maxSize = 0;
        for (int i = 0; i < 5; ++i) {
            HuffmanTable htc = codes[i];
            if (maxSize < htc.getSize()) {
                maxSize = htc.getSize();
            }
        }

        CodeLengthSymbol[] codeLengthSymbols = (CodeLengthSymbol[]) SystemArray.unwrap(SystemArray.createInstance(TypeConverter.toType(CodeLengthSymbol.class), maxSize));
        for (int i = 0; i < 5; ++i) {
            HuffmanTable huffTree = codes[i];
            writeSymbols(treeBuilders, codeLengthSymbols, huffTree, writer);
            // Cleared only after its header is written, so the header still names the lone symbol
            // while the coded data spends no code bits on it.
            resetSingleSymbol(huffTree);
        }

        // Emit Huffman-coded data.
        writeCodedData(width, 0, image, bitBuffer, codes, writer);
    }

    /**
     * Sizes and allocates five tables per histogram, then builds each one with 15 as the length
     * limit. Table j of histogram idx sits at 5 * idx + j. Its size is the literal alphabet size
     * for j = 0, 40 for j = 4 and 256 otherwise. The RLE buffer and the 3 * maxSize builder nodes
     * are sized for the largest table and shared by every buildTree call. Returns true in every
     * case.
     */
    static boolean buildTrees(HistogramSet histogramImage, HuffmanTable[] codes) {
        int maxSize = 0;
        long totalSize = 0;
        int histogramSize = histogramImage.getSize();

        Histogram[] histograms = histogramImage.getHistograms();
        for (int idx = 0; idx < histogramSize; ++idx) {
            int i5 = 5 * idx;
            Histogram histo = histograms[idx];
            for (int j = 0; j < 5; ++j) {
                int localCodeSize = (j == 0) ?
                        Histogram.literalAlphabetSize(histo.getCacheBits()) :
                        ((j == 4) ? 40 : 256);
                codes[i5 + j].setSize(localCodeSize);
                totalSize += localCodeSize;
            }
        }

        for (int i5 = 0; i5 < 5 * histogramSize; ++i5) {
            int size = codes[i5].getSize();
            codes[i5].setCodes(new short[size]);
            codes[i5].setLengths(new byte[size]);
            if (maxSize < size) {
                maxSize = size;
            }
        }

        byte[] buf_rle = new byte[maxSize];
        HuffmanTreeBuilder[] tree = (HuffmanTreeBuilder[]) SystemArray.unwrap(SystemArray.createInstance(TypeConverter.toType(HuffmanTreeBuilder.class), 3 * maxSize));
        for (int i = 0; i < histogramSize; ++i) {
            int i5 = 5 * i;
            Histogram histo = histograms[i];
            HuffmanTreeBuilder.buildTree(histo.getLiteralCounts(), 15, buf_rle, tree, codes[i5]);
            HuffmanTreeBuilder.buildTree(histo.getRedCounts(), 15, buf_rle, tree, codes[i5 + 1]);
            HuffmanTreeBuilder.buildTree(histo.getBlueCounts(), 15, buf_rle, tree, codes[i5 + 2]);
            HuffmanTreeBuilder.buildTree(histo.getAlphaCounts(), 15, buf_rle, tree, codes[i5 + 3]);
            HuffmanTreeBuilder.buildTree(histo.getDistanceCounts(), 15, buf_rle, tree, codes[i5 + 4]);
        }

        return true;
    }

    /**
     * Picks the header form from the used symbols. The scan stops at the third nonzero length and
     * records the first two indices. No used symbol writes the value 1 in 4 bits. One or two used
     * symbols below 256 take the simple form, and anything else goes to writeDynamicTree. With one
     * used symbol, symbols[1] stays 0 and so passes its test.
     */
    static void writeSymbols(HuffmanTreeBuilder[] tree, CodeLengthSymbol[] codeLengthSymbols, HuffmanTable code, BitWriter writer) {
        int countSymbols = 0;
        int[] symbols = new int[2];
        int maxBits = code.getSize();
        byte[] lengths = code.getLengths();
        for (int i = 0; i < maxBits && countSymbols < 3; i++) {
            if ((lengths[i] & 0xFF) != 0) { // code length != 0?
                if (countSymbols < 2)
                    symbols[countSymbols] = i;
                countSymbols++;
            }
        }

        if (countSymbols == 0) {
            writer.writeBits(1, 4); // emit empty coding
        } else if (countSymbols <= 2 && symbols[0] < 256 && symbols[1] < 256) {
            // Emit simple code.
            writer.writeBits(1, 1);
            writer.writeBits(countSymbols - 1, 1);
            // Symbol 0 or 1 goes in one bit behind a 0 flag; larger symbols take 8 bits behind a 1
            // flag. For symbols 0 and 200 this writes 1, 1, 0, 0 and then 200 in 8 bits.
            if (symbols[0] <= 1) {
                writer.writeBits(0, 1); // Code bit for small -
                writer.writeBits(symbols[0], 1); // - symbols
            } else {
                writer.writeBits(1, 1);
                writer.writeBits(symbols[0], 8);
            }

            if (countSymbols == 2) {
                writer.writeBits(symbols[1], 8);
            }
        } else {
            writeDynamicTree(tree, codeLengthSymbols, code, writer);
        }
    }

    /**
     * Walks the commands in order while tracking the pixel position (x, y). When histoBits is
     * nonzero, the table set switches each time the position enters a new tile of side 1 <<
     * histoBits. encodeBlock passes 0, which gives mask 0 and histoXSize 1. Then tmpX and tmpY
     * stay 0, and clInd stays 5 * bitBuffer[0].
     */
    static void writeCodedData(
            int width,
            int histoBits,
            Block image,
            short[] bitBuffer,
            HuffmanTable[] huff,
            BitWriter writer) {
        int histoXSize = histoBits != 0 ? BlockMath.subsampledSize(width, histoBits) : 1;
        // -(1 << histoBits) clears the low bits; with histoBits 2, x = 7 maps to tile origin 4.
        int mask = histoBits != 0 ? -(1 << histoBits) : 0;
        int x = 0, y = 0;
        int tmpX = x, tmpY = y;
        int clInd = 5 * bitBuffer[0];
        CommandIterator commandIterator = new CommandIterator(image);
        while (commandIterator.hasNext()) {
            PixOrCopy v = commandIterator.next();
            if ((tmpX != (x & mask)) || (tmpY != (y & mask))) {
                tmpX = x & mask;
                tmpY = y & mask;
                // The tile index is row times tiles per row plus column; multiplying by 5 gives
                // the first of that tile's five tables.
                clInd = 5 * bitBuffer[(y >> histoBits) * histoXSize + (x >> histoBits)];
            }

            if (v.isLiteral()) {
                // Component 1 goes to table 0, 2 to table 1 (red), 0 to table 2 (blue) and 3 to
                // table 3 (alpha).
                int[] order = new int[]{1, 2, 0, 3};
                for (int k = 0; k < 4; ++k) {
                    int code = v.getLiteralComponent(order[k]);
                    writeSymbol(huff[clInd + k], code, writer);
                }
            } else if (v.isCacheIndex()) {
                // Cache hits are coded in table 0 from symbol 280 onward, so cache index 3 becomes
                // 283.
                int code = 256 + 24 + v.getCacheIdx();
                writeSymbol(huff[clInd], code, writer);
            } else {
                int code, extraBitsValue, extraBits;
                code = extraBitsValue = extraBits = 0;

                // Length and distance prefix codes for the command.
                int lengthSymbol = v.getCopyLength();
                int lengthPrefixCode;
                int[] prefixPoint = {0};
                int[] extraBitsCompressed = {0};
                int[] extraBitsCompressedCount = {0};
                // The result of this first split is coded in table 0 at 256 + prefix, with its
                // extra bits packed into the same write. The second split, of getCopyLength(),
                // goes to table 4 and is followed by its own extra bits. In both splits, the
                // second output array gives the extra-bit count and the third gives the extra-bit
                // value.
                BlockMath.splitPrefix(v.getExtraBits(), prefixPoint, extraBitsCompressed, extraBitsCompressedCount);
                lengthPrefixCode = prefixPoint[0];
                extraBits = extraBitsCompressed[0];
                extraBitsValue = extraBitsCompressedCount[0];

                code = 256 + lengthPrefixCode;
                writeSymbolWithExtra(huff[clInd], code, extraBitsValue, extraBits, writer);

                prefixPoint[0] = lengthPrefixCode;
                extraBitsCompressed[0] = extraBits;
                extraBitsCompressedCount[0] = extraBitsValue;
                BlockMath.splitPrefix(lengthSymbol, prefixPoint, extraBitsCompressed, extraBitsCompressedCount);
                code = prefixPoint[0];
                extraBits = extraBitsCompressed[0];
                extraBitsValue = extraBitsCompressedCount[0];
                writeSymbol(huff[clInd + 4], code, writer);  // Huffman code for distance.
                writer.writeBits(extraBitsValue, extraBits); // Extra bits for distance.

            }

            // Example: width 10, x 8 and an advance of 5 give x 13, which wraps to x 3 on the next
            // row. The loop also handles advances that span several rows.
            x += v.getExtraBits();
            while (x >= width) { // Wrap around the image width.
                x -= width;
                ++y;
            }

            commandIterator.advance();
        }
    }

    /**
     * v & ~(v - 1) keeps only the lowest set bit, which equals v only for powers of two. Those
     * return the floorLog2 result, and every other v returns one more.
     */
    private static int ceilLog2(int v) {
        int floor = MathUtils.floorLog2(v);
        return v == (v & ~(v - 1)) ? floor : (floor + 1);
    }

    /**
     * Writes the table as code-length tokens, in this order: a 0 bit, then a 19-symbol code over
     * the tokens, then an optional trimmed token count, then the tokens themselves. The 19-symbol
     * code is built from the token counts with length limit 7. huffTree wraps the two local
     * arrays, so buildTree's output is exactly what writeCodeLengths and the trailing-bit count
     * read.
     */
    private static void writeDynamicTree(HuffmanTreeBuilder[] treeBuilders, CodeLengthSymbol[] codeLengthSymbols, HuffmanTable code, BitWriter writer) {
        byte[] codeLengthCodeLengths = new byte[19];
        short[] codeLengthCodes = new short[19];

        int maxTokens = code.getSize();
        HuffmanTable huffTree = new HuffmanTable();
        huffTree.setSize(19);
        huffTree.setLengths(codeLengthCodeLengths);
        huffTree.setCodes(codeLengthCodes);

        writer.writeBits(0, 1);

        // Compute the code length code lengths from the distribution of the code length symbols.
        int tokenCount = code.collectSymbols(codeLengthSymbols, maxTokens);
        long[] histogram = new long[19];
        byte[] bufferRle = new byte[19];
        for (int i = 0; i < tokenCount; ++i) {
            int k = codeLengthSymbols[i].getSymbol() & 0xFF;
            histogram[k]++;
        }

        HuffmanTreeBuilder.buildTree(histogram, 7, bufferRle, treeBuilders, huffTree);
        writeCodeLengths(codeLengthCodeLengths, writer);
        // Cleared after its lengths are written. If only one token symbol is used, the tokens take
        // no code bits, and those zero lengths also feed the trailing count below.
        resetSingleSymbol(huffTree);
        int trailing_zero_bits = 0;
        int trimmedLength = tokenCount;
        int i = tokenCount;
        // Walks back over trailing tokens 0, 17 and 18, adding each one's code length plus its
        // extra bits (3 for 17, 7 for 18). Trimming is signalled only when this total exceeds 12
        // bits and more than one token remains.
        while (i-- > 0) {
            int ix = codeLengthSymbols[i].getSymbol() & 0xFF;
            if (ix == 0 || ix == 17 || ix == 18) {
                --trimmedLength; // discount trailing zeros
                trailing_zero_bits += codeLengthCodeLengths[ix] & 0xFF;
                if (ix == 17) {
                    trailing_zero_bits += 3;
                } else if (ix == 18) {
                    trailing_zero_bits += 7;
                }
            } else {
                break;
            }
        }

        boolean writeTrimmedLength = (trimmedLength > 1) && (trailing_zero_bits > 12);
        int length = writeTrimmedLength ? trimmedLength : tokenCount;
        writer.writeBits(ValueConverter.toInt32(writeTrimmedLength), 1);
        if (writeTrimmedLength) {
            // The trimmed count minus 2 is written in bit pairs. For nbits 4, (4 + 1) / 2 = 2
            // pairs, so 1 is written in 3 bits and then the count in 4 bits. nbits 0 still uses
            // one pair.
            int nbits = ceilLog2(trimmedLength - 1);
            int nbitpairs = nbits == 0 ? 1 : (nbits + 1) / 2;
            writer.writeBits(nbitpairs - 1, 3);
            Trace.checkCondition(trimmedLength >= 2, "Does not meet the condition \'trimmedLength >= 2\'");
            writer.writeBits(trimmedLength - 2, nbitpairs * 2);
        }

        writeCodeLengthSymbols(codeLengthSymbols, length, huffTree, writer);
    }

    /**
     * Drops trailing zero lengths in codeLengthOrder but always keeps at least 4 entries. It
     * writes that count minus 4 in 4 bits, then each length in 3 bits, which is enough for the
     * limit of 7. If the last nonzero entry in that order is the tenth, it writes 6 and then ten
     * lengths.
     */
    private static void writeCodeLengths(byte[] codeLengthCodeLengths, BitWriter writer) {

        // Write the code lengths in the bit stream as fixed-width (3) values.
        int codeLengthCodes = 19;
        while (codeLengthCodes > 4 && ((codeLengthCodeLengths[DeflateConstants.codeLengthOrder[codeLengthCodes - 1]] & 0xFF) == 0)) {
            --codeLengthCodes;
        }

        writer.writeBits(codeLengthCodes - 4, 4);
        for (int i = 0; i < codeLengthCodes; ++i) {
            writer.writeBits(codeLengthCodeLengths[DeflateConstants.codeLengthOrder[i]] & 0xFF, 3);
        }
    }

    /**
     * Writes only the first tokenCount tokens, which drops any trimmed tail. Symbols 16, 17 and 18
     * are followed by 2, 3 and 7 extra bits respectively.
     */
    private static void writeCodeLengthSymbols(CodeLengthSymbol[] codeLengthSymbols, int tokenCount, HuffmanTable huffTree, BitWriter writer) {
        byte[] codeLengthCodeLengths = huffTree.getLengths();
        short[] codeLengthCodes = huffTree.getCodes();
        for (int i = 0; i < tokenCount; ++i) {
            CodeLengthSymbol cls = codeLengthSymbols[i];
            int symbol = cls.getSymbol() & 0xFF;
            int extraBits = cls.getExtraBits() & 0xFF;
            writer.writeBits(codeLengthCodes[symbol], codeLengthCodeLengths[symbol] & 0xFF);
            switch (symbol) {
                case 16:
                    writer.writeBits(extraBits, 2);
                    break;
                case 17:
                    writer.writeBits(extraBits, 3);
                    break;
                case 18:
                    writer.writeBits(extraBits, 7);
                    break;
            }
        }
    }

    /**
     * A code length of 0, as left by resetSingleSymbol, makes this a zero-width write.
     */
    private static void writeSymbol(HuffmanTable huffTree, int symbolIdx, BitWriter writer) {
        byte[] codeLengthCodeLengths = huffTree.getLengths();
        int codeLength = codeLengthCodeLengths[symbolIdx] & 0xFF;
        writer.writeBits(huffTree.getCodes()[symbolIdx], codeLength);
    }

    /**
     * Puts the extra bits above the code bits so both go out in one write. Code 5 of length 3 with
     * extra value 1 in 1 bit gives 1 << 3 | 5 = 13, written in 4 bits.
     */
    private static void writeSymbolWithExtra(HuffmanTable huffTree, int symbolIdx, int extraValue, int extraBits, BitWriter writer) {
        byte[] codeLengthCodeLengths = huffTree.getLengths();
        int codeLength = codeLengthCodeLengths[symbolIdx] & 0xFF;
        int val = extraValue << codeLength | huffTree.getCodes()[symbolIdx];
        writer.writeBits(val, codeLength + extraBits);
    }

    /**
     * this private constructor here to hide the default one.
     */
    private BlockEncoder() {
    }

}
