package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Id of the file being uploaded, 0 when none; a negative id after a failed upload.
 */
public final class UploadProgress {
    public static final AtomicLong currentMessageId = new AtomicLong();
}
