/*
 * Builds the fixed set of annotation handlers used for serialization, sixteen in all, covering
 * pages, canvases, paths, path figures, polylines, contexts, fonts, colors, outline items, form
 * fields, groups and images. Each call to createSerializers builds a new list in a fixed order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * Serializer factory.
 */
class SerializerRegistry
{
    /**
     * Create serializer registry.
     *
     * @return The serializer registry.
     */
    public static SerializerRegistry create()
    {
        // Each call returns a new registry instance; it holds no fields, so instances carry no
        // state.
        return new SerializerRegistry();
    }

    /**
     * Create annotation serializer objects.
     *
     * @return Annotation serializers list.
     */
    public ElementList<AnnotationHandler> createSerializers()
    {
        // New handler instances are made on every call, so two lists never share a handler object.
        ObjectList<AnnotationHandler> serializers = new ObjectList<AnnotationHandler>();
        serializers.addItem(new PageSerializer());
        serializers.addItem(new CanvasSerializer());
        serializers.addItem(new PathSerializer());
        serializers.addItem(new PathFigureSerializer());
        serializers.addItem(new PolyLineSerializer());
        serializers.addItem(new ContextSerializer());
        serializers.addItem(new FontSerializer());
        serializers.addItem(new ColorSerializer());
        serializers.addItem(new OutlineItemSerializer());
        serializers.addItem(new TextFieldSerializer());
        serializers.addItem(new GroupSerializer());
        serializers.addItem(new ComboBoxSerializer());
        serializers.addItem(new CheckBoxSerializer());
        serializers.addItem(new ButtonSerializer());
        serializers.addItem(new ImageSerializer());
        serializers.addItem(new ListBoxSerializer());
        return serializers;
    }
}
