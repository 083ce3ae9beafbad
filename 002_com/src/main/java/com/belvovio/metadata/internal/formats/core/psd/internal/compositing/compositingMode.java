/*
 * Keeps a compositing mode and a gamma mode and pushes the matching AWT composite onto the
 * renderer's graphics each time either value changes. Both start at zero, which gives source-over
 * without gamma.
 */
package com.belvovio.metadata.internal.formats.core.psd.internal.compositing;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.Renderer;

import java.awt.AlphaComposite;
import java.awt.Composite;

public class compositingMode
{
	private Renderer renderer;

	private int compositingMode = 0;
	private int gammaMode = 0;
	
	public compositingMode(Renderer render)
	{
		renderer = render;
		apply(compositingMode, gammaMode);
	}

	public int getCompositingMode()
	{
		return compositingMode;
	}

	public void setCompositingMode(int mode)
	{
		compositingMode = mode;
		apply(compositingMode, gammaMode);
	}

	public int getGammaMode()
	{
		return gammaMode;
	}

	public void setGammaMode(int mode)
	{
		gammaMode = mode;
		apply(compositingMode, gammaMode);
	}

	/**
	 * Gamma modes wrap the chosen composite in a GammaComposite, so translucent pixels are blended
	 * in linear space. The result replaces whatever composite the graphics held before.
	 */
	private void apply(int compositing, int gamma)
	{
		Composite composite;
		if (usesGamma(gamma))
			composite = new GammaComposite(toComposite(compositing));
		else
			composite = toComposite(compositing);
		renderer.getGraphics5().setComposite(composite);
	}
	
	// Mode 1 copies the source; any other mode draws the source over the destination
	private Composite toComposite(int compositing)
	{
		return compositing == 1 ? AlphaComposite.Src : AlphaComposite.SrcOver;
	}

	// Gamma modes 2 and 3 blend in linear space
	private boolean usesGamma(int gamma)
	{
		return gamma == 3 || gamma == 2;
	}
}
