/*
 * Turns ellipse entities into sampled 3D points by overriding the ellipse-specific hooks of its
 * circle base class: arc angles, radii, axis direction and sampling. Layout drawing reads the
 * stored angles as degrees and mirrors them as 360 minus the angle. Model drawing reads them as
 * radians and converts the result to degrees. Both tessellation methods sample through ArcSampler
 * and then map each sample to a drawing vector.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEllipse;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrender.CircleConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.drawing.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.AngleUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.ArcSampler;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.PointTransformer;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.ViewTransforms;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.rasterize.CadLayoutRasterizer;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class EllipseConverter extends CircleConverter
{
	@Override
	public CadEntityTypeName getEntityTypeName()
	{
		return CadEntityTypeName.ELLIPSE;
	}

	@Override
	public List<Vector3D> toPointsTransformed(CadEntityBase entity, CadDrawContext rasterizer,
			TransformationMatrix transform, boolean fullCurve)
	{
		CadEllipse ellipse = (CadEllipse) entity;
		// The angles are converted for the base implementation and restored afterwards.
		if (fullCurve)
		{
			// The entity is changed in place, so both angles are converted before the base call
			// and converted back after it; skipping the second block would leave the entity
			// holding radian values.
			ellipse.setStartAngle(AngleUtils.toRadians(ellipse.getStartAngle()));
			ellipse.setEndAngle(AngleUtils.toRadians(ellipse.getEndAngle()));
		}

		List<Vector3D> points = super.toPointsTransformed(entity, rasterizer, transform, fullCurve);

		if (fullCurve)
		{
			ellipse.setStartAngle(AngleUtils.toDegrees(ellipse.getStartAngle()));
			ellipse.setEndAngle(AngleUtils.toDegrees(ellipse.getEndAngle()));
		}

		return points;
	}

	@Override
	protected void computeArcParams(CadCircle ellipse, boolean isLayout, float[] arcStartAngle, float[] arcSweepAngle)
	{
		CadEllipse e = (CadEllipse) ellipse;
		if (isLayout)
		{
			// When start and end differ by 360 degrees within 1e-4, the whole ellipse is drawn
			// from 0 with a 360 sweep instead of a zero-length arc.
			if (MathUtils.abs(360.0 - MathUtils.abs(e.getStartAngle() - e.getEndAngle())) < 9.999999747378752e-05)
			{
				arcStartAngle[0] = 0;
				arcSweepAngle[0] = 360;
			}
			else
			{
				// Mirrors the arc: for start 30 and end 120 this gives start 240 and sweep 360 -
				// 30 - 240 = 90.
				arcStartAngle[0] = (float) (360 - e.getEndAngle() % 360);
				arcSweepAngle[0] = (float) (360 - (e.getStartAngle() % 360) - arcStartAngle[0]);
				// A negative sweep is made positive and the start moves back by it: start 300 and
				// end 30 give 330 and -270, which become sweep 270 and start 60.
				if (arcSweepAngle[0] < 0)
				{
					arcSweepAngle[0] = -arcSweepAngle[0];
					arcStartAngle[0] -= arcSweepAngle[0];
				}
			}
		}
		else
		{
			float sweep = (float) (e.getEndAngle() - e.getStartAngle());
			// The angles here are radians, and end minus start equal to 2π within 1e-4 is drawn as
			// a full 0 to 2π sweep.
			if (MathUtils.abs(e.getStartAngle() - e.getEndAngle() + 6.283185307179586) < 9.999999747378752e-05)
			{
				arcStartAngle[0] = 0;
				arcSweepAngle[0] = 6.2831855F;
			}
			else
			{
				// A start below -π/2 is moved up by 2π: start -2 becomes about 4.283, and the
				// sweep stays end minus start.
				double correction = (e.getStartAngle() < -1.5707963267948966) ? 6.283185307179586 : 0;
				arcStartAngle[0] = (float) (e.getStartAngle() + correction);
				arcSweepAngle[0] = sweep;
			}

			// Both branches leave degrees in the output arrays; for start 4.283 and sweep 1 radian
			// this gives about 245.4 and 57.3.
			arcStartAngle[0] = AngleUtils.toDegrees(arcStartAngle[0]);
			arcSweepAngle[0] = AngleUtils.toDegrees(arcSweepAngle[0]);
		}
	}

	@Override
	protected List<Vector3D> tessellateArc(
			float circleXRadius, float circleYRadius,
			Point3D center, float arcStartAngle, float arcSweepAngle, float rotationAngle,
			RasterizationQualityValue quality, TransformationMatrix ocsToWcsMatrix,
			float extraZScale, Cad3DPoint axisVector, RasterizationQualityValue pointQuality)
	{
		Point3D axis = new Point3D(axisVector.getX(), axisVector.getY(), axisVector.getZ());
		// A zero axis vector falls back to the Z axis.
		if (MathUtils.abs(axis.getX()) < 9.999999747378752e-05
				&& MathUtils.abs(axis.getY()) < 9.999999747378752e-05
				&& MathUtils.abs(axis.getZ()) < 9.999999747378752e-05)
		{
			axis = new Point3D(0.0, 0.0, 1.0, 1.0);
		}
		// The OCS matrix is built from the original axis vector, with the X axis scaled by
		// extraZScale; its first row becomes the sampler's X-axis point.
		TransformationMatrix tmp = TransformationMatrix.op_Multiply(
				ViewTransforms.getOcsToWcsMatrix(axisVector),
				TransformationMatrix.scale(extraZScale, 1.0, 1.0));
		Point3D xAxisPoint = new Point3D(tmp.getMatrix()[0][0], tmp.getMatrix()[0][1], tmp.getMatrix()[0][2], 1.0);
		Point3D[] ellipsePoints = ArcSampler.sampleArc(circleXRadius, circleYRadius, center, xAxisPoint, axis,
				arcStartAngle, arcSweepAngle, rotationAngle, quality);
		List<Vector3D> points = new List<>();
		// Each sample is mapped through ocsToWcsMatrix by the inherited toVector, in sample order.
		for (int i = 0; i < ellipsePoints.length; i++)
		{
			points.addItem(toVector(ellipsePoints[i], ocsToWcsMatrix, pointQuality));
		}

		return points;
	}

	@Override
	protected Vector3D[] tessellatePoints(float circleXRadius, float circleYRadius,
			Point3D xAxisPoint, Point3D zAxisPoint, float arcStartAngle, float arcEndAngle,
			Point3D startPoint, RasterizationQualityValue quality, float zAxis,
			RasterizationQualityValue pointQuality,
			TransformationMatrix fullTransform)
	{
		// The arc is sampled with a rotation of 0, and each point is mapped through fullTransform
		// with no extra matrix.
		Point3D[] points = ArcSampler.sampleArc(circleXRadius, circleYRadius, xAxisPoint, startPoint, zAxisPoint,
				arcStartAngle, arcEndAngle, 0, quality);
		Vector3D[] result = new Vector3D[points.length];
		for (int i = 0; i < points.length; i++)
		{
			result[i] = PointTransformer.transformPoint(points[i], fullTransform, null, pointQuality);
		}
		return result;
	}

	@Override
	protected float getScale(CadDrawContext rasterizer, CadCircle circle)
	{
		CadEllipse original = (CadEllipse) circle;
		// Length of the major-axis end point vector, which gives the semi-major radius: an end
		// point of (3, 4, 0) gives 5.
		return (float) original.getMajorEndPoint().distance(new Cad3DPoint());
	}

	@Override
	protected float getScale(CadLayoutRasterizer rasterizer, CadCircle circle)
	{
		CadEllipse original = (CadEllipse) circle;
		return (float) original.getMajorEndPoint().distance(new Cad3DPoint());
	}

	@Override
	protected float getDisplayScale(CadDrawContext rasterizer, CadCircle circle)
	{
		CadEllipse original = (CadEllipse) circle;
		// Semi-major radius times the axis ratio, which gives the minor radius: 5 with ratio 0.5
		// gives 2.5.
		return (float) (this.getScale(rasterizer, circle) * original.getAxisRatio());
	}

	@Override
	protected float getDisplayScale(CadLayoutRasterizer rasterizer, CadCircle circle)
	{
		CadEllipse original = (CadEllipse) circle;
		return (float) (this.getScale(rasterizer, circle) * original.getAxisRatio());
	}

	@Override
	protected float getThickness(CadCircle circle)
	{
		CadEllipse ellipse = (CadEllipse) circle;
		// Returns the direction of the major axis in the XY plane in degrees, not a thickness: an
		// end point of (0, 1) gives 90.
		double angle = MathUtils.atan2(ellipse.getMajorEndPoint().getY(), ellipse.getMajorEndPoint().getX());
		return AngleUtils.toDegrees(angle);
	}

	@Override
	protected int getSubdivisions(CadCircle circle)
	{
		// Returns -1 when the extrusion Z is within 1e-4 of -1 or below it. Otherwise it uses the
		// base value.
		return circle.getExtrusionDirection().getZ() + 1.0 < 9.999999747378752e-05 ? -1 : super.getSubdivisions(circle);
	}

	@Override
	protected Point3D getPointAt(CadCircle circle, double angle)
	{
		CadEllipse e = (CadEllipse) circle;
		// Divides each coordinate of the major-axis end point by the angle argument.
		return new Point3D(e.getMajorEndPoint().getX() / angle, e.getMajorEndPoint().getY() / angle,
				e.getMajorEndPoint().getZ() / angle);
	}
}
