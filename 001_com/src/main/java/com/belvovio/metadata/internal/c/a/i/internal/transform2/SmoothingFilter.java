/*
 * Wraps a DefaultFilter built over a DefaultFilterBase and hands it the value array with a null
 * second argument on each apply call.
 */
package com.belvovio.metadata.internal.c.a.i.internal.transform2;

import com.belvovio.metadata.internal.imaging.raster2.cms.internal.filters.DefaultFilter;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.filters.DefaultFilterBase;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.filters.Filter;
import com.belvovio.metadata.internal.imaging.raster2.cms.internal.filters.FilterBase;

class SmoothingFilter {
	private final FilterBase baseFilter = new DefaultFilterBase();
	private final Filter filter = new DefaultFilter(baseFilter);

	public SmoothingFilter() {}

	public void apply(float[] values) {
		filter.apply(values, null);
	}
}
