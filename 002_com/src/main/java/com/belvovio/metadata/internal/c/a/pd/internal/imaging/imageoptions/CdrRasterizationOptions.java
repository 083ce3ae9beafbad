package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

/**
 * Cdr rasterization options, provides optional parameters for rasterization
 * process
 */
public class CdrRasterizationOptions extends VectorRasterizationOptions {

	/**
	 * Keeps the inherited vector rasterization defaults unchanged.
	 */
	public CdrRasterizationOptions() {
	}

	protected CdrRasterizationOptions(CdrRasterizationOptions source) {
		super(source);
	}

	/**
	 * Returns a copy of the same type, so callers of the base clone keep the CDR type.
	 */
	@Override
	protected Object createClone() {
		return new CdrRasterizationOptions(this);
	}
}
