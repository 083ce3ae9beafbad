package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.IntegerBytes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdutils.SplineInterpolator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BooleanConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Comparer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

/**
 * Curves kept as per-channel control points; the lookup tables are computed from them each time
 * getLookupTables is called.
 */
public final class CurvesContinuousManager extends CurvesManager {
    private static final short FormatVersion = 1;
    private static final short ContinuousTypeCode = 4;
    private static final int BytesPerPoint = 4;

    /**
     * One point list per channel. An empty list means the channel has no curve, so it is left out
     * of the mask, the body, the record and both length sums.
     */
    private List<List<Point>> pointLists = new List<List<Point>>();

    /**
     * Creates i empty point lists, so every channel index below i is valid before any point is
     * added or loaded.
     */
    public CurvesContinuousManager(int i) {
        super(i);
        for (int j = 0; j < i; j++) {
            pointLists.addItem(new List<Point>());
        }
    }

    // 6 header bytes plus 2 bytes per channel for its point count.
    @Override
    public int getDataLength() {
        // Example: two curved channels holding 3 and 2 points give 6 + (2 + 12) + (2 + 8) = 30
        // bytes.
        int sum = 6;
        int channelCount = pointLists.size();
        for (int i = 0; i < channelCount; i++) {
            if (hasCurveAt(i)) {
                sum += 2 + pointLists.get_Item(i).size()* BytesPerPoint;
            }
        }
        return sum;
    }

    // 10 header bytes plus 4 bytes per channel for its index and point count.
    @Override
    public int getTotalLength() {
        // Multiplying the curved channel count by BytesPerPoint covers the 4 per-channel bytes.
        // Example: channels with 3 and 2 points give 10 + 8 + 20 = 38 bytes.
        int sum = 10 + countCurvedChannels()* BytesPerPoint;
        int channelCount = pointLists.size();
        for (int i = 0; i < channelCount; i++) {
            if (hasCurveAt(i)) {
                sum += pointLists.get_Item(i).size()* BytesPerPoint;
            }
        }
        return sum;
    }

    /**
     * Updates Curve Point Value.
     *
     * @param channelIndex The Channel Index.
     * @param pointIndex   The Points Index.
     * @param x            The X coordinate.
     * @param y            The Y coordinate.
     */
    public final void updateCurvePoint(int channelIndex, int pointIndex, byte x, byte y) {
        // Coordinates are masked to 0..255, so a negative byte maps to the upper half. The list is
        // not re-sorted here, so keeping points ordered by X is left to the caller.
        pointLists.get_Item(channelIndex).set_Item(pointIndex, new Point(x & 0xff, y & 0xff));
    }

    /**
     * Adds new point to make new line part.
     *
     * @param channelIndex The Channel Index.
     * @param x            The X coordinate.
     * @param y            The Y coordinate.
     */
    public final void addCurvePoint(int channelIndex, byte x, byte y) {
        // get already existing points
        List<Point> points = pointLists.get_Item(channelIndex);
        // check if point with the same X already exists
        int pointCount = points.size();
        for (int i = 0; i < pointCount; i++) {
            // The duplicate check uses the unsigned X, the same value that is stored.
            if (points.get_Item(i).getX() == (x & 0xff)) {
                throw new PsdImageArgumentException("The point you trying to add already exists");
            }
        }
        // add default endpoint to start working with curve
        if (pointCount == 0) {
            if ((x & 0xff) == 0 || (x & 0xff) == 255) {
                throw new PsdImageArgumentException("The point you trying to add already exists");
            }
            // The first point added to an empty channel brings the two endpoints with it, so a
            // channel filled only through this method holds at least three points.
            points.addItem(new Point(0, 0));
            points.addItem(new Point(255, 255));
        }
        // add new point and sort points again
        points.addItem(new Point(x & 0xff, y & 0xff));
        // Points must stay in ascending X, because the flip and both interpolation paths in
        // getLookupTables assume that order.
        sortPoints(channelIndex);
    }

    /**
     * Gets Curve Point by its Index.
     *
     * @param channelIndex The Channel Index.
     * @param pointIndex   The Points Index.
     * @return Point with coordinates
     */
    public final Point getCurvePointByIndex(int channelIndex, int pointIndex) {
        return pointLists.get_Item(channelIndex).get_Item(pointIndex).Clone();
    }

    /**
     * Gets number of Curve Points.
     *
     * @param channelIndex The Channel Index.
     * @return The count of Points
     */
    public final int getCurvePointCount(int channelIndex) {
        return pointLists.get_Item(channelIndex).size();
    }

    /**
     * Removes Point and adjacent part of a line.
     *
     * @param channelIndex The Channel Index.
     * @param pointIndex   The Points Index.
     */
    public final void removeCurvePoint(int channelIndex, int pointIndex) {
        List<Point> points = pointLists.get_Item(channelIndex);
        points.removeAt(pointIndex);
        // If this last point left as outer points then removes it from storage.
        if (points.size() < 2) {
            points.clear();
        }
    }

    /**
     * Returns array of bytes that contain body of the file.
     */
    @Override
    public byte[] getCurveBody() {
        // Channel blocks start after the 6-byte body header and are packed at idx + index.
        int idx = 6;
        // Header block requires 6 bytes.
        byte[] data = new byte[getDataLength()];
        // Copies magic 2 bytes that represent version.
        byte[] version = IntegerBytes.getBytes(FormatVersion);
        System.arraycopy(version, 0, data, 0, version.length);
        // Copies 2 bytes that represent channel mask.
        byte[] channelMask = IntegerBytes.getBytes(getChannelMask());
        System.arraycopy(channelMask, 0, data, 2, channelMask.length);
        // Iterate through each of channels and write data there.
        int index = 0;
        int channelCount = pointLists.size();
        for (int i = 0; i < channelCount; i++) {
            // Only channels with points are written, matching the bits from getChannelMask and the
            // size from getDataLength.
            if (hasCurveAt(i)) {
                // Stores list of curve points depending on channelIndex.
                List<Point> points = pointLists.get_Item(i);
                // The point count is narrowed to short because the format stores it in 2 bytes.
                short pointCount = (short) points.size();
                byte[] temp = IntegerBytes.getBytes(pointCount);
                byte[] currentChannelData = new byte[temp.length + pointCount* BytesPerPoint];
                // Writes 2 bytes that represent points count at the current channel.
                System.arraycopy(temp, 0, currentChannelData, 0, temp.length);
                // Writes the points.
                byte[] bytePoints = encodePoints(points);
                System.arraycopy(bytePoints, 0, currentChannelData, 2, bytePoints.length);
                // Copies the data of the current channel into the result.
                System.arraycopy(currentChannelData, 0, data, idx + index, currentChannelData.length);
                index += currentChannelData.length;
            }
        }
        return data;
    }

    /**
     * Returns array of bytes that contain footer of the file.
     */
    @Override
    public byte[] getCurveRecord() {
        byte[] encodingBytes = EncodingFactory.getEncoding("Latin1").getBytes("Crv ");
        // Channel entries start right after the 10-byte header that getTotalLength reserves.
        int idx = encodingBytes.length + 2 + 4;
        // Header block requires 10 bytes.
        byte[] data = new byte[getTotalLength()];
        // Copies magic 4 bytes that represents "Crv " as header before curve body.
        System.arraycopy(encodingBytes, 0, data, 0, encodingBytes.length);
        // Writes 2 bytes that represent this continuous type code.
        byte[] data1 = IntegerBytes.getBytes(ContinuousTypeCode);
        System.arraycopy(data1, 0, data, encodingBytes.length, data1.length);
        // Writes 2 bytes that represent channel count at the current file.
        byte[] temp = IntegerBytes.getBytes(countCurvedChannels());
        System.arraycopy(temp, 0, data, encodingBytes.length + data1.length, temp.length);
        // Iterate through each of channels and write data there.
        int channelDataSequentialLength = 0;
        int channelCount = pointLists.size();
        // The loop index is a short so that getBytes(i) yields the 2-byte channel index for each
        // entry.
        for (short i = 0; i < channelCount; i++) {
            if (hasCurveAt(i)) {
                List<Point> points = pointLists.get_Item(i);
                short pointCount = (short) points.size();
                byte[] currentChannelData = new byte[4 + pointCount* BytesPerPoint];
                // Writes 2 bytes that represent channel index at the current channel.
                byte[] d1 = IntegerBytes.getBytes(i);
                System.arraycopy(d1, 0, currentChannelData, 0, d1.length);
                // Writes 2 bytes that represent point count at the current channel.
                byte[] d2 = IntegerBytes.getBytes(pointCount);
                System.arraycopy(d2, 0, currentChannelData, 2, d2.length);
                // Writes (pointCount * 4) bytes that represent points.
                byte[] pointsData = encodePoints(points);
                System.arraycopy(pointsData, 0, currentChannelData, 4, pointsData.length);
                // Writes (4 + pointCount * 4) bytes of the current channel.
                System.arraycopy(currentChannelData, 0, data, idx + channelDataSequentialLength, currentChannelData.length);
                channelDataSequentialLength += currentChannelData.length;
            }
        }
        return data;
    }

    /**
     * Calculates lookup tables.
     */
    @Override
    public byte[][] getLookupTables() {
        // Starting from identity tables means a channel with fewer than two points maps every
        // value to itself.
        byte[][] lookupTables = CurvesManager.createIdentityTables(getMaxChannelCount());
        SplineInterpolator interpolation = new SplineInterpolator();
        int channelCount = getMaxChannelCount();
        // The loop bound relies on the constructor having created getMaxChannelCount point lists.
        for (int i = 0; i < channelCount; i++) {
            int pointCount = pointLists.get_Item(i).size();
            Point[] originalPoints = pointLists.get_Item(i).toArray(new Point[0]);
            Point[] activePoints = new Point[originalPoints.length];
            int stop = originalPoints.length - 1;
            // flip
            for (int j = stop; j >= 0; j--) {
                activePoints[stop - j] = new Point(255 - originalPoints[j].getX(), 255 - originalPoints[j].getY());
            }
            // fewer than two points keep the identity table
            if (pointCount >= 2) {
                byte[] currentChannelTable = new byte[256];
                // Exactly two points can remain after a removal or a load.
                if (pointCount == 2) {
                    // Two points use linear interpolation.
                    for (int j = 0; j < 256; j++) {
                        currentChannelTable[j] = interpolate(activePoints[0].Clone(), activePoints[1].Clone(), j);
                    }
                    lookupTables[i] = currentChannelTable;
                } else {
                    // More than two points use spline interpolation.
                    interpolation.setPoints(activePoints);
                    for (int j = 0; j < 256; j++) {
                        // Spline output is clamped to 0..255 before it is narrowed to a byte.
                        currentChannelTable[j] = BooleanConverter.toByte(MathHelper.max(0.0, MathHelper.min(255.0, interpolation.getValue(j))));
                    }
                    lookupTables[i] = currentChannelTable;
                }
            }
        }
        return lookupTables;
    }

    private byte interpolate(Point p0, Point p1, int x) {
        // The rise is multiplied before it is divided by the run. The result is clamped between 0
        // and the higher Y of the two points, then cast to byte, so values above 127 are held as
        // negative bytes.
        return (byte) MathHelper.max(0, MathHelper.min(MathHelper.max(p0.getY(), p1.getY()), p0.getY() + (p1.getY() - p0.getY()) * (x - p0.getX()) / (p1.getX() - p0.getX())));
    }

    /**
     * Load from array of bytes.
     */
    @Override
    public void load(byte[] data) {
        // Anything shorter than the 6-byte header cannot hold the channel mask.
        if (data.length < 6) {
            throw new PsdImageArgumentException("Invalid curves data");
        }
        // The mask sits at offset 2, after the 2-byte version; the version is not checked.
        int channelMask = IntegerBytes.readUInt16(data, 2);
        int pos = 6; // skip header
        // Each channel set in the mask holds its point count
        // followed by its points, each stored as y, x.
        int channelCount = getMaxChannelCount();
        for (int i = 0; i < channelCount; i++) {
            if (CurvesManager.isChannelSet(channelMask, i)) {
                // At least the 2-byte point count must remain for each channel in the mask.
                if (pos + 2 > data.length) {
                    throw new PsdImageArgumentException("Invalid curves data");
                }
                short numberOfPoints = IntegerBytes.readInt16(data, pos);
                // The count must be non-negative and must fit in the remaining bytes at 4 bytes
                // per point, so the reads below stay inside data.
                if (numberOfPoints < 0 || numberOfPoints > (data.length - pos - 2) / BytesPerPoint) {
                    throw new PsdImageArgumentException("Invalid curves data");
                }
                for (int j = 0; j < numberOfPoints; j++) {
                    // Each point is stored Y first, then X, mirroring encodePoints.
                    short y = IntegerBytes.readInt16(data, pos + 2 + j* BytesPerPoint);
                    short x = IntegerBytes.readInt16(data, pos + 2 + j* BytesPerPoint + 2);
                    // Points are appended to whatever the list already holds and are not sorted or
                    // checked for duplicate X here.
                    pointLists.get_Item(i).addItem(new Point(x, y));
                }
                pos += 2 + numberOfPoints* BytesPerPoint;
            }
        }
    }

    /**
     * Checks if Channel has a line part.
     *
     * @param channelIndex The Channel Index.
     */
    @Override
    protected boolean hasCurveAt(int channelIndex) {
        return pointLists.get_Item(channelIndex).size() > 0;
    }

    /**
     * Returns number of channels.
     */
    @Override
    protected int getChannelCount() {
        return pointLists.size();
    }

    /**
     * Example: 3 points encode to 12 bytes, each as a 2-byte Y followed by a 2-byte X.
     */
    private byte[] encodePoints(List<Point> points) {
        int length = points.size();
        byte[] dest = new byte[length* BytesPerPoint];
        for (int i = 0; i < length; i++) {
            // Curve data files it is required to have points formated as Y,X values.
            // And represent them as Short numbers.
            byte[] xCoord = IntegerBytes.getBytes((short) points.get_Item(i).getX());
            byte[] yCoord = IntegerBytes.getBytes((short) points.get_Item(i).getY());
            System.arraycopy(yCoord, 0, dest, (i* BytesPerPoint) + 0, 2);
            System.arraycopy(xCoord, 0, dest, (i* BytesPerPoint) + 2, 2);
        }
        // Each point takes four bytes for storage.
        return dest;
    }

    /**
     * Gets total number of channels that contains curve change.
     */
    private int countCurvedChannels() {
        int counter = 0;
        int channelCount = getChannelCount();
        for (int i = 0; i < channelCount; i++) {
            if (hasCurveAt(i)) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * Sorts curve data points by X axis value.
     */
    private void sortPoints(int channelIndex) {
        pointLists.get_Item(channelIndex).sort(new Comparer<Point>() {
            @Override
            public int compare(Point o1, Point o2) {
                return compareByX(o1, o2);
            }
        });
    }

    private int compareByX(Point p1, Point p2) {
        // The difference of two int coordinates from 0..255 or from shorts stays within int range.
        return p1.getX() - p2.getX();
    }
}
