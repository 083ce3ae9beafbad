package com.belvovio.metadata.internal.imaging.core.psd.internal.common;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.InvalidStateException;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.OutOfRangeException;
import com.belvovio.metadata.internal.c.a.psd.internal.matrix.ByteMatrix;
import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.GrowableDoubleArray;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.MathUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.convert.ItemAttribute;

public class PixelRestorer implements InputSource2
{
    /*
     * The values which are used to compute the weight functions.
     */
    private static final double SPATIAL_DENOMINATOR = 1981.000000001;
    /**
     * Each weight has the form exp(-d * d / denominator), so d equal to the square root of the
     * denominator yields exp(-1).
     */
    private static final double INTENSITY_DENOMINATOR = 127.500000001;
    private static final double GRADIENT_DENOMINATOR = 46.000000001;

    /**
     * Restores the data for the non-image pixels in the pre-packed image
     *
     * @param packedImage The source packed image.
     * @return The image with restored pixels.
     */
    @Override
    public int[] apply( int[] packedImage, int channels, int width, int height )
    {
        // Check the arguments for validity.
        if ( packedImage == null )
            throw new ArgumentNullException( "packedImage" );

        DocumentPart documentPart = new DocumentPart();
        // Unpack the data from the pre-packed image.
        Watch unpacker = new Watch( documentPart );
        int[] unpackedImage = unpacker.filter( packedImage, channels, width, height );

        // Decompose the unpacked image into the separate planes.
        Report planesDecomposer = new Report( unpackedImage, width );
        // All four planes are restored and recombined, whatever the channel count.
        ByteMatrix[] planes = new ByteMatrix[] { planesDecomposer.getPlane0(), planesDecomposer.getPlane1(), planesDecomposer.getPlane2(), planesDecomposer.getPlane3() };

        // Use the subdivision technique on every plane in order to restore its missing pixel values.
        for ( ByteMatrix plane : planes )
        {
            // Each plane is restored in place, and the same matrices are passed to combine below.
            restorePlane( plane, width, height );
        }

        // Restore the image from the computed planes.
        int[] planeWidth = new int[] { width };

        return CharSource.combine( planes[ 0 ], planes[ 1 ], planes[ 2 ], planes[ 3 ], planeWidth );
    }

    /**
     * Restores the image plane.
     */
    private static void restorePlane( ByteMatrix plane, int width, int height )
    {
        // Make a copy of the initial packed image
        ByteMatrix tempPlane = new ByteMatrix( width, height );
        // Regions read from this unmodified copy. A pixel written at one offset therefore never
        // feeds the prediction at a later offset, and the result does not depend on scan order.
        copyPlane( plane, tempPlane );

        // Restore one pixel for every position of the region within the plane.
        int regionSize = 13;
        // A region spans 13 pixels from (x, y), and this bound keeps x + 13 strictly below the
        // size, one inside what extractRegion demands. Each offset writes the pixel at (x + 5, y +
        // 5), so only pixels 5 through size - 9 on each axis change. Planes of 13 pixels or fewer
        // along either axis are left as they are.
        for ( int y = 0; y + regionSize < height; y++ )
        {
            for ( int x = 0; x + regionSize < width; x++ )
            {
                SurfaceRegion region = extractRegion( tempPlane, x, y );
                MailAddress newPixel = restorePixel( region );
                // The value is already in 0..255. The byte cast stores values above 127 as
                // negative bytes, which extractRegion reads back with & 0xFF.
                plane.set( newPixel.x, newPixel.y, ( byte ) MathUtil.floor( newPixel.value ) );
            }
        }
    }

    /**
     * Copies the plane.
     */
    private static void copyPlane( ByteMatrix srcPlane, ByteMatrix dstPlane )
    {
        if ( srcPlane == null )
            throw new ArgumentNullException( "srcPlane" );
        if ( dstPlane == null )
            throw new ArgumentNullException( "dstPlane" );
        int width = srcPlane.getRows();
        int height = srcPlane.getCols();
        if ( width != dstPlane.getRows() || height != dstPlane.getCols() )
            throw new InvalidStateException( "Invalid destination plane size" );

        byte[] dstData = dstPlane.getData();
        byte[] srcData = srcPlane.getData();
        // The sizes have been checked equal, so copying the whole destination length moves every
        // source byte.
        System.arraycopy( srcData, 0, dstData, 0, dstData.length );
    }

    /**
     * Extracts the region that could be used as the area of the restoration process.
     */
    private static SurfaceRegion extractRegion( ByteMatrix plane, int offsetX, int offsetY )
    {
        int regionSize = 4;
        // There are 7 sample points per axis. With a step of 2 they cover pixels offset through
        // offset + 12.
        int resultPointCount = ( regionSize * 2 ) - 1;

        // Check the arguments for validity.
        if ( plane == null )
            throw new ArgumentNullException( "plane" );
        // The 13-pixel span must fit, so offset + 13 may equal the row or column count but not
        // exceed it. offset + 12 is the last pixel read.
        if ( ( ( regionSize * 3 ) + 1 ) + offsetX > plane.getRows() || ( ( regionSize * 3 ) + 1 ) + offsetY > plane.getCols() )
            throw new InvalidStateException( StringFormatter.format( "Can't get the region for offsetX = {0}, offsetY = {1}", new Object[] { offsetX, offsetY } ) );

        // Prepare the array of the region points, taking every second pixel.
        BitStream[][] resultPoints = new BitStream[ resultPointCount ][ resultPointCount ];
        for ( int i = 0; i < resultPointCount; i++ )
        {
            for ( int j = 0; j < resultPointCount; j++ )
            {
                resultPoints[ i ][ j ] = new BitStream();
                // Coordinates sit at pixel centres (+0.5), two pixels apart, which gives the
                // region a step of 2 on both axes. With offsetX = 10 the samples lie at x = 10.5,
                // 12.5, ..., 22.5.
                resultPoints[ i ][ j ].x = offsetX + (2 * i) + 0.5;
                resultPoints[ i ][ j ].y = offsetY + (2 * j) + 0.5;
                // The mask reads the stored byte as 0..255.
                resultPoints[ i ][ j ].value = plane.get( offsetX + (2 * i), offsetY + (2 * j) ) & 0xFF;
            }
        }

        // Create a new region using the prepared resultPoints as the input.
        return new SurfaceRegion( resultPoints );
    }

    /**
     * Computes the spatial weights for restoration operation.
     */
    private static GrowableDoubleArray computeSpatialWeights( SurfaceRegion region )
    {
        // Cell indices refer to SurfaceRegion points, whose index 0 is empty. Cell (3, 3) is the
        // centre cell, and the loops below cover cells 2..4 on each axis.
        int surfaceRegionSize = 4;
        int startIndex = surfaceRegionSize - 1;
        int startPosition = surfaceRegionSize - 1;
        int endIndex = surfaceRegionSize + 1;

        if ( region == null )
            throw new ArgumentNullException( "region" );

        // Every restoration operation uses the weighting kernels from [-2,+2] square for each pixel.
        GrowableDoubleArray weights = new GrowableDoubleArray( 10 );

        // Prepare the first element of the array. Reserve it for future use (normalization).
        weights.add( 0 );

        double[] centerX = new double[] { 0.0 };
        double[] centerY = new double[] { 0.0 };
        // For every pixel compute the weight depending on the pixel position.
        region.getCenter( startIndex, startPosition, centerX, centerY );
        double initialX = centerX[ 0 ];
        double initialY = centerY[ 0 ];
        for ( int offsetY = startIndex - 1; offsetY < endIndex; offsetY++ )
        {
            for ( int offsetX = startIndex - 1; offsetX < endIndex; offsetX++ )
            {
                // Compute the weights using the exponent function by the following formula.
                double[] centerX2 = new double[] { centerX[ 0 ] };
                double[] centerY2 = new double[] { centerY[ 0 ] };
                region.getCenter( offsetX, offsetY, centerX2, centerY2 );
                centerX[0] = centerX2[ 0 ];
                centerY[0] = centerY2[ 0 ];
                // Neighbour centres are 2 pixels apart, so an edge neighbour has squared distance
                // 4 and a corner 8. exp(-4 / 1981) is about 0.998 and exp(-8 / 1981) about 0.996,
                // so this weight is nearly flat.
                weights.add( MathUtil.exp( -( ( ( centerX[ 0 ] - initialX ) * ( centerX[ 0 ] - initialX ) ) + ( ( centerY[ 0 ] - initialY ) * ( centerY[ 0 ] - initialY ) ) ) / SPATIAL_DENOMINATOR ) );
            }
        }

        // Reserve an element for future use (normalization).
        weights.set( 5, 0 );

        return weights;
    }

    /**
     * Computes the intensity weights for restoration operation.
     */
    private static GrowableDoubleArray computeIntensityWeights( SurfaceRegion region )
    {
        int surfaceRegionSize = 4;
        int startIndex = surfaceRegionSize - 1;
        int endIndex = surfaceRegionSize + 1;

        if ( region == null )
            throw new ArgumentNullException( "region" );

        // Every restoration operation uses the weighting kernels from [-2,+2] square for each pixel.
        GrowableDoubleArray weights = new GrowableDoubleArray();

        // Prepare the first element of the array. Reserve it for future use (normalization).
        weights.add( 0 );

        // For every pixel compute the weight depending on the local gradient magnitude.
        for ( int offsetY = startIndex - 1; offsetY < endIndex; offsetY++ )
        {
            for ( int offsetX = startIndex - 1; offsetX < endIndex; offsetX++ )
            {
                // Compute the weights using the exponent function by the following formula.
                double intensityValue = region.gradientMagnitude( offsetX, offsetY );
                // Cells 2..4 all pass the range test in gradientMagnitude, so none of these
                // weights is forced to 1 by its zero return. A gradient of about 11.3, the square
                // root of 127.5, gives exp(-1), about 0.37.
                weights.add( MathUtil.exp( -( intensityValue * intensityValue ) / INTENSITY_DENOMINATOR ) );
            }
        }

        // Reserve an element for future use (normalization).
        weights.set( 5, 0 );

        return weights;
    }

    /**
     * Computes the gradient weights for restoration operation.
     */
    private static GrowableDoubleArray computeGradientWeights( SurfaceRegion region )
    {
        // Cell (3, 3) is the centre cell. The four second differences below measure curvature
        // through it along the main diagonal, the second axis, the anti-diagonal and the first
        // axis.
        int centerIndex = 4 - 1;

        if ( region == null )
            throw new ArgumentNullException( "region" );

        // Every restoration operation uses the weighting kernels from [-2,+2] square for each pixel.
        GrowableDoubleArray weights = new GrowableDoubleArray();

        // Compute the weight values using the following formulas and store them in the appropriate array items.
        double diagonalDiff1 = MathUtil.abs( ( 2 * region.cellAverage( centerIndex, centerIndex ) ) - region.cellAverage( centerIndex - 1, centerIndex - 1 ) - region.cellAverage( centerIndex + 1, centerIndex + 1 ) );
        double diagonalDiff2 = MathUtil.abs( ( 2 * region.cellAverage( centerIndex, centerIndex ) ) - region.cellAverage( centerIndex, centerIndex - 1 ) - region.cellAverage( centerIndex, centerIndex + 1 ) );
        double diagonalDiff3 = MathUtil.abs( ( 2 * region.cellAverage( centerIndex, centerIndex ) ) - region.cellAverage( centerIndex + 1, centerIndex - 1 ) - region.cellAverage( centerIndex - 1, centerIndex + 1 ) );
        double diagonalDiff4 = MathUtil.abs( ( 2 * region.cellAverage( centerIndex, centerIndex ) ) - region.cellAverage( centerIndex - 1, centerIndex ) - region.cellAverage( centerIndex + 1, centerIndex ) );

        // A difference of about 6.8, the square root of 46, gives exp(-1). Cell averages are
        // scaled by 0.03, so that is roughly 226 in raw pixel units.
        double weightValue1 = MathUtil.exp( -( diagonalDiff1 * diagonalDiff1 ) / GRADIENT_DENOMINATOR );
        double weightValue2 = MathUtil.exp( -( diagonalDiff2 * diagonalDiff2 ) / GRADIENT_DENOMINATOR );
        double weightValue3 = MathUtil.exp( -( diagonalDiff3 * diagonalDiff3 ) / GRADIENT_DENOMINATOR );
        double weightValue4 = MathUtil.exp( -( diagonalDiff4 * diagonalDiff4 ) / GRADIENT_DENOMINATOR );

        // This uses the same layout as the other two arrays, so each neighbour takes the weight of
        // the direction joining it to the centre. Indices k and 10 - k are opposite neighbours and
        // share a value, and index 5, the centre, is 0.
        weights.add( 0 );
        weights.add( weightValue1 );
        weights.add( weightValue2 );
        weights.add( weightValue3 );

        weights.add( weightValue4 );
        weights.add( 0 );
        weights.add( weightValue4 );
        weights.add( weightValue3 );

        weights.add( weightValue2 );
        weights.add( weightValue1 );
        return weights;
    }

    /**
     * Computes the weighting kernels for the pixel from the selected surface region.
     */
    private static void computeWeights( SurfaceRegion region, double[] coefficient1, double[] coefficient2, double[] coefficient3, double[] coefficient4 )
    {
        // Check the arguments for validity.
        if ( region == null )
            throw new ArgumentNullException( "region" );

        // Compute the weight matrix using the following formulas.
        GrowableDoubleArray weights1 = computeSpatialWeights( region );
        GrowableDoubleArray weights2 = computeIntensityWeights( region );
        GrowableDoubleArray weights3 = computeGradientWeights( region );

        // Get the point values obtained by multiplication of all kernel functions.
        GrowableDoubleArray kernel = new GrowableDoubleArray();
        for ( int i = 0; i < weights1.size(); i++ )
        {
            // All three arrays have ten entries in the same order, so index 0 and the centre index
            // 5 come out as 0 here.
            kernel.add( weights1.get( i ) * weights2.get( i ) * weights3.get( i ) );
        }

        // Normalize the kernel function.
        double normalizationConstant = kernel.get( 1 ) + kernel.get( 3 ) + kernel.get( 7 ) + kernel.get( 9 ) + 2 * ( kernel.get( 2 ) + kernel.get( 4 ) + kernel.get( 6 ) + kernel.get( 8 ) );

        // Set the values from kernel function to the appropriate kernel matrix.
        coefficient1[ 0 ] = ( kernel.get( 6 ) + kernel.get( 8 ) + kernel.get( 9 ) ) / normalizationConstant;
        // Every corner index (1, 3, 7, 9) appears in one coefficient and every edge index (2, 4,
        // 6, 8) in two. That is why normalizationConstant doubles the edge entries, and it makes
        // the four coefficients always sum to 1.
        coefficient2[ 0 ] = ( kernel.get( 2 ) + kernel.get( 3 ) + kernel.get( 6 ) ) / normalizationConstant;
        coefficient3[ 0 ] = ( kernel.get( 1 ) + kernel.get( 2 ) + kernel.get( 4 ) ) / normalizationConstant;
        coefficient4[ 0 ] = ( kernel.get( 4 ) + kernel.get( 7 ) + kernel.get( 8 ) ) / normalizationConstant;
    }

    /**
     * Restores the pixel value from the selected region using the Bezier interpolation.
     */
    private static MailAddress restorePixel( SurfaceRegion region )
    {
        int surfaceRegionSize = 4;
        int position = surfaceRegionSize - 1;
        int midIndex = surfaceRegionSize - 1;

        double kernelMatrix11 = 0;
        double kernelMatrix12 = 0;
        double kernelMatrix21 = 0;
        double kernelMatrix22 = 0;

        double[] coefficient1 = new double[] { kernelMatrix11 };
        double[] coefficient2 = new double[] { kernelMatrix12 };
        double[] coefficient3 = new double[] { kernelMatrix21 };
        double[] coefficient4 = new double[] { kernelMatrix22 };

        // Get the kernel coefficients using the computeWeights method
        computeWeights( region, coefficient1, coefficient2, coefficient3, coefficient4 );
        kernelMatrix11 = coefficient1[ 0 ];
        kernelMatrix12 = coefficient2[ 0 ];
        kernelMatrix21 = coefficient3[ 0 ];
        kernelMatrix22 = coefficient4[ 0 ];

        // Get the center of the selected region and use it as the reference point.
        double dx = 0, dy = 0;
        double[] dx2 = new double[] { dx };
        double[] dy2 = new double[] { dy };
        // Cell (3, 3) starts at sample (2, 2), pixel offset + 4 plus 0.5. Adding half the step of
        // 2 gives dx = offsetX + 5.5 and dy = offsetY + 5.5.
        region.getCenter( position, midIndex, dx2, dy2 );
        dx = dx2[ 0 ];
        dy = dy2[ 0 ];

        // Compute the interpolated values for the common cases. Use cubic approximants for the uniform sub-regions of the selected region
        double interpolatedValue00 = region.interpolate( position, midIndex, dx, dy );
        // Subtracting 1 moves from the cell centre back onto the sample itself. The four
        // interpolations thus evaluate the patch at local coordinates 0 and 0.5 of a step.
        double interpolatedValue11 = region.interpolate( position, midIndex, dx - 1, dy - 1 );
        double interpolatedValue10 = region.interpolate( position, midIndex, dx - 1, dy );
        double interpolatedValue01 = region.interpolate( position, midIndex, dx, dy - 1 );

        // Produce the final result. Use the following function for the weighted interpolation.
        MailAddress result = new MailAddress();
        // floor(offsetX + 5.5) is offsetX + 5. The restored pixel lies midway between two samples
        // and was never itself sampled.
        result.x = (int) MathUtil.floor( dx );
        result.y = (int) MathUtil.floor( dy );

        // The coefficients are non-negative and sum to 1, and every interpolated value is clamped
        // to 0..255. The blend therefore stays within 0..255, so the mask and clamp below leave
        // its floor unchanged.
        double tempResult = ( kernelMatrix11 * interpolatedValue00 ) + ( kernelMatrix12 * interpolatedValue10 ) + ( kernelMatrix21 * interpolatedValue11 ) + ( kernelMatrix22 * interpolatedValue01 );
        result.value = (int) MathUtil.max( MathUtil.min( (int) MathUtil.floor( tempResult ) & 0xFF, 255 ), 0 ) & 0xFF;
        return result;
    }

    /**
     * Represents the proxy for a rectangular region of a single plane.
     */
    private static class SurfaceRegion
    {
        /**
         * Represents the function which is used to extract shading model from reduced color space image pixels.
         */
        private interface BasisFunction
        {
            /**
             * The function is used to get the Bezier bivariate basis function value.
             */
            double evaluate( double x, double y );
        }

        /**
         * The value of allowed error. Defined as 10^-9.
         */
        private static final double EPSILON = 1e-9;

        /**
         * The large value.
         */
        private static final double LARGE_VALUE = 24688.140000001;

        /**
         * The weight mixing coefficient used for the general result calculation.
         */
        private static final double WEIGHT_MIX = 2.958360001;

        /**
         * The scaling coefficient.
         */
        private static final double CELL_SCALE = 0.03;

        /**
         * The array of points which represents the region proxied.
         */
        private final BitStream[][] points;

        /**
         * The basis functions used to describe the shading model in the region.
         */
        private final BasisFunction[][] kernels = new BasisFunction[][]
        {
            {
                    new BasisFunction() {
                        @Override
                        public double evaluate(double x, double y) {
                            return basis00(x, y);
                        }
                    },
                    new BasisFunction() {
                        @Override
                        public double evaluate(double x, double y) {
                            return basis01(x, y);
                        }
                    },
                    new BasisFunction() {
                        @Override
                        public double evaluate(double x, double y) { return basis02(x, y); }
                    }
           },
            {
                    new BasisFunction() {
                        @Override
                        public double evaluate(double x, double y) {
                            return basis10(x, y);
                        }
                    },
                    new BasisFunction() {
                        @Override
                        public double evaluate(double x, double y) {
                            return basis11(x, y);
                        }
                    },
                    new BasisFunction() {
                        @Override
                        public double evaluate(double x, double y) {
                            return basis12(x, y);
                        }
                    }
            },
            {
                    new BasisFunction() {
                        @Override
                        public double evaluate(double x, double y) {
                            return basis20(x, y);
                        }
                    },
                    new BasisFunction() {
                        @Override
                        public double evaluate(double x, double y) {
                            return basis21(x, y);
                        }
                    },
                    new BasisFunction() {
                        @Override
                        public double evaluate(double x, double y) {
                            return basis22(x, y);
                        }
                    }
            }
        };

        /**
         * The region grid step over axis-X.
         */
        private final double stepX;

        /**
         * The region grid step over axis-Y.
         */
        private final double stepY;

        /**
         * The Sobel operator's weights for horizontal derivation.
         */
        private final double[][] sobelRows = new double[][] { new double[] { -1, -2, -1 }, new double[] { 0, 0, 0 }, new double[] { 1, 2, 1 } };

        /**
         * The Sobel operator's weights for vertical derivation.
         */
        private final double[][] sobelCols = new double[][] { new double[] { -1, 0, 1 }, new double[] { -2, 0, 2 }, new double[] { -1, 0, 1 } };

        /**
         * Initializes a new instance of the SurfaceRegion class.
         */
        public SurfaceRegion( BitStream[][] pixels )
        {
            if ( pixels == null )
                throw new ArgumentNullException( "pixels" );

            // Check the incoming surface for validity.
            validate( pixels );

            // Get the steps over X and Y axes.
            this.stepX = pixels[ 1 ][ 0 ].x - pixels[ 0 ][ 0 ].x;
            // validate has already required at least 3 points per axis with strictly increasing
            // coordinates, so both steps are positive. Regions from extractRegion give 2 for each.
            this.stepY = pixels[ 0 ][ 1 ].y - pixels[ 0 ][ 0 ].y;

            // Create an array large enough to store the region's control points.
            // The actual region includes one extra column and one extra row at the left and the head of the array.
            int width = pixels.length;
            int height = pixels[ 0 ].length;
            // Row and column 0 stay null, so every index used by cellAverage, getCenter and
            // interpolate must be at least 1. A 7 by 7 input gives an 8 by 8 array with samples at
            // 1..7.
            this.points = new BitStream[ width + 1 ][ height + 1 ];

            // Copy the source points to the appropriate position of the prepared matrix.
            for ( int i = 0; i < width; i++ )
            {
                for ( int j = 0; j < height; j++ )
                {
                    this.points[ i + 1 ][ j + 1 ] = new BitStream();
                    this.points[ i + 1 ][ j + 1 ].x = pixels[ i ][ j ].x;
                    this.points[ i + 1 ][ j + 1 ].y = pixels[ i ][ j ].y;
                    this.points[ i + 1 ][ j + 1 ].value = pixels[ i ][ j ].value;
                }
            }
        }

        /**
         * The Bezier basis function used to describe the shading model.
         */
        private static double basis00( double x, double y )
        {
            // Each basis function sums two rational terms weighted by WEIGHT_MIX and 1 -
            // WEIGHT_MIX, which add up to 1. For x and y in 0..1 the denominators (1 - x) *
            // EPSILON + x and (1 - y) * LARGE_VALUE + y stay positive. They run from EPSILON or
            // LARGE_VALUE at 0 to 1 at 1, so evaluating at a sample point (x = 0) never divides by
            // zero.
            return ( ( 1 - x ) * ( 1 - x ) * ( x + EPSILON ) * ( 1 - y ) * ( 1 - y ) * ( 1 + y ) * WEIGHT_MIX / ( ( 1 - x ) * EPSILON + x ) ) + ( ( 1 + x ) * ( 1 - x ) * ( 1 - x ) * ( 1 - y ) * ( 1 - y ) * ( y + LARGE_VALUE ) * ( 1 - WEIGHT_MIX ) / ( ( 1 - y ) * LARGE_VALUE + y ) );
        }

        /**
         * The Bezier basis function used to describe the shading model.
         */
        private static double basis01( double x, double y )
        {
            return ( ( 1 - x ) * ( 1 - x ) * ( x + EPSILON ) * y * ( 1 + ( 2 * y ) - ( 2 * y * y ) ) * WEIGHT_MIX / ( ( 1 - x ) * EPSILON + x ) ) + ( ( 1 - x ) * ( 1 - x ) * ( 1 + x ) * y * ( ( 3 * y ) - ( 2 * y * y ) + ( ( 1 - y ) * LARGE_VALUE ) ) * ( 1 - WEIGHT_MIX ) / ( ( 1 - y ) * LARGE_VALUE + y ) );
        }

        /**
         * The Bezier basis function used to describe the shading model.
         */
        private static double basis02( double x, double y )
        {
            return ( -( ( 1 - x ) * ( 1 - x ) * ( x + EPSILON ) * y * y * ( 1 - y ) * WEIGHT_MIX ) / ( ( 1 - x ) * EPSILON + x ) ) - ( ( 1 - x ) * ( 1 - x ) * ( 1 + x ) * y * y * ( 1 - y ) * ( 1 - WEIGHT_MIX ) / ( ( 1 - y ) * LARGE_VALUE + y ) );
        }

        /**
         * The Bezier basis function used to describe the shading model.
         */
        private static double basis10( double x, double y )
        {
            return ( x * ( ( 3 * x ) - ( 2 * x * x ) + ( ( 1 - x ) * EPSILON ) ) * ( 1 - y ) * ( 1 - y ) * ( 1 + y ) * WEIGHT_MIX / ( ( 1 - x ) * EPSILON + x ) ) + ( x * ( 1 + ( 2 * x ) - ( 2 * x * x ) ) * ( 1 - y ) * ( 1 - y ) * ( y + LARGE_VALUE ) * ( 1 - WEIGHT_MIX ) / ( ( 1 - y ) * LARGE_VALUE + y ) );
        }

        /**
         * The Bezier basis function used to describe the shading model.
         */
        private static double basis11( double x, double y )
        {
            return ( x * ( ( 3 * x ) - ( 2 * x * x ) + ( ( 1 - x ) * EPSILON ) ) * y * ( 1 + ( 2 * y ) - ( 2 * y * y ) ) * WEIGHT_MIX / ( ( 1 - x ) * EPSILON + x ) ) + ( x * ( 1 + ( 2 * x ) - ( 2 * x * x ) ) * y * ( ( 3 * y ) - ( 2 * y * y ) + ( ( 1 - y ) * LARGE_VALUE ) ) * ( 1 - WEIGHT_MIX ) / ( ( 1 - y ) * LARGE_VALUE + y ) );
        }

        /**
         * The Bezier basis function used to describe the shading model.
         */
        private static double basis12( double x, double y )
        {
            return ( -( x * ( ( 3 * x ) - ( 2 * x * x ) + ( ( 1 - x ) * EPSILON ) ) * y * y * ( 1 - y ) * WEIGHT_MIX ) / ( ( 1 - x ) * EPSILON + x ) ) - ( x * ( 1 + ( 2 * x ) - ( 2 * x * x ) ) * y * y * ( 1 - y ) * ( 1 - WEIGHT_MIX ) / ( ( 1 - y ) * LARGE_VALUE + y ) );
        }

        /**
         * The Bezier basis function used to describe the shading model.
         */
        private static double basis20( double x, double y )
        {
            return ( -( x * x * ( 1 - x ) * ( 1 - y ) * ( 1 - y ) * ( 1 + y ) * WEIGHT_MIX ) / ( ( 1 - x ) * EPSILON + x ) ) - ( x * x * ( 1 - x ) * ( 1 - y ) * ( 1 - y ) * ( y + LARGE_VALUE ) * ( 1 - WEIGHT_MIX ) / ( ( 1 - y ) * LARGE_VALUE + y ) );
        }

        /**
         * The Bezier basis function used to describe the shading model.
         */
        private static double basis21( double x, double y )
        {
            return ( -( x * x * ( 1 - x ) * y * ( 1 + ( 2 * y ) - ( 2 * y * y ) ) * WEIGHT_MIX ) / ( ( 1 - x ) * EPSILON + x ) ) - ( x * x * ( 1 - x ) * y * ( ( 3 * y ) - ( 2 * y * y ) + ( ( 1 - y ) * LARGE_VALUE ) ) * ( 1 - WEIGHT_MIX ) / ( ( 1 - y ) * LARGE_VALUE + y ) );
        }

        /**
         * The Bezier basis function used to describe the shading model.
         */
        private static double basis22( double x, double y )
        {
            return ( ( x * x * ( 1 - x ) * y * y * ( 1 - y ) * WEIGHT_MIX ) / ( ( 1 - x ) * EPSILON + x ) ) + ( ( x * x * ( 1 - x ) * y * y * ( 1 - y ) * ( 1 - WEIGHT_MIX ) ) / ( ( 1 - y ) * LARGE_VALUE + y ) );
        }

        /**
         * Computes the average value for the selected cell.
         */
        public double cellAverage( int cellX, int cellY )
        {
            // This is the mean of the cell's four corner points, scaled by 0.03, so corners all at
            // 200 give 6.0. cellX and cellY must be at least 1, since index 0 is empty.
            double cornerCount = 4.0;
            return ( ( this.points[ cellX ][ cellY ].value + this.points[ cellX + 1 ][ cellY ].value + this.points[ cellX ][ cellY + 1 ].value + this.points[ cellX + 1 ][ cellY + 1 ].value ) / cornerCount ) * CELL_SCALE;
        }

        /**
         * Gets the cell center.
         */
        public void getCenter( int cellX, int cellY, double[] centerX, double[] centerY )
        {
            // The centre is the base point plus half a step, so a base point at x = 14.5 with a
            // step of 2 gives a centre at 15.5.
            centerX[ 0 ] = this.points[ cellX ][ cellY ].x + ( this.stepX / 2 );
            centerY[ 0 ] = this.points[ cellX ][ cellY ].y + ( this.stepY / 2 );
        }

        /**
         * Gets the magnitude of the gradient vector.
         */
        public double gradientMagnitude( int cellX, int cellY )
        {
            int grad = 1;
            // Cells next to the border are rejected, and they report a gradient of 0. The 3 by 3
            // window reads cells cellX - 1 .. cellX + 1, so this keeps it off the empty index 0
            // and inside the last point.
            if ( cellX < ( grad + grad ) || cellY < ( grad + grad ) || cellX >= this.getWidth() || cellY >= this.getHeight() )
                return 0;

            // Prepare the variables to store the sums of every image pixel multiplication result and weight elements.
            double gradientX = 0;
            double gradientY = 0;

            // Apply the Convolution processing using the Sobel kernels. Convolve the source surface image and the kernel matrix.
            for ( int y = 0; y < this.sobelRows.length; y++ )
            {
                for ( int x = 0; x < this.sobelRows.length; x++ )
                {
                    // Convolve the pixels. Get the image/matrix pixel position and scale it by -1px/+1px.
                    // Add the result of multiplication to the total gradient value.
                    gradientX += this.cellAverage( x + cellX - grad, y + cellY - grad ) * this.sobelRows[ x ][ y ];
                    gradientY += this.cellAverage( x + cellX - grad, y + cellY - grad ) * this.sobelCols[ x ][ y ];
                }
            }

            // Return total gradient value.
            return MathUtil.sqrt( ( gradientX * gradientX ) + ( gradientY * gradientY ) );
        }

        /**
         * Interpolates the surface value at the given point of the selected cell.
         */
        @ItemAttribute( name = "Item" )
        public double interpolate( int x, int y, double x2, double y2 )
        {
            // x and y are the base of a 3 by 3 block of control points, x..x+2 by y..y+2. Index 0
            // is empty, hence the lower bound of 1.
            int regionSize = 3;

            // Check the arguments for validity.
            if ( x < 1 || y < 1 || ( x + regionSize ) > this.points.length || ( y + regionSize ) > this.points[ 0 ].length )
                throw new OutOfRangeException( StringFormatter.format( "Indices i = {0}, j = {1} are out of range", new Object[] { x, y } ) );
            // Only points more than one step past the base point are rejected here, so xi and yj
            // never exceed 1.
            if ( x2 - this.points[ x ][ y ].x > this.stepX || y2 - this.points[ x ][ y ].y > this.stepY )
                throw new InvalidStateException( "Invalid point value" );

            // Scale the argument values by the grid steps.
            // Prepare the variable to store the result value.
            double xi = ( x2 - this.points[ x ][ y ].x ) / this.stepX;
            // For example, a base at x = 14.5, x2 = 15.5 and a step of 2 give xi = 0.5.
            double yj = ( y2 - this.points[ x ][ y ].y ) / this.stepY;
            double patchValue = 0;

            // Sum the basis functions weighted by the control point values.
            for ( int i = 0; i < regionSize; i++ )
            {
                for ( int j = 0; j < regionSize; j++ )
                {
                    // Compute the final patch value using the following formula.
                    patchValue += this.kernels[ i ][ j ].evaluate( xi, yj ) * this.points[ x + i ][ y + j ].value;
                }
            }

            // Return the computed value.
            return MathUtil.max( MathUtil.min( patchValue, 255D ), 0.0 );
        }

        /**
         * Gets the width of the region.
         */
        public int getWidth()
        {
            // This is the point count minus the empty leading row minus one, so 7 samples give 6
            // cells.
            return this.points.length - 2;
        }

        /**
         * Gets the height of the region.
         */
        public int getHeight()
        {
            return this.points[ 0 ].length - 2;
        }

        /**
         * Validates the points incoming to the constructor.
         */
        private static void validate( BitStream[][] pixels )
        {
            int absoluteError = 1;
            double relativeError = 1e-8;

            int width = pixels.length;
            int height = pixels[ 0 ].length;

            // At least 3 points are needed per axis, which is absoluteError + 2.
            if ( width < ( absoluteError + 2 ) || height < ( absoluteError + 2 ) )
                throw new InvalidStateException( StringFormatter.format( "The region should be at least {0} points along each axis", new Object[] { absoluteError + 2 } ) );

            // Along the first index the X-coordinate must increase while the Y-coordinate stays the same.
            // Along the second index the Y-coordinate must increase while the X-coordinate stays the same.
            for ( int i = 0; i < width - absoluteError; i++ )
            {
                for ( int j = 0; j < height - absoluteError; j++ )
                {
                    // Each diagonal neighbour must increase in both coordinates, so the grid is
                    // axis-aligned and ordered.
                    if ( !( pixels[ i ][ j ].x < pixels[ i + 1 ][ j ].x ) ||
                            !( MathUtil.abs( pixels[ i ][ j ].y - pixels[ i + 1 ][ j ].y ) <= relativeError ) ||
                            !( MathUtil.abs( pixels[ i ][ j ].x - pixels[ i ][ j + 1 ].x ) <= relativeError ) ||
                            !( pixels[ i ][ j ].y < pixels[ i ][ j + 1 ].y ) ||
                            !( pixels[ i ][ j ].x < pixels[ i + 1 ][ j + 1 ].x ) ||
                            !( pixels[ i ][ j ].y < pixels[ i + 1 ][ j + 1 ].y ) )
                        throw new InvalidStateException( "Invalid region structure" );
                }
            }
        }
    }
}
