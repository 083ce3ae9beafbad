/*
 * Collects field matches from a document by visiting each section body with this visitor. In
 * onVisit it dispatches element matches, shape containers and code elements by visit type. Shape
 * containers are scanned recursively as their own documents. Paragraphs go through a chain of
 * style, kind and fallback checks, and every match passes through emitMatch. When the options name
 * a target range, element, shape and code-element handling waits until the walk reaches the range
 * start, and paragraph matching is tied to that start node. Field start, separator and end
 * callbacks keep a depth counter, so paragraphs inside field code are recorded by kind only.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CssPattern;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

import java.util.ArrayList;
import java.util.Iterator;

/// <summary>
/// タイプごとのフィールドを取得するための主なヘルパー
/// </summary>
final class FieldMatchFinder extends NodeMapFactory
{
    private DocumentContext document;
    private MatchOptions options;
    private NodeMatcher nodeMatcher;
    /**
     * Set only when the options carry a target; a null value makes buildMatch and isTargetNode
     * treat the scan as having no target.
     */
    private MatchTarget targetFilter;
    /**
     * True from the start when there is no target; otherwise visitNamedNode sets it at the target
     * range start, and nothing resets it.
     */
    private boolean matchAll;
    private ArrayList<FieldMatch> results = new ArrayList<FieldMatch>();
    /**
     * The last paragraph that reached emitMatch. It blocks a second result for the same paragraph
     * when emissions come back to back, so several matching runs in one paragraph yield one
     * result.
     */
    private Paragraph lastHandled;
    /**
     * Count of open field-code regions: raised at each field start and lowered at a separator or
     * end, never below zero.
     */
    private int skipDepth;
    /**
     * Normalized opening tag, computed on first use; an empty result is cached too, since it is
     * non-null.
     */
    private String startTag;
    private String endTag;

    private FieldMatchFinder(DocumentContext document, MatchOptions options) throws Exception
    {
        this.document = document;
        this.options = options;

        // ターゲットが指定されている場合は、その範囲を使う
        if (this.options.hasTarget())
        {
            this.targetFilter = this.options.getTarget();
        }
        else
        {
            // 全てのフィールドが対象となる
            matchAll = true;
        }

        nodeMatcher = new NodeMatcher(this.options);
    }

    /**
     * タイプに基づいて一致するフィールドを取得する
     */
    static ArrayList<FieldMatch> collect(DocumentContext document, MatchOptions options) throws Exception
    {
        FieldMatchFinder finder = new FieldMatchFinder(document, options);
        // Unlike collectAll, this entry point scans without calling document.prepareNodes first.
        finder.scan();
        return finder.results;
    }

    /// <summary>
    /// 全てのフィールド一致を取得する
    /// </summary>
    static ArrayList<FieldMatch> collectAll(DocumentContext document, boolean emptyType) throws Exception
    {
        DefaultMatchOptions helper = new DefaultMatchOptions();
        // The flag is inverted: passing emptyType as true sets matchEmpty to false.
        helper.setMatchEmpty(!emptyType);

        FieldMatchFinder scanner = new FieldMatchFinder(document, helper);
        // The document's nodes are prepared before the walk here; collect skips this step.
        document.prepareNodes();
        scanner.scan();
        return scanner.results;
    }

    private void scan() throws Exception
    {
        Iterator<CellNode> it = document.getSections().iterator();
        while (it.hasNext())
        {
            CellNode childNode = it.next();
            // A false result from accept ends the scan, so later sections are not visited.
            if (!childNode.getBody().accept(this))
                break;
        }
    }

    @Override
    protected final void onVisit() throws Exception
    {
        // With a target, element, shape and code-element nodes are ignored until visitNamedNode
        // has passed the target start.
        if (options.hasTarget() && !matchAll)
            return;

        // Visit type 9 is handled as ElementMatch, 11 as ShapeCollection and 12 as CodeElement;
        // all other types are ignored here.
        switch (getVisitType())
        {
            case 9:
                addFieldIfEligible((ElementMatch)getVisitNode());
                break;

            case 11:
                addStructuredField((ShapeCollection) getVisitNode());
                break;

            case 12:
                addNestedField((CodeElement)getVisitNode());
                break;
        }
    }

    /// <summary>
    /// 条件が指定されている場合、一致する要素を結果に追加する
    /// </summary>
    private void addFieldIfEligible(ElementMatch node) throws Exception
    {
        // いずれかの要素検索が有効である必要がある
        if (!options.searchElements() && !options.searchElementKinds())
            return;

        // The node's kind must be in getElementKinds even when only one of the two search flags is
        // on.
        if (!options.getElementKinds().contains(node.getKind()))
            return;

        // A negative filter means no type filter; otherwise the node's type code, mapped through
        // FieldNodeUtil.toFieldType, must equal the filter.
        if (options.getFieldTypeFilter() < 0)
        {
            // フィルタ設定がない場合
            results.add(node);
        }
        else if (options.getFieldTypeFilter() == FieldNodeUtil.toFieldType(node.getTypeCode()))
        {
            // フィルタ設定があるので、条件一致をチェックする
            results.add(node);
        }
    }

    /// <summary>
    /// タグに一致するコード要素の段落を結果に追加する
    /// </summary>
    private void addNestedField(CodeElement code) throws Exception
    {
        // コード要素の検索が無効な場合は、フィールドを追加しない
        if (!options.searchCodeElements())
            return;

        // フィールド候補じゃないので取り消す
        if (!isFieldCandidate(code))
            return;

        // 閉じタグがない場合は、段落の内容の先頭から開始する
        Paragraph paragraph = code.getFirstNode().getParagraph();
        // With no closing tag the range runs from the paragraph's content start to its content
        // end. With one, it starts at the first meaningful node after the code element, and a null
        // start gives MatchRange.EMPTY instead of a range.
        DocNode from = StringUtils2.isNullOrEmpty(options.getClosingTag())
                ? paragraph.getContentStart()
                : findFieldResultNode(code);

        DocNode to = paragraph.getContentEnd();
        emitMatch(paragraph, from != null ? new MatchRange(1, from, to) : MatchRange.EMPTY);
    }

    /**
     * Picks the start node after a field: a non-text node is returned as is. A text run is
     * returned when its first character is not a space or it has run attribute 1; otherwise the
     * run after it is returned. Example: field, empty run, run " x" without attribute 1 gives the
     * sibling after " x".
     */
    private static DocNode findFieldResultNode(ElementRef field)
    {
        // 要素の後の最初の空でないノードを使う
        DocNode fieldNode = findFirstNonEmptyNode(field);
        TextRun textRun = TypeCaster.as(fieldNode, TextRun.class);

        //テキストではないため、見つかった最初の非空のノードを返す．
        if (textRun == null)
            return fieldNode;

        // テキストである場合は、先頭の文字をチェックする．
        if (!StringUtils.isSpace(textRun.getText().charAt(0)))
            return textRun;

        if (textRun.getRunAttribute(1) != null)
            return textRun;

        return textRun.getNextSibling();
    }

    private static DocNode findFirstNonEmptyNode(ElementRef field)
    {
        // Starts at the sibling after the field's last node, so the field's own nodes are never
        // returned. It skips nodes BorderSprmWriter marks ignorable and type 21 runs with empty
        // text, and returns null when the siblings run out.
        DocNode node = field.getLastNode().getNextSibling();
        while (node != null
                && (BorderSprmWriter.isIgnorable(node.getNodeType())
                        || node.getNodeType() == 21 && ((TextRun)node).getText().length() == 0))
        {
            node = node.getNextSibling();
        }

        return node;
    }

    /// <summary>
    /// ShapeContainer の本文フィールドを取得する
    /// </summary>
    private void addStructuredField(ShapeCollection container) throws Exception
    {
        if (!options.searchShapes())
            return;

        // ShapeContainer のコンテンツを取得して、ドキュメントノードを取得する
        DocumentContext doc = FieldNodeUtil.getContentDocument(container);
        if (doc == null)
            return;

        // ShapeContainer 内のフィールドを取得する
        ArrayList<FieldMatch> fields = collect(doc, new ShapeMatchOptions(options));

        // ShapeContainer 内にフィールドがない場合
        if (fields.size() == 0)
            return;

        // The nodes are prepared and a NodeSource is built only when the container produced
        // matches, and one NodeSource is shared by every ShapeFieldMatch from this container.
        doc.prepareNodes();
        NodeSource source = new NodeSource(doc);

        // 各一致を追加する。
        for (FieldMatch field : fields)
            results.add(new ShapeFieldMatch(field, doc, source));
    }

    /// <summary>
    /// フィールド範囲になるノードかどうかを判別する。
    /// </summary>
    private boolean isFieldCandidate(CodeElement code) throws Exception
    {
        // 無効な要素の場合、フィールド候補ではない
        if (code.isInactive() || code.isRemoved())
            return false;

        // 定義されたタグのいずれかにマッチしたら、フィールド候補となる
        if (StringUtils.equalsIgnoreCase(code.getTag(), getStartTag()))
            return true;

        // Only the option tags are normalized, not the element's tag: an opening tag "my tag"
        // becomes "my_tag", which matches an element tag "MY_TAG" but not "my tag".
        if (StringUtils.equalsIgnoreCase(code.getTag(), getEndTag()))
            return true;

        return false;
    }

    private String getStartTag() throws Exception
    {
        if (startTag != null)
            return startTag;

        // Computed on the first call and reused for the rest of the scan, so later changes to the
        // options' tags are not seen.
        return startTag = normalizeTag(options.getOpeningTag());
    }

    private String getEndTag() throws Exception
    {
        if (endTag != null)
            return endTag;

        return endTag = normalizeTag(options.getClosingTag());
    }

    private static String normalizeTag(String tag)
    {
        if (StringUtils2.isNullOrEmpty((tag)))
            return "";

        // Each whitespace or Unicode separator character (\p{Z}) is replaced by "_", so "a b"
        // becomes "a_b".
        return whitespacePattern.replace(tag, "_");
    }

    private static CssPattern whitespacePattern = new CssPattern("[\\s\\p{Z}]", 0);

    @Override
    public final int visitNamedNode(NamedNode node)
    {
        // The OR keeps the flag set once the target start has been passed.
        matchAll = matchAll || isTargetNode(node);
        return 0;
    }

    private boolean isTargetNode(DocNode node)
    {
        return targetFilter != null && node == targetFilter.getRangeStart();
    }

    @Override
    public final int visitDocumentTypeNode(DocumentTypeNode cMI) throws Exception
    {
        // Returns 2 for the node that ends the target range and 0 for any other.
        return isAltTargetNode(cMI) ? 2 : 0;
    }

    @Override
    public final int visitFieldStart(FieldStart fieldStart) throws Exception
    {
        pushDepth();
        return super.visitFieldStart(fieldStart);
    }

    @Override
    public final int visitFieldSeparator(ElementNode2 fieldSeparator) throws Exception
    {
        popDepth();
        return super.visitFieldSeparator(fieldSeparator);
    }

    @Override
    public final int visitFieldEnd(DisplayNode fieldEnd) throws Exception
    {
        boolean nested;
        // Nesting kind 0 always closes a level and kind 2 never does. Kind 1 closes a level only
        // when the field has no separator, because a separator has already lowered the depth in
        // visitFieldSeparator. Any other kind throws IllegalArgumentException.
        switch (FieldCodeUtil.getNestingKind(fieldEnd.getFieldType()))
        {
            case 0:
                nested = true;
                break;
            case 1:
                nested = !fieldEnd.hasSeparator();
                break;
            case 2:
                nested = false;
                break;
            default:
                throw new IllegalArgumentException();
        }

        if (nested)
            popDepth();

        return super.visitFieldEnd(fieldEnd);
    }

    private void pushDepth()
    {
        skipDepth++;
    }

    private void popDepth()
    {
        // The guard keeps an unbalanced separator or end from driving the depth negative.
        if (skipDepth > 0)
            skipDepth--;
    }

    private boolean isNested()
    {
        // 0 より大きい場合は、フィールドコードのネストがあることを意味します
        return skipDepth > 0;
    }

    /// <summary>
    /// ターゲット範囲の終端ノードかどうかを判定する
    /// </summary>
    private boolean isAltTargetNode(DocNode fieldEnd) throws Exception
    {
        if (targetFilter != null && fieldEnd == targetFilter.getRangeEnd())
            return true;

        return false;
    }

    @Override
    public final int visitParagraph(Paragraph paragraph) throws Exception
    {
        processNode(paragraph);
        return 0;
    }

    private void processNode(Paragraph paragraph) throws Exception
    {
        // 空の段落は無視する
        if (isEmptyNode(paragraph))
            return;

        // ネスト内では、ネストを許可する段落のみを処理する．
        if (isNested() && !paragraph.allowsNesting())
            return;

        // With element search on and neither paragraph inclusion nor style search, paragraphs
        // produce no matches.
        if (options.searchElements() && !options.includeParagraphs() && !options.searchByStyle())
            return;

        // スタイルによる一致を試みる
        if (tryMatchFieldCode(paragraph))
            return;

        // 次は種類による一致を試みる。
        if (tryMatchByKind(paragraph))
            return;

        // 一致しなかった場合は、段落全体でチェックを行う．
        tryFallbackMatch(paragraph);
    }

    private static boolean isEmptyNode(Paragraph paragraph)
    {
        // Only list paragraphs with zero list items count as empty; non-list paragraphs never do.
        return paragraph.isListParagraph() && paragraph.getListItems().getCount() == 0;
    }

    private void emitMatch(Paragraph paragraph, MatchRange match)
    {
        // Paragraphs with direct attribute 5 are dropped before the duplicate check, so they leave
        // lastHandled unchanged.
        if (options.skipMarkedParagraphs() && paragraph.getDirectAttribute(5) != null)
            return;

        // 同じ段落を二度処理しない
        if (lastHandled == paragraph)
            return;
        // Set before the nesting check, so nested paragraphs are deduplicated too.
        lastHandled = paragraph;

        // ネスト内では種類のみを記録する。
        if (isNested())
        {
            addRawMatch(paragraph, match.getType());
            return;
        }

        emitRangeMatch(paragraph, match);
    }

    private void addRawMatch(Paragraph paragraph, int matchType)
    {
        results.add(new NestedFieldMatch(paragraph, matchType));
    }

    private void emitRangeMatch(Paragraph paragraph, MatchRange match)
    {
        // start/end がない場合は、段落の最初から最後まで
        DocNode start = (match.getStart() == null && !match.keepsNullBounds()) ? paragraph.getFirstInline() : match.getStart();
        DocNode end = (match.getEnd() == null && !match.keepsNullBounds()) ? paragraph.getLastInline() : match.getEnd();

        boolean emitted = false;
        boolean startFound = false;
        boolean endFound = false;
        if (start != null && end != null)
        {
            // Splits the range at the options' first and last nodes. For range a..e with options
            // first node c, reaching c adds a..b. With options last node c, reaching e adds d..e.
            // Both can fire in one walk, giving two results; if neither fires, the match is added
            // whole.
            for (Object item : new NodeRange(start, end))
            {
                DocNode docNode = (DocNode)item;
                if (docNode == start)
                    startFound = true;
                if (docNode == options.getLastNode())
                    endFound = true;

                if (docNode == options.getFirstNode() && docNode != start && startFound)
                {
                    // このノードをまたいでいる場合
                    addMatchRange(paragraph, match.getType(), start, options.getFirstNode().getPreviousSibling());
                    emitted = true;
                }
                else if (docNode == end && docNode != options.getLastNode() && endFound)
                {
                    // このノードをまたいでいる場合
                    addMatchRange(paragraph, match.getType(), options.getLastNode().getNextSibling(), end);
                    emitted = true;
                }
            }
        }

        if (!emitted)
        {
            // 範囲が分割されなかった場合
            addMatch(paragraph, match);
        }
    }

    private void addMatch(Paragraph paragraph, MatchRange match)
    {
        results.add(new ParagraphFieldMatch(paragraph, match));
    }

    private void addMatchRange(Paragraph paragraph, int matchType, DocNode start, DocNode end)
    {
        addMatch(paragraph, new MatchRange(matchType, start, end));
    }

    private boolean tryMatchCode(Paragraph paragraph, int matchType)
    {
        // A non-match kind returns false, so the caller's chain goes on to its next attempt.
        if (!MatchKindSet.isMatchKind(matchType))
            return false;

        MatchRange match = buildMatch(paragraph, matchType);
        if (match == null)
            return false;

        emitMatch(paragraph, match);
        return true;
    }

    /// <summary>
    /// match インスタンスを作成する
    /// </summary>
    private MatchRange buildMatch(Paragraph paragraph, int matchType)
    {
        if (!MatchKindSet.isMatchKind(matchType))
            return null;

        // 全てが対象の場合は、種類のみの一致を返す。
        if (matchAll)
            return new MatchRange(matchType);

        // ターゲットがない場合は一致しない。
        if (targetFilter == null)
            return null;

        // ターゲットの開始ノードがこの段落内にある必要がある。
        if (!isSimpleRun(paragraph, targetFilter.getRangeStart()))
            return null;

        // The range starts at the target start and leaves the end null.
        return new MatchRange(matchType, targetFilter.getRangeStart(), null);
    }

    /// <summary>
    /// ターゲットノードが段落内にあり、その前の特殊文字が区切りのみであるかどうかを判断する
    /// </summary>
    private static boolean isSimpleRun(Paragraph paragraph, NamedNode targetNode)
    {
        // Climbs from the target to the paragraph. At each level only the nearest preceding
        // SpecialCharNode sibling decides: it must be a TextRun whose text equals
        // BreakType.BREAK_TEXT, or the result is false. Other siblings are passed over, and a
        // level with no special characters passes.
        if (!targetNode.isDescendantOf(paragraph))
            return false;

        DocNode node = targetNode;
        while (node != paragraph)
        {
            while (node.getPreviousSibling() != null)
            {
                node = node.getPreviousSibling();

                if (!(node instanceof SpecialCharNode))
                    continue;

                TextRun currLine = TypeCaster.as(node, TextRun.class);
                if (currLine == null)
                    return false;

                if (!StringUtils2.areEqual(currLine.getText(), BreakType.BREAK_TEXT))
                    return false;
                else
                    break;
            }


            node = node.getParent();
        }

        return true;
    }

    private boolean tryMatchFieldCode(Paragraph paragraph) throws Exception
    {
        // スタイルによる検索が無効な場合
        if (!options.searchByStyle())
            return false;

        // 段落のスタイルで一致を試みる。
        if (tryMatchCode(paragraph, options.getStyleKind(paragraph, paragraph.getAttribute(1))))
            return true;

        // searchByStyle is already true here, so this returns false whenever paragraphs are not
        // included. The same checks in tryMatchByKind and tryFallbackMatch then also return, so
        // only the paragraph style is tried.
        if (options.searchByStyle() && !options.includeParagraphs())
            return false;

        // 段落内のテキストを走査する。
        return scanForMatch(paragraph, MatchKindSet.DEFAULT);
    }

    private boolean tryMatchByKind(Paragraph paragraph) throws Exception
    {
        // 種類による検索のチェック
        if (!options.searchByKind())
            return false;

        if (options.searchByStyle() && !options.includeParagraphs())
            return false;

        // 段落の種類を取得する。
        int kind = NodeMatcher.getParagraphKind(paragraph);

        // 種類がフィルタに含まれていなければ、処理を終了する。
        if (!options.getParagraphKinds().contains(kind))
            return false;

        return tryMatchCode(paragraph, kind);
    }

    private void tryFallbackMatch(Paragraph paragraph) throws Exception
    {
        // The fallback is skipped when code-element or style search is on without paragraph
        // inclusion.
        if (options.searchCodeElements() && !options.includeParagraphs())
            return;

        if (options.searchByStyle() && !options.includeParagraphs())
            return;

        // A whole-paragraph match through nodeMatcher.matchParagraph comes first. If it is not
        // allowed or gives no match, runs are scanned against the options' paragraph kinds.
        if (requiresNoFieldChar(paragraph) && tryMatchCode(paragraph, nodeMatcher.matchParagraph(paragraph)))
            return;

        scanForMatch(paragraph, options.getParagraphKinds());
    }

    /// <summary>
    /// 段落全体での一致を試みるかどうかを判定する。
    /// </summary>
    private boolean requiresNoFieldChar(Paragraph paragraph) throws Exception
    {
        if (!options.searchByKind())
            return true;

        // (int)(short)0xFFFF is -1, so this returns false only when kind search is on and the
        // paragraph kind is -1.
        if (NodeMatcher.getParagraphKind(paragraph) != (int)(short)0xFFFF)
            return true;

        return false;
    }

    /// <summary>
    /// 段落内のテキストを走査して、一致を発行する。
    /// </summary>
    private boolean scanForMatch(Paragraph paragraph, MatchKindSet matchFlag) throws Exception
    {
        TextMatchState state = new TextMatchState(this, matchFlag);
        boolean hasCode = false;
        // Starts true under matchAll. Otherwise runs are ignored until this paragraph's target
        // start is seen and passes isSimpleRun.
        boolean targetNodeFound = matchAll;

        // フィールドコード内のノードはスキップする
        int fieldChar = 0;
        NodeRange fields = new NodeRange(paragraph, paragraph);
        for (Object item : fields)
        {
            DocNode docNode = (DocNode)item;
            // A field start of type 13 sets the flag, and nodes are skipped until an end of type
            // 13 clears it. The start node itself is skipped. The end node clears the flag and
            // then matches no branch below. A second type 13 start only keeps the flag set, and
            // the first end clears it.
            if (docNode.getNodeType() == 22)
            {
                if (((FieldStart)docNode).getFieldType() == 13)
                    fieldChar = 1;
            }
            else if (docNode.getNodeType() == 24)
            {
                if (((DisplayNode)docNode).getFieldType() == 13)
                    fieldChar = 0;
            }

            if (fieldChar != 0)
                continue;

            boolean dontUse = docNode.getNodeType() == 21;
            if (dontUse)
            {
                if (targetNodeFound && tryMatchText(state, (TextRun)docNode, paragraph))
                {
                    hasCode = true;
                }
            }
            else if (docNode.getNodeType() == 9)
            {
                targetNodeFound = targetNodeFound || (isTargetNode(docNode) && isSimpleRun(paragraph, (NamedNode)docNode));
            }
            else if (docNode.getNodeType() == 10)
            {
                // Reaching the target range end stops the scan, so later runs in the paragraph are
                // not matched.
                if (isAltTargetNode(docNode))
                    break;
            }
        }

        // True when any run matched, even if emitMatch dropped it as a repeat of lastHandled.
        return hasCode;
    }

    /// <summary>
    /// 可能性のある一致を確認し、実際の一致の発行を試みる
    /// </summary>
    private boolean tryMatchText(TextMatchState state, TextRun run, Paragraph paragraph) throws Exception
    {
        int nestingType = 0;
        // When the run's kind is a match kind, the range extends from this run to the last
        // following run of the same kind.
        if (MatchKindSet.isMatchKind(nestingType = state.getRunKind(run, paragraph)))
        {
            // 同じ種類が続く範囲の終端を取得する
            DocNode endNode = findBoundaryNode(run, nestingType, paragraph);

            MatchRange match = new MatchRange(nestingType, run, endNode);

            // The match is emitted for the run's own paragraph, not the paragraph argument.
            emitMatch(run.getParagraph(), match);
            return true;
        }

        return false;
    }

    /// <summary>
    /// 同じ種類が続く最後のランを取得する。
    /// </summary>
    private DocNode findBoundaryNode(TextRun runToScanFrom, int boundaryCode, Paragraph paragraph) throws Exception
    {
        if (runToScanFrom == null)
            return null;

        DocNode toReturn = runToScanFrom;
        // Walks forward from the run. The result advances over each type 21 run whose matchRun
        // code equals boundaryCode and stops at the first run that differs or at a type 34 node;
        // other nodes are passed over. Runs r1(k), r2(k), r3(m) give r2, and with no matching
        // followers the start run itself is returned.
        NodeRange fields = new NodeRange(runToScanFrom, false, paragraph, true);
        for (Object item : fields)
        {
            DocNode docNode = (DocNode)item;
            if (docNode.getNodeType() == 21)
            {
                TextRun currentRunToScanFrom = (TextRun)docNode;
                if (boundaryCode == nodeMatcher.matchRun(currentRunToScanFrom, paragraph))
                {
                    toReturn = currentRunToScanFrom;
                }
                else
                {
                    // 種類が変わった場合は終了
                    break;
                }
            }
            else if (docNode.getNodeType() == 34)
            {
                break;
            }
        }

        return toReturn;
    }

    final NodeMatcher getNodeMatcher()
    {
        return nodeMatcher;
    }

    /// <summary>
    /// ノードにすばやくアクセスするための ID- ノードマップを作成する
    /// </summary>
    static final class NodeSource extends com.belvovio.metadata.internal.styles.internal.LazyFactory
    {
        private DocumentContext document;
        NodeSource(DocumentContext document)
        {
            this.document = document;
        }

        private NodeIdEnumerator createEnumerator()
        {
            return new NodeIdEnumerator(document, new NodeIdMap(document));
        }

        @Override
        protected final Object create()
        {
            return createEnumerator();
        }
    }
}
