package com.belvovio.metadata.internal.c.a.cd.internal.uW;

import com.belvovio.metadata.internal.c.a.cd.internal.N.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.N.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.O.ObjectList;
import com.belvovio.metadata.internal.c.a.cd.internal.V.PointF;
import com.belvovio.metadata.internal.c.a.cd.internal.V.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.X.GraphicsPath;
import com.belvovio.metadata.internal.c.a.cd.internal.X.Matrix;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Glyph info: code, label, glyph name list, font name, metrics, outline, path, transform, offset and bounds.
 */
public class GlyphInfo {
	public GlyphOutline outline;
	public PaintInfo primaryMetrics;
	public PaintInfo secondaryMetrics;
	public GraphicsPath path;
	public RectangleF2 bounds = new RectangleF2();
	/**
	 * Starting point in layout context.
	 */
	public PointF startPoint = new PointF();
	/**
	 * Ending point in layout context.
	 */
	public PointF endPoint = new PointF();
	public String label;
	/**
	 * Glyph code, may be one or multiple characters.
	 */
	private String code;
	/**
	 * Caret offset in layout.
	 */
	public PointF offset = new PointF();
	public String glyphName;
	/**
	 * Segment
	 */
	public GlyphSegment segment;
	public List<String> names;
	public String fontName;
	public float ascent;
	public float descent;
	public int unicode;
	public Matrix transform;

	/**
	 * Construct one GlyphInfo object with specified arguments.
	 *
	 * @param code
	 * @param names
	 * @param fontName
	 * @param label
	 * @param startPoint
	 * @param endPoint
	 * @param ascent
	 * @param descent
	 * @param unicode
	 * @param metrics
	 * @param glyphName
	 * @param outline
	 */
	public GlyphInfo(String code, IGenericList names, String fontName, String label, PointF startPoint, PointF endPoint, float ascent, float descent, int unicode,
			PaintInfo metrics, String glyphName, GlyphOutline outline) {
		// Both constructors reset offset, path and bounds, so a new glyph starts with no cached
		// path or bounds.
		this.offset = new PointF(0.0f, 0.0f);
		this.path = null;
		this.bounds = new RectangleF2();
		this.code = code;
		this.label = label;
		// The points are copied into this object's own fields, so later changes to the caller's
		// points do not move this glyph.
		startPoint.copyTo(this.startPoint);
		endPoint.copyTo(this.endPoint);
		this.ascent = ascent;
		this.descent = descent;
		this.unicode = unicode;
		this.primaryMetrics = metrics;
		this.glyphName = glyphName;
		this.outline = outline;
		// The list is stored as given, not copied; getNameList is the method that hands out a
		// copy.
		this.names = ((List<String>) names);
		this.fontName = fontName;
		this.secondaryMetrics = new PaintInfo();
	}

	/**
	 * Construct one GlyphInfo object with specified arguments. Some properties are not initialized.
	 * A code of the form "&amp;#x...;" sets the Unicode value from its hexadecimal digits.
	 * 
	 * @param code
	 * @param lineHeight
	 * @param unicodeSample
	 */
	public GlyphInfo(String code, float lineHeight, String unicodeSample) {
		this.offset = new PointF(0.0f, 0.0f);
		this.path = null;
		this.bounds = new RectangleF2();
		this.code = code;
		this.label = "";
		this.ascent = lineHeight;
		// For a code such as "&#x41;" both the prefix and the semicolon are removed and the rest
		// is parsed as the Unicode value; any other code leaves unicode at 0.
		if (StringHelper.startsWith(code, "&#x")) {
			this.unicode = IntFormatter.parse(StringHelper.replace(StringHelper.replace(code, "&#x", ""), ";", ""), 512);
		}
		// This constructor leaves names, fontName and the metrics null, so callers of getNameList
		// or the metrics must not use an object built this way.
		this.glyphName = unicodeSample;
		this.outline = null;
	}

	/**
	 * Return code (code may be one or multiple characters).
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Return a copy of the glyph name list.
	 */
	public ObjectList getNameList() {
		// A fresh list is returned, so callers can change it without touching this glyph's names.
		ObjectList safeResultList = new ObjectList();
		Iterator iterator = names.iterator();
		while (iterator.hasNext()) {
			String name = (String) iterator.next();
			safeResultList.add(name);
		}
		return safeResultList;
	}

	/**
	 * Return font name.
	 */
	public String getFontName() {
		return fontName;
	}

	/**
	 * Return Unicode character.
	 */
	public int getUnicode() {
		return unicode;
	}

	public GlyphSegment segmentAt(float ox, float oy) {
		return null;
	}

	/**
	 * Return transform (matrix).
	 */
	public Matrix getTransform() {
		return transform;
	}

	/**
	 * Changing the transform drops the cached path and bounds, because both depend on it.
	 */
	public void setTransform(Matrix value) {
		this.transform = value;
		this.path = null;
		this.bounds = new RectangleF2();
	}

	/**
	 * Return offset position.
	 */
	public PointF getOffset() {
		return offset;
	}

	/**
	 * The values are copied into the existing offset, so the caller's point can be reused
	 * afterwards; the cached path and bounds are dropped because they depend on the offset.
	 */
	public void setOffset(PointF value) {
		offset.setX(value.getX());
		offset.setY(value.getY());
		this.path = null;
		this.bounds = new RectangleF2();
	}

	/**
	 * Return label.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Return start point in layout context.
	 */
	public PointF getStartPoint() {
		return startPoint;
	}

	/**
	 * Return end point in layout context.
	 */
	public PointF getEndPoint() {
		return endPoint;
	}

	/**
	 * Return ascent.
	 */
	public float getAscent() {
		return ascent;
	}

	/**
	 * Return descent.
	 */
	public float getDescent() {
		return descent;
	}
}
