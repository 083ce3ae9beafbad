package com.belvovio.metadata.internal.c.a.pd.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;

/// Represents the text position inside a document
@Experimental
public class TextPosition {
    /// Line number within the page
    private int line;

    /// <summary>
    /// Gets or sets the line number within the page.
    /// </summary>
    /// <value>
    /// Line number within the page.
    /// </value>
    public int getLine() {
        return this.line;
    }

    /**
     * Any int is accepted; nothing here checks for negative or zero line numbers.
     */
    public void setLine(int value) {
        this.line = value;
    }

    /// Character number within the line
    private int column;

    /// <summary>
    /// Gets or sets the character number within the line.
    /// </summary>
    /// <value>
    /// Character number within the line.
    /// </value>
    public int getColumn() {
        return this.column;
    }

    public void setColumn(int value) {
        this.column = value;
    }

    /// Source text
    private String text;

    /// <summary>
    /// Gets or sets the source text.
    /// </summary>
    /// <value>
    /// Source text.
    /// </value>
    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    /**
     * The two-argument form leaves the text null; the three-argument form sets line and column
     * through this one first.
     */
    public TextPosition(int line, int column) {
        setLine(line);
        setColumn(column);
    }

    /**
     * Text is stored as given, so null or empty text is kept unchanged.
     */
    public TextPosition(int line, int column, String text) {
        this(line, column);
        setText(text);
    }
}
