/*
 * Static helpers that resolve line and fill formatting from a view context into builders. Each
 * resolver tries a default-format resolver first, then a format-scheme entry chosen by a 1-based
 * style reference. If neither applies, it sets type 1. The remaining methods are membership tests
 * that sort integer type codes into fixed sets.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.core.shapes.platform.system.NumberConverter;

class ShapeUtils {

    /**
     * The branches are checked in order. If useDefaultFormat is set, the resolver wins. Otherwise
     * every part of the line reference must be non-null and the scheme must have line styles.
     * Example: index 2 selects entry 1. An index of 0 or beyond the list size falls back to type
     * 1.
     */
    static void renderGeometry(ViewContext drawContext, LineStyle builder) {
        if (drawContext.useDefaultFormat) {
            new LineFormatResolver(drawContext).applyTo(builder);
        } else if (drawContext.getStyleRefs() != null && drawContext.getStyleRefs().lineRef != null && drawContext.getStyleRefs().lineRef.index != null && drawContext.getFormatScheme().lineStyles != null) {
            // Scale is passed twice, presumably for both axes. forLine and the reference colour go
            // along with the copied style.
            CacheSlot state = new CacheSlot(0, drawContext.getSettings().getScale(), drawContext.getSettings().getScale());
            state.forLine = true;
            state.color = drawContext.getStyleRefs().lineRef.color;
            // style references are 1-based
            int pathIndex = NumberConverter.toInt(drawContext.getStyleRefs().lineRef.index) - 1;
            if (pathIndex >= 0 && pathIndex < drawContext.getFormatScheme().lineStyles.size()) {
                builder.applyFrom((LineStyle) drawContext.getFormatScheme().lineStyles.get(pathIndex), state);
            } else {
                builder.setType(1);
            }
        } else {
            builder.setType(1);
        }
    }

    /**
     * The same order as the line resolver, except that a fill kind of 0 sets type 1 before any
     * style reference is looked at.
     */
    static void renderGeometryToBuilder(ViewContext drawContext, FillSpec builder) {
        if (drawContext.useDefaultFormat) {
            builder.setSource(new FillFormatResolver(drawContext, drawContext.getFormat().getFill(), drawContext.getSettings().getScale()), true);
        } else if (drawContext.getFillKind() == 0) {
            builder.setType(1);
        } else if (drawContext.getStyleRefs() != null && drawContext.getStyleRefs().fillRef != null && drawContext.getStyleRefs().fillRef.index != null && drawContext.getFormatScheme().fillStyles != null) {
            CacheSlot state = new CacheSlot(0, drawContext.getSettings().getScale(), drawContext.getSettings().getScale());
            state.color = drawContext.getStyleRefs().fillRef.color;
            // style references are 1-based
            int pathIndex = NumberConverter.toInt(drawContext.getStyleRefs().fillRef.index) - 1;
            // Example: a reference index of 1 selects entry 0. Out-of-range indexes fall back to
            // type 1.
            if (pathIndex >= 0 && pathIndex < drawContext.getFormatScheme().fillStyles.size()) {
                builder.applyFrom((FillSpec) drawContext.getFormatScheme().fillStyles.get(pathIndex), state);
            } else {
                builder.setType(1);
            }
        } else {
            builder.setType(1);
        }
    }

    /**
     * True for exactly five codes: 0, 8, 11, 12 and 24.
     */
    static boolean isSimpleShapeType(int shapeType) {
        switch (shapeType) {
            case 0:
            case 8:
            case 11:
            case 12:
            case 24:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns 0 for a numeric zero or false, 1 for a nonzero number or true, and 2 for any other
     * cell type. Example: type 4 holding 3.5 gives 1.
     */
    static int classifyValue(Cell c) {
        switch (c.getType()) {
            case 2:
            case 4:
                return c.getDoubleValue() == 0.0 ? 0 : 1;
            case 16:
                return c.getBoolValue() ? 1 : 0;
            default:
                return 2;
        }
    }

    /**
     * True for the control type codes 1 to 4, 6 and 10.
     */
    static boolean isNumericType(ControlBase c) {
        switch (c.getType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 10:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for the six listed type codes.
     */
    static boolean isCompositeType(int typeCode) {
        switch (typeCode) {
            case 7:
            case 11:
            case 12:
            case 14:
            case 15:
            case 20:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for geometry types 32 through 40 and for 120.
     */
    static boolean hasLineStyle(ViewContext drawContext) {
        switch (drawContext.getGeometryType()) {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 120:
                return true;
            default:
                return false;
        }
    }

}
