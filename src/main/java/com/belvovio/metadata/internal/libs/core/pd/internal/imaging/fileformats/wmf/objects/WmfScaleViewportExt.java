/*
 * Inherits all four numerator and denominator fields from WmfScaleWindowExt and adds none.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfScaleViewportExt extends WmfScaleWindowExt {
}
