/*
 * Decodes a fixed-layout binary record into DocumentSettings. It reads integers and boolean flags
 * at fixed byte offsets, then a counted list of tab positions.
 */
package com.belvovio.metadata.internal.visio;

class DocumentSettingsLoader extends DocumentLoaderBase
{
	private DocumentSettings settings;

	public DocumentSettingsLoader(DocumentSettings settings, RecordNode node) throws Exception
	{
		super(settings.getStorage(), node);
		this.settings = settings;
	}

	@Override
	protected void load() throws Exception
	{
		byte[] data = this.getNode().getRecord().getBytes();
		this.settings.setVersion(TabMath.readInt(data, 12));
		this.settings.setFlags(TabMath.readInt(data, 24));
		this.settings.setRevision(TabMath.readInt(data, 28));
		this.settings.setMinorVersion(TabMath.readInt(data, 32));
		this.settings.setMajorVersion(TabMath.readInt(data, 36));
		this.settings.setLastWriter(TabMath.readInt(data, 40));
		// The mask keeps the low 20 bits of the option flags and clears bit 6 (0x40).
		this.settings.setOptionFlags(TabMath.readInt(data, 44) & 0xfffbf);
		this.settings.setLanguage(TabMath.readInt(data, 48));
		this.settings.setPageRange(TabMath.readBoolean(data, 133));
		this.settings.setScaleDefault(TabMath.readBoolean(data, 144));
		this.settings.setLocked(TabMath.readBoolean(data, 145));
		this.settings.setRightToLeft(TabMath.readBoolean(data, 146));
		this.settings.setDrawMode(TabMath.readBoolean(data, 147));
		// The count byte at offset 132 is read unsigned, so it allows 0 to 255 tabs. Entries are 8
		// bytes each starting at 52; for example, 3 tabs occupy bytes 52 to 75.
		int tabLength = data[132] & 255;
		int dataOffset = 52;
		ParagraphFormat tabs = this.settings.getTabs();

		for (int index = 0; index < tabLength; ++index)
		{
			tabs.addItem(TabMath.readTabPosition(data, dataOffset));
			dataOffset += 8;
		}
	}
}
