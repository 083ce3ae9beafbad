/*
 * Represents a layer whose pixels come from a solid, linear or radial fill, and keeps that fill
 * description and its resource block in step. The constructor picks a header by type id and
 * installs a FillShader as the pixel source, which calls back into createShader.
 * onResourcesChanged reads the fill from the first fill-bearing resource block. refreshFill writes
 * the current fill back into the block with the matching resource id and seeds empty layer bounds
 * from the container. The fill starts null, so refreshFill, createShader and getFillTypeId need
 * onResourcesChanged to have found a fill block first.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.fillformat;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.core.imaging.psd.DoubleIntPair;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.RenderTarget;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.DecodeCallback;
import com.belvovio.metadata.internal.core.imaging.psd.internal.shaders.QrCodeLocator;
import com.belvovio.metadata.internal.core.imaging.psd.internal.colorformat.SolidFill;
import com.belvovio.metadata.internal.core.imaging.psd.internal.colorformat.SolidFillFactory;
import com.belvovio.metadata.internal.core.imaging.psd.internal.colorformat.FillSpec;
import com.belvovio.metadata.internal.core.imaging.psd.internal.colorformat.LinearFill;
import com.belvovio.metadata.internal.core.imaging.psd.internal.colorformat.LinearFillBase;
import com.belvovio.metadata.internal.core.imaging.psd.internal.colorformat.LinearFillShader;
import com.belvovio.metadata.internal.core.imaging.psd.internal.colorformat.RadialFill;
import com.belvovio.metadata.internal.core.imaging.psd.internal.colorformat.RadialFillShader;
import com.belvovio.metadata.internal.core.imaging.psd.internal.colorformat.DecodeResult;
import com.belvovio.metadata.internal.core.imaging.psd.internal.animation.SolidFillData;
import com.belvovio.metadata.internal.core.imaging.psd.internal.animation.NativeFillData;
import com.belvovio.metadata.internal.core.imaging.psd.internal.animation.PlacedLayerBlock;
import com.belvovio.metadata.internal.core.imaging.psd.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.gradientdata.ShadowOffset;
import com.belvovio.metadata.internal.core.imaging.psd.internal.layerheaders.HeaderFactory;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.PsdLayer;
import com.belvovio.metadata.internal.core.imaging.psd.internal.textlayer.ResourceBlockBase;

public class ShapeFill extends PsdLayer {

    /**
     * Null until onResourcesChanged meets a fill block; the type id of this value selects the
     * branch in every switch below.
     */
    private FillSpec fillType;

    public ShapeFill(int typeId) {
        setHeader(HeaderFactory.create(typeId));
        // The shader gets this layer as owner and asks it for bounds, resources and a shader on
        // each read.
        setDataSource(new FillShader(this));
    }

    public final FillSpec getFill() {
        return this.fillType;
    }

    public final int getFillTypeId() {
        return this.fillType.getFillType();
    }

    public static ShapeFill create(int typeId) {
        return new ShapeFill(typeId);
    }

    public final void refreshFill() {
        FillSpec base = this.fillType;
        DoubleIntPair bounds = new DoubleIntPair();
        // Type ids 0, 1 and 2 select solid, linear and radial writing; any other id throws without
        // touching resources or bounds.
        switch (base.getFillType()) {

            case 0:

                FillCopier.writeSolid((SolidFill) base, (SolidFillData) getResourceById(1399800687));
                // Bounds are seeded only when the container has a non-empty image and the layer
                // has no bounds yet. With an 800x600 container image and empty layer bounds, the
                // layer gets bounds at the origin sized 800x600; existing layer bounds are kept.
                DoubleIntPair boundsSrc0 = ((getContainer() != null) ? getContainer().getImageBounds() : DoubleIntPair.empty());
                boundsSrc0.copyTo(bounds);
                if (!bounds.isEmpty()) {
                    if (getBounds().isEmpty()) {
                        setBounds(new DoubleIntPair(Point2.getEmpty(), bounds.getSize()));
                    }
                }
                break;

            case 1:

                // Each branch writes to the resource fetched by its own fixed id, and the cast
                // throws if a block of another type sits under that id.
                FillCopier.writeLinear((LinearFill) base, (NativeFillData) getResourceById(1197753964));
                DoubleIntPair boundsSrc1 = ((getContainer() != null) ? getContainer().getImageBounds() : DoubleIntPair.empty());
                boundsSrc1.copyTo(bounds);
                if (!bounds.isEmpty()) {
                    if (getBounds().isEmpty()) {
                        setBounds(new DoubleIntPair(Point2.getEmpty(), bounds.getSize()));
                    }
                }
                break;

            case 2:

                // The radial branch also passes the layer resource as a sink, which receives the
                // whole fill after the block fields are set.
                FillCopier.writeRadial((RadialFill) base, (PlacedLayerBlock) getResourceById(1349797484), getLayerResource());
                DoubleIntPair boundsSrc2 = ((getContainer() != null) ? getContainer().getImageBounds() : DoubleIntPair.empty());
                boundsSrc2.copyTo(bounds);
                if (!bounds.isEmpty()) {
                    if (getBounds().isEmpty()) {
                        setBounds(new DoubleIntPair(Point2.getEmpty(), bounds.getSize()));
                    }
                }
                break;

            default:
                throw new ArgumentException2("Unknown type of FillType");
        }
    }

    public final DecodeCallback createShader(RenderTarget target, DoubleIntPair bounds) {
        FillSpec base = this.fillType;
        // Shader choice mirrors refreshFill: 0 gives a shader built from the fill color as an ARGB
        // value, while 1 and 2 give gradient shaders built with the requested bounds.
        switch (base.getFillType()) {

            case 0:

                SolidFill solidFill = (SolidFill) base;
                DecodeCallback result = new QrCodeLocator(target, solidFill.getFillColor().toArgb());
                return result;

            case 1:

                LinearFill linearFill = (LinearFill) base;
                DecodeCallback result1 = new LinearFillShader(target, bounds, linearFill);
                return result1;

            case 2:

                RadialFill radialFill = (RadialFill) base;
                DecodeCallback result2 = new RadialFillShader(target, bounds, radialFill);
                return result2;

            default:
                throw new ArgumentException2("Unknown type of FillType");
        }
    }

    @Override
    public void onResourcesChanged() {
        super.onResourcesChanged();

        // We need to determine the fill type and process all properties.
        for (ResourceBlockBase block : getResources()) {

            // The scan stops at the first solid, gradient or placed-layer block in resource order.
            // Later fill blocks are ignored, and when none is found the current fill stays as it
            // was.
            if (ObjectConverter.isInstanceOf(block, SolidFillData.class)) {

                applySolid((SolidFillData) block);
                break;
            } else if (ObjectConverter.isInstanceOf(block, NativeFillData.class)) {


                applyGradient((NativeFillData) block);
                break;
            } else if (ObjectConverter.isInstanceOf(block, PlacedLayerBlock.class)) {

                applyRadial((PlacedLayerBlock) block);
                break;
            }
        }
    }

    private void applyRadial(PlacedLayerBlock block) {
        // When the current fill is a LinearFill, it is kept and this block is ignored. Otherwise a
        // new DecodeResult, built from the block's link flag, point, factor, identifier and name,
        // replaces the fill.
        if (!ObjectConverter.isInstanceOf(this.fillType, LinearFill.class)) {
            DecodeResult fillFormat = DecodeResult.create();
            fillFormat.setLinked(block.isLinked());
            fillFormat.setPointX(block.getPoint().getX());
            fillFormat.setPointY(block.getPoint().getY());
            fillFormat.setFactor(block.getFactor());
            fillFormat.setIdentifier(block.getIdentifier());
            fillFormat.setName(block.getName());
            DecodeResult.initialize(fillFormat);
            this.fillType = fillFormat;
        }
    }

    private void applyGradient(NativeFillData block) {
        LinearFillBase fillFormat;

        // An existing LinearFill is updated in place, so references to it stay valid; any other
        // fill is replaced by one built from the block.
        if (!ObjectConverter.isInstanceOf(this.fillType, LinearFill.class)) {
            fillFormat = LinearFillBase.fromResource(block);

            this.fillType = fillFormat;
        } else {
            fillFormat = (LinearFillBase) this.fillType;
        }

        fillFormat.setColor(block.getColor());
        fillFormat.updateAngle(block.getAngle());
        fillFormat.updateColorStops(block.getColorStops());
        fillFormat.updateStopPoints(block.getStopPoints());
        fillFormat.updateRotateWithShape(block.isRotateWithShape());
        fillFormat.updateShift(block.getShift());

        // A missing offset leaves the center values unchanged.
        ShadowOffset offset = block.getOffset();

        if (offset != null) {
            fillFormat.updateCenterX(offset.getX());
            fillFormat.updateCenterY(offset.getY());
        }

        fillFormat.updateFlipped(block.isFlipped());
        fillFormat.updateTiled(block.isTiled());
        fillFormat.setScale(block.getScale());
    }

    private void applySolid(SolidFillData block) {
        // An existing SolidFill keeps its identity and only receives the new color.
        if (!ObjectConverter.isInstanceOf(this.fillType, SolidFill.class)) {
            this.fillType = SolidFillFactory.create();
        }

        ((SolidFill) (this.fillType)).setColor(block.getColor());
    }
}
