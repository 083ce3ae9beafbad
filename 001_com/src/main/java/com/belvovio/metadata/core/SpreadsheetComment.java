package com.belvovio.metadata.core;

/**
 * Describes spreadsheet comment.
 */
public class SpreadsheetComment extends CustomPackage {
    SpreadsheetComment() {
        // The sheet number, row and column getters return 0 when the property is not set. A 0
        // therefore cannot be told apart from a missing value.
        super(MetadataType.Spreadsheet);
    }

    /**
     * Gets the comment Author.
     */
    public final String getAuthor() {
        return getPropertyValue("CommentAuthor").toClass(String.class);
    }

    final void setAuthor(String value) {
        setPropertyValue("CommentAuthor", value);
    }

    /**
     * Gets the comment text or content.
     */
    public final String getText() {
        return getPropertyValue("CommentText").toClass(String.class);
    }

    final void setText(String value) {
        setPropertyValue("CommentText", value);
    }

    /**
     * Gets the sheet number the comment added to.
     */
    public final int getSheetNumber() {
        // This returns 0 when "CommentSheetNumber" is missing or cannot be read as an integer.
        return getPropertyValue("CommentSheetNumber").toIntegerOrDefault(0);
    }

    final void setSheetNumber(int value) {
        setPropertyValue("CommentSheetNumber", value);
    }

    /**
     * Gets the row number the comment added to.
     */
    public final int getRow() {
        return getPropertyValue("CommentRow").toIntegerOrDefault(0);
    }

    final void setRow(int value) {
        setPropertyValue("CommentRow", value);
    }

    /**
     * Gets the column number the comment added to.
     */
    public final int getColumn() {
        return getPropertyValue("CommentColumn").toIntegerOrDefault(0);
    }

    final void setColumn(int value) {
        setPropertyValue("CommentColumn", value);
    }
}
