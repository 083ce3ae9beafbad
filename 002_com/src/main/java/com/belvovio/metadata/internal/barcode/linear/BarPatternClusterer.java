package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.lib.vendor.barcode.barcoderecognition.BarcodeHint;
import com.belvovio.metadata.internal.lib.vendor.barcode.internal.imaging.BitMatrix;
import com.belvovio.metadata.internal.lib.vendor.barcode.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.lib.vendor.barcode.internal.runtime.MathUtil;
import com.belvovio.metadata.internal.collections.dictionaries.PointList;

/**
 * Maintains collections of known barcode segments and
 * organizes them into groups (clusters):
 * 1. By length (group of segments with the same length)
 * 2. By length+shape (group of segments with the same length and encoding shape)
 */
class BarPatternClusterer
{
    // all available segments
    public PointList<PatternCode> segments = new PointList<PatternCode>();

    // all available segments, organized into groups
    // (clusters) by their length

    public PointList<PatternTemplate> lengthClusters = null;
    public PointList<ShapeCluster> lengthAndShapeClusters = null;

    /**
     * Builds the clusters (groups) of known segments, based on the segment size, used
     * to quickly determine if a bar/space sequence is a plausible segment.
     */
    public void buildLengthClusters(BarcodeHint context)
    {
        lengthClusters = new PointList<PatternTemplate>();

        // create size@lengthClusters
        for (int i = 0; i < segments.size(); i++)
        {
            PatternCode item = segments.getItem(i);

            boolean exists = false;
            for (int k = 0; k < lengthClusters.size(); k++)
            {
                if (item.pattern.length == lengthClusters.getItem(k).length)
                {
                    lengthClusters.getItem(k).items.addItem(item);
                    exists = true;
                    break;
                }
            }

            if (!exists)
            {
                PatternTemplate group = new PatternTemplate(item, context);
                lengthClusters.addItem(group);
            }
        }

        // compute average shape for size@lengthClusters
        for (int i = 0; i < lengthClusters.size(); i++)
        {
            PatternTemplate group = lengthClusters.getItem(i);

            double sum = 0;
            for (int k = 0; k < group.items.size(); k++)
            {
                PatternCode item = group.items.getItem(k);

                int normWeight = item.weight;

                sum += normWeight;
            }

            group.averageValue = ObjectConverter.fromDouble(MathUtil.round(sum / group.items.size()), 14);
        }

        // compute range of shapes for size@lengthClusters
        for (int i = 0; i < lengthClusters.size(); i++)
        {
            PatternTemplate group = lengthClusters.getItem(i);
            group.codes = new int[group.items.size()];
            group.minimum = Integer.MAX_VALUE;
            group.maximum = 0;
            for (int k = 0; k < group.items.size(); k++)
            {
                PatternCode item = group.items.getItem(k);

                int code = countAboveMidpointBits(item.pattern);
                group.codes[k] = code;

                if (!group.indexByCode.containsKey(code))
                {
                    group.indexByCode.put(code, k);
                }

                int wgt = countAboveMidpoint(item.pattern);
                group.minimum = MathUtil.min(group.minimum, wgt);
                group.maximum = MathUtil.max(group.maximum, wgt);
            }

            if (group.items.size() <= 0)
            {
                group.minimum = 0;
                group.maximum = 0;
            }
        }
    }

    /**
     * Builds the clusters (groups) of known segments, based on the segment size and encoding
     * shape, used to quickly determine if a bar/space sequence is a plausible segment.
     */
    public void buildShapeClusters(BarcodeHint context)
    {
        // create size&&weight@lengthAndShapeClusters
        lengthAndShapeClusters = new PointList<ShapeCluster>();

        for (int i = 0; i < segments.size(); i++)
        {
            PatternCode item = segments.getItem(i);

            boolean exists = false;
            for (int k = 0; k < lengthAndShapeClusters.size(); k++)
            {
                if (item.pattern.length == lengthAndShapeClusters.getItem(k).length)
                {
                    // group by shape (weight) as well as by size

                    if (item.weight == lengthAndShapeClusters.getItem(k).weight)
                    {
                        lengthAndShapeClusters.getItem(k).items.addItem(item);
                        exists = true;
                        break;
                    }
                }
            }

            if (!exists)
            {
                ShapeCluster group = new ShapeCluster(item, context);
                lengthAndShapeClusters.addItem(group);
            }
        }

        // in addition to creating the collection index
        // we also cache the patterns of each group
        // in a matrix of the segment length
        for (int i = 0; i < lengthAndShapeClusters.size(); i++)
        {
            ShapeCluster group = lengthAndShapeClusters.getItem(i);

            // one row per segment
            group.bitMatrix = new BitMatrix(group.length, group.items.size());
            byte[] baseInfo = group.bitMatrix.bits;

            for (int k = 0; k < group.items.size(); k++)
            {
                PatternCode seg = group.items.getItem(k);

                // copy the pattern into its row
                for (int y = 0; y < group.length; y++)
                {
                    baseInfo[k * group.length + y] = seg.pattern[y];
                }

                // build the group.indexByValue map
                // (keeps the first index in case of collision)
                int value = PatternSearcher.decodeBits(seg.pattern, group.weight);
                if (!group.indexByValue.containsKey(value))
                {
                    group.indexByValue.put(value, seg.index);
                }
            }
        }
    }


    /**
     * Counts the modules in a pattern whose values are at or above
     * the midpoint between the lowest and highest values.
     */
    protected static int countAboveMidpoint(byte[] pattern)
    {
        if (pattern.length <= 0) { return 0; }

        int low = ObjectConverter.fromByte(pattern[0], 6);
        int high = ObjectConverter.fromByte(pattern[0], 6);
        for (int i = 0; i < pattern.length; i++)
        {
            int value = ObjectConverter.fromByte(pattern[i], 6);
            if (value < low) { low = value; }
            if (high < value) { high = value; }
        }

        float threshold = low + (high - low) * 0.5F;

        int count = 0;
        for (int i = 0; i < pattern.length; i++)
        {
            if (threshold <= ObjectConverter.fromByte(pattern[i], 6)) { count++; }
        }

        return count;
    }

    /**
     * Builds a bit mask of a pattern, one bit per module, set where the module's
     * value is below the midpoint between the lowest and highest values.
     */
    protected static int countAboveMidpointBits(byte[] pattern)
    {
        if (pattern.length <= 0) { return 0; }

        int low = ObjectConverter.fromByte(pattern[0], 6);
        int high = ObjectConverter.fromByte(pattern[0], 6);
        for (int i = 0; i < pattern.length; i++)
        {
            int value = ObjectConverter.fromByte(pattern[i], 6);
            if (value < low) { low = value; }
            if (high < value) { high = value; }
        }

        float threshold = low + (high - low) * 0.5F;

        int bit = 1;
        int count = 0;
        for (int i = 0; i < pattern.length; i++)
        {
            count += (threshold <= ObjectConverter.fromByte(pattern[i], 6) ? 0 : 1) * bit;
            bit <<= 1;
        }

        return count;
    }

    public BarPatternClusterer()
    {
    }

    /**
     *
     * @param items Patterns to add to the pattern list
     */
    public void addPatterns(PointList<PatternCode> items)
    {
        for (int i = 0; i < items.size(); i++)
        {
            segments.addItem(items.getItem(i));
        }
    }

    /**
     *
     * @param pattern Pattern of modules to be recognized.
     * @param index Pattern index
     */
    public void addPattern(byte[] pattern, int index)
    {
        this.segments.addItem(new PatternCode(pattern, index));
    }

    /**
     *
     * @param pattern Pattern of series of modules to be recognized.
     * @param weight Weight of encoding shape of the pattern
     */
    public void addPattern(int[] pattern, char weight)
    {
        this.segments.addItem(new PatternCode(pattern, weight));
    }

    /**
     *
     * @param pattern Pattern of series of modules to be added
     * @param index Pattern index
     */
    public void addPattern(int[] pattern, int index)
    {
        this.segments.addItem(new PatternCode(pattern, index));
    }

}
