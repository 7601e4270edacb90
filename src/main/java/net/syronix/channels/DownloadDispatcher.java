/*
 * Runs one background worker thread that takes download jobs from a shared Vector, has native code
 * fetch each attachment to a temporary path, copies the result into the job's output file, and
 * reports each outcome through Publisher. The jobs Vector is also the monitor: enqueue, cancel and
 * wakeUp lock it and notify the worker, and runLoop waits on it when nothing is runnable. When no
 * queued job can run, nextJob turns pending image attachments from the attachment source into
 * preview jobs. The worker loop exits as soon as running is false, so start must be called before
 * a started thread does any work.
 */
package net.syronix.channels;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Vector;

import unnamed.AppSettings;
import unnamed.AttachmentLoader;
import unnamed.BitmapDecoder;
import unnamed.ConfigProvider;
import unnamed.DeviceInfo;
import unnamed.FileUtils;
import unnamed.ImageSizes;
import unnamed.Logger;
import unnamed.Miniature;
import unnamed.MiniatureCache;
import unnamed.UploadProgress;

public class DownloadDispatcher {
   private final Context context;
   private final ConfigProvider directoryProvider;
   private final AppSettings attachmentSource;
   private final Logger logger;
   private final AttachmentLoader fileResolver;
   private final MiniatureCache repository;
   /**
    * Thread body that startThread wraps in a new Thread whenever the previous worker is missing or
    * dead.
    */
   private final Runnable workerTask = () -> {
      this.runLoop();
   };
   /**
    * New jobs go in at index 0, so nextJob's front-to-back scan tries the newest first. Canceled
    * jobs stay in the list, which lets enqueue revive them and lets createJob skip their message.
    */
   private final Vector jobs = new Vector();
   /**
    * Checked once per loop pass, so stop takes effect only after the current job and any wait have
    * finished.
    */
   private boolean running = false;
   private Thread workerThread;

   public DownloadDispatcher(AppSettings source, Context context, MiniatureCache repository, AttachmentLoader resolver, Logger logger, ConfigProvider directoryProvider) {
      this.context = context;
      this.attachmentSource = source;
      this.repository = repository;
      this.fileResolver = resolver;
      this.logger = logger;
      this.directoryProvider = directoryProvider;
   }

   /**
    * Passes job.size to FileUtils.copy and returns its result. It returns false when the output
    * can't be opened or an IOException occurs, and the finally block closes whichever streams were
    * opened on every path.
    */
   private boolean copyDownloadedFile(String path, DownloadJob job) {
      FileInputStream input = null;
      FileOutputStream output = null;
      try {
         input = new FileInputStream(path);
         output = this.openOutputStream(job.output);
         if (output == null) {
            return false;
         }
         return FileUtils.copy(input, output, job.size);
      } catch (IOException e) {
         e.printStackTrace();
         return false;
      } finally {
         try {
            if (input != null) {
               input.close();
            }
            if (output != null) {
               output.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
            this.logger.log("Chat", "Error closing file descriptor");
         }
      }
   }

   /**
    * A true result means the job is finished for this pass, and runLoop removes it unless it is
    * canceled. A false result means failure, and the job is left marked canceled. Steps run in
    * this order: already canceled, run an exec task, reject message id 0, try a local preview,
    * then download.
    */
   private boolean processJob(DownloadJob job) {
      if (job.canceled) {
         return true;
      }
      Runnable exec = job.exec;
      if (exec != null) {
         exec.run();
         return true;
      }
      long messageId = job.messageId;
      // The directory path and the file name are joined with no separator added, so getPath must
      // end with one.
      String tempPath = this.directoryProvider.getPath() + job.getFileName();
      if (messageId == 0L) {
         job.canceled = true;
         this.logger.log("Chat", "unable to download file");
         return false;
      }
      // For preview jobs built by createJob, an output file that already decodes to a bitmap skips
      // the network fetch entirely.
      if (job.checkSdCard && this.generatePreview(job)) {
         return true;
      }
      try {
         int networkType = DeviceInfo.getMobileNetworkType(this.context);
         // A false native result is turned into an IOException so it shares the catch path: the
         // job is canceled and status 1 is published.
         if (!this.nativeFileDownload(messageId, tempPath, networkType, job)) {
            throw new IOException();
         }
         // If cancel ran during the native download, the copy is skipped and true is returned, and
         // the canceled flag keeps runLoop from removing the job.
         if (!job.canceled) {
            if (!this.copyDownloadedFile(tempPath, job)) {
               job.canceled = true;
               this.logger.log("Chat", "unable to download file");
               return false;
            }
            // Tells getFileState that every byte is present.
            job.readed = job.size;
            synchronized (this.repository) {
               Miniature record = this.repository.get(messageId);
               if (record != null) {
                  record.pending = false;
               }
            }
            // User-requested jobs publish status 0 on completion, while internal preview jobs, or
            // jobs canceled meanwhile, publish status 2.
            if (!job.internalUse && !job.canceled) {
               Publisher.publish(1020, 17, 0, job.output);
            } else {
               Publisher.publish(1020, 17, 2, job.output);
            }
            // The temporary file is deleted only on this success path, so failed downloads leave
            // it in place.
            new File(tempPath).delete();
            // The download still counts as done, but a failed decode marks the job canceled, so it
            // stays in the list and nextJob skips it.
            if (!this.generatePreview(job)) {
               job.canceled = true;
            }
            return true;
         }
         return true;
      } catch (IOException e) {
         e.printStackTrace();
         this.logger.log("Chat", "unable to download file: I/O error");
         job.canceled = true;
         Publisher.publish(1020, 17, 1, job.output);
         return false;
      }
   }

   /**
    * Decodes the output file into a bitmap capped at ImageSizes.getMaxSize, stores it in the
    * attachment source, marks the repository record as having a full image, and publishes status 2
    * with the message id. It returns false for the message UploadProgress is currently handling,
    * for a null output, or when decoding fails.
    */
   private boolean generatePreview(DownloadJob job) {
      long activeId = UploadProgress.currentMessageId.get();
      if (activeId == job.messageId) {
         return false;
      }
      File output = job.output;
      if (output == null) {
         return false;
      }
      // Example: a missing file with size 500 and activeId -1 returns false here, but the same
      // file with activeId 7 (not this job's id) still goes on to a decode attempt.
      if (!output.exists() && job.size > 0 && activeId < 0L) {
         return false;
      }
      int size = ImageSizes.getMaxSize(this.context);
      Bitmap bitmap = BitmapDecoder.decode(output.getAbsolutePath(), size, null);
      if (bitmap == null) {
         return false;
      }
      this.attachmentSource.putBitmap(job.messageId, bitmap);
      synchronized (this.repository) {
         Miniature record = this.repository.get(job.messageId);
         if (record != null) {
            record.hasFullImage = true;
         }
         // onProgress has an empty body in this class, so this call does nothing unless a subclass
         // overrides it.
         this.onProgress(20);
         Publisher.publish(1020, 17, 2, Long.valueOf(job.messageId));
      }
      return true;
   }

   /**
    * A job is picked under the jobs lock but processed outside it, so enqueue and cancel aren't
    * blocked during a download. The empty case checks nextJob again under the same lock before
    * waiting, which closes the gap in which a notify could be missed. An interrupt only restores
    * the flag and the loop continues, because only running ends it.
    */
   private void runLoop() {
      while (this.running) {
         DownloadJob job;
         synchronized (this.jobs) {
            job = this.nextJob();
         }
         if (job == null) {
            // Sleep until a job is enqueued or the dispatcher is woken up
            synchronized (this.jobs) {
               try {
                  if (this.nextJob() == null) {
                     this.jobs.wait();
                  }
               } catch (InterruptedException e) {
                  Thread.currentThread().interrupt();
               }
            }
         }
         // Only a true result from a job that is not canceled removes the job; failed and canceled
         // jobs remain queued.
         if (job != null && this.processJob(job)) {
            synchronized (this.jobs) {
               if (!job.canceled) {
                  this.jobs.removeElement(job);
               }
            }
         }
      }
   }

   /**
    * Builds an internal preview job for an image attachment whose record is missing or lacks a
    * full image. It returns null for a null or non-image attachment, for a message that already
    * has a canceled job, or when no output file resolves. Reached from nextJob with the jobs lock
    * held, so the locks are taken in the order jobs, attachmentSource, repository.
    */
   private DownloadJob createJob(MessageAttachment attachment) {
      if (attachment == null) {
         return null;
      }
      if (!attachment.isImage()) {
         return null;
      }
      synchronized (this.jobs) {
         for (int i = 0; i < this.jobs.size(); ++i) {
            DownloadJob job = (DownloadJob) this.jobs.get(i);
            if (job.messageId == attachment.getId() && job.canceled) {
               return null;
            }
         }
      }
      synchronized (this.repository) {
         Miniature record = this.repository.get(attachment.getId());
         if (record == null || !record.hasFullImage) {
            DownloadJob job = new DownloadJob();
            job.checkSdCard = true;
            job.output = this.fileResolver.getFile(attachment);
            job.messageId = attachment.getId();
            job.size = attachment.getFileSize();
            // -1 is what getFileState reports until the download completes.
            job.readed = -1;
            job.internalUse = true;
            if (job.output == null) {
               return null;
            }
            return job;
         }
      }
      return null;
   }

   private FileOutputStream openOutputStream(File file) {
      try {
         FileOutputStream stream = new FileOutputStream(file);
         return stream;
      } catch (FileNotFoundException e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Both callers hold the jobs lock. A queued job can run when it is not canceled and either
    * carries an exec task or ConnectionState.getState() is not 0. Example: with state 0, only exec
    * jobs run and download jobs wait.
    */
   private DownloadJob nextJob() {
      for (int i = 0; i < this.jobs.size(); ++i) {
         DownloadJob job = (DownloadJob) this.jobs.get(i);
         if (job != null && !job.canceled && (job.exec != null || ConnectionState.getState() != 0)) {
            return job;
         }
      }
      // Fall back to pending image attachments that still need a preview
      synchronized (this.attachmentSource) {
         try {
            // Each pending attachment that yields no job is removed from the source so it isn't
            // tried again; one that yields a job is kept, and the job goes to the front of the
            // queue.
            Iterator iterator = this.attachmentSource.pendingAttachments();
            while (iterator.hasNext()) {
               DownloadJob job = this.createJob((MessageAttachment) iterator.next());
               if (job != null) {
                  this.jobs.add(0, job);
                  return job;
               }
               iterator.remove();
            }
            return null;
         } catch (ConcurrentModificationException e) {
            e.printStackTrace();
            return null;
         }
      }
   }

   /**
    * Does nothing while the current worker is alive; enqueue and wakeUp call it with the jobs lock
    * held.
    */
   private void startThread() {
      Thread thread = this.workerThread;
      if (thread != null && thread.isAlive()) {
         return;
      }
      this.workerThread = new Thread(this.workerTask);
      this.workerThread.setName("Chat Downloader");
      this.workerThread.start();
   }

   /**
    * When a job for the same message is already queued, the new object is never added. A job with
    * no exec task is ignored if it is internal or if the existing job is still live; otherwise the
    * existing entry is un-canceled and the worker is woken. Example: after cancel(42), enqueuing a
    * non-internal job for message 42 revives the old entry.
    */
   public void enqueue(DownloadJob job) {
      if (job == null) {
         return;
      }
      synchronized (this.jobs) {
         for (int i = 0; i < this.jobs.size(); ++i) {
            DownloadJob existing = (DownloadJob) this.jobs.get(i);
            if (existing.messageId == job.messageId) {
               if (job.internalUse && job.exec == null) {
                  return;
               }
               if (!existing.canceled && job.exec == null) {
                  return;
               }
               existing.canceled = false;
               Thread thread = this.workerThread;
               if (thread == null || !thread.isAlive()) {
                  this.startThread();
               }
               this.jobs.notify();
               Publisher.publish(1020, 17, 0);
               return;
            }
         }
         this.jobs.add(0, job);
         Thread thread = this.workerThread;
         if (thread == null || !thread.isAlive()) {
            this.startThread();
         }
         this.jobs.notify();
      }
      Publisher.publish(1020, 17, 0);
   }

   /**
    * Marks only the first job with this id as canceled and leaves it queued, so getFileState falls
    * back to -1 and nextJob skips it. It returns false when no job matches.
    */
   public boolean cancel(long messageId) {
      synchronized (this.jobs) {
         for (int i = 0; i < this.jobs.size(); ++i) {
            DownloadJob job = (DownloadJob) this.jobs.get(i);
            if (job.messageId == messageId) {
               job.canceled = true;
               Publisher.publish(1020, 17, 1, job.output);
               return true;
            }
         }
         return false;
      }
   }

   public void wakeUp() {
      synchronized (this.jobs) {
         Thread thread = this.workerThread;
         if (thread == null || !thread.isAlive()) {
            this.startThread();
         }
         this.jobs.notify();
      }
   }

   /**
    * A non-negative native state wins. Otherwise a live queued job's readed is returned, which is
    * -1 before the copy and the file size after it. It returns -1 when no live job exists.
    */
   public int getFileState(long messageId) {
      int state = this.nativeFileState(messageId);
      if (state >= 0) {
         return state;
      }
      synchronized (this.jobs) {
         for (int i = 0; i < this.jobs.size(); ++i) {
            DownloadJob job = (DownloadJob) this.jobs.get(i);
            if (job.messageId == messageId && !job.canceled) {
               return job.readed;
            }
         }
         return -1;
      }
   }

   public void onProgress(int progress) {
   }

   public void start() {
      this.running = true;
   }

   public void stop() {
      // Only clears the flag: a worker blocked in jobs.wait keeps waiting until something such as
      // wakeUp or enqueue notifies it.
      this.running = false;
   }

   private native boolean nativeFileDownload(long messageId, String path, int networkType, DownloadJob job);

   private native int nativeFileState(long messageId);
}
