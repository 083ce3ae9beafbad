/*
 * Holds a colour value together with a theme formula reference and an override flag. The colour
 * counts as themed when it is overridden or when its formula is exactly THEMEVAL().
 */
package com.belvovio.metadata.internal.visio;

public class SchemeColor {
    private int value;
    private FormatInfo themeRef;
    private boolean overridden = false;

    public SchemeColor(int integer) {
        this.value = integer;
        // The theme reference starts with Integer.MIN_VALUE and empty strings, the state isDefault
        // expects.
        this.themeRef = new FormatInfo(Integer.MIN_VALUE, "", "");
    }

    /**
     * Default only when the value is Integer.MIN_VALUE, the theme reference is default and no
     * override is set.
     */
    boolean isDefault() {
        return (this.value == Integer.MIN_VALUE)
                && this.themeRef.isDefault()
                && !this.overridden;
    }

    public boolean isTheme() {
        return this.overridden || "THEMEVAL()".equals(this.themeRef.getFormula());
    }

    public void setOverridden(boolean flag) {
        this.overridden = flag;
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public FormatInfo getThemeRef() {
        return this.themeRef;
    }

    /**
     * Compares the value and the theme reference but ignores the override flag.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj instanceof SchemeColor) {
            SchemeColor o = (SchemeColor) obj;
            result = (this.value == o.getValue()) && this.themeRef.equals(o.getThemeRef());
        }

        return result;
    }

    /**
     * Uses only the value, which keeps hashCode consistent with equals because equal colours share
     * a value.
     */
    @Override
    public int hashCode() {
        return value;
    }
}
