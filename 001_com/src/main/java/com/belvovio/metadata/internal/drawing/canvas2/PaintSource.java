package com.belvovio.metadata.internal.drawing.canvas2;

import com.belvovio.metadata.internal.shared.system.drawing.rendering.graphics.canvas.state.TransformState;

import java.awt.Paint;

/** 
 The base class for objects that create a {@link Paint}.
*/
public abstract class PaintSource implements Cloneable
{
	/**
	 * Never null; each source starts with its own fresh TransformState.
	 */
	private TransformState transform = new TransformState();

	/** 
	 Clones the paint source and returns the exact copy of this instance.
	 
	 @return the copy of this instance.
	*/
	public abstract Object deepClone();

	public abstract Paint createPaint();

	/** 
	 Copies the internal transformation state object.
	 
	 @return Copy of the internal transform state.
	*/
	protected TransformState copyTransform()
	{
		// Returns a deep copy so callers can change it without affecting this source.
		return transform.deepClone();
	}

	/** 
	 Applies the internal transformation state of this source paint.
	 
	 @param state the transforamtion state object to apply to.
	*/
	protected void applyTransform(TransformState state)
	{
		state.setNum6(transform);
	}
}
