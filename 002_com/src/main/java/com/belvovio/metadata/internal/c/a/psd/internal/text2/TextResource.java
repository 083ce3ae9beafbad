/*
 * Roots the text data tree: document settings, a list of TextModelView entries, and the original
 * normal character and paragraph features, bound under keys "0" through "3". Each TextModelView
 * pairs a TextStory with TextRenderData, whose strikes list holds TextObject nodes that nest
 * through their children. A walk from here therefore goes resource, model view, render data, text
 * objects. Only textObjects has a public getter; the other three fields change only through their
 * bindings.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text2;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.text.LayoutSettings;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;
import com.belvovio.metadata.internal.core.format.psd.internal.text.FontStyleData;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.thirdparty.formats.psd.system.collections.Generic.GenericList;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class TextResource extends PropertyContainer {
    private DocumentSettings documentSettings;
    /**
     * Null until bound. getTextObjects returns this list object itself, so callers that modify it
     * change the list this resource holds.
     */
    private GenericList<TextModelView> textObjects;

    public final GenericList<TextModelView> getTextObjects() {
        return textObjects;
    }

    /**
     * Uses the same LayoutSettings type that CharacterStyle binds as its features; the paragraph
     * field below uses FontStyleData, as ParagraphStyle does.
     */
    private LayoutSettings originalNormalStyleFeatures;
    private FontStyleData originalNormalParagraphFeatures;

    public TextResource() {
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return documentSettings;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                documentSettings = (DocumentSettings) o;
            }
        }, TypeUtils.typeOf(DocumentSettings.class), "DocumentSettings", "0"));
        // The declared type GenericList<TextModelView> is built at runtime because a class literal
        // cannot carry the element type. The setter's cast checks only the raw list class.
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return textObjects;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                textObjects = (GenericList<TextModelView>) o;
            }
        }, ParameterizedTypeImpl.make(GenericList.class, new Class[] { TextModelView.class }, null), "TextObjects", "1"));
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return originalNormalStyleFeatures;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                originalNormalStyleFeatures = (LayoutSettings) o;
            }
        }, TypeUtils.typeOf(LayoutSettings.class), "OriginalNormalStyleFeatures", "2"));
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return originalNormalParagraphFeatures;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                // A value that is not a FontStyleData throws ClassCastException; null clears the
                // field.
                originalNormalParagraphFeatures = (FontStyleData) o;
            }
        }, TypeUtils.typeOf(FontStyleData.class), "OriginalNormalParagraphFeatures", "3"));
    }
}
