/*
 * Holds five line-break settings as plain fields and exposes them to the DataNode machinery. The
 * constructor registers one PropertyDescriptor per setting in the inherited items list. Each
 * descriptor pairs a getter and a setter with its type info, a name and a key from "0" to "4".
 * Code holding only the descriptors can therefore read and write each setting without the concrete
 * class.
 */
package com.belvovio.metadata.internal.textlayout;

import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.DataNode;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.PropertyDescriptor;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.runtime.Action;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class LineBreakRules extends DataNode {
    private String noStartChars;
    /**
     * Unlike the other character settings this one is a byte array; getNoEndBytes returns the same
     * array, so a caller's edits change the stored rules.
     */
    private byte[] noEndBytes;
    private String keepChars;
    private String hangingChars;
    /**
     * Stored as given; no range check is made on set.
     */
    private int predefinedTag;

    public final String getNoStartChars() {
        return noStartChars;
    }

    public final void setNoStartChars(String value) {
        noStartChars = value;
    }

    public final byte[] getNoEndBytes() {
        return noEndBytes;
    }

    public final void setNoEndBytes(byte[] value) {
        noEndBytes = value;
    }

    public final String getKeepChars() {
        return keepChars;
    }

    public final void setKeepChars(String value) {
        keepChars = value;
    }

    public final String getHangingChars() {
        return hangingChars;
    }

    public final void setHangingChars(String value) {
        hangingChars = value;
    }

    public final int getPredefinedTag() {
        return predefinedTag;
    }

    public final void setPredefinedTag(int value) {
        predefinedTag = value;
    }

    /**
     * Registration order matches the keys, NoStart at "0" through PredefinedTag at "4"; each
     * setter converts the untyped value before storing it.
     */
    public LineBreakRules() {
        items.addItem(new PropertyDescriptor(new Functions.Accessor<Object>() {
            @Override
            public Object get() {
                return LineBreakRules.this.getNoStartChars();
            }
        }, new Action<Object>() {
            @Override
            public void invoke(Object item) {
                // A non-String value other than null fails here with ClassCastException.
                LineBreakRules.this.setNoStartChars((String) item);
            }
        }, TypeConverter.getTypeInfo(String.class), "NoStart", "0"));

        items.addItem(new PropertyDescriptor(new Functions.Accessor<Object>() {
            @Override
            public Object get() {
                return LineBreakRules.this.getNoEndBytes();
            }
        }, new Action<Object>() {
            @Override
            public void invoke(Object item) {
                // The untyped value goes through TypeConverter.checkedCast to byte[] rather than
                // the plain cast that the String setters use.
                LineBreakRules.this.setNoEndBytes(TypeConverter.checkedCast(item, byte[].class));
            }
        }, TypeConverter.getTypeInfo(byte[].class), "NoEnd", "1"));

        items.addItem(new PropertyDescriptor(new Functions.Accessor<Object>() {
            @Override
            public Object get() {
                return LineBreakRules.this.getKeepChars();
            }
        }, new Action<Object>() {
            @Override
            public void invoke(Object item) {
                LineBreakRules.this.setKeepChars((String) item);
            }
        }, TypeConverter.getTypeInfo(String.class), "Keep", "2"));

        items.addItem(new PropertyDescriptor(new Functions.Accessor<Object>() {
            @Override
            public Object get() {
                return LineBreakRules.this.getHangingChars();
            }
        }, new Action<Object>() {
            @Override
            public void invoke(Object item) {
                LineBreakRules.this.setHangingChars((String) item);
            }
        }, TypeConverter.getTypeInfo(String.class), "Hanging", "3"));

        items.addItem(new PropertyDescriptor(new Functions.Accessor<Object>() {
            @Override
            public Object get() {
                // The int is boxed to an Integer for the untyped accessor.
                return LineBreakRules.this.getPredefinedTag();
            }
        }, new Action<Object>() {
            @Override
            public void invoke(Object item) {
                // requireValue turns the untyped value into an int wrapper, and only its intValue
                // is stored.
                LineBreakRules.this.setPredefinedTag(TypeConverter.requireValue(item, int.class).intValue());
            }
        }, TypeConverter.getTypeInfo(int.class), "PredefinedTag", "4"));
    }

}
