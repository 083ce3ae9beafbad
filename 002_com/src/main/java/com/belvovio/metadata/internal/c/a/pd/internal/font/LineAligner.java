/*
 * Records the x extent and width of each text line drawn on a page, then re-parses that page's
 * content and adjusts each matching text operator so it keeps the width that was recorded.
 * recordLine stores one OLD segment per line under the page number and keeps each line's font by
 * id. alignPage builds NEW segments from the page's text operators and groups both sets by line
 * end x. It pairs each recorded group with the first current group whose key is within tolerance,
 * then pairs their members by sorted order and moves or horizontally scales each current operator.
 * Once finish has been called, alignPage returns at once, so pages must be aligned before that
 * call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextValue;
import com.belvovio.metadata.internal.c.a.pd.internal.fontinfo.FontNameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NamedEnum;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.render.ConversionSink;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.ContentParser;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.OperatorGroup;
import com.belvovio.metadata.internal.pdf.signature.DictionaryHelper;
import com.belvovio.metadata.internal.fonts.BaseFont;

import java.util.Comparator;

class LineAligner implements ContentListener {
    /**
     * Recorded OLD segments keyed by page number, written by recordLine and read by alignPage
     * through getLine; the list for a page is created when its first line arrives.
     */
    private final FontNameMap<Integer, GenericList<Segment>> linesByPage = new FontNameMap<>();
    /**
     * Largest x distance at which two end positions count as the same line, used both for grouping
     * in buildSegments and for matching recorded groups to current ones in alignPage; being
     * static, it is shared by every instance.
     */
    private static double tolerance = 0.5;

    /**
     * Each font seen by recordLine, stored once per id so a segment's fontId can be mapped back to
     * its font.
     */
    private FontNameMap<Integer, BaseFont> fonts = new FontNameMap<>();
    private ConversionSink layoutEngine;

    /**
     * Set by finish; from then on alignPage does nothing, though recordLine still stores lines.
     */
    private boolean finished = false;

    public LineAligner(ConversionSink layoutEngine) {
        this.layoutEngine = layoutEngine;
    }

    @Override
    public void recordLine(Page page, FontOperator line) {
        // The recorded segment keeps start x as position, end x as length, the operator width as
        // spacing, plus the text, the width of one space, the graphics state and the font id; its
        // kind is OLD.
        LineAligner.Segment s = new LineAligner.Segment(getStartX(line), getEndX(line), getSpaceWidth(line),
                line.getRun().getText(), measureSpace(line), line.getState(), line.getState().getFont().getId());

        registerFont(line.getState().getFont());
        // The first line seen for a page creates that page's list, so later lines append to the
        // same list.
        if (!linesByPage.containsKey(page.getPageNumber())) {
            linesByPage.addItem(page.getPageNumber(), new GenericList<Segment>());
        }
        linesByPage.get_Item(page.getPageNumber()).addItem(s);
    }

    @Override
    public void alignPage(Page page) {
        if (finished) {
            return;
        }

        // Pages with no recorded lines are skipped before any parsing is done.
        GenericList<Segment> left = getLine(page.getPageNumber());
        if (left == null) {
            return;
        }

        // The current page content is parsed again, so right holds NEW segments whose positions
        // and widths are read live from their operators.
        ContentParser parser = new ContentParser(page, page.getResources(), page.getContents());
        GenericList<Segment> right = collectSegments(parser);

        // Both sides are keyed by end x, so a recorded line and a current line match only when
        // they end within tolerance of each other.
        FontNameMap<Double, GenericList<LineAligner.Segment>> leftPos = buildSegments(left);
        FontNameMap<Double, GenericList<LineAligner.Segment>> rightPos = buildSegments(right);

        // The matching loop runs between begin and end on the parser's state, and the finally
        // makes end run even when alignment throws.
        try {
            parser.getState().begin();
            for (Object leftKey : leftPos.getKeys()) {
                double p1 = CastHelper.castTo(leftKey, double.class).doubleValue();
                // 0 serves as the no-match marker: it stays 0 unless some current key lies within
                // tolerance of p1.
                double sync = 0;
                for (Object rightKey : rightPos.getKeys()) {
                    double p2 = CastHelper.castTo(rightKey, double.class).doubleValue();
                    // Only the first current key within tolerance is used; with keys 100.2 and
                    // 100.4 for a recorded key of 100.0, the order of getKeys decides which is
                    // taken.
                    if (DictionaryHelper.isClose(p1, p2, tolerance)) {
                        sync = p2;
                        break;
                    }
                }

                if (!DictionaryHelper.isEqual(sync, 0.0)) {
                    alignGroups(leftPos.get_Item(p1), rightPos.get_Item(sync));
                }
            }
        } finally {
            parser.getState().end();
        }
    }

    @Override
    public void finish() {
        finished = true;
    }

    private void alignForward(GenericList<Segment> left, GenericList<Segment> right) {
        if (!canAlign(left, right)) {
            return;
        }

        adjustSegment(left.get_Item(0), right.get_Item(0), Segment.SegmentType.OLD);
        for (int i = 1; i < left.size(); i++) {
            adjustCrossed(left.get_Item(i - 1), left.get_Item(i), right.get_Item(i - 1), right.get_Item(i),
                    Segment.SegmentType.NEW);
        }
    }

    private void alignBackward(GenericList<Segment> left, GenericList<Segment> right) {
        if (!canAlign(left, right)) {
            return;
        }

        adjustSegment(left.get_Item(left.size() - 1), right.get_Item(right.size() - 1), Segment.SegmentType.NEW);

        for (int i = left.size() - 1; i > 0; i--) {
            final Segment first = left.get_Item(i);
            final Segment second = left.get_Item(i - 1);
            final Segment forward2 = right.get_Item(i);
            adjustCrossed(second, first, right.get_Item(i - 1), forward2, Segment.SegmentType.OLD);
        }

    }

    private void adjustSegment(Segment s1, Segment s2, byte side) {
        double oldPos = fonts.get_Item(s1.fontId).measureWidth(s2.frame.getRun().getText(),
                s2.frame.getState().getFontSize());
        double newPos = s2.frame.getState().getFont().measureWidth(s2.frame.getRun().getText(),
                s2.frame.getState().getFontSize());
        if (MathUtils.abs(oldPos - newPos) > 2) {
            if (side == Segment.SegmentType.NEW) {
                setPosition(s2, (float) (s1.position + s1.spacing - newPos));
            } else if (!DictionaryHelper.isEqual(getStartX(s2.frame), s1.position)) {
                setPosition(s2, (float) (s1.position));
            }
        }
    }

    private void adjustPair(Segment a1, Segment a2, Segment b1, Segment b2) {

    }

    /**
     * Members are paired by index, which is meaningful because buildSegments sorted both lists by
     * start x; groups whose counts differ are left unchanged.
     */
    private void alignGroups(GenericList<Segment> left, GenericList<Segment> right) {
        if (left.size() != right.size()) {
            return;
        }

        for (int i = 0; i < left.size(); i++) {
            alignSegment(left.get_Item(i), right.get_Item(i));
        }
    }

    /**
     * Compares the recorded width d1 with the current operator width d2. Example: d1 = 120 and d2
     * = 100 calls shiftX with 120, whose surplus of 20 moves x; d1 = 80 and d2 = 100 sets the
     * horizontal scale to 80.
     */
    private void alignSegment(Segment s1, Segment s2) {
        double d1 = s1.spacing;
        double d2 = getSpaceWidth(s2.frame);
        if (DictionaryHelper.isEqual(d1, d2)) {
            return;
        }

        if (d1 > d2) {
            shiftX(s2.frame, d1);
        } else {
            setRelativePosition(s2.frame, d1);
        }
    }

    /**
     * Sets x from fromWidth of the surplus d minus the current width; alignSegment calls this only
     * when d is larger, so the surplus passed on is positive.
     */
    private void shiftX(FontOperator frame, double d) {
        frame.setX(fromWidth(frame, d - getSpaceWidth(frame)));
    }

    /**
     * Writes the ratio as a percentage; alignSegment calls this only when d is smaller than the
     * current width, so the result is below 100.
     */
    private void setRelativePosition(FontOperator f, double d) {
        f.setHorizontalScale((float) ((d / getSpaceWidth(f)) * 100));
    }

    // Keeps the gap between the new pair of segments equal to the gap between the old pair.
    private void adjustCrossed(Segment prevF1, Segment nextF1, Segment prevF2, Segment nextF2, byte side) {
        double prevPos1 = prevF1.position + prevF1.spacing;
        double nextPos1 = nextF1.position;
        double prevPos2 = getStartX(prevF2.frame);
        double segmentWidth = prevPos2 + getSpaceWidth(prevF2.frame);
        double nextPos2 = getStartX(nextF2.frame);
        double modX = (nextPos2 - segmentWidth) - (nextPos1 - prevPos1);
        if (MathUtils.abs(modX) > 1) {
            if (side == Segment.SegmentType.OLD) {
                setPosition(prevF2, (float) (prevPos2 + modX));
            } else {
                setPosition(nextF2, (float) (segmentWidth + (nextPos1 - prevPos1)));
            }
        }
    }

    private boolean canAlign(GenericList<Segment> g1, GenericList<Segment> g2) {
        return (g1.size() == g2.size() && g1.size() >= 2);
    }

    private byte getSide(GenericList<Segment> g, Page page) {
        if (g.size() == 0) {
            return TextSide.LEFT;
        }

        double pageCenter = (page.getMediaBox().getWidth() - page.getMediaBox().getLowerLeft().getX()) / 2;
        return g.get_Item(0).position < pageCenter ? TextSide.LEFT : TextSide.RIGHT;
    }

    /**
     * Groups segments by end x: each segment joins the first existing key within tolerance, else
     * its own end x becomes a new key. Example: ends at 100.0, 100.3 and 100.7 give key 100.0
     * holding the first two, while 100.7 is 0.7 from 100.0 and starts key 100.7.
     */
    private FontNameMap<Double, GenericList<LineAligner.Segment>> buildSegments(GenericList<Segment> line) {
        FontNameMap<Double, GenericList<LineAligner.Segment>> positions = new FontNameMap<>();
        // An empty line list returns an empty map before line.get_Item(0) is read below.
        if (line.size() == 0) {
            return positions;
        }

        for (Segment segment : line) {
            double group = -1;
            double pos = getPosition(segment);
            for (Object positionKey : positions.getKeys()) {
                double p = CastHelper.castTo(positionKey, double.class).doubleValue();
                if (DictionaryHelper.isClose(p, pos, tolerance)) {
                    group = p;
                    break;
                }
            }

            // -1 marks that no existing key was close enough.
            if (DictionaryHelper.isEqual(group, -1.0)) {
                positions.addItem(pos, new GenericList<Segment>());
                group = pos;
            }
            positions.get_Item(group).addItem(segment);
        }

        // The sort order follows the first segment's kind; in this class a list holds only OLD
        // segments (from recordLine) or only NEW segments (from collectSegments).
        final Comparator<Segment> c = new SegmentComparator(this, line.get_Item(0).kind);
        for (Object positionKey : positions.getKeys()) {
            positions.get_Item(CastHelper.castTo(positionKey, double.class).doubleValue()).sort(c);
        }

        return positions;
    }

    /**
     * Creates one NEW segment for every operator in every group whose operators are among
     * StringUtils.TEXT_OPERATORS, with the width of one space in that operator's font.
     */
    private GenericList<LineAligner.Segment> collectSegments(ContentParser parser) {
        GenericList<LineAligner.Segment> segments = new GenericList<>();
        for (OperatorGroup og : parser.getOperators(StringUtils.TEXT_OPERATORS, false)) {
            for (int i = 0; i < og.getOperators().length; i++) {
                segments.addItem(new LineAligner.Segment(og.getOperators()[i], measureSpace(og.getOperators()[i])));
            }
        }
        return segments;
    }

    /**
     * Returns null rather than an empty list when nothing was recorded for page i, which alignPage
     * checks for.
     */
    private GenericList<Segment> getLine(int i) {
        return !linesByPage.containsKey(i) ? null : linesByPage.get_Item(i);
    }

    /**
     * Recorded and current start positions both go through this helper, so they are measured the
     * same way.
     */
    private double getStartX(FontOperator line) {
        return line.getStartX(0);
    }

    /**
     * Used for recorded end x, current end x and setPosition alike, keeping the grouping keys of
     * both sides comparable.
     */
    private double getEndX(FontOperator line) {
        return line.getEndX(0, 0);
    }

    private double getSpaceWidth(FontOperator line) {
        return line.getWidth();
    }

    /**
     * Grouping key is the line's end x: an OLD segment reads the end x stored when it was
     * recorded, while a NEW segment measures its operator now.
     */
    private double getPosition(final Segment segment) {
        return segment.kind == Segment.SegmentType.OLD ? segment.length : getEndX(segment.frame);
    }

    /**
     * Resolves the glyph for a single space in the line's current font through a one-element array
     * that serves as an out parameter, then measures that glyph at the state's font size.
     */
    private double measureSpace(FontOperator line) {
        FontNameInfo[] fontNameInfoArray = new FontNameInfo[1];
        fontNameInfoArray[0] = null;
        line.getState().getFont().resolveFallback(new TextValue(" "), fontNameInfoArray);
        FontNameInfo fallback = fontNameInfoArray[0];
        return line.getState().getFont().measureWidth(fallback, line.getState().getFontSize());
    }

    private void setPosition(Segment s, float x) {
        s.frame.setPosition(x, (float) getEndX(s.frame), 0);
    }

    // Converts a width into an x coordinate, undoing the per-character scaling.
    private double fromWidth(FontOperator f, double d) {
        double g = d / f.getRun().getChars().length();
        // Example: d = 20 over 4 characters gives 5; with an x scale of 0.5 the unscaled width is
        // 10, which is then added to the x offset.
        double unscaled_width = g / f.getState().getScaleX().getValue();
        return f.getState().getOffsetX() + unscaled_width;
    }

    /**
     * Raw Comparator whose compare casts both arguments to Segment, so it only sorts lists of
     * segments.
     */
    private static class SegmentComparator implements Comparator {

        private final byte order;
        private final LineAligner aligner;

        public SegmentComparator(LineAligner aligner, byte order) {
            this.aligner = aligner;
            this.order = order;
        }

        /**
         * OLD segments sort by the start x stored at record time; NEW segments sort by the start x
         * their operator reports now, read through the owning aligner.
         */
        public int compareSegments(Segment first, Segment second) {
            return order == Segment.SegmentType.OLD
                    ? NumberParser.compare(first.position, second.position)
                    : NumberParser.compare(aligner.getStartX(first.frame),
                    aligner.getStartX(second.frame));
        }

        @Override
        public int compare(Object first, Object second) {
            return compareSegments((Segment) first, (Segment) second);
        }
    }

    private static final class TextSide extends NamedEnum {
        public static final byte LEFT = 0;
        public static final byte RIGHT = 1;

        static {
            NamedEnum.register(new EnumInfo(TextSide.class, Byte.class) {
                {
                    addValue("Left", LineAligner.TextSide.LEFT);
                    addValue("Right", LineAligner.TextSide.RIGHT);
                }
            });
        }

    }

    private static final class TextDirection extends NamedEnum {
        public static final byte LEFT_TO_RIGHT = 0;
        public static final byte RIGHT_TO_LEFT = 1;

        static {
            NamedEnum.register(new EnumInfo(TextDirection.class, Byte.class) {
                {
                    addValue("LeftToRight", LineAligner.TextDirection.LEFT_TO_RIGHT);
                    addValue("RightToLeft", LineAligner.TextDirection.RIGHT_TO_LEFT);
                }
            });
        }

    }

    private boolean hasOffset(GraphicsState state) {
        return !DictionaryHelper.isEqual(state.getOffsetX(), 0.0F)
                || !DictionaryHelper.isEqual(state.getOffsetY(), 0.0F);
    }

    /**
     * The first font registered for an id is kept; later fonts with the same id are ignored.
     */
    private void registerFont(BaseFont activeFont) {
        if (!fonts.containsKey(activeFont.getId())) {
            fonts.addItem(activeFont.getId(), activeFont);
        }
    }

    /**
     * Holds either a recorded line, built from measurements taken in recordLine, or a current
     * operator, in which case values are read from frame.
     */
    private static class Segment {

        /**
         * Start x of a recorded line.
         */
        double position;
        /**
         * End x of a recorded line, used as its grouping key by getPosition.
         */
        double length;
        /**
         * Operator width at record time, compared in alignSegment with the current width.
         */
        double spacing;
        String text;
        /**
         * Width of one space in the line's font, from measureSpace.
         */
        double width;
        /**
         * The current text operator for NEW segments; alignSegment changes its x or horizontal
         * scale.
         */
        FontOperator frame;

        GraphicsState transform;
        int fontId;
        byte kind;

        /**
         * Builds a recorded OLD segment; frame stays null, so code reading an OLD segment uses the
         * stored fields.
         */
        public Segment(double position, double length, double spacing, String text, double width,
                       GraphicsState transform, int fontId) {
            this.position = position;
            this.length = length;
            this.spacing = spacing;
            this.text = text;
            this.width = width;
            this.transform = transform;
            this.fontId = fontId;
            kind = Segment.SegmentType.OLD;
        }

        public Segment(FontOperator frame) {
            this.frame = frame;
            kind = Segment.SegmentType.NEW;
        }

        /**
         * Builds a NEW segment as collectSegments does, keeping the space width alongside the
         * operator.
         */
        public Segment(FontOperator frame, double width) {
            this.frame = frame;
            kind = Segment.SegmentType.NEW;
            this.width = width;
        }

        /**
         * Kind tags stored as bytes in Segment.kind and registered with NamedEnum under readable
         * names.
         */
        public static final class SegmentType extends NamedEnum {
            public static final byte OLD = 0;
            public static final byte NEW = 1;

            static {
                NamedEnum.register(new EnumInfo(SegmentType.class, Byte.class) {
                    {
                        addValue("OldSegment", LineAligner.Segment.SegmentType.OLD);
                        addValue("NewSegment", LineAligner.Segment.SegmentType.NEW);
                    }
                });
            }

            private SegmentType() {
            }
        }
    }

    private double getEndPos(Segment s) {
        if (s.kind == Segment.SegmentType.OLD) {
            return fonts.get_Item(s.fontId).measureWidth(s.text, s.transform.getFontSize());
        }

        return s.frame.getState().getFont().measureWidth(s.frame.getRun().getText(), s.frame.getState().getFontSize());
    }
}
