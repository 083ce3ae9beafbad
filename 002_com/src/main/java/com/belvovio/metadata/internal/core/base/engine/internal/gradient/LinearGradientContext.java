/*
 * Fills raster pixels for a linear gradient. The constructor measures the axis length in device
 * space to size a ColorTable. It also inverts the transform and folds it together with the axis
 * into gradientX, gradientY and gradientOffset. These make the axis position of device pixel (x,
 * y) equal to gradientX*x + gradientY*y + gradientOffset, which is 0 at p0 and 1 at p1. getRaster
 * allocates a default-ARGB raster, fillPixels walks it row by row, and colorAt maps each position
 * through applyCycle before reading the ColorTable.
 */
package com.belvovio.metadata.internal.core.base.engine.internal.gradient;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.core.base.engine.internal.drawing.PointF;
import com.belvovio.metadata.internal.core.base.engine.internal.drawing2d.ColorBlend;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.core.base.engine.internal.geometry.CurveMath;
import com.belvovio.metadata.internal.core.base.engine.internal.shading.ColorTable;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

public class LinearGradientContext implements PaintContext {
    private final ColorTable colorTable;
    private final TableReader.CycleMethod cycleMethod;
    private final double gradientX;
    private final double gradientY;
    private final double gradientOffset;
    /**
     * The six fields take getMatrix's flat order, so m01 holds index 1 and m10 holds index 2 of
     * the inverse matrix.
     */
    protected double m00;
    protected double m10;
    protected double m01;
    protected double m11;
    protected double m02;
    protected double m12;
    
    public LinearGradientContext(
            ColorModel cm,
            Rectangle deviceBounds,
            Rectangle2D userBounds,
            AffineTransform t,
            RenderingHints hints,
            Point2D p0,
            Point2D p1,
            float[] fractions,
            ArgbColor[] argbs,
            TableReader.CycleMethod cycleMethod, 
            boolean cyclic) {
        
        ColorBlend gradientColorTable = new ColorBlend();
        gradientColorTable.setPositions(fractions);
        gradientColorTable.setColors(argbs);
        PointF[] tp = new PointF[] { 
                new PointF((float)p0.getX(), (float)p0.getY()), 
                new PointF((float)p1.getX(), (float)p1.getY()) };
        
        // The endpoints are transformed into device space so the table size follows on-screen
        // length: a distance of 99.7 gives a 99-entry table.
        Matrix tWrapper = Matrix.wrap(t);
        tWrapper.transformPoints(tp);
        double distance = CurveMath.distance(tp[0], tp[1]);
        this.colorTable = new ColorTable((int)distance, gradientColorTable, cyclic);
        this.cycleMethod = cycleMethod;
        AffineTransform inverse;
        // If the transform cannot be inverted, the identity is used instead, and device
        // coordinates are then treated as user coordinates.
        try {
            inverse = t.createInverse();
        } catch (NoninvertibleTransformException ex) {
            inverse = new AffineTransform();
        }

        double[] matrix = new double[6];
        inverse.getMatrix(matrix);
        this.m00 = matrix[0];
        this.m01 = matrix[1];
        this.m10 = matrix[2];
        this.m11 = matrix[3];
        this.m02 = matrix[4];
        this.m12 = matrix[5];
        double dx = p0.getX();
        double dy = p0.getY();
        double dgx = p1.getX() - dx;
        double dgy = p1.getY() - dy;
        // Dividing by the squared length makes the dot product equal 1 at p1: for p0 (0,0), p1
        // (100,0) and an identity transform, dgx is 0.01, so pixel x=50 maps to 0.5. Equal points
        // make s zero, and dgx and dgy become NaN.
        double s = dgx * dgx + dgy * dgy;
        dgx /= s;
        dgy /= s;
        this.gradientX = this.m00 * dgx + this.m01 * dgy;
        this.gradientY = this.m10 * dgx + this.m11 * dgy;
        // gradientOffset is the position of device pixel (0,0), and gradientX and gradientY are
        // the steps per pixel along each device axis.
        this.gradientOffset = (this.m02 - dx) * dgx + (this.m12 - dy) * dgy;
    }
    
    @Override
    public void dispose() {}
    
    @Override
    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }
    
    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
        DataBufferInt buffer = (DataBufferInt)raster.getDataBuffer();
        int[] pixels = buffer.getData(0);
        int off = buffer.getOffset();
        SinglePixelPackedSampleModel sppsm = (SinglePixelPackedSampleModel)raster.getSampleModel();
        int scanlineStride = sppsm.getScanlineStride();
        // Padding between the raster's stride and the requested width, skipped after each row.
        int adjust = scanlineStride - w;
        this.fillPixels(pixels, off, adjust, x, y, w, h);
        return raster;
    }
    
    // Writes one ARGB value per pixel from its position along the gradient axis.
    private void fillPixels(int[] pixels, int off, int adjust, int x, int y, int w, int h) {
        // The x part of the start position is shared by all rows, and each row then adds gradientY
        // times its own device y.
        double rowStart = 0.0D + this.gradientX * (double)x + this.gradientOffset;
        int xLimit = off + w;
        int xPos = x;
        int yPos = y;

        for(int j = 0; j < h; j++) {
            double gradient = rowStart + this.gradientY * ((double) (y + j));
            // Inside a row the position grows by gradientX per pixel, so no matrix work is
            // repeated.
            for(int xLimit2 = off + w; off < xLimit2; ++xPos) {
                pixels[off++] = this.colorAt(gradient);
                gradient += this.gradientX;
            }

            off += adjust;
            xLimit = off + w;
            ++yPos;
        }
    }
    
    protected int colorAt(double position) {
        position = this.applyCycle(position);
        return (this.colorTable.getColor(position)).toArgb();
    }

    // Maps a raw axis position into [0, 1] according to the cycle method.
    private double applyCycle(double position) {
        // NO_CYCLE clamps, so pixels before p0 keep the first color and pixels past p1 keep the
        // last.
        if(this.cycleMethod == TableReader.CycleMethod.NO_CYCLE) {
            if(position > 1.0D) {
                position = 1.0D;
            } else if(position < 0.0D) {
                position = 0.0D;
            }
        } else if(this.cycleMethod == TableReader.CycleMethod.REPEAT) {
        	// Positions within 1e-5 of any integer map to 0, so 1.0 and 2.000001 both take the
        	// start color.
        	double epsilon = 1.0e-5;
            if(Math.abs(position - Math.round(position)) <= epsilon) {
                return 0.0;
            }
            // Negative values wrap forward: -1.3 becomes -1.3 + 1 + 1 = 0.7, and 2.3 becomes 0.3.
            if(position < 0.0) {
                position = position - (int)position + 1.0;
            } else if(position > 1.0) {
                position -= (int)position;
            }
        } else {
            // Reflect mode mirrors about zero, then reverses odd periods: -1.3 gives 1.3, whose
            // integer part is 1, so 0.3 turns into 0.7.
            if(position < 0.0D) {
                position = -position;
            }

            int iPart = (int)position;
            position -= (double)iPart;
            if((iPart & 1) == 1) {
                position = 1.0D - position;
            }
        }

        return position;
    }
}
