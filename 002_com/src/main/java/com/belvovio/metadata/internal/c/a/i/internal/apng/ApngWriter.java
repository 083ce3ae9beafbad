/*
 * Writes an animated PNG in a fixed call order enforced by a state field. initialize checks
 * arguments and builds the header encoder, writeHeader emits the header chunks and the animation
 * control, then an optional default image and the frames follow, and finish writes the end chunk.
 * Frame pixels written after the first image go through ApngChunkStream, which continues the
 * sequence counter shared with the per-frame control data. Calls out of order, too many frames, or
 * too few frames at finish raise ImageExportException.
 */
package com.belvovio.metadata.internal.c.a.i.internal.apng;

import com.belvovio.metadata.internal.vendor.graphics.imaging.AlphaImage;
import com.belvovio.metadata.internal.vendor.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.Size;
import com.belvovio.metadata.internal.vendor.graphics.imaging.coreexceptions.ImageExportException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.vendor.graphics.imaging.imageoptions.ApngOptions;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.analysis.FormulaException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.animation.ModuleContext;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.animation.AnimationControl;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.png.PngData;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.png.PngWriteStream;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pngchunks.EndChunkWriter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.EnumHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.TypeNameHelper;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.encoding.ChunkedStream;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.encoding.PngEncoder;

public class ApngWriter {
    /**
     * Names the integer states so error messages can print them through TypeNameHelper.
     */
    public static final class WriterState extends EnumHelper {
        static {
            register(new WriterStateDescriptor());
        }

        private WriterState() {
        }

        // Uninitialized state: only initialize call is allowed.
        private static final int Uninitialized = 0;
        // Initialized: the header may be written.
        private static final int WaitHeader = 1;
        // Header is written: the default image or a frame may be written.
        private static final int WaitFirstFrame = 2;
        // Frame is written: the next frame or the end chunk may be written.
        private static final int WaitFrame = 3;
        // Writer terminated: neither initialize nor write is allowed now.
        private static final int Terminated = 4;

        private static final class WriterStateDescriptor extends EnumHelper.Descriptor {
            WriterStateDescriptor() {
                super(WriterState.class, Integer.class);
                addValue("Uninitialized", 0L);
                addValue("WaitHeader", 1L);
                addValue("WaitFirstFrame", 2L);
                addValue("WaitFrame", 3L);
                addValue("Terminated", 4L);
            }
        }
    }

    /**
     * Every chunk goes through this wrapper around the caller's stream.
     */
    private final PngWriteStream output;
    /**
     * Copy of the bounds given to initialize; frames are clipped against it.
     */
    private final Rectangle2 bounds = new Rectangle2();
    /**
     * Header encoder built in initialize; frames after the default image use a clone resized to
     * the frame.
     */
    private PngData encoder;
    private int state;
    /**
     * Becomes true after writeDefaultImage or the first writeFrame; from then on frame pixels are
     * routed through ApngChunkStream.
     */
    private boolean defaultWritten;
    /**
     * Frame total promised in writeHeader; writeFrame rejects extras and finish rejects a
     * shortfall.
     */
    private int frameCount;
    /**
     * Shared by frame control data and frame data chunks, starting at 0.
     */
    private int sequenceNumber;
    /**
     * Counts writeFrame calls only; the default image is not counted.
     */
    private int framesWritten;

    public final int getState() {
        return state;
    }

    public ApngWriter(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        this.output = new PngWriteStream(stream);
        this.state = WriterState.Uninitialized;
    }

    public final void initialize(ApngOptions options, AlphaImage rasterImage, Rectangle2 boundsRectangle) {
        // Only a fresh writer may be initialized, so a second call fails.
        if (this.state != WriterState.Uninitialized) {
            throw new ImageExportException(StringHelper.format("Cannot initialize current writer in the \"{0}\" state.", new Object[]{TypeNameHelper.toString(WriterState.class, this.state)}));
        }

        // Check arguments / initialize encoder
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        if (rasterImage == null) {
            throw new ArgumentNullException("rasterImage");
        }
        // Both width and height must be positive.
        if (!(boundsRectangle.getWidth() > 0) || !(boundsRectangle.getHeight() > 0)) {
            throw new ArgumentException("Bounds rectangle cannot be empty", "boundsRectangle");
        }

        this.encoder = PngEncoder.createHeader(options, rasterImage, boundsRectangle);
        // Copied into bounds, so later changes to the caller's rectangle do not affect this
        // writer.
        boundsRectangle.copyTo(this.bounds);
        this.state = WriterState.WaitHeader;
    }

    public final void writeHeader(int frameCount, int playCount) {
        if (this.state != WriterState.WaitHeader) {
            throw new ImageExportException(StringHelper.format("Cannot write APNG image header in the \"{0}\" state.", new Object[]{TypeNameHelper.toString(WriterState.class, this.state)}));
        }

        // Stored for the frame-count checks in writeFrame and finish.
        this.frameCount = frameCount;
        // Header chunks go first, then the animation control carrying the frame and play counts.
        PngEncoder.writeHeaderChunks(this.output, this.encoder, this.encoder.getColorModel());

        AnimationControl animControl = new AnimationControl();
        animControl.setFrameCount(frameCount);
        animControl.setPlayCount(playCount);
        animControl.writeTo(this.output);

        this.state = WriterState.WaitFirstFrame;
    }

    public final void writeDefaultImage(AlphaImage defaultImage) {
        if (this.state != WriterState.WaitFirstFrame) {
            throw new ImageExportException(
                    StringHelper.format(
                    "Cannot write APNG image default bitmap in the \"{0}\" state.",
                    new Object[]{TypeNameHelper.toString(WriterState.class, this.state)}));
        }

        // Check arguments
        if (defaultImage == null) {
            throw new ArgumentNullException("defaultImage");
        }
        // The image must reach bounds.right and bounds.bottom; example: bounds at x 10 with width
        // 100 need an image at least 110 wide.
        if ((defaultImage.getWidth() < this.bounds.getRight()) || (defaultImage.getHeight() < this.bounds.getBottom())) {
            throw new ArgumentException(
                    StringHelper.format(
                            "The specified image size is smaller than required. Image size: {0}, required size: {1}",
                            new Object[]{defaultImage.getSize(), new Size(this.bounds.getRight(), this.bounds.getBottom())}),
                    "defaultImage"
            );
        }

        // The alpha analysis result is passed to the encoder along with the pixels.
        boolean alpha = FormulaException.analyze(defaultImage).hasAlpha();
        // The default image is written through ChunkedStream with the full-size header encoder and
        // takes no sequence number.
        ChunkedStream output = new ChunkedStream(this.output);
        PngEncoder.writeImagePixels(output, defaultImage, this.encoder, this.bounds, alpha);

        // Moving to WaitFrame means a second default image is refused.
        this.defaultWritten = true;
        this.state = WriterState.WaitFrame;
    }

    public final void writeFrameWithDelay(AlphaImage frameImage, int millisecondsDelay, int xOffset, int yOffset, byte disposeOp, byte blendOp) {
        ModuleContext frameData = new ModuleContext();
        // Width is clipped to what the image holds to the right of bounds.left; example: bounds
        // left 10, width 100 and an image 80 wide give 70.
        frameData.setWidth(MathHelper.min(this.bounds.getWidth(), frameImage.getWidth() - this.bounds.getLeft()));
        frameData.setHeight(MathHelper.min(this.bounds.getHeight(), frameImage.getHeight() - this.bounds.getTop()));
        frameData.setXOffset(xOffset);
        frameData.setYOffset(yOffset);
        frameData.setDisposeOp(disposeOp);
        frameData.setBlendOp(blendOp);

        // The delay is converted from milliseconds to seconds and expressed as a fraction; only
        // the low 16 bits of numerator and denominator are kept.
        TiffRational delay = TiffRational.fromDouble(millisecondsDelay / 1000.0);
        frameData.setDelayNumerator((int) (delay.getNominator() & 0xFFFFL));
        frameData.setDelayDenominator((int) (delay.getDenominator() & 0xFFFFL));

        this.writeFrame(frameImage, frameData);
    }

    public final void writeFrame(AlphaImage frameImage, ModuleContext frameSettings) {
        if ((this.state != WriterState.WaitFirstFrame) && (this.state != WriterState.WaitFrame)) {
            throw new ImageExportException(
                    StringHelper.format(
                            "Cannot write APNG image frame in the \"{0}\" state.",
                            new Object[]{TypeNameHelper.toString(WriterState.class, this.state)}
                    )
            );
        }

        // framesWritten starts at 0, so at most frameCount frames are accepted.
        if (this.framesWritten >= this.frameCount) {
            throw new ImageExportException(
                    StringHelper.format(
                            "Trying to write more frames than expected. Expected: {0}",
                            new Object[]{Integer.valueOf(this.frameCount)})
            );
        }

        if (frameImage == null) {
            throw new ArgumentNullException("frameImage");
        }

        Rectangle2 frameBounds = this.bounds.copy();
        // When the image does not reach the bounds' right or bottom edge, the frame rectangle
        // keeps its origin but shrinks; example: bounds (10,10,100,100) with an 80x120 image give
        // width 70 and height 100.
        if ((frameImage.getWidth() < this.bounds.getRight()) || (frameImage.getHeight() < this.bounds.getBottom())) {
            frameBounds = new Rectangle2(
                    this.bounds.getX(),
                    this.bounds.getY(),
                    MathHelper.min(this.bounds.getWidth(), frameImage.getWidth() - this.bounds.getX()),
                    MathHelper.min(this.bounds.getHeight(), frameImage.getHeight() - this.bounds.getY())
            );
        }

        if (frameSettings == null) {
            throw new ArgumentNullException("frameSettings");
        }

        // The control data takes the current number, and the pixel chunks continue from the next
        // one.
        frameSettings.setSequenceNumber(this.sequenceNumber);
        this.sequenceNumber++;

        frameSettings.writeTo(this.output);

        boolean alpha = FormulaException.analyze(frameImage).hasAlpha();
        // After a default image, pixel data goes into sequence-numbered chunks via
        // ApngChunkStream, using a cloned encoder sized to the clipped frame.
        if (this.defaultWritten) {
            ApngChunkStream chunkStream = new ApngChunkStream(this.output, this.sequenceNumber);
            PngData frameEncoder = (PngData) this.encoder.cloneData();
            frameEncoder.setWidth((long) frameBounds.getWidth() & 0xFFFFFFFFL);
            frameEncoder.setHeight((long) frameBounds.getHeight() & 0xFFFFFFFFL);

            PngEncoder.writeImagePixels(chunkStream, frameImage, frameEncoder, frameBounds, alpha);
            // Picks up where the chunk stream's numbering ended, so the next frame's control data
            // does not reuse a number.
            this.sequenceNumber = chunkStream.getFrameIndex();
        } else {
            // With no default image yet, this frame's pixels are written like a default image
            // through ChunkedStream with the unchanged encoder, and the frame still counts toward
            // framesWritten.
            ChunkedStream chunkStream = new ChunkedStream(this.output);
            PngEncoder.writeImagePixels(chunkStream, frameImage, this.encoder, frameBounds, alpha);
            this.defaultWritten = true;
        }

        this.framesWritten++;
        this.state = WriterState.WaitFrame;
    }

    public final void finish() {
        // finish needs at least one image written; right after writeHeader the state is still
        // WaitFirstFrame and this check fails.
        if (this.state != WriterState.WaitFrame) {
            throw new ImageExportException(
                    StringHelper.format(
                            "Cannot write APNG image termination chunk in the \"{0}\" state.",
                            new Object[]{TypeNameHelper.toString(WriterState.class, this.state)}
                    )
            );
        }

        // Together with the check in writeFrame, this means exactly frameCount frames must be
        // written before the end chunk.
        if (this.framesWritten < this.frameCount) {
            throw new ImageExportException(
                    StringHelper.format(
                        "Less frames than expected. Expected: {0} but was: {1}",
                        new Object[]{Integer.valueOf(this.frameCount), Integer.valueOf(this.framesWritten)})
            );
        }

        EndChunkWriter endChunkWriter = new EndChunkWriter();
        endChunkWriter.writeTo(this.output);

        // In Terminated state, initialize and every write method fail their state checks.
        this.state = WriterState.Terminated;
    }
}
