/*
 * Base type for the encodings of a length field. Each subclass has its own format id, byte size
 * and rule for which values it can hold. The nested Factory builds the most compact encoding for a
 * value, builds a chosen encoding with validation, or reads one from a BinaryReader without it.
 * Subclasses keep the value through updateLength, and equality, hashing and text use only that
 * value and the runtime class.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.arrays2.Int64Helper;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.c.a.n.internal.text.BinaryReader;
import com.belvovio.metadata.internal.ported.dotnet.core.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.ported.dotnet.core.system.exceptions.InvalidOperationException;

public abstract class LengthFormat implements BinaryStructure {
    protected static final long baseSize = 8;

    public static class Factory {
        /**
         * Example: 4000 is a multiple of 8 above 2040 but within 524280, so it gets
         * Compressed2Length; 100 is not a multiple of 8 and gets Uncompressed4Length.
         */
        public static LengthFormat forLength(long length) {
            return create(detectFormat(length), length);
        }

        public static LengthFormat create(byte formatId, long length) {
            LengthFormat result = createByFormat(formatId);
            // The Compressed1, Compressed2 and Uncompressed4 subclasses override setLength to
            // throw InvalidOperationException for values their format cannot hold.
            result.setLength(length);

            return result;
        }

        public static LengthFormat read(
                byte formatId,
                BinaryReader reader) {
            LengthFormat result = createByFormat(formatId);
            // Reading goes through readFrom, which stores the decoded value with updateLength and
            // so skips the setLength checks.
            result.readFrom(reader);

            return result;
        }

        private static LengthFormat createByFormat(byte formatId) {
            // These ids mean something only within the length family; PositionFormat maps the same
            // numbers to other classes.
            switch (formatId) {
                case Uncompressed4Length.FORMAT_ID:
                    return new Uncompressed4Length();
                case Uncompressed8Length.FORMAT_ID:
                    return new Uncompressed8Length();
                case Compressed1Length.FORMAT_ID:
                    return new Compressed1Length();
                case Compressed2Length.FORMAT_ID:
                    return new Compressed2Length();

                default:
                    throw new ArgumentOutOfRangeException("cbFormat", "The cb format is not supported.");
            }
        }

        private static byte detectFormat(long length) {
            // Formats are tried in order of encoded size, 1, 2, 4 and then 8 bytes, so the first
            // match is the most compact.
            if (Compressed1Length.isValidLength(length))
                return Compressed1Length.FORMAT_ID;
            if (Compressed2Length.isValidLength(length))
                return Compressed2Length.FORMAT_ID;
            if (Uncompressed4Length.isValidLength(length))
                return Uncompressed4Length.FORMAT_ID;
            if (Uncompressed8Length.isValidLength(length))
                return Uncompressed8Length.FORMAT_ID;

            throw new InvalidOperationException("Length value is incorrect.");
        }
    }

    public final long getLength() {
        return this.length;
    }

    private long length;

    /**
     * Subclasses call this from readFrom to store a decoded value without the check a setLength
     * override adds.
     */
    protected final void updateLength(long value) {
        this.length = value;
    }

    @Override
    public abstract long computeSize();

    public abstract byte getFormatId();

    @Override
    public abstract byte[] toBytes();

    public abstract void readFrom(BinaryReader reader);

    public void setLength(long value) {
        updateLength(value);
    }

    protected final boolean sameLengthAs(LengthFormat other) {
        return getLength() == other.getLength();
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.referenceEquals(null, other)) return false;
        if (ObjectUtils.referenceEquals(this, other)) return true;

        // The runtime classes must match, so the same length held in two different formats is not
        // equal.
        if (ObjectUtils.getType(other) != ObjectUtils.getType(this))
            return false;

        return sameLengthAs((LengthFormat) other);
    }

    @Override
    public int hashCode() {
        return Int64Helper.hashOf(getLength());
    }

    @Override
    public String toString() {
        // Prints only the number in the invariant culture, for example "4096".
        return Int64Helper.toString(getLength(), CultureData.getInvariantCulture());
    }
}
