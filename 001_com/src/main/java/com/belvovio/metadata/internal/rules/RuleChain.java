/*
 * Builds, once per thread, tables that map conditions on a RuleContext to StrategyProvider
 * objects, and uses them to produce a Strategy. The private constructor runs one ItemDictionary
 * builder through the element rules and keeps its first list as the primary table. It then resets
 * the builder and adds the text, content, image and style rules, whose lists become the ordered
 * refinement groups. findStrategy creates a strategy from the first matching primary provider.
 * Unless that strategy reports itself complete, each refinement group in turn may replace it with
 * what its first matching provider builds from it.
 */
package com.belvovio.metadata.internal.rules;

import com.belvovio.metadata.internal.c.a.pd.internal.blocks.Block;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.Cell;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.Embed;
import com.belvovio.metadata.internal.c.a.pd.internal.blocks.Frame;
import com.belvovio.metadata.internal.c.a.pd.internal.chains.Chained;
import com.belvovio.metadata.internal.c.a.pd.internal.chains.Leaf;
import com.belvovio.metadata.internal.c.a.pd.internal.combinators.Any;
import com.belvovio.metadata.internal.c.a.pd.internal.combinators.Boxed;
import com.belvovio.metadata.internal.c.a.pd.internal.combinators.Capture;
import com.belvovio.metadata.internal.c.a.pd.internal.combinators.Loop;
import com.belvovio.metadata.internal.c.a.pd.internal.combinators.Marker;
import com.belvovio.metadata.internal.c.a.pd.internal.combinators.Negation;
import com.belvovio.metadata.internal.c.a.pd.internal.combinators.Quantifier;
import com.belvovio.metadata.internal.c.a.pd.internal.combinators.Wrapped;
import com.belvovio.metadata.internal.c.a.pd.internal.combinators.fontManager;
import com.belvovio.metadata.internal.c.a.pd.internal.combinators.unknownCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.context.RuleContext;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.ColorValue;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.Converter;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.Escape;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.Fallback;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.Nesting;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.Offset;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.Whitespace;
import com.belvovio.metadata.internal.c.a.pd.internal.counters.Counter;
import com.belvovio.metadata.internal.c.a.pd.internal.counters.Nodes;
import com.belvovio.metadata.internal.c.a.pd.internal.counters.Sibling;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.Aside;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.Bracket;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.Break;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.CellContent;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.CellHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.CellLabel;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.CellMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.Column;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.DecodedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.Dimension;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.Footnote;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.Fragment;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.Hyperlink;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.Inline;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.InlineBox;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.Macro;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.RowHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.Scheme;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.SimpleList;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.Spacing;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.Span;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.Tokens;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.aborted;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.mathMode;
import com.belvovio.metadata.internal.c.a.pd.internal.handlers.spaceMode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.values.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.ElementNames;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ThreadStatic;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ElementNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.Literal;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.TextNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.commands;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.parsingStarted;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.textQuoteTrie;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.parseListener;
import com.belvovio.metadata.internal.c.a.pd.internal.providers.StrategyProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.selectors.AttrMatch;
import com.belvovio.metadata.internal.c.a.pd.internal.selectors.ContentHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.selectors.NameMatch;
import com.belvovio.metadata.internal.c.a.pd.internal.selectors.PseudoMatch;
import com.belvovio.metadata.internal.c.a.pd.internal.selectors.ValueMatch;
import com.belvovio.metadata.internal.c.a.pd.internal.spacing.Entity;
import com.belvovio.metadata.internal.c.a.pd.internal.spacing.Spacer;
import com.belvovio.metadata.internal.c.a.pd.internal.spacing.Terminator;
import com.belvovio.metadata.internal.c.a.pd.internal.strategy.Strategy;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.Border;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.FontStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.Height;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.Indent;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.Margin;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.Opacity;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.Padding;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.StyleValue;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.Width;
import com.belvovio.metadata.internal.c.a.pd.internal.tables.TableCells;

import java.util.Iterator;

/// <summary>
/// Per-thread singleton. Holds the rule tables used to pick and refine a strategy for a context.
/// </summary>
public class RuleChain {
    /**
     * The static field is shared, but each thread reads and writes only its own value through this
     * ThreadLocal. So the provider objects built by one thread's constructor are not handed to
     * another thread by getInstance.
     */
    @ThreadStatic
    private static ThreadLocal<RuleChain> instance = new ThreadLocal<RuleChain>();
    /**
     * Primary table, taken from list 0 after the element rules. findStrategy scans it for the
     * first key whose matches accepts the context, and calls the no-argument create() on that
     * key's provider.
     */
    private final Dictionary<parseListener<RuleContext>, StrategyProvider> strategies;
    /**
     * Refinement groups, in the order getLists returns them. Each dictionary is scanned on its
     * own, so one lookup makes at most one create(strategy) call per group.
     */
    private final GenericList<Dictionary<parseListener<RuleContext>, StrategyProvider>> strategyGroups;

    /**
     * Drops only the calling thread's instance; other threads keep theirs. The next getInstance on
     * this thread runs the constructor again and builds new provider objects.
     */
    public static void clearInstance() {
        instance.remove();
    }

    /**
     * The order of steps matters: strategies is read right after the element rules and before
     * reset, and strategyGroups is read only after all four refinement sets are in the same
     * builder. Moving a call across those two reads changes which table a rule ends up in.
     */
    private RuleChain() {
        ItemDictionary dictionary = new ItemDictionary();

        // Element rules are added first, on a fresh builder, so that their output sits at index 0
        // of getLists.
        addElementRules(dictionary);
        // Only list 0 is kept as the primary table. Any further lists the builder holds at this
        // point are not stored in a field here.
        strategies = dictionary.getLists().get_Item(0);
        // Reset comes before the refinement rules so they start from the builder's reset state and
        // not from the chain the element rules left behind.
        dictionary.reset();
        // The text, content, image and style sets are added in this order. That order shapes the
        // lists that getLists returns at the end, and findStrategy walks those groups in list
        // order.
        addTextRules(dictionary);
        addContentRules(dictionary);
        addImageRules(dictionary);
        addStyleRules(dictionary);
        // Each entry of this list is one refinement group. A group can change a strategy only if
        // one of its keys matches the context.
        strategyGroups = dictionary.getLists();
    }

    /**
     * On the first call per thread, or the first after clearInstance, the full rule set is built;
     * later calls return the same object. No lock is used, because only the owning thread touches
     * its ThreadLocal value.
     */
    public static RuleChain getInstance() {
        // A null here means this thread has no instance yet, so the constructor runs once and its
        // result is stored before being read back.
        if (instance.get() == null) {
            instance.set(new RuleChain());
        }

        return instance.get();
    }

    /**
     * A single chain for the refinement builder. It selects the strings "before" and "after", adds
     * conditions on the commands and ElementNode types, and registers two Chained providers, one
     * of them built around a Leaf. A last step pairs ElementNode with a bare Leaf.
     */
    private void addContentRules(ItemDictionary dictionary) {
        dictionary.select().then()
                .select("before", "after").then()
                .add(commands.class).then()
                .add(ElementNode.class)
                .add(new Chained(new Leaf())).add(new Chained())
                .then()
                .add(ElementNode.class).add(new Leaf());
    }

    /**
     * Image rules are split into five statements; every one after the first begins with
     * dictionary.then().
     */
    private void addImageRules(ItemDictionary dictionary) {
        dictionary.select().then()
                .select(CSSKeywords.KEYWORD_12U, CSSKeywords.KEYWORD_13J, CSSKeywords.KEYWORD_12J)
                .add(DictionaryEntry2.class).add(new Embed());
        // The second statement has two stages. One pairs textQuoteTrie with a Block, the next
        // pairs DictionaryEntry2 with an Embed, which is the same provider type the first
        // statement registers.
        dictionary.then().select(CSSKeywords.KEYWORD_12Y, CSSKeywords.KEYWORD_13U)
                .then().add(textQuoteTrie.class).add(new Block()).then().add(DictionaryEntry2.class)
                .add(new Embed());
        // This statement and the last one both start with add(3) and an empty select followed by
        // the parsingStarted and textQuoteTrie types. They differ in what comes after: this one
        // adds Literal with a Block, the last one adds a Cell.
        dictionary.then().add(3).select().add(parsingStarted.class).add(textQuoteTrie.class)
                .add(Literal.class).add(new Block());
        // Unlike its neighbours this statement starts with add(1). It registers two providers, a
        // Block and a Frame, under a KEYWORD_12K select.
        dictionary.then().add(1).add(textQuoteTrie.class).then()
                .select(CSSKeywords.KEYWORD_12K)
                .add(new Block()).add(new Frame());
        dictionary.then().add(3).select().add(parsingStarted.class).add(textQuoteTrie.class)
                .add(new Cell());
    }

    /**
     * Text rules consist of one chain, which registers a SimpleList for the TAG_6F element name.
     */
    private void addTextRules(ItemDictionary dictionary) {
        dictionary.select().then()
                .matching(ElementNames.TAG_6F)
                .add(new SimpleList());
    }

    /**
     * Style rules combine CSS keyword selects with the numeric codes 71, 73, 75, 77, 78 and 79
     * passed to matching and select. Providers are composed by passing one to another's
     * constructor, for example a ColorValue built on a Nesting built on a Tokenizer.
     */
    private void addStyleRules(ItemDictionary dictionary) {
        dictionary.select().then()
                .select(CSSKeywords.KEYWORD_13T).matching(71).then().select(73)
                .add(new ColorValue()).add(new Escape());
        // Within this chain, the 79 steps get a Converter and the 73 step gets ColorValue and
        // Escape, each built on a Nesting. The chain ends with matching(73, 78, 77), then
        // select(79) with a Converter and a bare Nesting.
        dictionary.then().select(CSSKeywords.KEYWORD_13U)
                .then().matching(71).then().select(79)
                .add(new Converter()).then().select(73)
                .add(new ColorValue(new Nesting()))
                .add(new Escape(new Nesting())).then().matching(73, 78, 77)
                .then().select(79)
                .add(new Converter()).add(new Nesting());
        // The empty select() followed by a list of eight keywords opens this chain. Each later
        // stage hands its provider a Tokenizer: Converter(Tokenizer) for 79, and
        // Nesting(Tokenizer) inside both ColorValue and Escape for 73.
        dictionary.then().select().select(
                CSSKeywords.KEYWORD_13J,
                CSSKeywords.KEYWORD_13V,
                CSSKeywords.KEYWORD_13P,
                CSSKeywords.KEYWORD_13L,
                CSSKeywords.KEYWORD_13IF,
                CSSKeywords.KEYWORD_12F,
                CSSKeywords.KEYWORD_13U,
                CSSKeywords.KEYWORD_13T
        ).matching(71).then().select(75)
                .add(new Whitespace()).then().select(79).add(new Converter(new Tokenizer())).then().select(73)
                .add(new ColorValue(new Nesting(new Tokenizer()))).add(
                        new Escape(new Nesting(new Tokenizer()))
                );
        // Same stage shape as the chain above, a Whitespace under 75 and a Converter(Tokenizer)
        // under 79, but limited to two keywords and the matching codes 73, 78 and 77. The 79 stage
        // adds a bare Nesting(Tokenizer) here.
        dictionary.then().select().select(CSSKeywords.KEYWORD_13T, CSSKeywords.KEYWORD_13U).matching(73, 78, 77)
                .then().select(75)
                .add(new Whitespace())
                .then().select(79).add(new Converter(new Tokenizer()))
                .add(
                        new Nesting(new Tokenizer())
                );
        // Only for KEYWORD_13U with matching(79). Its 75 stage registers a plain Whitespace and a
        // plain Tokenizer.
        dictionary.then().select()
                .select(CSSKeywords.KEYWORD_13U).matching(79).then().select(75).add(new Whitespace()).add(new Tokenizer());
        // The last style statement registers a Fallback provider under the three codes that the
        // chains above select on: 73, 79 and 75.
        dictionary.then().select(73, 79, 75).add(new Fallback());
    }

    /**
     * Element rules fill the primary table, where the first key that matches decides which
     * provider creates the initial strategy. A rule placed earlier therefore can shadow a later
     * rule whose conditions overlap with it.
     */
    private void addElementRules(ItemDictionary dictionary) {
        // The first chain mixes numeric matching with the parsingStarted type. It registers Spacer
        // twice, and for codes 90 and 91 it adds a Terminator both plain and passed to a
        // Quantifier.
        dictionary.select().then().add(3).then().matching(66).add(new Spacer()).then().add(parsingStarted.class).matching(73, 78, 77, 79, 91, 90).add(new Spacer()).then().matching(90, 91).add(new Quantifier(
                new Terminator()
        )).add(new Terminator());
        // A single Spacer provider is shared by all seventeen element names listed in this call.
        dictionary.then().matching(
                ElementNames.TAG_5L,
                ElementNames.TAG_5IF,
                ElementNames.TAG_8F,
                ElementNames.TAG_5U,
                ElementNames.TAG_T,
                ElementNames.TAG_9U,
                ElementNames.TAG_F,
                ElementNames.TAG_8U,
                ElementNames.TAG_B,
                ElementNames.TAG_D,
                ElementNames.TAG_7Y,
                ElementNames.TAG_4F,
                ElementNames.TAG_7H,
                ElementNames.TAG_U,
                ElementNames.TAG_J,
                ElementNames.TAG_4N,
                ElementNames.TAG_7N
        ).add(new Spacer());
        // For TAG_E, the next stage matches code 66 and registers Macro and Fragment.
        dictionary.then().matching(ElementNames.TAG_E).then().matching(66).add(new Macro()).add(new Fragment());
        dictionary.then().matching(ElementNames.TAG_4V).add(new Tokens());

        // For TAG_6H, Glyph is registered plain and also as Loop(Capture(Glyph)), both under the
        // KEYWORD_1U style condition.
        dictionary.then().matching(ElementNames.TAG_6H).then()
                .withStyle(CSSKeywords.KEYWORD_1U).add(new Glyph()).add(new Loop(
                new Capture(
                        new Glyph()
                )
        ));

        // For TAG_4H, property KEYWORD_10K gets fontManager around Negation, and KEYWORD_10N gets
        // Negation directly, using mathMode for some keywords and aborted for KEYWORD_12P. The
        // closing stages register Span three ways: Capture, Loop over Capture, and Any over
        // Capture.
        dictionary.then().matching(ElementNames.TAG_4H).then()
                .select(CSSKeywords.KEYWORD_12Y, CSSKeywords.KEYWORD_12K).then()
                .withProperty(CSSKeywords.KEYWORD_10K).add(new fontManager(new Negation(
                new mathMode()
        ))).then().withProperty(CSSKeywords.KEYWORD_10N).add(
                new Negation(new mathMode())).matching().then()
                .select(CSSKeywords.KEYWORD_12P).then().withProperty(CSSKeywords.KEYWORD_10K).add(
                new fontManager(new Negation(new aborted()))
        ).then().withProperty(
                CSSKeywords.KEYWORD_10N).add(new Negation(new aborted())).matching().then().select()
                .select(CSSKeywords.KEYWORD_12P, CSSKeywords.KEYWORD_12Y, CSSKeywords.KEYWORD_12K)
                .then().withProperty(CSSKeywords.KEYWORD_10N)
                .then().withStyle(CSSKeywords.KEYWORD_1U).add(new Capture(new Span())).add(new Loop(new Capture(new Span()))).then()
                .select().withProperty(CSSKeywords.KEYWORD_10N).withStyle(CSSKeywords.KEYWORD_1U)
                .add(new Any(new Capture(new Span())));
        // Mirrors the TAG_4H chain above, with Spacing in every place where that chain uses
        // mathMode, aborted or Span. Editing one chain does not change the other.
        dictionary.then().matching(ElementNames.TAG_7K).then()
                .select(CSSKeywords.KEYWORD_12P, CSSKeywords.KEYWORD_12Y, CSSKeywords.KEYWORD_12K)
                .then().withProperty(CSSKeywords.KEYWORD_10K)
                .add(new fontManager(new Negation(new Spacing()))).then().withProperty(
                CSSKeywords.KEYWORD_10N).add(new Negation(new Spacing())).matching().then().select()
                .select(CSSKeywords.KEYWORD_12P, CSSKeywords.KEYWORD_12Y, CSSKeywords.KEYWORD_12K).then().withProperty(
                CSSKeywords.KEYWORD_10N)
                .then().withStyle(CSSKeywords.KEYWORD_1U).add(new Capture(new Spacing()))
                .add(new Loop(new Capture(new Spacing()))).then().select()
                .withProperty(CSSKeywords.KEYWORD_10N).withStyle(CSSKeywords.KEYWORD_1U)
                .add(new Any(new Capture(new Spacing())));
        // TAG_7U maps to one provider, Footnote.
        dictionary.then().matching(ElementNames.TAG_7U).add(new Footnote());

        // TAG_9J adds the element name TAG_7F as a condition with Aside and Spacer. A separate
        // statement just below maps TAG_7F itself to Inline.
        dictionary.then().matching(ElementNames.TAG_9J).then()
                .add(ElementNames.TAG_7F).add(new Aside()).add(new Spacer());
        dictionary.then().matching(ElementNames.TAG_7F).add(new Inline());
        dictionary.then().matching(ElementNames.TAG_I).then()
                .matching(66).add(new Column()).add(new Entity());
        dictionary.then().matching(ElementNames.TAG_4Y).add(new Dimension());
        // The TAG_6J chain is split by TableCells kinds. Several stages use
        // withProperty(KEYWORD_10F, KEYWORD_1V) and then register a handler both wrapped in Any
        // and plain: CellHandler, RowHandler and CellContent. Other kind groups get Hyperlink,
        // Spacer, CellLabel, CellMarker or a plain CellContent.
        dictionary.then().matching(ElementNames.TAG_6J).then()
                .add(TableCells.KIND_1Y).add(new Hyperlink()).then()
                .add(TableCells.KIND_2Y, TableCells.KIND_2J, TableCells.KIND_2T).then()
                .withProperty(CSSKeywords.KEYWORD_10F, CSSKeywords.KEYWORD_1V)
                .add(new Any(new CellHandler())).add(new CellHandler()).then()
                .add(TableCells.KIND_2IF).then()
                .withProperty(CSSKeywords.KEYWORD_10F, CSSKeywords.KEYWORD_1V)
                .add(new Any(new RowHandler()))
                .add(new RowHandler()).then()
                .add(TableCells.KIND_F, TableCells.KIND_2P, TableCells.KIND_1J,
                        TableCells.KIND_1P)
                .add(new Spacer()).then()
                .add(TableCells.KIND_0IF, TableCells.KIND_D, TableCells.KIND_T).then()
                .withProperty(CSSKeywords.KEYWORD_10F, CSSKeywords.KEYWORD_1V)
                .add(new Any(new CellContent()))
                .add(new CellContent()).then()
                .add(TableCells.KIND_1K).add(new CellLabel()).then()
                .add(TableCells.KIND_0P, TableCells.KIND_0T, TableCells.KIND_1IF,
                        TableCells.KIND_0K)
                .add(new CellMarker()).then()
                .add(TableCells.KIND_C, TableCells.KIND_K, TableCells.KIND_1T,
                        TableCells.KIND_E, TableCells.KIND_0J, TableCells.KIND_0Y)
                .add(new CellContent());

        // TAG_7J calls matching twice, first with the element name and then with code 82, before
        // registering Break.
        dictionary.then().matching(ElementNames.TAG_7J).matching(82).add(new Break());
        // There are three branches. The png and jpeg media types map to ImageSource. The svg media
        // type maps to Scheme. A select on StringHelper.Empty combined with the extensions .png,
        // .jpg and .jpeg maps to ImageSource again. Each branch puts KEYWORD_10N before its
        // providers and registers the plain provider together with its Any-wrapped form.
        dictionary.then().matching(ElementNames.TAG_4K).then()
                .select("image/png", "image/jpeg").then()
                .withProperty(CSSKeywords.KEYWORD_10N).add(new ImageSource())
                .add(new Any(
                        new ImageSource()
                )).then()
                .select("image/svg+xml").then().withProperty(CSSKeywords.KEYWORD_10N)
                .add(new Scheme()).add(new Any(new Scheme())).then()
                .select(StringHelper.Empty).matching(".png", ".jpg", ".jpeg").then()
                .withProperty(CSSKeywords.KEYWORD_10N).add(new ImageSource()).add(
                new Any(
                        new ImageSource()
                )
        );
        // These four element names share a single Entity provider.
        dictionary.then().matching(ElementNames.TAG_6K, ElementNames.TAG_5P, ElementNames.TAG_9K,
                ElementNames.TAG_2Y)
                .add(new Entity());
        dictionary.then().matching(ElementNames.TAG_6Y).add(new Bracket());
        dictionary.then().matching(ElementNames.TAG_7IF).add(new DecodedStream());
        // For TAG_8N there are two withValue(KEYWORD_13Y) stages. The first, which follows the
        // withProperty step, registers InlineBox wrapped in Any and Any(Boxed(...)). The second
        // registers InlineBox plain and wrapped in Boxed.
        dictionary.then().matching(ElementNames.TAG_8N).then()
                .withProperty(CSSKeywords.KEYWORD_10F, CSSKeywords.KEYWORD_1V)
                .then().withValue(CSSKeywords.KEYWORD_13Y)
                .add(new Any(new InlineBox())).add(
                new Any(new Boxed(
                        new InlineBox()
                ))
        ).then().withValue(CSSKeywords.KEYWORD_13Y).add(new InlineBox()).add(
                new Boxed(
                        new InlineBox()
                ));
        // This chain uses the TextNode type as a condition and matching on KEYWORD_1U, then
        // registers Marker and AttrMatch.
        dictionary.then().select(CSSKeywords.KEYWORD_12U).then().add(TextNode.class).select().matching(CSSKeywords.KEYWORD_1U).add(
                new Marker()
        ).add(new AttrMatch());
        dictionary.then().select(CSSKeywords.KEYWORD_12P).add(new ContentHandler());
        dictionary.then().select(CSSKeywords.KEYWORD_31N).add(new ValueMatch());
        dictionary.then().select(CSSKeywords.KEYWORD_31K).add(new NameMatch());
        dictionary.then().select(CSSKeywords.KEYWORD_12Y).add(new PseudoMatch());
        // A withProperty step follows the nine keyword selects. AttrMatch and ContentHandler are
        // both registered under that shared condition.
        dictionary.then().select(
                CSSKeywords.KEYWORD_24F,
                CSSKeywords.KEYWORD_25IF,
                CSSKeywords.KEYWORD_25L,
                CSSKeywords.KEYWORD_18K,
                CSSKeywords.KEYWORD_18F,
                CSSKeywords.KEYWORD_19IF,
                CSSKeywords.KEYWORD_19L,
                CSSKeywords.KEYWORD_19T,
                CSSKeywords.KEYWORD_12H
        ).then().withProperty(CSSKeywords.KEYWORD_10F, CSSKeywords.KEYWORD_1V)
                .add(new AttrMatch()).add(new ContentHandler());
        // Under KEYWORD_12J, Nodes sits behind a withAttribute condition, while Counter and
        // Sibling sit behind a later withDetail condition.
        dictionary.then().select(CSSKeywords.KEYWORD_12J).then()
                .withAttribute(CSSKeywords.KEYWORD_1U).add(new Nodes()).then().withDetail(CSSKeywords.KEYWORD_14H)
                .add(new Counter()).add(new Sibling());
        // Here Padding is registered alongside spaceMode(Offset(StyleValue)). That same
        // three-level composition recurs in several statements below.
        dictionary.then().select(CSSKeywords.KEYWORD_13J).then().matching(72).add(new Padding()).add(
                new spaceMode(
                        new Offset(
                                new StyleValue()
                        )
                )
        );
        // KEYWORD_12N and KEYWORD_12K both use spaceMode(Offset(Margin)). The KEYWORD_12K version
        // is additionally passed to Wrapped.
        dictionary.then().select(CSSKeywords.KEYWORD_12N).add(
                new spaceMode(
                        new Offset(
                                new Margin()
                        )
                )
        );
        dictionary.then().select(CSSKeywords.KEYWORD_12K).add(
                new Wrapped(
                        new spaceMode(
                                new Offset(
                                        new Margin()
                                )
                        )
                )
        );
        // KEYWORD_13V registers Entity next to the shared spaceMode(Offset(StyleValue))
        // composition, under matching(71).
        dictionary.then().select(CSSKeywords.KEYWORD_13V)
                .then().matching(71).add(new Entity())
                .add(
                        new spaceMode(
                                new Offset(
                                        new StyleValue()
                                )
                        )
                );
        // The next four statements each register one style provider under matching(71): Width,
        // FontStyle, Height and, after the shared statement, Opacity.
        dictionary.then().select(CSSKeywords.KEYWORD_13P).matching(71).add(new Width());
        dictionary.then().select(CSSKeywords.KEYWORD_12F).matching(71).add(new FontStyle());
        dictionary.then().select(CSSKeywords.KEYWORD_13L).matching(71).add(new Height());
        // One statement covers four keywords and registers the shared
        // spaceMode(Offset(StyleValue)) for them. It sits between the single-provider statements
        // for those same keywords.
        dictionary.then().select(CSSKeywords.KEYWORD_13L, CSSKeywords.KEYWORD_13IF, CSSKeywords.KEYWORD_12F, CSSKeywords.KEYWORD_13P)
                .select().matching(71).add(
                new spaceMode(
                        new Offset(
                                new StyleValue()
                        )
                )
        );
        dictionary.then().select(CSSKeywords.KEYWORD_13IF).matching(71).add(new Opacity());
        // For KEYWORD_13T, a TextNode condition precedes the providers: unknownCommand built on
        // Offset(Tokenizer(Spacer)), then Indent, then the shared spaceMode(Offset(StyleValue)).
        dictionary.then().select(CSSKeywords.KEYWORD_13T).then()
                .matching(71, 73, 78, 77)
                .then().add(TextNode.class).add(new unknownCommand(
                new Offset(new Tokenizer(
                        new Spacer()
                ))
        )).add(new Indent()).add(
                new spaceMode(
                        new Offset(
                                new StyleValue()
                        )
                )
        );
        // The last element statement adds matching code 79 to the 71, 73, 78 and 77 set. It
        // registers Border and the shared spaceMode(Offset(StyleValue)).
        dictionary.then().select(CSSKeywords.KEYWORD_13U).then().matching(71, 73, 78, 77, 79)
                .add(new Border()).add(
                new spaceMode(new Offset(new StyleValue()))
        );
    }

    /**
     * Example: say the primary table's first matching provider creates strategy S, and S is not
     * complete. Group 1 has keys A and B, and only B matches, so S becomes B's create(S). Group 2
     * has no match, so that strategy is returned as it is.
     */
    public Strategy findStrategy(RuleContext key) {
        Strategy strategy = null;
        {
            // The first pass only creates the base strategy. No refinement group is consulted
            // until this loop has finished.
            Iterator<KeyValuePair<parseListener<RuleContext>, StrategyProvider>> iterator =
                    strategies.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair<parseListener<RuleContext>, StrategyProvider> next = iterator.next();
                    // A key is tested only through its matches method, and the first key that
                    // accepts the context wins. Any later matching keys in this table are not
                    // reached.
                    if (next.getKey().matches(key)) {
                        // The primary table uses the no-argument create. The break stops the scan
                        // but still runs the finally block.
                        strategy = next.getValue().create();
                        break;
                    }
                }
            } finally {
                // Dispose is called only when the iterator implements Disposable. Because the call
                // is in finally, it also runs after the break or when matches or create throws.
                if (Operators.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // The exception covers two cases: no key in the primary table matched the context, or the
        // matching provider's create returned null.
        if (strategy == null) {
            throw new InvalidOperationException2("No strategy found");
        }

        // A complete strategy is returned straight away, so no refinement group sees it or changes
        // it.
        if (strategy.isComplete()) {
            return strategy;
        }

        // Each group may refine the strategy with its first matching provider.
        {
            // Groups are visited in list order. A refinement made by an earlier group is the input
            // passed to the next group's provider.
            Iterator<Dictionary<parseListener<RuleContext>, StrategyProvider>> iterator =
                    strategyGroups.iterator();
            try {
                while (iterator.hasNext()) {
                    // Each group gets its own inner iterator. The break below leaves only this
                    // inner loop, so the outer loop moves on to the next group.
                    Iterator<KeyValuePair<parseListener<RuleContext>, StrategyProvider>>
                            iterator1 = iterator.next().iterator();
                    try {
                        while (iterator1.hasNext()) {
                            KeyValuePair<parseListener<RuleContext>, StrategyProvider>
                                    next1 = iterator1.next();
                            // Within a group only the first matching key counts; any later matches
                            // in the same group are skipped.
                            if (next1.getKey().matches(key)) {
                                // The new strategy replaces the old one and becomes the input for
                                // any provider that matches in a later group.
                                strategy = next1.getValue().create(strategy);
                                break;
                            }
                        }
                    } finally {
                        // The inner iterator of each group is disposed in finally. This happens
                        // before the next group's iterator is created, even after a break or an
                        // exception.
                        if (Operators.is(iterator1, Disposable.class)) {
                            ((Disposable) iterator1).dispose();
                        }
                    }
                }
            } finally {
                // The outer iterator is disposed last, after whichever inner iterator was current
                // has already been disposed.
                if (Operators.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }


        // The returned value is either the base strategy, if no group matched, or the result of
        // the last group whose key matched.
        return strategy;
    }
}
