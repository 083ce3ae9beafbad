/*
 * Carries what CadTextLayoutBuilder works out for one piece of CAD text: the fragment list plus
 * placement, sizing and drawing flags. The fragment list is fixed by the constructor; every other
 * property has a public setter the builder calls afterwards. The constructor supplies the defaults
 * the builder relies on when it skips a setter: a new Point3D as alignment point, background fill
 * and draw order of 1, and a line spacing factor of 1.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadtext;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Color;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class TextLayout2 {
    private List<TextFragment> fragments;
    /**
     * CadTextLayoutBuilder stores the text rotation in degrees here, and layoutTolerance reads it
     * back to shift the insertion point.
     */
    private float textHeight;
    /**
     * Each builder path assigns a new Point3D; layoutTolerance then changes its X through the
     * getter.
     */
    private Point3D insertionPoint;
    /**
     * Positive infinity for unbounded width, which the builder uses for every layout except MText
     * whose width is not below 1.0E-4.
     */
    private double referenceRectangleWidth;
    private Point3D alignmentPoint;
    /**
     * Holds the text height in the builder's layouts.
     */
    private float spacingFactor;
    private Cad3DPoint extrusionDirection;
    /**
     * rotationAngle, obliqueAngle and horizontalAlignment are not set by CadTextLayoutBuilder.
     */
    private double rotationAngle;
    private float obliqueAngle;
    private int horizontalAlignment;
    /**
     * For MText the builder stores the background fill setting here.
     */
    private int verticalAlignment;
    private short attachmentPoint;
    /**
     * Starts at 1; the builder overwrites it only with a non-zero spacing factor.
     */
    private float lineSpacingFactor;
    private boolean upsideDown;
    private Color fillColor;
    /**
     * Starts at 1; layoutText sets -1 for generation flag 2 or 6.
     */
    private int backgroundFill;
    /**
     * Starts at 1; layoutText sets -1 for generation flag 4 or 6.
     */
    private int drawOrder;
    private boolean wrapped;

    public final List<TextFragment> getFragments() {
        return this.fragments;
    }

    /**
     * Private, so the list can be given only through the constructor; getFragments returns that
     * list itself.
     */
    private void setFragments(List<TextFragment> value) {
        this.fragments = value;
    }

    public final float getTextHeight() {
        return this.textHeight;
    }

    public final void setTextHeight(float value) {
        this.textHeight = value;
    }

    public final Point3D getInsertionPoint() {
        return this.insertionPoint;
    }

    public final void setInsertionPoint(Point3D value) {
        this.insertionPoint = value;
    }

    public final double getReferenceRectangleWidth() {
        return this.referenceRectangleWidth;
    }

    public final void setReferenceRectangleWidth(double value) {
        this.referenceRectangleWidth = value;
    }

    public final Point3D getAlignmentPoint() {
        return this.alignmentPoint;
    }

    public final void setAlignmentPoint(Point3D value) {
        this.alignmentPoint = value;
    }

    public final float getSpacingFactor() {
        return this.spacingFactor;
    }

    public final void setSpacingFactor(float value) {
        this.spacingFactor = value;
    }

    public final Cad3DPoint getExtrusionDirection() {
        return this.extrusionDirection;
    }

    public final void setExtrusionDirection(Cad3DPoint value) {
        this.extrusionDirection = value;
    }

    public final double getRotationAngle() {
        return this.rotationAngle;
    }

    public final void setRotationAngle(double value) {
        this.rotationAngle = value;
    }

    public final float getObliqueAngle() {
        return this.obliqueAngle;
    }

    public final void setObliqueAngle(float value) {
        this.obliqueAngle = value;
    }

    public final int getHorizontalAlignment() {
        return this.horizontalAlignment;
    }

    public final void setHorizontalAlignment(int value) {
        this.horizontalAlignment = value;
    }

    public final int getVerticalAlignment() {
        return this.verticalAlignment;
    }

    public final void setVerticalAlignment(int value) {
        this.verticalAlignment = value;
    }

    public final short getAttachmentPoint() {
        return this.attachmentPoint;
    }

    public final void setAttachmentPoint(short value) {
        this.attachmentPoint = value;
    }

    public final float getLineSpacingFactor() {
        return this.lineSpacingFactor;
    }

    public final void setLineSpacingFactor(float value) {
        this.lineSpacingFactor = value;
    }

    public final boolean isUpsideDown() {
        return this.upsideDown;
    }

    public final void setUpsideDown(boolean value) {
        this.upsideDown = value;
    }

    public final Color getFillColor() {
        return this.fillColor;
    }

    public final void setFillColor(Color value) {
        this.fillColor = value;
    }

    public final int getBackgroundFill() {
        return this.backgroundFill;
    }

    public final void setBackgroundFill(int value) {
        this.backgroundFill = value;
    }

    public final int getDrawOrder() {
        return this.drawOrder;
    }

    public final void setDrawOrder(int value) {
        this.drawOrder = value;
    }

    public final boolean isWrapped() {
        return this.wrapped;
    }

    public final void setWrapped(boolean value) {
        this.wrapped = value;
    }

    public TextLayout2(List<TextFragment> fragments) {
        this.setFragments(fragments);
        this.setAlignmentPoint(new Point3D());
        this.setBackgroundFill(1);
        this.setDrawOrder(1);
        this.setLineSpacingFactor(1F);
    }
}
