package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientStop2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.LayerStyleMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.OpacityStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.GradientSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.OffsetSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BooleanBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.IntDoubleBlock;

import java.util.Iterator;

public class GradientSettings extends DescriptorResource {
    private static final double Epsilon = 0.0001;

    public static final int GradientKey = 0x4764466C; //'GdFl'

    public static final int defaultScale = 100;

    private static final int defaultMidpoint = 50;
    private static final int defaultInterval = 4096;


    // region Fields

	private final Color2 color = new Color2();

	private boolean reverse;
    private boolean dither;
	private boolean align;
	private int gradientType;

	private double angle;

	private ColorStop[] colorStops;

	private OpacityStop[] opacityStops;

	private boolean dirty;

	private double gradientInterval;

	private int scale;

	private OffsetSettings transform;

	private String gradientName;

	private int cachedSize;

	private final ObjectList<DescriptorItem> extraItems = new ObjectList<DescriptorItem>();

	// endregion

    public GradientSettings() {
        this.dirty = true;
        this.gradientInterval = defaultInterval;
        this.scale = defaultScale;
        this.gradientName = "Gradient\u0000";
        this.transform = new OffsetSettings();
        this.colorStops = createDefaultColorStops();
        this.opacityStops = createDefaultOpacityStops();
    }

    // region Properties

    public final Color2 getColor() {
        return this.color.Clone();
    }

    public final void setColor(Color2 value) {
        value.CloneTo(this.color);
    }

    /**
     Signature ('8BIM').
     */
    @Override
    public int getSignature() {
        return 943868237;
    }

    /**
     Gets the resource id.
     */
    @Override
    public int getId() {
        return GradientKey;
    }

    @Override
    public int getDataSize() {
        if (this.dirty) {
            ObjectList items = this.buildDescriptorItems();
            int size = 4 + 6 + 8 + 4;
            for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                DescriptorItem i = (DescriptorItem) iterator.next();
                size += i.getSize();
            }

            this.cachedSize = AlignmentUtils.alignUp(size);
            this.dirty = false;
        }

        return this.cachedSize;
    }

    /**
     Minimal version.
     */
    @Override
    public int getMinimalVersion() {
        return 6;
    }

    /**
     Gradient angle (degrees). Value is in range from -180.0 to 180.0
     */
    public final double getAngle() {
        return this.angle;
    }

    /**
     Sets the gradient angle. Value is in range from -180.0 to 180.0
     */
    public final void setAngle(double value) {
        if (value < -180.0 || value > 180.0)
            throw new ImagingException("Angle must be in range from -180 to 180");
        this.angle = value;
        this.dirty = true;
    }

    /**
     The horizontal offset of the gradient.
     */
    public final double getTransformX() {
        return this.transform.getHorizontal();
    }

    /**
     The horizontal offset of the gradient.
     */
    public final void setTransformX(double value) {
        this.transform.setHorizontal(value);
        this.dirty = true;
    }

    /**
     The vertical offset of the gradient.
     */
    public final double getTransformY() {
        return this.transform.getVertical();
    }

    /**
     The vertical offset of the gradient.
     */
    public final void setTransformY(double value) {
        this.transform.setVertical(value);
        this.dirty = true;
    }

    /**
     Gradient fill type.
     */
    public final int getGradientType() {
        return this.gradientType;
    }

    /**
     Gradient fill type.
     */
    public final void setGradientType(int value) {
        this.gradientType = value;
    }

    /**
     Gradient color stops.
     */
    public final ColorStop[] getColorStops() {
        return this.colorStops;
    }

    public final void setColorStops(ColorStop[] value) {
        this.colorStops = value;
        this.dirty = true;
    }

    /**
     Gradient opacity stops.
     */
    public final OpacityStop[] getOpacityStops() {
        return this.opacityStops;
    }

    public final void setOpacityStops(OpacityStop[] value) {
        this.opacityStops = value;
        this.dirty = true;
    }

    public final String getGradientName() {
        return this.gradientName;
    }

    public final void setGradientName(String value) {
        this.gradientName = value;
        this.dirty = true;
    }

    public final double getGradientInterval() {
        return this.gradientInterval;
    }

    public final void setGradientInterval(double value) {
        if (value <= 0)
            throw new ImagingException("Gradient interval can not be less than 0. Default value is 4096");
        this.gradientInterval = value;
    }

    /**
     Scale. Valid range is from 1 to 1000.
     */
    public final int getScale() {
        return this.scale;
    }

    /**
     Scale. Valid range is from 1 to 1000.
     */
    public final void setScale(int value) {
        if (value < 1 || value > 1000)
            throw new ImagingException("Scale must be in range from 1 to 1000.");
        this.scale = value;
        this.dirty = true;
    }

    /**
     Reverse the gradient.
     */
    public final boolean getReverse() {
        return this.reverse;
    }

    /**
     Reverse the gradient.
     */
    public final void setReverse(boolean value) {
        this.reverse = value;
        this.dirty = true;
    }

    /**
     Dithering.
     */
    public final boolean getDither() {
        return this.dither;
    }

    /**
     Dithering.
     */
    public final void setDither(boolean value) {
        this.dither = value;
        this.dirty = true;
    }

    /**
     Align with layer.
     */
    public final boolean getAlign() {
        return this.align;
    }

    /**
     Align with layer.
     */
    public final void setAlign(boolean value) {
        this.align = value;
    }

    public final OffsetSettings getTransform() {
        return this.transform;
    }

    public final void setTransform(OffsetSettings value) {
        this.transform = value;
        this.dirty = true;
    }

    // endregion

    // region Methods

    /**
     Writes data to the data stream.
     */
    @Override
    public void writeData(DataStream stream, int baseOffset) {
        this.write(stream);
        long position = stream.getPosition();

        stream.write(BigEndianConverter.toBytes(16));
        StreamStringHelper.writeUtf16String(stream, "\u0000");
        new ClassIdentifier("null").writeTo(stream);

        ObjectList items = this.buildDescriptorItems();
        int count = items.size();

        stream.write(BigEndianConverter.toBytes(count));
        for (int i = 0; i < count; i++) {
            DescriptorItem item = (DescriptorItem) items.get_Item(i);
            item.writeTo(stream);
        }

        AlignmentUtils.writePadding(stream, position);
    }

    public final void addExtraItem(DescriptorItem item) {
        this.extraItems.addItem(item);
        this.dirty = true;
    }

    public static ColorStop[] createDefaultColorStops() {
		return new ColorStop[] { GradientStop2.create(Color2.getWhite(),
                0, defaultMidpoint), GradientStop2.create(Color2.getBlack(), defaultInterval, defaultMidpoint) };

	}

    public static OpacityStop[] createDefaultOpacityStops() {
		return new OpacityStop[] { GradientStop.create(100.0,
                0, defaultMidpoint), GradientStop.create(0.0, defaultInterval, defaultMidpoint) };
	}

    private ObjectList buildDescriptorItems() {
        GradientSettings2 shading = new GradientSettings2();
        shading.setColorStopsFrom(this.colorStops);
        shading.setOpacityStopsFrom(opacityStops);

        shading.setName(this.gradientName);
        shading.setColorSpaceName("CstS");
        shading.setIntensity(this.gradientInterval);

        ObjectList items = new ObjectList();

        if (this.reverse)
            items.addItem(BooleanBlock.create(new ClassIdentifier("Rvrs"),
                    reverse));

        if (this.dither)
            items.addItem(BooleanBlock.create(new ClassIdentifier("Dthr"),
                    dither));

        items.addRange(new DescriptorItem[] {
                new EnumDescriptor(new ClassIdentifier("Type"),
                        new ClassIdentifier("GrdT"),
                    LayerStyleMapper.gradientStyleKey(this.gradientType)),
                BooleanBlock.create(new ClassIdentifier("Algn"), align),
                shading.toShading(),
                IntDoubleBlock.create(new ClassIdentifier("Angl"), 591490663, // '#Ang'
                this.angle)
        });

        if (this.scale != defaultScale) {
            IntDoubleBlock scaleItem = new IntDoubleBlock(new ClassIdentifier("Scl "));
            scaleItem.setDoubleValue(this.scale);
            items.addItem(scaleItem);
        }

        if (this.transform != null &&
                (MathUtils.abs(this.transform.getHorizontal()) > Epsilon ||
                MathUtils.abs(this.transform.getVertical()) > Epsilon))
            items.addItem(this.transform.toShape());

        for (Object item : this.extraItems) {
            items.addItem((DescriptorItem) item);
        }

        return items;
    }

    // endregion
}
