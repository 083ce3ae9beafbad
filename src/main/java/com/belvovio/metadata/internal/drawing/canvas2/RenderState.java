/*
 * Holds start and end indices, paint slot numbers and an array of PaintSlot objects. Only the
 * start and end indices change after construction, through setStart and setEnd.
 */
package com.belvovio.metadata.internal.drawing.canvas2;

public class RenderState
{
	/**
	 * Sets paintSlotIndex and leaves every other field at zero or null.
	 */
	public RenderState(int paintSlot)
	{
		renderStateSlots = null;
		startIndex = 0;
		endIndex = 0;
		currentPaintSlot = 0;
		paintSlotIndex = paintSlot;
	}

	public RenderState()
	{
	}

	private int startIndex;

	public void setStart(int start)
	{
		startIndex = start;
	}

	private int endIndex;

	public void setEnd(int end)
	{
		endIndex = end;
	}

	private int currentPaintSlot;
	private int paintSlotIndex;
	private boolean renderState = false;
	private PaintSlot[] renderStateSlots = null;
}
