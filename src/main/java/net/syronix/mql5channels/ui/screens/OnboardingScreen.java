/*
 * Shows intro pages in a swipeable pager with a tab indicator, plus buttons that open login or
 * registration. onInitViews fills the page list, attaches an adapter and a parallax transformer to
 * the ViewPager2, and links the TabLayout through TabLayoutMediator, then binds the buttons. That
 * order matters, because the adapter reads pages and the mediator needs viewPager to be assigned.
 * Each page shows an image, a title, a text and an optional link line whose click opens the
 * onboarding URL. Both buttons go to the same login destination and differ only in the register
 * flag.
 */
package net.syronix.mql5channels.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

import kotlin.collections.CollectionsKt;

import net.syronix.channels.ChatManager;
import net.syronix.mql5channels.R;

import unnamed.AppConstants;
import unnamed.OnboardingScreenBase;
import unnamed.ProfileRepository;
import unnamed.TextStyler;

/**
 *  Onboarding screen with intro pages and login/register buttons.
 *  */
public final class OnboardingScreen extends OnboardingScreenBase {
    private List<OnboardingPage> pages;
    /**
     * Called when a page's link text is clicked, so it must be assigned before then.
     */
    public ProfileRepository webBrowser;
    public ChatManager mql5Chat;
    private ViewPager2 viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_login_onboarding;
    }

    @Override
    protected void onInitViews() {
        createPages();
        setupViewPager();
        setupTabIndicator();
        bindButtons();
    }

    private void bindButtons() {
        getContentView().findViewById(R.id.login).setOnClickListener(v -> navigateToLogin(false));
        getContentView().findViewById(R.id.register).setOnClickListener(v -> navigateToLogin(true));
    }

    private void setupViewPager() {
        viewPager = getContentView().findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagesAdapter());
        viewPager.setPageTransformer(new ParallaxPageTransformer());
        /*
         * disable the over-scroll effect
         */
        if (viewPager.getChildAt(0) instanceof RecyclerView) {
            viewPager.getChildAt(0)
                    .setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        }
    }

    private void createPages() {
        // Four fixed pages are created. Only the last one uses the four-argument constructor, so
        // the other three keep a null urlRes.
        pages = CollectionsKt.listOf(new OnboardingPage(R.drawable.ic_onboarding_page_1, R.string.onboarding_page1_title, R.string.onboarding_page1_text),
                new OnboardingPage(R.drawable.ic_onboarding_page_2, R.string.onboarding_page2_title, R.string.onboarding_page2_text),
                new OnboardingPage(R.drawable.ic_onboarding_page_3, R.string.onboarding_page3_title, R.string.onboarding_page3_text),
                new OnboardingPage(R.drawable.ic_onboarding_page_4, R.string.onboarding_page4_title, R.string.onboarding_page4_text, R.string.onboarding_page4_text_url));
    }

    private void setupTabIndicator() {
        // With an empty strategy the tabs get no text or icon and only mark the current page. The
        // mediator makes one tab per adapter item and keeps the selection in step with swiping.
        TabLayoutMediator.TabConfigurationStrategy cfg = (tab, position) -> {

        };
        TabLayout tabLayout = getContentView().findViewById(R.id.tab_indicator);
        new TabLayoutMediator(tabLayout, viewPager, cfg).attach();
    }

    private void navigateToLogin(boolean isRegister) {
        Bundle bundle = new Bundle();
        // True for the register button and false for login, stored under the register argument
        // key.
        bundle.putBoolean(AppConstants.Companion.getRegisterArgument(), isRegister);
        NavHostFragment.findNavController(this)
                .navigate(R.id.nav_login, bundle);
    }

    private static final class OnboardingPage {
        @DrawableRes
        private int imageRes;
        @StringRes
        private int titleRes;
        @StringRes
        private int textRes;
        /**
         * Null when the page has no link text.
         */
        @Nullable
        @StringRes
        private Integer urlRes;

        public OnboardingPage(@DrawableRes int imageRes,
                              @StringRes int titleRes,
                              @StringRes int textRes) {

            this.imageRes = imageRes;
            this.titleRes = titleRes;
            this.textRes = textRes;
        }

        public OnboardingPage(@DrawableRes int imageRes,
                              @StringRes int titleRes,
                              @StringRes int textRes,
                              @Nullable @StringRes Integer urlRes) {

            this.imageRes = imageRes;
            this.titleRes = titleRes;
            this.textRes = textRes;
            this.urlRes = urlRes;
        }

        @DrawableRes
        public int getImageRes() {
            return imageRes;
        }

        @StringRes
        public int getTextRes() {
            return textRes;
        }

        @Nullable
        @StringRes
        public Integer getUrlRes() {
            return urlRes;
        }

        @StringRes
        public int getTitleRes() {
            return titleRes;
        }
    }

    private static final class ParallaxPageTransformer implements ViewPager2.PageTransformer {
        private ImageView imageView;

        @Override
        public void transformPage(View view, float position) {

            // Looked up on every call, because the same transformer handles every page view.
            imageView = view.findViewById(R.id.image);

            // Position 0 is the centred page and ±1 is one page away, for example width 1080 at
            // position 0.5 shifts the image 270 px. Pages outside that range keep their last
            // translation.
            if (position <= 1 && position >= -1) {
                imageView.setTranslationX(position * (view.getWidth() / 2f));
            }
        }
    }

    private final class PagesAdapter extends RecyclerView.Adapter<PagesAdapter.PageViewHolder> {
        @NonNull
        @Override
        public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_chat_login_onboarding_page, parent, false);
            return new PageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull OnboardingScreen.PagesAdapter.PageViewHolder holder, int position) {
            // pages is already filled, because createPages runs before the adapter is attached.
            holder.bind(pages.get(position));
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }

        private final class PageViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;
            private final TextView titleView;
            private final TextView textView;
            private final TextView urlView;

                public PageViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image);
                titleView = itemView.findViewById(R.id.title);
                textView = itemView.findViewById(R.id.text);
                urlView = itemView.findViewById(R.id.text_url);
            }

            public void bind(OnboardingPage page) {
                imageView.setImageResource(page.getImageRes());
                titleView.setText(page.getTitleRes());
                textView.setText(page.getTextRes());
                // May pass a null urlRes, for the first three pages.
                TextStyler.setOptionalText(urlView, page.getUrlRes());
                // The click always opens the onboarding URL from AppConstants, whatever string
                // resource the page supplied.
                urlView.setOnClickListener(v -> {
                    getWebBrowser().openUrl(itemView.getContext(), AppConstants.Companion.getOnboardingUrl());
                });
            }
        }
    }

    public ProfileRepository getWebBrowser() {
        return webBrowser;
    }
}
