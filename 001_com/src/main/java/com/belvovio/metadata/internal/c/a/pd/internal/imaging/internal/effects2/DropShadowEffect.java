/*
 * Reads drop-shadow settings from a layer-effect descriptor, renders the shadow for a layer, and
 * writes edited settings back. The constructor parses the descriptor into fields, turning
 * percentages into bytes and the contour curve into a transfer table; reset pushes the fields back
 * into that same descriptor object by key. decodeRow takes its parameters from the effect that the
 * context returns for slot 0, not from this instance. It builds a colored mask of the layer, then
 * spreads, chokes, blurs, reshapes it through the transfer table and adds noise, records bounds
 * and pixels in the context's slot 0 arrays, and blends the shadow over the backdrop.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.LayerStyleMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerEffects;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BooleanBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.DoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.IntDoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ListDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l51f.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;

import java.util.Arrays;

public class DropShadowEffect implements ImageDecoderState {

    private boolean enabled;
    /**
     * Blend mode code from LayerStyleMapper.toBlendModeCode, exposed through getPosition and
     * setPosition.
     */
    private long blendMode;
    private final Color2 color;
    private final Color2 altColor;
    /**
     * Opacity scaled to 0..255 and kept as a signed byte, so reads mask it with 0xFF; exposed
     * through getMarker and setMarker.
     */
    private byte opacity;

    static final double[][] bicubicWeights = new double[][]{
            {-0.5, 1.5, -1.5, 0.5},
            {1.0, -2.5, 2.0, -0.5},
            {-0.5, 0.0, 0.5, 0.0},
            {0.0, 1.0, 0.0, 0.0}
    };

    private int angle;
    private boolean useGlobalLight;
    private int distance;
    private int choke;
    private int size;
    /**
     * 256-entry lookup table that reshapes the shadow's values; starts zero-filled and is replaced
     * by the contour curve when the descriptor has one.
     */
    private byte[] transferTable;
    private boolean antiAlias;
    private int noise;
    private boolean layerConceals;
    /**
     * The descriptor this effect was parsed from; reset writes back into its items in place, so
     * callers holding it see the changes.
     */
    private final ObjectBlock properties;
    /**
     * Exposed through isInverted and setInverted.
     */
    private boolean present;
    /**
     * Exposed through isLittleEndian and setLittleEndian.
     */
    private boolean showInDialog;

    /**
     * Defaults are set before readProperties runs, so keys absent from the descriptor leave
     * enabled and layerConceals true and the numeric fields zero. The argument must be an
     * ObjectBlock, or the cast throws ClassCastException.
     */
    public DropShadowEffect(DescriptorItem resourceData) {
        this.enabled = true;
        this.layerConceals = true;
        this.color = new Color2();
        this.altColor = new Color2();
        this.transferTable = new byte[256];
        this.properties = (ObjectBlock) resourceData;
        readProperties((ObjectBlock)resourceData);
    }

    /// Corresponding resource keys.
    public static final KeywordTable propertyKeys = new KeywordTable(
            "enab", "lagl", "Dstn", "Ckmt", "blur", "Nose", "AntA", "uglg", "layerConceals", "TrnS", "Md  ", "Clr ", "Opct");

    /**
     * Builds a fresh descriptor holding default shadow values: black color, opacity 100, angle 90,
     * distance 3, choke 0, size 7, no noise. Passing it to the constructor yields opacity byte
     * 255, from 100 * 2.55 + 0.5.
     */
    public static ObjectBlock createDefault() {
        DescriptorItem[] items;

        items = new DescriptorItem[] {
                BooleanBlock.create(new ClassIdentifier("enab"), true), // Effect enabled
                BooleanBlock.create(new ClassIdentifier("present"), true), // Effect present
                BooleanBlock.create(new ClassIdentifier("showInDialog"), true), // Shown in dialog
                new EnumDescriptor(new ClassIdentifier("Md  "), new ClassIdentifier("BlnM"), new ClassIdentifier(LayerStyleMapper.toBlendModeName(1852797549L))), // Blend mode
                LayerStyleMapper.createRgbColorSection((byte)0, (byte)0, (byte)0), // Shadow color
                IntDoubleBlock.create(new ClassIdentifier("Opct"), 592474723, 100.0), // Opacity
                BooleanBlock.create(new ClassIdentifier("uglg"), true), // Use global lighting
                IntDoubleBlock.create(new ClassIdentifier("lagl"), 591490663, 90.0), // Angle
                IntDoubleBlock.create(new ClassIdentifier("Dstn"), 592476268, 3.0), // Distance
                IntDoubleBlock.create(new ClassIdentifier("Ckmt"), 592476268, 0.0), // Choke
                IntDoubleBlock.create(new ClassIdentifier("blur"), 592476268, 7.0), // Size
                IntDoubleBlock.create(new ClassIdentifier("Nose"), 592474723, 0.0), // Noise
                BooleanBlock.create(new ClassIdentifier("AntA"), false), // Anti-aliased
                EffectRenderer.createBlock("TrnS"), // Contour
                BooleanBlock.create(new ClassIdentifier("layerConceals"), true), // Layer conceals effect
        };

        // The items are wrapped under the "DrSh" key so the result has the same shape the
        // constructor and reset expect.
        return new ObjectBlock(new ClassIdentifier("DrSh"), new ClassIdentifier("\0"), StringHelper.Empty, items);
    }

    @Override
    public final boolean isComplete() {
        return enabled;
    }
    @Override
    public final void setComplete(boolean value) {
        this.enabled = value;
    }

    @Override
    public final long getPosition() {
        return this.blendMode;
    }
    @Override
    public final void setPosition(long value) {
        this.blendMode = value;
    }

    public final Color2 getColor() {
        return this.color;
    }

    /**
     * Copies into the existing color object rather than storing the argument, so references
     * returned earlier by getColor stay valid.
     */
    public final void setColor(Color2 value) {
        value.CloneTo(this.color);
    }

    public final Color2 getAltColor() {
        return this.altColor;
    }

    public final void setAltColor(Color2 value) {
        value.CloneTo(this.altColor);
    }

    @Override
    public final byte getMarker() {
        return opacity;
    }
    @Override
    public final void setMarker(byte value) {
        this.opacity = value;
    }

    @Override
    public final boolean isInverted() {
        return present;
    }
    @Override
    public final void setInverted(boolean value) {
        this.present = value;
    }

    @Override
    public final boolean isLittleEndian() {
        return showInDialog;
    }
    @Override
    public final void setLittleEndian(boolean value) {
        this.showInDialog = value;
    }

    public final int getAngle() {
        return angle;
    }

    public final void setAngle(int value) {
        this.angle = value;
    }

    public final boolean isUseGlobalLight() {
        return useGlobalLight;
    }

    public final void setUseGlobalLight(boolean value) {
        this.useGlobalLight = value;
    }

    public final int getDistance() {
        return distance;
    }

    public final void setDistance(int value) {
        this.distance = value;
    }

    public final int getChoke() {
        return choke;
    }

    public final void setChoke(int value) {
        this.choke = value;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    public final byte[] getTransferTable() {
        return transferTable;
    }

    public final void setTransferTable(byte[] value) {
        this.transferTable = value;
    }

    public final boolean isAntiAlias() {
        return antiAlias;
    }

    public final void setAntiAlias(boolean value) {
        this.antiAlias = value;
    }

    public final int getNoise() {
        return noise;
    }

    public final void setNoise(int value) {
        this.noise = value;
    }

    public final boolean isLayerConceals() {
        return layerConceals;
    }

    public final void setLayerConceals(boolean value) {
        this.layerConceals = value;
    }

    @Override
    public final int getChannelCount() {
        return 0;
    }

    /**
     * The enabled check reads this instance, but every rendering parameter comes from the effect
     * that context.findResource(0) returns. The returned pixels and area describe the shadow
     * canvas, not the scan line passed in.
     */
    @Override
    public final PixelResult<int[], Rectangle2> decodeRow(
            int[] scanLine, LayerEffects context,
            Rectangle2 scanArea, Point2 scanOffset,
            Point2 offset, PsdLayer layer
    ) {
        if (!this.enabled)
            return new PixelResult<int[], Rectangle2>(scanLine, scanArea);

        // Get resources from context
        ImageDecoderState resource = context.findResource(0);

        // Rendering needs a registered drop-shadow resource in slot 0; without one, an
        // ImageFormatException is thrown.
        if (resource == null)
            throw new ImageFormatException("DropShadow effect resource is not already implemented");

        // The cast assumes slot 0 holds a DropShadowEffect; any other type raises
        // ClassCastException.
        DropShadowEffect dropShadowEffectResource = (DropShadowEffect) resource;

        // Get blended image
        PixelResult<int[], Rectangle2> result;

        PixelBuffer srcImg = new PixelBuffer();
        PixelBuffer dstImg = new PixelBuffer();

        // With global light on, a fixed 90 degrees is used in place of the stored angle.
        int shadowAngle = dropShadowEffectResource.useGlobalLight ? 90 : dropShadowEffectResource.angle;
        // The cosine term is negated, so angle 0 with distance 3 moves the shadow toward negative
        // x, and 0.5 is added before conversion to round.
        int distX =
                -ValueConverter.doubleToInt(
                        dropShadowEffectResource.distance * MathUtils.cos(Math.PI * (shadowAngle / 180.0)) + 0.5);
        // The sine term is not negated, so at 90 degrees and distance 3 the product is 3 (3.5
        // before conversion) and the shadow moves toward positive y.
        int distY =
                ValueConverter.doubleToInt(
                        dropShadowEffectResource.distance * MathUtils.sin(Math.PI * (shadowAngle / 180.0)) + 0.5);
        // The canvas grows by size on every side: a 100 x 40 layer with size 7 gives 114 x 54.
        // Long arithmetic keeps the sum from wrapping before pixelCount checks it.
        long shadowWidth = (long) layer.getWidth() + 2L * dropShadowEffectResource.size;
        long shadowHeight = (long) layer.getHeight() + 2L * dropShadowEffectResource.size;
        // pixelCount rejects totals beyond the int range before the later int casts and array
        // allocation.
        int shadowPixels = pixelCount(shadowWidth, shadowHeight);
        int width = (int) shadowWidth;
        int height = (int) shadowHeight;

        // Must run before offsetBy, which reads the left and top that initLayerBounds stores in
        // the context.
        initLayerBounds(dropShadowEffectResource, context, width, height, distX, distY);

        int[] shadowImg = new int[shadowPixels];
        context.getWidths()[0] = width;
        context.getHeights()[0] = height;

        // Initialize pixels
        Arrays.fill(shadowImg, dropShadowEffectResource.color.toArgb());

        // Apply shadow
        srcImg.setWidth(layer.getWidth());
        // The source is a layer-sized copy of the scan line over the part of the layer inside
        // scanArea; the rest of the Java-allocated buffer stays zero.
        srcImg.setHeight(layer.getHeight());
        Rectangle2 rect = Rectangle2.intersect(new Rectangle2(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight()), scanArea);
        int[] buffer = new int[pixelCount(layer.getWidth(), layer.getHeight())];
        PixelUtils.pasteArea(buffer, rect, scanLine, scanArea);
        srcImg.setPixels(buffer);

        dstImg.setWidth(width);
        dstImg.setHeight(height);
        dstImg.setPixels(shadowImg);

        // Spread
        PixelBuffer spreadImg;
        // With size 0, the canvas is filled with the shadow color and masked by the layer.
        // Otherwise spreadMask grows the mask by size before tinting. Each call gets a one-element
        // array and element 0 is read back, so a buffer the renderer swaps in is kept.
        if (dropShadowEffectResource.size == 0) {
            PixelBuffer[] spreadImgs =
                    new PixelBuffer[] { dstImg };
            EffectRenderer.fillColor(spreadImgs, dropShadowEffectResource.color);
            EffectRenderer.maskWith(spreadImgs, srcImg);
            spreadImg = spreadImgs[0];
        } else {
            PixelBuffer[] spreadImgs =
                    new PixelBuffer[] { dstImg };
            EffectRenderer.spreadMask(spreadImgs, srcImg, dropShadowEffectResource.size, dropShadowEffectResource.size);

            EffectRenderer.tint(spreadImgs, dropShadowEffectResource.color);
            spreadImg = spreadImgs[0];
        }

        // Calculate choke and blur size
        int chokeSize =
                (dropShadowEffectResource.choke * dropShadowEffectResource.size + 50) / 100;
        // The choke takes a rounded share of size and blur the remainder: choke 50 and size 7 give
        // (350 + 50) / 100 = 4, leaving blur 3; choke 0 leaves all 7 to blur.
        int blurSize = dropShadowEffectResource.size - chokeSize;

        // Choke
        PixelBuffer chokenSize = spreadImg;
        // The choked region is blurred by chokeSize and then passed through antiAlias with true,
        // which hardens the spread before the softer blur.
        if (chokeSize != 0) {
            PixelBuffer[] chokeImgs =
                    new PixelBuffer[] { chokenSize };
            EffectRenderer.blurBy(chokeImgs, chokeSize);
            EffectRenderer.antiAlias(chokeImgs, true);
            chokenSize = chokeImgs[0];
        }

        // Blur
        PixelBuffer blurredImg = chokenSize;
        // Blur is skipped when choke takes the whole size, for example choke 100 with size 7 gives
        // chokeSize 7 and blurSize 0.
        if (blurSize != 0) {
            PixelBuffer[] blurredImgs =
                    new PixelBuffer[] { blurredImg };
            EffectRenderer.blurBy(blurredImgs, blurSize);
            blurredImg = blurredImgs[0];
        }

        // The contour table is applied after blurring, so it reshapes the falloff that the blur
        // produced.
        PixelBuffer[] transferredImgs = new PixelBuffer[] { blurredImg };
        EffectRenderer.applyTransfer(transferredImgs, dropShadowEffectResource.transferTable, dropShadowEffectResource.antiAlias, true);
        PixelBuffer transferredImg = transferredImgs[0];

        // Add noise
        PixelBuffer landImg = transferredImg;
        // Noise is seeded with the canvas origin in layer coordinates, taken from the slots that
        // initLayerBounds filled.
        if (dropShadowEffectResource.noise > 0) {
            PixelBuffer[] landedImgs =
                    new PixelBuffer[] { transferredImg };
            EffectRenderer.offsetBy(landedImgs, dropShadowEffectResource.noise, context.getFlags()[0] + layer.getLeft(), context.getOffsetsX()[0] + layer.getTop(), context);
            landImg = landedImgs[0];
        }

        // Save context table cache
        context.getTables()[0] = landImg.getPixels();

        // The area places the canvas at layer left minus size plus distX, and likewise for top
        // with distY; with left 10, size 7 and distX 0 it starts at x = 3.
        PixelResult<int[], Rectangle2> shadowImage =
                new PixelResult<int[], Rectangle2>(ArrayUtils.copyArray2(landImg.getPixels()), new Rectangle2(-dropShadowEffectResource.size + distX + layer.getLeft(), -dropShadowEffectResource.size + distY + layer.getTop(), width, height));
        // Only the part of the shadow canvas inside the scan area has backdrop pixels to blend
        // with.
        Rectangle2 intersected =
                Rectangle2.intersect(new Rectangle2(-dropShadowEffectResource.size + distX + layer.getLeft(), -dropShadowEffectResource.size + distY + layer.getTop(), width, height), scanArea);

        // Cuts the backdrop under the intersected area out of the scan line.
        int[] backdropImg = PixelUtils.cutArea(scanLine, scanArea, intersected);

        // Blending uses the layer's stamp and opacity, not the effect's own opacity byte, which is
        // left in the context's byte slot.
        PixelUtils.blendPixels(shadowImage.getPixels(), shadowImage.getArea(), backdropImg, intersected, layer.getStamp(), layer.getOpacity());

        result = new PixelResult<int[], Rectangle2>(shadowImage.getPixels(), shadowImage.getArea());

        return result;
    }

    /**
     * Copies the fields back into the descriptor items, converting each to the descriptor's form.
     * Items whose key has no case below keep what they held.
     */
    @Override
    public final void reset() {

        for (DescriptorItem property : properties.getItems()) {

            // indexOfKey returns the key's position in propertyKeys, so each case number must stay
            // in step with that table's order.
            switch (propertyKeys.indexOfKey(property.getKey().getClassName())) {
                case 0: // "enab"
                    ((BooleanBlock)property).setFlag(this.enabled);
                    break;
                case 4: // "blur"
                    ((IntDoubleBlock)property).setDoubleValue(this.size);
                    break;
                case 1: // "lagl"
                    ((IntDoubleBlock)property).setDoubleValue(this.angle);
                    break;
                case 6: // "AntA"
                    ((BooleanBlock)property).setFlag(this.antiAlias);
                    break;
                case 2: // "Dstn"
                    ((IntDoubleBlock)property).setDoubleValue(this.distance);
                    break;
                // Writes R, G and B into the first three items as unsigned values, so a byte of -1
                // becomes 255.
                case 11: // "Clr "
                    ObjectBlock colorObject = (ObjectBlock)property;
                    ((DoubleBlock)colorObject.getItems()[0]).setValue(this.color.getR() & 0xFF);
                    ((DoubleBlock)colorObject.getItems()[1]).setValue(this.color.getG() & 0xFF);
                    ((DoubleBlock)colorObject.getItems()[2]).setValue(this.color.getB() & 0xFF);
                    break;
                case 7: // "uglg"
                    ((BooleanBlock)property).setFlag(this.useGlobalLight);
                    break;
                case 8: // "layerConceals"
                    ((BooleanBlock)property).setFlag(this.layerConceals);
                    break;
                case 5: // "Nose"
                    ((IntDoubleBlock)property).setDoubleValue(this.noise);
                    break;
                case 10: // "Md  "
                    ((EnumDescriptor)property).setEnumName(new ClassIdentifier(LayerStyleMapper.toBlendModeName(this.blendMode)));
                    break;
                // Reverses the percent scaling: byte 255 gives 255 / 255 * 100 = 100.
                case 12: // "Opct"
                    ((IntDoubleBlock)property).setDoubleValue((this.opacity & 0xFF) / 255.0 * 100.0);
                    break;
                case 3: // "Ckmt"
                    ((IntDoubleBlock)property).setDoubleValue(this.choke);
                    break;
            }
        }
    }

    /**
     * Rejects negative sides, sides above Integer.MAX_VALUE and products above it. For example,
     * 50000 x 50000 is 2.5 billion and throws rather than wrapping to a negative size.
     */
    private static int pixelCount(long width, long height) {
        if (width < 0 || height < 0 || width > Integer.MAX_VALUE || height > Integer.MAX_VALUE
                || width * height > Integer.MAX_VALUE)
            throw new ImageFormatException("DropShadow effect dimensions are out of range");
        return (int) (width * height);
    }

    /**
     * Stores the shadow canvas bounds relative to the layer in slot 0 of the context arrays: left
     * in flags, top in offsetsX, right in modes, bottom in offsetsY. It also stores the blend mode
     * and opacity for later stages.
     */
    private static void initLayerBounds(
            DropShadowEffect resource, LayerEffects context,
            int width, int height, int offsetX, int offsetY
    ) {
        // Left and top are shifted back by size because the canvas grew by size on each side: size
        // 7 and offsetX 0 give -7.
        context.getFlags()[0] = -resource.size + offsetX;
        context.getOffsetsX()[0] = -resource.size + offsetY;

        // Right and bottom are left and top plus the canvas size: -7 + 114 = 107.
        context.getModes()[0] = context.getFlags()[0] + width;
        context.getOffsetsY()[0] = context.getOffsetsX()[0] + height;

        context.getLongValues()[0] = resource.blendMode;
        context.getByteValues()[0] =  resource.opacity;
    }

    /**
     * Dispatches each item by its key and ignores unknown keys. Numeric values go through
     * ValueConverter.doubleToInt, and a repeated key overwrites the earlier value.
     */
    private void readProperties(ObjectBlock resourceData) {

        for (DescriptorItem pdrslt : resourceData.getItems()) {

            String key = pdrslt.getKey().getClassName();

            if (StringHelper.equalsNullSafe(key, "Md  "))
            {
                this.blendMode = LayerStyleMapper.toBlendModeCode((EnumDescriptor)pdrslt);
            }
            else if (StringHelper.equalsNullSafe(key, "Clr ")) {
                // The mapped color is copied into the final color field through setColor.
                this.setColor(LayerStyleMapper.readColor((ObjectBlock)pdrslt));
            }
            else if (StringHelper.equalsNullSafe(key, "Opct")) {
                // Percent to 0..255
                this.opacity = ValueConverter.doubleToByteMasked(((IntDoubleBlock)pdrslt).getDoubleValue() * 2.55 + 0.5);
            }
            else if (StringHelper.equalsNullSafe(key, "lagl")) {
                this.angle =
                        ValueConverter.doubleToInt(
                                ((IntDoubleBlock)pdrslt).getDoubleValue());
            }
            else if (StringHelper.equalsNullSafe(key, "Dstn")) {
                this.distance =
                        ValueConverter.doubleToInt(
                                ((IntDoubleBlock)pdrslt).getDoubleValue());
            }
            else if (StringHelper.equalsNullSafe(key, "Ckmt")) {
                this.choke =
                        ValueConverter.doubleToInt(
                                ((IntDoubleBlock)pdrslt).getDoubleValue());
            }
            else if (StringHelper.equalsNullSafe(key, "blur")) {
                this.size =
                        ValueConverter.doubleToInt(
                                ((IntDoubleBlock)pdrslt).getDoubleValue());
            }
            else if (StringHelper.equalsNullSafe(key, "Nose")) {
                this.noise =
                        ValueConverter.doubleToInt(
                                ((IntDoubleBlock)pdrslt).getDoubleValue());
            }
            else if (StringHelper.equalsNullSafe(key, "AntA")) {
                this.antiAlias = ((BooleanBlock)pdrslt).getFlag();
            }
            else if (StringHelper.equalsNullSafe(key, "uglg")) {
                this.useGlobalLight = ((BooleanBlock)pdrslt).getFlag();
            }
            else if (StringHelper.equalsNullSafe(key, "enab")) {
                this.enabled = ((BooleanBlock)pdrslt).getFlag();
            }
            else if (StringHelper.equalsNullSafe(key, "layerConceals")) {
                this.layerConceals = ((BooleanBlock)pdrslt).getFlag();
            }
            else if (StringHelper.equalsNullSafe(key, "TrnS")) {
                // Decodes the contour. For each "Crv " list, a point's horizontal, vertical and
                // corner values are stored at that point's index, and buildCurveTable then turns
                // them into the 256-entry transfer table.
                ObjectBlock contourObject = (ObjectBlock)pdrslt;
                DescriptorItem[] contourProperties = contourObject.getItems();
                byte[] crvT = new byte[256];
                byte[] crvO = new byte[256];
                byte[] crvi = new byte[256];
                // Counts only the points whose class is "CrPt"; other entries leave zeros at their
                // index without being counted.
                int crvs = 0;

                for (int i = 0; i < contourProperties.length; i++) {
                    if (StringHelper.equalsNullSafe(contourProperties[i].getKey().getClassName(), "Crv ")) {
                        ListDescriptor crv = (ListDescriptor)contourProperties[i];
                        DescriptorItem[] crvpts = crv.getItems();

                        // Slots are zeroed first, so a point missing a field keeps 0 for it.
                        for (int index = 0; index < crvpts.length; index++) {
                            crvT[index] = 0;
                            crvO[index] = 0;
                            crvi[index] = 0;

                            if (ValueConverter.isInstanceOf(crvpts[index], ObjectBlock.class)) {
                                ObjectBlock crvpt = (ObjectBlock) crvpts[index];

                                if (StringHelper.equalsNullSafe(crvpt.getClassId().getClassName(), "CrPt")) {
                                    crvs++;
                                    DescriptorItem[] crpts = crvpt.getItems();

                                    for (int n = 0; n < crpts.length; n++) {
                                        String str_key = crpts[n].getKey().getClassName();

                                        if (StringHelper.equalsNullSafe(str_key, "Hrzn")) {
                                            crvT[index] = ValueConverter.doubleToByteMasked(((DoubleBlock)crpts[n]).getValue());
                                        }
                                        else if (StringHelper.equalsNullSafe(str_key, "Vrtc")) {
                                            crvO[index] = ValueConverter.doubleToByteMasked(((DoubleBlock)crpts[n]).getValue());;
                                        }
                                        else if (StringHelper.equalsNullSafe(str_key, "Cnty")) {
                                            // Inverts the flag into the stored byte: true gives 0
                                            // and false gives 1.
                                            crvi[index] = (byte)(1 - (((BooleanBlock)crpts[n]).getFlag() ? 1 : 0));
                                        }
                                    }
                                }
                            }
                        }

                        // The one-element holder lets buildCurveTable replace the array, and the
                        // result is stored back as the effect's transfer table.
                        byte[] shadowTransferTable = this.getTransferTable();
                        byte[][] holder = { shadowTransferTable };
                        CurveLookupBuilder.buildCurveTable(holder, crvs, crvT, crvO, crvi);
                        shadowTransferTable = holder[0];
                        this.setTransferTable(shadowTransferTable);
                    }
                }
            }
        }
    }
}
