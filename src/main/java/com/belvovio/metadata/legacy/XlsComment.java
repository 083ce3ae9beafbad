package com.belvovio.metadata.legacy;

/**
 * Represents a comment in Microsoft Excel worksheet.
 *
 */
@Deprecated
public class XlsComment
{
    /**
     * These values are filled by inspection inside this package, because the setters are
     * package-private. Until they are set, author reads as null and row and column read as 0.
     */
    private String author;
    private int column;
    private int row;
    private boolean visible;

    /**
     * Gets the comment's author.
     *
     * @return The comment's author.
     */
    public final String getAuthor()
    {
        return author;
    }

    /**
     * Sets the comment's author.
     *
     * @param value The comment's author.
     */
    final void setAuthor(String value)
    {
        author = value;
    }

    /**
     * Gets the comment's column.
     *
     * @return The comment's column.
     */
    public final int getColumn()
    {
        return column;
    }

    /**
     * Sets the comment's column.
     *
     * @param value The comment's column.
     */
    final void setColumn(int value)
    {
        column = value;
    }

    /**
     * Gets the comment's row.
     *
     * @return The comment's row.
     */
    public final int getRow()
    {
        return row;
    }

    /**
     * Sets the comment's row.
     *
     * @param value The comment's row.
     */
    final void setRow(int value)
    {
        row = value;
    }

    /**
     * Sets a value indicating whether the comment is visible.
     *
     * @param value The comment's visibility.
     */
    final void setVisible(boolean value)
    {
        this.visible = value;
    }
}
