/*
 * Moves position, size, corner modes and adjustments between a positioned shape and its layout
 * properties. applyProperties reads a layout into a shape; applyLazily writes a shape back,
 * invoking the loader only when hasBounds finds a set position or size. NaN marks an unset float
 * on the shape side and null an unset entry on the layout side. Group shapes also map the
 * reference kind to the parent group's anchor: kind 2 gives anchor 1, any other kind 0; anchor 0
 * writes kind 1, any other anchor kind 2.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.tablestyles.internal.layout.Layout;
import com.belvovio.metadata.internal.tablestyles.internal.layout.LayoutMode;
import com.belvovio.metadata.internal.tablestyles.internal.layout.LayoutProperties;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;

class ShapeMapper {
	public static void applyProperties(PositionedShape shape, Layout layout) {
		if (layout == null) {
			return;
		}

		LayoutProperties props = layout.getProperties();
		// When isInRange fails, the whole layout is ignored and the shape is left unchanged.
		if (props == null || !isInRange(props)) {
			return;
		}
		// For a group, an absent corner1 clears x to NaN even when an x value is present; y
		// follows corner2 the same way.
		if (com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter.isInstanceOf(shape, GroupShape2.class) && props.getCorner1() == null) {
			shape.setX(Float.NaN);
		} else if (props.getX() != null) {
			shape.setX((float) props.getX().getValue());
		}
		if (com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter.isInstanceOf(shape, GroupShape2.class) && props.getCorner2() == null) {
			shape.setY(Float.NaN);
		} else if (props.getY() != null) {
			shape.setY((float) props.getY().getValue());
		}

		if (props.getWidth() != null) {
			// In mode 1 the width becomes x plus width, so x=0.2 and width=0.5 give 0.7. Without
			// an x this throws, after x and y have already been written to the shape.
			if (props.getCorner3() != null && props.getCorner3().getMode() == 1) {
				if (props.getX() == null) {
					throw new com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException();
				}
				shape.setWidth((float) (props.getX().getValue() + props.getWidth().getValue()));
			} else {
				shape.setWidth((float) props.getWidth().getValue());
			}
		}
		if (props.getHeight() != null) {
			if (props.getCorner4() != null && props.getCorner4().getMode() == 1) {
				if (props.getY() == null) {
					throw new com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException();
				}
				shape.setHeight((float) (props.getY().getValue() + props.getHeight().getValue()));
			} else {
				shape.setHeight((float) props.getHeight().getValue());
			}
		}

		if (props.getCorner1() != null) {
			shape.setCorner1(props.getCorner1());
		}
		if (props.getCorner2() != null) {
			shape.setCorner2(props.getCorner2());
		}
		if (props.getCorner4() != null) {
			shape.setCorner4(props.getCorner4());
		}
		if (props.getCorner3() != null) {
			shape.setCorner3(props.getCorner3());
		}

		if (com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter.isInstanceOf(shape, GroupShape2.class) && props.getReference() != null) {
			shape.getParentGroup().getAnchorSettings().setAnchor((props.getReference().getKind() == 2 ? 1 : 0));
		}

		// adjust1 lives on the layout itself, not on its properties; applyLazily writes it back
		// the same way.
		if (layout.getAdjust1() != null) {
			shape.setAdjust1(layout.getAdjust1());
		}

		if (props.getAdjust2() != null) {
			shape.setAdjust2(props.getAdjust2());
		}
	}

	public static void applyLazily(PositionedShape shape, DelegateCall<Layout> loader) {

		if (!hasBounds(shape)) {
			return;
		}
		// A null layout from the loader fails here with NullPointerException.
		Layout layout = loader.invoke();
		LayoutProperties props = layout.getOrCreateProperties();

		if (!FloatChecks.isNaN(shape.getX())) {
			props.getOrCreateX().setValue(shape.getX());
		}
		if (!FloatChecks.isNaN(shape.getY())) {
			props.getOrCreateY().setValue(shape.getY());
		}

		// Picture shapes skip width, height and corner1/corner2; only position, corner3/corner4,
		// the group anchor and adjustments are written for them.
		if (!com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter.isInstanceOf(shape, PictureShape.class)) {
			if (!FloatChecks.isNaN(shape.getWidth())) {
				props.getOrCreateWidth().setValue(shape.getWidth());
			}
			if (!FloatChecks.isNaN(shape.getHeight())) {
				props.getOrCreateHeight().setValue(shape.getHeight());
			}

			LayoutMode corner1 = shape.getCorner1();
			// A missing corner1 is written as a new mode 1, so non-picture shapes always leave
			// corner1 and corner2 set in the layout.
			if (corner1 == null) {
				corner1 = (new LayoutMode());
				corner1.setMode(1);
			}

			props.setCorner1(corner1);

			LayoutMode corner2 = shape.getCorner2();
			if (corner2 == null) {
				corner2 = (new LayoutMode());
				corner2.setMode(1);
			}

			props.setCorner2(corner2);
		}

		// corner4 and corner3 are written even when null, clearing any value the layout held.
		props.setCorner4(shape.getCorner4());

		props.setCorner3(shape.getCorner3());

		if (com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter.isInstanceOf(shape, GroupShape2.class)) {
			props.getOrCreateReference().setKind(shape.getParentGroup().getAnchorSettings().getAnchor() == 0 ? 1 : 2);
		}

		layout.setAdjust1(shape.getAdjust1());
		props.setAdjust2(shape.getAdjust2());
	}

	// True when any of the position or size values is set.
	static boolean hasBounds(PositionedShape myShape) {
		// False only when all four are NaN, which makes applyLazily return before calling the
		// loader.
		return (!FloatChecks.isNaN(myShape.getX()) ||
            !FloatChecks.isNaN(myShape.getY()) ||
            !FloatChecks.isNaN(myShape.getWidth()) ||
            !FloatChecks.isNaN(myShape.getHeight()));
	}

	// Positions in mode 1 and all sizes must lie within [0, 1].
	static boolean isInRange(LayoutProperties props) {
		// NaN values pass because both comparisons are false. Example: x=1.2 fails when corner1
		// has mode 1 but passes when corner1 is null or another mode; width -0.1 fails whatever
		// the modes.
		return (props.getX() == null || (!(props.getX().getValue() < 0.0) && !(props.getX().getValue() > 1.0)) ||
                props.getCorner1() == null || props.getCorner1().getMode() != 1) && (props.getY() == null || (!(props.getY().getValue() < 0.0) && !(props.getY().getValue() > 1.0)) ||
                props.getCorner2() == null || props.getCorner2().getMode() != 1) && (props.getHeight() == null || !(props.getHeight().getValue() < 0.0) && !(props.getHeight().getValue() > 1.0)) && (props.getWidth() == null || !(props.getWidth().getValue() < 0.0) && !(props.getWidth().getValue() > 1.0));
	}
}
