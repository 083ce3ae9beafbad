/*
 * Holds a named, indexed reference to an SvgElement owner plus an optional transform Matrix;
 * copy() builds a separate duplicate whose transform is copied and whose owner is deep-copied
 * through SvgElement.deepCopy.
 */
package com.belvovio.metadata.internal.c.a.i.internal.svgnode;

import com.belvovio.metadata.internal.c.a.i.internal.transforms.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

public class ElementRef {
	
	private String name = StringHelper.empty;
	
	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = value;
	}
	
	SvgElement owner;
	
	public SvgElement getOwner() {
		return owner;
	}

	public void setOwner(SvgElement value) {
		owner = value;
	}

	private int index = 0;
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int value) {
		index = value;
	}
	
	private Matrix transform;
	
	public final Matrix getTransform() {
		return transform;
	}
	
	public final void setTransform(Matrix value) {
		transform = value;
	}
	
	public final ElementRef copy() {
		ElementRef refElement = new ElementRef();
		refElement.name = this.name;
		refElement.index = this.index;
		refElement.transform = (this.transform != null) ? this.transform.copy() : null;
		// The owner must be set before copy() is called, because a null owner throws
		// NullPointerException here; a null transform is allowed on the line above.
		refElement.owner = (SvgElement) this.owner.deepCopy();
		return refElement;
	}

}
