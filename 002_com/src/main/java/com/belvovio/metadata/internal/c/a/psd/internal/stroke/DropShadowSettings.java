/*
 * Holds the settings of a drop-shadow layer effect read from a descriptor, writes them back into
 * that same descriptor, and renders the shadow pixels. The constructor keeps the descriptor and
 * parses it with readSettings, which also turns contour curve points into a 256-byte table through
 * CurveTables. writeSettings walks the same items and stores the current field values by key.
 * applyEffect builds a shadow canvas larger than the layer by the size on each side and shapes it
 * through GradientStyleReader steps. It records the canvas bounds, blend mode, opacity and pixels
 * in slot 0 of the BlendingResource.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.stroke;

import com.belvovio.metadata.internal.imaging.engine.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.engine.psd.Color2;
import com.belvovio.metadata.internal.imaging.engine.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.imageformats.PsdException;
import com.belvovio.metadata.internal.psd.fileformats.psd.PsdImage;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.BlendingResource;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.DescriptorItem;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.DescriptorKey;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.BoolItem;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.Descriptor;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorColorComponentItem;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorDoubleItem;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorEnumItem;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.ListDescriptorValue;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.arrays.ArrayCopier;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.convert.EnumMapper;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.descriptors.FillSettingsDescriptors;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pixels.PixelRegions;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.pixels.RunStyleEntry;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.util.MathUtil;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.util.StringFormatter;

public class DropShadowSettings implements EffectSettings {
    /**
     * The position of each key in this list is the case number used by writeSettings; for example
     * "Opct" is 12 and "Md  " is 10.
     */
    private static final EnumMapper KEYS = new EnumMapper("enab".intern(), "lagl".intern(), "Dstn".intern(), "Ckmt".intern
            (), "blur".intern(), "Nose".intern(), "AntA".intern(), "uglg".intern(), "layerConceals".intern(), "TrnS".intern(),
            "Md  ".intern(), "Clr ".intern(), "Opct".intern());
    private boolean enabled = true;
    private long blendMode;
    private Color2 color;
    private Color2 secondaryColor = Color2.getDefault().copy();
    private byte opacity;
    private int angle;
    private boolean useGlobalLight;
    private int distance;
    private int choke;
    private int size;
    /**
     * Contour lookup table with one output byte for each input level from 0 to 255; it stays all
     * zero unless the descriptor carries a curve.
     */
    private byte[] contour = new byte[256];
    private boolean antiAliased;
    private int noise;
    private boolean layerConceals = true;
    private boolean active;
    private Descriptor descriptor;

    /**
     * The item must be a Descriptor, or the cast throws. It is kept so that writeSettings can
     * later update the same items in place.
     */
    public DropShadowSettings(DescriptorItem structure) {
        this.descriptor = (Descriptor) structure;
        readSettings((Descriptor) structure);
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    @Override
    public final long getBlendMode() {
        return this.blendMode;
    }

    public final void setBlendMode(long value) {
        this.blendMode = value;
    }

    public final Color2 getColor() {
        return this.color;
    }

    public final void setColor(Color2 value) {
        this.color = value;
    }

    @Override
    public final byte getOpacity() {
        return this.opacity;
    }

    public final void setOpacity(byte value) {
        this.opacity = value;
    }

    @Override
    public final boolean isActive() {
        return this.active;
    }

    public final int getAngle() {
        return this.angle;
    }

    public final void setAngle(int value) {
        this.angle = value;
    }

    public final boolean isUseGlobalLight() {
        return this.useGlobalLight;
    }

    public final void setUseGlobalLight(boolean value) {
        this.useGlobalLight = value;
    }

    public final int getDistance() {
        return this.distance;
    }

    public final void setDistance(int value) {
        this.distance = value;
    }

    public final int getChoke() {
        return this.choke;
    }

    public final void setChoke(int value) {
        this.choke = value;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    public final byte[] getContour() {
        return this.contour;
    }

    public final void setContour(byte[] value) {
        this.contour = value;
    }

    public final boolean isAntiAliased() {
        return this.antiAliased;
    }

    public final void setAntiAliased(boolean value) {
        this.antiAliased = value;
    }

    public final int getNoise() {
        return this.noise;
    }

    public final void setNoise(int value) {
        this.noise = value;
    }

    public final boolean isLayerConceals() {
        return this.layerConceals;
    }

    public final void setLayerConceals(boolean value) {
        this.layerConceals = value;
    }

    /**
     * 0 is the kind that applyEffect passes to findEffect.
     */
    @Override
    public final int getResourceKind() {
        return 0;
    }

    @Override
    public final RunStyleEntry<int[], Rectangle2> applyEffect(int[] source, BlendingResource blendingResource, Rectangle2
            layerBounds, ChangeSource changeSource1, ChangeSource changeSource2, Layer objectLayer) {
        // Settings come from the kind-0 effect stored in the blending resource, not from this
        // instance's own fields.
        EffectSettings effect = blendingResource.findEffect(0);
        if (effect == null)
            throw new PsdException("DropShadow effect resource is not already implemented");
        DropShadowSettings dropShadowEffect = (DropShadowSettings) effect;
        // The shadow colour takes the opacity byte as its alpha.
        Color2 shadowColor = Color2.fromArgb(dropShadowEffect.getOpacity() & 255, dropShadowEffect.getColor());
        PixelBuffer sourceCell = new PixelBuffer();
        PixelBuffer strokeCell = new PixelBuffer();
        int angle;
        // With global light on, the angle is taken from the getResourceVersion() value of the
        // container PsdImage instead of from the stored angle.
        if (dropShadowEffect.isUseGlobalLight()) {
            angle = ((PsdImage) objectLayer.getContainer()).getResourceVersion();
        } else
            angle = dropShadowEffect.getAngle();
        int dist = dropShadowEffect.getDistance();
        // The offset is the distance projected onto the angle, with x negated. For angle 0 and
        // distance 5, the values before conversion are 5.5 for x (then negated) and 0.5 for y.
        int x = -TypeUtils.toInt((dist) * MathUtil.cos(Math.PI * (angle / 180.0)) + 0.5);
        int y = TypeUtils.toInt((dist) * MathUtil.sin(Math.PI * (angle / 180.0)) + 0.5);
        // The canvas grows by size on every side, so a 100×50 layer with size 10 gives a 120×70
        // canvas.
        int width = objectLayer.getWidth() + 2 * dropShadowEffect.getSize();
        int height = objectLayer.getHeight() + 2 * dropShadowEffect.getSize();
        // The bounds written here are relative to the layer origin; the rectangle returned at the
        // end adds the layer's left and top.
        setLayerBounds(dropShadowEffect, blendingResource, width, height, x, y);
        int[] shadowSource = new int[width * height];
        long shadowArgb = shadowColor.toArgb();
        blendingResource.getWidths()[0] = width;
        blendingResource.getHeights()[0] = height;
        for (int index = 0; index < shadowSource.length; ++index) {
            shadowSource[index] = (int) shadowArgb;
        }

        sourceCell.setWidth(objectLayer.getWidth());
        sourceCell.setHeight(objectLayer.getHeight());

        // The layer's own pixels are cut out of source, located through layerBounds, to serve as
        // the shape of the shadow.
        Rectangle2 rectangle = new Rectangle2(objectLayer.getLeft(), objectLayer.getTop(), objectLayer.getWidth(), objectLayer.getHeight());
        int[] buffer = new int[objectLayer.getWidth() * objectLayer.getHeight()];
        PixelRegions.copyRegion(buffer, rectangle, source, layerBounds);
        sourceCell.setPixels(buffer);
        strokeCell.setWidth(width);
        strokeCell.setHeight(height);
        strokeCell.setPixels(shadowSource);
        PixelBuffer shapeCell;
        // With size 0 the canvas and the layer are the same size, so the mask is applied directly.
        // Otherwise the mask is placed size pixels in from the left and top, which centres it in
        // the larger canvas, and the fill uses the opacity as alpha.
        if (dropShadowEffect.getSize() == 0) {
            // Each GradientStyleReader step receives a one-element array so that it can swap in a
            // new buffer; index 0 is read back afterwards.
            PixelBuffer[] toFill = {strokeCell};
            GradientStyleReader.fillColor(toFill, shadowColor);
            toFill[0] = toFill[0];
            GradientStyleReader.applyMask(toFill, sourceCell);
            shapeCell = toFill[0];
        } else {
            PixelBuffer[] toFill2 = {strokeCell};
            GradientStyleReader.placeMask(toFill2, sourceCell, dropShadowEffect.getSize(), dropShadowEffect.getSize());
            toFill2[0] = toFill2[0];
            GradientStyleReader.fillColorWithAlpha(toFill2, shadowColor, dropShadowEffect.getOpacity() & 255);
            shapeCell = toFill2[0];
        }

        // Choke is a percentage of size, rounded to the nearest pixel. Choke 50 with size 10 gives
        // (500 + 50) / 100 = 5, which leaves a threshold of 10 − 5 = 5 for the second blur.
        int choke = (dropShadowEffect.getChoke() * dropShadowEffect.getSize() + 50) / 100;
        int threshold = dropShadowEffect.getSize() - choke;
        // The choked radius is blurred and then alpha-clamped, and the remaining threshold radius
        // is blurred without clamping. A 100% choke gives a threshold of 0, so the second blur is
        // skipped.
        if (choke != 0) {
            PixelBuffer[] toChoke = {shapeCell};
            GradientStyleReader.blur(toChoke, choke);
            toChoke[0] = toChoke[0];
            GradientStyleReader.clampAlpha(toChoke, true);
            shapeCell = toChoke[0];
        }

        if (threshold != 0) {
            PixelBuffer[] toSmooth = {shapeCell};
            GradientStyleReader.blur(toSmooth, threshold);
            shapeCell = toSmooth[0];
        }

        PixelBuffer[] toAdjust = {shapeCell};
        // The contour mapping runs on every call, even when the table still holds its default
        // contents.
        GradientStyleReader.applyContour(toAdjust, dropShadowEffect.getContour(), dropShadowEffect.isAntiAliased(), true);
        shapeCell = toAdjust[0];
        // The noise step receives an absolute position: the shadow's left and top from
        // setLayerBounds plus the layer's own left and top.
        if (dropShadowEffect.getNoise() > 0) {
            toAdjust[0] = shapeCell;
            GradientStyleReader.addNoise(toAdjust, dropShadowEffect.getNoise(), blendingResource.getLefts()[0] + objectLayer.getLeft(),
                    blendingResource.getTops()[0] + objectLayer.getTop(), blendingResource);
            shapeCell = toAdjust[0];
        }

        // The resource keeps shapeCell's pixel array itself. The caller receives ArrayCopier.copy
        // of that array with a rectangle at the layer position, plus the offset and minus the
        // size.
        blendingResource.getPixelData()[0] = shapeCell.getPixels();
        int[] shadowResult = shapeCell.getPixels();
        return new RunStyleEntry<>(ArrayCopier.copy(shadowResult), new Rectangle2(-dropShadowEffect.getSize()
                + x + objectLayer.getLeft(), -dropShadowEffect.getSize() + y + objectLayer.getTop(), width, height));
    }

    @Override
    public final void writeSettings() {
        // Items are matched by their key's index in KEYS, and each cast assumes the item type that
        // key had when it was read. Indexes without a case, including "TrnS" at 9, leave their
        // item unchanged, so the descriptor keeps its original curve.
        for (DescriptorItem item : this.descriptor.getItems()) {
            switch (KEYS.indexOf(item.getKey().getName())) {
                case 0:
                    ((BoolItem) item).setValue(this.enabled);
                    break;
                case 1:
                    ((DescriptorDoubleItem) item).setValue(getAngle());
                    break;
                case 2:
                    ((DescriptorDoubleItem) item).setValue(getDistance());
                    break;
                case 3:
                    ((DescriptorDoubleItem) item).setValue(getChoke());
                    break;
                case 4:
                    ((DescriptorDoubleItem) item).setValue(getSize());
                    break;
                case 5:
                    ((DescriptorDoubleItem) item).setValue(getNoise());
                    break;
                case 6:
                    ((BoolItem) item).setValue(isAntiAliased());
                    break;
                case 7:
                    ((BoolItem) item).setValue(isUseGlobalLight());
                    break;
                case 8:
                    ((BoolItem) item).setValue(isLayerConceals());
                    break;
                case 10:
                    ((DescriptorEnumItem) item).setValue(new DescriptorKey(FillSettingsDescriptors.blendModeName(getBlendMode())));
                    break;
                // Only the first three components of the colour descriptor are overwritten, as R,
                // G and B in that order.
                case 11: {
                    Descriptor color = (Descriptor) item;
                    ((DescriptorColorComponentItem) color.getItems()[0]).setValue(this.color.getR() & 255);
                    ((DescriptorColorComponentItem) color.getItems()[1]).setValue(this.color.getG() & 255);
                    ((DescriptorColorComponentItem) color.getItems()[2]).setValue(this.color.getB() & 255);
                    break;
                }
                // Opacity goes back as a percentage, so 255 becomes 100.0 and 128 becomes about
                // 50.2.
                case 12:
                    ((DescriptorDoubleItem) item).setValue(((this.opacity & 255) / 255.0 * 100));
                    break;
            }
        }

    }

    /**
     * Fills slot 0 of each BlendingResource array, so those arrays must already hold at least one
     * element. For example, size 10 and offset (−5, 0) on a 120×70 canvas give left −15, top −10,
     * right 105 and bottom 60.
     */
    private void setLayerBounds(DropShadowSettings dropShadowEffect, BlendingResource blendingResource, int aWidth,
                                int aHeight, int aX, int aY) {
        int index = 0;

        blendingResource.getLefts()[index] = -dropShadowEffect.getSize() + aX;
        blendingResource.getTops()[index] = -dropShadowEffect.getSize() + aY;
        blendingResource.getRights()[index] = blendingResource.getLefts()[index] + aWidth;
        blendingResource.getBottoms()[index] = blendingResource.getTops()[index] + aHeight;
        blendingResource.getBlendModes()[index] = dropShadowEffect.getBlendMode();
        blendingResource.getOpacities()[index] = dropShadowEffect.getOpacity();
    }

    /**
     * Each item is compared against the keys in turn and unknown keys are skipped; a later item
     * with the same key overwrites the earlier value.
     */
    private void readSettings(Descriptor descriptor) {
        Descriptor descriptor1 = descriptor;
        for (int i = 0; i < descriptor1.getItems().length; ++i) {
            DescriptorItem item = descriptor1.getItems()[i];
            if (StringFormatter.areEqual(item.getKey().getName(), "Md  ".intern())) {
                this.setBlendMode(FillSettingsDescriptors.blendModeKey((DescriptorEnumItem) item));
            } else if (StringFormatter.areEqual(item.getKey().getName(), "Clr ".intern())) {
                this.setColor(FillSettingsDescriptors.toColor((Descriptor) item));
            } else if (StringFormatter.areEqual(item.getKey().getName(), "Opct".intern())) {
                // Opacity arrives as a percentage and is scaled toward 0 to 255, with 0.5 added
                // before conversion; 100 gives 255.5 and 50 gives 128.0.
                this.setOpacity(TypeUtils.toUnsignedByte((((DescriptorDoubleItem) item).getValue()) * 2.55 + 0.5));
            } else if (StringFormatter.areEqual(item.getKey().getName(), "lagl".intern())) {
                this.setAngle(TypeUtils.toInt(((DescriptorDoubleItem) item).getValue()));
            } else if (StringFormatter.areEqual(item.getKey().getName(), "Dstn".intern())) {
                this.setDistance(TypeUtils.toInt(((DescriptorDoubleItem) item).getValue()));
            } else if (StringFormatter.areEqual(item.getKey().getName(), "Ckmt".intern())) {
                this.setChoke(TypeUtils.toInt(((DescriptorDoubleItem) item).getValue()));
            } else if (StringFormatter.areEqual(item.getKey().getName(), "blur".intern())) {
                this.setSize(TypeUtils.toInt(((DescriptorDoubleItem) item).getValue()));
            } else if (StringFormatter.areEqual(item.getKey().getName(), "Nose".intern())) {
                this.setNoise(TypeUtils.toInt(((DescriptorDoubleItem) item).getValue()));
            } else if (StringFormatter.areEqual(item.getKey().getName(), "AntA".intern())) {
                this.setAntiAliased(((BoolItem) item).getValue());
            } else if (StringFormatter.areEqual(item.getKey().getName(), "uglg".intern())) {
                this.setUseGlobalLight(((BoolItem) item).getValue());
            } else if (StringFormatter.areEqual(item.getKey().getName(), "enab".intern())) {
                this.setEnabled(((BoolItem) item).getValue());
            } else if (StringFormatter.areEqual(item.getKey().getName(), "layerConceals".intern())) {
                this.setLayerConceals(((BoolItem) item).getValue());
            } else if (StringFormatter.areEqual(item.getKey().getName(), "TrnS".intern())) {
                // The contour holds a list under "Crv ". Its descriptors of class "CrPt" supply x
                // from "Hrzn", y from "Vrtc" and a corner flag from "Cnty".
                DescriptorItem[] descriptorItems = ((Descriptor) item).getItems();
                int descriptorLength = descriptorItems.length;
                byte[] curveX = new byte[256];
                byte[] curveY = new byte[256];
                byte[] curveShare = new byte[256];
                int points = 0;

                for (int curveIndex = 0; curveIndex < descriptorLength; ++curveIndex) {
                    if (StringFormatter.areEqual(descriptorItems[curveIndex].getKey().getName(), "Crv ".intern())) {
                        ListDescriptorValue listDescriptorItem = (ListDescriptorValue) descriptorItems[curveIndex];
                        // At most 256 entries are read, so the fixed-size arrays are never
                        // overrun.
                        int count = Math.min(listDescriptorItem.getValues().length, curveX.length);

                        // Each slot is zeroed first, so an entry that is not a CrPt descriptor
                        // leaves 0 at its index.
                        for (int j = 0; j < count; ++j) {
                            curveX[j] = 0;
                            curveY[j] = 0;
                            curveShare[j] = 0;
                            if (TypeUtils.isOfType(listDescriptorItem.getValues()[j], Descriptor.class)) {
                                Descriptor curveDescriptorValue = (Descriptor) listDescriptorItem.getValues()[j];
                                if (StringFormatter.areEqual(curveDescriptorValue.getClassKey().getName(), "CrPt".intern())) {
                                    points++;
                                    for (DescriptorItem curvePoint : curveDescriptorValue.getItems()) {
                                        if (StringFormatter.areEqual(curvePoint.getKey().getName(), "Hrzn".intern())) {
                                            curveX[j] = TypeUtils.toUnsignedByte(
                                                    ((DescriptorColorComponentItem) curvePoint).getValue());
                                        } else if (StringFormatter.areEqual(curvePoint.getKey().getName(), "Vrtc".intern())) {
                                            curveY[j] = TypeUtils.toUnsignedByte(((DescriptorColorComponentItem) curvePoint).getValue());
                                        } else if (StringFormatter.areEqual(curvePoint.getKey().getName(), "Cnty".intern())) {
                                            // A false Cnty value stores 1, which
                                            // interpolateSegment treats as a corner; a true value
                                            // stores 0.
                                            curveShare[j] = (byte) (1 - (((BoolItem) curvePoint).getValue() ? 1 : 0));
                                        }
                                    }
                                }
                            }
                        }

                        // getContour returns the field's array itself, so fillCurveTable writes
                        // straight into the existing table; entries it does not reach keep their
                        // earlier values.
                        byte[] contour = getContour();
                        byte[][] refContour = new byte[][]{contour};
                        CurveTables.fillCurveTable(refContour, points, curveX, curveY, curveShare);
                        setContour(refContour[0]);
                    }
                }
            }
        }

    }

    // Catmull-Rom spline basis matrix
    static final double[][] CUBIC_COEFFICIENTS = new double[][]{new double[]{-0.5D, 1.5D, -1.5D, 0.5D}, new double[]{1.0D, -2.5D, 2.0D, -0.5D}, new double[]{-0.5D, 0.0D, 0.5D, 0.0D}, new double[]{0.0D, 1.0D, 0.0D, 0.0D}};

}
