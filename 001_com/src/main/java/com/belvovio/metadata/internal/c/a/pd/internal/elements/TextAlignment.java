/*
 * Defines the four text alignment codes, 0 to 3, and registers each one with a display name
 * through EnumUtils.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.elements;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class TextAlignment extends EnumUtils
{
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    public static final int JUSTIFIED = 3;

    private TextAlignment() {
    }

    static {
        // The anonymous EnumBuilder subclass adds the members in its instance initializer, which
        // runs once when the class is initialized.
        register(new EnumBuilder(TextAlignment.class, Integer.class) {{
            addMember("Left", LEFT);
            addMember("Center", CENTER);
            addMember("Right", RIGHT);
            addMember("Justified", JUSTIFIED);
        }});
    }
}
