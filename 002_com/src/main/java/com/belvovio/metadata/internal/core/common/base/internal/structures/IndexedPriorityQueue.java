package com.belvovio.metadata.internal.core.common.base.internal.structures;

import com.belvovio.metadata.internal.core.common.base.internal.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.common.base.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.collections.dictionaries.IntKeyMap;
import com.belvovio.metadata.internal.collections.dictionaries.PointList;
import com.belvovio.metadata.internal.core.common.base.internal.util.StringUtils;
import com.belvovio.metadata.internal.core.common.base.internal.util.MathUtil;

/**
 * A binary max-heap stored 1-based in heap: slot 0 stays empty and slot i has children 2i and
 * 2i+1. nodeIndex maps each item to all of its queued entries, so the same item may be enqueued
 * more than once.
 */
public class IndexedPriorityQueue<TItem> {
    /**
     * One queued occurrence of an item. HeapIndex must always equal the entry's slot in heap, so
     * every move updates both. Sequence records insertion order and breaks priority ties.
     */
    private class HeapEntry {
        public TItem getValue() {
            return Value;
        }

        private void setValue(TItem value) {
            Value = value;
        }

        public double getPriority() {
            return Priority;
        }

        protected void setPriority(double value) {
            Priority = value;
        }

        public int getHeapIndex() {
            return HeapIndex;
        }

        void setHeapIndex(int value) {
            HeapIndex = value;
        }

        public long getSequence() {
            return Sequence;
        }

        void setSequence(long value) {
            Sequence = value;
        }

        private TItem Value;
        private double Priority;
        private int HeapIndex;
        private long Sequence;

        public HeapEntry(TItem item, double priority) {
            setValue(item);
            setPriority(priority);
        }
    }


    private int count = 0;
    private Object[] heap;
    private IntKeyMap<TItem, PointList<HeapEntry>> nodeIndex;
    private long InsertSequence;

    @SuppressWarnings("unchecked")
    public IndexedPriorityQueue(int capacity) {
        // One extra slot because index 0 is never used; capacity 10 gives an array of length 11.
        heap = new Object[capacity + 1];
        nodeIndex = new IntKeyMap<TItem, PointList<HeapEntry>>();
        InsertSequence = 0;
    }

    public IndexedPriorityQueue() {
        this(10);
    }

    /**
     * Removes and returns the value of the top entry. The queue must hold at least one entry,
     * since the top is read from heap[1].
     */
    public TItem dequeue() {
        HeapEntry item = (HeapEntry)((heap[1] instanceof IndexedPriorityQueue.HeapEntry) ? heap[1] : null);//safe down cast/conversion

        // remove the entry from the cache
        PointList[] tempVar4 = new PointList[]{null};
        boolean missing = !nodeIndex.tryGetValue(item.getValue(), tempVar4);
        @SuppressWarnings("unchecked")
        PointList<HeapEntry> node = (PointList<HeapEntry>)tempVar4[0];
        if (missing)
        {
            throw new InvalidOperationException("Dequeued node not in the cache.");
        }

        // Removes this exact entry; other queued copies of the same item stay in the index.
        node.removeItem(item);

        if (node.size() == 0)
        {
            // remove the entry from the cache if it's empty
            nodeIndex.remove(item.getValue());
        }

        // With a single entry there is nothing left to reorder.
        if (count == 1)
        {
            heap[1] = null;
            count = 0;
            return item.getValue();
        }

        // take the item in the last position, put it in the first position, then bubble it down
        HeapEntry x = (HeapEntry)((heap[count] instanceof IndexedPriorityQueue.HeapEntry) ? heap[count] : null);//safe down cast/conversion
        heap[1] = x;
        x.setHeapIndex(1);
        heap[count] = null;
        count--;
        // count is decremented first because siftDown bounds its child indexes by count; otherwise
        // it would look at the vacated last slot.
        siftDown(x);
        return item.getValue();
    }

    public void enqueue(TItem item, double priority) {
        // Grows to 2n+1 when full. For example, capacity 10 becomes 21 (array length 22), and
        // capacity 0 becomes 1.
        if (count() == capacity())
            resize(capacity() * 2 + 1);

        HeapEntry x = new HeapEntry(item, priority);

        // put the item in the last position, then bubble it up

        PointList<HeapEntry> node;

        // figure out if we've seen this node before and if so, add to it
        PointList[] tempVar = new PointList[]{null};
        boolean missing = !nodeIndex.tryGetValue(item, tempVar);
        node = ((PointList<HeapEntry>)tempVar[0]);
        if (missing)
        {
            node = new PointList<HeapEntry>();
            nodeIndex.set(item, node);
        }

        node.addItem(x);

        count++;
        heap[count] = x;
        x.setHeapIndex(count);
        // The sequence must be set before siftUp, because ties are decided by it. Each enqueue
        // gets a larger number, so equal priorities leave in insertion order.
        x.setSequence(InsertSequence++);
        siftUp(x);
    }

    public int count() {
        return count;
    }

    public int capacity() {
        return heap.length - 1;
    }

    public void resize(int newSize) {
        Object[] newHeap = new Object[newSize + 1];
        // Slots 0 through end are copied: the unused slot 0 plus the live entries that fit.
        // Entries past newSize are not copied.
        int end = MathUtil.min(newSize, count);

        System.arraycopy(heap, 0, newHeap, 0, end + 1);
        heap = newHeap;
    }

    /**
     * Removes one occurrence of item: the entry at index 0 of its list, whatever its priority.
     * Throws if the item has no queued entry.
     */
    public void remove(TItem item) {
        PointList<HeapEntry> node;


        // check in the cache
        PointList[] tempVar = new PointList[]{null};
        boolean missing = !nodeIndex.tryGetValue(item, tempVar);
        node = (PointList<HeapEntry>)tempVar[0];

        if (missing)
        {
            throw new InvalidOperationException(StringUtils.concat(
                    new Object[]{"Cannot call Remove() on a node which is not enqueued: ", ObjectConverter.cloneIfCloneable(item)}));
        }

        // get the first item from the list of HeapEntries
        HeapEntry removeMe = (HeapEntry)(node.itemAt(0));

        // if this item is the last in the queue...
        if (node.size() == 1)
        {
            // remove the entry from the cache
            nodeIndex.remove(item);
        }

        // remove the heap entry from the node
        node.removeItem(removeMe);

        // get the last one and put it in the new available slot
        HeapEntry last = (HeapEntry)((heap[count] instanceof IndexedPriorityQueue.HeapEntry) ? heap[count] : null);//safe down cast/conversion

        // The last entry fills the vacated slot so the tree stays complete. It may then belong
        // higher or lower.
        heap[removeMe.getHeapIndex()] = last;
        last.setHeapIndex(removeMe.getHeapIndex());
        heap[count] = null;
        count--;

        // now restore the heap for the inserted object
        restoreHeap(last);
    }

    /**
     * In a valid heap the moved entry can outrank its new parent or be outranked by a child, not
     * both, so one sift is enough.
     */
    private void restoreHeap(HeapEntry entry) {
        // check if we need to restore the heap up or down
        int parentIndex = entry.getHeapIndex() >> 1;
        if (parentIndex > 0 && hasHigherPriority(entry, (HeapEntry)heap[parentIndex]))
        {
            // it outranks its parent, so sift it up
            siftUp(entry);
        }
        else
        {
            // check if should be sifted down
            siftDown(entry);
        }
    }

    /**
     * Each step moves the outranked parent down into node's slot. node itself is written once, at
     * its final slot.
     */
    private void siftUp(HeapEntry node) {
        if (node.getHeapIndex() <= 1)
            return;

        //
        // Bubble up the tree
        //

        // get the new parent
        int nParentIndex = node.getHeapIndex() >> 1;
        // Ties go to the earlier entry, so a new entry stops below any older entry of equal
        // priority.
        HeapEntry parent = (HeapEntry)heap[nParentIndex];

        // see if the parent already has higher priority than the new item
        if (hasHigherPriority(parent, node))
        {
            // yes, terminate the sift
            return;
        }

        // no, swap the parent and the child
        heap[node.getHeapIndex()] = parent;
        parent.setHeapIndex(node.getHeapIndex());
        node.setHeapIndex(nParentIndex);

        // now keep going up until we find a node which is higher priority than we are
        while (nParentIndex > 1)
        {
            // shift up
            nParentIndex >>= 1;
            parent = (HeapEntry)heap[nParentIndex];
            if (hasHigherPriority(parent, node))
            {
                break;
            }

            // swap the parent and the child
            heap[node.getHeapIndex()] = parent;
            parent.setHeapIndex(node.getHeapIndex());
            node.setHeapIndex(nParentIndex);
        }

        // place the node at its final position
        heap[node.getHeapIndex()] = node;
    }

    /**
     * Moves node toward the leaves until no child outranks it. The first level is unrolled.
     * Promoted children are written at once, while node's own slot is written only when it stops.
     */
    private void siftDown(HeapEntry node) {

        //
        // Bubble down the tree
        //

        // get the index of the node on the left branch of the tree
        int nBranchIndex = node.getHeapIndex();
        // Live entries occupy 1..count, so a left index above count means node is a leaf.
        nBranchIndex <<= 1;

        // if the left branch index is invalid then we're done
        if (nBranchIndex > count)
        {
            return;
        }

        // get the correct index (between left and right) for the child node
        // (you are sifting down)
        int nRightBranchIndex = nBranchIndex + 1;
        HeapEntry cNode = (HeapEntry)heap[nBranchIndex];

        // if the left node has higher priority than the current node
        //   find out if it also has higher priority than the right node
        // else find out if the right node has higher priority than the
        //   current node
        if (hasHigherPriority(cNode, node))
        {
            // branch right would be a tree leaf
            if (nRightBranchIndex > count)
            {
                // swap
                node.setHeapIndex(nBranchIndex);
                cNode.setHeapIndex(nBranchIndex >> 1);
                heap[cNode.getHeapIndex()] = cNode;
                heap[nBranchIndex] = node;
                return;
            }

            // else it's not, so look to the right
            HeapEntry rNode = (HeapEntry)heap[nRightBranchIndex];
            // If the children have equal priority, the one with the lower sequence wins, which may
            // be the right child.
            if (hasHigherPriority(cNode, rNode))
            {
                // the left branch is highest priority
                cNode.setHeapIndex(node.getHeapIndex());
                heap[node.getHeapIndex()] = cNode;
                node.setHeapIndex(nBranchIndex);
            }
            else
            {
                // the right branch is highest priority
                rNode.setHeapIndex(node.getHeapIndex());
                heap[node.getHeapIndex()] = rNode;
                node.setHeapIndex(nRightBranchIndex);
            }
        }
        else
        {
            // branch right would be a tree leaf
            if (nRightBranchIndex > count)
            {
                // we're done, no need to swap
                return;
            }

            // else it's not, so look to the right
            HeapEntry rNode = (HeapEntry)heap[nRightBranchIndex];
            // Here the left child does not outrank node, so only the right child can.
            if (!hasHigherPriority(rNode, node))
            {
                // we're done, no need to swap
                return;
            }

            // the right branch is highest priority
            rNode.setHeapIndex(node.getHeapIndex());
            heap[node.getHeapIndex()] = rNode;
            node.setHeapIndex(nRightBranchIndex);
        }

        // now sift down until we hit a leaf
        while (true)
        {
            // Get the correct branch index once again
            nBranchIndex = node.getHeapIndex();
            nBranchIndex <<= 1;

            // If we hit a leaf then swap and terminate
            if (nBranchIndex > count)
            {
                // swap the last swapped item into the child's position
                heap[node.getHeapIndex()] = node;
                break;
            }
            else if (nBranchIndex == count)
            {
                // only a left child is left; swap with it if it outranks the node
                cNode = (HeapEntry)heap[nBranchIndex];
                if (hasHigherPriority(cNode, node))
                {
                    cNode.setHeapIndex(node.getHeapIndex());
                    heap[node.getHeapIndex()] = cNode;
                    node.setHeapIndex(nBranchIndex);
                }

                heap[node.getHeapIndex()] = node;
                break;
            }
            else
            {
                // Bubble down
                nRightBranchIndex = nBranchIndex + 1;

                // Find out which child to go to and set cNode to be it
                cNode = (HeapEntry)heap[nBranchIndex];
                if (hasHigherPriority(cNode, node))
                {
                    // look right also
                    HeapEntry rNode = (HeapEntry)heap[nRightBranchIndex];
                    if (hasHigherPriority(cNode, rNode))
                    {
                        // the left branch is highest priority
                        cNode.setHeapIndex(node.getHeapIndex());
                        heap[node.getHeapIndex()] = cNode;
                        node.setHeapIndex(nBranchIndex);
                    }
                    else
                    {
                        // the right branch is highest priority
                        rNode.setHeapIndex(node.getHeapIndex());
                        heap[node.getHeapIndex()] = rNode;
                        node.setHeapIndex(nRightBranchIndex);
                    }
                }
                else
                {
                    // look right for highest priority
                    HeapEntry rNode = (HeapEntry)heap[nRightBranchIndex];
                    if (hasHigherPriority(rNode, node))
                    {
                        // the right branch is highest priority
                        rNode.setHeapIndex(node.getHeapIndex());
                        heap[node.getHeapIndex()] = rNode;
                        node.setHeapIndex(nRightBranchIndex);
                    }
                    else
                    {
                        // neither child outranks the node, so it stays here
                        heap[node.getHeapIndex()] = node;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Larger priority wins; on equal priority the smaller sequence wins. For example, 6 beats 5
     * whatever the sequences, and 5 with sequence 3 beats 5 with sequence 7. A NaN priority
     * compares false both ways.
     */
    private boolean hasHigherPriority(HeapEntry a, HeapEntry b) {
        return (a.getPriority() > b.getPriority() || (a.getPriority() == b.getPriority() && a.getSequence() < b.getSequence()));
    }
}
