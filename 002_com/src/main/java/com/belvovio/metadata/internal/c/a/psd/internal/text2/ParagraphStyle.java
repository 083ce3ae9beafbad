/*
 * Models a paragraph style with a name, a FontStyleData features block and an Integer parent.
 * These are stored in public fields that also have getters and setters. The constructor binds them
 * under keys "0", "5" and "6"; in CharacterStyle, key "5" is parent and "6" is features, so the
 * two key layouts must not be swapped. ParagraphStyleSheet reads getParent from here and falls
 * back to raw data when it is null.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text2;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;
import com.belvovio.metadata.internal.core.format.psd.internal.text.FontStyleData;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.reflection.TypeUtils;

public class ParagraphStyle extends PropertyContainer {
    /**
     * Because the fields are public, direct writes skip the setters, but the bindings still see
     * them, since the getters simply return these fields.
     */
    public String name;
    public FontStyleData features;
    public Integer parent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FontStyleData getFeatures() {
        return features;
    }

    public void setFeatures(FontStyleData features) {
        this.features = features;
    }

    public Integer getParent() {
        return parent;
    }

    public void setParent(Integer parent) {
        this.parent = parent;
    }

    public ParagraphStyle() {
        // These closures call the overridable getters and setters rather than touching the fields,
        // so a subclass that overrides them changes what the bindings read and write.
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return getName();
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                setName((String) o);
            }
        }, TypeUtils.typeOf(String.class), "Name", "0"));
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return getFeatures();
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                setFeatures((FontStyleData) o);
            }
        }, TypeUtils.typeOf(FontStyleData.class), "Features", "5"));
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return getParent();
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                // Null is accepted and makes ParagraphStyleSheet.getParent fall back to its raw
                // lookup.
                setParent((Integer) o);
            }
        }, TypeUtils.typeOf(Integer.class), "Parent", "6"));
    }
}
