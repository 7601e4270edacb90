/*
 * An immutable link-preview tag covering a span of a message, holding the link URL, image URL,
 * title, site, description and an optional inline preview image. Equality and hashing use only
 * these six fields, not the span passed to MessageTag. As a result, two tags for the same link at
 * different positions compare equal, which matters if tags are deduplicated or used as keys.
 */
package net.syronix.channels;

import java.util.Objects;

import unnamed.PreviewImage;

public final class EnrichMessageTag extends MessageTag {
   private final String description;
   private final String imageUrl;
   private final PreviewImage preview;
   private final String site;
   private final String title;
   private final String url;

   public EnrichMessageTag(int start, int end, String url, String imageUrl, String title, String site, String description, int previewWidth, int previewHeight, byte[] previewData) {
      super(start, end);
      this.url = url;
      this.imageUrl = imageUrl;
      this.title = title;
      this.site = site;
      this.description = description;
      // A preview exists only when both dimensions are positive and the data is present. Example:
      // width 0, or null data, leaves preview null, so callers of getPreview must handle null.
      if (previewWidth > 0 && previewHeight > 0 && previewData != null) {
         this.preview = new PreviewImage(previewWidth, previewHeight, previewData);
      } else {
         this.preview = null;
      }
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && EnrichMessageTag.class == other.getClass()) {
         EnrichMessageTag tag = (EnrichMessageTag)other;
         // Previews are compared with PreviewImage's own equals, and every string is compared
         // null-safely.
         return Objects.equals(this.url, tag.url) && Objects.equals(this.imageUrl, tag.imageUrl) && Objects.equals(this.title, tag.title) && Objects.equals(this.site, tag.site) && Objects.equals(this.description, tag.description) && Objects.equals(this.preview, tag.preview);
      } else {
         return false;
      }
   }

   public String getDescription() {
      return this.description;
   }

   public String getImageUrl() {
      return this.imageUrl;
   }

   public PreviewImage getPreview() {
      return this.preview;
   }

   public String getSite() {
      return this.site;
   }

   public String getTitle() {
      return this.title;
   }

   public String getUrl() {
      return this.url;
   }

   @Override
   public int hashCode() {
      // Hashes the same six fields that equals compares, so equal tags share a hash.
      return Objects.hash(new Object[]{this.url, this.imageUrl, this.title, this.site, this.description, this.preview});
   }
}
