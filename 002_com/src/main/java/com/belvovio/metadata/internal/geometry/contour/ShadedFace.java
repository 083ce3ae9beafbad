/*
 * Curve editor that turns a point's state into a hit-tested handle whose length is scaled by how
 * far its transformed normal faces along z. onInvalidated caches the product of the curve's three
 * transforms in matrix, which buildState uses for the origin.
 */
package com.belvovio.metadata.internal.geometry.contour;

import com.belvovio.metadata.internal.core.common.runtime.Collections.Generic.ItemList;

public final class ShadedFace extends CurveEditor
{
	private Transform matrix = new Transform();
	private float lowerBound;
	private float upperBound;

	public ShadedFace(CurveOwner owner, CurveData data, KeyPoint keyPoint, int pointCount, float cdata, float cdata0)
	{
		super(owner, data, keyPoint, pointCount);
		lowerBound = cdata;
		upperBound = cdata0;
	}

	public ShadedFace(CurveOwner owner, CurveData data, ItemList<KeyPoint> keyPoints, int pointCount, float cdata, float cdata0)
	{
		super(owner, data, keyPoints, pointCount);
		lowerBound = cdata;
		upperBound = cdata0;
	}

	@Override
	public FullState buildState(PointState pv)
	{
		FullState fv = new FullState();
		Vector3.negate(matrix.transformPoint(pv.center.copy())).copyTo(fv.origin);
		curve.getTransformA().transformNormal(pv.control.copy()).copyTo(fv.inControl);
		pv.point.copyTo(fv.point);
		curve.getTransformA().transformPosition(pv.center.copy()).copy();
		return fv;
	}

	@Override
	public Handle buildResult(FullState fv)
	{
		Handle hl = new Handle();

        // hitTest fills a handle through a one-element array, which is then copied back into hl.
        Handle[] hlTempRv = new Handle[]{hl};
		owner.hitTest(fv.point.getX(), fv.point.getY(), hlTempRv);
        hlTempRv[0].copyTo(hl);

		// The dot with (0,0,1) is just the z of inControl, passed with the two constructor bounds
		// to Scaling.factor.
		float scale = Scaling.factor(lowerBound, upperBound, Vector3.dotProduct(fv.inControl.copy(), new Vector3(0, 0, 1)));
		hl.setLength(hl.getLength() * scale);
		return hl;
	}

	@Override
	protected void onInvalidated()
	{
		Transform.multiply(Transform.multiply(curve.getTransformA(), curve.getTransformB()), curve.getTransformC()).copyTo(matrix);
	}
}
