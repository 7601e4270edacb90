/*
 * Fills a chat link preview with a title, a linkified description and an optional image, and
 * routes clicks and long clicks to listeners. On bind, an image passed in is shown at once;
 * otherwise a placeholder sized from the preview is shown, and the real image is requested from
 * the ChatManager with a PreviewImageCallback. The loaded image comes back through updateImage,
 * which posts it to the UI thread and applies it only if that callback is still pendingImage, so a
 * reused holder does not show an image from an earlier bind.
 */
package unnamed;

import net.syronix.mql5channels.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.syronix.channels.ChatLinks;
import net.syronix.channels.ChatManager;
import net.syronix.channels.EnrichMessageTag;
import net.syronix.channels.ViewHolderBase;

public class LinkPreviewHolder extends ViewHolderBase {
    private final ChatManager loader;
    private LinearLayout container;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView imageView;
    private MessageListener linkClickListener;
    private CancelCallback longClickListener;
    /**
     * Identity token of the latest image request; bind clears it first, and postImage compares by
     * reference against it.
     */
    private PreviewImageCallback pendingImage;

    public LinkPreviewHolder(Context context, View view, ChatManager loader) {
        super(context, view);
        this.loader = loader;
        // Views are looked up once here, so every later bind and setImage call can use the fields.
        bindViews();
    }

    /**
     * Returning true consumes the long click only when a listener is set; otherwise the event
     * continues to other handlers.
     */
    private boolean onDescriptionLongClick(View view) {
        if (longClickListener != null) {
            longClickListener.run();
        }
        return longClickListener != null;
    }

    /**
     * Only the tag's URL reaches the listener; the click does nothing when no listener is set.
     */
    private void onLinkClick(EnrichMessageTag enrichTag, View view) {
        if (linkClickListener != null) {
            linkClickListener.onEvent(enrichTag.getUrl());
        }
    }

    private void onPreviewLoaded(Bitmap image) {
        setImage(image);
    }

    private void postImage(PreviewImageCallback request, Bitmap image) {
        LinkPreviewHolder instance = this;
        // View.post runs the update on the UI thread, so the image can be delivered from another
        // thread. An image loaded for an earlier bind of this holder is dropped.
        container.post(() -> {
            if (instance.pendingImage == request)
                instance.onPreviewLoaded(image);
        });
    }

    /**
     * A null image, such as from createPreviewBitmap with bad dimensions, falls back to the
     * placeholder drawable. For example, 200x100 has a width of at least 150 and gets FIT_XY with
     * adjusted bounds, while 100x100 gets FIT_START.
     */
    private void setImage(Bitmap image) {
        if (image != null) {
            // Images smaller than 150px in both directions keep their size;
            // larger ones are stretched over the view.
            boolean working = image.getWidth() >= 150
                    || image.getHeight() >= 150;
            imageView.setAdjustViewBounds(working);
            ImageView.ScaleType type = working ? ImageView.ScaleType.FIT_XY
                    : ImageView.ScaleType.FIT_START;
            imageView.setScaleType(type);
            imageView.setImageBitmap(image);
        } else {
            imageView.setImageResource(R.drawable.preview_placeholder);
        }
    }

    private void bindText(EnrichMessageTag enrichTag) {
        TextView titleTextView = titleView;
        String titleString = enrichTag.getTitle();
        TextStyler.applyText(titleTextView, titleString);
        TextView descTextView = descriptionView;
        String descString = enrichTag.getDescription();
        TextStyler.applyText(descTextView, descString);
        // Runs after the description text is set, so it works on the new text.
        ChatLinks.linkify(descriptionView);
    }

    /**
     * Static entry point that delivers a loaded image together with the request that produced it.
     */
    public static void updateImage(LinkPreviewHolder holder, PreviewImageCallback request, Bitmap image) {
        holder.postImage(request, image);
    }

    // Creates a placeholder bitmap of the preview's size filled with the background color.
    private Bitmap createPreviewBitmap(PreviewImage preview) {
        if (preview == null
                || preview.getHeight() <= 0
                || preview.getWidth() <= 0) {
            return null;
        }
        Bitmap source = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(),
                Bitmap.Config.ARGB_8888);
        // For example, a 400px-wide preview gives 800, which exceeds a 700px screen, so the bitmap
        // is rescaled to 700px wide with its height kept. A 300px-wide preview on a 1080px screen
        // gives 600 and is left unchanged.
        int max = source.getWidth() * 2;
        if (source.getWidth() <= 0
                || source.getHeight() <= 0)
            return null;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (width <= 0) {
            return null;
        }
        if (max > width) {
            source = Bitmap.createScaledBitmap(source, width, source.getHeight(), true);
        }
        Canvas canvas = new Canvas(source);
        int lightColor = ColorResolver.resolve(context,
                R.color.preview_background);
        // The whole bitmap becomes one flat color that stands in until the real image arrives.
        canvas.drawColor(lightColor);
        return source;
    }

    private void bindViews() {
        container = (LinearLayout) findView(R.id.link_preview);
        titleView = (TextView) findView(R.id.link_preview_title);
        descriptionView = (TextView) findView(R.id.link_preview_description);
        imageView = (ImageView) findView(R.id.link_preview_image);
        LinkPreviewHolder instance = this;
        // contentView comes from the base holder, so a long click anywhere on the item and a long
        // click on the description trigger the same callback.
        contentView.setOnLongClickListener(view -> instance.onPreviewLongClick(view));
        descriptionView.setOnLongClickListener(view -> instance.onDescriptionLongClick(view));
    }

    private boolean onPreviewLongClick(View view) {
        if (longClickListener != null) {
            longClickListener.run();
        }
        return longClickListener != null;
    }

    @Override
    protected int getViewId() {
        return R.id.link_preview;
    }

    public LinkPreviewHolder setLongClickListener(CancelCallback listener) {
        longClickListener = listener;
        return this;
    }

    public LinkPreviewHolder setLinkClickListener(MessageListener listener) {
        linkClickListener = listener;
        return this;
    }

    public void bind(long timeStamp, EnrichMessageTag enrichTag, Bitmap image) {
        // Cleared before anything else, so an image still arriving for the previous bind fails the
        // check in postImage.
        pendingImage = null;
        bindText(enrichTag);
        container.setVisibility(View.VISIBLE);
        LinkPreviewHolder instance = this;
        container.setOnClickListener(view -> instance.onLinkClick(enrichTag, view));
        PreviewImage preview = enrichTag.getPreview();
        // Without a preview the image view is hidden and nothing is loaded.
        imageView.setVisibility(preview == null ? View.GONE
                : View.VISIBLE);
        if (preview != null) {
            // An image passed in is shown directly, and no load is started.
            if (image != null) {
                setImage(image);
                return;
            }
            Bitmap previewImage = createPreviewBitmap(preview);
            setImage(previewImage);
            ChatManager chatManager = loader;
            LinkPreviewHolder instance2 = this;
            // Shows the real image once it has been loaded
            PreviewImageCallback enumWrapper = new PreviewImageCallback(instance2);
            // Stored before the load starts, so the result for this request is the one that
            // postImage accepts.
            pendingImage = enumWrapper;
            chatManager.loadMiniature(timeStamp, preview.getSource(),
                    enumWrapper);
        }
    }
}
