package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.cad.rasterize.CadLayoutRasterizer;
import com.belvovio.metadata.internal.c.a.cd.internal.viewport.ViewTransforms;

/**
 * CAD export handler for point entities.
 */

public class PointEntityHandler extends com.belvovio.metadata.internal.c.a.cd.internal.cadrender.CircleEntityExporter {

	/**
	 * Gets the type of the entity.
	 */
	@Override
	public CadEntityTypeName getEntityType() {
		return CadEntityTypeName.POINT;
	}

	/* <summary>
	/// Sets the start end angles.
	/// </summary>
	/// <param name="circle">The Circle Entity.</param>
	/// <param name="reverse">reserved.</param>
	/// <param name="startAngle">Start angle.</param>
	/// <param name="endAngle">End angle.</param>
	*/
	@Override
	protected void setStartEndAngles(CadCircle circle, boolean reverse, float[] startAngle, float[] endAngle) {
		// Points are always drawn as a full circle, so the reverse flag and the circle's own
		// angles are ignored.
		startAngle[0] = 0;
		endAngle[0] = 360;
	}

	/* <summary>
	/// Gets the radius.
	/// </summary>
	/// <param name="ctx">The CTX.</param>
	/// <param name="circle">The circle Entity.</param>
	/// <returns></returns>
	*/
	@Override
	protected float getRadius(CadDrawContext ctx, CadCircle circle) {
		// The radius is the fourth root of the display size, halved. For example, a size of 16
		// gives 16^0.25 / 2 = 1. This matches the rasterizer overload below.
		return (float) (MathUtils.pow(this.getPointDisplaySize(ctx, circle), 0.25) / 2.0);
	}

	/* <summary>
	/// Gets the radius.
	/// </summary>
	/// <param name="renderer">The renderer.</param>
	/// <param name="circle">The circle Entity.</param>
	/// <returns></returns>
	*/
	@Override
	protected float getRadius(CadLayoutRasterizer renderer, CadCircle circle) {
		return (float) (MathUtils.pow(this.getPointDisplaySize(renderer, circle), 0.25) / 2.0);
	}

	/* <summary>
	/// Returns the location of the point, scaled by the X scale of the enclosing inserts.
	/// </summary>
	/// <param name="circle">The entity.</param>
	/// <param name="ctx">The CTX.</param>
	/// <returns></returns>
	*/
	@Override
	protected Point3D getScaledLocation(CadCircle circle, CadDrawContext ctx) {
		CadPoint point = (CadPoint) circle;
		Cad3DPoint pos = point.getPointLocation();
		double segmentScaleFactor = 1;
		// Multiplies the X scales of all enclosing inserts. With no inserts the factor stays 1 and
		// the location is unchanged.
		for (int i = ctx.getInserts().length - 1; i >= 0; i--) {
			segmentScaleFactor *= ctx.getInserts()[i].getScaleX();
		}
		// All three coordinates are scaled by the same X-derived factor, so the Y and Z insert
		// scales have no effect.
		return Point3D.op_Multiply(new Point3D(pos.getX(), pos.getY(), pos.getZ()), segmentScaleFactor);
	}

	/* <summary>
	/// Returns the transformation matrix used to render the entity.
	/// </summary>
	/// <param name="ctx">The CTX.</param>
	/// <returns></returns>
	*/
	@Override
	protected TransformationMatrix getTransform(CadDrawContext ctx) {
		return ViewTransforms.getViewTransform(ctx, true, false, true);
	}

	/* <summary>
	/// Creates the brush for the entities.
	/// </summary>
	/// <param name="color">The color.</param>
	/// <returns></returns>
	*/
	@Override
	protected Brush createRenderer(Color2 color) {
		// Points are filled with a single solid color.
		return new SolidBrush(color);
	}

}
