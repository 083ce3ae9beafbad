/*
 * Holds a record's fill description and turns it into a paint source for drawing. The read methods
 * fill its fields from several stream layouts: the header forms set a type code, start colour and
 * count, while the data forms set type 240 and load image data. createHandler maps the type code
 * to a solid paint (0), a gradient between start and end colours (2) or an image texture (240);
 * type 1 gives no paint.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.engine.core.render.Color2;
import com.belvovio.metadata.internal.engine.core.render.port.system.Atan2Function;
import com.belvovio.metadata.internal.engine.core.render.port.system.drawing.ImageBase;
import com.belvovio.metadata.internal.drawing.canvas2.PaintSource;
import com.belvovio.metadata.internal.drawing.canvas2.RasterImage2;
import com.belvovio.metadata.internal.engine.core.render.port.system.drawing.SolidPaint;
import com.belvovio.metadata.internal.drawing.canvas2.TexturePaintSource;
import com.belvovio.metadata.internal.engine.core.render.port.system.drawing.drawing2d.GradientPaintSource;
import com.belvovio.metadata.internal.engine.core.render.port.system.drawing.drawing2d.TransformState;

public class ShadingRecord implements RecordBase
{
    private long offset;
    private int type = 0;
    /**
     * The colours keep these defaults until a read method or setter replaces them; no read method
     * sets the end colour.
     */
    private Color2 colorStart = Color2.defaultStart();
    private Color2 colorEnd = Color2.defaultEnd();
    private int count = 0;
    private PaintSource function;
    private ImageBase data;
    private int flags;

    public void readHeaderStream(StreamReader1 reader) throws Exception
    {
        type = reader.readInt();
        colorStart = reader.readColor();
        count = reader.readInt();
    }

    public void readDataStream(StreamReader1 reader) throws Exception
    {
        type = 240;
        flags = 0;

        // The stream is decoded as an image and cast to RasterImage2, replacing any earlier data.
        data = Atan2Function.cast(ImageBase.fromStream(reader.getStream()),
                RasterImage2.class);
    }

    public void readIndexedStream(StreamReader1 reader) throws Exception
    {
        type = 240;
        flags = 0;

        // The data size is whatever remains between the current position and the end of the
        // stream.
        data = StreamReader3.readData(reader, (int) (reader.getStream().getLength() - reader.getStream()
                .getPosition()));
    }

    public void readHeader(RecordReader reader) throws Exception
    {
        offset = reader.readLong();
        // The type is stored in eight bytes here, and only the low 32 bits are kept.
        type = (int) (reader.readLong() & 0x00000000FFFFFFFFL);
        colorStart = reader.readColor();
        count = reader.readInt();
    }

    public void readRecord(RecordReader reader) throws Exception
    {
        offset = reader.readLong();
        type = 240;
        flags = 0;

        // Of the five ints, the first and fourth are read only to move past them.
        reader.readInt();
        int dataOffset = reader.readInt();
        int dataSize = reader.readInt();
        reader.readInt();
        int dataFormat = reader.readInt();

        // dataOffset is counted from 32 bytes before the position reached after the five ints. If
        // seeking or reading fails, data keeps its earlier value while type stays 240, so
        // createHandler returns null when nothing was loaded before.
        try
        {
            reader.getStream()
                    .seek(reader.getStream().getPosition() - 16 - 16 + dataOffset);
            data = StreamReader3.readData(reader, dataSize, dataFormat);
        }
        catch (Exception ex)
        {
            // data that cannot be read is ignored
        }
    }

    public PaintSource createHandler(TransformState transform)
    {
        // Each call builds a new paint source and keeps it in function; an unknown type leaves
        // function as it was and returns whatever an earlier call built, or null.
        switch (type)
        {
            case 0:
                function = new SolidPaint(colorStart);
                break;
            case 1:
                return null;
            case 2:
                function = new GradientPaintSource(count, colorStart, colorEnd);
                break;
            case 240:
                // brush made from the image data
                if (data == null)
                {
                    return null;
                }
                function = new TexturePaintSource(data);
                ((TexturePaintSource) function).setTransform(transform);
                ((TexturePaintSource) function).setRepeatMode(flags);
                break;
            default:
                break;
        }
        return function;
    }

    @Override
    public int getKind()
    {
        return 1;
    }

    @Override
    public long getOffset()
    {
        return offset;
    }

    @Override
    public void setOffset(long value)
    {
        offset = value;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int value)
    {
        type = value;
    }

    public void setColorStart(Color2 value)
    {
        colorStart = value;
    }

    public void setColorEnd(Color2 value)
    {
        colorEnd = value;
    }
}
