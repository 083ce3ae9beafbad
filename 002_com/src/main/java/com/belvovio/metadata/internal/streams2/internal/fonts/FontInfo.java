/*
 * Holds one font's description as a name plus three integer codes for script, font type and
 * synthetic. The constructor registers a getter and setter pair for each field in the inherited
 * properties collection, so generic code can read and write them by property name and type info
 * instead of calling the accessors. Every path that stores the name, including the getter, runs it
 * through StringNormalizer.normalize.
 */
package com.belvovio.metadata.internal.streams2.internal.fonts;

import com.belvovio.metadata.internal.streams2.internal.functions.Supplier;
import com.belvovio.metadata.internal.streams2.internal.propertymodel.PropertyHolder;
import com.belvovio.metadata.internal.streams2.internal.propertymodel.PropertyItem;
import com.belvovio.metadata.internal.streams2.internal.propertymodel.StringNormalizer;
import com.belvovio.metadata.internal.streams2.internal.delegates.ItemHandler;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;

public class FontInfo extends PropertyHolder {
    private String name;
    private int script;
    private int fontType;
    private int synthetic;

    public final String getName() {
        // The normalized value is written back into the field, so later reads and the Name
        // property see the same string as the return value.
        name = StringNormalizer.normalize(name);
        return name;
    }

    public final void setName(String value) {
        name = StringNormalizer.normalize(value);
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

    public final int getSynthetic() {
        return synthetic;
    }

    public final void setSynthetic(int value) {
        synthetic = value;
    }

    /**
     * Four properties are added in the order Name, Script, FontType and Synthetic, each reading
     * and writing through the public accessors so normalization applies.
     */
    public FontInfo() {
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return FontInfo.this.getName();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void handle(Object newValue) {
                // Only a cast is applied here, so a value that is not a String fails with
                // ClassCastException, while null passes through to setName.
                FontInfo.this.setName((String) newValue);
            }
        }, ObjectConverter.getTypeInfo(String.class), "Name"));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return FontInfo.this.getScript();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void handle(Object newValue) {
                // The integer properties pass the incoming object to
                // ObjectConverter.requireNotNull with int.class and then unbox it through
                // intValue, rather than casting it directly.
                FontInfo.this.setScript(ObjectConverter.requireNotNull(newValue, int.class).intValue());
            }
        }, ObjectConverter.getTypeInfo(int.class), "Script"));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return FontInfo.this.getFontType();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void handle(Object newValue) {
                FontInfo.this.setFontType(ObjectConverter.requireNotNull(newValue, int.class).intValue());
            }
        }, ObjectConverter.getTypeInfo(int.class), "FontType"));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return FontInfo.this.getSynthetic();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void handle(Object newValue) {
                FontInfo.this.setSynthetic(ObjectConverter.requireNotNull(newValue, int.class).intValue());
            }
        }, ObjectConverter.getTypeInfo(int.class), "Synthetic"));
    }
}
