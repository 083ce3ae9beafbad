/*
 * Holds one solid fill color and can read it from, or write it back to, a descriptor structure
 * whose entries keyed by the "Clr " class carry the color. loadDescriptor stores the descriptor
 * that updateDescriptor later walks, so it must be called first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.OSTypeStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures.DoubleStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.painters.DescriptorColorReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.ClassID;

/**
 * Fill settings for fill layer of color type.
 */
public class ColorFillSettings extends BaseFillSettings implements IColorFillSettings {
    /**
     * This object is overwritten in place through CloneTo and never replaced, so a reference taken
     * from getColor sees later changes.
     */
    private Color color = new Color();
    private DescriptorStructure descriptor;

    private ColorFillSettings() {
    }

    public static ColorFillSettings create() {
        return new ColorFillSettings();
    }

    @Override
    public final Color getColor() {
        return color;
    }

    @Override
    public final void setColor(Color value) {
        // Only a differing value is copied and raises the changed event; setting an equal color
        // does nothing.
        if (Color.op_Inequality(this.color, value)) {
            value.CloneTo(this.color);
            raiseChanged();
        }
    }

    @Override
    public  int getFillType() {
        return FillType.Color;
    }

    private static final ClassID colorClassKey = new ClassID("Clr ");

    public final void updateDescriptor() {
        // For each matching color entry, the first three child structures are treated as doubles
        // for red, green and blue; the & 0xFF keeps the low eight bits so each stored channel is
        // in 0 to 255.
        for (OSTypeStructure item : descriptor.getStructures()) {
            String className = item.getKeyName().getClassName();
            if (colorClassKey.compare(className) == 0) {
                DescriptorStructure desc = (DescriptorStructure) item;
                ((DoubleStructure) ((desc.getStructures())[0])).setValue(color.getR() & 0xFF);
                ((DoubleStructure) ((desc.getStructures())[1])).setValue(color.getG() & 0xFF);
                ((DoubleStructure) ((desc.getStructures())[2])).setValue(color.getB() & 0xFF);
            }
        }
    }

    public final void loadDescriptor(OSTypeStructure soco) {
        this.descriptor = (DescriptorStructure) soco;

        for (OSTypeStructure item : descriptor.getStructures()) {
            String className = item.getKeyName().getClassName();
            // Each matching entry overwrites the color, so when several entries match the last one
            // wins.
            if (colorClassKey.compare(className) == 0) {
                DescriptorColorReader.read((DescriptorStructure) item).CloneTo(color);
            }
        }
    }
}
