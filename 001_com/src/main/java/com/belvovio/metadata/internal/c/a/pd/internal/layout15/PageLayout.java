package com.belvovio.metadata.internal.c.a.pd.internal.layout15;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/// <summary>
/// Определяет способ размещения страниц при просмотре документа в формате PDF.
/// </summary>
public final class PageLayout extends EnumUtils {

    /// <summary>
    /// Одна страница.
    /// </summary>
    public static final int onePage = 0;

    /// <summary>
    /// Одна колонка.
    /// </summary>
    public static final int oneColumn = 1;

    /// <summary>
    /// Двухстраничный разворот с нечетными страницами на левой стороне.
    /// </summary>
    public static final int twoPageLeft = 2;

    /// <summary>
    /// Двухколоночный разворот с нечетными страницами на левой стороне.
    /// </summary>
    public static final int twoColumnLeft = 3;

    /// <summary>
    /// Двухстраничный разворот с нечетными страницами на правой стороне.
    /// </summary>
    public static final int twoPageRight = 4;

    /// <summary>
    /// Двухколоночный разворот с нечетными страницами на правой стороне.
    /// </summary>
    public static final int twoColumnRight = 5;

    /**
     * The constructor is private because the class only holds constants and is never instantiated.
     */
    private PageLayout() {
    }

    static {
        // Each name is registered with its numeric value. The registered names differ from the
        // field names, such as TwoPageL for twoPageLeft, and each value must stay equal to its
        // constant above.
        register(new EnumUtils.EnumEntry(PageLayout.class, Integer.class) {
            {
                addEntry("OnePage", 0L);
                addEntry("OneColumn", 1L);
                addEntry("TwoPageL", 2L);
                addEntry("TwoColumnL", 3L);
                addEntry("TwoPageR", 4L);
                addEntry("TwoColumnR", 5L);
            }
        });
    }
}
