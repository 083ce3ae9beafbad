/*
 * Builds the binary encoding for the drawing value types used by this package. For each class it
 * hands SerializerFactory either an inline encoder/decoder pair or a ready-made serializer object.
 * The small value types (colour, font, matrix, points, sizes, rectangles) are encoded inline here
 * as fixed field sequences. Brushes, paths, pens, resources, images, string formats and drawing
 * operations are passed to dedicated serializer classes. Each inline decoder reads fields in
 * exactly the order its encoder writes them, so both halves of a pair must change together or
 * stored data will be misread.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pM;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.GraphicsUnit;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.SizeF;
import com.belvovio.metadata.internal.c.a.cd.internal.ac.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.ac.ObjectWriter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Font2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.DrawingResource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageAttributes;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.GraphicsPath2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Pen;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.StringFormat;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.pJ.SerializerFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.serialization2.BrushSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.serialization2.DrawingResourceSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.serialization2.GraphicsOperationSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.serialization2.GraphicsPathSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.serialization2.GraphicsPath2Serializer;
import com.belvovio.metadata.internal.c.a.cd.internal.serialization2.ImageAttributesSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.serialization2.PenSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.serialization2.RasterImageSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.serialization2.StringFormatSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.pa.SolidBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.pa.BlendedColor;
import com.belvovio.metadata.internal.c.a.cd.internal.pa.LinearGradientBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.pa.PathGeometry;
import com.belvovio.metadata.internal.c.a.cd.internal.pa.TexturedBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.pa.PathBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.pa.GradientBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.ClearOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.DrawArcOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.DrawBezierOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.DrawClosedCurveOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.DrawCurveOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.DrawEllipseOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.DrawImageOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.DrawLineOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.DrawLinesOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.DrawPathOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.DrawPieOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.DrawPolygonOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.DrawRectangleOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.DrawStringOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.FillClosedCurveOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.FillEllipseOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.FillPathOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.FillPieOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.FillPolygonOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.FillRectangleOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.FillRegionOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.ResetClipOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.SetClipOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.SetTransformOperation;
import com.belvovio.metadata.internal.c.a.cd.internal.pk.TranslateTransformOperation;

/**
 * Registers serializers for drawing value types, brushes and graphics operations.
 */
public final class DrawingTypeRegistry {
    /**
     * Registers every drawing type in one static pass, keeping no state of its own. What a second
     * call does depends on how SerializerFactory treats a class that is already registered.
     */
    public static void registerAll() {
        SerializerFactory.register(Color.class, new SerializerFactory.Encoder() {
            @Override
            public void write(Object value, ObjectWriter writer) {
                // Colour is stored as one packed ARGB int with no presence flag, so unlike Font2
                // and Matrix2 there is no null marker. The value goes through
                // TypeConverter.requireValue before toArgb is called, and the decoder rebuilds it
                // with Color.fromArgb from that same int.
                writer.writeInt(TypeConverter.requireValue(value, Color.class).toArgb());
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object read(BinaryReader reader) {
                return Color.fromArgb(reader.readInt());
            }
        });

        SerializerFactory.register(Font2.class, new SerializerFactory.Encoder() {
            @Override
            public void write(Object value, ObjectWriter writer) {
                // A leading boolean marks presence. A null font is written as the single value
                // false and nothing else, and the decoder returns null when it reads false.
                if (value == null) {
                    writer.writeBoolean(false);
                    return;
                }

                writer.writeBoolean(true);
                Font2 font = (Font2) value;
                // Fields are written as family name, size, style, unit ordinal and character set,
                // and the decoder's constructor call must read them back in exactly that order.
                writer.writeString(font.getFamilyName());
                writer.writeFloat(font.getSize());
                writer.writeInt(font.getStyle());
                // The unit is stored by its enum ordinal, so reordering or inserting GraphicsUnit
                // constants would change which unit already written data decodes to.
                writer.writeInt(font.getUnit().ordinal());
                writer.writeInt(font.getCharSet());
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object read(BinaryReader reader) {
                // Consumes the presence flag written first by the encoder; false means the font
                // was null and no further fields follow.
                if (!reader.readBoolean()) {
                    return null;
                }
                // Java evaluates constructor arguments left to right, so each reader call consumes
                // the stream in the sequence the encoder wrote it. An ordinal outside
                // GraphicsUnit.values() makes the array lookup throw
                // ArrayIndexOutOfBoundsException.
                return new Font2(
                        reader.readString(),
                        reader.readFloat(),
                        reader.readInt(),
                        GraphicsUnit.values()[reader.readInt()],
                        reader.readInt());
            }
        });
        // Resources and pens go to their own serializer classes rather than to inline encoder
        // pairs.
        SerializerFactory.registerSerializer(DrawingResource.class, new DrawingResourceSerializer());
        SerializerFactory.registerSerializer(Pen.class, new PenSerializer());

        // One BrushSerializer instance is shared by the base Brush class and all seven
        // brush-related subtypes below, so that single serializer has to handle every one of those
        // classes.
        BrushSerializer drawingSerializer = new BrushSerializer();
        SerializerFactory.registerSerializer(Brush.class, drawingSerializer);
        SerializerFactory.registerSerializer(SolidBrush.class, drawingSerializer);
        SerializerFactory.registerSerializer(BlendedColor.class, drawingSerializer);
        SerializerFactory.registerSerializer(LinearGradientBrush.class, drawingSerializer);
        SerializerFactory.registerSerializer(PathGeometry.class, drawingSerializer);
        SerializerFactory.registerSerializer(TexturedBrush.class, drawingSerializer);
        SerializerFactory.registerSerializer(PathBrush.class, drawingSerializer);
        SerializerFactory.registerSerializer(GradientBrush.class, drawingSerializer);
        // Uses the same presence-flag layout as Font2, followed by six floats. A null matrix costs
        // one boolean, and a non-null one costs a boolean plus six floats.
        SerializerFactory.register(Matrix2.class, new SerializerFactory.Encoder() {
            @Override
            public void write(Object value, ObjectWriter writer) {
                if (value == null) {
                    writer.writeBoolean(false);
                    return;
                }

                writer.writeBoolean(true);
                Matrix2 matrix = (Matrix2) value;
                // Written in the order M11, M12, M21, M22, OffsetX, OffsetY, and the decoder
                // passes the six floats to the Matrix2 constructor in that same order.
                writer.writeFloat(matrix.getM11());
                writer.writeFloat(matrix.getM12());
                writer.writeFloat(matrix.getM21());
                writer.writeFloat(matrix.getM22());
                writer.writeFloat(matrix.getOffsetX());
                writer.writeFloat(matrix.getOffsetY());
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object read(BinaryReader reader) {
                if (!reader.readBoolean()) {
                    return null;
                }
                return new Matrix2(
                        reader.readFloat(),
                        reader.readFloat(),
                        reader.readFloat(),
                        reader.readFloat(),
                        reader.readFloat(),
                        reader.readFloat());
            }
        });
        SerializerFactory.register(Point.class, new SerializerFactory.Encoder() {
            @Override
            public void write(Object value, ObjectWriter writer) {
                Point value2 = TypeConverter.requireValue(value, Point.class);
                // The flag records emptiness, not null. When isEmpty() is true only the flag is
                // written; otherwise false is followed by X and Y, so a non-empty point at (3, 4)
                // is written as false, 3, 4.
                writer.writeBoolean(value2.isEmpty());
                if (!value2.isEmpty()) {
                    writer.writeInt(value2.getX());
                    writer.writeInt(value2.getY());
                }
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object read(BinaryReader reader) {
                // A true flag yields Point.getEmpty() without reading any coordinates. Otherwise
                // the two ints are read as X then Y.
                if (reader.readBoolean()) {
                    return Point.getEmpty();
                }
                return new Point(reader.readInt(), reader.readInt());
            }
        });
        SerializerFactory.register(PointF.class, new SerializerFactory.Encoder() {
            @Override
            public void write(Object value, ObjectWriter writer) {
                PointF value2 = TypeConverter.requireValue(value, PointF.class);
                // Uses the same emptiness scheme as Point, but with float coordinates.
                writer.writeBoolean(value2.isEmpty());
                if (!value2.isEmpty()) {
                    writer.writeFloat(value2.getX());
                    writer.writeFloat(value2.getY());
                }
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object read(BinaryReader reader) {
                if (reader.readBoolean()) {
                    return PointF.getEmpty();
                }
                return new PointF(reader.readFloat(), reader.readFloat());
            }
        });
        SerializerFactory.register(Size.class, new SerializerFactory.Encoder() {
            @Override
            public void write(Object value, ObjectWriter writer) {
                Size value2 = TypeConverter.requireValue(value, Size.class);
                // Uses the same emptiness scheme, storing width then height as ints.
                writer.writeBoolean(value2.isEmpty());
                if (!value2.isEmpty()) {
                    writer.writeInt(value2.getWidth());
                    writer.writeInt(value2.getHeight());
                }
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object read(BinaryReader reader) {
                if (reader.readBoolean()) {
                    return Size.getEmpty();
                }
                return new Size(reader.readInt(), reader.readInt());
            }
        });
        SerializerFactory.register(SizeF.class, new SerializerFactory.Encoder() {
            @Override
            public void write(Object value, ObjectWriter writer) {
                SizeF value2 = TypeConverter.requireValue(value, SizeF.class);
                // The float counterpart of Size, storing width then height only when the size is
                // not empty.
                writer.writeBoolean(value2.isEmpty());
                if (!value2.isEmpty()) {
                    writer.writeFloat(value2.getWidth());
                    writer.writeFloat(value2.getHeight());
                }
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object read(BinaryReader reader) {
                if (reader.readBoolean()) {
                    return SizeF.getEmpty();
                }
                return new SizeF(reader.readFloat(), reader.readFloat());
            }
        });
        SerializerFactory.register(Rectangle.class, new SerializerFactory.Encoder() {
            @Override
            public void write(Object value, ObjectWriter writer) {
                Rectangle value2 = TypeConverter.requireValue(value, Rectangle.class);
                // An empty rectangle is the flag alone. Otherwise X, Y, width and height follow as
                // four ints, which the decoder reads back in that order.
                writer.writeBoolean(value2.isEmpty());
                if (!value2.isEmpty()) {
                    writer.writeInt(value2.getX());
                    writer.writeInt(value2.getY());
                    writer.writeInt(value2.getWidth());
                    writer.writeInt(value2.getHeight());
                }
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object read(BinaryReader reader) {
                if (reader.readBoolean()) {
                    return Rectangle.getEmpty();
                }
                return new Rectangle(reader.readInt(), reader.readInt(), reader.readInt(), reader.readInt());
            }
        });
        SerializerFactory.register(RectangleF.class, new SerializerFactory.Encoder() {
            @Override
            public void write(Object value, ObjectWriter writer) {
                // Unlike Rectangle and the other value types above, RectangleF has no emptiness
                // flag. All four floats (X, Y, width, height) are always written, so its layout is
                // a fixed four floats even for an empty rectangle.
                RectangleF value2 = TypeConverter.requireValue(value, RectangleF.class);
                writer.writeFloat(value2.getX());
                writer.writeFloat(value2.getY());
                writer.writeFloat(value2.getWidth());
                writer.writeFloat(value2.getHeight());
            }
        }, new SerializerFactory.Decoder() {
            @Override
            public Object read(BinaryReader reader) {
                // Reads exactly four floats to match the encoder; there is no leading flag to
                // consume first.
                return new RectangleF(reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat());
            }
        });
        // Paths, string formats, image attributes and raster images each get their own dedicated
        // serializer instance.
        SerializerFactory.registerSerializer(GraphicsPath.class, new GraphicsPathSerializer());
        SerializerFactory.registerSerializer(GraphicsPath2.class, new GraphicsPath2Serializer());
        SerializerFactory.registerSerializer(StringFormat.class, new StringFormatSerializer());
        SerializerFactory.registerSerializer(ImageAttributes.class, new ImageAttributesSerializer());
        SerializerFactory.registerSerializer(RasterImage2.class, new RasterImageSerializer());

        // A single GraphicsOperationSerializer serves all twenty-five clear, draw, fill, clip and
        // transform operation classes below. A new operation class therefore has to be registered
        // here as well.
        GraphicsOperationSerializer graphicsSerializer = new GraphicsOperationSerializer();
        SerializerFactory.registerSerializer(ClearOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(DrawArcOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(DrawBezierOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(DrawClosedCurveOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(DrawCurveOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(DrawEllipseOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(DrawImageOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(DrawLineOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(DrawLinesOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(DrawPathOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(DrawPieOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(DrawPolygonOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(DrawRectangleOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(DrawStringOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(FillClosedCurveOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(FillEllipseOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(FillPathOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(FillPieOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(FillPolygonOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(FillRectangleOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(FillRegionOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(ResetClipOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(SetClipOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(SetTransformOperation.class, graphicsSerializer);
        SerializerFactory.registerSerializer(TranslateTransformOperation.class, graphicsSerializer);
    }
}
