/*
 * Filters the node set of one expression by a predicate, printed as "(set)[predicate]". simplify
 * rewrites both children in place and returns this same node. evaluate turns the inner expression
 * into a node set and passes it to a FilteredNodeSet together with the predicate, which has not
 * yet been evaluated.
 */
package com.belvovio.metadata.internal.elements.internal.xpath;

import com.belvovio.metadata.internal.elements.internal.common.StringFormatter;

class FilterExpression extends PathExpression {
    Expression nodeSet;
    Expression predicate;

    public FilterExpression(Expression nodeSet, Expression predicate) {
        this.nodeSet = nodeSet;
        this.predicate = predicate;
    }

    @Override
    public Expression simplify() {
        nodeSet = nodeSet.simplify();
        predicate = predicate.simplify();
        return this;
    }

    @Override
    public String toString() {
        return StringFormatter.concat(new String[]{"(", nodeSet.toString(), ")[", predicate.toString(), "]"});
    }

    @Override
    public Object evaluate(EvaluationContext context) {
        EvaluationContext nodes = nodeSet.evaluateNodeSet(context);
        return new FilteredNodeSet(nodes, predicate);
    }

    @Override
    boolean isConstant() {
        return nodeSet.isConstant() && predicate.isConstant();
    }

    @Override
    boolean isNodeSetFilter() {
        PathExpression pe = nodeSet instanceof PathExpression ? (PathExpression) nodeSet : null;
        // Only a PathExpression child can make this true; any other child yields false.
        return pe != null && pe.isNodeSetFilter();
    }
}
