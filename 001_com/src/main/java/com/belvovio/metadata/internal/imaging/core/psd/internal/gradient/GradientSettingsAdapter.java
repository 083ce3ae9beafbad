package com.belvovio.metadata.internal.imaging.core.psd.internal.gradient;

import com.belvovio.metadata.internal.imaging.core.psd.Color2;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.ColorStop;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.fillsettings.OpacityStop;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.GradientLayerResource;
import com.belvovio.metadata.internal.imaging.psd.fileformats.psd.layers.layerresources.KeyedItem;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.LayerResourceUtils;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.rawcolor.RawColor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.ByteRounder;

/// <remarks>
/// Adapts a gradient layer resource to gradient fill settings.
/// </remarks>
public class GradientSettingsAdapter extends AbstractGradientSettings {
    /**
     * Every property reads or writes this resource directly; the adapter keeps no state of its
     * own.
     */
    private GradientLayerResource layerResource;
    public GradientSettingsAdapter(GradientLayerResource layerResource)
    {
        this.layerResource = layerResource;
    }
    /// <summary>
    /// Gets or sets Fill Color.
    /// </summary>
    /// <value>Fill Color.</value>
    @Override
    public Color2 getColor() {
        return layerResource.getColor();
    }
    @Override
    public void setColor(Color2 value) {
        layerResource.setColor(value);
    }
    /// <summary>
    /// Gets or sets Reversed.
    /// </summary>
    /// <value>Reversed Flag.</value>
    @Override
    public boolean isReversed() {
        return layerResource.isReversed();
    }
    @Override
    public void setReversed(boolean value) {
        layerResource.setReversed(value);
    }
    /// <summary>
    /// Gets or sets Aligned.
    /// </summary>
    /// <value>Aligned Flag.</value>
    @Override
    public boolean isAligned() {
        return layerResource.isAligned();
    }
    @Override
    public void setAligned(boolean value) {
        layerResource.setAligned(value);
    }
    /// <summary>
    /// Gets or sets Inverted.
    /// </summary>
    /// <value>Inverted Flag.</value>
    @Override
    public boolean isInverted() {
        return layerResource.isInverted();
    }
    @Override
    public void setInverted(boolean value) {
        layerResource.setInverted(value);
    }
    /// <summary>
    /// Gets or sets Angle Value.
    /// </summary>
    /// <value>Angle Value.</value>
    @Override
    public double getAngle() {
        return layerResource.getAngle();
    }
    @Override
    public void setAngle(double value)
    {
        // Both ends are inclusive, so -180.0 and 180.0 are accepted. NaN passes, because both
        // comparisons are false.
        if (value < -180.0 || value > 180.0)
        {
            throw new PsdArgumentException("Angle must be in range from -180.0 to 180.0");
        }
        layerResource.setAngle(value);
    }
    /// <summary>
    /// Gets or sets Scale Value.
    /// </summary>
    /// <value>Scale Value.</value>
    @Override
    public int getScale() {
        return layerResource.getScale();
    }
    @Override
    public void setScale(int value) {
        // Inclusive range 1..1000. GradientMapper divides 100 by the scale, so the lower bound
        // keeps that factor finite: 1 gives 100, 1000 gives 0.1.
        if (value < 1 || value > 1000)
        {
            throw new PsdArgumentException("Scale must be in range from 1 to 1000.");
        }
        layerResource.setScale(value);
    }
    /// <summary>
    /// Gets or sets Gradient Type.
    /// </summary>
    /// <value>Gradient Type.</value>
    @Override
    public int getGradientType() {
        return layerResource.getGradientType();
    }
    @Override
    public void setGradientType(int value) {
        // Passed through unchecked. GradientMapper accepts only 0..4 and throws on any other type
        // when it is constructed.
        layerResource.setGradientType(value);
    }
    /// <summary>
    /// Gets or sets Gradient Name.
    /// </summary>
    /// <value>Gradient Name.</value>
    @Override
    public String getGradientName() {
        return layerResource.getGradientName();
    }
    @Override
    public void setGradientName(String value) {
        layerResource.setGradientName(value);
    }
    /// <summary>
    /// Gets Blend mode.
    /// </summary>
    /// <value>Blend mode.</value>
    @Override
    public short getBlendMode() {
        // The resource's blend mode is converted to a short here rather than returned as stored.
        return ByteRounder.toShort(layerResource.getBlendMode());
    }
    /// <summary>
    /// Gets Color Model.
    /// </summary>
    /// <value>Color Model.</value>
    @Override
    public int getColorModel() {
        // The raw colour model value is converted by LayerResourceUtils, not returned as stored.
        return LayerResourceUtils.toColorModel(layerResource.getColorModelValue());
    }
    /// <summary>
    /// Gets Index within the group mask array.
    /// </summary>
    /// <value>Index within the group mask array.</value>
    @Override
    public int getMaskIndex() {
        return layerResource.getMaskIndex();
    }

    /// <summary>
    /// Shows whether Layer Filter is Enabled.
    /// </summary>
    /// <value>Layer Filter Enabled Flag.</value>
    @Override
    public boolean isEnabled() {
        return layerResource.isEnabled();
    }

    /// <summary>
    /// Shows whether Layer Filter is Locked.
    /// </summary>
    /// <value>Layer Filter Locked Flag.</value>
    @Override
    public boolean isLocked() {
        return layerResource.isLocked();
    }
    /// <summary>
    /// Gets Depth of filter array.
    /// </summary>
    /// <value>Depth of filter array.</value>
    @Override
    public int getDepth() {
        return layerResource.getDepth();
    }
    @Override
    public short getChannelMode() {
        // Converted from the raw channel mode value, like getColorModel.
        return LayerResourceUtils.toChannelMode(layerResource.getChannelModeValue());
    }
    @Override
    public RawColor getStartColor() {
        return layerResource.getStartColor();
    }
    @Override
    public RawColor getEndColor() {
        return layerResource.getEndColor();
    }
    /**
     * Deliberately empty: a keyed item passed here is neither stored nor forwarded to the
     * resource.
     */
    @Override
    public void setKeyedItem(KeyedItem item) {
    }
    @Override
    public double getOffsetX() {
        return layerResource.getOffsetX();
    }
    @Override
    public void setOffsetX(double offsetX) {
        layerResource.setOffsetX(offsetX);
    }
    @Override
    public double getOffsetY() {
        return layerResource.getOffsetY();
    }
    @Override
    public void setOffsetY(double offsetY) {
        layerResource.setOffsetY(offsetY);
    }
    @Override
    public ColorStop[] getColorStops() {
        return layerResource.getColorStops();
    }
    @Override
    public void setColorStops(ColorStop[] value) {
        layerResource.setColorStops(value);
    }
    @Override
    public OpacityStop[] getOpacityStops() {
        return layerResource.getOpacityStops();
    }
    @Override
    public void setOpacityStops(OpacityStop[] value) {
        layerResource.setOpacityStops(value);
    }
}
