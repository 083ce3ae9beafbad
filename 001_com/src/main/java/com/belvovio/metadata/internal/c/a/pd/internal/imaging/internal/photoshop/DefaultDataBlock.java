/*
 * Keeps one list of (x, y) curve points per channel, each coordinate 0 to 255. It writes them into
 * a header block and a "Crv " data block, and parse reads them back from a header. A channel is
 * active only while its list is non-empty, and that test decides the channel mask, the active
 * count and which channels each size and byte method emits, so getHeaderSize and getTotalSize must
 * stay in step with toHeaderBytes and toDataBytes. getLookupTables mirrors each curve and samples
 * it, linearly or by spline, into a 256-entry table per channel.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Comparer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public final class DefaultDataBlock extends DataBlock {
    private static final int POINT_SIZE = 4;
    private static final short VERSION = 1;
    private static final short SECTION_TYPE = 4;
    private ObjectList<ObjectList<Point2>> curves = new ObjectList<>();

    public DefaultDataBlock(int channelCount) {
        super(channelCount);
        for (int i = 0; i < channelCount; i++) {
            curves.addItem(new ObjectList<Point2>());
        }
    }

    @Override
    public int getHeaderSize() {
        // Six bytes hold the version short and the channel mask int. Each active channel adds a
        // 2-byte point count plus 4 bytes per point, so one active channel with 3 points gives 6 +
        // 2 + 12 = 20.
        int result = 6;
        for (int i = 0, length = curves.size(); i < length; i++) {
            if (isChannelActive(i)) {
                result += (curves.get_Item(i).size() * POINT_SIZE) + 2;
            }
        }

        return result;
    }

    @Override
    public int getTotalSize() {
        // Ten bytes hold the 4-byte "Crv " tag, the section type short and the active-count int.
        // Each active channel adds a 2-byte index and a 2-byte count, then 4 bytes per point, so
        // one channel with 3 points gives 10 + 4 + 12 = 26.
        int result = 10 + (countActiveChannels() * 4);
        for (int i = 0, length = curves.size(); i < length; i++) {
            if (isChannelActive(i)) {
                result += curves.get_Item(i).size() * POINT_SIZE;
            }
        }

        return result;
    }

    /**
     * Sets the point.
     *
     * @param channel the channel
     * @param index   the index
     * @param x       the x
     * @param y       the y
     */
    public final void setPoint(int channel, int index, byte x, byte y) {
        // Replaces the point in place, without the duplicate check or the re-sorting that addPoint
        // does.
        curves.get_Item(channel).set_Item(index, new Point2(x & 0xff, y & 0xff));
    }

    /**
     * Adds a point to the channel curve and keeps the points sorted by x.
     * An empty curve first gets its two end points.
     *
     * @param channel the channel
     * @param x       the x
     * @param y       the y
     */
    public final void addPoint(int channel, byte x, byte y) {

        // Compares against the unsigned value of x, so (byte) -128 matches a stored 128.
        for (int i = 0, length = curves.get_Item(channel).size(); i < length; i++) {
            if (curves.get_Item(channel).get_Item(i).getX() == (x & 0xff)) {
                throw new ImagingException("The point you trying to add already exists");
            }
        }

        // An empty curve is seeded with (0, 0) and (255, 255), so an x of 0 or 255 would duplicate
        // an end point and is rejected first. Adding x = 128, y = 64 to an empty curve gives (0,
        // 0), (128, 64), (255, 255).
        if (curves.get_Item(channel).size() == 0) {
            if ((x & 0xff) == 0 || (x & 0xff) == 255) {
                throw new ImagingException("The point you trying to add already exists");
            }
            curves.get_Item(channel).addItem(new Point2(0, 0));
            curves.get_Item(channel).addItem(new Point2(255, 255));
        }

        curves.get_Item(channel).addItem(new Point2(x & 0xff, y & 0xff));
        // Sorting after the append keeps the points in ascending x for serialization and for
        // getLookupTables.
        sortPoints(channel);
    }

    /**
     * Gets the point.
     *
     * @param channel the channel
     * @param index   the index
     * @return the point
     */
    public final Point2 getPoint(int channel, int index) {
        return curves.get_Item(channel).get_Item(index);
    }

    /**
     * Gets the point count.
     *
     * @param channel the channel
     * @return the point count
     */
    public final int getPointCount(int channel) {
        return curves.get_Item(channel).size();
    }

    /**
     * Removes the point.
     *
     * @param channel the channel
     * @param index   the index
     */
    public final void removePoint(int channel, int index) {

        ObjectList list = curves.get_Item(channel);
        list.removeAt(index);
        // A curve left with one point is emptied, which also makes its channel inactive. Removing
        // a point from a two-point curve therefore clears it.
        if (list.size() < 2) {
            list.clear();
        }
    }

    @Override
    public byte[] toHeaderBytes() {
        int offset = 6;
        byte[] buffer = new byte[
                getHeaderSize()];

        BigEndianConverter.writeInt16(VERSION, buffer, 0);
        BigEndianConverter.writeInt32(getChannelMask(), buffer, 2);

        int writeOffset = 0;
        for (int i = 0, length = curves.size(); i < length; i++) {
            if (isChannelActive(i)) {
                ObjectList curve = curves.get_Item(i);
                short pointCount = (short) curve.size();
                int result = 2 + (pointCount * POINT_SIZE);
                // writeOffset advances by 2 + 4 * pointCount for each active channel, the same
                // share that getHeaderSize counts.
                BigEndianConverter.writeInt16(pointCount, buffer, writeOffset + offset);
                byte[] bytes = pointsToBytes(curve);
                System.arraycopy(bytes, 0, buffer, offset + 2 + writeOffset, bytes.length);
                writeOffset += result;
            }
        }

        return buffer;
    }

    @Override
    public byte[] toDataBytes() {
        // Fixes the per-channel records at headLength = 4 + 2 + 4 = 10, after the tag, the section
        // type at offset 4 and the active count at offset 6.
        byte[] result = EncodingFactory.getEncoding("Latin1").getBytes("Crv ");
        int headLength = result.length + 2 + 4;
        byte[] data = new byte[getTotalSize()];
        System.arraycopy(result, 0, data, 0, result.length);
        byte[] version = BigEndianConverter.toBytes(SECTION_TYPE);
        System.arraycopy(version, 0, data, result.length, version.length);
        byte[] channelsCount = BigEndianConverter.toBytes(countActiveChannels());
        System.arraycopy(channelsCount, 0, data, result.length + version.length, channelsCount.length);

        int readOffset = 0;
        int length = curves.size();
        for (short channel = 0; channel < length; channel++) {
            if (isChannelActive(channel)) {
                ObjectList curve = curves.get_Item(channel);
                short pointCount = (short) curve.size();
                byte[] channelBufer = new byte[4 + (pointCount * POINT_SIZE)];
                // The record stores the slot index, not the position among active channels. With
                // only slot 2 active, the single record begins with index 2.
                byte[] channelIndex = BigEndianConverter.toBytes(channel);
                System.arraycopy(channelIndex, 0, channelBufer, 0, channelIndex.length);
                byte[] channelPoints = BigEndianConverter.toBytes(pointCount);
                System.arraycopy(channelPoints, 0, channelBufer, 2, channelPoints.length);
                byte[] curveBytes = pointsToBytes(curve);
                System.arraycopy(curveBytes, 0, channelBufer, 4, curveBytes.length);
                System.arraycopy(channelBufer, 0, data, headLength + readOffset, channelBufer.length);
                readOffset += channelBufer.length;
            }
        }

        return data;
    }

    @Override
    public byte[][] getLookupTables() {
        byte[][] result = DataBlock.createIdentityTables(getChannelCount());
        SplineInterpolator interp = new SplineInterpolator();

        for (int channel = 0; channel < getChannelCount(); channel++) {
            int pointCount = curves.get_Item(channel).size();
            Point2[] curve = curves.get_Item(channel).toArray(new Point2[]{});
            Point2[] reverseCurve = new Point2[curve.length];
            // Mirrors the curve through its centre: each (x, y) becomes (255 - x, 255 - y) and the
            // order is reversed, so x stays ascending. For example, (0, 0), (128, 64), (255, 255)
            // becomes (0, 0), (127, 191), (255, 255).
            for (int i = curve.length - 1; i >= 0; i--) {
                reverseCurve[curve.length - 1 - i] = new Point2(255 - curve[i].getX(),
                        255 - curve[i].getY());
            }
            curve = reverseCurve;

            // Curves with fewer than 2 points keep the identity table from createIdentityTables.
            if (pointCount < 2) {
                continue;
            }

            byte[] curveResult = new byte[256];
            if (pointCount == 2) {
                for (int rightIndex = 0; rightIndex < 256; rightIndex++) {
                    curveResult[rightIndex] = interpolateLinear(curve[0],
                            curve[1], rightIndex);
                }

                result[channel] = curveResult;
            } else {
                interp.buildSpline(curve);
                for (int rightIndex = 0; rightIndex < 256; rightIndex++) {
                    curveResult[rightIndex] = TypeConverter.toByte(Double.valueOf(
                            MathUtils.max(0.0, MathUtils.min(255.0,
                                    interp.interpolate(rightIndex)))));
                }

                result[channel] = curveResult;
            }
        }

        return result;
    }

    /**
     * With the end points (0, 0) and (255, 255), x = 100 gives 0 + 255 * 100 / 255 = 100. A curve
     * that holds only its two seeded end points therefore reproduces the identity table.
     */
    private static byte interpolateLinear(Point2 leftPoint, Point2 rightPoint,
                                          int x) {
        // This is integer arithmetic: the rise is multiplied before it is divided by the run. The
        // result is clamped between 0 and the higher of the two points' y, then cast to a signed
        // byte.
        return (byte) MathUtils.max(
                0,
                MathUtils.min(MathUtils.max(leftPoint.getY(), rightPoint.getY()), leftPoint.getY()
                        + (((rightPoint.getY() - leftPoint.getY()) * (x - leftPoint.getX()))
                        / (rightPoint.getX() - leftPoint.getX()))));
    }

    @Override
    public void parse(byte[] stream) {

        // Skip Short # 1
        int flag = BigEndianConverter.readInt32(stream, 2);

        // Read count of points
        // for each (Channel)
        int headerOffset = 6;

        for (int channel = 0, length = getChannelCount(); channel < length; channel++) {
            // Each set mask bit marks a record: a 2-byte count, then that many points, each stored
            // y first and x second as pointsToBytes writes them. headerOffset then skips 2 + 4 *
            // count bytes. The points are appended to the existing curve and are not sorted.
            if (DataBlock.isBitSet(flag, channel)) {
                int cnt = BigEndianConverter.readInt16(stream, headerOffset);
                for (int j = 0; j < cnt; j++) {
                    short y = BigEndianConverter.readInt16(stream, headerOffset + 2 + (j * POINT_SIZE));
                    short x = BigEndianConverter.readInt16(stream, headerOffset + 2 + (j * POINT_SIZE) + 2);
                    curves.get_Item(channel).addItem(new Point2(x, y));
                }
                headerOffset += cnt * POINT_SIZE + 2;
            }
        }
    }

    @Override
    protected boolean isChannelActive(int channel) {
        return curves.get_Item(channel).size() > 0;
    }

    @Override
    protected int getSlotCount() {
        return curves.size();
    }

    private static byte[] pointsToBytes(ObjectList<Point2> curve) {
        int length = curve.size();
        byte[] result = new byte[length * POINT_SIZE];
        for (int i = 0; i < length; i++) {
            // Each point takes 4 bytes, y then x as big-endian shorts, so (128, 64) is written as
            // 00 40 00 80.
            BigEndianConverter.writeInt16((short) curve.get_Item(i).getY(), result, i * POINT_SIZE);
            BigEndianConverter.writeInt16((short) curve.get_Item(i).getX(), result, (i * POINT_SIZE) + 2);
        }

        return result;
    }

    private int countActiveChannels() {
        int result = 0;
        for (int i = 0, length = getSlotCount(); i < length; i++) {
            if (isChannelActive(i)) {
                result++;
            }
        }

        return result;
    }

    private void sortPoints(int channel) {
        curves.get_Item(channel).sort(new Comparer2<Point2>() {
            @Override
            public int compare(Point2 lhs, Point2 rhs) {
                return compareByX(lhs, rhs);
            }
        });
    }

    private static int compareByX(Point2 x, Point2 y) {
        // Subtracting gives a negative, zero or positive order by x, and shorts cannot overflow an
        // int difference.
        return x.getX() - y.getX();
    }
}
