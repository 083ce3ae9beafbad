package com.belvovio.metadata.internal.embedded.engine.core.internal.collections;

import com.belvovio.metadata.internal.embedded.engine.core.internal.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.embedded.engine.core.internal.helpers.BitMath;
import com.belvovio.metadata.internal.embedded.engine.core.internal.generic.BarcodeList;
import com.belvovio.metadata.internal.embedded.engine.core.internal.generic.Dictionary2;
import com.belvovio.metadata.internal.embedded.engine.core.internal.system.StringFormatter;
import com.belvovio.metadata.internal.embedded.engine.core.internal.system.MathUtils;

/** 
 The PriorityQueue class implements the priority queue data structure using a binary heap.
 Items with a greater priority value are dequeued first.
 
 @param <TItem> Type of queue entry values.
*/
public class PriorityQueue<TItem>
{
	/** 
	 The number of items in the queue
	*/
	private int count = 0;
	
	/** 
	 The collection of items in the queue
	*/
	private Object[] heap;
	/** 
	 Maps each value to the heap entries that hold it.
	*/
	private Dictionary2<TItem, BarcodeList<PriorityQueue<TItem>.HeapEntry>> nodesByValue;
	
	/** 
	 A counter for the number of insertions performed.  Used as a tie-breaker so items
	 which are added with the same priority get dequeued in the order they were inserted.
	*/
	private long insertionCounter;
	
	/** 
	 Initializes a new instance of the {@code PriorityQueue} class using the
	 specified starting maximum capacity.
	 
	 @param capacity Starting queue capacity.
	*/
	public PriorityQueue(int capacity)
	{
		// Slot 0 is never used. The root lives at index 1, so a node at i has its children at 2i
		// and 2i+1 and its parent at i/2. Capacity 10 allocates 11 slots.
		heap = new Object[capacity + 1];
		nodesByValue = new Dictionary2<TItem, BarcodeList<HeapEntry>>();
		insertionCounter = 0L;
	}
	
	/** 
	 Initializes a new instance of the {@code PriorityQueue} class using the
	 default maximum capacity.
	*/
	public PriorityQueue()
	{
		this(10);
	}
	
	/** 
	 Removes the next item from the queue and returns it.
	 
	 @return The next item in the queue.
	*/
	public TItem dequeue()
	{
		// The root at index 1 always holds the highest-priority entry. Its map entry is removed
		// first so the map stays in step with the heap.
		PriorityQueue<TItem>.HeapEntry rootNode = (PriorityQueue<TItem>.HeapEntry) heap[1];
		
		// Maintain our map of value-to-entry objects.
		BarcodeList[] barcodeListOfNodes = new BarcodeList[]{null};
		BarcodeList<PriorityQueue<TItem>.HeapEntry> nodesForValue;
		boolean barcodeListOfNodes_cond0 = !(nodesByValue.tryGetValue(rootNode.getValue(), barcodeListOfNodes));
		nodesForValue = (BarcodeList<PriorityQueue<TItem>.HeapEntry>)barcodeListOfNodes[0];
		if (barcodeListOfNodes_cond0) throw new InvalidOperationException("Dequeued node not in the cache.");
		nodesForValue.remove(rootNode);
		// Drop the list once it is empty, so tryGetValue fails for values no longer queued; remove
		// relies on that to reject them.
		if (nodesForValue.size() == 0)
			nodesByValue.remove(rootNode.getValue());
		
		// With one entry there is no last node to move into the root, so the root slot is just
		// cleared.
		if (count == 1)
		{
			heap[1] = null;
			count = 0;
			return rootNode.getValue();
		}
		
		// The last entry fills the root and count shrinks before siftDown, so siftDown only sees
		// indices up to the new count.
		PriorityQueue<TItem>.HeapEntry formerLastNode = (PriorityQueue<TItem>.HeapEntry) heap[count];
		heap[1] = formerLastNode;
		formerLastNode.setHeapIndex(1);
		heap[count] = null;
		this.count--;
		siftDown(formerLastNode);
		return rootNode.getValue();
	}
	
	/** 
	 Enqueues an item in the queue.
	 
	 @param value Item value.
	 @param priority Item priority.
	*/
	public void enqueue(TItem value, double priority)
	{
		// When full, grow to 2n+1, e.g. 10 becomes 21 and 0 becomes 1.
		if (size() == capacity())
			resize(capacity() * 2 + 1);
		
		PriorityQueue<TItem>.HeapEntry newNode = this.new HeapEntry(value, priority);
		
		// Store a collection of values to their PriorityQueue target objects so we can
		// efficiently handle Remove() without doing the more expensive linear lookup to find the
		// index of the node to remove.
		BarcodeList[] barcodeListOfNodes = new BarcodeList[]{null};
		BarcodeList<PriorityQueue<TItem>.HeapEntry> nodesForValue;
		boolean barcodeListOfNodes_cond0 = !(nodesByValue.tryGetValue(value, barcodeListOfNodes));
		nodesForValue = (BarcodeList<PriorityQueue<TItem>.HeapEntry>)barcodeListOfNodes[0];
		if (barcodeListOfNodes_cond0)
		{
			nodesForValue = new BarcodeList<HeapEntry>();
			nodesByValue.add(value, nodesForValue);
		}
		
		// Duplicate values are allowed; each enqueue adds its own entry to that value's list.
		nodesForValue.add(newNode);
		
		count++;
		heap[count] = newNode;
		newNode.setHeapIndex(count);
		// The order stamp must be set before siftUp, which compares it to break ties; equal
		// priorities then leave in insertion order.
		newNode.setOrder(insertionCounter++);
		siftUp(newNode);
	}
	
	/** 
	 Gets the number of items in the queue.
	 
	 @return Number of items in the queue.
	*/
	public int size()
	{
		return count;
	}
	
	/** 
	 Gets the queue maximum capacity.
	 
	 @return Maximum capacity of queue.
	*/
	public int capacity()
	{
		return (heap.length - 1);
	}
	
	/** 
	 Sets the queue maximum capacity.
	 
	 @param value New maximum capacity of queue.
	*/
	public void resize(int value)
	{
		// Copies slots 0..min(value, count), slot 0 included; e.g. 5 entries moved into capacity
		// 21 copies 6 slots.
		Object[] newHeap = new Object[value + 1];
		int sz = MathUtils.min(value, count);
		System.arraycopy(heap, 0, newHeap, 0, sz + 1);
		
		heap = newHeap;
	}
	
	/** 
	 Removes a value from the queue.
	*/
	public void remove(TItem value)
	{
		// Efficiently get the list of nodes that have the same value in them using our map
		BarcodeList[] barcodeListOfNodes = new BarcodeList[]{null};
		BarcodeList<PriorityQueue<TItem>.HeapEntry> nodesForValue;
		boolean barcodeListOfNodes_cond0 = !(nodesByValue.tryGetValue(value, barcodeListOfNodes));
		nodesForValue = (BarcodeList<PriorityQueue<TItem>.HeapEntry>)barcodeListOfNodes[0];
		if (barcodeListOfNodes_cond0)
			throw new InvalidOperationException(StringFormatter.concat(new Object[]{"Cannot call Remove() on a node which is not enqueued: ", BitMath.asString(value)}));
		
		// Only one entry is removed per call, even when the value was enqueued several times.
		PriorityQueue<TItem>.HeapEntry removeMe = (PriorityQueue<TItem>.HeapEntry) nodesForValue.get(0);
		if (nodesForValue.size() == 1)
			nodesByValue.remove(value);
		
		nodesForValue.remove(removeMe);
		
		PriorityQueue<TItem>.HeapEntry formerLastNode = (PriorityQueue<TItem>.HeapEntry) heap[count];
		// The last entry fills the hole, but it may belong above or below that spot, hence
		// fixPosition.
		heap[removeMe.getHeapIndex()] = formerLastNode;
		formerLastNode.setHeapIndex(removeMe.getHeapIndex());
		heap[count] = null;
		this.count--;
		fixPosition(formerLastNode);
	}
	
	private void fixPosition(PriorityQueue<TItem>.HeapEntry node)
	{
		// E.g. index 5 has parent 2; index 1 gives 0, meaning no parent.
		int parentIndex = node.getHeapIndex() >> 1;
		if (parentIndex > 0 && isHigherPriority(node, (PriorityQueue<TItem>.HeapEntry) heap[parentIndex])) //  - parent is defined
			siftUp(node);
		else
			siftDown(node);
	}
	
	/** 
	 Moves up the tree.
	 
	 @param node An internal node.
	*/
	private void siftUp(PriorityQueue<TItem>.HeapEntry node)
	{
		if (node.getHeapIndex() <= 1) //  already at the root
			return;
		
		int parentIndex = node.getHeapIndex() >> 1;
		PriorityQueue<TItem>.HeapEntry parent = (PriorityQueue<TItem>.HeapEntry) heap[parentIndex];
		if (isHigherPriority(parent, node))
			return;
		
		// parent should come beneath node.  Move parent down and bubble node up
		// until it is in the correct place.  This avoids some unnecessary array
		// assignment since we don't have to assign down then up for each level.
		heap[node.getHeapIndex()] = parent;
		parent.setHeapIndex(node.getHeapIndex());
		node.setHeapIndex(parentIndex);
		
		// The node is written into the array only once its final slot is found; until then its
		// heapIndex marks the hole that parents move down into.
		while (parentIndex > 1)
		{
			parentIndex = parentIndex >> 1;
			parent = (PriorityQueue<TItem>.HeapEntry) heap[parentIndex];
			if (isHigherPriority(parent, node)) //  found its place
				break;
			
			// parent should come beneath node.  Move parent down and keep bubbling up.
			heap[node.getHeapIndex()] = parent;
			parent.setHeapIndex(node.getHeapIndex());
			node.setHeapIndex(parentIndex);
		}
		
		// Finally assign the target node into its rightful place in the array.
		heap[node.getHeapIndex()] = node;
	}
	
	/** 
	 Moves down the tree.
	 
	 @param node An internal node.
	*/
	private void siftDown(PriorityQueue<TItem>.HeapEntry node)
	{
		// As in siftUp, the node's slot is treated as a hole and children move up into it; the
		// node is stored only once its level is found.
		int index = node.getHeapIndex();
		
		// E.g. index 3 has children 6 and 7; a child index above count does not exist.
		int leftIndex = 2 * index;
		if (leftIndex > count) //  leaf node
			return;
		
		// We're somewhere in the tree (in fact, not a leaf).  Keep our current reference to the target
		// and ultimately determine where to place the node at the end by moving up its children.
		int rightIndex = leftIndex + 1;
		PriorityQueue<TItem>.HeapEntry leftChild = (PriorityQueue<TItem>.HeapEntry) heap[leftIndex];
		
		if (isHigherPriority(leftChild, node))
		{
			// Left child has priority over the target
			if (rightIndex > count) //  no children at the right index
			{
				// Swap the target with its left child
				node.setHeapIndex(leftIndex);
				leftChild.setHeapIndex(index);
				heap[index] = leftChild;
				heap[leftIndex] = node;
				return;
			}
			
			PriorityQueue<TItem>.HeapEntry rightChild = (PriorityQueue<TItem>.HeapEntry) heap[rightIndex];
			if (isHigherPriority(leftChild, rightChild))
			{
				// Left child best performer
				leftChild.setHeapIndex(index);
				heap[index] = leftChild;
				index = leftIndex;
			}
			else
			{
				// Right child best performer
				rightChild.setHeapIndex(index);
				heap[index] = rightChild;
				index = rightIndex;
			}
		}
		else
		{
			// The target has priority over its left child.
			if (rightIndex > count)
				return;
			
			PriorityQueue<TItem>.HeapEntry rightChild = (PriorityQueue<TItem>.HeapEntry) heap[rightIndex];
			// Neither child has priority over the target, so we're done
			if (!isHigherPriority(rightChild, node))
				return;
			
			// Right child is better
			rightChild.setHeapIndex(index);
			heap[index] = rightChild;
			index = rightIndex;
		}
		
		// Keep moving the target down one level at a time until it finds its place.
		for (;;)
		{
			leftIndex = 2 * index;
			if (leftIndex > count) //  we reach a terminal node
			{
				node.setHeapIndex(index);
				heap[index] = node;
				break;
			}
			
			// Target is compared against it's best priority children.
			rightIndex = leftIndex + 1;
			leftChild = (PriorityQueue<TItem>.HeapEntry) heap[leftIndex];
			if (isHigherPriority(leftChild, node))
			{
				// One of the children is higher priority
				if (rightIndex > count)
				{
					// right child is out of bounds - left child wins by default
					node.setHeapIndex(leftIndex);
					leftChild.setHeapIndex(index);
					heap[index] = leftChild;
					heap[leftIndex] = node;
					break;
				}
				
				// Both children valid - only descend to the higher priority child and check again
				PriorityQueue<TItem>.HeapEntry rightChild = (PriorityQueue<TItem>.HeapEntry) heap[rightIndex];
				if (isHigherPriority(leftChild, rightChild))
				{
					// Left child is the most competitive performer - continue with it
					leftChild.setHeapIndex(index);
					heap[index] = leftChild;
					index = leftIndex;
					continue;
				}
				
				// Right child is the most competitive performer - continue with it
				rightChild.setHeapIndex(index);
				heap[index] = rightChild;
				index = rightIndex;
				continue;
			}
			
			// node is due to come before its left child
			if (rightIndex > count)
			{
				// Right child is out of bounds.  Insert it and stop processing (node is the last node in the tree
				// to visit)
				node.setHeapIndex(index);
				heap[index] = node;
				break;
			}
			
			// The right child is in bounds so we need to determine who is more competitive, right or node
			PriorityQueue<TItem>.HeapEntry rightChild = (PriorityQueue<TItem>.HeapEntry) heap[rightIndex];
			if (isHigherPriority(rightChild, node))
			{
				// Move the right child, continue sifting from the (newly vacated) right child index.
				rightChild.setHeapIndex(index);
				heap[index] = rightChild;
				index = rightIndex;
				continue;
			}
			
			// The node wins against all it's children - finish the process of going through levels by
			// assigning it to the vacated index.
			node.setHeapIndex(index);
			heap[index] = node;
			break;
		}
	}
	
	// True if node 'higher' has higher priority than 'lower', false otherwise.
	// Note that calling isHigherPriority(node, node) (i.e. both arguments the same node) will return false
	private boolean isHigherPriority(PriorityQueue<TItem>.HeapEntry higher, PriorityQueue<TItem>.HeapEntry lower)
	{
		// Ties go to the smaller order stamp, the earlier insertion, so two distinct entries never
		// compare equal.
		return (higher.getPriority() > lower.getPriority() || (higher.getPriority() == lower.getPriority() && higher.getOrder() < lower.getOrder()));
	}
	
	/** 
	 Represents an entry in the heap.
	*/
	private class HeapEntry
	{
		/** 
		 Gets or sets the node item value.
		*/
		private TItem value;
		
		public final TItem getValue()
		{
			return value;
		}
		
		private void setValue(TItem value)
		{
			this.value = value;
		}
		
		/** 
		 Gets the node priority.
		*/
		private double priority;
		
		public final double getPriority()
		{
			return priority;
		}
		
		protected void setPriority(double value)
		{
			priority = value;
		}
		
		/** 
		 The unique order stamp for the node.  Used as a tie-breaking value when the
		 priorities are equal between two nodes.
		*/
		private long order;
		
		public final long getOrder()
		{
			return order;
		}
		
		void setOrder(long value)
		{
			order = value;
		}
		/** 
		 Gets or sets the heap index of the current node.
		*/
		private int heapIndex;
		
		/**
		 * heapIndex must always equal the entry's slot in heap; remove and fixPosition read it
		 * instead of searching.
		 */
		public final int getHeapIndex()
		{
			return heapIndex;
		}
		
		void setHeapIndex(int value)
		{
			heapIndex = value;
		}
		
		public HeapEntry(TItem item, double itemPriority)
		{
			setValue(item);
			setPriority(itemPriority);
		}
	}
}
