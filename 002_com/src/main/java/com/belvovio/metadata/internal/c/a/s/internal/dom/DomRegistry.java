/*
 * Fills a BindingRegistry with one new instance of each script-binding adapter for the DOM. These
 * cover event targets, the core node and collection types of this package, HTML collections and
 * documents, HTML element bindings, and CSS object model values, rules and style sheets.
 * registerFunctions only constructs each adapter and passes it to register, in the written order.
 * BindingRegistry decides what register does with each adapter and how adapters for related types
 * interact.
 */
package com.belvovio.metadata.internal.c.a.s.internal.dom;

import com.belvovio.metadata.internal.c.a.s.internal.cssom.ComputedStyleFunction;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CounterProxy;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssFontFaceRuleProxy;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssImportRuleProxy;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssMediaRuleProxy;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssPageRuleProxy;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssPrimitiveValueProxy;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssPropertyAccessor;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssRuleStyleProxy;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssRulesFunction;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssStyleDeclarationProxy;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssStyleRuleProxy;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssStyleSheetFactoryProxy;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssUnknownRuleProxy;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssValueListProxy;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssValueProxy;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.EncodingFunction;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.ListStyleFunction;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.MediaListProxy;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.OverrideStyleFunction;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.RectProxy;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.RgbColorProxy;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.StyleSheetListProxy;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.StyleSheetProxy;
import com.belvovio.metadata.internal.c.a.s.internal.events.EventTargetFunctions;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.AnchorElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.AreaElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.BaseElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.BaseFontElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.BodyElement;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.BrElement;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.ButtonElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.CodeBlock;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.CompactListProxy;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.DListElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.DirectoryElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.DivElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.ElementWidthProxy;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.FieldSetElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.FontElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.FontElementProxy;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.FormControlProxy;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.FormElement;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.FrameElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.FrameSetElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.HeadElementAccessor;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.HeadingElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.HrElementAccessor;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.HrElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.HtmlRootProxy;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.IFrameElement;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.ImageElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.InputElement;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.InputElementAccessor;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.IsIndexElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.LabelElement;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.LegendElement;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.LegendElementAccessor;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.LinkElementAccessor;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.MapElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.MenuElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.MetaElementAccessor;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.ModElement;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.OListElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.OptGroupElement;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.OptionElementProxy;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.OptionsCollectionAccessor;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.ParagraphElement;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.ParamElement;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.PreElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.QuoteElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.ScriptElement;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.Segment;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.SelectElement;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.StyleElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.TableCellElement;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.TableCellElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.TableElementProxy;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.TableRowElementBinding;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.TableSectionProxy;
import com.belvovio.metadata.internal.c.a.s.internal.htmlbinding.TextAreaElementAccessor;
import com.belvovio.metadata.internal.c.a.s.internal.htmlcore.HtmlCollectionFunctions;
import com.belvovio.metadata.internal.c.a.s.internal.htmlcore.HtmlDocumentFunctions;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.BindingRegistry;

public class DomRegistry extends BindingRegistry {
    /**
     * Each call builds a fresh adapter object, so every run of this method creates new instances.
     * An adapter class left out of this list is never registered by this method.
     */
    @Override
    public void registerFunctions() {
        // Event target support from the events package is registered first, ahead of the node
        // types.
        register(new EventTargetFunctions());
        // Core DOM adapters from this package run from here through ElementFunctions. The ones
        // shown in this package each pair a NAMES table with an invoke switch and reject a wrong
        // argument count with a ScriptException.
        register(new CommentFunctions());
        register(new ElementMethods());
        register(new DocumentMethods());
        register(new DocumentTypeFunctions());
        // CharacterDataFunctions binds CharacterData targets and reports Node2 as its base type
        // through getBaseType.
        register(new CharacterDataFunctions());
        register(new DocumentFragmentFunctions());
        register(new AttributeFunctions());
        register(new EntityFunctions());
        // DomImplementationFunctions binds DomImplementationSource and returns wrapped
        // DomImplementation or DomImplementationList values.
        register(new DomImplementationFunctions());
        register(new EntityReferenceFunctions());
        register(new NotationFunctions());
        // NodeListFunctions targets DomImplementationList, the type that getDOMImplementationList
        // results are wrapped with, and exposes item and length on it.
        register(new NodeListFunctions());
        register(new ValidationErrorFunctions());
        register(new ProcessingInstructionFunctions());
        // NamedNodeMapFunctions returns undefined for null lookups and wraps found nodes with
        // their runtime type from ObjectUtil.getType.
        register(new NamedNodeMapFunctions());
        register(new TypeInfoFunctions());
        register(new TextNodeFunctions());
        register(new CdataSectionFunctions());
        register(new NameListFunctions());
        register(new ErrorLocationFunctions());
        register(new ConfigurationFunctions());
        register(new UserDataHandlerFunctions());
        // StringListFunctions targets DomStringList and exposes item, contains and length.
        register(new StringListFunctions());
        register(new ErrorHandlerFunctions());
        // NodeFunctions is registered after type-specific node adapters such as
        // CharacterDataFunctions, whose getBaseType names Node2.
        register(new NodeFunctions());
        register(new ParameterListFunctions());
        register(new RangeFunctions());
        // ElementFunctions and ElementMethods, registered near the start of this group, are
        // distinct classes, and both are registered.
        register(new ElementFunctions());
        // HTML collection support from the htmlcore package is registered before the element
        // bindings.
        register(new HtmlCollectionFunctions());
        // HTML element adapters from the htmlbinding package run from here to StyleElementBinding.
        // Several come in pairs of separate classes, such as HrElementBinding and
        // HrElementAccessor, InputElement and InputElementAccessor, or TableCellElement and
        // TableCellElementBinding, and each class of a pair is registered on its own.
        register(new FormElement());
        register(new FormControlProxy());
        register(new FontElementProxy());
        register(new AnchorElementBinding());
        register(new AreaElementBinding());
        register(new BrElement());
        register(new BaseElementBinding());
        register(new BaseFontElementBinding());
        register(new CodeBlock());
        register(new ButtonElementBinding());
        register(new FontElementBinding());
        register(new DirectoryElementBinding());
        register(new HrElementBinding());
        register(new FieldSetElementBinding());
        register(new HeadElementAccessor());
        register(new CompactListProxy());
        register(new InputElement());
        register(new BodyElement());
        register(new TableRowElementBinding());
        register(new TableCellElement());
        register(new FrameElementBinding());
        register(new InputElementAccessor());
        register(new DivElementBinding());
        register(new ModElement());
        register(new IFrameElement());
        register(new ParamElement());
        register(new HrElementAccessor());
        register(new DListElementBinding());
        register(new MapElementBinding());
        register(new LabelElement());
        register(new ParagraphElement());
        register(new LegendElement());
        register(new SelectElement());
        register(new MetaElementAccessor());
        register(new TableElementProxy());
        register(new OptGroupElement());
        register(new TableCellElementBinding());
        register(new LinkElementAccessor());
        register(new QuoteElementBinding());
        register(new TableSectionProxy());
        register(new ScriptElement());
        register(new ElementWidthProxy());
        register(new OptionsCollectionAccessor());
        register(new HtmlRootProxy());
        register(new FrameSetElementBinding());
        register(new HeadingElementBinding());
        register(new LegendElementAccessor());
        register(new OptionElementProxy());
        register(new ImageElementBinding());
        register(new Segment());
        register(new IsIndexElementBinding());
        register(new MenuElementBinding());
        register(new TextAreaElementAccessor());
        register(new OListElementBinding());
        register(new PreElementBinding());
        register(new StyleElementBinding());
        // The HTML document adapter sits after all element bindings and just before the CSS group.
        register(new HtmlDocumentFunctions());
        // Adapters from the cssom package fill the rest of the list, from ComputedStyleFunction
        // through CssPropertyAccessor, including the rule, value, color, rectangle, counter, media
        // list and style sheet proxies.
        register(new ComputedStyleFunction());
        register(new ListStyleFunction());
        register(new CssFontFaceRuleProxy());
        register(new CssMediaRuleProxy());
        register(new CssPrimitiveValueProxy());
        register(new CssValueProxy());
        register(new CssValueListProxy());
        register(new CounterProxy());
        register(new EncodingFunction());
        register(new CssRuleStyleProxy());
        register(new CssImportRuleProxy());
        register(new CssRulesFunction());
        register(new CssStyleRuleProxy());
        register(new RgbColorProxy());
        register(new CssStyleDeclarationProxy());
        register(new CssPageRuleProxy());
        register(new RectProxy());
        register(new MediaListProxy());
        register(new StyleSheetProxy());
        register(new StyleSheetListProxy());
        register(new OverrideStyleFunction());
        register(new CssStyleSheetFactoryProxy());
        register(new CssUnknownRuleProxy());
        register(new CssPropertyAccessor());
    }
}
