/*
 * Copies the revisions that the visitor base class exposes into its store. For each object space
 * id and each revision under it, the code adds a revision record and then adds every node from
 * every node group of that revision. The four-argument RevisionInfo constructor used here gives
 * each revision role 1.
 */
package com.belvovio.metadata.internal.c.a.n.internal.j;

import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.RevisionNode;
import com.belvovio.metadata.internal.c.a.n.internal.cF.NodeData;
import com.belvovio.metadata.internal.c.a.n.internal.cF.NodeGroup;
import com.belvovio.metadata.internal.c.a.n.internal.cF.RevisionData;
import com.belvovio.metadata.internal.c.a.n.internal.de.Guid;
import com.belvovio.metadata.internal.c.a.n.internal.h.RevisionStoreVisitor;
import com.belvovio.metadata.internal.c.a.n.internal.k.RevisionInfo;
import com.belvovio.metadata.internal.ported.engine.format.internal.reader.ParseResult;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.KeyValuePair;

import java.util.List;

public class RevisionStoreWriter extends RevisionStoreVisitor {
    public RevisionStoreWriter(ParseResult result) {
        super(result);
    }

    @Override
    public void populateStore() {
        // Each key is used as the object space id for every revision in its list.
        for (KeyValuePair<Guid, List<RevisionData>> entry : getRevisions()) {
            for (RevisionData revision : (entry.getValue())) {
                // The revision is added before its nodes because the single-argument addNode below
                // names no revision id. The nodes therefore depend on this call order to reach the
                // right revision.
                getStore().addRevision(new RevisionInfo(entry.getKey(), revision.getRevisionId(), revision.getRevisionDependentId(), revision.getContext()));

                for (NodeGroup nodeGroup : revision.getNodeGroups()) {
                    for (NodeData node : nodeGroup.getNodes()) {
                        // Every field of the parsed node is copied one to one into a RevisionNode.
                        RevisionNode revisionNode = new RevisionNode(
                                node.getNodeId(),
                                node.getFormat(),
                                node.getGosId(),
                                node.getDependentId(),
                                node.getData(),
                                node.getFlags(),
                                node.getName());
                        getStore().addNode(revisionNode);
                    }
                }
            }
        }
    }
}
