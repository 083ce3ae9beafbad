/*
 * Reads an add-noise smart filter's settings from a PSD descriptor, or starts from defaults when
 * built with no descriptor. The static create method runs the SmartFilter constructor, which calls
 * the overridden load. That load first reads the shared enabled, opacity and blend fields, then
 * the nested Fltr descriptor's distribution, noise and monochrome values.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.smartfilters.filters;

import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.DescriptorItem;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.BoolItem;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.Descriptor;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorEnumItem;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorDoubleItem;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.InvalidValueException;

public final class AddNoiseFilter extends SmartFilter
{
    /**
     * These fields must stay without initializers: load runs inside the super constructor, and
     * initializers run after it, so they would overwrite the loaded values.
     */
    private int distribution;
    private double noise;
    private boolean monochrome;

    public final void setDistribution(int value)
    {
        distribution = value;
    }

    public final void setNoise(double value)
    {
        // Both bounds are inclusive, so 0.1 and 400 pass while 0.05 throws; load goes through this
        // setter, so a file value outside the range makes loading fail.
        if (value < 0.1 || value > 400)
        {
            throw new InvalidValueException("The noise value must be between 0.1 and 400.");
        }
        noise = value;
    }

    public final void setMonochrome(boolean value)
    {
        monochrome = value;
    }

    public AddNoiseFilter()
    {
        // Starts at the lowest value setNoise accepts, while distribution stays 0 and monochrome
        // false.
        noise = 0.1;
    }

    private AddNoiseFilter(Descriptor descriptor)
    {
        super(descriptor);
    }

    public static AddNoiseFilter create(Descriptor descriptor)
    {
        return new AddNoiseFilter(descriptor);
    }

    @Override
    protected void load()
    {
        super.load();
        Descriptor filterDesc = (Descriptor)DescriptorItem.findByKey("Fltr", getDescriptor().getStructures());
        // Uniform distribution maps to 0, any other distribution to 1
        if (("Unfr").equals(((DescriptorEnumItem)DescriptorItem.findByKey("Dstr", filterDesc.getStructures())).getEnumValue().getClassName()))
        {
            setDistribution(0);
        }
        else
        {
            setDistribution(1);
        }

        setNoise(((DescriptorDoubleItem)DescriptorItem.findByKey("Nose", filterDesc.getStructures())).getValue());
        setMonochrome(((BoolItem)DescriptorItem.findByKey("Mnch", filterDesc.getStructures())).getValue());
    }
}
