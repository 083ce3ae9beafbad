/*
 * Holds one section's page geometry (column count, width, height, four margins and column spacing)
 * plus two flags, and exposes them by name to a generic runtime layer. Java callers use the public
 * fields and getters. By-name callers go through setDouble, setValue, getDouble, getValue and
 * invoke. Each of these matches a string in a switch and hands null or unknown names to
 * LayoutBase. Lowercase margin names write the fields outright, while capitalized ones go through
 * the set_Margin* methods, which can only lower a margin. getValue returns MemberAccessor objects
 * for method names, and invoke runs those same names.
 */
package com.belvovio.metadata.internal.alignment.statistics;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ConstructorTag;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;

public class SectionInfo extends LayoutBase {
    /**
     * Read by initDefaults on each no-argument construction, so changing it affects only instances
     * built afterwards; with 72, top, left and right start at 72 and bottom at 24.
     */
    public static int defaultMargin = 72;

    public double columnCount;

    public double width;

    public double height;

    /**
     * Both flags can be set by name only through setValue and read only through getValue;
     * setDouble and getDouble do not handle their names.
     */
    public boolean isLastSection;

    public boolean isContinuous;

    public double spaceBetweenColumns;

    public double marginTop;

    public double marginBottom;

    public double marginLeft;

    public double marginRight;

    // Leaves every field at its zero value.
    public SectionInfo(ConstructorTag tag)
    {
    }

    public SectionInfo()
    {
        initDefaults(this);
    }

    /**
     * Overwrites the margins, column count, column spacing and both flags, but leaves width and
     * height as they are, which after construction is 0.
     */
    protected static void initDefaults(SectionInfo sectionInfo)
    {
        // Assigns the fields directly because set_Margin* keeps the minimum, and min(0, 72) on a
        // new object would leave the margin at 0.
        sectionInfo.marginTop = defaultMargin;
        sectionInfo.marginLeft = defaultMargin;
        sectionInfo.marginRight = defaultMargin;
        sectionInfo.isContinuous = false;
        // The double cast keeps the fraction: 72 gives 24.0, and a defaultMargin of 100 would give
        // about 33.33 rather than 33.
        sectionInfo.marginBottom = (double)defaultMargin / 3;
        sectionInfo.isLastSection = false;
        sectionInfo.columnCount = 1;
        sectionInfo.spaceBetweenColumns = 36;
    }

    /**
     * Compares column count, the four margins, width and height with exact double equality;
     * spacing and the two flags are not compared, so sections differing only there count as equal.
     * A null argument throws NullPointerException.
     */
    public boolean isEqualSectionInfo(SectionInfo sectionInfo)
    {
        return (this.columnCount == sectionInfo.columnCount && this.getMarginTop() == sectionInfo.getMarginTop() && 
                this.getMarginBottom() == sectionInfo.getMarginBottom() && this.getMarginLeft() == sectionInfo.getMarginLeft() && 
                this.getMarginRight() == sectionInfo.getMarginRight() && this.width == sectionInfo.width && this.height == sectionInfo.height);
    }

    public SectionInfo getSectionInfo()
    {
        // The copy starts from the defaults and set_Margin* keeps the smaller value, so each
        // copied margin is the minimum of the source margin and its default: a source top of 100
        // yields 72, while a source bottom of 10 yields 10. Spacing and flags stay at their
        // defaults.
        SectionInfo si = new SectionInfo();
        si.columnCount = this.columnCount;
        si.set_MarginTop(this.getMarginTop());
        si.set_MarginBottom(this.getMarginBottom());
        si.set_MarginLeft(this.getMarginLeft());
        si.set_MarginRight(this.getMarginRight());
        si.width = this.width;
        si.height = this.height;
        return si;
    }

    public double getMarginTop() {
        return this.marginTop;
    }

    public double getMarginBottom() {
        return this.marginBottom;
    }

    public double getMarginRight() {
        return this.marginRight;
    }

    public double getMarginLeft() {
        return this.marginLeft;
    }

    // The margin setters keep the smaller of the current and the given value.
    public double set_MarginTop(double value)
    {
        // Margins can only shrink this way: starting at 72, setting 50 stores 50, and then setting
        // 60 leaves 50. The stored value, not the argument, is returned.
        this.marginTop = Math.min(this.marginTop, value);
        return this.getMarginTop();
    }

    public double set_MarginBottom(double value)
    {
        this.marginBottom = Math.min(this.marginBottom, value);
        return this.getMarginBottom();
    }

    public double set_MarginRight(double value)
    {
        this.marginRight = Math.min(this.marginRight, value);
        return this.getMarginRight();
    }

    public double set_MarginLeft(double value)
    {
        this.marginLeft = Math.min(this.marginLeft, value);
        return this.getMarginLeft();
    }

    @Override
    public double setDouble(String name, double value, boolean throwOnError)
    {
        // A null name skips the switch and goes straight to LayoutBase, as do names not listed.
        if (name != null)
        {
            switch (name)
            {
                // Lowercase names overwrite the field, so they can raise a margin; the capitalized
                // names below keep the minimum instead.
                case "marginTop": this.marginTop = value; return value;
                case "marginRight": this.marginRight = value; return value;
                case "marginBottom": this.marginBottom = value; return value;
                case "marginLeft": this.marginLeft = value; return value;
                case "Width": this.width = value; return value;
                case "Height": this.height = value; return value;
                case "ColumnCount": this.columnCount = value; return value;
                case "SpaceBetweenColumns": this.spaceBetweenColumns = value; return value;
                // The argument is returned rather than the stored margin: with marginTop at 72,
                // "MarginTop" with 90 leaves 72 but still returns 90.
                case "MarginTop": this.set_MarginTop(value); return value;
                case "MarginBottom": this.set_MarginBottom(value); return value;
                case "MarginRight": this.set_MarginRight(value); return value;
                case "MarginLeft": this.set_MarginLeft(value); return value;
                default: break;
            }
        }
        return super.setDouble(name, value, throwOnError);
    }

    @Override
    public Object setValue(String name, Object value, boolean throwOnError)
    {
        if (name != null)
        {
            switch (name)
            {
                case "marginTop": this.marginTop = ObjectHelper.toDouble(value); return value;
                case "marginRight": this.marginRight = ObjectHelper.toDouble(value); return value;
                case "marginBottom": this.marginBottom = ObjectHelper.toDouble(value); return value;
                case "marginLeft": this.marginLeft = ObjectHelper.toDouble(value); return value;
                case "Width": this.width = ObjectHelper.toDouble(value); return value;
                case "Height": this.height = ObjectHelper.toDouble(value); return value;
                case "ColumnCount": this.columnCount = ObjectHelper.toDouble(value); return value;
                case "SpaceBetweenColumns": this.spaceBetweenColumns = ObjectHelper.toDouble(value); return value;
                case "MarginTop": this.set_MarginTop(ObjectHelper.toDouble(value)); return value;
                case "MarginBottom": this.set_MarginBottom(ObjectHelper.toDouble(value)); return value;
                case "MarginRight": this.set_MarginRight(ObjectHelper.toDouble(value)); return value;
                case "MarginLeft": this.set_MarginLeft(ObjectHelper.toDouble(value)); return value;
                // The cast requires a Boolean or null; any other type throws ClassCastException
                // before toBoolean runs.
                case "IsContinuous": this.isContinuous = ObjectHelper.toBoolean((Boolean)value); return value;
                case "IsLastSection": this.isLastSection = ObjectHelper.toBoolean((Boolean)value); return value;
                default: break;
            }
        }
        return super.setValue(name, value, throwOnError);
    }

    @Override
    public double getDouble(String name, boolean isGet, boolean hasResult)
    {
        if (name != null)
        {
            switch (name)
            {
                // Neither flag is handled here, so their names fall through to LayoutBase.
                case "marginTop": return this.marginTop;
                case "marginRight": return this.marginRight;
                case "marginBottom": return this.marginBottom;
                case "marginLeft": return this.marginLeft;
                case "Width": return this.width;
                case "Height": return this.height;
                case "ColumnCount": return this.columnCount;
                case "SpaceBetweenColumns": return this.spaceBetweenColumns;
                case "MarginTop": return this.getMarginTop();
                case "MarginBottom": return this.getMarginBottom();
                case "MarginRight": return this.getMarginRight();
                case "MarginLeft": return this.getMarginLeft();
                default: break;
            }
        }
        return super.getDouble(name, isGet, hasResult);
    }

    @Override
    public Object getValue(String name, boolean isGet, boolean throwOnError, boolean hasResult)
    {
        if (name != null)
        {
            switch (name)
            {
                case "marginTop": return this.marginTop;
                case "marginRight": return this.marginRight;
                case "marginBottom": return this.marginBottom;
                case "marginLeft": return this.marginLeft;
                case "IsContinuous": return this.isContinuous;
                case "Width": return this.width;
                case "Height": return this.height;
                case "ColumnCount": return this.columnCount;
                case "SpaceBetweenColumns": return this.spaceBetweenColumns;
                case "MarginTop": return this.getMarginTop();
                case "MarginBottom": return this.getMarginBottom();
                case "MarginRight": return this.getMarginRight();
                case "MarginLeft": return this.getMarginLeft();
                case "IsLastSection": return this.isLastSection;
                // Method names yield a MemberAccessor bound to this object and the name; invoke
                // accepts the same ten names and maps get_Margin* to the getMargin* getters.
                case "getSectionInfo": return new MemberAccessor(this, "getSectionInfo");
                case "isEqualSectionInfo": return new MemberAccessor(this, "isEqualSectionInfo");
                case "set_MarginTop": return new MemberAccessor(this, "set_MarginTop");
                case "set_MarginBottom": return new MemberAccessor(this, "set_MarginBottom");
                case "set_MarginRight": return new MemberAccessor(this, "set_MarginRight");
                case "set_MarginLeft": return new MemberAccessor(this, "set_MarginLeft");
                case "get_MarginTop": return new MemberAccessor(this, "get_MarginTop");
                case "get_MarginBottom": return new MemberAccessor(this, "get_MarginBottom");
                case "get_MarginRight": return new MemberAccessor(this, "get_MarginRight");
                case "get_MarginLeft": return new MemberAccessor(this, "get_MarginLeft");
                default: break;
            }
        }
        return super.getValue(name, isGet, throwOnError, hasResult);
    }

    @Override
    public Object invoke(String name, Object[] args)
    {
        if (name != null)
        {
            switch (name)
            {
                case "getSectionInfo": return this.getSectionInfo();
                case "isEqualSectionInfo": return this.isEqualSectionInfo((SectionInfo)args[0]);
                case "set_MarginTop": return this.set_MarginTop(ObjectHelper.toDouble(args[0]));
                case "set_MarginBottom": return this.set_MarginBottom(ObjectHelper.toDouble(args[0]));
                case "set_MarginRight": return this.set_MarginRight(ObjectHelper.toDouble(args[0]));
                case "set_MarginLeft": return this.set_MarginLeft(ObjectHelper.toDouble(args[0]));
                case "get_MarginTop": return this.getMarginTop();
                case "get_MarginBottom": return this.getMarginBottom();
                case "get_MarginRight": return this.getMarginRight();
                case "get_MarginLeft": return this.getMarginLeft();
                default: break;
            }
        }
        return super.invoke(name, args);
    }

    @Override
    public void collectMemberNames(ObjectList<String> fields)
    {
        // Lists fourteen property names, with both lowercase and capitalized margin forms, ahead
        // of the base class's names; the method names handled by getValue and invoke are not
        // listed.
        fields.add("marginRight");
        fields.add("marginLeft");
        fields.add("marginBottom");
        fields.add("marginTop");
        fields.add("SpaceBetweenColumns");
        fields.add("MarginRight");
        fields.add("MarginLeft");
        fields.add("MarginBottom");
        fields.add("MarginTop");
        fields.add("IsContinuous");
        fields.add("IsLastSection");
        fields.add("Height");
        fields.add("Width");
        fields.add("ColumnCount");
        super.collectMemberNames(fields);
    }
}
