package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.EventArgs;
import com.belvovio.metadata.internal.arrays.EventHandler;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fills.BlendModeReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fills.EventHandlerList;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fills.FillSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.serialization.records.CompositeItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.List;

/**
 * Represents a gradient fill.
 *
 */
public class GradientFill extends BaseFill
{
    /**
     * Descriptor last given to setFillTarget. loadParameters reads from it again.
     */
    private CompositeItem fillTarget;
    /**
     * The gradient settings; the parameters are read again when they change.
     *
     */
    private EventHandlerList gradientSettings = new EventHandlerList();

    private final EventHandler settingsHandler = new EventHandler()
    {
        @Override
        public void invoke(Object sender, EventArgs e)
        {
            GradientFill.this.onSettingsChanged(sender, e);
        }
    };

    /**
     * Initializes a new instance of the {@link GradientFill} class.
     *
     */
    public GradientFill()
    {
        // Every change to the settings reloads the parameters from the fill target, so the
        // settings follow the stored descriptor.
        gradientSettings.settingsChanged.add(settingsHandler);
    }

    /**
     * Called when the gradient settings were changed.
     *
     * @param sender The sender.
     * @param e The {@link EventArgs} instance containing the event data.
     */
    private void onSettingsChanged(Object sender, EventArgs e)
    {
        loadParameters();
    }

    /**
     * Does nothing for this fill.
     *
     * @param pixels The ARGB pixel data.
     * @param bounds The rectangle area (pixels data bounds).
     * @param backgroundColor The background color.
     * @param path The path describing the contour of the fill (clipping path).
     * @param drawContext The draw context.
     */
    @Override
    public void renderFill(int[] pixels, Rectangle bounds, int backgroundColor, long path, PsdLayer drawContext)
    {
    }

    /**
     * Returns the settings used for the fill.
     *
     */
    @Override
    public FillSettings getFillSettings()
    {
        return gradientSettings;
    }

    /**
     * Set the fill settings.
     *
     * @param fillSettings The settings.
     */
    @Override
    public void setFillSettings(FillSettings fillSettings)
    {
        // Only EventHandlerList settings are accepted. Null or any other type throws, and the
        // current settings are left as they were.
        if ((fillSettings == null) || !TypeConverter.isInstance(fillSettings, EventHandlerList.class))
        {
            throw new ArgumentException2("Fill Settings must be not null and have type GradientFillSettings");
        }

        // This replaces the settings object, and the change handler follows it.
        if (fillSettings != gradientSettings)
        {
            ((EventHandlerList)fillSettings).settingsChanged.add(settingsHandler);
        }
        gradientSettings = (EventHandlerList)fillSettings;
    }

    /**
     * Sets the fill target.
     *
     * @param fillTarget the fill target.
     */
    @Override
    public void setFillTarget(DescriptorItem fillTarget)
    {
        // The target is stored before loading so that later reloads use the same descriptor. A
        // target that is not a CompositeItem throws a ClassCastException here.
        this.fillTarget = (CompositeItem)fillTarget;
        BlendModeReader.load(gradientSettings, fillTarget);
    }

    /**
     * Saves the fill settings to the specified fill data.
     *
     * @param fillData The fill data.
     */
    @Override
    public void saveTargets(CompositeItem fillData)
    {
        // The items are copied into a mutable list so the save can add or replace entries. The
        // result is then written back as a new array.
        List list2 = new List<>(fillData.getItems());
        BlendModeReader.save(gradientSettings, list2);
        //Save List to fillData
        fillData.setItems((DescriptorItem[])list2.toArray(new DescriptorItem[0]));
    }

    /**
     * Reads the parameters from the fill target.
     *
     */
    @Override
    public void loadParameters()
    {
        BlendModeReader.load(gradientSettings, fillTarget);
    }

    /**
     * Gets the fill type ID of the fill.
     *
     */
    @Override
    public int getFillTypeId()
    {
        // Fill type 1 is the gradient case in the fill type switch.
        return 1;
    }
}
