/*
 * Converts drawing records and shapes to and from a binary stream for the graphics record types
 * named in its two dispatch chains. serialize writes a presence flag and the object's qualified
 * type name, then picks a private writer by exact type. deserialize reads the same flag and name,
 * creates an empty instance of that type with its no-argument constructor, and hands it to the
 * matching reader. Each writer and reader pair handles one body layout: the record's own fields,
 * then a pen or a brush where there is one, then four shared GraphicsRecord header ints. Nested
 * values such as points, rectangles, fonts, paths, images and matrices go to serializers from
 * SerializerFactory, so a record's bytes depend on those serializers and on the exact order of
 * calls here.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.serialization2;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.GraphicsUnit;
import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.core.shared.drawing.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Font2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageAttributes;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.GraphicsPath2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Pen;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.StringFormat;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.shared.drawing.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.shared.drawing.internal.io.ObjectWriter;
import com.belvovio.metadata.internal.core.shared.drawing.internal.polymorphic.PolymorphicSerializer;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.RectangleWithKeyRecord;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.Path2Record;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.GraphicsRecord;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.Rectangle2;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.RectangleF2;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.ClipShape;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.MatrixRecord;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.MatrixMode;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.ColorRecord;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.RectangleAndScaleShape;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.QuadPointsShape;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.PointArrayShapeSubtype;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.PointArrayShape;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.Holder;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.BrushWithRect;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.BrushWithPoints;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.BrushWithRectSubtype;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.BrushWithRectOtherSubtype;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.AbsFunction;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.PathShape;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.RectangleWithFloatsShape;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.PointArrayOnlyShape;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.DateValueFunction;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.Atan2Function;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.Atan2FunctionSubtype;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.BitOrFunction;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.RectangleSimpleRecord;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.Canvas2;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.Angle360Function;
import com.belvovio.metadata.internal.core.shared.drawing.internal.records.PointF2;
import com.belvovio.metadata.internal.core.shared.drawing.internal.serialization.ObjectSerializer;
import com.belvovio.metadata.internal.core.shared.drawing.internal.serialization.SerializerFactory;

/**
 * Holds no fields and every helper is static, so one instance carries no state between calls. The
 * only rule between calls is that a stream must be read back with deserialize in the same order
 * its objects were passed to serialize, because nothing in the body marks where one field ends.
 */
public class GraphicsObjectSerializer implements ObjectSerializer {
    /**
     * A non-null object is written as boolean true, its qualified type name, then the body from
     * the matching helper; null writes only boolean false, which deserialize turns back into null.
     * For example, an AbsFunction becomes true, its type name, start point, end point, pen, then
     * the four header ints.
     */
    @Override
    public final void serialize(Object obj, ObjectWriter objectWriter) {
        // Each object is prefixed with a presence flag and, if present, its type name.
        objectWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }

        // The name comes from the runtime type, so a subtype writes its own name rather than its
        // base's, and deserialize uses that name to decide which class to instantiate.
        TypeInfo2 typeInfo = ObjectEquality.typeOf(obj);
        objectWriter.writeString(typeInfo.getQualifiedName());
        // Types are compared with ==, so a record is recognized only when
        // TypeConverter.getTypeInfo returns the same TypeInfo2 instance as ObjectEquality.typeOf.
        // A subtype not listed here falls through to the exception at the end, even when its base
        // class has a branch.
        if (typeInfo == TypeConverter.getTypeInfo(ColorRecord.class)) {
            // The ColorRecord is passed to writeColorItem through a RectangleF2 cast, so this
            // branch needs a ColorRecord to also be a RectangleF2; if it is not, the cast throws
            // ClassCastException after the flag and name are written.
            writeColorItem((RectangleF2) obj, objectWriter);
            return;
        }

        if (typeInfo == TypeConverter.getTypeInfo(RectangleAndScaleShape.class)) {
            writeRectangleAndScale((RectangleAndScaleShape) obj, objectWriter);
            return;
        }

        if (typeInfo == TypeConverter.getTypeInfo(QuadPointsShape.class)) {
            writeQuadPoints((QuadPointsShape) obj, objectWriter);
            return;
        }

        // The base type and its subtype share one body layout. The written type name is the only
        // thing that tells them apart, and deserialize has a separate branch per type so it
        // instantiates the right one.
        if (typeInfo == TypeConverter.getTypeInfo(PointArrayShape.class)
               || typeInfo == TypeConverter.getTypeInfo(PointArrayShapeSubtype.class)) {
            writePointArray((PointArrayShape) obj, objectWriter);
            return;
        }

        if (typeInfo == TypeConverter.getTypeInfo(Holder.class)) {
            writeRectangleOnly((Holder) obj, objectWriter);
            return;
        }

        // All three types are written with the BrushWithRect layout through a cast to the base
        // type; deserialize has one branch for each of the three names and sends each to
        // readBrushWithRect.
        if (typeInfo == TypeConverter.getTypeInfo(BrushWithRect.class)
               || typeInfo == TypeConverter.getTypeInfo(BrushWithRectSubtype.class)
               || typeInfo == TypeConverter.getTypeInfo(BrushWithRectOtherSubtype.class)) {
            writeBrushWithRect((BrushWithRect) obj, objectWriter);
            return;
        }

        if (typeInfo == TypeConverter.getTypeInfo(BrushWithPoints.class)) {
            writeBrushWithPoints((BrushWithPoints) obj, objectWriter);
            return;
        }

        // AbsFunction carries a start and an end point plus a pen, so it goes to the point-pair
        // writer.
        if (typeInfo == TypeConverter.getTypeInfo(AbsFunction.class)) {
            writePointPair((AbsFunction) obj, objectWriter);
            return;
        }

        if (typeInfo == TypeConverter.getTypeInfo(PathShape.class)) {
            writePathShape((PathShape) obj, objectWriter);
            return;
        }

        if (typeInfo == TypeConverter.getTypeInfo(RectangleWithFloatsShape.class)) {
            writeRectangleWithFloats((RectangleWithFloatsShape) obj, objectWriter);
            return;
        }

        if (typeInfo == TypeConverter.getTypeInfo(PointArrayOnlyShape.class)) {
            writePointArrayOnly((PointArrayOnlyShape) obj, objectWriter);
            return;
        }

        if (typeInfo == TypeConverter.getTypeInfo(DateValueFunction.class)) {
            writeDateValueFunction((DateValueFunction) obj, objectWriter);
            return;
        }

        // Both Atan2 types carry text, font and format fields and are written with the text
        // layout, which ends with a brush rather than a pen.
        if (typeInfo == TypeConverter.getTypeInfo(Atan2Function.class)
               || typeInfo == TypeConverter.getTypeInfo(Atan2FunctionSubtype.class)) {
            writeTextItem((Atan2Function) obj, objectWriter);
            return;
        }

        if (typeInfo == TypeConverter.getTypeInfo(BitOrFunction.class)) {
            writeIntPointsFloat((BitOrFunction) obj, objectWriter);
            return;
        }

        if (typeInfo == TypeConverter.getTypeInfo(RectangleSimpleRecord.class)) {
            writeRectangleSimple((RectangleSimpleRecord) obj, objectWriter);
            return;
        }

        // Canvas2 is written as a GraphicsPath plus brush, the brush counterpart of the PathShape
        // branch above.
        if (typeInfo == TypeConverter.getTypeInfo(Canvas2.class)) {
            writePathWithKey((Canvas2) obj, objectWriter);
            return;
        }

        if (typeInfo == TypeConverter.getTypeInfo(Angle360Function.class)) {
            writeRectangleFloats((Angle360Function) obj, objectWriter);
            return;
        }

        if (typeInfo == TypeConverter.getTypeInfo(PointF2.class)) {
            writeIntPoints((PointF2) obj, objectWriter);
            return;
        }

        if (typeInfo == TypeConverter.getTypeInfo(RectangleWithKeyRecord.class)) {
            writeRectangleWithKey((RectangleWithKeyRecord) obj, objectWriter);
            return;
        }

        if (typeInfo == TypeConverter.getTypeInfo(Path2Record.class)) {
            writePath2Item((Path2Record) obj, objectWriter);
            return;
        }

        // MatrixRecord is the only type here with neither pen nor brush besides ColorRecord and
        // the image brushes.
        if (typeInfo == TypeConverter.getTypeInfo(MatrixRecord.class)) {
            writeMatrixItem((MatrixRecord) obj, objectWriter);
            return;
        }

        // Any runtime type with no branch ends up here. The presence flag and type name have
        // already been written by then, so the stream holds a partial entry when this exception
        // propagates.
        throw new NotSupportedException(StringHelper.format("The {0} does not supported serialize operation for objects with type {1}.",
                new Object[]{ObjectEquality.typeOf(this).getName(), typeInfo.getName()}));
    }

    /**
     * Reads back what serialize wrote: the flag, the name, then the body. Each branch fills a
     * fresh instance in place, so the reader must consume exactly the fields the matching writer
     * emitted, in the same order; one missing or extra read shifts every later value in the
     * stream.
     */
    @Override
    public final Object deserialize(BinaryReader binaryReader) {
        // False means serialize received null, and nothing else was written for this entry.
        if (!binaryReader.readBoolean()) {
            return null;
        }

        // TypeInfo2.forName resolves the stored qualified name, and the branches below again
        // compare by identity, so the resolved instance must be the one TypeConverter returns for
        // that class.
        TypeInfo2 typeInfo = TypeInfo2.forName(binaryReader.readString());
        if (typeInfo == TypeConverter.getTypeInfo(ColorRecord.class)) {
            ColorRecord colorItem = new ColorRecord();
            readColorItem(colorItem, binaryReader);
            return colorItem;
        }

        if (typeInfo == TypeConverter.getTypeInfo(RectangleAndScaleShape.class)) {
            RectangleAndScaleShape rectangleAndScale = new RectangleAndScaleShape();
            readRectangleAndScale(rectangleAndScale, binaryReader);
            return rectangleAndScale;
        }

        if (typeInfo == TypeConverter.getTypeInfo(QuadPointsShape.class)) {
            QuadPointsShape quadPoints = new QuadPointsShape();
            readQuadPoints(quadPoints, binaryReader);
            return quadPoints;
        }

        // Each branch matches one exact type, so the subtype and base branches cannot both match
        // and their order here does not change the result; both reuse readPointArray because they
        // share a layout.
        if (typeInfo == TypeConverter.getTypeInfo(PointArrayShapeSubtype.class)) {
            PointArrayShapeSubtype pointArraySubtype = new PointArrayShapeSubtype();
            readPointArray(pointArraySubtype, binaryReader);
            return pointArraySubtype;
        }

        if (typeInfo == TypeConverter.getTypeInfo(PointArrayShape.class)) {
            PointArrayShape pointArray = new PointArrayShape();
            readPointArray(pointArray, binaryReader);
            return pointArray;
        }

        if (typeInfo == TypeConverter.getTypeInfo(Holder.class)) {
            Holder rectangleOnly = new Holder();
            readRectangleOnly(rectangleOnly, binaryReader);
            return rectangleOnly;
        }

        // Only the exact BrushWithRect name lands here; its two subtypes have their own branches
        // below but read the same fields.
        if (typeInfo == TypeConverter.getTypeInfo(BrushWithRect.class)) {
            BrushWithRect brushWithRect = new BrushWithRect();
            readBrushWithRect(brushWithRect, binaryReader);
            return brushWithRect;
        }

        if (typeInfo == TypeConverter.getTypeInfo(BrushWithPoints.class)) {
            BrushWithPoints brushWithPoints = new BrushWithPoints();
            readBrushWithPoints(brushWithPoints, binaryReader);
            return brushWithPoints;
        }

        // This subtype and the one below reuse readBrushWithRect because serialize wrote them
        // through writeBrushWithRect with the same field order.
        if (typeInfo == TypeConverter.getTypeInfo(BrushWithRectSubtype.class)) {
            BrushWithRectSubtype brushWithRectSubtype = new BrushWithRectSubtype();
            readBrushWithRect(brushWithRectSubtype, binaryReader);
            return brushWithRectSubtype;
        }

        if (typeInfo == TypeConverter.getTypeInfo(BrushWithRectOtherSubtype.class)) {
            BrushWithRectOtherSubtype brushWithRectOtherSubtype = new BrushWithRectOtherSubtype();
            readBrushWithRect(brushWithRectOtherSubtype, binaryReader);
            return brushWithRectOtherSubtype;
        }

        if (typeInfo == TypeConverter.getTypeInfo(AbsFunction.class)) {
            AbsFunction pointPair = new AbsFunction();
            readPointPair(pointPair, binaryReader);
            return pointPair;
        }

        if (typeInfo == TypeConverter.getTypeInfo(PathShape.class)) {
            PathShape pathShape = new PathShape();
            readPathShape(pathShape, binaryReader);
            return pathShape;
        }

        if (typeInfo == TypeConverter.getTypeInfo(RectangleWithFloatsShape.class)) {
            RectangleWithFloatsShape rectangleWithFloats = new RectangleWithFloatsShape();
            readRectangleWithFloats(rectangleWithFloats, binaryReader);
            return rectangleWithFloats;
        }

        if (typeInfo == TypeConverter.getTypeInfo(PointArrayOnlyShape.class)) {
            PointArrayOnlyShape pointArrayOnly = new PointArrayOnlyShape();
            readPointArrayOnly(pointArrayOnly, binaryReader);
            return pointArrayOnly;
        }

        if (typeInfo == TypeConverter.getTypeInfo(DateValueFunction.class)) {
            DateValueFunction dateValueFunction = new DateValueFunction();
            readDateValueFunction(dateValueFunction, binaryReader);
            return dateValueFunction;
        }

        if (typeInfo == TypeConverter.getTypeInfo(Atan2Function.class)) {
            Atan2Function textItem = new Atan2Function();
            readTextItem(textItem, binaryReader);
            return textItem;
        }

        // The subtype is instantiated as itself and then filled by the same text reader as its
        // base.
        if (typeInfo == TypeConverter.getTypeInfo(Atan2FunctionSubtype.class)) {
            Atan2FunctionSubtype textSubtype = new Atan2FunctionSubtype();
            readTextItem(textSubtype, binaryReader);
            return textSubtype;
        }

        if (typeInfo == TypeConverter.getTypeInfo(BitOrFunction.class)) {
            BitOrFunction intPointsFloat = new BitOrFunction();
            readIntPointsFloat(intPointsFloat, binaryReader);
            return intPointsFloat;
        }

        if (typeInfo == TypeConverter.getTypeInfo(RectangleSimpleRecord.class)) {
            RectangleSimpleRecord rectangleSimple = new RectangleSimpleRecord();
            readRectangleSimple(rectangleSimple, binaryReader);
            return rectangleSimple;
        }

        if (typeInfo == TypeConverter.getTypeInfo(Canvas2.class)) {
            Canvas2 pathWithKey = new Canvas2();
            readPathWithKey(pathWithKey, binaryReader);
            return pathWithKey;
        }

        if (typeInfo == TypeConverter.getTypeInfo(Angle360Function.class)) {
            Angle360Function rectangleFloats = new Angle360Function();
            readRectangleFloats(rectangleFloats, binaryReader);
            return rectangleFloats;
        }

        if (typeInfo == TypeConverter.getTypeInfo(PointF2.class)) {
            PointF2 intPoints = new PointF2();
            readIntPoints(intPoints, binaryReader);
            return intPoints;
        }

        if (typeInfo == TypeConverter.getTypeInfo(RectangleWithKeyRecord.class)) {
            RectangleWithKeyRecord rectangleWithKey = new RectangleWithKeyRecord();
            readRectangleWithKey(rectangleWithKey, binaryReader);
            return rectangleWithKey;
        }

        if (typeInfo == TypeConverter.getTypeInfo(Path2Record.class)) {
            Path2Record path2Item = new Path2Record();
            readPath2Item(path2Item, binaryReader);
            return path2Item;
        }

        if (typeInfo == TypeConverter.getTypeInfo(MatrixRecord.class)) {
            MatrixRecord matrixItem = new MatrixRecord();
            readMatrixItem(matrixItem, binaryReader);
            return matrixItem;
        }

        // Reached when the name resolves but matches no branch; the flag and name have been
        // consumed while the body is left unread in the stream.
        throw new NotSupportedException(StringHelper.format("The {0} does not supported deserialize operation for objects with type {1}.",
                new Object[]{ObjectEquality.typeOf(this).getName(), typeInfo.getName()}));
    }

    /**
     * Common tail for pen-drawn shapes: the pen through the Pen serializer from SerializerFactory,
     * then the four header ints. readPenShape reads these in the same order, so the two methods
     * must change together.
     */
    private static void writePenShape(ClipShape clipShape, ObjectWriter objectWriter) {
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Pen.class)).serialize(clipShape.getPen(), objectWriter);
        writeRotationFieldsPlaceholder(clipShape, objectWriter);
    }

    /**
     * Writes the four points in fixed order first, second, third, fourth through one PointF
     * serializer fetched once and reused, then the pen tail.
     */
    private static void writeQuadPoints(QuadPointsShape quadPoints, ObjectWriter objectWriter) {
        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(PointF.class));
        serializer.serialize(quadPoints.getFirstPoint(), objectWriter);
        serializer.serialize(quadPoints.getSecondPoint(), objectWriter);
        serializer.serialize(quadPoints.getThirdPoint(), objectWriter);
        serializer.serialize(quadPoints.getFourthPoint(), objectWriter);
        writePenShape(quadPoints, objectWriter);
    }

    /**
     * Reads the four points in write order; each deserialized value passes through
     * TypeConverter.requireValue as a PointF before it is stored, then the pen and header follow.
     */
    private static void readQuadPoints(QuadPointsShape quadPoints, BinaryReader binaryReader) {
        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(PointF.class));
        quadPoints.setFirstPoint(TypeConverter.requireValue(serializer.deserialize(binaryReader), PointF.class));
        quadPoints.setSecondPoint(TypeConverter.requireValue(serializer.deserialize(binaryReader), PointF.class));
        quadPoints.setThirdPoint(TypeConverter.requireValue(serializer.deserialize(binaryReader), PointF.class));
        quadPoints.setFourthPoint(TypeConverter.requireValue(serializer.deserialize(binaryReader), PointF.class));
        readPenShape(quadPoints, binaryReader);
    }

    /**
     * Writes the GraphicsRecord header as four ints in the order flags, size, record type, data
     * size. Every body in this class ends with it, and readRotationFieldsPlaceholder must use the
     * same order. Example: flags 1, size 20, type 8, data size 12 go out as the ints 1, 20, 8, 12.
     */
    private static void writeRotationFieldsPlaceholder(GraphicsRecord record, ObjectWriter objectWriter) {
        objectWriter.writeInt(record.getFlags());
        objectWriter.writeInt(record.getSize());
        objectWriter.writeInt(record.getRecordType());
        objectWriter.writeInt(record.getDataSize());
    }

    /**
     * Mirror of writePenShape: the pen is read first and cast straight to Pen, then the header
     * ints.
     */
    private static void readPenShape(ClipShape clipShape, BinaryReader binaryReader) {
        clipShape.setPen((Pen) SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Pen.class)).deserialize(binaryReader));
        readRotationFieldsPlaceholder(clipShape, binaryReader);
    }

    /**
     * Restores the header in write order; the values are taken from the stream as saved and not
     * recomputed from the record's other fields.
     */
    private static void readRotationFieldsPlaceholder(GraphicsRecord record, BinaryReader binaryReader) {
        record.setFlags(binaryReader.readInt());
        record.setSize(binaryReader.readInt());
        record.setRecordType(binaryReader.readInt());
        record.setDataSize(binaryReader.readInt());
    }

    /**
     * Layout: point array, tension as a float, then the pen tail. It serves both PointArrayShape
     * and PointArrayShapeSubtype.
     */
    private static void writePointArray(PointArrayShape pointArray, ObjectWriter objectWriter) {
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(PointF[].class)).serialize(pointArray.getPoints(), objectWriter);
        objectWriter.writeFloat(pointArray.getTension());
        writePenShape(pointArray, objectWriter);
    }

    /**
     * The array comes back through TypeConverter.checkedCast to PointF[], then the tension float,
     * then pen and header, in the order writePointArray used.
     */
    private static void readPointArray(PointArrayShape pointArray, BinaryReader binaryReader) {
        pointArray.setPoints(TypeConverter.checkedCast(SerializerFactory.getSerializer(TypeConverter.getTypeInfo(PointF[].class)).deserialize(binaryReader), PointF[].class));
        pointArray.setTension(binaryReader.readFloat());
        readPenShape(pointArray, binaryReader);
    }

    /**
     * Layout: one rectangle, then the pen tail. writeDateValueFunction writes the same sequence
     * for its own type.
     */
    private static void writeRectangleOnly(Holder holder, ObjectWriter objectWriter) {
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class)).serialize(holder.getRectangle(), objectWriter);
        writePenShape(holder, objectWriter);
    }

    /**
     * The rectangle passes through requireValue as a RectangleF before the pen and header are
     * read.
     */
    private static void readRectangleOnly(Holder holder, BinaryReader binaryReader) {
        holder.setRectangle(TypeConverter.requireValue(SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class)).deserialize(binaryReader), RectangleF.class));
        readPenShape(holder, binaryReader);
    }

    /**
     * Layout: image attributes, unit as its enum ordinal int, first rectangle, second rectangle,
     * raster image, then the header ints, with no pen or brush. Because the unit is stored by
     * ordinal, reordering or inserting GraphicsUnit constants changes how saved data is read.
     */
    private static void writeBrushWithRect(BrushWithRect brushWithRect, ObjectWriter objectWriter) {
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(ImageAttributes.class)).serialize(brushWithRect.getImageAttributes(), objectWriter);
        objectWriter.writeInt(brushWithRect.getUnit().ordinal());
        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class));
        serializer.serialize(brushWithRect.getFirstRectangle(), objectWriter);
        serializer.serialize(brushWithRect.getSecondRectangle(), objectWriter);
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RasterImage2.class)).serialize(brushWithRect.getImage(), objectWriter);
        writeRotationFieldsPlaceholder(brushWithRect, objectWriter);
    }

    /**
     * Mirror of writeBrushWithRect; it also fills the two subtypes, which deserialize passes in as
     * BrushWithRect.
     */
    private static void readBrushWithRect(BrushWithRect brushWithRect, BinaryReader binaryReader) {
        brushWithRect.setImageAttributes((ImageAttributes) SerializerFactory.getSerializer(TypeConverter.getTypeInfo(ImageAttributes.class)).deserialize(binaryReader));
        // The stored ordinal indexes GraphicsUnit.values(), so 2 restores values()[2]; a value
        // outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
        brushWithRect.setUnit(GraphicsUnit.values()[binaryReader.readInt()]);
        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class));
        brushWithRect.setFirstRectangle(TypeConverter.requireValue(serializer.deserialize(binaryReader), RectangleF.class));
        brushWithRect.setSecondRectangle(TypeConverter.requireValue(serializer.deserialize(binaryReader), RectangleF.class));
        brushWithRect.setImage((RasterImage2) SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RasterImage2.class)).deserialize(binaryReader));
        readRotationFieldsPlaceholder(brushWithRect, binaryReader);
    }

    /**
     * Same shape as writeBrushWithRect, but one rectangle followed by a point array replaces the
     * two rectangles: image attributes, unit ordinal, rectangle, points, image, header.
     */
    private static void writeBrushWithPoints(BrushWithPoints brushWithPoints, ObjectWriter objectWriter) {
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(ImageAttributes.class)).serialize(brushWithPoints.getImageAttributes(), objectWriter);
        objectWriter.writeInt(brushWithPoints.getUnit().ordinal());
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class)).serialize(brushWithPoints.getRectangle(), objectWriter);
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(PointF[].class)).serialize(brushWithPoints.getPoints(), objectWriter);
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RasterImage2.class)).serialize(brushWithPoints.getImage(), objectWriter);
        writeRotationFieldsPlaceholder(brushWithPoints, objectWriter);
    }

    /**
     * Reads in the order writeBrushWithPoints wrote, mapping the unit ordinal back through
     * GraphicsUnit.values().
     */
    private static void readBrushWithPoints(BrushWithPoints brushWithPoints, BinaryReader binaryReader) {
        brushWithPoints.setImageAttributes((ImageAttributes) SerializerFactory.getSerializer(TypeConverter.getTypeInfo(ImageAttributes.class)).deserialize(binaryReader));
        brushWithPoints.setUnit(GraphicsUnit.values()[binaryReader.readInt()]);
        brushWithPoints.setRectangle(TypeConverter.requireValue(SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class)).deserialize(binaryReader), RectangleF.class));
        brushWithPoints.setPoints(TypeConverter.checkedCast(SerializerFactory.getSerializer(TypeConverter.getTypeInfo(PointF[].class)).deserialize(binaryReader), PointF[].class));
        brushWithPoints.setImage((RasterImage2) SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RasterImage2.class)).deserialize(binaryReader));
        readRotationFieldsPlaceholder(brushWithPoints, binaryReader);
    }

    /**
     * Layout: rectangle, font, string format, then the text through the String serializer rather
     * than writeString, then the brush tail. Both Atan2 types use it.
     */
    private static void writeTextItem(Atan2Function atan2Function, ObjectWriter objectWriter) {
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class)).serialize(atan2Function.getRectangle(), objectWriter);
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Font2.class)).serialize(atan2Function.getFont(), objectWriter);
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(StringFormat.class)).serialize(atan2Function.getStringFormat(), objectWriter);
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(String.class)).serialize(atan2Function.getText(), objectWriter);
        writeBrushShape(atan2Function, objectWriter);
    }

    /**
     * The font, format and text are cast straight to their types after deserializing, while the
     * rectangle passes through requireValue; the brush tail comes last.
     */
    private static void readTextItem(Atan2Function atan2Function, BinaryReader binaryReader) {
        atan2Function.setRectangle(TypeConverter.requireValue(SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class)).deserialize(binaryReader), RectangleF.class));
        atan2Function.setFont((Font2) SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Font2.class)).deserialize(binaryReader));
        atan2Function.setStringFormat((StringFormat) SerializerFactory.getSerializer(TypeConverter.getTypeInfo(StringFormat.class)).deserialize(binaryReader));
        atan2Function.setText((String) SerializerFactory.getSerializer(TypeConverter.getTypeInfo(String.class)).deserialize(binaryReader));
        readBrushShape(atan2Function, binaryReader);
    }

    /**
     * Layout: start point, end point, then the pen tail, both points through one shared PointF
     * serializer.
     */
    private static void writePointPair(AbsFunction absFunction, ObjectWriter objectWriter) {
        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(PointF.class));
        serializer.serialize(absFunction.getStartPoint(), objectWriter);
        serializer.serialize(absFunction.getEndPoint(), objectWriter);
        writePenShape(absFunction, objectWriter);
    }

    /**
     * Reads start before end, matching writePointPair; swapping the two calls would swap the
     * points silently.
     */
    private static void readPointPair(AbsFunction absFunction, BinaryReader binaryReader) {
        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeConverter.getTypeInfo(PointF.class));
        absFunction.setStartPoint(TypeConverter.requireValue(serializer.deserialize(binaryReader), PointF.class));
        absFunction.setEndPoint(TypeConverter.requireValue(serializer.deserialize(binaryReader), PointF.class));
        readPenShape(absFunction, binaryReader);
    }

    /**
     * Layout: the GraphicsPath, then the pen tail. writePathWithKey writes a path too but ends
     * with a brush.
     */
    private static void writePathShape(PathShape pathShape, ObjectWriter objectWriter) {
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(GraphicsPath.class)).serialize(pathShape.getPath(), objectWriter);
        writePenShape(pathShape, objectWriter);
    }

    /**
     * The path is cast straight to GraphicsPath before the pen and header are read.
     */
    private static void readPathShape(PathShape pathShape, BinaryReader binaryReader) {
        pathShape.setPath((GraphicsPath) SerializerFactory.getSerializer(TypeConverter.getTypeInfo(GraphicsPath.class)).deserialize(binaryReader));
        readPenShape(pathShape, binaryReader);
    }

    /**
     * Layout: rectangle, start angle, sweep angle, pen tail. writeRectangleAndScale uses the same
     * sequence, and writeRectangleFloats the same with a brush instead of the pen.
     */
    private static void writeRectangleWithFloats(RectangleWithFloatsShape rectangleWithFloats, ObjectWriter objectWriter) {
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class)).serialize(rectangleWithFloats.getRectangle(), objectWriter);
        objectWriter.writeFloat(rectangleWithFloats.getStartAngle());
        objectWriter.writeFloat(rectangleWithFloats.getSweepAngle());
        writePenShape(rectangleWithFloats, objectWriter);
    }

    /**
     * Start angle is read before sweep angle; both are bare floats with no marker, so their order
     * is the only thing keeping them apart.
     */
    private static void readRectangleWithFloats(RectangleWithFloatsShape rectangleWithFloats, BinaryReader binaryReader) {
        rectangleWithFloats.setRectangle(TypeConverter.requireValue(SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class)).deserialize(binaryReader), RectangleF.class));
        rectangleWithFloats.setStartAngle(binaryReader.readFloat());
        rectangleWithFloats.setSweepAngle(binaryReader.readFloat());
        readPenShape(rectangleWithFloats, binaryReader);
    }

    /**
     * Layout: point array, then the pen tail, with no tension float, unlike writePointArray.
     */
    private static void writePointArrayOnly(PointArrayOnlyShape pointArrayOnly, ObjectWriter objectWriter) {
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(PointF[].class)).serialize(pointArrayOnly.getPoints(), objectWriter);
        writePenShape(pointArrayOnly, objectWriter);
    }

    /**
     * Mirror of writePointArrayOnly: array through checkedCast, then pen and header.
     */
    private static void readPointArrayOnly(PointArrayOnlyShape pointArrayOnly, BinaryReader binaryReader) {
        pointArrayOnly.setPoints(TypeConverter.checkedCast(SerializerFactory.getSerializer(TypeConverter.getTypeInfo(PointF[].class)).deserialize(binaryReader), PointF[].class));
        readPenShape(pointArrayOnly, binaryReader);
    }

    /**
     * Layout: one rectangle, then the pen tail.
     */
    private static void writeDateValueFunction(DateValueFunction dateValueFunction, ObjectWriter objectWriter) {
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class)).serialize(dateValueFunction.getRectangle(), objectWriter);
        writePenShape(dateValueFunction, objectWriter);
    }

    /**
     * Reads the rectangle through requireValue, then the pen and header.
     */
    private static void readDateValueFunction(DateValueFunction dateValueFunction, BinaryReader binaryReader) {
        dateValueFunction.setRectangle(TypeConverter.requireValue(SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class)).deserialize(binaryReader), RectangleF.class));
        readPenShape(dateValueFunction, binaryReader);
    }

    /**
     * Layout: one rectangle, then the brush tail. writeRectangleWithKey writes the same sequence.
     */
    private static void writeRectangleSimple(RectangleSimpleRecord rectangleSimple, ObjectWriter objectWriter) {
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class)).serialize(rectangleSimple.getRectangle(), objectWriter);
        writeBrushShape(rectangleSimple, objectWriter);
    }

    private static void readRectangleSimple(RectangleSimpleRecord rectangleSimple, BinaryReader binaryReader) {
        rectangleSimple.setRectangle(TypeConverter.requireValue(SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class)).deserialize(binaryReader), RectangleF.class));
        readBrushShape(rectangleSimple, binaryReader);
    }

    /**
     * Same sequence as writeRectangleSimple; the two differ only in which type name serialize
     * wrote ahead of them.
     */
    private static void writeRectangleWithKey(RectangleWithKeyRecord rectangleWithKey, ObjectWriter objectWriter) {
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class)).serialize(rectangleWithKey.getRectangle(), objectWriter);
        writeBrushShape(rectangleWithKey, objectWriter);
    }

    private static void readRectangleWithKey(RectangleWithKeyRecord rectangleWithKey, BinaryReader binaryReader) {
        rectangleWithKey.setRectangle(TypeConverter.requireValue(SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class)).deserialize(binaryReader), RectangleF.class));
        readBrushShape(rectangleWithKey, binaryReader);
    }

    /**
     * Layout: mode as an int, point array, tension float, then the brush tail; the mode int comes
     * first, before any nested serializer output.
     */
    private static void writeIntPointsFloat(BitOrFunction bitOrFunction, ObjectWriter objectWriter) {
        objectWriter.writeInt(bitOrFunction.getMode());
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(PointF[].class)).serialize(bitOrFunction.getPoints(), objectWriter);
        objectWriter.writeFloat(bitOrFunction.getTension());
        writeBrushShape(bitOrFunction, objectWriter);
    }

    /**
     * Reads mode, points, tension and brush in the order writeIntPointsFloat wrote them.
     */
    private static void readIntPointsFloat(BitOrFunction bitOrFunction, BinaryReader binaryReader) {
        bitOrFunction.setMode(binaryReader.readInt());
        bitOrFunction.setPoints(TypeConverter.checkedCast(SerializerFactory.getSerializer(TypeConverter.getTypeInfo(PointF[].class)).deserialize(binaryReader), PointF[].class));
        bitOrFunction.setTension(binaryReader.readFloat());
        readBrushShape(bitOrFunction, binaryReader);
    }

    /**
     * Layout: the GraphicsPath, then the brush tail, the brush counterpart of writePathShape.
     */
    private static void writePathWithKey(Canvas2 canvas2, ObjectWriter objectWriter) {
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(GraphicsPath.class)).serialize(canvas2.getPath(), objectWriter);
        writeBrushShape(canvas2, objectWriter);
    }

    private static void readPathWithKey(Canvas2 canvas2, BinaryReader binaryReader) {
        canvas2.setPath((GraphicsPath) SerializerFactory.getSerializer(TypeConverter.getTypeInfo(GraphicsPath.class)).deserialize(binaryReader));
        readBrushShape(canvas2, binaryReader);
    }

    /**
     * Layout: rectangle, start angle, sweep angle, then the brush tail.
     */
    private static void writeRectangleFloats(Angle360Function angle360Function, ObjectWriter objectWriter) {
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class)).serialize(angle360Function.getRectangle(), objectWriter);
        objectWriter.writeFloat(angle360Function.getStartAngle());
        objectWriter.writeFloat(angle360Function.getSweepAngle());
        writeBrushShape(angle360Function, objectWriter);
    }

    /**
     * Reads the two angle floats in write order before the brush and header.
     */
    private static void readRectangleFloats(Angle360Function angle360Function, BinaryReader binaryReader) {
        angle360Function.setRectangle(TypeConverter.requireValue(SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class)).deserialize(binaryReader), RectangleF.class));
        angle360Function.setStartAngle(binaryReader.readFloat());
        angle360Function.setSweepAngle(binaryReader.readFloat());
        readBrushShape(angle360Function, binaryReader);
    }

    /**
     * Layout: mode int, point array, then the brush tail, like writeIntPointsFloat without the
     * tension float.
     */
    private static void writeIntPoints(PointF2 intPoints, ObjectWriter objectWriter) {
        objectWriter.writeInt(intPoints.getMode());
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(PointF[].class)).serialize(intPoints.getPoints(), objectWriter);
        writeBrushShape(intPoints, objectWriter);
    }

    /**
     * Reads the mode, then the points through checkedCast, then the brush and header.
     */
    private static void readIntPoints(PointF2 intPoints, BinaryReader binaryReader) {
        intPoints.setMode(binaryReader.readInt());
        intPoints.setPoints(TypeConverter.checkedCast(SerializerFactory.getSerializer(TypeConverter.getTypeInfo(PointF[].class)).deserialize(binaryReader), PointF[].class));
        readBrushShape(intPoints, binaryReader);
    }

    /**
     * Uses the GraphicsPath2 serializer, not the GraphicsPath one used for PathShape and Canvas2,
     * so the two path types cannot be read with each other's reader.
     */
    private static void writePath2Item(Path2Record path2Record, ObjectWriter objectWriter) {
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(GraphicsPath2.class)).serialize(path2Record.getPath(), objectWriter);
        writeBrushShape(path2Record, objectWriter);
    }

    private static void readPath2Item(Path2Record path2Record, BinaryReader binaryReader) {
        path2Record.setPath((GraphicsPath2) SerializerFactory.getSerializer(TypeConverter.getTypeInfo(GraphicsPath2.class)).deserialize(binaryReader));
        readBrushShape(path2Record, binaryReader);
    }

    /**
     * Layout: the matrix, the matrix order ordinal, the matrix mode ordinal, then the header ints,
     * with no pen or brush.
     */
    private static void writeMatrixItem(MatrixRecord matrixRecord, ObjectWriter objectWriter) {
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Matrix2.class)).serialize(matrixRecord.getMatrix(), objectWriter);
        objectWriter.writeInt(matrixRecord.getMatrixOrder().ordinal());
        objectWriter.writeInt(matrixRecord.getMatrixMode().ordinal());
        writeRotationFieldsPlaceholder(matrixRecord, objectWriter);
    }

    /**
     * Both enums come back by ordinal, order before mode; for example ints 1 and 0 restore
     * MatrixOrder.values()[1] and MatrixMode.values()[0], and an out-of-range value throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void readMatrixItem(MatrixRecord matrixRecord, BinaryReader binaryReader) {
        matrixRecord.setMatrix((Matrix2) SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Matrix2.class)).deserialize(binaryReader));
        matrixRecord.setMatrixOrder(MatrixOrder.values()[binaryReader.readInt()]);
        matrixRecord.setMatrixMode(MatrixMode.values()[binaryReader.readInt()]);
        readRotationFieldsPlaceholder((GraphicsRecord) matrixRecord, binaryReader);
    }

    /**
     * Layout: the color through the Color serializer, then the header ints.
     */
    private static void writeColorItem(RectangleF2 rectangleF, ObjectWriter objectWriter) {
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Color.class)).serialize(rectangleF.getColor(), objectWriter);
        writeRotationFieldsPlaceholder((GraphicsRecord) rectangleF, objectWriter);
    }

    /**
     * The color passes through requireValue as a Color before the header is read.
     */
    private static void readColorItem(RectangleF2 rectangleF, BinaryReader binaryReader) {
        rectangleF.setColor(TypeConverter.requireValue(SerializerFactory.getSerializer(TypeConverter.getTypeInfo(Color.class)).deserialize(binaryReader), Color.class));
        readRotationFieldsPlaceholder((GraphicsRecord) rectangleF, binaryReader);
    }

    /**
     * Layout: rectangle, start angle, sweep angle, then the pen tail.
     */
    private static void writeRectangleAndScale(RectangleAndScaleShape rectangleAndScale, ObjectWriter objectWriter) {
        SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class)).serialize(rectangleAndScale.getRectangle(), objectWriter);
        objectWriter.writeFloat(rectangleAndScale.getStartAngle());
        objectWriter.writeFloat(rectangleAndScale.getSweepAngle());
        writePenShape(rectangleAndScale, objectWriter);
    }

    /**
     * Reads rectangle, both angles and the pen in the same order as writeRectangleAndScale.
     */
    private static void readRectangleAndScale(RectangleAndScaleShape rectangleAndScale, BinaryReader binaryReader) {
        rectangleAndScale.setRectangle(TypeConverter.requireValue(SerializerFactory.getSerializer(TypeConverter.getTypeInfo(RectangleF.class)).deserialize(binaryReader), RectangleF.class));
        rectangleAndScale.setStartAngle(binaryReader.readFloat());
        rectangleAndScale.setSweepAngle(binaryReader.readFloat());
        readPenShape(rectangleAndScale, binaryReader);
    }

    /**
     * Brush tail for filled records: the brush goes through PolymorphicSerializer with Brush as
     * the declared type, not through a SerializerFactory lookup as the pen does, then the header
     * ints follow.
     */
    private static void writeBrushShape(Rectangle2 rectangle2, ObjectWriter objectWriter) {
        PolymorphicSerializer.write(rectangle2.getBrush(), TypeConverter.getTypeInfo(Brush.class), objectWriter);
        writeRotationFieldsPlaceholder(rectangle2, objectWriter);
    }

    /**
     * Must read with the same declared Brush type used in writeBrushShape; the result is cast to
     * Brush before the header ints are read.
     */
    private static void readBrushShape(Rectangle2 rectangle2, BinaryReader binaryReader) {
        rectangle2.setBrush((Brush) PolymorphicSerializer.read(TypeConverter.getTypeInfo(Brush.class), binaryReader));
        readRotationFieldsPlaceholder(rectangle2, binaryReader);
    }
}
