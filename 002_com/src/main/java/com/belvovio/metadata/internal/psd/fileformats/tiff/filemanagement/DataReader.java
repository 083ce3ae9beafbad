/*
 * Reads TIFF-typed values (bytes, signed and unsigned shorts and longs, rationals, floats, doubles
 * and strings) either from a window of a byte array or from a RandomAccessStream. Each typed
 * reader multiplies the element count by the element width, fetches the raw bytes through
 * readBytes(position, count), and passes them to a protected processReadData* hook that decodes
 * them with TableReader.converter. In array mode, positions are offsets from startOffset. In
 * stream mode, the stream is seeked under its sync root and its position is put back afterwards.
 * The throwExceptions flag decides whether a bad count throws or yields null, and the single-value
 * readers turn a null result into 0.
 */
package com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement;

import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.SRational;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.DateValue;
import com.belvovio.metadata.internal.imaging.core.psd.internal.constants.ByteConstants;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.TableReader;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.LongHashing;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.text.TextEncoding;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.ByteStream;

/**
 * Provides access to TIFF data stored in memory or in a stream.
 **/
public class DataReader {

    /**
     * Backing array in array mode; it stays null in stream mode, and readBytes and createStream
     * test it for null to choose which mode to use.
     */
    private final byte[] data;
    /**
     * Total bytes count available for reading.
     *
     */
    private final long dataLength;
    /**
     * Shows data read problems as exceptions or returns null instead.
     *
     */
    private boolean throwExceptions = true;
    /**
     * Set only by the stream constructor, so it is null whenever data is non-null.
     */
    private RandomAccessStream baseStream;
    /**
     * Added to every position in array mode so that position 0 maps to data[startIndex]; it stays
     * 0 in stream mode.
     */
    private int startOffset;

    public DataReader(byte[] data) {
        // A null array is given length 0 here so that the delegated constructor reaches its own
        // null check and throws ArgumentNullException instead of failing on data.length.
        this(data, 0, data != null ? data.length : 0);
    }

    /**
     * Creates instance of DataReader based on existing data in memory.
     *
     * @param data The byte array to read data from.
     * @param startIndex Start index to read first byte from.
     * @param dataLength Total bytes count.
     */
    public DataReader(byte[] data, int startIndex, int dataLength) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        if (startIndex < 0) {
            throw new ArgumentException("startIndex", "The start index should be positive number.");
        }

        // An index equal to data.length passes only when dataLength is 0, which allows an empty
        // window at the very end of the array.
        if (startIndex >= data.length && dataLength > 0) {
            throw new ArgumentException("startIndex", "The start index should be less than the byte array data length.");
        }

        if (dataLength < 0) {
            throw new ArgumentException("dataLength", "The data length should be positive number.");
        }

        // Example: for data.length 10, startIndex 4 and dataLength 7, the sum is 11 > 10, so the
        // constructor throws.
        if (startIndex + dataLength > data.length) {
            throw new ArgumentException("dataLength", "The data length is out of byte array bounds.");
        }

        this.data = data;
        startOffset = startIndex;
        this.dataLength = dataLength;
    }

    /**
     * Creates instance of DataReader based on a stream.
     *
     * @param stream The stream to read data from.
     */
    public DataReader(RandomAccessStream stream) {
        baseStream = stream;
        data = null;
        // The length is read once and kept in a final field, so bytes the stream gains later are
        // outside the readable range.
        dataLength = stream.getLength();
    }

    /**
     * Gets value for total bytes count.
     *
     */
    public long getLength() {
        return dataLength;
    }

    /**
     * Sets a value which shows data read problems as exceptions with detailed information or returning null.
     *
     */
    public void setThrowExceptions(boolean value) {
        throwExceptions = value;
    }

    /**
     * Copies up to count bytes starting at position into array at arrayIndex and returns how many
     * were copied; bytes past dataLength are trimmed rather than read. This overload throws on bad
     * arguments whatever throwExceptions is set to.
     */
    public long readBytes(byte[] array, int arrayIndex, long position, long count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (count + arrayIndex > array.length) {
            throw new ArgumentException("count", "The number of bytes to retrieve exceeds the array bounds.");
        }

        if (position < 0) {
            throw new ArgumentException("position", "Incorrect position specified. Must be positive number.");
        }

        long srcOffset = position + startOffset;
        // Example: with dataLength 100, position 90 and count 20, extraCount is 10 and bytesToRead
        // is 10, so the last 10 slots of the target are left untouched.
        long extraCount = MathUtil.max(0L, position + count - dataLength);
        // When position is already past the end, extraCount exceeds count and this clamps to 0, so
        // nothing is copied.
        long bytesToRead = MathUtil.max(0L, count - extraCount);
        if (data != null) {
            System.arraycopy(data, (int) srcOffset, array, arrayIndex, (int) bytesToRead);
        } else {
            /*
             * Prevents concurrent reads from the shared stream.
             */
            synchronized (baseStream.getSyncRoot()) {
                // The caller's stream position is saved and restored after the read, so this
                // random-access read does not move the position seen by other users of the stream.
                long oldPosition = baseStream.getPosition();
                baseStream.seek(position, 0);
                // A short read throws even when throwExceptions is false.
                if (baseStream.read(array, arrayIndex, (int) bytesToRead) != bytesToRead) {
                    throw new ArgumentException("count", StringFormatter.concat(new String[]{"Cannot read ", LongHashing.toText(bytesToRead), " bytes from stream."}));
                }
                baseStream.setPosition(oldPosition);
            }
        }

        return bytesToRead;
    }

    public byte[] readBytes(long position, long count) {
        // The limit is the whole length, not the bytes left after position, so a request that runs
        // past the end still passes; the overload then fills only the existing part and leaves the
        // rest of result zero. The Integer.MAX_VALUE bound is needed because Java arrays are
        // int-indexed.
        if (count < 0 || count > dataLength || count > Integer.MAX_VALUE) {
            if (throwExceptions) {
                throw new ArgumentException("count", StringFormatter.concat(new String[]{"The number of bytes to read exceeds the data length. ", LongHashing.toText(count), " of ", LongHashing.toText(dataLength)}));
            }

            return null;
        }

        byte[] result = new byte[(int) count];
        readBytes(result, 0, position, count);
        return result;
    }

    public double[] readDoubleArray(long position, long count) {
        double[] data = null;
        // A negative count makes this negative, for example -1 gives -8; with throwExceptions
        // false the method then returns null.
        long bytesCount = count * 8L;
        if (bytesCount < 0) {
            if (throwExceptions) {
                throw new ArgumentException("count", StringFormatter.concat(new String[]{"Total bytes count is negative. ", LongHashing.toText(count), "x8=", LongHashing.toText(bytesCount)}));
            }
        } else {
            // The raw read can itself return null when throwExceptions is false, and that null
            // falls through as the result.
            byte[] readData = readBytes(position, bytesCount);
            if (readData != null) {
                data = processReadDataDouble(readData);
            }
        }

        return data;
    }

    public float[] readFloatArray(long position, long count) {
        float[] data = null;
        long bytesCount = count * 4L;
        if (bytesCount < 0) {
            if (throwExceptions) {
                throw new ArgumentException("count", StringFormatter.concat(new String[]{"Total bytes count is negative. ", LongHashing.toText(count), "x4=", LongHashing.toText(bytesCount)}));
            }
        } else {
            byte[] readData = readBytes(position, bytesCount);
            if (readData != null) {
                data = processReadDataFloat(readData);
            }
        }

        return data;
    }

    public TiffRational[] readRationals(long position, long count) {
        TiffRational[] data = null;

        long bytesCount = count * 8L;
        if (bytesCount < 0) {
            if (throwExceptions) {
                throw new ArgumentException("count", StringFormatter.concat(new String[]{"Total bytes count is negative. ", LongHashing.toText(count), "x8=", LongHashing.toText(bytesCount)}));
            }
        } else {
            byte[] readData = readBytes(position, bytesCount);
            if (readData != null) {
                // Each rational takes 8 bytes, read as two 4-byte unsigned values, as in
                // readULongArray; the numerator is at index 2i and the denominator at 2i+1.
                long[] convertedData = processReadDataULong(readData);
                data = new TiffRational[(int) count];
                for (int i = 0; i < count; i++) {
                    data[i] = new TiffRational(convertedData[2 * i], convertedData[(2 * i) + 1]);
                }
            }
        }

        return data;
    }

    public SRational[] readSRationals(long position, long count) {
        SRational[] data = null;

        long bytesCount = count * 8L;
        if (bytesCount < 0) {
            if (throwExceptions) {
                throw new ArgumentException("count", StringFormatter.concat(new String[]{"Total bytes count is negative. ", LongHashing.toText(count), "x8=", LongHashing.toText(bytesCount)}));
            }
        } else {
            byte[] readData = readBytes(position, bytesCount);
            if (readData != null) {
                // Same layout as readRationals, but both halves are decoded as signed 32-bit ints.
                int[] convertedData = processReadDataLong(readData);
                data = new SRational[(int) count];
                for (int i = 0; i < count; i++) {
                    data[i] = new SRational(convertedData[2 * i], convertedData[(2 * i) + 1]);
                }
            }
        }

        return data;
    }

    /**
     * Signed bytes need no decoding, so the raw bytes are returned as they are.
     */
    public byte[] readSByteArray(long position, long count) {
        return readBytes(position, count);
    }

    public int readSLong(long position) {
        int result = 0;
        // A one-element read; a null or otherwise sized result leaves the default of 0.
        int[] readData = readSLongArray(position, 1L);
        if (readData != null && readData.length == 1) {
            result = readData[0];
        }

        return result;
    }

    public int[] readSLongArray(long position, long count) {
        int[] data = null;
        long bytesCount = count * 4L;
        if (bytesCount < 0) {
            if (throwExceptions) {
                throw new ArgumentException("count", StringFormatter.concat(new String[]{"Total bytes count is negative. ", LongHashing.toText(count), "x4=", LongHashing.toText(bytesCount)}));
            }
        } else {
            byte[] readData = readBytes(position, bytesCount);
            if (readData != null) {
                data = processReadDataLong(readData);
            }
        }

        return data;
    }




    /**
     * Returns 0 when the read fails without throwing, which cannot be told apart from a stored
     * zero.
     */
    public short readSShort(long position) {
        final short[] word = readSShortArray(position, 1L);
        short result = 0;
        if (word != null && word.length == 1) {
            result = word[0];
        }

        return result;
    }

    public short[] readSShortArray(long position, long count) {
        short[] data = null;
        long bytesCount = count * 2L;
        if (bytesCount < 0) {
            if (throwExceptions) {
                throw new ArgumentException("count", StringFormatter.concat(new String[]{"Total bytes count is negative. ", LongHashing.toText(count), "x2=", LongHashing.toText(bytesCount)}));
            }
        } else {
            byte[] readData = readBytes(position, bytesCount);
            if (readData != null) {
                data = processReadDataShort(readData);
            }
        }

        return data;
    }

    /**
     * An unsigned 32-bit value is held in a long so that values above Integer.MAX_VALUE can be
     * represented.
     */
    public long readULong(long position) {
        long result = 0;
        long[] readData = readULongArray(position, 1L);
        if (readData != null && readData.length == 1) {
            result = readData[0];
        }

        return result;
    }

    public long[] readULongArray(long position, long count) {
        long[] data = null;
        long bytesCount = count * 4L;
        if (bytesCount < 0) {
            if (throwExceptions) {
                throw new ArgumentException("count", StringFormatter.concat(new String[]{"Total bytes count is negative. ", LongHashing.toText(count), "x4=", LongHashing.toText(bytesCount)}));
            }
        } else {
            byte[] readData = readBytes(position, bytesCount);
            if (readData != null) {
                data = processReadDataULong(readData);
            }
        }

        return data;
    }

    /**
     * An unsigned 16-bit value is returned in an int for the same reason the long variant uses a
     * long.
     */
    public int readUShort(long position) {
        int result = 0;
        int[] readData = readUShortArray(position, 1L);
        if (readData != null && readData.length == 1) {
            result = readData[0];
        }

        return result;
    }

    public int[] readUShortArray(long position, long count) {
        int[] data = null;
        long bytesCount = count * 2L;
        if (bytesCount < 0) {
            if (throwExceptions) {
                throw new ArgumentException("count", StringFormatter.concat(new String[]{"Total bytes count is negative. ", LongHashing.toText(count), "x2=", LongHashing.toText(bytesCount)}));
            }
        } else {
            byte[] readData = readBytes(position, bytesCount);
            if (readData != null) {
                data = processReadDataUShort(readData);
            }
        }

        return data;
    }

    /**
     * In stream mode, seeks the base stream and wraps its underlying stream. In array mode, wraps
     * the array window from position to the end. The lock is the object DateValue.getSyncLock
     * returns for the underlying stream, which is given null in array mode.
     */
    public RandomAccessStream createStream(long position) {
        synchronized (DateValue.getSyncLock((baseStream == null) ? null : baseStream.getStream2())) {
            RandomAccessStream result;
            if (data == null) {
                baseStream.seek(position, 0);
                result = new RandomAccessStream(baseStream.getStream2());
            } else {
                // Example: with dataLength 100 and position 30, the new stream covers 70 bytes
                // starting at data[startOffset + 30].
                int size = (int) (dataLength - position);
                ByteStream stream = new ByteStream(data, startOffset + (int) position, size);
                result = new RandomAccessStream(stream, true);
            }

            return result;
        }
    }

    /**
     * Reads string from byte array data.
     *
     */
    public final String readString(long position, long count) {
        byte[] stringData = readBytes(position, count);
        // Bytes are turned into text with the encoding TextEncoding.getEncoding returns, so every
        // string read goes through that one encoding.
        return TextEncoding.getEncoding().decodeToString(stringData);
    }

    /**
     * Reads string from byte array data to end of data.
     *
     */
    public final String readStringToEnd(long position) {
        // This measures against the total readable length.
        return readString(position, dataLength - position);
    }

    /**
     * The decoding steps are protected hooks so that a subclass can change how raw bytes become
     * values; all of them go through the shared TableReader.converter.
     */
    protected double[] processReadDataDouble(byte[] sourceArray) {
        return TableReader.converter.decodeDoubles(sourceArray);
    }




    protected float[] processReadDataFloat(byte[] sourceArray) {
        return TableReader.converter.decodeFloats(sourceArray);
    }

    protected int[] processReadDataLong(byte[] sourceArray) {
        return TableReader.converter.decodeInts(sourceArray);
    }

    protected short[] processReadDataShort(byte[] sourceArray) {
        return TableReader.converter.decodeShorts(sourceArray);
    }

    protected long[] processReadDataULong(byte[] sourceArray) {
        // Empty input returns the shared constant instead of a new array, so callers must not
        // write into the result.
        if (sourceArray.length == 0) {
            return ByteConstants.emptyLongArray;
        }

        return TableReader.converter.decodeULongs(sourceArray);
    }

    /**
     * Same empty-input shortcut as processReadDataULong, using the int constant.
     */
    protected int[] processReadDataUShort(byte[] sourceArray) {
        if (sourceArray.length == 0) {
            return ByteConstants.emptyIntArray;
        }

        return TableReader.converter.decodeUShorts(sourceArray);
    }
}
