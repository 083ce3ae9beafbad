/*
 * Converts the CMX drawing spec objects (arcs, transforms, rectangles, paths, groups, images and
 * shapes) to and from a binary stream for the Serializer framework. serialize writes a presence
 * flag and the runtime type's full name, then hands the object to a private writeX helper.
 * deserialize reads the flag and the name and picks the readX helper whose field order mirrors
 * that writer exactly. Nested values that are not specs, such as rectangles, matrices, brushes,
 * text styles and arrays, go to serializers fetched from SerializerFactory by type, so their bytes
 * sit inline between this class's own fields. Arcs reuse the path point layout after their own
 * angle field.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxserialization;

import com.belvovio.metadata.internal.streams2.Matrix2;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.ArcSpec;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.GroupSpec;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.ImageSpec;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.PathPointSpec;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.PathSpec;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.RectSpec;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.ShapeSpec;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.Spec;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.TransformSpec;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.styles.TextStyle;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.streams2.internal.io.BinaryReader;
import com.belvovio.metadata.internal.streams2.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.streams2.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.streams2.Brush2;

/**
 * The class has no fields and every helper is static, so nothing carries over from one call to the
 * next.
 */
public class SpecsSerializer implements Serializer {
    /**
     * Writes a lone false for null; otherwise writes true, the type's full name and the
     * type-specific fields. The instance checks run in a fixed order because an ArcSpec is also a
     * PathSpec (writeArcSpec passes it to writePathSpec). If the PathSpec test came first, an arc
     * would be written without its angle while still carrying the ArcSpec type name. readArcSpec
     * would then read the point count as the angle and misalign everything after it.
     */
    @Override
    public final void serialize(Object obj, BinaryWriter binaryWriter) {
        binaryWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }

        // The runtime type name comes first so that deserialize can pick the matching reader.
        final TypeDescriptor type = AnnotationTypeMatcher.getType(obj);
        binaryWriter.writeString(type.getFullName());
        // The cast throws ClassCastException for a non-Spec object, and by then the flag and the
        // type name have already been written.
        final Spec specs = (Spec) obj;

        if (ObjectConverter.isInstanceOf(specs, ArcSpec.class)) {
            writeArcSpec((ArcSpec) specs, binaryWriter);
            return;
        }
        if (ObjectConverter.isInstanceOf(specs, TransformSpec.class)) {
            writeTransformSpec((TransformSpec) specs, binaryWriter);
            return;
        }
        if (ObjectConverter.isInstanceOf(specs, RectSpec.class)) {
            writeRectSpec((RectSpec) specs, binaryWriter);
            return;
        }
        if (ObjectConverter.isInstanceOf(specs, PathSpec.class)) {
            writePathSpec((PathSpec) specs, binaryWriter);
            return;
        }
        if (ObjectConverter.isInstanceOf(specs, GroupSpec.class)) {
            writeGroupSpec((GroupSpec) specs, binaryWriter);
            return;
        }
        if (ObjectConverter.isInstanceOf(specs, ImageSpec.class)) {
            writeImageSpec((ImageSpec) specs, binaryWriter);
            return;
        }
        if (ObjectConverter.isInstanceOf(specs, ShapeSpec.class)) {
            writeShapeSpec((ShapeSpec) specs, binaryWriter);
            return;
        }

        // Reached for a Spec that matches none of the seven checks; the flag and type name are
        // already in the stream, so the writer is left holding a partial record.
        throw new NotSupportedException2(StringHelper.format("The {0} does not supported serialize operation for objects with type {1}.", new Object[]{AnnotationTypeMatcher.getType(this).getName(), type.getName()}));
    }

    /**
     * Reads a presence flag and returns null when it is false, consuming only that flag. Otherwise
     * it resolves the stored type name and compares the descriptor by reference against
     * ObjectConverter.typeOf for each of the seven spec types, then calls the matching reader.
     */
    @Override
    public final Object deserialize(BinaryReader binaryReader) {
        if (!binaryReader.readBoolean()) {
            return null;
        }

        final TypeDescriptor type = TypeDescriptor.forName(binaryReader.readString());

        if (type == ObjectConverter.typeOf(ArcSpec.class))
            return readArcSpec(binaryReader);
        if (type == ObjectConverter.typeOf(TransformSpec.class))
            return readTransformSpec(binaryReader);
        if (type == ObjectConverter.typeOf(RectSpec.class))
            return readRectSpec(binaryReader);
        if (type == ObjectConverter.typeOf(PathSpec.class))
            return readPathSpec(binaryReader);
        if (type == ObjectConverter.typeOf(GroupSpec.class))
            return readGroupSpec(binaryReader);
        if (type == ObjectConverter.typeOf(ImageSpec.class))
            return readImageSpec(binaryReader);
        if (type == ObjectConverter.typeOf(ShapeSpec.class))
            return readShapeSpec(binaryReader);

        // Thrown for a type name outside the seven spec types; the bytes that follow the name are
        // left unread in the stream.
        throw new NotSupportedException2(StringHelper.format("The {0} does not supported deserialize operation for objects with type {1}.", new Object[]{AnnotationTypeMatcher.getType(this).getName(), type.getName()}));
    }

    /**
     * Layout: the angle as a float, then the same point-count-and-points block that a plain path
     * writes.
     */
    private static void writeArcSpec(final ArcSpec arcSpec, final BinaryWriter binaryWriter) {
        binaryWriter.writeFloat(arcSpec.getAngle());
        writePathSpec(arcSpec, binaryWriter);
    }

    /**
     * Uses readPathPoints rather than readPathSpec because readPathSpec would build a separate
     * PathSpec instead of filling in this arc.
     */
    private static ArcSpec readArcSpec(final BinaryReader binaryReader) {
        final float angle = binaryReader.readFloat();

        final ArcSpec arcSpec = new ArcSpec();
        arcSpec.setAngle(angle);
        readPathPoints(arcSpec, binaryReader);

        return arcSpec;
    }

    /**
     * Otherwise writes the array length and then each point with its own presence flag. For
     * example, an array of 3 with a null middle entry writes count 3, a full point, a lone false,
     * and a full point.
     */
    private static void writePathSpec(final PathSpec pathSpec, final BinaryWriter binaryWriter) {
        // A count of -1 marks a missing point array.
        if (pathSpec.getPoints() == null) {
            binaryWriter.writeInt32(-1);
            return;
        }
        binaryWriter.writeInt32(pathSpec.getPoints().length);
        for (int i = 0; i < pathSpec.getPoints().length; i++) {
            writePathPointSpec(pathSpec.getPoints()[i], binaryWriter);
        }
    }

    /**
     * Used only for plain paths; arcs go through readArcSpec, which must read the angle before the
     * points.
     */
    private static PathSpec readPathSpec(final BinaryReader binaryReader) {
        final PathSpec pathSpec = new PathSpec();
        readPathPoints(pathSpec, binaryReader);
        return pathSpec;
    }

    /**
     * Any negative count returns without calling setPoints, so the spec keeps whatever points
     * value its constructor leaves; a count of 0 sets an empty array. For a count of 2 the loop
     * runs twice (2 then 1) and stops when the post-decrement test sees 0. Null entries returned
     * by readPathPointSpec stay as nulls in the resulting array.
     */
    private static void readPathPoints(final PathSpec pathSpec, final BinaryReader binaryReader) {
        int count = binaryReader.readInt32();
        if (count < 0) {
            return;
        }

        final ObjectList items = new ObjectList<>(count);
        while (count-- > 0) {
            items.addItem(readPathPointSpec(binaryReader));
        }
        pathSpec.setPoints((PathPointSpec[]) items.toArray(new PathPointSpec[0]));
    }

    /**
     * Layout: a presence flag, then x, y, point type, closed flag and node type; a null point
     * writes only false.
     */
    private static void writePathPointSpec(final PathPointSpec pathPointSpec, final BinaryWriter binaryWriter) {
        binaryWriter.writeBoolean(pathPointSpec != null);
        if (pathPointSpec == null) {
            return;
        }

        binaryWriter.writeFloat(pathPointSpec.getX());
        binaryWriter.writeFloat(pathPointSpec.getY());
        binaryWriter.writeInt32(pathPointSpec.getPointType());
        binaryWriter.writeBoolean(pathPointSpec.isClosed());
        binaryWriter.writeInt32(pathPointSpec.getNodeType());
    }

    /**
     * Reads the fields in exactly the order writePathPointSpec wrote them, then sets them on a new
     * point; a false flag consumes only that flag and yields null.
     */
    private static PathPointSpec readPathPointSpec(final BinaryReader binaryReader) {
        if (!binaryReader.readBoolean()) {
            return null;
        }

        final float x = binaryReader.readFloat();
        final float y = binaryReader.readFloat();
        final int pointType = binaryReader.readInt32();
        final boolean closed = binaryReader.readBoolean();
        final int nodeType = binaryReader.readInt32();

        final PathPointSpec pathPointSpec = new PathPointSpec();
        pathPointSpec.setX(x);
        pathPointSpec.setY(y);
        pathPointSpec.setPointType(pointType);
        pathPointSpec.setClosed(closed);
        pathPointSpec.setNodeType(nodeType);

        return pathPointSpec;
    }

    /**
     * Eight fields in fixed order: centre X and Y, angle, mirrored flag, scale X and Y, skew X and
     * Y.
     */
    private static void writeTransformSpec(final TransformSpec transformSpec, final BinaryWriter binaryWriter) {
        binaryWriter.writeFloat(transformSpec.getCenterX());
        binaryWriter.writeFloat(transformSpec.getCenterY());
        binaryWriter.writeFloat(transformSpec.getAngle());
        binaryWriter.writeBoolean(transformSpec.isMirrored());
        binaryWriter.writeFloat(transformSpec.getScaleX());
        binaryWriter.writeFloat(transformSpec.getScaleY());
        binaryWriter.writeFloat(transformSpec.getSkewX());
        binaryWriter.writeFloat(transformSpec.getSkewY());
    }

    /**
     * Mirrors writeTransformSpec field for field; reordering either method alone would shift every
     * value read after the change.
     */
    private static TransformSpec readTransformSpec(final BinaryReader binaryReader) {
        final float centerX = binaryReader.readFloat();
        final float centerY = binaryReader.readFloat();
        final float angle = binaryReader.readFloat();
        final boolean mirrored = binaryReader.readBoolean();
        final float scaleX = binaryReader.readFloat();
        final float scaleY = binaryReader.readFloat();
        final float skewX = binaryReader.readFloat();
        final float skewY = binaryReader.readFloat();

        final TransformSpec transformSpec = new TransformSpec();
        transformSpec.setCenterX(centerX);
        transformSpec.setCenterY(centerY);
        transformSpec.setAngle(angle);
        transformSpec.setMirrored(mirrored);
        transformSpec.setScaleX(scaleX);
        transformSpec.setScaleY(scaleY);
        transformSpec.setSkewX(skewX);
        transformSpec.setSkewY(skewY);

        return transformSpec;
    }

    /**
     * Six floats in the order centre X, centre Y, width, height, corner radius, angle, which
     * readRectSpec reads back in the same sequence.
     */
    private static void writeRectSpec(final RectSpec rectSpec, final BinaryWriter binaryWriter) {
        binaryWriter.writeFloat(rectSpec.getCenterX());
        binaryWriter.writeFloat(rectSpec.getCenterY());
        binaryWriter.writeFloat(rectSpec.getWidth());
        binaryWriter.writeFloat(rectSpec.getHeight());
        binaryWriter.writeFloat(rectSpec.getCornerRadius());
        binaryWriter.writeFloat(rectSpec.getAngle());
    }

    private static RectSpec readRectSpec(final BinaryReader binaryReader) {
        final float centerX = binaryReader.readFloat();
        final float centerY = binaryReader.readFloat();
        final float width = binaryReader.readFloat();
        final float height = binaryReader.readFloat();
        final float cornerRadius = binaryReader.readFloat();
        final float angle = binaryReader.readFloat();

        final RectSpec rectSpec = new RectSpec();
        rectSpec.setCenterX(centerX);
        rectSpec.setCenterY(centerY);
        rectSpec.setWidth(width);
        rectSpec.setHeight(height);
        rectSpec.setCornerRadius(cornerRadius);
        rectSpec.setAngle(angle);

        return rectSpec;
    }

    /**
     * One RectangleF serializer writes the bounds and then the clip bounds, so this order decides
     * which value comes back as which. The flags sit between the matrix and the image spec array;
     * they are written with writeInt, which readGroupSpec pairs with readInt.
     */
    private static void writeGroupSpec(final GroupSpec groupSpec, final BinaryWriter binaryWriter) {
        final Serializer rectSerializer = SerializerFactory.getSerializer(ObjectConverter.typeOf(RectangleF.class));
        rectSerializer.serialize(groupSpec.getBounds(), binaryWriter);
        rectSerializer.serialize(groupSpec.getClipBounds(), binaryWriter);
        SerializerFactory.getSerializer(ObjectConverter.typeOf(Matrix2.class)).serialize(groupSpec.getTransform(), binaryWriter);
        binaryWriter.writeInt(groupSpec.getFlags());
        SerializerFactory.getSerializer(ObjectConverter.typeOf(ImageSpec[].class)).serialize(groupSpec.getImageSpecs(), binaryWriter);
    }

    /**
     * Reads bounds, clip bounds, transform, flags and image specs in the order writeGroupSpec
     * wrote them. It looks up the same serializers by type, so each nested read uses the
     * counterpart of the serializer that wrote that value.
     */
    private static GroupSpec readGroupSpec(final BinaryReader binaryReader) {
        final Serializer rectSerializer = SerializerFactory.getSerializer(ObjectConverter.typeOf(RectangleF.class));

        final RectangleF bounds = ObjectConverter.unbox(rectSerializer.deserialize(binaryReader), RectangleF.class);
        final RectangleF clipBounds = ObjectConverter.unbox(rectSerializer.deserialize(binaryReader), RectangleF.class);

        final Matrix2 transform = (Matrix2) SerializerFactory.getSerializer(ObjectConverter.typeOf(Matrix2.class)).deserialize(binaryReader);
        final int flags = binaryReader.readInt();

        final ImageSpec[] imageSpecs = ObjectConverter.cast(SerializerFactory.getSerializer(ObjectConverter.typeOf(ImageSpec[].class)).deserialize(binaryReader), ImageSpec[].class);

        final GroupSpec groupSpec = new GroupSpec();
        groupSpec.setBounds(bounds);
        groupSpec.setClipBounds(clipBounds);
        groupSpec.setTransform(transform);
        groupSpec.setFlags(flags);
        groupSpec.setImageSpecs(imageSpecs);

        return groupSpec;
    }

    /**
     * A fixed header comes first: image type and compression through writeInt, then the sizes, the
     * mask flag and the geometry through writeLong. The palette and the raw data follow through
     * the int[] and byte[] serializers.
     */
    private static void writeImageSpec(final ImageSpec imageSpec, final BinaryWriter binaryWriter) {
        binaryWriter.writeInt(imageSpec.getImageType());
        binaryWriter.writeInt(imageSpec.getCompression());
        binaryWriter.writeLong(imageSpec.getImageSize());
        binaryWriter.writeLong(imageSpec.getCompressedSize());
        binaryWriter.writeBoolean(imageSpec.isMask());
        binaryWriter.writeLong(imageSpec.getPlanes());
        binaryWriter.writeLong(imageSpec.getWidth());
        binaryWriter.writeLong(imageSpec.getHeight());
        binaryWriter.writeLong(imageSpec.getBitsPerPixel());
        binaryWriter.writeLong(imageSpec.getBytesPerLine());
        SerializerFactory.getSerializer(ObjectConverter.typeOf(int[].class)).serialize(imageSpec.getPalette(), binaryWriter);
        SerializerFactory.getSerializer(ObjectConverter.typeOf(byte[].class)).serialize(imageSpec.getData(), binaryWriter);
    }

    /**
     * Mirrors writeImageSpec; the mask flag is read between compressed size and planes, where it
     * was written, so moving it in only one method would misread every later long.
     */
    private static ImageSpec readImageSpec(final BinaryReader binaryReader) {
        final int imageType = binaryReader.readInt();
        final int compression = binaryReader.readInt();
        final long imageSize = binaryReader.readLong();
        final long compressedSize = binaryReader.readLong();
        final boolean mask = binaryReader.readBoolean();
        final long planes = binaryReader.readLong();
        final long width = binaryReader.readLong();
        final long height = binaryReader.readLong();
        final long bitsPerPixel = binaryReader.readLong();
        final long bytesPerLine = binaryReader.readLong();
        final int[] palette = ObjectConverter.cast(SerializerFactory.getSerializer(ObjectConverter.typeOf(int[].class)).deserialize(binaryReader), int[].class);
        final byte[] data = ObjectConverter.cast(SerializerFactory.getSerializer(ObjectConverter.typeOf(byte[].class)).deserialize(binaryReader), byte[].class);

        final ImageSpec imageSpec = new ImageSpec();
        imageSpec.setImageType(imageType);
        imageSpec.setCompression(compression);
        imageSpec.setImageSize(imageSize);
        imageSpec.setCompressedSize(compressedSize);
        imageSpec.setMask(mask);
        imageSpec.setPlanes(planes);
        imageSpec.setWidth(width);
        imageSpec.setHeight(height);
        imageSpec.setBitsPerPixel(bitsPerPixel);
        imageSpec.setBytesPerLine(bytesPerLine);
        imageSpec.setPalette(palette);
        imageSpec.setData(data);

        return imageSpec;
    }

    /**
     * Five nested values, each written by the serializer registered for its type: text style,
     * brush, transform matrix, text string and point array. readShapeSpec must fetch them in this
     * same order.
     */
    private static void writeShapeSpec(final ShapeSpec shapeSpec, final BinaryWriter binaryWriter) {
        SerializerFactory.getSerializer(ObjectConverter.typeOf(TextStyle.class)).serialize(shapeSpec.getTextStyle(), binaryWriter);
        SerializerFactory.getSerializer(ObjectConverter.typeOf(Brush2.class)).serialize(shapeSpec.getBrush(), binaryWriter);
        SerializerFactory.getSerializer(ObjectConverter.typeOf(Matrix2.class)).serialize(shapeSpec.getTransform(), binaryWriter);
        SerializerFactory.getSerializer(ObjectConverter.typeOf(String.class)).serialize(shapeSpec.getText(), binaryWriter);
        SerializerFactory.getSerializer(ObjectConverter.typeOf(PointF[].class)).serialize(shapeSpec.getPoints(), binaryWriter);
    }

    /**
     * Mirrors writeShapeSpec. The direct casts throw ClassCastException if a serializer returns
     * another type, while a null result passes through unchanged.
     */
    private static ShapeSpec readShapeSpec(final BinaryReader binaryReader) {
        final TextStyle textStyle = (TextStyle) SerializerFactory.getSerializer(ObjectConverter.typeOf(TextStyle.class)).deserialize(binaryReader);
        final Brush2 brush = (Brush2) SerializerFactory.getSerializer(ObjectConverter.typeOf(Brush2.class)).deserialize(binaryReader);
        final Matrix2 transform = (Matrix2) SerializerFactory.getSerializer(ObjectConverter.typeOf(Matrix2.class)).deserialize(binaryReader);
        final String text = (String) SerializerFactory.getSerializer(ObjectConverter.typeOf(String.class)).deserialize(binaryReader);
        final PointF[] points = ObjectConverter.cast(SerializerFactory.getSerializer(ObjectConverter.typeOf(PointF[].class)).deserialize(binaryReader), PointF[].class);

        final ShapeSpec shapeSpec = new ShapeSpec();
        shapeSpec.setTextStyle(textStyle);
        shapeSpec.setBrush(brush);
        shapeSpec.setTransform(transform);
        shapeSpec.setText(text);
        shapeSpec.setPoints(points);

        return shapeSpec;
    }
}
