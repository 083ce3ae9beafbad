/*
 * Defines formatting-mark options as int bit flags, each named constant a distinct power of two,
 * so several combine with bitwise OR and are tested with AND; for example TAB | PARAGRAPH_MARK
 * gives 5, and 5 & SPACE is 0. ALL is -1, which sets every bit, and NONE is 0. A nested descriptor
 * pairs each constant with a display name and is registered with EnumBase when the class is
 * initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Break/formatting marks options.
 */
@EnumMarker
public final class FormattingMarks extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase {
    /**
     * Tab
     */
    public static final int TAB = 1;

    /**
     * Space
     */
    public static final int SPACE = 2;

    /**
     * Paragraph mark
     */
    public static final int PARAGRAPH_MARK = 4;

    /**
     * Bookmark
     */
    public static final int BOOKMARK = 8;

    /**
     * Highlight
     */
    public static final int HIGHLIGHT = 16;

    /**
     * Smart tag
     */
    public static final int SMART_TAG = 32;

    /**
     * Picture placeholder
     */
    public static final int PICTURE_PLACEHOLDER = 64;

    /**
     * Optional hyphen
     */
    public static final int OPTIONAL_HYPHEN = 128;

    /**
     * Object anchor
     */
    // Equals the binary constant 100000000
    public static final int OBJECT_ANCHOR = 256;


    /**
     * Text bounds
     */
    public static final int TEXT_BOUNDS = 512;

    /**
     * Background graphics
     */
    public static final int BACKGROUND_GRAPHICS = 1024;

    /**
     * Field shading
     */
    public static final int FIELD_SHADING = 2048;

    /**
     * Field codes
     */
    public static final int FIELD_CODES = 4096;

    /**
     * Table grid
     */
    public static final int TABLE_GRID = 8192;

    /**
     * Unknown elements
     */
    public static final int UNKNOWN_ELEMENTS = 16384;

    /**
     * All
     */
    public static final int ALL = -1;

    /**
     * None
     */
    public static final int NONE = 0;

    static {
        // Runs once, on class initialization; reading one of the constants alone does not trigger
        // it, because Java inlines compile-time int constants at the use site.
        EnumBase.register(new FormattingMarksDescriptor());
    }

    /**
     * Private so the class is never instantiated; it only holds constants.
     */
    private FormattingMarks() {
    }

    /**
     * Names follow the constant names in upper camel case; a new flag needs both a constant and a
     * matching addConstant call here to be known by name.
     */
    private static final class FormattingMarksDescriptor extends EnumBase.ConstantInfo {
        FormattingMarksDescriptor() {
            super(FormattingMarks.class, Integer.class);
            addConstant("Tab", TAB);
            addConstant("Space", SPACE);
            addConstant("ParagraphMark", PARAGRAPH_MARK);
            addConstant("Bookmark", BOOKMARK);
            addConstant("Highlight", HIGHLIGHT);
            addConstant("SmartTag", SMART_TAG);
            addConstant("PicturePlaceholder", PICTURE_PLACEHOLDER);
            addConstant("OptionalHyphen", OPTIONAL_HYPHEN);
            addConstant("ObjectAnchor", OBJECT_ANCHOR);
            addConstant("TextBounds", TEXT_BOUNDS);
            addConstant("BackgroundGraphics", BACKGROUND_GRAPHICS);
            addConstant("FieldShading", FIELD_SHADING);
            addConstant("FieldCodes", FIELD_CODES);
            addConstant("TableGrid", TABLE_GRID);
            addConstant("UnknownElements", UNKNOWN_ELEMENTS);
            addConstant("All", ALL);
            addConstant("None", NONE);
        }
    }
}
