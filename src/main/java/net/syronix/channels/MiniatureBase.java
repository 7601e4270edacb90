/*
 * Passes miniature content for a file hash to a native routine, with a public wrapper that turns
 * the miniature type into the integer kind that routine takes.
 */
package net.syronix.channels;

import unnamed.MiniatureType;

public class MiniatureBase {

    private native boolean add(int kind,
                                final byte[] fileHash,
                                final byte[] content,
                                int contentOffset,
                                int contentLength);
    public boolean addByKind(MiniatureType type,
                          final byte[] fileHash,
                          final byte[] content,
                          int contentOffset,
                          int contentLength) {
        // The kind is the enum ordinal, so reordering the MiniatureType constants changes the
        // values sent to the native side.
        return add(type.ordinal(), fileHash, content, contentOffset, contentLength);
    }
}
