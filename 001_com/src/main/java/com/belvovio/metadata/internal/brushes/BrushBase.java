/*
 * Shared state for brushes with a wrap mode and a transform, plus a dirty flag that setTransform
 * and multiplyTransform raise. Nothing in this class clears the flag. Edits made directly on the
 * object returned by getTransform do not set it.
 */
package com.belvovio.metadata.internal.brushes;

import com.belvovio.metadata.internal.imaging.raster.drawing.Brush;
import com.belvovio.metadata.internal.imaging.raster.drawing.Brush2;
import com.belvovio.metadata.internal.imaging.raster.drawing.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.raster.drawing.system.DataContract;

@DataContract
public abstract class BrushBase extends Brush2 {
	private int wrapMode;

	public int getWrapMode() {
		return this.wrapMode;
	}

	public void setWrapMode(int value) {
		this.wrapMode = value;
	}

	private Brush transform = new Brush();

	public Brush getTransform() {
		return this.transform;
	}

	public void setTransform(Brush value) {
		if (value == null) {
			throw new ArgumentNullException2("value");
		}
		this.transform = value;
		this.isDirty = true;
	}

	/// Set once the transform has been assigned or multiplied.
	private boolean isDirty;

	public boolean isDirty() {
		return this.isDirty;
	}

	public void multiplyTransform(Brush matrix) {
		this.transform.multiply(matrix);
		this.isDirty = true;
	}

}
