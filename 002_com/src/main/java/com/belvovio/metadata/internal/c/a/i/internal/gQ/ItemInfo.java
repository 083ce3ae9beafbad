/*
 * Holds a name, an optional count and a set of character properties, and exposes all three through
 * the inherited propertyItems list so generic code can read and write them without knowing this
 * class. The constructor registers one PropertyItem per field. Each item pairs a getter callback
 * and a setter callback with the field's type info, a label and a string key. The callbacks call
 * the public accessors, so a write through either path changes the same field.
 */
package com.belvovio.metadata.internal.c.a.i.internal.gQ;

import com.belvovio.metadata.internal.core.formats.graphics.internal.delegates.Supplier;
import com.belvovio.metadata.internal.core.formats.graphics.internal.runtime.ItemHandler;
import com.belvovio.metadata.internal.core.formats.graphics.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.paragraph.CharacterProperties;
import com.belvovio.metadata.internal.core.formats.graphics.internal.properties.PropertyHolder;
import com.belvovio.metadata.internal.core.formats.graphics.internal.properties.PropertyItem;

public class ItemInfo extends PropertyHolder {


    private String name;

    /**
     * Gets the Item name.
     *
     * @return The name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets the Item name.
     *
     * @param value The name.
     */
    public final void setName(String value) {
        this.name = value;
    }


    /**
     * Boxed so it can stay null until set; the registered getter then hands out null rather than
     * zero.
     */
    private Integer count = null;

    /**
     * Gets the count.
     *
     * @return The count.
     */
    public final Integer getCount() {
        return count;
    }

    /**
     * Sets the count.
     *
     * @param value The count.
     */
    public final void setCount(Integer value) {
        this.count = value;
    }

    private CharacterProperties features;

    /**
     * Gets the features.
     *
     * @return The character properties.
     */
    public final CharacterProperties getFeatures() {
        return features;
    }

    /**
     * Sets the features.
     *
     * @param value The character properties.
     */
    public final void setFeatures(CharacterProperties value) {
        this.features = value;
    }


    /**
     * Initializes a new instance of the <see cref="ItemInfo"/> class.
     */
    public ItemInfo() {
        //Name
        this.propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getName();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // Callers must pass a String or null; any other object fails this cast with
                // ClassCastException, and the same holds for the other two setters.
                setName((String) value);
            }
        }, ObjectConverter.getTypeInfo(String.class), "Name", "0"));


        // Unlike the other two entries, the count is registered with an empty label, so only its
        // key "5" and its Integer type set it apart.
        this.propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getCount();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setCount((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "", "5"));


        //Features
        this.propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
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
