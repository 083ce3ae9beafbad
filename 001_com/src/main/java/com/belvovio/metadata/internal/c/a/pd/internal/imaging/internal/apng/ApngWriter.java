package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.apng;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.BigEndianStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunks.EndChunk;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngcodec.ChunkedIdatStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngcodec.PngEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelformat.PixelFormatHelper;
import com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.apng.AnimationControlChunk;
import com.belvovio.metadata.internal.components.external.pd.internal.imaging.internal.apng.FrameHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.commands;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.Rational;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumHelper;

/**
 * Writes an APNG in a fixed order: initialize, writeHeader, an optional writeDefaultImage, exactly
 * frameCount writeFrame calls, then writeTrailer. Each step throws when called out of order.
 */
public class ApngWriter {
  private final BigEndianStream outputStream;
  /**
   * Shared counter for fcTL and fdAT chunks, starting at 0. Each frame header takes one number
   * before that frame's fdAT chunks take theirs.
   */
  private int sequenceNumber;
  /**
   * Current writer state
   */
  private int state;
  /**
   * IHDR chunk data
   */
  private PngImageHeader frameData;
  /**
   * Image boundaries limiting where frame pixels can be located
   */
  private final Rectangle2 bounds = new Rectangle2();
  /**
   * A count of frames that should be written as documented in Animation Control Chunk
   */
  private int frameCount;
  /**
   * Count of already written frames
   */
  private int framesWritten;
  /**
   * A value indicating that the first frame was written and all subsequent writes should be done
   * using fdAT chunk instead of regular IDAT.
   */
  private boolean firstFrameWritten;

  /**
   * Gets the current state
   *
   * @return the current state
   */
  public final int getState() {
    return state;
  }

  /**
   * Initializes a new instance of the ApngWriter class
   *
   * @param outputStream Output stream
   */
  public ApngWriter(DataStream outputStream) {
    if (outputStream == null) {
      throw new ArgumentNullException("stream");
    }
    // All output goes through the big-endian wrapper.
    this.outputStream = new BigEndianStream(outputStream);
    this.state = State.UNINITIALIZED;
  }

  /**
   * Initializes the animation encoder with using of specified image as base frame
   *
   * @param options        PNG writing options
   * @param baseRaster     A raster image that follows basic IHDR chunk
   * @param boundsRectangle Rectangle where the visible part of animation will be located
   */
  public final void initialize(ExportOptions options, ImageSource baseRaster, Rectangle2 boundsRectangle) {
    if (state != State.UNINITIALIZED) {
      throw new commands(StringHelper.format("Cannot initialize current writer in the \"{0}\" state.",
          new Object[]{EnumHelper.getName(
              State.class, state)}));
    }
    if (options == null) {
      throw new ArgumentNullException("options");
    }
    if (baseRaster == null) {
      throw new ArgumentNullException("rasterImage");
    }

    // A zero or negative width or height is rejected; no other bounds values are checked here.
    if (boundsRectangle.getWidth() <= 0 || boundsRectangle.getHeight() <= 0) {
      throw new ArgumentException("Bounds rectangle cannot be empty", "boundsRectangle");
    }

    // The IHDR data is derived from options, base raster and bounds, and is reused for every
    // frame.
    this.frameData = PngEncoder.createHeader(options, baseRaster, boundsRectangle);
    boundsRectangle.CloneTo(this.bounds);
    this.state = State.WAIT_HEADER;
  }

  /**
   * Writes the image header
   *
   * @param frames   The number of frames
   * @param repeats A number that specifies how many times the animation should be repeat.
   */
  public final void writeHeader(int frames, int repeats) {
    if (state != State.WAIT_HEADER) {
      throw new commands(StringHelper.format("Cannot write APNG image header in the \"{0}\" state.",
          new Object[]{EnumHelper.getName(
              State.class, state)}));
    }

    // Stored so writeFrame and writeTrailer can enforce exactly this many frames.
    this.frameCount = frames;
    // IHDR must precede acTL.
    PngEncoder.writeImageHeader(this.outputStream, this.frameData, this.frameData.getName());

    AnimationControlChunk acTL = new AnimationControlChunk();
    acTL.setFrameCount(frames);
    // repeats goes into the acTL play count unchanged.
    acTL.setPlayCount(repeats);
    acTL.write(this.outputStream);

    this.state = State.WAIT_FIRST_FRAME;
  }

  /**
   * Writes the base image as normal IDAT data.
   *
   * @param defaultImage A bitmap that is shown when a viewer doesn't support animation
   */
  public final void writeDefaultImage(ImageSource defaultImage) {
    if (this.state != State.WAIT_FIRST_FRAME) {
      throw new commands(StringHelper.format("Cannot write APNG image default bitmap in the \"{0}\" state.",
          new Object[]{EnumHelper.getName(
              State.class, this.state)}));
    }
    if (defaultImage == null) {
      throw new ArgumentNullException("defaultImage");
    }

    // writeFrame clips a smaller frame, but the default image must cover the bounds up to their
    // right and bottom edges.
    if (defaultImage.getWidth() < this.bounds.getRight() ||
        defaultImage.getHeight() < this.bounds.getBottom()) {
      throw new ArgumentException(
          StringHelper.format(
              "The specified image size is smaller than required. Image size: {0}, required size: {1}",
              new Object[]{defaultImage.getSize(), new Size2(this.bounds.getRight(), this.bounds.getBottom())}),
          "defaultImage");
    }

    boolean alphaPresent = PixelFormatHelper.getInfo(defaultImage)
        .isAlphaPresent();

    // Written as IDAT with no frame header and not counted in framesWritten, so it is not one of
    // the animation frames.
    PngEncoder.writeImageData(
        new ChunkedIdatStream(this.outputStream),
        defaultImage,
        this.frameData,
        this.bounds,
        alphaPresent);

    // After this, every frame goes to fdAT chunks.
    this.firstFrameWritten = true;
    this.state = State.WAIT_FRAME;
  }

  /**
   * Writes the next frame with the default settings
   *
   * @param frameImage The frame to write
   * @param delay  The delay in milliseconds that should be applied to the frame
   * @param x      The X coordinates of the left corner
   * @param y      The Y coordinates of the top corner
   * @param dispose The dispose operation of the frame
   * @param blend   The blend operation of the frame
   */
  public final void writeFrameWithDelay(ImageSource frameImage, int delay, int x, int y, byte dispose, byte blend) {
    FrameHeader frameSettings = new FrameHeader();
    // Width is the bounds width, shortened when the image ends before it; height is computed the
    // same way.
    frameSettings.setWidth(MathUtils.min(this.bounds.getWidth(), frameImage.getWidth() - this.bounds.getLeft()));
    frameSettings.setHeight(MathUtils.min(this.bounds.getHeight(), frameImage.getHeight() - this.bounds.getTop()));
    frameSettings.setXOffset(x);
    frameSettings.setYOffset(y);
    frameSettings.setDisposeOp(dispose);
    frameSettings.setBlendOp(blend);

    // The delay in milliseconds becomes seconds as a fraction; for example, 100 ms becomes 0.1.
    Rational frameDelay = Rational.fromDouble(
        (double) delay / 1000);
    // fcTL delay fields are 16-bit. The mask keeps the low 16 bits, so larger terms wrap.
    frameSettings.setDelayNumerator((int) (frameDelay.getNumerator() & 0xffffL));
    frameSettings.setDelayDenominator((int) (frameDelay.getDenominator() & 0xffffL));

    this.writeFrame(frameImage, frameSettings);
  }

  /**
   * Writes the next frame with the designated settings
   *
   * @param frameImage  The frame to write
   * @param frameSettings Settings for the new frame that will be written
   */
  public final void writeFrame(ImageSource frameImage, FrameHeader frameSettings) {
    if (state != State.WAIT_FIRST_FRAME && state != State.WAIT_FRAME) {
      throw new commands(StringHelper.format("Cannot write APNG image frame in the \"{0}\" state.",
          new Object[]{EnumHelper.getName(
              State.class, state)}));
    }

    // An extra frame throws before anything is written for it.
    if (framesWritten >= frameCount) {
      throw new commands(
          StringHelper.format("Trying to write more frames than expected. Expected: {0}",
              new Object[]{Integer.valueOf(frameCount)}));
    }

    if (frameImage == null) {
      throw new ArgumentNullException("frameImage");
    }

    Rectangle2 drawRectangle = this.bounds.Clone();
    // A frame smaller than the bounds is clipped to its own extent, keeping the bounds origin.
    if (frameImage.getWidth() < this.bounds.getRight() || frameImage.getHeight() < this.bounds.getBottom()) {
      drawRectangle = new Rectangle2(this.bounds.getX(),
          this.bounds.getY(),
          MathUtils.min(this.bounds.getWidth(), frameImage.getWidth() - this.bounds.getX()),
          MathUtils.min(this.bounds.getHeight(), frameImage.getHeight() - this.bounds.getY()));
    }

    if (frameSettings == null) {
      throw new ArgumentNullException("frameSettings");
    }

    // The fcTL takes the current number, and the fdAT chunks start at the following one.
    frameSettings.setSequenceNumber(this.sequenceNumber++);
    frameSettings.write(this.outputStream);

    boolean alphaPresent = PixelFormatHelper.getInfo(frameImage)
        .isAlphaPresent();

    if (this.firstFrameWritten) {
      // Every frame after the first image data goes into fdAT chunks numbered from sequenceNumber.
      ApngDataStream stream = new ApngDataStream(
          this.outputStream, this.sequenceNumber);
      // Cloned so that the values set below do not change the shared frameData.
      PngImageHeader header = (PngImageHeader) this.frameData.clone();
      header.setDataSize(drawRectangle.getWidth() & 0x000000FFFFFFFFL);
      header.setDataOffset(drawRectangle.getHeight() & 0x000000FFFFFFFFL);

      PngEncoder.writeImageData(
          stream,
          frameImage,
          header,
          drawRectangle,
          alphaPresent);

      // Takes back the counter, which advanced once per fdAT chunk, so the next fcTL continues the
      // sequence.
      this.sequenceNumber = stream.getSequenceNumber();
    } else {
      // Without a default image, the first frame has an fcTL and its data goes to IDAT, so it is
      // also the image shown without animation.
      PngEncoder.writeImageData(
          new ChunkedIdatStream(this.outputStream),
          frameImage,
          this.frameData,
          drawRectangle,
          alphaPresent);

      this.firstFrameWritten = true;
    }

    this.framesWritten++;
    this.state = State.WAIT_FRAME;
  }

  /**
   * Writes tail chunk
   */
  public final void writeTrailer() {
    if (state != State.WAIT_FRAME) {
      throw new commands(StringHelper.format(
          "Cannot write APNG image termination chunk in the \"{0}\" state.",
          new Object[]{EnumHelper.getName(State.class, state)}));
    }

    // Fewer frames than declared in acTL is rejected; more frames were already refused in
    // writeFrame.
    if (this.framesWritten < this.frameCount) {
      throw new commands(StringHelper.format(
          "Less frames than expected. Expected: {0} but was: {1}",
          new Object[]{Integer.valueOf(this.frameCount), Integer.valueOf(this.framesWritten)}));
    }

    final EndChunk end = new EndChunk();
    // IEND closes the image, and the TERMINATED state rejects every later call.
    end.write(this.outputStream);
    this.state = State.TERMINATED;
  }

  public static final class State extends EnumBase {
    /**
     * The writer is uninitialized
     */
    public static final int UNINITIALIZED = 0;
    /**
     * The writer is expecting for header
     */
    public static final int WAIT_HEADER = 1;
    /**
     * The writer is expecting for first frame that will be written as IDAT
     */
    public static final int WAIT_FIRST_FRAME = 2;
    /**
     * The writer is expecting for additional frames
     */
    public static final int WAIT_FRAME = 3;
    /**
     * The writer had finished writting the image and no further commands are expected
     */
    public static final int TERMINATED = 4;

    static {
      // Registers names for the constants so that EnumHelper.getName can put them into the state
      // error messages.
      EnumBase.register(new StateRegistrar());
    }

    private State() {
    }

    private static final class StateRegistrar extends EnumBase.EnumTypeBuilder {
      StateRegistrar() {
        super(State.class, Integer.class);

        // Each value must match the State constant of the same meaning.
        addConstant("Uninitialized", 0L);
        addConstant("WaitHeader", 1L);
        addConstant("WaitFirstFrame", 2L);
        addConstant("WaitFrame", 3L);
        addConstant("Terminated", 4L);
      }
    }
  }
}
