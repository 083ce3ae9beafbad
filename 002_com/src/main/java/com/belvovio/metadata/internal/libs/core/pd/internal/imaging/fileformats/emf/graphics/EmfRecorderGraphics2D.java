package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.emf.graphics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.EmfImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfHeaderObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.EmfRasterizationOptions;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.drawing.MatrixCollection;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.drawing.RasterizedPages;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.rasterization.MetafileRasterizer;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.recording.EmfObjectMapper;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.recording.EmfRecorder;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.units.MetafileUnitConverter;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.playback.ImageRenderer;

/**
 * Represents the interface to recorder.
 */
public final class EmfRecorderGraphics2D extends MetafileRecorderGraphics2D {
    /**
     * Arc direction: default
     */
    private final static int ARC_DIRECTION_DEFAULT = -1;
    /**
     * Arc direction: counter-clockwise
     */
    private final static int ARC_DIRECTION_COUNTER_CLOCKWISE = 1;
    /**
     * Arc direction: clockwise
     */
    private final static int ARC_DIRECTION_CLOCKWISE = 2;

    /**
     * Starts at the default value, which matches neither computed direction, so the first
     * setArcDirection call always forwards a direction to the recorder.
     */
    private int arcDirection = ARC_DIRECTION_DEFAULT;
    /**
     * Set once finish runs; any later finish call throws.
     */
    private boolean ended = false;
    /**
     * Holds this instance's own copy of the source rectangle size, filled in by the constructor.
     */
    private Size size = new Size();

    /**
     * Initializes a new instance of the class.
     *
     * @param sourceRect        Bound rectangle of all records rendered with the graphics.
     * @param physicalDimension The rectangular region of the current drawing surface.
     * @param millimeters       Dimensions of the device, in millimeters.
     */
    public EmfRecorderGraphics2D(Rectangle sourceRect, Size physicalDimension, Size millimeters) {

        // setup must run first: the lines below read getTarget, which stays null until setup
        // stores the recorder.
        this.setup(new EmfRecorder(sourceRect, physicalDimension, millimeters), new EmfObjectMapper());
        this.setBackgroundMode(1);
        // Sweep angles reported by the recorder go through setArcDirection, so the cached
        // arcDirection stays in step with what has been sent.
        TypeHelper.tryCast(getTarget(), EmfRecorder.class).setArcDirectionHandler(new EmfRecorder.ArcDirectionHandler() {

            @Override
            public void onSweepAngle(float sweepAngle) {

                EmfRecorderGraphics2D.this.setArcDirection(sweepAngle);
            }
        });
        // Copies the source size into the existing Size object, so getSize does not share it with
        // sourceRect.
        sourceRect.getSize().CloneTo(this.size);
    }

    @Override
    public Size getSize() {
        return size;
    }

    /**
     * Gets the background mode of the graphics.
     *
     * @return The background mode of the graphics.
     */
    @Override
    public int getBackgroundMode() {

        return super.getBackgroundMode();
    }

    /**
     * Sets the background mode of the graphics.
     *
     * @param value New background mode of the graphics.
     */
    @Override
    public void setBackgroundMode(int value) {
        super.setBackgroundMode(value);
    }

    /**
     * Closes the recorder and gets the metafile.
     *
     * @return The vectore image (metafile).
     */
    public final EmfImage endRecording() {
        // Throws if recording has already ended, because finish refuses a second call.
        return (EmfImage) finish();
    }

    /**
     * Records the EMF image to the recorder.
     *
     * @param emfImage The EMF image to record.
     * @return The recorder graphics.
     */
    public static EmfRecorderGraphics2D fromEmfImage(EmfImage emfImage) {

        // Rasterizes the image into pages. It replays them into a new recorder with the same
        // frame, device size and millimeter size, and returns that recorder still open.
        EmfRasterizationOptions options = new EmfRasterizationOptions();
        options.setBackgroundColor(emfImage.getBackgroundColor());
        options.setPageSize(Size.to_SizeF(emfImage.getSize()));
        RasterizedPages rasterizedPages = new MetafileRasterizer(emfImage, 1).rasterize(options);

        // Uniform scale of 96 / 72 = 1.333..., so 72 units on the base transform become 96.
        float scaleFactor = (float) 96 / (float) 72;
        MatrixCollection baseMatrices = new MatrixCollection();
        baseMatrices.setBaseTransform(new Matrix2(scaleFactor, 0, 0, scaleFactor, 0, 0));
        for (int i = 0; i < rasterizedPages.getCount(); i++) {
            baseMatrices.add(rasterizedPages.get(i));
        }


        // Header values are cloned, so the new header and recorder do not share structs with the
        // source image.
        Rectangle rect = emfImage.getHeader().getEmfHeader().getFrame().Clone();
        Size pixels = emfImage.getHeader().getEmfHeader().getDevice().Clone();
        Size millimeters = emfImage.getHeader().getEmfHeader().getMillimeters().Clone();
        EmfHeaderObject newHeaderOject = new EmfHeaderObject();
        // Bounds are derived from the frame using the device pixel size and millimeter size.
        newHeaderOject.setBounds(MetafileUnitConverter.toBounds(rect, pixels, millimeters));
        newHeaderOject.setFrame(rect);
        newHeaderOject.setDevice(pixels);
        newHeaderOject.setMillimeters(millimeters);
        com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.rendering.PageRenderer pageRenderer = new com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.rendering.PageRenderer(newHeaderOject);
        pageRenderer.setMatrices(baseMatrices);


        EmfRecorderGraphics2D recoder = new EmfRecorderGraphics2D(rect, pixels, millimeters);
        // Set before rendering; finish later copies it onto the resulting image.
        recoder.setCustomData(emfImage.getCustomData());

        new ImageRenderer(pageRenderer, recoder).render();
        return recoder;
    }


    /**
     * Allows setting arc direction.
     *
     * @param sweepAngle The arc direction: negative sweepAngle results in counter-clockwise direction, positive sweepAngle in clockwise direction.
     */
    @Override
    public void setArcDirection(float sweepAngle) {
        // Zero counts as clockwise; only a negative sweep selects counter-clockwise.
        int direction = sweepAngle < 0 ? ARC_DIRECTION_COUNTER_CLOCKWISE : ARC_DIRECTION_CLOCKWISE;
        // Only a change is forwarded, so consecutive arcs with the same sign emit one direction
        // change.
        if (this.arcDirection != direction) {
            this.arcDirection = direction;
            TypeHelper.tryCast(getTarget(), EmfRecorder.class).setArcDirection(direction);
        }
    }

    /**
     * Ends the recording.
     *
     * @return Rendered image.
     */
    @Override
    public MetaImage finish() {

        // A second call is rejected rather than returning the image again.
        if (this.ended) {
            throw new InvalidOperationException("The current instance was ended.");
        }
        EmfRecorder recorder = (EmfRecorder) getTarget();
        // The recorder is ended before its image is taken.
        recorder.end();
        ended = true;
        EmfImage recorderImage = recorder.getImage();
        // Custom data set on the graphics is copied to the returned image.
        recorderImage.setCustomData(this.getCustomData());
        return recorderImage;
    }
}
