/*
 * Compresses a byte array into an encoder stream of literal, repeat and match symbols, and
 * separately holds three coordinates whose bounding box and affine transform it can produce.
 * compress() may first shrink the input with ByteCompressor; encodeStream then walks the positions
 * and asks optimizeMatch for the best match. It emits either a match (a main symbol for length and
 * position slot, align symbols for the remaining length bits, 3-bit groups for the distance) or a
 * literal or repeat symbol. findMatches searches the hash chain and prices each candidate against
 * coding the same bytes as literals, and Optimum carries the winning length, distance, gain and
 * cost between these steps. The match finder and its encoders are the shared state, and every
 * position is passed to skip once.
 */
package com.belvovio.metadata.internal.arabic.internal;

public class LzmaCompressor {
    private Coordinate first;
    private Coordinate second;
    private Coordinate third;

    static byte[] compress(byte[] data) throws Exception {
        // Null or empty input yields a fresh four-byte array without running the encoder.
        if (data == null || data.length == 0) {
            return new byte[4];
        }
        // Lengths of 2^24 (16,777,216) bytes or more are rejected because encodeStream stores the
        // length in 24 bits; this also keeps data.length * 3 below overflow.
        if ((data.length & 0xff000000L) != 0) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: data");
        }
        byte[] compressed = ByteCompressor.compress(data);
        // The pre-compressed data is used only when it is smaller than three quarters of the input
        boolean useCompressed = compressed.length < data.length * 3 / 4;
        // For a 1000-byte input the threshold is 750, so a 749-byte pre-compressed result is used;
        // the same flag goes to encodeStream and from there to setEndMarker.
        byte[] input = useCompressed ? compressed : data;
        return encodeStream(input, useCompressed);
    }

    private static byte[] encodeStream(byte[] data, boolean shouldAlignToPosBits) throws Exception {
        byte[] resultBuffer = null;

        ByteStream byteStreamHelper = new ByteStream();

        StyleState encoder = new StyleState(byteStreamHelper, true);
        try {
            // The flag and then the input length in 24 bits are written before any symbol.
            encoder.setEndMarker(shouldAlignToPosBits);
            encoder.writeLength(data.length, 24);

            MatchFinder matchFinder = new MatchFinder(data, encoder);
            int numberOfVaildElements = matchFinder.getBuffer().length;

            // Encoding starts at the index equal to the match finder's buffer length and runs up
            // to getAvailable().
            int currentByteIndex = numberOfVaildElements;
            while (currentByteIndex < matchFinder.getAvailable()) {
                int savedCurrentByteIndex = currentByteIndex;

                // optimizeMatch has already passed this position to skip, so a match skips only
                // its remaining bestLen - 1 positions below, and each position reaches the match
                // finder once.
                Optimum bestMatchPath = optimizeMatch(matchFinder, currentByteIndex++);
                int bestLen = bestMatchPath.getLength();
                if (bestLen > 0) {
                    int posSlot = getPosSlot(bestMatchPath.getDistance());

                    // A match is sent as the main symbol built from its length and position slot,
                    // then the align symbols for the rest of the length, then the 3-bit groups of
                    // the distance.
                    encodeDistance(matchFinder, bestMatchPath.getLength(), bestMatchPath.getDistance(), posSlot);

                    encodeReverseBits(matchFinder, bestMatchPath.getDistance(), posSlot);

                    for (int i = 1; i < bestLen; i++) {
                        matchFinder.skip(currentByteIndex++);
                    }
                    continue;
                }

                // With no match, the byte is compared with the bytes 2, 4 and 6 positions back, in
                // that order, and the first equal one selects the short repeat, repeat 1 or repeat
                // 2 symbol instead of a literal; the index checks keep the look-back inside the
                // data.
                byte currentByte = matchFinder.getByte(savedCurrentByteIndex);
                if (savedCurrentByteIndex >= 2 && currentByte == matchFinder.getByte(savedCurrentByteIndex - 2)) {
                    matchFinder.getMainEncoder().encode(matchFinder.getShortRep());
                } else if (savedCurrentByteIndex >= 4 && currentByte == matchFinder.getByte(savedCurrentByteIndex - 4)) {
                    matchFinder.getMainEncoder().encode(matchFinder.getRep1());
                } else if (savedCurrentByteIndex >= 6 && currentByte == matchFinder.getByte(savedCurrentByteIndex - 6)) {
                    matchFinder.getMainEncoder().encode(matchFinder.getRep2());
                } else {
                    // Literals use main symbols 0 to 255, below the match symbols, which start at
                    // 256.
                    matchFinder.getMainEncoder().encode(currentByte & 0xFF);
                }
            }

            encoder.finish();
            resultBuffer = byteStreamHelper.toByteArray();
        } finally {
            // dispose runs even when encoding throws, after finish has flushed the stream on the
            // normal path.
            encoder.dispose();
        }
        return resultBuffer;
    }

    private static void encodeReverseBits(MatchFinder matchFinder, int distance, int posSlot) throws Exception {
        // Sends distance - 1 as posSlot groups of three bits, most significant group first; e.g.
        // distance 100 with posSlot 3 gives index 99 and the symbols 1, 4 and 3 (shifts 6, 3 and
        // 0).
        int index = distance - 1;
        int maxBits = (posSlot - 1) * 3;
        for (int i = maxBits; i >= 0; i -= 3) {
            matchFinder.getPosSlotEncoder().encode(index >> i & 0x07);
        }
    }

    private static void encodeDistance(MatchFinder matchFinder, int len, int distance, int posSlot) throws Exception {
        // The length is stored minus its minimum, which is 3 for distances of 0x200 or more and 2
        // otherwise.
        len -= distance >= 0x200 ? 3 : 2;

        int distReg = len;

        int valueLen = TypeCaster.bitLength(len);
        int mainSymbol = 2;
        // The bit count is rounded up to an even width of at least two, because the value is sent
        // two bits at a time.
        while (mainSymbol < valueLen) {
            mainSymbol += 2;
        }

        int currentShift = 1 << mainSymbol - 1;
        int valueMask = currentShift >> 1;

        // The main value packs a continuation flag (4 when more than two bits remain) with the top
        // two bits of the even-width field; e.g. length 7 at distance 100 becomes 5, with a bit
        // length of 3 the width is 4, giving 4 + 0 + 1 = 5, and with posSlot 3 the main symbol is
        // 256 + 16 + 5 = 277.
        int mainValue = valueLen > 2 ? 2 : 0;
        if ((distReg & currentShift) != 0) mainValue |= 1;

        mainValue <<= 1;
        if ((distReg & valueMask) != 0) mainValue |= 1;

        valueMask >>= 1;
        mainSymbol = 256 + (posSlot - 1 << 3);
        matchFinder.getMainEncoder().encode(mainSymbol + mainValue);

        int valueSize = 2;
        // Each further pair of bits goes to the align encoder with the same flag while more than
        // two bits remain; in the example above the last pair 01 is sent as align symbol 1.
        for (int i = valueLen - valueSize; i > 0; i -= valueSize) {
            mainSymbol = i > 2 ? 2 : 0;
            if ((distReg & valueMask) != 0) mainSymbol |= 1;

            mainSymbol <<= 1;
            if ((distReg & valueMask >> 1) != 0) mainSymbol |= 1;

            valueMask = valueMask >> 1 >> 1;
            matchFinder.getAlignEncoder().encode(mainSymbol);
        }
    }

    private static Optimum findMatches(MatchFinder matchFinder, int ind) {
        // state[k] is the summed literal price of the k bytes from ind, filled lazily up to 32
        // bytes as longer candidates appear.
        int[] state = new int[33];
        Optimum optimum = new Optimum();

        int savedCurrentValue = 0;
        int tempLength = 0;
        int hash = 0;

        int availableBytes = matchFinder.getAvailable() - ind;

        if (availableBytes > 1) {
            hash = matchFinder.getHash(ind);
            HashNode lastNode = null;
            HashNode matchNode = (HashNode) matchFinder.getHashTable().get(hash);

            // At most 16 chain nodes are examined; on the 17th, updateChain gets the last visited
            // node and the current one, and the best match so far is returned.
            int tCount = 0;
            while (matchNode != null) {
                int pair = matchNode.getPosition();

                int delta = ind - pair;
                if (++tCount > 16 || delta > Integer.MAX_VALUE) {
                    matchFinder.updateChain(hash, lastNode, matchNode);
                    return optimum;
                }

                lastNode = matchNode;
                matchNode = matchNode.getNext();

                // A candidate can match no more bytes than remain or than its distance back; the
                // first two bytes are counted as matching, and getMatchLength extends from the
                // third byte.
                int delta2 = Math.min(availableBytes, ind - pair);
                if (delta2 >= 2) {
                    int matchLen = matchFinder.getMatchLength(pair + 2, ind + 2, delta2 - 2) + 2;
                    // The stored distance is the gap back minus the match length plus one: a
                    // candidate 50 bytes back matching 4 bytes is stored as 47, so shortening a
                    // match by one at the same start adds one to its distance.
                    int len = delta - matchLen + 1;
                    if (len <= matchFinder.getMaxDistance()) {
                        // Length-2 matches are taken only for distances below 0x200, the range
                        // that also uses the smaller length bias in getDistancePrice.
                        if (matchLen != 2 || len < 0x200) {
                            // A candidate is priced only if it is longer or nearer, or if it is at
                            // most one byte shorter and within 8 times the best distance so far
                            // (16 times when not shorter).
                            if (matchLen > optimum.getLength() || len <= optimum.getDistance() || matchLen > optimum.getLength() - 2 && (len <= optimum.getDistance() << 3 || matchLen >= optimum.getLength() && len <= optimum.getDistance() << 4)) {
                                int val = 0;

                                if (matchLen > tempLength) {
                                    savedCurrentValue = matchLen > state.length - 1 ? state.length - 1 : matchLen;

                                    // Cumulative literal prices of the bytes ahead of the current position
                                    int itCount = tempLength;
                                    while (itCount < savedCurrentValue) {
                                        byte coder = matchFinder.getByte(ind + itCount);
                                        val = matchFinder.getMainEncoder().getPrice(coder & 0xFF);
                                        state[itCount + 1] = state[itCount] + val;
                                        itCount++;
                                    }

                                    tempLength = savedCurrentValue;

                                    // Beyond 32 bytes the price is extrapolated from the per-byte
                                    // average of the first 32: a 40-byte match counts state[32] +
                                    // state[32] / 32 * 8.
                                    if (matchLen > state.length - 1)
                                        val = state[state.length - 1] + state[state.length - 1] / (state.length - 1) * (matchLen - (state.length - 1));
                                    else
                                        val = state[matchLen];
                                } else {
                                    val = state[matchLen];
                                }
                                if (val > optimum.getPrice()) {
                                    int posSlot = getPosSlot(len);
                                    int distancePrice = getDistancePrice(matchFinder, matchLen, len, posSlot);

                                    if (val - distancePrice - (posSlot << 16) > optimum.getPrice()) {
                                        int totalPrice = distancePrice + getReverseBitsPrice(matchFinder, len, posSlot);
                                        // gain is what the match saves over literals; it is stored
                                        // as price and the match's own cost as totalPrice, so
                                        // getAveragePrice is cost per byte.
                                        int gain = val - totalPrice;

                                        if (gain > optimum.getPrice()) {
                                            optimum.setPrice(gain);
                                            optimum.setLength(matchLen);
                                            optimum.setDistance(len);
                                            optimum.setTotalPrice(totalPrice);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return optimum;
    }

    private static int getReverseBitsPrice(MatchFinder matchFinder, int distance, int posSlot) {
        // Prices the same symbols encodeReverseBits sends, so the two loops must stay identical.
        int index = distance - 1;
        int maxBits = (posSlot - 1) * 3;
        int value = 0;
        for (int i = maxBits; i >= 0; i -= 3) {
            value += matchFinder.getPosSlotEncoder().getPrice(index >> i & 0x07);
        }
        return value;
    }

    private static int getPosSlot(int distance) {
        // Gives the number of 3-bit groups for distance - 1: its bit length plus two, divided by
        // three, so a bit length of 7 gives slot 3 and 0 gives slot 0.
        int index = distance - 1;
        return (TypeCaster.bitLength(index) + 3 - 1) / 3;
    }

    private static int getDistancePrice(MatchFinder matchFinder, int len, int distance, int posSlot) {
        // Builds the symbols exactly as encodeDistance does and sums their main and align prices
        // instead of sending them.
        len = len - (distance >= 0x200 ? 3 : 2);

        int distReg = len;
        int valueLen = TypeCaster.bitLength(len);
        int mainLen = 2;
        while (mainLen < valueLen) {
            mainLen += 2;
        }

        int currentShift = 1 << mainLen - 1;
        int valueMask = currentShift >> 1;

        int mainSymbol = valueLen > 2 ? 2 : 0;
        if ((distReg & currentShift) != 0) mainSymbol |= 1;

        mainSymbol <<= 1;
        if ((distReg & valueMask) != 0) mainSymbol |= 1;

        valueMask >>= 1;

        int result = matchFinder.getMainEncoder().getPrice(mainSymbol + 256 + (posSlot - 1 << 3));
        // valueSize counts the bits still to price after the first two, matching the loop bounds
        // of encodeDistance.
        int valueSize = valueLen - 2;
        while (valueSize > 0) {
            mainSymbol = valueSize > 2 ? 2 : 0;
            if ((distReg & valueMask) != 0) mainSymbol |= 1;

            mainSymbol <<= 1;
            if ((distReg & valueMask >> 1) != 0) mainSymbol |= 1;

            valueMask = valueMask >> 1 >> 1;

            valueSize -= 2;
            int encPrice = matchFinder.getAlignEncoder().getPrice(mainSymbol);
            result += encPrice;
        }
        return result;
    }

    private static Optimum optimizeMatch(MatchFinder matchFinder, int position) {
        // The search at this position runs before skip(position), and the look-ahead search at
        // position + 1 runs after it.
        Optimum match = findMatches(matchFinder, position);
        int savedPosition = position;

        matchFinder.skip(position++);
        // A positive price means findMatches stored a match with a gain over literals; otherwise
        // length stays 0 and the caller codes a literal or repeat.
        if (match.getPrice() > 0) {
            Optimum matchNext = findMatches(matchFinder, position);

            byte coder = matchFinder.getByte(savedPosition);
            int curByte = coder & 0xFF;
            int price = matchFinder.getMainEncoder().getPrice(curByte);

            // The match is kept if the next position's gain is smaller or the match's cost per
            // byte is no higher than one literal followed by the next match; otherwise length 0
            // defers to the next position. E.g. average 20 against a 5-byte next match at 18 plus
            // a 30 literal: (90 + 30) / 6 = 20, so it is kept.
            if (matchNext.getPrice() < match.getPrice() || match.getAveragePrice() <= (matchNext.getAveragePrice() * matchNext.getLength() + price) / (matchNext.getLength() + 1)) {
                // For matches longer than 3, checks whether ending one byte earlier lets a longer,
                // cheaper match start there; if so the match is cut by one byte and its distance
                // raised by one to keep the same source.
                if (match.getLength() > 3) {
                    Optimum nextNext = findMatches(matchFinder, savedPosition + match.getLength());
                    if (nextNext.getLength() >= 2) {
                        Optimum nextNext2 = findMatches(matchFinder, savedPosition + match.getLength() - 1);
                        if (nextNext2.getLength() > nextNext.getLength() && nextNext2.getAveragePrice() < nextNext.getAveragePrice()) {
                            int nextNext2SlotPosition = getPosSlot(match.getDistance() + 1);
                            int nextNext2DistancePrice = getDistancePrice(matchFinder, match.getLength() - 1, match.getDistance() + 1, nextNext2SlotPosition);
                            int nextNext2TotalPriceBits = getReverseBitsPrice(matchFinder, match.getDistance() + 1, nextNext2SlotPosition);
                            int totalPrice = (nextNext2DistancePrice + nextNext2TotalPriceBits) + nextNext2.getAveragePrice() * nextNext2.getLength();

                            int len3TotalPrice = match.getAveragePrice() * match.getLength() + nextNext.getAveragePrice() * nextNext.getLength();
                            int len3AveragePrice = len3TotalPrice / (match.getLength() + nextNext.getLength());

                            int len2AveragePrice = totalPrice / (match.getLength() - 1 + nextNext2.getLength());
                            if (len3AveragePrice > len2AveragePrice) {
                                match.setLength(match.getLength() - 1);
                                match.setDistance(match.getDistance() + 1);
                            }
                        }
                    }
                }
            } else {
                match.setLength(0);
            }

            // A 2-byte match must also beat the short repeat: if the byte two back equals the
            // current one, or the next byte equals the previous one, the match is dropped unless
            // twice its average cost is at most a short repeat plus one literal.
            if (match.getLength() == 2) {
                if (savedPosition >= 2 && matchFinder.getByte(savedPosition) == matchFinder.getByte(savedPosition - 2)) {
                    int rep0PriceLen2 = matchFinder.getMainEncoder().getPrice(matchFinder.getShortRep());
                    if (match.getAveragePrice() << 1 <= rep0PriceLen2 + matchFinder.getMainEncoder().getPrice(matchFinder.getByte(savedPosition + 1) & 0xFF)) {
                    } else {
                        match.setLength(0);
                    }
                } else if (savedPosition > 0 && savedPosition + 1 < matchFinder.getAvailable() && matchFinder.getByte(savedPosition + 1) == matchFinder.getByte(savedPosition - 1)) {
                    int rep0PriceLen2 = matchFinder.getMainEncoder().getPrice(matchFinder.getShortRep());
                    if (match.getAveragePrice() << 1 <= price + rep0PriceLen2) {
                    } else {
                        match.setLength(0);
                    }
                }
            }
        }
        return match;
    }

    public LzmaCompressor(Coordinate first, Coordinate second, Coordinate third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Returns the axis-aligned bounds of the three coordinates, with x read as the float whose
     * bits are the low 32 bits of nextValue() and y through PointPacker.unpackY; nextValue() is
     * called afresh for each of the twelve reads.
     */
    public RectF toCurvePatch() {
        return RectF.fromBounds(
                MathUtil.min(
                        Float.intBitsToFloat((int) this.getFirst().nextValue()),
                        Float.intBitsToFloat((int) this.getSecond().nextValue()),
                        Float.intBitsToFloat((int) this.getThird().nextValue())),
                MathUtil.min(
                        PointPacker.unpackY(this.getFirst().nextValue()),
                        PointPacker.unpackY(this.getSecond().nextValue()),
                        PointPacker.unpackY(this.getThird().nextValue())),
                MathUtil.max(
                        Float.intBitsToFloat((int) this.getFirst().nextValue()),
                        Float.intBitsToFloat((int) this.getSecond().nextValue()),
                        Float.intBitsToFloat((int) this.getThird().nextValue())),
                MathUtil.max(
                        PointPacker.unpackY(this.getFirst().nextValue()),
                        PointPacker.unpackY(this.getSecond().nextValue()),
                        PointPacker.unpackY(this.getThird().nextValue())));
    }

    /**
     * Each coordinate is transformed by the same matrix, and the results form a new instance.
     */
    public LzmaCompressor transform(AffineMatrix matrix) {
        return new LzmaCompressor(
                this.getFirst().transform(matrix),
                this.getSecond().transform(matrix),
                this.getThird().transform(matrix));
    }

    public Coordinate getFirst() {
        return first;
    }

    public Coordinate getSecond() {
        return second;
    }

    public Coordinate getThird() {
        return third;
    }

    /**
     * length and distance describe the chosen match, price holds its gain over literals and
     * totalPrice its own encoding cost; an all-zero instance means no match was found.
     */
    static final class Optimum {
        private int length;
        private int distance;
        private int price;
        private int totalPrice;

        final int getLength() {
            return length;
        }

        final void setLength(int value) {
            length = value;
        }

        final int getDistance() {
            return distance;
        }

        final void setDistance(int value) {
            distance = value;
        }

        final int getPrice() {
            return price;
        }

        final void setPrice(int value) {
            price = value;
        }

        final void setTotalPrice(int value) {
            totalPrice = value;
        }

        /**
         * Integer cost per byte, 0 for an empty match so callers never divide by zero; e.g. cost
         * 90 over 4 bytes gives 22.
         */
        final int getAveragePrice() {
            return this.length != 0 ? totalPrice / length : 0;
        }
    }
}
