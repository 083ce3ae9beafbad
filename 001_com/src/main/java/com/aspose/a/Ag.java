/*
 * Turns a collection of dG items into text, encodes it and writes the bytes to a stream. The
 * public a method writes three leading pieces from Lw.a, then per item a formatted line, the body
 * from b and two closing pieces, then one trailing piece. b starts with the text from the private
 * a, built from the item's kc entries, then adds each Bn block of the item and its EZ segments.
 * Each loop releases its iterator in a finally block when the iterator is an N instance.
 */
package com.aspose.a;

import java.util.Iterator;

class Ag {
   /**
    * All text is collected in one builder and encoded only once, after the trailing piece is
    * added, so nothing reaches the stream if building fails part way.
    */
   public static void a(com.aspose.tasks.private_.gz6.a<dG> items, com.aspose.tasks.private_.t0g.b stream) {
      com.aspose.tasks.private_.ms.System.Text.t builder = new com.aspose.tasks.private_.ms.System.Text.t();
      Object text = Lw.a(new byte[]{});
      builder.hZ((String)text);
      text = Lw.a(new byte[]{});
      builder.hZ((String)text);
      text = Lw.a(new byte[]{});
      builder.hZ((String)text);
      Iterator iterator = items.xJ();

      try {
         while(iterator.hasNext()) {
            dG item = (dG)iterator.next();
            text = Lw.a(new byte[]{});
            Object formatted;
            // The item's ts() value and the result of ylb.f.b() fill the format string from Lw.a,
            // in that order.
            Object[] args = new Object[]{item.ts(), com.aspose.tasks.private_.ylb.f.b()};
            formatted = com.aspose.tasks.private_.convert.F.a((String)text, args);
            builder.hZ((String)formatted);
            String content = b(item);
            builder.hZ(content);
            formatted = Lw.a(new byte[]{});
            builder.hZ((String)formatted);
            formatted = Lw.a(new byte[]{});
            builder.hZ((String)formatted);
         }
      } finally {
         // Release the iterator when it is disposable
         if (com.aspose.tasks.private_.et3.d.a(iterator, com.aspose.tasks.private_.convert.N.class)) {
            ((com.aspose.tasks.private_.convert.N)iterator).i_();
         }

      }

      // This piece is added after the loop whatever the item count, so an empty collection still
      // gives the three leading pieces plus this one.
      text = Lw.a(new byte[]{});
      builder.hZ((String)text);
      // Encode the assembled text and copy the resulting bytes to the output stream
      com.aspose.tasks.private_.t0g.p buffer = new com.aspose.tasks.private_.t0g.p(com.aspose.tasks.private_.ms.System.Text.v.alt().d(builder.toString()));
      // The bytes are read from the buffer before c_() is called on it.
      byte[] bytes = buffer.k();
      buffer.c_();
      // The whole encoded array is written, from offset 0 to its full length.
      stream.b(bytes, 0, bytes.length);
   }

   /**
    * Builds the attribute text of one item from the kc entries of tr(), one formatted piece per
    * entry; with no entries it returns an empty string.
    */
   private static String a(dG item) {
      com.aspose.tasks.private_.ms.System.Text.t builder = new com.aspose.tasks.private_.ms.System.Text.t();
      Iterator iterator = item.tr().aeI();

      try {
         while(iterator.hasNext()) {
            kc entry = (kc)iterator.next();
            Object formatted;
            // xb() picks the format: when true it gets two arguments, xa() boxed and wZ();
            // otherwise only xa().
            if (entry.xb()) {
               Object format = Lw.a(new byte[]{});
               Object[] args = new Object[]{Integer.valueOf(entry.xa()), entry.wZ()};
               formatted = com.aspose.tasks.private_.convert.F.a((String)format, args);
               builder.hZ((String)formatted);
            } else {
               Object format = Lw.a(new byte[]{});
               Object[] args = new Object[]{Integer.valueOf(entry.xa())};
               formatted = com.aspose.tasks.private_.convert.F.a((String)format, args);
               builder.hZ((String)formatted);
            }
         }
      } finally {
         if (com.aspose.tasks.private_.et3.d.a(iterator, com.aspose.tasks.private_.convert.N.class)) {
            ((com.aspose.tasks.private_.convert.N)iterator).i_();
         }

      }

      return builder.toString();
   }

   static String b(dG item) {
      com.aspose.tasks.private_.ms.System.Text.t builder = new com.aspose.tasks.private_.ms.System.Text.t();
      String attributes = a(item);
      // Attribute text goes in through hY, ahead of all block output.
      builder.hY(attributes);
      Iterator iterator = item.tt().aeI();

      try {
         while(iterator.hasNext()) {
            Bn block = (Bn)iterator.next();
            Object formatted;
            // When Fc() is true the block's opening piece is formatted with Fb().aML(); otherwise
            // a fixed string from Lw.a is used.
            if (block.Fc()) {
               Object format = Lw.a(new byte[]{});
               Object[] args = new Object[]{block.Fb().aML()};
               formatted = com.aspose.tasks.private_.convert.F.a((String)format, args);
               builder.hZ((String)formatted);
            } else {
               Object format = Lw.a(new byte[]{});
               builder.hZ((String)format);
            }

            Iterator innerIterator = block.Fa().aeI();

            try {
               while(innerIterator.hasNext()) {
                  EZ segment = (EZ)innerIterator.next();
                  // When HH() is true, HE().aML() is added as the first of three arguments;
                  // continue then skips the two-argument format for HF() and HG().
                  if (segment.HH()) {
                     Object format = Lw.a(new byte[]{});
                     Object[] args = new Object[]{segment.HE().aML(), segment.HF(), segment.HG()};
                     formatted = com.aspose.tasks.private_.convert.F.a((String)format, args);
                     builder.hZ((String)formatted);
                     continue;
                  }

                  Object format = Lw.a(new byte[]{});
                  Object[] args = new Object[]{segment.HF(), segment.HG()};
                  formatted = com.aspose.tasks.private_.convert.F.a((String)format, args);
                  builder.hZ((String)formatted);
               }
            } finally {
               // The inner iterator is released here, before the block's closing piece and the
               // next block.
               if (com.aspose.tasks.private_.et3.d.a(innerIterator, com.aspose.tasks.private_.convert.N.class)) {
                  ((com.aspose.tasks.private_.convert.N)innerIterator).i_();
               }

            }

            formatted = Lw.a(new byte[]{});
            builder.hZ((String)formatted);
         }
      } finally {
         if (com.aspose.tasks.private_.et3.d.a(iterator, com.aspose.tasks.private_.convert.N.class)) {
            ((com.aspose.tasks.private_.convert.N)iterator).i_();
         }

      }

      return builder.toString();
   }
}
