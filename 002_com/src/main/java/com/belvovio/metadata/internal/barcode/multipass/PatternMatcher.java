/*
 * Locates a square pattern near a contour shape and builds its four-corner template. tryDetect
 * rejects shapes whose axes are too oblique, then tries each point of an outer quad as a seed for
 * buildTemplate. buildTemplate scores scan lines along two edges with computeMatchCount, reads
 * format data, estimates module spacing with averageSpacing and projects the far corners from that
 * spacing. countAlignedPoints is the scoring test that both scanning methods share.
 */
package com.belvovio.metadata.internal.barcode.multipass;

import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.core.recognition.barcode.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.core.recognition.barcode.internal.imaging.BitMatrix;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.imaging.barcode.recognition.internal.fitting.ContourShape;
import com.belvovio.metadata.internal.geometry.warp.ByteOps;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.core.recognition.barcode.internal.geometry.Polygon;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.thirdparty.barcode.core.internal.recognizers.QrTables;

import java.util.List;

class PatternMatcher {
	// Counts the leading run of points whose offset stays close to the base offset.
	public static int countAlignedPoints(List<ByteOps.Point2> points, double baseOffset, double ratio) {
		// -1 means the line cannot be scored, as distinct from zero matches; it is returned for
		// fewer than two points or a zero tag at the start index.
		if (points.size() < 2)
			return -1;

		int startIndex = 0;
		// A first point with a zero tag is skipped; if the second tag is also zero, the check
		// below gives -1.
		if ((points.get(0).tag & 0xFF) <= 0) startIndex = 1;

		if ((points.get(startIndex).tag & 0xFF) == 0)
			return -1;

		int matchCount = 0;

		for (int i = startIndex; i < points.size(); i++) {
			double deviation = MathUtil.normalize(points.get(i).offset - baseOffset);

			// With baseOffset 10 and ratio 0.6, a normalized deviation of 5 gives 0.5 and counts,
			// while 7 gives 0.7 and ends the run.
			if (deviation <= 1.5 || (deviation / baseOffset) < ratio)
				matchCount++;
			else
				break;
		}

		return matchCount;
	}

	protected static int computeMatchCount(ContourShape shape, PointF origin, PointF corner,
	                                       BitMatrix image, double spacing) {
		RegionGeometry.Frame frame = RegionGeometry.frameOf(shape, origin.copy(), corner.copy());
		Segment direction = new Segment(origin.copy(), corner.copy());

		double lineOffset = frame.scale;
		double searchDepth = frame.spacing;
		// The limit lies lineOffset * spacing along the origin–corner direction, so spacing sets
		// how many expected steps get scanned.
		PointF searchLimit = Geometry.offsetPoint(direction, lineOffset * spacing,
			corner.copy(), origin.copy(), false).copy();

		List<List<ByteOps.Point2>> scanResults = RegionGeometry.scanLines(corner.copy(), searchLimit.copy(),
			searchDepth, image);

		// Starting at -1 keeps -1 as the result when there are no scan lines or no line can be
		// scored.
		int maxMatches = -1;
		for (int i = 0; i < scanResults.size(); i++) {
			int matches = countAlignedPoints(scanResults.get(i), lineOffset, 0.6);
			maxMatches = MathUtil.max(maxMatches, matches);
		}

		return maxMatches;
	}

	protected static double averageSpacing(ContourShape shape, PointF origin, PointF corner,
	                                       BitMatrix image, int targetMatchCount) {
		RegionGeometry.Frame frame = RegionGeometry.frameOf(shape, origin.copy(), corner.copy());
		Segment direction = new Segment(origin.copy(), corner.copy());

		double lineOffset = frame.scale;
		double searchDepth = frame.spacing;
		// Scanning targetMatchCount + 9 steps lets a line hold more points than the target, which
		// the size check below requires.
		PointF searchLimit = Geometry.offsetPoint(direction, lineOffset * (targetMatchCount + 9),
			corner.copy(), origin.copy(), false).copy();

		List<List<ByteOps.Point2>> scanResults = RegionGeometry.scanLines(corner.copy(), searchLimit.copy(),
			searchDepth, image);

		for (int i = 0; i < scanResults.size(); i++) {
			int matches = countAlignedPoints(scanResults.get(i), lineOffset, 0.6);

			if (matches == targetMatchCount && scanResults.get(i).size() > targetMatchCount) {
				double totalOffset = 0;

				// Averages the offsets at indices 1 to targetMatchCount - 1; a target of 21 sums
				// 20 offsets and divides by 20.
				for (int j = 1; j < targetMatchCount; j++)
					totalOffset += scanResults.get(i).get(j).offset;

				return totalOffset / (targetMatchCount - 1);
			}
		}

		return -1;
	}

	protected static ShapeData buildTemplate(ContourShape seed, PointF seedPoint,
	                                         Polygon outerBounds, BitMatrix image) {
		RegionGeometry.Corners quad = RegionGeometry.quadAround(seedPoint.copy(), outerBounds);

		// Both directions need at least four aligned points before a template is built.
		int hMatches = computeMatchCount(seed, quad.topLeft.copy(), quad.topRight.copy(), image, 6.0);
		if (hMatches < 4)
			return null;

		int vMatches = computeMatchCount(seed, quad.topLeft.copy(), quad.bottomLeft.copy(), image, 6.0);
		if (vMatches < 4)
			return null;

		ShapeData result = new ShapeData(seed);

		// The template corners come from a wider quad (7.0) than the 6.0 one that tryDetect passes
		// in as outerBounds.
		Polygon expandedBounds = RegionGeometry.outerQuad(seed, 7.0);
		RegionGeometry.Corners expandedQuad = RegionGeometry.quadAround(seedPoint.copy(), expandedBounds);
		expandedQuad.topLeft.copyTo(result.topLeft);
		expandedQuad.topRight.copyTo(result.topRight);
		expandedQuad.bottomLeft.copyTo(result.bottomLeft);
		expandedQuad.bottomRight.copyTo(result.bottomRight);

		ShapeData.FormatInfo format = QrDecoder.readFormat(result, image);
		if (format == null)
			return null;
		result.formatInfo = format;

		// Both counts come from the same table entry, indexed by the one-based level read with the
		// format.
		int hModules = QrTables.sideLengths[result.formatInfo.level - 1];
		int vModules = QrTables.sideLengths[result.formatInfo.level - 1];
		RegionGeometry.Frame frame = RegionGeometry.frameOf(seed, expandedQuad.topLeft.copy(),
			expandedQuad.topRight.copy());

		double xSpacing = frame.scale;
		double sampledX = averageSpacing(seed, quad.topLeft.copy(), quad.topRight.copy(), image, hModules);
		// A negative sample means averageSpacing found no matching line, so the frame value stands
		// alone; otherwise the two are averaged, e.g. 4.0 and 4.4 give 4.2.
		if (sampledX > 0)
			xSpacing = (sampledX + xSpacing) / 2;

		double ySpacing = frame.spacing;
		double sampledY = averageSpacing(seed, quad.topLeft.copy(), quad.bottomLeft.copy(), image, vModules);
		if (sampledY > 0)
			ySpacing = (sampledY + ySpacing) / 2;

		// The far corners are placed hModules + 7 and vModules + 7 spacings from the top left
		// along each edge, and the top right is then shifted one unit in x.
		PointF rightCorner = Geometry.offsetPoint(new Segment(expandedQuad.topLeft.copy(),
				expandedQuad.topRight.copy()), xSpacing * (hModules + 7),
			expandedQuad.topLeft.copy(), expandedQuad.topRight.copy(), true).copy();
		result.topRight = new PointF(rightCorner.getX() + 1, rightCorner.getY());

		Geometry.offsetPoint(new Segment(expandedQuad.topLeft.copy(), expandedQuad.bottomLeft.copy()),
				ySpacing * (vModules + 7), expandedQuad.topLeft.copy(), expandedQuad.bottomLeft.copy(), true)
			.copy().copyTo(result.bottomLeft);

		// The fourth corner lies where the parallels to the two known borders meet.
		Segment topBorder = new Segment(result.topLeft.copy(), result.topRight.copy());
		Segment sideBorder = new Segment(result.topLeft.copy(), result.bottomLeft.copy());
		Geometry.intersectNear(
			Geometry.parallelThrough(topBorder.line(), result.bottomLeft.copy()),
			Geometry.parallelThrough(sideBorder.line(), result.topRight.copy()),
			result.bottomRight.copy()
		).copyTo(result.bottomRight);

		return result;
	}

	// Rejects shapes whose axes meet at less than 45 degrees.
	protected static boolean hasSufficientAngle(ContourShape shape) {
		if (Geometry.angleBetween(shape.frame.axisA, shape.frame.axisB) < (Math.PI / 4))
			return false;
		return true;
	}

	public static ShapeData tryDetect(ContourShape shape, BitMatrix image, CancellationToken cancel) {
		// Cancellation is checked before any work and again before each seed point.
		cancel.check(true);

		if (!hasSufficientAngle(shape))
			return null;

		Polygon bounds = RegionGeometry.outerQuad(shape, 6.0);

		for (int i = 0; i < bounds.count(); i++) {
			cancel.check(true);

			// The first seed that yields a template wins; null means every point of the quad
			// failed.
			ShapeData found = buildTemplate(shape, bounds.pointAt(i).copy(), bounds, image);
			if (found != null)
				return found;
		}

		return null;
	}
}
