/*
 * Merges a list of named filter results into this primitive's result by chaining composite steps
 * inside one context group. The first layer is combined with the second, and each later layer is
 * combined with the running output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgfilters;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.compositing.DictionaryEntry2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.Collections.Generic.GenericList;

public class MergeFilter extends FilterPrimitive
{
	private GenericList<String> layers;
	public MergeFilter(String result, GenericList<String> layers, boolean linearRGB)
	{
		super(result, linearRGB);
		this.layers = layers;
	}

	@Override
	public void renderChain(FilterContext context, Region primitiveRegion, Region effectRegion)
	{
		// With zero or one layer, no group is opened and no composite step runs.
		if (this.layers.size() <= 1)
		{
			return;
		}

		context.beginGroup();
		String lastResult = this.layers.get_Item(0);
		for (int index = 1; index < this.layers.size(); index++)
		{
			CompositeFilter compositeFilter = new CompositeFilter(
			lastResult,
			this.layers.get_Item(index),
			getResult(),
			new DictionaryEntry2(),
			getFlag());

			// Each step is handed copies of the regions. From the second step on, the lower input
			// is the result written by the step before. For example, layers A, B, C give (A with
			// B), then (that with C).
			compositeFilter.renderChain(context, primitiveRegion.copy(), effectRegion.copy());
			lastResult = getResult();
		}

		context.endGroup();
	}

	@Override
	protected void renderPixels(FilterContext context, Region primitiveRegion, RasterImage2 image)
	{
	}
}
