/*
 * Models a hyperlink-style field whose arguments and switches are read through the parser from
 * getParser(). The address comes from argument 0, and the location from the \l switch. buildResult
 * turns these into a display text when there is no result yet or the stored one is an error, and
 * keeps the existing result otherwise. createFieldProcessor picks how result runs are formatted:
 * when there is no current result it copies formatting taken from the field's operands, and
 * otherwise it resets each run's formatting.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.NameTable;
import com.belvovio.metadata.internal.styles.internal.ProductKind;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.internal.UnicodeUtils;

public class AnchorNode extends FieldCode implements IAnchorSpec, ISwitchSpec {

    /**
     * Switch names in index order; getParamCount relies on this exact order, so inserting or
     * reordering entries changes the counts it returns.
     */
    private static final NameTable switchCodes = new NameTable("\\m", "\\n", "\\h", "\\l", "\\o", "\\t", "\\s");

    @Override
    final FieldResult buildResult() {
        // Rebuilds when there is no result or the stored one starts with "Error!"; a present,
        // non-error result is wrapped as-is in a DocumentContext.
        if (!(hasResult() && !isErrorResult())) {
            String displayText;
            if ((displayText = buildDisplayText()) != null) {
                return new HyperlinkResult(this, displayText);
            }
            // Reached only when neither the stripped address nor the anchor has text.
            return new ErrorResult(this, "Error! Hyperlink reference not valid.");
        }
        return new DocumentContext(this);
    }

    private boolean isErrorResult() {
        return StringUtils2.startsWith(getResult(), "Error!", ProductKind.ORDINAL);
    }

    /**
     * Joins address and anchor with " - " when both have text, falls back to whichever one has
     * text, and returns null when neither does; buildResult treats that null as an invalid
     * reference.
     */
    private String buildDisplayText() {
        String address = getUrlAddress();
        String anchor = getAnchor();
        if (StringUtils.hasText(address) && StringUtils.hasText(anchor)) {
            return StringUtils2.format("{0} - {1}", address, anchor);
        }
        if (StringUtils.hasText(address)) {
            return address;
        }
        if (StringUtils.hasText(anchor)) {
            return anchor;
        }
        return null;
    }

    @Override
    protected boolean checkValid() {
        // Valid when there is no current result, whatever the base check says; otherwise the base
        // class decides.
        if (!(isResultEmpty() || super.checkValid())) {
            return false;
        }
        return true;
    }

    /**
     * Concatenates without a separator, unlike buildDisplayText, and uses the address with any
     * "url:" prefix removed.
     */
    final String getDisplayAddress() {
        return UnicodeUtils.concat(getUrlAddress(), getAnchor());
    }

    private String getUrlAddress() {
        return stripPrefix(getAddress(), "url");
    }

    /**
     * Removes prefix plus a colon from the front, e.g. "url:page.htm" with prefix "url" drops 3 +
     * 1 = 4 chars and gives "page.htm"; null, empty or unprefixed input is returned unchanged.
     */
    private static String stripPrefix(String address, String prefix) {
        if (StringUtils2.isNullOrEmpty(address))
            return address;
        if (!StringUtils2.startsWith(address, prefix + ":", ProductKind.ORDINAL))
            return address;
        return address.substring(prefix.length() + 1);
    }

    public String getTarget() {
        FieldSwitchParser parser = getParser();
        String switchName = "\\t";
        // The false argument is passed straight to the parser; the same call shape is used for \l,
        // \o and \s below.
        return parser.getSwitchValue(switchName, false);
    }

    public String getAddress() {
        // The first positional argument, which may still carry a "url:" prefix; getUrlAddress
        // strips it.
        return getParser().getArg(0);
    }

    public String getAnchor() {
        FieldSwitchParser parser = getParser();
        String switchName = "\\l";
        return parser.getSwitchValue(switchName, false);
    }

    public boolean hasNumberOption() {
        return getParser().hasSwitch("\\n");
    }

    public String getOption() {
        FieldSwitchParser parser = getParser();
        String switchName = "\\o";
        return parser.getSwitchValue(switchName, false);
    }

    final boolean isHidden() {
        return getParser().hasSwitch("\\h");
    }

    final String getSwitches() {
        FieldSwitchParser parser = getParser();
        String switchName = "\\s";
        return parser.getSwitchValue(switchName, false);
    }

    @Override
    @Deprecated
    public int getParamCount(String value) {
        // Index into switchCodes: the first three take one parameter, the rest two.
        switch (switchCodes.indexOf(value)) {
            case 0:
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
            case 5:
            case 6:
                return 2;
            // Any name not in switchCodes takes no parameters.
            default:
                return 0;
        }
    }

    @Override
    @Deprecated
    public FieldProcessor createFieldProcessor() {
        // With no current result, run formatting is copied from the field's operands; with one,
        // each run's formatting is reset instead.
        if (isResultEmpty())
            return ResultBinder.bind(this);
        return EmptyProcessor.INSTANCE;
    }

    private boolean isResultEmpty() {
        if (getCurrent() == null)
            return true;
        return false;
    }

    /**
     * Copies one formatting attribute from the field's operands onto every formatted node of a
     * result run.
     */
    static final class ResultBinder implements FieldProcessor {
        private AttributeSink binding;

        private ResultBinder(AttributeSink binding) {
            this.binding = binding;
        }

        /**
         * Scans all operands and keeps the attribute of the last FieldFormat found, so later
         * operands win; stays null when there are none.
         */
        static ResultBinder bind(FieldCode hostField) {
            AttributeSink box = null;
            for (DocNode node : hostField.getOperands()) {
                FieldFormat fmt;
                if ((fmt = TypeCaster.as(node, FieldFormat.class)) != null)
                    box = fmt.getAttribute();
            }
            return new ResultBinder(box);
        }

        @Override
        public final void apply(FieldRange run) {
            // No operand carried formatting, so the run is left untouched.
            if (binding == null)
                return;
            for (DocNode node : run) {
                FieldFormat fmt;
                if ((fmt = TypeCaster.as(node, FieldFormat.class)) != null)
                    fmt.setAttribute((AttributeSink) binding.copy());
            }
        }
    }

    /**
     * Stateless, so the single shared INSTANCE serves every field.
     */
    static final class EmptyProcessor implements FieldProcessor {
        static EmptyProcessor INSTANCE = new EmptyProcessor();

        private EmptyProcessor() {
        }

        @Override
        public final void apply(FieldRange run) {
            for (DocNode node : run) {
                FieldFormat fmt;
                if ((fmt = TypeCaster.as(node, FieldFormat.class)) != null) {
                    // reset() runs before setKind(85) so the kind is applied to freshly cleared
                    // formatting.
                    fmt.getFormatting().reset();
                    fmt.getFormatting().setKind(85);
                }
            }
        }
    }
}
