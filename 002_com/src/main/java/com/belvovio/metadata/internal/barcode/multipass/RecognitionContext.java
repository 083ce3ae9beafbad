/*
 * Holds a contour shape together with origin, size, scale and offset points, all starting at zero,
 * and an index range that stays null until it is set.
 */
package com.belvovio.metadata.internal.barcode.multipass;

import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.fitting.ContourShape;

public class RecognitionContext
{
	public ContourShape source = null;
	
	public PointF origin = new PointF(0.0F, 0.0F);
	public PointF size = new PointF(0.0F, 0.0F);
	public PointF scale = new PointF(0.0F, 0.0F);
	public PointF offset = new PointF(0.0F, 0.0F);
	
	public Range range = null;
	
	/**
	 * Both ends start at -1, but the only constructor always overwrites them.
	 */
	public static class Range
	{
		public int start = -1;
		public int end = -1;
		
		public Range(int startIndex, int endIndex)
		{
			start = startIndex;
			end = endIndex;
		}
    }
	
	public RecognitionContext(ContourShape source)
	{
		this.source = source;
	}
}
