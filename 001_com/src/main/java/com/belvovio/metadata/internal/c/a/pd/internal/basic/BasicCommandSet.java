/*
 * Builds the "basic" command package by constructing one handler object per supported construct
 * and passing each one to add. The environment handlers get the package's FormulaParser and
 * externalStream as their tokenizer and parser environment, plus null options and parameters; the
 * other handlers take only the first two. Each handler's own register method decides which names
 * it answers to. For the environment handlers shown, these are the three alignment names, the
 * three list names, "document", "eqnarray", "eqnarray*" and "picture"; InlineMathCommand registers
 * none.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.basic;

import com.belvovio.metadata.internal.c.a.pd.internal.formula.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.DisplayMathCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.ParagraphCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.PackageDefinition;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.AlignCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.ArrayCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.BoxCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.CenterLineCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.ColorBoxCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.ColorCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.CounterStyleCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.EnumLabelCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.EscapeCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.FontSizeCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.FontStyleCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.HyphenCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.IncludeGraphicsCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.IndentCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.ItemCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.ItemLabelCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.LengthCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.LineCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.ListEnvironmentCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.MathCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.MultiputCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.NewEnvironmentCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.NewPageCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.NoIndentCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.NumberCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.OvalCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.OverlineCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.ParboxCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.ParIndentCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.PhantomCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.PutCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.QBezierCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.ReferenceCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.RenewCommandCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.ResetCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.RuleCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.ScriptCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.SetLengthCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.SlashCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.SpaceCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.SpacingCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.SubscriptCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.SuperscriptCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.SymbolCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.TeXLogoCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.TextCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.UnderlineCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.latexcommands.VerbCommand;

import java.util.List;

public class BasicCommandSet extends PackageDefinition {

    public BasicCommandSet(Tokenizer tokenizer, ParserEnvironment parserEnvironment) {
        // The third argument is the name this package goes by, and the base class receives it
        // together with the tokenizer and parser environment.
        super(tokenizer, parserEnvironment, "basic");
    }

    @Override
    public PackageDefinition load() {
        // The raw List cast selects the load(List) overload for the null argument. load(List)
        // never reads its options, so this call and any call with options build the same handler
        // set.
        return load((List) null);
    }

    /**
     * Every handler is newly constructed on each call, so a second call passes a second,
     * independent set of handler objects to add, each with fresh, empty indent stacks.
     */
    @Override
    public PackageDefinition load(List<String> options) {
        // Environment handlers
        add(new DocumentCommand(FormulaParser, externalStream, null, null));
        // Registered under both "eqnarray" and "eqnarray*". Both forms render the same way: as a
        // three-column right, centre, left array inside inline math.
        add(new EquationArrayCommand(FormulaParser, externalStream, null, null));
        // Its register method adds no names, so this instance is not bound to any environment name
        // through that path.
        add(new InlineMathCommand(FormulaParser, externalStream, null, null));
        // One instance serves center, flushleft and flushright, so nested alignment blocks share
        // its single indent stack.
        add(new AlignmentCommand(FormulaParser, externalStream, null, null));
        // One instance likewise serves description, enumerate and itemize, with its own indent
        // stack kept apart from the alignment one.
        add(new ListCommand(FormulaParser, externalStream, null, null));
        // Handles the picture environment, reading the size and offset from its leading
        // parenthesized groups.
        add(new PictureCommand(FormulaParser, externalStream, null, null));

        // Standard handlers
        add(new ArrayCommand(FormulaParser, externalStream));
        add(new ColorCommand(FormulaParser, externalStream));
        // ParagraphCommand and DisplayMathCommand come from the handlers package; the other
        // standard handlers come from latexcommands.
        add(new ParagraphCommand(FormulaParser, externalStream));
        add(new LengthCommand(FormulaParser, externalStream));
        add(new SpaceCommand(FormulaParser, externalStream));
        add(new ScriptCommand(FormulaParser, externalStream));
        add(new ListEnvironmentCommand(FormulaParser, externalStream));
        add(new BoxCommand(FormulaParser, externalStream));
        add(new TextCommand(FormulaParser, externalStream));
        add(new MathCommand(FormulaParser, externalStream));
        add(new DisplayMathCommand(FormulaParser, externalStream));
        add(new EscapeCommand(FormulaParser, externalStream));
        add(new VerbCommand(FormulaParser, externalStream));
        add(new SymbolCommand(FormulaParser, externalStream));
        add(new HyphenCommand(FormulaParser, externalStream));
        add(new IncludeGraphicsCommand(FormulaParser, externalStream));
        add(new IndentCommand(FormulaParser, externalStream));
        add(new ItemCommand(FormulaParser, externalStream));
        add(new CenterLineCommand(FormulaParser, externalStream));
        add(new EnumLabelCommand(FormulaParser, externalStream));
        add(new ItemLabelCommand(FormulaParser, externalStream));
        add(new ReferenceCommand(FormulaParser, externalStream));
        add(new LineCommand(FormulaParser, externalStream));
        add(new FontStyleCommand(FormulaParser, externalStream));
        add(new CounterStyleCommand(FormulaParser, externalStream));
        add(new TeXLogoCommand(FormulaParser, externalStream));
        add(new MultiputCommand(FormulaParser, externalStream));
        add(new FontSizeCommand(FormulaParser, externalStream));
        add(new NewEnvironmentCommand(FormulaParser, externalStream));
        add(new SetLengthCommand(FormulaParser, externalStream));
        add(new NewPageCommand(FormulaParser, externalStream));
        add(new NoIndentCommand(FormulaParser, externalStream));
        add(new OvalCommand(FormulaParser, externalStream));
        add(new AlignCommand(FormulaParser, externalStream));
        add(new ParIndentCommand(FormulaParser, externalStream));
        add(new SpacingCommand(FormulaParser, externalStream));
        add(new PutCommand(FormulaParser, externalStream));
        add(new QBezierCommand(FormulaParser, externalStream));
        add(new RenewCommandCommand(FormulaParser, externalStream));
        add(new ColorBoxCommand(FormulaParser, externalStream));
        add(new RuleCommand(FormulaParser, externalStream));
        add(new ParboxCommand(FormulaParser, externalStream));
        add(new ResetCommand(FormulaParser, externalStream));
        add(new PhantomCommand(FormulaParser, externalStream));
        add(new SlashCommand(FormulaParser, externalStream));
        add(new NumberCommand(FormulaParser, externalStream));
        add(new SubscriptCommand(FormulaParser, externalStream));
        add(new SuperscriptCommand(FormulaParser, externalStream));
        add(new UnderlineCommand(FormulaParser, externalStream));
        add(new OverlineCommand(FormulaParser, externalStream));

        // Returning this lets a caller chain load onto construction, as in new
        // BasicCommandSet(tokenizer, environment).load().
        return this;
    }

}
