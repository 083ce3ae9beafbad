/*
 * Turns a sampled symbol matrix into decoded text in a fixed pipeline. decode picks the version
 * from the matrix size and strips the border modules around each data region. It reads codewords
 * along a diagonal zig-zag, recording visited modules in a second matrix, then splits them into
 * blocks, runs Reed-Solomon correction on each block and rebuilds the data codewords in order for
 * ResultParser. The parsed text is then split at char 256 markers, each followed by an encoding
 * number, and the segments are converted with CharsetConverter. Failed steps return null, and a
 * RuntimeException anywhere in decode also becomes null.
 */
package com.belvovio.metadata.internal.vendor.engine.core.internal.barcode;

import com.belvovio.metadata.internal.vendor.engine.core.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.vendor.engine.core.internal.parser.ResultParser;
import com.belvovio.metadata.internal.vendor.engine.core.internal.charset.CharsetConverter;
import com.belvovio.metadata.internal.vendor.engine.core.internal.matrix.BitMatrix;
import com.belvovio.metadata.internal.vendor.engine.core.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.vendor.engine.core.internal.lang.ObjectBase;
import com.belvovio.metadata.internal.vendor.engine.core.internal.results.ModuleContext;
import com.belvovio.metadata.internal.vendor.engine.core.internal.util.ObjectUtils;
import com.belvovio.metadata.internal.vendor.engine.core.internal.util.StringUtils;
import com.belvovio.metadata.internal.vendor.engine.core.internal.bits.BitBuffer;
import com.belvovio.metadata.internal.reedsolomon.GaloisField;
import com.belvovio.metadata.internal.reedsolomon.ReedSolomonDecoder;

import java.util.Arrays;

/**
 * Decodes a sampled barcode matrix into text.
 */
public class MatrixDecoder {


    /**
     * Holds a codeword block together with its data codeword count.
     */
    private static class Block extends ObjectBase {
        /**
         * Number of data codewords in the block, set in deinterleave from the version's per-group
         * data count; assembleBlocks uses it as the copy length when there is only one block.
         */
        public final int index;
        /**
         * Data codewords followed by the block's error-correction codewords.
         */
        public final byte[] data;

        public Block() {
            this.index = 0;
            this.data = null;
        }

        public Block(int index, byte[] data) {
            this.index = index;
            this.data = data;
        }

        public void copyTo(Block block) {
        }

        public Block copy() {
            Block memberwiseClone = new Block();
            this.copyTo(memberwiseClone);
            return memberwiseClone;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(Block other) {
            return other.index == this.index && ObjectUtils.arraysEqual(other.data, this.data);
        }

        /**
         * Null and non-Block arguments are unequal; otherwise sameAs compares the data count and
         * the codeword contents.
         */
        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj))
                return false;
            if (ObjectUtils.referenceEquals(this, obj))
                return true;
            else if (!(obj instanceof Block))
                return false;
            else {
                Block p = (Block) obj;
                return sameAs(p);
            }
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * Returns null when the size matches no version, when a block cannot be corrected without
     * tryHarder, when parsing yields nothing or an empty string, or when any RuntimeException is
     * thrown; tryHarder only changes how uncorrectable blocks are handled.
     */
    public ModuleContext decode(BitMatrix rawMatrix, boolean tryHarder) {
        ModuleContext context;
        try {
            QrVersion version = getVersion(rawMatrix);
            if (version == null)
                return null;

            BitMatrix dataMatrix = extractDataRegions(rawMatrix, version);
            // Same size as the data matrix, with height passed first as in extractDataRegions;
            // extractModules sets each module it reads here so later sweeps skip codewords already
            // taken.
            BitMatrix xMatrix = new BitMatrix(dataMatrix.getHeight(), dataMatrix.getWidth());

            byte[] rawData = extractModules(version, dataMatrix, xMatrix);

            // Null here only means a block failed correction while tryHarder was false.
            BitBuffer dataBlocks = decodeBlocks(rawData, version, tryHarder);
            if (dataBlocks == null)
                return null;

            // The error-correction, raw byte, count and mask values copied below come from this
            // same parser instance, so they must be read after parse.
            ResultParser parser = new ResultParser();
            StringResult result = parser.parse(dataBlocks);
            if (null == result)
                return null;
            if (result.getLength() <= 0)
                return null;

            String text = result.toString();

            context = new ModuleContext(BarcodeDefaults.DEFAULT_FORMAT, text);
            context.valid = true;
            context.reversed = false;
            context.errorCorrection = parser.getErrorCorrection();
            context.rawBytes = parser.getRawBytes();
            context.ecCount = parser.getEcCount();
            context.mask = parser.getMask();

            // Runs last because it rewrites context.text in place from the parser's marked-up
            // text.
            parseSegments(context);
        } catch (RuntimeException ex) {
            context = null;
        }

        return context;
    }

    /**
     * Rewrites context.text by splitting it at char 256 markers and converting each segment with
     * the encoding number read after the marker before it; text before any marker uses encoding 3.
     * If a marker has no readable value, the method returns early and context.text keeps its
     * marked-up form.
     */
    private void parseSegments(ModuleContext context) {
        if (context == null)
            return;

        if (StringUtils.isEmpty(context.text))
            return;

        String decodedText = "";
        String encodedText = context.text;

        int encodingId = 0;
        int[] pos = new int[] {0};
        encodingId = readEncodedValue(encodedText, pos);
        int cursor = pos[0];
        if (encodingId == -1) // no valid encoding value after the marker
            return;

        // Each pass converts one segment and moves cursor past the next marker and its value; the
        // loop ends at the last marker-free segment or when cursor reaches the end.
        while (cursor < encodedText.length()) {
            // find next encoding marker
            int segmentIndex = StringUtils.indexOf(encodedText, (char) 256, cursor); //(char)256 - encoding marker
            // Segments followed by a marker are always converted, even for encoding 3; only the
            // final segment is passed through unchanged when its encoding is 3.
            if (segmentIndex >= 0) {
                // convert current segment
                int segmentLength = segmentIndex - cursor;
                if (segmentLength > 0) {
                    // The segment holds the characters from cursor up to, but not including, the
                    // next marker.
                    String rawInnerText = StringUtils.substring(encodedText, cursor, segmentLength);
                    decodedText = StringUtils.concat(decodedText, CharsetConverter.convert(encodingId, rawInnerText));
                }

                // set cursor to next segment
                pos[0] = segmentIndex;
                // pos starts on the marker itself, so readEncodedValue skips the marker and its
                // value characters and leaves cursor on the next segment's first character.
                encodingId = readEncodedValue(encodedText, pos);
                cursor = pos[0];
                if (encodingId == -1) // no valid encoding value after the marker
                    return;

            } else {
                // add last segment
                String rawInnerText = StringUtils.substring(encodedText, cursor);
                if (encodingId != 3) // 3 - default encoding
                    decodedText = StringUtils.concat(decodedText, CharsetConverter.convert(encodingId, rawInnerText));
                else
                    decodedText = StringUtils.concat(decodedText, rawInnerText);
                break;// finish parsing successfuly
            }
        }

        // Only reached when every marker had a valid value.
        context.text = decodedText;
    }

    /**
     * Reads the encoding number at pos[0] and advances pos[0] past the marker and its value
     * characters; with no marker there it returns 3 and leaves pos unchanged. The character after
     * the marker picks a one-, two- or three-character form, and -1 is returned when too few
     * characters follow the marker.
     */
    private int readEncodedValue(String text, int[] pos) {
        final int defaultValue = 3; // default encoding
        if (text.charAt(pos[0]) != 256) // no encoding marker at pos
            return defaultValue;

        // One-character form, a value below 127, stored plus 1: a following char 27 gives 26.
        if (pos[0] + 1 < text.length() && text.charAt(pos[0] + 1) < 127) {
            pos[0] += 2;
            return text.charAt(pos[0] - 1) - 1;
        }

        // Two-character form for a first value from 127 up to 16382: first 128 then 1 gives 1 + 0
        // * 254 - 1 + 127 = 127.
        if (pos[0] + 2 < text.length() && text.charAt(pos[0] + 1) < 16383) {
            pos[0] += 3;
            return text.charAt(pos[0] - 1) + ((text.charAt(pos[0] - 2)) - 128) * 254 - 1 + 127;
        }

        // Three-character form, used when the first value is 16383 or more, combines the three
        // characters in base 254 offset by 16383.
        if (pos[0] + 3 < text.length() && text.charAt(pos[0] + 1) >= 16383) {
            pos[0] += 4;
            return text.charAt(pos[0] - 1) + ((text.charAt(pos[0] - 2)) - 1) * 254 + ((text.charAt(pos[0] - 3)) - 192) * 254 * 254 - 1 + 16383;
        }

        return -1;
    }

    /**
     * Rebuilds the data codeword stream from the corrected blocks, reversing the round-robin split
     * in deinterleave; error-correction codewords are not copied.
     */
    private BitBuffer assembleBlocks(Block[] blocks, QrVersion version) {
        BitBuffer buffer = new BitBuffer();

        int blockCount = blocks.length;

        if (blockCount == 1) {
            // A single block contributes just its first index bytes, its data codewords.
            buffer.appendBytes(blocks[0].data, 0, blocks[0].index);
        }
        else {
            int ecCodewordsPerBlock = version.getEcCodewordsPerBlock();
            // With two blocks and length0 = 3, the output order is b0[0], b1[0], b0[1], b1[1],
            // then the final position b0[2], b1[2]; the final position is handled apart because
            // version 23 takes it from the first 8 blocks only.
            int length0 = blocks[0].data.length - ecCodewordsPerBlock;

            // copy first (length0 - 1) data codewords from all blocks
            int firstBlocksLength = length0 - 1;
            for (int i = 0; i < firstBlocksLength; i++)
                for (int j = 0; j < blockCount; j++)
                    buffer.appendByte(blocks[j].data[i]);

            // copy the last data codeword; version 23 takes it from the first 8 blocks only
            int group0Blocks = blockCount;
            boolean specialVersion = version.getVersion() == 23;
            if (specialVersion) {
                group0Blocks = 8;
            }
            for (int j = 0; j < group0Blocks; j++)
                buffer.appendByte(blocks[j].data[length0 - 1]);

        }

        buffer.append(0L, 0);
        return buffer;
    }


    /**
     * Maps the signed bytes to 0..255 ints for the decoder, passes ecCount for both counts it
     * takes, and narrows the results back to bytes; null from the decoder is passed on and
     * decodeBlocks treats it as an uncorrectable block.
     */
    private byte[] correctErrors(byte[] coded, int ecCount) {
        int[] msg = new int[coded.length];
        for (int i = 0; i < coded.length; i++)
            msg[i] = coded[i] & 0xFF;

        GaloisField gf = GaloisField.getField301();
        ReedSolomonDecoder decoder = new ReedSolomonDecoder(gf);
        int[] result = decoder.decodeWithErrorCount(msg, ecCount, ecCount);
        if (result == null)
            return null;

        byte[] decoded = new byte[coded.length];
        for (int i = 0; i < decoded.length; i++)
            decoded[i] = (byte) result[i];

        return decoded;
    }

    /**
     * Splits the interleaved codeword stream into one block per group entry, each sized as its
     * data count plus the shared error-correction count, with index holding the data count.
     */
    private Block[] deinterleave(byte[] data, QrVersion version) {

        // number of blocks
        int nb = 0;
        int groupCount = version.getGroupCount();
        for (int i = 0; i < groupCount; i++)
            nb += version.getGroupBlockCount(i);

        // create blocks
        Block[] blocks = new Block[nb];
        for (int i = 0; i < blocks.length; i++)
            blocks[i] = new Block();

        int offset = 0;
        for (int i = 0; i < groupCount; i++) {
            for (int j = 0; j < version.getGroupBlockCount(i); j++) {
                int dataLength = version.getDataCodewordsPerBlock(i);
                int blockLength = dataLength + version.getEcCodewordsPerBlock();
                blocks[offset] = new Block(dataLength, new byte[blockLength]);
                offset++;
            }
        }

        int length0 = blocks[0].data.length -  version.getEcCodewordsPerBlock();

        int size = 0;
        // Data codewords are dealt round-robin: with two blocks, data[0] goes to block 0 slot 0,
        // data[1] to block 1 slot 0, data[2] to block 0 slot 1, and so on.
        for (int i = 0; i < length0 - 1; i++)
            for (int j = 0; j < nb; j++)
                blocks[j].data[i] = data[size++];

        // The last data slot, length0 - 1, is filled only for the blocks of group 0.
        int groupBlockCount = version.getGroupBlockCount(0);
        for (int j = 0; j < groupBlockCount; j++)
            blocks[j].data[length0 - 1] = data[size++];

        int blockLength = blocks[0].data.length;
        // Error-correction codewords are dealt round-robin from slot length0 onward; blocks at
        // index 8 or above write each one slot lower, so their error-correction part starts at
        // length0 - 1.
        for (int i = length0; i < blockLength; i++)
            for (int j = 0; j < nb; j++) {
                int index = i;
                if (j > 7)
                    index--;
                // size walks the stream in order; a stream shorter than the blocks need throws,
                // and decode turns that into null.
                blocks[j].data[index] = data[size++];
            }


        return blocks;
    }


    /**
     * Looks up the version from width and height; a null result stops decode before any module is
     * read.
     */
    protected QrVersion getVersion(BitMatrix matrix) {

        int dx = matrix.getWidth();
        int dy = matrix.getHeight();
        QrVersion version = QrVersion.forDimensions(dx, dy);
        return version;
    }


    /**
     * Extracts codewords from data matrix by iterating over zig-zag pattern.
     * Visited modules are marked in xBits.
     * @param version symbol version
     * @param dataMatrix matrix
     * @param xBits used modules
     * @return extracted codewords
     */
    protected byte[] extractModules(QrVersion version, BitMatrix dataMatrix, BitMatrix xBits) {
        int rawDataCodewords = version.getTotalCodewords();
        // Sized from the version; reading more codewords than this throws, and decode catches that
        // and returns null.
        byte[] rawCodewords = new byte[rawDataCodewords];

        // Each flag limits its corner pattern to one read per call.
        boolean alignedA = false;
        boolean alignedB = false;
        boolean alignedC = false;
        boolean alignedD = false;

        // i is the column and j the row, the first and second coordinates given to the matrices;
        // the walk starts at column 4, row 0.
        int i = 4;
        int j = 0;
        int codewordsCount = 0;
        int dx = dataMatrix.getWidth();
        int dy = dataMatrix.getHeight();

        do {
            // Corner A fires when the cursor reaches column dx on row 0. Corner B needs a height
            // that is not a multiple of 4, corner C a multiple of 8, and corner D a remainder of 4
            // on division by 8. After each corner the cursor steps one diagonal (column - 2, row +
            // 2), as the regular sweep would.
            if (i == dx && j == 0 && !alignedA) {
                rawCodewords[codewordsCount++] = (byte) readCornerA(dx, dy, dataMatrix, xBits);
                i -= 2;
                j += 2;
                alignedA = true;

            } else if (i == dx - 2 && j == 0 && (dy & 3) != 0 && !alignedB) {
                rawCodewords[codewordsCount++] = (byte) readCornerB(dx, dy, dataMatrix, xBits);
                i -= 2;
                j += 2;
                alignedB = true;

            } else if (i == dx + 4 && j == 2 && (dy & 7) == 0 && !alignedC) {
                rawCodewords[codewordsCount++] = (byte) readCornerC(dx, dy, dataMatrix, xBits);
                i -= 2;
                j += 2;
                alignedC = true;

            } else if (i == dx - 2 && j == 0 && (dy & 7) == 4 && !alignedD) {
                rawCodewords[codewordsCount++] = (byte) readCornerD(dx, dy, dataMatrix, xBits);
                i -= 2;
                j += 2;
                alignedD = true;

            } else {

                // Column falls by 2 and row rises by 2 each step; a codeword is read only where
                // the anchor lies inside the matrix and is not yet visited.
                do {
                    // Only the anchor is checked in xBits; readByteAt then marks all eight modules
                    // it reads.
                    if (i < dx && j >= 0 && !xBits.get(i, j))
                        rawCodewords[codewordsCount++] = (byte) readByteAt(i, j, dx, dy, dataMatrix, xBits);

                    i -= 2;
                    j += 2;

                } while (i >= 0 && j < dy);

                // Shift to the next diagonal (column + 1, row + 3) and sweep back the other way.
                i++;
                j += 3;

                do {
                    if (i >= 0 && j < dy && !xBits.get(i, j))
                        rawCodewords[codewordsCount++] = (byte) readByteAt(i, j, dx, dy, dataMatrix, xBits);

                    i += 2;
                    j -= 2;

                } while (i < dx && j >= 0);

                // Move to the start of the next pair of sweeps; the outer loop ends only once both
                // column and row have passed the matrix size.
                i += 3;
                j++;
            }
        } while (i < dx || j < dy);

        return rawCodewords;
    }


    /**
     * Decode codeword blocks, correct errors and assemble bit array
     * @param rawCodewords data codewords
     * @param version symbol version
     * @param tryHarder try to read damaged code
     * @return bit buffer with decoded payload
     */
    public BitBuffer decodeBlocks(byte[] rawCodewords, QrVersion version, boolean tryHarder) {
        // With tryHarder an uncorrectable block keeps a copy of its raw codewords, so the payload
        // may carry errors; without it the first failing block makes the method return null.
        Block[] blocks = deinterleave(rawCodewords, version);
        for (int i = 0; i < blocks.length; i++) {
            Block block = blocks[i];
            byte[] data = block.data;
            byte[] corrected = correctErrors(data, version.getEcCodewordsPerBlock());
            if (corrected == null) {
                if (!tryHarder)
                    return null;
                corrected = Arrays.copyOf(data, data.length);
            }

            // The rebuilt block keeps index, which assembleBlocks needs as the data length when
            // there is only one block.
            blocks[i] = new Block(block.index, corrected);
        }

        BitBuffer payload = assembleBlocks(blocks, version);
        return payload;
    }


    /**
     * Drops the one-module border on each side of every data region and packs the regions edge to
     * edge. Region i spans capQ + 2 source columns, so with capQ = 8, region 1 starts at source
     * column 1 * 10 + 1 = 11 and lands at destination column 8; rows work the same way with capH.
     */
    protected BitMatrix extractDataRegions(BitMatrix matrix, QrVersion version) {
        // number of data regions along x and y axis
        int capL = version.getCapacityL();
        int capM = version.getCapacityM();
        int capQ = version.getCapacityQ();
        int capH = version.getCapacityH();
        int regionsX = capL / capQ;
        int regionsY = capM / capH;
        int dataSizeX = regionsX * capQ;
        int dataSizeY = regionsY * capH;

        // copy data modules from source matrix
        BitMatrix dataMatrix = new BitMatrix(dataSizeY, dataSizeX);

        for (int i = 0; i < regionsX; i++) {
            int destI = i * capQ;

            for (int j = 0; j < regionsY; j++) {
                int destJ = j * capH;

                for (int x = 0; x < capQ; x++) {
                    int sourceX = i * (capQ + 2) + 1 + x;
                    int destX = destI + x;

                    for (int y = 0; y < capH; y++) {
                        int sourceY = j * (capH + 2) + 1 + y;
                        int destY = destJ + y;
                        if (matrix.get(sourceX, sourceY))
                            dataMatrix.set(destX, destY);
                    }
                }
            }
        }

        return dataMatrix;
    }


    /**
     * Wraps coordinates that fall off the top or left edge to the opposite side with a shift,
     * marks the module as visited in xBits and returns its value. With dx = 10, x = -1 becomes 9
     * and y moves by 4 - (14 & 7) = -2; a y that turns negative is then wrapped by the second
     * branch.
     */
    private boolean readModule(int x, int y, int dx, int dy, BitMatrix matrix, BitMatrix xBits) {
        if (x < 0) {
            x += dx;
            y += 4 - ((dx + 4) & 7);
        }

        if (y < 0) {
            y += dy;
            x += 4 - ((dy + 4) & 7);
        }

        xBits.set(x, y);

        return matrix.get(x, y);
    }

    /**
     * Builds one codeword from eight fixed modules: three in column dx - 1 at rows 0 to 2, two in
     * column 0 at the last two rows, and three more along row dy - 1; the first module read
     * becomes the most significant bit.
     */
    private int readCornerA(int dx, int dy, BitMatrix matrix, BitMatrix xBits) {
        int codeword = 0;
        if (readModule(dx - 1, 0, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(dx - 1, 1, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(dx - 1, 2, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(0, dy - 2, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(0, dy - 1, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(1, dy - 1, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(2, dy - 1, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(3, dy - 1, dx, dy, matrix, xBits)) codeword |= 1;
        return codeword;
    }


    /**
     * Same bit order, taking the last three columns of row 0, the last four rows of column 0 and
     * module (1, dy - 1).
     */
    private int readCornerB(int dx, int dy, BitMatrix matrix, BitMatrix xBits) {
        int codeword = 0;
        if (readModule(dx - 3, 0, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(dx - 2, 0, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(dx - 1, 0, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(0, dy - 4, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(0, dy - 3, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(0, dy - 2, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(0, dy - 1, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(1, dy - 1, dx, dy, matrix, xBits)) codeword |= 1;
        return codeword;
    }


    /**
     * Same bit order, taking the two ends of column dx - 1 and the last three rows of columns 0
     * and 1.
     */
    private int readCornerC(int dx, int dy, BitMatrix matrix, BitMatrix xBits) {
        int codeword = 0;
        if (readModule(dx - 1, 0, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(dx - 1, dy - 1, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(0, dy - 3, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(0, dy - 2, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(0, dy - 1, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(1, dy - 3, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(1, dy - 2, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(1, dy - 1, dx, dy, matrix, xBits)) codeword |= 1;
        return codeword;
    }


    /**
     * Same bit order, taking the last three columns of row 0, the last two rows of column 0 and
     * columns 1 to 3 of row dy - 1.
     */
    private int readCornerD(int dx, int dy, BitMatrix matrix, BitMatrix xBits) {
        int codeword = 0;
        if (readModule(dx - 3, 0, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(dx - 2, 0, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(dx - 1, 0, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(0, dy - 2, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(0, dy - 1, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(1, dy - 1, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(2, dy - 1, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(3, dy - 1, dx, dy, matrix, xBits)) codeword |= 1;
        return codeword;
    }


    /**
     * Reads the codeword anchored at (x, y) from the 3 by 3 square of columns x - 2 to x and rows
     * y - 2 to y, without (x - 2, y); (x - 2, y - 2) becomes the most significant bit. Anchors
     * near the top or left edge reach negative coordinates, which readModule wraps.
     */
    private int readByteAt(int x, int y, int dx, int dy, BitMatrix matrix, BitMatrix xBits) {
        int codeword = 0;
        if (readModule(x - 2, y - 2, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(x - 2, y - 1, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(x - 1, y - 2, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(x - 1, y - 1, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(x - 1, y, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(x, y - 2, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(x, y - 1, dx, dy, matrix, xBits)) codeword |= 1;
        codeword <<= 1;
        if (readModule(x, y, dx, dy, matrix, xBits)) codeword |= 1;
        return codeword;
    }

}
