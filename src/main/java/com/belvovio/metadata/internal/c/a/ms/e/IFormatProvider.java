package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * A source of culture-specific formatting (System.IFormatProvider), such as a culture.
 */
public interface IFormatProvider {
}
