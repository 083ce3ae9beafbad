/*
 * Pairs Portuguese document style names with their English built-in names in one shared table. The
 * table is a static StyleNameDictionary created when the class loads. addBuiltInStyleNames fills
 * it with 371 pairs through consecutive add calls, each passing the Portuguese name first and the
 * English name second. Entries are whole names rather than composed words, so every numbered or
 * accented variant has its own call and nothing is built from parts.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.StyleNameDictionary;

// Maps localized (Portuguese) Word style names to their English built-in names.
final class WordStyleNames {
    /**
     * The whole class shares this one dictionary: it is created once, during class initialization,
     * and every add call in the registration method writes into this same instance. The field is
     * not final, so assigning a new instance would lose the registered pairs unless registration
     * ran again against it. The boolean passed to the constructor is fixed here; what it controls
     * lives inside StyleNameDictionary, so read that class before changing it.
     */
    private static StyleNameDictionary styleNames = new StyleNameDictionary(false);

    // Registers each Portuguese style name against its English built-in name.
    private static void addBuiltInStyleNames() {
        // Every call takes the Portuguese name as the first argument and the English built-in name
        // as the second, and that order holds for all 371 calls down to the last accented list
        // table. Keep it when adding entries, since a swapped pair would register the English name
        // as the key. Normal is one of several names spelled the same in both languages, so its
        // pair repeats one string.
        styleNames.add("Normal", "Normal");
        // Nine heading levels, each a separate pair: the key is Título plus a level digit and the
        // value is Heading plus the same digit, so Título 4 pairs with Heading 4. Título without a
        // digit appears further down and pairs with Title, so the digit decides which entry a name
        // matches.
        styleNames.add("Título 1", "Heading 1");
        styleNames.add("Título 2", "Heading 2");
        styleNames.add("Título 3", "Heading 3");
        styleNames.add("Título 4", "Heading 4");
        styleNames.add("Título 5", "Heading 5");
        styleNames.add("Título 6", "Heading 6");
        styleNames.add("Título 7", "Heading 7");
        styleNames.add("Título 8", "Heading 8");
        styleNames.add("Título 9", "Heading 9");
        // Index levels one to nine use the word Remissivo alone. The index heading further down is
        // the longer phrase Título de índice remissivo, a separate key with its own value, not
        // derived from these.
        styleNames.add("Remissivo 1", "Index 1");
        styleNames.add("Remissivo 2", "Index 2");
        styleNames.add("Remissivo 3", "Index 3");
        styleNames.add("Remissivo 4", "Index 4");
        styleNames.add("Remissivo 5", "Index 5");
        styleNames.add("Remissivo 6", "Index 6");
        styleNames.add("Remissivo 7", "Index 7");
        styleNames.add("Remissivo 8", "Index 8");
        styleNames.add("Remissivo 9", "Index 9");
        // Table-of-contents levels use Sumário N and pair with TOC N, for N from 1 to 9. The
        // English value keeps the abbreviation in capitals, as do TOA Heading and TOC Heading
        // later on.
        styleNames.add("Sumário 1", "TOC 1");
        styleNames.add("Sumário 2", "TOC 2");
        styleNames.add("Sumário 3", "TOC 3");
        styleNames.add("Sumário 4", "TOC 4");
        styleNames.add("Sumário 5", "TOC 5");
        styleNames.add("Sumário 6", "TOC 6");
        styleNames.add("Sumário 7", "TOC 7");
        styleNames.add("Sumário 8", "TOC 8");
        styleNames.add("Sumário 9", "TOC 9");
        // From here single styles follow with no numbering pattern. Each key must be matched on
        // its full text, including spaces, accents and the lowercase words inside a phrase such as
        // Texto de nota de rodapé.
        styleNames.add("Recuo normal", "Normal Indent");
        styleNames.add("Texto de nota de rodapé", "Footnote Text");
        styleNames.add("Texto de comentário", "Comment Text");
        // Cabeçalho on its own pairs with Header, yet Cabeçalho da mensagem pairs with Message
        // Header and Cabeçalho do Sumário pairs with TOC Heading. One Portuguese word maps to
        // different English words depending on the whole name, so translating word by word would
        // give wrong values.
        styleNames.add("Cabeçalho", "Header");
        styleNames.add("Rodapé", "Footer");
        styleNames.add("Título de índice remissivo", "Index Heading");
        styleNames.add("Legenda", "Caption");
        styleNames.add("Índice de ilustrações", "Table of Figures");
        // Destinatário and Remetente pair with Envelope Address and Envelope Return. The English
        // values carry an Envelope prefix that the keys lack, so no part of a key can be reused to
        // build its value.
        styleNames.add("Destinatário", "Envelope Address");
        styleNames.add("Remetente", "Envelope Return");
        // The reference keys shorten Referência to Ref. with a trailing period. The period belongs
        // to the string, so a key written without it would be a different entry.
        styleNames.add("Ref. de nota de rodapé", "Footnote Reference");
        styleNames.add("Ref. de comentário", "Comment Reference");
        styleNames.add("Número de linha", "Line Number");
        styleNames.add("Número de página", "Page Number");
        styleNames.add("Ref. de nota de fim", "Endnote Reference");
        styleNames.add("Texto de nota de fim", "Endnote Text");
        styleNames.add("Índice de autoridades", "Table of Authorities");
        styleNames.add("Texto de macro", "Macro Text");
        styleNames.add("Título de índice de autoridades", "TOA Heading");
        // The list family has series that count like the English names: an unnumbered first
        // member, then members 2 to 5. Lista pairs with List, Com marcadores with List Bullet and
        // Numerada with List Number. The continuation series comes later, after the closing and
        // signature styles.
        styleNames.add("Lista", "List");
        styleNames.add("Com marcadores", "List Bullet");
        styleNames.add("Numerada", "List Number");
        // Numbered members start at 2 because the unnumbered Lista above already stands for the
        // first list style. For example, Lista 3 pairs with List 3, and there is no Lista 1 key.
        styleNames.add("Lista 2", "List 2");
        styleNames.add("Lista 3", "List 3");
        styleNames.add("Lista 4", "List 4");
        styleNames.add("Lista 5", "List 5");
        styleNames.add("Com marcadores 2", "List Bullet 2");
        styleNames.add("Com marcadores 3", "List Bullet 3");
        styleNames.add("Com marcadores 4", "List Bullet 4");
        styleNames.add("Com marcadores 5", "List Bullet 5");
        styleNames.add("Numerada 2", "List Number 2");
        styleNames.add("Numerada 3", "List Number 3");
        styleNames.add("Numerada 4", "List Number 4");
        styleNames.add("Numerada 5", "List Number 5");
        // Título without a level number pairs with Title, apart from the Título N heading keys
        // above. The two forms differ only by the trailing digit, so both must stay spelled
        // exactly as shown.
        styleNames.add("Título", "Title");
        styleNames.add("Encerramento", "Closing");
        styleNames.add("Assinatura", "Signature");
        // The key keeps the abbreviations parág. and padrão as written, period included, and pairs
        // with Default Paragraph Font.
        styleNames.add("Fonte parág. padrão", "Default Paragraph Font");
        styleNames.add("Corpo de texto", "Body Text");
        styleNames.add("Recuo de corpo de texto", "Body Text Indent");
        // List Continue follows the scheme of the other list series: Lista de continuação alone
        // pairs with List Continue, and numbers 2 to 5 follow.
        styleNames.add("Lista de continuação", "List Continue");
        styleNames.add("Lista de continuação 2", "List Continue 2");
        styleNames.add("Lista de continuação 3", "List Continue 3");
        styleNames.add("Lista de continuação 4", "List Continue 4");
        styleNames.add("Lista de continuação 5", "List Continue 5");
        // Message Header is a second Cabeçalho-based key. It shows again that splitting a key into
        // words does not give its value.
        styleNames.add("Cabeçalho da mensagem", "Message Header");
        styleNames.add("Subtítulo", "Subtitle");
        styleNames.add("Saudação", "Salutation");
        styleNames.add("Data", "Date");
        // Body Text First Indent exists plain and with a trailing 2, but the Body Text and Body
        // Text Indent series below reach 3. The numbered series are not all the same length.
        styleNames.add("Primeiro recuo de corpo de texto", "Body Text First Indent");
        styleNames.add("Primeiro recuo de corpo de texto 2", "Body Text First Indent 2");
        styleNames.add("Título da nota", "Note Heading");
        styleNames.add("Corpo de texto 2", "Body Text 2");
        styleNames.add("Corpo de texto 3", "Body Text 3");
        styleNames.add("Recuo de corpo de texto 2", "Body Text Indent 2");
        styleNames.add("Recuo de corpo de texto 3", "Body Text Indent 3");
        styleNames.add("Texto em bloco", "Block Text");
        // Hyperlink is spelled the same in both languages. Its visited form is the single word
        // HiperlinkVisitado, paired with FollowedHyperlink with no space between the words.
        styleNames.add("Hyperlink", "Hyperlink");
        styleNames.add("HiperlinkVisitado", "FollowedHyperlink");
        styleNames.add("Forte", "Strong");
        // Ênfase on its own pairs with Emphasis. Inside the accent-colored table names further
        // down, the same word pairs with Accent, and in Ênfase Sutil and Ênfase Intensa it pairs
        // with Emphasis again. The English value comes from the full name, not from the word.
        styleNames.add("Ênfase", "Emphasis");
        styleNames.add("Mapa do Documento", "Document Map");
        styleNames.add("Texto sem Formatação", "Plain Text");
        // The value is written E-mail Signature with a hyphen, while the key spells Email without
        // one; keep each side spelled as it stands.
        styleNames.add("Assinatura de Email", "E-mail Signature");
        // Both form-boundary values begin with a lowercase z and a hyphen. Only the top key
        // carries -z in its Portuguese text, so the two keys are not built the same way.
        styleNames.add("Parte superior-z do formulário", "z-Top of Form");
        styleNames.add("Parte inferior do formulário", "z-Bottom of Form");
        // Normal (Web) keeps the same text on both sides, parentheses and the space before them
        // included.
        styleNames.add("Normal (Web)", "Normal (Web)");
        // The HTML styles keep the HTML marker in both key and value, but it comes last in the key
        // and first in the value, as in Código HTML paired with HTML Code.
        styleNames.add("Acrônimo HTML", "HTML Acronym");
        styleNames.add("Endereço HTML", "HTML Address");
        styleNames.add("Citação HTML", "HTML Cite");
        styleNames.add("Código HTML", "HTML Code");
        styleNames.add("Definição HTML", "HTML Definition");
        styleNames.add("Teclado HTML", "HTML Keyboard");
        styleNames.add("Pré-formatação HTML", "HTML Preformatted");
        styleNames.add("Exemplo HTML", "HTML Sample");
        styleNames.add("Máquina de escrever HTML", "HTML Typewriter");
        styleNames.add("Variável HTML", "HTML Variable");
        styleNames.add("Tabela normal", "Table Normal");
        styleNames.add("Assunto do comentário", "Comment Subject");
        // Sem lista pairs with No List, and Sem Espaçamento later pairs with No Spacing, so Sem
        // maps to No in both.
        styleNames.add("Sem lista", "No List");
        // The two outline-numbering names are made of digits, letters and slashes and use the same
        // text for key and value. The third, Artigo / seção, translates to Article / Section. The
        // spaces around each slash are part of every string.
        styleNames.add("1 / a / i", "1 / a / i");
        styleNames.add("1 / 1.1 / 1.1.1", "1 / 1.1 / 1.1.1");
        styleNames.add("Artigo / seção", "Article / Section");
        // Table Simple 1 to 3 use the lowercase key Tabela simples N. Further down, Tabela Simples
        // N with a capital S pairs with Plain Table N, and for N up to 3 the two keys differ only
        // by letter case. Whether they stay separate entries depends on how StyleNameDictionary
        // compares keys, so check that before changing case anywhere in this list.
        styleNames.add("Tabela simples 1", "Table Simple 1");
        styleNames.add("Tabela simples 2", "Table Simple 2");
        styleNames.add("Tabela simples 3", "Table Simple 3");
        // The older table families count from 1 to different limits: Classic to 4, Colorful to 3,
        // Columns to 5, Grid to 8, List to 8 and 3D effects to 3. Each number present is its own
        // pair, and no common range holds across the families.
        styleNames.add("Tabela clássica 1", "Table Classic 1");
        styleNames.add("Tabela clássica 2", "Table Classic 2");
        styleNames.add("Tabela clássica 3", "Table Classic 3");
        styleNames.add("Tabela clássica 4", "Table Classic 4");
        styleNames.add("Tabela colorida 1", "Table Colorful 1");
        styleNames.add("Tabela colorida 2", "Table Colorful 2");
        styleNames.add("Tabela colorida 3", "Table Colorful 3");
        styleNames.add("Tabela em colunas 1", "Table Columns 1");
        styleNames.add("Tabela em colunas 2", "Table Columns 2");
        styleNames.add("Tabela em colunas 3", "Table Columns 3");
        styleNames.add("Tabela em colunas 4", "Table Columns 4");
        styleNames.add("Tabela em colunas 5", "Table Columns 5");
        // Tabela com grade N pairs with Table Grid N for N from 1 to 8. The unnumbered Tabela com
        // grade comes later and pairs with Table Grid, so this family appears both with and
        // without a number.
        styleNames.add("Tabela com grade 1", "Table Grid 1");
        styleNames.add("Tabela com grade 2", "Table Grid 2");
        styleNames.add("Tabela com grade 3", "Table Grid 3");
        styleNames.add("Tabela com grade 4", "Table Grid 4");
        styleNames.add("Tabela com grade 5", "Table Grid 5");
        styleNames.add("Tabela com grade 6", "Table Grid 6");
        styleNames.add("Tabela com grade 7", "Table Grid 7");
        styleNames.add("Tabela com grade 8", "Table Grid 8");
        styleNames.add("Tabela em lista 1", "Table List 1");
        styleNames.add("Tabela em lista 2", "Table List 2");
        styleNames.add("Tabela em lista 3", "Table List 3");
        styleNames.add("Tabela em lista 4", "Table List 4");
        styleNames.add("Tabela em lista 5", "Table List 5");
        styleNames.add("Tabela em lista 6", "Table List 6");
        styleNames.add("Tabela em lista 7", "Table List 7");
        styleNames.add("Tabela em lista 8", "Table List 8");
        // The key puts the words in the order efeitos 3D, while the value reads Table 3D effects N
        // with effects in lowercase after 3D.
        styleNames.add("Tabela com efeitos 3D 1", "Table 3D effects 1");
        styleNames.add("Tabela com efeitos 3D 2", "Table 3D effects 2");
        styleNames.add("Tabela com efeitos 3D 3", "Table 3D effects 3");
        // Contemporary, Elegant and Professional are unnumbered table styles, each a single pair.
        // The adjective follows Tabela in the key and precedes Table's noun phrase order in the
        // value.
        styleNames.add("Tabela contemporânea", "Table Contemporary");
        styleNames.add("Tabela elegante", "Table Elegant");
        styleNames.add("Tabela profissional", "Table Professional");
        styleNames.add("Tabela sutil 1", "Table Subtle 1");
        styleNames.add("Tabela sutil 2", "Table Subtle 2");
        styleNames.add("Tabela da Web 1", "Table Web 1");
        styleNames.add("Tabela da Web 2", "Table Web 2");
        styleNames.add("Tabela da Web 3", "Table Web 3");
        // Balloon Text sits between the older numbered tables and the unnumbered Table Grid and
        // Table Theme. The calls are sorted by neither key nor value, so finding an entry needs a
        // text search rather than an alphabetical scan.
        styleNames.add("Texto de balão", "Balloon Text");
        // Tabela com grade without a number pairs with Table Grid, apart from the numbered Table
        // Grid 1 to 8 keys above.
        styleNames.add("Tabela com grade", "Table Grid");
        styleNames.add("Tabela com tema", "Table Theme");
        // Placeholder Text and No Spacing use keys with capitalized words inside the phrase,
        // unlike most earlier keys, and that capitalization is part of each key.
        styleNames.add("Texto do Espaço Reservado", "Placeholder Text");
        styleNames.add("Sem Espaçamento", "No Spacing");
        // The first set of theme table styles has no accent suffix: fourteen names, of which three
        // are light, seven medium, one dark and three colorful. The same fourteen then repeat with
        // - Ênfase 1 to 6, each paired with - Accent 1 to 6, giving 14 plus 6 times 14, or 98,
        // pairs in this family.
        styleNames.add("Sombreamento Claro", "Light Shading");
        styleNames.add("Lista Clara", "Light List");
        styleNames.add("Grade Clara", "Light Grid");
        styleNames.add("Sombreamento Médio 1", "Medium Shading 1");
        styleNames.add("Sombreamento Médio 2", "Medium Shading 2");
        styleNames.add("Lista Média 1", "Medium List 1");
        styleNames.add("Lista Média 2", "Medium List 2");
        styleNames.add("Grade Média 1", "Medium Grid 1");
        styleNames.add("Grade Média 2", "Medium Grid 2");
        styleNames.add("Grade Média 3", "Medium Grid 3");
        styleNames.add("Lista Escura", "Dark List");
        styleNames.add("Sombreamento Colorido", "Colorful Shading");
        styleNames.add("Lista Colorida", "Colorful List");
        styleNames.add("Grade Colorida", "Colorful Grid");
        // The Accent 1 set is split: six of its fourteen pairs come here, then four unrelated
        // styles, then the other eight. Anything that expects the accent-1 pairs to sit together
        // would miss the later part.
        styleNames.add("Sombreamento Claro - Ênfase 1", "Light Shading - Accent 1");
        styleNames.add("Lista Clara - Ênfase 1", "Light List - Accent 1");
        styleNames.add("Grade Clara - Ênfase 1", "Light Grid - Accent 1");
        styleNames.add("Sombreamento Médio 1 - Ênfase 1", "Medium Shading 1 - Accent 1");
        styleNames.add("Sombreamento Médio 2 - Ênfase 1", "Medium Shading 2 - Accent 1");
        styleNames.add("Lista Média 1 - Ênfase 1", "Medium List 1 - Accent 1");
        // Revision, List Paragraph, Quote and Intense Quote do not belong to the accent family but
        // sit inside its accent-1 set. They are ordinary single pairs.
        styleNames.add("Revisão", "Revision");
        styleNames.add("Parágrafo da Lista", "List Paragraph");
        styleNames.add("Citação", "Quote");
        styleNames.add("Citação Intensa", "Intense Quote");
        // The remaining eight Accent 1 pairs continue the sequence, from Medium List 2 through
        // Colorful Grid.
        styleNames.add("Lista Média 2 - Ênfase 1", "Medium List 2 - Accent 1");
        styleNames.add("Grade Média 1 - Ênfase 1", "Medium Grid 1 - Accent 1");
        styleNames.add("Grade Média 2 - Ênfase 1", "Medium Grid 2 - Accent 1");
        styleNames.add("Grade Média 3 - Ênfase 1", "Medium Grid 3 - Accent 1");
        styleNames.add("Lista Escura - Ênfase 1", "Dark List - Accent 1");
        styleNames.add("Sombreamento Escuro - Ênfase 1", "Colorful Shading - Accent 1");
        styleNames.add("Lista Colorida - Ênfase 1", "Colorful List - Accent 1");
        styleNames.add("Grade Colorida - Ênfase 1", "Colorful Grid - Accent 1");
        // Accent 2 through Accent 6 each come as one unbroken run of fourteen pairs in the order
        // of the unaccented set, Light Shading first and Colorful Grid last. For example, the
        // eighth pair of the Accent 2 run is Grade Média 1 - Ênfase 2 with Medium Grid 1 - Accent
        // 2.
        styleNames.add("Sombreamento Claro - Ênfase 2", "Light Shading - Accent 2");
        styleNames.add("Lista Clara - Ênfase 2", "Light List - Accent 2");
        styleNames.add("Grade Clara - Ênfase 2", "Light Grid - Accent 2");
        styleNames.add("Sombreamento Médio 1 - Ênfase 2", "Medium Shading 1 - Accent 2");
        styleNames.add("Sombreamento Médio 2 - Ênfase 2", "Medium Shading 2 - Accent 2");
        styleNames.add("Lista Média 1 - Ênfase 2", "Medium List 1 - Accent 2");
        styleNames.add("Lista Média 2 - Ênfase 2", "Medium List 2 - Accent 2");
        styleNames.add("Grade Média 1 - Ênfase 2", "Medium Grid 1 - Accent 2");
        styleNames.add("Grade Média 2 - Ênfase 2", "Medium Grid 2 - Accent 2");
        styleNames.add("Grade Média 3 - Ênfase 2", "Medium Grid 3 - Accent 2");
        styleNames.add("Lista Escura - Ênfase 2", "Dark List - Accent 2");
        styleNames.add("Sombreamento Colorido - Ênfase 2", "Colorful Shading - Accent 2");
        styleNames.add("Lista Colorida - Ênfase 2", "Colorful List - Accent 2");
        styleNames.add("Grade Colorida - Ênfase 2", "Colorful Grid - Accent 2");
        // In the Accent 3 run, as in every accent run, the suffix number on the key matches the
        // suffix number on its value.
        styleNames.add("Sombreamento Claro - Ênfase 3", "Light Shading - Accent 3");
        styleNames.add("Lista Clara - Ênfase 3", "Light List - Accent 3");
        styleNames.add("Grade Clara - Ênfase 3", "Light Grid - Accent 3");
        styleNames.add("Sombreamento Médio 1 - Ênfase 3", "Medium Shading 1 - Accent 3");
        styleNames.add("Sombreamento Médio 2 - Ênfase 3", "Medium Shading 2 - Accent 3");
        styleNames.add("Lista Média 1 - Ênfase 3", "Medium List 1 - Accent 3");
        styleNames.add("Lista Média 2 - Ênfase 3", "Medium List 2 - Accent 3");
        styleNames.add("Grade Média 1 - Ênfase 3", "Medium Grid 1 - Accent 3");
        styleNames.add("Grade Média 2 - Ênfase 3", "Medium Grid 2 - Accent 3");
        styleNames.add("Grade Média 3 - Ênfase 3", "Medium Grid 3 - Accent 3");
        styleNames.add("Lista Escura - Ênfase 3", "Dark List - Accent 3");
        styleNames.add("Sombreamento Colorido - Ênfase 3", "Colorful Shading - Accent 3");
        styleNames.add("Lista Colorida - Ênfase 3", "Colorful List - Accent 3");
        styleNames.add("Grade Colorida - Ênfase 3", "Colorful Grid - Accent 3");
        // In the Accent 4 run, Clara maps to Light, Médio or Média to Medium, Escura to Dark and
        // Colorido or Colorida to Colorful. The key's adjective agrees in gender with its noun,
        // while the English value has a single form.
        styleNames.add("Sombreamento Claro - Ênfase 4", "Light Shading - Accent 4");
        styleNames.add("Lista Clara - Ênfase 4", "Light List - Accent 4");
        styleNames.add("Grade Clara - Ênfase 4", "Light Grid - Accent 4");
        styleNames.add("Sombreamento Médio 1 - Ênfase 4", "Medium Shading 1 - Accent 4");
        styleNames.add("Sombreamento Médio 2 - Ênfase 4", "Medium Shading 2 - Accent 4");
        styleNames.add("Lista Média 1 - Ênfase 4", "Medium List 1 - Accent 4");
        styleNames.add("Lista Média 2 - Ênfase 4", "Medium List 2 - Accent 4");
        styleNames.add("Grade Média 1 - Ênfase 4", "Medium Grid 1 - Accent 4");
        styleNames.add("Grade Média 2 - Ênfase 4", "Medium Grid 2 - Accent 4");
        styleNames.add("Grade Média 3 - Ênfase 4", "Medium Grid 3 - Accent 4");
        styleNames.add("Lista Escura - Ênfase 4", "Dark List - Accent 4");
        styleNames.add("Sombreamento Colorido - Ênfase 4", "Colorful Shading - Accent 4");
        styleNames.add("Lista Colorida - Ênfase 4", "Colorful List - Accent 4");
        styleNames.add("Grade Colorida - Ênfase 4", "Colorful Grid - Accent 4");
        // The Accent 5 run holds the same fourteen names in the same order. A pair added or
        // dropped here would make this run differ in length from the other accent runs.
        styleNames.add("Sombreamento Claro - Ênfase 5", "Light Shading - Accent 5");
        styleNames.add("Lista Clara - Ênfase 5", "Light List - Accent 5");
        styleNames.add("Grade Clara - Ênfase 5", "Light Grid - Accent 5");
        styleNames.add("Sombreamento Médio 1 - Ênfase 5", "Medium Shading 1 - Accent 5");
        styleNames.add("Sombreamento Médio 2 - Ênfase 5", "Medium Shading 2 - Accent 5");
        styleNames.add("Lista Média 1 - Ênfase 5", "Medium List 1 - Accent 5");
        styleNames.add("Lista Média 2 - Ênfase 5", "Medium List 2 - Accent 5");
        styleNames.add("Grade Média 1 - Ênfase 5", "Medium Grid 1 - Accent 5");
        styleNames.add("Grade Média 2 - Ênfase 5", "Medium Grid 2 - Accent 5");
        styleNames.add("Grade Média 3 - Ênfase 5", "Medium Grid 3 - Accent 5");
        styleNames.add("Lista Escura - Ênfase 5", "Dark List - Accent 5");
        styleNames.add("Sombreamento Colorido - Ênfase 5", "Colorful Shading - Accent 5");
        styleNames.add("Lista Colorida - Ênfase 5", "Colorful List - Accent 5");
        styleNames.add("Grade Colorida - Ênfase 5", "Colorful Grid - Accent 5");
        // Accent 6 is the last run of this family; with it, the unaccented set and all six accent
        // sets of fourteen are complete.
        styleNames.add("Sombreamento Claro - Ênfase 6", "Light Shading - Accent 6");
        styleNames.add("Lista Clara - Ênfase 6", "Light List - Accent 6");
        styleNames.add("Grade Clara - Ênfase 6", "Light Grid - Accent 6");
        styleNames.add("Sombreamento Médio 1 - Ênfase 6", "Medium Shading 1 - Accent 6");
        styleNames.add("Sombreamento Médio 2 - Ênfase 6", "Medium Shading 2 - Accent 6");
        styleNames.add("Lista Média 1 - Ênfase 6", "Medium List 1 - Accent 6");
        styleNames.add("Lista Média 2 - Ênfase 6", "Medium List 2 - Accent 6");
        styleNames.add("Grade Média 1 - Ênfase 6", "Medium Grid 1 - Accent 6");
        styleNames.add("Grade Média 2 - Ênfase 6", "Medium Grid 2 - Accent 6");
        styleNames.add("Grade Média 3 - Ênfase 6", "Medium Grid 3 - Accent 6");
        styleNames.add("Lista Escura - Ênfase 6", "Dark List - Accent 6");
        styleNames.add("Sombreamento Colorido - Ênfase 6", "Colorful Shading - Accent 6");
        styleNames.add("Lista Colorida - Ênfase 6", "Colorful List - Accent 6");
        styleNames.add("Grade Colorida - Ênfase 6", "Colorful Grid - Accent 6");
        // Here Ênfase pairs with Emphasis, not Accent. Sutil and Intensa pair with Subtle and
        // Intense, and the adjective comes after the noun in the key but before it in the value.
        styleNames.add("Ênfase Sutil", "Subtle Emphasis");
        styleNames.add("Ênfase Intensa", "Intense Emphasis");
        styleNames.add("Referência Sutil", "Subtle Reference");
        styleNames.add("Referência Intensa", "Intense Reference");
        // Título do Livro pairs with Book Title. Título thus maps to Heading, Title or Title
        // within a longer phrase, depending on the full key.
        styleNames.add("Título do Livro", "Book Title");
        styleNames.add("Bibliografia", "Bibliography");
        // TOC Heading is keyed by Cabeçalho do Sumário. Sumário links to TOC as in the Sumário N
        // levels, while Cabeçalho becomes Heading here rather than Header.
        styleNames.add("Cabeçalho do Sumário", "TOC Heading");
        // Tabela Simples N with a capital S pairs with Plain Table N for N from 1 to 5. For N up
        // to 3, these keys differ from the lowercase Tabela simples N keys for Table Simple above
        // only in letter case.
        styleNames.add("Tabela Simples 1", "Plain Table 1");
        styleNames.add("Tabela Simples 2", "Plain Table 2");
        styleNames.add("Tabela Simples 3", "Plain Table 3");
        styleNames.add("Tabela Simples 4", "Plain Table 4");
        styleNames.add("Tabela Simples 5", "Plain Table 5");
        // Table Grid Light is unnumbered and comes before the Grid Table family. The value words
        // run Table Grid here and Grid Table in the family below, while both sets of keys start
        // with Tabela de Grade.
        styleNames.add("Tabela de Grade Clara", "Table Grid Light");
        // The Grid Table family has seven numbered styles: 1 carries Light, 5 Dark, 6 and 7
        // Colorful, and 2 to 4 have no adjective. In the keys the adjective follows the number, as
        // in Tabela de Grade 5 Escura with Grid Table 5 Dark.
        styleNames.add("Tabela de Grade 1 Clara", "Grid Table 1 Light");
        styleNames.add("Tabela de Grade 2", "Grid Table 2");
        styleNames.add("Tabela de Grade 3", "Grid Table 3");
        styleNames.add("Tabela de Grade 4", "Grid Table 4");
        styleNames.add("Tabela de Grade 5 Escura", "Grid Table 5 Dark");
        styleNames.add("Tabela de Grade 6 Colorida", "Grid Table 6 Colorful");
        styleNames.add("Tabela de Grade 7 Colorida", "Grid Table 7 Colorful");
        // Each accent from 1 to 6 repeats the seven Grid Table styles, with - Ênfase N paired to -
        // Accent N, so the family holds 7 plus 6 times 7, or 49, pairs. The Accent 3 set, for
        // instance, runs from Grid Table 1 Light - Accent 3 to Grid Table 7 Colorful - Accent 3.
        styleNames.add("Tabela de Grade 1 Clara - Ênfase 1", "Grid Table 1 Light - Accent 1");
        styleNames.add("Tabela de Grade 2 - Ênfase 1", "Grid Table 2 - Accent 1");
        styleNames.add("Tabela de Grade 3 - Ênfase 1", "Grid Table 3 - Accent 1");
        styleNames.add("Tabela de Grade 4 - Ênfase 1", "Grid Table 4 - Accent 1");
        styleNames.add("Tabela de Grade 5 Escura - Ênfase 1", "Grid Table 5 Dark - Accent 1");
        styleNames.add("Tabela de Grade 6 Colorida - Ênfase 1", "Grid Table 6 Colorful - Accent 1");
        styleNames.add("Tabela de Grade 7 Colorida - Ênfase 1", "Grid Table 7 Colorful - Accent 1");
        styleNames.add("Tabela de Grade 1 Clara - Ênfase 2", "Grid Table 1 Light - Accent 2");
        styleNames.add("Tabela de Grade 2 - Ênfase 2", "Grid Table 2 - Accent 2");
        styleNames.add("Tabela de Grade 3 - Ênfase 2", "Grid Table 3 - Accent 2");
        styleNames.add("Tabela de Grade 4 - Ênfase 2", "Grid Table 4 - Accent 2");
        styleNames.add("Tabela de Grade 5 Escura - Ênfase 2", "Grid Table 5 Dark - Accent 2");
        styleNames.add("Tabela de Grade 6 Colorida - Ênfase 2", "Grid Table 6 Colorful - Accent 2");
        styleNames.add("Tabela de Grade 7 Colorida - Ênfase 2", "Grid Table 7 Colorful - Accent 2");
        styleNames.add("Tabela de Grade 1 Clara - Ênfase 3", "Grid Table 1 Light - Accent 3");
        styleNames.add("Tabela de Grade 2 - Ênfase 3", "Grid Table 2 - Accent 3");
        styleNames.add("Tabela de Grade 3 - Ênfase 3", "Grid Table 3 - Accent 3");
        styleNames.add("Tabela de Grade 4 - Ênfase 3", "Grid Table 4 - Accent 3");
        styleNames.add("Tabela de Grade 5 Escura - Ênfase 3", "Grid Table 5 Dark - Accent 3");
        styleNames.add("Tabela de Grade 6 Colorida - Ênfase 3", "Grid Table 6 Colorful - Accent 3");
        styleNames.add("Tabela de Grade 7 Colorida - Ênfase 3", "Grid Table 7 Colorful - Accent 3");
        // The Accent 4 Grid Table set keeps the same seven-name order, starting with Light at
        // number 1 and ending with Colorful at number 7.
        styleNames.add("Tabela de Grade 1 Clara - Ênfase 4", "Grid Table 1 Light - Accent 4");
        styleNames.add("Tabela de Grade 2 - Ênfase 4", "Grid Table 2 - Accent 4");
        styleNames.add("Tabela de Grade 3 - Ênfase 4", "Grid Table 3 - Accent 4");
        styleNames.add("Tabela de Grade 4 - Ênfase 4", "Grid Table 4 - Accent 4");
        styleNames.add("Tabela de Grade 5 Escura - Ênfase 4", "Grid Table 5 Dark - Accent 4");
        styleNames.add("Tabela de Grade 6 Colorida - Ênfase 4", "Grid Table 6 Colorful - Accent 4");
        styleNames.add("Tabela de Grade 7 Colorida - Ênfase 4", "Grid Table 7 Colorful - Accent 4");
        styleNames.add("Tabela de Grade 1 Clara - Ênfase 5", "Grid Table 1 Light - Accent 5");
        styleNames.add("Tabela de Grade 2 - Ênfase 5", "Grid Table 2 - Accent 5");
        styleNames.add("Tabela de Grade 3 - Ênfase 5", "Grid Table 3 - Accent 5");
        styleNames.add("Tabela de Grade 4 - Ênfase 5", "Grid Table 4 - Accent 5");
        styleNames.add("Tabela de Grade 5 Escura - Ênfase 5", "Grid Table 5 Dark - Accent 5");
        styleNames.add("Tabela de Grade 6 Colorida - Ênfase 5", "Grid Table 6 Colorful - Accent 5");
        styleNames.add("Tabela de Grade 7 Colorida - Ênfase 5", "Grid Table 7 Colorful - Accent 5");
        styleNames.add("Tabela de Grade 1 Clara - Ênfase 6", "Grid Table 1 Light - Accent 6");
        styleNames.add("Tabela de Grade 2 - Ênfase 6", "Grid Table 2 - Accent 6");
        styleNames.add("Tabela de Grade 3 - Ênfase 6", "Grid Table 3 - Accent 6");
        styleNames.add("Tabela de Grade 4 - Ênfase 6", "Grid Table 4 - Accent 6");
        styleNames.add("Tabela de Grade 5 Escura - Ênfase 6", "Grid Table 5 Dark - Accent 6");
        styleNames.add("Tabela de Grade 6 Colorida - Ênfase 6", "Grid Table 6 Colorful - Accent 6");
        styleNames.add("Tabela de Grade 7 Colorida - Ênfase 6", "Grid Table 7 Colorful - Accent 6");
        // The List Table family mirrors the Grid Table family, with Lista in place of Grade in the
        // key and List in place of Grid in the value. Its seven base styles carry the same
        // adjectives at the same numbers.
        styleNames.add("Tabela de Lista 1 Clara", "List Table 1 Light");
        styleNames.add("Tabela de Lista 2", "List Table 2");
        styleNames.add("Tabela de Lista 3", "List Table 3");
        styleNames.add("Tabela de Lista 4", "List Table 4");
        styleNames.add("Tabela de Lista 5 Escura", "List Table 5 Dark");
        styleNames.add("Tabela de Lista 6 Colorida", "List Table 6 Colorful");
        styleNames.add("Tabela de Lista 7 Colorida", "List Table 7 Colorful");
        // Accented List Tables follow the seven-per-accent layout of the Grid Tables, 49 pairs in
        // all across the base and six accent sets.
        styleNames.add("Tabela de Lista 1 Clara - Ênfase 1", "List Table 1 Light - Accent 1");
        styleNames.add("Tabela de Lista 2 - Ênfase 1", "List Table 2 - Accent 1");
        styleNames.add("Tabela de Lista 3 - Ênfase 1", "List Table 3 - Accent 1");
        styleNames.add("Tabela de Lista 4 - Ênfase 1", "List Table 4 - Accent 1");
        styleNames.add("Tabela de Lista 5 Escura - Ênfase 1", "List Table 5 Dark - Accent 1");
        styleNames.add("Tabela de Lista 6 Colorida - Ênfase 1", "List Table 6 Colorful - Accent 1");
        styleNames.add("Tabela de Lista 7 Colorida - Ênfase 1", "List Table 7 Colorful - Accent 1");
        styleNames.add("Tabela de Lista 1 Clara - Ênfase 2", "List Table 1 Light - Accent 2");
        styleNames.add("Tabela de Lista 2 - Ênfase 2", "List Table 2 - Accent 2");
        styleNames.add("Tabela de Lista 3 - Ênfase 2", "List Table 3 - Accent 2");
        styleNames.add("Tabela de Lista 4 - Ênfase 2", "List Table 4 - Accent 2");
        styleNames.add("Tabela de Lista 5 Escura - Ênfase 2", "List Table 5 Dark - Accent 2");
        styleNames.add("Tabela de Lista 6 Colorida - Ênfase 2", "List Table 6 Colorful - Accent 2");
        styleNames.add("Tabela de Lista 7 Colorida - Ênfase 2", "List Table 7 Colorful - Accent 2");
        styleNames.add("Tabela de Lista 1 Clara - Ênfase 3", "List Table 1 Light - Accent 3");
        styleNames.add("Tabela de Lista 2 - Ênfase 3", "List Table 2 - Accent 3");
        styleNames.add("Tabela de Lista 3 - Ênfase 3", "List Table 3 - Accent 3");
        styleNames.add("Tabela de Lista 4 - Ênfase 3", "List Table 4 - Accent 3");
        styleNames.add("Tabela de Lista 5 Escura - Ênfase 3", "List Table 5 Dark - Accent 3");
        styleNames.add("Tabela de Lista 6 Colorida - Ênfase 3", "List Table 6 Colorful - Accent 3");
        styleNames.add("Tabela de Lista 7 Colorida - Ênfase 3", "List Table 7 Colorful - Accent 3");
        // The Accent 4 List Table set again runs from 1 Light to 7 Colorful, with the suffix
        // number on key and value matching.
        styleNames.add("Tabela de Lista 1 Clara - Ênfase 4", "List Table 1 Light - Accent 4");
        styleNames.add("Tabela de Lista 2 - Ênfase 4", "List Table 2 - Accent 4");
        styleNames.add("Tabela de Lista 3 - Ênfase 4", "List Table 3 - Accent 4");
        styleNames.add("Tabela de Lista 4 - Ênfase 4", "List Table 4 - Accent 4");
        styleNames.add("Tabela de Lista 5 Escura - Ênfase 4", "List Table 5 Dark - Accent 4");
        styleNames.add("Tabela de Lista 6 Colorida - Ênfase 4", "List Table 6 Colorful - Accent 4");
        styleNames.add("Tabela de Lista 7 Colorida - Ênfase 4", "List Table 7 Colorful - Accent 4");
        styleNames.add("Tabela de Lista 1 Clara - Ênfase 5", "List Table 1 Light - Accent 5");
        styleNames.add("Tabela de Lista 2 - Ênfase 5", "List Table 2 - Accent 5");
        styleNames.add("Tabela de Lista 3 - Ênfase 5", "List Table 3 - Accent 5");
        styleNames.add("Tabela de Lista 4 - Ênfase 5", "List Table 4 - Accent 5");
        styleNames.add("Tabela de Lista 5 Escura - Ênfase 5", "List Table 5 Dark - Accent 5");
        styleNames.add("Tabela de Lista 6 Colorida - Ênfase 5", "List Table 6 Colorful - Accent 5");
        styleNames.add("Tabela de Lista 7 Colorida - Ênfase 5", "List Table 7 Colorful - Accent 5");
        styleNames.add("Tabela de Lista 1 Clara - Ênfase 6", "List Table 1 Light - Accent 6");
        styleNames.add("Tabela de Lista 2 - Ênfase 6", "List Table 2 - Accent 6");
        styleNames.add("Tabela de Lista 3 - Ênfase 6", "List Table 3 - Accent 6");
        styleNames.add("Tabela de Lista 4 - Ênfase 6", "List Table 4 - Accent 6");
        styleNames.add("Tabela de Lista 5 Escura - Ênfase 6", "List Table 5 Dark - Accent 6");
        styleNames.add("Tabela de Lista 6 Colorida - Ênfase 6", "List Table 6 Colorful - Accent 6");
        // This is the 371st and final add call. The Accent 6 List Table set ends here with number
        // 7 Colorful, as the Accent 6 Grid Table set does.
        styleNames.add("Tabela de Lista 7 Colorida - Ênfase 6", "List Table 7 Colorful - Accent 6");
    }
}
