/*
 * Translates Java2D drawing calls into records sent to a GdiRecordSink. Each draw or fill first
 * asks the resolver chain how to express the current paint, producing either a solid brush or an
 * image brush from a rasterized pattern. It then classifies the path of the shape and picks a
 * matching sink call: a rectangle, a region, a polygon, a polyline or a general path. The
 * transform and clip are kept in user space and sent to the sink only when needed: transformState
 * and clipState record whether the sink holds current values, and mutators mark them stale so that
 * the next syncTransform, applyTransform or applyCombinedTransform sends them again along with the
 * ROP code. Images are converted to BufferedImage and drawn as bitmaps under the combined
 * transform.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphics2;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.RenderContext;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

abstract class GdiGraphics2D extends Graphics2D {
	/**
	 * The graphics transform in user space. Null means identity everywhere in this class, and
	 * getTransform hands out a copy rather than this object.
	 */
	private AffineTransform transform = null;
	private Paint paint = null;
	private Stroke stroke = null;
	private Font font;
	private Color background;
	private Color xorColor;
	/**
	 * Starts empty. getFontRenderContext reads the text antialiasing and fractional metrics hints
	 * from it, and createPatternBrush passes it to the paint context.
	 */
	private RenderingHints renderingHints = new RenderingHints(null);
	/**
	 * The resolve*Info methods try these resolvers in array order, and the first non-null answer
	 * wins.
	 */
	private ResourceResolver[] resolvers;
	/**
	 * The clip as an Area in user space, with null meaning unclipped. clip and clipRect intersect
	 * into it, setClip replaces it, and every change goes through invalidateClip.
	 */
	private Area clip;
	private Composite composite;

	// Defaults.
	private int ropCode = -1;

	// Shape classes.
	private static final int CLASS_NONE = 0;
	private static final int CLASS_RECT = 1;
	private static final int CLASS_POLYGON = 2;
	private static final int CLASS_POLYLINE = 3;
	private static final int CLASS_POLYPOLYGON = 4;
	private static final int CLASS_POLYPOLYLINE = 5;
	private static final int CLASS_PATH = 6;
	private static final int CLASS_UNSUPPORTED = 7;

	/**
	 * Candidate divisors that approximateRatio uses to shrink a fraction. They are scanned from
	 * the largest down.
	 */
	private static final int PRIMES[] = new int[] { 2, 3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37, 41, 43, 47, 53, 59,
			61, 67, 71, 73, 79, 83, 89, 97 };

	/**
	 * 0 when the sink holds no transform or an identity one, 1 when it holds exactly the graphics
	 * transform, and -1 when it holds some other transform or must be sent again. syncTransform
	 * sends the transform whenever this is negative.
	 */
	private int transformState = 0;
	/**
	 * 0 when no clip has been sent, 1 when the sink holds the current clip, and -1 when that clip
	 * is stale. syncClip sends on -1, or on 0 once a clip exists.
	 */
	private int clipState = 0;
	/**
	 * The last polygon fill mode sent by emitPath. The initial -1 matches no mode, so the first
	 * path always sends one.
	 */
	private int polyFillMode = -1;

	private Color color;
	/**
	 * Cached handles of the selected pen, brush and font. The start value -2 differs from the -1
	 * marker used for the null pen and null brush, so the first selectNullPen or selectNullBrush
	 * call always reaches the sink.
	 */
	private int currentPen = -2;
	private int currentBrush = -2;
	private int currentFont = -2;
	/**
	 * ropCode is sent with setRop2 only while it differs from this value and is not negative. The
	 * initial ropCode of -1 therefore sends nothing until setComposite resolves a code.
	 */
	private int defaultRopCode = -2;
	GdiRecordSink sink;

	/**
	 * Create new gdi graphics device with clean parameters
	 */
	GdiGraphics2D(GdiRecordSink sink, ResourceResolver resolver) {
		this.sink = sink;

		// When a caller's resolver is given, it is consulted first. DefaultResolver.INSTANCE is
		// always the last entry, so it answers only what the caller's resolver returns null for.
		if (resolver == null) {
			this.resolvers = new ResourceResolver[] { DefaultResolver.INSTANCE };
		} else {
			this.resolvers = new ResourceResolver[] { resolver, DefaultResolver.INSTANCE };
		}
	}

	@Override
	public void addRenderingHints(Map renderingHints) {
		// add merges the given hints into the existing set, and keys present in both take the new
		// values.
		this.renderingHints.add(new RenderingHints(renderingHints));
	}

	@Override
	public void clip(Shape clip) {
		// The first call adopts the shape as the clip. Later calls can only narrow it by
		// intersection.
		if (this.clip == null) {
			this.clip = new Area(clip);
		} else {
			this.clip.intersect(new Area(clip));
		}

		invalidateClip();
	}

	/**
	 * Render path using current set of attributes.
	 */
	@Override
	public void draw(Shape pathIn) {
		// resolvePaint fills x[0] with a transform applied to the shape before classification, and
		// x[1] with the world transform to send. Both stay null when the result is a solid-color
		// brush, including the gray fallback.
		AffineTransform x[] = new AffineTransform[2];
		Object brush = resolvePaint(paint, pathIn, x);

		Shape input = x[0] != null ? x[0].createTransformedShape(pathIn) : pathIn;

		// A pen needs a GdiBrush, so an image brush is replaced by solid black for stroking.
		if (!(brush instanceof GdiBrush)) {
			brush = new GdiBrush(Color.black);
		}

		// Get stroke pen.
		GdiPen pen = sink.supports(0) ? createPen(stroke, (GdiBrush) brush) : null;
		if (pen != null) {
			int penHandle = sink.createObject(pen);
			setPenHandle(penHandle);

			// Routing by shape class: 0 emits nothing, 3 and 5 become a single polyline, 7 becomes
			// a stroked path, and classes 1, 2, 4 and 6 become a polyPolyline.
			switch (classifyShape(input)) {
			case 0:
				break;
			case 3:
			case 5:
				// When the brush carries its own world transform, applyTransform sends it.
				// Otherwise the graphics transform is synced. Either way the clip and ROP are
				// current before the drawing record.
				if (x[1] != null) {
					applyTransform(x[1]);
				} else {
					syncTransform();
				}
				sink.polyline(toPolyline(input));
				break;
			case 7:
				if (x[1] != null) {
					applyTransform(x[1]);
				} else {
					syncTransform();
				}
				emitPath(input);
				sink.strokePath();
				break;
			default:
				if (x[1] != null) {
					applyTransform(x[1]);
				} else {
					syncTransform();
				}
				sink.polyPolyline(toPolyPolyline(input));
				break;
			}
			// The pen object exists only for this call and is deleted once the record is emitted.
			releaseHandle(penHandle);
		} else {
			// No pen for this stroke: fill the stroke outline instead.
			input = stroke.createStrokedShape(input);
			// Classification runs again on the stroked outline, because that outline, not the
			// original path, is what gets filled.
			int cls = classifyShape(input);

			int h = sink.createObject(brush);

			// Classes 0, 3 and 4 emit nothing here. Class 1 paints the integer bounding rectangle.
			// Class 2 fills a rectangle region. Classes 5 and 6 draw polygons with a null pen so
			// no outline appears. Anything else becomes a filled path.
			switch (cls) {
			case 0:
			case 3:
			case 4:
				break;
			case 1:
				if (x[1] != null) {
					applyTransform(x[1]);
				} else {
					syncTransform();
				}
				sink.paintRect(boundsOf(input), h);
				break;
			case 2:
				if (x[1] != null) {
					applyTransform(x[1]);
				} else {
					syncTransform();
				}
				sink.fillRegion(toRegion(input), h);
				break;
			case 5:
				if (x[1] != null) {
					applyTransform(x[1]);
				} else {
					syncTransform();
				}
				selectBrush(h);
				selectNullPen();
				sink.polygon(toPolygon(input));
				releaseNullPen();
				break;
			case 6:
				if (x[1] != null) {
					applyTransform(x[1]);
				} else {
					syncTransform();
				}
				selectBrush(h);
				selectNullPen();
				sink.paintPolyPolygon(toPolyPolygon(input));
				releaseNullPen();
				break;
			default:
				if (x[1] != null) {
					applyTransform(x[1]);
				} else {
					syncTransform();
				}
				selectBrush(h);
				emitPath(input);
				sink.paintPath();
				break;
			}
			deleteHandle(h);
		}
	}

	@Override
	public void drawGlyphVector(GlyphVector g, float x, float y) {
		// The glyphs are filled as outlines placed at (x, y), so glyph vectors never become text
		// records.
		fill(g.getOutline(x, y));
	}

	@Override
	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
		// A null image counts as drawn, so the method returns true without emitting anything.
		if (img == null) {
			return true;
		}

		BufferedImage bufferedImage = null;

		if (img instanceof BufferedImage) {
			bufferedImage = (BufferedImage) img;
		} else if (img instanceof RenderedImage) {
			RenderedImage renderedImage = (RenderedImage) img;

			// copyData(null) copies the whole image into a new raster, which is then wrapped with
			// the source color model as non-premultiplied.
			bufferedImage = new BufferedImage(renderedImage.getColorModel(), renderedImage.copyData(null), false,
					null);
		} else {
			Graphics g = null;
			try {
				// Image.getWidth and getHeight return -1 while the size is not yet known. In that
				// case the method returns false without drawing.
				if (img.getWidth(obs) <= 0 || img.getHeight(obs) <= 0) {
					return false;
				}
				// The image is drawn at the origin into a 4-byte ABGR buffer. The finally block
				// disposes that Graphics even if drawImage throws.
				bufferedImage = new BufferedImage(img.getWidth(obs), img.getHeight(obs), BufferedImage.TYPE_4BYTE_ABGR);
				g = bufferedImage.getGraphics();
				g.drawImage(img, 0, 0, obs);
			} finally {
				if (g != null) {
					g.dispose();
				}
			}
		}

		if (bufferedImage == null) {
			return false;
		}

		// Paint image as separate BMP object with set transform.
		applyCombinedTransform(xform);

		// The source and destination rectangles both cover the whole image at the origin. Position
		// and scale come only from the world transform set just above.
		Rectangle rect = new Rectangle(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());

		sink.drawBitmap(bufferedImage, rect, rect);

		return true;
	}

	@Override
	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		if (img == null) {
			return;
		}

		if (op != null) {
			// With a null destination, the op creates its own result image.
			img = op.filter(img, null);
		}

		// The argument order is m00, m10, m01, m11, m02, m12, so this is a pure translation by (x,
		// y).
		drawImage(img, new AffineTransform(1.0F, 0.0F, 0.0F, 1.0F, x, y), null);
	}

	@Override
	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		if (img == null) {
			return;
		}

		BufferedImage bufferedImage = null;
		AffineTransform transform = null;

		// The graphics transform combined with xform is passed to the rendering context; an
		// identity or null side is left out.
		if (this.transform != null && !this.transform.isIdentity()) {
			if (xform != null && !xform.isIdentity()) {
				transform = (AffineTransform) this.transform.clone();
				transform.concatenate(xform);
			} else {
				transform = this.transform;
			}
		} else {
			transform = xform;
		}

		// The rendering is produced already under the combined transform. The sink transform is
		// therefore reset below instead of being applied again.
		RenderedImage renderedImage = img.createRendering(new RenderContext(transform));

		// A null world transform is sent only if a transform is currently active. Clip and ROP are
		// then synced against identity.
		resetTransform();

		if (renderedImage instanceof BufferedImage) {
			bufferedImage = (BufferedImage) renderedImage;
		} else {
			bufferedImage = new BufferedImage(renderedImage.getColorModel(), renderedImage.copyData(null), false, null);
		}

		if (bufferedImage == null) {
			return;
		}

		Rectangle rect = new Rectangle(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());

		sink.drawBitmap(bufferedImage, rect, rect);
	}

	@Override
	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		if (img == null) {
			return;
		}

		BufferedImage bufferedImage = null;

		if (img instanceof BufferedImage) {
			bufferedImage = (BufferedImage) img;
		} else {
			bufferedImage = new BufferedImage(img.getColorModel(), img.copyData(null), false, null);
		}

		if (bufferedImage == null) {
			return;
		}

		// Paint image as separate image with set transform.
		applyCombinedTransform(xform);

		Rectangle rect = new Rectangle(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());

		sink.drawBitmap(bufferedImage, rect, rect);
	}

	@Override
	public void drawString(String str, int x, int y) {
		// The resolver chain describes the current paint. A null result means no resolver knows
		// the paint.
		PaintInfo p = resolvePaintInfo(paint);

		// Text is emitted directly only for plain color paints; anything else is filled as outlines.
		if (p == null || p.kind != 0 || p.style >= 2) {
			// Paints that cannot be a plain text color, such as style 2 and above or any kind
			// other than 0, are drawn by filling the glyph outlines, so the paint still applies.
			fill(font.createGlyphVector(getFontRenderContext(), str).getOutline(x, y));
		} else {
			if (p.style == 1) {
				// Style 1 draws nothing.
				return;
			}

			// The text color comes from the resolved info. The font object is created from the
			// current font for this call and deleted once the text is drawn.
			sink.setTextColor(p.color);

			int fontHandle = sink.createObject(new FontFamilyRecord(font));
			// The transform is synced before the font is selected, so the text is placed under the
			// current transform, clip and ROP.
			syncTransform();
			setFontHandle(fontHandle);

			sink.drawText(str, new Point(x, y), getFontRenderContext());

			releaseObject(fontHandle);
		}
	}

	@Override
	public void drawString(String str, float x, float y) {
		// Math.round rounds halves up, so 10.5 becomes 11 and -2.5 becomes -2.
		drawString(str, Math.round(x), Math.round(y));
	}

	@Override
	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		float fx = x;
		StringBuffer sb = new StringBuffer();
		Font oldFont = getFont();

		// Each outer pass consumes one attribute run. The inner while moves the iterator to the
		// run limit, so current() then yields the first character of the next run, or DONE.
		for (char ch = iterator.current(); ch != CharacterIterator.DONE; ch = iterator.current()) {
			int end = iterator.getRunLimit();

			Map<AttributedCharacterIterator.Attribute, Object> attributes = iterator.getAttributes();

			sb.setLength(0);
			sb.ensureCapacity(end - iterator.getIndex());

			while (iterator.getIndex() < end) {
				sb.append(iterator.current());
				iterator.next();
			}

			String str = sb.toString();

			// A font is built from the run's attributes and set on this graphics so drawString
			// uses it. The original font is restored after the loop.
			Font f = new Font(attributes);
			setFont(f);

			drawString(sb.toString(), Math.round(fx), y);

			FontMetrics fm = getFontMetrics();

			// Each run advances x by its width, rounded, measured with the run's font. Example:
			// runs 12.4 and 7.6 wide starting at x = 0 are drawn at 0 and 12, and the rounding
			// error adds up run by run.
			fx += (float) Math.round(fm.getStringBounds(str, 0, str.length(), this).getWidth());
		}

		setFont(oldFont);
	}

	@Override
	public void drawString(AttributedCharacterIterator iterator, float x, float y) {
		drawString(iterator, Math.round(x), Math.round(y));
	}

	/**
	 * Fill with current brush specified shape;
	 */
	@Override
	public void fill(Shape pathIn) {
		AffineTransform x[] = new AffineTransform[2];
		Object brush = resolvePaint(paint, pathIn, x);

		// The brush transform is applied before classification, so class and coordinates refer to
		// the same space as the brush image.
		Shape input = x[0] != null ? x[0].createTransformedShape(pathIn) : pathIn;
		// The class is taken after the brush transform, so a rotation cannot leave the shape
		// looking axis-aligned.
		int path = classifyShape(input);

		int h = sink.createObject(brush);

		// Class 0 emits nothing. Class 1 paints the bounding rectangle. Class 2 fills a rectangle
		// region. Classes 5 and 6 draw polygons under a null pen. Classes 3, 4, 7 and any other
		// value are filled as a general path.
		switch (path) {
		case 0:
			break;
		case 1:
			if (x[1] != null) {
				applyTransform(x[1]);
				// The brush origin is set to the rounded translation of the brush transform so the
				// pattern lines up with the shape. Example: a translation of (10.6, -3.2) gives
				// the origin (11, -3).
				sink.setBrushOrigin((int) Math.round(x[1].getTranslateX()), (int) Math.round(x[1].getTranslateY()));
			} else {
				syncTransform();
			}
			sink.paintRect(boundsOf(input), h);
			break;
		case 2:
			if (x[1] != null) {
				applyTransform(x[1]);
				sink.setBrushOrigin((int) Math.round(x[1].getTranslateX()), (int) Math.round(x[1].getTranslateY()));
			} else {
				syncTransform();
			}
			sink.fillRegion(toRegion(input), h);
			break;
		case 5:
			if (x[1] != null) {
				applyTransform(x[1]);
				sink.setBrushOrigin((int) Math.round(x[1].getTranslateX()), (int) Math.round(x[1].getTranslateY()));
			} else {
				syncTransform();
			}
			selectBrush(h);
			selectNullPen();
			sink.polygon(toPolygon(input));
			releaseNullPen();
			break;
		case 6:
			if (x[1] != null) {
				applyTransform(x[1]);
				sink.setBrushOrigin((int) Math.round(x[1].getTranslateX()), (int) Math.round(x[1].getTranslateY()));
			} else {
				syncTransform();
			}
			selectBrush(h);
			selectNullPen();
			sink.paintPolyPolygon(toPolyPolygon(input));
			releaseNullPen();
			break;
		case 3:
		case 4:
		default:
			if (x[1] != null) {
				applyTransform(x[1]);
				sink.setBrushOrigin((int) Math.round(x[1].getTranslateX()), (int) Math.round(x[1].getTranslateY()));
			} else {
				syncTransform();
			}
			selectBrush(h);
			emitPath(input);
			sink.paintPath();
			break;
		}
		// The brush object is deleted after each fill. Nothing keeps it for reuse.
		deleteHandle(h);
	}

	@Override
	public Color getBackground() {
		return background;
	}

	@Override
	public Composite getComposite() {
		return composite;
	}

	@Override
	public GraphicsConfiguration getDeviceConfiguration() {
		// Always default.
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
	}

	@Override
	public FontRenderContext getFontRenderContext() {
		Object aa = renderingHints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
		Object fm = renderingHints.get(RenderingHints.KEY_FRACTIONALMETRICS);

		// A null transform gives an identity FontRenderContext. Any hint value other than the ON
		// constants, including an unset hint, yields false.
		return new FontRenderContext(null, RenderingHints.VALUE_TEXT_ANTIALIAS_ON.equals(aa),
				RenderingHints.VALUE_FRACTIONALMETRICS_ON.equals(fm));
	}

	@Override
	public Paint getPaint() {
		return paint;
	}

	/**
	 * Get current rendering hint value
	 */
	@Override
	public Object getRenderingHint(RenderingHints.Key key) {
		return renderingHints.get(key);
	}

	@Override
	public RenderingHints getRenderingHints() {
		return this.renderingHints;
	}

	@Override
	public Stroke getStroke() {
		return stroke;
	}

	@Override
	public AffineTransform getTransform() {
		return transform != null ? (AffineTransform) transform.clone() : new AffineTransform();
	}

	@Override
	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		// Stub.
		return false;
	}

	@Override
	public void rotate(double theta) {
		// Without a transform, the operation starts from a fresh instance, which equals applying
		// it to identity. invalidateState then marks a synced transform and clip as stale.
		if (transform == null) {
			transform = AffineTransform.getRotateInstance(theta);
		} else {
			transform.rotate(theta);
		}
		invalidateState();
	}

	@Override
	public void rotate(double theta, double x, double y) {
		if (transform == null) {
			transform = AffineTransform.getRotateInstance(theta, x, y);
		} else {
			transform.rotate(theta, x, y);
		}
		invalidateState();
	}

	@Override
	public void scale(double sx, double sy) {
		if (transform == null) {
			transform = AffineTransform.getScaleInstance(sx, sy);
		} else {
			transform.scale(sx, sy);
		}
		invalidateState();
	}

	@Override
	public void setBackground(Color color) {
		background = color;
	}

	@Override
	public void setComposite(Composite comp) {
		// When no resolver knows the composite, the ROP code of CompositeInfo.DEFAULT is used.
		composite = comp;

		CompositeInfo ci = resolveCompositeInfo(comp);

		ropCode = ci != null ? ci.getRopCode() : CompositeInfo.DEFAULT.getRopCode();
	}

	@Override
	public void setPaint(Paint paint) {
		// Only the paint changes here, so getColor can disagree with getPaint afterwards. setColor
		// updates both.
		this.paint = paint;
	}

	@Override
	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		renderingHints.put(hintKey, hintValue);
	}

	@Override
	public void setRenderingHints(Map hints) {
		// This replaces the whole set instead of merging. A null map gives an empty set, which the
		// field initializer also relies on.
		renderingHints = new RenderingHints(hints);
	}

	@Override
	public void setStroke(Stroke s) {
		this.stroke = s;
	}

	@Override
	public void setTransform(AffineTransform newTransform) {
		if (newTransform != null) {
			// A clone is stored, so later changes to the caller's object do not reach this
			// graphics.
			transform = (AffineTransform) newTransform.clone();
		} else {
			transform = null;
		}
		invalidateState();
	}

	@Override
	public void shear(double shx, double shy) {
		if (transform != null) {
			transform.shear(shx, shy);
		} else {
			transform = AffineTransform.getShearInstance(shx, shy);
		}
		invalidateState();
	}

	@Override
	public void transform(AffineTransform transform) {
		if (transform == null) {
			return;
		}
		if (this.transform != null) {
			// concatenate puts the argument first in the mapping from user coordinates, as
			// Graphics2D.transform requires.
			this.transform.concatenate(transform);
		} else {
			this.transform = (AffineTransform) transform.clone();
		}
		invalidateState();
	}

	@Override
	public void translate(int x, int y) {
		if (transform != null) {
			transform.translate(x, y);
		} else {
			transform = AffineTransform.getTranslateInstance(x, y);
		}
		invalidateState();
	}

	@Override
	public void translate(double tx, double ty) {
		if (transform != null) {
			transform.translate(tx, ty);
		} else {
			transform = AffineTransform.getTranslateInstance(tx, ty);
		}
		invalidateState();
	}

	@Override
	public void clearRect(int x, int y, int width, int height) {
		// The background brush is emitted as a one-rectangle region without syncing transform,
		// clip or ROP. The sink receives the coordinates as given, under whatever state it
		// currently holds.
		int cached = sink.createObject(new GdiBrush(background));
		sink.fillRegion(new ClipRegionRecord(new Rectangle(x, y, width, height)), cached);
		deleteHandle(cached);
	}

	@Override
	public void clipRect(int x, int y, int width, int height) {
		// Like clip(Shape), this narrows an existing clip by intersection and adopts the rectangle
		// when no clip exists.
		Area rectArea = new Area(new Rectangle(x, y, width, height));
		if (clip != null) {
			clip.intersect(rectArea);
		} else {
			clip = rectArea;
		}
		invalidateClip();
	}

	@Override
	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
	}

	@Override
	public Graphics create() {
		// stub
		return null;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
	}

	@Override
	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return drawImage(img, AffineTransform.getTranslateInstance(x, y), observer);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return drawImage(img, AffineTransform.getTranslateInstance(x, y), observer);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		AffineTransform aft = AffineTransform.getTranslateInstance(x, y);
		// Example: a 100×50 image drawn into 200×25 gets scale factors 2 and 0.5 after the
		// translation to (x, y).
		aft.concatenate(AffineTransform.getScaleInstance((double) width / img.getWidth(observer),
				(double) height / img.getHeight(observer)));
		return drawImage(img, aft, observer);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		AffineTransform aft = AffineTransform.getTranslateInstance(x, y);
		aft.concatenate(AffineTransform.getScaleInstance((double) width / img.getWidth(observer),
				(double) height / img.getHeight(observer)));
		return drawImage(img, aft, observer);
	}

	@Override
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			ImageObserver observer) {
		BufferedImage sub = null;
		if (img instanceof BufferedImage) {
			// Only a BufferedImage can be cropped. The source corners are normalized with min and
			// abs. Example: sx1 = 30 and sx2 = 10 give x = 10 and width 20.
			sub = ((BufferedImage) img).getSubimage(Math.min(sx1, sx2), Math.min(sy1, sy2), Math.abs(sx2 - sx1),
					Math.abs(sy2 - sy1));
		}

		if (sub != null) {
			// The crop is then scaled into the normalized destination rectangle through the width
			// and height overload.
			return drawImage(sub, Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1),
					observer);
		}

		// For any other image type nothing is drawn, and false is returned.
		return false;
	}

	@Override
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			Color bgcolor, ImageObserver observer) {
		return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2) {
		draw(new Line2D.Double(x1, y1, x2, y2));
	}

	@Override
	public void drawOval(int x, int y, int width, int height) {
		draw(new Ellipse2D.Double(x, y, width, height));
	}

	@Override
	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		// With zero points nothing is drawn. closePath adds the edge from the last point back to
		// the first.
		if (nPoints == 0) {
			return;
		}

		GeneralPath path = new GeneralPath();
		path.moveTo(xPoints[0], yPoints[0]);
		for (int i = 1; i < nPoints; i++) {
			path.lineTo(xPoints[i], yPoints[i]);
		}
		path.closePath();
		draw(path);
	}

	@Override
	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		if (nPoints == 0) {
			return;
		}

		GeneralPath path = new GeneralPath();
		path.moveTo(xPoints[0], yPoints[0]);
		for (int i = 1; i < nPoints; i++) {
			path.lineTo(xPoints[i], yPoints[i]);
		}
		draw(path);
	}

	@Override
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	@Override
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
	}

	@Override
	public void fillOval(int x, int y, int width, int height) {
		fill(new Ellipse2D.Float(x, y, width, height));
	}

	@Override
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
	}

	@Override
	public void fillRect(int x, int y, int width, int height) {
		fill(new Rectangle(x, y, width, height));
	}

	@Override
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	@Override
	public Shape getClip() {
		// A copy is returned, so the caller cannot change the stored clip.
		return clip != null ? (Shape) clip.clone() : null;
	}

	@Override
	public Rectangle getClipBounds() {
		return clip != null ? clip.getBounds() : null;
	}

	@Override
	public Color getColor() {
		return color;
	}

	@Override
	public Font getFont() {
		return font;
	}

	@Override
	public FontMetrics getFontMetrics(Font f) {
		// The metrics come from the default toolkit and ignore this graphics' rendering hints.
		return Toolkit.getDefaultToolkit().getFontMetrics(f);
	}

	@Override
	public void setClip(Shape clip) {
		// A null shape removes the clip entirely, instead of intersecting as clip() does.
		this.clip = (clip != null) ? new Area(clip) : null;
		invalidateClip();
	}

	@Override
	public void setClip(int x, int y, int width, int height) {
		clip = new Area(new Rectangle(x, y, width, height));
		invalidateClip();
	}

	@Override
	public void setColor(Color c) {
		// A color is also the paint, so later fills and strokes use it.
		color = c;
		paint = c;
	}

	@Override
	public void setFont(Font font) {
		this.font = font;
	}

	@Override
	public void setPaintMode() {
	}

	@Override
	public void setXORMode(Color c1) {
		xorColor = c1;
	}

	private GdiImageBrush createPatternBrush(Paint paint, AffineTransform rst, Shape shape, Rectangle[] bounds)
			throws PaintUnsupportedException {
		// The shape is mapped by the graphics transform so that its integer bounds give the device
		// area to rasterize.
		Shape s = rst != null ? rst.createTransformedShape(shape) : shape;

		PaintContext paintContext = null;

		try {
			Rectangle rectangle = s.getBounds();

			if (!sink.supports(1)) {
				// When sink.supports(1) is false, the rectangle is pulled up and left by a share
				// of its offset. Example: x = 25 and width = 10 give 5 / 3 = 1.67, rounded to 2,
				// so x becomes 23 and width 12. A zero size skips the division.
				int x = rectangle.width == 0 ? 0 : Math.round((float) (rectangle.x % rectangle.width) / (rectangle.x / rectangle.width + 1));
				int y = rectangle.height == 0 ? 0 : Math.round((float) (rectangle.y % rectangle.height) / (rectangle.y / rectangle.height + 1));

				rectangle.x -= x;
				rectangle.y -= y;
				rectangle.width += x;
				rectangle.height += y;
			}

			// The final raster rectangle is passed back to the caller through bounds[0].
			bounds[0] = rectangle;

			// The context receives the device rectangle, the untransformed user-space bounds of
			// the shape, and the graphics transform, or identity when there is none.
			paintContext = paint.createContext(DirectColorModel.getRGBdefault(), rectangle, shape.getBounds2D(),
					rst != null ? rst : new AffineTransform(), renderingHints);

			ColorModel cm = paintContext.getColorModel();

			Raster rasterTile = paintContext.getRaster(rectangle.x, rectangle.y, rectangle.width, rectangle.height);

			WritableRaster rasterTileCompatible = rasterTile.createCompatibleWritableRaster();

			// The pixels are copied into a writable raster at (0, 0). The image therefore holds
			// its own data after the context is disposed in the finally block.
			rasterTileCompatible.setDataElements(0, 0, rasterTile);

			BufferedImage bufferedImage = new BufferedImage(cm, rasterTileCompatible, false, null);

			int[] count = new int[1];

			GdiImageBrush brush = new GdiImageBrush((short) 6, (short) 0, new BmpImage(bufferedImage, false, count));

			return brush;
		} finally {
			// The paint context is disposed even when the method exits by an exception.
			if (paintContext != null) {
				paintContext.dispose();
			}
		}
	}

	private static boolean fitTransform(AffineTransform xfrm2d, Rectangle[] r) {
		// A null or identity transform puts a 1×1 rectangle at the origin in both outputs and
		// reports success.
		if (xfrm2d == null || xfrm2d.isIdentity()) {
			// Backround image, fit into 1px.
			r[0] = new Rectangle(0, 0, 1, 1);
			r[1] = new Rectangle(0, 0, 1, 1);
			return true;
		}

		double m00 = xfrm2d.getScaleX();
		double m01 = xfrm2d.getScaleY();
		double m10 = xfrm2d.getScaleX();
		double m11 = xfrm2d.getShearY();

		double total = Math.abs(m00) + Math.abs(m01) + Math.abs(m10) + Math.abs(m11);
		double offset = Math.abs(m10) + Math.abs(m11);

		// When the offset terms make up less than 0.0001 of the summed magnitudes, the transform
		// is treated as pure scaling, and each scale is approximated as a fraction of at most
		// 32767.
		if (offset / total < 0.0001) {
			long ratioX = approximateRatio(m00, 32767);
			long ratioY = approximateRatio(m01, 32767);

			// Return to 'simple' case: we have two scaling values.
			r[0] = new Rectangle(0, 0, (int) (ratioX & 0xFFFFFFFFL), (int) (ratioY & 0xFFFFFFFFL));
			r[1] = new Rectangle((int) Math.round(xfrm2d.getTranslateX()), (int) Math.round(xfrm2d.getTranslateY()),
					(int) (ratioX >> 32), (int) (ratioY >> 32));

			return true;
		}

		// false tells the caller that the transform could not be reduced to scales and
		// translation.
		return false;
	}

	/**
	 * Approximate a ratio by a fraction whose numerator and denominator do not
	 * exceed the limit. The numerator is returned in the high 32 bits, the
	 * denominator in the low 32 bits.
	 */
	public static long approximateRatio(double ratio, int limit) {
		int acc = 1;
		// The sign is kept in acc and the fraction is computed for the absolute value.
		if (ratio < 0) {
			acc = -1;
			ratio = -ratio;
		}

		long q;
		long p;

		// Scale up by the largest power of two that keeps the product in range.
		for (p = 1; p <= 4611686018427387903L && ratio * p <= 4.611686018427388E18; p <<= 1) {
			//
		}
		// Example for 0.5: p doubles up to 2^62 and q = 2^61. Stripping shared zero nibbles gives
		// q = 2 and p = 4, and then shared zero bits give 1/2, which is within the limit.
		q = Math.round(ratio * p);

		// cut off insignificant bits.
		for (; (q & 0xF) == 0 && (p & 0xF) == 0; q >>= 4, p >>= 4) {
			//
		}

		// cut off insignificant bits.
		for (; (q & 1) == 0 && (p & 1) == 0; q >>= 1, p >>= 1) {
			//
		}

		int tp;
		int tq;
		int tn;

		// Each pass rounds numerator and denominator to a common multiple of one prime and divides
		// it out. The pass repeats until both are within the limit, so precision drops step by
		// step instead of at once.
		while (q > limit || p > limit) {
			double minDiff = Double.MAX_VALUE;
			tp = 0;
			tq = 0;
			tn = 0;

			// Four candidates are checked for each prime: each of q and p rounded down or up to a
			// multiple. The strict less-than means a tie keeps the earlier choice, which is the
			// larger prime.
			for (int j = PRIMES.length - 1; j >= 0; j--) {
				int prime = PRIMES[j];

				int qps = (int) (q % prime);
				int pps = (int) (p % prime);

				double valuex = Math.abs(((double) q - qps) / (p - pps) - ratio);
				if (valuex < minDiff) {
					minDiff = valuex;
					tn = prime;
					tp = -qps;
					tq = -pps;
				}

				valuex = Math.abs(((double) q + prime - qps) / (p - pps) - ratio);
				if (valuex < minDiff) {
					minDiff = valuex;
					tn = prime;
					tp = prime - qps;
					tq = -pps;
				}

				valuex = Math.abs(((double) q - qps) / (p + prime - pps) - ratio);
				if (valuex < minDiff) {
					minDiff = valuex;
					tn = prime;
					tp = -qps;
					tq = prime - pps;
				}

				valuex = Math.abs(((double) q + prime - qps) / (p + prime - pps) - ratio);
				if (valuex < minDiff) {
					minDiff = valuex;
					tn = prime;
					tp = prime - qps;
					tq = prime - pps;
				}
			}

			// Round both terms to a multiple of the best prime and divide it out.
			q = (q + tp) / tn;
			p = (p + tq) / tn;
		}

		// The signed numerator goes into the high 32 bits and the denominator into the low 32.
		// Example: 1/2 packs as (1 << 32) | 2.
		return q * acc << 32 & ~0xFFFFFFFFL | (int) p;
	}

	/**
	 * Classify the subpath starting at the current position of the iterator.
	 * Stops at the start of the next subpath.
	 */
	private static int classifySegment(PathIterator it) {
		float[] points = new float[6];
		int type = 0;
		int contours = 0;
		float startX = 0.0F;
		float startY = 0.0F;
		float prevX = 0.0F;
		float prevY = 0.0F;
		boolean hasCurves = false;
		boolean hasLines = false;
		boolean closed;

		scan: while (!it.isDone()) {
			type = it.currentSegment(points);
			// Despite its name, contours counts segments. A line that does not move the point is
			// taken back out of the count below.
			contours++;

			switch (type) {
			case PathIterator.SEG_MOVETO:
				// The iterator is not advanced past this moveTo, so the next call from
				// classifyShape starts at it.
				if (contours > 1) {
					// Finish scanning at second segment.
					break scan;
				}
				startX = prevX = points[0];
				startY = prevY = points[1];
				break;
			case PathIterator.SEG_CLOSE:
				// A close is treated as a line back to the subpath's start point.
				points[0] = startX;
				points[1] = startY;
				// Fall through.
			case PathIterator.SEG_LINETO:
				// A line counts as diagonal only when both coordinates change. Purely horizontal
				// or vertical lines leave hasLines false.
				if (prevX != points[0] && prevY != points[1]) {
					// Neither horizontal nor vertical.
					hasLines = true;
				} else if (prevX == points[0] && prevY == points[1]) {
					// Remove line section if point stays at the same position.
					contours--;
				}

				prevX = points[0];
				prevY = points[1];
				break;
			case PathIterator.SEG_QUADTO:
				hasCurves = true;
				prevX = points[2];
				prevY = points[3];
				break;
			case PathIterator.SEG_CUBICTO:
				hasCurves = true;
				prevX = points[4];
				prevY = points[5];
				break;
			default:
				break;
			}

			it.next();
		}

		// If the scan stopped at a following moveTo, type holds SEG_MOVETO. Only a subpath that
		// ends the whole path can therefore count as closed.
		closed = type == PathIterator.SEG_CLOSE;

		// Curves give 7. Diagonal lines give 5 when closed and 3 when open. Open axis-aligned
		// lines give 3.
		if (hasCurves) {
			return 7;
		} else if (hasLines) {
			return closed ? 5 : 3;
		} else if (!closed) {
			return 3;
		} else {
			// Example: moveTo(0,0), lineTo(10,0), lineTo(10,5), lineTo(0,5), close counts 1 + 3 +
			// 1 = 5 segments. The path is closed with no diagonals, and 5 < 6, so the result is 1.
			return contours < 6 ? 1 : 2;
		}
	}

	private static int classifyShape(Shape shape) {
		int res = 0;

		PathIterator iterator = shape.getPathIterator(null);

		while (!iterator.isDone()) {
			// Each call consumes one subpath, so the loop advances and terminates.
			int r = classifySegment(iterator);

			// Combining: 1 or 2 after 1 or 2 gives 2, after 3 gives 7, and after 4, 5 or 6 gives
			// 6. Class 3 after 3 or 4 gives 4, otherwise 7. Class 5 after 5 or 6 gives 4,
			// otherwise 7. Class 7 ends at once. A first subpath sets res directly.
			switch (r) {
			case 1:
			case 2:
				if (res == 0) {
					res = r;
					continue;
				}
				if (res != 1 && res != 2) {
					if (res == 3) {
						return 7;
					}
					res = 6;
					continue;
				}
				res = 2;
				continue;
			case 3:
				if (res == 0) {
					res = r;
					continue;
				}
				if (res != 3 && res != 4) {
					return 7;
				}
				res = 4;
				continue;
			case 5:
				if (res == 0) {
					res = 5;
					continue;
				}
				if (res != 5 && res != 6) {
					return 7;
				}
				res = 4;
				continue;
			case 7:
				return 7;
			default:
				continue;
			}
		}
		// A path with no segments yields 0, which callers treat as nothing to draw.
		return res;
	}

	private static Rectangle boundsOf(Shape shape) {
		return shape.getBounds();
	}

	private static ClipRegionRecord toRegion(Shape shape) {
		// The region is built on a grid from the distinct x and y coordinates of the path's
		// points. Each grid cell whose center lies inside the shape is covered, and neighboring
		// inside cells in a band merge into one rectangle.
		ArrayList<Rectangle> rectRegions = new ArrayList<Rectangle>();
		TreeSet<Float> xs = new TreeSet<Float>();
		TreeSet<Float> ys = new TreeSet<Float>();
		PathIterator iterator = shape.getPathIterator(null);

		while (!iterator.isDone()) {
			float[] coords = new float[6];
			int result = iterator.currentSegment(coords);

			switch (result) {
			case PathIterator.SEG_MOVETO:
			case PathIterator.SEG_LINETO:
				xs.add(new Float(coords[0]));
				ys.add(new Float(coords[1]));
				break;
			// Curves makes shape non-convertible to region.
			case PathIterator.SEG_QUADTO:
			case PathIterator.SEG_CUBICTO:
				// Callers here pass only shapes classified as 1 or 2, and those contain no curves.
				throw new AssertionError("Can't convert curves to GDI region.");
			}

			iterator.next();
		}

		Iterator<Float> xitr = xs.iterator();
		Iterator<Float> yitr = ys.iterator();

		// Example: the rectangle (0,0)–(10,5) gives xs {0, 10} and ys {0, 5}. The band 0–5 is
		// tested at (5, 2.5), which is inside, so one rectangle (0, 0, 10, 5) results.
		if (xitr.hasNext() && yitr.hasNext()) {
			// Store previous cut for comparison.
			float py = yitr.next();

			while (yitr.hasNext()) {
				float cy = yitr.next();

				int startY = Math.round(py);
				int height = Math.round(cy) - startY;

				if (height == 0) {
					// Skip bands that round to zero height.
					continue;
				}

				xitr = xs.iterator();

				float px = xitr.next();
				float startX = Float.NaN;

				float checkY = (py + cy) / 2.0F;

				while (xitr.hasNext()) {
					float cx = xitr.next();

					// Testing the center of each cell avoids the ambiguous results of contains on
					// the shape's own edges.
					if (shape.contains((px + cx) / 2.0F, checkY)) {
						// Point inside, continue scanning
						if (Float.isNaN(startX)) {
							startX = px;
						}
					} else {
						if (!Float.isNaN(startX)) {
							// Wall. Add area.
							int rx = Math.round(startX);
							int width = Math.round(px) - rx;
							rectRegions.add(new Rectangle(rx, startY, width, Math.round(cy) - startY));
							startX = Float.NaN;
						}
					}

					px = cx;
				}

				if (!Float.isNaN(startX)) {
					// End of shape.
					int rx = Math.round(startX);
					int width = Math.round(px) - rx;
					rectRegions.add(new Rectangle(rx, startY, width, Math.round(cy) - startY));
					startX = Float.NaN;
				}

				py = cy;
			}
		} else {
			// A path without points becomes an empty 0×0 region.
			return new ClipRegionRecord(new Rectangle(0, 0, 0, 0));
		}

		return new ClipRegionRecord(rectRegions.toArray(new Rectangle[rectRegions.size()]));
	}

	private void emitRegion(ClipRegionRecord rgn) {
		sink.setClipRegion(rgn);
	}

	private void fillPath(Shape shapeIn) {
		emitPath(shapeIn);
		sink.selectClipPath();
	}

	private void emitPath(Shape shapeIn) {
		// Non-zero winding maps to mode 2 and even-odd to mode 1. The mode is sent only when it
		// changes from the cached value.
		int mode = shapeIn.getPathIterator(null).getWindingRule() == PathIterator.WIND_NON_ZERO ? 2 : 1;

		if (mode != polyFillMode) {
			sink.setPolyFillMode(mode);
			polyFillMode = mode;
		}

		sink.addPath(shapeIn);
	}

	private Point[] toPolygon(Shape shaperIn) {
		ArrayList<Point> result = new ArrayList<Point>();
		float[] coords = new float[6];
		PathIterator iter = shaperIn.getPathIterator(null);

		while (!iter.isDone()) {
			switch (iter.currentSegment(coords)) {
			case PathIterator.SEG_MOVETO:
			case PathIterator.SEG_LINETO:
				// Points are rounded to integers. A close adds no point because the polygon record
				// closes itself.
				result.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
				break;
			case PathIterator.SEG_CLOSE:
				// The closing segment adds no point.
				break;
			default:
				throw new AssertionError("Trying to convert inapropriate shape to a polygon");
			}

			iter.next();
		}

		return result.toArray(new Point[result.size()]);
	}

	private Point[][] toPolyPolygon(Shape shaperIn) {
		ArrayList<Point[]> result = new ArrayList<Point[]>();
		ArrayList<Point> polygon = new ArrayList<Point>();

		float[] coords = new float[6];
		PathIterator iter = shaperIn.getPathIterator(null);

		while (!iter.isDone()) {
			switch (iter.currentSegment(coords)) {
			case PathIterator.SEG_MOVETO:
			case PathIterator.SEG_LINETO:
				polygon.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
				break;
			// Points that no close follows are never added to the result.
			case PathIterator.SEG_CLOSE:
				// Polygon completed, flush polygon list.
				result.add(polygon.toArray(new Point[polygon.size()]));
				polygon.clear();
				break;
			default:
				throw new AssertionError("Trying to convert inapropriate shape to a polygon");
			}

			iter.next();
		}

		return result.toArray(new Point[result.size()][]);
	}

	private Point[] toPolyline(Shape shaperIn) {
		ArrayList<Point> result = new ArrayList<Point>();
		float[] coords = new float[6];
		float startX = 0.0F;
		float startY = 0.0F;

		PathIterator iter = shaperIn.getPathIterator(null);

		while (!iter.isDone()) {
			switch (iter.currentSegment(coords)) {
			case PathIterator.SEG_MOVETO:
			case PathIterator.SEG_LINETO:
				result.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
				break;
			case PathIterator.SEG_CLOSE:
				// A close repeats the first point of the whole list, so the polyline ends where it
				// began.
				result.add((Point) result.get(0).clone());
				break;
			default:
				throw new AssertionError("Trying to convert inapropriate shape to a polyline");
			}

			iter.next();
		}

		return result.toArray(new Point[result.size()]);
	}

	private Point[][] toPolyPolyline(Shape shaperIn) {
		ArrayList<Point[]> lines = new ArrayList<Point[]>();
		ArrayList<Point> polyline = new ArrayList<Point>();

		float[] coords = new float[6];

		PathIterator iter = shaperIn.getPathIterator(null);

		while (!iter.isDone()) {
			switch (iter.currentSegment(coords)) {
			case PathIterator.SEG_MOVETO:
				// Move 'pencil' to the first point. Flush polyline first.
				if (polyline.size() != 0) {
					lines.add(polyline.toArray(new Point[polyline.size()]));
					polyline.clear();
				}
				// == fallthrough.
			case PathIterator.SEG_LINETO:
				polyline.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
				break;
			case PathIterator.SEG_CLOSE:
				// Close polyline:
				polyline.add((Point) polyline.get(0).clone());
				break;
			default:
				throw new AssertionError("Trying to convert inapropriate shape to a polypolyline");
			}

			iter.next();
		}

		// Flush polyline if it is not closed with 'close' instruction.
		if (polyline.size() != 0) {
			lines.add(polyline.toArray(new Point[polyline.size()]));
		}

		return lines.toArray(new Point[lines.size()][]);
	}

	private Object resolvePaint(Paint inputPaint, Shape shapeIn, AffineTransform[] rst) {
		PaintInfo p = resolvePaintInfo(inputPaint);

		// Only kind 0 paints are turned into brushes directly. Everything else goes straight to
		// rasterization below.
		if (p != null && p.kind != 1 && p.kind == 0) {
			// Every style except 5 maps to a plain GdiBrush with color, style and hatch, and the
			// transform slots stay untouched.
			if (p.style != 5) {
				// Try as standard color
				GdiBrush brush = new GdiBrush();
				brush.color = p.color;
				brush.style = p.style;
				brush.hatch = p.hatch != null ? p.hatch.getValue() : 0;
				return brush;
			}

			try {
				int[] count = new int[1];
				Rectangle bounds = new Rectangle(0, 0, p.image.getWidth(), p.image.getHeight());

				// Emit the pattern image directly when it is not resized.
				if (p.bounds.width == bounds.width && p.bounds.height == bounds.height && sink.supports(1)) {
					if (rst != null) {
						// Scale from image bounds to device transform.
						rst[1] = RectTransforms.map(bounds, p.bounds);
						if (transform != null) {
							rst[1].preConcatenate(transform);
						}
						// Scale from device transform to image bounds.
						rst[0] = RectTransforms.map(p.bounds, bounds);
					}

					return new GdiImageBrush((short) 6, (short) 0, new BmpImage(p.image, false, count));
				}
			} catch (PaintUnsupportedException e) {
				//
			}
		}

		// As a fallback, the paint is rasterized over the device bounds of the shape, and the
		// resulting image becomes the brush.
		try {
			Rectangle[] bounds = new Rectangle[1];
			GdiImageBrush brush = createPatternBrush(inputPaint, transform, shapeIn, bounds);

			if (rst != null) {
				Rectangle imageRect = new Rectangle(0, 0, brush.bitmap.image.getWidth(),
						brush.bitmap.image.getHeight());

				// Scale from image bounds to device transform.
				rst[1] = RectTransforms.map(imageRect, bounds[0]);

				// Scale from device transform to image bounds.
				rst[0] = RectTransforms.map(bounds[0], imageRect);

				if (transform != null) {
					rst[0].concatenate(transform);
				}
			}

			return brush;
		} catch (PaintUnsupportedException pue) {
			// Gray color can be used as a placeholder for all this case.
			return new GdiBrush(Color.gray);
		}
	}

	private GdiPen createPen(Stroke stroke, GdiBrush brush) {
		StrokeInfo si = resolveStrokeInfo(stroke);

		if (si != null) {
			GdiPen pen = new GdiPen();
			pen.brush = brush;
			// The resolved style is combined with the bit 0x10000 before it is stored on the pen.
			pen.style = si.style | 0x10000;
			pen.width = si.width;
			pen.extra = si.extra;

			return pen;
		}

		// Null means no resolver describes the stroke. draw then fills the stroke outline instead.
		return null;
	}

	private void selectBrush(int handle) {
		// The select is skipped when the handle is already selected.
		if (currentBrush != handle) {
			currentBrush = handle;
			sink.selectObject(handle);
		}
	}

	private void selectNullBrush() {
		if (currentBrush == -1) {
			return;
		}
		currentBrush = -1;
		// A fresh null-brush object is created and selected each time the cached marker is not -1.
		sink.selectObject(sink.createObject(GdiBrush.NULL_BRUSH));
	}

	private void syncClip(AffineTransform xfrm) {
		boolean hasXform = xfrm != null && !xfrm.isIdentity();

		// Transform clip state if transform changed.
		if (clipState < 0 || (clipState == 0 && clip != null)) {
			if (clip == null) {
				sink.resetClip();
				clipState = 0;
			} else {
				// The region test uses the clip mapped by the given transform. A clip classified
				// as 1 or 2 becomes a rectangle region. Any other shape is sent as a clip path.
				Shape rect = hasXform ? xfrm.createTransformedShape(clip) : clip;
				int path = classifyShape(rect);

				if (path == 1 || path == 2) {
					this.sink.setClipRegion(toRegion(rect));
				} else {
					emitPath(clip);
					sink.selectClipPath();
				}
				clipState = 1;
			}
		}
	}

	private void applyTransform(AffineTransform xfrm) {
		sink.setWorldTransform(xfrm);
		// Any non-identity transform here leaves the state at -1, so the next syncTransform sends
		// the graphics transform again.
		transformState = xfrm != null && !xfrm.isIdentity() ? -1 : 0;
		invalidateClip();
		syncClip(xfrm);

		// The ROP code is sent on every transform sync whenever it is valid, without caching.
		if (ropCode != defaultRopCode && ropCode >= 0) {
			sink.setRop2(ropCode);
		}
	}

	private void applyCombinedTransform(AffineTransform xfrm) {
		if (transform != null && !transform.isIdentity()) {
			// Combine previous xform with image xform.
			if (xfrm == null || xfrm.isIdentity()) {
				sink.setWorldTransform(transform);
				// Only the graphics transform itself earns state 1. A combined transform stays at
				// -1.
				transformState = transform != null && !transform.isIdentity() ? 1 : 0;
				invalidateClip();
				syncClip(transform);
			} else {
				AffineTransform temp = (AffineTransform) transform.clone();
				temp.concatenate(xfrm);
				sink.setWorldTransform(temp);
				transformState = temp != null && !temp.isIdentity() ? -1 : 0;
				invalidateClip();
				syncClip(temp);
			}
		} else {
			sink.setWorldTransform(xfrm);
			transformState = xfrm != null && !xfrm.isIdentity() ? -1 : 0;
			invalidateClip();
			syncClip(xfrm);
		}

		if (ropCode != defaultRopCode && ropCode >= 0) {
			sink.setRop2(ropCode);
		}
	}

	private void resetTransform() {
		// Nothing is sent when the sink already holds no transform, but the ROP code still is.
		if (transformState != 0) {
			sink.setWorldTransform((AffineTransform) null);
			transformState = 0;
			invalidateClip();
			syncClip(null);
		}

		if (ropCode != defaultRopCode && ropCode >= 0) {
			sink.setRop2(ropCode);
		}
	}

	private void invalidateClip() {
		// Force clip on *next* transform call.
		if (clipState > 0) {
			clipState = -1;
		}
	}

	private void invalidateState() {
		// A transform never sent stays at 0. syncTransform still sends it, because it checks for a
		// non-identity transform in that state.
		if (transformState > 0) {
			transformState = -1;
		}
		if (clipState > 0) {
			clipState = -1;
		}
	}

	private void selectStrokePen(Shape shapeIn) {
		// With a null slot array, resolvePaint computes no brush transforms.
		Object p = resolvePaint(paint, shapeIn, null);

		GdiBrush brush;

		if (p != null && p instanceof GdiBrush) {
			brush = (GdiBrush) p;
		} else {
			// Black as a placeholder
			brush = new GdiBrush(Color.BLACK);
		}

		GdiPen pen = createPen(stroke, brush);
		if (pen != null) {
			int h = sink.createObject(pen);
			// The new pen is selected only when its handle differs from the cached one, and it is
			// not deleted here.
			if (currentPen != h) {
				currentPen = h;
				sink.selectObject(h);
			}
		}
	}

	private void emitStrokePen(Shape shapeIn) {
		Object p = resolvePaint(paint, shapeIn, null);

		GdiBrush brush;

		if (p != null && p instanceof GdiBrush) {
			brush = (GdiBrush) p;
		} else {
			// Black as a placeholder
			brush = new GdiBrush(Color.BLACK);
		}

		GdiPen pen = createPen(stroke, brush);
		if (pen != null) {
			int h = sink.createObject(pen);

			// The pen is created and deleted at once, so only the two records reach the sink.
			sink.deleteObject(h);
		}
	}

	private void selectPaintBrush(Shape shapeIn) {
		Object p = resolvePaint(paint, shapeIn, null);

		if (null != p) {
			// The brush handle is selected only when it differs from currentBrush.
			int brushId = sink.createObject(p);
			if (currentBrush != brushId) {
				currentPen = brushId;
				sink.selectObject(brushId);
			}
		}
	}

	/**
	 * Create and delete handle to avoid leaking brushes
	 */
	private void releasePaintBrush(Shape shapeIn) {
		Object p = resolvePaint(paint, shapeIn, null);

		if (null != p) {
			int brushId = sink.createObject(p);
			// If selected as current, do not delete.
			if (currentBrush != brushId) {
				sink.deleteObject(brushId);
			}
		}
	}

	private void selectNullPen() {
		if (currentPen == -1) {
			return;
		}
		currentPen = -1;
		// A fresh null-pen object is created and selected, and currentPen becomes the -1 marker.
		sink.selectObject(sink.createObject(GdiPen.NULL_PEN));
	}

	private void releaseNullPen() {
		// A new null-pen object is created and immediately deleted. The selected pen handle is not
		// touched.
		sink.deleteObject(sink.createObject(GdiPen.NULL_PEN));
	}

	private PaintInfo resolvePaintInfo(Paint paint) {
		PaintInfo p = null;
		// Returns null when every resolver returns null. The same holds for the stroke and
		// composite lookups below.
		for (int i = 0; i < resolvers.length; i++) {
			p = resolvers[i].resolvePaint(paint);

			if (p != null) {
				return p;
			}
		}

		return p;
	}

	private StrokeInfo resolveStrokeInfo(Stroke stroke) {
		StrokeInfo s = null;

		for (int i = 0; i < resolvers.length; i++) {
			s = resolvers[i].resolveStroke(stroke);

			if (s != null) {
				return s;
			}
		}

		return s;
	}

	private CompositeInfo resolveCompositeInfo(Composite composite) {
		CompositeInfo c = null;
		for (int i = 0; i < resolvers.length; i++) {
			c = resolvers[i].resolveComposite(composite);

			if (c != null) {
				return c;
			}
		}

		return c;
	}

	private void setFontHandle(int h) {
		// The font is selected only when the handle changes.
		if (currentFont != h) {
			sink.selectObject(h);
			currentFont = h;
		}
	}

	private void setPenHandle(int h) {
		if (currentPen == h) {
			return;
		}

		currentPen = h;
		sink.selectObject(h);
	}

	private int createFontHandle() {
		// Creates a font object from the current font and selects it, returning the handle for
		// later deletion.
		int h = sink.createObject(new FontFamilyRecord(font));
		setFontHandle(h);
		return h;
	}

	private void deleteHandle(int handle) {
		// deleteHandle, releaseObject and releaseHandle all just delete the object on the sink.
		sink.deleteObject(handle);
	}

	private void releaseObject(int h) {
		sink.deleteObject(h);
	}

	private void releaseHandle(int handle) {
		sink.deleteObject(handle);
	}

	private void syncTransform() {
		boolean hasXform = transform != null && !transform.isIdentity();

		// Sync transform only on explicit request or once if there was previous
		// transform record
		if (transformState < 0 || transformState == 0 && hasXform) {
			// A null transform is sent as is. The state becomes 1 only for a non-identity
			// transform.
			sink.setWorldTransform(this.transform);
			transformState = hasXform ? 1 : 0;

			// A new world transform makes a sent clip stale, so syncClip below sends it again.
			if (clipState > 0) {
				clipState = -1;
			}
		}

		// The clip is synced on every call, even when the transform did not change, and syncClip
		// sends only when its state requires it.
		syncClip(transform);

		if (ropCode != defaultRopCode && ropCode >= 0) {
			sink.setRop2(ropCode);
		}
	}
}
