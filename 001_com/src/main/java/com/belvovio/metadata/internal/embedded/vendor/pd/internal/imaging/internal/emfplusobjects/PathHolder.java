/*
 * Keeps a RectangleF2 as a private copy: the setter stores a deep clone and the getter returns
 * another, so callers never share the held instance.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RectangleF2;

/**
* Path holder.
*/
public class PathHolder extends Element2 {
 
	private RectangleF2 path = new RectangleF2();
	
	public final RectangleF2 getPath() {
		return path.deepClone();
	}
	
	public final void setPath(RectangleF2 value) {
		path = value.deepClone();
	}
   
}
