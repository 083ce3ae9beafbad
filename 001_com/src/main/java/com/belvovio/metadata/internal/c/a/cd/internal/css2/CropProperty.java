/*
 * Parses the crop property: inherit, the keyword auto, or a rect(...) or inset-rect(...) form with
 * four operands becomes a single CssValue. Both functions walk their child nodes the same way,
 * reading top, right, bottom and left through parseOperand with a type-0 node required between
 * each, and any wrong shape throws invalidFunction naming "rect". Nodes of any other kind end in
 * invalidNodeValue.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.css.CssPropertyBase;
import com.belvovio.metadata.internal.c.a.cd.internal.cssnode.CssNode;
import com.belvovio.metadata.internal.c.a.cd.internal.cssprop.CssPropertyName;
import com.belvovio.metadata.internal.c.a.cd.internal.cssstyle.StyleResolver;
import com.belvovio.metadata.internal.c.a.cd.internal.cssterm.CssNumericValue;
import com.belvovio.metadata.internal.c.a.cd.internal.cssterm.CssValue;
import com.belvovio.metadata.internal.c.a.cd.internal.cssterm.CssValues;
import com.belvovio.metadata.internal.c.a.cd.internal.cssvalue.CssInsetRectValue;
import com.belvovio.metadata.internal.c.a.cd.internal.cssvalue.CssRectValue;

public class CropProperty extends CssPropertyBase {
    @Override
    public String getName() {
        return "crop";
    }

    @Override
    public CssPropertyName getPropertyName() {
        return CssPropertyName.CROP;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssValues.CssKeywords.AUTO;
    }

    @Override
    public CssValue parseValue(CssNode node, StyleResolver styleResolver) {
        switch(node.getType()) {
            case 12:
                return CssValues.CssKeywords.INHERIT;
            case 35:
                // The keyword must compare equal to auto's text under comparison mode 3; any other
                // keyword is an error rather than being passed on.
                if (!StringHelper.equalsComparison(node.getText(), CssValues.CssKeywords.AUTO.getText(), (short) 3)) {
                    throw this.invalidValue(node.getText());
                } else {
                    return CssValues.CssKeywords.AUTO;
                }
            case 41:
                CssNode child;
                // inset-rect(top, right, bottom, left)
                if (StringHelper.equalsComparison(node.getFunctionName(), "inset-rect(", (short) 3)) {
                    child = node.getChild();
                    if (child == null) {
                        throw this.invalidFunction("rect");
                    }

                    // Example: children top, sep, right, sep, bottom, sep, left give four
                    // operands; stopping after right, or a non-type-0 node between operands,
                    // throws invalidFunction("rect").
                    CssNumericValue top = this.parseOperand(child, styleResolver);
                    child = child.getNext();
                    if (child != null && child.getType() == 0) {
                        child = child.getNext();
                        if (child == null) {
                            throw this.invalidFunction("rect");
                        }

                        CssNumericValue right = this.parseOperand(child, styleResolver);
                        child = child.getNext();
                        if (child != null && child.getType() == 0) {
                            child = child.getNext();
                            if (child == null) {
                                throw this.invalidFunction("rect");
                            }

                            CssNumericValue bottom = this.parseOperand(child, styleResolver);
                            child = child.getNext();
                            if (child != null && child.getType() == 0) {
                                child = child.getNext();
                                if (child == null) {
                                    throw this.invalidFunction("rect");
                                }

                                CssNumericValue left = this.parseOperand(child, styleResolver);
                                child = child.getNext();
                                // Any node after left is rejected, so exactly four operands are
                                // required.
                                if (child != null) {
                                    throw this.invalidFunction("rect");
                                }

                                return new CssInsetRectValue(top, right, bottom, left);
                            }

                            throw this.invalidFunction("rect");
                        }

                        throw this.invalidFunction("rect");
                    }

                    throw this.invalidFunction("rect");
                }
                break;
            case 38:
                // rect(top, right, bottom, left)
                child = node.getChild();
                if (child == null) {
                    throw this.invalidFunction("rect");
                } else {
                    CssNumericValue top = this.parseOperand(child, styleResolver);
                    child = child.getNext();
                    if (child != null && child.getType() == 0) {
                        child = child.getNext();
                        if (child == null) {
                            throw this.invalidFunction("rect");
                        } else {
                            CssNumericValue right = this.parseOperand(child, styleResolver);
                            child = child.getNext();
                            if (child != null && child.getType() == 0) {
                                child = child.getNext();
                                if (child == null) {
                                    throw this.invalidFunction("rect");
                                } else {
                                    CssNumericValue bottom = this.parseOperand(child, styleResolver);
                                    child = child.getNext();
                                    if (child != null && child.getType() == 0) {
                                        child = child.getNext();
                                        if (child == null) {
                                            throw this.invalidFunction("rect");
                                        } else {
                                            CssNumericValue left = this.parseOperand(child, styleResolver);
                                            child = child.getNext();
                                            if (child != null) {
                                                throw this.invalidFunction("rect");
                                            } else {
                                                return new CssRectValue(top, right, bottom, left);
                                            }
                                        }
                                    } else {
                                        throw this.invalidFunction("rect");
                                    }
                                }
                            } else {
                                throw this.invalidFunction("rect");
                            }
                        }
                    } else {
                        throw this.invalidFunction("rect");
                    }
                }
            default:
                break;
        }

        // Reached for default node types and for type-41 functions other than inset-rect.
        throw this.invalidNodeValue(node);
    }

    /**
     * Parses one rect operand: a type-35 node must be auto and yields the shared AUTO keyword; any
     * other node is parsed by the base property and cast to CssNumericValue, so that parse must
     * produce a numeric value.
     */
    CssNumericValue parseOperand(CssNode node, StyleResolver styleResolver) {
        if (node.getType() == 35) {
            if (!StringHelper.equalsComparison(node.getText(), CssValues.CssKeywords.AUTO.getText(), (short) 3)) {
                throw this.invalidValue(node.getText());
            } else {
                return CssValues.CssKeywords.AUTO;
            }
        } else {
            // Calls the base parseValue directly, bypassing this class's override, so an operand
            // never re-enters the rect and inset-rect handling.
            return (CssNumericValue)super.parseValue(node, styleResolver);
        }
    }
}
