/*
 * Fills a shape tree's nodes from a VML group's diagram data, and draws a VML group's children as
 * auto shapes on a slide. addDiagramShapes clears the tree, collects the group's drawable
 * children, then builds DiagramNode objects from the connection list in an order chosen by the
 * group's layout kind. Each node binds to a collected element by id and copies text from the auto
 * shape whose shape id matches. drawShapes builds one ScaleOffset from the group's coordinate size
 * and origin and the slide frame, then hands each child whose name is in SHAPE_NAMES to a draw
 * method that adds, positions, formats and identifies an auto shape. Both paths read shape ids
 * with tryParseShapeId.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.common.office.presentation.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.common.office.presentation.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.common.office.presentation.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.common.office.presentation.internal.utils.AttributeNameTable;
import com.belvovio.metadata.internal.common.office.presentation.internal.utils.TypeConverter;
import com.belvovio.metadata.internal.common.office.presentation.internal.vml.DiagramData;
import com.belvovio.metadata.internal.common.office.presentation.internal.vml.ExtListElement;
import com.belvovio.metadata.internal.common.office.presentation.internal.vml.GroupShape;
import com.belvovio.metadata.internal.common.office.presentation.internal.vml.VmlChild;
import com.belvovio.metadata.internal.common.office.presentation.internal.vml.VmlElement;
import com.belvovio.metadata.internal.common.office.presentation.internal.vml.VmlShape10;
import com.belvovio.metadata.internal.common.office.presentation.internal.vml.VmlShape5;
import com.belvovio.metadata.internal.common.office.presentation.internal.vml.VmlShape7;
import com.belvovio.metadata.internal.common.office.presentation.internal.vml.VmlShape8;
import com.belvovio.metadata.internal.common.office.presentation.internal.vml.VmlShape9;
import com.belvovio.metadata.internal.common.office.presentation.internal.vml.VmlShapeElement;
import com.belvovio.metadata.internal.common.office.presentation.internal.vml.VmlShapeExt;
import com.belvovio.metadata.internal.common.office.presentation.ms.System.Disposable;
import com.belvovio.metadata.internal.common.office.presentation.ms.System.FloatChecks;
import com.belvovio.metadata.internal.common.office.presentation.ms.System.MathHelper;
import com.belvovio.metadata.internal.common.office.presentation.ms.System.NumberParser;
import com.belvovio.metadata.internal.common.office.presentation.ms.System.StringHelper;
import com.belvovio.metadata.internal.common.office.presentation.ms.System.SystemArray;
import java.util.Iterator;

/**
 * Fills diagram nodes from VML diagram data and draws the VML shapes of a group.
 */
class DiagramLayoutWriter
{
	/**
	 * The switches in collectShapes and drawShapes depend on these positions, 0 for "arc" through
	 * 8 for "shape", so reordering the names changes which draw method a child gets; a name whose
	 * index falls outside 0 to 8 hits no case and is skipped.
	 */
	private static final AttributeNameTable SHAPE_NAMES = new AttributeNameTable("arc",
			"curve", "image", "line", "oval", "polyline", "rect", "roundrect", "shape");

	/**
	 * Rebuilds the nodes of shapeTree from the group's "diagram" extension, taking node text from
	 * shapes by shape id; with no extension or no connection list it returns early and existing
	 * nodes are kept.
	 */
	public static void addDiagramShapes(ShapeTree shapeTree, GroupShape shapeGroup, ShapeCollection shapes)
	{
		DiagramData dia = (DiagramData) shapeGroup.findExtension("diagram");

		if (dia != null)
		{
			// Orientation 1 or 3 sets the reversed flag; any other value clears it.
			shapeTree.setReversed(dia.getOrientation() == 1 || dia.getOrientation() == 3);

			if (dia.getConnectionList() != null)
			{
				// Removing index 0 until the list is empty leaves only the nodes built below.
				while (shapeTree.getNodes().size() > 0)
				{
					shapeTree.getNodes().removeNode(shapeTree.getNodes().getNode(0));
				}

				ItemList<VmlElement> shapeEl = collectShapes(shapeGroup);
				ExtListElement connections = dia.getConnectionList();

				// Layout kinds 2 and 3 build a nested tree whose root is the first connection
				// whose source id equals its destination id; without such a connection no node is
				// added.
				if (shapeGroup.getLayoutKind() == 2 || shapeGroup.getLayoutKind() == 3)
				{
					//Two stages:
					//1st- detect root node
					//2nd- build tree from detected root node
					DiagramNode root = null;
					for (VmlShapeExt e : connections.getItems())
					{
						if (StringHelper.stringEquals(e.getSourceId(), e.getDestinationId()))
						{
							root = new DiagramNode(null, e, shapeEl);
							// Children are found recursively as edges whose destination id equals
							// the parent's source id.
							root.addChildren(connections, shapeEl);
							break;
						}
					}

					if (root != null)
					{
						// The root's node goes under the tree's nodes and each child's node nests
						// under its parent's.
						root.applyText(shapeTree.getNodes(), shapes);
					}
				}
				else if (shapeGroup.getLayoutKind() == 4)
				{
					// Kind 4 builds a flat chain; every node in nodeStack is added at top level,
					// in chain order.
					ItemList<DiagramNode> nodeStack = new ItemList<DiagramNode>();
					// 1st, search the data element whose source id equals its destination id;
					// it is the starting point for finding the chain of shape connections.
					ItemList<VmlShapeExt> shapeList = new ItemList<VmlShapeExt>(SystemArray.asFixedList(connections.getItems()));

					// takeMatchingEdge removes each edge it returns from shapeList, so no edge
					// enters the chain twice; this call looks for the start edge, whose source id
					// equals its destination id.
					VmlShapeExt shapeElem = takeMatchingEdge(shapeList, false, null);

					if (shapeElem != null)
					{
						VmlShapeExt child = takeMatchingEdge(shapeList, false, shapeElem.getDestinationId());
						// Build a node for that element and for every further element chained to it
						nodeStack.addItem(new DiagramNode(null, shapeElem, shapeEl));
						// Walks backwards: the next node is a remaining edge whose destination is
						// the current edge's source. Example: with X->X, Y->X and Z->Y the chain
						// is X, Y, Z, and it stops when no remaining edge points at Z.
						child = takeMatchingEdge(shapeList, true, shapeElem.getSourceId());
						while (child != null)
						{
							nodeStack.addItem(new DiagramNode(null, child, shapeEl));
							child = takeMatchingEdge(shapeList, true, child.getSourceId());
						}
					}

					Iterator it = nodeStack.getEnumerator();
					try
					{
						while (it.hasNext())
						{
							((DiagramNode) it.next()).applyText(shapeTree.getNodes(), shapes);
						}
					}
					finally
					{
						if (TypeConverter.isInstanceOf(it, Disposable.class))
						{
							((Disposable) it).dispose();
						}
					}
				}
				else if (shapeGroup.getLayoutKind() == 6 || shapeGroup.getLayoutKind() == 7)
				{
					// skip the root element
					for (VmlShapeExt e : connections.getItems())
					{
						// Kinds 6 and 7 add one top-level node per connection, leaving out
						// self-linked ones.
						if (!StringHelper.stringEquals(e.getSourceId(), e.getDestinationId()))
						{
							new DiagramNode(null, e, shapeEl).applyText(shapeTree.getNodes(), shapes);
						}
					}
				}
				else
				{
					// Any other kind adds one top-level node per connection in list order,
					// self-linked ones included.
					for (VmlShapeExt e : connections.getItems())
					{
						new DiagramNode(null, e, shapeEl).applyText(shapeTree.getNodes(), shapes);
					}
				}
			}
		}
	}

	/**
	 * Scans in list order and removes and returns the first match, or null. For each item a null
	 * id first tests for a self-linked edge; then takingChild true matches on destination id and
	 * false on source id.
	 */
	private static VmlShapeExt takeMatchingEdge(ItemList<VmlShapeExt> shapeList, boolean takingChild, String id)
	{
		for (int i = 0; i < shapeList.size(); i++)
		{
			VmlShapeExt cE = shapeList.get_Item(i);

			if (id == null && StringHelper.stringEquals(cE.getDestinationId(), cE.getSourceId()))
			{
				shapeList.removeAt(i);
				return cE;
			}

			if (takingChild)
			{
				if (StringHelper.stringEquals(cE.getDestinationId(), id))
				{
					shapeList.removeAt(i);
					return cE;
				}
			}
			else
			{
				if (StringHelper.stringEquals(cE.getSourceId(), id))
				{
					shapeList.removeAt(i);
					return cE;
				}
			}
		}

		return null;
	}

	/**
	 * Layout kinds 2 to 7 each map to a fixed code; a null group or any other kind returns 78, the
	 * same as kind 2.
	 */
	public static int shapeCodeOf(GroupShape shapeGroup)
	{
		if (shapeGroup != null)
		{
			switch (shapeGroup.getLayoutKind())
			{
				case 2:
					return 78;
				case 3:
					return 17;
				case 4:
					return 114;
				case 5:
					return 16;
				case 6:
					return 20;
				case 7:
					return 18;
			}
		}

		return 78;
	}

	/**
	 * Returns, in child order, the elements of the children whose names are in SHAPE_NAMES; these
	 * are the only candidates DiagramNode can bind to.
	 */
	private static ItemList<VmlElement> collectShapes(GroupShape group)
	{
		ItemList<VmlElement> shapes = new ItemList<VmlElement>();
		Iterator it = group.getChildren().getEnumerator();
		try
		{
			while (it.hasNext())
			{
				VmlChild child = (VmlChild) it.next();
				// Every table index takes the same branch, so only membership in the table matters
				// here.
				switch (SHAPE_NAMES.getIndex(child.getName()))
				{
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
						shapes.addItem((VmlElement)child.getElement());
						break;
				}
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(it, Disposable.class))
			{
				((Disposable) it).dispose();
			}
		}

		return shapes;
	}

	/**
	 * Adds one auto shape to the slide's shape list for each group child with a table name,
	 * mapping group coordinates onto the slide frame.
	 */
	public static void drawShapes(GroupContainer slide, GroupShape group, Enumerable<GroupShape> shapeTypes, XmlContext xmlContext)
	{
		long[] size = VmlPathParser.parseLongs(group.getCoordSize(), 10000);
		float widthEmu = slide.getFrame().getWidth();
		float heightEmu = slide.getFrame().getHeight();
		// Without exactly two coordinate-size values, 1000 units per axis are assumed. Example:
		// frame width 914400 with coordsize 21600 gives scaleX of about 42.33 per unit.
		float scaleX = widthEmu / (size.length == 2 ? size[0] : 1000);
		float scaleY = heightEmu / (size.length == 2 ? size[1] : 1000);
		long[] rootOffset = VmlPathParser.parseLongs(group.getCoordOrigin(), 0);
		// The offset maps the coordinate origin onto the frame's top-left. Example: origin x 100,
		// scaleX 2, frame x 500 give offsetX 300, so child x 100 lands at 100 * 2 + 300 = 500.
		ScaleOffset scaleOffset = new ScaleOffset(
				slide.getFrame().getX() - (rootOffset.length == 2 ? rootOffset[0] : 0) * scaleX,
				slide.getFrame().getY() - (rootOffset.length == 2 ? rootOffset[1] : 0) * scaleY,
				scaleX, scaleY);

		// Shape type definitions by id, read only by drawImageShape.
		Dictionary<String, VmlShape5> typeDict = indexShapeTypes(shapeTypes);

		//Draw every child shape of the group
		ShapeList2 shapeList = (ShapeList2)slide.getShapes();
		Iterator it = group.getChildren().getEnumerator();
		try
		{
			while (it.hasNext())
			{
				VmlChild child = (VmlChild) it.next();
				// Indices 0, 1, 2, 5 and 6 go through drawPath, 3 to drawLine, 4 to drawOval, 7 to
				// drawRoundRect and 8 to drawImageShape; each cast relies on the element type
				// matching the child's name.
				switch (SHAPE_NAMES.getIndex(child.getName()))
				{
					case 0:
					case 1:
					case 2:
					case 5:
						drawPath((VmlShape7)child.getElement(), shapeList, scaleOffset, xmlContext);
						break;
					case 3:
						drawLine((VmlShape10)child.getElement(), shapeList, scaleOffset, xmlContext);
						break;
					case 4:
						drawOval((VmlShapeElement)child.getElement(), shapeList, scaleOffset, xmlContext);
						break;
					case 6:
						drawPath((VmlShape7)child.getElement(), shapeList, scaleOffset, xmlContext);
						break;
					case 7:
						drawRoundRect((VmlShape9)child.getElement(), shapeList, scaleOffset, xmlContext);
						break;
					case 8:
						drawImageShape((VmlShape8)child.getElement(), shapeList, scaleOffset, xmlContext, typeDict);
						break;
				}
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(it, Disposable.class))
			{
				((Disposable) it).dispose();
			}
		}
	}

	/**
	 * <p>Draw shape of 'line'.</p>
	 */
	private static void drawLine(VmlShape10 shapeElement, ShapeList2 shapeList, ScaleOffset scaleOffset,
			XmlContext xmlContext)
	{
		// The shape is added before the point check, so malformed from or to values still leave a
		// shape with only its type set.
		AutoShape autoShape = shapeList.addAutoShapeEmpty();
		autoShape.setShapeType(1);

		// Both from and to must give exactly two values, or the method returns.
		long[] p1 = VmlPathParser.parseLongs(shapeElement.getFrom(), 10);
		long[] p2 = VmlPathParser.parseLongs(shapeElement.getTo(), 10);

		if (p1.length != 2 || p2.length != 2)
		{
			return;
		}

		// The box spans both endpoints and the direction is kept in the flips. Example: from
		// (10,40) to (30,20) gives min (10,20), max (30,40), flipH 0 and flipV 1.
		float minX = MathHelper.min(p1[0], p2[0]);
		float maxX = MathHelper.max(p1[0], p2[0]);
		float minY = MathHelper.min(p1[1], p2[1]);
		float maxY = MathHelper.max(p1[1], p2[1]);

		ShapeBounds bounds = ShapeStyles.parseStyle(shapeElement.getStyle());

		byte flipH = p1[0] > p2[0] ? (byte)1 : 0;
		byte flipV = p1[1] > p2[1] ? (byte)1 : 0;

		// A style flag other than -1 overrides the flip worked out from the endpoints.
		if (bounds.getFlagA() != -1)
		{
			flipH = bounds.getFlagA();
		}

		if (bounds.getFlagB() != -1)
		{
			flipV = bounds.getFlagB();
		}

		ShapeTransform transform = autoShape.getTransform();
		// Size uses scale only; position below also adds the offset.
		double w = (maxX - minX) * scaleOffset.scaleX;
		double h = (maxY - minY) * scaleOffset.scaleY;
		transform.copyOffsetTo(new Point2(
				minX * scaleOffset.scaleX + scaleOffset.offsetX,
				minY * scaleOffset.scaleY + scaleOffset.offsetY));
		autoShape.setSize(w, h);
		// Lines get rotation 0; only the flips carry orientation.
		transform.set(0, flipH, flipV);

		FillStrokeWriter.applyFormat(autoShape.getFillFormat(), autoShape.getLineFormat(), shapeElement, xmlContext);
		applyShapeId(autoShape, shapeElement);
		doubleWidthIfMarked(autoShape);
	}

	private static void drawPath(VmlShape7 shapeElement, ShapeList2 shapeList, ScaleOffset scaleOffset,
			XmlContext xmlContext)
	{
		// Shares createShape with drawRoundRect and drawOval; only the auto shape type code
		// differs.
		createShape(5, shapeElement, shapeList, scaleOffset, xmlContext);
	}

	private static void drawRoundRect(VmlShape9 shapeElement, ShapeList2 shapeList, ScaleOffset scaleOffset,
			XmlContext xmlContext)
	{
		createShape(26, shapeElement, shapeList, scaleOffset, xmlContext);
	}

	private static void drawOval(VmlShapeElement shapeElement, ShapeList2 shapeList,
			ScaleOffset scaleOffset, XmlContext xmlContext)
	{
		createShape(35, shapeElement, shapeList, scaleOffset, xmlContext);
	}

	/**
	 * Unlike createShape it adds no text frame, and it resolves a shape type that feeds
	 * adjustments and formatting.
	 */
	private static void drawImageShape(VmlShape8 shapeElement, ShapeList2 shapeList,
			ScaleOffset scaleOffset, XmlContext xmlContext, Dictionary<String, VmlShape5> typeDict)
	{
		AutoShape autoShape = shapeList.addAutoShapeEmpty();

		applyTransform(autoShape, shapeElement, scaleOffset);

		VmlShape5 typeElement = null;
		String type = shapeElement.getType();
		if (type != null && type.length() > 0)
		{
			// The first character is dropped before lookup, so a type "#t1" is looked up as "t1".
			type = StringHelper.substringFromIndex(type, 1);
		}
		// A type missing from typeDict leaves typeElement null for the calls below.
		if (typeDict.containsKey(type))
		{
			typeElement = typeDict.get_Item(type);
		}

		VmlPathParser.applyAdjustments(autoShape, shapeElement, typeElement);
		FillStrokeWriter.applyFormat(autoShape.getFillFormat(), autoShape.getLineFormat(), shapeElement, typeElement, xmlContext);
		GeometryWriter.applyGeometry(autoShape, shapeElement, xmlContext);
		applyShapeId(autoShape, shapeElement);
		doubleWidthIfMarked(autoShape);
	}

	/**
	 * Adds a shape with an empty text frame, autofit 0, wrap 1 and paragraph alignment 1, then
	 * applies transform, fill and line, geometry and id in that order.
	 */
	private static AutoShape createShape(int autoShapeType, VmlElement shapeElement, ShapeList2 shapeList, ScaleOffset scaleOffset,
			XmlContext xmlContext)
	{
		AutoShape autoShape = shapeList.addAutoShapeEmpty();
		autoShape.setShapeType(autoShapeType);
		// The empty text frame must exist first so paragraph 0 is there for the alignment.
		autoShape.addTextFrame("");
		((TextFrame)autoShape.getTextFrame()).properties.setAutofitType((byte)0);
		autoShape.getTextFrame().getFormat().setWrapText((byte)1);
		autoShape.getTextFrame().getParagraphs().get(0).getParagraphFormat().setAlignment(1);

		applyTransform(autoShape, shapeElement, scaleOffset);
		FillStrokeWriter.applyFormat(autoShape.getFillFormat(), autoShape.getLineFormat(), shapeElement, xmlContext);
		GeometryWriter.applyGeometry(autoShape, shapeElement, xmlContext);
		applyShapeId(autoShape, shapeElement);

		return autoShape;
	}

	/**
	 * A failed parse leaves the shape's id as it was.
	 */
	private static void applyShapeId(ShapeElement autoShape, VmlElement shapeElement)
	{
		long[] v = new long[1];
		v[0] = 0;
		boolean parsed = tryParseShapeId(shapeElement.getId(), v);
		long shapeId = v[0];
		if (parsed)
		{
			autoShape.getIdentity().setShapeId(shapeId);
		}
	}

	/**
	 * Shape types that are keys in ConnectorShape.validShapeTypes get their line width doubled,
	 * e.g. 1.5 becomes 3.0.
	 */
	private static void doubleWidthIfMarked(ShapeBase autoShape)
	{
		if (ConnectorShape.validShapeTypes.containsKey(autoShape.getShapeType()))
		{
			autoShape.getLineFormat().setWidth(autoShape.getLineFormat().getWidth() * 2.0);
		}
	}

	/**
	 * Parses the number that follows the first two characters of a VML shape id.
	 */
	public static boolean tryParseShapeId(String value, long[] result)
	{
		// Null, empty or two-character values return false with 0. Example: "ab12" parses to 12;
		// "ab" fails.
		result[0] = 0;
		if (!StringHelper.isNullOrEmpty(value) && value.length() > 2)
		{
			if (NumberParser.tryParseLong(StringHelper.substringFromIndex(value, 2), result))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Converts the style box from group coordinates to slide units and sets size, offset, rotation
	 * and flips.
	 */
	private static void applyTransform(ShapeElement autoShape, VmlElement shapeElement,
			ScaleOffset scaleOffset)
	{
		ShapeBounds bounds = ShapeStyles.parseStyle(shapeElement.getStyle());

		float x = bounds.getX();
		float y = bounds.getY();
		float w = bounds.getWidth();
		float h = bounds.getHeight();
		float alpha = bounds.getRotation();
		byte flipH = bounds.getFlagA();
		byte flipV = bounds.getFlagB();

		// At 270 degrees the box is scaled about its centre with width by scaleY and height by
		// scaleX, and the flips swap. Example: x 0, w 100, h 50, scaleX 2, scaleY 1, offsets 0
		// give centre (100,25), size 100 by 100 and position (50,-25).
		if (!FloatChecks.isNaN(alpha) && MathHelper.normalizeAngle(alpha) == 270)
		{
			float cX = (x + w / 2f) * scaleOffset.scaleX + scaleOffset.offsetX;
			float cY = (y + h / 2f) * scaleOffset.scaleY + scaleOffset.offsetY;

			w = w * scaleOffset.scaleY;
			h = h * scaleOffset.scaleX;

			x = cX - w / 2f;
			y = cY - h / 2f;

			flipH = bounds.getFlagB();
			flipV = bounds.getFlagA();
		}
		else
		{
			// Any other angle, NaN included, maps position and size axis by axis.
			x = x * scaleOffset.scaleX + scaleOffset.offsetX;
			y = y * scaleOffset.scaleY + scaleOffset.offsetY;
			w = w * scaleOffset.scaleX;
			h = h * scaleOffset.scaleY;
		}

		ShapeTransform transform = autoShape.getTransform();
		transform.copyOffsetTo(new Point2(x, y));
		autoShape.setSize(w, h);
		transform.set(alpha, flipH, flipV);
	}

	/**
	 * Keys every child named "shapetype" in every group by its id.
	 */
	private static Dictionary<String, VmlShape5> indexShapeTypes(Enumerable<GroupShape> shapeTypes)
	{
		Dictionary<String, VmlShape5> dict = new Dictionary<String, VmlShape5>();

		Iterator it1 = shapeTypes.getIterator();
		try
		{
			while (it1.hasNext())
			{
				GroupShape group = (GroupShape) it1.next();
				Iterator it2 = group.getChildren().getEnumerator();
				try
				{
					while (it2.hasNext())
					{
						VmlChild child = (VmlChild) it2.next();
						if ("shapetype".equals(child.getName()))
						{
							VmlShape5 e = (VmlShape5)child.getElement();
							dict.addItem(e.getId(), e);
						}
					}
				}
				finally
				{
					if (TypeConverter.isInstanceOf(it2, Disposable.class))
					{
						((Disposable) it2).dispose();
					}
				}
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(it1, Disposable.class))
			{
				((Disposable) it1).dispose();
			}
		}

		return dict;
	}

	/**
	 * <p>Utility for scaling shapes.</p>
	 */
	private static class ScaleOffset
	{
		/**
		 * A group coordinate v maps to v * scale + offset on its axis; sizes use scale alone.
		 */
		public final float offsetX;
		public final float offsetY;
		public final float scaleX;
		public final float scaleY;

		/**
		 * Create new instance.
		 */
		public ScaleOffset(float offsetX, float offsetY, float scaleX, float scaleY)
		{
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
		}
	}

	/**
	 * Node of the diagram tree, bound to the VML shape it refers to by identifier.
	 */
	private static class DiagramNode
	{
		private final VmlShapeExt edge;
		private final ItemList<DiagramNode> children;
		/**
		 * Stays null when no collected element's id equals the edge's source id minus its first
		 * character; applyText then adds nothing for this node or its children.
		 */
		private VmlElement shape;

		/**
		 * @return the edge
		 */
		public final VmlShapeExt getEdge()
		{
			return edge;
		}

		public DiagramNode(DiagramNode parent, VmlShapeExt edge, Enumerable<VmlElement> shapeEl)
		{
			this.edge = edge;
			children = new ItemList<DiagramNode>();
			Iterator it = shapeEl.getIterator();
			try
			{
				while (it.hasNext())
				{
					VmlElement s = (VmlElement) it.next();
					// Example: source id "#s1" binds to the element whose id is "s1".
					if (StringHelper.stringEquals(s.getId(), StringHelper.substringFromIndex(edge.getSourceId(), 1)))
					{
						shape = s;
						break;
					}
				}
			}
			finally
			{
				if (TypeConverter.isInstanceOf(it, Disposable.class))
				{
					((Disposable) it).dispose();
				}
			}
		}

		/**
		 * Depth-first over the connection list in list order; any edge other than this one whose
		 * destination is this edge's source becomes a child.
		 */
		public final void addChildren(ExtListElement cElems, Enumerable<VmlElement> shapeEl)
		{
			for (VmlShapeExt e : cElems.getItems())
			{
				if (getEdge() != e && StringHelper.stringEquals(e.getDestinationId(), getEdge().getSourceId()))
				{
					DiagramNode child = new DiagramNode(this, e, shapeEl);
					children.addItem(child);
					child.addChildren(cElems, shapeEl);
				}
			}
		}

		/**
		 * Adds one node under parent, sets its text, hidden flag and wrap type, then adds the
		 * children's nodes beneath it.
		 */
		public final void applyText(ShapeNode parent, ShapeCollection shapes)
		{
			if (shape != null)
			{
				TextNode run = parent.addNode();
				long[] v = new long[1];
				v[0] = 0;
				boolean parsed = tryParseShapeId(shape.getId(), v);
				long shapeId = v[0];
				if (parsed)
				{
					// Every auto shape in shapes is checked; if several share the id, the last one
					// with text sets the node's text.
					Iterator it = shapes.getIterator();
					try
					{
						while (it.hasNext())
						{
							AutoShape autoShape = TypeConverter.castTo((Shape)it.next(), AutoShape.class);
							if (autoShape != null && autoShape.getIdentityInfo().getShapeId() == shapeId)
							{
								// Missing or empty text leaves the node's text unchanged, so a
								// later match with text can still set it.
								if (autoShape.getTextBody() != null && !StringHelper.stringEquals(autoShape.getTextBody().getText(), StringHelper.empty))
								{
									run.getTextHolder().setText(autoShape.getTextBody().getText());
								}
							}
						}
					}
					finally
					{
						if (TypeConverter.isInstanceOf(it, Disposable.class))
						{
							((Disposable) it).dispose();
						}
					}
				}

				// Visibility 2 hides the node; any other value shows it.
				run.setHidden(shape.getVisibility() == 2 ? true : false);
				run.setWrapType(mapWrapType());
				Iterator it = children.getEnumerator();
				try
				{
					while (it.hasNext())
					{
						((DiagramNode) it.next()).applyText(run.getChildNodes(), shapes);
					}
				}
				finally
				{
					if (TypeConverter.isInstanceOf(it, Disposable.class))
					{
						((Disposable) it).dispose();
					}
				}
			}
		}

		/**
		 * Wrap modes 1, 2 and 3 map to 2, 4 and 3; any other mode gives 1.
		 */
		private int mapWrapType()
		{
			switch (shape.getWrapMode())
			{
				case 1:
					return 2;
				case 2:
					return 4;
				case 3:
					return 3;
			}
			return 1;
		}
	}
}
