/*
 * A graphic object for an ellipse that adds two angles and a pie flag to the inherited width,
 * height and pixel bounds; the values are stored as given, with no range checks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

public class CdrEllipse extends CdrGraphicObject {
    private double angle1;
    private double angle2;
    private boolean pie;

    public final double getAngle1() {
        return this.angle1;
    }

    public final void setAngle1(double value) {
        this.angle1 = value;
    }

    public final double getAngle2() {
        return this.angle2;
    }

    public final void setAngle2(double value) {
        this.angle2 = value;
    }

    public final boolean getPie() {
        return this.pie;
    }

    public final void setPie(boolean value) {
        this.pie = value;
    }
}
