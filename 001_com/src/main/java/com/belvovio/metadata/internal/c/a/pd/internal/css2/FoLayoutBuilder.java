/*
 * Translates an HTML document into XSL-FO output by opening, filling and closing elements through
 * the writer held by the layout context. writeRoot runs first: it copies the doctype, then emits
 * the layout-master-set with one simple-page-master per configured page kind and a
 * page-sequence-master that references them. writePageSequence then opens the page-sequence and
 * its flow, and the element methods nest blocks, tables, form controls and inline content inside.
 * Each opening call leaves its element open until a matching endElement, so callers must balance
 * them. appendNode attaches properties to the element that is currently open.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.cssproperties.CssPropertyNames;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CSSNumericItem;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CSSValueFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLHtmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableCellElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableColElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTableRowElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HtmlSourceDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMNamespaces;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.LengthOrAuto;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.paging.PageSelector;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.CssResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.LengthParser;

import java.util.Iterator;

/**
 * Helps to build fo structure
 * 
 */
public class FoLayoutBuilder {
	/**
	 * Every element that this builder names itself goes into this namespace; only appendElement
	 * keeps the source element's own namespace.
	 */
	private static final String XSL_NAMESPACE = "http://www.w3.org/1999/XSL/Format";
    /**
	 * The layout context
	 */
    private final LayoutContext context;
	/**
	 * The HTML writer
	 */
    private final HtmlSourceDocument htmlWriter;
    /**
     * The context must already supply a source; the HtmlSourceDocument built from it here becomes
     * the owner document of every placeholder element made by createArtificialElement.
     */
    public FoLayoutBuilder(LayoutContext context)
    {
        this.context = context;
        this.htmlWriter = new HtmlSourceDocument(context.getSource());
    }
	/**
	 * Writes document type
	 */
    private FoLayoutBuilder writeDoctype() {
        // Copies the doctype of the document that owns the context node onto the output writer, so
        // it is in place before any element is written.
        context.getLayout().getWriter().setDoctype(context.getNode().nodeDocument.getDoctype());
        return this;
    }
	/**
	 * Writes document type and layout masters
	 *
	 * @param rootNode Root HTML node
	 */
    public FoLayoutBuilder writeRoot(HTMLHtmlElement rootNode)  {
        // The doctype is written first, then the whole layout-master-set; on return no element
        // that this call opened is still open.
        return writeDoctype().writeLayoutMasters(rootNode);
    }
	/**
	 * Writes layout master set
	 */
	private FoLayoutBuilder writeLayoutMasters(HTMLHtmlElement rootNode)  {
        // One property set is shared by every region-body written below, so all page masters get
        // the same background.
        CssPropertyValues bodyProps = new CssPropertyValues();
        CSSValue bgClr = CssResolver.resolveValue(rootNode, CssPropertyNames.BACKGROUND_COLOR);
        // A root background of inherit or initial gives no usable colour, so the body element's
        // resolved background is tried instead.
        if (CSSValue.op_Equality(bgClr, CssValues.CSSKeywords.INHERIT) || CSSValue.op_Equality(bgClr, CssValues.CSSKeywords.INITIAL))
        {
            bgClr = CssResolver.resolveValue(((HtmlSourceDocument)rootNode.getOwnerDocument()).getBody(), CssPropertyNames.BACKGROUND_COLOR);
        }
        // If the body also resolves to inherit or initial, no background is set and the region
        // bodies carry no background property.
        if (CSSValue.op_Inequality(CssValues.CSSKeywords.INHERIT, bgClr) && CSSValue.op_Inequality(CssValues.CSSKeywords.INITIAL, bgClr))
        {
            bodyProps.setBackgroundColor( bgClr);
        }
        // The layout-master-set opened here stays open through all the page masters and the
        // sequence master, and is closed by the final endElement.
        writeElement("layout-master-set", null);
        // Each configured page kind gets a simple-page-master holding a nested region-body; both
        // are closed in the same chain, so nothing stays open after each block.
        if (context.getLayout().getDocument().getPageSetup().getAnyPage() != null) {
            CssPropertyValues anyPageProps = createPageMaster("any_page", context.getLayout().getDocument().getPageSetup().getAnyPage());
            writeElement("simple-page-master", null).appendNode(anyPageProps).writeElement("region-body", null).appendNode(bodyProps).endElement().endElement();
        }
        if (context.getLayout().getDocument().getPageSetup().getFirstPage() != null) {
            CssPropertyValues firstPageProps = createPageMaster("first_page", context.getLayout().getDocument().getPageSetup().getFirstPage());
            writeElement("simple-page-master", null).appendNode(firstPageProps).writeElement("region-body", null).appendNode(bodyProps).endElement().endElement();
        }
        // The left page setup is written under the name odd_page and the right page setup under
        // even_page; the references further down must use the same names.
        if (context.getLayout().getDocument().getPageSetup().getLeftPage() != null) {
            CssPropertyValues oddPageProps = createPageMaster("odd_page", context.getLayout().getDocument().getPageSetup().getLeftPage());
            writeElement("simple-page-master", null).appendNode(oddPageProps).writeElement("region-body", null).appendNode(bodyProps).endElement().endElement();
        }
        if (context.getLayout().getDocument().getPageSetup().getRightPage() != null) {
            CssPropertyValues evenPageProps = createPageMaster("even_page", context.getLayout().getDocument().getPageSetup().getRightPage());
            writeElement("simple-page-master", null).appendNode(evenPageProps).writeElement("region-body", null).appendNode(bodyProps).endElement().endElement();
        }
        // This master name is appended to the page-sequence-master and, in the alternatives
        // branch, to repeatable-page-master-alternatives too; writePageSequence refers to the same
        // name.
        CssPropertyValues props = new CssPropertyValues();
        props.setMasterName( CSSValueFactory.ofKeyword("page_layuot"));
        writeElement("page-sequence-master", null).appendNode(props);
        // A single reference to any_page is enough only when an any page exists and no first page
        // does; for example, a setup with only an any page takes this branch, and one with first
        // and any pages takes the alternatives branch.
        if (context.getLayout().getDocument().getPageSetup().getAnyPage() != null && context.getLayout().getDocument().getPageSetup().getFirstPage() == null) {
            CssPropertyValues single = new CssPropertyValues();
            single.setMasterReference( CSSValueFactory.ofKeyword("any_page"));
            writeElement("single-page-master-reference", null).appendNode(single).endElement();
        }
        else {
            // Each page kind that is present adds one conditional reference, written in the order
            // first, any, odd, even.
            writeElement("repeatable-page-master-alternatives", null).appendNode(props);
            if (context.getLayout().getDocument().getPageSetup().getFirstPage() != null) {
                CssPropertyValues first = new CssPropertyValues();
                first.setPagePosition( CssValues.CSSKeywords.FIRST);
                first.setMasterReference( CSSValueFactory.ofKeyword("first_page"));
                writeElement("conditional-page-master-reference", null).appendNode(first).endElement();
            }
            if (context.getLayout().getDocument().getPageSetup().getAnyPage() != null) {
                CssPropertyValues any = new CssPropertyValues();
                any.setPagePosition( PageSelector.Values.ANY);
                any.setMasterReference( CSSValueFactory.ofKeyword("any_page"));
                writeElement("conditional-page-master-reference", null).appendNode(any).endElement();
            }
            if (context.getLayout().getDocument().getPageSetup().getLeftPage() != null) {
                CssPropertyValues left = new CssPropertyValues();
                left.setOddOrEven( PageSelector.Values.ODD);
                left.setMasterReference( CSSValueFactory.ofKeyword("odd_page"));
                writeElement("conditional-page-master-reference", null).appendNode(left).endElement();
            }
            if (context.getLayout().getDocument().getPageSetup().getRightPage() != null) {
                CssPropertyValues right = new CssPropertyValues();
                right.setOddOrEven( PageSelector.Values.EVEN);
                right.setMasterReference( CSSValueFactory.ofKeyword("even_page"));
                writeElement("conditional-page-master-reference", null).appendNode(right).endElement();
            }
            // Closes repeatable-page-master-alternatives; the single-reference branch closed its
            // only element inline, so both branches leave the page-sequence-master as the open
            // element.
            endElement();
        }
        // Closes the page-sequence-master and then the layout-master-set opened earlier.
        endElement();
        endElement();
        return this;
    }
	/**
	 * Builds the properties of one page master: the name given, four margins, and the page width
	 * and height, all converted to points and stored with unit code 9.
	 */
	private CssPropertyValues createPageMaster(String name, Page pageSetup)
    {
        CssPropertyValues props = new CssPropertyValues();
        props.setMasterName(CSSValueFactory.ofKeyword(name));
        props.setMarginTop(toLength(pageSetup.getMargin().getTop()));
        props.setMarginRight(toLength(pageSetup.getMargin().getRight()));
        props.setMarginBottom(toLength(pageSetup.getMargin().getBottom()));
        props.setMarginLeft(toLength(pageSetup.getMargin().getLeft()));
        props.setPageWidth(new CSSNumericItem((float)pageSetup.getSize().getWidth().getValue(UnitType.PT), 9));
        props.setPageHeight( new CSSNumericItem((float)pageSetup.getSize().getHeight().getValue(UnitType.PT), 9));
        return props;
    }
    /**
     * An auto margin stays the auto keyword; any other length is converted to points and cast to
     * float, so an 18.5 pt margin becomes the numeric item 18.5 with unit code 9.
     */
    private CSSValue toLength(LengthOrAuto lengthOrAuto) 
    {
        if (lengthOrAuto.isAuto()) return CssValues.CSSKeywords.AUTO;
        else return new CSSNumericItem((float) lengthOrAuto.getLength().getValue(UnitType.PT), 9);
    }
	/**
	 * Appends properties to node
	 */
	public FoLayoutBuilder appendNode(CssPropertyValues properties)
    {
        // In this class it is always called right after an element is opened, with nothing opened
        // in between, so the properties belong to that element.
        context.getLayout().getWriter().appendProperties(properties);
        return this;
    }
    public FoLayoutBuilder writePageSequence()
    {
        // Leaves both page-sequence and flow open; the caller has to issue two endElement calls
        // after the content to close them.
        CssPropertyValues sequence = new CssPropertyValues();
        sequence.setMasterReference(CSSValueFactory.ofKeyword("page_layuot"));
        CssPropertyValues bodySequence = new CssPropertyValues();
        bodySequence.setFlowName(CSSValueFactory.ofKeyword("xsl-region-body"));
        return writeElement("page-sequence", null).appendNode(sequence).writeElement("flow", null).appendNode(bodySequence);
    }
	/**
	 * Ends current element
	 */
	public FoLayoutBuilder endElement()  {
        // Closes only one level; every element-opening method in this class needs its own call.
        context.getLayout().getWriter().closeElement();
        return this;
    }
	/**
	 * Writes block container
	 * @param source The source HTML node
	 */
	private FoLayoutBuilder writeBlockContainer(Element source)  {
        return writeElement("block-container", source);
    }
	/**
	 * Writes block container
	 */
	public FoLayoutBuilder blockContainer() {
        return writeBlockContainer(null);
    }
	/**
	 * Writes block container
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder blockContainer(Element source)  {
        return writeBlockContainer(source);
    }
	/**
	 * Writes block
	 * @param source The source HTML node
	 */
	private FoLayoutBuilder writeBlock(boolean blockFormatting, Element source)  {
        // Every block gets auto block sizing; block formatting is added only when requested, and
        // the no-argument and Element overloads both request it.
        CssPropertyValues blockProps = new CssPropertyValues();
        blockProps.setBlockSizing( CssValues.CSSKeywords.AUTO);
        if (blockFormatting)
        {
            blockProps.setBlockFormatting( CssValues.CSSKeywords.AUTO);
        }
        return writeElement("block", source).appendNode(blockProps);
    }
	/**
	 * Writes block
	 */
	public FoLayoutBuilder block()
    {
        return writeBlock(true, null);
    }
	/**
	 * Writes block
	 */
	public FoLayoutBuilder block(boolean blockFormatting)
    {
        return writeBlock(blockFormatting, null);
    }
	/**
	 * Writes block
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder block(Element source)  {
        return writeBlock(true, source);
    }
	
	/**
	 * Writes basic link
	 * @param source The source HTML node
	 */
	private FoLayoutBuilder writeBasicLink(Element source)  {
        return writeElement("basic-link", source);
    }
	/**
	 * Writes basic link
	 */
	public FoLayoutBuilder basicLink() {
        return writeBasicLink(null);
    }
	/**
	 * Writes edit box
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder editBox( Element source)
    {
        return writeElement("edit-box", source);
    }
	/**
	 * Writes edit box
	 */
	public FoLayoutBuilder editBox()
    {
        // A null source makes writeNamedElement substitute a placeholder element; the other
        // null-passing overloads below work the same way.
        return editBox(null);
    }
	/**
	 * Writes edit box
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder editBox2( Element source)
    {
        return editBox(source);
    }
	/**
	 * Writes button
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder button( Element source)
    {
        return writeElement("button", source);
    }
	/**
	 * Writes button
	 */
	public FoLayoutBuilder button()
    {
        return button(null);
    }
	/**
	 * Writes button
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder button2( Element source)
    {
        return button(source);
    }
	/**
	 * Writes radio button
	 * @param source The source HTML node
	 */
	private FoLayoutBuilder writeRadioButton(Element source)  {
        return writeElement("radiobutton", source);
    }
	/**
	 * Writes radio button
	 */
	public FoLayoutBuilder radioButton() {
        return writeRadioButton(null);
    }
	/**
	 * Writes radio button
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder radioButton( Element source) {
        return writeRadioButton(source);
    }
	/**
	 * Writes check box
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder checkbox( Element source)
    {
        return writeElement("checkbox", source);
    }
	/**
	 * Writes check box
	 */
	public FoLayoutBuilder checkbox()
    {
        return checkbox(null);
    }
	/**
	 * Writes check box
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder checkbox2( Element source)
    {
        return checkbox(source);
    }
	/**
	 * Writes combo box
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder comboBox( Element source)
    {
        return writeElement("combobox", source);
    }
	/**
	 * Writes combo box
	 */
	public FoLayoutBuilder comboBox()
    {
        return comboBox(null);
    }
	/**
	 * Writes combo box
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder comboBox2( Element source)
    {
        return comboBox(source);
    }
	/**
	 * Writes option
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder option( Element source)
    {
        return writeElement("option", source);
    }
	/**
	 * Writes option
	 */
	public FoLayoutBuilder option()
    {
        return option(null);
    }
	/**
	 * Writes option
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder option2( Element source)
    {
        return option(source);
    }
	private FoLayoutBuilder writeExternalGraphic(Element source)
    {
        return writeElement("external-graphic", source);
    }
	/**
	 * Writes external graphics
	 */
	public FoLayoutBuilder externalGraphic()
    {
		return writeExternalGraphic(null);
    }
	/**
	 * Writes external graphics
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder externalGraphic( Element source)
    {
        // Discards the result of writeExternalGraphic and returns this, which is the same builder
        // instance.
        writeExternalGraphic(source);
        return this;
    }
	/**
	 * Writes external graphics
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder externalGraphic2( Element source)
    {
        writeExternalGraphic(source);
        return this;
    }
	/**
	 * Writes inline flex container
	 * @param source The source HTML node
	 */
	private FoLayoutBuilder writeInlineFlexContainer( Element source)  {
        return writeElement("inline-flex-container", source);
    }
	/**
	 * Writes inline flex container
	 */
	public FoLayoutBuilder inlineFlexContainer()  {
        return writeInlineFlexContainer(null);
    }
	/**
	 * Writes inline flex container
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder inlineFlexContainer( Element source)  {
        return writeInlineFlexContainer(source);
    }
	/**
	 * Writes block flex container
	 * @param source The source HTML node
	 */
	private FoLayoutBuilder writeBlockFlexContainer(Element source)  {
        return writeElement("block-flex-container", source);
    }
	/**
	 * Writes block flex container
	 */
	public FoLayoutBuilder blockFlexContainer()  {
        return writeBlockFlexContainer(null);
    }
	/**
	 * Writes block flex container
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder blockFlexContainer( Element source)  {
        return writeBlockFlexContainer(source);
    }
	/**
	 * Writes list item
	 * @param source The source HTML node
	 */
	private FoLayoutBuilder writeListItem( Element source)  {
        return writeElement("list-item", source);
    }
	public FoLayoutBuilder listItem( Element source)  {
        return writeListItem(source);
    }
	public FoLayoutBuilder listItem()  {
        return writeListItem(null);
    }
	/**
	 * Writes list item label
	 * @param source The source HTML node
	 */
	private FoLayoutBuilder writeListItemLabel(Element source)  {
        return writeElement("list-item-label", source);
    }
	public FoLayoutBuilder listItemLabel( Element source)  {
        return writeListItemLabel(source);
    }
	public FoLayoutBuilder listItemLabel()  {
        return writeListItemLabel(null);
    }
	private FoLayoutBuilder writeInlineContainer( Element source)  {
        return writeElement("inline-container", source);
    }
	public FoLayoutBuilder inlineContainer()  {
        return writeInlineContainer(null);
    }
	public FoLayoutBuilder inlineContainer( Element source)  {
        return writeInlineContainer(source);
    }
	private FoLayoutBuilder writeInline( Element source)  {
        return writeElement("inline", source);
    }
	public FoLayoutBuilder inline()  {
        return writeInline(null);
    }
	public FoLayoutBuilder inline( Element source)  {
        return writeInline(source);
    }
	public FoLayoutBuilder instreamForeignObject( Element source)
    {
        return writeElement("instream-foreign-object", source);
    }
	public FoLayoutBuilder instreamForeignObject()  {
        return instreamForeignObject(null);
    }
	/**
	 * Append arbitary element
	 * @param element
	 */
	public FoLayoutBuilder appendElement(Element element)  {
        // Writes the element with its own local name and namespace and closes it at once, so this
        // builder cannot add further content to it.
        return writeNamedElement(element.getLocalName(), element.getNamespaceURI(), element).endElement();
    }
	private FoLayoutBuilder writeLeader( Element source)  {
        return writeElement("leader", source);
    }
	public FoLayoutBuilder leader() {
        return writeLeader(null);
    }
	/**
	 * Writes table
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder table(Element source) {
        return writeElement("table", source);
    }
	/**
	 * Writes table
	 */
	public FoLayoutBuilder table()  {
        return table(null);
    }
	/**
	 * Writes table
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder table2(Element source)
    {
        return table(source);
    }
	/**
	 * Writes table body
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder tableBody( Element source)  {
        return writeElement("table-body", source);
    }
	public FoLayoutBuilder tableBody()  {
        return tableBody(null);
    }
	/**
	 * Writes table body
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder tableBody2( Element source) {
        return tableBody(source);
    }
	/**
	 * Writes table header
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder tableHeader( Element source)  {
        return writeElement("table-header", source);
    }
	/**
	 * Writes table header
	 */
	public FoLayoutBuilder tableHeader()  {
        return tableHeader(null);
    }
	/**
	 * Writes table header
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder tableHeader2( Element source)  {
        return tableHeader(source);
    }
	/**
	 * Writes table caption
	 * @param source The source HTML node
	 */
	private FoLayoutBuilder writeTableCaption( Element source)  {
        return writeElement("table-caption", source);
    }
	/**
	 * Writes table caption
	 */
	public FoLayoutBuilder tableCaption()  {
        return writeTableCaption(null);
    }
	/**
	 * Writes table caption
	 * @param ignored Not used
	 */
	public FoLayoutBuilder tableCaption( Element ignored)  {
        // The node passed in is not forwarded, so the caption is always written with a placeholder
        // source element.
        return tableCaption();
    }
	private FoLayoutBuilder writeTableAndCaption( Element source)  {
        return writeElement("table-and-caption", source);
    }
	public FoLayoutBuilder tableAndCaption()  {
        return writeTableAndCaption(null);
    }
	/**
	 * Writes table row
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder tableRow2( Element source)  {
        return writeElement("table-row", source);
    }
	/**
	 * Writes table row
	 */
	public FoLayoutBuilder tableRow()  {
        return tableRow2(null);
    }
	/**
	 * Writes table row
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder tableRow( Element source)  {
        return tableRow2(source);
    }
	private FoLayoutBuilder writeTableColumn(Element source)  {
        return writeElement("table-column", source);
    }
	public FoLayoutBuilder tableColumn()  {
        return writeTableColumn(null);
    }
	/**
	 * Writes table cell
	 * @param source The source HTML node
	 */
	private FoLayoutBuilder writeTableCell( Element source)  {
        return writeElement("table-cell", source);
    }
	public FoLayoutBuilder tableCell()  {
        return writeTableCell(null);
    }
	private FoLayoutBuilder writeFieldset( Element source)  {
        return writeElement("fieldset", source);
    }
	public FoLayoutBuilder fieldset()  {
        return writeFieldset(null);
    }
	public FoLayoutBuilder fieldset( Element source)  {
        return writeFieldset(source);
    }
	/**
	 * Fits the current cell into columns
	 * @param source The source HTML node
	 */
	public FoLayoutBuilder fitCellToColumns(Element source) {
        // The table-cell is opened first and left open for the caller's content; any width and
        // border properties computed below are appended to it.
        writeTableCell(source);
        // When the source is not a table cell, the cast yields null and the cell stays open with
        // no added properties.
        HTMLTableCellElement htmlCell = ValueConverter.castTo(source, HTMLTableCellElement.class);
        if (htmlCell != null )
        {
            // Column widths can only be worked out when the cell sits inside both a row and a
            // table.
            HTMLTableRowElement row = htmlCell.getParentOfType(HTMLTableRowElement.class);
            HTMLTableElement table = htmlCell.getParentOfType(HTMLTableElement.class);
            if (row != null && table != null)
            {
                IGenericList<HTMLTableColElement> columnsDefs = new GenericList<HTMLTableColElement>();
                // Only col elements that are children of colgroup elements are gathered, in
                // document order, into one flat list of column definitions.
                Element column = table.getFirstElementChild();
                for (; column != null; column = column.getNextElementSibling()) {
		            if (DOMNamespaces.ElementTypes.ColGroup.matches( column))
			        {
                        Element colGroupChild = column.getFirstElementChild();
                        for (; colGroupChild != null; colGroupChild = colGroupChild.getNextElementSibling()) {
                            if (DOMNamespaces.ElementTypes.Col.matches( colGroupChild))
                            {
                                columnsDefs.addItem( (HTMLTableColElement)ValueConverter.castTo(colGroupChild, HTMLTableColElement.class));
                            }
                        }
                    }
                }
                // Nothing is added when there are no column definitions or when the cell's index
                // is not below the number of definitions.
                if (columnsDefs.size() != 0 && htmlCell.getCellIndex() < columnsDefs.size())
                {
                    // find the first column covered by the cell
                    int cellIndex = 0;
                    // The index of the first column covered is the sum of the colspans of the
                    // cells before this one; for cells with colspans 2, 1 and 3, the third cell
                    // starts at column 3.
                    Iterator iterator = row.getCells().iterator();
                    try {
                        while (iterator.hasNext())
                        {
                            HTMLTableCellElement cell = (HTMLTableCellElement) iterator.next();
                            if (cell.getCellIndex() == htmlCell.getCellIndex()) break;
                            cellIndex += cell.getColSpan();
                        }
                    } finally {
                        // The iterator is disposed in finally even if the loop throws, whenever it
                        // implements Disposable.
                        if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                    // colWidths stays null until some column contributes a width; the unit code
                    // starts at 9 and is overwritten by each column that contributes.
                    Float colWidths = null;
                    int widthUnit = 9;
                    // The loop visits the columns the cell spans, from its first column for
                    // colspan entries, and stops early at the end of the definitions list; a cell
                    // starting at column 3 with colspan 3 and four definitions reads only column
                    // 3.
                    for (int i = cellIndex; i < cellIndex + htmlCell.getColSpan() && i < columnsDefs.size(); i++)
                    {
                        HTMLTableColElement col = columnsDefs.get_Item(i);
                        // A col with no width text, or width text not starting with a digit, takes
                        // its width from the resolved CSS width, which is skipped when that value
                        // is the none keyword.
                        if (StringHelper.isNullOrEmpty(col.getWidth()) || !CharHelper.isNumber( col.getWidth().charAt(0)))
                        {
                            CSSValue width = CssResolver.resolveValue(col, CssPropertyNames.WIDTH);
                            if (CSSValue.op_Inequality (width, CssValues.CSSKeywords.NONE))
                            {
                                if (colWidths != null) colWidths += ((CSSPrimitiveValue)CssResolver.resolveValue(col, CssPropertyNames.WIDTH)).getFloatValue(1);
                                else colWidths = ((CSSPrimitiveValue)CssResolver.resolveValue(col, CssPropertyNames.WIDTH)).getFloatValue(1);
                                // The unit code comes from the last column that contributed, and
                                // its value is added to the earlier columns' values without any
                                // conversion.
                                widthUnit = ((CSSPrimitiveValue)CssResolver.resolveValue(col, CssPropertyNames.WIDTH)).getPrimitiveType();
                            }
                        }
                        else if (StringHelper.isEqualIgnoreCase(col.getWidth(), "%"))
                        {
                            // In this branch a width is added only when the cell spans a single
                            // column.
                            if (htmlCell.getColSpan() == 1)
                            {
                                float percentValue = FloatHelper.parseFloat(StringHelper.trimEnd(col.getWidth(), new char[]{'%'}));
                                if (colWidths != null) colWidths += percentValue;
                                else colWidths = percentValue;
                                widthUnit = 2;
                            }
                        }
                        else
                        {
                            // LengthParser returns the parsed length through a one-element array;
                            // the sum changes only when parsing succeeds, and the unit code is
                            // then 9.
                            float value = 0; 
                        	final float[] value_out = {value};
                        	boolean tryParseLength = LengthParser.tryParseLength(col.getWidth(), value_out);
                            value = value_out[0];
                            if (tryParseLength)
                            {
                                if (colWidths != null) colWidths += value;
                                else colWidths = value;
                                widthUnit = 9;
                            }
                        }
                    }
                    // When no spanned column gave a width, neither a width nor a border is
                    // appended.
                    if (colWidths != null)
                    {
                        CssPropertyValues props = new CssPropertyValues();
                        // Only unit codes 5 and 9 set a cell width; any other code, such as the 2
                        // set in the percent branch, leaves the width unset, though the border
                        // below can still be applied.
                        switch (widthUnit) {
                            case 5:
                            	props.setCellWidth( new CSSNumericItem(colWidths, 5));
                                break;
                            case 9:               //PT native
                            	props.setCellWidth( new CSSNumericItem(colWidths, 9));                                
                                break;
                            default:

                                break;
                        }
                        // A full cell border is added only when the table's resolved border and
                        // its resolved width are both something other than the none keyword.
                        if (CSSValue.op_Inequality (CssResolver.resolveValue(table, CssPropertyNames.BORDER), CssValues.CSSKeywords.NONE)  &&
                            CSSValue.op_Inequality (CssResolver.resolveValue(table, CssPropertyNames.WIDTH), CssValues.CSSKeywords.NONE))
                        {
                            props.setCellBorder( CssValues.CSSKeywords.FULL);
                        }
                        // Attaches the width and border to the table-cell opened at the start;
                        // whichever path is taken, the cell remains open for the caller.
                        return appendNode(props);
                    }
                }
            }
        }
        return this;
    }
	/**
	 * Writes text
	 * @param text The text
	 */
	public FoLayoutBuilder text(String text)
    {
        // Text goes into whichever element is currently open, so it must come between an element's
        // opening call and its endElement.
        context.getLayout().getWriter().writeText(text);
        return this;
    }
	/**
	 * Every builder-named element goes through here with the XSL-FO namespace.
	 */
	private FoLayoutBuilder writeElement(String name, Element elementType)  {
        return writeNamedElement(name, XSL_NAMESPACE, elementType);
    }
	private FoLayoutBuilder writeNamedElement(String name, String namespace,  Element elementType)  {
        // The writer always receives a source element; when none is given, a new placeholder is
        // built for that one call.
        if (elementType == null)
        {
            elementType = createArtificialElement();
        }
        context.getLayout().getWriter().writeNode(name,
            namespace,
            elementType,
            context.getOptions());
        return this;
    }
    private Element createArtificialElement() {
	    // The placeholder has the local name ArtificialElement and an empty second name part,
	    // resolved with the context's namespaces; it is owned by the shared htmlWriter and uses
	    // the default namespace of the writer's root.
	    return new FoElement(QualifiedName.create("ArtificialElement", StringHelper.Empty, null, context.getNamespaces()),
            htmlWriter,
            context.getLayout().getWriter().getRoot().getDefaultNamespace());
    }
}
