/*
 * Project entity holding a long name, a phase, a list of representation contexts and a unit
 * assignment, all plain fields read and written through unchecked accessors.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcProject extends IfcObject implements b {
	private IfcLabel longName;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcLabel getLongName() {
		return longName;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setLongName(IfcLabel value) {
		longName = value;
	}

	private IfcLabel phase;

	@com.aspose.cad.internal.hk.b(a = 2)
	public IfcLabel getPhase() {
		return phase;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setPhase(IfcLabel value) {
		phase = value;
	}

	/**
	 * The getter hands back this list itself, so callers that add to it change the project; it is
	 * null until a list is set.
	 */
	private i<IfcRepresentationContext> representationContexts;

	@com.aspose.cad.internal.hk.b(a = 4)
	public i<IfcRepresentationContext> getRepresentationContexts() {
		return representationContexts;
	}

	@com.aspose.cad.internal.hk.b(a = 5)
	public void setRepresentationContexts(i<IfcRepresentationContext> value) {
		representationContexts = value;
	}

	/**
	 * Gives d.a the list's element type, IfcRepresentationContext.class, following the same
	 * ItemType pattern as the other list-valued entities here.
	 */
	@com.aspose.cad.internal.hk.b(a = 6)
	public bd getRepresentationContextsItemType() {
		return d.a(IfcRepresentationContext.class);
	}

	private IfcUnitAssignment unitsInContext;

	@com.aspose.cad.internal.hk.b(a = 7)
	public IfcUnitAssignment getUnitsInContext() {
		return unitsInContext;
	}

	@com.aspose.cad.internal.hk.b(a = 8)
	public void setUnitsInContext(IfcUnitAssignment value) {
		unitsInContext = value;
	}

}
