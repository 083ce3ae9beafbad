/*
 * Draws decorations for a ShapeNode through three GridlinePainter callbacks that share two
 * collections. render paints a light grey background over the node's bounds, then, for eligible or
 * special nodes, queues the parts of each visible child and records each child's two
 * sub-rectangles. renderLayer outlines the queued parts that belong to a given box and frame.
 * renderNode scales the node, draws rounded frames, markers, brackets and arrows for each child
 * using the recorded rectangles, and then clears both collections, so render must come first for
 * the same node. Each shape is sent to the context canvas through submit.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.AffineMatrix;
import com.belvovio.metadata.internal.styles.internal.AngleRange;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.ColorRamp;
import com.belvovio.metadata.internal.styles.internal.ColorValue;
import com.belvovio.metadata.internal.styles.internal.ContourShape;
import com.belvovio.metadata.internal.styles.internal.DrawOp;
import com.belvovio.metadata.internal.styles.internal.OutlineSource;
import com.belvovio.metadata.internal.styles.internal.PointPacker;
import com.belvovio.metadata.internal.styles.internal.RectF;
import com.belvovio.metadata.internal.styles.internal.ReferenceSource;
import com.belvovio.metadata.internal.styles.internal.ShapeItem;
import com.belvovio.metadata.internal.styles.internal.SizePacker;
import com.belvovio.metadata.internal.styles.ref.FloatRef;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class ShapeDrawer implements GridlinePainter
{
	/**
	 * Supplies the output sink and canvas that submit uses.
	 */
	private PageRenderer context;
	private static ColorValue lightGray = new ColorValue(242, 242, 242);
	/**
	 * Filled by render, read by renderLayer, and emptied at the end of renderNode.
	 */
	private ArrayList<ShapeEntry> pendingShapes = new ArrayList<ShapeEntry>();
	/**
	 * Holds two rectangles per child's parent: index 0 is used as the left part, index 1 as the
	 * right part.
	 */
	private Map<ElementKey, RectF[]> shapeParts = new HashMap<ElementKey, RectF[]>();
	
	ShapeDrawer(PageRenderer context)
	{
		this.context = context;
	}

	@Override
	public final void render(ShapeNode shapeNode) throws Exception
	{
		// For a context of kind 2, nothing is drawn and nothing is collected.
		if (shapeNode.document.getContext().getKind() == 2)
		{
			return;
		}

		// The background is drawn even when the node then proves neither eligible nor special.
		prepareCanvas(shapeNode);

		if (!shapeNode.isEligible(false) && !shapeNode.isSpecial())
		{
			return;
		}

		shapeNode.beginPass();
		collectShapes(shapeNode);
	}

	@Override
	public final void renderLayer(BoxNode owner, FrameItem segment, RenderState state)
	{
		for (ShapeEntry entry : pendingShapes)
		{
			// Reference comparison, so a part is drawn only in the layer of its own box and frame.
			if (entry.getInfo().getBox() == owner && entry.getInfo().getFrame() == segment)
			{
				drawConnector(entry.getShape(), state);
			}
		}
	}

	@Override
	public final void renderNode(ShapeNode node, RenderState state) throws Exception
	{
		if (node.document.getContext().getKind() == 2)
		{
			return;
		}

		// The transform is applied before the eligibility check, so even a skipped node is scaled.
		layoutShape(node);

		if (!node.isEligible(false) && !node.isSpecial())
		{
			return;
		}

		for (BidiChar item : node.getChildren())
		{
			BidiChar bidiChar = (BidiChar)item;
			// Only children whose parent's text line is this node's parent get a frame and are
			// submitted, but content is drawn for every child.
			if (bidiChar.parent.getTextLine() == node.parent)
			{
				drawRoundedFrame(bidiChar, state);
				bidiChar.submit(context);
			}
			drawContent(bidiChar, node, state);
		}

		// Clearing here stops this node's parts from reaching later renderLayer calls.
		pendingShapes.clear();
		shapeParts.clear();
	}

	private void collectShapes(ShapeNode node) throws Exception
	{
		for (BidiChar item : node.getChildren())
		{
			RectF r1 = null;
			RectF r2 = null;

			ObjectRef<RectF> arg1 = new ObjectRef<RectF>(r1);
			ObjectRef<RectF> arg2 = new ObjectRef<RectF>(r2);
			
			// resolveParts returns the parts and fills both references; the locals are read back
			// afterwards.
			ArrayList<ShapeEntry> parts = ((BidiChar)item).resolveParts(node, false, arg1, arg2);
			
			r1 = arg1.get();
			r2 = arg2.get();
			
			// Hidden children queue no parts, yet their rectangles are still stored, because
			// drawContent needs rightSub for hidden children too.
			if (!((BidiChar)item).getFormat().isHidden())
			{
				for (ShapeEntry entry : parts)
				{
					pendingShapes.add(entry);
				}
			}

			shapeParts.put((ElementKey)item.parent, new RectF[] {r1, r2});
		}
	}

	private void prepareCanvas(ShapeNode node) throws Exception
	{
		ContourShape ell = new ContourShape(new OutlineSource(lightGray));
		ell.setStyle(new ReferenceSource(lightGray));
		ColorRamp r = new ColorRamp();
		// The ramp is attached to the path first and then filled, here with one closed rectangle.
		CollectionUtil.addAndGetIndex(ell.getPathData().getPoints(), r);
		r.setClosed(true);
		r.addRect(node.getBounds());
		submit(ell);
	}

	private void drawConnector(RectF pendingShape, RenderState state)
	{
		ColorValue.copyInto(state.getStyle().getColors().getFillColor(), ColorValue.WHITE);
		// The outline and the fill share this single colour object taken from the style.
		ColorValue rectColor = state.getStyle().getColors().getFillColor();
		ContourShape rect = new ContourShape(new OutlineSource(rectColor, 0.2f));
		rect.setStyle(new ReferenceSource(rectColor));
		ColorRamp r = new ColorRamp();
		CollectionUtil.addAndGetIndex(rect.getPathData().getPoints(), r);
		r.setClosed(true);
		r.addRect(pendingShape);
		submit(rect);
	}

	private void drawRoundedFrame(BidiChar context, RenderState state) throws Exception
	{
		ColorValue.copyInto(state.getStyle().getColors().getFillColor(), ColorValue.WHITE);
		ColorValue.copyInto(state.getStyle().getColors().getStrokeColor(), ColorValue.WHITE);

		// Hidden children are filled black and all others use the style's fill colour.
		ColorValue inner = ((BidiChar)context).getFormat().isHidden() ? ColorValue.BLACK : state.getStyle().getColors().getFillColor();
		ColorValue outer = state.getStyle().getColors().getStrokeColor();

		RectF rect = context.getRect();
		ContourShape ell = new ContourShape(new OutlineSource(outer, 0.5f));
		ell.setStyle(new ReferenceSource(inner));
		ColorRamp r = new ColorRamp();
		CollectionUtil.addAndGetIndex(ell.getPathData().getPoints(), r);
		r.setClosed(true);
		float radius = 6.0f;
		// The corner origins trace clockwise: for a rect with left 10, top 20, right 110 and
		// bottom 60 they are (10,20), (104,20), (104,54) and (10,54), with start angles 180, 270,
		// 0 and 90.
		addArc(r, rect.getTopLeftPoint(), radius, 180.0f, 90.0f);
		addArc(r, PointPacker.pack(rect.getRight() - radius, rect.getTop()), radius, 270.0f, 90.0f);
		addArc(r, PointPacker.pack(rect.getRight() - radius, rect.getBottom() - radius), radius, 0.0f, 90.0f);
		addArc(r, PointPacker.pack(rect.getLeft(), rect.getBottom() - radius), radius, 90.0f, 90.0f);
		submit(ell);
	}

	private static void addArc(ColorRamp r, long pt, float radius, float angle, float sweep)
	{
		// Each call appends one arc segment, and on the closed ramp consecutive arcs join into the
		// rounded outline.
		AngleRange gt = new AngleRange();
		gt.setRadius(SizePacker.pack(6.0f, 6.0f));
		gt.setStartAngle(angle);
		gt.setSweepAngle(90.0);
		gt.setOrigin(pt);
		r.append(gt);
	}

	private void drawContent(BidiChar context, ShapeNode node, RenderState state) throws Exception
	{
		ColorValue.copyInto(state.getStyle().getColors().getStrokeColor(), ColorValue.WHITE);
		ColorValue fill = state.getStyle().getColors().getStrokeColor();
		
		// This relies on render having stored rectangles for this child's parent, and a missing
		// entry fails here.
		RectF leftSub = shapeParts.get((ElementKey)context.parent)[0];
		RectF rightSub = shapeParts.get((ElementKey)context.parent)[1];
		boolean rtl = node.isRightToLeft();

		// Hidden children get an arrow and a bracket that honour the flip flag; others get start
		// and end markers and a bracket that is never flipped.
		if (context.getFormat().isHidden())
		{
			ContourShape arrow = buildArrow(fill, rightSub, context.getRect(), context.getFormat().isFlipped(), rtl);
			ContourShape bracket = buildBracket(fill, rightSub, context.getRect(), context.getFormat().isFlipped(), rtl);
			submit(arrow);
			submit(bracket);
		}
		else
		{
			if (context.hasStart(node))
			{
				submit(buildStartMarker(fill, leftSub));
			}

			if (context.hasEnd(node))
			{
				submit(buildEndMarker(fill, rightSub));
				submit(buildBracket(fill, rightSub, context.getRect(), false, rtl));
			}
		}
	}

	private static ContourShape buildBracket(ColorValue color, RectF rightSub, RectF frameRect, boolean isFlipped, boolean isRightToLeft)
	{
		FloatRef x1 = new FloatRef(0.0f);
		FloatRef x2 = new FloatRef(0.0f);
		
		// The edges come from the frame rectangle, not from rightSub.
		computeEdges(frameRect, isRightToLeft, x1, x2);

		float x1Val = x1.value();
		float x2Val = x2.value();
		OutlineSource pathData = new OutlineSource(color, 0.25f);
		pathData.setLineJoin(2);
		ContourShape path = new ContourShape(pathData);
		ColorRamp r = new ColorRamp();
		CollectionUtil.addAndGetIndex(path.getPathData().getPoints(), r);

		// Flipped: a line runs from x2 at rightSub's top to x1 three units below the frame's top.
		// Otherwise it starts at rightSub's bottom-right corner, goes across to x2 and then to the
		// same end point.
		if (isFlipped)
		{
			r.addPoints(new long[]
			{
				PointPacker.pack(x2Val, rightSub.getTop()),
				PointPacker.pack(x1Val, frameRect.getY() + 3.0f)
			}, false);
		}
		else
		{
			r.addPoints(new long[]
			{
				PointPacker.pack(rightSub.getRight(), rightSub.getBottom()),
				PointPacker.pack(x2Val, rightSub.getBottom()),
				PointPacker.pack(x1Val, frameRect.getY() + 3.0f)
			}, false);
		}

		return path;
	}

	private static ContourShape buildArrow(ColorValue color, RectF rightSub, RectF frameRect, boolean isFlipped, boolean isRightToLeft)
	{
		ContourShape path = new ContourShape(new OutlineSource(color, 0.1f));
		path.setStyle(new ReferenceSource(color));
		ColorRamp r = new ColorRamp();
		CollectionUtil.addAndGetIndex(path.getPathData().getPoints(), r);

		// Flipped, with x2 70 and top 40, the triangle is (67.4,40), (70,38.7), (70,41.3);
		// unflipped, with right 100 and bottom 50, it is (100,50), (98.7,47.4), (101.3,47.4).
		if (isFlipped)
		{
			FloatRef x1 = new FloatRef(0.0f);
			FloatRef x2 = new FloatRef(0.0f);
			
			computeEdges(frameRect, isRightToLeft, x1, x2);
			
			x1.value();
			float x2Val = x2.value();

			r.addPoints(new long[]
			{
				PointPacker.pack(x2Val - 2.6f, rightSub.getTop()),
				PointPacker.pack(x2Val, rightSub.getTop() - 1.3f),
				PointPacker.pack(x2Val, rightSub.getTop() + 1.3f)
			}, false);
		}
		else
		{
			r.addPoints(new long[]
			{
				PointPacker.pack(rightSub.getRight(), rightSub.getBottom()),
				PointPacker.pack(rightSub.getRight() - 1.3f, rightSub.getBottom() - 2.6f),
				PointPacker.pack(rightSub.getRight() + 1.3f, rightSub.getBottom() - 2.6f)
			}, false);
		}

		return path;
	}

	// x1 is the rect's leading edge, x2 lies 30 units beyond it in the writing direction
	private static void computeEdges(RectF rect, boolean isRightToLeft, FloatRef x1, FloatRef x2)
	{
		// For x 100 and width 50: left-to-right gives x1 100 and x2 70, right-to-left gives x1 150
		// and x2 180.
		x1.setValue(isRightToLeft ? rect.getX() + rect.getWidth() : rect.getX());
		x2.setValue(isRightToLeft ? x1.value() + 30.0f : x1.value() - 30.0f);
	}

	private static ContourShape buildStartMarker(ColorValue color, RectF leftSub)
	{
		// The corner cut is 3% of the smaller side; with a smaller side of 20 it is 0.6, giving
		// (left+0.6, top), (left, top+0.6), (left, bottom-0.6), (left+0.6, bottom).
		float a = leftSub.getMinSize() * 0.03f;
		return buildPath(color, 0.2f, new long[]
		{
			PointPacker.pack(leftSub.getLeft() + a, leftSub.getTop()),
			PointPacker.pack(leftSub.getLeft(), leftSub.getTop() + a),
			PointPacker.pack(leftSub.getLeft(), leftSub.getBottom() - a),
			PointPacker.pack(leftSub.getLeft() + a, leftSub.getBottom())
		});
	}

	private static ContourShape buildEndMarker(ColorValue color, RectF rightSub)
	{
		// This mirrors the start marker onto the right edge, cutting corners by the same 3%.
		float a = rightSub.getMinSize() * 0.03f;

		return buildPath(color, 0.2f, new long[]
		{
			PointPacker.pack(rightSub.getRight() - a, rightSub.getTop()),
			PointPacker.pack(rightSub.getRight(), rightSub.getTop() + a),
			PointPacker.pack(rightSub.getRight(), rightSub.getBottom() - a),
			PointPacker.pack(rightSub.getRight() - a, rightSub.getBottom())
		});
	}

	private static ContourShape buildPath(ColorValue color, float width, long[] points)
	{
		ContourShape path = new ContourShape(new OutlineSource(color, 0.2f));
		ColorRamp r = new ColorRamp();
		CollectionUtil.addAndGetIndex(path.getPathData().getPoints(), r);
		r.addPoints(points, false);
		return path;
	}

	private void submit(ShapeItem shape)
	{
		// Each shape gets its own operation from the output sink and is drawn on the canvas at
		// once.
		DrawOp op = context.getOutputSink().createOp();
		op.setShape(shape);
		context.getCanvas().draw(op);
	}

	// Scales the node so that width plus right margin fit its width, and centres it vertically
	private static void layoutShape(ShapeNode node) throws Exception
	{
		// With width 100, right margin 25 and height 50: a is 0.8, h is 40, padding is 5, and in
		// right-to-left mode x0 is 100 - 80 = 20.
		float a = node.getWidth() / (node.getWidth() + node.getRightMargin());
		float h = node.getHeight() * a;
		float padding = (node.getHeight() - h) / 2.0f;
		float x0 = 0;

		if (node.isRightToLeft())
		{
			x0 = node.getWidth() - node.getWidth() * a;
		}

		// A transform is created when the node has none, so the scale and translate below have one
		// to act on.
		if (node.getTransform() == null)
		{
			node.setTransform(new AffineMatrix());
		}
		node.getTransform().scale(a, a, 1);
		
		node.getTransform().translate(x0, padding, 1);
	}
}
