package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;

class ItemBuilder {

    /**
     * Creates the default item collection
     *
     * @return Returns item collection
     */
	static ItemCollection2 createDefaultCollection() {
		ItemCollection2 col = new ItemCollection2();
		Item i;

		i = createSimpleEntry(StringDecoder.decode(new byte[] {}), null, null, StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
		col.addItem(i);

		// the built item must render back to its expected text
		Log.assertTrue(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[] {}), i.toString()));
		
		i = createPairedEntry(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
		col.addItem(i);

		Log.assertTrue(StringHelper.equalsOrdinal(StringDecoder.decode(new byte[] {}), i.toString()));
		return col;
	}

	/**
	 * Creates simple item
	 *
	 * @param commandName Command name
	 * @param commandArgs Command arguments
	 * @param commandResponse Command response
	 * @param commandTerm Command term
	 * @param endResponse End response
	 * @param endTerm End response term
	 * @return Returns simple item
	 */
	static Item createSimpleEntry(String commandName, String commandArgs, String commandResponse, String commandTerm, String endResponse, String endTerm) {
		RawBuilder rb;
		rb = new RawBuilder();
		if (commandArgs != null)
			rb.add(new CommandArgsPart(commandArgs));
		rb.add(new CommandTermPart(commandTerm));
		rb.add(new EndResponsePart(endResponse));
		if (commandResponse != null)
			rb.add(new FieldValueConverter(new ElementType(), commandResponse));
		rb.add(new EndTermPart(endTerm));
		CommandGroup cmd = new CommandGroup(rb);

		rb = new RawBuilder();
		rb.add(new CommandNamePart(commandName));

		ItemCollection2 children = new ItemCollection2();
		children.addItem(cmd);

		return new Item(rb, children);
	}

	/**
	 * Creates paired item
	 *
	 * @param commandName1 First command name
	 * @param commandArgs1 First command arguments
	 * @param commandResponse1 First command response
	 * @param commandTerm1 First command term
	 * @param endResponse1 First end response
	 * @param endTerm1 First end response term
	 * @param commandArgs2 Second command arguments
	 * @param commandResponse2 Second command response
	 * @param commandTerm2 Second command term
	 * @param endResponse2 Second end response
	 * @param endTerm2 Second end response term
	 * @return Returns paired item
	 */
	static Item createPairedEntry(String commandName1, String commandArgs1, String commandResponse1, String commandTerm1, String endResponse1, String endTerm1, String commandArgs2, String commandResponse2, String commandTerm2, String endResponse2, String endTerm2) {
		RawBuilder rb1, rb2;
		rb1 = new RawBuilder();
		rb2 = new RawBuilder();
		if (commandArgs1 != null)
			rb1.add(new CommandArgsPart(commandArgs1));
		if (commandArgs2 != null)
			rb2.add(new CommandArgsPart(commandArgs2));

		rb1.add(new CommandTermPart(commandTerm1));
		rb1.add(new EndResponsePart(endResponse1));
		rb2.add(new CommandTermPart(commandTerm2));
		rb2.add(new EndResponsePart(endResponse2));

		if (commandResponse1 != null)
			rb1.add(new FieldValueConverter(new ElementType(), commandResponse1));
		if (commandResponse2 != null)
			rb2.add(new FieldValueConverter(new ElementType(), commandResponse2));
		rb1.add(new EndTermPart(endTerm1));
		rb2.add(new EndTermPart(endTerm2));

		CommandGroup cmd = new CommandGroup(rb1);
		SequenceGroup seq = new SequenceGroup(rb2);

		RawBuilder rb3 = new RawBuilder();
		rb3.add(new CommandNamePart(commandName1));

		ItemCollection2 children = new ItemCollection2();
		children.addItem(cmd);
		children.addItem(seq);

		return new Item(rb3, children);
	}
}
