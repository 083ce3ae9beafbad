package com.belvovio.metadata.internal.c.a.psd.internal.path;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Ordered segment list. The iterators run over the live list, so remove() changes the contour.
 */
public class PathContour {

	private LinkedList<PathItem> items;

	public PathContour() {
		items = new LinkedList<>();
	}

	public int size() {
		return items.size();
	}

	public void clear() {
		items.clear();
	}

	public void addFirst(PathItem item) {
		items.addFirst(item);
	}

	public void addLast(PathItem item) {
		items.addLast(item);
	}

	public Iterator<PathItem> iterator() {
		return items.iterator();
	}

	public Iterator<PathItem> descendingIterator() {
		return items.descendingIterator();
	}

	/**
	 * Each segment is rebuilt to end at its predecessor's end point, with cubic control points
	 * swapped. closePath items are dropped, each inner moveTo starts a new subpath, and the result
	 * leads with a moveTo at the old last point. Example: moveTo(0,0) lineTo(1,0) lineTo(1,1)
	 * becomes moveTo(1,1) lineTo(1,0) lineTo(0,0).
	 */
	public PathContour reversed() {
		PathContour result = new PathContour();
		float lastX = 0;
		float lastY = 0;
		for (PathItem item : items) {
			float[] coords = item.getCoords();
			switch (item.getType()) {
			case 2:
				if (result.size() > 0) {
					result.addFirst(PathItem.moveTo(lastX, lastY));
				}
				lastX = coords[0];
				lastY = coords[1];
				break;
			case 4:
				result.addFirst(PathItem.lineTo(lastX, lastY));
				lastX = coords[0];
				lastY = coords[1];
				break;
			case 6:
				result.addFirst(PathItem.quadTo(coords[0], coords[1], lastX, lastY));
				lastX = coords[2];
				lastY = coords[3];
				break;
			case 8:
				result.addFirst(PathItem.cubicTo(coords[2], coords[3], coords[0], coords[1], lastX, lastY));
				lastX = coords[4];
				lastY = coords[5];
				break;
			}
		}
		
		result.addFirst(PathItem.moveTo(lastX, lastY));
		return result;
	}
}
