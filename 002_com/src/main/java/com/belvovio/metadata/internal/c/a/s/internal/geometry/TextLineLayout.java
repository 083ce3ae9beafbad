/*
 * Lays out the paragraphs of a text body into lines at construction time, so the object is
 * complete once the constructor returns. Paragraphs are stacked top to bottom: each gets a
 * ParagraphBuilder placed at the running cursor, and that builder's height then moves the cursor
 * down. Text portions are wrapped character by character against the frame width, inline runs end
 * the current line, and a line break item throws NotSupportedException. Automatic bullet numbers
 * come from nine per-level counters shared by all paragraphs of the layout.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;

final class TextLineLayout extends ResourceTable {

    private ParagraphBuilder lineBuilder;
    private final ModelShape paragraphs;
    private final ShapeContext layoutContext;
    private double cursorX;
    private double cursorY;
    private double maxLineWidth;
    private TextLine currentLine;
    private final WriteOptions textFormat;
    /**
     * Keyed by list level 0 to 8; each value is the last number handed out at that level.
     */
    private Dictionary2<Integer, Integer> autoNumberCounters;

    public TextLineLayout(ModelShape paragraphs, ShapeContext layoutContext, WriteOptions textFormat) {
        this.paragraphs = paragraphs;
        this.layoutContext = layoutContext;
        this.textFormat = textFormat;
        this.cursorX = 0.0f;
        this.cursorY = 0.0f;
        this.maxLineWidth = 0.0f;

        autoNumberCounters = new Dictionary2<Integer, Integer>();
        for (int i = 0; i < 9; i++) {
            autoNumberCounters.addItem(Integer.valueOf(i), Integer.valueOf(0));
        }

        // Runs last so that every field it reads is already assigned; lineBuilder and currentLine
        // hold values only after this call.
        layoutParagraphs();
    }

    @Override
    public SizeF getSize() {
        return layoutContext.getFrameSize();
    }

    private void rejectBreak(LineBreakItem lineBreak) {
        if (lineBreak.getWriteOptions().getLineWidth() > maxLineWidth)
            maxLineWidth = lineBreak.getWriteOptions().getLineWidth();
        // maxLineWidth is updated before the throw, so it keeps the break's width even though the
        // exception ends the layout.
        throw new NotSupportedException();
    }

    private void flushLine() {
        lineBuilder.addChild(currentLine);
        currentLine = lineBuilder.newLine();
    }

    private void addRun(InlineRun run) {
        if (run.getWriteOptions().getLineWidth() > maxLineWidth)
            maxLineWidth = run.getWriteOptions().getLineWidth();

        WriteOptions writeOptions = run.getWriteOptions();
        TextWord word = new TextWord(writeOptions, layoutContext.getFrameSize());
        currentLine.addChild(word);
        // The run's word is placed on the current line and the line is ended at once, so whatever
        // follows starts on a new line.
        flushLine();
    }

    private void addWrappedText(TextPortion textItem, SizeF lineLimits) {
        WriteOptions writeOptions = textItem.getWriteOptions();
        TextWord word = new TextWord(writeOptions, layoutContext.getFrameSize());
        if (textItem.getWriteOptions().getLineWidth() > maxLineWidth)
            maxLineWidth = textItem.getWriteOptions().getLineWidth();

        for (int wcPosition = 0; wcPosition < textItem.getText().length(); wcPosition++) {
            word.append(textItem.getText().charAt(wcPosition));
            // The word is not yet a child of the line, so its width is added to the line's own
            // width; both widths come from getSize.
            if (currentLine.getSize().getWidth() + word.getSize().getWidth() > lineLimits.getWidth()) {
                boolean carry = currentLine.getChildren().length != 0 && word.getCharacters().length() > 1;
                if (carry)
                    word.removeLastCharacter();
                currentLine.addChild(word);
                flushLine();
                word = new TextWord(writeOptions, layoutContext.getFrameSize());
                if (carry)
                    word.append(textItem.getText().charAt(wcPosition));
            }
        }
        // The last partial word joins the current line without flushing it, so the next item
        // continues on the same line.
        currentLine.addChild(word);
    }

    private void layoutParagraphs() {
        SizeF lineLimits = layoutContext.getFrameSize();
        for (Report paragraph : paragraphs.getParagraphs()) {
            lineBuilder = new ParagraphBuilder(paragraph.getProperties(), textFormat);
            lineBuilder.setOrigin(new LayoutPoint(cursorX, cursorY));
            currentLine = lineBuilder.newLine();
            if (null != paragraph.getProperties().getTransform()) {
                // Reads the first item's options, so a bulleted paragraph needs at least one item.
                WriteOptions paragraphOptions = paragraph.getItems()[0].getWriteOptions();
                BulletFormat formatted = resolveBulletFormat(paragraph);
                ShapeRenderer bulletRenderer = RendererFactory.getInstance()
                        .createRenderer(formatted, paragraph.getProperties().getShadow(), paragraph.getProperties().getGlow(),
                                paragraph.getProperties().getTextStyle(), paragraphOptions, layoutContext.getFrameSize());
                // The bullet renderer is the first child of the paragraph's first line, placed
                // ahead of any text.
                currentLine.addChild(bulletRenderer);
            }

            for (ParagraphItem item : paragraph.getItems()) {
                // TextPortion is tested first, then InlineRun, then LineBreakItem. A null from
                // castTo is treated as not that type, and items of any other type are skipped.
                TextPortion textItem = TypeConverter.castTo(item, TextPortion.class);
                if (null != textItem) {
                    addWrappedText(textItem, lineLimits);
                    continue;
                }

                InlineRun run = TypeConverter.castTo(item, InlineRun.class);
                if (null != run) {
                    addRun(run);
                    continue;
                }

                LineBreakItem lineBreak = TypeConverter.castTo(item, LineBreakItem.class);
                if (null != lineBreak) {
                    rejectBreak(lineBreak);
                }
            }

            // Closes the paragraph's last line, even when it is empty, before the builder is added
            // to this table.
            flushLine();
            addChild(lineBuilder);
            // cursorX never changes, so every paragraph shares the same left origin.
            cursorY += lineBuilder.getSize().getHeight();
        }
    }

    private BulletFormat resolveBulletFormat(Report paragraph) {
        if (null == paragraph.getProperties().getTransform()) return null;

        // Only automatic numbering consumes a counter; any other bullet is returned through
        // copyBullet.
        IntBoundValue automatic = TypeConverter.castTo(paragraph.getProperties().getTransform(), IntBoundValue.class);
        if (null != automatic) {
            int currentNumber = computeAutoNumber(paragraph);
            return new IntBoundValue(new NumberValue(currentNumber), automatic.getScheme());
        }

        return paragraph.getProperties().getTransform().copyBullet();
    }

    private int computeAutoNumber(Report paragraph) {
        int currentNumber = 0;
        IntBoundValue automatic = TypeConverter.castTo(paragraph.getProperties().getTransform(), IntBoundValue.class);

        if (null != automatic) {
            int level = 0;
            // The level comes from the line style's value; without a line style, numbering uses
            // level 0.
            if (null != paragraph.getProperties().getLineStyle())
                level = paragraph.getProperties().getLineStyle().getValue();

            // A startAt value sets the counter rather than adding to it, so each paragraph that
            // carries startAt gets exactly that number.
            if (null != automatic.getStartAt()) {
                autoNumberCounters.set_Item(level, automatic.getStartAt().getValue());
            } else {
                autoNumberCounters.set_Item(level, autoNumberCounters.get_Item(level) + 1);
            }

            // Example: three level 0 paragraphs get 1, 2 and 3, and a level 1 paragraph then gets
            // 1. The next level 0 paragraph gets 4 and resets level 1, so a later level 1
            // paragraph starts again at 1.
            currentNumber = autoNumberCounters.get_Item(level);

            // deeper levels restart their numbering
            for (int i = level + 1; i < 9; i++) {
                autoNumberCounters.set_Item(i, 0);
            }
        }

        return currentNumber;
    }
}
