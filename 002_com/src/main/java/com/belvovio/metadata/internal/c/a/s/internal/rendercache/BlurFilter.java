/*
 * Draws a tree of page, layer, shape and image nodes onto a Canvas by visiting it:
 * renderNodeWithMode prepares the canvas and a LayerBuffer, then visit dispatches to the overrides
 * below. Shape geometry is gathered by a FilterContext through startPath, the figure and segment
 * callbacks, and endPath, after which endPath fills and strokes the finished path. Each page,
 * layer and shape saves its transform, path data and fill mode on three stacks on entry and
 * restores them on exit, so calls must nest. Kind-7 shapes can be routed to an off-screen bitmap
 * whose pixels are XORed into baseBitmap.
 */
package com.belvovio.metadata.internal.c.a.s.internal.rendercache;

import com.belvovio.metadata.internal.compat.graphics.core.Collections.Generic.NodeStack;
import com.belvovio.metadata.internal.compat.graphics.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.graphics.core.internal.brush.Bitmap;
import com.belvovio.metadata.internal.compat.graphics.core.internal.brush.Brush;
import com.belvovio.metadata.internal.compat.graphics.core.internal.brush.Canvas;
import com.belvovio.metadata.internal.compat.graphics.core.internal.brush.Font;
import com.belvovio.metadata.internal.compat.graphics.core.internal.brush.PathData;
import com.belvovio.metadata.internal.compat.graphics.core.internal.brush.Pen;
import com.belvovio.metadata.internal.compat.graphics.core.internal.brush.PointF;
import com.belvovio.metadata.internal.compat.graphics.core.internal.brush.RectF;
import com.belvovio.metadata.internal.compat.graphics.core.internal.brush.Rectangle;
import com.belvovio.metadata.internal.compat.graphics.core.internal.brush.StringFormat;
import com.belvovio.metadata.internal.compat.graphics.core.internal.colors.ColorFactory;
import com.belvovio.metadata.internal.compat.graphics.core.internal.converters.Cloner;
import com.belvovio.metadata.internal.compat.graphics.core.internal.converters.ModuleContext;
import com.belvovio.metadata.internal.compat.graphics.core.internal.converters.PaintConverter;
import com.belvovio.metadata.internal.compat.graphics.core.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.compat.graphics.core.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.compat.graphics.core.internal.fills.GradientPaint;
import com.belvovio.metadata.internal.compat.graphics.core.internal.imaging.ImageAttributes;
import com.belvovio.metadata.internal.compat.graphics.core.internal.imaging.PixelRegion;
import com.belvovio.metadata.internal.compat.graphics.core.internal.io.MemoryStream;
import com.belvovio.metadata.internal.compat.graphics.core.internal.memory.BlockCopy;
import com.belvovio.metadata.internal.compat.graphics.core.internal.paths.AxisElement;
import com.belvovio.metadata.internal.compat.graphics.core.internal.paths.Break;
import com.belvovio.metadata.internal.compat.graphics.core.internal.paths.ElementRef;
import com.belvovio.metadata.internal.compat.graphics.core.internal.paths.Figure;
import com.belvovio.metadata.internal.c.a.s.internal.paths.ImageElement;
import com.belvovio.metadata.internal.compat.graphics.core.internal.paths.LineShape;
import com.belvovio.metadata.internal.compat.graphics.core.internal.paths.NodeGroup;
import com.belvovio.metadata.internal.compat.graphics.core.internal.paths.PathShape;
import com.belvovio.metadata.internal.compat.graphics.core.internal.paths.PortionFormat;
import com.belvovio.metadata.internal.compat.graphics.core.internal.paths.ShapeGroup;
import com.belvovio.metadata.internal.compat.graphics.core.internal.paths.Visitor;
import com.belvovio.metadata.internal.compat.graphics.core.internal.transforms.ImageTransform;
import com.belvovio.metadata.internal.compat.graphics.core.ms.System.Disposable;

public class BlurFilter extends Visitor {
	private Canvas graphics;
	private Bitmap baseBitmap;
	private Bitmap overlayBitmap;
	private Canvas overlayGraphics;
	/**
	 * Static, so the count is shared by every BlurFilter instance; it counts kind-7 fills drawn
	 * into overlayBitmap since the last merge.
	 */
	private static int overlayCount;

	/**
	 * Holds the geometry of the shape currently between startPath and endPath; endPath reads it
	 * back through getCurrentPath.
	 */
	private final FilterContext pathBuilder = new FilterContext();
	/**
	 * The three stacks are filled by pushState and emptied by popState: transforms saved before an
	 * element's own transform is applied, canvas path data saved before a clip path is applied,
	 * and the fill mode saved for every element.
	 */
	private final NodeStack<Matrix> clipStack = new NodeStack<Matrix>();
	private final NodeStack<PathData> fillStack = new NodeStack<PathData>();
	private final NodeStack<Integer> stateStack = new NodeStack<Integer>();
	/**
	 * One StringFormat shared by all instances and used for page fill and stroke outline; the
	 * static block ORs flag 0x800 into its default flags once, at class load.
	 */
	private static final StringFormat sharedPen = new StringFormat(StringFormat.createDefault());

	static {
		sharedPen.setFlags(sharedPen.getFlags() | 0x800);
	}

	private com.belvovio.metadata.internal.compat.graphics.core.internal.converters.LayerBuffer layerBuffer;

	/**
	 * Renders with mode 3; see renderNodeWithMode.
	 */
	public final void renderNode(ElementRef node, Canvas graphics) {
		renderNodeWithMode(node, graphics, 3);
	}

	/**
	 * Stores the canvas for the visitor callbacks and sets the miter limit to 1.0 for the walk,
	 * putting the earlier limit back once visit returns. The LayerBuffer lives only for this walk:
	 * renderPage hands it to PaintHelper, and the finally block disposes it even if visit throws.
	 */
	public final void renderNodeWithMode(ElementRef node, Canvas graphics, int mode) {
		if (node == null) {
			throw new ArgumentNullException("node");
		}
		if (graphics == null) {
			throw new ArgumentNullException("graphics");
		}

		int lineCap = graphics.getLineCap();
		graphics.setOffsetY(mode);
		float miterLimit = graphics.getMiterLimit();
		graphics.setMiterLimit(1.0F);

		this.graphics = graphics;
		this.layerBuffer = new com.belvovio.metadata.internal.compat.graphics.core.internal.converters.LayerBuffer();
		Disposable disposable = this.layerBuffer;
		try {
			visit(node);
		} finally {
			if (disposable != null)
				disposable.dispose();
		}

		graphics.setMiterLimit(miterLimit);
		graphics.setOffsetY(lineCap);
	}

	@Override
	public void renderPage(Break page) {
		// Pushed before drawing so the page's transform and clip apply to both fill and stroke;
		// popState at the end restores them.
		pushState(page);
		PointF origin = new PointF(page.getOffsetX(), page.getOffsetY());
		// Fills when a brush is set and either its kind is nonzero or, for kind 0, its
		// GradientPaint stops contain ColorFactory.DEFAULT_MODE; a kind-0 brush is read as a
		// GradientPaint.
		if (page.getFillBrush() != null
				&& (page.getFillBrush().getKind() != 0 || ColorFactory.contains(
						((GradientPaint) page.getFillBrush()).getStops(), ColorFactory.DEFAULT_MODE))) {
			Brush brush = Cloner.cloneBrush(page.getFillBrush());
			try {
				Font paint = com.belvovio.metadata.internal.compat.graphics.core.internal.converters.PaintHelper.create(
						page.getPaint(), layerBuffer);
				try {
					com.belvovio.metadata.internal.compat.graphics.core.internal.rendering.ShapeRenderer.render(
							page.getPath(), paint, brush, origin.copy(), sharedPen, graphics);
				} finally {
					if (paint != null) {
						paint.dispose();
					}
				}
			} finally {
				if (brush != null) {
					brush.dispose();
				}
			}
		}
		if (page.getStroke() != null && page.getStroke().getStrokeBrush() != null
				&& (page.getStroke().getStrokeBrush().getKind() != 0 || ColorFactory.contains(
						((GradientPaint) page.getStroke().getStrokeBrush()).getStops(), ColorFactory.DEFAULT_MODE))) {
			// The stroke takes two steps: strokeOutline turns the page path into an outline path
			// using the paint's points, dash style and alpha, then that outline is drawn with the
			// Pen made from the page's stroke.
			GraphicsPath path = new GraphicsPath();
			Font paint = com.belvovio.metadata.internal.compat.graphics.core.internal.converters.PaintHelper.create(
					page.getPaint(), layerBuffer);
			try {
				path.strokeOutline(page.getPath(), paint.getPoints(), paint.getDashStyle(), page.getPaint().getAlpha(),
						origin.copy(), sharedPen);
			} finally {
				if (paint != null) {
					paint.dispose();
				}
			}
			Pen stroke = ModuleContext.toStroke(page.getStroke());
			try {
				graphics.drawStroke(stroke, path);
			} finally {
				if (stroke != null) {
					stroke.dispose();
				}
			}
		}
		popState(page);
	}

	@Override
	public void renderLayer(NodeGroup group) {
		if (group.getBrushNode() != null) {
			// The layer's color is set as an ARGB int before its state is pushed; endLayer
			// restores only what pushState saved, not this brush.
			graphics.setBrush(group.getBrushNode().getColor().toArgb());
		}
		pushState(group);
	}

	@Override
	public void endLayer(NodeGroup group) {
		popState(group);
	}

	@Override
	public void startPath(ShapeGroup shape) {
		// State is pushed before the path starts so the shape's clip and transform are in place
		// when endPath draws.
		pushState(shape);
		pathBuilder.startPath(shape);
	}

	@Override
	public void endPath(ShapeGroup shape) {
		// The path builder finishes first, so getCurrentPath below holds this shape's complete
		// geometry.
		pathBuilder.endPath(shape);
		if (shape.getFill() != null) {
			Brush brush = Cloner.cloneBrush(shape.getFill());
			try {
				// Kind-7 fills on a base bitmap of format 2498570 are batched into overlayBitmap,
				// whose canvas takes the main canvas's transform when it is created. The counter
				// rises before the test, so counts 1 to 90 only accumulate and the 91st batched
				// fill triggers the XOR merge into baseBitmap.
				if (shape.getKind() == 7 && baseBitmap != null
						&& baseBitmap.getPixelFormat() == 2498570) {
					overlayCount++;
					if (overlayBitmap == null) {
						overlayBitmap = new Bitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), 2498570);
						overlayGraphics = Canvas.fromImage(overlayBitmap);
						overlayGraphics.setOffsetY(graphics.getLineCap());
						overlayGraphics.setTransform(graphics.getTransform().getMatrix());
					}
					overlayGraphics.drawShape(brush, pathBuilder.getCurrentPath());
					// flush the accumulated fills into the base bitmap every 90 shapes
					if (overlayCount > 90) {
						mergeOverlay(overlayBitmap);
						overlayBitmap = null;
						overlayCount = 0;
					}
				} else {
					// A pending batch is merged before any direct draw, so earlier kind-7 fills
					// reach baseBitmap first.
					if (overlayBitmap != null) {
						mergeOverlay(overlayBitmap);
						overlayBitmap = null;
						overlayCount = 0;
					}
					graphics.drawShape(brush, pathBuilder.getCurrentPath());
				}
			} finally {
				if (brush != null) {
					brush.dispose();
				}
			}
		}
		if (shape.getStroke() != null) {
			Pen stroke = ModuleContext.toStroke(shape.getStroke());
			try {
				// Kind-7 strokes are not batched: each is drawn on its own blank bitmap of the
				// base size and format and merged at once, without flushing overlayBitmap; since
				// XOR is order-independent, the pending batch still combines the same way when
				// merged later.
				if (shape.getKind() == 7 && baseBitmap != null
						&& baseBitmap.getPixelFormat() == 2498570) {
					Bitmap temp = new Bitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getPixelFormat());
					try {
						Canvas canvas = Canvas.fromImage(temp);
						canvas.setOffsetY(graphics.getLineCap());
						canvas.setTransform(graphics.getTransform().getMatrix());
						canvas.drawStroke(stroke, pathBuilder.getCurrentPath());
						mergeOverlay(temp);
					} finally {
						if (temp != null) {
							temp.dispose();
						}
					}
				} else {
					if (overlayBitmap != null) {
						mergeOverlay(overlayBitmap);
						overlayBitmap = null;
						overlayCount = 0;
					}
					graphics.drawStroke(stroke, pathBuilder.getCurrentPath());
				}
			} finally {
				if (stroke != null) {
					stroke.dispose();
				}
			}
		}
		popState(shape);
	}

	// XORs the color channels of every non-transparent overlay pixel into the base bitmap
	private void mergeOverlay(Bitmap overlay) {
		// Both bitmaps are copied into byte arrays and the loop walks the base array, so the
		// overlay must match baseBitmap in size, format and stride, as the bitmaps made in endPath
		// do.
		PixelRegion overlayRegion = overlay.lockRegion(new Rectangle(0, 0, overlay.getWidth(), overlay.getHeight()),
				1, 2498570);
		int overlayLength = overlayRegion.getStride() * overlay.getHeight();
		byte[] overlayBytes = new byte[overlayLength];
		BlockCopy.readBytes(overlayRegion.getScan0(), overlayBytes, 0, overlayLength);
		// The overlay is only read, so it is unlocked right after copying; the base stays locked
		// until its changed bytes are written back.
		overlay.unlockRegion(overlayRegion);

		PixelRegion baseRegion = baseBitmap.lockRegion(
				new Rectangle(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight()), 3,
				2498570);
		int baseLength = baseRegion.getStride() * baseBitmap.getHeight();
		byte[] baseBytes = new byte[baseLength];
		BlockCopy.readBytes(baseRegion.getScan0(), baseBytes, 0, baseLength);

		// XORing twice with the same overlay restores a pixel: 0x3C ^ 0x0F = 0x33 and 0x33 ^ 0x0F
		// = 0x3C. The fourth byte of each base pixel is never changed.
		for (int i = 0; i < baseBytes.length; i += 4) {
			if ((overlayBytes[i + 3] & 0xFF) != 0) {
				baseBytes[i] = (byte) ((baseBytes[i] & 0xFF) ^ (overlayBytes[i] & 0xFF));
				baseBytes[i + 1] = (byte) ((baseBytes[i + 1] & 0xFF) ^ (overlayBytes[i + 1] & 0xFF));
				baseBytes[i + 2] = (byte) ((baseBytes[i + 2] & 0xFF) ^ (overlayBytes[i + 2] & 0xFF));
			}
		}
		BlockCopy.writeBytes(baseBytes, 0, baseRegion.getScan0(), baseLength);
		baseBitmap.unlockRegion(baseRegion);
	}

	@Override
	public void closeFigure(Figure segment) {
		// The figure and segment callbacks only forward to pathBuilder; nothing is drawn until
		// endPath.
		pathBuilder.closeFigure(segment);
	}

	@Override
	public void finishFigure(Figure segment) {
		pathBuilder.finishFigure(segment);
	}

	@Override
	public void addPolyline(LineShape line) {
		pathBuilder.addPolyline(line);
	}

	@Override
	public void addQuad(PathShape curve) {
		pathBuilder.addQuad(curve);
	}

	@Override
	public void renderNodeSafe(ImageElement image) {
		// If the first attempt throws a RuntimeException, one retry runs on
		// ImageElement.copy(image); an exception from the retry reaches the caller.
		try {
			renderTransformed(image);
		} catch (RuntimeException ex) {
			// retry with a copy of the image element
			renderTransformed(ImageElement.copy(image));
		}
	}

	private void renderTransformed(ImageElement image) {
		// Decodes the element's bytes into a temporary bitmap that the finally block disposes.
		Bitmap temp = new Bitmap(new MemoryStream(image.getData()));
		try {
			if (image.getPrecision() == 1) {
				temp.makeCornerColorTransparent();
			}
			ImageTransform brush = image.getBrush();
			ImageAttributes attributes = null;
			if (image.getClip() != null) {
				attributes = new ImageAttributes();
				attributes.setColorRange(image.getClip().getLow().getColor().toArgb(),
						image.getClip().getHigh().getColor().toArgb());
			}

			// One-element array used as an out parameter: getBounds receives it holding 2, and
			// whatever it holds afterwards is passed to the renderer as stepCount.
			int[] steps = new int[] { 2 };
			RectF bounds = temp.getBounds(steps).toRectF();
			int stepCount = steps[0];
			RectF rect = image.getBoundingRect().toRectF();
			// The destination is three corners of the element's bounding rectangle: top-left,
			// top-right, bottom-left. For a rect at (10,20) sized 30 by 40 they are (10,20),
			// (40,20) and (10,60).
			PointF[] points = new PointF[] { rect.getTopLeft(),
					new PointF(rect.getX() + rect.getWidth(), rect.getY()),
					new PointF(rect.getX(), rect.getY() + rect.getHeight()) };

			// A non-solid transform is given the bitmap bounds and applied to them before drawing.
			if (!ImageTransform.isSolid(brush)) {
				brush.setBounds(bounds.toRectF()).apply(bounds);
			}

			com.belvovio.metadata.internal.compat.graphics.core.internal.rendering.ShapeRenderer.render(temp, points,
					bounds.toRectF(), stepCount, attributes, graphics);
		} finally {
			if (temp != null)
				temp.dispose();
		}
	}

	/**
	 * Saves, in this order, the current transform before applying the element's, the canvas path
	 * data before applying a clip built from the child node, and the fill mode. popState undoes
	 * them in reverse; hasTransform and hasPath must answer the same at pop time or the stacks
	 * fall out of step.
	 */
	private void pushState(AxisElement element) {
		if (PortionFormat.hasTransform(element)) {
			clipStack.push(graphics.getTransform().getMatrix());
			Matrix matrix = PaintConverter.convert(element.getTransform());
			try {
				com.belvovio.metadata.internal.compat.graphics.core.internal.rendering.ShapeRenderer.render(graphics,
						matrix, 0);
			} finally {
				if (matrix != null) {
					matrix.dispose();
				}
			}
		}

		if (PortionFormat.hasPath(element)) {
			fillStack.push(graphics.getFont().getPathData());

			// A separate NestedPathBuilder walks the child node so its nested shapes, each with
			// its own transform, are gathered into one PathData.
			NestedPathBuilder builder = new NestedPathBuilder();
			builder.visit(element.getChildNode());

			com.belvovio.metadata.internal.compat.graphics.core.internal.rendering.ShapeRenderer.render(graphics,
					builder.getPath(), builder.getCurrentPath(), 1);
		}
		// Pushed for every element, so each pushState needs exactly one matching popState.
		stateStack.push(graphics.getFillMode());
	}

	private void popState(AxisElement element) {
		if (PortionFormat.hasPath(element)) {
			graphics.setFontPathData(fillStack.pop());
		}
		if (PortionFormat.hasTransform(element)) {
			graphics.setTransform(clipStack.pop());
		}
		graphics.setFillMode(stateStack.pop());
	}
}
