/*
 * Represents a smart-object layer of a PSD document and rewrites its pixels from a replacement
 * source image. The layer finds its smart-object resource among its resource blocks, preferring
 * the embedded kind over the placed kind. Its contents bounds, transform matrices and placed-layer
 * type are all read from and written back to that one resource. markDirty refreshes the provider
 * taken from the parent PsdImage, and notifyChanged re-runs the resource search. updateContents
 * loads the linked source, checks licensing, applies any smart filters, rescales both transform
 * matrices and resamples the image into the layer through PixelTransformer. readContents decodes a
 * link's bytes into a Segment and records the visible content bounds.
 */
package com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.smartobjects;

import com.belvovio.metadata.internal.imaging.engine.psd.AttributeList;
import com.belvovio.metadata.internal.psd.core.BrushSource;
import com.belvovio.metadata.internal.imaging.engine.psd.Canvas;
import com.belvovio.metadata.internal.imaging.engine.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.engine.psd.ColorPalette;
import com.belvovio.metadata.internal.imaging.engine.psd.Element2;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.engine.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.psd.Resolution;
import com.belvovio.metadata.internal.imaging.engine.psd.Segment;
import com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.imageformats.PsdException;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.ModuleContext;
import com.belvovio.metadata.internal.psd.fileformats.psd.PsdImage;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.coreexceptions.LicenseException;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.linkresources.LinkDataSource;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.linkresources.LinkResource;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.smartobjectresources.QrCodeLocator;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.smartobjectresources.WarpResource;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.smartobjectresources.PlacedLayerData;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.smartobjectresources.ScalingAwareElement;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.ItemType;
import com.belvovio.metadata.internal.imaging.engine.psd.fileformats.psd.layers.smartfilters.AngleRange;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.access.AccessState;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.common.Descriptor;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.common.MathUtil;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.common.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.filters.FilterApplier;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.geometry.DoublePoint;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.geometry.PixelTransformer;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.geometry.TransformMatrix;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.header.PsdHeader;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.licensing.LicenseChecker;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.licensing.LicenseMode;
import com.belvovio.metadata.internal.c.a.psd.internal.png2.PngImage;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.raster.Bitmap;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.runtime.ResourceAttribute;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.transform.DataPoint3;
import com.belvovio.metadata.internal.psd.internal.transform.LayerRasterizer;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.transform.LayerTransformer;
import com.belvovio.metadata.internal.imaging.engine.psd.system.EnumHelper;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.ByteStream;

/**
 * Contains a single smart object in the image. And provides a way to edit it.
 */
public class SmartObjectLayer extends Layer
{

	/**
	 * Provider from the parent PsdImage, refreshed in markDirty and null when the parent is not a
	 * PsdImage. Link lookup and linked-image loading both go through it.
	 */
	private ModuleContext psdImage;
    /**
     * Resource chosen by findResources in loadResources, with the embedded PlacedLayerData
     * preferred. It backs the contents bounds, both matrices and the placed-layer type.
     */
    private WarpResource smartObjectResource;
    /**
     * Positions of the placed and embedded resources in the resource blocks, or -1 when absent.
     * loadResources rewrites them on each resource reload.
     */
    private int placedResourceIndex = -1;
    private int embeddedResourceIndex = -1;

    /**
     * Lazy cache filled by getSmartFilters. It stays null while no PlacedLayerData resource
     * exists, so the lookup is repeated on each call in that case.
     */
    private AngleRange smartFilters;

    private boolean modified;
    /**
     * Visible content bounds, null until readContents has decoded a source.
     */
    private Rectangle2 bounds;

    /**
     * Gets or sets the value which indicates if smart object was modifed.
     */
    public final boolean isModified()
    {
        return modified;
    }

    public final void setModified(boolean value)
    {
        modified = value;
    }

    /**
     * Contains a rectangle which bounds the visible content found in the smart object's source image.
     */
    public final Rectangle2 getVisibleContentBounds()
    {
        return this.bounds;
    }

    /**
     * Only readContents sets this, after decoding a source.
     */
    private void setVisibleContentBounds(Rectangle2 value)
    {
        bounds = value;
    }

    /**
     * Bounds of the smart object data in the source smart object image.
     */
    @ResourceAttribute(name = "ContentsBounds")
    public final Rectangle2 getContentsBounds()
    {
        // Reads from whichever resource findResources selected. applyTransform overwrites it with
        // the source image size.
        return smartObjectResource.getBounds();
    }
    @ResourceAttribute(name = "ContentsBounds")
    public final void setContentsBounds(Rectangle2 value)
    {
        smartObjectResource.setBounds(value);
    }

    /**
     * Get information about the embedded or linked source of the layer data.
     */
    @ResourceAttribute(name = "ContentsSource")
    public final LinkResource getContentsSource()
    {
        // The provider resolves the link through the descriptor's link id, so markDirty must have
        // run with a PsdImage parent before this is called.
        ModuleContext psdImage = this.psdImage;
        return psdImage.getLinkResource(smartObjectResource.getDescriptor().getLinkId());
    }

    /**
     * Gets the non-affine transformation matrix stored in the placed layer resource.
     */
    public final TransformMatrix getNonAffineTransformMatrix()
    {
        // Only PlacedLayerData carries a non-affine matrix. The other resource kind makes both the
        // getter and the setter throw NotSupportedException.
        PlacedLayerData plLdResource = TypeUtils.castTo(smartObjectResource, PlacedLayerData.class);
        if (plLdResource != null)
        {
            double[] mtx = plLdResource.getNonAffineMatrix();
            return new TransformMatrix(mtx);
        }
        else
        {
            throw new NotSupportedException("The outdated PlLd resource does not contain NonAffineTransformMatrix. Consider upgrading it.");
        }
    }
    public final void setNonAffineTransformMatrix(TransformMatrix value)
    {
        PlacedLayerData plLdResource = TypeUtils.castTo(smartObjectResource, PlacedLayerData.class);
        if (plLdResource != null)
        {
            // The matrix is stored in its array form on the resource.
            plLdResource.setNonAffineMatrix(value.toArray());
        }
        else
        {
            throw new NotSupportedException("The outdated PlLd resource does not contain NonAffineTransformMatrix. Consider upgrading it.");
        }
    }

    /**
     * Gets the layer transformation matrix.
     */
    public final TransformMatrix getTransformMatrix()
    {
        // Works for both resource kinds, unlike the non-affine matrix.
        double[] mtx = smartObjectResource.getTransformMatrix();
        return new TransformMatrix(mtx);
    }
    public final void setTransformMatrix(TransformMatrix value)
    {
        smartObjectResource.setTransformMatrix(value.toArray());
    }

    /**
     * Gets smart filters for smart object.
     */
    public final AngleRange getSmartFilters()
    {
        // The filters are built once from the PlacedLayerData resource and then served from the
        // cache.
        if (smartFilters == null)
        {
            PlacedLayerData[] tempRef_plLdResource = {null};
            // tryGetResource uses a one-element array as an out-parameter, and its boolean result
            // says whether that element was filled.
            boolean result = tryGetResource(PlacedLayerData.class, tempRef_plLdResource);
            PlacedLayerData plLdResource = tempRef_plLdResource[0];
            if (result)
            {
                smartFilters = AngleRange.fromResource(plLdResource);
            }
        }

        return smartFilters;
    }

    /**
     * Loads the linked source image of the smart object.
     */
    public final BrushSource setExportInfo(LoadOptions2 loadOptions)
    {
        Descriptor desc = smartObjectResource.getDescriptor();
        ModuleContext psdImage = this.psdImage;
        // Despite its name, this loads the linked source image by the descriptor's link id.
        // updateContents passes null options.
        return psdImage.loadLinked(desc.getLinkId(), loadOptions);
    }

    /**
     * Updates contents of the layer with respect to layer transformation and filters applied.
     */
    public final void updateContents()
    {
        // Any RuntimeException, including the LicenseException from checkAndUpdate, is caught here
        // and not rethrown.
        try
        {
            BrushSource image = setExportInfo(null);
            try
            {
                // keepSize is true, so the layer bounds and matrices are not rescaled. The null
                // resolution is never used on that path.
                checkAndUpdate(image, null, true);
            }
            finally
            {
                // The loaded image is disposed even when the update throws.
                if (image != null)
                {
                    image.dispose();
                }
            }
        }
        catch (RuntimeException e)
        {
        }
    }

    /**
     * Scans the resource blocks for WarpResource entries. A PlacedLayerData entry counts as
     * embedded and any other WarpResource as placed, and a later match of the same kind replaces
     * an earlier one. Both index arrays are one-element out-parameters reset to -1 first. Example:
     * placed at 1 and embedded at 3 give indices 1 and 3 and return the embedded one.
     */
    public static WarpResource findResources(LayerResource[] resourceBlocks, int[] placedResourceIndex, int[] embeddedResourceIndex)
    {
        placedResourceIndex[0] = -1;
        embeddedResourceIndex[0] = -1;

        QrCodeLocator placedResource = null;
        PlacedLayerData embeddedResource = null;
        for (int i = 0; i < resourceBlocks.length; i++)
        {
            LayerResource res = resourceBlocks[i];
            WarpResource smartObjectResource = TypeUtils.castTo(res, WarpResource.class);
            if (smartObjectResource != null)
            {
                PlacedLayerData plLdResource = TypeUtils.castTo(res, PlacedLayerData.class);
                if (plLdResource == null)
                {
                    // Relies on every non-PlacedLayerData WarpResource being a QrCodeLocator.
                    placedResource = (QrCodeLocator)smartObjectResource;
                    placedResourceIndex[0] = i;
                }
                else
                {
                    embeddedResource = plLdResource;
                    embeddedResourceIndex[0] = i;
                }

                // The scan stops as soon as both kinds have been seen, so later duplicates are
                // ignored.
                if (placedResource != null && embeddedResource != null)
                {
                    break;
                }
            }
        }

        // Throws PsdException when neither kind was found, or in the conflicting case checked in
        // validateResources.
        validateResources(embeddedResource, placedResource);
        // The embedded resource wins whenever present, and the placed one is returned only as a
        // fallback.
        return embeddedResource == null ? placedResource : embeddedResource;
    }

    /**
     * Updates layer data from given image, setting the specified resolution.
     */
    private void checkAndUpdate(BrushSource image, Resolution resolution, boolean keepSize)
    {
        // State 0 defers to the global license mode, state 2 always allows the update, and any
        // other state throws. Example: state 1 throws LicenseException.
        int tempVar = AccessState.getState(this);
        if (tempVar == 0 ? LicenseChecker.getLicenseMode() == LicenseMode.Licensed : tempVar == 2)
        {
            doUpdate(image, resolution, keepSize);
        }
        else
        {
            throw new LicenseException("Update content is supported only in licensed mode");
        }
    }

    /**
     * Updates the layer contents from the given image.
     * 
     * @param image
     *            The image.
     * @param resolution
     *            The resolution.
     * @param keepSize
     *            if set to <c>true</c> keeps bounds of layer.
     */
    final void doUpdate(BrushSource image, Resolution resolution, boolean keepSize)
    {
        // Remembers the current placed-layer type before the image kind decides whether to change
        // it.
        int plLdType = smartObjectResource.getPlacedLayerType();
        Element2 pngImage = TypeUtils.castTo(image, Element2.class);
        // When the image is not an Element2, only the placed-layer type changes and no pixels are
        // written.
        if (pngImage == null)
        {
            if (plLdType != 3)
            {
                // Type 3 is preserved, and otherwise the type becomes 1 for an AttributeList image
                // or 0 for any other.
                smartObjectResource.setPlacedLayerType(TypeUtils.isOfType(image, AttributeList.class) ? 1 : 0);
            }
        }
        else
        {
            // Types 0 and 1 become 2 when pixels are applied, and other types are kept.
            if (plLdType == 0 || plLdType == 1)
            {
                smartObjectResource.setPlacedLayerType(2);
            }

            // Filters run only when the smart-filter list exists and is non-empty.
            if (getSmartFilters() != null && getSmartFilters().getFilterList() != null && getSmartFilters().getFilterList().size() > 0)
            {
                // The bounds are captured before filtering, so a filter that changes the image can
                // be detected.
                Rectangle2 rect = pngImage.getBoundsRectangle();

                FilterApplier.apply(pngImage, getSmartFilters().getFilterData());
                // keepSize is forced to false unless getBoundsRectangle returns the same rectangle
                // object after filtering.
                keepSize = rect == pngImage.getBoundsRectangle() ?  keepSize : false;
            }

            applyContents(pngImage, resolution, keepSize);
        }
    }

    /**
     * Marks the layer dirty and refreshes the smart object provider.
     */
    @Override
    public void markDirty()
    {
        // The base class marks the layer first, then the provider is re-read because the parent
        // may have changed.
        super.markDirty();
        this.psdImage = getPsdImage();
    }

    @Override
    protected void notifyChanged()
    {
        super.notifyChanged();
        // The resource blocks may have changed, so the smart resource and its indices are searched
        // for again. This throws PsdException if none remains.
        loadResources();
    }

    /**
     * Replaces the layer pixels with the provided data, resized to the layer size.
     */
    public final void replaceContents(Segment data)
    {
        // The data goes into a temporary bitmap of its own size, which is wrapped in a Layer and
        // resized to this layer's size, then copied over the whole layer. Example: 100x50 data on
        // a 200x100 layer is stretched to 200x100.
        Bitmap seg = new Bitmap(null, data.getBounds().getWidth(), data.getBounds().getHeight());
        try
        {
            Layer canvas = new Layer(seg);
            try
            {
                canvas.setPixels(data.getBounds(), data.getPixels());
                canvas.resize(getWidth(), getHeight());
    
                this.setPixels(new Rectangle2(0, 0, canvas.getWidth(), canvas.getHeight()), canvas.getPixels(canvas.getBoundsRectangle()));
            }
            finally
            {
                // The temporary layer is disposed before the bitmap it wraps.
                if (canvas != null)
                {
                    canvas.dispose();
                }
            }
        }
        finally
        {
            if (seg != null)
            {
                seg.dispose();
            }
        }
    }

    public final Segment getContentsData(LinkResource link)
    {
        // Uses a sampling step of 10 for the opaque-bounds scan.
        return readContents(link, 10);
    }

    public final Segment readContents(LinkResource link, int step)
    {
        // The link must be a LinkDataSource, or the cast fails.
        LinkDataSource linkResource = (LinkDataSource)link;
        ByteStream str = new ByteStream(linkResource.getContentBytes());
        try
        {
            Rectangle2 bounds;
            int[] pixels;
            // A source with the 8BPB signature is opened as a PsdImage, and its visible bounds
            // come from its layers. Any other source is decoded as a single image, and its bounds
            // come from an alpha scan using step.
            if ("8BPB".equals(linkResource.getSignature()))
            {
                PsdImage pm = (PsdImage)BrushSource.openStream(str.toInputStream());
                try
                {
                    bounds = new Rectangle2(0, 0, pm.getWidth(), pm.getHeight());
                    pixels = pm.getPixels(bounds);
                    // The union of the layer bounds is clipped to the document's rectangle.
                    setVisibleContentBounds(unionBounds(pm.getLayerSnapshot(), pm.getBoundsRectangle()));
                }
                finally
                {
                    if (pm != null)
                    {
                        pm.dispose();
                    }
                }

            }
            else
            {
                Layer image = new Layer(str.toInputStream());
                try
                {
                    bounds = new Rectangle2(0, 0, image.getWidth(), image.getHeight());
                    pixels = image.getPixels(bounds);
                    setVisibleContentBounds(getOpaqueBounds(image, step));
                }
                finally
                {
                    if (image != null)
                    {
                        image.dispose();
                    }
                }
            }
    
            // The returned segment holds the full source pixels, with bounds starting at the
            // origin.
            return new Segment(pixels, bounds);
        }
        finally
        {
            if (str != null)
            {
                str.dispose();
            }
        }
    }

    /**
     * Finds the bounds of the pixels whose alpha is non-zero. Top and bottom use every step-th
     * column, and left and right use every step-th row between top and bottom. Example: width 30
     * and step 10 sample columns 0, 10 and 20. A fully transparent image keeps the sentinels,
     * giving left and top of Integer.MAX_VALUE and a negative width and height.
     */
    private static Rectangle2 getOpaqueBounds(Element2 image, int step)
    {
        //Populating Rectangle
        int left = Integer.MAX_VALUE;
        int right = 0;
        int top = Integer.MAX_VALUE;
        int bottom = 0;
        int[] pixelData = image.getPixels(new Rectangle2(0, 0, image.getWidth(), image.getHeight()));

        //top
        for (int x = 0; x < image.getWidth(); x += step)
        {
            for (int y = 0; y < image.getHeight(); y++)
            {
                // Alpha is the top 8 bits of the packed pixel, and any value above zero counts as
                // visible.
                if (y < top && ((byte)((int) (pixelData[x + y * image.getWidth()] >> 24) & 0xff) & 0xff) > 0)
                {
                    top = y;
                }
            }
        }

        //bottom
        for (int x = 0; x < image.getWidth(); x += step)
        {
            // Walks up from the last row and stops just below top, keeping the lowest visible row.
            for (int y = image.getHeight() - 1; y > top; y--)
            {
                if (y > bottom && ((byte)((int) (pixelData[x + y * image.getWidth()] >> 24) & 0xff) & 0xff) > 0)
                {
                    bottom = y;
                }
            }
        }

        //left
        for (int y = top; y < bottom; y += step)
        {
            // Scans the sampled rows from top, stopping before bottom. The right-edge loop then
            // stops at left.
            for (int x = 0; x < image.getWidth(); x++)
            {
                if (x < left && ((byte)((int) (pixelData[x + y * image.getWidth()] >> 24) & 0xff) & 0xff) > 0)
                {
                    left = x;
                }
            }
        }

        //right
        for (int y = top; y < bottom; y += step)
        {
            for (int x = image.getWidth() - 1; x > left; x--)
            {
                if (x > right && ((byte)((int) (pixelData[x + y * image.getWidth()] >> 24) & 0xff) & 0xff) > 0)
                {
                    right = x;
                }
            }
        }

        // Width and height are plain differences of the found edges.
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    /**
     * Takes the union of all layer bounds, then clamps it to initialBounds. Left and top are
     * limited to its left and top, and right and bottom to its width and height. Example: layers
     * (-10,5,50,40) and (20,0,100,30) with initial (0,0,80,60) give a union of -10..120 by 0..45
     * and a result of (0,0,80,45).
     */
    private static Rectangle2 unionBounds(Layer[] layers, Rectangle2 initialBounds)
    {
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = 0;
        int bottom = 0;

        for (Layer layer : layers)
        {
            if (layer.getBounds().getX() < left)
            {
                left = layer.getBounds().getX();
            }
            if (layer.getBounds().getY() < top)
            {
                top = layer.getBounds().getY();
            }
            if (layer.getBounds().getX() + layer.getBounds().getWidth() > right)
            {
                right = layer.getBounds().getX() + layer.getBounds().getWidth();
            }
            if (layer.getBounds().getY() + layer.getBounds().getHeight() > bottom)
            {
                bottom = layer.getBounds().getY() + layer.getBounds().getHeight();
            }
        }

        if (initialBounds.getLeft() > left)
        {
            left = initialBounds.getLeft();
        }
        if (initialBounds.getTop() > top)
        {
            top = initialBounds.getTop();
        }
        if (initialBounds.getWidth() < right)
        {
            right = initialBounds.getWidth();
        }
        if (initialBounds.getHeight() < bottom)
        {
            bottom = initialBounds.getHeight();
        }

        return new Rectangle2(left, top, right - left, bottom - top);
    }

    /**
     * Validates the resources.
     */
    private static void validateResources(PlacedLayerData embeddedResource, QrCodeLocator placedResource)
    {
        // Throws PsdException when neither kind is present, or when both are present and the
        // embedded one is a ScalingAwareElement. Every other combination passes.
        if (embeddedResource == null)
        {
            if (placedResource == null)
            {
                throw new PsdException("No placed or smart object resource is found.");
            }
        }
        else if (placedResource != null && TypeUtils.isOfType(embeddedResource, ScalingAwareElement.class))
        {
            throw new PsdException("Both placed and smart embedded object resources is found.");
        }
    }

    /**
     * Creates the resolution information.
     */
    private static Resolution createResolutionInfo(Element2 image)
    {
        // Starts from the image's own resolutions. A file format code of 4 forces both to 72.0,
        // and so does a PNG whose header width or height is below that tiny threshold, which is
        // effectively zero.
        Resolution resolutionInfo = new Resolution();
        resolutionInfo.setHorizontalResolution(image.getHorizontalResolution());
        resolutionInfo.setVerticalResolution(image.getVerticalResolution());

        boolean assignDefaultResolution = image.getFileFormat() == 4L;
        PngImage pngImage = TypeUtils.castTo(image, PngImage.class);

        if (assignDefaultResolution || pngImage != null &&
                        MathUtil.abs(pngImage.getPngHeader().getWidth()) < 1.401298464324817e-45)
        {
            resolutionInfo.setHorizontalResolution(72.0);
        }

        if (assignDefaultResolution || pngImage != null &&
                        MathUtil.abs(pngImage.getPngHeader().getHeight()) < 1.401298464324817e-45)
        {
            resolutionInfo.setVerticalResolution(72.0);
        }

        return resolutionInfo;
    }

    private void applyContents(Element2 image, Resolution resolution, boolean keepSize)
    {
        DoublePoint basePointToFirstVertOffset = null;

        // Only when the size is not kept are the resolution scale derived and the matrices and
        // bounds recomputed for the new image.
        if (!keepSize)
        {
            if (resolution == null)
            {
                // A missing resolution is derived from the image itself.
                resolution = createResolutionInfo(image);
            }

            basePointToFirstVertOffset = getResolutionScale(resolution).copy();
            applyTransform(image.getSize(), basePointToFirstVertOffset.copy());
        }

        // The non-affine matrix, shifted by the layer's bounds offset, maps the image pixels into
        // a buffer of layer width times height. That buffer then replaces the whole layer.
        int[] pixels = image.getPixels(image.getBoundsRectangle());
        TransformMatrix fullTransformMatrix = TransformMatrix.translate(getNonAffineTransformMatrix().copy(), ChangeSource.toTranslation(getBounds().getOffset())).copy();

        int[] translatedPixels = new int[getWidth() * getHeight()];
        PixelTransformer filter = new PixelTransformer(pixels, image.getSize(), fullTransformMatrix.copy());
        filter.transform(translatedPixels, getSize());

        setPixels(getBoundsRectangle(), translatedPixels);
    }

    private void applyTransform(Canvas size, DoublePoint basePointToFirstVertOffset)
    {
        // The scale is the contents bounds divided by the image size, and it is then multiplied
        // into the resolution scale. Example: contents 200x100, a 400x200 image and resolution
        // scale (1,1) give (0.5,0.5).
        DoublePoint scale = new DoublePoint((double)getContentsBounds().getWidth() / (double)size.getWidth(), (double)getContentsBounds().getHeight() / (double)size.getHeight());

        basePointToFirstVertOffset = new DoublePoint(basePointToFirstVertOffset.getX() * scale.getX(), basePointToFirstVertOffset.getY() * scale.getY());

        // Both factors being zero means the contents bounds are empty, so the transform would
        // collapse.
        if (basePointToFirstVertOffset.getX() == 0 && basePointToFirstVertOffset.getY() == 0)
        {
            throw new RuntimeException("ContentsBounds is wrong size");
        }

        // Both matrices are scaled about the diagonal intersection of the non-affine matrix, taken
        // before either one changes.
        DoublePoint basePoint = getNonAffineTransformMatrix().getDiagonalIntersection().copy();
        DataPoint3 translate = new DataPoint3(basePoint.getX(), basePoint.getY());

        // scale the transformation matrix around the basePoint
        translate.setMatrix(getTransformMatrix().copy());
        translate.scale(basePointToFirstVertOffset.getX(), basePointToFirstVertOffset.getY(), 0);
        // The affine matrix is scaled and stored first. The non-affine matrix is then re-read and
        // scaled by the same factors.
        setTransformMatrix(translate.getMatrix().copy());

        translate.setMatrix(getNonAffineTransformMatrix().copy());

        // we can now apply the scale around the basePoint
        translate.scale(basePointToFirstVertOffset.getX(), basePointToFirstVertOffset.getY(), 0);
        setNonAffineTransformMatrix(translate.getMatrix().copy());

        // match the position
        double minX = getNonAffineTransformMatrix().getMinX();
        double minY = getNonAffineTransformMatrix().getMinY();
        int w = TypeUtils.toInt(MathUtil.ceil(getNonAffineTransformMatrix().getWidth()));
        int hgt = TypeUtils.toInt(MathUtil.ceil(getNonAffineTransformMatrix().getHeight()));
        int x = TypeUtils.toInt(MathUtil.ceil(minX));
        int y = TypeUtils.toInt(MathUtil.ceil(minY));
        setBounds(new Rectangle2(x, y, w, hgt));

        // adjust contets bounds
        setContentsBounds(new Rectangle2(0, 0, size.getWidth(), size.getHeight()));

        // adjust photoshop internal info
        PlacedLayerData placedLayerData = TypeUtils.castTo(smartObjectResource, PlacedLayerData.class);
        if (placedLayerData != null)
        {
            // The PlacedLayerData width and height are kept in step with the new contents size.
            placedLayerData.setWidth(size.getWidth());
            placedLayerData.setHeight(size.getHeight());
        }
    }

    private DoublePoint getResolutionScale(Resolution resolution)
    {
        // Without PlacedLayerData the scale is (1,1), and otherwise the resolution unit must equal
        // the one accepted code. Each axis is the image resolution divided by the stored
        // resolution, rounded to 6 decimals. Example: 144 over 72 gives 2.0, and 300 over 72 gives
        // 4.166667.
        PlacedLayerData placedLayerData = TypeUtils.castTo(smartObjectResource, PlacedLayerData.class);
        if (placedLayerData == null)
        {
            return new DoublePoint(1.0, 1.0);
        }

        // only one resolution unit is handled
        if (placedLayerData.getResolutionUnit() != 592606060)
        {
            // Any other unit is reported by its ItemType name.
            throw new NotSupportedException(StringHelper.concat(new String[]{EnumHelper.toString(ItemType.class, placedLayerData.getResolutionUnit()), " is not supported."}));
        }

        double blResolution = placedLayerData.getResolution();
        return new DoublePoint(MathUtil.round(resolution.getHorizontalResolution() / blResolution, 0x6), MathUtil.round(resolution.getVerticalResolution() / blResolution, 0x6));
    }

    /**
     * Initializes a new instance of the {@link SmartObjectLayer} class.
     * 
     * @param header
     *            The header.
     * @param container
     *            The container.
     */
    private SmartObjectLayer(PsdHeader header, ColorPalette container)
    {
        // Sets the header and container before the rasterizer, which is built from both.
        setHeader(header);
        setContainer(container);
        setRasterizer(new LayerRasterizer(this, container, header));
    }

    /**
     * Creates a smart object layer.
     * 
     * @param header
     *            The header.
     * @param container
     *            The container.
     * @param layerCache
     *            The layer cache.
     * @param resourceBlocks
     *            The resource blocks.
     * @return The result of initialization of smart object layer.
     */
    public static SmartObjectLayer create(PsdHeader header, ColorPalette container, com.belvovio.metadata.internal.imaging.engine.psd.internal.transform.LayerCache layerCache, LayerResource[] resourceBlocks)
    {
        // Factory that runs the resource-block constructor.
        return new SmartObjectLayer(header, container, layerCache, resourceBlocks);
    }

    /**
     * Initializes a new instance of the {@link SmartObjectLayer} class.
     * 
     * @param header
     *            The header.
     * @param container
     *            The container.
     * @param layerCache
     *            The layer cache.
     * @param resourceBlocks
     *            The resources.
     */
    private SmartObjectLayer(PsdHeader header, ColorPalette container, com.belvovio.metadata.internal.imaging.engine.psd.internal.transform.LayerCache layerCache, LayerResource[] resourceBlocks)
    {
        this(header, container);
        // Each resource block gets the layer's header before the blocks are attached.
        if (resourceBlocks != null)
        {
            for (LayerResource res : resourceBlocks)
            {
                res.setHeader(header);
            }
        }

        setResourceBlocks(resourceBlocks);
        // The LayerTransformer is created with the shared layer cache, after the resource blocks
        // are in place.
        initialize(new LayerTransformer(this, layerCache));
    }

    private void loadResources()
    {
        // The current indices are passed as one-element arrays, which findResources resets and
        // refills.
        int[] tempRef_placedResourceIndex = {placedResourceIndex};
        int[] tempRef_embeddedResourceIndex = {embeddedResourceIndex};
        smartObjectResource = findResources(getResourceBlocks(), tempRef_placedResourceIndex, tempRef_embeddedResourceIndex);
        placedResourceIndex = tempRef_placedResourceIndex[0];
        embeddedResourceIndex = tempRef_embeddedResourceIndex[0];
    }

    private ModuleContext getPsdImage()
    {
        // Yields null when the parent is not a PsdImage, and otherwise that document's
        // smart-object provider.
        PsdImage psd = TypeUtils.castTo(getParent(), PsdImage.class);
        return psd == null ? null : psd.getSmartObjectProvider();
    }

}
