package com.belvovio.metadata.internal.imaging.core.lib.internal.text;

/**
 * Enum of character classes; existing summaries describe each constant.
 */
public enum CharClass
{
    /// <summary>
    /// 文字字符
    /// </summary>
    Alpha,

    /// <summary>
    /// 小文字字符
    /// </summary>
    Lower,

    /// <summary>
    /// 混合字符
    /// </summary>
    Mixed,

    /// <summary>
    /// 标点符号类
    /// </summary>
    Punct;

    /**
     * Returns a fresh copy of values() so callers can modify the array without affecting other
     * callers.
     */
    public static CharClass[] copyValues() {
        return values().clone();
    }
}
