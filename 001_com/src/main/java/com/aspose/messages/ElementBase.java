/*
 * Base class for element writers. Each instance keeps its parent AttributeWriter, and all
 * subclasses share two static integer-to-integer maps built at class load. The two write helpers
 * turn a numeric constant into a key through the parent document's settings id map, look that key
 * up in a ValueSource, and copy the record they find into a Section; when the key is missing,
 * nothing is written.
 */
package com.aspose.messages;

abstract class ElementBase {
	private static final com.aspose.tasks.private_.collections.IDictionary<Integer,Integer> sharedMap=FieldMaps.createDefault();
	private static final com.aspose.tasks.private_.collections.IDictionary<Integer,Integer> identityMap=createIdentityMap();

	private final AttributeWriter parent;

	protected ElementBase(AttributeWriter parent) {
		this.parent = parent;
	}

	protected final AttributeWriter getParent() {
		return this.parent;
	}

	protected static com.aspose.tasks.private_.collections.IDictionary<Integer,Integer> getSharedMap() {
		return sharedMap;
	}

	protected static com.aspose.tasks.private_.collections.IDictionary<Integer,Integer> getIdentityMap() {
		return identityMap;
	}

	/**
	 * Each key from 0 to 8 maps to itself.
	 */
	private static com.aspose.tasks.private_.collections.IDictionary<Integer,Integer> createIdentityMap() {
		com.aspose.tasks.private_.collections.IDictionary<Integer,Integer> src=new com.aspose.tasks.private_.collections.Dictionary<Integer,Integer>();

		src.addItem(0,0);
		src.addItem(1,1);
		src.addItem(2,2);
		src.addItem(3,3);
		src.addItem(4,4);
		src.addItem(5,5);
		src.addItem(6,6);
		src.addItem(7,7);
		src.addItem(8,8);

		return src;
	}

	protected final void writeElementValue(Section table,ValueSource<Record> entry) {
		int key=getParent().getDocument().getSettings().getIdMap().getId(255852694);

		Record value=new Record();
		Record[] values={value};

		// values[0] is read before the miss check, so tryGet must leave a non-null record there
		// even when it returns false.
		boolean isMissing=!entry.tryGet(key,values);
		// the lookup hands its result back through the array; copy it into value
		values[0].copyTo(value);

		if (isMissing)
			return;

		SectionWriter.write(table,value.getValue());
	}

	protected final void writeTextValue(Section table,ValueSource<Record> entry) {
		int key=getParent().getDocument().getSettings().getIdMap().getId(255852615);
		Record value=new Record();
		Record[] values={value};

		boolean isMissing=!entry.tryGet(key,values);
		values[0].copyTo(value);

		if (isMissing)
			return;

		// Null or empty text is skipped, so the TEXT key is set only for text that has content.
		String text=value.getText();
		if (!com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(text))
			table.set(TaskField.TEXT.getKey(),text);
	}
}
