/*
 * Reads and writes the cells of one paragraph row between XML and a Para object. The static
 * KeywordIndex turns an element name into its position in a fourteen-name list, and readElements
 * switches on that position to call the matching read method. writeElements emits the same
 * fourteen names in the same order. readAttributes and writeAttributes carry the row's IX index
 * and Del flag. Most cells go straight through loadCell and saveCell, while HorzAlign, Bullet and
 * LocalizeBulletFont also keep a separate value beside their cell.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.runtime.lang.util.KeywordIndex;

class ParaPropsReader extends PagePropsHandlerBase {
    private Para para;
    /**
     * Built once and shared by all instances. The order of the names fixes the case numbers in
     * readElements, so inserting a name shifts every case after it.
     */
    private static final KeywordIndex keywords;
    static
    {
        keywords = new KeywordIndex(
                "IndFirst", "IndLeft", "IndRight", "SpLine",
                "SpBefore", "SpAfter", "HorzAlign", "Bullet", "BulletStr",
                "BulletFont", "LocalizeBulletFont", "BulletFontSize",
                "TextPosAfterBullet", "Flags");
    }

    public ParaPropsReader(Para para, ElementContext ctx) throws Exception {
        // The base handler gets the paragraph's node, and the Para itself is kept for the cell
        // accessors below.
        super(para.getNode(), ctx);
        this.para = para;
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Each name registers a pair of handlers, load first and save second, one for each
        // direction this class handles.
        getHandlers().register("IndFirst", new ElementHandler[]{
                new ElementHandler(this, "LoadIndFirst"),
                new ElementHandler(this, "SaveIndFirst")});

        getHandlers().register("IndLeft", new ElementHandler[]{
                new ElementHandler(this, "LoadIndLeft"),
                new ElementHandler(this, "SaveIndLeft")});

        getHandlers().register("IndRight", new ElementHandler[]{
                new ElementHandler(this, "LoadIndRight"),
                new ElementHandler(this, "SaveIndRight")});

        getHandlers().register("SpLine", new ElementHandler[]{
                new ElementHandler(this, "LoadSpLine"),
                new ElementHandler(this, "SaveSpLine")});

        getHandlers().register("SpBefore", new ElementHandler[]{
                new ElementHandler(this, "LoadSpBefore"),
                new ElementHandler(this, "SaveSpBefore")});

        getHandlers().register("SpAfter", new ElementHandler[]{
                new ElementHandler(this, "LoadSpAfter"),
                new ElementHandler(this, "SaveSpAfter")});

        getHandlers().register("HorzAlign", new ElementHandler[]{
                new ElementHandler(this, "LoadHorzAlign"),
                new ElementHandler(this, "SaveHorzAlign")});

        getHandlers().register("Bullet", new ElementHandler[]{
                new ElementHandler(this, "LoadBullet"),
                new ElementHandler(this, "SaveBullet")});

        getHandlers().register("BulletStr", new ElementHandler[]{
                new ElementHandler(this, "LoadBulletStr"),
                new ElementHandler(this, "SaveBulletStr")});

        getHandlers().register("BulletFont", new ElementHandler[]{
                new ElementHandler(this, "LoadBulletFont"),
                new ElementHandler(this, "SaveBulletFont")});

        getHandlers().register("LocalizeBulletFont", new ElementHandler[]{
                new ElementHandler(this, "LoadLocalizeBulletFont"),
                new ElementHandler(this, "SaveLocalizeBulletFont")});

        getHandlers().register("BulletFontSize", new ElementHandler[]{
                new ElementHandler(this, "LoadBulletFontSize"),
                new ElementHandler(this, "SaveBulletFontSize")});

        getHandlers().register("TextPosAfterBullet", new ElementHandler[]{
                new ElementHandler(this, "LoadTextPosAfterBullet"),
                new ElementHandler(this, "SaveTextPosAfterBullet")});

        getHandlers().register("Flags", new ElementHandler[]{new ElementHandler(this, "LoadFlags"),
                new ElementHandler(this, "SaveFlags")});
    }

    @Override
    protected void readElements() throws Exception {
        ElementCursor cursor = new ElementCursor();
        // Reads child elements until the Para element ends. Any index without a case here falls
        // through the switch, and that element is left unread.
        while (getReader().readNextElement(cursor, "Para")) {
            // Example: SpBefore sits fifth in the keyword list, so indexOf gives 4 and
            // readSpBefore runs.
            switch (keywords.indexOf(cursor.getName())) {
                case 0: {
                    readIndFirst();
                    break;
                }
                case 1: {
                    readIndLeft();
                    break;
                }
                case 2: {
                    readIndRight();
                    break;
                }
                case 3: {
                    readSpLine();
                    break;
                }
                case 4: {
                    readSpBefore();
                    break;
                }
                case 5: {
                    readSpAfter();
                    break;
                }
                case 6: {
                    readHorzAlign();
                    break;
                }
                case 7: {
                    readBullet();
                    break;
                }
                case 8: {
                    readBulletStr();
                    break;
                }
                case 9: {
                    readBulletFont();
                    break;
                }
                case 10: {
                    readLocalizeBulletFont();
                    break;
                }
                case 11: {
                    readBulletFontSize();
                    break;
                }
                case 12: {
                    readTextPosAfterBullet();
                    break;
                }
                case 13: {
                    readFlags();
                    break;
                }
            }
        }
    }

    @Override
    protected void writeElements() throws Exception {
        // All fourteen write methods run on every save in keyword order, and each receives the
        // element name it writes under.
        writeIndFirst("IndFirst");
        writeIndLeft("IndLeft");
        writeIndRight("IndRight");
        writeSpLine("SpLine");
        writeSpBefore("SpBefore");
        writeSpAfter("SpAfter");
        writeHorzAlign("HorzAlign");
        writeBullet("Bullet");
        writeBulletStr("BulletStr");
        writeBulletFont("BulletFont");
        writeLocalizeBulletFont("LocalizeBulletFont");
        writeBulletFontSize("BulletFontSize");
        writeTextPosAfterBullet("TextPosAfterBullet");
        writeFlags("Flags");
    }

    @Override
    protected void readAttributes() {

        // The current values are passed as defaults, so a missing IX or Del attribute leaves the
        // Para unchanged.
        para.setLevel(getReader().readIntAttribute("IX", para.getLevel()));
        para.setState(getReader().readBoolAttribute("Del", para.getState()));
    }

    @Override
    protected void writeAttributes() throws Exception {

        // Mirrors readAttributes, with the same two attribute names, IX and Del.
        getWriter().writeIntAttribute("IX", para.getLevel());
        getWriter().writeBoolAttribute("Del", para.getState());
    }

    public void readIndFirst() throws Exception {
        // IndFirst, IndLeft, IndRight, SpLine, SpBefore and SpAfter fill getRealPara1 through
        // getRealPara6 in that order, and BulletFontSize and TextPosAfterBullet take getRealPara7
        // and getRealPara8.
        loadCell(para.getRealPara1());
    }

    public void readIndLeft() throws Exception {
        loadCell(para.getRealPara2());
    }

    public void readIndRight() throws Exception {
        loadCell(para.getRealPara3());
    }

    public void readSpLine() throws Exception {
        loadCell(para.getRealPara4());
    }

    public void readSpBefore() throws Exception {
        loadCell(para.getRealPara5());
    }

    public void readSpAfter() throws Exception {
        loadCell(para.getRealPara6());
    }

    public void readHorzAlign() throws Exception {
        // The cell is loaded first. The reader's value for the same element is then stored in the
        // wrapper, so it holds both the cell and a separate value.
        loadCell(para.getFlagPara1().getCell());
        para.getFlagPara1().setValue(getReader().readValue());
    }

    public void readBullet() throws Exception {
        loadCell(para.getCountPara1().getCell());
        // Bullet, like HorzAlign and LocalizeBulletFont, keeps both a cell and a value read from
        // the same element.
        para.getCountPara1().setValue(getReader().readValue());
    }

    public void readBulletStr() throws Exception {
        // BulletStr goes to getTextPara1 and BulletFont to getSizePara1, both as plain cells with
        // no separate value.
        loadCell(para.getTextPara1());
    }

    public void readBulletFont() throws Exception {
        loadCell(para.getSizePara1());
    }

    public void readLocalizeBulletFont() throws Exception {
        loadCell(para.getFlagPara2().getCell());
        para.getFlagPara2().setValue(getReader().readValue());
    }

    public void readBulletFontSize() throws Exception {
        loadCell(para.getRealPara7());
    }

    public void readTextPosAfterBullet() throws Exception {
        loadCell(para.getRealPara8());
    }

    public void readFlags() throws Exception {
        // Flags is stored in getLengthPara1 as a plain cell.
        loadCell(para.getLengthPara1());
    }

    public void writeIndFirst(String elName) throws Exception {
        // Write methods mirror the read methods cell for cell. Changing one pairing needs the same
        // change on both sides, and in both the keyword list and registerHandlers when a name
        // changes.
        saveCell(elName, para.getRealPara1());
    }

    public void writeIndLeft(String elName) throws Exception {
        saveCell(elName, para.getRealPara2());
    }

    public void writeIndRight(String elName) throws Exception {
        saveCell(elName, para.getRealPara3());
    }

    public void writeSpLine(String elName) throws Exception {
        saveCell(elName, para.getRealPara4());
    }

    public void writeSpBefore(String elName) throws Exception {
        saveCell(elName, para.getRealPara5());
    }

    public void writeSpAfter(String elName) throws Exception {
        saveCell(elName, para.getRealPara6());
    }

    public void writeHorzAlign(String elName) throws Exception {
        // Passes both the cell and its stored value, the write-side counterpart of the two reads
        // in readHorzAlign.
        saveCellValue(elName, para.getFlagPara1().getCell(), para.getFlagPara1().getValue());
    }

    public void writeBullet(String elName) throws Exception {
        saveCellValue(elName, para.getCountPara1().getCell(), para.getCountPara1().getValue());
    }

    public void writeBulletStr(String elName) throws Exception {
        saveCell(elName, para.getTextPara1());
    }

    public void writeBulletFont(String elName) throws Exception {
        saveCell(elName, para.getSizePara1());
    }

    public void writeLocalizeBulletFont(String elName) throws Exception {
        saveCellValue(elName, para.getFlagPara2().getCell(), para.getFlagPara2().getValue());
    }

    public void writeBulletFontSize(String elName) throws Exception {
        // BulletFontSize and TextPosAfterBullet save the last two of the numbered real cells, 7
        // and 8.
        saveCell(elName, para.getRealPara7());
    }

    public void writeTextPosAfterBullet(String elName) throws Exception {
        saveCell(elName, para.getRealPara8());
    }

    public void writeFlags(String elName) throws Exception {
        // Flags is written last, matching its last place in the keyword list.
        saveCell(elName, para.getLengthPara1());
    }

}
