/*
 * Holds one message attachment: fixed fields set at construction (id, name, size, hash, mime code,
 * flag bits) plus state filled in later through setters (file state, decoded image, local file,
 * miniature). The is* methods each test one bit of flags or the mime code, and equality and
 * hashing cover every field, fixed and mutable alike.
 */
package net.syronix.channels;

import android.graphics.Bitmap;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

import unnamed.Miniature;

public class MessageAttachment {
    private final long id;

    private final String fileName;
    private final int fileSize;
    /**
     * The array passed to the constructor is stored as is, and getFileHash returns that same
     * reference, not a copy.
     */
    private final byte[] fileHash;
    private final short mineInt;
    /**
     * Bit set read by isFile (0x8), isPending (0x10), isImage (0x80) and isError (0x100); several
     * can be set at once, e.g. flags 0x88 makes both isFile and isImage return true.
     */
    private final int flags;

    private int fileState;

    private Bitmap fullImage;
    private File file;
    private Miniature miniature;

    public MessageAttachment(long id,
                             String fileName,
                             int fileSize,
                             byte[] fileHash,
                             short mineInt,
                             int flags) {
        this.id = id;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileHash = fileHash;
        this.mineInt = mineInt;
        this.flags = flags;
    }

    public long getId() {
        return id;
    }

    public byte[] getFileHash() {
        return fileHash;
    }

    public String getFileName() {
        return fileName;
    }

    public short getMineInt() {
        return mineInt;
    }

    public int getFileState() {
        return fileState;
    }

    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public int getFileSize() {
        return fileSize;
    }

    public Bitmap getFullImage() {
        return fullImage;
    }

    public void setFullImage(Bitmap fullImage) {
        this.fullImage = fullImage;
    }

    public Miniature getMiniature() {
        return miniature;
    }

    public void setMiniature(Miniature miniature) {
        this.miniature = miniature;
    }

    public final boolean isFile() {
        return (flags & 8) != 0;
    }

    public final boolean isImage() {
        return (flags & 0x80) != 0;
    }

    public final boolean isError() {
        return (flags & 0x100) != 0;
    }

    public boolean isPending() {
        return  (flags & 0x10) != 0;
    }

    /**
     * Tests the mime code rather than the flag bits, so its answer can differ from isImage.
     */
    public final boolean isMimeImage() {
        return mineInt == 1;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MessageAttachment that = (MessageAttachment) o;
        // fileHash is compared by content through Arrays.equals; the object fields go through
        // Objects.equals, which treats two nulls as equal.
        return id == that.id && fileSize == that.fileSize && mineInt == that.mineInt && flags == that.flags && fileState == that.fileState && Objects.equals(fullImage, that.fullImage) && Objects.equals(miniature, that.miniature) && Objects.equals(fileName, that.fileName) && Objects.equals(file, that.file) && Arrays.equals(fileHash, that.fileHash);
    }

    @Override
    public int hashCode() {
        // Mutable fields are part of the hash, so setFileState, setFullImage, setFile or
        // setMiniature change it; an instance held in a hash-based collection must not be changed
        // while it is there.
        int result = Objects.hash(id, fileName, fileSize, mineInt, flags, fileState, fullImage, file, miniature);
        result = 31 * result + Arrays.hashCode(fileHash);
        return result;
    }

}
