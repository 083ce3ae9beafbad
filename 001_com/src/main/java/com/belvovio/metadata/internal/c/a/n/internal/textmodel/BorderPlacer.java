/*
 * Finds where text candidates meet or cover other shapes and turns that into drawing changes.
 * addBorders puts single-rectangle candidates in a QuadTreeBuilder, then for each side of each
 * candidate looks through same-colored neighbours, highest index first, and adds thin filled
 * rectangles that close the seam. markOverlaps queries a tree of TextPiece entries with each
 * candidate's rectangles and adds up the covered area per piece. Once a piece is more than 80%
 * covered, createPage rebuilds it and mergeIntoGroup splices it into the candidate's group.
 * Candidate holds the index used as z-order and the point-sampling coverage test that both passes
 * use.
 */
package com.belvovio.metadata.internal.c.a.n.internal.textmodel;

import com.belvovio.metadata.internal.core.rendering.net.internal.graphics.Brush;
import com.belvovio.metadata.internal.core.rendering.net.internal.graphics.Color2;
import com.belvovio.metadata.internal.core.rendering.net.internal.graphics.InterpolationColor;
import com.belvovio.metadata.internal.core.rendering.net.internal.graphics.LinearGradientBrushData;
import com.belvovio.metadata.internal.core.rendering.net.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.core.rendering.net.internal.graphics.SolidBrushData;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.bitmap3.MatrixUtils;
import com.belvovio.metadata.internal.core.rendering.net.internal.common.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Region;
import com.belvovio.metadata.internal.drawing2.CompositeNode;
import com.belvovio.metadata.internal.drawing2.Group;
import com.belvovio.metadata.internal.drawing2.GroupElement;
import com.belvovio.metadata.internal.drawing2.GroupNode;
import com.belvovio.metadata.internal.drawing2.PathNode;
import com.belvovio.metadata.internal.drawing2.SceneNode;
import com.belvovio.metadata.internal.drawing2.TextItem2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.TransformMatrix;
import com.belvovio.metadata.internal.fixed2float.EnvironmentConfig;
import com.belvovio.metadata.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.metadata.internal.core.rendering.net.system.collections.Generic.List;
import com.belvovio.metadata.internal.core.rendering.net.system.collections.Generic.SortedDictionary;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BorderPlacer
{
	/**
	 * Returns the solid color of the fill or outline through color[0], or false with
	 * Color2.DEFAULT. The fill is checked after the outline, so when a fill is present its result
	 * replaces the outline's.
	 */
	private static boolean resolveColor(GroupNode item, Color2[] color)
	{
		color[0] = Color2.DEFAULT;
		SolidBrushData solid = null;

		if (item.getOutline() != null && item.getOutline().getBrush() != null)
			solid = Arithmetic.tryCast(item.getOutline().getBrush(), SolidBrushData.class);

		if (item.getFill() != null)
			solid = Arithmetic.tryCast(item.getFill(), SolidBrushData.class);

		if (solid != null)
		{
			color[0] = solid.getColor();
			return true;
		}

		return false;
	}

	/**
	 * An item with neither a solid fill nor a solid outline never matches, not even an identical
	 * one.
	 */
	private static boolean sameStyle(GroupNode a, GroupNode b)
	{
		Color2[] color = new Color2[1];
		boolean flag = !resolveColor(a, color);
		Color2 clr1 = color[0];

		if (flag)
			return false;

		color = new Color2[1];
		boolean c = !resolveColor(b, color);
		Color2 clr2 = color[0];

		if (c)
			return false;

		return clr1.equals(clr2);
	}

	// Sorts candidates by descending index.
	private static class ZOrderComparator implements Comparator
	{
		/**
		 * Indexes 3, 7 and 5 sort as 7, 5, 3.
		 */
		public int compareIndex(Candidate a, Candidate b)
		{
			if (a.getIndex() == b.getIndex())
				return 0;

			return a.getIndex() > b.getIndex() ? -1 : 1;
		}

		@Override
		public int compare(Object x, Object y)
		{
			return compareIndex((Candidate)x, (Candidate)y);
		}
	}

	/**
	 * Only candidates whose shape yields exactly one rectangle under the identity transform enter
	 * the tree, so multi-rectangle shapes neither get borders nor act as neighbours. All border
	 * paths go into one new GroupElement appended to composite, even when none are made.
	 */
	public static void addBorders(CompositeNode composite, List<Candidate> list)
	{
		QuadTreeBuilder tree = new QuadTreeBuilder();
		List itemList = new List();
		Iterator iterator = list.iterator();
		while (iterator.hasNext())
		{
			Candidate candidate = (Candidate)iterator.next();
			FloatRectangle[] array = candidate.getShape().getRects(new TransformMatrix());
			if (array.length == 1)
			{
				itemList.addItem(new QuadTreeBuilder.Item(array[0].copy(), candidate));
			}
		}

		tree.build(itemList);
		GroupElement layout = new GroupElement();
		composite.addChild(layout);
		Iterator iterator2 = itemList.iterator();
		while (iterator2.hasNext())
		{
			QuadTreeBuilder.Item item = (QuadTreeBuilder.Item)iterator2.next();
			Candidate candidate = Arithmetic.tryCast(item.getValue(), Candidate.class);
			if (candidate == null) continue;

			FloatRectangle bounds = item.getBounds().copy();
			// Each side gets a 2-unit search band that lies mostly inside the edge and reaches z
			// past it, a 1-unit strip just outside the edge, a 1-unit occlusion strip u inside the
			// edge, and the border itself, inset by pad at both ends. For bounds (10,20,30,40) the
			// top side gets band (10,19.9,30,2), strip (10,19,30,1), occlusion (10,20.5,30,1) and
			// border LTRB(10.25,19.5,39.75,21).
			float z = 0.1f;
			float u = 0.5f;
			float pad = 0.25f;
			addEdgeBorders(layout, tree, candidate, true, new FloatRectangle(bounds.getLeft(), bounds.getTop() - z, bounds.getWidth(), 2.0f), new FloatRectangle(bounds.getLeft(), bounds.getTop() - 1.0f, bounds.getWidth(), 1.0f), new FloatRectangle(bounds.getLeft(), bounds.getTop() + u, bounds.getWidth(), 1.0f), FloatRectangle.fromLTRB(bounds.getLeft() + pad, bounds.getTop() - u, bounds.getRight() - pad, bounds.getTop() + 1.0f).copy(), Color2.TOP);
			addEdgeBorders(layout, tree, candidate, true, new FloatRectangle(bounds.getLeft(), bounds.getBottom() - 2.0f + z, bounds.getWidth(), 2.0f), new FloatRectangle(bounds.getLeft(), bounds.getBottom(), bounds.getWidth(), 1.0f), new FloatRectangle(bounds.getLeft(), bounds.getBottom() - u - 1.0f, bounds.getWidth(), 1.0f), FloatRectangle.fromLTRB(bounds.getLeft() + pad, bounds.getBottom() - 1.0f, bounds.getRight() - pad, bounds.getBottom() + u).copy(), Color2.BOTTOM);
			addEdgeBorders(layout, tree, candidate, false, new FloatRectangle(bounds.getLeft() - z, bounds.getTop(), 2.0f, bounds.getHeight()), new FloatRectangle(bounds.getLeft() - 1.0f, bounds.getTop(), 1.0f, bounds.getHeight()), new FloatRectangle(bounds.getLeft() + u, bounds.getTop(), 1.0f, bounds.getHeight()), FloatRectangle.fromLTRB(bounds.getLeft() - u, bounds.getTop() + pad, bounds.getLeft() + 1.0f, bounds.getBottom() - pad).copy(), Color2.LEFT);
			addEdgeBorders(layout, tree, candidate, false, new FloatRectangle(bounds.getRight() - 2.0f + z, bounds.getTop(), 2.0f, bounds.getHeight()), new FloatRectangle(bounds.getRight(), bounds.getTop(), 1.0f, bounds.getHeight()), new FloatRectangle(bounds.getRight() - u - 1.0f, bounds.getTop(), 1.0f, bounds.getHeight()), FloatRectangle.fromLTRB(bounds.getRight() - 1.0f, bounds.getTop() + pad, bounds.getRight() + u, bounds.getBottom() - pad).copy(), Color2.RIGHT);
		}
	}

	/**
	 * A neighbour gets a border in the text's fill only if it passes three tests. It must cover at
	 * least 5 sample points of the edge strip clipped to it. It must not cover the occlusion strip
	 * clipped to the text. The border clipped to it must have an area of at least 4.
	 */
	private static void addEdgeBorders(CompositeNode composite, QuadTreeBuilder tree, Candidate text, boolean horizontal, FloatRectangle neighbour, FloatRectangle edge, FloatRectangle occlusion, FloatRectangle safe, Color2 color)
	{
		FloatRectangle rect2 = text.getShape().getRects(new TransformMatrix())[0].copy();
		// By precedence this reads (horizontal && height < 2) || width < 2, so a text narrower
		// than 2 is skipped on every side, and a short one only on top and bottom.
		if (horizontal && rect2.getHeight() < 2.0f || rect2.getWidth() < 2.0f)
			return;

		ArrayList itemlist = new ArrayList();
		tree.collectAll(neighbour.copy(), itemlist);
		// The order matters because of the break below: neighbours that rank after the first one
		// of a different color are never examined.
		itemlist.sort(new ZOrderComparator());
		Iterator iterator = itemlist.iterator();
		while (iterator.hasNext())
		{
			Candidate candidate = (Candidate)iterator.next();
			if (candidate.getIndex() == text.getIndex()) continue;
			if (!sameStyle(text.getStyle(), candidate.getStyle()))
				break;

			FloatRectangle rect3 = candidate.getShape().getRects(new TransformMatrix())[0].copy();
			if (horizontal && rect3.getHeight() < 2.0f || rect3.getWidth() < 2.0f)
				continue;

			FloatRectangle rectangle = unionRect(horizontal, edge.copy(), rect3.copy()).copy();
			if (edge.isEmpty() || !candidate.isCovered(rectangle.copy(), true)) continue;
			rectangle = unionRect(horizontal, occlusion.copy(), rect2.copy()).copy();
			if (!rectangle.isEmpty() && candidate.isCovered(rectangle.copy(), false))
				continue;

			rectangle = unionRect(horizontal, safe.copy(), rect3.copy()).copy();
			// A clipped border of 1.5 by 2 (area 3) is dropped, while 2 by 2 is drawn.
			if (!rectangle.isEmpty() && !((rectangle.getHeight() * rectangle.getWidth()) < 4.0f))
			{
				PathNode path = new PathNode();
				path.addRectangle(rectangle.copy());
				path.setClosed(true);
				GroupNode subitem = new GroupNode();
				subitem.addChild(path);
				subitem.setFill((SolidBrushData)text.getStyle().getFill());
				composite.addChild(subitem);
			}
		}
	}

	/**
	 * Clips source to target along one axis only. The horizontal case takes left and right from
	 * the intersection and top and bottom from source. Source (10,19,30,1) against target
	 * (25,19.5,20,15) intersects to LTRB(25,19.5,40,20) and returns LTRB(25,19,40,20).
	 */
	private static FloatRectangle unionRect(boolean horizontal, FloatRectangle source, FloatRectangle target)
	{
		FloatRectangle rect = FloatRectangle.intersect(source.copy(), target.copy()).copy();
		return horizontal ? FloatRectangle.fromLTRB(rect.getLeft(), source.getTop(), rect.getRight(), source.getBottom()).copy() : FloatRectangle.fromLTRB(source.getLeft(), rect.getTop(), source.getRight(), rect.getBottom()).copy();
	}

	/**
	 * Pieces are affected only when they are not already breakable and their line number is below
	 * the candidate's index. Candidates inside a mask group are skipped. Shapes use the style
	 * matrix when the style has a transform. Here the tree must hold TextPiece values, unlike the
	 * Candidate tree in addBorders.
	 */
	public static void markOverlaps(QuadTreeBuilder tree, List<Candidate> list)
	{
		// Query results are cached by the rectangle's string form across all candidates, which
		// holds only while the tree is unchanged during the call.
		Map repo = new HashMap();
		Iterator iterator = list.iterator();
		while (iterator.hasNext())
		{
			Candidate item = (Candidate)iterator.next();
			if (hasMask(item.getStyle()))
				continue;

			FloatRectangle[] rects = item.getShape().getRects(item.getStyle().getTransform() != null ? MatrixUtils.toTransform(item.getStyle().getMatrix()) : new TransformMatrix());
			SortedDictionary dict = new SortedDictionary();
			for (FloatRectangle copy : rects)
			{
				FloatRectangle rect = copy.copy();
				String key = rect.toString();
				ArrayList list2 = null;
				if (!repo.containsKey(key))
				{
					list2 = new ArrayList();
					tree.collectAll(rect.copy(), list2);
					repo.put(key, list2);
				}
				else
				{
					list2 = (ArrayList)repo.get(key);
				}
				Iterator iterator5 = list2.iterator();
				while (iterator5.hasNext())
				{
					TextPiece item2 = (TextPiece)iterator5.next();
					if (item2.isBreakable() || (item.getIndex() <= item2.getLineNumber()))
						continue;

					FloatRectangle bounds = FloatRectangle.intersect(rect.copy(), item2.getPageBounds().copy()).copy();
					// The check is skipped only when both sides are non-positive, so an
					// intersection that is zero in one direction is still recorded and adds no
					// area.
					if (!(bounds.getWidth() <= 0f && bounds.getHeight() <= 0f))
					{
						bounds = FloatRectangle.fromLTRB(bounds.getLeft() * 10.0f, bounds.getTop() * 10.0f, bounds.getRight() * 10.0f, bounds.getBottom() * 10.0f).copy();
						item2.getLayoutCache().add(bounds);
						float percentage = overlapRatio(item2);
						// Rectangles are stored scaled by 10, so areas are 100 times real. Page
						// bounds 10 by 5 with an 8 by 5 overlap store 80 by 50, giving 4000 / 5000
						// = 0.8, which does not break. A 9 by 5 overlap gives 0.9 and does. The
						// cache builds up across candidates.
						if (!(percentage <= 0.80f))
						{
							List[] t = new List[1];
							List list3;
							if (!dict.tryGetValue(item2.getLineNumber(), t))
							{
								dict.addItem(Integer.valueOf(item2.getLineNumber()), list3 = new List());
							}
							else
								list3 = t[0];

							list3.addItem(createPage(item2.getContext().getSourceItem(), item2.getLineNumber()));
							item2.setBreakable(true);
							if (EnvironmentConfig.getInstance().getSettings().getMode() == 0)
							{
								item2.clearLayout();
							}
						}
					}
				}
			}
			// Candidates without a group still mark pieces breakable, but their page groups are
			// thrown away.
			if (item.getGroup() != null && dict.size() != 0)
				mergeIntoGroup(item.getGroup(), dict);
		}
	}

	/**
	 * Moves the container's first child into a new inner group that takes over the container's
	 * transform, border and style, then clears those on the container. It then appends the pages
	 * in ascending line-number order, and the inner group last. Any other children stay ahead of
	 * the appended ones.
	 */
	private static void mergeIntoGroup(GroupElement container, SortedDictionary<Integer, List<GroupElement>> elements)
	{
		SceneNode layout = container.getChild(0);
		container.removeChild(layout);
		GroupElement group = new GroupElement();
		group.setTransform(container.getTransform());
		group.setBorder(container.getBorder());
		group.setStyle(container.getStyle());
		group.addChild(layout);
		container.setTransform(null);
		container.setBorder(null);
		container.setStyle(StringUtils.EMPTY);
		Iterator iterator1 = elements.getKeys().iterator();
		while (iterator1.hasNext())
		{
			Iterator iterator2 = elements.get_Item((Integer)iterator1.next()).iterator();
			while (iterator2.hasNext())
			{
				GroupElement item = (GroupElement)iterator2.next();
				container.addChild(item);
			}
		}
		container.addChild(group);
	}

	public static GroupElement createPage(TextItem2 item, int index)
	{
		return createPage(item, index, item.getTransform());
	}

	/**
	 * Glyph paths from GroupNode.create are flattened out of their per-glyph groups into one
	 * GroupNode named by index. The page matrix is a copy of matrix, or identity when matrix is
	 * null, and is then adjusted by shear2.
	 */
	public static GroupElement createPage(TextItem2 item, int index, Matrix2 matrix)
	{
		GroupElement node = new GroupElement();
		GroupNode child = GroupNode.create(item.getText(), item.getFont(), item.getPaint(), null);
		node.setBorder(item.getBorder());
		node.setTransform(matrix != null ? matrix.copy() : new Matrix2());
		node.getTransform().shear2(item.getBaselineOrigin().getX(), item.getPosition().getY() - item.getFont().getSize(), 0);
		node.setClip(item.getEffect());
		node.setStyle(item.getStyle());
		GroupNode node1 = new GroupNode();
		for (int i = 0; i < child.getChildCount(); i++)
		{
			GroupNode current = (GroupNode)child.getChild(i);
			current.setMatrix(current.getMatrix());
			current.setTransform(null);
			for (int j = 0; j < current.getChildCount(); j++)
			{
				node1.addChild((PathNode)current.getChild(j));
			}
		}
		node1.setName(String.valueOf(index));
		node1.setFill(child.getFill());
		node1.setOutline(child.getOutline());
		// Width 40 at font size 12 becomes 40 * 12 / 20480, about 0.023.
		if (child.getOutline() != null)
			node1.getOutline().setWidth(node1.getOutline().getWidth() * item.getFont().getSize() / 20480.0f);
		node.addChild(node1);
		return node;
	}

	/**
	 * Divides by 100 times the page area to undo the 10x scale applied in markOverlaps.
	 */
	private static float overlapRatio(TextPiece item)
	{
		float area = 0;
		FloatRectangle[] rects = item.getLayoutCache().getRects(new TransformMatrix());
		for (int i = 0; i < rects.length; i++)
		{
			area += rects[i].getWidth() * rects[i].getHeight();
		}
		return area / (item.getPageBounds().getWidth() * item.getPageBounds().getHeight() * 100f);
	}

	/**
	 * Any non-solid, non-gradient brush, and null, returns true.
	 */
	public static boolean isSimple(Brush brush)
	{
		if (brush instanceof SolidBrushData)
		{
			if (((SolidBrushData)brush).getColor().getAlpha() > 0)
				return false;
		}

		if (brush instanceof LinearGradientBrushData)
		{
			LinearGradientBrushData stop = (LinearGradientBrushData)brush;
			if (stop.getColors() != null)
			{
				for (InterpolationColor son : stop.getColors())
				{
					if (son.getColor().getAlpha() > 0)
						return false;
				}
			}
			else
			{
				if (stop.getStartColor().getAlpha() > 0 || stop.getEndColor().getAlpha() > 0)
					return false;
			}
		}
		return true;
	}

	/**
	 * Starts at the parent, so the item itself is not examined.
	 */
	private static boolean hasMask(GroupNode item)
	{
		boolean flag = false;
		SceneNode layout = item.getParent();
		while (layout != null)
		{
			Group group = Arithmetic.tryCast(layout, Group.class);
			if (group != null && group.getProperties().containsKey("Type") && "mask".equals(StringUtils.asString((Object)group.getProperties().get("Type"))))
				return true;
			layout = layout.getParent();
		}
		return flag;
	}

	public static class Candidate
	{
		private int index;
		private Region shape;
		private GroupNode style;
		private GroupElement group;

		public int getIndex()
		{
			return index;
		}

		public void setIndex(int value)
		{
			index = value;
		}

		public Region getShape()
		{
			return shape;
		}

		public void setShape(Region value)
		{
			shape = value;
		}

		public GroupNode getStyle()
		{
			return style;
		}

		public void setStyle(GroupNode value)
		{
			style = value;
		}

		public GroupElement getGroup()
		{
			return group;
		}

		public void setGroup(GroupElement value)
		{
			group = value;
		}

		public Candidate(int index, Region shape, GroupNode style)
		{
			this(index, shape, style, null);
		}

		public Candidate(int index, Region shape, GroupNode style, GroupElement group)
		{
			this.index = index;
			this.shape = shape;
			this.style = style;
			this.group = group;
		}

		// Samples points along the frame's outline and counts those inside the shape.
		public boolean isCovered(FloatRectangle frame, boolean neighbour)
		{
			if (frame.isEmpty())
				return false;

			int count = 0;
			// The 16 points are the four corners plus the quarter, half and three-quarter points
			// of each side. With neighbour set, 5 of them are enough. Otherwise the center must
			// also be inside.
			int ratio = neighbour ? 5 : 9;
			PointF2 center = new PointF2(frame.getX() + frame.getWidth() / 2.0f, frame.getY() + frame.getHeight() / 2.0f);
			int coveredCount = 0;
			if (!neighbour)
			{

				if (!getShape().contains(center.copy()))
					return false;
			}
			if (getShape().contains(frame.getLocation().copy()))
				coveredCount++;

			if (getShape().contains(new PointF2(frame.getX() + frame.getWidth() * 0.25f, frame.getTop())))
				coveredCount++;

			if (getShape().contains(new PointF2(frame.getX() + frame.getWidth() * 0.5f, frame.getTop())))
				coveredCount++;

			if (getShape().contains(new PointF2(frame.getX() + frame.getWidth() * 0.75f, frame.getTop())))
				coveredCount++;

			if (getShape().contains(new PointF2(frame.getRight(), frame.getTop())))
				coveredCount++;

			if (getShape().contains(new PointF2(frame.getRight(), frame.getY() + frame.getHeight() * 0.25f)))
				coveredCount++;

			if (getShape().contains(new PointF2(frame.getRight(), frame.getY() + frame.getHeight() * 0.5f)))
				coveredCount++;

			if (getShape().contains(new PointF2(frame.getRight(), frame.getY() + frame.getHeight() * 0.75f)))
				coveredCount++;

			if (getShape().contains(new PointF2(frame.getRight(), frame.getBottom())))
				coveredCount++;

			if (getShape().contains(new PointF2(frame.getX() + frame.getWidth() * 0.25f, frame.getBottom())))
				coveredCount++;

			if (getShape().contains(new PointF2(frame.getX() + frame.getWidth() * 0.5f, frame.getBottom())))
				coveredCount++;

			if (getShape().contains(new PointF2(frame.getX() + frame.getWidth() * 0.75f, frame.getBottom())))
				coveredCount++;

			if (getShape().contains(new PointF2(frame.getLeft(), frame.getBottom())))
				coveredCount++;

			if (getShape().contains(new PointF2(frame.getLeft(), frame.getY() + frame.getHeight() * 0.25f)))
				coveredCount++;

			if (getShape().contains(new PointF2(frame.getLeft(), frame.getY() + frame.getHeight() * 0.5f)))
				coveredCount++;

			if (getShape().contains(new PointF2(frame.getLeft(), frame.getY() + frame.getHeight() * 0.75f)))
				coveredCount++;

			return coveredCount >= ratio;
		}
	}

}
