package com.belvovio.metadata.internal.c.a.pd.internal.cmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.common.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.KeyedDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.common.ResourceStreams;
import com.belvovio.metadata.internal.c.a.pd.internal.io.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GlyphNameAliases {

    private static final Object lock = new Object();
    private static final Logger logger = ExceptionLogger.getLogger(GlyphNameAliases.class.getName());

    // Glyph names that stand for more than one code, with the number of their codes.
    private static HashMap<String, Integer> nameCodeCounts = new HashMap<String, Integer>() {
        private static final long serialVersionUID = -4632605226041211234L;

        {
            put("noonhehinitialarabic", 2);
            put("reshhiriqhebrew", 2);
            put("reshsegolhebrew", 2);
            put("qofshevahebrew", 2);
            put("qofpatahhebrew", 2);
            put("lamedholamhebrew", 2);
            put("dalethatafpatah", 2);
            put("reshhatafsegolhebrew", 2);
            put("reshholam", 2);
            put("reshhiriq", 2);
            put("qofhatafpatahhebrew", 2);
            put("qofqubutshebrew", 2);
            put("reshshevahebrew", 2);
            put("qofhiriqhebrew", 2);
            put("qoftsere", 2);
            put("qoftserehebrew", 2);
            put("qofholamhebrew", 2);
            put("reshqubutshebrew", 2);
            put("tchehmeeminitialarabic", 2);
            put("daletqubutshebrew", 2);
            put("daletsegolhebrew", 2);
            put("dalettserehebrew", 2);
            put("daletholamhebrew", 2);
            put("daletsegol", 2);
            put("finalkafqamatshebrew", 2);
            put("qofsegolhebrew", 2);
            put("dalettsere", 2);
            put("qofhatafpatah", 2);
            put("qofhatafsegol", 2);
            put("daletholam", 2);
            put("hamzadammatanarabic", 2);
            put("reshhatafpatah", 2);
            put("reshsheva", 2);
            put("hamzafathaarabic", 2);
            put("reshpatahhebrew", 2);
            put("daletqamats", 2);
            put("finalkafqamats", 2);
            put("qofhiriq", 2);
            put("finalkafsheva", 2);
            put("qofhatafsegolhebrew", 2);
            put("daletshevahebrew", 2);
            put("reshsegol", 2);
            put("daletqamatshebrew", 2);
            put("hamzalowkasraarabic", 2);
            put("lamedholam", 2);
            put("reshholamhebrew", 2);
            put("qofpatah", 2);
            put("dalethatafsegol", 2);
            put("reshqubuts", 2);
            put("dalethatafpatahhebrew", 2);
            put("daletsheva", 2);
            put("qofqubuts", 2);
            put("qofsheva", 2);
            put("qofqamats", 2);
            put("finalkafshevahebrew", 2);
            put("dalethiriq", 2);
            put("hamzafathatanarabic", 2);
            put("daletqubuts", 2);
            put("qofsegol", 2);
            put("hamzasukunarabic", 2);
            put("reshhatafsegol", 2);
            put("reshqamats", 2);
            put("reshpatah", 2);
            put("hamzalowkasratanarabic", 2);
            put("hamzadammaarabic", 2);
            put("qofholam", 2);
            put("shaddafathatanarabic", 2);
            put("reshhatafpatahhebrew", 2);
            put("dalethatafsegolhebrew", 2);
            put("reshtserehebrew", 2);
            put("reshqamatshebrew", 2);
            put("daletpatahhebrew", 2);
            put("daletpatah", 2);
            put("qofqamatshebrew", 2);
            put("reshtsere", 2);
            put("dalethiriqhebrew", 2);
            put("lammeemkhahinitialarabic", 3);
            put("lamedholamdagesh", 3);
            put("lammeemjeeminitialarabic", 3);
            put("lamedholamdageshhebrew", 3);
            put("rehyehaleflamarabic", 4);
        }
    };

    private static HashMap<Character, Integer> charWeights = com.belvovio.metadata.internal.pdf.action2.pd.internal.cmap2.ItemDictionary.charWeights;

    private static HashMap<Character, List<String>> aliasesByChar = ItemDictionary.aliasesByChar;

    private static HashMap<Character, String> charNames = com.belvovio.metadata.internal.core.api.pd.internal.cmap2.ItemDictionary.charNames;

    private static HashMap<String, List<Character>> ligatureComponents = com.belvovio.metadata.internal.pdf.action2.pd.internal.cmap2.ItemDictionary.ligatureComponents;

    private GlyphNameAliases() {
    }

    public static char toChar(int code, Encoding encoding) {
        String name = encoding.getName(code);
        return parseCode(name);
    }

    public static int findCodeIndex(char c, Encoding encoding) {
        int codeIndex = 0;
        int codeCount = countNames(c);

        if (codeCount == 0) {
            return codeIndex;
        }

        int codeValue = 0;
        for (int i = 0; i < codeCount && (codeValue = encoding.getCode(getName(c, i))) < 0; i++) {
            ;
        }
        return codeValue;
    }

    public static int countNames(char c) {
        Integer count = charWeights.get(c);
        if (count != null) {
            return count;
        }
        if (!StringHelper.isEqualOrdinal(nameOf(c), StringHelper.Empty)) {
            return 1;
        }
        return 0;
    }

    public static String getName(char c, int index) {
        List<String> array = aliasesByChar.get(c);
        if (array != null) {
            String result = StringHelper.Empty;
            if (index + 1 <= array.size()) {
                result = array.get(index);
            }
            return result;
        }

        return nameOf(c);
    }

    public static String nameOf(char c) {
        String glyphName = charNames.get(c);
        if (glyphName != null) {
            return glyphName;
        }
        return StringHelper.Empty;
    }

    public static char getCode(String name, int index) {
        char result = '\u0000';

        List<Character> array = ligatureComponents.get(name);
        if (array != null) {
            if (index + 1 <= array.size()) {
                result = array.get(index);
            }
            return result;
        }

        return parseCode(name);
    }

    public static int countCodes(String name) {
        Integer count = nameCodeCounts.get(name);
        if (count != null) {
            return count;
        }
        if (parseCode(name) != 0) {
            return 1;
        }
        return 0;
    }

    public static char parseCode(String name) {
        synchronized (lock) {
            return GlyphList.getUnicode(name);
        }
    }

    public static String generateSource() {
        GlyphTables.load();
        return GlyphTables.buildSource();
    }

    /**
     * Reads glyph names and codes
     */
    private static class GlyphTables {

        private static final KeyedDictionary<String, GlyphEntry> glyphsByName = new KeyedDictionary<>();
        private static final KeyedDictionary<Integer, GenericList<GlyphEntry>> glyphsByCode = new KeyedDictionary<>();

        private static boolean loaded = false;

        public static void load() {
            if (loaded) {
                return;
            }

            loaded = true;

            Stream listStream = ResourceStreams.getStream(
                    "/com/belvovio/metadata/internal/c/a/pd/internal/engine/commonData/text/encoding/",
                    "AdobeGlyphList.txt");
            try {
                StreamReader2 reader = new StreamReader2(listStream);
                try {
                    while (!NumberParser.isEndOfStream(reader)) {
                        String str = reader.readLine();

                        GlyphEntry entry = new GlyphEntry(str);

                        glyphsByName.addItem(entry.getName(), entry);

                        for (int code : entry.getCodes()) {
                            if (glyphsByCode.containsKey(code)) {
                                glyphsByCode.getValue(Integer.valueOf(code)).addItem(entry);
                            } else {
                                GenericList<GlyphEntry> entryArray = new GenericList<>();
                                entryArray.addItem(entry);
                                glyphsByCode.addItem(Integer.valueOf(code), entryArray);
                            }
                        }
                    }
                } finally {
                    reader.dispose();
                }
            } finally {
                if (listStream != null) {
                    listStream.dispose();
                }
            }
        }

        public static String buildSource() {
            TextBuilder test = new TextBuilder();
            TextBuilder codesCount = new TextBuilder();
            TextBuilder namesCount = new TextBuilder();
            TextBuilder nameToUnicodeSimple = new TextBuilder();
            TextBuilder unicodeToNameSimple = new TextBuilder();
            TextBuilder nameToUnicode = new TextBuilder();
            TextBuilder unicodeToName = new TextBuilder();
            TextBuilder source = new TextBuilder();

            GenericDictionary<Integer, GenericList<String>> namesGroups = new GenericDictionary<>();
            GenericDictionary<Integer, GenericList<Integer>> codesGroups = new GenericDictionary<>();

            for (String name : glyphsByName.getKeys()) {
                GlyphEntry entry = glyphsByName.get_Item(name);
                int[] codes = entry.getCodes();
                if (ManagedArray.wrap(codes).getLength() > 1) {
                    GenericList<String> index;
                    if (!namesGroups.containsKey(ManagedArray.wrap(codes).getLength())) {
                        index = new GenericList<>();
                        namesGroups.addItem(Integer.valueOf(ManagedArray.wrap(codes).getLength()), index);
                    } else {
                        index = namesGroups.get_Item(codes.length);
                    }

                    index.addItem(name);
                }
            }

            for (int code : glyphsByCode.getKeys()) {
                String[] names = getNames(code);
                if (ManagedArray.wrap((Object) names).getLength() > 1) {
                    GenericList<Integer> index;
                    if (!codesGroups.containsKey(ManagedArray.wrap((Object) names).getLength())) {
                        index = new GenericList<>();
                        codesGroups.addItem(Integer.valueOf(names.length), index);
                    } else {
                        index = codesGroups.get_Item(names.length);
                    }

                    index.addItem(code);
                }
            }


            codesCount.append("public static int CodesCount(string name) \r\n{\r\n    switch(name)\r\n    {\r\n");

            for (int count : namesGroups.getKeys()) {
                for (String name : namesGroups.get_Item(count)) {
                    codesCount.appendLine(StringHelper.Empty);
                    codesCount.appendFormat("        case \"{0}\":", new Object[]{name});
                }

                codesCount.appendLine(StringHelper.Empty);
                codesCount.appendFormat("        return {0};", new Object[]{Integer.valueOf(count)});
            }

            codesCount.appendFormat("\r\n        default:\r\n            if(NameToUnicode(name) != 0)\r\n            {{\r\n" +
                    "                return 1;\r\n            }}\r\n            else\r\n            {{\r\n" +
                    "                return 0;\r\n            }}\r\n    }}\r\n}}\r\n", new Object[0]);

            namesCount.append("public static int NamesCount(char code) \r\n{\r\n    switch(code)\r\n    {\r\n");

            for (int count : codesGroups.getKeys()) {
                for (int code : codesGroups.get_Item(count)) {
                    namesCount.appendLine(StringHelper.Empty);
                    namesCount.appendFormat("        case (char){0}:", new Object[]{Integer.valueOf(code)});
                }

                namesCount.appendLine(StringHelper.Empty);
                namesCount.appendFormat("          return {0};", new Object[]{Integer.valueOf(count)});
            }

            namesCount.appendFormat("\r\n        default:\r\n            if(UnicodeToName(code) != string.Empty)\r\n" +
                    "            {{\r\n                return 1;\r\n            }}\r\n            else\r\n            {{  \r\n" +
                    "                return 0;\r\n            }}\r\n    }}\r\n}}\r\n", new Object[0]);


            nameToUnicode.append("public static char NameToUnicode(string name, int codeIndex) \r\n" +
                    "{\r\n    char unicode = (char)0;\r\n\r\n    switch(name)\r\n    {\r\n");
            for (String name : glyphsByName.getKeys()) {
                GlyphEntry entry = glyphsByName.get_Item(name);
                int[] codes = entry.getCodes();
                if (ManagedArray.wrap(codes).getLength() > 1) {
                    nameToUnicode.appendLine(StringHelper.Empty);
                    nameToUnicode.appendFormat("      case \"{0}\": ", new Object[]{name});
                    nameToUnicode.appendLine(StringHelper.Empty);
                    nameToUnicode.appendFormat("          switch(codeIndex){{", new Object[0]);

                    for (int i = 0; i < codes.length; i++) {
                        nameToUnicode.appendLine(StringHelper.Empty);
                        nameToUnicode.appendFormat("              case {0}: ", new Object[]{Integer.valueOf(i)});

                        nameToUnicode.appendLine(StringHelper.Empty);
                        nameToUnicode.appendFormat("                  unicode = (char){0};", new Object[]{Integer.valueOf(codes[i])});

                        nameToUnicode.appendLine(StringHelper.Empty);
                        nameToUnicode.appendFormat("                  break;", new Object[0]);
                    }

                    nameToUnicode.appendFormat("      }}\r\n            return unicode; ", new Object[0]);
                }
            }

            nameToUnicode.appendFormat("\r\n        default:\r\n            return NameToUnicode(name);\r\n    }}\r\n}}\r\n", new Object[0]);


            nameToUnicodeSimple.append("public static char NameToUnicode(string name) \r\n{\r\n    switch(name)\r\n    {\r\n");

            for (String name : glyphsByName.getKeys()) {
                nameToUnicodeSimple.appendFormat("      case \"{0}\":\r\n            return (char){1};\r\n",
                        new Object[]{name, Integer.valueOf(getCodes(name)[0])});
            }

            nameToUnicodeSimple.appendFormat("\r\n        default:\r\n            return (char)0;\r\n    }}\r\n}}\r\n", new Object[0]);

            unicodeToName.append("public static string UnicodeToName(char code, int nameIndex) \r\n{\r\n" +
                    "    string name = string.Empty;\r\n\r\n    switch(code)\r\n    {\r\n");
            for (int code : glyphsByCode.getKeys()) {
                String[] names = getNames(code);
                if (ManagedArray.wrap((Object) names).getLength() > 1) {
                    unicodeToName.appendLine(StringHelper.Empty);
                    unicodeToName.appendFormat("      case (char){0}: ", new Object[]{Integer.valueOf(code)});
                    unicodeToName.appendLine(StringHelper.Empty);
                    unicodeToName.appendFormat("          switch(nameIndex){{", new Object[0]);

                    for (int i = 0; i < names.length; i++) {
                        unicodeToName.appendLine(StringHelper.Empty);
                        unicodeToName.appendFormat("              case {0}: ", new Object[]{Integer.valueOf(i)});

                        unicodeToName.appendLine(StringHelper.Empty);
                        unicodeToName.appendFormat("                  name = \"{0}\";", new Object[]{names[i]});

                        unicodeToName.appendLine(StringHelper.Empty);
                        unicodeToName.appendFormat("                  break;", new Object[0]);
                    }

                    unicodeToName.appendFormat("      }}\r\n            return name; ", new Object[0]);
                }
            }

            unicodeToName.appendFormat("\r\n        default:\r\n            return UnicodeToName(code);\r\n    }}\r\n}}\r\n", new Object[0]);

            unicodeToNameSimple.append("public static string UnicodeToName(char code) \r\n{\r\n    switch(code)\r\n    {\r\n");

            for (int code : glyphsByCode.getKeys()) {
                unicodeToNameSimple.appendFormat("      case (char){0}:\r\n            return \"{1}\";\r\n",
                        new Object[]{Integer.valueOf(code), getNames(code)[0]});
            }

            unicodeToNameSimple.appendFormat("\r\n        default:\r\n            return string.Empty;\r\n    }}\r\n}}\r\n", new Object[0]);

            test.append("public static void Test()\r\n{\r\n");

            for (String name : glyphsByName.getKeys()) {
                test.appendFormat("\r\n            NameToUnicode(\"{0}\");", new Object[]{name});
            }

            test.appendFormat("\r\n}}\r\n", new Object[0]);

            source.appendLine(namesCount.toString());
            source.appendLine(unicodeToName.toString());
            source.appendLine(unicodeToNameSimple.toString());
            source.appendLine(nameToUnicode.toString());
            source.appendLine(codesCount.toString());
            source.appendLine(nameToUnicodeSimple.toString());

            return source.toString();
        }

        public static int[] getCodes(String name) {
            if (glyphsByName.containsKey(name)) {
                GlyphEntry glyphInfo = glyphsByName.get_Item(name);
                return glyphInfo.getCodes();
            } else {
                return new int[1];
            }
        }

        public static int codeToChar(int code, Encoding encoding) {
            return getCodes(encoding.getName(code))[0];
        }

        public static int findNameIndex(char c, Encoding encoding) {
            String[] names = getNames(c);

            int nameIndex = 0;
            int codeCount = ManagedArray.wrap((Object) names).getLength();

            if (codeCount == 0) {
                return nameIndex;
            }

            int codeValue = 0;
            for (int i = 0;
                 i < ManagedArray.wrap((Object) names).getLength() && (codeValue = encoding.getCode(names[i++])) < 0; ) {
                ;
            }

            return codeValue;
        }

        public static String[] getNames(int code) {
            if (glyphsByCode.containsKey(code)) {
                GenericList<GlyphEntry> glyphs = glyphsByCode.getValue(Integer.valueOf(code));
                try {
                    if (glyphs != null) {
                        String[] names = new String[glyphs.size()];
                        for (int i = 0; i < glyphs.size(); i++) {
                            names[i] = glyphs.get_Item(i).getName();
                        }
                        return names;
                    }
                } catch (Exception e) {
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }

            return new String[0];
        }
    }
}
