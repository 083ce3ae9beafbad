/*
 * Exposes one node's property list over a binary FBX stream by keeping, for each property, an
 * FbxValueReader that records where the value starts. Each typed accessor seeks the shared
 * FbxBinaryStream to that position and decodes there, so every call moves the stream, and the
 * caller orders these calls against other readers. The array iterators depend on the version. For
 * 6000 and 6100 each property is one element, while 7000 to 7500 read a typed array stored in
 * property 0. Any other version throws NotSupportedException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fbxbinary;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.ElementReader;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.FbxValueList;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.FbxValueWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxcommon.CharValue;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxcommon.ElementFactory;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.ObjectFactory;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class FbxNodeProperties extends FbxValueList {
    private final FbxBinaryStream reader;
    private final int version;
    private final FbxValueReader[] properties;

    static {
        // Registers a factory so TypeConverter can create FbxValueReader instances through the
        // no-argument constructor at position 0; the constructor's SystemArray call asks for
        // FbxValueReader by this type info.
        TypeConverter.registerFactory(FbxValueReader.class, new ObjectFactory() {
            public FbxValueReader createValue() {
                return new FbxValueReader();
            }

            @Override
            public Object create() {
                return createValue();
            }
        });
    }

    @Override
    public int count() {
        return properties.length;
    }

    @Override
    public FbxValueWriter writerAt(int index) {
        // saveState gives the writer its own copy of the position, so the writer does not share
        // the FbxValueReader held in properties.
        return new FbxPropertyWriter(this.reader, this.properties[index].saveState());
    }

    public FbxNodeProperties(FbxBinaryStream reader, int count, int version) {
        this.reader = reader;
        this.version = version;
        // The array has count slots, and copyProperty later sets the position in each one.
        this.properties = (FbxValueReader[]) SystemArray.getArray(SystemArray.newInstance(TypeConverter.getTypeInfo(FbxValueReader.class), count));
    }

    public final void copyProperty(int index, FbxValueReader value) {
        // Copies only the position into the existing slot rather than storing value, so later
        // changes to value do not affect this list.
        value.saveStateTo(this.properties[index]);
    }

    @Override
    public CharValue charAt(int index) {
        return this.properties[index].readChar(this.reader);
    }

    @Override
    public double doubleAt(int index) {
        return this.properties[index].readDouble(this.reader);
    }

    @Override
    public float floatAt(int index) {
        return this.properties[index].readFloat(this.reader);
    }

    @Override
    public int intAt(int index) {
        return this.properties[index].readInt(this.reader);
    }

    @Override
    public long longAt(int index) {
        return this.properties[index].readLong(this.reader);
    }

    @Override
    public short shortAt(int index) {
        return this.properties[index].readShort(this.reader);
    }

    @Override
    public byte[] bytesAt(int index) {
        return this.properties[index].readBytes(this.reader);
    }

    @Override
    public String stringAt(int index) {
        return this.properties[index].readString(this.reader);
    }

    @Override
    public ElementReader<CharValue> charIterator() {
        // For 6000 and 6100 the element index is the property index, so the iterator length equals
        // count(); for example, three 'C' properties yield three chars. For the 7xxx versions the
        // returned reader's count comes from the array header of property 0, and later properties
        // are not read.
        switch (this.version) {
            case 6000:
            case 6100:
                return new PlainArrayReader<CharValue>(this.count(), new ElementFactory<CharValue>() {
                    @Override
                    public CharValue getElement(int index) {
                        return properties[index].readChar(reader);
                    }
                });
            case 7000:
            case 7100:
            case 7200:
            case 7300:
            case 7400:
            case 7500:
                return this.properties[0].readCharArray(this.reader);
            default:
                throw new NotSupportedException();
        }
    }

    @Override
    public ElementReader<Double> doubleIterator() {
        // Same version split as charIterator. In the plain case each element goes through
        // readDouble, which also accepts an 'F' single.
        switch (this.version) {
            case 6000:
            case 6100:
                return new PlainArrayReader<Double>(this.count(), new ElementFactory<Double>() {
                    @Override
                    public Double getElement(int index) {
                        return properties[index].readDouble(reader);
                    }
                });
            case 7000:
            case 7100:
            case 7200:
            case 7300:
            case 7400:
            case 7500:
                return this.properties[0].readDoubleArray(this.reader);
            default:
                throw new NotSupportedException();
        }
    }

    @Override
    public ElementReader<Float> floatIterator() {
        // Same version split. In the plain case readFloat narrows a 'D' double property to float.
        switch (this.version) {
            case 6000:
            case 6100:
                return new PlainArrayReader<Float>(this.count(), new ElementFactory<Float>() {
                    @Override
                    public Float getElement(int index) {
                        return properties[index].readFloat(reader);
                    }
                });
            case 7000:
            case 7100:
            case 7200:
            case 7300:
            case 7400:
            case 7500:
                return this.properties[0].readFloatArray(this.reader);
            default:
                throw new NotSupportedException();
        }
    }

    @Override
    public ElementReader<Integer> intIterator() {
        // Same version split. In the plain case every property must carry the 'I' code, or readInt
        // throws.
        switch (this.version) {
            case 6000:
            case 6100:
                return new PlainArrayReader<Integer>(this.count(), new ElementFactory<Integer>() {
                    @Override
                    public Integer getElement(int index) {
                        return properties[index].readInt(reader);
                    }
                });
            case 7000:
            case 7100:
            case 7200:
            case 7300:
            case 7400:
            case 7500:
                return this.properties[0].readIntArray(this.reader);
            default:
                throw new NotSupportedException();
        }
    }

    @Override
    public ElementReader<Long> longIterator() {
        // Same version split. In the plain case each property needs the 'L' code.
        switch (this.version) {
            case 6000:
            case 6100:
                return new PlainArrayReader<Long>(this.count(), new ElementFactory<Long>() {
                    @Override
                    public Long getElement(int index) {
                        return properties[index].readLong(reader);
                    }
                });
            case 7000:
            case 7100:
            case 7200:
            case 7300:
            case 7400:
            case 7500:
                return this.properties[0].readLongArray(this.reader);
            default:
                throw new NotSupportedException();
        }
    }
}
