/*
 * Holds the settings of a colour overlay layer effect: the enable, "present" and "showInDialog"
 * flags, a blend mode code, an RGB colour and an opacity byte. The constructor reads these from a
 * descriptor block's items, and reset writes them back into the same block's items, matching each
 * item by key through the keys table. decodeRow fills the layer's part of the source area with the
 * overlay colour while keeping each pixel's alpha, blends that over the source using the blend
 * mode and opacity, and returns the blended area. The ImageDecoderState accessors expose these
 * fields under the interface's names, e.g. getPosition returns the blend mode and getMarker
 * returns the opacity.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BooleanBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.DoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.IntDoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerEffects;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills.LayerStyleMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;

public class ColorOverlayEffect implements ImageDecoderState {
    /**
     * Maps each descriptor key name to the case number used by reset's switch, so the order here
     * must match those cases ("enab" is 0 through "Opct" at 5).
     */
    public static final KeywordTable keys;

    static {
        // Keys must match exactly, including the trailing spaces in "Md  " and "Clr ".
        keys = new KeywordTable("enab",// 0
                "present", // 1
                "showInDialog", // 2
                "Md  ",// 3
                "Clr ", // 4
                "Opct"// 5


        );
    }

    /**
     * This instance is owned by the effect: setColor copies into it instead of replacing it, so a
     * Color2 returned by getColor always reflects the current colour.
     */
    private final Color2 color = new Color2();
    /**
     * Kept so that reset can write the current values back into the same block. The constructor's
     * cast throws ClassCastException if the item is not an ObjectBlock.
     */
    private final ObjectBlock descriptor;
    /**
     * Defaults to true, so a block without an "enab" item yields an enabled effect.
     */
    private boolean enabled = true;
    private long blendMode;
    /**
     * Holds 0–255 in a signed byte, so readers mask it with 255; for example, full opacity is
     * stored as -1.
     */
    private byte opacity;
    private boolean present;
    private boolean showInDialog;

    public ColorOverlayEffect(DescriptorItem d) {
        descriptor = (ObjectBlock) d;
        // Items missing from the block leave their fields at the defaults above.
        readDescriptor(d, this);
    }


    @Override
    public final boolean isComplete() {
        // Reports the enable flag.
        return enabled;
    }


    @Override
    public final void setComplete(boolean value) {
        enabled = value;
    }

    @Override
    public final long getPosition() {
        // Returns the blend mode code.
        return blendMode;
    }


    @Override
    public final void setPosition(long value) {
        blendMode = value;
    }

    /**
     * Gets color of overlay
     */
    public final Color2 getColor() {
        return color;
    }


    public final void setColor(Color2 value) {
        // Copies the channels into the owned colour; a null value throws NullPointerException.
        value.CloneTo(this.color);
    }

    /**
     * Gets overlay opacity
     */
    @Override
    public final byte getMarker() {
        return opacity;
    }


    @Override
    public final void setMarker(byte value) {
        opacity = value;
    }

    @Override
    public final int getChannelCount() {
        // Constant 5, the same slot this effect uses in findResource and in setOverlayBounds.
        return 5;
    }

    @Override
    public final boolean isInverted() {
        // Reports the "present" flag; the little-endian accessors below carry the "showInDialog"
        // flag.
        return present;
    }


    @Override
    public final void setInverted(boolean value) {
        present = value;
    }

    @Override
    public final boolean isLittleEndian() {
        return showInDialog;
    }


    @Override
    public final void setLittleEndian(boolean value) {
        showInDialog = value;
    }

    /**
     * Apply color overlay
     *
     * @param sourcePixels Source pixels
     * @param effects      Layer Effect
     * @param source       Source part of layer
     * @param layer        Layer instance
     * @return Pixels of the overlaid area
     */
    @Override
    public final PixelResult<int[], Rectangle2> decodeRow(int[] sourcePixels, LayerEffects effects, Rectangle2 source,
                                                          Point2 layerExtents, Point2 center, PsdLayer layer) {
        ColorOverlayEffect resource;
        // Looks up the effect at slot 5 of the layer's effects and throws ImageFormatException
        // when it is absent. That resource only feeds setOverlayBounds; the colour used below
        // comes from this instance.
        ImageDecoderState isr = effects.findResource(5);

        if (isr != null) {
            resource = (ColorOverlayEffect) isr;
        } else {
            throw new ImageFormatException("ColorOverlay effect resource is not already implemented");
        }

        int length = layer.getWidth() * layer.getHeight();
        // Records the layer size, blend mode and opacity in slot 5 of the effect table before
        // pixels are produced.
        setOverlayBounds(resource, effects, layer.getWidth(), layer.getHeight());
        // Only the RGB bytes of this value are used; the alpha of each output pixel comes from the
        // source.
        int overlayArgb = color.toArgb();

        // Sized to the whole layer, although only the cells of overlayArea are written and
        // blended.
        int[] overlayBuffer = new int[length];
        // Clips the requested area to the layer's rectangle; with no overlap, the input pixels and
        // area are returned unchanged.
        Rectangle2 overlayArea = Rectangle2
                .intersect(source, new Rectangle2(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight()));
        if (overlayArea.isEmpty())
            return new PixelResult<int[], Rectangle2>(sourcePixels, source);
        // These four locals hold the overlap's right, top, bottom and left edges, which serve as
        // the loop limits: x runs from left to right-1 and y from top to bottom-1.
        int width = overlayArea.getRight();
        int height = overlayArea.getTop();
        int stride = overlayArea.getBottom();
        int offset = overlayArea.getLeft();

        for (int x = offset; x < width; x++) {
            int destination = x - source.getLeft();
            for (int y = height; y < stride; y++) {
                // Row-major index into the source area; for a source at (10,20) with width 100,
                // the pixel (15,22) maps to 5 + 2*100 = 205.
                int sourceIndex = destination + (y - source.getTop()) * source.getWidth();
                // Row-major index into the overlap. The pixel keeps the source alpha and takes the
                // overlay RGB, e.g. source 0x80112233 with overlay 0xFFAABBCC gives 0x80AABBCC.
                overlayBuffer[x - overlayArea.getLeft() + (y - height) * overlayArea.getWidth()] =
                        ((sourcePixels[sourceIndex] >> 24) & 255) << 24 | (((overlayArgb >> 16) & 255) << 16) |
                                (((overlayArgb >> 8) & 255) << 8) | (overlayArgb & 255);
            }
        }

        // Blends the buffer into sourcePixels over the overlap; cutArea then copies the blended
        // overlap out of the source into its own array.
        PixelUtils.blendPixels(sourcePixels, source, overlayBuffer, overlayArea, blendMode, opacity);

        int[] array = PixelUtils.cutArea(sourcePixels, source, overlayArea);
        return new PixelResult<int[], Rectangle2>(array, overlayArea);
    }

    /**
     * Writes the effect values back into the descriptor items.
     */
    @Override
    public final void reset() {

        // Unknown keys fall to default and are skipped. A known key whose item has an unexpected
        // block type throws ClassCastException at its cast.
        DescriptorItem[] objectBlocks = descriptor.getItems();
        BooleanBlock itemBlock;
        EnumDescriptor enumBlock;
        ObjectBlock objectBlock;
        IntDoubleBlock intDoubleBlock;
        for (DescriptorItem item : objectBlocks) {
            switch (keys.indexOf(item.getKeyName().getClassName())) {
                case 0:
                    itemBlock = (BooleanBlock) item;
                    itemBlock.setFlag(this.enabled);
                    break;
                case 1:
                    itemBlock = (BooleanBlock) item;
                    itemBlock.setFlag(this.present);
                    break;
                case 2:
                    itemBlock = (BooleanBlock) item;
                    itemBlock.setFlag(this.showInDialog);
                    break;
                case 3:
                    enumBlock = (EnumDescriptor) item;
                    // Converts the blend mode code back to its name for the enum item.
                    enumBlock.setEnumName(new ClassIdentifier(LayerStyleMapper.toBlendModeName(this.blendMode)));
                    break;
                case 4:

                    // Expects the colour block's first three items to be DoubleBlocks holding R, G
                    // and B in that order; each channel is masked to 0–255.
                    objectBlock = (ObjectBlock) item;
                    ((DoubleBlock) objectBlock.getItems()[0]).setValue(color.getR() & 255);
                    ((DoubleBlock) objectBlock.getItems()[1]).setValue(color.getG() & 255);
                    ((DoubleBlock) objectBlock.getItems()[2]).setValue(color.getB() & 255);
                    break;
                case 5:
                    intDoubleBlock = (IntDoubleBlock) item;
                    // Converts the opacity byte back to a percentage, e.g. 255 gives 100.0 and 128
                    // gives about 50.2.
                    intDoubleBlock.setDoubleValue((opacity & 255) / 255.0 * 100.0);
                    break;
                default:
                    break;


            }
        }
    }


    /**
     * Builds a new "SoFi" block with the six items in keys order: all three flags true, a blend
     * mode from a fixed code, black colour and 100 percent opacity. Passing this block to the
     * constructor gives opacity 100 * 2.55 + 0.5 = 255.5 before the byte conversion.
     */
    public static ObjectBlock createDefaultDescriptor() {


        BooleanBlock enabled = new BooleanBlock(new ClassIdentifier("enab"));
        enabled.setFlag(true);

        BooleanBlock present = new BooleanBlock(new ClassIdentifier("present"));
        present.setFlag(true);

        BooleanBlock showInDialog = new BooleanBlock(new ClassIdentifier("showInDialog"));
        showInDialog.setFlag(true);

        EnumDescriptor blendModes = new EnumDescriptor(new ClassIdentifier("Md  "),
                new ClassIdentifier("BlnM"),
                new ClassIdentifier(LayerStyleMapper.toBlendModeName(1852797549L)));

        ObjectBlock colorBlock = LayerStyleMapper.createRgbColorSection((byte) 0, (byte) 0, (byte) 0);


        IntDoubleBlock opacityBlock = new IntDoubleBlock(new ClassIdentifier("Opct"));
        opacityBlock.setDoubleValue(100.0);


        final DescriptorItem[] items = new DescriptorItem[]{enabled, present, showInDialog, blendModes, colorBlock, opacityBlock};

        return new ObjectBlock(new ClassIdentifier("SoFi"), new ClassIdentifier("\0"), StringHelper.empty, items);
    }

    /**
     * Reads the effect values from the descriptor items.
     */
    private static void readDescriptor(DescriptorItem descriptor, ColorOverlayEffect overlayInfo) {
        ObjectBlock descriptorBlock = (ObjectBlock) descriptor;

        // Names are compared exactly and in a null-safe way; items with any other name are
        // ignored, and if a name repeats, its last item wins.
        for (DescriptorItem item : descriptorBlock.getItems()) {
            String itemName = item.getKeyName().getClassName();
            if ((StringHelper.equalsNullSafe(itemName, "present"))) {
                overlayInfo.present = ((BooleanBlock) item).getFlag();
            }

            if ((StringHelper.equalsNullSafe(itemName, "showInDialog"))) {
                overlayInfo.showInDialog = ((BooleanBlock) item).getFlag();
            }

            if (StringHelper.equalsNullSafe(itemName, "Md  ")) {
                overlayInfo.blendMode = LayerStyleMapper.toBlendModeCode((EnumDescriptor) item);
            } else if (StringHelper.equalsNullSafe(itemName, "Clr ")) {
                overlayInfo.setColor(LayerStyleMapper.readColor((ObjectBlock) item));

            } else if (StringHelper.equalsNullSafe(itemName, "Opct")) {
                // Converts a percentage to 0–255 with rounding: 50 percent gives 50 * 2.55 + 0.5 =
                // 128.0 before the byte conversion.
                overlayInfo.opacity = ValueConverter.doubleToByteMasked(
                        ((IntDoubleBlock) item).getDoubleValue() * 2.55 + 0.5);

            } else if (StringHelper.equalsNullSafe(itemName, "enab")) {
                overlayInfo.enabled = ((BooleanBlock) item).getFlag();
            }
        }

    }

    /**
     * Set bounds of overlay
     *
     * @param overlay       Color overlay effect
     * @param propertyTable Property table of layer
     * @param width         Overlay Width
     * @param height        Overlay Height
     */
    private static void setOverlayBounds(ColorOverlayEffect overlay, LayerEffects propertyTable, int width, int height) {
        // Fills slot 5 of the table's parallel arrays. The overlay starts at 0, so the mode entry
        // becomes width, and likewise the Y offset becomes height.
        int index = 5;
        // Despite the local names, "horizontal" is the flags array and "vertical" is the X offsets
        // array; both get 0 at the slot.
        int[] horizontal = propertyTable.getFlags();
        int[] vertical = propertyTable.getOffsetsX();
        horizontal[index] = 0;
        vertical[index] = 0;
        propertyTable.getModes()[index] = horizontal[index] + width;
        propertyTable.getOffsetsY()[index] = vertical[index] + height;
        // The table carries the overlay's blend mode and opacity in its long and byte arrays at
        // the same slot.
        propertyTable.getLongValues()[index] = overlay.blendMode;
        propertyTable.getByteValues()[index] = overlay.opacity;
    }

}
