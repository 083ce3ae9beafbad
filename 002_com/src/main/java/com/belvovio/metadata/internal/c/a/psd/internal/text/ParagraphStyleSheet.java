/*
 * Describes a paragraph style sheet as a property container with three bound values: a name, a
 * default style sheet number and a ParagraphProperties object. The constructor registers bindings
 * keyed "Name", "DefaultStyleSheet" and "Properties", each reading or writing one field. There are
 * no other accessors, so these values are reached only through the bindings.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyBinding;
import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyContainer;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.external.imaging.psd.internal.delegates.Callback;
import com.belvovio.metadata.internal.external.imaging.psd.internal.functions.Accessor.ValueGetter;

/**
 * Contains information about paragraph style sheet
 */
public class ParagraphStyleSheet extends PropertyContainer {
    private String name;
    /**
     * Primitive int, so it reads as 0 until set rather than null.
     */
    private int defaultStyleSheet;
    private ParagraphProperties properties;

    public ParagraphStyleSheet() {
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return name;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                name = (String) (value);
            }
        }, TypeUtils.<String>getTypeInfo(String.class), "Name"));
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                // Autoboxed to Integer on read, which matches the Integer type descriptor given to
                // this binding.
                return defaultStyleSheet;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // Unboxing means the value must be a non-null Integer: null throws
                // NullPointerException and another type throws ClassCastException.
                defaultStyleSheet = (Integer) (value);
            }
        }, TypeUtils.<Integer>getTypeInfo(Integer.class), "DefaultStyleSheet"));
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return properties;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                properties = (ParagraphProperties) (value);
            }
        }, TypeUtils.<ParagraphProperties>getTypeInfo(ParagraphProperties.class), "Properties"));
    }

}
