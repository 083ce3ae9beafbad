/*
 * Fills a caller-supplied sink with a fixed table of numbered width patterns. The nested loader
 * holds one sink reference. Each of its two batch methods builds one CodeEntry per code, in
 * ascending order from 300 through 499, and passes each entry to that sink's add method. The sink
 * field starts as null, so it must be assigned before either batch method runs; otherwise the
 * first add call throws a NullPointerException. The two batches cover adjoining ranges with no
 * overlap, so running each one once on a sink offers it 200 distinct codes.
 */
package com.belvovio.metadata.internal.codec.barcode.pdf417.internal.codetables;

/**
 * Only encloses the private loader. It declares no fields or methods of its own, so all table
 * state sits in loader instances.
 */
public class TableReader
{
	
	/**
	 * As a private nested class, it can be used only from code inside the enclosing type. It is
	 * static, so each instance carries its own sink reference and shares nothing through an outer
	 * instance. The batch methods keep no state except that reference, so one loader can fill
	 * several sinks if the field is reassigned between calls.
	 */
	private static class EntryLoader
    {

        /**
         * Receives every entry built below. It is public so that enclosing code can set it
         * directly, and it stays null until that happens. Both batch methods use it on every line
         * without a null check and keep no copy of the entries themselves. Whatever the sink does
         * with an entry, such as storing it or handling a code it already holds, decides what
         * loading produces. Calling a batch twice on the same sink offers each of its codes a
         * second time.
         */
        public EntrySink registry2 = null;

        // Registers the bar/space width patterns for codes 300-399.
        private void loadBatchOne()
        {
        	// Each entry is built from three things: the code as a hex literal (its trailing
        	// comment gives the decimal and 9-bit binary forms), the constant 3, passed unchanged
        	// in both batches, and eight widths. Worked check for this row: 0x12c = 256 + 2*16 +
        	// 12 = 300, and the widths 3+2+1+2+2+4+1+2 add to 17. Each new int[] literal creates a
        	// fresh array when the line runs, so no two entries share one array object.
        	registry2.add(new CodeEntry(0x12c /* 300 0b100101100 */, 3, new int[] { 3, 2, 1, 2, 2, 4, 1, 2 }));
        	// The code rises by exactly one per line through both batches. If a row is removed or
        	// repeated while editing, nothing else here shifts, but the sink would receive a gap
        	// or a second copy of a code. Keep the hex value, the decimal comment and the row's
        	// position in step.
        	registry2.add(new CodeEntry(0x12d /* 301 0b100101101 */, 3, new int[] { 3, 1, 2, 1, 3, 4, 1, 2 }));
        	registry2.add(new CodeEntry(0x12e /* 302 0b100101110 */, 3, new int[] { 3, 2, 1, 2, 2, 5, 1, 1 }));
        	registry2.add(new CodeEntry(0x12f /* 303 0b100101111 */, 3, new int[] { 3, 1, 2, 1, 3, 5, 1, 1 }));
        	registry2.add(new CodeEntry(0x130 /* 304 0b100110000 */, 3, new int[] { 2, 2, 1, 2, 3, 1, 1, 5 }));
        	registry2.add(new CodeEntry(0x131 /* 305 0b100110001 */, 3, new int[] { 3, 2, 1, 2, 3, 1, 2, 3 }));
        	registry2.add(new CodeEntry(0x132 /* 306 0b100110010 */, 3, new int[] { 4, 2, 1, 2, 3, 1, 3, 1 }));
        	registry2.add(new CodeEntry(0x133 /* 307 0b100110011 */, 3, new int[] { 2, 1, 2, 1, 4, 1, 1, 5 }));
        	registry2.add(new CodeEntry(0x134 /* 308 0b100110100 */, 3, new int[] { 2, 2, 1, 2, 3, 2, 1, 4 }));
        	registry2.add(new CodeEntry(0x135 /* 309 0b100110101 */, 3, new int[] { 3, 2, 1, 2, 3, 2, 2, 2 }));
        	registry2.add(new CodeEntry(0x136 /* 310 0b100110110 */, 3, new int[] { 2, 1, 2, 1, 4, 2, 1, 4 }));
        	registry2.add(new CodeEntry(0x137 /* 311 0b100110111 */, 3, new int[] { 3, 1, 2, 1, 4, 2, 2, 2 }));
        	registry2.add(new CodeEntry(0x138 /* 312 0b100111000 */, 3, new int[] { 3, 2, 1, 2, 3, 3, 2, 1 }));
        	registry2.add(new CodeEntry(0x139 /* 313 0b100111001 */, 3, new int[] { 2, 1, 2, 1, 4, 3, 1, 3 }));
        	registry2.add(new CodeEntry(0x13a /* 314 0b100111010 */, 3, new int[] { 2, 2, 1, 2, 3, 4, 1, 2 }));
        	registry2.add(new CodeEntry(0x13b /* 315 0b100111011 */, 3, new int[] { 2, 1, 2, 1, 4, 4, 1, 2 }));
        	registry2.add(new CodeEntry(0x13c /* 316 0b100111100 */, 3, new int[] { 2, 2, 1, 2, 3, 5, 1, 1 }));
        	registry2.add(new CodeEntry(0x13d /* 317 0b100111101 */, 3, new int[] { 2, 1, 2, 1, 4, 5, 1, 1 }));
        	registry2.add(new CodeEntry(0x13e /* 318 0b100111110 */, 3, new int[] { 1, 2, 1, 2, 4, 1, 1, 5 }));
        	registry2.add(new CodeEntry(0x13f /* 319 0b100111111 */, 3, new int[] { 2, 2, 1, 2, 4, 1, 2, 3 }));
        	// At 0x140 = 320 the binary comment rolls over from 0b100111111 to 0b101000000. Only
        	// the hex value reaches the constructor, so a wrong comment changes nothing at run
        	// time but misleads anyone checking a row by hand.
        	registry2.add(new CodeEntry(0x140 /* 320 0b101000000 */, 3, new int[] { 3, 2, 1, 2, 4, 1, 3, 1 }));
        	// Second worked sum: 1+1+2+1+5+1+1+5 = 17, the same total as code 300 even though the
        	// two patterns differ in most places.
        	registry2.add(new CodeEntry(0x141 /* 321 0b101000001 */, 3, new int[] { 1, 1, 2, 1, 5, 1, 1, 5 }));
        	registry2.add(new CodeEntry(0x142 /* 322 0b101000010 */, 3, new int[] { 1, 2, 1, 2, 4, 2, 1, 4 }));
        	registry2.add(new CodeEntry(0x143 /* 323 0b101000011 */, 3, new int[] { 2, 2, 1, 2, 4, 2, 2, 2 }));
        	registry2.add(new CodeEntry(0x144 /* 324 0b101000100 */, 3, new int[] { 1, 1, 2, 1, 5, 2, 1, 4 }));
        	registry2.add(new CodeEntry(0x145 /* 325 0b101000101 */, 3, new int[] { 2, 1, 2, 1, 5, 2, 2, 2 }));
        	registry2.add(new CodeEntry(0x146 /* 326 0b101000110 */, 3, new int[] { 2, 2, 1, 2, 4, 3, 2, 1 }));
        	registry2.add(new CodeEntry(0x147 /* 327 0b101000111 */, 3, new int[] { 1, 1, 2, 1, 5, 3, 1, 3 }));
        	registry2.add(new CodeEntry(0x148 /* 328 0b101001000 */, 3, new int[] { 1, 2, 1, 2, 4, 4, 1, 2 }));
        	registry2.add(new CodeEntry(0x149 /* 329 0b101001001 */, 3, new int[] { 1, 1, 2, 1, 5, 4, 1, 2 }));
        	registry2.add(new CodeEntry(0x14a /* 330 0b101001010 */, 3, new int[] { 1, 2, 1, 2, 4, 5, 1, 1 }));
        	registry2.add(new CodeEntry(0x14b /* 331 0b101001011 */, 3, new int[] { 1, 2, 1, 2, 5, 1, 2, 3 }));
        	registry2.add(new CodeEntry(0x14c /* 332 0b101001100 */, 3, new int[] { 2, 2, 1, 2, 5, 1, 3, 1 }));
        	registry2.add(new CodeEntry(0x14d /* 333 0b101001101 */, 3, new int[] { 1, 1, 2, 1, 6, 1, 2, 3 }));
        	registry2.add(new CodeEntry(0x14e /* 334 0b101001110 */, 3, new int[] { 1, 2, 1, 2, 5, 2, 2, 2 }));
        	registry2.add(new CodeEntry(0x14f /* 335 0b101001111 */, 3, new int[] { 1, 1, 2, 1, 6, 2, 2, 2 }));
        	registry2.add(new CodeEntry(0x150 /* 336 0b101010000 */, 3, new int[] { 1, 2, 1, 2, 5, 3, 2, 1 }));
        	registry2.add(new CodeEntry(0x151 /* 337 0b101010001 */, 3, new int[] { 1, 1, 2, 1, 6, 3, 2, 1 }));
        	registry2.add(new CodeEntry(0x152 /* 338 0b101010010 */, 3, new int[] { 1, 2, 1, 2, 6, 1, 3, 1 }));
        	// From 339 through 347, the second to fifth widths stay 1, 2, 2, 1, while the first
        	// width and the last three change. For example, 339 is 5,1,2,2,1,1,1,4 and 340 is
        	// 6,1,2,2,1,1,2,2, and both add to 17. Comparing a row with its neighbours in such a
        	// run makes a mistyped width easy to spot.
        	registry2.add(new CodeEntry(0x153 /* 339 0b101010011 */, 3, new int[] { 5, 1, 2, 2, 1, 1, 1, 4 }));
        	registry2.add(new CodeEntry(0x154 /* 340 0b101010100 */, 3, new int[] { 6, 1, 2, 2, 1, 1, 2, 2 }));
        	registry2.add(new CodeEntry(0x155 /* 341 0b101010101 */, 3, new int[] { 1, 1, 2, 2, 1, 1, 6, 3 }));
        	registry2.add(new CodeEntry(0x156 /* 342 0b101010110 */, 3, new int[] { 5, 1, 2, 2, 1, 2, 1, 3 }));
        	registry2.add(new CodeEntry(0x157 /* 343 0b101010111 */, 3, new int[] { 6, 1, 2, 2, 1, 2, 2, 1 }));
        	registry2.add(new CodeEntry(0x158 /* 344 0b101011000 */, 3, new int[] { 1, 1, 2, 2, 1, 2, 6, 2 }));
        	registry2.add(new CodeEntry(0x159 /* 345 0b101011001 */, 3, new int[] { 5, 1, 2, 2, 1, 3, 1, 2 }));
        	registry2.add(new CodeEntry(0x15a /* 346 0b101011010 */, 3, new int[] { 1, 1, 2, 2, 1, 3, 6, 1 }));
        	registry2.add(new CodeEntry(0x15b /* 347 0b101011011 */, 3, new int[] { 5, 1, 2, 2, 1, 4, 1, 1 }));
            registry2.add(new CodeEntry(0x15c /* 348 0b101011100 */, 3, new int[] { 4, 2, 1, 3, 1, 1, 1, 4 }));
        	registry2.add(new CodeEntry(0x15d /* 349 0b101011101 */, 3, new int[] { 5, 2, 1, 3, 1, 1, 2, 2 }));
        	registry2.add(new CodeEntry(0x15e /* 350 0b101011110 */, 3, new int[] { 4, 1, 2, 2, 2, 1, 1, 4 }));
        	registry2.add(new CodeEntry(0x15f /* 351 0b101011111 */, 3, new int[] { 4, 2, 1, 3, 1, 2, 1, 3 }));
        	registry2.add(new CodeEntry(0x160 /* 352 0b101100000 */, 3, new int[] { 5, 2, 1, 3, 1, 2, 2, 1 }));
        	registry2.add(new CodeEntry(0x161 /* 353 0b101100001 */, 3, new int[] { 4, 1, 2, 2, 2, 2, 1, 3 }));
        	registry2.add(new CodeEntry(0x162 /* 354 0b101100010 */, 3, new int[] { 5, 1, 2, 2, 2, 2, 2, 1 }));
        	registry2.add(new CodeEntry(0x163 /* 355 0b101100011 */, 3, new int[] { 4, 1, 2, 2, 2, 3, 1, 2 }));
        	registry2.add(new CodeEntry(0x164 /* 356 0b101100100 */, 3, new int[] { 4, 2, 1, 3, 1, 4, 1, 1 }));
        	registry2.add(new CodeEntry(0x165 /* 357 0b101100101 */, 3, new int[] { 4, 1, 2, 2, 2, 4, 1, 1 }));
        	registry2.add(new CodeEntry(0x166 /* 358 0b101100110 */, 3, new int[] { 3, 2, 1, 3, 2, 1, 1, 4 }));
        	registry2.add(new CodeEntry(0x167 /* 359 0b101100111 */, 3, new int[] { 4, 2, 1, 3, 2, 1, 2, 2 }));
        	registry2.add(new CodeEntry(0x168 /* 360 0b101101000 */, 3, new int[] { 3, 1, 2, 2, 3, 1, 1, 4 }));
        	registry2.add(new CodeEntry(0x169 /* 361 0b101101001 */, 3, new int[] { 3, 2, 1, 3, 2, 2, 1, 3 }));
        	registry2.add(new CodeEntry(0x16a /* 362 0b101101010 */, 3, new int[] { 4, 2, 1, 3, 2, 2, 2, 1 }));
        	registry2.add(new CodeEntry(0x16b /* 363 0b101101011 */, 3, new int[] { 3, 1, 2, 2, 3, 2, 1, 3 }));
        	registry2.add(new CodeEntry(0x16c /* 364 0b101101100 */, 3, new int[] { 4, 1, 2, 2, 3, 2, 2, 1 }));
        	registry2.add(new CodeEntry(0x16d /* 365 0b101101101 */, 3, new int[] { 3, 1, 2, 2, 3, 3, 1, 2 }));
        	registry2.add(new CodeEntry(0x16e /* 366 0b101101110 */, 3, new int[] { 3, 2, 1, 3, 2, 4, 1, 1 }));
        	registry2.add(new CodeEntry(0x16f /* 367 0b101101111 */, 3, new int[] { 3, 1, 2, 2, 3, 4, 1, 1 }));
        	registry2.add(new CodeEntry(0x170 /* 368 0b101110000 */, 3, new int[] { 2, 2, 1, 3, 3, 1, 1, 4 }));
        	registry2.add(new CodeEntry(0x171 /* 369 0b101110001 */, 3, new int[] { 3, 2, 1, 3, 3, 1, 2, 2 }));
        	registry2.add(new CodeEntry(0x172 /* 370 0b101110010 */, 3, new int[] { 2, 1, 2, 2, 4, 1, 1, 4 }));
        	registry2.add(new CodeEntry(0x173 /* 371 0b101110011 */, 3, new int[] { 2, 2, 1, 3, 3, 2, 1, 3 }));
        	registry2.add(new CodeEntry(0x174 /* 372 0b101110100 */, 3, new int[] { 3, 2, 1, 3, 3, 2, 2, 1 }));
        	registry2.add(new CodeEntry(0x175 /* 373 0b101110101 */, 3, new int[] { 2, 1, 2, 2, 4, 2, 1, 3 }));
        	registry2.add(new CodeEntry(0x176 /* 374 0b101110110 */, 3, new int[] { 3, 1, 2, 2, 4, 2, 2, 1 }));
        	registry2.add(new CodeEntry(0x177 /* 375 0b101110111 */, 3, new int[] { 2, 1, 2, 2, 4, 3, 1, 2 }));
        	registry2.add(new CodeEntry(0x178 /* 376 0b101111000 */, 3, new int[] { 2, 2, 1, 3, 3, 4, 1, 1 }));
        	registry2.add(new CodeEntry(0x179 /* 377 0b101111001 */, 3, new int[] { 2, 1, 2, 2, 4, 4, 1, 1 }));
        	registry2.add(new CodeEntry(0x17a /* 378 0b101111010 */, 3, new int[] { 1, 2, 1, 3, 4, 1, 1, 4 }));
        	registry2.add(new CodeEntry(0x17b /* 379 0b101111011 */, 3, new int[] { 2, 2, 1, 3, 4, 1, 2, 2 }));
        	registry2.add(new CodeEntry(0x17c /* 380 0b101111100 */, 3, new int[] { 1, 1, 2, 2, 5, 1, 1, 4 }));
        	registry2.add(new CodeEntry(0x17d /* 381 0b101111101 */, 3, new int[] { 1, 2, 1, 3, 4, 2, 1, 3 }));
        	registry2.add(new CodeEntry(0x17e /* 382 0b101111110 */, 3, new int[] { 2, 2, 1, 3, 4, 2, 2, 1 }));
        	registry2.add(new CodeEntry(0x17f /* 383 0b101111111 */, 3, new int[] { 1, 1, 2, 2, 5, 2, 1, 3 }));
        	// 0x180 = 256 + 128 = 384 is the first code in this table whose 9-bit form begins with
        	// 11. The widths show no matching break: 2+1+2+2+5+2+2+1 still adds to 17.
        	registry2.add(new CodeEntry(0x180 /* 384 0b110000000 */, 3, new int[] { 2, 1, 2, 2, 5, 2, 2, 1 }));
        	registry2.add(new CodeEntry(0x181 /* 385 0b110000001 */, 3, new int[] { 1, 1, 2, 2, 5, 3, 1, 2 }));
        	registry2.add(new CodeEntry(0x182 /* 386 0b110000010 */, 3, new int[] { 1, 2, 1, 3, 4, 4, 1, 1 }));
        	registry2.add(new CodeEntry(0x183 /* 387 0b110000011 */, 3, new int[] { 1, 1, 2, 2, 5, 4, 1, 1 }));
        	registry2.add(new CodeEntry(0x184 /* 388 0b110000100 */, 3, new int[] { 1, 2, 1, 3, 5, 1, 2, 2 }));
        	registry2.add(new CodeEntry(0x185 /* 389 0b110000101 */, 3, new int[] { 1, 1, 2, 2, 6, 1, 2, 2 }));
        	registry2.add(new CodeEntry(0x186 /* 390 0b110000110 */, 3, new int[] { 1, 2, 1, 3, 5, 2, 2, 1 }));
        	registry2.add(new CodeEntry(0x187 /* 391 0b110000111 */, 3, new int[] { 1, 1, 2, 2, 6, 2, 2, 1 }));
        	// From 392 through 397, the second to fifth widths hold at 1, 2, 3, 1, in the same way
        	// as the 1, 2, 2, 1 run that starts at 339. Worked sum for 392: 5+1+2+3+1+1+1+3 = 17.
        	registry2.add(new CodeEntry(0x188 /* 392 0b110001000 */, 3, new int[] { 5, 1, 2, 3, 1, 1, 1, 3 }));
        	registry2.add(new CodeEntry(0x189 /* 393 0b110001001 */, 3, new int[] { 6, 1, 2, 3, 1, 1, 2, 1 }));
        	registry2.add(new CodeEntry(0x18a /* 394 0b110001010 */, 3, new int[] { 1, 1, 2, 3, 1, 1, 6, 2 }));
        	registry2.add(new CodeEntry(0x18b /* 395 0b110001011 */, 3, new int[] { 5, 1, 2, 3, 1, 2, 1, 2 }));
        	registry2.add(new CodeEntry(0x18c /* 396 0b110001100 */, 3, new int[] { 1, 1, 2, 3, 1, 2, 6, 1 }));
        	registry2.add(new CodeEntry(0x18d /* 397 0b110001101 */, 3, new int[] { 5, 1, 2, 3, 1, 3, 1, 1 }));
        	registry2.add(new CodeEntry(0x18e /* 398 0b110001110 */, 3, new int[] { 4, 2, 1, 4, 1, 1, 1, 3 }));
        	// Last row of this batch: 0x18f = 256 + 128 + 15 = 399, with widths 5+2+1+4+1+1+2+1 =
        	// 17. This method adds exactly the hundred codes 300 to 399, one per line. Only a sink
        	// that is given both batches ends up with an unbroken run from 300 to 499.
        	registry2.add(new CodeEntry(0x18f /* 399 0b110001111 */, 3, new int[] { 5, 2, 1, 4, 1, 1, 2, 1 }));
        }

        // Registers the bar/space width patterns for codes 400-499.
        private void loadBatchTwo()
        {
        	// Works the same way as the first batch but starts at 0x190 = 256 + 9*16 = 400.
        	// Nothing in this method reads what the first batch added, so the two may be called in
        	// either order; only the order in which the sink receives codes changes. Any exception
        	// from add stops the batch partway, and this method does not undo the entries already
        	// passed to the sink.
        	registry2.add(new CodeEntry(0x190 /* 400 0b110010000 */, 3, new int[] { 4, 1, 2, 3, 2, 1, 1, 3 }));
        	registry2.add(new CodeEntry(0x191 /* 401 0b110010001 */, 3, new int[] { 5, 1, 2, 3, 2, 1, 2, 1 }));
        	registry2.add(new CodeEntry(0x192 /* 402 0b110010010 */, 3, new int[] { 4, 1, 2, 3, 2, 2, 1, 2 }));
        	registry2.add(new CodeEntry(0x193 /* 403 0b110010011 */, 3, new int[] { 4, 2, 1, 4, 1, 3, 1, 1 }));
        	registry2.add(new CodeEntry(0x194 /* 404 0b110010100 */, 3, new int[] { 4, 1, 2, 3, 2, 3, 1, 1 }));
        	registry2.add(new CodeEntry(0x195 /* 405 0b110010101 */, 3, new int[] { 3, 2, 1, 4, 2, 1, 1, 3 }));
        	registry2.add(new CodeEntry(0x196 /* 406 0b110010110 */, 3, new int[] { 4, 2, 1, 4, 2, 1, 2, 1 }));
        	registry2.add(new CodeEntry(0x197 /* 407 0b110010111 */, 3, new int[] { 3, 1, 2, 3, 3, 1, 1, 3 }));
        	registry2.add(new CodeEntry(0x198 /* 408 0b110011000 */, 3, new int[] { 3, 2, 1, 4, 2, 2, 1, 2 }));
        	registry2.add(new CodeEntry(0x199 /* 409 0b110011001 */, 3, new int[] { 3, 1, 2, 3, 3, 2, 1, 2 }));
        	registry2.add(new CodeEntry(0x19a /* 410 0b110011010 */, 3, new int[] { 3, 2, 1, 4, 2, 3, 1, 1 }));
        	registry2.add(new CodeEntry(0x19b /* 411 0b110011011 */, 3, new int[] { 3, 1, 2, 3, 3, 3, 1, 1 }));
        	registry2.add(new CodeEntry(0x19c /* 412 0b110011100 */, 3, new int[] { 2, 2, 1, 4, 3, 1, 1, 3 }));
        	registry2.add(new CodeEntry(0x19d /* 413 0b110011101 */, 3, new int[] { 3, 2, 1, 4, 3, 1, 2, 1 }));
        	registry2.add(new CodeEntry(0x19e /* 414 0b110011110 */, 3, new int[] { 2, 1, 2, 3, 4, 1, 1, 3 }));
        	registry2.add(new CodeEntry(0x19f /* 415 0b110011111 */, 3, new int[] { 3, 1, 2, 3, 4, 1, 2, 1 }));
        	registry2.add(new CodeEntry(0x1a0 /* 416 0b110100000 */, 3, new int[] { 2, 1, 2, 3, 4, 2, 1, 2 }));
        	registry2.add(new CodeEntry(0x1a1 /* 417 0b110100001 */, 3, new int[] { 2, 2, 1, 4, 3, 3, 1, 1 }));
        	registry2.add(new CodeEntry(0x1a2 /* 418 0b110100010 */, 3, new int[] { 2, 1, 2, 3, 4, 3, 1, 1 }));
        	registry2.add(new CodeEntry(0x1a3 /* 419 0b110100011 */, 3, new int[] { 1, 2, 1, 4, 4, 1, 1, 3 }));
        	registry2.add(new CodeEntry(0x1a4 /* 420 0b110100100 */, 3, new int[] { 2, 2, 1, 4, 4, 1, 2, 1 }));
        	registry2.add(new CodeEntry(0x1a5 /* 421 0b110100101 */, 3, new int[] { 1, 1, 2, 3, 5, 1, 1, 3 }));
        	registry2.add(new CodeEntry(0x1a6 /* 422 0b110100110 */, 3, new int[] { 1, 2, 1, 4, 4, 2, 1, 2 }));
        	registry2.add(new CodeEntry(0x1a7 /* 423 0b110100111 */, 3, new int[] { 1, 1, 2, 3, 5, 2, 1, 2 }));
        	registry2.add(new CodeEntry(0x1a8 /* 424 0b110101000 */, 3, new int[] { 1, 2, 1, 4, 4, 3, 1, 1 }));
        	registry2.add(new CodeEntry(0x1a9 /* 425 0b110101001 */, 3, new int[] { 1, 1, 2, 3, 5, 3, 1, 1 }));
        	registry2.add(new CodeEntry(0x1aa /* 426 0b110101010 */, 3, new int[] { 1, 2, 1, 4, 5, 1, 2, 1 }));
        	registry2.add(new CodeEntry(0x1ab /* 427 0b110101011 */, 3, new int[] { 1, 1, 2, 3, 6, 1, 2, 1 }));
        	// From 428 through 430, the second to fifth widths are 1, 2, 4, 1. Worked sum for 428:
        	// 5+1+2+4+1+1+1+2 = 17. Row 431 breaks the run by starting 4,2,1,5.
        	registry2.add(new CodeEntry(0x1ac /* 428 0b110101100 */, 3, new int[] { 5, 1, 2, 4, 1, 1, 1, 2 }));
        	registry2.add(new CodeEntry(0x1ad /* 429 0b110101101 */, 3, new int[] { 1, 1, 2, 4, 1, 1, 6, 1 }));
        	registry2.add(new CodeEntry(0x1ae /* 430 0b110101110 */, 3, new int[] { 5, 1, 2, 4, 1, 2, 1, 1 }));
        	registry2.add(new CodeEntry(0x1af /* 431 0b110101111 */, 3, new int[] { 4, 2, 1, 5, 1, 1, 1, 2 }));
        	registry2.add(new CodeEntry(0x1b0 /* 432 0b110110000 */, 3, new int[] { 4, 1, 2, 4, 2, 1, 1, 2 }));
        	registry2.add(new CodeEntry(0x1b1 /* 433 0b110110001 */, 3, new int[] { 4, 2, 1, 5, 1, 2, 1, 1 }));
        	registry2.add(new CodeEntry(0x1b2 /* 434 0b110110010 */, 3, new int[] { 4, 1, 2, 4, 2, 2, 1, 1 }));
        	registry2.add(new CodeEntry(0x1b3 /* 435 0b110110011 */, 3, new int[] { 3, 2, 1, 5, 2, 1, 1, 2 }));
        	registry2.add(new CodeEntry(0x1b4 /* 436 0b110110100 */, 3, new int[] { 3, 1, 2, 4, 3, 1, 1, 2 }));
        	registry2.add(new CodeEntry(0x1b5 /* 437 0b110110101 */, 3, new int[] { 3, 2, 1, 5, 2, 2, 1, 1 }));
        	registry2.add(new CodeEntry(0x1b6 /* 438 0b110110110 */, 3, new int[] { 3, 1, 2, 4, 3, 2, 1, 1 }));
        	registry2.add(new CodeEntry(0x1b7 /* 439 0b110110111 */, 3, new int[] { 2, 2, 1, 5, 3, 1, 1, 2 }));
        	registry2.add(new CodeEntry(0x1b8 /* 440 0b110111000 */, 3, new int[] { 2, 1, 2, 4, 4, 1, 1, 2 }));
        	registry2.add(new CodeEntry(0x1b9 /* 441 0b110111001 */, 3, new int[] { 2, 2, 1, 5, 3, 2, 1, 1 }));
        	registry2.add(new CodeEntry(0x1ba /* 442 0b110111010 */, 3, new int[] { 2, 1, 2, 4, 4, 2, 1, 1 }));
        	registry2.add(new CodeEntry(0x1bb /* 443 0b110111011 */, 3, new int[] { 1, 2, 1, 5, 4, 1, 1, 2 }));
        	registry2.add(new CodeEntry(0x1bc /* 444 0b110111100 */, 3, new int[] { 1, 1, 2, 4, 5, 1, 1, 2 }));
        	registry2.add(new CodeEntry(0x1bd /* 445 0b110111101 */, 3, new int[] { 1, 2, 1, 5, 4, 2, 1, 1 }));
        	registry2.add(new CodeEntry(0x1be /* 446 0b110111110 */, 3, new int[] { 1, 1, 2, 4, 5, 2, 1, 1 }));
        	// From 447 through 453, the last three widths are 1, 1, 1, so the whole remaining 14
        	// units sit in the first five widths. For 447: 5+1+2+5+1 = 14, plus 3 gives 17.
        	registry2.add(new CodeEntry(0x1bf /* 447 0b110111111 */, 3, new int[] { 5, 1, 2, 5, 1, 1, 1, 1 }));
        	// 0x1c0 = 256 + 192 = 448, which the binary comment shows as 0b111000000. Worked sum:
        	// 4+2+1+6+1+1+1+1 = 17.
        	registry2.add(new CodeEntry(0x1c0 /* 448 0b111000000 */, 3, new int[] { 4, 2, 1, 6, 1, 1, 1, 1 }));
        	registry2.add(new CodeEntry(0x1c1 /* 449 0b111000001 */, 3, new int[] { 4, 1, 2, 5, 2, 1, 1, 1 }));
        	registry2.add(new CodeEntry(0x1c2 /* 450 0b111000010 */, 3, new int[] { 3, 2, 1, 6, 2, 1, 1, 1 }));
        	registry2.add(new CodeEntry(0x1c3 /* 451 0b111000011 */, 3, new int[] { 3, 1, 2, 5, 3, 1, 1, 1 }));
        	registry2.add(new CodeEntry(0x1c4 /* 452 0b111000100 */, 3, new int[] { 2, 2, 1, 6, 3, 1, 1, 1 }));
        	registry2.add(new CodeEntry(0x1c5 /* 453 0b111000101 */, 3, new int[] { 2, 1, 2, 5, 4, 1, 1, 1 }));
        	// From 454 through 462, the second to fifth widths are 3, 1, 1, 1. Worked sum for 454:
        	// 4+3+1+1+1+1+1+5 = 17.
        	registry2.add(new CodeEntry(0x1c6 /* 454 0b111000110 */, 3, new int[] { 4, 3, 1, 1, 1, 1, 1, 5 }));
        	registry2.add(new CodeEntry(0x1c7 /* 455 0b111000111 */, 3, new int[] { 5, 3, 1, 1, 1, 1, 2, 3 }));
        	registry2.add(new CodeEntry(0x1c8 /* 456 0b111001000 */, 3, new int[] { 6, 3, 1, 1, 1, 1, 3, 1 }));
        	registry2.add(new CodeEntry(0x1c9 /* 457 0b111001001 */, 3, new int[] { 4, 3, 1, 1, 1, 2, 1, 4 }));
        	registry2.add(new CodeEntry(0x1ca /* 458 0b111001010 */, 3, new int[] { 5, 3, 1, 1, 1, 2, 2, 2 }));
        	registry2.add(new CodeEntry(0x1cb /* 459 0b111001011 */, 3, new int[] { 4, 3, 1, 1, 1, 3, 1, 3 }));
        	registry2.add(new CodeEntry(0x1cc /* 460 0b111001100 */, 3, new int[] { 5, 3, 1, 1, 1, 3, 2, 1 }));
        	registry2.add(new CodeEntry(0x1cd /* 461 0b111001101 */, 3, new int[] { 4, 3, 1, 1, 1, 4, 1, 2 }));
        	registry2.add(new CodeEntry(0x1ce /* 462 0b111001110 */, 3, new int[] { 4, 3, 1, 1, 1, 5, 1, 1 }));
        	// From 463 through 494, the second to fourth widths stay 3, 1, 1, and the fifth width
        	// steps up by run: 2 for 463 to 471, 3 for 472 to 480, 4 for 481 to 489, and 5 or 6
        	// for 490 to 494. A row that breaks this run is worth checking against its neighbours.
        	registry2.add(new CodeEntry(0x1cf /* 463 0b111001111 */, 3, new int[] { 3, 3, 1, 1, 2, 1, 1, 5 }));
        	registry2.add(new CodeEntry(0x1d0 /* 464 0b111010000 */, 3, new int[] { 4, 3, 1, 1, 2, 1, 2, 3 }));
        	registry2.add(new CodeEntry(0x1d1 /* 465 0b111010001 */, 3, new int[] { 5, 3, 1, 1, 2, 1, 3, 1 }));
        	registry2.add(new CodeEntry(0x1d2 /* 466 0b111010010 */, 3, new int[] { 3, 3, 1, 1, 2, 2, 1, 4 }));
        	registry2.add(new CodeEntry(0x1d3 /* 467 0b111010011 */, 3, new int[] { 4, 3, 1, 1, 2, 2, 2, 2 }));
        	registry2.add(new CodeEntry(0x1d4 /* 468 0b111010100 */, 3, new int[] { 3, 3, 1, 1, 2, 3, 1, 3 }));
        	registry2.add(new CodeEntry(0x1d5 /* 469 0b111010101 */, 3, new int[] { 4, 3, 1, 1, 2, 3, 2, 1 }));
        	registry2.add(new CodeEntry(0x1d6 /* 470 0b111010110 */, 3, new int[] { 3, 3, 1, 1, 2, 4, 1, 2 }));
        	registry2.add(new CodeEntry(0x1d7 /* 471 0b111010111 */, 3, new int[] { 3, 3, 1, 1, 2, 5, 1, 1 }));
        	registry2.add(new CodeEntry(0x1d8 /* 472 0b111011000 */, 3, new int[] { 2, 3, 1, 1, 3, 1, 1, 5 }));
        	registry2.add(new CodeEntry(0x1d9 /* 473 0b111011001 */, 3, new int[] { 3, 3, 1, 1, 3, 1, 2, 3 }));
        	registry2.add(new CodeEntry(0x1da /* 474 0b111011010 */, 3, new int[] { 4, 3, 1, 1, 3, 1, 3, 1 }));
        	registry2.add(new CodeEntry(0x1db /* 475 0b111011011 */, 3, new int[] { 2, 3, 1, 1, 3, 2, 1, 4 }));
        	registry2.add(new CodeEntry(0x1dc /* 476 0b111011100 */, 3, new int[] { 3, 3, 1, 1, 3, 2, 2, 2 }));
        	registry2.add(new CodeEntry(0x1dd /* 477 0b111011101 */, 3, new int[] { 2, 3, 1, 1, 3, 3, 1, 3 }));
        	registry2.add(new CodeEntry(0x1de /* 478 0b111011110 */, 3, new int[] { 3, 3, 1, 1, 3, 3, 2, 1 }));
        	registry2.add(new CodeEntry(0x1df /* 479 0b111011111 */, 3, new int[] { 2, 3, 1, 1, 3, 4, 1, 2 }));
        	registry2.add(new CodeEntry(0x1e0 /* 480 0b111100000 */, 3, new int[] { 2, 3, 1, 1, 3, 5, 1, 1 }));
        	registry2.add(new CodeEntry(0x1e1 /* 481 0b111100001 */, 3, new int[] { 1, 3, 1, 1, 4, 1, 1, 5 }));
        	registry2.add(new CodeEntry(0x1e2 /* 482 0b111100010 */, 3, new int[] { 2, 3, 1, 1, 4, 1, 2, 3 }));
        	registry2.add(new CodeEntry(0x1e3 /* 483 0b111100011 */, 3, new int[] { 3, 3, 1, 1, 4, 1, 3, 1 }));
        	registry2.add(new CodeEntry(0x1e4 /* 484 0b111100100 */, 3, new int[] { 1, 3, 1, 1, 4, 2, 1, 4 }));
        	registry2.add(new CodeEntry(0x1e5 /* 485 0b111100101 */, 3, new int[] { 2, 3, 1, 1, 4, 2, 2, 2 }));
        	registry2.add(new CodeEntry(0x1e6 /* 486 0b111100110 */, 3, new int[] { 1, 3, 1, 1, 4, 3, 1, 3 }));
        	registry2.add(new CodeEntry(0x1e7 /* 487 0b111100111 */, 3, new int[] { 2, 3, 1, 1, 4, 3, 2, 1 }));
        	registry2.add(new CodeEntry(0x1e8 /* 488 0b111101000 */, 3, new int[] { 1, 3, 1, 1, 4, 4, 1, 2 }));
        	registry2.add(new CodeEntry(0x1e9 /* 489 0b111101001 */, 3, new int[] { 1, 3, 1, 1, 4, 5, 1, 1 }));
        	registry2.add(new CodeEntry(0x1ea /* 490 0b111101010 */, 3, new int[] { 1, 3, 1, 1, 5, 1, 2, 3 }));
        	registry2.add(new CodeEntry(0x1eb /* 491 0b111101011 */, 3, new int[] { 2, 3, 1, 1, 5, 1, 3, 1 }));
        	registry2.add(new CodeEntry(0x1ec /* 492 0b111101100 */, 3, new int[] { 1, 3, 1, 1, 5, 2, 2, 2 }));
        	registry2.add(new CodeEntry(0x1ed /* 493 0b111101101 */, 3, new int[] { 1, 3, 1, 1, 5, 3, 2, 1 }));
        	registry2.add(new CodeEntry(0x1ee /* 494 0b111101110 */, 3, new int[] { 1, 3, 1, 1, 6, 1, 3, 1 }));
        	// From 495 through 499, the second to fifth widths are 2, 2, 1, 1. Worked sum for 495:
        	// 5+2+2+1+1+1+1+4 = 17.
        	registry2.add(new CodeEntry(0x1ef /* 495 0b111101111 */, 3, new int[] { 5, 2, 2, 1, 1, 1, 1, 4 }));
        	registry2.add(new CodeEntry(0x1f0 /* 496 0b111110000 */, 3, new int[] { 6, 2, 2, 1, 1, 1, 2, 2 }));
        	registry2.add(new CodeEntry(0x1f1 /* 497 0b111110001 */, 3, new int[] { 1, 2, 2, 1, 1, 1, 6, 3 }));
        	registry2.add(new CodeEntry(0x1f2 /* 498 0b111110010 */, 3, new int[] { 5, 2, 2, 1, 1, 2, 1, 3 }));
        	// Highest code this loader adds: 0x1f3 = 256 + 240 + 3 = 499, which still fits in the
        	// nine bits shown as 0b111110011. Worked sum: 6+2+2+1+1+2+2+1 = 17. Once this add call
        	// returns, the batch is complete; the method returns nothing and reports no count to
        	// the caller.
        	registry2.add(new CodeEntry(0x1f3 /* 499 0b111110011 */, 3, new int[] { 6, 2, 2, 1, 1, 2, 2, 1 }));
        }

    }

}
