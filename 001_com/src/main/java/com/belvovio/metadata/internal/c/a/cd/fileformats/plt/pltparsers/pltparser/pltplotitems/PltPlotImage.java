/*
 * Places an image plot item. The properties are cast to PlotState, the image size comes from the
 * state's pixel size and resolution or from its offsets, and the orientation decides how the start
 * is shifted; start, end and an axis-aligned box follow from these. When the cast yields null, the
 * size is zero and the box collapses to the cursor position. loadImage passes the same state and
 * the stored image source to ImageLoader and returns what the loader produced.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.ImageCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.typeutils.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.imagesources.PlotBounds;
import com.belvovio.metadata.internal.c.a.cd.internal.plotting.PlotState;
import com.belvovio.metadata.internal.c.a.cd.internal.imageloading.ImageLoader;

/**
 * Represents image command for PLT file.
 */
public class PltPlotImage extends PltPlotObject
{
    private FloatPoint minPoint = new FloatPoint();
    private FloatPoint maxPoint = new FloatPoint();

    private FloatPoint startPoint = new FloatPoint();
    private FloatPoint endPoint = new FloatPoint();

    /**
     * Kept for loadImage; the layout does not read it.
     */
    private PlotBounds imageSource;

    /**
     * Initializes new instance of  class.
     *
     * @param properties  Plot properties.
     * @param imageSource Inline image or reference.
     */
    private PltPlotImage(PltPlotProperties properties, PlotBounds imageSource)
    {
        super(properties);
        this.imageSource = imageSource;
        // Bounds are computed once here and are not updated later.
        this.layoutImage();
    }

    public static PltPlotImage create(PltPlotProperties properties, PlotBounds imageSource) {
        return new PltPlotImage(properties, imageSource);
    }

    /**
     * Gets object start location.
     */
    @Override
    public FloatPoint getStartPoint()
    {
        return startPoint;
    }

    /**
     * Gets object end location.
     */
    @Override
    public FloatPoint getEndPoint()
    {
        return endPoint;
    }

    /**
     * Gets minimal object point.
     *
     * @return Internalized Getter for the field PltPlotObject.getMinPoint.
     */
    @Override
    FloatPoint getMinPoint_internalized()
    {
        return this.minPoint;
    }

    /**
     * Gets maximal object point.
     *
     * @return Internalized Getter for the field PltPlotObject.getMaxPoint.
     */
    @Override
    FloatPoint getMaxPoint_internalized()
    {
        return this.maxPoint;
    }

    /**
     * Loads image.
     *
     * @return Image object.
     */
    public final ImageCodec loadImage()
    {
        ImageCodec img1 = null;
        // A one-element array serves as an out parameter; if ImageLoader leaves slot 0 unset, null
        // is returned.
        ImageCodec[] img = {img1};
        ImageLoader.load(TypeConverter.<PlotState> cast(this.getProperties(), PlotState.class),
                         this.imageSource, img);
        return img[0];
    }

    /**
     * Calculates object bounds.
     */
    private void layoutImage()
    {
        PlotState state =
            TypeConverter.<PlotState> cast(this.getProperties(), PlotState.class);
        int resolution = state == null ? 300 : state.getResolution();

        //get start point
        this.getProperties().getCursor().getPosition().copyTo(this.startPoint);

        // Pixel count divided by resolution, times 1016, e.g. 600 pixels at 300 give 2 * 1016 =
        // 2032; the division is in float, so a zero resolution gives an infinite size.
        float height = state == null ? 0 : ((float) state.getImageHeight() / resolution) * 1016.0F;
        float width  = state == null ? 0 : ((float) state.getImageWidth() / resolution) * 1016.0F;

        if (state != null)
        {
            // Orientations 0 and 2 anchor x at the plot bounds' minimum x minus the width, while 1
            // and 3 anchor it at the cursor x minus the width. Orientations 2 and 3 also replace
            // the computed size with the state's offsets. Any other value leaves the start at the
            // cursor.
            switch (state.getOrientation())
            {
                case 0:
                    this.startPoint = new FloatPoint(state.getPlotTransform().getBounds().getMin().getX() - width,
                                                     state.getCursor().getPosition().getY());
                    break;
                case 1:
                    this.startPoint = new FloatPoint(state.getCursor().getPosition().getX() - width,
                                                     state.getCursor().getPosition().getY());
                    break;
                case 2:
                    // The offsets override the pixel-based size, and the new width is the amount
                    // the start is shifted by.
                    height = state.getVerticalOffset();
                    width = state.getHorizontalOffset();

                    this.startPoint = new FloatPoint(state.getPlotTransform().getBounds().getMin().getX() - width,
                                                     state.getCursor().getPosition().getY());
                    break;
                case 3:
                    height = state.getVerticalOffset();
                    width = state.getHorizontalOffset();

                    this.startPoint = new FloatPoint(state.getCursor().getPosition().getX() - width,
                                                     state.getCursor().getPosition().getY());
                    break;
                default:
                    break;
            }
        }

        // The end is the start plus the size, e.g. orientation 1 with cursor (5000, 2000) and
        // width 2032 gives start (2968, 2000), so the end x comes back to 5000.
        this.endPoint = new FloatPoint(this.getStartPoint().getX() + width,
                                       this.getStartPoint().getY() + height);
        // Per-axis min and max keep the box ordered even if an offset is negative.
        this.maxPoint = new FloatPoint(MathUtils.max(this.getStartPoint().getX(), this.getEndPoint().getX()),
                                       MathUtils.max(this.getStartPoint().getY(), this.getEndPoint().getY()));
        this.minPoint = new FloatPoint(MathUtils.min(this.getStartPoint().getX(), this.getEndPoint().getX()),
                                       MathUtils.min(this.getStartPoint().getY(), this.getEndPoint().getY()));
    }
}
