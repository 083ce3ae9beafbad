/*
 * Models a conditional field whose arguments are a left text, an operator, a right text and two
 * alternative result parts. buildResult evaluates the arguments through ShapeBounds.parse and
 * picks the head part when the outcome's asBoolean() is true, otherwise the tail part. The parsed
 * outcome is cached in pendingState by ensureParsed and dropped after each build, or when one of
 * the compared argument nodes is detached, so the next use parses again. resolveKind uses the same
 * cache to classify layout items during phase 1.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.CssPattern;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;

public class HyperlinkCodeField extends FieldCode implements IFieldCondition {

    /**
     * Lazily filled parse outcome; null means "not parsed yet", and both buildResult and onDetach
     * reset it.
     */
    private AbstractMarkdownNode pendingState;

    @Override
    final FieldResult buildResult() throws Exception {
        ensureParsed();
        // An outcome whose isSevenKind() is true becomes an error result carrying its text; any
        // other becomes a hyperlink result over the chosen head or tail part.
        FieldResult result = !pendingState.isSevenKind() ? new HyperlinkResult(this, pickResult()) : new ErrorResult(this, pendingState.asString());
        // Cleared so the next build re-evaluates instead of reusing a stale outcome.
        pendingState = null;
        return result;
    }

    @Override
    final int resolveKind(LayoutCallback item) throws Exception {
        // Phase 0 marks only the head and tail parts with 1; phase 1 marks everything else with 1
        // and gives the head or tail 0 only when it is the chosen part of a successful parse, else
        // 3. Any other phase throws.
        switch (getCurrent().getPhase()) {
            case 0:
                return (item == getHead() || item == getTail()) ? 1 : 0;
            case 1:
                if (item != getHead() && item != getTail())
                    return 1;
                ensureParsed();
                return (pendingState.isSevenKind() || item != pickResult()) ? 3 : 0;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    final void onDetach(LayoutCallback item) throws Exception {
        FieldArguments args = newArguments();
        // The cached outcome depends on these two nodes, so removing either invalidates it.
        if (item == args.getFirstArg() || item == args.getSecondArg())
            pendingState = null;
        super.onDetach(item);
    }

    @Override
    final void onStart() {
        // Marked dirty before the base start logic runs.
        setDirty(true);
        super.onStart();
    }

    private void ensureParsed() throws Exception {
        if (pendingState != null)
            return;
        pendingState = parseState();
    }

    private AbstractMarkdownNode parseState() throws Exception {
        return ShapeBounds.parse(this, newArguments());
    }

    /**
     * Builds a fresh FieldArguments on every call, so getHead and getTail each re-read the parser.
     */
    private FieldArguments newArguments() {
        return new FieldArguments(getParser());
    }

    @Override
    @Deprecated
    public String getBody() {
        FormulaNode head = getHead();
        String evalText = head.getFormattedText(true);
        // Escapes the head part's formatted text, then strips '{' from the start and '}' from the
        // end.
        return StringUtils2.trimEnd(StringUtils2.trimStart(BreakCodes.escape(evalText), '{'), '}');
    }

    @Override
    @Deprecated
    public boolean isEmptyField() throws Exception {
        // Returns false whenever the document layout setting is disabled.
        if (!getDocument().getInfo().getLayout().isEnabled())
            return false;
        IFieldArguments args = newArguments();
        // True only for the literal comparison "0 = 0"; spacing variants or other equal values
        // give false.
        if ("0".equals(args.getLeftText()) && "=".equals(args.getOperator()) && "0".equals(args.getRightText()))
            return true;
        return false;
    }

    @Override
    @Deprecated
    public boolean isNested() {
        return false;
    }

    @Override
    final boolean isFinished() {
        if (!isActive())
            return true;
        return false;
    }

    private FormulaNode pickResult() {
        // Requires pendingState to be set; callers run ensureParsed first.
        if (pendingState.asBoolean())
            return getHead();
        return getTail();
    }

    final FormulaNode getHead() {
        return newArguments().getHeadArg();
    }

    final FormulaNode getTail() {
        return newArguments().getTailArg();
    }

    @Override
    final ChangeTracker newRenderer() {
        return new SectionEntryWriter(getDocument().getInfo());
    }

    /**
     * Maps the parser's positional arguments onto comparison parts: 0 is the left side, 1 the
     * operator, 2 the right side, 3 the head and 4 the tail.
     */
    static final class FieldArguments implements IFieldArguments {

        private ArgumentParts parts;
        /**
         * Matches strings made only of ASCII digits; used to decide whether the left argument is
         * numeric.
         */
        private static CssPattern NUMBER_PATTERN = new CssPattern("^[0-9]+$", 0);

        FieldArguments(FieldSwitchParser parser) {
            FormulaNode first = parser.getArgNode(0);
            String left = parser.getArgText(0, false, false);
            String operator = parser.getArgText(1, false, false);
            FormulaNode second = parser.getArgNode(2);
            String right = parser.getArgText(2, false, false);
            ArgumentParts parts = new ArgumentParts(first, left, operator, second, right, parser.getArgNode(3), parser.getArgNode(4));
            // Prefer the equals form, then the number form, else the parts as parsed.
            this.parts = (tryEqualsForm(parser, parts) != null ? tryEqualsForm(parser, parts) : tryNumberForm(parser, parts)) != null
                    ? (tryEqualsForm(parser, parts) != null ? tryEqualsForm(parser, parts) : tryNumberForm(parser, parts))
                    : parts;
        }

        @Override
        public final FormulaNode getFirstArg() {
            return parts.getFirst();
        }

        @Override
        public final String getLeftText() {
            return parts.getLeft();
        }

        @Override
        public final String getOperator() {
            return parts.getOperatorText();
        }

        @Override
        public final FormulaNode getSecondArg() {
            return parts.getSecond();
        }

        @Override
        public final String getRightText() {
            return parts.getRight();
        }

        final FormulaNode getHeadArg() {
            return parts.getHeadPart();
        }

        final FormulaNode getTailArg() {
            return parts.getTailPart();
        }

        /**
         * Applies when there are at least two arguments, the operator slot is non-blank and the
         * left side is blank; argument 1 then serves as both head and tail, with empty sides and
         * "=" as operator.
         */
        private static ArgumentParts tryEqualsForm(FieldSwitchParser parser, ArgumentParts parts) {
            if (parser.getArgs().size() < 2)
                return null;
            if (ShapeBounds.isBlank(parts.getOperatorText()))
                return null;
            if (!ShapeBounds.isBlank(parts.getLeft()))
                return null;
            return new ArgumentParts(null, "", "=", null, "", parser.getArgNode(1), parser.getArgNode(1));
        }

        /**
         * Like tryEqualsForm but triggers when the left side is not all digits, e.g. args "abc"
         * "x" give head = tail = "x"; with "5" "=" "5" "yes" "no" neither form applies, so head
         * "yes" and tail "no" are kept as parsed.
         */
        private static ArgumentParts tryNumberForm(FieldSwitchParser parser, ArgumentParts parts) {
            if (parser.getArgs().size() < 2)
                return null;
            if (ShapeBounds.isBlank(parts.getOperatorText()))
                return null;
            if (NUMBER_PATTERN.matches(parts.getLeft()))
                return null;
            return new ArgumentParts(null, "", "=", null, "", parser.getArgNode(1), parser.getArgNode(1));
        }

        /**
         * Immutable holder for one interpretation of the arguments; first and second are null in
         * both fallback forms.
         */
        static final class ArgumentParts {
            private FormulaNode first;
            private String left;
            private String operator;
            private FormulaNode second;
            private String right;
            private FormulaNode head;
            private FormulaNode tail;

            ArgumentParts(FormulaNode first, String left, String operator, FormulaNode second, String right,
                          FormulaNode head, FormulaNode tail) {
                this.left = left;
                this.operator = operator;
                this.right = right;
                this.head = head;
                this.tail = tail;
                this.first = first;
                this.second = second;
            }

            final FormulaNode getFirst() {
                return first;
            }

            final String getLeft() {
                return left;
            }

            final String getOperatorText() {
                return operator;
            }

            final FormulaNode getSecond() {
                return second;
            }

            final String getRight() {
                return right;
            }

            final FormulaNode getHeadPart() {
                return this.head;
            }

            final FormulaNode getTailPart() {
                return this.tail;
            }
        }
    }
}
