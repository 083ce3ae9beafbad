/*
 * Writes a single property of a binary FBX node as text into an FbxTextWriter. writeValue seeks
 * the shared FbxBinaryStream to the position held by its FbxValueReader, reads the one-character
 * type code there, and lets the matching FbxValueReader method decode the payload. Scalars are
 * formatted with the default encoding's formatters, strings and raw bytes are quoted, and typed
 * arrays go through PolygonVertex.write with a per-element formatter. Because the seek moves the
 * shared stream, writing a value changes the position seen by anything else reading that stream.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fbxbinary;

import com.belvovio.metadata.internal.thirdparty.imaging.threed.fileformats.fbx.FbxImageException;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.threed.internal.arrays.ShortFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.NumberFormatter;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.thirdparty.imaging.threed.internal.fbxmodel.ShapeFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxio.FbxTextWriter;
import com.belvovio.metadata.internal.thirdparty.imaging.threed.internal.fbxarrays.PolygonVertex;
import com.belvovio.metadata.internal.thirdparty.imaging.threed.internal.fbxarrays.PolygonElement;

public class FbxPropertyWriter implements ShapeFactory {
    private final FbxBinaryStream stream;
    private final FbxValueReader reader;

    public FbxPropertyWriter(FbxBinaryStream stream, FbxValueReader reader) {
        // A fresh FbxValueReader is created and passed to attach on the given reader; writeValue
        // uses only this fresh instance.
        this.reader = new FbxValueReader();
        this.stream = stream;
        reader.attach(this.reader);
    }

    @Override
    public final void writeValue(FbxTextWriter writer, boolean formatting) {
        // The position is the offset of the type code byte that FbxReader recorded before skipping
        // the payload, so properties can be written in any order.
        stream.seek(reader.position);
        char type = stream.readChar();
        switch (type) {
            case 'S':
                // Only strings get a leading space when formatting is on.
                if (formatting) {
                    writer.writeChar(' ');
                }

                writer.writeChar('"');
                writer.writeText(reader.readString(stream));
                writer.writeChar('"');
                break;
            case 'R':
                writer.writeChar('"');
                // Raw bytes are turned into text by NumericConverter.encode and quoted like a
                // string.
                writer.writeText(NumericConverter.encode(reader.readBytes(stream)));
                writer.writeChar('"');
                break;
            case 'C':
                // The single-byte 'C' value is written through the toString of what readChar
                // returns.
                writer.writeText(reader.readChar(stream).toString());
                break;
            case 'Y':
                writer.writeText(ShortFormatter.format(reader.readShort(stream), Encodings.getDefault()));
                break;
            case 'I':
                writer.writeText(IntFormatter.format(reader.readInt(stream), Encodings.getDefault()));
                break;
            case 'L':
                writer.writeText(NumberFormatter.format(reader.readLong(stream), Encodings.getDefault()));
                break;
            case 'F':
                writer.writeText(FloatFormatter.format(reader.readFloat(stream), Encodings.getDefault()));
                break;
            case 'D':
                writer.writeText(DoubleUtils.format(reader.readDouble(stream), Encodings.getDefault()));
                break;
            case 'i':
                // Each int element is formatted on its own; PolygonVertex.write lays out the
                // sequence.
                PolygonVertex.write(reader.readIntArray(stream), writer, new PolygonVertex.ElementFormatter<Integer>() {
                    @Override
                    public String format(Integer element) {
                        return IntFormatter.format(element, Encodings.getDefault());
                    }
                });
                break;
            case 'l':
                PolygonVertex.write(reader.readLongArray(stream), writer, new PolygonVertex.ElementFormatter<Long>() {
                    @Override
                    public String format(Long element) {
                        return NumberFormatter.format(element, Encodings.getDefault());
                    }
                });
                break;
            case 'f':
                PolygonVertex.write(reader.readFloatArray(stream), writer, new PolygonVertex.ElementFormatter<Float>() {
                    @Override
                    public String format(Float element) {
                        return FloatFormatter.format(element, Encodings.getDefault());
                    }
                });
                break;
            case 'd':
                PolygonVertex.write(reader.readDoubleArray(stream), writer, new PolygonVertex.ElementFormatter<Double>() {
                    @Override
                    public String format(Double element) {
                        return DoubleUtils.format(element, Encodings.getDefault());
                    }
                });
                break;
            case 'c':
                // Char array elements come back as PolygonElement objects and are printed via
                // toString.
                PolygonVertex.write(reader.readCharArray(stream), writer, new PolygonVertex.ElementFormatter<PolygonElement>() {
                    @Override
                    public String format(PolygonElement element) {
                        return element.toString();
                    }
                });
                break;
            case 'b':
                // Bool arrays are accepted by readPropertyHeader, but writing one as text always
                // throws here.
                throw new FbxImageException("Unable to write bool array");
            default:
                // Any unrecognised type code ends in an exception carrying that code.
                throw new FbxImageException(StringHelper.format("", new Object[]{type}));
        }
    }
}
