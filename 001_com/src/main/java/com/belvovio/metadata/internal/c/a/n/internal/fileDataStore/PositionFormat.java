/*
 * Base type for the encodings of a file position. Each subclass has its own format id, byte size
 * and rule for which positions it can hold. The nested Factory builds the most compact encoding
 * for a position, builds a chosen encoding with validation, or reads one from a BinaryReader
 * without it. Subclasses keep the value through updatePosition, and equality, hashing and text use
 * only that value and the runtime class.
 */
package com.belvovio.metadata.internal.c.a.n.internal.fileDataStore;

import com.belvovio.metadata.internal.arrays2.Int64Helper;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.c.a.n.internal.globalization.CultureData;
import com.belvovio.metadata.internal.c.a.n.internal.text.BinaryReader;
import com.belvovio.metadata.internal.ported.dotnet.core.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.ported.dotnet.core.system.exceptions.InvalidOperationException;

public abstract class PositionFormat implements BinaryStructure {
    protected static final long baseSize = 8;

    public static class Factory {
        public static PositionFormat forPosition(long position) {
            // Example: 800 gives Compressed2Position; 1000000, a multiple of 8 above 524280, gives
            // Compressed4Position; 100 gives Uncompressed4Position; 4294967297, which is neither a
            // multiple of 8 nor within 4294967295, gives Uncompressed8Position.
            return create(detectFormat(position), position);
        }

        public static PositionFormat create(
                byte formatId,
                long position) {
            PositionFormat result = createByFormat(formatId);
            // The Compressed2, Compressed4 and Uncompressed4 subclasses override setPosition to
            // throw InvalidOperationException for positions their format cannot hold.
            result.setPosition(position);

            return result;
        }

        public static PositionFormat read(
                byte formatId,
                BinaryReader reader) {
            PositionFormat result = createByFormat(formatId);
            // readFrom stores the decoded value with updatePosition and so skips the setPosition
            // checks.
            result.readFrom(reader);

            return result;
        }

        private static PositionFormat createByFormat(byte formatId) {
            // These ids mean something only within the position family; LengthFormat maps the same
            // numbers to other classes.
            switch (formatId) {
                case Uncompressed8Position.FORMAT_ID:
                    return new Uncompressed8Position();
                case Uncompressed4Position.FORMAT_ID:
                    return new Uncompressed4Position();
                case Compressed2Position.FORMAT_ID:
                    return new Compressed2Position();
                case Compressed4Position.FORMAT_ID:
                    return new Compressed4Position();

                default:
                    throw new ArgumentOutOfRangeException("stpFormat", "The stp format is not supported.");
            }
        }

        private static byte detectFormat(long position) {
            // Formats are tried from 2 bytes to 8 bytes. A multiple of 8 within 34359738360 takes
            // Compressed4 before Uncompressed4, though both use four bytes.
            if (Compressed2Position.isValidPosition(position))
                return Compressed2Position.FORMAT_ID;
            if (Compressed4Position.isValidPosition(position))
                return Compressed4Position.FORMAT_ID;
            if (Uncompressed4Position.isValidPosition(position))
                return Uncompressed4Position.FORMAT_ID;
            if (Uncompressed8Position.isValidPosition(position))
                return Uncompressed8Position.FORMAT_ID;

            throw new InvalidOperationException("Position value is incorrect.");
        }
    }

    public final long getPosition() {
        return this.position;
    }

    private long position;

    /**
     * Subclasses call this from readFrom to store a decoded value without the check a setPosition
     * override adds.
     */
    protected final void updatePosition(long value) {
        this.position = value;
    }

    @Override
    public abstract long computeSize();

    public abstract byte getFormatId();

    @Override
    public abstract byte[] toBytes();

    public abstract void readFrom(BinaryReader reader);

    public void setPosition(long value) {
        updatePosition(value);
    }

    protected final boolean samePositionAs(PositionFormat other) {
        return getPosition() == other.getPosition();
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.referenceEquals(null, other)) return false;
        if (ObjectUtils.referenceEquals(this, other)) return true;

        // The runtime classes must match, so the same position held in two different formats is
        // not equal.
        if (ObjectUtils.getType(other) != ObjectUtils.getType(this))
            return false;

        return samePositionAs((PositionFormat) other);
    }

    @Override
    public int hashCode() {
        return Int64Helper.hashOf(getPosition());
    }

    @Override
    public String toString() {
        // Prints only the number in the invariant culture, for example "800".
        return Int64Helper.toString(getPosition(), CultureData.getInvariantCulture());
    }
}
