/*
 * Presents a layer whose pixels are produced from an embedded or placed object stored among its
 * resource blocks. reloadResources locates that object through findResources and keeps it in
 * resources, and initialize takes an ImageWriter from the layer's container. Most other methods
 * read one of these two fields, so both calls must happen before use. render decodes the stored
 * bytes into a bitmap, update sets the resource mode and redraws, and drawLayer maps the raster
 * through the stored transform onto the layer's pixel grid, optionally rescaling transforms and
 * placement first.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.smartobjects;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.core.api.imaging.AttributeList;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.streams2.VectorImage;
import com.belvovio.metadata.internal.core.api.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.png.PngMetadata;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.animation.BaseBox;
import com.belvovio.metadata.internal.core.api.imaging.internal.animation.EmbeddedObjectResource;
import com.belvovio.metadata.internal.c.a.i.internal.animation.FrameSequence;
import com.belvovio.metadata.internal.core.api.imaging.internal.animation.Segment;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteString;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.BitStream;
import com.belvovio.metadata.internal.streams2.internal.geometry.PointD;
import com.belvovio.metadata.internal.imaging.engine.core.internal.psdwriter.ImageHeader;
import com.belvovio.metadata.internal.core.api.imaging.internal.layers.DecodeResult;
import com.belvovio.metadata.internal.core.api.imaging.internal.layers.LayerBase;
import com.belvovio.metadata.internal.core.api.imaging.internal.layers.LayerResource;
import com.belvovio.metadata.internal.core.api.imaging.internal.layers.LayerSource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.ResourceBlockBase;
import com.belvovio.metadata.internal.core.api.imaging.internal.layers.TransformEditor;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixelformat.ImageWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixelformat.ImageWriterHolder;
import com.belvovio.metadata.internal.core.api.imaging.internal.transforms.PixelMapper;
import com.belvovio.metadata.internal.core.api.imaging.internal.transforms.TransformBuilder;

public class SmartObjectLayer extends LayerBase {
    private ImageWriter imageWriter;
    /**
     * The object resource chosen by findResources: the FrameSequence when one exists, otherwise
     * the Segment.
     */
    private BaseBox resources;
    /**
     * Block indices of the last found Segment and FrameSequence resources, or -1 when absent; only
     * resolveResources writes them.
     */
    private int objectIndex = -1;
    private int placedIndex = -1;

    public SmartObjectLayer(ImageHeader attributes, ColorMap colorData,
                            LayerSource resource, ResourceBlockBase[] additional) {
        // The private constructor registers the header, colour map and LayerResource first. Then
        // each extra block is attached to the header before the blocks are added and the decoder
        // is attached.
        this(attributes, colorData);
        if (additional != null) {
            for (ResourceBlockBase block : additional) {
                block.attachTo(attributes);
            }
        }

        addResources(additional);
        this.attachDecoder(new DecodeResult(this, resource));
    }

    private SmartObjectLayer(ImageHeader attributes, ColorMap colorData) {
        addResource(attributes);
        addResource(colorData);
        addResource(new LayerResource(this, colorData, attributes));
    }

    public final Rectangle2 getBounds() {
        return resources.getBounds();
    }

    public final void setBounds(Rectangle2 value) {
        resources.setBounds(value);
    }

    public final void setContents(byte[] value) {
        writeData(value);
    }

    public final TransformBuilder getTransformMatrix() {
        // Only a FrameSequence resource carries the non-affine matrix; for a Segment, this method
        // and setTransformMatrix throw NotSupportedException2, while the raw transform below works
        // for either.
        FrameSequence nlm = ObjectConverter.<FrameSequence>castTo(resources, FrameSequence.class);
        if (nlm != null) {
            double[] nonAffineTransform = nlm.getTransform();
            return new TransformBuilder(nonAffineTransform);
        } else {
            throw new NotSupportedException2("The outdated PlLd resource does not contain NonAffineTransformMatrix. Consider upgrading it.");
        }
    }

    public final void setTransformMatrix(TransformBuilder value) {
        FrameSequence nlm = ObjectConverter.<FrameSequence>castTo(resources, FrameSequence.class);
        if (nlm != null) {
            nlm.setTransform(value.getValues());
        } else {
            throw new NotSupportedException2("The outdated PlLd resource does not contain NonAffineTransformMatrix. Consider upgrading it.");
        }
    }

    public final TransformBuilder getRawTransform() {
        return new TransformBuilder(resources.getTransformArray());
    }

    public final void setRawTransform(TransformBuilder value) {
        resources.setTransformArray(value.getValues());
    }

    public final Bitmap render(LoadOptions2 options) {
        ByteString so = resources.getByteString();
        return imageWriter.decode(so, options);
    }

    public final void refresh() {
        try {
            // Redraws from the stored contents at their current transform (contentsOnly is true).
            // Any RuntimeException from decoding or drawing is swallowed, and the bitmap is closed
            // either way.
            Bitmap bitmap = render(null);
            try {
                update(bitmap, null, true);
            } finally {
                if (bitmap != null) {
                    bitmap.close();
                }
            }
        } catch (RuntimeException ignored) {
        }
    }

    @Override
    public void applyClip(Rectangle2 bounds) {
        if (getClipTarget() != null) {
            getClipTarget().clipTo(bounds);
        } else {
            clipTo(bounds);
        }
    }

    public static BaseBox findResources(ResourceBlockBase[] resources,
                                        int[] so_index, int[] ps_index) {
        // The outputs go through one-element arrays and start at -1, so callers see -1 for a kind
        // that is not found.
        so_index[0] = -1;
        ps_index[0] = -1;
        Segment so = null;
        FrameSequence ps = null;
        for (int i = 0; i < resources.length; ++i) {
            ResourceBlockBase resource = resources[i];
            BaseBox container = ObjectConverter.<BaseBox>castTo(resource, BaseBox.class);
            if (container != null) {
                FrameSequence placed =
                        ObjectConverter.<FrameSequence>castTo(resource, FrameSequence.class);
                // A container that is not a FrameSequence is cast to Segment. Later matches
                // replace earlier ones until both kinds have been seen; for example, Segments at 1
                // and 3 followed by a FrameSequence at 5 give so_index 3 and ps_index 5.
                if (placed == null) {
                    so = (Segment) container;
                    so_index[0] = i;
                } else {
                    ps = placed;
                    ps_index[0] = i;
                }

                if (so != null && ps != null) {
                    break;
                }

            }
        }

        validateResources(ps, so);
        // The FrameSequence is preferred as the working resource; the Segment is returned only
        // when no FrameSequence exists.
        return (ps == null) ? so : ps;
    }

    public final void update(Bitmap bitmap, AttributeList attrs,
                             boolean contentsOnly) {
        int mode = resources.getMode();
        AlphaImage raster = ObjectConverter.<AlphaImage>castTo(bitmap, AlphaImage.class);
        // For a bitmap that is not an AlphaImage nothing is drawn: mode 3 is left as is, and any
        // other mode becomes 1 for a VectorImage and 0 for anything else.
        if (raster == null) {
            if (mode == 3) {
                return;
            }

            resources.setMode((ObjectConverter.isInstanceOf(bitmap, VectorImage.class)) ? 1 : 0);
        } else {
            // A raster switches modes 0 and 1 to 2 and keeps any other mode before the pixels are
            // redrawn.
            if ((mode == 0) || (mode == 1)) {
                resources.setMode(2);
            }

            drawLayer(raster, attrs, contentsOnly);
        }
    }

    @Override
    public void initialize() {
        super.initialize();
        imageWriter = findSmartObjectTarget();
    }

    @Override
    public void reloadResources() {
        super.reloadResources();
        resolveResources();
    }

    public final void setStorage(ByteString value) {
        resources.setByteString(value);
    }

    /**
     * Throws when neither resource exists, or when both exist and the FrameSequence is an
     * EmbeddedObjectResource; a Segment beside any other FrameSequence is allowed.
     */
    private static void validateResources(FrameSequence plLd, Segment soLd) {
        if (plLd == null) {
            if (soLd == null) {
                throw new ImageFormatException("No placed or smart object resource is found.");
            }
        } else if ((soLd != null) &&
                (ObjectConverter.isInstanceOf(plLd, EmbeddedObjectResource.class))) {
            throw new ImageFormatException("Both placed and smart embedded object resources is found.");
        }
    }

    private static AttributeList createResolution(AlphaImage raster) {
        AttributeList resolution = new AttributeList();
        resolution.setHorizontalResolution(raster.getHorizontalResolution());
        resolution.setVerticalResolution(raster.getVerticalResolution());
        // Each axis falls back to 72 on its own when isBmp holds, or when the PNG's
        // pixels-per-unit for that axis is below the smallest positive float value, which is
        // effectively zero.
        boolean isBmp = raster.getFileFormat() == 4L;
        PngMetadata png = ObjectConverter.castTo(raster, PngMetadata.class);
        if ((isBmp) || ((png != null) &&
                (MathHelper.abs(png.getPhysics().getXPixelsPerUnit()) < 1.401298464324817E-45D))) {
            resolution.setHorizontalResolution(72.0D);
        }

        if ((isBmp) || ((png != null) &&
                (MathHelper.abs(png.getPhysics().getYPixelsPerUnit()) < 1.401298464324817E-45D))) {
            resolution.setVerticalResolution(72.0D);
        }

        return resolution;
    }

    private void drawLayer(AlphaImage raster, AttributeList resolution,
                           boolean contentsOnly) {
        // Only a full update rescales the transforms and placement; with contentsOnly set, the
        // layer is redrawn through the existing matrix. When no attributes are given, the
        // resolution comes from the raster itself.
        if (!contentsOnly) {
            if (resolution == null) {
                resolution = createResolution(raster);
            }

            PointD resolutionFactor = computeScale(resolution);
            applyTransform(raster.getSize(), resolutionFactor);
        }

        int[] data = raster.readPixels(raster.getPixelFormat());
        // Here and in applyTransform getTransformMatrix is required, so drawing onto a layer
        // backed by a Segment throws NotSupportedException2.
        TransformBuilder matrix = TransformBuilder.offsetBy(getTransformMatrix(), Point2.copyOf(getCanvasBounds().toPoint()));

        // The destination holds one int per layer pixel; PixelMapper fills it from the raster
        // through the matrix shifted by the canvas origin.
        int[] destination = new int[getWidth() * getHeight()];
        PixelMapper transformer = new PixelMapper(data, raster.getSize(), matrix);
        transformer.mapInto(destination, getSize());
        setPixels(getPixelFormat(), destination);
    }

    private void applyTransform(Size raster, PointD resolutionFactor) {
        // The scale multiplies the resolution factor by the ratio of the current bounds to the
        // raster size; for example, bounds of 200x100, a raster of 400x200 and a factor of (1,1)
        // give (0.5, 0.5).
        PointD combinedFactor = PointD.multiply(resolutionFactor, new PointD(getBounds().getWidth() / (double) raster.getWidth(),
                getBounds().getHeight() / (double) raster.getHeight()));

        // The pivot is taken before either transform changes, so the raw and non-affine transforms
        // are both scaled about the same origin.
        PointD matrixOrigin = getTransformMatrix().getOrigin();
        TransformEditor editor = new TransformEditor(matrixOrigin.getX(), matrixOrigin.getY());

        editor.setTransform(getRawTransform());
        editor.scale(combinedFactor.getX(), combinedFactor.getY(), 0);
        setRawTransform(editor.toTransform());

        editor.setTransform(getTransformMatrix());
        editor.scale(combinedFactor.getX(), combinedFactor.getY(), 0);
        setTransformMatrix(editor.toTransform());

        double newLeft = getTransformMatrix().getX();
        double newTop = getTransformMatrix().getY();
        // Placement uses the rescaled matrix rounded to whole pixels. The bounds are reset to the
        // raster size only after the scale was derived from the old bounds, and the FrameSequence
        // size is set to match.
        int newWidth = ObjectConverter.doubleToInt(MathHelper.round(getTransformMatrix().getWidth()));
        int newHeight = ObjectConverter.doubleToInt(MathHelper.round(getTransformMatrix().getHeight()));

        int intLeft = ObjectConverter.doubleToInt(MathHelper.round(newLeft));
        int intTop = ObjectConverter.doubleToInt(MathHelper.round(newTop));

        setPlacement(new Rectangle2(intLeft, intTop, newWidth, newHeight));
        setBounds(new Rectangle2(0, 0, raster.getWidth(), raster.getHeight()));

        FrameSequence nlm = ObjectConverter.<FrameSequence>castTo(resources, FrameSequence.class);
        if (nlm != null) {
            nlm.setWidth(raster.getWidth());
            nlm.setHeight(raster.getHeight());
        }

    }

    private PointD computeScale(AttributeList resolution) {
        PointD newResolution;
        FrameSequence nlm = ObjectConverter.<FrameSequence>castTo(resources, FrameSequence.class);
        if (nlm != null) {
            // only the "#Rsl" unit is handled
            if (nlm.getResultCount() == 592606060) {
                // The resolution is divided by the stored unit value and rounded to 6 decimals;
                // for example, 144 over 72 gives 2.0.
                double factor = nlm.getResultValue();
                newResolution = new PointD(MathHelper.roundTo(resolution.getHorizontalResolution() / factor, 6),
                        MathHelper.roundTo(resolution.getVerticalResolution() / factor, 6));

            } else {
                throw new NotSupportedException2(StringHelper.concatAll(new String[]{BitStream.toString(BitStream.class, nlm.getResultCount()), " is not supported."}));
            }

        } else {
            // Without a FrameSequence the scale is neutral at (1, 1).
            newResolution = new PointD(1.0D, 1.0D);
        }

        return newResolution;
    }

    private void writeData(byte[] data) {
        // Null contents are rejected before the writer stores the bytes into the resource's byte
        // string.
        if (data == null) {
            throw new ArgumentNullException("data", "Smart object layer contents cannot be null.");
        }

        ByteString so = resources.getByteString();
        imageWriter.write(so, data);
    }

    private ImageWriter findSmartObjectTarget() {
        ImageWriterHolder target = ObjectConverter.<ImageWriterHolder>castTo(getContainer(), ImageWriterHolder.class);
        return target == null ? null : target.getImageWriter();
    }

    private void resolveResources() {
        // The current indices are passed in, but findResources resets them to -1 before scanning,
        // so only its results count.
        int[] a = new int[]{this.objectIndex};
        int[] b = new int[]{this.placedIndex};
        this.resources = findResources(getResourceBlocks(), a, b);
        this.objectIndex = a[0];
        this.placedIndex = b[0];
    }
}
