/*
 * Adds thin filled rectangles that bridge small gaps between neighboring shapes of the same style,
 * and moves text runs that are mostly covered by a shape into that shape's group.
 * addSnapConnectors puts every single-rectangle ShapeItem into a QuadTreeBuilder. For each of the
 * four sides of every item, addConnector then tests nearby items with canPlaceAt sample points and
 * appends connector paths to one new group added to the given clip. collectOverlaps checks shapes
 * against a quad tree of ImageElement neighbors and adds up each neighbor's covered area, scaled
 * by 10. Once more than 80 percent of a neighbor is covered, extractPage turns its text run into a
 * group, and insertGroups splices those groups into the shape's container.
 */
package com.aspose.tasks.private_.layout;

import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.dom.Element;
import com.aspose.tasks.private_.dom.GroupElement;
import com.aspose.tasks.private_.dom.MaskGroup;
import com.aspose.tasks.private_.dom.PathShape;
import com.aspose.tasks.private_.dom.Rectangle2;
import com.aspose.tasks.private_.dom.SubPath;
import com.aspose.tasks.private_.dom.TextRun;
import com.aspose.tasks.private_.util.ColorRounding;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.font2.RegionShape;
import com.aspose.tasks.private_.gradient.Matrix2;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.collections.ItemMap;
import com.aspose.tasks.private_.geometry.MatrixHelper;
import com.aspose.tasks.private_.config.Config;
import com.aspose.tasks.private_.styles.FilledShape;
import com.aspose.tasks.private_.styles.ShapeBase;
import com.aspose.tasks.private_.styles.ShapeFill;
import com.aspose.tasks.private_.styles.ShapeStyle;
import com.aspose.tasks.private_.styles.StyleInfo;
import com.aspose.tasks.private_.styles.Transform;
import com.aspose.tasks.private_.containers.ElementList;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConnectorSnapper
{
	/**
	 * Reports the style of the shape's stroke or fill reference through style[0], which stays
	 * ShapeStyle.DEFAULT when false is returned. A non-null fill reference replaces whatever the
	 * stroke gave, so the fill wins when both exist.
	 */
	private static boolean tryGetStyle(PathShape image, ShapeStyle[] style)
	{
		style[0] = ShapeStyle.DEFAULT;
		StyleInfo source = null;
		if (image.getStroke() != null && image.getStroke().getStyleRef() != null)
		{
			source = ColorRounding.castTo(image.getStroke().getStyleRef(), StyleInfo.class);
		}
		if (image.getFillRef() != null)
		{
			source = ColorRounding.castTo(image.getFillRef(), StyleInfo.class);
		}
		if (source != null)
		{
			style[0] = source.getStyle();
			return true;
		}
		return false;
	}

	/**
	 * Two shapes match only when both yield a style and the styles are equal; a shape with no
	 * style never matches, not even another shape with no style.
	 */
	private static boolean sameStyle(PathShape left, PathShape right)
	{
		ShapeStyle[] leftStyle = new ShapeStyle[] {null};
		boolean empty = !tryGetStyle(left, leftStyle);
		ShapeStyle leftValue = leftStyle[0];
		if (empty)
		{
			return false;
		}

		ShapeStyle[] rightRef = new ShapeStyle[] {null};
		empty = !tryGetStyle(right, rightRef);
		ShapeStyle rightStyle = rightRef[0];
		if (empty)
		{
			return false;
		}
		return leftValue.equals(rightStyle);
	}

	/**
	 * Only items whose geometry gives exactly one rectangle under an identity matrix enter the
	 * tree, so addConnector can read index 0 for any item or neighbor it finds there. All
	 * connectors go into one GroupElement, which is added to clip before any connector is made.
	 */
	public static void addSnapConnectors(Rectangle2 clip, ItemList<ShapeItem> images)
	{
		QuadTreeBuilder imageTree = new QuadTreeBuilder();
		ItemList<QuadTreeBuilder.Item> elements = new ItemList<QuadTreeBuilder.Item>();

		Iterator iterator = images.itemIterator();
		while (iterator.hasNext())
		{
			ShapeItem image = (ShapeItem)iterator.next();
			Bounds[] itemRects = image.getGeometry().getRects(new Matrix2());
			if (itemRects.length == 1)
			{
				elements.addItem(new QuadTreeBuilder.Item(itemRects[0].copy(), image));
			}
		}
		imageTree.build(elements);

		GroupElement holder = new GroupElement();
		clip.add(holder);

		Iterator entries = elements.itemIterator();
		while (entries.hasNext())
		{
			QuadTreeBuilder.Item entry = (QuadTreeBuilder.Item)entries.next();
			ShapeItem item = ColorRounding.castTo(entry.getPayload(), ShapeItem.class);
			if (item == null)
			{
				continue;
			}
			Bounds rect = entry.getBounds().copy();
			// size shifts the search band 0.1 outward past the edge, and overlap sets how far the
			// clear and paint bands reach across it. For the top side of a rectangle whose top is
			// 10: the search band spans 9.9 to 11.9, the clip band 9 to 10 just outside, the clear
			// band 10.5 to 11.5 inside, and the paint band 9.5 to 11, inset 0.25 at each end; the
			// other sides mirror this.
			float size = 0.1f;
			float overlap = 0.5f;

			// top
			addConnector(holder, imageTree, item, true,
				new Bounds(rect.getLeft(), rect.getTop() - size, rect.getWidth(), 2.f),
				new Bounds(rect.getLeft(), rect.getTop() - 1.0f, rect.getWidth(), 1.f),
				new Bounds(rect.getLeft(), rect.getTop() + overlap, rect.getWidth(), 1.f),
				Bounds.fromLTRB(rect.getLeft() + 0.25f, rect.getTop() - overlap, rect.getRight() - 0.25f, rect.getTop() + 1.0f)
					.copy(),
				ShapeStyle.TOP);

			// bottom
			addConnector(holder, imageTree, item, true,
				new Bounds(rect.getLeft(), rect.getBottom() - 2.f + size, rect.getWidth(), 2.f),
				new Bounds(rect.getLeft(), rect.getBottom(), rect.getWidth(), 1.f),
				new Bounds(rect.getLeft(), rect.getBottom() - overlap - 1.0f, rect.getWidth(), 1.f),
				Bounds.fromLTRB(rect.getLeft() + 0.25f, rect.getBottom() - 1.0f, rect.getRight() - 0.25f, rect.getBottom() + overlap)
					.copy(),
				ShapeStyle.BOTTOM);

			// left
			addConnector(holder, imageTree, item, false,
				new Bounds(rect.getLeft() - size, rect.getTop(), 2.f, rect.getHeight()),
				new Bounds(rect.getLeft() - 1.0f, rect.getTop(), 1.f, rect.getHeight()),
				new Bounds(rect.getLeft() + overlap, rect.getTop(), 1.f, rect.getHeight()),
				Bounds.fromLTRB(rect.getLeft() - overlap, rect.getTop() + 0.25f, rect.getLeft() + 1.0f, rect.getBottom() - 0.25f)
					.copy(),
				ShapeStyle.LEFT);

			// right
			addConnector(holder, imageTree, item, false,
				new Bounds(rect.getRight() - 2.f + size, rect.getTop(), 2.f, rect.getHeight()),
				new Bounds(rect.getRight(), rect.getTop(), 1.f, rect.getHeight()),
				new Bounds(rect.getRight() - overlap - 1.0f, rect.getTop(), 1.f, rect.getHeight()),
				Bounds.fromLTRB(rect.getRight() - 1.0f, rect.getTop() + 0.25f, rect.getRight() + overlap, rect.getBottom() - 0.25f)
					.copy(),
				ShapeStyle.RIGHT);
		}
	}

	/**
	 * For one side of item, walks the neighbors found in the area band and adds a connector path
	 * for each one that covers the clip band outside the edge but does not already cover the clear
	 * band inside it. vertical is true for the top and bottom sides.
	 */
	private static void addConnector(Rectangle2 holder, QuadTreeBuilder imageTree, ShapeItem item, boolean vertical, Bounds area,
		Bounds clip, Bounds clear, Bounds paint, ShapeStyle style)
	{
		Bounds image = item.getGeometry().getRects(new Matrix2())[0].copy();
		// Skips items narrower than 2 on any side, and items shorter than 2 on the top and bottom
		// sides.
		if ((vertical && image.getHeight() < 2) || image.getWidth() < 2)
		{
			return;
		}

		ElementList nearby = new ElementList();
		imageTree.collectNodes(area.copy(), nearby);
		// Sorting by descending id makes the loop visit the highest-id neighbors first.
		nearby.sort(new DescendingIdComparator());

		for (ShapeItem relative : (Iterable<ShapeItem>)nearby)
		{
			if (relative.getId() == item.getId())
			{
				continue;
			}
			// This is a break, not a continue: the first neighbor with a different style ends the
			// search for this side, so matching neighbors with lower ids get no connector.
			if (!sameStyle(item.getShape(), relative.getShape()))
			{
				break;
			}

			Bounds relBox = relative.getGeometry().getRects(new Matrix2())[0].copy();
			if ((vertical && relBox.getHeight() < 2) || relBox.getWidth() < 2)
			{
				continue;
			}

			// The neighbor must hit at least 5 of the 16 sample points of the clip band, whose
			// extent along the edge comes from combining it with the neighbor's box; canPlaceAt
			// gets true here on every side.
			Bounds align1 = alignRect(vertical, clip.copy(), relBox.copy()).copy();
			if (clip.isEmpty() || !relative.canPlaceAt(align1.copy(), true))
			{
				continue;
			}

			// If the neighbor already covers the clear band inside this item's edge (center inside
			// and at least 9 hits), the gap is closed and no connector is drawn.
			Bounds align2 = alignRect(vertical, clear.copy(), image.copy()).copy();
			if (!align2.isEmpty() && relative.canPlaceAt(align2.copy(), false))
			{
				continue;
			}

			Bounds connector = alignRect(vertical, paint.copy(), relBox.copy()).copy();
			// Drops slivers under 4 square units; the top paint band is 1.5 tall, so such a
			// connector must be at least about 2.67 wide.
			if (connector.isEmpty() || connector.getHeight() * connector.getWidth() < 4)
			{
				continue;
			}

			SubPath line = new SubPath();
			line.setRect(connector.copy());
			line.setClosed(true);

			PathShape shape = new PathShape();
			shape.add(line);
			// The connector reuses the item's fill reference so it paints like the item.
			shape.setFillRef((StyleInfo)item.getShape().getFillRef());
			holder.add(shape);
		}
	}

	/**
	 * Keeps p1's extent across the edge and takes the extent along the edge from Bounds.combine of
	 * both boxes: left and right when vertical, top and bottom otherwise.
	 */
	private static Bounds alignRect(boolean vertical, Bounds p1, Bounds p2)
	{
		Bounds aligned = Bounds.combine(p1.copy(), p2.copy()).copy();
		return vertical ? Bounds
			.fromLTRB(aligned.getLeft(), p1.getTop(), aligned.getRight(), p1.getBottom())
			.copy() : Bounds.fromLTRB(p1.getLeft(), aligned.getTop(), p1.getRight(), aligned.getBottom()).copy();
	}

	/**
	 * Results of collectNodes are cached by the rectangle's string form, so identical rectangles
	 * from different shapes reuse one neighbor list instead of querying the tree again.
	 */
	public static void collectOverlaps(QuadTreeBuilder quadTree, ItemList<ShapeItem> images)
	{
		Map<String, ElementList> cache = new HashMap<String, ElementList>();

		Iterator iterator = images.itemIterator();
		while (iterator.hasNext())
		{
			ShapeItem image = (ShapeItem)iterator.next();
			// Shapes that sit under a mask group are skipped entirely.
			if (isMaskShape(image.getShape()))
			{
				continue;
			}

			Transform transform = image.getShape().getTransform();
			if (transform == null)
			{
				transform = new Transform(1, 0, 0, 1, 0, 0);
			}

			// A missing transform counts as identity, and the transform is applied to the
			// rectangles only when the shape has a clip; otherwise they stay untransformed.
			Matrix2 matrix =
				image.getShape().getClip() != null ? MatrixHelper.toMatrix(transform) : new Matrix2();
			Bounds[] itemRects = image.getGeometry().getRects(matrix);

			ItemMap<Integer, ItemList<GroupElement>> groupedPlanes = new ItemMap<Integer, ItemList<GroupElement>>();
			for (Bounds outer : itemRects)
			{
				ElementList nearby;
				String id = outer.toString();
				if (!cache.containsKey(id))
				{
					nearby = new ElementList();
					quadTree.collectNodes(outer.copy(), nearby);
					cache.put(id, nearby);
				}
				else
				{
					nearby = cache.get(id);
				}

				for (ImageElement neighbor : (Iterable<ImageElement>)nearby)
				{
					if (neighbor.isDone())
					{
						continue;
					}
					// Only neighbors whose plane id is below this shape's id are considered.
					if (!(image.getId() > neighbor.getPlaneId()))
					{
						continue;
					}

					Bounds unified = Bounds.combine(outer.copy(), neighbor.getBounds().copy()).copy();
					// Only a result with no width and no height is dropped; one that is zero in
					// just one axis still goes on.
					if (unified.getWidth() <= 0 && unified.getHeight() <= 0)
					{
						continue;
					}

					// Coordinates are multiplied by 10, so areas grow by 100, which overlapRatio
					// divides back out.
					unified = Bounds.fromLTRB(
						unified.getLeft() * 10, unified.getTop() * 10,
						unified.getRight() * 10, unified.getBottom() * 10).copy();
					neighbor.getArea().addRect(unified);

					// Neighbors at or below 80 percent coverage keep their accumulated area and
					// can pass the threshold when later rectangles add more.
					if (overlapRatio(neighbor) <= 0.8f)
					{
						continue;
					}

					// Extracted groups are bucketed by the neighbor's plane id; the one-slot array
					// lets tryGetValue hand back an existing list.
					ItemList<GroupElement>[] holder = new ItemList[] {null};
					if (!groupedPlanes.tryGetValue(neighbor.getPlaneId(), holder))
					{
						groupedPlanes.addItem(neighbor.getPlaneId(), holder[0] = new ItemList<GroupElement>());
					}
					holder[0].addItem(extractPage(neighbor.getText().getRun(), neighbor.getPlaneId()));
					neighbor.setVisited(true);
					// In mode 0 the neighbor is also reset after being grouped.
					if (Config.getInstance().getSettings().getMode() == 0)
					{
						neighbor.reset();
					}
				}
			}

			// Groups are spliced in only when the shape has a container group and at least one
			// neighbor passed the threshold.
			if (image.getGroup() != null && groupedPlanes.size() != 0)
			{
				insertGroups(image.getGroup(), groupedPlanes);
			}
		}
	}

	/**
	 * Requires target to have at least one child. That first child moves into a new wrapper group
	 * that takes target's transform, clip and attributes, while target loses its own transform and
	 * path. The extracted groups are appended in key order, and the wrapper is appended last.
	 */
	private static void insertGroups(GroupElement target,
		ItemMap<Integer, ItemList<GroupElement>> groups)
	{
		Element mask = target.getChild(0);
		target.removeChild(mask);
		GroupElement text = new GroupElement();
		text.setTransform(target.getTransform());
		text.setClip(target.getClip());
		text.setAttributes(target.getAttributes());
		text.add(mask);

		target.setTransform((Transform)null);
		target.setPath((PathShape)null);
		target.setFormatter(StringFormatter.DEFAULT);

		Iterator keys = groups.keys().keyIterator();
		while (keys.hasNext())
		{
			Iterator holders = groups.get_Item((Integer)keys.next()).itemIterator();
			while (holders.hasNext())
			{
				target.add((GroupElement)holders.next());
			}
		}
		target.add(text);
	}

	public static GroupElement extractPage(TextRun run, int pageIndex)
	{
		return extractPage(run, pageIndex, run.getTransform());
	}

	/**
	 * Builds a group holding one PathShape that merges every subpath of the run's source outline.
	 * The group copies the given transform, or starts from a new Transform when none is given,
	 * then translates by the run origin x and by the page height minus the scale factor.
	 */
	public static GroupElement extractPage(TextRun run, int pageIndex, Transform transform)
	{
		GroupElement image = new GroupElement();
		PathShape source = PathShape.createFrom(run.getSource(), run.getScale(),
			run.getBoxOffset(), null);

		image.setClip(run.getClip());
		image.setTransform(transform == null ? new Transform() : transform.copy());
		image.getTransform().translate(run.getOrigin().getX(),
			run.getPageBounds().getHeight() - run.getScale().getFactor(), 0);

		image.setExtra(run.getExtra());
		image.setAttributes(run.getAttributes());

		PathShape copy = new PathShape();

		for (int i = 0; i < source.getChildCount(); i++)
		{
			PathShape inner = (PathShape)source.getChild(i);
			// Baking each child's transform into its points before clearing it keeps the subpaths
			// in place once they are moved out of that child.
			inner.applyTransform(inner.getTransform());
			inner.setTransform((Transform)null);

			for (int j = 0; j < inner.getChildCount(); j++)
			{
				copy.add((SubPath)inner.getChild(j));
			}
		}
		// The path is named with the page index as text, for example "3" for page 3.
		copy.setName(String.valueOf(pageIndex));
		copy.setFillRef(source.getFillRef());
		copy.setStroke(source.getStroke());

		if (source.getStroke() != null)
		{
			// Stroke width is scaled by factor / 20480; for example, a factor of 10240 halves it.
			copy.getStroke().setWidth(
				copy.getStroke().getWidth() * run.getScale().getFactor() / 20480.0f);
		}

		image.add(copy);
		return image;
	}

	/**
	 * Sums the areas of the rectangles gathered in the neighbor's area, then divides by its bounds
	 * area times 100, the square of the 10x scale used when adding them. Example: bounds of 4 by 5
	 * (area 20) with scaled rectangles totalling 1700 give 1700 / 2000 = 0.85, which passes the
	 * 0.8 test.
	 */
	private static float overlapRatio(ImageElement image)
	{
		float area = 0.0f;
		for (Bounds rect : image.getArea().getRects(new Matrix2()))
		{
			area += rect.getWidth() * rect.getHeight();
		}
		return area / (image.getBounds().getWidth() * image.getBounds().getHeight() * 100.0f);
	}

	/**
	 * Returns false as soon as it sees a StyleInfo with a non-empty style, or a FilledShape with
	 * some painted fill. When a FilledShape has a fills list, only those paints are checked;
	 * without one, its single fill and its line are checked. Any other input returns true.
	 */
	public static boolean hasNoFillOrLine(ShapeBase style)
	{
		if ((style instanceof StyleInfo && ((StyleInfo)style).getStyle().getCount() > 0))
		{
			return false;
		}
		if (style instanceof FilledShape)
		{
			FilledShape image = (FilledShape)style;
			if (image.getFills() != null)
			{
				for (ShapeFill fill : image.getFills())
				{
					if (fill.getPaint().getCount() > 0)
					{
						return false;
					}
				}
			}
			else if (image.getFill().getCount() > 0 || image.getLine().getCount() > 0)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Walks every ancestor up to the root and returns true at the first MaskGroup whose dictionary
	 * Type entry reads "mask".
	 */
	private static boolean isMaskShape(PathShape image)
	{
		boolean result = false;

		for (Element ancestor = image.getParent(); ancestor != null; ancestor = ancestor
			.getParent())
		{
			MaskGroup group = ColorRounding.castTo(ancestor, MaskGroup.class);
			if (group != null && group.getDictionary().containsKey("Type")
				&& "mask".equals(StringFormatter.toText(group.getDictionary().getValue("Type"))))
			{
				return true;
			}
		}

		return result;
	}

	/**
	 * Orders ShapeItems by descending id, so ids 3, 7, 5 sort as 7, 5, 3; equal ids compare as 0.
	 */
	private static class DescendingIdComparator implements Comparator
	{
		public int compareIds(ShapeItem left, ShapeItem right)
		{
			if (left.getId() == right.getId())
			{
				return 0;
			}
			else if (left.getId() > right.getId())
			{
				return -1;
			}
			return 1;
		}

		@Override
		public int compare(Object o1, Object o2)
		{
			return compareIds((ShapeItem)o1, (ShapeItem)o2);
		}
	}

	/**
	 * Holds an id, the region geometry used for bounds and hit tests, the shape whose style and
	 * fill connectors copy, and an optional group that collectOverlaps splices extracted pages
	 * into.
	 */
	public static class ShapeItem
	{
		private int id;

		public int getId()
		{
			return id;
		}

		private RegionShape geometry;

		public RegionShape getGeometry()
		{
			return geometry;
		}

		private PathShape shape;

		public PathShape getShape()
		{
			return shape;
		}

		private GroupElement group;

		public GroupElement getGroup()
		{
			return group;
		}

		public ShapeItem(int id, RegionShape region, PathShape image)
		{
			this(id, region, image, null);
		}

		public ShapeItem(int id, RegionShape region, PathShape image,
			GroupElement container)
		{
			this.id = id;
			this.geometry = region;
			this.shape = image;
			this.group = container;
		}

		/**
		 * Tests 16 sample points of bounds against the geometry: the center, three points along
		 * each edge, and three corners (the top-left corner is not sampled). With vertical true it
		 * needs 5 hits; with false it needs 9 hits and also requires the center to be inside. An
		 * empty bounds always fails.
		 */
		public boolean canPlaceAt(Bounds bounds, boolean vertical)
		{
			if (bounds.isEmpty())
			{
				return false;
			}

			int sampleCount = 0;
			int required = vertical ? 5 : 9;
			int area = 0;

			PointF2 pivot = new PointF2(bounds.getX() + bounds.getWidth() / 2.0f,
				bounds.getY() + bounds.getHeight() / 2.0f);

			if (!vertical && !getGeometry().contains(pivot.copy()))
			{
				return false;
			}
			if (getGeometry().contains(bounds.getCenter().copy()))
			{
				area++;
			}
			if (getGeometry().contains(new PointF2(bounds.getX() + bounds.getWidth() * 0.25f,
				bounds.getTop())))
			{
				area++;
			}
			if (getGeometry().contains(new PointF2(bounds.getX() + bounds.getWidth() * 0.5f,
				bounds.getTop())))
			{
				area++;
			}
			if (getGeometry().contains(new PointF2(bounds.getX() + bounds.getWidth() * 0.75f,
				bounds.getTop())))
			{
				area++;
			}
			if (getGeometry().contains(new PointF2(bounds.getRight(), bounds.getTop())))
			{
				area++;
			}
			if (getGeometry().contains(new PointF2(bounds.getRight(),
				bounds.getY() + bounds.getHeight() * 0.25f)))
			{
				area++;
			}
			if (getGeometry().contains(new PointF2(bounds.getRight(),
				bounds.getY() + bounds.getHeight() * 0.5f)))
			{
				area++;
			}
			if (getGeometry().contains(new PointF2(bounds.getRight(),
				bounds.getY() + bounds.getHeight() * 0.75f)))
			{
				area++;
			}
			if (getGeometry().contains(new PointF2(bounds.getRight(), bounds.getBottom())))
			{
				area++;
			}
			if (getGeometry().contains(new PointF2(bounds.getX() + bounds.getWidth() * 0.25f,
				bounds.getBottom())))
			{
				area++;
			}
			if (getGeometry().contains(new PointF2(bounds.getX() + bounds.getWidth() * 0.5f,
				bounds.getBottom())))
			{
				area++;
			}
			if (getGeometry().contains(new PointF2(bounds.getX() + bounds.getWidth() * 0.75f,
				bounds.getBottom())))
			{
				area++;
			}
			if (getGeometry().contains(new PointF2(bounds.getLeft(), bounds.getBottom())))
			{
				area++;
			}
			if (getGeometry().contains(new PointF2(bounds.getLeft(),
				bounds.getY() + bounds.getHeight() * 0.25f)))
			{
				area++;
			}
			if (getGeometry().contains(new PointF2(bounds.getLeft(),
				bounds.getY() + bounds.getHeight() * 0.5f)))
			{
				area++;
			}
			if (getGeometry().contains(new PointF2(bounds.getLeft(),
				bounds.getY() + bounds.getHeight() * 0.75f)))
			{
				area++;
			}

			return area >= required;
		}
	}
}
