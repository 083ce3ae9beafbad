package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * BLIP store entry record.
 */
public class OfficeArtBlipStoreEntry extends FormatElement {
    private int winBlipType;
    public int getWinBlipType()
    {
        return winBlipType;
    }
    public void setWinBlipType(int value)
    {
        winBlipType = value;
    }

    private int macBlipType;
    /**
     * Gets or sets the Macintosh type of the BLIP; it is also written as the record instance.
     */
    public int getMacBlipType()
    {
        return macBlipType;
    }
    public void setMacBlipType(int value)
    {
        macBlipType = value;
    }

    private long blipSize;
    /**
     * Gets or sets the size of the BLIP.
     */
    public long getBlipSize()
    {
        return blipSize;
    }
    public void setBlipSize(long value)
    {
        blipSize = value;
    }

    private BStoreFileBlock blip;
    /**
     * Gets or sets the BLIP file block, if present
     */
    public BStoreFileBlock getBlip()
    {
        return blip;
    }
    public void setBlip(BStoreFileBlock value)
    {
        blip = value;
    }

    private long blipOffset;
    /**
     * Gets or sets the offset of the BLIP data
     */
    public long getBlipOffset()
    {
        return blipOffset;
    }
    public void setBlipOffset(long value)
    {
        blipOffset = value;
    }

    private String blipName = "";
    /**
     * Gets or sets Name of the BLIP.
     */
    public String getBlipName()
    {
        return blipName;
    }
    public void setBlipName(String value)
    {
        blipName = value;
    }

    private byte[] uid;
    /**
     * Identifier of the BLIP.
     */
    public byte[] getUid()
    {
        return uid;
    }
    public void setUid(byte[] value)
    {
        uid = value;
    }

    private RecordHeader header = new RecordHeader();
    /**
     * Record header
     */
    public RecordHeader getHeader()
    {
        return header;
    }
    public void setHeader(RecordHeader value)
    {
        header = value;
    }

    private long refCount;
    /**
     * Gets or sets the reference count of this image.
     */
    public long getRefCount()
    {
        return refCount;
    }
    public void setRefCount(long value)
    {
        refCount = value;
    }

    private int nameSize;
    /**
     * Gets or sets the name size.
     */
    public int getNameSize()
    {
        return nameSize;
    }
    public void setNameSize(int value)
    {
        nameSize = value;
    }

    private byte[] tag = null;
    /**
     * Gets or sets the tag of the entry.
     */
    public byte[] getTag()
    {
        return tag;
    }
    public void setTag(byte[] value)
    {
        tag = value;
    }

    /**
     * Version 2; the accepted instances are the Mac blip types listed here, and write sets the
     * instance from getMacBlipType.
     */
    public static RecordTemplate createHeader()
    {
        RecordTemplate template = new RecordTemplate();
        template.setVersion((short)0x02);
        template.addInstance((short)0x00);
        template.addInstance((short)0x01);
        template.addInstance((short)0x02);
        template.addInstance((short)0x03);
        template.addInstance((short)0x04);
        template.addInstance((short)0x05);
        template.addInstance((short)0x06);
        template.addInstance((short)0x07);
        template.addInstance((short)0x11);
        template.addInstance((short)0x12);
        template.setType(0xF007);

        return template;
    }

    /**
     * Reads a object using the specified reader.
     *
     * @param reader the reader
     */
    @Override
    protected void read(BinaryReader reader)
    {
        // The header is read without a template check, so any record type is accepted here.
        header.read(reader);
        setMacBlipType(FormatUtils.readInt16(reader));
        setWinBlipType(FormatUtils.readInt16(reader));
        setUid(reader.readBytes(16));
        setNameSize(FormatUtils.readInt32(reader));
        setRefCount(FormatUtils.readUInt32(reader));
        setBlipSize(FormatUtils.readUInt32(reader));
        setBlipOffset(FormatUtils.readUInt32(reader));
        // Skips reserved bytes; write puts a single zero byte ("usage") in this place, so the two
        // sides agree only if readReserved consumes one byte.
        reader.readReserved();

        // cbName is a byte count of UTF-16LE text, including the terminator written by write.
        short cbName = FormatUtils.readInt16(reader);
        reader.readBytes(2); // Reserved (2 bytes)

        // Get name
        setBlipName(CodePageEncoding.getUnicodeLittleEndian().getString(reader.readBytes(cbName)));

        // The trailing file block is optional; the reader peeks to see whether a BLIP record
        // follows.
        if (BStoreFileBlock.isBlipType(reader))
        {
            setBlip(new BStoreFileBlock());
            getBlip().read(reader);
        }
    }

    /**
     * Writes the object using the specified writer.
     *
     * @param writer the writer
     */
    @Override
    protected void write(BinaryWriter writer)
    {
        // Process the name
        short cbName = 0;
        byte[] formattedName = null;

        // An empty name writes no name bytes and cbName 0, so a read gives back an empty string.
        if (getBlipName().length() > 0)
        {
            // Append a terminating zero to the name
            formattedName =
                    CodePageEncoding.getUnicodeLittleEndian().getBytes(StringHelper.concat(new Object[]{getBlipName(), '\0'}));
            // For example, "ab" plus its terminator is 3 UTF-16 units, giving 6 bytes.
            cbName = (short)formattedName.length;
        }

        RecordTemplate t = createHeader();
        // Explicitly set mac blip type
        t.setInstance((short)getMacBlipType());

        // Set the record length: 36 bytes of fixed fields plus the name
        t.setLength((long)(16 + 20 + cbName));
        // Create the header and write it
        setHeader(t.createHeader());
        getHeader().write(writer);

        // Write array of data
        FormatUtils.writeInt16(writer, (short)((byte)getMacBlipType() & 0xFF));
        FormatUtils.writeInt16(writer, (short)((byte)getWinBlipType() & 0xFF));
        // The UID must be exactly 16 bytes to keep the fixed layout; a null UID is not handled
        // here.
        writer.writeBytes(getUid());
        // nameSize is written as stored and is not tied to cbName.
        FormatUtils.writeInt32(writer, (int)(getNameSize()));
        FormatUtils.writeUInt32(writer, getRefCount());
        FormatUtils.writeUInt32(writer, getBlipSize());
        FormatUtils.writeUInt32(writer, getBlipOffset());
        writer.writeByte((byte)0); // Write usage
        FormatUtils.writeInt16(writer, cbName);
        writer.writeBytes(new byte[2]); // Reserved2

        // Write the name
        if (cbName > 0 && formattedName != null)
        {
            writer.writeBytes(formattedName);
        }


        // Write BLIP File Block if it is present
        if (getBlip() != null)
        {
            getBlip().write(writer);
        }
    }
}
