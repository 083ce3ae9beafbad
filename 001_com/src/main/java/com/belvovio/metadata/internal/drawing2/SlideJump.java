package com.belvovio.metadata.internal.drawing2;

import com.belvovio.metadata.internal.arrays2.EnumUtils;

/// <summary>
/// Slide jump actions.
/// </summary>

public final class SlideJump extends EnumUtils {
    /// <summary>
    /// Nothing special will happen.
    /// </summary>
    public static final int NoJump = 0;
    /// <summary>
    /// Presentation jumps to next page.
    /// </summary>
    public static final int NextPage = 1;
    /// <summary>
    /// Presentation jumps to previous page.
    /// </summary>
    public static final int PreviousPage = 2;
    /// <summary>
    /// Presentation jumps to first page.
    /// </summary>
    public static final int FirstPage = 3;
    /// <summary>
    /// Presentation jumps to last page.
    /// </summary>
    public static final int LastPage = 4;
    /// <summary>
    /// Last viewed slide is shown.
    /// </summary>
    public static final int LastSlideViewed = 5;
    /// <summary>
    /// Presentation ends.
    /// </summary>
    public static final int EndShow = 6;
    /// <summary>
    /// Presentation jumps to a page by number.
    /// </summary>
    public static final int PageNum = 7;

    static {
        // Registered names and values must match the constants above; adding a constant without a
        // registration leaves it unknown to EnumUtils.
        EnumUtils.register(new EnumUtils.Descriptor(SlideJump.class, Integer.class) {
            {
                addValue("NoJump", 0L);
                addValue("NextPage", 1L);
                addValue("PreviousPage", 2L);
                addValue("FirstPage", 3L);
                addValue("LastPage", 4L);
                addValue("LastSlideViewed", 5L);
                addValue("EndShow", 6L);
                addValue("PageNum", 7L);
            }
        });
    }

    // Hide ctor
    private SlideJump() {
    }
}
