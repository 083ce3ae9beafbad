/*
 * Describes a node in a tree of text objects. Each node holds a stream tag, a TextTransform, a
 * list of double bounds and a list of child TextObject nodes, bound under keys "99", "0", "1" and
 * "6". Children use the same class, so the structure can nest to any depth; TextRenderData holds
 * the top-level nodes in its strikes list. Stream tag and bounds are private with no accessors, so
 * only their bindings change them.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text2;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.values.NameString;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.thirdparty.formats.psd.system.collections.Generic.GenericList;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class TextObject extends PropertyContainer {
    /**
     * Bound under key "99", set apart from the sequential keys the other three bindings use.
     */
    private NameString streamTag;

    public final TextTransform getTransform() {
        return transform;
    }

    public final void setTransform(TextTransform value) {
        transform = value;
    }

    private TextTransform transform;
    /**
     * Elements are Double, matching the GenericList<Double> type declared in its binding.
     */
    private GenericList<Double> bounds;
    /**
     * Holds nodes of this same class, so code walking the tree must recurse through getChildren.
     * The list stays null until it is bound or set.
     */
    private GenericList<TextObject> children;

    public final GenericList<TextObject> getChildren() {
        return children;
    }

    public final void setChildren(GenericList<TextObject> value) {
        children = value;
    }

    public TextObject() {
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return streamTag;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                streamTag = (NameString) o;
            }
        }, TypeUtils.typeOf(NameString.class), "StreamTag", "99"));

        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return transform;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                transform = (TextTransform) o;
            }
        }, TypeUtils.typeOf(TextTransform.class), "Transform", "0"));

        // A class literal cannot express GenericList<Double>, so ParameterizedTypeImpl.make builds
        // the declared type with Double as its only argument.
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return bounds;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                bounds = (GenericList<Double>) o;
            }
        }, ParameterizedTypeImpl.make(GenericList.class, new Class[] { Double.class }, null), "Bounds", "1"));

        // Same construction as for bounds, here with TextObject as the element type. The setter's
        // cast checks only the raw list class.
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return children;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                children = (GenericList<TextObject>) o;
            }
        }, ParameterizedTypeImpl.make(GenericList.class, new Class[] { TextObject.class }, null), "Children", "6"));
    }
}
