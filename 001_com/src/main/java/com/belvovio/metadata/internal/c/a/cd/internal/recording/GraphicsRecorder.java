/*
 * Records drawing calls through abstract output methods while tracking a current pen position and
 * a registry of reusable graphic objects. addObject gives each distinct object a 1-based id and
 * emits its definition once through recordObject. Callers then mark later uses with markUsed or
 * markUsedAt, which store the op count reported by getObjectCount. finish runs a slot allocation
 * over those first and last uses, has the subclass insert an object record after each object's
 * last use, and hands the resulting id-to-slot map to remap. Subclasses supply the output methods
 * and the op count.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.recording;

import com.belvovio.metadata.internal.bmp.ImageResult2;
import com.belvovio.metadata.internal.c.a.cd.internal.shapepath.Border;
import com.belvovio.metadata.internal.c.a.cd.internal.shapepath.ClipRegion;
import com.belvovio.metadata.internal.c.a.cd.internal.shapepath.FontDescriptor;
import com.belvovio.metadata.internal.c.a.cd.internal.shapepath.Paint2;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

public abstract class GraphicsRecorder {
	/**
	 * Lifetime of one registered object: index is its 1-based id, firstUse the op count when it
	 * was registered, and lastUse the op count at its latest marked use. lastUse stays 0 if no use
	 * is ever marked.
	 */
	static class ObjectEntry {
		Object object;
		int index;
		int firstUse;
		int lastUse;
		boolean visited = false;

		ObjectEntry(Object object, int index) {
			this.object = object;
			this.index = index;
		}

		/**
		 * Orders entries by ascending firstUse; ties compare as 0, so the stable Collections.sort
		 * keeps their registration order.
		 */
		public static final Comparator byFirstUse = new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				ObjectEntry e1 = (ObjectEntry) o1;
				ObjectEntry e2 = (ObjectEntry) o2;
				return e1.firstUse < e2.firstUse ? -1 : e1.firstUse == e2.firstUse ? 0 : 1;
			}
		};

		/**
		 * Orders entries by ascending lastUse; computeObjectOrder walks this order to free slots
		 * in the sequence their lifetimes end.
		 */
		public static final Comparator byLastUse = new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				ObjectEntry e1 = (ObjectEntry) o1;
				ObjectEntry e2 = (ObjectEntry) o2;
				return e1.lastUse < e2.lastUse ? -1 : e1.lastUse == e2.lastUse ? 0 : 1;
			}
		};
	}

	public static final int MODE_NONE = 0;
	public static final int MODE_CLIP = 1;

	protected GraphicsRecorder() {
	}

	public abstract void setClip(Shape p0);

	/**
	 * Encodes a rectangle as two ops: the origin goes to moveTo and the size, not a far corner,
	 * goes to lineTo. curveToRect does the same through curveTo and quadTo.
	 */
	void moveToRect(Rectangle rect) {
		moveTo(rect.x, rect.y);
		lineTo(rect.width, rect.height);
	}

	void curveToRect(Rectangle rect) {
		curveTo(rect.x, rect.y);
		quadTo(rect.width, rect.height);
	}

	public abstract void moveTo(int p0, int p1);

	public abstract void lineTo(int p0, int p1);

	public abstract void curveTo(int p0, int p1);

	public abstract void quadTo(int p0, int p1);

	public abstract void arcTo(int p0, int p1);

	public abstract void rectTo(int p0, int p1);

	public abstract void bezierFromCurrent(Point[] p0);

	public abstract void polygon(Point[] p0);

	public abstract void polyPolyline(Point[][] p0);

	public abstract void polyline(Point[] p0);

	public abstract void polylines(Point[][] p0);

	public abstract void bezierFromCurrentTo(Point[] p0);

	public abstract void pushClip();

	public abstract void drawImage(ClipRegion p0, int p1);

	public abstract void applyClip();

	public abstract void pushClipRect(Rectangle p0, int p1);

	public abstract void clipRect(Rectangle p0);

	public abstract void addRect(Rectangle p0);

	public abstract void drawStrings(String[] p0, Point[] p1, FontRenderContext p2);

	public abstract void drawString(String p0, Point p1, FontRenderContext p2);

	public abstract void drawBitmap(BufferedImage p0, Rectangle p1, Rectangle p2);

	public abstract void fillGradient(Point[] p0, Color[] p1, int[] p2);

	public abstract void fillRegion(ClipRegion p0);

	public abstract void endFill();

	public abstract void fillShape();

	public abstract void setPaintIndex(int p0);

	public abstract void setStyle(int p0);

	public abstract void setLineCap(int p0);

	public abstract void setLineWidth(int p0);

	public abstract void setOpacity(int p0, int p1);

	public abstract void applyTransform(AffineTransform p0);

	public abstract void setColor(Color p0);

	public abstract void drawPath(Border p0, int p1);

	public abstract void drawText(ImageResult2 p0, int p1);

	public boolean supportsTransparency(int alpha) {
		return false;
	}

	public abstract void drawRaster(Paint2 p0, int p1);

	public abstract void drawGlyph(FontDescriptor p0, int p1);

	public abstract int getObjectCount();

	public abstract void remap(int[] p0);

	public abstract void insertObject(int p0, int p1);

	// Turns (control, end) point pairs into cubic segments starting at the current point.
	void convertQuadToCubic(Point[] points) {
		// Each (control, end) pair becomes three points, so the input must have an even length; an
		// odd length reads past the end and throws ArrayIndexOutOfBoundsException.
		Point[] cornerPoints = new Point[points.length / 2 * 3];
		int nx = 0;
		int ny = 0;
		int pi = 0;
		int ci = 0;
		nx = getCurrentX();
		ny = getCurrentY();
		while (pi < points.length) {
			Point cnr = points[pi++];
			// The first cubic control lies two thirds of the way from the segment start toward the
			// quadratic control, truncated by integer division. With start (0,0) and control (3,6)
			// this gives (2,4).
			cornerPoints[ci++] = new Point(nx + (cnr.x - nx) * 2 / 3, ny + (cnr.y - ny) * 2 / 3);
			// The pair's end becomes the start of the next pair; the stored current position
			// itself is not updated.
			nx = points[pi].x;
			ny = points[pi].y;
			// The second control lies two thirds of the way from the end toward the control. With
			// end (6,0) and control (3,6) it is (6-2, 0+4) = (4,4), so this pair yields (2,4),
			// (4,4), (6,0).
			cornerPoints[ci++] = new Point(nx + (cnr.x - nx) * 2 / 3, ny + (cnr.y - ny) * 2 / 3);
			cornerPoints[ci++] = points[pi++];
		}

		bezierFromCurrentTo(cornerPoints);
	}

	int getCurrentX() {
		return currentX;
	}

	int getCurrentY() {
		return currentY;
	}

	void setCurrentPosition(int x, int y) {
		currentX = x;
		currentY = y;
	}

	void setCurrentPoint(Point p) {
		currentX = p.x;
		currentY = p.y;
	}

	/**
	 * Run this only after all drawing and use marking, because slots are computed from the final
	 * firstUse and lastUse values.
	 */
	public void finish() {
		remap(computeObjectOrder());
	}

	private int[] computeObjectOrder() {
		ArrayList entries = records;
		// Indexed by object id, so cell 0 is unused and the array holds count + 1 cells. Each cell
		// receives the slot id its object is renamed to.
		int[] idmap = new int[entries.size() + 1];
		// Counts the object records inserted so far. Each insertion shifts later ops one place, so
		// this count is added to every later lastUse position.
		int currentObject = 0;

		// Entries are scanned in order of first use against the entries sorted
		// by last use. An entry goes into the first free slot; once an entry's
		// last use has passed, an object record is inserted after it and its
		// slot is freed for reuse.

		ArrayList sorted = new ArrayList(records);
		Collections.sort(sorted, ObjectEntry.byLastUse);
		// S walks ids in registration order, which is also firstUse order because the op count
		// only grows. colorSlots counts freed entries and indexes into sorted.
		int C = 0;
		int S = 1;
		int colorSlots = 0;
		ObjectEntry[] slots = new ObjectEntry[records.size() + 1];
		for (; S < records.size() + 1 && colorSlots < sorted.size(); ) {
			ObjectEntry cur = getEntry(S);
			ObjectEntry prev = (ObjectEntry) sorted.get(colorSlots);
			// Example: A (id 1, uses 3 to 5) and B (id 2, uses 6 to 8). A takes slot 1. At B, 6 is
			// not below A's lastUse 5, so A's record is inserted at 5 and slot 1 is freed. B then
			// takes slot 1, and the last loop inserts B's record at 8 + 1. Both ids map to 1.
			if (cur.firstUse < prev.lastUse) {
				// cur starts before prev's last use - put it in the first free slot.
				S++;
				// The search has no upper bound. slots has one cell more than there are entries,
				// so a free cell exists for every live entry.
				for (int i = 1; ; ++i) {
					if (slots[i] == null) {
						slots[i] = cur;
						idmap[cur.index] = i;
						break;
					}
				}

				continue;
			}

			// prev's last use is not after cur's first use - record it and
			// free its slot.
			for (int color = 1; ; ++color) {
				if (slots[color] == prev) {
					// A use is marked after its op is added, so position lastUse is just after
					// that op. Ascending lastUse order keeps earlier insertions ahead of this one.
					insertObject(prev.lastUse + currentObject++, prev.index);
					slots[color] = null;
					colorSlots++;
					break;
				}
			}
		}

		// remaining entries - put each in the first free slot
		while (S < records.size()) {
			ObjectEntry cur = getEntry(S);
			for (int i = 0; ; ++i) {
				if (slots[i] == null) {
					slots[i] = cur;
					idmap[cur.index] = i + 1;
					break;
				}
			}

			S++;
		}

		// Frees every entry still holding a slot, inserting its object record in lastUse order.
		while (colorSlots < records.size()) {
			ObjectEntry prev = (ObjectEntry) sorted.get(colorSlots);
			for (int color = 0; ; ++color) {
				if (slots[color] == prev) {
					insertObject(prev.lastUse + currentObject++, prev.index);
					slots[color] = null;
					colorSlots++;
					break;
				}
			}
		}

		return idmap;
	}

	/**
	 * Returns the id of the object, registering and recording it the first time it is seen.
	 *
	 * @param obj the object
	 * @return the object id
	 */
	public int addObject(Object obj) {
		// Lookup goes through equals and hashCode, so equal objects share one id and one
		// definition. A null obj throws NullPointerException from Hashtable.
		Object ord = objectIds.get(obj);
		if (ord != null)
			return (Integer) ord;

		// Ids start at 1; getEntry subtracts 1 to find the entry.
		int index = records.size() + 1;
		ObjectEntry oe = new ObjectEntry(obj, index);
		// firstUse is taken before recordObject, so the definition op falls at exactly this
		// position.
		oe.firstUse = getObjectCount();
		records.add(oe);
		objectIds.put(obj, index);

		recordObject(obj, index);
		return index;
	}

	/**
	 * Emits the definition op for the object's type. An object of any other type is registered but
	 * emits nothing here.
	 */
	void recordObject(Object obj, int index) {
		if (obj instanceof Border)
			drawPath((Border) obj, index);
		else if (obj instanceof ImageResult2)
			drawText((ImageResult2) obj, index);
		else if (obj instanceof Paint2)
			drawRaster((Paint2) obj, index);
		else if (obj instanceof FontDescriptor)
			drawGlyph((FontDescriptor) obj, index);
	}

	void markUsed(Object obj) {
		// Unboxing throws NullPointerException when obj was never passed to addObject.
		int index = (Integer) objectIds.get(obj);
		ObjectEntry oe = getEntry(index);
		oe.lastUse = getObjectCount();
	}

	/**
	 * Stores the current record count as the last use of the object.
	 *
	 * @param index the object id
	 */
	public void markUsedAt(int index) {
		ObjectEntry oe = getEntry(index);
		oe.lastUse = getObjectCount();
	}

	ObjectEntry getEntry(int index) {
		// An id outside 1..records.size() throws IndexOutOfBoundsException.
		return (ObjectEntry) records.get(index - 1);
	}

	private int currentX = 0;
	private int currentY = 0;

	/**
	 * Entries in registration order; the entry for id n sits at position n - 1.
	 */
	ArrayList records = new ArrayList();
	private Hashtable objectIds = new Hashtable();
	/**
	 * Ids of the currently selected objects by kind, with -1 meaning none. The subclass reselects
	 * them only when they are greater than 0.
	 */
	int clipIndex = -1;
	int fillIndex = -1;
	int strokeIndex = -1;
}
