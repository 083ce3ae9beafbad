/*
 * Supplies the ordering that SortedNodeInserter uses to rank ContentNode values, either ascending
 * or descending. setNodeValue first turns each raw value into the value that is actually compared.
 * A text may become an IntValueNode holding a position from indexMap, or a reference found by
 * LookupHelper. Otherwise it stays text, with a sort key prepared for it. compare then orders
 * nodes of different kinds by the sign of their kind difference, and nodes of the same kind by
 * their own values. In descending order, every non-zero result is reversed.
 */
package com.belvovio.metadata.internal.colors;

import java.util.HashMap;

class NodeOrderComparator extends SortedNodeInserter
{
    private final RenderContext2 context;
    private final boolean ignoreCase;
    private final boolean lookupEnabled;
    private final HashMap indexMap;
    
    /**
     * indexMap may be null. When present, it maps a text to the integer position used to sort that
     * text.
     */
    NodeOrderComparator(final SortNode[] nodes, final boolean descending, final RenderContext2 context, final boolean ignoreCase, final boolean lookupEnabled, final HashMap indexMap) {
        super(nodes, descending);
        this.context = context;
        this.ignoreCase = ignoreCase;
        this.lookupEnabled = lookupEnabled;
        this.indexMap = indexMap;
    }
    
    @Override
    void setNodeValue(final Object value, final int index) {
        final ContentNode contentNode = (ContentNode)value;
        if (contentNode.isText()) {
            this.nodes[index].reset();
            final NamedNode namedNode = (NamedNode)contentNode;
            // A position from indexMap takes precedence over a lookup. Wrapping it in an
            // IntValueNode makes compare order these nodes by the mapped number.
            if (this.indexMap != null && this.indexMap.containsKey(namedNode.getText())) {
                this.nodes[index].value = new IntValueNode((Integer)this.indexMap.get(namedNode.getText()));
                return;
            }
            // A lookup is tried only when enabled. A null result falls through to comparing the
            // node as plain text.
            if (this.lookupEnabled) {
                final ReferenceNode resolved = LookupHelper.lookup(namedNode.getText(), this.context);
                if (resolved != null) {
                    this.nodes[index].value = resolved;
                    return;
                }
            }
            this.nodes[index].value = value;
            // The key is prepared with the context's text comparer and the ignoreCase setting, so
            // compare can use sortKey ordering instead of a full text comparison.
            namedNode.prepareSortKey(this.context.settings.textComparer, this.ignoreCase);
        }
        else {
            this.nodes[index].value = value;
            // Blank values are stored without calling reset.
            if (!contentNode.isBlank()) {
                this.nodes[index].reset();
            }
        }
    }
    
    @Override
    public int compare(final Object o1, final Object o2) {
        final ContentNode node = (ContentNode)o1;
        final ContentNode other = (ContentNode)o2;
        if (node == other) {
            return 0;
        }
        // Any other node is placed before a blank other, in both directions.
        if (other.isBlank()) {
            return -1;
        }
        switch (node.getKind()) {
            case 0: {
                if (other.getKind() == 0) {
                    // The result is the difference of the two integers, with the operands swapped
                    // when descending. For example, 3 against 7 gives -4 ascending and 4
                    // descending.
                    return this.descending ? (((IntValueNode)other).getValue() - ((IntValueNode)node).getValue()) : (((IntValueNode)node).getValue() - ((IntValueNode)other).getValue());
                }
                // Kind 0 nodes sort before every other kind when ascending and after them when
                // descending.
                return this.descending ? 1 : -1;
            }
            case 1: {
                if (other.isNumeric()) {
                    // A zero from NumberComparer is returned as it is. Any other result is negated
                    // when descending.
                    final int result = NumberComparer.compare(((ReferenceNode)node).getNumber(), ((ReferenceNode)other).getNumber());
                    if (result == 0) {
                        return 0;
                    }
                    return this.descending ? (-result) : result;
                }
                else {
                    // For mixed kinds, the sign of this kind minus the other kind is used. For
                    // example, ascending number (1) against text (2) gives 1 - 2 = -1, so numbers
                    // come first.
                    return this.descending ? (other.getKind() - 1) : (1 - other.getKind());
                }
            }
            case 2: {
                if (other.isText()) {
                    final NamedNode namedNode = (NamedNode)node;
                    final NamedNode otherNamed = (NamedNode)other;
                    int result;
                    // Precomputed sort keys are used only when both nodes have one. Otherwise the
                    // comparison falls back to the text comparer with the ignoreCase setting.
                    if (namedNode.getSortKey() != null && otherNamed.getSortKey() != null) {
                        result = namedNode.getSortKey().compareTo(otherNamed.getSortKey());
                    }
                    else {
                        result = this.context.settings.textComparer.compare(namedNode.getText(), otherNamed.getText(), this.ignoreCase);
                    }
                    if (result == 0) {
                        return 0;
                    }
                    return this.descending ? (-result) : result;
                }
                else {
                    return this.descending ? (other.getKind() - 2) : (2 - other.getKind());
                }
            }
            case 3: {
                if (other.isBoolean()) {
                    // False comes before true in ascending order; descending reverses it. Two
                    // equal booleans compare as 0.
                    final boolean value = ((BooleanNode)node).getValue();
                    if (value == ((BooleanNode)other).getValue()) {
                        return 0;
                    }
                    return (this.descending == value) ? -1 : 1;
                }
                return this.descending ? (other.getKind() - 3) : (3 - other.getKind());
            }
            case 4: {
                // Any two error nodes compare as equal.
                if (other.isError()) {
                    return 0;
                }
                return this.descending ? (other.getKind() - 4) : (4 - other.getKind());
            }
            case 5: {
                // Kind 5 always compares as greater, whatever the direction.
                return 1;
            }
            default: {
                // Unknown kinds are logged when logging is enabled and are then treated as
                // greater.
                if (com.belvovio.metadata.internal.colors.diagnostics.logging.DebugLogger.isEnabled()) {
                    com.belvovio.metadata.internal.colors.diagnostics.logging.DebugLogger.log("Unsupported node type to compare: " + node.getKind());
                }
                return 1;
            }
        }
    }
    
    /**
     * A single-cell value that carries an integer position from indexMap. Its empty and sub nodes
     * are NodeConstants.EMPTY, it resolves to null, and it appends no text.
     */
    private class IntValueNode extends ValueNode
    {
        private final int value;
        
        IntValueNode(final int value) {
            this.value = value;
        }
        
        int getValue() {
            return this.value;
        }
        
        @Override
        public Object getEmptyValue() {
            return NodeConstants.EMPTY;
        }
        
        @Override
        public int getMinCount() {
            return 1;
        }
        
        @Override
        public int getMaxCount() {
            return 1;
        }
        
        @Override
        public ContentNode getEmptyNode() {
            return NodeConstants.EMPTY;
        }
        
        @Override
        public ContentNode subNode(final int row, final int column) {
            return NodeConstants.EMPTY;
        }
        
        @Override
        public ValueNode withRange(final int startRow, final int startColumn, final int endRow, final int endColumn) {
            return this;
        }
        
        @Override
        Object resolve(final int row, final int column, final RenderContext2 renderContext) {
            return null;
        }
        
        @Override
        void appendTo(final int row, final int column, final StringBuilder sb, final RenderState renderState) {
        }
        
        @Override
        protected Object writeTo(final NodeWriter nodeWriter) {
            nodeWriter.begin(1);
            nodeWriter.write(0, 1, 1);
            return nodeWriter.finish();
        }
    }
}
