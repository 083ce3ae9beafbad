package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.EventArgs;
import com.belvovio.metadata.internal.arrays.EventHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.raster.PixelSampler;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.LayerEffects;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fills.EventHandlerList;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fills.BlendModeReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fills.GradientRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.Pair;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.PixelBlender;
import com.belvovio.metadata.internal.serialization.records.BoolResource;
import com.belvovio.metadata.internal.serialization.records.CompositeItem;
import com.belvovio.metadata.internal.serialization.records.DescriptorEntry;
import com.belvovio.metadata.internal.serialization.records.DoubleValueRecord;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.List;

public class GradientOverlay implements EffectSettings {
    private static final KeywordTable keyLookup = new KeywordTable("enab", "present", "showInDialog", "Md  ", "Opct");
    private EventHandlerList handlers;
    private boolean enabled = true;
    private long blendMode;
    private byte opacity;
    private boolean present;
    private boolean showInDialog;
    private CompositeItem resourceGroup;

    public GradientOverlay(DescriptorItem resourceGroup) {
        this.resourceGroup = (CompositeItem) resourceGroup;
        this.handlers = new EventHandlerList();
        this.handlers.changeHandlers.add(new EventHandler() {

            @Override
            public String getDelegateId() {
                return "" + System.identityHashCode(this) + "Aspose.Imaging.FileFormats.Psd.Layers.LayerResources.Lfx2Resources.GradientOverlayEntity.Settings_PointsCountChanged(System.Object,System.EventArgs)";
            }

            @Override
            public void invoke(Object sender, EventArgs args) {
                GradientOverlay.this.onSettingsChanged(sender, args);
            }
        });
        this.loadResources(resourceGroup);
    }

    public final EventHandlerList getHandlers() {
        return this.handlers;
    }

    public final void setHandlers(EventHandlerList value) {
        this.handlers = value;
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    @Override
    public final long getBlendMode() {
        return this.blendMode;
    }

    @Override
    public final void setBlendMode(long value) {
        this.blendMode = value;
    }

    @Override
    public final byte getOpacity() {
        return this.opacity;
    }

    @Override
    public final void setOpacity(byte value) {
        this.opacity = value;
    }

    @Override
    public final int getEffectType() {
        return 3;
    }

    @Override
    public final boolean isPresent() {
        return this.present;
    }

    @Override
    public final void setPresent(boolean value) {
        this.present = value;
    }

    @Override
    public final boolean isShowInDialog() {
        return this.showInDialog;
    }

    @Override
    public final void setShowInDialog(boolean value) {
        this.showInDialog = value;
    }

    @Override
    public final Pair<int[], Rectangle> applyEffect(int[] pixels, LayerEffects maskEffect, Rectangle rect, Point layerOffset, Point maskOffset, PsdLayer layer) {
        Pair<int[], Rectangle> overlay = this.renderEffect(pixels, maskEffect, rect.Clone(), layerOffset.Clone(), maskOffset.Clone(), layer);
        PixelBlender.blend(pixels, rect.Clone(), overlay.getFirst(), overlay.getSecond().Clone(), this.getBlendMode(), this.getOpacity());
        int[] destinationPixels = PixelBlender.extract(pixels, rect.Clone(), overlay.getSecond().Clone());
        return new Pair<int[], Rectangle>(destinationPixels, overlay.getSecond().Clone());
    }

    @Override
    public final Pair<int[], Rectangle> renderEffect(int[] pixels, LayerEffects maskEffect, Rectangle rect, Point layerOffset, Point maskOffset, PsdLayer layer) {
        int[] result = new int[layer.getWidth() * layer.getHeight()];
        Rectangle layerRectangle = new Rectangle(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight());
        Rectangle bounds = Rectangle.intersect(rect.Clone(), layerRectangle);
        if (bounds.isEmpty()) {
            return new Pair<int[], Rectangle>(pixels, rect.Clone());
        }
        PixelSampler rgba32FSource = new PixelSampler(layer, rect.getWidth(), rect.getHeight());
        try {
            Rectangle gradientBounds = (this.getHandlers().isAlignedWithLayer() ? layer.getBounds() : rect).Clone();
            GradientRenderer renderer = new GradientRenderer(rgba32FSource, gradientBounds.Clone(), this.getHandlers());
            renderer.render(gradientBounds.Clone());
            for (int x = bounds.getLeft(); x < bounds.getRight(); ++x) {
                int sx = x - rect.getLeft();
                int dx = x - bounds.getLeft();
                for (int y = bounds.getTop(); y < bounds.getBottom(); ++y) {
                    int sy = y - rect.getTop();
                    int color = rgba32FSource.getPixel(sx, sy).toArgb();
                    int maskPixel = pixels[sx + sy * rect.getWidth()];
                    // alpha from the source pixel, color channels from the gradient
                    result[dx + (y - bounds.getTop()) * bounds.getWidth()] = (maskPixel >> 24 & 0xFF) << 24 | (color >> 16 & 0xFF) << 16 | (color >> 8 & 0xFF) << 8 | color & 0xFF;
                }
            }
        }
        finally {
            if (rgba32FSource != null) {
                rgba32FSource.dispose();
            }
        }
        return new Pair<int[], Rectangle>(result, bounds);
    }

    @Override
    public final void syncResources() {
        for (DescriptorItem item : this.resourceGroup.getItems()) {
            switch (keyLookup.indexOf(item.getKey().getName())) {
                case 0: {
                    ((BoolResource) item).setValue(this.isEnabled());
                    break;
                }
                case 1: {
                    ((BoolResource) item).setValue(this.isPresent());
                    break;
                }
                case 2: {
                    ((BoolResource) item).setValue(this.isShowInDialog());
                    break;
                }
                case 3: {
                    ((DescriptorEntry) item).setEnumValue(new ResourceName(BlendModeReader.toKey(this.getBlendMode())));
                    break;
                }
                case 4: {
                    // stored as a percentage
                    ((DoubleValueRecord) item).setValue((this.getOpacity() & 0xFF) / 255.0 * 100.0);
                    break;
                }
            }
        }
        BlendModeReader.bindSettings(this.getHandlers(), this.resourceGroup);
    }

    public final void loadResources(DescriptorItem resourceGroup) {
        this.resourceGroup = (CompositeItem) resourceGroup;
        for (DescriptorItem item : this.resourceGroup.getItems()) {
            String lookup = item.getKey().getName();
            switch (keyLookup.indexOf(lookup)) {
                case 0: {
                    this.setEnabled(((BoolResource) item).getValue());
                    break;
                }
                case 1: {
                    this.setPresent(((BoolResource) item).getValue());
                    break;
                }
                case 2: {
                    this.setShowInDialog(((BoolResource) item).getValue());
                    break;
                }
                case 3: {
                    this.setBlendMode(BlendModeReader.toBlendMode((DescriptorEntry) item));
                    break;
                }
                case 4: {
                    // percentage to 0..255 with rounding
                    this.setOpacity(TypeConverter.toByte(((DoubleValueRecord) item).getValue() * 2.55 + 0.5));
                }
            }
        }
        BlendModeReader.bindSettings(this.handlers, resourceGroup);
    }

    public static CompositeItem createDefault() {
        BoolResource enabled = new BoolResource(new ResourceName("enab"));
        enabled.setValue(true);
        BoolResource present = new BoolResource(new ResourceName("present"));
        present.setValue(true);
        BoolResource showInDialog = new BoolResource(new ResourceName("showInDialog"));
        showInDialog.setValue(true);
        DescriptorEntry blnM = new DescriptorEntry(new ResourceName("Md  "), new ResourceName("BlnM"), new ResourceName(BlendModeReader.toKey(1852797549L)));
        CompositeItem grad = BlendModeReader.createColor((byte) 0, (byte) 0, (byte) 0);
        DoubleValueRecord opct = new DoubleValueRecord(new ResourceName("Opct"));
        opct.setValue(100.0);
        List items = new List<>();
        items.addItem(enabled);
        items.addItem(present);
        items.addItem(showInDialog);
        items.addItem(blnM);
        items.addItem(grad);
        items.addItem(opct);
        items.addRange(EventHandlerList.createDefaultItems());
        return new CompositeItem(new ResourceName("GrFl"), new ResourceName("GrFl"), "\u0000", (DescriptorItem[]) items.toArray(new DescriptorItem[0]));
    }

    private void onSettingsChanged(Object sender, EventArgs e) {
        this.syncResources();
    }
}
