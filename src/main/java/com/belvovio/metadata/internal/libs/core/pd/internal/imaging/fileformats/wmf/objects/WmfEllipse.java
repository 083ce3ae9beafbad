package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

/**
 * Represents an ellipse WMF record.
 */
public class WmfEllipse extends WmfRectangle {
}
