/*
 * Records drawing calls as a list of metafile records and packages them, with a placeable header
 * and a standard header, into a WmfMetafile. Most overridden RenderOutput callbacks append one or
 * a few Record objects in call order, so list order is playback order. Graphics objects get
 * handles through the inherited table (addResource, releaseHandle, findNode, nodes), and the
 * inherited penIndex, brushIndex and fontIndex track which handles are current; the clip helpers
 * reference them again after their own geometry. The shape given to setClip is turned into
 * polygons, polylines or a rectangle region by the private path and raster helpers. A caller
 * draws, calls finish to append the end record and set the header count, then calls build.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.StrokeParams;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.WmfMetafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics.BmpImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics.ShortPairKey;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics.StringResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.Record;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagerecords.PieRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.headers.EndOfFileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.headers.PlaceableHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.headers.StandardHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawingrecords.PointsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawingrecords.PolygonRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawingrecords.PolygonSetRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawingrecords.RectangleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawingrecords.ResourceRefRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawingrecords.TextOutRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawingrecords.ViewportOriginRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectrecords.BrushRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectrecords.DeleteObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectrecords.FontNameResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectrecords.FontRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectrecords.IndexRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectrecords.PenRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectrecords.RegionRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objectrecords.SelectObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.PenStyleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.SetBkModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.SetRop2Record;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.SetStretchModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.SetTextAlignRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.SetTextColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.SetViewportOrgRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.SetWindowExtRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.SetWindowOriginRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.ViewportExtentRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.staterecords.WindowExtentRecord;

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

public class TextShape extends RenderOutput {
	/**
	 * Records in emission order; insertRecord can place one earlier, and build copies the list as
	 * it stands.
	 */
	private ArrayList records = new ArrayList();
	/**
	 * Holds the bounds and dpi from the constructor; setTransform reads bounds as the window
	 * rectangle.
	 */
	private PlaceableHeader state = new PlaceableHeader();
	/**
	 * Header whose record count finish sets from the inherited nodes table.
	 */
	private StandardHeader resources = new StandardHeader();
	static final int DEFAULT_LIMIT = 10;
	/**
	 * Encoding for every text record; the constructor falls back to ISO-8859-1 when none is given.
	 */
	Charset charset;
	private int nestingLevel;
	/**
	 * Set by setClip and read by applyClip, setClipPath and setClipRegion; those need it non-null
	 * because they iterate its path or bounds.
	 */
	private Shape clip;

	public TextShape(Rectangle rectangle, Charset charset, short dpi) {
		super();
		this.nestingLevel = 0;
		state.bounds = rectangle;
		state.dpi = dpi;
		this.charset = (charset != null) ? charset : Charset.forName("ISO-8859-1");
		// Three setup records are appended before any drawing call, so every record list starts
		// with them in this order.
		addRecord(new SetTextAlignRecord((short) 8));
		addRecord(new SetStretchModeRecord((short) 1));
		addRecord(new PenStyleRecord((short) 24));
	}

	@Override
	public void ignorePair(int x, int y) {
	}

	@Override
	public void setClip(Shape shape) {
		this.clip = shape;
	}

	@Override
	public void addLine(int x, int y) {
		addRecord(new SetWindowOriginRecord(x, y));
	}

	@Override
	public void addArc(int x, int y) {
		addRecord(new WindowExtentRecord(x, y));
	}

	@Override
	public void addQuad(int x, int y) {
		addRecord(new SetViewportOrgRecord(x, y));
	}

	@Override
	public void addCubic(int x, int y) {
		addRecord(new SetWindowExtRecord(x, y));
	}

	@Override
	public void addRectangleFill(int x, int y) {
		addRecord(new ViewportExtentRecord(x, y));
	}

	@Override
	public void addEllipse(int x, int y) {
		addRecord(new ViewportOriginRecord(x, y));
	}

	@Override
	public void insertRecord(int position, int value) {
		// Unlike addRecord this inserts at position, shifting later records up; a position outside
		// 0..size throws IndexOutOfBoundsException from ArrayList.
		records.add(position, new IndexRecord(value));
	}

	// Prepends the current position as the first point.
	@Override
	public void addPolyline(Point[] points) {
		// The copy is one longer: for input [(5,5),(9,9)] and current point (1,1) the record gets
		// [(1,1),(5,5),(9,9)].
		final Point[] withStart = new Point[points.length + 1];
		System.arraycopy(points, 0, withStart, 1, points.length);
		withStart[0] = new Point(getCurrentX(), getCurrentY());
		addRecord(new PointsRecord(withStart));
	}

	@Override
	public void addPolygon(Point[] points) {
		addRecord(new PolygonRecord(points));
	}

	@Override
	public void addPolygons(Point[][] polygons) {
		addRecord(new PolygonSetRecord(polygons));
	}

	@Override
	public void addPointsPath(Point[] points) {
		addRecord(new PointsRecord(points));
	}

	@Override
	public void addPathsLoop(Point[][] paths) {
		// One PointsRecord per path, in array order; an empty array appends nothing.
		for (int i = 0; i < paths.length; ++i) {
			addRecord(new PointsRecord(paths[i]));
		}
	}

	// Prepends the current position as the first point.
	@Override
	public void addPolylineFromCurrent(Point[] points) {
		// Same layout as addPolyline: inputs shift to index 1, so an empty input yields a
		// one-point record at the current position.
		final Point[] withStart = new Point[points.length + 1];
		System.arraycopy(points, 0, withStart, 1, points.length);
		withStart[0] = new Point(getCurrentX(), getCurrentY());
		addRecord(new PointsRecord(withStart));
	}

	@Override
	public void applyClip() {
		// A default StrokeParams resource gets a temporary handle that is referenced before the
		// polygons and released at the end.
		final int handle = addResource(StrokeParams.DEFAULT);
		addRecord(new DeleteObjectRecord(handle));
		addPolygons(getPolygons(clip));
		// The current pen index is emitted again after the polygons, if one has been set.
		if (penIndex > 0) {
			addRecord(new DeleteObjectRecord(penIndex));
		}
		releaseHandle(handle);
	}

	@Override
	public void setClipPath() {
		addPathsLoop(this.getPolylines(clip));
	}

	@Override
	public void addClipMask(ClipRegion clipRegion, int value) {
		final int handle = addResource(clipRegion);
		addRecord(new ResourceRefRecord(handle, value));
		releaseHandle(handle);
	}

	@Override
	void addResource(final Object resource, final int index) {
		if (resource instanceof ClipRegion) {
			addRecord(new RegionRecord((ClipRegion) resource));
		} else {
			super.addResource(resource, index);
		}
	}

	@Override
	public void pushClipRect(Rectangle rectangle, int previousHandle) {
		// Record order: previousHandle, a temporary default stroke, the rectangle, then the
		// current pen and brush when set; the temporary handle is released before previousHandle.
		addRecord(new DeleteObjectRecord(previousHandle));
		final int handle = addResource(StrokeParams.DEFAULT);
		addRecord(new DeleteObjectRecord(handle));
		addRecord(new RectangleRecord(rectangle));
		if (penIndex > 0) {
			addRecord(new DeleteObjectRecord(penIndex));
		}
		releaseHandle(handle);
		if (brushIndex > 0) {
			addRecord(new DeleteObjectRecord(brushIndex));
		}
		releaseHandle(previousHandle);
	}

	@Override
	public void addRectangleClip(Rectangle rectangle) {
		// Like pushClipRect but with a default Pen resource and no previousHandle; only the
		// current brush, when set, is referenced again after the rectangle.
		final int handle = addResource(Pen.DEFAULT);
		addRecord(new DeleteObjectRecord(handle));
		addRecord(new RectangleRecord(rectangle));
		if (brushIndex > 0) {
			addRecord(new DeleteObjectRecord(brushIndex));
		}
		releaseHandle(handle);
	}

	@Override
	public void addRectangle(Rectangle rectangle) {
		addRecord(new RectangleRecord(rectangle));
	}

	@Override
	public void drawStrings(String[] strings, Point[] positions, FontRenderContext fontRenderContext) {
		// positions needs at least as many entries as strings, or ArrayIndexOutOfBoundsException
		// stops the loop after earlier strings were already recorded.
		for (int i = 0; i < strings.length; ++i) {
			addRecord(new TextOutRecord(new StringResourceBlock(strings[i], charset, positions[i])));
		}
	}

	@Override
	public void drawString(String s, Point point, FontRenderContext fontRenderContext) {
		addRecord(new TextOutRecord(new StringResourceBlock(s, charset, point)));
	}

	@Override
	public void drawImage(BufferedImage bufferedImage, Rectangle rectangle, Rectangle rectangle2) {
		// The BmpImage built here is not kept; a PieRecord is appended only if its construction
		// does not throw ImagingException, and that exception is swallowed so drawing goes on.
		try {
			new BmpImage(bufferedImage, false, new int[1]);
			addRecord(new PieRecord());
		} catch (ImagingException ex) {
		}
	}

	@Override
	public void drawGouraudPolygon(Point[] points, Color[] colors, int[] values) {
	}

	@Override
	public void addClipMask(ClipRegion clipRegion) {
		// Same handle pattern as the two-argument overload, but the region is selected with a
		// SelectObjectRecord instead of a ResourceRefRecord carrying value.
		final int handle = addResource(clipRegion);
		addRecord(new SelectObjectRecord(handle));
		releaseHandle(handle);
	}

	@Override
	public void restoreClip() {
		// Selects handle 0 regardless of which handle addClipMask used.
		addRecord(new SelectObjectRecord(0));
	}

	@Override
	public void setClipRegion() {
		// The clip is rasterized first, so curved clips become a staircase of at most 256 rows and
		// 256 columns.
		addClipMask(this.rasterizeShape(clip));
	}

	@Override
	public void setAlpha(int handle) {
		// findNode must return a node for handle; its value type picks the tracked index: Pen and
		// ShortPairKey set brushIndex, StrokeParams sets penIndex, FontDescriptor2 sets fontIndex.
		// Any other type changes no index, yet the record is still appended.
		final Node2 node = this.findNode(handle);
		if (node.value instanceof Pen) {
			brushIndex = handle;
		} else if (node.value instanceof ShortPairKey) {
			brushIndex = handle;
		} else if (node.value instanceof StrokeParams) {
			penIndex = handle;
		} else if (node.value instanceof FontDescriptor2) {
			fontIndex = handle;
		}
		addRecord(new DeleteObjectRecord(handle));
	}

	@Override
	public void noOpInt(int value) {
	}

	@Override
	public void setLineWidth(int value) {
		// value is narrowed to short, so values outside -32768..32767 wrap.
		addRecord(new SetRop2Record((short) value));
	}

	@Override
	public void setTransform(AffineTransform affineTransform) {
		Rectangle windowRect;
		Rectangle viewportRect;
		// Null or identity uses the header bounds for both rectangles. Otherwise the viewport is
		// the bounds mapped back through scale and translation: bounds 100x50, scale 2,
		// translation (10,20) give viewport (-5,-10,50,25).
		if (affineTransform == null || affineTransform.isIdentity()) {
			viewportRect = (windowRect = state.bounds);
		} else {
			windowRect = state.bounds;
			viewportRect = new Rectangle((int) Math.round(-affineTransform.getTranslateX() / affineTransform.getScaleX()),
					(int) Math.round(-affineTransform.getTranslateY() / affineTransform.getScaleY()),
					(int) Math.round(windowRect.width / affineTransform.getScaleX()),
					(int) Math.round(windowRect.height / affineTransform.getScaleY()));
		}
		this.setViewport(viewportRect);
		this.setWindow(windowRect);
	}

	@Override
	public void setPattern(FontDescriptor2 font, int handle) {
		// The four object setters each append one record built from their argument; handle is not
		// used by any of them.
		addRecord(new FontNameResolver(font));
	}

	@Override
	public void setBrush(Pen brush, int handle) {
		addRecord(new BrushRecord(brush));
	}

	@Override
	public void setPen(ShortPairKey shortPairKey, int handle) {
		addRecord(new PenRecord(shortPairKey));
	}

	@Override
	public void setFont(StrokeParams stroke, int handle) {
		addRecord(new FontRecord(stroke));
	}

	@Override
	public int getRecordCount() {
		return records.size();
	}

	@Override
	public void applyIndices(int[] indices) {
		// Every record's apply receives the same indices array, in list order.
		for (int i = 0, length = records.size(); i < length; ++i) {
			((Record) records.get(i)).apply(indices);
		}
	}

	/**
	 * Every append goes through here; only insertRecord bypasses it.
	 */
	private void addRecord(Record record) {
		records.add(record);
	}

	@Override
	public void setLineJoin(int value) {
		// value is narrowed to short like in setLineWidth.
		addRecord(new SetBkModeRecord((short) value));
	}

	@Override
	public void setColor(Color color) {
		addRecord(new SetTextColorRecord(color));
	}

	@Override
	public void finish() {
		// The end record must come last, so call finish after all drawing. The count is nodes size
		// plus one cast to short, so more than 32766 nodes wraps negative.
		addRecord(new EndOfFileRecord());
		resources.setRecordCount((short) (nodes.size() + 1));
		super.finish();
	}

	public WmfMetafile build() {
		// Snapshot of the records at call time; without a prior finish the array lacks the
		// EndOfFileRecord and setRecordCount has not been called.
		return new WmfMetafile(state, resources, (Record[]) records.toArray(new Record[records.size()]));
	}

	private Point[] flattenCurves(int sx, int sy, int index, final Point[] array) {
		// Consumes array from index in groups of three points (two controls and an end), the first
		// curve starting at (sx, sy) and each later one where the last ended. The remaining length
		// must be a multiple of three, or reading a group runs past the array.
		int n = index;
		final ArrayList list = new ArrayList();
		while (n < array.length) {
			final Point control1 = array[n++];
			final Point control2 = array[n++];
			final Point end = array[n++];
			subdivideCurve(list, sx, sy, control1.x, control1.y, control2.x, control2.y, end.x, end.y);
			sx = end.x;
			sy = end.y;
		}
		return (Point[]) list.toArray(new Point[list.size()]);
	}

	private void subdivideCurve(final ArrayList list, final int x0, final int y0, final int x1, final int y1, final int x2,
			final int y2, int x3, int y3) {
		final int minX = Math.min(Math.min(x0, x1), Math.min(x2, x3));
		final int minY = Math.min(Math.min(y0, y1), Math.min(y2, y3));
		final int maxX = Math.max(Math.max(x0, x1), Math.max(x2, x3));
		final int maxY = Math.max(Math.max(y0, y1), Math.max(y2, y3));
		if (maxX - minX < 4 && maxY - minY < 4) {
			// Midpoint split with integer averages that truncate toward zero: for x0..x3 = 0, 4,
			// 8, 12 the first midpoints are 2, 6, 10, the second 4 and 8, the split 6, giving
			// halves 0,2,4,6 and 6,8,10,12.
			final int midX12 = (x1 + x2) / 2;
			final int midY12 = (y1 + y2) / 2;
			final int midX01 = (x0 + x1) / 2;
			final int midY01 = (y0 + y1) / 2;
			final int midX23 = (x3 + x2) / 2;
			final int midY23 = (y3 + y2) / 2;
			final int leftX = (midX01 + midX12) / 2;
			final int leftY = (midY01 + midY12) / 2;
			final int rightX = (midX23 + midX12) / 2;
			final int rightY = (midY23 + midY12) / 2;
			final int splitX = (leftX + rightX) / 2;
			final int splitY = (leftY + rightY) / 2;
			subdivideCurve(list, x0, y0, midX01, midY01, leftX, leftY, splitX, splitY);
			subdivideCurve(list, splitX, splitY, rightX, rightY, midX23, midY23, x3, y3);
		} else if (minX < maxX || minY < maxY) {
			// Only a piece's end point is appended; the first start point is never added here.
			list.add(new Point(x3, y3));
		}
	}

	private static Point[][] getPolygons(final Shape shape) {
		final ArrayList list = new ArrayList();
		final ArrayList current = new ArrayList();
		// Flattening at tolerance 1.0 leaves only move, line and close segments, types 0, 1 and 4.
		final PathIterator pathIterator = shape.getPathIterator(null, 1.0);
		while (!pathIterator.isDone()) {
			final float[] coords = new float[6];
			switch (pathIterator.currentSegment(coords)) {
			case 0: {
				// A move ends the previous ring, kept only if it has more than two points and its
				// last repeats its first, with that duplicate dropped; the case then falls through
				// so the move point starts the new ring.
				if (current.size() > 2 && current.get(0).equals(current.get(current.size() - 1))) {
					current.remove(current.size() - 1);
					list.add(current.toArray(new Point[current.size()]));
				}
				current.clear();
			}
			case 1: {
				current.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
				break;
			}
			case 4: {
				// A close keeps the ring whatever its length: move (0,0), lines to (10,0),
				// (10,10), (0,10), then close give one four-point polygon.
				list.add(current.toArray(new Point[current.size()]));
				current.clear();
				break;
			}
			}
			pathIterator.next();
		}
		// A trailing ring without a close follows the same rule as at a move.
		if (current.size() > 2 && current.get(0).equals(current.get(current.size() - 1))) {
			current.remove(current.size() - 1);
			list.add(current.toArray(new Point[current.size()]));
		}
		return (Point[][]) list.toArray(new Point[list.size()][]);
	}

	private Point[][] getPolylines(final Shape shape) {
		final ArrayList list = new ArrayList();
		final ArrayList current = new ArrayList();
		// The coarser tolerance 4.0 gives fewer points along curves than getPolygons.
		final PathIterator pathIterator = shape.getPathIterator(null, 4.0);
		while (!pathIterator.isDone()) {
			final float[] coords = new float[6];
			switch (pathIterator.currentSegment(coords)) {
			case 0: {
				// A move stores the previous polyline when it has at least two points, then falls
				// through to add the move point.
				if (current.size() > 1) {
					list.add(current.toArray(new Point[current.size()]));
					current.clear();
				}
			}
			case 1: {
				current.add(new Point(Math.round(coords[0]), Math.round(coords[1])));
				break;
			}
			case 4: {
				// A close appends the first point when the polyline is not already closed but
				// keeps the list, so the next move or the end stores it; a square thus yields five
				// points ending at its start.
				if (current.size() > 1 && !current.get(0).equals(current.get(current.size() - 1))) {
					current.add(current.get(0));
					break;
				}
				break;
			}
			}
			pathIterator.next();
		}
		// A trailing polyline needs at least two points to be kept.
		if (current.size() > 1) {
			list.add(current.toArray(new Point[current.size()]));
		}
		return (Point[][]) list.toArray(new Point[list.size()][]);
	}

	// Samples the shape on a grid of at most 256x256 cells and emits one rectangle per run of covered cells in each row.
	private static ClipRegion rasterizeShape(final Shape shape) {
		final ArrayList list = new ArrayList();
		new TreeSet();
		new TreeSet();
		final Rectangle bounds = shape.getBounds();
		// A side under 256 pixels gets one cell per pixel; an empty side returns a single
		// zero-size rectangle.
		final int columns = Math.min(256, bounds.width);
		final int rows = Math.min(256, bounds.height);
		if (columns == 0 || rows == 0) {
			return new ClipRegion(new Rectangle(0, 0, 0, 0));
		}
		int rowTop = bounds.y;
		int previousRowStart;
		int rowStart;
		previousRowStart = (rowStart = 0);
		int row = 1;
		while (row <= rows) {
			// Boundaries are computed in long so height times row cannot overflow, and they spread
			// the remainder: height 600 over 256 rows ends row 1 at y+2 and row 256 exactly at
			// y+600.
			final int rowBottom = (int) (bounds.y + (long) bounds.height * row / rows);
			int cellLeft = bounds.x;
			// Integer.MIN_VALUE marks that no run is open in this row.
			int runStart = -2147483648;
			final float centerY = ((float) rowTop + rowBottom) / 2.0f;
			for (int column = 1; column <= columns; ++column) {
				final int cellRight = (int) (bounds.x + (long) bounds.width * column / columns);
				// Each cell is tested only at its centre, so thin parts of the shape that miss
				// every centre are lost.
				if (shape.contains(((float) cellLeft + cellRight) / 2.0f, centerY)) {
					if (runStart == -2147483648) {
						runStart = cellLeft;
					}
				} else if (runStart != -2147483648) {
					list.add(new Rectangle(runStart, rowTop, cellLeft - runStart, rowBottom - rowTop));
					runStart = Integer.MIN_VALUE;
				}
				cellLeft = cellRight;
			}
			if (runStart != -2147483648) {
				// A run still open at the row's end reaches the right edge of the bounds.
				list.add(new Rectangle(runStart, rowTop, bounds.x + bounds.width - runStart, rowBottom - rowTop));
			}
			if (previousRowStart < rowStart && rowStart - previousRowStart == list.size() - rowStart) {
				final int count = rowStart - previousRowStart;
				boolean differs = false;
				for (int k = 0; k < count; ++k) {
					final Rectangle rectangle = (Rectangle) list.get(previousRowStart + k);
					final Rectangle rectangle2 = (Rectangle) list.get(rowStart + k);
					if (rectangle.x != rectangle2.x || rectangle.width != rectangle2.width) {
						differs = true;
						break;
					}
				}
				if (!differs) {
					while (rowStart < list.size()) {
						list.remove(list.size() - 1);
					}
					for (int l = previousRowStart; l < rowStart; ++l) {
						final Rectangle rectangle3 = (Rectangle) list.get(l);
						rectangle3.height = rowBottom - rectangle3.y;
					}
				}
			}
			rowTop = rowBottom;
			++row;
		}
		return new ClipRegion((Rectangle[]) list.toArray(new Rectangle[list.size()]));
	}
}
