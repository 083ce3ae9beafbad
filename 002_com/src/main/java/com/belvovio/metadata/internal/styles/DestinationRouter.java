/*
 * Intercepts token types 32 to 39: it reads the destination's start and content, then tells the
 * sink which destination type it is, and resets the sink when such a destination ends. Other
 * tokens go to XmlWriterBase. select claims tokens 81, 82, 84 and 85 for this same handler.
 */
package com.belvovio.metadata.internal.styles;

/**
 * Handles a fixed set of destination token types itself and passes all
 * other tokens on to the base handler.
 */
final class DestinationRouter extends XmlWriterBase {

    DestinationRouter(final ParseContext ch) {
        super(ch);
    }

    @Override
    final void handle(final ParseEvent e) throws Exception {
        switch (getToken().getType()) {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                readStart();
                readContent();
                getSink().setDestinationType(mapDestination());
                break;

            default:
                super.handle(e);
        }
    }

    @Override
    final void endDestination() throws Exception {
        switch (getToken().getType()) {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                // Pairs with the setDestinationType call in handle and covers the same token
                // types.
                getSink().reset();
                break;
            default:
                super.endDestination();
        }
    }

    @Override
    final DestinationHandler select(final Token t) throws Exception {
        switch (t.getType()) {
            case 81:
            case 82:
            case 84:
            case 85:
                return this;

            default:
                return super.select(t);
        }
    }

    private int mapDestination() {
        // Collapses the eight tokens to six destination codes: 32 and 33 both give 1, and 34 and
        // 35 both give 3. handle only calls this for 32 to 39, so the exception is not reached
        // from there.
        switch (getToken().getType()) {
            case 32:
            case 33:
                return 1;
            case 34:
            case 35:
                return 3;
            case 36:
                return 0;
            case 37:
                return 4;
            case 38:
                return 2;
            case 39:
                return 5;
            default:
                throw new IllegalStateException("Unexpected destination type.");
        }
    }
}
