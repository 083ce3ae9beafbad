/*
 * Converts a LayerInfo object to and from a binary stream, writing a presence flag first and then
 * each property in a fixed order. write and read each look up the same set of codecs from
 * CodecRegistry and call them in the same sequence, so the byte layout depends on that shared
 * order. The scalar fields visible and opacity go straight to the writer, and the rest go through
 * the registered codecs. read collects every field into locals before building the LayerInfo,
 * because the constructor needs the points and both brushes at once.
 */
package com.belvovio.metadata.internal.psd.internal.codecs;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.LayerInfo;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PathKnot;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.IntType;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.io.StreamReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.io.StreamWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.Codec;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry;

public class LayerInfoCodec implements Codec
{
    /**
     * A false flag alone stands for null. Otherwise the payload follows in this order: brush2,
     * kind, path knots, floats1, floats2, bounds, brushA, brushB, visible, opacity, firstPoint,
     * secondPoint.
     */
    @Override
    public final void write(Object value, StreamWriter writer)
    {
        // has value flag
        writer.writeBoolean(value != null);

        // no value - do nothing
        if (value == null)
            return;


        // codecs
        Codec brush2Codec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(Brush2.class));
        // The codecs are fetched from the registry on every call rather than cached, so they
        // resolve to whatever is registered for each type at that moment.
        Codec intTypeCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(IntType.class));
        Codec pathKnotsCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(PathKnot[].class));
        Codec floatsCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(float[].class));
        Codec rectangleCodec = CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(RectangleF.class));
        Codec pointCodec = CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(PointF.class));
        Codec brushCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(Brush.class));


        // write properties
        LayerInfo layerInfo = (LayerInfo)value;

        // This order must match read exactly, because the stream holds no field names or tags and
        // only position identifies each value.
        brush2Codec.write(layerInfo.getBrush2(), writer);
        intTypeCodec.write(layerInfo.getKind(), writer);
        pathKnotsCodec.write(layerInfo.getPathKnots(), writer);
        // The one float[] codec serves two fields back to back, so swapping these two lines would
        // silently exchange floats1 and floats2 on the next read.
        floatsCodec.write(layerInfo.getFloats1(), writer);
        floatsCodec.write(layerInfo.getFloats2(), writer);

        // The bounds are taken out of their wrapper here and written as a plain RectangleF; read
        // passes the rectangle straight to setBounds.
        rectangleCodec.write(layerInfo.getBoundsWrapper().getValue(), writer);

        brushCodec.write(layerInfo.getBrushA(), writer);
        brushCodec.write(layerInfo.getBrushB(), writer);

        // These two go straight to the writer as a boolean and then a double, with no presence
        // flag of their own.
        writer.writeBoolean(layerInfo.isVisible());
        writer.writeDouble(layerInfo.getOpacity());

        // Each point is unwrapped to its PointF value before writing, and read unboxes each one
        // back to PointF.
        pointCodec.write(layerInfo.getFirstPoint().getValue(), writer);
        pointCodec.write(layerInfo.getSecondPoint().getValue(), writer);

    }

    /**
     * Mirrors write step for step. Each codec and reader call consumes exactly what the matching
     * write produced, so a change to either method must be made to both.
     */
    @Override
    public final Object read(StreamReader reader)
    {
        // has value
        if (!reader.readBoolean())
        {
            // A false flag means the writer stored null and nothing else, so no further bytes
            // belong to this value.
            return null;
        }

        // codecs
        Codec brush2Codec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(Brush2.class));
        Codec intTypeCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(IntType.class));
        Codec pathKnotsCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(PathKnot[].class));
        Codec floatsCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(float[].class));
        Codec rectangleCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(RectangleF.class));
        Codec pointCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(PointF.class));
        Codec brushCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(Brush.class));


        // read properties
        Brush2 brush2 = (Brush2)brush2Codec.read(reader);
        // The int codec's result is cast to Integer and then unboxed, so that codec must return a
        // non-null Integer here.
        int kind = (Integer)intTypeCodec.read(reader);
        PathKnot[] pathKnots = TypeUtils.cast(pathKnotsCodec.read(reader), PathKnot[].class);
        float[] floats1 = TypeUtils.cast(floatsCodec.read(reader), float[].class);
        float[] floats2 = TypeUtils.cast(floatsCodec.read(reader), float[].class);

        // The value is unboxed to RectangleF because it is passed to setBounds rather than kept in
        // its wrapped form.
        RectangleF bounds = TypeUtils.unbox(rectangleCodec.read(reader), RectangleF.class);

        Brush brushA = (Brush)brushCodec.read(reader);
        Brush brushB = (Brush)brushCodec.read(reader);

        boolean visible = reader.readBoolean();
        double opacity = reader.readDouble();

        PointF firstPoint = TypeUtils.unbox(pointCodec.read(reader), PointF.class);
        PointF secondPoint = TypeUtils.unbox(pointCodec.read(reader), PointF.class);


        // set properties
        LayerInfo layerInfo = new LayerInfo(firstPoint, secondPoint, brushA, brushB);

        layerInfo.setOpacity(opacity);
        layerInfo.setVisible(visible);
        layerInfo.setBounds(bounds);
        layerInfo.setPathKnots(pathKnots);
        layerInfo.setFloats1(floats1);
        layerInfo.setFloats2(floats2);
        layerInfo.setBrush2(brush2);
        layerInfo.setKind(kind);


        // return layer info
        return layerInfo;

    }
}
