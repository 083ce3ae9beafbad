package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.pdf.Color2;
import com.belvovio.metadata.internal.pdf.Encoding;
import com.belvovio.metadata.internal.pdf.system.StringHelper;
import com.belvovio.metadata.internal.pdf.system.drawing.FloatVector;
import com.belvovio.metadata.internal.pdf.system.drawing.Point;
import com.belvovio.metadata.internal.pdf.system.drawing.RectangleF;
import com.belvovio.metadata.internal.pdf.system.drawing.drawing2d.CategoryFunction;
import com.belvovio.metadata.internal.pdf.system.io.BinaryReader;
import com.belvovio.metadata.internal.pdf.system.io.Stream;

/// <summary>
/// Represents a reader of primitives from the font data stream
/// </summary>
public class FontDataReader extends BinaryReader
{
    private final Stream stream;

    public FontDataReader(Stream stream)
    {
        super(stream);
        this.stream = stream;
    }

    private void checkCount(int count, int elementSize) throws Exception
    {
        if (count < 0 || (long) count * elementSize > stream.getLength() - stream.getPosition())
        {
            throw new IllegalStateException("Array size exceeds the available data.");
        }
    }

    public int[] readIntArray() throws Exception
    {
        return readIntArray(super.readInt32());
    }

    public int[] readIntArray(int count) throws Exception
    {
        checkCount(count, 4);
        int[] result = new int[count];
        for (int i = 0; i < result.length; ++i)
        {
            result[i] = super.readInt32();
        }
        return result;
    }

    public float[] readFloatArray(int count) throws Exception
    {
        checkCount(count, 4);
        float[] result = new float[count];
        for (int i = 0; i < result.length; ++i)
        {
            result[i] = super.readSingle();
        }
        return result;
    }

    public String readUnicodeString(int bytesToRead) throws Exception
    {
        int charactersToRead = bytesToRead * 2;
        byte[] buffer = super.readBytes(charactersToRead);
        return StringHelper.trimEnd(Encoding.getUnicode().getString(buffer, 0, charactersToRead), '\u0000');
    }

    /**
     * Reads the given number of UTF-16 characters and returns the string
     * without trailing null characters.
     * Characters in the 0xF0xx range are reduced to their low byte.
     */
    public String readStringSkippingNulls(int bytesToRead) throws Exception {
        int charactersToRead = bytesToRead * 2;
        byte[] buffer = super.readBytes(charactersToRead);
        if (charactersToRead >= 2) {
            // Clear the 0xF0 high byte of each character
            for (int byteIndex = 1; byteIndex < charactersToRead; byteIndex += 2) {
                if ((buffer[byteIndex] & 0xFF) == 0xF0) {
                    buffer[byteIndex] = 0;
                }
            }
        }
        return StringHelper.trimEnd(Encoding.getUnicode().getString(buffer, 0, charactersToRead), '\u0000');
    }

    public Point readPoint() throws Exception
    {
        int x = super.readInt32();
        int y = super.readInt32();
        return new Point(x, y);
    }

    public FloatVector readSize() throws Exception
    {
        int width = super.readInt32();
        int height = super.readInt32();
        return new FloatVector(width, height);
    }

    public RectangleF readRect() throws Exception
    {
        int[] values = readIntArray(4);
        return RectangleF.fromLTRB(values[0], values[1], values[2], values[3]);
    }

    public Color2 readColor() throws Exception
    {
        byte r = super.readByte();
        byte g = super.readByte();
        byte b = super.readByte();
        super.readByte();
        return Color2.fromArgb(255, r & 0xFF, g & 0xFF, b & 0xFF);
    }

    public Point[] readPointArray() throws Exception
    {
        return readPointArray(super.readInt32());
    }

    public Point[] readPointArray(int count) throws Exception
    {
        checkCount(count, 8);
        Point[] array = new Point[count];

        for (int i = 0; i < array.length; ++i)
        {
            array[i] = new Point();
            array[i].setX(super.readInt32());
            array[i].setY(super.readInt32());
        }

        return array;
    }

    public Point[] readShortPointArray() throws Exception
    {
        return readShortPointArray(super.readInt32());
    }

    public Point[] readShortPointArray(int count) throws Exception
    {
        checkCount(count, 4);
        Point[] array = new Point[count];

        for (int i = 0; i < array.length; ++i)
        {
            array[i] = new Point();
            array[i].setX(super.readInt16());
            array[i].setY(super.readInt16());
        }

        return array;
    }

    public Point[][] readPointArrayArray() throws Exception
    {
        int arrayCount = super.readInt32();
        super.readInt32(); /*totalSize*/
        int[] arraySize = readIntArray(arrayCount);
        Point[][] result = new Point[arrayCount][];

        for (int i = 0; i < arrayCount; ++i)
        {
            result[i] = readPointArray(arraySize[i]);
        }

        return result;
    }

    public Point[][] readShortPointArrayArray() throws Exception
    {
        int arrayCount = super.readInt32();
        super.readInt32(); /*totalSize*/
        int[] arraySize = readIntArray(arrayCount);
        Point[][] result = new Point[arrayCount][];

        for (int i = 0; i < arrayCount; ++i)
        {
            result[i] = readShortPointArray(arraySize[i]);
        }

        return result;
    }

    public CategoryFunction readMatrix() throws Exception
    {
        float f0 = readSingle();
        float f1 = readSingle();
        float f2 = readSingle();
        float f3 = readSingle();
        float f4 = readSingle();
        float f5 = readSingle();
        return new CategoryFunction(f0, f1, f2, f3, f4, f5);
    }

    public int[] readByteArray(int count) throws Exception
    {
        checkCount(count, 1);
        int[] result = new int[count];
        for (int i = 0; i < result.length; ++i)
        {
            result[i] = super.readByte() & 0xFF;
        }

        return result;
    }
}
