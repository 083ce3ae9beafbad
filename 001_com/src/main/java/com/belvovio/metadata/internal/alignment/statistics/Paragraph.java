/*
 * A paragraph box built from one or more text lines. Its rectangle grows to enclose every added
 * line, and it also holds layout settings such as spacing, indents, line spacing and alignment.
 * initialize sets every paragraph field to zero, false, an empty list or Left, and when given a
 * first line it seeds the edges from that line before adding it. addTextLine widens the rectangle
 * and sets the RTL and Arabic flags from the line's fragments. The other overrides expose the same
 * fields by string name: getValue/setValue for objects, getNumber/setNumber for doubles and invoke
 * for methods, and each passes null or unknown names to the base class.
 */
package com.belvovio.metadata.internal.alignment.statistics;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.tables.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.TextAlignment;

public class Paragraph extends Box
{
    public double spacingBefore;

    public double spacingAfter;

    public double firstLineIndent;

    public double leftIndent;

    public double rightIndent;

    public double lineSpacing;

    public TextAlignment horizontalAlignment;

    public ObjectList<CellContent> textLines;

    public boolean hasRtl;

    public boolean hasArabic;

    public boolean previousElementHasBorderBottom;

    /**
     * Does not call initialize, so the fields keep Java defaults: textLines and
     * horizontalAlignment stay null until they are set, for example through setValue("TextLines").
     */
    public Paragraph(Context context){
        super(Context.EMPTY);
    }

    public Paragraph(CellContent line, TableCell parentCell)
    {
        super(Context.EMPTY);

        initialize(this, line, parentCell);
    }

    /**
     * Every field is given a known value before any line is added, so addTextLine starts with
     * hasRtl false and an empty textLines.
     */
    protected static void initialize(Paragraph value, CellContent line, TableCell parentCell)
    {
        Box.initialize(value);
        value.lineSpacing = 0d;
        value.spacingBefore = 0d;
        value.spacingAfter = 0d;
        value.firstLineIndent = 0d;
        value.leftIndent = 0d;
        value.rightIndent = 0d;
        value.hasRtl = false;
        value.hasArabic = false;
        value.textLines = new ObjectList<CellContent>();
        value.horizontalAlignment = TextAlignment.Left;
        value.previousElementHasBorderBottom = false;

        // The edges are copied first because addTextLine takes min/max against the current edges.
        // A line with left 72 and right 300 then gives a box with exactly those edges, rather than
        // one stretched to whatever edges the box had before.
        if (line != null)
        {
            value.left = line.left;
            value.right = line.right;
            value.top = line.top;
            value.bottom = line.bottom;
            value.addTextLine(line);
        }

        // A null parentCell leaves the existing parentCell unchanged.
        if (parentCell != null)
        {
            value.parentCell = parentCell;
        }
    }

    @Override
    public void addPropertyNames(ObjectList<String> names)
    {
        // Lists the names getValue answers, including the computed FirstTextLine, before the base
        // class adds its own.
        names.add("PreviousElementHasBorderBottom");
        names.add("HasArabic");
        names.add("HasRTL");
        names.add("TextLines");
        names.add("HorizontalAlignment");
        names.add("LineSpacing");
        names.add("RightIndent");
        names.add("LeftIndent");
        names.add("FirstTextLine");
        names.add("FirstLineIndent");
        names.add("SpacingAfter");
        names.add("SpacingBefore");
        super.addPropertyNames(names);
    }

    public CellContent getFirstTextLine()
    {
        // Returns null when no lines have been added.
        if (this.textLines.size > 0)
        {
            return this.textLines.get(0);
        }
        return null;
    }

    public void addTextLine(CellContent line)
    {
        // Union of rectangles with top as the larger y value. For example, a box with top 700 and
        // bottom 680, plus a line with top 678 and bottom 660, becomes top 700 and bottom 660.
        this.left = Math.min(this.left, line.left);
        this.bottom = Math.min(this.bottom, line.bottom);
        this.top = Math.max(this.top, line.top);
        this.right = Math.max(this.right, line.right);
        this.textLines.add(line);

        // Once hasRtl is true, later lines are not scanned. hasArabic therefore depends only on
        // the first RTL fragment found.
        if (!this.hasRtl)
        {
            ObjectList fragments = line.fragments;
            for (int i = 0; i < fragments.size; i++)
            {
                TextFragment fragment = (TextFragment) fragments.get(i);
                if (fragment.hasRtl)
                {
                    this.hasRtl = true;
                    if (fragment.hasArabic)
                    {
                        this.hasArabic = true;
                    }
                    break;
                }
            }
        }
    }

    public CellContent getLastTextLine()
    {
        // Precondition: textLines is non-empty. There is no size check here, unlike
        // getFirstTextLine.
        return this.textLines.get(this.textLines.size - 1);
    }

    @Override
    public double setNumber(String name, double value, boolean throwOnError)
    {
        // A null name goes straight to the base class, since switch on a null String would throw.
        if (name == null)
        {
            return super.setNumber(name, value, throwOnError);
        }
        // Handles only the six double settings and returns the value that was assigned.
        switch (name)
        {
            case "SpacingAfter":
                return this.spacingAfter = value;
            case "FirstLineIndent":
                return this.firstLineIndent = value;
            case "SpacingBefore":
                return this.spacingBefore = value;
            case "LeftIndent":
                return this.leftIndent = value;
            case "LineSpacing":
                return this.lineSpacing = value;
            case "RightIndent":
                return this.rightIndent = value;
            default:
                return super.setNumber(name, value, throwOnError);
        }
    }

    @Override
    public Object setValue(String name, Object value, boolean throwOnError)
    {
        if (name == null)
        {
            return super.setValue(name, value, throwOnError);
        }
        switch (name)
        {
            case "HasRTL":
                // value must be a Boolean; any other type fails the cast with ClassCastException.
                this.hasRtl = ObjectHelper.toBoolean((Boolean) value);
                return value;
            case "SpacingAfter":
                this.spacingAfter = ObjectHelper.toDouble(value);
                return value;
            case "HorizontalAlignment":
                this.horizontalAlignment = (TextAlignment) value;
                return value;
            case "FirstLineIndent":
                this.firstLineIndent = ObjectHelper.toDouble(value);
                return value;
            case "SpacingBefore":
                this.spacingBefore = ObjectHelper.toDouble(value);
                return value;
            case "PreviousElementHasBorderBottom":
                this.previousElementHasBorderBottom = ObjectHelper.toBoolean((Boolean) value);
                return value;
            case "LeftIndent":
                this.leftIndent = ObjectHelper.toDouble(value);
                return value;
            case "LineSpacing":
                this.lineSpacing = ObjectHelper.toDouble(value);
                return value;
            case "TextLines":
                // Stores the given list itself, so later changes to that list show up in this
                // paragraph.
                this.textLines = (ObjectList<CellContent>) value;
                return value;
            case "RightIndent":
                this.rightIndent = ObjectHelper.toDouble(value);
                return value;
            case "HasArabic":
                this.hasArabic = ObjectHelper.toBoolean((Boolean) value);
                return value;
            default:
                return super.setValue(name, value, throwOnError);
        }
    }

    @Override
    public Object invoke(String name, Object[] args)
    {
        if (name == null)
        {
            return super.invoke(name, args);
        }
        // args[0] must be a CellContent for addTextLine, which returns null. Note that the name
        // used here is get_FirstTextLine, not FirstTextLine.
        switch (name)
        {
            case "addTextLine":
                this.addTextLine((CellContent) args[0]);
                return null;
            case "getLastTextLine":
                return this.getLastTextLine();
            case "get_FirstTextLine":
                return this.getFirstTextLine();
        }
        return super.invoke(name, args);
    }

    @Override
    public Object getValue(String name, boolean isValueRequired, boolean throwOnError, boolean isInvoke)
    {
        if (name == null)
        {
            return super.getValue(name, isValueRequired, throwOnError, isInvoke);
        }
        // Method names return a MemberAccessor holding this object and the name; these are the
        // same names that invoke handles. FirstTextLine is computed each time rather than stored.
        switch (name)
        {
            case "HasRTL":
                return this.hasRtl;
            case "addTextLine":
                return new MemberAccessor(this, "addTextLine");
            case "SpacingAfter":
                return this.spacingAfter;
            case "HorizontalAlignment":
                return this.horizontalAlignment;
            case "FirstLineIndent":
                return this.firstLineIndent;
            case "getLastTextLine":
                return new MemberAccessor(this, "getLastTextLine");
            case "SpacingBefore":
                return this.spacingBefore;
            case "PreviousElementHasBorderBottom":
                return this.previousElementHasBorderBottom;
            case "LeftIndent":
                return this.leftIndent;
            case "LineSpacing":
                return this.lineSpacing;
            case "TextLines":
                return this.textLines;
            case "RightIndent":
                return this.rightIndent;
            case "HasArabic":
                return this.hasArabic;
            case "get_FirstTextLine":
                return new MemberAccessor(this, "get_FirstTextLine");
            case "FirstTextLine":
                return this.getFirstTextLine();
            default:
                return super.getValue(name, isValueRequired, throwOnError, isInvoke);
        }
    }

    @Override
    public double getNumber(String name, boolean isValueRequired, boolean throwOnError)
    {
        if (name == null)
        {
            return super.getNumber(name, isValueRequired, throwOnError);
        }
        // Only the six double settings are read here. Booleans, the alignment and the line list
        // are served only by getValue.
        switch (name)
        {
            case "SpacingAfter":
                return this.spacingAfter;
            case "FirstLineIndent":
                return this.firstLineIndent;
            case "SpacingBefore":
                return this.spacingBefore;
            case "LeftIndent":
                return this.leftIndent;
            case "LineSpacing":
                return this.lineSpacing;
            case "RightIndent":
                return this.rightIndent;
            default:
                return super.getNumber(name, isValueRequired, throwOnError);
        }
    }
}
