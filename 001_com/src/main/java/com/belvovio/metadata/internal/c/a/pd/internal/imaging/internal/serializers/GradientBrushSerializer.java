/*
 * Converts brush objects to and from a binary stream and back. serialize writes a presence flag
 * and the runtime type name, then hands off to a per-type writer; deserialize reads the flag and
 * name, picks the matching reader and rebuilds the brush. Nested values such as colors,
 * rectangles, points, paths, matrices, images and float arrays go to serializers that
 * SerializerFactory looks up by type descriptor, while primitives are written directly. Shared
 * helpers write the common tails: linear base, path base, transform and opacity. Readers must
 * consume fields in exactly the order the writers emit them, so any change to one side needs the
 * same change on the other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Blend;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorBlend;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageAttributes;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.GradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.HatchBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.LinearBrushBase;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.LinearGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.PathBrushBase;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.PathGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.RadialGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.TextureBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.brushes.TransformBrush;

/**
 * Holds no fields, so each call works only on its arguments and the given reader or writer.
 */
public class GradientBrushSerializer implements Serializer {
    // Layout: a presence flag, the runtime type name, then the type-specific payload.
    @Override
    public final void serialize(Object value, BinaryWriter writer) {
        // A null value is stored as this single false flag with nothing after it, which is what
        // deserialize expects when it returns null.
        writer.writeBoolean(value != null);
        if (value == null) {
            return;
        }
        // Each branch compares descriptors with ==, so a match relies on the descriptor for a
        // given class being the same instance each time it is looked up.
        final TypeDescriptor typeDescriptor = ObjectUtils.getType(value);
        // The name goes out before the payload so that deserialize can resolve it with
        // TypeDescriptor.forName and choose the reader before touching any brush fields.
        writer.writeString(typeDescriptor.getFullName());
        if (typeDescriptor == ValueConverter.getTypeDescriptor(SolidBrush.class)) {
            writeSolidBrush((SolidBrush) value, writer);
        } else if (typeDescriptor == ValueConverter.getTypeDescriptor(HatchBrush.class)) {
            writeHatchBrush((HatchBrush) value, writer);
        } else if (typeDescriptor == ValueConverter.getTypeDescriptor(LinearGradientBrush.class)) {
            writeLinearGradientBrush((LinearGradientBrush) value, writer);
        } else if (typeDescriptor == ValueConverter.getTypeDescriptor(GradientBrush.class)) {
            writeGradientBrush((GradientBrush) value, writer);
        } else if (typeDescriptor == ValueConverter.getTypeDescriptor(RadialGradientBrush.class)) {
            writeRadialGradientBrush((RadialGradientBrush) value, writer);
        } else if (typeDescriptor == ValueConverter.getTypeDescriptor(PathGradientBrush.class)) {
            writePathGradientBrush((PathGradientBrush) value, writer);
        } else if (typeDescriptor == ValueConverter.getTypeDescriptor(TextureBrush.class)) {
            writeTextureBrush((TextureBrush) value, writer);
        } else {
            // By this point the flag and the type name are already in the writer, so an
            // unsupported type leaves a partial record behind the exception.
            throw new NotSupportedException(StringHelper.format("The {0} does not supported serialize operation for objects with type {1}.", new Object[]{ObjectUtils.getType(this).getName(), typeDescriptor.getName()}));
        }
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        // When the flag is false, no further bytes are consumed, which mirrors the null case in
        // serialize.
        if (!reader.readBoolean()) {
            return null;
        }
        // The branches below mirror serialize one for one; a brush type added on one side needs
        // the same branch on the other.
        final TypeDescriptor typeDescriptor = TypeDescriptor.forName(reader.readString());
        if (typeDescriptor == ValueConverter.getTypeDescriptor(SolidBrush.class)) {
            return readSolidBrush(reader);
        } else if (typeDescriptor == ValueConverter.getTypeDescriptor(HatchBrush.class)) {
            return readHatchBrush(reader);
        } else if (typeDescriptor == ValueConverter.getTypeDescriptor(LinearGradientBrush.class)) {
            return readLinearGradientBrush(reader);
        } else if (typeDescriptor == ValueConverter.getTypeDescriptor(GradientBrush.class)) {
            return readGradientBrush(reader);
        } else if (typeDescriptor == ValueConverter.getTypeDescriptor(RadialGradientBrush.class)) {
            return readRadialGradientBrush(reader);
        } else if (typeDescriptor == ValueConverter.getTypeDescriptor(PathGradientBrush.class)) {
            return readPathGradientBrush(reader);
        } else if (typeDescriptor == ValueConverter.getTypeDescriptor(TextureBrush.class)) {
            return readTextureBrush(reader);
        } else {
            // An unrecognised name throws after the flag and the name have been consumed, leaving
            // the reader positioned at the start of the unread payload.
            throw new NotSupportedException(StringHelper.format("The {0} does not supported deserialize operation for objects with type {1}.", new Object[]{ObjectUtils.getType(this).getName(), typeDescriptor.getName()}));
        }
    }

    /**
     * Record: one color through the Color2 serializer, then opacity.
     */
    private void writeSolidBrush(SolidBrush solid, BinaryWriter writer) {
        SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(Color2.class)).serialize(solid.getColor().Clone(), writer);
        writeOpacity(solid, writer);
    }

    private void writeHatchBrush(HatchBrush hatch, BinaryWriter writer) {
        final Serializer serializer = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(Color2.class));
        serializer.serialize(hatch.getForeColor().Clone(), writer);
        serializer.serialize(hatch.getBackColor().Clone(), writer);
        // The hatch style is stored as a plain int, after both colors, and readHatchBrush reads it
        // in that position.
        writer.writeInt(hatch.getHatchStyle());
        writeOpacity(hatch, writer);
    }

    /**
     * Order: start color, end color, the optional blend, then the rectangle, angle, flags, wrap
     * mode, matrix and opacity written by writeLinearBase.
     */
    private void writeLinearGradientBrush(LinearGradientBrush linear, BinaryWriter writer) {
        final Serializer serializer = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(Color2.class));
        serializer.serialize(linear.getStartColor().Clone(), writer);
        serializer.serialize(linear.getEndColor().Clone(), writer);
        writeBlend(linear.getBlend(), writer);
        writeLinearBase(linear, writer);
    }

    /**
     * Example record for a GradientBrush with a null color blend: true, the type name, false, then
     * rectangle, angle, scalable, gamma-corrected, wrap mode, matrix and opacity.
     */
    private void writeGradientBrush(GradientBrush gradient, BinaryWriter writer) {
        writeColorBlend(gradient.getColorBlend(), writer);
        writeLinearBase(gradient, writer);
    }

    /**
     * Order: center color, the surround color array, the optional blend, then the path base. The
     * array is written even when null, and readRadialGradientBrush then skips setting it.
     */
    private void writeRadialGradientBrush(RadialGradientBrush radial, BinaryWriter writer) {
        SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(Color2.class)).serialize(radial.getCenterColor().Clone(), writer);
        SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(Color2[].class)).serialize(radial.getSurroundColors(), writer);
        writeBlend(radial.getBlend(), writer);
        writePathBase(radial, writer);
    }

    /**
     * Unlike the radial brush, this writes a color blend in place of a center color and a blend.
     */
    private void writePathGradientBrush(PathGradientBrush pathGradient, BinaryWriter writer) {
        writeColorBlend(pathGradient.getColorBlend(), writer);
        writePathBase(pathGradient, writer);
    }

    /**
     * No separate opacity call here, because writeTransformBrush already ends the record with
     * opacity.
     */
    private void writeTextureBrush(TextureBrush texture, BinaryWriter writer) {
        SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(Image2.class)).serialize(texture.getImage(), writer);
        SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(ImageAttributes.class)).serialize(texture.getImageAttributes(), writer);
        SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(RectangleF2.class)).serialize(texture.getRectangle().Clone(), writer);
        writeTransformBrush(texture, writer);
    }

    /**
     * Angle is written as a double, and the two booleans come in the order scalable then
     * gamma-corrected; readLinearBase reads them back in that order.
     */
    private void writeLinearBase(LinearBrushBase base, BinaryWriter writer) {
        SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(RectangleF2.class)).serialize(base.getRectangle().Clone(), writer);
        writer.writeDouble(base.getAngle());
        writer.writeBoolean(base.isScalable());
        writer.writeBoolean(base.isGammaCorrected());
        writeTransformBrush(base, writer);
    }

    /**
     * Both the point array and the path are always written, even if one of them is null, so the
     * reader can choose its constructor from what it reads back.
     */
    private void writePathBase(PathBrushBase pathBase, BinaryWriter writer) {
        SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(PointF2[].class)).serialize(pathBase.getPoints(), writer);
        SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(GraphicsPath.class)).serialize(pathBase.getPath(), writer);
        final Serializer serializer = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(PointF2.class));
        serializer.serialize(pathBase.getCenterPoint().Clone(), writer);
        serializer.serialize(pathBase.getFocusPoint().Clone(), writer);
        writeTransformBrush(pathBase, writer);
    }

    /**
     * Every brush that goes through here ends its record with wrap mode, matrix and opacity, in
     * that order.
     */
    private void writeTransformBrush(TransformBrush transformBrush, BinaryWriter writer) {
        writer.writeInt(transformBrush.getWrapMode());
        SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(TransformMatrix.class)).serialize(transformBrush.getTransform(), writer);
        writeOpacity(transformBrush, writer);
    }

    /**
     * Opacity is the last field of every record this class writes.
     */
    private void writeOpacity(Brush brush, BinaryWriter writer) {
        writer.writeDouble(brush.getOpacity());
    }

    /**
     * A null blend costs one false flag. Otherwise factors are written before positions, both
     * through the float array serializer.
     */
    private void writeBlend(Blend blend, BinaryWriter writer) {
        writer.writeBoolean(blend != null);
        if (blend == null) {
            return;
        }
        final Serializer serializer = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(float[].class));
        serializer.serialize(blend.getFactors(), writer);
        serializer.serialize(blend.getPositions(), writer);
    }

    /**
     * Same flag-then-payload layout as writeBlend, but with colors and positions instead of
     * factors and positions.
     */
    private static void writeColorBlend(ColorBlend colorBlend, BinaryWriter writer) {
        writer.writeBoolean(colorBlend != null);
        if (colorBlend == null) {
            return;
        }
        SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(Color2[].class)).serialize(colorBlend.getColors(), writer);
        SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(float[].class)).serialize(colorBlend.getPositions(), writer);
    }

    private SolidBrush readSolidBrush(BinaryReader reader) {
        // The writer always puts a color here, so requireNotNull is applied before the brush is
        // built from it.
        final Color2 color = ValueConverter.requireNotNull(SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(Color2.class)).deserialize(reader), Color2
                .class).Clone();
        final SolidBrush solid = new SolidBrush(color.Clone());
        readOpacity(solid, reader);
        return solid;
    }

    private HatchBrush readHatchBrush(BinaryReader reader) {
        final Serializer serializer = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(Color2.class));
        final Color2 foreColor = ValueConverter.requireNotNull(serializer.deserialize(reader), Color2.class).Clone();
        final Color2 backColor = ValueConverter.requireNotNull(serializer.deserialize(reader), Color2.class).Clone();
        // The hatch style is read before the brush is built because the stream order is fixed:
        // both colors, then style, then opacity.
        int hatchStyle = reader.readInt();
        final HatchBrush hatch = new HatchBrush();
        hatch.setForeColor(foreColor.Clone());
        hatch.setBackColor(backColor.Clone());
        hatch.setHatchStyle(hatchStyle);
        readOpacity(hatch, reader);
        return hatch;
    }

    private LinearGradientBrush readLinearGradientBrush(BinaryReader reader) {
        final Serializer serializer = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(Color2.class));
        final Color2 startColor = ValueConverter.requireNotNull(serializer.deserialize(reader), Color2.class).Clone();
        final Color2 endColor = ValueConverter.requireNotNull(serializer.deserialize(reader), Color2.class).Clone();
        // The blend is read before the rectangle and other linear fields, matching the order used
        // by writeLinearGradientBrush.
        final Blend blend = readBlend(reader);
        final LinearGradientBrush linear = new LinearGradientBrush();
        linear.setStartColor(startColor.Clone());
        linear.setEndColor(endColor.Clone());
        linear.setBlend(blend);
        // This must come after the blend read, because readLinearBase consumes the rectangle,
        // angle, flags, wrap mode, matrix and opacity that follow it.
        readLinearBase(linear, reader);
        return linear;
    }

    private GradientBrush readGradientBrush(BinaryReader reader) {
        // A false flag gives a null color blend, which is passed on to the brush unchanged.
        final ColorBlend colorBlend = readColorBlend(reader);
        final GradientBrush gradient = new GradientBrush();
        gradient.setColorBlend(colorBlend);
        readLinearBase(gradient, reader);
        return gradient;
    }

    private RadialGradientBrush readRadialGradientBrush(BinaryReader reader) {
        final Color2 centerColor = ValueConverter.requireNotNull(SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(Color2.class)).deserialize(reader), Color2
                .class).Clone();
        // The array may come back null; it is only applied below if it is not.
        final Color2[] colors = ValueConverter.toTypedObject(SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(Color2[].class)).deserialize(reader), Color2[]
                .class);
        final Blend blend = readBlend(reader);
        final PointF2[] points = ValueConverter.toTypedObject(SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(PointF2[].class)).deserialize(reader), PointF2[]
                .class);
        // The path is read even when points were present, because writePathBase always writes
        // both. Skipping this read would shift every field after it.
        final GraphicsPath path = (GraphicsPath) SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(GraphicsPath.class)).deserialize(reader);
        final Serializer pointSerializer = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(PointF2.class));
        final PointF2 point1 = ValueConverter.requireNotNull(pointSerializer.deserialize(reader), PointF2.class).Clone();
        final PointF2 point2 = ValueConverter.requireNotNull(pointSerializer.deserialize(reader), PointF2.class).Clone();
        // The choice rests on the point array. A non-null array builds the brush from points and
        // leaves the path unused; a null array builds it from the path.
        final RadialGradientBrush radial = points != null ? new RadialGradientBrush(points) : new RadialGradientBrush(path);
        // Center and focus points are applied after construction, in the same order writePathBase
        // wrote them.
        radial.setCenterPoint(point1.Clone());
        radial.setFocusPoint(point2.Clone());
        radial.setCenterColor(centerColor.Clone());
        // When the surround colors read back as null, the setter is skipped and the brush keeps
        // whatever the constructor gave it.
        if (colors != null) {
            radial.setSurroundColors(colors);
        }

        radial.setBlend(blend);
        // This calls readTransformBrush directly rather than going through a path-base reader,
        // matching writePathBase, whose last step is writeTransformBrush.
        readTransformBrush(radial, reader);
        return radial;
    }

    private PathGradientBrush readPathGradientBrush(BinaryReader reader) {
        // The color blend comes first here, before the points, because writePathGradientBrush
        // writes it ahead of writePathBase.
        final ColorBlend colorBlend = readColorBlend(reader);
        final PointF2[] points = ValueConverter.toTypedObject(SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(PointF2[].class)).deserialize(reader), PointF2[]
                .class);
        final GraphicsPath path = (GraphicsPath) SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(GraphicsPath.class)).deserialize(reader);
        final Serializer pointSerializer = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(PointF2.class));
        final PointF2 point1 = ValueConverter.requireNotNull(pointSerializer.deserialize(reader), PointF2.class).Clone();
        final PointF2 point2 = ValueConverter.requireNotNull(pointSerializer.deserialize(reader), PointF2.class).Clone();
        // The same choice as the radial brush: points when present, otherwise the path.
        final PathGradientBrush pathGradient = points != null ? new PathGradientBrush(points) : new PathGradientBrush(path);
        pathGradient.setCenterPoint(point1.Clone());
        pathGradient.setFocusPoint(point2.Clone());
        pathGradient.setColorBlend(colorBlend);
        readTransformBrush(pathGradient, reader);
        return pathGradient;
    }

    private TextureBrush readTextureBrush(BinaryReader reader) {
        // The image and the attributes are only cast, not checked for null, and go to the
        // constructor as they are read.
        Image2 image = (Image2) SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(Image2.class)).deserialize(reader);
        ImageAttributes imageAttributes = (ImageAttributes) SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(ImageAttributes.class)).deserialize(reader);
        // Unlike the image and attributes, the rectangle is required to be present.
        final RectangleF2 rectangle = ValueConverter.requireNotNull(SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(RectangleF2.class)).deserialize(reader), RectangleF2
                .class).Clone();
        final TextureBrush texture = new TextureBrush(image, rectangle.Clone(), imageAttributes);
        // Wrap mode, matrix and opacity follow the rectangle, just as writeTextureBrush appended
        // them.
        readTransformBrush(texture, reader);
        return texture;
    }

    private void readLinearBase(LinearBrushBase base, BinaryReader reader) {
        // The rectangle is read first, matching writeLinearBase, and requireNotNull is applied to
        // it.
        base.setRectangle(ValueConverter.requireNotNull(SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(RectangleF2.class)).deserialize(reader), RectangleF2.class));
        base.setAngle(reader.readDouble());
        base.setScalable(reader.readBoolean());
        base.setGammaCorrected(reader.readBoolean());
        readTransformBrush(base, reader);
    }

    private void readTransformBrush(TransformBrush transformBrush, BinaryReader reader) {
        transformBrush.setWrapMode(reader.readInt());
        final TransformMatrix transform = (TransformMatrix) SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(TransformMatrix.class)).deserialize(reader);
        // A null matrix leaves the brush's existing transform in place rather than setting null.
        if (transform != null) {
            transformBrush.setTransform(transform);
        }

        readOpacity(transformBrush, reader);
    }

    private void readOpacity(Brush brush, BinaryReader reader) {
        // The double read here is the final field of the record. Reading it out of order would
        // misplace every record that follows in the stream.
        brush.setOpacity(reader.readDouble());
    }

    private Blend readBlend(BinaryReader reader) {
        // A false flag means writeBlend saw null, so nothing else is read for it.
        if (!reader.readBoolean()) {
            return null;
        }
        final Serializer serializer = SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(float[].class));
        // Factors are read before positions, in the same order writeBlend wrote them.
        final float[] factors = ValueConverter.toTypedObject(serializer.deserialize(reader), float[].class);
        final float[] positions = ValueConverter.toTypedObject(serializer.deserialize(reader), float[].class);
        final Blend blend = new Blend();
        blend.setFactors(factors);
        blend.setPositions(positions);
        return blend;
    }

    private ColorBlend readColorBlend(BinaryReader reader) {
        // Mirrors writeColorBlend: flag, then a color array, then a float position array.
        if (!reader.readBoolean()) {
            return null;
        }
        final Color2[] colors = ValueConverter.toTypedObject(SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(Color2[].class)).deserialize(reader), Color2[].class);
        final float[] positions = ValueConverter.toTypedObject(SerializerFactory.getSerializer(ValueConverter.getTypeDescriptor(float[].class)).deserialize(reader), float[].class);
        final ColorBlend colorBlend = new ColorBlend();
        colorBlend.setColors(colors);
        colorBlend.setPositions(positions);
        return colorBlend;
    }
}
