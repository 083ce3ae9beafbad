/*
 * Reads one inline container element from an XmlNodeReader, together with its supported inline and
 * math children, and writes it back out as markup. The reading constructor walks the nodes up to
 * the element's own end tag and maps each child's prefixed name through INLINE_TAGS to a block
 * type. It builds that block from the reader and stores it, with its prefixed name, in a VmlChild.
 * write resolves each stored name through the same table to choose the cast, prefix and local name
 * to emit. The table, the constructor's cases and write's cases must therefore stay aligned index
 * by index.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

/// <summary>
/// Contains inline-allowed elements
/// </summary>
public class InlineContainer extends ChartElementBase {

    /**
     * Each entry pairs a prefixed element name, such as "w:r", with the block parsed for it. write
     * later resolves that name back to a table index. The list keeps the order in which the
     * children appeared in the input.
     */
    private ItemList<VmlChild> children;

    /// <summary>
    /// Represents the names of the supported child elements
    /// </summary>

    private static final AttributeNameTable INLINE_TAGS =
            new AttributeNameTable(

                    "w:customXml",		//0
                    "w:smartTag",		//1
                    "w:sdt",			//2
                    "w:r",				//3
                    "w:proofErr",		//4
                    "w:permStart",		//5
                    "w:permEnd",		//6
                    "w:bookmarkStart",	//7
                    "w:bookmarkEnd",	//8
                    "w:moveFromRangeStart",//9
                    "w:moveFromRangeEnd",	//10
                    "w:moveToRangeStart",	//11
                    "w:moveToRangeEnd",	//12
                    "w:commentRangeStart",	//13
                    "w:commentRangeEnd",	//14
                    "w:customXmlInsRangeStart",		//15
                    "w:customXmlInsRangeEnd",		//16
                    "w:customXmlDelRangeStart",		//17
                    "w:customXmlDelRangeEnd",		//18
                    "w:customXmlMoveFromRangeStart",//19
                    "w:customXmlMoveFromRangeEnd",	//20
                    "w:customXmlMoveToRangeStart",	//21
                    "w:customXmlMoveToRangeEnd",	//22
                    "w:ins",			//23
                    "w:del",			//24
                    "w:moveFrom",		//25
                    "w:moveTo",			//26

                    "m:oMathPara",		//27
                    "m:oMath",			//28
                    "m:acc",			//29
                    "m:bar",			//30
                    "m:box",			//31
                    "m:borderBox",		//32
                    "m:d",				//33
                    "m:eqArr",			//34
                    "m:f",				//35
                    "m:func",			//36
                    "m:groupChr",		//37
                    "m:limLow",			//38
                    "m:limUpp",			//39
                    "m:m",				//40
                    "m:nary",			//41
                    "m:phant",			//42
                    "m:rad",			//43
                    "m:sPre",			//44
                    "m:sSub",			//45
                    "m:sSubSup",		//46
                    "m:sSup",			//47
                    "m:r"				//48
            );

    /// <summary>
    /// Loads the ins element
    /// </summary>
    public InlineContainer(XmlNodeReader reader) {
        // Only the default branch sets this, right after skipNode. While it is true and the reader
        // is not at EOF, the loop condition short-circuits and skips the hasNextNode call for that
        // pass. It is cleared at the start of every pass, so it affects only the one test that
        // follows a skip.
        boolean nodeRead = false;

        // The list is created before the empty-element return, so an empty element still yields a
        // container that write can emit with no children.
        initChildren();

        /// empty element case
        if (reader.isEmptyElement())
            return;

        /// save the element name for the end-tag detection
        String endTag = reader.getName();

        // The loop runs while the reader has a node to process. It stops once the reader sits on
        // node type 15 whose getName() equals endTag. endTag is compared by name alone, without a
        // prefix, because the constructor saved it that way.
        while (((nodeRead && !reader.isEof()) || reader.hasNextNode()) && !(reader.getNodeType() == 15 && StringHelper.equals(reader.getName(), endTag))) {
            nodeRead = false;
            // Nodes of any type other than 1 are passed over. The continue re-enters the loop
            // condition, which calls hasNextNode because nodeRead was just reset to false.
            if (reader.getNodeType() != 1)
                continue;

            // The lookup key is the prefix, a colon and the name joined. For example, an element
            // with prefix "m" and name "f" becomes "m:f", resolves to index 35 and builds a
            // MathFractionBlock. A joined name that is not in the table, for instance one with
            // another prefix, matches no numbered case and goes to the default branch.
            switch (INLINE_TAGS.indexOf(StringHelper.concat(reader.getPrefix(), ":", reader.getName()))) {
                /// w:customXml
                case 0: {
                    // Each numbered case passes the reader to the block's constructor. It then
                    // stores the block under the same prefixed name that the table holds at that
                    // index. The continue returns to the loop condition without setting nodeRead,
                    // so the next test calls hasNextNode.
                    CustomXmlBlock block = new CustomXmlBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "customXml"), block));
                    continue;
                }

                /// w:smartTag
                case 1: {
                    SmartTagBlock block = new SmartTagBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "smartTag"), block));
                    continue;
                }

                /// w:sdt
                case 2: {
                    SdtBlock block = new SdtBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "sdt"), block));
                    continue;
                }

                /// w:r
                case 3: {
                    // Trace for a run: a w:r element joins to "w:r" and resolves to index 3, so a
                    // RunBlock is stored under "w:r". write later resolves "w:r" to index 3 again,
                    // casts back to RunBlock and writes it with prefix "w" and local name "r".
                    RunBlock block = new RunBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "r"), block));
                    continue;
                }

                /// w:proofErr
                case 4: {
                    ProofErrorBlock block = new ProofErrorBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "proofErr"), block));
                    continue;
                }

                /// w:permStart
                case 5: {
                    PermStartBlock block = new PermStartBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "permStart"), block));
                    continue;
                }

                /// w:permEnd
                case 6: {
                    PermEndBlock block = new PermEndBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "permEnd"), block));
                    continue;
                }

                /// w:bookmarkStart
                case 7: {
                    BookmarkStartBlock block = new BookmarkStartBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "bookmarkStart"), block));
                    continue;
                }

                /// w:bookmarkEnd
                case 8: {
                    // bookmarkEnd is built as a RangeMarkerBlock. The same type is used for
                    // moveFromRangeEnd, moveToRangeEnd, commentRangeStart and commentRangeEnd, so
                    // only the stored name keeps these apart when they are written.
                    RangeMarkerBlock block = new RangeMarkerBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "bookmarkEnd"), block));
                    continue;
                }

                /// w:moveFromRangeStart
                case 9: {
                    // moveFromRangeStart and moveToRangeStart (case 11) share MoveRangeStartBlock.
                    // The name recorded here decides which element name write emits for it.
                    MoveRangeStartBlock block = new MoveRangeStartBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "moveFromRangeStart"), block));
                    continue;
                }

                /// w:moveFromRangeEnd
                case 10: {
                    RangeMarkerBlock block = new RangeMarkerBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "moveFromRangeEnd"), block));
                    continue;
                }

                /// w:moveToRangeStart
                case 11: {
                    MoveRangeStartBlock block = new MoveRangeStartBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "moveToRangeStart"), block));
                    continue;
                }

                /// w:moveToRangeEnd
                case 12: {
                    RangeMarkerBlock block = new RangeMarkerBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "moveToRangeEnd"), block));
                    continue;
                }

                /// w:commentRangeStart
                case 13: {
                    RangeMarkerBlock block = new RangeMarkerBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "commentRangeStart"), block));
                    continue;
                }

                /// w:commentRangeEnd
                case 14: {
                    RangeMarkerBlock block = new RangeMarkerBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "commentRangeEnd"), block));
                    continue;
                }

                /// w:customXmlInsRangeStart
                case 15: {
                    // The four customXml range-start names (cases 15, 17, 19 and 21) are all
                    // parsed as WordComment. The four matching range-end names are parsed as
                    // CustomXmlRangeEndBlock. write casts to the same types at these indexes.
                    WordComment block = new WordComment(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "customXmlInsRangeStart"), block));
                    continue;
                }

                /// w:customXmlInsRangeEnd
                case 16: {
                    CustomXmlRangeEndBlock block = new CustomXmlRangeEndBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "customXmlInsRangeEnd"), block));
                    continue;
                }

                /// w:customXmlDelRangeStart
                case 17: {
                    WordComment block = new WordComment(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "customXmlDelRangeStart"), block));
                    continue;
                }

                /// w:customXmlDelRangeEnd
                case 18: {
                    CustomXmlRangeEndBlock block = new CustomXmlRangeEndBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "customXmlDelRangeEnd"), block));
                    continue;
                }

                /// w:customXmlMoveFromRangeStart
                case 19: {
                    WordComment block = new WordComment(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "customXmlMoveFromRangeStart"), block));
                    continue;
                }

                /// w:customXmlMoveFromRangeEnd
                case 20: {
                    CustomXmlRangeEndBlock block = new CustomXmlRangeEndBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "customXmlMoveFromRangeEnd"), block));
                    continue;
                }

                /// w:customXmlMoveToRangeStart
                case 21: {
                    WordComment block = new WordComment(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "customXmlMoveToRangeStart"), block));
                    continue;
                }

                /// w:customXmlMoveToRangeEnd
                case 22: {
                    CustomXmlRangeEndBlock block = new CustomXmlRangeEndBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "customXmlMoveToRangeEnd"), block));
                    continue;
                }

                /// w:ins
                case 23: {
                    // w:ins recurses into a new InlineContainer. That container saves its own
                    // endTag and loops until that end, then control returns here and this loop
                    // tests its condition again.
                    InlineContainer block = new InlineContainer(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "ins"), block));
                    continue;
                }

                /// w:del
                case 24: {
                    // w:del, and below it w:moveFrom and w:moveTo, use the same recursive
                    // InlineContainer. Nesting depth therefore follows the input's own nesting of
                    // these elements.
                    InlineContainer block = new InlineContainer(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "del"), block));
                    continue;
                }

                /// w:moveFrom
                case 25: {
                    InlineContainer block = new InlineContainer(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "moveFrom"), block));
                    continue;
                }

                /// w:moveTo
                case 26: {
                    InlineContainer block = new InlineContainer(reader);
                    children.addItem(new VmlChild(StringHelper.concat("w:", "moveTo"), block));
                    continue;
                }

                /// m:oMathPara
                case 27: {
                    // Indexes 27 to 48 cover the math elements. Their stored names carry the "m:"
                    // prefix, and write emits them with prefix "m".
                    MathParagraphBlock block = new MathParagraphBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "oMathPara"), block));
                    continue;
                }

                /// m:oMath
                case 28: {
                    MathBlock block = new MathBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "oMath"), block));
                    continue;
                }

                /// m:acc
                case 29: {
                    MathAccentBlock block = new MathAccentBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "acc"), block));
                    continue;
                }

                /// m:bar
                case 30: {
                    MathBarBlock block = new MathBarBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "bar"), block));
                    continue;
                }

                /// m:box
                case 31: {
                    MathBoxBlock block = new MathBoxBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "box"), block));
                    continue;
                }

                /// m:borderBox
                case 32: {
                    MathBorderBoxBlock block = new MathBorderBoxBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "borderBox"), block));
                    continue;
                }

                /// m:d
                case 33: {
                    MathDelimiter block = new MathDelimiter(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "d"), block));
                    continue;
                }

                /// m:eqArr
                case 34: {
                    MathEquationArrayBlock block = new MathEquationArrayBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "eqArr"), block));
                    continue;
                }

                /// m:f
                case 35: {
                    MathFractionBlock block = new MathFractionBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "f"), block));
                    continue;
                }

                /// m:func
                case 36: {
                    MathFunctionBlock block = new MathFunctionBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "func"), block));
                    continue;
                }

                /// m:groupChr
                case 37: {
                    MathGroupCharBlock block = new MathGroupCharBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "groupChr"), block));
                    continue;
                }

                /// m:limLow
                case 38: {
                    MathLowerLimitBlock block = new MathLowerLimitBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "limLow"), block));
                    continue;
                }

                /// m:limUpp
                case 39: {
                    MathUpperLimitBlock block = new MathUpperLimitBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "limUpp"), block));
                    continue;
                }

                /// m:m
                case 40: {
                    MathMatrixBlock block = new MathMatrixBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "m"), block));
                    continue;
                }

                /// m:nary
                case 41: {
                    MathNaryBlock block = new MathNaryBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "nary"), block));
                    continue;
                }

                /// m:phant
                case 42: {
                    MathPhantomBlock block = new MathPhantomBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "phant"), block));
                    continue;
                }

                /// m:rad
                case 43: {
                    MathRadicalBlock block = new MathRadicalBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "rad"), block));
                    continue;
                }

                /// m:sPre
                case 44: {
                    MathPreScriptBlock block = new MathPreScriptBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "sPre"), block));
                    continue;
                }

                /// m:sSub
                case 45: {
                    MathSubScriptBlock block = new MathSubScriptBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "sSub"), block));
                    continue;
                }

                /// m:sSubSup
                case 46: {
                    MathSubSupBlock block = new MathSubSupBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "sSubSup"), block));
                    continue;
                }

                /// m:sSup
                case 47: {
                    MathSuperScriptBlock block = new MathSuperScriptBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "sSup"), block));
                    continue;
                }

                /// m:r
                case 48: {
                    // m:r at index 48 is the last table entry. A name appended to INLINE_TAGS
                    // needs a case here and a matching case in write at the same index; without
                    // the case here, the element is skipped by the default branch.
                    MathRunBlock block = new MathRunBlock(reader);
                    children.addItem(new VmlChild(StringHelper.concat("m:", "r"), block));
                    continue;
                }

                // Elements not handled above are skipped with skipNode and never stored, so they
                // are absent from what write produces. Setting nodeRead makes the next loop test
                // check only isEof instead of calling hasNextNode.
                default: {
                    reader.skipNode();
                    nodeRead = true;
                    continue;
                }
            }
        }
    }

    /**
     * Builds a container with an empty child list. write then outputs only the start and end
     * element.
     */
    public InlineContainer() {
        initChildren();
    }

    /**
     * Shared by both constructors, so children is never null when write iterates over it.
     */
    private void initChildren() {
        children = new ItemList<VmlChild>();
    }

    /**
     * Emits the container's own element under the caller's prefix and local name, then each stored
     * child in list order. For a nested container, the caller passes the name the child was read
     * with.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);	//<w:ins>

        // The iterator is disposed in the finally block even if a child's write throws. This
        // happens only when the converter check reports it as Disposable.
        Iterator<VmlChild> iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                VmlChild item = iterator.next();
                // The stored name, such as "w:sdt", is resolved back through INLINE_TAGS to the
                // index it was stored under. The cast in each case must match the class the
                // constructor built for that index, or a ClassCastException follows. A name with
                // no numbered case writes nothing and raises no error.
                switch (INLINE_TAGS.indexOf(item.getName())) {
                    case 0: 	//w:customXml
                        ((CustomXmlBlock) item.getElement()).write("w", writer, "customXml");
                        break;

                    case 1: 	//w:smartTag
                        ((SmartTagBlock) item.getElement()).write("w", writer, "smartTag");
                        break;

                    case 2: 	//w:sdt
                        ((SdtBlock) item.getElement()).write("w", writer, "sdt");
                        break;

                    case 3: 	//w:r
                        ((RunBlock) item.getElement()).write("w", writer, "r");
                        break;

                    case 4: 	//w:proofErr
                        ((ProofErrorBlock) item.getElement()).write("w", writer, "proofErr");
                        break;

                    case 5: 	//w:permStart
                        ((PermStartBlock) item.getElement()).write("w", writer, "permStart");
                        break;

                    case 6: 	//w:permEnd
                        ((PermEndBlock) item.getElement()).write("w", writer, "permEnd");
                        break;

                    case 7: 	//w:bookmarkStart
                        ((BookmarkStartBlock) item.getElement()).write("w", writer, "bookmarkStart");
                        break;

                    // Indexes 8, 10, 12, 13 and 14 all cast to RangeMarkerBlock and differ only in
                    // the local name passed. That local name reproduces the element name that was
                    // read.
                    case 8: 	//w:bookmarkEnd
                        ((RangeMarkerBlock) item.getElement()).write("w", writer, "bookmarkEnd");
                        break;

                    case 9: 	//w:moveFromRangeStart
                        ((MoveRangeStartBlock) item.getElement()).write("w", writer, "moveFromRangeStart");
                        break;

                    case 10: 	//w:moveFromRangeEnd
                        ((RangeMarkerBlock) item.getElement()).write("w", writer, "moveFromRangeEnd");
                        break;

                    case 11: 	//w:moveToRangeStart
                        ((MoveRangeStartBlock) item.getElement()).write("w", writer, "moveToRangeStart");
                        break;

                    case 12: 	//w:moveToRangeEnd
                        ((RangeMarkerBlock) item.getElement()).write("w", writer, "moveToRangeEnd");
                        break;

                    case 13: 	//w:commentRangeStart
                        ((RangeMarkerBlock) item.getElement()).write("w", writer, "commentRangeStart");
                        break;

                    case 14: 	//w:commentRangeEnd
                        ((RangeMarkerBlock) item.getElement()).write("w", writer, "commentRangeEnd");
                        break;

                    // Range starts cast to WordComment and range ends to CustomXmlRangeEndBlock,
                    // mirroring construction cases 15 to 22.
                    case 15: 	//w:customXmlInsRangeStart
                        ((WordComment) item.getElement()).write("w", writer, "customXmlInsRangeStart");
                        break;

                    case 16: 	//w:customXmlInsRangeEnd
                        ((CustomXmlRangeEndBlock) item.getElement()).write("w", writer, "customXmlInsRangeEnd");
                        break;

                    case 17: 	//w:customXmlDelRangeStart
                        ((WordComment) item.getElement()).write("w", writer, "customXmlDelRangeStart");
                        break;

                    case 18: 	//w:customXmlDelRangeEnd
                        ((CustomXmlRangeEndBlock) item.getElement()).write("w", writer, "customXmlDelRangeEnd");
                        break;

                    case 19: 	//w:customXmlMoveFromRangeStart
                        ((WordComment) item.getElement()).write("w", writer, "customXmlMoveFromRangeStart");
                        break;

                    case 20: 	//w:customXmlMoveFromRangeEnd
                        ((CustomXmlRangeEndBlock) item.getElement()).write("w", writer, "customXmlMoveFromRangeEnd");
                        break;

                    case 21: 	//w:customXmlMoveToRangeStart
                        ((WordComment) item.getElement()).write("w", writer, "customXmlMoveToRangeStart");
                        break;

                    case 22: 	//w:customXmlMoveToRangeEnd
                        ((CustomXmlRangeEndBlock) item.getElement()).write("w", writer, "customXmlMoveToRangeEnd");
                        break;

                    // Nested containers write recursively with prefix "w" and their own local
                    // name. Each one opens and closes its element around its own children.
                    case 23: 	//w:ins
                        ((InlineContainer) item.getElement()).write("w", writer, "ins");
                        break;

                    case 24: 	//w:del
                        ((InlineContainer) item.getElement()).write("w", writer, "del");
                        break;

                    case 25: 	//w:moveFrom
                        ((InlineContainer) item.getElement()).write("w", writer, "moveFrom");
                        break;

                    case 26: 	//w:moveTo
                        ((InlineContainer) item.getElement()).write("w", writer, "moveTo");
                        break;

                    // From here on the prefix passed is "m", matching the "m:" names stored for
                    // indexes 27 to 48.
                    case 27:	//m:oMathPara
                        ((MathParagraphBlock) item.getElement()).write("m", writer, "oMathPara");
                        break;

                    case 28:	//m:oMath
                        ((MathBlock) item.getElement()).write("m", writer, "oMath");
                        break;

                    case 29:	//m:acc
                        ((MathAccentBlock) item.getElement()).write("m", writer, "acc");
                        break;

                    case 30:	//m:bar
                        ((MathBarBlock) item.getElement()).write("m", writer, "bar");
                        break;

                    case 31:	//m:box
                        ((MathBoxBlock) item.getElement()).write("m", writer, "box");
                        break;

                    case 32:	//m:borderBox
                        ((MathBorderBoxBlock) item.getElement()).write("m", writer, "borderBox");
                        break;

                    case 33:	//m:d
                        ((MathDelimiter) item.getElement()).write("m", writer, "d");
                        break;

                    case 34:	//m:eqArr
                        ((MathEquationArrayBlock) item.getElement()).write("m", writer, "eqArr");
                        break;

                    case 35:	//m:f
                        ((MathFractionBlock) item.getElement()).write("m", writer, "f");
                        break;

                    case 36:	//m:func
                        ((MathFunctionBlock) item.getElement()).write("m", writer, "func");
                        break;

                    case 37:	//m:groupChr
                        ((MathGroupCharBlock) item.getElement()).write("m", writer, "groupChr");
                        break;

                    case 38:	//m:limLow
                        ((MathLowerLimitBlock) item.getElement()).write("m", writer, "limLow");
                        break;

                    case 39:	//m:limUpp
                        ((MathUpperLimitBlock) item.getElement()).write("m", writer, "limUpp");
                        break;

                    case 40:	//m:m
                        ((MathMatrixBlock) item.getElement()).write("m", writer, "m");
                        break;

                    case 41:	//m:nary
                        ((MathNaryBlock) item.getElement()).write("m", writer, "nary");
                        break;

                    case 42:	//m:phant
                        ((MathPhantomBlock) item.getElement()).write("m", writer, "phant");
                        break;

                    case 43:	//m:rad
                        ((MathRadicalBlock) item.getElement()).write("m", writer, "rad");
                        break;

                    case 44:	//m:sPre
                        ((MathPreScriptBlock) item.getElement()).write("m", writer, "sPre");
                        break;

                    case 45:	//m:sSub
                        ((MathSubScriptBlock) item.getElement()).write("m", writer, "sSub");
                        break;

                    case 46:	//m:sSubSup
                        ((MathSubSupBlock) item.getElement()).write("m", writer, "sSubSup");
                        break;

                    case 47:	//m:sSup
                        ((MathSuperScriptBlock) item.getElement()).write("m", writer, "sSup");
                        break;

                    // In this last case, as in every case above, the local name passed equals the
                    // table entry with its prefix removed.
                    case 48:	//m:r
                        ((MathRunBlock) item.getElement()).write("m", writer, "r");
                        break;
                }
            }

        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // Closes the element opened at the start of write. It runs only if the loop and the
        // finally block complete without an exception.
        writer.writeEndElement();
    }
}
