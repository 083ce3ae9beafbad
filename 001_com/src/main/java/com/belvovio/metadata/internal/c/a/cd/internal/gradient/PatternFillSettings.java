/*
 * Renders a pattern overlay for a layer and keeps its settings in step with a descriptor. The
 * constructor builds default pattern settings. loadFrom then reads the enabled, present, dialog,
 * blend mode and opacity items and passes the descriptor to BlendModeReader for the pattern part.
 * syncResources runs the same path in reverse into the stored descriptor. applyEffect calls
 * renderEffect to paint the pattern over the part of the layer inside the bounds, blends that into
 * the destination buffer and returns a copy of the blended region. createDefault builds a
 * descriptor that loadFrom can read.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.imaging.psd.core.internal.net.ByteBuffer2;
import com.belvovio.metadata.internal.imaging.psd.core.internal.util.KeywordTable;
import com.belvovio.metadata.internal.imaging.psd.core.internal.util.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.imaging.psd.core.internal.psd.warp.LayerEffects;
import com.belvovio.metadata.internal.imaging.psd.core.internal.psd.warp.ResourceName;
import com.belvovio.metadata.internal.imaging.psd.core.internal.sampling.PixelSampler;
import com.belvovio.metadata.internal.imaging.psd.core.internal.descriptors.BoolResource;
import com.belvovio.metadata.internal.imaging.psd.core.internal.descriptors.CompositeItem;
import com.belvovio.metadata.internal.imaging.psd.core.internal.descriptors.DescriptorEntry;
import com.belvovio.metadata.internal.imaging.psd.core.internal.descriptors.DoubleValueRecord;
import com.belvovio.metadata.internal.imaging.psd.core.internal.blending.PixelBlender;
import com.belvovio.metadata.internal.imaging.psd.core.internal.blending.Pair;
import com.belvovio.metadata.internal.imaging.psd.core.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.imaging.psd.core.internal.fill.Angle360Function;
import com.belvovio.metadata.internal.c.a.cd.internal.fillsettings.BlendModeReader;
import com.belvovio.metadata.internal.imaging.psd.core.internal.fill.PatternPainter;
import com.belvovio.metadata.internal.imaging.psd.core.system.collections.Generic.List;

public class PatternFillSettings implements EffectSettings {
    public PatternFillSettings(DescriptorItem layerEffect) {
        this.drawing = (CompositeItem) layerEffect;
        // The settings are created before loadFrom because its last step hands them to
        // BlendModeReader.readEffects, and it would otherwise get null.
        settings = Angle360Function.createDefault();

        loadFrom(layerEffect);
    }

    private Angle360Function settings;

    public final Angle360Function getSettings() {
        return settings;
    }

    public final void setSettings(Angle360Function value) {
        settings = value;
    }

    /**
     * Starts true, while present and showInDialog start false. Each field keeps its start value
     * when the descriptor has no item with its key.
     */
    private boolean enabled = true;

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Holds the blend mode code that getBlendMode returns. syncResources turns it into a name, and
     * loadFrom reads it back through BlendModeReader.
     */
    private long colorValue;

    @Override
    public final long getBlendMode() {
        return colorValue;
    }

    @Override
    public final void setBlendMode(long value) {
        colorValue = value;
    }

    /**
     * Opacity on a 0 to 255 scale held in a signed byte, so values above 127 read as negative
     * until masked with 0xff.
     */
    private byte opacity;

    @Override
    public final byte getOpacity() {
        return opacity;
    }

    @Override
    public final void setOpacity(byte value) {
        opacity = value;
    }

    @Override
    public final int getEffectType() {
        return 2;
    }

    private boolean present;

    @Override
    public final boolean isPresent() {
        return present;
    }

    @Override
    public final void setPresent(boolean value) {
        present = value;
    }

    private boolean showInDialog;

    @Override
    public final boolean isShowInDialog() {
        return showInDialog;
    }

    @Override
    public final void setShowInDialog(boolean value) {
        showInDialog = value;
    }

    private CompositeItem drawing;

    /**
     * The position of each key is the case number in syncResources and loadFrom, so reordering
     * this table changes which field each item maps to. Any other index falls to the default case
     * and is skipped.
     */
    public static final KeywordTable keys =
            new KeywordTable("enab", "present", "showInDialog", "Md  ", "Opct");

    @Override
    public final Pair<int[], Rectangle> applyEffect(int[] destBuffer, LayerEffects holder, Rectangle bounds, Point paletteLoc, Point location,
                                                    PsdLayer currentLayer) {
        // The returned rectangle is the overlap of the bounds and the layer. When that overlap is
        // empty, the unchanged buffer and bounds come back instead.
        Pair<int[], Rectangle> effect = renderEffect(destBuffer, holder, bounds, paletteLoc, location, currentLayer);
        // Blends the effect into destBuffer using the stored blend mode code and opacity.
        PixelBlender.blend(destBuffer, bounds, effect.getFirst(), effect.getSecond(), colorValue, opacity);
        // Copies only the effect rectangle out of the blended buffer, so the result matches the
        // rectangle returned with it.
        int[] result = PixelBlender.copyRegion(destBuffer, bounds, effect.getSecond());
        return new Pair<int[], Rectangle>(result, effect.getSecond());
    }

    @Override
    public final Pair<int[], Rectangle> renderEffect(int[] destBuffer, LayerEffects layerEffects, Rectangle bounds,
                                                     Point dstLoc, Point location, PsdLayer currentLayer) {
        // Sized to the whole layer, although the loop fills only the overlap. The overlap lies
        // inside the layer, so it fits.
        int[] effectBuf = new int[currentLayer.getWidth() * currentLayer.getHeight()];

        Rectangle intersect = Rectangle.intersect(bounds, new Rectangle(currentLayer.getLeft(), currentLayer.getTop(), currentLayer.getWidth(), currentLayer.getHeight()));
        // With no overlap nothing is painted.
        if (intersect.isEmpty()) {
            return new Pair<int[], Rectangle>(destBuffer, bounds);
        }

        int w = bounds.getWidth();
        // The painter is given this sampler, and paint runs before the loop reads pixels from it.
        PixelSampler sampler = new PixelSampler(currentLayer, w, bounds.getHeight());
        try {
            PatternPainter painter = new PatternPainter(sampler, bounds, settings);
            painter.paint(bounds);

            // Get the intersection that is affected by effect.
            int right = intersect.getRight();
            int top = intersect.getTop();
            int bottom = intersect.getBottom();
            int myLeft = intersect.getLeft();
            // Iterate through layer content, intersect with the selection rectangle.
            int srcLeft = bounds.getLeft();
            int srcTop = bounds.getTop();
            int width = intersect.getWidth();
            // destBuffer is indexed from the bounds corner with stride w, while effectBuf is
            // packed from the overlap corner with stride width.
            for (int x = myLeft; x < right; x++) {
                for (int y = top; y < bottom; y++) {
                    int maskColor = sampler.getPixel(x, y);
                    int layerColor = destBuffer[x - srcLeft + (y - srcTop) * w];
                    // Keeps only the top byte of the layer pixel and takes the low three bytes
                    // from the pattern. For example, layer 0x80112233 and pattern 0xFFAABBCC give
                    // 0x80AABBCC.
                    layerColor &= ~0xffffff;
                    layerColor |= (maskColor >> 16 & 255) << 16;
                    layerColor |= (maskColor >> 8 & 255) << 8;
                    layerColor |= (maskColor >> 0 & 255);
                    effectBuf[x - myLeft + (y - top) * width] = layerColor;
                }
            }

        } finally {
            // Runs in finally, so the sampler is closed even when painting throws.
            sampler.close();
        }

        return new Pair<int[], Rectangle>(effectBuf, intersect);
    }

    @Override
    public final void syncResources() {
        // Each cast assumes the item type that createDefault uses for that key, and a different
        // type throws ClassCastException.
        for (DescriptorItem item : drawing.getItems()) {
            String key = item.getKey().getName();
            switch (keys.indexOf(key)) {
                case 0:
                    ((BoolResource) item).setValue(enabled);
                    break;
                case 1:
                    ((BoolResource) item).setValue(present);
                    break;
                case 2:
                    ((BoolResource) item).setValue(showInDialog);
                    break;
                case 3:
                    ((DescriptorEntry) item).setValue(new ResourceName(BlendModeReader.getBlendModeName(colorValue)));
                    break;
                case 4:
                    ((DoubleValueRecord) item).setValue(((opacity & 0xff) / 255.0) * 100.0);
                    break;
                default:
                    break;
            }
        }

        // The pattern items are updated after the five header fields.
        BlendModeReader.updatePatternDescriptor(settings, drawing);
    }

    /**
     * Creates a pattern overlay effect which can be attached to the layer.
     * @return A new default pattern overlay effect.
     */
    public static CompositeItem createDefault() {
        // Five header items come first, followed by the pattern items. loadFrom and syncResources
        // match items by key, not by position.
        List<DescriptorItem> items = new List<DescriptorItem>();

        BoolResource enableb = new BoolResource(new ResourceName("enab"));
        enableb.setValue(true);
        BoolResource present = new BoolResource(new ResourceName("present"));
        present.setValue(true);
        BoolResource showInDialog = new BoolResource(new ResourceName("showInDialog"));
        showInDialog.setValue(true);
        DescriptorEntry md = new DescriptorEntry(new ResourceName("Md  "), new ResourceName("BlnM"),
                new ResourceName(BlendModeReader.getBlendModeName(1852797549L)));
        DoubleValueRecord opct = new DoubleValueRecord(new ResourceName("Opct"));
        // 100 percent, which loadFrom scales to 255.5 before the byte conversion.
        opct.setValue(100.0);

        items.addItem(enableb);
        items.addItem(present);
        items.addItem(showInDialog);
        items.addItem(md);
        items.addItem(opct);

        items.addRange(Angle360Function.createItems("Ptrn", Color.getBlack(), "DefaultGeneratedPattern",
                ByteBuffer2.create().toString(), 100.0, false, Point.to_PointF(new Point(0, 0))));
        CompositeItem effect =
                new CompositeItem(new ResourceName("patternFill"), new ResourceName("patternFill"), " ", items.toArray(new DescriptorItem[0]));
        return effect;
    }

    public final void loadFrom(DescriptorItem descriptor) {
        // Replaces the stored descriptor, so later syncResources calls write into this one.
        drawing = (CompositeItem) descriptor;
        for (DescriptorItem item : drawing.getItems()) {
            String key = item.getKey().getName();
            switch (keys.indexOf(key)) {
                case 0:
                    enabled = ((BoolResource) item).getValue();
                    break;
                case 1:
                    present = ((BoolResource) item).getValue();
                    break;
                case 2:
                    showInDialog = ((BoolResource) item).getValue();
                    break;
                case 3:
                    colorValue = BlendModeReader.readComponentValue((DescriptorEntry) item);
                    break;
                case 4:
                    // The percentage is scaled by 2.55 and 0.5 is added before conversion. For
                    // example, 100 gives 255.5 and 50 gives 128.0.
                    opacity = TypeConverter.toByteWrapped((((DoubleValueRecord) item).getValue() * (double) 2.55 + 0.5));
                    break;
                default:
                    break;
            }
        }

        // The whole descriptor is passed on, so the pattern settings are read from all of its
        // items.
        BlendModeReader.readEffects(settings, descriptor);
    }
}
