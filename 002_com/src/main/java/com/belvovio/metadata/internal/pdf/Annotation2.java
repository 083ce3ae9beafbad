/*
 * Represents a page artifact (header, footer, watermark, background or pagination mark) as a list
 * of PDF content-stream operators wrapped in an "Artifact" marked-content block. One constructor
 * wraps operators already read from a page and scans them to recover the transform, rotation
 * angle, opacity and form XObject name. The other starts empty; its operators are built lazily
 * from textLines, imageStream or sourcePage plus the alignment and margin fields. Building writes
 * Type, Subtype and tag entries into the artifact dictionary and registers a new form XObject, and
 * possibly an ExtGState, in the RenderContext resources. writeTo then splices the operators into a
 * page content list, and copy and clone produce new instances whose operators are duplicates of
 * this one's.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.core.engine.pdf.internal.fonts.FontType;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fonts.FontBase;
import com.belvovio.metadata.internal.core.engine.pdf.internal.logging.LogFactory;
import com.belvovio.metadata.internal.core.engine.pdf.internal.operands.FontOperand;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontengine.BaseFont;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontengine.FontResolver;
import com.belvovio.metadata.internal.core.engine.pdf.internal.fontnames.NameNormalizer;
import com.belvovio.metadata.internal.core.engine.pdf.internal.layout.FontLayout;
import com.belvovio.metadata.internal.core.engine.pdf.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.core.engine.pdf.internal.objects.PdfArray;
import com.belvovio.metadata.internal.core.engine.pdf.internal.objects.FontNameInfo;
import com.belvovio.metadata.internal.core.engine.pdf.internal.objects.ObjectReplacer;
import com.belvovio.metadata.internal.core.engine.pdf.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.core.engine.pdf.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.core.engine.pdf.internal.objects.PdfName;
import com.belvovio.metadata.internal.core.engine.pdf.internal.objects.AppearanceStream;
import com.belvovio.metadata.internal.core.engine.pdf.internal.objects.FilterArray;
import com.belvovio.metadata.internal.core.engine.pdf.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.core.engine.pdf.internal.casting.CastHelper;
import com.belvovio.metadata.internal.core.engine.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.core.engine.pdf.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.core.engine.pdf.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.core.engine.pdf.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.core.engine.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.core.engine.pdf.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.core.engine.pdf.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.core.engine.pdf.internal.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.core.engine.pdf.internal.ms.System.Convert;

import java.io.Closeable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Lifecycle: construct, optionally set text, image or source page plus alignment, then call
 * writeTo; close releases the image stream only when this instance created it.
 */
public class Annotation2 implements Disposable, Closeable {
 private static final Logger logger = LogFactory.getLogger(Annotation2.class.getName());
 /**
  * Margins in page units, read only by computeOrigin when no origin was recovered from an existing
  * matrix.
  */
 double marginTop = 0.0;
 double marginBottom = 0.0;
 double marginLeft = 0.0;
 double marginRight = 0.0;
 /**
  * Alignment chooses how computeOrigin positions the content; None behaves like Left and Bottom.
  */
 HorizontalAlignment horizontalAlignment = HorizontalAlignment.None;
 protected VerticalAlignment verticalAlignment = VerticalAlignment.None;
 private boolean modified = false;
 private boolean marked = false;
 private String typeName;
 private String subtypeName;
 /**
  * Operators of the artifact; filled by the scanning constructor, or lazily by getOperators
  * through buildOperators.
  */
 private GenericList<ContentOperator> operatorList;
 /**
  * Artifact property dictionary; may be created on demand by getDict and is filled with Type,
  * Subtype, tag and custom entries by buildOperators.
  */
 PdfDictionary3 annotationDict;
 ModuleMapper moduleMapper;
 GenericList<String> textLines;
 TextFormat textFormat;
 /**
  * Translation (e, f) of the combined matrix found by scanOperators; when set, computeOrigin
  * returns it instead of aligning.
  */
 private PointD origin;
 /**
  * Rotation in radians, atan2(b, a) of the combined matrix; zero unless scanned or copied by
  * cloneAnnotation.
  */
 private double angle;
 /**
  * Source for buildImageForm; see streamOwned for who disposes it.
  */
 Stream imageStream;
 private Page sourcePage;
 com.belvovio.metadata.internal.core.engine.pdf.operators.SetGraphicsStateOperator graphicsStateOp = null;
 /**
  * Set only by copyWithoutState; when non-null buildOperators returns it directly without building
  * anything.
  */
 private GenericList<ContentOperator> cachedOperators = null;
 private RenderContext context = null;
 com.belvovio.metadata.internal.core.engine.pdf.operators.ConcatMatrixOperator concatOp = null;
 com.belvovio.metadata.internal.core.engine.pdf.operators.InvokeXObjectOperator xObjectOp = null;
 com.belvovio.metadata.internal.core.engine.pdf.operators.SetFontOperator setFontOp = null;
 com.belvovio.metadata.internal.core.engine.pdf.operators.SetFillColor fillColorOp = null;
 /**
  * Fill and stroke opacity; 1.0 adds no graphics state, values in [0, 1) make
  * buildOpacityOperators add one.
  */
 double opacity = 1.0;
 /**
  * Name of the form XObject the artifact draws; once set, buildXObjectOperators reuses it instead
  * of building a new form.
  */
 private String xObjectName = null;
 /**
  * Extra key/value strings stored in a sub-dictionary of the artifact dictionary by
  * buildOperators.
  */
 FontNameMap<String, String> customData = null;
 /**
  * Identifier written under tagKey; read back from an existing dictionary or freshly generated by
  * the type constructor.
  */
 String tagValue = null;
 private static String customDataKey = "AsposeCustomData";
 static String tagKey = "AsposeTag";
 /**
  * Text marker that expandPlaceholder replaces with the page index in each text line.
  */
 private String placeholder = "#";
 /**
  * True only when this instance created imageStream.
  */
 boolean streamOwned = false;
 /**
  * Background artifacts are inserted at the front of page content by writeTo instead of appended.
  */
 private boolean background = false;

 /**
  * Wraps existing operators; context must be non-null because its fontName, resources and
  * baseMatrix are read here and in scanOperators.
  */
 public Annotation2(ModuleMapper moduleMapper, RenderContext context, GenericList<ContentOperator> operators, PdfDictionary3 dict) {
  this.operatorList = new GenericList();
  this.operatorList.addRange(operators);
  this.moduleMapper = moduleMapper;
  if (!StringUtils.isNullOrEmpty(context.fontName)) {
   // Insert a font selection before the first text operator unless a font is already set before it
   int startIndex = -1;

   // Walks forward until a SetFont is met or a text render operator is found; for [cm, Tj]
   // startIndex becomes 1, for [Tf, Tj] the loop stops at 0 and nothing is inserted.
   for(int k = 0; k < this.operatorList.size() && !CastHelper.isInstance(this.operatorList.get_Item(k), com.belvovio.metadata.internal.core.engine.pdf.operators.SetFontOperator.class); ++k) {
    if (CastHelper.isInstance(this.operatorList.get_Item(k), com.belvovio.metadata.internal.core.engine.pdf.operators.TextRenderOperator.class)) {
     startIndex = k;
     break;
    }
   }

   if (startIndex != -1) {
    // Size 1.0 is used for the inserted font; the text matrix set by later operators is left to
    // determine the rendered size.
    this.operatorList.insertItem(startIndex, new com.belvovio.metadata.internal.core.engine.pdf.operators.SetFontOperator(context.fontName, 1.0));
   }
  }

  this.context = context;
  this.annotationDict = dict;
  // A stored tag is kept so the artifact can be matched again later.
  if (this.annotationDict != null && this.annotationDict.containsKey(tagKey)) {
   this.tagValue = this.annotationDict.get(tagKey).asString().getText();
  }

  // Must run after context is assigned, since scanning reads context.resources and
  // context.baseMatrix.
  this.scanOperators();
 }

 /**
  * Single pass over the operators: the last cm, gs and Do encountered win, and each updates the
  * fields derived from it. The nested loops only exit through the return once the iterator is
  * exhausted.
  */
 private void scanOperators() {
  Iterator iterator = this.getOperatorList().iterator();

  while(true) {
   while(true) {
    while(iterator.hasNext()) {
     ContentOperator x = (ContentOperator)iterator.next();
     if (x instanceof com.belvovio.metadata.internal.core.engine.pdf.operators.ConcatMatrixOperator) {
      this.concatOp = (com.belvovio.metadata.internal.core.engine.pdf.operators.ConcatMatrixOperator)CastHelper.cast(x, com.belvovio.metadata.internal.core.engine.pdf.operators.ConcatMatrixOperator.class);
      if (this.concatOp.getMatrix() != null) {
       // For a matrix [0 1 -1 0 e f] the angle is atan2(1, 0) = pi/2; e and f become the origin.
       this.angle = Math.atan2(this.currentMatrix().getB(), this.currentMatrix().getA());
       this.origin = new PointD(this.currentMatrix().getE(), this.currentMatrix().getF());
      }
     } else if (x instanceof com.belvovio.metadata.internal.core.engine.pdf.operators.SetGraphicsStateOperator) {
      this.graphicsStateOp = (com.belvovio.metadata.internal.core.engine.pdf.operators.SetGraphicsStateOperator)CastHelper.cast(x, com.belvovio.metadata.internal.core.engine.pdf.operators.SetGraphicsStateOperator.class);
      String name = this.graphicsStateOp.getName();
      // Opacity is read only from the fill alpha "ca" of the named ExtGState; a missing resource
      // dictionary, name or key leaves opacity at 1.0.
      if (this.context.resources.getDictionary().containsKey("ExtGState")) {
       PdfDictionary3 extGStates = this.context.resources.getDictionary().get("ExtGState").asDictionary();
       if (extGStates.containsKey(name)) {
        PdfDictionary3 gs = extGStates.get(name).asDictionary();
        if (gs != null && gs.containsKey("ca")) {
         this.opacity = gs.get("ca").asNumber().toDouble();
        }
       }
      }
     } else if (x instanceof com.belvovio.metadata.internal.core.engine.pdf.operators.InvokeXObjectOperator) {
      this.xObjectOp = (com.belvovio.metadata.internal.core.engine.pdf.operators.InvokeXObjectOperator)CastHelper.cast(x, com.belvovio.metadata.internal.core.engine.pdf.operators.InvokeXObjectOperator.class);
      this.xObjectName = this.xObjectOp.getName();
      if (this.context.resources.getForms().containsName(this.xObjectName)) {
       // The form's own operators are searched for the last font selection and fill color, which
       // describe how its text is drawn.
       Iterator contentIterator = this.context.resources.getForms().getByName(this.xObjectName).getContents().iterator();

       while(contentIterator.hasNext()) {
        ContentOperator op = (ContentOperator)contentIterator.next();
        if (op instanceof com.belvovio.metadata.internal.core.engine.pdf.operators.SetFontOperator) {
         this.setFontOp = (com.belvovio.metadata.internal.core.engine.pdf.operators.SetFontOperator)CastHelper.cast(op, com.belvovio.metadata.internal.core.engine.pdf.operators.SetFontOperator.class);
        } else if (op instanceof com.belvovio.metadata.internal.core.engine.pdf.operators.SetFillColor) {
         this.fillColorOp = (com.belvovio.metadata.internal.core.engine.pdf.operators.SetFillColor)CastHelper.cast(op, com.belvovio.metadata.internal.core.engine.pdf.operators.SetFillColor.class);
        }
       }
      }
     }
    }

    return;
   }
  }
 }

 /**
  * Starts a new artifact with no operators; resources must be supplied through setResources before
  * operators are built, because this context starts with all fields null.
  */
 public Annotation2(ArtifactType type, ArtifactSubtype subtype) {
  this.setType(type);
  this.setSubtype(subtype);
  this.tagValue = ObjectHelper.newId().toString();
  this.context = new RenderContext();
 }

 public String getTypeName() {
  // Lazily read from the dictionary's Type name and cached; an explicit setTypeName value takes
  // precedence because the lookup runs only while the field is null.
  if (this.typeName == null && this.getDict() != null && this.getDict().containsKey("Type") && this.getDict().get("Type").asName() != null) {
   this.typeName = this.getDict().get("Type").asName().toString();
  }

  return this.typeName;
 }

 public void setTypeName(String typeName) {
  this.typeName = typeName;
 }

 public String getSubtypeName() {
  // Same lazy, cached lookup as getTypeName, using the Subtype entry.
  if (this.subtypeName == null && this.getDict() != null && this.getDict().containsKey("Subtype") && this.getDict().get("Subtype").asName() != null) {
   this.subtypeName = this.getDict().get("Subtype").asName().toString();
  }

  return this.subtypeName;
 }

 public void setSubtypeName(String subtypeName) {
  this.subtypeName = subtypeName;
 }

 /**
  * Maps the stored name to the enum; null or unrecognized names give Undefined. setType stores the
  * enum name, so values round-trip.
  */
 public ArtifactType getType() {
  ArtifactType type = ArtifactType.Undefined;
  String name = this.getTypeName();
  if ("Pagination".equals(name)) {
   type = ArtifactType.Pagination;
  } else if ("Layout".equals(name)) {
   type = ArtifactType.Layout;
  } else if ("Page".equals(name)) {
   type = ArtifactType.Page;
  }
	 else if ("Background".equals(name))
    {
        type = ArtifactType.Background;
    }

  return type;
 }

 /**
  * Overwrites the name used by getType and written to the dictionary by buildOperators.
  */
 public void setType(ArtifactType type) {
  this.setTypeName(type.toString());
 }

 public ArtifactSubtype getSubtype() {
  ArtifactSubtype subtype = ArtifactSubtype.Undefined;
  String name = this.getSubtypeName();
  if ("Header".equals(name)) {
   subtype = ArtifactSubtype.Header;
  } else if ("Footer".equals(name)) {
   subtype = ArtifactSubtype.Footer;
  } else if ("Watermark".equals(name)) {
   subtype = ArtifactSubtype.Watermark;
  }
  else if ("Background".equals(name))
  {
   subtype = ArtifactSubtype.Background;
  }
  return subtype;
 }

 public void setSubtype(ArtifactSubtype subtype) {
  this.setSubtypeName(subtype.toString());
 }

 /**
  * Built lazily only when no list exists, which is the case for instances made by the type
  * constructor.
  */
 GenericList<ContentOperator> getOperators() {
  if (this.operatorList == null) {
   this.operatorList = this.buildOperators();
  }

  return this.operatorList;
 }

 public List<ContentOperator> getOperatorList() {
  return GenericList.toJava(this.getOperators());
 }

 /**
  * Combines the context's base matrix with the last scanned cm matrix; without a cm this is
  * baseMatrix itself, which is null for a context created with no arguments.
  */
 Matrix currentMatrix() {
  Matrix matrix = this.context.baseMatrix;
  if (this.concatOp != null) {
   matrix = this.context.baseMatrix.multiply(this.concatOp.getMatrix());
  }

  return matrix;
 }

 /**
  * Null when no form name is known or the name is not registered in the current resources.
  */
 public FormXObject getFormXObject() {
  return this.xObjectName != null && this.context.resources.getForms().containsName(this.xObjectName) ? this.context.resources.getForms().getByName(this.xObjectName) : null;
 }

 public HorizontalAlignment getHorizontalAlignment() {
  return this.horizontalAlignment;
 }

 public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
  this.horizontalAlignment = horizontalAlignment;
 }

 public VerticalAlignment getVerticalAlignment() {
  return this.verticalAlignment;
 }

 public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
  this.verticalAlignment = verticalAlignment;
 }

 /**
  * Length of the (a, b) column, the uniform scale with rotation removed: a = 2cos30, b = 2sin30
  * gives 2. A null matrix counts as scale 1.0.
  */
 private double computeScale() {
  return this.currentMatrix() != null ? Math.sqrt(this.currentMatrix().getA() * this.currentMatrix().getA() + this.currentMatrix().getB() * this.currentMatrix().getB()) : 1.0;
 }

 /**
  * Depth-first search through Do operators: each name is first tried as an image in the form's
  * resources, then as a nested form searched recursively. Returns the first image found, or null.
  */
 private PdfImage findImage(FormXObject form) {
  PdfImage image = null;
  Iterator iterator = form.getContents().iterator();

  while(true) {
   while(iterator.hasNext()) {
    ContentOperator x = (ContentOperator)iterator.next();
    if (CastHelper.isInstance(x, com.belvovio.metadata.internal.core.engine.pdf.operators.InvokeXObjectOperator.class)) {
     String name = ((com.belvovio.metadata.internal.core.engine.pdf.operators.InvokeXObjectOperator)CastHelper.cast(x, com.belvovio.metadata.internal.core.engine.pdf.operators.InvokeXObjectOperator.class)).getName();
     image = this.lookupImage(form.getResources(), name);
     if (image != null) {
      // break leaves the inner loop only, after which the outer loop returns the found image.
      break;
     }

     FormXObject nested = form.getResources().getForms().getByName(name);
     if (nested == null) {
      continue;
     }

     image = this.findImage(nested);
     if (image != null) {
      break;
     }
    }
   }

   return image;
  }
 }

 /**
  * Lookup failures are logged at INFO and turned into null so callers fall back to searching
  * nested forms.
  */
 private PdfImage lookupImage(ResourceDict resources, String name) {
  try {
   return resources.getImages().getByName(name);
  } catch (RuntimeException e) {
   logger.log(Level.INFO, "Exception occur", e);
   return null;
  }
 }

 /**
  * Runs under the global lock, released in finally even when a lookup throws. The Do name is tried
  * directly as a page image first, then inside the form of that name.
  */
 public PdfImage getPdfImage() {
  GlobalLock.acquire();
  try {
   if (this.xObjectName == null) {
    return null;
   }

   PdfImage image = this.lookupImage(this.context.resources, this.xObjectName);
   if (image == null && this.getFormXObject() != null) {
    image = this.findImage(this.getFormXObject());
   }

   return image;
  } finally {
   GlobalLock.release();
  }
 }

 ModuleMapper getModuleMapper() {
  return this.moduleMapper;
 }

 void setModuleMapper(ModuleMapper moduleMapper) {
  this.moduleMapper = moduleMapper;
 }

 void setResources(ResourceDict resources) {
  this.context.resources = resources;
 }

 /**
  * Creates an empty dictionary bound to the page object when none exists and a page is available;
  * otherwise may return null.
  */
 PdfDictionary3 getDict() {
  if (this.annotationDict == null && this.getModuleMapper() != null && this.getModuleMapper().getPage() != null) {
   this.annotationDict = new PdfDictionary2((DictionaryBase) CastHelper.cast(this.getModuleMapper().getPage().getPageObject(), DictionaryBase.class));
  }

  return this.annotationDict;
 }

 /**
  * Output order is marked-content begin, q, optional gs, cm, Do, Q, marked-content end. The q/Q
  * pair confines the opacity and matrix changes to the artifact. With no dictionary an empty list
  * is returned and nothing is cached.
  */
 GenericList<ContentOperator> buildOperators() {
  if (this.cachedOperators != null) {
   return this.cachedOperators;
  } else {
   GenericList<ContentOperator> operators = new GenericList();
   if (this.getDict() == null) {
    return operators;
   } else {
    this.getDict().put("Subtype", new PdfName(this.getSubtypeName()));
    this.getDict().put("Type", new PdfName(this.getTypeName()));
    if (this.customData != null && this.customData.size() > 0) {
     // Each custom value is stored as a string object in a sub-dictionary placed under
     // customDataKey.
     PdfDictionary3 customDict = new PdfDictionary2((DictionaryBase) CastHelper.cast(this.moduleMapper.getPage().getPageObject(), DictionaryBase.class));
     Iterator iterator = this.customData.iterator();

     while(iterator.hasNext()) {
      KeyValuePair<String, String> entry = (KeyValuePair)iterator.next();
      customDict.put((String)entry.getKey(), new AppearanceStream(CastHelper.cast(this.moduleMapper.getPage().getPageObject(), DictionaryBase.class), (String)entry.getValue()));
     }

     this.getDict().put(customDataKey, customDict);
     // The BBox covering the full media box (0, 0, width, height) is written only for Background
     // subtypes and only when custom data is present.
     if (this.getSubtype() == ArtifactSubtype.Background) {
      FilterArray filterArray = new PdfArray((DictionaryBase) CastHelper.cast(this.moduleMapper.getPage().getPageObject(), DictionaryBase.class));
      filterArray.add(new PdfNumber(0.0));
      filterArray.add(new PdfNumber(0.0));
      filterArray.add(new PdfNumber(this.moduleMapper.getPage().getMediaBox().getWidth()));
      filterArray.add(new PdfNumber(this.moduleMapper.getPage().getMediaBox().getHeight()));
      this.getDict().put("BBox", filterArray);
     }
    }

    if (this.tagValue != null) {
     this.getDict().put(tagKey, new AppearanceStream(CastHelper.cast(this.moduleMapper.getPage().getPageObject(), DictionaryBase.class), this.tagValue));
    }

    operators.addItem(new com.belvovio.metadata.internal.core.engine.pdf.operators.BeginMarkedContentOperator("Artifact", this.getDict()));
    operators.addItem(new com.belvovio.metadata.internal.core.engine.pdf.operators.SaveStateOperator());
    operators.addRange(this.buildOpacityOperators());
    operators.addRange(this.buildXObjectOperators());
    operators.addItem(new com.belvovio.metadata.internal.core.engine.pdf.operators.RestoreStateOperator());
    operators.addItem(new com.belvovio.metadata.internal.core.engine.pdf.operators.EndMarkedContentOperator());
    // Caching here means later getOperators calls return the same list without creating new forms
    // or graphics states.
    this.operatorList = operators;
    return operators;
   }
  }
 }

 /**
  * When several sources are set, each builds and registers its form, and the last one assigned
  * (page, then image, then text in reverse order) is the form drawn.
  */
 GenericList<ContentOperator> buildXObjectOperators() {
  GenericList<ContentOperator> operators = new GenericList();
  if (this.xObjectName == null) {
   if (this.textLines != null) {
    this.xObjectName = this.buildTextForm();
   }

   if (this.imageStream != null) {
    this.xObjectName = this.buildImageForm();
   }

   if (this.sourcePage != null) {
    this.xObjectName = this.buildPageForm();
   }
  }

  // The transform is computed after the form exists because computeOrigin measures the form's
  // bounding box.
  Matrix matrix = this.buildTransform();
  operators.addItem(new com.belvovio.metadata.internal.core.engine.pdf.operators.ConcatMatrixOperator(matrix));
  operators.addItem(new com.belvovio.metadata.internal.core.engine.pdf.operators.InvokeXObjectOperator(this.xObjectName));
  return operators;
 }

 /**
  * The product is formed in the order scale, rotation, translation, inverse of the page rotation,
  * so alignment computed in the rotated page box is mapped back to unrotated page space.
  */
 private Matrix buildTransform() {
  Matrix rotation = Matrix.rotation(this.angle);
  PointD o = this.computeOrigin();
  Matrix translate = new Matrix(1.0, 0.0, 0.0, 1.0, o.getX(), o.getY());
  Matrix scale = new Matrix(this.computeScale(), 0.0, 0.0, this.computeScale(), 0.0, 0.0);
  Matrix pageRotation = this.moduleMapper.getPage().getRotationTransform().inverse();
  Matrix m = (new Matrix()).multiply(scale).multiply(rotation).multiply(translate).multiply(pageRotation);
  return m;
 }

 /**
  * Uses the registered form's BBox, rotated when the angle is non-zero; falls back to a zero
  * rectangle when no form name is known or the BBox is null.
  */
 private Rectangle2 computeBounds() {
  Rectangle2 bounds = null;
  if (this.xObjectName != null) {
   bounds = this.context.resources.getForms().getByName(this.xObjectName).getBBox();
   if (Double.compare(0.0, this.angle) != 0) {
    bounds = this.rotateBounds(bounds);
   }
  }

  if (bounds == null) {
   bounds = new Rectangle2(0.0, 0.0, 0.0, 0.0);
  }

  return bounds;
 }

 /**
  * Rotates each corner about the bottom-left point and returns the axis-aligned box around the
  * result. For (0,0)-(10,5) at pi/2 the corners go to (0,0), (0,10), (-5,0), (-5,10), giving
  * (-5,0)-(0,10).
  */
 private Rectangle2 rotateBounds(Rectangle2 rect) {
  double left = rect.getLeft();
  double bottom = rect.getBottom();
  double radians = this.angle;
  double cos = Math.cos(radians);
  double sin = Math.sin(radians);
  PointD[] corners = rect.getCorners();
  double minX = 0.0;
  double minY = 0.0;
  double maxX = 0.0;
  double maxY = 0.0;

  for(int i = 0; i < corners.length; ++i) {
   double rx = (corners[i].getX() - left) * cos - sin * (corners[i].getY() - bottom) + left;
   double ry = (corners[i].getX() - left) * sin + cos * (corners[i].getY() - bottom) + bottom;
   if (i == 0) {
    minX = rx;
    minY = ry;
    maxX = rx;
    maxY = ry;
   } else {
    if (rx > maxX) {
     maxX = rx;
    }

    if (rx < minX) {
     minX = rx;
    }

    if (ry > maxY) {
     maxY = ry;
    }

    if (ry < minY) {
     minY = ry;
    }
   }
  }

  return new Rectangle2(minX, minY, maxX, maxY);
 }

 /**
  * A scanned origin wins; otherwise the origin is derived from alignment, margins, the scaled
  * content size and the page box after the page rotation transform.
  */
 private PointD computeOrigin() {
  if (this.origin != null) {
   return this.origin;
  } else {
   double offsetX = 0.0;
   double offsetY = 0.0;
   Rectangle2 pageBox = this.moduleMapper.getPage().getRotationTransform().transformRect(this.moduleMapper.getPage().getMediaBox());
   Rectangle2 bounds = new Matrix(this.computeScale(), 0.0, 0.0, this.computeScale(), 0.0, 0.0).transformRect(this.computeBounds());
   double minX = 0.0;
   double minY = 0.0;
   double maxX = 0.0;
   double maxY = 0.0;
   // Only Center, Right and Top need the content size; for Left, Bottom or None the content box
   // stays a zero rectangle and only margins matter.
   boolean useRotate = this.horizontalAlignment == HorizontalAlignment.Center || this.horizontalAlignment == HorizontalAlignment.Right || this.verticalAlignment == VerticalAlignment.Center || this.verticalAlignment == VerticalAlignment.Top;
   if (useRotate) {
    // Bounding box of the rotated content corners
    boolean initial = true;
    Matrix rotation = Matrix.rotation(this.angle);
    double[] xs = new double[]{0.0, bounds.getWidth()};
    int xCount = xs.length;

    for(int xi = 0; xi < xCount; ++xi) {
     double dx = xs[xi];
     double[] ys = new double[]{0.0, bounds.getHeight()};
     int yCount = ys.length;

     for(int yi = 0; yi < yCount; ++yi) {
      double dy = ys[yi];
      // Rotating the corners of (0,0)-(w,h) gives the extent the rotated content occupies, which
      // is what must fit between the margins.
      PointD corner = rotation.transform(new PointD(dx, dy));
      if (initial) {
       minX = maxX = corner.getX();
       minY = maxY = corner.getY();
       initial = false;
      } else {
       minX = MathUtils.min(minX, corner.getX());
       maxX = MathUtils.max(maxX, corner.getX());
       minY = MathUtils.min(minY, corner.getY());
       maxY = MathUtils.max(maxY, corner.getY());
      }
     }
    }
   }

   Rectangle2 contentBox = new Rectangle2(minX, minY, maxX, maxY);
   switch(this.horizontalAlignment) {
    case None:
    case Left:
     offsetX = this.marginLeft;
     break;
    case Center:
     // Width 600, margins 50 and 50, content 100: (600 - 50 - 50 - 100) / 2 + 50 = 250, centring
     // the content between the margins.
     offsetX = (pageBox.getWidth() - this.marginLeft - this.marginRight - contentBox.getWidth()) / 2.0 + this.marginLeft;
     break;
    case Right:
     // Same numbers give 600 - 50 - 100 = 450, so the right edge sits at the right margin.
     offsetX = pageBox.getWidth() - this.marginRight - contentBox.getWidth();
     break;
   }

   switch(this.verticalAlignment) {
    case None:
    case Bottom:
     offsetY = this.marginBottom;
     break;
    case Center:
     offsetY = (pageBox.getHeight() - this.marginTop - this.marginBottom - contentBox.getHeight()) / 2.0 + this.marginBottom;
     break;
    case Top:
     offsetY = pageBox.getHeight() - this.marginTop - contentBox.getHeight();
   }

   // Subtracting the content box's left and bottom shifts rotated content whose box extends below
   // zero so its visible edge lands exactly at the offset.
   return new PointD(pageBox.getLeft() + offsetX - contentBox.getLeft(), pageBox.getBottom() + offsetY - contentBox.getBottom());
  }
 }

 /**
  * Replaces each occurrence of the placeholder with the page's getPageIndex value, so "Page #"
  * becomes "Page " followed by that index.
  */
 private String expandPlaceholder(String text) {
  return StringUtils.isNullOrEmpty(this.placeholder) ? text : StringUtils.replace(text, this.placeholder, Convert.toString(this.getModuleMapper().getPage().getPageIndex()));
 }

 /**
  * Left empty; both form builders call it on the new form before any contents are added.
  */
 void initFormXObject(FormXObject form) {
 }

 /**
  * Builds a text form: picks a font, writes one show-text operation per line, sizes the BBox from
  * the widest line and the summed line steps, registers the form and records its name. textFormat
  * must be set whenever textLines is.
  */
 private String buildTextForm() {
  FormXObject form = FormXObject.create((DictionaryBase) CastHelper.cast(this.moduleMapper.getPage().getPageObject(), DictionaryBase.class));
  this.initFormXObject(form);
  form.getContents().add(new com.belvovio.metadata.internal.core.engine.pdf.operators.BeginText());
  FontNameInfo fontInfo = null;
  String empty = "";
  String previousFont = null;
  double totalHeight = 0.0;
  double maxWidth = 0.0;
  FontBase fontBase = this.textFormat.getFontSpec().getFont();
  BaseFont baseFont = null;
  String fontName = null;
  FontResolver fontLookup = FontResolver.create(form.getResources().getFonts());
  // Standard Type1 names are resolved through their numeric code; any other font is resolved by
  // font, style and encoding. Both return the resource name through a one-element array.
  if (NameNormalizer.isStandardName(fontBase.getName()) && fontBase.getFontType() == FontType.Type1) {
   int[] ids = new int[]{0};
   NameNormalizer.tryGetCode(fontBase.getName(), ids);
   int fontId = ids[0];
   String[] names = new String[]{empty};
   baseFont = fontLookup.resolveStandard(form.getResources().getFonts(), fontId, names);
   fontName = names[0];
  }
  else
  {
   String[] names = new String[]{empty};
   baseFont = fontLookup.resolve(form.getResources().getFonts(), fontBase, this.textFormat.getFontSpec().getStyle(), this.textFormat.getFontSpec().getEncoding(), names);
   fontName = names[0];
  }

  double ascentValue = baseFont.getAscent(this.textFormat.getFontSize());
  // Starts lines*metric - ascent above the origin; with 3 lines, metric 12 and ascent 9 the first
  // move is 27, and the per-line moves of -12 put baselines at 15, 3 and -9.
  form.getContents().add(new com.belvovio.metadata.internal.core.engine.pdf.operators.MoveTextOperator(0.0, this.textFormat.getDescentMetric() * this.textLines.size() - ascentValue));
  ListIterator iterator = this.textLines.listIterator();

  while(iterator.hasNext()) {
   String line = (String)iterator.next();
   FontNameInfo[] infos = new FontNameInfo[]{fontInfo};
   BaseFont[] fonts = new BaseFont[]{baseFont};
   String[] names = new String[]{fontName};
   // Encoding may switch to another font able to show the line, so font info, font and name are
   // updated through one-element arrays.
   FontLayout.encode(this.expandPlaceholder(line), form.getResources().getFonts(), infos, fonts, names);
   fontInfo = infos[0];
   baseFont = fonts[0];
   fontName = names[0];
   // A font operator is emitted only when the resource name changes, so consecutive lines in one
   // font share one selection.
   if (!StringUtils.areEqual(previousFont, fontName)) {
    form.getContents().add(new com.belvovio.metadata.internal.core.engine.pdf.operators.SetFontOperator(fontName, this.textFormat.getFontSize()));
    previousFont = fontName;
   }

   form.getContents().add(new com.belvovio.metadata.internal.core.engine.pdf.operators.SetFillColor(this.textFormat.getTranslation().getColor().toRgb()));
   form.getContents().add(new com.belvovio.metadata.internal.core.engine.pdf.operators.MoveTextOperator(0.0, -this.textFormat.getDescentMetric()));
   form.getContents().add(new com.belvovio.metadata.internal.core.engine.pdf.operators.ShowTextOperator(-1, new FontOperand(fontInfo)));
   double lineWidth = baseFont.measureWidth(fontInfo, this.textFormat.getFontSize());
   if (maxWidth < lineWidth) {
    maxWidth = lineWidth;
   }

   // Each line adds one metric step, so three lines with metric 12 give a BBox height of 36.
   totalHeight += (double)this.textFormat.getDescentMetric();
  }

  form.getContents().add(new com.belvovio.metadata.internal.core.engine.pdf.operators.EndText());
  form.setBBox(new Rectangle2(0.0, 0.0, maxWidth, totalHeight));
  form.setMatrix(new Matrix());
  this.context.resources.getForms().add(form);
  this.xObjectName = form.getName();
  return this.xObjectName;
 }

 /**
  * An image is painted into the unit square, so the cm scales it to its pixel width and height,
  * matching the BBox set just before.
  */
 private String buildImageForm() {
  FormXObject form = FormXObject.create((DictionaryBase) CastHelper.cast(this.moduleMapper.getPage().getPageObject(), DictionaryBase.class));
  this.initFormXObject(form);
  form.getResources().getImages().add(this.imageStream.toInputStream());
  PdfImage image = form.getResources().getImages().getByIndex(form.getResources().getImages().size());
  form.setMatrix(new Matrix());
  form.setBBox(new Rectangle2(0.0, 0.0, image.getWidth(), image.getHeight()));
  form.getContents().add(new com.belvovio.metadata.internal.core.engine.pdf.operators.ConcatMatrixOperator(image.getWidth(), 0.0, 0.0, image.getHeight(), 0.0, 0.0));
  form.getContents().add(new com.belvovio.metadata.internal.core.engine.pdf.operators.InvokeXObjectOperator(image.getName()));
  this.context.resources.getForms().add(form);
  return form.getName();
 }

 /**
  * Wraps the whole source page as a form bound to the current page object and registers it under a
  * new name.
  */
 private String buildPageForm() {
  FormXObject form = FormXObject.fromPage(this.sourcePage, (DictionaryBase) CastHelper.cast(this.moduleMapper.getPage().getPageObject(), DictionaryBase.class));
  this.context.resources.getForms().add(form);
  return form.getName();
 }

 /**
  * Returns an empty list unless opacity is in [0, 1); otherwise it registers an ExtGState setting
  * both stroke (CA) and fill (ca) alpha and returns one gs operator naming it.
  */
 private GenericList<ContentOperator> buildOpacityOperators() {
  GenericList<ContentOperator> operators = new GenericList();
  if (this.opacity >= 0.0 && this.opacity < 1.0) {
   PdfDictionary3 gs = new PdfDictionary2((DictionaryBase) CastHelper.cast(this.moduleMapper.getPage().getPageObject(), DictionaryBase.class));
   gs.put("CA", new PdfNumber(this.opacity));
   gs.put("ca", new PdfNumber(this.opacity));
   gs.put("Type", new PdfName("ExtGState"));
   // The state dictionary is wrapped with the next object number from the page object's registry
   // and generation 0.
   ObjectReplacer objectReplacer = new ObjectReplacer((DictionaryBase) CastHelper.cast(this.moduleMapper.getPage().getPageObject(), DictionaryBase.class), CastHelper.cast(this.moduleMapper.getPage().getPageObject(), DictionaryBase.class).getRegistry().nextObjectNumber(), 0, gs);
   PdfDictionary3 extGStateDict = null;
   // The resource's ExtGState dictionary is created and attached when absent, so the new entry
   // always has a home.
   if (this.context.resources.baseDictionary.containsKey("ExtGState")) {
    extGStateDict = this.context.resources.baseDictionary.get("ExtGState").asDictionary();
   } else {
    extGStateDict = new PdfDictionary2((DictionaryBase) CastHelper.cast(this.moduleMapper.getPage().getPageObject(), DictionaryBase.class));
    this.context.resources.baseDictionary.put("ExtGState", extGStateDict);
   }

   // Pick the first free GS<n> name
   int index = 0;
   String prefix = "GS";

   // With GS0 and GS1 already present the loop stops at 2 and the state is named GS2.
   while(extGStateDict.containsKey(prefix + index)) {
    ++index;
   }

   String stateName = StringUtils.concat(new String[]{prefix, Convert.toString(index)});
   extGStateDict.put(stateName, objectReplacer);
   operators.addItem(new com.belvovio.metadata.internal.core.engine.pdf.operators.SetGraphicsStateOperator(stateName));
  }

  return operators;
 }

 @Override
 public void close() {
  this.dispose();
 }

 @Override
 @Deprecated
 public void dispose() {
  if (this.streamOwned) {
   this.imageStream.dispose();
  }

  this.imageStream = null;
 }

 /**
  * If the page content is not yet wrapped, a q is inserted at index 1 and a Q appended, so the
  * existing content's graphics state cannot reach the artifact.
  */
 void writeTo(ContentList contents) {
  if (!contents.isWrapped()) {
   contents.insert(1, new com.belvovio.metadata.internal.core.engine.pdf.operators.SaveStateOperator());
   contents.add(new com.belvovio.metadata.internal.core.engine.pdf.operators.RestoreStateOperator());
  }

  // Content drawn earlier is painted underneath, so background artifacts go in at index 1 and all
  // others are appended on top.
  if (this.isBackground()) {
   contents.insertRange(1, this.buildOperators());
  } else {
   contents.addRange(this.buildOperators());
  }
 }

 public boolean isBackground(){
  return this.background;
 }

 public void setBackground(boolean value){
  this.background = value;
 }

 Annotation2 copy() {
  return this.copyWithoutState();
 }

 /**
  * Reuses an existing stream; otherwise saves the found image into a new stream owned by this
  * instance and rewinds it so readers start at offset 0. Returns null when no image exists.
  */
 Stream ensureImageStream() {
  if (this.imageStream != null) {
   return this.imageStream;
  } else if (this.getPdfImage() != null) {
   this.imageStream = new com.belvovio.metadata.internal.core.engine.pdf.internal.ms.System.IO.ResourceStream();
   this.streamOwned = true;
   this.getPdfImage().save(this.imageStream);
   this.imageStream.seek(0L, 0);
   return this.imageStream;
  } else {
   return null;
  }
 }

 /**
  * The copy keeps only duplicated operators without q and Q; its cachedOperators makes
  * buildOperators return them, so no dictionary, form or graphics state is created for it.
  */
 final Annotation2 copyWithoutState() {
  Annotation2 copied = new Annotation2(ArtifactType.Undefined, ArtifactSubtype.Undefined);
  copied.cachedOperators = new GenericList();
  Iterator iterator = this.getOperators().iterator();

  while(iterator.hasNext()) {
   ContentOperator x = (ContentOperator)iterator.next();
   if (!CastHelper.isInstance(x, com.belvovio.metadata.internal.core.engine.pdf.operators.SaveStateOperator.class) && !CastHelper.isInstance(x, com.belvovio.metadata.internal.core.engine.pdf.operators.RestoreStateOperator.class)) {
    copied.cachedOperators.addItem(x.duplicate());
   }
  }

  return copied;
 }

 Annotation2 cloneAnnotation() {
  // Full cloning needs a defined type and, for Pagination, a defined subtype: Pagination with
  // Header is cloned fully, Pagination with Undefined gets only copyWithoutState, and Layout with
  // Undefined is cloned fully.
  if (this.getType() != ArtifactType.Undefined && (this.getSubtype() != ArtifactSubtype.Undefined || this.getType() != ArtifactType.Pagination)) {
   // The clone still draws from the duplicated operator list set by copy; the fields copied below
   // do not change what getOperators returns for it.
   Annotation2 copied = this.copy();
   copied.setBackground(this.isBackground());
   copied.setHorizontalAlignment(this.getHorizontalAlignment());
   copied.setVerticalAlignment(this.getVerticalAlignment());
   copied.verticalAlignment = this.verticalAlignment;
   copied.horizontalAlignment = this.horizontalAlignment;
   copied.angle = this.angle;
   copied.opacity = this.opacity;
   // The clone holds the same stream object but does not own it. Text lines get a new list, while
   // textFormat is shared.
   copied.imageStream = this.ensureImageStream();
   copied.streamOwned = false;
   if (this.textLines != null) {
    copied.textLines = new GenericList();
    Iterator iterator = this.textLines.iterator();

    while(iterator.hasNext()) {
     String line = (String)iterator.next();
     copied.textLines.addItem(line);
    }
   }

   copied.textFormat = this.textFormat;
   copied.origin = this.origin;
   copied.opacity = this.opacity;
   return copied;
  } else {
   return this.copyWithoutState();
  }
 }

 /**
  * Constant names equal the Subtype strings that getSubtype and setSubtype convert to and from.
  */
 public static enum ArtifactSubtype {
  Header(0),
  Footer(1),
  Watermark(2),
  Background(3),
  Undefined(4);

  private final int value;

  private ArtifactSubtype(int value) {
   this.value = value;
  }
 }

 /**
  * Constant names equal the Type strings that getType and setType convert to and from.
  */
 public static enum ArtifactType {
  Pagination(0),
  Layout(1),
  Page(2),
  Background(3),
  Undefined(4);

  private final int value;

  private ArtifactType(int value) {
   this.value = value;
  }
 }

 /**
  * Shared drawing environment: resources receive new forms and graphics states, fontName drives
  * the font insertion in the first constructor, and baseMatrix feeds currentMatrix.
  */
 static class RenderContext {
  ResourceDict resources = null;
  String fontName = null;
  Matrix baseMatrix = null;

  RenderContext(ResourceDict res, Matrix matrix, String name) {
   this.resources = res;
   this.fontName = name;
   this.baseMatrix = matrix;
  }

  /**
   * Leaves all fields null; setResources must be called before any operators are built.
   */
  RenderContext() {
  }
 }
}
