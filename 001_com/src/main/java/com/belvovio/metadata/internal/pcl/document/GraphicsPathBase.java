package com.belvovio.metadata.internal.pcl.document;

import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.FillRule;
import java.util.ArrayList;
import java.util.List;

/**
 * S is the type of the path elements and G the type of the glyphs. Paths start open and use the
 * winding fill rule.
 */
public abstract class GraphicsPathBase<S, G>{
	protected List<S> elements = new ArrayList<S>();
	protected List<G> glyphs = new ArrayList<G>();
	protected boolean closed = false;
	
    protected FillRule fillRule = FillRule.winding;

	
	public GraphicsPathBase(){
		
	}
	
	/**
	 * Initializes a new instance of the GraphicsPathBase class.
	 * 
	 * @param element - First element of the path.
	 */
	public GraphicsPathBase(S element){
		// The element is stored as given, even if it is null.
		elements.add(element);
	}
	
	/**
	 * Returns list of graphics elements in the path.
	 * 
	 * @return List of graphics elements.
	 */
	public List<S> getElements(){
		return elements;
	}
	
	/**
	 * Sets graphics elements of the path.
	 * 
	 * @param value - List of graphics elements.
	 */
	public void setElements(List<S> value){
		elements = value;
	}
		
	public List<G> getGlyphs(){
		return glyphs;
	}
	
	public void setGlyphs(List<G> value){
		glyphs = value;
	}

    public boolean isClosed(){
    	return closed;
    }
    
    public void setClosed(boolean closed){
    	this.closed = closed;
    }
    
    public FillRule getFillRule(){
    	return fillRule;
    }
    
    public void setFillRule(FillRule fillRule){
    	this.fillRule = fillRule;
    }
	
    @Override
    abstract public Object clone();
}
