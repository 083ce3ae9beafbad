/*
 * Holds a product representation's name, description and list of IfcRepresentation items;
 * IfcProduct.getDrawFigure iterates that list to collect figures.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcProductRepresentation implements b {
	private IfcLabel name;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcLabel getName() {
		return name;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setName(IfcLabel value) {
		name = value;
	}

	private IfcText description;

	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcText getDescription() {
		return description;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setDescription(IfcText value) {
		description = value;
	}

	/**
	 * The getter returns this list itself, so changes made through it affect this object; it is
	 * null until set.
	 */
	private i<IfcRepresentation> representations;

	@com.aspose.cad.internal.hk.b(a = 4)
	public i<IfcRepresentation> getRepresentations() {
		return representations;
	}

	@com.aspose.cad.internal.hk.b(a = 5)
	public void setRepresentations(i<IfcRepresentation> value) {
		representations = value;
	}

	/**
	 * Passes the list's element type, IfcRepresentation.class, to d.a; the result is not stored.
	 */
	@com.aspose.cad.internal.hk.b(a = 6)
	public bd getRepresentationsItemType() {
		return d.a(IfcRepresentation.class);
	}
}
