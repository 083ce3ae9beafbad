/*
 * Builds a parsed function call in a formula tree and turns it into formula text, Value objects or
 * a binary token stream. UnresolvedFunc holds a head and its arguments, and its resolve looks the
 * name up, checks the argument count and calls create, which returns a specialised subclass, a
 * BaseFunc or an ExternalFunc. Encoding takes two passes. prepare walks the arguments and advances
 * out.pos by the size the call will take, and emit then writes the arguments followed by the
 * call's trailer bytes into out.bytes. Most emit methods save the reporter's refStyle, pendingType
 * and inValueContext, set them for their arguments and put them back before the trailer. The flags
 * int holds two 16-bit halves that are written around the call.
 */
package com.belvovio.metadata.internal.workbook.core.formula;

import com.belvovio.metadata.internal.workbook.core.formula.common.lang.StringBuilderUtil;
import com.belvovio.metadata.internal.workbook.core.formula.common.lang.StringHelper;
import com.belvovio.metadata.internal.workbook.core.formula.common.lang.format.FormatStringUtils;
import com.belvovio.metadata.internal.security.streams.ByteWriter;

/**
 * Base implementation for all functions.
 */
abstract class ParsedFunction extends SimpleFormatOperand {

    /**
     * Builds an unresolved call around a function head. When the head carries flags, they are
     * taken off it with clearFlags and copied to the new call, so writeFlags, writeFlagsAlt and
     * parse write them around the whole call rather than with the head. A head with no flags is
     * wrapped as it is.
     */
    static ParsedFunction wrap(Emitter m) {
        int w = m.flags();
        if (w != 0) {
            ParsedFunction r = new UnresolvedFunc(m.clearFlags());
            r.flags = w;
            return r;
        }
        return new UnresolvedFunc(m);
    }

    /**
     * Chooses the concrete call class for a known definition; the ids that have comments name
     * their function. A few cases check the argument count first, report through ctx.error and
     * return null, which UnresolvedFunc.resolve passes on as a failed resolve. Ids with no special
     * class, IFS once its check passes, and the listed group all fall through to the generic
     * BaseFunc.
     */
    static ParsedFunction create(FunctionDef def, Emitter[] args, EvalContext2 ctx) {
        switch (def.id()) {
            case 549: // ifs
                // IFS takes condition/value pairs, so only an even count passes: 4 arguments are
                // accepted and 3 are rejected.
                if (args.length % 2 != 0) {
                    ctx.error("Function IFS requires the arguments in pair, you have entered too few arguments");
                    return null;
                }
                break;

            case 592: // single
                return new SingleFunc(args);

            case 581: // lambda
                // The last LAMBDA argument is the body, so a single argument means a body with no
                // parameters.
                if (args.length < 1) {
                    ctx.error("LAMBDA function requires at least one parameter");
                    return null;
                }
                return new LambdaFunc(args);

            case 582: // let
                // LET needs name/value pairs plus one final expression, so the count must be odd.
                // LET(x,1,x+1) has 3 arguments and passes, while LET(x,1) has 2 and is rejected.
                if (args.length % 2 == 0) {
                    ctx.error("Function LET requires the name and name_value arguments in pair, you have entered invalid arguments");
                    return null;
                }
                return new LetFunc(args);

            case 4:
                return new SumFunc(args);

            case 1: // if
                return new IfFunc(args);

            case 480: // iferror
                return new IfErrorFunc(args);

            // Id 255 is emitted as a call through a local name token built from the definition's
            // name, not as a built-in id record.
            case 255:
                return new ExternalFunc(FormulaTokenFactory.newLocalNameToken(def.name()), args);

            case 86: // type
                return new TypeFunc(args);

            case 100: // choose
                return new ChooseFunc(args);

            case 28: // lookup
                return new LookupFunc(args);

            case 29: // index
                return new IndexFunc(args);

            case 125:
            case 148:
            case 464:
            case 221:
            case 74:
            case 78:
            case 63:
                // In mode 1 the context is cast to ErrorReporter and marked requiresPrefix, and
                // the break still makes the call a plain BaseFunc. The cast holds only when ctx is
                // an ErrorReporter in that mode.
                if (ctx.mode() == 1) {
                    ((ErrorReporter) ctx).requiresPrefix = true;
                }
                break;
        }
        return new BaseFunc(def, args);
    }

    /**
     * Wraps a function record that is already encoded. RawFunc keeps the array reference and
     * copies bytes[offset, offset + length) at emit time, so changes made to the array before emit
     * show up in the output.
     */
    static ParsedFunction fromBinary(byte[] bytes, int offset, int length, Emitter[] args) {
        return new RawFunc(bytes, offset, length, args);
    }

    protected ParsedFunction() {
    }

    /**
     * Keeps the given array itself; prepare and emit replace its slots in place.
     */
    protected ParsedFunction(Emitter[] args) {
        this.args = args;
    }

    /**
     * Argument nodes in call order. Each prepare or emit pass stores every child's returned
     * emitter back into its slot, so after a pass the array holds whatever the children turned
     * into. In an UnresolvedFunc it stays null until addChild supplies a list.
     */
    Emitter[] args;
    /**
     * Holds two flag halves in one int: lowFlags reads bits 0 to 15 and highFlags reads bits 16 to
     * 31. Text output puts the low half before the name and the high half inside the parentheses.
     */
    int flags = 0;

    /**
     * Null means the class does not fix a definition; toValue then looks one up from the printed
     * head text.
     */
    abstract FunctionDef functionDef();

    /**
     * Validates and renames LAMBDA and LET parameters. The parameters are args[from], args[from +
     * step] and so on below to. Each must be a name of kind -1 and pass the name test; otherwise
     * an error naming the function is reported and false is returned. On success, PrefixVisitor
     * rewrites the parameter references in args[target], and then each unprefixed parameter
     * becomes a new "_xlpm." name. Example: LAMBDA(x,y,x+y) with from 0, to 2, step 1 and target 2
     * ends as _xlpm.x, _xlpm.y and _xlpm.x+_xlpm.y.
     */
    protected boolean checkParams(char[] chars, ErrorReporter reporter, int from, int to, int step, int target) {
        StringBuilder builder = new StringBuilder(64);
        // first, check that every parameter is a plain name
        for (int i = from; i < to; i += step) {
            // A parameter that is not a name is reported with the function name, its kind and its
            // printed text, and the check stops at the first such parameter.
            if (args[i].kind() != -1) {
                builder.append("Unknown token for ");
                appendName(builder);
                builder.append("'s parameter: ");
                FormatStringUtils.appendKind(builder, args[i].kind());
                builder.append('-');
                args[i].parse(chars, reporter, builder);
                reporter.error(StringBuilderUtil.toText(builder));
                return false;
            }
            NameRef t = (NameRef) args[i];
            // This reads as (no "_xlpm." prefix and a dot somewhere) or (a required flag bit is
            // missing). A dotted name is therefore accepted only when it already has the prefix,
            // while the flag test applies to every name.
            if (!t.startsWith("_xlpm.", chars, 0) && t.indexOf('.', chars, 0) > -1
                    || (t.flags(chars, reporter) & 0x20000000000000L) == 0L) {
                builder.append("Invalid parameter for ");
                appendName(builder);
                builder.append(": ");
                t.parse(chars, reporter, builder);
                reporter.error(StringBuilderUtil.toText(builder));
                return false;
            }
        }// end for
        // then, check all name's usage, but exclude those has prefix
        args[target] = args[target].accept(new PrefixVisitor(chars, reporter, args, from, to, step, builder));
        // Only parameters without the prefix are renamed, so running the check again on the same
        // call leaves the prefixed ones as they are. The shared builder is cleared before each new
        // name is built.
        for (int i = from; i < to; i += step) {
            if (!((NameRef) args[i]).startsWith("_xlpm.", chars, 0)) {
                builder.setLength(0);
                builder.append("_xlpm.");
                args[i].parse(chars, reporter, builder);
                args[i] = NameRef.of(0, StringBuilderUtil.toText(builder));
            }
        }
        return true;
    }

    /**
     * Prints the function name alone; appendTo and the default appendHead both use it.
     */
    protected abstract void appendName(StringBuilder builder);

    /**
     * Head text for parse. Subclasses whose head is another emitter override this to parse that
     * emitter with chars and reporter.
     */
    protected void appendHead(char[] chars, ErrorReporter reporter, StringBuilder builder) {
        appendName(builder);
    }

    @Override
    public byte kind() {
        return -7;
    }

    @Override
    public boolean addChild(Emitter m, ErrorReporter reporter) {
        reporter.error("Parsed function cannot attach another child");
        return false;
    }

    @Override
    public int flags() {
        return flags;
    }

    /**
     * Zero bits leave the flags as they are; otherwise FlagOps.combine merges the bits into the
     * current value. Returns this, so the node itself stays in the tree.
     */
    @Override
    public Emitter withFlags(int bits) {
        if (bits != 0) {
            flags = FlagOps.combine(flags, bits);
        }
        return this;
    }

    @Override
    public Emitter clearFlags() {
        flags = 0;
        return this;
    }

    void setFlags(int value) {
        flags = value;
    }

    /**
     * Shifts the value into the upper half and ORs it in, keeping bits already set; a value of 3
     * sets bits 16 and 17. A value with bit 15 set lands on the int sign bit, which highFlags
     * reports as 0x8000.
     */
    void setHighFlags(int value) {
        flags |= value << 16;
    }

    /**
     * Flag output for the prepare pass, low half first. Nothing is written when both halves are
     * zero.
     */
    void writeFlags(OutputBuffer out) {
        if (flags == 0) {
            return;
        }
        int lo = lowFlags();
        if (lo != 0) {
            FlagOps.writeTo(lo, out);
        }
        int hi = highFlags();
        if (hi != 0) {
            FlagOps.writeTo(hi, out);
        }
    }

    /**
     * Flag output for the emit pass. The high half goes first with the extra argument Byte.SIZE /
     * 2 = 4, then the low half with 0, which is the reverse of the order in writeFlags.
     */
    void writeFlagsAlt(OutputBuffer out) {
        if (flags == 0) {
            return;
        }
        int hi = highFlags();
        if (hi != 0) {
            FlagOps.writeTo(hi, out, Byte.SIZE / 2);
        }
        int lo = lowFlags();
        if (lo != 0) {
            FlagOps.writeTo(lo, out, 0);
        }
    }

    protected int lowFlags() {
        return flags & 0xFFFF;
    }

    /**
     * Masks off bit 31 before shifting, so the right shift never pulls in sign bits, and moves
     * bits 16 to 30 down to bits 0 to 14. A set sign bit is then reported as bit 15. Example:
     * flags 0x8003_0005 is negative, so the high half is 0x8000 | 0x0003 = 0x8003, and lowFlags
     * gives 0x0005.
     */
    protected int highFlags() {
        if (flags < 0) {
            return 0x8000 | ((flags & 0x7FFF_0000) >> (Short.SIZE));
        }
        return (flags & 0x7FFF_0000) >> (Short.SIZE);
    }

    /**
     * Visits the arguments from last to first and keeps each visitor result in place of the old
     * node; a null or empty list is skipped.
     */
    @Override
    public void onAccepted(ContextVisitor v) {
        if (args != null && args.length > 0) {
            for (int i = args.length - 1; i > -1; i--) {
                args[i] = args[i].accept(v);
            }
        }
    }

    @Override
    public Value toValue(char[] chars, ErrorReporter reporter) {
        ParsedFunction r = (ParsedFunction) resolve(chars, reporter);
        if (r == null) {
            return null;
        }
        if (r != this) {
            return r.toValue(chars, reporter);
        }

        Value[] values = new Value[args.length];
        if (values.length > 0) {
            for (int i = 0; i < values.length; i++) {
                values[i] = args[i].toValue(chars, reporter);
            }
        }
        if (functionDef() != null) {
            return new FunctionPtg(width(), functionDef(), values);
        }
        // With no fixed definition, the text printed by appendHead is looked up with
        // FunctionDef.byName.
        StringBuilder builder = new StringBuilder();
        appendHead(chars, reporter, builder);
        return new FunctionPtg(width(), FunctionDef.byName(StringBuilderUtil.toText((builder))), values);

    }

    @Override
    public void parse(char[] chars, ErrorReporter reporter, StringBuilder builder) {
        int lo = lowFlags();
        if (lo != 0) {
            FlagOps.appendTo(lo, builder);
        }
        int hi = highFlags();
        appendHead(chars, reporter, builder);
        if (args == null || args.length < 1) {
            if (hi != 0) {
                builder.append('(');
                FlagOps.appendTo(hi, builder);
                builder.append(')');
            } else {
                builder.append("()");
            }
            return;
        }
        builder.append('(');
        // Every argument is followed by a comma, so there is always a trailing comma for the code
        // below to replace or remove.
        for (Emitter arg : args) {
            arg.parse(chars, reporter, builder);
            builder.append(',');
        }
        if (hi != 0) {
            // Drops the trailing comma so that the high-flag text directly follows the last
            // argument.
            builder.setLength(builder.length() - 1);
            FlagOps.appendTo(hi, builder);
            builder.append(')');
        } else {
            builder.setCharAt(builder.length() - 1, ')');
        }
    }

    @Override
    public void appendTo(StringBuilder builder) {
        int lo = lowFlags();
        if (lo != 0) {
            FlagOps.appendTo(lo, builder);
        }
        int hi = highFlags();
        appendName(builder);
        if (args == null || args.length < 1) {
            if (hi != 0) {
                builder.append('(');
                FlagOps.appendTo(hi, builder);
                builder.append(')');
            } else {
                builder.append("()");
            }
            return;
        }
        builder.append('(');
        for (Emitter arg : args) {
            arg.appendTo(builder);
            builder.append(',');
        }
        if (hi != 0) {
            builder.setLength(builder.length() - 1);
            FlagOps.appendTo(hi, builder);
            builder.append(')');
        } else {
            builder.setCharAt(builder.length() - 1, ')');
        }
    }

    /**
     * Call taken from an existing binary record whose name is not known. It prints a placeholder
     * name, has no definition, and its encoding is the stored bytes.
     */
    private static class RawFunc extends ParsedFunction {
        RawFunc(byte[] bytes, int offset, int length, Emitter[] args) {
            super(args);
            this.bytes = bytes;
            this.offset = offset;
            this.length = length;
        }

        @Override
        FunctionDef functionDef() {
            return null;
        }

        @Override
        protected void appendName(StringBuilder builder) {
            builder.append("UNKNOWNFUNCFROMBIN");
        }

        @Override
        public int width() {
            // Keeps bits 0x60 of the record's first byte; a first byte of 0x42 gives 0x40, which
            // is 64.
            return bytes[offset] & 0xff & 0x60;
        }

        private final byte[] bytes;

        private final int offset;

        private final int length;

        /**
         * Reserves space for the arguments, then the flags, then exactly length bytes, the same
         * amount emit copies.
         */
        @Override
        public Emitter prepare(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            if (args.length > 0) {
                for (int i = 0; i < args.length; i++) {
                    Emitter arg = (args[i].prepare(chars, reporter, out));
                    if (arg == null) {
                        return null;
                    }
                    args[i] = arg;
                }
            }
            writeFlags(out);
            out.pos += length;
            return this;
        }

        @Override
        public Emitter emit(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            // The arguments are emitted with style 32 unless the outer style is 96, and the outer
            // style is restored after them.
            final byte savedType = reporter.pendingType;
            reporter.pendingType = -1;
            int savedStyle = reporter.refStyle;
            if (savedStyle != 96) {
                reporter.refStyle = 32;
            }
            if (args.length > 0) {
                for (int i = 0; i < args.length; i++) {
                    Emitter arg = (args[i].emit(chars, reporter, out));
                    if (arg == null) {
                        return null;
                    }
                    args[i] = arg;
                }
            }
            reporter.refStyle = savedStyle;
            writeFlagsAlt(out);
            // The stored record is appended unchanged after the arguments and flags, so out.bytes
            // must have room for length more bytes.
            System.arraycopy(bytes, offset, out.bytes, out.pos, length);
            out.pos += length;
            return this;
        }
    }

    /**
     * Call made through a head emitter, such as a name, reference or external-name token, rather
     * than a built-in id. The head is emitted before the arguments, and the trailer counts it as
     * one extra argument, followed by the byte 0xFF.
     */
    private static class ExternalFunc extends ParsedFunction {
        ExternalFunc(Emitter head, Emitter[] args) {
            super(args);
            this.head = head;
        }

        @Override
        FunctionDef functionDef() {
            return null;
        }

        private Emitter head;

        @Override
        protected void appendName(StringBuilder builder) {
            head.appendTo(builder);
        }

        @Override
        protected void appendHead(char[] chars, ErrorReporter reporter, StringBuilder builder) {
            head.parse(chars, reporter, builder);
        }

        @Override
        public int width() {
            return 32;
        }

        @Override
        public boolean isOptional() {
            return true;
        }

        /**
         * Reserves the total that emit writes: the head, the arguments, the flags and 4 trailer
         * bytes. prepare only advances out.pos, so reserving the trailer before the arguments does
         * not change the total.
         */
        @Override
        public Emitter prepare(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            head = (head.prepare(chars, reporter, out));
            if (head == null) {
                return null;
            }
            out.pos += 4;
            if (args.length > 0) {
                for (int i = 0; i < args.length; i++) {
                    Emitter arg = (args[i].prepare(chars, reporter, out));
                    if (arg == null) {
                        return null;
                    }
                    args[i] = arg;
                }
            }
            writeFlags(out);
            return this;
        }

        @Override
        public Emitter emit(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            byte savedType = reporter.pendingType;
            reporter.pendingType = -1;
            int savedStyle = reporter.refStyle;
            if (savedStyle != 96) {
                reporter.refStyle = 32;
            }

            head = head.emit(chars, reporter, out);
            if (head == null) {
                return null;
            }
            if (args.length > 0) {
                boolean calc = true;
                // This runs when the reporter has an array lookup and the outer style is not 96.
                // The head's trimmed text then selects argument positions, counted from 0, that
                // are emitted with style 96, while the rest use 32. Example: positions {1} for
                // three arguments emit argument 1 with 96 and arguments 0 and 2 with 32.
                if (savedStyle != 96 && reporter.arrayLookup != null) {
                    // arguments at the listed positions are emitted in array mode
                    StringBuilder builder = new StringBuilder();
                    head.parse(chars, reporter, builder);
                    int[] positions = reporter.arrayLookup.lookupArray(StringBuilderUtil.toText(builder).trim());
                    if (positions != null && positions.length > 0) {
                        calc = false;
                        BitArray bits = BitArray.forLength(args.length);
                        for (int p : positions) {
                            bits.setBit(p, true);
                        }

                        for (int i = 0; i < args.length; i++) {
                            reporter.refStyle = bits.getBit(i) ? 96 : 32;
                            Emitter arg = (args[i].emit(chars, reporter, out));
                            if (arg == null) {
                                return null;
                            }
                            args[i] = arg;
                        }
                    }
                }
                // Reached when there is no lookup or the lookup returned no positions; every
                // argument then uses the style set at the top of emit.
                if (calc) {
                    for (int i = 0; i < args.length; i++) {
                        Emitter arg = (args[i].emit(chars, reporter, out));
                        if (arg == null) {
                            return null;
                        }
                        args[i] = arg;
                    }
                }
            }
            reporter.refStyle = savedStyle;
            writeFlagsAlt(out);
            // The class byte is the saved pending type's 0x60 bits plus 2. With no pending type it
            // comes from the restored style: 96 gives 98, 32 gives 34 and anything else gives 66.
            // Example: two arguments under style 64 end with the bytes 66, 3, 0xFF, 0.
            if (savedType != -1) {
                out.bytes[out.pos++] = (byte) (savedType & 0xff & 0x60 | 2);
            } else {
                out.bytes[out.pos++] = (byte) (reporter.refStyle == 96 ? 98 :
                        (reporter.refStyle == 32 ? 34 : 66));
            }
            out.bytes[out.pos++] = (byte) (args.length + 1);
            out.bytes[out.pos++] = (byte) 0xFF;
            out.bytes[out.pos++] = (byte) 0;
            return this;
        }
    }

    /**
     * Visitor for a LAMBDA or LET body. Each node it receives that matches a parameter in
     * args[from], args[from + step] and so on is replaced by a new NameRef holding "_xlpm." plus
     * the printed name. A node that matches no parameter is returned unchanged.
     */
    private static class PrefixVisitor extends ContextVisitor {
        PrefixVisitor(char[] chars, ErrorReporter reporter, Emitter[] args, int from, int to, int step, StringBuilder buffer) {
            super(2);
            this.chars = chars;
            this.reporter = reporter;
            this.args = args;
            this.from = from;
            this.to = to;
            this.step = step;
            this.buffer = buffer;
        }

        private final char[] chars;
        private final ErrorReporter reporter;
        private final Emitter[] args;
        private final int from;
        private final int to;
        private final int step;
        /**
         * Builder shared with checkParams; it is cleared before every new name, so no text carries
         * over from one name to the next.
         */
        private final StringBuilder buffer;

        @Override
        Emitter visit(Emitter m) {
            NameRef t = (NameRef) m;
            for (int idx = from; idx < to; idx += step) {
                if (((NameRef) args[idx]).sameName(t, chars)) {
                    StringBuilder buf = buffer;
                    buf.setLength(0);
                    buf.append("_xlpm.");
                    m.parse(chars, reporter, buf);
                    return NameRef.of(0, StringBuilderUtil.toText(buf));
                }

            }
            return m;
        }
    }

    /**
     * LAMBDA call. The parameters are args[0] to args[length - 2], and the last argument is the
     * body. The encoding starts with a "_xlfn.LAMBDA" name token, so the trailer counts one extra
     * argument.
     */
    private static class LambdaFunc extends BaseFunc {
        LambdaFunc(Emitter[] children) {
            super(FunctionDef.byId(581), children);
            // Only parameters need checking, and a lone body has none.
            needsCheck = children.length > 1;
        }

        private boolean needsCheck;

        @Override
        public Emitter prepare(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            // needsCheck is cleared before the check, so validation runs once, in whichever of
            // prepare or emit comes first. It is skipped in parseMode 1.
            if (needsCheck) {
                needsCheck = false;
                if (reporter.parseMode != 1) {
                    if (!checkParams(chars, reporter, 0, args.length - 1, 1, args.length - 1)) {
                        return null;
                    }
                }
            }
            return super.prepare(chars, reporter, out);
        }

        @Override
        public Emitter emit(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            if (needsCheck) {
                needsCheck = false;
                if (reporter.parseMode != 1) {
                    if (!checkParams(chars, reporter, 0, args.length - 1, 1, args.length - 1)) {
                        return null;
                    }
                }
            }
            FormulaTokenFactory.newLocalNameToken("_xlfn.LAMBDA").emit(chars, reporter, out);
            byte savedType = reporter.pendingType;
            reporter.pendingType = -1;
            int savedStyle = reporter.refStyle;
            // The parameters are emitted under style 32 and the body under 96, whatever the outer
            // style was; the outer style is restored before the trailer.
            if (args.length > 1) {
                reporter.refStyle = 32;
                for (int i = 0; i < args.length - 1; i++) {
                    Emitter arg = (args[i].emit(chars, reporter, out));
                    if (arg == null) {
                        return null;
                    }
                    args[i] = arg;
                }
            }

            reporter.refStyle = 96;
            Emitter last = (args[args.length - 1].emit(chars, reporter, out));
            if (last == null) {
                return null;
            }
            args[args.length - 1] = last;
            reporter.refStyle = savedStyle;
            // pendingType is restored before the class byte, so the caller's pending type decides
            // it.
            reporter.pendingType = savedType;
            writeFlagsAlt(out);
            if (reporter.pendingType != -1) {
                out.bytes[out.pos++] = (byte) (reporter.pendingType & 0xff & 0x60 | 2);
            } else {
                // With no pending type, the class byte is 98 under style 96 and 66 otherwise.
                out.bytes[out.pos++] = (byte) (reporter.refStyle == 96 ? 98 : 66);
            }
            out.bytes[out.pos++] = (byte) (args.length + 1);
            out.bytes[out.pos++] = (byte) 0xFF;
            out.bytes[out.pos++] = (byte) 0;
            return this;
        }
    }

    /**
     * LET call laid out as name1, value1, name2, value2, …, body. The names sit at even indices
     * and the body is last.
     */
    private static class LetFunc extends BaseFunc {
        LetFunc(Emitter[] children) {
            super(FunctionDef.byId(582), children);
        }

        /**
         * Stays true until validate has run once.
         */
        private boolean needsCheck = true;

        @Override
        FunctionDef functionDef() {
            return FunctionDef.byId(582);
        }

        @Override
        public int width() {
            return 32;
        }

        /**
         * Prefixes LET names inside later values and inside the body. needsCheck is cleared first,
         * so a failed check is not repeated on the next pass, and parseMode 1 skips all of it.
         */
        private boolean validate(char[] chars, ErrorReporter reporter) {
            needsCheck = false;
            if (reporter.parseMode == 1) {
                return true;
            }
            StringBuilder builder = new StringBuilder(64);
            // Each later value args[i], for i = 3, 5 and so on, gets the names at indices 0, 2, …,
            // i - 1 prefixed, so a value can use names defined before it. The loop stops at the
            // first slot that is not a name and leaves checkParams to report it. Example:
            // LET(a,1,b,a+1,b*2) turns a+1 into _xlpm.a+1, then checkParams renames a and b and
            // rewrites b*2.
            if (args.length > 3) {
                for (int i = 3; i < args.length; i += 2) {
                    if (args[0].kind() != -1 || args[i - 1].kind() != -1) {
                        break;
                    }
                    args[i] = args[i].accept(new PrefixVisitor(chars, reporter, args, 0, i, 2, builder));
                }
            }
            // The names are at even indices below the body, and the body is the target.
            if (!checkParams(chars, reporter, 0, args.length - 1, 2, args.length - 1)) {
                return false;
            }

            return true;
        }

        @Override
        public Emitter prepare(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            if (needsCheck) {
                if (!validate(chars, reporter)) {
                    return null;
                }
            }
            return super.prepare(chars, reporter, out);
        }

        @Override
        public Emitter emit(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            if (needsCheck) {
                if (!validate(chars, reporter)) {
                    return null;
                }
            }
            return super.emit(chars, reporter, out);
        }
    }

    /**
     * TYPE call with one argument and a fixed 3-byte trailer: the class byte, id 86 and 0.
     */
    private static class TypeFunc extends ParsedFunction {

        TypeFunc(Emitter[] args) {
            super(args);
        }

        @Override
        FunctionDef functionDef() {
            return FunctionDef.byId(86);
        }

        @Override
        protected void appendName(StringBuilder builder) {
            builder.append("TYPE");
        }

        @Override
        public int width() {
            return 64;
        }

        /**
         * Reserves space for the argument, the flags and the 3 trailer bytes.
         */
        @Override
        public Emitter prepare(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            Emitter arg = (args[0].prepare(chars, reporter, out));
            if (arg == null) {
                return null;
            }
            args[0] = arg;
            writeFlags(out);
            out.pos += 3;
            return this;
        }

        @Override
        public Emitter emit(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            // Outside style 96 the argument is resolved first. A resolved node of kind 32 is
            // emitted under style 96, and other kinds keep the current style.
            if (reporter.refStyle != 96) {
                Emitter arg = (args[0].resolve(chars, reporter));
                if (arg == null) {
                    return null;
                }
                final byte savedType = reporter.pendingType;
                reporter.pendingType = -1;
                if (arg.kind() == 32) {
                    int savedStyle = reporter.refStyle;
                    reporter.refStyle = 96;
                    arg = (arg.emit(chars, reporter, out));
                    reporter.refStyle = savedStyle;
                } else {
                    arg = (arg.emit(chars, reporter, out));
                }
                if (arg == null) {
                    return null;
                }

                args[0] = arg;
                writeFlagsAlt(out);
                // The class byte is the pending type's bits plus 1. Otherwise it is 97 in a value
                // context with compatRef under style 64, and 65 in every other case; under an
                // outer style of 96 it is always 97.
                if (savedType != -1) {
                    out.bytes[out.pos++] = (byte) (savedType & 0xff & 0x60 | 1);
                } else if (reporter.inValueContext && reporter.compatRef && reporter.refStyle == 64) {
                    out.bytes[out.pos++] = 97;
                } else {
                    out.bytes[out.pos++] = 65;
                }
            } else {
                Emitter arg = (args[0].emit(chars, reporter, out));
                if (arg == null) {
                    return null;
                }
                args[0] = arg;
                writeFlagsAlt(out);
                out.bytes[out.pos++] = 97;
            }
            out.bytes[out.pos++] = (byte) (86);
            out.bytes[out.pos++] = (byte) 0;
            return this;
        }
    }

    /**
     * INDEX call. The first argument's style follows its resolved width, the remaining arguments
     * use style 64, and the 4-byte trailer is the class byte, the argument count, id 29 and 0.
     */
    private static class IndexFunc extends ParsedFunction {
        IndexFunc(Emitter[] args) {
            super(args);
        }

        @Override
        FunctionDef functionDef() {
            return FunctionDef.byId(29);
        }

        @Override
        protected void appendName(StringBuilder builder) {
            builder.append("INDEX");
        }

        @Override
        public int width() {
            return 32;
        }

        @Override
        public Emitter prepare(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            for (int i = 0; i < args.length; i++) {
                Emitter arg = (args[i].prepare(chars, reporter, out));
                if (arg == null) {
                    return null;
                }
                args[i] = arg;
            }
            writeFlags(out);
            out.pos += 4;
            return this;
        }

        @Override
        public Emitter emit(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            byte savedType = reporter.pendingType;
            reporter.pendingType = -1;
            if (reporter.refStyle != 96) {
                int savedStyle = reporter.refStyle;
                Emitter arg = (args[0].resolve(chars, reporter));
                if (arg == null) {
                    return null;
                }
                boolean savedInValue = reporter.inValueContext;
                // Width 32 emits the first argument under style 32 in a value context; any other
                // width emits it under style 96 outside one.
                if (arg.width() == 32) {
                    reporter.refStyle = 32;
                    reporter.inValueContext = true;
                } else {
                    reporter.refStyle = 96;
                    reporter.inValueContext = false;
                }
                arg = (arg.emit(chars, reporter, out));
                if (arg == null) {
                    return null;
                }
                args[0] = arg;

                reporter.inValueContext = savedInValue;

                reporter.refStyle = 64;
                for (int i = 1; i < args.length; i++) {
                    arg = (args[i].emit(chars, reporter, out));
                    if (arg == null) {
                        return null;
                    }
                    args[i] = arg;
                }
                reporter.refStyle = savedStyle;
                writeFlagsAlt(out);

                // The class byte is the pending type's bits plus 2. Otherwise it is 98 in a value
                // context with compatRef under an outer style of 64, and else the outer style plus
                // 2, e.g. 34 under style 32.
                if (savedType != -1) {
                    out.bytes[out.pos++] = (byte) (savedType & 0xff & 0x60 | 2);
                } else if (reporter.inValueContext && reporter.compatRef && savedStyle == 64) {
                    out.bytes[out.pos++] = (byte) (98);
                } else {
                    out.bytes[out.pos++] = (byte) ((2 | savedStyle));
                }
            } else {
                for (int i = 0; i < args.length; i++) {
                    Emitter arg = args[i].emit(chars, reporter, out);
                    if (arg == null) {
                        return null;
                    }
                    args[i] = arg;
                }
                writeFlagsAlt(out);
                if (savedType != -1) {
                    out.bytes[out.pos++] = (byte) (savedType & 0xff & 0x60 | 2);
                } else {
                    out.bytes[out.pos++] = (byte) (98);
                }
            }
            out.bytes[out.pos++] = (byte) (args.length);
            out.bytes[out.pos++] = (byte) (29);
            out.bytes[out.pos++] = (byte) 0;
            return this;
        }
    }

    /**
     * LOOKUP call. The first argument uses style 64, and the second and optional third arguments
     * pick their style from their resolved width, as INDEX's first argument does. The trailer is
     * the class byte, the count, id 28 and 0.
     */
    private static class LookupFunc extends ParsedFunction {

        LookupFunc(Emitter[] args) {
            super(args);
        }

        @Override
        FunctionDef functionDef() {
            return FunctionDef.byId(28);
        }

        @Override
        protected void appendName(StringBuilder builder) {
            builder.append("LOOKUP");
        }


        @Override
        public int width() {
            return 32;
        }

        @Override
        public Emitter prepare(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            for (int i = 0; i < args.length; i++) {
                Emitter arg = (args[i].prepare(chars, reporter, out));
                if (arg == null) {
                    return null;
                }
                args[i] = arg;
            }
            writeFlags(out);
            out.pos += 4;
            return this;
        }

        @Override
        public Emitter emit(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            if (reporter.refStyle != 96) {
                byte savedType = reporter.pendingType;
                reporter.pendingType = -1;
                int savedStyle = reporter.refStyle;
                reporter.refStyle = 64;
                Emitter arg = (args[0].emit(chars, reporter, out));
                if (arg == null) {
                    return null;
                }
                args[0] = arg;
                boolean savedInValue = reporter.inValueContext;
                // The value context is switched on before the second argument; only a width other
                // than 32 switches it off again.
                reporter.inValueContext = true;
                arg = (args[1].resolve(chars, reporter));
                if (arg == null) {
                    return null;
                }
                if (arg.width() == 32) {
                    reporter.refStyle = 32;
                } else {
                    reporter.refStyle = 96;
                    reporter.inValueContext = false;
                }
                arg = (arg.emit(chars, reporter, out));
                if (arg == null) {
                    return null;
                }
                args[1] = arg;

                if (args.length > 2) {
                    arg = (args[2].resolve(chars, reporter));
                    if (arg == null) {
                        return null;
                    }

                    if (arg.width() == 32) {
                        reporter.refStyle = 32;
                        reporter.inValueContext = true;
                    } else {
                        reporter.refStyle = 96;
                        reporter.inValueContext = false;
                    }
                    arg = (arg.emit(chars, reporter, out));
                    if (arg == null) {
                        return null;
                    }
                    args[2] = arg;
                }

                reporter.refStyle = savedStyle;
                reporter.inValueContext = savedInValue;
                writeFlagsAlt(out);
                // The class byte is the pending type's bits plus 2. Otherwise it is 98 when the
                // saved value context, compatRef and an outer style of 64 coincide, and 66 in
                // every other case.
                if (savedType != -1) {
                    out.bytes[out.pos++] = (byte) (savedType & 0xff & 0x60 | 2);
                } else if (savedInValue && reporter.compatRef && savedStyle == 64) {
                    out.bytes[out.pos++] = (byte) (98);
                } else {
                    out.bytes[out.pos++] = (byte) (66);
                }
            } else {
                // Under style 96 every argument keeps that style, and the class byte is fixed at
                // 98.
                Emitter arg = (args[0].emit(chars, reporter, out));
                if (arg == null) {
                    return null;
                }
                args[0] = arg;
                arg = (args[1].emit(chars, reporter, out));
                if (arg == null) {
                    return null;
                }
                args[1] = arg;
                if (args.length > 2) {
                    arg = args[2].emit(chars, reporter, out);
                    if (arg == null) {
                        return null;
                    }
                    args[2] = arg;
                }

                writeFlagsAlt(out);
                out.bytes[out.pos++] = (byte) (98);
            }
            out.bytes[out.pos++] = (byte) (args.length);
            out.bytes[out.pos++] = (byte) (28);
            out.bytes[out.pos++] = (byte) 0;
            return this;
        }
    }

    /**
     * CHOOSE call encoded with a jump table. After the index argument come the header bytes 0x19
     * and 4 plus the choice count as a short, then a table of args.length shorts. Each choice is
     * followed by 0x19, 8 and a 2-byte jump, and the call ends with the usual 4-byte trailer
     * carrying id 100.
     */
    private static class ChooseFunc extends ParsedFunction {

        ChooseFunc(Emitter[] args) {
            super(args);
        }

        @Override
        FunctionDef functionDef() {
            return FunctionDef.byId(100);
        }

        @Override
        protected void appendName(StringBuilder builder) {
            builder.append("CHOOSE");
        }

        @Override
        public int width() {
            return 32;
        }

        /**
         * Byte count from the end of the index argument to the end of the call, set by prepare or
         * by the first emit. A negative value means neither has run, and emit then patches the
         * jumps after writing all choices.
         */
        private int encodedSize = -1;

        @Override
        public Emitter prepare(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            Emitter arg = (args[0].prepare(chars, reporter, out));
            if (arg == null) {
                return null;
            }
            args[0] = arg;
            int start = out.pos;
            for (int i = 1; i < args.length; i++) {
                arg = (args[i].prepare(chars, reporter, out));
                if (arg == null) {
                    return null;
                }
                args[i] = arg;
            }
            writeFlags(out);
            // Reserves 4 header bytes, 2 bytes per table entry, and 4 bytes per argument for the n
            // - 1 jump records plus the trailer. Example with three arguments: 4 + 6 + 12 = 22
            // bytes on top of the choices and flags.
            out.pos += 4 + (args.length << 1) + (args.length << 2);

            encodedSize = out.pos - start;
            return this;
        }


        @Override
        public Emitter emit(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            int savedStyle = reporter.refStyle;
            final byte savedType = reporter.pendingType;
            reporter.pendingType = -1;
            if (savedStyle != 96) {
                reporter.refStyle = 64;
            }
            Emitter arg = (args[0].emit(chars, reporter, out));
            if (arg == null) {
                return null;
            }
            args[0] = arg;
            out.bytes[out.pos++] = (byte) (0x19);
            out.bytes[out.pos++] = (byte) (4);
            // Writes the number of choices, which excludes the index argument. ByteWriter.write
            // returns the number of bytes it wrote, and that advances out.pos.
            out.pos += ByteWriter.write(out.bytes, out.pos, (short) (args.length - 1));
            // start marks the table; every table entry and jump below is measured from this
            // position.
            int start = out.pos;
            out.pos += (args.length << 1);

            // The first table entry is the table's size, which is the offset from start to the
            // first choice: 6 for three arguments.
            ByteWriter.write(out.bytes, start, (short) (args.length << 1));
            // The choices are emitted under style 32, unless the outer style is 96, and in a value
            // context.
            if (savedStyle != 96) {
                reporter.refStyle = 32;
            }
            boolean savedInValue = reporter.inValueContext;
            reporter.inValueContext = true;
            if (encodedSize < 0) {
                // the jump offsets are patched once the end of the last choice is known
                int[] patches = new int[args.length - 1];
                for (int i = 1; i < args.length; i++) {
                    arg = (args[i].emit(chars, reporter, out));
                    if (arg == null) {
                        return null;
                    }
                    args[i] = arg;
                    // Flags are written once, just before the last choice's jump record.
                    if (flags != 0 && i == args.length - 1) {
                        writeFlagsAlt(out);
                    }
                    out.bytes[out.pos++] = (byte) (0x19);
                    out.bytes[out.pos++] = (byte) (8);
                    patches[i - 1] = out.pos;
                    out.pos += 2;
                    // Table entry i is the offset from start to the end of choice i's jump record,
                    // which is where the next choice begins.
                    ByteWriter.write(out.bytes, start + (i << 1), (short) (out.pos - start));
                }
                // This matches the size prepare computes, and both branches place end one byte
                // past the last jump field. Example: three arguments whose choices take 5 bytes
                // each, with no flags, give table entries 6, 15 and 24, jump fields at start+13
                // and start+22, end at start+25, and jumps 12 and 3.
                encodedSize = out.pos - start + 8;
                int end = start + encodedSize - 7;
                for (int p : patches) {
                    ByteWriter.write(out.bytes, p, (short) (end - p));
                }
            } else {
                // end is known from the stored size, so each jump can be written as soon as its
                // choice is done, with no patching.
                int end = start + encodedSize - 7;
                for (int i = 1; i < args.length; i++) {
                    arg = (args[i].emit(chars, reporter, out));
                    if (arg == null) {
                        return null;
                    }
                    args[i] = arg;
                    if (flags != 0 && i == args.length - 1) {
                        writeFlagsAlt(out);
                    }
                    out.bytes[out.pos++] = (byte) (0x19);
                    out.bytes[out.pos++] = (byte) (8);
                    out.pos += ByteWriter.write(out.bytes, out.pos, (short) (end - out.pos));
                    ByteWriter.write(out.bytes, start + (i << 1), (short) (out.pos - start));
                }
            }
            reporter.refStyle = savedStyle;
            reporter.inValueContext = savedInValue;

            // The style comes from the pending type's bits if there is one. Otherwise it is 96
            // when the saved value context, compatRef and style 64 coincide, and else the outer
            // style; 2 is added, and the count, id 100 and 0 follow.
            int style = savedStyle;
            if (savedType != -1) {
                style = (savedType & 0xff) & 0x60;
            } else if (savedInValue && reporter.compatRef && savedStyle == 64) {
                style = 96;
            }
            out.bytes[out.pos++] = (byte) ((2 | style));
            out.bytes[out.pos++] = (byte) args.length;
            out.bytes[out.pos++] = (byte) (100);
            out.bytes[out.pos++] = (byte) 0;
            return this;
        }
    }

    /**
     * SUM call with two encodings, both the 4-byte size prepare reserves. Several arguments end in
     * the class byte, the count, id 4 and 0. A single argument ends in the record 0x19, 16, 0, 0
     * instead.
     */
    private static class SumFunc extends ParsedFunction {

        SumFunc(Emitter[] args) {
            super(args);
        }

        @Override
        FunctionDef functionDef() {
            return FunctionDef.byId(4);
        }

        @Override
        protected void appendName(StringBuilder builder) {
            builder.append("SUM");
        }

        @Override
        public int width() {
            return 64;
        }

        @Override
        public Emitter prepare(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            Emitter arg = (args[0].prepare(chars, reporter, out));
            if (arg == null) {
                return null;
            }
            args[0] = arg;
            if (args.length > 1) {
                for (int i = 1; i < args.length; i++) {
                    arg = (args[i].prepare(chars, reporter, out));
                    if (arg == null) {
                        return null;
                    }
                    args[i] = arg;
                }
            }
            writeFlags(out);
            out.pos += 4;
            return this;
        }

        @Override
        public Emitter emit(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            int savedStyle = reporter.refStyle;
            boolean savedInValue = reporter.inValueContext;
            reporter.inValueContext = true;
            // With several arguments, all are emitted in a value context under style 32 unless the
            // outer style is 96. The class byte is then 98 under 96 and 66 otherwise, unless a
            // pending type was saved.
            if (args.length > 1) {
                final byte savedType = reporter.pendingType;
                reporter.pendingType = -1;
                if (savedStyle != 96) {
                    reporter.refStyle = 32;
                }
                for (int i = 0; i < args.length; i++) {
                    Emitter arg = (args[i].emit(chars, reporter, out));
                    if (arg == null) {
                        return null;
                    }
                    args[i] = arg;
                }
                writeFlagsAlt(out);
                if (savedType != -1) {
                    out.bytes[out.pos++] = (byte) (savedType & 0xff & 0x60 | 2);
                } else {
                    out.bytes[out.pos++] = (byte) (savedStyle == 96 ? 98 : 66);
                }
                out.bytes[out.pos++] = (byte) (args.length);
                out.bytes[out.pos++] = (byte) (4);
                out.bytes[out.pos++] = (byte) 0;

            } else {
                // The single-argument path leaves pendingType untouched and still restores the
                // style and value context at the end.
                if (savedStyle != 96) {
                    reporter.refStyle = 32;
                }
                Emitter arg = (args[0].emit(chars, reporter, out));
                if (arg == null) {
                    return null;
                }
                args[0] = arg;
                writeFlagsAlt(out);
                out.bytes[out.pos++] = (byte) 0x19;
                out.bytes[out.pos++] = (byte) 16;
                out.bytes[out.pos++] = (byte) 0;
                out.bytes[out.pos++] = (byte) 0;
            }
            reporter.refStyle = savedStyle;
            reporter.inValueContext = savedInValue;
            return this;
        }
    }

    /**
     * IFERROR call with two layouts chosen by reporter.oldFormat. The old layout emits a
     * "_xlfn.IFERROR" name token, both arguments and a 4-byte trailer with count 3 and 0xFF. The
     * newer layout wraps the second argument in a 0x19, -128 record that carries its length,
     * follows it with 0x19, 8, 2, 0, and ends with the 3 bytes class, 224, 1.
     */
    private static class IfErrorFunc extends ParsedFunction {
        IfErrorFunc(Emitter[] args) {
            super(args);
        }

        @Override
        FunctionDef functionDef() {
            return FunctionDef.byId(480);
        }

        @Override
        protected void appendName(StringBuilder builder) {
            builder.append("IFERROR");
        }

        @Override
        public int width() {
            return 64;
        }

        @Override
        public Emitter prepare(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            Emitter arg = (args[0].prepare(chars, reporter, out));
            if (arg == null) {
                return null;
            }
            args[0] = arg;
            arg = (args[1].prepare(chars, reporter, out));
            if (arg == null) {
                return null;
            }
            args[1] = arg;
            writeFlags(out);
            // The newer layout needs 11 bytes: 4 before the second argument, 4 after it and the
            // 3-byte ending. The old layout reserves 9 for its name token and trailer.
            if (reporter.oldFormat) {
                out.pos += 9;
            } else {
                out.pos += 11;
            }
            return this;
        }

        @Override
        public Emitter emit(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            if (reporter.oldFormat) {
                FormulaTokenFactory.newLocalNameToken("_xlfn.IFERROR").emit(chars, reporter, out);
            }
            final byte savedType = reporter.pendingType;
            reporter.pendingType = -1;
            int savedStyle = reporter.refStyle;
            if (savedStyle != 96) {
                reporter.refStyle = 64;
            }
            Emitter arg = (args[0].emit(chars, reporter, out));
            if (arg == null) {
                return null;
            }
            args[0] = arg;
            if (reporter.oldFormat) {
                arg = (args[1].emit(chars, reporter, out));
                if (arg == null) {
                    return null;
                }
            } else {
                out.bytes[out.pos++] = 0x19;
                out.bytes[out.pos++] = (byte) -128;
                // start is the 2-byte length field. After the second argument it receives that
                // argument's byte count, e.g. 3 for an argument that wrote 3 bytes.
                int start = out.pos;
                out.pos += 2;
                arg = (args[1].emit(chars, reporter, out));
                if (arg == null) {
                    return null;
                }
                args[1] = arg;
                ByteWriter.write(out.bytes, start, (short) (out.pos - start - 2));
                out.bytes[out.pos++] = 0x19;
                out.bytes[out.pos++] = 8;
                out.bytes[out.pos++] = 2;
                out.bytes[out.pos++] = 0;
            }


            reporter.refStyle = savedStyle;

            // The style is the pending type's bits if there is one. Otherwise it is 96 in a value
            // context with compatRef, then 64 when the outer style was 32, and else the outer
            // style.
            int style = savedStyle;
            if (savedType != -1) {
                style = (savedType & 0xff) & 0x60;
            } else if (reporter.inValueContext && reporter.compatRef) {
                style = 96;
            } else if (savedStyle == 32) {
                style = 64;
            }
            writeFlagsAlt(out);
            if (reporter.oldFormat) {
                out.bytes[out.pos++] = (byte) ((style | 2));
                out.bytes[out.pos++] = 3;
                out.bytes[out.pos++] = (byte) 0xff;
                out.bytes[out.pos++] = 0;
            } else {
                out.bytes[out.pos++] = (byte) ((style | 1));
                out.bytes[out.pos++] = (byte) 224;
                out.bytes[out.pos++] = 1;
            }
            return this;
        }
    }

    /**
     * IF call with jumps. The condition is followed by 0x19, 2 and a 2-byte jump over the true
     * branch. With a false branch, another 0x19, 8 and jump follow it. Both forms then end with
     * 0x19, 8, 3, 0 and the 4-byte trailer carrying id 1.
     */
    private static class IfFunc extends ParsedFunction {
        IfFunc(Emitter[] args) {
            super(args);
        }

        @Override
        FunctionDef functionDef() {
            return FunctionDef.byId(1);
        }

        @Override
        protected void appendName(StringBuilder builder) {
            builder.append("IF");
        }

        @Override
        public int width() {
            return 32;
        }

        @Override
        public Emitter prepare(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            // Fewer than two arguments turns the whole call into the missing-argument error value,
            // which carries any low flags through FlaggedToken.
            if (args.length < 2) {
                int lo = lowFlags();
                if (lo != 0) {
                    return new FlaggedToken(ErrorValues.MISSING_ARG.code(), lo).prepare(chars, reporter, out);
                }
                return ErrorValues.MISSING_ARG.prepare(chars, reporter, out);
            }
            Emitter arg = (args[0].prepare(chars, reporter, out));
            if (arg == null) {
                return null;
            }
            args[0] = arg;
            arg = (args[1].prepare(chars, reporter, out));
            if (arg == null) {
                return null;
            }
            args[1] = arg;
            if (args.length > 2) {
                arg = (args[2].prepare(chars, reporter, out));
                if (arg == null) {
                    return null;
                }
                args[2] = arg;
                // Reserves 16 bytes with a false branch, for three 4-byte jump records and the
                // trailer, and 12 bytes without one, for two records and the trailer.
                out.pos += 16;
            } else {
                out.pos += 12;
            }
            writeFlags(out);
            return this;
        }

        @Override
        public Emitter emit(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            if (args.length < 2) {
                int lo = lowFlags();
                if (lo != 0) {
                    return new FlaggedToken(ErrorValues.MISSING_ARG.code(), lo).emit(chars, reporter, out);
                }
                return ErrorValues.MISSING_ARG.emit(chars, reporter, out);
            }
            final byte savedType = reporter.pendingType;
            reporter.pendingType = -1;
            int savedStyle = reporter.refStyle;
            if (savedStyle != 96) {
                // The condition is emitted under style 64 and the branches under 32, unless the
                // outer style is 96.
                reporter.refStyle = 64;
            }
            Emitter arg = (args[0].emit(chars, reporter, out));
            if (arg == null) {
                return null;
            }
            args[0] = arg;

            int style = savedStyle;
            if (args.length > 1) {
                out.bytes[out.pos++] = 0x19;
                out.bytes[out.pos++] = (byte) (2);
                int start = out.pos;
                out.pos += 2;
                if (savedStyle != 96) {
                    reporter.refStyle = 32;
                }

                arg = (args[1].emit(chars, reporter, out));
                if (arg == null) {
                    return null;
                }
                args[1] = arg;
                if (args.length > 2) {
                    out.bytes[out.pos++] = 0x19;
                    out.bytes[out.pos++] = (byte) (8);
                    // The first jump is measured from its own field to the second jump field, so
                    // it skips the true branch and the 0x19, 8 that follows it.
                    ByteWriter.write(out.bytes, start, (short) (out.pos - start));
                    start = out.pos;
                    out.pos += 2;

                    arg = (args[2].emit(chars, reporter, out));
                    if (arg == null) {
                        return null;
                    }
                    args[2] = arg;

                    if (flags != 0) {
                        writeFlagsAlt(out);
                    }
                    out.bytes[out.pos++] = 0x19;
                    out.bytes[out.pos++] = (byte) (8);

                    // The second jump is measured from its field to just after the closing 0x19,
                    // 8, plus 3. Example: a 5-byte false branch with no flags gives 2 + 5 + 2 + 3
                    // = 12.
                    ByteWriter.write(out.bytes, start, (short) (out.pos - start + 3));
                } else {
                    if (flags != 0) {
                        writeFlagsAlt(out);
                    }
                    out.bytes[out.pos++] = 0x19;
                    out.bytes[out.pos++] = (byte) (8);
                    // Without a false branch, the single jump is measured from its field to just
                    // after the closing 0x19, 8.
                    ByteWriter.write(out.bytes, start, (short) (out.pos - start));
                }
                out.bytes[out.pos++] = 3;
                out.bytes[out.pos++] = 0;

                reporter.refStyle = savedStyle;
                if (savedType != -1) {
                    style = (savedType & 0xff) & 0x60;
                } else if (reporter.inValueContext && reporter.compatRef && savedStyle == 64) {
                    style = 96;
                }
            }

            out.bytes[out.pos++] = (byte) ((2 | style));
            out.bytes[out.pos++] = (byte) args.length;
            out.bytes[out.pos++] = (byte) (1);
            out.bytes[out.pos++] = (byte) 0;
            return this;
        }
    }

    /**
     * SINGLE call, printed as '@' followed by its argument. It is emitted as a "_xlfn.SINGLE" name
     * token, then the argument under style 64 unless the outer style is 96, then the flags and a
     * 4-byte trailer that counts the name token.
     */
    private static class SingleFunc extends ParsedFunction {

        SingleFunc(Emitter[] args) {
            super(args);
        }

        @Override
        FunctionDef functionDef() {
            return FunctionDef.byId(592);
        }

        @Override
        protected void appendName(StringBuilder builder) {
            builder.append("SINGLE");
        }

        @Override
        public int width() {
            return 64;
        }

        @Override
        public Emitter prepare(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            Emitter arg = (args[0].prepare(chars, reporter, out));
            if (arg == null) {
                return null;
            }
            args[0] = arg;
            out.pos += 9;
            writeFlags(out);
            return this;
        }

        @Override
        public Emitter emit(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            FormulaTokenFactory.newLocalNameToken("_xlfn.SINGLE").emit(chars, reporter, out);
            final byte savedType = reporter.pendingType;
            reporter.pendingType = -1;
            if (reporter.refStyle != 96) {
                int savedStyle = reporter.refStyle;
                reporter.refStyle = 64;
                Emitter arg = (args[0].emit(chars, reporter, out));
                if (arg == null) {
                    return null;
                }
                args[0] = arg;
                reporter.refStyle = savedStyle;
            } else {
                Emitter arg = (args[0].emit(chars, reporter, out));
                if (arg == null) {
                    return null;
                }
                args[0] = arg;
            }
            writeFlagsAlt(out);
            // pendingType is restored before the class byte, so the caller's pending type decides
            // it: its bits plus 2, or else 98 under style 96 and 66 otherwise.
            reporter.pendingType = savedType;
            if (savedType != -1) {
                out.bytes[out.pos++] = (byte) (reporter.pendingType & 0xff & 0x60 | 2);
            } else {
                out.bytes[out.pos++] = (byte) (reporter.refStyle == 96 ? 98 : 66);
            }
            out.bytes[out.pos++] = (byte) (args.length + 1);
            out.bytes[out.pos++] = (byte) 0xFF;
            out.bytes[out.pos++] = (byte) 0;
            return this;
        }

        /**
         * The text form has only the low flags and '@'; the name and any high flags are not
         * printed.
         */
        @Override
        public void parse(char[] chars, ErrorReporter reporter, StringBuilder builder) {
            int lo = lowFlags();
            if (lo != 0) {
                FlagOps.appendTo(lo, builder);
            }
            builder.append('@');
            args[0].parse(chars, reporter, builder);
        }

        @Override
        public void appendTo(StringBuilder builder) {
            int lo = lowFlags();
            if (lo != 0) {
                FlagOps.appendTo(lo, builder);
            }
            builder.append('@');
            args[0].appendTo(builder);
        }
    }

    /**
     * Generic built-in call. The id and reporter.oldFormat choose the encoding: a "_xlfn." name
     * token (or "_xlfn._xlws." from id 594 on), a direct id record, or an external name token.
     * prepare reserves the size that matches the chosen form.
     */
    private static class BaseFunc extends ParsedFunction {
        BaseFunc(FunctionDef def, Emitter[] args) {
            super(args);
            this.def = def;
        }

        @Override
        FunctionDef functionDef() {
            return def;
        }

        private final FunctionDef def;

        @Override
        protected void appendName(StringBuilder builder) {
            builder.append(def.name());
        }

        @Override
        public int width() {
            return def.paramTypes().resultClass();
        }

        @Override
        public Emitter prepare(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            if (args.length > 0) {
                for (int i = 0; i < args.length; i++) {
                    Emitter arg = (args[i].prepare(chars, reporter, out));
                    if (arg == null) {
                        return null;
                    }
                    args[i] = arg;
                }
            }
            // Reserves 9 bytes for the name-token forms, 3 or 4 bytes for a fixed or
            // variable-count id record, and 11 for the external-name form. Ids from 594 on fall
            // into the first group too, which matches the "_xlfn._xlws." branch in emit.
            if (def.id() >= 485 ||
                    (reporter.oldFormat && def.id() > 476)) {
                out.pos += 9;
                writeFlags(out);
            } else if (def.id() != 255 && (!reporter.oldFormat || def.id() < 384)) {
                if (def.paramTypes().isFixed()) {
                    writeFlags(out);
                    out.pos += 3;
                } else {
                    writeFlags(out);
                    out.pos += 4;
                }
            } else {
                out.pos += 11;
                writeFlags(out);
            }

            return this;
        }

        @Override
        public Emitter emit(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            boolean addName;
            if (def.id() >= 594) {
                addName = true;
                FormulaTokenFactory.newLocalNameToken("_xlfn._xlws." + def.name()).emit(chars, reporter, out);
            } else if (def.id() >= 485 ||
                    (reporter.oldFormat && def.id() > 476)) {
                addName = true;
                FormulaTokenFactory.newLocalNameToken("_xlfn." + def.name()).emit(chars, reporter, out);
            } else if (def.id() != 255 && (!reporter.oldFormat || def.id() < 384)) {
                addName = false;
            } else {
                addName = true;
                FormulaTokenFactory.newExternalNameToken(def.name(), def.name()).emit(chars, reporter, out);
            }
            if (args.length > 0) {
                final byte savedType = reporter.pendingType;
                reporter.pendingType = -1;
                ParamTypes types = def.paramTypes();
                // Each argument takes its style from types.argType(i). The value context is
                // switched off for style 96 inside a value context and switched on for style 32
                // outside one, then restored after each argument.
                if (reporter.refStyle != 96) {
                    int savedStyle = reporter.refStyle;
                    boolean savedInValue = reporter.inValueContext;
                    for (int i = 0; i < args.length; i++) {
                        reporter.refStyle = types.argType(i);
                        if (savedInValue) {
                            if (reporter.refStyle == 96) {
                                reporter.inValueContext = false;
                            }
                        } else {
                            if (reporter.refStyle == 32) {
                                reporter.inValueContext = true;
                            }
                        }
                        Emitter arg = (args[i].emit(chars, reporter, out));
                        if (arg == null) {
                            return null;
                        }
                        args[i] = arg;
                        reporter.inValueContext = savedInValue;
                    }
                    reporter.refStyle = savedStyle;
                } else {
                    // Under style 96, only arguments whose refArgType is 32 are switched to style
                    // 32, and only for their own emission.
                    for (int i = 0; i < args.length; i++) {
                        Emitter arg;
                        if (types.refArgType(i) == 32) {
                            reporter.refStyle = 32;
                            arg = (args[i].emit(chars, reporter, out));
                            reporter.refStyle = 96;
                        } else {
                            arg = (args[i].emit(chars, reporter, out));
                        }
                        if (arg == null) {
                            return null;
                        }
                        args[i] = arg;
                    }
                }
                reporter.pendingType = savedType;
            }
            writeFlagsAlt(out);
            // The name-token forms end with the class byte, the count plus 1 for the name token,
            // 0xFF and 0.
            if (addName) {
                if (reporter.pendingType != -1) {
                    out.bytes[out.pos++] = (byte) (reporter.pendingType & 0xff & 0x60 | 2);
                } else {
                    out.bytes[out.pos++] = (byte) ((reporter.refStyle | 2));
                }
                out.bytes[out.pos++] = (byte) (args.length + 1);
                out.bytes[out.pos++] = (byte) 0xFF;
                out.bytes[out.pos++] = (byte) 0;
            } else {
                // The class style starts from the current style. A pending type wins; style 32
                // becomes the definition's result class, and 64 becomes 96 in a value context with
                // compatRef. Style 64 in a value context becomes 96 when compatRef is set or the
                // result class is 96.
                int style = reporter.refStyle;
                if (reporter.pendingType != -1) {
                    style = (reporter.pendingType & 0xff) & 0x60;
                } else if (style == 32) {
                    // default is the func-return value
                    style = def.paramTypes().resultClass();
                    if (reporter.inValueContext) {
                        if (reporter.compatRef && style == 64) {
                            style = 96;
                        }
                    }
                } else if (style == 64 && reporter.inValueContext) {
                    if (reporter.compatRef
                            || def.paramTypes().resultClass() == 96) {
                        style = 96;
                    }
                }


                // Fixed-count records leave the count out, while variable ones include it. The id
                // follows low byte first, so id 300 gives 44 and then 1.
                if (def.paramTypes().isFixed()) {
                    out.bytes[out.pos++] = (byte) ((style | 1));
                } else {
                    // var args
                    out.bytes[out.pos++] = (byte) ((style | 2));
                    out.bytes[out.pos++] = (byte) args.length;
                }

                int id = (def.id());
                out.bytes[out.pos++] = (byte) (id & 0xFF);
                out.bytes[out.pos++] = (byte) (id >> Byte.SIZE);
            }
            return this;
        }
    }

    // call whose function head is resolved only when it is emitted
    private static class UnresolvedFunc extends ParsedFunction {
        /**
         * Function head as parsed: a name, an error value or another node, each handled by its own
         * branch of resolve.
         */
        private Emitter head;

        public UnresolvedFunc(Emitter head) {
            this.head = head;
        }

        @Override
        FunctionDef functionDef() {
            return null;
        }

        @Override
        protected void appendName(StringBuilder builder) {
            head.appendTo(builder);
        }

        @Override
        protected void appendHead(char[] chars, ErrorReporter reporter, StringBuilder builder) {
            head.parse(chars, reporter, builder);
        }

        /**
         * Reports a leaf once addChild has supplied the argument list.
         */
        @Override
        public boolean isLeaf() {
            return args != null;
        }

        @Override
        public int width() {
            return 32;
        }

        /**
         * Replaces the argument list and always returns true. Null gives an empty list, an array
         * node of kind 16 is expanded into separate arguments, and any other node becomes the
         * single argument.
         */
        @Override
        public boolean addChild(Emitter m, ErrorReporter reporter) {
            if (m == null) {
                args = new Emitter[0];
            } else if (m.kind() == 16) {
                args = ArrayTokens.expand((ArrayToken) m);
            } else {
                args = new Emitter[]{m};
            }
            return true;
        }

        @Override
        public Emitter prepare(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            // Resolves again on every call and returns the resolved call's own result, so a caller
            // that stores the return value keeps the concrete call in place of this wrapper.
            // Returns null when resolution fails.
            Emitter arg = (resolve(chars, reporter));
            if (arg == null) {
                return null;
            }
            return arg.prepare(chars, reporter, out);
        }

        @Override
        public Emitter emit(char[] chars, ErrorReporter reporter, OutputBuffer out) {
            Emitter arg = (resolve(chars, reporter));
            if (arg == null) {
                return null;
            }
            return arg.emit(chars, reporter, out);
        }

        /**
         * Turns the head into a concrete call, and every successful path copies this call's flags
         * to the result. A name head is cleaned up and looked up; a known definition has its
         * argument count checked and goes through create. An unknown name falls back, in order, to
         * a reference token, a registered external, a new external name for prefixed names, a name
         * from the sheets' table, a conflict error, and finally a plain name token.
         */
        @Override
        public Emitter resolve(char[] chars, ErrorReporter reporter) {
            switch (head.kind()) {
                case -1: {
                    String name = ((NameRef) head).text(chars);
                    // In lenient mode, leading '$' signs are dropped, so "$$SUM" becomes "SUM",
                    // while a name made only of '$' is an error.
                    if (reporter.lenientNames && name.charAt(0) == '$') {
                        int i = 1;
                        for (; i < name.length(); i++) {
                            if (name.charAt(i) != '$') {
                                break;
                            }
                        }
                        if (i == name.length()) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("Invalid function name(");
                            builder.append(name);
                            builder.append(')');
                            reporter.error(builder);
                            return null;
                        } else {
                            name = name.substring(i);
                        }
                    }
                    // Localised names are mapped to their canonical form before normalising and
                    // lookup.
                    if (reporter.localizeNames) {
                        name = reporter.context.settings().culture().toCanonical(name);
                    }

                    String normalized = FunctionDef.normalize(name);
                    // prefixed is true when normalize changed the name; the lookup uses the
                    // normalised, upper-cased text.
                    boolean prefixed = !StringHelper.matches(normalized, name);

                    String upper = normalized.toUpperCase();
                    FunctionDef def = FunctionDef.lookup(upper);
                    if (def == null) {
                        // Lenient mode accepts JIS as the DBCS definition.
                        if (reporter.lenientNames && upper.equals("JIS")) {
                            def = FunctionDef.lookup("DBCS");
                        } else {
                            if (reporter.useRefTokens) {
                                // When reference tokens are in use, a test on the head's flag
                                // value decides whether the call goes through a reference token
                                // built from that value.
                                long c1 = ((NameRef) head).flags(chars, reporter);
                                if (c1 != 13510798882111488L || (c1 & 0x30000000000000L) == 0L) {
                                    ParsedFunction r = new ExternalFunc(FormulaTokenFactory.newRefToken(c1), args);
                                    r.flags = flags;
                                    return r;
                                }
                            }

                            // A name the reporter already knows as an external is reused as the
                            // head.
                            Emitter ext = reporter.lookupExternal(upper);
                            if (ext != null) {
                                ParsedFunction r = new ExternalFunc(ext, args);
                                r.flags = flags;
                                return r;
                            }

                            // A prefixed unknown name gets a new external name token, registered
                            // under the upper-case name so later lookups find it.
                            if (prefixed) {
                                Emitter created = FormulaTokenFactory.newExternalNameToken(name, upper);
                                reporter.registerName(upper, created);
                                ParsedFunction r = new ExternalFunc(created, args);
                                r.flags = flags;
                                return r;
                            }
                            // A name found in the sheets' name table becomes a local name token by
                            // its index.
                            int index = reporter.sheets.table().indexOf(name, -1, false);
                            if (index > -1) {
                                ParsedFunction r = new ExternalFunc(FormulaTokenFactory.newLocalNameTokenByIndex(index), args);
                                r.flags = flags;
                                return r;
                            }
                            // A name that conflicts with the sheets is reported with the conflict
                            // text, and resolution fails.
                            String conflict = SheetNameTable.findConflict(name, reporter.sheets);
                            if (conflict != null) {
                                reporter.error(conflict);
                                return null;
                            }
                            ParsedFunction r = new ExternalFunc(FormulaTokenFactory.newNameToken(name), args);
                            r.flags = flags;
                            return r;
                        }
                    }
                    ParamTypes types = def.paramTypes();
                    // A fixed-count function needs exactly minArgs arguments, apart from the two
                    // special cases below.
                    if (types.isFixed()) {
                        if (types.minArgs() != args.length) {
                            if (args.length == 1 && (def.id() == 27
                                    || def.id() == 213 || def.id() == 212)) {
                                // a missing second argument defaults to 0
                                Emitter[] children = new Emitter[2];
                                // The padded two-argument list replaces args, and its count is not
                                // checked again.
                                children[0] = args[0];
                                children[1] = TextParagraph.of(0);
                                args = children;
                            } else if (reporter.lenientNames && args.length == 2
                                    && def.id() == 545) {
                                // In lenient mode, a two-argument call to id 545 switches to the
                                // WEEKNUM definition and keeps its arguments.
                                def = FunctionDef.lookup("WEEKNUM");
                            } else {
                                // Example: a fixed function expecting 2 arguments and given 3
                                // reports "expected 2 parameters but was 3".
                                StringBuilder chars2 = new StringBuilder();
                                chars2.append("Invalid parameters for function ");
                                chars2.append(name);
                                chars2.append(", expected ");
                                chars2.append(types.minArgs());
                                chars2.append(" parameters but was ");
                                chars2.append(args.length);
                                reporter.error(chars2);
                                return null;
                            }
                        }
                    } else if (types.minArgs() > args.length) {
                        // The message says "one parameter" when the minimum is 1, and otherwise
                        // gives the number.
                        StringBuilder chars2 = new StringBuilder();
                        chars2.append("Function ");
                        chars2.append(name);
                        chars2.append(" requires at least ");
                        if (types.minArgs() == 1) {
                            chars2.append("one parameter");
                        } else {
                            chars2.append(types.minArgs());
                            chars2.append(" parameters");
                        }
                        reporter.error(chars2);
                        return null;
                    } else if ((reporter.oldFormat ? Math.min(30, types.maxArgs()) : types.maxArgs()) < args.length) {
                        StringBuilder chars2 = new StringBuilder();
                        chars2.append("Too many parameters for function ");
                        chars2.append(name);
                        chars2.append(": at most ");
                        if (types.maxArgs() == 1) {
                            chars2.append("one parameter is allowed");
                        } else {
                            chars2.append(types.maxArgs());
                            chars2.append(" parameters are allowed");
                        }
                        reporter.error(chars2);
                        return null;
                    }
                    // create can still reject IFS, LAMBDA or LET argument counts and return null.
                    ParsedFunction r = create(def, args, reporter);
                    if (r == null) {
                        return null;
                    }
                    r.flags = flags;
                    return r;
                }
                case 28:
                    // An error-value head continues as a call only when it is INVALID_NAME; any
                    // other error value is reported by its name.
                    if (head == ErrorValues.INVALID_NAME) {
                        ParsedFunction r = new ExternalFunc(head, args);
                        r.flags = flags;
                        return r;
                    }
                    StringBuilder builder = new StringBuilder();
                    builder.append("Invalid function name(");
                    builder.append(((ErrorValues) head).name());
                    builder.append(')');
                    reporter.error(builder);
                    return null;
                default: {
                    // Any other head is resolved, and only a result of width 32 is accepted as a
                    // function head.
                    Emitter resolved = head.resolve(chars, reporter);
                    if (resolved == null) {
                        return null;
                    }
                    if (resolved.width() != 32) {
                        StringBuilder builder1 = new StringBuilder();
                        builder1.append("Invalid function name(");
                        head.parse(chars, reporter, builder1);
                        builder1.append(')');
                        reporter.error(builder1);
                        return null;
                    }
                    ParsedFunction r = new ExternalFunc(resolved, args);
                    r.flags = flags;
                    return r;
                }
            }
        }
    }
}
