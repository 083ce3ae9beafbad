/*
 * Turns a helix entity into a polyline of sampled 3D points. The points form a spiral around the
 * axis base point whose radius changes linearly from the start-point distance to the helix radius,
 * and whose height rises by the turn length each full turn. All three public entry points use
 * generatePoints. Model-space curves and point lists use a 0.1 radian step, and layout point
 * arrays use a coarser 0.5 step. Layout sampling adds the insert transform and the axis-vector OCS
 * rotation; model sampling uses only the draw context's transform.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadHorizontalDirection;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadHelix;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrender.CadEntityConverter2;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.PolyPath;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.PointTransformer;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.ViewTransforms;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.rasterize.CadLayoutRasterizer;
import com.belvovio.metadata.internal.c.a.cd.internal.rasterize.GeometryUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class HelixConverter extends CadEntityConverter2
{
	@Override
	public CadEntityTypeName getEntityTypeName()
	{
		return CadEntityTypeName.HELIX;
	}

	@Override
	public Geometry2 buildCurve(CadEntityBase entity, CadDrawContext rasterizer, ConversionContext context)
	{
		// Samples at 0.1 radians and wraps the points in a VectorPath built on geometry from the
		// conversion context.
		Vector3D[] points = generatePoints(entity, rasterizer, 0.1).toArray(new Vector3D[0]);
		VectorPath path = new VectorPath(GeometryUtils.createGeometry(context, 2));
		path.setGeometry(PolyPath.fromPoints(points, false));
		return path;
	}

	@Override
	public List<Vector3D> toPoints(CadEntityBase entity, CadDrawContext rasterizer)
	{
		return generatePoints(entity, rasterizer, 0.1);
	}

	@Override
	public List<Vector3D[]> toPointArrays(CadEntityBase entity, CadLayoutRasterizer rasterizer)
	{
		List<Vector3D[]> result = new List<>();
		// Layout output uses the coarser 0.5 step and returns all points as one array inside the
		// list.
		List<Vector3D> points = generatePoints(entity, rasterizer, 0.5);
		result.addItem(points.toArray(new Vector3D[0]));
		return result;
	}

	private static List<Vector3D> generatePoints(CadEntityBase entity, RenderContext rasterizer, double step)
	{
		CadHelix helix = (CadHelix) entity;

		Cad3DPoint axisBasePoint = helix.getAxisBasePoint();
		Cad3DPoint startPoint = helix.getStartPoint();
		// The starting radius is the 3D distance from the axis base point to the start point.
		double r = MathUtils.sqrt(MathUtils.pow(axisBasePoint.getX() - startPoint.getX(), 2)
				+ MathUtils.pow(axisBasePoint.getY() - startPoint.getY(), 2)
				+ MathUtils.pow(axisBasePoint.getZ() - startPoint.getZ(), 2));
		// With zero turns the loop bound is 0, so no points are produced.
		double numberOfTurns = helix.getTurnsNumber();
		// Radius growth per turn of the spiral
		double b = (helix.getRadius() - r) / numberOfTurns;
		// Distance from the start point to the point r units along +X from the base point; it
		// forms the third side of the triangle used for alpha.
		double t2 = MathUtils.sqrt(MathUtils.pow(r + axisBasePoint.getX() - startPoint.getX(), 2)
				+ MathUtils.pow(axisBasePoint.getY() - startPoint.getY(), 2)
				+ MathUtils.pow(axisBasePoint.getZ() - startPoint.getZ(), 2));
		// Starting angle of the start point around the axis (law of cosines)
		double alpha = MathUtils.acos((2 * r * r - t2 * t2) / (2 * r * r));
		// acos only returns 0 to π, so start points below the base are moved to the lower
		// half-turn.
		if (startPoint.getY() < axisBasePoint.getY())
		{
			alpha = 6.283185307179586 - alpha;
		}

		// Right-handed helices wind counterclockwise as the angle grows; any other handedness
		// winds the other way.
		double theta = helix.getHandedness() == CadHorizontalDirection.Right ? 1.0 : -1.0;

		// Height gained per radian: a turn length of 2 puts the point at angle π at z = 1.
		double ratio = helix.getTurnLength() == 0 ? 0 : helix.getTurnLength() / 6.283185307179586;
		TransformationMatrix transform;
		// Layout order is insert transform, then translation to the base point, then the OCS
		// rotation from the helix axis vector.
		if (rasterizer.isLayout())
		{
			transform = TransformationMatrix.op_Multiply(TransformationMatrix.op_Multiply(
					ViewTransforms.getInsertTransform((CadLayoutRasterizer) rasterizer, true, true, false),
					TransformationMatrix.translate(
							(float) axisBasePoint.getX(), (float) axisBasePoint.getY(), (float) axisBasePoint.getZ())),
					ViewTransforms.getOcsToWcsMatrix(helix.getAxisVector()));
		}
		else
		{
			// Model space only translates to the base point under the context transform; the axis
			// vector is not applied here.
			transform = TransformationMatrix.op_Multiply(((CadDrawContext) rasterizer).getTransform(),
					TransformationMatrix.translate(
							(float) axisBasePoint.getX(), (float) axisBasePoint.getY(), (float) axisBasePoint.getZ()));
		}

		List<Vector3D> points;
		points = new List<>();
		// The end angle 2π·turns is excluded: two turns with step 0.5 give angles 0 to 12.5, which
		// is 26 points.
		for (double angle = 0; angle < 6.283185307179586 * numberOfTurns; angle += step)
		{
			// The radius grows linearly with the angle: r 1, helix radius 3 and two turns give b =
			// 1, so the radius is 2 after one full turn.
			double currentRadius = r + b * angle / 6.283185307179586;
			double x = currentRadius * MathUtils.cos(angle * theta + alpha);
			double y = currentRadius * MathUtils.sin(angle * theta + alpha);
			double z = angle * ratio;

			// Layout points go through PointTransformer with no extra matrix; model points use the
			// inherited toVector.
			if (rasterizer.isLayout())
			{
				points.addItem(PointTransformer.transformPoint(new Point3D(x, y, z), transform, null,
						rasterizer.getQuality()));
			}
			else
			{
				points.addItem(toVector(x, y, z, transform, rasterizer.getQuality()));
			}
		}

		return points;
	}
}
