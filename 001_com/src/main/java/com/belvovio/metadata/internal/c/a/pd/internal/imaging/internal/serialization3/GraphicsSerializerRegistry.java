/*
 * Maps graphics value classes to the binary writer and reader pairs that SerializerFactory uses
 * for them, through the single static entry point registerTypes. Some classes get an inline
 * anonymous ValueWriter and ValueReader whose code fixes the byte layout on the spot, so each
 * reader must consume fields in exactly the order and types its writer produced them. Other
 * classes are handed to a serializer object whose layout lives in that object. One
 * GradientBrushSerializer instance covers the whole brush family and one ObjectSerializer instance
 * covers the record family, so those objects are shared across many registrations. The mappings
 * exist in SerializerFactory only once registerTypes has run.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers.GradientBrushSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers.GraphicsPath2Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers.StringFormatSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers.MetafileSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers.ListRecordSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers.CustomLineCapSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers.GdiplusSerializerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers.ArrayRecordSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PlainObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ShapeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.FillRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.StrokeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.TextRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ImageRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ClipRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.TransformRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.StateRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.GroupRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.LineRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RectangleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.EllipseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PolygonRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ArcRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.BezierRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.FontRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.BrushRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PenRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RegionRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.SaveRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RestoreRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.CommentRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.keepSpacing;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ArrayRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ListRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Scale2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DoubleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.HatchBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.spaceMode;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.TextureBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.GradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.PathGradientBrush;

/**
 * Registers all serializable classes in the namespace
 */
public final class GraphicsSerializerRegistry {
    /**
     * The class carries only static registration logic; the private constructor keeps it from
     * being instantiated.
     */
    private GraphicsSerializerRegistry() {
    }

    /**
     * Perform namespace registration
     */
    public static void registerTypes() {
        // Color2 is stored as one int from toArgb with no presence flag in front, so this layout
        // has no way to express a null value; the value goes through TypeCast.requireNotNull
        // before toArgb is called. The reader rebuilds it with Color2.fromArgb from that same int.
        SerializerFactory.register(Color2.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                writer.writeInt(TypeCast.requireNotNull(value, Color2.class).toArgb());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(BinaryReader reader) {
                return Color2.fromArgb(reader.readInt());
            }
        });

        // ColorRecord layout is a presence boolean followed, only when true, by name string, size
        // float, then style, unit and character set ints. A null value becomes a single false and
        // nothing more.
        SerializerFactory.register(ColorRecord.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                if (value == null) {
                    writer.writeBoolean(false);
                    return;
                }
                writer.writeBoolean(true);
                ColorRecord val = (ColorRecord) value;
                // These five fields are written in the same order the reader below consumes them;
                // reordering either side without the other shifts every later field and corrupts
                // whatever follows in the stream.
                writer.writeString(val.getName());
                writer.writeFloat(val.getSize());
                writer.writeInt(val.getStyle());
                writer.writeInt(val.getUnit());
                writer.writeInt(val.getCharacterSet());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(BinaryReader reader) {
                // A false flag means the writer stopped after the boolean, so the reader must
                // return here without reading any fields.
                if (!reader.readBoolean()) {
                    return null;
                }

                String name = reader.readString();
                float size = reader.readFloat();
                int style = reader.readInt();
                int unit = reader.readInt();
                int characterSet = reader.readInt();
                // Constructor arguments follow the read order: name, size, style, unit,
                // characterSet.
                return new ColorRecord(name, size, style, unit, characterSet);
            }
        });

        // keepSpacing and ListRecord are delegated to dedicated serializer objects, so their byte
        // layout is defined by CustomLineCapSerializer and ListRecordSerializer rather than here.
        SerializerFactory.register(keepSpacing.class, new CustomLineCapSerializer());
        SerializerFactory.register(ListRecord.class, new ListRecordSerializer());

        // One GradientBrushSerializer instance is registered for all eight brush classes,
        // including the base Brush class, so any per-type handling of these brushes has to happen
        // inside that single serializer.
        GradientBrushSerializer gradientBrushSerializer = new GradientBrushSerializer();
        SerializerFactory.register(Brush.class, gradientBrushSerializer);
        SerializerFactory.register(SolidBrush.class, gradientBrushSerializer);
        SerializerFactory.register(HatchBrush.class, gradientBrushSerializer);
        SerializerFactory.register(DxfHeaderKey.class, gradientBrushSerializer);
        SerializerFactory.register(GradientBrush.class, gradientBrushSerializer);
        SerializerFactory.register(spaceMode.class, gradientBrushSerializer);
        SerializerFactory.register(PathGradientBrush.class, gradientBrushSerializer);
        SerializerFactory.register(TextureBrush.class, gradientBrushSerializer);

        // BoundsRecord uses the same presence-flag scheme as ColorRecord: false alone for null,
        // otherwise true followed by six floats m11, m12, m21, m22, m31, m32.
        SerializerFactory.register(BoundsRecord.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                if (value == null) {
                    writer.writeBoolean(false);
                    return;
                }
                writer.writeBoolean(true);
                BoundsRecord val = (BoundsRecord) value;
                writer.writeFloat(val.getM11());
                writer.writeFloat(val.getM12());
                writer.writeFloat(val.getM21());
                writer.writeFloat(val.getM22());
                writer.writeFloat(val.getM31());
                writer.writeFloat(val.getM32());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(BinaryReader reader) {
                if (!reader.readBoolean()) {
                    return null;
                }

                float m11 = reader.readFloat();
                float m12 = reader.readFloat();
                float m21 = reader.readFloat();
                float m22 = reader.readFloat();
                float m31 = reader.readFloat();
                float m32 = reader.readFloat();
                // The six floats are passed to the constructor in the exact order they were read;
                // swapping any two would silently transpose components.
                return new BoundsRecord(m11, m12, m21, m22, m31, m32);
            }
        });

        // Point2 uses an emptiness flag instead of a presence flag, and its sense is inverted:
        // true means empty and no coordinates follow. An empty point writes just true; a point at
        // (3, 4) writes false, 3, 4. The value goes through TypeCast.requireNotNull, so there is
        // no null marker in this layout.
        SerializerFactory.register(Point2.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                Point2 val = TypeCast.requireNotNull(value, Point2.class);
                writer.writeBoolean(val.isEmpty());
                if (!val.isEmpty()) {
                    writer.writeInt(val.getX());
                    writer.writeInt(val.getY());
                }
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(BinaryReader reader) {
                // True means the writer emitted only the flag, so the reader returns the shared
                // empty value without consuming any ints.
                if (reader.readBoolean()) {
                    return Point2.getEmpty();
                }

                int x = reader.readInt();
                int y = reader.readInt();
                return new Point2(x, y);
            }
        });

        // PointF2 follows the Point2 scheme with floats: true alone for empty, otherwise false
        // then x and y as floats.
        SerializerFactory.register(PointF2.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                PointF2 val = TypeCast.requireNotNull(value, PointF2.class);
                writer.writeBoolean(val.isEmpty());
                if (!val.isEmpty()) {
                    writer.writeFloat(val.getX());
                    writer.writeFloat(val.getY());
                }
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(BinaryReader reader) {
                if (reader.readBoolean()) {
                    return PointF2.getEmpty();
                }
                float x = reader.readFloat();
                float y = reader.readFloat();
                return new PointF2(x, y);
            }
        });

        // Size2 follows the same emptiness scheme with int width and height, written only when the
        // size is not empty.
        SerializerFactory.register(Size2.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                Size2 val = TypeCast.requireNotNull(value, Size2.class);
                writer.writeBoolean(val.isEmpty());
                if (!val.isEmpty()) {
                    writer.writeInt(val.getWidth());
                    writer.writeInt(val.getHeight());
                }
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(BinaryReader reader) {
                if (reader.readBoolean()) {
                    return Size2.getEmpty();
                }
                int width = reader.readInt();
                int height = reader.readInt();
                return new Size2(width, height);
            }
        });

        // Scale2 follows the same emptiness scheme with float width and height, written only when
        // it is not empty.
        SerializerFactory.register(Scale2.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                Scale2 val = TypeCast.requireNotNull(value, Scale2.class);
                writer.writeBoolean(val.isEmpty());
                if (!val.isEmpty()) {
                    writer.writeFloat(val.getWidth());
                    writer.writeFloat(val.getHeight());
                }
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(BinaryReader reader) {
                if (reader.readBoolean()) {
                    return Scale2.getEmpty();
                }
                float width = reader.readFloat();
                float height = reader.readFloat();
                return new Scale2(width, height);
            }
        });

        // Rectangle2 writes the emptiness flag and then, only for a non-empty rectangle, four ints
        // in the order x, y, width, height.
        SerializerFactory.register(Rectangle2.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, BinaryWriter writer) {
                Rectangle2 val = TypeCast.requireNotNull(value, Rectangle2.class);
                writer.writeBoolean(val.isEmpty());
                if (!val.isEmpty()) {
                    writer.writeInt(val.getX());
                    writer.writeInt(val.getY());
                    writer.writeInt(val.getWidth());
                    writer.writeInt(val.getHeight());
                }
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(BinaryReader reader) {
                if (reader.readBoolean()) {
                    return Rectangle2.getEmpty();
                }
                int x = reader.readInt();
                int y = reader.readInt();
                int width = reader.readInt();
                int height = reader.readInt();
                return new Rectangle2(x, y, width, height);
            }
        });

        // Unlike Rectangle2, RectangleF2 has no flag at all: every value is written as exactly
        // four floats x, y, width, height, an empty rectangle included. The reader always consumes
        // four floats, which keeps stream positions aligned.
        SerializerFactory.register(RectangleF2.class, new SerializerFactory.ValueWriter() {
            @Override
            public void write(Object value, BinaryWriter writer) {

                RectangleF2 val = TypeCast.requireNotNull(value, RectangleF2.class);
                writer.writeFloat(val.getX());
                writer.writeFloat(val.getY());
                writer.writeFloat(val.getWidth());
                writer.writeFloat(val.getHeight());
            }
        }, new SerializerFactory.ValueReader() {
            @Override
            public Object read(BinaryReader reader) {
                float x = reader.readFloat();
                float y = reader.readFloat();
                float width = reader.readFloat();
                float height = reader.readFloat();
                return new RectangleF2(x, y, width, height);
            }
        });

        // GraphicsPath, GraphicsPath2, DoubleRecord, ArrayRecord and Image2 each get their own
        // serializer object, whose class defines the layout used for that type.
        SerializerFactory.register(GraphicsPath.class, new GdiplusSerializerRegistry());
        SerializerFactory.register(GraphicsPath2.class, new GraphicsPath2Serializer());
        SerializerFactory.register(DoubleRecord.class, new StringFormatSerializer());
        SerializerFactory.register(ArrayRecord.class, new ArrayRecordSerializer());
        SerializerFactory.register(Image2.class, new MetafileSerializer());

        // One ObjectSerializer instance is shared by all twenty-four record classes registered
        // below, so a change to its format affects every one of them at once.
        ObjectSerializer plainObjectSerializer = new ObjectSerializer();
        SerializerFactory.register(PlainObjectRecord.class, plainObjectSerializer);
        SerializerFactory.register(ShapeRecord.class, plainObjectSerializer);
        SerializerFactory.register(FillRecord.class, plainObjectSerializer);
        SerializerFactory.register(StrokeRecord.class, plainObjectSerializer);
        SerializerFactory.register(TextRecord.class, plainObjectSerializer);
        SerializerFactory.register(ImageRecord.class, plainObjectSerializer);
        SerializerFactory.register(ClipRecord.class, plainObjectSerializer);
        SerializerFactory.register(TransformRecord.class, plainObjectSerializer);
        SerializerFactory.register(StateRecord.class, plainObjectSerializer);
        SerializerFactory.register(GroupRecord.class, plainObjectSerializer);
        SerializerFactory.register(PathRecord.class, plainObjectSerializer);
        SerializerFactory.register(LineRecord.class, plainObjectSerializer);
        SerializerFactory.register(RectangleRecord.class, plainObjectSerializer);
        SerializerFactory.register(EllipseRecord.class, plainObjectSerializer);
        SerializerFactory.register(PolygonRecord.class, plainObjectSerializer);
        SerializerFactory.register(ArcRecord.class, plainObjectSerializer);
        SerializerFactory.register(BezierRecord.class, plainObjectSerializer);
        SerializerFactory.register(FontRecord.class, plainObjectSerializer);
        SerializerFactory.register(BrushRecord.class, plainObjectSerializer);
        SerializerFactory.register(PenRecord.class, plainObjectSerializer);
        SerializerFactory.register(RegionRecord.class, plainObjectSerializer);
        SerializerFactory.register(SaveRecord.class, plainObjectSerializer);
        SerializerFactory.register(RestoreRecord.class, plainObjectSerializer);
        SerializerFactory.register(CommentRecord.class, plainObjectSerializer);
    }
}
