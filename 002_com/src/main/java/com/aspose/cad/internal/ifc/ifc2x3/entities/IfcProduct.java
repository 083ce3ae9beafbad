/*
 * Produces a figure for a product. getDrawFigure asks resolvePlacement for a location and two axes
 * from the chain of local placements, outermost parent first. It then stamps those, the layer name
 * and identifiers onto each representation's figure. The first non-null figure is the result and
 * later ones are folded into it, so null comes back when nothing yields a figure.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.aD;
import com.aspose.cad.internal.F.aq;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hm.a_2;
import com.aspose.cad.internal.hn.c;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;

import java.util.Iterator;

public class IfcProduct extends IfcObject implements b {
	@Override
	@com.aspose.cad.internal.hk.b(a = 0)
	public com.aspose.cad.internal.hl.b getDrawFigure() {
		if (this.getRepresentation() == null) {
			return null;
		}

		c xAxis = null;
		c zAxis = null;

		// One-element arrays serve as out parameters: resolvePlacement may replace slot 0, and
		// both axes are read back after the call. They are still null if no level had a 3D
		// placement.
		c[] argRefxAxis = new c[] { xAxis };
		c[] argRefzAxis = new c[] { zAxis };

		IfcLocalPlacement localPlacement = d.a(getObjectPlacement(), IfcLocalPlacement.class);

		c location = resolvePlacement(localPlacement, new c(), argRefxAxis, argRefzAxis);

		xAxis = argRefxAxis[0];
		zAxis = argRefzAxis[0];

		com.aspose.cad.internal.hl.b primitive = null;

		Iterator iterator = getRepresentation().getRepresentations().iterator();
		try {
			while (iterator.hasNext()) {
				IfcRepresentation representation = (IfcRepresentation) iterator.next();
				com.aspose.cad.internal.hl.b p = representation.getDrawFigure();
				if (p == null) {
					continue;
				}
				p.c(representation.getLayerName());
				p.a(xAxis, zAxis);
				p.a(location);
				p.a(getGlobalId().getValue(), aD.a(this).u());
				// Example with representations giving F1, null and F3: F1 becomes the result, the
				// null one is skipped, and F3's e() and f() go into F1's d and e.
				if (primitive == null) {
					primitive = p;
				} else {
					primitive.d(p.e());
					primitive.e(p.f());
				}
			}
		} finally {
			// disposable iterators must be released
			if (d.b(iterator, aq.class)) {
				((aq) iterator).dispose();
			}
		}

		return primitive;
	}

	/**
	 * Recurses to the parent before applying the current level. For C placed relative to B and B
	 * relative to A, A is applied first, then B, then C. The same location object is threaded
	 * through and returned. The identity check stops recursion only for a placement that names
	 * itself as its parent.
	 */
	@com.aspose.cad.internal.hk.b(a = 1)
	private c resolvePlacement(IfcLocalPlacement currentPlacement, c location, c[] xAxis, c[] zAxis) {
		IfcLocalPlacement parentPlacement;
		if (currentPlacement == null) {
			parentPlacement = null;
		} else {
			parentPlacement = d.a(currentPlacement.getPlacementRelTo(), IfcLocalPlacement.class);
		}

		if (parentPlacement != null && parentPlacement != currentPlacement) {
			location = resolvePlacement(parentPlacement, location, xAxis, zAxis);
		}

		IfcAxis2Placement3D placement3D;
		if (currentPlacement == null) {
			placement3D = null;
		} else {
			placement3D = d.a(currentPlacement.getRelativePlacement().getValue(), IfcAxis2Placement3D.class);
		}

		// The origin is handed to a_2.a with the axes gathered from the parents, before the second
		// a_2.a call folds in this level's axes. Coordinates 0 to 2 must each be an
		// IfcLengthMeasure or the cast throws.
		if (placement3D != null) {
			double x = ((IfcLengthMeasure) placement3D.getLocation().getCoordinates().get_Item(0)).getValue();
			double y = ((IfcLengthMeasure) placement3D.getLocation().getCoordinates().get_Item(1)).getValue();
			double z = ((IfcLengthMeasure) placement3D.getLocation().getCoordinates().get_Item(2)).getValue();

			c origin = new c(x, y, z);
			a_2.a(origin, xAxis[0], null, zAxis[0]);
			location.c(origin);
			a_2.a(xAxis, zAxis, placement3D.getXAxis(), placement3D.getZAxis());
		}

		return location;
	}

	private IfcObjectPlacement objectPlacement;

	@com.aspose.cad.internal.hk.b(a = 2)
	public final IfcObjectPlacement getObjectPlacement() {
		return objectPlacement;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public final void setObjectPlacement(IfcObjectPlacement value) {
		objectPlacement = value;
	}

	private IfcProductRepresentation representation;

	@com.aspose.cad.internal.hk.b(a = 4)
	public final IfcProductRepresentation getRepresentation() {
		return representation;
	}

	@com.aspose.cad.internal.hk.b(a = 5)
	public final void setRepresentation(IfcProductRepresentation value) {
		representation = value;
	}
}
