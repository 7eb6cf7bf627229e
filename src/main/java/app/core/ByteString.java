/*
 * Immutable byte sequence with content-based equality and a lazily cached hash. Instances are
 * built by copying a slice of an array or by UTF-8 encoding a string, and their bytes can be
 * copied out or read as a stream.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

final class ByteString {
   private final byte[] data;
   /**
    * Zero means the hash is not computed yet; hashCode never stores zero, so a computed value is
    * reused.
    */
   private volatile int hash = 0;

   static {
      new ByteString(new byte[0]);
   }

   private ByteString(byte[] data) {
      this.data = data;
   }

   public final int size() {
      return data.length;
   }

   public static ByteString copyFrom(byte[] bytes, int offset, int size) {
      // Copying keeps later changes to the caller's array from altering this instance.
      byte[] copy = new byte[size];
      System.arraycopy(bytes, offset, copy, 0, size);
      return new ByteString(copy);
   }

   public static ByteString encodeUtf8(String text) {
      try {
         return new ByteString(text.getBytes("UTF-8"));
      } catch (UnsupportedEncodingException e) {
         throw new RuntimeException("UTF-8 not supported.", e);
      }
   }

   public final void copyTo(byte[] target, int sourceOffset, int targetOffset, int length) {
      System.arraycopy(data, sourceOffset, target, targetOffset, length);
   }

   @Override
   public final boolean equals(Object o) {
      if (o == this) {
         return true;
      }

      if (!(o instanceof ByteString)) {
         return false;
      }

      ByteString that = (ByteString) o;

      final int size = data.length;
      if (size != that.data.length) {
         return false;
      }

      final byte[] thisData = data;
      final byte[] thatData = that.data;

      for (int i = 0; i < size; i++) {
         if (thisData[i] != thatData[i]) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final int hashCode() {
      int h = hash;

      if (h == 0) {
         final byte[] thisData = data;
         final int size = data.length;
         // The hash is seeded with the length, e.g. bytes {1, 2}: h = 2, then 2*31+1 = 63, then
         // 63*31+2 = 1955; bytes are signed, so 0xFF adds -1.
         h = size;
         for (int i = 0; i < size; ++i) {
            h = h * 31 + thisData[i];
         }
         if (h == 0) {
            // An empty array hashes to 0 and is mapped to 1 here, so it is not recomputed on every
            // call.
            h = 1;
         }
         hash = h;
      }
      return h;
   }

   public final InputStream inputStream() {
      return new ByteArrayInputStream(data);
   }
}
