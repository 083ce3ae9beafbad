package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public final class AlignmentUtils {
    private AlignmentUtils() {
    }

    /**
     * Rounds up to the next multiple of 4, for example 13 -> 16 and 16 -> 16. A negative value is
     * not aligned, because the remainder is negative.
     */
    public static int alignUp(int value) {
        int remainder = value % 4;
        if (remainder != 0) {
            value += 4 - remainder;
        }
        return value;
    }

    public static long alignUp(long value) {
        if ((value % 4L) != 0L) {
            value += 4L - (value % 4L);
        }
        return value;
    }

    /**
     * Writes zeroes to align the position to a 4-byte boundary relative to the specified start position.
     *
     * @param s The stream to write to.
     * @param startPosition The starting stream position.
     */
    public static void writePadding(DataStream s, long startPosition) {
        // Alignment is measured from startPosition, not from the start of the stream. For example,
        // 6 bytes written since then gives 2 zero bytes of padding.
        long position = s.getPosition() - startPosition;
        long remainder = position % 4L;
        if (remainder != 0L) {
            for (long l = remainder; l < 4L; l++) {
                s.writeByte((byte) 0);
            }
        }
    }

    /**
     * Gets the number of zero bytes required to align {@code value} to a 4-byte boundary.
     *
     * @param value The value to align.
     * @return The number of zero bytes required.
     */
    public static short paddingFor(long value) {
        // For example, 13 -> 3 and 12 -> 0.
        long remainder = value % 4L;
        if (remainder != 0L) {
            return (short) (4L - remainder);
        }
        return 0;
    }
}
