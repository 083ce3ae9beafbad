package com.belvovio.metadata.internal.c.a.cd.internal.filters2;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.ImageFilterType;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PixelCell;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.filteroptions.BigRectangularOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.filteroptions.BilateralOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.filteroptions.DirectionalBlurOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.filteroptions.ErosionOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.filteroptions.FilterOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.filteroptions.MedianOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.filteroptions.MorphOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.filteroptions.SmallRectangularOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.filteroptions.UnsharpOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.TableHolder;

/**
 * Base class for kernel-based filters.
 *
 * Provides scaling, kernel accessors and bounds tracking.
 *
 * @see RegionFilter
 * @see ComplexKernelFilter
 * @see MatrixKernelFilter
 */
public abstract class KernelFilter extends DisposableObject implements TableHolder {

    /**
     * Total number of kinds.
     */
    public static final int KIND_COUNT = 4;

    /**
     * Kind constant. Value: {@code 0}.
     */
    public static final int KIND_ZERO  = 0;

    /**
     * Kind constant. Value: {@code 1}.
     */
    public static final int KIND_ONE   = 1;

    /**
     * Kind constant. Value: {@code 2}.
     */
    public static final int KIND_TWO   = 2;

    /**
     * Kind constant. Value: {@code 3}.
     */
    public static final int KIND_THREE = 3;

    /**
     * Filter configuration options associated with this kernel instance.
     */
    protected final FilterOptions options;
    /**
     * Cached sum of all kernel weights; zero means not yet computed, so a kernel whose weights
     * really sum to zero is summed again on every call.
     */
    private int kernelSum;

    /**
     * Null until assigned; the getter then hands back ArrayPool.EMPTY instead.
     */
    private ArrayPool pixelFormat;
    /**
     * Owned copy: setBounds copies into it and getBounds returns a clone, so callers can never
     * alias it.
     */
    private final Rectangle bounds = new Rectangle();
    private double scale;
    private int[][] kernel;
    private PixelCell cell;

    /**
     * Initializes the filter with the given options.
     *
     * @param options Filter configuration.
     */
    protected KernelFilter(FilterOptions options) {
        this.options = options;
    }

    /**
     * Returns the current pixel format used by this filter.
     */
    @Override
    public final ArrayPool getPixelFormat() {
        ArrayPool format = pixelFormat;
        return format != null ? format : ArrayPool.EMPTY;
    }

    /**
     * Assigns the pixel format used during processing.
     *
     * @param format Pixel format to use.
     */
    @Override
    public final void setPixelFormat(ArrayPool format) {
        pixelFormat = format;
    }

    /**
     * Returns a clone of the image region targeted by the filter.
     */
    public final Rectangle getBounds() {
        return bounds.Clone();
    }

    /**
     * Assigns the rectangular area that this filter will operate on.
     *
     * @param rectangle Target region.
     */
    public final void setBounds(Rectangle rectangle) {
        rectangle.CloneTo(bounds);
    }

    /**
     * Returns the total weight sum of the kernel. Computes and caches the value on first call.
     * Throws if the kernel has not been initialized.
     */
    public int getKernelSum() {
        // The cache is not cleared by setKernel, so a later kernel change keeps the old sum unless
        // it was still zero.
        if (kernelSum == 0) {
            int[][] matrix = getKernel();
            if (matrix == null)
                throw new ArgumentException("The filter is not initialized");
            for (int r = 0; r < matrix.length; r++) {
                for (int c = 0; c < matrix[r].length; c++) {
                    kernelSum += matrix[r][c];
                }
            }
        }
        return kernelSum;
    }

    public int getKernelHeight() {
        if (getKernel() == null)
            throw new ArgumentException("The filter is not initialized");
        return getKernel().length;
    }

    public int getKernelWidth() {
        if (getKernel() == null)
            throw new ArgumentException("The filter is not initialized");
        // Width is taken from the first row only, so an empty kernel array fails here and rows are
        // assumed to be of equal length.
        return getKernel()[0].length;
    }

    /**
     * Weight multiplier applied to kernel results.
     */
    protected double getScale() {
        return scale;
    }

    protected void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * The 2D convolution kernel matrix.
     */
    protected int[][] getKernel() {
        return kernel;
    }

    protected void setKernel(int[][] kernel) {
        this.kernel = kernel;
    }

    /** Legacy cell reference. */
    @Deprecated
    protected PixelCell getCell() {
        return cell;
    }

    @Deprecated
    protected void setCell(PixelCell cell) {
        this.cell = cell;
    }

    /**
     * Factory — creates the appropriate filter instance for the specified filter type.
     *
     * @param filterType Filter type.
     * @return Filter instance, or null for {@code None}.
     */
    public static KernelFilter createForType(ImageFilterType filterType) {
        // A null filterType makes the switch throw before any case is reached.
        switch (filterType) {
            case BigRectangular:
                return new BigRectangularFilter();
            case SmallRectangular:
                return new SmallRectangularFilter();
            case None:
                return null;
            default:
                throw new ArgumentException("Not supported");
        }
    }

    /**
     * Factory — creates the appropriate filter strategy based on the runtime type of the given options.
     *
     * @param options Filter options.
     * @return Matching filter instance.
     * @throws ArgumentException If options type is unsupported.
     */
    public static KernelFilter createFor(FilterOptions options) {
        // The order of the checks matters only if one options type extends another; the first
        // match wins. The two rectangular filters ignore the options they were chosen by.
        if (TypeConverter.isInstanceOf(options,BigRectangularOptions.class))
            return new BigRectangularFilter();
        if (TypeConverter.isInstanceOf(options,SmallRectangularOptions.class))
            return new SmallRectangularFilter();
        if (TypeConverter.isInstanceOf(options,MedianOptions.class))
            return new MedianFilter(options);
        if (TypeConverter.isInstanceOf(options,MorphOptions.class))
            return new MorphFilter(options);
        if (TypeConverter.isInstanceOf(options,DirectionalBlurOptions.class))
            return new DirectionalBlurFilter(options);
        if (TypeConverter.isInstanceOf(options,ErosionOptions.class))
            return new ErosionFilter(options);
        if (TypeConverter.isInstanceOf(options,UnsharpOptions.class))
            return new UnsharpFilter(options);
        if (TypeConverter.isInstanceOf(options,BilateralOptions.class))
            return new BilateralFilter(options);

        throw new ArgumentException("This filter is not supported yet.");
    }

    /**
     * Checks the non-zero kernel entries against one; the scan stops at the first non-zero entry
     * that is not one.
     *
     * @return {@code true} if every non-zero entry equals one.
     */
    protected boolean isBinary() {

        // An all-zero kernel, or an empty one, yields false.
        boolean binary = false;
        int[][] matrix = getKernel();
        for (int r = 0; r < matrix.length; r++) {
            for (int c = 0; c < matrix[r].length; c++) {
                if (matrix[r][c] == 0) {
                    continue;
                }
                binary = matrix[r][c] == 1;
                if (!binary) {
                    // Any non-zero entry other than one makes the kernel non-binary.
                    return false;
                }
            }
        }
        return binary;
    }
}
