/*
 * Saves a bitmap with an orientation encoder parameter, then adds further frames or updates
 * encoder settings on the same renderer. initialize must run first: it stores the orientation,
 * normalizes the bitmap's pixel format where the orientation needs it, builds the encoder
 * parameters and saves to the output. applyTransform and resetTransform reuse those stored
 * parameters, rewriting slot 0 before each call. Disposal releases the renderer only when
 * normalization produced a new bitmap, leaving the caller's bitmap to the caller.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DisposeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;

/// <summary>
/// transformation of an image
/// </summary>
public class ImageTransformer implements Disposable {
    /**
     * Maps the caller's orientation to the value written into the transformation parameter: 1
     * gives 6, 2 and 5 swap, and 3 and 4 map to themselves. Only 1 to 5 have entries.
     */
    private static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap orientationMap = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap();

    static {
        orientationMap.put(Integer.valueOf(1), Integer.valueOf(6));
        orientationMap.put(Integer.valueOf(2), Integer.valueOf(5));
        orientationMap.put(Integer.valueOf(5), Integer.valueOf(2));
        orientationMap.put(Integer.valueOf(3), Integer.valueOf(3));
        orientationMap.put(Integer.valueOf(4), Integer.valueOf(4));
    }

    private boolean disposed = false;
    /// <summary>
    /// orientation settings
    /// </summary>
    private int orientation;
    /// <summary>
    /// image renderer
    /// </summary>
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase renderer;
    /// <summary>
    /// desired output encoding type
    /// </summary>
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.EncoderParameters transforms;
    /// <summary>
    /// whether the renderer was created here and must be disposed
    /// </summary>
    private boolean needsDispose;

    @Override
    public void dispose() {
        disposeCore(true);
        DisposeHelper.suppressFinalize(this);
    }

    /**
     * The disposing flag is not consulted; the renderer is released on the first call only.
     */
    protected void disposeCore(boolean disposing) {
        if (disposed) return;

        if (needsDispose && this.renderer != null) {
            this.renderer.dispose();
            this.renderer = null;
        }
        disposed = true;
    }

    /// <summary>
    /// normalize the pixel format for the given orientation
    /// </summary>
    /// <param name="img">image</param>
    /// <param name="orientation">orientation</param>
    /// <returns>normalized image</returns>
    private static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap normalizeImage(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap img, int orientation) {
        // Orientations 2, 3 and 4 need pixel format 196865, so any other format is converted into
        // a new bitmap. Other orientations pass the image through unchanged.
        switch (orientation) {
            case 2:
            case 3:
            case 4:
                if (img.getPixelFormat() != 196865) {
                    img = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.PixelFormatConverter().convert(img);
                }
                break;
            default:
                break;
        }

        return img;
    }

    /// <summary>
    /// map orientation to tiff orientation
    /// </summary>
    /// <param name="orientation">orientation</param>
    /// <returns>orientation</returns>
    private static int mapOrientation(int orientation) {
        // For orientation 2 this looks up 5.
        Integer value = ((Integer) orientationMap.get(Integer.valueOf(orientation)));

        return (value).intValue();
    }

    /// <summary>
    /// build transformation
    /// </summary>
    /// <param name="orientation">orientation</param>
    /// <param name="isTiff">is tiff</param>
    /// <returns>tiff transformation settings</returns>
    private static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.EncoderParameters buildTransforms(int orientation, boolean isTiff) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.EncoderParameters result = null;

        int tiffOrientation = mapOrientation(orientation);

        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.EncoderParameter oriEnParam = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.EncoderParameter(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.Encoder.transformation, tiffOrientation);

        // For TIFF the orientation goes in slot 1, after a saveFlag parameter with value 18 in
        // slot 0; otherwise the orientation is the only parameter set, in slot 0.
        if (isTiff) {
            result = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.EncoderParameters(2);
            result.getParameters()[0] = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.EncoderParameter(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.Encoder.saveFlag, 18);
            result.getParameters()[1] = oriEnParam;
        } else {
            result = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.EncoderParameters();

            result.getParameters()[0] = oriEnParam;
        }

        return result;
    }

    /// <summary>
    /// init transformation
    /// </summary>
    /// <param name="bmp">bitmap</param>
    /// <param name="output">output stream</param>
    /// <param name="orientation">orientation</param>
    /// <param name="isTiff">is tiff</param>
    public void initialize(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap bmp, com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream output, int orientation, boolean isTiff) {
        this.orientation = orientation;

        // renderer may be bmp itself or a converted copy.
        this.renderer = normalizeImage(bmp, orientation);

        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.CodecInfo codec = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.CodecLocator.findCodec(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.ImageFormat2.getDefaultFormat());
        // transforms is kept so that later frames and resets reuse and modify it.
        transforms = buildTransforms(orientation, isTiff);

        this.renderer.save(output, codec, this.transforms);

        // True only when normalizeImage returned a new bitmap, so dispose never releases the
        // caller's bmp.
        needsDispose = this.renderer != bmp;
    }

    /// <summary>
    /// add an image as a further frame
    /// </summary>
    /// <param name="img">image</param>
    public void applyTransform(RasterImage2 img) {
        // Each added frame is normalized with the orientation stored by initialize; the field
        // renderer stays the target.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap renderer = normalizeImage(img.getNativeImage(), this.orientation);

        // Slot 0 keeps its encoder but gets value 23. For TIFF that slot is the saveFlag entry;
        // otherwise it is the orientation entry.
        this.transforms.getParameters()[0] = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.EncoderParameter(this.transforms.getParameters()[0].getEncoder(), 23);

        this.renderer.addFrame(renderer, this.transforms);
    }

    /// <summary>
    /// reset transformation
    /// </summary>
    public void resetTransform() {
        // Rewrites slot 0 the same way, with value 20, then hands the parameters to the renderer;
        // initialize must have run first.
        this.transforms.getParameters()[0] = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.EncoderParameter(this.transforms.getParameters()[0].getEncoder(), 20);

        this.renderer.setEncoderParameters(this.transforms);
    }
}
