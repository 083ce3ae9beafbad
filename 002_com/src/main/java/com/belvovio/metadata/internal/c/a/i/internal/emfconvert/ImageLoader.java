/*
 * Loads a bitmap carried by a WMF record into an AlphaImage and fits it to the destination
 * rectangle. Decoding tries three ways in turn: Bitmap.load, then a re-encode through RasterImage
 * to an in-memory BMP, then ImageDecoders.readBmp. If the source transform is not the identity,
 * the bitmap is redrawn onto a new frame filled with the given background color and that frame is
 * scaled. Otherwise the decoded bitmap is scaled in place. srcRect works as an in/out holder:
 * whenever a resize happens, its first element is overwritten with the destination size, so the
 * caller sees the size actually rendered.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfconvert;

import com.belvovio.metadata.internal.c.a.i.sources.ImageSource;
import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.Color;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Matrix2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.TextDrawer;
import com.belvovio.metadata.internal.c.a.i.fileformats.bmp.BmpFrame;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.geometry.AffineMatrixUtil;
import com.belvovio.metadata.internal.imaging.shared.core.internal.io.BitmapStreams;
import com.belvovio.metadata.internal.c.a.i.internal.decoders.ImageDecoders;
import com.belvovio.metadata.internal.c.a.i.internal.logging.Log;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.BaseImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.formats.ImageFormat;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.UnsupportedImageException;
import com.belvovio.metadata.internal.c.a.i.system.io.ByteStream;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

import java.io.IOException;

public final class ImageLoader {
    private ImageLoader() {
    }


    /**
     * Returns null for a null record or when an IOException occurs. Any other exception still
     * closes the partly built image before it propagates. dsRect must be non-null and srcRect must
     * hold at least one element.
     */
    public static AlphaImage loadImage(WmfRecord entry, Rectangle2 dsRect, Rectangle2[] srcRect, Matrix2 xformSrc, int color, int dwFlags) {
        if (entry == null)
            return null;

        AlphaImage image = null;
        boolean shouldCloseImage = true;
        try {
            Stream2 stream = BitmapStreams.createStream(entry);
            stream.setPosition(0);
            final LoadOptions2 options = new LoadOptions2();
            // Keeping the stream open lets the fallback decoders below rewind it and read it again
            // after a failed load.
            options.setKeepOpen(true);
            try {
                image = (BmpFrame) Bitmap.load(stream, options);
            } catch (UnsupportedImageException e) {
                // Reached when the direct load reports an unsupported format. The stream is
                // decoded as a RasterImage and saved as BMP into a memory stream, which is rewound
                // before loading. The intermediate raster image is disposed in every case.
                final ByteStream sTmp = new ByteStream();
                BaseImage rImage = null;
                try {
                    rImage = new RasterImage(stream);
                    rImage.save(sTmp, ImageFormat.getBmpFormat());
                    sTmp.seek(0, 0);
                    image = (BmpFrame) (Bitmap.loadStream(sTmp, options));
                } catch (Exception ex) {
                    // Last resort: rewind the original stream and decode it directly as BMP.
                    stream.setPosition(0);
                    image = ImageDecoders.readBmp(stream.toInputStream());
                } finally {
                    if (rImage != null) {
                        rImage.dispose();
                    }
                }

            }

            // An absent or identity transform skips the redraw and goes straight to scaling the
            // decoded bitmap.
            if ((xformSrc != null) && !AffineMatrixUtil.isIdentity(xformSrc)) {
                Log.debug(StringHelper.concatAll(new String[]{ObjectConverter.getTypeInfo(ImageLoader.class).getName(), "xformSrc != null"}));

                // shouldCFree stays true until cTmp has replaced image. If anything throws before
                // that point, the finally block closes both cTmp and the source image, so neither
                // is left open.
                boolean shouldCFree = true;
                BmpFrame cTmp = null;
                try {
                    ImageOptions options2 = new ImageOptions();
                    try {
                        options2.setSource(new ImageSource());

                        // The target frame has the same width and height as the decoded image. It
                        // gets the given ARGB color as background and the source transform before
                        // the image is drawn onto it.
                        cTmp = (BmpFrame) Bitmap.create(options2, image.getWidth(), image.getHeight());
                        final TextDrawer g = new TextDrawer(cTmp);
                        g.setBackground(Color.fromArgb(color));
                        g.setTransform(xformSrc);
                        g.drawImage(image, 0, 0, image.getWidth(), image.getHeight());

                        // fix up the render size
                        if ((dsRect.getWidth() != srcRect[0].getWidth()) || (dsRect.getHeight() != srcRect[0].getHeight())) {
                            // Example: dsRect 200×100 and srcRect[0] 100×50 give scalex = scaley =
                            // 2, so a 100×50 frame is resized to 200×100 and srcRect[0] becomes
                            // 200×100. The float cast keeps the division from being truncated as
                            // an integer division.
                            float scalex = (float) (dsRect.getWidth()) / (srcRect[0].getWidth());
                            float scaley = (float) (dsRect.getHeight()) / (srcRect[0].getHeight());
                            cTmp.resize(ObjectConverter.floatToInt(cTmp.getWidth() * scalex), ObjectConverter.floatToInt(cTmp.getHeight() * scaley));
                            srcRect[0].setWidth(dsRect.getWidth());
                            srcRect[0].setHeight(dsRect.getHeight());
                        }
                        // The source is closed only after the redraw has succeeded; from here on
                        // the returned image is cTmp.
                        image.close();
                        image = cTmp;
                        shouldCFree = false;
                    } finally {
                        options2.close();
                    }
                } finally {
                    if (shouldCFree) {
                        if (cTmp != null)
                            cTmp.close();
                        if (image != null) {
                            image.close();
                            image = null;
                        }
                    }
                }
            } else {
                // fix up the render size
                if ((dsRect.getWidth() != srcRect[0].getWidth()) || (dsRect.getHeight() != srcRect[0].getHeight())) {
                    // resample
                    float scalex = (float) (dsRect.getWidth()) / (srcRect[0].getWidth());
                    float scaley = (float) (dsRect.getHeight()) / (srcRect[0].getHeight());
                    // This is the same scaling as in the transform branch, applied to the decoded
                    // bitmap itself.
                    image.resize(ObjectConverter.floatToInt(image.getWidth() * scalex), ObjectConverter.floatToInt(image.getHeight() * scaley));
                    srcRect[0].setWidth(dsRect.getWidth());
                    srcRect[0].setHeight(dsRect.getHeight());
                }
            }
            // Reached only on success. Clearing the flag hands the image to the caller, who is
            // then responsible for closing it.
            shouldCloseImage = false;

        } catch (IOException e) // if the stream is bogus, exit
        {
        } finally {
            // This cleanup runs after an IOException or any other failure.
            if (shouldCloseImage && (image != null)) {
                image.close();
                image = null;
            }

        }

        return image;
    }
}
