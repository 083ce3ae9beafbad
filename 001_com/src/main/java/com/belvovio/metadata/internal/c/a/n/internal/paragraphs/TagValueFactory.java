package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.core.api.document.internal.runtime.ArrayCopier;
import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.arrays2.ColorPalette2;
import com.belvovio.metadata.internal.core.api.document.internal.runtime.DecimalValue;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.core.api.document.internal.math.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.SizedBlob;
import com.belvovio.metadata.internal.core.api.document.internal.fileDataStore.TagEntry;
import com.belvovio.metadata.internal.core.api.document.internal.fileDataStore.TagHeader;
import com.belvovio.metadata.internal.c.a.n.internal.text.BinaryWriter;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.c.a.n.system.collections.BitArray;
import com.belvovio.metadata.internal.encoding2.Encoding;

public class TagValueFactory {
    public static TagEntry newShortEntry(final int guidFrom80, final int shortId) {
        final byte[] shortBytes = BitConverter.getBytes((short) shortId);
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 4);
        return new TagEntry(nodeHeader, shortBytes);
    }

    public static TagEntry newBitFlagsEntry(final int guidFrom80, final MetafileRecord e2) {
        final BitArray bitArray = new BitArray(16, false);
        bitArray.set(0, e2.isBit0());
        bitArray.set(1, e2.isBit1());
        bitArray.set(2, e2.isBit2());
        bitArray.set(3, e2.isBit3());
        bitArray.set(4, e2.isBit4());
        final byte[] byteArray = new byte[2];
        bitArray.copyTo(SystemArray.wrap(byteArray), 0);
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 4);
        return new TagEntry(nodeHeader, byteArray);
    }

    public static TagEntry newNullEntry(final int guidFrom80) {
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 8);
        return new TagEntry(nodeHeader);
    }

    public static TagEntry newByteEntry(final int guidFrom80, final byte smallInt) {
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 3);
        return new TagEntry(nodeHeader, smallInt);
    }

    public static TagEntry newBooleanEntry(final int guidFrom80, final boolean boolValue) {
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 2, boolValue);
        return new TagEntry(nodeHeader);
    }

    public static TagEntry newFlagsEntry(final int guidFrom80, final BorderValue flags) {
        final BitArray bitArray = new BitArray(32, false);
        final BitArray bitArray2 = new BitArray(new byte[]{flags.getByte0(), flags.getByte1(), flags.getByte2(), flags.getByte3()});
        bitArray.set(0, bitArray2.get(0));
        bitArray.set(1, bitArray2.get(1));
        bitArray.set(2, bitArray2.get(2));
        bitArray.set(3, bitArray2.get(8));
        bitArray.set(16, bitArray2.get(16));
        bitArray.set(19, bitArray2.get(24));
        bitArray.set(31, !flags.isFlagSet());
        final byte[] byteArray = new byte[4];
        bitArray.copyTo(SystemArray.wrap(byteArray), 0);
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 5);
        return new TagEntry(nodeHeader, byteArray);
    }

    public static TagEntry newExtendedFlagsEntry(final int guidFrom80, final ExtendedFlags flags) {
        final BitArray bitArray = new BitArray(32, false);
        bitArray.set(0, flags.isBit0());
        bitArray.set(1, flags.isBit1());
        bitArray.set(2, flags.isBit2());
        bitArray.set(3, flags.isBit3());
        bitArray.set(4, false);
        bitArray.set(5, false);
        bitArray.set(6, flags.isBit6());
        bitArray.set(7, flags.isBit7());
        bitArray.set(8, flags.isBit8());
        bitArray.set(9, flags.isBit9());
        bitArray.set(10, flags.isBit10());
        bitArray.set(11, flags.isBit11());
        final byte[] byteArray = new byte[4];
        bitArray.copyTo(SystemArray.wrap(byteArray), 0);
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 5);
        return new TagEntry(nodeHeader, byteArray);
    }

    public static TagEntry newFloatEntry(final int guidFrom80, final float smallFloat) {
        final byte[] floatBytes = BitConverter.getBytes(smallFloat);
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 5);
        return new TagEntry(nodeHeader, floatBytes);
    }

    public static TagEntry newDoubleEntry(final int guidFrom80, final DecimalValue decimal) {
        final double value = Arithmetic.roundTo(DecimalValue.convert(decimal, RoundingMode.DEFAULT).toDouble(), 14);
        final byte[] bytes = BitConverter.toBytes(value);
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 5);
        return new TagEntry(nodeHeader, bytes);
    }

    public static TagEntry newSelectorEntry(final int guidFrom80, final Color2 fillColor, final Color2 borderColor) {
        final byte[] colorBytes = Color2.isTransparent(fillColor, borderColor) ? new byte[]{0, 0, 0, -1} : new byte[]{fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), 0};
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 5);
        return new TagEntry(nodeHeader, colorBytes);
    }

    public static TagEntry newIntEntry(final int guidFrom80, final int smallInt) {
        final byte[] intBytes = BitConverter.toBytes(smallInt);
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 5);
        return new TagEntry(nodeHeader, intBytes);
    }

    public static TagEntry newLongEntry(final int guidFrom80, final long smallLong) {
        final byte[] longBytes = BitConverter.getBytes(smallLong);
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 5);
        return new TagEntry(nodeHeader, longBytes);
    }

    public static TagEntry newRawBytesEntry(final int guidFrom80, final byte[] intVector) {
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 5);
        return new TagEntry(nodeHeader, intVector);
    }

    public static TagEntry newSignedLongEntry(final int guidFrom80, final long int64) {
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 11);
        return new TagEntry(nodeHeader, int64);
    }

    public static TagEntry newLongIntEntry(final int guidFrom80, final long int32) {
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 9);
        return new TagEntry(nodeHeader, int32);
    }

    public static TagEntry newQuadEntry(final int guidFrom80, final long bigInt) {
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 13);
        return new TagEntry(nodeHeader, bigInt);
    }

    public static TagEntry newVectorEntry(final int guidFrom80, final OutlineIndents parThds) {
        final byte[] byteArray = new byte[4 + Arithmetic.ceilDiv(parThds.getCount(), 6) * 4];
        final BitArray bitArray = new BitArray(byteArray);
        final BitArrayWriter bitArrayWriter = new BitArrayWriter(bitArray);
        bitArrayWriter.write(parThds.getCount());
        bitArrayWriter.write(parThds.getBits());
        final float[] indents;
        final int length = (indents = parThds.getIndents()).length;
        for (int i = 0; i < length; ++i) {
            final float value = indents[i];
            bitArrayWriter.write(value);
        }
        bitArray.copyTo(SystemArray.wrap(byteArray), 0);
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 7);
        return new TagEntry(nodeHeader, new SizedBlob(Arithmetic.encodeSize(byteArray.length, 9), byteArray));
    }

    public static TagEntry newStreamEntry(final int guidFrom80, final ColorPalette2 clrTbl) {
        final byte[] data = clrTbl.getData();
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 7);
        return new TagEntry(nodeHeader, new SizedBlob(Arithmetic.encodeSize(data.length, 9), data));
    }

    public static TagEntry newStringEntry(final String instance) {
        final byte[] bytes = Encoding.getEncoding(1252).getBytes(instance);
        final TagHeader nodeHeader = new TagHeader(13464, (byte) 7);
        return new TagEntry(nodeHeader, new SizedBlob(Arithmetic.encodeSize(bytes.length, 9), bytes));
    }

    public static TagEntry newTextEntry(final int guidFrom80, String chars) {
        chars = StringUtils.appendTerminator(chars, "\u0000");
        final byte[] text = new byte[chars.length() * 2];
        ArrayCopier.copy(SystemArray.wrap(StringUtils.toCharArray(chars)), 0, SystemArray.wrap(text), 0, text.length);
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 7);
        return new TagEntry(nodeHeader, new SizedBlob(Arithmetic.encodeSize(text.length, 9), text));
    }

    public static TagEntry newCharArrayEntry(final int guidFrom80, final char[] smallS) {
        final ByteStream memoryStream = new ByteStream();
        try {
            final BinaryWriter binaryWriter = new BinaryWriter(memoryStream, Encoding.getDefaultEncoding());
            try {
                binaryWriter.write(Arithmetic.encodeCount(smallS.length, 9));
                for (final char value : smallS) {
                    binaryWriter.write(value);
                }
            } finally {
                if (binaryWriter != null) {
                    binaryWriter.dispose();
                }
            }
            final byte[] array = memoryStream.toArray();
            return new TagEntry(new TagHeader(guidFrom80, (byte) 7), new SizedBlob(Arithmetic.encodeSize(array.length, 9), array));
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    public static TagEntry newFloatArrayEntry(final int guidFrom80, final float[] count) {
        final ByteStream memoryStream = new ByteStream();
        try {
            final BinaryWriter binaryWriter = new BinaryWriter(memoryStream, Encoding.getDefaultEncoding());
            try {
                binaryWriter.write((byte) count.length);
                for (final float value : count) {
                    binaryWriter.write(value);
                }
            } finally {
                if (binaryWriter != null) {
                    binaryWriter.dispose();
                }
            }
            final byte[] array = memoryStream.toArray();
            return new TagEntry(new TagHeader(guidFrom80, (byte) 7), new SizedBlob(Arithmetic.encodeSize(array.length, 9), array));
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    public static TagEntry newIntArrayEntry(final int guidFrom80, final int[] count) {
        final ByteStream memoryStream = new ByteStream();
        try {
            final BinaryWriter binaryWriter = new BinaryWriter(memoryStream, Encoding.getDefaultEncoding());
            try {
                for (final int value : count) {
                    binaryWriter.writeInt(value);
                }
            } finally {
                if (binaryWriter != null) {
                    binaryWriter.dispose();
                }
            }
            final byte[] array = memoryStream.toArray();
            return new TagEntry(new TagHeader(guidFrom80, (byte) 7), new SizedBlob(Arithmetic.encodeSize(array.length, 9), array));
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    public static TagEntry newBlobEntry(final int guidFrom80, final byte[] intVector) {
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 7);
        return new TagEntry(nodeHeader, new SizedBlob(Arithmetic.encodeSize(intVector.length, 9), intVector));
    }

    public static TagEntry newRationalEntry(final int guidFrom80, final DecimalValue absAbsArea) {
        final byte[] intBytes = BitConverter.toBytes(absAbsArea.toInt());
        final TagHeader nodeHeader = new TagHeader(guidFrom80, (byte) 6);
        return new TagEntry(nodeHeader, intBytes);
    }
}
