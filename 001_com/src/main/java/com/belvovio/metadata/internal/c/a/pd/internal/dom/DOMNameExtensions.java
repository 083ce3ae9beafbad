/*
 * Collects a fixed list of DOM, HTML, SVG, CSS, event, collection, XPath, file and canvas binding
 * objects under one extension named "DOMNameExtensions". The constructor passes its DomContext to
 * DxfHeaderKey and keeps nothing itself. registerExtensions then gets a context from the
 * superclass through getContext(), passes it to the constructor of each binding class, and hands
 * each new object to the inherited register method. The context is the only value these bindings
 * receive from this class. registerExtensions can only run on a built instance, so the superclass
 * constructor has already had the context when the first binding is created.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.AnchorElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.AttrBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.BaseFontElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.BlobBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.BodyElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.ButtonElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.CDATASectionBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.CSSCharsetRuleBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.CSSImportRuleBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.CSSPageRuleBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.CSSPrimitiveValueBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.CSSStyleDeclarationBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.CanvasGradientBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.CanvasPatternBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.CharacterDataBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.CommentBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.ConsoleBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.CssFontFaceRuleBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.CssMediaRuleBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.CssPropertyAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.CssRuleBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.CssRuleListBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.CssStyleRuleBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.CurvetoCubicAbsSegSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.CurvetoCubicRelDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.CurvetoCubicSmoothRelDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DocumentFragmentBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DocumentTypeBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DocumentWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding001;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding002;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding003;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding004;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding005;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding006;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding007;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding008;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding009;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding010;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding011;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding012;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding013;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding014;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding015;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding016;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding017;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding018;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding019;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding020;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding021;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding022;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding023;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding024;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding025;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding026;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding027;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding028;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding029;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding030;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding031;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding032;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding033;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding034;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding035;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding036;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding037;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding038;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding039;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding040;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding041;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding042;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding043;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding044;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding045;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding046;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding047;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding048;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding049;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding050;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding051;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding052;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding053;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding054;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding055;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding056;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding057;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding058;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding059;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding060;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding061;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding062;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding063;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding064;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding065;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding066;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding067;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding068;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding069;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding071;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding072;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding073;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding074;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding075;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding076;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding077;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding078;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding079;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding080;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding081;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding082;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding083;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding084;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding085;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding086;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding087;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding088;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding089;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding090;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding091;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding092;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding093;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding094;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding095;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding096;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding097;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding098;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding099;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding100;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding101;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding102;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding103;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding104;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding105;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding106;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding107;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding108;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding109;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding110;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding111;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding112;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding113;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding114;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding115;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding116;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding117;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding118;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding119;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding120;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding121;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding122;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding123;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding124;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding125;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding126;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding127;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding128;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding129;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding130;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding131;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding132;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding133;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding134;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomBinding135;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.DomTokenListBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.ElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.EmbedElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.EntityBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.EventMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.EventTargetBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.FileBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.FileListBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.FormDataBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.FrameElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.HTMLBRElementMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.HTMLBaseElementMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.HTMLCanvasElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.HTMLObjectElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.HTMLTableElementAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.HTMLTextAreaElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.HtmlAreaElementBindings;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.HtmlCollectionBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.HtmlDocumentEventBinder;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.HtmlElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.HtmlHeadElementProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.HtmlHrElementProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.HtmlHtmlElementProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.HtmlLiElementProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.HtmlMetaElementAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.HtmlModElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.HtmlOptionElementAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.ImageDataBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.ImageElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.InputElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.LabelElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.LinetoAbsSegSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.LinetoHorizontalAbsSegSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.LocationBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.MutationObserverBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.MutationRecordBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.NamedNodeMapBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.NodeFilterBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.NodeIteratorBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.NodeListBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.NotationBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.Path2DConstructor;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.PreElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.ProcessingInstructionBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.QuoteElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SVGFECompositeElementMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SVGFEDiffuseLightingElementMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SVGFEDisplacementMapElementMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SVGMPathElementAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SVGPathSegArcAbsAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SVGPathSegBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SVGPathSegCurvetoCubicSmoothAbsBinder;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SVGPathSegCurvetoQuadraticAbsBinder;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SVGPathSegCurvetoQuadraticSmoothRelBinder;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SVGPathSegLinetoRelBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SVGPatternElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SVGPolylineElementBinder;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SVGTransformBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SVGZoomEventBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SelectElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.ShadowRootBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.StorageBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SvgAnimatedLengthListBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SvgAnimatedNumberBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SvgFilterPrimitiveAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SvgLengthAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SvgMatrixMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SvgPathElementBridge;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SvgPathSegLinetoVerticalAbsBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SvgPathSegLinetoVerticalRelBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SvgPathSegMovetoAbsBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SvgPathSegMovetoRelBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SvgPointBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SvgPolygonElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SvgRectBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SvgRectElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SvgRenderingIntentBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SvgStringListBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.SvgSvgElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.TableColElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.TableRowElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.TableSectionElementBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.TextBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.TreeWalkerBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.TypeInfoBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.UrlBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.WindowPrototype;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.XPathExpressionBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.XPathNSResolverBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.XPathNamespaceBinding;
import com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings.XPathResultBinding;

/**
 * Adds only a name and a registration list to DxfHeaderKey and declares no fields, so any state an
 * instance carries comes from the superclass. To add a binding, import the class and add one
 * register line in registerExtensions. A class that is only imported and never passed to register
 * is not part of this extension.
 */
public class DOMNameExtensions extends DxfHeaderKey {


    /**
     * The context given here is the only input this class accepts. Every binding later built in
     * registerExtensions gets its context from getContext() on the superclass, not from a copy
     * kept here.
     */
    public DOMNameExtensions(DomContext context) {
        // Passes the argument on unchanged and without a null check. What happens with a null or
        // unusable context is up to DxfHeaderKey and to the binding constructors that later
        // receive getContext().
        super(context);
    }

    /**
     * Returns a fixed literal instead of deriving a name from the class, so renaming the class or
     * moving its package leaves the returned value the same.
     */
    @Override
    public String getName() {
        // The literal matches the simple class name only because both are spelled the same way.
        // Anything keyed on getName() depends on this exact string, so changing it changes that
        // key even if nothing else in the class changes.
        return "DOMNameExtensions";
    }

    /**
     * Makes one register call for each statement below, run top to bottom in source order: 254
     * calls in total, from DomBinding001 to ImageDataBinding. Each statement builds a new object,
     * so a second call to this method creates a second, separate set of instances instead of
     * reusing the first. How register handles repeated or conflicting entries is decided by
     * DxfHeaderKey. Each constructor gets whatever getContext() returns when its own statement
     * runs.
     */
    @Override
    public void registerExtensions()

    {
        // The first three registrations are DomBinding001, then the URL and location bindings. The
        // element bindings start only after DomBinding002 and DomBinding003, so anything register
        // does in order would see these first.
        register(new DomBinding001(getContext()));
        register(new UrlBinding(getContext()));
        register(new LocationBinding(getContext()));
        register(new DomBinding002(getContext()));
        register(new DomBinding003(getContext()));
        // ElementBinding is registered before HtmlElementBinding, and both come before every
        // element-specific HTML binding that follows. This puts the more general name ahead of the
        // more specific ones. Keep that order when adding entries, so nothing has to depend on
        // register accepting bindings in any order.
        register(new ElementBinding(getContext()));
        register(new HtmlElementBinding(getContext()));
        register(new DomBinding004(getContext()));
        // From AnchorElementBinding to HTMLTextAreaElementBinding, the named classes follow the
        // alphabetical order of the element names they carry (Anchor, Area, Base, BaseFont, Body,
        // BR, Button, Canvas, and so on), with numbered DomBinding classes placed between them. A
        // new HTML element binding can be placed by that alphabetical position.
        register(new AnchorElementBinding(getContext()));
        register(new DomBinding005(getContext()));
        // This class name is plural, unlike the others in the run, but it is registered like any
        // other: one instance, built with the current context.
        register(new HtmlAreaElementBindings(getContext()));
        register(new HTMLBaseElementMapper(getContext()));
        register(new BaseFontElementBinding(getContext()));
        register(new BodyElementBinding(getContext()));
        register(new HTMLBRElementMapper(getContext()));
        register(new ButtonElementBinding(getContext()));
        register(new HTMLCanvasElementBinding(getContext()));
        // Four numbered bindings, DomBinding006 through DomBinding009, sit together here between
        // the canvas and embed entries. Their position is the only thing this class fixes about
        // them.
        register(new DomBinding006(getContext()));
        register(new DomBinding007(getContext()));
        register(new DomBinding008(getContext()));
        register(new DomBinding009(getContext()));
        register(new EmbedElementBinding(getContext()));
        register(new DomBinding010(getContext()));
        register(new DomBinding011(getContext()));
        register(new DomBinding012(getContext()));
        register(new FrameElementBinding(getContext()));
        register(new DomBinding013(getContext()));
        // The head, hr and html element classes use a Properties suffix, not Binding. The suffix
        // makes no difference here, because every entry goes through the same register call with
        // the same kind of argument.
        register(new HtmlHeadElementProperties(getContext()));
        register(new DomBinding014(getContext()));
        register(new HtmlHrElementProperties(getContext()));
        register(new HtmlHtmlElementProperties(getContext()));
        register(new DomBinding015(getContext()));
        register(new ImageElementBinding(getContext()));
        register(new InputElementBinding(getContext()));
        register(new DomBinding016(getContext()));
        register(new LabelElementBinding(getContext()));
        register(new DomBinding017(getContext()));
        register(new HtmlLiElementProperties(getContext()));
        register(new DomBinding018(getContext()));
        register(new DomBinding019(getContext()));
        register(new DomBinding020(getContext()));
        // The meta and option element classes use an Adapter suffix, and the base and BR classes
        // above use Mapper. Each is still passed to register exactly like a Binding class, so a
        // suffix says nothing about how this method treats an entry.
        register(new HtmlMetaElementAdapter(getContext()));
        register(new HtmlModElementBinding(getContext()));
        register(new HTMLObjectElementBinding(getContext()));
        register(new DomBinding021(getContext()));
        register(new DomBinding022(getContext()));
        register(new HtmlOptionElementAdapter(getContext()));
        register(new DomBinding023(getContext()));
        register(new DomBinding024(getContext()));
        register(new PreElementBinding(getContext()));
        register(new QuoteElementBinding(getContext()));
        register(new DomBinding025(getContext()));
        register(new SelectElementBinding(getContext()));
        register(new DomBinding026(getContext()));
        register(new DomBinding027(getContext()));
        register(new DomBinding028(getContext()));
        // The four table-related classes run together: column, table, row, section. The table
        // class itself comes after the column class, so this stretch does not put a general name
        // before a specific one the way the Element and HtmlElement entries do.
        register(new TableColElementBinding(getContext()));
        register(new HTMLTableElementAccessor(getContext()));
        register(new TableRowElementBinding(getContext()));
        register(new TableSectionElementBinding(getContext()));
        // HTMLTextAreaElementBinding is the last HTML element entry by name. After it, ten
        // numbered bindings (DomBinding029 to DomBinding038) come before the first SVG-named
        // class.
        register(new HTMLTextAreaElementBinding(getContext()));
        register(new DomBinding029(getContext()));
        register(new DomBinding030(getContext()));
        register(new DomBinding031(getContext()));
        register(new DomBinding032(getContext()));
        register(new DomBinding033(getContext()));
        register(new DomBinding034(getContext()));
        register(new DomBinding035(getContext()));
        register(new DomBinding036(getContext()));
        register(new DomBinding037(getContext()));
        register(new DomBinding038(getContext()));
        // From here to SVGFEDisplacementMapElementMapper, the named classes carry SVG element
        // names: path, polygon, polyline, rect, svg, mpath, pattern and several filter-effect
        // elements. Numbered bindings are spread among them. This run is not in alphabetical order
        // (path comes before mpath), so no sorting rule here tells you where a new SVG element
        // binding goes.
        register(new SvgPathElementBridge(getContext()));
        register(new SvgPolygonElementBinding(getContext()));
        register(new SVGPolylineElementBinder(getContext()));
        register(new SvgRectElementBinding(getContext()));
        register(new DomBinding039(getContext()));
        register(new DomBinding040(getContext()));
        register(new DomBinding041(getContext()));
        register(new DomBinding042(getContext()));
        // The svg element binding sits among the SVG element entries rather than at the start,
        // after the path and shape classes and DomBinding039 to DomBinding042.
        register(new SvgSvgElementBinding(getContext()));
        register(new DomBinding043(getContext()));
        register(new DomBinding044(getContext()));
        register(new DomBinding045(getContext()));
        register(new DomBinding046(getContext()));
        // The longest unbroken stretch of numbered entries in this method, DomBinding047 to
        // DomBinding069, runs from here to the mpath accessor.
        register(new DomBinding047(getContext()));
        register(new DomBinding048(getContext()));
        register(new DomBinding049(getContext()));
        register(new DomBinding050(getContext()));
        register(new DomBinding051(getContext()));
        register(new DomBinding052(getContext()));
        register(new DomBinding053(getContext()));
        register(new DomBinding054(getContext()));
        register(new DomBinding055(getContext()));
        register(new DomBinding056(getContext()));
        register(new DomBinding057(getContext()));
        register(new DomBinding058(getContext()));
        register(new DomBinding059(getContext()));
        register(new DomBinding060(getContext()));
        register(new DomBinding061(getContext()));
        register(new DomBinding062(getContext()));
        register(new DomBinding063(getContext()));
        register(new DomBinding064(getContext()));
        register(new DomBinding065(getContext()));
        register(new DomBinding066(getContext()));
        register(new DomBinding067(getContext()));
        register(new DomBinding068(getContext()));
        register(new DomBinding069(getContext()));
        register(new SVGMPathElementAccessor(getContext()));
        register(new SVGPatternElementBinding(getContext()));
        register(new DomBinding071(getContext()));
        register(new DomBinding072(getContext()));
        register(new DomBinding073(getContext()));
        register(new DomBinding074(getContext()));
        register(new DomBinding075(getContext()));
        register(new DomBinding076(getContext()));
        register(new DomBinding077(getContext()));
        register(new DomBinding078(getContext()));
        // Filter-effect element classes start here. DomBinding079 falls between the composite and
        // diffuse-lighting entries, and DomBinding080 onward follows the displacement-map entry.
        register(new SVGFECompositeElementMapper(getContext()));
        register(new DomBinding079(getContext()));
        register(new SVGFEDiffuseLightingElementMapper(getContext()));
        register(new SVGFEDisplacementMapElementMapper(getContext()));
        // A second run of numbered bindings, DomBinding080 to DomBinding093, closes the
        // element-named section before the document and node entries begin.
        register(new DomBinding080(getContext()));
        register(new DomBinding081(getContext()));
        register(new DomBinding082(getContext()));
        register(new DomBinding083(getContext()));
        register(new DomBinding084(getContext()));
        register(new DomBinding085(getContext()));
        register(new DomBinding086(getContext()));
        register(new DomBinding087(getContext()));
        register(new DomBinding088(getContext()));
        register(new DomBinding089(getContext()));
        register(new DomBinding090(getContext()));
        register(new DomBinding091(getContext()));
        register(new DomBinding092(getContext()));
        register(new DomBinding093(getContext()));
        // The document wrapper and its event binder come first, then the node-type bindings. In
        // this stretch, names higher in the DOM standard's interface hierarchy come before their
        // specialisations: CharacterData before Text, Text before CDATASection, DocumentFragment
        // before ShadowRoot.
        register(new DocumentWrapper(getContext()));
        register(new HtmlDocumentEventBinder(getContext()));
        register(new DomBinding094(getContext()));
        // AttrBinding is the first node-type entry after DomBinding094. The text-like node classes
        // follow it as a group.
        register(new AttrBinding(getContext()));
        // CharacterDataBinding is placed ahead of TextBinding and CDATASectionBinding, matching
        // the standard order in which Text derives from CharacterData and CDATASection from Text.
        // Moving it below them reverses that order.
        register(new CharacterDataBinding(getContext()));
        register(new TextBinding(getContext()));
        register(new CDATASectionBinding(getContext()));
        register(new CommentBinding(getContext()));
        register(new DocumentFragmentBinding(getContext()));
        // ShadowRootBinding directly follows DocumentFragmentBinding, keeping the more general
        // name first, as with the text nodes above.
        register(new ShadowRootBinding(getContext()));
        register(new DomBinding095(getContext()));
        // The document type, entity and notation bindings come after DomBinding095 as one group.
        // The processing-instruction binding is separated from them by DomBinding096.
        register(new DocumentTypeBinding(getContext()));
        register(new EntityBinding(getContext()));
        register(new NotationBinding(getContext()));
        register(new DomBinding096(getContext()));
        register(new ProcessingInstructionBinding(getContext()));
        // The window prototype is registered after all node-type bindings and before any event
        // bindings.
        register(new WindowPrototype(getContext()));
        register(new DomBinding097(getContext()));
        // EventMapper comes before SVGZoomEventBinding, so the general event name precedes the
        // specialised one, as elsewhere in this method. EventTargetBinding is registered later,
        // after DomBinding098.
        register(new EventMapper(getContext()));
        register(new SVGZoomEventBinding(getContext()));
        register(new DomBinding098(getContext()));
        register(new EventTargetBinding(getContext()));
        // BlobBinding is the only Blob-related entry here. FileBinding appears much further down,
        // near the end of the method, so the two are not next to each other.
        register(new BlobBinding(getContext()));
        register(new DomBinding099(getContext()));
        // The collection and traversal classes are registered together: node list, named node map,
        // token list, HTML collection, node iterator and tree walker, in that order, with no
        // numbered binding between them.
        register(new NodeListBinding(getContext()));
        register(new NamedNodeMapBinding(getContext()));
        register(new DomTokenListBinding(getContext()));
        register(new HtmlCollectionBinding(getContext()));
        register(new NodeIteratorBinding(getContext()));
        register(new TreeWalkerBinding(getContext()));
        register(new DomBinding100(getContext()));
        // Type info and rendering intent are registered as a pair after DomBinding100, then
        // DomBinding101 to DomBinding103 come before the path-segment group.
        register(new TypeInfoBinding(getContext()));
        register(new SvgRenderingIntentBinding(getContext()));
        register(new DomBinding101(getContext()));
        register(new DomBinding102(getContext()));
        register(new DomBinding103(getContext()));
        // SVGPathSegBinding is registered before every specific path-segment class that follows
        // (arc, curve, line and move segments). This keeps the base segment name ahead of its
        // variants.
        register(new SVGPathSegBinding(getContext()));
        register(new SVGPathSegArcAbsAccessor(getContext()));
        register(new DomBinding104(getContext()));
        register(new DomBinding105(getContext()));
        // The cubic-curve entries go absolute, relative, smooth absolute, smooth relative. The
        // quadratic entries after them are split by DomBinding106 and DomBinding107. Serializer,
        // Descriptor and Binder suffixes all register the same way.
        register(new CurvetoCubicAbsSegSerializer(getContext()));
        register(new CurvetoCubicRelDescriptor(getContext()));
        register(new SVGPathSegCurvetoCubicSmoothAbsBinder(getContext()));
        register(new CurvetoCubicSmoothRelDescriptor(getContext()));
        register(new SVGPathSegCurvetoQuadraticAbsBinder(getContext()));
        register(new DomBinding106(getContext()));
        register(new DomBinding107(getContext()));
        register(new SVGPathSegCurvetoQuadraticSmoothRelBinder(getContext()));
        // The line-segment and move-segment classes follow. DomBinding108 sits between the
        // horizontal absolute entry and the relative line entry, and the vertical absolute and
        // relative entries come as a pair.
        register(new LinetoAbsSegSerializer(getContext()));
        register(new LinetoHorizontalAbsSegSerializer(getContext()));
        register(new DomBinding108(getContext()));
        register(new SVGPathSegLinetoRelBinding(getContext()));
        register(new SvgPathSegLinetoVerticalAbsBinding(getContext()));
        register(new SvgPathSegLinetoVerticalRelBinding(getContext()));
        // The move-segment pair, absolute then relative, is the last path-segment entry.
        // DomBinding109 follows before the SVG value-type entries.
        register(new SvgPathSegMovetoAbsBinding(getContext()));
        register(new SvgPathSegMovetoRelBinding(getContext()));
        register(new DomBinding109(getContext()));
        // From the filter-primitive accessor to SVGTransformBinding, the named classes carry SVG
        // value-type names: length, animated length list, animated number, matrix, point, rect,
        // string list and transform. Numbered bindings are placed among them.
        register(new SvgFilterPrimitiveAccessor(getContext()));
        register(new DomBinding110(getContext()));
        register(new DomBinding111(getContext()));
        register(new DomBinding112(getContext()));
        register(new SvgLengthAccessor(getContext()));
        register(new DomBinding113(getContext()));
        register(new SvgAnimatedLengthListBinding(getContext()));
        register(new DomBinding114(getContext()));
        register(new SvgAnimatedNumberBinding(getContext()));
        register(new DomBinding115(getContext()));
        register(new DomBinding116(getContext()));
        register(new DomBinding117(getContext()));
        register(new DomBinding118(getContext()));
        register(new DomBinding119(getContext()));
        // The matrix, point and rect value classes each have one or two numbered bindings between
        // them. SvgRectBinding here is a different class from SvgRectElementBinding, which was
        // registered in the SVG element section.
        register(new SvgMatrixMapper(getContext()));
        register(new DomBinding120(getContext()));
        register(new DomBinding121(getContext()));
        register(new SvgPointBinding(getContext()));
        register(new DomBinding122(getContext()));
        register(new DomBinding123(getContext()));
        register(new SvgRectBinding(getContext()));
        register(new SvgStringListBinding(getContext()));
        register(new SVGTransformBinding(getContext()));
        // DomBinding124 to DomBinding128 come between the last SVG value-type class and the first
        // CSS class.
        register(new DomBinding124(getContext()));
        register(new DomBinding125(getContext()));
        register(new DomBinding126(getContext()));
        register(new DomBinding127(getContext()));
        register(new DomBinding128(getContext()));
        // The CSS section starts with the primitive value class, then CssRuleBinding before the
        // specific rule kinds (style, media, font-face, charset, import, page). This puts the
        // general rule name ahead of its variants, as with the other base names in this method.
        register(new CSSPrimitiveValueBinding(getContext()));
        register(new CssRuleBinding(getContext()));
        register(new DomBinding129(getContext()));
        register(new CssStyleRuleBinding(getContext()));
        register(new CssMediaRuleBinding(getContext()));
        // CssPropertyAccessor sits among the rule-kind bindings, not next to the style declaration
        // binding further down. Nothing in this class ties the two together beyond each being
        // registered.
        register(new CssPropertyAccessor(getContext()));
        register(new DomBinding130(getContext()));
        register(new CssFontFaceRuleBinding(getContext()));
        register(new DomBinding131(getContext()));
        register(new DomBinding132(getContext()));
        // The rule list and style declaration bindings are placed after the font-face rule entries
        // and DomBinding131 and DomBinding132, not at the start of the CSS section.
        register(new CssRuleListBinding(getContext()));
        register(new CSSStyleDeclarationBinding(getContext()));
        register(new CSSCharsetRuleBinding(getContext()));
        register(new DomBinding133(getContext()));
        // The import and page rule bindings are the last CSS entries. They are followed by
        // DomBinding134 and DomBinding135, the highest-numbered bindings in this method.
        register(new CSSImportRuleBinding(getContext()));
        register(new CSSPageRuleBinding(getContext()));
        register(new DomBinding134(getContext()));
        register(new DomBinding135(getContext()));
        // The file, file list and form data bindings come together here, well below BlobBinding.
        // Mutation observer and mutation record follow as a pair, then storage and console.
        register(new FileBinding(getContext()));
        register(new FileListBinding(getContext()));
        register(new FormDataBinding(getContext()));
        register(new MutationObserverBinding(getContext()));
        register(new MutationRecordBinding(getContext()));
        register(new StorageBinding(getContext()));
        register(new ConsoleBinding(getContext()));
        // The four XPath-named bindings are registered one after another, followed by
        // NodeFilterBinding. NodeFilterBinding sits here, not next to the node iterator and tree
        // walker entries further up.
        register(new XPathExpressionBinding(getContext()));
        register(new XPathNamespaceBinding(getContext()));
        register(new XPathNSResolverBinding(getContext()));
        register(new XPathResultBinding(getContext()));
        register(new NodeFilterBinding(getContext()));
        // The canvas-related classes close the list: gradient, Path2D constructor, pattern and
        // image data. HTMLCanvasElementBinding was registered much earlier, with the HTML element
        // entries.
        register(new CanvasGradientBinding(getContext()));
        register(new Path2DConstructor(getContext()));
        register(new CanvasPatternBinding(getContext()));
        // ImageDataBinding is the last register call. Nothing follows it, so registerExtensions
        // returns once this binding has been handed to register, and any cleanup or lookup
        // building is left to DxfHeaderKey.
        register(new ImageDataBinding(getContext()));
    }

}
