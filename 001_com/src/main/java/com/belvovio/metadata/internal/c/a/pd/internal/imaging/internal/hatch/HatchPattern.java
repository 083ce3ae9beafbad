/*
 * Holds one hatch pattern line behind the PatternLine interface: angle, origin, offset delta and
 * dash lengths. readPatternLine fills it from a stream of coded objects, walking fixed slots for
 * codes 53, 43, 44, 45, 46 and 79. After each slot it reads the next object whether or not the
 * slot matched, so the input must keep that order. The dash lengths that follow 79 go into
 * pattern, and setPattern keeps the dash count equal to the list size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hatch;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Point2d;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.DoubleList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;

public class HatchPattern implements PatternLine {
    private final ShortParameter dashCount;
    private final DoubleParameter angle;
    private DoubleList pattern;
    private Point2d origin;
    private Point2d delta;

    public HatchPattern() {
        this.angle = new DoubleParameter();
        this.origin = new Point2d();
        this.delta = new Point2d();
        this.dashCount = new ShortParameter();
        this.pattern = new DoubleList();
    }

    @Override
    public final short getDashCount() {
        return this.dashCount.getValue().shortValue();
    }

    @Override
    public final void setDashCount(short value) {
        this.dashCount.setValue(Short.valueOf(value));
    }

    @Override
    public final DoubleList getPattern() {
        return this.pattern;
    }

    @Override
    public final void setPattern(DoubleList value) {
        this.pattern = value;
        // The size is cast to short, so a list of more than 32767 entries wraps, e.g. 40000
        // becomes -25536.
        this.setDashCount((short) this.pattern.size());
    }

    @Override
    public final double getAngle() {
        return this.angle.getValue().doubleValue();
    }

    @Override
    public final void setAngle(double value) {
        this.angle.setValue(Double.valueOf(value));
    }

    @Override
    public final Point2d getOrigin() {
        return this.origin;
    }

    @Override
    public final void setOrigin(Point2d value) {
        this.origin = value;
    }

    @Override
    public final Point2d getDelta() {
        return this.delta;
    }

    @Override
    public final void setDelta(Point2d value) {
        this.delta = value;
    }

    public final DwgObject readPatternLine(DwgObject startDwgObject, DwgReader reader) {
        // ya carries the X value forward: origin and delta are only set when their Y code (44 or
        // 46) matches, and if the X code was absent their X becomes NaN.
        double ya = Double.NaN;

        DwgObject freshDwgObj = startDwgObject;

        if (freshDwgObj.getCode() == 53) {
            this.angle.setValue(Double.valueOf(freshDwgObj.getDoubleValue()));
        }
        freshDwgObj = reader.readNext();
        if (freshDwgObj.getCode() == 43) {
            double xa = freshDwgObj.getDoubleValue();
            ya = xa;
        }
        freshDwgObj = reader.readNext();
        if (freshDwgObj.getCode() == 44) {
            double yb = freshDwgObj.getDoubleValue();
            this.origin.setX(ya);
            this.origin.setY(yb);
        }
        // Reset so the origin X cannot become the delta X when code 45 is missing.
        ya = Double.NaN;
        freshDwgObj = reader.readNext();

        if (freshDwgObj.getCode() == 45) {
            ya = freshDwgObj.getDoubleValue();
        }
        freshDwgObj = reader.readNext();
        if (freshDwgObj.getCode() == 46) {
            double yb = freshDwgObj.getDoubleValue();
            this.delta.setX(ya);
            this.delta.setY(yb);
        }
        freshDwgObj = reader.readNext();

        if (freshDwgObj.getCode() == 79) {
            this.dashCount.setValue(Short.valueOf(freshDwgObj.getShortValue()));
            // Exactly dashCount further objects are read and only those with code 49 are appended;
            // they are added to the existing list, so a second call grows it rather than replacing
            // it. Example: a count of 2 followed by 49, 49 appends two lengths.
            for (int j = 0; j < this.dashCount.getValue().shortValue(); j++) {
                freshDwgObj = reader.readNext();
                if (freshDwgObj.getCode() == 49) {
                    this.pattern.append(freshDwgObj.getDoubleValue());
                }
            }
        }

        return freshDwgObj;
    }
}
