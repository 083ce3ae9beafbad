/*
 * Collects loops of vertex indices and joins loops that share a vertex into longer chains. addLoop
 * stores each loop under a fresh id in chains and files it under every vertex it touches.
 * mergeLoops then visits each vertex, resolves each touching loop to its current root, and splices
 * distinct roots together at that vertex, replacing their entries in chains with the merged loop.
 * Callers add all loops, call mergeLoops once, then read getChains. Ids come from LoopChain's
 * static counter, which each new builder resets, so builders used at the same time share one
 * counter.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.loops;

import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.EntityFilter;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;

import java.util.Iterator;
import java.util.Objects;

public class LoopBuilder {
    /**
     * Maps loop id to indices and holds the result; merging removes absorbed loops and adds their
     * merged replacements.
     */
    private Dictionary<Integer, Integer[]> chains = new Dictionary<Integer, Integer[]>();
    /**
     * Maps a vertex index to the loops that touch it, keyed by loop id, so a loop that repeats a
     * vertex is registered there only once.
     */
    private Dictionary<Integer, Dictionary<Integer, LoopChain>> nodesByVertex = new Dictionary<Integer, Dictionary<Integer, LoopChain>>();

    public LoopBuilder() {
        // Ids restart at 0 for each builder.
        LoopChain.resetCounter();
    }

    public final Dictionary.ValueCollection<Integer, Integer[]> getChains() {
        return chains.getValues();
    }

    public final void addLoop(Integer[] loop) {
        if (loop == null)
            return;

        LoopChain chain = new LoopChain(loop);
        if (!chains.containsKey(chain.getId()))
            chains.addItem(chain.getId(), chain.getIndices());

        for (int index : loop) {
            if (!nodesByVertex.containsKey(index))
                nodesByVertex.addItem(index, new Dictionary<Integer, LoopChain>());

            if (!nodesByVertex.get_Item(index).containsKey(chain.getId()))
                nodesByVertex.get_Item(index).addItem(chain.getId(), chain);
        }
    }

    public final void mergeLoops() {
        Iterator<KeyValuePair<Integer, Dictionary<Integer, LoopChain>>> nodeIterator = nodesByVertex.iterator();
        try {
            while (nodeIterator.hasNext()) {
                KeyValuePair<Integer, Dictionary<Integer, LoopChain>> node = nodeIterator.next();

                LoopChain previous = null;
                Iterator<KeyValuePair<Integer, LoopChain>> loopChainIterator = node.getValue().iterator();
                try {
                    while (loopChainIterator.hasNext()) {
                        // root() follows merge links, so a loop already joined at an earlier
                        // vertex is represented by its newest merged chain.
                        LoopChain link = loopChainIterator.next().getValue().root();
                        if (previous == null) {
                            previous = link;
                            continue;
                        }

                        // Both loops already resolve to the same chain, so they are not spliced
                        // again.
                        if (previous.getId() == link.getId())
                            continue;

                        Integer[] merged = mergeAt(previous.getIndices(), link.getIndices(), node.getKey());
                        if (merged == null)
                            continue;

                        // Both old ids are removed here. The merged loop is added to chains only
                        // once the vertex is done, so intermediate merges at one vertex never
                        // appear there.
                        LoopChain merge = new LoopChain(merged);
                        if (chains.containsKey(previous.getId()))
                            chains.removeItemByKey((previous.getId()));

                        if (chains.containsKey(link.getId()))
                            chains.removeItemByKey(link.getId());

                        // Linking both sources to the merge makes later root() calls on either of
                        // them resolve to it.
                        previous.setNext(merge);
                        link.setNext(merge);

                        previous = merge;
                    }
                } finally {
                    if (TypeConverter.isIteratorOf(loopChainIterator, Disposable.class)) {
                        ((Disposable) loopChainIterator).dispose();
                    }
                }

                // If only one loop touched this vertex, its root is already in chains and nothing
                // changes; only a new merge gets added.
                if (previous == null || chains.containsKey(previous.getId()))
                    continue;

                chains.addItem(previous.getId(), previous.getIndices());
                // Clearing the vertex's entries keeps them from being revisited through this map.
                node.getValue().clear();
            }
        } finally {
            if (TypeConverter.isIteratorOf(nodeIterator, Disposable.class)) {
                ((Disposable) nodeIterator).dispose();
            }
        }
    }

    // Splices the second loop into the first at the shared vertex.
    private Integer[] mergeAt(Integer[] indices1, Integer[] indices2, final Integer vertex) {
        if (indices1 == null || indices2 == null)
            return null;

        // Finds the first position of the shared vertex in each loop; -1 means the vertex is
        // absent and no merge happens.
        int idx1 = SystemArray.indexOfMatch(SystemArray.wrap((Object) indices1), new EntityFilter<Integer>() {
            @Override
            public boolean matches(Integer s) {
                return Objects.equals(s, vertex);
            }
        });

        int idx2 = SystemArray.indexOfMatch(SystemArray.wrap((Object) indices2), new EntityFilter<Integer>() {
            @Override
            public boolean matches(Integer s) {
                return Objects.equals(s, vertex);
            }
        });

        if (idx1 == -1 || idx2 == -1)
            return null;

        // The result walks the first loop up to the vertex, goes around the second loop from the
        // vertex back to it, then finishes the first loop. Example: [0,1,2] and [1,3,4] at vertex
        // 1 give [0,1,3,4,1,2], with the shared vertex appearing once from each loop.
        Integer[] merged = new Integer[indices1.length + indices2.length];
        SystemArray.copy(indices1, 0, merged, 0, (idx1 + 1));
        SystemArray.copy(indices2, (idx2 + 1), merged, (idx1 + 1), (indices2.length - (idx2 + 1)));
        SystemArray.copy(indices2, 0, merged, (idx1 + indices2.length - idx2), (idx2 + 1));
        SystemArray.copy(indices1, (idx1 + 1), merged, (idx1 + indices2.length + 1), (indices1.length - (idx1 + 1)));

        return merged;
    }
}
