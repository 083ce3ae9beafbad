/*
 * An outline entry kept by id in the document's outline table: line, cap and join type codes, a
 * width, stretch and angle, a colour, a dash pattern, and ids for start and end markers. The dash
 * pattern can be read and written either as a java.util.List of Integer, converted through
 * DashArray, or as the DashArray object itself; both views use the same field.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.types.CdrColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.DashArray;

import java.util.List;

public class CdrOutline extends CdrDictionaryItem {
    /**
     * The type codes are stored as the shorts they are given, with no validation.
     */
    private short lineType;
    private short capsType;
    private short joinType;
    private double lineWidth;
    private double stretch;
    private double angle;
    private CdrColor color;
    private DashArray dashArray;
    /**
     * Marker ids are plain ints, 0 when never set, and nothing in this class looks them up.
     */
    private int startMarkerId;
    private int endMarkerId;

    public final short getLineType() {
        return this.lineType;
    }

    public final void setLineType(short value) {
        this.lineType = value;
    }

    public final short getCapsType() {
        return this.capsType;
    }

    public final void setCapsType(short value) {
        this.capsType = value;
    }

    public final short getJoinType() {
        return this.joinType;
    }

    public final void setJoinType(short value) {
        this.joinType = value;
    }

    public final double getLineWidth() {
        return this.lineWidth;
    }

    public final void setLineWidth(double value) {
        this.lineWidth = value;
    }

    public final double getStretch() {
        return this.stretch;
    }

    public final void setStretch(double value) {
        this.stretch = value;
    }

    /**
     * The angle accessors are spelled getAangle and setAangle, and callers have to use those
     * names.
     */
    public final double getAangle() {
        return this.angle;
    }

    public final void setAangle(double value) {
        this.angle = value;
    }

    public final CdrColor getColor() {
        return this.color;
    }

    public final void setColor(CdrColor value) {
        this.color = value;
    }

    /**
     * A dash array must be set first: the field starts null, and calling toList on null throws a
     * NullPointerException.
     */
    public final List<Integer> getDashArray() {
        return this.dashArray.toList();
    }

    public final DashArray getDashPattern() {
        return this.dashArray;
    }

    /**
     * Builds a new DashArray from the list, replacing any object set through setDashPattern, which
     * stores its argument by reference.
     */
    public final void setDashArray(List<Integer> value) {
        this.dashArray = new DashArray(value);
    }

    public final void setDashPattern(DashArray value) {
        this.dashArray = value;
    }

    public final int getStartMarkerId() {
        return this.startMarkerId;
    }

    public final void setStartMarkerId(int value) {
        this.startMarkerId = value;
    }

    public final int getEndMarkerId() {
        return this.endMarkerId;
    }

    public final void setEndMarkerId(int value) {
        this.endMarkerId = value;
    }
}
