/*
 * Keeps a private, initially empty ObjectList of plain objects that has no accessor.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.dxf.core.system.collections.Generic.ObjectList;

public class ObjectTable {
	private ObjectList<Object> objects = new ObjectList<Object>();
}
