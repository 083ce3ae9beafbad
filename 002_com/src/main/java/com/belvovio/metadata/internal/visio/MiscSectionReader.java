/*
 * Reads and writes the Misc cells of a shape, keeping the values in the Misc object held in the
 * misc field. On load, loadMisc steps through the child elements inside "Misc", finds each element
 * name's position in miscKeywords, and calls the matching load method, which fills one cell of
 * misc. On save, loadDefaults calls every save method in keyword order, passing the element name
 * to write. Five cells (DynFeedback, GlueType, WalkPreference, ObjType, Calendar) hold a cell plus
 * a separate value, so their load and save methods handle both parts. loadDelete and saveDelete
 * carry the Del attribute of the section.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.common.util.text.KeywordIndex;

/**
 * Loads and saves the Misc section of a shape
 */


class MiscSectionReader extends PagePropsHandlerBase
{
	/**
	 * The Misc section it's working on
	 */
	private Misc misc;

	/**
	 * Cell names, indexed in the order handled by the loader
	 */
	private static final KeywordIndex miscKeywords = new KeywordIndex("NoObjHandles","NonPrinting"
		,"NoCtlHandles","NoAlignBox"
		,"UpdateAlignBox","HideText"
		,"DynFeedback","GlueType"
		,"WalkPreference","BegTrigger"

		,"EndTrigger","ObjType"
		,"Comment"
		,"IsDropSource", "NoLiveDynamics"
		,"LocalizeMerge" , "Calendar"
		,"LangID","ShapeKeywords"
		, "DropOnPageScale");
	////////////////////////////////////////

	/**
	 * Creates a Misc section reader
	 * @param p the Misc section
	 * @param ctx the element context
	 * @throws Exception 
	 */
	public MiscSectionReader(Misc p, ElementContext ctx)
			throws Exception {
		// The base class is given the section's parent, while the section itself is kept in misc;
		// every load and save method below reads or writes through that field.
		super(p.getParent(),ctx);
		misc = p;
	}

	/**
	 * Registers the load and save handlers of every cell
	 * @throws Exception 
	 */
	@Override
    protected void registerFields() throws Exception {
		// Each of the twenty element names gets a load handler and a save handler, named after the
		// matching methods below. This list, miscKeywords, the switch in loadMisc and the calls in
		// loadDefaults all cover the same twenty names, so a new cell has to be added in all four
		// places.
		getHandlers().register("NoObjHandles", new ElementHandler(this, "LoadNoObjHandles"), new ElementHandler(this, "SaveNoObjHandles"));
		getHandlers().register("NonPrinting", new ElementHandler(this, "LoadNonPrinting"), new ElementHandler(this, "SaveNonPrinting"));
		getHandlers().register("NoCtlHandles", new ElementHandler(this, "LoadNoCtlHandles"), new ElementHandler(this, "SaveNoCtlHandles"));
		getHandlers().register("NoAlignBox", new ElementHandler(this, "LoadNoAlignBox"), new ElementHandler(this, "SaveNoAlignBox"));
		getHandlers().register("UpdateAlignBox", new ElementHandler(this, "LoadUpdateAlignBox"), new ElementHandler(this, "SaveUpdateAlignBox"));
		getHandlers().register("HideText", new ElementHandler(this, "LoadHideText"), new ElementHandler(this, "SaveHideText"));
		getHandlers().register("DynFeedback", new ElementHandler(this, "LoadDynFeedback"), new ElementHandler(this, "SaveDynFeedback"));
		getHandlers().register("GlueType", new ElementHandler(this, "LoadGlueType"), new ElementHandler(this, "SaveGlueType"));
		getHandlers().register("WalkPreference", new ElementHandler(this, "LoadWalkPreference"), new ElementHandler(this, "SaveWalkPreference"));
		getHandlers().register("BegTrigger", new ElementHandler(this, "LoadBegTrigger"), new ElementHandler(this, "SaveBegTrigger"));
		getHandlers().register("EndTrigger", new ElementHandler(this, "LoadEndTrigger"), new ElementHandler(this, "SaveEndTrigger"));
		getHandlers().register("ObjType", new ElementHandler(this, "LoadObjType"), new ElementHandler(this, "SaveObjType"));
		getHandlers().register("Comment", new ElementHandler(this, "LoadComment"), new ElementHandler(this, "SaveComment"));
		getHandlers().register("IsDropSource", new ElementHandler(this, "LoadIsDropSource"), new ElementHandler(this, "SaveIsDropSource"));
		getHandlers().register("NoLiveDynamics", new ElementHandler(this, "LoadNoLiveDynamics"), new ElementHandler(this, "SaveNoLiveDynamics"));
		getHandlers().register("LocalizeMerge", new ElementHandler(this, "LoadLocalizeMerge"), new ElementHandler(this, "SaveLocalizeMerge"));
		getHandlers().register("Calendar", new ElementHandler(this, "LoadCalendar"), new ElementHandler(this, "SaveCalendar"));
		getHandlers().register("LangID", new ElementHandler(this, "LoadLangID"), new ElementHandler(this, "SaveLangID"));
		getHandlers().register("ShapeKeywords", new ElementHandler(this, "LoadShapeKeywords"), new ElementHandler(this, "SaveShapeKeywords"));
		getHandlers().register("DropOnPageScale", new ElementHandler(this, "LoadDropOnPageScale"), new ElementHandler(this, "SaveDropOnPageScale"));		
	}

	/**
	 *	Reads the cells of the Misc element
	 *	@throws Exception 
	 */
	@Override
    protected void loadMisc() throws Exception {
		ElementCursor startPos = new ElementCursor();

		// The loop runs as long as readNext finds another element inside "Misc", and the cursor
		// then holds that element's name. Any indexOf result outside 0 to 19 matches no case, so
		// the element is passed over and reading goes on with the next one.
		while(getReader().readNext(startPos, "Misc")) {
			// Case numbers are the names' positions in miscKeywords, counted from zero. For
			// example, "Comment" is the thirteenth name, so it maps to 12 and calls loadComment.
			// Reordering the keyword list without renumbering these cases would send elements to
			// the wrong cells.
			switch (miscKeywords.indexOf(startPos.getName())) {
			case 0: loadNoObjHandles(); break;
			case 1: loadNonPrinting(); break;
			case 2: loadNoCtlHandles(); break;
			case 3: loadNoAlignBox(); break;
			case 4: loadUpdateAlignBox(); break;
			case 5: loadHideText(); break;
			case 6: loadDynFeedback(); break;
			case 7: loadGlueType(); break;
			case 8: loadWalkPreference(); break;
			case 9: loadBegTrigger(); break;
			case 10: loadEndTrigger(); break;
			case 11: loadObjType(); break;
			case 12: loadComment(); break;
			case 13: loadIsDropSource(); break;
			case 14: loadNoLiveDynamics(); break;
			case 15: loadLocalizeMerge(); break;
			case 16: loadCalendar(); break;
			case 17: loadLangID(); break;
			case 18: loadShapeKeywords(); break;
			case 19: loadDropOnPageScale(); break;
			}
		}
	}

	/**
	 * Writes every cell of the section
	 */
	@Override
    protected void loadDefaults() throws Exception {
		// The calls run in the same order as miscKeywords, and that order fixes the order in which
		// the cells are written. Each call passes its own element name, so the written name comes
		// from here and not from the save method.
		saveNoObjHandles("NoObjHandles");
		saveNonPrinting("NonPrinting");
		saveNoCtlHandles("NoCtlHandles");
		saveNoAlignBox("NoAlignBox");
		saveUpdateAlignBox("UpdateAlignBox");
		saveHideText("HideText");
		saveDynFeedback("DynFeedback");
		saveGlueType("GlueType");
		saveWalkPreference("WalkPreference");
		saveBegTrigger("BegTrigger");
		saveEndTrigger("EndTrigger");
		saveObjType("ObjType");
		saveComment("Comment");
		saveIsDropSource("IsDropSource");
		saveNoLiveDynamics("NoLiveDynamics");
		saveLocalizeMerge("LocalizeMerge");
		saveCalendar("Calendar");
		saveLangID("LangID");
		saveShapeKeywords("ShapeKeywords");
		saveDropOnPageScale("DropOnPageScale");
	}

	/**
	 *	Reads the Del attribute
	 */
	@Override
    protected void loadDelete() {
		// The current deleted flag is the default, so the value stays unchanged when the element
		// has no Del attribute.
		misc.setDeleted(getReader().getAttribute("Del", misc.getDeleted()));
	}

	/**
	 * Writes the Del attribute
	 * @throws Exception 
	 */
	@Override
    protected void saveDelete() throws Exception {
		// Writes the same Del attribute that loadDelete reads, so a loaded deleted flag is written
		// back out.
		getWriter().writeAttribute("Del", misc.getDeleted());
	}

	/**
	 * NoObjHandles 
	 * @throws Exception 
	 */
	public void loadNoObjHandles() throws Exception {
		loadCell(misc.getNoObjHandles());
	}

	/**
	 * NonPrinting
	 * @throws Exception 
	 */
	public void loadNonPrinting() throws Exception {
		loadCell(misc.getNonPrinting());
	}

	/**
	 *  NoCtlHandles
	 * @throws Exception 
	 */
	public void loadNoCtlHandles() throws Exception {
		loadCell(misc.getNoCtlHandles());
	}

	/**
	 * NoAlignBox 
	 * @throws Exception 
	 */
	public void loadNoAlignBox() throws Exception {
		loadCell(misc.getNoAlignBox());
	}

	/**
	 * UpdateAlignBox
	 * @throws Exception 
	 */
	public void loadUpdateAlignBox() throws Exception {
		loadCell(misc.getUpdateAlignBox());
	}

	/**
	 * HideText
	 * @throws Exception 
	 */
	public void loadHideText() throws Exception {
		loadCell(misc.getHideText());
	}

	/**
	 * DynFeedback
	 * @throws Exception 
	 */
	public void loadDynFeedback() throws Exception {
		// DynFeedback wraps a cell and a separate value. The cell is loaded first, then the value
		// is taken from the reader with readValue and stored on the same wrapper. saveDynFeedback
		// writes both parts back.
		loadCell(misc.getDynFeedback().getCell());
		misc.getDynFeedback().setValue(getReader().readValue());
	}

	/**
	 * GlueType
	 * @throws Exception 
	 */
	public void loadGlueType() throws Exception {
		// GlueType follows the same two-part pattern as DynFeedback: the cell first, then the
		// value from readValue.
		loadCell(misc.getGlueType().getCell());
		misc.getGlueType().setValue(getReader().readValue());
	}

	/**
	 * walkPreference
	 * @throws Exception 
	 */
	public void loadWalkPreference() throws Exception {
		// WalkPreference is also two-part, and saveWalkPreference writes its value back with
		// saveValueCell.
		loadCell(misc.getWalkPreference().getCell());
		misc.getWalkPreference().setValue(getReader().readValue());
	}

	/**
	 * BegTrigger
	 * @throws Exception 
	 */
	public void loadBegTrigger() throws Exception {
		loadCell(misc.getBegTrigger());
	}

	/**
	 *  EndTrigger
	 * @throws Exception 
	 */
	public void loadEndTrigger() throws Exception {
		loadCell(misc.getEndTrigger());
	}

	/**
	 * ObjType
	 * @throws Exception 
	 */
	public void loadObjType() throws Exception {
		// ObjType keeps a cell and a value, and both are filled here from the same element.
		loadCell(misc.getObjType().getCell());
		misc.getObjType().setValue(getReader().readValue());
	}

	/**
	 * Comment
	 * @throws Exception 
	 */
	public void loadComment() throws Exception {
		loadCell(misc.getComment());
	}

	/**
	 * IsDropSource
	 * @throws Exception 
	 */
	public void loadIsDropSource() throws Exception {
		loadCell(misc.getIsDropSource());
	}

	/**
	 * NoLiveDynamics
	 * @throws Exception 
	 */
	public void loadNoLiveDynamics() throws Exception {
		loadCell(misc.getNoLiveDynamics());
	}

	/**
	 * LocalizeMerge
	 * @throws Exception 
	 */
	public void loadLocalizeMerge() throws Exception {
		loadCell(misc.getLocalizeMerge());
	}

	/**
	 * Calendar
	 * @throws Exception 
	 */
	public void loadCalendar() throws Exception {
		// Calendar is the last of the five two-part cells, and saveCalendar is its matching save
		// method.
		loadCell(misc.getCalendar().getCell());
		misc.getCalendar().setValue(getReader().readValue());
	}

	/**
	 * LangID
	 * @throws Exception 
	 */
	public void loadLangID() throws Exception {
		loadCell(misc.getLangID());
	}

	/**
	 * ShapeKeywords
	 * @throws Exception 
	 */
	public void loadShapeKeywords() throws Exception {
		loadCell(misc.getShapeKeywords());
	}

	/**
	 * DropOnPageScale
	 * @throws Exception 
	 */
	public void loadDropOnPageScale() throws Exception {
		loadCell(misc.getDropOnPageScale());
	}

	/**
	 * saveNoObjHandles
	 * @param tagName the element name
	 * @throws Exception 
	 */
	public void saveNoObjHandles(String tagName) throws Exception {
		// The tag name comes from the caller, which is loadDefaults for every save method here.
		// The cell is written through saveCell with no separate value.
		saveCell(tagName, misc.getNoObjHandles());
	}

	/**
	 * saveNonPrinting
	 */
	public void saveNonPrinting(String tagName) throws Exception {
		saveCell(tagName, misc.getNonPrinting());
	}

	/**
	 * saveNoCtlHandles
	 */
	public void saveNoCtlHandles(String tagName) throws Exception {
		saveCell(tagName, misc.getNoCtlHandles());
	}

	/**
	 * saveNoAlignBox
	 */
	public void saveNoAlignBox(String tagName) throws Exception {
		saveCell(tagName, misc.getNoAlignBox());
	}

	/**
	 *saveUpdateAlignBox
	 */
	public void saveUpdateAlignBox(String tagName) throws Exception {
		saveCell(tagName, misc.getUpdateAlignBox());
	}

	/**
	 * saveHideText
	 */
	public void saveHideText(String tagName) throws Exception {
		saveCell(tagName, misc.getHideText());
	}

	/**
	 * saveDynFeedback
	 */
	public void saveDynFeedback(String tagName) throws Exception {
		// The cell and value of the DynFeedback wrapper go to saveValueCell separately, so the
		// value set by loadDynFeedback through readValue is written next to its cell.
		saveValueCell(tagName, misc.getDynFeedback().getCell(), misc.getDynFeedback().getValue());
	}

	/**
	 *saveGlueType
	 */
	public void saveGlueType(String tagName) throws Exception {
		saveValueCell(tagName, misc.getGlueType().getCell(), misc.getGlueType().getValue());
	}

	/**
	 * saveWalkPreference
	 */
	public void saveWalkPreference(String tagName) throws Exception {
		saveValueCell(tagName, misc.getWalkPreference().getCell(), misc.getWalkPreference().getValue());
	}

	/**
	 * saveBegTrigger
	 */
	public void saveBegTrigger(String tagName) throws Exception {
		saveCell(tagName, misc.getBegTrigger());
	}

	/**
	 * saveEndTrigger
	 */
	public void saveEndTrigger(String tagName) throws Exception {
		saveCell(tagName, misc.getEndTrigger());
	}

	/**
	 * saveObjType
	 */
	public void saveObjType(String tagName) throws Exception {
		// Like the other two-part saves, this hands both the cell and the value of ObjType to
		// saveValueCell.
		saveValueCell(tagName, misc.getObjType().getCell(), misc.getObjType().getValue());
	}

	/**
	 * saveComment
	 */
	public void saveComment(String tagName) throws Exception {
		saveCell(tagName, misc.getComment());
	}

	/** saveIsDropSource
	 *
	 */
	public void saveIsDropSource(String tagName) throws Exception {
		saveCell(tagName, misc.getIsDropSource());
	}

	/**
	 *	saveNoLiveDynamics
	 */
	public void saveNoLiveDynamics(String tagName) throws Exception {
		saveCell(tagName, misc.getNoLiveDynamics());
	}

	/**
	 *	saveLocalizeMerge
	 */
	public void saveLocalizeMerge(String tagName) throws Exception {
		saveCell(tagName, misc.getLocalizeMerge());
	}

	/**
	 *	saveCalendar
	 */
	public void saveCalendar(String tagName) throws Exception {
		// Writes Calendar's cell and value as a pair, mirroring loadCalendar.
		saveValueCell(tagName, misc.getCalendar().getCell(), misc.getCalendar().getValue());
	}

	/**
	 *	saveLangID
	 */
	public void saveLangID(String tagName) throws Exception {
		saveCell(tagName, misc.getLangID());
	}

	/**
	 *	saveShapeKeywords
	 */
	public void saveShapeKeywords(String tagName) throws Exception {
		saveCell(tagName, misc.getShapeKeywords());
	}

	/**
	 *	saveDropOnPageScale
	 */
	public void saveDropOnPageScale(String tagName) throws Exception {
		// DropOnPageScale is the last entry in miscKeywords and the last cell written by
		// loadDefaults, and it is saved as a plain cell.
		saveCell(tagName, misc.getDropOnPageScale());
	}
}
