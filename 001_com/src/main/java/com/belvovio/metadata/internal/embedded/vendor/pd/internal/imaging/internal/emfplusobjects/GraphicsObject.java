/*
 * Empty common base, so an ObjectRecord shape can hold a GradientBrush or any other graphics
 * object.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

public class GraphicsObject extends Element2 {
}
