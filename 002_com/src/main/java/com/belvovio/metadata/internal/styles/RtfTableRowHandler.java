/*
 * Applies RTF table-row control words to the table the walker is building. A keyword is looked up
 * by its position in tableRowKeywords and passed through three chained methods: handleControlWord
 * covers positions 0–56, handleRowControl covers 57–112, and handleLookupControl tries a
 * cell-keyword parse for anything else. Each returns true when the word was consumed. Most words
 * write numbered properties into whatever getActiveProperties selects, while some are held in
 * pending fields until a companion word supplies the unit. handleIntegerControl separately maps
 * alignment and anchor keywords through KeywordLookup.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.NameTable;

final class RtfTableRowHandler extends ControlHandlerBase
{
	/**
	 * Holds values from \trpaddl, \trpaddr, \trpaddt and \trpaddb until the matching \trpaddf*
	 * word arrives; resetRowState sets them back to zero.
	 */
	private int pendingLeftIndent;
	private int pendingRightIndent;
	private int pendingTopIndent;
	private int pendingBottomIndent;
	/**
	 * Holds values from \trspdl to \trspdb, which are combined when the matching \trspdf* word
	 * arrives. resetRowState does not clear them, so they carry over from earlier rows.
	 */
	private int pendingLeftBorder;
	private int pendingRightBorder;
	private int pendingTopBorder;
	private int pendingBottomBorder;
	/**
	 * Holds the latest values of the two width words. Either word rebuilds property 4230 from
	 * both, so the final pair is the same whichever comes first; only the unit field is reset per
	 * row.
	 */
	private int pendingWidthUnit;
	private int pendingWidthValue;
	/**
	 * Receives property writes when neither a style source nor the row-position condition in
	 * getActiveProperties applies.
	 */
	private FontInfo defaultProperties = new FontInfo();
	/**
	 * Set by \trftsWidthA and \trftsWidthB and read when \trwWidthA or \trwWidthB arrives, so they
	 * must come before their partner to take effect.
	 */
	private int pendingPaddingStart;
	private int pendingPaddingEnd;
	/**
	 * Holds the last result of RtfKeywordMaps.parseTableCellKeyword, which is updated only while a
	 * style source exists and read through getLastMatchedValue.
	 */
	private int lastMatchedValue;
	
	/**
	 * A keyword's position in this table is its case number in the switches below, so inserting or
	 * reordering entries shifts every later case.
	 */
	private static final NameTable tableRowKeywords = new NameTable(
            "\\trowd",
            "\\lastrow",
            "\\trleft",
            "\\tblind",
            "\\trautofit",
            "\\trhdr",
            "\\trkeep",
            "\\trbrdrl",
            "\\trbrdrr",
            "\\trbrdrt",
            "\\trbrdrb",
            "\\trbrdrh",
            "\\trbrdrv",
            "\\tdfrmtxtLeft",
            "\\tdfrmtxtRight",
            "\\tdfrmtxtTop",
            "\\tdfrmtxtBottom",
            "\\tabsnoovrlp",
            "\\ltrrow",
            "\\rtlrow",
            "\\trgaph",
            "\\trpaddl",
            "\\trpaddfl",
            "\\trpaddr",
            "\\trpaddfr",
            "\\trpaddt",
            "\\trpaddft",
            "\\trpaddb",
            "\\trpaddfb",
            "\\trspdfl",
            "\\trspdfr",
            "\\trspdft",
            "\\trspdfb",
            "\\trspdl",
            "\\trspdr",
            "\\trspdt",
            "\\trspdb",
            "\\trwWidth",
            "\\trftsWidth",
            "\\trwWidthA",
            "\\trftsWidthA",
            "\\trwWidthB",
            "\\trftsWidthB",
            "\\trrh",
            "\\tposx",
            "\\tposnegx",
            "\\tposy",
            "\\tposnegy",
            "\\ts",
            "\\yts",
            "\\tposyil",
            "\\tbllkhdrrows",
            "\\tbllklastrow",
            "\\tbllkhdrcols",
            "\\tbllklastcol",
            "\\tbllknorowband",
            "\\tbllknocolband",
            "\\tsrowd",
            "\\tscbandsh",
            "\\tscbandsv",
            "\\tbllkborder",
            "\\tbllkshading",
            "\\tbllkfont",
            "\\tbllkcolor",
            "\\tbllkbestfit",
            "\\taprtl",
            "\\trkeepfollow",
            "\\trpadob",
            "\\trpadol",
            "\\trpador",
            "\\trpadot",
            "\\trpadofb",
            "\\trpadofl",
            "\\trpadofr",
            "\\trpadoft",
            "\\trspob",
            "\\trspol",
            "\\trspor",
            "\\trspofb",
            "\\trspofl",
            "\\trspofr",
            "\\trspoft",
            "\\tblindtype",
            "\\trcbpat",
            "\\trcfpat",
            "\\trpat",
            "\\trshdng",
            "\\trbgbdiag",
            "\\trbgdcross",
            "\\trbgcross",
            "\\trbgdkbdiag",
            "\\trbgdkcross",
            "\\trbgdkdcross",
            "\\trbgdkhor",
            "\\trbgdkvert",
            "\\trbgfdiag",
            "\\trbghoriz",
            "\\trbgvert",
            "\\clshdngraw",
            "\\rawclbghoriz",
            "\\rawclbgvert",
            "\\rawclbgfdiag",
            "\\rawclbgbdiag",
            "\\rawclbgcross",
            "\\rawclbgdcross",
            "\\rawclbgdkhor",
            "\\rawclbgdkvert",
            "\\rawclbgdkfdiag",
            "\\rawclbgdkbdiag",
            "\\rawclbgdkcross",
            "\\rawclbgdkdcross",
            "\\clcfpatraw",
            "\\clcbpatraw"
	);
	
	RtfTableRowHandler(ReaderContext context)
	{
		super(context);
	}
	
	@Override
	protected final boolean handleControlWord(ControlWord controlWord)
		throws Exception
	{
		// Once the handler is stopped, every word is refused without touching any state.
		if (isStopped())
		{
			return false;
		}
		
		switch (tableRowKeywords.indexOf(controlWord.getKeyword()))
		{
			// Before a new row begins, an open cell (node type 4) is flushed, a surplus row is
			// closed and the row-local state is reset, and only then is the row marked as started.
			case 0:
				if (getWalker().getCellWriter().getCurrentNode().getNodeType() == 4)
				{
					getWalker().getCellWriter().flushCell();
				}
				
				trimTrailingRow();
				resetRowState();
				getWalker().getRowState().setRowStarted(true);
				break;
			
			case 1:
				getWalker().getRowState().setRowEnded(true);
				break;
			
			// \trleft is kept both as the row depth and as property 5102.
			case 2:
				getWalker().getRowState().setRowDepth(controlWord.getIntValue());
				getActiveProperties().setProperty(5102, controlWord.getIntValue());
				break;
			
			case 3:
				getActiveProperties().setProperty(4340, controlWord.getIntValue());
				break;
			
			case 4:
				getActiveProperties().setProperty(4240, controlWord.getBoolValue());
				break;
			
			case 5:
				getActiveProperties().setProperty(4040, Boolean.TRUE);
				break;
			
			case 6:
				getActiveProperties().setProperty(4360, Boolean.FALSE);
				break;
			
			case 7:
				getWalker().applyBorder(getActiveProperties(), 4060);
				break;
			
			case 8:
				getWalker().applyBorder(getActiveProperties(), 4080);
				break;
			
			case 9:
				getWalker().applyBorder(getActiveProperties(), 4050);
				break;
			
			case 10:
				getWalker().applyBorder(getActiveProperties(), 4070);
				break;
			
			case 11:
				getWalker().applyBorder(getActiveProperties(), 4090);
				break;
			
			case 12:
				getWalker().applyBorder(getActiveProperties(), 4100);
				break;
			
			case 13:
				getActiveProperties().setProperty(4210, controlWord.getIntValue());
				break;
			
			case 14:
				getActiveProperties().setProperty(4270, controlWord.getIntValue());
				break;
			
			case 15:
				getActiveProperties().setProperty(4220, controlWord.getIntValue());
				break;
			
			case 16:
				getActiveProperties().setProperty(4280, controlWord.getIntValue());
				break;
			
			case 17:
				// Stores the inverse of the word's boolean value.
				getActiveProperties().setProperty(4350, controlWord.getBoolValue() == false);
				break;
			
			case 18:
				getActiveProperties().setProperty(4380, Boolean.FALSE);
				break;
			
			case 19:
				getActiveProperties().setProperty(4380, Boolean.TRUE);
				break;
			
			case 20:
				// \trgaph sets the same value as both the left and the right indent.
				getActiveProperties().setLeftIndent(controlWord.getIntValue());
				getActiveProperties().setRightIndent(controlWord.getIntValue());
				break;
			
			case 21:
				pendingLeftIndent = controlWord.getIntValue();
				break;
			
			case 22:
				// The indent is applied only when the unit word's value is 3. For example,
				// \trpaddl108 then \trpaddfl3 sets a left indent of 108, while \trpaddfl0 leaves
				// it unset.
				if (controlWord.getIntValue() == 3)
				{
					getActiveProperties().setLeftIndent(pendingLeftIndent);
				}
				break;
			
			case 23:
				pendingRightIndent = controlWord.getIntValue();
				break;
			
			case 24:
				if (controlWord.getIntValue() == 3)
				{
					getActiveProperties().setRightIndent(pendingRightIndent);
				}
				break;
			
			case 25:
				pendingTopIndent = controlWord.getIntValue();
				break;
			
			case 26:
				if (controlWord.getIntValue() == 3)
				{
					getActiveProperties().setTopIndent(pendingTopIndent);
				}
				break;
			
			case 27:
				pendingBottomIndent = controlWord.getIntValue();
				break;
			
			case 28:
				if (controlWord.getIntValue() == 3)
				{
					getActiveProperties().setBottomIndent(pendingBottomIndent);
				}
				break;
			
			case 29:
			{
				HeaderKeys keys;
				// The unit word's value is the first argument and the earlier \trspdl value is the
				// second; the pair is stored only if HeaderKeys reports it as defined.
				if ((keys = HeaderKeys.create(controlWord.getIntValue(), pendingLeftBorder)).isDefined())
				{
					getActiveProperties().setProperty(4290, keys);
				}
				
				break;
			}
			
			case 30:
			{
				HeaderKeys keys;
				if ((keys = HeaderKeys.create(controlWord.getIntValue(), pendingRightBorder)).isDefined())
				{
					getActiveProperties().setProperty(4290, keys);
				}
				
				break;
			}
			
			case 31:
			{
				HeaderKeys keys;
				if ((keys = HeaderKeys.create(controlWord.getIntValue(), pendingTopBorder)).isDefined())
				{
					getActiveProperties().setProperty(4290, keys);
				}
				
				break;
			}
			
			case 32:
			{
				HeaderKeys keys;
				if ((keys = HeaderKeys.create(controlWord.getIntValue(), pendingBottomBorder)).isDefined())
				{
					getActiveProperties().setProperty(4290, keys);
				}
				
				break;
			}
			
			case 33:
				pendingLeftBorder = controlWord.getIntValue();
				break;
			
			case 34:
				pendingRightBorder = controlWord.getIntValue();
				break;
			
			case 35:
				pendingTopBorder = controlWord.getIntValue();
				break;
			
			case 36:
				pendingBottomBorder = controlWord.getIntValue();
				break;
			
			case 37:
				pendingWidthUnit = controlWord.getIntValue();
				getActiveProperties().setProperty(4230, HeaderKeys.create(pendingWidthValue, pendingWidthUnit));
				break;
			
			case 38:
				pendingWidthValue = controlWord.getIntValue();
				getActiveProperties().setProperty(4230, HeaderKeys.create(pendingWidthValue, pendingWidthUnit));
				break;
			
			case 39:
			{
				// Writes the raw value to 4260 and, paired with the pending start value, to 4261.
				// A later \trftsWidthA does not change 4261 until \trwWidthA appears again.
				int value = controlWord.getIntValue();
				getActiveProperties().setProperty(4260, value);
				getActiveProperties().setProperty(4261, HeaderKeys.create(pendingPaddingStart, value));
				break;
			}
			
			case 40:
				pendingPaddingStart = controlWord.getIntValue();
				break;
			
			case 41:
			{
				int value = controlWord.getIntValue();
				getActiveProperties().setProperty(4250, value);
				getActiveProperties().setProperty(4253, HeaderKeys.create(pendingPaddingEnd, value));
				break;
			}
			
			case 42:
				pendingPaddingEnd = controlWord.getIntValue();
				break;
			
			case 43:
				// The \trrh value goes through RtfKeywordMaps.makeSignedValue before it is stored.
				getActiveProperties().setProperty(4120, RtfKeywordMaps.makeSignedValue(controlWord.getIntValue()));
				break;
			
			// Each keyword pair here writes its integer value to one shared property.
			case 44:
			case 45:
				getActiveProperties().setProperty(4170, controlWord.getIntValue());
				break;
			
			case 46:
			case 47:
				getActiveProperties().setProperty(4190, controlWord.getIntValue());
				break;
			
			case 48:
			case 49:
				getActiveProperties().setProperty(4005, controlWord.getIntValue());
				break;
			
			// \tposyil is consumed with no effect.
			case 50:
				break;
			
			case 51:
				// Table-look flags are merged into property 4140 by applyRowFlag.
				applyRowFlag(32);
				break;
			
			case 52:
				applyRowFlag(64);
				break;
			
			case 53:
				applyRowFlag(128);
				break;
			
			case 54:
				applyRowFlag(256);
				break;
			
			case 55:
				applyRowFlag(512);
				break;
			
			case 56:
				applyRowFlag(1024);
				break;
			
			default:
				return handleRowControl(controlWord);
		}
		
		return true;
	}
	
	private boolean handleRowControl(ControlWord controlWord)
		throws Exception
	{
		// Handles positions 57–112; anything else falls through to handleLookupControl.
		switch (tableRowKeywords.indexOf(controlWord.getKeyword()))
		{
			case 57:
				// \tsrowd resets the pending row state but, unlike \trowd, does not flush, trim or
				// mark a row as started.
				resetRowState();
				break;
			
			case 58:
				getActiveProperties().setProperty(4500, controlWord.getIntValue());
				break;
			
			case 59:
				getActiveProperties().setProperty(4510, controlWord.getIntValue());
				break;
			
			// Positions 60–112 are passed to the walker by keyword name instead of being stored
			// here.
			case 60:
			case 61:
			case 62:
			case 63:
			case 64:
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 70:
			case 71:
			case 72:
			case 73:
			case 74:
			case 75:
			case 76:
			case 77:
			case 78:
			case 79:
			case 80:
			case 81:
			case 82:
			case 83:
			case 84:
			case 85:
			case 86:
			case 87:
			case 88:
			case 89:
			case 90:
			case 91:
			case 92:
			case 93:
			case 94:
			case 95:
			case 96:
			case 97:
			case 98:
			case 99:
			case 100:
			case 101:
			case 102:
			case 103:
			case 104:
			case 105:
			case 106:
			case 107:
			case 108:
			case 109:
			case 110:
			case 111:
			case 112:
				getWalker().setProperty(controlWord.getKeyword());
				break;
			default:
				return handleLookupControl(controlWord);
		}
		
		return true;
	}
	
	private boolean handleLookupControl(ControlWord controlWord)
		throws Exception
	{
		// Only recognised while a style source is active.
		if (getDocumentCollection() != null)
		{
			// Even a zero result overwrites lastMatchedValue, although only a non-zero result
			// counts as handled.
			lastMatchedValue = RtfKeywordMaps.parseTableCellKeyword(controlWord.getKeyword());
			if (lastMatchedValue != 0)
			{
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	protected final boolean handleIntegerControl(ControlWord controlWord)
		throws Exception
	{
		int rowAlignment;
		// Tries five lookups in a fixed order and stops at the first that does not return
		// Integer.MIN_VALUE, the not-found marker, so a keyword known to two tables is stored only
		// under the first.
		if ((rowAlignment = KeywordLookup.lookupRowAlignment(controlWord.getKeyword())) != Integer.MIN_VALUE)
		{
			getActiveProperties().setProperty(5101, rowAlignment);
			return true;
		}
		
		int horizontalAnchor;
		if ((horizontalAnchor = KeywordLookup.lookupHorizontalAnchor(controlWord.getKeyword())) != Integer.MIN_VALUE)
		{
			getActiveProperties().setProperty(4180, horizontalAnchor);
			return true;
		}
		
		int verticalAnchor;
		if ((verticalAnchor = KeywordLookup.lookupVerticalAnchor(controlWord.getKeyword())) != Integer.MIN_VALUE)
		{
			getActiveProperties().setProperty(4200, verticalAnchor);
			return true;
		}
		
		int horizontalAlignment;
		if ((horizontalAlignment = KeywordLookup.lookupHorizontalAlignment(controlWord.getKeyword())) != Integer.MIN_VALUE)
		{
			getActiveProperties().setProperty(4150, horizontalAlignment);
			return true;
		}
		
		int verticalAlignment;
		if ((verticalAlignment = KeywordLookup.lookupVerticalAlignment(controlWord.getKeyword())) != Integer.MIN_VALUE)
		{
			getActiveProperties().setProperty(4160, verticalAlignment);
			return true;
		}
		
		return false;
	}
	
	private void trimTrailingRow()
	{
		// Ends a row when the row count is more than one past the current row: a count of 3 at
		// current row 1 calls endRow, while a count of 2 does not.
		if (getWalker().getRowState().getRowCount() > getWalker().getPosition().getCurrentRow() + 1)
		{
			getWalker().getCellWriter().endRow();
		}
	}
	
	/**
	 * Clears the indent pending values, the width unit and lastMatchedValue, then records the
	 * current row position as the row index; the border, width value and padding pending values
	 * are kept.
	 */
	private void resetRowState()
	{
		pendingLeftIndent = 0;
		pendingRightIndent = 0;
		pendingTopIndent = 0;
		pendingBottomIndent = 0;
		pendingWidthUnit = 0;
		lastMatchedValue = 0;
		getWalker().getRowState().setRowIndex(getWalker().getPosition().getCurrentRow());
	}
	
	private void applyRowFlag(int flag)
	{
		// When 4140 is absent the start value is 0x600, which has bits 512 and 1024 set. For
		// example, flag 32 on a fresh row gives 0x620, and flag 512 gives 0x400.
		int base = getActiveProperties().hasProperty(4140) ? getActiveProperties().getIntProperty() : 0x600;
		int result;
		// Flags 512 and 1024 are cleared, all others are set.
		if (flag == 1024 || flag == 512)
		{
			result = base & ~flag;
		}
		else
		{
			result = base | flag;
		}
		
		getActiveProperties().setProperty(4140, result);
	}
	
	final int getLastMatchedValue()
	{
		return lastMatchedValue;
	}
	
	private ListStyle getDocumentCollection()
	{
		// Returns the list style of the walker's style source, or null when there is none.
		if (getWalker().hasStyleSource())
		{
			return ((StyleSource)getWalker().getPosition().getSection().getStyleSource()).getListStyle();
		}
		
		return null;
	}
	
	private FontInfo getActiveProperties()
	{
		// Property writes go to the style source's FontInfo when there is one; otherwise to the
		// row state's properties when the current row equals the row count; otherwise to
		// defaultProperties.
		if (getWalker().hasStyleSource())
		{
			return ((StyleSource)getWalker().getPosition().getSection().getStyleSource()).getFontInfo();
		}
		
		if (getWalker().getPosition().getCurrentRow() == getWalker().getRowState().getRowCount())
		{
			return getWalker().getRowState().getRowProperties();
		}
		
		return defaultProperties;
	}
	
}
