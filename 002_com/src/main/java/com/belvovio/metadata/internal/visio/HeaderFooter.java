/*
 * Holds header and footer content: a kind, six text slots, a font and two margins.
 * HeaderFooterNode places it in the NamedScope tree and reports defaultness from the owner. The
 * constructor creates the node before the font, because the font attaches to that node.
 */
package com.belvovio.metadata.internal.visio;

public class HeaderFooter {
    class HeaderFooterNode extends NamedScope {
        private HeaderFooter owner;

        HeaderFooterNode(HeaderFooter owner, NamedScope parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return this.owner.isDefault();
        }
    }

    /**
     * The kind starts from Image2.createDefault(), while isDefault compares it against
     * Image2Constants.DEFAULT_VALUE.
     */
    private Image2 kind = Image2.createDefault();
    private String headerText = "";
    private String centerText = "";
    private String footerText = "";
    private String leftText = "";
    private String rightText = "";
    private String dateText = "";
    private HeaderFooterFont font;
    private NamedScope node;
    /**
     * Both margins start at 0.0 with Integer.MIN_VALUE as their second argument.
     */
    private LengthProp marginTop = new LengthProp(0.0d, Integer.MIN_VALUE);
    private LengthProp marginBottom = new LengthProp(0.0d, Integer.MIN_VALUE);

    public LengthProp getMarginTop() {
        return this.marginTop;
    }

    public LengthProp getMarginBottom() {
        return this.marginBottom;
    }

    /**
     * The font needs the node, so the node must be assigned first.
     */
    HeaderFooter(NamedScope parent) {
        this.node = new HeaderFooterNode(this, parent);
        this.font = new HeaderFooterFont(getNode());
    }

    NamedScope getNode() {
        return this.node;
    }

    String getTypeName() {
        return "HeaderFooter";
    }

    /**
     * The kind is compared by reference with ==, and all six texts must be exactly empty. The two
     * margins are not part of the check, so setting only a margin leaves the object default.
     */
    boolean isDefault() {
        return (((((((this.kind == Image2Constants.DEFAULT_VALUE)
                && "".equals(this.headerText))
                && "".equals(this.centerText))
                && "".equals(this.footerText))
                && "".equals(this.leftText))
                && "".equals(this.rightText))
                && "".equals(this.dateText))
                && this.font.isDefault();
    }

    public Image2 getKind() {
        return this.kind;
    }

    public void setKind(Image2 value) {
        this.kind = value;
    }

    public String getHeaderText() {
        return this.headerText;
    }

    public void setHeaderText(String value) {
        this.headerText = value;
    }

    public String getCenterText() {
        return this.centerText;
    }

    public void setCenterText(String value) {
        this.centerText = value;
    }

    public String getFooterText() {
        return this.footerText;
    }

    public void setFooterText(String value) {
        this.footerText = value;
    }

    public String getLeftText() {
        return this.leftText;
    }

    public void setLeftText(String value) {
        this.leftText = value;
    }

    public String getRightText() {
        return this.rightText;
    }

    public void setRightText(String value) {
        this.rightText = value;
    }

    public String getDateText() {
        return this.dateText;
    }

    public void setDateText(String value) {
        this.dateText = value;
    }

    public HeaderFooterFont getFont() {
        return this.font;
    }
}
