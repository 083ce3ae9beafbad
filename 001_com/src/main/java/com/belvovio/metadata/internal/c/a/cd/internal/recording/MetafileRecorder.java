/*
 * Writes drawing calls as metafile Record objects appended to one ops list, whose size serves as
 * the use counter for the base class's object lifetimes. Graphic objects are defined once through
 * addObject and selected with SelectRecord. While clip geometry is drawn, the selection is
 * replaced by NULL_PAINT or NULL_BORDER, and the remembered fill or clip selection is restored
 * afterwards. Java2D shapes are turned into polygons, polylines or a region of grid rectangles
 * before recording. finish appends a BeginRecord, sizes the resource table and lets the base class
 * insert object records and renumber ids; getMetafile then bundles settings, resources and ops.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.recording;

import com.belvovio.metadata.internal.c.a.cd.internal.chartrecord.BitmapPlaceholder;
import com.belvovio.metadata.internal.bmp.BmpImage;
import com.belvovio.metadata.internal.bmp.ImageResult2;
import com.belvovio.metadata.internal.bmp.StringPlacement;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.Metafile;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.DrawImageOp;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.LineSegments;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.PolyPolyline;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.Polygon;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.RectOp;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.RectTo;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.drawing.TextOp;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.errors.RecordException;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.header.BeginRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.header.PageSettings;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.header.ResourceTable;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.objects.FillRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.objects.GlyphRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.objects.ObjectRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.objects.PathRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.objects.RasterRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.objects.RegionRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.objects.SelectRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.objects.TextRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.wmf.base.Record;
import com.belvovio.metadata.internal.c.a.cd.internal.shapepath.Border;
import com.belvovio.metadata.internal.c.a.cd.internal.shapepath.ClipRegion;
import com.belvovio.metadata.internal.c.a.cd.internal.shapepath.FontDescriptor;
import com.belvovio.metadata.internal.c.a.cd.internal.shapepath.Paint2;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.ArcTo;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.ColorRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.CurveTo;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.FormatRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.InitRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.LineCapRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.LineTo;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.LineWidthRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.ModeRecord;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.MoveTo;
import com.belvovio.metadata.internal.graphics.vector.metafile.internal.state.QuadTo;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.TreeSet;

public class MetafileRecorder extends GraphicsRecorder {
	static final int MAX_DEPTH = 10;

	/**
	 * Creates a recorder for a page with the given bounds; a null charset
	 * falls back to ISO-8859-1.
	 *
	 * @param bounds   the page bounds
	 * @param charset  the text charset
	 * @param rasterop the raster operation
	 */
	public MetafileRecorder(Rectangle bounds, Charset charset, short rasterop) {
		settings.bounds = bounds;
		settings.rasterOp = rasterop;

		this.charset = charset != null ? charset : Charset.forName("ISO-8859-1");

		// Header state records are added first, so they precede every drawing op in ops.
		addOp(new InitRecord((short) 8));
		addOp(new ModeRecord((short) 1));
		addOp(new FormatRecord((short) 24));
	}

	@Override
	public void setOpacity(int opacity, int fillIndex) {
	}

	@Override
	public void setClip(Shape p0) {
		// The shape is only stored here. pushClip, applyClip and fillShape read it, so it must be
		// set before them or they fail on a null shape.
		clip = p0;
	}

	@Override
	public void moveTo(int p0, int p1) {
		// Adds the op only; the stored current point used by bezierFromCurrent is not changed.
		addOp(new MoveTo(p0, p1));
	}

	@Override
	public void lineTo(int p0, int p1) {
		addOp(new LineTo(p0, p1));
	}

	@Override
	public void curveTo(int p0, int p1) {
		addOp(new CurveTo(p0, p1));
	}

	@Override
	public void quadTo(int p0, int p1) {
		addOp(new QuadTo(p0, p1));
	}

	@Override
	public void arcTo(int p0, int p1) {
		addOp(new ArcTo(p0, p1));
	}

	@Override
	public void rectTo(int p0, int p1) {
		addOp(new RectTo(p0, p1));
	}

	@Override
	public void bezierFromCurrent(Point[] p0) {
		// Prepends the stored current point so the point list starts where the path is. With
		// current point (5,5) and input [(7,7)], the record holds [(5,5),(7,7)].
		Point[] polyline = new Point[p0.length + 1];
		System.arraycopy(p0, 0, polyline, 1, p0.length);
		polyline[0] = new Point(getCurrentX(), getCurrentY());

		addOp(new LineSegments(polyline));
	}

	@Override
	public void polygon(Point[] p0) {
		addOp(new Polygon(p0));
	}

	@Override
	public void polyPolyline(Point[][] p0) {
		addOp(new PolyPolyline(p0));
	}

	@Override
	public void polyline(Point[] p0) {
		addOp(new LineSegments(p0));
	}

	@Override
	public void polylines(Point[][] p0) {
		// Adds one LineSegments record per polyline; an empty outer array adds nothing.
		for (int i = 0; i < p0.length; ++i)
			addOp(new LineSegments(p0[i]));
	}

	@Override
	public void bezierFromCurrentTo(Point[] p0) {
		Point[] curves = new Point[p0.length + 1];
		System.arraycopy(p0, 0, curves, 1, p0.length);
		curves[0] = new Point(getCurrentX(), getCurrentY());

		addOp(new LineSegments(curves));
	}

	@Override
	public void pushClip() {
		// Repeated calls reuse one id, because NULL_PAINT is found in the object map after its
		// first registration.
		int nullpen = addObject(Paint2.NULL_PAINT);
		addOp(new SelectRecord(nullpen));
		// Outlines the clip as closed polygons while the null paint is selected.
		polyPolyline(pathToPolygons(clip));
		// Restores the fill that was selected before, if a fill has been set.
		if (fillIndex > 0)
			addOp(new SelectRecord(fillIndex));
		// Marked after the polygons, so the null paint's lifetime covers them.
		markUsedAt(nullpen);
	}

	@Override
	public void drawImage(ClipRegion p0, int p1) {
		// The first time a region is seen, recordObject emits its RegionRecord ahead of this op.
		int token = addObject(p0);
		addOp(new DrawImageOp(token, p1));
		markUsedAt(token);
	}

	@Override
	public void applyClip() {
		polylines(pathToPolylines(clip));
	}

	@Override
	void recordObject(Object obj, int index) {
		// ClipRegion definitions are handled only here, since the base dispatch has no case for
		// them.
		if (obj instanceof ClipRegion)
			addOp(new RegionRecord((ClipRegion) obj));
		else super.recordObject(obj, index);
	}

	@Override
	public void pushClipRect(Rectangle p0, int p1) {
		// p1 must be a registered id, because markUsedAt(p1) below reads its entry.
		addOp(new SelectRecord(p1));
		int nullpen = addObject(Paint2.NULL_PAINT);
		addOp(new SelectRecord(nullpen));
		addOp(new RectOp(p0));
		if (fillIndex > 0)
			addOp(new SelectRecord(fillIndex));
		markUsedAt(nullpen);
		// Reselects the remembered Border or ImageResult2 selection after the rectangle. clipIndex
		// stays -1 until setPaintIndex sets it.
		if (clipIndex > 0)
			addOp(new SelectRecord(clipIndex));
		markUsedAt(p1);
	}

	@Override
	public void clipRect(Rectangle p0) {
		// Uses NULL_BORDER rather than NULL_PAINT. Border selections are the ones setPaintIndex
		// stores in clipIndex, which is reselected afterwards.
		int nullpen = addObject(Border.NULL_BORDER);
		addOp(new SelectRecord(nullpen));
		addOp(new RectOp(p0));
		if (clipIndex > 0)
			addOp(new SelectRecord(clipIndex));
		markUsedAt(nullpen);
	}

	@Override
	public void addRect(Rectangle p0) {
		addOp(new RectOp(p0));
	}

	@Override
	public void drawStrings(String[] strings, Point[] points, FontRenderContext context) {
		// strings and points are parallel arrays, and points needs at least strings.length
		// entries. The render context is not used.
		for (int i = 0; i < strings.length; ++i)
			addOp(new TextOp(new StringPlacement(strings[i], charset, points[i])));

	}

	@Override
	public void drawString(String p0, Point p1, FontRenderContext p2) {
		addOp(new TextOp(new StringPlacement(p0, charset, p1)));
	}

	@Override
	public void drawBitmap(BufferedImage p0, Rectangle p1, Rectangle p2) {
		// The converted image is not kept; only a BitmapPlaceholder is added. A RecordException
		// from the conversion leaves ops unchanged.
		try {
			int[] bpp = new int[1];
			new BmpImage(p0, false, bpp);
			addOp(new BitmapPlaceholder());
		} catch (RecordException e) {
		}
	}

	@Override
	public void fillGradient(Point[] p0, Color[] p1, int[] p2) {
	}

	@Override
	public void fillRegion(ClipRegion p0) {
		int h = addObject(p0);
		addOp(new FillRecord(h));
		markUsedAt(h);
	}

	@Override
	public void endFill() {
		// addObject never hands out id 0, because its ids start at 1.
		addOp(new FillRecord(0));
	}

	@Override
	public void fillShape() {
		fillRegion(rasterizeToRegion(clip));
	}

	@Override
	public void setPaintIndex(int p0) {
		// Remembers the id per kind so that later clip drawing can reselect it. A ClipRegion or
		// any other type is selected without being remembered.
		ObjectEntry oe = getEntry(p0);
		if (oe.object instanceof Border)
			clipIndex = p0;
		else if (oe.object instanceof ImageResult2)
			clipIndex = p0;
		else if (oe.object instanceof Paint2)
			fillIndex = p0;
		else if (oe.object instanceof FontDescriptor)
			strokeIndex = p0;
		addOp(new SelectRecord(p0));
	}

    @Override
    public void setStyle(int p0) {
    }

	@Override
	public void setLineWidth(int p0) {
		addOp(new LineWidthRecord((short) p0));
	}

	@Override
	public void applyTransform(AffineTransform p0) {
		Rectangle sourceBounds;
		Rectangle destinationBounds;
		// A null or identity transform maps the page bounds onto themselves.
		if (p0 == null || p0.isIdentity())
			destinationBounds = sourceBounds = settings.bounds;
		else {
			// Derive the destination rectangle from the transform and the page bounds.
			sourceBounds = settings.bounds;
			// Only scale and translation are read. Example: bounds (0,0,200,100) with scale 2 and
			// translate (10,20) give (-5,-10,100,50).
			destinationBounds = new Rectangle(
					(int) Math.round(-p0.getTranslateX() / p0.getScaleX()),
					(int) Math.round(-p0.getTranslateY() / p0.getScaleY()),
					(int) Math.round(sourceBounds.width / p0.getScaleX()),
					(int) Math.round(sourceBounds.height / p0.getScaleY()));
		}

		// The destination goes out as MoveTo(x,y) then LineTo(w,h), and the source as CurveTo(x,y)
		// then QuadTo(w,h), in that order.
		moveToRect(destinationBounds);
		curveToRect(sourceBounds);
	}

	@Override
	public void drawPath(Border p0, int p1) {
		// Definition records are emitted once per object from recordObject; the id argument is not
		// written here.
		addOp(new PathRecord(p0));
	}

	@Override
	public void drawText(ImageResult2 p0, int p1) {
		addOp(new TextRecord(p0));
	}

	@Override
	public void drawRaster(Paint2 p0, int p1) {
		addOp(new RasterRecord(p0));
	}

	@Override
	public void drawGlyph(FontDescriptor p0, int p1) {
		addOp(new GlyphRecord(p0));
	}

	@Override
	public int getObjectCount() {
		// addObject and markUsedAt store this count as firstUse and lastUse, so each stored value
		// is a position in ops.
		return ops.size();
	}

	@Override
	public void remap(int[] p0) {
		// idmap is indexed by old id and holds the reused slot id; each record rewrites its own
		// ids through it.
		int[] idmap = p0;

		int oc = ops.size();
		for (int i = 0; i < oc; ++i) {
			Record r = (Record) ops.get(i);
			r.remap(idmap);
		}
	}

	@Override
	public void insertObject(int p0, int p1) {
		// Inserting shifts every later op one place; computeObjectOrder adds its running insertion
		// count to compensate.
		ops.add(p0, new ObjectRecord(p1));
	}

	private void addOp(Record r) {
		ops.add(r);
	}

	@Override
	public void setLineCap(int p0) {
		addOp(new LineCapRecord((short) p0));
	}

	@Override
	public void setColor(Color p0) {
		addOp(new ColorRecord(p0));
	}

	@Override
	public void finish() {
		// Appended before super.finish. Each insertion position is at most the op count before
		// this record plus the earlier insertions, so every object record lands ahead of it.
		addOp(new BeginRecord());

		// set resource table size. Next object number is object count + 1.
		resources.setSize((short) (records.size() + 1));

		super.finish();
	}

	/**
	 * Builds the metafile from the page settings, the resources and the recorded records.
	 */
	public Metafile getMetafile() {
		// Ids are renumbered only in finish, so finish must run first for the records to carry
		// slot ids.
		return new Metafile(
				settings,
				resources,
				(Record[]) ops.toArray(new Record[ops.size()]));
	}

	private Point[] flattenBezier(
			int cx,
			int cy,
			int p0,
			Point[] points) {
		// Starting at index p0, reads points in triples (first control, second control, end). The
		// curve begins at (cx, cy) and advances to each end; a trailing partial triple throws
		// ArrayIndexOutOfBoundsException.
		int pindex = p0;
		ArrayList segments = new ArrayList();
		while (pindex < points.length) {
			Point p = points[pindex++];
			Point pc = points[pindex++];
			Point p2 = points[pindex++];
			subdivideBezier(segments, cx, cy, p.x, p.y, pc.x, pc.y, p2.x, p2.y);
			cx = p2.x;
			cy = p2.y;
		}

		return (Point[]) segments.toArray(new Point[segments.size()]);
	}

	private void subdivideBezier(
			ArrayList accum,
			int x0,
			int y0,
			int c1,
			int c2,
			int c3,
			int c4,
			int x1,
			int y1) {
		// bounding box of the end and control points
		int xmin = Math.min(Math.min(x0, c1), Math.min(c3, x1));
		int ymin = Math.min(Math.min(y0, c2), Math.min(c4, y1));
		int xmax = Math.max(Math.max(x0, c1), Math.max(c3, x1));
		int ymax = Math.max(Math.max(y0, c2), Math.max(c4, y1));
		if (xmax - xmin < 4 && ymax - ymin < 4) {
			// do the subdivision
			int mid12x = (c1 + c3) / 2;
			int mid12y = (c2 + c4) / 2;
			int seg1midx = (x0 + c1) / 2;
			int seg1midy = (y0 + c2) / 2;
			int seg2midx = (x1 + c3) / 2;
			int seg2midy = (y1 + c4) / 2;
			int seg1endx = (seg1midx + mid12x) / 2;
			int seg1endy = (seg1midy + mid12y) / 2;
			int seg2endx = (seg2midx + mid12x) / 2;
			int seg2endy = (seg2midy + mid12y) / 2;
			// comp is the curve's point at t = 1/2. The first half keeps seg1mid and seg1end as
			// its controls, and the second half keeps seg2end and seg2mid.
			int compx = (seg1endx + seg2endx) / 2;
			int compy = (seg1endy + seg2endy) / 2;

			subdivideBezier(
					accum,
					x0,
					y0,
					seg1midx,
					seg1midy,
					seg1endx,
					seg1endy,
					compx,
					compy);
			subdivideBezier(
					accum,
					compx,
					compy,
					seg2endx,
					seg2endy,
					seg2midx,
					seg2midy,
					x1,
					y1);
		} else if (xmin < xmax || ymin < ymax) {
			accum.add(new Point(x1, y1));
		}
	}

	/**
	 * Flattens the shape into closed polygons.
	 *
	 * @param shape the shape
	 * @return the polygons
	 */
	private static Point[][] pathToPolygons(Shape shape) {
		ArrayList polys = new ArrayList();
		ArrayList vertices = new ArrayList();

		// With flatness 1 the iterator returns only MOVETO, LINETO and CLOSE segments, so curves
		// arrive as short lines.
		PathIterator pit = shape.getPathIterator(null, 1);
		while (!pit.isDone()) {
			float[] coords = new float[6];
			switch (pit.currentSegment(coords)) {
				case PathIterator.SEG_MOVETO:
					// An unclosed subpath is kept only if it has more than two points and ends on
					// its start; that repeated end point is dropped. Otherwise the subpath is
					// discarded.
					if (vertices.size() > 2 && vertices.get(0).equals(vertices.get(vertices.size() - 1))) {
						vertices.remove(vertices.size() - 1);
						polys.add(vertices.toArray(new Point[vertices.size()]));
					}

					vertices.clear();

				// MOVETO falls through here to add its point as the first vertex of the new
				// subpath.
				case PathIterator.SEG_LINETO:
					vertices.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
					break;

				case PathIterator.SEG_CLOSE:
					// An explicit close emits the collected vertices whatever their count.
					polys.add(vertices.toArray(new Point[vertices.size()]));
					vertices.clear();
					break;
			}

			pit.next();
		}

		// Applies the same keep-or-discard rule to the final unclosed subpath.
		if (vertices.size() > 2 && vertices.get(0).equals(vertices.get(vertices.size() - 1))) {
			vertices.remove(vertices.size() - 1);
			polys.add(vertices.toArray(new Point[vertices.size()]));
		}

		return (Point[][]) polys.toArray(new Point[polys.size()][]);
	}

	/**
	 * Flattens the shape into polylines; closed subpaths end at their first point.
	 *
	 * @param shape the shape
	 * @return the polylines
	 */
	private Point[][] pathToPolylines(Shape shape) {
		ArrayList polys = new ArrayList();
		ArrayList vertices = new ArrayList();

		// Uses a coarser flatness of 4 than the polygon conversion.
		PathIterator pit = shape.getPathIterator(null, 4);
		while (!pit.isDone()) {
			float[] coords = new float[6];
			switch (pit.currentSegment(coords)) {
				case PathIterator.SEG_MOVETO:
					// MOVETO flushes a subpath of two or more points, then falls through to start
					// the next subpath with its own point.
					if (vertices.size() > 1) {
						polys.add(vertices.toArray(new Point[vertices.size()]));
						vertices.clear();
					}

				case PathIterator.SEG_LINETO:
					vertices.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
					break;

				case PathIterator.SEG_CLOSE:
					// Close appends the start point but does not flush; the next MOVETO or the end
					// of the path does.
					if (vertices.size() > 1 && !vertices.get(0).equals(vertices.get(vertices.size() - 1)))
						vertices.add(vertices.get(0));
					break;
			}

			pit.next();
		}

		if (vertices.size() > 1)
			polys.add(vertices.toArray(new Point[vertices.size()]));

		return (Point[][]) polys.toArray(new Point[polys.size()][]);
	}

	private static ClipRegion rasterizeToRegion(Shape shape) {
		ArrayList rects = new ArrayList();

		TreeSet xBoundaries = new TreeSet();
		TreeSet yBoundaries = new TreeSet();
		Rectangle b = shape.getBounds();
		// The grid has at most 256 cells per axis. A 1000-pixel width gives cells 3 or 4 pixels
		// wide, while a 10-pixel width gives 1-pixel cells.
		int xDiv = Math.min(256, b.width);
		int yDiv = Math.min(256, b.height);
		// Empty bounds give a region of one empty rectangle without any sampling.
		if (xDiv == 0 || yDiv == 0)
			return new ClipRegion(new Rectangle(0, 0, 0, 0));

		int py0 = b.y;
		int previousStart = 0;
		int newStart = 0;
		for (int y = 1; y <= yDiv; ++y) {
			// long arithmetic keeps height times y from overflowing int, and y = yDiv lands
			// exactly on the bottom edge.
			int py1 = ((int) (b.y + ((long) b.height * y) / yDiv));
			int px = b.x;
			int runStart = Integer.MIN_VALUE;
			float py = ((float) py0 + py1) / 2f;
			for (int x = 1; x <= xDiv; ++x) {
				int px1 = ((int) (b.x + ((long) b.width * x) / xDiv));
				float cx = ((float) px + px1) / 2f;
				// Each cell is tested at its center. A run of inside cells becomes one rectangle
				// from the run's left edge to the left edge of the first outside cell.
				if (shape.contains(cx, py)) {
					if (runStart == Integer.MIN_VALUE)
						runStart = px;
				}
				else if (runStart != Integer.MIN_VALUE) {
					rects.add(new Rectangle(runStart, py0, px - runStart, py1 - py0));
					runStart = Integer.MIN_VALUE;
				}

				px = px1;
			}

			if (runStart != Integer.MIN_VALUE)
				rects.add(new Rectangle(runStart, py0, b.x + b.width - runStart, py1 - py0));

			// If the row just added has as many rectangles as the range from previousStart to
			// newStart, and each matches in x and width, the new row is removed and the earlier
			// rectangles are stretched down to py1.
			if (previousStart < newStart && newStart - previousStart == rects.size() - newStart) {
				int numRects = newStart - previousStart;
				boolean differ = false;
				for (int i = 0; i < numRects; ++i) {
					Rectangle r0 = (Rectangle) rects.get(previousStart + i);
					Rectangle r1 = (Rectangle) rects.get(newStart + i);
					if (r0.x != r1.x || r0.width != r1.width) {
						differ = true;
						break;
					}
				}

				if (!differ) {
					while (newStart < rects.size())
						rects.remove(rects.size() - 1);

					for (int i = previousStart; i < newStart; ++i) {
						Rectangle rp = (Rectangle) rects.get(i);
						rp.height = py1 - rp.y;
					}
				}
			}

			py0 = py1;
		}

		return new ClipRegion((Rectangle[]) rects.toArray(new Rectangle[rects.size()]));
	}

	/**
	 * Records in output order; insertObject places object records among them during finish.
	 */
	private ArrayList ops = new ArrayList();
	private PageSettings settings = new PageSettings();
	private ResourceTable resources = new ResourceTable();
	private Shape clip;
	private int depth = 0;
	Charset charset;
}
