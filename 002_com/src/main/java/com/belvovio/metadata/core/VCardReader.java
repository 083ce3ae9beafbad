/*
 * Parses vCard text from a stream into VCardCard objects. readCards loops over non-blank lines and
 * splits each into a name and a value. BEGIN lines are skipped, and an END:VCARD line turns the
 * records collected so far into a card. Any other line is split into parameters, an optional group
 * and a value, which become a VCardRecord stored under its record name. An AGENT line whose value
 * is BEGIN:VCARD recurses into readCards(true) on the same reader to read the nested card. The
 * single visitor carries context from parameter reading into unfolding and record creation, which
 * is why parameters are read first.
 */
package com.belvovio.metadata.core;

//------------------------------------------------------------------------------------
// vCard file reader
//------------------------------------------------------------------------------------
class VCardReader
{

	public VCardReader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream)
	{
		this.reader = new com.belvovio.metadata.internal.c.a.ms.e.g.q(stream);
	}

	/**
	 * Reads and consumes the first line, so it belongs on a fresh reader before any other read;
	 * the match ignores case.
	 */
	public final boolean isVCardStart()
	{
		return VCardStrings.equalsIgnoreCase(this.reader.readLine(), "BEGIN:VCARD");
	}
	
	
	public final VCardCard[] readAll()
	{
		return this.readCards(false);
	}
	

	/**
	 * Returns true for a BEGIN line. It throws InvalidFormatException when BEGIN introduces
	 * anything other than VCARD, for example BEGIN:VCALENDAR.
	 */
	private static boolean isBeginLine(String name, String value)
	{
		if (VCardStrings.equalsIgnoreCase(name, "BEGIN"))
		{
			if (!VCardStrings.equalsIgnoreCase(value, "VCARD"))
				throw new InvalidFormatException(com.belvovio.metadata.internal.c.a.ms.e.au.ar("Expected ", "VCARD"));
			return true;
		}
		return false;
	}

    /**
     * On END:VCARD, builds a card from every record collected since the last flush; for any other
     * line it returns null so the caller treats the line as a property.
     */
    private static VCardCard tryReadCard(VCardReaderCollector<String, VCardRecord> records, String name, String value)
	{
		if (VCardStrings.equalsIgnoreCase(name, "END"))
		{
			// check closing tag
			if (!VCardStrings.equalsIgnoreCase(value, "VCARD"))
				throw new InvalidFormatException(com.belvovio.metadata.internal.c.a.ms.e.au.ar("Expected ", "VCARD"));

			final VCardCard card = new VCardCard();

			records.forEach(new VCardReaderCollector.Action() 
			{
				public void invoke(String key, VCardRecord[] rawValues)
				{
                    // All records collected under one name reach createProperty together as one
                    // array.
                    card.addProperty(key, VCardPropertyTypes.createProperty(key, rawValues));
				}

				@Override
				public void invoke(Object key, Object rawValues)
				{
					invoke((String) key, (VCardRecord[]) rawValues);
				}
			});
			// Without this flush, the properties of this card would be carried into the next card.
			records.flush();

			return card;
		}

		return null;
	}

	/**
	 * The property name is compared case-sensitively, while the value is compared ignoring case.
	 */
	private static boolean isAgentBegin(String propertyName, String value)
	{
		return "AGENT".equals(propertyName) && VCardStrings.equalsIgnoreCase(value, "BEGIN:VCARD");
	}

	/**
	 * readBinary is true only for a nested agent read. Names then pass through au.SG in
	 * readPropertyLine, values are not unfolded, and the loop stops after the first completed
	 * card.
	 */
	private VCardCard[] readCards(boolean readBinary)
	{
		com.belvovio.metadata.internal.c.a.ms.e.a.a.l<VCardCard> cards = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<>();

		VCardReaderCollector<String, VCardRecord> records = new VCardReaderCollector<String, VCardRecord>(String.class, VCardRecord.class);
		while (!this.reader.getEndOfStream())
		{
            String[] pair = this.readPropertyLine(readBinary);
			// readPropertyLine returns an empty array for a line it cannot use, and such lines are
			// skipped.
			if (pair.length != 2)
				continue;

            String propertyName = pair[0];
			String value = pair[1];

			// BEGIN lines carry no property, and a wrong BEGIN value has already thrown inside
			// isBeginLine.
			if (isBeginLine(propertyName, value))
				continue;

			VCardCard card = VCardReader.tryReadCard(records, propertyName, value);
			if (card == null)
			{
                String line = propertyName;
                String[] propertyParts = VCardLineParser.split(propertyName, ';');

                // extract property name
                String[] parts = this.visitor.normalizeParts(propertyParts);

                if (parts.length > 1)
                {
                    line = parts[0];
                }

				// extract group name
				String groupName = null;
				String[] lineParts = com.belvovio.metadata.internal.c.a.ms.e.au.split(line, '.');
				// For a name like item1.TEL the group is item1 and the name is TEL. A name with no
				// dot, or with more than one dot, gets no group and keeps the whole text.
				if (lineParts.length == 2)
				{
					groupName = lineParts[0];
					line = lineParts[1];
				}

				// recordName, not the raw line, is the key used for defaults, for record creation
				// and for the collector.
				String recordName = com.belvovio.metadata.internal.c.a.ms.e.au.SL(line);
                VCardReaderCollector<String, String> parameters = this.readParameters(recordName, parts);

				// An agent line keeps its BEGIN:VCARD value untouched so that createPropertyRecord
				// can recognise it and start the nested read.
				if (!readBinary && !isAgentBegin(propertyName, value))
				{
					// read long text properties
                    value = this.unfoldValue(value);
                }

                // Create a record for the property
                VCardRecord record = this.createPropertyRecord(value, recordName);

				// apply properties and add the property to collection
				this.addRecord(records, recordName, groupName, parameters, record);
			}
			else
			{
				// Cards are returned in the order their END lines appear.
				cards.addItem(card);
				// a nested card ends after its first card
				if (readBinary)
					break;
			}
		}

		return (VCardCard[]) cards.toArray(new VCardCard[0]);
	}

    /**
     * Agent values start a nested card read, and every other value is parsed and handed to
     * VCardRecordFactory with the shared visitor.
     */
    private VCardRecord createPropertyRecord(String value, String recordName)
    {
        VCardRecord record;
        if (isAgentBegin(recordName, value))
        {
            // The nested read continues on the same reader. When it returns, the outer loop
            // resumes at the line after the agent's END:VCARD.
            VCardCard[] agentCards = this.readCards(true);
            if (agentCards.length == 0)
                throw new InvalidFormatException(com.belvovio.metadata.internal.c.a.ms.e.au.ar("Expected ", "VCARD"));
            record = VCardRecordFactory.createAgentRecord(recordName, agentCards[0]);
        }
        else
        {
            String text = VCardLineParser.parseValue(value);
            record = VCardRecordFactory.createRecord(recordName, text, this.visitor);
        }

        return record;
    }

    /**
     * Parameters are applied to the record before it is registered with the visitor and stored.
     * The group is set only when one was found.
     */
    private void addRecord(VCardReaderCollector<String, VCardRecord> records, String recordName, String groupName, VCardReaderCollector<String, String> parameters, VCardRecord record)
    {
        // apply suggested parameters
        parameters.forEach(new VCardReaderCollector.Action() 
        {
            public void invoke(String paramName, String[] paramValues)
            {
                record.setParameter(paramName, paramValues);
            }

            @Override
            public void invoke(Object paramName, Object paramValues)
            {
                invoke((String) paramName, (String[]) paramValues);
            }
        });

        if (!com.belvovio.metadata.internal.c.a.ms.e.au.SF(groupName))
        {
            record.setGroup(groupName);
        }

        this.visitor.register(record);

        // Records are stored by recordName, and tryReadCard later reads them back per name as an
        // array.
        records.put(recordName, record);
    }

	private String[] readPropertyLine(boolean readBinary)
	{
		// readLogicalLine has already skipped blank lines, so an unusable line here is normally
		// the last read at end of stream.
		String rawLine = this.readLogicalLine();
		if (com.belvovio.metadata.internal.c.a.ms.e.au.SF(rawLine))
			return new String[0];

        String[] pair = VCardLineParser.splitNameValue(rawLine);
        String propertyName = pair[0];
        String value = pair[1];

		// An agent start is returned unchanged, even during a nested read, so its name is not
		// passed through au.SG.
		if (isAgentBegin(propertyName, value))
			return pair;

		if (readBinary)
			propertyName = com.belvovio.metadata.internal.c.a.ms.e.au.SG(propertyName);

		return new String[] { propertyName, value };
	}

    /**
     * Uses one of two folding styles. If base64 was detected, or the value does not end in a soft
     * break, lines that start with a space or tab are joined on. Otherwise lines ending in a soft
     * break are joined, and the first line without one is added last.
     */
    private String unfoldValue(String value)
    {
        com.belvovio.metadata.internal.c.a.ms.e.m.y sb = new com.belvovio.metadata.internal.c.a.ms.e.m.y();

        if (this.visitor.context.getBase64Detected() || !VCardLineParser.endsWithSoftBreak(value))
        {
            sb.rw(value);
            this.skipFolding(sb);
        }
        else
        {
            String nextLine = this.readFoldedValue(value, sb);
            sb.rw(nextLine);
        }

        return sb.toString();
    }

	/**
	 * Keeps reading until au.SF rejects the line or the stream ends, so at end of stream the last
	 * line read is returned as it is.
	 */
	private String readLogicalLine()
    {
		while (true)
		{
			String rawLine = this.reader.readLine();
			if (this.reader.getEndOfStream() || !com.belvovio.metadata.internal.c.a.ms.e.au.SF(rawLine))
				return rawLine;
		}
	}

    /**
     * Each line ending in a soft break is passed to buffer.L from offset 0 with length minus one,
     * which leaves out its last character. Lines that au.SF accepts become null and keep the loop
     * reading. The first line without a soft break is returned for unfoldValue to add after the
     * buffered text.
     */
    private String readFoldedValue(String value, com.belvovio.metadata.internal.c.a.ms.e.m.y buffer)
    {
        String nextLine = value;

        // append each line without its trailing soft break character
        while (nextLine == null || VCardLineParser.endsWithSoftBreak(nextLine))
        {
            if (nextLine != null)
            {
                buffer.L(nextLine, 0, nextLine.length() - 1);
            }

			nextLine = this.reader.readLine();
			if (com.belvovio.metadata.internal.c.a.ms.e.au.SF(nextLine))
				nextLine = null;
		}

		return nextLine;
	}

	/**
	 * Looks at the next character without consuming it. A line starting with a space or tab goes
	 * to buffer.L from index 1 with length minus one, which drops exactly that one leading
	 * character. A line break means a line that must be blank, or InvalidFormatException is
	 * thrown. Any other character ends the loop with that line still unread for readLogicalLine.
	 */
	private void skipFolding(com.belvovio.metadata.internal.c.a.ms.e.m.y buffer)
	{
        // lines starting with a space or a tab continue the previous line
        boolean next = true;
        do
        {
            switch ((int) this.reader.peek())
            {
                case (int) (char) 0x20:
                case (int) (char) 0x09:
                    {
                        String nextLine = this.reader.readLine();
                        buffer.L(nextLine, 1, nextLine.length() - 1);
                        break;
                    }
                case (int) (char) 0x0D:
                case (int) (char) 0x0A:
                    {
                        String nextLine = this.reader.readLine();
                        if (!com.belvovio.metadata.internal.c.a.ms.e.au.SF(nextLine))
                            throw new InvalidFormatException("Expected empty line");
                        break;
                    }
                default:
                    next = false;
                    break;
            }
        } while (next && !this.reader.getEndOfStream());
    }

    /**
     * With no parameter parts, the visitor fills in defaults for the property name. Otherwise each
     * NAME=v1,v2 part goes to both the visitor and the returned collector; for example
     * TYPE=HOME,WORK gives two values under one name.
     */
    private VCardReaderCollector<String, String> readParameters(String propertyName, String[] parts)
    {
        VCardReaderCollector<String, String> parameters = new VCardReaderCollector<String, String>(String.class, String.class);

        if (parts.length < 2)
        {
            this.visitor.collectDefaults(propertyName, parameters);
            return parameters;
        }

        this.visitor.beginParameters();

        for (int i = 1; i < parts.length; i++)
        {
            String[] pair = VCardLineParser.split(parts[i], '=');
            // A part that splits into more than two pieces matches neither branch and is dropped.
            if (pair.length == 2)
            {
                String paramName = com.belvovio.metadata.internal.c.a.ms.e.au.SL(pair[0]);
                String[] paramValues = VCardLineParser.split(pair[1], ',');

                this.visitor.addParameter(paramName, paramValues);
                parameters.putAll(paramName, paramValues);
            }
            else if (pair.length == 1)
            {
                // A bare value with no name, such as WORK in TEL;WORK, is kept under the fixed key
                // ANONYMPARAMETERS.
                parameters.put("ANONYMPARAMETERS", pair[0]);
            }
        }

        return parameters;
    }

	/**
	 * Shared by the outer read and any nested agent reads, so each read continues where the
	 * previous one stopped.
	 */
	private final com.belvovio.metadata.internal.c.a.ms.e.g.q reader;

    /**
     * One visitor serves every card and nested card this reader parses, and its context carries
     * state from one property line to the next.
     */
    private final VCardReaderVisitor visitor = new VCardReaderVisitor();
}
