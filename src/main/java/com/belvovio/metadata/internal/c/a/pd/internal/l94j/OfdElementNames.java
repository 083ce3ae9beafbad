/*
 * Holds roughly 750 public static final String fields and nothing else: no methods, no constructor
 * of its own and no mutable state. The values are short tag, attribute and keyword texts such as
 * "TextObject", "Boundary", "GRAY" and "shift-jis". The fields fall into runs by name prefix,
 * among them text, path, clip, glyph, line, border, shading, template, font and group. Many runs
 * repeat texts that also appear in other runs. The field name therefore records a context, while
 * the string compared or written is the same.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l94j;

/**
 * Each field is a constant expression, so javac copies its literal into every class that reads it
 * instead of loading it from here at run time. Changing a value, say "Boundary" to "Bounds",
 * reaches a caller only after that caller is recompiled too; a caller left stale keeps the old
 * text. Being constant expressions also lets these fields serve as switch case labels and as
 * annotation element values.
 */
public class OfdElementNames
{
	/**
	 * String.equals is case-sensitive, so "textobject" or "TEXTOBJECT" never equals textObject;
	 * only the exact casing shown matches. CompositeObject is the only field in this opening run
	 * whose name starts with a capital letter, and every reference to it must spell it that way.
	 */
	public static final String textObject = "TextObject";
	public static final String pathObject = "PathObject";
	public static final String imageObject = "ImageObject";
	public static final String CompositeObject = "CompositeObject";
	/**
	 * pageBlock's text is also held by contentPageBlock, tilingPageBlock, clipPageBlock,
	 * shapePageBlock and glyphPageBlock. The four object names above recur in the same way in the
	 * page, tiling, clip, shape and glyph runs. Equal literals are interned, so any two of these
	 * fields are the same String object, not merely equal ones, and == between them is true.
	 */
	public static final String pageBlock = "PageBlock";
	/**
	 * "Boundary" is held by eleven fields, this one plus refBoundary, drawBoundary,
	 * imageMaskBoundary, pathBoundary, textBoundary, lineBoundary, lineImageBoundary,
	 * clipBoundary, glyphBoundary and groupBoundary. Editing this field's text alone leaves the
	 * other ten holding "Boundary", so names that compare equal today would then differ.
	 */
	public static final String boundary = "Boundary";
	public static final String remark = "Remark";
	public static final String parameters = "Parameters";
	public static final String appearance = "Appearance";
	public static final String link = "Link";
	public static final String path = "Path";
	public static final String highlight = "Highlight";
	public static final String stamp = "Stamp";
	public static final String watermark = "Watermark";
	/**
	 * "ID" is the text of twenty-two fields, from annotId and documentId down to pathId and
	 * textId. Because they are one interned object, code that receives the value cannot tell which
	 * constant produced it. Putting two of them as case labels in one switch fails to compile with
	 * a duplicate case label error.
	 */
	public static final String id = "ID";
	public static final String type = "Type";
	public static final String creator = "Creator";
	/**
	 * lastModDate and modDate are distinct texts ("LastModDate" and "ModDate"), so they are not
	 * interchangeable in a comparison. "LastModDate".endsWith(modDate) is true, though, so only a
	 * suffix test would confuse them.
	 */
	public static final String lastModDate = "LastModDate";
	/**
	 * visible shares "Visible" with annotVisible, drawVisible, pathVisible, textVisible and the
	 * other Visible fields further down. print shares "Print" with printPermission. "Print" is
	 * also a prefix of printScreen ("PrintScreen") and printable ("Printable"), so
	 * startsWith(print) would accept all three, while equals keeps them apart.
	 */
	public static final String visible = "Visible";
	public static final String subtype = "Subtype";
	public static final String print = "Print";
	public static final String noZoom = "NoZoom";
	public static final String noRotate = "NoRotate";
	public static final String readOnly = "ReadOnly";
	/**
	 * "PageAnnot".endsWith(annot) is true, so a suffix match cannot separate pageAnnot from annot.
	 * annotPermission holds the same "Annot" text as annot and is the same interned object.
	 */
	public static final String pageAnnot = "PageAnnot";
	public static final String annot = "Annot";
	/**
	 * "Name" is the text of name, resourceName, destName, propertyName, extensionName,
	 * docRootName, docVersionName and bookmarkName, and also of the draw, image-mask, path, text,
	 * line, line-image, clip, glyph and group Name fields. A HashMap keyed by these strings keeps
	 * a single entry for all of them, and each put replaces the previous value.
	 */
	public static final String name = "Name";
	public static final String annotations = "Annotations";
	public static final String page = "Page";
	/**
	 * fileLoc, documentFileLoc and schemaFileLoc all hold "FileLoc". A switch can list only one of
	 * them as a case label.
	 */
	public static final String fileLoc = "FileLoc";
	public static final String pageId = "PageID";
	public static final String documentFileLoc = "FileLoc";
	public static final String annotId = "ID";
	public static final String resourceName = "Name";
	public static final String format = "Format";
	/**
	 * creationDate's "CreationDate" is also held by docCreationDate and bookmarkCreationDate.
	 * modDate's "ModDate" is also held by docModDate. Those five fields resolve to two interned
	 * strings.
	 */
	public static final String creationDate = "CreationDate";
	public static final String modDate = "ModDate";
	public static final String size = "Size";
	public static final String annotVisible = "Visible";
	public static final String usage = "Usage";
	/**
	 * attachment's text is a prefix of attachments' text: "Attachment" has 10 characters and
	 * "Attachments" has 11. customTag and customTags, and extension and extensions, pair up the
	 * same way. startsWith(attachment) accepts both members of a pair, so only equals
	 * distinguishes the singular from the plural.
	 */
	public static final String attachments = "Attachments";
	public static final String attachment = "Attachment";
	public static final String region = "Region";
	/**
	 * "GotoA".startsWith("Goto") is true, so a prefix test on gotoDest also accepts gotoA. Only
	 * equals tells the two apart.
	 */
	public static final String gotoDest = "Goto";
	public static final String gotoA = "GotoA";
	public static final String movie = "Movie";
	public static final String sound = "Sound";
	public static final String uri = "URI";
	/**
	 * xObjectDo, pathOperator and click hold all-capital texts ("DO", "PO", "CLICK"), unlike the
	 * capitalised-word style around them. equals does not match "Do", "Po" or "Click"; only
	 * equalsIgnoreCase would.
	 */
	public static final String xObjectDo = "DO";
	public static final String pathOperator = "PO";
	public static final String click = "CLICK";
	public static final String event = "Event";
	/**
	 * endsWith("Shd") is true for axialShading, gouraudShading, laGouraudShading and radialShading
	 * but false for pattern. The shading kinds share a suffix but no prefix, and each must be
	 * matched exactly as its literal is written.
	 */
	public static final String axialShading = "AxialShd";
	public static final String gouraudShading = "GouraudShd";
	public static final String laGouraudShading = "LaGourandShd";
	public static final String pattern = "Pattern";
	public static final String radialShading = "RadialShd";
	/**
	 * index's "Index" is also held by pageIndex, and value's "Value" is distinct from every other
	 * text here. index and the indexZero to indexThree fields are unrelated texts: "Index" against
	 * the one-digit strings.
	 */
	public static final String value = "Value";
	public static final String index = "Index";
	public static final String colorSpace = "ColorSpace";
	/**
	 * alpha's "Alpha" recurs in drawAlpha, shapeAlpha, pathAlpha, textAlpha, lineAlpha,
	 * lineImageAlpha, clipAlpha, glyphAlpha and groupAlpha, which are ten fields with one interned
	 * value.
	 */
	public static final String alpha = "Alpha";
	public static final String palette = "Palette";
	/**
	 * gray, rgb and cmyk are upper-case texts, repeated by templateGray, templateRgb and
	 * templateCmyk. "GRAY".equals("Gray") is false, while equalsIgnoreCase is true, so the choice
	 * of comparison decides whether mixed-case input matches.
	 */
	public static final String gray = "GRAY";
	public static final String rgb = "RGB";
	public static final String cmyk = "CMYK";
	/**
	 * "Type" is held by type, imageType, destType, mediaType, extensionType, thumbnailType,
	 * mediaKind, signatureListType, clipType and shapeType. That is ten names for one string.
	 */
	public static final String imageType = "Type";
	public static final String bitsPerComponent = "BitsPerComponent";
	public static final String profile = "Profile";
	public static final String xyz = "XYZ";
	/**
	 * fit's "Fit" is a prefix of fitH, fitV and fitR ("FitH", "FitV", "FitR"), and "FitH" is in
	 * turn a prefix of fitHeight's "FitHeight". A chain of startsWith tests gives different
	 * answers depending on its order, so equals is the only test that selects exactly one of
	 * these.
	 */
	public static final String fit = "Fit";
	public static final String fitH = "FitH";
	public static final String fitV = "FitV";
	public static final String fitR = "FitR";
	public static final String destType = "Type";
	public static final String destPageId = "PageID";
	public static final String left = "Left";
	public static final String right = "Right";
	public static final String top = "Top";
	public static final String bottom = "Bottom";
	/**
	 * zoom and viewZoom both hold "Zoom". zoomMode's "ZoomMode" starts with that text, so
	 * "ZoomMode".startsWith(zoom) is true.
	 */
	public static final String zoom = "Zoom";
	/**
	 * fillColor and strokeColor recur as compositeFillColor, glyphFillColor, pathFillColor,
	 * clipFillColor, lineImageFill and the matching StrokeColor fields. lineImageFill holds
	 * "FillColor", not "Fill", which differs from what its name suggests.
	 */
	public static final String fillColor = "FillColor";
	public static final String strokeColor = "StrokeColor";
	public static final String relative = "Relative";
	public static final String lineWidth = "LineWidth";
	/**
	 * miter ("Miter") and miterLimit ("MiterLimit") are distinct, but
	 * "MiterLimit".startsWith("Miter") is true. miter's text is also the same interned string as
	 * joinMiter and the other join Miter fields below, so the value alone cannot show whether it
	 * came from an attribute name or a join value.
	 */
	public static final String miter = "Miter";
	public static final String cap = "Cap";
	public static final String dashOffset = "DashOffset";
	public static final String dashPattern = "DashPattern";
	public static final String miterLimit = "MiterLimit";
	public static final String fontFile = "FontFile";
	/**
	 * The seven charset texts are lower-case, unlike the capitalised names around them, and
	 * "shift-jis" keeps its hyphen. A lookup with "SHIFT-JIS" or "shift_jis" misses under equals.
	 * compositeSymbol and fontPrc through fontUnicode below repeat the same seven texts in the
	 * same order.
	 */
	public static final String symbolCharset = "symbol";
	public static final String prcCharset = "prc";
	public static final String big5Charset = "big5";
	public static final String shiftJisCharset = "shift-jis";
	public static final String wansungCharset = "wansung";
	public static final String johabCharset = "johab";
	public static final String unicodeCharset = "unicode";
	/**
	 * fontName, familyName, charset, italic, bold, serif and fixedWidth are repeated as
	 * fontNameValue, fontFamilyName, fontCharset, fontItalic, fontBold, fontSerif and
	 * fontFixedWidth. italic's "Italic" is also held by textItalic and clipItalic.
	 */
	public static final String fontName = "FontName";
	public static final String familyName = "FamilyName";
	public static final String charset = "Charset";
	public static final String italic = "Italic";
	public static final String bold = "Bold";
	public static final String serif = "Serif";
	public static final String fixedWidth = "FixedWidth";
	/**
	 * mediaFile, image, audio, video, mediaType and mediaFormat are restated below as
	 * mediaFileRef, mediaImage, mediaAudio, mediaVideo, mediaKind and mediaFormatValue, with
	 * identical texts.
	 */
	public static final String mediaFile = "MediaFile";
	public static final String image = "Image";
	public static final String audio = "Audio";
	public static final String video = "Video";
	public static final String mediaType = "Type";
	public static final String mediaFormat = "Format";
	/**
	 * arc, cubicBezier, line, move, quadraticBezier and start are six texts, all distinct under
	 * equals. line's "Line" is a prefix of "LineWidth", so startsWith(line) also accepts
	 * lineWidth's text.
	 */
	public static final String arc = "Arc";
	public static final String cubicBezier = "CubicBezier";
	public static final String line = "Line";
	public static final String move = "Move";
	public static final String quadraticBezier = "QuadraticBezier";
	public static final String start = "Start";
	/**
	 * schemaLoc holds "SchemaLoc", but schemaFileLoc holds only "FileLoc". The schema prefix lives
	 * in the field name, not in the value.
	 */
	public static final String schemaLoc = "SchemaLoc";
	public static final String schemaFileLoc = "FileLoc";
	public static final String nameSpace = "NameSpace";
	public static final String customTags = "CustomTags";
	public static final String customTag = "CustomTag";
	public static final String dest = "Dest";
	public static final String destName = "Name";
	/**
	 * maxUnitId ends in upper-case "ID" ("MaxUnitID"), while maxSignId ends in "Id" ("MaxSignId"),
	 * and refId is "RefId". The casing differs between these texts, so each must be compared
	 * exactly as written.
	 */
	public static final String maxUnitId = "MaxUnitID";
	public static final String pageArea = "PageArea";
	public static final String publicRes = "PublicRes";
	public static final String internalRes = "internalRes";
	public static final String documentRes = "DocumentRes";
	public static final String templatePage = "TemplatePage";
	/**
	 * defaultColorSpace's text is the short "DefaultCS", so a search for "DefaultColorSpace" as
	 * text finds nothing, even though colorSpace holds "ColorSpace".
	 */
	public static final String defaultColorSpace = "DefaultCS";
	public static final String document = "Document";
	public static final String commonData = "CommonData";
	public static final String pages = "Pages";
	public static final String outlines = "Outlines";
	public static final String permissions = "Permissions";
	public static final String actions = "Actions";
	/**
	 * viewerPreferences holds "VPreferences", not the full words of its name, so equals against
	 * "ViewerPreferences" is false.
	 */
	public static final String viewerPreferences = "VPreferences";
	public static final String bookmarks = "Bookmarks";
	/**
	 * documentAnnotations, documentCustomTags, documentAttachments and documentActions hold the
	 * same texts as annotations, customTags, attachments and actions. extensions and extensionList
	 * both hold "Extensions". The document prefix exists only in the field names.
	 */
	public static final String documentAnnotations = "Annotations";
	public static final String documentCustomTags = "CustomTags";
	public static final String documentAttachments = "Attachments";
	public static final String extensions = "Extensions";
	public static final String documentId = "ID";
	public static final String baseLoc = "BaseLoc";
	public static final String documentActions = "Actions";
	/**
	 * count's "Count" is a suffix of codeCount's "CodeCount" and glyphCount's "GlyphCount".
	 * "CodeCount".equals(count) is false, so each field needs its own comparison.
	 */
	public static final String outlineElem = "OutlineElem";
	public static final String title = "Title";
	public static final String count = "Count";
	public static final String expanded = "Expanded";
	/**
	 * signaturePermission's "Signature" equals resSignature and singleSignature.
	 * watermarkPermission's "Watermark" equals watermark. These permission names share their texts
	 * with resource and annotation names.
	 */
	public static final String edit = "Edit";
	public static final String annotPermission = "Annot";
	public static final String export = "Export";
	public static final String signaturePermission = "Signature";
	public static final String watermarkPermission = "Watermark";
	public static final String printScreen = "PrintScreen";
	public static final String printPermission = "Print";
	/**
	 * startDate ("StartDate") and endDate ("EndDate") both end in "Date", the text of date.
	 * "StartDate".endsWith(date) is true.
	 */
	public static final String validPeriod = "ValidPeriod";
	public static final String printable = "Printable";
	public static final String copies = "Copies";
	public static final String startDate = "StartDate";
	public static final String endDate = "EndDate";
	/**
	 * Of the texts from none to useBookmarks, all but none and fullScreen begin with "Use". A
	 * startsWith("Use") test therefore picks out exactly those six.
	 */
	public static final String none = "None";
	public static final String fullScreen = "FullScreen";
	public static final String useOutlines = "UseOutlines";
	public static final String useThumbs = "UseThumbs";
	public static final String useCustomTags = "UseCustomTags";
	public static final String useLayers = "UseLayers";
	public static final String useAttachments = "UseAttatchs";
	public static final String useBookmarks = "UseBookmarks";
	/**
	 * Four of these six layout texts end in L or R ("TwoPageL", "TwoColumnR"); for example,
	 * "TwoPageL".charAt(7) is 'L'. "OnePage" ends in 'e' and "OneColumn" in 'n', so a last-letter
	 * test does not classify the whole run.
	 */
	public static final String onePage = "OnePage";
	public static final String oneColumn = "OneColumn";
	public static final String twoPageLeft = "TwoPageL";
	public static final String twoColumnLeft = "TwoColumnL";
	public static final String twoPageRight = "TwoPageR";
	public static final String twoColumnRight = "TwoColumnR";
	public static final String docTitle = "DocTitle";
	public static final String fileName = "FileName";
	/**
	 * defaultFit holds "Default", not a Fit-prefixed text. fitHeight, fitWidth and fitRect begin
	 * with "Fit", and "FitHeight".startsWith(fitH) is true.
	 */
	public static final String defaultFit = "Default";
	public static final String fitHeight = "FitHeight";
	public static final String fitWidth = "FitWidth";
	public static final String fitRect = "FitRect";
	public static final String pageMode = "PageMode";
	public static final String pageLayout = "PageLayout";
	/**
	 * hideToolbar, hideMenubar and hideWindowUi share the prefix "Hide". hideWindowUi's text ends
	 * in upper-case "UI" ("HideWindowUI"), not the "Ui" of the field name.
	 */
	public static final String tabDisplay = "TabDisplay";
	public static final String hideToolbar = "HideToolbar";
	public static final String hideMenubar = "HideMenubar";
	public static final String hideWindowUi = "HideWindowUI";
	public static final String viewZoom = "Zoom";
	public static final String zoomMode = "ZoomMode";
	/**
	 * background, foreground and body recur as templateBackground, clipBackground,
	 * shapeBackground, templateForeground, clipForeground, shapeForeground, clipBody and
	 * shapeBody.
	 */
	public static final String background = "Background";
	public static final String foreground = "Foreground";
	public static final String body = "Body";
	public static final String viewId = "ID";
	public static final String propertyName = "Name";
	public static final String zOrder = "ZOrder";
	/**
	 * "BaseLoc" is held by six fields: baseLoc, extendBaseLoc, pageBaseLoc, resBaseLoc, refBaseLoc
	 * and signatureListBaseLoc.
	 */
	public static final String extendBaseLoc = "BaseLoc";
	public static final String extendData = "ExtendData";
	public static final String property = "Property";
	/**
	 * company's "Company" is the same interned string as signCompany. appName and appVersion both
	 * begin with "App".
	 */
	public static final String appName = "AppName";
	public static final String company = "Company";
	public static final String appVersion = "AppVersion";
	public static final String date = "Date";
	public static final String refId = "RefId";
	public static final String extensionList = "Extensions";
	public static final String extension = "Extension";
	public static final String extensionName = "Name";
	public static final String extensionType = "Type";
	/**
	 * docRootName holds "Name", not "DocRoot". docRoot and fileDocRoot both hold "DocRoot".
	 */
	public static final String docRootName = "Name";
	public static final String docInfo = "DocInfo";
	public static final String docRoot = "DocRoot";
	public static final String versions = "Versions";
	public static final String signatures = "Signatures";
	/**
	 * docIdValue ("DocID") and docTypeValue ("DocType") share the prefix "Doc". docTitleValue
	 * holds "Title", the same as title.
	 */
	public static final String docIdValue = "DocID";
	public static final String docTitleValue = "Title";
	public static final String author = "Author";
	public static final String subject = "Subject";
	public static final String abstractText = "Abstract";
	public static final String docCreationDate = "CreationDate";
	public static final String docModDate = "ModDate";
	public static final String docUsage = "DocUsage";
	public static final String cover = "Cover";
	public static final String keywords = "Keywords";
	/**
	 * docCreator and creator both hold "Creator". "CreatorVersion".startsWith(docCreator) is true.
	 */
	public static final String docCreator = "Creator";
	public static final String creatorVersion = "CreatorVersion";
	public static final String customDatas = "CustomDatas";
	/**
	 * ofd is the all-capital "OFD". version's "Version" is also held by signVersion and
	 * docVersionNumber, while docVersion holds "DocVersion".
	 */
	public static final String ofd = "OFD";
	public static final String docBody = "DocBody";
	public static final String version = "Version";
	public static final String docTypeValue = "DocType";
	/**
	 * physicalBox, applicationBox, contentBox and bleedBox all end in "Box". pageBoxId holds the
	 * shared "ID" text and nothing box-specific.
	 */
	public static final String pageBoxId = "ID";
	public static final String pageIndex = "Index";
	public static final String current = "Current";
	public static final String pageBaseLoc = "BaseLoc";
	public static final String physicalBox = "PhysicalBox";
	public static final String applicationBox = "ApplicationBox";
	public static final String contentBox = "ContentBox";
	public static final String bleedBox = "BleedBox";
	public static final String pageTextObject = "TextObject";
	public static final String pagePathObject = "PathObject";
	public static final String pageImageObject = "ImageObject";
	public static final String pageCompositeObject = "CompositeObject";
	public static final String contentPageBlock = "PageBlock";
	public static final String glyphs = "Glyphs";
	public static final String codePosition = "CodePosition";
	public static final String codeCount = "CodeCount";
	public static final String glyphCount = "GlyphCount";
	/**
	 * area and templateArea both hold "Area". textPath holds "Path", the same interned string as
	 * path.
	 */
	public static final String area = "Area";
	public static final String text = "Text";
	public static final String textPath = "Path";
	public static final String drawParam = "DrawParam";
	/**
	 * ctm's "CTM" recurs in tilingCtm, drawCtm, imageMaskCtm, pathCtm, textCtm, lineCtm,
	 * lineImageCtm, clipCtm, glyphCtm and groupCtm. The run prefixes do not change the value.
	 */
	public static final String ctm = "CTM";
	public static final String layer = "Layer";
	/**
	 * borderLineWidth, borderDashOffset and borderDashPattern hold the same texts as lineWidth,
	 * dashOffset and dashPattern. Only borderColor, horizontalCornerRadius and
	 * verticalCornerRadius are texts specific to this run.
	 */
	public static final String borderColor = "BorderColor";
	public static final String borderLineWidth = "LineWidth";
	public static final String horizontalCornerRadius = "HorizontalCornerRadius";
	public static final String verticalCornerRadius = "VerticalCornerRadius";
	public static final String borderDashOffset = "DashOffset";
	public static final String borderDashPattern = "DashPattern";
	/**
	 * templatePageRef holds "Page", as do page and patchPage. templateId's "TemplateID" and
	 * template's "Template" differ, but "TemplateID".startsWith(template) is true.
	 */
	public static final String templatePageRef = "Page";
	public static final String template = "Template";
	public static final String pageRes = "PageRes";
	public static final String templateArea = "Area";
	public static final String content = "Content";
	public static final String templateActions = "Actions";
	public static final String templateBackground = "Background";
	public static final String templateForeground = "Foreground";
	public static final String templateId = "TemplateID";
	public static final String templateZOrder = "ZOrder";
	/**
	 * x and y recur as meshX, meshY, patchX and patchY. deltaX ("DeltaX") ends with x's text, so
	 * "DeltaX".endsWith(x) is true.
	 */
	public static final String x = "X";
	public static final String y = "Y";
	public static final String deltaX = "DeltaX";
	public static final String deltaY = "DeltaY";
	public static final String templatePalette = "Palette";
	public static final String templateGray = "GRAY";
	public static final String templateRgb = "RGB";
	public static final String templateCmyk = "CMYK";
	public static final String templateRefId = "ID";
	/**
	 * thumbnailType, thumbBitsPerComponent, thumbProfile and thumbColorSpace equal type,
	 * bitsPerComponent, profile and colorSpace. thumbnail's "Thumbnail" is also held by
	 * resThumbnail and tilingThumbnail.
	 */
	public static final String thumbnailType = "Type";
	public static final String thumbBitsPerComponent = "BitsPerComponent";
	public static final String thumbProfile = "Profile";
	public static final String thumbColorSpace = "ColorSpace";
	public static final String thumbnail = "Thumbnail";
	public static final String substitution = "Substitution";
	public static final String thumbContent = "Content";
	public static final String thumbId = "ID";
	/**
	 * width and height recur as resWidth, patchWidth, resHeight and patchHeight.
	 * imageMaskLineWidth is "LineWidth", a different text.
	 */
	public static final String width = "Width";
	public static final String height = "Height";
	/**
	 * compositeGraphicUnit ("CompositeGraphicUnit") is a prefix of compositeGraphicUnits
	 * ("CompositeGraphicUnits"). The composite-prefixed fields after them repeat earlier texts
	 * such as "FillColor", "Miter" and "DrawParam".
	 */
	public static final String compositeGraphicUnit = "CompositeGraphicUnit";
	public static final String compositeFillColor = "FillColor";
	public static final String compositeStrokeColor = "StrokeColor";
	public static final String compositeId = "ID";
	public static final String compositeRelative = "Relative";
	public static final String compositeLineWidth = "LineWidth";
	public static final String compositeMiter = "Miter";
	public static final String compositeCap = "Cap";
	public static final String compositeDashOffset = "DashOffset";
	public static final String compositeDashPattern = "DashPattern";
	public static final String compositeMiterLimit = "MiterLimit";
	public static final String compositeDrawParam = "DrawParam";
	public static final String compositeFontFile = "FontFile";
	public static final String compositeSymbol = "symbol";
	public static final String fontPrc = "prc";
	public static final String fontBig5 = "big5";
	public static final String fontShiftJis = "shift-jis";
	public static final String fontWansung = "wansung";
	public static final String fontJohab = "johab";
	public static final String fontUnicode = "unicode";
	public static final String fontId = "ID";
	public static final String fontNameValue = "FontName";
	public static final String fontFamilyName = "FamilyName";
	public static final String fontCharset = "Charset";
	public static final String fontItalic = "Italic";
	public static final String fontBold = "Bold";
	public static final String fontSerif = "Serif";
	public static final String fontFixedWidth = "FixedWidth";
	public static final String font = "Font";
	public static final String mediaFileRef = "MediaFile";
	public static final String mediaImage = "Image";
	public static final String mediaAudio = "Audio";
	public static final String mediaVideo = "Video";
	public static final String mediaId = "ID";
	public static final String mediaKind = "Type";
	public static final String mediaFormatValue = "Format";
	public static final String multiMedia = "MultiMedia";
	/**
	 * res's "Res" is a suffix of publicRes, documentRes and pageRes, so "PageRes".endsWith(res) is
	 * true. colorSpaces, drawParams, fonts and multiMedias are each their singular text plus "s".
	 */
	public static final String res = "Res";
	public static final String colorSpaces = "ColorSpaces";
	public static final String compositeGraphicUnits = "CompositeGraphicUnits";
	public static final String drawParams = "DrawParams";
	public static final String fonts = "Fonts";
	public static final String multiMedias = "MultiMedias";
	public static final String resBaseLoc = "BaseLoc";
	public static final String resThumbnail = "Thumbnail";
	public static final String resSubstitution = "Substitution";
	public static final String resContent = "Content";
	public static final String resWidth = "Width";
	public static final String resHeight = "Height";
	/**
	 * signedInfo ("SignedInfo") and signedValue ("SignedValue") share the prefix "Signed".
	 * provider's "Provider" is a prefix of providerName's "ProviderName".
	 */
	public static final String resSignature = "Signature";
	public static final String signedInfo = "SignedInfo";
	public static final String signedValue = "SignedValue";
	public static final String provider = "Provider";
	public static final String signatureMethod = "SignatureMethod";
	public static final String signatureDateTime = "SignatureDateTime";
	public static final String references = "References";
	/**
	 * seal and refSeal both hold "Seal". stampAnnot's "StampAnnot" begins with stamp's "Stamp".
	 */
	public static final String stampAnnot = "StampAnnot";
	public static final String seal = "Seal";
	public static final String providerName = "ProviderName";
	public static final String signVersion = "Version";
	public static final String signCompany = "Company";
	public static final String checkValue = "CheckValue";
	public static final String fileRef = "FileRef";
	public static final String reference = "Reference";
	/**
	 * md5 and sha1 hold the upper-case texts "MD5" and "SHA1". "SHA1" has no hyphen, so equals
	 * against "SHA-1" is false.
	 */
	public static final String md5 = "MD5";
	public static final String sha1 = "SHA1";
	public static final String checkMethod = "CheckMethod";
	public static final String refBaseLoc = "BaseLoc";
	public static final String signRefId = "ID";
	/**
	 * clip's "Clip" is a prefix of the "Clips" held by shadingClips, borderClips, glyphClips and
	 * the other Clips fields. "Clips".startsWith(clip) is true.
	 */
	public static final String pageRef = "PageRef";
	public static final String refBoundary = "Boundary";
	public static final String clip = "Clip";
	public static final String refSeal = "Seal";
	/**
	 * signatureList and signatures both hold "Signatures". singleSignature's "Signature" is a
	 * prefix of that text.
	 */
	public static final String sign = "Sign";
	public static final String signatureListId = "ID";
	public static final String signatureListType = "Type";
	public static final String signatureListBaseLoc = "BaseLoc";
	public static final String signatureList = "Signatures";
	public static final String maxSignId = "MaxSignId";
	public static final String singleSignature = "Signature";
	public static final String docVersion = "DocVersion";
	public static final String fileList = "FileList";
	public static final String fileDocRoot = "DocRoot";
	public static final String docVersionId = "ID";
	public static final String docVersionNumber = "Version";
	public static final String docVersionName = "Name";
	public static final String bookmarkCreationDate = "CreationDate";
	public static final String bookmarkId = "ID";
	/**
	 * bookmarkDest equals dest ("Dest"). attachId's "AttachID" ends in upper-case "ID", like
	 * pageId and templateId.
	 */
	public static final String bookmark = "Bookmark";
	public static final String bookmarkDest = "Dest";
	public static final String attachId = "AttachID";
	public static final String newWindow = "NewWindow";
	public static final String bookmarkName = "Name";
	/**
	 * play, stop, pause and resume are four distinct texts. resume's "Resume" and repeatMedia's
	 * "Repeat" share only "Re".
	 */
	public static final String play = "Play";
	public static final String stop = "Stop";
	public static final String pause = "Pause";
	public static final String resume = "Resume";
	/**
	 * resourceId's "ResourceID" is also held by mediaResourceId, drawResourceId, borderResourceId,
	 * lineResourceId and lineEndResourceId.
	 */
	public static final String resourceId = "ResourceID";
	public static final String operator = "Operator";
	public static final String mediaResourceId = "ResourceID";
	/**
	 * repeatMedia, repeatPattern and shadingRepeat all hold "Repeat". mediaUri and uri both hold
	 * "URI".
	 */
	public static final String volume = "Volume";
	public static final String repeatMedia = "Repeat";
	public static final String synchronous = "Synchronous";
	public static final String mediaUri = "URI";
	public static final String base = "Base";
	public static final String target = "Target";
	/**
	 * sweepDirection, largeArc, rotationAngle, ellipseSize and endPoint are distinct texts.
	 * gradientEndPoint and shadingEndPoint repeat endPoint's "EndPoint".
	 */
	public static final String sweepDirection = "SweepDirection";
	public static final String largeArc = "LargeArc";
	public static final String rotationAngle = "RotationAngle";
	public static final String ellipseSize = "EllipseSize";
	public static final String endPoint = "EndPoint";
	/**
	 * "Point1" is held by point1, arcPoint1, quadPoint1 and startPoint1. point2 and startPoint2
	 * share "Point2".
	 */
	public static final String point1 = "Point1";
	public static final String point2 = "Point2";
	public static final String point3 = "Point3";
	public static final String arcPoint1 = "Point1";
	public static final String quadPoint1 = "Point1";
	public static final String startPoint1 = "Point1";
	public static final String startPoint2 = "Point2";
	/**
	 * segment, direct, repeatPattern and reflect are restated as shadingSegment, shadingDirect,
	 * shadingRepeat and shadingReflect with the same texts.
	 */
	public static final String segment = "Segment";
	public static final String direct = "Direct";
	public static final String repeatPattern = "Repeat";
	public static final String reflect = "Reflect";
	/**
	 * indexZero to indexThree hold one-digit strings, not ints. Integer.parseInt(indexThree) gives
	 * 3. meshZero to meshTwo repeat "0" to "2", and indexZero is also weight0's "0".
	 */
	public static final String indexZero = "0";
	public static final String indexOne = "1";
	public static final String indexTwo = "2";
	public static final String indexThree = "3";
	public static final String mapType = "MapType";
	public static final String mapUnit = "MapUnit";
	public static final String extendFlag = "Extend";
	/**
	 * gradientStartPoint and shadingStartPoint hold "StartPoint". startPoint1's "Point1" is a
	 * different text.
	 */
	public static final String gradientStartPoint = "StartPoint";
	public static final String gradientEndPoint = "EndPoint";
	/**
	 * color, position, point and backColor recur as meshColor, patchColor, shadingColor,
	 * shadingPosition, meshPoint and meshBackColor.
	 */
	public static final String color = "Color";
	public static final String position = "Position";
	public static final String point = "Point";
	public static final String backColor = "BackColor";
	public static final String meshExtend = "Extend";
	public static final String meshColor = "Color";
	public static final String meshZero = "0";
	public static final String meshOne = "1";
	public static final String meshTwo = "2";
	public static final String meshX = "X";
	public static final String meshY = "Y";
	/**
	 * edgeFlag ("EdgeFlag") and verticesPerRow ("VerticesPerRow") are texts that appear only once
	 * in this class.
	 */
	public static final String edgeFlag = "EdgeFlag";
	public static final String meshPoint = "Point";
	public static final String meshBackColor = "BackColor";
	public static final String verticesPerRow = "VerticesPerRow";
	public static final String patchExtend = "Extend";
	public static final String patchColor = "Color";
	public static final String patchX = "X";
	public static final String patchY = "Y";
	/**
	 * rowAndColumn's "RowAndColumn" starts with row's text and ends with column's. Both
	 * startsWith(row) and endsWith(column) accept it, so only equals tells the three apart.
	 */
	public static final String cellContent = "CellContent";
	public static final String normal = "Normal";
	public static final String row = "Row";
	public static final String column = "Column";
	public static final String rowAndColumn = "RowAndColumn";
	public static final String patchPage = "Page";
	public static final String patchObject = "Object";
	public static final String patchWidth = "Width";
	public static final String patchHeight = "Height";
	/**
	 * xStep and yStep differ only in their first letter. "RelativeTo".startsWith(relative) is
	 * true, so prefix matching confuses relativeTo with relative.
	 */
	public static final String xStep = "XStep";
	public static final String yStep = "YStep";
	public static final String reflectMethod = "ReflectMethod";
	public static final String relativeTo = "RelativeTo";
	public static final String tilingCtm = "CTM";
	public static final String tilingTextObject = "TextObject";
	public static final String tilingPathObject = "PathObject";
	public static final String tilingImageObject = "ImageObject";
	public static final String tilingCompositeObject = "CompositeObject";
	public static final String tilingPageBlock = "PageBlock";
	public static final String tilingThumbnail = "Thumbnail";
	public static final String shadingId = "ID";
	public static final String shadingSegment = "Segment";
	public static final String shadingDirect = "Direct";
	public static final String shadingRepeat = "Repeat";
	public static final String shadingReflect = "Reflect";
	public static final String shadingMapType = "MapType";
	public static final String shadingMapUnit = "MapUnit";
	/**
	 * startRadius ("StartRadius") and endRadius ("EndRadius") both end in "Radius". eccentricity
	 * and angle are texts that appear only once in this class.
	 */
	public static final String eccentricity = "Eccentricity";
	public static final String angle = "Angle";
	public static final String shadingStartPoint = "StartPoint";
	public static final String startRadius = "StartRadius";
	public static final String shadingEndPoint = "EndPoint";
	public static final String endRadius = "EndRadius";
	public static final String shadingExtend = "Extend";
	public static final String shadingColor = "Color";
	public static final String shadingPosition = "Position";
	public static final String shadingActions = "Actions";
	public static final String shadingClips = "Clips";
	/**
	 * "Butt" is held by nine fields: capButt, borderCapButt, pathCapButt, textCapButt,
	 * lineCapButt, lineEndButt, lineImageButt, clipCapButt and glyphCapButt. "Round", "Square",
	 * "Miter" and "Bevel" repeat across the same runs.
	 */
	public static final String capButt = "Butt";
	public static final String capRound = "Round";
	public static final String capSquare = "Square";
	public static final String joinMiter = "Miter";
	public static final String joinBevel = "Bevel";
	/**
	 * drawParamRef holds "DrawParam", the same as drawParam. drawJoin's "Join" is distinct from
	 * the join values "Miter" and "Bevel".
	 */
	public static final String shadingRefId = "ID";
	public static final String drawResourceId = "ResourceID";
	public static final String drawBoundary = "Boundary";
	public static final String drawName = "Name";
	public static final String drawVisible = "Visible";
	public static final String drawCtm = "CTM";
	public static final String drawParamRef = "DrawParam";
	public static final String drawLineWidth = "LineWidth";
	public static final String drawCap = "Cap";
	public static final String drawJoin = "Join";
	public static final String drawMiterLimit = "MiterLimit";
	public static final String drawDashOffset = "DashOffset";
	public static final String drawDashPattern = "DashPattern";
	public static final String drawAlpha = "Alpha";
	public static final String clipTextObject = "TextObject";
	public static final String clipPathObject = "PathObject";
	public static final String clipImageObject = "ImageObject";
	public static final String clipCompositeObject = "CompositeObject";
	public static final String clipPageBlock = "PageBlock";
	public static final String clipBody = "Body";
	public static final String clipBackground = "Background";
	public static final String clipForeground = "Foreground";
	/**
	 * clipCustom and shapeCustom both hold "Custom". clipType and shapeType hold the shared
	 * "Type".
	 */
	public static final String clipCustom = "Custom";
	public static final String clipId = "ID";
	public static final String clipType = "Type";
	public static final String borderDrawParam = "DrawParam";
	public static final String border = "Border";
	public static final String borderActions = "Actions";
	public static final String borderClips = "Clips";
	public static final String borderCapButt = "Butt";
	public static final String borderCapRound = "Round";
	public static final String borderCapSquare = "Square";
	public static final String borderJoinMiter = "Miter";
	public static final String borderJoinBevel = "Bevel";
	public static final String borderId = "ID";
	public static final String borderResourceId = "ResourceID";
	public static final String borderSubstitution = "Substitution";
	/**
	 * imageMask and lineImageMask both hold "ImageMask". The imageMask-prefixed fields after them
	 * repeat the draw-run texts.
	 */
	public static final String imageMask = "ImageMask";
	public static final String imageMaskBoundary = "Boundary";
	public static final String imageMaskName = "Name";
	public static final String imageMaskVisible = "Visible";
	public static final String imageMaskCtm = "CTM";
	public static final String imageMaskDrawParam = "DrawParam";
	public static final String imageMaskLineWidth = "LineWidth";
	public static final String imageMaskCap = "Cap";
	public static final String imageMaskJoin = "Join";
	public static final String imageMaskMiterLimit = "MiterLimit";
	public static final String imageMaskDashOffset = "DashOffset";
	public static final String imageMaskDashPattern = "DashPattern";
	public static final String shapeAlpha = "Alpha";
	public static final String shapeTextObject = "TextObject";
	public static final String shapePathObject = "PathObject";
	public static final String shapeImageObject = "ImageObject";
	public static final String shapeCompositeObject = "CompositeObject";
	public static final String shapePageBlock = "PageBlock";
	public static final String shapeBody = "Body";
	public static final String shapeBackground = "Background";
	public static final String shapeForeground = "Foreground";
	public static final String shapeCustom = "Custom";
	public static final String shapeType = "Type";
	public static final String shapeDrawParam = "DrawParam";
	public static final String glyphPathId = "ID";
	public static final String glyphTextObject = "TextObject";
	public static final String glyphPathObject = "PathObject";
	public static final String glyphImageObject = "ImageObject";
	public static final String glyphCompositeObject = "CompositeObject";
	public static final String glyphPageBlock = "PageBlock";
	public static final String glyphId = "ID";
	public static final String glyphStrokeColor = "StrokeColor";
	public static final String glyphFillColor = "FillColor";
	/**
	 * abbreviatedData and lineAbbreviatedData hold the same "AbbreviatedData".
	 */
	public static final String abbreviatedData = "AbbreviatedData";
	public static final String glyphActions = "Actions";
	public static final String glyphClips = "Clips";
	/**
	 * evenOdd's "Even-Odd" keeps its hyphen, so equals against "EvenOdd" is false. lineNonZero and
	 * lineEvenOdd repeat these two texts.
	 */
	public static final String nonZero = "NonZero";
	public static final String evenOdd = "Even-Odd";
	public static final String pathCapButt = "Butt";
	public static final String pathCapRound = "Round";
	public static final String pathCapSquare = "Square";
	public static final String pathJoinMiter = "Miter";
	public static final String pathJoinBevel = "Bevel";
	public static final String pathId = "ID";
	/**
	 * stroke's "Stroke" is a prefix of "StrokeColor", so startsWith(stroke) accepts strokeColor's
	 * text too. fill and "FillColor" behave the same way.
	 */
	public static final String stroke = "Stroke";
	public static final String fill = "Fill";
	public static final String rule = "Rule";
	public static final String pathBoundary = "Boundary";
	public static final String pathName = "Name";
	public static final String pathVisible = "Visible";
	public static final String pathCtm = "CTM";
	public static final String pathDrawParam = "DrawParam";
	public static final String pathLineWidth = "LineWidth";
	public static final String pathCap = "Cap";
	public static final String pathJoin = "Join";
	public static final String pathMiterLimit = "MiterLimit";
	public static final String pathDashOffset = "DashOffset";
	public static final String pathDashPattern = "DashPattern";
	public static final String pathAlpha = "Alpha";
	public static final String pathFillColor = "FillColor";
	public static final String textStrokeColor = "StrokeColor";
	public static final String cgTransform = "CGTransform";
	public static final String textCode = "TextCode";
	public static final String textActions = "Actions";
	public static final String textClips = "Clips";
	/**
	 * These eleven weight texts are the multiples of 100 from "0" to "1000". String.compareTo
	 * orders them lexically, so "1000" sorts before "200" because '1' < '2'. Any ordering by
	 * weight needs Integer.parseInt first.
	 */
	public static final String weight0 = "0";
	public static final String weight100 = "100";
	public static final String weight200 = "200";
	public static final String weight300 = "300";
	public static final String weight400 = "400";
	public static final String weight500 = "500";
	public static final String weight600 = "600";
	public static final String weight700 = "700";
	public static final String weight800 = "800";
	public static final String weight900 = "900";
	public static final String weight1000 = "1000";
	public static final String textCapButt = "Butt";
	public static final String textCapRound = "Round";
	public static final String textCapSquare = "Square";
	public static final String textJoinMiter = "Miter";
	public static final String textJoinBevel = "Bevel";
	public static final String textId = "ID";
	public static final String textFont = "Font";
	public static final String textSize = "Size";
	public static final String textStroke = "Stroke";
	public static final String textFill = "Fill";
	/**
	 * hScale ("HScale"), readDirection and charDirection are distinct texts. readDirection and
	 * charDirection both end in "Direction".
	 */
	public static final String hScale = "HScale";
	public static final String readDirection = "ReadDirection";
	public static final String charDirection = "CharDirection";
	public static final String weight = "Weight";
	public static final String textItalic = "Italic";
	public static final String textBoundary = "Boundary";
	public static final String textName = "Name";
	public static final String textVisible = "Visible";
	public static final String textCtm = "CTM";
	public static final String textDrawParam = "DrawParam";
	public static final String textLineWidth = "LineWidth";
	public static final String textCap = "Cap";
	public static final String textJoin = "Join";
	public static final String textMiterLimit = "MiterLimit";
	public static final String textDashOffset = "DashOffset";
	public static final String textDashPattern = "DashPattern";
	public static final String textAlpha = "Alpha";
	public static final String textActionList = "Actions";
	public static final String textClipList = "Clips";
	public static final String lineCapButt = "Butt";
	public static final String lineCapRound = "Round";
	public static final String lineCapSquare = "Square";
	public static final String lineJoinMiter = "Miter";
	public static final String lineJoinBevel = "Bevel";
	public static final String lineResourceId = "ResourceID";
	public static final String lineBoundary = "Boundary";
	public static final String lineName = "Name";
	public static final String lineVisible = "Visible";
	public static final String lineCtm = "CTM";
	public static final String lineDrawParam = "DrawParam";
	public static final String lineLineWidth = "LineWidth";
	public static final String lineCap = "Cap";
	public static final String lineJoin = "Join";
	public static final String lineMiterLimit = "MiterLimit";
	public static final String lineDashOffset = "DashOffset";
	public static final String lineDashPattern = "DashPattern";
	public static final String lineAlpha = "Alpha";
	public static final String lineBorder = "Border";
	public static final String lineActions = "Actions";
	public static final String lineClips = "Clips";
	/**
	 * lineEndButt to lineEndBevel repeat the five cap and join texts under a second prefix in the
	 * same run.
	 */
	public static final String lineEndButt = "Butt";
	public static final String lineEndRound = "Round";
	public static final String lineEndSquare = "Square";
	public static final String lineEndMiter = "Miter";
	public static final String lineEndBevel = "Bevel";
	public static final String lineEndResourceId = "ResourceID";
	public static final String lineSubstitution = "Substitution";
	/**
	 * lineImageWidth holds "LineWidth" and lineImageMiter holds "MiterLimit". Both values differ
	 * from what their field names suggest.
	 */
	public static final String lineImageMask = "ImageMask";
	public static final String lineImageBoundary = "Boundary";
	public static final String lineImageName = "Name";
	public static final String lineImageVisible = "Visible";
	public static final String lineImageCtm = "CTM";
	public static final String lineImageDrawParam = "DrawParam";
	public static final String lineImageWidth = "LineWidth";
	public static final String lineImageCap = "Cap";
	public static final String lineImageJoin = "Join";
	public static final String lineImageMiter = "MiterLimit";
	public static final String lineImageDashOffset = "DashOffset";
	public static final String lineImageDashPattern = "DashPattern";
	public static final String lineImageAlpha = "Alpha";
	public static final String lineImageStroke = "StrokeColor";
	public static final String lineImageFill = "FillColor";
	public static final String lineAbbreviatedData = "AbbreviatedData";
	public static final String lineImageActions = "Actions";
	public static final String lineImageClips = "Clips";
	public static final String lineNonZero = "NonZero";
	public static final String lineEvenOdd = "Even-Odd";
	public static final String lineImageButt = "Butt";
	public static final String lineImageRound = "Round";
	public static final String lineImageSquare = "Square";
	public static final String lineImageMiterJoin = "Miter";
	public static final String lineImageBevel = "Bevel";
	public static final String lineImageStrokeFlag = "Stroke";
	public static final String lineImageFillFlag = "Fill";
	public static final String lineImageRule = "Rule";
	public static final String clipBoundary = "Boundary";
	public static final String clipName = "Name";
	public static final String clipVisible = "Visible";
	public static final String clipCtm = "CTM";
	public static final String clipDrawParam = "DrawParam";
	public static final String clipLineWidth = "LineWidth";
	public static final String clipCap = "Cap";
	public static final String clipJoin = "Join";
	public static final String clipMiterLimit = "MiterLimit";
	public static final String clipDashOffset = "DashOffset";
	public static final String clipDashPattern = "DashPattern";
	public static final String clipAlpha = "Alpha";
	public static final String clipFillColor = "FillColor";
	public static final String clipStrokeColor = "StrokeColor";
	public static final String clipCgTransform = "CGTransform";
	public static final String clipTextCode = "TextCode";
	public static final String clipActions = "Actions";
	public static final String clipClips = "Clips";
	/**
	 * clipWeight0 to clipWeight1000 repeat the weight texts. Integer.parseInt turns them into 0 to
	 * 1000 in steps of 100, where 900 < 1000, whereas "900".compareTo("1000") is positive.
	 */
	public static final String clipWeight0 = "0";
	public static final String clipWeight100 = "100";
	public static final String clipWeight200 = "200";
	public static final String clipWeight300 = "300";
	public static final String clipWeight400 = "400";
	public static final String clipWeight500 = "500";
	public static final String clipWeight600 = "600";
	public static final String clipWeight700 = "700";
	public static final String clipWeight800 = "800";
	public static final String clipWeight900 = "900";
	public static final String clipWeight1000 = "1000";
	public static final String clipCapButt = "Butt";
	public static final String clipCapRound = "Round";
	public static final String clipCapSquare = "Square";
	public static final String clipJoinMiter = "Miter";
	public static final String clipJoinBevel = "Bevel";
	public static final String clipFont = "Font";
	public static final String clipSize = "Size";
	public static final String clipStroke = "Stroke";
	public static final String clipFill = "Fill";
	public static final String clipHScale = "HScale";
	public static final String clipReadDirection = "ReadDirection";
	public static final String clipCharDirection = "CharDirection";
	public static final String clipWeight = "Weight";
	public static final String clipItalic = "Italic";
	/**
	 * The glyph fields from glyphBoundary to glyphJoinBevel repeat texts already held by the text
	 * and clip runs.
	 */
	public static final String glyphBoundary = "Boundary";
	public static final String glyphName = "Name";
	public static final String glyphVisible = "Visible";
	public static final String glyphCtm = "CTM";
	public static final String glyphDrawParam = "DrawParam";
	public static final String glyphLineWidth = "LineWidth";
	public static final String glyphCap = "Cap";
	public static final String glyphJoin = "Join";
	public static final String glyphMiterLimit = "MiterLimit";
	public static final String glyphDashOffset = "DashOffset";
	public static final String glyphDashPattern = "DashPattern";
	public static final String glyphAlpha = "Alpha";
	public static final String glyphActionList = "Actions";
	public static final String glyphClipList = "Clips";
	public static final String glyphCapButt = "Butt";
	public static final String glyphCapRound = "Round";
	public static final String glyphCapSquare = "Square";
	public static final String glyphJoinMiter = "Miter";
	public static final String glyphJoinBevel = "Bevel";
	/**
	 * The group fields close the class and repeat the common drawing texts, from "Boundary" to
	 * "Alpha", once more.
	 */
	public static final String groupBoundary = "Boundary";
	public static final String groupName = "Name";
	public static final String groupVisible = "Visible";
	public static final String groupCtm = "CTM";
	public static final String groupDrawParam = "DrawParam";
	public static final String groupLineWidth = "LineWidth";
	public static final String groupCap = "Cap";
	public static final String groupJoin = "Join";
	public static final String groupMiterLimit = "MiterLimit";
	public static final String groupDashOffset = "DashOffset";
	public static final String groupDashPattern = "DashPattern";
	public static final String groupAlpha = "Alpha";
}
