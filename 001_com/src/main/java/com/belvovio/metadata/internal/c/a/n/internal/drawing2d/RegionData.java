/*
 * Converts between a Region with its Shape and a byte form of that region. The constructor
 * serializes at once, so data reflects the region passed in at construction. setData goes the
 * other way: it parses the bytes into a GraphicsPath and rebuilds both the shape and the region
 * from it. The path form is an 8-byte header (a length value, then the RegionType ordinal),
 * followed by float x,y pairs from encodePath, followed by one type byte per point. parseData
 * reads the same offsets back, and getRegionData reparses the stored bytes on every call.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing2d;

import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.core.ported.net.internal.helpers.Holder;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.GraphicsContext;
import com.belvovio.metadata.internal.core.ported.net.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.RasterBitmap;
import com.belvovio.metadata.internal.core.ported.net.internal.drawing.Region;
import com.belvovio.metadata.internal.core.ported.net.internal.drawing.Region.RegionType;
import com.belvovio.metadata.internal.core.ported.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.ported.net.system.exceptions.NotImplementedException;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes the serialized data of a graphics region.
 */
public final class RegionData
{

    /**
     * Shape given at construction or rebuilt by setData; copy requires it to be an Area.
     */
    private Shape shape;
    private Region region;
    /**
     * Serialized bytes; empty when the region is infinite or empty at construction.
     */
    private byte[] data;

    public RegionData(Region region, Shape shape)
    {
        this.region = region;
        this.shape = shape;
        data = serialize();
    }

    public byte[] getData()
    {
        return data;
    }

    /**
     * Replaces the bytes and rebuilds shape and region from them, so all three stay consistent
     * after the call.
     */
    public void setData(byte[] value)
    {
        data = value;
        GraphicsPath path = parseData(data);

        shape = path.getNativePath().toShape((AffineTransform) null);
        region = new Region(path);
    }

    public RegionData copy()
    {
        // Copies the region and clones the shape; a shape that is not an Area fails the cast with
        // ClassCastException. The new instance serializes again instead of reusing data.
        return new RegionData(region.copy(), (Shape)((Area)this.getShape()).clone());
    }

    private int getRegionSize() {
        return region.getDataSize();
    }

    private FloatRectangle[] getRectangles(){
        throw new NotImplementedException();
    }

    public Shape getShape() {
        return shape;
    }

    public GraphicsPath getRegionData(){
        return RegionData.parseData(this.data);
    }

    private static GraphicsPath parseData(byte[] data) {
        // Null or empty bytes produce an empty GraphicsPath, matching the empty array that
        // serialize writes for infinite or empty regions.
        if (data == null || data.length == 0){
            return new GraphicsPath();
        }

        // The header holds an int32 length at offset 0 and an int32 type at offset 4, and points
        // start at offset 8. The count is (len - 4) / 8; for example, len 36 gives 4.
        int len = BitConverter.toInt32(data, 0);
        int pointsCount = (len - 4)/8;
        int t = BitConverter.toInt32(data, 4);
        PointF2[] pointsF_ptr = new PointF2[pointsCount];
        byte[] pathTypes_ptr = new byte[pointsCount];
        if (pointsCount > 0){
            // Only the path type is decoded; any other type with a positive count throws
            // NotImplementedException.
            if (t == RegionType.RegionTypePath.ordinal()){
                for(int k=0; k<pointsCount; k++){
                    pointsF_ptr[k] = new PointF2(BitConverter.toSingle(data, 4 + 4 + 8 * k), BitConverter.toSingle(data, 4 + 4 + 8 * k + 4));
                    // Type bytes begin right after the points at offset 4 + len. For 4 points, len
                    // is 36 and the types start at byte 40, which is 8 + 4 * 8.
                    pathTypes_ptr[k] = (byte)data[4 + len + k];
                }
            }
            else{
                throw new NotImplementedException();
            }
        }
        return new GraphicsPath(pointsF_ptr, pathTypes_ptr);
    }

    /**
     * Byte width of an int, used here for both int32 and float fields: 4.
     */
    private static final int INT_SIZE = Integer.SIZE / Byte.SIZE;

    /**
     * Flattens the region's path into a buffer of x,y float pairs (8 bytes per point), followed by
     * one type byte per point. Move and line points both get type 0, quad points 2 and cubic
     * points 3; close segments add nothing. The return value counts only the point bytes, which
     * serialize uses for its length field.
     */
    private int encodePath(Holder<byte[]> buffer) {
        List<PointF2> arr = new ArrayList<PointF2>();
        float[] args = new float[6];
        PathIterator iterator = this.region.getPathIterator(null);
        List<Integer> pathTypes = new ArrayList<Integer>();

        while (!iterator.isDone()) {
            switch (iterator.currentSegment(args)) {

                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    arr.add(new PointF2(args[0], args[1]));
                    pathTypes.add(0);
                    break;
                case PathIterator.SEG_QUADTO:
                    arr.add(new PointF2(args[0], args[1]));
                    arr.add(new PointF2(args[2], args[3]));
                    pathTypes.add(2);
                    pathTypes.add(2);
                    break;
                case PathIterator.SEG_CUBICTO:
                    arr.add(new PointF2(args[0], args[1]));
                    arr.add(new PointF2(args[2], args[3]));
                    arr.add(new PointF2(args[4], args[5]));
                    pathTypes.add(3);
                    pathTypes.add(3);
                    pathTypes.add(3);
                    break;
            }
            iterator.next();
        }

        // A move and a line give 2 points and 2 types, so the buffer is 2 * 4 * 2 + 2 = 18 bytes,
        // and 16 is returned.
        buffer.value = new byte[arr.size() * INT_SIZE * 2 + pathTypes.size()];
        int offset = 0;
        for (PointF2 point: arr) {
            System.arraycopy(BitConverter.fromSingle(point.getX()), 0, buffer.value, offset, INT_SIZE);
            System.arraycopy(BitConverter.fromSingle(point.getY()), 0, buffer.value, offset + INT_SIZE, INT_SIZE);
            offset += 2 * INT_SIZE;
        }
        for (int i = 0; i < pathTypes.size(); i++) {
            buffer.value[buffer.value.length - pathTypes.size() + i] = pathTypes.get(i).byteValue();
        }
        return arr.size() * INT_SIZE * 2;
    }

    /**
     * Replaces the holder's array with a new one that is one element longer and has rect as its
     * last entry.
     */
    static void appendRectangle(Holder<FloatRectangle[]> rectangles, FloatRectangle rect)
    {
        FloatRectangle[] newRectangles = new FloatRectangle[rectangles.value.length + 1];
        for (int i = 0; i < rectangles.value.length; i++)
        {
            newRectangles[i] = rectangles.value[i];
        }

        if (rectangles.value.length != 0)
        {
            rectangles.value = new FloatRectangle[0];
        }

        newRectangles[newRectangles.length - 1] = rect;
        rectangles.value = newRectangles;
    }

    /**
     * Throws RuntimeException when tryGetSize reports false, and returns null rather than an empty
     * array when the size is zero.
     */
    private byte[] createBuffer()
    {
        Holder<Integer> size = new Holder<Integer>(0);
        if (!tryGetSize(size))
        {
            throw new RuntimeException();
        }

        return size.value == 0 ? null : new byte[size.value];
    }

    /**
     * Returns false, leaving size unchanged, when region or size is null or the incoming size
     * value is 0. Both the rectangle and the path types take their size from the region's data
     * size.
     */
    boolean tryGetSize(Holder<Integer> size)
    {
        if (!(region == null || size == null || size.value == 0))
        {
            RegionType regType = region.getRegionType();
            switch (regType)
            {
                case RegionTypeRectF:
                    size.value = this.getRegionSize();
                    break;

                case RegionTypePath:
                    size.value = this.getRegionSize();
                    break;

                default:
                    throw new NotImplementedException("unknown region type " + regType);
            }

            return true;
        }

        return false;
    }

    byte[] serialize()
    {
        if (region == null)
        {
            throw new ArgumentNullException("region cannot be null");
        }

        RegionType regType = region.getRegionType();
        Holder<byte[]> result = new Holder<byte[]>(new byte[0]);
        int offset = 0;
        GraphicsContext dummyContext = GraphicsContext.fromImage(new RasterBitmap(1, 1));
        // Uses a 1x1 raster context only to query the region; an infinite or empty region
        // serializes to zero bytes.
        if (region.isInfinite(dummyContext) || region.isEmpty(dummyContext))
        {
            return result.value; // infinite or empty state serializes to an empty array
        }

        switch (regType)
        {
            case RegionTypeRectF:
                FloatRectangle[] rectangles = getRectangles();
                // The rectangle form is three int fields followed by 16 bytes per rectangle (x, y,
                // width, height as floats), and the first field holds the total length minus 4.
                result.value = new byte[INT_SIZE * 3 + rectangles.length * INT_SIZE * 4];
                //numRegions.
                System.arraycopy(BitConverter.fromInt32(result.value.length - INT_SIZE), 0, result.value, offset, INT_SIZE);
                offset += INT_SIZE;
                //type.
                System.arraycopy(BitConverter.fromInt32(regType.ordinal()), 0, result.value, offset, INT_SIZE);
                offset += INT_SIZE;
                //length.
                System.arraycopy(BitConverter.fromInt32(rectangles.length), 0, result.value, offset, INT_SIZE);
                offset += INT_SIZE;
                for (FloatRectangle rect : rectangles) {
                    System.arraycopy(BitConverter.fromSingle(rect.getX()), 0, result.value, offset, INT_SIZE);
                    offset += INT_SIZE;
                    System.arraycopy(BitConverter.fromSingle(rect.getY()), 0, result.value, offset, INT_SIZE);
                    offset += INT_SIZE;
                    System.arraycopy(BitConverter.fromSingle(rect.getWidth()), 0, result.value, offset, INT_SIZE);
                    offset += INT_SIZE;
                    System.arraycopy(BitConverter.fromSingle(rect.getHeight()), 0, result.value, offset, INT_SIZE);
                    offset += INT_SIZE;
                }
                break;

            case RegionTypePath:
                Holder<byte[]> pathPoints = new Holder<byte[]>(null);
                int pointsDataSize = encodePath(pathPoints);
                // With the 18-byte encoding above, the result is 26 bytes and the first field
                // holds 16 + 4 = 20, which parseData turns back into (20 - 4) / 8 = 2 points.
                result.value = new byte[INT_SIZE * 2 + pathPoints.value.length];

                //numRegions.
                System.arraycopy(BitConverter.fromInt32(pointsDataSize + INT_SIZE), 0, result.value, offset, INT_SIZE);
                offset += INT_SIZE;

                //type
                System.arraycopy(BitConverter.fromInt32(regType.ordinal()), 0, result.value, offset, INT_SIZE);
                offset += INT_SIZE;

                // The encoded points and types are copied after the 8-byte header.
                for (int i = 0; i < pathPoints.value.length; i++) {
                    result.value[offset + i] = pathPoints.value[i];
                }
                break;

            case RegionTypeEmpty:
                break;

            default:
                throw new NotImplementedException("unknown region type " + regType);
        }

        return result.value;
    }
}
