/*
 * Forms a tree of named nodes, each holding its children in insertion order and a link back to its
 * parent, so any node can rebuild its slash-separated path from its chain of ancestors. FileEntry
 * builds on it to model the files of an archive.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.epub;

import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.LinkedList;
import java.util.List;

public class EntryNode {

    private String name;
    private List<EntryNode> children = new LinkedList<EntryNode>();
    private EntryNode parent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<EntryNode> getChildren() {
        return children;
    }

    public EntryNode getParent() {
        return parent;
    }

    public void setParent(EntryNode parent) {
        this.parent = parent;
    }

    /**
     * Returns the first child whose name matches under the comparison mode passed as 3 to
     * StringHelper, or null when none matches; children with the same name can exist, and only the
     * earliest is found.
     */
    public EntryNode findChild(String name) {
        for (EntryNode i : children) {
            if (StringHelper.isEqualWithComparison(i.getName(), name, (short) 3)) {
                return i;
            }
        }
        return null;
    }

    // joins the names of all ancestors with '/'
    public String getPath() {
        TextBuilder builder = new TextBuilder(getName());
        EntryNode parent = this.parent;
        while (parent != null) {
            // Prepends each named ancestor, so "a" under "META-INF" under root yields "META-INF/a".
            if (parent.getName() != null && parent.getName().length() > 0) {
                builder.insert(0, "/").insert(0, parent.getName());
            }
            parent = parent.getParent();
        }
        return builder.toString();
    }
}
