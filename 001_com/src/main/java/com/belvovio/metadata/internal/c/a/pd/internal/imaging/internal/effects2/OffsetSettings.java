package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.IntDoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.DoubleBlock;

/// <summary>
/// Represents an offset point stored in a descriptor.
/// </summary>
public class OffsetSettings {
    private static final KeywordTable axisKeys = new KeywordTable("Hrzn", "Vrtc");
    private ObjectBlock shape;
    private double horizontal;
    private double vertical;

    public static OffsetSettings fromShape(ObjectBlock shape) {
        OffsetSettings settings = new OffsetSettings();
        for (int i = 0; i < shape.getItems().length; i++) {
            DescriptorItem item = shape.getItems()[i];
            String key = item.getKey().getClassName();
            switch (axisKeys.indexOf(key)) {
                case 0:
                    if ((item instanceof IntDoubleBlock)) {
                        settings.horizontal = ((IntDoubleBlock) item).getDoubleValue();
                    }
                    if ((item instanceof DoubleBlock)) {
                        settings.horizontal = ((DoubleBlock) item).getValue();
                    }
                    break;

                case 1:
                    if ((item instanceof IntDoubleBlock)) {
                        settings.vertical = ((IntDoubleBlock) item).getDoubleValue();
                    }
                    if ((item instanceof DoubleBlock)) {
                        settings.vertical = ((DoubleBlock) item).getValue();
                    }
                    break;
            }

        }

        settings.shape = shape;
        return settings;

    }

    public static ObjectBlock createDefault() {
        return createOffset("Ofst", 0, 0, false);
    }

    public static ObjectBlock createNamed(String name) {
        return createOffset(name, 0, 0, false);
    }

    public static ObjectBlock createWithHorizontal(String name, double horizontal) {
        return createOffset(name, horizontal, 0, false);
    }

    public static ObjectBlock createWithOffsets(String name, double horizontal, double vertical) {
        return createOffset(name, horizontal, vertical, false);
    }

    public static ObjectBlock createOffset(String name, double horizontal, double vertical, boolean useDouble) {
        DescriptorItem items[];

        if (useDouble) {
            items = new DescriptorItem[]{DoubleBlock.create(new ClassIdentifier("Hrzn"), horizontal), DoubleBlock.create(new ClassIdentifier("Vrtc"), vertical)};
        } else {
            items = new DescriptorItem[]{IntDoubleBlock.create(new ClassIdentifier("Hrzn"), 592473716, horizontal), IntDoubleBlock.create(new ClassIdentifier("Vrtc"), 592473716, vertical)};
        }
        return new ObjectBlock(new ClassIdentifier(name), new ClassIdentifier("Pnt "), "\u0000", items);

    }

    public final double getHorizontal() {
        return this.horizontal;
    }

    public final void setHorizontal(double value) {
        this.horizontal = value;
    }

    public final double getVertical() {
        return this.vertical;
    }

    public final void setVertical(double value) {
        this.vertical = value;
    }

    public final void applyToShape() {
        for (DescriptorItem item : this.shape.getItems()) {
            String key = item.getKey().getClassName();
            switch (OffsetSettings.axisKeys.indexOf(key)) {
                case 0:
                    if ((item instanceof IntDoubleBlock)) {
                        ((IntDoubleBlock) item).setDoubleValue(this.horizontal);
                    }
                    if ((item instanceof DoubleBlock)) {
                        ((DoubleBlock) item).setValue(this.horizontal);
                    }
                    break;
                case 1:
                    if ((item instanceof IntDoubleBlock)) {
                        ((IntDoubleBlock) item).setDoubleValue(this.vertical);
                    }
                    if ((item instanceof DoubleBlock)) {
                        ((DoubleBlock) item).setValue(this.vertical);
                    }
                    break;
            }
        }
    }

    public final ObjectBlock toShape() {
        return createWithOffsets("Ofst", this.horizontal, this.vertical);
    }
}
