package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.header;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.HeaderReadException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.FillStyle;

/// <summary>
/// Encapsulates the metafile header.
/// </summary>
public class HeaderRecord extends FillStyle {
    /// <summary>
    /// Gets or sets the type of the header.
    /// </summary>
    private short type;
    /// <summary>
    /// Gets or sets the size of the header.
    /// </summary>
    private short headerSize;
    /// <summary>
    /// Gets or sets the version.
    /// </summary>
    private short version;
    /// <summary>
    /// Gets or sets the file size.
    /// </summary>
    private long fileSize;
    /// <summary>
    /// Gets or sets the number of objects.
    /// </summary>
    private int numberOfObjects;
    /// <summary>
    /// Gets or sets the record maximal size.
    /// </summary>
    private long maxRecord;
    /// <summary>
    /// Gets or sets the number of members.
    /// </summary>
    private short numberOfMembers;
    /// <summary>
    /// Gets or sets a value for placeable metafiles.
    /// </summary>
    private FrameInfo frame;
    private boolean placeable;

    /**
     * The non-placeable default sets only the device DPI. referenceDpi stays 0, so unit
     * conversions pass values through unchanged.
     */
    public HeaderRecord() {
        frame = new FrameInfo();
        frame.setDpi(MathUtil.roundToInt(96f));
    }

    /**
     * The reference DPI must be set before setWidth and setHeight, because those convert through
     * toReferenceUnit. With both DPIs at 96, a width of 200 is stored as 200.
     */
    public HeaderRecord(int width, int height) {
        placeable = true;
        frame = new FrameInfo();
        frame.setReferenceDpi(96);
        frame.setDpi(MathUtil.roundToInt(96f));
        setWidth(width);
        setHeight(height);
        type = 1;
        maxRecord = 0;
        numberOfObjects = 0;
        headerSize = 9;
        version = 0x300;
    }

    /// <summary>
    /// Gets or sets the type of the header.
    /// </summary>
    public short getType() {
        return type;
    }

    public void setType(short value) {
        this.type = value;
    }

    /// <summary>
    /// Gets or sets the size of the header.
    /// </summary>
    public short getHeaderSize() {
        return headerSize;
    }

    public void setHeaderSize(short value) {
        this.headerSize = value;
    }

    /// <summary>
    /// Gets or sets the version.
    /// </summary>
    public short getVersion() {
        return version;
    }

    public void setVersion(short value) {
        this.version = value;
    }

    /// <summary>
    /// Gets or sets the file size.
    /// </summary>
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long value) {
        this.fileSize = value;
    }

    /// <summary>
    /// Gets or sets the number of objects.
    /// </summary>
    public int getNumberOfObjects() {
        return numberOfObjects;
    }

    public void setNumberOfObjects(int value) {
        this.numberOfObjects = value;
    }

    /// <summary>
    /// Gets or sets the size of the record maximal.
    /// </summary>
    public long getMaxRecord() {
        return maxRecord;
    }

    public void setMaxRecord(long value) {
        this.maxRecord = value;
    }

    /// <summary>
    /// Gets or sets the number of members.
    /// </summary>
    public short getNumberOfMembers() {
        return numberOfMembers;
    }

    public void setNumberOfMembers(short value) {
        this.numberOfMembers = value;
    }

    /// <summary>
    /// Gets or sets a value for placeable metafiles.
    /// </summary>
    public FrameInfo getFrame() {
        return frame;
    }

    public void setFrame(FrameInfo value) {
        frame = value;
    }

    public boolean isPlaceable() {
        return placeable;
    }

    public void setPlaceable(boolean value) {
        placeable = value;
    }

    public int getWidth() {
        return frame.getDeviceSize().getWidth();
    }

    /**
     * Updates both the size and the bounds width, so getWidth, which reads the size, and the
     * bounds stay consistent. The left and top of the bounds are kept.
     */
    public void setWidth(int value) {
        frame.setSize(new Size2(frame.toReferenceUnit(value), frame.getSize().getHeight()));
        Rectangle2 temp = frame.getBounds();
        frame.setBounds(new Rectangle2(temp.getLeft(), temp.getTop(), (frame.toReferenceUnit(value)), temp.getHeight()));
    }

    /**
     * Returned in device units, rounded from the reference-unit size.
     */
    public int getHeight() {
        return frame.getDeviceSize().getHeight();
    }

    public void setHeight(int value) {
        frame.setSize(new Size2(frame.getSize().getWidth(), frame.toReferenceUnit(value)));
        Rectangle2 temp = frame.getBounds();
        frame.setBounds(new Rectangle2(temp.getLeft(), temp.getTop(), temp.getWidth(), (frame.toReferenceUnit(value))));
    }

    /// <summary>
    /// Indicates whether the current state is valid.
    /// </summary>
    /// <param name="checkChecksum">if set to <c>true</c> a checksum will be validated.</param>
    /// <exception cref="HeaderReadException">Invalid checksum.</exception>
    /// <returns><c>true</c> if the metafile is valid; otherwise, <c>false</c>.</returns>
    public final boolean isValid(boolean checkChecksum) {
        // Types other than 0, 1 and 2 are invalid. Type 0 is accepted only for placeable headers,
        // and then the size, member and file-size checks are skipped.
        boolean result = (type == 1) || (type == 2);

        if (type == 0) {
            result = placeable;
        } else {
            result = result && (headerSize == 9) && (numberOfMembers == 0) && (fileSize > 0);
        }

        // An invalid checksum throws instead of returning false. A false result from the other
        // checks never reaches the checksum test.
        if (result && checkChecksum && placeable) {
            result = this.frame.isChecksumValid();
            if (!result) {
                throw new HeaderReadException(StringHelper.concatAll(new String[]{"Invalid checksum - ", IntFormatter.toDecimalString(frame.getChecksum())}));

            }
        }

        return result;
    }
}
