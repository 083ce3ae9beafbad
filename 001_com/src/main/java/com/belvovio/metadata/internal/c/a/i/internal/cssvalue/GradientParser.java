/*
 * Parses a gradient function token into a GradientValue. The lowercased function name, minus its
 * last character, is matched against a keyword map, and only the map's first entry is built.
 * buildGradient walks the arguments: parseDirection consumes an optional angle or side-keyword
 * token, then repeated parseColorStop calls each read a color and an optional position, stepping
 * over one token between items. One-element arrays serve as out parameters so that each helper can
 * also return the token where parsing should resume. At least two color stops are required.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cssvalue;

import com.belvovio.metadata.internal.imaging.raster2.internal.css.StyleSheetContext;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.values.CategoryFunction;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.values.PrimitiveValue;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.stringutil.StringConcat;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.parsedvalues.EnumValue;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.parsedvalues.GradientValue;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.parsedvalues.Holder;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.parsedvalues.MetafileRecord;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.gradients.GradientDirection;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.keywordmaps.StringEnumMap;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.keys.Key;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.tokens.ParseException;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.tokens.Token;
import com.belvovio.metadata.internal.porting.shared.runtime.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.porting.shared.runtime.internal.Exceptions.NotSupportedException2;

public abstract class GradientParser extends FunctionValueParser {
    private final ColorFallbackParser colorParser = new ColorFallbackParser();
    private final PositionFallbackParser positionParser = new PositionFallbackParser();
    private final AngleFallbackParser angleParser = new AngleFallbackParser();
    /**
     * The switch statements below rely on these indices: 0 to 3 are function names and 4 to 7 are
     * side keywords for parseDirection. Reordering the map changes which branch each word takes.
     */
    private static final StringEnumMap gradientKeywords = new StringEnumMap("linear-gradient", "radial-gradient", "repeating-linear-gradient", "repeating-radial-gradient", "left", "top", "bottom", "right");

    @Override
    protected CategoryFunction parseFunction(Token token, StyleSheetContext context) {
        // Lowercasing makes name matching case-insensitive.
        String name = StringConcat.toLower(token.getFunctionText());
        // drop the trailing character of the function text
        String keyword = StringConcat.substring(name, 0, name.length() - 1);
        // Only index 0 proceeds; indices 1 to 3 fall to default and fail the same way an unknown
        // name does.
        switch (gradientKeywords.indexOf(keyword)) {
            case 0:
                return buildGradient(keyword, token, context);
            default:
                throw com.belvovio.metadata.internal.porting.shared.runtime.internal.tokens.ParseErrors.unexpectedToken(token.getType());
        }
    }

    /**
     * The parameter array is laid out as direction enum, angle holder, then one entry per stop, in
     * argument order.
     */
    private CategoryFunction buildGradient(String keyword, Token token, StyleSheetContext context) {
        int stopCount;
        Token first = token.getFirstArgument();
        if (first != null) {
            stopCount = 0;
            ObjectList<CategoryFunction> params = new ObjectList<>();
            GradientDirection[] directionHolder = {null};
            Holder[] angleHolder = {null};
            Token current = parseDirection(keyword, first, context, directionHolder, angleHolder);
            GradientDirection direction = directionHolder[0];
            Holder angle = angleHolder[0];
            // For a corner direction, parseDirection leaves the angle null, and that null is
            // stored in the angle slot.
            if (direction != null) {
                params.addItem(new EnumValue(direction.getValue()));
                params.addItem(angle);
                // parseDirection has already moved past the direction token; this step skips one
                // more token before the first stop.
                if (current != null) {
                    current = current.getNext();
                }
            } else {
                // With no direction, the default is ANGLE with 180.0 in unit code 11, the same
                // code AngleValueParser gives type 28. Here current is whatever parseDirection
                // returned, which is the first token itself unless that token had type 47, so that
                // token is tried as a stop.
                params.addItem(new EnumValue(GradientDirection.ANGLE.getValue()));
                params.addItem(new Holder(180.0f, (short) 11));
            }
            MetafileRecord[] stop = {null};
            // Trace for tokens A, S, B, where A and B are colors: A becomes a stop and current
            // moves to S, the skip moves it to B, B becomes a stop, and current ends null. A token
            // that is not a color adds no stop but is still stepped over.
            while (current != null) {
                current = parseColorStop(keyword, current, context, stop);
                if (stop[0] != null) {
                    params.addItem(stop[0]);
                    stopCount++;
                }
                if (current != null) {
                    current = current.getNext();
                }
            }
            // A single color, or none, fails here with invalidFunction.
            if (stopCount >= 2) {
                return new GradientValue(keyword, (CategoryFunction[]) params.toArray(new CategoryFunction[0]));
            }
            throw invalidFunction(keyword);
        }
        // Reached when the function has no arguments at all.
        throw invalidFunction(keyword);
    }

    /**
     * Returns the token where stop parsing should begin and reports the direction and angle
     * through slot 0 of each array. Both slots are cleared first, so stale values from an earlier
     * call cannot leak through.
     */
    private Token parseDirection(String keyword, Token token, StyleSheetContext context, GradientDirection[] direction, Holder[] angle) {
        Token current = token;
        direction[0] = null;
        angle[0] = null;
        try {
            // The angle is tried first; a ParseException means the token is not an angle, and
            // current stays on it.
            angle[0] = (Holder) this.angleParser.parse(token, context);
            direction[0] = GradientDirection.ANGLE;
            current = token.getNext();
        } catch (ParseException e) {
            // not an angle; side keywords are tried below
        }
        // Side keywords are read only when the angle failed and the token has type 47. Its text is
        // split on spaces, and each lowercased word is matched against indices 4 to 7. Unknown
        // words are ignored, and a later word on the same axis overrides an earlier one.
        if (angle[0] == null && current.getType() == 47) {
            Float directionAngle = null;
            Boolean hori = null;
            Boolean vert = null;
            for (String substring : StringConcat.split(current.getText(), new char[]{' '}, (short) 1)) {
                switch (gradientKeywords.indexOf(StringConcat.toLower(substring))) {
                    case 4:
                        hori = true;
                        break;
                    case 5:
                        vert = true;
                        break;
                    case 6:
                        vert = false;
                        break;
                    case 7:
                        hori = false;
                        break;
                    default:
                        break;
                }
            }
            Token current2 = current.getNext();
            // When both axes are set, the result is a corner, and no angle is produced.
            if (!(hori == null || vert == null)) {
                if (hori.booleanValue() && vert.booleanValue()) {
                    direction[0] = GradientDirection.TOP_LEFT;
                } else if (!hori.booleanValue() && vert.booleanValue()) {
                    direction[0] = GradientDirection.TOP_RIGHT;
                } else if (hori.booleanValue()) {
                    direction[0] = GradientDirection.BOTTOM_LEFT;
                } else {
                    direction[0] = GradientDirection.BOTTOM_RIGHT;
                }
            } else if (hori != null) {
                // A single horizontal word maps "left" to 270 and "right" to 90.
                directionAngle = hori.booleanValue() ? 270.0f : 90.0f;
                direction[0] = GradientDirection.ANGLE;
            } else if (vert != null) {
                // A single vertical word maps "top" to 0 and "bottom" to 180.
                directionAngle = vert.booleanValue() ? 0.0f : 180.0f;
                direction[0] = GradientDirection.ANGLE;
            }
            if (directionAngle != null) {
                angle[0] = new Holder(directionAngle.floatValue(), (short) 11);
            }
            // The type-47 token is consumed even if none of its words matched; direction then
            // stays null, and buildGradient applies its default, starting stops at the following
            // token.
            current = current2;
        }
        return current;
    }

    /**
     * The color is required: if the color parse fails, the same token is returned with the stop
     * left null, and the caller steps over it. The position is optional; if it fails, current
     * stays on that token and the stop is built with a null position.
     */
    private Token parseColorStop(String keyword, Token token, StyleSheetContext context, MetafileRecord[] colorStop) {
        Token current = token;
        colorStop[0] = null;
        PrimitiveValue position = null;
        PrimitiveValue color;
        try {
            color = (PrimitiveValue) this.colorParser.parse(current, context);
            current = current.getNext();
        } catch (ParseException e) {
            return current;
        }
        try {
            if (current != null) {
                position = (PrimitiveValue) this.positionParser.parse(current, context);
                current = current.getNext();
            }
        } catch (ParseException e) {
            // the stop position is optional
        }
        colorStop[0] = MetafileRecord.create(color, position);
        return current;
    }

    /**
     * Exists only to reuse AngleValueParser.parse; the naming and key methods throw if ever
     * called.
     */
    private static class AngleFallbackParser extends AngleValueParser {
        @Override
        public String getName() {
            throw new NotSupportedException2();
        }

        @Override
        public Key getPropertyKey() {
            throw new NotSupportedException2();
        }
    }

    /**
     * Reuses LayoutOptions parsing for the color of a stop; the naming and key methods throw.
     */
    private static class ColorFallbackParser extends LayoutOptions {
        @Override
        public String getName() {
            throw new NotSupportedException2();
        }

        @Override
        public Key getPropertyKey() {
            throw new NotSupportedException2();
        }
    }

    /**
     * Reuses LengthValueParser.parse for a stop's position, so it accepts only the number and
     * dimension types that class handles.
     */
    private static class PositionFallbackParser extends LengthValueParser {
        @Override
        public String getName() {
            throw new NotSupportedException2();
        }

        @Override
        public Key getPropertyKey() {
            throw new NotSupportedException2();
        }
    }
}
