package com.belvovio.metadata.internal.c.a.s.internal.powerpoint;

import com.belvovio.metadata.internal.tablestyles.FormatType;
import com.belvovio.metadata.internal.tablestyles.FormatValidator;
import com.belvovio.metadata.internal.tablestyles.FrameTypeException;
import com.belvovio.metadata.internal.tablestyles.InvalidRecordChainException;
import com.belvovio.metadata.internal.tablestyles.LoadOptions;
import com.belvovio.metadata.internal.tablestyles.PasswordException;
import com.belvovio.metadata.internal.tablestyles.RecordReadException;
import com.belvovio.metadata.internal.tablestyles.UnsupportedFormatException;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyedItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.ole.CompoundEntry;
import com.belvovio.metadata.internal.c.a.s.internal.ole.CompoundFile;
import com.belvovio.metadata.internal.c.a.s.internal.ole.CompoundFileStream;
import com.belvovio.metadata.internal.c.a.s.internal.compoundfile.CompoundStorage;
import com.belvovio.metadata.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.c.a.s.internal.streams.StreamByteWriter;
import com.belvovio.metadata.internal.c.a.s.internal.text.UnicodeEncoder;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.BinaryUtils;
import com.belvovio.metadata.internal.c.a.s.internal.utils.DefaultFormatType;
import com.belvovio.metadata.internal.c.a.s.internal.utils.ErrorLogger;
import com.belvovio.metadata.internal.c.a.s.internal.utils.UnsupportedFormatTypeException;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public final class PowerPointDocument
{
	// region Fields


		private byte[] summaryInfo;


		private byte[] docSummaryInfo;


		private FormulaException pictures;


		private DocumentStream document;
		/**
		 Collection of xml signatures

		 <p>Value:XML signatures</p>
		 */
		private ItemList<byte[]> xmlSignatures;
	// endregion

		/**
		 Gets the power point document's summary information

		 <p>Value: The power points summary information</p>
		*/

		public final byte[] getSummaryInfo() {
			return summaryInfo;
		}

		/**
		 Sets the power point document's summary information

		 <p>Value: The power points summary information</p>
		 */

		public final void setSummaryInfo( byte[] value) {
			summaryInfo = value;
		}
		/**
		 Gets the document's summary information

		 <p>Value: The documents summary information</p>
		*/

		public final byte[] getDocSummaryInfo() {
			return docSummaryInfo;
		}
		/**
		 Sets the documents summary information

		 <p>Value: The documents summary information</p>
		*/

		public final void setDocSummaryInfo( byte[] value) {
			docSummaryInfo = value;
		}
		/**
		 Gets the documents pictures.

		 <p>Value: The documents pictures</p>
		 */

		public final FormulaException getPictures() {
			return pictures;
		}
		/**
		 Gets the table style element.
		 */

		public final TableStyleElement getTableStyle() {
			return tableStyle;
		}
		/**
		 Gets the document stream.
		 <p>Value: The document stream</p>
		 */

		public final DocumentStream getDocument() {
			return document;
		}
		/**
		 Gets collection of xml signatures

		 <p>Value:XML signatures</p>
		 */

		public final ItemList<byte[]> getXmlSignatures() {
			return xmlSignatures;
		}

		public final void setXmlSignatures( ItemList<byte[]> value) {
			xmlSignatures = value;
		}
		private boolean encrypted;

		public static boolean hasCryptSession(CompoundFile poiFileSystem) {

			CurrentUserAtom2 currentUser = CurrentUserAtom2.fromFile(poiFileSystem);

			DocumentStream document = new DocumentStream();
			byte[] arr = ((CompoundFileStream) (poiFileSystem.getRoot().getEntry("PowerPoint Document"))).getData();
			MemoryStream2 memoryStream = new MemoryStream2(arr);

			UserEditAtom userEdit = (UserEditAtom) readRecordAt(memoryStream,
					currentUser.getCurrentEditOffset() & 0xffffffffL, document);
			PersistDirectory ped = (PersistDirectory) readRecordAt(memoryStream, userEdit.getOffsetPersistDirectory(),
					document);
			Iterator iterator = ped.getDirectoryEntries().getEnumerator();
			try
			{
				while (iterator.hasNext())
				{
					PersistDirectoryEntry per = (PersistDirectoryEntry) iterator.next();
					// 12052 (0x2F14) is the record type of the crypt session container
					long typeOffset = (per.getOffset() & 0xffffffffL) + 2L;
					if (typeOffset + 2L > arr.length)
					{
						continue;
					}
					int type = BinaryUtils.toInt16(arr, (int) typeOffset) & 0xffff;
					if (type == 12052) {
						return true;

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
			return false;
		}

		public final void save(CompoundFile compoundFile)
		{
			CompoundStorage nodes = compoundFile.getRoot();
			updateUserEdit();
			writePictures(compoundFile);
			writeDocument(compoundFile);
			writeSummaryInfo(compoundFile);
			writeCurrentUser(compoundFile);
			if (getXmlSignatures() != null && getXmlSignatures().size() > 0)
			{
				CompoundStorage signatureStorage = new CompoundStorage("_xmlsignatures");
				nodes.addEntry(signatureStorage);
				Iterator iterator = getXmlSignatures().getEnumerator();
				try
				{
					while (iterator.hasNext())
					{
						byte[] xmlSig = (byte[]) iterator.next();
						CompoundFileStream signatureStream = new CompoundFileStream();
						signatureStream.setData(xmlSig);
						signatureStorage.addEntry(signatureStream);
					}
				}
				finally
				{
					if (TypeConverter.isIterator(iterator, Disposable.class))
					{
						((Disposable)iterator).dispose();
					}
				}
			}
		}

		private void updateUserEdit()
		{
			long maxPersistId = getDocument().getMaxPersistId();
			getDocument().getUserEdit().setOffsetLastEdit(0L);
			getDocument().getUserEdit().setOffsetPersistDirectory(getDocument().getPersistDirectoryOffset());
			getDocument().getUserEdit().setPersistIdSeed((maxPersistId & 0xffffffffL) + 2L & 0xffffffffL);
			getTableStyle().getCurrentUser().setCurrentEditOffset(getDocument().getUserEditOffset() & 0xffffffffL);
		}

		private void writePictures(CompoundFile compoundFile)
		{
			if (pictures.getRecords().size() > 0)
			{
				byte[] data = new byte[pictures.getSize()];
				MemoryStream2 stream = new MemoryStream2(data);
				StreamByteWriter writer = new StreamByteWriter(stream);
				for (int i = 0; i < pictures.getRecords().size(); i++)
				{
					pictures.getRecord(i).write(writer);
				}
				CompoundFileStream picturesStream = new CompoundFileStream("Pictures");
				picturesStream.setData(data);
				compoundFile.getRoot().addEntry(picturesStream);
			}
		}

		private void writeDocument(CompoundFile compoundFile)
		{
			byte[] data = new byte[document.getSize()];
			MemoryStream2 stream = new MemoryStream2(data);
			StreamByteWriter writer = new StreamByteWriter(stream);
			document.writeRecords(writer);
			// Clear whatever is left after the written records
			for (int i = (int) writer.getStream().getPosition(); i < document.getSize(); i++)
			{
				data[i] = 0;
			}
			CompoundFileStream documentStream = new CompoundFileStream("PowerPoint Document");
			documentStream.setData(data);
			compoundFile.getRoot().addEntry(documentStream);
		}

		private void writeSummaryInfo(CompoundFile compoundFile)
		{
			if (summaryInfo != null)
			{
				CompoundFileStream summaryStream = new CompoundFileStream("\u0005SummaryInformation");
				summaryStream.setData(summaryInfo);
				compoundFile.getRoot().addEntry(summaryStream);
			}
			if (docSummaryInfo != null)
			{
				CompoundFileStream summaryStream = new CompoundFileStream("\u0005DocumentSummaryInformation");
				summaryStream.setData(docSummaryInfo);
				compoundFile.getRoot().addEntry(summaryStream);
			}
		}

		private void writeCurrentUser(CompoundFile compoundFile)
		{
			byte[] data = new byte[getTableStyle().getCurrentUser().getSize() + 8
					+ getTableStyle().getCurrentUser().getUserName().length() * 2];
			MemoryStream2 stream = new MemoryStream2(data);
			StreamByteWriter writer = new StreamByteWriter(stream);
			getTableStyle().getCurrentUser().write(writer);
			// The user name is written after the atom
			writer.writeBytes(new UnicodeEncoder()
					.getBytes(StringHelper.toCharArray(getTableStyle().getCurrentUser().getUserName())));
			CompoundFileStream currentUserStream = new CompoundFileStream("Current User");
			currentUserStream.setData(data);
			compoundFile.getRoot().addEntry(currentUserStream);
		}

		public PowerPointDocument() {
			document = new DocumentStream();
			document.setBlank(true);
			pictures = new FormulaException();
			tableStyle = new TableStyleElement();
			encrypted = false;
		}
		/**
		 ppt document

		 @param compoundFile ppt document
		 @param loadOptions load options
		 */
		public PowerPointDocument(CompoundFile compoundFile, LoadOptions loadOptions)
		{
			CompoundStorage nodes = compoundFile.getRoot();
			boolean[] refEcnrypted = new boolean[] {  encrypted};
			PowerPointDocument.validateFormat(compoundFile,loadOptions,refEcnrypted);
			encrypted = refEcnrypted[0];
			CompoundFileStream documentSummaryStream =
					(CompoundFileStream) nodes.getEntry("\u0005SummaryInformation");
			if (documentSummaryStream != null)
			{
				summaryInfo = documentSummaryStream.getData();
			}
			CompoundFileStream documentExtenedStream =
					(CompoundFileStream) nodes.getEntry("\u0005DocumentSummaryInformation");
			if (documentExtenedStream != null)
			{
				docSummaryInfo = documentExtenedStream.getData();
			}
			if (isEncrypted())
			{
				return;
			}
			pictures = new FormulaException(compoundFile);
			CompoundStorage xmlSignatures = TypeConverter.castTo(nodes.getEntry("_xmlsignatures"), CompoundStorage.class);
			if (xmlSignatures != null)
			{
				ItemList<byte[]> signatures = null;
				Iterator iterator = xmlSignatures.getEntries().getEnumerator();
				try
				{
					while (iterator.hasNext())
					{
						CompoundEntry node = (CompoundEntry) iterator.next();
						if (TypeConverter.isInstanceOf(node, CompoundFileStream.class))
						{
							byte[] xmlSig = TypeConverter.castTo(node, CompoundFileStream.class).getData();
							if (signatures == null)
							{
								signatures = new ItemList<>();
							}

							signatures.addItem(xmlSig);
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
				setXmlSignatures(signatures);
			}
			if (xmlSignatures != null || nodes.getEntry("_signatures") != null)
			{
				if(loadOptions != null&& loadOptions.getFormatValidator() != null)checkSupported(loadOptions.getFormatValidator(),new DefaultFormatType());
				if(xmlSignatures != null)
				{
					nodes.removeEntry(xmlSignatures);
				}
				CompoundEntry simpleSignatures = nodes.getEntry("_signatures");
				if (simpleSignatures != null)
				{
					nodes.removeEntry(simpleSignatures);
				}
			}
			readRecords(compoundFile);
			linkSlideReferences();

		}
		private static void validateFormat(CompoundFile compoundFile, LoadOptions loadOptions, boolean[] refEcnrypted)
		{
			boolean[] refFlagPersistStorage = new boolean[] { false }, refFlagDocumentStorage = new boolean[] { false };
			PowerPointDocument.scanStorages(compoundFile, refFlagPersistStorage, refFlagDocumentStorage, refEcnrypted);

			boolean flagPersistStorage = refFlagPersistStorage[0], flagDocumentStorage = refFlagDocumentStorage[0];
			if (flagPersistStorage)
			{
				if (flagDocumentStorage)
				{
					throw new UnsupportedFormatException("Dual Microsoft PowerPoint 97-2002 and 95 presentation format is not supported.");
				}
				else
				{
					throw new UnsupportedFormatException("Microsoft PowerPoint 95 presentation format is not supported.");
				}
			}

			boolean encrypted = refEcnrypted[0];
			if (encrypted && loadOptions != null && !loadOptions.hasPassword())
			{
				throw new PasswordException("The password could not be null or empty");
			}
		}

		public static boolean hasEncryptedSummary(CompoundFile compoundFile)
		{
			if (compoundFile == null)
			{
				throw new ArgumentNullException("fileSystem");
			}


			Iterator<CompoundEntry> enumerator = compoundFile.getRoot().getEntries().getEnumerator();
			try
			{
				while (enumerator.hasNext())
				{
					CompoundEntry entry = enumerator.next();
					if ("EncryptedSummary".equals(entry.getName()))
					{
						return true;
					}
				}
			}
			finally
			{
				if (TypeConverter.isIterator(enumerator, Disposable.class))
				{
					((Disposable)enumerator).dispose();
				}
			}

			return false;
		}

	// region Methods
			public static boolean hasEncryptionFlag(CompoundFile compoundFile, CompoundFileStream streamCandidate)
		{
			if(streamCandidate == null)
			{
				return false;
			}
			boolean[] encryptedFlag = new boolean[] { false };
			validateFormat(compoundFile, null, encryptedFlag);
			byte[] stream = streamCandidate.getData();
			MemoryStream2 memStream = new MemoryStream2(stream);
			try
			{
				UserEditAtom userEdit = (UserEditAtom) readRecordAt(memStream, CurrentUserAtom2.fromFile(compoundFile).getCurrentEditOffset() & 0xffffffffL, null);
				return (userEdit.getEncryptSessionPersistIdRef() & 0xffffffffL) != 0;
			}
			finally
			{
				if (memStream != null)
				{
					memStream.dispose();
				}
			}
		}

		public static void scanStorages(CompoundFile compoundFile, boolean[] flagPersistStorage, boolean[] flagDocumentStorage, boolean[] encrypted)
		{
			flagPersistStorage[0] = false;
			flagDocumentStorage[0] = false;
			encrypted[0] = hasEncryptedSummary(compoundFile);
			Iterator<CompoundEntry> enumerator = compoundFile.getRoot().getEntries().getEnumerator();
			try
			{
				while (enumerator.hasNext())
				{
					CompoundEntry entry = enumerator.next();
					if (TypeConverter.isInstanceOf(entry, CompoundFileStream.class))
					{
						if ("PersistentStorage Directory".equals(entry.getName()))
						{
							flagPersistStorage[0] = true;
						}
					}

					if (TypeConverter.isInstanceOf(entry, CompoundStorage.class))
					{
						if ("PP97_DUALSTORAGE".equals(entry.getName()))
						{
							flagDocumentStorage[0] = true;
						}
					}
				}
			}
			finally
			{
				if (TypeConverter.isIterator(enumerator, Disposable.class))
				{
					((Disposable)enumerator).dispose();
				}
			}

		}


		public static PptRecord readRecordAt(MemoryStream2 memoryStream, long position, PptRecord exceptionHolder)
		{
			StreamByteReader sbr = new StreamByteReader(memoryStream);
			sbr.getBaseStream().setPosition(position);

			PptRecord result = RecordFactory.read(sbr, exceptionHolder);
			return result;
		}

		private PptRecord readRecordIfAllowed(SeekableStream seekableStream, long position, boolean includeFrameExceptions, PptRecord exceptionHolder)
		{
			PptRecord result = null;
			// Seek to the type
			seekableStream.setPosition(position);

			// Figure out what its type is
			BinaryUtils.readInt16(seekableStream); // Ignore byte(0 & 1)
			short type = BinaryUtils.readInt16(seekableStream);
			seekableStream.setPosition(seekableStream.getPosition() - 4L);

			// Check, based on that
			boolean isFrameException = (type == 1000 || type == 1006 || type == 1016);
			if (!isFrameException || includeFrameExceptions)
			{
				// Grab it, since it matches what we're after
				result = RecordFactory.readWithParent(new StreamByteReader(seekableStream), null, exceptionHolder);
			}

			return result;
		}

		private void readRecords(CompoundFile compoundFile)
		{
			ItemList<PptRecord> mainRecords;

			CurrentUserAtom2 currentUser = CurrentUserAtom2.fromFile(compoundFile);
			tableStyle = new TableStyleElement(currentUser);

			document = new DocumentStream();
			mainRecords = document.getRecords();
			try
			{
				byte[] documentStream = ((CompoundFileStream) compoundFile.getRoot().getEntry("PowerPoint Document")).getData();
				MemoryStream2 documentStreamMS = new MemoryStream2(documentStream);
				UserEditAtom userEdit = (UserEditAtom) PowerPointDocument.readRecordAt(documentStreamMS,
						currentUser.getCurrentEditOffset() & 0xffffffffL, document);
				PersistDirectory ped = (PersistDirectory) PowerPointDocument.readRecordAt(documentStreamMS, userEdit.getOffsetPersistDirectory(),
						document);

				KeyedItemList<Long, PptRecord> mappedRecords = new KeyedItemList<>();
				KeyedItemList<Long, PptRecord> duplicateMappedRecords = new KeyedItemList<>();

				ItemList<PersistDirectoryEntry> allEntries = ped.getDirectoryEntries();
				Iterator entryEnumerator = allEntries.getEnumerator();
				try
				{
					while (entryEnumerator.hasNext())
					{
						PersistDirectoryEntry currentEntry = (PersistDirectoryEntry) entryEnumerator.next();
						if (currentEntry.getOffset() == 0xffffffffL)
						{
							continue;
						}
						PptRecord holder = PowerPointDocument.readRecordAt(documentStreamMS, currentEntry.getOffset() & 0xffffffffL,
								document);
						if (TypeConverter.isInstanceOf(holder,PersistObject.class))
						{
							((PersistObject) holder).setPersistId(currentEntry.getPersistId());
							currentEntry.setRecord(((PersistObject) holder));
						}
						if (!mappedRecords.containsKey(currentEntry.getPersistId()))
						{
							mappedRecords.addItem(currentEntry.getPersistId(), holder);
						}
						else
						{
							PptRecord originalHolder = mappedRecords.get_Item(currentEntry.getPersistId());
							if (originalHolder.getRecordType() != holder.getRecordType())
							{
								duplicateMappedRecords.addItem(currentEntry.getPersistId(), holder);
							}
							else
							{
								mappedRecords.removeItemByKey(currentEntry.getPersistId());
								mappedRecords.addItem(currentEntry.getPersistId(), holder);
							}
						}
					}
				}
				finally
				{
					if (TypeConverter.isIterator(entryEnumerator, Disposable.class))
					{
						((Disposable)entryEnumerator).dispose();
					}
				}

				DocumentContainer mainDocument = (DocumentContainer) mappedRecords.get_Item(userEdit.getDocPersistIdRef());
				Dictionary2<Long, Long> usedPersistIds = new Dictionary2<>();
				usedPersistIds.set_Item(userEdit.getDocPersistIdRef(), 0L);
				Iterator documentEnumerator = mainDocument.getRecords().getEnumerator();
				try
				{
					while (documentEnumerator.hasNext())
					{
						PptRecord current = (PptRecord) documentEnumerator.next();
						if (TypeConverter.isInstanceOf(current, SlideContainer.class))
						{
							ItemList<PersistIdEntry> slideModifiedEntries = TypeConverter.castTo(current, SlideContainer.class)
									.getSlideInfo().getModifiedEntries();
							if (slideModifiedEntries != null)
							{
								Iterator modifiedEntryEnumerator = slideModifiedEntries.getEnumerator();
								try
								{
									while (modifiedEntryEnumerator.hasNext())
									{
										usedPersistIds.set_Item(((PersistIdEntry) modifiedEntryEnumerator.next()).getPersistIdRef(),0L);
									}
								}
								finally
								{
									if (TypeConverter.isIterator(modifiedEntryEnumerator, Disposable.class))
									{
										((Disposable)modifiedEntryEnumerator).dispose();
									}
								}
							}
						}
					}
				}
				finally
				{
					if (TypeConverter.isIterator(documentEnumerator, Disposable.class))
					{
						((Disposable)documentEnumerator).dispose();
					}
				}
				UserEditAtom currentEdit = userEdit;
				while ((currentEdit.getOffsetLastEdit() & 0xffffffffL) > 0L)
				{
					UserEditAtom prevUserEdit = (UserEditAtom) PowerPointDocument.readRecordAt(documentStreamMS,
							currentEdit.getOffsetLastEdit() & 0xffffffffL, document);
					PersistDirectory otherPed = (PersistDirectory) PowerPointDocument.readRecordAt(documentStreamMS,
							prevUserEdit.getOffsetPersistDirectory(), document);
					Iterator otherEntryEnumerator = otherPed.getDirectoryEntries().getEnumerator();
					try
					{
						while (otherEntryEnumerator.hasNext())
						{
							PersistDirectoryEntry currentEntry = (PersistDirectoryEntry) otherEntryEnumerator.next();

							PersistDirectoryEntry correspondingInFirstEntry = ped.findEntry(currentEntry.getPersistId());
							if (correspondingInFirstEntry != null)
							{
								continue;
							}
							PptRecord holder = this.readRecordIfAllowed(documentStreamMS, currentEntry.getOffset() & 0xffffffffL,
									usedPersistIds.containsKey(currentEntry.getPersistId()), document);
							if (holder == null || TypeConverter.isInstanceOf(holder, FrameTypeExceptionHolder.class))
							{
								continue;
							}
							PersistDirectoryEntry nonExistentEntry = new PersistDirectoryEntry(currentEntry.getPersistId(),
									currentEntry.getOffset());
							allEntries.addItem(nonExistentEntry);
							nonExistentEntry.setRecord(((PersistObject) holder));
							((PersistObject) holder).setPersistId(currentEntry.getPersistId());
							mappedRecords.addItem(currentEntry.getPersistId(), holder);
						}
					}
					finally
					{
						if (TypeConverter.isIterator(otherEntryEnumerator, Disposable.class))
						{
							((Disposable)otherEntryEnumerator).dispose();
						}
					}
					if (currentEdit.getOffsetLastEdit() == prevUserEdit.getOffsetLastEdit())
					{
						throw new InvalidRecordChainException();
					}
					currentEdit = prevUserEdit;
				}

				// Records other than document, notes and main master containers are always kept;
				// those containers are kept only when their persist id is in use
				Iterator mappedEnumerator = mappedRecords.getEntryEnumerator();
				try
				{
					while (mappedEnumerator.hasNext())
					{
						KeyValuePair2<Long, PptRecord> mappedRecordPair = (KeyValuePair2<Long, PptRecord>) mappedEnumerator.next();
						if (!TypeConverter.isInstanceOf(mappedRecordPair.getValue(), DocumentContainer.class) && !TypeConverter.isInstanceOf(mappedRecordPair.getValue(), NotesContainer.class) && !TypeConverter.isInstanceOf(mappedRecordPair.getValue(), MainMasterContainer.class))
						{
							usedPersistIds.set_Item(mappedRecordPair.getKey(),0L);
						}
					}
				}
				finally
				{
					if (TypeConverter.isIterator(mappedEnumerator, Disposable.class))
					{
						((Disposable)mappedEnumerator).dispose();
					}
				}

				Iterator originalEnumerator = mappedRecords.getEntryEnumerator();
				try
				{
					while (originalEnumerator.hasNext())
					{
						KeyValuePair2<Long, PptRecord> originalMappedRecordPair = (KeyValuePair2<Long, PptRecord>) originalEnumerator.next();
						if (usedPersistIds.containsKey(originalMappedRecordPair.getKey()))
						{
							mainRecords.addItem(originalMappedRecordPair.getValue());
						}
					}
				}
				finally
				{
					if (TypeConverter.isIterator(originalEnumerator, Disposable.class))
					{
						((Disposable)originalEnumerator).dispose();
					}
				}

				Iterator duplicateEnumerator = duplicateMappedRecords.getEntryEnumerator();
				try
				{
					while (duplicateEnumerator.hasNext())
					{
						KeyValuePair2<Long, PptRecord> duplicateMappedRecordPair = (KeyValuePair2<Long, PptRecord>) duplicateEnumerator.next();
						if (usedPersistIds.containsKey(duplicateMappedRecordPair.getKey()))
						{
							mainRecords.addItem(duplicateMappedRecordPair.getValue());
						}
					}
				}
				finally
				{
					if (TypeConverter.isIterator(duplicateEnumerator, Disposable.class))
					{
						((Disposable)duplicateEnumerator).dispose();
					}
				}

				mainRecords.addItem(ped);
				mainRecords.addItem(userEdit);

			}
			catch (FrameTypeException t)
			{
				throw t;
			}
			catch (RuntimeException ioe)
			{
				throw new RecordReadException("Couldn't read \"PowerPoint Document\" record.", ioe);
			}

		}



		private void linkSlideReferences()
		{
			DocumentContainer sldn = document.getDocumentContainer();
			if (sldn != null)
			{

				Iterator iterator = document.getRecords().getEnumerator();
				try
				{
					while (iterator.hasNext())
					{
						SlideReference slideReference = TypeConverter.castTo((PptRecord) iterator.next(), SlideReference.class);
						if (slideReference != null)
						{
							ItemList slideList = sldn.findSlideEntries(slideReference.getReferenceId());
							slideReference.setSlideIdentifier(((SlideListEntry) slideList.get_Item(0)).getPersistAtom().getSlideIdentifier());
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
			}
		}

	// endregion
		public final boolean isEncrypted()
		{
			return encrypted;
		}
		private TableStyleElement tableStyle;
	   private static void checkSupported(FormatValidator validator, FormatType fileType)
	   {
		   boolean isValid = false;
		   try
		   {
			   if (validator != null)
			   {
				   int result = validator.validate( fileType);
				   if (result == 1)
				   {
					   isValid = true;
				   }
			   }
		   }
		   catch (RuntimeException argumentException)
		   {
			   ErrorLogger.log(argumentException);
		   }
		   if (isValid)
		   {
			   throw new UnsupportedFormatTypeException(fileType);
		   }
	   }
}
