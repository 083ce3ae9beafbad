package com.belvovio.metadata.internal.styles;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps nodes of one type to later nodes of another type that have a matching name.
 */
final class NodeIndexer {
    /**
     * The source node.
     */
    private ChartType rootNode;

    /**
     * The hidden filter.
     */
    private HiddenNodeFilter hiddenFilter;

    /**
     * The node map.
     */
    private Map<DocNode, DocNode> nodeMap;

    /**
     * Initializes a new instance of the indexer.
     *
     * @param rootNode the root node.
     * @param hiddenFilter the hidden filter.
     */
    NodeIndexer(ChartType rootNode, HiddenNodeFilter hiddenFilter) {
        this.rootNode = rootNode;
        this.hiddenFilter = hiddenFilter;
    }

    /**
     * Collects the mappings.
     *
     * @return nodeMap.
     */
    final Map<DocNode, DocNode> collectMappings() {
        // The map is rebuilt on every call, so results never carry over between calls.
        nodeMap = new HashMap<DocNode, DocNode>();
        collectNodes(this.rootNode, false);
        return this.nodeMap;
    }

    /**
     * Recursively walks through the tree of nodes and fills the node map.
     *
     * @param rootNode the root node.
     * @param parentIsHidden the parent is hidden.
     * @return false if the walk was stopped.
     */
    private boolean collectNodes(CompositeNode rootNode, boolean parentIsHidden) {
        // Stays true until the first hidden content node is seen in this call. If visible content
        // is found while it is still true, every mapping collected so far is discarded.
        boolean isShortHiddenList = true;

        DocNode currentNode = rootNode.getFirstChild();
        while (currentNode != null) {
            // The walk stops at the first visible content node outside a hidden parent. Content
            // under a hidden parent is never tested.
            if (!parentIsHidden && NodeClassifier.isContentNode(currentNode)) {
                if (!hiddenFilter.isHidden(currentNode)) {
                    if (isShortHiddenList) {
                        nodeMap.clear();
                    }

                    return false;
                }

                isShortHiddenList = false;
            }

            if (currentNode instanceof CompositeNode) {
                // A child counts as hidden when its parent is hidden or the filter marks it
                // hidden. A stop anywhere below ends the whole walk.
                if (!collectNodes((CompositeNode) currentNode, parentIsHidden || hiddenFilter.isHidden(currentNode))) {
                    return false;
                }
            } else if (currentNode.getNodeType() == 9) {
                // Nodes of type 9 are recorded with no target yet. A later type 10 node with the
                // same name fills in that entry.
                com.belvovio.metadata.internal.arabic.internal.TypeCaster.putEntry(nodeMap, currentNode, null);
            } else if (currentNode.getNodeType() == 10) {
                DocNode node = findMatchingNode(nodeMap, (DocumentTypeNode) currentNode);
                if (node != null) {
                    // The first key with an equal name wins. A later type 10 node with the same
                    // name overwrites the earlier target.
                    nodeMap.put(node, currentNode);
                }
            }

            currentNode = currentNode.getNextSibling();
        }

        return true;
    }

    /**
     * Searches all keys in the mapping and returns the one that has a matching name.
     *
     * @param mapping the mapping.
     * @param nodeToMatch the node to match.
     * @return match.
     */
    private static DocNode findMatchingNode(Map<DocNode, DocNode> mapping, DocumentTypeNode nodeToMatch) {
        for (DocNode item : mapping.keySet()) {
            // This cast assumes every key is a NamedNode, which holds while only type 9 nodes are
            // added as keys.
            NamedNode namedNode = (NamedNode) item;

            if (com.belvovio.metadata.internal.arabic.internal.StringUtils.areEqual(namedNode.getName(), nodeToMatch.getName())) {
                return namedNode;
            }
        }

        return null;
    }
}
