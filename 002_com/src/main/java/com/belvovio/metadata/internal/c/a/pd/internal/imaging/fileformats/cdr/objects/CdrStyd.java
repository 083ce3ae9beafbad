/*
 * Empty subclass of CdrObjectContainer that differs from its parent only in type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

public class CdrStyd extends CdrObjectContainer {
}
