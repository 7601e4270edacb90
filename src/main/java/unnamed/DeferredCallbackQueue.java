/*
 * Holds callbacks until the queue is completed, then hands each to callbackInvoker; once
 * completed, dispatched callbacks are invoked immediately. The completed flag is checked first
 * without the lock and again under it, so each callback is either queued or invoked directly. An
 * optional condition, consulted on every dispatch, can complete the queue on demand.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class DeferredCallbackQueue {
   private final UnaryFunction callbackInvoker;
   /**
    * Optional; when it yields true at dispatch time, the queue is completed before the callback is
    * handled.
    */
   private final Producer condition;
   private final ReentrantLock lock;
   private final List pending;
   private boolean completed;

   public DeferredCallbackQueue(UnaryFunction callbackInvoker, Producer condition) {
      Intrinsics.checkNotNullParameter(callbackInvoker, "callbackInvoker");
      this.callbackInvoker = callbackInvoker;
      this.condition = condition;
      this.lock = new ReentrantLock();
      this.pending = new ArrayList();
   }

   public final boolean isCompleted() {
      return this.completed;
   }

   // Marks the queue as completed and runs every callback queued so far, once.
   public final boolean complete() {
      if (this.completed) {
         return false;
      } else {
         ReentrantLock reentrantLock = this.lock;
         reentrantLock.lock();

         List callbacks;
         try {
            if (this.completed) {
               return false;
            }

            this.completed = true;
            // Pending callbacks are taken and cleared while locked and invoked after unlocking, so
            // a second complete() returns false and runs nothing.
            callbacks = CollectionUtils.toList((Iterable)this.pending);
            this.pending.clear();
         } finally {
            reentrantLock.unlock();
         }

         UnaryFunction invoker = this.callbackInvoker;
         for (Object callback : callbacks) {
            invoker.apply(callback);
         }

         return true;
      }
   }

   public final void dispatch(Object callback) {
      boolean complete = false;
      Producer conditionV = this.condition;
      if (conditionV != null) {
         boolean shouldComplete = ((Boolean)conditionV.get()).booleanValue();
         if (shouldComplete) {
            this.complete();
         }
      }

      if (this.completed) {
         this.callbackInvoker.apply(callback);
      } else {
         ReentrantLock reentrantLock = this.lock;
         reentrantLock.lock();

         try {
            if (!this.completed) {
               this.pending.add(callback);
               // Despite its name, this local records that the callback was queued; if completion
               // happened first, the callback is invoked directly below.
               complete = true;
            }
         } finally {
            reentrantLock.unlock();
         }

         if (!complete) {
            this.callbackInvoker.apply(callback);
         }

      }
   }

   public final void removeCallback(Object callback) {
      ReentrantLock reentrantLock = this.lock;
      reentrantLock.lock();

      try {
         // Only affects callbacks still pending; one already invoked is unaffected.
         this.pending.remove(callback);
      } finally {
         reentrantLock.unlock();
      }

   }

   // Default-argument constructor: bit 2 of the mask drops the condition.
   public DeferredCallbackQueue(UnaryFunction callbackInvoker, Producer condition, int mask, DefaultMarker marker) {
      this(callbackInvoker, (mask & 2) != 0 ? null : condition);
   }
}
