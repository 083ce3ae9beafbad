/*
 * Draws a tree of drawing elements onto a GraphicsCanvas by visiting it. Effects, clippings and
 * text shapes push their transform and clip onto two stacks before drawing and pop them
 * afterwards. Geometry from pictures, hatches and frames goes to a PathRenderer, which builds the
 * path that is filled and stroked when its effect ends. Raster curves are drawn as images mapped
 * onto a rectangle. getNodeSize and getNodeScale install a scaled transform, render, then put the
 * caller's transform back; renderNode must set the canvas field before any visit method runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3.RectangleTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.BrushFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.EntryCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.MatrixConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.ShapeFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ContentCheckKt;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.IStyledShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ElementStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.StrokePen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.TransformablePaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.OutlinePath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording.PathRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording.RecordingPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.profiles.ProfileFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.formats.BrushFactoryHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

/**
 * One renderer holds one canvas at a time in its graphics field, and each renderNode call replaces
 * it.
 */
class NodeRenderer extends ShapeVisitor {
	private GraphicsCanvas graphics;
	private final PathRenderer pathBuilder = new PathRenderer();
	/**
	 * Copies of the canvas transform, pushed by saveGraphicsState and popped by
	 * restoreGraphicsState for the same shape.
	 */
	private final ElementStack savedTransform = new ElementStack();
	/**
	 * Copies of the canvas clip, kept in step with savedTransform by the same save and restore
	 * pair.
	 */
	private final ElementStack savedClip = new ElementStack();
	/**
	 * Static, so every renderer instance passes this same options object to each text draw and
	 * outline string.
	 */
	private static final FontOptions defaultSettings = new FontOptions();
	/**
	 * Created fresh by each renderNode call and passed to FontFactory.findFont for every text
	 * shape in that pass.
	 */
	private EntryCache renderState;

	public void renderNode(DrawingElement node, GraphicsCanvas g) {
		if (node == null)
			throw new ArgumentNullException("node");

		if (g == null)
			throw new ArgumentNullException("graphics");

		// State D and the value of getFloatStateC are kept so the canvas can be set back after the
		// visit; this happens only on a normal return, because an exception from accept skips
		// everything after the finally block.
		int lastUnit = g.getIntStateD();

		g.setIntStateD(3);
		float lastScale = g.getFloatStateC();
		g.setFloatStateA(1.0f);
		this.graphics = g;
		this.graphics.setIntStateH(4);
		this.renderState = new EntryCache();
		try {
			// Visiting dispatches to the visit and endVisit methods below, and the node is
			// disposed whether or not drawing throws.
			node.accept(this);
		}
		finally {
			((Disposable) node).dispose();
		}

		g.setFloatStateA(lastScale);
		g.setIntStateD(lastUnit);
	}

	public SizeF2 getNodeSize(DrawingElement drawing, SizeF2 unit, GraphicsCanvas g, float dpiX, float dpiY, float scale) {
		if (drawing == null)
			throw new ArgumentNullException("aps");

		if (g == null)
			throw new ArgumentNullException("graphics");

		if (scale <= 0)
			throw new ArgumentOutOfRangeException("scale");

		// The transform is built from the canvas's current matrix and scaled uniformly by the
		// caller's factor. It is installed only for the render, and the previous matrix is
		// reinstated right after.
		Matrix2 m = createTransform(g, dpiX, dpiY);
		m.scale(scale, scale, 0);
		Matrix2 last = g.getTransformMatrix();
		g.setTransformMatrixState(m);
		this.renderNode(drawing, g);
		g.setTransformMatrixState(last);
		// The unit size is divided by the per-unit conversion factor and then multiplied by scale.
		// For example, with no unit conversion and state C of 1, a unit of 10 by 20 at scale 2
		// gives 20 by 40.
		FloatPoint p = convertSize(unit.toPointF(), g);
		return new SizeF2(p.getX() * scale, p.getY() * scale);
	}

	public float getNodeScale(DrawingElement drawing, SizeF2 unit, GraphicsCanvas g, float dpiX, float dpiY, float width, float height) {
		if (drawing == null)
			throw new ArgumentNullException("aps");

		if (g == null)
			throw new ArgumentNullException("graphics");

		if (width <= 0)
			throw new ArgumentOutOfRangeException("width");

		if (height <= 0)
			throw new ArgumentOutOfRangeException("height");

		Matrix2 m = createTransform(g, dpiX, dpiY);
		FloatPoint p = convertUnits(new FloatPoint(width, height), g);
		// The fit scale is the smaller of the two ratios, so the drawing stays inside the box.
		// Width 200 and height 100 against a 100 by 100 unit, with no conversion, give min(2, 1) =
		// 1.
		float scale = MathUtils.min(p.getX() / unit.getWidth(), p.getY() / unit.getHeight());
		m.scale(scale, scale, 0);
		Matrix2 last = g.getTransformMatrix();
		g.setTransformMatrixState(m);
		this.renderNode(drawing, g);
		g.setTransformMatrixState(last);
		return scale;
	}

	@Override
	public void visitTextShape(TextShape textShape) {
		// Text whose font getName value is under 0.1 is skipped before any state is pushed, so no
		// matching restore is needed.
		if (textShape.getFont().getName() < 0.1f)
			return;

		saveGraphicsState((IStyledShape) textShape);
		FloatPoint position = new FloatPoint(textShape.getX(), textShape.getBottom());
		// Bit 1 of the priority enables the fill. A brush of kind 0 is treated as a SolidBrush and
		// is skipped when its color equals Color2.ARGB_00000000.
		if ((textShape.getPriority() & 1) == 1 && textShape.getFill() != null && (textShape.getFill().getKind() != 0 || Color2.isNotEqualTo(((SolidBrush) textShape.getFill()).getColor(), Color2.ARGB_00000000))) {
			TransformablePaint brush = BrushFactory.createBrush(textShape.getFill());
			try {
				final PortableFont font = FontFactory.findFont(textShape.getFont(), this.renderState);
				try {
					// The font is disposed in the inner finally and the brush in the outer one, so
					// each is released even if the other step throws.
					ProfileFactory.applyColorProfile(this.graphics);
					this.graphics.drawStringAtPointFormatted(textShape.getText(), font, brush, position.copy(), defaultSettings);
				} finally {
					font.dispose();
				}
			} finally {
				if (brush != null)
					brush.dispose();
			}
		}

		// Bit 2 enables the outline, with the same kind-0 color test applied to the stroke brush.
		// When both bits are set, the fill is drawn before the outline.
		if ((textShape.getPriority() & 2) == 2 && textShape.getStroke() != null && textShape.getStroke().getBrush() != null && (textShape.getStroke().getBrush().getKind() != 0 || Color2.isNotEqualTo(((SolidBrush) textShape.getStroke().getBrush()).getColor(), Color2.ARGB_00000000))) {
			OutlinePath path = new OutlinePath();
			final PortableFont font = FontFactory.findFont(textShape.getFont(), this.renderState);
			try {
				// The text becomes outline geometry at the same position as the fill; the font is
				// needed only for this conversion, so it is disposed before stroking.
				path.addString(textShape.getText(), font.getFamily(), font.getStyleFlags(), textShape.getFont().getName(), position.copy(), defaultSettings);
			} finally {
				font.dispose();
			}

			// The pen is built against the current canvas transform, which already includes any
			// shape transform pushed by saveGraphicsState.
			final StrokePen pen = ShapeFactory.createPath(textShape.getStroke(), this.graphics.getTransformMatrix());
			try {
				this.graphics.drawPath(pen, path);
			} finally {
				pen.dispose();
			}
		}

		restoreGraphicsState((IStyledShape) textShape);
	}

	@Override
	public void visitClipping(CanvasElement canvasElement) {
		// Clippings draw nothing themselves; between visit and endVisit they only scope the
		// transform and clip for their children.
		saveGraphicsState((IStyledShape) canvasElement);
	}

	@Override
	public void endVisitClipping(CanvasElement canvasElement) {
		restoreGraphicsState((IStyledShape) canvasElement);
	}

	@Override
	public void visitEffect(PathElement effect) {
		// State is pushed before the builder starts a new path, so the fill and stroke in
		// endVisitEffect use the effect's transform and clip.
		saveGraphicsState((IStyledShape) effect);
		this.pathBuilder.visitEffect(effect);
	}

	@Override
	public void endVisitEffect(PathElement effect) {
		// The builder finishes the path first. The path is then filled with the brush and stroked
		// with the pen, so the stroke lands on top of the fill; either one may be absent.
		this.pathBuilder.endVisitEffect(effect);
		if (effect.getBrush() != null) {
			final TransformablePaint brush = BrushFactory.createBrush(effect.getBrush());
			try {
				this.graphics.drawPathAt(brush, this.pathBuilder.getCanvas());
			} finally {
				if (brush != null)
					brush.dispose();
			}
		}

		Pen pen = effect.getPen();
		if (pen != null) {
			final StrokePen pen2D = ShapeFactory.createPath(pen, this.graphics.getTransformMatrix());
			try {
				this.graphics.drawPath(pen2D, this.pathBuilder.getCanvas());
			} finally {
				pen2D.dispose();
			}
		}

		restoreGraphicsState((IStyledShape) effect);
	}

	@Override
	public void visitPicture(PathFigure picture) {
		// Pictures, hatches and frames draw nothing here; they only add geometry to the path the
		// builder is assembling for the enclosing effect.
		this.pathBuilder.visitPicture(picture);
	}

	@Override
	public void endVisitPicture(PathFigure picture) {
		this.pathBuilder.endVisitPicture(picture);
	}

	@Override
	public void visitHatch(PolyLineSegment hatch) {
		this.pathBuilder.visitHatch(hatch);
	}

	@Override
	public void visitFrame(BezierSegment frame) {
		this.pathBuilder.visitFrame(frame);
	}

	@Override
	public void visitCurve(RasterImage2 curve) {
		try {
			// Only a RuntimeException triggers the retry, and a failure on the empty copy
			// propagates to the caller.
			drawTextRun(curve);
		}
		catch (RuntimeException vcException) {
			// Retry with an empty copy of the image.
			drawTextRun(RasterImage2.cloneEmpty(curve));
		}
	}

	/**
	 * Rebuilds the canvas matrix with its offset converted through convertUnits, keeping the four
	 * linear elements, then translates by the converted dpiX and dpiY values.
	 */
	private static Matrix2 createTransform(GraphicsCanvas g, float dpiX, float dpiY) {
		Matrix2 m = g.getTransformMatrix();
		FloatPoint offset = convertUnits(new FloatPoint(m.getOffsetX(), m.getOffsetY()), g);
		float[] e = m.getElements();
		m = new Matrix2(e[0], e[1], e[2], e[3], offset.getX(), offset.getY());
		FloatPoint floatPoint = convertUnits(new FloatPoint(dpiX, dpiY), g);
		m.translate(floatPoint.getX(), floatPoint.getY(), 0);
		return m;
	}

	private static FloatPoint convertUnits(FloatPoint p, GraphicsCanvas g) {
		// Converts a point from the unit in integer state D to points, then multiplies both axes
		// by float state C. States 0 and 3 need no conversion, and a value outside 0 to 6 throws.
		switch (g.getIntStateD()) {
			case 0:
			case 3:
				break;
			// Case 5 converts at a fixed 300 and ignores the canvas's float states.
			case 5:
				p.setX((float) UnitConverter.pixelsToPoints(p.getX(), 300.0));
				p.setY((float) UnitConverter.pixelsToPoints(p.getY(), 300.0));
				break;
			case 1:
				// Under case 1, when both axes are at 300 or more, a fixed 100 is used. For
				// example, A = 600 and B = 300 convert at 100, while A = 600 and B = 200 convert
				// at 600 and 200.
				if (g.getFloatStateA() >= 300 && g.getFloatStateB() >= 300) {
					p.setX((float) UnitConverter.pixelsToPoints(p.getX(), 100.0));
					p.setY((float) UnitConverter.pixelsToPoints(p.getY(), 100.0));
					break;
				}

				p.setX((float) UnitConverter.pixelsToPoints(p.getX(), g.getFloatStateA()));
				p.setY((float) UnitConverter.pixelsToPoints(p.getY(), g.getFloatStateB()));
				break;
			case 4:
				p.setX((float) UnitConverter.inchesToPoints(p.getX()));
				p.setY((float) UnitConverter.inchesToPoints(p.getY()));
				break;
			case 6:
				p.setX((float) UnitConverter.millimetresToPoints(p.getX()));
				p.setY((float) UnitConverter.millimetresToPoints(p.getY()));
				break;
			case 2:
				p.setX((float) UnitConverter.pixelsToPoints(p.getX(), g.getFloatStateA()));
				p.setY((float) UnitConverter.pixelsToPoints(p.getY(), g.getFloatStateB()));
				break;
			default:
				throw new InvalidOperationException("Unknown graphics unit.");
		}

		return new FloatPoint(p.getX() * g.getFloatStateC(), p.getY() * g.getFloatStateC());
	}

	private static FloatPoint convertSize(FloatPoint unit, GraphicsCanvas g) {
		// The factor is the converted size of one unit, and dividing by it maps back. For example,
		// with no conversion and state C of 2, (10, 20) becomes (5, 10).
		FloatPoint dpi = convertUnits(new FloatPoint(1.0f, 1.0f), g);
		return new FloatPoint(unit.getX() / dpi.getX(), unit.getY() / dpi.getY());
	}

	private void drawTextRun(RasterImage2 curve) {
		// The image is decoded from the curve's raw pixel bytes and disposed in the finally block
		// whatever happens while drawing.
		ImageBase image = ImageBase.load(new MemoryStream2(curve.getPixelData()));
		try {
			RectangleTransform transform = curve.getColorProfile();
			BrushFactoryHandle clip = null;
			if (curve.getClipRegion() != null) {
				// A clip handle is built from the outer and inner values only when the curve has a
				// clip region; otherwise null is passed to the draw call.
				clip = new BrushFactoryHandle();
				clip.configure(curve.getClipRegion().getOuter().getValue(), curve.getClipRegion().getInner().getValue());
			}

			// A one-element array is passed to getBoundsAndUnit starting at 2, and the value read
			// back from it afterwards is the unit used for drawing.
			int[] normalizedUnit = new int[] {2};
			RectangleF2 boundsF = image.getBoundsAndUnit(normalizedUnit);
			int unit = normalizedUnit[0];
			RectangleF2 rectangle = curve.createState();
			// The three points are the origin corner, the corner along x and the corner along y,
			// and they fix the parallelogram the image is mapped onto. For example, x 10, y 20,
			// width 30 and height 40 give (10, 20), (40, 20) and (10, 60).
			FloatPoint[] destPoints = new FloatPoint[] {rectangle.getLocation(), new FloatPoint(rectangle.getX() + rectangle.getWidth(), rectangle.getY()), new FloatPoint(rectangle.getX(), rectangle.getY() + rectangle.getHeight())};
			// When the color-profile transform is present and non-empty, the source bounds are
			// cropped in place before drawing.
			if (!RectangleTransform.isNullOrEmpty(transform))
				transform.cropRect(boundsF).copyTo(boundsF);

			this.graphics.drawTextPathRectStyled(image, destPoints, boundsF.copy(), unit, clip);
		} finally {
			if (image != null)
				image.dispose();
		}
	}

	/**
	 * Pushes the current transform and clip of the graphics and applies those of the shape.
	 * @param shape Style shape whose transform and clip are applied.
	 */
	private void saveGraphicsState(IStyledShape shape) {
		if (ContentCheckKt.hasRecord(shape)) {
			// A copy is pushed so that multiplying the shape's matrix into the canvas below leaves
			// the saved matrix as it was.
			this.savedTransform.push(this.graphics.getTransformMatrix().copy());
			final Matrix2 matrix = MatrixConverter.toMatrix(shape.getTransformRecord());
			try {
				this.graphics.multiplyTransform(matrix, 0);
			} finally {
				matrix.dispose();
			}
		}

		if (ContentCheckKt.hasChildren(shape)) {
			// The old clip is saved first; the clip is then set from the path recorded from the
			// shape's effect.
			this.savedClip.push(this.graphics.getClipState().copy());
			final RecordingPath pathRenderer = new RecordingPath();
			shape.getEffect().record(pathRenderer);
			this.graphics.setPathMode(pathRenderer.getRecordedPath(), 1);
		}
	}

	/**
	 * Pops the transform and clip saved for the shape back onto the graphics.
	 * @param shape Style shape to be restored.
	 */
	private void restoreGraphicsState(IStyledShape shape) {
		// Pops in the reverse of the push order, clip before transform. The same hasChildren and
		// hasRecord tests as in saveGraphicsState keep the two stacks balanced, so both methods
		// must see the shape unchanged between the two calls.
		if (ContentCheckKt.hasChildren(shape))
			this.graphics.setClipState((ClipRegion) this.savedClip.pop());

		if (ContentCheckKt.hasRecord(shape))
			this.graphics.setTransformMatrixState((Matrix2) this.savedTransform.pop());
	}
}
