/*
 * Shows a download control built from an inflated layout: a container holding a circular progress
 * indicator, a download icon and a cancel icon. The control starts hidden, and setState maps a
 * DownloadState onto it: not downloaded shows only the download icon, in progress shows the
 * indicator with the cancel icon, and downloaded hides the whole container. DownloadState is a
 * small value holding a state and a progress, built through its static factories.
 */
package net.syronix.channels;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public class ChatDownloadButtonNew extends FrameLayout {

    private ImageView downloadIcon;
    /**
     * Holds the cancel icon view, which is shown only while a download is in progress.
     */
    private ImageView completeIcon;
    private FrameLayout stateContainer;
    private CircularProgressIndicator progressIndicator;

    public ChatDownloadButtonNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ChatDownloadButtonNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // inflate view and find views
        inflate(context, R.layout.chat_download_button, this);

        stateContainer = findViewById(R.id.downloadContainer);
        progressIndicator = findViewById(R.id.downloadProgress);
        downloadIcon = findViewById(R.id.downloadIcon);
        completeIcon = findViewById(R.id.downloadCancelIcon);

        // Hidden until the first setState call.
        hideContainer();
    }

    public void hideContainer() {
        stateContainer.setVisibility(GONE);
    }

    public void setState(DownloadState state) {
        // The animated setProgress(int, boolean) overload exists only from API 24, so older
        // versions set the value without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressIndicator.setProgress(DownloadState.getProgress(state), true);
        } else {
            progressIndicator.setProgress(DownloadState.getProgress(state));
        }

        // The progress is written before this switch even when the indicator will be hidden; a
        // null state inside DownloadState makes the switch throw NullPointerException.
        switch (DownloadState.getState(state)) {
            case NOT_DOWNLOADED -> {
                // show down icon
                stateContainer.setVisibility(VISIBLE);

                downloadIcon.setVisibility(VISIBLE);
                progressIndicator.setVisibility(GONE);
                completeIcon.setVisibility(GONE);
            }
            case PROGRESS -> {
                // download in progress
                stateContainer.setVisibility(VISIBLE);

                progressIndicator.setVisibility(VISIBLE);
                completeIcon.setVisibility(VISIBLE);
                downloadIcon.setVisibility(GONE);
            }
            // Hides only the container; the children keep their visibility, and the next visible
            // state resets each of them.
            case DOWNLOADED -> stateContainer.setVisibility(GONE); //hide download button
        }
    }

    /**
     * Has no setters, so the state and progress are fixed once the object is constructed.
     */
    public static class DownloadState {

        private State state;
        private int progress;

        @Override
        public String toString() {
            return "DownloadState{" +
                   "state=" + state +
                   ", progress=" + progress +
                   '}';
        }

        public enum State {
            NOT_DOWNLOADED,
            PROGRESS,
            DOWNLOADED,
        }

        /**
         * Progress defaults to 0, so downloaded() and notDownloaded() reset the indicator to 0
         * when applied.
         */
        public DownloadState(State state) {
            this.state = state;
            this.progress = 0;
        }

        public DownloadState(State state, int progress) {
            this.state = state;
            this.progress = progress;
        }

        /**
         * Package-private static accessors used by setState; a null argument throws
         * NullPointerException.
         */
        static int getProgress(DownloadState downloadState) {
            return downloadState.progress;
        }

        static State getState(DownloadState downloadState) {
            return downloadState.state;
        }

        public static DownloadState downloaded() {
            return new DownloadState(State.DOWNLOADED);
        }

        public static DownloadState notDownloaded() {
            return new DownloadState(State.NOT_DOWNLOADED);
        }

        /**
         * The only factory that carries a progress value; it is passed to the indicator unchanged.
         */
        public static DownloadState inProgress(int progress) {
            return new DownloadState(State.PROGRESS, progress);
        }
    }
}
