/*
 * Inherits the StringFormat handler registration from StringFormatProvider unchanged.
 */
package com.belvovio.metadata.internal.drawing.serializers;

public class StringFormatProviderDefault extends StringFormatProvider {}
