/*
 * Holds a mutable set of drawing properties behind the XfTriggerFunction interface, with defaults
 * set in the constructor. Both colors pass through Clone on the way in and on the way out, so
 * callers get the result of Clone and never the stored field itself. Blend mode and layer index
 * have private setters and change only through applyBlendMode and applyLayerIndex. copyFrom and
 * isSameAs hand the whole object to ParagraphPropertyUtil, which works on it through the
 * interface.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.DrawingStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ParagraphPropertyUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.XfTriggerFunction;

/// Drawing properties: sizes, colors, flags and offsets.
public class RenderSettings implements com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.XfTriggerFunction
{
	/**
	 * The constructor sets this to 12.
	 */
	private double lineWidth;
	/**
	 * Starts at 0 because the constructor never sets it; only applyBlendMode changes it
	 * afterwards.
	 */
	private int blendMode;
	private boolean clipEnabled;
	private double opacity;
	private int strokeWidth;
	private int dashOffset;
	private int zIndex;
        
        /**
         * The constructor replaces this initial value with a Clone of black, so the no-argument
         * Color2 here is only seen before that line runs.
         */
        private Color2 fillColor = new Color2();

        /**
         * Replaced in the constructor by a Clone of the transparent color.
         */
        private Color2 strokeColor = new Color2();
	private boolean visible;
	private boolean locked;
	private boolean hidden;
	private boolean clipToBounds;
	private boolean antiAlias;
	/**
	 * Rotation, scaleX and tileSize are never set in the constructor, so they start at 0; scaleX
	 * is therefore 0.0, not 1.
	 */
	private int rotation;
	private double scaleX;
	private int tileSize;
	private boolean smooth;
	private boolean enabled;
	private boolean selected;
	/**
	 * Starts at 0; only applyLayerIndex writes it.
	 */
	private int layerIndex;
	private double offsetX;
	private double offsetY;
	private boolean flipped;

    /**
     * Every value goes through its setter. Fields not named here keep the Java defaults:
     * blendMode, rotation, tileSize and layerIndex are 0, scaleX is 0.0, and clipToBounds and
     * antiAlias are false.
     */
    public RenderSettings(){
	setLineWidth(12);
	
	setClipEnabled(true);
	setOpacity(0);
	setStrokeWidth(0);
	setDashOffset(0);
	setZIndex(1);
	
	// Clone is called here on the static value and again inside the setter before the value is
	// stored.
	setFillColor(Color2.getBlack().Clone());
	setStrokeColor(Color2.getTransparent().Clone());
	setVisible(false);
	setLocked(false);
	setHidden(false);	
	setSmooth(true);
	setEnabled(false);
	setSelected(false);    
	setFlipped(false);
	// Both offsets default to 1, not 0.
	setOffsetX(1);
	setOffsetY(1);
	
    }

    @Override
    public final double getLineWidth() {
        return this.lineWidth;
    }

    @Override
    public final void setLineWidth(double value) {
        lineWidth = value;
    }

    @Override
    public final int getBlendMode() {
        return this.blendMode;
    }

    /**
     * Private, so outside code sets the blend mode only through applyBlendMode.
     */
    private void setBlendMode(int value) {
        blendMode = value;
    }

    @Override
    public final boolean isClipEnabled() {
        return clipEnabled;
    }

    @Override
    public final void setClipEnabled(boolean value) {
        clipEnabled = value;
    }

    @Override
    public final double getOpacity() {
        return this.opacity;
    }

    @Override
    public final void setOpacity(double value) {
        opacity = value;
    }

    @Override
    public final int getStrokeWidth() {
        return this.strokeWidth;
    }

    @Override
    public final void setStrokeWidth(int value) {
        strokeWidth = value;
    }

    @Override
    public final int getDashOffset() {
        return this.dashOffset;
    }

    @Override
    public final void setDashOffset(int value) {
        dashOffset = value;
    }

    @Override
    public final int getZIndex() {
        return this.zIndex;
    }

    @Override
    public final void setZIndex(int value) {
        zIndex = value;
    }

    @Override
    public final Color2 getFillColor() {
        // Returns the result of Clone rather than the field, so a caller holds a separate Color2
        // and not the stored one.
        return this.fillColor.Clone();
    }

    @Override
    public final void setFillColor(Color2 value) {
        // A null value throws NullPointerException when Clone is called, and the old color is
        // kept.
        fillColor = value.Clone();
    }

    @Override
    public final Color2 getStrokeColor() {
        return this.strokeColor.Clone();
    }

    @Override
    public final void setStrokeColor(Color2 value) {
        strokeColor = value.Clone();
    }

    @Override
    public final boolean isVisible() {
        return this.visible;
    }

    @Override
    public final void setVisible(boolean value) {
        visible = value;
    }

    @Override
    public final boolean isLocked() {
        return locked;
    }

    @Override
    public final void setLocked(boolean value) {
        locked = value;
    }

    @Override
    public final boolean isHidden() {
        return this.hidden;
    }

    @Override
    public final void setHidden(boolean value) {
        hidden = value;
    }

    @Override
    public final boolean isClipToBounds() {
        return this.clipToBounds;
    }

    @Override
    public final void setClipToBounds(boolean value) {
        clipToBounds = value;
    }

    @Override
    public final boolean isAntiAlias() {
        return antiAlias;
    }

    @Override
    public final void setAntiAlias(boolean value) {
        antiAlias = value;
    }

    @Override
    public final int getRotation() {
        return this.rotation;
    }

    @Override
    public final void setRotation(int value) {
        rotation = value;
    }

    @Override
    public final double getScaleX() {
        return this.scaleX;
    }

    @Override
    public final void setScaleX(double value) {
        scaleX = value;
    }

    @Override
    public final int getTileSize() {
        return this.tileSize;
    }

    @Override
    public final void setTileSize(int value) {
        tileSize = value;
    }

    @Override
    public final boolean isSmooth() {
        return this.smooth;
    }

    @Override
    public final void setSmooth(boolean value) {
        smooth = value;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void setEnabled(boolean value) {
        enabled = value;
    }

    @Override
    public final boolean isSelected() {
        return selected;
    }

    @Override
    public final void setSelected(boolean value) {
        selected = value;
    }

    @Override
    public final int getLayerIndex() {
        return this.layerIndex;
    }

    private void setLayerIndex(int value) {
        layerIndex = value;
    }

    @Override
    public final double getOffsetX() {
        return offsetX;
    }

    @Override
    public final void setOffsetX(double value) {
        offsetX = value;
    }

    @Override
    public final double getOffsetY() {
        return offsetY;
    }

    @Override
    public final void setOffsetY(double value) {
        offsetY = value;
    }

    @Override
    public final boolean isFlipped() {
        return flipped;
    }

    @Override
    public final void setFlipped(boolean value) {
        flipped = value;
    }

    @Override
    public final void copyFrom(DrawingStyle style) {
	// The cast comes first, so a DrawingStyle that does not implement XfTriggerFunction throws
	// ClassCastException and nothing is copied.
	ParagraphPropertyUtil.copyStyle(this, (XfTriggerFunction)style);
    }

    @Override
    public final boolean isSameAs(DrawingStyle style) {
	// Unlike copyFrom, no cast is made; the style is passed to the comparison as a DrawingStyle.
	return ParagraphPropertyUtil.areEqualStyles(this, style);
    }

    @Override
    public final void applyBlendMode(int blendMode) {
	// The only public path to the private blend-mode setter.
	setBlendMode(blendMode);
    }

    @Override
    public final void applyLayerIndex(int layerIndex) {
	// The only public path to the private layer-index setter.
	setLayerIndex(layerIndex);
    }
}
