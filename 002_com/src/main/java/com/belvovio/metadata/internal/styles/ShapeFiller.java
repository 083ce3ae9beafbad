/*
 * Builds a text-wrap polygon for a shape from one of five sources, chosen by the last setter
 * called: contour paths (mode 0), a bitmap with its bounds (1), outline paths (2), a path list
 * with bounds (3), or a plain rectangle (4). The setters share the path list, image bytes, canvas
 * and bounds fields, and switching source clears the previous one, while repeated setPath or
 * setOutlinePath calls in the same mode add paths. getWrapPath computes the polygon on its first
 * call and caches it. If computation fails, it falls back to a square around the source's contents
 * and records a warning.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;

import com.belvovio.metadata.internal.core.words.styles.internal.BidiChar;
import com.belvovio.metadata.internal.core.words.styles.internal.BoundsCalculator;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.core.words.styles.internal.ImageItem;
import com.belvovio.metadata.internal.core.words.styles.internal.PathList;
import com.belvovio.metadata.internal.core.words.styles.internal.PointPacker;
import com.belvovio.metadata.internal.core.words.styles.internal.RectF;

final class ShapeFiller
{
	/**
	 * Selects the strategy in computeWrap and buildCanvas; it starts at 0, so a setPath call
	 * before any other setter only appends.
	 */
	private int wrapMode;
	private ArrayList<com.belvovio.metadata.internal.core.words.styles.internal.ContourShape> paths = new ArrayList<com.belvovio.metadata.internal.core.words.styles.internal.ContourShape>();
	private byte[] imageBytes;
	/**
	 * Starts empty, so hasContent stays false until some source is set.
	 */
	private com.belvovio.metadata.internal.core.words.styles.internal.RectF imageBounds = com.belvovio.metadata.internal.core.words.styles.internal.RectF.EMPTY;
	private com.belvovio.metadata.internal.core.words.styles.internal.PathList canvas;

	/**
	 * Union of the polygons produced by the current strategy; stays null until a strategy assigns
	 * it.
	 */
	private PolygonSet geometry;
	private BoundsWrapper wrapPath;
	private WarningCollector diagnostics;

	ShapeFiller(WarningCollector diags)
	{
		diagnostics = diags;
	}

	/** 
	 Path to contour.
	*/
	final void setPath(com.belvovio.metadata.internal.core.words.styles.internal.ContourShape value)
	{
		if (value == null)
		{
			throw new NullPointerException("Value cannot be null.\r\nParameter name: path");
		}
		// Leaving another mode discards its paths and bitmap; staying in mode 0 keeps earlier
		// paths, so all of them are unioned later.
		if (wrapMode != 0)
		{
			paths.clear();
			imageBytes = null;

			wrapMode = 0;
		}

		addPath(value);
	}

	/** 
	 Bitmap to wrap around, with its bounds.
	*/

	final void setImage(byte[] imageBytes, com.belvovio.metadata.internal.core.words.styles.internal.RectF imageBounds)
	{
		if (imageBytes == null)
		{
			throw new NullPointerException("Value cannot be null.\r\nParameter name: imageBytes");
		}
		// An empty rectangle is rejected with the same exception type as a null argument.
		if (imageBounds.isEmpty())
		{
			throw new NullPointerException("Value cannot be null.\r\nParameter name: imageBounds");
		}

		wrapMode = 1;

		this.imageBytes = imageBytes;
		this.imageBounds = imageBounds;
	}

	final void setOutlinePath(com.belvovio.metadata.internal.core.words.styles.internal.ContourShape value)
	{
		if (value == null)
		{
			throw new NullPointerException("Value cannot be null.\r\nParameter name: path");
		}
		if (wrapMode != 2)
		{
			paths.clear();
			imageBytes = null;
			wrapMode = 2;
		}
		addPath(value);
	}

	/** 
	 List of paths to wrap around, with its bounds.
	*/

	final void setCanvas(com.belvovio.metadata.internal.core.words.styles.internal.PathList value,
		com.belvovio.metadata.internal.core.words.styles.internal.RectF bounds)
	{
		if (value == null)
		{
			throw new NullPointerException("Value cannot be null.\r\nParameter name: canvas");
		}
		paths.clear();
		imageBytes = null;
		wrapMode = 3;
		canvas = value;
		imageBounds = bounds;
	}

	/** 
	 Bounds of the rectangle to make wrapping to square.
	*/

	final void setBounds(com.belvovio.metadata.internal.core.words.styles.internal.RectF value)
	{
		// Clears the other sources so computeWrap uses this rectangle itself as the polygon.
		paths.clear();
		imageBytes = null;
		canvas = null;
		wrapMode = 4;
		imageBounds = value;
	}

	final BoundsWrapper getWrapPath() throws Exception {
		// Computed once; setter calls made afterwards do not clear the cached result.
		if (wrapPath == null)
			computeWrap();
		return wrapPath;
	}

	/** 
	 Returns a value which indicates whether shape filler has some content.
	*/

	final boolean hasContent()
	{
		// A single source is enough, so a non-empty rectangle alone counts as content.
		if (paths.size() <= 0 && imageBytes == null && canvas == null && imageBounds.isEmpty())
		{
			return false;
		}
		return true;
	}

	/** 
	 Adds path as other intersecting object to calculate common wrap polygon for these objects
	 when wrap polygon is actually calculated.
	 
	 @param path Path to contour.
	*/
	private void addPath(com.belvovio.metadata.internal.core.words.styles.internal.ContourShape path)
	{
		CollectionUtil.addAndGetIndex(paths, path);
	}

	private void computeWrap() throws Exception {
		try {
			switch (wrapMode) {
				case 0:
					collectPaths();
					break;

				case 1:
					computeFromImage();
					break;

				case 2:
					collectPaths();
					break;

				case 3:
					computeFromCanvas();
					break;

				case 4:
					useBoundsAsWrap();
					break;

				default:
					throw new IllegalArgumentException(
							"Specified argument was out of the range of valid values.\r\nParameter name: WhatToWrap");
			}

			// If no polygon was produced, for example mode 0 with no paths, an empty set is used
			// so buildWrapPolygon still gets an object.
			if (geometry == null) {
				geometry = new PolygonSet();
			}

			wrapPath = PropertyHelper.buildWrapPolygon(geometry);

			// The adjustment runs only when no bitmap bytes are held.
			if (imageBytes == null) {
				WrapPathUtil.adjust(wrapPath);
			}
		} catch (Exception error) {
			// Any exception from the strategy or polygon building lands here; the square is the
			// bounds of the same source drawn as a path list.
			wrapPath = new BoundsWrapper(buildFallbackBounds());
			if (diagnostics != null) {
				diagnostics.addWarning(new WarningInfo(65536, 4, "Tight wrapping error. Using square instead."));
			}
		}
	}

	private void collectPaths() throws Exception {
		for (com.belvovio.metadata.internal.core.words.styles.internal.ContourShape p : paths) {
			// The first path's polygons seed the geometry and later ones are unioned into it.
			PolygonSet gp = ContourConverter.toPolygons(p);
			if (geometry == null) {
				geometry = new PolygonSet(gp);
			} else {
				geometry.union(gp);
			}
		}
	}

	/**
	 * Explicit paths win over tracing the bitmap when they yield at least one polygon; otherwise
	 * their empty result is replaced by the trace.
	 */
	private void computeFromImage() throws Exception {
		// first: use own paths if they exist:
		if (paths.size() != 0) {
			collectPaths();
			if (geometry != null && geometry.getCount() != 0) {
				return;
			}
		}

		// alternatively: calculate paths from bitmap:
		geometry = ImageContourTracer.trace(imageBytes, imageBounds);

		// If tracing finds no contour, the image rectangle itself becomes the polygon.
		if (geometry.getCount() == 0) {
			useBoundsRect();
		}
	}

	private void useBoundsRect() {
		// Corners in order: left-top, right-top, right-bottom, left-bottom.
		geometry = new PolygonSet(new BoundsWrapper(new long[] {
				PointPacker.pack(imageBounds.getLeft(), imageBounds.getTop()),
				PointPacker.pack(imageBounds.getRight(), imageBounds.getTop()),
				PointPacker.pack(imageBounds.getRight(), imageBounds.getBottom()),
				PointPacker.pack(imageBounds.getLeft(), imageBounds.getBottom())
		}));
	}

	private void computeFromCanvas() throws Exception {
		geometry = CanvasContourTracer.trace(canvas, imageBounds);
	}

	private void useBoundsAsWrap() {
		geometry = new PolygonSet(new BoundsWrapper(imageBounds));
	}

	private RectF buildFallbackBounds() throws Exception {
		PathList canv = buildCanvas();
		BoundsCalculator bc = new BoundsCalculator();
		return bc.calculate(canv);
	}

	private PathList buildCanvas() {
		switch (wrapMode) {
			case 0:
			case 2:
				return buildFromPaths();
			case 1:
				return buildFromImage();
			case 3:
				return canvas;
		}

		throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: WhatToWrap");
	}

	private PathList buildFromPaths() {
		PathList canv = new PathList();
		canv.addAll(paths);
		return canv;
	}

	/**
	 * The bitmap becomes one image item placed at the bounds' top-left, with width and height
	 * packed together.
	 */
	private PathList buildFromImage() {
		PathList canv = new PathList();
		canv.add(
				new ImageItem(
						PointPacker.pack(imageBounds.getLeft(), imageBounds.getTop()),
						BidiChar.pack(imageBounds.getWidth(), imageBounds.getHeight()),
						imageBytes));
		return canv;
	}
}
