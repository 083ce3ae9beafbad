/*
 * Turns a tree of region operations into one Region by recursive descent. The top-level nodes are
 * each converted and appended in list order. Leaf nodes become a rectangle region, a point-list
 * region or an emptied region. The five combining node types convert their left child, then their
 * right child, and merge the second into the first in place with union, append, intersect,
 * difference or xor. Each call builds fresh regions and shares no state.
 */
package com.belvovio.metadata.internal.drawing.convert;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.Region;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.objects.BlockReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.objects.CellAddressFormatter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.objects.ImageData;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.objects.ListData;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.objects.OpTree;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.objects.RectData;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.shapes.RectConverter;

/**
 * Utility class converting {@code OpTree} objects into {@link Region} instances.
 */
public class OpTreeConverter {
	/**
	 * Nodes are converted in list order and each result is appended onto one accumulating region;
	 * an empty node list yields an empty Region.
	 */
	public static Region convertTree(OpTree tree) {
		Region result = new Region();
		result.setEmpty();
		for (BlockReader node : tree.getNodes()) {
			result.append(convertNode(node));
		}
		return result;
	}

	/**
	 * Dispatches on the node type, and the data object must match that type: ImageData for 1 to 5,
	 * RectData and ListData for the two shape leaves. A mismatch throws ClassCastException. An
	 * unknown type gives a Region from the no-argument constructor, without the setEmpty call that
	 * the 268435458 case makes.
	 */
	private static Region convertNode(BlockReader node) {
		int type = node.getType();
		CellAddressFormatter data = node.getData();
		switch (type) {
		case 1:
			return buildUnion((ImageData) data);
		case 2:
			return buildAppend((ImageData) data);
		case 3:
			return buildIntersect((ImageData) data);
		case 4:
			return buildDifference((ImageData) data);
		case 5:
			return buildXor((ImageData) data);
		case 268435456: {
			RectData rectData = (RectData) data;
			return new Region(RectConverter.toRectF(rectData.getRect()));
		}
		case 268435457: {
			ListData listData = (ListData) data;
			return new Region(TableReader.convert(listData.getPoints()));
		}
		case 268435458: {
			Region region = new Region();
			region.setEmpty();
			return region;
		}
		default:
			break;
		}
		return new Region();
	}

	private static Region buildUnion(ImageData op) {
		BlockReader left = op.getLeft();
		BlockReader right = op.getRight();
		// The left result is the region that gets changed, so difference yields left minus right,
		// and swapping the two conversions would change that result. Each nested level of the tree
		// adds calls to the stack.
		Region result = convertNode(left);
		result.union(convertNode(right));
		return result;
	}

	private static Region buildAppend(ImageData op) {
		BlockReader left = op.getLeft();
		BlockReader right = op.getRight();
		Region result = convertNode(left);
		result.append(convertNode(right));
		return result;
	}

	private static Region buildIntersect(ImageData op) {
		BlockReader left = op.getLeft();
		BlockReader right = op.getRight();
		Region result = convertNode(left);
		result.intersect(convertNode(right));
		return result;
	}

	private static Region buildDifference(ImageData op) {
		BlockReader left = op.getLeft();
		BlockReader right = op.getRight();
		Region result = convertNode(left);
		result.difference(convertNode(right));
		return result;
	}

	private static Region buildXor(ImageData op) {
		BlockReader left = op.getLeft();
		BlockReader right = op.getRight();
		Region result = convertNode(left);
		result.xor(convertNode(right));
		return result;
	}
}
