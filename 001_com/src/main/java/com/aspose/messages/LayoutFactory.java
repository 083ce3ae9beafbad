/*
 * Supplies the concrete table writers that the base project writer runs, one factory method per
 * table: tasks, resources, assignments, calendars, properties, views, filters, shapes and groups.
 * Most writers get their directory from the base class's getters; the calendar and group writers
 * look their entries up by name in the data directory. The class also sets the task and resource
 * directories from root entries and writes the properties stream. It runs a header writer, and a
 * footer writer followed by a final step whose result is recorded.
 */
package com.aspose.messages;

final class LayoutFactory extends ProjectWriterBase
{
	@Override
	protected RecordWriterCore createFirstWriter()
	{
		return new TaskTableWriter(getAttributeWriter(), getTaskDirectory());
	}

	@Override
	protected RecordWriterCore createSecondWriter()
	{
		return new ResourceTableWriter(getAttributeWriter(), getResourceDirectory());
	}

	@Override
	protected RecordWriterCore createThirdWriter()
	{
		return new AssignmentTableWriter(getAttributeWriter(), getAssignmentDirectory());
	}

	@Override
	protected CalendarWriterBase createFourthWriter()
	{
		// The calendar entry is looked up under the data directory and passed through tryCast, not
		// taken from a base getter.
		return new CalendarTableWriter(getAttributeWriter(), com.aspose.tasks.private_.utils.ColorRounding.tryCast(getDataDirectory().getEntry(CALENDAR_ENTRY), StorageDirectory.class));
	}

	@Override
	protected PropertySetWriter createFifthWriter()
	{
		// The version byte given to the property writer is 1.
		return new VersionedPropertyWriter(getProject().getProperties(), (byte) 1);
	}

	@Override
	protected RecordWriterCore createSixthWriter()
	{
		return new ViewTableWriter(getAttributeWriter(), getViewDirectory());
	}

	@Override
	protected RecordWriterCore createSeventhWriter()
	{
		return new FilterTableWriter(getAttributeWriter(), getFilterDirectory());
	}

	@Override
	protected RecordWriterCore createEighthWriter()
	{
		return new ShapeRecordWriter(getAttributeWriter(), getShapeDirectory());
	}

	@Override
	protected GroupWriterBase createNinthWriter()
	{
		// Group writing takes both a directory and a stream entry from the data directory.
		return new GroupTableWriter(getAttributeWriter(), com.aspose.tasks.private_.utils.ColorRounding.tryCast(getDataDirectory().getEntry(GROUP_ENTRY), StorageDirectory.class), com.aspose.tasks.private_.utils.ColorRounding.tryCast(getDataDirectory().getEntry(GROUP_STREAM), StorageStream.class));
	}

	@Override
	protected void setupDefaults()
	{
		// Both directories are read from the root before super.setupDefaults() runs; the casts
		// throw ClassCastException if an entry is not a StorageDirectory.
		setTaskDirectory((StorageDirectory)getRoot().getEntry(ByteStringDecoder.decode(new byte[] {})));
		setResourceDirectory((StorageDirectory)getRoot().getEntry(ByteStringDecoder.decode(new byte[] {})));
		super.setupDefaults();
	}

	@Override
	protected void applyViewport()
	{
		StorageStream shape = com.aspose.tasks.private_.utils.ColorRounding.tryCast(getRoot().getEntry(StreamNames.PROPS), StorageStream.class);
		// If the lookup yields null, the write stops with a ProjectWriteException.
		if (shape == null)
		{
			throw new ProjectWriteException(ByteStringDecoder.decode(new byte[] {}));
		}
		// Encrypted projects go through the stream writer with the encryption flag; all others use
		// writeStream.
		if (isEncrypted())
		{
			getStreamWriter().write(shape, isEncrypted());
		}
		else
		{
			writeStream(shape);
		}
	}

	@Override
	protected void createHeader()
	{
		runWriter(new HeaderTableWriter(getAttributeWriter(), com.aspose.tasks.private_.utils.ColorRounding.tryCast(getDataDirectory().getEntry(HEADER_ENTRY), StorageDirectory.class)));
	}

	@Override
	protected void createFooter()
	{
		runWriter(new FooterTableWriter(getAttributeWriter(), getFooterDirectory()));
		WriteStep fw = new FinalWriteStep(getAttributeWriter());
		try
		{
			fw.execute();
		}
		finally
		{
			// The final step's result is added in the finally block, so it is recorded even when
			// execute throws, and the exception still propagates.
			getResults().add(fw.getResult());
		}
	}
}
