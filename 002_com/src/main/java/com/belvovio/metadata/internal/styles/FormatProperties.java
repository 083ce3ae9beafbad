/*
 * Holds one mutable set of paragraph and table formatting: borders, outline level, shading, frame,
 * numbering, tabs, spacing, indent, text direction and a list of extra entries. The accessors
 * store and return references as given, without checks. deepCopy starts from a field-by-field
 * clone and then gives the copy its own instance of every non-null reference field, so the
 * original and the copy can be changed independently. Null fields stay null in the copy.
 */
package com.belvovio.metadata.internal.styles;

/**
 * Defines table and paragraph formats used in MS Word documents.
 */
final class FormatProperties implements ParagraphFormat, TableFormat, Cloneable
{
    /**
     * Deep copies this.
     */
    final FormatProperties deepCopy()
    {
        // The clone already carries outlineLevel and every reference; the steps below replace each
        // non-null reference so that no nested object is shared.
        FormatProperties hx = (FormatProperties)memberwiseClone();

        if (borders != null)
        {
            // Borders are duplicated with copy(), while the other nested objects use deepCopy().
            hx.borders = borders.copy();
        }
        if (shading != null)
        {
            hx.shading = shading.deepCopy();
        }
        if (frame != null)
        {
            hx.frame = frame.deepCopy();
        }
        if (numbering != null)
        {
            hx.numbering = numbering.deepCopy();
        }
        if (tabs != null)
        {
            hx.tabs = tabs.deepCopy();
        }
        if (paraSpacing != null)
        {
            hx.paraSpacing = paraSpacing.deepCopy();
        }
        if (indent != null)
        {
            hx.indent = indent.deepCopy();
        }
        if (textDirection != null)
        {
            hx.textDirection = textDirection.deepCopy();
        }
        if (extraEntries != null)
        {
            // The extra entries are copied through PropertyHolderBase.deepCopyList rather than by
            // the list itself.
            hx.extraEntries = PropertyHolderBase.deepCopyList(extraEntries);
        }
        return hx;
    }

    private ShapeTransform borders;

    @Override
    public final ShapeTransform getBorders()
    {
        return borders;
    }

    @Override
    public final void setBorders(ShapeTransform value)
    {
        borders = value;
    }

    /**
     * New instances start at 255; the setter stores any value without a range check.
     */
    private int outlineLevel = 255;

    @Override
    public final int getOutlineLevel()
    {
        return outlineLevel;
    }

    @Override
    public final void setOutlineLevel(int value)
    {
        outlineLevel = value;
    }

    private ShadingInfo shading;

    @Override
    public final ShadingInfo getShading()
    {
        return shading;
    }

    @Override
    public final void setShading(ShadingInfo value)
    {
        shading = value;
    }

    private FrameProps frame;

    @Override
    public final FrameProps getFrame()
    {
        return frame;
    }

    @Override
    public final void setFrame(FrameProps value)
    {
        frame = value;
    }

    private NumberingProps numbering;

    @Override
    public final NumberingProps getNumbering()
    {
        return numbering;
    }

    @Override
    public final void setNumbering(NumberingProps value)
    {
        numbering = value;
    }

    /**
     * There is no setter here, so apart from deepCopy nothing in this class assigns tabs, and a
     * new instance returns null.
     */
    private IdentityTransform tabs;

    @Override
    public final IdentityTransform getTabs()
    {
        return tabs;
    }

    private TableInfo paraSpacing;

    @Override
    public final TableInfo getParaSpacing()
    {
        return paraSpacing;
    }

    @Override
    public final void setParaSpacing(TableInfo value)
    {
        paraSpacing = value;
    }

    private TextStyle indent;

    @Override
    public final TextStyle getIndent()
    {
        return indent;
    }

    @Override
    public final void setIndent(TextStyle value)
    {
        indent = value;
    }

    private FontCriteria textDirection;

    @Override
    public final FontCriteria getTextDirection()
    {
        return textDirection;
    }

    @Override
    public final void setTextDirection(FontCriteria value)
    {
        textDirection = value;
    }

    private com.belvovio.metadata.internal.styles.internal.AnnotationSet<Annotation2> extraEntries;

    @Override
    public final com.belvovio.metadata.internal.styles.internal.AnnotationSet<Annotation2> getExtraEntries()
    {
        return extraEntries;
    }

    @Override
    public final void setExtraEntries(com.belvovio.metadata.internal.styles.internal.AnnotationSet<Annotation2> value)
    {
        extraEntries = value;
    }

    /**
     * Wraps Object.clone; the class implements Cloneable, and a CloneNotSupportedException would
     * surface as IllegalStateException.
     */
    private Object memberwiseClone()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
