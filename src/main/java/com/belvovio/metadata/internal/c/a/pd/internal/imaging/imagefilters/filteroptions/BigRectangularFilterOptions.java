/*
 * An options type with no settings of its own; only its class tells it apart.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imagefilters.filteroptions;

public class BigRectangularFilterOptions extends FilterOptionsBase {
}
