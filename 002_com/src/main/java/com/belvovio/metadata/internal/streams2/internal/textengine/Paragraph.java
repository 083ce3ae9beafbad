/*
 * Describes a named paragraph entry with a ParagraphFormat and an int parent. All three fields are
 * exposed through PropertyItems registered in the constructor. ParagraphContainer refers to this
 * class through its paragraphSheet field.
 */
package com.belvovio.metadata.internal.streams2.internal.textengine;

import com.belvovio.metadata.internal.streams2.internal.functional.Supplier;
import com.belvovio.metadata.internal.streams2.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.paragraph.ParagraphFormat;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyHolder;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyItem;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;

public class Paragraph extends PropertyHolder {


    /**
     * A plain string reference. It is neither trimmed nor checked, and it stays null until set.
     */
    private String name;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }


    /**
     * Formatting for this entry. The getter returns the same reference it stored.
     */
    private ParagraphFormat features;

    public final ParagraphFormat getFeatures() {
        return features;
    }

    public final void setFeatures(ParagraphFormat value) {
        features = value;
    }

    /**
     * A primitive int, so it reads as 0 if never set.
     */
    private int parent;

    public final int getParent() {
        return parent;
    }

    public final void setParent(int value) {
        parent = value;
    }

    /**
     * Registers Name, Features and Parent in that order. Parent is the only one whose handler
     * unboxes a primitive.
     */
    public Paragraph() {
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getName();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setName((String) value);
            }
        }, ObjectConverter.getTypeInfo(String.class), "Name", ""));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getFeatures();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setFeatures((ParagraphFormat) value);
            }
        }, ObjectConverter.getTypeInfo(ParagraphFormat.class), "Features", ""));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getParent();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // Unlike the two reference setters above, this goes through requireNotNull before
                // intValue(). That is because an int field cannot take null.
                setParent(ObjectConverter.requireNotNull(value, int.class).intValue());
            }
        }, ObjectConverter.getTypeInfo(int.class), "Parent", "0"));
    }
}
