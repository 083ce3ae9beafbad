/*
 * Turns TeX symbol commands such as \alpha or \leq into laid-out text boxes that hold the matching
 * Unicode string. A static table pairs each command with its replacement. Two static lookups
 * search that table, one by command (exact or prefix) and one by replacement value. As a command
 * handler that reports itself math-only, it answers isKnownCommand with an exact lookup.
 * parseAtoms works only on text that lookup accepts: it resolves the command at the given offset,
 * builds boxes at the shared cursor, moves the cursor past them and records the last consumed
 * index. Nine relation and operator commands can be padded with a space box on each side when the
 * inherited symbolModules flag is on.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latex2;

import com.belvovio.metadata.internal.c.a.pd.internal.layout.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.TextBox;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.FontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.CommandHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.CommentPrefixMatcher;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.util.BoxFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.util.DelimiterUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.util.TextUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Handler that works through the inherited formulaParser, symbolModules and externalStream
 * members. Its only own state is the font provider built in the constructor, so separate instances
 * share nothing except the static table.
 */
public final class TexSymbolParser extends CommandHandler {

    /**
     * Shared by the table entry and by the baseline check in buildAtoms, so the vertical shift
     * always applies to exactly the command stored in the table.
     */
    private static final String CDOTS_COMMAND = "\\cdots";

    /**
     * Lookup table searched in array order, so where a command appears more than once (\o,
     * \sqsubset, \sqsupset, \ocircle), findSymbol always returns the earliest entry. In prefix
     * mode a longer command must sit before any shorter command that prefixes it, as \leq sits
     * before \le and \cdots before \cdot, or the shorter one is returned. Entries that share a
     * value, such as \leq and \le, resolve in findSymbolByValue to whichever comes first. The
     * third argument, when given, sets the textOnly flag; otherwise it defaults to false.
     */
    public static final TexSymbol[] SYMBOLS = {
            new TexSymbol("\\%", "%", false),
            new TexSymbol("\\ ", " "),
            new TexSymbol("\\partial", "\u2202"), //2202
            new TexSymbol("\\leq", "\u2264"), //2264
            new TexSymbol("\\geq", "\u2265"), //2265
            new TexSymbol("\\le", "\u2264"), //2264
            new TexSymbol("\\ge", "\u2265"), //2265
            new TexSymbol(CDOTS_COMMAND, "\u22ef"), //22EF
            new TexSymbol("\\ldots", "\u2026"), //2026
            new TexSymbol("\\dots", "\u2026"), //2026
            new TexSymbol("\\backslash", "\\"),
            new TexSymbol("\\dag", "\u2020"), //2020
            new TexSymbol("\\lq", "\u02BB", true),  //02BB
            new TexSymbol("\\rq", "\u02BC", true),  //02BC
            new TexSymbol("\\pm", "\u00B1"),  //00B1
            new TexSymbol("\\cdot", "\u00B7"), //00B7
            new TexSymbol("\\times", "\u00D7"),  //00D7
            new TexSymbol("\\cup", "\u222A"), //222A
            new TexSymbol("\\sqcup", "\u2294"), //2294
            new TexSymbol("\\vee", "\u2228"), //2228
            new TexSymbol("\\lor", "\u2228"), //2228
            new TexSymbol("\\oplus", "\u2295"),  //2295
            new TexSymbol("\\odot", "\u2299"), //2299
            new TexSymbol("\\otimes", "\u2297"), //2297
            new TexSymbol("\\bigtriangleup", "\u25B3"), //25B3
            new TexSymbol("\\lhd", "\u22B2"), //22B2
            new TexSymbol("\\unlhd", "\u22B4"), //22B4
            new TexSymbol("\\mp", "\u2213"), //2213
            new TexSymbol("\\div", "\u00F7"), //00F7
            new TexSymbol("\\setminus", "\u2216"), //2216
            new TexSymbol("\\cap", "\u2229"), //2229
            new TexSymbol("\\sqcap", "\u2293"), //2293
            new TexSymbol("\\wedge", "\u2227"), //2227
            new TexSymbol("\\land", "\u2227"), //2227
            new TexSymbol("\\ominus", "\u2296"),  //2296
            new TexSymbol("\\oslash", "\u2298"), //2298
            new TexSymbol("\\bigcirc", "\u25CB"), //25CB
            new TexSymbol("\\bigtriangledown", "\u25BD"), //25BD
            new TexSymbol("\\rhd", "\u22B3"), //22B3
            new TexSymbol("\\unrhd", "\u22B5"), //22B5
            new TexSymbol("\\triangleleft", "\u25C1"), //25C1
            new TexSymbol("\\triangleright", "\u25B7"), //25B7
            new TexSymbol("\\star", "\u22C6"), //22C6
            new TexSymbol("\\ast", "\u2217"), //2217
            new TexSymbol("\\circ", "\u2218"), //2218
            new TexSymbol("\\bullet", "\u2022"), //2022
            new TexSymbol("\\diamond", "\u22C4"), //22C4
            new TexSymbol("\\uplus", "\u228E"), //228E
            new TexSymbol("\\amalg", "\u2210"), //2210
            new TexSymbol("\\dagger", "\u2020"), //2020
            new TexSymbol("\\ddagger", "\u2021"), //2021
            new TexSymbol("\\wr", "\u2240"), //2240
            new TexSymbol("\\ll", "\u226A"), //226A
            new TexSymbol("\\preceq", "\u227C"), //227C
            new TexSymbol("\\prec", "\u227A"), //227A
            new TexSymbol("\\subseteq", "\u2286"), //2286
            new TexSymbol("\\subset", "\u2282"), //2282
            new TexSymbol("\\sqsubseteq", "\u2291"), //2291
            new TexSymbol("\\sqsubset", "\u228F"), //228F
            new TexSymbol("\\in", "\u2208"), //2208
            new TexSymbol("\\vdash", "\u22A2"), //22A2
            new TexSymbol("\\mid", "\u2223"),  //2223
            new TexSymbol("\\smile", "\u2323"), //2323
            new TexSymbol("\\gg", "\u226B"), //226B
            new TexSymbol("\\succeq", "\u227D"), //227D
            new TexSymbol("\\succ", "\u227B"),
            new TexSymbol("\\sqsupseteq", "\u2292"), //2292
            new TexSymbol("\\sqsupset", "\u2290"),
            new TexSymbol("\\supseteq", "\u2287"),
            new TexSymbol("\\supset", "\u2283"),
            new TexSymbol("\\owns", "\u220B"),
            new TexSymbol("\\ni", "\u220B"),
            new TexSymbol("\\dashv", "\u22A3"),
            new TexSymbol("\\parallel", "\u2225"),
            new TexSymbol("\\frown", "\u2322"),
            new TexSymbol("\\notin", "\u2209"),
            new TexSymbol("\\equiv", "\u2261"),
            new TexSymbol("\\doteq", "\u2250"),
            new TexSymbol("\\simeq", "\u2243"),
            new TexSymbol("\\sim", "\u223C"),
            new TexSymbol("\\approx", "\u2248"),
            new TexSymbol("\\cong", "\u2245"),
            new TexSymbol("\\Join", "\u22C8"),
            new TexSymbol("\\bowtie", "\u22C8"),
            new TexSymbol("\\propto", "\u221D"),
            new TexSymbol("\\models", "\u22A8"),
            new TexSymbol("\\perp", "\u22A5"),
            new TexSymbol("\\asymp", "\u224D"),
            new TexSymbol("\\ne", "\u2260"),
            new TexSymbol("\\neq", "\u2260"),
            new TexSymbol("\\leftarrow", "\u2190"),
            new TexSymbol("\\gets", "\u2190"),
            new TexSymbol("\\rightarrow", "\u2192"),
            new TexSymbol("\\to", "\u2192"),
            new TexSymbol("\\leftrightarrow", "\u2194"),
            new TexSymbol("\\Leftarrow", "\u21D0"),
            new TexSymbol("\\Rightarrow", "\u21D2"),
            new TexSymbol("\\Leftrightarrow", "\u21D4"),
            new TexSymbol("\\mapsto", "\u21A6"),
            new TexSymbol("\\hookleftarrow", "\u21A9"),
            new TexSymbol("\\leftharpoonup", "\u21BC"),  //21BC
            new TexSymbol("\\leftharpoondown", "\u21BD"),
            new TexSymbol("\\hookrightarrow", "\u21AA"),
            new TexSymbol("\\rightharpoonup", "\u21C0"),
            new TexSymbol("\\rightharpoondown", "\u21C1"),
            new TexSymbol("\\longleftarrow", "\u27F5"),
            new TexSymbol("\\longrightarrow", "\u27F6"),
            new TexSymbol("\\longleftrightarrow", "\u27F7"),
            new TexSymbol("\\Longleftarrow", "\u27F8"),
            new TexSymbol("\\Longrightarrow", "\u27F9"),
            new TexSymbol("\\Longleftrightarrow", "\u27FA"),
            new TexSymbol("\\longmapsto", "\u27FC"),
            new TexSymbol("\\uparrow", "\u2191"),
            new TexSymbol("\\downarrow", "\u2193"),
            new TexSymbol("\\updownarrow", "\u2195"),
            new TexSymbol("\\Uparrow", "\u21D1"),
            new TexSymbol("\\Downarrow", "\u21D3"),
            new TexSymbol("\\Updownarrow", "\u21D5"),
            new TexSymbol("\\nearrow", "\u2197"),
            new TexSymbol("\\searrow", "\u2198"),
            new TexSymbol("\\swarrow", "\u2199"),
            new TexSymbol("\\nwarrow", "\u2196"),
            new TexSymbol("\\leadsto", "\u219D"),
            new TexSymbol("\\DH", "\u0110", true), //0110
            new TexSymbol("\\aa", "\u00E5", true), //00E5
            new TexSymbol("\\L", "\u0141", true),
            new TexSymbol("\\oe", "\u0153", true), //0153
            new TexSymbol("\\o", "\u00F8", true), //00F8
            new TexSymbol("\\ss", "\u00DF", true), //00DF
            new TexSymbol("\\dh", "\u00F0", true), //00F0
            new TexSymbol("\\AA", "\u00C5", true), //00C5
            new TexSymbol("\\l", "\u0142", true), //0142
            new TexSymbol("\\OE", "\u0152", true), //0152
            new TexSymbol("\\O", "\u00D8", true), //00D8
            new TexSymbol("\\SS", "SS", true),
            new TexSymbol("\\DJ", "\u0110", true), //0110
            new TexSymbol("\\NG", "\u014A", true), //014A
            new TexSymbol("\\TH", "\u01A4", true), //01A4
            new TexSymbol("\\AE", "\u00C6", true), //00C6
            new TexSymbol("\\dj", "\u0111", true), //0111
            new TexSymbol("\\ng", "\u014B", true), //014B
            new TexSymbol("\\th", "\u01A5", true), //01A5
            new TexSymbol("\\ae", "\u00E6", true), //00E6
            new TexSymbol("\\pounds", "\u00A3"), //00A3
            new TexSymbol("\\copyright", "\u00A9"), //00A9
            new TexSymbol("\\P", "\u00B6"),
            new TexSymbol("\\S", "\u00A7"),
            new TexSymbol("\\$", "$"),
            new TexSymbol("\\_", "_"),
            new TexSymbol("\\{", "{", false),
            new TexSymbol("\\}", "}", false),
            new TexSymbol("\\alpha", "\u03B1"),
            new TexSymbol("\\beta", "\u03B2"),
            new TexSymbol("\\gamma", "\u03B3"),
            new TexSymbol("\\delta", "\u03B4"),
            new TexSymbol("\\epsilon", "\u220A"),
            new TexSymbol("\\varepsilon", "\u03B5"),
            new TexSymbol("\\zeta", "\u03B6"),
            new TexSymbol("\\eta", "\u03B7"),
            new TexSymbol("\\theta", "\u03B8"),
            new TexSymbol("\\vartheta", "\u03D1"),
            new TexSymbol("\\iota", "\u03B9"),
            new TexSymbol("\\kappa", "\u03BA"),
            new TexSymbol("\\lambda", "\u03BB"),
            new TexSymbol("\\mu", "\u03BC"),
            new TexSymbol("\\nu", "\u03BD"),
            new TexSymbol("\\o", "\u03BF"),
            new TexSymbol("\\xi", "\u03BE"),
            new TexSymbol("\\pi", "\u03C0"),
            new TexSymbol("\\varpi", "\u03D6"),
            new TexSymbol("\\rho", "\u03C1"),
            new TexSymbol("\\varrho", "\u03F1"),
            new TexSymbol("\\sigma", "\u03C3"),
            new TexSymbol("\\varsigma", "\u03C2"),
            new TexSymbol("\\tau", "\u03C4"),
            new TexSymbol("\\upsilon", "\u03C5"),
            new TexSymbol("\\phi", "\u03D5"),
            new TexSymbol("\\varphi", "\u03C6"),
            new TexSymbol("\\chi", "\u03C7"),
            new TexSymbol("\\psi", "\u03C8"),
            new TexSymbol("\\omega", "\u03C9"),
            new TexSymbol("\\Gamma", "\u0393"),
            new TexSymbol("\\Delta", "\u0394"),
            new TexSymbol("\\Theta", "\u0398"),
            new TexSymbol("\\Lambda", "\u039B"),
            new TexSymbol("\\Xi", "\u039E"),
            new TexSymbol("\\Pi", "\u03A0"),
            new TexSymbol("\\Sigma", "\u03A3"),
            new TexSymbol("\\Upsilon", "\u03A5"),
            new TexSymbol("\\Phi", "\u03A6"),
            new TexSymbol("\\Psi", "\u03A8"),
            new TexSymbol("\\Omega", "\u03A9"),
            new TexSymbol("\\textasciicircum", "\u2303", true), // 2303
            new TexSymbol("\\textless", "<", true), // 003C
            new TexSymbol("\\textasciitilde", "~", true), // 007E, ~
            new TexSymbol("\\textordfeminine", "\u00AA", true), // 00AA, ª
            new TexSymbol("\\textasteriskcentered", "\u2217", true), // 2217
            new TexSymbol("\\textordmasculine", "\u00BA", true), //00BA, º
            new TexSymbol("\\textbackslash", "\u2216", true), // 2216
            new TexSymbol("\\textparagraph", "\u00B6", true), // ¶
            new TexSymbol("\\textbar", "|", true), // 007C
            new TexSymbol("\\textperiodcentered", ".", true),
            new TexSymbol("\\textbraceleft", "{", true), // 007B, {
            new TexSymbol("\\textquestiondown", "\u00BF", true), // 00BF, ¿
            new TexSymbol("\\textbraceright", "}", true), // 007D, }
            new TexSymbol("\\textquotedblleft", "\u201c", true), // 201C
            new TexSymbol("\\textbullet", "\u2022", true), // 2022
            new TexSymbol("\\textquotedblright", "\u201d", true), // 201D
            new TexSymbol("\\textcopyright", "\u00A9", true), // 00A9, ©
            new TexSymbol("\\textquoteleft", "\u2018", true), // 2018
            new TexSymbol("\\textdaggerdbl", "\u2021", true), // 2021
            new TexSymbol("\\textdagger", "\u2020", true), // 2020
            new TexSymbol("\\textquoteright", "\u2019", true), // 2019
            new TexSymbol("\\textregistered", "\u00AE", true), // 00AE, ®
            new TexSymbol("\\textdollar", "$", true), // 0024, $
            new TexSymbol("\\textsection", "\u00A7", true), // 00A7, §
            new TexSymbol("\\textellipsis", "\u2026", true), // 2026, ...
            new TexSymbol("\\textsterling", "\u00A3", true), // 00A3, £
            new TexSymbol("\\textemdash", "\u2014", true), // 2014
            new TexSymbol("\\texttrademark", "\u2122", true), // 2122, ™
            new TexSymbol("\\textunderscore", "_", true), // 005F
            new TexSymbol("\\textendash", "\u2013", true), // 2013
            new TexSymbol("\\textvisiblespace", "\u2423", true), // 2423
            new TexSymbol("\\textexclamdown", "\u00A1", true), // 00A1, ¡
            new TexSymbol("\\textgreater", ">", true), // 003E
            new TexSymbol("\\guillemotleft", "\u00AB", true), // 00AB, «
            new TexSymbol("\\guillemotright", "\u00BB", true), // 00BB, »
            new TexSymbol("\\guilsinglleft", "\u2039", true), // 2039
            new TexSymbol("\\guilsinglright", "\u203A", true), // 203A
            new TexSymbol("\\quotesinglbase", "\u201A", true), // 201A
            new TexSymbol("\\quotedblbase", "\u201E", true), // 201E, „
            new TexSymbol("\\textquotedbl", "\"", true), // 0022
            new TexSymbol("\\colon", ":"),
            new TexSymbol("\\ldotp", "."),
            new TexSymbol("\\cdotp", "\u00B7"), // 00B7
            new TexSymbol("\\rightleftharpoons", "\u21CC"), // 21CC
            new TexSymbol("\\vdots", "\u22EE"), // 22EE
            new TexSymbol("\\ddots", "\u22F1"), // 22F1
            new TexSymbol("\\aleph", "\u05D0"),
            new TexSymbol("\\prime", "\u2032"),
            new TexSymbol("\\forall", "\u2200"),
            new TexSymbol("\\infty", "\u221E"),
            new TexSymbol("\\Box", "\u2610"),
            new TexSymbol("\\hbar", "\u210F"),
            new TexSymbol("\\emptyset", "\u2205"),
            new TexSymbol("\\exists", "\u2203"),
            new TexSymbol("\\Diamond", "\u25C7"),
            new TexSymbol("\\imath", "\u0131"),
            new TexSymbol("\\nabla", "\u2207"),
            new TexSymbol("\\neg", "\u00AC"),
            new TexSymbol("\\jmath", "\u0237"),
            new TexSymbol("\\surd", "\u221A"),
            new TexSymbol("\\flat", "\u266D"),
            new TexSymbol("\\triangle", "\u25B3"),
            new TexSymbol("\\ell", "\u2113"),
            new TexSymbol("\\top", "\u22A4"),
            new TexSymbol("\\natural", "\u266E"),
            new TexSymbol("\\clubsuit", "\u2663"),
            new TexSymbol("\\wp", "\u2118"),
            new TexSymbol("\\bot", "\u22A5"),
            new TexSymbol("\\sharp", "\u266F"),
            new TexSymbol("\\diamondsuit", "\u2662"),
            new TexSymbol("\\Re", "\u211C"),
            new TexSymbol("\\heartsuit", "\u2661"),
            new TexSymbol("\\Im", "\u2111"),
            new TexSymbol("\\angle", "\u2220"),
            new TexSymbol("\\spadesuit", "\u2660"),
            new TexSymbol("\\mho", "\u2127"),
            // large and different size symbols
            new TexSymbol("\\bigcap", "\u22C2"),
            new TexSymbol("\\bigodot", "\u2299"),
            new TexSymbol("\\bigcup", "\u22C3"),
            new TexSymbol("\\bigotimes", "\u2297"),
            new TexSymbol("\\coprod", "\u2210"),
            new TexSymbol("\\bigsqcup", "\u2294"),
            new TexSymbol("\\bigoplus", "\u2295"),
            new TexSymbol("\\bigvee", "\u22C1"),
            new TexSymbol("\\biguplus", "\u228E"),
            new TexSymbol("\\bigwedge", "\u22C0"),
            // opening and closing delimiters
            new TexSymbol("\\lceil", "\u2308"),
            new TexSymbol("\\rceil", "\u2309"),
            new TexSymbol("\\lfloor", "\u230A"),
            new TexSymbol("\\rfloor", "\u230B"),
            new TexSymbol("\\langle", "\u2329"),
            new TexSymbol("\\rangle", "\u232A"),
            new TexSymbol("\\rmoustache", "\u230D"),
            new TexSymbol("\\lmoustache", "\u23B0"),
            new TexSymbol("\\rgroup", "\u23A0"),
            new TexSymbol("\\lgroup", "\u239D"),
            new TexSymbol("\\arrowvert", "|"),
            new TexSymbol("\\Arrowvert", "\u2225"),
            new TexSymbol("\\bracevert", "|"),
            // relation symbols (amssymb)
            new TexSymbol("\\leqq", "\u2266"),
            new TexSymbol("\\leqslant", "\u2264"),
            new TexSymbol("\\eqslantless", "\u2A95"),
            new TexSymbol("\\lesssim", "\u2272"),
            new TexSymbol("\\lessapprox", "\u2A85"),
            new TexSymbol("\\approxeq", "\u224A"),
            new TexSymbol("\\lessdot", "\u22D6"),
            new TexSymbol("\\lll", "\u22D8"),
            new TexSymbol("\\lessgtr", "\u2276"),
            new TexSymbol("\\lesseqgtr", "\u22DA"),
            new TexSymbol("\\lesseqqgtr", "\u2A8B"),
            new TexSymbol("\\doteqdot", "\u2251"),
            new TexSymbol("\\risingdotseq", "\u2253"),
            new TexSymbol("\\fallingdotseq", "\u2252"),
            new TexSymbol("\\backsim", "\u223D"),
            new TexSymbol("\\backsimeq", "\u22CD"),
            new TexSymbol("\\subseteqq", "\u2AC5"),
            new TexSymbol("\\Subset", "\u22D0"),
            new TexSymbol("\\sqsubset", "\u228F"),
            new TexSymbol("\\preccurlyeq", "\u227C"),
            new TexSymbol("\\curlyeqprec", "\u22DE"),
            new TexSymbol("\\precsim", "\u227E"),
            new TexSymbol("\\precapprox", "\u2AB7"),
            new TexSymbol("\\vartriangleleft", "\u22B2"),
            new TexSymbol("\\trianglelefteq", "\u22B4"),
            new TexSymbol("\\vDash", "\u22A8"),
            new TexSymbol("\\Vvdash", "\u22AA"),
            new TexSymbol("\\smallsmile", "\u2323"),
            new TexSymbol("\\smallfrown", "\u2322"),
            new TexSymbol("\\bumpeq", "\u224F"),
            new TexSymbol("\\Bumpeq", "\u224E"),
            new TexSymbol("\\geqq", "\u2267"),
            new TexSymbol("\\geqslant", "\u2A7E"),
            new TexSymbol("\\eqslantgtr", "\u2A96"),
            new TexSymbol("\\gtrsim", "\u2273"),
            new TexSymbol("\\gtrapprox", "\u2A86"),
            new TexSymbol("\\gtrdot", "\u22D7"),
            new TexSymbol("\\ggg", "\u22D9"),
            new TexSymbol("\\gtrless", "\u2277"),
            new TexSymbol("\\gtreqless", "\u22DB"),
            new TexSymbol("\\gtreqqless", "\u2A8C"),
            new TexSymbol("\\eqcirc", "\u2256"),
            new TexSymbol("\\circeq", "\u2257"),
            new TexSymbol("\\triangleq", "\u225C"),
            new TexSymbol("\\thicksim", "\u223C"),
            new TexSymbol("\\thickapprox", "\u2248"),
            new TexSymbol("\\supseteqq", "\u2AC6"),
            new TexSymbol("\\Supset", "\u22D1"),
            new TexSymbol("\\sqsupset", "\u2290"),
            new TexSymbol("\\succcurlyeq", "\u227D"),
            new TexSymbol("\\curlyeqsucc", "\u22DF"),
            new TexSymbol("\\succsim", "\u227F"),
            new TexSymbol("\\succapprox", "\u2AB8"),
            new TexSymbol("\\vartriangleright", "\u22B3"),
            new TexSymbol("\\trianglerighteq", "\u22B5"),
            new TexSymbol("\\Vdash", "\u22A9"),
            new TexSymbol("\\shortmid", "\u2223"),
            new TexSymbol("\\shortparallel", "\u2225"),
            new TexSymbol("\\between", "\u226C"),
            new TexSymbol("\\pitchfork", "\u22D4"),
            new TexSymbol("\\varpropto", "\u221D"),
            new TexSymbol("\\blacktriangleleft", "\u25C2"),
            new TexSymbol("\\therefore", "\u2234"),
            new TexSymbol("\\backepsilon", "\u220D"),
            new TexSymbol("\\blacktriangleright", "\u25B8"),
            new TexSymbol("\\because", "\u2235"),
            new TexSymbol("\\apprle", "\u2272"), // 2272
            new TexSymbol("\\ocircle", "\u25CB"), // 25CB
            new TexSymbol("\\ocircle", "\u25EF"), // 25EF
            new TexSymbol("\\LHD", "\u25C4"), // 25C4
            new TexSymbol("\\RHD", "\u25BA"), // 25BA
            new TexSymbol("\\invneg", "\u2310"), // 2310
            new TexSymbol("\\wasypropto", "\u221D"), // 221D
            new TexSymbol("\\apprge", "\u2273"), // 2273
            new TexSymbol("\\i", "\u0131"),
            new TexSymbol("\\j", "\u0237"),
    };

    /**
     * Creates every box this handler emits, both symbol and space boxes; it is assigned once per
     * instance in the constructor.
     */
    private FontProvider atomFactory;

    /**
     * The matcher goes to the superclass unchanged; the font provider is then obtained from the
     * FontFactory singleton.
     */
    public TexSymbolParser(final CommentPrefixMatcher commentPrefixMatcher) {
        super(commentPrefixMatcher);
        atomFactory = FontFactory.getInstance().createProvider();
    }

    @Override
    public boolean isMathOnly() {
        // The handler always reports math-only, whatever textOnly flag an individual table entry
        // carries.
        return true;
    }

    /**
     * Returns the first table entry whose command equals the trimmed text (compareEqual true) or
     * is a prefix of it (compareEqual false), or null when none matches. A null text throws on
     * trim. Example: for " \cdots " exact mode trims to \cdots and finds that entry. In prefix
     * mode "\leq x" returns \leq rather than \le because \leq comes first.
     */
    public static TexSymbol findSymbol(final String text, final boolean compareEqual) {
        // String.trim strips only leading and trailing whitespace, so surrounding spaces never
        // stop a match, but inner text still does in exact mode.
        String srcText = text.trim();
        TexSymbol result = null;
        // Linear scan over the whole table on each call; the cost grows with the table size, and
        // the order of entries decides ties.
        for (final TexSymbol symbol : SYMBOLS) {
            if (compareEqual) {
                if (srcText.equals(symbol.getCommand())) {
                    result = symbol;
                    break;
                }
            } else {
                // Prefix mode matches when the command occupies the start of the text, so trailing
                // arguments or other characters after the command are allowed.
                if (srcText.startsWith(symbol.getCommand())) {
                    result = symbol;
                    break;
                }
            }
        }
        // Stays null when no entry matched, which callers must check before dereferencing.
        return result;
    }

    /**
     * Reverse lookup from a replacement string to its first table entry; the comparison is exact
     * and untrimmed, and a null argument throws on equals. Example: the value shared by \leq and
     * \le yields the \leq entry.
     */
    public static TexSymbol findSymbolByValue(final String valText) {
        for (final TexSymbol symbol : SYMBOLS) {
            if (valText.equals(symbol.getValue())) {
                return symbol;
            }
        }
        // Reached only when no entry's value equals the text.
        return null;
    }

    @Override
    public boolean isKnownCommand(final String text) {
        // Uses exact matching, so text with anything after the command (other than surrounding
        // whitespace) is not recognised here.
        return findSymbol(text, true) != null;
    }

    /**
     * Consumes one symbol command starting at startPointer and returns its boxes, positioned at
     * the cursor. Mutates the cursor's x and the inherited externalStream field as side effects.
     */
    @Override
    public List<Box> parseAtoms(final String text, final FontState fontState, final CommentPrefixMatcher.Cursor cursor, final int startPointer) {
        // The rest of the input from startPointer is trimmed with DelimiterUtils.trim, and the
        // exact lookup that follows needs this result to equal a table command exactly.
        String token = DelimiterUtils.trim(text.substring(startPointer));
        // If the token is not a table command, symbol is null and the following line throws
        // NullPointerException, so this method depends on a prior successful isKnownCommand-style
        // check.
        final TexSymbol symbol = findSymbol(token, true);
        // Index of the command's last character, assuming the command begins at startPointer.
        // Example: startPointer 5 with \leq (four characters including the backslash) gives 5 + 4
        // - 1 = 8.
        int endIndex = startPointer + symbol.getCommand().length() - 1;
        // relation and operator symbols get a space on each side
        boolean spaceDetect = symbolModules &&
                (token.equals("\\leq") || token.equals("\\geq") || token.equals("\\le") || token.equals("\\ge") || token.equals("\\neq") || token.equals("\\ne") || token.equals("\\approx") || token.equals("\\cdot") || (token.equals("\\times")));
        // Boxes are built at the current cursor position before the cursor moves, so the first box
        // starts where the previous output ended.
        final List<Box> symbolAtoms = buildAtoms(symbol, cursor.x, cursor.y, fontState, spaceDetect);
        // Advances the cursor to the right extent of the new boxes, including any trailing space
        // box, so the next atom is placed after them.
        cursor.x = TextUtils.getExtent(symbolAtoms, TextUtils.Direction.Right);
        // Stores the index of the last consumed character in the inherited field.
        externalStream = endIndex;
        return symbolAtoms;
    }

    /**
     * Lays out the symbol box, flanked by space boxes when spaceDetect is set, starting at x on
     * baseline y. All boxes use the parser's default font and style at the font state's size.
     * Example with spacing: x 10, space width 4, symbol width 8 places the leading space at 10,
     * the symbol at 14 and the trailing space at 22.
     */
    private List<Box> buildAtoms(final TexSymbol symbol, float x, float y, final FontState fontState, final boolean spaceDetect) {
        // Only \cdots is moved vertically; every other symbol keeps the given y.
        if (symbol.getCommand().equals(CDOTS_COMMAND)) {
            // Shifts the baseline by a quarter of the current size, e.g. size 12 adds 3, before
            // any box is created, so the symbol and any space boxes all use the shifted y.
            y = y + fontState.getSize() / 4.0f;
        }
        // Reused for the leading and the trailing space box; it stays null when spacing is off.
        TextBox spaceBox = null;
        final List<Box> atoms = new ArrayList<>();
        if (spaceDetect) {
            // The leading space is created at the original x so that the symbol starts after it.
            spaceBox = atomFactory.createBox(" ", formulaParser.defaultFont(), x, y, formulaParser.defaultStyle(), 0, fontState.getSize(), TextUtils.CoordinateSystem.Screen);
            atoms.add(spaceBox);
            // Moves x past the leading space; the symbol box and the trailing-space position both
            // depend on this updated x.
            x += TextUtils.getWidth(spaceBox);
        }
        // The symbol's Unicode value is rendered as ordinary text through the same provider, font
        // and size as the spaces.
        final TextBox symbolBox = atomFactory.createBox(symbol.getValue(), formulaParser.defaultFont(), x, y, formulaParser.defaultStyle(), 0, fontState.getSize(), TextUtils.CoordinateSystem.Screen);
        if (spaceDetect) {
            // Only padded symbols have their font replaced with one built by FontUtils from the
            // box's own font and size; unpadded symbols keep the provider's font.
            symbolBox.setFont(FontUtils.createFont(symbolBox.getFont(), symbolBox.getSize()));
        }
        // Added between the two space boxes so the list stays in left-to-right order.
        atoms.add(symbolBox);
        if (spaceDetect) {
            // The trailing space starts at the symbol's right edge, computed from the already
            // advanced x.
            float endX = x + TextUtils.getWidth(symbolBox);
            spaceBox = atomFactory.createBox(" ", formulaParser.defaultFont(), endX, y, formulaParser.defaultStyle(), 0, fontState.getSize(), TextUtils.CoordinateSystem.Screen);
            atoms.add(spaceBox);
        }
        // The boxes, still in left-to-right order, go through BoxFactory.fromArray and then
        // TextUtils.extractTrailingNodes, and that result is what parseAtoms measures to move the
        // cursor.
        return TextUtils.extractTrailingNodes(BoxFactory.fromArray(atoms.toArray(new Box[0])));
    }

    /**
     * Immutable entry pairing a TeX command with its replacement string and a textOnly flag. The
     * flag is only stored and returned here, and no method in this document reads it.
     */
    public static final class TexSymbol {
        /**
         * Full command text including the leading backslash; findSymbol matches input against it
         * exactly or as a prefix.
         */
        private final String command;
        /**
         * Replacement text placed into the symbol box; usually one character, but it may be
         * longer, as with \SS.
         */
        private final String value;
        private final boolean textOnly;

        public TexSymbol(final String command, final String value) {
            // Defaults textOnly to false, so most table entries omit the third argument.
            this(command, value, false);
        }

        public TexSymbol(final String command, final String value, final boolean textOnly) {
            this.command = command;
            this.value = value;
            this.textOnly = textOnly;
        }

        public String getCommand() {
            return command;
        }

        public String getValue() {
            return value;
        }

        public boolean isTextOnly() {
            return textOnly;
        }
    }
}
