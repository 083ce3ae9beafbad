/*
 * Wraps the Graphics2D of a non-indexed image and strokes shapes with Pen objects, and holds plain
 * data types for laid-out text segments and lines. drawStroked is the main path: it maps the shape
 * into device space and tests for a hairline. Otherwise it sizes the pen, asks resolveArrowType,
 * transformShape or transformShading to set the Graphics2D transform, then draws in one call or
 * piecewise through drawPath. Saved Graphics2D transform, stroke, clip and pen width are restored
 * in finally blocks, so the shared graphics object and the caller's pen look unchanged afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Ref;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GlyphItem;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.PathDecoration;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.PathWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.PatternBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.ShapeStroke;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.TextStroke;
import com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.numeric.MarkedPath;
import com.belvovio.metadata.internal.c.a.pd.internal.numeric.MatrixHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.numeric.PathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

class TextGraphics extends GraphicsContext
{

	
	private GlyphItem clipHandler = null;

	/**
	 * Static and not final, so a change here applies to every instance.
	 */
	static int MAX_LINE_WIDTH = 999999;

	Graphics2D graphics;

	private Point2 origin = new Point2(0, 0);

	private int tabIndex = 0;

	private Integer interpolationMode = 3;

	private Integer smoothingMode = 3;

	private Integer compositingMode = 0;

	private int textContrast = 4;

	private int textMode;

	/**
	 * Source of the Graphics2D. renderShapeMask also sizes its mask bitmaps by it and writes
	 * pixels back into it.
	 */
	ImageBase image;

	private int pageUnit = 1;

	private float pageScale = 1.0F;

	/**
	 * Built last in the constructor, after the graphics, image and bounds fields it may read are
	 * set.
	 */
	private TextGraphics.TextRenderer textRenderer;

	/**
	 * Starts as the whole image, from (0,0) to the image width and height.
	 */
	Rectangle visibleBounds;


	/**
	 * Placement and text of one run within a laid-out line; x and y are meant to be read only
	 * after positioned is true.
	 */
	class TextSegment {
		float x = 0.0F;
		float y = 0.0F;
		float advance = 0.0F;
		float height = 0.0F;
		String text = "";
		int position = 0;
		boolean tabbed = false;
		/**
		 * Set only by setPosition, never by writing x or y directly.
		 */
		boolean positioned = false;

		public void setPosition(float x, float y) {
			this.x = x;
			this.y = y;
			this.positioned = true;
		}

		@Override
		public String toString() {
			// A segment at (3, 4) with advance 10 and height 12 prints as "(3.0, 4.0, 10.0, 12.0),
			// pos=0, text=[...], tabbed=false".
			return "(" + this.x + ", " + this.y + ", " + this.advance + ", " + this.height + "), pos=" + this.position
					+ ", text=[" + this.text + "], tabbed=" + this.tabbed;
		}
	}

	/**
	 * One line of laid-out text: its segments in order, the widths of its tab stops, the most
	 * recent segment and the total width.
	 */
	class LineInfo {
		List<TextGraphics.TextSegment> segments = new ArrayList();
		List<Float> tabWidths = new ArrayList();
		TextGraphics.TextSegment lastSegment = null;
		float width = 0.0F;

		@Override
		public String toString() {
			// Only the width and tab widths are printed, for example "line: width=10.0 tabs
			// widthes: 0-5.0 1-3.0 "; segments are left out.
			String s = "line: width=" + this.width + " tabs widthes: ";

			for (int i = 0; i < this.tabWidths.size(); ++i) {
				s = s + i + "-" + this.tabWidths.get(i) + " ";
			}

			return s;
		}
	}

	/**
	 * Rejects a null image and indexed pixel formats before touching the native image, so no
	 * Graphics2D is obtained for them.
	 */
	public TextGraphics(ImageBase image) {
		if (image == null) {
			throw new ArgumentNullException("Value of 'image' cannot be null");
		}
		if (ImageBase.isIndexedPixelFormat(image.getPixelFormat())) {
			throw new RuntimeException("Cannot create graphic object from indexed image format");
		}
		// Every drawing call of this class goes to this one Graphics2D, so any transform, stroke
		// or clip change must be undone afterwards.
		this.graphics = (Graphics2D) image.getImageData().getNativeImage().getGraphics();
		this.image = image;
		this.setState(new Matrix2());
		this.getGraphics2D().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		this.setRenderingQuality(3);
		this.setTextMode(0);
		this.visibleBounds = new Rectangle(this.image.getWidth(), this.image.getHeight());
		this.textRenderer = new TextGraphics.TextRenderer(this);
	}

	
	private Matrix2 getState() {
		return state;
	}

	/**
	 * The current world matrix; isPathContinuous iterates paths through it, and the constructor
	 * starts it as a fresh Matrix2.
	 */
	Matrix2 state;


	private void setState(Matrix2 value) {
		this.state = value;
	}

	// Divides the size by the largest scale factor that the matrix applies.
	private float computeScale(AffineTransform matrix, float size) {
		double scale;
		// Type bits 36 are AffineTransform's TYPE_GENERAL_SCALE (4) and TYPE_GENERAL_TRANSFORM
		// (32); when either is set and the determinant is not negative, the scale is taken as the
		// square root of the determinant; otherwise the largest singular value below is used.
		if ((matrix.getType() & 36) != 0 && matrix.getDeterminant() >= 0.0D) {
			// For scale(2, 3) the general-scale bit is set and the determinant is 6, so the scale
			// is sqrt(6), about 2.449.
			scale = Math.sqrt(matrix.getDeterminant());
		} else {
			double scaleX = matrix.getScaleX();
			double shearX = matrix.getShearX();

			double shearY = matrix.getShearY();
			double scaleY = matrix.getScaleY();

			// d1, d2 / 2 and d3 are the entries of the transpose of the 2x2 part times itself;
			// their largest eigenvalue is the square of the largest singular value.
			double d1 = scaleX * scaleX + shearY * shearY;
			double d2 = 2.0D * (scaleX * shearX + shearY * scaleY);
			double d3 = shearX * shearX + scaleY * scaleY;
			
			// For scaleX 2 and scaleY -3 the determinant is -6, so this branch runs: d1 = 4, d3 =
			// 9, d2 = 0, giving sqrt((13 + 5) / 2) = 3.
			scale = Math.sqrt((d1 + d3 + Math.sqrt(d2 * d2 + (d1 - d3) * (d1 - d3))) / 2.0D);
		}

		// A zero scale, such as a singular matrix in the first branch, makes this division return
		// an infinite float for a positive size.
		return (float) (size / scale);
	}

	@Override
	public Graphics2D getGraphics2D() {
		return this.graphics;
	}

	/**
	 * A pen with a start or end decoration goes through strokePathInternal on a GraphicsPath
	 * rebuilt by a PathWalker. Any other pen, including null, goes to the four-argument overload
	 * with no fill shape.
	 */
	private void drawShape(Pen p_blockBorder, Shape shape) {
		if (p_blockBorder != null) {
			PathDecoration[] decorations = p_blockBorder.getDecorations();
			// Expects the decorations array to have at least two entries: start at index 0, end at
			// index 1.
			if (decorations[0] != null || decorations[1] != null) {
				PathWalker walker = new PathWalker(PathConverter.toMarkedPath(shape));
				GraphicsPath path = new GraphicsPath(walker.getPoints(), walker.getPointTypes());
				this.strokePathInternal(p_blockBorder, path);
				return;
			}
		}

		this.drawShape(p_blockBorder, shape, null, false);
	}

	/**
	 * Passes false for useFillTransform, so drawStroked skips restoring early and drawing
	 * decorations.
	 */
	private void drawShapePair(Pen p_blockBorder, Shape stroke, Shape fill) {
		this.drawShape(p_blockBorder, stroke, fill, false);
	}

	/**
	 * Widens a width-scalable pen so it is at least the width that maps to one device unit under
	 * the combined transforms. Pens that are not width-scalable are left alone. The caller must
	 * restore the width afterwards.
	 */
	private void adjustStrokeWidth(Pen p_blockBorder, AffineTransform savedTransform,
			AffineTransform strokeTransform) {
		if (p_blockBorder.widthScalable) {
			AffineTransform transform = strokeTransform;
			if (!p_blockBorder.getTransform().isIdentity()) {
				transform = (AffineTransform) transform.clone();
				// Clones before composing, so the caller's strokeTransform is never changed; with
				// both extra transforms identity, strokeTransform itself is used unmodified.
				transform.preConcatenate(p_blockBorder.getTransform().toAffine());
			}

			if (!savedTransform.isIdentity()) {
				transform = (AffineTransform) transform.clone();
				transform.preConcatenate(savedTransform);
			}

			// Scaling size 1 by the inverse scale gives the user-space width of one device unit; a
			// combined scale of 0.4 gives 2.5.
			float newPenWidth = this.computeScale(transform, 1.0F);
			int intWidth = (int) newPenWidth;
			// Rounds down to a whole or half unit: 2.3 becomes 2.0 and 2.7 becomes 2.5.
			if (newPenWidth - (float) intWidth < 0.5D) {
				newPenWidth = (float) intWidth;
			} else {
				newPenWidth = (float) (intWidth + 0.5F);
			}

			// Only ever grows the pen; a pen already wider than the computed width keeps its
			// width.
			if (newPenWidth > p_blockBorder.getWidth()) {
				p_blockBorder.setWidth(newPenWidth);
			}

		}
	}

	/**
	 * Strokes a shape with the pen. The fill shape is used unless useFillTransform is true and a
	 * stroke shape is given. Decorations are drawn on the fill only when useFillTransform is true.
	 * Pen width, pen transform, Graphics2D transform, stroke and clip are all restored on exit,
	 * even on failure.
	 */
	private void drawStroked(Pen p_blockBorder, Shape stroke, Shape fill, boolean useFillTransform) {
		boolean drawWithStroke = true;
		float savedPenWidth = p_blockBorder.getWidth();
		Matrix2 savedPenTransform = p_blockBorder.getTransform();
		Stroke savedStroke = this.getGraphics2D().getStroke();
		AffineTransform savedTransform = this.getGraphics2D().getTransform();
		AffineTransform strokeTransform = null;
		boolean isTexture = p_blockBorder.getPaint() instanceof PatternBrush;
		// Pattern brushes are first painted pixel by pixel through a mask of the shape, before any
		// transform is applied.
		if (isTexture) {
			Shape sample = stroke != null && useFillTransform ? stroke : fill;
			GraphicsPath brushMask = PathConverter.toGraphicsPath(sample);
			this.renderShapeMask(p_blockBorder, brushMask);
		}

		try {
			strokeTransform = this.createUserTransform();
			Shape savedFillShape = PathConverter.toPlainShape(stroke != null && useFillTransform ? stroke : fill);
			Shape fillOrigin = PathConverter.toPlainShape(fill);
			// Deep clones keep clipShape in untransformed user space while savedMarkedFill is
			// moved to device space below.
			MarkedPath savedMarkedFill = (MarkedPath) PathConverter.toMarkedPath(savedFillShape).deepClone();
			Shape clipShape = PathConverter.toPlainShape((MarkedPath) savedMarkedFill.deepClone());
			// A ShaderPaint pen of width exactly 1 keeps its shape untransformed; the hairline
			// branch then sets strokeTransform on the Graphics2D instead.
			if (!(p_blockBorder.getPaint() instanceof ShaderPaint) || p_blockBorder.getWidth() != 1.0F) {
				savedMarkedFill.transform(strokeTransform);
			}

			Shape transformedFillShape = PathConverter.toPlainShape(savedMarkedFill);
			// The hairline test runs only for a pen with no decorations, an identity transform and
			// outline mode 0.
			if (p_blockBorder.getDecorations()[0] == null && p_blockBorder.getDecorations()[1] == null
					&& p_blockBorder.getTransform().isIdentity() && p_blockBorder.getOutlineMode() == 0) {
				// Measure how wide a short stroked test line comes out on the device to detect hairlines.
				Pen penForHair = p_blockBorder.duplicate();
				// Caps are changed on a duplicate, so the caller's pen keeps its caps while the
				// test line measures pure stroke thickness.
				penForHair.setStartCap(0);
				penForHair.setEndCap(0);
				Stroke hairStroke = penForHair.createStroke(null, 0, null);
				// A 10-unit horizontal line, so the height of its stroked bounds in device space
				// equals the stroke thickness.
				GraphicsPath testRect = new GraphicsPath(
						new PointF2[] { new PointF2(0.0F, 0.0F), new PointF2(10.0F, 0.0F) },
						new byte[] { 0, 1 });
				Shape strokedTestRect = hairStroke.createStrokedShape(testRect);
				MarkedPath savedMarkedTestRect = (MarkedPath) PathConverter.toMarkedPath(strokedTestRect)
						.deepClone();
				savedMarkedTestRect.transform(strokeTransform);
				strokedTestRect = PathConverter.toPlainShape(savedMarkedTestRect);
				float heightOfRect2 = (float) strokedTestRect.getBounds2D().getHeight();
				float widthOfRect2 = (float) strokedTestRect.getBounds2D().getWidth();
				float[] scaleFactors = MatrixHelper.scaleFactors(this.getMatrix());
				float widthRelToDevice = penForHair.getWidth() / scaleFactors[0];
				float heightRelToDevice = penForHair.getWidth() / scaleFactors[1];
				boolean isSceshrenHairWidth = (double) heightOfRect2 < 1.5D
						|| (double) widthOfRect2 < 1.5D;
				boolean isSeventhHairWidth = (double) heightOfRect2 <= 1.0D
						|| (double) widthOfRect2 <= 1.0D;
				boolean isSpecialCaseForScreenSevThird = (heightRelToDevice <= 1.0001F
						|| widthRelToDevice <= 1.0001F)
						&& (UnitConverter.compareDoubles(scaleFactors[0], 1.0D) == 0
						|| UnitConverter.compareDoubles(scaleFactors[1], 1.0D) == 0)
						&& penForHair.getWidth() <= 1.0F
						&& UnitConverter.isSupportedUnit(this.getPageUnit())
						&& UnitConverter.compareDoubles(this.getPageScale(), 1.0D) == 0;
				// At identity transform, a pen of width 0.5 gives height 0.5, at most 1.0, so it
				// is a hairline. A pen of width 1.2 gives height 1.2, which is not greater than
				// the width, and the special case needs width at most 1, so it is stroked.
				boolean isHairLine = penForHair.getWidth() < heightOfRect2 && (double) heightOfRect2 < 1.5D
						|| (double) heightOfRect2 <= 1.0D || isSpecialCaseForScreenSevThird;
				if (isHairLine) {
					drawWithStroke = false;
					if (!isTexture) {
						Paint brush = penForHair.getPaint().createPaint();
						if (p_blockBorder.getPaint() instanceof ShaderPaint
								&& p_blockBorder.getWidth() == 1.0F) {
							this.getGraphics2D().setTransform(strokeTransform);
						}

						this.getGraphics2D().setPaint(brush);
						// Uses the unchanged Graphics2D stroke, not the pen's stroke, on the
						// device-space shape. Texture paints draw nothing here beyond the earlier
						// mask.
						this.getGraphics2D().draw(transformedFillShape);
					}
				}
			}

			if (drawWithStroke) {
				this.adjustStrokeWidth(p_blockBorder, savedTransform, strokeTransform);
				int arrowType = this.resolveArrowType(p_blockBorder);
				Stroke penStroke = p_blockBorder.createStroke(null, 0, this);
				this.getGraphics2D().setStroke(penStroke);
				AbstractPaint strokePaint = p_blockBorder.getPaint();
				Ref<Shape> newStrokedShape = new Ref(savedFillShape);
				// transformShape handles text and shape stroke paints and transformShading handles
				// shading; each sets the Graphics2D transform itself and returns true.
				boolean haveStrokeTransform = this.transformShape(strokePaint, newStrokedShape, strokeTransform,
						arrowType);
				boolean strokeInitializedWithShading = false;
				if (!haveStrokeTransform) {
					strokeInitializedWithShading = this.transformShading(strokePaint, newStrokedShape, strokeTransform,
							arrowType);
				}

				// Plain paints need strokeTransform applied here, because the shape drawn below is
				// still in user space.
				if (!haveStrokeTransform && !strokeInitializedWithShading) {
					this.getGraphics2D().transform(strokeTransform);
				}

				savedFillShape = (Shape) newStrokedShape.value;
				Paint brush = strokePaint.createPaint();
				this.getGraphics2D().setPaint(brush);
				// The clip is saved because clipTexturedStroke intersects it, and it must be
				// restored even if drawing fails.
				Shape savedClip = this.getGraphics2D().getClip();

				try {
					this.clipTexturedStroke(p_blockBorder, strokePaint, brush, penStroke, clipShape, strokeTransform);
					// Paths whose subpaths each start where the last ended are drawn in one call;
					// others are drawn piece by piece.
					boolean isContinuous = this.isPathContinuous(savedFillShape);
					if (isContinuous) {
						this.getGraphics2D().draw(savedFillShape);
					} else {
						this.drawPath(savedFillShape);
					}
				} finally {
					this.getGraphics2D().setClip(savedClip);
				}
			}

			// Restores the transform and pen width before decorations, so they are drawn on the
			// original fill in the caller's coordinates.
			if (useFillTransform) {
				this.getGraphics2D().setTransform(savedTransform);
				if (p_blockBorder.widthScalable) {
					p_blockBorder.setWidth(savedPenWidth);
				}

				PathDecoration.drawDecorations(this, p_blockBorder, p_blockBorder.startDecoration,
						p_blockBorder.endDecoration, fillOrigin);
			}
		} finally {
			// The pen transform changed by resolveArrowType is put back only for width-scalable
			// pens.
			this.getGraphics2D().setTransform(savedTransform);
			this.getGraphics2D().setStroke(savedStroke);
			if (p_blockBorder.widthScalable) {
				p_blockBorder.setWidth(savedPenWidth);
				p_blockBorder.setTransform(savedPenTransform);
			}

		}

	}

	// Draws the path piecewise, flushing the collected segments whenever a subpath
	// does not start where the previous one ended.
	private void drawPath(Shape fillShape) {
		// Only GeneralPath shapes are drawn; any other shape draws nothing. The outer loop runs
		// once.
		if (fillShape instanceof GeneralPath) {
			GeneralPath path = new GeneralPath();
			AffineTransform at = new AffineTransform();
			PathIterator pathIter = ((GeneralPath) fillShape).getPathIterator(at);
			float[] prevPoint = null;

			while (true) {
				// Each pass reads two segments, the current one and the next, and advances the
				// iterator twice.
				while (!pathIter.isDone()) {
					float[] coords = new float[6];
					int type = pathIter.currentSegment(coords);
					pathIter.next();
					float[] nextCoords = new float[6];
					// At the end of the path, -1 marks a missing second segment, which
					// appendSegment ignores.
					int nextType = pathIter.isDone() ? -1 : pathIter.currentSegment(nextCoords);
					// After moveTo(0,0) lineTo(5,0), a moveTo(5,0) joins the same path, while a
					// moveTo(6,0) draws the collected path and starts a new one.
					if (prevPoint != null && type == 0) {
						boolean samePoint = Float.compare(prevPoint[0], coords[0]) == 0
								&& Float.compare(prevPoint[1], coords[1]) == 0;
						if (samePoint) {
							appendSegment(path, type, coords);
							appendSegment(path, nextType, nextCoords);
						} else {
							this.getGraphics2D().draw(path);
							path = new GeneralPath();
							appendSegment(path, type, coords);
							appendSegment(path, nextType, nextCoords);
						}
					} else {
						appendSegment(path, type, coords);
						appendSegment(path, nextType, nextCoords);
					}

					pathIter.next();
					prevPoint = new float[] { nextCoords[0], nextCoords[1], nextCoords[2], nextCoords[3], nextCoords[4],
							nextCoords[5] };
				}

				this.getGraphics2D().draw(path);
				break;
			}
		}

	}

	/**
	 * Type codes are PathIterator's SEG_MOVETO through SEG_CLOSE (0 to 4); other values are
	 * ignored. The path must be a GeneralPath.
	 */
	private static void appendSegment(Shape path, int type, float[] coords) {
		switch (type) {
		case 0:
			((GeneralPath) path).moveTo(coords[0], coords[1]);
			break;
		case 1:
			((GeneralPath) path).lineTo(coords[0], coords[1]);
			break;
		case 2:
			((GeneralPath) path).quadTo(coords[0], coords[1], coords[2], coords[3]);
			break;
		case 3:
			((GeneralPath) path).curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
			break;
		case 4:
			((GeneralPath) path).closePath();
		}

	}

	/**
	 * Uses the same two-segment pairing as drawPath and returns false at the first pair-starting
	 * moveTo that does not match the previous pair's second point. A non-GeneralPath shape counts
	 * as continuous.
	 */
	private boolean isPathContinuous(Shape shape) {
		boolean result = true;
		if (shape instanceof GeneralPath) {
			// Coordinates are compared after mapping through the state matrix.
			PathIterator pathIter = ((GeneralPath) shape).getPathIterator(this.state.toAffine());
			float[] prevPoint = null;

			while (!pathIter.isDone()) {
				float[] coords = new float[6];
				int type = pathIter.currentSegment(coords);
				pathIter.next();
				// A final unpaired segment ends the scan without being checked.
				if (pathIter.isDone()) {
					break;
				}

				float[] nextCoords = new float[6];
				pathIter.currentSegment(nextCoords);
				if (prevPoint != null && type == 0) {
					result = Float.compare(prevPoint[0], coords[0]) == 0
							&& Float.compare(prevPoint[1], coords[1]) == 0;
					if (!result) {
						break;
					}
				}

				pathIter.next();
				prevPoint = new float[] { nextCoords[0], nextCoords[1] };
			}
		}

		return result;
	}

	/**
	 * Plain paints on width-scalable pens return 0 at once. Other pens get their paint's arrow
	 * type, or 0 for a plain paint. For any type other than 4, the pen receives a copy of the
	 * paint transform, so a plain paint on a non-scalable pen also gets one.
	 */
	private int resolveArrowType(Pen pen) {
		AbstractPaint paint = pen.getPaint();
		boolean isTextStroke = paint instanceof TextStroke;
		boolean isShapeStroke = paint instanceof ShapeStroke;
		boolean isShading = paint instanceof ShaderPaint;
		int arrowType = 0;
		if (!isTextStroke && !isShapeStroke && !isShading && pen.widthScalable) {
			return arrowType;
		} else {
			if (isTextStroke) {
				arrowType = ((TextStroke) paint).getArrowType();
			} else if (isShapeStroke) {
				arrowType = ((ShapeStroke) paint).getArrowType();
			} else if (isShading) {
				arrowType = ((ShaderPaint) paint).getArrowType();
			}

			if (arrowType != 4) {
				Matrix2 destinationPaintTransform = paint.getTransform().copy();
				destinationPaintTransform.invalidate();
				pen.setPaintTransform(destinationPaintTransform);
			}

			return arrowType;
		}
	}

	/**
	 * Returns false for paints that are neither text nor shape strokes, so drawStroked goes on to
	 * transformShading.
	 */
	private boolean transformShape(AbstractPaint paint, Ref<Shape> strokedShape, AffineTransform strokeTransform,
			int arrowType) {
		boolean isTextStroke = paint instanceof TextStroke;
		boolean isShapeStroke = paint instanceof ShapeStroke;
		if (!isTextStroke && !isShapeStroke) {
			return false;
		} else {
			if (arrowType != 4) {
				if (isTextStroke) {
					((TextStroke) paint).prepare();
				}

				// Types 1 to 3 shift the paint to the origin of its own bounds before its
				// transform is read.
				if (arrowType == 1 || arrowType == 2 || arrowType == 3) {
					RectangleF2 bounds = isTextStroke ? ((TextStroke) paint).getBoundsF()
							: ((ShapeStroke) paint).getBoundsF();
					paint.translate(bounds.getX(), bounds.getY());
				}

				Matrix2 newTransform = paint.getTransform().copy();
				this.getGraphics2D().setTransform(newTransform.toAffine());
				newTransform.invalidate();
				// The shape is mapped by the paint transform, and strokeTransform is then appended
				// to the Graphics2D transform, so the shape reaches the device through both.
				strokedShape.value = newTransform.toAffine().createTransformedShape((Shape) strokedShape.value);
				this.getGraphics2D().transform(strokeTransform);
			} else {
				if (isTextStroke) {
					((TextStroke) paint).prepare();
				}

				Matrix2 destinationPaintTransform = paint.getTransform().copy();
				Matrix2 transform = Matrix2.fromAffine(strokeTransform);
				// Type 4 leaves the shape as it is and folds strokeTransform into the paint
				// transform on the Graphics2D.
				destinationPaintTransform.multiply(transform, 1);
				this.getGraphics2D().setTransform(destinationPaintTransform.toAffine());
				destinationPaintTransform.invalidate();
			}

			return true;
		}
	}

	/**
	 * Returns false for any paint but ShaderPaint. Otherwise the shape is mapped by the paint
	 * transform, and the Graphics2D ends with strokeTransform concatenated with the paint
	 * transform.
	 */
	private boolean transformShading(AbstractPaint paint, Ref<Shape> strokedShape, AffineTransform strokeTransform,
			int arrowType) {
		if (!(paint instanceof ShaderPaint)) {
			return false;
		} else {
			if (arrowType == 1 || arrowType == 2 || arrowType == 3) {
				RectangleF2 bounds = ((ShaderPaint) paint).getBoundsF();
				paint.translate(bounds.getX(), bounds.getY());
			}

			Matrix2 newTransform = paint.getTransform().copy();
			this.getGraphics2D().setTransform(newTransform.toAffine());
			// Builds a copy of strokeTransform, so the concatenate below does not change the
			// caller's transform.
			AffineTransform localTransform = new AffineTransform(strokeTransform.getScaleX(),
					strokeTransform.getShearY(), strokeTransform.getShearX(), strokeTransform.getScaleY(),
					strokeTransform.getTranslateX(), strokeTransform.getTranslateY());
			localTransform.concatenate(newTransform.toAffine());
			newTransform.invalidate();
			strokedShape.value = newTransform.toAffine().createTransformedShape((Shape) strokedShape.value);

			this.getGraphics2D().setTransform(localTransform);
			return true;
		}
	}

	/**
	 * Only texture brushes on stroke or shading paints of arrow type 4 are clipped. The clip is
	 * the paint's bounds rectangle intersected with the pen outline of the untransformed shape
	 * mapped by the paint transform.
	 */
	private void clipTexturedStroke(Pen p_blockBorder, AbstractPaint paint, Paint brush, Stroke stroke, Shape fillShape,
			AffineTransform userTransform) {
		boolean isTextStroke = p_blockBorder.getPaint() instanceof TextStroke;
		boolean isShapeStroke = p_blockBorder.getPaint() instanceof ShapeStroke;
		boolean isShading = p_blockBorder.getPaint() instanceof ShaderPaint;
		if (brush instanceof TexturePaint && (isTextStroke && ((TextStroke) p_blockBorder.getPaint()).getArrowType() == 4
				|| isShapeStroke && ((ShapeStroke) p_blockBorder.getPaint()).getArrowType() == 4
				|| isShading && ((ShaderPaint) p_blockBorder.getPaint()).getArrowType() == 4)) {
			GraphicsPath path = new GraphicsPath();
			if (isTextStroke) {
				path.addRectangle(((TextStroke) paint).getBoundsF());
			}

			if (isShapeStroke) {
				path.addRectangle(((ShapeStroke) paint).getBoundsF());
			}

			if (isShading) {
				path.addRectangle(((ShaderPaint) paint).getBoundsF());
			}

			Matrix2 localStrokeTransform = paint.getTransform();
			localStrokeTransform.invalidate();
			Shape plainRectShape = PathConverter.toPlainShape(path);
			// fillShape here is clipShape from drawStroked, still in user space, so the paint
			// transform alone maps its outline.
			Shape strokedShape = stroke.createStrokedShape(fillShape);
			Shape strokedTransfomedShape = localStrokeTransform.toAffine().createTransformedShape(strokedShape);
			// clip intersects with the current clip in the current Graphics2D transform;
			// drawStroked restores the saved clip afterwards.
			this.getGraphics2D().clip(plainRectShape);
			this.getGraphics2D().clip(strokedTransfomedShape);
		}

	}

	// Paints the pen's brush into the target only where the shape covers a pixel of a mask bitmap.
	private void renderShapeMask(Pen pen, GraphicsPath shape) {
		// Two full-size bitmaps are made: one marks pixels touched by the shape, the other holds
		// the brush. Each marked pixel is then copied from the brush bitmap into this image. The
		// work grows with image width times height.
		float shapeX = (float) shape.getBounds2D().getMinX();
		float shapeY = (float) shape.getBounds2D().getMinY();
		int colorWidth = this.image.getWidth();
		int colorHeight = this.image.getHeight();
		BitmapImage2 bitmapMask = new BitmapImage2(colorWidth, colorHeight);
		// A GlyphItem built from this context is applied to each new context before drawing.
		GraphicsContext graphicsMask = GraphicsContext.create(bitmapMask);
		(new GlyphItem(this, null, false)).applyContext(graphicsMask);
		graphicsMask.drawPen(new Pen(Color2.getTransparent()), shape);
		BitmapImage2 bitmapPaint = new BitmapImage2(colorWidth, colorHeight);
		GraphicsContext graphicsPaint = GraphicsContext.create(bitmapPaint);
		(new GlyphItem(this, null, false)).applyContext(graphicsPaint);
		// For a shape starting at (10.4, 20.6) on a 100 by 50 image, the rectangle is (10, 21,
		// 111, 72), reaching past the image on both axes.
		graphicsPaint.fillStringPathRect(pen.getPaint(),
				new Rectangle2(Math.round(shapeX), Math.round(shapeY), colorWidth + Math.round(shapeX) + 1,
						colorHeight + Math.round(shapeY) + 1));

		for (int x = 0; x < colorWidth; ++x) {
			for (int y = 0; y < colorHeight; ++y) {
				Color2 pixel = bitmapMask.getPixel(x, y);
				// Only pixels with non-zero alpha in the mask are copied; all others keep their
				// current value.
				if (pixel.getAlpha() != 0) {
					if (this.image instanceof BitmapImage2) {
						((BitmapImage2) this.image).setPixel(x, y, bitmapPaint.getPixel(x, y));
					} else {
						// Images other than BitmapImage2 are painted one 1 by 1 rectangle at a
						// time from the brush bitmap.
						this.drawGradientRectF(bitmapPaint, new RectangleF2((float) x, (float) y, 1.0F, 1.0F),
								new RectangleF2(x, y, 1.0F, 1.0F), graphicsPaint.getPageUnit());
					}
				}
			}
		}

	}

}
