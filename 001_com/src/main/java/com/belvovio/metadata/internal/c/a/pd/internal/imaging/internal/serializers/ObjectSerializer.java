/*
 * Converts a fixed set of drawing record objects to and from a binary stream, tagging each object
 * with a type name so the reading side can rebuild the same class. serialize and deserialize are
 * the only public entry points; each picks a private write or read overload by exact type, and
 * those overloads chain upward through shared layers (CompositeRecord, ExtendedShapeRecord,
 * ExtendedRecord) until every chain ends in the Descriptor layer. Nested values such as
 * rectangles, points, paths, colors and brushes are passed to serializers from SerializerFactory
 * or to TypedSerializer. Each read overload must consume fields in exactly the order its matching
 * write overload produced them, because the stream carries no field names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ExtendedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.CompositeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PlainObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ShapeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.GroupRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RectangleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ImageRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ImageWithPointsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.SimpleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.EmptyRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.TwoPointRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PointsOnlyRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RectOnlyRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ColorTextRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.LeafRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.FlaggedArrayRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RectBasedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PathBasedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RectFlagRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ArrayFlagRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RectBasedRecord2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ImageHolderRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ExtendedShapeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.DxfTableCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PointArrayRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.TypeOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.typed.TypedSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ArrayRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ListRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DoubleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;

/**
 * Has no fields, so an instance carries no state between calls; all per-call data lives in the
 * writer or reader passed in.
 */
public class ObjectSerializer implements Serializer {
    /**
     * Serializes the specified object
     *
     * @param obj    The object that should be serialized.
     * @param writer The writer
     */
    @Override
    public final void serialize(Object obj, BinaryWriter writer) {
        // The presence flag comes before anything else, so a null object adds only this one value
        // and no type name; deserialize tests for it with reader.hasValue before it reads a name.
        writer.writeValue(obj != null);
        if (obj == null) {
            return;
        }

        // The tag is the name of the descriptor for obj's own type, which deserialize later passes
        // to TypeDescriptor.forName to choose the class to construct.
        TypeDescriptor type = ObjectUtils.getType(obj);
        writer.write(type.getName());

        // Branches compare descriptors with ==, so an object matches only when its descriptor is
        // the exact instance typeOf returns for a listed class. Any other type reaches
        // NotSupportedException, and by then the presence flag and the type name have already gone
        // to the writer.
        if (type == TypeOperators.typeOf(PlainObjectRecord.class)) {
            // PlainObjectRecord is written through the ExtendedRecord overload: a Color2 followed
            // by the Descriptor fields.
            write((ExtendedRecord) obj, writer);
        } else if (type == TypeOperators.typeOf(ShapeRecord.class)) {
            write((ShapeRecord) obj, writer);
        } else if (type == TypeOperators.typeOf(DxfTableCollection.class)) {
            write((DxfTableCollection) obj, writer);
        } else if (type == TypeOperators.typeOf(PointArrayRecord.class)
                || type == TypeOperators.typeOf(GroupRecord.class)) {
            write((PointArrayRecord) obj, writer);
        } else if (type == TypeOperators.typeOf(RectangleRecord.class)) {
            write((RectangleRecord) obj, writer);
        } else if (type == TypeOperators.typeOf(ImageRecord.class)
                || type == TypeOperators.typeOf(SimpleRecord.class)
                || type == TypeOperators.typeOf(EmptyRecord.class)) {
            // SimpleRecord and EmptyRecord reuse the ImageRecord layout. For example, an
            // EmptyRecord is written as the flag, its own type name, an ArrayRecord, an int mode,
            // two RectangleF2 values and an Image2, followed by four ints, a GraphicsPath2 and a
            // BoundsRecord.
            write((ImageRecord) obj, writer);
        } else if (type == TypeOperators.typeOf(ImageWithPointsRecord.class)) {
            write((ImageWithPointsRecord) obj, writer);
        } else if (type == TypeOperators.typeOf(TwoPointRecord.class)) {
            write((TwoPointRecord) obj, writer);
        } else if (type == TypeOperators.typeOf(PathRecord.class)) {
            write((PathRecord) obj, writer);
        } else if (type == TypeOperators.typeOf(RectRecord.class)) {
            write((RectRecord) obj, writer);
        } else if (type == TypeOperators.typeOf(PointsOnlyRecord.class)) {
            write((PointsOnlyRecord) obj, writer);
        } else if (type == TypeOperators.typeOf(RectOnlyRecord.class)) {
            write((RectOnlyRecord) obj, writer);
        } else if (type == TypeOperators.typeOf(ColorTextRecord.class)
                || type == TypeOperators.typeOf(LeafRecord.class)) {
            // LeafRecord reuses the ColorTextRecord layout of rectangle, color record, double
            // record and text, followed by the brush and Descriptor layers.
            write((ColorTextRecord) obj, writer);
        } else if (type == TypeOperators.typeOf(FlaggedArrayRecord.class)) {
            write((FlaggedArrayRecord) obj, writer);
        } else if (type == TypeOperators.typeOf(RectBasedRecord.class)) {
            write((RectBasedRecord) obj, writer);
        } else if (type == TypeOperators.typeOf(PathBasedRecord.class)) {
            write((PathBasedRecord) obj, writer);
        } else if (type == TypeOperators.typeOf(RectFlagRecord.class)) {
            write((RectFlagRecord) obj, writer);
        } else if (type == TypeOperators.typeOf(ArrayFlagRecord.class)) {
            write((ArrayFlagRecord) obj, writer);
        } else if (type == TypeOperators.typeOf(RectBasedRecord2.class)) {
            write((RectBasedRecord2) obj, writer);
        } else if (type == TypeOperators.typeOf(ImageHolderRecord.class)) {
            write((ImageHolderRecord) obj, writer);
        } else {
            // The message names this serializer's full type and the full name of the type it could
            // not handle.
            throw new NotSupportedException(StringHelper.format(
                    "The {0} does not supported serialize operation for objects with type {1}.",
                    new Object[]{ObjectUtils.getType(this).getFullName(), type.getFullName()}));
        }
    }

    /**
     * Deserializes an object.
     *
     * @param reader The reader
     * @return The deserialized object
     */
    @Override
    public final Object deserialize(BinaryReader reader) {
        // A false presence flag means serialize was given null. Nothing else in the stream belongs
        // to this object, so null is returned without reading a name.
        if (!reader.hasValue()) {
            return null;
        }

        // This string is the name serialize wrote from type.getName; forName turns it back into a
        // descriptor for the == checks below.
        TypeDescriptor type = TypeDescriptor.forName(reader.readString());

        // Unlike serialize, each concrete class has its own branch, so the new object always has
        // the class named in the stream, even where several classes share one byte layout. Each
        // branch creates an empty instance with the no-argument constructor and then lets a read
        // overload fill it.
        if (type == TypeOperators.typeOf(PlainObjectRecord.class)) {
            PlainObjectRecord result = new PlainObjectRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(ShapeRecord.class)) {
            ShapeRecord result = new ShapeRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(DxfTableCollection.class)) {
            DxfTableCollection result = new DxfTableCollection();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(GroupRecord.class)) {
            GroupRecord result = new GroupRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(PointArrayRecord.class)) {
            PointArrayRecord result = new PointArrayRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(RectangleRecord.class)) {
            RectangleRecord result = new RectangleRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(ImageRecord.class)) {
            ImageRecord result = new ImageRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(ImageWithPointsRecord.class)) {
            ImageWithPointsRecord result = new ImageWithPointsRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(SimpleRecord.class)) {
            SimpleRecord result = new SimpleRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(EmptyRecord.class)) {
            EmptyRecord result = new EmptyRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(TwoPointRecord.class)) {
            TwoPointRecord result = new TwoPointRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(PathRecord.class)) {
            PathRecord result = new PathRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(RectRecord.class)) {
            RectRecord result = new RectRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(PointsOnlyRecord.class)) {
            PointsOnlyRecord result = new PointsOnlyRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(RectOnlyRecord.class)) {
            RectOnlyRecord result = new RectOnlyRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(ColorTextRecord.class)) {
            ColorTextRecord result = new ColorTextRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(LeafRecord.class)) {
            LeafRecord result = new LeafRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(FlaggedArrayRecord.class)) {
            FlaggedArrayRecord result = new FlaggedArrayRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(RectBasedRecord.class)) {
            RectBasedRecord result = new RectBasedRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(PathBasedRecord.class)) {
            PathBasedRecord result = new PathBasedRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(RectFlagRecord.class)) {
            RectFlagRecord result = new RectFlagRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(ArrayFlagRecord.class)) {
            ArrayFlagRecord result = new ArrayFlagRecord();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(RectBasedRecord2.class)) {
            RectBasedRecord2 result = new RectBasedRecord2();
            read(result, reader);
            return result;
        } else if (type == TypeOperators.typeOf(ImageHolderRecord.class)) {
            ImageHolderRecord result = new ImageHolderRecord();
            read(result, reader);
            return result;
        } else {
            // Thrown only after the presence flag and the type name have already been taken from
            // the reader.
            throw new NotSupportedException(StringHelper.format(
                    "The {0} does not supported deserialize operation for objects with type {1}.",
                    new Object[]{ObjectUtils.getType(this).getFullName(), type.getFullName()}));
        }
    }

    /**
     * ShapeRecord layout: RectangleF2, two parameters, then the CompositeRecord layer.
     * read(ShapeRecord) takes the two parameters back with readFloat, so these writes must emit
     * float-sized values, or every later field is misread.
     */
    private void write(ShapeRecord obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class))
                .serialize(obj.getRectangle().Clone(), writer);
        writer.write(obj.getFirstParameter());
        writer.write(obj.getSecondParameter());
        // The cast does not change the object; it only makes the compiler pick the CompositeRecord
        // overload, which continues with the item list and then the Descriptor layer.
        write((CompositeRecord) obj, writer);
    }

    /**
     * Writes four PointF2 values in first-to-fourth order with one serializer fetched once;
     * read(DxfTableCollection) assigns them back in that same order.
     */
    private void write(DxfTableCollection obj, BinaryWriter writer) {
        Serializer serializer = SerializerFactory.getSerializer(TypeOperators.typeOf(PointF2.class));
        serializer.serialize(obj.getFirstPoint().Clone(), writer);
        serializer.serialize(obj.getSecondPoint().Clone(), writer);
        serializer.serialize(obj.getThirdPoint().Clone(), writer);
        serializer.serialize(obj.getFourthPoint().Clone(), writer);
        write((CompositeRecord) obj, writer);
    }

    /**
     * The points array goes through the serializer registered for PointF2[], and the factor is
     * read back with readFloat.
     */
    private void write(PointArrayRecord obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeOperators.typeOf(PointF2[].class))
                .serialize(obj.getPoints(), writer);
        writer.write(obj.getFactor());
        write((CompositeRecord) obj, writer);
    }

    /**
     * RectangleRecord and RectOnlyRecord produce identical bytes after the tag; only the type name
     * tells them apart.
     */
    private void write(RectangleRecord obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class))
                .serialize(obj.getRectangle().Clone(), writer);
        write((CompositeRecord) obj, writer);
    }

    /**
     * Same layout as write(RectangleRecord): one RectangleF2 followed by the CompositeRecord
     * layer.
     */
    private void write(RectOnlyRecord obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class))
                .serialize(obj.getRectangle().Clone(), writer);
        write((CompositeRecord) obj, writer);
    }

    /**
     * Order is content, mode, first rectangle, second rectangle, image. This chain then goes
     * straight to Descriptor and skips CompositeRecord, so no ListRecord of items is written for
     * this family.
     */
    private void write(ImageRecord obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeOperators.typeOf(ArrayRecord.class))
                .serialize(obj.getContent(), writer);
        // The mode is written with writeValue and read back with readInt; both sides must agree on
        // its width.
        writer.writeValue(obj.getMode());
        Serializer serializer = SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class));
        serializer.serialize(obj.getFirstRectangle().Clone(), writer);
        serializer.serialize(obj.getSecondRectangle().Clone(), writer);
        SerializerFactory.getSerializer(TypeOperators.typeOf(Image2.class))
                .serialize(obj.getImage(), writer);
        write((Descriptor) obj, writer);
    }

    /**
     * Same as the ImageRecord layout except that a PointF2 array takes the place of the second
     * rectangle.
     */
    private void write(ImageWithPointsRecord obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeOperators.typeOf(ArrayRecord.class))
                .serialize(obj.getContent(), writer);
        writer.writeValue(obj.getMode());
        SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class))
                .serialize(obj.getRectangle().Clone(), writer);
        SerializerFactory.getSerializer(TypeOperators.typeOf(PointF2[].class))
                .serialize(obj.getPoints(), writer);
        SerializerFactory.getSerializer(TypeOperators.typeOf(Image2.class))
                .serialize(obj.getImage(), writer);
        write((Descriptor) obj, writer);
    }

    /**
     * Rectangle, color record, double record and text each go through the factory serializer
     * registered for their type; the text uses the one for String.
     */
    private void write(ColorTextRecord obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class))
                .serialize(obj.getRectangle().Clone(), writer);
        SerializerFactory.getSerializer(TypeOperators.typeOf(ColorRecord.class))
                .serialize(obj.getColorRecord(), writer);
        SerializerFactory.getSerializer(TypeOperators.typeOf(DoubleRecord.class))
                .serialize(obj.getDoubleRecord(), writer);
        SerializerFactory.getSerializer(TypeOperators.typeOf(String.class))
                .serialize(obj.getText(), writer);
        // Ends with the ExtendedShapeRecord layer: a Brush followed by the Descriptor fields.
        write((ExtendedShapeRecord) obj, writer);
    }

    /**
     * Two PointF2 values in first-then-second order, then the CompositeRecord layer.
     */
    private void write(TwoPointRecord obj, BinaryWriter writer) {
        Serializer serializer = SerializerFactory.getSerializer(TypeOperators.typeOf(PointF2.class));
        serializer.serialize(obj.getFirstPoint().Clone(), writer);
        serializer.serialize(obj.getSecondPoint().Clone(), writer);
        write((CompositeRecord) obj, writer);
    }

    /**
     * Uses the serializer for GraphicsPath. The Descriptor layer and ImageHolderRecord use the one
     * for GraphicsPath2 instead.
     */
    private void write(PathRecord obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeOperators.typeOf(GraphicsPath.class))
                .serialize(obj.getPath(), writer);
        write((CompositeRecord) obj, writer);
    }

    /**
     * Same bytes as the ShapeRecord layout (rectangle, two float-read parameters, composite
     * layer); RectRecord and ShapeRecord differ only in the tag.
     */
    private void write(RectRecord obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class))
                .serialize(obj.getRectangle().Clone(), writer);
        writer.write(obj.getFirstParameter());
        writer.write(obj.getSecondParameter());
        write((CompositeRecord) obj, writer);
    }

    /**
     * Only a PointF2 array before the CompositeRecord layer, with no factor, unlike
     * write(PointArrayRecord).
     */
    private void write(PointsOnlyRecord obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeOperators.typeOf(PointF2[].class))
                .serialize(obj.getPoints(), writer);
        write((CompositeRecord) obj, writer);
    }

    /**
     * RectBasedRecord and RectBasedRecord2 write identical layouts: a RectangleF2, then brush,
     * then Descriptor.
     */
    private void write(RectBasedRecord obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class))
                .serialize(obj.getRectangle().Clone(), writer);
        write((ExtendedShapeRecord) obj, writer);
    }

    /**
     * Identical to write(RectBasedRecord); the two types are distinguished only by the type name
     * written in serialize.
     */
    private void write(RectBasedRecord2 obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class))
                .serialize(obj.getRectangle().Clone(), writer);
        write((ExtendedShapeRecord) obj, writer);
    }

    /**
     * Mode comes first, then points, then the factor read back with readFloat. It differs from
     * write(ArrayFlagRecord) only by that trailing factor.
     */
    private void write(FlaggedArrayRecord obj, BinaryWriter writer) {
        writer.writeValue(obj.getMode());
        SerializerFactory.getSerializer(TypeOperators.typeOf(PointF2[].class))
                .serialize(obj.getPoints(), writer);
        writer.write(obj.getFactor());
        write((ExtendedShapeRecord) obj, writer);
    }

    /**
     * Brush-layer counterpart of write(PathRecord): the same GraphicsPath, then
     * ExtendedShapeRecord in place of the item list.
     */
    private void write(PathBasedRecord obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeOperators.typeOf(GraphicsPath.class))
                .serialize(obj.getPath(), writer);
        write((ExtendedShapeRecord) obj, writer);
    }

    /**
     * Brush-layer counterpart of write(RectRecord): rectangle and two float-read parameters, then
     * brush and Descriptor.
     */
    private void write(RectFlagRecord obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class))
                .serialize(obj.getRectangle().Clone(), writer);
        writer.write(obj.getFirstParameter());
        writer.write(obj.getSecondParameter());
        write((ExtendedShapeRecord) obj, writer);
    }

    /**
     * The path here goes through the GraphicsPath2 serializer, and the read side casts it to
     * GraphicsPath2.
     */
    private void write(ImageHolderRecord obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeOperators.typeOf(GraphicsPath2.class))
                .serialize(obj.getPath(), writer);
        write((ExtendedShapeRecord) obj, writer);
    }

    /**
     * Mode and points with no factor; read(ArrayFlagRecord) must therefore go straight from the
     * points to the brush.
     */
    private void write(ArrayFlagRecord obj, BinaryWriter writer) {
        writer.writeValue(obj.getMode());
        SerializerFactory.getSerializer(TypeOperators.typeOf(PointF2[].class))
                .serialize(obj.getPoints(), writer);
        write((ExtendedShapeRecord) obj, writer);
    }

    /**
     * ExtendedRecord layer: a Color2 then the Descriptor fields. In serialize it is reached only
     * through the PlainObjectRecord branch.
     */
    private void write(ExtendedRecord obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeOperators.typeOf(Color2.class))
                .serialize(obj.getColor().Clone(), writer);
        write((Descriptor) obj, writer);
    }

    /**
     * CompositeRecord layer: the ListRecord of items precedes the Descriptor fields. The
     * ShapeRecord, DxfTableCollection, PointArrayRecord, RectangleRecord, RectOnlyRecord,
     * TwoPointRecord, PathRecord, RectRecord and PointsOnlyRecord writers all end here.
     */
    private void write(CompositeRecord obj, BinaryWriter writer) {
        SerializerFactory.getSerializer(TypeOperators.typeOf(ListRecord.class))
                .serialize(obj.getItems(), writer);
        write((Descriptor) obj, writer);
    }

    /**
     * ExtendedShapeRecord layer: a brush, then the Descriptor fields. It is reached from the
     * ColorTextRecord, RectBasedRecord, RectBasedRecord2, FlaggedArrayRecord, PathBasedRecord,
     * RectFlagRecord, ImageHolderRecord and ArrayFlagRecord writers.
     */
    private void write(ExtendedShapeRecord obj, BinaryWriter writer) {
        // The brush goes through TypedSerializer with Brush as the declared type rather than
        // through a factory serializer; read(ExtendedShapeRecord) passes the same declared type to
        // TypedSerializer.deserialize.
        TypedSerializer.serialize(obj.getBrush(), TypeOperators.typeOf(Brush.class), writer);
        write((Descriptor) obj, writer);
    }

    /**
     * Final layer of every write chain. For example, a RectangleRecord's bytes after the tag are
     * RectangleF2, ListRecord, int, int, int, int, GraphicsPath2, BoundsRecord, and
     * read(Descriptor) consumes the last six of them in that order.
     */
    private void write(Descriptor obj, BinaryWriter writer) {
        // The four values are written with writeValue and read back one by one with readInt, in
        // first-to-fourth order.
        writer.writeValue(obj.getFirstValue());
        writer.writeValue(obj.getSecondValue());
        writer.writeValue(obj.getThirdValue());
        writer.writeValue(obj.getFourthValue());
        // Path data comes before bounds; read(Descriptor) assigns them in this same order.
        SerializerFactory.getSerializer(TypeOperators.typeOf(GraphicsPath2.class))
                .serialize(obj.getPathData(), writer);
        SerializerFactory.getSerializer(TypeOperators.typeOf(BoundsRecord.class))
                .serialize(obj.getBounds(), writer);
    }

    /**
     * Mirrors write(ShapeRecord) step for step: rectangle, two floats, then the CompositeRecord
     * layer.
     */
    private void read(ShapeRecord obj, BinaryReader reader) {
        // The deserialized Object is converted to RectangleF2 by TypeOperators.unboxing, and
        // Clone() of that result is what setRectangle receives.
        obj.setRectangle(TypeOperators.unboxing(SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class))
                .deserialize(reader), RectangleF2.class).Clone());
        // Floats are read in the same first-then-second order the parameters were written.
        obj.setFirstParameter(reader.readFloat());
        obj.setSecondParameter(reader.readFloat());
        read((CompositeRecord) obj, reader);
    }

    /**
     * Points are assigned in the same first-to-fourth order write(DxfTableCollection) produced
     * them.
     */
    private void read(DxfTableCollection obj, BinaryReader reader) {
        Serializer serializer = SerializerFactory.getSerializer(TypeOperators.typeOf(PointF2.class));
        obj.setFirstPoint(TypeOperators.unboxing(serializer.deserialize(reader), PointF2.class).Clone());
        obj.setSecondPoint(TypeOperators.unboxing(serializer.deserialize(reader), PointF2.class).Clone());
        obj.setThirdPoint(TypeOperators.unboxing(serializer.deserialize(reader), PointF2.class).Clone());
        obj.setFourthPoint(TypeOperators.unboxing(serializer.deserialize(reader), PointF2.class).Clone());
        read((CompositeRecord) obj, reader);
    }

    /**
     * castToArray turns the deserializer's Object result into the PointF2[] that setPoints
     * expects.
     */
    private void read(PointArrayRecord obj, BinaryReader reader) {
        obj.setPoints(TypeOperators.castToArray(SerializerFactory.getSerializer(TypeOperators.typeOf(PointF2[].class))
                .deserialize(reader), PointF2[].class));
        obj.setFactor(reader.readFloat());
        read((CompositeRecord) obj, reader);
    }

    private void read(RectangleRecord obj, BinaryReader reader) {
        obj.setRectangle(TypeOperators.unboxing(SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class))
                .deserialize(reader), RectangleF2.class).Clone());
        read((CompositeRecord) obj, reader);
    }

    private void read(RectOnlyRecord obj, BinaryReader reader) {
        obj.setRectangle(TypeOperators.unboxing(SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class))
                .deserialize(reader), RectangleF2.class).Clone());
        read((CompositeRecord) obj, reader);
    }

    /**
     * Mirrors write(ImageRecord): content, mode, two rectangles, image, then Descriptor.
     * SimpleRecord and EmptyRecord objects are also written in this layout.
     */
    private void read(ImageRecord obj, BinaryReader reader) {
        obj.setContent((ArrayRecord) SerializerFactory.getSerializer(TypeOperators.typeOf(ArrayRecord.class))
                .deserialize(reader));
        // readInt consumes the mode that write(ImageRecord) emitted with writeValue, between the
        // content and the first rectangle.
        obj.setMode(reader.readInt());
        Serializer serializer = SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class));
        obj.setFirstRectangle(TypeOperators.unboxing(serializer.deserialize(reader), RectangleF2.class).Clone());
        obj.setSecondRectangle(TypeOperators.unboxing(serializer.deserialize(reader), RectangleF2.class).Clone());
        obj.setImage((Image2) SerializerFactory.getSerializer(TypeOperators.typeOf(Image2.class))
                .deserialize(reader));
        read((Descriptor) obj, reader);
    }

    /**
     * Mirrors write(ImageWithPointsRecord): content, mode, one rectangle, points array, image,
     * then Descriptor.
     */
    private void read(ImageWithPointsRecord obj, BinaryReader reader) {
        obj.setContent((ArrayRecord) SerializerFactory.getSerializer(TypeOperators.typeOf(ArrayRecord.class))
                .deserialize(reader));
        obj.setMode(reader.readInt());
        obj.setRectangle(TypeOperators.unboxing(SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class))
                .deserialize(reader), RectangleF2.class).Clone());
        obj.setPoints(TypeOperators.castToArray(SerializerFactory.getSerializer(TypeOperators.typeOf(PointF2[].class))
                .deserialize(reader), PointF2[].class));
        obj.setImage((Image2) SerializerFactory.getSerializer(TypeOperators.typeOf(Image2.class))
                .deserialize(reader));
        read((Descriptor) obj, reader);
    }

    /**
     * Mirrors write(ColorTextRecord), which serialize also uses for LeafRecord objects.
     */
    private void read(ColorTextRecord obj, BinaryReader reader) {
        obj.setRectangle(TypeOperators.unboxing(SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class))
                .deserialize(reader), RectangleF2.class).Clone());
        obj.setColorRecord((ColorRecord) SerializerFactory.getSerializer(TypeOperators.typeOf(ColorRecord.class))
                .deserialize(reader));
        obj.setDoubleRecord((DoubleRecord) SerializerFactory.getSerializer(TypeOperators.typeOf(DoubleRecord.class))
                .deserialize(reader));
        obj.setText((String) SerializerFactory.getSerializer(TypeOperators.typeOf(String.class))
                .deserialize(reader));
        // Continues with the brush and then the Descriptor fields, matching the end of
        // write(ColorTextRecord).
        read((ExtendedShapeRecord) obj, reader);
    }

    private void read(TwoPointRecord obj, BinaryReader reader) {
        Serializer serializer = SerializerFactory.getSerializer(TypeOperators.typeOf(PointF2.class));
        obj.setFirstPoint(TypeOperators.unboxing(serializer.deserialize(reader), PointF2.class).Clone());
        obj.setSecondPoint(TypeOperators.unboxing(serializer.deserialize(reader), PointF2.class).Clone());
        read((CompositeRecord) obj, reader);
    }

    private void read(PathRecord obj, BinaryReader reader) {
        obj.setPath((GraphicsPath) SerializerFactory.getSerializer(TypeOperators.typeOf(GraphicsPath.class))
                .deserialize(reader));
        read((CompositeRecord) obj, reader);
    }

    private void read(RectRecord obj, BinaryReader reader) {
        obj.setRectangle(TypeOperators.unboxing(SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class))
                .deserialize(reader), RectangleF2.class).Clone());
        obj.setFirstParameter(reader.readFloat());
        obj.setSecondParameter(reader.readFloat());
        read((CompositeRecord) obj, reader);
    }

    private void read(PointsOnlyRecord obj, BinaryReader reader) {
        obj.setPoints(TypeOperators.castToArray(SerializerFactory.getSerializer(TypeOperators.typeOf(PointF2[].class))
                .deserialize(reader), PointF2[].class));
        read((CompositeRecord) obj, reader);
    }

    private void read(RectBasedRecord obj, BinaryReader reader) {
        obj.setRectangle(TypeOperators.unboxing(SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class))
                .deserialize(reader), RectangleF2.class).Clone());
        read((ExtendedShapeRecord) obj, reader);
    }

    private void read(RectBasedRecord2 obj, BinaryReader reader) {
        obj.setRectangle(TypeOperators.unboxing(SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class))
                .deserialize(reader), RectangleF2.class).Clone());
        read((ExtendedShapeRecord) obj, reader);
    }

    /**
     * The mode must be read first because write(FlaggedArrayRecord) wrote it first; swapping it
     * with the points would misalign every later field.
     */
    private void read(FlaggedArrayRecord obj, BinaryReader reader) {
        obj.setMode(reader.readInt());
        obj.setPoints(TypeOperators.castToArray(SerializerFactory.getSerializer(TypeOperators.typeOf(PointF2[].class))
                .deserialize(reader), PointF2[].class));
        obj.setFactor(reader.readFloat());
        read((ExtendedShapeRecord) obj, reader);
    }

    private void read(PathBasedRecord obj, BinaryReader reader) {
        obj.setPath((GraphicsPath) SerializerFactory.getSerializer(TypeOperators.typeOf(GraphicsPath.class))
                .deserialize(reader));
        read((ExtendedShapeRecord) obj, reader);
    }

    private void read(RectFlagRecord obj, BinaryReader reader) {
        obj.setRectangle(TypeOperators.unboxing(SerializerFactory.getSerializer(TypeOperators.typeOf(RectangleF2.class))
                .deserialize(reader), RectangleF2.class).Clone());
        obj.setFirstParameter(reader.readFloat());
        obj.setSecondParameter(reader.readFloat());
        read((ExtendedShapeRecord) obj, reader);
    }

    /**
     * Reads with the GraphicsPath2 serializer, matching write(ImageHolderRecord);
     * read(PathBasedRecord) uses GraphicsPath instead.
     */
    private void read(ImageHolderRecord obj, BinaryReader reader) {
        obj.setPath((GraphicsPath2) SerializerFactory.getSerializer(TypeOperators.typeOf(GraphicsPath2.class))
                .deserialize(reader));
        read((ExtendedShapeRecord) obj, reader);
    }

    /**
     * Unlike read(FlaggedArrayRecord), no factor follows the points, matching
     * write(ArrayFlagRecord).
     */
    private void read(ArrayFlagRecord obj, BinaryReader reader) {
        obj.setMode(reader.readInt());
        obj.setPoints(TypeOperators.castToArray(SerializerFactory.getSerializer(TypeOperators.typeOf(PointF2[].class))
                .deserialize(reader), PointF2[].class));
        read((ExtendedShapeRecord) obj, reader);
    }

    /**
     * Mirrors write(ExtendedRecord): a Color2 converted by unboxing and cloned, then the
     * Descriptor fields.
     */
    private void read(ExtendedRecord obj, BinaryReader reader) {
        obj.setColor(TypeOperators.unboxing(SerializerFactory.getSerializer(TypeOperators.typeOf(Color2.class))
                .deserialize(reader), Color2.class).Clone());
        read((Descriptor) obj, reader);
    }

    /**
     * Reads the item list that write(CompositeRecord) placed before the Descriptor fields.
     */
    private void read(CompositeRecord obj, BinaryReader reader) {
        obj.setItems((ListRecord) SerializerFactory.getSerializer(TypeOperators.typeOf(ListRecord.class))
                .deserialize(reader));
        read((Descriptor) obj, reader);
    }

    private void read(ExtendedShapeRecord obj, BinaryReader reader) {
        // Declared type Brush matches the one write(ExtendedShapeRecord) gave
        // TypedSerializer.serialize.
        obj.setBrush((Brush) TypedSerializer.deserialize(TypeOperators.typeOf(Brush.class), reader));
        read((Descriptor) obj, reader);
    }

    /**
     * Last step of every read chain. Once it returns, the reader has consumed this object's bytes
     * and stands at whatever the caller wrote next.
     */
    private void read(Descriptor obj, BinaryReader reader) {
        obj.setFirstValue(reader.readInt());
        obj.setSecondValue(reader.readInt());
        obj.setThirdValue(reader.readInt());
        obj.setFourthValue(reader.readInt());
        // Path data is read before bounds, the same order write(Descriptor) used.
        obj.setPathData((GraphicsPath2) SerializerFactory.getSerializer(TypeOperators.typeOf(GraphicsPath2.class))
                .deserialize(reader));
        obj.setBounds((BoundsRecord) SerializerFactory.getSerializer(TypeOperators.typeOf(BoundsRecord.class))
                .deserialize(reader));
    }
}
