/*
 * Writes EMF output along two paths. exportImage writes an existing metafile image out directly,
 * or replays an EmfImage's drawing into a new EMF recording; exportRaster records a rendered page
 * node into a new EMF sized to the page. In both paths, when the settings ask for compression, the
 * EMF is first written to a temporary file and then compressed into the real output under the
 * entry name "image.emf"; afterwards the temporary stream is disposed and its file deleted.
 * initialize stores the image whose resolution exportRaster reuses.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.LoadSettings;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.imaging.core.image.fileformats.emf.EmfImage;
import com.belvovio.metadata.internal.imaging.core.image.fileformats.emf.MetafileImage;
import com.belvovio.metadata.internal.imaging.core.image.fileformats.emf.graphics.EmfGraphics;
import com.belvovio.metadata.internal.imaging.core.image.imageoptions.RenderOptions2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.core.image.internal.compressing.CompressibleOptions;
import com.belvovio.metadata.internal.imaging.core.image.internal.compression.StreamUtils;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.external.imaging.core.internal.metafile.MetafileRenderer;
import com.belvovio.metadata.internal.imaging.core.image.internal.metafiles.MetafileWriter;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode;
import com.belvovio.metadata.internal.imaging.core.image.internal.sources.DrawingSource;
import com.belvovio.metadata.internal.imaging.core.image.internal.tempfiles.TempFile;
import com.belvovio.metadata.internal.imaging.core.image.internal.tempfiles.TempPath;
import com.belvovio.metadata.internal.imaging.core.image.system.io.FileStream;
import com.belvovio.metadata.internal.imaging.core.image.system.io.Stream2;

public class EmfWriter extends BaseSaver {
    @Override
    protected String getFormatName(){
        return "Emf";
    }

    @Override
    protected boolean isSupported(Bitmap image, LoadSettings loadSettings){
        // Only the two image kinds that exportImage handles report as supported.
        return ObjectConverter.isInstanceOf(image, MetafileImage.class) || ObjectConverter.isInstanceOf(image, EmfImage.class);
    }

    @Override
    protected boolean isVectorFormat(){
        return true;
    }

    @Override
    protected void exportImage(Bitmap image, Stream2 output, LoadSettings loadSettings, Rectangle2 bounds){

        Stream2 emfStream = output;
        String fileName = StringHelper.empty;
        boolean hasTempFile = false;
        // loadSettings must be CompressibleOptions, or the cast throws ClassCastException. When
        // compression is on, emfStream points at a new file with a random name in the temp
        // directory instead of at output.
        if (((CompressibleOptions)loadSettings).getCompress()) {
            fileName = TempPath.combine(TempPath.getTempDirectory(), TempPath.getRandomFileName());
            hasTempFile = true;
            emfStream = new FileStream(fileName, 2);
        }
        try {
            if (ObjectConverter.isInstanceOf(image, MetafileImage.class)){
                // Rewinds to the start, then writes the metafile through an OffsetStream that is
                // closed even if writing fails.
                emfStream.setPosition(0L);
                MetafileImage metafileImage = (MetafileImage) image;
                OffsetStream stream = new OffsetStream(emfStream);
                try {
                    new MetafileWriter(stream).write(metafileImage);
                }
                finally {
                    stream.close();
                }
            }
            else if (ObjectConverter.isInstanceOf(image, EmfImage.class)) {
                // The recording surface spans the source image bounds and takes the image's
                // resolution.
                EmfGraphics gr = new EmfGraphics(image.getBounds(), new Size(100, 100), new Size(1, 1));
                gr.setResolution(image.getResolution());
                DrawingSource source = ObjectConverter.castTo(image, EmfImage.class).createDrawingSource(ObjectConverter.castTo(loadSettings.getRenderOptions(), RenderOptions2.class));
                new MetafileRenderer(source, gr).render();

                // endRecording yields the finished EmfImage, which is saved and then closed
                // whether or not saving succeeds.
                EmfImage img = gr.endRecording();
                try {
                    img.save(emfStream);
                } finally {
                    img.close();
                }
            }

            // The temp file is rewound so that compression reads the whole EMF from its start.
            if (hasTempFile) {
                emfStream.setPosition(0L);
                StreamUtils.compress(emfStream, output, "image.emf");
            }
        }
        finally {
            try {
                // Only a temp stream differs from output, so the caller's stream is never flushed,
                // disposed or deleted here. Cleanup errors are caught and dropped, so they cannot
                // replace an exception thrown in the try block.
                if (emfStream != output) {
                    StreamUtils.flush(emfStream);
                    emfStream.dispose();
                    TempFile.delete(fileName);
                }
            }
            catch (Throwable ex) {
            }
        }
    }

    @Override
    protected void initialize(Bitmap image, Stream2 output, LoadSettings loadSettings, ImageExporter.ExportState exportState, Rectangle2 bounds, boolean isVectorExport){
        this.image = image;
    }

    @Override
    protected void exportRaster(ImageExporter.ExportState exportState, PageNode pageNode, Stream2 output, LoadSettings loadSettings, Rectangle2 bounds){
        Stream2 emfStream = output;
        String fileName = StringHelper.empty;
        boolean hasTempFile = false;
        if (((CompressibleOptions)loadSettings).getCompress()) {
            fileName = TempPath.combine(TempPath.getTempDirectory(), TempPath.getRandomFileName());
            hasTempFile = true;
            emfStream = new FileStream(fileName, 2);
        }
        try {
            // The EMF page takes the page node's integer width and height, with its origin at 0,0.
            Rectangle2 pageBounds = new Rectangle2(0, 0, pageNode.getIntWidth(), pageNode.getIntHeight());
            EmfGraphics graphics = new EmfGraphics(pageBounds, new Size(100, 100), new Size(1, 1));
            // image comes from initialize, which must already have run.
            graphics.setResolution(image.getResolution());

            new MetafileRenderer(pageNode, graphics).render();

            EmfImage img = graphics.endRecording();
            try {
                img.save(emfStream);
            } finally {
                img.close();
            }

            // Compression and cleanup follow the same steps as in exportImage.
            if (hasTempFile) {
                emfStream.setPosition(0L);
                StreamUtils.compress(emfStream, output, "image.emf");
            }
        }
        finally {
            try {
                if (emfStream != output) {
                    StreamUtils.flush(emfStream);
                    emfStream.dispose();
                    TempFile.delete(fileName);
                }
            }
            catch (Throwable ex) {
            }
        }
    }

    /**
     * Set by initialize; exportRaster reads only its resolution.
     */
    private Bitmap image;
}
