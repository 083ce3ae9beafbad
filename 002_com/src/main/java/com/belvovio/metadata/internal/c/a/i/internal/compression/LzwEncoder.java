/*
 * Builds an LZW code stream from byte data and writes each code through the abstract writeCode.
 * The dictionary is a flat int array of nodes, each stride slots wide. Slot 0 holds the node's
 * output code, and slot ch + 1 holds the relative offset to the child for byte ch, with 0 meaning
 * no child. startEncoding must run before encode, the prefix carries over between encode calls,
 * and flush writes its code. With mode 3 and a positive maxDiff, encode accepts dictionary strings
 * whose palette colours come close enough to the real pixels.
 */
package com.belvovio.metadata.internal.c.a.i.internal.compression;

import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.processing.RowSink;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.compressors.InvalidStateException;
import com.belvovio.metadata.internal.c.a.i.multithreading.CancellationToken;
import com.belvovio.metadata.internal.c.a.i.multithreading.CancellationTokenProvider;

import java.util.Arrays;

public abstract class LzwEncoder extends EncoderBase implements RowSink {
    private int maxDiff;
    private ColorMap colorMap;
    private int transparentIndex = -1;
    private int nextCode = -1;
    private int clearCode;
    private int[] table;
    private int stride;
    private int prefix;
    private int tableTop;
    private boolean started;

    protected LzwEncoder(int minCodeSize, int multiplier) {
        super(minCodeSize, multiplier);
    }

    protected LzwEncoder(int minCodeSize, int multiplier, int maxDiff, ColorMap colorMap, int transparentIndex) {
        super(minCodeSize, multiplier);
        if (maxDiff < 0 || maxDiff > 1000){
            throw new ArgumentException("GifOptions.MaxDiff must be in range [0, 1000].");
        }

        // The range [0, 1000] becomes [0, 10000], which is compared with squared RGB distances;
        // maxDiff 5 allows a squared distance of 50, e.g. a channel difference of (5, 5, 0).
        this.maxDiff = maxDiff * 10;
        this.colorMap = colorMap;
        this.transparentIndex = transparentIndex;
    }

    @Override
    public void startEncoding() {
        setCodeSize(getMinCodeSize() + 1);
        // Example: minCodeSize 2 gives clearCode 4 and stride 5, so the root node of byte 3 sits
        // at offset 15.
        clearCode = 1 << getMinCodeSize();
        stride = clearCode + 1;
        resetTable();
        resetState();
        // With started false, the next encode call emits the clear code and seeds the prefix from
        // its first byte.
        started = false;
    }

    @Override
    public void flush(int maxTrailingBits) {
        // Writes the code of the string matched so far; prefix is not cleared here.
        writeCode(table[prefix]);
    }

    public void encode(byte[] data, int length) {
        int i = 0;
        if (data == null){
            throw new ArgumentNullException("values");
        }
        // nextCode stays -1 until resetTable runs inside startEncoding.
        if (nextCode == -1){
            throw new InvalidStateException("StartEncoding method was not called first.");
        }

        if (length > 0){
            if (!this.started){
                // The first byte becomes the prefix instead of being matched, so both loops begin
                // at index 1.
                i++;
                writeCode(getClearCode());
                prefix = (data[0] & 0xFF) * stride;
                this.started = true;
            }

            CancellationToken ct = CancellationTokenProvider.current();
            int[] table = this.table;
            int localPrefix = this.prefix;

            if (getMode() == 3 && maxDiff > 0){
                ColorDelta delta = new ColorDelta();
                SearchResult searchResult = null;
                // findBestMatch is called with pos + 1, so starting pos at i - 1 makes the first
                // search begin at i.
                int pos = i - 1;
                while (true){
                    searchResult = findBestMatch(data, length, pos + 1, localPrefix, 0, delta);
                    pos = searchResult.position;
                    // The match ran to the end of the data, so the node it stopped on becomes the
                    // prefix kept for the next call.
                    if(pos >= length){
                        break;
                    }

                    // data[pos] is the first byte the match could not absorb; it becomes a new
                    // child of the matched node, and its root node becomes the new prefix.
                    byte ch = data[pos];
                    int index = searchResult.code + (ch & 0xFF) + 1;
                    table[index] = tableTop - index;
                    table[tableTop] = getFirstCode() + nextCode++;
                    tableTop = (clearCode + nextCode) * stride;
                    writeCode(table[searchResult.code]);
                    if (nextCode > getMaxCodeCount()){
                        increaseCodeSize();
                    }

                    if (getCodeSize() == 12 && nextCode == getMaxCodeCount()){
                        writeCode(getClearCode());
                        resetCodeSize();
                        resetTable();
                    }

                    localPrefix = (ch & 0xFF) * stride;
                }

                localPrefix = searchResult.code;
            }else{
                while(i < length){
                    // Cancellation is polled every 100 bytes, and only in this path.
                    if (i % 100 == 0 && ct.isCancelled()){
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    byte ch = data[i];
                    // Example with stride 5 on a fresh table: prefix 15 and byte 1 give slot 17.
                    // It is 0, so it becomes 20 - 17 = 3, and node 20 gets code getFirstCode() +
                    // 0. Code 3 is then written and the prefix restarts at root 5.
                    int index = localPrefix + (ch & 0xFF) + 1;
                    int target = table[index];
                    if (target != 0){
                        // The string already exists, so the prefix follows the relative offset to
                        // the longer string's node and nothing is written.
                        localPrefix = index + target;
                    }else{
                        table[index] = tableTop - index;
                        table[tableTop] = getFirstCode() + nextCode++;
                        // The node for the n-th added code always sits at (clearCode + n) *
                        // stride.
                        tableTop = (clearCode + nextCode) * stride;
                        writeCode(table[localPrefix]);

                        // When nextCode exceeds getMaxCodeCount() the code size grows. At 12 bits,
                        // reaching that count instead emits a clear code and restarts the code
                        // size and table.
                        if (nextCode > getMaxCodeCount()){
                            increaseCodeSize();
                        }

                        if (getCodeSize() == 12 && nextCode == getMaxCodeCount()){
                            writeCode(getClearCode());
                            resetCodeSize();
                            resetTable();
                        }

                        localPrefix = (ch & 0xFF) * stride;
                    }
                    i++;
                }
            }
            // Storing the prefix back lets a string continue across encode calls.
            prefix = localPrefix;
        }
    }

    @Override
    public void finishRow() {
        throw new NotSupportedException();
    }

    @Override
    public void finishRows(int count) {
        throw new NotSupportedException();
    }

    @Override
    public void processBuffer(byte[] buffer, int length) {
        encode(buffer, length);
    }

    protected abstract void writeCode(int code);

    private static long colorDistance(int argb1, int argb2, boolean arg1Transparent, boolean arg2Transparent, ColorDelta delta){
        int r1, g1, b1, r2, g2, b2, dr, dg, db;

        if (arg1Transparent != arg2Transparent){
            // Differing transparency returns 0x02000000, far above the largest scaled maxDiff of
            // 10000, so a transparent pixel never matches an opaque entry or the reverse.
            return 0x02000000;
        }

        if (arg1Transparent){
            return 0;
        }

        r1 = (argb1 >> 16) & 0xFF;
        g1 = (argb1 >> 8) & 0xFF;
        b1 = argb1 & 0xFF;
        r2 = (argb2 >> 16) & 0xFF;
        g2 = (argb2 >> 8) & 0xFF;
        b2 = argb2 & 0xFF;
        // The distance is computed with the full carried error and with half of it, and the
        // smaller squared sum wins. Differences (4, 0, 0) with delta (-4, 0, 0) give 0 and 4, so 0
        // is returned.
        dr = r1 - r2 + delta.r;
        dg = g1 - g2 + delta.g;
        db = b1 - b2 + delta.b;

        long res1 = (dr * dr + dg * dg + db * db & 0x00000000FFFFFFFFL);

        dr = r1 - r2 + delta.r / 2;
        dg = g1 - g2 + delta.g / 2;
        db = b1 - b2 + delta.b / 2;

        long res2 = (dr * dr + dg * dg + db * db & 0x00000000FFFFFFFFL);
        return (res1 & 0x00000000FFFFFFFFL) < (res2 & 0x00000000FFFFFFFFL) ? res1 : res2;
    }

    private static ColorDelta residual(int argb1, int argb2, boolean arg1Transparent, boolean arg2Transparent, ColorDelta delta){
        // Transparency on either side drops the carried error to zero.
        if (arg1Transparent || arg2Transparent){
            return new ColorDelta();
        }

        int r1 = (argb1 >> 16) & 0xFF;
        int g1 = (argb1 >> 8) & 0xFF;
        int b1 = argb1 & 0xFF;
        int r2 = (argb2 >> 16) & 0xFF;
        int g2 = (argb2 >> 8) & 0xFF;
        int b2 = argb2 & 0xFF;

        ColorDelta result = new ColorDelta();
        // The new error is this pixel's difference plus three quarters of the incoming error, with
        // integer division: an incoming delta.r of 10 adds 7.
        result.r = (short)(r1 - r2 + 3 * delta.r / 4);
        result.g = (short)(g1 - g2 + 3 * delta.g / 4);
        result.b = (short)(b1 - b2 + 3 * delta.b / 4);
        return result;
    }

    private void resetTable() {
        if (table == null){
            // The array is allocated on the first call and zero-filled on later ones; each of the
            // clearCode roots then gets its own byte value as its code.
            table = new int[4095 * stride];
        }else{
            Arrays.fill(table, 0);
        }

        for (int i = 0; i < clearCode; i++) {
            table[stride * i] = i;
        }
        nextCode = 0;
        tableTop = clearCode * stride;
    }

    // Recursively looks for the longest table match whose color difference stays within maxDiff.
    private SearchResult findBestMatch(byte[] data, int dataLen, int cursor, int fPrefix, long cost, ColorDelta delta){
        // This result stands for stopping at the current node: code is the node offset, position
        // the first byte not covered and cost the summed distance so far; a longer match found
        // below replaces it.
        SearchResult result = new SearchResult();
        result.code = fPrefix;
        result.position = cursor;
        result.cost = cost;

        if (cursor > dataLen - 1){
            return result;
        }

        int c = data[cursor] & 0xFF;
        int cargb = colorMap.getArgb32Color(c);
        // Child slot i stands for palette index i - 1. A child is followed when its colour is
        // within maxDiff of the actual pixel, and the recursion goes one level deeper for each
        // matched byte.
        for (int i = 1; i < stride; i++) {
            if (table[fPrefix + i] != 0){
                int code = fPrefix + i + table[fPrefix + i];
                int idx = i - 1;
                int iargb = colorMap.getArgb32Color(idx);
                long iDist = c == idx ? 0 : colorDistance(cargb, iargb, c == transparentIndex, idx == transparentIndex, delta);
                if ((iDist & 0x00000000FFFFFFFFL) <= maxDiff){
                    SearchResult temp = findBestMatch(data, dataLen, cursor + 1, code, cost + (iDist & 0x00000000FFFFFFFFL), residual(cargb, iargb, c == transparentIndex, idx == transparentIndex, delta));
                    // The longer match wins, and among matches of equal length the lower total
                    // distance wins.
                    if (temp.position > result.position || (temp.position == result.position && temp.cost < result.cost)){
                        result = temp;
                    }
                }
            }
        }

        return result;
    }

    private static final class ColorDelta{
        private short r;
        private short g;
        private short b;
    }

    private static final class SearchResult{
        private int code;
        private int position;
        private long cost;
    }
}
