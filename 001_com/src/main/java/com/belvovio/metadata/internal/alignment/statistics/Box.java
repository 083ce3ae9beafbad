/*
 * Box models a rectangle whose top is the larger Y value (isOnTopOf treats a greater top as
 * higher) and adds three things to TableCell: overlap and distance tests against other boxes or
 * coordinate ranges, symmetric linking of boxes that overlap along X or Y with alignment counters
 * kept in statInfo, and a string-keyed dispatch layer (getField, setField, getFieldDouble,
 * invokeField, getFields) that exposes fields and methods by name. The no-argument constructor
 * runs initialize, which calls skipStatistics to create the empty lists and statistics object.
 * Only after that can addIntersectedByX or addIntersectedByY link pairs, and
 * getIntersectedByXBetween and the sort methods read the lists those links fill.
 */
package com.belvovio.metadata.internal.alignment.statistics;

/**
 * Rectangular box used when detecting table cells; tracks the boxes it intersects along X and Y.
 */
public class Box extends TableCell {
    /**
     * Shared by every Box and by the static helpers: approxEqual passes it to
     * DoubleComparer.nearlyEqual, so changing it changes all hasSame* checks at once.
     */
    public static double overlapTolerance = 0.032;

    /**
     * Overlap threshold used by isIntersectByX, isIntersectByXByCoord and isIntersectByYByCoord;
     * an overlap must be strictly greater than this value, so with the default of 1 an overlap of
     * exactly 1 does not count.
     */
    public int minBoxWidth;
    /**
     * Counters for this box; addIntersectedByX and addIntersectedByY increment them on both boxes
     * of a pair, so a box must have statInfo before it is linked.
     */
    public ElementAlignmentStatistics statInfo;
    /**
     * Boxes linked to this one by addIntersectedByX or addIntersectedXFragment, in insertion order
     * until sorted; nothing here removes duplicates.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemList<Box> intersectedByX;
    /**
     * Boxes linked by addIntersectedByY or addIntersectedYFragment; skipStatistics replaces it
     * with a new empty list.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemList<Box> intersectedByY;
    /**
     * Set only through the dynamic setter under the name ParentCell and read back through
     * getField.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.table.Cell parentCell;
    public Object topLine;
    public Object bottomLine;

    public Box(com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context context) {
        super(com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context.EMPTY);
    }

    /**
     * Builds a box with the EMPTY context and then runs initialize, so the box starts with
     * minBoxWidth 1, fresh statistics and empty intersection lists.
     */
    public Box() {
        super(com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context.EMPTY);
        initialize(this);
    }

    /**
     * TableCell initialization runs before skipStatistics, so the lists and statistics created by
     * skipStatistics are the last ones assigned and are what the box starts with.
     */
    protected static void initialize(Box box) {
        box.minBoxWidth = 1;
        initialize((TableCell) box);
        box.skipStatistics();
    }

    /**
     * Takes the first range as x1..x2 and the second as y1..y2, start then end; for 0..10 and
     * 5..20 it computes min(10,20) - max(0,5) = 5 > 0, true, while ranges that only touch, such as
     * 0..5 and 5..10, give 0 and return false.
     */
    public static boolean overlaps(double x1, double x2, double y1, double y2) {
        return (Math.min(x2, y2) - Math.max(x1, y1)) > 0;
    }

    /**
     * Divides the overlap by the shorter of the two ranges and scales to a percentage; with 10..0
     * and 20..5 the overlap is 5 and the shorter length is min(10,15) = 10, giving 50.
     */
    public static double overlapPercent(double x1, double x2, double y1, double y2) {
        return (overlapLength(x1, x2, y1, y2) / Math.min(x1 - x2, y1 - y2)) * 100;
    }

    /**
     * Unlike overlaps, this expects each range end first: x1 and y1 are the upper bounds and x2
     * and y2 the lower ones, so 10,0,20,5 gives min(10,20) - max(0,5) = 5; a gap comes back as a
     * negative number.
     */
    public static double overlapLength(double x1, double x2, double y1, double y2) {
        return Math.min(x1, y1) - Math.max(x2, y2);
    }

    /**
     * Every hasSame* comparison goes through here, so the tolerance rule lives in one place.
     */
    public static boolean approxEqual(double a, double b) {
        return com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.DoubleComparer.nearlyEqual(a, b, overlapTolerance);
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemList<Box> getIntersectedByX() {
        return intersectedByX;
    }

    public void clearIntersectedByX() {
    }

    /**
     * Returns the list it stored so that the dynamic set_IntersectedByX call can hand the value
     * back to its caller.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemList<Box> setIntersectedByX(com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemList<Box> value) {
        this.intersectedByX = value;
        return value;
    }

    public com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemList<Box> getIntersectedByY() {
        return intersectedByY;
    }

    /**
     * Keeps the linked boxes that lie fully inside the vertical band bottom..top; with top 100 and
     * bottom 50, a box spanning 90..60 is kept and one spanning 110..60 is not. The result is a
     * new list in the order of intersectedByX, so sorting first changes its order.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemList<Box> getIntersectedByXBetween(double top, double bottom) {
        com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemList<Box> result = new com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemList<Box>();
        com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemList<Box> boxes = getIntersectedByX();
        int index = 0;
        Box cell;
        while (index < boxes.length) {
            cell = boxes.get(index);
            index++;
            // Both edges are inclusive, so a box whose edges equal the band edges is kept.
            if (cell.top <= top && cell.bottom >= bottom) {
                result.addItem(cell);
            }
        }
        return result;
    }

    /**
     * All four comparisons are strict, so a center lying exactly on an edge of the other box
     * counts as outside; the Y test expects the other box's top to be above its bottom.
     */
    public boolean isCenterInside(TableCell box) {
        return (getCenterX() > box.left && getCenterX() < box.right && getCenterY() < box.top && getCenterY() > box.bottom);
    }

    public void addIntersectedXFragment(Box b) {
        intersectedByX.addItem(b);
    }

    public void addIntersectedYFragment(Box b) {
        intersectedByY.addItem(b);
    }

    public void sortIntersectedByTop() {
        intersectedByX.sort(LeftTopComparator.instance != null ? LeftTopComparator.instance : (LeftTopComparator.instance = new LeftTopComparator()));
    }

    public void sortIntersectedByLeft() {
        intersectedByX.sort(TopLeftComparator.instance != null ? TopLeftComparator.instance : (TopLeftComparator.instance = new TopLeftComparator()));
    }

    public ElementAlignmentStatistics getStatInfo() {
        return this.statInfo;
    }

    /**
     * Measures the overlap of this box's left..right with startX..endX and requires more than
     * minBoxWidth; with left 0, right 10 and range 9.5..20 the overlap is 0.5, so the result is
     * false at the default width of 1.
     */
    public boolean isIntersectByXByCoord(double startX, double endX) {
        try {
            try {
                return Math.min(right, endX) - Math.max(left, startX) > minBoxWidth;
            } catch (Throwable error) {
                // The error is recorded in ExceptionState.current before it is inspected, so that
                // state is updated whether the error is then traced or rethrown.
                com.belvovio.metadata.internal.c.a.pd.internal.support.ExceptionState.current.set(error);
                Object value = com.belvovio.metadata.internal.c.a.pd.internal.support.WrappedException.of(error).getValue();
                // A string payload is only traced, and the boxes are treated as not intersecting
                if (value instanceof String) {
                    String message = com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper.toString(value);
                    com.belvovio.metadata.internal.c.a.pd.internal.support.Log.trace.invoke(0.0, message, 0.0,
                            new com.belvovio.metadata.internal.c.a.pd.internal.runtime.DynamicObject(new String[]{"className", "fileName", "methodName"},
                            new Object[]{"com.belvovio.metadata.internal.c.a.pd.flow.model.Box", "src/flow/src/com/aspose/pdf/flow/model/Box.hx", "isIntersectByXByCoord"},
                            new String[]{"lineNumber"}, new double[]{139.0}));
                    return false;
                }
                // Any other payload is rethrown and reaches the outer catch, which converts it
                // through WrappedException.wrap into a RuntimeException.
                throw error;
            }
        } catch (Throwable e) {
            throw (RuntimeException) com.belvovio.metadata.internal.c.a.pd.internal.support.WrappedException.wrap(e);
        }
    }

    /**
     * Same pattern as the X version, but on bottom..top against startY..endY, and the threshold is
     * still minBoxWidth; with bottom 0, top 10 and range 5..30 the overlap is 5 > 1, true.
     */
    public boolean isIntersectByYByCoord(double startY, double endY) {
        try {
            try {
                return Math.min(top, endY) - Math.max(bottom, startY) > minBoxWidth;
            } catch (Throwable error) {
                com.belvovio.metadata.internal.c.a.pd.internal.support.ExceptionState.current.set(error);
                Object value = com.belvovio.metadata.internal.c.a.pd.internal.support.WrappedException.of(error).getValue();
                // A string payload is only traced, and the boxes are treated as not intersecting
                if (value instanceof String) {
                    String message = com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper.toString(value);
                    com.belvovio.metadata.internal.c.a.pd.internal.support.Log.trace.invoke(0.0, message, 0.0,
                            new com.belvovio.metadata.internal.c.a.pd.internal.runtime.DynamicObject(new String[]{"className", "fileName", "methodName"},
                            new Object[]{"com.belvovio.metadata.internal.c.a.pd.flow.model.Box", "src/flow/src/com/aspose/pdf/flow/model/Box.hx", "isIntersectByYByCoord"},
                            new String[]{"lineNumber"}, new double[]{159.0}));
                    return false;
                }
                throw error;
            }
        } catch (Throwable e) {
            throw (RuntimeException) com.belvovio.metadata.internal.c.a.pd.internal.support.WrappedException.wrap(e);
        }
    }

    /**
     * Any positive vertical overlap counts here, unlike isIntersectByX, which needs more than
     * minBoxWidth; two boxes that overlap by 0.5 in Y intersect, but the same overlap in X does
     * not.
     */
    public boolean isIntersectByY(Box box) {
        return intersectByYInPixels(box) > 0;
    }

    /**
     * Scales the overlap to the shorter height; heights 10 and 20 with a 5 overlap give 50. A zero
     * height makes the double division return Infinity or NaN instead of throwing.
     */
    public double intersectByYInPercents(TableCell box) {
        return intersectByYInPixels(box) / Math.min(getHeight(), box.getHeight()) * 100;
    }

    /**
     * Positive when the spans overlap and negative by the gap size when they are apart; for spans
     * 100..80 and 50..30 it returns 50 - 80 = -30.
     */
    public double intersectByYInPixels(TableCell box) {
        return Math.min(top, box.top) - Math.max(bottom, box.bottom);
    }

    public double intersectByYInPixelsTest(Box box) {
        return Math.min(top, box.top) - Math.max(bottom, box.bottom);
    }

    /**
     * Always the negation of intersectByYInPixels; for the spans 100..80 and 50..30 it gives 80 -
     * 50 = 30, and overlapping boxes give a negative value.
     */
    public double distanceByYTo(Box box) {
        return Math.max(bottom, box.bottom) - Math.min(top, box.top);
    }

    /**
     * Returns the absolute difference of the two values, whichever is larger; 3 and 7 give 4 in
     * either order.
     */
    public double distanceByYToPoint(double x1, double x2) {
        return Math.max(x1, x2) - Math.min(x1, x2);
    }

    /**
     * When x1 > x2 is false, including the equal case and a NaN operand, x1 is returned; max
     * returns x2 in the same cases.
     */
    public double min(double x1, double x2) {
        if (x1 > x2)
            return x2;
        return x1;
    }

    public double max(double x1, double x2) {
        if (x1 > x2)
            return x1;
        return x2;
    }

    /**
     * A null argument yields false instead of an exception; the other comparison methods here
     * dereference their argument directly.
     */
    public boolean isIntersectByX(Box box) {
        if (box == null) {
            return false;
        }
        return intersectByXInPixels(box) > minBoxWidth;
    }

    public double intersectByXInPixels(TableCell box) {
        return Math.min(right, box.right) - Math.max(left, box.left);
    }

    /**
     * Horizontal counterpart of distanceByYTo: the gap between the boxes along X, positive when
     * they are apart and the negated overlap when they intersect.
     */
    public double distanceTo(Box box) {
        return Math.max(left, box.left) - Math.min(right, box.right);
    }

    /**
     * Same scaling as intersectByYInPercents but on widths; an overlap of 3 between widths 6 and
     * 12 gives 50.
     */
    public double intersectByXInPercents(TableCell box) {
        return intersectByXInPixels(box) / Math.min(getWidth(), box.getWidth()) * 100;
    }

    /**
     * Edge and center checks are tolerant comparisons through approxEqual, so values that differ
     * by less than what DoubleComparer accepts for overlapTolerance count as the same.
     */
    public boolean hasSameLeft(Box box) {
        return approxEqual(left, box.left);
    }

    public boolean hasSameRight(Box box) {
        return approxEqual(right, box.right);
    }

    public boolean hasSameCenterX(Box box) {
        return approxEqual(getCenterX(), box.getCenterX());
    }

    public boolean hasSameCenterY(Box box) {
        return approxEqual(getCenterY(), box.getCenterY());
    }

    public boolean hasSameTop(Box box) {
        return approxEqual(top, box.top);
    }

    public boolean hasSameBottom(Box box) {
        return approxEqual(bottom, box.bottom);
    }

    /**
     * Strict comparisons: boxes with equal left (or equal top, in isOnTopOf) are not on either
     * side of each other, so each call then returns false.
     */
    public boolean isOnLeft(Box box) {
        return left < box.left;
    }

    /**
     * True when this box's top is higher, which follows from the larger-Y-is-higher convention
     * used throughout this class.
     */
    public boolean isOnTopOf(Box box) {
        return top > box.top;
    }

    /**
     * Links the pair in both directions and bumps both counters, so one call per pair keeps the
     * lists and counts symmetric; calling it twice for the same pair adds the box twice and counts
     * it twice, since nothing checks for an existing link.
     */
    public void addIntersectedByX(Box box) {
        statInfo.setIntersectedByX(statInfo.getIntersectedByXCount() + 1);
        box.statInfo.setIntersectedByX(box.statInfo.getIntersectedByXCount() + 1);
        addIntersectedXFragment(box);
        box.addIntersectedXFragment(this);
    }

    /**
     * Besides the symmetric link and counters, each alignment test is applied on its own, so one
     * pair can raise the center, top and bottom counters together on both boxes.
     */
    public void addIntersectedByY(Box box) {
        statInfo.setIntersectedByY(statInfo.getIntersectedByYCount() + 1);
        box.statInfo.setIntersectedByY(box.statInfo.getIntersectedByYCount() + 1);
        addIntersectedYFragment(box);
        box.addIntersectedYFragment(this);
        if (hasSameCenterY(box)) {
            statInfo.setSameCenterYCount(statInfo.getSameCenterYCount() + 1);
            box.getStatInfo().setSameCenterYCount(box.getStatInfo().getSameCenterYCount() + 1);
        }
        if (hasSameTop(box)) {
            statInfo.setSameTopCount(statInfo.getSameTopCount() + 1);
            box.statInfo.setSameTopCount(box.statInfo.getSameTopCount() + 1);
        }
        if (hasSameBottom(box)) {
            statInfo.setSameBottomCount(statInfo.getSameBottomCount() + 1);
            box.statInfo.setSameBottomCount(box.statInfo.getSameBottomCount() + 1);
        }
    }

    /**
     * Replaces the statistics and both lists with new empty ones and clears the line fields; other
     * boxes that already link to this box keep it in their own lists.
     */
    public void skipStatistics() {
        statInfo = new ElementAlignmentStatistics();
        intersectedByX = new com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemList<Box>();
        intersectedByY = new com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemList<Box>();
        topLine = null;
        bottomLine = null;
    }

    /**
     * Handles properties set from a double; a null name or an unknown name is passed to TableCell.
     */
    @Override
    public double setFieldDouble(String prop, double value, boolean invokeEvent) {
        if (prop == null) {
            return super.setFieldDouble(prop, value, invokeEvent);
        }
        switch (prop) {
            case "minBoxWidth":
                // The cast truncates toward zero, so 2.9 stores 2 and a negative fraction such as
                // -0.5 stores 0.
                minBoxWidth = (int) value;
                return value;
            case "BottomLine":
                bottomLine = value;
                return value;
            case "TopLine":
                topLine = value;
                return value;
            default:
                // Property is not defined
                return super.setFieldDouble(prop, value, invokeEvent);
        }
    }

    /**
     * Handles properties set from an object; the ItemList casts are unchecked, so the element type
     * is not verified here, while the statInfo and ParentCell casts throw ClassCastException on a
     * wrong type.
     */
    @Override
    public Object setField(String prop, Object value, boolean invokeEvent) {
        if (prop == null) {
            return super.setField(prop, value, invokeEvent);
        }
        switch (prop) {
            case "IntersectedByX":
                // The capitalised and the lowercase names both end up assigning the same field;
                // the former goes through setIntersectedByX.
                setIntersectedByX((com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemList<Box>) value);
                return value;
            case "intersectedByX":
                intersectedByX = (com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemList<Box>) value;
                return value;
            case "intersectedByY":
                intersectedByY = (com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemList<Box>) value;
                return value;
            case "minBoxWidth":
                // ObjectHelper.toInt converts whatever object was passed, unlike the plain cast
                // used in setFieldDouble.
                minBoxWidth = com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper.toInt(value);
                return value;
            case "BottomLine":
                bottomLine = value;
                return value;
            case "TopLine":
                topLine = value;
                return value;
            case "statInfo":
                statInfo = (ElementAlignmentStatistics) value;
                return value;
            case "ParentCell":
                parentCell = (com.belvovio.metadata.internal.c.a.pd.internal.table.Cell) value;
                return value;
            default:
                // Property is not defined
                return super.setField(prop, value, invokeEvent);
        }
    }

    /**
     * Names of plain properties return the current value, while method names return a
     * MemberAccessor bound to this box and that name; each such accessor name has a matching case
     * in invokeField, so a method exposed in one switch needs a case in the other.
     */
    @Override
    public Object getField(String prop, boolean get, boolean canThrow, boolean invokeEvent) {
        if (prop == null) {
            return super.getField(prop, get, canThrow, invokeEvent);
        }
        switch (prop) {
            case "IsCenterInside":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "IsCenterInside");
            case "clearIntersectedByX":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "clearIntersectedByX");
            case "addIntersectedByX":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "addIntersectedByX");
            case "addIntersectedByY":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "addIntersectedByY");
            case "isIntersectByYByCoord":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "isIntersectByYByCoord");
            case "distanceTo":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "distanceTo");
            case "isOnTopOf":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "isOnTopOf");
            case "hasSameBottom":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "hasSameBottom");
            case "intersectByXInPixels":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "intersectByXInPixels");
            case "sortIntersectedByLeft":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "sortIntersectedByLeft");
            // The capitalised property names go through the getters, and the lowercase ones
            // further down read the fields directly; both return the same objects.
            case "IntersectedByX":
                return getIntersectedByX();
            case "IntersectedByY":
                return getIntersectedByY();
            case "minBoxWidth":
                return minBoxWidth;
            case "isIntersectByX":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "isIntersectByX");
            case "isIntersectByY":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "isIntersectByY");
            case "distanceByYTo":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "distanceByYTo");
            case "get_StatInfo":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "get_StatInfo");
            case "skipStatistics":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "skipStatistics");
            case "addIntersectedYFragment":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "addIntersectedYFragment");
            case "hasSameTop":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "hasSameTop");
            case "getIntersectedByXBetween":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "getIntersectedByXBetween");
            case "isOnLeft":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "isOnLeft");
            case "intersectByYInPercents":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "intersectByYInPercents");
            case "hasSameRight":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "hasSameRight");
            case "intersectedByX":
                return intersectedByX;
            case "intersectedByY":
                return intersectedByY;
            case "distanceByYToPoint":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "distanceByYToPoint");
            case "max":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "max");
            case "min":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "min");
            case "BottomLine":
                return bottomLine;
            case "hasSameCenterX":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "hasSameCenterX");
            case "hasSameCenterY":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "hasSameCenterY");
            case "TopLine":
                return topLine;
            case "isIntersectByXByCoord":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "isIntersectByXByCoord");
            case "hasSameLeft":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "hasSameLeft");
            case "intersectByYInPixelsTest":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "intersectByYInPixelsTest");
            case "get_IntersectedByX":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "get_IntersectedByX");
            case "get_IntersectedByY":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "get_IntersectedByY");
            case "intersectByYInPixels":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "intersectByYInPixels");
            case "statInfo":
                return statInfo;
            case "addIntersectedXFragment":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "addIntersectedXFragment");
            case "StatInfo":
                return getStatInfo();
            case "intersectByXInPercents":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "intersectByXInPercents");
            case "sortIntersectedByTop":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "sortIntersectedByTop");
            case "ParentCell":
                return parentCell;
            case "set_IntersectedByX":
                return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, "set_IntersectedByX");
            default:
                // Property is not defined
                return super.getField(prop, get, canThrow, invokeEvent);
        }
    }

    /**
     * Numeric reads for the few numeric properties; everything else, including a null name, is
     * answered by TableCell.
     */
    @Override
    public double getFieldDouble(String prop, boolean get, boolean invokeEvent) {
        if (prop == null) {
            return super.getFieldDouble(prop, get, invokeEvent);
        }
        switch (prop) {
            case "minBoxWidth":
                return minBoxWidth;
            case "BottomLine":
                // Converts whatever the Object field holds, so a value stored through setField as
                // an object is read back here as a double.
                return com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper.toDouble(bottomLine);
            case "TopLine":
                return com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper.toDouble(topLine);
            default:
                // Property is not defined
                return super.getFieldDouble(prop, get, invokeEvent);
        }
    }

    @Override
    public Object invokeField(String name, Object[] parameters) {
        if (name == null) {
            return super.invokeField(name, parameters);
        }
        switch (name) {
            case "IsCenterInside":
                return isCenterInside((TableCell) parameters[0]);
            case "clearIntersectedByX":
                clearIntersectedByX();
                return null;
            case "addIntersectedByX":
                addIntersectedByX((Box) parameters[0]);
                return null;
            case "addIntersectedByY":
                addIntersectedByY((Box) parameters[0]);
                return null;
            case "isIntersectByYByCoord":
                // The two coordinates are passed in order, start then end, as the direct method
                // expects.
                return isIntersectByYByCoord(com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper.toDouble(parameters[0]), com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper.toDouble(parameters[1]));
            case "distanceTo":
                return distanceTo((Box) parameters[0]);
            case "isOnTopOf":
                return isOnTopOf((Box) parameters[0]);
            case "hasSameBottom":
                return hasSameBottom((Box) parameters[0]);
            case "intersectByXInPixels":
                return intersectByXInPixels((TableCell) parameters[0]);
            case "sortIntersectedByLeft":
                sortIntersectedByLeft();
                return null;
            case "isIntersectByX":
                return isIntersectByX((Box) parameters[0]);
            case "isIntersectByY":
                return isIntersectByY((Box) parameters[0]);
            case "distanceByYTo":
                return distanceByYTo((Box) parameters[0]);
            case "get_StatInfo":
                return getStatInfo();
            case "skipStatistics":
                skipStatistics();
                return null;
            case "addIntersectedYFragment":
                addIntersectedYFragment((Box) parameters[0]);
                return null;
            case "hasSameTop":
                return hasSameTop((Box) parameters[0]);
            case "getIntersectedByXBetween":
                return getIntersectedByXBetween(com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper.toDouble(parameters[0]), com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper.toDouble(parameters[1]));
            case "isOnLeft":
                return isOnLeft((Box) parameters[0]);
            case "intersectByYInPercents":
                return intersectByYInPercents((TableCell) parameters[0]);
            case "hasSameRight":
                return hasSameRight((Box) parameters[0]);
            case "distanceByYToPoint":
                return distanceByYToPoint(com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper.toDouble(parameters[0]), com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper.toDouble(parameters[1]));
            case "max":
                return max(com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper.toDouble(parameters[0]), com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper.toDouble(parameters[1]));
            case "min":
                return min(com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper.toDouble(parameters[0]), com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper.toDouble(parameters[1]));
            case "hasSameCenterX":
                return hasSameCenterX((Box) parameters[0]);
            case "hasSameCenterY":
                return hasSameCenterY((Box) parameters[0]);
            case "isIntersectByXByCoord":
                return isIntersectByXByCoord(com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper.toDouble(parameters[0]), com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper.toDouble(parameters[1]));
            case "hasSameLeft":
                return hasSameLeft((Box) parameters[0]);
            case "intersectByYInPixelsTest":
                return intersectByYInPixelsTest((Box) parameters[0]);
            case "get_IntersectedByX":
                return getIntersectedByX();
            case "get_IntersectedByY":
                return getIntersectedByY();
            case "intersectByYInPixels":
                return intersectByYInPixels((TableCell) parameters[0]);
            case "addIntersectedXFragment":
                addIntersectedXFragment((Box) parameters[0]);
                return null;
            case "intersectByXInPercents":
                return intersectByXInPercents((TableCell) parameters[0]);
            case "sortIntersectedByTop":
                sortIntersectedByTop();
                return null;
            case "set_IntersectedByX":
                return setIntersectedByX((com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemList<Box>) parameters[0]);
            default:
                // Method is not defined
                return super.invokeField(name, parameters);
        }
    }

    /**
     * Adds this class's property names before the parent's, so a caller iterating the list sees
     * the Box names first; every name listed here is answered by getField.
     */
    @Override
    public void getFields(com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemList<String> exposedVariables) {
        exposedVariables.addItem("minBoxWidth");
        exposedVariables.addItem("statInfo");
        exposedVariables.addItem("intersectedByY");
        exposedVariables.addItem("intersectedByX");
        exposedVariables.addItem("IntersectedByY");
        exposedVariables.addItem("IntersectedByX");
        exposedVariables.addItem("StatInfo");
        exposedVariables.addItem("ParentCell");
        exposedVariables.addItem("BottomLine");
        exposedVariables.addItem("TopLine");
        super.getFields(exposedVariables);
    }
}
