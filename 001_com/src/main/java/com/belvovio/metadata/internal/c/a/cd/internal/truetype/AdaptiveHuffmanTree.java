/*
 * Builds and updates an adaptive Huffman tree stored in a flat array. The root sits at index 1,
 * internal nodes occupy 1..symbolCount-1 with children at 2k and 2k+1, and leaves fill
 * symbolCount..2*symbolCount-1. The constructor lays out that heap shape, sums weights bottom-up,
 * then seeds counts through increment. Each increment walks from a leaf to the root, swapping a
 * node to the front of its run of equal weights before raising it. swapNodes keeps parent links
 * and leafIndex consistent after every swap.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

public class AdaptiveHuffmanTree
{
	public static final int ROOT_INDEX = 1;
	/**
	 * No node names slot 0 as a child, since children start at 2. Its weight stays 0, which stops
	 * the leftward scan in increment.
	 */
	public TreeNode[] nodes;
	/**
	 * leafIndex[s] is the slot currently holding symbol s's leaf; it starts at symbolCount + s and
	 * swapNodes rewrites it.
	 */
	public short[] leafIndex;
	private int symbolCount;
	
	
	public AdaptiveHuffmanTree(int symbolCount)
	{
		this.symbolCount = symbolCount;
		int firstIndexOf512SymbolCount = 0;
		if (symbolCount > 256 && symbolCount < 512)
		{
			// bitLength never returns 0 (bitLength(0) is 1), so every symbolCount from 257 to 511
			// takes the biased start below.
			firstIndexOf512SymbolCount = bitLength(symbolCount - 257);
		}
		leafIndex = new short[symbolCount];
		int totalItemCount = 2 * symbolCount;
		nodes = new TreeNode[totalItemCount];
		
		for (int i = 0; i < totalItemCount; i++)
		{
			nodes[i] = new TreeNode();
		}
			
		// Every node but the root gets its heap parent j/2, e.g. slots 6 and 7 hang under 3. The
		// weight 1 only lasts on leaves, because computeWeight overwrites internal weights.
		for (int j = 2; j < totalItemCount; j++)
		{
			nodes[j].parent = (short)(j / 2);
			nodes[j].weight = 1;
		}
			
		for (int k = 1; k < symbolCount; k++)
		{
			nodes[k].left = (short)(2 * k);
			nodes[k].right = (short)(2 * k + 1);
		}
			
		// Slots below symbolCount are internal (symbol -1); slot symbolCount + l is the leaf of
		// symbol l, with -1 children.
		for (int l = 0; l < symbolCount; l++)
		{
			nodes[l].symbol = -1;
			nodes[symbolCount + l].symbol = (short)l;
			nodes[symbolCount + l].left = -1;
			nodes[symbolCount + l].right = -1;
			leafIndex[l] = (short)(symbolCount + l);
		}
			
		// Sums leaf weights upward: with 4 symbols the root starts at 4 and each of its two
		// children at 2.
		computeWeight(1);
		if (firstIndexOf512SymbolCount != 0)
		{
			// Biased start: symbols 256 and 257 (when present) get one extra count, the third-last
			// symbol twelve and the second-last six. Other leaves keep weight 1.
			increment(leafIndex[256]);
			if (symbolCount > 257)
			{
				increment(leafIndex[257]);
			}
			int m = 0;
			while (m < 12)
			{
				increment(leafIndex[symbolCount - 3]);
				m++;
			}
				
			int n = 0;
			while (n < 6)
			{
				increment(leafIndex[symbolCount - 2]);
				n++;
			}
				
		}
		else
		{
			// Outside 257..511 every leaf is raised twice, in symbol order, so each leaf ends at
			// weight 3.
			int i1 = 0;
			while (i1 < 2)
			{
				int j1 = 0;
				while (j1 < symbolCount)
				{
					increment(leafIndex[j1]);
					j1++;
				}
					
				i1++;
			}
		}
	}


	/**
	 * Returns one more than the index of the highest set bit, with a floor of 1: bitLength(5) is
	 * 3, bitLength(256) is 9, and both 0 and 1 give 1; any negative value gives 32.
	 */
	public static int bitLength(int value)
	{
		int num = 32;
		int i;
		for (i = num; i > 1 && (value & (1 << (i - 1))) == 0; i--)
		{
		}
		return i;
	}
	
	/**
	 * Raises the node and each ancestor up to the root by one. Example: a leaf at slot 9 has
	 * weight 3, slots 7 and 8 also hold 3 and slot 6 holds 4. The scan stops at 7, nodes 9 and 7
	 * swap, slot 7 becomes 4, and the walk continues from slot 7's parent, 3.
	 */
	public final void increment(int nodeIndex)
	{
		while (nodeIndex != 1)
		{
			int weight = nodes[nodeIndex].weight;
			int currentIndex = nodeIndex - 1;
			if (nodes[currentIndex].weight == weight)
			{
				do
				{
					currentIndex--;
				}
				while (nodes[currentIndex].weight == weight);
				currentIndex++;
				// The node never swaps into the root slot; if the scan reaches it, the node is
				// raised in place.
				if (currentIndex > ROOT_INDEX)
				{
					swapNodes(nodeIndex, currentIndex);
					nodeIndex = currentIndex;
				}
			}
			nodes[nodeIndex].weight = weight + 1;
			nodeIndex = nodes[nodeIndex].parent;
		}
	
		// The loop exits before touching the root, so the root's weight is raised here.
		nodes[nodeIndex].weight = nodes[nodeIndex].weight + 1;
	}

	/**
	 * Post-order recursion: a leaf (symbol >= 0) returns its stored weight, and an internal node
	 * stores and returns the sum of its two children.
	 */
	private int computeWeight(int currentIndex)
	{
		if (nodes[currentIndex].symbol < 0)
		{
			nodes[currentIndex].weight = computeWeight(nodes[currentIndex].left) + computeWeight(nodes[currentIndex].right);
		}
		
		return nodes[currentIndex].weight;
	}
	
	/**
	 * Exchanges the contents of two slots while each slot keeps its own parent, so whole subtrees
	 * move. Afterwards each moved node's children are pointed back at its new slot, or leafIndex
	 * is updated if it is a leaf.
	 */
	private void swapNodes(int leftIndex, int rightIndex)
	{
		short leftParent = nodes[leftIndex].parent;
		short rightParent = nodes[rightIndex].parent;
		TreeNode leftCopy = nodes[leftIndex].copy();
		nodes[rightIndex].copyTo(nodes[leftIndex]);
		leftCopy.copyTo(nodes[rightIndex]);
		nodes[leftIndex].parent = leftParent;
		nodes[rightIndex].parent = rightParent;
		short leftSymbol = nodes[leftIndex].symbol;
		if (leftSymbol < 0)
		{
			nodes[nodes[leftIndex].left].parent = (short)leftIndex;
			nodes[nodes[leftIndex].right].parent = (short)leftIndex;
		}
		else
		{
			leafIndex[leftSymbol] = (short)leftIndex;
		}
		short rightSymbol = nodes[rightIndex].symbol;
		if (rightSymbol < 0)
		{
			nodes[nodes[rightIndex].left].parent = (short)rightIndex;
			nodes[nodes[rightIndex].right].parent = (short)rightIndex;
		}
		else
		{
			leafIndex[rightSymbol] = (short)rightIndex;
		}
	}

	/**
	 * One tree slot: parent and child slot indices (children are -1 on leaves), symbol (-1 on
	 * internal nodes) and weight.
	 */
	public static class TreeNode extends com.belvovio.metadata.internal.conversion2.CloneableValue implements Cloneable 
	{
		public short parent;
		public short left;
		public short right;
		public short symbol;
		public int weight;
		
		
		public TreeNode()
		{
		}
	
		public void copyTo(TreeNode target)
		{
			target.parent = parent;
			target.left = left;
			target.right = right;
			target.symbol = symbol;
			target.weight = weight;
		}
	
		public TreeNode copy()
		{
			TreeNode target = new TreeNode();
			copyTo(target);
			return target;
		}

		/**
		 * Clone, clone and CloneTo all delegate to copy or copyTo, giving a field-by-field copy.
		 */
		@Override
		public Object Clone() {
			return copy();
		}
	
		@Override
		public Object clone()
		{
			return copy();
		}

		@Override
		public void CloneTo(Object target) {
			this.copyTo((TreeNode) target);
		}
	
		private boolean fieldsEqual(TreeNode other)
		{
			return other.parent == parent && other.left == left && other.right == right && other.symbol == symbol && other.weight == weight;
		}
	
		/**
		 * Value equality over all five fields.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}

			if (!(obj instanceof TreeNode))
			{
				return false;
			}
			
			return fieldsEqual((TreeNode) obj);
		}
		
		@Override
		public int hashCode()
		{
			return super.hashCode();
		}
	
		public static boolean areEqual(TreeNode left, TreeNode right)
		{
			return left.equals(right);
		}
	}
}
