/*
 * Holds seven string tables that turn the current culture name into a display label for a kind of
 * revision: commented, deleted, formatted, an object placeholder, and three moved variants whose
 * text keeps a {0} slot. A static initializer fills every table once, when the class is first
 * initialized, and nothing in this class writes to the tables afterwards. Each getter asks
 * CultureTags for the current culture name on every call, looks that name up in its own table
 * through TypeCaster, and returns a fixed English string when the lookup gives null. Nothing is
 * cached between calls, so a getter's result follows whatever culture is current when it is
 * called.
 */
package com.belvovio.metadata.internal.styles;

import java.util.HashMap;
import com.belvovio.metadata.internal.arabic.internal.CultureTags;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

/*
 * Localized revision labels keyed by culture name, with English fallbacks.
 */
final class RevisionLabels {

    /**
     * Label table read by getCommented. Keys come in two spellings, a bare language code such as
     * 'fr' and a longer form with a region or script such as 'fr-CH' or 'zh-Hans'. Each spelling
     * is a separate HashMap key, so the two must be kept in step by hand.
     */
    private static HashMap<String, String> commentedLabels = new HashMap<String, String>();
    /**
     * Label table read by getDeleted. It has no ar keys, unlike commentedLabels, so an Arabic
     * culture name such as 'ar-EG' finds no entry of its own here.
     */
    private static HashMap<String, String> deletedLabels = new HashMap<String, String>();
    /**
     * Label table read by getObject. Each non-empty value wraps a word in angle brackets, the same
     * shape as the English default '<object>'.
     */
    private static HashMap<String, String> objectLabels = new HashMap<String, String>();
    /**
     * Label table read by getFormatted. Like deletedLabels it carries no ar keys, so Arabic
     * culture names have no entry of their own here.
     */
    private static HashMap<String, String> formattedLabels = new HashMap<String, String>();
    /**
     * Pattern table read by getMovedInsertion. It covers only the af, en, de and ja families: 2 +
     * 16 + 6 + 2 = 26 keys in all.
     */
    private static HashMap<String, String> movedInsertionLabels = new HashMap<String, String>();
    /**
     * Pattern table read by getMovedDown. It holds the same 26 keys as movedInsertionLabels. A
     * culture therefore either finds its own text in all three moved tables or in none of them.
     */
    private static HashMap<String, String> movedDownLabels = new HashMap<String, String>();
    /**
     * Pattern table read by getMovedUp. It holds the same 26 keys as the other two moved tables,
     * so the three stay aligned culture by culture.
     */
    private static HashMap<String, String> movedUpLabels = new HashMap<String, String>();

    static {
        // The field initializers above run first, in textual order, so each map exists before it
        // is filled. If this block sat above the field declarations, the populate methods would
        // call put on still-null fields. The NullPointerException would then surface as an
        // ExceptionInInitializerError, and the class would be unusable. The order of the seven
        // calls among themselves does not matter, because each one writes only its own map.
        populateCommented();
        populateDeleted();
        populateMovedInsertion();
        populateMovedDown();
        populateMovedUp();
        populateObject();
        populateFormatted();
    }

    /**
     * Unlike the other getters, this one hands the fallback to TypeCaster.getValueOrDefault,
     * passing 'Commented' as the third argument instead of testing for null itself. That literal
     * is also the value stored under every en key in commentedLabels. With a current culture of
     * 'de-AT', the table entry for that key is 'Kommentar'.
     */
    static String getCommented() {
        return TypeCaster.getValueOrDefault(commentedLabels, CultureTags.getCurrentCultureName(), "Commented");
    }

    /**
     * Gets its result in two steps: it reads the current culture name, then fetches that exact key
     * from deletedLabels. Example: a current culture of 'sv-FI' finds 'Utgår'. A name with no key
     * of its own, such as 'de-BE', goes to the English literal below once the helper reports null.
     * This class tries no second key such as 'de'.
     */
    static  String getDeleted() {
        // Holds the lookup result so that the condition and the return share one lookup instead of
        // two.
        String str;
        // The culture name is read fresh on every call. A culture change between two calls can
        // therefore give two different labels from the same getter.
        if ((str = TypeCaster.getValueOrNull(deletedLabels, CultureTags.getCurrentCultureName())) != null) {
            return str;
        }
        // Fallback for any lookup that yields null. It equals the value stored under the en keys,
        // so English cultures see the same word whether or not their key is found.
        return "Deleted";
    }

    /**
     * Returns a pattern, not finished text: the {0} slot is left for the caller to fill. Where the
     * slot sits depends on the language. For 'de-LU' the pattern begins with [{0}], while the
     * English and Japanese patterns end with it. Any caller that formats the result must therefore
     * substitute by placeholder, not by position.
     */
    static String getMovedInsertion() {
        String str;
        // Only 26 keys exist in movedInsertionLabels, so cultures outside the af, en, de and ja
        // families have no entry here. This holds even when the same culture has entries in the
        // commented, deleted, formatted and object tables.
        if ((str = TypeCaster.getValueOrNull(movedInsertionLabels, CultureTags.getCurrentCultureName())) != null) {
            return str;
        }
        // English pattern returned when the lookup gives null, for instance for 'fr-FR', which has
        // no key in this table. The square brackets around {0} are part of the returned text.
        return "Moved (insertion) [{0}]";
    }

    /**
     * Works like getMovedInsertion but reads movedDownLabels. Example: 'ja-JP' gives the Japanese
     * pattern with [{0}] at the end, 'de-CH' gives one with [{0}] at the start, and 'it-IT' has no
     * key and goes to the English default.
     */
    static String getMovedDown() {
        String str;
        // Same single-lookup shape as the other getters. The result is returned only when
        // non-null, so a stored value is never replaced by the default.
        if ((str = TypeCaster.getValueOrNull(movedDownLabels, CultureTags.getCurrentCultureName())) != null) {
            return str;
        }
        // Default pattern with the {0} slot last. It is identical to the value stored under the en
        // keys in movedDownLabels.
        return "Moved down [{0}]";
    }

    /**
     * Mirror of getMovedDown over movedUpLabels. Because the two tables share the same keys, a
     * culture that gets a translated down pattern also gets a translated up pattern.
     */
    static String getMovedUp() {
        String str;
        // A culture name is looked up exactly as CultureTags supplies it. This class does no
        // trimming or case change before the lookup.
        if ((str = TypeCaster.getValueOrNull(movedUpLabels, CultureTags.getCurrentCultureName())) != null) {
            return str;
        }
        // English default used when the lookup gives null. The placeholder must stay as {0}, since
        // the stored af, de and ja patterns use that same slot.
        return "Moved up [{0}]";
    }

    /**
     * Looks the current culture up in formattedLabels and returns what it finds when non-null.
     * Example: 'ca-ES' yields 'Amb format', while an Arabic name such as 'ar-SA' has no key in
     * this table and reaches the English literal.
     */
    static String getFormatted() {
        String str;
        // Same pattern as getDeleted: one lookup, kept in str, returned only when it is not null.
        if ((str = TypeCaster.getValueOrNull(formattedLabels, CultureTags.getCurrentCultureName())) != null) {
            return str;
        }
        // Fallback text that also matches every en entry in formattedLabels.
        return "Formatted";
    }

    /**
     * Returns the placeholder label used for an object. Example: 'fi-FI' yields '<objekti>' from
     * objectLabels. A culture with no key, such as 'ar-QA', gets the bracketed English default.
     */
    static String getObject() {
        String str;
        // The same current-culture lookup as every other getter, each with its own table; no
        // getter reads another getter's map.
        if ((str = TypeCaster.getValueOrNull(objectLabels, CultureTags.getCurrentCultureName())) != null) {
            return str;
        }
        // Default placeholder. The angle brackets are part of the string, so callers receive them
        // as-is in every case.
        return "<object>";
    }

    /**
     * Fills commentedLabels, the only table whose getter uses getValueOrDefault. Many languages
     * are entered twice, once as the bare code and once with a region, with identical text.
     * Changing one spelling without its partner would make, for example, 'it' and 'it-IT' return
     * different labels.
     */
    private static void populateCommented() {
        commentedLabels.put("af", "Kommentaar");
		commentedLabels.put("af-ZA", "Kommentaar");
		commentedLabels.put("sq", "Koment");
		commentedLabels.put("sq-AL", "Koment");
		// The Arabic block lists the bare 'ar' plus sixteen regional keys, all with the same text.
		// Only this table has Arabic keys.
		commentedLabels.put("ar", "تعليق عليه");
		commentedLabels.put("ar-DZ", "تعليق عليه");
		commentedLabels.put("ar-BH", "تعليق عليه");
		commentedLabels.put("ar-EG", "تعليق عليه");
		commentedLabels.put("ar-IQ", "تعليق عليه");
		commentedLabels.put("ar-JO", "تعليق عليه");
		commentedLabels.put("ar-KW", "تعليق عليه");
		commentedLabels.put("ar-LB", "تعليق عليه");
		commentedLabels.put("ar-LY", "تعليق عليه");
		commentedLabels.put("ar-MA", "تعليق عليه");
		commentedLabels.put("ar-OM", "تعليق عليه");
		commentedLabels.put("ar-QA", "تعليق عليه");
		commentedLabels.put("ar-SA", "تعليق عليه");
		commentedLabels.put("ar-SY", "تعليق عليه");
		commentedLabels.put("ar-TN", "تعليق عليه");
		commentedLabels.put("ar-AE", "تعليق عليه");
		commentedLabels.put("ar-YE", "تعليق عليه");
		commentedLabels.put("hy", "մեկնաբանություն");
		commentedLabels.put("hy-AM", "մեկնաբանություն");
		commentedLabels.put("as-IN", "");
		commentedLabels.put("az", "");
		commentedLabels.put("az-Cyrl-AZ", "");
		commentedLabels.put("az-Latn-AZ", "");
		commentedLabels.put("ba-RU", "");
		commentedLabels.put("eu", "");
		commentedLabels.put("eu-ES", "");
		commentedLabels.put("be", "K\u0430\u043c\u0435\u043d\u0442\u0430\u0432\u0430\u0446\u044c");
		commentedLabels.put("be-BY", "K\u0430\u043c\u0435\u043d\u0442\u0430\u0432\u0430\u0446\u044c");
		commentedLabels.put("bn-BD", "মন্তব্য");
		commentedLabels.put("bn-IN", "মন্তব্য");
		commentedLabels.put("bs-Cyrl-BA", "");
		commentedLabels.put("bs-Latn-BA", "");
		commentedLabels.put("br-FR", "");
		commentedLabels.put("bg", "Коментар");
		commentedLabels.put("bg-BG", "Коментар");
		commentedLabels.put("ca", "Comentari");
		commentedLabels.put("ca-ES", "Comentari");
		// Chinese is keyed only by the script forms 'zh-Hans' and 'zh-Hant'. A region name such as
		// 'zh-CN' is a different key, and this class does not map it onto either script key.
		commentedLabels.put("zh-Hans", "评论");
		commentedLabels.put("zh-Hant", "評論");
		commentedLabels.put("hr", "Komentirati");
		commentedLabels.put("hr-HR", "Komentirati");
		commentedLabels.put("hr-BA", "Komentirati");
		commentedLabels.put("cs", "Komentář");
		commentedLabels.put("cs-CZ", "Komentář");
		commentedLabels.put("da", "Kommentar");
		commentedLabels.put("da-DK", "Kommentar");
		// Dutch appears only as the bare 'nl' key. A region form such as 'nl-NL' is a separate key
		// with no entry in this table.
		commentedLabels.put("nl", "Commentaar");
		// Sixteen English keys, from 'en' through 'en-ZW', all holding 'Commented', the same text
		// passed as the default in getCommented.
		commentedLabels.put("en", "Commented");
		commentedLabels.put("en-AU", "Commented");
		commentedLabels.put("en-BZ", "Commented");
		commentedLabels.put("en-CA", "Commented");
		commentedLabels.put("en-IN", "Commented");
		commentedLabels.put("en-IE", "Commented");
		commentedLabels.put("en-JM", "Commented");
		commentedLabels.put("en-MY", "Commented");
		commentedLabels.put("en-NZ", "Commented");
		commentedLabels.put("en-PH", "Commented");
		commentedLabels.put("en-SG", "Commented");
		commentedLabels.put("en-ZA", "Commented");
		commentedLabels.put("en-TT", "Commented");
		commentedLabels.put("en-GB", "Commented");
		commentedLabels.put("en-US", "Commented");
		commentedLabels.put("en-ZW", "Commented");
		commentedLabels.put("et", "Kommentaar");
		commentedLabels.put("et-EE", "Kommentaar");
		commentedLabels.put("fi", "Kommentti");
		commentedLabels.put("fi-FI", "Kommentti");
		commentedLabels.put("fr", "Commenter");
		commentedLabels.put("fr-BE", "Commenter");
		commentedLabels.put("fr-CA", "Commenter");
		commentedLabels.put("fr-FR", "Commenter");
		commentedLabels.put("fr-LU", "Commenter");
		commentedLabels.put("fr-MC", "Commenter");
		commentedLabels.put("fr-CH", "Commenter");
		commentedLabels.put("fy-NL", "Commenter");
		commentedLabels.put("gl-ES", "");
		commentedLabels.put("ka", "კომენტარი");
		commentedLabels.put("ka-GE", "კომენტარი");
		commentedLabels.put("de", "Kommentar");
		commentedLabels.put("de-AT", "Kommentar");
		commentedLabels.put("de-DE", "Kommentar");
		commentedLabels.put("de-LI", "Kommentar");
		commentedLabels.put("de-LU", "Kommentar");
		commentedLabels.put("de-CH", "Kommentar");
		commentedLabels.put("el", "σχόλιο");
		commentedLabels.put("el-GR", "σχόλιο");
		commentedLabels.put("he", "הערה");
		commentedLabels.put("he-IL", "הערה");
		commentedLabels.put("hi", "टिप्पणी");
		commentedLabels.put("hi-IN", "टिप्पणी");
		commentedLabels.put("hu", "Hozzászólás");
		commentedLabels.put("hu-HU", "Hozzászólás");
		commentedLabels.put("is", "Athugasemd");
		commentedLabels.put("is-IS", "Athugasemd");
		commentedLabels.put("id", "Komentar");
		commentedLabels.put("id-ID", "Komentar");
		commentedLabels.put("ga-IE", "Commented");
		commentedLabels.put("it", "Commento");
		commentedLabels.put("it-IT", "Commento");
		commentedLabels.put("it-CH", "Commento");
		commentedLabels.put("ja", "コメント");
		commentedLabels.put("ja-JP", "コメント");
		commentedLabels.put("ko", "논평");
		commentedLabels.put("ko-KR", "논평");
		commentedLabels.put("lv", "Komentēt");
		commentedLabels.put("lv-LV", "Komentēt");
		commentedLabels.put("lt", "Komentuoti");
		commentedLabels.put("lt-LT", "Komentuoti");
		commentedLabels.put("mk", "Коментар");
		commentedLabels.put("mk-MK", "Коментар");
		commentedLabels.put("ms", "Komen");
		commentedLabels.put("ms-BN", "Komen");
		commentedLabels.put("ms-MY", "Komen");
		commentedLabels.put("mt-MT", "Commented");
		// Norwegian appears only as the bare 'no' key, with no region form beside it.
		commentedLabels.put("no", "Kommentar");
		commentedLabels.put("fa", "نظر");
		commentedLabels.put("fa-IR", "نظر");
		commentedLabels.put("pl", "Komentarz");
		commentedLabels.put("pl-PL", "Komentarz");
		commentedLabels.put("pt", "Comentar");
		commentedLabels.put("pt-BR", "Comentar");
		commentedLabels.put("pt-PT", "Comentar");
		commentedLabels.put("ro", "Comentariu");
		commentedLabels.put("ro-RO", "Comentariu");
		commentedLabels.put("ru", "Примечание");
		commentedLabels.put("ru-RU", "Примечание");
		// Serbian keys combine the Cyrl script subtag with a region, next to the bare 'sr'. A name
		// must match one of these three spellings exactly to hit this table.
		commentedLabels.put("sr", "Коментар");
		commentedLabels.put("sr-Cyrl-BA", "Коментар");
		commentedLabels.put("sr-Cyrl-SP", "Коментар");
		commentedLabels.put("sk", "Komentár");
		commentedLabels.put("sk-SK", "Komentár");
		commentedLabels.put("sl", "Komentar");
		commentedLabels.put("sl-SI", "Komentar");
		commentedLabels.put("es", "Comentario");
		commentedLabels.put("es-AR", "Comentario");
		commentedLabels.put("es-BO", "Comentario");
		commentedLabels.put("es-CL", "Comentario");
		commentedLabels.put("es-CO", "Comentario");
		commentedLabels.put("es-CR", "Comentario");
		commentedLabels.put("es-DO", "Comentario");
		commentedLabels.put("es-EC", "Comentario");
		commentedLabels.put("es-SV", "Comentario");
		commentedLabels.put("es-GT", "Comentario");
		commentedLabels.put("es-HN", "Comentario");
		commentedLabels.put("es-MX", "Comentario");
		commentedLabels.put("es-NI", "Comentario");
		commentedLabels.put("es-PA", "Comentario");
		commentedLabels.put("es-PY", "Comentario");
		commentedLabels.put("es-PE", "Comentario");
		commentedLabels.put("es-PR", "Comentario");
		commentedLabels.put("es-ES", "Comentario");
		commentedLabels.put("es-US", "Comentario");
		commentedLabels.put("es-UY", "Comentario");
		commentedLabels.put("es-VE", "Comentario");
		commentedLabels.put("sv", "Kommentar");
		commentedLabels.put("sv-FI", "Kommentar");
		commentedLabels.put("sv-SE", "Kommentar");
		commentedLabels.put("th", "ความเห็น");
		commentedLabels.put("th-TH", "ความเห็น");
		commentedLabels.put("tr", "yorum");
		commentedLabels.put("tr-TR", "yorum");
		commentedLabels.put("tk-TM", "");
		commentedLabels.put("ug-CN", "");
		commentedLabels.put("uk", "Коментувати");
		commentedLabels.put("uk-UA", "Коментувати");
		commentedLabels.put("ur", "تبصرہ");
		commentedLabels.put("ur-PK", "تبصرہ");
		commentedLabels.put("vi", "Bình luận");
		commentedLabels.put("vi-VN", "Bình luận");
    }

    /**
     * Fills deletedLabels. The key list follows commentedLabels but leaves out every ar key, so
     * Arabic cultures reach the English fallback in getDeleted whenever the lookup gives null.
     * Languages are again paired as bare code and region form with identical text, and each pair
     * must be edited together.
     */
    private static void populateDeleted() {
        deletedLabels.put("af", "Geskrap");
		deletedLabels.put("af-ZA", "Geskrap");
		deletedLabels.put("sq", "Deleted");
		deletedLabels.put("sq-AL", "Deleted");
		deletedLabels.put("hy", "\u054b\u0576\u057b\u057e\u0561\u056e");
		deletedLabels.put("hy-AM", "\u054b\u0576\u057b\u057e\u0561\u056e");
		deletedLabels.put("as-IN", "");
		deletedLabels.put("az", "");
		deletedLabels.put("az-Cyrl-AZ", "");
		deletedLabels.put("az-Latn-AZ", "");
		deletedLabels.put("ba-RU", "");
		deletedLabels.put("eu", "");
		deletedLabels.put("eu-ES", "");
		deletedLabels.put("be", "A\u0434\u0434\u0430\u043b\u0435\u043d\u044b");
		deletedLabels.put("be-BY", "A\u0434\u0434\u0430\u043b\u0435\u043d\u044b");
		deletedLabels.put("bn-BD", "মোছা");
		deletedLabels.put("bn-IN", "মোছা");
		deletedLabels.put("bs-Cyrl-BA", "");
		deletedLabels.put("bs-Latn-BA", "");
		deletedLabels.put("br-FR", "");
		deletedLabels.put("bg", "Изтрити");
		deletedLabels.put("bg-BG", "Изтрити");
		deletedLabels.put("ca", "Suprimit");
		deletedLabels.put("ca-ES", "Suprimit");
		deletedLabels.put("zh-Hans", "删除");
		deletedLabels.put("zh-Hant", "刪除");
		deletedLabels.put("hr", "Izbrisani");
		deletedLabels.put("hr-HR", "Izbrisani");
		deletedLabels.put("hr-BA", "Izbrisani");
		deletedLabels.put("cs", "Smazané");
		deletedLabels.put("cs-CZ", "Smazané");
		deletedLabels.put("da", "Slettet");
		deletedLabels.put("da-DK", "Slettet");
		deletedLabels.put("nl", "Verwijderde");
		// English keys hold 'Deleted', identical to the literal that getDeleted returns on
		// fallback.
		deletedLabels.put("en", "Deleted");
		deletedLabels.put("en-AU", "Deleted");
		deletedLabels.put("en-BZ", "Deleted");
		deletedLabels.put("en-CA", "Deleted");
		deletedLabels.put("en-IN", "Deleted");
		deletedLabels.put("en-IE", "Deleted");
		deletedLabels.put("en-JM", "Deleted");
		deletedLabels.put("en-MY", "Deleted");
		deletedLabels.put("en-NZ", "Deleted");
		deletedLabels.put("en-PH", "Deleted");
		deletedLabels.put("en-SG", "Deleted");
		deletedLabels.put("en-ZA", "Deleted");
		deletedLabels.put("en-TT", "Deleted");
		deletedLabels.put("en-GB", "Deleted");
		deletedLabels.put("en-US", "Deleted");
		deletedLabels.put("en-ZW", "Deleted");
		deletedLabels.put("et", "Kustutatud");
		deletedLabels.put("et-EE", "Kustutatud");
		deletedLabels.put("fi", "Poistettu");
		deletedLabels.put("fi-FI", "Poistettu");
		deletedLabels.put("fr", "Supprimé");
		deletedLabels.put("fr-BE", "Supprimé");
		deletedLabels.put("fr-CA", "Supprimé");
		deletedLabels.put("fr-FR", "Supprimé");
		deletedLabels.put("fr-LU", "Supprimé");
		deletedLabels.put("fr-MC", "Supprimé");
		deletedLabels.put("fr-CH", "Supprimé");
		deletedLabels.put("fy-NL", "Supprimé");
		deletedLabels.put("gl-ES", "");
		deletedLabels.put("ka", "ამოღებულია");
		deletedLabels.put("ka-GE", "ამოღებულია");
		deletedLabels.put("de", "Gelöscht");
		deletedLabels.put("de-AT", "Gelöscht");
		deletedLabels.put("de-DE", "Gelöscht");
		deletedLabels.put("de-LI", "Gelöscht");
		deletedLabels.put("de-LU", "Gelöscht");
		deletedLabels.put("de-CH", "Gelöscht");
		deletedLabels.put("el", "διαγράφεται");
		deletedLabels.put("el-GR", "διαγράφεται");
		deletedLabels.put("he", "נמחק");
		deletedLabels.put("he-IL", "נמחק");
		deletedLabels.put("hi", "हटाए गए");
		deletedLabels.put("hi-IN", "हटाए गए");
		deletedLabels.put("hu", "Törölt");
		deletedLabels.put("hu-HU", "Törölt");
		deletedLabels.put("is", "Eytt");
		deletedLabels.put("is-IS", "Eytt");
		deletedLabels.put("id", "Dihapus");
		deletedLabels.put("id-ID", "Dihapus");
		// Irish appears only as 'ga-IE', with no bare 'ga' key, so a plain 'ga' culture name has
		// no entry here.
		deletedLabels.put("ga-IE", "Scriosta");
		deletedLabels.put("it", "Soppresso");
		deletedLabels.put("it-IT", "Soppresso");
		deletedLabels.put("it-CH", "Soppresso");
		deletedLabels.put("ja", "削除");
		deletedLabels.put("ja-JP", "削除");
		deletedLabels.put("ko", "삭제");
		deletedLabels.put("ko-KR", "삭제");
		deletedLabels.put("lv", "Svītrots");
		deletedLabels.put("lv-LV", "Svītrots");
		deletedLabels.put("lt", "Ištrinta");
		deletedLabels.put("lt-LT", "Ištrinta");
		deletedLabels.put("mk", "Избришани");
		deletedLabels.put("mk-MK", "Избришани");
		deletedLabels.put("ms", "Dihapuskan");
		deletedLabels.put("ms-BN", "Dihapuskan");
		deletedLabels.put("ms-MY", "Dihapuskan");
		deletedLabels.put("mt-MT", "Imħassar");
		deletedLabels.put("no", "Slettet");
		deletedLabels.put("fa", "حذف شد");
		deletedLabels.put("fa-IR", "حذف شد");
		deletedLabels.put("pl", "Skasowany");
		deletedLabels.put("pl-PL", "Skasowany");
		deletedLabels.put("pt", "Excluídos");
		deletedLabels.put("pt-BR", "Excluídos");
		deletedLabels.put("pt-PT", "Excluídos");
		deletedLabels.put("ro", "Eliminat");
		deletedLabels.put("ro-RO", "Eliminat");
		deletedLabels.put("ru", "Удалено");
		deletedLabels.put("ru-RU", "Удалено");
		deletedLabels.put("sr", "Уклоњена");
		deletedLabels.put("sr-Cyrl-BA", "Уклоњена");
		deletedLabels.put("sr-Cyrl-SP", "Уклоњена");
		deletedLabels.put("sk", "Zmazané");
		deletedLabels.put("sk-SK", "Zmazané");
		deletedLabels.put("sl", "Izbrisan");
		deletedLabels.put("sl-SI", "Izbrisan");
		deletedLabels.put("es", "Suprimido");
		deletedLabels.put("es-AR", "Suprimido");
		deletedLabels.put("es-BO", "Suprimido");
		deletedLabels.put("es-CL", "Suprimido");
		deletedLabels.put("es-CO", "Suprimido");
		deletedLabels.put("es-CR", "Suprimido");
		deletedLabels.put("es-DO", "Suprimido");
		deletedLabels.put("es-EC", "Suprimido");
		deletedLabels.put("es-SV", "Suprimido");
		deletedLabels.put("es-GT", "Suprimido");
		deletedLabels.put("es-HN", "Suprimido");
		deletedLabels.put("es-MX", "Suprimido");
		deletedLabels.put("es-NI", "Suprimido");
		deletedLabels.put("es-PA", "Suprimido");
		deletedLabels.put("es-PY", "Suprimido");
		deletedLabels.put("es-PE", "Suprimido");
		deletedLabels.put("es-PR", "Suprimido");
		deletedLabels.put("es-ES", "Suprimido");
		deletedLabels.put("es-US", "Suprimido");
		deletedLabels.put("es-UY", "Suprimido");
		deletedLabels.put("es-VE", "Suprimido");
		deletedLabels.put("sv", "Utgår");
		deletedLabels.put("sv-FI", "Utgår");
		deletedLabels.put("sv-SE", "Utgår");
		deletedLabels.put("th", "ที่ถูกลบ");
		deletedLabels.put("th-TH", "ที่ถูกลบ");
		deletedLabels.put("tr", "silinen");
		deletedLabels.put("tr-TR", "silinen");
		deletedLabels.put("tk-TM", "");
		deletedLabels.put("ug-CN", "");
		deletedLabels.put("uk", "\u0412\u0456\u0434\u0434\u0430\u043b\u0435\u043d\u0438\u0439");
		deletedLabels.put("uk-UA", "\u0412\u0456\u0434\u0434\u0430\u043b\u0435\u043d\u0438\u0439");
		deletedLabels.put("ur", "خارج کر دیا گیا");
		deletedLabels.put("ur-PK", "خارج کر دیا گیا");
		deletedLabels.put("vi", "Đã bị xóa");
		deletedLabels.put("vi-VN", "Đã bị xóa");
    }

    /**
     * Fills movedInsertionLabels for the af, en, de and ja families only. Each value keeps exactly
     * one {0} slot in square brackets, and a new entry should keep that slot so a caller's
     * substitution still finds it. The English values equal the fallback in getMovedInsertion.
     */
    private static void populateMovedInsertion() {
        movedInsertionLabels.put("af", "Geskuif (invoeging) [{0}]");
		movedInsertionLabels.put("af-ZA", "Geskuif (invoeging) [{0}]");
		movedInsertionLabels.put("en", "Moved (insertion) [{0}]");
		movedInsertionLabels.put("en-AU", "Moved (insertion) [{0}]");
		movedInsertionLabels.put("en-BZ", "Moved (insertion) [{0}]");
		movedInsertionLabels.put("en-CA", "Moved (insertion) [{0}]");
		movedInsertionLabels.put("en-IN", "Moved (insertion) [{0}]");
		movedInsertionLabels.put("en-IE", "Moved (insertion) [{0}]");
		movedInsertionLabels.put("en-JM", "Moved (insertion) [{0}]");
		movedInsertionLabels.put("en-MY", "Moved (insertion) [{0}]");
		movedInsertionLabels.put("en-NZ", "Moved (insertion) [{0}]");
		movedInsertionLabels.put("en-PH", "Moved (insertion) [{0}]");
		movedInsertionLabels.put("en-SG", "Moved (insertion) [{0}]");
		movedInsertionLabels.put("en-ZA", "Moved (insertion) [{0}]");
		movedInsertionLabels.put("en-TT", "Moved (insertion) [{0}]");
		movedInsertionLabels.put("en-GB", "Moved (insertion) [{0}]");
		movedInsertionLabels.put("en-US", "Moved (insertion) [{0}]");
		movedInsertionLabels.put("en-ZW", "Moved (insertion) [{0}]");
		// The German patterns put [{0}] before the words, unlike the af, en and ja patterns, which
		// end with it.
		movedInsertionLabels.put("de", "[{0}] verschoben (Einfügung)");
		movedInsertionLabels.put("de-AT", "[{0}] verschoben (Einfügung)");
		movedInsertionLabels.put("de-DE", "[{0}] verschoben (Einfügung)");
		movedInsertionLabels.put("de-LI", "[{0}] verschoben (Einfügung)");
		movedInsertionLabels.put("de-LU", "[{0}] verschoben (Einfügung)");
		movedInsertionLabels.put("de-CH", "[{0}] verschoben (Einfügung)");
		// Japanese is entered as both 'ja' and 'ja-JP' with the same pattern; the other moved
		// tables do the same.
		movedInsertionLabels.put("ja", "移動 (挿入) [{0}]");
		movedInsertionLabels.put("ja-JP", "移動 (挿入) [{0}]");
    }

    /**
     * Fills movedDownLabels with the same 26 keys as movedInsertionLabels. Adding a language here
     * without adding it to the other two moved tables would give that culture a mix of translated
     * and English moved labels.
     */
    private static void populateMovedDown() {
        movedDownLabels.put("af", "Afgeskuif [{0}]");
		movedDownLabels.put("af-ZA", "Afgeskuif [{0}]");
		movedDownLabels.put("en", "Moved down [{0}]");
		movedDownLabels.put("en-AU", "Moved down [{0}]");
		movedDownLabels.put("en-BZ", "Moved down [{0}]");
		movedDownLabels.put("en-CA", "Moved down [{0}]");
		movedDownLabels.put("en-IN", "Moved down [{0}]");
		movedDownLabels.put("en-IE", "Moved down [{0}]");
		movedDownLabels.put("en-JM", "Moved down [{0}]");
		movedDownLabels.put("en-MY", "Moved down [{0}]");
		movedDownLabels.put("en-NZ", "Moved down [{0}]");
		movedDownLabels.put("en-PH", "Moved down [{0}]");
		movedDownLabels.put("en-SG", "Moved down [{0}]");
		movedDownLabels.put("en-ZA", "Moved down [{0}]");
		movedDownLabels.put("en-TT", "Moved down [{0}]");
		movedDownLabels.put("en-GB", "Moved down [{0}]");
		movedDownLabels.put("en-US", "Moved down [{0}]");
		movedDownLabels.put("en-ZW", "Moved down [{0}]");
		// German down patterns lead with [{0}], as in the other German moved entries.
		movedDownLabels.put("de", "[{0}] nach unten verschoben");
		movedDownLabels.put("de-AT", "[{0}] nach unten verschoben");
		movedDownLabels.put("de-DE", "[{0}] nach unten verschoben");
		movedDownLabels.put("de-LI", "[{0}] nach unten verschoben");
		movedDownLabels.put("de-LU", "[{0}] nach unten verschoben");
		movedDownLabels.put("de-CH", "[{0}] nach unten verschoben");
		movedDownLabels.put("ja", "下へ移動 [{0}]");
		movedDownLabels.put("ja-JP", "下へ移動 [{0}]");
    }

    /**
     * Fills movedUpLabels with the same 26 keys as the other moved tables. Each value differs from
     * its down counterpart only in the direction word.
     */
    private static void populateMovedUp() {
        movedUpLabels.put("af", "Opgeskuif [{0}]");
		movedUpLabels.put("af-ZA", "Opgeskuif [{0}]");
		movedUpLabels.put("en", "Moved up [{0}]");
		movedUpLabels.put("en-AU", "Moved up [{0}]");
		movedUpLabels.put("en-BZ", "Moved up [{0}]");
		movedUpLabels.put("en-CA", "Moved up [{0}]");
		movedUpLabels.put("en-IN", "Moved up [{0}]");
		movedUpLabels.put("en-IE", "Moved up [{0}]");
		movedUpLabels.put("en-JM", "Moved up [{0}]");
		movedUpLabels.put("en-MY", "Moved up [{0}]");
		movedUpLabels.put("en-NZ", "Moved up [{0}]");
		movedUpLabels.put("en-PH", "Moved up [{0}]");
		movedUpLabels.put("en-SG", "Moved up [{0}]");
		movedUpLabels.put("en-ZA", "Moved up [{0}]");
		movedUpLabels.put("en-TT", "Moved up [{0}]");
		movedUpLabels.put("en-GB", "Moved up [{0}]");
		movedUpLabels.put("en-US", "Moved up [{0}]");
		movedUpLabels.put("en-ZW", "Moved up [{0}]");
		// German up patterns also lead with the bracketed slot.
		movedUpLabels.put("de", "[{0}] nach oben verschoben");
		movedUpLabels.put("de-AT", "[{0}] nach oben verschoben");
		movedUpLabels.put("de-DE", "[{0}] nach oben verschoben");
		movedUpLabels.put("de-LI", "[{0}] nach oben verschoben");
		movedUpLabels.put("de-LU", "[{0}] nach oben verschoben");
		movedUpLabels.put("de-CH", "[{0}] nach oben verschoben");
		movedUpLabels.put("ja", "上へ移動 [{0}]");
		movedUpLabels.put("ja-JP", "上へ移動 [{0}]");
    }

    /**
     * Fills formattedLabels. Like deletedLabels, this table has no ar keys, and most other
     * languages appear as a bare code plus a region form with identical text. The en values equal
     * the fallback in getFormatted.
     */
    private static void populateFormatted() {
        formattedLabels.put("af", "Geformatteerde");
		formattedLabels.put("af-ZA", "Geformatteerde");
		formattedLabels.put("sq", "Formatted");
		formattedLabels.put("sq-AL", "Formatted");
		formattedLabels.put("hy", "ֆորմատի");
		formattedLabels.put("hy-AM", "ֆորմատի");
		formattedLabels.put("as-IN", "");
		formattedLabels.put("az", "");
		formattedLabels.put("az-Cyrl-AZ", "");
		formattedLabels.put("az-Latn-AZ", "");
		formattedLabels.put("ba-RU", "");
		formattedLabels.put("eu", "");
		formattedLabels.put("eu-ES", "");
		formattedLabels.put("be", "Фарматаваны");
		formattedLabels.put("be-BY", "Фарматаваны");
		formattedLabels.put("bn-BD", "বিন্যাস করা");
		formattedLabels.put("bn-IN", "বিন্যাস করা");
		formattedLabels.put("bs-Cyrl-BA", "");
		formattedLabels.put("bs-Latn-BA", "");
		formattedLabels.put("br-FR", "");
		formattedLabels.put("bg", "Форматиран");
		formattedLabels.put("bg-BG", "Форматиран");
		formattedLabels.put("ca", "Amb format");
		formattedLabels.put("ca-ES", "Amb format");
		// Both Chinese script keys hold the same text here, unlike commentedLabels and
		// deletedLabels, where 'zh-Hans' and 'zh-Hant' differ.
		formattedLabels.put("zh-Hans", "格式化");
		formattedLabels.put("zh-Hant", "格式化");
		formattedLabels.put("hr", "Oblikovani");
		formattedLabels.put("hr-HR", "Oblikovani");
		formattedLabels.put("hr-BA", "Oblikovani");
		formattedLabels.put("cs", "Formátovaný");
		formattedLabels.put("cs-CZ", "Formátovaný");
		formattedLabels.put("da", "Formateret");
		formattedLabels.put("da-DK", "Formateret");
		formattedLabels.put("nl", "Geformatteerde");
		formattedLabels.put("en", "Formatted");
		formattedLabels.put("en-AU", "Formatted");
		formattedLabels.put("en-BZ", "Formatted");
		formattedLabels.put("en-CA", "Formatted");
		formattedLabels.put("en-IN", "Formatted");
		formattedLabels.put("en-IE", "Formatted");
		formattedLabels.put("en-JM", "Formatted");
		formattedLabels.put("en-MY", "Formatted");
		formattedLabels.put("en-NZ", "Formatted");
		formattedLabels.put("en-PH", "Formatted");
		formattedLabels.put("en-SG", "Formatted");
		formattedLabels.put("en-ZA", "Formatted");
		formattedLabels.put("en-TT", "Formatted");
		formattedLabels.put("en-GB", "Formatted");
		formattedLabels.put("en-US", "Formatted");
		formattedLabels.put("en-ZW", "Formatted");
		formattedLabels.put("et", "Formaadis");
		formattedLabels.put("et-EE", "Formaadis");
		formattedLabels.put("fi", "Muotoiltu");
		formattedLabels.put("fi-FI", "Muotoiltu");
		formattedLabels.put("fr", "Formaté");
		formattedLabels.put("fr-BE", "Formaté");
		formattedLabels.put("fr-CA", "Formaté");
		formattedLabels.put("fr-FR", "Formaté");
		formattedLabels.put("fr-LU", "Formaté");
		formattedLabels.put("fr-MC", "Formaté");
		formattedLabels.put("fr-CH", "Formaté");
		// 'fy-NL' shares the French value in this table, as it does in commentedLabels and
		// deletedLabels.
		formattedLabels.put("fy-NL", "Formaté");
		formattedLabels.put("gl-ES", "");
		formattedLabels.put("ka", "ფორმატირებული");
		formattedLabels.put("ka-GE", "ფორმატირებული");
		formattedLabels.put("de", "Formatiert");
		formattedLabels.put("de-AT", "Formatiert");
		formattedLabels.put("de-DE", "Formatiert");
		formattedLabels.put("de-LI", "Formatiert");
		formattedLabels.put("de-LU", "Formatiert");
		formattedLabels.put("de-CH", "Formatiert");
		formattedLabels.put("el", "Διαμορφωμένη");
		formattedLabels.put("el-GR", "Διαμορφωμένη");
		formattedLabels.put("he", "מעוצב");
		formattedLabels.put("he-IL", "מעוצב");
		formattedLabels.put("hi", "स्वरूपित");
		formattedLabels.put("hi-IN", "स्वरूपित");
		formattedLabels.put("hu", "Formázott");
		formattedLabels.put("hu-HU", "Formázott");
		formattedLabels.put("is", "Sniðinn");
		formattedLabels.put("is-IS", "Sniðinn");
		formattedLabels.put("id", "Diformat");
		formattedLabels.put("id-ID", "Diformat");
		formattedLabels.put("ga-IE", "Formáidithe");
		formattedLabels.put("it", "Formattato");
		formattedLabels.put("it-IT", "Formattato");
		formattedLabels.put("it-CH", "Formattato");
		formattedLabels.put("ja", "フォーマット済みの");
		formattedLabels.put("ja-JP", "フォーマット済みの");
		formattedLabels.put("ko", "서식");
		formattedLabels.put("ko-KR", "서식");
		formattedLabels.put("lv", "Formatēts");
		formattedLabels.put("lv-LV", "Formatēts");
		formattedLabels.put("lt", "Formatinio");
		formattedLabels.put("lt-LT", "Formatinio");
		formattedLabels.put("mk", "Форматираноиме");
		formattedLabels.put("mk-MK", "Форматираноиме");
		formattedLabels.put("ms", "Diformat");
		formattedLabels.put("ms-BN", "Diformat");
		formattedLabels.put("ms-MY", "Diformat");
		formattedLabels.put("mt-MT", "Ifformattjat");
		formattedLabels.put("no", "Formatert");
		formattedLabels.put("fa", "قالب دار");
		formattedLabels.put("fa-IR", "قالب دار");
		formattedLabels.put("pl", "Sformatowany");
		formattedLabels.put("pl-PL", "Sformatowany");
		formattedLabels.put("pt", "Formatado");
		formattedLabels.put("pt-BR", "Formatado");
		formattedLabels.put("pt-PT", "Formatado");
		formattedLabels.put("ro", "Formatat");
		formattedLabels.put("ro-RO", "Formatat");
		formattedLabels.put("ru", "Отформатировано");
		formattedLabels.put("ru-RU", "Отформатировано");
		formattedLabels.put("sr", "Форматиран");
		formattedLabels.put("sr-Cyrl-BA", "Форматиран");
		formattedLabels.put("sr-Cyrl-SP", "Форматиран");
		formattedLabels.put("sk", "Formátovaný");
		formattedLabels.put("sk-SK", "Formátovaný");
		formattedLabels.put("sl", "Oblikovano");
		formattedLabels.put("sl-SI", "Oblikovano");
		formattedLabels.put("es", "Con formato");
		formattedLabels.put("es-AR", "Con formato");
		formattedLabels.put("es-BO", "Con formato");
		formattedLabels.put("es-CL", "Con formato");
		formattedLabels.put("es-CO", "Con formato");
		formattedLabels.put("es-CR", "Con formato");
		formattedLabels.put("es-DO", "Con formato");
		formattedLabels.put("es-EC", "Con formato");
		formattedLabels.put("es-SV", "Con formato");
		formattedLabels.put("es-GT", "Con formato");
		formattedLabels.put("es-HN", "Con formato");
		formattedLabels.put("es-MX", "Con formato");
		formattedLabels.put("es-NI", "Con formato");
		formattedLabels.put("es-PA", "Con formato");
		formattedLabels.put("es-PY", "Con formato");
		formattedLabels.put("es-PE", "Con formato");
		formattedLabels.put("es-PR", "Con formato");
		formattedLabels.put("es-ES", "Con formato");
		formattedLabels.put("es-US", "Con formato");
		formattedLabels.put("es-UY", "Con formato");
		formattedLabels.put("es-VE", "Con formato");
		formattedLabels.put("sv", "Formaterad");
		formattedLabels.put("sv-FI", "Formaterad");
		formattedLabels.put("sv-SE", "Formaterad");
		formattedLabels.put("th", "ที่จัดรูปแบบ");
		formattedLabels.put("th-TH", "ที่จัดรูปแบบ");
		formattedLabels.put("tr", "Biçimli");
		formattedLabels.put("tr-TR", "Biçimli");
		formattedLabels.put("tk-TM", "");
		formattedLabels.put("ug-CN", "");
		formattedLabels.put("uk", "Форматована");
		formattedLabels.put("uk-UA", "Форматована");
		formattedLabels.put("ur", "فارمیٹڈ");
		formattedLabels.put("ur-PK", "فارمیٹڈ");
		formattedLabels.put("vi", "Formatted");
		formattedLabels.put("vi-VN", "Formatted");
    }

    /**
     * Fills objectLabels, the table behind getObject. Each non-empty value is a single word in
     * angle brackets. Paired keys such as 'it' and 'it-IT' carry the same text, so edits must be
     * applied to both to keep the pair consistent.
     */
    private static void populateObject() {
        objectLabels.put("af", "<voorwerp> ");
		objectLabels.put("af-ZA", "<voorwerp>");
		objectLabels.put("sq", "<object>");
		objectLabels.put("sq-AL", "<object>");
		objectLabels.put("hy", "<օբյեկտ>");
		objectLabels.put("hy-AM", "<օբյեկտ>");
		objectLabels.put("as-IN", "");
		objectLabels.put("az", "");
		objectLabels.put("az-Cyrl-AZ", "");
		objectLabels.put("az-Latn-AZ", "");
		objectLabels.put("ba-RU", "");
		objectLabels.put("eu", "");
		objectLabels.put("eu-ES", "");
		objectLabels.put("be", "<аб'ект>");
		objectLabels.put("be-BY", "<аб'ект>");
		objectLabels.put("bn-BD", "<উদ্দেশ্য>");
		objectLabels.put("bn-IN", "<উদ্দেশ্য>");
		objectLabels.put("bs-Cyrl-BA", "");
		objectLabels.put("bs-Latn-BA", "");
		objectLabels.put("br-FR", "");
		objectLabels.put("bg", "<обект>");
		objectLabels.put("bg-BG", "<обект>");
		objectLabels.put("ca", "<objecte>");
		objectLabels.put("ca-ES", "<objecte>");
		objectLabels.put("zh-Hans", "<目的>");
		objectLabels.put("zh-Hant", "<目的>");
		objectLabels.put("hr", "<objekt>");
		objectLabels.put("hr-HR", "<objekt>");
		objectLabels.put("hr-BA", "<objekt>");
		objectLabels.put("cs", "<objekt>");
		objectLabels.put("cs-CZ", "<objekt>");
		objectLabels.put("da", "<objekt>");
		objectLabels.put("da-DK", "<objekt>");
		objectLabels.put("nl", "<object>");
		// English keys hold '<object>', the same text as the getObject fallback.
		objectLabels.put("en", "<object>");
		objectLabels.put("en-AU", "<object>");
		objectLabels.put("en-BZ", "<object>");
		objectLabels.put("en-CA", "<object>");
		objectLabels.put("en-IN", "<object>");
		objectLabels.put("en-IE", "<object>");
		objectLabels.put("en-JM", "<object>");
		objectLabels.put("en-MY", "<object>");
		objectLabels.put("en-NZ", "<object>");
		objectLabels.put("en-PH", "<object>");
		objectLabels.put("en-SG", "<object>");
		objectLabels.put("en-ZA", "<object>");
		objectLabels.put("en-TT", "<object>");
		objectLabels.put("en-GB", "<object>");
		objectLabels.put("en-US", "<object>");
		objectLabels.put("en-ZW", "<object>");
		objectLabels.put("et", "<objekt>");
		objectLabels.put("et-EE", "<objekt>");
		objectLabels.put("fi", "<objekti>");
		objectLabels.put("fi-FI", "<objekti>");
		objectLabels.put("fr", "<objet>");
		objectLabels.put("fr-BE", "<objet>");
		objectLabels.put("fr-CA", "<objet>");
		objectLabels.put("fr-FR", "<objet>");
		objectLabels.put("fr-LU", "<objet>");
		objectLabels.put("fr-MC", "<objet>");
		objectLabels.put("fr-CH", "<objet>");
		objectLabels.put("fy-NL", "<objet>");
		objectLabels.put("gl-ES", "");
		objectLabels.put("ka", "<ობიექტი> ");
		objectLabels.put("ka-GE", "<ობიექტი>");
		objectLabels.put("de", "<objekt>");
		objectLabels.put("de-AT", "<objekt>");
		objectLabels.put("de-DE", "<objekt>");
		objectLabels.put("de-LI", "<objekt>");
		objectLabels.put("de-LU", "<objekt>");
		objectLabels.put("de-CH", "<objekt>");
		objectLabels.put("el", "<αντικείμενο>");
		objectLabels.put("el-GR", "<αντικείμενο>");
		objectLabels.put("he", "<לְהִתְנַגֵד>");
		objectLabels.put("he-IL", "<לְהִתְנַגֵד>");
		objectLabels.put("hi", "<वस्तु>");
		objectLabels.put("hi-IN", "<वस्तु>");
		objectLabels.put("hu", "<tárgy>");
		objectLabels.put("hu-HU", "<tárgy>");
		objectLabels.put("is", "<hlut>");
		objectLabels.put("is-IS", "<hlut>");
		objectLabels.put("id", "<obyek>");
		objectLabels.put("id-ID", "<obyek>");
		objectLabels.put("ga-IE", "<réad>");
		objectLabels.put("it", "<oggetto>");
		objectLabels.put("it-IT", "<oggetto>");
		objectLabels.put("it-CH", "<oggetto>");
		// Japanese keys follow the same bare-plus-region pairing as the other tables.
		objectLabels.put("ja", "<客体>");
		objectLabels.put("ja-JP", "<客体>");
		objectLabels.put("ko", "<목적>");
		objectLabels.put("ko-KR", "<목적>");
		objectLabels.put("lv", "<objekts>");
		objectLabels.put("lv-LV", "<objekts>");
		objectLabels.put("lt", "<objektas>");
		objectLabels.put("lt-LT", "<objektas>");
		objectLabels.put("mk", "<објект>");
		objectLabels.put("mk-MK", "<објект>");
		objectLabels.put("ms", "<objek>");
		objectLabels.put("ms-BN", "<objek>");
		objectLabels.put("ms-MY", "<objek>");
		objectLabels.put("mt-MT", "<oġġett>");
		// Norwegian again has only the bare 'no' key.
		objectLabels.put("no", "<gjenstand>");
		objectLabels.put("fa", "<هدف>");
		objectLabels.put("fa-IR", "<هدف>");
		objectLabels.put("pl", "<obiekt>");
		objectLabels.put("pl-PL", "<obiekt>");
		objectLabels.put("pt", "<objeto>");
		objectLabels.put("pt-BR", "<objeto>");
		objectLabels.put("pt-PT", "<objeto>");
		objectLabels.put("ro", "<obiect>");
		objectLabels.put("ro-RO", "<obiect>");
		objectLabels.put("ru", "<\u043e\u0431\u044c\u0435\u043a\u0442>");
		objectLabels.put("ru-RU", "<\u043e\u0431\u044c\u0435\u043a\u0442>");
		objectLabels.put("sr", "<објекат>");
		objectLabels.put("sr-Cyrl-BA", "<објекат>");
		objectLabels.put("sr-Cyrl-SP", "<објекат>");
		objectLabels.put("sk", "<objekt>");
		objectLabels.put("sk-SK", "<objekt>");
		objectLabels.put("sl", "<objekt>");
		objectLabels.put("sl-SI", "<objekt>");
		// The Spanish block has the bare 'es' plus twenty regional keys, all with one value.
		// Adding a region means adding one more line here, because regions are not resolved to
		// 'es' by this class.
		objectLabels.put("es", "<objeto>");
		objectLabels.put("es-AR", "<objeto>");
		objectLabels.put("es-BO", "<objeto>");
		objectLabels.put("es-CL", "<objeto>");
		objectLabels.put("es-CO", "<objeto>");
		objectLabels.put("es-CR", "<objeto>");
		objectLabels.put("es-DO", "<objeto>");
		objectLabels.put("es-EC", "<objeto>");
		objectLabels.put("es-SV", "<objeto>");
		objectLabels.put("es-GT", "<objeto>");
		objectLabels.put("es-HN", "<objeto>");
		objectLabels.put("es-MX", "<objeto>");
		objectLabels.put("es-NI", "<objeto>");
		objectLabels.put("es-PA", "<objeto>");
		objectLabels.put("es-PY", "<objeto>");
		objectLabels.put("es-PE", "<objeto>");
		objectLabels.put("es-PR", "<objeto>");
		objectLabels.put("es-ES", "<objeto>");
		objectLabels.put("es-US", "<objeto>");
		objectLabels.put("es-UY", "<objeto>");
		objectLabels.put("es-VE", "<objeto>");
		objectLabels.put("sv", "<objekt>");
		objectLabels.put("sv-FI", "<objekt>");
		objectLabels.put("sv-SE", "<objekt>");
		objectLabels.put("th", "<วัตถุ>");
		objectLabels.put("th-TH", "<วัตถุ>");
		objectLabels.put("tr", "<obje>");
		objectLabels.put("tr-TR", "<obje>");
		objectLabels.put("tk-TM", "");
		objectLabels.put("ug-CN", "");
		objectLabels.put("uk", "<об'єкт>");
		objectLabels.put("uk-UA", "<об'єкт>");
		objectLabels.put("ur", "<چیز>");
		objectLabels.put("ur-PK", "<چیز>");
		// Last pair in the table. Vietnamese closes every populate method except the moved ones,
		// which stop at the ja keys.
		objectLabels.put("vi", "<vật>");
		objectLabels.put("vi-VN", "<vật>");
    }
}
