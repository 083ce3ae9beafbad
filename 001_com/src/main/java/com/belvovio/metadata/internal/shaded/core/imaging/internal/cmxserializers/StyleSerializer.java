/*
 * Writes a CmxStyle to a little-endian stream and reads it back, as a presence flag followed by
 * its outline specs, its fill spec and a fixed run of numeric and boolean fields. The nested specs
 * are not encoded here but handed to whatever serializers SerializerProvider returns for their
 * types, so those must be registered first. The field order in read must match write exactly,
 * because nothing in the stream names the fields.
 */
package com.belvovio.metadata.internal.shaded.core.imaging.internal.cmxserializers;

import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.CmxFillSpec;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.specs.CmxOutlineSpec;
import com.belvovio.metadata.internal.shaded.core.imaging.fileformats.cmx.objectmodel.styles.CmxStyle;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.streams.LittleEndianReader;

public class StyleSerializer implements com.belvovio.metadata.internal.shaded.core.imaging.internal.serialization.ObjectSerializer {

    @Override
    public final void write(Object serializable, com.belvovio.metadata.internal.shaded.core.imaging.internal.streams.LittleEndianWriter streamWriter) {
        // A leading flag tells the reader whether a style follows.
        streamWriter.writeBoolean(serializable != null);
        if (serializable == null) {
            return;
        }
        // Any non-null argument must be a CmxStyle, since the cast throws otherwise.
        CmxStyle style = (CmxStyle) serializable;

        // Nested values go first, each through the serializer looked up for its declared type, so
        // their encoded length is whatever those serializers write.
        com.belvovio.metadata.internal.shaded.core.imaging.internal.serialization.SerializerProvider.getSerializer(com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(CmxOutlineSpec[].class)).write(style.getOutlinesSpecs(), streamWriter);
        com.belvovio.metadata.internal.shaded.core.imaging.internal.serialization.SerializerProvider.getSerializer(com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(CmxFillSpec.class)).write(style.getFillSpec(), streamWriter);
        // Then six numeric fields in a fixed order: five floats with the int32 fade offset fourth,
        // followed by the two preserve flags.
        streamWriter.writeSingle(style.getOutlineWidth());
        streamWriter.writeSingle(style.getFillWidth());
        streamWriter.writeSingle(style.getFadeRatio());
        streamWriter.writeInt32(style.getFadeOffset());
        streamWriter.writeSingle(style.getRelativeSize());
        streamWriter.writeSingle(style.getRelativeOffset());
        streamWriter.writeBoolean(style.isOutlinePreserveSize());
        streamWriter.writeBoolean(style.isOutlinePreserveAngle());
    }


    @Override
    public final Object read(LittleEndianReader streamReader) {
        // A false flag means write was given null, so null round-trips without reading anything
        // more.
        if (!streamReader.readBoolean()) {
            return null;
        }

        // Reads follow the write order step for step; reordering any of them would make each later
        // value be decoded from another field's bytes.
        CmxOutlineSpec[] outlinesSpecs = com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.castTo(com.belvovio.metadata.internal.shaded.core.imaging.internal.serialization.SerializerProvider.getSerializer(com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(CmxOutlineSpec[].class)).read(streamReader), CmxOutlineSpec[].class);
        // The cast assumes the CmxFillSpec serializer returns a CmxFillSpec or null; anything else
        // throws here.
        CmxFillSpec fillSpec = (CmxFillSpec) com.belvovio.metadata.internal.shaded.core.imaging.internal.serialization.SerializerProvider.getSerializer(com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(CmxFillSpec.class)).read(streamReader);
        float outlineWidth = streamReader.readSingle();
        float fillWidth = streamReader.readSingle();
        float fadeRatio = streamReader.readSingle();
        int fadeOffset = streamReader.readInt32();
        float relativeSize = streamReader.readSingle();
        float relativeOffset = streamReader.readSingle();
        boolean outlinePreserveSize = streamReader.readBoolean();
        boolean outlinePreserveAngle = streamReader.readBoolean();

        CmxStyle style = new CmxStyle();
        style.setOutlinesSpecs(outlinesSpecs);
        style.setFillSpec(fillSpec);
        style.setOutlineWidth(outlineWidth);
        style.setFillWidth(fillWidth);
        style.setFadeRatio(fadeRatio);
        style.setFadeOffset(fadeOffset);
        style.setRelativeSize(relativeSize);
        style.setRelativeOffset(relativeOffset);
        style.setOutlinePreserveSize(outlinePreserveSize);
        style.setOutlinePreserveAngle(outlinePreserveAngle);

        return style;
    }
}
