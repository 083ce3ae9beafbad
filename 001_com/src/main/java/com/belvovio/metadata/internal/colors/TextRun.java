/*
 * A single text run's font, paragraph, character range, Color2 cell, text, geometry and table
 * placement, built either from layout RunInfo or by copying another run.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.platform.core.Disposable;

class TextRun implements Disposable {
    FontInfo fontInfo;
    Paragraph paragraph;
    int startIndex;
    int endIndex;
    Color2 cell;
    String text;
    float advance = 0.0f;
    float width = 0.0f;
    float xPosition = 0.0f;
    int level;
    int column;
    int span;
    int repeatCount;
    boolean continuation;

    TextRun() {
    }

    /**
     * The copy leaves out paragraph and advance, so paragraph stays null and advance 0;
     * splitRepeatedRuns sets paragraph itself after copying.
     */
    TextRun(TextRun anotherRun) {
        this.xPosition = anotherRun.xPosition;
        this.text = anotherRun.text;
        this.width = anotherRun.width;
        this.fontInfo = anotherRun.fontInfo;
        this.startIndex = anotherRun.startIndex;
        this.endIndex = anotherRun.endIndex;
        this.cell = anotherRun.cell;
        this.level = anotherRun.level;
        this.repeatCount = anotherRun.repeatCount;
        this.column = anotherRun.column;
        this.span = anotherRun.span;
        this.continuation = anotherRun.continuation;
    }

    TextRun(RunInfo runInfo) {
        this.xPosition = runInfo.position;
        RunData curRun = runInfo.run;
        // text stays null when the run has no text source.
        if (curRun.getTextSource() != null) {
            this.text = curRun.getTextSource().getText();
        }

        this.width = runInfo.width;
        this.fontInfo = curRun.getParagraph().getFontInfo();
        this.paragraph = curRun.getParagraph();
        // startIndex and endIndex come from the run's paragraph, not from the run itself, so all
        // runs of one paragraph get the same range.
        this.startIndex = curRun.getParagraph().getStartIndex();
        this.endIndex = curRun.getParagraph().getEndIndex();
        this.cell = runInfo.color;
        this.level = curRun.getLevel();
        this.repeatCount = curRun.getRepeatCount();
        this.column = curRun.getColumn();
        this.span = curRun.getSpan();
        this.continuation = false;
    }

    @Override
    public void dispose() {
    }
}
