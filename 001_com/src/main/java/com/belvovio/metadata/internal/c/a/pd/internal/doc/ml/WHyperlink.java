/*
 * Describes a hyperlink by its anchor, history state and list of runs, and exposes them for XML
 * output as two attributes plus one r child per run. The nested WWHyperlinkHistoryType enum
 * supplies the history values, which are turned into attribute text through
 * XmlWordAttribute.enumToString.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;

import java.util.ArrayList;
import java.util.List;

class WHyperlink implements IXmlWordProperties {
    /**
     * The anchor starts with a fixed placeholder, so an untouched hyperlink still writes a
     * non-empty anchor, while history starts null.
     */
    private String anchor = "testAnchor";
    private WWHyperlinkHistoryType history;
	List<Wr> runs = new ArrayList<>();
    /**
     * Returns the live list, so runs added through it appear in the next getElements call.
     */
    public List<Wr> getRuns() {
        return this.runs;
    }
    /**
     * Setting null makes getElements throw a NullPointerException, because it iterates the list
     * directly.
     */
    public void setRuns(List<Wr> value) {
        this.runs = value;
    }
    public String getAnchor() {
        return this.anchor;
    }
    public void setAnchor(String value) {
        this.anchor = value;
    }

    /// <summary>
    /// Gets or sets the history state of the hyperlink.
    /// </summary>
    public WWHyperlinkHistoryType getHistory() {
        return this.history;
    }
    public void setHistory(WWHyperlinkHistoryType value) {
        this.history = value;
    }

   public XmlWordAttribute[] getAttributes()
    {
    	List<XmlWordAttribute> result = new ArrayList<>();
    	result.add(new XmlWordAttribute("anchor",this.anchor));
    	result.add(new XmlWordAttribute("history",XmlWordAttribute.enumToString(this.history)));
        return result.toArray(new XmlWordAttribute[0]);
    }

    public XmlWordElement[] getElements()
    {
    	List<XmlWordElement> result = new ArrayList<>();
    	for(Wr r : this.runs)
    	{
    		result.add(new XmlWordElement("r",r));
    	}
        return (XmlWordElement[])result.toArray(new XmlWordElement[0]);
    }
    public static final class WWHyperlinkHistoryType extends ExtensibleEnum<WWHyperlinkHistoryType>
    {
    	public static final int _NonViewedlink = 0;
    	public static final WWHyperlinkHistoryType NonViewedlink = new WWHyperlinkHistoryType(_NonViewedlink);
    	public static final int _Viewedlink = 1;
    	public static final WWHyperlinkHistoryType Viewedlink = new WWHyperlinkHistoryType(_Viewedlink);

		public WWHyperlinkHistoryType() { }

    	public WWHyperlinkHistoryType(int value) {
    		super(value);
    	}

    	static {
    		registerEnum(WWHyperlinkHistoryType.class);
    	}
    }
}
