package app.core;

public final class PagerAdapter2 extends BaseList {

   public PagerAdapter2(CursorWindow2 buffer) {
      super(buffer);
   }

   @Override
   public Object get2(int position) {
      return createPage(position);
   }

   /**
    * Creates a reference to the page at given position.
    */
   public MediaItem2 createPage(int position) {
      // Each call builds a new reference to the shared delegate at this position.
      return new MediaItemReference(this.delegate, position);
   }

}
