/*
 * Represents an XLine by a first point and a unit direction vector, which it keeps in the
 * inherited start and end points, and writes them as DXF group pairs with codes 10/20/30 and
 * 11/21/31.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;

/**
 * DXF XLine entity
 */
public class XLine extends DxfObject2 {
    /**
     * Init XLine.
     */
    public XLine() {
        // Passes 50 and the AcDbXline marker to the base constructor as given.
        super(50, "AcDbXline");
    }

    /**
     *  Init XLine.
     *
     * @param firstPoint Line first point.
     * @param unitDirectionVector Line unit direction vector
     */
    public XLine(Point3D2 firstPoint, Point3D2 unitDirectionVector) {
        // Chaining to the no-argument constructor sets the object up before the arguments are
        // checked, and a null argument throws ArgumentNullException naming it.
        this();
        if (firstPoint == null) {
            throw new ArgumentNullException("firstPoint");
        }

        if (unitDirectionVector == null) {
            throw new ArgumentNullException("unitDirectionVector");
        }

        // Each coordinate is copied into its binding as a value, so later changes to the argument
        // points do not reach this line.
        this.getStartPoint().getXBinding().setValue(Double.valueOf(firstPoint.getXCoordinate()));
        this.getStartPoint().getYBinding().setValue(Double.valueOf(firstPoint.getYCoordinate()));
        this.getStartPoint().getZBinding().setValue(Double.valueOf(firstPoint.getZCoordinate()));
        // The end point stores the direction vector, not a second point on the line; the vector is
        // stored as given and is not normalized here.
        this.getEndPoint().getXBinding().setValue(Double.valueOf(unitDirectionVector.getXCoordinate()));
        this.getEndPoint().getYBinding().setValue(Double.valueOf(unitDirectionVector.getYCoordinate()));
        this.getEndPoint().getZBinding().setValue(Double.valueOf(unitDirectionVector.getZCoordinate()));
    }

    /**
     * Writes the XLine data: first point (10/20/30) and unit direction vector (11/21/31).
     */
    @Override
    public void writeBody(DwgObjectWriter writer, DataStream stream) {
        // Entity data comes first, then the AcDbXline marker, the six coordinates, and the
        // application data last.
        this.writeEntity(writer, stream);
        writer.writeString(stream, "100", "AcDbXline");
        // Group codes are turned into strings with the invariant culture, so the digits do not
        // depend on the default locale.
        writer.writeDouble(stream, IntFormatter.format(10, CultureInfo.getInvariantCulture()), this.getStartPoint().getXCoordinate());
        writer.writeDouble(stream, IntFormatter.format(20, CultureInfo.getInvariantCulture()), this.getStartPoint().getYCoordinate());
        writer.writeDouble(stream, IntFormatter.format(30, CultureInfo.getInvariantCulture()), this.getStartPoint().getZCoordinate());
        writer.writeDouble(stream, IntFormatter.format(11, CultureInfo.getInvariantCulture()), this.getEndPoint().getXCoordinate());
        writer.writeDouble(stream, IntFormatter.format(21, CultureInfo.getInvariantCulture()), this.getEndPoint().getYCoordinate());
        writer.writeDouble(stream, IntFormatter.format(31, CultureInfo.getInvariantCulture()), this.getEndPoint().getZCoordinate());
        writer.writeAppData(stream, this.getAppData());
    }
}
