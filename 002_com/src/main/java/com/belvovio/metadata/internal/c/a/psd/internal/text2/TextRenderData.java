/*
 * Holds the rendered side of a text block: a list of frames, run-array line counts, and a list of
 * strike TextObject nodes. The constructor binds them as "Frames" under key "0", "RenderedData",
 * and "Strikes" under key "2". Only strikes has public accessors, so frames and rendered data are
 * reached only through their bindings. TextModelView holds one of these as its view.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text2;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;
import com.belvovio.metadata.internal.core.format.psd.internal.text.EngineProperty;
import com.belvovio.metadata.internal.thirdparty.formats.psd.system.collections.Generic.GenericList;

import java.lang.reflect.Type;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class TextRenderData extends PropertyContainer {
    private GenericList<EngineProperty<Integer>> frames;
    /**
     * A RunArray specialised to LineCountInfo, so its list holds RunItem<LineCountInfo> entries.
     */
    private RunArray<LineCountInfo> renderedData;
    private GenericList<TextObject> strikes;

    public final GenericList<TextObject> getStrikes() {
        return strikes;
    }

    public final void setStrikes(GenericList<TextObject> value) {
        strikes = value;
    }

    public TextRenderData() {
        // Nested make calls build GenericList<EngineProperty<Integer>>: the inner call makes
        // EngineProperty<Integer>, and the outer call uses it as the list's only type argument.
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return frames;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                frames = (GenericList<EngineProperty<Integer>>) o;
            }
        }, ParameterizedTypeImpl.make(GenericList.class, new Type[] { ParameterizedTypeImpl.make(EngineProperty.class, new Class[] { Integer.class }, null) }, null), "Frames", "0"));
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return renderedData;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                // The cast checks only the raw RunArray class; the LineCountInfo argument is not
                // verified at runtime.
                renderedData = (RunArray<LineCountInfo>) o;
            }
        }, ParameterizedTypeImpl.make(RunArray.class, new Class[] { LineCountInfo.class }, null), "RenderedData", ""));
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return strikes;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                // getStrikes and setStrikes share this field with the binding, so the last write
                // wins; null is accepted.
                strikes = (GenericList<TextObject>) o;
            }
        }, ParameterizedTypeImpl.make(GenericList.class, new Class[] { TextObject.class }, null), "Strikes", "2"));
    }
}
