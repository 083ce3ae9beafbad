/*
 * Defines rendering hint keys for horizontal DPI, vertical DPI and a canvas, each exposed through
 * a shared static instance. The DPI keys accept any Number and print as their names. The canvas
 * key accepts only Canvas values.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font2;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;

import java.awt.RenderingHints;

public class RenderingHintKeys
{

	public static final RenderingHints.Key dpiXKey = new RenderingHintKeys.DpiKey(1, "dpiX");
	public static final RenderingHints.Key dpiYKey = new RenderingHintKeys.DpiKey(2, "dpiY");
	public static final RenderingHints.Key graphicsKey = new RenderingHintKeys.GraphicsKey();

	/**
	 * The int passed to the superclass identifies each key within this class, so the two DPI keys
	 * use 1 and 2.
	 */
	public static class DpiKey extends RenderingHints.Key
	{

		private final String dpiName;

		private DpiKey(int key, String dpiName)
		{
			super(key);
			this.dpiName = dpiName;
		}

		@Override
		public boolean isCompatibleValue(Object value)
		{
			if (value instanceof Number)
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		@Override
		public String toString()
		{
			return this.dpiName;
		}
	}

	/**
	 * Its private constructor means graphicsKey is the only instance.
	 */
	public static class GraphicsKey extends RenderingHints.Key
	{

		private GraphicsKey()
		{
			super(1);
		}

		@Override
		public boolean isCompatibleValue(Object value)
		{
			if (value instanceof Canvas)
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		@Override
		public String toString()
		{
			return "Graphics";
		}
	}
}
