package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fills.BlendModeReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fills.FillSettings;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fills.PatternFillSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.serialization.records.CompositeItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.List;

/**
 * Fill with pattern.
 *
 */
public class PatternFill extends BaseFill
{
    private PatternFillSettings patternSettings;
    private CompositeItem fillTarget;

    /**
     * Initializes a new instance of the {@link PatternFill} class.
     *
     */
    public PatternFill()
    {
        patternSettings = new PatternFillSettings();
        // The key "Ptrn" marks these settings as a pattern fill when they are saved.
        patternSettings.setKey("Ptrn");
    }

    /**
     * Saves the fill settings to the specified fill data.
     *
     * @param fillData The fill data.
     */
    @Override
    public void saveTargets(CompositeItem fillData)
    {
        // The existing items are copied into a list, updated with the pattern settings, and
        // written back as a new array.
        List list2 = new List<>(fillData.getItems());
        BlendModeReader.save(patternSettings, list2);
        //Save List to fillData
        fillData.setItems((DescriptorItem[])list2.toArray(new DescriptorItem[0]));
    }

    /**
     * Gets the fill type ID.
     *
     */
    @Override
    public int getFillTypeId()
    {
        // Fill type 2 is the pattern case in the fill type switch.
        return 2;
    }

    /**
     * Does nothing for this fill.
     *
     * @param pixels The ARGB pixel data.
     * @param bounds The rectangle area (pixels data bounds).
     * @param backgroundColor The background color.
     * @param path The path describing the contour of the fill (clipping
     *            path).
     * @param drawContext The optional draw context needed for some fill types.
     */
    @Override
    public void renderFill(int[] pixels, Rectangle bounds, int backgroundColor, long path, PsdLayer drawContext)
    {
    }

    /**
     * Reads the parameters from the fill target.
     *
     */
    @Override
    public void loadParameters()
    {
        // Uses the pattern-specific loader. setFillTarget uses the general load instead.
        BlendModeReader.loadPattern(patternSettings, fillTarget);
    }

    /**
     * Returns the settings used for the fill.
     *
     */
    @Override
    public FillSettings getFillSettings()
    {
        return patternSettings;
    }

    /**
     * Sets the fill settings.
     *
     * @param fillSettings The settings.
     */
    @Override
    public void setFillSettings(FillSettings fillSettings)
    {
        // Settings that are null or of another type are rejected, and the current settings stay in
        // place.
        if ((fillSettings == null) || !TypeConverter.isInstance(fillSettings, PatternFillSettings.class))
        {
            throw new ArgumentException2("Fill Settings must be not null and have type PatternFillSettings");
        }

        patternSettings = (PatternFillSettings)fillSettings;
    }

    /**
     * Sets the fill target.
     *
     * @param fillTarget the fill target.
     */
    @Override
    public void setFillTarget(DescriptorItem fillTarget)
    {
        // A target that is not a CompositeItem throws a ClassCastException before any settings are
        // loaded.
        this.fillTarget = (CompositeItem)fillTarget;
        BlendModeReader.load(patternSettings, fillTarget);
    }

}
