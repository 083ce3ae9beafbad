/*
 * Static tables and helpers for splitting Brotli command lengths and distance codes into a prefix
 * code plus extra bits. commandPrefixes holds 26 entries, each giving a prefix's first value and
 * its extra-bit count, and each offset equals the previous offset plus 2^nbits. encodeLengthCode
 * and encodeCommand use this layout to write a prefix and a remainder into caller-supplied arrays
 * or lists. Instances hold no state, and initialize does nothing.
 */
package com.belvovio.metadata.internal.brotli.state;

class CommandCodes extends OptionBag {
    public static int insertCodeCount = 24;
    public static int copyCodeCount = 24;
    public static int commandCodeCount = 704;
    public static int lengthCodeLimit = 26;
    public static int shortDistanceCodes = 16;
    public static int distanceCodeCount = 520;
    public static ItemDictionary<BitField> commandPrefixes = new ItemDictionary<BitField>(new BitField[] { new BitField(1, 2), new BitField(5, 2), new BitField(9, 2), new BitField(13, 2), new BitField(17, 3), new BitField(25, 3), new BitField(33, 3), new BitField(41, 3), new BitField(49, 4), new BitField(65, 4), new BitField(81, 4), new BitField(97, 4), new BitField(113, 5), new BitField(145, 5), new BitField(177, 5), new BitField(209, 5), new BitField(241, 6), new BitField(305, 6), new BitField(369, 7), new BitField(497, 8), new BitField(753, 9), new BitField(1265, 10), new BitField(2289, 11), new BitField(4337, 12), new BitField(8433, 13), new BitField(16625, 24) });

    public CommandCodes(DecoderParams decoderParams) {
    }

    public CommandCodes() {
        initialize(this);
    }

    public static void initialize(CommandCodes pInstance) {
    }

    // Finds the prefix code for the length and splits the rest into extra-bit count and extra-bit value.
    public static void encodeLengthCode(int lengthCode, int[] currentPrefix, int currentPrefixIdx, int[] previousBits, int previousBitsIdx, int[] thisBits, int thisBitsIdx) {
        // The search stops at the last entry whose offset does not exceed lengthCode, capped at
        // index 25. For lengthCode 30 it stops at prefix 5 (offset 25, since the next offset 33 is
        // too large), giving 3 extra bits and a remainder of 5.
        for (currentPrefix[currentPrefixIdx] = 0; (currentPrefix[currentPrefixIdx] < 25) && (lengthCode >= commandPrefixes.get(currentPrefix[currentPrefixIdx] + 1).offset); currentPrefix[currentPrefixIdx]++) {
        }
        previousBits[previousBitsIdx] = commandPrefixes.get(currentPrefix[currentPrefixIdx]).nbits;
        thisBits[thisBitsIdx] = lengthCode - commandPrefixes.get(currentPrefix[currentPrefixIdx]).offset;
    }

    //
    // Splits a distance code into its prefix code and its extra bits (extra-bit count in the top byte).
    //
    public static void encodeCommand(int distanceCode, int numDirectDistanceCodes, int distancePostfixMask, ItemDictionary<Object> currentPrefix, ItemDictionary<Object> previousBits) {
        // Codes below 16 plus the direct-code count are emitted unchanged with no extra bits.
        if (distanceCode < 16 + numDirectDistanceCodes) {
            currentPrefix.set(0, distanceCode);
            previousBits.set(0, 0);

            return;
        }

        // With numDirectDistanceCodes 0 and distancePostfixMask 0, distanceCode 17 gives nowPrefix
        // 5; if log2Floor returns 2, then previousPrefix is 1, actualPrefix is 0, lastPrefix is 4
        // and extraBitCount is 1.
        int nowPrefix = distanceCode - (16 + numDirectDistanceCodes) + (1 << (distancePostfixMask + 2));
        int previousPrefix = BitUtils.log2Floor(nowPrefix) - 1;
        int postfixBits = nowPrefix & ((1 << distancePostfixMask) - 1);
        int actualPrefix = (nowPrefix >> previousPrefix) & 1;
        int lastPrefix = (2 + actualPrefix) << previousPrefix;
        int extraBitCount = previousPrefix - distancePostfixMask;

        currentPrefix.set(0, 16 + numDirectDistanceCodes + (((2 * (extraBitCount - 1)) + actualPrefix) << distancePostfixMask) + postfixBits);
        // Continuing that example, the prefix is 16 and this value is (1 << 24) | 1: the count
        // sits in the top byte and the extra-bit value in the low bits.
        previousBits.set(0, (extraBitCount << 24) | ((nowPrefix - lastPrefix) >> distancePostfixMask));
    }
}
