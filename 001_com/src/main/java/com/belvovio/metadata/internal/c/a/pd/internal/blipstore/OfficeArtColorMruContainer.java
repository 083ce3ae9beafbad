package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * A container of an MRU for colors.
 */
public class OfficeArtColorMruContainer extends FormatElement {
    private List<MruColor> colors;
    public List<MruColor> getColors()
    {
        return colors;
    }
    
    private RecordHeader header = new RecordHeader();
	
	/**
	 * OfficeArtRecordHeader
	 */
    public RecordHeader getHeader()
    {
        return header;
    }
    public void setHeader(RecordHeader value)
    {
        header = value;
    }

	/**
	 * Initializes a new instance of the class.
	 */
	public OfficeArtColorMruContainer()
    {
        colors = new ArrayList<MruColor>();
    }

    /// <summary>
    /// Returns the record template corresponding to OfficeArtColorMRUContainer
    /// </summary>
    /// <returns>Record template</returns>
    public static RecordTemplate createHeader()
    {
        RecordTemplate template = new RecordTemplate();
        template.setVersion((short)0x00);
        template.setType(0xF11A);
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
        // The header is checked against the template before it is consumed; a mismatch throws
        // before the stream has been read.
        if (!RecordTemplate.matchesTemplate(createHeader(), reader))
        {
            throw new FormatException("'OfficeArtColorMRUContainer' structure is not valid");
        }

        header.read(reader);
        // The header's instance field is the number of colors that follow, so an instance of zero
        // reads an empty list.
        for (int i = 0; i < header.getInstance(); i++)
        {
            MruColor color = new MruColor();
            color.read(reader);
            getColors().add(color);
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
        // Create header
        RecordTemplate t = createHeader();
        // The header is rebuilt from the template on every write, so a header set earlier, or one
        // that was read in, is not written as it stands.
        setHeader(t.createHeader());

        // Count and length of records in container
        header.setInstance((short)getColors().size());
        // Each MruColor takes 4 bytes, so the length is the count times 4; for example, 3 colors
        // give 12.
        header.setLength((long)(getColors().size() * 4));

        // Write header
        header.write(writer);

        // Write records
        for (MruColor mruColor : getColors())
        {
            mruColor.write(writer);
        }
    }
}
