/*
 * Mutable description of a gradient: integer type and mode, an angle, a midpoint, three integer
 * offsets and an ordered list of CdrGradientStop entries. The stop list can be read or replaced in
 * two ways. getStopList and setStopList work with the internal List itself, while getStops and
 * setStops work with a java.util.List and convert through toJava and fromJava.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.types;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

public class CdrGradient {
    private int type;
    private int mode;
    private double angle;
    private double midPoint;
    private int edgeOffset;
    private int centerXOffset;
    private int centerYOffset;
    private List<CdrGradientStop> stops;

    /**
     * Starting with an empty list means getStopList returns a usable list on a fresh gradient, so
     * stops can be added without calling a setter first.
     */
    public CdrGradient() {
        stops = new List<CdrGradientStop>();
    }

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        mode = value;
    }

    public final double getAngle() {
        return angle;
    }

    public final void setAngle(double value) {
        angle = value;
    }

    public final double getMidPoint() {
        return midPoint;
    }

    public final void setMidPoint(double value) {
        midPoint = value;
    }

    public final int getEdgeOffset() {
        return edgeOffset;
    }

    public final void setEdgeOffset(int value) {
        edgeOffset = value;
    }

    public final int getCenterXOffset() {
        return centerXOffset;
    }

    public final void setCenterXOffset(int value) {
        centerXOffset = value;
    }

    public final int getCenterYOffset() {
        return centerYOffset;
    }

    public final void setCenterYOffset(int value) {
        centerYOffset = value;
    }

    public final java.util.List<CdrGradientStop> getStops() {
        return List.toJava(stops);
    }

    public final List<CdrGradientStop> getStopList() {
        return stops;
    }

    public final void setStops(java.util.List<CdrGradientStop> value) {
        stops = List.fromJava(value);
    }

    /**
     * Keeps the caller's list as is, so later changes the caller makes to it show up in this
     * gradient.
     */
    public final void setStopList(List<CdrGradientStop> value) {
        stops = value;
    }
}
