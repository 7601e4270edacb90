/*
 * Holds a preview image's width, height and source bytes, with equality and hashing that compare
 * the bytes by content rather than by array identity.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

/**
 * Size and source data of a link preview's image.
 */
public final class PreviewImage {
    private final int width;
    private final int height;
    private final byte[] source;

    public PreviewImage(int width, int height, byte[] source) {
        this.width = width;
        this.height = height;
        this.source = source;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getSource() {
        return source;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PreviewImage)) return false;
        PreviewImage other = (PreviewImage) o;
        // Arrays.equals compares the bytes, so two previews of the same image from separate
        // downloads are equal, and two null sources also count as equal.
        return width == other.width && height == other.height && Arrays.equals(source, other.source);
    }

    @Override
    public int hashCode() {
        return 31 * Objects.hash(width, height) + Arrays.hashCode(source);
    }
}
