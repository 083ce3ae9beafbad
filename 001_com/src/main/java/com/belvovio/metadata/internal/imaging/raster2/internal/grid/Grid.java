package com.belvovio.metadata.internal.imaging.raster2.internal.grid;

import com.belvovio.metadata.internal.imaging.raster2.internal.bitio.BitWriter;
import com.belvovio.metadata.internal.imaging.raster2.internal.collections.ItemBuffer;

/**
 * Tree of nodes over a grid; each level above halves the width and height of the level below.
 */
public class Grid
{
	private long width;

	private long height;

	/**
	 * total number of nodes over all levels
	 */
	private long size;

	private Cell[] nodes;

	/**
	 * Resets every node to its initial values.
	 */
	public static void reset(Grid pGrid)
	{
		if (pGrid == null)
			return;

		// Walks the first size nodes. count restarts at 999 and only shift lowers it.
		for (int i = 0; i < pGrid.size; i++)
		{
			pGrid.nodes[i].setCount(999);
			pGrid.nodes[i].setLimit(0);
			pGrid.nodes[i].setDone(false);
		}
	}

	/**
	 * Lowers the value of the node and of its ancestors to at most the given value.
	 */
	public static void shift(Grid pGrid, int pNum, int pLen)
	{
		Cell node = pGrid.nodes[pNum];
		// Stopping early is enough. Every shift lowers a whole path up to the root, so a parent's
		// count is never above a child's.
		while (node != null && node.getCount() > pLen)
		{
			node.setCount(pLen);
			node = node.getNext();
		}
	}

	/**
	 * Writes the bits for the node at the given index, starting from the root, up to the given threshold.
	 */
	public static void encode(BitWriter pWriter, Grid pGrid, int pNum, int pLen)
	{
		ItemBuffer<Cell> nodeStack = new ItemBuffer<Cell>();
		int bits = 0;
		Cell node = pGrid.nodes[pNum];

		// The path is stacked so the loop below visits the root first and ends at the node for
		// pNum.
		while (node.getNext() != null)
		{
			nodeStack.push(node);
			node = node.getNext();
		}

		do
		{
			// A node never restarts below the bits already reached for its parent. Its limit
			// carries what was written for it on earlier calls.
			if (bits > node.getLimit())
				node.setLimit(bits);
			else
				bits = node.getLimit();

			while (bits < pLen)
			{
				// Writes a 0 per step until bits reaches the node's count, then a single 1 once
				// per node. For example, count=2, limit=0, pLen=5 writes 0,0,1 and stores limit 2.
				if (bits < node.getCount())
				{
					BitWriter.write(pWriter, 0, 1);
					bits++;
				}
				else
				{
					if (!node.isDone())
					{
						BitWriter.write(pWriter, 1, 1);
						node.setDone(true);
					}

					break;
				}
			}

			// Stored so the next call resumes from here instead of writing these bits again.
			node.setLimit(bits);

			if (nodeStack.size() == 0)
				break;

			node = nodeStack.pop();
		} while (true);
	}

	/**
	 * Creates a grid of the given width and height together with its upper levels.
	 */
	public static Grid create(long pWidth, long pHeight)
	{
		Grid grid = new Grid();
		grid.height = pHeight;
		grid.width = pWidth;

		int depth = 0;
		// 32 entries are enough for any int width and height, because each level halves them.
		int[] widthBits = new int[32];
		int[] heightBits = new int[32];
		// Each level above is the ceiling of half in each direction. For example, 5x3 -> 3x2 ->
		// 2x1 -> 1x1 gives size 15+6+2+1 = 24.
		widthBits[0] = (int) pWidth;
		heightBits[0] = (int) pHeight;
		grid.size = 0;
		long count;
		// count the nodes of every level until the single root
		do
		{
			// The product is taken as unsigned 32 bits. A zero width or height ends the loop at
			// once with size 0, and no nodes are linked.
			count = (widthBits[depth] * heightBits[depth]) & 0xffffffffL;
			widthBits[depth + 1] = (widthBits[depth] + 1) / 2;
			heightBits[depth + 1] = (heightBits[depth] + 1) / 2;
			grid.size += count;
			depth++;
		} while (count > 1);

		grid.nodes = new Cell[(int) grid.size];
		for (int i = 0; i < grid.size; i++)
		{
			grid.nodes[i] = new Cell();
		}

		if (grid.size > 0)
		{
			// link every node to its parent on the next level; each 2x2 block shares one parent
			int id = 0;
			// Parents of level 0 start right after its width*height nodes. offset walks the parent
			// level in step with id.
			int offset = (int)(grid.height * grid.width);
			int shape = offset;
			for (int ctr = 0; ctr < depth - 1; ctr++)
			{
				for (int yctr = 0; yctr < heightBits[ctr]; yctr++)
				{
					// Each pass links up to two neighbours to one parent. The xctr-- in the test
					// consumes the second, so with an odd width the last node gets a parent to
					// itself.
					for (int xctr = widthBits[ctr] - 1; xctr >= 0; xctr--)
					{
						grid.nodes[id].setNext(grid.nodes[offset]);
						id++;

						if (xctr-- > 0)
						{
							grid.nodes[id].setNext(grid.nodes[offset]);
							id++;
						}

						offset++;
					}

					// After an odd row or the last row, offset moves on to the next parent row.
					// After an even row it rewinds to shape, the start of the current parent row,
					// so two child rows share parents.
					if ((yctr & 1) > 0 || yctr == heightBits[ctr] - 1)
						shape = offset;
					else
					{
						offset = shape;
						shape = offset + widthBits[ctr];
					}
				}

			}

			// id has reached the root, the last node, which has no parent.
			grid.nodes[id].setNext(null);
		}

		reset(grid);
		return grid;
	}

	/**
	 * Relinks the nodes when the dimensions change and resets them.
	 */
	public static Grid resize(Grid pGrid, long pWidth, long pHeight)
	{
		long count;
		int depth;
		int[] widthBits = new int[32];
		int[] heightBits = new int[32];

		// Relinks only when the dimensions change. The nodes array is not reallocated, so the new
		// dimensions must need no more than nodes.length nodes.
		if (pGrid.width != pWidth || pGrid.height != pHeight)
		{
			pGrid.width = pWidth;
			pGrid.height = pHeight;

			depth = 0;
			widthBits[0] = (int) pWidth;
			heightBits[0] = (int) pHeight;
			pGrid.size = 0;
			do
			{
				count = (widthBits[depth] * heightBits[depth]) & 0xffffffffL;
				widthBits[depth + 1] = (widthBits[depth] + 1) / 2;
				heightBits[depth + 1] = (heightBits[depth] + 1) / 2;
				pGrid.size += count;
				depth++;
			} while (count > 1);

			int id = 0;
			int offset = (int)(pGrid.height * pGrid.width);
			int shape = offset;
			for (int ctr = 0; ctr < depth - 1; ctr++)
			{
				for (int yctr = 0; yctr < heightBits[ctr]; yctr++)
				{
					for (int xctr = widthBits[ctr] - 1; xctr >= 0; xctr--)
					{
						pGrid.nodes[id].setNext(pGrid.nodes[offset]);
						id++;
						if (xctr-- > 0)
						{
							pGrid.nodes[id].setNext(pGrid.nodes[offset]);
							id++;
						}

						offset++;
					}

					if ((yctr & 1) > 0 || yctr == heightBits[ctr] - 1)
						shape = offset;
					else
					{
						offset = shape;
						shape = offset + widthBits[ctr];
					}
				}

			}

			pGrid.nodes[id].setNext(null);
		}

		// Runs even when the dimensions are unchanged, so every call clears all node state.
		reset(pGrid);
		return pGrid;
	}
}
