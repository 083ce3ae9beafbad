/*
 * Builds drawable groups for form-like items: text boxes, list boxes, fields, image markers and
 * circle frames. Each public build method starts a new Group and usually adds a background path in
 * a fixed colour. It may then add text portions placed with font metrics and a small marker. It
 * closes with an optional brush fill and, for text, list and field items, an outline path shifted
 * by one unit and placed ahead of the other children. The only shared state is the FormatInfo
 * given to the constructor, whose options flag decides whether the fill paths and the outer image
 * ring are added.
 */
package com.belvovio.metadata.internal.format;

import com.belvovio.metadata.internal.c.a.s.internal.shapes.BezierSegment;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.Circle;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.FieldItem;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.Group;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.ImageItem;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.ListItem;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.OverflowBox;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.PathGeometry;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.TextItem;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.TextPortion;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Layout;
import com.belvovio.metadata.internal.drawing.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Size2;
import com.belvovio.metadata.internal.c.a.s.internal.textmetrics.DrawingColor;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ColorFill;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Stroke2;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.TranslateMatrix;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerConverter;

/// <summary>
/// Represents the attached element painter, which helps to render the element structure.
/// </summary>
/// <remarks>
/// Warning: For internal use only!
/// </remarks>
public class ElementPainter
{
	/**
	 * Shared palette: strokeColor paints most backgrounds, highlightColor paints field
	 * backgrounds, fillColor is the gated brush fill and circle brush, and textColor draws glyphs
	 * and markers.
	 */
	private final static DrawingColor strokeColor = DrawingColor.PresetColor137;
	private final static DrawingColor highlightColor = DrawingColor.PresetColor138;
	private final static DrawingColor fillColor = DrawingColor.PresetColor025;
	private final static DrawingColor textColor = DrawingColor.PresetColor008;
	/**
	 * Read on every build call; only its options' enabled flag is consulted.
	 */
	private FormatInfo context;
	
	/// <summary>
	/// Constructs a new instance with the format data.
	/// </summary>
	/// <param name="formatInfo">The format data to inspect.</param>
	public ElementPainter(FormatInfo formatInfo)
	{
		context = formatInfo;
	}
	
	/**
	 * The path has no fill or paint yet, so callers choose how it is coloured; it is closed so the
	 * layout outline forms a filled region.
	 */
	private OverflowBox buildPath(Layout layout)
	{
		OverflowBox overflowBox = new OverflowBox();
		PathGeometry pathGeometry = new PathGeometry();
		pathGeometry.setLayout(layout.copy());
		pathGeometry.setClosed(true);
		overflowBox.setGeometry(pathGeometry);
		return overflowBox;
	}
	
	private void addFill(Group group, Layout layout)
	{
		// With options disabled the group simply lacks this fill; the other children are still
		// added.
		if (!context.getOptions().isEnabled())
		{
			return;
		}
		
		OverflowBox path = buildPath(layout.copy());
		path.setFill(new SolidBrush(fillColor));
		group.add(path);
	}
	
	private void addColoredFill(Group group, Layout layout, DrawingColor color)
	{
		if (!context.getOptions().isEnabled())
		{
			return;
		}
		
		OverflowBox path = buildPath(layout.copy());
		// Unlike addFill, this colours the path through setPaint with a ColorFill rather than
		// setFill with a brush.
		path.setPaint(new ColorFill(color));
		group.add(path);
	}
	
	private void addTriangleMarker(Group group, PointF2 position)
	{
		OverflowBox path = new OverflowBox(new SolidBrush(textColor));
		path.setPaint(new ColorFill(textColor));
		PathGeometry pathGeometry = new PathGeometry();
		// A triangle inside a 4 by 4 box; the transform below shifts it by -2 on both axes so the
		// box centre lands on position, e.g. position (50, 10) gives vertices (48, 8), (52, 8) and
		// (50, 12).
		pathGeometry.setPoints(new PointF2[]{ new PointF2(0f, 0f), new PointF2(4f, 0f), new PointF2(2f, 4f) });
		pathGeometry.setClosed(true);
		path.setGeometry(pathGeometry);
		path.setTransform(new TranslateMatrix(1f, 0f, 0f, 1f, position.getX() - 2f, position.getY() - 2f));
		group.add(path);
	}
	
	private void addArrowMarker(Group group, PointF2 position)
	{
		OverflowBox path = new OverflowBox(new SolidBrush(textColor));
		PathGeometry pathGeometry = new PathGeometry();
		// Three points offset directly by position, so the point (3, 5) is drawn at position plus
		// (3, 5); unlike the triangle, setClosed is not called here.
		pathGeometry.setPoints(new PointF2[]{new PointF2(3f, 5f), new PointF2(4f, 8f), new PointF2(9f, 1f) });
		path.setGeometry(pathGeometry);
		path.setTransform(new TranslateMatrix(1f, 0f, 0f, 1f, position.getX(), position.getY()));
		group.add(path);
	}
	
	private void addScaledPath(Group group, Layout layout)
	{
		// Shifts the layout passed in, so callers hand over a copy; prepend puts the path before
		// every child added earlier.
		layout.offset(1f, 1f);
		group.prepend(buildPath(layout.copy()));
	}
	
	private static void addCircle(float cx, float cy, float r, Group group, Stroke2 fillColor)
	{
		// The fillColor parameter shadows the static field, so the class name is needed to reach
		// the static brush colour.
		OverflowBox path = new OverflowBox(new SolidBrush(ElementPainter.fillColor, 0.7f));
		path.setTransform(new TranslateMatrix(1f, 0f, 0f, 1f, cx, cy));
		PathGeometry pathGeometry = new PathGeometry();
		pathGeometry.setClosed(true);
		path.setGeometry(pathGeometry);
		
		// Four cubic quarter arcs around the local origin; the transform moves the circle to (cx, cy).
		float bezierConstant = 0.55228f;
		pathGeometry.addSegment(new BezierSegment(new PointF2(0f, r), new PointF2(r * bezierConstant, r), new PointF2(r, r * bezierConstant), new PointF2(r, 0f)));
		pathGeometry.addSegment(new BezierSegment(new PointF2(r, 0f), new PointF2(r, -r * bezierConstant), new PointF2(r * bezierConstant, -r), new PointF2(0f, -r)));
		pathGeometry.addSegment(new BezierSegment(new PointF2(0f, -r), new PointF2(-r * bezierConstant, -r), new PointF2(-r, -r * bezierConstant), new PointF2(-r, 0f)));
		pathGeometry.addSegment(new BezierSegment(new PointF2(-r, 0f), new PointF2(-r, r * bezierConstant), new PointF2(-r * bezierConstant, r), new PointF2(0f, r)));
		// The caller's paint overrides nothing else set above; the brush from the constructor
		// stays as well.
		path.setPaint(fillColor);
		group.add(path);
	}
	
	/// <summary>
	///  Create the format element visual representation and builds the group element for the text item.
	/// </summary>
	/// <param name="textItem">TextItem to process.</param>
	/// <returns>Prepared Group.</returns>
	public final Group buildTextItem(TextItem textItem)
	{
		Group group = new Group();
		Layout itemLayout = textItem.getLayout().copy();
		// Works on a copy moved down 2 units, so the item's own layout is left untouched.
		itemLayout.offset(0.0f, 2.0f);
		
		addColoredFill(group, itemLayout.copy(), strokeColor);
		if (!IntegerConverter.isNullOrEmpty(textItem.getText()))
		{
			if (textItem.isMultiline())
			{
				String[] lines = IntegerConverter.split(textItem.getText(), '\r','\n','\u2029');
				float lineHeight = (textItem.getFont().getAscent() + textItem.getFont().getDescent());
				// Falls back to font height plus one when no spacing is set, e.g. ascent 10 and
				// descent 3 give a spacing of 14.
				float lineSpacing = textItem.getLineSpacing() > 0 ? textItem.getLineSpacing() : (lineHeight + 1);
				int idx = 0;
				for (String line : lines)
				{
					TextPortion portion = new TextPortion(textItem.getFont(), textColor, textColor, new PointF2(0,0), line, itemLayout.getFont().getSize(), 0);
					// idx is pre-incremented, so line n sits at top + spacing * n - descent; with
					// top 20, spacing 14 and descent 3 the baselines are 31, 45 and so on.
					portion.setLineBox(new TranslateMatrix(1, 0, 0, 1, itemLayout.getBounds().getX() + 1, itemLayout.getBounds().getY() + lineSpacing * (++idx) - textItem.getFont().getDescent()));
					group.add(portion);
				}
			}
			else
			{
				float lineHeight = (textItem.getFont().getAscent() + textItem.getFont().getDescent());
				
				TextPortion portion = new TextPortion(textItem.getFont(), textColor, textColor, new PointF2(0,0), textItem.getText(), itemLayout.getFont().getSize(), 0);
				// Centres one line vertically: with top 22, item height 20 and line height 13 the
				// baseline is 22 + 10 + 6.5 = 38.5.
				portion.setLineBox(new TranslateMatrix(1, 0, 0, 1, itemLayout.getBounds().getX() + 1, (itemLayout.getBounds().getY() + textItem.getSize().getY() / 2 + lineHeight / 2)));
				group.add(portion);
			}
		}
		
		// The gated fill is added after the text, while the coloured background was added before
		// it.
		addFill(group, itemLayout.copy());
		addScaledPath(group, itemLayout.copy());
		return group;
	}
	
	/// <summary>
	/// Builds the frame.
	/// </summary>
	/// <remarks>Only for internal purpose.</remarks>
	/// <param name="circle">The circle.</param>
	/// <returns>The created group entity.</returns>
	public final Group buildFrame(Circle circle)
	{
		Group group = new Group();
		// The frame uses duplicated bounds with a fixed 10 by 10 size rather than the circle's
		// layout.
		Layout itemLayout = new Layout(circle.getBounds().duplicate(), new Size2(10, 10));
		addColoredFill(group, itemLayout.copy(), strokeColor);
		addFill(group, itemLayout.copy());
		
		if (circle.isFlagged())
		{
			// Only a flagged circle switches to its own layout, so that the arrow is anchored at
			// its top-left corner.
			itemLayout = circle.getLayout().copy();
			addArrowMarker(group, new PointF2(itemLayout.getLeft(), itemLayout.getTop()));
		}
		
		return group;
	}
	
	/// <summary>
	/// Creates the format element visual representation and builds the group element for the list item.
	/// </summary>
	/// <param name="listItem">ListItem to process.</param>
	/// <returns>Prepared Group.</returns>
	public final Group buildListItem(ListItem listItem)
	{
		Group group = new Group();
		Layout itemLayout = listItem.getLayout().copy();
		itemLayout.offset(0.0f, 2.0f);
		addColoredFill(group, itemLayout.copy(), strokeColor);
		
		// A selected index of -1 or one past the item count adds no text, leaving an empty box.
		if (listItem.getSelectedIndex() > -1 && listItem.getSelectedIndex() < listItem.getItems().size())
		{
			// The selected item is cast to String, so an item of any other type throws
			// ClassCastException.
			TextPortion portion = new TextPortion(listItem.getFormat(), textColor, textColor, new PointF2(0f, 0f), (String) listItem.getItems().get_Item(listItem.getSelectedIndex()), itemLayout.getFont().getSize(), 0f);
			portion.setLineBox(new TranslateMatrix(1, 0, 0, 1, itemLayout.getBounds().getX() + 1, itemLayout.getBounds().getY() + listItem.getItemBounds().getY() / 2 + (listItem.getFormat().getAscent() + listItem.getFormat().getDescent()) / 2));
			group.add(portion);
		}
		
		addFill(group, itemLayout.copy());
		// Puts the triangle 8 units left of the right edge, centred vertically on the shifted
		// layout.
		addTriangleMarker(group, new PointF2(itemLayout.getRight() - 8, itemLayout.getTop() + itemLayout.getHeight() / 2));
		addScaledPath(group, itemLayout.copy());
		return group;
	}
	
	/// <summary>
	/// Creates the format element visual representation and builds the group element for the image item.
	/// </summary>
	/// <param name="imageItem">ImageItem to process.</param>
	/// <returns>Prepared Group.</returns>
	public final Group buildImageItem(ImageItem imageItem)
	{
		Group group = new Group();
		float radius = 3.5f;
		// The outer ring is gated by the same options flag as the fills; its centre is 5 units in
		// from the image bounds' x and y.
		if (context.getOptions().isEnabled())
		{
			addCircle(imageItem.getBounds().getX() + 5f, imageItem.getBounds().getY() + 5f, 3.5f, group, (new ColorFill(strokeColor)));
		}
		
		if (imageItem.isFlagged())
		{
			float innerRadius = 1.5f;
			// The inner dot shares that centre and is added after the ring, so both appear when
			// options are enabled and the item is flagged.
			addCircle(imageItem.getBounds().getX() + 5f, imageItem.getBounds().getY() + 5f, 1.5f, group, (new ColorFill(textColor)));
		}
		
		return group;
	}
	
	/// <summary>
	/// Creates the format element visual representation and builds the group element for the FieldItem item.
	/// </summary>
	/// <param name="fieldItem">FieldItem to process.</param>
	/// <returns>Prepared Group.</returns>
	public final Group buildFieldItem(FieldItem fieldItem)
	{
		Group group = new Group();
		// Unlike text and list items, the field layout is not moved down before use.
		Layout itemLayout = fieldItem.getLayout().copy();
		addColoredFill(group, itemLayout.copy(), highlightColor);
		
		if (!IntegerConverter.isNullOrEmpty(fieldItem.getText()))
		{
			TextPortion portion = new TextPortion(fieldItem.getFont(), textColor, textColor, new PointF2(0, 0), fieldItem.getText(), itemLayout.getFont().getSize(), 0);
			Size2 textSize = fieldItem.getFont().measureString(fieldItem.getText()).getSize();
			PointF2 center = new PointF2(textSize.getWidth() / 2, textSize.getHeight() / 2);
			PointF2 itemCenter = new PointF2(fieldItem.getSize().getWidth() / 2, (fieldItem.getSize().getHeight() / 2));
			// Centring is relative to the field's own size: with a 100 by 20 field and 40 by 12
			// text, the line box sits at (30, 16), half the text height below the centre.
			portion.setLineBox(new TranslateMatrix(1, 0, 0, 1, itemCenter.getX() - center.getX(), itemCenter.getY() + center.getY()));
			group.add(portion);
		}
		
		addFill(group, itemLayout.copy());
		addScaledPath(group, itemLayout.copy());
		return group;
	}
}
