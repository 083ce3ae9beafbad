/*
 * Converts the position keywords top, center, bottom, left and right to and from Position values.
 * toKeyword switches on the value's number. parseKeyword lower-cases the text, takes its position
 * in the static table and stores the matching constant in the first array slot. tryParse adapts
 * the untyped call. Vertical and horizontal keywords share one table, and the single "center"
 * entry serves both.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.core.markup.css.internal.values.Position;

public class PositionConverter extends com.belvovio.metadata.internal.core.markup.css.internal.converters.EnumConverter<Position> {
    private final static com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap positionNames = new com.belvovio.metadata.internal.core.markup.css.internal.collections.StringIndexMap("top", "center", "bottom", "left", "right");

    @Override
    public String toKeyword(Position value) {
        switch (value.getValue()) {
            case 0:
                return "top";
            case 1:
                return "center";
            case 2:
                return "bottom";
            case 3:
                return "left";
            case 4:
                return "right";

        }
        // Any number outside 0 to 4 ends here.
        throw new com.belvovio.metadata.internal.core.markup.css.internal.Exceptions.ArgumentException("value");

    }

    public boolean parseKeyword(String source, Position[] value) {
        // For example, "Left" lowers to "left" at position 3 and yields LEFT with true. Text that
        // matches nothing returns false and leaves value[0] as it was.
        switch (positionNames.indexOf(com.belvovio.metadata.internal.core.markup.css.internal.text.StringHelper.toLower(source))) {
            case 0:
                value[0] = Position.TOP;
                return true;
            case 1:
                value[0] = Position.CENTER;
                return true;
            case 2:
                value[0] = Position.BOTTOM;
                return true;
            case 3:
                value[0] = Position.LEFT;
                return true;
            case 4:
                value[0] = Position.RIGHT;
                return true;
        }
        return false;
    }

    @Override
    public boolean tryParse(String source, Object[] value) {
        // The cast throws ClassCastException unless the caller passes a real Position[].
        return parseKeyword(source, (Position[]) value);
    }
}
