/*
 * Relates one IfcConstraint to a list of IfcProperty items and gives the relationship its own name
 * and description. Every member is a plain getter or setter except the ItemType method.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcPropertyConstraintRelationship implements b {
	private IfcConstraint relatingConstraint;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcConstraint getRelatingConstraint() {
		return relatingConstraint;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setRelatingConstraint(IfcConstraint value) {
		relatingConstraint = value;
	}

	/**
	 * The getter returns this list itself, so adding to it changes the relationship; it is null
	 * until set.
	 */
	private i<IfcProperty> relatedProperties;

	@com.aspose.cad.internal.hk.b(a = 2)
	public i<IfcProperty> getRelatedProperties() {
		return relatedProperties;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setRelatedProperties(i<IfcProperty> value) {
		relatedProperties = value;
	}

	/**
	 * Passes IfcProperty.class, the list's element type, to d.a.
	 */
	@com.aspose.cad.internal.hk.b(a = 4)
	public bd getRelatedPropertiesItemType() {
		return d.a(IfcProperty.class);
	}

	/**
	 * Annotation values rise from 0 to 8 in declaration order across all nine methods.
	 */
	private IfcLabel name;

	@com.aspose.cad.internal.hk.b(a = 5)
	public IfcLabel getName() {
		return name;
	}

	@com.aspose.cad.internal.hk.b(a = 6)
	public void setName(IfcLabel value) {
		name = value;
	}

	private IfcText description;

	@com.aspose.cad.internal.hk.b(a = 7)
	public IfcText getDescription() {
		return description;
	}

	@com.aspose.cad.internal.hk.b(a = 8)
	public void setDescription(IfcText value) {
		description = value;
	}
}
