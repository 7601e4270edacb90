/*
 * A full-width popup that lists either MenuItems or plain strings in a RecyclerView, with optional
 * side panels that narrow the list on wide screens. The constructor builds the MenuContainer,
 * which inflates the layout, wires the adapter and starts a slide-up fade-in. Callers then feed
 * rows through setMenu or setItems and register the matching listener. A tap on a row, a side
 * panel or the dismiss area closes the popup; a row tap first reports to its listener.
 */
package net.syronix.channels;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseItemAdapter;
import unnamed.CustomMenu;
import unnamed.NetworkState2;
import unnamed.ScreenUtils;

public class MenuPopup extends PopupWindow {
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
    class MenuContainer extends FrameLayout implements View.OnClickListener {
        private View leftPanel;
        private View rightPanel;

        public MenuContainer(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            inflate(context, R.layout.menu_popup, this);
            leftPanel = findViewById(R.id.menu_left_panel);
            rightPanel = findViewById(R.id.menu_right_panel);
            View dismiss = findViewById(R.id.menu_dismiss_area);

            leftPanel.setOnClickListener(this);
            rightPanel.setOnClickListener(this);
            dismiss.setOnClickListener(this);

            recyclerView = findViewById(R.id.menu_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new MenuAdapter();
            recyclerView.setAdapter(adapter);

            // Measuring here already runs onMeasure, so leftPanel, rightPanel and the outer host
            // must be set first. The measured height plus 48dp per adapter row becomes the
            // starting offset the list slides up from.
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            setTranslationY(getMeasuredHeight() + adapter.getItemCount() * ScreenUtils.dpToPx(48));
            setAlpha(0);
            animate().translationY(0).alpha(1).setDuration(200);
        }

        /**
         * Takes the width in dp and returns whether the side panels should show, giving them equal
         * weights when they do. Example: 1000dp gives 15 columns with 6 used, so each panel gets
         * weight 4.5; 1440dp gives 22 and 9, so 6.5 each. A 600dp width that is not wider than
         * tall, without dual pane, returns false.
         */
        private boolean applyColumnWeights(int sw) {
            // Both casts require the panels' parent to be a LinearLayout.
            LinearLayout.LayoutParams leftLp =
                    (LinearLayout.LayoutParams) leftPanel.getLayoutParams();
            LinearLayout.LayoutParams rightLp =
                    (LinearLayout.LayoutParams) rightPanel.getLayoutParams();
            // width in dp split into 64dp columns; the side panels share the columns the menu does not use
            int colCount = sw / 64;
            int colUsed;
            // isDualPane is consulted only below 960dp and only when the view is not wider than it
            // is tall.
            if (sw >= 1440)
                colUsed = 9;
            else if (sw >= 1280)
                colUsed = 8;
            else if (sw >= 960 || getMeasuredWidth() > getMeasuredHeight() ||
                    MenuPopup.this.host.isDualPane())
                colUsed = 6;
            else
                return false;
            // Example: a 320dp landscape width gives 5 columns, fewer than the 6 required, so the
            // panels are hidden.
            if (colUsed > colCount)
                return false;
            leftLp.weight = rightLp.weight = (colCount - colUsed) / 2f;
            leftPanel.setLayoutParams(leftLp);
            rightPanel.setLayoutParams(rightLp);
            return true;
        }

        public void setMenuItems(@Nullable Menu menu) {
            // A null menu leaves the current rows in place; otherwise any earlier strings or menu
            // items are replaced.
            if (menu == null) return;
            items.clear();
            for (int i = 0; i < menu.size(); i++) {
                items.add(menu.getItem(i));
            }
            adapter.submitList(items);
        }

        public void setItems(@Nullable CharSequence[] ar) {
            if (ar == null) return;
            items.clear();
            for (int i = 0; i < ar.length; i++) {
                items.add(ar[i]);
            }
            adapter.submitList(items);
        }

        // region View
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            Resources res = getResources();
            // Converts measured pixels to dp; for example, 1080px at 420dpi gives 411dp.
            int pixels = (int) (getMeasuredWidth() * 160f / res.getDisplayMetrics().densityDpi);
            if (applyColumnWeights(pixels)) {
                leftPanel.setVisibility(VISIBLE);
                rightPanel.setVisibility(VISIBLE);
            }
            else {
                leftPanel.setVisibility(GONE);
                rightPanel.setVisibility(GONE);
            }
            // Measured again so that the panels' changed visibility and weights take effect;
            // applyColumnWeights read its sizes from the first pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // endregion

        // region Events
        @Override
        public void onClick(View v) {
            // FrameLayout has no dismiss, so this resolves to the enclosing MenuPopup, and any of
            // the three registered views closes the popup.
            dismiss();
        }
        // endregion
    }

    public class MenuAdapter extends BaseItemAdapter {
        public class MenuViewHolder extends RecyclerView.ViewHolder {
            private final TextView titleText;

            public MenuViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.menu_item_title);
            }

            private void onItemClick(MenuItem item, View v) {
                // Disabled items and a missing listener leave the popup open; the listener's
                // boolean result is ignored.
                if (menuListener != null && item.isEnabled()) {
                    menuListener.onMenuItemClick(item);
                    dismiss();
                }
            }

            private void onTextClick(View v) {
                // Passes a null dialog and the adapter position, which is RecyclerView.NO_POSITION
                // if the holder is no longer bound. The popup closes even without a listener.
                if (clickListener != null)
                    clickListener.onClick(null, getBindingAdapterPosition());
                dismiss();
            }

            /**
             * Handles two row kinds; any other object, including null, leaves the view as it was
             * last bound.
             */
            public void bind(Object object) {
                if (object instanceof MenuItem) {
                    MenuItem item = (MenuItem) object;
                    titleText.setEnabled(item.isEnabled());
                    titleText.setText(item.getTitle());
                    Drawable icon = item.getIcon();
                    titleText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    titleText.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
                    titleText.setOnClickListener((v) -> onItemClick(item, v));
                }
                if (object instanceof CharSequence) {
                    titleText.setEnabled(true);
                    titleText.setText((CharSequence) object);
                    titleText.setCompoundDrawables(null, null, null, null);
                    titleText.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
                    titleText.setOnClickListener((v) -> onTextClick(v));
                }
            }
        }

        @Override
        protected MenuViewHolder onCreateItemHolder(View view, int viewType) {
            return new MenuViewHolder(view);
        }

        @Override
        protected int getItemLayout(int viewType) {
            return R.layout.menu_popup_item;
        }

        @Override
        protected void onBindItem(RecyclerView.ViewHolder viewHolder, @Nullable Object o) {
            bindItem((MenuViewHolder) viewHolder, o);
        }

        protected void bindItem(MenuViewHolder holder, @Nullable Object item) {
            holder.bind(item);
        }

        @Override
        protected boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        protected boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            return false;
        }
    }

    /**
     * Raw list shared by setItems and setMenuItems. Each clears it before filling, so it holds
     * only MenuItems or only CharSequences at a time.
     */
    private List items = new ArrayList();
    private OnMenuItemClickListener menuListener;
    private MenuAdapter adapter;
    private DialogInterface.OnClickListener clickListener;
    private MenuContainer container;
    private RecyclerView recyclerView;
    private TextView titleView;
    private final NetworkState2 host;
    private ViewGroup customViewContainer;
    private Context context;

    public MenuPopup(Context context, NetworkState2 host) {
        super(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Assigned before the container is built because the container's first measure can call
        // host.isDualPane().
        this.host = host;
        this.context = context;
        container = new MenuContainer(context);
        titleView = container.findViewById(R.id.menu_title);
        customViewContainer = container.findViewById(R.id.menu_header);
        // Focusable plus outside-touchable lets the popup take key input and close on taps outside
        // it, with a transparent background set below.
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(container);
        setAnimationStyle(0);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setItems(@Nullable CharSequence[] ar, DialogInterface.OnClickListener listener) {
        container.setItems(ar);
        clickListener = listener;
    }

    public void setMenu(@NonNull Menu menu) {
        container.setMenuItems(menu);
        // For a CustomMenu, the title and custom header view are also applied; a non-null custom
        // view replaces whatever the header held.
        if (menu instanceof CustomMenu) {
            CustomMenu customMenu = (CustomMenu)menu;
            if (titleView != null)
                titleView.setText(customMenu.getTitle());
            View customView = customMenu.getCustomView();
            if (customView != null) {
                customViewContainer.removeAllViews();
                customViewContainer.addView(customView);
            }
        }
    }

    public void setMenuListener(OnMenuItemClickListener listener) {
        menuListener = listener;
    }

    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
            // setMenu clears the header with removeAllViews. If the title view had been in it, it
            // is now parentless, and this adds it back in place of any custom view.
            if (titleView.getParent() == null && customViewContainer != null) {
                customViewContainer.removeAllViews();
                customViewContainer.addView(titleView);
            }
        }
    }
}
