/*
 * Declares a parser subclass that holds fixed integer codes, precomputed token sets and a family
 * of small mutable holder types. Each holder type is a private static nested class that extends
 * ResultBase and has a single Object field. Its getValue returns that field, and its setValue
 * replaces it, so a stored value is read back unchanged until the next write. The int constants
 * are compile-time constants. The TokenBitSet fields are built once during class initialization
 * from one-element long arrays and are shared by every user of the class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgpath;

import com.belvovio.metadata.internal.c.a.pd.internal.parsing.ParserBase;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.ResultBase;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.TokenBitSet;

// Token type constants, token sets and the private rule value holder classes of the path data parser.
public class PathDataParser2 extends ParserBase {
    /**
     * These are public static final int fields initialised with literals, so javac copies their
     * values into any class that reads them. After changing a number, every class that uses it
     * must be recompiled, or it keeps the old value.
     */
    public static final int FALSE_TOKEN = 16;
    public static final int FLAG_17 = 17;
    public static final int FLAG_18 = 18;
    /**
     * Every value in this list is distinct, so a switch over these constants can use each one as
     * its own case label without a duplicate-label compile error.
     */
    public static final int CODE_MOVETO = 20;
    public static final int COORD_STATE = 25;
    public static final int CODE_VLINETO = 26;
    public static final int CODE_CURVETO = 27;
    public static final int FLAG_28 = 28;
    public static final int ARC_FLAG_TOKEN = 31;
    public static final int ARC_SEQUENCE_TOKEN = 32;
    public static final int FLAG_34 = 34;
    public static final int FLAG_35 = 35;
    public static final int FLAG_36 = 36;
    public static final int FLAG_37 = 37;
    public static final int FLAG_38 = 38;
    public static final int FLAG_39 = 39;
    public static final int FLAG_40 = 40;
    public static final int FLAG_41 = 41;
    public static final int FLAG_42 = 42;
    public static final int FLAG_43 = 43;
    public static final int FLAG_44 = 44;
    public static final int FLAG_45 = 45;
    public static final int FLAG_46 = 46;
    public static final int FLAG_47 = 47;
    /**
     * From 34 through 52 the values are consecutive, one per name, and each name carries the
     * number it holds. Renumbering one of them without renaming it would leave the name showing
     * the wrong value.
     */
    public static final int FLAG_48 = 48;
    public static final int FLAG_49 = 49;
    public static final int FLAG_50 = 50;
    public static final int FLAG_51 = 51;
    public static final int FLAG_52 = 52;
    /**
     * CODE_QUADRATIC and CODE_SMOOTH_QUADRATIC take 53 and 54, between FLAG_52 and FLAG_55. This
     * keeps the run from 34 to 62 without gaps.
     */
    public static final int CODE_QUADRATIC = 53;
    public static final int CODE_SMOOTH_QUADRATIC = 54;
    public static final int FLAG_55 = 55;
    public static final int FLAG_56 = 56;
    public static final int FLAG_57 = 57;
    public static final int FLAG_58 = 58;
    public static final int FLAG_59 = 59;
    public static final int FLAG_60 = 60;
    public static final int FLAG_61 = 61;
    /**
     * 62 is the largest code declared here.
     */
    public static final int CODE_SMOOTH_CURVETO = 62;
    /**
     * Each set is built from a one-element long array created inline, and this class keeps no
     * other reference to that array. The final modifier stops reassignment of the field but not
     * any mutation that TokenBitSet itself might allow.
     */
    public static final TokenBitSet FIRST_NUMBER2 = new TokenBitSet(new long[]{4611686018427387968L});
    public static final TokenBitSet FOLLOW_COMMA_WSP2 = new TokenBitSet(new long[]{206175338496L});
    /**
     * FIRST_NUMBER2, FIRST_NUMBER_2 and FIRST_NUMBER_3 are built from the same literal, and so are
     * FOLLOW_COMMA_WSP2, FOLLOW_COMMA_WSP_2 and FIRST_SEPARATOR. Even so, each is a separate
     * TokenBitSet instance, so they compare equal only if TokenBitSet defines equality that way.
     * Editing one literal leaves the others with the same literal unchanged.
     */
    public static final TokenBitSet FIRST_NUMBER_2 = new TokenBitSet(new long[]{4611686018427387968L});
    public static final TokenBitSet FOLLOW_COMMA_WSP_2 = new TokenBitSet(new long[]{206175338496L});
    public static final TokenBitSet FIRST_NUMBER_3 = new TokenBitSet(new long[]{4611686018427387968L});
    public static final TokenBitSet FIRST_SEPARATOR = new TokenBitSet(new long[]{206175338496L});
    /**
     * FIRST_NUMBER_4 is built from the literal 2L rather than the literal shared by the other
     * FIRST_NUMBER sets. Keep it separate when editing those shared literals.
     */
    public static final TokenBitSet FIRST_NUMBER_4 = new TokenBitSet(new long[]{2L});

    /**
     * Holds one intermediate value. Because it is private, only code inside PathDataParser2 can
     * create or name it, though its accessors can also be called through the ResultBase supertype.
     */
    private static class CoordinatePairNode2 extends ResultBase {
        /**
         * Starts as null, so calling getValue before any setValue yields null. The field has type
         * Object, so nothing restricts what is stored, and readers must cast.
         */
        private Object value;



        /**
         * Returns the stored reference itself, not a copy, so a mutable object handed in through
         * setValue is shared with every reader.
         */
        @Override
        public Object getValue() {
            return this.value;
        }

        /**
         * Overwrites any earlier value without merging. Passing null returns the slot to its
         * initial state.
         */
        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    /**
     * Has the same single-slot shape as CoordinatePairNode2. The separate type only lets code tell
     * holders apart by class, since the behaviour is identical.
     */
    private static class HorizontalLinetoResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    /**
     * ValueSlot differs from the result holders only in name. Every holder in this class keeps its
     * value in a plain non-volatile field with no synchronization. One instance therefore needs
     * outside ordering if it is written on one thread and read on another.
     */
    private static class ValueSlot extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class VerticalLinetoResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class SmoothCurvetoIdentNode extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class SmoothCurvetoSequenceNode extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    /**
     * CurvetoResult and CurvetoArgumentResult are distinct classes, so an instanceof check against
     * one never matches an instance of the other, even though both store just an Object.
     */
    private static class CurvetoResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class CurvetoArgumentResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class DrawtoCommandResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class ArgSlot extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class QuadraticIdentResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class QuadraticCurvetoResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    /**
     * ExpSlot keeps whatever Object it receives. Passing an int to setValue autoboxes it, so the
     * slot stores an Integer, and getValue returns that same boxed object.
     */
    private static class ExpSlot extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class FlagSlot extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class DrawtoCommandsResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class CommandGroupResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class CommandGroupsResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class PathResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    /**
     * SignResult and SignSlot are separate types with identical behaviour, so swapping one for the
     * other changes only class identity.
     */
    private static class SignResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class MovetoResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class NumberResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class LinetoResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class NonNegativeNumberResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    /**
     * Like every holder here, ClosePathValue has no constructor of its own. It is built with the
     * implicit no-argument constructor, and ResultBase's no-argument constructor runs first.
     */
    private static class ClosePathValue extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class MoveToValue extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    /**
     * MatrixRule, RotateRule, ScaleRule, TranslateRule, SkewXRule and SkewYRule use the same code
     * as the other holders. Nothing in them depends on the kind of value stored.
     */
    private static class MatrixRule extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class RotateRule extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class ScaleRule extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class SignSlot extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class MatrixBox extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    /**
     * DigitSlot stores a single reference, and each setValue replaces the previous one. Keeping
     * several values at once needs a collection or string placed in the slot.
     */
    private static class DigitSlot extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class TransformBox extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class TransformListBox extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class LengthListBox extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class CommaWspResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class FloatingPointResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class FractionalConstantResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class IntegerConstantResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    /**
     * NumValScope, CharValScope and RepeatScope also hold exactly one Object. Because they
     * override getValue and setValue without calling super, ResultBase's own versions never run
     * for these instances.
     */
    private static class NumValScope extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class CharValScope extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class RepeatScope extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    /**
     * DigitSequenceResult returns null until it is set, so a reader must handle an unset slot.
     */
    private static class DigitSequenceResult extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class TranslateRule extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class ArcValue extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class SkewXRule extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class LengthBox extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }

    private static class SkewYRule extends ResultBase {
        private Object value;



        @Override
        public Object getValue() {
            return this.value;
        }

        @Override
        public void setValue(Object newValue) {
            this.value = newValue;
        }
    }
}
