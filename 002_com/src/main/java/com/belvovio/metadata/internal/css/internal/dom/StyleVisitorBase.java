/*
 * Gives every callback of ModuleContext an empty or pass-through default, so a concrete walker
 * overrides only the events it needs. The real logic is the enterElement/leaveElement pair:
 * StyledElement.accept calls them for each non-root element, and they read the element's
 * style-info kind code, and for kind 2 also its depth, to forward the call to a more specific hook
 * such as visitFunctionValue, enterKeyword, enterString or enterBlock. Kinds without a specific
 * hook fall to enterDefault and leaveDefault. The methods returning a ModuleContext return this
 * visitor itself, so nested walks reuse the same instance. No state is kept here; any state
 * belongs to subclasses.
 */
package com.belvovio.metadata.internal.css.internal.dom;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.AnchorElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.BaseElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.BodyElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.ButtonElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.CombinatorElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.DListElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.FieldSetElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.FrameElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.HrElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.HtmlElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.IFrameElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.ImageElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.InputElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.LiElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.LineBreakElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.MenuElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.OListElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.ObjectElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.OptionElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.PreElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.QuoteElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.ScriptElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.SelectElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.TableCaptionElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.TableColElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.TextAreaElement;
import com.belvovio.metadata.internal.core.api.shared.internal.elements.UListElement;
import com.belvovio.metadata.internal.core.api.shared.internal.media.AudioElement;
import com.belvovio.metadata.internal.core.api.shared.internal.media.EmbedElement;
import com.belvovio.metadata.internal.core.api.shared.internal.media.SvgElement;
import com.belvovio.metadata.internal.core.api.shared.internal.media.VideoElement;
import com.belvovio.metadata.internal.core.api.shared.internal.model.CssRuleSet;
import com.belvovio.metadata.internal.core.api.shared.internal.timing.TimeElement;

/**
 * The CSS tree walker class.
 *
 */
public abstract class StyleVisitorBase implements ModuleContext {
    /**
     * Like most hooks in this class it does nothing, so a subclass that leaves it alone simply
     * ignores rule sets.
     */
    @Override
    public void visitRuleSet(CssRuleSet ruleSet) {
    }

    @Override
    public void visitSelector(UListElement uListElement) {
    }

    @Override
    public void leaveSelector(UListElement uListElement) {
    }

    @Override
    public void visitDeclaration(TableColElement tableColElement) {
    }

    @Override
    public void visitProperty(ImageElement basicHtmlDomNode) {
    }

    @Override
    public void leaveDeclaration(TableColElement tableColElement) {
    }

    @Override
    public void visitValue(TableCaptionElement basicNodeType) {
    }

    /**
     * StyledElement.accept calls this before walking the element's children, so the hook chosen
     * here runs before any hook of the element's descendants.
     */
    @Override
    public void enterElement(StyledElement element) {
        // The kind code comes from the element's lazily created StyleInfo; every case returns, so
        // exactly one hook runs per element.
        switch (element.getStyleInfo().getKind().getCode()) {
            case 2:
                // Kind 2 is split by depth: at depth 2 the element is a function value, at any
                // other depth, say 3, it goes to enterDefault.
                if (element.getStyleInfo().getDepth() == 2) {
                    // The element is passed on as converted to LiElement by TypeConverter.castTo,
                    // the parameter type visitFunctionValue takes.
                    this.visitFunctionValue(TypeConverter.castTo(element, LiElement.class));
                    return;
                } else {
                    this.enterDefault(element);
                    return;
                }
            case 6:
                // The ModuleContext returned by visitNested is discarded, so an override that
                // returns a different visitor does not redirect this walk.
                this.visitNested(element);
                return;
            case 11:
                // Kind 11 goes to enterKeyword and kind 14 below to enterString.
                this.enterKeyword(element);
                return;
            case 14:
                this.enterString(element);
                return;
            case 1:
                // Kind 1 goes to enterBlock; leaveElement sends the same element to leaveBlock on
                // the way out.
                this.enterBlock(element);
                return;
            default:
                // Any unlisted code, for example 3, lands here; enterNumber, enterUnit, enterColor
                // and enterUrl are never chosen by this switch.
                this.enterDefault(element);
                return;
        }

    }

    /**
     * Runs after the element's children have been walked; for kinds 2, 11, 14 and 1 it picks the
     * leave hook matching the enter hook chosen by enterElement, with the same depth test for kind
     * 2.
     */
    @Override
    public void leaveElement(StyledElement element) {
        switch (element.getStyleInfo().getKind().getCode()) {
            case 2:
                if (element.getStyleInfo().getDepth() == 2) {
                    this.leaveFunctionValue(TypeConverter.castTo(element, LiElement.class));
                    return;
                } else {
                    this.leaveDefault(element);
                    return;
                }
            case 6:
                this.enterFunction(element);
                return;
            case 11:
                this.leaveKeyword(element);
                return;
            case 14:
                this.leaveString(element);
                return;
            case 1:
                this.leaveBlock(element);
                return;
            default:
                // Unlisted kinds end in leaveDefault, pairing with enterDefault.
                this.leaveDefault(element);
                return;
        }

    }

    @Override
    public void leaveValue(TableCaptionElement tableCaptionElement) {
    }

    @Override
    public void visitFunctionValue(LiElement functionValue) {
    }

    @Override
    public void leaveFunctionValue(LiElement functionValue) {
    }

    @Override
    public void visitComment(OListElement commentNode) {
    }

    @Override
    public void leaveComment(OListElement commentNode) {
    }

    /**
     * Returning this keeps a nested walk on the same visitor, so whatever a subclass collects
     * stays in one object.
     */
    @Override
    public ModuleContext visitNested(StyledElement styleElement) {
        return this;
    }

    @Override
    public void enterFunction(StyledElement styleElement) {
    }

    @Override
    public void enterKeyword(StyledElement styleElement) {
    }

    @Override
    public void leaveKeyword(StyledElement styleElement) {
    }

    @Override
    public void enterString(StyledElement styleElement) {
    }

    /**
     * enterElement does not dispatch to this hook, nor to enterUnit or enterColor below; they run
     * only on a direct call.
     */
    @Override
    public void enterNumber(StyledElement styleElement) {
    }

    @Override
    public void enterUnit(StyledElement styleElement) {
    }

    @Override
    public void enterColor(StyledElement styleElement) {
    }

    @Override
    public void leaveString(StyledElement styleElement) {
    }

    @Override
    public void leaveNumber(StyledElement styleElement) {
    }

    @Override
    public void leaveUnit(StyledElement styleElement) {
    }

    @Override
    public void leaveColor(StyledElement styleElement) {
    }

    @Override
    public void enterUrl(StyledElement styleElement) {
    }

    @Override
    public void leaveUrl(StyledElement styleElement) {
    }

    @Override
    public void visitHexColor(PreElement preElement) {
    }

    /**
     * Answers false for every rule unless a subclass overrides it.
     */
    @Override
    public boolean shouldVisitRule(ObjectElement objectElement) {
        return false;
    }

    @Override
    public void visitStyleRule(QuoteElement quote) {
    }

    @Override
    public void leaveStyleRule(QuoteElement quote) {
    }

    @Override
    public void visitFontFace(HrElement hr) {
    }

    @Override
    public void leaveRule(ObjectElement objectElement) {
    }

    @Override
    public void visitOperator(IFrameElement iFrameElement) {
    }

    @Override
    public void visitSeparator(ScriptElement separator) {
    }

    @Override
    public void visitUnicodeRange(FrameElement unicodeRange) {
    }

    @Override
    public void visitCombinator(CombinatorElement combinator) {
    }

    @Override
    public void leaveCombinator(CombinatorElement combinator) {
    }

    @Override
    public void visitTerm(AnchorElement term) {
    }

    @Override
    public void visitTimeElement(TimeElement time) {
    }

    @Override
    public void leaveTerm(AnchorElement term) {
    }

    @Override
    public void leaveTimeElement(TimeElement time) {
    }

    @Override
    public void visitMediaRule(HtmlElement mediaRule) {
    }

    @Override
    public void leaveMediaRule(HtmlElement mediaRule) {
    }

    /**
     * Counterpart of enterStyledElement: StyledElement.accept uses this pair, not
     * enterElement/leaveElement, for a root element.
     */
    @Override
    public void leaveStyledElement(StyledElement styledElement) {
    }

    @Override
    public void visitSvgElement(SvgElement styleSheet) {
    }

    @Override
    public void visitEmbedElement(EmbedElement embed) {
    }

    @Override
    public void visitAnimation(FieldSetElement animation) {
    }

    @Override
    public void leaveAnimation(FieldSetElement animation) {
    }

    @Override
    public void visitCondition(DListElement condition) {
    }

    @Override
    public void visitVideoElement(VideoElement video) {
    }

    @Override
    public void visitAudioElement(AudioElement audio) {
    }

    @Override
    public void visitExpression(BaseElement expression) {
    }

    @Override
    public void leaveCondition(DListElement condition) {
    }

    @Override
    public void visitQuery(MenuElement query) {
    }

    @Override
    public void leaveQuery(MenuElement query) {
    }

    @Override
    public void visitPageRule(LineBreakElement pageRule) {
    }

    @Override
    public void visitEvent(OptionElement event) {
    }

    @Override
    public void leaveEvent(OptionElement event) {
    }

    @Override
    public void visitBinding(ButtonElement expression) {
    }

    @Override
    public void visitNode(InputElement node) {
    }

    @Override
    public void visitImport(BodyElement importRule) {
    }

    @Override
    public void leaveImport(BodyElement importRule) {
    }

    @Override
    public void enterNodeText(InputElement node) {
    }

    @Override
    public void leaveNodeText(InputElement node) {
    }

    @Override
    public void enterNodeAttribute(InputElement node) {
    }

    @Override
    public void enterNodeComment(InputElement node) {
    }

    @Override
    public void leaveNode(InputElement node) {
    }

    @Override
    public void enterNodeElement(InputElement node) {
    }

    @Override
    public void enterNodeDocument(InputElement node) {
    }

    @Override
    public void enterNodeCdata(InputElement node) {
    }

    @Override
    public void enterNodeDoctype(InputElement node) {
    }

    @Override
    public void enterNodeFragment(InputElement node) {
    }

    @Override
    public void enterNodeProcessing(InputElement node) {
    }

    @Override
    public void enterNodeEntity(InputElement node) {
    }

    @Override
    public void enterNodeNotation(InputElement node) {
    }

    @Override
    public void enterNodeRange(InputElement node) {
    }

    /**
     * StyledElement.accept calls this for a root element instead of enterElement; because the
     * default does nothing, a walker that must react to the root has to override it.
     */
    @Override
    public void enterStyledElement(StyledElement styledElement) {
    }

    @Override
    public void enterNodeIterator(InputElement node) {
    }

    @Override
    public void leaveNodeRange(InputElement node) {
    }

    /**
     * Like visitNested and enterSequence, hands back this same visitor so the walk continues on
     * one instance.
     */
    @Override
    public ModuleContext visitTree(SelectElement selectElement) {
        return this;
    }

    /**
     * The supplied context is ignored by default.
     */
    @Override
    public void enterTree(SelectElement selectElement, ModuleContext tSQLContext) {
    }

    @Override
    public ModuleContext enterSequence(TextAreaElement combinator) {
        return this;
    }

    @Override
    public void enterSequenceWith(TextAreaElement combinator, ModuleContext tSQLContext) {
    }

    @Override
    public void enterBlock(StyledElement element) {
    }

    @Override
    public void leaveBlock(StyledElement element) {
    }

    /**
     * Fallback for kinds enterElement does not route to a specific hook, and for kind 2 at any
     * depth other than 2.
     */
    public void enterDefault(StyledElement element) {
    }

    /**
     * Called for the same elements as enterDefault once their children are done, so overriding one
     * usually calls for overriding the other to keep enter and leave balanced.
     */
    public void leaveDefault(StyledElement element) {
    }
}
