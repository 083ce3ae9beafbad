/*
 * Holds a node's properties as stream offsets and parses each one lazily. Every typed accessor
 * takes the stored FbxValue, which calls moveTo on the shared FbxTextReader and reads the text
 * found there. The iterator methods wrap the same accessors in an ArrayIterator, so iteration
 * yields one parsed value per property, in the order FbxAsciiReader recorded them.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fbxio;

import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.PropertyCollection;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.ValueIterator;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.ValueWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxutil.CharValue;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxutil.IndexGetter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class FbxPropertyList extends PropertyCollection {
    private final FbxTextReader reader;
    private final List<FbxValue> values;
    /**
     * Holds the typecode given at construction, which FbxAsciiReader sets to the document version.
     */
    private int index;

    @Override
    public int count() {
        return this.values.size();
    }

    public final int getIndex() {
        return this.index;
    }

    private void setIndex(int value) {
        this.index = value;
    }

    @Override
    public ValueWriter writerAt(int index) {
        // The writer receives its own copy of the stored offset and later copies the raw text from
        // the shared reader rather than a parsed value.
        return new FbxPropertyWriter(this.reader, this.values.get_Item(index).copy());
    }

    public FbxPropertyList(int typecode, FbxTextReader reader) {
        this.setIndex(typecode);
        this.reader = reader;
        this.values = new List<FbxValue>();
    }

    public final void add(FbxValue value) {
        // A copy is stored, so a caller may reuse or change the FbxValue it passed in without
        // altering this list.
        this.values.addItem(value.copy());
    }

    @Override
    public CharValue charAt(int index) {
        // Each accessor calls moveTo on the same reader FbxAsciiReader parses with, and parses the
        // text again on every call; nothing is cached.
        return this.values.get_Item(index).readChar(this.reader);
    }

    @Override
    public byte[] bytesAt(int index) {
        return this.values.get_Item(index).readBytes(this.reader);
    }

    @Override
    public double doubleAt(int index) {
        return this.values.get_Item(index).readDouble(this.reader);
    }

    @Override
    public float floatAt(int index) {
        return this.values.get_Item(index).readFloat(this.reader);
    }

    @Override
    public int intAt(int index) {
        return this.values.get_Item(index).readInt(this.reader);
    }

    @Override
    public long longAt(int index) {
        return this.values.get_Item(index).readLong(this.reader);
    }

    @Override
    public short shortAt(int index) {
        return this.values.get_Item(index).readShort(this.reader);
    }

    @Override
    public String stringAt(int index) {
        return this.values.get_Item(index).readString(this.reader);
    }

    private <T> ValueIterator<T> iterate(IndexGetter<T> getter) {
        // The length is taken from count() at this moment, so the iterator does not reach
        // properties added after it is created.
        return new ArrayIterator<T>(this.count(), getter);
    }

    @Override
    public ValueIterator<CharValue> charIterator() {
        // getDelegateId returns a fixed identifier string; invoke forwards to valueAt, which reads
        // property p1 with charAt, so each next() call parses one property.
        return this.<CharValue>iterate(new IndexGetter() {
            @Override
            public String getDelegateId() {
                return "Aspose.CAD.FileFormats.Fbx.FbxProperties.CharAt(int)";
            }
            public CharValue valueAt(int p1) {
                return FbxPropertyList.this.charAt(p1);
            }
            @Override
            public Object invoke(int p1) {
                return this.valueAt(p1);
            }
        });
    }

    @Override
    public ValueIterator<Double> doubleIterator() {
        // Same pattern as charIterator, reading each property with doubleAt and boxing it to
        // Double.
        return this.<Double>iterate(new IndexGetter() {
            @Override
            public String getDelegateId() {
                return "Aspose.CAD.FileFormats.Fbx.FbxProperties.DoubleAt(int)";
            }
            public Double valueAt(int p1) {
                return FbxPropertyList.this.doubleAt(p1);
            }
            @Override
            public Object invoke(int p1) {
                return this.valueAt(p1);
            }
        });
    }

    @Override
    public ValueIterator<Float> floatIterator() {
        // Same pattern, reading each property with floatAt and boxing it to Float.
        return this.<Float>iterate(new IndexGetter() {
            @Override
            public String getDelegateId() {
                return "Aspose.CAD.FileFormats.Fbx.FbxProperties.FloatAt(int)";
            }
            public Float valueAt(int p1) {
                return FbxPropertyList.this.floatAt(p1);
            }
            @Override
            public Object invoke(int p1) {
                return this.valueAt(p1);
            }
        });
    }

    @Override
    public ValueIterator<Integer> intIterator() {
        // Same pattern, reading each property with intAt and boxing it to Integer.
        return this.<Integer>iterate(new IndexGetter() {
            @Override
            public String getDelegateId() {
                return "Aspose.CAD.FileFormats.Fbx.FbxProperties.IntAt(int)";
            }
            public Integer valueAt(int p1) {
                return FbxPropertyList.this.intAt(p1);
            }
            @Override
            public Object invoke(int p1) {
                return this.valueAt(p1);
            }
        });
    }

    @Override
    public ValueIterator<Long> longIterator() {
        // Same pattern, reading each property with longAt and boxing it to Long.
        return this.<Long>iterate(new IndexGetter() {
            @Override
            public String getDelegateId() {
                return "Aspose.CAD.FileFormats.Fbx.FbxProperties.LongAt(int)";
            }
            public Long valueAt(int p1) {
                return FbxPropertyList.this.longAt(p1);
            }
            @Override
            public Object invoke(int p1) {
                return this.valueAt(p1);
            }
        });
    }
}
