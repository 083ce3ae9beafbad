/*
 * Reads a binary presentation from a compound file and produces text entries for each slide. The
 * constructor reads the current-user record to find the newest edit, then walks the chain of edits
 * from newest to oldest. On that walk it builds a map from persist id to stream offset. Using the
 * newest edit's document persist id, it seeks to the document record and parses the top-level
 * records that follow. This stores the drawing group and up to three slide lists, for slides,
 * notes and masters. readCellData then turns the slide list into entries and uses the
 * constructor's parsed state, so the constructor must finish first.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Arrays;
import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.PairMap;
import com.belvovio.metadata.internal.tablestyles.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.tablestyles.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.c.a.s.internal.ole.CompoundFile;
import com.belvovio.metadata.internal.c.a.s.internal.ole.CompoundFileStream;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.CurrentUserAtom2;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.DrawingGroupRecord;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.PersistDirectory;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.PersistDirectoryEntry;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.PptRecord;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.RecordHeader;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.UserEditAtom;
import com.belvovio.metadata.internal.tablestyles.internal.css.Platform;
import com.belvovio.metadata.internal.tablestyles.internal.css.PlatformKind;
import com.belvovio.metadata.internal.tablestyles.internal.css.PlatformMode;
import com.belvovio.metadata.internal.tablestyles.internal.css.RuntimeContext;
import com.belvovio.metadata.internal.tablestyles.internal.css.RuntimeHost;
import com.belvovio.metadata.internal.tablestyles.internal.css.RuntimeLog;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

class PowerPointDocumentReader
{
	private CompoundFile documentStorage;

	private CurrentUserAtom2 documentReader;

	private MemoryStream2 documentStream;

	private StreamByteReader recordStream;

	private UserEditAtom firstUserEditAtom = null;

	/**
	 * The slots are indexed by the slide-list record's instance. The getters read slot 0 as
	 * slides, slot 1 as notes and slot 2 as masters.
	 */
	private SlideList[] slideLists = new SlideList[3];

	private DrawingGroupRecord drawingGroup;

	/**
	 * Maps each persist id to its offset. Edits are visited newest first and the first offset seen
	 * for an id is kept, so newer edits win over older ones.
	 */
	private PairMap<Long, Long> persistDirectory = new PairMap<Long, Long>();

	private int viewType;

	private int codePage = 1252;

	private Object encryptionKey;

	private final int[] recordSizes = {10, 2, 30, 30, 30, 30, 30, 30, 30, 30, 64, 64, 64, 64, 3, 3, 3, 71, 30, 3};
	private final int[] recordFlags = {10, 2, 30, 30, 3, 3, 3, 3, 3, 3, 3, 11, 4108, 4126, 30, 30, 11, 3, 10, 11, 0, 0, 11, 3, 65, 10, 30, 30, 30, 30};

	public PowerPointDocumentReader(CompoundFile storage, Object encryptionKey)
	{
		this.documentStorage = storage;
		this.encryptionKey = encryptionKey;

			// The current-user record is read first because it holds the offset of the newest
			// edit, which readDocument starts from.
			this.documentReader = CurrentUserAtom2.read(this.documentStorage);

		try
		{
			readDocument();
		}
		catch (RuntimeException exception)
		{
			// FrameTypeException passes through unchanged. Any other runtime exception from
			// parsing is wrapped in a PowerPointReadException.
			if (exception instanceof FrameTypeException)
			{
				throw (FrameTypeException)exception;
			}

			throw new PowerPointReadException("Couldn't read \"PowerPoint Document\" record.", exception);
		}
	}

	/**
	 * Stores viewType in the field and returns one entry per slide. The result is an empty array
	 * when no slide list was parsed.
	 */
	public final TableEntry[] readCellData(int viewType)
	{
		this.viewType = viewType;

		SlideList slideList = getSlideList();

		if (slideList == null)
		{
			return new TableEntry[0];
		}

		int slidesCount = slideList.getCount();

		// Limit the number of slides when rendering is limited
		if (isRenderLimited())
		{
			// When rendering is limited, at most the first 2 slides are returned.
			if (slidesCount > 2)
			{
				slidesCount = 2;
			}
		}

		TableEntry[] res = new TableEntry[slidesCount];

		if (viewType == 1)
		{
			// The first pass fits every slide at height 90 and finds the smallest positive
			// required height, capped at 90. Required heights of 120, 70 and 0 give 70. The second
			// pass applies that one height to every slide and its notes.
			int minimumTextHeight = 90;

			for (int i = 0; i < slidesCount; ++i)
			{
				SlideInfo slideInfo = slideList.getSlideInfo(i);

				slideInfo.setTextHeight(90);
				slideInfo.setFitText(true);

				if (slideInfo.getRequiredHeight() > 0 && minimumTextHeight > slideInfo.getRequiredHeight())
				{
					minimumTextHeight = slideInfo.getRequiredHeight();
				}
			}

			for (int i = 0; i < slidesCount; ++i)
			{
				SlideInfo slideInfo = slideList.getSlideInfo(i);
				SlideInfo notesInfo = slideInfo.getNotesInfo();
				slideInfo.setTextHeight(minimumTextHeight);

				if (notesInfo == null)
				{
					res[i] = new DefaultTableEntry(slideInfo.getFittedText(), null, null, null);
				}
				else
				{
					notesInfo.setTextHeight(minimumTextHeight);
					res[i] = new DefaultTableEntry(slideInfo.getFittedText(), null, null, notesInfo.getFittedText());
				}
			}
		}
		else
		{
			for (int i = 0; i < slidesCount; ++i)
			{
				SlideInfo slideInfo = slideList.getSlideInfo(i);
				String oNotesText = null;
				String mText = null;
				SlideInfo notesInfo;
				SlideInfo masterInfo;

				String sText = slideInfo.getText();
				// Notes and master texts are looked up by id only when those lists were parsed. An
				// id that is not found leaves the text null.
				if (this.slideLists[1] != null)
				{
					notesInfo = getNotesList().findById(slideInfo.getNotesId());
					if (notesInfo != null)
					{
						oNotesText = notesInfo.getText();
					}
				}

				if (this.slideLists[2] != null)
				{
					masterInfo = getMasterList().findById(slideInfo.getMasterId());
					if (masterInfo != null)
					{
						mText = masterInfo.getText();
					}
				}

				res[i] = new DefaultTableEntry(sText, oNotesText, null, mText);
			}
		}

		return res;
	}

	private void readPersistDirectory()
	{
			// The whole stream is loaded into memory. recordStream reads from documentStream, so
			// setting the position of documentStream moves every later read.
			this.documentStream = new MemoryStream2(((CompoundFileStream)this.documentStorage.getRootStorage().getEntry("PowerPoint Document")).getData());
			this.recordStream = new StreamByteReader(this.documentStream);

			long offset = this.documentReader.getCurrentEditOffset();

			do
			{
				UserEditAtom uea = new UserEditAtom();
				// Edit offsets are treated as unsigned 32-bit values, hence the mask.
				readAtomAt(uea, offset & 0xFFFFFFFFL);

				if (this.firstUserEditAtom == null)
				{
					this.firstUserEditAtom = uea;
				}

				PersistDirectory pde = new PersistDirectory();
				readAtomAt(pde, uea.getPersistDirectoryOffset());

				Iterator<PersistDirectoryEntry> iterator = pde.getEntries().getEnumerator();
					try
					{
						while(iterator.hasNext())
						{
							PersistDirectoryEntry current = iterator.next();

							if (!this.persistDirectory.containsKey(current.getPersistId()))
							{
								this.persistDirectory.addItem(current.getPersistId(), current.getOffset());
							}
						}
					}
					finally
					{
						if (TypeConverter.isIterator(iterator, Disposable.class))
						{
							((Disposable)iterator).dispose();
						}
					}

				offset = uea.getLastEditOffset();
			}
			while ((offset & 0xFFFFFFFFL) > 0);

			// Seeks to the document record of the newest edit's document persist id before the
			// records are parsed.
			this.documentStream.setPosition(this.persistDirectory.get_Item(this.firstUserEditAtom.getDocumentPersistId()) & 0xFFFFFFFFL);
			parseRecords();
	}

	private void readDocument()
	{
		readPersistDirectory();
	}

	private void parseRecords()
	{
		RecordHeader rh = new RecordHeader(this.recordStream);
			RecordReader recordReader = new RecordReader(rh, this.recordStream);
			try
			{
				for (rh = recordReader.nextRecord(); rh != null; rh = recordReader.nextRecord())
				{
					// Record type 1001 is read as the drawing group. Type 4080 becomes a SlideList
					// in the slot given by its record instance. All other types are passed over.
					switch (rh.getRecordType())
					{
						case 1001:
							{
								readDrawingGroup(rh);
								break;
							}
						case 4080:
							{
								this.slideLists[rh.getRecordInstance()] = new SlideList(rh, this);
								break;
							}
					}
				}
			}
			finally
			{
				if (recordReader != null)
				{
					recordReader.dispose();
				}
			}
	}

	private void readDrawingGroup(RecordHeader rh)
	{
		this.drawingGroup = new DrawingGroupRecord();
		// The drawing group reads from the shared record stream at its current position.
		this.drawingGroup.read(this.recordStream, rh);
	}

	private void readAtomAt(PptRecord record, long position)
	{
		this.documentStream.setPosition(position);
		readAtom(record);
	}

	private void readAtom(PptRecord record)
	{
		record.read(this.recordStream);
	}

	final StreamByteReader getRecordStream()
	{
		return this.recordStream;
	}

	final PairMap<Long, Long> getPersistDirectory()
	{
		return this.persistDirectory;
	}

	/**
	 * Gets an encoding array and a byte array from Presentation2.resolveSlideIds, using the
	 * encryption key. Gets a mode from the runtime context, which falls back to the default mode
	 * and is logged if loading fails. The result is true only when all of these hold: the encoding
	 * is neither ENCODING_A nor ENCODING_B, the mode is not ALTERNATE_MODE, and the
	 * platform-and-host condition holds.
	 */
	final boolean isRenderLimited()
	{
		String[][] tmpString = {null};
		byte[][] xpCharsArrayTmp = {null};
		int[] enc = Presentation2.resolveSlideIds((DocumentSource) this.encryptionKey, xpCharsArrayTmp);
		byte[] xpChars = xpCharsArrayTmp[0];
		tmpString[0] = Platform.lineSeparator();
		if (Arrays.equals(enc, Encodings.ENCODING_A) && xpChars != null && xpChars.length > 0)
		{
			tmpString[0] = StringHelper.split(Presentation2.decodeXor(xpChars), new String[] {"\r\n", "\n", "\r", "\n\r"}, 0);
		}
		int[] mode = PlatformMode.DEFAULT_MODE;
		if (RuntimeContext.currentMode() == PlatformMode.ALTERNATE_MODE)
		{
			try
			{
				RuntimeContext.current().ensureLoaded();
				mode = RuntimeContext.currentMode();
			}
			catch (IllegalStateException e)
			{
				mode = PlatformMode.DEFAULT_MODE;
				RuntimeLog.record(e);
			}
		}
		java.lang.String stringTmp = StringHelper.concat(" ", tmpString[0]);
boolean limited = (!Arrays.equals(Platform.currentName(), PlatformKind.MONO) || RuntimeHost.current() == null || !(RuntimeHost.current() instanceof Platform)) && !Arrays.equals(enc, Encodings.ENCODING_B) && !Arrays.equals(mode, PlatformMode.ALTERNATE_MODE) && !Arrays.equals(enc, Encodings.ENCODING_A);
		return limited;
	}

	final DrawingGroupRecord getDrawingGroup()
	{
		return this.drawingGroup;
	}

	final SlideList getSlideList()
	{
		return this.slideLists[0];
	}

	final SlideList getNotesList()
	{
		return this.slideLists[1];
	}

	final SlideList getMasterList()
	{
		return this.slideLists[2];
	}


}
