/*
 * Keeps a fixed array of histograms whose first size entries are the live ones, fills them from
 * runs of pixels grouped by tile, and shrinks the live set by merging. The stochastic, binned and
 * greedy merges each fold histograms into one another, move the survivors to the front and lower
 * size, so every later step reads only the first size slots. combineStochastic and combineBins put
 * a caller-supplied working histogram into the array and return whichever histogram ends up
 * outside it. remap assigns the histograms of another set to these merged ones and rebuilds them
 * from their members.
 */
package com.belvovio.metadata.internal.codec.lossless;

class HistogramSet {
    /**
     * Count of live histograms at the front of the array; after construction it only goes down,
     * while the array length stays fixed.
     */
    private int size;
    private final Histogram[] histograms;

    HistogramSet(int size, int cacheBits) {
        this.size = size;
        Histogram[] histogramArr = new Histogram[size];
        this.histograms = histogramArr;
        for (int i = 0; i < histogramArr.length; i++) {
            // Every slot gets its own histogram, so build can add to any tile index in range.
            histogramArr[i] = new Histogram(cacheBits);
        }
    }

    int getSize() {
        return this.size;
    }

    Histogram[] getHistograms() {
        return this.histograms;
    }

    void build(int width, int histoBits, PixelSource pixelSource) {
        int y = 0;
        int x = 0;
        // histoXSize is the number of tiles per row, and each run is counted in the tile where it
        // starts.
        int histoXSize = Atan2Function.subSampleSize(width, histoBits);
        AbsFunction runIterator = new AbsFunction(pixelSource);
        Histogram[] histogramArr = getHistograms();
        while (true) {
            if (!runIterator.hasNext()) {
                return;
            }
            PixelRun run = runIterator.current();
            // Example: with histoBits 2, position x 5 and y 6 selects slot (6 >> 2) * histoXSize +
            // (5 >> 2), that is histoXSize + 1. The whole run goes there even if it reaches into
            // other tiles.
            histogramArr[((y >> histoBits) * histoXSize) + (x >> histoBits)].addRun(run);
            x += run.getLength();
            // A run can span several rows, so the column wraps repeatedly: at width 10, x 5 plus a
            // run of 23 gives 28, then 18 on the next row and 8 on the row after.
            while (x >= width) {
                x -= width;
                y++;
            }
            // The iterator advances only after the current run has been counted.
            runIterator.next();
        }
    }

    // Merges randomly chosen pairs; returns the histogram left free after the last merge.
    Histogram combineStochastic(Histogram scratch, Histogram best, int quality, int minClusterSize) {
        int seed = 0;
        int triesWithNoSuccess = 0;
        int count = this.size;
        // Outer iterations scale with the count and the quality: 20 histograms at quality 75 give
        // 20 * (2 + 50 / 8) = 160 iterations, 10 pairs per iteration and a give-up limit of 80.
        int outerIterations = count * (quality < 25 ? 2 : 2 + (quality - 25) / 8);
        int pairsPerIteration = count / 2;
        int maxTriesWithNoSuccess = outerIterations / 2;
        // After the increment, the loop runs only while more than the caller's minClusterSize
        // histograms remain.
        minClusterSize++;
        for (int iteration = 0; iteration < outerIterations && count >= minClusterSize; iteration++) {
            // bestCost starts at zero, so a pair is taken only when merging it lowers the total
            // cost.
            double bestCost = 0.0d;
            int bestFirst = -1;
            int bestSecond = 1;
            int pairs = Math.min(pairsPerIteration, count);
            // The seed also grows by the iteration number at the start of each iteration.
            seed += iteration;
            Histogram[] histogramArr = getHistograms();
            for (int pair = 0; pair < pairs; pair++) {
                seed = (int) nextRandom(seed);
                // Masking treats the seed as unsigned, so the modulo yields an index from 0 to
                // count - 1.
                long first = (seed & 4294967295L) % count;
                int offset = (pair & 7) + 1;
                // For pair values 0 and 1 in each group of eight, the partner is first + 2 or
                // first + 3 without a new random draw. Otherwise a fresh random value picks an
                // offset from 1 to count - 1, which can never land on first.
                long second = (first + (offset < 3 ? offset : ((seed = (int) nextRandom(seed)) & 4294967295L) % (count - 1)) + 1L) % count;
                // With few histograms the fixed offsets can wrap back onto first, for example
                // first + 2 modulo 2, so such pairs are skipped.
                if (first != second) {
                    // scratch receives the candidate merge. When it beats the best so far, scratch
                    // and best trade places: best keeps that merge and the previous best becomes
                    // the next scratch.
                    double cost = histogramArr[(int) first].mergeCost(histogramArr[(int) second], scratch, bestCost);
                    if (cost < bestCost) {
                        Histogram swap = best;
                        best = scratch;
                        scratch = swap;
                        bestCost = cost;
                        bestFirst = (int) first;
                        bestSecond = (int) second;
                    }
                }
            }
            // The winning merge replaces slot bestFirst, and the histogram it displaces becomes
            // the free best. Slot bestSecond is refilled from the last live slot, so the live ones
            // stay contiguous.
            if (bestFirst >= 0) {
                Histogram swap = best;
                best = histogramArr[bestFirst];
                histogramArr[bestFirst] = swap;
                if (bestSecond != --count) {
                    histogramArr[bestSecond] = histogramArr[count];
                    histogramArr[count] = null;
                }
                // Zeroed here and incremented just below, the counter holds the number of
                // iterations since the last merge, including the current one, and ends the search
                // when it reaches maxTriesWithNoSuccess.
                triesWithNoSuccess = 0;
            }
            if (++triesWithNoSuccess >= maxTriesWithNoSuccess) {
                break;
            }
        }
        this.size = count;
        return best;
    }

    void copyFrom(HistogramSet source) {
        // Copies the first source.size histograms slot by slot, refreshing each source's cost
        // first; this set's size is left unchanged.
        int count = source.size;
        Histogram[] sourceHistograms = source.getHistograms();
        Histogram[] targetHistograms = getHistograms();
        for (int i = 0; i < count; i++) {
            Histogram histogram = sourceHistograms[i];
            histogram.updateCost();
            // The slot is reloaded from the one-element holder afterwards, so whatever copyTo
            // leaves there becomes the target.
            Histogram[] holder = {targetHistograms[i]};
            histogram.copyTo(holder);
            targetHistograms[i] = holder[0];
        }
    }

    // Each bin occupies (size + 1) entries: a counter followed by histogram indices.
    void assignBins(short[] binMap, boolean coarse) {
        int count = this.size;
        int binStride = count + 1;
        Angle360Function binInfo = new Angle360Function();
        for (int i = 0; i < count; i++) {
            // Every histogram feeds binInfo before any index is computed, because each bin index
            // depends on statistics over the whole set.
            binInfo.update(getHistograms()[i]);
        }
        for (int i = 0; i < count; i++) {
            Histogram histogram = getHistograms()[i];
            // Example: with size 4 the stride is 5, so bin 3 starts at entry 15.
            int binOffset = (short) (coarse ? histogram.coarseBinIndex(binInfo) : histogram.binIndex(binInfo)) * binStride;
            // The counter is read before it is bumped, so binMap must start with zero counters.
            // The first member of bin 3 is written at entry 16, and later members follow it.
            short binCount = (short) (binMap[binOffset] + 1);
            binMap[binOffset] = binCount;
            binMap[binOffset + binCount] = (short) i;
        }
    }

    /**
     * Within each bin, the first listed histogram absorbs the others. Absorbed ones get a bit cost
     * of zero, so compact removes them at the end.
     */
    Histogram combineBins(Histogram combined, short[] binMap, int binStride, int binCount, double threshold, boolean forceMerge) {
        Histogram[] histogramArr = getHistograms();
        for (int bin = 0; bin < binCount; bin++) {
            int binOffset = bin * binStride;
            short entries = binMap[binOffset];
            short firstIndex = binMap[binOffset + 1];
            int tries = 0;
            for (int entry = 2; entry <= entries; entry++) {
                short otherIndex = binMap[binOffset + entry];
                // Forced mode merges every member without checking cost and refreshes the target's
                // cost once, after the whole bin.
                if (forceMerge) {
                    histogramArr[firstIndex].add(histogramArr[otherIndex], histogramArr[firstIndex]);
                    histogramArr[otherIndex].setBitCost(0.0d);
                } else {
                    double bitCost = histogramArr[otherIndex].getBitCost();
                    // Histograms whose bit cost is zero or below are left alone.
                    if (bitCost > 0.0d) {
                        // The merge must save more than threshold times the other histogram's own
                        // cost. For example, bit cost 100 with threshold 0.5 gives -50, so only a
                        // merge cheaper by more than 50 is taken.
                        double costThreshold = -bitCost * threshold;
                        if (combined.mergeCost(histogramArr[firstIndex], histogramArr[otherIndex], costThreshold) < costThreshold) {
                            // A merge that would lose a single-symbol property held by either
                            // input is refused up to 32 times per bin; after that, such merges go
                            // through.
                            if (combined.getSingleSymbol() == -1
                                    && (histogramArr[firstIndex].getSingleSymbol() != -1 || histogramArr[otherIndex].getSingleSymbol() != -1)
                                    && tries < 32) {
                                tries++;
                            } else {
                                // The merged histogram in combined moves into slot firstIndex, and
                                // the old first histogram becomes the next combined workspace.
                                Histogram swap = combined;
                                combined = histogramArr[firstIndex];
                                histogramArr[firstIndex] = swap;
                                histogramArr[otherIndex].setBitCost(0.0d);
                            }
                        }
                    }
                }
            }
            if (forceMerge) {
                histogramArr[firstIndex].updateCost();
            }
        }
        // compact drops the absorbed histograms and lowers size.
        compact();
        return combined;
    }

    void combineGreedy(Histogram scratch) {
        int count = this.size;
        // clusters lists the live original indices in ascending order.
        int[] clusters = new int[count];
        PairHeap pairHeap = new PairHeap(count);
        int stride = pairHeap.getStride();
        int[] pairIndex = pairHeap.getPairIndex();
        MergeCandidate[] candidates = pairHeap.getCandidates();
        for (int i = 0; i < count; i++) {
            clusters[i] = i;
            for (int j = i + 1; j < count; j++) {
                pairIndex[(i * stride) + j] = -1;
                // Each candidate is written at candidates[pairHeap.size()] before push, so push
                // takes the entry just written. A rejected candidate is overwritten by the next
                // one.
                candidates[pairHeap.size()] = new MergeCandidate(getHistograms(), i, j, scratch);
                if (candidates[pairHeap.size()].getCostDiff() < 0.0d) {
                    pairHeap.push();
                }
            }
        }
        while (count > 1 && pairHeap.size() > 0) {
            // The candidate at position 0 of the heap is merged: second is added into first, and
            // first takes the precomputed combined cost.
            int first = candidates[0].getFirst();
            int second = candidates[0].getSecond();
            getHistograms()[first].add(getHistograms()[second], getHistograms()[first]);
            getHistograms()[first].setBitCost(candidates[0].getCombinedCost());
            // Entries from second onwards shift left by one, removing second while keeping the
            // order: [0, 1, 2, 3] with second 1 becomes [0, 2, 3].
            for (int i = 0; i + 1 < count; i++) {
                if (clusters[i] >= second) {
                    clusters[i] = clusters[i + 1];
                }
            }
            count--;
            pairHeap.removeMerged(first, second);
            // Entries whose first index is negative are popped off the top before new ones are
            // added.
            while (pairHeap.size() > 0 && candidates[0].getFirst() < 0) {
                pairHeap.pop();
            }
            // Costs against the grown histogram are recomputed for every other live cluster.
            for (int i = 0; i < count; i++) {
                if (clusters[i] != first) {
                    candidates[pairHeap.size()] = new MergeCandidate(getHistograms(), first, clusters[i], scratch);
                    if (candidates[pairHeap.size()].getCostDiff() < 0.0d) {
                        pairHeap.push();
                    }
                }
            }
        }
        Histogram[] histogramArr = getHistograms();
        // Survivors are swapped into slots 0 to count - 1. Because clusters[i] is never below i,
        // earlier slots are final: [0, 2, 3] moves h2 to slot 1 and then h3 to slot 2.
        for (int i = 0; i < count; i++) {
            if (i != clusters[i]) {
                Histogram swap = histogramArr[i];
                histogramArr[i] = histogramArr[clusters[i]];
                histogramArr[clusters[i]] = swap;
            }
        }
        this.size = count;
    }

    // Assigns every source histogram to its cheapest target and rebuilds the targets from them.
    void remap(HistogramSet source, short[] symbols) {
        // symbols must hold at least source.size entries and receives, for each source histogram,
        // the index of the target it goes to.
        Histogram[] sourceHistograms = source.getHistograms();
        int sourceCount = source.size;
        Histogram[] targetHistograms = getHistograms();
        if (this.size > 1) {
            Histogram firstTarget = targetHistograms[0];
            for (int i = 0; i < sourceCount; i++) {
                Histogram sourceHistogram = sourceHistograms[i];
                int bestIndex = 0;
                // Each later target is passed the best cost so far as a limit. Only a strictly
                // smaller cost wins, so ties keep the lower index.
                double bestCost = firstTarget.costOfAdding(sourceHistogram, Double.MAX_VALUE);
                int targetCount = this.size;
                for (int j = 1; j < targetCount; j++) {
                    double cost = targetHistograms[j].costOfAdding(sourceHistogram, bestCost);
                    if (cost < bestCost) {
                        bestCost = cost;
                        bestIndex = j;
                    }
                }
                symbols[i] = (short) bestIndex;
            }
        } else {
            // With a single target, every source maps to slot 0 without evaluating costs.
            for (int i = 0; i < sourceCount; i++) {
                symbols[i] = 0;
            }
        }
        int targetCount = this.size;
        // Targets are cleared only after all choices are made, so the choice uses the old target
        // contents and the rebuild uses only the new assignment.
        for (int i = 0; i < targetCount; i++) {
            targetHistograms[i].clear();
        }
        for (int i = 0; i < sourceCount; i++) {
            short symbol = symbols[i];
            targetHistograms[symbol].add(sourceHistograms[i], targetHistograms[symbol]);
        }
    }

    // Moves histograms with a non-zero bit cost to the front and drops the rest.
    private void compact() {
        int count = this.size;
        Histogram[] histogramArr = getHistograms();
        int kept = 0;
        for (int i = 0; i < count; i++) {
            Histogram histogram = histogramArr[i];
            if (histogram != null && histogram.getBitCost() != 0.0d) {
                // Survivor order is preserved, and a moved histogram's old slot is nulled so it is
                // not seen twice.
                if (kept < i) {
                    histogramArr[kept] = histogram;
                    histogramArr[i] = null;
                }
                kept++;
            }
        }
        this.size = kept;
    }

    // Multiplicative pseudo-random value derived from the seed; never zero.
    private static long nextRandom(int seed) {
        // The int product wraps on overflow. The result is returned masked to 0 through
        // 4294967295, and callers cast it back to int.
        int value = seed * 16807;
        if (value == 0) {
            value = 1;
        }
        return (value & 4294967295L) & 4294967295L;
    }
}
