/*
 * Writes and reads a CanvasElement as an annotation named "Canvas" with three optional entries.
 * writeProperties emits an entry only for a non-null property. readProperties builds a new
 * CanvasElement and sets only the entries it finds. The keys pair with accessors like this:
 * RenderTransform with getTransform/setTransform, Clip with getClip/setClip, and Hyperlink with
 * getRenderTransform/setRenderTransform. Writing and reading must keep the same pairs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

class CanvasSerializer extends AnnotationHandler
{
	@Override
	protected String getTypeName()
	{
		return "Canvas";
	}

	@Override
	public boolean accepts(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement element)
	{
		return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.isInstanceOf(element, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.CanvasElement.class);
	}

	@Override
	protected void writeProperties(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement element, SerializationContext context)
	{
		// The tryCast result is used without a null check, so the element must be a CanvasElement.
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.CanvasElement canvas = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.tryCast(element, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.CanvasElement.class);
		if (canvas.getTransform() != null)
		{
			context.getWriterNode().putColorMatrix("RenderTransform", canvas.getTransform());
		}
		if (canvas.getClip() != null)
		{
			context.getWriterNode().writePathEntry("Clip", canvas.getClip());
		}
		if (canvas.getRenderTransform() != null)
		{
			// The Hyperlink entry holds the value from getRenderTransform, written with
			// writeJumpEntry; readProperties reads it back with readHyperlink.
			context.getWriterNode().writeJumpEntry("Hyperlink", canvas.getRenderTransform());
		}
	}

	@Override
	protected com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement readProperties(PropertyReader reader)
	{
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.CanvasElement canvas = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.CanvasElement();
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix[] transform =
		{ null };
		// The matrix is read with readColorRange, the same call BrushReader uses for its Transform
		// key.
		boolean found = reader.readColorRange("RenderTransform", transform);
		transform[0] = ((transform[0]));
		if (found)
		{
			canvas.setTransform(transform[0]);
		}
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath[] clip =
		{ null };
		found = reader.readSource("Clip", clip);
		clip[0] = ((clip[0]));
		if (found)
		{
			canvas.setClip(clip[0]);
		}
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextStyleKey[] link =
		{ null };
		found = reader.readHyperlink("Hyperlink", link);
		link[0] = ((link[0]));
		if (found)
		{
			canvas.setRenderTransform(link[0]);
		}
		// A key that is absent leaves the matching property as the new CanvasElement starts it.
		return canvas;
	}
}
