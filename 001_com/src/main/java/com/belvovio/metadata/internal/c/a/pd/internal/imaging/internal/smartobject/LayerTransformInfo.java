/*
 * Wraps a smart-object layer whose active warp resource is chosen from its resource blocks: a
 * smart-object descriptor if one exists, otherwise a placed-layer block. Content, link and
 * rendering work is handed to a SmartObjectLayerManager taken from the containing PsdImage, so
 * initialize must run before any method that reads or writes contents. onResourcesChanged picks
 * the active resource again and records the index of each kind. Embedding and linking change the
 * handler's state first, then call updateLinkState to swap resource blocks into the matching form.
 * applyTransformedPixels warps a loaded image through the non-affine quadrilateral into the
 * layer's own pixel buffer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.smartobject;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psd.PaletteCopy;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psd.PsdImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psd.SmartObjectLayerManager;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.AdditionalLayerInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.ChannelData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.LayerGroupIndex;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.LayerMask;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.LayerTransformer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.RasterImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.AnimationFrameDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.DataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ExternalFileLink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.PlacedLayerData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ResourceHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ResourceModel;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.SimpleResourceModel;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.WarpResource;
import com.belvovio.metadata.internal.imaging.internal.geometry.QuadImageWarp;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform.Quadrilateral;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PsdLayerReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream;

public class LayerTransformInfo extends PsdLayer {
    public static final String ReplaceEmbeddedImageMessage = "You can only replace an embedded smart object layer with an image. Please, convert to embedded one first or use another overload method.";
    public static final String CopyEmbeddedMessage = "You can only copy an embedded smart object layer. Please, convert to embedded one first.";
    public static final String WrongPlacedResourceMessage = "Wrong placed resource or indices";
    public static final String MissingResourceMessage = "No placed or smart object resource is found.";
    public static final String DuplicateResourceMessage = "Both placed and smart embedded object resources is found.";
    /**
     * Set only in initialize, from the container's data context, or by setHandler; it is null when
     * the container is not a PsdImage, and every method that delegates to it then throws a
     * NullPointerException.
     */
    private SmartObjectLayerManager handler;
    /**
     * The active resource; selectActiveResource prefers the smart-object descriptor over the
     * placed block, and updateLinkState replaces it whenever the block kind changes.
     */
    private WarpResource resource;
    /**
     * Index of the placed block in getResources(), or -1 when there is none; it must stay in step
     * with resource because updateLinkState checks the two against each other.
     */
    private int placedIndex = -1;
    /**
     * Index of the smart-object block in getResources(), or -1 when there is none.
     */
    private int smartIndex = -1;

    /**
     * Chains to the private constructor, which registers the layer block, palette and raster
     * loader, then installs the resources and attaches a transformer for the group index.
     */
    public LayerTransformInfo(FillNode layerBlock, Palette rawPalette,
                             LayerGroupIndex layerGroupIndex, ResourceBlock[] resources) {
        this(layerBlock, rawPalette);
        setResources(resources);
        attach(new LayerTransformer(this, layerGroupIndex));
    }

    private LayerTransformInfo(FillNode layerBlock, Palette rawPalette) {
        addResource(layerBlock);
        setPalette(rawPalette);
        attach(new RasterImageLoader(this, rawPalette, layerBlock));
    }

    public final Rectangle2 resizeChannels() {
        return resource.getBounds();
    }

    public final void setLayerData(Rectangle2 value) {
        resource.setBounds(value);
    }

    /**
     * Returns the item the handler keeps for the active resource's transform; replaceLinkedSource
     * uses the same lookup to tell an external file link from other kinds.
     */
    public final DataSource flushPendingState() {
        return handler.getLinkedItem(resource.getTransform());
    }

    public final void setResource(DataSource value) {
        handler.setLinkedItem(value);
    }

    /**
     * Returns the link kind as an int that matches the SmartObjectLinkType constants;
     * replaceContents, getEffectsResource and linkToFile branch on it.
     */
    public final int syncReferencePoint() {
        ByteFormatter transform = resource.getTransform();
        return handler.getLinkType(transform);
    }

    public final byte[] getLayerIdResource() {
        return createEmptyHeaderForLayer();
    }

    public final void setContents(byte[] value) {
        writeContents(value);
    }

    public final void setHandler(SmartObjectLayerManager value) {
        handler = value;
    }

    /**
     * Only a smart-object descriptor holds the non-affine matrix, so a layer with only a placed
     * block throws here, and applyTransformedPixels fails with it for image sources.
     */
    public final Quadrilateral getTimestampResource() {
        AnimationFrameDescriptor obj = TypeCast.tryCast(resource, AnimationFrameDescriptor.class);
        if (obj != null) {
            double[] nonAffineMatrix = obj.validateBoundsType();
            return new Quadrilateral(nonAffineMatrix);
        }
        
        throw new NotSupportedException("The outdated PlLd resource does not contain NonAffineTransformMatrix. Consider upgrading it.");
    }

    public final void setNonAffineTransform(Quadrilateral value) {
        AnimationFrameDescriptor obj = TypeCast.tryCast(resource, AnimationFrameDescriptor.class);
        if (obj == null) {
            throw new NotSupportedException("The outdated PlLd resource does not contain NonAffineTransformMatrix. Consider upgrading it.");
        }
        
        obj.setNonAffineValues(value.toArray());
    }

    /**
     * Unlike the non-affine matrix, control points exist on either resource kind.
     */
    public final Quadrilateral getFillResource() {
        double[] controlPoints = resource.getControlPoints();
        return new Quadrilateral(controlPoints);
    }

    public final void setTransformMatrix(Quadrilateral value) {
        resource.setControlPoints(value.toArray());
    }

    public final WarpResource getNameResource() {
        return resource;
    }

    /**
     * Writes the handler's current content bytes for this layer to the file; the stream is closed
     * even if the write throws.
     */
    public final void saveToFile(String fileName) {
        byte[] data = getLayerIdResource();
        Stream fileStream = Stream.createFileStream(fileName, false);
        try {
            fileStream.write(data);
        } finally {
            fileStream.close();
        }
    }

    /**
     * The caller owns the returned image and must dispose it, as getSectionDividerResource does.
     */
    public final Image2 getRendered(LoadOptions2 loadOptions) {
        ByteFormatter transform = resource.getTransform();
        return handler.loadLinkedLayer(transform.getLinkedSource(), loadOptions);
    }

    /**
     * Allowed only for embedded layers: the image is serialized to bytes, which become the new
     * contents, and the layer's pixels are then redrawn from the same image.
     */
    public final void replaceContents(Image2 replacementImage) {
        if (syncReferencePoint() != SmartObjectLinkType.EMBEDDED) {
            throw new ImageFormatException(ReplaceEmbeddedImageMessage);
        }
        
        // Disposed in the finally block, so the buffer is released even when saving the image
        // throws.
        MemoryStream MemoryStream = new MemoryStream();
        try {
            replacementImage.saveToStream(MemoryStream);
            byte[] array = MemoryStream.toArray();
            writeContents(array);
        } finally {
            MemoryStream.dispose();
        }

        applyTransformedPixels(replacementImage);
    }

    /**
     * Relinks to the path, installs the transform that comes back, renders the newly linked image
     * into the layer, and finally switches the resource blocks to their linked form.
     */
    public final void replaceWithLinkedFile(String path) {
        ByteFormatter transform = handler.relinkItem(resource.getTransform(), path);
        resource.applyTransform(transform);
        Image2 image = handler.loadLinkedLayer(transform.getLinkedSource(), new LoadOptions2());
        applyTransformedPixels(image);

        updateLinkState(false);
    }

    /**
     * Embeds a linked smart object. Of the four link kinds, only AVAILABLE_LINKED gets past the
     * switch; the bytes currently read through the link are stored in the handler as embedded
     * contents, and the blocks are then switched to their embedded form.
     */
    public final void getEffectsResource() {
        switch (syncReferencePoint()) {
            case SmartObjectLinkType.EMBEDDED:
                throw new NotSupportedException("The smart object is already embedded.");
           
            case SmartObjectLinkType.UNAVAILABLE_LINKED:
                throw new ImageFormatException("Cannot embed the linked smart object because its file is unavailable.");
                
            case SmartObjectLinkType.LIBRARY_LINK:
                throw new NotSupportedException("Embedding the smart object that links to a graphic library is not supported.");         
        }        

        byte[] contents = createEmptyHeaderForLayer();
        ByteFormatter info = handler.replaceContents(resource.getTransform(), contents);
        resource.applyTransform(info);
        updateLinkState(true);
    }

    /**
     * Of the four link kinds, only EMBEDDED gets past the switch.
     */
    public final void linkToFile(String path) {
        switch (syncReferencePoint()) {
            case SmartObjectLinkType.AVAILABLE_LINKED:
            case SmartObjectLinkType.UNAVAILABLE_LINKED:
                throw new NotSupportedException("The smart object is already linked to a file.");
        
            case SmartObjectLinkType.LIBRARY_LINK:
                throw new NotSupportedException("The smart object is already linked to a graphic library.");        
        }
        
        // The contents are written to the path before relinking, so the new link points at a file
        // that already holds the layer's data.
        saveToFile(path);
        ByteFormatter newlinked = handler.relinkItem(resource.getTransform(), path);
        resource.applyTransform(newlinked);
        updateLinkState(false);
    }

    /**
     * Allowed only when the handler's linked item is an ExternalFileLink; otherwise it throws
     * before anything changes.
     */
    public final void replaceLinkedSource(String filePath) {
        if (TypeCast.isInstanceOf(handler.getLinkedItem(resource.getTransform()), ExternalFileLink.class)) {
            replaceWithLinkedFile(filePath);
        } else {
            throw new ImageFormatException("Use ReplaceContents to change embedded smart layer to linked instead.");
        }
    }

    /**
     * Redraws the layer from its linked source; any RuntimeException from loading or warping is
     * swallowed, so the caller gets no sign of a failure.
     */
    public final void getSectionDividerResource() {
        try {
            Image2 linked = getRendered(new LoadOptions2());
            try {
                applyTransformedPixels(linked);
            } finally {
                // The rendered image is disposed even when applying its pixels throws.
                if (linked != null) linked.dispose();
            }
        } catch (RuntimeException ex) {
        }
    }

    public final LayerTransformInfo createEmptyHeader() {
        return handler.copyLayer(this);
    }

    @Override
    public void initialize() {
        super.initialize();
        // The handler is resolved only here, so a layer that has not been initialized has no
        // handler to delegate to.
        handler = resolveHandler();
    }

    @Override
    public void onResourcesChanged() {
        super.onResourcesChanged();
        // Chooses the active resource again after the base class handles the change; this throws
        // if there is neither kind of block, or both kinds with a simple smart model.
        resolveResourceIndices();
    }

    public final void setResourceData(ByteFormatter value) {
        resource.applyTransform(value);
    }

    /**
     * Switches resource blocks between embedded and linked form. It first checks that the resource
     * kind agrees with the indices: a placed block needs placedIndex set and no smartIndex, and a
     * SimpleResourceModel needs smartIndex set and no placedIndex.
     */
    public final void updateLinkState(boolean isEmbedded) {
        boolean isSimpleService = TypeCast.isInstanceOf(resource, SimpleResourceModel.class);
        boolean isPlacedLayer = TypeCast.isInstanceOf(resource, PlacedLayerData.class);

        if (isPlacedLayer && (smartIndex >= 0 || placedIndex < 0) || isSimpleService && (smartIndex < 0 || placedIndex >= 0)) {
            throw new ImageFormatException(WrongPlacedResourceMessage);        
        }

        // A SimpleResourceModel is already the linked form, so unlinking it changes nothing.
        if (isSimpleService && !isEmbedded) {
            return;
        }

        ResourceHolder holder = new ResourceHolder(resource);
        if (isPlacedLayer) {
            updateSmartResource(isEmbedded, holder);
        } else if (isSimpleService) {
            // Embedding a simple model puts a full ResourceModel in its slot and appends a new
            // placed block, so the layer then carries both kinds.
            ResourceModel model = holder.createResourceModel();
            PlacedLayerData service = holder.toSizedDocumentModel();
            getResources()[smartIndex] = model;
            addResourceBlock(service);

            resource = model;
        } else {
            updatePlacedResource(isEmbedded, holder);
        }
    }

    /**
     * Fails when neither resource exists, or when both exist and the smart one is a
     * SimpleResourceModel; a full smart model next to a placed block is accepted.
     */
    private static void validateResources(AnimationFrameDescriptor smartResource, PlacedLayerData placedResource) {
        if (smartResource == null) {
            if (placedResource == null) {
                throw new ImageFormatException(MissingResourceMessage);        
            }
        } else {
            if (placedResource != null && TypeCast.isInstanceOf(smartResource, SimpleResourceModel.class)) {
                throw new ImageFormatException(DuplicateResourceMessage);        
            }
        }
    }

    /**
     * Reached when the active resource is a smart descriptor that is not a SimpleResourceModel.
     * Embedding needs both indices and a ResourceModel, and it rebuilds the placed block in place.
     * Unlinking puts a simple model in the smart slot and drops the placed block.
     */
    private void updatePlacedResource(boolean isEmbedded, ResourceHolder holder) {
        if (isEmbedded) {
            if (smartIndex < 0 || placedIndex < 0 || !TypeCast.isInstanceOf(resource, ResourceModel.class)) {
                throw new ImageFormatException(WrongPlacedResourceMessage);
            }

            PlacedLayerData placedLayerData = holder.toSizedDocumentModel();
            getResources()[placedIndex] = placedLayerData;
        } else {
            SimpleResourceModel info = holder.createSimpleResourceModel();
            getResources()[smartIndex] = info;
            removeResource(getResources()[placedIndex]);
            resource = info;
            // The placed block was removed, so its index is cleared to match.
            placedIndex = -1;
        }
    }

    /**
     * Reached when only a placed block exists. Embedding appends a new smart ResourceModel block.
     * Unlinking replaces the placed block in its own slot with a simple model, so that index
     * becomes the smart index.
     */
    private void updateSmartResource(boolean isEmbedded, ResourceHolder holder) {
        if (isEmbedded) {
            addResourceBlock(holder.createResourceModel());
        } else {
            SimpleResourceModel resourceModel = holder.createSimpleResourceModel();
            getResources()[placedIndex] = resourceModel;
            resource = resourceModel;
            smartIndex = placedIndex;
            placedIndex = -1;
        }
    }

    private byte[] createEmptyHeaderForLayer() {
        ByteFormatter transform = resource.getTransform();
        return handler.getContents(transform);
    }

    private void writeContents(byte[] value) {
        // Null is rejected before the handler is touched, so stored contents stay unchanged.
        if (value == null) {
            throw new ArgumentNullException("data", "Smart object layer contents cannot be null.");        
        }
        ByteFormatter transform = resource.getTransform();
        handler.setContents(transform, value);
    }

    private SmartObjectLayerManager resolveHandler() {
        PsdImage psdImage = TypeCast.tryCast(getContainer(), PsdImage.class);
        return psdImage == null ? null : psdImage.getDataContext();
    }

    private void resolveResourceIndices() {
        // One-element arrays act as out-parameters so the static selector can return both indices
        // together with the resource.
        int[] pIndex = new int[] { placedIndex };
        int[] sIndex = new int[] { smartIndex };
        resource = selectActiveResource(getResources(), pIndex, sIndex);
        placedIndex = pIndex[0];
        smartIndex = sIndex[0];
    }

    /**
     * Builds a duplicate from the same layer block with a copied palette and reprocessed
     * resources, then copies the rectangle, blending, channels, mask and layer info, adds " copy"
     * to both names and inserts the duplicate right after this layer. The cast throws if the
     * container is not a PsdImage.
     */
    public final LayerTransformInfo createEmptyHeaderForLayerCopy() {
        PsdImage psdImage = (PsdImage) getContainer();
        LayerGroupIndex groupIndex = psdImage.getLayerAndMaskInfo().getLayerGroupIndex();
        FillNode layerBlock = getHeader().getFillNode();
        PaletteCopy newPalette = PaletteCopy.copyOf(getPalette());

        ResourceBlock[] resources = PsdLayerReader.reprocessResources(getResources());
        LayerTransformInfo copy = new LayerTransformInfo(layerBlock, newPalette, groupIndex, resources);

        copy.setRectangle(getRectangle().Clone());
        copy.setStamp(getStamp());
        copy.setOpacity(getOpacity());
        copy.setClipping(getClipping());
        copy.setFlags(getFlags());
        copy.setBlendFlags(getBlendFlags());
        copy.setChannels(ChannelData.copyChannels(getChannels()));
        copy.setMask(LayerMask.copyOf(getMask()));
        copy.setLayerInfo(AdditionalLayerInfo.copyInfo(getLayerInfo()));
        copy.setName(StringHelper.concatAll(new String[]{getName(), " copy"}));
        copy.setDisplayName(StringHelper.concatAll(new String[]{getDisplayName(), " copy"}));
        copy.setNeedsRefresh(false);

        psdImage.insertLayerAfter(this, copy);
        return copy;
    }

    // Finds the placed and smart object resources, storing their indices in the one-element arrays.
    public static WarpResource selectActiveResource(ResourceBlock[] resources, int[] placedIndexRef, int[] smartIndexRef) {
        // Both indices are reset first, so a kind that is not found reports -1.
        placedIndexRef[0] = -1;
        smartIndexRef[0] = -1;
        PlacedLayerData placedResource = null;
        AnimationFrameDescriptor smartResource = null;

        // Each WarpResource that is not a smart descriptor is treated as a placed block. A later
        // block of the same kind overwrites an earlier one until both kinds have been seen; for
        // [placed, placed, smart] the result is placed 1 and smart 2, and the scan stops at 2.
        for (int i = 0; i < resources.length; i++) {            
            ResourceBlock res = resources[i];

            WarpResource obj = TypeCast.tryCast(res, WarpResource.class);
            if (obj != null) {
                AnimationFrameDescriptor animationFrameDescriptor = TypeCast.tryCast(res, AnimationFrameDescriptor.class);
                if (animationFrameDescriptor == null) {                    
                    placedResource = (PlacedLayerData) obj;
                    placedIndexRef[0] = i;
                } else {
                    smartResource = animationFrameDescriptor;
                    smartIndexRef[0] = i;
                }
                if (placedResource != null && smartResource != null) {
                    break;
                }
            }
        }

        validateResources(smartResource, placedResource);
        // When both kinds exist, the smart descriptor wins.
        return smartResource == null ? placedResource : smartResource;
    }

    /**
     * Records a quality code on the resource and, for pixel-bearing inputs, redraws the layer. An
     * input that is not an ImageSource only sets the code to 1 for an ImageBase or 0 otherwise,
     * unless the code is already 3, and leaves the pixels unchanged.
     */
    public final void applyTransformedPixels(Image2 input) {
        int rendering = resource.getQuality();
        ImageSource image = TypeCast.tryCast(input, ImageSource.class);
        if (image == null) {
            if (rendering != 3) {
                resource.setQuality(TypeCast.isInstanceOf(input, ImageBase.class) ? 1 : 0);
            }

            return;
        }
        
        // Pixel input raises a code of 0 or 1 to 2; a code of 2 or 3 is kept.
        if (rendering == 0 || rendering == 1) {
            resource.setQuality(2);
        }

        Quadrilateral sourceBounds = getTimestampResource().copy();
        int[] source = image.loadArgb32Pixels(image.getBounds().Clone());
        int width = getWidth();
        int height = getHeight();
        // The quadrilateral is shifted by the layer's top-left location so its corners are
        // relative to the layer's own pixel grid before warping.
        Quadrilateral quad = Quadrilateral.unoffset(sourceBounds, Point2.to_PointF(getRectangle().getLocation().Clone())).copy();
        // The target buffer covers the full layer, width times height, and is saved over the
        // layer's bounds after the whole source image is warped into it.
        int[] pixels = new int[width * height];
        new QuadImageWarp(source, image.getSize().Clone(), quad.copy()).transform(pixels, getSize().Clone());
        saveArgb32Pixels(getBounds().Clone(), pixels);
    }
} // end class
