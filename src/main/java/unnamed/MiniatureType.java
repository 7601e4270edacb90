package unnamed;

/**
 * Kinds of stored miniatures; the ordinal is what the engine receives.
 */
public enum MiniatureType {
    Attachment,
    Enrichment
}
