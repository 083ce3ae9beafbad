package com.belvovio.metadata.internal.c.a.pd.internal.formatting;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.AssociatedStringTable;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.FontNameTable;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.FormattedDiskPage;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Grpprl;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.PageNumberEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Plcf;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.WordSprmCodes;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int32Extensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.SystemException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CharacterPropertyBinTable implements DocumentStructure
{
	private final List<Long> fcs;
	private final List<Integer> propertyIndexes;
	private final List<Grpprl> grpprls;

	private final DocumentModel document;
	// Data
	private StyleCache styleCache = new StyleCache();
	private AssociatedStringTable propertyBuilder = new AssociatedStringTable();

	private boolean first = true;
	private int pendingRemoval = 0;
	private int fcBase = 0;

	/**
	 * Creates an instance of the CharacterPropertyBinTable
	 *
	 * @param document Lookup document
	 */
	public CharacterPropertyBinTable(DocumentModel document)
	{
		this.fcs = new ArrayList();
		this.propertyIndexes = new ArrayList();
		this.grpprls = new ArrayList();
		this.document = document;
		this.document.getStructures().add(this);
	}

	public void markPendingRemoval()
	{
		this.pendingRemoval = this.fcs.size() - 1;
	}

	public void removeMarked()
	{
		this.fcs.subList(0, this.pendingRemoval).clear();
		this.propertyIndexes.subList(0, this.pendingRemoval).clear();
		int unused = this.grpprls.size();
		for (int index : this.propertyIndexes)
			unused = Math.min(unused, index - this.fcBase);
		this.grpprls.subList(0, unused).clear();
		this.fcBase += unused;
		this.pendingRemoval = 0;
	}

	public List<Long> getFcs()
	{
		return this.fcs;
	}

	public List<Integer> getPropertyIndexes()
	{
		return this.propertyIndexes;
	}

	public List<Grpprl> getGrpprls()
	{
		return this.grpprls;
	}

	public StyleCache getStyleCache()
	{
		return this.styleCache;
	}

	/**
	 * Gets properties at the specified FC
	 *
	 * @param fc The document content FC
	 * @return The character property group at the given FC
	 */
	public Grpprl getPropertiesAt(int fc)
	{
		int pos = Collections.binarySearch(this.fcs, (long)fc);
		if (pos < 0)
			pos = ~pos - 1;

		return this.grpprls.get(this.propertyIndexes.get(pos) - this.fcBase);
	}

	public Grpprl[] getPropertiesInRange(long startFc, long endFc)
	{
		long startIndex = Collections.binarySearch(this.fcs, startFc);
		if (startIndex < 0)
			startIndex = ~startIndex - 1;
		if (startIndex == -1)
			startIndex = ~startIndex;

		long endIndex = Collections.binarySearch(this.fcs, endFc);
		if (endIndex < 0)
			endIndex = ~endIndex;

		List<Grpprl> properties = new ArrayList();
		for (long i = startIndex; i < endIndex; ++i)
			properties.add(this.grpprls.get(this.propertyIndexes.get((int) i) - this.fcBase));

		return properties.toArray(new Grpprl[0]);
	}

	/**
	 * Gets the final cfProperty FC
	 *
	 * @return The document content FC
	 */
	public long getLastFc()
	{
		return (this.fcs.size() == 0) ? 0 : this.fcs.get(this.fcs.size() - 1);
	}

	public long[] getFcsInRange(long startFc, long endFc)
	{
		long startIndex = Collections.binarySearch(this.fcs, startFc);
		if (startIndex < 0)
			startIndex = ~startIndex - 1;
		if (startIndex == -1)
			startIndex = ~startIndex;

		long endIndex = Collections.binarySearch(this.fcs, endFc);
		if (endIndex < 0)
			endIndex = ~endIndex;

		List<Long> fcs = new ArrayList();
		for (long i = startIndex; i <= endIndex; ++i)
			fcs.add(this.fcs.get((int)i));
		long[] array = new long[fcs.size()];
		for(int i = 0; i < fcs.size(); ++i)
		{
			array[i] = (long)fcs.get(i);
		}
		return array;
	}

	private void clearAll()
	{
		this.fcs.clear();
		this.propertyIndexes.clear();
		this.grpprls.clear();
	}

	public List<Long> getFcsView()
	{
		return this.fcs;
	}

	@Override
	public boolean equals(Object value)
	{
		CharacterPropertyBinTable cfPropertyTable = ValueConverter.castTo(value, CharacterPropertyBinTable.class);
		if (cfPropertyTable == null)
		{
			return false;
		}
		if (this.fcs.size() != cfPropertyTable.fcs.size() || this.grpprls.size() != cfPropertyTable.grpprls.size() || this.propertyIndexes.size() != cfPropertyTable.propertyIndexes.size())
		{
			return false;
		}

		for (int i = 0; i < this.fcs.size(); i++)
		{
			if (!this.fcs.get(i).equals(cfPropertyTable.fcs.get(i)))
			{
				return false;
			}
		}

		for (int i = 0; i < this.grpprls.size(); i++)
		{
			if (!this.grpprls.get(i).equals(cfPropertyTable.grpprls.get(i)))
			{
				return false;
			}
		}

		for (int i = 0; i < this.propertyIndexes.size(); i++)
		{
			if (!this.propertyIndexes.get(i).equals(cfPropertyTable.propertyIndexes.get(i)))
			{
				return false;
			}
		}

		return true;
	}

	public static short getSprmSize(Sprm sprm)
	{
		return (short)(2 + sprm.getOperandBytes().length);
	}

	public static short getGrpprlSize(Grpprl grpprl)
	{
		short size = 1;
		for (Sprm Sprm : grpprl.getSprms())
		{
			size += getSprmSize(Sprm);
		}

		return size;
	}

	public Grpprl getLastGrpprl()
	{
		return this.grpprls.get(this.grpprls.size() - 1);
	}

	// Add a grpprl to the character property table if it doesn't already exist
	private int indexOfOrAddGrpprl(Grpprl grpprl)
	{
		int index = indexOfGrpprl(grpprl);
		if (index == -1)
		{
			index = this.grpprls.size();
			this.grpprls.add(grpprl);
		}

		return index;
	}

	public void putEntry(long fc, Grpprl grpprl)
	{
		int index = Collections.binarySearch(this.fcs, fc);
		if (index < 0)
		{
			int i = ~index;
			this.fcs.add(i, fc);
			this.propertyIndexes.add(i, indexOfOrAddGrpprl(grpprl));
		}
		else
		{
			this.propertyIndexes.set(index, indexOfOrAddGrpprl(grpprl));
		}
	}

	public void setLastFc(long fc)
	{
		this.fcs.set(this.fcs.size() - 1, fc);
	}

	public short addStringRange(String styleName, String text)
	{
		return (short)this.styleCache.addStringStyle(styleName, text);
	}

	public short addStyledRange(ApsFont font, boolean highlight, int[] transform, String text, float[] background, float size)
	{
		return (short)this.styleCache.addFontStyle(font, highlight, transform, text, background, size);
	}

	public void append(Grpprl grpprl, long fc)
	{
		this.addEntry(grpprl, fc, false);
	}

	public void addEntry(Grpprl grpprl, long fc, boolean forceNew)
	{
		if (first)
		{
			// Initial property
			if (this.fcs.isEmpty())
			{
				this.fcs.add(0L);
				this.fcs.add(fc);
				this.grpprls.add(grpprl);
				this.propertyIndexes.add(this.fcBase);
			}
			this.grpprls.set(0, grpprl);
			this.fcs.set(1, fc);
			first = false;
			return;
		}

		int grpprlIndex = (forceNew) ? -1 : indexOfGrpprl(grpprl);
		if (grpprlIndex == -1)
		{
			// Not found (or forced): append as a new GRPPRL
			grpprlIndex = this.grpprls.size();
			this.grpprls.add(grpprl);
		}

		this.propertyIndexes.add(grpprlIndex + this.fcBase);
		this.fcs.add(fc);
	}

	public void write(ParsingStarted parsing)
	{
		parsing.writeStructure(this.propertyBuilder);
		Plcf plcf = new Plcf(0L);

		// Indexing structures
		Map<Integer, Long> fkpIndexes = new HashMap();
		List<Integer> fkpProperties = new ArrayList();
		short remainingSpace = 0;
		MemoryStream grpprlStream = new MemoryStream();
		FormattedDiskPage properties = new FormattedDiskPage();

		for (int i = 0; i < this.propertyIndexes.size(); ++i)
		{
			// Grpprl size (length byte plus data)
			short grpprlSize = 0;
			if (!fkpIndexes.containsKey(this.propertyIndexes.get(i)))
			{
				grpprlSize = getGrpprlSize(this.grpprls.get(this.propertyIndexes.get(i) - this.fcBase));
			}

			// Fixed space per entry
			short requiredSpace = (short)(4 + 1 + 4 + 8);
			if (grpprlSize != 0)
			{
				requiredSpace += grpprlSize;
			}

			// If there isn't enough space, write a FKP page and reset group byte
			// stream and index
			if (remainingSpace + requiredSpace + 4 + 1 > 511)
			{
				properties.getFcs().add(this.document.toFileOffset(this.fcs.get(i)));
				CharacterPropertyBinTable.writeFkpPage(parsing.getDocumentWriter(), plcf, fkpIndexes, fkpProperties, grpprlStream, properties);

				fkpProperties.clear();
				fkpIndexes.clear();
				remainingSpace = 0;
				grpprlStream = new MemoryStream();
				properties = new FormattedDiskPage();

				--i;
			}
			else
			{
				if (grpprlSize != 0)
				{
					// Align the GRPPRL to an even offset
					BinaryWriter grpprlWriter = new BinaryWriter(grpprlStream);
					if ((grpprlStream.getPosition() % 2) != 0)
					{
						FormatUtils.writeShort(grpprlWriter, (short)0);
					}

					// Write the GPRPPL and add its FKP offset
					long fkpIndex2 = grpprlStream.getPosition();
					this.grpprls.get(this.propertyIndexes.get(i) - this.fcBase).write(grpprlWriter);
					fkpIndexes.put(this.propertyIndexes.get(i), fkpIndex2);
				}

				// Record the entry's FC and property
				properties.getFcs().add(this.document.toFileOffset(this.fcs.get(i)));
				fkpProperties.add(this.propertyIndexes.get(i));

				remainingSpace = (short)(fkpProperties.size() * 17 + grpprlStream.getLength() + 1);
			}
		}

		if (remainingSpace < 511)
		{
			properties.getFcs().add(this.document.toFileOffset(this.fcs.get(this.fcs.size() - 1)));
			CharacterPropertyBinTable.writeFkpPage(parsing.getDocumentWriter(), plcf, fkpIndexes, fkpProperties, grpprlStream, properties);
		}

		parsing.writeStructure(plcf);
	}

	private static void writeFkpPage(BinaryWriter fkpWriter, Plcf plcf, Map<Integer, Long> fkpIndexes, List<Integer> fkpProperties, MemoryStream grpprlStream, FormattedDiskPage properties)
	{
		long pageBegin = fkpWriter.getBaseStream().getPosition();

		// Write the number of entries contained on this page
		properties.setCount((short)fkpProperties.size());

		// Reserve space for the entries; the GRPPRLs start on an even address
		int baseOffset = fkpProperties.size() * 17 + 4;
		if ((baseOffset % 2) != 0)
		{
			++baseOffset;
		}

		for (int i = 0; i < fkpProperties.size(); ++i)
		{
			properties.getOffsets().add((short)((baseOffset + fkpIndexes.get(fkpProperties.get(i))) / 2));
		}

		// Write the properties and offsets
		properties.write(fkpWriter);

		// Seek past the entries and write the grpprl byte stream (to
		// ensure correct offsets)
		fkpWriter.getBaseStream().setPosition(pageBegin + baseOffset);
		fkpWriter.write(grpprlStream.toArray());

		// Move to the end of the page
		fkpWriter.getBaseStream().setPosition(pageBegin + 512L);

		// Add it to the PLCF
		PageNumberEntry plcfEntry = new PageNumberEntry();
		plcfEntry.setPageNumber((int)(pageBegin >> 9));
		plcf.getEntries().add(plcfEntry);

		// The first page also contributes its starting FC
		if (plcf.getPositions().size() == 0)
		{
			plcf.getPositions().add(properties.getFcs().get(0));
		}
		plcf.getPositions().add(properties.getFcs().get(properties.getFcs().size() - 1));
	}

	public void logText(ParsingStarted context)
	{
		for (int i = 0; i < this.propertyIndexes.size(); ++i)
		{
			// Escape formatting characters
			String text = StringExtensions.replace(this.document.getText(this.fcs.get(i).intValue(), (int)(this.fcs.get(i + 1) - this.fcs.get(i))), "\r", "\\r");
			text = StringExtensions.replace(text, "\u0007", "\\a");
			text = StringExtensions.replace(text, "\t", "\\t");
			text = StringExtensions.replace(text, "" + (char) 1, "\\u0001");

			DebugLog.write(StringExtensions.format("text: {0}, range {1} - {2}", new Object[]{text, this.fcs.get(i), this.fcs.get(i + 1)}));
			logSprms(this.grpprls.get(this.propertyIndexes.get(i) - this.fcBase).getSprms(), context, StringExtensions.contains(text, "\\u0001"));
		}
	}

	static void logSprms(List<Sprm> sprms, ParsingStarted context, boolean style)
	{
		// Go through the extracted Sprms
		DebugLog.write(StringExtensions.concat(new String[]{"len: ", Int32Extensions.toText(sprms.size())}));
		for (Sprm Sprm : sprms)
		{
			DebugLog.write(StringExtensions.concat(new String[]{"SPRM: ", EnumHelper.getName(WordSprmCodes.class, Sprm.getSprmCode().getValue())}));
			DebugLog.write(StringExtensions.concat(new String[]{"Operand: ", BitConverter.bytesToString(Sprm.getOperandBytes())}));
		}
	}

	public int getRunCount()
	{
		return this.propertyIndexes.size();
	}

	public void getRun(int i, long[] fc, String[] text, Grpprl[] property)
	{
		fc[0] = this.fcs.get(i + 1);
		text[0] = this.document.getText(this.fcs.get(i).intValue(), (int)(this.fcs.get(i + 1) - this.fcs.get(i)));
		property[0] = this.grpprls.get(this.propertyIndexes.get(i) - this.fcBase);
	}

	public static void logSprm(Sprm sprm)
	{
		DebugLog.write(StringExtensions.concat(new String[]{"SPRM: ", EnumHelper.getName(WordSprmCodes.class, sprm.getSprmCode().getValue())}));
		DebugLog.write(StringExtensions.concat(new String[]{"Operand: ", BitConverter.bytesToString(sprm.getOperandBytes())}));
	}

	private int indexOfGrpprl(Grpprl findProperty)
	{
		for (int i = 0; i < this.grpprls.size(); ++i)
		{
			if (this.grpprls.get(i).equals(findProperty))
			{
				return i;
			}
		}

		return -1;
	}

	public void writeSection(ParsingStarted context)
	{
		context.getTableReader().getBaseStream().seek(context.getFileInfo().fontTableOffset, (int)0);
		FontNameTable fcstsbf = new FontNameTable();
		fcstsbf.read(context.getTableReader());
	}

	public void read(ParsingStarted context)
	{
		// Read the GRPPRL style property builder
		context.getTableReader().getBaseStream().setPosition(context.getFileInfo().stringTableOffset);
		this.propertyBuilder.read(context.getTableReader());
		this.styleCache.read(context);

		this.clearAll();
		context.getTableReader().getBaseStream().seek(context.getFileInfo().binTableOffset, (int)0);

		Plcf plcf = new Plcf(context.getFileInfo().binTableLength);
		plcf.read(context.getTableReader());

		long lastFc = 0;
		for (FormatElement element : plcf.getEntries())
		{
			long offset = ((PageNumberEntry)element).getPageNumber() * 512;

			context.getDocumentReader().getBaseStream().setPosition(offset);

			FormattedDiskPage fkpFile = new FormattedDiskPage();
			fkpFile.read(context.getDocumentReader());

			Map<Long, Integer> fkpPropertyIndexes = new HashMap();
			for (int i = 0; i < fkpFile.getFcs().size() - 1; ++i)
			{
				try
				{
					this.fcs.add(this.document.fromFileOffset((Long) fkpFile.getFcs().get(i)));
				}
				catch(SystemException e)
				{
					continue;
				}
				long propertyOffset = offset + (((Short) fkpFile.getOffsets().get(i)) * 2);

				if (!fkpPropertyIndexes.containsKey(propertyOffset))
				{
					context.getDocumentReader().getBaseStream().setPosition(propertyOffset);

					Grpprl property = new Grpprl();
					property.read(context.getDocumentReader());

					// Use the resulting instance
					int foundIndex = indexOfGrpprl(property);
					if (foundIndex == -1)
					{
						foundIndex = this.grpprls.size();
						this.grpprls.add(property);
					}

					fkpPropertyIndexes.put(propertyOffset, foundIndex);
					this.propertyIndexes.add(foundIndex);
				}
				else
				{
					this.propertyIndexes.add(fkpPropertyIndexes.get(propertyOffset));
				}
			}

			lastFc = (Long) fkpFile.getFcs().get(fkpFile.getFcs().size() - 1);
		}

		this.fcs.add(this.document.fromFileOffset(lastFc));
	}
}
