/*
 * Builds the numbering part of a word-processing XML document from the list tables of a binary
 * WordDocument. accept first turns each list definition into a WabstractNum whose id is its
 * position in the table. It then turns each list override into a Wnum that points back to one of
 * those ids. getElements emits every abstractNum before any num, so accept must run before the
 * object is serialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.text2.WordDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.GlyphRange;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.ListDefinitionTable;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.ListLevel;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.ListOverride;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.SubtableEntry;

import java.util.ArrayList;
import java.util.List;

public class Wnumbering implements IXmlWordProperties {
    private List<WabstractNum> abstractNums = new ArrayList();
    private List<Wnum> nums = new ArrayList();

    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[0];
    }

    /**
     * True only when accept produced nothing, which includes the case where the document had no
     * list definition table.
     */
    public boolean isEmpty() {
        return this.nums.size() == 0 && this.abstractNums.size() == 0;
    }

    public XmlWordElement[] getElements() {
        List<XmlWordElement> result = new ArrayList();
        for (WabstractNum abn : this.abstractNums) {
            result.add(new XmlWordElement("abstractNum", abn));
        }
        for (Wnum num : this.nums) {
            result.add(new XmlWordElement("num", num));
        }
        return result.toArray(new XmlWordElement[0]);
    }

    public void accept(WordDocument doc) {
        ListDefinitionTable lsts = doc.getListDefinitionTable();
        if (lsts == null) {
            return;
        }
        // The loop index becomes the abstractNum id, so ids run 0, 1, 2 in table order; the
        // override loop below resolves its list ids against this same definitions list.
        for (int i = 0; i < lsts.getDefinitions().size(); i++) {
            GlyphRange list = (GlyphRange) lsts.getDefinitions().get(i);
            WabstractNum abs = new WabstractNum();
            abs.setAbstractNumId(new WdecimalNumberType(i));
            abs.setNsid(new WlongHexNumberType(list.getFormat()));
            // Hinted takes precedence over compact: a list with both flags set becomes
            // HybridMultilevel, and only a compact list without the hinted flag is SingleLevel.
            if (list.isHinted()) {
                abs.setMultiLevel(WabstractNum.MultiLevelType.HybridMultilevel);
            } else if (list.isCompact()) {
                abs.setMultiLevel(WabstractNum.MultiLevelType.SingleLevel);
            } else {
                abs.setMultiLevel(WabstractNum.MultiLevelType.Multilevel);
            }
            abs.setTmpl(new WlongHexNumberType(list.getSize()));
            for (int j = 0; j < list.getEntries().length; j++) {
                ListLevel entry = list.getEntries()[j];
                Wlvl lv = new Wlvl();
                // Level j is paired with glyph id j, so getGlyphIds() must hold at least as many
                // items as getEntries().
                lv.accept(doc, entry, j, list.getGlyphIds()[j]);
                abs.getLvls().addItem(lv);
            }
            this.abstractNums.add(abs);
        }
        // Only reached when a definition table exists; numIds are 1-based, so the first override
        // gets numId 1 while abstractNum ids start at 0.
        for (int i = 0; i < doc.getListOverrideTable().getOverrides().size(); i++) {
            ListOverride list = (ListOverride) doc.getListOverrideTable().getOverrides().get(i);
            Wnum num = new Wnum();
            num.setNumId(new WdecimalNumberType(i + 1));
            num.setAbstractNumId(new WdecimalNumberType(Wlists.findIndexbyId(lsts.getDefinitions(), list.getListId())));
            for (int j = 0; j < list.getLevelOverrides().length; j++) {
                WlvlOverride lvl = new WlvlOverride();
                SubtableEntry subt = list.getLevelOverrides()[j];
                // Only the low byte of the kind is used as the level index, which keeps it in the
                // range 0 to 255.
                lvl.setIlvl(new WdecimalNumberType(subt.getKind() & 255));
                lvl.setStartOverride(new WdecimalNumberType(subt.getTag()));
                Wlvl num2 = new Wlvl();
                // Each override level is built from the override's own child level with the fixed
                // glyph id 4095, not a glyph from the definition.
                num2.accept(doc, subt.getChild(), j, (short) 4095);
                lvl.getLvl().addItem(num2);
                num.getLvlOverrides().addItem(lvl);
            }
            this.nums.add(num);
        }
    }
}
