/*
 * Gives random access to PathData values that are stored sparsely by flag bits. Each entry's flag
 * byte says which of the xs, ys, ws, specs and segments arrays hold a value for that entry. The
 * constructor works on a deep copy, may compact it, then precomputes one rank table per bit. The
 * getters turn an entry index into a position in the matching value array, or a default when the
 * bit is unset.
 */
package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FlagIndexMap {
    private PathData data;
    private int[] bit1Index;
    private int[] bit2Index;
    private int[] bit4Index;
    private int[] bit8Index;
    private int[] bit16Index;

    private List<Integer> indexList;

    public FlagIndexMap(PathData data, int maxLen) {
        this(data, maxLen, null);
    }

    /**
     * Compaction runs on the deep clone, so the caller's PathData is left as it was. compact must
     * run before the index arrays are sized, because it can shorten flags.
     */
    public FlagIndexMap(PathData data, int maxLen, List<Integer> indexList) {
        this.indexList = indexList;

        this.data = (PathData) data.deepClone();
        this.compact(maxLen);
        this.bit1Index = new int[this.data.flags.length];
        this.bit2Index = new int[this.data.flags.length];
        this.bit4Index = new int[this.data.flags.length];
        this.bit8Index = new int[this.data.flags.length];
        this.bit16Index = new int[this.data.flags.length];
        int bit1Counter = 0;
        int bit2Counter = 0;
        int bit4Counter = 0;
        int bit8Counter = 0;
        int bit16Counter = 0;
        // Each bitN index holds the entry's rank among entries with that bit set, or -1 when the
        // bit is unset. For example, flags {1, 3, 2} give bit1Index {0, 1, -1} and bit2Index {-1,
        // 0, 1}, so entry 2's second value is ys[1].
        for (int k = 0; k < this.data.flags.length; k++) {
            byte flag = this.data.flags[k];
            if (((flag & 0xFF) & 1) == 1) {
                this.bit1Index[k] = bit1Counter;
                bit1Counter++;
            } else {
                this.bit1Index[k] = -1;
            }

            if (((flag & 0xFF) & 2) == 2) {
                this.bit2Index[k] = bit2Counter;
                bit2Counter++;
            } else {
                this.bit2Index[k] = -1;
            }

            if (((flag & 0xFF) & 4) == 4) {
                this.bit4Index[k] = bit4Counter;
                bit4Counter++;
            } else {
                this.bit4Index[k] = -1;
            }

            if (((flag & 0xFF) & 8) == 8) {
                this.bit8Index[k] = bit8Counter;
                bit8Counter++;
            } else {
                this.bit8Index[k] = -1;
            }

            if ((flag & 0x10) == 0x10) {
                this.bit16Index[k] = bit16Counter;
                bit16Counter++;
            } else {
                this.bit16Index[k] = -1;
            }
        }
    }

    /**
     * Entries are dropped only when the number of entries without bit 8 exceeds maxLen. The
     * dropped ones are flag 0 entries and flag 1 entries whose xs value equals zero. For flags {0,
     * 2, 2} and maxLen 2, three entries count, one is cut, and flags become {2, 2}.
     */
    private void compact(int maxLen) {
        int filledLen = 0;
        int cutLen = 0;
        for (int i = 0; i < this.data.flags.length; i++) {
            if ((this.data.flags[i] & 8) != 8) {
                filledLen++;
                if (this.data.flags[i] == 0 || (this.data.flags[i] == 1 && i < this.data.xs.length && FloatHelper.isEqual(this.data.xs[i], 0))) {
                    cutLen++;
                }
            }
        }

        if (filledLen > maxLen) {
            Byte[] compactData = new Byte[this.data.flags.length - cutLen];
            List<Integer> cutRanks = new ArrayList<Integer>();
            int rank = 0;
            int j = 0;
            for (int k = 0; k < this.data.flags.length; k++) {
                if (this.data.flags[k] == 0 || (this.data.flags[k] == 1 && k < this.data.xs.length && FloatHelper.isEqual(this.data.xs[k], 0))) {
                    // A cut flag-1 entry still advances rank, so each recorded rank is that
                    // entry's slot in the uncompacted xs array.
                    if (this.data.flags[k] == 1) {
                        cutRanks.add(rank);
                        rank++;
                    }
                    // The cut index is removed from the list given to the constructor, which
                    // changes it in place. remove(Integer) removes by value, not by position.
                    if (null != this.indexList && this.indexList.contains(k)) {
                        this.indexList.remove(Integer.valueOf(k));
                    }
                    continue;
                }

                if ((this.data.flags[k] & 1) == 1) {
                    rank++;
                }
                compactData[j] = this.data.flags[k];
                j++;
            }

            this.data.flags = compactData;
            if (!cutRanks.isEmpty()) {
                // Slots are removed from the highest rank down, so each shift leaves the lower
                // ranks that are still to be removed in their original positions.
                for (int r = cutRanks.size() - 1; r >= 0; r--) {
                    int at = cutRanks.get(r);
                    System.arraycopy(this.data.xs, at + 1, this.data.xs, at, this.data.xs.length - at - 1);
                }
                this.data.xs = Arrays.copyOf(this.data.xs, this.data.xs.length - cutRanks.size());
            }
        }
    }

    public int getCount() {
        return ManagedArray.wrap((Object) this.data.flags).getLength();
    }

    /**
     * Returns -1 when the entry has no bit 1, whereas the other getters return 0 or null.
     */
    public float getFirstValue(int index) {
        if (this.bit1Index[index] == -1) {
            return -1;
        }

        return this.data.xs[this.bit1Index[index]];
    }

    public float getSecondValue(int index) {
        if (this.bit2Index[index] == -1) {
            return 0;
        }

        return this.data.ys[this.bit2Index[index]];
    }

    public float getThirdValue(int index) {
        if (this.bit4Index[index] == -1) {
            return 0;
        }

        return this.data.ws[this.bit4Index[index]];
    }

    public PathData.SegmentSpec getEntry(int index) {
        if (this.bit8Index[index] == -1) {
            return null;
        }

        return this.data.specs[this.bit8Index[index]];
    }

    public PathSegment getShape(int index) {
        if (this.bit16Index[index] == -1) {
            return null;
        }

        return this.data.segments[this.bit16Index[index]];
    }

    protected List<Integer> getIndexList() {
        return this.indexList;
    }
}
