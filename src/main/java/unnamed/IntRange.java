package unnamed;

public final class IntRange extends fy0 implements cz {
   public static final IntRange.Companion Companion = new IntRange.Companion((k80)null);
   private static final IntRange EMPTY;

   static {
      EMPTY = new IntRange(1, 0);
   }

   public IntRange(int start, int endInclusive) {
      super(start, endInclusive, 1);
   }

   public static final IntRange getEmpty() {
      return EMPTY;
   }

   public boolean equals(Object other) {
      if (other instanceof IntRange) {
         if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
            int start = this.i();
            IntRange range = (IntRange)other;
            if (start != range.i() || this.k() != range.k()) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   public int hashCode() {
      return this.isEmpty() ? -1 : this.i() * 31 + this.k();
   }

   public boolean isEmpty() {
      return this.i() > this.k();
   }

   public boolean contains(int value) {
      return this.i() <= value && value <= this.k();
   }

   // Inclusive end of the range.
   public Integer h() {
      return this.k();
   }

   // Start of the range.
   public Integer d() {
      return this.i();
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.i());
      builder.append("..");
      builder.append(this.k());
      return builder.toString();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(k80 marker) {
         this();
      }

      public final IntRange getEmpty() {
         return IntRange.getEmpty();
      }
   }
}
