package com.belvovio.metadata.internal.shapes;

/**
 * Walks a block of formula token bytes and lets a subclass decide, token by token, when to stop.
 * The constructor takes a token reader from the document settings and builds a handler bound to
 * the document's current index. process loads the bytes into that reader and runs the handler,
 * which after each token asks shouldStop with the reader's position. A sheet token naming another,
 * inactive sheet skips the rest of its reference and continues without asking shouldStop.
 */
abstract class BufferedDecoder extends FormulaProcessor  {
    protected final FormulaTokenReader buffer;

    protected BufferedDecoder(DocumentContext2 context) {
        buffer = context.getSettings().createTokenReader();
        decodeHandler = new DecodeHandler(context, context.getCurrentIndex(), this, buffer);
    }

    @Override
    public boolean process(byte[] buffer, int offset, int length) {
        // The reader field is reloaded on every call, so one decoder can process several buffers
        // in turn; process itself always returns false.
        this.buffer.load(buffer, offset, length);
        this.buffer.accept(decodeHandler);

        return false;
    }

    abstract boolean shouldStop(int nextIndex);

    private final DecodeHandler decodeHandler;

    private class DecodeHandler extends BaseFilter {
        private final BufferedDecoder owner;
        private final DocumentContext2 context;
        private final int frameIndex;

        DecodeHandler(DocumentContext2 context, int frameIndex, BufferedDecoder owner, FormulaTokenReader filter) {
            super(filter);

            this.context = context;
            this.frameIndex = frameIndex;
            this.owner = owner;
        }

        @Override
        public boolean onToken() {
            tokens.advance();
            int index = tokens.getPosition();
            return owner.shouldStop(index);
        }

        @Override
        public boolean onSheetToken() {
            tokens.advance();

            // The int read after the token is mapped through the reference map to a sheet index.
            int cellData = tokens.readInt();
            int frameRef = context.getReferenceMap().resolve(cellData);
            if (frameRef != frameIndex) {
                // References to the handler's own frame, or to an active sheet, fall through to
                // shouldStop like ordinary tokens.
                if (!context.getSheets().get(frameRef).isActive()) {
                    // skip the rest of the reference
                    tokens.skip(4);
                    return false;
                }
            }

            int index = tokens.getPosition();
            return owner.shouldStop(index);
        }
    }
}
