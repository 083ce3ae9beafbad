package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

/**
 * <p>It is Child Container</p><p>AddChildObject used for Loading Children to this</p>
 */
public class CdrDisp extends CdrObjectContainer {
}
