/*
 * Declares an empty type held in RenderState's slot array.
 */
package com.belvovio.metadata.internal.drawing.canvas2;

public class PaintSlot
{
}
