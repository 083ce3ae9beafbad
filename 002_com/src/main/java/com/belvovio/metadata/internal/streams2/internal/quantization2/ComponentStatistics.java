package com.belvovio.metadata.internal.streams2.internal.quantization2;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.CoordinateException;

/**
 * One Arrays2 accumulator per pixel position in a block, created as values arrive.
 */
public class ComponentStatistics
{
	// Keeps last compression statistics
	private final Arrays2[] pixelStats;

	private final int componentIndex;

	public  ComponentStatistics
        (
            int blockSize,
            int componentIndex
        )
	{
		this.pixelStats = new Arrays2[blockSize];
		this.componentIndex = componentIndex;
	}

	public int getComponentIndex()
	{
		return componentIndex;
	}

	// <summary>
//     Adds the pixel value
//     </summary>
	//     <param name="value">value to add</param>
	//     <param name="pixelPos">pixel position</param>
	//   
	public void addValue
            (
                double value,
                int pixelPos
            )
	{
        // Only positions 0 to blockSize - 1 are stored. Any other position throws.
        if (pixelPos > pixelStats.length)
            throw new CoordinateException("Pixel number exceeds block size");
        // Accumulators are created on the first value, so a position that is never fed stays null
        // and getPixelStatistics rejects it.
        if (pixelStats[pixelPos] == null)
            pixelStats[pixelPos] = new Arrays2(pixelPos);
        pixelStats[pixelPos].add(value);
	}

	// <summary>
//     Gets the pixel statistics
//     </summary>
	//     <param name="pixel">pixel position</param>
	//     <returns>pixel statistics</returns>
	//   
	public Arrays2 getPixelStatistics
            (
                int pixel
            )
	{
		if (pixel > pixelStats.length)
            throw new CoordinateException("Pixel number exceeds block size");
		if (pixelStats[pixel] == null)
            throw new CoordinateException("The statistics for pixel is not ready");

		return pixelStats[pixel];
	}

	// <summary>
//     Gets the boundary quants for pixels
//     </summary>
	//     <param name="minQuant">min quantization value</param>
	//     <param name="maxQuant">max quantization value</param>
	//     <param name="step">passed to the upper bound calculation</param>
	//     <returns>Boundary quants in range</returns>
	//   
	public int[][] computeRange
            (
                int minQuant,
                int maxQuant,
                int step
            )
	{
		int[][] ranges = new int[2][];
		ranges[0] = new int[pixelStats.length];
		ranges[1] = new int[pixelStats.length];
        for (int i = 0; i < pixelStats.length; i++)
		{
			// Each pixel gets a [lower, upper] quant range from its own statistics. Every position
			// must have received values, or this throws NullPointerException.
			ranges[0][i] = pixelStats[i].lowerBound(minQuant);
			ranges[1][i] = pixelStats[i].upperBound(maxQuant, step);

			// An inverted range collapses to its lower bound, so every pixel keeps at least one
			// candidate quant.
			if (ranges[1][i] < ranges[0][i])
                ranges[1][i] = ranges[0][i];
		}

		return ranges;
	}
}
