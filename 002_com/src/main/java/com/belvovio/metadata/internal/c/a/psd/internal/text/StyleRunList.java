/*
 * Holds the run data of styled text: default run data, a list of StyleSheetHolder runs, an integer
 * list keyed "RunLengthArray" and an integer keyed "IsJoinable". The constructor registers a
 * getter/setter binding for each field. The two lists carry runtime-built parameterized types so
 * their element types are visible through the binding. Only the run list has a public getter; from
 * there a CharacterStyle is reached through StyleSheetHolder and StyleSheetDataHolder.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyBinding;
import com.belvovio.metadata.internal.external.imaging.psd.internal.binding.PropertyContainer;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.external.imaging.psd.internal.delegates.Callback;
import com.belvovio.metadata.internal.external.imaging.psd.internal.functions.Accessor.ValueGetter;
import com.belvovio.metadata.internal.external.imaging.psd.system.collections.Generic.GenericList;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class StyleRunList extends PropertyContainer {
    private StyleSheetHolder defaultRunData;
    private GenericList<StyleSheetHolder> runArray;
    private GenericList<Integer> runLengthArray;
    /**
     * Primitive int: it reads 0 when unset, and its setter unboxes, so a null value throws
     * NullPointerException.
     */
    private int isJoinable;

    /**
     * Returns the stored list itself, or null before the "RunArray" binding has been set.
     */
    public final GenericList<StyleSheetHolder> getRunArray() {
        return runArray;
    }

    public StyleRunList() {
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return defaultRunData;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                defaultRunData = (StyleSheetHolder) (value);
            }
        }, TypeUtils.<StyleSheetHolder>getTypeInfo(StyleSheetHolder.class), "DefaultRunData"));
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return runArray;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // Unchecked cast: element types are not verified here, so a wrong element surfaces
                // only when it is read as a StyleSheetHolder.
                runArray = (GenericList<StyleSheetHolder>) (value);
            }
        }, ParameterizedTypeImpl.make(GenericList.class, new Class[]
                { StyleSheetHolder.class }, null), "RunArray"));
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return runLengthArray;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // The same unchecked cast applies to the integer list; its elements are not
                // checked to be Integer here.
                runLengthArray = (GenericList<Integer>) (value);
            }
        }, ParameterizedTypeImpl.make(GenericList.class, new Class[]
                { Integer.class }, null), "RunLengthArray"));
        bindings.add(new PropertyBinding(new ValueGetter<Object>() {
            @Override
            public Object get() {
                return isJoinable;
            }
        }
                , new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                isJoinable = (Integer) (value);
            }
        }, TypeUtils.<Integer>getTypeInfo(Integer.class), "IsJoinable"));
    }

}
