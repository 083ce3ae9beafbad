/*
 * Converts a PathRecord to and from a binary stream, using a leading presence flag and a fixed
 * sequence of fields. The first five fields (brush2, kind, path knots and two float arrays) follow
 * the same codecs and order as LayerInfoCodec. After them come a clip path, a single brush, an
 * array of brushes and two points. write and read must call the registered codecs in the same
 * order, because the layout carries no field tags. read builds the record from the clip path and
 * the first point, then fills in the rest through setters.
 */
package com.belvovio.metadata.internal.psd.internal.codecs;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PathKnot;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.PathRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.ClipPath;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.IntType;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.io.StreamReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.io.StreamWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.Codec;

public class PathRecordCodec implements Codec
{
    /**
     * The layout is a presence flag, then brush2, kind, knots, floats1, floats2, clipPath, brushA,
     * brushes and the two points. A null value writes only the flag.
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
        // A fresh codec is looked up from the registry on each call for every type involved. Two
        // of these codecs, float[] and PointF, are each used for two fields.
        Codec intTypeCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(IntType.class));
        Codec pathKnotsCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(PathKnot[].class));
        Codec floatsCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(float[].class));
        Codec clipPathCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(ClipPath.class));
        Codec brushCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(Brush.class));
        Codec brushesCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(Brush[].class));
        Codec pointCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(PointF.class));

        // write properties
        PathRecord pathRecord = (PathRecord)value;

        // Only position tells these fields apart on reading, so reordering any line here requires
        // the same change in read.
        brush2Codec.write(pathRecord.getBrush2(), writer);
        intTypeCodec.write(pathRecord.getKind(), writer);
        pathKnotsCodec.write(pathRecord.getPathKnots(), writer);
        floatsCodec.write(pathRecord.getFloats1(), writer);
        floatsCodec.write(pathRecord.getFloats2(), writer);

        // The clip path takes the place that bounds, brushB, visible and opacity hold in a
        // LayerInfo stream, so the two formats diverge from here on.
        clipPathCodec.write(pathRecord.getClipPath(), writer);

        brushCodec.write(pathRecord.getBrushA(), writer);
        // The single brush uses the Brush codec and the brush array uses the separate Brush[]
        // codec, and they are written in that order.
        brushesCodec.write(pathRecord.getBrushes(), writer);

        // Each point is unwrapped to its PointF value, and read unboxes the two back in the same
        // first-then-second order.
        pointCodec.write(pathRecord.getFirstPoint().getValue(), writer);
        pointCodec.write(pathRecord.getSecondPoint().getValue(), writer);

    }

    /**
     * Reads fields in exactly the order write emitted them, into locals first, because the
     * constructor needs the clip path and first point before the setters run.
     */
    @Override
    public final Object read(StreamReader reader)
    {
        // has value
        if (!reader.readBoolean())
        {
            // A false flag means write stored only that flag for a null record, so nothing more is
            // consumed.
            return null;
        }

        // codecs
        Codec brush2Codec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(Brush2.class));
        Codec intTypeCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(IntType.class));
        Codec pathKnotsCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(PathKnot[].class));
        Codec floatsCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(float[].class));
        Codec clipPathCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(ClipPath.class));
        Codec brushCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(Brush.class));
        Codec brushesCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(Brush[].class));
        Codec pointCodec = com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(PointF.class));


        // read properties
        Brush2 brush2 = (Brush2)brush2Codec.read(reader);
        // The int codec's result is unboxed from Integer, so that codec must return a non-null
        // value here.
        int kind = (Integer)intTypeCodec.read(reader);
        PathKnot[] pathKnots = TypeUtils.cast(pathKnotsCodec.read(reader), PathKnot[].class);
        float[] floats1 = TypeUtils.cast(floatsCodec.read(reader), float[].class);
        float[] floats2 = TypeUtils.cast(floatsCodec.read(reader), float[].class);

        ClipPath clipPath = (ClipPath)clipPathCodec.read(reader);

        Brush brushA = (Brush)brushCodec.read(reader);
        // The array codec's result is cast to Brush[] through TypeUtils.cast, in the same way as
        // the knot and float arrays.
        Brush[] brushes = TypeUtils.cast(brushesCodec.read(reader), Brush[].class);

        PointF firstPoint = TypeUtils.unbox(pointCodec.read(reader), PointF.class);
        PointF secondPoint = TypeUtils.unbox(pointCodec.read(reader), PointF.class);


        // set properties
        PathRecord pathRecord = new PathRecord(clipPath, firstPoint);

        pathRecord.setBrushA(brushA);
        pathRecord.setBrushes(brushes);
        // The second point is restored separately from the first, which went through the
        // constructor.
        pathRecord.setSecondPoint(secondPoint);

        pathRecord.setPathKnots(pathKnots);
        pathRecord.setFloats1(floats1);
        pathRecord.setFloats2(floats2);
        pathRecord.setBrush2(brush2);
        pathRecord.setKind(kind);


        // return path record
        return pathRecord;

    }
}
