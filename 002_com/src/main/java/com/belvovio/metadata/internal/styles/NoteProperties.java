/*
 * Writes a w:footnotePr or w:endnotePr element from a property bag. write runs three steps in
 * order: initKeys picks the bag keys for the note kind, loadStyleRefs sets the three separator
 * references, and needsOutput then decides whether anything is worth writing. Both needsOutput and
 * writeNotePr read fields set by the first two steps, so they must not be called before them.
 * Subclasses supply how references are written and how a number format is turned into text.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.StringUtils;

abstract class NoteProperties
{
	private int posKey;
	private int numFmtKey;
	private int numStartKey;
	private int numRestartKey;
	private NoteReference separatorRef;
	private NoteReference continuationRef;
	private NoteReference continuationSepRef;
	private int noteType;
	private boolean useStyleRefs;
	private RenderContext2 writer;

	protected NoteProperties(int noteType, boolean useStyleRefs, RenderContext2 writer)
	{
		this.noteType = noteType;
		this.useStyleRefs = useStyleRefs;
		this.writer = writer;
	}

	final void write(PropertyBag2 bag, boolean addDefaultRefs) throws Exception
	{
		// Keys and references are recomputed on each call, so one instance can write several bags
		// in turn.
		initKeys();
		loadStyleRefs(addDefaultRefs);
		if (needsOutput(bag))
		{
			writeNotePr(bag);
		}
	}

	private void writeNotePr(PropertyBag2 bag) throws Exception
	{
		XmlWriter writer;
		(writer = this.writer.getXmlWriter()).writeStartElement(isEndnote() ? "w:endnotePr" : "w:footnotePr");
		{
			// Children are written in a fixed order: pos, numFmt, numStart, numRestart, then the
			// three references; each property is written only when it is set in the bag.
			if (!bag.isUnset(posKey))
			{
				writer.writeValElement("w:pos", posText(bag));
			}

			if (!bag.isUnset(numFmtKey))
			{
				writer.writeValElement("w:numFmt", formatNumber((Integer)bag.getProperty(numFmtKey)));
			}

			if (!bag.isUnset(numStartKey))
			{
				writer.writeIntValElement("w:numStart", (Integer)bag.getProperty(numStartKey));
			}

			if (!bag.isUnset(numRestartKey))
			{
				writer.writeValElement("w:numRestart", NumberFormatter.formatRestart((Integer)bag.getProperty(numRestartKey), this.writer.getFormatOptions()));
			}

			// writeRef also receives null references, because the element can be written for bag
			// properties alone, so implementations must accept null.
			writeRef(separatorRef);
			writeRef(continuationRef);
			writeRef(continuationSepRef);
		}
		writer.writeEndElement();
	}

	private String posText(PropertyBag2 bag)
	{
		// The same key is read for both kinds; only the formatter differs by note kind.
		return isEndnote() ? NumberFormatter.formatEndnotePosition((Integer)bag.getProperty(posKey), this.writer.getFormatOptions()) : NumberFormatter.formatFootnotePosition((Integer)bag.getProperty(posKey), this.writer.getFormatOptions());
	}

	private boolean needsOutput(PropertyBag2 bag)
	{
		// Position counts only when its formatted text is non-empty, while the other properties
		// count as soon as they are set. For example, a bag with only pos set whose text formats
		// as empty writes nothing.
		return separatorRef != null || continuationRef != null || continuationSepRef != null || (!bag.isUnset(posKey) && !StringUtils.isNullOrEmpty(posText(bag))) || !bag.isUnset(numFmtKey) || !bag.isUnset(numStartKey) || !bag.isUnset(numRestartKey);
	}

	private void initKeys()
	{
		// Endnote keys are the footnote keys plus 100: pos is 2500 or 2600, numRestart 2510 or
		// 2610, numStart 2520 or 2620, numFmt 2530 or 2630.
		int offset = isEndnote() ? 100 : 0;
		posKey = (offset + 2500);
		numFmtKey = (offset + 2530);
		numStartKey = (offset + 2520);
		numRestartKey = (offset + 2510);
	}

	private void loadStyleRefs(boolean addDefaultRefs)
	{
		// The references are cleared on each call so that ones loaded for an earlier write do not
		// carry over when defaults are off.
		separatorRef = null;
		continuationRef = null;
		continuationSepRef = null;

		if (addDefaultRefs && useStyleRefs)
		{
			ElementMap styleReferences = this.writer.getDocumentModel().getNoteSeparators();

			// Footnotes use entries 0 to 2 and endnotes use 3 to 5, each in the order separator,
			// continuation, continuation separator.
			separatorRef = styleReferences.getEntry(isEndnote() ? 3 : 0);
			continuationRef = styleReferences.getEntry(isEndnote() ? 4 : 1);
			continuationSepRef = styleReferences.getEntry(isEndnote() ? 5 : 2);
		}
	}

	protected abstract void writeRef(NoteReference ref) throws Exception;

	protected abstract String formatNumber(int counter);

	protected final boolean isEndnote()
	{
		// Only noteType 1 is an endnote; every other value is treated as a footnote.
		return noteType == 1;
	}

	protected final boolean usesStyles()
	{
		return this.useStyleRefs;
	}
}
