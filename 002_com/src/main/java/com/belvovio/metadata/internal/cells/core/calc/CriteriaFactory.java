/*
 * Evaluates a set of worksheet functions as static methods that take already-parsed argument
 * Values and a CellCalcContext and return a result Value, reporting most failures as ErrorValues
 * constants. Most methods turn their arguments into Regions with evaluateRegion, walk them with
 * reset and moveNext or copy them out with renderInto and renderMatrix, and release the regions
 * once they are done. Many of them treat positions that a region's iterator skips as holding the
 * value of firstCell(). computeStatistic, lookupPair, lookupMany and aggregateRanges keep
 * per-formula state in the FunctionPtg's ReferenceHolder when the context is shared, so later
 * evaluations reuse collected numbers or a built ValueIndex. The line-selecting methods
 * (filterValues, selectCells, selectLookup, pickIndex) return SelectedRows or SelectedColumns
 * views over the input rather than copied cells.
 */
package com.belvovio.metadata.internal.cells.core.calc;

import com.belvovio.metadata.internal.security.streams.ArrayFill;
import com.belvovio.metadata.internal.cells.core.calc.common.util.Rounding;
import com.belvovio.metadata.internal.cells.core.calc.text.util.StringBuilderUtil;
import java.util.Arrays;

/**
 * Declares no fields, so all state lives in the context, the regions and the FunctionPtg caches
 * that callers pass in.
 */
class CriteriaFactory {
    /**
     * Collects the numbers of arguments[0] into bucket and reads arguments[1..] as numeric
     * parameters. It then switches on the function id to compute an order statistic, quartile,
     * percentile, value rank, trimmed mean, deviation or probability over bucket[0..count).
     * maxArgs reaches only asNumber, in the single-cell case. An id not listed in the switch
     * yields null. Several cases read parameters[0] or parameters[1] without a length check, so
     * they rely on those arguments being supplied.
     */
    public static Value computeStatistic(FunctionPtg functionPtg, Value[] arguments, CellCalcContext context, int maxArgs) {
        // count stays -1 until numbers come from the cache or are collected, and the collection
        // step tests that sentinel. A cached array can legitimately have length 0, which is why 0
        // cannot serve as the sentinel.
        double[] bucket = null;
        int count = -1;
        // requiresSort is cleared only for a cached bucket. For every id whose result depends on
        // order, a bucket that is about to be cached is sorted in place before the cell returns,
        // even on the error paths. That keeps the stored array sorted for later cells.
        boolean requiresSort = true;
        // storageSlot is non-null only while this call is expected to fill a cache entry. It is
        // set to null once a cached bucket is reused or caching does not apply, and the cache-only
        // sorts on the error paths test exactly this.
        ArrayState storageSlot;
        // Caching is attempted only for a shared context, where the FunctionPtg's ReferenceHolder
        // carries an ArrayState between evaluations.
        if (context.isShared) {
            ReferenceHolder argHolder = functionPtg.getReference();
            if (argHolder == null) {
                ReferenceHolder newHolder = new ReferenceHolder();
                storageSlot = new ArrayState();
                newHolder.reference = storageSlot;
            } else if (argHolder.reference == null) {
                storageSlot = new ArrayState();
                argHolder.reference = storageSlot;
            } else {
                // cached input: 3 = one array for all cells, 2 = one array per row, 1 = one array per column
                storageSlot = (ArrayState) argHolder.reference;
                // count can be taken from the array length because arrays are trimmed to their
                // exact size before storing. requiresSort is cleared and storageSlot is dropped so
                // that this cell neither sorts nor stores again.
                if (storageSlot.kind == 3) {
                    bucket = (double[]) storageSlot.value;
                    count = bucket.length;
                    requiresSort = false;
                    storageSlot = null;
                } else if (storageSlot.kind == 2) {
                    // Rows are indexed relative to the result area: context.row 7 with startRow 5
                    // uses entry 2. A null entry means no cell of that row has collected yet, so
                    // storageSlot stays set and this cell fills the entry.
                    bucket = ((double[][]) storageSlot.value)[context.row - context.resultState.startRow];
                    if (bucket != null) {
                        count = bucket.length;
                        requiresSort = false;
                        storageSlot = null;
                    }
                } else if (storageSlot.kind == 1) {
                    // Mirrors the row case using the column offset from startColumn: column 3 with
                    // startColumn 0 uses entry 3. A null entry is again filled by this cell.
                    bucket = ((double[][]) storageSlot.value)[context.column - context.resultState.startColumn];
                    if (bucket != null) {
                        count = bucket.length;
                        requiresSort = false;
                        storageSlot = null;
                    }
                } else {
                    // An unrecognised kind disables caching, and the numbers are collected as for
                    // an uncached call.
                    storageSlot = null;
                }
            }
        } else {
            storageSlot = null;
        }
        // Reached when there was no cache hit: an unshared context, a fresh slot, or an empty row
        // or column entry.
        if (count < 0) {
            Value operand = arguments[0];
            Region sourceRegion = operand.evaluateRegion(context, ArrayFactory.evaluationFlags(64) | 2);
            // A region of kind 4 ends the call with its top-left cell as the result, before
            // anything is collected or cached.
            if (sourceRegion.kind() == 4) {
                return sourceRegion.getCell(0, 0);
            }
            // A lone cell whose operand reports kind code 64 is converted with asNumber instead of
            // being scanned. A failed conversion gives VALUE; a successful one makes a one-element
            // bucket.
            if (sourceRegion.isSingle() && operand.kindCode() == 64) {
                NumberValue number = operand.asNumber(context, maxArgs);
                if (number == null) {
                    return ErrorValues.VALUE;
                }
                bucket = new double[]{number.value()};
                count = 1;
            } else {
                // The collector starts with capacity equal to the cell count when rows, columns
                // and cells are all at most 128, and 128 otherwise. For example, a 10 by 10 range
                // starts at 100 and a 200 by 1 range at 128.
                NumberCollector startState = new NumberCollector(sourceRegion.rowCount() <= 128 && sourceRegion.columnCount() <= 128 && sourceRegion.cellCount() <= 128 ? sourceRegion.cellCount() : 128, false, false, context.kind == 8);
                // findFirstMatch feeds every cell of the region to startState. The region is
                // released before the result is inspected, so both error returns below happen
                // after the release. Id 62 maps any such error to VALUE; the other ids return the
                // error itself.
                Value conversionError = ArrayFactory.findFirstMatch(sourceRegion, startState, context, true, true);
                sourceRegion.release(true);
                if (conversionError != null && conversionError.isError()) {
                    if (functionPtg.getFunction().id() == 62) {
                        return ErrorValues.VALUE;
                    }
                    return conversionError;
                }
                // values() can be longer than count, and only bucket[0..count) holds collected
                // numbers. That is why every case below bounds its work by count.
                bucket = startState.values();
                count = startState.count();
            }
            // Storing happens only when a slot was created or left open above. Kind 0 is resolved
            // from arguments[0].typeCodeOf. If that still gives 0, nothing is cached and
            // storageSlot is dropped, so the error paths skip their cache-only sorts.
            if (storageSlot != null) {
                if (storageSlot.kind == 0) {
                    storageSlot.kind = arguments[0].typeCodeOf(context, true);
                }
                if (storageSlot.kind == 0) {
                    storageSlot = null;
                } else {
                    // Trims the bucket to exactly count entries so that a later cell can take
                    // count from bucket.length. For example, a 128-slot collector array holding 40
                    // numbers becomes a 40-element copy.
                    if (bucket.length != count) {
                        double[] newBucket = new double[count];
                        System.arraycopy(bucket, 0, newBucket, 0, count);
                        bucket = newBucket;
                    }
                    if (storageSlot.kind == 3) {
                        storageSlot.value = bucket;
                    } else if (storageSlot.kind == 2) {
                        double[][] rowCache;
                        if (storageSlot.value == null) {
                            // The first storing cell allocates the per-row table, with one entry
                            // per result-area row. Each entry is filled by the first cell of its
                            // row and read back by the kind 2 branch above.
                            rowCache = new double[context.resultState.rowCount()][];
                            storageSlot.value = rowCache;
                        } else {
                            rowCache = (double[][]) storageSlot.value;
                        }
                        rowCache[context.row - context.resultState.startRow] = bucket;
                    } else {
                        // Any kind other than 3 or 2 lands here and is stored in a per-column
                        // table indexed by the offset from startColumn.
                        double[][] columnCache;
                        if (storageSlot.value == null) {
                            columnCache = new double[context.resultState.columnCount()][];
                            storageSlot.value = columnCache;
                        } else {
                            columnCache = (double[][]) storageSlot.value;
                        }
                        columnCache[context.column - context.resultState.startColumn] = bucket;
                    }
                }
            }
        }
        // Each argument after the first is read as a number, in order, so parameters[0] comes from
        // arguments[1]. With a single argument, parameters stays null, and only id 62 checks for
        // that.
        double[] parameters = null;
        if (arguments.length > 1) {
            parameters = new double[arguments.length - 1];
            ErrorValues paramError = ArgumentReader.readNumbers(arguments, context, 1, parameters, 7);
            if (paramError != null) {
                return paramError;
            }
        }
        switch (functionPtg.getFunction().id()) {
            case 61:
                // Needs at least one number. It passes parameters[0] and parameters[1] to
                // SampleFunctions.deviation, so this id needs three arguments.
                if (count < 1) {
                    return ErrorValues.DIV0;
                }
                return SampleFunctions.deviation(bucket, 0, count, parameters[0], parameters[1]);
            case 62: {
                // An empty bucket from a range argument is a VALUE error unless
                // arguments[0].typeOf gives 96. Other empty cases fall through to the NUM check
                // below.
                if (count == 0 && arguments[0].isRange(context, ArrayFactory.evaluationFlags(64)) && arguments[0].typeOf(context) != 96) {
                    return ErrorValues.VALUE;
                }
                // Narrows [left, count) to drop leading and trailing zeros without changing
                // bucket. left skips zeros at the front, then count steps back over zeros at the
                // end and is raised by one to stay exclusive. For 0,0,5,0,3,0 the range becomes
                // indexes 2 to 5, holding 5,0,3; interior zeros stay.
                int left = 0;
                while (left < count) {
                    if (bucket[left] == 0.0) {
                        left++;
                        continue;
                    }
                    count--;
                    while (count > left && bucket[count] == 0.0) {
                        count--;
                    }
                    count++;
                    break;
                }
                // At least two entries must remain after trimming, so an all-zero bucket or a
                // single surviving value gives NUM. Without a second argument the fraction passed
                // to FormatRun.trim is 0.1.
                if (left >= count - 1) {
                    return ErrorValues.NUM;
                }
                return FormatRun.trim(bucket, left, count, parameters == null ? 0.1d : parameters[0]);
            }
            case 324:
            case 543: {
                // Fewer than two numbers is DIV0. With two parameters the z-test helper runs, and
                // a zero second parameter is rejected before reaching it; with one parameter the
                // t-test helper runs. An infinite probability is reported as DIV0.
                if (count < 2) {
                    return ErrorValues.DIV0;
                }
                double probability;
                if (parameters.length > 1) {
                    if (parameters[1] == 0.0d) {
                        return ErrorValues.DIV0;
                    }
                    probability = DistributionFunctions.zTestPValue(bucket, 0, count, parameters[0], parameters[1]);
                } else {
                    probability = DistributionFunctions.tTestPValue(bucket, 0, count, parameters[0]);
                }
                return Double.isInfinite(probability) ? ErrorValues.DIV0 : new NumberValue(probability);
            }
            case 325: {
                // The level is rounded up, then counted from the top of the ascending sort. With
                // five numbers and parameter 2.3, level is 3 and the result is bucket[5 - 3], the
                // third largest.
                int level = (int) Math.ceil(parameters[0]);
                if (level < 1 || level > count) {
                    // Even on an error, a bucket that is about to be cached is sorted, so a later
                    // cell reusing it with requiresSort false still sees sorted data. The same
                    // guard recurs on each error exit below.
                    if (requiresSort && storageSlot != null) {
                        Arrays.sort(bucket, 0, count);
                    }
                    return ErrorValues.NUM;
                }
                if (requiresSort) {
                    Arrays.sort(bucket, 0, count);
                }
                return new NumberValue(bucket[count - level]);
            }
            case 326: {
                // Unlike the level above, idx is truncated: 2.9 selects the second smallest value,
                // bucket[1]. Values below 1 or above count give NUM.
                int idx = (int) parameters[0];
                if (idx < 1 || idx > count) {
                    if (requiresSort && storageSlot != null) {
                        Arrays.sort(bucket, 0, count);
                    }
                    return ErrorValues.NUM;
                }
                if (requiresSort) {
                    Arrays.sort(bucket, 0, count);
                }
                return new NumberValue(bucket[idx - 1]);
            }
            case 327:
            case 497:
                if (count < 1) {
                    return ErrorValues.NUM;
                }
                // parameters[0] is truncated to choose the variant. 0 gives the minimum, 1 to 3
                // give a quartile interpolated at (count - 1) times the quarter, 4 gives the
                // maximum, and anything else is NUM. For six numbers, quartile 1 interpolates at
                // position 1.25.
                switch ((int) parameters[0]) {
                    case 0: {
                        // A bucket about to be cached is sorted and its first entry taken.
                        // Otherwise a linear scan finds the minimum without sorting, which covers
                        // both uncached buckets and already-sorted cached ones.
                        if (requiresSort && storageSlot != null) {
                            Arrays.sort(bucket, 0, count);
                            return new NumberValue(bucket[0]);
                        }
                        double min = bucket[0];
                        for (int i2 = 1; i2 < count; i2++) {
                            if (bucket[i2] < min) {
                                min = bucket[i2];
                            }
                        }
                        return new NumberValue(min);
                    }
                    case 1:
                        if (requiresSort) {
                            Arrays.sort(bucket, 0, count);
                        }
                        return new NumberValue(DistributionFunctions.interpolate(bucket, (count - 1) * 0.25));
                    case 2:
                        if (requiresSort) {
                            Arrays.sort(bucket, 0, count);
                        }
                        return new NumberValue(DistributionFunctions.interpolate(bucket, (count - 1) * 0.5));
                    case 3:
                        if (requiresSort) {
                            Arrays.sort(bucket, 0, count);
                        }
                        return new NumberValue(DistributionFunctions.interpolate(bucket, (count - 1) * 0.75));
                    case 4: {
                        // A bucket that needs sorting is sorted and its last entry taken. A cached
                        // bucket, with requiresSort false, is scanned for its maximum instead.
                        if (requiresSort) {
                            Arrays.sort(bucket, 0, count);
                            return new NumberValue(bucket[count - 1]);
                        }
                        double max = bucket[0];
                        for (int i22 = 1; i22 < count; i22++) {
                            if (bucket[i22] > max) {
                                max = bucket[i22];
                            }
                        }
                        return new NumberValue(max);
                    }
                    default:
                        if (requiresSort && storageSlot != null) {
                            Arrays.sort(bucket, 0, count);
                        }
                        return ErrorValues.NUM;
                }
            case 328:
            case 495: {
                if (count < 1) {
                    return ErrorValues.NUM;
                }
                // The fraction must lie in [0, 1], and the interpolated position is (count - 1)
                // times it. Eleven numbers at 0.3 give position 3.0, which is exactly bucket[3].
                double percentile = parameters[0];
                if (percentile < 0.0d || percentile > 1.0d) {
                    if (requiresSort && storageSlot != null) {
                        Arrays.sort(bucket, 0, count);
                    }
                    return ErrorValues.NUM;
                }
                if (requiresSort) {
                    Arrays.sort(bucket, 0, count);
                }
                return new NumberValue(DistributionFunctions.interpolate(bucket, (count - 1) * percentile));
            }
            case 329:
            case 529:
            case 530: {
                // Ranks parameters[0] within the bucket. No numbers gives NA, and a single number
                // gives ONE only on an exact match, NA otherwise.
                if (count < 1) {
                    return ErrorValues.NA;
                }
                if (count == 1) {
                    if (parameters[0] == bucket[0]) {
                        return NumberValue.ONE;
                    }
                    return ErrorValues.NA;
                }
                // precision defaults to 3 digits and is otherwise taken from parameters[1],
                // truncated. Values below 1 give NUM.
                int precision = 3;
                if (parameters.length > 1) {
                    precision = (int) parameters[1];
                    if (precision < 1) {
                        if (requiresSort && storageSlot != null) {
                            Arrays.sort(bucket, 0, count);
                        }
                        return ErrorValues.NUM;
                    }
                }
                if (requiresSort) {
                    Arrays.sort(bucket, 0, count);
                }
                // A value outside the sorted span from bucket[0] to bucket[count - 1] has no rank
                // and gives NA. Id 530 uses the exclusive rank helper and the other ids use the
                // inclusive one.
                if (parameters[0] < bucket[0] || parameters[0] > bucket[count - 1]) {
                    return ErrorValues.NA;
                }
                double rank = functionPtg.getFunction().id() == 530 ? DistributionFunctions.percentileRankExclusive(bucket, count, parameters[0]) : DistributionFunctions.percentileRank(bucket, count, parameters[0]);
                if (DoubleChecks.isInvalid(rank)) {
                    return NumberValue.NAN;
                }
                double rounded = Rounding.round(rank);
                if (rounded == 1.0d) {
                    return NumberValue.ONE;
                }
                // Above 15 digits the rounded rank is returned unchanged. Otherwise it is
                // truncated, not rounded, to precision digits: 0.45678 with precision 3 becomes
                // 456.78, is cast to 456, and ends as 0.456.
                return precision > 15 ? new NumberValue(rounded) : new NumberValue(((long) (rounded * Math.pow(10.0d, precision))) / Math.pow(10.0d, precision));
            }
            case 331: {
                if (count < 1) {
                    return ErrorValues.NUM;
                }
                double percent = parameters[0];
                // The fraction must lie in [0, 1). Half of the truncated count times the fraction
                // is dropped from each end of the sorted bucket. Ten numbers at 0.25 give (int)
                // 2.5 = 2, so one value from each end, and GcdUtil.mean receives bounds 1 and 9.
                if (percent < 0.0d || percent >= 1.0d) {
                    if (requiresSort && storageSlot != null) {
                        Arrays.sort(bucket, 0, count);
                    }
                    return ErrorValues.NUM;
                }
                if (requiresSort) {
                    Arrays.sort(bucket, 0, count);
                }
                int trimCount = ((int) (count * percent)) / 2;
                return new NumberValue(GcdUtil.mean(bucket, trimCount, count - trimCount));
            }
            case 496: {
                if (count < 1) {
                    return ErrorValues.NUM;
                }
                // The zero-based position is p times (count + 1), minus 1, and must fall within
                // [0, count - 1]. Nine numbers at 0.25 give 1.5, while three numbers at 0.2 give
                // -0.2 and therefore NUM.
                double position = (parameters[0] * (count + 1)) - 1.0d;
                if (position < 0.0d || position > count - 1.0d) {
                    if (requiresSort && storageSlot != null) {
                        Arrays.sort(bucket, 0, count);
                    }
                    return ErrorValues.NUM;
                }
                if (requiresSort) {
                    Arrays.sort(bucket, 0, count);
                }
                return new NumberValue(DistributionFunctions.interpolate(bucket, position));
            }
            case 498:
                if (count < 1) {
                    return ErrorValues.NUM;
                }
                // These quartiles use position (count + 1) times the quarter, minus 1. Quartiles 1
                // and 3 need at least three numbers; seven numbers give positions 1.0 and 5.0. The
                // median needs only one number, since a single value gives position 0. Any other
                // selector is NUM.
                switch ((int) parameters[0]) {
                    case 1:
                        if (count < 3) {
                            if (requiresSort && storageSlot != null) {
                                Arrays.sort(bucket, 0, count);
                            }
                            return ErrorValues.NUM;
                        }
                        if (requiresSort) {
                            Arrays.sort(bucket, 0, count);
                        }
                        return new NumberValue(DistributionFunctions.interpolate(bucket, (count + 1) * 0.25 - 1.0d));
                    case 2:
                        if (requiresSort) {
                            Arrays.sort(bucket, 0, count);
                        }
                        return new NumberValue(DistributionFunctions.interpolate(bucket, (count + 1) * 0.5 - 1.0d));
                    case 3:
                        if (count < 3) {
                            if (requiresSort && storageSlot != null) {
                                Arrays.sort(bucket, 0, count);
                            }
                            return ErrorValues.NUM;
                        }
                        if (requiresSort) {
                            Arrays.sort(bucket, 0, count);
                        }
                        return new NumberValue(DistributionFunctions.interpolate(bucket, (count + 1) * 0.75 - 1.0d));
                    default:
                        if (requiresSort && storageSlot != null) {
                            Arrays.sort(bucket, 0, count);
                        }
                        return ErrorValues.NUM;
                }
            default:
                // Ids without a case return null rather than an error value.
                return null;
        }
    }

    /**
     * Ranks a number among the numbers of args[1]. readNumbers fills value, of length depth, from
     * args[0] onward, and only value[0] is used. args[1] is rendered into keyBuf, whose numeric
     * count comes back as renderInto's NumberValue result. The keys are sorted ascending, a binary
     * search finds one occurrence, and the tie walks below turn it into a rank. Ids other than
     * 216, 532 and 533 return null.
     */
    public static Value lookupRank(int id, Value[] args, CellCalcContext ctx, int depth, CopyContext copy) {
        double[] value = new double[depth];
        ErrorValues ev = ArgumentReader.readNumbers(args, ctx, 0, value, 7);
        if (ev != null) {
            return ev;
        }
        double[] keyBuf = null;
        int keyCount = 0;
        // A null args[1] leaves keyCount at 0, which reaches the NA return below before keyBuf is
        // used.
        if (args[1] != null) {
            Region keyRegion = args[1].evaluateRegion(ctx, ArrayFactory.evaluationFlags(64));
            if (keyRegion.kind() == 4) {
                return keyRegion.getCell(0, 0);
            }
            keyBuf = new double[keyRegion.cellCount()];
            keyRegion.reset();
            Value result = keyRegion.renderInto(keyBuf, ctx, copy);
            keyRegion.release(true);
            if (result.isError()) {
                return result;
            }
            // Only keyBuf[0..keyCount) holds numbers, so the sort and the search below are bounded
            // by keyCount rather than by the buffer's length.
            keyCount = (int) ((NumberValue) result).value();
        }
        switch (id) {
            case 216:
            case 532:
            case 533: {
                // flag comes from an optional third argument read as a boolean. When true the rank
                // counts up from the smallest key; when false it counts down from the largest.
                boolean flag = false;
                if (args.length > 2) {
                    boolean[] flagBuf = new boolean[1];
                    ErrorValues flagError = ArgumentReader.readBooleans(args, ctx, 2, flagBuf);
                    if (flagError != null) {
                        return flagError;
                    }
                    flag = flagBuf[0];
                }
                if (keyCount < 1) {
                    return ErrorValues.NA;
                }
                Arrays.sort(keyBuf, 0, keyCount);
                // binarySearch can land on any member of a run of equal keys, so each branch walks
                // outward to the first or last member of the run before computing the rank.
                int search = Arrays.binarySearch(keyBuf, 0, keyCount, value[0]);
                if (search < 0) {
                    return ErrorValues.NA;
                }
                if (id == 532) {
                    // Id 532 averages the positions of all equal keys. Ascending, keys 1,2,2,2,5
                    // with value 2 make run 3 and leave search at index 1. The first position is 2
                    // and the last is 4, so the result is 3.0.
                    int run = 1;
                    double matched = value[0];
                    if (flag) {
                        if (search < keyCount - 1 && keyBuf[search + 1] == matched) {
                            run++;
                            for (int i = search + 2; i < keyCount && keyBuf[i] == matched; i++) {
                                run++;
                            }
                        }
                        if (search > 0 && keyBuf[search - 1] == matched) {
                            run++;
                            // search moves back two because index search - 1 was already counted.
                            // The loop then overshoots by one, which the increment after it
                            // undoes, leaving search on the first index of the run.
                            search -= 2;
                            while (search > -1 && keyBuf[search] == matched) {
                                run++;
                                search--;
                            }
                            search++;
                        }
                        return run > 1 ? new NumberValue((search + 1 + search + run) / 2.0D) : new NumberValue(search + 1);
                    }
                    // Descending: the same keys give run 3 with search ending on index 3, the last
                    // of the run. The ranks from the top run from keyCount - search = 2 to
                    // keyCount - (search - run + 1) = 4, which averages 3.0.
                    if (search > 0 && keyBuf[search - 1] == matched) {
                        run++;
                        for (int i = search - 2; i > -1 && keyBuf[i] == matched; i--) {
                            run++;
                        }
                    }
                    if (search < keyCount - 1 && keyBuf[search + 1] == matched) {
                        run++;
                        search += 2;
                        while (search < keyCount && keyBuf[search] == matched) {
                            run++;
                            search++;
                        }
                        search--;
                    }
                    return run > 1 ? new NumberValue((keyCount - search + keyCount - (search - run + 1)) / 2.0D) : new NumberValue(keyCount - search);
                }
                // Ascending rank of the first equal key. With search 3 on keys 1,2,2,2,5, the walk
                // stops below index 1 and search + 2 returns 2.
                if (flag) {
                    if (search > 0 && keyBuf[search - 1] == value[0]) {
                        search -= 2;
                        double match2 = value[0];
                        while (search > -1 && keyBuf[search] == match2) {
                            search--;
                        }
                        return new NumberValue(search + 2);
                    }
                    return new NumberValue(search + 1);
                }
                // Descending rank of the last equal key. Keys 1,2,2,2,5 with search 2 step past
                // index 3 to 4, and keyCount - search + 1 gives rank 2, behind the single larger
                // key.
                if (search < keyCount - 1 && keyBuf[search + 1] == value[0]) {
                    search += 2;
                    double match3 = value[0];
                    while (search < keyCount && keyBuf[search] == match3) {
                        search++;
                    }
                    return new NumberValue(keyCount - search + 1);
                }
                return new NumberValue(keyCount - search);
            }
            default:
                return null;
        }
    }

    /**
     * Reads up to leftMax regions from args, starting at leftMin, and dispatches on id. Ids 49 and
     * 51 go to MatrixRegression.linearRegression with optional boolean options, and 306 and 511 go
     * to evaluateRanges. The other listed ids reduce two equal-sized ranges pairwise with
     * reduceRange and an op object chosen per id. The closing loop releases the regions on the
     * paths that reach it, and an id without a case leaves the result null.
     */
    public static Value regressionOp(int id, Value[] args, CellCalcContext context, int leftMin, int leftMax) {
        Region[] regions = new Region[Math.min(args.length - leftMin, leftMax)];
        Value invalid;
        // Outside snapshot mode, the regions are read with isSnapshot set. When the result area is
        // inverted or a single cell, resultState is temporarily replaced by an area running from
        // the current cell to two rows and two columns beyond it. Both fields are restored right
        // after the read, so later steps see the caller's state.
        if (!context.isSnapshot) {
            context.isSnapshot = true;
            CellArea saved = context.resultState;
            if (saved.isInverted() || saved.isSingleCell()) {
                context.resultState = CellArea.create(context.row, context.column, context.row + 2, context.column + 2);
            }
            invalid = ArgumentReader.readRegions(args, context, leftMin, regions, null);
            context.isSnapshot = false;
            context.resultState = saved;
        } else {
            invalid = ArgumentReader.readRegions(args, context, leftMin, regions, null);
        }
        if (invalid != null) {
            // For ids 49 and 51, a read error becomes VALUE when regions[0] was read and either it
            // or regions[1] is a single-cell region of kind 4 with kind code 32. Every other read
            // error is returned unchanged.
            if (id != 51 && id != 49 || regions[0] == null
                    || (!regions[0].isSingle() || regions[0].kind() != 4 || regions[0].getKindCode() != 32)
                    && (regions.length <= 1 || regions[1] == null || !regions[1].isSingle() || regions[1].kind() != 4 || regions[1].getKindCode() != 32)) {
                return invalid;
            }
            return ErrorValues.VALUE;
        }
        switch (id) {
            case 49:
            case 51: {
                boolean fitIntercept = true;
                boolean calcStats = false;
                // Options after the two ranges are read as booleans. A blank third argument leaves
                // fitIntercept true, and a fourth argument, when given, sets calcStats. The last
                // argument to linearRegression tells id 51 apart from 49.
                if (args.length > 2) {
                    boolean[] options = new boolean[args.length - 2];
                    ErrorValues boolError = ArgumentReader.readBooleans(args, context, 2, options);
                    if (boolError != null) {
                        return boolError;
                    }
                    if (args[2] != Blank.BLANK) {
                        fitIntercept = options[0];
                    }
                    if (options.length > 1) {
                        calcStats = options[1];
                    }
                }
                invalid = MatrixRegression.linearRegression(regions[0], regions.length > 1 ? regions[1] : null, context, fitIntercept, calcStats, id == 51);
                break;
            }
            case 303:
                // These ids pair the two ranges cell by cell, so their cell counts must match, and
                // a mismatch is NA.
                if (regions[0].cellCount() != regions[1].cellCount()) {
                    return ErrorValues.NA;
                }
                invalid = MatrixRegression.reduceRange(context, regions[0], regions[1], new PairwiseOpA());
                break;
            case 304:
                if (regions[0].cellCount() != regions[1].cellCount()) {
                    return ErrorValues.NA;
                }
                invalid = MatrixRegression.reduceRange(context, regions[0], regions[1], new PairwiseOpB());
                break;
            case 305:
                if (regions[0].cellCount() != regions[1].cellCount()) {
                    return ErrorValues.NA;
                }
                invalid = MatrixRegression.reduceRange(context, regions[0], regions[1], new PairwiseOpC());
                break;
            case 306:
            case 511:
                invalid = MatrixRegression.evaluateRanges(regions[0], regions[1], context);
                break;
            case 307:
            case 308:
            case 314:
            case 514:
            case 515: {
                Region xRegion = regions[0];
                int refCols = xRegion.cellCount();
                // refCols is the shared cell count, and it is passed to PairwiseOpD together with
                // the id.
                if (refCols != regions[1].cellCount()) {
                    return ErrorValues.NA;
                }
                invalid = MatrixRegression.reduceRange(context, xRegion, regions[1], new PairwiseOpD(id, refCols));
                break;
            }
            case 309:
            case 311:
            case 315:
            case 556:
                if (regions[0].cellCount() != regions[1].cellCount()) {
                    return ErrorValues.NA;
                }
                invalid = MatrixRegression.reduceRange(context, regions[0], regions[1], new PairwiseOpE(id, context, args[0]));
                break;
            case 312:
                if (regions[0].cellCount() != regions[1].cellCount()) {
                    return ErrorValues.NA;
                }
                invalid = MatrixRegression.reduceRange(context, regions[0], regions[1], new PairwiseOpF());
                break;
            case 313:
                if (regions[0].cellCount() != regions[1].cellCount()) {
                    return ErrorValues.NA;
                }
                invalid = MatrixRegression.reduceRange(context, regions[0], regions[1], new PairwiseOpF());
                // Id 313 reuses PairwiseOpF, as 312 does, and then squares a numeric result, so
                // 0.8 becomes 0.64. A non-numeric result passes through unsquared.
                if (invalid.isNumber()) {
                    double number = ((NumberValue) invalid).value();
                    invalid = new NumberValue(number * number);
                }
                break;
            default:
                break;
        }
        // Releases each region the read filled, skipping slots that readRegions left null.
        for (int n = 0; n < regions.length; ++n) {
            if (regions[n] != null) {
                regions[n].release(true);
            }
        }
        return invalid;
    }

    /**
     * Reads up to three regions from values[0..2] under the same temporary snapshot setup as
     * regressionOp. An optional fourth argument is read as the intercept switch. Everything is
     * then passed to MatrixRegression.trend, with loggro and datFunction forwarded unchanged.
     */
    public static Value trendOp(Value[] values, CellCalcContext context, boolean loggro, boolean datFunction) {
        Region[] regions = new Region[Math.min(values.length, 3)];
        ErrorValues invalid;
        if (!context.isSnapshot) {
            context.isSnapshot = true;
            CellArea saved = context.resultState;
            if (saved.isInverted() || saved.isSingleCell()) {
                context.resultState = CellArea.create(context.row, context.column, context.row + 2, context.column + 2);
            }
            invalid = ArgumentReader.readRegions(values, context, 0, regions, null);
            context.isSnapshot = false;
            context.resultState = saved;
        } else {
            invalid = ArgumentReader.readRegions(values, context, 0, regions, null);
        }
        if (invalid != null) {
            return invalid;
        }
        // Without a first region there is nothing to fit, so the regions already read are released
        // before VALUE is returned.
        if (regions[0] == null) {
            for (int n = 0; n < regions.length; ++n) {
                if (regions[n] != null) {
                    regions[n].release(true);
                }
            }
            return ErrorValues.VALUE;
        }
        boolean fitIntercept = true;
        if (values.length > 3) {
            Value option = values[3];
            Value value;
            // isSnapshot was restored above, so it is true here only if the caller was already in
            // snapshot mode. In that case a non-reference option is evaluated as a region and its
            // first cell is used.
            if (context.isSnapshot && !option.isRef()) {
                Region valueRegion = option.evaluateRegion(context, ArrayFactory.evaluationFlags(64));
                value = valueRegion.getCell(0, 0);
                valueRegion.release(true);
            } else {
                value = option.evaluate(context);
            }
            // A type 3 value is a boolean that sets fitIntercept. A type 4 value is returned after
            // the regions are released, and any type other than 1, 3 or 4 gives INVALID.
            switch (value.typeCode()) {
                case 1:
                    fitIntercept = true;
                    break;
                case 3:
                    fitIntercept = ((BooleanValue) value).booleanValue();
                    break;
                case 4:
                    for (int n2 = 0; n2 < regions.length; ++n2) {
                        if (regions[n2] != null) {
                            regions[n2].release(true);
                        }
                    }
                    return value;
                default:
                    for (int n2 = 0; n2 < regions.length; ++n2) {
                        if (regions[n2] != null) {
                            regions[n2].release(true);
                        }
                    }
                    return ErrorValues.INVALID;
            }
        }
        Value result = MatrixRegression.trend(regions[0], regions.length > 1 ? regions[1] : null, regions.length > 2 ? regions[2] : null, context, fitIntercept, loggro, datFunction);
        for (int n = 0; n < regions.length; ++n) {
            if (regions[n] != null) {
                regions[n].release(true);
            }
        }
        return result;
    }

    /**
     * When inverse is true, returns MatrixRegression.determinant of the matrix, which must be
     * square. When false, returns the result of MatrixRegression.invert as a MatrixValue, or a
     * NUM-filled ErrorArrayValue when invert returns null. A blank argument is VALUE, and an error
     * argument is returned as is.
     */
    public static Value matrixOp(boolean inverse, Value[] values, CellCalcContext context) {
        Value value = values[0];
        if (value == Blank.BLANK) {
            return ErrorValues.VALUE;
        }
        if (value.isError()) {
            return value;
        }
        Region region = value.evaluateRegion(context, ArrayFactory.evaluationFlags(64));
        if (region.kind() == 4) {
            return region.getCell(0, 0);
        }
        // Only the inverse-true path checks squareness here, so a 2 by 3 range gives VALUE there.
        if (inverse && region.rowCount() != region.columnCount()) {
            region.release(true);
            return ErrorValues.VALUE;
        }
        // Builds a rows-by-columns array and fills it with renderMatrix, using a CopyContext
        // configured with mode 0 and error VALUE. A non-null result from renderMatrix is returned
        // as the error.
        double[][] array = new double[region.rowCount()][];
        int colCount = region.columnCount();
        for (int i = 0; i < array.length; i++) {
            array[i] = new double[colCount];
        }
        region.reset();
        CopyContext copy = new CopyContext();
        copy.setMode(0);
        copy.setError(ErrorValues.VALUE);
        copy.setFlags(true, null);
        ErrorValues errorValues = region.renderMatrix(array, context, copy);
        region.release(true);
        if (errorValues != null) {
            return errorValues;
        }
        if (inverse) {
            return new NumberValue(MatrixRegression.determinant(array));
        }
        double[][] inverted = MatrixRegression.invert(array);
        if (inverted == null) {
            return new ErrorArrayValue(ErrorValues.NUM, array[0].length, array.length);
        }
        return new MatrixValue(new DoubleArrayModel(inverted));
    }

    /**
     * Multiplies two ranges after checking that the left column count equals the right row count.
     * Two single cells multiply as numbers, and a row times a column reduces to one number with
     * AccumulatorOp. A scalar times a vector goes to scaledProduct, and a row times a matrix or a
     * matrix times a column reduces per column or per row. A column times a row forms an outer
     * product, and any other shape uses a full triple loop.
     */
    public static Value multiplyMatrices(Value[] values, CellCalcContext context) {
        Region left = values[0].evaluateRegion(context, ArrayFactory.evaluationFlags(64));
        if (left.kind() == 4) {
            return left.getCell(0, 0);
        }
        Region right = values[1].evaluateRegion(context, ArrayFactory.evaluationFlags(64));
        if (right.kind() == 4) {
            return right.getCell(0, 0);
        }
        // A 2 by 3 left needs a right with 3 rows, otherwise VALUE. This check also gives the
        // per-row and per-column reductions below vectors of equal length.
        if (left.columnCount() != right.rowCount()) {
            left.release(true);
            right.release(true);
            return ErrorValues.VALUE;
        }
        if (left.isSingleRow()) {
            if (right.isSingleColumn()) {
                // Both ranges are single cells here, because right has as many rows as left has
                // columns, which is one. Each cell is evaluated and must be a number.
                if (left.isSingleColumn()) {
                    left.release(true);
                    right.release(true);
                    Value leftCell = left.getCell(0, 0).evaluate(context);
                    if (leftCell.isError()) {
                        return leftCell;
                    }
                    if (!leftCell.isNumber()) {
                        return ErrorValues.VALUE;
                    }
                    Value rightCell = right.getCell(0, 0).evaluate(context);
                    if (rightCell.isError()) {
                        return rightCell;
                    }
                    if (!rightCell.isNumber()) {
                        return ErrorValues.VALUE;
                    }
                    return new NumberValue(((NumberValue) leftCell).value() * ((NumberValue) rightCell).value());
                }
                // A row against a column: AccumulatorOp reduces the paired cells to one number.
                left.reset();
                right.reset();
                Value result = MatrixRegression.reduceRange(context, left, right, new AccumulatorOp());
                left.release(true);
                right.release(true);
                return result;
            }
            if (left.isSingleColumn()) {
                return scaledProduct(left, right, context);
            }
            // A row times a wider matrix: for each right column, left is reset and reduced against
            // that column, and the op is reset first. Each reduction gives one entry of a row
            // result, so a 1 by 3 row times a 3 by 4 matrix makes four reductions.
            double[] data = new double[right.columnCount()];
            AccumulatorOp op = new AccumulatorOp();
            for (int index = 0; index < data.length; ++index) {
                left.reset();
                Region column = right.selectColumn(index);
                column.reset();
                op.reset();
                Value result = MatrixRegression.reduceRange(context, left, column, op);
                column.release(true);
                if (result.isError()) {
                    left.release(true);
                    right.release(true);
                    return result;
                }
                data[index] = ((NumberValue) result).value();
            }
            left.release(true);
            right.release(true);
            // This one-row result passes false to BlockValue, while the one-column result built
            // further down passes true.
            return new BlockValue(new DoubleArray(data), false);
        }
        if (left.isSingleColumn()) {
            if (right.isSingleColumn()) {
                return scaledProduct(left, right, context);
            }
            // A column of m cells times a row of n cells: both are copied into arrays and every
            // pair is multiplied, giving an m by n matrix. A 3-cell column and a 2-cell row give a
            // 3 by 2 result.
            double[] values2 = new double[left.rowCount()];
            left.reset();
            CopyContext copy = new CopyContext();
            copy.setMode(0);
            copy.setError(ErrorValues.VALUE);
            copy.setFlags(true, null);
            Value value = left.renderInto(values2, context, copy);
            left.release(true);
            if (value.isError()) {
                right.release(true);
                return value;
            }
            double[] values3 = new double[right.columnCount()];
            right.reset();
            Value value2 = right.renderInto(values3, context, copy);
            right.release(true);
            if (value2.isError()) {
                return value2;
            }
            double[][] matrix2 = new double[values2.length][];
            for (int i = 0; i < matrix2.length; i++) {
                matrix2[i] = new double[values3.length];
                double val = values2[i];
                for (int j = 0; j < matrix2[i].length; j++) {
                    matrix2[i][j] = val * values3[j];
                }
            }
            return new MatrixValue(new DoubleArrayModel(matrix2));
        }
        // A matrix times a column: each left row is reduced against the column, giving one entry
        // of a column result.
        if (right.isSingleColumn()) {
            double[] values2 = new double[left.rowCount()];
            AccumulatorOp op = new AccumulatorOp();
            for (int i = 0; i < values2.length; ++i) {
                right.reset();
                Region row = left.selectRow(i);
                row.reset();
                op.reset();
                Value result = MatrixRegression.reduceRange(context, row, right, op);
                row.release(true);
                if (result.isError()) {
                    left.release(true);
                    right.release(true);
                    return result;
                }
                values2[i] = ((NumberValue) result).value();
            }
            left.release(true);
            right.release(true);
            return new BlockValue(new DoubleArray(values2), true);
        }
        // General case: both sides are copied with renderMatrix and multiplied by the triple loop,
        // where result[i][j] is the sum over k of left[i][k] times right[k][j]. A 2 by 3 times a 3
        // by 2 gives a 2 by 2 result.
        double[][] array = new double[left.rowCount()][];
        int colCount = left.columnCount();
        for (int i = 0; i < array.length; i++) {
            array[i] = new double[colCount];
        }
        left.reset();
        CopyContext copy = new CopyContext();
        copy.setMode(0);
        copy.setError(ErrorValues.VALUE);
        copy.setFlags(true, null);
        ErrorValues errorValues = left.renderMatrix(array, context, copy);
        left.release(true);
        if (errorValues != null) {
            right.release(true);
            return errorValues;
        }
        double[][] matrix2 = new double[right.rowCount()][];
        int m2ColCount = right.columnCount();
        for (int i = 0; i < matrix2.length; i++) {
            matrix2[i] = new double[m2ColCount];
        }
        right.reset();
        errorValues = right.renderMatrix(matrix2, context, copy);
        right.release(true);
        if (errorValues != null) {
            return errorValues;
        }
        double[][] result = new double[array.length][];
        for (int i = 0; i < result.length; i++) {
            result[i] = new double[m2ColCount];
            double[] row1 = array[i];
            for (int j = 0; j < result[i].length; j++) {
                double sum = 0;
                for (int k = 0; k < row1.length; k++) {
                    sum += row1[k] * matrix2[k][j];
                }
                result[i][j] = sum;
            }
        }
        return new MatrixValue(new DoubleArrayModel(result));
    }

    /**
     * One of left and right is a single cell whose number scales every cell of the other. The
     * result is a BlockValue oriented by right.isSingle(). The iterator may skip positions, and
     * each skipped slot gets firstCell()'s value times the scalar, evaluated at the first gap and
     * reused after that.
     */
    private static Value scaledProduct(Region left, Region right, CellCalcContext context) {
        double scalar;
        Region iterable_row;
        double[] array;
        if (left.isSingle()) {
            left.release(true);
            Value cell = left.getCell(0, 0).evaluate(context);
            if (cell.isError()) {
                right.release(true);
                return cell;
            }
            if (!cell.isNumber()) {
                right.release(true);
                return ErrorValues.VALUE;
            }
            scalar = ((NumberValue) cell).value();
            iterable_row = right;
            array = new double[iterable_row.cellCount()];
        } else {
            right.release(true);
            Value cell = right.getCell(0, 0).evaluate(context);
            if (cell.isError()) {
                left.release(true);
                return cell;
            }
            if (!cell.isNumber()) {
                left.release(true);
                return ErrorValues.VALUE;
            }
            scalar = ((NumberValue) cell).value();
            iterable_row = left;
            array = new double[iterable_row.cellCount()];
        }
        // offset is the next array slot to fill. For a 5-cell region whose iterator visits indexes
        // 0 and 3: slot 0 is stored, slots 1 and 2 get the fill value when index 3 arrives, slot 3
        // is stored, and slot 4 is filled after the loop.
        int offset = 0;
        iterable_row.reset();
        boolean prev = true;
        double last = 0;
        // The branch for a scalar of one runs the same walk without the multiplication.
        if (scalar == 1.0) {
            while (iterable_row.moveNext()) {
                if (iterable_row.currentIndex() != offset) {
                    if (prev) {
                        Value value = iterable_row.firstCell().evaluate(context);
                        if (value.isError()) {
                            iterable_row.release(true);
                            return value;
                        }
                        if (!value.isNumber()) {
                            iterable_row.release(true);
                            return ErrorValues.VALUE;
                        }
                        // prev means the fill value has not been evaluated yet. It is cleared once
                        // last holds firstCell()'s number.
                        prev = false;
                        last = ((NumberValue) value).value();
                    }
                    ArrayFill.fill(array, offset, iterable_row.currentIndex(), last);
                    offset = iterable_row.currentIndex();
                }
                Value value = iterable_row.currentCell().evaluate(context);
                if (value.isError()) {
                    iterable_row.release(true);
                    return value;
                }
                if (!value.isNumber()) {
                    iterable_row.release(true);
                    return ErrorValues.VALUE;
                }
                array[offset++] = ((NumberValue) value).value();
            }
            // Trailing positions the iterator never reached are filled as well. If no gap occurred
            // earlier, the fill value is evaluated here for the first time.
            if (offset < array.length) {
                if (prev) {
                    Value value = iterable_row.firstCell().evaluate(context);
                    if (value.isError()) {
                        iterable_row.release(true);
                        return value;
                    }
                    if (!value.isNumber()) {
                        iterable_row.release(true);
                        return ErrorValues.VALUE;
                    }
                    last = ((NumberValue) value).value();
                }
                ArrayFill.fill(array, offset, array.length, last);
            }
        } else {
            while (iterable_row.moveNext()) {
                if (iterable_row.currentIndex() != offset) {
                    if (prev) {
                        Value value = iterable_row.firstCell().evaluate(context);
                        if (value.isError()) {
                            iterable_row.release(true);
                            return value;
                        }
                        if (!value.isNumber()) {
                            iterable_row.release(true);
                            return ErrorValues.VALUE;
                        }
                        prev = false;
                        last = ((NumberValue) value).value() * scalar;
                    }
                    ArrayFill.fill(array, offset, iterable_row.currentIndex(), last);
                    offset = iterable_row.currentIndex();
                }
                Value value = iterable_row.currentCell().evaluate(context);
                if (value.isError()) {
                    iterable_row.release(true);
                    return value;
                }
                if (!value.isNumber()) {
                    iterable_row.release(true);
                    return ErrorValues.VALUE;
                }
                array[offset++] = ((NumberValue) value).value() * scalar;
            }
            if (offset < array.length) {
                if (prev) {
                    Value value = iterable_row.firstCell().evaluate(context);
                    if (value.isError()) {
                        iterable_row.release(true);
                        return value;
                    }
                    if (!value.isNumber()) {
                        iterable_row.release(true);
                        return ErrorValues.VALUE;
                    }
                    last = ((NumberValue) value).value() * scalar;
                }
                ArrayFill.fill(array, offset, array.length, last);
            }
        }
        iterable_row.release(true);
        // The flag is true exactly when right was the scalar, that is, when left is the column
        // being scaled.
        return new BlockValue(new DoubleArray(array), right.isSingle());
    }

    /**
     * Counts how many numbers of values[0] fall into each bin bounded by the numbers of values[1].
     * It returns a column of width + 1 counts, where the last count is for numbers above every
     * bound. A number equal to a bound counts in that bound's bin. Non-numeric cells are skipped,
     * and a type 4 cell is returned as the result.
     */
    public static Value frequency(Value[] values, CellCalcContext context) {
        Value value = values[0];
        if (value == Blank.BLANK) {
            return ErrorValues.VALUE;
        }
        Region source = value.evaluateRegion(context, ArrayFactory.evaluationFlags(64));
        if (source.kind() == 4) {
            return source.getCell(0, 0);
        }
        value = values[1];
        if (value == Blank.BLANK) {
            return ErrorValues.VALUE;
        }
        Region bins = value.evaluateRegion(context, ArrayFactory.evaluationFlags(64));
        if (bins.kind() == 4) {
            source.release(true);
            return bins.getCell(0, 0);
        }
        // The bounds are copied through a StridedIterator view into an array sized lastIndex() +
        // 1. renderInto's NumberValue result gives width, the count of numeric bounds actually
        // written.
        bins = StridedIterator.createView(bins, context);
        double[] array = new double[bins.lastIndex() + 1];
        bins.reset();
        CopyContext copy = new CopyContext();
        copy.setMode(0);
        copy.setFlag(true);
        value = bins.renderInto(array, context, copy);
        bins.release(true);
        source = StridedIterator.createView(source, context);
        // When the bounds cannot be copied, an error among the source cells takes precedence over
        // the bounds error.
        if (value.isError()) {
            source.reset();
            while (source.moveNext()) {
                Value cell = source.currentCell().evaluate(context);
                if (cell.isError()) {
                    source.release(true);
                    return cell;
                }
            }
            source.release(true);
            return value;
        }
        int width = (int) ((NumberValue) value).value();
        int[] sort = null;
        // Scans backwards for any out-of-order pair of bounds. Only then are the bounds sorted,
        // with IndexedSort recording a permutation in sort for use after counting.
        if (width > 0) {
            for (int i = width - 2; i > -1; --i) {
                if (array[i] > array[i + 1]) {
                    sort = new int[width];
                    IndexedSort.sort(array, 0, width, sort, 0);
                    break;
                }
            }
        }
        int[] array2 = new int[width + 1];
        source.reset();
        while (source.moveNext()) {
            value = source.currentCell().evaluate(context);
            switch (value.typeCode()) {
                case 1:
                    // With no numeric bounds, every number counts in the single bin 0.
                    if (width < 1) {
                        array2[0]++;
                        break;
                    }
                    // binarySearch picks the bin: an exact hit at index i counts in bin i, and a
                    // miss with insertion point p counts in bin p. With bounds 10 and 20, the
                    // numbers 5, 10, 15 and 25 fall into bins 0, 0, 1 and 2, giving counts 2, 1,
                    // 1.
                    int index = Arrays.binarySearch(array, 0, width, ((NumberValue) value).value());
                    if (index < 0) {
                        array2[-index - 1]++;
                    } else {
                        array2[index]++;
                    }
                    break;
                case 4:
                    return value;
                default:
                    break;
            }
        }
        source.release(true);
        if (sort != null) {
            // Writes the count of each sorted bin to index sort[i]. The overflow count keeps the
            // last slot.
            int[] index = new int[array2.length];
            index[width] = array2[width];
            for (int i = width - 1; i > -1; --i) {
                index[sort[i]] = array2[i];
            }
            array2 = index;
        }
        return new BlockValue(new IntSegment(array2), true);
    }

    /**
     * Pairs the cells of two equal-sized ranges and feeds them, with one or two numeric parameters
     * from values[2] onward, to a LayoutGroup through findMatchScan. A size mismatch is NA. values
     * must hold at least three arguments, because array[0] is read unconditionally.
     */
    static Value pairwiseStat(Value[] values, CellCalcContext context) {
        Region[] regions = new Region[2];
        ErrorValues readError = ArgumentReader.readRegions(values, context, 0, regions, ErrorValues.NA);
        if (readError != null) {
            if (regions[0] != null) {
                regions[0].release(true);
            }
            if (regions[1] != null) {
                regions[1].release(true);
            }
            return readError;
        }
        Region left = regions[0];
        Region right = regions[1];
        if (left.cellCount() != right.cellCount()) {
            left.release(true);
            right.release(true);
            return ErrorValues.NA;
        }
        double[] array = new double[values.length - 2];
        Value value = ArgumentReader.readNumbers(values, context, 2, array, 7);
        // When the parameters fail to read, the value at the left range's firstMatchIndex is
        // preferred, then the right range's. The parameter error is returned only when neither
        // range reports an index.
        if (value != null) {
            int match = left.firstMatchIndex(context, true);
            if (match > -1) {
                value = left.valueAt(match);
            } else {
                int rightMatch = right.firstMatchIndex(context, true);
                if (rightMatch > -1) {
                    value = right.valueAt(rightMatch);
                }
            }
            left.release(true);
            right.release(true);
            return value;
        }
        Value[] array2 = new Value[2];
        // array2 is shared by the combined region's ResultSlots and by the LayoutGroup, which is
        // how the paired values reach the group while findMatchScan drives it.
        Region region = ArrayFactory.combineOperandsSimple(64, 15, left, right, context, new ResultSlots(array2));
        LayoutGroup layoutGroup = array.length > 1 ? new LayoutGroup(array[0], array[1], array2) : new LayoutGroup(array[0], array2);
        region.reset();
        value = ArrayFactory.findMatchScan(region, layoutGroup, context, false, true, true);
        if (value != null && value.isError()) {
            return value;
        }
        return layoutGroup.result();
    }

    /**
     * Multiplies the number in values[0] by 1 + r for each number r of values[1], in iteration
     * order. For example, 1000 with 0.1 and 0.2 gives 1000 × 1.1 × 1.2 = 1320. A blank first or
     * second argument is NA, and a cell that asNumber cannot convert is VALUE.
     */
    public static Value futureValueSchedule(Value[] values, CellCalcContext context) {
        if (values[0] == Blank.BLANK || values[1] == Blank.BLANK) {
            return ErrorValues.NA;
        }
        double[] array = new double[1];
        ErrorValues errorValues = ArgumentReader.readNumbers(values, context, 0, array, 7);
        if (errorValues != null) {
            return errorValues;
        }
        Region region = values[1].evaluateRegion(context, ArrayFactory.evaluationFlags(64));
        if (region.kind() == 4) {
            return region.getCell(0, 0);
        }
        double value = array[0];
        region = StridedIterator.createView(region, context);
        region.reset();
        // Cells the strided view does not visit contribute nothing to the product.
        while (region.moveNext()) {
            NumberValue number = region.currentCell().asNumber(context, 4);
            if (number == null) {
                return ErrorValues.VALUE;
            }
            value *= 1.0 + number.value();
        }
        region.release(true);
        return new NumberValue(value);
    }

    /**
     * Turns a criterion value into a CriteriaTerm. Numbers, booleans, type 4 values, empty text
     * and type 5 values become equality terms (op 11) directly. Any other value is normalized to
     * text and checked for a leading comparison: '<' gives op 9, '<=' op 10, '=' op 11, '>=' op
     * 12, '>' op 13 and '<>' op 14. The rest is parsed with ArgumentReader.parseValue, and text
     * without an operator is an equality on its whole parsed value.
     */
    static CriteriaTerm buildCriteria(Value value, CellCalcContext context, CriteriaBuilder criteriaBuilder) {
        value = value.evaluate(context);
        switch (value.typeCode()) {
            case 1:
                return criteriaBuilder.create((byte) 11, ((NumberValue) value).value(), context);
            case 2:
                if (((QName2) value).isEmpty()) {
                    return criteriaBuilder.create((byte) 11, QName2.EMPTY, context);
                }
                break;
            case 3:
                return criteriaBuilder.create((byte) 11, ((BooleanValue) value).booleanValue(), context);
            case 4:
                return criteriaBuilder.create((byte) 11, (ErrorValues) value, context);
            case 5:
                return criteriaBuilder.create((byte) 11, 0.0d, context);
            default:
                break;
        }
        String text = StringBuilderUtil.normalize(value.text());
        int op;
        switch (text.charAt(0)) {
            case '<':
                // A lone '<' becomes op 9 against the empty text, while '<>' alone and '=' alone
                // use the create call without an operand. For example, '<=5' yields op 10 with '5'
                // parsed, and '<>x' yields op 14 with 'x'.
                if (text.length() > 1) {
                    if (text.charAt(1) == '=') {
                        op = 10;
                        text = text.substring(2);
                        break;
                    }
                    if (text.charAt(1) == '>') {
                        op = 14;
                        if (text.length() == 2) {
                            return criteriaBuilder.create((byte) op, context);
                        }
                        text = text.substring(2);
                        break;
                    }
                    op = 9;
                    text = text.substring(1);
                    break;
                }
                return criteriaBuilder.create((byte) 9, QName2.EMPTY, context);
            case '=':
                op = 11;
                if (text.length() == 1) {
                    return criteriaBuilder.create((byte) op, context);
                }
                text = text.substring(1);
                break;
            case '>':
                if (text.length() > 1 && text.charAt(1) == '=') {
                    op = 12;
                    text = text.substring(2);
                    break;
                }
                op = 13;
                text = text.substring(1);
                break;
            default:
                op = 11;
                break;
        }
        return criteriaBuilder.create((byte) op, ArgumentReader.parseValue(text, context), context);
    }

    /**
     * Aggregates numbers selected by a criterion. arguments[0] must resolve to a CellSourceView
     * (type 11) and is tested against the criterion built from arguments[1]. The optional
     * arguments[2] is the range whose numbers are summed at matching positions. aggregateResult
     * turns the sum and count into a total or a mean, depending on function.
     */
    public static Value aggregateIf(int function, Value[] arguments, CellCalcContext context) {
        Value value = ArgumentReader.resolveScalar(arguments[0], context);
        if (value.typeCode() != 11) {
            return value;
        }
        CellSourceView range = (CellSourceView) value;
        CriteriaTerm criteria = buildCriteria(arguments[1], context, new CriteriaCache());
        Region conditionRegion = null;
        int rangeType = 0;
        if (arguments.length > 2) {
            CellReference ref1 = range.getCellReference();
            Value conditionRange = ArgumentReader.resolveScalar(arguments[2], context);
            if (conditionRange.typeCode() != 11) {
                return conditionRange;
            }
            // rangeType 1 means a separate sum range. It falls back to 0 when both references
            // start at the same cell on the same sheet, and then the criterion range's own numbers
            // are summed.
            rangeType = 1;
            CellReference ref2 = ((CellSourceView) conditionRange).getCellReference();
            if (ref1.getFirstRow() == ref2.getFirstRow() && ref1.getFirstColumn() == ref2.getFirstColumn()) {
                // Sheets are compared through externalSheetRaw, and identical CellInfo references
                // count as the same sheet. When only one side has a CellInfo, it must name a sheet
                // the shared state has and span a single external index equal to
                // context.cellIndex, masked to 16 bits. When both sides have one, sheetIndex,
                // externalFirst and externalLast must all agree.
                if (ref1.externalSheetRaw() != ref2.externalSheetRaw()) {
                    CellInfo info2 = null;
                    if (ref1.externalSheetRaw() == null) {
                        info2 = ref2.externalSheetRaw();
                    } else if (ref2.externalSheetRaw() == null) {
                        info2 = ref1.externalSheetRaw();
                    }
                    if (info2 != null) {
                        if (context.sharedState.hasSheet(info2.sheetIndex & 0xFFFF) && info2.externalFirst == info2.externalLast && (info2.externalFirst & 0xFFFF) == context.cellIndex) {
                            rangeType = 0;
                        }
                    } else {
                        CellInfo first = ref1.externalSheetRaw();
                        CellInfo second = ref2.externalSheetRaw();
                        if (first.sheetIndex == second.sheetIndex && first.externalFirst == second.externalFirst && first.externalLast == second.externalLast) {
                            rangeType = 0;
                        }
                    }
                } else {
                    rangeType = 0;
                }
            }
            if (rangeType != 0) {
                int w1 = ref1.getWidth();
                int h1 = ref1.getHeight();
                // A sum range of a different shape is VALUE for ids 482 and 484. For other ids it
                // is reshaped to the criterion range's height and width from its own first cell,
                // clipped to the sheet limits. A 3 by 2 criterion range and a sum range starting
                // at row 10, column 4 give rows 10 to 12 and columns 4 to 5.
                if (ref2.getHeight() != h1 || ref2.getWidth() != w1) {
                    switch (function) {
                        case 482:
                        case 484:
                            return ErrorValues.VALUE;
                        default:
                            conditionRange = new CellSourceView(((CellSourceView) conditionRange).source(), ref2.areaAt(ref2.getFirstRow(), ref2.getFirstColumn(), Math.min(ref2.getFirstRow() + h1 - 1, context.sharedState.maxRow()), Math.min(ref2.getFirstColumn() + w1 - 1, context.sharedState.maxColumn())));
                            break;
                    }
                }
                conditionRegion = conditionRange.evaluateRegion(context, ArrayFactory.evaluationFlags(64));
            }
        }
        double sum = 0;
        int size = 0;
        // Single-range path: a number is counted when the criterion accepts it, using accepts in
        // mode 1 and matches in other modes. With op 11 outside mode 1 neither loop runs, and the
        // result is that of zero cells.
        if (rangeType == 0) {
            Region region = StridedIterator.createView(range.evaluateRegion(context, ArrayFactory.evaluationFlags(64)), context);
            if (criteria.mode() == 1) {
                region.reset();
                while (region.moveNext()) {
                    Value cell = region.currentCell().evaluate(context);
                    if (cell.isNumber() && criteria.accepts(cell)) {
                        size++;
                        sum += ((NumberValue) cell).value();
                    }
                }
            } else if (criteria.op() != 11) {
                region.reset();
                while (region.moveNext()) {
                    Value cell = region.currentCell().evaluate(context);
                    if (cell.isNumber() && criteria.matches(cell)) {
                        size++;
                        sum += ((NumberValue) cell).value();
                    }
                }
            }
            region.release(true);
            return aggregateResult(function, sum, size);
        }
        Region values2 = StridedIterator.createView(conditionRegion, context);
        values2.reset();
        // An empty sum range yields the result for zero cells, which is 0 or DIV0 depending on
        // function.
        if (!values2.moveNext()) {
            values2.release(true);
            return aggregateResult(function, 0.0, 0);
        }
        // filter may return a selection of the criterion range, or null. Its last argument is 0
        // for an equality term not in mode 2, and 1 otherwise. When a selection comes back, a
        // CombinedRegion pairs it with the sum range and a builder collects the result:
        // FirstMatchBuilder for id 345, SumResultBuilder for the others.
        Region selection = range.filter(context, criteria, criteria.op() == 11 && criteria.mode() != 2 ? 0 : 1);
        if (selection != null) {
            Region combined = new CombinedRegion(32, 11, selection, values2, new CellMatcher(context), context);
            ResultBuilder op;
            if (function == 345) {
                op = new FirstMatchBuilder(false);
            } else {
                op = new SumResultBuilder(false, false);
            }
            Value result = ArrayFactory.findFirstMatch(combined, op, context, true, true);
            combined.release(true);
            if (result != null && result.isError()) {
                return result;
            }
            return op.result();
        }
        // Otherwise both ranges are walked together as two sparse cursors in row-major order. A
        // position the criterion cursor skips is treated as blank, and accept records whether a
        // blank meets the criterion. When accept is true, the sum cell at such a position is
        // added; otherwise the sum cursor seeks ahead to the criterion cursor.
        selection = StridedIterator.createView(range.evaluateRegion(context, ArrayFactory.evaluationFlags(64)), context);
        selection.reset();
        boolean accept = criteria.matches(Blank.BLANK);
        if (selection.moveNext()) {
            int r1 = selection.currentRow();
            int c1 = selection.currentColumn();
            int r2 = values2.currentRow();
            int c2 = values2.currentColumn();
            while (true) {
                // At the same position, the criterion is tested on the criterion cell. A numeric
                // sum cell is then added, and an error sum cell ends the call with that error. If
                // the sum cursor finishes, the call ends; if the criterion cursor finishes, the
                // loop breaks with the sum cursor on an unconsumed cell.
                if (r1 == r2) {
                    if (c1 == c2) {
                        if (criteria.matches(selection.currentCell().evaluate(context))) {
                            Value cell = values2.currentCell().evaluate(context);
                            if (cell.isNumber()) {
                                size++;
                                sum += ((NumberValue) cell).value();
                            } else if (cell.isError()) {
                                selection.release(true);
                                values2.release(true);
                                return cell;
                            }
                        }
                        if (!values2.moveNext()) {
                            selection.release(true);
                            values2.release(true);
                            return aggregateResult(function, sum, size);
                        }
                        if (!selection.moveNext()) {
                            break;
                        }
                        r1 = selection.currentRow();
                        c1 = selection.currentColumn();
                        r2 = values2.currentRow();
                        c2 = values2.currentColumn();
                    } else if (c1 < c2) {
                        // The criterion cursor is behind, so it seeks the sum cursor's position.
                        // If it finds none, the criterion walk ends.
                        if (!selection.seekCell(r2, c2)) {
                            break;
                        }
                        r1 = selection.currentRow();
                        c1 = selection.currentColumn();
                    } else {
                        // The sum cursor is behind, so its position has no criterion cell. The
                        // cell is summed only when blanks meet the criterion; otherwise the sum
                        // cursor seeks the criterion cursor's position.
                        if (accept) {
                            Value cell = values2.currentCell().evaluate(context);
                            if (cell.isNumber()) {
                                size++;
                                sum += ((NumberValue) cell).value();
                            }
                            if (!values2.moveNext()) {
                                selection.release(true);
                                values2.release(true);
                                return aggregateResult(function, sum, size);
                            }
                        } else if (!values2.seekCell(r1, c1)) {
                            selection.release(true);
                            values2.release(true);
                            return aggregateResult(function, sum, size);
                        }
                        r2 = values2.currentRow();
                        c2 = values2.currentColumn();
                    }
                } else if (r1 < r2) {
                    // Row comparison has the same three outcomes as the column comparison above.
                    if (!selection.seekCell(r2, c2)) {
                        break;
                    }
                    r1 = selection.currentRow();
                    c1 = selection.currentColumn();
                } else {
                    if (accept) {
                        Value cell = values2.currentCell().evaluate(context);
                        if (cell.isNumber()) {
                            size++;
                            sum += ((NumberValue) cell).value();
                        }
                        if (!values2.moveNext()) {
                            selection.release(true);
                            values2.release(true);
                            return aggregateResult(function, sum, size);
                        }
                    } else if (!values2.seekCell(r1, c1)) {
                        selection.release(true);
                        values2.release(true);
                        return aggregateResult(function, sum, size);
                    }
                    r2 = values2.currentRow();
                    c2 = values2.currentColumn();
                }
            }
        }
        selection.release(true);
        // Once the criterion cursor runs out, the remaining sum cells face only blanks, so they
        // are added only when blanks meet the criterion. A do-while is used because the current
        // sum cell has not been consumed yet.
        if (accept) {
            do {
                Value cell = values2.currentCell().evaluate(context);
                if (cell.isNumber()) {
                    size++;
                    sum += ((NumberValue) cell).value();
                }
            } while (values2.moveNext());
            values2.release(true);
            return aggregateResult(function, sum, size);
        }
        values2.release(true);
        return aggregateResult(function, sum, size);
    }

    /**
     * Ids 345 and 482 return the sum. Ids 483 and 484 return the mean, so 12 over 4 gives 3, with
     * DIV0 for zero cells. Any other id gives 0.
     */
    private static Value aggregateResult(int function, double sum, int size) {
        switch (function) {
            case 345:
            case 482:
                return new NumberValue(sum);
            case 483:
            case 484:
                if (size == 0) {
                    return ErrorValues.DIV0;
                }
                return new NumberValue(sum / size);
            default:
                return new NumberValue(0.0d);
        }
    }

    /**
     * Looks up one key/range pair through a ValueIndex, which is kept in the FunctionPtg's
     * ReferenceHolder when the context is shared. context.mergeKind() is in effect while a shared
     * index is matched, and valueKind is restored before the index is built. A non-null result
     * from match is returned directly. Otherwise the built region is scanned into a ValueCollector
     * and the collector's result is returned.
     */
    public static Value lookupPair(FunctionPtg functionPtg, Value key, Value lookupRange, CellCalcContext context) {
        int priorKind = context.valueKind;
        ValueIndex index;
        if (context.isShared) {
            ReferenceHolder argHolder = functionPtg.getReference();
            context.mergeKind();
            if (argHolder == null) {
                ReferenceHolder newHolder = new ReferenceHolder();
                index = new ValueIndex(1);
                newHolder.reference = index;
            } else if (argHolder.reference == null) {
                index = new ValueIndex(1);
                argHolder.reference = index;
            } else {
                index = (ValueIndex) argHolder.reference;
            }
        } else {
            index = new ValueIndex(1);
        }
        Value value = index.match(key, lookupRange, context);
        if (context.isShared) {
            context.restoreKind(priorKind);
        }
        if (value != null) {
            return value;
        }
        // findFirstMatch feeds the built region to the collector, and only an error from that scan
        // replaces the collector's result.
        ValueCollector collector = new ValueCollector(BooleanValue.TRUE_VALUE);
        Region array = index.build(context);
        Value result = ArrayFactory.findFirstMatch(array, collector, context, true, true);
        array.release(true);
        if (result != null && result.isError()) {
            return result;
        }
        return collector.result();
    }

    /**
     * Same scheme as lookupPair for several pairs. arguments holds keys and ranges alternately, so
     * its length must be even, and the index is sized for arguments.length / 2 pairs. The first
     * pair whose match returns a value ends the call, after valueKind is restored.
     */
    public static Value lookupMany(FunctionPtg functionPtg, Value[] arguments, CellCalcContext context) {
        int priorKind = context.valueKind;
        ValueIndex index;
        if (context.isShared) {
            ReferenceHolder argHolder = functionPtg.getReference();
            context.mergeKind();
            if (argHolder == null) {
                ReferenceHolder newHolder = new ReferenceHolder();
                index = new ValueIndex(arguments.length / 2);
                newHolder.reference = index;
            } else if (argHolder.reference == null) {
                index = new ValueIndex(arguments.length / 2);
                argHolder.reference = index;
            } else {
                index = (ValueIndex) argHolder.reference;
            }
        } else {
            index = new ValueIndex(arguments.length / 2);
        }
        for (int i = 0; i < arguments.length; i += 2) {
            Value value = index.match(arguments[i], arguments[i + 1], context);
            if (value != null) {
                if (context.isShared) {
                    context.restoreKind(priorKind);
                }
                return value;
            }
        }
        if (context.isShared) {
            context.restoreKind(priorKind);
        }
        ValueCollector collector = new ValueCollector(BooleanValue.TRUE_VALUE);
        Region cursor = index.build(context);
        Value value = ArrayFactory.findFirstMatch(cursor, collector, context, true, true);
        cursor.release(true);
        if (value != null && value.isError()) {
            return value;
        }
        return collector.result();
    }

    /**
     * args[0] is the range whose cells are aggregated, and args[1..] hold key/range pairs, so
     * args.length is expected to be odd. The ValueIndex is sized for args.length / 2 pairs and for
     * the range's height and width. The built index region is combined with the range through a
     * CellMatcher, and the result is scanned into the caller's builder, whose result is returned
     * unless the scan yields an error.
     */
    public static Value aggregateRanges(FunctionPtg functionPtg, Value[] args, CellCalcContext context, ResultBuilder builder) {
        Value value = ArgumentReader.resolveScalar(args[0], context);
        if (value.typeCode() != 11) {
            return value;
        }
        int priorKind = context.valueKind;
        ValueIndex index;
        if (context.isShared) {
            ReferenceHolder argHolder = functionPtg.getReference();
            context.mergeKind();
            if (argHolder == null) {
                ReferenceHolder newHolder = new ReferenceHolder();
                CellReference reference = ((CellSourceView) value).getCellReference();
                index = new ValueIndex(args.length / 2, reference.getHeight(), reference.getWidth());
                newHolder.reference = index;
            } else if (argHolder.reference == null) {
                CellReference reference = ((CellSourceView) value).getCellReference();
                index = new ValueIndex(args.length / 2, reference.getHeight(), reference.getWidth());
                argHolder.reference = index;
            } else {
                index = (ValueIndex) argHolder.reference;
            }
        } else {
            CellReference reference = ((CellSourceView) value).getCellReference();
            index = new ValueIndex(args.length / 2, reference.getHeight(), reference.getWidth());
        }
        // Pairs are offered to match only when the index reports it is not empty, and a non-null
        // match result is returned at once.
        if (!index.isEmpty()) {
            for (int i = 1; i < args.length; i += 2) {
                Value matched = index.match(args[i], args[i + 1], context);
                if (matched != null) {
                    if (context.isShared) {
                        context.restoreKind(priorKind);
                    }
                    return matched;
                }
            }
        }
        if (context.isShared) {
            context.restoreKind(priorKind);
        }
        Region left = new CombinedRegion(32, 11, index.build(context), value.evaluateRegion(context, ArrayFactory.evaluationFlags(64)), new CellMatcher(context), context);
        Value result = ArrayFactory.findFirstMatch(left, builder, context, true, true);
        left.release(true);
        if (result != null && result.isError()) {
            return result;
        }
        return builder.result();
    }

    /**
     * Counts the positions of a range that hold no value. Each visited cell that is neither type 5
     * nor empty text is counted, and that count is subtracted from rows times columns. Positions
     * the strided view skips therefore count as empty: a 4 by 3 range with 7 such visited cells
     * gives 5.
     */
    public static Value countValues(Value value, CellCalcContext context) {
        Value value2 = ArgumentReader.resolveScalar(value, context);
        if (value2.typeCode() != 11) {
            return value2;
        }
        Region region = StridedIterator.createView(value2.evaluateRegion(context, ArrayFactory.evaluationFlags(64)), context);
        region.reset();
        int cellCount = 0;
        while (region.moveNext()) {
            Value cell = region.currentCell().evaluate(context);
            if (cell.typeCode() != 5 && (cell.typeCode() != 2 || !((QName2) cell).isEmpty())) {
                cellCount++;
            }
        }
        region.release(true);
        return new NumberValue((region.rowCount() * region.columnCount()) - cellCount);
    }

    /**
     * Sums each number of arguments[3] times rate raised to first + index × diff, where index
     * counts the visited cells from 0. With rate 1.1, first 1, diff 1 and cells 100 and 200, the
     * sum is 100 × 1.1 + 200 × 1.21 = 352. A cell that asNumber cannot convert is VALUE.
     */
    public static Value compound(Value[] arguments, CellCalcContext context) {
        double[] values = new double[3];
        ErrorValues errorValues = ArgumentReader.readNumbers(arguments, context, 0, values, 7);
        if (errorValues != null) {
            return errorValues;
        }
        // The three numbers are read before arguments[3] is checked, so an error among them wins
        // over a blank fourth argument.
        if (arguments[3] == Blank.BLANK) {
            return ErrorValues.NA;
        }
        Region region = arguments[3].evaluateRegion(context, ArrayFactory.evaluationFlags(64));
        if (region.kind() == 4) {
            return region.getCell(0, 0);
        }
        region = StridedIterator.createView(region, context);
        double rate = values[0];
        double first = values[1];
        double diff = values[2];
        double sum = 0.0d;
        int index = 0;
        region.reset();
        while (region.moveNext()) {
            NumberValue number2 = region.currentCell().asNumber(context, 4);
            if (number2 == null) {
                region.release(true);
                return ErrorValues.VALUE;
            }
            double amount = Math.pow(rate, first + (index * diff));
            sum += number2.value() * amount;
            index++;
        }
        region.release(true);
        return new NumberValue(sum);
    }

    /**
     * Copies the two ranges into arrays with readMatrices, defaulting to 0.0, then validates two
     * numeric selectors before calling DistributionFunctions.twoSampleTest. parameters[0] must
     * truncate to 1 or 2 and parameters[1] to 1, 2 or 3; anything else is NUM. Selector 1 for the
     * second parameter also needs arrays of equal length, and a mismatch is NA.
     */
    public static Value testStatistic(Value[] arguments, CellCalcContext context) {
        if (arguments[0] == Blank.BLANK || arguments[1] == Blank.BLANK) {
            return ErrorValues.NA;
        }
        double[][] source = new double[2][];
        CopyContext copy = new CopyContext();
        copy.setMode(0);
        copy.setFlags(true, null);
        ErrorValues errorValues = ArgumentReader.readMatrices(arguments, context, 0, source, copy, 0.0d);
        if (errorValues != null) {
            return errorValues;
        }
        double[] parameters = new double[2];
        errorValues = ArgumentReader.readNumbers(arguments, context, 2, parameters, 7);
        if (errorValues != null) {
            return errorValues;
        }
        switch ((int) parameters[0]) {
            case 1:
            case 2:
                switch ((int) parameters[1]) {
                    case 1:
                        if (source[0].length != source[1].length) {
                            return ErrorValues.NA;
                        }
                        break;
                    case 2:
                    case 3:
                        break;
                    default:
                        return ErrorValues.NUM;
                }
                return DistributionFunctions.twoSampleTest(source[0], source[1], (int) parameters[0], (int) parameters[1]);
            default:
                return ErrorValues.NUM;
        }
    }

    /**
     * Discounts dated payments back to the first date: the sum of payment / (1 + rate)^((date -
     * firstDate) / 365). The rate in arguments[0] must be positive, and payments (arguments[1])
     * and dates (arguments[2]) must have equal cell counts. With rate 0.1, -1000 on day 0 and 1100
     * on day 365, the sum is -1000 + 1000 = 0.
     */
    public static Value xirr(Value[] arguments, CellCalcContext context) {
        if (arguments[0] == Blank.BLANK) {
            return ErrorValues.NA;
        }
        double[] values = new double[1];
        ErrorValues errorValues = ArgumentReader.readNumbers(arguments, context, 0, values, 7);
        if (errorValues != null) {
            return errorValues;
        }
        double value = values[0];
        if (value <= 0.0d) {
            return ErrorValues.NUM;
        }
        Value value2 = arguments[1];
        if (value2 == Blank.BLANK) {
            return ErrorValues.NA;
        }
        if (value2.isError()) {
            return value2;
        }
        Region region = value2.evaluateRegion(context, ArrayFactory.evaluationFlags(64));
        if (region.kind() == 4) {
            return region.getCell(0, 0);
        }
        Value datesValue = arguments[2];
        if (datesValue == Blank.BLANK) {
            region.release(true);
            return ErrorValues.NA;
        }
        if (datesValue.isError()) {
            region.release(true);
            return datesValue;
        }
        Region strictRegion = datesValue.evaluateRegion(context, ArrayFactory.evaluationFlags(64));
        if (strictRegion.kind() == 4) {
            region.release(true);
            return strictRegion.getCell(0, 0);
        }
        // Sizes are compared as rows times columns, so a 1 by 4 payment range matches a 4 by 1
        // date range.
        int rcount = region.rowCount() * region.columnCount();
        if (strictRegion.rowCount() * strictRegion.columnCount() != rcount) {
            region.release(true);
            strictRegion.release(true);
            return ErrorValues.NUM;
        }
        double amount = value + 1.0d;
        int n = 0;
        Region strictRegion2 = StridedIterator.createView(region, context);
        Region strictRegion3 = StridedIterator.createView(strictRegion, context);
        strictRegion2.reset();
        strictRegion3.reset();
        int dt0 = 0;
        double sum = 0.0d;
        while (strictRegion3.moveNext()) {
            if (!strictRegion2.moveNext()) {
                strictRegion2.release(true);
                strictRegion3.release(true);
                return ErrorValues.NUM;
            }
            // Both views must report index n on every step. A gap in either one, such as a cell a
            // strided view skips, ends with NUM.
            if (strictRegion3.currentIndex() != n) {
                strictRegion2.release(true);
                strictRegion3.release(true);
                return ErrorValues.NUM;
            }
            int t = strictRegion2.currentIndex();
            if (t != n) {
                strictRegion2.release(true);
                strictRegion3.release(true);
                return ErrorValues.NUM;
            }
            n++;
            Value date = strictRegion3.currentCell().evaluate(context);
            if (date.typeCode() != 1) {
                strictRegion2.release(true);
                strictRegion3.release(true);
                return date.isError() ? date : ErrorValues.VALUE;
            }
            // Dates are truncated to whole days. dt0 starts at 0 and is set from the first date,
            // when t is 0, so a negative first date or any later date before the first is NUM.
            // Dates after the first need not be ordered among themselves.
            int dt = (int) ((NumberValue) date).value();
            if (dt < dt0) {
                strictRegion2.release(true);
                strictRegion3.release(true);
                return ErrorValues.NUM;
            }
            if (t < 1) {
                dt0 = dt;
            }
            Value payment = strictRegion2.currentCell().evaluate(context);
            if (payment.typeCode() != 1) {
                strictRegion2.release(true);
                strictRegion3.release(true);
                return ErrorValues.NUM;
            }
            sum += ((NumberValue) payment).value() / Math.pow(amount, (dt - dt0) / 365.0d);
        }
        strictRegion2.release(true);
        strictRegion3.release(true);
        // If the date view finishes early, n stays below the cell count, and that is NUM too.
        if (n != rcount) {
            return ErrorValues.NUM;
        }
        return new NumberValue(sum);
    }

    /**
     * Reorients a range. A blank argument stays blank, and a single cell or a kind 4 region gives
     * its first cell. A single row or single column goes through slice over its full length, with
     * the boolean true only for the row. Larger ranges use transpose() with flag 64 added.
     */
    public static Value transposeRange(Value[] values, CellCalcContext context) {
        if (values[0] == Blank.BLANK) {
            return Blank.BLANK;
        }
        Region region = values[0].evaluateRegion(context, ArrayFactory.evaluationFlags(64));
        if (region.isSingle() || region.kind() == 4) {
            return region.getCell(0, 0);
        }
        Region transposed;
        if (region.isSingleRow()) {
            transposed = region.slice(0, region.columnCount(), true, 64, 15);
        } else if (region.isSingleColumn()) {
            transposed = region.slice(0, region.rowCount(), false, 64, 15);
        } else {
            transposed = region.transpose();
            transposed.addFlags(64);
        }
        return new RegionValue(transposed);
    }

    /**
     * Copies values[0] and values[1], which must have the same shape and more than one cell, into
     * two arrays. Each entry of the second must pass context.isInRange and is truncated to an int
     * index. Near-zero entries of the first are removed together with their indexes before
     * Interpolation.interpolateByIndex runs with the optional numeric values[2], which defaults to
     * 0.1.
     */
    public static Value linearInterpolate(Value[] values, CellCalcContext context) {
        if (values[0] == Blank.BLANK || values[1] == Blank.BLANK) {
            return ErrorValues.NA;
        }
        Region region = values[0].evaluateRegion(context, ArrayFactory.evaluationFlags(64));
        if (region.kind() == 4) {
            return region.getCell(0, 0);
        }
        Region strictRegion = values[1].evaluateRegion(context, ArrayFactory.evaluationFlags(64));
        if (strictRegion.kind() == 4) {
            return strictRegion.getCell(0, 0);
        }
        if (region.rowCount() != strictRegion.rowCount() || region.columnCount() != strictRegion.columnCount()) {
            return ErrorValues.NUM;
        }
        if (region.isSingle()) {
            return ErrorValues.NA;
        }
        double[] values2 = new double[region.cellCount()];
        region.reset();
        CopyContext copy = new CopyContext();
        copy.setMode(5);
        copy.setError(ErrorValues.VALUE);
        copy.setFlags(true, null);
        Value value = region.renderInto(values2, context, copy);
        region.release(true);
        if (value.isError()) {
            return value;
        }
        double[] values3 = new double[values2.length];
        strictRegion.reset();
        value = strictRegion.renderInto(values3, context, copy);
        strictRegion.release(true);
        if (value.isError()) {
            return value;
        }
        int[] array = new int[values3.length];
        // The first index is checked and stored before the loop, which starts at position 1.
        if (!context.isInRange(values3[0])) {
            return ErrorValues.NUM;
        }
        array[0] = (int) values3[0];
        IndexList indexes = new IndexList(Math.min(4, values3.length - 2));
        for (int i = 1; i < values3.length; i++) {
            if (!context.isInRange(values3[i])) {
                return ErrorValues.NUM;
            }
            // values too small to be normal doubles are treated as zero and dropped
            if (values2[i] < Double.MIN_NORMAL && values2[i] > -Double.MIN_NORMAL) {
                indexes.add(i);
            }
            array[i] = (int) values3[i];
        }
        double defaultValue = 0.1d;
        if (values.length > 2) {
            double[] value2 = new double[1];
            ErrorValues errorValues = ArgumentReader.readNumbers(values, context, 2, value2, 7);
            if (errorValues != null) {
                return errorValues;
            }
            defaultValue = value2[0];
        }
        // Compaction works backwards from the last removed position, copying each surviving
        // segment to its shifted place x - i. For six entries with positions 1 and 4 removed:
        // entry 5 moves to 3, entries 2 and 3 move to 1 and 2, and entry 0 stays, giving entries
        // 0, 2, 3, 5. This relies on indexes holding positions in ascending order, as the loop
        // adds them.
        if (indexes.size() > 0) {
            double[] newArray = new double[values2.length - indexes.size()];
            int[] indexList = new int[newArray.length];
            int end = values2.length;
            for (int i = indexes.size() - 1; i > -1; i--) {
                int x = indexes.get(i);
                int length = end - (x + 1);
                if (length > 0) {
                    System.arraycopy(values2, x + 1, newArray, x - i, length);
                    System.arraycopy(array, x + 1, indexList, x - i, length);
                }
                end = x;
            }
            System.arraycopy(values2, 0, newArray, 0, end);
            System.arraycopy(array, 0, indexList, 0, end);
            values2 = newArray;
            array = indexList;
        }
        return Interpolation.interpolateByIndex(values2, array, defaultValue);
    }

    /**
     * Returns the distinct rows of a range, or the distinct columns when the first boolean option
     * is true. Ranges with more than one row and column go through distinctRows, transposed around
     * it for columns; the second option makes distinctRows keep only rows that never repeat. A
     * one-dimensional range with a single entry in the compared direction is returned unchanged.
     * The remaining one-dimensional cases use a PivotBuilder.
     */
    public static Value uniqueValues(Value[] values, CellCalcContext context) {
        Region range = values[0].evaluateRegion(context, ArrayFactory.evaluationFlags(64));
        if (range.kind() == 4) {
            range.release(true);
            return range.getCell(0, 0);
        }
        boolean transpose = false;
        boolean exactlyOnce = false;
        if (values.length > 1) {
            boolean[] args = new boolean[values.length - 1];
            ErrorValues errorValues = ArgumentReader.readBooleans(values, context, 1, args);
            if (errorValues != null) {
                range.release(true);
                return errorValues;
            }
            transpose = args[0];
            if (args.length > 1) {
                exactlyOnce = args[1];
            }
        }
        if (range.isSingleColumn()) {
            if (range.isSingleRow()) {
                range.release(true);
                return range.getCell(0, 0);
            }
            if (transpose) {
                return new RegionValue(range);
            }
        } else {
            if (!range.isSingleRow()) {
                if (transpose) {
                    Region transposed = range.transpose();
                    Region output = distinctRows(transposed, exactlyOnce, context);
                    // distinctRows hands back its own input when it removed nothing, so identity
                    // tells whether the result needs transposing back.
                    if (output != transposed) {
                        range = output.transpose();
                    }
                } else {
                    range = distinctRows(range, exactlyOnce, context);
                }
                return new RegionValue(range);
            }
            if (!transpose) {
                return new RegionValue(range);
            }
        }
        // A single column compared by rows, or a single row compared by columns, is collected cell
        // by cell. PivotBuilderAlt is used when exactlyOnce is set, and build receives the negated
        // transpose flag.
        PivotBuilder builder;
        if (exactlyOnce) {
            builder = new PivotBuilderAlt();
        } else {
            builder = new PivotBuilder();
        }
        builder.setSize(range.rowCount(), range.columnCount());
        ArrayFactory.findFirstMatch(range, builder, context, true, true);
        return builder.build(!transpose);
    }

    /**
     * Builds the distinct rows of input by walking its cells row by row, assembling each row in
     * prev and comparing it with the rows kept so far. Positions the iterator skips take the value
     * of input.firstCell(), and a run of wholly skipped rows is kept as one such fill row. With
     * exactlyOnce, list holds one flag per kept row, set when that row is seen again, and flagged
     * rows are dropped at the end. When nothing is removed, input itself is returned.
     */
    private static Region distinctRows(Region input, boolean exactlyOnce, CellCalcContext context) {
        Value[][] array = new Value[Math.min(input.rowCount(), 32)][];
        SelectionMask list;
        if (exactlyOnce) {
            list = new SelectionMask(array.length);
        } else {
            list = null;
        }
        int prevIndex = 0;
        Value[] prev = new Value[input.columnCount()];
        int llastrow = -1;
        int lastBlank = -1;
        boolean replaced = false;
        // blankTeplate is the fill value for skipped positions. prev is reset to it before each
        // row, so columns the iterator skips compare as that value.
        Value blankTeplate = input.firstCell().evaluate(context);
        ArrayFill.assign(prev, 0, prev.length, blankTeplate);
        input.reset();
        Budget budget = context.sharedState.budgetSource.newBudget();
        budget.start();
        // The walk ends early once the budget reports exceeded for 100, and then only the rows
        // gathered so far are used.
        while (input.moveNext() && !budget.isExceeded(100)) {
            // A higher row number means prev is complete. It is compared with the kept rows from
            // the newest back to index 0, column by column from the right, and replaced turns true
            // on any mismatch.
            if (input.currentRow() > llastrow) {
                if (llastrow > -1) {
                    if (prevIndex > 0) {
                        replaced = false;
                        int r = prevIndex - 1;
                        while (true) {
                            Value[] cmp = array[r];
                            for (int c = cmp.length - 1; c > -1; --c) {
                                if (!cmp[c].matchesRegion(prev[c])) {
                                    replaced = true;
                                    break;
                                }
                            }
                            // A mismatch with older rows still left moves on to the next older
                            // row. A match flags that kept row under exactlyOnce and leaves prev
                            // to be reused. A mismatch against row 0 means prev is new, so it is
                            // appended, doubling the array when it is full.
                            if (replaced) {
                                if (r != 0) {
                                    replaced = false;
                                    r--;
                                    continue;
                                }
                            } else if (exactlyOnce) {
                                list.setAt(r, true);
                            }
                            if (replaced) {
                                if (prevIndex == array.length) {
                                    Value[][] grow = new Value[prevIndex << 1][];
                                    System.arraycopy(array, 0, grow, 0, prevIndex);
                                    array = grow;
                                }
                                array[prevIndex++] = prev;
                                if (exactlyOnce) {
                                    list.push(false);
                                }
                                prev = new Value[prev.length];
                            }
                            break;
                        }
                    } else {
                        // The first completed row is kept without any comparison.
                        array[0] = prev;
                        if (exactlyOnce) {
                            list.push(false);
                        }
                        prevIndex = 1;
                        prev = new Value[prev.length];
                    }
                    ArrayFill.assign(prev, 0, prev.length, blankTeplate);
                }
                int r = input.currentRow();
                // When llastrow + 1 is below the current row, whole rows were skipped: last row 2
                // and current row 5 skip rows 3 and 4. The first such gap appends one fill row and
                // remembers it in lastBlank, and later gaps only flag it under exactlyOnce. The
                // first row counts too, so a walk starting at row 3 skips rows 0 to 2.
                if (++llastrow < r) {
                    llastrow = r;
                    if (lastBlank < 0) {
                        if (prevIndex == array.length) {
                            Value[][] grow = new Value[prevIndex << 1][];
                            System.arraycopy(array, 0, grow, 0, prevIndex);
                            array = grow;
                        }
                        array[prevIndex++] = prev;
                        if (exactlyOnce) {
                            list.push(false);
                        }
                        lastBlank = prevIndex - 1;
                        prev = new Value[prev.length];
                        ArrayFill.assign(prev, 0, prev.length, blankTeplate);
                    } else if (exactlyOnce) {
                        list.setAt(lastBlank, true);
                    }
                }
            }
            prev[input.currentColumn()] = input.currentCell().evaluate(context);
        }
        // After the walk, the last row is still in prev and gets the same comparison. llastrow
        // then moves one past it so it can be compared with the total row count.
        int totalRows;
        if (prevIndex > 0) {
            replaced = false;
            int r = prevIndex - 1;
            while (true) {
                Value[] cmp = array[r];
                for (int c = cmp.length - 1; c > -1; --c) {
                    if (!cmp[c].matchesRegion(prev[c])) {
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) {
                    if (exactlyOnce) {
                        list.setAt(r, true);
                    }
                    break;
                }
                if (r == 0) {
                    break;
                }
                replaced = false;
                r--;
            }
            totalRows = input.rowCount();
            ++llastrow;
            if (replaced) {
                if (prevIndex == array.length) {
                    // When the array has to grow here, room is left for one more row if trailing
                    // rows were skipped, because a fill row may still be appended below.
                    Value[][] grow = new Value[prevIndex + (llastrow < totalRows ? 2 : 1)][];
                    System.arraycopy(array, 0, grow, 0, prevIndex);
                    array = grow;
                }
                array[prevIndex++] = prev;
                if (exactlyOnce) {
                    list.push(false);
                }
            }
        } else {
            // No row was ever completed, so a single visited row becomes the only kept row.
            if (llastrow > -1) {
                array[0] = prev;
                if (exactlyOnce) {
                    list.push(false);
                }
                prevIndex = 1;
                replaced = true;
            }
            totalRows = input.rowCount();
            ++llastrow;
        }
        // Rows after the last visited one were skipped, so a fill row is appended, or the existing
        // one flagged, in the same way as for gaps inside the walk.
        if (llastrow < totalRows) {
            if (lastBlank < 0) {
                if (prevIndex == array.length) {
                    Value[][] grow = new Value[prevIndex + 1][];
                    System.arraycopy(array, 0, grow, 0, prevIndex);
                    array = grow;
                }
                if (replaced) {
                    prev = new Value[prev.length];
                }
                ArrayFill.assign(prev, 0, prev.length, blankTeplate);
                array[prevIndex++] = prev;
                if (exactlyOnce) {
                    list.push(false);
                }
            } else if (exactlyOnce) {
                list.setAt(lastBlank, true);
            }
        }
        // If every kept row repeats, the result is a constant VALUE region. Otherwise only the
        // unflagged rows remain.
        if (exactlyOnce && list.any()) {
            if (list.all()) {
                return new ConstantRegion(ErrorValues.VALUE, 64, 15, false);
            }
            Value[][] rows = new Value[prevIndex][];
            int length = 0;
            for (int i = 0; i < prevIndex; i++) {
                if (!list.isSetAt(i)) {
                    rows[length++] = array[i];
                }
            }
            array = rows;
            prevIndex = length;
        } else if (prevIndex == input.rowCount()) {
            return input;
        }
        // A single kept row is wrapped in a RepeatCursor over its prev.length cells. Several rows
        // are trimmed to size and served through a TiledRegionIterator.
        if (prevIndex == 1) {
            return new RepeatCursor(64, 15, new ElementArray(array[0]), false, 0, prev.length,
                    blankTeplate, 0, false, false);
        }
        if (prevIndex < array.length) {
            Value[][] rows = new Value[prevIndex][];
            System.arraycopy(array, 0, rows, 0, prevIndex);
            array = rows;
        }
        return new TiledRegionIterator(new ObjectArrayModel(array), false);
    }

    /**
     * Keeps the parts of values[0] whose position in values[1] evaluates to true. A one-cell
     * condition applies to the whole of a vector data. A one-row condition must match the column
     * count of data and a one-column condition its row count; other shapes are VALUE. If nothing
     * is kept, the result is values[2] when given, and VALUE otherwise.
     */
    public static Value filterValues(Value[] values, CellCalcContext context) {
        Region data = values[0].evaluateRegion(context, ArrayFactory.evaluationFlags(64) | 1);
        if (data.kind() == 4) {
            data.release(true);
            return data.getCell(0, 0);
        }
        Region condition = values[1].evaluateRegion(context, ArrayFactory.evaluationFlags(64) | 1);
        if (condition.kind() == 4) {
            data.release(true);
            condition.release(true);
            return condition.getCell(0, 0);
        }
        if (condition.isSingleRow()) {
            if (condition.isSingleColumn()) {
                condition.release(true);
                data.release(true);
                if (!data.isSingleRow() && !data.isSingleColumn()) {
                    return ErrorValues.VALUE;
                }
                BooleanValue result = condition.getCell(0, 0).asBoolean(context);
                if (result == null) {
                    return ErrorValues.VALUE;
                }
                if (result.booleanValue()) {
                    return RegionValue.of(data);
                }
                return values.length > 2 ? values[2] : ErrorValues.VALUE;
            }
            if (condition.columnCount() != data.columnCount()) {
                data.release(true);
                condition.release(true);
                return ErrorValues.VALUE;
            }
        } else if (!condition.isSingleColumn() || condition.rowCount() != data.rowCount()) {
            data.release(true);
            condition.release(true);
            return ErrorValues.VALUE;
        }
        // The condition's iterator may skip positions, which take firstCell()'s boolean, and index
        // is the next position expected. On the first gap, firstCell is evaluated once; if it is
        // true, every skipped position is added and matched is set, so later gaps are added too.
        // For example, visiting 0 and then 3 with a true fill adds 1 and 2 before 3 is tested.
        IndexList indexes = new IndexList(Math.min(16, condition.cellCount()));
        condition.reset();
        boolean matched = false;
        boolean empty = true;
        int index = 0;
        Budget budget = context.sharedState.budgetSource.newBudget();
        budget.start();
        // The scan stops once the budget reports exceeded for 100.
        while (condition.moveNext() && !budget.isExceeded(100)) {
            if (empty) {
                int offset = condition.currentIndex();
                if (offset > index) {
                    empty = false;
                    BooleanValue result = condition.firstCell().asBoolean(context);
                    if (result != null && result.booleanValue()) {
                        matched = true;
                        for (; index < offset; ++index) {
                            indexes.add(index);
                        }
                    }
                }
                ++index;
            } else if (matched) {
                int offset = condition.currentIndex();
                if (offset > index) {
                    for (; index < offset; ++index) {
                        indexes.add(index);
                    }
                }
                ++index;
            }
            BooleanValue result = condition.currentCell().asBoolean(context);
            if (result != null && result.booleanValue()) {
                indexes.add(condition.currentIndex());
            }
        }
        // Positions after the last visited cell are added, from the end backwards, when the fill
        // is true. The fill is evaluated here if no gap was seen, or is already known through
        // matched.
        if (empty) {
            if (index < condition.cellCount()) {
                BooleanValue result = condition.firstCell().asBoolean(context);
                if (result != null && result.booleanValue()) {
                    for (int i = condition.cellCount() - 1; i >= index; --i) {
                        indexes.add(i);
                    }
                }
            }
        } else if (matched && index < condition.cellCount()) {
            for (int i = condition.cellCount() - 1; i >= index; --i) {
                indexes.add(i);
            }
        }
        condition.release(true);
        if (indexes.size() < 1) {
            data.release(true);
            return values.length > 2 ? values[2] : ErrorValues.VALUE;
        }
        // If the number of kept positions equals the cell count of data, data itself is returned.
        if (indexes.size() == data.cellCount()) {
            return RegionValue.of(data);
        }
        // A single kept position is returned as one cell when data is a vector in that direction,
        // and otherwise as one selected column or row.
        if (indexes.size() == 1) {
            if (condition.isSingleRow()) {
                if (data.isSingleRow()) {
                    return data.getCell(0, indexes.get(0));
                }
                return new RegionValue(data.selectColumn(indexes.get(0)));
            }
            if (data.isSingleColumn()) {
                return data.getCell(indexes.get(0), 0);
            }
            return new RegionValue(data.selectRow(indexes.get(0)));
        }
        // Several positions become a SelectedRows view for a one-row condition and a
        // SelectedColumns view for a one-column condition.
        int[] values2 = indexes.toIntArray(false);
        if (condition.isSingleRow()) {
            return new RegionValue(new SelectedRows(64, 15, data, values2, false));
        }
        return new RegionValue(new SelectedColumns(64, 15, data, values2, false));
    }

    /**
     * Reorders the lines of arguments[0] by one or more key lines. arguments[1] lists 1-based key
     * positions, and arguments[2] gives 1 or -1 per key, where -1 sets that key's bit in mask.
     * arguments[3] is the boolean strict: true takes rows as keys and gives a SelectedRows result,
     * false takes columns and gives SelectedColumns. Array-valued input gets CellReference
     * sub-areas as keys, other input gets selected regions, and ArrayFactory.sortIndexMap turns
     * the keys into an order; a null order returns the input unchanged.
     */
    public static Value selectCells(Value[] arguments, CellCalcContext context) {
        Value value = ArgumentReader.resolveRef(arguments[0], context);
        if (value.isError()) {
            return value;
        }
        Region data;
        if (value.isArray()) {
            data = null;
        } else {
            data = arguments[0].evaluateRegion(context, ArrayFactory.evaluationFlags(64) | 1);
            if (data.kind() == 4) {
                data.release(true);
                return data.getCell(0, 0);
            }
        }
        Region[] keys = null;
        CellReference[] areas = null;
        BitArray mask = null;
        boolean strict = false;
        if (arguments.length > 1) {
            Region rows = arguments[1].evaluateRegion(context, ArrayFactory.evaluationFlags(64) | 1);
            if (rows.kind() == 4) {
                if (data != null) {
                    data.release(true);
                }
                rows.release(true);
                return rows.getCell(0, 0);
            }
            if (!rows.isSingleRow() && !rows.isSingleColumn()) {
                if (data != null) {
                    data.release(true);
                }
                rows.release(true);
                return ErrorValues.VALUE;
            }
            if (arguments.length > 2) {
                Region cols = arguments[2].evaluateRegion(context, ArrayFactory.evaluationFlags(64));
                if (cols.kind() == 4) {
                    if (data != null) {
                        data.release(true);
                    }
                    rows.release(true);
                    cols.release(true);
                    return cols.getCell(0, 0);
                }
                // A single order cell applies to every key: -1 sets all mask bits, 1 leaves mask
                // null, and anything else is VALUE. A range of orders must match the shape of the
                // key positions and hold only 1 or -1 per entry.
                if (cols.isSingle()) {
                    Value newInstance = cols.getCell(0, 0).evaluate(context);
                    if (newInstance.isError()) {
                        if (data != null) {
                            data.release(true);
                        }
                        rows.release(true);
                        cols.release(true);
                        return newInstance;
                    }
                    NumberValue flag = newInstance.asNumber(context, 3);
                    if (flag == null) {
                        if (data != null) {
                            data.release(true);
                        }
                        rows.release(true);
                        cols.release(true);
                        return ErrorValues.VALUE;
                    }
                    int match = flag.intValue();
                    if (match == -1) {
                        mask = BitArray.forLength(rows.cellCount());
                        mask.fill(0, mask.size(), true);
                    } else if (match != 1) {
                        if (data != null) {
                            data.release(true);
                        }
                        rows.release(true);
                        cols.release(true);
                        return ErrorValues.VALUE;
                    }
                } else {
                    if (cols.rowCount() != rows.rowCount() || cols.columnCount() != rows.columnCount()) {
                        if (data != null) {
                            data.release(true);
                        }
                        rows.release(true);
                        cols.release(true);
                        return ErrorValues.VALUE;
                    }
                    CopyContext copy = new CopyContext();
                    copy.setMode(3);
                    copy.setFlags(true, ErrorValues.VALUE);
                    copy.setError(ErrorValues.VALUE);
                    double[] array = new double[cols.cellCount()];
                    cols.reset();
                    if (cols.renderInto(array, context, copy).isError()) {
                        if (data != null) {
                            data.release(true);
                        }
                        rows.release(true);
                        cols.release(true);
                        return ErrorValues.VALUE;
                    }
                    mask = BitArray.forLength(rows.cellCount());
                    for (int i = 0; i < array.length; ++i) {
                        int num = (int) array[i];
                        if (num == -1) {
                            mask.setBit(i, true);
                        } else if (num != 1) {
                            if (data != null) {
                                data.release(true);
                            }
                            rows.release(true);
                            cols.release(true);
                            return ErrorValues.VALUE;
                        }
                    }
                }
                cols.release(true);
                if (arguments.length > 3) {
                    Value newInstance = arguments[3].evaluate(context);
                    if (newInstance.isError()) {
                        if (data != null) {
                            data.release(true);
                        }
                        rows.release(true);
                        return newInstance;
                    }
                    BooleanValue flag = newInstance.asBoolean(context);
                    if (flag == null) {
                        if (data != null) {
                            data.release(true);
                        }
                        rows.release(true);
                        return ErrorValues.VALUE;
                    }
                    strict = flag.booleanValue();
                }
            }
            // With one key position, it must lie between 1 and the height (under strict) or the
            // width of the input. A single-column input under strict, or a single-row input
            // otherwise, is returned unchanged. Otherwise the key is the chosen row or column.
            if (rows.isSingle()) {
                NumberValue position = rows.getCell(0, 0).asNumber(context, 3);
                rows.release(true);
                if (position == null || position.intValue() < 1
                        || position.intValue() > (value.isArray() ? strict ? ((CellSourceView) value).getCellReference().getHeight() : ((CellSourceView) value).getCellReference().getWidth() : strict ? data.rowCount() : data.columnCount())) {
                    if (data != null) {
                        data.release(true);
                    }
                    return ErrorValues.VALUE;
                }
                if (value.isArray()) {
                    CellReference area = ((CellSourceView) value).getCellReference();
                    if (strict) {
                        if (area.isSingleColumn()) {
                            return value;
                        }
                        // Position p maps to sheet row firstRow + p - 1, so position 2 of an area
                        // starting at row 10 is row 11.
                        int row = area.getFirstRow() + position.intValue() - 1;
                        areas = new CellReference[]{area.subArea(row, area.getFirstColumn(), row, area.getLastColumn())};
                    } else {
                        if (area.isSingleRow()) {
                            return value;
                        }
                        int column = area.getFirstColumn() + position.intValue() - 1;
                        areas = new CellReference[]{area.subArea(area.getFirstRow(), column, area.getLastRow(), column)};
                    }
                } else {
                    if (strict) {
                        if (data.isSingleColumn()) {
                            return RegionValue.of(data);
                        }
                    } else if (data.isSingleRow()) {
                        return RegionValue.of(data);
                    }
                    Region key = strict ? data.selectRow(position.intValue() - 1) : data.selectColumn(position.intValue() - 1);
                    keys = new Region[]{key};
                }
            } else {
                // With several key positions, more positions than lines is VALUE, and each
                // position must lie between 1 and limit. A repeated position keeps only its first
                // occurrence, so 2, 1, 2 yields two keys, and the key arrays are trimmed to the
                // number used.
                int limit = value.isArray() ? strict ? ((CellSourceView) value).getCellReference().getHeight() : ((CellSourceView) value).getCellReference().getWidth() : strict ? data.rowCount() : data.columnCount();
                if (rows.cellCount() > limit) {
                    if (data != null) {
                        data.release(true);
                    }
                    rows.release(true);
                    return ErrorValues.VALUE;
                }
                double[] positions = new double[rows.cellCount()];
                CopyContext copy = new CopyContext();
                copy.setMode(3);
                copy.setFlags(true, ErrorValues.VALUE);
                copy.setError(ErrorValues.VALUE);
                rows.reset();
                if (rows.renderInto(positions, context, copy).isError()) {
                    if (data != null) {
                        data.release(true);
                    }
                    rows.release(true);
                    return ErrorValues.VALUE;
                }
                rows.release(true);
                for (int i = 0; i < positions.length; i++) {
                    int position = (int) positions[i];
                    if (position < 1 || position > limit) {
                        if (data != null) {
                            data.release(true);
                        }
                        return ErrorValues.VALUE;
                    }
                }
                if (strict) {
                    if (value.isArray()) {
                        if (((CellSourceView) value).getCellReference().isSingleColumn()) {
                            return value;
                        }
                    } else if (data.isSingleColumn()) {
                        return RegionValue.of(data);
                    }
                } else if (value.isArray()) {
                    if (((CellSourceView) value).getCellReference().isSingleRow()) {
                        return value;
                    }
                } else if (data.isSingleRow()) {
                    return RegionValue.of(data);
                }
                CellReference area;
                if (value.isArray()) {
                    area = ((CellSourceView) value).getCellReference();
                    areas = new CellReference[positions.length];
                } else {
                    area = null;
                    keys = new Region[positions.length];
                }
                int used = 0;
                for (int i = 0; i < positions.length; i++) {
                    int position = (int) positions[i];
                    boolean firstOccurrence = true;
                    for (int j = 0; j < i; j++) {
                        if ((int) positions[j] == position) {
                            firstOccurrence = false;
                            break;
                        }
                    }
                    if (firstOccurrence) {
                        if (value.isArray()) {
                            if (strict) {
                                int row = area.getFirstRow() + position - 1;
                                areas[used++] = area.subArea(row, area.getFirstColumn(), row, area.getLastColumn());
                            } else {
                                int column = area.getFirstColumn() + position - 1;
                                areas[used++] = area.subArea(area.getFirstRow(), column, area.getLastRow(), column);
                            }
                        } else {
                            keys[used++] = strict ? data.selectRow(position - 1) : data.selectColumn(position - 1);
                        }
                    }
                }
                if (used < positions.length) {
                    if (value.isArray()) {
                        CellReference[] trimmed = new CellReference[used];
                        System.arraycopy(areas, 0, trimmed, 0, used);
                        areas = trimmed;
                    } else {
                        Region[] trimmed = new Region[used];
                        System.arraycopy(keys, 0, trimmed, 0, used);
                        keys = trimmed;
                    }
                }
            }
        } else if (value.isArray()) {
            // Without positions, the first column is the key, and a single-row input is returned
            // unchanged.
            CellReference area = ((CellSourceView) value).getCellReference();
            if (area.isSingleRow()) {
                return value;
            }
            areas = new CellReference[]{area.subArea(area.getFirstRow(), area.getFirstColumn(), area.getLastRow(), area.getFirstColumn())};
        } else {
            if (data.isSingleRow()) {
                return RegionValue.of(data);
            }
            keys = new Region[]{data.selectColumn(0)};
        }
        int[] order = ArrayFactory.sortIndexMap(areas, keys, context, mask, true, false);
        if (order == null) {
            return value;
        }
        // An array-valued input is turned into a region only now that an order exists.
        if (value.isArray()) {
            data = value.evaluateRegion(context, ArrayFactory.evaluationFlags(64));
        }
        IndexedRegion sorted;
        if (strict) {
            sorted = new SelectedRows(64, 15, data, order, true);
        } else {
            sorted = new SelectedColumns(64, 15, data, order, true);
        }
        return RegionValue.of(sorted);
    }

    /**
     * Reorders the lines of arguments[0] by key ranges given in pairs after it: arguments[1] with
     * its order in arguments[2], then arguments[3] with arguments[4], and so on. A one-row key
     * sets verticalSearch and must match the column count of data; a one-column key must match its
     * row count. Orders are 1 or -1, with -1 setting that key's bit in mask. mergeIndexMap yields
     * the order, and a null order returns data unchanged.
     */
    public static Value selectLookup(Value[] arguments, CellCalcContext context) {
        Region data = arguments[0].evaluateRegion(context, ArrayFactory.evaluationFlags(64) | 1);
        if (data.kind() == 4) {
            data.release(true);
            return data.getCell(0, 0);
        }
        Region lookup = arguments[1].evaluateRegion(context, ArrayFactory.evaluationFlags(64));
        if (lookup.kind() == 4) {
            data.release(true);
            lookup.release(true);
            return lookup.getCell(0, 0);
        }
        // A single-cell key has nothing to order by: a vector data is returned as is, and anything
        // else is VALUE.
        if (lookup.isSingle()) {
            lookup.release(true);
            if (!data.isSingleRow() && !data.isSingleColumn()) {
                return ErrorValues.VALUE;
            }
            return RegionValue.of(data);
        }
        boolean verticalSearch;
        if (lookup.isSingleRow()) {
            if (lookup.columnCount() != data.columnCount()) {
                data.release(true);
                lookup.release(true);
                return ErrorValues.VALUE;
            }
            verticalSearch = true;
        } else {
            if (!lookup.isSingleColumn() || lookup.rowCount() != data.rowCount()) {
                data.release(true);
                lookup.release(true);
                return ErrorValues.VALUE;
            }
            verticalSearch = false;
        }
        BitArray mask = null;
        if (arguments.length > 2) {
            Value value = arguments[2].evaluate(context);
            if (value.isError()) {
                data.release(true);
                lookup.release(true);
                return value;
            }
            NumberValue number = value.asNumber(context, 3);
            if (number == null) {
                data.release(true);
                lookup.release(true);
                return ErrorValues.VALUE;
            }
            int strict = number.intValue();
            if (strict == -1) {
                // mask has one bit per key pair: with five arguments, (length - 1) >> 1 is 2.
                mask = BitArray.forLength(arguments.length - 1 >> 1);
                mask.setBit(0, true);
            } else if (strict != 1) {
                data.release(true);
                lookup.release(true);
                return ErrorValues.VALUE;
            }
        }
        Region[] ranges;
        if (arguments.length > 4) {
            ranges = new Region[arguments.length - 1 >> 1];
            ranges[0] = lookup;
            for (int index = 1; index < ranges.length; index++) {
                // Key range k sits at arguments[1 + 2k] and its order at arguments[2 + 2k]. On any
                // failure, data, the current key and all earlier keys are released.
                Region alternate = arguments[1 + (index << 1)].evaluateRegion(context, ArrayFactory.evaluationFlags(64));
                if (alternate.kind() == 4) {
                    data.release(true);
                    alternate.release(true);
                    for (int dx = index - 1; dx > -1; --dx) {
                        ranges[dx].release(true);
                    }
                    return alternate.getCell(0, 0);
                }
                if (verticalSearch) {
                    if (!alternate.isSingleRow() || alternate.columnCount() != data.columnCount()) {
                        data.release(true);
                        alternate.release(true);
                        for (int dx = index - 1; dx > -1; --dx) {
                            ranges[dx].release(true);
                        }
                        return ErrorValues.VALUE;
                    }
                } else if (!alternate.isSingleColumn() || alternate.rowCount() != data.rowCount()) {
                    data.release(true);
                    alternate.release(true);
                    for (int dx = index - 1; dx > -1; --dx) {
                        ranges[dx].release(true);
                    }
                    return ErrorValues.VALUE;
                }
                Value strict = arguments[2 + (index << 1)].evaluate(context);
                if (strict.isError()) {
                    data.release(true);
                    alternate.release(true);
                    for (int dx = index - 1; dx > -1; --dx) {
                        ranges[dx].release(true);
                    }
                    return strict;
                }
                NumberValue number = strict.asNumber(context, 3);
                if (number == null) {
                    data.release(true);
                    alternate.release(true);
                    for (int dx = index - 1; dx > -1; --dx) {
                        ranges[dx].release(true);
                    }
                    return ErrorValues.VALUE;
                }
                int value = number.intValue();
                if (value == -1) {
                    if (mask == null) {
                        mask = BitArray.forLength(ranges.length);
                    }
                    mask.setBit(index, true);
                } else if (value != 1) {
                    data.release(true);
                    alternate.release(true);
                    for (int dx = index - 1; dx > -1; --dx) {
                        ranges[dx].release(true);
                    }
                    return ErrorValues.VALUE;
                }
                ranges[index] = alternate;
            }
        } else {
            ranges = new Region[]{lookup};
        }
        // The key ranges are released once the index map exists. verticalSearch then chooses
        // SelectedRows, and SelectedColumns otherwise.
        int[] indexes = ArrayFactory.mergeIndexMap(ranges, context, mask, true, false, null);
        Region[] toRelease = ranges;
        for (Region alternate : toRelease) {
            alternate.release(true);
        }
        if (indexes != null) {
            if (verticalSearch) {
                data = new SelectedRows(64, 15, data, indexes, true);
            } else {
                data = new SelectedColumns(64, 15, data, indexes, true);
            }
        }
        return RegionValue.of(data);
    }

    /**
     * Picks lines of arguments[0] by 1-based positions from arguments[1..], each given as a single
     * cell or a vector. Positions count rows when lookup is true and columns otherwise. A single
     * position yields one selected line. Several positions go to a view that receives !ascending,
     * where ascending holds only while each position exceeds the one before.
     */
    static Value pickIndex(Value[] arguments, CellCalcContext context, boolean lookup) {
        Region data = arguments[0].evaluateRegion(context, ArrayFactory.evaluationFlags(64) | 1);
        if (data.kind() == 4) {
            data.release(true);
            return data.getCell(0, 0);
        }
        IndexList indexes = new IndexList(arguments.length - 1);
        int count = lookup ? data.rowCount() : data.columnCount();
        int max = -1;
        boolean ascending = true;
        for (int index = 1; index < arguments.length; index++) {
            Region range = arguments[index].evaluateRegion(context, ArrayFactory.evaluationFlags(64));
            if (range.kind() == 4) {
                data.release(true);
                range.release(true);
                return range.getCell(0, 0);
            }
            if (range.isSingle()) {
                NumberValue number = range.getCell(0, 0).evaluate(context).asNumber(context, 7);
                if (number == null) {
                    data.release(true);
                    range.release(true);
                    return ErrorValues.VALUE;
                }
                int value = number.intValue();
                // negative positions count from the end
                if (value < 0) {
                    // With five lines, -1 becomes 4 (the last) and 2 becomes 1. 0 becomes -1 and,
                    // like 6 or -6, fails the range check.
                    value += count;
                } else {
                    --value;
                }
                if (value < 0 || value >= count) {
                    data.release(true);
                    range.release(true);
                    return ErrorValues.VALUE;
                }
                // ascending stays true only while each position exceeds the largest seen so far. A
                // repeat or a step back clears it for the rest of the call.
                if (ascending) {
                    if (value > max) {
                        max = value;
                    } else {
                        ascending = false;
                    }
                }
                indexes.add(value);
            } else {
                if (!range.isSingleRow() && !range.isSingleColumn()) {
                    range.release(true);
                    data.release(true);
                    return ErrorValues.VALUE;
                }
                range.reset();
                while (range.moveNext()) {
                    NumberValue number = range.currentCell().evaluate(context).asNumber(context, 7);
                    if (number == null) {
                        data.release(true);
                        range.release(true);
                        return ErrorValues.VALUE;
                    }
                    int value = number.intValue();
                    if (value < 0) {
                        value += count;
                    } else {
                        --value;
                    }
                    if (value < 0 || value >= count) {
                        data.release(true);
                        range.release(true);
                        return ErrorValues.VALUE;
                    }
                    if (ascending) {
                        if (value > max) {
                            max = value;
                        } else {
                            ascending = false;
                        }
                    }
                    indexes.add(value);
                }
            }
            range.release(true);
        }
        if (indexes.size() < 1) {
            data.release(true);
            return ErrorValues.VALUE;
        }
        if (lookup) {
            if (indexes.size() == 1) {
                return RegionValue.of(data.selectRow(indexes.get(0)));
            }
            return RegionValue.of(new SelectedColumns(64, 15, data, indexes.toIntArray(false), !ascending));
        }
        if (indexes.size() == 1) {
            return RegionValue.of(data.selectColumn(indexes.get(0)));
        }
        return RegionValue.of(new SelectedRows(64, 15, data, indexes.toIntArray(false), !ascending));
    }

    /**
     * Flattens arguments[0] into one line of cells, optionally dropping blanks or errors according
     * to ignore, and optionally transposing first when arguments[2] is true. With ignore 0 the
     * region is flattened through flatten. Otherwise cells are copied into an array, positions the
     * iterator skips take firstCell()'s value, and only the first count cells are exposed.
     */
    static Value stackValues(Value[] arguments, CellCalcContext context, boolean byRow) {
        Region data = arguments[0].evaluateRegion(context, ArrayFactory.evaluationFlags(64) | 1);
        // A single cell of kind 4 is returned at once.
        if (data.isSingle()) {
            data.release(true);
            if (data.kind() == 4) {
                return data.getCell(0, 0);
            }
        }
        // 0 keeps all cells, 1 drops blanks, 2 drops errors, 3 drops both
        int ignore = 0;
        if (arguments.length > 1) {
            Value ignoreValue = arguments[1].evaluate(context);
            if (ignoreValue.isError()) {
                return ignoreValue;
            }
            NumberValue ignoreNumber = ignoreValue.asNumber(context, 7);
            // With a third argument, an error in that argument is returned before ignore is
            // validated.
            if (arguments.length > 2) {
                Value scanValue = arguments[2].evaluate(context);
                if (scanValue.isError()) {
                    return scanValue;
                }
                if (ignoreNumber == null) {
                    return ErrorValues.VALUE;
                }
                ignore = ignoreNumber.intValue();
                if (ignore < 0 || ignore > 3) {
                    return ErrorValues.VALUE;
                }
                BooleanValue scanByColumn = scanValue.asBoolean(context);
                if (scanByColumn == null) {
                    return ErrorValues.VALUE;
                }
                if (scanByColumn.booleanValue()) {
                    data = data.transpose();
                }
            } else {
                if (ignoreNumber == null) {
                    return ErrorValues.VALUE;
                }
                ignore = ignoreNumber.intValue();
                if (ignore < 0 || ignore > 3) {
                    return ErrorValues.VALUE;
                }
            }
        }
        if (data.isSingle()) {
            return data.getCell(0, 0);
        }
        // Guards the cell count against int overflow: rows above Integer.MAX_VALUE / columns would
        // overflow rows times columns.
        if (!data.isSingleRow() && !data.isSingleColumn() && data.rowCount() > Integer.MAX_VALUE / data.columnCount()) {
            return ErrorValues.NUM;
        }
        if (ignore == 0) {
            return new RegionValue(data.flatten(0, data.cellCount(), !byRow));
        }
        Value[] cells = new Value[data.cellCount()];
        data.reset();
        Value fill = null;
        boolean fillPending = true;
        int count = 0;
        int position = 0;
        while (data.moveNext()) {
            // Skipped positions take the fill value, which is evaluated on the first gap.
            // fillPending turns false for good when that fill would itself be dropped, meaning a
            // blank unless ignore is 2 or an error unless ignore is 1; after that, gaps add
            // nothing. With ignore 1 and a blank fill, for example, skipped positions vanish from
            // the output.
            if (fillPending) {
                int gap = data.currentIndex() - position;
                if (gap > 0) {
                    if (fill == null) {
                        fill = data.firstCell().evaluate(context);
                        if (fill.isBlank()) {
                            if (ignore != 2) {
                                fillPending = false;
                            }
                        } else if (fill.isError() && ignore != 1) {
                            fillPending = false;
                        }
                    }
                    if (fillPending) {
                        if (gap == 1) {
                            cells[count++] = fill;
                        } else {
                            ArrayFill.assign(cells, count, count + gap, fill);
                            count += gap;
                        }
                        position += gap;
                    }
                }
            }
            // The visited cell is kept by the same rules: a blank only under ignore 2, an error
            // only under ignore 1, and any other value in every case.
            Value cell = data.currentCell().evaluate(context);
            if (cell.isBlank()) {
                if (ignore == 2) {
                    cells[count++] = cell;
                }
            } else if (!cell.isError() || ignore == 1) {
                cells[count++] = cell;
            }
            position++;
        }
        // Positions after the last visited cell are filled the same way, up to cells.length.
        if (fillPending && position < cells.length) {
            if (fill == null) {
                fill = data.firstCell().evaluate(context);
                if (fill.isBlank()) {
                    if (ignore != 2) {
                        fillPending = false;
                    }
                } else if (fill.isError() && ignore != 1) {
                    fillPending = false;
                }
            }
            if (fillPending) {
                int gap = cells.length - position;
                if (gap == 1) {
                    cells[count++] = fill;
                } else {
                    ArrayFill.assign(cells, count, count + gap, fill);
                    count += gap;
                }
            }
        }
        return new BlockValue(new ElementArray(cells), !byRow, 0, count, 0, 1, Blank.BLANK);
    }

    /**
     * Aligns several ranges on their rows when byRow is true, and on their columns otherwise, in a
     * composite source. dim is the largest row or column count. When the ranges differ, the
     * shorter ones are padded to dim with NA through a SingleCellGrid or a chooseSparse view. The
     * composite's fill value is the one all ranges share, or NA if they differ.
     */
    static Value joinRanges(Value[] arguments, CellCalcContext context, boolean byRow) {
        // A single argument is returned without being evaluated.
        if (arguments.length == 1) {
            return arguments[0];
        }
        int options = ArrayFactory.evaluationFlags(64) | 2 | 1;
        Region master = arguments[0].evaluateRegion(context, options);
        if (master.kind() == 4) {
            master.release(true);
            return master.getCell(0, 0);
        }
        Region[] slave = new Region[arguments.length];
        slave[0] = master;
        Value area = master.fillValue();
        int dim = byRow ? master.rowCount() : master.columnCount();
        boolean inflated = false;
        Region replacement;
        for (int index = 1; index < slave.length; index++) {
            replacement = arguments[index].evaluateRegion(context, options);
            // On a kind 4 region, every region read so far, including the first, is released
            // before that region's first cell is returned.
            if (replacement.kind() == 4) {
                replacement.release(true);
                index--;
                while (index > -1) {
                    slave[index].release(true);
                    index--;
                }
                return replacement.getCell(0, 0);
            }
            int r = byRow ? replacement.rowCount() : replacement.columnCount();
            // inflated is set as soon as any range's size differs from the running maximum, in
            // either direction. For example, row counts 3, 5, 5 set it at the second range, and
            // the first range is padded later.
            if (r > dim) {
                dim = r;
                inflated = true;
            } else if (r < dim) {
                inflated = true;
            }
            slave[index] = replacement;
            // area keeps the shared fill value only while every range reports the same fillValue
            // object.
            if (area != null && area != replacement.fillValue()) {
                area = null;
            }
        }
        if (inflated) {
            for (int index = slave.length - 1; index > -1; --index) {
                replacement = slave[index];
                if (byRow) {
                    if (replacement.rowCount() < dim) {
                        if (replacement.isSingle()) {
                            slave[index] = new SingleCellGrid(64, 15, replacement.getCell(0, 0), ErrorValues.NA, dim, 1, 0, 0);
                        } else if (replacement.isSingleColumn()) {
                            slave[index] = ArrayFactory.chooseSparseByColumns(64, 15, replacement, dim);
                        } else {
                            slave[index] = ArrayFactory.chooseSparseByBlocks(64, 15, replacement, dim);
                        }
                    }
                } else if (replacement.columnCount() < dim) {
                    if (replacement.isSingle()) {
                        slave[index] = new SingleCellGrid(64, 15, replacement.getCell(0, 0), ErrorValues.NA, 1, dim, 0, 0);
                    } else if (replacement.isSingleRow()) {
                        slave[index] = ArrayFactory.chooseSparseByColumns(64, 15, replacement, dim);
                    } else {
                        slave[index] = ArrayFactory.chooseSparseByRows(64, 15, replacement, dim);
                    }
                }
            }
        }
        if (byRow) {
            return new RegionValue(new HorizontalCompositeSource(64, 15, slave, area == null ? ErrorValues.NA : area));
        }
        return new RegionValue(new VerticalCompositeSource(64, 15, slave, area == null ? ErrorValues.NA : area));
    }
}
