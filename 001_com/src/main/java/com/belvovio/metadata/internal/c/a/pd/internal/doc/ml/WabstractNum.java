/*
 * Represents an abstract numbering definition as one abstractNumId attribute plus a fixed sequence
 * of setting elements, followed by one lvl element per list level. The constructor seeds
 * multiLevel and an empty level list, and the other fields start null. Callers fill levels through
 * the list returned by getLvls, since no setter replaces it. getElements emits the six setting
 * elements in a fixed order before the levels, and MultiLevelType supplies the integer-coded
 * values for multiLevelType.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;

public class WabstractNum implements IXmlWordProperties {
    private WdecimalNumberType abstractNumId;
    private WlongHexNumberType nsid;
    private WabstractNum.MultiLevelType multiLevel;
    private WlongHexNumberType tmpl;
    private Wstring name;
    private Wstring styleLink;
    private Wstring numStyleLink;
    private List<Wlvl> lvls;
    public WabstractNum() {
        // Only multiLevel and lvls get values here, and getLvls relies on lvls being non-null so
        // callers can add levels right away.
        multiLevel = new MultiLevelType();
        lvls = new List<>();
    }
    public WdecimalNumberType getAbstractNumId() {
        return this.abstractNumId;
    }
    public void setAbstractNumId(WdecimalNumberType value) {
        this.abstractNumId = value;
    }
    public MultiLevelType getMultiLevel()
    {
    	return this.multiLevel;
    }
    public void setMultiLevel(MultiLevelType value)
    {
    	this.multiLevel=value;
    }

    public WlongHexNumberType getTmpl()
    {
        return this.tmpl;
    }
    public void setTmpl(WlongHexNumberType value)
    {
        this.tmpl = value;
    }
    public Wstring getName()
    {
        return this.name;
    }
    public void setName(Wstring value)
    {
        this.name = value;
    }
    public Wstring getStyleLink()
    {
        return this.styleLink;
    }
    public void setStyleLink(Wstring value)
    {
        this.styleLink = value;
    }
    public Wstring getNumStyleLink()
    {
        return this.numStyleLink;
    }
    public void setNumStyleLink(Wstring value)
    {
        this.numStyleLink = value;
    }

    /// <summary>
    /// Gets the nsid value of the abstract numbering.
    /// </summary>
    public WlongHexNumberType getNsid() {
        return this.nsid;
    }
    public void setNsid(WlongHexNumberType value) {
        this.nsid = value;
    }

    public List<Wlvl> getLvls(){
        return this.lvls;
    }

    public XmlWordAttribute[] getAttributes()
    {
    	List<XmlWordAttribute> result = new List<>();
    	// Only one attribute is produced; every other property is written as a child element.
    	result.addItem(new XmlWordAttribute("abstractNumId", this.abstractNumId));
        return (XmlWordAttribute[]) result.toArray(new XmlWordAttribute[0]);
    }
    public XmlWordElement[] getElements()
    {
    	List<XmlWordElement> result = new List<XmlWordElement>();
        // Each setting is added even when its field is still null, so the element count is six
        // plus the number of levels; for example, two levels give eight elements.
        result.addItem(new XmlWordElement("nsid", this.nsid));
        result.addItem(new XmlWordElement("multiLevelType", this.multiLevel));
        result.addItem(new XmlWordElement("tmpl", this.tmpl));
        result.addItem(new XmlWordElement("name", this.name) );
        result.addItem(new XmlWordElement("styleLink", this.styleLink));
        result.addItem(new XmlWordElement("numStyleLink", this.numStyleLink));

        // Levels follow the settings and keep the list order, so the first level added is the
        // first lvl written.
        for (Wlvl lvl : this.lvls)
        {
        	result.addItem(new XmlWordElement("lvl", lvl));
        }

        return (XmlWordElement[]) result.toArray(new XmlWordElement[0]);
    }
    /**
     * The codes are 0 for SingleLevel, 1 for Multilevel and 2 for HybridMultilevel. As in the
     * other enums here, registration runs after the constants are created.
     */
    public static final class MultiLevelType extends ExtensibleEnum<MultiLevelType>
    {
    	public static final int _SingleLevel = 0;
    	public static final MultiLevelType SingleLevel = new MultiLevelType(_SingleLevel);
    	public static final int _Multilevel = 1;
    	public static final MultiLevelType Multilevel = new MultiLevelType(_Multilevel);
    	public static final int _HybridMultilevel = 2;
    	public static final MultiLevelType HybridMultilevel = new MultiLevelType(_HybridMultilevel);

		public MultiLevelType() { }

    	public MultiLevelType(int value) {
    		super(value);
    	}

    	static {
    		registerEnum(MultiLevelType.class);
    	}

    }
}
