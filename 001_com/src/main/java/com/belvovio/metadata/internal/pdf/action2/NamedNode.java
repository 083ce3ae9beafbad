/*
 * Holds a node's id, display name, nesting level and a list of action entries as its children. The
 * level stays 0 until setLevel is called.
 */
package com.belvovio.metadata.internal.pdf.action2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.List;

public class NamedNode {
    private String name;
    private String id;
    private GenericList<ActionEntry> children;
    private int level;

    public NamedNode(String id, String name) {
        this.name = name;
        this.id = id;
        children = new GenericList<ActionEntry>();
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    final int getLevel() {
        return level;
    }

    final void setLevel(int value) {
        level = value;
    }

    GenericList<ActionEntry> getChildren() {
        return children;
    }

    /**
     * Returns the children through GenericList.toJava for callers that need a java.util List.
     */
    public List<ActionEntry> getChildList() {
        return GenericList.toJava(getChildren());
    }

}
