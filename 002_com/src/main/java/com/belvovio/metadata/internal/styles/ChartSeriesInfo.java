/*
 * A shape node restricted to node types 0, 8 or 1. It can hold an optional ConnectorWriter whose
 * text body supplies the body properties used by the rotation, vertical-text and autofit checks.
 * When no writer is set, those checks read a fresh default TextBodyProperties. copy gives each
 * copy its own writer.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.StringUtils;

class ChartSeriesInfo extends ShapeNodeBase
{
	private ConnectorWriter transform;

	private int nodeType;

	/**
	 * Any type other than 0, 8 or 1 is rejected with IllegalArgumentException, so getNodeType only
	 * ever returns one of those three.
	 */
	ChartSeriesInfo(int nodeType)
	{
		if (nodeType == 0 || nodeType == 8 || nodeType == 1)
		{
			this.nodeType = nodeType;
		}
		else
		{
			throw new IllegalArgumentException("DmlShape cannot be created with the specified DmlNodeType");
		}
	}

	@Override
	final NodeCopy copy(boolean includeChildren, NodeFilter filter)
	{
		// The cast depends on super.copy returning an instance of this class.
		ChartSeriesInfo result = (ChartSeriesInfo)super.copy(includeChildren, filter);
		if (transform != null)
		{
			// Replaces the reference copied by super.copy with the result of cloneWriter, so edits
			// to one node's transform do not reach the other.
			result.transform = transform.cloneWriter();
		}
		return result;
	}

	@Override
	final int getNodeType()
	{
		return nodeType;
	}

	@Override
	final boolean isEmptyNode()
	{
		// A node counts as empty if its shape name is null or empty, or if its geometry is custom,
		// even when it has a name.
		return StringUtils.isNullOrEmpty(getShapeInfo().getName()) || getGeometry().isCustom();
	}

	final ConnectorWriter getTransform()
	{
		return transform;
	}

	final void setTransform(ConnectorWriter value)
	{
		transform = value;
	}

	final TextBodyProperties getTransformBounds()
	{
		// Never returns null: without a transform each call builds a new default
		// TextBodyProperties, so changes to that result are not kept.
		return transform != null ? transform.getTextBody().getBodyProperties() : new TextBodyProperties();
	}

	@Override
	final boolean isValidRotation()
	{
		if (!getGeometry().isCustom())
		{
			return true;
		}

		// check for a rotation of 45, 90 or 270 degrees
		double angle = MathUtil.normalizeDegrees(getShapeProperties().getTransform2D().getRotation());
		boolean isFortyFive = MathUtil.approxEquals(angle, 45) || MathUtil.approxEquals(angle, 90) || MathUtil.approxEquals(angle, 270);
		// A custom shape at one of those angles is valid only if its body properties are upright;
		// other angles, e.g. 30, are always valid.
		return !isFortyFive || getTransformBounds().isUpright();
	}

	final boolean isVerticalText()
	{
		// Text direction code 2 is the one treated as vertical.
		return getTransformBounds().getTextDirection() == 2;
	}

	final boolean isTextShape()
	{
		// True only when the autofit object is a ShapeText instance; a null autofit gives false.
		return getTransformBounds().getAutoFit() instanceof ShapeText;
	}
}
