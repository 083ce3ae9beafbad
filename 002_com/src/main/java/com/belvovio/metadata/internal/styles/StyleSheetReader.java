/*
 * Parses a binary stylesheet block into the style collection. readStylesheet reads the header,
 * with sizes, the style count and default font indexes resolved through the font table, then
 * optional latent style records and extra default properties. It then seeks past the header and
 * reads definitions in order until the count or the end of the block is reached. Each definition
 * is a fixed header, a name string and a body of property groups handed to the char, paragraph and
 * list readers. The stream is realigned to an even offset from the definition start before each
 * part. Problems go to the context's warning callback, and a corrupt definition ends the loop.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ArrayUtils;
import com.belvovio.metadata.internal.arabic.internal.ByteReader;
import com.belvovio.metadata.internal.core.document.styles.internal.DataStream;
import com.belvovio.metadata.internal.arabic.internal.LicenseDate;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;

import java.io.EOFException;

final class StyleSheetReader
{
	private StyleCollection styleSheet;
	private ByteReader reader;
	private DocumentHeader context;
	private CharPropsReader charPropsReader;
	private ParaPropsReader paraPropsReader;
	private ListOverrideReader listOverrideReader;
	private AxisBinder styleLinker;
	private CharPropsCache charPropsCache;
	private ParaPropsCache paraPropsCache;
	private static boolean traceEnabled = false;
	
	StyleSheetReader(DocumentHeader context, StyleCollection styleSheet) throws Exception
	{
		this.charPropsCache = new CharPropsCache();
		this.paraPropsCache = new ParaPropsCache();
		this.context = context;
		this.styleSheet = styleSheet;
		this.charPropsReader = new CharPropsReader(context);
		this.paraPropsReader = new ParaPropsReader(context);
		this.listOverrideReader = new ListOverrideReader(context);
		this.styleLinker = new AxisBinder(styleSheet.getNode());
	}

	final void readStylesheet(ByteReader reader, FileInfoBlock info) throws Exception
	{
		// An empty stylesheet leaves the collection untouched and only warns.
		if (info.offsets.styleSheet.length == 0)
		{
			this.warn("Document contains empty stylesheet.");
			return;
		}
		this.reader = reader;
		reader.getStream().setPosition((long)info.offsets.styleSheet.offset);
		int cbStshi = reader.readUInt16() & 65535;
		// startPos is taken after the size field, so every bounds check below uses startPos +
		// cbStshi.
		long startPos = reader.getStream().getPosition();
		int cbStdBase = reader.readUInt16() & 65535;
		int cbStd = reader.readUInt16() & 65535;
		reader.readUInt16();
		int istdMax = reader.readUInt16() & 65535;
		int cbStshiExtra;
		// A count other than 15 resets the collection and clears the attributes of style 0,
		// dropping the whole stylesheet.
		if ((cbStshiExtra = reader.readUInt16() & 65535) != 15)
		{
			this.warn("Invalid fixed styles count, ignore whole stylesheet.");
			this.styleSheet.reset();
			this.styleSheet.getStyle(0, false).getAttributes().clear();
			return;
		}
		reader.readUInt16();
		AttributeSink defaults;
		defaults = this.styleSheet.getDefaultAttributes();
		defaults.setAsciiFont(this.context.fontTable.getFontName(reader.readInt16()));
		defaults.setFarEastFont(this.context.fontTable.getFontName(reader.readInt16()));
		defaults.setOtherFont(this.context.fontTable.getFontName(reader.readInt16()));
		defaults.setBidiFont(AttributeSink.getDefaultFont());
		// Optional parts are read only while the position is still inside the header: the fixed
		// fields and three fonts take 18 bytes, so with cbStshi 18 the bidi font keeps its default
		// and the latent styles get defaults.
		long stshiEnd = startPos + (long)cbStshi;
		if (reader.getStream().getPosition() < stshiEnd)
		{
			defaults.setBidiFont(this.context.fontTable.getFontName(reader.readInt16()));
		}
		if (reader.getStream().getPosition() < stshiEnd)
		{
			// With a count of 156 or less, existing latent entries are reset here and
			// applyLatentStyleDefaults runs after the definitions.
			if (istdMax <= 156)
			{
				this.styleSheet.getLatentStyles().reset();
			}
			this.readLatentStyles(istdMax);
		}
		else
		{
			this.styleSheet.getLatentStyles().setDefaults();
		}
		if (reader.getStream().getPosition() < stshiEnd)
		{
			this.readStyleExtras();
		}
		// Seeking to stshiEnd skips any header fields this reader does not parse.
		reader.getStream().setPosition(stshiEnd);
		this.readStyleDefinitions(info, cbStdBase, cbStd);
		if (istdMax <= 156)
		{
			this.applyLatentStyleDefaults();
		}
	}
	
	private void applyLatentStyleDefaults()
	{
		RuleSet latentStyles = this.styleSheet.getLatentStyles();
		// Each style with a latent entry of the same identifier, except identifier 65, takes its
		// lock, quick-format and priority values; a visible entry clears semi-hidden and
		// unhide-when-used on both the style and the entry.
		for (ParagraphProps style : this.styleSheet)
		{
			if (style.getStyleIdentifier() != 65)
			{
				PropertyEntry2 props;
				if ((props = latentStyles.find(style.getStyleIdentifier())) != null)
				{
					style.setLocked(props.isLocked());
					style.setQuickFormat(props.isQuickFormat());
					style.setPriority(props.getPriority());
					if (props.isVisible())
					{
						style.setSemiHidden(false);
						style.setUnhideWhenUsed(false);
						props.setSemiHidden(false);
						props.setUnhideWhenUsed(false);
					}
				}
			}
		}
	}

	private void readLatentStyles(int istdMax) throws Exception
	{
		this.reader.readUInt16();
		RuleSet latentStyles = this.styleSheet.getLatentStyles();
		// Each record is a 32-bit word with flags in bits 0 to 3 and a 12-bit priority from bit 4;
		// for example 0x51 sets auto-redefine and gives priority 5. Entries already present are
		// not added twice.
		for (int i = 0; i < istdMax; ++i)
		{
			int vals = this.reader.readInt32();
			boolean autoRedefine = (vals & 1) != 0;
			final PropertyEntry2 latentStyle;
			latentStyle = new PropertyEntry2(i, autoRedefine, (vals & 8) != 0, (vals & 2) != 0, vals >> 4 & 4095, (vals & 4) != 0);
			if (!latentStyles.contains(latentStyle))
			{
				latentStyles.add(latentStyle);
			}
		}
	}

	private void readStyleExtras() throws Exception
	{
		try
		{
			int cb = this.reader.readInt32();
			byte[] buf = this.reader.readBytes(cb);
			this.paraPropsReader.readSprms(buf, this.styleSheet.getDefaultAttributes(), this.paraPropsCache);
			this.styleSheet.getDefaultAttributes().remove(190);
			this.styleSheet.getDefaultAttributes().remove(350);
			cb = this.reader.readInt32();
			buf = this.reader.readBytes(cb);
			final PropertySet props = new PropertySet();
			this.charPropsReader.readSprms(buf, props, this.charPropsCache);
		}
		catch (EOFException ex)
		{
			// A truncated block clears the default attributes instead of failing the whole read.
			this.styleSheet.getDefaultAttributes().clear();
		}
	}

	private void readStyleDefinitions(FileInfoBlock info, int istdMax, int cbStd) throws Exception
	{
		boolean getBaseStyleNames;
		getBaseStyleNames = !FileInfoBlock.isLegacyFormat(info.version);
		// Reading stops at the end of the block even when fewer definitions than the count were
		// read.
		final int styleStreamEnd = info.offsets.styleSheet.offset + info.offsets.styleSheet.length;
		int istd = 0;
		while (istd < istdMax && this.reader.getStream().getPosition() < styleStreamEnd)
		{
			// A failed definition ends the loop, so later indexes are never read.
			if (!this.readStyleDefinition(istd, cbStd, getBaseStyleNames))
			{
				this.warn(StringUtils2.format("Style definition for Istd 0x{0:x2} is corrupt, rest of stylesheet is ignored.", istd));
				break;
			}
			++istd;
		}
	}

	private boolean readStyleDefinition(int istd, int cbStd, boolean getBaseStyleNames) throws Exception
	{
		final int cb;
		// A zero length marks an empty slot; only slot 0 gets a Normal style created in its place.
		if ((cb = this.reader.readUInt16() & 65535) == 0)
		{
			if (istd == 0)
			{
				final ParagraphProps style = ParagraphProps.create(1, 0, 0, "Normal");
				this.styleSheet.addStyle(style, (String[])null);
			}
			return true;
		}
		final int start = (int)this.reader.getStream().getPosition();
		final ParagraphProps style2;
		if ((style2 = this.readStyleHeader(istd)) == null)
		{
			return false;
		}
		// Legacy files get fixed property values on the Normal style.
		if (style2.getStyleIdentifier() == 0 && FileInfoBlock.isLegacyFormat(this.context.version))
		{
			style2.getPropertySet().set(1090, false);
			style2.getPropertySet().set(1240, false);
			style2.getPropertySet().set(1250, false);
			style2.getPropertySet().set(1270, false);
			style2.getPropertySet().set(1510, 2);
		}
		boolean extractMoved = false;
		// The link, rsid and priority fields are read only when the fixed header is longer than 10
		// bytes; a linked index of 0 becomes 12287, the value the Normal style's base is forced to
		// below.
		if (cbStd > 10)
		{
			int linkFlags = this.reader.readUInt16() & 65535;
			style2.setLinkedStyle(linkFlags & 4095);
			if (style2.getLinkedStyle() == 0)
			{
				style2.setLinkedStyle(12287);
			}
			extractMoved = (linkFlags & 4096) != 0;
			style2.setRsid(this.reader.readInt32());
			style2.setPriority((this.reader.readUInt16() & 65535) >> 4 & 4095);
		}
		// Seeking to start + cbStd skips fixed-header fields beyond those read, so the name always
		// begins right after the declared header.
		this.reader.getStream().setPosition((long)(start + cbStd));
		alignStreamPosition(this.reader.getStream(), start);
		final String names = BorderSprmWriter.readString(this.reader, getBaseStyleNames, true);
		final int cbRead;
		// A name that runs past the declared length cb marks the definition as corrupt, after
		// moving the stream to its end.
		if ((cbRead = (int)this.reader.getStream().getPosition() - start) > cb)
		{
			this.reader.getStream().setPosition((long)(start + cb));
			alignStreamPosition(this.reader.getStream(), start);
			return false;
		}
		// The first comma-separated part is the style name and the rest go to addStyle; "Heading
		// 1,H1" gives name "Heading 1" and one extra name "H1".
		String[] nameParts = StringUtils2.split(names, ',');
		style2.setName(nameParts[0]);
		if (cbRead < cb)
		{
			this.readStyleBody(style2, start, cb - cbRead);
			style2.getAttributes().remove(10010);
			style2.getPropertySet().remove(10010);
			alignStreamPosition(this.reader.getStream(), start);
			int cbExtra;
			// Bytes left after the body are read as a revision block only when the flag from the
			// link word was set; otherwise they are skipped with a warning.
			if ((cbExtra = start + cb - (int)this.reader.getStream().getPosition()) > 0)
			{
				if (extractMoved)
				{
					this.readBaseStyle(style2, start);
				}
				else
				{
					this.warn(StringUtils2.format("Invalid extra data in style '{0}', ignored.", style2.getName()));
				}
			}
		}
		// Seeking to start + cb, whatever the body read, keeps the next definition in place even
		// when a reader stopped early.
		this.reader.getStream().setPosition((long)(start + cb));
		alignStreamPosition(this.reader.getStream(), start);
		String[] baseStyleNames;
		baseStyleNames = new String[nameParts.length - 1];
		ArrayUtils.copy(nameParts, 1, baseStyleNames, 0, baseStyleNames.length);
		if (style2.getStyleIdentifier() == 0 && style2.getBaseStyle() != 12287)
		{
			this.warn("Normal style is based on other style which is not allowed, corrected.");
			style2.setBaseStyle(12287);
		}
		this.styleSheet.addStyle(style2, baseStyleNames);
		this.styleLinker.link(style2);
		return true;
	}

	private void readBaseStyle(ParagraphProps style, int istdStart) throws Exception
	{
		short cbExtra = this.reader.readInt16();
		// A positive extra length holds a date and a string-table index; type 1 styles re-read run
		// properties into a cleared set, and every style re-reads paragraph attributes. The
		// previous values are kept as a revision in both cases.
		if (cbExtra > 0)
		{
			this.reader.readUInt16();
			LicenseDate dttm = BorderSprmWriter.toDateTime(this.reader.readInt32());
			short istd = this.reader.readInt16();
			final String styleName = this.context.stringTable.getString(istd);
			if (style.getType() == 1)
			{
				alignStreamPosition(this.reader.getStream(), istdStart);
				// The deep clone is taken before clearing so that the revision keeps the old
				// values.
				final PropertySet oldProps = (PropertySet)style.getPropertySet().deepClone();
				style.getPropertySet().clear();
				this.readRunProps(style.getPropertySet());
				style.getPropertySet().setRevision(new Section(oldProps, styleName, dttm));
			}
			alignStreamPosition(this.reader.getStream(), istdStart);
			final AttributeSink oldAttrs = (AttributeSink)style.getAttributes().deepClone();
			style.getAttributes().clear();
			this.readParagraphProps(style.getAttributes());
			style.getAttributes().setRevision(new Section(oldAttrs, styleName, dttm));
		}
	}

	private ParagraphProps readStyleHeader(int istd) throws Exception
	{
		ParagraphProps style = null;
		// The first word packs a 12-bit identifier with flags in bits 13 and 14; the second packs
		// the type in its low 4 bits and the base style in bits 4 to 15.
		int flags = this.reader.readUInt16() & 65535;
		int sti = flags & 4095;
		boolean hidden = ((flags & 8192) != 0);
		boolean openLevelOnPrimary = ((flags & 16384) != 0);
		int typeFlags = this.reader.readUInt16() & 65535;
		int styleType = typeFlags & 15;
		// Only types 1 to 4 produce a style; any other type warns and returns null, which
		// readStyleDefinition reports as corrupt.
		if (styleType > 0 && styleType <= 4)
		{
			(style = ParagraphProps.create(styleType, istd, sti, null)).setBaseStyle(BreakCodes.toStyleIndex(typeFlags >> 4 & 4095));
			style.hidden = hidden;
			style.openLevelOnPrimary = openLevelOnPrimary;
			style.setNextStyle(BreakCodes.toStyleIndex((this.reader.readUInt16() & 65535) >> 4 & 4095));
			this.reader.readUInt16();
			// The option-flag word exists only in non-legacy files, so legacy styles keep the
			// values set by ParagraphProps.create.
			if (!FileInfoBlock.isLegacyFormat(this.context.version))
			{
				int flag = this.reader.readUInt16() & 65535;
				style.setAutoRedefine((flag & 1) != 0);
				style.setStyleHidden((flag & 2) != 0);
				style.setLanguageSet((flag & 12) != 0);
				style.setPersonalCompose((flag & 16) != 0);
				style.setPersonalReply((flag & 32) != 0);
				style.setPersonal((flag & 64) != 0);
				style.setSemiHidden((flag & 256) != 0);
				style.setLocked((flag & 512) != 0);
				style.internalUse = ((flag & 1024) != 0);
				style.setUnhideWhenUsed((flag & 2048) != 0);
				style.setQuickFormat((flag & 4096) != 0);
			}
		}
		else
		{
			this.warn(StringUtils2.format("Invalid style type value 0x{0:x2}, style is ignored.", styleType));
		}
		return style;
	}

	private void readStyleBody(ParagraphProps style, int istdStart, int cbStd) throws Exception
	{
		StringUtils2.format("\nReading '{1}', {0}.", style.getType(), style.getName());
		int start;
		start = (int)this.reader.getStream().getPosition();
		boolean readResult = false;
		// A read counts as good only for type 1 when the paragraph group reports success, for type
		// 2 and 4 once their group is read, and for type 3 after all three groups; otherwise both
		// property sets are cleared and a warning is sent.
		switch (style.getType())
		{
			case 1:
			{
				if (cbStd < 6)
				{
					break;
				}
				alignStreamPosition(this.reader.getStream(), istdStart);
				this.readRunProps(style.getPropertySet());
				if (this.reader.getStream().getPosition() - (long)start < (long)cbStd)
				{
					alignStreamPosition(this.reader.getStream(), istdStart);
					readResult = this.readParagraphProps(style.getAttributes());
				}
				break;
			}
			case 2:
			{
				if (cbStd < 2)
				{
					break;
				}
				alignStreamPosition(this.reader.getStream(), istdStart);
				this.readParagraphProps(style.getAttributes());
				readResult = true;
				break;
			}
			case 3:
			{
				final ListStyle lstyle = (ListStyle)style;
				alignStreamPosition(this.reader.getStream(), istdStart);
				this.readListProps(lstyle);
				if (this.reader.getStream().getPosition() - (long)start < (long)cbStd)
				{
					alignStreamPosition(this.reader.getStream(), istdStart);
					this.readTableProps(lstyle);
					if (this.reader.getStream().getPosition() - (long)start < (long)cbStd)
					{
						alignStreamPosition(this.reader.getStream(), istdStart);
						this.readCharProps(lstyle);
						readResult = true;
					}
				}
				break;
			}
			case 4:
			{
				alignStreamPosition(this.reader.getStream(), istdStart);
				this.readRunProps(style.getPropertySet());
				readResult = true;
				break;
			}
			default:
			{
				throw new IllegalStateException("Unknown style type.");
			}
		}	
		if (!readResult)
		{
			style.getAttributes().clear();
			style.getPropertySet().clear();
			this.warn(StringUtils2.format("Style definition for Istd 0x{0:x2} is corrupt, ignored.", style.getIstd()));
		}
	}

	private void readListProps(ListStyle style) throws Exception
	{
		final TableUpx upx = TableUpx.read(this.reader);
		this.listOverrideReader.readStyle(upx.getData(), style);
	}

	private void readCharProps(ListStyle style) throws Exception
	{
		final CharUpx upx = CharUpx.read(this.reader, false);
		this.paraPropsReader.readTableStyle(upx.getData(), style);
	}

	private void readTableProps(ListStyle listStyle) throws Exception
	{
		final ParaUpx upx = ParaUpx.read(this.reader, false, this.context.version);
		this.charPropsReader.readTableStyle(upx.getData(), listStyle);
	}

	private void readRunProps(PropertySet props) throws Exception
	{
		final ParaUpx upx = ParaUpx.read(this.reader, false, this.context.version);
		this.charPropsReader.readUpx(upx, props, this.charPropsCache);
	}

	private boolean readParagraphProps(AttributeSink attrs) throws Exception
	{
		final CharUpx upx = CharUpx.read(this.reader, false);
		return this.paraPropsReader.readSprms(upx.getData(), attrs, this.paraPropsCache);
	}

	// Moves the stream to an even offset from start, growing the stream if needed.
	private static void alignStreamPosition(DataStream stream, int start) throws Exception
	{
		int offset;
		// For example, with start 100 and position 107 the offset 7 is odd, so the position moves
		// to 108, and the stream is first lengthened to 108 if it is shorter.
		if (MathUtil.isOddLong(offset = (int)stream.getPosition() - start))
		{
			int next = (int)stream.getPosition() + 1;
			if (stream.getLength() < next)
			{
				stream.setLength(next);
			}
			stream.setPosition((long)next);
		}
	}

	private void warn(String message)
	{
		// Without a callback, warnings are dropped and reading continues.
		if (this.context.warningCallback != null)
		{
			this.context.warningCallback.warning(new WarningEvent(16777216, 10, message));
		}
	}
}
