/*
 * Builds a rendered shape from a shape node by laying it out, then taking the layout's path, the
 * node's document and the layout transform as a matrix; a null node throws NullPointerException.
 */
package com.belvovio.metadata.internal.styles;

public class ShapeWrapper extends RenderedShape
{
	public ShapeWrapper(ShapeNode shape) throws Exception
	{
		if (shape == null)
			throw new NullPointerException(
					"Value cannot be null.\r\nParameter name: shape"
			);
		
		final LayoutBuilder layoutManager = buildLayout(shape);
		
		setPath(layoutManager.getPath());
		
		setDocument(shape.getDocument());
		setMatrix(layoutManager.getTransform().toMatrix());
	}
	
	private static LayoutBuilder buildLayout(ShapeNode shape) throws Exception
	{
		LayoutBuilder layoutManager;
		
		// Node mode 0 uses ShapeLayoutBuilder and any other mode SlideMaster; bounds are set
		// before the transformed outline, and the path is built last.
		if (shape.getNodeMode() == 0)
			layoutManager = new ShapeLayoutBuilder(shape);
		else
			layoutManager = new SlideMaster(shape);
		
		layoutManager.setBounds(layoutManager.computeBounds());
		layoutManager.setOutline(layoutManager.applyTransform(layoutManager.getTransform()));
		layoutManager.buildPath();
		
		return layoutManager;
	}
}
