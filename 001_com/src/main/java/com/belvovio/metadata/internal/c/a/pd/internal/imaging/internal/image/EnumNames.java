/*
 * Gives a display label for a Java enum value: the text of a DisplayName annotation on the value's
 * class if there is one, otherwise the constant's declared name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.DisplayName;

public final class EnumNames {
    public static String getDisplayName(Enum<?> value) {
        // Read from the class rather than the constant's field, so one annotation labels every
        // constant of that enum alike.
        DisplayName annotation = value.getClass().getAnnotation(DisplayName.class);

        if (annotation != null) {
            return annotation.value();
        } else {
            return value.name();
        }
    }

    public static String getDisplayNameOrDefault(Enum<?> value) {
        String displayName = getDisplayName(value);

        if (displayName == null) {
            displayName = value.toString();
        }

        return displayName;
    }

    /**
     * Prevents a default instance of the <see cref="EnumNames" /> class from being created.
     */
    private EnumNames() {
    }
}
