/*
 * Pairs a text story model with its render data and an optical-alignment flag. They are bound as
 * "Model" under key "0", "View" under key "1" and "OpticalAlignment". Model and view have getters
 * but no setters, so only the bindings can change them. TextResource keeps a list of these
 * containers.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text2;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.reflection.TypeUtils;

public class TextModelView extends PropertyContainer {

    private TextStory model;

    public final TextStory getModel() {
        return model;
    }

    private TextRenderData view;

    public final TextRenderData getView() {
        return view;
    }

    /**
     * Starts as Boolean.FALSE rather than null, so the getter closure returns false until a value
     * is bound; binding null would replace it.
     */
    private Boolean opticalAlignment = Boolean.FALSE;

    public TextModelView() {
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return model;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                // Values must be TextStory instances or null; anything else throws
                // ClassCastException.
                model = (TextStory) o;
            }
        }, TypeUtils.typeOf(TextStory.class), "Model", "0"));

        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return view;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                // Values must be TextRenderData instances or null; getView returns whatever this
                // closure stored.
                view = (TextRenderData) o;
            }
        }, TypeUtils.typeOf(TextRenderData.class), "View", "1"));
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return opticalAlignment;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                opticalAlignment = (Boolean) o;
            }
        }, TypeUtils.typeOf(boolean.class), "OpticalAlignment", ""));
    }
}
