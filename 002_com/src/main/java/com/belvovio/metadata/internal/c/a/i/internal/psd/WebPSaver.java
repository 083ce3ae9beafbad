/*
 * Encodes one or more frames into a WebP stream across three calls. beginExport stores the WebP
 * options, and exportFrame writes the header on page index 0 and appends every frame through a
 * WebPWriter. finishExport rewrites the header if frames reached past the first frame's size, then
 * updates the RIFF size. canvasBounds keeps the first frame's size, while frameBounds grows with
 * every frame, including animation offsets.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.core.graphics.imaging.AlphaImage;
import com.belvovio.metadata.internal.core.graphics.imaging.AnimationFrame;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.core.graphics.imaging.LoadSettings;
import com.belvovio.metadata.internal.core.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.webp.WebPImage;
import com.belvovio.metadata.internal.core.graphics.imaging.imageoptions.ImageOptions2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.buffers.IntBufferProxy;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.CompressionDetector;
import com.belvovio.metadata.internal.c.a.i.internal.imaging.WebPFrameStream;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.lang.MathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.webpframes.WebPHeaderInfo;
import com.belvovio.metadata.internal.c.a.i.internal.webpframes.WebPWriter;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class WebPSaver extends ImageExporterBase {

    // Fields
    private final Rectangle2 canvasBounds = new Rectangle2();
    /**
     * Starts from the sourceState of page 0 and grows per frame to the largest width and height
     * seen, each widened by the frame's left and top offsets.
     */
    private Rectangle2 frameBounds = new Rectangle2();
    private IntBufferProxy pendingStream;
    /**
     * Set on page 0 and reset to null by the direct-save shortcut, which makes finishExport skip
     * the header and size updates.
     */
    private WebPWriter webpEncoder;
    private ImageOptions2 webpOptions;

    // Properties
    @Override
    protected String getFormatName() {
        return "WebP";
    }

    // Methods

    @Override
    protected boolean canExport(Bitmap image, LoadSettings settings) {
        return false;
    }

    @Override
    protected boolean isSinglePassExport() {
        return false;
    }

    @Override
    protected void writeImage(Bitmap image, Stream2 stream, LoadSettings settings, Rectangle2 sourceRect) {
        throw new NotSupportedException2();
    }

    @Override
    protected void beginExport(Bitmap image, Stream2 stream, LoadSettings settings, ExportState state, Rectangle2 sourceRect, boolean lightMode) {
        webpOptions = ObjectConverter.castTo(settings, ImageOptions2.class);
        if (webpOptions == null) {
            // Fails before any frame is written when the settings are not WebP options, since
            // createEncoderOptions reads webpOptions.
            throw new ArgumentException("Expected WebPOptions.", "optionsBase");
        }
    }

    @Override
    protected void finishExport(boolean lightMode, ExportState state) {
        if (pendingStream != null) {
            pendingStream.close();
            pendingStream = null;
        }
        if (webpEncoder != null) {
            // The header is rewritten only when some frame extended past the canvas. For example,
            // a 100x80 canvas with a frame 100 wide at left 20 gives a frame width of 120, so the
            // header is rebuilt with width 120.
            if (frameBounds.getWidth() > canvasBounds.getWidth() || frameBounds.getHeight() > canvasBounds.getHeight()) {
                WebPHeaderInfo options = createEncoderOptions(frameBounds, state);
                webpEncoder.setState(options);
                webpEncoder.writeHeader();
            }
            // The RIFF size is updated whether or not the header was rewritten.
            webpEncoder.updateRiffSize();
        }
    }

    @Override
    protected void exportFrame(ExportState state, AlphaImage page, Stream2 stream, LoadSettings settings, Rectangle2 sourceState) {
        Bitmap originalImage = getSourceImage();
        // A single WebP frame from a non-WebP source is saved as is
        if (state.getPagesToExport() == 1 && ObjectConverter.isInstanceOf(page, WebPImage.class) && !ObjectConverter.isInstanceOf(originalImage, WebPImage.class)) {
            // The stream is sought to position 0 and the encoder cleared, so finishExport neither
            // rewrites a header nor updates a RIFF size for this output.
            stream.seek(0L, 0);
            page.save(stream);
            webpEncoder = null;
            return;
        }
        // create WebPWriter
        if (state.getPageIndex() == 0) {
            // Later frames use the writer created here, so page index 0 must be exported before
            // any other page.
            WebPHeaderInfo encoderOptions = createEncoderOptions(sourceState, state);
            if (originalImage instanceof AlphaImage) {
                AlphaImage img = (AlphaImage) originalImage;
                // The header's alpha flag comes from the source image as a whole: it is set when
                // the source has a transparent color or an alpha channel.
                encoderOptions.setHasAlpha(img.hasTransparentColor() || img.hasAlpha());
            }
            webpEncoder = new WebPWriter(stream, encoderOptions, originalImage.getFormatSettings());
            webpEncoder.writeHeader();
            // Both rectangles start as copies of the first frame's region; only frameBounds grows
            // afterwards.
            sourceState.copyTo(canvasBounds);
            sourceState.copyTo(frameBounds);
        }
        AnimationFrame animation = ObjectConverter.castTo(page, AnimationFrame.class);
        WebPFrameStream frameStream = new WebPFrameStream(webpEncoder.getImageFactory());
        try {
            // The second argument is true only when exactly one page is exported.
            frameStream.loadFromImage(page, state.getPagesToExport() == 1);
            frameStream.setDisposeToBackground(animation == null || animation.getDisposalMethod() == 1);//set Background color for disposed animation frames
            // Pixels of the sourceState region are copied into the frame stream's buffer before
            // the frame is encoded.
            CompressionDetector.transferPixels(page, frameStream.getPixelBuffer(), sourceState);
            webpEncoder.writeFrame(frameStream);
            frameStream.setPixelBuffer((IntBufferProxy) null);
        } finally {
            frameStream.close();
        }
        int actualWidth = sourceState.getWidth();
        int actualHeight = sourceState.getHeight();
        // Non-animation frames contribute only their own size, while animation frames add their
        // left and top offsets; a 50x40 frame at left 30, top 10 needs 80x50.
        if (animation != null) {
            actualWidth += animation.getFrameLeft();
            actualHeight += animation.getFrameTop();
        }
        frameBounds = new Rectangle2(frameBounds.getX(), frameBounds.getY(),
                MathHelper.max(frameBounds.getWidth(), actualWidth), MathHelper.max(frameBounds.getHeight(), actualHeight));
    }

    /**
     * Builds header info from the stored options and the given rectangle's size. Animation is
     * flagged only when more than one page is exported, and alpha quality is enabled only when it
     * is above zero.
     */
    private WebPHeaderInfo createEncoderOptions(Rectangle2 sourceState, ExportState state) {
        WebPHeaderInfo encoderOptions = new WebPHeaderInfo();
        encoderOptions.setLossless(webpOptions.getLossless());
        encoderOptions.setAnimated(state.getPagesToExport() > 1);
        encoderOptions.setWidth(sourceState.getWidth());
        encoderOptions.setHeight(sourceState.getHeight());
        // The background is narrowed to int and the loop count to short by cast.
        encoderOptions.setBackground((int) webpOptions.getAnimBackgroundColor());
        encoderOptions.setLoopCount((short) webpOptions.getAnimLoopCount());
        // "VP8X" chunk tag
        encoderOptions.setCodec(1448097880);
        encoderOptions.setQuality(webpOptions.getQuality());
        encoderOptions.setAlphaQuality(webpOptions.getAlphaQuality());
        encoderOptions.setEncodingMethod(webpOptions.getEncodingMethod());
        encoderOptions.setUseAlphaQuality(webpOptions.getAlphaQuality() > 0);
        return encoderOptions;
    }
}
