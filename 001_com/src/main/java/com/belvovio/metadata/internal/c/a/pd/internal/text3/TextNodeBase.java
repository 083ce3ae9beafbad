/*
 * Keeps a name and a map of attribute names to NodeTransform objects, built lazily: getAttributes
 * calls the subclass's initAttributes the first time the map is still null. By default the base
 * accepts no CaseStrategy, has no default name, and NodeTransform returns null for every node.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text3;

import com.belvovio.metadata.internal.c.a.pd.internal.matching.CaseStrategy;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

public abstract class TextNodeBase
{
    protected Dictionary2<String, NodeTransform> attributes;
    protected String name;
    public static String DEFAULT_NAME;
    
    static {
        TextNodeBase.DEFAULT_NAME = "<default>";
    }
    
    public TextNodeBase() {
        this.attributes = null;
        this.name = null;
    }
    
    public Dictionary2<String, NodeTransform> getAttributes() {
        // initAttributes must assign attributes; if it leaves the map null, this returns null and
        // the next call runs initAttributes again.
        if (this.attributes == null) {

            this.initAttributes();
        }
        return this.attributes;
    }
    
    protected abstract void initAttributes();
    
    public String getName() {
        return this.name;
    }
    
    public String getDefaultName() {
        return null;
    }

    public boolean accepts(CaseStrategy caseStrategy) {
        return false;
    }

    public static class NodeTransform
    {
        /**
         * Returns null for any node unless a subclass overrides it.
         */
        public Node2 transformNode(Node2 node)
        {
            return null;
        }

        public Node2 transformChild(Node2 node)
        {
            return null;
        }
    }
}
