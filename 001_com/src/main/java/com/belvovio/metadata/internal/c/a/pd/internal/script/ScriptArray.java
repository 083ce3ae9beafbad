/*
 * Represents an array literal as a syntax node: its element statements are kept in a list in
 * insertion order, and the node hands itself to a SyntaxVisitor for traversal.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.script;

import java.util.LinkedList;
import java.util.List;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;

@Experimental
public class ScriptArray extends Expression {
    /**
     * The same list object is returned by getItems, so changes made through it change this node's
     * elements directly.
     */
    private List<Statement> items = new LinkedList<Statement>();

    public List<Statement> getItems() {
        return items;
    }

    @Override
    public void accept(SyntaxVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Pairs one element statement with its index position.
     */
    private static class IndexedItem {
        private int index;
        private Statement item;

        public int getIndex() {
            return index;
        }

        private void setIndex(int value) {
            index = value;
        }

        public Statement getItem() {
            return item;
        }

        private void setItem(Statement value) {
            item = value;
        }

        public IndexedItem(int index, Statement item) {
            setIndex(index);
            setItem(item);
        }
    }
}
