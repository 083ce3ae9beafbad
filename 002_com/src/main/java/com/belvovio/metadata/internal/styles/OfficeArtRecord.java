package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.words.styles.internal.ByteReader;
import com.belvovio.metadata.internal.core.words.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.core.words.styles.internal.StringUtils3;

/**
 * Base for records made of a RecordHeader and a body; subclasses supply the body through readData
 * and writeData.
 */
abstract class OfficeArtRecord
{
	private RecordHeader header = new RecordHeader();

	/** 
	 Collector of diagnostics warnings.
	*/
	private WarningCollector diagnostics;
	private byte[] data;

	private static boolean verbose = false;

	/** 
	 Initializes a new instance of this class.
	*/
	protected OfficeArtRecord()
	{
	}

	protected OfficeArtRecord(int recordType, int instance)
	{
		this();
		header.setRecordType(recordType);
		header.setInstance(instance);
	}

	@Override
	public String toString()
	{
		return StringUtils2.format("{0}, Header:{1}, Data:{2}", getClass().getName(), header.toString(), StringUtils3.bytesToString(data));
	}

	/** 
	 Reads Escher record data.
	 
	 @param header Escher record header.
	 @param reader Loaded Escher record data.
	 @param diagnostics Collector of Escher warnings.
	*/
	final void read(RecordHeader header, ByteReader reader, WarningCollector diagnostics) throws Exception
	{
		this.header = header;
		this.diagnostics = diagnostics;
		// Position is taken before readData so the bytes consumed can be checked against the
		// header length. A mismatch only adds a warning; reading does not stop.
		int start = (int) reader.getStream().getPosition();
		readData(reader);
		int bytesRead = (int) reader.getStream().getPosition() - start;
		if (bytesRead != this.header.getLength())
		{
			warn(16777216, "Read wrong number of bytes from OfficeArt record, ignored.");
		}
	}

	/** 
	 Measures new length of Escher record.
	 
	 @param serializer Serialization context.
	 @return Measured length of Escher record.
	*/
	final int measureRecord(RecordSerializer serializer) throws Exception {
		{int recordStart = (int) serializer.getStream().getPosition();
			// The header is written first only to reserve its space, so the body starts after it;
			// it is written again once the body length is known.
			header.write(serializer);
			{int dataStart = (int) serializer.getStream().getPosition();
				writeData(serializer);
				{int recordEnd = (int) serializer.getStream().getPosition();
					// The stored length covers the body only. With an h-byte header and 20 body
					// bytes, the length is 20 and the method returns h + 20.
					header.setLength(recordEnd - dataStart);
					// Rewrite the header with the measured length, then return to the end of the record.
					serializer.getStream().seek(recordStart, 0);
					header.write(serializer);
					// Returning to recordEnd lets the next record be written after this one
					// instead of over the rewritten header.
					serializer.getStream().seek(recordEnd, 0);
					return recordEnd - recordStart;
				}
			}
		}
	}

	/** 
	 Returns Escher record header.
	*/
	final RecordHeader getHeader()
	{
		return header;
	}

	/** 
	 Reads data of Escher record.
	 
	 @param reader Loaded Escher record data.
	*/
	protected abstract void readData(ByteReader reader) throws Exception;

	/** 
	 Writes data of Escher record.
	 
	 @param writer Serialization context.
	*/
	protected abstract void writeData(RecordSerializer writer) throws Exception;

	/** 
	 Collects diagnostics warnings.
	 
	 @param flag Flags.
	 @param message Warning.
	*/
	private void warn(int flag, String message)
	{
		// Warnings are dropped when no collector was given.
		if (diagnostics != null)
		{
			diagnostics.addWarning(new WarningInfo(16777216, 10, message));
		}
	}

	protected final WarningCollector getDiagnostics()
	{
		return diagnostics;
	}
}
