package com.belvovio.metadata.internal.c.a.i.internal.layerEffects;

import com.belvovio.metadata.internal.c.a.i.internal.animation.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.i.internal.animation.DescriptorEntry;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleItem;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleProperty;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

/// <summary>
/// Represents shadow offset data.
/// </summary>
public class ShadowOffset {
    private static final StringIndexMap offsetKeys = new StringIndexMap("Hrzn", "Vrtc");

    private ClassDescriptor descriptor;
    private double offsetX;
    private double offsetY;

    /// <summary>
    /// Reads shadow offset from the descriptor.
    /// </summary>
    /// <param name="descriptor">The descriptor.</param>
    public static ShadowOffset fromDescriptor(ClassDescriptor descriptor) {
        ShadowOffset offset = new ShadowOffset();
        for (int i = 0; i < descriptor.getItems().length; i++) {
            DescriptorEntry x = descriptor.getItems()[i];
            String key = x.getIdentifier().getValue();
            switch (offsetKeys.indexOf(key)) {
                case 0:
                    if (x instanceof DoubleProperty) {
                        offset.offsetX = ((DoubleProperty) x).getValue();
                    }
                    if (x instanceof DoubleItem) {
                        offset.offsetX = ((DoubleItem) x).getValue();
                    }
                    break;
                case 1:
                    if (x instanceof DoubleProperty) {
                        offset.offsetY = ((DoubleProperty) x).getValue();
                    }
                    if (x instanceof DoubleItem) {
                        offset.offsetY = ((DoubleItem) x).getValue();
                    }
                    break;
            }
        }
        offset.descriptor = descriptor;
        return offset;
    }

    /// <summary>
    /// Creates default descriptor.
    /// </summary>
    public static ClassDescriptor createDefault() {
        return buildDescriptor("Ofst", 0, 0, false);
    }

    /// <summary>
    /// Creates offset.
    /// </summary>
    /// <param name="identifier">The identifier.</param>
    /// <param name="x">The x</param>
    /// <param name="y">The y</param>
    public static ClassDescriptor createOffset(String identifier, double x, double y) {
        return buildDescriptor(identifier, x, y, false);
    }

    public static ClassDescriptor buildDescriptor(String identifier, double offsetX, double offsetY, boolean useDoubleItems) {
        DescriptorEntry[] items;
        if (useDoubleItems) {
            items = new DescriptorEntry[] { DoubleItem.create(new ClassIdentifier("Hrzn"), offsetX),
                    DoubleItem.create(new ClassIdentifier("Vrtc"), offsetY) };
        } else {
            items = new DescriptorEntry[] { new DoubleProperty(new ClassIdentifier("Hrzn"), offsetX),
                    new DoubleProperty(new ClassIdentifier("Vrtc"), offsetY) };
        }

        return new ClassDescriptor(new ClassIdentifier(identifier), new ClassIdentifier("Pnt "), "\u0000", items);
    }

    /// <summary>
    /// Gets the offset along x-axis
    /// </summary>
    public final double getOffsetX() {
        return offsetX;
    }

    /// <summary>
    /// Sets the offset along x-axis
    /// </summary>
    public final void setOffsetX(double value) {
        offsetX = value;
    }

    /// <summary>
    /// Gets the offset along y-axis
    /// </summary>
    public final double getOffsetY() {
        return offsetY;
    }

    /// <summary>
    /// Sets the offset along y-axis
    /// </summary>
    public final void setOffsetY(double value) {
        offsetY = value;
    }

    /// <summary>
    /// Applies shadow offset to the internal descriptor.
    /// </summary>
    public final void applyTo() {
        for (DescriptorEntry x : this.descriptor.getItems()) {
            String key = x.getIdentifier().getValue();
            switch (offsetKeys.indexOf(key)) {
                case 0:
                    if (x instanceof DoubleProperty) {
                        ((DoubleProperty) x).setValue(offsetX);
                    }
                    if (x instanceof DoubleItem) {
                        ((DoubleItem) x).setValue(offsetX);
                    }
                    break;
                case 1:
                    if (x instanceof DoubleProperty) {
                        ((DoubleProperty) x).setValue(offsetY);
                    }
                    if (x instanceof DoubleItem) {
                        ((DoubleItem) x).setValue(offsetY);
                    }
                    break;
            }
        }
    }

    /// <summary>
    /// Converts ShadowOffset to descriptor.
    /// </summary>
    /// <returns>The descriptor</returns>
    public final ClassDescriptor toDescriptor() {
        return createOffset("Ofst", offsetX, offsetY);
    }
}
