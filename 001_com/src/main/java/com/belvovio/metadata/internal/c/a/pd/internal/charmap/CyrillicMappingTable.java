/*
 * Supplies a fixed list of mapping entries for one contiguous run of code points by overriding the
 * createEntries hook that the generic CharTable base class declares. Each entry pairs a CodePoint
 * with a small byte tag, and some entries also carry an int array that names another code point.
 * The class declares no fields, so all of its data is the literal array that createEntries builds
 * and returns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * The class passes its own type as CharTable's type argument and is package-private, so only code
 * in the charmap package can name it directly. To change the data, edit the array in
 * createEntries, keeping the ascending, gap-free order that the existing comment there promises.
 * Also keep each entry and its linked entry next to each other, as described at the return
 * statement.
 */
class CyrillicMappingTable extends CharTable<CyrillicMappingTable> {
    // Mapping entries for the code points 1215 to 1314, in order.
    @Override
    protected MappingEntry[] createEntries() {
        // A new array of 100 entries is built on every call, one entry per code point from the
        // first value to the last. The first two entries, 1215 tagged 0 and 1216 tagged 4, carry
        // no array. After them the entries form linked pairs: an entry tagged 2 holds a
        // one-element array naming the next code point, and that code point follows at once as an
        // entry tagged 0 with no array. For example, 1217 is tagged 2 with {1218}, and 1218 is
        // tagged 0. Code point 1231 stands alone, tagged 0 with no link. Because of it, pairs
        // begin on odd values from 1217 to 1229 and on even values from 1232 onward.
        return new MappingEntry[] {
                new MappingEntry(new CodePoint(1215), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1216), Byte.valueOf((byte) 4)),
                new MappingEntry(new CodePoint(1217), Byte.valueOf((byte) 2), new int[] { 1218 }),
                new MappingEntry(new CodePoint(1218), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1219), Byte.valueOf((byte) 2), new int[] { 1220 }),
                new MappingEntry(new CodePoint(1220), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1221), Byte.valueOf((byte) 2), new int[] { 1222 }),
                new MappingEntry(new CodePoint(1222), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1223), Byte.valueOf((byte) 2), new int[] { 1224 }),
                new MappingEntry(new CodePoint(1224), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1225), Byte.valueOf((byte) 2), new int[] { 1226 }),
                new MappingEntry(new CodePoint(1226), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1227), Byte.valueOf((byte) 2), new int[] { 1228 }),
                new MappingEntry(new CodePoint(1228), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1229), Byte.valueOf((byte) 2), new int[] { 1230 }),
                new MappingEntry(new CodePoint(1230), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1231), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1232), Byte.valueOf((byte) 2), new int[] { 1233 }),
                new MappingEntry(new CodePoint(1233), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1234), Byte.valueOf((byte) 2), new int[] { 1235 }),
                new MappingEntry(new CodePoint(1235), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1236), Byte.valueOf((byte) 2), new int[] { 1237 }),
                new MappingEntry(new CodePoint(1237), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1238), Byte.valueOf((byte) 2), new int[] { 1239 }),
                new MappingEntry(new CodePoint(1239), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1240), Byte.valueOf((byte) 2), new int[] { 1241 }),
                new MappingEntry(new CodePoint(1241), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1242), Byte.valueOf((byte) 2), new int[] { 1243 }),
                new MappingEntry(new CodePoint(1243), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1244), Byte.valueOf((byte) 2), new int[] { 1245 }),
                new MappingEntry(new CodePoint(1245), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1246), Byte.valueOf((byte) 2), new int[] { 1247 }),
                new MappingEntry(new CodePoint(1247), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1248), Byte.valueOf((byte) 2), new int[] { 1249 }),
                new MappingEntry(new CodePoint(1249), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1250), Byte.valueOf((byte) 2), new int[] { 1251 }),
                new MappingEntry(new CodePoint(1251), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1252), Byte.valueOf((byte) 2), new int[] { 1253 }),
                new MappingEntry(new CodePoint(1253), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1254), Byte.valueOf((byte) 2), new int[] { 1255 }),
                new MappingEntry(new CodePoint(1255), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1256), Byte.valueOf((byte) 2), new int[] { 1257 }),
                new MappingEntry(new CodePoint(1257), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1258), Byte.valueOf((byte) 2), new int[] { 1259 }),
                new MappingEntry(new CodePoint(1259), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1260), Byte.valueOf((byte) 2), new int[] { 1261 }),
                new MappingEntry(new CodePoint(1261), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1262), Byte.valueOf((byte) 2), new int[] { 1263 }),
                new MappingEntry(new CodePoint(1263), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1264), Byte.valueOf((byte) 2), new int[] { 1265 }),
                new MappingEntry(new CodePoint(1265), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1266), Byte.valueOf((byte) 2), new int[] { 1267 }),
                new MappingEntry(new CodePoint(1267), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1268), Byte.valueOf((byte) 2), new int[] { 1269 }),
                new MappingEntry(new CodePoint(1269), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1270), Byte.valueOf((byte) 2), new int[] { 1271 }),
                new MappingEntry(new CodePoint(1271), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1272), Byte.valueOf((byte) 2), new int[] { 1273 }),
                new MappingEntry(new CodePoint(1273), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1274), Byte.valueOf((byte) 2), new int[] { 1275 }),
                new MappingEntry(new CodePoint(1275), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1276), Byte.valueOf((byte) 2), new int[] { 1277 }),
                new MappingEntry(new CodePoint(1277), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1278), Byte.valueOf((byte) 2), new int[] { 1279 }),
                new MappingEntry(new CodePoint(1279), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1280), Byte.valueOf((byte) 2), new int[] { 1281 }),
                new MappingEntry(new CodePoint(1281), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1282), Byte.valueOf((byte) 2), new int[] { 1283 }),
                new MappingEntry(new CodePoint(1283), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1284), Byte.valueOf((byte) 2), new int[] { 1285 }),
                new MappingEntry(new CodePoint(1285), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1286), Byte.valueOf((byte) 2), new int[] { 1287 }),
                new MappingEntry(new CodePoint(1287), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1288), Byte.valueOf((byte) 2), new int[] { 1289 }),
                new MappingEntry(new CodePoint(1289), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1290), Byte.valueOf((byte) 2), new int[] { 1291 }),
                new MappingEntry(new CodePoint(1291), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1292), Byte.valueOf((byte) 2), new int[] { 1293 }),
                new MappingEntry(new CodePoint(1293), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1294), Byte.valueOf((byte) 2), new int[] { 1295 }),
                new MappingEntry(new CodePoint(1295), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1296), Byte.valueOf((byte) 2), new int[] { 1297 }),
                new MappingEntry(new CodePoint(1297), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1298), Byte.valueOf((byte) 2), new int[] { 1299 }),
                new MappingEntry(new CodePoint(1299), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1300), Byte.valueOf((byte) 2), new int[] { 1301 }),
                new MappingEntry(new CodePoint(1301), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1302), Byte.valueOf((byte) 2), new int[] { 1303 }),
                new MappingEntry(new CodePoint(1303), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1304), Byte.valueOf((byte) 2), new int[] { 1305 }),
                new MappingEntry(new CodePoint(1305), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1306), Byte.valueOf((byte) 2), new int[] { 1307 }),
                new MappingEntry(new CodePoint(1307), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1308), Byte.valueOf((byte) 2), new int[] { 1309 }),
                new MappingEntry(new CodePoint(1309), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1310), Byte.valueOf((byte) 2), new int[] { 1311 }),
                new MappingEntry(new CodePoint(1311), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1312), Byte.valueOf((byte) 2), new int[] { 1313 }),
                new MappingEntry(new CodePoint(1313), Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(1314), Byte.valueOf((byte) 2), new int[] { 1315 })
        };
    }
}
