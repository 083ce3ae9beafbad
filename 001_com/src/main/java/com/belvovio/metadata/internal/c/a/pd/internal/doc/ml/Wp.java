/*
 * Models one paragraph, made of runs, paragraph properties and hyperlinks, and converts it into
 * XSL-FO elements. convertToXslFo may first wrap the output in an absolutely positioned
 * block-container that is shared through the context. It then emits either a list-block structure
 * or a plain block. Both paths call applyStyles and then convert each run into the innermost
 * block. Style and list lookups go through the maps held by FoCommonContext, and getIlfoFromStyle
 * follows style inheritance to find list numbering.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

import java.util.ArrayList;
import java.util.List;

public class Wp implements IXmlWordProperties {
    private List<Wr> rs = new ArrayList();
    private WpPr pPr;
    private List<WHyperlink> hyperlinks = new ArrayList();

    public List<Wr> getRs() {
        return this.rs;
    }

    public void setRs(List<Wr> value) {
        this.rs = value;
    }

    public WpPr getPPr() {
        return this.pPr;
    }

    public void setPPr(WpPr value) {
        this.pPr = value;
    }

    public List<WHyperlink> getHyperlinks() {
        return this.hyperlinks;
    }

    public void setHyperlinks(List<WHyperlink> value) {
        this.hyperlinks = value;
    }

    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[0];
    }

    /**
     * The order is fixed: pPr first, then all runs, then all hyperlinks, so runs and hyperlinks
     * are never interleaved; pPr is added even when it is null.
     */
    public XmlWordElement[] getElements() {
        List<XmlWordElement> result = new ArrayList();
        result.add(new XmlWordElement("pPr", this.pPr));
        for (Wr r : this.rs) {
            result.add(new XmlWordElement("r", r));
        }
        for (WHyperlink hl : this.hyperlinks) {
            result.add(new XmlWordElement("hyperlink", hl));
        }
        return result.toArray(new XmlWordElement[0]);
    }

    /**
     * Walks the basedOn chain until a style carries an ilfo. Returns {ilfo, styleId} where the
     * ilfo comes from that style; with no such style it returns
     * {"0", ""}. A basedOn value missing from the styles map leads to a null style on the next
     * call.
     */
    public static String[] getIlfoFromStyle(Wstyle st, WpPr pPr, FoCommonContext ctx) {
        // A style counts as carrying an ilfo only when its pPr, its listPr and the ilfo are all
        // present.
        if (st.getPPr() == null || st.getPPr().getListPr() == null || st.getPPr().getListPr().getIlfo() == null) {
            if (st.getBasedOn() != null) {
                return getIlfoFromStyle((Wstyle) ctx.getStylesMap().get(st.getBasedOn().getVal()), pPr, ctx);
            }
            return new String[]{"0", ""};
        }
        return new String[]{IntFormatter.format(st.getPPr().getListPr().getIlfo().getVal()), st.getStyleId()};
    }

    /**
     * Applies the document default paragraph style, then the paragraph's named style, then its own
     * pPr, in that order, so direct properties are written last; a pStyle id missing from the
     * styles map is skipped.
     */
    private void applyStyles(XslFoProperties xslProps, FoCommonContext ctx) {
        if (ctx.getDefalutParagraphStyle() != null) {
            ctx.getDefalutParagraphStyle().convertToXslFo(xslProps, ctx, "");
        }
        Wstyle paragraphStyle = null;
        if (this.pPr != null && this.pPr.getPStyle() != null) {
            paragraphStyle = (Wstyle) ctx.getStylesMap().get(this.pPr.getPStyle().getVal());
        }
        if (paragraphStyle != null) {
            paragraphStyle.convertToXslFo(xslProps, ctx, "");
        }
        if (this.pPr != null) {
            this.pPr.convertToXslFo(xslProps, ctx);
        }
    }

    /**
     * Accepts a null pPr; such a paragraph is emitted as a plain block.
     */
    public void convertToXslFo(XslFoProperties xslProps, FoCommonContext ctx) {
        if (this.pPr != null && this.pPr.getFramePr() != null) {
            XslFoProperties blockContainerTag = new XslFoProperties("block-container");
            // Collects the frame's position and size values to build a key for the shared
            // block-container cache.
            TextBuilder sb = new TextBuilder();
            if (this.pPr.getFramePr().getX() != null) {
                XslFoAttribute left = new XslFoAttribute("left", XslFoMeasurer.toPt(this.pPr.getFramePr().getX().convertToPoints()));
                blockContainerTag.addAttribute(left);
                sb.append(left.getValue());
            }
            if (this.pPr.getFramePr().getY() != null) {
                XslFoAttribute top = new XslFoAttribute("top", XslFoMeasurer.toPt(this.pPr.getFramePr().getY().convertToPoints()));
                blockContainerTag.addAttribute(top);
                sb.append(top.getValue());
            }
            if (this.pPr.getFramePr().getW() != null) {
                XslFoAttribute width = new XslFoAttribute("width", XslFoMeasurer.toPt(this.pPr.getFramePr().getW().convertToPoints()));
                blockContainerTag.addAttribute(width);
                sb.append(width.getValue());
            }
            if (this.pPr.getFramePr().getH() != null) {
                XslFoAttribute height = new XslFoAttribute("height", XslFoMeasurer.toPt(this.pPr.getFramePr().getH().convertToPoints()));
                blockContainerTag.addAttribute(height);
                sb.append(height.getValue());
            }
            // The key is the plain concatenation of whichever of left, top, width and height are
            // present, so frames with the same present values share one key.
            String attributeKey = sb.toString();
            // A cached container is reused only when the key is already known and the paragraph
            // has no spacing or a line rule other than At_least. Otherwise a new absolute
            // container is added to xslProps and replaces the cache entry. Example: a second
            // paragraph framed at the same x, y, w and h with no spacing lands in the first
            // paragraph's container.
            if (!(ctx.getBlockContainers().containsKey(attributeKey) && (this.pPr.getSpacing() == null || !this.pPr.getSpacing().getLineRule().equals(Wspacing.WlineSpacingRuleValue.At_least)))) {
                blockContainerTag.addAttribute(new XslFoAttribute("position", "absolute"));
                xslProps.addElement(XslFoProperties.to_XslFoElement(blockContainerTag));
                ctx.getBlockContainers().put(attributeKey, blockContainerTag);
            } else {
                blockContainerTag = (XslFoProperties) ctx.getBlockContainers().get(attributeKey);
            }
            // From here on all output nests inside the container rather than in the caller's
            // xslProps.
            xslProps = blockContainerTag;
        }
        // List paragraphs get the nesting list-block, list-item, list-item-body, block, and styles
        // are applied on the list-item.
        if (this.pPr != null && this.pPr.getListPr() != null) {
            XslFoProperties listBlockTag = new XslFoProperties("list-block");
            xslProps.addElement(XslFoProperties.to_XslFoElement(listBlockTag));
            XslFoProperties listItemTag = new XslFoProperties("list-item");
            listBlockTag.addElement(XslFoProperties.to_XslFoElement(listItemTag));
            applyStyles(listItemTag, ctx);
            XslFoProperties listItemBodyTag = new XslFoProperties("list-item-body");
            listItemTag.addElement(XslFoProperties.to_XslFoElement(listItemBodyTag));
            listItemBodyTag.addAttribute(new XslFoAttribute("end-indent", "inherit"));
            // The start indent is taken from the first source found: the explicit left indent, a
            // List tab, a Clear tab, and finally the List tab in the numbering level definition.
            float leftMargin;
            if (this.pPr.getInd() != null && this.pPr.getInd().getLeft() != null) {
                leftMargin = this.pPr.getInd().getLeft().convertToPoints();
            } else {
                // findTab reports the matching tab through this one-element array, and its boolean
                // result says whether a tab was found.
                Wtab[] tmpOut = {null};
                boolean tmpResult = this.pPr.findTab(Wtab.WtabJCValue.List, tmpOut);
                Wtab wt = tmpOut[0];
                if (tmpResult) {
                    leftMargin = wt.getPos().convertToPoints();
                } else {
                    tmpOut[0] = wt;
                    tmpResult = this.pPr.findTab(Wtab.WtabJCValue.Clear, tmpOut);
                    wt = tmpOut[0];
                    if (tmpResult) {
                        leftMargin = wt.getPos().convertToPoints();
                    } else {
                        // Without a paragraph style no style ilfo is looked up.
                        String[] ifltile_info = this.pPr.getPStyle() != null ? getIlfoFromStyle((Wstyle) ctx.getStylesMap().get(this.pPr.getPStyle().getVal()), this.pPr, ctx) : new String[]{"0", ""};
                        String ilfo = ifltile_info[0];
                        String styleId = ifltile_info[1];
                        int ilvl = 0;
                        int w = 0;
                        // This branch is always taken when listPr has an ilfo; otherwise the
                        // style-matching branch below uses the ilfo found through the style chain.
                        if (this.pPr.getListPr() != null && this.pPr.getListPr().getIlfo() != null) {
                            Wlist list = (Wlist) ctx.getListsMap().get(this.pPr.getListPr().getIlfo().getVal());
                            if (this.pPr.getListPr().getIlvl() != null) {
                                ilvl = this.pPr.getListPr().getIlvl().getVal();
                            }
                            // Without a definition for the list's ilst, w stays 0 and the start
                            // indent becomes 0pt.
                            if (ctx.getListsPrMap().containsKey(list.getIlst().getVal())) {
                                // first level definition matching the paragraph's level
                                for (Wlvl lv : ((WlistDef) ctx.getListsPrMap().get(list.getIlst().getVal())).getLvls()) {
                                    // Only the first level whose ilvl matches is examined; if that
                                    // level has several List tabs the last one wins, and if it has
                                    // none w stays 0.
                                    if (lv.getIlvl().getVal() == ilvl) {
                                        for (Wtab t : lv.getPPr().getTabs()) {
                                            if (t.getVal().equals(Wtab.WtabJCValue.List)) {
                                                w = t.getPos().getVal();
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        } else if (this.pPr.getPStyle() != null && !"0".equals(ilfo)) {
                            // ilfo here is the string returned by getIlfoFromStyle, parsed back
                            // into the integer key of the lists map.
                            Wlist list = (Wlist) ctx.getListsMap().get(Integer.valueOf(ilfo));
                            // first level definition bound to the paragraph's style
                            for (Wlvl lv : ((WlistDef) ctx.getListsPrMap().get(list.getIlst().getVal())).getLvls()) {
                                if (lv.getPStyle() != null && StringHelper.isEqualOrdinal(lv.getPStyle().getVal(), styleId)) {
                                    for (Wtab t : lv.getPPr().getTabs()) {
                                        if (t.getVal().equals(Wtab.WtabJCValue.List)) {
                                            w = t.getPos().getVal();
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        // tab position is in twips
                        if (w != 0) {
                            // This is integer division: a tab at 730 twips gives 36, so fractions
                            // of a point are dropped.
                            w /= 20;
                        }
                        leftMargin = (float) w;
                    }
                }
            }
            listItemBodyTag.addAttribute(new XslFoAttribute("start-indent", XslFoMeasurer.toPt(leftMargin)));
            if (this.pPr.getInd() != null) {
                this.pPr.getInd().convertToXslFo(listItemBodyTag, ctx, "text-indent");
            }
            listItemBodyTag.addAttribute(new XslFoAttribute("text-indent", "0pt"));
            XslFoProperties blockTag = new XslFoProperties("block");
            listItemBodyTag.addElement(XslFoProperties.to_XslFoElement(blockTag));
            for (Wr r : getRs()) {
                r.convertToXslFo(blockTag, ctx, this);
            }
            // A paragraph with no runs still gets a leader, so the block inside the list item is
            // not empty.
            if (getRs().size() == 0) {
                blockTag.addElement(XslFoProperties.to_XslFoElement(new XslFoProperties("leader")));
            }
        } else if (getRs().size() > 0 || (this.pPr != null && this.pPr.getSectPr() != null)) {
            XslFoProperties blockTag = new XslFoProperties("block");
            xslProps.addElement(XslFoProperties.to_XslFoElement(blockTag));
            applyStyles(blockTag, ctx);
            for (Wr r : getRs()) {
                r.convertToXslFo(blockTag, ctx, this);
            }
        }
    }
}
