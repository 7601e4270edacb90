/*
 * A FrameLayout that shows a banner described by a BannerInfo, either as a downloaded image or in
 * a WebView, and works with a BannerController that holds the zone, website, rotation time, state
 * and a background HandlerThread with its Handler. render posts applyContent to the UI thread,
 * which rebuilds the child views and stamps controller.lastShown. Image banners are fetched on a
 * one-off executor thread and returned to the main looper, where layout and scroll listeners built
 * with the banner info are registered. onWindowVisibilityChanged switches visibilityMode between 1
 * and 2; on the switch to 2 it may post a TaskRunner once the rotation time has passed, and on the
 * switch to 1 it resets the controller.
 */
package net.syronix.finteza.banner;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BannerAttrs;
import unnamed.BannerController;
import unnamed.BannerInfo;
import unnamed.BannerLayoutListener;
import unnamed.BannerListener;
import unnamed.BannerScrollListener;
import unnamed.BannerWebViewClient;
import unnamed.OnLoadListener;
import unnamed.TaskRunner;
import unnamed.VisibilityReportTask;

public class FintezaBannerView extends FrameLayout implements BannerListener {
    public final BannerController controller;
    public WebView webView;
    public ImageView imageView;
    /**
     * Holds one of the two values onWindowVisibilityChanged switches between; starting at 1 means
     * the first change to VISIBLE takes the first branch.
     */
    public int visibilityMode = 1;

    /**
     * The controller is created before initAttributes, which fills it from XML attributes and
     * starts its handler thread; every construction starts a new thread.
     */
    public FintezaBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new BannerController(context);
        initAttributes(attrs, controller);
    }

    private void applyContent(BannerInfo info) {
        String url = info.buildShareUrl();
        boolean hasIframe = info.hasIframe();
        // Image mode without an iframe gets an empty ImageView that the background download fills
        // later. A banner with an iframe loads info.iframe in a new WebView, and anything else
        // loads the share URL in a new WebView. In both WebView cases the previous WebView is
        // destroyed before the new one is made.
        if (info.isSiMode() && !hasIframe) {
            removeAllViews();
			imageView = new ImageView(getContext());
			addView(imageView);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            downloadInBackground(info);
		} else if (hasIframe) {
			removeAllViews();
			if (webView != null) {
				webView.destroy();
			}
			webView = new WebView(getContext());
			// The iframe string goes to loadUrl, so it is loaded as a URL, not as HTML markup.
			String data = info.iframe;
			removeAllViews();
            // Turns on JavaScript and DOM storage and a wide viewport with overview mode, so the
            // page is scaled to the view's width, and hides the zoom controls.
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.setWebViewClient(new BannerWebViewClient(this, controller));
            addView(webView);
            webView.loadUrl(data);
        } else {
            setOnTouchListener(null);
            removeAllViews();
            if (webView != null) {
                webView.destroy();
            }
            webView = new WebView(getContext());
            removeAllViews();
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.setWebViewClient(new BannerWebViewClient(this, controller));
            addView(webView);
            webView.loadUrl(url);
        }
        // Stamped when content is applied, not when an image finishes downloading; the rotation
        // check in onWindowVisibilityChanged measures from this time.
        controller.lastShown = System.currentTimeMillis();
    }

    private void showImage(Bitmap bitmap, String link, BannerInfo info) {
        // A null bitmap from a failed decode leaves the ImageView empty and adds no listeners.
        // Each successful call adds another global-layout listener and scroll-changed listener to
        // the view tree.
        if (bitmap != null) {
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(bitmap);
            imageView.setOnClickListener(view -> openUrl(link, view));
            imageView.requestLayout();

            getViewTreeObserver().addOnGlobalLayoutListener(new BannerLayoutListener(this, info));
            getViewTreeObserver().addOnScrollChangedListener(new BannerScrollListener(this, info));
            setScaledLayoutParams(info);
        }
    }

    private void openUrl(String link, View view) {
        // Opens the link with ACTION_VIEW through the view's own Context.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        getContext().startActivity(intent);
    }

    /**
     * Runs on the executor thread. Try-with-resources closes the stream, and the bitmap, which is
     * null if BitmapFactory cannot decode it, is posted to the main looper because views may only
     * be changed there. An IOException drops the banner silently.
     */
    private void downloadImage(String urlStr, String link, BannerInfo info) {
        try {
            URL url = new URL(urlStr);
            Bitmap mIcon_val;
            try (InputStream in = url.openStream()) {
                mIcon_val = BitmapFactory.decodeStream(in);
            }
            new Handler(Looper.getMainLooper()).post(() -> showImage(mIcon_val, link, info));
        } catch (IOException ignored) {
        }
    }

    /**
     * Visible means shown in the hierarchy with a global rect that overlaps the display. A rect of
     * (0, 2000, 1080, 2300) on a 1080×1920 display does not intersect, so it counts as not
     * visible.
     */
    private boolean checkVisibility(FintezaBannerView target) {
        if (target != null && target.isShown()) {
            Rect r = new Rect();
            target.getGlobalVisibleRect(r);
            DisplayMetrics dm = target.getContext().getResources().getDisplayMetrics();
            int screenHeight = dm.heightPixels;
            int screenWidth = dm.widthPixels;
            boolean isVisible = r.intersect(new Rect(0, 0, screenWidth, screenHeight));
            return isVisible;
        }
        return false;
    }

    /**
     * Posts a VisibilityReportTask to the controller's background handler only when the check
     * passes, and tells the caller whether it did.
     */
    public static boolean reportVisibility(FintezaBannerView bannerView, FintezaBannerView target, BannerInfo info) {
        if (bannerView.checkVisibility(target)) {
            BannerController bannerController = bannerView.controller;
            bannerController.handler.post(new VisibilityReportTask(bannerController, info));
            return true;
        }
        return false;
    }

    private void setScaledLayoutParams(BannerInfo info) {
        // Example: a height of 50 at density 2.75 gives 137.5, truncated to 137 px. The existing
        // layout params are changed in place, so the view must already have them.
        int height = (int) (info.height * info.density);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    @Override
    public void render(BannerInfo info) {
        // post queues applyContent on the UI thread, because it adds and removes child views.
        post(() -> applyContent(info));
    }

    @Override
    public void onError(String message) {
        // State 1 makes onWindowVisibilityChanged ignore every later change, and it is the only
        // state in which setRotationTime has an effect.
        controller.state = 1;
    }

    public WebSettings getSettings() {
        return webView != null ? webView.getSettings() : null;
    }

    /**
     * Only when attributes are given does the rotation time get set: seconds become milliseconds,
     * so 30 gives 30000, and zero or a missing value gives the default of 600000. With or without
     * attributes, the controller gets this view, a started HandlerThread and a Handler on its
     * looper.
     */
    public final void initAttributes(AttributeSet attrs, BannerController bannerController) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, BannerAttrs.STYLEABLE);
            String zoneId = a.getString(BannerAttrs.ZONE_ID);
            String website = a.getString(BannerAttrs.WEBSITE);
            bannerController.zoneId = zoneId;
            bannerController.website = website;
            int rtv = a.getInt(BannerAttrs.ROTATION_TIME, 0);
            bannerController.rotationTime = rtv > 0 ? rtv * 1000 : 10 * 60 * 1000L;
        }
        bannerController.view = this;
        bannerController.thread = new HandlerThread("BannerThread");
        bannerController.thread.start();
        bannerController.handler = new Handler(bannerController.thread.getLooper());
        bannerController.handler = new Handler(bannerController.thread.getLooper());
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    public final void downloadInBackground(BannerInfo info) {
        String imgUrl = info.buildShareUrl();
        String link = info.buildGoUrl();
        if (imgUrl != null && link != null) {
            // A new single-thread executor serves each download; shutdown right after execute lets
            // the queued task finish and the thread end.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> downloadImage(imgUrl, link, info));
            executor.shutdown();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        boolean isInvisibleStateTriggered = controller.state == 1;
        if (isInvisibleStateTriggered) {
            return;
        }
        // Mode 1 with the window becoming VISIBLE switches to mode 2 and sets paused. If the state
        // is 3 or 4 and rotationTime is positive, a new thread and handler are made, and a
        // TaskRunner is posted when more than rotationTime ms have passed since lastShown; for
        // example, 700000 ms since lastShown against 600000 posts it. Mode 2 with the window no
        // longer VISIBLE returns to mode 1, clears paused and resets the controller. Every other
        // combination changes nothing.
        boolean invisibleMode = visibilityMode == 1;
        boolean visibleMode = visibilityMode == 2;
        boolean isPermanentVisible = visibility == VISIBLE && invisibleMode;
        boolean isPermanentInvisible = visibility != VISIBLE && visibleMode;
        if (isPermanentVisible) {
            visibilityMode = 2;
            controller.paused = true;
            boolean isExpired = controller.state == 4 || controller.state == 3;
            if (!isExpired) {
                return;
            }
            boolean isEnabled = controller.rotationTime > 0;
            if (isEnabled) {
                isExpired = System.currentTimeMillis() - controller.lastShown > controller.rotationTime;
                controller.thread = new HandlerThread("BannerThread");
                controller.thread.start();
                controller.handler = new Handler(controller.thread.getLooper());
                if (isExpired && (controller.state == 4 || controller.state == 3)) {
                    controller.handler.post(new TaskRunner(controller));
                }
            }
        } else if (isPermanentInvisible) {
            controller.paused = false;
            visibilityMode = 1;
            controller.reset();
        }
    }

    public void setRotationTime(long timeInSeconds) {
        // Converts seconds to milliseconds, so 45 becomes 45000, and does so only while the state
        // is 1.
        if (controller.state == 1) {
            controller.rotationTime = timeInSeconds * 1000;
        }
    }

    public void setOnLoadListener(OnLoadListener l) {
    }

    /**
     * Affects only the current WebView; applyContent installs a new BannerWebViewClient on each
     * WebView it creates.
     */
    public void setWebViewClient(WebViewClient client) {
        if (webView != null) {
            webView.setWebViewClient(client);
        }
    }

    public void setWebsite(String v) {
        controller.website = v;
    }

    public void setZoneId(String id) {
        controller.zoneId = id;
    }

    /**
     * Same setup as the two-argument constructor, including a new controller and handler thread.
     */
    public FintezaBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        controller = new BannerController(context);
        initAttributes(attrs, controller);
    }
}
