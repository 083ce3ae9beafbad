/*
 * Holds a clip as a java.awt.geom.Area inside AreaShape and changes it with Area boolean
 * operations. Every constructor ends in the Area constructor, and the no-argument one starts from
 * a copy of a large shared square. intersectPath, intersectRect and xorPath change the held Area
 * in place, while copyRegion, duplicateRegion and clone each return a region over a cloned Area.
 */
package com.belvovio.metadata.internal.drawing.text;

import com.belvovio.metadata.internal.core.imaging.common.awt.drawing.text.drawing2d.PathF;
import com.belvovio.metadata.internal.core.imaging.common.awt.drawing.text.shapes.AreaShape;

import java.awt.Rectangle;
import java.awt.geom.Area;

public class ClipRegion extends AreaShape implements Cloneable {

	/**
	 * Square from -4194304 to 4194304 on both axes (origin -1 << 22, side 1 << 23); it is shared,
	 * so it is only read and cloned.
	 */
	private static final ClipRegion unboundedRegion = new ClipRegion(-1 << 22, -1 << 22, 1 << 23, 1 << 23);

	public ClipRegion() {
            // Cloning keeps later intersections from changing the shared unbounded region.
            this((Area)(unboundedRegion.getArea().clone()));
	}
	public ClipRegion(Area area) {
		super(area);
	}

	public ClipRegion(RectF rect) {
		this(new Area(rect.toRectangle2D()));
	}
	
	public ClipRegion(PathF graphicsPath) {
		this(new Area(graphicsPath.toShape()));
	}

	public ClipRegion(int x, int y, int w, int h) {
		this(new Area(new Rectangle(x, y, w, h)));
	}
	
        public ClipRegion(IntRectangle rect) {
		this(new Area(rect.toRectangle()));
	}
	
	public Area getArea() {
		return (Area)super.getShape();
	}

	public void dispose() {
		releaseResources();

	}

	public void releaseResources() {
                
	}

	public ClipRegion copyRegion() {
		return new ClipRegion((Area)((Area)super.getShape()).clone());
	}

	public void intersectPath(PathF graphicsPath) {
		if (graphicsPath == null) {
			throw new IllegalArgumentException("path");
		}
		getArea().intersect(new Area(graphicsPath.toShape()));

	}

	public void intersectRect(RectF rect) {
		getArea().intersect(new Area(rect.toRectangle2D()));
	}

	public void subtractPath(PathF graphicsPath) {
		if (graphicsPath == null) {
			throw new IllegalArgumentException("path");
		}
		Area area = new Area(graphicsPath.toShape());
		area.subtract(getArea());
		setShape(area);
	}

	public void xorPath(PathF graphicsPath) {
		if (graphicsPath == null) {
			throw new IllegalArgumentException("path");
		}
		getArea().exclusiveOr(new Area(graphicsPath.toShape()));
	}

	/**
	 * graphics must be non-null, but only the Area's float bounds go into the result.
	 */
	public RectF getBounds(GraphicsRenderer graphics) {
		if (graphics == null) {
			throw new IllegalArgumentException("graphics");
		}
		return new RectF(getArea().getBounds2D());
	}

	/**
	 * graphics is only checked for null; emptiness comes from the Area alone.
	 */
	public boolean isEmptyRegion(GraphicsRenderer graphics) {
		if (graphics == null) {
			throw new IllegalArgumentException("graphics");
		}
		return getArea().isEmpty();
	}

	public ClipRegion duplicateRegion() {
		return new ClipRegion((Area)getArea().clone());
	}

	/**
	 * Never throws despite the signature; it returns a new region over a cloned Area.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return duplicateRegion();
	}

}
