/*
 * Compresses palette indices with LZW, keeping the code dictionary as a trie packed into one int
 * array and sending each code to writeCode, which subclasses supply. startEncoding must run first:
 * it sets the code width, builds the single-value root nodes and enables encodeBytes. encodeBytes
 * may be called many times because the node of the prefix matched so far survives in currentCode
 * between calls, and finishEncoding emits that last prefix. In lossy mode the search may follow
 * dictionary entries whose palette colour is close to the actual pixel, carrying a decaying colour
 * error, so longer matches trade accuracy for size.
 */
package com.belvovio.metadata.internal.codec.psd.internal.compression;

import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.codec.imaging.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.codec.imaging.psd.coreexceptions.compressors.EncodingNotStartedException;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.codec.imaging.psd.multithreading.Cancellation;
import com.belvovio.metadata.internal.codec.imaging.psd.multithreading.CancellationToken;

import java.util.Arrays;

public abstract class GifLzwEncoder extends GifEncoderBase {
    private ColorPalette palette;
    /**
     * Largest colour distance accepted per step in lossy mode; it is maxDiff times 10, so at most
     * 10000.
     */
    private int maxDistance;
    /**
     * Palette index treated as transparent, or -1 when none is given.
     */
    private int transparentIndex = -1;
    /**
     * Trie of nodes entryWidth ints long: node k starts at k * entryWidth, slot 0 holds the node's
     * output code and slot i + 1 holds the offset from that slot to the child for byte i, with 0
     * meaning no child.
     */
    private int[] table;
    /**
     * Codes added since the last reset; -1 until startEncoding runs, which is how encodeBytes
     * detects a missing start.
     */
    private int nextCode = -1;
    /**
     * Table offset of the node for the prefix matched so far, kept across encodeBytes calls.
     */
    private int currentCode;
    private int clearCode;
    private int entryWidth;
    /**
     * Table offset where the next new node will be placed.
     */
    private int tableFree;
    /**
     * False until the first non-empty encodeBytes call has written the leading clear code.
     */
    private boolean started;

    protected GifLzwEncoder(int bitsPerValue, int codeSize) {
        super(bitsPerValue, codeSize);
    }

    protected GifLzwEncoder(int bitsPerValue, int codeSize, int maxDiff, ColorPalette palette, int transparentIndex) {
        super(bitsPerValue, codeSize);
        if (maxDiff < 0 || maxDiff > 1000) {
            throw new InvalidValueException("GifOptions.MaxDiff must be in range [0, 1000].");
        }
        this.maxDistance = maxDiff * 10;
        this.palette = palette;
        this.transparentIndex = transparentIndex;
    }

    protected abstract void writeCode(int code);

    public void startEncoding() {
        int initialBits = getBitsPerValue() + 1;

        setCodeSize(initialBits);
        // Codes start one bit wider than a value, e.g. 8-bit values give 9-bit codes, clearCode
        // 256 and nodes of 257 ints (one code slot plus 256 child slots).
        clearCode = 1 << getBitsPerValue();
        entryWidth = clearCode + 1;
        resetTable();
        initializeCoder();
        started = false;
    }

    public void finishEncoding(int maxCode) {
        // Emits the code of the prefix node still held in currentCode.
        writeCode(table[currentCode]);
    }

    public void encodeBytes(byte[] bytes, int length) {
        if (bytes == null) {
            throw new ArgumentNullException("values");
        }

        int nextChar;
        int[] currentTable;

        // resetTable sets nextCode to 0, so -1 here means startEncoding was never called.
        if (nextCode == -1) {
            throw new EncodingNotStartedException("StartEncoding method was not called first.");
        }

        if (length > 0) {
            // The first data encoded is preceded by a clear code, and its first byte becomes the
            // prefix directly, e.g. byte 5 with 257-int nodes starts at offset 1285.
            if (!started) {
                writeCode(getClearCode());
                currentCode = (bytes[0] & 0xFF) * entryWidth;
                nextChar = 1;
                started = true;
            } else {
                nextChar = 0;
            }

            CancellationToken ct = Cancellation.getCurrentToken();

            currentTable = table;
            int targetEntry;
            int targetChar;
            int nodeChar = currentCode;
            int nodeLink;

            if (getCompressionMode() != 3 || maxDistance <= 0) {
                while (nextChar < length) {
                    // Polls for cancellation only at every 100th index, not at every byte.
                    if (nextChar % 100 == 0) {
                        if (ct.isInterruptionRequested()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }
                    }

                    int c = bytes[nextChar] & 0xFF;
                    nextChar++;

                    targetChar = c;
                    // Slot holding the child for byte c under the current prefix node.
                    targetEntry = nodeChar + targetChar + 1;
                    nodeLink = currentTable[targetEntry];

                    // An existing child extends the match; its link is relative to the slot that
                    // holds it.
                    if (nodeLink != 0) {
                        nodeChar = targetEntry + nodeLink;
                    } else {
                        // No child: a node for prefix + c is linked at tableFree and given the
                        // next code, and tableFree moves to node clearCode + nextCode, because the
                        // first clearCode nodes are the roots.
                        currentTable[targetEntry] = tableFree - targetEntry;
                        currentTable[tableFree] = getFirstFreeCode() + nextCode++;
                        tableFree = (clearCode + nextCode) * entryWidth;
                        // Written before any width change below, so this code still uses the
                        // current width.
                        writeCode(currentTable[nodeChar]);

                        if (nextCode > getMaxCode()) {
                            increaseCodeSize();
                        }

                        // At 12 bits the dictionary is full once nextCode reaches the limit, so a
                        // clear code is sent and both the width and the table start over.
                        if (getCodeSize() == 12 && nextCode == getMaxCode()) {
                            writeCode(getClearCode());
                            resetCodeSize();
                            resetTable();
                        }

                        // The unmatched byte starts the next prefix at its root node.
                        nodeChar = c * entryWidth;
                    }
                }
            } else {
                // Lossy mode: matches may use palette colours within the allowed distance.
                ColorResidual residual = new ColorResidual();
                SearchResult result;

                // Starts one before nextChar because each search begins at pos + 1.
                int pos = nextChar - 1;

                do {
                    // Finds the longest run from pos + 1 that the table can represent within the
                    // distance limit; result.position is the first byte it could not cover.
                    result = searchCode(bytes, length, pos + 1, nodeChar, 0L, residual);
                    pos = result.position;
                    // Input ran out inside the match, so its node stays as the pending prefix.
                    if (pos >= length){
                        break;
                    }

                    int c = bytes[pos] & 0xFF;
                    targetChar = c;

                    // The actual byte, not an approximated one, becomes the new child of the
                    // matched node, and that node's code is emitted.
                    targetEntry = result.code + targetChar + 1;
                    currentTable[targetEntry] = tableFree - targetEntry;
                    currentTable[tableFree] = getFirstFreeCode() + nextCode++;
                    tableFree = (clearCode + nextCode) * entryWidth;
                    writeCode(currentTable[result.code]);

                    if (nextCode > getMaxCode()) {
                        increaseCodeSize();
                    }

                    if (getCodeSize() == 12 && nextCode == getMaxCode()) {
                        writeCode(getClearCode());
                        resetCodeSize();
                        resetTable();
                    }

                    nodeChar = targetChar * entryWidth;
                } while (true);

                // The last match's node becomes currentCode for the next call or for
                // finishEncoding.
                nodeChar = result.code;
            }

            currentCode = nodeChar;
        }
    }

    // Squared RGB distance, taking the smaller of the full and the halved residual.
    static private long colorDistance(int argb, int argbLast, boolean tlast, boolean t, ColorResidual residual)  {
        // Exactly one transparent side costs far more than the 10000 ceiling of maxDistance, so
        // such a step is always rejected; two transparent sides cost nothing.
        if (tlast != t) {
            return 33554432L;
        }

        if (tlast) {
            return 0L;
        }

        int r = argb >> 16 & 0xFF;
        int g = argb >> 8 & 0xFF;
        int b = argb & 0xFF;
        int rl = argbLast >> 16 & 0xFF;
        int gl = argbLast >> 8 & 0xFF;
        int bl = argbLast & 0xFF;

        final int DENOM = 2;
        // Example: a red difference of 10 with residual 4 gives 196 with the full residual and 144
        // with the halved one, and the smaller total wins; the mask reads the int sum as unsigned.
        long sq1 = ((r - rl + residual.red) * (r - rl + residual.red) +
                (g - gl + residual.green) * (g - gl + residual.green) +
                (b - bl + residual.blue) * (b - bl + residual.blue)) & 0xFFFFFFFFL;
        long sq2 = ((r - rl + residual.red / DENOM) * (r - rl + residual.red / DENOM) +
                (g - gl + residual.green / DENOM) * (g - gl + residual.green / DENOM) +
                (b - bl + residual.blue / DENOM) * (b - bl + residual.blue / DENOM)) & 0xFFFFFFFFL;
        return sq1 < sq2 ? sq1 : sq2;
    }

    static private ColorResidual colorResidual(int argb, int argbLast, boolean tlast, boolean t, ColorResidual residual) {
        // A transparent side discards the carried error.
        if (tlast || t) {
            return new ColorResidual();
        }

        int r = argb >> 16 & 0xFF;
        int g = argb >> 8 & 0xFF;
        int b = argb & 0xFF;
        int rl = argbLast >> 16 & 0xFF;
        int gl = argbLast >> 8 & 0xFF;
        int bl = argbLast & 0xFF;

        final int NUM = 3;
        final int DENOM = 4;

        ColorResidual result = new ColorResidual();
        // Each channel keeps its new difference plus three quarters of the old error, e.g.
        // difference 10 and old error 8 give 16, so older errors shrink at every step.
        result.red = (short)(r - rl + residual.red * NUM / DENOM);
        result.green = (short)(g - gl + residual.green * NUM / DENOM);
        result.blue = (short)(b - bl + residual.blue * NUM / DENOM);

        return result;
    }

    private void resetTable() {
        // Allocated once with room for 4095 nodes and zeroed on later resets, which clears every
        // child link.
        if (table == null) {
            table = new int[entryWidth * 4095];
        } else {
            Arrays.fill(table, 0);
        }

        // Root node i outputs literal code i.
        for (int i = 0; i < clearCode; ++i) {
            table[entryWidth * i] = i;
        }

        nextCode = 0;
        // New nodes start right after the clearCode root nodes.
        tableFree = clearCode * entryWidth;
    }

    // Finds the longest match in the table, preferring the lowest accumulated colour cost.
    private SearchResult searchCode(byte[] bytes, int length, int position, int prevCode, long color, ColorResidual residual_) {
        SearchResult best = new SearchResult();
        best.code = prevCode;
        best.position = position;
        best.cost = color;

        // No byte left: the match ends at prevCode with the cost so far.
        if (position > length - 1) {
            return best;
        }
        int c = bytes[position] & 0xFF;
        int cColor = palette.getArgb32Color(c);

        // Tries every existing child of prevCode; child slot i stands for palette index i - 1.
        for (int i = 1; i < entryWidth; i++) {
            int val = table[prevCode + i];
            if (val != 0) {
                int code = prevCode + i + val;
                int n = i - 1;
                int nColor = palette.getArgb32Color(n);
                boolean t = c == transparentIndex;
                boolean tn = n == transparentIndex;
                // Identical indices cost 0 without a palette lookup.
                long hm = (c == n) ? 0L : colorDistance(cColor, nColor, t, tn,  residual_);

                // The limit applies to each step, not to the summed cost.
                if ((hm & 0xFFFFFFFFL) <= maxDistance) {
                    // Recurses with the child node, the next position, the summed cost and the
                    // error left by this approximation.
                    SearchResult result = searchCode(bytes, length, position + 1, code, color + (hm & 0xFFFFFFFFL), colorResidual(cColor, nColor, t, tn,  residual_));

                    // The match reaching furthest wins; on equal reach the lower summed cost wins.
                    if (result.position > best.position) {
                        best = result;
                    } else if ((result.position == best.position) && (result.cost < best.cost)) {
                        best = result;
                    }
                }
            }
        }

        return best;
    }

    /**
     * Outcome of searchCode: first input index not covered, table offset of the matched node and
     * summed distance.
     */
    private final static class SearchResult {
        private int position;
        private int code;
        private long cost;
    }

    /**
     * Signed per-channel colour error carried along a lossy match.
     */
    private final static class ColorResidual {
        private short red;
        private short green;
        private short blue;
    }
}
