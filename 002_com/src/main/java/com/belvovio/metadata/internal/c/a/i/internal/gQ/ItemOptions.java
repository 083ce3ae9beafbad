/*
 * Holds a name, a paragraph format and an optional level, and publishes all three through the
 * inherited propertyItems list so generic code can get and set them by entry. The constructor adds
 * one PropertyItem per field in the order Name, Features, level. Each item joins getter and setter
 * callbacks that route to the public accessors with the field's type info, a label and a string
 * key. It follows the same pattern as ItemInfo, with a paragraph format where that class has
 * character properties.
 */
package com.belvovio.metadata.internal.c.a.i.internal.gQ;

import com.belvovio.metadata.internal.core.formats.graphics.internal.delegates.Supplier;
import com.belvovio.metadata.internal.core.formats.graphics.internal.runtime.ItemHandler;
import com.belvovio.metadata.internal.core.formats.graphics.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.paragraph.ParagraphFormat;
import com.belvovio.metadata.internal.core.formats.graphics.internal.properties.PropertyHolder;
import com.belvovio.metadata.internal.core.formats.graphics.internal.properties.PropertyItem;

/**
 * The Item options.
 *
 *
 */

public class ItemOptions extends PropertyHolder {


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


    private ParagraphFormat features;

    /**
     * Gets the features.
     *
     * @return The paragraph format.
     */
    public final ParagraphFormat getFeatures() {
        return features;
    }

    /**
     * Sets the features.
     *
     * @param value The paragraph format.
     */
    public final void setFeatures(ParagraphFormat value) {
        this.features = value;
    }

    /**
     * Boxed and null by default, so an unset level reads back as null through both getLevel and
     * the registered getter.
     */
    private Integer level = null;

    /**
     * Gets the level.
     *
     * @return The level.
     */
    public final Integer getLevel() {
        return level;
    }

    /**
     * Sets the level.
     *
     * @param value The level.
     */
    public final void setLevel(Integer value) {
        this.level = value;
    }

    /**
     * Initializes a new instance of the <see cref="ItemOptions"/> class.
     */
    public ItemOptions() {
        //Name
        this.propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getName();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // Each handler casts without a check, so a value of the wrong type raises
                // ClassCastException instead of being ignored.
                setName((String) value);
            }
        }, ObjectConverter.getTypeInfo(String.class), "Name", "0"));

        //Features
        this.propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getFeatures();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setFeatures((ParagraphFormat) value);
            }
        }, ObjectConverter.getTypeInfo(ParagraphFormat.class), "Features", "5"));

        // Registered with an empty label, so the level is told apart only by its key "6" and its
        // Integer type.
        this.propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getLevel();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setLevel((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "", "6"));

    }
}
