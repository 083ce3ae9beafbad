/*
 * Delays the choice of decoder for an RTF stream until it has seen the opening tokens. While no
 * inner reader exists, each read or advance pulls one token from the SegmentSource and may call
 * switchReader. switchReader resets the source's decoder and asks RtfLoadOptions.createDecoder for
 * a reader of kind 0, 1 or 2. From then on both calls are delegated to that inner reader.
 */
package com.belvovio.metadata.internal.mime;

class RtfFieldReader extends DocumentReader
{
    private DocumentReader innerReader;
    private int groupCount;
    private final com.belvovio.metadata.internal.mime.ShapeBounds context;
    private final SegmentSource tokenReader;
    private final RtfLoadOptions options;

    RtfFieldReader(SegmentSource tokenReader, com.belvovio.metadata.internal.mime.ShapeBounds context, RtfLoadOptions options)
    {
        this.tokenReader = tokenReader;
        this.context = context;
        this.options = options;
    }

    @Override
    public boolean read()
    {
        if (this.innerReader != null)
        {
            return this.innerReader.read();
        }
        else
        {
            // While probing, read always reports false even if a decoder was just chosen, so
            // callers must keep calling it until the inner reader answers.
            this.advance();
            return false;
        }
    }

    // Inspects the first tokens to choose which reader handles the rest of the stream.
    private void processToken()
    {
        // nextToken returns false when more bytes are needed. A nearly full buffer forces the
        // fallback kind 0, and a failed readMore returns with no choice made, so the next call
        // retries.
        while (!this.tokenReader.nextToken())
        {
            if (this.tokenReader.isNearBufferEnd())
            {
                this.switchReader(0);
                return;
            }

            if (!this.tokenReader.readMore(false))
            {
                return;
            }
        }

        switch (this.tokenReader.getTokenType())
        {
            // Type 0 is a run of CR/LF bytes and is skipped without counting.
            case 0:
                break;
            case 8192:
                // The first group open is allowed, and a second one before any decision picks kind
                // 0; for example "{{" falls back on the second brace.
                if (this.groupCount++ != 0)
                {
                    this.switchReader(0);
                }

                break;
            case 20480:
                // Group opens and keywords share one counter, so once more than ten have been
                // counted without a decision, the next keyword falls back to kind 0.
                if (this.groupCount++ > 10)
                {
                    this.switchReader(0);
                }
                else if (this.tokenReader.getKeyword() == 291)
                {
                    // Keyword 291 picks kind 2 when its value is at least 1 and kind 0 otherwise.
                    // Keyword 328 picks kind 1, and any other keyword leaves probing open.
                    if (this.tokenReader.getTokenValue() < 1)
                    {
                        this.switchReader(0);
                    }
                    else
                    {
                        this.switchReader(2);
                    }
                }
                else if (this.tokenReader.getKeyword() == 328)
                {
                    this.switchReader(1);
                }
                break;
            default:
                // Any other token kind, such as text or a group close, ends probing with kind 0.
                this.switchReader(0);
        }

    }

    private void switchReader(int kind)
    {
        // The same source is handed to the new reader, so its decoder state is reset first.
        this.tokenReader.resetDecoder();

        this.innerReader = options.createDecoder(kind, this.tokenReader, this.context);
    }

    @Override
    public void advance()
    {
        if (this.innerReader != null)
        {
            this.innerReader.advance();
        }
        else
        {
            this.processToken();
        }
    }
}
