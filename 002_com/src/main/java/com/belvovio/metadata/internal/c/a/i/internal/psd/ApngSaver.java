/*
 * Writes an animated PNG frame by frame: initialize takes the ApngOptions and opens an ApngWriter
 * on the target stream, exportFrame writes the header and animation control before the first frame
 * and then each frame with its timing, offset and disposal codes, and finishExport completes the
 * writer. Both fields are set only in initialize, so it has to run before any frame is exported.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.AnimationFrame;
import com.belvovio.metadata.internal.streams2.Image2;
import com.belvovio.metadata.internal.streams2.LoadSettings;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.fileformats.apng.ApngImage;
import com.belvovio.metadata.internal.streams2.imageoptions.ApngOptions;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams2.internal.apngencoding.ApngWriter;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

/// <summary>
/// Represents Apng saver.
/// </summary>
public class ApngSaver extends ImageExporterBase {
    /**
     * Created for each export in initialize over the output stream; its frame count decides
     * whether the header still has to be written.
     */
    private ApngWriter frameWriter;
    private ApngOptions apngOptions;

    @Override
    protected String getFormatName() {
        return "Apng";
    }

    @Override
    protected boolean canExport(Image2 image, LoadSettings exportSettings) {
        return false;
    }

    @Override
    protected boolean isVectorFormat() {
        return false;
    }

    @Override
    protected void exportImage(Image2 image, Stream2 stream, LoadSettings exportSettings, Rectangle2 boundary) {
        throw new NotSupportedException2();
    }

    @Override
    protected void exportFrame(ImageExporter.ExportState state, AlphaImage frame, Stream2 stream, LoadSettings exportSettings, Rectangle2 boundary) {
        // The header and animation control are written only while the writer reports no frames, so
        // they precede the first frame's data.
        if (frameWriter.getFrameCount() == 0) {
            frameWriter.writeHeader(apngOptions, frame, boundary);
            int playTime = apngOptions.getNumPlays();
            // A negative play count in the options means use the source APNG's own count, or 0
            // when the source is not an ApngImage.
            if (playTime < 0) {
                if (ObjectConverter.isInstanceOf(getSourceImage(), ApngImage.class)) {
                    playTime = ((ApngImage)getSourceImage()).getNumPlays();
                } else {
                    playTime = 0;
                }
            }
            frameWriter.writeAnimationControl(state.getPagesToExport(), playTime);
        }

        int frameTime = (int) apngOptions.getDefaultFrameTime();
        int frameLeft = 0;
        int frameTop = 0;
        // These defaults apply to frames that are not AnimationFrame: the options' frame time, no
        // offset, and codes 1 and 0.
        byte displayMethod = 1;
        byte coverMethod = 0;
        if (ObjectConverter.isInstanceOf(frame, AnimationFrame.class)) {
            AnimationFrame animatedFrame = (AnimationFrame)frame;
            frameTime = animatedFrame.getFrameTime();
            frameLeft = animatedFrame.getFrameLeft();
            frameTop = animatedFrame.getFrameTop();
            // Disposal 0 gives codes 0 and 1, disposal 2 gives 2 and 0, and any other value, for
            // example 1, keeps the defaults 1 and 0.
            switch (animatedFrame.getDisposalMethod()) {
                case 0:
                    displayMethod = 0;
                    coverMethod = 1;
                    break;
                case 2:
                    displayMethod = 2;
                    break;
            }
        }
        frameWriter.writeFrame(frame, frameTime, frameLeft, frameTop, displayMethod, coverMethod);
    }

    @Override
    protected void initialize(Image2 image, Stream2 stream, LoadSettings exportSettings, ImageExporter.ExportState state, Rectangle2 boundary, boolean useAntialiasing) {
        this.apngOptions = ObjectConverter.castTo(exportSettings, ApngOptions.class);
        if (this.apngOptions == null) {
            throw new ArgumentException("Expected ApngOptions.", "optionsBase");
        }
        this.frameWriter = new ApngWriter(stream);
    }

    @Override
    protected void finishExport(boolean isCanceled, ImageExporter.ExportState state) {
        // Runs even when the export was canceled, so the writer is finished either way.
        frameWriter.finish();
    }
}
