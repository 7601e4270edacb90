/*
 * Draws a round download control for one message attachment directly on a canvas. onDraw picks one
 * of three looks from the dispatcher's progress, the storage permission and whether the local copy
 * is complete: a file icon once downloaded (nothing for images), a down arrow when no download is
 * running, or a cross with a progress arc otherwise. Collaborators arrive through setters, and
 * nothing is drawn until the attachment, chat, loader, dispatcher and permission helper are all
 * set. setFile resolves the local file through the loader, so the loader has to be set before the
 * file.
 */
package net.syronix.channels;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

import unnamed.AttachmentHelper;
import unnamed.AttachmentLoader;
import unnamed.ChatColors;
import unnamed.DisplayUtils;
import unnamed.Drawables;

public class ChatDownloadButton extends View {

    /**
     * Shared by all instances and reused between draws; it is reallocated whenever a button of a
     * different size draws, and is only touched from onDraw on the UI thread.
     */
    private static Bitmap sBuffer;
    private static Canvas sCanvas;
    /**
     * Reused by every draw helper, so each helper sets the style, colour and stroke it needs
     * rather than relying on what the previous call left.
     */
    private final Paint paint = new Paint();
    private final RectF rectOval = new RectF();
    private ChatManager mql5Chat;
    private DownloadDispatcher downloadDispatcher;
    private int colorBackground;
    private int colorBackgroundTranslucent;
    private int colorAccent;
    private Drawable iconDownload;
    private MessageAttachment attachment = null;
    private File localFile = null;
    private AttachmentLoader downloadManager;
    private AttachmentHelper permissionManager;

    public ChatDownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupUi(context);
    }

    public ChatDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupUi(context);
    }

    /**
     * Sets FILL explicitly because drawProgress leaves the paint in STROKE style.
     */
    private void drawBackground(Canvas canvas, int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        rectOval.set(0, 0, getWidth(), getHeight());
        canvas.drawOval(rectOval, paint);
    }

    /**
     * Both strokes run from 35% to 65% of each side; a 100 by 100 view gets lines (35,35)-(65,65)
     * and (65,35)-(35,65).
     */
    private void drawCross(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DisplayUtils.dpToPx(3));
        canvas.drawLine((int) (getWidth() * 0.35), (int) (getHeight() * 0.35), (int) (getWidth() * 0.65), (int) (getHeight() * 0.65), paint);
        canvas.drawLine((int) (getWidth() * 0.65), (int) (getHeight() * 0.35), (int) (getWidth() * 0.35), (int) (getHeight() * 0.65), paint);
    }

    /**
     * A 100 by 100 view gets a shaft from (50,30) to (50,70) and heads from (30,50) and (70,50)
     * meeting at the tip (50,70).
     */
    private void drawArrow(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DisplayUtils.dpToPx(3));
        int offset = (int) (getWidth() * 0.2);
        canvas.drawLine(getWidth() / 2f, (int) (getHeight() * 0.3), getWidth() / 2f, (int) (getHeight() * 0.7), paint);
        canvas.drawLine(getWidth() / 2f - offset, (int) (getHeight() * 0.7) - offset, getWidth() / 2f, (int) (getHeight() * 0.7), paint);
        canvas.drawLine(getWidth() / 2f + offset, (int) (getHeight() * 0.7) - offset, getWidth() / 2f, (int) (getHeight() * 0.7), paint);
    }

    /**
     * Draws the arrow as a hole in the filled circle: the oval goes into the buffer and the arrow
     * is drawn with CLEAR, so the image underneath shows through the arrow.
     */
    private void drawArrow(Canvas canvas, int color) {
        if (sBuffer == null || sBuffer.getWidth() != getWidth() || sBuffer.getHeight() != getHeight()) {
            sBuffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            sCanvas = new Canvas(sBuffer);
        }
        Canvas buffer = sCanvas;
        // The buffer is shared, so it must be erased before reuse or the previous button's pixels
        // remain.
        sBuffer.eraseColor(Color.TRANSPARENT);
        drawBackground(buffer, color);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        drawArrow(buffer);
        // Reset before drawing the bitmap, otherwise the CLEAR mode would wipe the target canvas
        // instead of compositing the buffer.
        paint.setXfermode(null);
        canvas.drawBitmap(sBuffer, 0, 0, paint);
    }

    private void drawPlaceholder(Canvas canvas) {
        if (iconDownload != null) {
            // Centres the icon at its intrinsic size; a 100 px wide view and a 48 px icon give
            // left = 26.
            int left = (getWidth() - iconDownload.getIntrinsicWidth()) / 2;
            int top = (getHeight() - iconDownload.getIntrinsicHeight()) / 2;
            iconDownload.setBounds(left, top, left + iconDownload.getIntrinsicWidth(), top + iconDownload.getIntrinsicHeight());
            iconDownload.draw(canvas);
        }
    }

    private void drawProgress(Canvas canvas) {
        if (attachment == null || mql5Chat == null || downloadDispatcher == null) {
            return;
        }
        // A negative value means no running download, and then no arc is drawn.
        int progress = downloadDispatcher.getFileState(attachment.getId());
        if (progress < 0) {
            return;
        }
        // Fraction of the file received; 512 of 2048 bytes gives 0.25, a 90 degree arc clockwise
        // from the top.
        float percent = (float) progress / attachment.getFileSize();
        final int padding = (int) DisplayUtils.dpToPx(6);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtils.dpToPx(3));
        rectOval.set(padding, padding, getWidth() - padding, getHeight() - padding);
        canvas.drawArc(rectOval, -90, 360 * percent, false, paint);
    }

    private void setupUi(Context context) {
        Resources resources = context.getResources();
        // Icon and colours are read once at construction and never refreshed.
        iconDownload = resources.getDrawable(Drawables.fileAttachment);
        colorBackground = resources.getColor(ChatColors.chatFileBackground);
        colorBackgroundTranslucent = resources.getColor(ChatColors.chatImageOverlay);
        colorAccent = resources.getColor(ChatColors.chatImageProgress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        // Resets the transfer mode in case a previous knockout draw left it set.
        paint.setXfermode(null);
        if (attachment == null || mql5Chat == null || downloadManager == null ||
                downloadDispatcher == null || permissionManager == null) {
            return;
        }

        int progress = downloadDispatcher.getFileState(attachment.getId());
        // Without READ_EXTERNAL_STORAGE the file counts as not downloaded, and isDownloaded is not
        // called at all.
        boolean exists = permissionManager.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                downloadManager.isDownloaded(localFile, attachment.getFileSize());
        if (exists) {
            if (!attachment.isImage()) {
                drawBackground(canvas, colorBackground);
                drawPlaceholder(canvas);
            }
        } else if (progress < 0 && attachment.getId() > 0) {
            if (attachment.isImage()) {
                drawArrow(canvas, colorBackgroundTranslucent);
            } else {
                drawBackground(canvas, colorBackground);
                drawArrow(canvas);
            }
        } else {
            if (attachment.isImage()) {
                drawBackground(canvas, colorAccent);
            } else {
                drawBackground(canvas, colorBackground);
            }
            drawCross(canvas);
            drawProgress(canvas);
        }
    }

    /**
     * These setters do not invalidate; only setFile triggers a redraw.
     */
    public void setDownloadDispatcher(DownloadDispatcher dispatcher) {
        downloadDispatcher = dispatcher;
    }

    public void setDownloadManager(AttachmentLoader manager) {
        downloadManager = manager;
    }

    public void setFile(MessageAttachment file) {
        attachment = file;
        // If the loader is not set yet, localFile stays null until setFile is called again.
        if (attachment != null && downloadManager != null) {
            localFile = downloadManager.getLocalFile(attachment);
        } else {
            localFile = null;
        }
        invalidate();
    }

    public void setMql5Chat(ChatManager mql5Chat) {
        this.mql5Chat = mql5Chat;
    }

    public void setPermissionManager(AttachmentHelper permissionManager) {
        this.permissionManager = permissionManager;
    }

}
