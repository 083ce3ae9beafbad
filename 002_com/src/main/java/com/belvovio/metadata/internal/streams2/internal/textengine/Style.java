/*
 * Describes a named character style with an int parent and a CharacterProperties record, all
 * registered as PropertyItems. StyleContainer wraps one of these, and TextRun reaches that
 * container through a Ref.
 */
package com.belvovio.metadata.internal.streams2.internal.textengine;

import com.belvovio.metadata.internal.streams2.internal.functional.Supplier;
import com.belvovio.metadata.internal.streams2.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.paragraph.CharacterProperties;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyHolder;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyItem;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;

public class Style extends PropertyHolder {


    /**
     * The style's name, stored as given and null until set.
     */
    private String name;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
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
     * Character formatting for this style. The getter hands back the stored reference itself.
     */
    private CharacterProperties features;

    public final CharacterProperties getFeatures() {
        return features;
    }

    public final void setFeatures(CharacterProperties value) {
        features = value;
    }

    /**
     * Registers Name, Parent and Features in that order. Parent is the only entry that unboxes a
     * primitive.
     */
    public Style() {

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
        }, ObjectConverter.getTypeInfo(String.class), "Name", "0"));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getParent();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // Unwrapped through requireNotNull with int.class, because the int field cannot
                // take null the way the String and CharacterProperties setters can.
                setParent(ObjectConverter.requireNotNull(value, int.class).intValue());
            }
        }, ObjectConverter.getTypeInfo(int.class), "Parent", "5"));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getFeatures();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setFeatures((CharacterProperties) value);
            }
        }, ObjectConverter.getTypeInfo(CharacterProperties.class), "Features", "6"));
    }
}
