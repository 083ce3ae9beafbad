package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Pairs an action code with the tag it targets; the handlers here use 0 to remove and 1 to write.
 * Arguments are checked when the action is built.
 */
class EditAction extends TaggedValue<Integer, MakerNoteItem>
{
	public EditAction(int action, MakerNoteItem item)
	{
		super(action, item);
		validateArguments();
	}

	public EditAction(int action, MakerNoteItem item, Object value)
	{
		super(action, item, value);
		validateArguments();
	}

	private void validateArguments()
	{
		// Action 1 writes new data, which must be given as a byte array
		if (getTag().intValue() == 1 && !c.isInstance2(getPayload(), byte[].class))
		{
			throw new BelvoVioMetadataException("Incorrect arguments");
		}
	}
}
