/*
 * Implements a rich-text form field whose value is kept both as plain text and as XHTML markup
 * under RV, and whose appearance is rebuilt from that markup. Setting a value goes through
 * isSpecialFormat, which parses or repairs the markup, wraps it in an XFA body element, stores it
 * under RV and passes the extracted plain text to the base setter. createContentOperators reads RV
 * back, parses it, picks a starting style from DS or the default appearance, and walks the body
 * with appendNode and its helpers, which feed styled runs into a TextFlowLayout. The layout is
 * held in a field, so the append methods depend on createContentOperators having assigned it
 * first.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.internal.util.DictionaryHelper;
import com.belvovio.metadata.internal.pdf.internal.util.LogFactory;
import com.belvovio.metadata.internal.pdf.internal.markup.XmlEscaper;
import com.belvovio.metadata.internal.pdf.internal.text.TextEncoding;
import com.belvovio.metadata.internal.pdf.internal.xml.XmlNode;
import com.belvovio.metadata.internal.pdf.internal.xml.XmlNodeList;
import com.belvovio.metadata.internal.pdf.internal.xml.XmpMetadata;
import com.belvovio.metadata.internal.pdf.internal.xml.XmpParseException;
import com.belvovio.metadata.internal.pdf.internal.dom.XmpOptions;
import com.belvovio.metadata.internal.pdf.internal.objects.AppearanceStream;
import com.belvovio.metadata.internal.pdf.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfReference;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.operators.BeginMarkedContentOperator;
import com.belvovio.metadata.internal.pdf.operators.EndMarkedContentOperator;
import com.belvovio.metadata.internal.pdf.operators.PopStateOperator;
import com.belvovio.metadata.internal.pdf.operators.PushStateOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class TextFieldAppearance extends FormField {
    
    /**
     * Receives the styled text runs; it is assigned anew in createContentOperators before the body
     * is walked, and appendText writes into it.
     */
    private TextFlowLayout contentWriter;
    private static final Logger logger3 = LogFactory.getLogger(
            TextFieldAppearance.class.getName()
    );
    /**
     * Reads the DS entry, a style string that createContentOperators prefers over the default
     * appearance when it picks the starting text style.
     */
    public String getStyle() {
            return DictionaryHelper.getString(getDictionary(), "DS");
        }
    
    TextFieldAppearance(PdfReference reference, ShapeStyle appearance) {
            super(reference, appearance);

        }

     /**
      * Turns each HTML-style <br> into the XML self-closing <br/> so the text can parse as XML;
      * for example '<p>a<br>b</p>' becomes '<p>a<br/>b</p>'. The loop ends because the replacement
      * no longer contains '<br>'.
      */
     private String isStringOrNumber(String comments) {
            int index = 0;

            while ((index = StringUtils.indexOf(comments, "<br>")) != -1) {
                comments = StringUtils.replace(comments, "<br>", "<br/>");
            }

            return comments;
        }

     /**
      * Returns RV directly when it is stored as a plain value, decodes its bytes with TextEncoding
      * when it is a stream, and returns null when the entry is absent.
      */
     public String getRichText(){
            
             if (getDictionary().containsKey("RV")) {
                 if (!(DictionaryHelper.getObject(getDictionary(), "RV") instanceof ResourceStream))
                     return DictionaryHelper.getString(getDictionary(), "RV");
                 else{
                     ResourceStream richStream =(ResourceStream)(DictionaryHelper.getObject(getDictionary(),"RV"));
                 if(richStream!=null)
                     return TextEncoding.getInstance().decode(richStream.getBytes());
                      else
                         	return null;
                 }
                
             } else {
                 return null;
             }
         }        
        
        /**
         * A parse failure is logged and reported as null, which callers use as their test for
         * well-formed markup.
         */
        private XmpMetadata parseXhtml(String comments)
        {
            try {
                XmpOptions options = new XmpOptions();
                options.load(comments);
                return options;
            } catch (XmpParseException ex) {
                logger3.log(Level.INFO, "Exception occur", ex);
            }

            return null;
        }

     /**
      * Stores a value as rich text and plain text together. If hasLineBreak finds exactly one body
      * element, the input is kept unchanged as the RV markup. Otherwise the input is parsed, then
      * parsed again after the <br> repair, and its extracted text becomes the plain value; when
      * both parses fail, the raw input becomes the plain value instead. The markup, escaped if it
      * still does not parse, is then wrapped in an XFA body element.
      */
     private void isSpecialFormat(String comment) {
            String plainText = hasLineBreak(comment);

            if (plainText == null) {
                XmpMetadata document = parseXhtml(comment);
                boolean hasTags;
                hasTags = (document != null);

                if (!hasTags) {
                    String comments = isStringOrNumber(comment);
                    document = parseXhtml(comments);
                    hasTags = (document != null);

                    // Keeps the repaired text only when the repair made it parse.
                    if (hasTags) {
                        comment = comments;
                    }
                }

                plainText = (document != null) ? extractText(document) : comment;
                String richTextValue = comment;

                // Input that still does not parse, such as 'a < b', is escaped so the wrapped body
                // stays well-formed and shows those characters literally.
                if (parseXhtml(comment) == null) {
                    richTextValue = XmlEscaper.escape(comment);
                }

                comment = StringUtils.concat(new String[]{"<?xml version=\"1.0\" encoding=\"UTF-8\"?><body xfa:APIVersion=\"Acroform:2.7.0.0\" xfa:spec=\"2.1\" xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:xfa=\"http://www.xfa.org/schema/xfa-data/1.0/\">"
                            , richTextValue, "</body>" });
            }

            // RV receives the rich form first, and the plain text then goes to the base setter as
            // the field value.
            getDictionary().put("RV", new AppearanceStream(getEngineObject(), comment)); 

            super.setValue(plainText);
        }

        @Override
        public  String getValue() {
            return super.getValue();
        }

        /**
         * Routes every value through isSpecialFormat so that RV and the plain value stay in step.
         */
        @Override
        public  void setValue(String comment) {
            isSpecialFormat(comment);
        }

     /**
      * Concatenates the text nodes under a node depth-first and turns each br element into a
      * newline; for '<p>a<br/>b</p>' it yields 'a', then '\n' from the br, then 'b', giving
      * 'a\nb'.
      */
     private String extractText(XmlNode rootNode) {
            String text = StringUtils.EMPTY;

            // node type 1 is an element, 3 is a text node
            if (rootNode.getNodeType() == 1 && "br".equals(rootNode.getName())) {
                text = "\n";
            }

            for (XmlNode node : (Iterable<XmlNode>) rootNode.getChildNodes()) {
                if (node.getNodeType() == 3) {
                    text = StringUtils.concat(new String[]{text, node.getText()});
                } else {
                    text = StringUtils.concat(new String[]{text, extractText(node)});
                }
            }

            return text;
        }
 /**
  * Returns the body's plain text only when parsing succeeds and exactly one body is selected. It
  * returns null when there is no body or there are several, and also when parsing throws a runtime
  * exception, which is logged and passed to DictionaryHelper.handleException.
  */
 private String hasLineBreak(String richText) {
            String text = null;

            try {
                XmpOptions options = new XmpOptions();
                options.load(richText);
                XmlNodeList body = options.selectNodes("body");
                if (body.size() == 1){
                    text = extractText(body.get(0));
                }
                
            } catch (RuntimeException ex) {
                logger3.log(Level.INFO, "Exception occur", ex);
                DictionaryHelper.handleException(ex);
            }

            return text;
        }
    
 /**
  * Text nodes are emitted, and p, span and body apply their style attribute. i and b set italic or
  * bold on a deep clone, so the caller's style and later siblings are unaffected, and br emits a
  * newline. Other elements are iterated directly with the inherited style, and nodes of any other
  * type add nothing.
  */
 private void appendNode(XmlNode node, TextFlowLayout.TextStyle style) {
            if (node.getNodeType() == 3) {
                appendText(node.getValue(), style);
            } else if (node.getNodeType() == 1) {
                if ("p".equals(node.getName())) {
                    appendParagraph(node, style);
                } else if ("span".equals(node.getName())) {
                    appendSpan(node, style);
                } else if ("body".equals(node.getName())) {
                    appendBody(node, style);
                } else if ("i".equals(node.getName())) {
                    TextFlowLayout.TextStyle cloneStyle = (TextFlowLayout.TextStyle) style.deepClone();
                    cloneStyle.setItalic(true);
                    appendSpan(node, cloneStyle);
                } else if ("b".equals(node.getName())) {
                    TextFlowLayout.TextStyle cloneStyle = (TextFlowLayout.TextStyle) style.deepClone();
                    cloneStyle.setBold(true);
                    appendSpan(node, cloneStyle);
                } else if ("br".equals(node.getName())) {
                    appendText("\n", style);
                } else {
                    for (XmlNode cNode : (Iterable<XmlNode>) node) {
                        appendNode(cNode, style);
                    }
                }
            }
        } 

     /**
      * Splits text into runs for the layout. Carriage returns are dropped, and a newline in a
      * multiline field flushes the pending run and adds a separate '\n'. Every other control
      * character, including a newline in a single-line field, becomes a space. For 'a\r\nb\tc' a
      * multiline field gets 'a', '\n', 'b c', while a single-line field gets 'a b c'.
      */
     private void appendText(String text, TextFlowLayout.TextStyle textStyle) {
           
            String text1 = StringUtils.EMPTY;

            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);

                if (ch == 13) {
                    continue;
                } else if (ch == '\n' && isMultiline()) {
                    if (!StringUtils.equals(text1, StringUtils.EMPTY)) {
                        contentWriter.addText(text1, textStyle);
                    }

                    contentWriter.addText("\n", textStyle);
                    text1 = StringUtils.EMPTY;
                } else if (ch < 32) {
                    text1 = StringUtils.append(text1, ' ');
                } else {
                    text1 = StringUtils.append(text1, ch);
                }
            }

            // Flushes the last run; empty runs are never sent to the layout.
            if (!StringUtils.equals(text1, StringUtils.EMPTY)) {
                contentWriter.addText(text1, textStyle);
            }
        }

   /**
    * The style from the body's style attribute, when present, applies to all its children;
    * otherwise they inherit the parent style.
    */
   private void appendBody(XmlNode bodyNode, TextFlowLayout.TextStyle parent) {
                
            TextFlowLayout.TextStyle currentStyle = parent;

            if (bodyNode.getAttributes().getNamedItem("style") != null) {
                currentStyle = parent.withStyle(bodyNode.getAttributes().getNamedItem("style").getValue());
            }

            for (XmlNode pNode : (Iterable<XmlNode>) bodyNode.getChildNodes()) {                
                appendNode(pNode, currentStyle);
            }
        } 
   /**
    * A paragraph scopes its style attribute to its children but adds no break of its own; line
    * breaks come only from br elements and newline characters.
    */
   private void appendParagraph(XmlNode pNode, TextFlowLayout.TextStyle textStyle) {
           
            String text = StringUtils.EMPTY;
            TextFlowLayout.TextStyle newTextStyle = textStyle;

            if (pNode.getAttributes().getNamedItem("style") != null) {
                newTextStyle = textStyle.withStyle(pNode.getAttributes().getNamedItem("style").getValue());
            }

            for (XmlNode cNode : (Iterable<XmlNode>) pNode.getChildNodes()) {
                appendNode(cNode, newTextStyle);
            }
        } 

    private void appendSpan(XmlNode spanNode, TextFlowLayout.TextStyle textStyle) {   
            String text = StringUtils.EMPTY;
            TextFlowLayout.TextStyle newTextStyle = textStyle;

            if (spanNode.getAttributes().getNamedItem("style") != null) {
                newTextStyle = textStyle.withStyle(spanNode.getAttributes().getNamedItem("style").getValue());
            }

            for (XmlNode cNode : (Iterable<XmlNode>) spanNode.getChildNodes()) {
                appendNode(cNode, newTextStyle);
            }
        } 
    
    @Override
        boolean isModified() {
            return true;
                    }

    /**
     * Builds the field's appearance content from RV and returns an empty list when there is no
     * rich text. The layout is created before appendNode runs, because appendText writes into it.
     */
    @Override
        List<ContentOperator> createContentOperators(PageContext.AppearanceState state, PageContext ctx) {
            PdfDictionary3 documentFonts = null;
            PdfDictionary3 fieldResources = null;
            PdfDictionary3 defaultResources;
            if (((document.getCatalog().getAcroForm().getDictionary()) != null) && (document.getCatalog().getAcroForm().getDictionary().containsKey("DR"))) {
                defaultResources = document.getCatalog().getAcroForm().getDictionary().get("DR").asDictionary();
                if (defaultResources.containsKey("Font")) {
                    documentFonts = defaultResources.get("Font").asDictionary();
                }
            }
            if (getAppearance().getState("N").getEngineObject().asDictionary().containsKey("Resources")) {
                defaultResources = getAppearance().getState("N").stream.asDictionary().get("Resources").asDictionary();
                if ((defaultResources != null) && (defaultResources.containsKey("Font"))) {
                    fieldResources = defaultResources.get("Font").asDictionary();

                }

            }
            List<ContentOperator> operators = new ArrayList<>();
            if (this.getRichText() == null) {
                return operators;
            }
           
            this.contentWriter = new TextFlowLayout(ctx, this.isMultiline());
            XmpOptions options = new XmpOptions();
            options.load(this.getRichText());

               XmlNode body = options.selectNodes("body").get(0);
       
            TextFlowLayout.TextStyle textStyle = new TextFlowLayout.TextStyle();

            // A DS string sets the starting style. Without DS, the default appearance supplies the
            // font name when it is non-empty, the size only when it is positive, and the text
            // color.
            if (this.getStyle() != null) {
                textStyle = textStyle.withStyle(this.getStyle());
            } else if (this.getDefaultAppearance() != null) {

                if (!StringUtils.equals(this.getDefaultAppearance().getFontName(), StringUtils.EMPTY) && this.getDefaultAppearance().getFontName() != null) {
                    textStyle.setFontFamily(this.getDefaultAppearance().getFontName());
                }

                if (this.getDefaultAppearance().getFontSize() > 0) {
                    textStyle.setFontSize(this.getDefaultAppearance().getFontSize());
                }

                textStyle.setColor(this.getDefaultAppearance().getTextColor());
            }
      // Rich-text fields get justified alignment added to the starting style.
      if (isRichText()) {
                textStyle.properties.put("text-align", "justify");
            }

            appendNode(body, textStyle);

            // Wraps the base appearance and the laid-out text in a Tx marked-content section
            // inside a saved graphics state, so state changes made while drawing the text end with
            // the appearance.
            operators.add(new BeginMarkedContentOperator("Tx"));
            operators.add(new PushStateOperator());
            operators.addAll(super.buildAppearanceOperators(state, ctx));
            operators.addAll(this.contentWriter.toOperators());
            operators.add(new PopStateOperator());
            operators.add(new EndMarkedContentOperator());
    
            return operators;
        }
 
 /**
  * After the base dictionary is written, this field's Ff entry is set to 33554432, which is 2^25,
  * the flag the existing comment names as rich text.
  */
 @Override
        void writeDictionary(DictionaryBase dict) {
            super.writeDictionary(dict);

            // field flags: rich text
            getDictionary().put("Ff", new PdfNumber(3.3554432E07));
        }
    }
