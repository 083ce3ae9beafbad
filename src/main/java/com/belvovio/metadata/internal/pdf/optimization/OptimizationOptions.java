package com.belvovio.metadata.internal.pdf.optimization;

/// 
/// Contains options for document optimization.
/// 
public class OptimizationOptions
{
	/**
	 * This class exposes getters only, so every field keeps its Java default of false or 0 here.
	 */
	private boolean removeUnused;
	/// 
	/// Value indicating whether to remove unused objects.
	/// 
	public final boolean isRemoveUnused()
	{
		return removeUnused;
	}

	private boolean enabled;
	/// 
	/// Value indicating whether to optimize document.
	/// 
	/// <value>default <c>false</c>.</value>
	public final boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * The default of 0 comes from the int field's initial value.
	 */
	private int level;
	/// 
	/// Optimization level, default 0.
	/// 
	public final int getLevel()
	{
		return level;
	}

	private int quality;
	/// 
	/// Quality level.
	/// 
	public final int getQuality()
	{
		return quality;
	}

	private int mode;
	public final int getMode()
	{
		return mode;
	}

	private int threshold;
	public final int getThreshold()
	{
		return threshold;
	}

}
