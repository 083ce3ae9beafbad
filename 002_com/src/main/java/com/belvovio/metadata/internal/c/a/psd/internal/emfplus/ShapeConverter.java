/*
 * Builds a ColorInfo from a record holding a list of shape blocks. Each block is either a leaf or
 * a combining node whose two child blocks are converted recursively and merged with union, append,
 * intersect, exclude or complement. convertGraphicsPath starts from an empty ColorInfo and appends
 * every top-level block in order. convertRecord dispatches on each block's integer type and is the
 * only entry point of the recursion.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.emfplus;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.ColorInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.records.BlockReader;
import com.belvovio.metadata.internal.c.a.psd.internal.records.CellAddressFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.records.ColorRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.FillShapeRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.ImageData;
import com.belvovio.metadata.internal.c.a.psd.internal.records.RectRecord;

public class ShapeConverter {
    /**
     * Because the result starts with setEmpty, a record with zero blocks yields an empty ColorInfo
     * rather than a default one. A null shape array raises NullPointerException in the loop.
     */
    public static ColorInfo convertGraphicsPath(ColorRecord record) {
        ColorInfo info = new ColorInfo();
        info.setEmpty();
        BlockReader[] blocks = record.getShapes();
        for (BlockReader block : blocks) {
            info.append(convertRecord(block));
        }
        return info;
    }

    private static ColorInfo convertRecord(BlockReader block) {
        int type = block.getType();
        CellAddressFormatter shape = block.getShape();
        // Types 1 to 5 are combining nodes and are cast to ImageData; the three large codes are
        // leaves. An unlisted type returns a new ColorInfo without setEmpty, unlike the empty-node
        // case, so the two results may differ.
        switch (type) {
            case 1:
                return convertUnion((ImageData) shape);
            case 2:
                return convertXor((ImageData) shape);
            case 3:
                return convertIntersect((ImageData) shape);
            case 4:
                return convertExclude((ImageData) shape);
            case 5:
                return convertComplement((ImageData) shape);
            case 268435456:
                {
                    // rectangle node
                    RectRecord rect = (RectRecord) shape;
                    return new ColorInfo(com.belvovio.metadata.internal.c.a.psd.internal.geometry.RectReader.readRect(
                            rect.getRect()));
                }
            case 268435457:
                {
                    // path node
                    FillShapeRecord fill = (FillShapeRecord) shape;
                    return new ColorInfo(TextureConverter.toImageBrush(fill.getFill()));
                }
            case 268435458:
                {
                    // empty node
                    ColorInfo info = new ColorInfo();
                    info.setEmpty();
                    return info;
                }
            default:
                return new ColorInfo();
        }
    }

    /**
     * Converts the first child, then merges the second child into that result with union. The
     * first child's ColorInfo is the object that is modified and returned. Each combining node
     * makes two calls back into convertRecord, so recursion depth equals the nesting depth of the
     * tree.
     */
    private static ColorInfo convertUnion(ImageData image) {
        BlockReader first = image.getFirst();
        BlockReader second = image.getSecond();
        ColorInfo info = convertRecord(first);
        info.union(convertRecord(second));
        return info;
    }

    /**
     * Converts both children as convertUnion does, but merges the second child into the first with
     * append.
     */
    private static ColorInfo convertXor(ImageData image) {
        BlockReader first = image.getFirst();
        BlockReader second = image.getSecond();
        ColorInfo info = convertRecord(first);
        info.append(convertRecord(second));
        return info;
    }

    /**
     * Merges the second child into the first child's result with intersect.
     */
    private static ColorInfo convertIntersect(ImageData image) {
        BlockReader first = image.getFirst();
        BlockReader second = image.getSecond();
        ColorInfo info = convertRecord(first);
        info.intersect(convertRecord(second));
        return info;
    }

    /**
     * The first child's ColorInfo is the receiver and the second child is the argument to exclude,
     * so the order of the children is kept.
     */
    private static ColorInfo convertExclude(ImageData image) {
        BlockReader first = image.getFirst();
        BlockReader second = image.getSecond();
        ColorInfo info = convertRecord(first);
        info.exclude(convertRecord(second));
        return info;
    }

    /**
     * As with exclude, the first child's result receives complement, with the second child's
     * result as the argument.
     */
    private static ColorInfo convertComplement(ImageData image) {
        BlockReader first = image.getFirst();
        BlockReader second = image.getSecond();
        ColorInfo info = convertRecord(first);
        info.complement(convertRecord(second));
        return info;
    }
}
