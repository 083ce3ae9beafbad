/*
 * Takes a private copy of GeometryData, may drop zero-valued entries from it, and then builds
 * tables from each flag position to its slot in the packed arrays. values1, values2, values3,
 * adjustments and tags hold entries only for flags carrying bit 1, 2, 4, 8 or 16. The constructor
 * therefore counts set bits in order to map a position i to an array index. The getters return a
 * default (-1, 0 or null) where the bit is clear.
 */
package com.aspose.tasks.private_.dmo;

import com.aspose.tasks.private_.convert.FloatUtil;
import com.aspose.tasks.private_.convert.SystemArray;

import java.util.Arrays;
import java.util.List;

public class DataLabelBase {
    /**
     * index1 to index5 run parallel to flags: entry i is the packed slot in values1, values2,
     * values3, adjustments or tags, or -1 when that bit is clear.
     */
    private int[] index1;
    private int[] index2;
    private int[] index3;
    private int[] index4;
    private int[] index5;
    private GeometryData data;
    private List<Integer> indexList;

    public DataLabelBase(GeometryData data, int n) {
        this(data, n, null);
    }

    public DataLabelBase(GeometryData data, int n, List<Integer> indexList) {
        this.indexList = indexList;
        // Cloned so that filtering replaces arrays on the copy and never on the caller's
        // GeometryData.
        this.data = (GeometryData) data.clone();
        // Must run before the tables are built, because they are sized from the filtered flags.
        filterFlags(n);
        index1 = new int[this.data.flags.length];
        index2 = new int[this.data.flags.length];
        index3 = new int[this.data.flags.length];
        index4 = new int[this.data.flags.length];
        index5 = new int[this.data.flags.length];
        int f0 = 0;
        int f1 = 0;
        int f2 = 0;
        int f3 = 0;
        int f4 = 0;
        // Example: flags {1, 3, 2} give index1 {0, 1, -1} and index2 {-1, 0, 1}, since each set
        // bit takes the next slot of its own array.
        for (int i = 0; i < this.data.flags.length; i++) {
            byte flags = this.data.flags[i];
            if ((flags & 255 & 1) == 1) {
                index1[i] = f0++;
            } else {
                index1[i] = -1;
            }
            if ((flags & 255 & 2) == 2) {
                index2[i] = f1++;
            } else {
                index2[i] = -1;
            }
            if ((flags & 255 & 4) == 4) {
                index3[i] = f2++;
            } else {
                index3[i] = -1;
            }
            if ((flags & 255 & 8) == 8) {
                index4[i] = f3++;
            } else {
                index4[i] = -1;
            }
            if ((flags & 16) == 16) {
                index5[i] = f4++;
            } else {
                index5[i] = -1;
            }
        }
    }

    /**
     * Entries with bit 8 are not counted. If more than maxElements remain, every entry equal to 0,
     * or equal to 1 with its values1 entry zero, is dropped. Entries with bit 8 never match
     * that test, so reserved is the exact number dropped and sizes the new array.
     */
    private void filterFlags(int maxElements) {
        int maxReserved = 0;
        int reserved = 0;
        int i;
        int v1 = 0;
        for (i = 0; i < this.data.flags.length; i++) {
            // k is this flag's packed slot in values1, read before the counter advances.
            int k = v1;
            if ((this.data.flags[i] & 1) == 1) v1++;
            if ((this.data.flags[i] & 8) == 8) continue;
            maxReserved++;
            // values1 is read at the compacted slot of the flag, guarded by its length.
            if (this.data.flags[i] == 0 || this.data.flags[i] == 1 && k < this.data.values1.length && FloatUtil.areEqual(this.data.values1[k], 0.0F)) {
                reserved++;
            }
        }
        // Example: flags {0, 1, 9, 1}, values1 {0, 2, 5} and maxElements 2 count three entries.
        // The 0 and the first 1 (value 0) drop, leaving flags {9, 1} and values1 {2, 5}.
        if (maxReserved > maxElements) {
            i = 0;
            v1 = 0;
            int kept = 0;
            if (this.data.values1 != null) {
                // values1 is compacted in place below, so it gets its own copy first.
                this.data.values1 = Arrays.copyOf(this.data.values1, this.data.values1.length);
            }
            Byte[] filteredFlags = new Byte[this.data.flags.length - reserved];
            for (int j = 0; j < this.data.flags.length; j++) {
                int k = v1;
                if ((this.data.flags[j] & 1) == 1) v1++;
                if (this.data.flags[j] == 0 || this.data.flags[j] == 1 && k < this.data.values1.length && FloatUtil.areEqual(this.data.values1[k], 0.0F)) {
                    // Removal is by value, so indexList keeps only the original positions that
                    // survive, unrenumbered; this is the list the caller passed in.
                    if (indexList != null && indexList.contains(j)) {
                        indexList.remove(Integer.valueOf(j));
                    }
                    continue;
                }
                // A kept bit-1 flag moves its value down to the next free slot, which keeps
                // values1 aligned with the filtered flags.
                if ((this.data.flags[j] & 1) == 1 && this.data.values1 != null && k < this.data.values1.length) {
                    this.data.values1[kept++] = this.data.values1[k];
                }
                filteredFlags[i] = this.data.flags[j];
                i++;
            }
            if (this.data.values1 != null) {
                // Values beyond the last bit-1 flag are carried over unchanged, then the array is
                // trimmed to the kept count.
                for (; v1 < this.data.values1.length; v1++) {
                    this.data.values1[kept++] = this.data.values1[v1];
                }
                this.data.values1 = Arrays.copyOf(this.data.values1, kept);
            }
            this.data.flags = filteredFlags;
        }
    }

    /**
     * Length of the possibly filtered flags, which is the valid index range for every getter
     * below.
     */
    public int count() {
        return SystemArray.wrap(this.data.flags).getLength();
    }

    public float getValue1(int i) {
        // A clear bit 1 reads as -1, whereas values2 and values3 fall back to 0.
        return index1[i] == -1 ? -1.0F : this.data.values1[index1[i]];
    }

    public float getValue2(int i) {
        return index2[i] == -1 ? 0.0F : this.data.values2[index2[i]];
    }

    public float getValue3(int i) {
        return index3[i] == -1 ? 0.0F : this.data.values3[index3[i]];
    }

    public GeometryData.Adjustment getAdjustment(int i) {
        // Adjustments and tags return null where their bit is clear.
        return index4[i] == -1 ? null : this.data.adjustments[index4[i]];
    }

    public ShapeFactory getTag(int i) {
        return index5[i] == -1 ? null : this.data.tags[index5[i]];
    }

    protected List<Integer> getIndexList() {
        return indexList;
    }
}
