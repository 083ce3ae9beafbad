/*
 * Turns a parsed vCard property value into a typed VCardRecord. createRecord asks
 * VCardPropertyTypes for the property's candidate content types in order and lets the visitor
 * prepare the value for each type. It then calls the factory registered for that type in
 * recordReaders, and the first non-null record is returned. If no type yields a record, or any
 * RuntimeException is thrown, a custom record is built from the unprepared value. Every record
 * takes its property type from the visitor's context.
 */
package com.belvovio.metadata.core;

//------------------------------------------------------------------------------------
// vCard records factory
//------------------------------------------------------------------------------------
class VCardRecordFactory
{
	private abstract static class RecordFactory extends com.belvovio.metadata.internal.c.a.ms.e.AsyncOperation
	{
		public abstract VCardRecord createRecord(String value, VCardReaderVisitor.Context context);
	}

	/**
	 * Filled once by the static initializer and only read afterwards.
	 */
	private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<VCardContentType, RecordFactory> recordReaders = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<>();
	
	static
	{
        recordReaders.addItem(VCardContentType.Text, new RecordFactory()
		{
			@Override
			public VCardRecord createRecord(String value, VCardReaderVisitor.Context context)
			{
				return VCardRecordFactory.createTextRecord(value, context);
			}
		});

        recordReaders.addItem(VCardContentType.DateTime, new RecordFactory()
		{
			@Override
			public VCardRecord createRecord(String value, VCardReaderVisitor.Context context)
			{
				return VCardRecordFactory.createDateTimeRecord(value, context);
			}
		});

        recordReaders.addItem(VCardContentType.Binary, new RecordFactory()
		{
			@Override
			public VCardRecord createRecord(String value, VCardReaderVisitor.Context context)
			{
				return VCardRecordFactory.createBinaryRecord(value, context);
			}
		});

        // Agent content uses the text factory; nested agent cards reach createAgentRecord from
        // VCardReader instead.
        recordReaders.addItem(VCardContentType.Agent, new RecordFactory()
		{
			@Override
			public VCardRecord createRecord(String value, VCardReaderVisitor.Context context)
			{
				return VCardRecordFactory.createTextRecord(value, context);
			}
		});

        recordReaders.addItem(VCardContentType.Custom, new RecordFactory()
		{
			@Override
			public VCardRecord createRecord(String value, VCardReaderVisitor.Context context)
			{
				return VCardRecordFactory.createCustomRecord(value, context);
			}
		});
	}


	public static VCardAgentRecord createAgentRecord(String propertyName, VCardCard agent)
	{
		return new VCardAgentRecord(propertyName, agent);
	}

	public static VCardRecord createRecord(String propertyName, String value, VCardReaderVisitor visitor)
	{
		try
		{
			for (VCardContentType contentType : VCardPropertyTypes.getContentTypes(propertyName))
			{
                // The one-element array serves as the out parameter of tryGetValue.
                RecordFactory[] factoryRef = new RecordFactory[] { null };
                boolean analyzed = recordReaders.tryGetValue(contentType, factoryRef);
				RecordFactory factory = factoryRef[0];
				// Content types with no registered factory are skipped, and the next candidate
				// type is tried.
				if (analyzed)
				{
					String rawValue = visitor.createValue(propertyName, contentType, value);
					VCardRecord record = factory.createRecord(rawValue, visitor.context);
					if (record != null)
						return record;
				}
			}
		}
		catch (RuntimeException ex)
		{
			// fall back to a custom record
		}

		// Reached when no content type produced a record or a step threw. It uses the original
		// value, not the visitor-prepared rawValue.
		return VCardRecordFactory.createCustomRecord(value, visitor.context);
	}

	private static VCardRecord createCustomRecord(String value, VCardReaderVisitor.Context context)
	{
		return new VCardCustomRecord(context.getPropertyType(), value);
	}

	private static VCardRecord createTextRecord(String value, VCardReaderVisitor.Context context)
	{
		return new VCardTextRecord(context.getPropertyType(), value);
	}

	/**
	 * Tries every format in dateTimeFormats with the culture from f.b.cHa(). An unparsable value
	 * becomes a text record rather than being lost.
	 */
	private static VCardRecord createDateTimeRecord(String value, VCardReaderVisitor.Context context)
	{
		com.belvovio.metadata.internal.c.a.ms.e.v dateValue = new com.belvovio.metadata.internal.c.a.ms.e.v();
		com.belvovio.metadata.internal.c.a.ms.e.v[] dateValueRef = new com.belvovio.metadata.internal.c.a.ms.e.v[] { dateValue };
		boolean analyzed = com.belvovio.metadata.internal.c.a.ms.e.v.a(value, dateTimeFormats, com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), 16, dateValueRef);
		dateValueRef[0].A(dateValue);
        if (analyzed)
		{
			return new VCardDateTimeRecord(context.getPropertyType(), dateValue.hFM());
		}

		return VCardRecordFactory.createTextRecord(value, context);
	}

	/**
	 * Only a value whose context has base64 detected is decoded through t.Ro; any other value
	 * stays text.
	 */
	private static VCardRecord createBinaryRecord(String value, VCardReaderVisitor.Context context)
	{
        if (!context.getBase64Detected())
        {
            return VCardRecordFactory.createTextRecord(value, context);
        }

        byte[] bytes = com.belvovio.metadata.internal.c.a.ms.e.t.Ro(value);
        return new VCardBinaryRecord(context.getPropertyType(), bytes);
	}
	
    /**
     * The whole list goes into the single parse call in createDateTimeRecord.
     */
    private static final String[] dateTimeFormats = new String[] { "", "", "", "", "", "", "", "" };

}
