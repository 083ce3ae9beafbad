/*
 * Saves WMF or EMF sources, or rendered pages, as metafile output into a stream. exportImage
 * writes a WmfImage directly through DataWriter or replays an EmfImage into WmfGraphics, while
 * exportRaster replays a page node the same way; both then save the recorded image. When the
 * options ask for compression, either method first writes to a temporary file, compresses it into
 * the caller's stream and deletes the file afterwards. initialize must run before exportRaster,
 * which reads the background colour from the stored image.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.Image2;
import com.belvovio.metadata.internal.streams2.LoadSettings;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.fileformats.emf.EmfImage;
import com.belvovio.metadata.internal.streams2.fileformats.wmf.WmfImage;
import com.belvovio.metadata.internal.streams2.fileformats.wmf.graphics.WmfGraphics;
import com.belvovio.metadata.internal.streams2.imageoptions.RenderOptions2;
import com.belvovio.metadata.internal.streams2.internal.options.CompressibleOptions;
import com.belvovio.metadata.internal.streams2.internal.drawing.DrawingSource;
import com.belvovio.metadata.internal.external.imaging.core.internal.metafile.MetafileRenderer;
import com.belvovio.metadata.internal.streams2.internal.streamhelpers.StreamUtils;
import com.belvovio.metadata.internal.streams2.internal.tempfiles.TempFile;
import com.belvovio.metadata.internal.streams2.internal.tempfiles.TempPath;
import com.belvovio.metadata.internal.streams2.system.io.FileStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

/// <summary>
/// Represents Wmf and Emf saver.
/// </summary>
public class WmfSaver extends BaseSaver {
    /**
     * Source image stored by initialize; exportRaster takes its background colour from here.
     */
    private Image2 image;

    @Override
    protected String getFormatName() {
        return "Wmf";
    }

    @Override
    protected boolean canExport(Image2 image, LoadSettings exportSettings) {
        // Restricts direct export to WMF and EMF images, the two types exportImage handles.
        return ObjectConverter.isInstanceOf(image, WmfImage.class) || ObjectConverter.isInstanceOf(image, EmfImage.class);
    }

    @Override
    protected boolean isVectorFormat() {
        return true;
    }

    @Override
    protected void exportImage(Image2 image, Stream2 stream, LoadSettings exportSettings, Rectangle2 boundary) {
        Stream2 actualStream = stream;

        String filePath = StringHelper.empty;
        boolean needCompress = false;
        // The settings must implement CompressibleOptions or this cast fails; with compression on,
        // output goes to a new temporary file so it can be compressed afterwards.
        if (((CompressibleOptions)exportSettings).getCompress()) {
            filePath = TempPath.combine(TempPath.getTempPath(), TempPath.getRandomFileName());
            needCompress = true;
            actualStream = new FileStream(filePath, 2);
        }

        try {
            if (ObjectConverter.isInstanceOf(image, WmfImage.class)) {
                // The WMF data is written through an OffsetStream wrapper over the current target,
                // which is closed in finally even if writing throws.
                OffsetStream offsetStream = new OffsetStream(actualStream);
                try {
                    new DataWriter(offsetStream).write(ObjectConverter.<WmfImage>castTo(image,  WmfImage.class));
                } finally {
                    offsetStream.close();
                }
            }
            else if (ObjectConverter.isInstanceOf(image, EmfImage.class))
            {
                // EMF content is replayed at a fixed 96 dpi onto graphics sized to the image
                // bounds, and the recording is then saved as the output.
                int dpi = ObjectConverter.doubleToInt(MathHelper.round(96.0));
                WmfGraphics graphics = new WmfGraphics(image.getBounds(), dpi);
                graphics.setBackgroundColor(image.getBackgroundColor());

                EmfImage emfImg = ObjectConverter.castTo(image, EmfImage.class);
                DrawingSource ds = emfImg.createDrawingSource(ObjectConverter.castTo(exportSettings.getRasterizationOptions(), RenderOptions2.class));
                MetafileRenderer rasterizer = new MetafileRenderer(ds, graphics);
                rasterizer.render();
                EmfImage resultImage = graphics.endRecording();
                try {
                    resultImage.save(actualStream);
                } finally {
                    // The recorded image and the drawing source are released whether or not saving
                    // succeeds.
                    resultImage.close();
                    ds.dispose();
                }
            }
            if (needCompress) {
                // Rewinding the temporary stream lets the compressor read everything just written;
                // it is stored under the entry name image.wmf.
                actualStream.setPosition(0);
                StreamUtils.compress(actualStream, stream, "image.wmf");
            }
        } finally {
            try {
                // Cleanup happens only when a temporary stream replaced the caller's stream;
                // errors here are ignored so they don't hide an exception thrown by the export
                // itself.
                if (actualStream != stream) {
                    StreamUtils.release(actualStream);
                    actualStream.dispose();
                    TempFile.delete(filePath);
                }
            }
            catch (Throwable t) { }
        }
    }

    @Override
    protected void initialize(Image2 image, Stream2 stream, LoadSettings exportSettings, ImageExporter.ExportState state, Rectangle2 boundary, boolean useAntialiasing) {
        this.image = image;
    }

    @Override
    protected void exportRaster(ImageExporter.ExportState state, PageNode page, Stream2 stream, LoadSettings exportSettings, Rectangle2 boundary) {
        Stream2 actualStream = stream;

        String filePath = StringHelper.empty;
        boolean needCompress = false;
        if (((CompressibleOptions)exportSettings).getCompress()) {
            filePath = TempPath.combine(TempPath.getTempPath(), TempPath.getRandomFileName());
            needCompress = true;
            actualStream = new FileStream(filePath, 2);
        }

        try {
            // Raster sources and the 262144 format keep 96 dpi, other sources are scaled by 0.75
            float dpiMultiplier = (ObjectConverter.isInstanceOf(getSourceImage(), AlphaImage.class) || getSourceImage().getFileFormat() == 262144L) ? 1 : 0.75f;
            // With the multiplier, rounding 96 × 0.75 gives 72 dpi; otherwise the result stays 96.
            int dpi = ObjectConverter.floatToInt(MathHelper.round(96f * dpiMultiplier));

            // The drawing surface starts at the origin and takes the page's integer width and
            // height.
            Rectangle2 bounds = new Rectangle2(0, 0,page.getIntWidth(), page.getIntHeight());
            WmfGraphics graphics = new WmfGraphics(bounds, dpi);
            graphics.setBackgroundColor(this.image.getBackgroundColor());

            MetafileRenderer rasterizer = new MetafileRenderer(page, graphics);
            rasterizer.render();
            // This local shadows the image field; the field was read above through this.image.
            EmfImage image = graphics.endRecording();
            try {
                image.save(actualStream);
            } finally {
                image.close();
            }

            if (needCompress) {
                actualStream.setPosition(0);
                StreamUtils.compress(actualStream, stream, "image.wmf");
            }
        } finally {
            try {
                if (actualStream != stream) {
                    StreamUtils.release(actualStream);
                    actualStream.dispose();
                    TempFile.delete(filePath);
                }
            }
            catch (Throwable t) { }
        }
    }
}
