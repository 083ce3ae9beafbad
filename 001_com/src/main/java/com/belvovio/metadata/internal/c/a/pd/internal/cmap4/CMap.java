package com.belvovio.metadata.internal.c.a.pd.internal.cmap4;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Base abstract class for CMaps.
 */
public abstract class CMap {
    protected String name;

    /**
     * Is predefined CMap.
     */
    protected boolean predefined;

    protected CMapInfo cmapInfo;

    protected static final String INCORRECT_CMAP_USE = "Incorrect using of CMap";

    protected DictionaryEntry2 encoding;

    public DictionaryEntry2 getEncoding() {
        return this.encoding;
    }

    public void setEncoding(DictionaryEntry2 value) {
        encoding = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public boolean isPredefined() {
        return predefined;
    }

    public void setPredefined(boolean value) {
        predefined = value;
    }

    public CMapInfo getCMapInfo() {
        return cmapInfo;
    }

    public void setCMapInfo(CMapInfo value) {
        cmapInfo = value;
    }

    // Codespace ranges
    // The code ranges per every code length
    protected GenericList<OneByteRange> oneByteRanges = new GenericList<>();
    protected GenericList<TwoByteRange> twoByteRanges = new GenericList<>();
    protected GenericList<ThreeByteRange> threeByteRanges = new GenericList<>();
    protected GenericList<FourByteRange> fourByteRanges = new GenericList<>();

    public GenericList<OneByteRange> getOneByteRanges() {
        return oneByteRanges;
    }

    public GenericList<TwoByteRange> getTwoByteRanges() {
        return twoByteRanges;
    }

    public GenericList<ThreeByteRange> getThreeByteRanges() {
        return threeByteRanges;
    }

    public GenericList<FourByteRange> getFourByteRanges() {
        return fourByteRanges;
    }

    /**
     * The codespace type
     */
    protected byte codespaceType = CodespaceType.MIXED;

    public byte getCodespaceType() {
        return codespaceType;
    }

    public void setCodespaceType(byte value) {
        codespaceType = value;
    }

    /**
     * Built lazily on the first getAllRanges call and never rebuilt, so ranges added through
     * addCodespaceRange afterwards are not reflected in the returned array.
     */
    protected GenericList<MathQuoteTrie> allRanges = null;

    /**
     * Returns a fresh array each call, ordered one-byte ranges first, then two, three and
     * four-byte ranges, each group in insertion order.
     */
    public MathQuoteTrie[] getAllRanges() {
        if (allRanges == null) {
            allRanges = new GenericList<>();
            allRanges.addRange(textQuoteTrie.rangesOf(oneByteRanges));
            allRanges.addRange(textQuoteTrie.rangesOf(twoByteRanges));
            allRanges.addRange(textQuoteTrie.rangesOf(threeByteRanges));
            allRanges.addRange(textQuoteTrie.rangesOf(fourByteRanges));
        }
        return allRanges.toArray(new MathQuoteTrie[0]);
    }

    public static final class CodespaceType extends EnumUtils {
        /**
         * One byte per code.
         */
        public static final byte ONE_BYTE = 0;
        /**
         * Two bytes per code.
         */
        public static final byte TWO_BYTES = 1;
        /**
         * One byte, two bytes, etc.
         */
        public static final byte MIXED = 2;

        private CodespaceType() {
        }

        static {
            EnumUtils.register(new spaceMode(CodespaceType.class, Byte.class) {
                {
                    addValue("OneByte", ONE_BYTE);
                    addValue("TwoBytes", TWO_BYTES);
                    addValue("Mixed", MIXED);
                }
            });
        }
    }

    public static final class CMapType extends EnumUtils {
        /**
         * Simple CMap.
         */
        public static final byte SIMPLE_CMAP = 0;
        /**
         * ToUnicode CMap.
         */
        public static final byte TO_UNICODE_CMAP = 1;
        /**
         * Identity CMap.
         */
        public static final byte IDENTITY = 2;

        private CMapType() {
        }

        static {
            EnumUtils.register(new spaceMode(CMapType.class, Byte.class) {
                {
                    addValue("SimpleCMap", SIMPLE_CMAP);
                    addValue("ToUnicodeCMap", TO_UNICODE_CMAP);
                    addValue("Identity", IDENTITY);
                }
            });
        }

    }

    public abstract Mapping getMapping();

    public abstract byte getMaxCodeLength();

    /**
     * The code length is taken from starts alone, and ends must be at least as long as starts.
     * Lengths outside 1 to 4 are silently ignored, and an empty starts array adds nothing.
     */
    public void addCodespaceRange(byte[] starts, byte[] ends) {
        // Each range is filed by byte count, so later matching only compares a code against ranges
        // of its own length.
        switch (starts.length) {
            case 1:
                oneByteRanges.addItem(new OneByteRange(starts[0], ends[0]));
                break;
            case 2:
                twoByteRanges.addItem(new TwoByteRange(starts[0], starts[1], ends[0], ends[1]));
                break;
            case 3:
                threeByteRanges.addItem(new ThreeByteRange(starts[0], starts[1], starts[2], ends[0], ends[1], ends[2]));
                break;
            case 4:
                fourByteRanges.addItem(new FourByteRange(starts[0], starts[1], starts[2], starts[3], ends[0], ends[1], ends[2], ends[3]));
                break;
        }
    }

    // Matching

    /**
     * Returns true if the one-byte character code is present in the codespace ranges.
     *
     * @param src The source one-byte character code.
     * @return True if the one-byte character code is present in the codespace ranges. Otherwise, false.
     */
    public boolean matchesOneByte(char src) {
        // An empty one-byte list means no single byte is a valid code.
        if (oneByteRanges.size() == 0) {
            return false;
        }
        for (OneByteRange codespaceRange : oneByteRanges) {
            // The cast keeps only the low eight bits of the char, so 0x141 is tested as 0x41.
            if (codespaceRange.matchesByte((byte) src)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the multi-byte character code is present in the codespace ranges.
     *
     * @param src  The source character code.
     * @param size The source character code byte size.
     * @return True if the multi-byte character code is present in the codespace ranges. Otherwise, false.
     */
    public boolean matchesChars(char[] src, int size) {
        // Sizes other than 1 to 4, including 0, are never in the codespace.
        switch (size) {
            case 1:
                return matchesOneByte(src[0]);
            case 2:
            case 3:
            case 4:
                return matchesMultiChars(src, size);
        }
        return false;
    }

    /**
     * Returns true if the character code is present in the codespace ranges.
     *
     * @param src The source character code.
     * @return True if the character code is present in the codespace ranges. Otherwise, false.
     */
    public boolean matchesCode(long src) {
        // One-byte values are checked against the one-byte ranges only. Larger values are split
        // into bytes and matched by the byte count produced.
        if (textQuoteTrie.fitsInOneByte(src)) {
            if (oneByteRanges.size() == 0) {
                return false;
            }

            for (OneByteRange codespaceRange : oneByteRanges) {
                if (codespaceRange.matchesByte(ValueConverter.toByte(src, 10))) {
                    return true;
                }
            }
            return false;
        }
        // The number of bytes returned here decides which range list is consulted in
        // matchesMultiBytes.
        int size = src <= 0xFFFFL ? 2 : (src <= 0xFFFFFFL ? 3 : 4);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (src >>> (8 * (size - 1 - i)));
        }
        return matchesMultiBytes(bytes, bytes.length);
    }

    /**
     * Returns true if the one-byte character code is present in the codespace ranges.
     *
     * @param src The source one-byte character code.
     * @return True if the one-byte character code is present in the codespace ranges. Otherwise, false.
     */
    public boolean matchesByte(byte src) {
        return matchesOneByte(ValueConverter.toChar(src, 6));
    }

    /**
     * Returns true if the multi-byte character code is present in the codespace ranges.
     *
     * @param src  The source character code.
     * @param size The source character code byte size.
     * @return True if the multi-byte character code is present in the codespace ranges. Otherwise, false.
     */
    public boolean matchesBytes(byte[] src, int size) {
        switch (size) {
            case 1:
                return matchesByte((byte) src[0]);
            case 2:
            case 3:
            case 4:
                return matchesMultiBytes(src, size);
        }
        return false;
    }

    /**
     * Gets length of code in the character encoding used by this mapping.
     *
     * @return The length of code. The default value is 1.
     */
    public long getCodeLength() {
        // Returns the shortest length that has any range. For example, with both one-byte and
        // two-byte ranges this returns 1. With no ranges at all the default is 1.
        for (int size = 1; size < 5; size++) {
            if (hasRanges(size)) {
                return ValueConverter.toUnsignedLong(size, 9);
            }
        }
        return (long) 1;
    }

    /**
     * Returns true if the character code is present in the codespace ranges.
     *
     * @param src The source character code.
     * @return True if the character code is present in the codespace ranges. Otherwise, false.
     */
    public boolean isCodespaceByte(byte src) {
        // A byte counts if it is a whole one-byte code, or if it falls in the first-byte span of
        // any longer range. Multi-byte ranges are compared on their first byte only, through
        // matchesByte.
        if (matchesOneByte(ValueConverter.toChar(src, 6)))
        {
            return true;
        }
        if (matchesByteInRanges(src, textQuoteTrie.rangesOf(twoByteRanges)))
        {
            return true;
        }
        if (matchesByteInRanges(src, textQuoteTrie.rangesOf(threeByteRanges)))
        {
            return true;
        }
        return matchesByteInRanges(src, textQuoteTrie.rangesOf(fourByteRanges));
    }

    /**
     * Updates the codespace type.
     */
    public void updateCodespaceType() {
        // Only sizes 1 and 2 are probed. If the shortest defined size is 3 or 4, or there are no
        // ranges, the type falls through to MIXED.
        for (int size = 1; size < 3; size++) {
            if (hasRanges(size)) {
                // Any range longer than the shortest one makes the codespace variable-length. For
                // example, one-byte plus two-byte ranges gives MIXED.
                if (hasLongerRanges(size)) {
                    codespaceType = CodespaceType.MIXED;
                } else {
                    codespaceType = (byte) (size == 1 ? CodespaceType.ONE_BYTE : CodespaceType.TWO_BYTES);
                }
                return;
            }
        }
        codespaceType = CodespaceType.MIXED;
    }

    /**
     * Returns true if the multi-byte character code is present in the codespace ranges.
     *
     * @param src  The source character code.
     * @param size The source character code byte size.
     * @return True if the multi-byte character code is present in the codespace ranges. Otherwise, false.
     */
    protected boolean matchesMultiBytes(byte[] src, int size) {
        // Size 1 is not handled here and yields false, so one-byte callers must go through
        // matchesByte or matchesOneByte.
        FontFaceList<? extends MathQuoteTrie> ranges;
        switch (size) {
            case 2:
                ranges = textQuoteTrie.rangesOf(twoByteRanges);
                break;
            case 3:
                ranges = textQuoteTrie.rangesOf(threeByteRanges);
                break;
            case 4:
                ranges = textQuoteTrie.rangesOf(fourByteRanges);
                break;
            default:
                return false;
        }
        return matchesBytesInRanges(src, size, ranges);
    }

    protected boolean matchesMultiChars(char[] src, int size) {
        FontFaceList<? extends MathQuoteTrie> ranges;
        switch (size) {
            case 2:
                ranges = textQuoteTrie.rangesOf(twoByteRanges);
                break;
            case 3:
                ranges = textQuoteTrie.rangesOf(threeByteRanges);
                break;
            case 4:
                ranges = textQuoteTrie.rangesOf(fourByteRanges);
                break;
            default:
                return false;
        }
        return matchesCharsInRanges(src, size, ranges);
    }

    /**
     * Returns true if the multi-byte character code is present in the codespace ranges.
     *
     * @param src    The source character code.
     * @param size   The source character code byte size.
     * @param ranges The codespace ranges.
     * @param <RangeType> The range type
     * @return True if the multi-byte character code is present in the codespace ranges. Otherwise, false.
     */
    protected <RangeType extends MathQuoteTrie> boolean matchesBytesInRanges(byte[] src, int size, FontFaceList<RangeType> ranges) {
        for (MathQuoteTrie codespaceRange : ranges) {
            if (codespaceRange.matchesBytes(src, size)) {
                return true;
            }
        }
        return false;
    }

    protected <RangeType extends MathQuoteTrie> boolean matchesCharsInRanges(char[] src, int size, FontFaceList<RangeType> ranges) {
        for (MathQuoteTrie codespaceRange : ranges) {
            if (codespaceRange.matchesChars(src, size)) {
                return true;
            }
        }
        return false;
    }

    protected <RangeType extends MathQuoteTrie> boolean matchesByteInRanges(byte src, FontFaceList<RangeType> ranges) {
        for (MathQuoteTrie codespaceRange : ranges) {
            if (codespaceRange.matchesByte(src)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any size from codeSize + 1 up to 4 has ranges. For example, codeSize 1 checks
     * sizes 2, 3 and 4.
     */
    protected boolean hasLongerRanges(int codeSize) {
        int nextSize = codeSize + 1;
        for (int size = nextSize; size < 5; size++) {
            if (hasRanges(size)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Subclasses override this to report ranges they do not store in the lists.
     */
    protected boolean hasRanges(int codeLength) {
        switch (codeLength) {
            case 1:
                return oneByteRanges.size() != 0;
            case 2:
                return twoByteRanges.size() != 0;
            case 3:
                return threeByteRanges.size() != 0;
            case 4:
                return fourByteRanges.size() != 0;
            default:
                return false;
        }
    }

    /**
     * Defines a codespace range for one-byte codes.
     */
    public static class OneByteRange implements MathQuoteTrie {
        private byte start;
        private byte end;

        public OneByteRange(byte start, byte end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public boolean matchesByte(byte src) {
            // Each byte is compared as converted by ValueConverter.toInt, both for the code byte
            // and for the bounds, so every comparison uses the same conversion.
            return ValueConverter.toInt(src, 6) >= ValueConverter.toInt(start, 6)
                    && ValueConverter.toInt(src, 6) <= ValueConverter.toInt(end, 6);
        }

        @Override
        public boolean matchesBytes(byte[] src, int size) {
            if (size != 1) {
                return false;
            }
            return ValueConverter.toInt(src[0], 6) >= ValueConverter.toInt(start, 6)
                    && ValueConverter.toInt(src[0], 6) <= ValueConverter.toInt(end, 6);
        }

        @Override
        public boolean matchesMultiBytes(byte[] src, int size) {
            // Only the first byte is compared, so longer inputs match on their leading byte.
            if (size == 0) {
                return false;
            }
            return matchesByte(src[0]);
        }

        @Override
        public int getLength() {
            return 1;
        }

        @Override
        public void copyTo(byte[] startArray, byte[] endArray) {
            startArray[0] = start;
            endArray[0] = end;
        }

        @Override
        public boolean matchesChar(char src) {
            // The char is compared unconverted against the converted bounds, so chars above the
            // one-byte range never match.
            return src >= ValueConverter.toInt(start, 6) && src <= ValueConverter.toInt(end, 6);
        }

        @Override
        public boolean matchesChars(char[] src, int size) {
            if (size != 1) {
                return false;
            }
            return src[0] >= ValueConverter.toInt(start, 6) && src[0] <= ValueConverter.toInt(end, 6);
        }
    }

    /**
     * Defines a codespace range for two-byte codes.
     */
    public static class TwoByteRange implements MathQuoteTrie {
        /**
         * Its length is the code length. ThreeByteRange and FourByteRange reuse these arrays with
         * 3 and 4 entries.
         */
        protected byte[] starts;
        protected byte[] ends;

        public TwoByteRange(byte start1, byte start2, byte end1, byte end2) {
            starts = new byte[2];
            ends = new byte[2];

            starts[0] = start1;
            starts[1] = start2;
            ends[0] = end1;
            ends[1] = end2;
        }

        /**
         * Leaves starts and ends null, for subclasses that allocate their own arrays. Calling any
         * matcher on such an instance fails.
         */
        public TwoByteRange() {

        }

        @Override
        public boolean matchesByte(byte src) {
            // Only the first byte bound is checked. This lets isCodespaceByte test whether a byte
            // can lead a code of this range.
            return ValueConverter.toInt(src, 6) >= ValueConverter.toInt(starts[0], 6)
                    && ValueConverter.toInt(src, 6) <= ValueConverter.toInt(ends[0], 6);
        }

        @Override
        public boolean matchesBytes(byte[] src, int size) {
            if (size != 2) {
                return false;
            }
            return ValueConverter.toInt(src[0], 6) >= ValueConverter.toInt(starts[0], 6) && ValueConverter.toInt(src[0], 6) <= ValueConverter.toInt(ends[0], 6)
                    && ValueConverter.toInt(src[1], 6) >= ValueConverter.toInt(starts[1], 6) && ValueConverter.toInt(src[1], 6) <= ValueConverter.toInt(ends[1], 6);
        }

        @Override
        public boolean matchesMultiBytes(byte[] src, int size) {
            // Compares only as many bytes as both the input and the range have. A shorter input is
            // a prefix match, and an empty input returns true.
            int min = size > starts.length ? starts.length : size;
            for (int i = 0; i < min; i++) {
                if (ValueConverter.toInt(src[i], 6) < ValueConverter.toInt(starts[i], 6)
                        || ValueConverter.toInt(src[i], 6) > ValueConverter.toInt(ends[i], 6)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int getLength() {
            return starts.length;
        }

        @Override
        public void copyTo(byte[] startArray, byte[] endArray) {
            // Copies getLength() bytes into each array, so both arrays must be at least that long.
            for (int i = 0; i < starts.length; i++) {
                startArray[i] = starts[i];
                endArray[i] = ends[i];
            }
        }

        @Override
        public boolean matchesChar(char src) {
            // The char is truncated to its low byte before comparing against the first-byte
            // bounds.
            return matchesByte((byte) src);
        }

        @Override
        public boolean matchesChars(char[] src, int size) {
            if (size != 2) {
                return false;
            }
            return src[0] >= ValueConverter.toInt(starts[0], 6) && src[0] <= ValueConverter.toInt(ends[0], 6)
                    && src[1] >= ValueConverter.toInt(starts[1], 6) && src[1] <= ValueConverter.toInt(ends[1], 6);
        }
    }

    /**
     * Defines a codespace range for three-byte codes.
     */
    public static class ThreeByteRange extends TwoByteRange {
        /**
         * Fills the inherited arrays with three bytes each. The inherited matchesMultiBytes and
         * getLength then work on three bytes.
         */
        public ThreeByteRange(byte start1, byte start2, byte start3, byte end1, byte end2, byte end3) {
            starts = new byte[3];
            ends = new byte[3];

            starts[0] = start1;
            starts[1] = start2;
            starts[2] = start3;

            ends[0] = end1;
            ends[1] = end2;
            ends[2] = end3;
        }

        @Override
        public boolean matchesBytes(byte[] src, int size) {
            if (size != 3) {
                return false;
            }
            return ValueConverter.toInt(src[0], 6) >= ValueConverter.toInt(starts[0], 6) && ValueConverter.toInt(src[0], 6) <= ValueConverter.toInt(ends[0], 6)
                    && ValueConverter.toInt(src[1], 6) >= ValueConverter.toInt(starts[1], 6) && ValueConverter.toInt(src[1], 6) <= ValueConverter.toInt(ends[1], 6)
                    && ValueConverter.toInt(src[2], 6) >= ValueConverter.toInt(starts[2], 6) && ValueConverter.toInt(src[2], 6) <= ValueConverter.toInt(ends[2], 6);
        }
        @Override
        public boolean matchesChars(char[] src, int size) {
            if (size != 3) {
                return false;
            }
            return src[0] >= ValueConverter.toInt(starts[0], 6) && src[0] <= ValueConverter.toInt(ends[0], 6)
                    && src[1] >= ValueConverter.toInt(starts[1], 6) && src[1] <= ValueConverter.toInt(ends[1], 6)
                    && src[2] >= ValueConverter.toInt(starts[2], 6) && src[2] <= ValueConverter.toInt(ends[2], 6);
        }
    }

    /**
     * Defines a codespace range for four-byte codes.
     */
    public static class FourByteRange extends TwoByteRange {
        /**
         * Fills the inherited arrays with four bytes each, so getLength reports 4.
         */
        public FourByteRange(byte start1, byte start2, byte start3, byte start4,
                             byte end1, byte end2, byte end3, byte end4) {
            starts = new byte[4];
            ends = new byte[4];

            starts[0] = start1;
            starts[1] = start2;
            starts[2] = start3;
            starts[3] = start4;

            ends[0] = end1;
            ends[1] = end2;
            ends[2] = end3;
            ends[3] = end4;
        }

        @Override
        public boolean matchesBytes(byte[] src, int size) {
            if (size != 4) {
                return false;
            }
            return ValueConverter.toInt(src[0], 6) >= ValueConverter.toInt(starts[0], 6) && ValueConverter.toInt(src[0], 6) <= ValueConverter.toInt(ends[0], 6)
                    && ValueConverter.toInt(src[1], 6) >= ValueConverter.toInt(starts[1], 6) && ValueConverter.toInt(src[1], 6) <= ValueConverter.toInt(ends[1], 6)
                    && ValueConverter.toInt(src[2], 6) >= ValueConverter.toInt(starts[2], 6) && ValueConverter.toInt(src[2], 6) <= ValueConverter.toInt(ends[2], 6)
                    && ValueConverter.toInt(src[3], 6) >= ValueConverter.toInt(starts[3], 6) && ValueConverter.toInt(src[3], 6) <= ValueConverter.toInt(ends[3], 6);
        }
        @Override
        public boolean matchesChars(char[] src, int size) {
            if (size != 4) {
                return false;
            }
            return src[0] >= ValueConverter.toInt(starts[0], 6) && src[0] <= ValueConverter.toInt(ends[0], 6)
                    && src[1] >= ValueConverter.toInt(starts[1], 6) && src[1] <= ValueConverter.toInt(ends[1], 6)
                    && src[2] >= ValueConverter.toInt(starts[2], 6) && src[2] <= ValueConverter.toInt(ends[2], 6)
                    && src[3] >= ValueConverter.toInt(starts[3], 6) && src[3] <= ValueConverter.toInt(ends[3], 6);
        }
    }

}
