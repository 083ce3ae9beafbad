package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styling;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Integer-valued enumeration of display kinds, registered with EnumBase so each value can be
 * looked up by name; the constants and the registrar below must stay in step.
 */
public final class DisplayType extends EnumBase {
    /**
     * This value causes an element to generate an inline box.
     */
    public static final int Inline = 0;

    /**
     * This value causes an element to generate a block box.
     */
    public static final int Block = 1;

    /**
     * This value causes an element to generate a principal block box and a list-item inline box.
     */
    public static final int ListItem = 2;

    /**
     * This value causes an element to generate a principal block or inline box.
     */
    public static final int RunIn = 3;

    /**
     * Has no doc comment of its own; value 4 sits between RunIn and Table, and the registrar lists
     * the same number under the same name.
     */
    public static final int Compact = 4;

    /**
     * This value causes an element to generate an table box that is a block-level box
     */
    public static final int Table = 5;

    /**
     * This value causes an element to generate an table box that is an inline box
     */
    public static final int InlineTable = 6;

    /**
     * This value causes an element to become a row group box in a table layout
     */
    public static final int TableRowGroup = 7;

    /**
     * This value causes an element to become a header row group box (same as TableRowGroup in behavior)
     */
    public static final int TableHeaderGroup = 8;

    /**
     * This value causes an element to become a footer row group box (same as TableRowGroup in behavior)
     */
    public static final int TableFooterGroup = 9;

    /**
     * This value causes an element to become a row box in a table layout
     */
    public static final int TableRow = 10;

    /**
     * This value causes an element to become a column group box in a table layout
     */
    public static final int TableColumnGroup = 11;

    /**
     * This value causes an element to become a column box in a table layout
     */
    public static final int TableColumn = 12;

    /**
     * This value causes an element to become a cell box in a table layout
     */
    public static final int TableCell = 13;

    /**
     * This value causes an element to become a caption box in a table layout
     */
    public static final int TableCaption = 14;

    /**
     * This value causes an element to not show
     */
    public static final int None = 15;

    /**
     * This value causes an element to inherit its parent display
     */
    public static final int Inherit = 16;

    /**
     * Last value, 17; any new value needs its own number here and a matching addConstant call in
     * the registrar.
     */
    public static final int Unknown = 17;

    static {
        // Registration runs once, when the class is first loaded, so name lookups through EnumBase
        // work only after something has touched DisplayType.
        EnumBase.register(new DisplayTypeRegistrar());
    }

    /**
     * Prevents instances of this class from being created.
     */
    private DisplayType() {
    }

    /**
     * Maps each constant name to its numeric value as a long; the Integer.class argument sets the
     * underlying type. Each name and number here must match a field above, or names and values
     * will disagree.
     */
    private final static class DisplayTypeRegistrar extends EnumTypeBuilder {
        DisplayTypeRegistrar() {
            super(DisplayType.class, Integer.class);

            addConstant("Inline", 0L);
            addConstant("Block", 1L);
            addConstant("ListItem", 2L);
            addConstant("RunIn", 3L);
            addConstant("Compact", 4L);
            addConstant("Table", 5L);
            addConstant("InlineTable", 6L);
            addConstant("TableRowGroup", 7L);
            addConstant("TableHeaderGroup", 8L);
            addConstant("TableFooterGroup", 9L);
            addConstant("TableRow", 10L);
            addConstant("TableColumnGroup", 11L);
            addConstant("TableColumn", 12L);
            addConstant("TableCell", 13L);
            addConstant("TableCaption", 14L);
            addConstant("None", 15L);
            addConstant("Inherit", 16L);
            addConstant("Unknown", 17L);
        }
    }
}
