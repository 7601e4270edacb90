/*
 * A WorkManager coroutine worker that downloads an image from the URL in its input data and stores
 * it with MiniatureBase.addByKind as an Enrichment miniature, under the given id and dimensions.
 * Input that is invalid fails at once with no retry. A download or store that fails retries until
 * the run attempt count reaches 2, then fails.
 */
package net.syronix.channels;

import android.content.Context;

import androidx.work.CoroutineWorker;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;

import unnamed.ImageDownloader;
import unnamed.MiniatureType;

public final class DownloadEnrichWorker extends CoroutineWorker {
   public static final DownloadEnrichWorker.Companion Companion = new DownloadEnrichWorker.Companion((DefaultConstructorMarker)null);

   public DownloadEnrichWorker(Context context, WorkerParameters params) {
      super(context, params);
   }

   @Override
   public Object doWork(Continuation continuation) {
      String url = this.getInputData().getString("PARAM_URL");
      byte[] miniatureId = this.getInputData().getByteArray("PARAM_MINIATURE_ID");
      int width = this.getInputData().getInt("PARAM_MINIATURE_WIDTH", 0);
      int height = this.getInputData().getInt("PARAM_MINIATURE_HEIGHT", 0);
      // Every field must be usable: an empty URL, a null id, or a width or height of 0 (the
      // default when a key is absent) yields failure with no retry.
      if (url != null && url.length() != 0 && miniatureId != null && width != 0 && height != 0) {
         byte[] image = (new ImageDownloader()).download(url);
         ListenableWorker.Result result;
         if (image == null) {
            // Download failures and failed stores are treated the same way: retry while
            // getRunAttemptCount() is below 2, then fail.
            if (this.getRunAttemptCount() < 2) {
               result = ListenableWorker.Result.retry();
            } else {
               result = ListenableWorker.Result.failure();
            }
         } else if ((new MiniatureBase()).addByKind(MiniatureType.Enrichment, miniatureId, image, width, height)) {
            result = ListenableWorker.Result.success();
         } else if (this.getRunAttemptCount() < 2) {
            result = ListenableWorker.Result.retry();
         } else {
            result = ListenableWorker.Result.failure();
         }

         return result;
      } else {
         ListenableWorker.Result failure = ListenableWorker.Result.failure();
         return failure;
      }
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
