/*
 * Provides a drawing context whose fill, clip, visibility and text-measuring calls are built on a
 * native AWT graphics object and a device transform. Every fill overload either builds a
 * GraphicsPath or a Rectangle2D and ends in fillShape. Clip changes intersect a device-space Area
 * held in clipState and then push that area to the native graphics, and the visibility tests check
 * both that area and the native clip. Character ranges are measured either from LineInfo lines
 * returned by layoutText or by walking TextLineIterator lines. The measureString overloads all
 * reach one nine-argument measureString with default limits and flags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.text5.TextLineIterator;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state: clipState holds the clip as a device-space Area, renderTarget is only used by
 * flush, and defaultLayoutHeight is the height limit for width-only measurements.
 */
class TextGraphics extends GraphicsContext {
    private Integer interpolationMode = 3;
    private int textContrast = 4;
    private int textRenderingHint;
    /**
     * May be null; flush then does nothing.
     */
    RenderTarget renderTarget;
    /**
     * Its Area is intersected in place by intersectClip and read by both isVisible forms, so those
     * calls assume it has been set before use.
     */
    private TextGraphics.GraphicsState clipState;
    Rectangle bounds;
    /**
     * Height limit given by the measureString and measureStringForLayout overloads that take only
     * a width.
     */
    static int defaultLayoutHeight = 999999;

    /**
     * One laid-out line as read by measureRangeRegion: the segments are in text order, the first
     * segment supplies the line origin, and width is the line's extent along the reading
     * direction.
     */
    class LineInfo {
        List<TextGraphics.TextSegment> segments = new ArrayList<>();
        List<Float> tabWidths = new ArrayList<>();
        TextGraphics.TextSegment lastSegment = null;
        float width = 0.0F;

        @Override
        public String toString() {
            // Lists each tab width with its index, e.g. "0-12.5 1-30.0 ".
            String s = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++) {
                s = s + i + "-" + tabWidths.get(i) + " ";
            }
            return s;
        }
    }

    /**
     * A run of text that starts at index position in the measured string and is drawn at x, y.
     * measureRangeRegion uses position plus text length to find which segment holds a given
     * character index.
     */
    class TextSegment {
        float x = 0.0F;
        float y = 0.0F;
        float advance = 0.0F;
        float height = 0.0F;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        /**
         * Set only by setPosition; measureRangeRegion adds no rectangle for an end segment that
         * was never positioned.
         */
        boolean positioned = false;

        /**
         * Placing a segment is what marks it as positioned, so segments without coordinates are
         * told apart from ones placed at (0, 0).
         */
        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
            positioned = true;
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ", " + advance + ", " + height + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
        }
    }

    /**
     * The path is passed straight to fillShape as an AWT Shape, so its own fill mode applies.
     */
    @Override
    public void fillPath(Brush brush, GraphicsPath path) {
        fillShape(brush, path);
    }

    @Override
    public void fillPie(Brush brush, IntRectangle rect, float startAngle, float sweepAngle) {
        fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fillPie(Brush brush, int x, int y, int width, int height, int startAngle,
            int sweepAngle) {
        fillPie(brush, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    /**
     * The int and IntRectangle pie overloads convert to float and end here, so each pie fill is a
     * single path fill.
     */
    @Override
    public void fillPie(Brush brush, float x, float y, float width, float height,
            float startAngle, float sweepAngle) {
        GraphicsPath path = new GraphicsPath();
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        fillPath(brush, path);
    }

    @Override
    public void fillPolygon(Brush brush, PointF[] points) {
        fillPolygon(brush, points, 0);
    }

    @Override
    public void fillPolygon(Brush brush, Point[] points) {
        fillPolygon(brush, points, 0);
    }

    /**
     * The two-argument polygon overloads pass fill mode 0, and the mode is given to the path
     * rather than to the fill call.
     */
    @Override
    public void fillPolygon(Brush brush, Point[] points, int fillMode) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addPolygon(points);
        fillPath(brush, path);
    }

    @Override
    public void fillPolygon(Brush brush, PointF[] points, int fillMode) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addPolygon(points);
        fillPath(brush, path);
    }

    @Override
    public void fillRectangle(Brush brush, RectangleF rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(Brush brush, IntRectangle rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(Brush brush, int x, int y, int width, int height) {
        fillRectangle(brush, (float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Every rectangle overload ends here, so each rectangle fill is a single fillShape call on a
     * Rectangle2D.Float.
     */
    @Override
    public void fillRectangle(Brush brush, float x, float y, float width, float height) {
        // A clamped texture brush gets its transform restored after the fill.
        if (brush instanceof TextureBrush && ((TextureBrush) brush).getWrapMode() == 4) {
            Matrix transform = ((TextureBrush) brush).getTransform();
            // The transform read just above is put back in the finally block, so it is restored
            // even when fillShape throws.
            try {
                fillShape(brush, new Rectangle2D.Float(x, y, width, height));
            } finally {
                ((TextureBrush) brush).setTransform(transform);
            }
        } else {
            fillShape(brush, new Rectangle2D.Float(x, y, width, height));
        }
    }

    /**
     * All rectangles go into one path, so they are filled by a single fillPath call.
     */
    @Override
    public void fillRectangles(Brush brush, IntRectangle[] rects) {
        GraphicsPath path = new GraphicsPath();
        path.addRectangles(rects);
        fillPath(brush, path);
    }

    @Override
    public void fillRectangles(Brush brush, RectangleF[] rects) {
        GraphicsPath path = new GraphicsPath();
        path.addRectangles(rects);
        fillPath(brush, path);
    }

    @Override
    public void fillRegion(Brush brush, Region region) {
        fillShape(brush, region);
    }

    @Override
    public void flush() {
        flush(0);
    }

    @Override
    public void flush(int intention) {
        if (renderTarget != null) {
            renderTarget.getCanvas().getImage().flush();
        }
    }

    @Override
    public Color getNearestColor(Color color) {
        // Always throws; this context does no nearest-colour matching.
        throw new NotSupportedException();
    }

    /**
     * Maps the area into device space, narrows the stored clip, and then narrows the native clip
     * to match. The Area is cloned before transforming because Area.transform changes the object
     * in place, which would otherwise alter the caller's area, such as a Region's own area. An
     * identity transform skips both the clone and the transform.
     */
    private void intersectClip(Area area) {
        AffineTransform transform = getDeviceTransform();
        if (!transform.isIdentity()) {
            area = (Area) area.clone();
            area.transform(transform);
        }
        // The stored clip Area is changed in place, and updateClip runs before the native graphics
        // is clipped with the result.
        clipState.getClip().getArea().intersect(area);
        updateClip();
        getNativeGraphics().clip(clipState.getClip());
    }

    @Override
    public void intersectClip(Region region) {
        // Rejects null here, before region.getArea() would be called.
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        intersectClip(region.getArea());
    }

    @Override
    public void intersectClip(RectangleF rect) {
        intersectClip(new Area(rect.toShape()));
    }

    @Override
    public void intersectClip(IntRectangle rect) {
        intersectClip(new Area(rect.toShape()));
    }

    @Override
    public boolean isVisible(Point point) {
        return isVisible(point.getX(), point.getY());
    }

    @Override
    public boolean isVisible(RectangleF rect) {
        return isVisible(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public boolean isVisible(PointF point) {
        return isVisible(point.getX(), point.getY());
    }

    @Override
    public boolean isVisible(IntRectangle rect) {
        return isVisible((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight());
    }

    /**
     * Maps the point to device space, then requires it to lie inside the stored clip area and,
     * when the native graphics has a clip, inside that too. A null native clip counts as
     * unclipped. For example, with a translation of (10, 5), the point (2, 3) is tested as (12,
     * 8).
     */
    @Override
    public boolean isVisible(float x, float y) {
        double deviceX = x;
        double deviceY = y;
        AffineTransform transform = getDeviceTransform();
        if (!transform.isIdentity()) {
            double[] coords = {deviceX, deviceY};
            transform.transform(coords, 0, coords, 0, 1);
            deviceX = coords[0];
            deviceY = coords[1];
        }
        if (!clipState.getClip().getArea().contains(deviceX, deviceY)) {
            return false;
        }
        Shape clip = getNativeGraphics().getClip();
        if (clip == null) {
            return true;
        }
        return clip.contains(deviceX, deviceY);
    }

    @Override
    public boolean isVisible(int x, int y) {
        return isVisible((float) x, (float) y);
    }

    /**
     * Maps the rectangle through the device transform and takes its bounding box, so a rotated
     * rectangle is tested by its enclosing box.
     */
    @Override
    public boolean isVisible(float x, float y, float width, float height) {
        AffineTransform transform = getDeviceTransform();
        Rectangle2D rect = new Rectangle2D.Float(x, y, width, height);
        if (!transform.isIdentity()) {
            rect = transform.createTransformedShape(rect).getBounds2D();
        }
        // Each component is rounded by adding 0.5 and truncating, e.g. x 2.4 becomes 2 and 2.6
        // becomes 3 for positive values. The rectangle must pass both the native hitClip and an
        // intersection test with the stored clip area.
        return getNativeGraphics()
                .hitClip((int) (rect.getX() + 0.5), (int) (rect.getY() + 0.5), (int) (rect.getWidth() + 0.5),
                (int) (rect.getHeight() + 0.5)) && clipState.getClip().getArea().intersects(rect);
    }

    @Override
    public boolean isVisible(int x, int y, int width, int height) {
        return isVisible((float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Builds the region covered by characters start (inclusive) to end (exclusive) from laid-out
     * lines. It finds the first segment that reaches past start and the first segment at or after
     * it that reaches end. It then adds one rectangle when both lie on one line, or up to three
     * for multi-line ranges: the tail of the first line, a block for the middle lines, and the
     * head of the last line. Those rectangles are finally shifted and clipped to layoutRect.
     */
    private Region measureRangeRegion(List<TextGraphics.LineInfo> lines, int start, int end, Font font, StringFormat format,
            RectangleF layoutRect) {
        int segmentPosition = 0;
        TextGraphics.TextSegment first = null;
        int firstLine = 0;
        TextGraphics.TextSegment last = null;
        int lastLine = 0;
        for (TextGraphics.LineInfo line : lines) {
            // Stops scanning lines once the last segment has been found in an earlier line.
            if (last != null) {
                break;
            }
            for (TextGraphics.TextSegment segment : line.segments) {
                // After the loops this holds the position of the last segment, and it is used
                // below to measure the end of the range.
                segmentPosition = segment.position;
                // For example, a segment at position 10 with text "hello" covers indexes 10 to 14,
                // so with start 12 it is first because 10 + 5 > 12. With end 14 the same segment
                // is also last, because 15 >= 14.
                if (first == null && segmentPosition + segment.text.length() > start) {
                    first = segment;
                    firstLine = lines.indexOf(line);
                }
                if (first != null && segmentPosition + segment.text.length() >= end) {
                    last = segment;
                    lastLine = lines.indexOf(line);
                    break;
                }
            }
        }
        GraphicsPath path = new GraphicsPath();
        float firstX = first.x;
        float firstY = first.y;
        float lastX = last.x;
        float lastY = last.y;
        // The line origin comes from the line's first segment; its y is taken from the second
        // segment when there is one.
        float firstLineX = lines.get(firstLine).segments.get(0).x;
        float firstLineY = lines.get(firstLine).segments.size() < 2 ? lines.get(firstLine).segments.get(0).y
                : lines.get(firstLine).segments.get(1).y;
        float firstLineWidth = lines.get(firstLine).width;
        float lastLineX = lines.get(lastLine).segments.get(0).x;
        float lastLineY = lines.get(lastLine).segments.size() < 2 ? lines.get(lastLine).segments.get(0).y
                : lines.get(lastLine).segments.get(1).y;
        float lastLineWidth = lines.get(lastLine).width;
        // Width of the first segment's text before start, which gives where the range begins. For
        // position 10 and start 12 this measures "he".
        SizeF firstSize = measureString(first.text.substring(0, start - first.position), font, format);
        // Width of the last segment's text up to end, which gives the range's right edge. For
        // position 10 and end 14 this measures "hell".
        SizeF lastSize = measureString(last.text.substring(0, end - segmentPosition), font, format);
        float firstWidth = firstSize.getWidth();
        float lastWidth = lastSize.getWidth();
        float firstHeight = firstSize.getHeight();
        float lastHeight = lastSize.getHeight();
        // Every line in the range is given the last segment's height, truncated to an int.
        int lineHeight = (int) last.height;
        // With neither end placed there is nothing to locate, so an empty region is returned.
        if (!first.positioned && !last.positioned) {
            return new Region(path);
        }
        List rectangles = new ArrayList<>();
        // The vertical branch mirrors the horizontal one with x and y roles swapped: the line
        // offsets run along y and lines stack along x.
        if (format.isVertical()) {
            int rangeStart = (int) (firstY + firstHeight);
            int rangeMin = Math.min(rangeStart, (int) lastY);
            if (lastLine == firstLine) {
                int left = (int) Math.min(firstX, lastX);
                rectangles.add(new RectangleF(left, rangeMin, lineHeight, (int) (lastY + lastHeight - rangeMin)));
            } else {
                int firstExtent = (int) (firstLineY + firstLineWidth - rangeStart);
                float firstOffset = firstLineX;
                if (first.positioned) {
                    rectangles.add(new RectangleF(rangeStart, firstOffset, lineHeight, firstExtent));
                }
                if (lastLine - firstLine > 1) {
                    float minOffset = lines.get(firstLine + 1).segments.get(0).y;
                    float maxOffset = minOffset;
                    for (int lineIndex = firstLine + 1; lineIndex < lastLine; lineIndex++) {
                        TextGraphics.TextSegment lineStart = lines.get(lineIndex).segments.get(0);
                        if (lineStart.y < minOffset) {
                            minOffset = lineStart.y;
                        }
                        if (lineStart.y + lines.get(lineIndex).width > maxOffset) {
                            maxOffset = lineStart.y + lines.get(lineIndex).width;
                        }
                    }
                    rectangles.add(new RectangleF(lastLineX + lineHeight, minOffset, (lastLine - firstLine - 1) * lineHeight,
                            maxOffset - minOffset));
                }
                int lastExtent = (int) ((lines.get(firstLine).segments.isEmpty() ? 0.0F : firstLineY) + firstLineWidth - rangeMin);
                if (last.positioned) {
                    rectangles.add(new RectangleF(last.x, lastLineY, lineHeight, lastHeight));
                }
            }
        } else {
            // rangeStart is where the range begins on its first line. For example, firstX 0 with a
            // measured prefix of width 20 gives 20.
            int rangeStart = (int) (firstX + firstWidth);
            int rangeMin = Math.min(rangeStart, (int) lastX);
            if (lastLine == firstLine) {
                int top = (int) Math.min(firstY, lastY);
                // For example, with rangeMin 20, lastX 0 and lastWidth 50, the rectangle spans x
                // 20 to 50, a width of 30.
                rectangles.add(new RectangleF(rangeMin, top, (int) (lastX + lastWidth - rangeMin), lineHeight));
            } else {
                int firstExtent = (int) (firstLineX + firstLineWidth - rangeStart);
                float firstOffset = firstLineY;
                if (first.positioned) {
                    // Covers from the range start to the end of the first line, i.e. firstLineX +
                    // firstLineWidth.
                    rectangles.add(new RectangleF(rangeStart, firstOffset, firstExtent, lineHeight));
                }
                // The middle lines become one block, spanning from the leftmost line start to the
                // rightmost line end. It is stacked one line height below the first line, e.g.
                // firstLine 0 and lastLine 3 give a block two line heights tall.
                if (lastLine - firstLine > 1) {
                    float minOffset = lines.get(firstLine + 1).segments.get(0).x;
                    float maxOffset = minOffset;
                    for (int lineIndex = firstLine + 1; lineIndex < lastLine; lineIndex++) {
                        TextGraphics.TextSegment lineStart = lines.get(lineIndex).segments.get(0);
                        if (lineStart.x < minOffset) {
                            minOffset = lineStart.x;
                        }
                        if (lineStart.x + lines.get(lineIndex).width > maxOffset) {
                            maxOffset = lineStart.x + lines.get(lineIndex).width;
                        }
                    }
                    rectangles.add(new RectangleF(minOffset, firstOffset + lineHeight, maxOffset - minOffset,
                            (lastLine - firstLine - 1) * lineHeight));
                }
                int lastExtent = (int) ((lines.get(firstLine).segments.isEmpty() ? 0.0F : firstLineX) + firstLineWidth - rangeMin);
                if (last.positioned) {
                    // The last line's rectangle sits (lastLine - firstLine) line heights below the
                    // first line and spans from the line start to the range's right edge.
                    rectangles.add(new RectangleF(lastLineX, firstOffset + (lastLine - firstLine) * lineHeight,
                            lastX + lastWidth - lastLineX, lineHeight));
                }
            }
        }
        // Set to non-zero to outline the measured ranges.
        int highlightRanges = 0;
        if (highlightRanges != 0) {
            for (RectangleF rect : (List<RectangleF>) rectangles) {
                if (!rect.isEmpty()) {
                    path.addRectangle(rect);
                }
            }
            drawPath(new Pen(Color.fromArgb(-11513776)), path);
            path = new GraphicsPath();
        }
        // Unless the format is typographic, each non-empty rectangle is shifted along the reading
        // axis by 0.463 times the font size, e.g. 4.63 for size 10. It is then intersected with
        // layoutRect and checked again, so rectangles left empty are not added.
        for (RectangleF rect : (List<RectangleF>) rectangles) {
            if (!rect.isEmpty()) {
                if (format.isVertical()) {
                    rect.setY(rect.getY() + (format.isTypographic() ? 0.0F : 0.463F * font.getSize()));
                    float shiftedX = layoutRect.getX() + rect.getY() - lineHeight;
                    if (format.getAlignment() == 0) {
                        float mirroredX = layoutRect.getX() + layoutRect.getWidth() - rect.getY() - lineHeight;
                    }
                } else {
                    rect.setX(rect.getX() + (format.isTypographic() ? 0.0F : 0.463F * font.getSize()));
                }
                rect.intersect(layoutRect);
                if (!rect.isEmpty()) {
                    path.addRectangle(rect);
                }
            }
        }
        // In highlight mode the first and last segments' own boxes are outlined as well.
        if (highlightRanges != 0) {
            drawRectangle(new Pen(Color.getRed()), first.x, first.y, first.advance, first.height);
            drawRectangle(new Pen(Color.getBlue()), last.x, last.y, last.advance, last.height);
        }
        return new Region(path);
    }

    /**
     * Returns one Region per measurable range in format; null or empty text gives an empty array.
     * With zero or negative width and negative height, each range gets its own copy of the
     * infinite region. Other non-positive sizes are replaced by the infinite region's bounds, and
     * this changes the caller's layoutRect in place.
     */
    @Override
    public Region[] measureCharacterRanges(String text, Font font, RectangleF layoutRect, StringFormat format) {
        if (text != null && text.length() != 0) {
            if (font == null) {
                throw new ArgumentNullException("Value of 'font' cannot be null");
            }
            if (format == null) {
                throw new ArgumentException("Value of 'stringFormat' is invalid");
            }
            if (layoutRect.getWidth() <= 0.0) {
                if (layoutRect.getHeight() < 0.0) {
                    Region[] regions = new Region[format.getMeasurableCharacterRanges().length];
                    for (int i = 0; i < format.getMeasurableCharacterRanges().length; i++) {
                        regions[i] = Region.INFINITE.copy();
                    }
                    return regions;
                }
                layoutRect.setWidth(Region.INFINITE.getBounds().width);
            }
            if (layoutRect.getHeight() <= 0.0) {
                layoutRect.setHeight(Region.INFINITE.getBounds().height);
            }
            CharacterRange[] ranges = format.getMeasurableCharacterRanges();
            if (ranges != null && ranges.length != 0) {
                for (CharacterRange range : format.getMeasurableCharacterRanges()) {
                    // Any range that starts below 0 or runs past the text end rejects the whole
                    // call.
                    if (range.getFirst() + range.getLength() > text.length() || range.getFirst() < 0) {
                        throw new ArgumentException("Value of 'stringFormat' is invalid");
                    }
                }
                // Formats that need line layout are measured from layoutText's LineInfo lines. All
                // others are measured by walking TextLineIterator lines.
                if (needsLineLayout(text, format)) {
                    List lines = layoutText(text, font, new SolidBrush(Color.getBlack()), layoutRect.getX(), layoutRect.getY(),
                            layoutRect.getWidth(), layoutRect.getHeight(), format,
                            true);
                    if (lines == null) {
                        return new Region[0];
                    }
                    Region[] regions = new Region[ranges.length];
                    for (int i = 0; i < regions.length; i++) {
                        // A zero-length range keeps the shared Region.INFINITE instance instead of
                        // a copy; only ranges with positive length are measured.
                        regions[i] = Region.INFINITE;
                        if (ranges[i].getFirst() >= 0 && ranges[i].getFirst() < text.length() && ranges[i].getLength() > 0
                                && ranges[i].getFirst() + ranges[i].getLength() <= text.length()) {
                            regions[i] = measureRangeRegion(lines, ranges[i].getFirst(),
                                    ranges[i].getFirst() + ranges[i].getLength(), font, format, layoutRect);
                        }
                    }
                    return regions;
                }
                // Each range gets its own path, and each line adds a rectangle to every range path
                // it overlaps.
                GraphicsPath[] paths = new GraphicsPath[ranges.length];
                for (int i = 0; i < paths.length; i++) {
                    paths[i] = new GraphicsPath();
                }
                TextLineIterator layout = new TextLineIterator(this, text, font, getNativeGraphics().getFontRenderContext(), format,
                        layoutRect.getWidth(), layoutRect.getHeight());
                for (TextLine line = layout.nextLine(); line != null; line = layout.nextLine()) {
                    for (int i = 0; i < ranges.length; i++) {
                        int first = ranges[i].getFirst();
                        int length = ranges[i].getLength();
                        // When the range text contains '&' and the hotkey prefix setting is
                        // non-zero, the range is shortened by one character. Only one character is
                        // removed, however many ampersands the range holds.
                        if (text.substring(first, first + length).contains("&") && format.getHotkeyPrefix() != 0) {
                            length--;
                        }
                        // Range bounds are made relative to the iterator's text offset. The line
                        // covers lineStart up to layout.getPosition(). For example, a 10-character
                        // line ending at position 30 covers 20 to 29, so a range 25 to 35 overlaps
                        // it. It gets offset = advance(20, 25) and, since 35 >= 30, the rest of
                        // the line's advance.
                        int rangeStart = first - layout.getTextOffset();
                        int rangeEnd = rangeStart + length;
                        int lineStart = layout.getPosition() - line.getCharCount();
                        if (rangeStart < layout.getPosition() && rangeEnd > lineStart) {
                            float offset;
                            // A range that began on an earlier line is clipped to this line's
                            // start and has no leading offset.
                            if (rangeStart > lineStart) {
                                offset = layout.measureAdvance(lineStart, rangeStart);
                            } else {
                                offset = 0.0F;
                                rangeStart = lineStart;
                            }
                            float advance = rangeEnd < layout.getPosition() ? layout.measureAdvance(rangeStart, rangeEnd)
                                    : line.getAdvance() - offset;
                            float lineHeight = line.getAscent() + line.getDescent();
                            float lineX = line.getX();
                            float lineY = line.getY();
                            float rangeX;
                            // Vertical text moves along y by the offset and places the box at the
                            // line x minus its descent. Horizontal text moves along x, and
                            // alignment 0 moves the box up by the ascent.
                            if (format.isVertical()) {
                                lineY += offset;
                                rangeX = lineX - line.getDescent();
                            } else {
                                rangeX = lineX + offset;
                                if (format.getAlignment() == 0) {
                                    lineY -= line.getAscent();
                                }
                            }
                            // A line whose bottom passes the layout height is cut to its visible
                            // part. For example, layout height 100, line top 90 and line height 15
                            // leave 10. Vertical right-to-left text instead shifts x by the
                            // visible height and shrinks the height by it.
                            if (line.getTop() + lineHeight > layout.getLayoutHeight()) {
                                double visibleHeight = layout.getLayoutHeight() - line.getTop();
                                if (format.isVertical() && format.isRightToLeft()) {
                                    rangeX = (float) (rangeX + visibleHeight);
                                    lineHeight = (float) (lineHeight - visibleHeight);
                                } else {
                                    lineHeight = (float) visibleHeight;
                                }
                            }
                            // Box positions are truncated to ints after adding the layout origin,
                            // and sizes are rounded up. Vertical text swaps the box's width and
                            // height.
                            if (format.isVertical()) {
                                paths[i].addRectangle((int) (rangeX + layoutRect.getX()), (int) (lineY + layoutRect.getY()),
                                        (float) Math.ceil(lineHeight),
                                        (float) Math.ceil(advance));
                            } else {
                                paths[i].addRectangle((int) (rangeX + layoutRect.getX()), (int) (lineY + layoutRect.getY()),
                                        (float) Math.ceil(advance),
                                        (float) Math.ceil(lineHeight));
                            }
                        }
                    }
                }
                // The iterator's transform, when present, is applied to every range path in place.
                AffineTransform transform = layout.getTransform();
                if (transform != null) {
                    for (int i = 0; i < paths.length; i++) {
                        paths[i].getPathData().transform(transform);
                    }
                }
                Region[] regions = new Region[ranges.length];
                for (int i = 0; i < regions.length; i++) {
                    // A negative layout width or height makes every range report the current clip
                    // instead of its path.
                    if (!(layoutRect.getWidth() < 0.0F) && !(layoutRect.getHeight() < 0.0F)) {
                        regions[i] = new Region(paths[i]);
                    } else {
                        regions[i] = getClip();
                    }
                }
                return regions;
            }
            // Text with no measurable ranges yields an empty array.
            return new Region[0];
        }
        return new Region[0];
    }

    @Override
    public SizeF measureString(String text, Font font) {
        // Measures with unbounded width and height and the default format.
        return measureString(text, font, (StringFormat) null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, (int[]) null);
    }

    @Override
    public SizeF measureString(String text, Font font, SizeF layoutArea) {
        // Passes a copy of layoutArea, whose width and height become the measuring limits.
        return measureString(text, font, layoutArea.copy(), null);
    }

    @Override
    public SizeF measureString(String text, Font font, int width) {
        return measureString(text, font, width, null);
    }

    @Override
    public SizeF measureString(String text, Font font, SizeF layoutArea, StringFormat format) {
        return measureString(text, font, format, layoutArea.getWidth(), layoutArea.getHeight(), null);
    }

    @Override
    public SizeF measureString(String text, Font font, int width, StringFormat format) {
        // Width-only requests are bounded in height by defaultLayoutHeight.
        return measureString(text, font, format, width, defaultLayoutHeight, null);
    }

    @Override
    public SizeF measureString(String text, Font font, PointF origin, StringFormat format) {
        // Measures with unbounded width and height, like the two-argument form.
        return measureString(text, font, format, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public SizeF measureStringForLayout(String text, Font font, int width, StringFormat format) {
        // Calls the nine-argument form with the same limits as the width-and-format overload. Only
        // the second boolean differs from what the private six-argument form passes.
        return measureString(text, font, format, width, defaultLayoutHeight, null, false, true, true);
    }

    // Strips trailing spaces, tabs and line breaks.
    private static String trimEnd(String s) {
        // Walks back from the end while the character is a space, tab, CR or LF, so "ab \t\n"
        // becomes "ab" and an all-blank string becomes "". Null and empty strings are returned
        // unchanged.
        if (s != null && s.length() != 0) {
            int length = s.length();
            int end = length;
            while (length-- > 0 && (s.charAt(length) == ' ' || s.charAt(length) == '\t' || s.charAt(length) == '\r'
                    || s.charAt(length) == '\n')) {
                end = length;
            }
            return s.substring(0, end);
        }
        return s;
    }

    /**
     * Every public measureString overload shown reaches the nine-argument form through here, with
     * the flags false, false, true.
     */
    private SizeF measureString(String text, Font font, StringFormat format, float width, float height, int[] charsFitted) {
        return measureString(text, font, format, width, height, charsFitted, false, false, true);
    }
}
