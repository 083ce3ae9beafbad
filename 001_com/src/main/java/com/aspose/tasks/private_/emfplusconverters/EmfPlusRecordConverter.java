/*
 * Evaluates an EMF+ region record into a RegionShape. Each node is converted recursively. Path and
 * rectangle leaves become shapes and the empty leaf becomes an empty shape. Types 1 to 5 combine a
 * left and a right child by intersect, union, xor, exclude or complement. The combining helpers
 * convert the left child, then apply the operation to that shape in place, with the right child's
 * shape as the argument.
 */
package com.aspose.tasks.private_.emfplusconverters;

import com.aspose.tasks.private_.emfplus.EmfPlusRegion;
import com.aspose.tasks.private_.emfplus.EmfPlusRegionNode;
import com.aspose.tasks.private_.emfplus.EmfPlusRegionNodeChildNodes;
import com.aspose.tasks.private_.emfplus.EmfPlusRegionNodePath;

public class EmfPlusRecordConverter
{
	public static com.aspose.tasks.private_.font2.RegionShape convertRecords(EmfPlusRegion records)
	{
		// Top-level nodes are unioned, in order, onto an empty shape.
		com.aspose.tasks.private_.font2.RegionShape container = new com.aspose.tasks.private_.font2.RegionShape();
		// Emptied first so the result covers only the union of the nodes; a record with no nodes
		// gives an empty shape.
		container.makeEmpty();
		EmfPlusRegionNode[] lrecords = records.getNodes();
		for (EmfPlusRegionNode record : lrecords)
		{
			container.union(convertRecord(record));
		}

		return container;
	}

	private static com.aspose.tasks.private_.font2.RegionShape convertRecord(EmfPlusRegionNode record)
	{
		// The data object is cast to the type that matches the node type, so the data and the type
		// must agree or a ClassCastException follows.
		final int type = record.getType();
		com.aspose.tasks.private_.emfplus.EmfPlusRegionNodeData data = record.getData();
		switch (type)
		{
			case (int)0x10000001: // path node
			{
				EmfPlusRegionNodePath objectRecord = (EmfPlusRegionNodePath)data;
				return new com.aspose.tasks.private_.font2.RegionShape(EmfPlusPathConverter.convertPath(objectRecord.getPath()));
			}
			case (int)0x10000000: // rectangle node
			{
				com.aspose.tasks.private_.emfplus.EmfPlusRegionNodeRect regionShape = (com.aspose.tasks.private_.emfplus.EmfPlusRegionNodeRect)data;
				return new com.aspose.tasks.private_.font2.RegionShape(com.aspose.tasks.private_.geometry.RectangleConverter.toRectangle(regionShape.getRect()));
			}
			case 0x10000002: // empty node
			{
				com.aspose.tasks.private_.font2.RegionShape regionShape = new com.aspose.tasks.private_.font2.RegionShape();
				regionShape.makeEmpty();
				return regionShape;
			}
			case 1:
			{
				return convertIntersect((EmfPlusRegionNodeChildNodes)data);
			}
			case 2:
			{
				return convertUnion((EmfPlusRegionNodeChildNodes)data);
			}
			case 3:
			{
				return convertXor((EmfPlusRegionNodeChildNodes)data);
			}
			case 4:
			{
				return convertExclude((EmfPlusRegionNodeChildNodes)data);
			}
			case 5:
			{
				return convertComplement((EmfPlusRegionNodeChildNodes)data);
			}
		}

		// Unknown node types give a new RegionShape without calling makeEmpty, unlike the
		// empty-node case.
		return new com.aspose.tasks.private_.font2.RegionShape();
	}

	private static com.aspose.tasks.private_.font2.RegionShape convertIntersect(EmfPlusRegionNodeChildNodes data)
	{
		EmfPlusRegionNode object1 = data.getLeft();
		EmfPlusRegionNode object2 = data.getRight();
		// Recursion depth follows the depth of the node tree, because each child is fully
		// converted before the operation is applied.
		com.aspose.tasks.private_.font2.RegionShape result = convertRecord(object1);
		result.intersect(convertRecord(object2));
		return result;
	}

	private static com.aspose.tasks.private_.font2.RegionShape convertUnion(EmfPlusRegionNodeChildNodes data)
	{
		EmfPlusRegionNode object1 = data.getLeft();
		EmfPlusRegionNode object2 = data.getRight();
		com.aspose.tasks.private_.font2.RegionShape result = convertRecord(object1);
		result.union(convertRecord(object2));
		return result;
	}

	private static com.aspose.tasks.private_.font2.RegionShape convertXor(EmfPlusRegionNodeChildNodes data)
	{
		EmfPlusRegionNode object1 = data.getLeft();
		EmfPlusRegionNode object2 = data.getRight();
		com.aspose.tasks.private_.font2.RegionShape result = convertRecord(object1);
		result.xor(convertRecord(object2));
		return result;
	}

	private static com.aspose.tasks.private_.font2.RegionShape convertExclude(EmfPlusRegionNodeChildNodes data)
	{
		EmfPlusRegionNode object1 = data.getLeft();
		EmfPlusRegionNode object2 = data.getRight();
		com.aspose.tasks.private_.font2.RegionShape result = convertRecord(object1);
		// The left child's shape is the receiver and the right child's shape is the argument, so
		// swapping the children changes the result.
		result.exclude(convertRecord(object2));
		return result;
	}

	private static com.aspose.tasks.private_.font2.RegionShape convertComplement(EmfPlusRegionNodeChildNodes data)
	{
		EmfPlusRegionNode object1 = data.getLeft();
		EmfPlusRegionNode object2 = data.getRight();
		com.aspose.tasks.private_.font2.RegionShape result = convertRecord(object1);
		// As with exclude, complement is called on the left shape with the right shape as its
		// argument, so the child order matters.
		result.complement(convertRecord(object2));
		return result;
	}
}
