/*
 * A base for helpers that manage one view found inside a root view, which subclasses name through
 * getViewId. The helpers below look up children, read resources, toggle visibility and show
 * dialogs relative to it. showViews, hideViews and setViewVisible all route through showView and
 * hideView, so overriding those two changes them all, while show and hide set the content view
 * directly.
 */
package net.syronix.channels;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.DimenRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import unnamed.PopupDialog;

public abstract class ViewHolderBase {
    protected Activity activity;
    protected Context context;
    protected View root, contentView;

    /**
     * Called from the constructors before subclass field initializers have run, so it must return
     * a value that does not depend on subclass instance fields.
     */
    protected abstract int getViewId();

    public ViewHolderBase(@NonNull Activity activity, @NonNull Context context, @NonNull View root) {
        this.activity = activity;
        this.context = context;
        this.root = root;
        contentView = root.findViewById(getViewId());
    }

    /**
     * This constructor leaves activity null, so showDialog does nothing for holders built with it.
     */
    public ViewHolderBase(@NonNull Context context, @NonNull View root) {
        this.context = context;
        this.root = root;
        contentView = root.findViewById(getViewId());
    }

    protected View findView(@IdRes int id) {
        // Searches only under the content view, not the whole root, and throws if getViewId
        // matched nothing and contentView is null.
        return contentView.findViewById(id);
    }

    protected int getDimen(@DimenRes int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    protected String getString(@StringRes int id) {
        return context.getResources().getString(id);
    }

    @Nullable
    public View getContentView() {
        return contentView;
    }

    @CallSuper
    public void hide() {
        contentView.setVisibility(View.GONE);
    }

    protected void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    protected void hideViews(View... views) {
        for (View view: views) {
            hideView(view);
        }
    }

    protected boolean isVisible() {
        // Checks only the content view's own flag, so a visible view inside a hidden parent still
        // counts as visible.
        return isViewVisible(getContentView());
    }

    protected boolean isViewVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public ViewHolderBase setOnClickListener2(View.OnClickListener listener) {
        contentView.setOnClickListener(listener);
        return this;
    }

    protected void showDialog(PopupDialog dlg) {
        if (activity instanceof FragmentActivity) {
            dlg.show(((FragmentActivity)activity).getSupportFragmentManager(), dlg.defaultTag());
        }
    }

    @CallSuper
    public void show() {
        contentView.setVisibility(View.VISIBLE);
    }

    protected void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void setViewVisible(View view, boolean visible) {
        if (visible) {
            showView(view);
        } else {
            hideView(view);
        }
    }

    public void setVisible(boolean visible) {
        setViewVisible(contentView, visible);
    }

    protected void showViews(View... views) {
        for (View view: views) {
            showView(view);
        }
    }
}
