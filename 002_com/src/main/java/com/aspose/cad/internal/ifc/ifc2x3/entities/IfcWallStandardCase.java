package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
* <p>Definition from IAI: Typical standard wall ("base wall") composed of exactly one material layer set usage. The layer set of the base wall defines a set of material layers on both sides of a center line of the wall. The offset along the wall's axis is provided by the ForLayerSet property agregation through the IfcMaterialLayerSetUsage entity. The total thickness of the set of material layers is defined by the wall's thickness. The simplest valid case is a single material layer (equal to wall's thickness) located exactly on the center line.</p><p>A standard wall does have to have exactly one IfcMaterialSetLayerUsage assigned. The list of material layers allows the instanciation as a layered wall in applications that do not have the concept of compsite walls storing all volume in the wall's compositional layers.</p><p>Normally the standard wall should carry a footprint geometrical representation in 2D to be displayed / plotted in the plan views of a project.</p>
*/
public class IfcWallStandardCase extends IfcWall implements b
{
	/**
	 * Overrides the inherited parent link with a field of its own, so this class keeps the parent
	 * apart from any state held in the superclass.
	 */
	private b parentEntity;

	/**
	 * Returns only the local field. Any parent stored through the superclass is not seen here.
	 */
	@Override
	@com.aspose.cad.internal.hk.b(a = 0)
	public b getParentEntity()
	{
		return parentEntity;
	}

	/**
	 * Writes only the local field, and never calls the superclass setter.
	 */
	@Override
	@com.aspose.cad.internal.hk.b(a = 1)
	public void setParentEntity(b value)
	{
		parentEntity = value;
	}
}
