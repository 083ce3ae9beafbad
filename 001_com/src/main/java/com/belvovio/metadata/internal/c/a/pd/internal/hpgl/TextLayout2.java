/*
 * Turns a label string into positioned PclTextRun items for an HPGL canvas owner. layout stores
 * the start point and font, derives alignment and a start offset from anchorCode and direction,
 * and then layoutChars buffers ordinary characters, flushing them into a run at each line feed,
 * carriage return or shift control. Each flush places the run and moves the cursor by offsets that
 * rotateOffset turns through the current angle, and keeps the run in lastItem so the next flush
 * can decide on a gap and line moves can step back over it. Cursor, buffer, ready and lastItem are
 * shared instance state; layout resets neither lastItem nor ready, so both carry over from one
 * call to the next.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl;

import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.metadata.internal.pcl.document.PclFont;
import com.belvovio.metadata.internal.pcl.document.PclTextRun;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class TextLayout2<T extends HpglCanvas> {
    public static final float DEFAULT_SCALE = 1.0f;
    public static final String LINE_BREAKS = "\n\r";
    /**
     * Font that supplies size, ascent, descent, space width and text widths for every measurement
     * here; setDocument also refreshes the sizes and scale derived from it.
     */
    protected PclFont document;
    protected Point2D.Float position;
    /**
     * Selects alignment and start offset; the value 21 instead places the label at the owner's
     * frame origin.
     */
    protected int anchorCode = 1;
    protected Point2D.Float offset;
    /**
     * Quarter and half of the font size, set in setDocument; size 12 gives 3 and 6.
     */
    protected float quarterFontSize;
    protected float halfFontSize;
    protected Direction direction = Direction.RIGHT;
    /**
     * Last vector passed to setVector or setRelativeVector, kept so refreshAngle can recompute a
     * relative angle.
     */
    protected float vectorX;
    protected float vectorY;
    protected boolean relativeAngle = false;
    protected float angle = 0.0f;
    protected float fontSize = 0.0f;
    protected boolean compact = false;
    /**
     * Multiplies measured text widths and the horizontal gap; fillItem records it as a percentage,
     * so 1.5 becomes 150.
     */
    protected float scale = 1.0f;
    protected LabelDirection mode = LabelDirection.NORMAL;
    protected TextAlignment alignment = TextAlignment.BEGIN;
    /**
     * Current pen point, started from position by applyOffset and moved to the end of each flushed
     * run.
     */
    protected Point2D.Float cursor;
    protected String text;
    /**
     * Characters waiting for the next flush; replaced with an empty buffer after each flush.
     */
    protected StringBuffer buffer = new StringBuffer();
    /**
     * When false, the next computeGap adds no gap and sets this back to true.
     */
    protected boolean ready = true;
    protected T owner;
    /**
     * Most recently flushed run, compared with the next run when deciding on a gap and measured
     * when stepping back over a line.
     */
    protected PclTextRun lastItem;

    public TextLayout2(T host) {
        this.owner = host;
    }

    /**
     * Null or empty text yields an empty list but still updates position, font, alignment, offset
     * and cursor.
     */
    public List<PclTextRun> layout(String text, float x, float y, PclFont document) {
        List<PclTextRun> layout = new ArrayList<>();
        this.position = new Point2D.Float(x, y);
        // Must run before resolveOffset, which reads the quarter and half sizes derived here;
        // applyOffset in turn needs the offset resolveOffset builds.
        setDocument(document);
        resolveAlignment();
        resolveOffset();
        applyOffset();
        if (text == null || text.length() == 0) {
            return layout;
        }
        layoutChars(text.toCharArray(), layout);
        return layout;
    }

    public void advanceCursor(float dx, float dy) {
        // dx counts space widths and dy counts ascents with its sign flipped, so with space width
        // 5 and dx 2 the cursor moves 10 along the text; the point is passed unswapped whatever
        // the direction.
        this.cursor = rotateOffset(this.cursor.x, this.cursor.y, dx * this.document.getSpaceWidth(), (-dy) * this.document.getAscent());
    }

    public Point2D.Float rotateOffset(float x, float y, float dx, float dy) {
        Point2D.Float point = null;
        // Only NORMAL mode applies the offset; any other mode returns the point unchanged,
        // ignoring dx and dy.
        if (this.mode.equals(LabelDirection.NORMAL)) {
            switch (this.direction) {
                // flushBuffer, moveToLineStart and advancePastLastItem pass cursor.y first for UP
                // and DOWN; these cases build the result with the arguments swapped back, so the
                // returned point is in normal x, y order, and they rotate by the angle plus 90
                // degrees.
                case DOWN:
                    point = new Point2D.Float(y - (PCLCalculator.cosProjection(this.angle + 90.0f, dx) + PCLCalculator.sinProjection(this.angle + 90.0f, dy)), x + (PCLCalculator.sinProjection(this.angle + 90.0f, dx) + PCLCalculator.cosProjection(this.angle + 90.0f, dy)));
                    break;
                case LEFT:
                    point = new Point2D.Float(x - (PCLCalculator.sinProjection(this.angle, dy) + PCLCalculator.cosProjection(this.angle, dx)), y + (PCLCalculator.cosProjection(this.angle, dy) + PCLCalculator.sinProjection(this.angle, dx)));
                    break;
                case UP:
                    point = new Point2D.Float(y + (PCLCalculator.cosProjection(this.angle + 90.0f, dx) + PCLCalculator.sinProjection(this.angle + 90.0f, dy)), x + (PCLCalculator.sinProjection(this.angle + 90.0f, dx) + PCLCalculator.cosProjection(this.angle + 90.0f, dy)));
                    break;
                // RIGHT, and any direction not listed above, combines both projections through the
                // angle itself, with the cosine term of dy subtracted from y.
                default:
                    point = new Point2D.Float(PCLCalculator.sinProjection(this.angle, dy) + x + PCLCalculator.cosProjection(this.angle, dx), (-PCLCalculator.cosProjection(this.angle, dy)) + y + PCLCalculator.sinProjection(this.angle, dx));
                    break;
            }
        } else {
            point = new Point2D.Float(x, y);
        }
        return point;
    }

    public void advanceLine() {
        // Steps one line across, then back along the text by the last run's measured length.
        moveToLineStart();
        advancePastLastItem();
    }

    public void moveToLineStart() {
        // Moves the cursor one ascent across the text only; it makes no move along the line, so
        // the cursor stays level with the end of the previous run unless advancePastLastItem
        // follows.
        float lineFeed = this.document.getAscent();
        switch (this.direction) {
            case DOWN:
                this.cursor = rotateOffset(this.cursor.y, this.cursor.x, 0.0f, lineFeed);
                return;
            case LEFT:
                this.cursor = rotateOffset(this.cursor.x, this.cursor.y, 0.0f, lineFeed);
                return;
            case UP:
                this.cursor = rotateOffset(this.cursor.y, this.cursor.x, 0.0f, lineFeed);
                return;
            default:
                this.cursor = rotateOffset(this.cursor.x, this.cursor.y, 0.0f, lineFeed);
                return;
        }
    }

    public void advancePastLastItem() {
        float shift;
        // Nothing to step back over before the first run has been flushed.
        if (this.lastItem == null) {
            return;
        }
        // Vertical runs count one descent per character from the last run's own font: with 3
        // characters and descent 4, DOWN shifts 12 and UP shifts -12. Horizontal cases shift by
        // the negated width times scale.
        switch (this.direction) {
            case DOWN:
                shift = this.lastItem.getText().length() * this.lastItem.getFont().getDescent();
                this.cursor = rotateOffset(this.cursor.y, this.cursor.x, shift, 0.0f);
                return;
            case LEFT:
                shift = (-this.lastItem.getFont().measureWidth(this.lastItem.getText())) * this.scale;
                this.cursor = rotateOffset(this.cursor.x, this.cursor.y, shift, 0.0f);
                return;
            case UP:
                shift = (-this.lastItem.getText().length()) * this.lastItem.getFont().getDescent();
                this.cursor = rotateOffset(this.cursor.y, this.cursor.x, shift, 0.0f);
                return;
            default:
                shift = (-this.lastItem.getFont().measureWidth(this.lastItem.getText())) * this.scale;
                this.cursor = rotateOffset(this.cursor.x, this.cursor.y, shift, 0.0f);
                return;
        }
    }

    protected void layoutChars(char[] source, List<PclTextRun> layout) {
        for (int index = 0; index < source.length; index++) {
            char sourceChar = source[index];
            if (sourceChar == '\n') {
                flushBuffer(layout, false);
                // A line feed only moves across when it is the first character for LEFT, RIGHT or
                // UP, or follows something other than a carriage return for RIGHT or UP;
                // otherwise, including DOWN, any CRLF pair and LEFT after the first character, it
                // also steps back over the last run. So for RIGHT, "a\nb" keeps b level with the
                // end of a, while "a\r\nb" steps b back by a's width.
                if ((index == 0 && (this.direction.equals(Direction.LEFT) || this.direction.equals(Direction.RIGHT) || this.direction.equals(Direction.UP))) || (index > 0 && source[index - 1] != '\r' && (this.direction.equals(Direction.RIGHT) || this.direction.equals(Direction.UP)))) {
                    moveToLineStart();
                } else {
                    advanceLine();
                }
            } else if (sourceChar == '\r') {
                // A carriage return directly before a line feed is skipped so the pair is handled
                // once, by the line feed branch.
                if (index != source.length - 1 && source[index + 1] == '\n') {
                    continue;
                } else {
                    flushBuffer(layout, false);
                    // A lone carriage return, including one at the very end, flushes and steps
                    // back over the run just written without changing lines.
                    advancePastLastItem();
                }
            } else if (sourceChar == 14) {
                // shift-out control character
                flushBuffer(layout, false);
                this.owner.disablePaint();
                // Clearing ready makes the run flushed after the switch start with no gap.
                this.ready = false;
            } else if (sourceChar == 15) {
                // shift-in control character
                flushBuffer(layout, false);
                this.owner.enablePaint();
                this.ready = false;
            } else {
                this.buffer.append(sourceChar);
            }
        }
        // Emits any trailing text; with an empty buffer the flush adds nothing.
        flushBuffer(layout, false);
    }

    protected PclTextRun layoutChar(char source) {
        // Clearing ready keeps a gap out of this run. Characters already buffered are flushed
        // together with this one, and the buffer cannot be empty here, so the list always holds
        // the run returned.
        this.ready = false;
        this.buffer.append(source);
        List<PclTextRun> layout = new ArrayList<>();
        flushBuffer(layout, false);
        return layout.get(0);
    }

    protected void flushBuffer(List<PclTextRun> layout, boolean terminate) {
        // An empty buffer produces no run and leaves cursor and lastItem untouched.
        if (this.buffer.length() == 0) {
            this.buffer = new StringBuffer();
            return;
        }
        PclTextRun item = new PclTextRun();
        // fillItem comes first because computeGap compares this run's angle, vertical flag and
        // alignment with lastItem, which is only replaced at the end of the flush.
        fillItem(item);
        layout.add(item);
        float gap = computeGap(item);
        float width = measureWidth(item);
        // fillItem may have reversed the buffer in place; only its length is used here, one
        // descent per character, so 3 characters with descent 4 give a height of 12.
        float height = measureBuffer();
        float begin = 0.0f;
        float startY = 0.0f;
        float end = 0.0f;
        float endY = 0.0f;
        // Vertical directions use startY and endY as the along-text offsets and leave begin and
        // end at zero; horizontal ones do the reverse.
        if (this.direction.equals(Direction.UP) || this.direction.equals(Direction.DOWN)) {
            float pad = height;
            if (this.direction.equals(Direction.UP)) {
                if (this.alignment.equals(TextAlignment.CENTER)) {
                    startY = (-pad) / 2.0f;
                    startY += gap;
                    endY = (pad / 2.0f) + gap;
                } else if (this.alignment.equals(TextAlignment.END)) {
                    // UP with END starts one descent earlier: pad 12, descent 4 and gap 0 give a
                    // start of -4 and an end of 8.
                    startY = gap - this.document.getDescent();
                    endY = (pad - this.document.getDescent()) + gap;
                } else {
                    startY = gap;
                    endY = pad + gap;
                }
            } else if (this.alignment.equals(TextAlignment.CENTER)) {
                startY = (-pad) / 2.0f;
                startY += gap;
                endY = (pad / 2.0f) + gap;
            } else if (this.alignment.equals(TextAlignment.END)) {
                // DOWN with END moves the cursor back by the full height: pad 12 and gap 0 give 0
                // and -12.
                startY = gap;
                endY = (-pad) + gap;
            } else {
                startY = gap;
                endY = pad + gap;
            }
        } else {
            // For RIGHT with width 30 and gap 5, BEGIN places the run at 5 and moves the cursor to
            // 35, CENTER gives -10 and 20, and END gives -25 and 5; LEFT has its own formulas, its
            // END matching RIGHT's BEGIN.
            float pad2 = width;
            if (this.direction.equals(Direction.LEFT)) {
                if (this.alignment.equals(TextAlignment.CENTER)) {
                    begin = (-pad2) / 2.0f;
                    begin += gap;
                    end = (pad2 / 2.0f) + gap;
                } else if (this.alignment.equals(TextAlignment.END)) {
                    begin = gap;
                    end = pad2 + gap;
                } else {
                    begin = pad2 + gap;
                    end = gap;
                }
            } else if (this.alignment.equals(TextAlignment.CENTER)) {
                begin = (-pad2) / 2.0f;
                begin += gap;
                end = (pad2 / 2.0f) + gap;
            } else if (this.alignment.equals(TextAlignment.END)) {
                begin = (-pad2) + gap;
                end = gap;
            } else {
                begin = gap;
                end = pad2 + gap;
            }
        }
        Point2D.Float begino = null;
        if (this.direction.equals(Direction.UP) || this.direction.equals(Direction.DOWN)) {
            begino = rotateOffset(this.cursor.y, this.cursor.x, startY, begin);
            // The run is placed at the begin offset while the cursor moves to the end offset, so
            // the next run or line move starts from there.
            this.cursor = rotateOffset(this.cursor.y, this.cursor.x, endY, end);
        } else {
            begino = rotateOffset(this.cursor.x, this.cursor.y, begin, startY);
            this.cursor = rotateOffset(this.cursor.x, this.cursor.y, end, endY);
        }
        item.setX(begino.x);
        item.setY(begino.y);
        this.lastItem = item;
        this.buffer = new StringBuffer();
    }

    protected float measureWidth(PclTextRun item) {
        return this.document.measureWidth(item.getText()) * this.scale;
    }

    protected float measureBuffer() {
        return this.buffer.length() * this.document.getDescent();
    }

    protected void fillItem(PclTextRun item) {
        item.setText(this.buffer.toString());
        item.setFont(this.document);
        item.setAlignment(this.alignment);
        item.setDirection(this.direction);
        item.setScalePercent(this.scale * 100.0f);
        // A zero angle is not written, so the run keeps whatever angle it was created with.
        if (this.angle != 0.0f) {
            item.setAngle(this.angle);
        }
        // DOWN or UP with END alignment, and LEFT with any alignment, store the text reversed, so
        // "abc" becomes "cba"; reverse also changes the buffer itself.
        if ((this.direction.equals(Direction.DOWN) && this.alignment.equals(TextAlignment.END)) || (this.direction.equals(Direction.UP) && this.alignment.equals(TextAlignment.END))) {
            item.setText(this.buffer.reverse().toString());
        } else if (this.direction.equals(Direction.LEFT)) {
            item.setText(this.buffer.reverse().toString());
        }
    }

    protected float computeGap(PclTextRun item) {
        float gap = 0.0f;
        // A gap applies only when ready and the run continues lastItem: one descent for vertical
        // text, otherwise space width times scale, so 5 times 2 gives 10. When not ready no gap is
        // added and ready is restored for later flushes.
        if (this.ready) {
            if (isContinuation(item)) {
                if (this.direction.equals(Direction.UP) || this.direction.equals(Direction.DOWN)) {
                    gap = this.document.getDescent();
                } else {
                    gap = this.document.getSpaceWidth() * this.scale;
                }
            }
        } else {
            this.ready = true;
        }
        return gap;
    }

    // Maps the label origin code to the alignment along the text direction.
    protected void resolveAlignment() {
        // For RIGHT, codes 1-3 and 11-13 give BEGIN, 4-6 and 14-16 CENTER, 7-9 and 17-19 END, and
        // LEFT swaps BEGIN and END; DOWN groups codes by last digit, 3, 6 or 9 giving BEGIN, 2, 5
        // or 8 CENTER and 1, 4 or 7 END, and UP swaps BEGIN and END. Any other code, such as 10 or
        // 21, keeps the current alignment.
        if (this.direction.equals(Direction.DOWN)) {
            if (this.anchorCode == 3 || this.anchorCode == 6 || this.anchorCode == 9 || this.anchorCode == 13 || this.anchorCode == 16 || this.anchorCode == 19) {
                this.alignment = TextAlignment.BEGIN;
            } else if (this.anchorCode == 12 || this.anchorCode == 2 || this.anchorCode == 5 || this.anchorCode == 15 || this.anchorCode == 8 || this.anchorCode == 18) {
                this.alignment = TextAlignment.CENTER;
            } else if (this.anchorCode == 1 || this.anchorCode == 4 || this.anchorCode == 7 || this.anchorCode == 11 || this.anchorCode == 14 || this.anchorCode == 17) {
                this.alignment = TextAlignment.END;
            }
        } else if (this.direction.equals(Direction.UP)) {
            if (this.anchorCode == 3 || this.anchorCode == 6 || this.anchorCode == 9 || this.anchorCode == 13 || this.anchorCode == 16 || this.anchorCode == 19) {
                this.alignment = TextAlignment.END;
            } else if (this.anchorCode == 12 || this.anchorCode == 2 || this.anchorCode == 5 || this.anchorCode == 15 || this.anchorCode == 8 || this.anchorCode == 18) {
                this.alignment = TextAlignment.CENTER;
            } else if (this.anchorCode == 1 || this.anchorCode == 4 || this.anchorCode == 7 || this.anchorCode == 11 || this.anchorCode == 14 || this.anchorCode == 17) {
                this.alignment = TextAlignment.BEGIN;
            }
        } else if (this.direction.equals(Direction.LEFT)) {
            if ((this.anchorCode > 0 && this.anchorCode < 4) || (this.anchorCode > 10 && this.anchorCode < 14)) {
                this.alignment = TextAlignment.END;
            } else if ((this.anchorCode > 3 && this.anchorCode < 7) || (this.anchorCode > 13 && this.anchorCode < 17)) {
                this.alignment = TextAlignment.CENTER;
            } else if ((this.anchorCode > 6 && this.anchorCode < 10) || (this.anchorCode > 16 && this.anchorCode < 20)) {
                this.alignment = TextAlignment.BEGIN;
            }
        } else if ((this.anchorCode > 0 && this.anchorCode < 4) || (this.anchorCode > 10 && this.anchorCode < 14)) {
            this.alignment = TextAlignment.BEGIN;
        } else if ((this.anchorCode > 3 && this.anchorCode < 7) || (this.anchorCode > 13 && this.anchorCode < 17)) {
            this.alignment = TextAlignment.CENTER;
        } else if ((this.anchorCode > 6 && this.anchorCode < 10) || (this.anchorCode > 16 && this.anchorCode < 20)) {
            this.alignment = TextAlignment.END;
        }
    }

    protected void resolveOffset() {
        float dx = 0.0f;
        float dy = 0.0f;
        // Offsets are multiples of a quarter font size. Vertical text picks dx from the code group
        // and dy by the code's last digit, with UP and DOWN using different values; for size 12
        // and DOWN, code 13 gives dx 3 and dy -9.
        if (this.direction.equals(Direction.UP) || this.direction.equals(Direction.DOWN)) {
            if (this.anchorCode == 13 || this.anchorCode == 12 || this.anchorCode == 11) {
                dx = this.quarterFontSize;
            } else if (this.anchorCode == 16 || this.anchorCode == 6 || this.anchorCode == 5 || this.anchorCode == 15 || this.anchorCode == 4 || this.anchorCode == 14) {
                dx = -this.quarterFontSize;
            } else if (this.anchorCode == 9 || this.anchorCode == 8 || this.anchorCode == 7) {
                dx = -this.halfFontSize;
            } else if (this.anchorCode == 19 || this.anchorCode == 18 || this.anchorCode == 17) {
                dx = -(this.halfFontSize + this.quarterFontSize);
            }
            if (this.direction.equals(Direction.DOWN)) {
                if (this.anchorCode == 13 || this.anchorCode == 16 || this.anchorCode == 19) {
                    dy = -(this.halfFontSize + this.quarterFontSize);
                } else if (this.anchorCode == 3 || this.anchorCode == 6 || this.anchorCode == 9) {
                    dy = -this.halfFontSize;
                } else if (this.anchorCode == 11 || this.anchorCode == 14 || this.anchorCode == 17) {
                    dy = this.quarterFontSize;
                }
            } else if (this.anchorCode == 13 || this.anchorCode == 16 || this.anchorCode == 19) {
                dy = this.quarterFontSize;
            } else if (this.anchorCode == 3 || this.anchorCode == 6 || this.anchorCode == 9) {
                dy = this.halfFontSize;
            } else if (this.anchorCode == 11 || this.anchorCode == 14 || this.anchorCode == 17) {
                dy = -this.quarterFontSize;
            }
        } else {
            // Horizontal text takes dy from the code: with size 12, code 3 gives -6, 13 gives -9,
            // 11 gives 3 and 2 gives -3, while 1, 4, 7 and codes outside 1-19 leave 0.
            if (this.anchorCode == 11 || this.anchorCode == 14 || this.anchorCode == 17) {
                dy = this.quarterFontSize;
            } else if (this.anchorCode == 2 || this.anchorCode == 12 || this.anchorCode == 5 || this.anchorCode == 15 || this.anchorCode == 8 || this.anchorCode == 18) {
                dy = -this.quarterFontSize;
            } else if (this.anchorCode == 3 || this.anchorCode == 6 || this.anchorCode == 9) {
                dy = -this.halfFontSize;
            } else if (this.anchorCode == 13 || this.anchorCode == 16 || this.anchorCode == 19) {
                dy = -(this.halfFontSize + this.quarterFontSize);
            }
            // dx is a quarter size for codes 11-13 and the opposite quarter for 17-19, positive
            // first for RIGHT and negative first for LEFT; all other codes give 0.
            if (this.direction.equals(Direction.LEFT)) {
                if (this.anchorCode > 10 && this.anchorCode < 14) {
                    dx = -this.quarterFontSize;
                } else if (this.anchorCode <= 16 || this.anchorCode >= 20) {
                    dx = 0.0f;
                } else {
                    dx = this.quarterFontSize;
                }
            } else if (this.anchorCode > 10 && this.anchorCode < 14) {
                dx = this.quarterFontSize;
            } else if (this.anchorCode <= 16 || this.anchorCode >= 20) {
                dx = 0.0f;
            } else {
                dx = -this.quarterFontSize;
            }
        }
        this.offset = new Point2D.Float(dx, dy);
    }

    protected void applyOffset() {
        // Code 21 discards both the given point and the offset and starts at the owner's frame
        // origin.
        if (this.anchorCode == 21) {
            Point2D.Float corner = this.owner.getComposer().getFrame().getOrigin();
            this.position.x = corner.x;
            this.position.y = corner.y;
        } else {
            this.position.x += this.offset.x;
            this.position.y += this.offset.y;
        }
        // A copy, so moving the cursor never changes position.
        this.cursor = new Point2D.Float(this.position.x, this.position.y);
    }

    private boolean isContinuation(PclTextRun item) {
        // True only when the new run matches lastItem in angle, vertical flag and alignment,
        // shares its cross-line coordinate exactly, and the cursor lies in a window around
        // lastItem's position shifted by a span along the text, half a descent wide on each side
        // for vertical text or half a space width for horizontal text; for DOWN and LEFT the span
        // is subtracted.
        if (this.lastItem == null) {
            return false;
        }
        if (this.lastItem.getAngle() != item.getAngle()) {
            return false;
        }
        if (this.lastItem.isVertical() != item.isVertical()) {
            return false;
        }
        if (!this.lastItem.getAlignment().equals(item.getAlignment())) {
            return false;
        }
        if (this.direction.equals(Direction.UP) || this.direction.equals(Direction.DOWN)) {
            if (this.lastItem.getX() != this.cursor.x) {
                return false;
            }
            float span = this.buffer.length() * (this.document.getDescent());
            float low = (this.lastItem.getY() + span) - (this.lastItem.getFont().getDescent() / 2.0f);
            float high = (this.lastItem.getY() + span) + (this.lastItem.getFont().getDescent() / 2.0f);
            if (this.direction.equals(Direction.DOWN)) {
                low = (this.lastItem.getY() - span) + (this.lastItem.getFont().getDescent() / 2.0f);
                high = (this.lastItem.getY() - span) - (this.lastItem.getFont().getDescent() / 2.0f);
            }
            if (this.cursor.y < low || this.cursor.y > high) {
                return false;
            }
        } else {
            if (this.lastItem.getY() != this.cursor.y) {
                return false;
            }
            float span2 = this.lastItem.getFont().measureWidth(this.lastItem.getText()) * this.lastItem.getScalePercent();
            float low2 = (this.lastItem.getX() + span2) - (this.lastItem.getFont().getSpaceWidth() / 2.0f);
            float high2 = (this.lastItem.getX() + span2) + (this.lastItem.getFont().getSpaceWidth() / 2.0f);
            if (this.direction.equals(Direction.LEFT)) {
                low2 = (this.lastItem.getX() - span2) + (this.lastItem.getFont().getSpaceWidth() / 2.0f);
                high2 = (this.lastItem.getX() - span2) - (this.lastItem.getFont().getSpaceWidth() / 2.0f);
            }
            if (this.cursor.x < low2 || this.cursor.x > high2) {
                return false;
            }
        }
        return true;
    }

    public PclFont getDocument() {
        return this.document;
    }

    public void setDocument(PclFont document) {
        this.document = document;
        // Size 12 gives quarter 3 and half 6, which resolveOffset reads; a null font throws a
        // NullPointerException here.
        this.quarterFontSize = document.getSize() / 4.0f;
        this.halfFontSize = document.getSize() / 2.0f;
        // Re-derives scale from a font size stored earlier, since setFontSize skips that while no
        // font is set.
        if (this.fontSize != 0.0f) {
            setScaleFromFont(this.fontSize);
        }
    }

    public Point2D.Float getPosition() {
        return this.position;
    }

    public void setPosition(Point2D.Float position) {
        this.position = position;
    }

    public Point2D.Float getCursor() {
        return this.cursor;
    }

    public void setCursor(Point2D.Float cursor) {
        this.cursor = cursor;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVector(float x, float y) {
        this.vectorX = x;
        this.vectorY = y;
        this.relativeAngle = false;
        this.angle = PCLCalculator.vectorAngle(x, y);
        // A negative x adds 180 degrees to the angle from vectorAngle; setting an absolute vector
        // also stops refreshAngle from recomputing.
        if (x < 0.0f) {
            this.angle += 180.0f;
        }
    }

    public float getAngle() {
        return this.angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setRelativeVector(float x, float y) {
        this.vectorX = x;
        this.vectorY = y;
        this.relativeAngle = true;
        float arc = this.owner.getTextExtent();
        // Components are percentages of the owner's text extent: with extent 200, x 50 and y 20
        // become 100 and 40 before the angle is taken.
        this.angle = PCLCalculator.vectorAngle((arc * x) / 100.0f, (arc * y) / 100.0f);
        if (x < 0.0f) {
            this.angle += 180.0f;
        }
    }

    public void refreshAngle() {
        // Only a relative vector is recomputed, picking up any change in the owner's text extent;
        // absolute angles stay as they are.
        if (this.relativeAngle) {
            setRelativeVector(this.vectorX, this.vectorY);
        }
    }

    public void resetAngle() {
        // Leaves the vector and relative flag alone, so a later refreshAngle brings a relative
        // angle back.
        this.angle = 0.0f;
    }

    public float getRotation() {
        return this.angle;
    }

    public float getVectorX() {
        return this.vectorX;
    }

    public float getVectorY() {
        return this.vectorY;
    }

    public boolean isRelativeAngle() {
        return this.relativeAngle;
    }

    public Direction getDirection() {
        return this.direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public LabelDirection getMode() {
        return this.mode;
    }

    public void setMode(LabelDirection mode) {
        this.mode = mode;
    }

    public Point2D.Float getOffset() {
        return this.offset;
    }

    public void setOffset(Point2D.Float offset) {
        this.offset = offset;
    }

    public TextAlignment getAlignment() {
        return this.alignment;
    }

    public void setAlignment(TextAlignment alignment) {
        this.alignment = alignment;
    }

    public int getAnchorCode() {
        return this.anchorCode;
    }

    public void setAnchorCode(int anchorCode) {
        this.anchorCode = anchorCode;
    }

    public float getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(float size) {
        this.fontSize = size;
        // The size is stored even with no font yet or when zero; zero keeps the current scale, and
        // setDocument applies a stored nonzero size later.
        if (this.document == null || size == 0.0f) {
            return;
        }
        setScaleFromFont(size);
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setScaleFromFont(float newSize) {
        // Scale is the requested size over the font's space width, so 12 over 6 gives 2;
        // RotatedTextLayout overrides this.
        this.scale = newSize / this.document.getSpaceWidth();
    }

    public boolean isCompact() {
        return this.compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }
}
