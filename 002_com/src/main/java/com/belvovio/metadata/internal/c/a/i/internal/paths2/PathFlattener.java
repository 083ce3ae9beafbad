/*
 * Turns a page's scene tree into a flat array of draw commands. flatten first prunes nodes whose
 * bounds fall outside the page or an enclosing clip, wraps the remaining children in a Drawing
 * whose matrix flips the Y axis, then walks the tree as a NodeVisitor. While walking, a stack of
 * matrices yields the combined current transform, a stack of graphics states tracks stroke and
 * paint colours, and a stack of even-odd flags tracks fill rules. Segments are handed to one
 * shared builder, and a command is taken from it at each page, drawing and path boundary. Text
 * runs can be turned into glyph outlines with underline and strike-through bars and walked as
 * ordinary paths.
 */
package com.belvovio.metadata.internal.c.a.i.internal.paths2;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.precisepoints.AngleRange;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawcommands.DrawCommand;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawcommands.GraphicsState;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawcommands.Paint;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.drawcommands.StrokeState;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.rounding.Precision;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.brushes.Brush2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.brushes.Color2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.brushes.ImageBrush;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.brushes.Matrix;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.scene.BitmapNode;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.scene.CubicPoints;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.scene.CubicSegment;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.scene.Drawing;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.scene.GraphicsPath;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.scene.LineSegment;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.scene.NodeVisitor;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.scene.PageNode;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.scene.ParentNode;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.scene.PathBuilder;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.scene.PathNode;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.scene.StopVisitException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.scene.TextNode;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.styling.StyledElement;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.numerics.MathHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.stacks.BooleanBuffer;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.geometry.PointF2;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.fonts.FontSource;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.interop.ObjectConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.Disposable;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

/**
 Provides ability to flatten complex vector graphics into simple.
 Removes unsupported effects and produces simple paths in result.
*/
public class PathFlattener extends NodeVisitor
{
	/**
	 * Shared builder that receives every line, cubic and text segment; commands are taken from it
	 * at container boundaries.
	 */
	private final CompositingMode segmentBuilder = new CompositingMode();
	/**
	 * Commands in visit order; flatten copies this list into the array it returns.
	 */
	private final ObjectList<DrawCommand> flattenedResults = new ObjectList<DrawCommand>();
	/**
	 * Product of every matrix in transformStack, rebuilt on each push and pop; starts as a default
	 * Matrix.
	 */
	private Matrix currentMatrix = new Matrix();
	/**
	 * Transforms of the Drawing and GraphicsPath nodes currently open, oldest first; created in
	 * initialize.
	 */
	private ObjectList<Matrix> transformStack;
	/**
	 * Even-odd flags of the open fill paths, with false at the bottom from initialize so peek has
	 * a value at top level.
	 */
	private BooleanBuffer<Boolean> fillRuleState;
	/**
	 * Stroke and paint of the open graphics paths; the bottom entry from initialize has width 0,
	 * the default stroke colour and no paint.
	 */
	private BooleanBuffer<GraphicsState> graphicsStateStack;
	private final ImageOptions imageOptions;
	/**
	 * True only while a text run's generated outline is being walked; resolveFillRule reads it.
	 */
	private boolean insideGroup = false;

	/**
	 Constructor
	 @param options Rendering options
	*/
	public PathFlattener(ImageOptions options)
	{
		this.imageOptions = options;
	}

	/**
	 Returns flattened results
	 @param document Document
	 @return Array of draw commands
	*/
	public final DrawCommand[] flatten(PageNode document)
	{
		// Pruning and re-rooting must happen before the walk, since accept visits the tree that
		// initialize leaves behind.
		this.initialize(document);
		try
		{
			// A StopVisitException ends the walk early; the commands gathered so far are still
			// returned.
			document.accept(this);
		}
		catch (StopVisitException stop)
		{
		}
		return this.flattenedResults.toArray(new DrawCommand[] {});
	}

	/**
	 Initializes processor.
	 @param node Root node
	*/
	private void initialize(PageNode node)
	{
		// Removes children lying outside the page rectangle from (0,0) to (width,height), starting
		// with no matrix and no stroke tolerance; the result flag is ignored.
		isVisible(node, new PointF2(0, 0), new PointF2(node.getWidth(), node.getHeight()), null, 0, true);

		this.transformStack = new ObjectList<Matrix>();
		this.fillRuleState = new BooleanBuffer<Boolean>();
		this.graphicsStateStack = new BooleanBuffer<GraphicsState>();
		this.fillRuleState.push(false);
		this.graphicsStateStack.push(new GraphicsState(new StrokeState(0, Color2.DEFAULT_STROKE, null), null));

		final Drawing root = new Drawing();
		// Matrix (1,0,0,-1,0,height) flips Y and moves the origin to the bottom: with height 800,
		// page point y 100 maps to 700 and y 0 to 800.
		root.setTransform(new Matrix(1, 0, 0, -1, 0, node.getHeight()));
		for (int i = 0; i < node.getChildCount(); i++)
		{
			root.addChild(node.getChild(i));
		}

		// Children are moved under the new root, so the page ends up with this single Drawing
		// child and keeps it after flatten returns.
		node.clearChildren();
		node.addChild(root);
	}

	/**
	 Returns fill rule
	 @return Fill rule
	*/
	private byte resolveFillRule()
	{
		// Inside a flattened text outline, unless nested flattening is enabled, the fixed rule 4
		// replaces the configured fill rule.
		if (this.insideGroup && !this.imageOptions.isFlattenNested())
		{
			return 4;
		}
		else
		{
			return this.imageOptions.getFillRule();
		}
	}

	/**
	 Pushes new graphics state
	 @param path Graphics path
	*/
	private void pushState(GraphicsPath path)
	{
		// The new state starts as a copy of the enclosing one, so a path without colours inherits
		// its parent's stroke and paint.
		GraphicsState state = this.graphicsStateStack.peek();
		StrokeState stroke = state.getPen();
		Paint paint = state.getPaint();

		// A brush colour sets both the paint and the stroke colour, keeping the inherited stroke
		// width and dash.
		if (path != null && path.getBrush() != null && ObjectConverter.isInstanceOf(path.getBrush(), ImageBrush.class) && ((ImageBrush) path.getBrush()).getColor() != null)
		{
			paint = new Paint(((ImageBrush) path.getBrush()).getColor());
			stroke = new StrokeState(stroke.getWidth(), ((ImageBrush) path.getBrush()).getColor(), stroke.getDash());
		}

		// A pen colour then replaces the stroke completely, taking width and dash from the pen
		// too, so it wins over the brush colour for the outline.
		if (path != null && path.getPen() != null && path.getPen().getBrush() != null && ObjectConverter.isInstanceOf(path.getPen().getBrush(), ImageBrush.class) && ((ImageBrush) path.getPen().getBrush()).getColor() != null)
		{
			stroke = new StrokeState(path.getPen().getWidth(), ((ImageBrush) (path.getPen()).getBrush()).getColor(), path.getPen().getDash());
		}

		if (path != null && path.getBrush() != null && ObjectConverter.isInstanceOf(path.getBrush(), ImageBrush.class) && ((ImageBrush) path.getBrush()).getColor() != null)
		{
			paint = new Paint((((ImageBrush) (path.getBrush())).getColor()));
		}

		// Each push here is matched by popState in leave(GraphicsPath).
		this.graphicsStateStack.push(new GraphicsState(stroke, paint));
	}

	/**
	 Pops last graphics state
	*/
	private void popState()
	{
		this.graphicsStateStack.pop();
	}

	/**
	 Pushes new transform to stack
	 @param transform Transform value
	*/
	private void pushTransform(Matrix transform)
	{
		// The combined matrix is rebuilt from scratch, walking from the newest transform back to
		// the oldest and multiplying each in with order argument 1.
		this.transformStack.addItem(transform);
		this.currentMatrix = new Matrix();

		for (int i = this.transformStack.size() - 1; i >= 0; i--)
		{
			this.currentMatrix.multiply(this.transformStack.get_Item(i), 1);
		}
	}

	/**
	 Pops last transform from stack
	*/
	private void popTransform()
	{
		// Expects a non-empty stack; the rebuild then matches what pushTransform produced for the
		// remaining entries.
		this.transformStack.removeAt(this.transformStack.size() - 1);
		Matrix newMatrix = new Matrix();

		for (int i = this.transformStack.size() - 1; i >= 0; i--)
		{
			newMatrix.multiply(this.transformStack.get_Item(i), 1);
		}
		this.currentMatrix = newMatrix;
	}

	/**
	 Applies document transform to each glyph and converts graphics path represents line to draw
	 @param group Text node
	 @return Graphics path with transformed glyph outlines
	*/
	private static GraphicsPath applyGroupTransform(TextNode group)
	{
		// The outline holds one path per glyph, each followed by its decoration paths when the run
		// is underlined or struck through.
		GraphicsPath source = buildOutline(group);
		Brush2 brush = new Brush2(group.getFont().getFamily(), group.getFont().getSize());
		ImageBrush imageBrush = null;
		if (ObjectConverter.isInstanceOf(group.getBrush(), ImageBrush.class))
		{
			imageBrush = new ImageBrush((((ImageBrush) (group.getBrush())).getColor()));
		}

		// The run's matrix, when present, is copied field by field and its offset added as a
		// translation; with neither, the identity is used.
		Matrix groupTransform = new Matrix(1, 0, 0, 1, 0, 0);
		if (group.getTransform() != null)
		{
			groupTransform = new Matrix(group.getTransform().getM11(), group.getTransform().getM12(), group.getTransform().getM21(), group.getTransform().getM22(), group.getTransform().getOffsetX(), group.getTransform().getOffsetY());
		}

		if (group.getOffset() != null)
		{
			groupTransform.translate(group.getOffset().getX(), group.getOffset().getY(), 0);
		}

		GraphicsPath result = new GraphicsPath();
		result.setBrush(brush);
		result.setBrush(imageBrush);

		for (int i = 0; i < source.getChildCount(); i++)
		{
			GraphicsPath child = (GraphicsPath) source.getChild(i);
			// Each glyph's transform is copied so the source outline is left unchanged; it must be
			// non-null.
			Matrix newMatrix = child.getTransform().copy();
			// Shifts along Y by the style size divided by the glyph's vertical scale: size 12 with
			// m22 0.5 gives a shift of -24.
			newMatrix.translate(0, -group.getStyle().getSize() / newMatrix.getM22());
			// The run matrix is multiplied in, so every point below is mapped straight to run
			// coordinates and the new paths carry no transform.
			newMatrix.multiply(groupTransform, 1);

			GraphicsPath newChild = new GraphicsPath();
			newChild.setBrush(brush);
			newChild.setBrush(imageBrush);
			for (int j = 0; j < child.getChildCount(); j++)
			{
				PathBuilder path = (PathBuilder) child.getChild(j);
				PathBuilder newPath = new PathBuilder();
				newPath.setClosed(true);
				// Points of consecutive line segments gather here so they become one polyline; a
				// cubic flushes them.
				ObjectList<AngleRange> points = new ObjectList<AngleRange>();
				for (int k = 0; k < path.getChildCount(); k++)
				{
					if (ObjectConverter.isInstanceOf(path.getChild(k), LineSegment.class))
					{
						Iterator iterator = ((LineSegment) path.getChild(k)).getPoints().getEnumerator();
						try
						{
							while (iterator.hasNext())
							{
								// Points pass through AngleRange and back to PointF2, so
								// coordinates end up as float.
								points.addItem(toPoint(newMatrix.transform(fromPoint(AngleRange.ofPoint((PointF2) iterator.next())))));
							}
						}
						finally
						{
							if (ObjectConverter.is(iterator, Disposable.class))
							{
								((Disposable) iterator).dispose();
							}
						}
					}
					if (ObjectConverter.isInstanceOf(path.getChild(k), CubicSegment.class))
					{
						CubicSegment cubic = (CubicSegment)path.getChild(k);
						points.addItem(toPoint(newMatrix.transform(cubic.getPoints().getStart())));
						// The cubic's start closes the pending polyline, emitted only with at
						// least two points; a line p0 to p1 then a cubic from p1 gives the
						// polyline p0, p1, p1.
						if (points.size() > 1)
						{
							newPath.addChild(new LineSegment(fromPoints(points.toArray(new AngleRange[] {}))));
						}
						points.clear();
						points.addItem(toPoint(newMatrix.transform(cubic.getPoints().getStart())));
						points.addItem(toPoint(newMatrix.transform(cubic.getPoints().getControl1())));
						points.addItem(toPoint(newMatrix.transform(cubic.getPoints().getControl2())));
						points.addItem(toPoint(newMatrix.transform(cubic.getPoints().getEnd())));
						newPath.addChild(new CubicSegment(fromPoints(points.toArray(new AngleRange[] {}))));
						points.clear();
						// The cubic's end point seeds the next polyline so a following line stays
						// connected to it.
						points.addItem(toPoint(newMatrix.transform(cubic.getPoints().getEnd())));
					}
				}
				// Flushes trailing line points; the lone seed point left by a final cubic is
				// dropped.
				if (points.size() > 1)
				{
					newPath.addChild(new LineSegment(fromPoints(points.toArray(new AngleRange[] {}))));
				}
				newChild.addChild(newPath);
			}
			result.addChild(newChild);
		}
		return result;
	}

	private static AngleRange toPoint(PointF2 val)
	{
		return new AngleRange(val.getX(), val.getY());
	}

	/**
	 * Narrows back to float, so any extra precision held in the AngleRange is lost.
	 */
	private static PointF2 fromPoint(AngleRange val)
	{
		return new PointF2((float)val.getX(), (float)val.getY());
	}

	private static PointF2[] fromPoints(AngleRange[] points)
	{
		PointF2[] result = new PointF2[points.length];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = fromPoint(points[i]);
		}

		return result;
	}

	/**
	 Returns group glyphs' paths
	 @param text Group node
	 @return Graphics paths
	*/
	private static GraphicsPath buildOutline(TextNode text)
	{
		// Build glyph paths from the text run
		GraphicsPath source = GraphicsPath.fromRun(text);
		// Slots per glyph: the glyph itself plus one for each decoration requested by the style
		// flags.
		int count = 1;
		boolean createStriked = false, createUnderlined = false;

		// Bit 8 of the style flags requests strike-through and bit 4 underline; each adds a slot.
		if (hasFlag(text.getStyle().getFlags(), 8L))
		{
			createStriked = true;
			count++;
		}

		if (hasFlag(text.getStyle().getFlags(), 4L))
		{
			createUnderlined = true;
			count++;
		}
		// Glyph i goes to slot i*count, followed by its underline and then its strike bar; with
		// both flags count is 3, so glyph 2 fills slots 6, 7 and 8. Children that are not
		// GraphicsPath leave their slots null.
		GraphicsPath[] children = new GraphicsPath[count * source.getChildCount()];

		// -1 marks that no glyph to the right has been seen yet.
		float prevOffset = -1;
		// Walks backwards so prevOffset holds the position of the glyph to the right when this
		// glyph's bar width is measured.
		for (int i = source.getChildCount() - 1; i >= 0; i--)
		{
			if (ObjectConverter.isInstanceOf(source.getChild(i), GraphicsPath.class))
			{
				GraphicsPath glyph = (GraphicsPath) source.getChild(i);
				children[i * count] = glyph;

				if (createStriked || createUnderlined)
				{
					float offset = 0;
					if (glyph.getTransform() != null)
					{
						float m11 = glyph.getTransform().getM11();
						if (m11 != 0)
						{
							// Horizontal position in the glyph's unscaled units: offsetX 200 with
							// m11 20 gives 10; a missing transform or zero scale leaves 0.
							offset = (glyph.getTransform().getOffsetX() / m11);
						}
					}

					float width;
					// The rightmost glyph has no neighbour, so its bar runs to the largest X in
					// its outline.
					if (prevOffset == -1)
					{
						width = findMaxX(glyph);
						// A glyph without segments, such as a space, gets no decoration length.
						if (width == -Float.MAX_VALUE)
						{
							width = 0;
						}
					}
					else
					{
						// Otherwise the bar spans up to the next glyph: offsets 10 and 22 give
						// width 12.
						width = prevOffset - offset;
					}
					prevOffset = offset;
					int index = 0;
					FontSource fontSource = text.getStyle().getFontSource();
					if (createUnderlined)
					{
						// Underline takes the first slot after the glyph, strike-through the next.
						children[i * count + (++index)] = createDecoration(glyph, fontSource.getEmSize(), fontSource.getUnderlineOffset(), fontSource.getUnderlineThickness(), width);
					}

					if (createStriked)
					{
						children[i * count + (++index)] = createDecoration(glyph, fontSource.getEmSize(), fontSource.getStrikeOffset(), fontSource.getStrikeThickness(), width);
					}
				}
			}
		}

		GraphicsPath result = new GraphicsPath();
		result.setChildren(children);
		return result;
	}

	/**
	 * Largest untransformed X among line points and cubic start, control and end points of the
	 * path's fill paths; returns -Float.MAX_VALUE when there are none. Control points count, so
	 * the result can exceed the drawn curve.
	 */
	private static float findMaxX(GraphicsPath path)
	{
		float max = -Float.MAX_VALUE;
		for (int i = 0; i < path.getChildCount(); i++)
		{
			if (ObjectConverter.isInstanceOf(path.getChild(i), PathBuilder.class))
			{
				PathBuilder child1 = (PathBuilder) path.getChild(i);
				for (int j = 0; j < child1.getChildCount(); j++)
				{
					if (ObjectConverter.isInstanceOf(child1.getChild(j), CubicSegment.class))
					{
						CubicSegment segment = (CubicSegment) child1.getChild(j);
						if (segment.getPoints().getStart().getX() > max)
						{
							max = segment.getPoints().getStart().getX();
						}
						if (segment.getPoints().getControl1().getX() > max)
						{
							max = segment.getPoints().getControl1().getX();
						}
						if (segment.getPoints().getControl2().getX() > max)
						{
							max = segment.getPoints().getControl2().getX();
						}
						if (segment.getPoints().getEnd().getX() > max)
						{
							max = segment.getPoints().getEnd().getX();
						}
					}
					if (ObjectConverter.isInstanceOf(child1.getChild(j), LineSegment.class))
					{
						Iterator iterator = ((LineSegment) child1.getChild(j)).getPoints().getEnumerator();
						try
						{
							while (iterator.hasNext())
							{
								PointF2 point = (PointF2) iterator.next();
								if (point.getX() > max)
								{
									max = point.getX();
								}
							}
						}
						finally
						{
							if (ObjectConverter.is(iterator, Disposable.class))
							{
								((Disposable) iterator).dispose();
							}
						}
					}
				}
			}
		}
		return max;
	}

	/**
	 Checks the flag
	 @param state Flags state
	 @param value Flag to check
	 @return <c>true</c> whether flag is set
	*/
	private static boolean hasFlag(long state, long value)
	{
		// True only when every bit of value is set, so a zero value always matches.
		return (state & value) == value;
	}

	/**
	 Creates rectangular decoration
	 @param glyph Base path
	 @param lineOffsetY Line Y offset
	 @param rectHeight Rect height
	 @return Graphics path
	*/
	private static GraphicsPath createDecoration(GraphicsPath glyph, float emSize, int lineOffsetY, int rectHeight, float width)
	{
		GraphicsPath decoration = new GraphicsPath();
		// The bar is filled with the default fill colour whatever the run's colour.
		ImageBrush imageBrush = new ImageBrush(Color2.DEFAULT_FILL);
		decoration.setBrush(new Brush2(imageBrush));

		// Thickness is scaled to a 1024-unit em: thickness 50 with emSize 2048 gives 25. The
		// multiply is done in int before the float division.
		decoration.getPen().setWidth((float)Precision.round(rectHeight * 1024 / emSize));
		decoration.setTransform(glyph.getTransform().copy());
		// Moves the bar from the glyph's position by the negated scaled offset; offset -100 at
		// emSize 2048 moves it by +50.
		decoration.getTransform().translate(0, -Precision.round(lineOffsetY * 1024 / emSize), 0);
		PathBuilder line = new PathBuilder();
		// One horizontal line from x 0 to the measured width; the pen width gives the bar its
		// height.
		line.addChild(new LineSegment(new PointF2[] { new PointF2(0, 0), new PointF2(width, 0) }));

		decoration.addChild(line);
		return decoration;
	}

	/**
	 Removes all hidden elements.
	 @param node Document
	 @param clipStart Clip start
	 @param clipEnd Clip end
	 @param currentMatrix Transform matrix
	 @param effectiveWidth Effective width of paths
	 @param draw <c>true</c> to draw element.
	 @return <c>true</c> when a container node has no visible content
	*/
	private static boolean isVisible(PathNode node, PointF2 clipStart, PointF2 clipEnd, Matrix currentMatrix, float effectiveWidth, boolean draw)
	{
		// Returns true when the container holds nothing visible, and false when it holds something
		// visible or is a leaf, which returns at once.
		ParentNode parent = ObjectConverter.as(node, ParentNode.class);
		if (parent != null)
		{
			// The node's own transform is resolved first, so its clip bounds are measured under
			// it.
			currentMatrix = resolveTransform(node, currentMatrix);
			PointF2[] start = new PointF2[] { clipStart.copy() }, end = new PointF2[] { clipEnd.copy() };

			// The incoming rectangle is narrowed to the node's clip and written back into
			// clipStart and clipEnd; callers pass copies, so only this call sees the change.
			expandBounds(node, clipStart.copy(), clipEnd.copy(), currentMatrix, start, end);
			start[0].copyTo(clipStart);
			end[0].copyTo(clipEnd);

			// A GraphicsPath with a brush turns removal off for its whole subtree; visibility is
			// still worked out.
			draw = resolveDrawFlag(node, draw);
			effectiveWidth = getEffectiveWidth(node, effectiveWidth);

			// Tolerance is half the nearest pen width scaled by the matrix, so a stroke reaching
			// into the clip keeps its node.
			float effectiveWidthTemp = scaleByMatrix(effectiveWidth, currentMatrix);
			boolean isVisible = false;

			for (int i = 0; i < parent.getChildCount(); i++)
			{
				boolean removeNode = false;
				if (ObjectConverter.isInstanceOf(parent.getChild(i), ParentNode.class))
				{
					ParentNode containerNode = (ParentNode) parent.getChild(i);
					// A child container with visible content makes this one visible; one with none
					// is removed only when drawing is on and it still has children, so empty
					// containers stay but do not count as visible.
					if (!isVisible(containerNode, clipStart.copy(), clipEnd.copy(), currentMatrix, effectiveWidth, draw))
					{
						isVisible = true;
					}
					else if (draw && containerNode.getChildCount() > 0)
					{
						removeNode = true;
					}
				}
				else
				{
					// Text with no colour or empty bounds is neither counted as visible nor
					// removed.
					if (ObjectConverter.isInstanceOf(parent.getChild(i), TextNode.class) && (Color2.isSameColor((((TextNode) parent.getChild(i)).getColor()), Color2.NONE) || (((TextNode) parent.getChild(i)).getBounds()).isEmpty()))
					{
						continue;
					}

					PointF2 leafStart = new PointF2(Float.MAX_VALUE, Float.MAX_VALUE);
					PointF2 leafEnd = new PointF2(-Float.MAX_VALUE, -Float.MAX_VALUE);
					PointF2[] temp = new PointF2[] { leafStart }, temp2 = new PointF2[] { leafEnd };
					// Leaf bounds start inverted; a leaf type computeBounds does not measure keeps
					// them, passes the first test below and is treated as outside.
					computeBounds(parent.getChild(i), temp, temp2, currentMatrix);
					temp[0].copyTo(leafStart);
					temp2[0].copyTo(leafEnd);
					// Outside means wholly beyond one edge after widening by the tolerance: clip X
					// 0..100 with tolerance 2 keeps a leaf starting at 101 but drops one starting
					// at 103.
					if ((leafEnd.getX() < clipStart.getX() - effectiveWidthTemp) ||
							(leafStart.getX() > clipEnd.getX() + effectiveWidthTemp) ||
							(leafStart.getY() > clipEnd.getY() + effectiveWidthTemp) ||
							(leafEnd.getY() < clipStart.getY() - effectiveWidthTemp))
					{
						if (draw)
						{
							removeNode = true;
						}
					}
					else
					{
						isVisible = true;
					}
				}
				if (removeNode)
				{
					// Removal shifts later children down, so the index steps back to recheck the
					// same slot.
					parent.removeChild(parent.getChild(i));
					i--;
				}
			}

			// Inverted so the result follows the rule stated at the top of this method.
			return !isVisible;
		}
		return false;
	}

	/**
	 * Falls back to a new default Matrix when none is given; a node transform is applied through
	 * set on a copy, so the caller's matrix is not changed.
	 */
	private static Matrix resolveTransform(PathNode currentNode, Matrix currentMatrix)
	{
		currentMatrix = (currentMatrix != null) ? currentMatrix : new Matrix();
		if (ObjectConverter.isInstanceOf(currentNode, StyledElement.class))
		{
			StyledElement styled = (StyledElement) currentNode;
			if (styled.getTransform() != null)
			{
				Matrix newTransform = currentMatrix.copy();
				newTransform.set(styled.getTransform());
				currentMatrix = newTransform;
			}
		}
		return currentMatrix;
	}

	/**
	 * Intersects the rectangle from start to end with the bounds of the node's clip geometry: clip
	 * 10..50 with 0..100 gives 10..50, and disjoint boxes give start greater than end. Without a
	 * clip the rectangle is copied into the existing result points; with one the result slots get
	 * new points.
	 */
	private static void expandBounds(PathNode currentNode, PointF2 start, PointF2 end, Matrix currentMatrix, PointF2[] resultStart, PointF2[] resultEnd)
	{
		if (ObjectConverter.isInstanceOf(currentNode, StyledElement.class))
		{
			StyledElement styled = ((StyledElement) currentNode);
			if (styled.getClip() != null)
			{
				PointF2 clipNodeStart = new PointF2(Float.MAX_VALUE, Float.MAX_VALUE);
				PointF2 clipNodeEnd = new PointF2((-Float.MAX_VALUE), (-Float.MAX_VALUE));
				PointF2[] temp = new PointF2[] { clipNodeStart }, temp2 = new PointF2[] { clipNodeEnd };
				computeBounds(styled.getClip(), temp, temp2, currentMatrix);
				temp[0].copyTo(clipNodeStart);
				temp2[0].copyTo(clipNodeEnd);

				// Clip coordinate along X
				float x1 = Math.max(clipNodeStart.getX(), start.getX());
				// Clip coordinate along Y
				float y1 = Math.max(clipNodeStart.getY(), start.getY());

				// Clip coordinate along X
				float x2 = Math.min(clipNodeEnd.getX(), end.getX());
				// Clip coordinate along Y
				float y2 = Math.min(clipNodeEnd.getY(), end.getY());

				resultStart[0] = new PointF2(x1, y1);
				resultEnd[0] = new PointF2(x2, y2);
				return;
			}
		}

		start.copyTo(resultStart[0]);
		end.copyTo(resultEnd[0]);
	}

	/**
	 * Grows the box in clipNodeStart[0] and clipNodeEnd[0] to cover the node under the given
	 * matrix, recursing through containers. The one-element arrays act as out parameters, and
	 * callers copy slot 0 back because expandBounds may replace it.
	 */
	private static void computeBounds(PathNode currentNode, PointF2[] clipNodeStart, PointF2[] clipNodeEnd, Matrix currentMatrix)
	{
		if (ObjectConverter.isInstanceOf(currentNode, ParentNode.class))
		{
			// A container's transform is applied via set on a copy of the current matrix; with no
			// current matrix the node's own transform, possibly null, is passed down.
			Matrix matrix = currentMatrix;
			if (ObjectConverter.isInstanceOf(currentNode, StyledElement.class))
			{
				StyledElement node = (StyledElement) currentNode;
				if (currentMatrix != null && node.getTransform() != null)
				{
					Matrix newTransformValue = currentMatrix.copy();

					newTransformValue.set(node.getTransform());

					matrix = newTransformValue;
				}
				else
				{
					Matrix temp3 = currentMatrix;
					if (temp3 == null)
					{
						temp3 = node.getTransform();
					}
					matrix = temp3;
				}
			}

			PointF2 start = new PointF2(Float.MAX_VALUE, Float.MAX_VALUE);
			PointF2 end = new PointF2((-Float.MAX_VALUE), (-Float.MAX_VALUE));
			// Children are unioned into a fresh inverted box, so an empty container adds nothing
			// to the caller's box.
			for (int i = 0; i < ((ParentNode) currentNode).getChildCount(); i++)
			{
				PathNode child = ((ParentNode) currentNode).getChild(i);
				PointF2[] temp = new PointF2[] { start }, temp2 = new PointF2[] { end };
				computeBounds(child, temp, temp2, matrix);
				temp[0].copyTo(start);
				temp2[0].copyTo(end);
			}

			PointF2 startLocal = new PointF2();
			PointF2 endLocal = new PointF2();
			PointF2[] temp3 = new PointF2[] { startLocal }, temp4 = new PointF2[] { endLocal };
			// The union is then cut by the container's own clip before it joins the caller's box.
			expandBounds(currentNode, start.copy(), end.copy(), matrix, temp3, temp4);
			temp3[0].copyTo(startLocal);
			temp4[0].copyTo(endLocal);

			clipNodeStart[0].setX(MathHelper.min(clipNodeStart[0].getX(), startLocal.getX()));
			clipNodeStart[0].setY(MathHelper.min(clipNodeStart[0].getY(), startLocal.getY()));

			clipNodeEnd[0].setX(MathHelper.max(clipNodeEnd[0].getX(), endLocal.getX()));
			clipNodeEnd[0].setY(MathHelper.max(clipNodeEnd[0].getY(), endLocal.getY()));
		}
		else
		{
			// Leaves use the identity when no matrix has been established.
			Matrix matrix = (currentMatrix != null) ? currentMatrix : new Matrix();
			PointF2[] pathCoords = null;

			if (ObjectConverter.isInstanceOf(currentNode, LineSegment.class))
			{
				LineSegment seg = ((LineSegment) currentNode);
				pathCoords = seg.getPoints().toArray(new PointF2[] {});
			}
			else if (ObjectConverter.isInstanceOf(currentNode, CubicSegment.class))
			{
				CubicSegment seg = ((CubicSegment) currentNode);

				CubicPoints temp5 = seg.getPoints();
				// All four cubic points are used, so the box covers the control hull rather than
				// only the curve.
				pathCoords = new PointF2[] { temp5.getStart(), temp5.getControl1(), temp5.getControl2(), temp5.getEnd() };
			}
			else if (ObjectConverter.isInstanceOf(currentNode, BitmapNode.class))
			{
				BitmapNode bmp = (BitmapNode) currentNode;

				// Bitmaps and text give only two opposite corners, each transformed alone; under
				// rotation the box is spanned by those two points alone.
				pathCoords = new PointF2[] {
						new PointF2(bmp.getPosition().getX(), bmp.getPosition().getY()),
						new PointF2(bmp.getPosition().getX() + bmp.getDimensions().getX(), bmp.getPosition().getY() + bmp.getDimensions().getY())
				};
			}
			else if (ObjectConverter.isInstanceOf(currentNode, TextNode.class))
			{
				TextNode run = (TextNode) currentNode;

				if (run.getTransform() != null)
				{
					Matrix newMatrix = matrix.copy();
					newMatrix.set(run.getTransform());
					matrix = newMatrix;
				}
				pathCoords = new PointF2[] { new PointF2(run.getBounds().getX(), run.getBounds().getY()), new PointF2(run.getBounds().getX() + run.getBounds().getWidth(), run.getBounds().getY() + run.getBounds().getHeight()) };
			}

			// Other leaf types leave the box unchanged.
			if (pathCoords != null)
			{
				for (PointF2 coordinate : pathCoords)
				{
					coordinate = matrix.transform(coordinate);

					clipNodeStart[0].setX(MathHelper.min(clipNodeStart[0].getX(), coordinate.getX()));
					clipNodeStart[0].setY(MathHelper.min(clipNodeStart[0].getY(), coordinate.getY()));

					clipNodeEnd[0].setX(MathHelper.max(clipNodeEnd[0].getX(), coordinate.getX()));
					clipNodeEnd[0].setY(MathHelper.max(clipNodeEnd[0].getY(), coordinate.getY()));
				}
			}
		}
	}

	/**
	 * Once false, the flag stays false for all descendants.
	 */
	private static boolean resolveDrawFlag(PathNode currentNode, boolean draw)
	{
		if (ObjectConverter.isInstanceOf(currentNode, GraphicsPath.class))
		{
			draw = ((((GraphicsPath) currentNode).getBrush() == null) && draw);
		}
		return draw;
	}

	/**
	 * A path with a pen sets the tolerance to half its width, e.g. pen 4 gives 2; other nodes
	 * inherit the parent's value.
	 */
	private static float getEffectiveWidth(PathNode currentNode, float effectiveWidth)
	{
		if (ObjectConverter.isInstanceOf(currentNode, GraphicsPath.class))
		{
			GraphicsPath path = (GraphicsPath) currentNode;
			return (path.getPen() != null) ? (path.getPen().getWidth() / 2) : effectiveWidth;
		}
		return effectiveWidth;
	}

	/**
	 * Scales by the larger absolute diagonal entry: value 1.5 with m11 2 and m22 -3 gives 4.5;
	 * shear and rotation terms are ignored.
	 */
	private static float scaleByMatrix(float value, Matrix matrix)
	{
		return (value * Math.max(MathHelper.abs(matrix.getM11()), MathHelper.abs(matrix.getM22())));
	}

	/**
	 Enter page
	 @param page Page
	*/
	@Override
	public void enter(PageNode page)
	{
	}

	/**
	 Leave page
	 @param page Page
	*/
	@Override
	public void leave(PageNode page)
	{
		// Takes a last command from the builder after the whole tree has been walked, using the
		// matrix, state and fill flag in force then.
		flattenedResults.addItem(this.segmentBuilder.buildCommand(this.currentMatrix, this.graphicsStateStack.peek(), this.fillRuleState.peek()));
	}

	/**
	 Enter drawing
	 @param drawing Drawing
	*/
	@Override
	public void enter(Drawing drawing)
	{
		// The command is built before the drawing's transform is pushed, so it uses the enclosing
		// matrix; each boundary handler builds first and changes state after.
		flattenedResults.addItem(this.segmentBuilder.buildCommand(this.currentMatrix, this.graphicsStateStack.peek(), this.fillRuleState.peek()));
		if (drawing.getTransform() != null)
		{
			pushTransform(drawing.getTransform());
		}
	}

	/**
	 Leave drawing
	 @param drawing Drawing
	*/
	@Override
	public void leave(Drawing drawing)
	{
		// Built before popping, so it is still under the drawing's own transform.
		flattenedResults.addItem(this.segmentBuilder.buildCommand(this.currentMatrix, this.graphicsStateStack.peek(), this.fillRuleState.peek()));
		// Same null check as in enter, which keeps pushes and pops paired.
		if (drawing.getTransform() != null)
		{
			popTransform();
		}
	}

	/**
	 Enter graphics path
	 @param path Graphics path
	*/
	@Override
	public void enter(GraphicsPath path)
	{
		// Built with the enclosing state, before this path's transform and colours take effect.
		flattenedResults.addItem(this.segmentBuilder.buildCommand(this.currentMatrix, this.graphicsStateStack.peek(), this.fillRuleState.peek()));
		if (path.getTransform() != null)
		{
			pushTransform(path.getTransform());
		}

		pushState(path);
	}

	/**
	 Leave graphics path
	 @param path Graphics path
	*/
	@Override
	public void leave(GraphicsPath path)
	{
		// Built while this path's transform and colours are still in force.
		flattenedResults.addItem(this.segmentBuilder.buildCommand(this.currentMatrix, this.graphicsStateStack.peek(), this.fillRuleState.peek()));
		if (path.getTransform() != null)
		{
			popTransform();
		}

		popState();
	}

	/**
	 Enter fill path
	 @param path Fill path
	*/
	@Override
	public void enter(PathBuilder path)
	{
		// The builder gets the enclosing fill flag, then this path's even-odd flag becomes the
		// top.
		this.segmentBuilder.setFillRule(this.fillRuleState.peek());

		this.fillRuleState.push(path.isEvenOdd());
	}

	/**
	 Leave fill path
	 @param path Fill path
	*/
	@Override
	public void leave(PathBuilder path)
	{
		// On leave the builder gets this path's own flag before it is popped, restoring the
		// enclosing value for later paths.
		this.segmentBuilder.setFillRule(this.fillRuleState.peek());

		this.fillRuleState.pop();
	}

	/**
	 Visit line segment
	 @param segment Line segment
	*/
	@Override
	public void visit(LineSegment segment)
	{
		// Segments go to the builder with the current combined matrix and the fill rule from
		// resolveFillRule, not the even-odd stack.
		this.segmentBuilder.addLine(segment, currentMatrix, resolveFillRule());
	}

	/**
	 Visit cubic segment
	 @param segment Cubic segment
	*/
	@Override
	public void visit(CubicSegment segment)
	{
		this.segmentBuilder.addCubic(segment, currentMatrix, resolveFillRule());
	}

	/**
	 Visit text
	 @param run Text run
	*/
	@Override
	public void visit(TextNode run)
	{
		// With group flattening on, the run becomes outline paths that this visitor walks like any
		// other GraphicsPath, with insideGroup set meanwhile so their segments use the group fill
		// rule.
		if (this.imageOptions.isFlattenGroups())
		{
			this.insideGroup = true;
			applyGroupTransform(run).accept(this);
			this.insideGroup = false;
		}
		else
		{
			// Otherwise the whole run is passed to the builder.
			this.segmentBuilder.addText(run, currentMatrix, resolveFillRule());
		}
	}
}
