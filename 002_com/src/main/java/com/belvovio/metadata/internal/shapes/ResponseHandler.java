package com.belvovio.metadata.internal.shapes;

/**
 * Dispatches numbered commands to methods of its reporter and produces formula bytes by name.
 * handleCommand maps codes 1 to 6 and 8 to 13 to reporter calls and returns false for any other
 * code. process reads a name from the buffer, may swap in a reporter derived from that buffer, and
 * looks up replacement bytes, falling back to a default compiled once and cached. getResult
 * returns what the last process call chose, and hasResult always reports true.
 */
class ResponseHandler extends FormulaProcessor {
    ResponseHandler(ErrorReporter document) {
        this.document = document;
    }

    @Override
    public boolean handleCommand(int type) {
        switch (type) {
            case 1:
                document.handleFirstCommand();
                break;
            case 2:
                document.handleSecondCommand();
                break;
            case 3:
                document.handleThirdCommand();
                break;
            case 4:
                // Codes 4 and 5 store the mode before calling applyMode, so applyMode sees the new
                // value.
                document.mode = 4;
                document.applyMode();
                break;
            case 5:
                document.mode = 5;
                document.applyMode();
                break;
            case 6:
                document.handleSixthCommand();
                break;
            case 8:
                document.handleEighthCommand();
                break;
            case 9:
                document.handleNinthCommand();
                break;
            case 10:
                document.handleTenthCommand();
                break;
            case 11:
                document.handleEleventhCommand();
                break;
            case 12:
                document.handleTwelfthCommand();
                break;
            case 13:
                document.handleThirteenthCommand();
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean process(byte[] buffer, int offset, int length) {
        // When a name is present, the reporter is replaced for this and every later call,
        // including getContext; a null lookup result still falls back to the default.
        String replacement = TokenNames.readName(buffer);
        boolean useDefault = true;
        if (replacement != null) {
            document = TokenNames.withReporter(buffer, document);
            resultBytes = document.lookupReplacement(replacement);
            useDefault = resultBytes == null;
        }
        if (useDefault) {
            // Compiled only on first need, with whichever reporter is current then, and reused by
            // every later fallback.
            if (defaultBytes == null) {
                defaultBytes = document.compile(ErrorValues.DEFAULT_VALUE, null, false);
            }
            resultBytes = defaultBytes;
        }

        return true;
    }

    @Override
    public byte[] getResult() {
        return resultBytes;
    }

    @Override
    public boolean hasResult() {
        return true;
    }

    @Override
    public EvalContext2 getContext() {
        return document;
    }

    private byte[] defaultBytes;
    private byte[] resultBytes;
    private ErrorReporter document;
}
