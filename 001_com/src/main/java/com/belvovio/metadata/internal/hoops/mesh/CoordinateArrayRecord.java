/*
 * Reads a plain point list: an int count followed by three floats per point, stored on a
 * PointListRecord. addRecord then places that record under the node on top of the parser's stack
 * and passes it to the base class.
 */
package com.belvovio.metadata.internal.hoops.mesh;

import com.belvovio.metadata.internal.imaging.engine.cad.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.hoops.HoopsNode;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.hoops.HoopsParser;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.hoopsrecords.HoopsRecord2;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.hoopsentities.PointListRecord;

public class CoordinateArrayRecord extends HoopsRecordReaderBase
{
    @Override
    public HoopsRecord2 createRecord()
    {
        return new PointListRecord();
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

        PointListRecord pl = TypeConverter.cast(rec, PointListRecord.class);
        if (pl == null)
        {
            return false;
        }

        // access the reader
        if (parser.getReader() == null)
        {
            return false;
        }

        // parse data
        try
        {
            int c;
            c = parser.getReader().readInt();
            // A count of 5 reads 15 floats: x, y and z for each point.
            pl.setPoints(parser.getReader().readFloats(c * 3));
            return true;
        }
        catch (RuntimeException ex)
        {
            return false;
        }
    }

    @Override
    public boolean addRecord(HoopsParser parser, HoopsRecord2 cu)
    {
        if (parser == null)
        {
            return false;
        }

        PointListRecord pr = TypeConverter.cast(cu, PointListRecord.class);
        if (pr == null)
        {
            return false;
        }

        // With an empty stack the record gets no parent here, but it is still passed to the base
        // class.
        if (parser.getNodeStack().size() > 0)
        {
            ((HoopsNode) parser.getNodeStack().peek()).getChildren().addItem(pr);
        }
        return super.addRecord(parser, pr);
    }
}
