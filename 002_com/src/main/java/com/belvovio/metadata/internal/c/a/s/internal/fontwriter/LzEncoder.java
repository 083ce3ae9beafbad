/*
 * Compresses a byte array into a bit stream of one flag bit, the length in 24 bits, and then
 * literal and match tokens coded with three adaptive HuffmanTree instances sharing one BitWriter.
 * The input sits behind a 7168-byte prefix of fixed patterns, so even the first bytes can copy
 * earlier text. Matches come from chains of earlier positions keyed by two bytes, and bestMatch
 * weighs each candidate against literals and neighbouring matches using the trees' current code
 * lengths. compress builds a fresh encoder per call, as trees, chains and buffer belong to one
 * block.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fontwriter;

import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public class LzEncoder {
    /**
     * Count of base-8 digits used for every distance; set by computeSizes from the input length.
     */
    private int distanceSlotBits;
    /**
     * Equals 8 to the power distanceSlotBits and is the farthest distance findLongestMatch
     * accepts.
     */
    private int maxDistance;

    /**
     * Literal-tree layout: 0..255 are bytes, 256 up to matchBaseSymbol - 1 start a match, and the
     * last three mark a byte equal to the one 2, 4 or 6 positions back.
     */
    private int matchBaseSymbol;
    private int shortReferencesSymbol1;
    private int shortReferencesSymbol2;
    private int totalCodeWords;

    private byte[] buffer;
    private final BitWriter bitWriter = new BitWriter();
    /**
     * Codes the 2-bit length groups after the first, each as a 3-bit symbol, hence 8 symbols.
     */
    private HuffmanTree lengthCodeTree;
    private int dataLength;
    private HuffmanTree distanceCodeTree;

    // Written as the first bit of the stream; always false
    private final boolean adaptiveHuffman;
    private HuffmanTree literalCodeTree;

    private LzEncoder() {
        this.adaptiveHuffman = false;
    }

    private void encodeBlock(byte[] data) {
        bitWriter.writeBool(adaptiveHuffman);
        this.dataLength = data.length;

        // Must precede building the literal tree, whose alphabet size depends on the input length;
        // it always exceeds 256 symbols.
        this.computeSizes(this.dataLength);

        this.distanceCodeTree = new HuffmanTree(bitWriter, 8);
        this.lengthCodeTree = new HuffmanTree(bitWriter, 8);
        this.literalCodeTree = new HuffmanTree(bitWriter, totalCodeWords);

        // Input starts at offset 7168, so every real position is at least 7168 and the lookback
        // checks on the literal path always have room.
        buffer = new byte[7168 + dataLength];
        SystemArray.copy(SystemArray.wrap(data), 0, SystemArray.wrap(buffer), 7168, dataLength);

        this.encodeTokens();
        bitWriter.flush();
    }

    private void computeSizes(int dataLength) {
        distanceSlotBits = 1;
        // maxDistance is 8^distanceSlotBits (the +1 and -1 cancel), so the loop picks the fewest
        // digits whose range covers the input: 1000 bytes need 4, since 8, 64 and 512 are too
        // small.
        maxDistance = 1 + (1 << 3 * distanceSlotBits) - 1;
        while (maxDistance < dataLength) {
            distanceSlotBits++;
            maxDistance = 1 + (1 << 3 * distanceSlotBits) - 1;
        }

        // With 4 digits the match-start symbols are 256..287, the repeat symbols 288, 289 and 290,
        // and the literal tree has 291 symbols.
        matchBaseSymbol = 256 + distanceSlotBits * 8;
        shortReferencesSymbol1 = matchBaseSymbol + 1;
        shortReferencesSymbol2 = shortReferencesSymbol1 + 1;
        totalCodeWords = shortReferencesSymbol2 + 1;
    }

    private void encodeTokens() {
        // Seeding also resets the hash chains, so it must run before any search.
        this.seedLiterals();

        // Only the low 24 bits of the length are written.
        bitWriter.writeBits(dataLength, 24);

        int lookAhead = 7168;
        int end = dataLength + 7168;

        while (lookAhead < end) {
            int lookAhead0 = lookAhead;

            int[] matchDistance = new int[]{0};
            int lookAhead1 = lookAhead++;
            // bestMatch has already hashed the current position; the loop below hashes the rest of
            // the match so later searches can use those bytes as sources.
            final int length = bestMatch(lookAhead1, matchDistance);
            final int distance = matchDistance[0];

            if (length > 0) {
                int distanceSlot = distanceSlotBits(distance);
                this.writeLength(length, distance, distanceSlot);
                this.writeDistance(distance, distanceSlot);

                for (int a = 1; a < length; a++)
                    insertHash(lookAhead++);
            } else {
                // A byte equal to the one 2, 4 or 6 back is sent as that repeat symbol, tested in
                // that order, instead of its own value.
                byte value = buffer[lookAhead0];
                if (lookAhead0 >= 2 && value == buffer[lookAhead0 - 2]) {
                    literalCodeTree.writeSymbol(matchBaseSymbol);
                } else if (lookAhead0 >= 4 && value == buffer[lookAhead0 - 4]) {
                    literalCodeTree.writeSymbol(shortReferencesSymbol1);
                } else if (lookAhead0 >= 6 && value == buffer[lookAhead0 - 6]) {
                    literalCodeTree.writeSymbol(shortReferencesSymbol2);
                } else {
                    literalCodeTree.writeSymbol((value & 255) & 0xFF);
                }
            }
        }
    }

    private void seedLiterals() {
        // One bucket per two-byte value, so a bucket only ever holds exact matches of both bytes.
        hashHeads = new HashNode[1 << 16];

        int i = 0;
        // Writes the pairs (a, b) for a below 32 and b below 96, filling 6144 bytes, then each
        // byte value 0..255 four times, ending exactly at 7168; each position is hashed as it is
        // written.
        for (int a = 0; a < 32; a++) {
            for (int b = 0; b < 96; ) {
                buffer[i] = (byte) a;
                insertHash(i++);
                buffer[i] = (byte) b++;
                insertHash(i++);
            }
        }
        int c = 0;
        while (i < 7168 && c < 256) {
            buffer[i] = (byte) c;
            insertHash(i++);
            buffer[i] = (byte) c;
            insertHash(i++);
            buffer[i] = (byte) c;
            insertHash(i++);
            buffer[i] = (byte) c;
            insertHash(i++);
            c++;
        }
    }

    private int bestMatch(int lookAhead, int[] matchDistance) {
        int startLookAhead = lookAhead;
        int[] length1MatchDistance = new int[]{0};
        int[] length1BitsSaved = new int[]{0};
        int[] length1BitsCost = new int[]{0};
        // bitsCost is the match's average cost per byte, in the 16.16 units of
        // HuffmanTree.getCodeLength.
        int length = findLongestMatch(lookAhead, length1MatchDistance, length1BitsSaved, length1BitsCost);
        int distance;
        int bitsSaved;
        int bitsCost;

        distance = length1MatchDistance[0];
        bitsSaved = length1BitsSaved[0];
        bitsCost = length1BitsCost[0];

        // Hashed after its own search, so the position never matches itself, but before the search
        // at the next position, which may copy from it.
        insertHash(lookAhead++);

        if (bitsSaved > 0) {
            // Compare with the match starting at the next character, as if the
            // current one were encoded as a literal
            int[] length2MatchDistance = new int[]{0};
            int[] length2BitsSaved = new int[]{0};
            int[] length2BitsCost = new int[]{0};
            int length2 = findLongestMatch(lookAhead, length2MatchDistance, length2BitsSaved, length2BitsCost);
            int bitsSaved2 = length2BitsSaved[0];
            int bitsCost2 = length2BitsCost[0];
            int literalCost = literalCodeTree.getCodeLength(buffer[startLookAhead] & 255 & 255);
            // A literal wins when the next position saves at least as many bits and that match
            // plus this literal costs less per byte; length 0 then means no match.
            if (bitsSaved2 >= bitsSaved && bitsCost > (bitsCost2 * length2 + literalCost) / (length2 + 1)) {
                length = 0;
            } else if (length > shortMatchLength) {
                // Check whether giving the last character to the following match pays off
                final int length3 = findLongestMatch(startLookAhead + length, length2MatchDistance, length2BitsSaved, length2BitsCost);
                final int bitsCost3 = length2BitsCost[0];

                if (length3 >= minMatchLength) {
                    int[] length4MatchDistance = new int[]{0};
                    int[] length4BitsSaved = new int[]{0};
                    int[] length4BitsCost = new int[]{0};
                    final int length4 = findLongestMatch(startLookAhead + length - 1, length4MatchDistance, length4BitsSaved, length4BitsCost);
                    final int bitsCost4 = length4BitsCost[0];
                    if (length4 > length3 && bitsCost4 < bitsCost3) {
                        // Shortening keeps the same source start, and since the encoded distance
                        // counts back to the last copied byte, dropping that byte raises it by
                        // one.
                        int distanceSlot2 = distanceSlotBits(distance + 1);
                        int bitsOld = lengthCost(length - 1, distance + 1, distanceSlot2)
                                + distanceCost(distance + 1, distanceSlot2)
                                + bitsCost4 * length4;
                        if ((bitsCost * length + bitsCost3 * length3) / (length + length3)
                                > bitsOld / (length - 1 + length4)) {
                            length--;
                            distance++;
                        }
                    }
                }
            }

            // A 2-byte match can lose to a repeat symbol: either this byte repeats the one 2 back,
            // costing that symbol plus the next literal, or the next byte repeats the one before
            // this, costing this literal plus that symbol.
            if (length == minMatchLength) {
                if (startLookAhead >= minMatchLength
                        && buffer[startLookAhead] == buffer[startLookAhead - minMatchLength])
                {
                    literalCost = literalCodeTree.getCodeLength(matchBaseSymbol) +
                            literalCodeTree.getCodeLength(buffer[startLookAhead + 1] & 255 & 255);
                    if (bitsCost * minMatchLength > literalCost) {
                        length = 0;
                    }
                } else {
                    if (startLookAhead >= 1 && startLookAhead + 1 < buffer.length
                            && buffer[startLookAhead + 1] == buffer[startLookAhead - 1]
                            && bitsCost * minMatchLength > literalCost + literalCodeTree.getCodeLength(matchBaseSymbol))
                    {
                        length = 0;
                    }
                }
            }
        }

        matchDistance[0] = distance;
        return length;
    }

    private int findLongestMatch(int lookAhead, int[] matchDistance, int[] matchBitsSaved, int[] matchBitsCost) {
        // Longest hash chain walked for one position
        int maxScan = 256;

        // Don't scan more than maxDist
        // characters back from the lookAhead
        // position
        int maxDist = Integer.MAX_VALUE;

        int dictSize = this.maxDistance;
        // Literal costs of the first 32 bytes at lookAhead
        int[] lengthTable = new int[33];

        int maxPossible = buffer.length - lookAhead;    // Longest possible match can't be beyond this.
        int bestLength = 0;     // Actual best match length
        int bestPos = 0;        // Position found for this match
        int bestSaving = 0;     // Number of bits saved by the encoding
        int bestCost = 0;       // Number of bits required for this encoding
        int computedLengths = 0; // lengthTable is filled for 0..computedLengths

        if (maxPossible > 1) {
            // The key is the two bytes themselves, so every chain node starts with the same pair.
            // Chains run newest first, so once a node is too far back or too many were walked, so
            // are all later ones, and the chain is cut there for good.
            int key = ((buffer[lookAhead] & 255 & 255) << 8) | (buffer[lookAhead + 1] & 255 & 255);
            HashNode parent = null;
            int hashCount = 0;
            HashNode hashNode = hashHeads[key];
            while (hashNode != null) {
                int copyPos = hashNode.position;
                int distance = lookAhead - copyPos;
                if (++hashCount > maxScan || distance > maxDist || distance > dictSize) {
                    // this hash chain is getting too long or is pointing too far back.
                    // so trim it off
                    if (hashHeads[key] == hashNode) {
                        hashHeads[key] = null;
                        break;
                    }
                    parent.next = null;
                    break;
                }
                // max is the longest allowable match length
                int max = distance;
                // Capping the length at the raw distance keeps the source from reaching the
                // current position, so absDistance below is at least 1.
                if (maxPossible < max) {
                    max = maxPossible;
                }
                if (max >= 2) {
                    // We don't need to check the first two characters
                    // again since we already know they are the same
                    copyPos += 2;
                    int scan = 2;
                    for (; scan < max && buffer[copyPos] == buffer[lookAhead + scan]; copyPos++, scan++) {
                    }
                    if (scan >= minMatchLength) {
                        // Distance as encoded, from the current position back to the last source
                        // byte: lookAhead 100, copyPos 90 and scan 4 give 100 - 93 = 7.
                        int absDistance = distance - scan + 1;
                        // Two-byte matches need a distance under 512. A candidate is costed if it
                        // is longer than the best, no farther, at most one shorter and within 8
                        // times the best distance, or at least as long and within 16 times.
                        if (absDistance <= dictSize && (scan != 2 || absDistance < 512)
                                && (scan > bestLength || absDistance <= bestPos
                                || scan > bestLength - 2 && (absDistance <= bestPos << 3 || scan >= bestLength && absDistance <= bestPos << 4))) {
                            int bitsForMatch;
                            // Cost of outputting the matched characters as literals
                            if (scan > computedLengths) {
                                // lengthTable holds running sums of literal code lengths, filled
                                // lazily up to 32 bytes; longer matches extrapolate the average of
                                // the first 32, so 40 bytes at 8 bits each cost 256 + 8 * 8 = 320
                                // bits.
                                int maxLen = scan <= 32 ? scan : 32;
                                for (int i = computedLengths; i < maxLen; ++i) {
                                    byte ch = buffer[lookAhead + i];
                                    lengthTable[i + 1] = lengthTable[i] +
                                            this.literalCodeTree.getCodeLength(ch & 255 & 255);
                                }
                                computedLengths = maxLen;
                                if (scan > 32) {
                                    int t = lengthTable[32];
                                    bitsForMatch = t + (t / 32) * (scan - 32);
                                } else {
                                    bitsForMatch = lengthTable[scan];
                                }
                            } else {
                                bitsForMatch = lengthTable[scan];
                            }
                            if (bitsForMatch > bestSaving) {
                                int distanceSlot = distanceSlotBits(absDistance);
                                int matchCost = lengthCost(scan, absDistance, distanceSlot);
                                // Each distance digit costs at least one bit, so slot << 16 is a
                                // lower bound; the exact distance cost is summed only if the bound
                                // still beats the best saving.
                                if (bitsForMatch - matchCost - (distanceSlot << 16) > bestSaving) {
                                    matchCost += distanceCost(absDistance, distanceSlot);
                                    int savings = bitsForMatch - matchCost;
                                    if (savings > bestSaving) {
                                        // a new maximum savings was found
                                        bestSaving = savings;
                                        bestLength = scan;
                                        bestPos = absDistance;
                                        bestCost = matchCost;
                                    }
                                }
                            }
                        }
                    }
                }
                // look at the next node in this bucket
                parent = hashNode;
                hashNode = hashNode.next;
            }
        }
        // Cost is returned per byte, by integer division, and is 0 when nothing was found.
        matchBitsCost[0] = bestLength > 0 ? bestCost / bestLength : 0;
        matchDistance[0] = bestPos;
        matchBitsSaved[0] = bestSaving;
        return bestLength;
    }

    private static int distanceSlotBits(int distance) {
        // Digits needed for distance - 1 in base 8: distance 1000 gives bit(999) = 10, then (10 +
        // 2) / 3 = 4.
        return ((HuffmanTree.bit(distance - 1) + 3 - 1) / 3);
    }

    private void writeLength(int length, int distance, int distanceSlotBits) {
        // Matches at distance 512 or more are refused below 3 bytes, so both cases store the
        // length counting from 0.
        if (distance >= 512) {
            length -= 3;
        } else {
            length -= 2;
        }

        // The value goes out in 2-bit groups, high first, each in a 3-bit symbol whose top bit
        // says another group follows; the first goes to the literal tree with the digit count, the
        // rest to lengthCodeTree. Length 9 at distance 100 stores 7 with 3 digits: literal symbol
        // 256 + 5 + 16 = 277, then 3.
        int nbits = HuffmanTree.bit(length);
        int evenBits;
        for (evenBits = 2; evenBits < nbits; evenBits += 2) {
        }
        int position = 1 << (evenBits - 1);
        int greater = 0;

        if (nbits > 2)
            greater = 2;

        if ((length & position) != 0)
            greater |= 1;

        position >>= 1;
        greater <<= 1;
        if ((length & position) != 0)
            greater |= 1;

        position >>= 1;
        literalCodeTree.writeSymbol(256 + greater + (distanceSlotBits - 1) * 8);
        for (int i = nbits - 2; i >= 1; i -= 2) {
            greater = 0;
            if (i > 2)
                greater = 2;
            if ((length & position) != 0)
                greater |= 1;
            position >>= 1;
            greater <<= 1;
            if ((length & position) != 0)
                greater |= 1;
            position >>= 1;
            this.lengthCodeTree.writeSymbol(greater);
        }
    }

    /**
     * Must stay in step with writeLength: the same steps, summing code lengths instead of writing
     * symbols.
     */
    private int lengthCost(int length, int distance, int distanceSlotBits) {
        if (distance >= 512) {
            length -= 3;
        } else {
            length -= 2;
        }

        int nbits = HuffmanTree.bit(length);
        int evenBits;
        for (evenBits = 2; evenBits < nbits; evenBits += 2) {
        }
        int position = 1 << (evenBits - 1);
        int greater = 0;

        if (nbits > 2)
            greater = 2;

        if ((length & position) != 0)
            greater |= 1;

        position >>= 1;
        greater <<= 1;
        if ((length & position) != 0)
            greater |= 1;

        position >>= 1;
        int bits = 0;
        bits += this.literalCodeTree.getCodeLength(256 + greater + (distanceSlotBits - 1) * 8);
        for (int i = nbits - 2; i >= 1; i -= 2) {
            greater = 0;
            if (i > 2)
                greater = 2;
            if ((length & position) != 0)
                greater |= 1;
            position >>= 1;
            greater <<= 1;
            if ((length & position) != 0)
                greater |= 1;

            position >>= 1;
            bits += this.lengthCodeTree.getCodeLength(greater);
        }
        return bits;
    }

    private void writeDistance(int distance, int distanceSlotBits) {
        int mask = 7;
        // distance - 1 goes out as base-8 digits, most significant first: distance 100 gives 99,
        // sent as 1, 4, 3.
        distance--;

        for (int shift = (distanceSlotBits - 1) * 3; shift >= 0; shift -= 3) {
            final int digit = ((distance >> shift) & mask);
            this.distanceCodeTree.writeSymbol(digit);
        }
    }

    /**
     * Mirrors writeDistance and must change with it.
     */
    private int distanceCost(int distance, int distanceSlotBits) {
        int mask = 7;
        distance--;

        int cost = 0;
        for (int shift = (distanceSlotBits - 1) * 3; shift >= 0; shift -= 3) {
            cost += this.distanceCodeTree.getCodeLength(((distance >> shift) & mask));
        }

        return cost;
    }

    private void insertHash(int lookAhead) {
        byte curByte = buffer[lookAhead];
        if (lookAhead > 0) {
            HashNode node = new HashNode();
            // The pair ending at lookAhead is filed at its start, lookAhead - 1, at the head of
            // its bucket, so chains run newest first; position 0 has no pair and is skipped.
            int key = ((buffer[lookAhead - 1] & 255 & 255) << 8) | (curByte & 255 & 255);
            node.position = lookAhead - 1;
            node.next = hashHeads[key];
            hashHeads[key] = node;
        }
    }

    private byte[] toBytes() {
        return bitWriter.toArray3();
    }

    /**
     * The final flush in encodeBlock pads the output to whole bytes.
     */
    public static byte[] compress(byte[] decodedData) {
        LzEncoder encoder = new LzEncoder();
        encoder.encodeBlock(decodedData);
        return encoder.toBytes();
    }

    public static int getPrefixSize() {
        return 7168;
    }

    private static class HashNode {
        public int position;
        public HashNode next;
    }

    /**
     * 65536 buckets, one per two-byte value, rebuilt by seedLiterals for each block.
     */
    private HashNode[] hashHeads;

    private final static int minMatchLength = 2;

    /**
     * Only matches longer than this are checked in bestMatch for giving their last byte to the
     * next match.
     */
    private final static int shortMatchLength = minMatchLength + 1;
}
