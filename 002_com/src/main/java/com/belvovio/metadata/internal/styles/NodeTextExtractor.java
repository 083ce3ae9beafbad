package com.belvovio.metadata.internal.styles;

/**
 * Concatenates the text of the nodes in a range. While depth is above zero, field code is kept out
 * of the output.
 */
final class NodeTextExtractor extends NodeRangeVisitor {
    private ExtractOptions options;
    private StringBuilder builder;
    private int depth;

    private NodeTextExtractor(FieldRange range, ExtractOptions options)
    {
        super(range);
        this.options = options;
        builder = new StringBuilder();
    };

    static String extractText(FieldRange range) {
        ExtractOptions options = new ExtractOptions();
        return extractWith(range, options);
    }

    static String extractTextTrimmed(FieldRange range, boolean trimmed) {
        ExtractOptions options = new ExtractOptions();
        options.setPlainText(true);
        return extractWith(range, options);
    }

    static String extractRange(DocNode start, boolean includeStart, DocNode end, boolean includeEnd, boolean plainText) {
        ExtractOptions options = new ExtractOptions();
        options.setPlainText(plainText);

        return extractRangeWith(start, includeStart, end, includeEnd, options);
    }

    static String extractRangeWith(DocNode start, boolean includeStart, DocNode end, boolean includeEnd,
            ExtractOptions options) {
        FieldRange range = new FieldRange(start, includeStart, end, includeEnd);

        return extractWith(range, options);
    }

    static String extractWith(FieldRange range, ExtractOptions options) {
        NodeTextExtractor extractor = new NodeTextExtractor(range, options);
        try {
            return extractor.getText();
        } finally {
        }
    }

    private String getText() {
        // The flag passed on is false while the current node is a SpecialNode or FormField.
        while (moveNext(!isSkippableNode())) {
            // Must run before isLocked, so that a field start has already raised the depth when
            // its own text is tested.
            updateNestingState();

            if (isSkippableNode() || isLocked())
                continue;

            // Composites with children get their terminator in onVisitEnd instead, so each
            // composite adds it once.
            if (getCurrentNode().isComposite()) {
                CompositeNode composite = (CompositeNode) getCurrentNode();
                // Empty composites contribute their terminator text here.
                if (!composite.hasChildNodes() && !isCommentBoundary(composite))
                    com.belvovio.metadata.internal.styles.internal.TypeCaster.append(builder, composite.getTerminatorText());
            } else {
                FieldFormat format = com.belvovio.metadata.internal.styles.internal.TypeCaster
                        .castAs(getCurrentNode(), FieldFormat.class);
                // Formatted field-format nodes are dropped unless formatting is included.
                if (!options.isFormattingIncluded() && format != null && format.isFormatted()) {
                    continue;
                }

                com.belvovio.metadata.internal.styles.internal.TypeCaster.append(builder, getCurrentNode().getText());
            }
        }

        return builder.toString();
    }

    private boolean isSkippableNode() {
        if (getCurrentNode() instanceof SpecialNode)
            return true;

        if (getCurrentNode() instanceof FormField)
            return true;

        return false;
    }

    /**
     * True for a paragraph (node type 8) that is the last paragraph of the range's end container
     * and closes a section, cell, row, header/footer, document, text box or comment. Its
     * terminator is then left out, so the result does not end with it.
     */
    private boolean isCommentBoundary(DocNode node) {
        DocNode endNode = getRange().getEnd().getNode();

        if (node.getNodeType() == 8) {
            if (BorderSprmWriter.isContainerType(endNode.getNodeType())) {
                if (endNode.getLastParagraph() == node) {
                    Paragraph paragraph = (Paragraph) node;
                    if (paragraph.isEndOfSection() || paragraph.isEndOfCell() || paragraph.isEndOfRow()
                            || paragraph.isEndOfHeaderFooter() || paragraph.isEndOfDocument() || paragraph.isEndOfTextBox()
                            || paragraph.isEndOfComment()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    protected final void onVisitEnd(int nodeType) {
        // Adds the terminator of a type 4 composite as its visit ends. Childless composites
        // already added theirs during the visit.
        if (nodeType == 4 && !isCommentBoundary(getCurrentNode())) {
            com.belvovio.metadata.internal.styles.internal.TypeCaster.append(builder,
                    ((CompositeNode) getCurrentNode()).getTerminatorText());
        }
    }

    private void updateNestingState() {
        // Nesting is tracked only when field code tracking is on or the node is a tracked field
        // char.
        if (!options.isFieldCodeTracked() && !hasSpecialField()) {
            return;
        }

        // A field start opens a block; a separator or end may close it.
        switch (getCurrentNode().getNodeType()) {
            case 23:
                if (!FieldCodeUtil.isSkipped((FieldSeparator) getCurrentNode())) {
                    exitBlock();
                }
                break;
            case 24: {
                // A field end closes the block only when the field has no separator or the end is
                // skipped. Otherwise the result text between separator and end stays unlocked.
                FieldEnd fieldEnd = (FieldEnd) getCurrentNode();
                if (!fieldEnd.hasSeparator() || FieldCodeUtil.isSkipped(fieldEnd)) {
                    exitBlock();
                }
                break;
            }
            case 22:
                enterBlock();
                break;
            default:
                break;
        }
    }

    private void enterBlock() {
        depth++;
    }

    private void exitBlock() {
        // A close with no open block discards everything gathered so far. Example: "abc" followed
        // by an unmatched separator leaves an empty builder.
        if (depth > 0) {
            depth--;
        } else {
            builder.setLength(0);
        }
    }

    private boolean isLocked() {
        // Inside a block every node is locked. Field chars themselves are locked whenever nesting
        // is tracked.
        if (depth > 0)
            return true;

        switch (getCurrentNode().getNodeType()) {
            case 23:
            case 24:
            case 22:
                return options.isFieldCodeTracked() || hasSpecialField();
            default:
                return false;
        }
    }

    private boolean hasSpecialField() {
        FieldCharNode fieldChar = com.belvovio.metadata.internal.styles.internal.TypeCaster
                .castAs(getCurrentNode(), FieldCharNode.class);

        if (fieldChar != null && FieldCodeUtil.isTrackedFieldType(fieldChar.getFieldType()))
            return true;
        return false;
    }
}
