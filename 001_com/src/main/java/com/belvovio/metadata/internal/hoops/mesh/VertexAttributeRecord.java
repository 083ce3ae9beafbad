/*
 * Reads a vertex-list record in a fixed order: a point block into the VertexListRecord, then a
 * second float block and a format byte kept on this reader. Format bits select up to two
 * three-float groups that follow. When format bit 16 is set, reading continues in
 * HoopsMeshReader's own readRecord on the same record. addRecord attaches the record under the
 * node on top of the parser's stack.
 */
package com.belvovio.metadata.internal.hoops.mesh;

import com.belvovio.metadata.internal.imaging.engine.cad.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.hoops.HoopsNode;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.hoops.HoopsParser;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.hoopsrecords.HoopsRecord2;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.hoopsentities.VertexListRecord;

public class VertexAttributeRecord extends HoopsMeshReader
{
    /**
     * coords and colors hold the second float block and the optional groups. They live on this
     * reader, not on the record.
     */
    private float[] coords;
    private float[] colors;
    private int selectedCount;
    private int edgeCount;
    private byte flags;

    final int getSelectedCount()
    {
        return selectedCount;
    }

    private void setSelectedCount(int value)
    {
        selectedCount = value;
    }

    final int getColorCount2()
    {
        return edgeCount;
    }

    private void setEdgeCount(int value)
    {
        edgeCount = value;
    }

    final float[] getCoords()
    {
        return coords;
    }

    private void setVertexPositions(float[] value)
    {
        coords = value;
    }

    final byte getFlags()
    {
        return flags;
    }

    private void setVertexFormat(byte value)
    {
        flags = value;
    }

    final float[] getColors()
    {
        return colors;
    }

    private void setVertexNormals(float[] value)
    {
        colors = value;
    }

    /**
     * Size of the colors array: two groups of three floats.
     */
    final int getVertexStride()
    {
        return 6;
    }

    @Override
    public HoopsRecord2 createRecord()
    {
        return new VertexListRecord();
    }

    /**
     * A null parser throws. A record of another type, a missing reader or a runtime exception
     * while reading returns false.
     */
    @Override
    public boolean readRecord(HoopsParser parser, HoopsRecord2 rec)
    {
        if (parser == null)
        {
            throw new Exception("Null hoops parser.");
        }

        VertexListRecord vl = TypeConverter.cast(rec, VertexListRecord.class);
        if (vl == null)
        {
            return false;
        }

        if (parser.getReader() == null)
        {
            return false;
        }

        try
        {
            // Allocated before the format byte is read so the optional groups can be stored by
            // index.
            setVertexNormals(new float[getVertexStride()]);
            setSelectedCount(parser.getReader().readInt());
            // Each selected entry is one point of three floats, so a count of 4 reads 12 floats.
            vl.setPoints(parser.getReader().readFloats(3 * getSelectedCount()));
            setEdgeCount(parser.getReader().readInt());
            // This second count is a number of floats, not of points.
            setVertexPositions(parser.getReader().readFloats(getColorCount2()));
            setVertexFormat(parser.getReader().readBytes(1)[0]);
            // Bit 4 fills colors[0..2] and bit 8 fills colors[3..5]. Either group can appear
            // without the other.
            if ((getFlags() & 255 & 4) != 0)
            {
                for (int i = 0; i < 3; i++)
                {
                    getColors()[i] = parser.getReader().readFloat();
                }
            }

            if ((getFlags() & 255 & 8) != 0)
            {
                for (int i = 0; i < 3; i++)
                {
                    getColors()[i + 3] = parser.getReader().readFloat();
                }
            }


            // The base reader's result becomes this method's result.
            if ((getFlags() & 255 & 16) != 0)
            {
                return super.readRecord(parser, vl);
            }
            return true;
        }
        catch (RuntimeException ex)
        {
            return false;
        }
    }

    /**
     * Returns false for a null parser or a record of another type. Otherwise the record joins the
     * top node's children, if the stack is not empty, before the base class registers it.
     */
    @Override
    public boolean addRecord(HoopsParser parser, HoopsRecord2 cu)
    {
        if (parser == null)
        {
            return false;
        }

        VertexListRecord pr = TypeConverter.cast(cu, VertexListRecord.class);
        if (pr == null)
        {
            return false;
        }

        if (parser.getNodeStack().size() > 0)
        {
            ((HoopsNode) parser.getNodeStack().peek()).getChildren().addItem(pr);
        }
        return super.addRecord(parser, pr);
    }
}
