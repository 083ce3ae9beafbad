/*
 * Converts a MaskReference to and from a stream: a presence flag, followed for non-null values by
 * the single Brush it holds, encoded by the registered Brush codec.
 */
package com.belvovio.metadata.internal.psd.internal.codecs;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.MaskReference;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.io.StreamReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.io.StreamWriter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.Codec;

public class MaskReferenceCodec implements Codec
{
    @Override
    public final void write(Object value, StreamWriter writer)
    {
        // has value flag
        writer.writeBoolean(value != null);

        // no value - do nothing
        if (value == null)
            return;

        // The brush is the only thing stored, so the encoded payload is the presence flag followed
        // by whatever the Brush codec writes.
        Codec brushCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(Brush.class));

        MaskReference maskReference = (MaskReference)value;
        brushCodec.write(maskReference.getBrush(), writer);
    }

    @Override
    public final Object read(StreamReader reader)
    {
        // has value
        if (!reader.readBoolean())
        {
            // When the flag is false, null is returned and nothing after the flag is consumed.
            return null;
        }

        Codec brushCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(Brush.class));
        // The brush read back is the only input the constructor needs to rebuild the reference.
        Brush brush = (Brush)brushCodec.read(reader);

        // return mask reference
        return new MaskReference(brush);
    }
}
