/*
 * Converts brush objects to and from a binary stream. Each record holds a presence flag, the
 * brush's assembly-qualified type name, then the fields of the concrete brush followed by the
 * fields of each base level. serialize and deserialize dispatch on exact type to paired write and
 * read helpers. The write helpers chain from the concrete brush up through the angled, styled and
 * wrapped levels to the base, which ends every record with opacity. Nested values such as colors,
 * transforms, stop arrays and paths go through serializers obtained from SerializerFactory by
 * type, while color ramps and gradient stops carry their own presence flag. Each read helper must
 * consume values in exactly the order its write helper emits them.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.serialization2;

import com.belvovio.metadata.internal.psd.core.BrushBase;
import com.belvovio.metadata.internal.psd.core.BrushData;
import com.belvovio.metadata.internal.psd.core.BrushMask;
import com.belvovio.metadata.internal.psd.core.BrushPath;
import com.belvovio.metadata.internal.psd.core.BrushSource;
import com.belvovio.metadata.internal.psd.core.BrushTransform;
import com.belvovio.metadata.internal.psd.core.Color2;
import com.belvovio.metadata.internal.psd.core.ColorRamp;
import com.belvovio.metadata.internal.psd.core.ColorStop;
import com.belvovio.metadata.internal.psd.core.GradientStops;
import com.belvovio.metadata.internal.c.a.psd.brushes.AngledBrush;
import com.belvovio.metadata.internal.c.a.psd.brushes.CompositeBrush;
import com.belvovio.metadata.internal.c.a.psd.brushes.GradientBrush;
import com.belvovio.metadata.internal.c.a.psd.brushes.ImageBrush;
import com.belvovio.metadata.internal.c.a.psd.brushes.LinearBrush;
import com.belvovio.metadata.internal.c.a.psd.brushes.RadialBrush;
import com.belvovio.metadata.internal.c.a.psd.brushes.ShadedBrush;
import com.belvovio.metadata.internal.c.a.psd.brushes.SolidBrush;
import com.belvovio.metadata.internal.c.a.psd.brushes.StyledBrush;
import com.belvovio.metadata.internal.c.a.psd.brushes.WrappedBrush;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.psd.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.psd.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemType;
import com.belvovio.metadata.internal.c.a.psd.internal.runtime.Operators;
import com.belvovio.metadata.internal.c.a.psd.internal.serialization.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.psd.internal.serialization.SerializerFactory;

/**
 * Serializes brushes as a presence flag, the brush type name, and then the fields
 * of the brush followed by those of its base classes.
 */
public class PsdBrushSerializer implements ObjectSerializer {
    /**
     * Null writes a single false, so the reader can return null after one boolean. Otherwise the
     * type name comes next, so deserialize can pick the matching reader before any brush field is
     * read.
     */
    @Override
    public final void serialize(Object objectToSerialize, BinaryWriter output) {
        output.writeBoolean(objectToSerialize != null);
        if (objectToSerialize == null)
            return;

        // Dispatch compares types with ==, so only these seven exact classes are accepted. A
        // subclass of one of them, or any other brush, reaches the exception after its flag and
        // type name have already been written to output.
        SystemType type = ObjectUtils.getType(objectToSerialize);
        output.writeString(type.getAssemblyQualifiedName());

        if (type == Operators.typeOf(SolidBrush.class))
            writeSolidBrush((SolidBrush) objectToSerialize, output);
        else if (type == Operators.typeOf(GradientBrush.class))
            writeGradientBrush((GradientBrush) objectToSerialize, output);
        else if (type == Operators.typeOf(LinearBrush.class))
            writeLinearBrush((LinearBrush) objectToSerialize, output);
        else if (type == Operators.typeOf(RadialBrush.class))
            writeRadialBrush((RadialBrush) objectToSerialize, output);
        else if (type == Operators.typeOf(CompositeBrush.class))
            writeCompositeBrush((CompositeBrush) objectToSerialize, output);
        else if (type == Operators.typeOf(ShadedBrush.class))
            writeShadedBrush((ShadedBrush) objectToSerialize, output);
        else if (type == Operators.typeOf(ImageBrush.class))
            writeImageBrush((ImageBrush) objectToSerialize, output);
        else
            throw new NotSupportedException(StringFormatter.format("The {0} does not supported serialize operation for objects with type {1}.", new Object[]{ObjectUtils.getType(this).getFullName(), type.getFullName()}));
    }

    /**
     * Mirrors serialize: a false flag yields null, otherwise the type name read back selects the
     * reader, and a name matching none of the seven classes ends in NotSupportedException.
     */
    @Override
    public final Object deserialize(BinaryReader input) {
        if (!input.readBoolean())
            return null;

        SystemType type = SystemType.getType(input.readString());
        if (type == Operators.typeOf(SolidBrush.class))
            return readSolidBrush(input);

        if (type == Operators.typeOf(GradientBrush.class))
            return readGradientBrush(input);

        if (type == Operators.typeOf(LinearBrush.class))
            return readLinearBrush(input);

        if (type == Operators.typeOf(RadialBrush.class))
            return readRadialBrush(input);

        if (type == Operators.typeOf(CompositeBrush.class))
            return readCompositeBrush(input);

        if (type == Operators.typeOf(ShadedBrush.class))
            return readShadedBrush(input);

        if (type == Operators.typeOf(ImageBrush.class))
            return readImageBrush(input);

        throw new NotSupportedException(StringFormatter.format("The {0} does not supported deserialize operation for objects with type {1}.", new Object[]{ObjectUtils.getType(this).getFullName(), type.getFullName()}));
    }

    /**
     * SolidBrush record is the color through the Color2 serializer, then opacity. For example, a
     * solid brush with opacity 0.5 produces true, the type name, the color data and then the float
     * 0.5.
     */
    private void writeSolidBrush(SolidBrush brush, BinaryWriter output) {
        SerializerFactory.getSerializer(Operators.typeOf(Color2.class)).serialize(brush.getColor().copy(), output);
        writeBrushBase(brush, output);
    }

    /**
     * GradientBrush writes foreground color, background color and its style int, then goes
     * straight to the base level, so no wrap mode, brush data or transform is stored for it.
     */
    private void writeGradientBrush(GradientBrush brush, BinaryWriter output) {
        ObjectSerializer serializer = SerializerFactory.getSerializer(Operators.typeOf(Color2.class));
        serializer.serialize(brush.getForegroundColor().copy(), output);
        serializer.serialize(brush.getBackgroundColor().copy(), output);
        output.writeInt(brush.getStyle());
        writeBrushBase(brush, output);
    }

    /**
     * Colors come before the ramp, and the ramp before the angled-level fields, matching the order
     * readLinearBrush consumes them.
     */
    private void writeLinearBrush(LinearBrush brush, BinaryWriter output) {
        ObjectSerializer serializer = SerializerFactory.getSerializer(Operators.typeOf(Color2.class));
        serializer.serialize(brush.getStartColor().copy(), output);
        serializer.serialize(brush.getEndColor().copy(), output);
        writeColorRamp(brush.getColorRamp(), output);
        writeAngledBrush(brush, output);
    }

    /**
     * Only the gradient stops are specific to RadialBrush; everything after them comes from the
     * angled level.
     */
    private void writeRadialBrush(RadialBrush brush, BinaryWriter output) {
        writeGradientStops(brush.getGradientStops(), output);
        writeAngledBrush(brush, output);
    }

    /**
     * The surround colors array goes through the Color2[] serializer without a flag of its own, so
     * null handling is left to that serializer. readCompositeBrush only sets the array back when
     * the result is non-null.
     */
    private void writeCompositeBrush(CompositeBrush brush, BinaryWriter output) {
        SerializerFactory.getSerializer(Operators.typeOf(Color2.class)).serialize(brush.getCenterColor().copy(), output);
        SerializerFactory.getSerializer(Operators.typeOf(Color2[].class)).serialize(brush.getSurroundColors(), output);
        writeColorRamp(brush.getColorRamp(), output);
        writeStyledBrush(brush, output);
    }

    /**
     * Gradient stops are written before the styled-level fields so that readShadedBrush can read
     * them first.
     */
    private void writeShadedBrush(ShadedBrush brush, BinaryWriter output) {
        writeGradientStops(brush.getGradientStops(), output);
        writeStyledBrush(brush, output);
    }

    /**
     * Source and mask are passed as they are, while the transform is passed as the result of
     * copy(). The order source, mask, transform must match readImageBrush.
     */
    private void writeImageBrush(ImageBrush brush, BinaryWriter output) {
        SerializerFactory.getSerializer(Operators.typeOf(BrushSource.class)).serialize(brush.getSource(), output);
        SerializerFactory.getSerializer(Operators.typeOf(BrushMask.class)).serialize(brush.getMask(), output);
        SerializerFactory.getSerializer(Operators.typeOf(BrushTransform.class)).serialize(brush.getTransform().copy(), output);
        writeWrappedBrush(brush, output);
    }

    /**
     * Angled level writes the transform, the angle as a float, the two booleans in
     * scalable-then-gamma order, then the wrapped level.
     */
    private void writeAngledBrush(AngledBrush brush, BinaryWriter output) {
        SerializerFactory.getSerializer(Operators.typeOf(BrushTransform.class)).serialize(brush.getTransform().copy(), output);
        output.writeFloat(brush.getAngle());
        output.writeBoolean(brush.isAngleScalable());
        output.writeBoolean(brush.isGammaCorrected());
        writeWrappedBrush(brush, output);
    }

    /**
     * Styled level writes both the stop array and the path, followed by the center and focus
     * stops. The reader uses the array when it is non-null and falls back to the path otherwise.
     */
    private void writeStyledBrush(StyledBrush brush, BinaryWriter output) {
        SerializerFactory.getSerializer(Operators.typeOf(ColorStop[].class)).serialize(brush.getColorStops(), output);
        SerializerFactory.getSerializer(Operators.typeOf(BrushPath.class)).serialize(brush.getPath(), output);
        ObjectSerializer serializer = SerializerFactory.getSerializer(Operators.typeOf(ColorStop.class));
        serializer.serialize(brush.getCenterStop().copy(), output);
        serializer.serialize(brush.getFocusStop().copy(), output);

        writeWrappedBrush(brush, output);
    }

    /**
     * Wrapped level writes the wrap mode int and the brush data through its serializer, then the
     * base level.
     */
    private void writeWrappedBrush(WrappedBrush brush, BinaryWriter output) {
        output.writeInt(brush.getWrapMode());
        SerializerFactory.getSerializer(Operators.typeOf(BrushData.class)).serialize(brush.getBrushData(), output);
        writeBrushBase(brush, output);
    }

    /**
     * Opacity is always the last value of a brush record, since every write chain ends here.
     */
    private void writeBrushBase(BrushBase brush, BinaryWriter output) {
        output.writeFloat(brush.getOpacity());
    }

    /**
     * A null ramp writes only false. Otherwise true is followed by the factors and then the
     * positions, both through the float[] serializer.
     */
    private void writeColorRamp(ColorRamp colorRamp, BinaryWriter output) {
        output.writeBoolean(colorRamp != null);
        if (colorRamp == null)
            return;

        ObjectSerializer serializer = SerializerFactory.getSerializer(Operators.typeOf(float[].class));
        serializer.serialize(colorRamp.getFactors(), output);
        serializer.serialize(colorRamp.getPositions(), output);
    }

    /**
     * Same layout as writeColorRamp: a lone false for null, otherwise true, then the colors array
     * and the positions array.
     */
    private void writeGradientStops(GradientStops gradientStops, BinaryWriter output) {
        output.writeBoolean(gradientStops != null);
        if (gradientStops == null)
            return;

        SerializerFactory.getSerializer(Operators.typeOf(Color2[].class)).serialize(gradientStops.getColors(), output);
        SerializerFactory.getSerializer(Operators.typeOf(float[].class)).serialize(gradientStops.getPositions(), output);

    }

    /**
     * The deserialized color is unboxed to Color2 and a copy() result is handed to the
     * constructor. Opacity is read last, as writeSolidBrush wrote it.
     */
    private SolidBrush readSolidBrush(BinaryReader input) {
        SolidBrush brush = new SolidBrush(Operators.unbox(SerializerFactory.getSerializer(Operators.typeOf(Color2.class)).deserialize(input), Color2.class).copy().copy());

        fillBrushBase(brush, input);
        return brush;
    }

    private GradientBrush readGradientBrush(BinaryReader input) {
        ObjectSerializer serializer = SerializerFactory.getSerializer(Operators.typeOf(Color2.class));
        Color2 color1 = Operators.unbox(serializer.deserialize(input), Color2.class).copy();
        Color2 color2 = Operators.unbox(serializer.deserialize(input), Color2.class).copy();
        // This int is the value written from getStyle, and it goes back through setStyle.
        int orientation = input.readInt();

        GradientBrush brush = new GradientBrush();
        brush.setForegroundColor(color1.copy());
        brush.setBackgroundColor(color2.copy());
        brush.setStyle(orientation);

        fillBrushBase(brush, input);
        return brush;
    }

    private LinearBrush readLinearBrush(BinaryReader input) {
        ObjectSerializer serializer = SerializerFactory.getSerializer(Operators.typeOf(Color2.class));
        Color2 color1 = Operators.unbox(serializer.deserialize(input), Color2.class).copy();
        Color2 color2 = Operators.unbox(serializer.deserialize(input), Color2.class).copy();
        ColorRamp colorRamp = readColorRamp(input);

        LinearBrush brush = new LinearBrush();
        brush.setStartColor(color1.copy());
        brush.setEndColor(color2.copy());
        brush.setColorRamp(colorRamp);

        fillAngledBrush(brush, input);
        return brush;
    }

    private RadialBrush readRadialBrush(BinaryReader input) {
        GradientStops stops = readGradientStops(input);
        RadialBrush brush = new RadialBrush();
        brush.setGradientStops(stops);

        fillAngledBrush(brush, input);
        return brush;
    }

    private CompositeBrush readCompositeBrush(BinaryReader input) {
        Color2 color = Operators.unbox(SerializerFactory.getSerializer(Operators.typeOf(Color2.class)).deserialize(input), Color2.class).copy();
        Color2[] colors = Operators.castAs(SerializerFactory.getSerializer(Operators.typeOf(Color2[].class)).deserialize(input), Color2[].class);
        ColorRamp colorRamp = readColorRamp(input);
        ColorStop[] stops = Operators.castAs(SerializerFactory.getSerializer(Operators.typeOf(ColorStop[].class)).deserialize(input), ColorStop[].class);
        BrushPath path = (BrushPath) SerializerFactory.getSerializer(Operators.typeOf(BrushPath.class)).deserialize(input);

        ObjectSerializer serializer = SerializerFactory.getSerializer(Operators.typeOf(ColorStop.class));
        ColorStop colorStop1 = Operators.unbox(serializer.deserialize(input), ColorStop.class).copy();
        ColorStop colorStop2 = Operators.unbox(serializer.deserialize(input), ColorStop.class).copy();

        // A non-null stop array selects the array constructor; otherwise the path constructor is
        // used. Both values are present in the stream because the styled level writes both.
        CompositeBrush brush = stops != null ? new CompositeBrush(stops) : new CompositeBrush(path);
        brush.setCenterStop(colorStop1.copy());
        brush.setFocusStop(colorStop2.copy());
        brush.setCenterColor(color.copy());
        // When the surround colors come back null, the brush keeps whatever its constructor set
        // instead of being given null.
        if (colors != null)
            brush.setSurroundColors(colors);

        // setColorRamp receives null when the ramp's presence flag was false.
        brush.setColorRamp(colorRamp);

        fillWrappedBrush(brush, input);
        return brush;
    }

    private ShadedBrush readShadedBrush(BinaryReader input) {
        GradientStops gradientStops = readGradientStops(input);
        ColorStop[] stops = Operators.castAs(SerializerFactory.getSerializer(Operators.typeOf(ColorStop[].class)).deserialize(input), ColorStop[].class);
        BrushPath path = (BrushPath) SerializerFactory.getSerializer(Operators.typeOf(BrushPath.class)).deserialize(input);

        ObjectSerializer serializer = SerializerFactory.getSerializer(Operators.typeOf(ColorStop.class));
        ColorStop colorStop1 = Operators.unbox(serializer.deserialize(input), ColorStop.class).copy();
        ColorStop colorStop2 = Operators.unbox(serializer.deserialize(input), ColorStop.class).copy();

        // As in readCompositeBrush, the stop array takes precedence over the path when choosing
        // the constructor.
        ShadedBrush brush = stops != null ? new ShadedBrush(stops) : new ShadedBrush(path);
        brush.setCenterStop(colorStop1.copy());
        brush.setFocusStop(colorStop2.copy());
        brush.setGradientStops(gradientStops);

        fillWrappedBrush(brush, input);
        return brush;
    }

    private ImageBrush readImageBrush(BinaryReader input) {
        BrushSource source = (BrushSource) SerializerFactory.getSerializer(Operators.typeOf(BrushSource.class)).deserialize(input);
        BrushMask mask = (BrushMask) SerializerFactory.getSerializer(Operators.typeOf(BrushMask.class)).deserialize(input);
        // The transform is read after source and mask to follow the order of writeImageBrush.
        BrushTransform transform = Operators.unbox(SerializerFactory.getSerializer(Operators.typeOf(BrushTransform.class)).deserialize(input), BrushTransform.class).copy();

        ImageBrush brush = new ImageBrush(source, transform.copy(), mask);

        fillWrappedBrush(brush, input);
        return brush;
    }

    private void fillAngledBrush(AngledBrush brush, BinaryReader input) {
        // Reads in the order writeAngledBrush writes: transform, angle, scalable flag, gamma flag,
        // then the wrapped level.
        brush.setTransform(Operators.unbox(SerializerFactory.getSerializer(Operators.typeOf(BrushTransform.class)).deserialize(input), BrushTransform.class));
        brush.setAngle(input.readFloat());
        brush.setAngleScalable(input.readBoolean());
        brush.setGammaCorrected(input.readBoolean());

        fillWrappedBrush(brush, input);
    }

    private void fillWrappedBrush(WrappedBrush brush, BinaryReader input) {
        brush.setWrapMode(input.readInt());
        BrushData brushData = (BrushData) SerializerFactory.getSerializer(Operators.typeOf(BrushData.class)).deserialize(input);
        // A null brush data result leaves the brush's existing value in place instead of
        // overwriting it.
        if (brushData != null)
            brush.setBrushData(brushData);

        fillBrushBase(brush, input);
    }

    private void fillBrushBase(BrushBase brush, BinaryReader input) {
        brush.setOpacity(input.readFloat());
    }

    private ColorRamp readColorRamp(BinaryReader input) {
        // A false flag means the writer had a null ramp, so no further values belong to it in the
        // stream.
        if (!input.readBoolean())
            return null;

        ObjectSerializer serializer = SerializerFactory.getSerializer(Operators.typeOf(float[].class));
        float[] factors = Operators.castAs(serializer.deserialize(input), float[].class);
        float[] positions = Operators.castAs(serializer.deserialize(input), float[].class);
        ColorRamp colorRamp = new ColorRamp();
        colorRamp.setFactors(factors);
        colorRamp.setPositions(positions);
        return colorRamp;
    }

    private GradientStops readGradientStops(BinaryReader input) {
        // A false flag means no gradient stops were written, and the caller receives null.
        if (!input.readBoolean())
            return null;

        Color2[] colors = Operators.castAs(SerializerFactory.getSerializer(Operators.typeOf(Color2[].class)).deserialize(input), Color2[].class);
        float[] positions = Operators.castAs(SerializerFactory.getSerializer(Operators.typeOf(float[].class)).deserialize(input), float[].class);
        GradientStops gradientStops = new GradientStops();

        gradientStops.setColors(colors);
        gradientStops.setPositions(positions);
        return gradientStops;
    }
}
