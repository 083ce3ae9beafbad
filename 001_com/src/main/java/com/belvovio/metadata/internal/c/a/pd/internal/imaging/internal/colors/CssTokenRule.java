/*
 * Extends ParentRule with six read-only string parts, each fetched by its own getter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public interface CssTokenRule extends ParentRule {
    String getPart1();

    String getPart2();

    String getPart3();

    String getPart4();

    String getPart5();

    String getPart6();
}
