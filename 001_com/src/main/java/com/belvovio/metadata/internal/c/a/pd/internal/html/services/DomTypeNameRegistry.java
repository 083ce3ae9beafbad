/*
 * Maps DOM object classes to the names a JavaScript engine sees for them, and finds that name for
 * a given object. The constructor fills two structures through register: a list of type/name pairs
 * in registration order, and a dictionary from each type to its position in that list. getJsName
 * first tries an exact dictionary hit on the object's type. If that fails, it walks the list from
 * newest to oldest and returns the first entry whose type the object's type is assignable to, so
 * registration order decides which name an unregistered subclass gets. An object that matches
 * nothing is logged and yields null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.services;

import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLAddressElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLAnchorElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLAppletElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLAreaElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLBRElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLBaseElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLBaseFontElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLBodyElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLButtonElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLCanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDListElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDataListElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDirectoryElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDivElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLFieldSetElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLFontElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLFormElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLFrameElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLFrameSetElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLHRElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLHeadElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLHeadingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLHtmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLIFrameElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLIsIndexElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLLIElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLLabelElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLLegendElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLLinkElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLMapElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLMenuElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLMetaElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLModElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLOListElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLObjectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLOptGroupElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLOptionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLParagraphElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLParamElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLPreElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLQuoteElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLScriptElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLSelectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLStyleElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableCaptionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableCellElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableColElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableRowElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableSectionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTextAreaElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLUListElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLUnknownElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.IHTMLOptionsCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.html.IUrlSearchParams;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.html.collections.HTMLCollection;
import com.belvovio.metadata.internal.html.collections.NamedNodeMap;
import com.belvovio.metadata.internal.html.collections.NodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.CDATASection;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Comment;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMException;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DocumentFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DocumentType;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Entity;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.EntityReference;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.EventTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.IDOMImplementation;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Notation;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.ProcessingInstruction;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.ShadowRoot;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.ShadowRootMode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.TypeInfo;
import com.belvovio.metadata.internal.html.dom.canvas.Path2D;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.Counter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSS2Properties;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSCharsetRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSImportRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSMediaRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSPageRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSRuleList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSUnknownRule;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IStyleSheetList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.RGBColor;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.Rect;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.ErrorEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.Event;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.IEventListener;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGAElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGAnimateElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGAnimateMotionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGAnimateTransformElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGAnimationElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGCircleElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGClipPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGComponentTransferFunctionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGCursorElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGDefsElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGDescElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElementInstance;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGEllipseElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGException;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGFilterElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGForeignObjectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGGeometryElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGGradientElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGGraphicsElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGLineElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGLinearGradientElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGMPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGMaskElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGMetadataElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGPatternElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGPolygonElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGPolylineElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGRadialGradientElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGRectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGRenderingIntent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGSVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGScriptElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGSetElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGStopElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGStyleElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGSwitchElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGSymbolElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGTSpanElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGTextContentElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGTextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGTextPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGTextPositioningElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGTitleElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGUnitTypes;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGUseElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGViewElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAngle;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedAngle;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedBoolean;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedEnumeration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedInteger;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLengthList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumberList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPreserveAspectRatio;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedRect;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLengthList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumberList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPointList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPreserveAspectRatio;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGStringList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransformList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.events.SVGZoomEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.events.TimeEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.ISVGFilterPrimitiveStandardAttributes;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEBlendElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEColorMatrixElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEComponentTransferElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFECompositeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEConvolveMatrixElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDiffuseLightingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDisplacementMapElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDistantLightElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEDropShadowElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFloodElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncAElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncBElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEFuncRElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEGaussianBlurElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEMergeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEMergeNodeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEMorphologyElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEOffsetElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFEPointLightElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFESpecularLightingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFESpotLightElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFETileElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.filters.SVGFETurbulenceElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.ISVGAnimatedPathData;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSeg;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegArcRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegClosePath;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoQuadraticSmoothRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoHorizontalRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegLinetoVerticalRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoAbs;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegMovetoRel;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.INodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.INodeIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.xpath.IXPathExpression;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.xpath.IXPathNSResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.xpath.IXPathNamespace;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.xpath.IXPathResult;
import com.belvovio.metadata.internal.c.a.pd.internal.html.window.Location;
import com.belvovio.metadata.internal.c.a.pd.internal.html.EmbedElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.CharacterData;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDomImplementation;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DomLocator;
import com.belvovio.metadata.internal.html.dom.canvas.CanvasGradientWrapper;
import com.belvovio.metadata.internal.html.dom.canvas.CanvasPattern;
import com.belvovio.metadata.internal.html.dom.canvas.CanvasRenderingContext2D;
import com.belvovio.metadata.internal.html.dom.canvas.CanvasImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.html.window.Window;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.Blob;
import com.belvovio.metadata.internal.c.a.pd.internal.svgcss.SVGColor;
import com.belvovio.metadata.internal.c.a.pd.internal.svgcss.SVGPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.svgcss.SVGCSSRule;
import com.belvovio.metadata.internal.c.a.pd.internal.svgcss.SVGColorProfileRule;
import com.belvovio.metadata.internal.c.a.pd.internal.svgcss.SVGICCColor;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Mapping of DOM object types to JS function names.
 */
public class DomTypeNameRegistry implements JsNameProvider {

    /**
     * Holds one registration: a reflected type and the JS name it maps to. Instances live only in
     * the entries list. typeIndexes points into that list by position and does not hold the
     * entries, so the list order is the only record of registration order, and the fallback scan
     * in getJsName depends on it.
     */
    private static class TypeNameEntry {

        /**
         * The type this entry matches. getJsName compares it by key equality in the exact lookup
         * and calls isAssignableFrom on it in the fallback scan. register does no null check, so
         * callers must pass a non-null type for that scan to work.
         */
        private ReflectedType type;
        /**
         * The name given back to callers of getJsName, returned exactly as stored. An entry
         * registered with a null name makes a successful lookup look the same as an unmapped one,
         * which also returns null.
         */
        private String jsName;

        public final ReflectedType getType() {
            return this.type;
        }

        /**
         * register sets both fields right after creating the entry, and nothing else in this class
         * changes them later, so an entry's type and name stay fixed once it is in the list.
         */
        public final void setType(ReflectedType value) {
            this.type = value;
        }

        public final String getJsName() {
            return this.jsName;
        }

        public final void setJsName(String value) {
            this.jsName = value;
        }
    }

    /**
     * Initializes a new instance of the {@code DomTypeNameRegistry} class.
     */
    public DomTypeNameRegistry() {
        // Both collections are created before the first register call below because register
        // writes into them and the fields have no initializers; moving these lines after any
        // register call would throw a NullPointerException. The initial capacity of 300 is 46 more
        // than the 254 registrations that follow.
        this.typeIndexes = new Dictionary2<ReflectedType, Integer>(300);
        // Entries are kept in insertion order, and each entry's list index is the value stored for
        // its type in typeIndexes. The two structures must therefore only change together, as
        // register does.
        this.entries = new GenericList<TypeNameEntry>(300);

        // Each call pairs the ReflectedType that ValueConverter.getTypeInfo returns for a class
        // with its JS name; these first three entries get indices 0, 1 and 2. Order among the
        // calls below only affects the fallback scan, where an entry at a higher index is found
        // before one at a lower index.
        register(ValueConverter.getTypeInfo(IUrlSearchParams.class), "UrlSearchParams");
        register(ValueConverter.getTypeInfo(Url.class), "Url");
        register(ValueConverter.getTypeInfo(Location.class), "Location");
        // EventTarget, Node and Element take indices 3, 4 and 5, and HTMLElement follows at 6.
        // getJsName scans from the highest index down, so an unmapped class assignable to both
        // Node and Element is named Element at index 5 before the scan reaches Node at index 4.
        // Listing the broader types first lets the narrower name win.
        register(ValueConverter.getTypeInfo(EventTarget.class), "EventTarget");
        register(ValueConverter.getTypeInfo(Node.class), "Node");
        register(ValueConverter.getTypeInfo(Element.class), "Element");
        // The HTML element types that follow sit at higher indices than HTMLElement. For an
        // unmapped class assignable both to HTMLElement and to one of them, the later entry is
        // found first. Adding a new element type anywhere below this line keeps that precedence.
        register(ValueConverter.getTypeInfo(HTMLElement.class), "HTMLElement");
        register(ValueConverter.getTypeInfo(HTMLAddressElement.class), "HTMLAddressElement");
        register(ValueConverter.getTypeInfo(HTMLAnchorElement.class), "HTMLAnchorElement");
        register(ValueConverter.getTypeInfo(HTMLAppletElement.class), "HTMLAppletElement");
        register(ValueConverter.getTypeInfo(HTMLAreaElement.class), "HTMLAreaElement");
        register(ValueConverter.getTypeInfo(HTMLBaseElement.class), "HTMLBaseElement");
        register(ValueConverter.getTypeInfo(HTMLBaseFontElement.class), "HTMLBaseFontElement");
        register(ValueConverter.getTypeInfo(HTMLBodyElement.class), "HTMLBodyElement");
        register(ValueConverter.getTypeInfo(HTMLBRElement.class), "HTMLBRElement");
        register(ValueConverter.getTypeInfo(HTMLButtonElement.class), "HTMLButtonElement");
        register(ValueConverter.getTypeInfo(HTMLCanvasElement.class), "HTMLCanvasElement");
        register(ValueConverter.getTypeInfo(HTMLDataListElement.class), "HTMLDataListElement");
        register(ValueConverter.getTypeInfo(HTMLDirectoryElement.class), "HTMLDirectoryElement");
        // HTMLDivElement lands at index 19. Exact lookups go through typeIndexes and never depend
        // on this position, so reordering these lines changes only what the fallback scan picks
        // for unmapped classes.
        register(ValueConverter.getTypeInfo(HTMLDivElement.class), "HTMLDivElement");
        register(ValueConverter.getTypeInfo(HTMLDListElement.class), "HTMLDListElement");
        // The JS name here differs from the Java class name EmbedElement. Searching registrations
        // by class name will not find the string HTMLEmbedElement, and scripts see only the
        // registered name.
        register(ValueConverter.getTypeInfo(EmbedElement.class), "HTMLEmbedElement");
        register(ValueConverter.getTypeInfo(HTMLFieldSetElement.class), "HTMLFieldSetElement");
        register(ValueConverter.getTypeInfo(HTMLFontElement.class), "HTMLFontElement");
        register(ValueConverter.getTypeInfo(HTMLFormElement.class), "HTMLFormElement");
        register(ValueConverter.getTypeInfo(HTMLFrameElement.class), "HTMLFrameElement");
        register(ValueConverter.getTypeInfo(HTMLFrameSetElement.class), "HTMLFrameSetElement");
        register(ValueConverter.getTypeInfo(HTMLHeadElement.class), "HTMLHeadElement");
        register(ValueConverter.getTypeInfo(HTMLHeadingElement.class), "HTMLHeadingElement");
        register(ValueConverter.getTypeInfo(HTMLHRElement.class), "HTMLHRElement");
        register(ValueConverter.getTypeInfo(HTMLHtmlElement.class), "HTMLHtmlElement");
        register(ValueConverter.getTypeInfo(HTMLIFrameElement.class), "HTMLIFrameElement");
        register(ValueConverter.getTypeInfo(HTMLImageElement.class), "HTMLImageElement");
        register(ValueConverter.getTypeInfo(HTMLInputElement.class), "HTMLInputElement");
        register(ValueConverter.getTypeInfo(HTMLIsIndexElement.class), "HTMLIsIndexElement");
        register(ValueConverter.getTypeInfo(HTMLLabelElement.class), "HTMLLabelElement");
        register(ValueConverter.getTypeInfo(HTMLLegendElement.class), "HTMLLegendElement");
        register(ValueConverter.getTypeInfo(HTMLLIElement.class), "HTMLLIElement");
        register(ValueConverter.getTypeInfo(HTMLLinkElement.class), "HTMLLinkElement");
        register(ValueConverter.getTypeInfo(HTMLMapElement.class), "HTMLMapElement");
        register(ValueConverter.getTypeInfo(HTMLMenuElement.class), "HTMLMenuElement");
        register(ValueConverter.getTypeInfo(HTMLMetaElement.class), "HTMLMetaElement");
        register(ValueConverter.getTypeInfo(HTMLModElement.class), "HTMLModElement");
        register(ValueConverter.getTypeInfo(HTMLObjectElement.class), "HTMLObjectElement");
        register(ValueConverter.getTypeInfo(HTMLOListElement.class), "HTMLOListElement");
        register(ValueConverter.getTypeInfo(HTMLOptGroupElement.class), "HTMLOptGroupElement");
        register(ValueConverter.getTypeInfo(HTMLOptionElement.class), "HTMLOptionElement");
        register(ValueConverter.getTypeInfo(HTMLParagraphElement.class), "HTMLParagraphElement");
        register(ValueConverter.getTypeInfo(HTMLParamElement.class), "HTMLParamElement");
        register(ValueConverter.getTypeInfo(HTMLPreElement.class), "HTMLPreElement");
        register(ValueConverter.getTypeInfo(HTMLQuoteElement.class), "HTMLQuoteElement");
        register(ValueConverter.getTypeInfo(HTMLScriptElement.class), "HTMLScriptElement");
        register(ValueConverter.getTypeInfo(HTMLSelectElement.class), "HTMLSelectElement");
        register(ValueConverter.getTypeInfo(HTMLStyleElement.class), "HTMLStyleElement");
        register(ValueConverter.getTypeInfo(HTMLTableCaptionElement.class), "HTMLTableCaptionElement");
        register(ValueConverter.getTypeInfo(HTMLTableCellElement.class), "HTMLTableCellElement");
        register(ValueConverter.getTypeInfo(HTMLTableColElement.class), "HTMLTableColElement");
        register(ValueConverter.getTypeInfo(HTMLTableElement.class), "HTMLTableElement");
        register(ValueConverter.getTypeInfo(HTMLTableRowElement.class), "HTMLTableRowElement");
        register(ValueConverter.getTypeInfo(HTMLTableSectionElement.class), "HTMLTableSectionElement");
        register(ValueConverter.getTypeInfo(HTMLTextAreaElement.class), "HTMLTextAreaElement");
        register(ValueConverter.getTypeInfo(HTMLUListElement.class), "HTMLUListElement");
        // HTMLUnknownElement closes the HTML block at index 62. The SVG entries after it have
        // higher indices, so an unmapped class assignable to both an HTML type and an SVG type
        // here would be named by the SVG one.
        register(ValueConverter.getTypeInfo(HTMLUnknownElement.class), "HTMLUnknownElement");
        // SVGElement at index 63 opens the SVG block. Within the block, the type at the highest
        // index that an unmapped class is assignable to names it; for example, SVGGeometryElement
        // at 66 is reached before SVGElement at 63.
        register(ValueConverter.getTypeInfo(SVGElement.class), "SVGElement");
        register(ValueConverter.getTypeInfo(SVGGraphicsElement.class), "SVGGraphicsElement");
        // SVGAElement sits at 65, between SVGGraphicsElement at 64 and SVGGeometryElement at 66.
        // Moving lines inside this block can change which name an unmapped class gets, but it
        // never changes an exact match.
        register(ValueConverter.getTypeInfo(SVGAElement.class), "SVGAElement");
        register(ValueConverter.getTypeInfo(SVGGeometryElement.class), "SVGGeometryElement");
        register(ValueConverter.getTypeInfo(SVGCircleElement.class), "SVGCircleElement");
        register(ValueConverter.getTypeInfo(SVGEllipseElement.class), "SVGEllipseElement");
        register(ValueConverter.getTypeInfo(SVGLineElement.class), "SVGLineElement");
        register(ValueConverter.getTypeInfo(SVGPathElement.class), "SVGPathElement");
        register(ValueConverter.getTypeInfo(SVGPolygonElement.class), "SVGPolygonElement");
        register(ValueConverter.getTypeInfo(SVGPolylineElement.class), "SVGPolylineElement");
        register(ValueConverter.getTypeInfo(SVGRectElement.class), "SVGRectElement");
        register(ValueConverter.getTypeInfo(SVGDefsElement.class), "SVGDefsElement");
        register(ValueConverter.getTypeInfo(SVGForeignObjectElement.class), "SVGForeignObjectElement");
        register(ValueConverter.getTypeInfo(SVGGElement.class), "SVGGElement");
        register(ValueConverter.getTypeInfo(SVGImageElement.class), "SVGImageElement");
        register(ValueConverter.getTypeInfo(SVGSVGElement.class), "SVGSVGElement");
        register(ValueConverter.getTypeInfo(SVGSwitchElement.class), "SVGSwitchElement");
        register(ValueConverter.getTypeInfo(SVGSymbolElement.class), "SVGSymbolElement");
        // SVGTextContentElement, SVGTextPositioningElement, SVGTextElement and SVGTSpanElement
        // take indices 81 to 84 in that order. An unmapped class assignable to all four resolves
        // to SVGTSpanElement, unless it is also assignable to some type registered after it.
        register(ValueConverter.getTypeInfo(SVGTextContentElement.class), "SVGTextContentElement");
        register(ValueConverter.getTypeInfo(SVGTextPositioningElement.class), "SVGTextPositioningElement");
        register(ValueConverter.getTypeInfo(SVGTextElement.class), "SVGTextElement");
        register(ValueConverter.getTypeInfo(SVGTSpanElement.class), "SVGTSpanElement");
        register(ValueConverter.getTypeInfo(SVGTextPathElement.class), "SVGTextPathElement");
        register(ValueConverter.getTypeInfo(SVGUseElement.class), "SVGUseElement");
        // SVGAnimationElement at 87 comes before the four animation types at 88 to 91, so an
        // unmapped class assignable to it and to one of those four gets the later name.
        register(ValueConverter.getTypeInfo(SVGAnimationElement.class), "SVGAnimationElement");
        register(ValueConverter.getTypeInfo(SVGAnimateElement.class), "SVGAnimateElement");
        register(ValueConverter.getTypeInfo(SVGAnimateMotionElement.class), "SVGAnimateMotionElement");
        register(ValueConverter.getTypeInfo(SVGAnimateTransformElement.class), "SVGAnimateTransformElement");
        register(ValueConverter.getTypeInfo(SVGSetElement.class), "SVGSetElement");
        register(ValueConverter.getTypeInfo(SVGClipPathElement.class), "SVGClipPathElement");
        // SVGComponentTransferFunctionElement at 93 comes before the four channel function types
        // at 94 to 97, under the same highest-index-wins rule of the fallback scan.
        register(ValueConverter.getTypeInfo(SVGComponentTransferFunctionElement.class), "SVGComponentTransferFunctionElement");
        register(ValueConverter.getTypeInfo(SVGFEFuncAElement.class), "SVGFEFuncAElement");
        register(ValueConverter.getTypeInfo(SVGFEFuncBElement.class), "SVGFEFuncBElement");
        register(ValueConverter.getTypeInfo(SVGFEFuncGElement.class), "SVGFEFuncGElement");
        register(ValueConverter.getTypeInfo(SVGFEFuncRElement.class), "SVGFEFuncRElement");
        register(ValueConverter.getTypeInfo(SVGCursorElement.class), "SVGCursorElement");
        register(ValueConverter.getTypeInfo(SVGDescElement.class), "SVGDescElement");
        register(ValueConverter.getTypeInfo(SVGFilterElement.class), "SVGFilterElement");
        // SVGGradientElement at 101 comes before SVGLinearGradientElement at 102 and
        // SVGRadialGradientElement at 103, so a class assignable to the general type and to one of
        // the two gets the more specific name.
        register(ValueConverter.getTypeInfo(SVGGradientElement.class), "SVGGradientElement");
        register(ValueConverter.getTypeInfo(SVGLinearGradientElement.class), "SVGLinearGradientElement");
        register(ValueConverter.getTypeInfo(SVGRadialGradientElement.class), "SVGRadialGradientElement");
        register(ValueConverter.getTypeInfo(SVGMarkerElement.class), "SVGMarkerElement");
        register(ValueConverter.getTypeInfo(SVGMaskElement.class), "SVGMaskElement");
        register(ValueConverter.getTypeInfo(SVGMetadataElement.class), "SVGMetadataElement");
        register(ValueConverter.getTypeInfo(SVGMPathElement.class), "SVGMPathElement");
        register(ValueConverter.getTypeInfo(SVGPatternElement.class), "SVGPatternElement");
        register(ValueConverter.getTypeInfo(SVGScriptElement.class), "SVGScriptElement");
        register(ValueConverter.getTypeInfo(SVGStopElement.class), "SVGStopElement");
        register(ValueConverter.getTypeInfo(SVGStyleElement.class), "SVGStyleElement");
        register(ValueConverter.getTypeInfo(SVGTitleElement.class), "SVGTitleElement");
        register(ValueConverter.getTypeInfo(SVGViewElement.class), "SVGViewElement");
        // The filter primitive entries from here to the end of this block take indices 114 to 134
        // in alphabetical order. Where an unmapped class is assignable to two of them, the one
        // further down the alphabet is found first.
        register(ValueConverter.getTypeInfo(SVGFEBlendElement.class), "SVGFEBlendElement");
        register(ValueConverter.getTypeInfo(SVGFEColorMatrixElement.class), "SVGFEColorMatrixElement");
        register(ValueConverter.getTypeInfo(SVGFEComponentTransferElement.class), "SVGFEComponentTransferElement");
        register(ValueConverter.getTypeInfo(SVGFECompositeElement.class), "SVGFECompositeElement");
        register(ValueConverter.getTypeInfo(SVGFEConvolveMatrixElement.class), "SVGFEConvolveMatrixElement");
        register(ValueConverter.getTypeInfo(SVGFEDiffuseLightingElement.class), "SVGFEDiffuseLightingElement");
        register(ValueConverter.getTypeInfo(SVGFEDisplacementMapElement.class), "SVGFEDisplacementMapElement");
        register(ValueConverter.getTypeInfo(SVGFEDistantLightElement.class), "SVGFEDistantLightElement");
        register(ValueConverter.getTypeInfo(SVGFEDropShadowElement.class), "SVGFEDropShadowElement");
        register(ValueConverter.getTypeInfo(SVGFEFloodElement.class), "SVGFEFloodElement");
        register(ValueConverter.getTypeInfo(SVGFEGaussianBlurElement.class), "SVGFEGaussianBlurElement");
        register(ValueConverter.getTypeInfo(SVGFEImageElement.class), "SVGFEImageElement");
        register(ValueConverter.getTypeInfo(SVGFEMergeElement.class), "SVGFEMergeElement");
        register(ValueConverter.getTypeInfo(SVGFEMergeNodeElement.class), "SVGFEMergeNodeElement");
        register(ValueConverter.getTypeInfo(SVGFEMorphologyElement.class), "SVGFEMorphologyElement");
        register(ValueConverter.getTypeInfo(SVGFEOffsetElement.class), "SVGFEOffsetElement");
        register(ValueConverter.getTypeInfo(SVGFEPointLightElement.class), "SVGFEPointLightElement");
        register(ValueConverter.getTypeInfo(SVGFESpecularLightingElement.class), "SVGFESpecularLightingElement");
        register(ValueConverter.getTypeInfo(SVGFESpotLightElement.class), "SVGFESpotLightElement");
        register(ValueConverter.getTypeInfo(SVGFETileElement.class), "SVGFETileElement");
        // SVGFETurbulenceElement closes this block at index 134, so the first 135 registrations
        // end here and the next call starts at index 135.
        register(ValueConverter.getTypeInfo(SVGFETurbulenceElement.class), "SVGFETurbulenceElement");

        // Document, HTMLDocument and SVGDocument take indices 135, 136 and 137, so an unmapped
        // class assignable to Document and HTMLDocument gets HTMLDocument. These come after every
        // element entry, so a class assignable to both Node and Document is named Document.
        register(ValueConverter.getTypeInfo(Document.class), "Document");
        register(ValueConverter.getTypeInfo(HTMLDocument.class), "HTMLDocument");
        register(ValueConverter.getTypeInfo(SVGDocument.class), "SVGDocument");
        // Attr sits at 138. CharacterData at 139 comes before Text at 140 and CDATASection at 141,
        // and Comment follows at 142, so each of these narrower names is found before
        // CharacterData in the fallback scan.
        register(ValueConverter.getTypeInfo(Attr.class), "Attr");
        register(ValueConverter.getTypeInfo(CharacterData.class), "CharacterData");
        register(ValueConverter.getTypeInfo(Text.class), "Text");
        register(ValueConverter.getTypeInfo(CDATASection.class), "CDATASection");
        register(ValueConverter.getTypeInfo(Comment.class), "Comment");
        // DocumentFragment at 143 comes before ShadowRoot at 144, so an unmapped class assignable
        // to both is named ShadowRoot.
        register(ValueConverter.getTypeInfo(DocumentFragment.class), "DocumentFragment");
        register(ValueConverter.getTypeInfo(ShadowRoot.class), "ShadowRoot");
        // SVGElementInstance is placed among the node types, not with the SVG elements. Its
        // position matters only to the fallback scan; an exact hit finds it at 145 wherever it
        // sits.
        register(ValueConverter.getTypeInfo(SVGElementInstance.class), "SVGElementInstance");
        register(ValueConverter.getTypeInfo(DocumentType.class), "DocumentType");
        register(ValueConverter.getTypeInfo(Entity.class), "Entity");
        register(ValueConverter.getTypeInfo(EntityReference.class), "EntityReference");
        register(ValueConverter.getTypeInfo(Notation.class), "Notation");
        register(ValueConverter.getTypeInfo(ProcessingInstruction.class), "ProcessingInstruction");
        // Window is registered here at 151, while Location went in at index 2. Both are found
        // directly through typeIndexes when the object's type equals the registered key, however
        // far apart they are in the list.
        register(ValueConverter.getTypeInfo(Window.class), "Window");
        register(ValueConverter.getTypeInfo(IHTMLOptionsCollection.class), "HTMLOptionsCollection");
        // Event at 153 comes before SVGZoomEvent, TimeEvent and ErrorEvent at 154 to 156. An
        // unmapped class assignable to Event and to one of these gets the later name.
        register(ValueConverter.getTypeInfo(Event.class), "Event");
        register(ValueConverter.getTypeInfo(SVGZoomEvent.class), "SVGZoomEvent");
        register(ValueConverter.getTypeInfo(TimeEvent.class), "TimeEvent");
        register(ValueConverter.getTypeInfo(ErrorEvent.class), "ErrorEvent");
        register(ValueConverter.getTypeInfo(Blob.class), "Blob");
        // HTMLCollection, NodeList and NamedNodeMap take 158 to 160. They come from a different
        // package than the element classes, but the package plays no part in lookup; only key
        // equality and assignability do.
        register(ValueConverter.getTypeInfo(HTMLCollection.class), "HTMLCollection");
        register(ValueConverter.getTypeInfo(NodeList.class), "NodeList");
        register(ValueConverter.getTypeInfo(NamedNodeMap.class), "NamedNodeMap");
        register(ValueConverter.getTypeInfo(DOMException.class), "DOMException");
        // The class DomLocator is registered under the name DOMLocator, with a different
        // capitalization. The JS name is exactly the string given here, and nothing derives it
        // from the class.
        register(ValueConverter.getTypeInfo(DomLocator.class), "DOMLocator");
        // IDOMImplementation at 163 comes before HtmlDomImplementation at 164. An unmapped class
        // assignable to both is named DOMImplementationHTML, the later of the two.
        register(ValueConverter.getTypeInfo(IDOMImplementation.class), "DOMImplementation");
        register(ValueConverter.getTypeInfo(HtmlDomImplementation.class), "DOMImplementationHTML");
        // ShadowRootMode, TypeInfo, SVGRenderingIntent and SVGUnitTypes take 165 to 168. getJsName
        // only accepts arguments bounded by DOMObject, so these entries are reached only for such
        // objects.
        register(ValueConverter.getTypeInfo(ShadowRootMode.class), "ShadowRootMode");
        register(ValueConverter.getTypeInfo(TypeInfo.class), "TypeInfo");
        register(ValueConverter.getTypeInfo(SVGRenderingIntent.class), "SVGRenderingIntent");
        register(ValueConverter.getTypeInfo(SVGUnitTypes.class), "SVGUnitTypes");
        register(ValueConverter.getTypeInfo(SVGException.class), "SVGException");
        register(ValueConverter.getTypeInfo(ISVGAnimatedPathData.class), "SVGAnimatedPathData");
        // SVGPathSeg at 171 comes before the nineteen segment types at 172 to 190. A class
        // assignable to SVGPathSeg and to one segment type without its own entry gets the segment
        // name. SVGPathSegList follows at 191.
        register(ValueConverter.getTypeInfo(SVGPathSeg.class), "SVGPathSeg");
        register(ValueConverter.getTypeInfo(SVGPathSegArcAbs.class), "SVGPathSegArcAbs");
        register(ValueConverter.getTypeInfo(SVGPathSegArcRel.class), "SVGPathSegArcRel");
        register(ValueConverter.getTypeInfo(SVGPathSegClosePath.class), "SVGPathSegClosePath");
        register(ValueConverter.getTypeInfo(SVGPathSegCurvetoCubicAbs.class), "SVGPathSegCurvetoCubicAbs");
        register(ValueConverter.getTypeInfo(SVGPathSegCurvetoCubicRel.class), "SVGPathSegCurvetoCubicRel");
        register(ValueConverter.getTypeInfo(SVGPathSegCurvetoCubicSmoothAbs.class), "SVGPathSegCurvetoCubicSmoothAbs");
        register(ValueConverter.getTypeInfo(SVGPathSegCurvetoCubicSmoothRel.class), "SVGPathSegCurvetoCubicSmoothRel");
        register(ValueConverter.getTypeInfo(SVGPathSegCurvetoQuadraticAbs.class), "SVGPathSegCurvetoQuadraticAbs");
        register(ValueConverter.getTypeInfo(SVGPathSegCurvetoQuadraticRel.class), "SVGPathSegCurvetoQuadraticRel");
        register(ValueConverter.getTypeInfo(SVGPathSegCurvetoQuadraticSmoothAbs.class), "SVGPathSegCurvetoQuadraticSmoothAbs");
        register(ValueConverter.getTypeInfo(SVGPathSegCurvetoQuadraticSmoothRel.class), "SVGPathSegCurvetoQuadraticSmoothRel");
        register(ValueConverter.getTypeInfo(SVGPathSegLinetoAbs.class), "SVGPathSegLinetoAbs");
        register(ValueConverter.getTypeInfo(SVGPathSegLinetoHorizontalAbs.class), "SVGPathSegLinetoHorizontalAbs");
        register(ValueConverter.getTypeInfo(SVGPathSegLinetoHorizontalRel.class), "SVGPathSegLinetoHorizontalRel");
        register(ValueConverter.getTypeInfo(SVGPathSegLinetoRel.class), "SVGPathSegLinetoRel");
        register(ValueConverter.getTypeInfo(SVGPathSegLinetoVerticalAbs.class), "SVGPathSegLinetoVerticalAbs");
        register(ValueConverter.getTypeInfo(SVGPathSegLinetoVerticalRel.class), "SVGPathSegLinetoVerticalRel");
        register(ValueConverter.getTypeInfo(SVGPathSegMovetoAbs.class), "SVGPathSegMovetoAbs");
        register(ValueConverter.getTypeInfo(SVGPathSegMovetoRel.class), "SVGPathSegMovetoRel");
        register(ValueConverter.getTypeInfo(SVGPathSegList.class), "SVGPathSegList");
        // This interface sits at 192, above every filter element entry at 114 to 134. An unmapped
        // class that implements it and is also assignable to a filter element type is named
        // SVGFilterPrimitiveStandardAttributes. Moving this line above the filter block would
        // reverse that.
        register(ValueConverter.getTypeInfo(ISVGFilterPrimitiveStandardAttributes.class), "SVGFilterPrimitiveStandardAttributes");
        // The animated value types take indices 193 to 204. SVGLengthList follows at 205 and the
        // plain value types continue through 217.
        register(ValueConverter.getTypeInfo(SVGAnimatedAngle.class), "SVGAnimatedAngle");
        register(ValueConverter.getTypeInfo(SVGAnimatedBoolean.class), "SVGAnimatedBoolean");
        register(ValueConverter.getTypeInfo(SVGAnimatedEnumeration.class), "SVGAnimatedEnumeration");
        register(ValueConverter.getTypeInfo(SVGAnimatedInteger.class), "SVGAnimatedInteger");
        register(ValueConverter.getTypeInfo(SVGAnimatedLength.class), "SVGAnimatedLength");
        register(ValueConverter.getTypeInfo(SVGAnimatedLengthList.class), "SVGAnimatedLengthList");
        register(ValueConverter.getTypeInfo(SVGAnimatedNumber.class), "SVGAnimatedNumber");
        register(ValueConverter.getTypeInfo(SVGAnimatedNumberList.class), "SVGAnimatedNumberList");
        register(ValueConverter.getTypeInfo(SVGAnimatedPreserveAspectRatio.class), "SVGAnimatedPreserveAspectRatio");
        register(ValueConverter.getTypeInfo(SVGAnimatedRect.class), "SVGAnimatedRect");
        register(ValueConverter.getTypeInfo(SVGAnimatedString.class), "SVGAnimatedString");
        register(ValueConverter.getTypeInfo(SVGAnimatedTransformList.class), "SVGAnimatedTransformList");
        register(ValueConverter.getTypeInfo(SVGLengthList.class), "SVGLengthList");
        register(ValueConverter.getTypeInfo(SVGMatrix.class), "SVGMatrix");
        register(ValueConverter.getTypeInfo(SVGNumber.class), "SVGNumber");
        register(ValueConverter.getTypeInfo(SVGNumberList.class), "SVGNumberList");
        register(ValueConverter.getTypeInfo(SVGPoint.class), "SVGPoint");
        register(ValueConverter.getTypeInfo(SVGPointList.class), "SVGPointList");
        register(ValueConverter.getTypeInfo(SVGPreserveAspectRatio.class), "SVGPreserveAspectRatio");
        register(ValueConverter.getTypeInfo(SVGRect.class), "SVGRect");
        register(ValueConverter.getTypeInfo(SVGStringList.class), "SVGStringList");
        register(ValueConverter.getTypeInfo(SVGTransform.class), "SVGTransform");
        register(ValueConverter.getTypeInfo(SVGTransformList.class), "SVGTransformList");
        // SVGAngle at 216 and SVGLength at 217 are placed after the list and matrix types, away
        // from SVGAnimatedAngle at 193. For an exact match the position makes no difference.
        register(ValueConverter.getTypeInfo(SVGAngle.class), "SVGAngle");
        register(ValueConverter.getTypeInfo(SVGLength.class), "SVGLength");
        // CSSValue at 218 comes before SVGColor at 219, SVGPaint at 220 and CSSPrimitiveValue at
        // 221. An unmapped class assignable to both SVGColor and SVGPaint would take SVGPaint, the
        // later one.
        register(ValueConverter.getTypeInfo(CSSValue.class), "CSSValue");
        register(ValueConverter.getTypeInfo(SVGColor.class), "SVGColor");
        register(ValueConverter.getTypeInfo(SVGPaint.class), "SVGPaint");
        register(ValueConverter.getTypeInfo(CSSPrimitiveValue.class), "CSSPrimitiveValue");
        // ICSSRule at 222, registered as CSSRule, comes before SVGCSSRule at 223,
        // SVGColorProfileRule at 224 and the CSS rule interfaces at 225 to 230, so the more
        // specific rule names win in the fallback scan.
        register(ValueConverter.getTypeInfo(ICSSRule.class), "CSSRule");
        register(ValueConverter.getTypeInfo(SVGCSSRule.class), "SVGCSSRule");
        register(ValueConverter.getTypeInfo(SVGColorProfileRule.class), "SVGColorProfileRule");
        register(ValueConverter.getTypeInfo(ICSSCharsetRule.class), "CSSCharsetRule");
        register(ValueConverter.getTypeInfo(ICSSImportRule.class), "CSSImportRule");
        register(ValueConverter.getTypeInfo(ICSSMediaRule.class), "CSSMediaRule");
        register(ValueConverter.getTypeInfo(ICSSPageRule.class), "CSSPageRule");
        register(ValueConverter.getTypeInfo(ICSSStyleRule.class), "CSSStyleRule");
        register(ValueConverter.getTypeInfo(ICSSUnknownRule.class), "CSSUnknownRule");
        register(ValueConverter.getTypeInfo(SVGICCColor.class), "SVGICCColor");
        register(ValueConverter.getTypeInfo(Counter.class), "Counter");
        // ICSS2Properties at 233 comes before ICSSStyleDeclaration at 235. An object whose class
        // implements both and has no exact entry is named CSSStyleDeclaration.
        register(ValueConverter.getTypeInfo(ICSS2Properties.class), "CSS2Properties");
        register(ValueConverter.getTypeInfo(ICSSRuleList.class), "CSSRuleList");
        register(ValueConverter.getTypeInfo(ICSSStyleDeclaration.class), "CSSStyleDeclaration");
        register(ValueConverter.getTypeInfo(ICSSStyleSheet.class), "CSSStyleSheet");
        // ICSSValueList at 237 comes well after CSSValue at 218. An unmapped class assignable to
        // both is named CSSValueList.
        register(ValueConverter.getTypeInfo(ICSSValueList.class), "CSSValueList");
        register(ValueConverter.getTypeInfo(IStyleSheetList.class), "StyleSheetList");
        register(ValueConverter.getTypeInfo(Rect.class), "Rect");
        register(ValueConverter.getTypeInfo(RGBColor.class), "RGBColor");
        register(ValueConverter.getTypeInfo(IXPathExpression.class), "XPathExpression");
        register(ValueConverter.getTypeInfo(IXPathNamespace.class), "XPathNamespace");
        register(ValueConverter.getTypeInfo(IXPathNSResolver.class), "XPathNSResolver");
        register(ValueConverter.getTypeInfo(IXPathResult.class), "XPathResult");
        register(ValueConverter.getTypeInfo(INodeFilter.class), "NodeFilter");
        register(ValueConverter.getTypeInfo(INodeIterator.class), "NodeIterator");
        register(ValueConverter.getTypeInfo(ITreeWalker.class), "TreeWalker");
        // IEventListener at 248 sits above Event at 153. A class assignable to both, with no exact
        // entry, would be named EventListener.
        register(ValueConverter.getTypeInfo(IEventListener.class), "EventListener");
        // The canvas entries take 249 to 253. The classes CanvasGradientWrapper and
        // CanvasImageData are registered under the names CanvasGradient and ImageData, so
        // searching for the class names will not find these JS strings.
        register(ValueConverter.getTypeInfo(CanvasGradientWrapper.class), "CanvasGradient");
        register(ValueConverter.getTypeInfo(Path2D.class), "Path2D");
        register(ValueConverter.getTypeInfo(CanvasPattern.class), "CanvasPattern");
        register(ValueConverter.getTypeInfo(CanvasRenderingContext2D.class), "CanvasRenderingContext2D");
        // ImageData is the last built-in entry at index 253, which brings the total to 254. Any
        // later register call goes in at 254 or above and is found before every built-in entry in
        // the fallback scan.
        register(ValueConverter.getTypeInfo(CanvasImageData.class), "ImageData");
    }

    /**
     * Maps each registered type to its position in entries, so an exact match needs one key lookup
     * and no scan. A stored position stays valid only while entries is never reordered or
     * shortened, and nothing in this class does either.
     */
    private Dictionary2<ReflectedType, Integer> typeIndexes;
    /**
     * Keeps registration order, which is the order the fallback scan walks backwards. Entries are
     * only appended.
     */
    private GenericList<TypeNameEntry> entries;

    /**
     * Adds new mapping.
     *
     * @param type   The type of DOM object.
     * @param jsName The name of JS function.
     */
    public void register(ReflectedType type, String jsName) {
        // Each call creates a new entry, so registering the same type twice puts two entries in
        // the list. Nothing here rejects a null type or name.
        TypeNameEntry entry = new TypeNameEntry();
        entry.setType(type);
        entry.setJsName(jsName);

        // The entry must be appended before its index is computed: after addItem the list holds n
        // items and the new one is at n - 1. On the first call size() is 1 and 0 is stored; on the
        // call for HTMLElement it is 7, so 6 is stored.
        this.entries.addItem(entry);
        // Stores the position in the dictionary. If this addItem throws, the entry already
        // appended above stays in the list with no dictionary key, so only the fallback scan can
        // find it. Because register is public, entries added after construction go in above all
        // built-in ones.
        this.typeIndexes.addItem(type, this.entries.size() - 1);
    }

    /**
     * Gets JS function name for specified DOM object.
     *
     * @param object The DOM object.
     * @return JS function name.
     */
    @Override
    public <T extends DOMObject> String getJsName(T object) {
        // The type comes from ObjectUtils.getType, not from the type parameter T, which is erased
        // at run time. The same type is used for both the exact lookup and the assignability
        // checks. A lookup never changes the registry, but a later register call can change what
        // the fallback scan returns for the same object.
        ReflectedType type = ObjectUtils.getType(object);

        // Exact path: when the object's type is itself a key, its stored index selects the entry
        // directly, whatever its position. For example, if getType returns the registered
        // HTMLDivElement type, index 19 is read and HTMLDivElement is returned with no scan.
        if (this.typeIndexes.containsKey(type)) {
            // Reads the dictionary twice, once for containsKey and once for get_Item, then returns
            // the stored name of the entry at that index, which is null if it was registered that
            // way.
            return this.entries.get_Item(this.typeIndexes.get_Item(type)).getJsName();
        }

        // Fall back to the most recently registered type the object's type is assignable to.
        for (int i = this.entries.size() - 1; i >= 0; i--) {
            // isAssignableFrom is called on the registered type with the object's type as its
            // argument. For an unmapped class assignable to HTMLElement at 6, Element at 5 and
            // Node at 4, and to nothing registered later, the scan passes indices 253 down to 7
            // without a hit and returns HTMLElement.
            if (this.entries.get_Item(i).getType().isAssignableFrom(type)) {
                return this.entries.get_Item(i).getJsName();
            }
        }

        // Reached only when neither the exact lookup nor the scan matched. StringHelper.format
        // puts the object's type into the {0} placeholder. This log entry is the only record of
        // the miss, because the caller just receives null.
        DebugLog.write(StringHelper.format("DOM object '{0}' is not mapped to JS engine.",
                new Object[]{ObjectUtils.getType(object)}));
        // Callers must treat null as "no JS name" before using the result. Nothing is cached for a
        // miss, so calling again with the same unmapped object repeats the whole scan and writes
        // the log again.
        return null;
    }
}
