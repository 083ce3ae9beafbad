/*
 * Holds the settings that all smart filters share (enabled flag, opacity, blend mode key) together
 * with the Descriptor they come from. Subclasses get two paths: the public constructor makes a
 * fresh filterFX descriptor and sets defaults without reading it, while the package-private
 * constructor stores a given descriptor and at once calls the overridable load. Each subclass's
 * load calls super.load first and then reads its own keys. copy and deepClone make duplicates
 * through Object.clone.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.smartfilters.filters;

import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.DescriptorItem;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.DescriptorKey;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.BoolItem;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.Descriptor;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorEnumItem;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorDoubleItem;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.common.DeepCloneable;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.conversion.BlendModeConverter;

/// <summary>
/// Represents a Smart Filter.
/// </summary>
public abstract class SmartFilter implements DeepCloneable, Cloneable
{
    private Descriptor descriptor;
    private boolean enabled;
    private double opacity;
    private long blendMode;

    public final Descriptor getDescriptor()
    {
        return descriptor;
    }
    private void setDescriptor(Descriptor value)
    {
        descriptor = value;
    }

    /// <summary>
    /// Gets or sets the enabled flag.
    /// </summary>
    public final boolean isEnabled()
    {
        return enabled;
    }
    public final void setEnabled(boolean value)
    {
        enabled = value;
    }

    /// <summary>
    /// Represents the opacity of the filter effect from 0 to 100.
    /// </summary>
    public final void setOpacity(double value)
    {
        // The range is inclusive, so 0 and 100 both pass; load uses this setter, so a stored
        // opacity such as 120 throws InvalidValueException.
        if (value < 0 || value > 100)
        {
            throw new InvalidValueException("The opacity value must be between 0 and 100.");
        }
        opacity = value;
    }

    /// <summary>
    /// Sets the blend mode key of the filter.
    /// </summary>
    public final void setBlendMode(long value)
    {
        blendMode = value;
    }

    public SmartFilter()
    {
        // This descriptor starts with an empty item array and never goes through load; the
        // defaults below are set directly instead.
        setDescriptor(new Descriptor(new DescriptorKey(new byte[1]), new DescriptorKey("filterFX"), "\0", new DescriptorItem[0]));
        setOpacity(100);
        setEnabled(true);
        // 'norm' blend mode key
        setBlendMode(1852797549L);
    }

    SmartFilter(Descriptor descriptor)
    {
        setDescriptor(descriptor);
        // load runs here, before any subclass field initializers, so subclass state set in load
        // survives only if those fields have no initializers.
        load();
    }

    protected void load()
    {
        Descriptor descriptor = getDescriptor();
        BoolItem valueObject = (BoolItem)DescriptorItem.findByKey("enab", descriptor.getStructures());
        // Opacity and mode sit in the nested blendOptions descriptor, while the enabled flag sits
        // at the top level.
        Descriptor blendDesc = (Descriptor)DescriptorItem.findByKey("blendOptions", descriptor.getStructures());
        DescriptorDoubleItem opacityDesc = (DescriptorDoubleItem)DescriptorItem.findByKey("Opct", blendDesc.getStructures());
        DescriptorEnumItem modeDesc = (DescriptorEnumItem)DescriptorItem.findByKey("Md  ", blendDesc.getStructures());

        setEnabled(valueObject.getValue());
        setOpacity(opacityDesc.getValue());
        setBlendMode(BlendModeConverter.toKey(modeDesc));
    }

    /// <summary>
    /// Clones this instance.
    /// </summary>
    /// <returns>The clone of this instance.</returns>
    public final SmartFilter copy()
    {
        return (SmartFilter) deepClone();
    }

    @Override
    public Object deepClone()
    {
        try
        {
            // Object.clone copies field references, so the copy shares the same Descriptor object
            // with the original; the catch cannot fire because the class implements Cloneable, and
            // it exists only for the checked exception.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
