/*
 * Holds what is drawn for a text element: a list of Frame<Integer>, a Ref to LineInfo, and a list
 * of ShapeModel. Each is registered as a PropertyItem, with type info that spells out its generic
 * arguments. TextElement keeps an instance of this class as its view, next to its TextRun model.
 */
package com.belvovio.metadata.internal.streams2.internal.textengine;

import com.belvovio.metadata.internal.streams2.internal.functional.Supplier;
import com.belvovio.metadata.internal.streams2.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.streams2.internal.paragraph.Frame;
import com.belvovio.metadata.internal.streams2.internal.paragraph.Ref;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyHolder;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyItem;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ObjectList;

public class RenderModel extends PropertyHolder {

    /**
     * Frame is generic over Integer here. Its type info therefore nests one level deeper than the
     * other lists in this file.
     */
    private ObjectList<Frame<Integer>> frames;

    public final ObjectList<Frame<Integer>> getFrames() {
        return frames;
    }

    public final void setFrames(ObjectList<Frame<Integer>> value) {
        frames = value;
    }


    /**
     * LineInfo is reached through a Ref rather than held directly. Its type info lists Ref and
     * then LineInfo.
     */
    private Ref<LineInfo> renderedData;

    public final Ref<LineInfo> getRenderedData() {
        return renderedData;
    }

    public final void setRenderedData(Ref<LineInfo> value) {
        renderedData = value;
    }


    /**
     * Each entry is a ShapeModel, which can itself hold child ShapeModels.
     */
    private ObjectList<ShapeModel> strikes;

    public final ObjectList<ShapeModel> getStrikes() {
        return strikes;
    }

    public final void setStrikes(ObjectList<ShapeModel> value) {
        strikes = value;
    }

    public RenderModel() {

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getFrames();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setFrames((ObjectList<Frame<Integer>>) value);
            }
        }, ObjectConverter.getTypeInfo(ObjectList.class),
                new TypeDescriptor[]{ObjectConverter.getTypeInfo(Frame.class),
                ObjectConverter.getTypeInfo(Integer.class)}, "Frames", "0"));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getRenderedData();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // Unchecked generic cast: only the Ref class is checked at runtime, not the
                // LineInfo type argument.
                setRenderedData((Ref<LineInfo>) value);
            }
        }, ObjectConverter.getTypeInfo(Ref.class),
                ObjectConverter.getTypeInfo(LineInfo.class), "RenderedData", ""));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getStrikes();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // Unchecked like the other generic setters: the ShapeModel element type is not
                // checked when the list is stored.
                setStrikes((ObjectList<ShapeModel>) value);
            }
        }, ObjectConverter.getTypeInfo(ObjectList.class),
                ObjectConverter.getTypeInfo(ShapeModel.class), "Strikes", "2"));
    }

}
