/*
 * Registers serializers for the shared imaging drawing objects and the page-element types.
 * TransformMatrix and Color2 get inline encoder/decoder pairs; every other class gets a dedicated
 * serializer class. Both inline pairs start with a presence flag, so null values round-trip as
 * null. One GraphicsObjectSerializer instance is reused for the sixteen page, shape, path,
 * navigation and form-control classes. As with every pair, a decoder must read fields in exactly
 * the order its encoder writes them.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pM;

import com.belvovio.metadata.internal.c.a.cd.internal.ac.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.ac.ObjectWriter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.FontDescriptor;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.HatchBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.InterpolationColor;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.LinearGradient;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.TransformMatrix;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Group;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidColorBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Image2;
import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.drawing.path.AttributeCollection;
import com.belvovio.metadata.internal.drawing.path.OutlineItem;
import com.belvovio.metadata.internal.drawing.path.Page2;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.RadioButtonControl;
import com.belvovio.metadata.internal.drawing.path.PageElement;
import com.belvovio.metadata.internal.drawing.path.BezierSegment;
import com.belvovio.metadata.internal.drawing.path.GroupElement;
import com.belvovio.metadata.internal.drawing.path.Hyperlink;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.Bookmark;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.drawing.path.ButtonControl;
import com.belvovio.metadata.internal.drawing.path.CheckBoxControl;
import com.belvovio.metadata.internal.drawing.path.ComboBoxControl;
import com.belvovio.metadata.internal.c.a.cd.internal.pJ.SerializerFactory;
import com.belvovio.metadata.internal.serialization.GraphicsObjectSerializer;
import com.belvovio.metadata.internal.serialization.ScaledRefSerializer;
import com.belvovio.metadata.internal.serialization.WrapperSerializer;
import com.belvovio.metadata.internal.serialization.ImageSerializer;
import com.belvovio.metadata.internal.serialization.StyleSerializer;
import com.belvovio.metadata.internal.serialization.IndexedPairSerializer;
import com.belvovio.metadata.internal.serialization.PathSerializer;
import com.belvovio.metadata.internal.serialization.GroupSerializer;
import com.belvovio.metadata.internal.serialization.TextMetricsSerializer;
import com.belvovio.metadata.internal.serialization.AttributesSerializer;
import com.belvovio.metadata.internal.serialization.HyperlinkSerializer;

/**
 * Registers serializers for drawing objects and page element types.
 */
public final class SerializerRegistry {
    /**
     * Performs all registrations in one static call and keeps no state of its own.
     */
    public static void registerAll() {
        SerializerFactory.register(TransformMatrix.class, new SerializerFactory.Encoder() {
            @Override
            public void write(Object value, ObjectWriter writer) {
                // The first flag marks presence; for a null matrix it is the only value written.
                writer.writeBoolean(value != null);
                if (value == null) {
                    return;
                }

                TransformMatrix matrix = (TransformMatrix) value;
                // A second flag marks the identity matrix so that this case stores no floats. An
                // identity matrix costs two booleans; any other matrix costs two booleans plus six
                // floats in the order M11, M12, M21, M22, OffsetX, OffsetY.
                boolean identity = matrix.isIdentity();
                writer.writeBoolean(identity);
                if (!identity) {
                    writer.writeFloat(matrix.getM11());
                    writer.writeFloat(matrix.getM12());
                    writer.writeFloat(matrix.getM21());
                    writer.writeFloat(matrix.getM22());
                    writer.writeFloat(matrix.getOffsetX());
                    writer.writeFloat(matrix.getOffsetY());
                }
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object read(BinaryReader reader) {
                if (!reader.readBoolean()) return null;
                // For the identity flag the decoder returns a default-constructed TransformMatrix
                // instead of reading floats. This relies on the no-argument constructor producing
                // the same matrix the encoder saw as identity.
                if (reader.readBoolean()) return new TransformMatrix();
                // Constructor arguments evaluate left to right, so the six floats are consumed in
                // the order they were written.
                return new TransformMatrix(reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat());
            }
        });
        SerializerFactory.register(Color2.class, new SerializerFactory.Encoder() {
            @Override
            public void write(Object value, ObjectWriter writer) {
                // Unlike Color in the other registry, Color2 carries a presence flag. Null is
                // written as false alone, and a colour as true followed by its packed ARGB int.
                writer.writeBoolean(value != null);
                if (value == null) {
                    return;
                }

                writer.writeInt(((Color2) value).toArgb());
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object read(BinaryReader reader) {
                // Returns null on a false flag without reading further; otherwise it reads the
                // ARGB int into a new Color2.
                return !reader.readBoolean() ? null : new Color2(reader.readInt());
            }
        });
        // Each of these drawing object classes is assigned its own separate serializer instance.
        SerializerFactory.registerSerializer(InterpolationColor.class, new ScaledRefSerializer());
        SerializerFactory.registerSerializer(ColorWrapper.class, new StyleSerializer());
        SerializerFactory.registerSerializer(SolidColorBrush.class, new WrapperSerializer());
        SerializerFactory.registerSerializer(HatchBrush.class, new IndexedPairSerializer());
        SerializerFactory.registerSerializer(LinearGradient.class, new PathSerializer());
        SerializerFactory.registerSerializer(Group.class, new GroupSerializer());
        SerializerFactory.registerSerializer(Image2.class, new ImageSerializer());
        SerializerFactory.registerSerializer(FontDescriptor.class, new TextMetricsSerializer());

        // A single instance is shared across the sixteen element classes below, so
        // GraphicsObjectSerializer must be able to encode and decode every one of them.
        GraphicsObjectSerializer

                serializer = new GraphicsObjectSerializer();
        SerializerFactory.registerSerializer(Page2.class, serializer);
        SerializerFactory.registerSerializer(CanvasShape.class, serializer);
        SerializerFactory.registerSerializer(GroupElement.class, serializer);
        SerializerFactory.registerSerializer(VectorPath.class, serializer);
        SerializerFactory.registerSerializer(PolyPath.class, serializer);
        SerializerFactory.registerSerializer(BezierSegment.class, serializer);
        SerializerFactory.registerSerializer(Bookmark.class, serializer);
        SerializerFactory.registerSerializer(GlyphRun.class, serializer);
        SerializerFactory.registerSerializer(ImageElement.class, serializer);
        SerializerFactory.registerSerializer(OutlineItem.class, serializer);
        SerializerFactory.registerSerializer(PolyLineSegment.class, serializer);
        SerializerFactory.registerSerializer(ButtonControl.class, serializer);
        SerializerFactory.registerSerializer(CheckBoxControl.class, serializer);
        SerializerFactory.registerSerializer(ComboBoxControl.class, serializer);
        SerializerFactory.registerSerializer(RadioButtonControl.class, serializer);
        SerializerFactory.registerSerializer(PageElement.class, serializer);
        // Attribute collections and hyperlinks get their own serializers instead of the shared
        // element serializer.
        SerializerFactory.registerSerializer(AttributeCollection.class, new AttributesSerializer());
        SerializerFactory.registerSerializer(Hyperlink.class, new HyperlinkSerializer());
    }
}
