/*
 * Pairs a TextRun as its model with a RenderModel as its view, plus a tri-state optical alignment
 * flag. All three are registered as PropertyItems. DocumentModel keeps a list of these, so each
 * entry links the text content to what is drawn for it.
 */
package com.belvovio.metadata.internal.streams2.internal.textengine;

import com.belvovio.metadata.internal.streams2.internal.functional.Supplier;
import com.belvovio.metadata.internal.streams2.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyHolder;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyItem;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;

public class TextElement extends PropertyHolder {


    /**
     * Carries the text, the paragraph and style references, and the glyph settings.
     */
    private TextRun model;

    public final TextRun getModel() {
        return model;
    }

    public final void setModel(TextRun value) {
        model = value;
    }

    /**
     * Carries the frames, the line info and the strike shapes for the same element.
     */
    private RenderModel view;

    public final RenderModel getView() {
        return view;
    }

    public final void setView(RenderModel value) {
        view = value;
    }

    /**
     * Boxed Boolean, starting as null. Null, true and false are three separate states, unlike the
     * primitive boolean in GlyphRendering.
     */
    private Boolean opticalAlignment = null;

    public final Boolean getOpticalAlignment() {
        return opticalAlignment;
    }

    public final void setOpticalAlignment(Boolean value) {
        opticalAlignment = value;
    }

    public TextElement() {
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getModel();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setModel((TextRun) value);
            }
        }, ObjectConverter.getTypeInfo(TextRun.class), "Model", "0"));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getView();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setView((RenderModel) value);
            }
        }, ObjectConverter.getTypeInfo(RenderModel.class), "View", "1"));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getOpticalAlignment();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // A plain cast with no requireNotNull, so null passes through and restores the
                // unset state. A non-Boolean value throws ClassCastException.
                setOpticalAlignment((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "OpticalAlignment", ""));
    }
}
