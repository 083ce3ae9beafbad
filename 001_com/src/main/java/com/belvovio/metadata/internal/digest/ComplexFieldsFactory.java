/*
 * Turns a pair of integer indices, an object index and a field index, into a field name string.
 * fieldNameFromKey encodes both indices with KeyEncoder and joins them into one key. It then finds
 * that key's position in the static FieldKeyIndex table and uses the position to pick one of the
 * small getters, each of which returns a fixed name. The table order and the switch order must
 * stay aligned, because the position is the only link between them. Any position outside 0 to 139
 * gives an empty string rather than an error.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.engine.formats.digest.system.collections.generic.FieldKeyIndex;
import com.belvovio.metadata.internal.engine.formats.digest.system.lang.KeyEncoder;

import java.util.HashMap;

/**
 * Keeps no per-call state: fieldNameFromKey depends only on its two arguments and the static key
 * table. That lets one instance be shared by every reference object that ComplexObjectsFactory
 * builds.
 */
class ComplexFieldsFactory {
    /**
     * Stored only for callers through getContext; nothing in the name lookup reads it.
     * ComplexObjectsFactory.setContext keeps it in step with that factory's own context.
     */
    private DrawingContext context;
    private HashMap cache = new HashMap();
    /**
     * Holds 140 keys, and position N in this list is handled by case N of the switch in
     * fieldNameFromKey. Adding, removing or reordering a key moves every later case onto the wrong
     * getter unless the switch is renumbered to match. The rows follow the getter groups: the
     * first row of 22 keys feeds the char getters, the next row of 14 the para getters, and so on
     * down to the last row of 9 keys for the smartTagDef getters. Entries must be written exactly
     * as buildKey produces them.
     */
    private static final FieldKeyIndex keyIndex = new FieldKeyIndex(
            "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "310", "311", "313", "314", "315", "316", "317", "351", "352", "353", "354", "357",
            "40", "41", "42", "43", "44", "45", "46", "47", "48", "49", "410", "411", "412", "413",
            "50", "51", "52",
            "60", "61", "62", "63", "64", "65",
            "70", "71", "72", "73", "74", "75", "76",
            "80", "81", "82", "83", "84", "85", "86", "87", "810",
            "90", "91", "92", "93", "94", "95", "96", "98",
            "100", "101", "102", "103", "104", "105", "106",
            "2400", "2403", "2404", "2405", "2406", "2407", "2408", "2409", "24014", "24015", "24016", "2410", "2412", "2413", "2414", "2415", "2416", "2417", "2418", "2419", "24110", "24111",
            "2420", "2421",
            "2430", "2431", "2432", "2433", "2434", "2435", "2436", "2437", "24314", "24315",
            "2440", "2441", "2442", "2443", "2444", "2445", "2447", "2448", "24415",
            "2450", "2451", "2452", "2453", "2454",
            "2460", "2461", "2462", "2463", "2464", "2465", "2466",
            "2470", "2471", "2472", "2473", "2474", "2475", "2476", "2477", "24715");

    public ComplexFieldsFactory() {
    }

    public DrawingContext getContext() {
        return this.context;
    }

    public void setContext(DrawingContext context) {
        this.context = context;
    }

    /**
     * Resolves the name in two steps, buildKey and then a positional lookup, and never consults
     * context or cache, so the same pair always yields the same name. The result is not unique per
     * pair, because several getters share a name (X, Type, Value, Prompt and others). Callers that
     * need to tell objects apart must keep the object index alongside the returned name. For
     * example, a key found at position 39 gives X through scratchX, and one at position 45 gives X
     * again through connectionX.
     */
    public String fieldNameFromKey(int objectIndex, int fieldIndex) throws Exception {
        String key = this.buildKey(objectIndex, fieldIndex);
        // The position of the combined key in the key table selects the field name.
        switch (keyIndex.indexOf(key)) {
            // Positions 0 to 21 come from the first table row of 22 keys and map one to one onto
            // the char getters, in the order those getters are declared below.
            case 0:
                return charFont();
            case 1:
                return charColor();
            case 2:
                return charStyle();
            case 3:
                return charCase();
            case 4:
                return charPos();
            case 5:
                return charFontScale();
            case 6:
                return charLocale();
            case 7:
                return charSize();
            case 8:
                return charDblUnderline();
            case 9:
                return charOverline();
            case 10:
                return charStrikethru();
            case 11:
                return charHighlight();
            case 12:
                return charDoubleStrikethrough();
            case 13:
                return charRTLText();
            case 14:
                return charUseVertical();
            case 15:
                return charLetterspace();
            case 16:
                return charColorTrans();
            case 17:
                return charAsianFont();
            case 18:
                return charComplexScriptFont();
            case 19:
                return charLocalizeFont();
            case 20:
                return charComplexScriptSize();
            case 21:
                return charLangID();
            // Positions 22 to 35, the 14 keys of the second row, select the para getters; case 22,
            // for instance, returns IndFirst.
            case 22:
                return paraIndFirst();
            case 23:
                return paraIndLeft();
            case 24:
                return paraIndRight();
            case 25:
                return paraSpLine();
            case 26:
                return paraSpBefore();
            case 27:
                return paraSpAfter();
            case 28:
                return paraHorzAlign();
            case 29:
                return paraBullet();
            case 30:
                return paraBulletStr();
            case 31:
                return paraBulletFont();
            case 32:
                return paraLocalizeBulletFont();
            case 33:
                return paraBulletFontSize();
            case 34:
                return paraTextPosAfterBullet();
            case 35:
                return paraFlags();
            // Positions 36 to 38 cover the three-key third row and the tab getters.
            case 36:
                return tabPosition();
            case 37:
                return tabAlignment();
            case 38:
                return tabLeader();
            // Positions 39 to 44 reach the six scratch getters, which return single letters that
            // other groups also use.
            case 39:
                return scratchX();
            case 40:
                return scratchY();
            case 41:
                return scratchA();
            case 42:
                return scratchB();
            case 43:
                return scratchC();
            case 44:
                return scratchD();
            // Positions 45 to 51 select the seven connection getters; X and Y here repeat names
            // from the scratch group.
            case 45:
                return connectionX();
            case 46:
                return connectionY();
            case 47:
                return connectionDirX();
            case 48:
                return connectionDirY();
            case 49:
                return connectionType();
            case 50:
                return connectionAutoGen();
            case 51:
                return connectionPrompt();
            // Positions 52 to 60, a row of nine keys, select the field getters; Type here is also
            // returned by connectionType and propType.
            case 52:
                return fieldValue();
            case 53:
                return fieldEditMode();
            case 54:
                return fieldFormat();
            case 55:
                return fieldType();
            case 56:
                return fieldUICat();
            case 57:
                return fieldUICod();
            case 58:
                return fieldUIFmt();
            case 59:
                return fieldCalendar();
            case 60:
                return fieldObjectKind();
            // Positions 61 to 68 pick the eight control getters, whose row also has eight keys.
            case 61:
                return controlX();
            case 62:
                return controlY();
            case 63:
                return controlXDyn();
            case 64:
                return controlYDyn();
            case 65:
                return controlXCon();
            case 66:
                return controlYCon();
            case 67:
                return controlCanGlue();
            case 68:
                return controlPrompt();
            // Positions 69 to 75 return the geom names: X, Y, then the letters A to E.
            case 69:
                return geomX();
            case 70:
                return geomY();
            case 71:
                return geomA();
            case 72:
                return geomB();
            case 73:
                return geomC();
            case 74:
                return geomD();
            case 75:
                return geomE();
            // Positions 76 to 86 are the first 11 keys of the 22-key row and select the act
            // getters; the remaining 11 keys of that row continue at case 87.
            case 76:
                return actMenu();
            case 77:
                return actAction();
            case 78:
                return actChecked();
            case 79:
                return actDisabled();
            case 80:
                return actReadOnly();
            case 81:
                return actInvisible();
            case 82:
                return actBeginGroup();
            case 83:
                return actFlyoutChild();
            case 84:
                return actTagName();
            case 85:
                return actButtonFace();
            case 86:
                return actSortKey();
            // Positions 87 to 97 finish the long row with the layer getters, so a change to that
            // row affects both act and layer results.
            case 87:
                return layerName();
            case 88:
                return layerColor();
            case 89:
                return layerStatus();
            case 90:
                return layerVisible();
            case 91:
                return layerPrint();
            case 92:
                return layerActive();
            case 93:
                return layerLock();
            case 94:
                return layerSnap();
            case 95:
                return layerGlue();
            case 96:
                return layerNameUniv();
            case 97:
                return layerColorTrans();
            // Positions 98 and 99 are the two-key user row; their names, Value and Prompt, are
            // shared with the prop group.
            case 98:
                return userValue();
            case 99:
                return userPrompt();
            // Positions 100 to 109 select the ten prop getters, matching the ten keys of their
            // row.
            case 100:
                return propValue();
            case 101:
                return propPrompt();
            case 102:
                return propLabel();
            case 103:
                return propFormat();
            case 104:
                return propSortKey();
            case 105:
                return propType();
            case 106:
                return propVerify();
            case 107:
                return propInvisible();
            case 108:
                return propLangID();
            case 109:
                return propCalendar();
            // Positions 110 to 118 select the nine hyperlink getters.
            case 110:
                return hyperlinkDescription();
            case 111:
                return hyperlinkAddress();
            case 112:
                return hyperlinkSubAddress();
            case 113:
                return hyperlinkExtraInfo();
            case 114:
                return hyperlinkFrame();
            case 115:
                return hyperlinkNewWindow();
            case 116:
                return hyperlinkDefault();
            case 117:
                return hyperlinkInvisible();
            case 118:
                return hyperlinkSortKey();
            // Positions 119 to 123 select the five reviewer getters.
            case 119:
                return reviewerName();
            case 120:
                return reviewerInitials();
            case 121:
                return reviewerColor();
            case 122:
                return reviewerReviewerID();
            case 123:
                return reviewerCurrentIndex();
            // Positions 124 to 130 select the seven annotation getters.
            case 124:
                return annotationX();
            case 125:
                return annotationY();
            case 126:
                return annotationReviewerID();
            case 127:
                return annotationMarkerIndex();
            case 128:
                return annotationDate();
            case 129:
                return annotationComment();
            case 130:
                return annotationLangID();
            // Positions 131 to 139 close the table with the nine smartTagDef getters; 139 is the
            // last position, matching the 140 keys.
            case 131:
                return smartTagDefX();
            case 132:
                return smartTagDefY();
            case 133:
                return smartTagDefTagName();
            case 134:
                return smartTagDefXJustify();
            case 135:
                return smartTagDefYJustify();
            case 136:
                return smartTagDefDisplayMode();
            case 137:
                return smartTagDefButtonFace();
            case 138:
                return smartTagDefDisabled();
            case 139:
                return smartTagDefDescription();
            // Any position outside 0 to 139 lands here and yields an empty name, so callers have
            // to treat an empty result as no match.
            default:
                return "";
        }
    }

    /**
     * Joins the two encodings directly with no separator, object index first. The lookup succeeds
     * only when the joined text equals a table entry character for character.
     */
    private String buildKey(int objectIndex, int fieldIndex) {
        return KeyEncoder.encode(objectIndex) + KeyEncoder.encode(fieldIndex);
    }

    /**
     * Each getter below returns a constant and reads no state, so calling one directly gives the
     * same name that fieldNameFromKey returns for its position.
     */
    public String charFont() {
        return "Font";
    }

    public String charColor() {
        return "Color";
    }

    public String charStyle() {
        return "Style";
    }

    public String charCase() {
        return "Case";
    }

    public String charPos() {
        return "Pos";
    }

    public String charFontScale() {
        return "FontScale";
    }

    public String charLocale() {
        return "Locale";
    }

    public String charSize() {
        return "Size";
    }

    public String charDblUnderline() {
        return "DblUnderline";
    }

    public String charOverline() {
        return "Overline";
    }

    public String charStrikethru() {
        return "Strikethru";
    }

    public String charHighlight() {
        return "Highlight";
    }

    public String charDoubleStrikethrough() {
        return "DoubleStrikethrough";
    }

    public String charRTLText() {
        return "RTLText";
    }

    public String charUseVertical() {
        return "UseVertical";
    }

    public String charLetterspace() {
        return "Letterspace";
    }

    public String charColorTrans() {
        return "ColorTrans";
    }

    public String charAsianFont() {
        return "AsianFont";
    }

    public String charComplexScriptFont() {
        return "ComplexScriptFont";
    }

    public String charLocalizeFont() {
        return "LocalizeFont";
    }

    public String charComplexScriptSize() {
        return "ComplexScriptSize";
    }

    public String charLangID() {
        return "LangID";
    }

    /**
     * The para names drop the group prefix, so callers receive IndFirst, not paraIndFirst.
     */
    public String paraIndFirst() {
        return "IndFirst";
    }

    public String paraIndLeft() {
        return "IndLeft";
    }

    public String paraIndRight() {
        return "IndRight";
    }

    public String paraSpLine() {
        return "SpLine";
    }

    public String paraSpBefore() {
        return "SpBefore";
    }

    public String paraSpAfter() {
        return "SpAfter";
    }

    public String paraHorzAlign() {
        return "HorzAlign";
    }

    public String paraBullet() {
        return "Bullet";
    }

    public String paraBulletStr() {
        return "BulletStr";
    }

    public String paraBulletFont() {
        return "BulletFont";
    }

    public String paraLocalizeBulletFont() {
        return "LocalizeBulletFont";
    }

    public String paraBulletFontSize() {
        return "BulletFontSize";
    }

    public String paraTextPosAfterBullet() {
        return "TextPosAfterBullet";
    }

    public String paraFlags() {
        return "Flags";
    }

    /**
     * Tab names are plain words with no group marker, so Position alone does not show which object
     * it came from.
     */
    public String tabPosition() {
        return "Position";
    }

    public String tabAlignment() {
        return "Alignment";
    }

    public String tabLeader() {
        return "Leader";
    }

    /**
     * The scratch letters X, Y, A, B, C and D overlap with the geom names, which add E.
     */
    public String scratchX() {
        return "X";
    }

    public String scratchY() {
        return "Y";
    }

    public String scratchA() {
        return "A";
    }

    public String scratchB() {
        return "B";
    }

    public String scratchC() {
        return "C";
    }

    public String scratchD() {
        return "D";
    }

    /**
     * Connection names begin with X and Y, the same strings that the scratch, control, geom,
     * annotation and smartTagDef getters return.
     */
    public String connectionX() {
        return "X";
    }

    public String connectionY() {
        return "Y";
    }

    public String connectionDirX() {
        return "DirX";
    }

    public String connectionDirY() {
        return "DirY";
    }

    public String connectionType() {
        return "Type";
    }

    public String connectionAutoGen() {
        return "AutoGen";
    }

    public String connectionPrompt() {
        return "Prompt";
    }

    /**
     * Value and Type in this group also come back from the user, prop and connection getters.
     */
    public String fieldValue() {
        return "Value";
    }

    public String fieldEditMode() {
        return "EditMode";
    }

    public String fieldFormat() {
        return "Format";
    }

    public String fieldType() {
        return "Type";
    }

    public String fieldUICat() {
        return "UICat";
    }

    public String fieldUICod() {
        return "UICod";
    }

    public String fieldUIFmt() {
        return "UIFmt";
    }

    public String fieldCalendar() {
        return "Calendar";
    }

    public String fieldObjectKind() {
        return "ObjectKind";
    }

    /**
     * Control names give each axis Dyn and Con variants, in the order X, Y, XDyn, YDyn, XCon,
     * YCon.
     */
    public String controlX() {
        return "X";
    }

    public String controlY() {
        return "Y";
    }

    public String controlXDyn() {
        return "XDyn";
    }

    public String controlYDyn() {
        return "YDyn";
    }

    public String controlXCon() {
        return "XCon";
    }

    public String controlYCon() {
        return "YCon";
    }

    public String controlCanGlue() {
        return "CanGlue";
    }

    public String controlPrompt() {
        return "Prompt";
    }

    /**
     * The geom getters return single letters, and positions 69 to 75 map to them in declaration
     * order.
     */
    public String geomX() {
        return "X";
    }

    public String geomY() {
        return "Y";
    }

    public String geomA() {
        return "A";
    }

    public String geomB() {
        return "B";
    }

    public String geomC() {
        return "C";
    }

    public String geomD() {
        return "D";
    }

    public String geomE() {
        return "E";
    }

    /**
     * The act getters serve positions 76 to 86, the first part of the long 22-key row.
     */
    public String actMenu() {
        return "Menu";
    }

    public String actAction() {
        return "Action";
    }

    public String actChecked() {
        return "Checked";
    }

    public String actDisabled() {
        return "Disabled";
    }

    public String actReadOnly() {
        return "ReadOnly";
    }

    public String actInvisible() {
        return "Invisible";
    }

    public String actBeginGroup() {
        return "BeginGroup";
    }

    public String actFlyoutChild() {
        return "FlyoutChild";
    }

    public String actTagName() {
        return "TagName";
    }

    public String actButtonFace() {
        return "ButtonFace";
    }

    public String actSortKey() {
        return "SortKey";
    }

    /**
     * Layer Color and ColorTrans repeat the char group's names, so these strings are not unique to
     * layers.
     */
    public String layerName() {
        return "Name";
    }

    public String layerColor() {
        return "Color";
    }

    public String layerStatus() {
        return "Status";
    }

    public String layerVisible() {
        return "Visible";
    }

    public String layerPrint() {
        return "Print";
    }

    public String layerActive() {
        return "Active";
    }

    public String layerLock() {
        return "Lock";
    }

    public String layerSnap() {
        return "Snap";
    }

    public String layerGlue() {
        return "Glue";
    }

    public String layerNameUniv() {
        return "NameUniv";
    }

    public String layerColorTrans() {
        return "ColorTrans";
    }

    /**
     * The user getters return the same two strings as propValue and propPrompt.
     */
    public String userValue() {
        return "Value";
    }

    public String userPrompt() {
        return "Prompt";
    }

    public String propValue() {
        return "Value";
    }

    public String propPrompt() {
        return "Prompt";
    }

    public String propLabel() {
        return "Label";
    }

    public String propFormat() {
        return "Format";
    }

    public String propSortKey() {
        return "SortKey";
    }

    public String propType() {
        return "Type";
    }

    public String propVerify() {
        return "Verify";
    }

    public String propInvisible() {
        return "Invisible";
    }

    public String propLangID() {
        return "LangID";
    }

    public String propCalendar() {
        return "Calendar";
    }

    /**
     * The hyperlink getters give the names for positions 110 to 118, in this order.
     */
    public String hyperlinkDescription() {
        return "Description";
    }

    public String hyperlinkAddress() {
        return "Address";
    }

    public String hyperlinkSubAddress() {
        return "SubAddress";
    }

    public String hyperlinkExtraInfo() {
        return "ExtraInfo";
    }

    public String hyperlinkFrame() {
        return "Frame";
    }

    public String hyperlinkNewWindow() {
        return "NewWindow";
    }

    public String hyperlinkDefault() {
        return "Default";
    }

    public String hyperlinkInvisible() {
        return "Invisible";
    }

    public String hyperlinkSortKey() {
        return "SortKey";
    }

    /**
     * Reviewer and annotation both return ReviewerID, at positions 122 and 126.
     */
    public String reviewerName() {
        return "Name";
    }

    public String reviewerInitials() {
        return "Initials";
    }

    public String reviewerColor() {
        return "Color";
    }

    public String reviewerReviewerID() {
        return "ReviewerID";
    }

    public String reviewerCurrentIndex() {
        return "CurrentIndex";
    }

    public String annotationX() {
        return "X";
    }

    public String annotationY() {
        return "Y";
    }

    public String annotationReviewerID() {
        return "ReviewerID";
    }

    public String annotationMarkerIndex() {
        return "MarkerIndex";
    }

    public String annotationDate() {
        return "Date";
    }

    public String annotationComment() {
        return "Comment";
    }

    public String annotationLangID() {
        return "LangID";
    }

    /**
     * The smartTagDef getters end the table; smartTagDefDescription is the name for position 139,
     * the last valid one.
     */
    public String smartTagDefX() {
        return "X";
    }

    public String smartTagDefY() {
        return "Y";
    }

    public String smartTagDefTagName() {
        return "TagName";
    }

    public String smartTagDefXJustify() {
        return "XJustify";
    }

    public String smartTagDefYJustify() {
        return "YJustify";
    }

    public String smartTagDefDisplayMode() {
        return "DisplayMode";
    }

    public String smartTagDefButtonFace() {
        return "ButtonFace";
    }

    public String smartTagDefDisabled() {
        return "Disabled";
    }

    public String smartTagDefDescription() {
        return "Description";
    }
}
