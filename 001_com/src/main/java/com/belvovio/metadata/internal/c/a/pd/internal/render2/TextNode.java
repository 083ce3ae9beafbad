package com.belvovio.metadata.internal.c.a.pd.internal.render2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.svglayout.GraphicsContext;

/**
 * Abstract class for each item a text will be composed of.<br/>
 * Basically, contains definition of these methods:<br/>
 * - Paint this TextNode;<br/>
 * - Retrieve bounds for this TextNode.<br/>
 */
public abstract class TextNode implements Disposable {
    /**
     * Returns the character infos of this node, or null if it has none.
     * 
     * @return
     */
    public GenericList<CharInfo> getCharInfos() {
        // Leaf nodes without text return null, and callers must check for it.
        return null;
    }

    /**
     * 
     * @param r
     */
    public abstract void paint(GraphicsContext r);

    /**
     * Gets the bounds of this node.
     * 
     * @return
     */
    public abstract RectangleF2 getBounds();

    /**
     * Gets the bounds of this node as output in the given context.
     * 
     * @param r
     * @return
     */
    public RectangleF2 getTransformedBounds(GraphicsContext r) {
        // By default the node's own bounds are returned unchanged; nodes that draw with a
        // transform can override this.
        return this.getBounds();
    }

    @Override
    public void dispose() {
        // Calls release with true before ObjectDisposer runs; subclasses free resources in
        // release.
        boolean disposing = true;
        release(disposing);
        ObjectDisposer.dispose(this);
    }

    /**
     * Cleanup unused objects
     * 
     * @param disposing the boolean value.
     */
    protected void release(boolean disposing) {

    }
}
