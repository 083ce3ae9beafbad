package com.belvovio.metadata.internal.pcl.document;

/**
 * Represents contour or outline of graphic object.
 * 
 */
public class GraphicsPath extends GraphicsPathBase<PclPathElement, PclTextRun>{
	
	public GraphicsPath(){
		
	}
	
	/**
	 * Initializes a new instance of the GraphicsPath class.
	 * 
	 * @param element - First element of the path.
	 */
	public GraphicsPath(PclPathElement element){
		super(element);
	}
	
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
	@Override
	public Object clone(){
        GraphicsPath clone = new GraphicsPath();

        for (PclPathElement element : elements)
        {
            clone.getElements().add((PclPathElement)element.clone());
        }

        // Glyphs are cloned only when the list is not null. Elements have no such check.
        if (glyphs != null)
            for (PclTextRun patternElement : glyphs)
                clone.getGlyphs().add((PclTextRun)patternElement.clone());
		
		// These are copied directly because the no-argument constructor leaves the defaults.
		clone.closed = closed;
		clone.fillRule = fillRule;
		
		return clone;
	}    
	
}
