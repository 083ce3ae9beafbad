package com.belvovio.metadata.internal.c.a.pd.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/// Represents the text range inside a document
@Experimental
public class TextRange {
    /// The starting point
    protected Point2 start;

    /// <summary>
    /// Gets or sets the starting point.
    /// </summary>
    /// <value>
    /// Starting point.
    /// </value>
    public Point2 getStart() {
        return this.start;
    }

    /**
     * The point is stored by reference, so later changes to it through its setters change this
     * range too.
     */
    public void setStart(Point2 value) {
        this.start = value;
    }

    /// The ending point
    protected Point2 end;

    /// <summary>
    /// Gets or sets the ending point.
    /// </summary>
    /// <value>
    /// Ending point.
    /// </value>
    public Point2 getEnd() {
        return this.end;
    }

    public void setEnd(Point2 value) {
        this.end = value;
    }

    /// Label
    private String label;

    /// <summary>
    /// Gets or sets the label.
    /// </summary>
    /// <value>
    /// Label.
    /// </value>
    public String getLabel() {
        return this.label;
    }

    private void setLabel(String value) {
        this.label = value;
    }

    /**
     * The label can only be set here, since its setter is private.
     */
    public TextRange(int startLine, int startColumn, int endLine, int endColumn, String label) {
        setLabel(label);
        // Each end gets its own new point, so a range never shares points with another range built
        // this way.
        setStart(new Point2(startLine, startColumn));
        setEnd(new Point2(endLine, endColumn));
    }

    /**
     * Only the start point is printed, for example "Line: 3 Char: 7"; the end point and label
     * never appear.
     */
    @Override
    public String toString() {
        return StringHelper.concat(new String[]{"Line: ", IntFormatter.format(getStart().getLine()), " Char: ", IntFormatter.format(getStart().getColumn())});
    }

    // Represents a simple point class
    @Experimental
    public static class Point2 {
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

        /**
         * No check is made that the start comes before the end or that values are non-negative.
         */
        public Point2(int line, int column) {
            this.line = line;
            this.column = column;
        }
    }

}
