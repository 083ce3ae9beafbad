package com.belvovio.metadata.internal.pdf.optimization;

/**
 * Flags read during optimization. Only the unreferenced-object and single-page-list flags have
 * setters in this class; the others keep their Java default of false here.
 */
public class OptimizationContext
{
	public OptimizationContext()
	{
	}
	/// 
	/// Value indicating whether the document is compressed.
	/// 
	private boolean compressed;
	public final boolean isCompressed()
	{
		return compressed;
	}

	/**
	 * Package-private, and the constructor does not set it. getQuality reads through it, so it
	 * must be assigned before quality is asked for.
	 */
	OptimizationOptions options;
	/// 
	/// Value indicating whether to remove non denoted shapes.
	/// 
	/// <value>default <c>false</c>.</value>
	private boolean removeNonDenotedShapes;
	public final boolean isRemoveNonDenotedShapes()
	{
		return removeNonDenotedShapes;
	}

	/// 
	/// Value indicating whether to remove duplicate images. 
	/// 
	/// <value>default <c>false</c>.</value>
	private boolean removeDuplicateImages;
	public final boolean isRemoveDuplicateImages()
	{
		return removeDuplicateImages;
	}

	/// 
	/// Value indicating whether to make optimizations by removal unreferenced PDF objects.
	/// 
	private boolean removeUnreferencedObjects;
	public final boolean isRemoveUnreferencedObjects()
	{
		return removeUnreferencedObjects;
	}

	public final void setRemoveUnreferencedObjects(boolean value)
	{
		removeUnreferencedObjects = value;
	}

	/// 
	/// Value indicating whether to remove lists if the document has only one page.
	/// 
	private boolean removeSinglePageLists;
	public final boolean isRemoveSinglePageLists()
	{
		return removeSinglePageLists;
	}

	public final void setRemoveSinglePageLists(boolean value)
	{
		removeSinglePageLists = value;
	}

	public final OptimizationOptions getOptions()
	{
		return options;
	}

	public final int getQuality()
	{
		// Throws NullPointerException while options is still null.
		return getOptions().getQuality();
	}

	/// 
	/// Value indicating whether to vectorize images.
	/// 
	/// <value>default <c>false</c>.</value>
	private boolean vectorizeImages;
	public final boolean isVectorizeImages()
	{
		return vectorizeImages;
	}

	/// 
	/// Value indicating whether to optimize default document logical structure.
	/// 
	/// <value>The default is <c>false</c>.</value>
	private boolean optimizeLogicalStructure;
	public final boolean isOptimizeLogicalStructure()
	{
		return optimizeLogicalStructure;
	}

	/// 
	/// Value indicating whether to convert color images to grayscale.
	/// 
	private boolean convertToGrayscale;
	public final boolean isConvertToGrayscale()
	{
		return convertToGrayscale;
	}

}
