package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.imaging.psd.core.internal.util.KeywordTable;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.imaging.psd.core.internal.psd.warp.ResourceName;
import com.belvovio.metadata.internal.imaging.psd.core.internal.descriptors.CompositeItem;
import com.belvovio.metadata.internal.imaging.psd.core.internal.descriptors.DoubleItem;
import com.belvovio.metadata.internal.imaging.psd.core.internal.descriptors.DoubleValueRecord;

/// <summary>
/// Holds horizontal and vertical offset values.
/// </summary>
public class OffsetSettings {
    private static final KeywordTable axisKeys = new KeywordTable("Hrzn", "Vrtc");

    private CompositeItem source;

    /// <summary>
    /// Gets the horizontal offset.
    /// </summary>
    public final double getHorizontalOffset() {
        return horizontalOffset;
    }

    /// <summary>
    /// Sets the horizontal offset.
    /// </summary>
    public final void setHorizontalOffset(double value) {
        horizontalOffset = value;
    }

    private double horizontalOffset;

    /// <summary>
    /// Gets the vertical offset.
    /// </summary>
    public final double getVerticalOffset() {
        return verticalOffset;
    }

    /// <summary>
    /// Sets the vertical offset.
    /// </summary>
    public final void setVerticalOffset(double value) {
        verticalOffset = value;
    }

    private double verticalOffset;

    /// <summary>
    /// Initializes a new instance of the <see cref="OffsetSettings"/> class.
    /// </summary>
    public OffsetSettings() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="OffsetSettings"/> class from the offset assigned.
    /// </summary>
    /// <param name="drawing">The drawing.</param>
    public static OffsetSettings fromDrawing(CompositeItem drawing) {
        OffsetSettings result = new OffsetSettings();
        for (int i = 0; i < drawing.getItems().length; i++) {
            DescriptorItem item = drawing.getItems()[i];
            String key = item.getKey().getName();
            switch (axisKeys.indexOf(key)) {
                case 0:
                    if (item instanceof DoubleValueRecord) {
                        DoubleValueRecord record1 = (DoubleValueRecord) item;
                        result.horizontalOffset = record1.getValue();
                    }
                    if (item instanceof DoubleItem) {
                        DoubleItem record2 = (DoubleItem) item;
                        result.horizontalOffset = record2.getValue();
                    }
                    break;
                case 1:
                    if (item instanceof DoubleValueRecord) {
                        DoubleValueRecord record1 = (DoubleValueRecord) item;
                        result.verticalOffset = record1.getValue();
                    }
                    if (item instanceof DoubleItem) {
                        DoubleItem record2 = (DoubleItem) item;
                        result.verticalOffset = record2.getValue();
                    }
                    break;
            }
        }
        result.source = drawing;
        return result;
    }

    /// <summary>
    /// Creates the default (empty) offset.
    /// </summary>
    public static CompositeItem createDefault() {
        return createWithOptions("Ofst", 0.0, 0.0, false);
    }

    /// <summary>
    /// Creates an empty offset with the specified key.
    /// </summary>
    /// <param name="key">The key.</param>
    public static CompositeItem createNamed(String key) {
        return createWithOptions(key, 0.0, 0.0, false);
    }

    /// <summary>
    /// Creates an offset with the horizontal part only.
    /// </summary>
    /// <param name="key">The key.</param>
    /// <param name="horizontalOffset">The horizontal offset.</param>
    public static CompositeItem createWithHorizontal(String key, double horizontalOffset) {
        return createWithOptions(key, horizontalOffset, 0.0, false);
    }

    /// <summary>
    /// Creates an offset with the horizontal and vertical parts.
    /// </summary>
    /// <param name="key">The key.</param>
    /// <param name="horizontalOffset">The horizontal offset.</param>
    /// <param name="verticalOffset">The vertical offset.</param>
    public static CompositeItem createWithOffsets(String key, double horizontalOffset,
            double verticalOffset) {
        return createWithOptions(key, horizontalOffset, verticalOffset, false);
    }

    public static CompositeItem createWithOptions(String key, double horizontalOffset, double verticalOffset,
            boolean double_items) {
        DescriptorItem[] items;
        if (double_items) {
            items = new DescriptorItem[] {DoubleItem.create(new ResourceName("Hrzn"), horizontalOffset),
                    DoubleItem.create(new ResourceName("Vrtc"), verticalOffset)};
        } else {
            items = new DescriptorItem[] {new DoubleValueRecord(new ResourceName("Hrzn"), horizontalOffset),
                    new DoubleValueRecord(new ResourceName("Vrtc"), verticalOffset)};
        }

        return new CompositeItem(new ResourceName(key), new ResourceName("Pnt "), "\u0000", items);
    }

    /// <summary>
    /// Writes the current offsets back into the source descriptor.
    /// </summary>
    public final void apply() {
        for (DescriptorItem item : source.getItems()) {
            String key = item.getKey().getName();
            switch (axisKeys.indexOf(key)) {
                case 0:
                    if (item instanceof DoubleValueRecord) {
                        DoubleValueRecord record1 = (DoubleValueRecord) item;
                        record1.setValue(horizontalOffset);
                    }
                    if (item instanceof DoubleItem) {
                        DoubleItem record2 = (DoubleItem) item;
                        record2.setValue(horizontalOffset);
                    }
                    break;
                case 1:
                    if (item instanceof DoubleValueRecord) {
                        DoubleValueRecord record1 = (DoubleValueRecord) item;
                        record1.setValue(verticalOffset);
                    }
                    if (item instanceof DoubleItem) {
                        DoubleItem record2 = (DoubleItem) item;
                        record2.setValue(verticalOffset);
                    }
                    break;
            }
        }
    }

    /// <summary>
    /// Converts this instance to a "Ofst" CompositeItem of type "Pnt ".
    /// </summary>
    public final CompositeItem toDrawing() {
        return createWithOffsets("Ofst", horizontalOffset, verticalOffset);
    }
}
