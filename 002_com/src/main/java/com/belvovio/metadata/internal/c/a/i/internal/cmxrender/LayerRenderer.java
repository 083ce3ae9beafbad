/*
 * Draws each contour of a shape in enumeration order through the inherited drawContour, skipping
 * hidden contours and any contour named "Master Desktop". The enumerator is disposed in a finally
 * block when it is Disposable, so this also happens when drawing throws.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxrender;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cmx.objectmodel.Contour;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cmx.objectmodel.Shape2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.DrawContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.RendererBase;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.typing.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.system.Disposable;

import java.util.Iterator;

public class LayerRenderer extends RendererBase<Shape2>
{
    @Override
    public void draw(DrawContext context)
    {
    	 Iterator iterator3 = this.spec.getContours().getGenericEnumerator();
    	 try
    	 {
    		 while (iterator3.hasNext())
    		 {
    			 Contour contour = (Contour)iterator3.next();
    			 // The name match is exact and case-sensitive, and calling equals on the literal
    			 // lets a null name pass without throwing.
    			 if (!contour.isVisible() || "Master Desktop".equals(contour.getName()))
    			 {
    				 continue;
    			 }
    			 drawContour(context, contour);
    		 }
    	 }
    	 finally
    	 {
    		 if (ObjectConverter.isIteratorOf(iterator3, Disposable.class))
    		 {
    			 ((Disposable)iterator3).dispose();
    		 }
    	 }
    }
}
