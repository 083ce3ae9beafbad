/*
 * Builds a FormField node for each RTF group whose destination type is 80, and passes every other
 * group and control word to the base RtfDestinationHandler. startGroup creates the node from the
 * current character format, begins it on the builder and calls openGroup. endGroup later ends that
 * same node, so the footnote field carries state from one call to the next.
 */
package com.belvovio.metadata.internal.styles;

final class FootnoteHandler extends RtfDestinationHandler {
    private boolean isAlternate;
    /**
     * Node of the current type-80 group. It is assigned in startGroup and read by endGroup and the
     * \ftnalt branch, which both rely on startGroup having run first.
     */
    private FormField footnote;

   FootnoteHandler(RtfReaderContext context, boolean alternate) {
                super(context);
                isAlternate = alternate;
            }

    @Override
            final void startGroup(RtfToken token) throws Exception {
                switch (getCurrentGroup().getDestinationType()) {
                    case 80:
                        int kind = 0;
                        Paragraph paragraph;
                        footnote = new FormField(getTargetDocument(), kind, isAlternate, null, getCurrentState().getCharFormat());
                        getBuilder().beginNode(footnote);
                        openGroup();
                        // Only a non-alternate node takes its mark from the text. The first run's
                        // text and format become the reference mark, and the run is removed so it
                        // is not kept as body text. With no run, the automatic-number mark is
                        // used.
                        if (!isAlternate) {
                            TextRun run;
                            if ((run = (paragraph = footnote.getFirstParagraph()).getFirstRun(false)) != null) {
                                footnote.setReferenceMark(run.getText());
                                footnote.setMarkFormat(run.getRunFormat());
                                run.remove();
                            } else {
                                footnote.setReferenceMark(BreakType.AUTO_NUMBER_MARK);
                            }
                        }
                        break;

                    default:
                        super.startGroup(token);
                        break;
                }
            }

    @Override
    final void endGroup() throws Exception {
                switch (getCurrentGroup().getDestinationType()) {
                    case 80:
                        getBuilder().endNode(footnote);
                        break;

                    default:
                        super.endGroup();
                        break;
                }
            }

    @Override
            final void handleControlWord(RtfToken token) throws Exception {
                if ("\\ftnalt".equals(token.getControlWord())) {
                    footnote.setFootnoteType(1);
                } else {
                    super.handleControlWord(token);
                }
            }
}
