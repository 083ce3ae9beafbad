/*
 * Describes one font entry with a name, a script, a font type and a synthetic value, each exposed
 * through accessors and through a PropertyDescriptor in the DataNode items list. The name passes
 * through TextMarkers.normalizePrefix both when set and when read. The three int properties
 * convert incoming values to int with TypeConverter.requireValue.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.runs;

import com.belvovio.metadata.internal.c.a.cd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.DataNode;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.PropertyDescriptor;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.TextMarkers;

public class FontDescriptor extends DataNode {
    private String name;
    private int script;
    private int fontType;
    private int synthetic;

    public final String getName() {
        // The name field starts as null, so a read before any setName passes null to
        // normalizePrefix. Whatever it returns is written back, which means a read can change the
        // stored field.
        name = TextMarkers.normalizePrefix(name);
        return name;
    }

    public final void setName(String value) {
        name = TextMarkers.normalizePrefix(value);
    }

    public final int getScript() {
        return script;
    }

    public final void setScript(int value) {
        script = value;
    }

    public final int getFontType() {
        return fontType;
    }

    public final void setFontType(int value) {
        fontType = value;
    }

    /**
     * Returns the raw int rather than a boolean, and the Synthetic descriptor reads it through
     * this method.
     */
    public final int isSynthetic() {
        return synthetic;
    }

    public final void setSynthetic(int value) {
        synthetic = value;
    }

    public FontDescriptor() {
        // The anonymous getters and setters below all call through this final reference.
        final FontDescriptor self = this;

        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return self.getName();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // A non-String value throws ClassCastException, while null goes to setName
                // unchanged and from there to normalizePrefix.
                self.setName((String) value);
            }
        }, TypeConverter.getTypeInfo(String.class), "Name"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return self.getScript();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // requireValue converts the incoming object before intValue() unboxes it, and
                // Script, FontType and Synthetic all take this same path.
                self.setScript(TypeConverter.requireValue(value, int.class).intValue());
            }
        }, TypeConverter.getTypeInfo(int.class), "Script"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return self.getFontType();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                self.setFontType(TypeConverter.requireValue(value, int.class).intValue());
            }
        }, TypeConverter.getTypeInfo(int.class), "FontType"));
        items.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return self.isSynthetic();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                self.setSynthetic(TypeConverter.requireValue(value, int.class).intValue());
            }
        }, TypeConverter.getTypeInfo(int.class), "Synthetic"));
    }
}
