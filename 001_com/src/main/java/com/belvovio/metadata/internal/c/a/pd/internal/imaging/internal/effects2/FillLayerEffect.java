package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeEventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientBitmapFiller;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.GradientFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.LayerStyleMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.WeakOwnerHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerEffects;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache.CachedRasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BooleanBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.IntDoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class FillLayerEffect implements ImageDecoderState {
    public static final KeywordTable keys = new KeywordTable("enab", "present", "showInDialog", "Md  ", "Opct");
    private boolean enabled = true;
    private long blendMode;
    private byte opacity;
    private boolean present;
    private boolean showInDialog;
    private GradientFill gradientFill;
    private ObjectBlock descriptor;

    public FillLayerEffect(DescriptorItem descriptorItem) {
        this.descriptor = (ObjectBlock) descriptorItem;
        this.gradientFill = new GradientFill();
        this.gradientFill.changed.add(new ChangeListener(this));
        loadFrom(descriptorItem);
    }

    public final GradientFill getListeners() {
        return this.gradientFill;
    }

    public final void setListeners(GradientFill gradientFill) {
        this.gradientFill = gradientFill;
    }

    @Override
    public final boolean isComplete() {
        return this.enabled;
    }

    @Override
    public final void setComplete(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final long getPosition() {
        return this.blendMode;
    }

    @Override
    public final void setPosition(long blendMode) {
        this.blendMode = blendMode;
    }

    @Override
    public final byte getMarker() {
        return this.opacity;
    }

    @Override
    public final void setMarker(byte opacity) {
        this.opacity = opacity;
    }

    @Override
    public final int getChannelCount() {
        return 6;
    }

    @Override
    public final boolean isInverted() {
        return this.present;
    }

    @Override
    public final void setInverted(boolean present) {
        this.present = present;
    }

    @Override
    public final boolean isLittleEndian() {
        return this.showInDialog;
    }

    @Override
    public final void setLittleEndian(boolean showInDialog) {
        this.showInDialog = showInDialog;
    }

    @Override
    public final PixelResult<int[], Rectangle2> decodeRow(int[] pixels, LayerEffects layerEffects, Rectangle2 bounds, Point2 origin, Point2 offset, PsdLayer psdLayer) {
        int[] layerPixels = new int[psdLayer.getWidth() * psdLayer.getHeight()];
        Rectangle2 intersect = Rectangle2.intersect(bounds, new Rectangle2(psdLayer.getLeft(), psdLayer.getTop(), psdLayer.getWidth(), psdLayer.getHeight()));
        if (intersect.isEmpty()) {
            return new PixelResult<>(pixels, bounds.Clone());
        }
        CachedRasterImage2 image = new CachedRasterImage2(psdLayer, bounds.getWidth(), bounds.getHeight());
        try {
            new GradientBitmapFiller(image, bounds, this.gradientFill).fill(bounds);
            for (int left = intersect.getLeft(); left < intersect.getRight(); left++) {
                int sourceX = left - bounds.getLeft();
                int targetX = left - intersect.getLeft();
                for (int top = intersect.getTop(); top < intersect.getBottom(); top++) {
                    int sourceY = top - bounds.getTop();
                    int argb = image.getPixel(sourceX, sourceY).toArgb();
                    // alpha from the source pixels, colour from the rendered gradient
                    layerPixels[targetX + ((top - intersect.getTop()) * intersect.getWidth())] = (((pixels[sourceX + (sourceY * bounds.getWidth())] >> 24) & 255) << 24) | (((argb >> 16) & 255) << 16) | (((argb >> 8) & 255) << 8) | (argb & 255);
                }
            }
        } finally {
            image.dispose();
        }
        PixelUtils.blendPixels(pixels, bounds, layerPixels, intersect, this.blendMode, this.opacity);
        return new PixelResult<>(PixelUtils.cutArea(pixels, bounds, intersect), intersect.Clone());
    }

    @Override
    public final void reset() {
        for (DescriptorItem descriptorItem : this.descriptor.getItems()) {
            String className = descriptorItem.getKey().getClassName();
            switch (keys.indexOf(className)) {
                case 0:
                    ((BooleanBlock) descriptorItem).setFlag(this.enabled);
                    break;
                case 1:
                    ((BooleanBlock) descriptorItem).setFlag(this.present);
                    break;
                case 2:
                    ((BooleanBlock) descriptorItem).setFlag(this.showInDialog);
                    break;
                case 3:
                    ((EnumDescriptor) descriptorItem).setEnumName(new ClassIdentifier(LayerStyleMapper.toBlendModeName(this.blendMode)));
                    break;
                case 4:
                    ((IntDoubleBlock) descriptorItem).setDoubleValue((((double) (this.opacity & 255)) / 255.0d) * 100.0d);
                    break;
            }
        }
        LayerStyleMapper.applyGradientSection(this.gradientFill, this.descriptor);
    }

    public final void loadFrom(DescriptorItem descriptorItem) {
        this.descriptor = (ObjectBlock) descriptorItem;
        for (DescriptorItem item : this.descriptor.getItems()) {
            String className = item.getKey().getClassName();
            switch (keys.indexOf(className)) {
                case 0:
                    this.enabled = ((BooleanBlock) item).getFlag();
                    break;
                case 1:
                    this.present = ((BooleanBlock) item).getFlag();
                    break;
                case 2:
                    this.showInDialog = ((BooleanBlock) item).getFlag();
                    break;
                case 3:
                    this.blendMode = LayerStyleMapper.toBlendModeCode((EnumDescriptor) item);
                    break;
                case 4:
                    this.opacity = ValueConverter.doubleToByteMasked((((IntDoubleBlock) item).getDoubleValue() * 2.55d) + 0.5d);
                    break;
            }
        }
        LayerStyleMapper.applyGradient(this.gradientFill, descriptorItem);
    }

    public static ObjectBlock createDefaultFill() {
        BooleanBlock enabledBlock = new BooleanBlock(new ClassIdentifier("enab"));
        enabledBlock.setFlag(true);
        BooleanBlock presentBlock = new BooleanBlock(new ClassIdentifier("present"));
        presentBlock.setFlag(true);
        BooleanBlock showInDialogBlock = new BooleanBlock(new ClassIdentifier("showInDialog"));
        showInDialogBlock.setFlag(true);
        EnumDescriptor enumDescriptor = new EnumDescriptor(new ClassIdentifier("Md  "), new ClassIdentifier("BlnM"), new ClassIdentifier(LayerStyleMapper.toBlendModeName(1852797549L)));
        ObjectBlock createRgbColorSection = LayerStyleMapper.createRgbColorSection((byte) 0, (byte) 0, (byte) 0);
        IntDoubleBlock intDoubleBlock = new IntDoubleBlock(new ClassIdentifier("Opct"));
        intDoubleBlock.setDoubleValue(100.0d);
        ObjectList objectList = new ObjectList();
        objectList.addItem(enabledBlock);
        objectList.addItem(presentBlock);
        objectList.addItem(showInDialogBlock);
        objectList.addItem(enumDescriptor);
        objectList.addItem(createRgbColorSection);
        objectList.addItem(intDoubleBlock);
        objectList.addRange(GradientFill.createDefaultProperties());
        return new ObjectBlock(new ClassIdentifier("GrFl"), new ClassIdentifier("GrFl"), "\u0000", (DescriptorItem[]) objectList.toArray(new DescriptorItem[0]));
    }

    private void onGradientChanged() {
        reset();
    }

    private static final class ChangeListener extends WeakOwnerHandler<FillLayerEffect, ChangeEventArgs> {
        public ChangeListener(FillLayerEffect owner) {
            super(owner);
        }

        @Override
        protected void handle(FillLayerEffect owner, Object sender, ChangeEventArgs args) {
            owner.onGradientChanged();
        }
    }
}
