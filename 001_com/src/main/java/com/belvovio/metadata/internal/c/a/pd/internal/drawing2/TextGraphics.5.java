/*
 * Draws images onto a graphics context, scaling them for the difference between the requested
 * size, the unit scale and the resolution values from getFloatValue and getFloatValueV. fillRect
 * and fillRectF lead to drawScaledImage. It builds a translate-and-scale matrix, may first make a
 * smaller BitmapImage2, then draws through drawMatrixPoint or drawPathClippedFlags. Polygon
 * drawing sends metafiles to a recorded path operation and three-point raster targets to
 * renderTabbed. Two private helpers rescale a tiling matrix and hand it back through a Ref; the
 * second also shifts the clip and applies it. LineInfo and TextSegment hold per-line layout data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Ref;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics2.GraphicsFrame;
import com.belvovio.metadata.internal.imaging2.MetafileImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.ProgressToken;
import com.belvovio.metadata.internal.imaging2.RenderHints;
import com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

class TextGraphics extends GraphicsContext {
    private Integer drawMode = 3;
    /**
     * Read by drawScaledImage: the value 1, together with getIntFour() of 3 and getIntValueH() of
     * 0, rules out prescaling; it starts at 3.
     */
    private Integer dashMode = 3;
    private int qualityLevel = 4;
    private int stateValue;

    /**
     * Holds one line of laid-out text: its segments, the width of each tab stop, the segment added
     * last and the running width, all starting empty, null or zero.
     */
    class LineInfo {
        List<TextSegment> segments;
        List<Float> tabWidthes;
        TextSegment lastSegment;
        float width;

        LineInfo(){
            this.segments = new ArrayList<TextSegment>();
            this.tabWidthes = new ArrayList<Float>();
            this.lastSegment = null;
            this.width = 0;
        }

        @Override
        public String toString()
        {
            // A width of 12.5 with tab widths 4 and 8 gives "line: width=12.5 tabs widthes: 0-4.0
            // 1-8.0 ", with a trailing space.
            String s = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidthes.size(); i++) {
                s += i + "-" + tabWidthes.get(i) + " ";
            }
            return s;
        }

    }

    /**
     * A box of text at (x, y) with its size, its position index and whether it follows a tab.
     */
    class TextSegment
    {
        float x = 0;
        float y = 0;
        float width = 0;
        float height = 0;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positionSet = false;

        /**
         * Sets positionSet, so a segment placed at (0, 0) on purpose can be told apart from one
         * still at its default coordinates.
         */
        public void setPosition(float newX, float newY) {
            x = newX;
            y = newY;
            positionSet = true;
        }

        @Override
        public String toString()
        {
            return "(" + x + ", " + y + ", " + width + ", " + height + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
        }
    }

    // Adjusts the tiling matrix for the difference between the graphics and the image resolution.
    private void adjustTransform(ImageBase image, Ref<Matrix2> matrix, float[] tileExtents, ClipRegion clip) {
        // The default DPI divided by the graphics value: with a default of D and a value of 2D the
        // ratio is 0.5, which sends control to the else branch at 125.
        float transformedDpiX = UnitConverter.getDefaultDpiX() / getFloatValue();
        float transformedDpiY = UnitConverter.getDefaultDpiY() / getFloatValueV();
        float imageHorizontalResolution = image.getHorizontalResolution();
        float imageVerticalResolution = image.getVerticalResolution();

        // The array must hold at least ten floats; only xMin and yMin (indexes 4 and 5) affect the
        // result here.
        float minX = tileExtents[0];
        float minY = tileExtents[1];
        float maxX = tileExtents[2];
        float maxY = tileExtents[3];
        float xMin = tileExtents[4];
        float yMin = tileExtents[5];
        float xMax = tileExtents[6];
        float yMax = tileExtents[7];
        float extentX = tileExtents[8];
        float extentY = tileExtents[9];

        boolean isTransformNeeded = false;
        Matrix2 mat = matrix.value;
        Matrix2 transform = new Matrix2();
        float[] scale = { 1.0f, 1.0f };
        // The 0.1 margin makes near-equal resolutions count as equal; a value of 95.95 against an
        // image resolution of 96 takes no branch.
        if (getFloatValue() < (double) imageHorizontalResolution - 0.1) {
            if (getFloatValue() < UnitConverter.getDefaultDpiX()) {
                // Rebuilding from the six elements gives a new object, so setScale at 123 leaves
                // the caller's matrix alone; when no branch runs, mat is still the caller's object
                // and is scaled in place.
                mat = new Matrix2(mat.getElements()[0], mat.getElements()[1], mat.getElements()[2], mat.getElements()[3], mat.getElements()[4], mat.getElements()[5]);
            }
            else if (getFloatValue() > UnitConverter.getDefaultDpiX()) {
                mat = new Matrix2(mat.getElements()[0], mat.getElements()[1], mat.getElements()[2], mat.getElements()[3], mat.getElements()[4], mat.getElements()[5]);
                // The horizontal factor becomes xMin only when the graphics value is below the
                // image resolution but above the default DPI.
                scale[0] = xMin;
            }
        }
        else if ((getFloatValue() > (double) imageHorizontalResolution + 0.1) && !(getFloatValue() < UnitConverter.getDefaultDpiX())) {
            if (getFloatValue() > UnitConverter.getDefaultDpiX()) {
            }
        }

        if (getFloatValueV() < (double) imageVerticalResolution - 0.1) {
            if (getFloatValueV() < UnitConverter.getDefaultDpiY()) {
                mat = new Matrix2(mat.getElements()[0], mat.getElements()[1], mat.getElements()[2], mat.getElements()[3], mat.getElements()[4], mat.getElements()[5]);
            }
            else if (getFloatValueV() > UnitConverter.getDefaultDpiY()) {
                mat = new Matrix2(mat.getElements()[0], mat.getElements()[1], mat.getElements()[2], mat.getElements()[3], mat.getElements()[4], mat.getElements()[5]);
                scale[1] = yMin;
            }
        }
        else if ((getFloatValueV() > (double) imageVerticalResolution + 0.1) && !(getFloatValueV() < UnitConverter.getDefaultDpiY())) {
            if (getFloatValueV() > UnitConverter.getDefaultDpiY()) {
            }
        }

        // An axis whose branch did not set a factor keeps the factor 1.
        mat.setScale(scale[0], scale[1]);
        
        if (transformedDpiX >= 1 && transformedDpiY >= 1)
        {
            transform = new Matrix2();
            Matrix2 intForMatr = getMatrix().copy();
            intForMatr.invert();
            transform.setScale(xMin, yMin);
        }
        else
        {
            // transform becomes mat post-multiplied by the graphics matrix and pre-multiplied by
            // its inverse, giving mat in the graphics' own frame.
            Matrix2 mat2d = mat.copy();
            transform = mat2d;
            transform.getAffineTransform().concatenate(getMatrix().getAffineTransform());

            Matrix2 inverse = getMatrix().copy();
            inverse.invert();
            transform.getAffineTransform().preConcatenate(inverse.getAffineTransform());
        }

        // The caller sees the result through the Ref: either a fresh Matrix2 or its own matrix
        // with a new scale.
        matrix.value = mat;
    }


    // Same adjustment as adjustTransform, also shifting the clip region and applying it.
    private void adjustTransformAndClip(ImageBase image, Ref<Matrix2> matrix, float[] tileExtents, ClipRegion clip) {
        float transformedDpiX = UnitConverter.getDefaultDpiX() / getFloatValue();
        float transformedDpiY = UnitConverter.getDefaultDpiY() / getFloatValueV();

        float minX = tileExtents[0];
        float minY = tileExtents[1];
        float maxX = tileExtents[2];
        float maxY = tileExtents[3];
        float xMin = tileExtents[4];
        float yMin = tileExtents[5];
        float xMax = tileExtents[6];
        float yMax = tileExtents[7];
        float extentX = tileExtents[8];
        float extentY = tileExtents[9];

        boolean isTransformNeeded = false;
        Matrix2 mat = matrix.value;
        Matrix2 transform = new Matrix2();
        float[] scale = { 1.0f, 1.0f };
        if (getFloatValue() < (double) image.getHorizontalResolution() - 0.1) {
            if (getFloatValue() < UnitConverter.getDefaultDpiX()) {
                mat = new Matrix2(mat.getElements()[0], mat.getElements()[1], mat.getElements()[2], mat.getElements()[3], mat.getElements()[4], mat.getElements()[5]);
            }
            else if (getFloatValue() > UnitConverter.getDefaultDpiX()) {
                // The X translation is rebuilt from the graphics matrix: translateX 10, maxX 2,
                // minY 1 and element 0 of 2 give 10 * (2 * 1 - 1) / 2 = 5.
                mat = new Matrix2(mat.getElements()[0], mat.getElements()[1], mat.getElements()[2], mat.getElements()[3], getMatrix().getTranslateX() * (maxX * minY - 1) / getMatrix().getElements()[0], mat.getElements()[5]);
                scale[0] = xMin;
            }
        }
        else if ((getFloatValue() > (double) image.getHorizontalResolution() + 0.1) && !(getFloatValue() < UnitConverter.getDefaultDpiX())) {
            if (getFloatValue() > UnitConverter.getDefaultDpiX()) {
                mat = new Matrix2(mat.getElements()[0], mat.getElements()[1], mat.getElements()[2], mat.getElements()[3], mat.getElements()[4], mat.getElements()[5]);
            }
        }

        if (getFloatValueV() < (double) image.getVerticalResolution() - 0.1) {
            if (getFloatValueV() < UnitConverter.getDefaultDpiY()) {
                mat = new Matrix2(mat.getElements()[0], mat.getElements()[1], mat.getElements()[2], mat.getElements()[3], mat.getElements()[4], mat.getElements()[5]);
            }
            else if (getFloatValueV() > UnitConverter.getDefaultDpiY()) {
                // Same rule for Y, using maxY and element 3 of the graphics matrix in place of
                // maxX and element 0.
                mat = new Matrix2(mat.getElements()[0], mat.getElements()[1], mat.getElements()[2], mat.getElements()[3], mat.getElements()[4], getMatrix().getTranslateY() * (maxY * minY - 1) / getMatrix().getElements()[3]);
                scale[1] = yMin;
            }
        }
        else if ((getFloatValueV() > (double) image.getVerticalResolution() + 0.1) && !(getFloatValueV() < UnitConverter.getDefaultDpiY())) {
            if (getFloatValueV() > UnitConverter.getDefaultDpiY()) {
            }
        }

        mat.setScale(scale[0], scale[1]);

        if (transformedDpiX >= 1 && transformedDpiY >= 1) {
            transform = new Matrix2();
            Matrix2 intForMatr = getMatrix().copy();
            intForMatr.invert();
            // Where both DPI ratios are at least 1, the clip is transformed by a new Matrix2 and
            // not shifted.
            clip.transform(transform);
        } else {
            if (clip.isCompatibleWith(this)) {
            }

            Matrix2 mat2d = mat.copy();
            transform = mat2d;
            transform.getAffineTransform().concatenate(getMatrix().getAffineTransform());

            Matrix2 inverse = getMatrix().copy();
            inverse.invert();
            transform.getAffineTransform().preConcatenate(inverse.getAffineTransform());

            if (getFloatValueV() < (double) image.getVerticalResolution() - 0.1) {
            }
            // The clip is moved back by the composed transform's X translation and then forward by
            // the offset used at 172, so it follows the shifted tile.
            if (getFloatValue() < (double) image.getHorizontalResolution() - 0.1) {
                clip.translate(-transform.getTranslateX(), 0);
                clip.translate(getMatrix().getTranslateX() * (maxX * minY - 1) / getMatrix().getElements()[0], 0);
            } else if (getFloatValue() > (double) image.getHorizontalResolution() + 0.1) {
            }
        }
        matrix.value = mat;
        // The adjusted clip becomes the current clip only after the matrix has been written back.
        setClipNoRecord(clip);
    }


    @Override
    public void drawPolygonGradientOptions (final ImageBase image, Point2[] destPoints, Rectangle2 srcRect, int srcUnit, RenderHints hints) {
        // Integer points and rectangle are converted to their float forms and handled by the float
        // overload.
        drawPolygonGradientFOptions(image, PointF2.ofPoint2Array(destPoints), RectangleF2.fromRectangle(srcRect), srcUnit, hints);
    }

    @Override
    public void drawPolygonGradientFOptions (final ImageBase image, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit, RenderHints hints)
    {
        // Both null checks come before the metafile test, so every path rejects a null image or
        // null points.
        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");

        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        if (image instanceof MetafileImage)
        {
            // For metafiles, the callback adds the frame's record to the metafile and reports
            // success by returning true.
            drawPathMatrixRectFs((MetafileImage)image, destPoints, srcRect, srcUnit, new GraphicsContext.PendingPathOperation()
            {
                @Override
                public boolean executeWithPath(MetafileImage metafile, GraphicsFrame frame, GraphicsContext graphicsContext, ProgressToken progress)
                {
                    metafile.addRecord(frame.getType(), frame, graphicsContext);
                    return true;
                }
            });
        }
        else
        {
            // Raster targets need three or four points; four throws NotSupportedException, so only
            // three reach renderTabbed, and a count such as 2 or 5 throws ArgumentException.
            int len = destPoints.length;
            if (len == 3 || len == 4)
            {
                if (destPoints != null && destPoints.length == 4)
                {
                    throw new NotSupportedException();
                }
                renderTabbed(image, destPoints, srcRect, srcUnit, hints);
            }
            else
            {
                throw new ArgumentException("Value of 'destPoints' is invalid");
            }
        }
    }

    @Override
    public void fillRect(ImageBase image, int xInt, int yInt, int w, int h)
    {
        // The integers are widened to float and passed on unchanged.
        fillRectF(image, (float) xInt, (float) yInt, (float) w, (float) h);
    }

    @Override
    public void fillRectF(ImageBase image, float x, float y, float w, float h)
    {
        // forceScale is false here, so the resolution correction in drawScaledImage applies only
        // when getIntTwo() is not 1.
        drawScaledImage(image, x, y, w, h, false);
    }

    private void drawScaledImage(ImageBase image, float ax, float ay, float aw, float ah, boolean forceScale)
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        // The matrix starts as a translation to the target corner; the scale is added once the
        // prescale decision is made.
        Matrix2 mat = new Matrix2();
        mat.setTranslation(ax, ay);

        // The ratios compare the requested size with the frame's pixel size: aw 50 over a width of
        // 100 gives scaleW 0.5.
        int w = image.getCurrentFrame().getImage().getWidth(null), h = image.getCurrentFrame().getImage().getHeight(null);
        double scaleW = (double) aw / w;
        double scaleH = (double) ah / h;

        // A result of 0 means the ratio equals 1, which makes 308 fall back to the inverse unit
        // scale.
        int sign1 = UnitConverter.compareDoubles(scaleW, 1.0);
        int sign2 = UnitConverter.compareDoubles(scaleH, 1.0);


        double untisScaleW;
        // The unit scale is getFloatTwo() times the table entry at index getIntTwo(), or 1 when
        // getIntTwo() is 1; both axes use the same value.
        if (getIntTwo() != 1)
            untisScaleW = getFloatTwo() * UnitConverter.getUnitScales()[getIntTwo()];
        else
            untisScaleW = 1.0;

        double unitsScaleH = untisScaleW;

        // If aw equals the pixel width and the unit scale is 2, sW becomes 1 / 2 = 0.5.
        double sW = sign1 != 0 ? scaleW : 1 / untisScaleW;
        double sH = sign2 != 0 ? scaleH : 1 / unitsScaleH;
        if (forceScale || getIntTwo() != 1)
        {
            // Each axis is multiplied by graphics value over image resolution: 192 against 96
            // doubles it, and equal values leave it as it is.
            if (UnitConverter.compareFloats(getFloatValue(), image.getHorizontalResolution()) != 0)
                sW *= (double) (getFloatValue() / image.getHorizontalResolution());

            if (UnitConverter.compareFloats(getFloatValueV(), image.getVerticalResolution()) != 0)
                sH *= (double) (getFloatValueV() / image.getVerticalResolution());
        }

        // Absolute values keep mirrored (negative) sizes from producing negative bitmap
        // dimensions.
        double[] scale = new double[]{ Math.abs(sW), Math.abs(sH) };

        RenderingHints renderHints = getGraphics2D().getRenderingHints();
        renderHints.containsKey(RenderingHints.KEY_INTERPOLATION);
        // A missing hint makes get return null, which counts as smoothed too; only
        // nearest-neighbour counts as not smoothed.
        boolean isAntiAliased = renderHints.get(RenderingHints.KEY_INTERPOLATION) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        // Whether a reduced bitmap is made first instead of scaling through the transform
        boolean isToPrescale = !(dashMode.intValue() == 1 && getIntFour() == 3 && getIntValueH() == 0
                || !(image instanceof BitmapImage2)
                || sign1 != -1 && sign2 != -1
                || (!isAntiAliased || getIntFour() == 3 || getIntFour() == -1 || getIntValueH() == -1)
                && (!isAntiAliased || getIntValueH() == 0 || getIntValueH() == -1)
                && (getIntValueC() != 3 || getIntFour() != 3 || getIntValueH() != 0));

        boolean isDownSample = false;
        if (!isToPrescale)
        {
            // Downsampling needs a BitmapImage2 that shrinks on at least one axis with a factor
            // below 1, and getIntValueC() equal to 2, 6 or 7.
            isDownSample = !(sign1 != -1 && sign2 != -1
                    || scale.length != 2
                    || !(image instanceof BitmapImage2)
                    || !(scale[0] < 1) && !(scale[1] < 1)
                    || getIntValueC() == 5
                    || getIntValueC() != 2 && getIntValueC() != 7 && getIntValueC() != 6);
        }

        if (isToPrescale || isDownSample)
        {
            float imgW = image.getCurrentFrame().getImage().getWidth(null) , imgH = image.getCurrentFrame().getImage().getHeight(null);
            // A 200 by 100 image at scale 0.5 and 1.0 becomes 100 by 100; an axis that is not
            // shrunk keeps its size, and a zero result keeps the original image.
            int newW = (int) (imgW * scale[0]), newH = (int) (imgH * scale[1]);
            if (newW > 0 && newH > 0)
            {
                image = new BitmapImage2(image, scale[0] < 1 ? newW : (int) imgW, scale[1] < 1 ? newH : (int) imgH);
            }

            // Axes already shrunk in the new bitmap are set to 1 so the matrix does not shrink
            // them a second time.
            if (scale[0] < 1)
                sW = 1;

            if (scale[1] < 1)
                sH = 1;

            mat.setScale((float) sW, (float) sH);

            // When the effective scale on either axis is below 0.02 (say 0.01 with a unit scale of
            // 1), drawing goes through drawPathClippedFlags rather than drawMatrixPoint.
            if ((scaleW * untisScaleW < 0.02) || (scaleH * unitsScaleH < 0.02))
            {
                drawPathClippedFlags(image, mat, null, new boolean[] { true , true }, true, false);
            }
            else
            {
                drawMatrixPoint(image, mat);
            }
        }
        else
        {
            // Without prescaling, the matrix alone carries the full scale.
            mat.setScale((float) sW, (float) sH);
            drawMatrixPoint(image, mat);
        }
    }

    @Override
    public void fillRectWithBrush(ImageBase image, int alpha, int ch3, Rectangle2 rect, int ch4)
    {
        // The integer rectangle is converted to float, and alpha, ch3 and ch4 are passed through
        // unchanged.
        fillRectangleFWithBrush(image, alpha, ch3, RectangleF2.fromRectangle(rect), ch4);
    }

}
