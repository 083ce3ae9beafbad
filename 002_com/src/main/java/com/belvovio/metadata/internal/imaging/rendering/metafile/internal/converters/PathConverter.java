/*
 * Builds a Region from an EMF+ region record by walking its node tree. convertPath starts from an
 * empty region and unions in the region of every top-level node. convertPathSegment switches on
 * the node type: leaf nodes become rectangle, path or empty regions, and combine nodes recurse
 * into both children and apply one region operation. Each combine helper converts its left child
 * first and applies the operation to it with the right child, so left and right are not
 * interchangeable for exclude and complement.
 */
package com.belvovio.metadata.internal.imaging.rendering.metafile.internal.converters;

import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.RegionCombineData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.RegionRectData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.RegionData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.RegionNodeData;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.RegionNode;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.emfplus.RegionPathData;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Region;
import com.belvovio.metadata.internal.imaging.rendering.metafile.internal.helpers.GeometryConverter;

/**
 * Helper class for converting EMF+ object definitions into the corresponding graphics objects.
 */
public class PathConverter
{
	/**
	 * Converts the EMF+ region data into the Region.
	 *
	 * @param pathData
	 * 		the EMF+ region data.
	 * @return {@link Region}, built from the {@code pathData} instance.
	 */
	public static Region convertPath(final RegionData pathData)
	{
        // makeEmpty makes the unions below start from nothing, so an empty node array yields an
        // empty region.
        final Region region = new Region();
        region.makeEmpty();
		final RegionNode[] pathSegments = pathData.getNodes();
		for (final RegionNode pathSegment : pathSegments)
		{
            region.union(convertPathSegment(pathSegment));
		}
		return region;
	}

	/**
	 * Converts the EMF+ region node data into the Region.
	 *
	 * @param pathSegment
	 * 		the EMF+ region node data.
	 * @return {@link Region}, built from the {@code pathSegment} instance.
	 */
	private static Region convertPathSegment(final RegionNode pathSegment)
	{
		final int type = pathSegment.getType();
        final RegionNodeData pathSegmentData = pathSegment.getData();
		// Codes 0x10000000 to 0x10000002 are leaves (rectangle, path, empty) and codes 1 to 5 are
		// combine nodes (intersect, union, xor, exclude, complement). Node data is cast to the
		// class its code expects, so a mismatch throws ClassCastException. Any other code yields a
		// default-constructed Region without makeEmpty.
		switch (type)
		{
			case 0x1000_0000:
            {
                final RegionRectData fullPath = (RegionRectData) pathSegmentData;
				return new Region(GeometryConverter.toRectangle(fullPath.getRect()));
            }

			case 0x1000_0001:
            {
                final RegionPathData imagePath = (RegionPathData) pathSegmentData;
                return new Region(ImageDataConverter.convertImageData(imagePath.getPath()));
            }

			case 0x1000_0002:
            {
                // Unlike the default branch, this region is explicitly emptied before it is
                // returned.
                final Region pathRegion = new Region();
                pathRegion.makeEmpty();
                return pathRegion;
            }

			case 1:
				return convertIntersect((RegionCombineData) pathSegmentData);
			case 2:
				return convertUnion((RegionCombineData) pathSegmentData);
			case 3:
				return convertXor((RegionCombineData) pathSegmentData);
			case 4:
				return convertExclude((RegionCombineData) pathSegmentData);
			case 5:
				return convertComplement((RegionCombineData) pathSegmentData);
			default:
				return new Region();
		}
	}

	/**
	 * Converts the EMF+ Intersect data into the Region.
	 *
	 * @param operatorData
	 * 		the EMF+ Intersect data.
	 * @return {@link Region}, represented by {@code operatorData} instance.
	 */
	private static Region convertIntersect(final RegionCombineData operatorData)
	{
		final RegionNode leftSegment = operatorData.getLeft();
		final RegionNode rightSegment = operatorData.getRight();
        // Each combine node converts both children before combining, so recursion depth follows
        // the depth of the node tree. The left result is changed in place and returned, and the
        // right result is only read.
        final Region region = convertPathSegment(leftSegment);
        region.intersect(convertPathSegment(rightSegment));
		return region;
	}

	/**
	 * Converts the EMF+ Union data into the Region.
	 *
	 * @param operatorData
	 * 		the EMF+ Union data.
	 * @return {@link Region}, represented by {@code operatorData} instance.
	 */
	private static Region convertUnion(final RegionCombineData operatorData)
	{
        final RegionNode leftSegment = operatorData.getLeft();
		final RegionNode rightSegment = operatorData.getRight();
        // The right region is merged into the left one, which is then returned.
        final Region region = convertPathSegment(leftSegment);
        region.union(convertPathSegment(rightSegment));
		return region;
	}

	/**
	 * Converts the EMF+ Xor data into the Region.
	 *
	 * @param operatorData
	 * 		the EMF+ Xor data.
	 * @return {@link Region}, represented by {@code operatorData} instance.
	 */
	private static Region convertXor(final RegionCombineData operatorData)
	{
		final RegionNode leftSegment = operatorData.getLeft();
        final RegionNode rightSegment = operatorData.getRight();
        // Only the area covered by exactly one of the two child regions remains in the left
        // region.
        final Region region = convertPathSegment(leftSegment);
        region.xor(convertPathSegment(rightSegment));
		return region;
	}

	/**
	 * Converts the EMF+ Exclude data into the Region.
	 *
	 * @param operatorData
	 * 		the EMF+ Exclude data.
	 * @return {@link Region}, represented by {@code operatorData} instance.
	 */
    private static Region convertExclude(final RegionCombineData operatorData)
	{
        final RegionNode leftSegment = operatorData.getLeft();
        final RegionNode rightSegment = operatorData.getRight();
        // The right region is removed from the left one; for example, a rectangle minus an
        // overlapping rectangle keeps only the part outside the overlap.
        final Region region = convertPathSegment(leftSegment);
        region.exclude(convertPathSegment(rightSegment));
		return region;
	}

	/**
	 * Converts the EMF+ Complement data into the Region.
	 *
	 * @param operatorData
	 * 		the EMF+ Complement data.
	 * @return {@link Region}, represented by {@code operatorData} instance.
	 */
    private static Region convertComplement(final RegionCombineData operatorData)
	{
        final RegionNode leftSegment = operatorData.getLeft();
        final RegionNode rightSegment = operatorData.getRight();
        // complement is called on the left region with the right one as its argument, in the same
        // order the record gives them.
        final Region region = convertPathSegment(leftSegment);
        region.complement(convertPathSegment(rightSegment));
        return region;
    }
}
