/*
 * Adds a name and a list of EntityLayer entries to DwgEntry; getEntries returns the list itself,
 * so callers share that one instance.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.dxf.core.internal.entities.EntityLayer;
import com.belvovio.metadata.internal.cad.dxf.core.system.collections.Generic.ObjectList;

public class SymbolEntry extends DwgEntry {

	private String name;

	public final String getName() {
		return this.name;
	}

	private ObjectList<EntityLayer> entries = new ObjectList<EntityLayer>();

	public final ObjectList<EntityLayer> getEntries() {
		return this.entries;
	}

}
