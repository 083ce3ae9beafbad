/*
 * Holds the formatting of a shape or text element: fills, bullet format, shadow, glow, text style,
 * soft edges, geometry options, line style, arrows, hyperlink, and flags and numbers such as
 * z-order, opacity and precision. Members are written through their setters. copy and clone build
 * a new instance through a private constructor, which calls each non-null reference member's own
 * copy method and carries the primitive fields over by value.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.tablestyles.ICloneable;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;

public final class ShapeProperties implements ICloneable {
    /**
     * Each call replaces the previous primary fill, so a new instance ends with an EmptyFill as
     * its primary fill. The secondary and tertiary fills start null.
     */
    public ShapeProperties() {
        setPrimaryFill(new chartSettings());
        setPrimaryFill(new DefaultFill());
        setPrimaryFill(new EmptyFill());
    }

    private FillFormat primaryFill;

    public void setPrimaryFill(FillFormat value) {
        primaryFill = value;
    }

    private FillFormat secondaryFill;

    public void setSecondaryFill(FillFormat value) {
        secondaryFill = value;
    }

    private FillFormat tertiaryFill;

    public FillFormat getTertiaryFill() {
        return tertiaryFill;
    }

    public void setTertiaryFill(FillFormat value) {
        tertiaryFill = value;
    }

    private BulletFormat transform;

    public BulletFormat getTransform() {
        return transform;
    }

    public void setTransform(BulletFormat value) {
        transform = value;
    }

    private ShadowFormat shadow;

    public ShadowFormat getShadow() {
        return shadow;
    }

    public void setShadow(ShadowFormat value) {
        shadow = value;
    }

    private GlowFormat glow;

    public GlowFormat getGlow() {
        return glow;
    }

    public void setGlow(GlowFormat value) {
        glow = value;
    }

    private TextStyle textStyle;

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(TextStyle value) {
        // The identity check returns before copyTextStyle is called when the same object is set
        // again. Otherwise the field receives the result of copyTextStyle, or null when null is
        // passed.
        if (this.textStyle == value) return;
        this.textStyle = null != value ? value.copyTextStyle() : null;
    }

    private SoftEdgeFormat softEdges;

    public void setSoftEdges(SoftEdgeFormat value) {
        softEdges = value;
    }

    private WriteOptions geometry;

    public void setGeometry(WriteOptions value) {
        geometry = value;
    }

    private int zOrder = 0;

    public int getZOrder() {
        return zOrder;
    }

    public void setZOrder(int value) {
        zOrder = value;
    }

    private double opacity;

    public void setOpacity(double value) {
        // Zero and any positive value are accepted, with no upper bound. A negative value throws
        // ArgumentException2 and leaves the previous opacity in place.
        if (value < 0.0) throw new ArgumentException2("value");
        opacity = value;
    }

    /**
     * A new instance starts with visible and autoFit true, locked and hidden false, zOrder 0,
     * opacity 0.0 and precision 4.
     */
    private boolean visible = true;

    public void setVisible(boolean value) {
        visible = value;
    }

    private int precision = 4;

    public void setPrecision(int value) {
        precision = value;
    }

    private boolean locked;

    public void setLocked(boolean value) {
        locked = value;
    }

    private Hyperlink hyperlink;

    public Hyperlink getHyperlink() {
        return hyperlink;
    }

    public void setHyperlink(Hyperlink value) {
        hyperlink = value;
    }

    private boolean autoFit = true;

    public void setAutoFit(boolean value) {
        autoFit = value;
    }

    private LineStyle lineStyle;

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(LineStyle value) {
        lineStyle = value;
    }

    private ArrowStyle startArrow;

    public ArrowStyle getStartArrow() {
        return startArrow;
    }

    public void setStartArrow(ArrowStyle value) {
        startArrow = value;
    }

    private ArrowStyle endArrow;

    public ArrowStyle getEndArrow() {
        return endArrow;
    }

    public void setEndArrow(ArrowStyle value) {
        endArrow = value;
    }

    private boolean hidden;

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean value) {
        hidden = value;
    }

    public ShapeProperties copy() {
        return new ShapeProperties(this);
    }

    /**
     * Private, so instances are only duplicated through copy or clone. This constructor does not
     * run the public one, so no EmptyFill is assigned first: every member comes from the source,
     * and null reference members stay null.
     */
    private ShapeProperties(ShapeProperties source) {
        setPrimaryFill(source.primaryFill != null ? source.primaryFill.copyFill() : null);
        setSecondaryFill(source.secondaryFill != null ? source.secondaryFill.copyFill() : null);
        setTertiaryFill(source.tertiaryFill != null ? source.getTertiaryFill().copyFill() : null);
        setTransform(source.transform != null ? source.transform.copyBullet() : null);
        setShadow(source.shadow != null ? source.shadow.copyShadow() : null);
        setGlow(source.glow != null ? source.getGlow().copyGlow() : null);
        setTextStyle(source.textStyle != null ? source.textStyle.copyTextStyle() : null);
        setSoftEdges(source.softEdges != null ? source.softEdges.copySoftEdges() : null);
        setGeometry(source.geometry != null ? source.geometry.copyOptions() : null);
        setZOrder(source.zOrder);
        // Going through setOpacity keeps its range check. The source value is never negative,
        // because the field starts at 0.0 and only setOpacity writes it.
        setOpacity(source.opacity);
        setVisible(source.visible);
        setPrecision(source.precision);
        setLocked(source.locked);
        setHyperlink(source.hyperlink != null ? source.hyperlink.copyHyperlink() : null);
        setAutoFit(source.autoFit);
        setLineStyle(source.lineStyle != null ? source.lineStyle.copyLineStyle() : null);
        setStartArrow(source.startArrow != null ? source.startArrow.copyArrow() : null);
        setEndArrow(source.endArrow != null ? source.endArrow.copyArrow() : null);
        setHidden(source.hidden);
    }

    @Override
    public Object clone() {
        // Returns the same new instance that copy builds, so ICloneable callers get an identical
        // copy.
        return copy();
    }
}
