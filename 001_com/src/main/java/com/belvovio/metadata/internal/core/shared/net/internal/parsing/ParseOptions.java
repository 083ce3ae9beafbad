/*
 * Holds mutable formatting options that start from resetToDefaults and can be copied with deepCopy
 * or combined with mergeWith. Setters store values without checks, except setNewLine, which
 * rejects null. quoteStyle has no setter, and currentDepth is reachable only within the package.
 */
package com.belvovio.metadata.internal.core.shared.net.internal.parsing;

import com.belvovio.metadata.internal.core.shared.net.internal.lang.Newlines;
import com.belvovio.metadata.internal.core.shared.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.encoding2.Encoding;

public final class ParseOptions implements Cloneable
{
    private boolean autoIndent;
    private boolean compact;
    private int indentSize;
    private Encoding culture;
    private boolean writeHeader;
    private String indentString;
    private String newLine;
    private boolean omitEmpty;
    private int indentLevel;
    private boolean sortAttributes;
    private int quoteStyle;
    /**
     * resetToDefaults does not set this field, so it starts at 0 from field initialization and
     * keeps its value across resets.
     */
    private int currentDepth; // used internally

    public ParseOptions()
    {
        resetToDefaults();
    }

    public ParseOptions deepCopy()
    {
        // Relies on Object.clone, which copies fields one by one, so the copy shares the same
        // Encoding instance as this object.
        return (ParseOptions)cloneObject();
    }

    void mergeWith(ParseOptions other)
    {
        // Boolean options are combined with OR, so a flag set on either side stays set. For
        // example, compact false here and true in other becomes true, never the reverse.
        setCompact(getCompact() | other.getCompact());
        setSortAttributes(getSortAttributes() | other.getSortAttributes());

        // The indent size is taken from other only when this one is 0, so a nonzero size here is
        // kept. All other fields are left unchanged, and a null other fails at the first call.
        if (getIndentSize() == 0)
            setIndentSize(other.getIndentSize());
    }

    // Restore default formatting options
    public void resetToDefaults()
    {
        autoIndent = true;
        compact = false;
        indentSize = 2;
        culture = Encoding.getDefault();
        writeHeader = false;
        // indentString and indentSize are stored separately, so changing one does not update the
        // other.
        indentString = "  ";
        newLine = Newlines.NEW_LINE;
        omitEmpty = false;
        indentLevel = 2;
        sortAttributes = false;
        quoteStyle = 3;
    }

    public boolean getAutoIndent()
    {
        return autoIndent;
    }

    public void setAutoIndent(boolean autoIndent)
    {
        this.autoIndent = autoIndent;
    }

    public boolean getCompact()
    {
        return compact;
    }

    public void setCompact(boolean compact)
    {
        this.compact = compact;
    }

    public int getIndentSize()
    {
        return indentSize;
    }

    public void setIndentSize(int indentSize)
    {
        this.indentSize = indentSize;
    }

    public Encoding getCulture()
    {
        return culture;
    }

    public void setCulture(Encoding culture)
    {
        this.culture = culture;
    }

    public boolean getWriteHeader()
    {
        return writeHeader;
    }

    public void setWriteHeader(boolean writeHeader)
    {
        this.writeHeader = writeHeader;
    }

    public String getIndentString()
    {
        return indentString;
    }

    public void setIndentString(String indentString)
    {
        this.indentString = indentString;
    }

    public String getNewLine()
    {
        return newLine;
    }

    public void setNewLine(String newLine)
    {
        if (newLine == null)
            throw new ArgumentNullException("value");

        this.newLine = newLine;
    }

    public boolean getOmitEmpty()
    {
        return omitEmpty;
    }

    public void setOmitEmpty(boolean omitEmpty)
    {
        this.omitEmpty = omitEmpty;
    }

    public int getIndentLevel()
    {
        return indentLevel;
    }

    public void setIndentLevel(int indentLevel)
    {
        this.indentLevel = indentLevel;
    }

    public boolean getSortAttributes()
    {
        return sortAttributes;
    }

    public void setSortAttributes(boolean sortAttributes)
    {
        this.sortAttributes = sortAttributes;
    }

    public int getQuoteStyle()
    {
        return quoteStyle;
    }

    int getCurrentDepth()
    {
        return currentDepth;
    }

    void setCurrentDepth(int value)
    {
        currentDepth = value;
    }

    protected Object cloneObject()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Cannot occur, since the class implements Cloneable; the checked exception is wrapped
            // so the method need not declare it.
            throw new IllegalStateException(e);
        }
    }
}
