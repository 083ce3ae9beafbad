package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

/**
 * Emf rasterization options, provides optional parameters for rasterization
 * process.
 */
public class EmfRasterizationOptions extends MetafileRasterizationOptions {

	/**
	 * Render mode defaults to zero.
	 */
	private int renderMode = 0;

	/**
	 * The background color comes from the base metafile constructor.
	 */
	public EmfRasterizationOptions() {
	}

	protected EmfRasterizationOptions(EmfRasterizationOptions source) {
		super(source);
		this.renderMode = source.renderMode;
	}

	/**
	 * Clones through the copy constructor.
	 */
	@Override
	protected Object createClone() {
		return new EmfRasterizationOptions(this);
	}

	/**
	 * Gets render mode.
	 */
	public int getRenderMode() {
		return renderMode;
	}

	/**
	 * Sets render mode.
	 */
	public void setRenderMode(int renderMode) {
		this.renderMode = renderMode;
	}
}
