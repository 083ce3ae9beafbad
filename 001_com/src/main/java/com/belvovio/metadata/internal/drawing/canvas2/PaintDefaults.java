/*
 * Builds two solid paints once at class load, from Color2's fallback and default colors, and
 * exposes only the default one.
 */
package com.belvovio.metadata.internal.drawing.canvas2;

import com.belvovio.metadata.internal.shared.system.drawing.Color2;

/** 
 Provides default paint sources.
*/
public class PaintDefaults
{
	private static SolidPaint fallbackPaint;
	private static SolidPaint defaultPaint;
	static
	{
		PaintDefaults.fallbackPaint = null;
		PaintDefaults.defaultPaint = null;
		PaintDefaults.fallbackPaint = new SolidPaint(Color2.getFallbackColor());
		PaintDefaults.defaultPaint = new SolidPaint(Color2.getDefaultColor());
	}
	/**
	 * Every call returns the one instance created in the static block.
	 */
	public static PaintSource getDefaultPaint()
	{
		return PaintDefaults.defaultPaint;
	}
}
