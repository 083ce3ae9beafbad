package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.d;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.AsyncOperation;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.j;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import org.apache.commons.lang3.ArrayUtils;

import java.lang.reflect.Array;
import java.util.Iterator;

/**
 * The TIFF tag mapper
 */
final class TiffTagMapper {

    private final BinaryHelper converter;

    /**
     * Initializes a new instance of the {@link TiffTagMapper} class.
     */
    public TiffTagMapper(boolean bigEndian) {
        converter = new BinaryHelper(bigEndian);
    }

    /**
     * Creates a tag from the entry.
     *
     * @param entry The TIFF IFD entry.
     * @return The TIFF tag.
     */
    public final TiffTag createTag(MakerNoteItem entry) {
        TiffTagID tagID = entry.getTagID();
        switch (entry.getTagType()) {
            case Byte:
                return new TiffByteTag(tagID, entry.getActualData());
            case Ascii:
                String asciiTagValue = converter.getString(entry.getActualData());
                return new TiffAsciiTag(tagID, au.s(asciiTagValue, "\u0000".charAt(0)));
            case Short:
                return new TiffShortTag(tagID, ArrayUtils.toPrimitive(decodeArray(Integer.class, entry.getActualData(), 2, new BytesDecoder<Integer>() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(converter) + "BelvoVio.Metadata.BitTransformer.GetUShort(System.Byte[])";
                    }

                    public Integer decodeUShort(byte[] value) {
                        return converter.getUShort(value);
                    }

                    public Integer decode(byte[] value) {
                        return decodeUShort(value);
                    }

                })));
            case Long:
                return new TiffLongTag(tagID, ArrayUtils.toPrimitive(decodeArray(Long.class, entry.getActualData(), 4, new BytesDecoder<Long>() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(converter) + "BelvoVio.Metadata.BitTransformer.GetUInt(System.Byte[])";
                    }

                    public Long decodeUInt(byte[] value) {
                        return converter.getUInt(value);
                    }

                    public Long decode(byte[] value) {
                        return decodeUInt(value);
                    }

                })));
            case Rational:
                return new TiffRationalTag(tagID, decodeArray(TiffRational.class, entry.getActualData(), 8, new BytesDecoder<TiffRational>() {
                    @Override
                    public String getDelegateId() {
                        return "BelvoVio.Metadata.Formats.Image.Tiff.TiffTagMapper.GetRational(System.Byte[])";
                    }

                    public TiffRational decodeRationalValue(byte[] value) {
                        return decodeRational(value);
                    }

                    public TiffRational decode(byte[] value) {
                        return decodeRationalValue(value);
                    }

                }));
            case SByte:
                return new TiffSByteTag(tagID, copyBytesForSByte(entry.getActualData()));
            case Undefined:
                return new TiffUndefinedTag(tagID, entry.getActualData());
            case SShort:
                return new TiffSShortTag(tagID, ArrayUtils.toPrimitive(decodeArray(Short.class, entry.getActualData(), 2, new BytesDecoder<Short>() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(converter) + "BelvoVio.Metadata.BitTransformer.GetShort(System.Byte[])";
                    }

                    public Short decodeShort(byte[] value) {
                        return converter.getShort(value);
                    }

                    public Short decode(byte[] value) {
                        return decodeShort(value);
                    }

                })));
            case SLong:
                return new TiffSLongTag(tagID, ArrayUtils.toPrimitive(decodeArray(Integer.class, entry.getActualData(), 4, new BytesDecoder<Integer>() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(converter) + "BelvoVio.Metadata.BitTransformer.GetInt(System.Byte[])";
                    }

                    public Integer decodeInt(byte[] value) {
                        return converter.getInt(value);
                    }

                    public Integer decode(byte[] value) {
                        return decodeInt(value);
                    }

                })));
            case SRational:
                return new TiffSRationalTag(tagID, decodeArray(TiffSRational.class, entry.getActualData(), 8, new BytesDecoder<TiffSRational>() {
                    @Override
                    public String getDelegateId() {
                        return "BelvoVio.Metadata.Formats.Image.Tiff.TiffTagMapper.GetSRational(System.Byte[])";
                    }

                    public TiffSRational decodeSRationalValue(byte[] value) {
                        return decodeSRational(value);
                    }

                    public TiffSRational decode(byte[] value) {
                        return decodeSRationalValue(value);
                    }

                }));
            case Float:
                return new TiffFloatTag(tagID, ArrayUtils.toPrimitive(decodeArray(Float.class, entry.getActualData(), 4, new BytesDecoder<Float>() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(converter) + "BelvoVio.Metadata.BitTransformer.GetFloat(System.Byte[])";
                    }

                    public Float decodeFloat(byte[] value) {
                        return converter.getFloat(value);
                    }

                    public Float decode(byte[] value) {
                        return decodeFloat(value);
                    }

                })));
            case Double:
                return new TiffDoubleTag(tagID, ArrayUtils.toPrimitive(decodeArray(Double.class, entry.getActualData(), 8, new BytesDecoder<Double>() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(converter) + "BelvoVio.Metadata.BitTransformer.GetDouble(System.Byte[])";
                    }

                    public Double decodeDouble(byte[] value) {
                        return converter.getDouble(value);
                    }

                    public Double decode(byte[] value) {
                        return decodeDouble(value);
                    }

                })));
            default:
                return null;
        }
    }

    /**
     * Creates an entry for the tag.
     *
     * @param tag The TIFF tag.
     * @return The TIFF IFD entry.
     */
    public final MakerNoteItem createEntry(TiffTag tag) {
        byte[] actualData;
        switch (tag.getTagType()) {
            case Byte:
                actualData = ArrayUtils.toPrimitive(((TiffByteTag) tag).getTagValue());
                break;
            case Ascii:
                String tagValue = ((TiffAsciiTag) tag).getTagValue();
                if (!au.k(tagValue, "\u0000", (short) 4)) {
                    tagValue = au.dg(tagValue, "\u0000");
                }
                actualData = converter.getStringBytes(tagValue);
                break;
            case Short:
                actualData = encodeArray(((TiffShortTag) tag).getTagValue(), 2, new BytesEncoder<Integer>() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(converter) + "BelvoVio.Metadata.BitTransformer.GetUShortBytes(ushort)";
                    }

                    public byte[] encodeUShort(int value) {
                        return converter.getUShortBytes(value);
                    }

                    public byte[] encode(Integer value) {
                        return encodeUShort(value);
                    }

                });
                break;
            case Long:
                actualData = encodeArray(((TiffLongTag) tag).getTagValue(), 4, new BytesEncoder<Long>() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(converter) + "BelvoVio.Metadata.BitTransformer.GetUIntBytes(uint)";
                    }

                    public byte[] encodeUInt(long value) {
                        return converter.getUIntBytes(value);
                    }

                    public byte[] encode(Long value) {
                        return encodeUInt(value);
                    }

                });
                break;
            case Rational:
                actualData = encodeArray(((TiffRationalTag) tag).getTagValue(), 8, new BytesEncoder<TiffRational>() {
                    @Override
                    public String getDelegateId() {
                        return "BelvoVio.Metadata.Formats.Image.Tiff.TiffTagMapper.GetBytes(BelvoVio.Metadata.Formats.Image.TiffRational)";
                    }

                    public byte[] getBytes(TiffRational value) {
                        return encodeRational(value);
                    }

                    public byte[] encode(TiffRational value) {
                        return getBytes(value);
                    }

                });
                break;
            case SByte:
                actualData = copyBytesFromSByte(ArrayUtils.toPrimitive(((TiffSByteTag) tag).getTagValue()));
                break;
            case Undefined:
                actualData = ArrayUtils.toPrimitive(((TiffUndefinedTag) tag).getTagValue());
                break;
            case SShort:
                actualData = encodeArray(((TiffSShortTag) tag).getTagValue(), 2, new BytesEncoder<Short>() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(converter) + "BelvoVio.Metadata.BitTransformer.GetShortBytes(short)";
                    }

                    public byte[] encodeShort(short value) {
                        return converter.getShortBytes(value);
                    }

                    public byte[] encode(Short value) {
                        return encodeShort(value);
                    }

                });
                break;
            case SLong:
                actualData = encodeArray(((TiffSLongTag) tag).getTagValue(), 4, new BytesEncoder<Integer>() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(converter) + "BelvoVio.Metadata.BitTransformer.GetIntBytes(int)";
                    }

                    public byte[] encodeInt(int value) {
                        return converter.getIntBytes(value);
                    }

                    public byte[] encode(Integer value) {
                        return encodeInt(value);
                    }

                });
                break;
            case SRational:
                actualData = encodeArray(((TiffSRationalTag) tag).getTagValue(), 8, new BytesEncoder<TiffSRational>() {
                    @Override
                    public String getDelegateId() {
                        return "BelvoVio.Metadata.Formats.Image.Tiff.TiffTagMapper.GetBytes(BelvoVio.Metadata.Formats.Image.TiffSRational)";
                    }

                    public byte[] getBytes(TiffSRational value) {
                        return encodeSRational(value);
                    }

                    public byte[] encode(TiffSRational value) {
                        return getBytes(value);
                    }

                });
                break;
            case Float:
                actualData = encodeArray(((TiffFloatTag) tag).getTagValue(), 4, new BytesEncoder<Float>() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(converter) + "BelvoVio.Metadata.BitTransformer.GetFloatBytes(float)";
                    }

                    public byte[] encodeFloat(float value) {
                        return converter.getFloatBytes(value);
                    }

                    public byte[] encode(Float value) {
                        return encodeFloat(value);
                    }

                });
                break;
            case Double:
                actualData = encodeArray(((TiffDoubleTag) tag).getTagValue(), 8, new BytesEncoder<Double>() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(converter) + "BelvoVio.Metadata.BitTransformer.GetDoubleBytes(double)";
                    }

                    public byte[] encodeDouble(double value) {
                        return converter.getDoubleBytes(value);
                    }

                    public byte[] encode(Double value) {
                        return encodeDouble(value);
                    }

                });
                break;
            default:
                return null;
        }

        MakerNoteItem tiffEntry = new MakerNoteItem(tag.getTagID(), tag.getTagType());
        tiffEntry.setCount(c.V(actualData.length, 9));
        tiffEntry.setActualData(actualData);

        return tiffEntry;
    }

    /**
     * Converts the given entries collection to the tags collection.
     *
     * @param entries The TIFF IFD entries.
     * @return The TIFF tags.
     */
    public final TiffTag[] toTags(d<MakerNoteItem> entries) {
        l<TiffTag> tags = new l<>(entries.size());
        Iterator iterator = entries.blU();
        try {
            while (iterator.hasNext()) {
                TiffTag tag = createTag((MakerNoteItem) iterator.next());
                if (tag != null) {
                    tags.addItem(tag);
                }
            }
        } finally {
            if (c.n(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
        return (TiffTag[]) tags.toArray(new TiffTag[0]);
    }

    /**
     * Converts the given tags collection to the entries collection.
     *
     * @param tags The TIFF tags.
     * @return The TIFF IFD entries
     */
    public final MakerNoteItem[] toEntries(IReadOnlyList<TiffTag> tags) {
        l<MakerNoteItem> entries = new l<>(tags.getCount());
        Iterator iterator = tags.iterator();
        try {
            while (iterator.hasNext()) {
                MakerNoteItem tiffEntry = createEntry((TiffTag) iterator.next());
                if (tiffEntry != null) {
                    entries.addItem(tiffEntry);
                }
            }
        } finally {
            if (c.n(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
        return (MakerNoteItem[]) entries.toArray(new MakerNoteItem[0]);
    }

    private <T> T[] decodeArray(Class<T> clazz, byte[] value, int elementSize, BytesDecoder<T> spanner) {
        T[] array = (T[]) Array.newInstance(clazz, value.length / elementSize);
        for (int i = 0; i < array.length; i++) {
            array[i] = spanner.decode(converter.subArray(value, i * elementSize, elementSize));
        }
        return array;
    }

    private byte[] copyBytesForSByte(byte[] bytes) {
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = bytes[i];
        }

        return result;
    }

    private TiffRational decodeRational(byte[] value) {
        Long[] components = decodeArray(Long.class, value, 4, new BytesDecoder<Long>() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(converter) + "BelvoVio.Metadata.BitTransformer.GetUInt(System.Byte[])";
            }

            public Long decodeUInt(byte[] value) {
                return converter.getUInt(value);
            }

            public Long decode(byte[] value) {
                return decodeUInt(value);
            }

        });
        return new TiffRational(components[0], components[1]);
    }

    private TiffSRational decodeSRational(byte[] value) {
        Integer[] components = decodeArray(Integer.class, value, 4, new BytesDecoder<Integer>() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(converter) + "BelvoVio.Metadata.BitTransformer.GetInt(System.Byte[])";
            }

            public Integer decodeInt(byte[] value) {
                return converter.getInt(value);
            }

            public Integer decode(byte[] value) {
                return decodeInt(value);
            }

        });
        return new TiffSRational(components[0], components[1]);
    }

    private <T> byte[] encodeArray(T[] array, int elementSize, BytesEncoder<T> encoder) {
        byte[] result = new byte[array.length * elementSize];
        for (int i = 0; i < array.length; i++) {
            j.a(j.fu(encoder.encode(array[i])), 0, j.fu(result), i * elementSize, elementSize);
        }
        return result;
    }

    private byte[] copyBytesFromSByte(byte[] bytes) {
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = bytes[i];
        }

        return result;
    }

    private byte[] encodeRational(TiffRational value) {
        return encodeArray(new Long[]
                        {
                                value.getNumerator(),
                                value.getDenominator()
                        }, 4,

                new BytesEncoder<Long>() {

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(converter) + "BelvoVio.Metadata.BitTransformer.GetUIntBytes(uint)";
                    }

                    @Override
                    public byte[] encode(Long aLong) {
                        return encodeUInt(aLong);
                    }

                    private byte[] encodeUInt(long value) {
                        return converter.getUIntBytes(value);
                    }
                });
    }

    private byte[] encodeSRational(TiffSRational value) {
        return encodeArray(new Integer[]
                        {
                                value.getNumerator(),
                                value.getDenominator()
                        }, 4,

                new BytesEncoder<Integer>() {

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(converter) + "BelvoVio.Metadata.BitTransformer.GetIntBytes(int)";
                    }

                    @Override
                    public byte[] encode(Integer value) {
                        return encodeInt(value);
                    }

                    private byte[] encodeInt(int value) {
                        return converter.getIntBytes(value);
                    }
                });
    }

    private static abstract class BytesDecoder<T> extends AsyncOperation {
        public abstract T decode(byte[] bytes);
    }

    private static abstract class BytesEncoder<T> extends AsyncOperation {
        public abstract byte[] encode(T value);
    }
}
