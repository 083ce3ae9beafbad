package com.belvovio.metadata.internal.styles;

/// A reader over the data of a <see cref="Span" />.
class SectionStreamReader extends StreamReaderBase {

    /// Gets the size of the buffer.
    /// <value>The size of the buffer.</value>
    @Override
    final int getBufferSize() {
        return 8192;
    }

    /// Gets a value indicating whether the reader supports seek operations.
    /// <value>
    /// <c>true</c> if the reader supports seek operations; otherwise, <c>false</c>.
    /// </value>
    @Override
    final boolean isSeekable() {
        return false;
    }

    /// Gets the number of bytes which can be immediately read from this reader.
    /// <value>The number of bytes available.</value>
    @Override
    final int available()
        throws Exception {
        // The available count is recomputed only when the stored count is zero or negative.
        // Otherwise the stored value is returned unchanged.
        if (super.available() <= 0) {
            super.setAvailable(computeAvailable());
        }

        return super.available();
    }

    @Override
    final int readAhead()
        throws Exception {
        // Read-ahead is the same as available and can trigger the same recomputation.
        return this.available();
    }

    /// <summary>
    /// Sets the limit; ignored by this reader.
    /// </summary>
    @Override
    final void setLimit(int value) {
    }

    /// Gets the start offset.
    /// <value>The start offset.</value>
    @Override
    final int getStartOffset() {
        // The stored start offset is refreshed from the underlying span on every call, so it
        // always follows the span.
        super.setStartOffset(getUnderlying().getStartOffset());
        return super.getStartOffset();
    }

    /// Gets the end offset.
    /// <value>The logical end of this stream.</value>
    @Override
    final int getEndOffset()
        throws Exception {
        // Kinds 12, 13, 15 and 16 end at 0, and kinds 14 and 17 end at the underlying start
        // offset. Any other kind throws, and the stored end offset is left unchanged.
        switch (getSectionInfo().getKind()) {
            case 12:
            case 13:
            case 15:
            case 16:
                super.setEndOffset(0);
                return 0;
            case 14:
            case 17:
                int offset = getUnderlying().getStart().getOffset();
                super.setEndOffset(offset);
                return offset;
            default:
                throw new IllegalStateException();
        }
    }

    /// Gets the length.
    /// <value>The length.</value>
    @Override
    final int getLength() {
        return getUnderlying().getLength();
    }

    /// <summary>
    /// Determines whether the underlying span continues its previous span.
    /// </summary>
    /// <returns>
    ///   <c>true</c> if the underlying span matches its previous one; otherwise, <c>false</c>.
    /// </returns>
    final boolean hasMatchingParent() {
        getUnderlying();
        Span containerSpan = (Span) getUnderlying();
        // A standalone span, or one with no previous span, never continues anything.
        if (containerSpan.isStandalone() || containerSpan.getPrevious() == null) {
            return false;
        }

        if (containerSpan instanceof FootnoteSpan) {
            FootnoteInfo footnote = null;
            FootnoteInfo footnoteInfo;

            CharacterRun character = (CharacterRun) (footnoteInfo = (FootnoteInfo) (containerSpan.getUnderlying())).getData();
            // If the run flags are nonzero, the footnote counts as a continuation without further
            // checks. If they are zero, it continues only when it refers to the very same run
            // instance as the previous span.
            if (((RunProperties) character.getProperties()).getFlags() == 0) {
                footnote = footnoteInfo;
                if (((CharacterRun) footnote.getData()) != ((CharacterRun) ((FootnoteInfo) (containerSpan.getPrevious().getUnderlying())).getData())) {
                    return false;
                }
            }

            return true;
        }

        // Other spans continue the previous one only when this span's start and the previous
        // span's end share the same parent node instance. The previous span must be a BoundedSpan.
        ParentNode spanStart = containerSpan.getStart().getData().getParentNode();
        ParentNode prevSpanEnd = ((BoundedSpan) containerSpan.getPrevious()).getEnd().getData().getParentNode();
        return spanStart == prevSpanEnd;
    }

}
