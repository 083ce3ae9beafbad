/*
 * Represents a smart-object layer whose content lives outside its pixels. findLayerResources picks
 * the placed or smart-object resource from the layer's image resources, and that resource's
 * size-info buffer is the key into the container's linked-object store for reading, writing,
 * embedding and linking content. loadResources recomputes the resource and its two indices
 * whenever the resources change, and the store is refreshed when the container changes, so both
 * must be set before content methods run. Replacing content stores new bytes, rescales the
 * transforms and redraws the preview, while commitChanges switches the resource between its forms
 * and keeps the indices in step.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.smartobjects;

import com.belvovio.metadata.internal.c.a.cd.internal.common.ByteBuffer2;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.FileStreamContainer;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.ResolutionSetting;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.VectorImage;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.LinkResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.PlacedObjectBase;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.PlotListResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.PsdExternalFileLink;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.PsdWarpResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.PlacedResourceConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.SmartObjectResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.SmartObjectEmbedResource;
import com.belvovio.metadata.internal.c.a.cd.internal.units.MeasurementUnit;
import com.belvovio.metadata.internal.c.a.cd.internal.records.PsdLayerReader;
import com.belvovio.metadata.internal.c.a.cd.internal.records.LayerRecordInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.PsdImage;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.PsdLinkedObjects;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.RawColorPalette;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.LayerMaskData;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.BitOrFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ChannelData;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.LayerLinkRegistry;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdRegionDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.LayerLinkHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.TransformMatrix;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Quadrilateral;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.QuadWarpRenderer;
import com.belvovio.metadata.internal.ported.imaging.psd.internal.layerfilter.LayerFilterSet;
import com.belvovio.metadata.internal.c.a.cd.internal.png3.PngImage;
import com.belvovio.metadata.internal.c.a.cd.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.math.Vector2;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

public class SmartObjectLayer extends PsdLayer {

    public static final String REPLACE_EMBEDDED_ERROR = "You can only replace an embedded smart object layer with an image. Please, convert to embedded one first or use another overload method.";
    public static final String COPY_EMBEDDED_ERROR = "You can only copy an embedded smart object layer. Please, convert to embedded one first.";

    /**
     * Messages thrown by the index checks in commitChanges and restoreSmartState and by
     * validateResources.
     */
    public static final String WRONG_RESOURCE_INDEX_ERROR = "Wrong placed resource or indices";
    public static final String NO_RESOURCE_ERROR = "No placed or smart object resource is found.";
    public static final String BOTH_RESOURCES_ERROR = "Both placed and smart embedded object resources is found.";

    /**
     * Linked-object store from the containing PsdImage's composite cache, null when the container
     * is not a PsdImage; replaceWithFile and linkToFile look it up afresh instead of using this
     * field.
     */
    private PsdLinkedObjects placedResources;
    /**
     * The resource chosen by findLayerResources, a PlacedObjectBase in preference to a
     * PlotListResource; its size-info buffer is the key for lookups in the store, and the
     * conversions in commitChanges replace it.
     */
    private PsdWarpResource layerResources;
    /**
     * Position in getResources() of the resource that is not a PlacedObjectBase, with smartIndex
     * holding the PlacedObjectBase one; -1 means absent.
     */
    private int placedIndex = -1;
    private int smartIndex = -1;
    /**
     * Built once by findLayerInfoResource and then kept even if the resources change later.
     */
    private LayerFilterSet smartObjectInfo;


    /**
     * Each resource is attached to the record info before the list is stored; a null array skips
     * attaching but is still stored, and the link handler is added last.
     */
    public SmartObjectLayer(LayerRecordInfo info, IColorPalette imageOptions, LayerLinkRegistry linkRegistry, ImageResource[] resources) {
        this(info, imageOptions);
        if (resources != null) {
            for (ImageResource item : resources) {
                item.attachTo(info);
            }
        }
        setResources(resources);
        attachLinkHandler(new LayerLinkHandler(this, linkRegistry));
    }

    private SmartObjectLayer(LayerRecordInfo info, IColorPalette imageOptions) {
        setImageInfo(info);
        setPalette(imageOptions);
        PsdRegionDecoder listener = new PsdRegionDecoder(this, imageOptions, info);
        attachLayerListener(listener);
    }

    /**
     * Content size stored in the warp resource; scaleTransform reads it as the size the current
     * transforms were built for, then overwrites it with the new image size.
     */
    public final Rectangle resizeChannels() {
        return layerResources.getBounds();
    }

    public final void setBounds4(Rectangle value) {
        layerResources.setBounds(value);
    }

    public final LinkResource invalidateLayerInfo() {
        return placedResources.getItemByKey(layerResources.getSizeInfo());
    }

    public final void setDataSource(LinkResource value) {
        placedResources.putItem(value);
    }

    /**
     * Kind code of this layer's stored item. The checks in this class treat 0 as embedded, 1 and 2
     * as linked to a file (2 when the file is unavailable) and 3 as linked to a graphic library.
     */
    public final int syncPosition() {
        ByteBuffer2 resourceKey = layerResources.getSizeInfo();
        return placedResources.getItemKind(resourceKey);
    }

    public final byte[] findShortResource() {
        return readContents();
    }

    public final void setContents(byte[] value) {
        writeContentBytes(value);
    }

    public final void setPlacedResources(PsdLinkedObjects value) {
        placedResources = value;
    }

    /**
     * Only a PlacedObjectBase carries the non-affine quad; any other resource throws here, which
     * also makes applyImage and scaleTransform throw since they call this.
     */
    public final Quadrilateral findTimestampResource() {
        PlacedObjectBase placedResource = TypeConverter.cast(layerResources, PlacedObjectBase.class);
        if (placedResource != null) {
            double[] matrix = placedResource.validateBounds();
            return new Quadrilateral(matrix);
        } else {
            throw new NotSupportedException("The outdated PlLd resource does not contain NonAffineTransformMatrix. Consider upgrading it.");
        }
    }

    public final void setNonAffineTransform(Quadrilateral value) {
        PlacedObjectBase placedResource = TypeConverter.cast(layerResources, PlacedObjectBase.class);
        if (placedResource != null) {
            placedResource.setNonAffineArray(value.toArray());
        } else {
            throw new NotSupportedException("The outdated PlLd resource does not contain NonAffineTransformMatrix. Consider upgrading it.");
        }
    }

    public final Quadrilateral findOpacityResource() {
        double[] matrix = layerResources.getRationalPoints();
        return new Quadrilateral(matrix);
    }

    public final void setTransform(Quadrilateral value) {
        layerResources.setRationalPoints(value.toArray());
    }

    public final PsdWarpResource findNameResource() {
        return layerResources;
    }

    /**
     * findResource fills the one-element array as an out parameter; without a PlacedObjectBase the
     * cache stays null and null is returned.
     */
    public final LayerFilterSet findLayerInfoResource() {
        if (smartObjectInfo == null) {
            PlacedObjectBase[] placedResource = new PlacedObjectBase[]{null};
            if (findResource(PlacedObjectBase.class, placedResource)) {
                smartObjectInfo = new LayerFilterSet(placedResource[0]);
            }
        }
        return smartObjectInfo;
    }

    public final void saveToFile(String fileName) {
        byte[] resourceBytes = findShortResource();
        FileStreamContainer resourceStream = FileStreamContainer.createFileStream(fileName, false);
        try {
            resourceStream.write(resourceBytes);
        } finally {
            resourceStream.close();
        }
    }

    public final RasterImage2 createImage(ColorMap spectrum) {
        ByteBuffer2 resourceKey = layerResources.getSizeInfo();
        return placedResources.openItemImage(resourceKey, spectrum);
    }

    public final void replaceContents(RasterImage2 image) {
        replaceContents(image, null);
    }

    /**
     * Allowed only for kind 0. The image is serialised and stored as the new bytes first, then the
     * preview is redrawn with sameSize false so the transforms are rescaled; if that redraw
     * throws, the bytes are already replaced.
     */
    public final void replaceContents(RasterImage2 image, ResolutionSetting resolution) {
        if (syncPosition() != 0) {
            throw new PsdImageException(REPLACE_EMBEDDED_ERROR);
        }

        MemoryStream stream = new MemoryStream();
        try {
            image.save(stream);
            writeContentBytes(stream.toArray());
        } finally {
            stream.dispose();
        }

        writeContents(image, resolution, false);
    }


    /**
     * Returns without effect when the container is not a PsdImage. Otherwise the key from linkFile
     * is copied into the existing size-info buffer, so layerResources now refers to the new item.
     */
    public final void replaceWithFile(String sourceName, ResolutionSetting resolution) {
        PsdLinkedObjects resources = findPlacedResources();
        if (resources == null) {
            return;
        }

        ByteBuffer2 resourceKey = resources.linkFile(layerResources, sourceName);
        resourceKey.copyTo(layerResources.getSizeInfo());

        // A null image leaves the key changed but skips the redraw and the commit; an opened image
        // is closed even if drawing fails.
        RasterImage2 image = resources.openItemImage(resourceKey, (ColorMap) null);
        if (image != null) {
            try {
                writeContents(image, resolution, false);
                commitChanges(false);
            } finally {
                image.close();
            }
        }
    }

    public final void replaceWithFile(String sourceName) {
        replaceWithFile(sourceName, (ResolutionSetting) null);
    }

    /**
     * Embeds linked content: kinds 0, 2 and 3 throw; otherwise the current bytes are stored
     * through replaceItemContents, the returned key is exported into the resource and the change
     * committed with remove true.
     */
    public final void findGroupResource() {
        switch (syncPosition()) {
            case 0:
                throw new NotSupportedException("The smart object is already embedded.");
            case 2:
                throw new PsdImageException("Cannot embed the linked smart object because its file is unavailable.");
            case 3:
                throw new NotSupportedException("Embedding the smart object that links to a graphic library is not supported.");
            default:
                break;
        }

        byte[] resourceBytes = readContents();
        ByteBuffer2 resourceKey = placedResources.replaceItemContents(layerResources.getSizeInfo(), resourceBytes);
        layerResources.exportSizeInfo(resourceKey);
        commitChanges(true);
    }

    /**
     * Kinds 1, 2 and 3 throw. The file is written before the store is looked up, so outside a
     * PsdImage the file exists but nothing is linked.
     */
    public final void linkToFile(String fileName) {
        switch (syncPosition()) {
            case 1:
            case 2:
                throw new NotSupportedException("The smart object is already linked to a file.");
            case 3:
                throw new NotSupportedException("The smart object is already linked to a graphic library.");
            default:
                break;
        }

        saveToFile(fileName);

        PsdLinkedObjects resources = findPlacedResources();
        if (resources == null) {
            return;
        }

        ByteBuffer2 resourceKey = resources.linkFile(layerResources, fileName);
        layerResources.exportSizeInfo(resourceKey);
        commitChanges(false);
    }

    /**
     * Only an item that is a PsdExternalFileLink can be relinked; it then goes through
     * replaceWithFile without a resolution.
     */
    public final void relink(String fileName) {
        if (TypeConverter.isInstanceOf(placedResources.getItemByKey(layerResources.getSizeInfo()), PsdExternalFileLink.class)) {
            replaceWithFile(fileName);
        } else {
            throw new PsdImageException("Use ReplaceContents to change embedded smart layer to linked instead.");
        }
    }

    /**
     * Redraws the preview from the stored image with sameSize true, so transforms and bounds stay
     * as they are.
     */
    public final void createDefaultImageInfo() {
        try {
            RasterImage2 image = createImage(null);
            try {
                writeContents(image, null, true);
            } finally {
                if (image != null)
                    image.dispose();
            }
        } catch (RuntimeException e) {
            // Failures are ignored and the current preview is kept.
        }
    }

    public final SmartObjectLayer createCopyImageInfo() {
        return placedResources.copySmartObjectLayer(this);
    }

    /**
     * Duplicates this layer with a deep-copied record info, a rebuilt palette and cloned
     * resources, sharing the container's link registry; the cast throws ClassCastException when
     * the container is not a PsdImage.
     */
    public final SmartObjectLayer createLayerImageInfo() {
        PsdImage image = (PsdImage) getContainer();
        LayerLinkRegistry linkRegistry = image.getLayerAndMaskInfo().getLinkRegistry();

        LayerRecordInfo info = getImageInfo().deepCopy();
        RawColorPalette imagePalette = RawColorPalette.fromPaletteAuto(getPalette());
        ImageResource[] resources = PsdLayerReader.cloneResources(getResources());

        SmartObjectLayer layer = new SmartObjectLayer(info, imagePalette, linkRegistry, resources);
        layer.setBounds(getBounds());

        layer.setBlendMode(getBlendMode());
        layer.setLayerFlags(getLayerFlags());
        layer.setClipping(getClipping());
        layer.setFlags(getFlags());
        layer.setExtraFlags(getExtraFlags());
        layer.setChannels(ChannelData.copyOf(getChannels()));
        layer.setLayerMask(LayerMaskData.copyOf(getLayerMask()));
        layer.setAdditionalInfo(BitOrFunction.copyOf(getAdditionalInfo()));

        // Both names get a suffix, so a layer named Logo yields Logo copy; the copy is deselected
        // and inserted right after this layer.
        layer.setName(StringHelper.concat(new String[]{getName(), " copy"}));
        layer.setDisplayName(StringHelper.concat(new String[]{getDisplayName(), " copy"}));

        layer.setSelected(false);
        image.insertLayerAfter(this, layer);
        return layer;
    }


    @Override
    public void resizeCanvas(float size, boolean imageSize, Color image) {
        // With an operation target set, the call goes to the target and this layer's own handling
        // is skipped; crop follows the same rule.
        if (getOperationTarget() != null) {
            getOperationTarget().resizeCanvas(size, imageSize, image);
            return;
        }

        resizeCanvasInternal(size, imageSize, image);
    }


    @Override
    public void crop(Rectangle rectangle) {
        if (getOperationTarget() != null) {
            getOperationTarget().crop(rectangle);
            return;
        }

        cropInternal(rectangle);
    }

    /**
     * The rational count acts as a content type code. A non-ColorTarget image sets 1 for a
     * VectorImage and 0 otherwise unless the code is 3; a ColorTarget turns 0 or 1 into 2, so 1
     * becomes 2, and only then is the preview redrawn.
     */
    private void writeContents(RasterImage2 image, ResolutionSetting resolution, boolean sameSize) {
        int resourceType = layerResources.getRationalCount();
        ColorTarget colorTarget = TypeConverter.cast(image, ColorTarget.class);
        if (colorTarget == null) {
            if (resourceType != 3) {
                layerResources.setRationalCount(TypeConverter.isInstanceOf(image, VectorImage.class) ? 1 : 0);
            }
        } else {
            if (resourceType == 0 || resourceType == 1) {
                layerResources.setRationalCount(2);
            }

            applyImage(colorTarget, resolution, sameSize);
        }
    }

    @Override
    public void onContainerChanged() {
        super.onContainerChanged();
        placedResources = findPlacedResources();
    }

    /**
     * Re-scans so layerResources and both indices follow the new list; the scan throws when
     * neither resource kind is present.
     */
    @Override
    public void onResourcesChanged() {
        super.onResourcesChanged();
        loadResources();
    }

    public final void setResourceData(ByteBuffer2 data) {
        layerResources.exportSizeInfo(data);
    }

    public final void commitChanges(boolean remove) {
        // isPlaced means a SmartObjectEmbedResource and isSmartObj a PlotListResource. A
        // PlotListResource needs placedIndex set and smartIndex -1, an embed resource the reverse;
        // any mismatch throws.
        boolean isPlaced = TypeConverter.isInstanceOf(layerResources, SmartObjectEmbedResource.class);
        boolean isSmartObj = TypeConverter.isInstanceOf(layerResources, PlotListResource.class);

        if (((isSmartObj && (smartIndex >= 0 || placedIndex < 0)) || (isPlaced && (smartIndex < 0 || placedIndex >= 0)))) {
            throw new PsdImageException(WRONG_RESOURCE_INDEX_ERROR);
        }

        // An embed resource with remove false needs no change. A PlotListResource goes to
        // applyLayerState, an embed resource with remove true is split into a smart-object
        // resource in its own slot plus an appended placed resource, and anything else goes to
        // restoreSmartState.
        if (!isPlaced || remove) {
            PlacedResourceConverter smartObject = new PlacedResourceConverter(layerResources);
            if (isSmartObj) {
                applyLayerState(remove, smartObject);
            } else if (isPlaced) {
                SmartObjectResource embedded = smartObject.toSmartObjectResource();
                PlotListResource linked = smartObject.toPlacedResource();

                // The indices are not updated in this branch, so placedIndex stays -1 until the
                // resources are scanned again.
                getResources()[smartIndex] = embedded;
                addResource(linked);
                layerResources = embedded;
            } else {
                restoreSmartState(remove, smartObject);
            }
        }
    }

    /**
     * Both out values are reset to -1 first. A PsdWarpResource that is not a PlacedObjectBase is
     * cast to PlotListResource, throwing ClassCastException if it is neither, and its position
     * goes to placedIndex; otherwise to smartIndex. The scan stops once both are seen, so [other,
     * PlotList, PlacedObjectBase] gives 1 and 2 and returns the PlacedObjectBase.
     */
    public static PsdWarpResource findLayerResources(ImageResource[] resources, int[] placedIndex, int[] smartIndex) {
        placedIndex[0] = -1;
        smartIndex[0] = -1;
        PlotListResource embedded = null;
        PlacedObjectBase linked = null;
        for (int i = 0; i < resources.length; i++) {
            ImageResource res = resources[i];
            PsdWarpResource lfx = TypeConverter.cast(res, PsdWarpResource.class);
            if (lfx != null) {
                PlacedObjectBase link = TypeConverter.cast(res, PlacedObjectBase.class);
                if (link == null) {
                    embedded = (PlotListResource) lfx;
                    placedIndex[0] = i;
                } else {
                    linked = link;
                    smartIndex[0] = i;
                }

                if (embedded != null && linked != null) {
                    break;
                }
            }
        }

        validateResources(linked, embedded);
        return (linked == null) ? embedded : linked;
    }

    /**
     * Throws when neither resource exists, or when both exist and the PlacedObjectBase is a
     * SmartObjectEmbedResource; any other pairing is accepted.
     */
    private static void validateResources(PlacedObjectBase linked, PlotListResource embedded) {
        if (linked == null) {
            if (embedded == null) {
                throw new PsdImageException(NO_RESOURCE_ERROR);
            }
        } else if (embedded != null && TypeConverter.isInstanceOf(linked, SmartObjectEmbedResource.class)) {
            throw new PsdImageException(BOTH_RESOURCES_ERROR);
        }
    }

    /**
     * Starts from the image's resolution; each axis separately falls back to 72 when the format
     * kind is 4, or for a PngImage whose setting for that axis is zero in float terms. A PNG with
     * horizontal 0 thus gets 72 there and keeps its vertical value.
     */
    private static ResolutionSetting createResolutionSetting(ColorTarget image) {
        ResolutionSetting resolution = new ResolutionSetting();
        resolution.setHorizontalResolution(image.getHorizontalResolution3());
        resolution.setVerticalResolution(image.getVerticalResolution3());

        boolean physical = image.getFormatKind() == 4;
        PngImage png = TypeConverter.cast(image, PngImage.class);
        if (physical || (png != null && MathUtils.abs(png.getSettings().getHorizontalResolution()) < Float.MIN_VALUE)) {
            resolution.setHorizontalResolution(72.0d);
        }

        if (physical || (png != null && MathUtils.abs(png.getSettings().getVerticalResolution()) < Float.MIN_VALUE)) {
            resolution.setVerticalResolution(72.0d);
        }

        return resolution;
    }

    /**
     * With sameSize false the transforms are rescaled first, deriving a resolution from the image
     * if none is given. The image is then read as ARGB, warped through the non-affine quad shifted
     * by the layer's bounds location into a width-by-height buffer, and written over the layer's
     * rectangle.
     */
    private void applyImage(ColorTarget image, ResolutionSetting resolution, boolean sameSize) {
        if (!sameSize) {
            if (resolution == null) {
                resolution = createResolutionSetting(image);
            }

            Vector2 scale = resolutionScale(resolution);
            scaleTransform(image.getSize(), scale);
        }

        int[] colors = image.readRegionArgb(image.getRectangle());
        Quadrilateral sourceQuad = Quadrilateral.translate(findTimestampResource(), Point.to_PointF(getBounds().getLocation()));
        int[] previewContents = new int[getWidth() * getHeight()];
        new QuadWarpRenderer(colors, image.getSize(), sourceQuad).render(previewContents, getSize());

        writeRegionArgb(getRectangle(), previewContents);
    }

    private void scaleTransform(Size imageSize, Vector2 scaleVector) {
        // Per axis the factor is the resolution scale times old content size over new image size:
        // scale (1, 1), content 200 by 100 and image 400 by 100 give (0.5, 1.0). Both quads are
        // scaled about the current non-affine quad's origin.
        Vector2 scale = Vector2.multiply(scaleVector, new Vector2(resizeChannels().getWidth() / (double) imageSize.getWidth(), resizeChannels().getHeight() / (double) imageSize.getHeight()));

        Vector2 s = findTimestampResource().getOrigin();
        TransformMatrix matrix = new TransformMatrix(s.getX(), s.getY());
        matrix.load(findOpacityResource());
        matrix.scale(scale.getX(), scale.getY(), 0);
        setTransform(matrix.toQuadrilateral());
        matrix.load(findTimestampResource());
        matrix.scale(scale.getX(), scale.getY(), 0);
        setNonAffineTransform(matrix.toQuadrilateral());

        // Layer bounds come from the scaled non-affine quad with each value rounded to the nearest
        // integer, so a left of 10.6 becomes 11.
        double rationalX = findTimestampResource().getLeft();
        double rationalY = findTimestampResource().getTop();
        int width = TypeConverter.toInt32(MathUtils.roundNearest(findTimestampResource().getWidth()));
        int height = TypeConverter.toInt32(MathUtils.roundNearest(findTimestampResource().getHeight()));
        int x = TypeConverter.toInt32(MathUtils.roundNearest(rationalX));
        int y = TypeConverter.toInt32(MathUtils.roundNearest(rationalY));
        setBounds(new Rectangle(x, y, width, height));
        // The content size is overwritten only after the factor above has used the old value;
        // reversing the order would make the size ratio 1.
        setBounds4(new Rectangle(0, 0, imageSize.getWidth(), imageSize.getHeight()));

        PlacedObjectBase linked = TypeConverter.cast(layerResources, PlacedObjectBase.class);
        if (linked != null) {
            linked.setWidth((double) imageSize.getWidth());
            linked.setHeight((double) imageSize.getHeight());
        }
    }

    /**
     * Non-PlacedObjectBase resources scale by (1, 1). Any result type other than the one accepted
     * value throws with the unit's name. The scale is resolution over getResult rounded to 6
     * decimals, so 144 over 72 gives 2.0.
     */
    private Vector2 resolutionScale(ResolutionSetting resolution) {
        PlacedObjectBase warpResource = TypeConverter.cast(layerResources, PlacedObjectBase.class);
        if (warpResource == null) {
            return new Vector2(1.0d, 1.0d);
        }

        if (warpResource.getResultType() != 592606060) {
            throw new NotSupportedException(StringHelper.concat(new String[]{MeasurementUnit.toString(MeasurementUnit.class, warpResource.getResultType()), " is not supported."}));
        }

        double inches = warpResource.getResult();
        return new Vector2(MathUtils.round(resolution.getHorizontalResolution() / inches, 6), MathUtils.round(resolution.getVerticalResolution() / inches, 6));
    }

    /**
     * The flag is commitChanges' remove argument. Set, it needs both indices and a
     * SmartObjectResource, and replaces only the slot at placedIndex. Unset, the embed form takes
     * smartIndex's slot, the resource at placedIndex is removed and placedIndex becomes -1, as
     * commitChanges expects for an embed resource.
     */
    private void restoreSmartState(boolean smart, PlacedResourceConverter smartObject) {
        if (smart) {
            if (smartIndex >= 0 && placedIndex >= 0 && TypeConverter.isInstanceOf(layerResources, SmartObjectResource.class)) {
                getResources()[placedIndex] = smartObject.toPlacedResource();
            } else {
                throw new PsdImageException(WRONG_RESOURCE_INDEX_ERROR);
            }
        } else {
            SmartObjectEmbedResource embedded = smartObject.toEmbedResource();
            getResources()[smartIndex] = embedded;
            removeResource(getResources()[placedIndex]);
            layerResources = embedded;
            placedIndex = -1;
        }
    }

    /**
     * The flag is commitChanges' remove argument. Set, a smart-object resource is appended and the
     * indices stay. Unset, the PlotListResource slot is reused for the embed form, so smartIndex
     * takes placedIndex and placedIndex becomes -1.
     */
    private void applyLayerState(boolean placed, PlacedResourceConverter smartObject) {
        if (placed) {
            addResource(smartObject.toSmartObjectResource());
        } else {
            SmartObjectEmbedResource embedded = smartObject.toEmbedResource();
            getResources()[placedIndex] = embedded;
            layerResources = embedded;
            smartIndex = placedIndex;
            placedIndex = -1;
        }
    }

    private byte[] readContents() {
        ByteBuffer2 resourceKey = layerResources.getSizeInfo();
        return placedResources.getItemContents(resourceKey);
    }

    private void writeContentBytes(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException("data", "Smart object layer contents cannot be null.");
        }

        ByteBuffer2 resourceKey = layerResources.getSizeInfo();
        placedResources.setItemContents(resourceKey, data);
    }

    private PsdLinkedObjects findPlacedResources() {
        PsdImage image = TypeConverter.cast(getContainer(), PsdImage.class);
        return (image == null) ? null : image.getCompositeCache();
    }

    /**
     * One-element arrays carry the indices out of the static scan and are copied back; the
     * incoming values do not matter because the scan resets them.
     */
    private void loadResources() {
        int[] pIndex = new int[]{placedIndex};
        int[] sIndex = new int[]{smartIndex};
        layerResources = findLayerResources(getResources(), pIndex, sIndex);
        placedIndex = pIndex[0];
        smartIndex = sIndex[0];
    }

}
