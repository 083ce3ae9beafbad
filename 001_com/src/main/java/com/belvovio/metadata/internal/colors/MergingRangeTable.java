/*
 * Keeps a table of ranges in three parallel arrays: starts, ends and packed value pairs. On each
 * addition it splits the incoming range against the entries it collides with, then joins entries
 * that touch and carry matching pairs. Index size is a scratch slot where the pending range is
 * parked, and extra pieces produced by splitting sit from size+1 up to an exclusive end index that
 * the helpers take and return. search repeats superclass lookup, mergeRanges and mergeChain until
 * nothing is pending, and normalize replays that loop over existing entries. Helpers that add or
 * remove entries change size, so callers shift their end index by that change.
 */
package com.belvovio.metadata.internal.colors;

/**
 * Range table that merges overlapping and adjacent entries when new ones are added.
 */
class MergingRangeTable extends RangeTable {
    MergingRangeTable(int i) {
        super(i);
    }

    MergingRangeTable(RangeTable rangeTable, boolean z) {
        super(rangeTable, z);
    }

    /**
     * Adds the range i..i2 with packed pair i3; the form of the returned index depends on the path
     * taken, as noted at each return below.
     */
    @Override
    protected int search(int i, int i2, int i3) {
        // An empty table takes the range directly as its single entry at index 0.
        if (this.size < 1) {
            initEntry(i, i2, i3);
            this.size = 1;
            return 0;
        }
        // A negative superclass result names the first clashing entry as -(index)-1, while a
        // non-negative one only leads to joining with neighbours.
        int search = super.search(i, i2, i3);
        if (search > -1) {
            // With no join the superclass index comes back unchanged; after a join the survivor's
            // index is returned encoded, so a survivor at 3 gives -4.
            int mergeChain = mergeChain(search, this.size);
            return mergeChain < 0 ? search : (-mergeChain) - 1;
        }
        // The pending copy needs one slot past the used entries, so a full array is grown first.
        if (this.size == this.starts.length) {
            grow();
        }
        // the new entry is placed at index size and then resolved against the overlapping ones
        insertAt(this.size, i, i2, i3);
        // Exclusive end of the pending region, which starts out holding only the slot at size.
        int i4 = this.size + 1;
        // The decoded first clashing index is what this path returns once all pending pieces are
        // used up.
        int i5 = (-search) - 1;
        while (true) {
            // Each pass resolves the pending entry at size against the clashing entry and gets
            // back the new pending end.
            i4 = mergeRanges((-search) - 1, i4);
            // An end at or below size means no pending piece is left.
            if (i4 <= this.size) {
                return i5;
            }
            while (true) {
                // The piece now at size is looked up again, and a negative result sends it back
                // through mergeRanges with its new clash.
                search = super.search(this.starts[this.size], this.ends[this.size], this.packed[this.size]);
                if (search < 0) {
                    break;
                }
                if (i4 <= this.size) {
                    int mergeChain2 = mergeChain(search, i4);
                    return mergeChain2 < 0 ? mergeChain2 : (-search) - 1;
                }
                // The pending end is shifted by the change in size around mergeChain; for example,
                // size going from 8 to 7 moves an end of 10 to 9.
                int i7 = this.size;
                mergeChain(search, i4);
                i4 += this.size - i7;
            }
        }
    }

    /**
     * Treats every entry after the first as pending and resolves each in turn, returning whether
     * any split or join took place; a table with fewer than two entries is left alone and reports
     * false.
     */
    @Override
    boolean normalize() {
        if (this.size < 2) {
            return false;
        }
        // Shrinking size to 1 turns entries 1 onward into the pending region, with the old size as
        // its end, so each is looked up in turn from slot size.
        int i = this.size;
        this.size = 1;
        boolean z = false;
        while (true) {
            int search = super.search(this.starts[this.size], this.ends[this.size], this.packed[this.size]);
            if (search < 0) {
                // A clash is resolved by mergeRanges; once the returned end falls to size nothing
                // is pending and true is returned, since a clash was handled.
                int mergeRanges = mergeRanges((-search) - 1, i);
                if (mergeRanges <= this.size) {
                    return true;
                }
                z = true;
                i = mergeRanges;
            } else {
                int i2 = this.size;
                // A non-negative result from mergeChain means a join happened.
                if (mergeChain(search, i) > -1) {
                    z = true;
                }
                int i3 = this.size;
                // The pending end moves by the size change, and once it no longer exceeds size
                // every entry has been replayed.
                if (i + (i3 - i2) <= i3) {
                    return z;
                }
                i += this.size - i2;
            }
        }
    }

    @Override
    protected boolean mergesAdjacent() {
        return true;
    }

    /**
     * Resolves the overlap between the entry at {@code size} and the entry at {@code i};
     * returns the new end index of the used entries.
     */
    private int mergeRanges(int i, int i2) {
        // The pending entry at size, with its pair split into first and second values.
        int i3 = this.starts[this.size];
        int i4 = this.ends[this.size];
        int i5 = this.packed[this.size];
        int unpackFirst = unpackFirst(i5);
        int unpackSecond = unpackSecond(i5);
        // The clashing entry at i, split the same way; every case below compares its start, end
        // and pair with the pending one's.
        int i6 = this.starts[i];
        int i7 = this.ends[i];
        int i8 = this.packed[i];
        int unpackFirst2 = unpackFirst(i8);
        int unpackSecond2 = unpackSecond(i8);
        // This half handles a clash that starts after the pending range; from the pair test
        // further down, the clash starts at or before it.
        if (i6 > i3) {
            if (unpackSecond2 > unpackSecond) {
                if (unpackFirst2 > unpackFirst) {
                    if (i7 <= i4) {
                        this.size++;
                        openSlot(i);
                        setEntry(this.size, i6, unpackFirst + 1, i7, unpackFirst2);
                        this.size--;
                        return i2;
                    }
                    // The pending range is cut to end just before the clash, and the rest from the
                    // clash start to the old end goes into slot size+1 with a pair from the
                    // pending second value up to one below the clash's second; the pending end
                    // grows by one.
                    this.ends[this.size] = i6 - 1;
                    openGap(i2, 1);
                    setEntry(this.size + 1, i6, unpackSecond, i4, unpackSecond2 - 1);
                    return i2 + 1;
                }
                // Here the clash's first value is at or below the pending one's while its second
                // is above; a clash ending inside the pending range goes through insertGapAt and
                // the pending end drops by one.
                if (i7 <= i4) {
                    int i12 = i2 - 1;
                    insertGapAt(i, i12);
                    return i12;
                }
                this.size++;
                openSlot(i);
                setEntry(this.size, i4 + 1, unpackSecond2, i7, unpackFirst2);
                this.size--;
                return i2;
            }
            if (unpackFirst2 <= unpackFirst) {
                if (unpackSecond2 == unpackSecond) {
                    if (i7 <= i4) {
                        int i14 = i2 - 1;
                        insertGapAt(i, i14);
                        return i14;
                    }
                    this.size++;
                    openSlot(i);
                    setEntry(this.size, i4 + 1, unpackSecond2, i7, unpackFirst2);
                    this.size--;
                    return i2;
                }
                if (i7 <= i4) {
                    // The clashing pair is narrowed to end one below the pending second value,
                    // after which the clash may join its neighbours.
                    this.packed[i] = pack(unpackSecond2, unpackSecond - 1);
                    return mergeAfterInsert(i, i2);
                }
                if (unpackFirst2 == unpackFirst) {
                    this.ends[this.size] = i6 - 1;
                    return i2;
                }
                this.ends[this.size] = i6 - 1;
                openGap(i2, 1);
                setEntry(this.size + 1, i6, unpackFirst2 + 1, i4, unpackFirst);
                return i2 + 1;
            }
            // The clash's second is at or below the pending one's and its first is above, so its
            // pair covers the pending pair; if the clash ends inside, the pending range is split
            // around it, e.g. pending 0..20 and clash 5..10 leave 0..4 pending and 11..20 at
            // size+1, with the end one higher.
            if (i7 < i4) {
                openGap(i2, 1);
                setEntry(this.size, i3, unpackSecond, i6 - 1, unpackFirst);
                setEntry(this.size + 1, i7 + 1, unpackSecond, i4, unpackFirst);
                return i2 + 1;
            }
            // The clash runs to or past the pending end, so only the part before it stays pending.
            this.ends[this.size] = i6 - 1;
            return i2;
        }
        if (unpackSecond2 > unpackSecond) {
            if (unpackFirst2 > unpackFirst) {
                if (i7 <= i4) {
                    if (i6 == i3) {
                        this.size++;
                        openSlot(i);
                        setEntry(this.size, i6, unpackFirst + 1, i7, unpackFirst2);
                        this.size--;
                        return i2;
                    }
                    if (i7 == i4) {
                        this.packed[this.size] = pack(unpackSecond, unpackSecond2 - 1);
                        return i2;
                    }
                    this.packed[this.size] = pack(unpackSecond, unpackSecond2 - 1);
                    this.ends[this.size] = i7;
                    openGap(i2, 1);
                    setEntry(this.size + 1, i7 + 1, unpackSecond, i4, unpackFirst);
                    return i2 + 1;
                }
                this.packed[this.size] = pack(unpackSecond, unpackSecond2 - 1);
                return i2;
            }
            if (i7 <= i4) {
                if (i6 == i3) {
                    int i19 = i2 - 1;
                    insertGapAt(i, i19);
                    return i19;
                }
                this.ends[i] = i3 - 1;
                return mergeAfterInsert(i, i2);
            }
            if (i6 == i3) {
                this.size++;
                openSlot(i);
                setEntry(this.size, i4 + 1, unpackSecond2, i7, unpackFirst2);
                this.size--;
                return i2;
            }
            if (unpackFirst2 == unpackFirst) {
                this.packed[this.size] = pack(unpackSecond, unpackSecond2 - 1);
                return i2;
            }
            openGap(i2, 1);
            setEntry(this.size + 1, i4 + 1, unpackSecond2, i7, unpackFirst2);
            this.ends[i] = i3 - 1;
            return mergeAfterInsert(i, i2 + 1);
        }
        if (unpackFirst2 < unpackFirst) {
            if (i6 == i3) {
                if (i7 == i4) {
                    int i21 = i2 - 1;
                    insertGapAt(i, i21);
                    this.packed[this.size] = pack(unpackSecond2, unpackFirst);
                    return i21;
                }
                if (unpackSecond2 == unpackSecond) {
                    if (i7 < i4) {
                        int i22 = i2 - 1;
                        insertGapAt(i, i22);
                        return i22;
                    }
                    this.size++;
                    openSlot(i);
                    setEntry(this.size, i4 + 1, unpackSecond2, i7, unpackFirst2);
                    this.size--;
                    return i2;
                }
                if (i7 < i4) {
                    this.packed[i] = pack(unpackSecond2, unpackSecond - 1);
                    return mergeAfterInsert(i, i2);
                }
                this.packed[this.size] = pack(unpackFirst2 + 1, unpackFirst);
                return i2;
            }
            if (unpackSecond2 == unpackSecond) {
                if (i7 <= i4) {
                    this.ends[i] = i3 - 1;
                    return mergeAfterInsert(i, i2);
                }
                this.packed[this.size] = pack(unpackFirst2 + 1, unpackFirst);
                return i2;
            }
            if (i7 < i4) {
                openGap(i2, 1);
                this.ends[this.size] = i7;
                this.packed[this.size] = pack(unpackFirst2 + 1, unpackFirst);
                setEntry(this.size + 1, i7 + 1, unpackSecond, i4, unpackFirst);
                return i2 + 1;
            }
            this.packed[this.size] = pack(unpackFirst2 + 1, unpackFirst);
            return i2;
        }
        // The clash pair covers the pending pair and the clash starts no later, so a clash that
        // ends early leaves only the part after it, e.g. clash 0..9 and pending 3..15 leave
        // 10..15.
        if (i7 < i4) {
            this.starts[this.size] = i7 + 1;
            return i2;
        }
        // The pending range is wholly covered and dropped: later pending pieces move down one slot
        // so the next sits at size, and the end drops by one.
        if (this.size + 1 < i2) {
            int i20 = this.size + 1;
            System.arraycopy(this.starts, i20, this.starts, this.size, i2 - i20);
            System.arraycopy(this.ends, i20, this.ends, this.size, i2 - i20);
            System.arraycopy(this.packed, i20, this.packed, this.size, i2 - i20);
        }
        return i2 - 1;
    }

    /**
     * Runs mergeChain from i and returns the end i2 shifted by the change in size the joins
     * caused.
     */
    private int mergeAfterInsert(int i, int i2) {
        int i3 = this.size;
        mergeChain(i, i2);
        return i2 + (this.size - i3);
    }

    /**
     * Frees i2 slots at size+1 by moving the pending pieces in size+1..i-1 up by i2; e.g. size 4,
     * end 7 and one slot move indices 5 and 6 to 6 and 7.
     */
    private void openGap(int i, int i2) {
        int i3 = this.size + 1;
        if (i + i2 <= this.starts.length) {
            if (i > i3) {
                System.arraycopy(this.starts, i3, this.starts, i3 + i2, i - i3);
                System.arraycopy(this.ends, i3, this.ends, i3 + i2, i - i3);
                System.arraycopy(this.packed, i3, this.packed, i3 + i2, i - i3);
                return;
            }
            return;
        }
        // When room runs out, all three arrays are reallocated to the larger of twice size and
        // i+i2, copying entries up to and including size unchanged and the moved part past the new
        // gap.
        int[] iArr = new int[Math.max(this.size << 1, i + i2)];
        System.arraycopy(this.starts, 0, iArr, 0, i3);
        System.arraycopy(this.starts, i3, iArr, i3 + i2, i - i3);
        this.starts = iArr;
        int[] iArr2 = new int[this.starts.length];
        System.arraycopy(this.ends, 0, iArr2, 0, i3);
        System.arraycopy(this.ends, i3, iArr2, i3 + i2, i - i3);
        this.ends = iArr2;
        int[] iArr3 = new int[this.ends.length];
        System.arraycopy(this.packed, 0, iArr3, 0, i3);
        System.arraycopy(this.packed, i3, iArr3, i3 + i2, i - i3);
        this.packed = iArr3;
    }

    /**
     * Repeats tryMergeAt on whichever entry survived the last join until none applies, returning
     * the last survivor, or -(i)-1 if the entry at i joined nothing.
     */
    private int mergeChain(int i, int i2) {
        int i3 = this.size;
        int tryMergeAt = tryMergeAt(i, i2);
        if (tryMergeAt < 0) {
            return (-i) - 1;
        }
        int i5;
        do {
            i5 = tryMergeAt;
            // Each join changes size, so the bound i2 moves by the same amount before the next
            // try.
            i2 += this.size - i3;
            i3 = this.size;
            tryMergeAt = tryMergeAt(i5, i2);
        } while (tryMergeAt >= 0);
        return i5;
    }

    /**
     * Tries one join for the entry at i, first with earlier entries and then with later ones,
     * returning the index of the absorbing entry or -1; i2 is the end bound passed down lowered by
     * one whenever an entry is taken out.
     */
    private int tryMergeAt(int i, int i2) {
        int i3 = this.starts[i];
        int i4 = this.ends[i];
        int i5 = this.packed[i];
        int unpackFirst = unpackFirst(i5);
        int unpackSecond = unpackSecond(i5);
        if (i > 0) {
            int i6 = i - 1;
            int i7 = this.starts[i6];
            int i8 = this.ends[i6];
            int i9 = this.packed[i6];
            int unpackFirst2 = unpackFirst(i9);
            int unpackSecond2 = unpackSecond(i9);
            int i10 = i6;
            // A previous entry with the same bounds absorbs this one when its first value is just
            // below this second, e.g. second 2, first 4 and second 5, first 7 become second 2,
            // first 7.
            if (i7 == i3) {
                if (i8 == i4 && unpackFirst2 == unpackSecond - 1) {
                    this.packed[i10] = pack(unpackSecond2, unpackFirst);
                    int i11 = i2 - 1;
                    insertGapAt(i, i11);
                    return i10;
                }
                // Same start but no join, so that neighbour is skipped in the backward scan.
                i10--;
            }
            // Scans every earlier entry for one ending just before this start with an identical
            // pair, which is then extended over this range; a start of 0 has nothing before it.
            if (i10 > -1 && i3 > 0) {
                int i12 = i3 - 1;
                for (int i14 = i10; i14 > -1; i14--) {
                    int i16 = this.ends[i14];
                    int i17 = this.packed[i14];
                    int unpackFirst3 = unpackFirst(i17);
                    int unpackSecond3 = unpackSecond(i17);
                    if (i16 == i12 && unpackSecond3 == unpackSecond && unpackFirst3 == unpackFirst) {
                        this.ends[i14] = i4;
                        int i18 = i2 - 1;
                        insertGapAt(i, i18);
                        return i14;
                    }
                }
            }
        }
        // Mirror of the test above for the next entry: same bounds and a second value one above
        // this first fold into this entry.
        if (i + 1 < this.size) {
            int i19 = i + 1;
            int i20 = this.starts[i19];
            int i21 = this.ends[i19];
            int i22 = this.packed[i19];
            int unpackFirst4 = unpackFirst(i22);
            int unpackSecond4 = unpackSecond(i22);
            int i23 = i19;
            if (i20 == i3) {
                if (i21 == i4 && unpackSecond4 == unpackFirst + 1) {
                    this.packed[i] = pack(unpackSecond, unpackFirst4);
                    int i24 = i2 - 1;
                    insertGapAt(i23, i24);
                    return i;
                }
                i23++;
            }
            // A forward scan looks for a later entry with an identical pair starting no later than
            // one past this end, which this entry swallows by taking its end; it runs only while
            // this start is below 1048575.
            if (i23 < this.size && i3 < 1048575) {
                int i26 = i4 + 1;
                for (int i28 = i23; i28 < this.size; i28++) {
                    int i29 = this.starts[i28];
                    int i30 = this.ends[i28];
                    int i31 = this.packed[i28];
                    int unpackFirst5 = unpackFirst(i31);
                    int unpackSecond5 = unpackSecond(i31);
                    // The scan goes in index order and gives up at the first entry starting beyond
                    // end+1.
                    if (i29 > i26) {
                        return -1;
                    }
                    if (unpackSecond5 == unpackSecond && unpackFirst5 == unpackFirst) {
                        this.ends[i] = i30;
                        int i32 = i2 - 1;
                        insertGapAt(i28, i32);
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    protected boolean keepsOrder() {
        return true;
    }
}
