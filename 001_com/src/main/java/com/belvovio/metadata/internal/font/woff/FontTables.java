package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.core.shared.lib.system.collections.Generic.Dictionary;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Collection of the font tables. Each table set through its setter is also
/// stored in the table map under its tag.
/// </summary>
public class FontTables {
    /**
     * Instances are made only through create().
     */
    private FontTables() {
    }

    private HeadTable head;
    private NameTable name;
    private MaxpTable maxp;
    private LocaTable loca;
    private GlyfTable glyf;
    private CmapTable cmap;
    private HheaTable hhea;
    private HmtxTable hmtx;
    private PostTable post;
    private KernTable kern;
    private CffTable cff;
    private CvtTable cvt;
    private FontProgramTable fpgm;
    private PrepTable prep;
    private OS2Table os2;
    private VerticalHeaderTable vhea;
    private VmtxTable vmtx;

    private GsubTable gsub;
    private GlyphDefinitionTable gdef;
    private GposTable gpos;
    private KeyedTable tableByKey;

    /**
     * Keyed by table tag. Each setter replaces the entry for its own tag.
     */
    Dictionary<String, TableRecord> tableMap = new Dictionary<String, TableRecord>();
    private CmapSubtable subtable;


    /**
     * Tables without a dedicated field are kept here in insertion order and are never placed in
     * tableMap.
     */
    private List<TaggedTable> otherTables = new ArrayList<TaggedTable>();

    static FontTables create() {
        return new FontTables();
    }

    /**
     * The subtable is held only in this field and is not entered in tableMap.
     */
    CmapSubtable getSubtable() {
        return subtable;
    }

    void setSubtable(CmapSubtable value) {
        subtable = value;
    }

    /**
     * Gets or sets the Font Header Table.
     */
    public HeadTable getHead() {
        return head;
    }

    void setHead(HeadTable value) {
        head = value;
        // Every setter updates the field and the map entry together. Setting only the field would
        // leave tableMap returning the old table.
        tableMap.set_Item("head", head);
    }

    /**
     * Gets or sets the Name Table.
     */
    public NameTable getName() {
        return name;
    }

    void setName(NameTable value) {
        name = value;
        tableMap.set_Item("name", name);
    }

    /**
     * Gets or sets the Maximum Profile Table.
     */
    public MaxpTable getMaxp() {
        return maxp;
    }

    void setMaxp(MaxpTable value) {
        maxp = value;
        tableMap.set_Item("maxp", maxp);
    }

    /**
     * Gets or sets the Index to Loc Table.
     */
    public LocaTable getLoca() {
        return loca;
    }

    void setLoca(LocaTable value) {
        loca = value;
        tableMap.set_Item("loca", loca);
    }

    /**
     * Gets or sets the Glyph Data Table.
     */
    public GlyfTable getGlyf() {
        return glyf;
    }

    void setGlyf(GlyfTable value) {
        glyf = value;
        tableMap.set_Item("glyf", glyf);
    }

    /**
     * Gets or sets the Character To Glyph Index Mapping Table.
     */
    public CmapTable getCmap() {
        return cmap;
    }

    void setCmap(CmapTable value) {
        cmap = value;
        tableMap.set_Item("cmap", cmap);
    }

    /**
     * Gets or sets the Horizontal Header Table.
     */
    public HheaTable getHhea() {
        return hhea;
    }

    void setHhea(HheaTable value) {
        hhea = value;
        tableMap.set_Item("hhea", hhea);
    }

    /**
     * Gets or sets the Horizontal Metrics Table.
     */
    public HmtxTable getHmtx() {
        return hmtx;
    }

    void setHmtx(HmtxTable value) {
        hmtx = value;
        tableMap.set_Item("hmtx", hmtx);
    }

    /**
     * Gets or sets the Post Table.
     */
    public PostTable getPost() {
        return post;
    }

    void setPost(PostTable value) {
        post = value;
        tableMap.set_Item("post", post);
    }

    /**
     * Gets or sets the Kerning Table.
     */
    KernTable getKern() {
        return kern;
    }

    void setKern(KernTable value) {
        kern = value;
        tableMap.set_Item("kern", kern);
    }

    /**
     * Gets or sets the Compact Font Format Table.
     */
    public CffTable getCff() {
        return cff;
    }

    void setCff(CffTable value) {
        cff = value;
        // Stored under the three-letter key "cff", so lookups must use exactly that string.
        tableMap.set_Item("cff", cff);
    }

    /**
     * Gets or sets the Control Value Table.
     */
    public CvtTable getCvt() {
        return cvt;
    }

    void setCvt(CvtTable value) {
        cvt = value;
        // Stored under the three-letter key "cvt".
        tableMap.set_Item("cvt", cvt);
    }

    /**
     * Gets or sets the Font Program Table.
     */
    public FontProgramTable getFpgm() {
        return fpgm;
    }

    void setFpgm(FontProgramTable value) {
        fpgm = value;
        tableMap.set_Item("fpgm", fpgm);
    }

    /**
     * Gets or sets the Control Value Program Table.
     */
    public PrepTable getPrep() {
        return prep;
    }

    void setPrep(PrepTable value) {
        prep = value;
        tableMap.set_Item("prep", prep);
    }

    /**
     * Gets or sets the OS2 Table.
     */
    public OS2Table getOs2() {
        return os2;
    }

    void setOs2(OS2Table value) {
        os2 = value;
        // The key contains a slash: "OS/2".
        tableMap.set_Item("OS/2", os2);
    }

    /**
     * Gets or sets the Vertical Header Table.
     */
    public VerticalHeaderTable getVhea() {
        return vhea;
    }

    void setVhea(VerticalHeaderTable value) {
        vhea = value;
        tableMap.set_Item("vhea", vhea);
    }

    /**
     * Gets or sets the Vertical Metrics Table.
     */
    public VmtxTable getVmtx() {
        return vmtx;
    }

    void setVmtx(VmtxTable value) {
        vmtx = value;
        tableMap.set_Item("vmtx", vmtx);
    }

    /**
     * Gets or sets the keyed table.
     */
    public KeyedTable getTableByKey() {
        return tableByKey;
    }

    void setTableByKey(KeyedTable value) {
        tableByKey = value;
        // The key comes from KeyedTable.getTag() rather than a literal.
        tableMap.set_Item(KeyedTable.getTag(), tableByKey);
    }

    /**
     * Gets or sets the Glyph Positioning Table.
     */
    GposTable getGpos() {
        return gpos;
    }

    void setGpos(GposTable value) {
        gpos = value;
        // Layout tables use upper-case keys: "GPOS", "GSUB", "GDEF".
        tableMap.set_Item("GPOS", gpos);
    }

    /**
     * Gets or sets the Glyph Substitution Table.
     */
    GsubTable getGsub() {
        return gsub;
    }

    void setGsub(GsubTable value) {
        gsub = value;
        tableMap.set_Item("GSUB", gsub);
    }

    /**
     * Gets or sets the Glyph Definition Table.
     */
    GlyphDefinitionTable getGdef() {
        return gdef;
    }

    void setGdef(GlyphDefinitionTable value) {
        gdef = value;
        tableMap.set_Item("GDEF", gdef);
    }

    /**
     * Gets the other tables.
     */
    TaggedTable[] getOtherTables() {
        // Each call returns a new array, so changing it does not affect the stored list.
        TaggedTable[] taggedTable = new TaggedTable[0];
        return otherTables.toArray(taggedTable);
    }

    void addOtherTable(TaggedTable table) {
        otherTables.add(table);
    }
}
