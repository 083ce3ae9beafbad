/*
 * Writes and reads a DrawingStyle as a presence flag followed by its fields in one fixed order,
 * with the image spec array and the fill style handed to serializers found through
 * SerializerFactory. No type name is written, so a reader must already know that the record holds
 * a DrawingStyle.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxserialization;

import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.FillStyle;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.styles.DrawingStyle;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.streams2.internal.io.BinaryReader;
import com.belvovio.metadata.internal.streams2.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.streams2.internal.serialization.Serializer;
import com.belvovio.metadata.internal.streams2.internal.serialization.SerializerFactory;

public class StyleSerializer3 implements Serializer {
    /**
     * A null style writes only false. Otherwise the two nested values go first, then line width,
     * aspect ratio, angle, line type through writeInt32, miter limit, dash offset, and the scaled
     * and behind-fill flags. The cast throws ClassCastException for any object that is not a
     * DrawingStyle.
     */
    @Override
    public final void serialize(Object obj, BinaryWriter binaryWriter) {
        binaryWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }

        final DrawingStyle style = (DrawingStyle) obj;
        SerializerFactory.getSerializer(ObjectConverter.typeOf(com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.ImageSpec[].class)).serialize(style.getImageSpecs(), binaryWriter);
        SerializerFactory.getSerializer(ObjectConverter.typeOf(FillStyle.class)).serialize(style.getFillStyle(), binaryWriter);
        binaryWriter.writeFloat(style.getLineWidth());
        binaryWriter.writeFloat(style.getAspectRatio());
        binaryWriter.writeFloat(style.getAngle());
        binaryWriter.writeInt32(style.getLineType());
        binaryWriter.writeFloat(style.getMiterLimit());
        binaryWriter.writeFloat(style.getDashOffset());
        binaryWriter.writeBoolean(style.isScaled());
        binaryWriter.writeBoolean(style.isBehindFill());
    }

    /**
     * A false flag returns null after consuming just that flag. Otherwise every value is read in
     * the order serialize wrote it before the style is built, so adding a field means changing
     * both methods at the same position.
     */
    @Override
    public final Object deserialize(BinaryReader binaryReader) {
        if (!binaryReader.readBoolean()) {
            return null;
        }

        final com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.ImageSpec[] imageSpecs = ObjectConverter.cast(SerializerFactory.getSerializer(ObjectConverter.typeOf(com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.ImageSpec[].class)).deserialize(binaryReader), com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.specs.ImageSpec[].class);
        final FillStyle fillStyle = (FillStyle) SerializerFactory.getSerializer(ObjectConverter.typeOf(FillStyle.class)).deserialize(binaryReader);
        final float lineWidth = binaryReader.readFloat();
        final float aspectRatio = binaryReader.readFloat();
        final float angle = binaryReader.readFloat();
        final int lineType = binaryReader.readInt32();
        final float miterLimit = binaryReader.readFloat();
        final float dashOffset = binaryReader.readFloat();
        final boolean scaled = binaryReader.readBoolean();
        final boolean behindFill = binaryReader.readBoolean();

        final DrawingStyle style = new DrawingStyle();
        style.setImageSpecs(imageSpecs);
        style.setFillStyle(fillStyle);
        style.setLineWidth(lineWidth);
        style.setAspectRatio(aspectRatio);
        style.setAngle(angle);
        style.setLineType(lineType);
        style.setMiterLimit(miterLimit);
        style.setDashOffset(dashOffset);
        style.setScaled(scaled);
        style.setBehindFill(behindFill);

        return style;
    }
}
