/*
 * Ordered list of child nodes for a rule set, returned by CssRuleSet.getChildren. It adds
 * children, looks them up by index and joins their descriptions for toString.
 */
package com.belvovio.metadata.internal.tree;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.css.Node;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.css.RuleList;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.StringHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.iterators.EnumeratorSource;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.text.NumberStringBuilder;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.Enumerator;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

/**
 * A collection of nodes.
 */
public class NodeCollection implements RuleList {

    private final ObjectList<Node> children;

    public NodeCollection(CssRuleSet owner) {
        this.children = new ObjectList<>();
    }

    @Override
    public long getCount() {
        return children.size();
    }

    public Node getChild(int index) {
        // Returns null for an out-of-range index; on an empty list every index gives null.
        if (index >= 0 && index <= (children.size() - 1)) return children.get_Item(index);
        return null;
    }

    @Override
    public Enumerator<Node> getEnumerator() {
        return children.getEnumerator();
    }

    public void addChild(Node child) {
        children.addItem(child);
    }

    @Override
    public String toString() {
        // With no children, toString returns StringHelper.empty; otherwise it returns each child's
        // describe() separated by ", ".
        if (getCount() == 0) return StringHelper.empty;
        NumberStringBuilder sb = new NumberStringBuilder();
        sb.append(getChild(0).describe());
        long len = getCount();
        for (int i = 1; i < len; i++) {
            sb.append(", ");
            sb.append(getChild(i).describe());
        }
        return sb.toString();
    }

    @Override
    public EnumeratorSource getIterable() {
        return getEnumerator();
    }

    ///#region IEnumerable Members

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }

    ///#endregion
}
