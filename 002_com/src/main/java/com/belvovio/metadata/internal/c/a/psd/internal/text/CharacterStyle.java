/*
 * Holds character formatting values (a font value, a font size and a fill colour) as a property
 * container whose bindings let generic code read and write each field by key name. The constructor
 * registers three bindings under the keys "Font", "FontSize" and "FillColor". Each binding pairs a
 * getter and a setter closure over one field with a type descriptor. The fields stay null until a
 * binding setter or setFontSize assigns them.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyBinding;
import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyContainer;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.external.imaging.psd.internal.delegates.Callback;
import com.belvovio.metadata.internal.external.imaging.psd.internal.functions.Accessor.ValueGetter;

/**
 * Contains information about character stylesheet
 */
public class CharacterStyle extends PropertyContainer {
    /**
     * Null until the "Font" binding assigns it; that setter casts to Integer, so any other
     * non-null type throws ClassCastException.
     */
    private Integer font = null;
    private Double fontSize = null;
    private TypeValues fillColor;

    public final void setFontSize(Double fontSize) {
        this.fontSize = fontSize;
    }

    public CharacterStyle() {
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return font;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                font = (Integer) (value);
            }
        }, TypeUtils.<Integer>getTypeInfo(Integer.class), "Font"));
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return fontSize;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // Accepts both numeric forms: a Double is stored as is, and an Integer is widened,
                // so 12 becomes 12.0. Any other type, including null, fails both instanceof tests
                // and leaves the size unchanged.
                if (value instanceof Double)
                    setFontSize((Double) (value));
                else if (value instanceof Integer)
                    setFontSize((Integer) (value) + 0.0);
            }
        }, TypeUtils.<Double>getTypeInfo(Double.class), "FontSize"));
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return fillColor;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // The cast requires a TypeValues or null; any other type throws
                // ClassCastException.
                fillColor = (TypeValues) (value);
            }
        }, TypeUtils.<TypeValues>getTypeInfo(TypeValues.class), "FillColor"));
    }

}
