/*
 * LZW-compresses byte symbols and passes each code to the subclass through emit. beginEncoding
 * sets the code size and the clear and end codes and empties the table. encode may then be called
 * repeatedly, carrying the partial match in currentNode between calls, and finish emits the code
 * of that pending match. With mode 3 and a positive maxError, a lossy path lets matches follow
 * table entries whose palette colors are close to the input. Once 12-bit codes run out, a clear
 * code is emitted and the table is rebuilt.
 */
package com.belvovio.metadata.internal.imaging.core.common.internal.compression;

import com.belvovio.metadata.internal.imaging.core.common.internal.diagnostics.Debug;
import com.belvovio.metadata.internal.imaging.core.common.internal.errors.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.core.common.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.common.internal.processing.ColorPalette;
import com.belvovio.metadata.internal.imaging.core.common.internal.runtime.Operators;
import com.belvovio.metadata.internal.imaging.core.common.internal.runtime.ValueType;
import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.array.ObjectUtils;

/**
 * Lempel-Ziv-Welch encoder that keeps its code table as a tree of nodes,
 * with an optional lossy matching mode.
 */
abstract class LzwEncoder extends LzwCodec {
    /**
     * Equals 1 << dataSize, which is also the number of root nodes, one per symbol.
     */
    private int clearCode;
    /**
     * One past the clear code. It doubles as the width of each node in tree: one code slot plus
     * one child slot per symbol.
     */
    private int endCode;
    /**
     * Flat node array. Slot 0 of a node holds its code, and slot s+1 holds the distance from that
     * slot to the child for symbol s, or 0 if there is none.
     */
    private int[] tree;
    /**
     * Stays -1 until beginEncoding runs, which lets encode reject earlier calls. After that it
     * counts the entries added since the last reset.
     */
    private int nextCode = -1;
    /**
     * Start of the next free node, kept equal to (clearCode + nextCode) * endCode.
     */
    private int freeIndex;
    /**
     * The first byte of a stream emits the clear code and seeds the match, then this flag turns
     * true.
     */
    private boolean started;
    /**
     * Node of the longest match so far, kept across encode calls and emitted by finish.
     */
    private int currentNode;
    /**
     * The palette, transparentIndex and maxError are read only by the lossy search. Symbols are 0
     * to 255, so a transparentIndex of -1 matches no symbol.
     */
    private ColorPalette palette;
    private int transparentIndex = -1;
    private int maxError;

    protected LzwEncoder(int dataSize, int mode) {
        super(dataSize, mode);
    }

    public final void beginEncoding() {
        // Codes start one bit wider than the data so the two control codes fit.
        setCodeSize(getDataSize() + 1);
        this.clearCode = 1 << getDataSize();
        this.endCode = this.clearCode + 1;
        resetTable();
        resetLimits();
        this.started = false;
    }

    public void finish(int value) {
        emit(this.tree[this.currentNode]);
    }

    public final void encode(byte[] data, int count) {
        if (data == null) {
            throw new ArgumentNullException("values");
        }
        if (this.nextCode == -1) {
            throw new InvalidOperationException("StartEncoding method was not called first.");
        }
        if (count > 0) {
            int start = 0;
            if (!this.started) {
                emit(getClearCode());
                // The first symbol can only match its own root node, so the loop starts at the
                // second byte.
                this.currentNode = (data[0] & 255) * this.endCode;
                start = 1;
                this.started = true;
            }
            int[] tree = this.tree;
            int node = this.currentNode;
            // The lossless path runs unless the mode is 3 and maxError is positive.
            if (getMode() != 3 || this.maxError <= 0) {
                int index = start;
                while (index < count) {
                    int symbol = data[index] & 255;
                    int child = node + symbol + 1;
                    if (tree[child] != 0) {
                        node = child + tree[child];
                    } else {
                        // Example with dataSize 8 and an empty table: the root for byte 65 is at
                        // 65 * 257 = 16705. Extending it by byte 66 stores 65792 - 16772 = 49020
                        // in slot 16772, so the new node sits at 65792.
                        tree[child] = this.freeIndex - child;
                        tree[this.freeIndex] = getFirstCode() + this.nextCode++;
                        this.freeIndex = (this.clearCode + this.nextCode) * this.endCode;
                        // Emits the code of the match without the new symbol, then restarts
                        // matching at that symbol's root.
                        emit(tree[node]);
                        if (this.nextCode > getMaxCode()) {
                            increaseCodeSize();
                        }
                        // At 12 bits the table is full. The clear code tells the decoder to reset,
                        // and resetTable sets nextCode back to 0 so freeIndex stays inside the
                        // 4095-node array.
                        if (getCodeSize() == 12 && this.nextCode == getMaxCode()) {
                            emit(getClearCode());
                            resetCodeSize();
                            resetTable();
                        }
                        node = symbol * this.endCode;
                    }
                    index++;
                }
            } else {
                RgbColor error = new RgbColor();
                error.red = (short) 0;
                error.green = (short) 0;
                error.blue = (short) 0;
                // position marks the last consumed symbol, and each search starts one past it.
                int position = start - 1;
                SearchState match;
                while (true) {
                    // Finds the deepest node reachable from node along the remaining input,
                    // starting with no carried color error.
                    match = findBestMatch(data, count, position + 1, node, Operators.toLongSaturated(Integer.valueOf(0), 9), error.copy()).copy();
                    position = match.position;
                    // The whole remainder matched, so no entry is added and the match stays
                    // pending.
                    if (position >= count) {
                        break;
                    }
                    int symbol = data[position] & 255;
                    int child = match.index + symbol + 1;
                    // The search stopped at match.index because no child fit, so a new entry is
                    // added there as in the lossless path.
                    Debug.assertTrue(tree[child] == 0, "The best lossy node has a descendant.");
                    tree[child] = this.freeIndex - child;
                    tree[this.freeIndex] = getFirstCode() + this.nextCode++;
                    this.freeIndex = (this.clearCode + this.nextCode) * this.endCode;
                    emit(tree[match.index]);
                    if (this.nextCode > getMaxCode()) {
                        increaseCodeSize();
                    }
                    if (getCodeSize() == 12 && this.nextCode == getMaxCode()) {
                        emit(getClearCode());
                        resetCodeSize();
                        resetTable();
                    }
                    node = symbol * this.endCode;
                }
                // The final match is kept as the pending node for the next call or finish.
                node = match.index;
            }
            this.currentNode = node;
        }
    }

    protected abstract void emit(int code);

    /**
     * Returns a fixed large penalty when only one side is transparent and 0 when both are.
     * Otherwise it returns the squared RGB distance with the carried error added, taking the
     * smaller of the full-error and half-error sums. Example: red 200 against 190 with error.red
     * 4, other channels equal with no error: full gives 14² = 196, half gives 12² = 144, so 144 is
     * returned.
     */
    private static long colorDistance(int color, int otherColor, boolean transparent, boolean otherTransparent, RgbColor error) {
        if (transparent != otherTransparent) {
            return 33554432L;
        }
        if (transparent) {
            return 0;
        }
        int red = (color >> 16) & 255;
        int green = (color >> 8) & 255;
        int blue = color & 255;
        int otherRed = (otherColor >> 16) & 255;
        int otherGreen = (otherColor >> 8) & 255;
        int otherBlue = otherColor & 255;
        int fullSum = (((red - otherRed) + error.red) * ((red - otherRed) + error.red)) + (((green - otherGreen) + error.green) * ((green - otherGreen) + error.green)) + (((blue - otherBlue) + error.blue) * ((blue - otherBlue) + error.blue));
        long halfSum = (((red - otherRed) + (error.red / 2)) * ((red - otherRed) + (error.red / 2))) + (((green - otherGreen) + (error.green / 2)) * ((green - otherGreen) + (error.green / 2))) + (((blue - otherBlue) + (error.blue / 2)) * ((blue - otherBlue) + (error.blue / 2)));
        long full = fullSum & 4294967295L;
        return full < (halfSum & 4294967295L) ? full : halfSum & 4294967295L;
    }

    /**
     * Computes the error carried to the next symbol: per channel, this difference plus three
     * quarters of the incoming error, truncated by integer division. A difference of 10 with error
     * 8 gives 16. The error is zero if either color is transparent.
     */
    private static RgbColor blendColor(int color, int otherColor, boolean transparent, boolean otherTransparent, RgbColor error) {
        if (!transparent && !otherTransparent) {
            int red = (color >> 16) & 255;
            int green = (color >> 8) & 255;
            int blue = color & 255;
            int otherRed = (otherColor >> 16) & 255;
            int otherGreen = (otherColor >> 8) & 255;
            int otherBlue = otherColor & 255;
            RgbColor blended = new RgbColor();
            blended.red = (short) ((red - otherRed) + ((error.red * 3) / 4));
            blended.green = (short) ((green - otherGreen) + ((error.green * 3) / 4));
            blended.blue = (short) ((blue - otherBlue) + ((error.blue * 3) / 4));
            return blended;
        }
        RgbColor empty = new RgbColor();
        empty.red = 0;
        empty.green = 0;
        empty.blue = 0;
        return empty;
    }

    private void resetTable() {
        if (this.tree == null) {
            // Allocates 4095 nodes of endCode slots each. Later resets clear the array in place
            // instead of reallocating.
            this.tree = new int[this.endCode * 4095];
        } else {
            ArrayBase.clearRange(this.tree, 0, this.tree.length);
        }
        for (int i = 0; i < this.clearCode; i++) {
            // Root node i holds code i.
            this.tree[i * this.endCode] = i;
        }
        this.nextCode = 0;
        this.freeIndex = this.clearCode * this.endCode;
    }

    // Depth-first search for the longest match whose accumulated color error stays within maxError.
    private SearchState findBestMatch(byte[] data, int count, int position, int node, long cost, RgbColor error) {
        SearchState searchState = new SearchState();
        searchState.index = node;
        searchState.position = position;
        searchState.cost = cost;
        // Input is used up, so this node is the match and position stays at count.
        if (position > count - 1) {
            return searchState;
        }
        int symbol = data[position] & 255;
        int color = this.palette.getColor(symbol);
        // Offsets 1 through clearCode are the child slots, and the candidate symbol is offset - 1.
        for (int offset = 1; offset < this.endCode; offset++) {
            int link = this.tree[node + offset];
            if (link != 0) {
                int child = node + offset + link;
                int candidate = offset - 1;
                int candidateColor = this.palette.getColor(candidate);
                // Identical symbols cost 0 and skip the color comparison.
                long colorDistance = symbol == candidate ? 0L : colorDistance(color, candidateColor, symbol == this.transparentIndex, candidate == this.transparentIndex, error.copy());
                if ((colorDistance & 4294967295L) <= this.maxError) {
                    RgbColor blendColor = blendColor(color, candidateColor, symbol == this.transparentIndex, candidate == this.transparentIndex, error.copy()).copy();
                    SearchState found = findBestMatch(data, count, position + 1, child, cost + Operators.toLongSaturated(Long.valueOf(colorDistance), 10), blendColor.copy()).copy();
                    // A deeper match wins. At equal depth, the lower summed cost wins.
                    if (found.position > searchState.position) {
                        searchState.index = found.index;
                        searchState.position = found.position;
                        searchState.cost = found.cost;
                    } else if (found.position == searchState.position && found.cost < searchState.cost) {
                        searchState.index = found.index;
                        searchState.position = found.position;
                        searchState.cost = found.cost;
                    }
                }
            }
        }
        return searchState;
    }

    /**
     * Color error carried along the lossy search.
     */
    static class RgbColor extends ValueType {
        public short red;
        public short green;
        public short blue;

        /**
         * Copies the three channels into the target.
         */
        public void copyTo(RgbColor rgbColor) {
            if (rgbColor == null) {
                rgbColor = new RgbColor();
            }
            rgbColor.red = this.red;
            rgbColor.green = this.green;
            rgbColor.blue = this.blue;
        }

        /**
         * Returns a fresh instance, so each search branch gets its own error values.
         */
        public RgbColor copy() {
            RgbColor rgbColor = new RgbColor();
            copyTo(rgbColor);
            return rgbColor;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Equal only when all three channels match.
         */
        private boolean fieldsEqual(RgbColor rgbColor) {
            return rgbColor.red == this.red && rgbColor.green == this.green && rgbColor.blue == this.blue;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (obj instanceof RgbColor) {
                return fieldsEqual((RgbColor) obj);
            }
            return false;
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * Holds the state when recursively finding a node in the tree.
     */
    static class SearchState extends ValueType {
        public int index;
        public int position;
        public long cost;

        /**
         * Copies node, position and cost into the target.
         */
        public void copyTo(SearchState searchState) {
            if (searchState == null) {
                searchState = new SearchState();
            }
            searchState.index = this.index;
            searchState.position = this.position;
            searchState.cost = this.cost;
        }

        /**
         * Returns a fresh instance, so a recursive result can't alias the caller's state.
         */
        public SearchState copy() {
            SearchState searchState = new SearchState();
            copyTo(searchState);
            return searchState;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Equal only when node, position and cost all match.
         */
        private boolean fieldsEqual(SearchState searchState) {
            return searchState.index == this.index && searchState.position == this.position && searchState.cost == this.cost;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (obj instanceof SearchState) {
                return fieldsEqual((SearchState) obj);
            }
            return false;
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }
}
