/*
 * Models an inclusive integer range with step 1, where any start greater than the end means empty.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.ClosedRange;
import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression implements ClosedRange {
   public static final IntRange.Companion Companion = new IntRange.Companion((DefaultConstructorMarker)null);
   private static final IntRange EMPTY;

   static {
      // 1..0 is empty because its first value exceeds its last.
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
         // Two empty ranges are equal whatever their bounds, so 5..3 equals 1..0; otherwise both
         // bounds must match.
         if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
            int start = this.getFirst();
            IntRange range = (IntRange)other;
            if (start != range.getFirst() || this.getLast() != range.getLast()) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   public int hashCode() {
      // Returns -1 for every empty range so it agrees with equals; 2..4 hashes to 2*31+4 = 66.
      return this.isEmpty() ? -1 : this.getFirst() * 31 + this.getLast();
   }

   public boolean isEmpty() {
      return this.getFirst() > this.getLast();
   }

   public boolean contains(int value) {
      // Both bounds are inclusive: 1..3 contains 1 and 3, while an empty range contains nothing.
      return this.getFirst() <= value && value <= this.getLast();
   }

   // Inclusive end of the range.
   public Integer getEndInclusive() {
      return this.getLast();
   }

   // Start of the range.
   public Integer getStart() {
      return this.getFirst();
   }

   /**
    * Prints first..last, e.g. 1..3, even for an empty range such as 1..0.
    */
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.getFirst());
      builder.append("..");
      builder.append(this.getLast());
      return builder.toString();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final IntRange getEmpty() {
         return IntRange.getEmpty();
      }
   }
}
