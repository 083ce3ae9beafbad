/*
 * Combines an IfcOneDirectionRepeatFactor tiling pattern, a list of
 * IfcFillAreaStyleTileShapeSelect tiles and an IfcPositiveRatioMeasure scale, each with a direct
 * getter and setter. A further method reports the list's element type.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcFillAreaStyleTileShapeSelect;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveRatioMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcFillAreaStyleTiles extends IfcGeometricRepresentationItem implements b
{
	private IfcOneDirectionRepeatFactor tilingPattern;
	/**
	 * Null until setTiles runs. The setter keeps the caller's list object rather than copying it.
	 */
	private i<IfcFillAreaStyleTileShapeSelect> tiles;
	private IfcPositiveRatioMeasure tilingScale;

	@com.aspose.cad.internal.hk.b(a = 0)
	public IfcOneDirectionRepeatFactor getTilingPattern()
	{
		return tilingPattern;
	}

	@com.aspose.cad.internal.hk.b(a = 1)
	public void setTilingPattern(IfcOneDirectionRepeatFactor value)
	{
		tilingPattern = value;
	}

	@com.aspose.cad.internal.hk.b(a = 2)
	public i<IfcFillAreaStyleTileShapeSelect> getTiles()
	{
		return tiles;
	}

	@com.aspose.cad.internal.hk.b(a = 3)
	public void setTiles(i<IfcFillAreaStyleTileShapeSelect> value)
	{
		tiles = value;
	}

	/**
	 * Built from IfcFillAreaStyleTileShapeSelect.class via d.a and never reads tiles. This method
	 * takes a = 4, which moves the tilingScale accessors to 5 and 6.
	 */
	@com.aspose.cad.internal.hk.b(a = 4)
	public bd getTilesItemType()
	{
		return d.a(IfcFillAreaStyleTileShapeSelect.class);
	}

	@com.aspose.cad.internal.hk.b(a = 5)
	public IfcPositiveRatioMeasure getTilingScale()
	{
		return tilingScale;
	}

	@com.aspose.cad.internal.hk.b(a = 6)
	public void setTilingScale(IfcPositiveRatioMeasure value)
	{
		tilingScale = value;
	}
}
