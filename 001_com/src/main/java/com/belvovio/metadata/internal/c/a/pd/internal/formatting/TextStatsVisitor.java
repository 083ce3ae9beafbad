package com.belvovio.metadata.internal.c.a.pd.internal.formatting;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.Body;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.ContentGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.ContentSection;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.Document;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.ElementData;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.Paragraph;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.ResourceSet;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.Table;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.TextFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.TextRun;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.VersionInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.visitors.Visitable;
import com.belvovio.metadata.internal.c.a.pd.internal.visitors.Visitor;

public class TextStatsVisitor implements Visitor {
    /**
     * Number of paragraphs.
     */
    private int paragraphCount;
    /**
     * Number of tables.
     */
    private int tableCount;
    /**
     * Number of line breaks.
     */
    private int lineBreakCount;
    /**
     * Number of words.
     */
    private int wordCount;
    /**
     * Number of chars.
     */
    private int charCount;
    /**
     * Number of spaces.
     */
    private int spaceCount;

    /**
     * Clears all counts.
     */
    public void reset() {
        paragraphCount = 0;
        tableCount = 0;
        lineBreakCount = 0;
        wordCount = 0;
        charCount = 0;
        spaceCount = 0;
    }

    /**
     * Number of paragraphs.
     */
    public int getParagraphs() {
        return paragraphCount;
    }

    /**
     * Number of tables.
     */
    public int getTables() {
        return tableCount;
    }

    /**
     * Number of line breaks.
     */
    public int getLineBreaks() {
        return lineBreakCount;
    }

    /**
     * Number of words.
     */
    public int getWords() {
        return wordCount;
    }

    /**
     * Number of chars.
     */
    public int getChars() {
        return charCount;
    }

    /**
     * Number of spaces.
     */
    public int getSpaces() {
        return spaceCount;
    }

    @Override
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.text2.TextFormat textFormat) {
        countText(textFormat);
    }

    /**
     * The text counted is the font name of the format or run, not its content.
     */
    private void countText(TextFormat textFormat) {
        if (StringHelper.isNullOrEmpty(textFormat.getFontName())) {
            return;
        }
        // A word starts at the first character that is not a space, tab or carriage return. For
        // example "ab  c\rd" gives 3 words, 4 chars, 2 spaces and 1 line break.
        boolean startsWord = true;
        for (int i = 0; i < textFormat.getFontName().length(); i++) {
            char ch = textFormat.getFontName().charAt(i);
            if (ch == ' ') {
                startsWord = true;
                spaceCount++;
            } else if (ch == '\t') {
                startsWord = true;
            } else if (ch == '\r') {
                startsWord = true;
                lineBreakCount++;
            } else {
                if (startsWord) {
                    wordCount++;
                    startsWord = false;
                }
                charCount++;
            }
        }
    }

    @Override
    public void visit(Document document) {
        for (ContentSection section : document.getSections()) {
            for (ContentGroup group : section.getSections()) {
                for (Visitable child : group.getChildren()) {
                    child.accept(this);
                }
            }
        }
    }

    /**
     * Element data and version info add nothing to the counts.
     */
    @Override
    public void visit(ElementData elementData) {
    }

    @Override
    public void visit(Paragraph paragraph) {
        paragraphCount++;
        for (Visitable child : paragraph.getChildren()) {
            child.accept(this);
        }
    }

    @Override
    public void visit(Body body) {
        for (Paragraph paragraph : body.getParagraphs()) {
            paragraph.accept(this);
        }
    }

    @Override
    public void visit(Table table) {
        tableCount++;
        for (Visitable child : table.getChildren()) {
            child.accept(this);
        }
    }

    @Override
    public void visit(ResourceSet resourceSet) {
        for (Table item : resourceSet.getItems()) {
            item.accept(this);
            // Each table in a resource set counts as one extra line break after its own contents
            // are visited.
            lineBreakCount++;
        }
    }

    @Override
    public void visit(VersionInfo versionInfo) {

    }

    @Override
    public void visit(TextRun textRun) {
        countText(textRun);
    }
}
