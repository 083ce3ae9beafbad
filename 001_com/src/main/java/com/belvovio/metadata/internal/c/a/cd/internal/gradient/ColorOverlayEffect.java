package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.common.KeywordTable;
import com.belvovio.metadata.internal.c.a.cd.internal.common.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.LayerEffects;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;
import com.belvovio.metadata.internal.c.a.cd.internal.structures.BoolResource;
import com.belvovio.metadata.internal.c.a.cd.internal.structures.CompositeItem;
import com.belvovio.metadata.internal.c.a.cd.internal.structures.DescriptorEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.structures.DoubleItem;
import com.belvovio.metadata.internal.c.a.cd.internal.structures.DoubleValueRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.Pair;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.PixelBlender;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.fillsettings.BlendModeReader;

/**
 * Represents a Color Overlay effect.
 */
public class ColorOverlayEffect implements EffectSettings {
    private boolean enabled = true;
    /**
     * This field holds the blend mode code that the blend mode accessors read and write.
     */
    private long modificationTime; // blend mode
    private final Color overlayColor = new Color();
    private byte opacity;
    private boolean present;
    private boolean showInDialog;
    private final CompositeItem resource;

    public static final KeywordTable keys = new KeywordTable(
            "enab",
            "present",
            "showInDialog",
            "Md  ",
            "Clr ",
            "Opct");

    public ColorOverlayEffect(DescriptorItem item) {
        // A descriptor that is not a CompositeItem throws ClassCastException here. The same
        // descriptor is kept so that syncResources writes changes back into it.
        resource = (CompositeItem) item;
        readProperties(item, this);
    }

    /**
     * Gets a value indicating whether this {@link EffectSettings} is enabled.
     *
     * @return <code>true</code> to enable; otherwise, <code>false</code>.
     */
    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets a value indicating whether this {@link EffectSettings} is enabled.
     *
     * @param enabled <code>true</code> to enable; otherwise, <code>false</code>.
     */
    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Gets a value determining the blend mode of the effect.
     *
     * @return The blend mode.
     */
    @Override
    public final long getBlendMode() {
        return modificationTime;
    }

    /**
     * Sets a value determining the blend mode of the effect.
     *
     * @param value The blend mode.
     */
    @Override
    public final void setBlendMode(long value) {
        modificationTime = value;
    }

    /**
     * Gets an overlay effect color.
     *
     * @return The {@link Color}.
     */
    public final Color getOverlayColor() {
        return overlayColor;
    }

    /**
     * Sets an overlay effect color.
     *
     * @param value The {@link Color}.
     */
    public final void setOverlayColor(Color value) {
        // The value is copied into the final field, so a reference returned earlier by
        // getOverlayColor sees the new color. A null value throws NullPointerException.
        value.CloneTo(overlayColor);
    }

    /**
     * Gets an effect opacity value.
     *
     * @return The opacity value.
     */
    @Override
    public final byte getOpacity() {
        return opacity;
    }

    /**
     * Sets an effect opacity value.
     *
     * @param value The opacity value.
     */
    @Override
    public final void setOpacity(byte value) {
        opacity = value;
    }

    /**
     * renderEffect and prepareResourceBuffers use this same id, so it must stay in step with them.
     */
    @Override
    public final int getEffectType() {
        return 4;
    }

    /**
     * Gets a value indicating whether the {@link EffectSettings} resource is present.
     *
     * @return <code>true</code> when the resource is present; otherwise, <code>false</code>.
     */
    @Override
    public final boolean isPresent() {
        return present;
    }

    /**
     * Sets a value indicating whether the {@link EffectSettings} resource is present.
     *
     * @param present <code>true</code> when the resource is present; otherwise, <code>false</code>.
     */
    @Override
    public final void setPresent(boolean present) {
        this.present = present;
    }

    /**
     * Gets a value indicating whether the {@link EffectSettings} resource should be shown in a dialog.
     *
     * @return <code>true</code> when the resource should be shown; otherwise, <code>false</code>.
     */
    @Override
    public final boolean isShowInDialog() {
        return showInDialog;
    }

    /**
     * Sets a value indicating whether the {@link EffectSettings} resource should be shown in a dialog.
     *
     * @param showInDialog <code>true</code> when the resource should be shown; otherwise, <code>false</code>.
     */
    @Override
    public final void setShowInDialog(boolean showInDialog) {
        this.showInDialog = showInDialog;
    }

    /**
     * Applies the effect to the source image.
     *
     * @param sourceImage  The source image.
     * @param layerEffects The layer effects.
     * @param rect         The bounds.
     * @param mask         Not used by this effect.
     * @param maskSize     Not used by this effect.
     * @param layer        The layer.
     * @return The processed image.
     */
    @Override
    public final Pair<int[], Rectangle> applyEffect(int[] sourceImage, LayerEffects layerEffects, Rectangle rect, Point mask, Point maskSize, PsdLayer layer) {
        Pair<int[], Rectangle> maskData = renderEffect(sourceImage, layerEffects, rect, mask, maskSize, layer);

        // The blend result is not captured, so the crop that follows reads sourceImage after the
        // blend call and clips it to the bounds of the rendered overlay.
        PixelBlender.blend(sourceImage, rect, maskData.getFirst(), maskData.getSecond(), modificationTime, opacity);

        int[] bytes = PixelBlender.cropToBounds(sourceImage, rect, maskData.getSecond());
        return new Pair<>(bytes, maskData.getSecond());
    }

    /**
     * Renders the effect to the mask.
     *
     * @param sourceImage  The source image.
     * @param layerEffects The layer effects.
     * @param rect         The bounds.
     * @param mask         Not used by this effect.
     * @param maskSize     Not used by this effect.
     * @param layer        The layer.
     * @return The rendered mask.
     */
    @Override
    public final Pair<int[], Rectangle> renderEffect(int[] sourceImage, LayerEffects layerEffects, Rectangle rect, Point mask, Point maskSize, PsdLayer layer) {
        EffectSettings settings = layerEffects.findEffectById(4);
        if (settings == null) {
            throw new PsdImageException("ColorOverlay effect resource is not already implemented");
        }

        ColorOverlayEffect coe = (ColorOverlayEffect) settings;
        int newSize = layer.getWidth() * layer.getHeight();

        prepareResourceBuffers(coe, layerEffects, layer.getWidth(), layer.getHeight());

        int overlay = overlayColor.toArgb();
        // The buffer is sized from the layer, but it is filled only over interBounds, which lies
        // inside the layer bounds, so offset2 stays below newSize.
        int[] pixels = new int[newSize];

        int offset1 = 0;
        int offset2 = 0;

        Rectangle layerBounds = new Rectangle(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight());
        Rectangle interBounds = Rectangle.intersect(rect, layerBounds);

        // When rect and the layer do not overlap, the untouched source buffer and rect are
        // returned instead of the overlay pixels.
        if (interBounds.isEmpty()) {
            return new Pair<>(sourceImage, rect);
        }

        int interRight = interBounds.getRight();
        int interTop = interBounds.getTop();
        int interBottom = interBounds.getBottom();

        for (int x = interBounds.getLeft(); x < interRight; x++) {
            for (int y = interTop; y < interBottom; y++) {
                // offset1 indexes sourceImage, which is laid out with rect's width, while offset2
                // indexes pixels with interBounds' width. For rect (0,0,100,50), a layer at
                // (10,5,20,10) and pixel (12,7), offset1 = 12 + 7*100 = 712 and offset2 = 2 + 2*20
                // = 42.
                offset1 = (x - rect.getLeft()) + ((y - rect.getTop()) * rect.getWidth());
                offset2 = (x - interBounds.getLeft()) + ((y - interTop) * interBounds.getWidth());

                // keep the source alpha, take the color channels from the overlay
                int layerAlpha = (byte) (sourceImage[offset1] >> 24) & 0xFF;

                // Each channel is cast to byte and then masked with 0xFF, so a value above 127 is
                // not sign-extended into the higher bits. The result keeps the source alpha and
                // takes red, green and blue from the overlay.
                int col = ((layerAlpha << 24)
                        | ((byte) (overlay >> 16) & 0xFF) << 16
                        | ((byte) (overlay >> 8) & 0xFF) << 8
                        | (byte) (overlay) & 0xFF);

                pixels[offset2] = col;
            }
        }

        return new Pair<>(pixels, interBounds);
    }

    @Override
    public final void syncResources() {
        for (DescriptorItem item : resource.getItems()) {
            // The case numbers follow the order of the keys table. An item whose key has any other
            // index reaches the default branch and is left unchanged.
            switch (keys.indexOf(item.getKey().getText())) {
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
                    ((DescriptorEntry) item).setEnumValue(new ResourceName(BlendModeReader.getBlendModeName(modificationTime)));
                    break;

                case 4:
                    // The first three child items are written as red, green and blue. The mask
                    // keeps each component in the range 0–255.
                    CompositeItem com = (CompositeItem) item;
                    ((DoubleItem) com.getItems()[0]).setValue((int) overlayColor.getR() & 0xFF);
                    ((DoubleItem) com.getItems()[1]).setValue((int) overlayColor.getG() & 0xFF);
                    ((DoubleItem) com.getItems()[2]).setValue((int) overlayColor.getB() & 0xFF);
                    break;

                // This is the inverse of the scaling in readProperties: 255 is written as 100.0
                // and 128 as about 50.2.
                case 5:
                    ((DoubleValueRecord) item).setValue((((int) opacity & 0xFF) / 255.0) * 100.0);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The items are built in the same order as the keys table. The default effect is enabled,
     * present and shown in the dialog, with a black color and an opacity of 100.
     */
    public static CompositeItem createDefault() {
        BoolResource enab = new BoolResource(new ResourceName("enab"));
        enab.setValue(true);

        BoolResource present = new BoolResource(new ResourceName("present"));
        present.setValue(true);

        BoolResource showInDialog = new BoolResource(new ResourceName("showInDialog"));
        showInDialog.setValue(true);

        DescriptorEntry mode = new DescriptorEntry(new ResourceName("Md  "), new ResourceName("BlnM"), new ResourceName(BlendModeReader.getBlendModeName(1852797549L)));

        CompositeItem color = BlendModeReader.createRgbDescriptor((byte) 0, (byte) 0, (byte) 0);

        DoubleValueRecord opacity = new DoubleValueRecord(new ResourceName("Opct"));
        opacity.setValue(100.0);

        DescriptorItem[] rec = new DescriptorItem[]{
                enab,
                present,
                showInDialog,
                mode,
                color,
                opacity
        };

        return new CompositeItem(new ResourceName("SoFi"), ResourceName.getEmpty(), StringHelper.empty, rec);
    }

    /**
     * Keys are compared ordinally, so the trailing spaces in "Md  " and "Clr " must match exactly.
     * A key missing from the descriptor leaves its field at its default, and if a key appears
     * twice, the later value wins.
     */
    private static void readProperties(DescriptorItem item, ColorOverlayEffect effect) {
        for (DescriptorItem it : ((CompositeItem) item).getItems()) {
            String key = it.getKey().getText();

            if (StringHelper.equalsOrdinal(key, "present")) {
                effect.present = ((BoolResource) it).getValue();
            }

            if (StringHelper.equalsOrdinal(key, "showInDialog")) {
                effect.showInDialog = ((BoolResource) it).getValue();
            }

            if (StringHelper.equalsOrdinal(key, "Md  ")) {
                effect.modificationTime = BlendModeReader.getBlendModeCode((DescriptorEntry) it);
            } else if (StringHelper.equalsOrdinal(key, "Clr ")) {
                effect.setOverlayColor(BlendModeReader.toColor((CompositeItem) it));
            } else if (StringHelper.equalsOrdinal(key, "Opct")) {
                // The descriptor stores opacity as a percentage and the field stores it on a 0–255
                // scale. For example, 100 becomes 255.5 and 50 becomes 128.0 before the byte
                // conversion.
                effect.opacity = TypeConverter.toByteWrapped(((DoubleValueRecord) it).getValue() * 2.55 + 0.5);
            } else if (StringHelper.equalsOrdinal(key, "enab")) {
                effect.enabled = ((BoolResource) it).getValue();
            }
        }
    }

    /**
     * This writes into slot 4 of each LayerEffects array, which matches getEffectType and the
     * lookup in renderEffect. For a 10x4 layer, values gets 0, counts gets 0, indices gets 10 and
     * weights gets 4.
     */
    private static void prepareResourceBuffers(ColorOverlayEffect effect, LayerEffects layerEffects, int width, int height) {
        int index = 4;
        int[] values = layerEffects.getValues();
        int[] counts = layerEffects.getCounts();

        values[index] = 0;
        counts[index] = 0;
        layerEffects.getIndices()[index] = values[index] + width;
        layerEffects.getWeights()[index] = counts[index] + height;

        layerEffects.getLongValues()[index] = effect.modificationTime;
        layerEffects.getByteValues()[index] = effect.opacity;
    }
}
