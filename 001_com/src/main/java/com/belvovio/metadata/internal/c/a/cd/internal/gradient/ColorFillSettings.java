/*
 * Puts a ColorFill behind the EffectRenderer interface for solid color fills. load keeps the given
 * descriptor and fills the color settings from it. update reads them again from that same stored
 * descriptor, so load must run first. save writes the settings into the item list of whatever
 * descriptor it is given. apply paints nothing.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.imaging.psd.core.internal.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.imaging.psd.core.internal.descriptors.CompositeItem;
import com.belvovio.metadata.internal.imaging.psd.core.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.fillsettings.BlendModeReader;
import com.belvovio.metadata.internal.imaging.psd.core.internal.fill.ColorFill;
import com.belvovio.metadata.internal.imaging.psd.core.internal.fill.FillSettings;
import com.belvovio.metadata.internal.imaging.psd.core.system.collections.Generic.List;

public class ColorFillSettings extends EffectRenderer {
    public ColorFillSettings() {
        // Starting from ColorFill.createDefault lets getColor and save work before any load.
        colorSettings = ColorFill.createDefault();
    }

    private ColorFill colorSettings;

    public final Color getColor() {
        return colorSettings.getColor();
    }

    public final void setColor(Color value) {
        // A clone is stored, so later changes to the caller's Color do not reach these settings.
        colorSettings.setColor(value.Clone());
    }

    private CompositeItem drawing;

    @Override
    public void apply(int[] pixels, Rectangle rect, int stride, long color, PsdLayer layer) {
    }

    @Override
    public FillSettings getFillSettings() {
        return colorSettings;
    }

    @Override
    public void setFillSettings(FillSettings settings) {
        // instanceof is false for null, so a null argument also throws here.
        if (!(settings instanceof ColorFill)) {
            throw new ArgumentException2("Fill Settings must be not null and have type ColorFillSettings");
        }
        colorSettings = (ColorFill) settings;
    }

    @Override
    public void load(DescriptorItem drawing) {
        // The cast throws if the item is not a CompositeItem, and the stored reference is the
        // descriptor that update reads later.
        this.drawing = (CompositeItem) drawing;
        colorSettings.load(drawing);
    }

    @Override
    public void save(CompositeItem drawing) {
        // The items are copied into a growable list, writeSolidFill updates that list, and
        // setItems stores the result back on the descriptor.
        List<DescriptorItem> items = new List<DescriptorItem>(drawing.getItems());

        // save the content of color settings into the drawing object
        BlendModeReader.writeSolidFill(colorSettings, items);

        drawing.setItems(items.toArray(new DescriptorItem[0]));
    }

    @Override
    public int getFillType() {
        // Returns the fixed fill type code 0.
        return 0;
    }

    @Override
    public void update() {
        // Synchronizes the color settings with the drawing descriptor
        BlendModeReader.readSolidFill(colorSettings, drawing);
    }
}
