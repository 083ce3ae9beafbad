/*
 * Mutable holder for a converted contour together with two ShapeTransform bounds and four points.
 * Every field starts null and changes only through its setter. The getters return the stored
 * references, so a caller that edits a returned contour or point changes this holder too.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.path;

import com.belvovio.metadata.internal.c.a.psd.internal.primitives.FloatPoint;
import com.belvovio.metadata.internal.c.a.psd.internal.shapes.ShapeTransform;

public class PathInfo {
	private PathContour path;
	private ShapeTransform bounds;
	private ShapeTransform clipBounds;
	private FloatPoint anchorPoint;
	private FloatPoint endPoint;
	private FloatPoint controlIn;
	private FloatPoint controlOut;

	public PathContour getPath() {
		return path;
	}

	public void setPath(PathContour path) {
		this.path = path;
	}

	public FloatPoint getAnchorPoint() {
		return anchorPoint;
	}

	public void setAnchorPoint(FloatPoint anchorPoint) {
		this.anchorPoint = anchorPoint;
	}

	public FloatPoint getEndPoint() {
		return endPoint;
	}

	/**
	 * PathConverter's closed-shape branch sets this and controlOut to null, so null here marks a
	 * contour built by PathCollector.
	 */
	public void setEndPoint(FloatPoint endPoint) {
		this.endPoint = endPoint;
	}

	public FloatPoint getControlIn() {
		return controlIn;
	}

	public void setControlIn(FloatPoint controlIn) {
		this.controlIn = controlIn;
	}

	public FloatPoint getControlOut() {
		return controlOut;
	}

	public void setControlOut(FloatPoint controlOut) {
		this.controlOut = controlOut;
	}

	public ShapeTransform getBounds() {
		return bounds;
	}

	public void setBounds(ShapeTransform bounds) {
		this.bounds = bounds;
	}

	public ShapeTransform getClipBounds() {
		return clipBounds;
	}

	public void setClipBounds(ShapeTransform clipBounds) {
		this.clipBounds = clipBounds;
	}
}
