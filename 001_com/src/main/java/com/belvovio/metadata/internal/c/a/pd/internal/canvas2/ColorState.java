/*
 * Holds one color value and exposes it through the name-based member protocol of LayoutBase under
 * the single name "Color". The no-argument constructor fills it with a default ArgbColor, while
 * the Context constructor leaves it null. Reads, writes and name listing handle "Color" here and
 * pass every other name on to the base class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.canvas2;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.ArgbColor;

/**
 * Layout object holding a single color value.
 */
public class ColorState extends LayoutBase {
    public ArgbColor colorValue;
    public ColorState() {
        initColor(this);
    }

    // Creates an instance without initializing its members.
    public ColorState(Context context) {
    }

    /**
     * Static so that constructors can share it; builds the default color from a fixed text passed
     * through ObjectHelper.toText, with null as the second argument.
     */
    protected static void initColor(ColorState colorState) {
        colorState.colorValue = new ArgbColor(ObjectHelper.toText("FFFFFFFF"), null);
    }

    @Override
    public Object setMember(String memberName, Object value, boolean flag) {
        if (memberName != null) {
            switch (memberName) {
                case "Color":
                    // The cast accepts null, but any other non-ArgbColor value throws
                    // ClassCastException before the field changes.
                    this.colorValue = (ArgbColor) value;
                    return value;
                default:
                    break;
            }
        }

        // A null name or any name other than "Color" reaches the base class unchanged.
        return super.setMember(memberName, value, flag);
    }

    @Override
    public Object getMember(String memberName, boolean flag, boolean secondFlag, boolean thirdFlag) {
        if (memberName != null) {
            switch (memberName) {
                case "Color":
                    return this.colorValue;
                default:
                    break;
            }
        }

        return super.getMember(memberName, flag, secondFlag, thirdFlag);
    }

    @Override
    public void collectNames(ObjectList<String> names) {
        // "Color" is listed ahead of the base class names.
        names.add("Color");
        super.collectNames(names);
    }
}
