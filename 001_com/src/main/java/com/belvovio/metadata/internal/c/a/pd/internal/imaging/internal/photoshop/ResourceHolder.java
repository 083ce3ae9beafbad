/*
 * Wraps one AnimationFrameDescriptor, built either from defaults or from an existing WarpResource,
 * and derives new models from it. The resource constructor reuses an object that is already an
 * AnimationFrameDescriptor; otherwise it copies six warp properties into a fresh ResourceModel
 * through copyProperties. toSizedDocumentModel uses the same copy step, while the two create
 * methods carry over only the size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class ResourceHolder {
    /**
     * Shared, not copied: getDescriptor and setDescriptor hand out and accept the same reference.
     */
    private AnimationFrameDescriptor descriptor;

    public ResourceHolder() {
        this(true, true);
    }

    public ResourceHolder(boolean initDescriptor, boolean initEngineData) {
        // Both flags go straight to the ResourceModel constructor, and the no-argument constructor
        // passes true for both.
        this.descriptor = new ResourceModel(ByteFormatter.getDefault(), initDescriptor, initEngineData);
        this.descriptor.initialize();
        this.descriptor.setFormatter(ByteFormatter.getDefault());
    }

    public ResourceHolder(WarpResource res) {
        // tryCast yields null when res is not an AnimationFrameDescriptor, and a null result
        // selects the copying branch.
        AnimationFrameDescriptor existing = ValueConverter.tryCast(res, AnimationFrameDescriptor.class);

        if (existing == null) {
            ResourceModel model = new ResourceModel();
            model.initialize();
            copyProperties(model, res);
            this.descriptor = model;
        } else {
            // The holder keeps res itself here, so later edits through either reference affect
            // both.
            this.descriptor = existing;
        }
    }

    public final AnimationFrameDescriptor getDescriptor() {
        return this.descriptor;
    }

    public final void setDescriptor(AnimationFrameDescriptor value) {
        this.descriptor = value;
    }

    public final PlacedLayerData toSizedDocumentModel() {
        // The offsets are passed to the constructor because copyProperties does not set them.
        PlacedLayerData documentModel = new PlacedLayerData(this.descriptor.getOffsetX(), this.descriptor.getOffsetY());
        copyProperties(documentModel, this.descriptor);
        return documentModel;
    }

    public final ResourceModel createResourceModel() {
        ResourceModel documentModel = new ResourceModel();
        documentModel.setSize(this.descriptor.getSize());
        return documentModel;
    }

    public final SimpleResourceModel createSimpleResourceModel() {
        SimpleResourceModel model = new SimpleResourceModel();
        model.setSize(this.descriptor.getSize());
        return model;
    }

    private static void copyProperties(WarpResource destination, WarpResource source) {
        destination.setSubItemArray(source.getSubItemArray());
        destination.setWidthSegments(source.getWidthSegments());
        destination.setHeightSegments(source.getHeightSegments());
        destination.setSampleCount(source.getSampleCount());
        destination.setControlPoints(source.getControlPoints());
        destination.setQuality(source.getQuality());

        source.applyTransform(destination.getOffsetX());
    }
}
