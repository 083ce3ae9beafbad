/*
 * Writes brush objects to a binary stream and rebuilds them from it, covering seven concrete brush
 * types chosen by their runtime type descriptor. Each record starts with a presence flag and the
 * type's full name, followed by a fixed sequence of fields that serialize writes and deserialize
 * reads back in exactly the same order. Shared parts (transform, tiling and wrapped settings,
 * opacity, blends and path gradients) go through helper pairs, so a write helper and its matching
 * read helper must always change together. Nested values such as colors, points, matrices, bitmaps
 * and arrays are handed to serializers looked up from SerializerFactory by type.
 */
package com.belvovio.metadata.internal.c.a.i.internal.serialization2;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.external.graphics.imaging.Brush;
import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.streams2.ColorBlend;
import com.belvovio.metadata.internal.streams2.Matrix;
import com.belvovio.metadata.internal.streams2.Matrix2;
import com.belvovio.metadata.internal.external.graphics.imaging.ModuleMapper;
import com.belvovio.metadata.internal.streams2.PathGradient;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.external.graphics.imaging.brushes.BlendBrush;
import com.belvovio.metadata.internal.external.graphics.imaging.brushes.HatchBrush;
import com.belvovio.metadata.internal.external.graphics.imaging.brushes.ImageBrush;
import com.belvovio.metadata.internal.external.graphics.imaging.brushes.LinearGradientBrush;
import com.belvovio.metadata.internal.external.graphics.imaging.brushes.LinearGradientBrush2;
import com.belvovio.metadata.internal.external.graphics.imaging.brushes.PathGradientBrush;
import com.belvovio.metadata.internal.external.graphics.imaging.brushes.SolidBrush;
import com.belvovio.metadata.internal.external.graphics.imaging.brushes.TilingBrush;
import com.belvovio.metadata.internal.external.graphics.imaging.brushes.TransformBrush;
import com.belvovio.metadata.internal.external.graphics.imaging.brushes.WrappedBrush;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.streams2.internal.serialization.SerializerFactory;

/**
 * The class has no fields, so one instance can serve any number of calls; all brush-specific work
 * is done in static helpers.
 */
public class BrushSerializer implements Serializer {
    @Override
    public final void serialize(Object obj, BinaryWriter binaryWriter) {
        // This leading flag lets null round-trip: deserialize reads it first and returns null on
        // false, before any type name is read.
        binaryWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        TypeDescriptor type = AnnotationTypeMatcher.getType(obj);
        // The full name is what deserialize passes to TypeDescriptor.forName, so the name written
        // here must resolve back to the same descriptor.
        binaryWriter.writeString(type.getFullName());
        // Descriptors are compared by identity, so only the exact listed classes match. An object
        // of any other type, including a subclass of a listed brush, reaches the exception after
        // its flag and name are already written.
        if (type == ObjectConverter.getTypeInfo(SolidBrush.class)) {
            serializeSolidBrush((SolidBrush) obj, binaryWriter);
        } else if (type == ObjectConverter.getTypeInfo(LinearGradientBrush.class)) {
            serializeLinearGradientBrush((LinearGradientBrush) obj, binaryWriter);
        } else if (type == ObjectConverter.getTypeInfo(HatchBrush.class)) {
            serializeHatchBrush((HatchBrush) obj, binaryWriter);
        } else if (type == ObjectConverter.getTypeInfo(BlendBrush.class)) {
            serializeBlendBrush((BlendBrush) obj, binaryWriter);
        } else if (type == ObjectConverter.getTypeInfo(LinearGradientBrush2.class)) {
            serializeLinearGradientBrush2((LinearGradientBrush2) obj, binaryWriter);
        } else if (type == ObjectConverter.getTypeInfo(PathGradientBrush.class)) {
            serializePathGradientBrush((PathGradientBrush) obj, binaryWriter);
        } else if (type == ObjectConverter.getTypeInfo(ImageBrush.class)) {
            serializeImageBrush((ImageBrush) obj, binaryWriter);
        } else {
            // The message names this serializer's own type and the unsupported brush type.
            throw new NotSupportedException2(StringHelper.format("The {0} does not supported serialize operation for objects with type {1}.", new Object[]{AnnotationTypeMatcher.getType(this).getName(), type.getName()}));
        }
    }

    @Override
    public final Object deserialize(BinaryReader binaryReader) {
        // A false flag means nothing else was written for this value.
        if (!binaryReader.readBoolean()) {
            return null;
        }
        // The dispatch below checks the same seven types with the same identity comparisons as
        // serialize, so a type supported on one side must be added on both.
        TypeDescriptor type = TypeDescriptor.forName(binaryReader.readString());
        if (type == ObjectConverter.getTypeInfo(SolidBrush.class)) {
            return readSolidBrush(binaryReader);
        }
        if (type == ObjectConverter.getTypeInfo(LinearGradientBrush.class)) {
            return readLinearGradientBrush(binaryReader);
        }
        if (type == ObjectConverter.getTypeInfo(HatchBrush.class)) {
            return readHatchBrush(binaryReader);
        }
        if (type == ObjectConverter.getTypeInfo(BlendBrush.class)) {
            return readBlendBrush(binaryReader);
        }
        if (type == ObjectConverter.getTypeInfo(LinearGradientBrush2.class)) {
            return readLinearGradientBrush2(binaryReader);
        }
        if (type == ObjectConverter.getTypeInfo(PathGradientBrush.class)) {
            return readPathGradientBrush(binaryReader);
        }
        if (type == ObjectConverter.getTypeInfo(ImageBrush.class)) {
            return readImageBrush(binaryReader);
        }
        // By this point the flag and type name have been consumed, but none of the brush body.
        throw new NotSupportedException2(StringHelper.format("The {0} does not supported deserialize operation for objects with type {1}.", new Object[]{AnnotationTypeMatcher.getType(this).getName(), type.getName()}));
    }

    private static void serializeSolidBrush(SolidBrush brush, BinaryWriter binaryWriter) {
        // A SolidBrush record is the shortest one. For a non-null brush the stream holds true, its
        // type name, the Color2 record, and then one float for opacity.
        SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2.class)).serialize(brush.getColor(), binaryWriter);
        serializeBrushOpacity(brush, binaryWriter);
    }

    private static void serializeLinearGradientBrush(LinearGradientBrush linearGradientBrush, BinaryWriter binaryWriter) {
        Serializer serializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2.class));
        serializer.serialize(linearGradientBrush.getStartColor(), binaryWriter);
        serializer.serialize(linearGradientBrush.getEndColor(), binaryWriter);
        // The mode is written as a plain int between the end color and the opacity;
        // readLinearGradientBrush reads it at that same point.
        binaryWriter.writeInt(linearGradientBrush.getMode());
        serializeBrushOpacity(linearGradientBrush, binaryWriter);
    }

    private static void serializeHatchBrush(HatchBrush hatchBrush, BinaryWriter binaryWriter) {
        Serializer serializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2.class));
        serializer.serialize(hatchBrush.getForegroundColor(), binaryWriter);
        serializer.serialize(hatchBrush.getBackgroundColor(), binaryWriter);
        // The blend carries its own presence flag. The transform part follows and itself ends with
        // the wrapped part and the opacity.
        serializeColorBlend(hatchBrush.getBlend(), binaryWriter);
        serializeTransformBrush(hatchBrush, binaryWriter);
    }

    private static void serializeBlendBrush(BlendBrush blendBrush, BinaryWriter binaryWriter) {
        // Unlike HatchBrush, no colors are written here; the path gradient has its own presence
        // flag, and the transform part follows.
        serializePathGradient(blendBrush.getPathGradient(), binaryWriter);
        serializeTransformBrush(blendBrush, binaryWriter);
    }

    private static void serializeLinearGradientBrush2(LinearGradientBrush2 linearGradientBrush, BinaryWriter binaryWriter) {
        SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2.class)).serialize(linearGradientBrush.getCenterColor(), binaryWriter);
        // After center and surround colors and the blend, this type writes the tiling part rather
        // than the transform part used by HatchBrush and BlendBrush.
        SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2[].class)).serialize(linearGradientBrush.getSurroundColors(), binaryWriter);
        serializeColorBlend(linearGradientBrush.getBlend(), binaryWriter);
        serializeTilingBrush(linearGradientBrush, binaryWriter);
    }

    private static void serializePathGradientBrush(PathGradientBrush pathGradientBrush, BinaryWriter binaryWriter) {
        serializePathGradient(pathGradientBrush.getPathGradient(), binaryWriter);
        serializeTilingBrush(pathGradientBrush, binaryWriter);
    }

    private static void serializeImageBrush(ImageBrush imageBrush, BinaryWriter binaryWriter) {
        // Order is bitmap, matrix, bounds, then the wrapped part; readImageBrush reads them in
        // this order before calling the constructor.
        SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Bitmap.class)).serialize(imageBrush.getImage(), binaryWriter);
        SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Matrix.class)).serialize(imageBrush.getMatrix(), binaryWriter);
        SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class)).serialize(imageBrush.getBounds(), binaryWriter);
        serializeWrappedBrush(imageBrush, binaryWriter);
    }

    private static void serializeTransformBrush(TransformBrush transformBrush, BinaryWriter binaryWriter) {
        // Transform part layout: rectangle, angle as float, the angle-scalable flag, the gamma
        // flag, then the wrapped part; readTransformFields consumes it in this order.
        SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class)).serialize(transformBrush.getRectangle(), binaryWriter);
        binaryWriter.writeFloat(transformBrush.getAngle());
        binaryWriter.writeBoolean(transformBrush.isAngleScalable());
        binaryWriter.writeBoolean(transformBrush.isGammaCorrection());
        serializeWrappedBrush(transformBrush, binaryWriter);
    }

    private static void serializeTilingBrush(TilingBrush tilingBrush, BinaryWriter binaryWriter) {
        // Both the points array and the module mapper are always written. The read side builds the
        // brush from the points when they are non-null and otherwise from the module mapper.
        SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF[].class)).serialize(tilingBrush.getPoints(), binaryWriter);
        SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(ModuleMapper.class)).serialize(tilingBrush.getModuleMapper(), binaryWriter);
        Serializer serializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF.class));
        serializer.serialize(tilingBrush.getCenterPoint(), binaryWriter);
        serializer.serialize(tilingBrush.getFocusPoint(), binaryWriter);
        serializeWrappedBrush(tilingBrush, binaryWriter);
    }

    private static void serializePathGradient(PathGradient pathGradient, BinaryWriter binaryWriter) {
        // With this flag a brush without a path gradient round-trips with null, because
        // readPathGradient returns null on false.
        binaryWriter.writeBoolean(pathGradient != null);
        if (pathGradient == null) {
            return;
        }
        SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2[].class)).serialize(pathGradient.getColors(), binaryWriter);
        SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(float[].class)).serialize(pathGradient.getPositions(), binaryWriter);
    }

    private static void serializeWrappedBrush(WrappedBrush wrappedBrush, BinaryWriter binaryWriter) {
        // Wrapped part layout: wrap mode as int, transform, opacity. Every brush except SolidBrush
        // and LinearGradientBrush ends its record with this part; those two write only the
        // opacity.
        binaryWriter.writeInt(wrappedBrush.getWrapMode());
        SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Matrix2.class)).serialize(wrappedBrush.getTransform(), binaryWriter);
        serializeBrushOpacity(wrappedBrush, binaryWriter);
    }

    private static void serializeBrushOpacity(Brush brush, BinaryWriter binaryWriter) {
        // Opacity is always the last field of every brush record.
        binaryWriter.writeFloat(brush.getOpacity());
    }

    private static void serializeColorBlend(ColorBlend colorBlend, BinaryWriter binaryWriter) {
        // Same null handling as serializePathGradient: a false flag and nothing else when the
        // blend is absent.
        binaryWriter.writeBoolean(colorBlend != null);
        if (colorBlend == null) {
            return;
        }
        // One float-array serializer writes factors and then positions; readColorBlend reads them
        // back in that order.
        Serializer serializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(float[].class));
        serializer.serialize(colorBlend.getFactors(), binaryWriter);
        serializer.serialize(colorBlend.getPositions(), binaryWriter);
    }

    private static void readTransformFields(TransformBrush transformBrush, BinaryReader binaryReader) {
        // The rectangle is read first, mirroring serializeTransformBrush, and its result goes
        // through requireNotNull.
        transformBrush.setRectangle(ObjectConverter.requireNotNull(SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class)).deserialize(binaryReader), RectangleF.class));
        transformBrush.setAngle(binaryReader.readFloat());
        transformBrush.setAngleScalable(binaryReader.readBoolean());
        transformBrush.setGammaCorrection(binaryReader.readBoolean());
        // The transform part was written ending in the wrapped part, so reading continues with it
        // here.
        readWrappedFields(transformBrush, binaryReader);
    }

    private static void readWrappedFields(WrappedBrush wrappedBrush, BinaryReader binaryReader) {
        wrappedBrush.setWrapMode(binaryReader.readInt());
        // The transform is only assigned when non-null, so a null value read from the stream
        // leaves whatever transform the brush already has.
        Matrix2 matrix2 = (Matrix2) SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Matrix2.class)).deserialize(binaryReader);
        if (matrix2 != null) {
            wrappedBrush.setTransform(matrix2);
        }
        readBrushOpacity(wrappedBrush, binaryReader);
    }

    private static void readBrushOpacity(Brush brush, BinaryReader binaryReader) {
        // Callers reach this last, since opacity closes every record.
        brush.setOpacity(binaryReader.readFloat());
    }

    private static ColorBlend readColorBlend(BinaryReader binaryReader) {
        // On false, no arrays follow for this blend.
        if (!binaryReader.readBoolean()) {
            return null;
        }
        Serializer serializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(float[].class));
        float[] factors = ObjectConverter.coerceTo(serializer.deserialize(binaryReader), float[].class);
        float[] positions = ObjectConverter.coerceTo(serializer.deserialize(binaryReader), float[].class);
        // The ColorBlend is built only after both arrays have been read, keeping the stream
        // position in step with serializeColorBlend.
        ColorBlend colorBlend = new ColorBlend();
        colorBlend.setFactors(factors);
        colorBlend.setPositions(positions);
        return colorBlend;
    }

    private static PathGradient readPathGradient(BinaryReader binaryReader) {
        if (!binaryReader.readBoolean()) {
            return null;
        }
        // Colors are read before positions, matching serializePathGradient.
        Color2[] colors = ObjectConverter.coerceTo(SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2[].class)).deserialize(binaryReader), Color2[].class);
        float[] positions = ObjectConverter.coerceTo(SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(float[].class)).deserialize(binaryReader), float[].class);
        PathGradient pathGradient = new PathGradient();
        pathGradient.setColors(colors);
        pathGradient.setPositions(positions);
        return pathGradient;
    }

    private static SolidBrush readSolidBrush(BinaryReader binaryReader) {
        // SolidBrush takes its color in the constructor, so the color is read before the brush is
        // created, and the opacity is read afterwards.
        Color2 color = ObjectConverter.requireNotNull(SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2.class)).deserialize(binaryReader), Color2.class);
        SolidBrush brush = new SolidBrush(color);
        readBrushOpacity(brush, binaryReader);
        return brush;
    }

    private static LinearGradientBrush readLinearGradientBrush(BinaryReader binaryReader) {
        Serializer serializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2.class));
        Color2 startColor = ObjectConverter.requireNotNull(serializer.deserialize(binaryReader), Color2.class);
        Color2 endColor = ObjectConverter.requireNotNull(serializer.deserialize(binaryReader), Color2.class);
        // The mode is read before the brush is built; the opacity that follows is the final field.
        int mode = binaryReader.readInt();
        LinearGradientBrush linearGradientBrush = new LinearGradientBrush();
        linearGradientBrush.setStartColor(startColor);
        linearGradientBrush.setEndColor(endColor);
        linearGradientBrush.setMode(mode);
        readBrushOpacity(linearGradientBrush, binaryReader);
        return linearGradientBrush;
    }

    private static HatchBrush readHatchBrush(BinaryReader binaryReader) {
        Serializer serializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2.class));
        Color2 foregroundColor = ObjectConverter.requireNotNull(serializer.deserialize(binaryReader), Color2.class);
        Color2 backgroundColor = ObjectConverter.requireNotNull(serializer.deserialize(binaryReader), Color2.class);
        // The blend may be null when its flag was false, and it is set on the brush as it is.
        ColorBlend colorBlend = readColorBlend(binaryReader);
        HatchBrush hatchBrush = new HatchBrush();
        hatchBrush.setForegroundColor(foregroundColor);
        hatchBrush.setBackgroundColor(backgroundColor);
        hatchBrush.setBlend(colorBlend);
        // The brush's own fields come first in the stream, so the transform part can only be read
        // after them.
        readTransformFields(hatchBrush, binaryReader);
        return hatchBrush;
    }

    private static BlendBrush readBlendBrush(BinaryReader binaryReader) {
        // The path gradient is the first field of a BlendBrush record and may be null.
        PathGradient pathGradient = readPathGradient(binaryReader);
        BlendBrush blendBrush = new BlendBrush();
        blendBrush.setPathGradient(pathGradient);
        readTransformFields(blendBrush, binaryReader);
        return blendBrush;
    }

    private static LinearGradientBrush2 readLinearGradientBrush2(BinaryReader binaryReader) {
        // Reads the fields of serializeLinearGradientBrush2 and then the tiling part inline, since
        // the constructor needs the points or module mapper before any setter runs.
        Color2 centerColor = ObjectConverter.requireNotNull(SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2.class)).deserialize(binaryReader), Color2.class);
        Color2[] surroundColors = ObjectConverter.coerceTo(SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Color2[].class)).deserialize(binaryReader), Color2[].class);
        ColorBlend colorBlend = readColorBlend(binaryReader);
        PointF[] points = ObjectConverter.coerceTo(SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF[].class)).deserialize(binaryReader), PointF[].class);
        ModuleMapper moduleMapper = (ModuleMapper) SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(ModuleMapper.class)).deserialize(binaryReader);
        Serializer serializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF.class));
        PointF centerPoint = ObjectConverter.requireNotNull(serializer.deserialize(binaryReader), PointF.class);
        PointF focusPoint = ObjectConverter.requireNotNull(serializer.deserialize(binaryReader), PointF.class);
        // Constructor choice: a non-null points array wins and the module mapper read above is not
        // used; otherwise the module mapper, possibly null, is passed. For example, a stream
        // holding a four-point array builds the brush from those four points.
        LinearGradientBrush2 linearGradientBrush2 = points != null ? new LinearGradientBrush2(points) : new LinearGradientBrush2(moduleMapper);
        linearGradientBrush2.setCenterPoint(centerPoint);
        linearGradientBrush2.setFocusPoint(focusPoint);
        linearGradientBrush2.setCenterColor(centerColor);
        // Surround colors are set only when present, so a null array leaves the value the
        // constructor gave.
        if (surroundColors != null) {
            linearGradientBrush2.setSurroundColors(surroundColors);
        }
        linearGradientBrush2.setBlend(colorBlend);
        // The tiling fields were already consumed above, so only the wrapped part remains; no
        // transform part was written for this type.
        readWrappedFields(linearGradientBrush2, binaryReader);
        return linearGradientBrush2;
    }

    private static PathGradientBrush readPathGradientBrush(BinaryReader binaryReader) {
        PathGradient pathGradient = readPathGradient(binaryReader);
        // After the path gradient, the tiling part is read inline in the same order
        // serializeTilingBrush wrote it.
        PointF[] points = ObjectConverter.coerceTo(SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF[].class)).deserialize(binaryReader), PointF[].class);
        ModuleMapper moduleMapper = (ModuleMapper) SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(ModuleMapper.class)).deserialize(binaryReader);
        Serializer serializer = SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(PointF.class));
        PointF centerPoint = ObjectConverter.requireNotNull(serializer.deserialize(binaryReader), PointF.class);
        PointF focusPoint = ObjectConverter.requireNotNull(serializer.deserialize(binaryReader), PointF.class);
        // Same choice as for LinearGradientBrush2: points when non-null, otherwise the module
        // mapper.
        PathGradientBrush pathGradientBrush = points != null ? new PathGradientBrush(points) : new PathGradientBrush(moduleMapper);
        pathGradientBrush.setCenterPoint(centerPoint);
        pathGradientBrush.setFocusPoint(focusPoint);
        // The path gradient may be null when its flag was false.
        pathGradientBrush.setPathGradient(pathGradient);
        readWrappedFields(pathGradientBrush, binaryReader);
        return pathGradientBrush;
    }

    private static ImageBrush readImageBrush(BinaryReader binaryReader) {
        // The bitmap and matrix are cast without a null check; only the bounds go through
        // requireNotNull.
        Bitmap bitmap = (Bitmap) SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Bitmap.class)).deserialize(binaryReader);
        Matrix matrix = (Matrix) SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(Matrix.class)).deserialize(binaryReader);
        RectangleF rectangleF = ObjectConverter.requireNotNull(SerializerFactory.getSerializer(ObjectConverter.getTypeInfo(RectangleF.class)).deserialize(binaryReader), RectangleF.class);
        // The constructor takes bitmap, bounds, matrix, which is not the order they are stored in
        // the stream.
        ImageBrush imageBrush = new ImageBrush(bitmap, rectangleF, matrix);
        // Wrap mode, transform and opacity follow the bounds, as serializeImageBrush wrote them.
        readWrappedFields(imageBrush, binaryReader);
        return imageBrush;
    }
}
