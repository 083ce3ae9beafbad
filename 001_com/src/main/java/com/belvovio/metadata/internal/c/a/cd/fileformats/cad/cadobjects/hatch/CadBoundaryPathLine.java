package com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;

/**
 * Represents base boundary path line object.
 */
public class CadBoundaryPathLine implements ICadBoundaryPathEntity {
    private Point2D firstPoint = new Point2D();
    private Point2D secondPoint = new Point2D();

    /**
     * Gets the first point.
     *
     * @return The first point.
     */
    public final Point2D getFirstPoint() {
        return firstPoint;
    }

    public final void setFirstPoint(Point2D value) {
        firstPoint = value;
    }


    /**
     * Gets the second point.
     *
     * @return The second point.
     */
    public final Point2D getSecondPoint() {
        return secondPoint;
    }

    public final void setSecondPoint(Point2D value) {
        secondPoint = value;
    }


    /**
     * Converts to a CAD base entity.
     *
     * @return The CadBaseEntity.
     */
    @Override
    public final CadEntityBase toCadBaseEntity() {
        // A new line is built on each call, with both endpoints placed at z = 0.
        CadLine line = CadLine.create();

        // Both points must be non-null here, because their setters accept null.
        line.setFirstPoint(new Cad3DPoint(getFirstPoint().getX(),
                getFirstPoint().getY(), 0.0));
        line.setSecondPoint(new Cad3DPoint(getSecondPoint().getX(),
                getSecondPoint().getY(), 0.0));
        return line;
    }
}
