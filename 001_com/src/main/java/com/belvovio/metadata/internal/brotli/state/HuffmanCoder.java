/*
 * Static helpers that build depth-limited Huffman code lengths from symbol counts, turn code
 * lengths into run-length symbol and extra-value pairs, and assign canonical codes.
 * buildCodeLengths sorts leaves with compareNodes, merges them through two cursors and walks the
 * tree with assignDepths, retrying with a doubled minimum weight until the depth limit holds.
 * encodeRuns asks computeRunFlags whether runs may be grouped, then writeZeroCodes or
 * writeRepeatCodes append to two index-aligned sinks. chooseBlockMode smooths a count array in
 * place.
 */
package com.belvovio.metadata.internal.brotli.state;

class HuffmanCoder extends OptionBag {
    @SuppressWarnings("unused")
    public static void initialize(HuffmanCoder instance) {
    }

    public static int maxTreeDepth = 18;

    public static HuffmanTable createTable256() {
        return new HuffmanTable(256);
    }

    public static HuffmanTable createTable704() {
        return new HuffmanTable(704);
    }

    public static HuffmanTable createTable520() {
        return new HuffmanTable(520);
    }

    public static HuffmanTable createTable26() {
        return new HuffmanTable(26);
    }

    public static HuffmanTable createTable272() {
        return new HuffmanTable(272);
    }

    public static HuffmanTable createTable258() {
        return new HuffmanTable(258);
    }

    /**
     * Nodes sort by ascending weight; on equal weight, the node with the larger right field, which
     * is the symbol for a leaf, sorts first, so right 5 comes before right 2.
     */
    public static int compareNodes(HuffmanNode a, HuffmanNode b) {
        if (a.weight == b.weight) {
            return b.right - a.right;
        } else if (a.weight < b.weight) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * A leaf has left -1 and its symbol in right, which picks the depths slot, while internal
     * nodes index both children from treeOffset. Depth rises by one before each descent, so the
     * root's direct children get depth 1.
     */
    public static void assignDepths(HuffmanNode node, OptionSink<HuffmanNode> tree, int treeOffset, int[] depths, int depthsOffset, int depth) {
        if (node.left >= 0) {
            ++depth;
            assignDepths(tree.get(treeOffset + node.left), tree, treeOffset, depths, depthsOffset, depth);
            assignDepths(tree.get(treeOffset + node.right), tree, treeOffset, depths, depthsOffset, depth);
        } else {
            depths[depthsOffset + node.right] = depth;
        }

    }

    /**
     * Weights below weightIncrement are raised to it, and it doubles after each pass whose deepest
     * leaf exceeds maxDepthLimit, so rare symbols even out and the tree flattens. Example counts
     * [1,1,2]: sorted leaves are symbols 1, 0, 2, and the merges land at indices 4 and 5 (=2n-1),
     * giving depths 2, 2, 1.
     */
    public static void buildCodeLengths(int[] counts, int countsOffset, int alphabetSize, int maxDepthLimit, int[] depths, int depthsOffset) {
        int weightIncrement = 1;

        while (true) {
            OptionSink<HuffmanNode> tree = new OptionSink<>();
            int nodeCount = 0;

            int i;
            // Counts are read from index 0; countsOffset is not applied here.
            for (i = alphabetSize - 1; i >= 0; --i) {
                if (counts[i] > 0) {
                    int initialWeight = (int) Math.max(counts[i], weightIncrement);

                    HuffmanNode newNode = new HuffmanNode();
                    newNode.set(initialWeight, -1, i);
                    tree.set(nodeCount++, newNode);
                }
            }

            int numberOfUsedSymbols = tree.count;
            if (numberOfUsedSymbols == 1) {
                depths[depthsOffset + (tree.get(0).right)] = 1;
                return;
            }

            int rightStart;
            int startMiddleNodes;
            int nextLeft;
            int nextRight;
            int dest;
            tree.sort(new FunctionRef(HuffmanCoder.class, "compareNodes"));

            // Two Integer.MAX_VALUE sentinels follow the n sorted leaves. The one at n stays put
            // and stops the leaf cursor, and n+1 is where the first merged node is written.
            HuffmanNode newNode2 = new HuffmanNode();
            newNode2.set(Integer.MAX_VALUE, -1, -1);
            tree.set(nodeCount++, newNode2);

            newNode2 = new HuffmanNode();
            newNode2.set(Integer.MAX_VALUE, -1, -1);
            tree.set(nodeCount++, newNode2);
            startMiddleNodes = 0;
            rightStart = numberOfUsedSymbols + 1;

            for (i = numberOfUsedSymbols - 1; i > 0; --i) {
                nextLeft = 0;
                nextRight = 0;
                if (tree.get(startMiddleNodes).weight <= tree.get(rightStart).weight) {
                    nextLeft = startMiddleNodes++;
                } else {
                    nextLeft = rightStart++;
                }

                if (tree.get(startMiddleNodes).weight <= tree.get(rightStart).weight) {
                    nextRight = startMiddleNodes++;
                } else {
                    nextRight = rightStart++;
                }

                // The merged node overwrites the trailing sentinel and a new sentinel is appended,
                // so the merged-node cursor always finds a MAX_VALUE stop; after n-1 merges the
                // root sits at 2n-1.
                dest = tree.count - 1;
                tree.get(dest).weight = tree.get(nextLeft).weight + tree.get(nextRight).weight;
                tree.get(dest).left = nextLeft;
                tree.get(dest).right = nextRight;

                HuffmanNode newNodeN = new HuffmanNode();
                newNodeN.set(Integer.MAX_VALUE, -1, -1);
                tree.set(nodeCount++, newNodeN);
            }

            HuffmanCoder.assignDepths(tree.get(2 * numberOfUsedSymbols - 1), tree, 0, depths, depthsOffset, 0);
            int maxDepth = 0;

            for (int pos = depthsOffset, end = depthsOffset + alphabetSize; pos < end; ++pos) {
                // This is an unsigned-style maximum, where a negative entry counts as larger than
                // any non-negative one. Slots of zero-count symbols are read too, although this
                // method never writes them.
                if ((depths[pos] < 0 ? 1 : 0) != (maxDepth < 0 ? 1 : 0) ? (depths[pos] < 0 ? 1 : 0) != 0 : (depths[pos] > maxDepth)) {
                    maxDepth = depths[pos];
                }
            }

            if (maxDepth <= maxDepthLimit) {
                return;
            }

            weightIncrement *= 2;
        }
    }

    public static void reverseRange(OptionSink<Object> arr, int start, int end) {
        int middle = start;
        int mirror = end - 1;

        for (; middle < mirror; ++middle) {
            int tmp = TypeConverter.toInt(arr.get(middle));
            arr.set(middle, TypeConverter.toInt(arr.get(mirror)));
            arr.set(mirror, tmp);
            --mirror;
        }
    }

    /**
     * Emits a literal when the length differs from prevValue, then covers the rest either with
     * plain literals (fewer than 3) or with code-16 entries whose 2-bit digits in extraSink encode
     * repetitions minus 3. The digits come out low first and are then reversed. Example: 10 left
     * gives rest 7, extras 3 then 0, stored as [0, 3] with values [16, 16].
     */
    public static void writeRepeatCodes(int prevValue, int codeLength, int repetitions, OptionSink<Object> valueSink, OptionSink<Object> extraSink) {
        if (prevValue != codeLength) {
            valueSink.add(codeLength);
            extraSink.add(0);
            --repetitions;
        }

        // Seven would take two code-16 entries (rest 4 gives digits 0, 0), while a literal plus
        // six takes one entry (extra 3).
        if (repetitions == 7) {
            valueSink.add(codeLength);
            extraSink.add(0);
            --repetitions;
        }

        if (repetitions < 3) {
            for (int i = 0; i < repetitions; ++i) {
                valueSink.add(codeLength);
                extraSink.add(0);
            }

        } else {
            repetitions -= 3;
            int start = valueSink.count;

            for (int rest = repetitions; rest >= 0; --rest) {
                valueSink.add(16);
                extraSink.add(rest & 3);
                rest >>= 2;
            }

            HuffmanCoder.reverseRange(valueSink, start, valueSink.count);
            HuffmanCoder.reverseRange(extraSink, start, valueSink.count);
        }
    }

    /**
     * Same scheme with code 17 and 3-bit digits, and no leading literal. Eleven is split into a
     * literal plus ten, since rest 8 would need two entries while rest 7 fits in one (extra 7).
     */
    public static void writeZeroCodes(int repetitions, OptionSink<Object> valueSink, OptionSink<Object> extraSink) {
        if (repetitions == 11) {
            valueSink.add(0);
            extraSink.add(0);
            --repetitions;
        }

        if (repetitions < 3) {
            for (int i = 0; i < repetitions; ++i) {
                valueSink.add(0);
                extraSink.add(0);
            }

        } else {
            repetitions -= 3;
            int start = valueSink.count;

            for (int rest = repetitions; rest >= 0; --rest) {
                valueSink.add(17);
                extraSink.add(rest & 7);
                rest >>= 3;
            }

            HuffmanCoder.reverseRange(valueSink, start, valueSink.count);
            HuffmanCoder.reverseRange(extraSink, start, valueSink.count);
        }
    }

    /**
     * Smooths counts in place so that stretches of similar values become equal. Returns 0 only
     * when the scratch array cannot be made and 1 otherwise; the exits for fewer than 16 positive,
     * all zero, or fewer than 5 non-zero counts leave input untouched.
     */
    public static int chooseBlockMode(int length, int[] input) {
        int totalCount = 0;
        for (int i = 0; i < length; ++i) {
            if (input[i] > 0) {
                ++totalCount;
            }
        }

        if (totalCount < 16) {
            return 1;
        }

        // Drop trailing zero counts.
        for (; length >= 0; --length) {
            if (length == 0) {
                return 1;
            }
            if (input[length - 1] != 0) {
                break;
            }
        }

        int nonZeros = 0;
        int smallestNonZero = 1073741824;
        for (int i = 0; i < length; ++i) {
            if (input[i] != 0) {
                ++nonZeros;
                if (smallestNonZero > input[i]) {
                    smallestNonZero = input[i];
                }
            }
        }

        if (nonZeros < 5) {
            return 1;
        }

        // A lone zero between two non-zero neighbours becomes 1, so 3,0,2 turns into 3,1,2.
        if (smallestNonZero < 4 && length - nonZeros < 6) {
            int limit = length - 1;
            for (int idx = 1; idx < limit; ++idx) {
                if (input[idx - 1] != 0 && input[idx] == 0 && input[idx + 1] != 0) {
                    input[idx] = 1;
                }
            }
        }

        if (nonZeros < 28) {
            return 1;
        }

        // There are at least 28 non-zeros here, so length is at least 28 and the reads of
        // input[0..2] below stay in range.
        int[] decisionScalar = ArrayFactory.create(length);
        if (decisionScalar == null) {
            return 0;
        }

        // Mark long runs of equal values that are already suitable for run-length coding.
        int symbol = input[0];
        int runLength = 0;

        // The pass at pos == length flushes the last run; marked runs are never overwritten by the
        // loop below.
        for (int pos = 0; pos < length + 1; ++pos) {
            if (pos != length && input[pos] == symbol) {
                ++runLength;
                continue;
            }

            if (symbol == 0 && runLength >= 5 || symbol != 0 && runLength >= 7) {
                for (int k = 0; k < runLength; ++k) {
                    decisionScalar[pos - k - 1] = 1;
                }
            }

            runLength = 1;
            if (pos != length) {
                symbol = input[pos];
            }
        }

        int count = 0;
        // The threshold is in 1/256 units: 256 times the mean of the next three values, plus 420.
        // An element ends the stride when 256 times its value differs from the threshold by 1240
        // or more.
        int threshold = 256 * (input[0] + input[1] + input[2]) / 3 + 420;
        int sum = 0;

        for (int i = 0; i < length + 1; ++i) {
            boolean stopDecision = i == length || decisionScalar[i] != 0;
            if (!stopDecision) {
                stopDecision = i != 0 && decisionScalar[i - 1] != 0;
            }
            if (!stopDecision) {
                stopDecision = Math.abs((double) (256 * input[i] - threshold)) >= 1240.0;
            }

            if (stopDecision) {
                // A stride of 4 or more, or of 3 all-zero values, is overwritten with its rounded
                // mean, at least 1 unless the sum is 0; for example 3,4,4,5 gives (16+2)/4 = 4.
                if (count >= 4 || count >= 3 && sum == 0) {
                    int fillValue = (sum + count / 2) / count;
                    if (fillValue < 1) {
                        fillValue = 1;
                    }

                    if (sum == 0) {
                        fillValue = 0;
                    }

                    for (int k = 0; k < count; ++k) {
                        input[i - k - 1] = fillValue;
                    }
                }

                count = 0;
                sum = 0;
                if (i < length - 2) {
                    threshold = 256 * (input[i] + input[i + 1] + input[i + 2]) / 3 + 420;
                } else if (i < length) {
                    threshold = 256 * input[i];
                } else {
                    threshold = 0;
                }
            }

            ++count;
            if (i != length) {
                sum += input[i];
                if (count >= 4) {
                    threshold = (256 * sum + count / 2) / count;
                }

                if (count == 4) {
                    threshold += 120;
                }
            }
        }

        return 1;
    }

    /**
     * Sets index 0 of each sink to a Boolean: record0 from zero runs of 3 or more, record1 from
     * non-zero runs of 4 or more. Each is true when its summed run lengths, minus 2 per run,
     * exceed 2. Example: one zero run of 6 gives 4, so true; two zero runs of 3 give 2, so false.
     */
    public static void computeRunFlags(int[] values, int valuesOffset, int bitCount, OptionSink<Object> record1, OptionSink<Object> record0) {
        int record0Total = 0;
        int record1Total = 0;
        int record0Runs = 0;
        int record1Runs = 0;

        int totalBits;
        for (int pos = 0; pos < bitCount; pos += totalBits) {
            int runLength = values[valuesOffset + pos];
            totalBits = 1;

            int next;
            for (next = pos + 1; next < bitCount && values[valuesOffset + next] == runLength; ++next) {
                ++totalBits;
            }

            if (totalBits >= 3 && runLength == 0) {
                record0Total += totalBits;
                ++record0Runs;
            }

            if (totalBits >= 4 && runLength != 0) {
                record1Total += totalBits;
                ++record1Runs;
            }
        }

        record1Total -= record1Runs * 2;
        record0Total -= record0Runs * 2;
        record1.set(0, record1Total > 2);
        record0.set(0, record0Total > 2);
    }

    /**
     * Drops trailing zero lengths, then appends code pairs group by group. Equal lengths are
     * grouped only when the matching flag is set; otherwise each length forms its own group and
     * comes out as a literal.
     */
    public static void encodeRuns(int[] codeLengths, int codeLengthsOffset, int numSymbols, OptionSink<Object> symbols, OptionSink<Object> repetitions) {
        // Because this starts at 8, a leading run of length 8 gets no separate literal before its
        // repeat codes; zero groups never update this value.
        int prevLengthValue = 8;

        // Length without trailing zero code lengths.
        int newLength = numSymbols;
        for (int i = 0; i < numSymbols; ++i) {
            if (codeLengths[codeLengthsOffset + numSymbols - i - 1] != 0) {
                break;
            }
            --newLength;
        }

        OptionSink<Object> record1 = new OptionSink<>(new Object[]{false});
        OptionSink<Object> record0 = new OptionSink<>(new Object[]{false});
        // Flags are computed only above 50 symbols, and a negative count also passes, as in an
        // unsigned compare.
        if ((numSymbols < 0 ? 1 : 0) != 0 ? (numSymbols < 0 ? 1 : 0) != 0 : numSymbols > 50) {
            HuffmanCoder.computeRunFlags(codeLengths, codeLengthsOffset, newLength, record1, record0);
        }

        int limit;
        for (int i = 0; i < newLength; i += limit) {
            int codeLength = codeLengths[codeLengthsOffset + i];
            limit = 1;
            if (codeLength != 0 && TypeConverter.toBoolean(record1.get(0)) || codeLength == 0 && TypeConverter.toBoolean(record0.get(0))) {
                int j;
                for (j = i + 1; j < newLength && codeLengths[codeLengthsOffset + j] == codeLength; ++j) {
                    ++limit;
                }
            }

            if (codeLength == 0) {
                HuffmanCoder.writeZeroCodes(limit, symbols, repetitions);
            } else {
                HuffmanCoder.writeRepeatCodes(prevLengthValue, codeLength, limit, symbols, repetitions);
                prevLengthValue = codeLength;
            }
        }

    }

    /**
     * Takes value four bits at a time, low bits first, maps each group through kLut and shifts
     * earlier results left by 4, so the result spans numBits rounded up to a multiple of 4. The
     * last shift by (-numBits & 3) drops the excess; for example, numBits 6 does two lookups and
     * shifts right by 2.
     */
    public static int reverseBits(int numBits, int value) {
        OptionSink<Object> kLut = new OptionSink<>(new Object[]{0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7, 15});
        int step1 = 4;
        int reversed = TypeConverter.toInt(kLut.get(value & 15));

        while (step1 < numBits) {
            reversed <<= 4;
            value >>>= 4;
            reversed |= TypeConverter.toInt(kLut.get(value & 15));
            step1 += 4;
        }

        reversed >>= -numBits & 3;
        return reversed;
    }

    /**
     * Lengths must be 0 to 15 to index blCount. Since + binds tighter than <<, nextCode[b] =
     * (nextCode[b-1] + blCount[b-1]) << 1. Example lengths [2,1,3,3]: the first codes for lengths
     * 1, 2, 3 are 0, 2, 6, so the symbols get 2, 0, 6, 7, each stored after reverseBits at its
     * length.
     */
    public static void assignCanonicalCodes(int[] bitLengths, int bitLengthsOffset, int numBitLengths, int[] allowedSymbols, int allowedSymbolsOffset) {
        int[] blCount = ArrayFactory.create(16);
        int maxBitLengths = 0;

        int code16s;
        while (maxBitLengths < numBitLengths) {
            code16s = bitLengths[bitLengthsOffset + maxBitLengths++];
            ++blCount[code16s];
        }

        blCount[0] = 0;
        int[] nextCode = new int[16];
        nextCode[0] = 0;
        int code = 0;
        maxBitLengths = 1;

        for (code16s = maxBitLengths++; code16s < 16; code16s = maxBitLengths++) {
            code = code + blCount[code16s - 1] << 1;
            nextCode[code16s] = code;
        }

        for (maxBitLengths = 0; maxBitLengths < numBitLengths; ++maxBitLengths) {
            code16s = bitLengths[bitLengthsOffset + maxBitLengths];
            if (code16s < 0 ? true : code16s > 0) {
                allowedSymbols[allowedSymbolsOffset + maxBitLengths] = HuffmanCoder.reverseBits(code16s, nextCode[code16s]);
                ++nextCode[bitLengths[bitLengthsOffset + maxBitLengths]];
            }
        }

    }

    public HuffmanCoder(DecoderParams options) {
    }

    public HuffmanCoder() {
        initialize(this);
    }
}
