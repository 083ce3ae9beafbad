/*
 * Static geometry helpers for finding barcode scan regions. They find the centroid and the most
 * distant pair of a point set, and pair up sampled points along two opposite sides of a quad. They
 * also orient two edges into a quad whose sides do not cross, cut a quad along an angle through
 * its centre, and build an expanded edge from a facet edge. One helper selects a contiguous run of
 * clusters by id. No state is shared; alignQuads and alignLinePairs follow the same steps, one for
 * float points and one for integer points.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.imaging.barcode.core.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.geometry.warp.EdgePair;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.LineIntersection;
import com.belvovio.metadata.internal.geometry.warp.LineRasterizer;
import com.belvovio.metadata.internal.geometry.warp.PointPair;
import com.belvovio.metadata.internal.geometry.warp.Quad;
import com.belvovio.metadata.internal.geometry.warp.Quad2;
import com.belvovio.metadata.internal.geometry.warp.Segment;
import com.belvovio.metadata.internal.array.MathUtil;

import java.util.ArrayList;
import java.util.List;

class ScanGeometry
{
	public static PointI averagePoint(List<PointI> points)
	{
		if (points.size() <= 0)
			return new PointI();

		int xs = 0, ys = 0;
		for (int i = 0; i < points.size(); i++)
		{
			xs += points.get(i).getX();
			ys += points.get(i).getY();
		}
		// The averages are rounded here, while findFarthestPair truncates them by integer
		// division.
		return new PointI((int)MathUtil.round((double)xs / (double)points.size()), (int)MathUtil.round((double)ys / (double)points.size()));
	}

	public static PointPair findFarthestPair(List<PointI> points)
	{
		// An empty list gives null rather than a pair.
		if (points.size() <= 0)
			return null;

		int xs = 0, ys = 0;
		for (int i = 0; i < points.size(); i++)
		{
			xs += points.get(i).getX();
			ys += points.get(i).getY();
		}
		PointI avgpoint = new PointI(xs / points.size(), ys / points.size());

		// farthest point from the centroid, then the point farthest from that one
		PointI p1 = avgpoint.copy();
		double max = 0;
		for (int i = 0; i < points.size(); i++)
		{
			double e = Geometry.distance(avgpoint, points.get(i));
			// Strict comparison keeps the first of several equally distant points. If every point
			// sits on the centroid, p1 stays a copy of the centroid.
			if (max < e)
			{
				points.get(i).copyTo(p1);
				max = e;
			}
		}

		PointI p2 = p1.copy();
		max = 0;
		// The second pass measures from p1, so p1 and p2 approximate the two extremes of the set.
		for (int i = 0; i < points.size(); i++)
		{
			double e = Geometry.distance(p1, points.get(i));
			if (max < e)
			{
				points.get(i).copyTo(p2);
				max = e;
			}
		}
		return new PointPair(p1, p2);
	}

	public static List<PointPair> sampleLinePairs(Quad2 quad, int step)
	{
		List<PointPair> pairs = new ArrayList<PointPair>();

		// Sides p1→p4 and p2→p3 are rasterized. The longer list is walked in steps of step, which
		// must be at least 1 for the loop to advance. The shorter list is indexed in proportion:
		// 10 points against 5 gives rate 0.5, and with step 2, i = 0, 2, 4, 6, 8 maps to j = 0, 1,
		// 2, 3, 4.
		List<PointI> points1 = LineRasterizer.rasterize(quad.p1, quad.p4);
		List<PointI> points2 = LineRasterizer.rasterize(quad.p2, quad.p3);
		if (points2.size() <= points1.size())
		{
			double rate = (double)points2.size() / (double)points1.size();
			for (int i = 0; i < points1.size(); i = i + step)
			{
				int j = (int)((double)i * rate + 0.5);
				// Rounding can push j one past the end, so it is clamped to the last index.
				if (points2.size() <= j)
					j = points2.size() - 1;
				pairs.add(new PointPair(points1.get(i), points2.get(j)));
			}
		}
		else
		{
			double rate = (double)points1.size() / (double)points2.size();
			for (int i = 0; i < points2.size(); i = i + step)
			{
				int j = (int)((double)i * rate + 0.5);
				if (points1.size() <= j)
					j = points1.size() - 1;
				pairs.add(new PointPair(points1.get(j), points2.get(i)));
			}
		}
		return pairs;
	}

	public static Quad alignQuads(EdgePair first, EdgePair second)
	{
		EdgePair firstCopy = new EdgePair(first);
		EdgePair secondCopy = null;

		// pickCorner finds the endpoint of second nearest to first's start. If that point is not
		// in order between first's start and end, first's copy is reversed.
		PointF nearest = pickCorner(firstCopy.start, second);
		if (!Geometry.isInOrder(firstCopy.start, nearest, firstCopy.end))
		{
			first.end.copyTo(firstCopy.start);
			first.start.copyTo(firstCopy.end);
		}

		secondCopy = new EdgePair(second);

		// The segments start-to-start and end-to-end are intersected. If both points of either
		// pair lie closer to the crossing than to each other, the crossing falls between them and
		// the sides would cross. In that case second's copy is reversed.
		LineIntersection li = Geometry.intersect(new Segment(firstCopy.start, secondCopy.start), new Segment(firstCopy.end, secondCopy.end));
		if (null != li)
		{
			PointF s = li.getPointF().copy();

			boolean startsNearer = isNearer(firstCopy.start.copy(), secondCopy.start.copy(), s.copy());
			boolean endsNearer = isNearer(firstCopy.end.copy(), secondCopy.end.copy(), s.copy());
			if (startsNearer || endsNearer)
			{
				second.end.copyTo(secondCopy.start);
				second.start.copyTo(secondCopy.end);
			}
		}
		// Corners run first.start, second.start, second.end, first.end, so the two edges form
		// opposite sides.
		return new Quad(firstCopy.start, secondCopy.start, secondCopy.end, firstCopy.end);
	}

	public static Quad2 alignLinePairs(PointPair first, PointPair second)
	{
		PointPair firstCopy = new PointPair(first);
		PointPair secondCopy = null;

		PointI nearest = nearestEndpoint(firstCopy.start.copy(), second);
		if (!Geometry.isInOrder(firstCopy.start, nearest, firstCopy.end))
		{
			first.end.copyTo(firstCopy.start);
			first.start.copyTo(firstCopy.end);
		}

		secondCopy = new PointPair(second);

		LineIntersection li = Geometry.intersect(new Segment(firstCopy.start, secondCopy.start), new Segment(firstCopy.end, secondCopy.end));
		if (null != li)
		{
			PointI s = li.getPoint().copy();

			boolean startsNearer = isNearerPoint(firstCopy.start.copy(), secondCopy.start.copy(), s.copy());
			boolean endsNearer = isNearerPoint(firstCopy.end.copy(), secondCopy.end.copy(), s.copy());
			if (startsNearer || endsNearer)
			{
				second.end.copyTo(secondCopy.start);
				second.start.copyTo(secondCopy.end);
			}
		}
		return new Quad2(firstCopy.start, secondCopy.start, secondCopy.end, firstCopy.end);
	}

	protected static boolean isNearer(PointF s, PointF la, PointF lb)
	{
		double laLength = Geometry.distance(s, la);
		// The result is true only when lb is nearer to both s and la than they are to each other.
		double lbLength = MathUtil.max(Geometry.distance(s, lb), Geometry.distance(la, lb));
		return lbLength < laLength;
	}

	protected static boolean isNearerPoint(PointI s, PointI la, PointI lb)
	{
		double laLength = Geometry.distance(s, la);
		double lbLength = MathUtil.max(Geometry.distance(s, lb), Geometry.distance(la, lb));
		return lbLength < laLength;
	}

	protected static PointI nearestEndpoint(PointI s, PointPair edge)
	{
		double startDistance = Geometry.distance(s, edge.start);
		double endDistance = Geometry.distance(s, edge.end);
		PointI r = edge.start.copy();
		// On equal distances the start endpoint is returned.
		if (endDistance < startDistance)
			r = edge.end.copy();
		return r;
	}

	protected static PointF pickCorner(PointF s, EdgePair edge)
	{
		double startDistance = Geometry.distance(s, edge.start);
		double endDistance = Geometry.distance(s, edge.end);
		PointF r = edge.start.copy();
		// On equal distances the start endpoint is kept.
		if (endDistance < startDistance)
			edge.end.copyTo(r);
		return r;
	}

	public static Quad transformQuad(Quad incoming, double angle)
	{
		Quad outgoing = new Quad();
		// The centre is the plain average of the four corners.
		float center_x = (incoming.p1.getX() + incoming.p2.getX() + incoming.p3.getX() + incoming.p4.getX()) / 4F;
		float center_y = (incoming.p1.getY() + incoming.p2.getY() + incoming.p3.getY() + incoming.p4.getY()) / 4F;
		PointF cp = new PointF(center_x, center_y);

		Segment center_a = Geometry.lineThrough(angle, cp);
		// For each of the side pairs (p1, p2) and (p3, p4), both corners are projected onto the
		// angled line through the centre. The projection farther from the centre is kept, so the
		// cut covers the whole quad.
		PointF p1 = fartherProjection(center_a, cp.copy(), incoming.p1.copy(), incoming.p2.copy()).copy();
		PointF p2 = fartherProjection(center_a, cp.copy(), incoming.p3.copy(), incoming.p4.copy()).copy();

		Segment line1 = new Segment(incoming.p1, incoming.p4);
		Segment line2 = new Segment(incoming.p2, incoming.p3);
		// Each kept point is projected back onto sides p1-p4 and p2-p3 to give the new corners in
		// the same order.
		Geometry.project(p1.copy(), line1).copyTo(outgoing.p1);
		Geometry.project(p1.copy(), line2).copyTo(outgoing.p2);
		Geometry.project(p2.copy(), line2).copyTo(outgoing.p3);
		Geometry.project(p2.copy(), line1).copyTo(outgoing.p4);
		return outgoing;
	}

	public static EdgePair buildQuad(PointPair facetEdge, PointPair neighbor, double angle, float expandx, float expandy, boolean sine, float limit)
	{
		EdgePair sp = new EdgePair(facetEdge);

		Segment center_x = null;
		double length = Geometry.distance(facetEdge.start, facetEdge.end);
		PointF cp = new PointF((facetEdge.start.getX() + facetEdge.end.getX()) / 2.0F, (facetEdge.start.getY() + facetEdge.end.getY()) / 2.0F);
		// An edge longer than limit serves as its own axis. A shorter edge is replaced by its
		// endpoints projected onto a line at angle through its midpoint.
		if (limit < length)
		{
			center_x = new Segment(facetEdge.start, facetEdge.end);
		}
		else
		{
			center_x = Geometry.lineThrough(angle, cp);
			sp.start = Geometry.project(sp.start.copy(), center_x).copy();
			sp.end = Geometry.project(sp.end.copy(), center_x).copy();
		}

		// Only positive expandx shifts the endpoints along the axis; zero or a negative value
		// leaves them as they are.
		if (0 < expandx)
		{
			sp.start = Geometry.shift(center_x, expandx, sp.start, cp, false);
			sp.end = Geometry.shift(center_x, expandx, sp.end, cp, false);
		}

		EdgePair ep = new EdgePair(sp);
		if (0 < expandy)
		{
			// For the cross shift, the reference point becomes the neighbor's midpoint. Each
			// endpoint moves along its own line crossing the axis, with sine passed through to
			// shift.
			cp = new PointF((neighbor.start.getX() + neighbor.end.getX()) / 2.0F, (neighbor.start.getY() + neighbor.end.getY()) / 2.0F);
			Segment center_y = Geometry.crossLineThrough(center_x.getAngle(), sp.start);
			ep.start = Geometry.shift(center_y, expandy, sp.start, cp, sine);

			center_y = Geometry.crossLineThrough(center_x.getAngle(), sp.end);
			ep.end = Geometry.shift(center_y, expandy, sp.end, cp, sine);
		}

		return ep;
	}

	public static float clamp(float value, float min, float max)
	{
		// min is applied before max, so with min above max the result is max. For example,
		// clamp(5, 10, 8) gives 10, then 8.
		float n = value;
		if (n < min)
			n = min;
		if (max < n)
			n = max;
		return n;
	}

	public static List<Cluster> selectRange(List<Cluster> clusters, IntKeyMap<Integer, Integer> from, IntKeyMap<Integer, Integer> end, boolean exact)
	{
		List<Cluster> items = new ArrayList<Cluster>();

		List<Integer> indices_f = findMatchingIndices(clusters, from, exact);
		List<Integer> indices_e = findMatchingIndices(clusters, end, exact);
		// The range runs from the first cluster matching from to the last cluster matching end,
		// inclusive. For example, matches at 2 and 5 give clusters 2 to 5. An end index not after
		// the from index, including an equal one, gives an empty list.
		if (0 < indices_f.size() && 0 < indices_e.size())
		{
			int from_index = indices_f.get(0);
			int end_index = indices_e.get(indices_e.size() - 1);

			if (end_index - from_index <= 0)
				return items;

			for (int i = from_index; i <= end_index; i++)
			{
				items.add(clusters.get(i));
			}
		}
		return items;
	}

	protected static List<Integer> findMatchingIndices(List<Cluster> clusters, IntKeyMap<Integer, Integer> keymap, boolean exact)
	{
		List<Integer> indices = new ArrayList<Integer>();
		// A null key map matches nothing, so selectRange then returns an empty list.
		if (null == keymap)
			return indices;

		for (int i = 0; i < clusters.size(); i++)
		{
			Cluster item = clusters.get(i);
			if (keymap.containsKey(item.id))
			{
				indices.add(i);
			}
			else
			{
				// In exact mode a cluster also matches through any child id. The break adds its
				// index only once.
				if (exact)
				{
					for (int j = 0; j < item.children.size(); j++)
					{
						if (keymap.containsKey(item.children.get(j).id))
						{
							indices.add(i);
							break;
						}
					}
				}
			}
		}
		return indices;
	}

	protected static PointF fartherProjection(Segment center_a, PointF cp, PointF p1, PointF p2)
	{
		PointF projectedA = Geometry.project(p1.copy(), center_a).copy();
		PointF projectedB = Geometry.project(p2.copy(), center_a).copy();
		double projectedALength = Geometry.distance(cp, projectedA);
		double projectedBLength = Geometry.distance(cp, projectedB);
		// Equal distances favour the projection of p1.
		if (projectedBLength <= projectedALength)
			return projectedA;
		return projectedB;
	}
}
