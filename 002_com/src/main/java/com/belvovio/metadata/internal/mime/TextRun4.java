/*
 * Packs three byte values and a small kind code into one long: the first byte goes in bits 16–23,
 * the second in bits 8–15, the third in bits 0–7 and the kind from bit 24. Getters unpack them,
 * and copies, equality and hashing all work on that single packed value.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.runtime.LongParser;
import com.belvovio.metadata.internal.mime.internal.runtime.ObjectEquality;
import com.belvovio.metadata.internal.mime.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.mime.internal.types.ObjectFactory;

class TextRun4 extends com.belvovio.metadata.internal.mime.system.ObjectBase {
    static {
        // Runs once at class initialization and registers a factory with NumberUtil whose create
        // method returns a zero-valued instance.
        NumberUtil.registerFactory(TextRun4.class, new ObjectFactory() {
        public TextRun4 create() {
            return new TextRun4();
        }

            @Override
            public Object createObject() {
                return create();
            }
        });
    }

    private long packedValue;

    public TextRun4() {
    }

    TextRun4(long firstByte, long secondByte, long thirdByte) {
        // Arguments are not masked to 8 bits, so each should be 0–255 or its bits spill into the
        // next field. For example, (1, 2, 3) packs to 0x010203, which is 66051.
        packedValue = firstByte << 16 & 0xFFFFFFFFL | secondByte << 8 & 0xFFFFFFFFL | thirdByte & 0xFFFFFFFFL;
    }

    TextRun4(long firstByte, long secondByte, long thirdByte, long kind) {
        // The kind lands in bit 24 and up, but getKind reads only three of those bits, so kinds
        // 0–7 round-trip.
        packedValue = firstByte << 16 & 0xFFFFFFFFL | secondByte << 8 & 0xFFFFFFFFL | thirdByte & 0xFFFFFFFFL | kind << 24 & 0xFFFFFFFFL;
    }

    TextRun4(long vector) {
        packedValue = vector;
    }

    final long getValue() {
        return packedValue;
    }

    final boolean isSpecial() {
        // Kind 7 marks a special value, which toString renders differently.
        return (getKind() & 0xFFFFFFFFL) == 7;
    }

    /**
     * Kind. Value ranges from 0 to 7.
     */
    final long getKind() {
        return ((packedValue & 0xFFFFFFFFL) >> 24) & 0x07;
    }

    /**
     * First byte. Value ranges from 0 to 255.
     */
    final long getFirstByte() {
        return ((packedValue & 0xFFFFFFFFL) >> 16) & 0xFF;
    }

    /**
     * Second byte. Value ranges from 0 to 255.
     */
    final long getSecondByte() {
        return ((packedValue & 0xFFFFFFFFL) >> 8) & 0xFF;
    }

    /**
     * Third byte. Value ranges from 0 to 255.
     */
    final long getThirdByte() {
        return (packedValue & 0xFFFFFFFFL) & 0xFF;
    }

    @Override
    public String toString() {
        if (!isSpecial()) {
            // Joins the three byte values separated by commas after a fixed prefix, closes with
            // ")", and appends the kind only when it is non-zero.
            return StringHelper.joinStrings(new String[]{Strings2.decode(new byte[]{}), LongParser.toText(getFirstByte()), ", ", LongParser.toText(getSecondByte()), ", ", LongParser.toText(getThirdByte()), ")", (getKind() & 0xFFFFFFFFL) != 0 ? StringHelper.joinStrings(new String[]{"", LongParser.toText(getKind())}) : ""});
        } else {
            return Strings2.decode(new byte[]{});
        }
    }

    public void copyTo(TextRun4 target) {
        // Copying the single packed field copies every component at once.
        target.packedValue = packedValue;
    }

    public TextRun4 duplicate() {
        TextRun4 target = new TextRun4();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean sameValue(TextRun4 other) {
        return other.packedValue == packedValue;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the high and low 32 bits together, so equal packed values always hash alike, in
        // line with equals.
        result = prime * result + (int) (packedValue ^ (packedValue >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object other) {
        // The assert only runs with assertions enabled. Otherwise a null argument falls through to
        // the reference check and returns false.
        assert other != null;
        if (ObjectEquality.referenceEquals(null, other)) {
            return false;
        }

        if (ObjectEquality.referenceEquals(this, other)) {
            return true;
        }

        if (!(other instanceof TextRun4)) {
            return false;
        }

        // Two runs are equal exactly when their packed values match, kind included.
        return sameValue((TextRun4) other);
    }

    @Override
    public Object Clone() {
        // Same result as clone: a new instance holding the same packed value.
        return duplicate();
    }
}
