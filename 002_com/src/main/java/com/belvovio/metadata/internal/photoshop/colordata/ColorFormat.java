/*
 * Keeps a Color2 linked to a class descriptor. load stores the descriptor and reads the color from
 * its children filed under "Clr ". applyColorToChildren writes the red, green and blue values back
 * into those same children. load must run first, since it is the only place that sets palette.
 * copyColorTo notifies listeners only when the given color differs from the stored one.
 */
package com.belvovio.metadata.internal.photoshop.colordata;

import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleItem;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.streams2.Color2;

/**
 * Contains a color and the descriptor it is read from.
 */
public class ColorFormat extends ChangeNotifier implements MathUtil2 {

    private Color2 color;
    private ClassDescriptor palette;
    private static final StringIndexMap clrTypeName = new StringIndexMap("Clr ");

    private ColorFormat() {
        this.color = new Color2();
    }

    public static ColorFormat create() {
        return new ColorFormat();
    }

    /** {@inheritDoc} */
    @Override
    public final Color2 getColor() {
        return this.color;
    }

    /** {@inheritDoc} */
    @Override
    public final void copyColorTo(Color2 targetColor) {
        if (Color2.notEquals(this.color, targetColor)) {
            targetColor.cloneTo(this.color);
            this.notifyChanged();
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getType() {
        return 0;
    }

    public final void applyColorToChildren() {
        // write the color components into each "Clr " descriptor
        for (DescriptorEntry node : this.palette.getItems()) {
            // A child counts as a color descriptor only when clrTypeName maps its key name to
            // index 0; it is then cast without further checks.
            if (clrTypeName.indexOf(node.getKey().getName()) == 0) {
                // Items 0, 1 and 2 are cast to DoubleItem and take red, green and blue. "& 255"
                // keeps the low eight bits, so -1 becomes 255.
                ClassDescriptor desc = (ClassDescriptor) node;
                ((DoubleItem) desc.getItems()[0]).setValue(this.color.getR() & 255);
                ((DoubleItem) desc.getItems()[1]).setValue(this.color.getG() & 255);
                ((DoubleItem) desc.getItems()[2]).setValue(this.color.getB() & 255);
            }
        }
    }

    public final void load(DescriptorEntry value) {
        this.palette = (ClassDescriptor) value;
        // read the color from each "Clr " descriptor
        for (DescriptorEntry node : this.palette.getItems()) {
            String name = node.getKey().getName();
            if (clrTypeName.indexOf(name) == 0) {
                // If several children match, each one overwrites the color in turn, so the last
                // match wins.
                PsdColorDescriptors.toColor((ClassDescriptor) node).cloneTo(this.color);
            }
        }
    }
}
