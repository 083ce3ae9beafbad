/*
 * Acts as an SVG group element whose bounds are the union of the non-empty bounds of those
 * children that implement SvgElementProps; other children and empty rectangles are skipped.
 */
package com.belvovio.metadata.internal.common.api.svg.internal.styling;

import com.belvovio.metadata.internal.common.api.svg.internal.nodes.SvgElementProps;
import com.belvovio.metadata.internal.common.api.svg.internal.nodes.SvgRootElement;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.UnitParser;

public class CompositeStyleResolver extends SvgRootElement implements SvgElementProps {
	public CompositeStyleResolver() {
		tagName = "g";
	}

	// Combines the bounds of all children that can report their own bounds.
	@Override
	public final RectF resolve(UnitParser unitParser, SizeF sourceSize) {
		// Starts empty and stays empty when no child reports a non-empty rectangle.
		RectF bounds = new RectF();

		for (int i = 0; i < this.getChildren().count(); i++) {
			SvgElementProps rule = TypeConverter.castTo(this.getChildren().get(i), SvgElementProps.class);
			if (rule != null) {
				RectF childBounds = rule.resolve(unitParser, sourceSize.Clone()).Clone();

				if (!bounds.isEmpty() || !childBounds.isEmpty()) {
					if (bounds.isEmpty()) {
						// The first non-empty child rectangle is passed to mergeFrom with bounds
						// instead of being unioned with the empty start.
						childBounds.mergeFrom(bounds);
					} else if (!childBounds.isEmpty()) {
						// Each later non-empty child is unioned with the running bounds, and the
						// union is passed to mergeFrom with bounds.
						RectF.union(bounds.Clone(), childBounds.Clone()).mergeFrom(bounds);
					}
				}
			}
		}

		return bounds;
	}

    
}
