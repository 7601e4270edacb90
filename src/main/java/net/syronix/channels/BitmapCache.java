package net.syronix.channels;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ConfigProvider;

/**
 * A thread-safe bitmap cache. It stores the bitmaps on the disk and in the memory.
 */
public class BitmapCache {
  // Bitmap holders
  private final List entries = new ArrayList();
  // Bitmap storage
  private final ConfigProvider storage;

  /**
   * Create a new instance of a {@link BitmapCache}.
   *
   * @param storage {@link ConfigProvider} that provides the path to load the bitmaps from and to store the new bitmaps in.
   */
  public BitmapCache(ConfigProvider storage) {
    this.storage = storage;
  }

  /**
   * Adds or replaces an entry in the cache.
   *
   * @param entry The holder object to store into the cache.
   */
  public void putEntry(AvatarHolder entry) {
    // Any exception inside is swallowed, so a failed put goes unnoticed.
    try {
      synchronized (entries) {
        // Try to replace
        AvatarHolder item;
        for (int i = 0; i < entries.size(); i++) {
          item = (AvatarHolder) entries.get(i);
          if (item == null) continue;

          // An entry matches on equal bytes or an equal non-empty title. On a match, only bitmap
          // and selected are replaced, and the old title and bytes are kept. Entries are never
          // evicted; the list grows until clear.
          if (
              (item.bytes != null && Arrays.equals(item.bytes, entry.bytes))
                  || (!TextUtils.isEmpty(item.title) && item.title.equals(entry.title))
          ) {
            item.bitmap = entry.bitmap;
            item.selected = entry.selected;
            return;
          }
        }

        // Add a new entry
        entries.add(entry);
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Adds the bitmap to the cache and saves it to the storage.
   * @param filename Filename to store the bitmap.
   * @param data The bitmap bytes.
   * @param bitmap The bitmap.
   * @return {@code True} if the bitmap has been stored successfully. Otherwise, {@code false}.
   */
  public boolean saveBitmap(String filename, byte[] data, Bitmap bitmap) {
    // Storage path to store the bitmap
    StringBuilder path = new StringBuilder()
        .append(storage.getPath());
    // Check if there is a filename
    if (!TextUtils.isEmpty(filename)) {
      // Only the last path segment is used: for example, "a/b/c.png" is written as the storage
      // path plus "c.png", with no separator inserted.
      try {
        // Filename to store the bitmap
        String file = filename.substring(
            Math.max(filename.lastIndexOf('/') + 1, 0),
            filename.length()
        );
        // Build the filename
        path.append(file);

        // Add an item to the cache
        AvatarHolder holder = new AvatarHolder();
        holder.bitmap = bitmap;
        holder.title = filename;
        holder.bytes = data;
        // The entry is cached before the file is written, so a failed write returns false but
        // leaves the entry in memory.
        putEntry(holder);

        // If there is a filename, store the bitmap in the storage:
        if (!TextUtils.isEmpty(filename) && bitmap != null) {
          FileOutputStream out = new FileOutputStream(path.toString());
          try {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
          } finally {
            out.close();
          }
        }

        return true;
      } catch (Exception ignored) {
        return false;
      }
    }

    // With no filename, the bitmap is only cached in memory and true is returned.
    synchronized (entries) {
      // Add an item to the cache
      AvatarHolder holder = new AvatarHolder();
      holder.bitmap = bitmap;
      holder.title = filename;
      holder.bytes = data;
      putEntry(holder);
    }

    return true;
  }

  /**
   * Clear the cache.
   */
  public void clear() {
    synchronized (entries) {
      entries.clear();
    }
  }

  /**
   * Deliver a bitmap holder from the cache.
   * The method provides an option to load the bitmap from the storage if it is not found in the memory.
   *
   * @param filename The filename to search for the bitmap. If set to {@code null}, it will be ignored.
   * @param data The bitmap data to search for the bitmap. If set to {@code null}, it will be ignored.
   * @param load {@code True} if the bitmap may be loaded from the storage.
   * @return A bitmap holder.
   */
  public AvatarHolder getBitmap(String filename, byte[] data, boolean load) {
    String file;

    // The whole lookup, including the disk read, holds the lock, so other cache calls wait for it.
    // putEntry re-enters the same lock, which Java allows.
    synchronized (entries) {
      // First, try to find a bitmap in the cache
      Bitmap bitmap = null;
      for (int i = 0; i < entries.size(); i++) {
        AvatarHolder entry = (AvatarHolder) entries.get(i);
        if (entry == null) continue;
        // Try to find a bitmap using either data or the filename
        if (
            (
                (!TextUtils.isEmpty(filename) && TextUtils.equals(entry.title, filename))
                    || (data != null && Arrays.equals(data, entry.bytes))
            )
        ) {
          // Object found, check if it's a selected bitmap
          if (entry.selected) {
            // A selected entry is never returned directly. Its bitmap is used only when the file
            // does not exist, and with load false a selected match still yields null.
            bitmap = entry.bitmap;
            break;
          }
          // Return a simple bitmap
          return entry;
        }
      }

      // Without loading from the storage there is nothing more to deliver
      if (!load) {
        return null;
      }

      // Try to load the bitmap from the storage.
      if (!TextUtils.isEmpty(filename)) {
        file = storage.getPath() + filename.substring(Math.max(filename.lastIndexOf('/'), 0), filename.length());

        File image = new File(file);
        if (image.exists()) {
          bitmap = BitmapFactory.decodeFile(image.getPath());
        }

        if (bitmap != null) {
          // Add an item to the cache
          AvatarHolder holder = new AvatarHolder();
          holder.bitmap = bitmap;
          holder.title = filename;
          holder.bytes = data;
          // The new holder overwrites the matching entry's bitmap and selected flag through
          // putEntry.
          putEntry(holder);
          return holder;
        }
      }
    }

    return null;
  }
}
