package com.belvovio.metadata.internal.c.a.cd.internal.quantopt;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.DataMissmatchError;
import com.belvovio.metadata.internal.c.a.cd.internal.cloning.Cloner;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.quantutils.QuantizationMath;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

/**
 * Grouping of per-color components parameters
 */
@ApiMarker
public class ColorComponents
{
    /**
     * All three dictionaries are keyed by component number; the range checks below treat the keys
     * as 0..size-1, which holds only if components are set densely from 0.
     */
    private final com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<int[]> indices;
    private final com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<int[]> counts;
    private final com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<double[]> levels;

    /**
     * Creates empty color components parameters
     */
    public ColorComponents()
    {
        this.indices = new com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<>();
        this.counts = new com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<>();
        this.levels = new com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<>();
    }

    /**
     * Creates empty color component parameters
     *
     * @param columns Number of columns (not used)
     */
    public ColorComponents(int columns)
    {
        this.indices = new com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<>();
        this.counts = new com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<>();
        this.levels = new com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<>();
    }

    /**
     * Stores the given dictionaries without copying them, so the caller and this object share
     * changes.
     */
    private ColorComponents(com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<int[]> indices, com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<int[]> counts, com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<double[]> levels)
    {
        this.indices = indices;
        this.counts = counts;
        this.levels = levels;
    }

    /**
     * Number of color components
     *
     * @return Color components count
     */
    public int size()
    {
        return this.indices.size();
    }

    /**
     * Creates color components parameters object
     *
     * @param indices Per-component indices
     * @param id Per-component counts
     * @param levels Per-component levels
     * @return New instance of color components parameters object
     */
    public static ColorComponents create(com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<int[]> indices, com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<int[]> id, com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<double[]> levels)
    {
        return new ColorComponents(indices, id, levels);
    }

    /**
     * Returns a copy of the instance of color components parameters
     *
     * @return Returns a copy of the instance
     */
    public ColorComponents copy()
    {
        // Each dictionary and its arrays are copied, so the copy can be changed without affecting
        // this instance.
        return new ColorComponents(cloneIndices(indices), cloneIndices(counts), cloneLevels(levels));
    }


    /**
     * Calculating peak signal-noise ratio against maximum sample value
     *
     * @param samples Per-sample mean squared errors as a double sequence
     * @param maxSample Maximum sample (255 for standard images)
     * @return Peak signal-noise ratio (PSNR) for samples
     */
    public static double psnr(double samples[], int maxSample)
    {
        if (maxSample <= 0)
            throw new DataMissmatchError("Maximum sample coefficient should be positive");

        double totalError = QuantizationMath.sum(samples);
        if (totalError <= 0)
            throw new DataMissmatchError("Total error should be positive to calculate PSNR");

        // Equals 10 * log10(max^2 / totalError); for example, max 255 and error 65.025 give about
        // 30 dB.
        return 20 * MathUtils.log10(maxSample) - 10 * MathUtils.log10(totalError);
    }

    /**
     * Calculating bits per pixel value per particular color component
     *
     * @param componentNumber Color component number in matrix
     * @param pixelCount Total number of pixels on a component
     * @return Bits per pixel value
     */
    public double bitsPerPixel(int componentNumber, int pixelCount)
    {
        if (pixelCount <= 0)
            throw new DataMissmatchError("BPP scale coefficient should be positive");

        if (componentNumber < 0 || componentNumber >= counts.size())
            throw new DataMissmatchError("Color component number is out of range");

        // If the sum is an integer, dividing by an int truncates before the result is widened to
        // double, so 10 bits over 4 pixels gives 2.0.
        return QuantizationMath.sum(counts.get(componentNumber)) / pixelCount;
    }

    /**
     * Calculating sum of per-pixel levels at particular color component
     *
     * @param componentNumber Color component number in matrix
     * @return Sum of levels
     */
    public double levelOf(int componentNumber)
    {
        if (componentNumber < 0 || componentNumber >= levels.size())
            throw new DataMissmatchError("Color component number is out of range");

        return QuantizationMath.sum(levels.get(componentNumber));
    }

    /**
     * Unique indices of color components in blocks.
     *
     * @param componentNumber Number of component in per-block sequence
     * @return Sequence of unique indices for specified component
     */
    public int[] indicesOf(int componentNumber)
    {
        if (componentNumber < 0 || componentNumber >= indices.size())
            throw new DataMissmatchError("Color component number is out of range");

        return indices.get(componentNumber);
    }

    /**
     * Unique indices of color components in blocks as bytes.
     *
     * @param componentNumber Number of component in per-block sequence (unsigned)
     * @return Sequence of unique indices for specified component in byte type
     */
    public byte[] indicesBytes(byte componentNumber)
    {
        // Masking treats the byte as unsigned (0..255), so the "< 0" test can never be true.
        if ((componentNumber & 0xff) < 0 || (componentNumber & 0xff) >= indices.size())
            throw new DataMissmatchError("Color component number is out of range");

        byte[] result = new byte[indices.get(componentNumber & 0xff).length];
        for (int i = 0; i < result.length; i++)
            result[i] = (byte) indices.get(componentNumber & 0xff)[i];

        return result;
    }

    /**
     * Calculating peak signal-noise ratio against maximum sample value
     *
     * @param componentNumber Color component number in matrix
     * @param maxSample Maximum sample (255 for standard images)
     * @return Peak signal-noise ratio (PSNR) for sample
     */
    public double psnrOf(int componentNumber, int maxSample)
    {
        if (maxSample <= 0)
            throw new DataMissmatchError("Maximum sample coefficient should be positive");

        if (componentNumber < 0 || componentNumber >= levels.size())
            throw new DataMissmatchError("Color component number is out of range");

        double totalError = QuantizationMath.sum(levels.get(componentNumber));
        if (totalError <= 0)
            throw new DataMissmatchError("Total error should be positive to calculate PSNR");

        return 20 * MathUtils.log10(maxSample) - 10 * MathUtils.log10(totalError);
    }

    /**
     * Replaces all three arrays for a component together, which keeps the dictionaries in step.
     */
    public void setComponent(int componentNumber, int[] colorIndices, int[] colorCounts, double[] colorLevels)
    {
        indices.set(componentNumber, colorIndices);
        counts.set(componentNumber, colorCounts);
        levels.set(componentNumber, colorLevels);
    }

    private com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<int[]> cloneIndices(com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<int[]> original)
    {
        com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary result = new com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<>();
        Iterator rowEnum = (Iterator) (original.iterator());
        try
        {
            while (rowEnum.hasNext())
            {
                com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary.Entry row = (com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary.Entry) rowEnum.next();

                // Null arrays are kept as null entries instead of being skipped, so the copy keeps
                // the same keys.
                int[] val = null;
                if (row.value() != null)
                    val = (int[]) ((int[]) row.value()).clone();
                result.set(row.key(), val);
            }
        }
        finally
        {
            // The iterator is disposed in finally, so it is released even if a cast throws.
            if (TypeConverter.isInstance(rowEnum, Disposable.class))
                ((Disposable) rowEnum).dispose();
        }

        return result;
    }

    private com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<double[]> cloneLevels(com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<double[]> original)
    {
        com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary result = new com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary<>();
        Iterator rowEnum = (Iterator) (original.iterator());
        try
        {
            while (rowEnum.hasNext())
            {
                // Entries are read as IntDictionary.Entry, the same as in cloneIndices.
                com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary.Entry row = (com.belvovio.metadata.internal.c.a.cd.internal.collections.IntDictionary.Entry) rowEnum.next();

                double[] val = null;
                if (row.value() != null)
                    val = (double[]) ((double[]) row.value()).clone();
                result.set(row.key(), val);
            }
        }
        finally
        {
            if (TypeConverter.isInstance(rowEnum, Disposable.class))
                ((Disposable) rowEnum).dispose();
        }

        return result;
    }
}
