/*
 * Performs an incremental insertion sort over a shared SortNode array in which adjacent nodes with
 * equal values share one rank. Subclasses supply compare and setNodeValue. insertNode expects
 * nodes[startPos..insertPos-1] to be sorted and ranked already. It fills nodes[insertPos], walks
 * back one group of equal ranks at a time to find the node's place, shifts nodes to make room and
 * assigns a rank. A count above 1 means the following slots hold the same value and move as one
 * block.
 */
package com.belvovio.metadata.internal.colors;

import java.util.Comparator;

abstract class SortedNodeInserter implements Comparator
{
    protected final SortNode[] nodes;
    protected final boolean descending;
    
    @Override
    public abstract int compare(final Object o1, final Object o2);
    
    abstract void setNodeValue(final Object value, final int index);
    
    SortedNodeInserter(final SortNode[] nodes, final boolean descending) {
        this.descending = descending;
        this.nodes = nodes;
    }
    
    boolean isDescending() {
        return this.descending;
    }
    
    /**
     * Returns true when count is above 1 or when the new value compares equal to an existing
     * group. Returns false when a single node got a rank of its own.
     */
    boolean insertNode(final Object contentNode, final int insertPos, final int count, final int startPos) {
        this.setNodeValue(contentNode, insertPos);
        final SortNode sortNode = this.nodes[insertPos];
        final Object value = sortNode.value;
        if (insertPos == startPos) {
            // The first node of the range has nothing earlier to compare with. If its rank matches
            // the node just before startPos, setBound adjusts it.
            if (insertPos > 0 && sortNode.getRank() == this.nodes[insertPos - 1].getRank()) {
                sortNode.setBound(sortNode.getRank());
            }
            if (count < 2) {
                return false;
            }
            final int rank = sortNode.getRank();
            // The count - 1 following slots take the same rank and value object, filled from the
            // back.
            int index = insertPos + count - 1;
            while (index > insertPos) {
                final SortNode duplicate = this.nodes[index];
                duplicate.setRank(rank);
                duplicate.value = value;
                --index;
            }
            return true;
        }
        else {
            final SortNode previous = this.nodes[insertPos - 1];
            final int compare = this.compare(value, previous.value);
            // A value equal to the previous node joins that node's group by taking its value
            // object and its rank.
            if (compare == 0) {
                sortNode.value = previous.value;
                sortNode.setRank(previous.getRank());
                if (count > 1) {
                    final Object sharedValue = sortNode.value;
                    final int rank = sortNode.getRank();
                    int index = insertPos + count - 1;
                    while (index > insertPos) {
                        final SortNode duplicate = this.nodes[index];
                        duplicate.setRank(rank);
                        duplicate.value = sharedValue;
                        --index;
                    }
                }
                return true;
            }
            if (compare > 0) {
                // A value greater than the previous node is already in place and only needs a rank
                // bounded by the previous one.
                sortNode.setBound(previous.getRank());
                if (count > 1) {
                    final int rank = sortNode.getRank();
                    int index = insertPos + count - 1;
                    while (index > insertPos) {
                        final SortNode duplicate = this.nodes[index];
                        duplicate.setRank(rank);
                        duplicate.value = value;
                        --index;
                    }
                    return true;
                }
                return false;
            }
            int prevRank = previous.getRank();
            int index = insertPos - 2;
            while (index >= startPos) {
                final SortNode candidate = this.nodes[index];
                final int candidateRank = candidate.getRank();
                // Nodes that share a rank with the node above them belong to the same group and
                // are skipped, so compare runs once per group boundary.
                if (candidateRank != prevRank) {
                    final int candidateCompare = this.compare(value, candidate.value);
                    if (candidateCompare >= 0) {
                        // The new node goes just after the first group, scanning backwards, whose
                        // value is not greater than its own.
                        final int target = index + 1;
                        if (count > 1) {
                            // After the block is rotated, the code treats sortNode as sitting at
                            // target, followed by its duplicates.
                            ArrayHelper.rotateRange(this.nodes, target, insertPos - target, count);
                            if (candidateCompare == 0) {
                                final Object sharedValue = candidate.value;
                                for (int i = target + count - 1; i >= target; --i) {
                                    final SortNode duplicate = this.nodes[i];
                                    duplicate.setRank(candidateRank);
                                    duplicate.value = sharedValue;
                                }
                                return true;
                            }
                            // The new rank must lie strictly between the candidate group and the
                            // group it now comes before.
                            sortNode.setRankBetween(candidateRank, prevRank);
                            final int rank = sortNode.getRank();
                            for (int i = target + count - 1; i > target; --i) {
                                final SortNode duplicate = this.nodes[i];
                                duplicate.setRank(rank);
                                duplicate.value = value;
                            }
                            return true;
                        }
                        else {
                            // Worked case: values A, B, C with ranks 1, 2, 3 and a new value
                            // between A and B at insertPos 3. The scan stops at A, so target is 1.
                            // B and C shift right, the node lands at slot 1, and setRankBetween(1,
                            // 2) gives it its rank.
                            System.arraycopy(this.nodes, target, this.nodes, target + 1, insertPos - target);
                            this.nodes[target] = sortNode;
                            if (candidateCompare == 0) {
                                sortNode.value = candidate.value;
                                sortNode.setRank(candidateRank);
                                return true;
                            }
                            sortNode.setRankBetween(candidateRank, prevRank);
                            return false;
                        }
                    }
                    prevRank = candidateRank;
                }
                --index;
            }
            // No group was found that is less than or equal to the value, so the block goes to
            // startPos.
            if (count > 1) {
                ArrayHelper.rotateRange(this.nodes, startPos, insertPos - startPos, count);
                // The rank is placed between the node before the range, if any, and the lowest
                // group. With no earlier node, setBound is used instead.
                if (startPos > 0) {
                    sortNode.setRankBetween(this.nodes[startPos - 1].getRank(), prevRank);
                }
                else {
                    sortNode.setBound(prevRank);
                }
                final int rank = sortNode.getRank();
                int i = startPos + count - 1;
                while (i > startPos) {
                    final SortNode duplicate = this.nodes[i];
                    duplicate.setRank(rank);
                    duplicate.value = value;
                    --i;
                }
                return true;
            }
            System.arraycopy(this.nodes, startPos, this.nodes, startPos + 1, insertPos - startPos);
            this.nodes[startPos] = sortNode;
            if (startPos > 0) {
                sortNode.setRankBetween(this.nodes[startPos - 1].getRank(), prevRank);
            }
            else {
                sortNode.setBound(prevRank);
            }
            return false;
        }
    }
}
