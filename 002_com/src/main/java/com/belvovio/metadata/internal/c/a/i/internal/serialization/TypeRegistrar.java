/*
 * Registers the binary layouts for drawing types with SerializerFactory. Some types get inline
 * writer/reader pairs; the rest get ready-made serializer objects. The inline pairs take one of
 * four shapes: a single packed Int32 for Color2; a presence flag followed by fields for Brush2 and
 * Matrix2; an isEmpty flag that stands in for the fields when set, for Point2, PointF, Size, SizeF
 * and Rectangle2; and four bare Singles for RectangleF. In every inline pair the reader consumes
 * exactly what its writer emitted, in the same order, so changing one half means changing the
 * other. One BrushSerializer and one ObjectSerializer instance are each shared across many
 * classes, while the other serializer objects are created once per class.
 */
package com.belvovio.metadata.internal.c.a.i.internal.serialization;

import com.belvovio.metadata.internal.engine.imaging.graphics.Bitmap;
import com.belvovio.metadata.internal.engine.imaging.graphics.Matrix;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.streams2.SizeF;
import com.belvovio.metadata.internal.streams2.StringFormat;
import com.belvovio.metadata.internal.streams2.Matrix2;
import com.belvovio.metadata.internal.streams2.Image3;
import com.belvovio.metadata.internal.engine.imaging.graphics.Point2;
import com.belvovio.metadata.internal.engine.imaging.graphics.PointF;
import com.belvovio.metadata.internal.engine.imaging.graphics.Rectangle2;
import com.belvovio.metadata.internal.engine.imaging.graphics.RectangleF;
import com.belvovio.metadata.internal.streams2.Region;
import com.belvovio.metadata.internal.engine.imaging.graphics.brushes.BlendBrush;
import com.belvovio.metadata.internal.engine.imaging.graphics.brushes.HatchBrush;
import com.belvovio.metadata.internal.engine.imaging.graphics.brushes.LinearGradientBrush;
import com.belvovio.metadata.internal.engine.imaging.graphics.brushes.LinearGradientBrush2;
import com.belvovio.metadata.internal.engine.imaging.graphics.brushes.PathGradientBrush;
import com.belvovio.metadata.internal.engine.imaging.graphics.brushes.ImageBrush;
import com.belvovio.metadata.internal.engine.imaging.graphics.brushes.SolidBrush;
import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.GraphicsPath;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.DictionaryData;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.IndexedData;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.BufferData;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.Font2;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.ArrayData;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.CompositeData;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.TiledImagePaint;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.ImageDrawer;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.ImageFrameDrawer;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.EndpointPair;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.BrushFill;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.OffsetRectangle;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.PointArrayPath;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.RectangleFill;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.AlignedText;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.AttributeData;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.Brush3;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.Brush4;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.Brush5;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.Brush6;
import com.belvovio.metadata.internal.imaging.graphics.api.internal.records.Brush7;
import com.belvovio.metadata.internal.streams2.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.i.internal.serialization2.BrushSerializer;
import com.belvovio.metadata.internal.c.a.i.internal.serialization2.ImageSerializer;
import com.belvovio.metadata.internal.c.a.i.internal.serialization2.PathSerializer;
import com.belvovio.metadata.internal.c.a.i.internal.serialization2.TransformSerializer;
import com.belvovio.metadata.internal.c.a.i.internal.serialization2.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.i.internal.serialization2.BitmapSerializer;
import com.belvovio.metadata.internal.c.a.i.internal.serialization2.PenSerializer;
import com.belvovio.metadata.internal.c.a.i.internal.serialization2.RegionSerializer;
import com.belvovio.metadata.internal.c.a.i.internal.serialization2.ContextualSerializer;
import com.belvovio.metadata.internal.engine.imaging.graphics.internal.io.BinaryReader;
import com.belvovio.metadata.internal.engine.imaging.graphics.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.streams2.Bitmap2;
import com.belvovio.metadata.internal.engine.imaging.graphics.Brush;
import com.belvovio.metadata.internal.engine.imaging.graphics.Brush2;
import com.belvovio.metadata.internal.streams2.ElementSpec;

/**
 * Registers serializers for the drawing types.
 */
public final class TypeRegistrar {

    /**
     * Only registration happens here; the layouts for the types given to serializer objects live
     * in those objects, and this method fixes only which class maps to which instance.
     */
    public static void registerSerializers() {
        // A Color2 is packed into the single int that toArgb returns and rebuilt with fromArgb
        // from that same int. There is no flag, so the writer requires a non-null color.
        SerializerFactory.registerPair(Color2.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                writer.writeInt32(ObjectConverter.requireNotNull(object, Color2.class).toArgb());
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                return Color2.fromArgb(reader.readInt32());
            }
        });

        // This pair writes a presence flag and then five fields in order: name as a string, size
        // as a Single, then style, unit and character set as Int32 values. Null becomes a lone
        // false.
        SerializerFactory.registerPair(Brush2.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                if (object == null) {
                    writer.writeBoolean(false);
                } else {
                    writer.writeBoolean(true);
                    // A plain cast is enough here, because the null case has already been written
                    // as the false flag and never reaches this branch.
                    Brush2 brush = (Brush2) object;
                    writer.writeString(brush.getName());
                    writer.writeSingle(brush.getSize());
                    writer.writeInt32(brush.getStyle());
                    writer.writeInt32(brush.getUnit());
                    writer.writeInt32(brush.getCharacterSet());
                }
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                // A false flag returns null straight away and reads none of the five fields,
                // matching the writer's null branch.
                if (!reader.readBoolean()) {
                    return null;
                }
                // The fields are read in exactly the writer's order and passed positionally to the
                // five-argument constructor, so reordering either side would swap values such as
                // style and unit without any error.
                String name = reader.readString();
                float size = reader.readSingle();
                int style = reader.readInt32();
                int unit = reader.readInt32();
                int characterSet = reader.readInt32();
                return new Brush2(name, size, style, unit, characterSet);
            }
        });

        // Bitmap2 and Image3 are registered with single serializer objects instead of inline
        // pairs, so their stream layout is set entirely inside BitmapSerializer and
        // ImageSerializer.
        SerializerFactory.register(Bitmap2.class, new BitmapSerializer());

        SerializerFactory.register(Image3.class, new ImageSerializer());
        // One BrushSerializer instance is created and registered for all eight brush classes that
        // follow, so every one of them shares that object and anything it holds.
        BrushSerializer brushSerializer = new BrushSerializer();
        SerializerFactory.register(Brush.class, brushSerializer);
        SerializerFactory.register(SolidBrush.class, brushSerializer);
        SerializerFactory.register(LinearGradientBrush2.class, brushSerializer);
        SerializerFactory.register(HatchBrush.class, brushSerializer);
        SerializerFactory.register(BlendBrush.class, brushSerializer);
        SerializerFactory.register(LinearGradientBrush.class, brushSerializer);
        SerializerFactory.register(PathGradientBrush.class, brushSerializer);
        SerializerFactory.register(ImageBrush.class, brushSerializer);

        // A Matrix2 is written as a presence flag and then six Singles in the order M11, M12, M21,
        // M22, M31, M32. The reader takes them back in that order for the six-argument
        // constructor.
        SerializerFactory.registerPair(Matrix2.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                if (object == null) {
                    writer.writeBoolean(false);
                } else {
                    writer.writeBoolean(true);
                    Matrix2 matrix2 = (Matrix2) object;
                    writer.writeSingle(matrix2.getM11());
                    writer.writeSingle(matrix2.getM12());
                    writer.writeSingle(matrix2.getM21());
                    writer.writeSingle(matrix2.getM22());
                    writer.writeSingle(matrix2.getM31());
                    writer.writeSingle(matrix2.getM32());
                }
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                // Null comes back from the lone false flag, and none of the six matrix values are
                // read in that case.
                if (!reader.readBoolean()) {
                    return null;
                }
                float m11 = reader.readSingle();
                float m12 = reader.readSingle();
                float m21 = reader.readSingle();
                float m22 = reader.readSingle();
                float m31 = reader.readSingle();
                float m32 = reader.readSingle();
                return new Matrix2(m11, m12, m21, m22, m31, m32);
            }
        });

        // Point2 from the graphics package uses an empty flag rather than a null flag. An empty
        // point is written as true alone, and Point2(3, 4) as false, 3, 4.
        SerializerFactory.registerPair(Point2.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                Point2 point = ObjectConverter.requireNotNull(object, Point2.class);
                // The flag here means empty, so true means no coordinates follow, which is the
                // opposite sense of the Brush2 and Matrix2 marker, where true means data follows.
                writer.writeBoolean(point.isEmpty());
                if (!point.isEmpty()) {
                    writer.writeInt32(point.getX());
                    writer.writeInt32(point.getY());
                }
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                // A true flag returns Point2.empty() without reading anything further, which
                // matches the writer skipping the coordinates for an empty point.
                if (reader.readBoolean()) {
                    return Point2.empty();
                }

                int x = reader.readInt32();
                int y = reader.readInt32();
                return new Point2(x, y);
            }
        });

        // PointF follows the Point2 scheme with Single coordinates: true alone for an empty point,
        // otherwise false and then X and Y.
        SerializerFactory.registerPair(PointF.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                PointF pointF = ObjectConverter.requireNotNull(object, PointF.class);
                writer.writeBoolean(pointF.isEmpty());
                if (!pointF.isEmpty()) {
                    writer.writeSingle(pointF.getX());
                    writer.writeSingle(pointF.getY());
                }
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                if (reader.readBoolean()) {
                    return PointF.empty();
                }

                float x = reader.readSingle();
                float y = reader.readSingle();
                return new PointF(x, y);
            }
        });

        // Size follows the same empty-flag scheme, with width and height as Int32 values. An empty
        // size costs only the flag, while Size(5, 6) is written as false, 5, 6.
        SerializerFactory.registerPair(Size.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                Size size = ObjectConverter.requireNotNull(object, Size.class);
                writer.writeBoolean(size.isEmpty());
                if (!size.isEmpty()) {
                    writer.writeInt32(size.getWidth());
                    writer.writeInt32(size.getHeight());
                }
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                // On a true flag the reader substitutes Size.empty() and reads no dimensions.
                if (reader.readBoolean()) {
                    return Size.empty();
                }
                int width = reader.readInt32();
                int height = reader.readInt32();
                return new Size(width, height);
            }
        });

        // SizeF is the floating-point form of Size: a flag, then two Singles only when it is not
        // empty. Its reader returns SizeF.empty() on a true flag.
        SerializerFactory.registerPair(SizeF.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                SizeF sizeF = ObjectConverter.requireNotNull(object, SizeF.class);
                writer.writeBoolean(sizeF.isEmpty());
                if (!sizeF.isEmpty()) {
                    writer.writeSingle(sizeF.getWidth());
                    writer.writeSingle(sizeF.getHeight());
                }
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                if (reader.readBoolean()) {
                    return SizeF.empty();
                }

                float width = reader.readSingle();
                float height = reader.readSingle();
                return new SizeF(width, height);
            }
        });

        // This Rectangle2, from the graphics package, is a different class from the one the
        // primitive registrar handles. It writes an empty flag and then X, Y, width and height as
        // Int32 values when not empty, so Rectangle2(1, 2, 3, 4) becomes false, 1, 2, 3, 4.
        SerializerFactory.registerPair(Rectangle2.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                Rectangle2 rect = ObjectConverter.requireNotNull(object, Rectangle2.class);
                writer.writeBoolean(rect.isEmpty());
                if (!rect.isEmpty()) {
                    writer.writeInt32(rect.getX());
                    writer.writeInt32(rect.getY());
                    writer.writeInt32(rect.getWidth());
                    writer.writeInt32(rect.getHeight());
                }
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                if (reader.readBoolean()) {
                    // Rectangle2.empty() is returned on a true flag, and none of the four values
                    // are read.
                    return Rectangle2.empty();
                }

                int x = reader.readInt32();
                int y = reader.readInt32();
                int width = reader.readInt32();
                int height = reader.readInt32();
                return new Rectangle2(x, y, width, height);
            }
        });

        // RectangleF carries no empty flag: four Singles in X, Y, width, height order are always
        // written, and the reader always consumes four and builds the result with the constructor
        // instead of an empty() factory.
        SerializerFactory.registerPair(RectangleF.class, new SerializerFactory.ObjectWriter() {
            @Override
            public void serialize(Object object, BinaryWriter writer) {
                RectangleF rectF = ObjectConverter.requireNotNull(object, RectangleF.class);
                writer.writeSingle(rectF.getX());
                writer.writeSingle(rectF.getY());
                writer.writeSingle(rectF.getWidth());
                writer.writeSingle(rectF.getHeight());
            }
        }, new SerializerFactory.ObjectReader() {
            @Override
            public Object deserialize(BinaryReader reader) {
                float x = reader.readSingle();
                float y = reader.readSingle();
                float width = reader.readSingle();
                float height = reader.readSingle();

                return new RectangleF(x, y, width, height);
            }
        });

        // Each of these five classes gets its own new serializer instance; the class-to-serializer
        // pairing is fixed only by these lines.
        SerializerFactory.register(ElementSpec.class, new PenSerializer());
        SerializerFactory.register(Region.class, new PathSerializer());
        SerializerFactory.register(StringFormat.class, new TransformSerializer());
        SerializerFactory.register(Matrix.class, new RegionSerializer());
        SerializerFactory.register(Bitmap.class, new ContextualSerializer());

        // Types sharing a single object serializer
        ObjectSerializer objectSerializer = new ObjectSerializer();
        // The same ObjectSerializer instance is registered for all 26 classes in this block, so
        // adding another record type needs just one more register call with this instance.
        SerializerFactory.register(Brush4.class, objectSerializer);
        SerializerFactory.register(Brush6.class, objectSerializer);
        // The fully qualified name is needed because the simple name Bitmap is already imported
        // from the graphics package. This is a separate class key from the Bitmap registered with
        // ContextualSerializer above.
        SerializerFactory.register(com.belvovio.metadata.internal.engine.imaging.graphics.internal.objects.Bitmap.class, objectSerializer);
        SerializerFactory.register(Brush7.class, objectSerializer);
        SerializerFactory.register(ArrayData.class, objectSerializer);
        // Here the simple name Matrix already refers to the graphics Matrix that goes to
        // RegionSerializer, so this objects-package Matrix is spelled out in full as a distinct
        // key.
        SerializerFactory.register(com.belvovio.metadata.internal.engine.imaging.graphics.internal.objects.Matrix.class, objectSerializer);
        SerializerFactory.register(CompositeData.class, objectSerializer);
        SerializerFactory.register(TiledImagePaint.class, objectSerializer);
        SerializerFactory.register(ImageDrawer.class, objectSerializer);
        SerializerFactory.register(ImageFrameDrawer.class, objectSerializer);
        SerializerFactory.register(EndpointPair.class, objectSerializer);
        SerializerFactory.register(BrushFill.class, objectSerializer);
        SerializerFactory.register(OffsetRectangle.class, objectSerializer);
        SerializerFactory.register(PointArrayPath.class, objectSerializer);
        SerializerFactory.register(RectangleFill.class, objectSerializer);
        SerializerFactory.register(AlignedText.class, objectSerializer);
        // The objects-package Brush is named in full to keep it apart from the imported Brush,
        // which is handled by the shared BrushSerializer.
        SerializerFactory.register(com.belvovio.metadata.internal.engine.imaging.graphics.internal.objects.Brush.class, objectSerializer);
        SerializerFactory.register(GraphicsPath.class, objectSerializer);
        SerializerFactory.register(DictionaryData.class, objectSerializer);
        SerializerFactory.register(IndexedData.class, objectSerializer);
        // The objects-package Brush2 is likewise a distinct key from the imported Brush2, which
        // has its own inline name, size and style pair near the top.
        SerializerFactory.register(com.belvovio.metadata.internal.engine.imaging.graphics.internal.objects.Brush2.class, objectSerializer);
        SerializerFactory.register(BufferData.class, objectSerializer);
        SerializerFactory.register(Font2.class, objectSerializer);
        SerializerFactory.register(AttributeData.class, objectSerializer);
        SerializerFactory.register(Brush3.class, objectSerializer);
        SerializerFactory.register(Brush5.class, objectSerializer);
    }
}
