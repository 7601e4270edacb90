/*
 * Runs a sign-in and registration screen inside a dialog fragment. It switches between a login
 * form, a registration form and a post-registration notice through applyState and the LoginState
 * kept in state. Input is first checked by the login, e-mail and password validators, then sent as
 * commands through requestManager. Results come back through the ImageLoadCallback fields, which
 * either update the form or call navigateAfterAuth. The Google button starts a Google sign-in
 * intent, and the returned e-mail and ID token lead either to a Google-based registration or
 * straight to a login. Focus listeners on the three input fields adjust padding, clear errors,
 * report analytics events and, at most once, ask for a device account to prefill the e-mail.
 */
package net.syronix.channels;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AccountsRequest;
import unnamed.AuthNavigator;
import unnamed.AuthOutcome;
import unnamed.AuthorizeCommand;
import unnamed.BlacklistEvent;
import unnamed.ChatColors;
import unnamed.ChatLayouts;
import unnamed.ChatNotifier;
import unnamed.ChatResIds;
import unnamed.ChatStrings;
import unnamed.ChatThemes;
import unnamed.DimenUtils;
import unnamed.DomainBlacklist;
import unnamed.EmailResult;
import unnamed.EmailValidator;
import unnamed.ErrorDialogBuilder;
import unnamed.ImageLoadCallback;
import unnamed.KeyboardUtils;
import unnamed.LocaleFormatter;
import unnamed.LocaleProvider;
import unnamed.LoginCommand;
import unnamed.LoginGenerator;
import unnamed.Logger;
import unnamed.NetworkState2;
import unnamed.PasswordResult;
import unnamed.Preferences;
import unnamed.RegisterCommand;
import unnamed.RegistrationCommand;
import unnamed.ResultListener;
import unnamed.ThemeHelper;
import unnamed.UrlBuilder;
import unnamed.UrlBuilderProvider;

public class ChatLoginDialog
        extends ChatLoginDialogHiltBase {
    // Request code of the Google sign-in intent.
    private static final int GOOGLE_ACCOUNT_REQUEST_CODE = 9001;
    /**
     * The views below are looked up in onViewCreated, and most methods dereference them without a
     * null check, so they must not be used before the view exists.
     */
    private TextView linkText;
    private View actionButton = null;
    private View actionButtonGroup;
    private SignInButton googleSignInButton;
    private LinearLayout googleContainer;
    private GoogleSignInClient googleClient;
    private View loginButton = null;
    private View loginButtonGroup;
    private TextView loginErrorText;
    private TextView passwordErrorText;
    private View loginProgress;
    private View registerProgress;
    private View googleSection;
    private TextView termsText;
    NetworkState2 connectionChecker;
    Preferences preferences;
    ChatManager requestManager;
    Logger logger;
    LocaleProvider localeProvider;
    AuthNavigator linkNavigator;
    ResultListener analytics;
    DomainBlacklist domainBlacklist;
    LocaleFormatter localeFormatter;
    UrlBuilderProvider urlBuilderProvider;
    ThemeHelper themeHelper;
    ChatNotifier navigator;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    // Screen currently shown by the dialog.
    private LoginState state;
    /**
     * Language of the current locale, refreshed by applyStateIfAttached and passed to the link
     * helpers when the login or registration link text is built.
     */
    private String language;
    /**
     * Registered in onViewCreated; handleEmailFocus passes it to the account request, and the
     * picker's result comes back through handleAccountResult.
     */
    private ActivityResultLauncher signInLauncher;
    /**
     * Receives the device accounts gathered by handleAccountResult; an error is only logged and
     * leaves the e-mail field untouched.
     */
    private final ImageLoadCallback accountsCallback = new ImageLoadCallback() {
        @Override
        public void onError(Exception error) {
            logger.log("MQL5 Registration", "Failed to get list of Google accounts: " + error.getMessage());
        }

        @Override
        public void onSuccess(Object value) {
            handleAccounts((List<String>) value);
        }

        // Only the first account is used; an empty list, such as when the picker returned no
        // account extra, leaves the e-mail field as it is.
        public void handleAccounts(List<String> accounts) {
            if (!accounts.isEmpty()) {
                fillLayoutText(emailInput, accounts.get(0));
            }
        }
    };
    private final ImageLoadCallback registerCallback = new ImageLoadCallback() {
        @Override
        public void onError(Exception error) {
            logger.log("Chat", "Unable to register account: Network error.");
            resetControls();
        }

        @Override
        public void onSuccess(Object value) {
            handleResult((AuthResult) value);
        }

        // Success clears both field errors and switches to REGISTER_SUCCESS, which shows the login
        // form with a notice dialog. A field error is routed by its field name, compared
        // case-insensitively.
        public void handleResult(AuthResult outcome) {
            if (outcome instanceof AuthResult.Success) {
                logger.log("Chat", "Registration success.");
                analytics.onTextReceived("MQL5 Register");
                clearLayoutError(emailInput);
                clearLayoutError(loginInput);
                applyState(LoginState.REGISTER_SUCCESS);
            }
            if (outcome instanceof ApiError.FieldError) {
                ApiError.FieldError apiError = (ApiError.FieldError) outcome;
                String field = apiError.getField();
                if ("Email".equalsIgnoreCase(field)) {
                    showEmailError(apiError.getMessage());
                }
                if ("UserName".equalsIgnoreCase(field)) {
                    analytics.onTextReceived("MQL5 Register Invalid Login");
                    showLoginError(apiError.getMessage());
                }
            }
            // Runs for every outcome, success included, so the register button and progress
            // indicator are restored even when neither branch matched.
            resetControls();
        }
    };
    private final ImageLoadCallback authorizeCallback = new ImageLoadCallback() {
        @Override
        public void onError(Exception error) {
            logger.log("Chat", "Unable to authorize account: Network error.");
        }

        @Override
        public void onSuccess(Object value) {
            handleAuthorization((AuthResult) value);
        }

        // Both success variants clear the password and leave the screen the same way; an ApiError
        // is shown on the form. A network error is only logged.
        public void handleAuthorization(AuthResult outcome) {
            if (outcome instanceof AuthResult.SuccessNoMqId) {
                logger.log("Chat", "User authorized without MQ ID. Notifications are disabled.");
                navigateAfterAuth();
            }
            if (outcome instanceof AuthResult.Success) {
                logger.log("Chat", "User authorized.");
                navigateAfterAuth();
            }
            if (outcome instanceof ApiError) {
                ApiError error = (ApiError) outcome;
                showAuthError(error);
            }
        }
    };
    // On a login or e-mail conflict the Google registration falls back to a Google login.
    private final ImageLoadCallback googleRegisterCallback = new ImageLoadCallback() {
        @Override
        public void onError(Exception error) {
            logger.log("Chat", "Unable to register (Google OAuth) account: Network error.");
        }

        @Override
        public void onSuccess(Object value) {
            handleGoogleRegistration((AuthOutcome) value);
        }

        // Success resets the controls and navigates here. After a fallback login, navigation
        // happens in googleSignInCallback.
        public void handleGoogleRegistration(AuthOutcome response) {
            // A successful Google registration restores the controls and leaves the screen. A
            // UserName or Email conflict, matched case-sensitively here, reuses the request's
            // login and password getters for a LoginCommand. Any other result leaves the controls
            // as they are.
            if (response.getResult() instanceof AuthResult.Success) {
                logger.log("Chat", "Google auth success.");
                analytics.onTextReceived("MQL5 Register Signin Google");
                resetControls();
                navigateAfterAuth();
            }
            AuthResult outcome = response.getResult();
            if (outcome instanceof ApiError.FieldError) {
                ApiError.FieldError apiError = (ApiError.FieldError) outcome;
                boolean isUserName = "UserName".equals(apiError.getField());
                boolean isEmail = "Email".equals(apiError.getField());
                if (isUserName || isEmail) {
                    analytics.onTextReceived("MQL5 Register Error");
                    // The response carries its original request, so the fallback login needs no
                    // state kept in the fragment.
                    RegisterCommand request = (RegisterCommand) response.getRequest();
                    requestManager.sendCommand(new LoginCommand(request.getLogin(), request.getPassword(), googleSignInCallback));
                }
            }
        }
    };
    private final ImageLoadCallback googleSignInCallback = new ImageLoadCallback() {
        @Override
        public void onError(Exception error) {
            logger.log("Chat", "Unable to register account: Network error");
        }

        @Override
        public void onSuccess(Object value) {
            handleGoogleSignIn((AuthResult) value);
        }

        // Shared by the conflict fallback and loginWithPassword; only a plain success navigates,
        // and other results are ignored without resetting the controls.
        public void handleGoogleSignIn(AuthResult outcome) {
            if (outcome instanceof AuthResult.Success) {
                logger.log("Chat", "Google auth success.");
                analytics.onTextReceived("MQL5 Register Google");
                navigateAfterAuth();
            }
        }
    };
    /**
     * Set when a login, password or e-mail error moves focus into its field.
     */
    boolean focusRequested = false;
    private TextInputLayout loginInput;
    private TextInputLayout passwordInput;
    private TextInputLayout emailInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a themed context so that the dialog's views use that theme regardless of
        // the host activity's theme.
        Context themedContext = new ContextThemeWrapper(getContext(), ChatThemes.c);
        return inflater.cloneInContext(themedContext).inflate(ChatLayouts.t, container, false);
    }

    /**
     * With no arguments the login screen is chosen. When arguments exist but lack the
     * "registration" key, the registration screen is chosen because the lookup defaults to true.
     */
    private LoginState resolveInitialState(Bundle args) {
        LoginState defaultState = LoginState.LOGIN_START;
        return args != null && args.getBoolean("registration", true) ? LoginState.REGISTER_START : defaultState;
    }

    /**
     * The success state reuses the login title because applyState shows the login form for it; the
     * subtitle is always cleared.
     */
    private void updateStateTexts(LoginState currentState) {
        switch (currentState) {
            case LOGIN_START:
            default:
                setTitleRes(ChatStrings.m1);
                break;
            case REGISTER_START:
                setTitleRes(ChatStrings.x1);
                break;
            case REGISTER_SUCCESS:
                setTitleRes(ChatStrings.m1);
                break;
        }
        setSubtitle(null);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        loginButton = root.findViewById(ChatResIds.e2);
        loginButtonGroup = root.findViewById(ChatResIds.h2);
        actionButtonGroup = root.findViewById(ChatResIds.x3);
        googleContainer = root.findViewById(ChatResIds.u1);
        googleSignInButton = root.findViewById(ChatResIds.t1);
        actionButton = root.findViewById(ChatResIds.u3);
        termsText = root.findViewById(ChatResIds.B2);
        loginErrorText = root.findViewById(ChatResIds.A1);
        passwordErrorText = root.findViewById(ChatResIds.Z2);
        googleSection = root.findViewById(ChatResIds.C2);
        linkText = root.findViewById(ChatResIds.A2);
        loginInput = root.findViewById(ChatResIds.d2);
        emailInput = root.findViewById(ChatResIds.Z0);
        passwordInput = root.findViewById(ChatResIds.X2);
        loginProgress = root.findViewById(ChatResIds.g2);
        registerProgress = root.findViewById(ChatResIds.w3);
        // The view lookups above must come first, since applyState's layout methods dereference
        // those fields straight away.
        LoginState initialState = resolveInitialState(getArguments());
        applyState(initialState);
        setupLayoutListener();
        // The toolbar may be absent, so styling is skipped when getToolbar returns null.
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setBackgroundResource(ChatColors.x);
            toolbar.setTitleColor(ChatColors.L);
        }
        // Registered while the view is created, before the fragment starts, as the Activity Result
        // API requires.
        signInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleAccountResult((ActivityResult) result));
    }

    /**
     * Turns the picker result into a list holding at most the "authAccount" extra and hands it to
     * accountsCallback. Any exception while reading the intent goes to the callback's error path
     * instead.
     */
    private void handleAccountResult(ActivityResult result) {
        try {
            Intent data = result.getData();
            List<String> accounts = new ArrayList<>();
            if (data != null && data.hasExtra("authAccount")) {
                accounts.add(data.getStringExtra("authAccount"));
            }
            accountsCallback.onSuccess(accounts);
        } catch (Exception e) {
            accountsCallback.onError(e);
        }
    }

    /**
     * Builds a client that asks for an ID token, using the client id string resource, and for the
     * e-mail, because handleGoogleResult needs both. Clicks then start the sign-in intent in
     * onGoogleClick.
     */
    private void setupGoogleSignIn() {
        googleContainer.setVisibility(View.VISIBLE);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(ChatStrings.Y0)).requestEmail().build();
        googleClient = GoogleSignIn.getClient(requireContext(), gso);
        googleClient.s();
        styleSignInButton(googleSignInButton);
        googleSignInButton.setOnClickListener(v -> onGoogleClick(v));
    }

    /**
     * The listener picks the field to measure at layout time: the e-mail field while registering,
     * otherwise the password field. adjustScroll removes the listener once the view has a height.
     */
    private void setupLayoutListener() {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TextInputLayout input = state == LoginState.REGISTER_START ? emailInput : passwordInput;
                adjustScroll(input);
            }
        };
        // The listener is attached only when connectionChecker reports offline; otherwise the
        // method returns without adding it.
        if (!connectionChecker.isOnline()) {
            loginInput.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } else {
            return;
        }
    }

    /**
     * Without Play services both the Google section and its container are hidden, each only if it
     * was found in the layout.
     */
    private void setupGoogleButton() {
        if (isGooglePlayAvailable()) {
            setupGoogleSignIn();
            return;
        }
        View view = googleSection;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        LinearLayout linearLayout = googleContainer;
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Pads each text child of the button by 22 dp converted to pixels; for example, a density of
     * 2.0 gives 44 px of left padding.
     */
    private void styleSignInButton(SignInButton button) {
        button.setSize(1);
        button.setColorScheme(1);
        for (int i = 0; i < button.getChildCount(); i++) {
            View v = button.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setPadding((int) (v.getContext().getResources().getDisplayMetrics().density * 22.0f), 0, 0, 0);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tv.getLayoutParams();
            }
        }
    }


    /**
     * Zero is the library's success result, so any other availability status counts as
     * unavailable.
     */
    private boolean isGooglePlayAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext()) == 0;
    }

    /**
     * Lets submitLogin pick an error handler first and run it afterwards, in one place.
     */
    private interface Action {
        void run();
    }

    /**
     * Sends the authorize command only when both values are non-null; a null value records a
     * sign-in error event instead, with no request.
     */
    private void signInWithCredentials(String login, String password) {
        if (login != null && password != null) {
            requestManager.sendCommand(new AuthorizeCommand(login, password, authorizeCallback));
        } else {
            analytics.onTextReceived("MQL5 Signin Error");
        }
    }

    /**
     * Clears the error state on the password input, leaving the e-mail input untouched.
     */
    private void clearEmailError() {
        passwordInput.setErrorEnabled(false);
        passwordInput.setError("");
    }

    /**
     * Shows the login and e-mail fields with the register button and hides the password field. The
     * e-mail is prefilled from the "email" preference that registerWithEmail saves.
     */
    private void showRegisterLayout() {
        loginInput.setVisibility(View.VISIBLE);
        emailInput.setVisibility(View.VISIBLE);
        actionButtonGroup.setVisibility(View.VISIBLE);
        linkText.setVisibility(View.VISIBLE);
        loginButtonGroup.setVisibility(View.INVISIBLE);
        passwordInput.setVisibility(View.GONE);
        fillLayoutText(emailInput, preferences.getString("email", null));
        passwordErrorText.setText(ChatStrings.u1);
        View root = getView();
        if (root != null) {
            setupLoginLink(root.getResources());
        }
        setupGoogleButton();
        // Clears any leftover login text, for example after switching back from the Google
        // registration form.
        if (loginInput != null && loginInput.getEditText() != null) {
            loginInput.getEditText().setText(null);
        }
        // Rebinds the shared action button; showGoogleRegistration puts its own listener on the
        // same button, and whichever is set last handles the click.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegisterClick();
            }
        });
    }

    /**
     * Zero top padding, used for an empty field; setLayoutPaddingSmall uses 6 dp for a field with
     * text.
     */
    private void resetLayoutPadding(TextInputLayout element) {
        if (element == null) {
            return;
        }
        element.setPadding(0, (int) DimenUtils.dpToPx(0.0f), 0, 0);
    }

    /**
     * Navigates to the auth page with false, the login screen, while setupRegisterLink passes
     * true.
     */
    private void setupLoginLink(Resources resources) {
        NavController navController = NavHostFragment.findNavController(this);
        KeyboardUtils.setLinkText(linkText, resources.getColor(ChatColors.v), getString(ChatStrings.r1), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.onTextReceived("MQL5 Register Link Signin Click");
                linkNavigator.showAuthPage(navController, false);
            }
        }, language);
    }

    /**
     * While registering, the Google account fills the registration form; on any other screen the
     * e-mail and ID token are sent at once as a login.
     */
    private void handleGoogleAccount(String login, String email, String idToken) {
        if (state == LoginState.REGISTER_START) {
            showGoogleRegistration(login, email, idToken);
        } else {
            loginWithPassword(email, idToken);
        }
    }

    // Only the login field stays visible; the user confirms or edits it before the Google registration.
    private void showGoogleRegistration(String base, String account, String token) {
        passwordErrorText.setVisibility(View.VISIBLE);
        loginErrorText.setVisibility(View.GONE);
        googleSection.setVisibility(View.GONE);
        linkText.setVisibility(View.GONE);
        passwordInput.setVisibility(View.GONE);
        emailInput.setVisibility(View.GONE);
        googleSignInButton.setVisibility(View.GONE);
        passwordErrorText.setText(ChatStrings.o1);
        // The generated login prefills the field, and its padding follows whether the generated
        // value is empty.
        TextView editText = loginInput.getEditText();
        if (editText != null) {
            editText.setText(base);
            if (!TextUtils.isEmpty(base)) {
                setLayoutPaddingSmall(loginInput);
            } else {
                resetLayoutPadding(loginInput);
            }
        }
        // The e-mail and ID token captured here are sent with the confirmed login; an invalid
        // login only marks the field, and nothing is sent.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText editText2 = loginInput.getEditText();
                if (editText2 != null) {
                    // The login is trimmed before validation, so surrounding spaces neither fail
                    // the check nor reach the request.
                    String login = editText2.getText().toString().trim();
                    LoginValidator.ValidationResult loginResult = new LoginValidator().validate(login);
                    if (loginResult.valid) {
                        registerAccount(login, account, token);
                    } else {
                        loginInput.setError(getString(ChatStrings.b1));
                    }
                }
            }
        });
    }

    private void onLoginButtonClick(View view) {
        onLoginClick();
    }

    /**
     * The analytics event depends on isLoginMode; the result returns to onActivityResult under the
     * request code 9001.
     */
    private void onGoogleClick(View view) {
        String event;
        if (isLoginMode()) {
            event = "MQL5 Signin Google Click";
        } else {
            event = "MQL5 Register Google Click";
        }
        analytics.onTextReceived(event);
        startActivityForResult(googleClient.getSignInIntent(), GOOGLE_ACCOUNT_REQUEST_CODE);
    }

    /**
     * Unlike resolveInitialState, a missing "registration" key counts as login mode here, because
     * getBoolean defaults to false.
     */
    private boolean isLoginMode() {
        BaseBundle args = getArguments();
        return !(args != null && args.getBoolean("registration"));
    }

    /**
     * The e-mail is saved before sending so that showRegisterLayout can prefill it next time; the
     * progress state lasts until registerCallback resets the controls.
     */
    private void registerWithEmail(String login, String email) {
        preferences.putString("email", email);
        requestManager.sendCommand(new RegistrationCommand(login, email, registerCallback));
        showRegisterProgress();
    }

    /**
     * Colors a fixed marker substring of the terms text in the link color when the substring is
     * found; otherwise the text is shown uncolored. A click anywhere on the text opens the help
     * page.
     */
    private void setupFooterLink(Resources resources) {
        if (termsText != null) {
            int linkColor = resources.getColor(ChatColors.v);
            String fullText = resources.getString(ChatStrings.t1);
            SpannableString link = new SpannableString(fullText);
            int start = fullText.indexOf("portal.example");
            if (start >= 0) {
                link.setSpan(new ForegroundColorSpan(linkColor), start, start + "portal.example".length(), 33);
            }
            termsText.setText(link);
            termsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openHelpUrl();
                }
            });
        }
    }

    /**
     * Shows the message in the text view under the password field, which also carries e-mail and
     * general errors.
     */
    private void showErrorText(String msg) {
        passwordErrorText.setVisibility(View.VISIBLE);
        passwordErrorText.setText(msg);
    }

    /**
     * Called before leaving the screen so that the entered password does not stay in the field.
     */
    private void clearPassword() {
        TextInputLayout textInputLayout = passwordInput;
        if (textInputLayout != null) {
            TextView editText = textInputLayout.getEditText();
            if (editText != null) {
                editText.setText(null);
            }
        }
    }

    private void setupRegisterLink(Resources resources) {
        NavController navController = NavHostFragment.findNavController(this);
        int linkColor = resources.getColor(ChatColors.v);
        String text = getString(ChatStrings.s1);
        KeyboardUtils.setLinkText(linkText, linkColor, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.onTextReceived("MQL5 Signin Link Registration Click");
                linkNavigator.showAuthPage(navController, true);
            }
        }, language);
    }

    private int getErrorColor() {
        Resources res = getResources();
        return res.getColor(ChatColors.y);
    }

    /**
     * A single space as the error turns on the field's error styling without showing a message;
     * the actual text goes to a separate TextView.
     */
    private void setLayoutError(TextInputLayout input) {
        input.setErrorEnabled(true);
        input.setError(" ");
    }

    /**
     * Shows the login field, the password field, their error texts and the Google controls, and
     * hides the e-mail field and the register button.
     */
    private void showLoginLayout() {
        loginInput.setVisibility(View.VISIBLE);
        passwordInput.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.VISIBLE);
        loginButtonGroup.setVisibility(View.VISIBLE);
        loginErrorText.setVisibility(View.VISIBLE);
        passwordErrorText.setVisibility(View.VISIBLE);
        googleSignInButton.setVisibility(View.VISIBLE);
        googleSection.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.GONE);
        actionButtonGroup.setVisibility(View.GONE);
        emailInput.setVisibility(View.GONE);
        loginErrorText.setText(ChatStrings.q1);
        passwordErrorText.setText(ChatStrings.p1);
        EditText inputField = loginInput.getEditText();
        // The current login from requestManager is filled in only when the field is empty, so text
        // the user typed is kept.
        if (inputField != null && TextUtils.isEmpty(inputField.getText().toString())) {
            String draft = requestManager.getCurrentLogin();
            if (!TextUtils.isEmpty(draft)) {
                inputField.setText(draft);
            }
        }
        View root = getView();
        if (root != null) {
            setupRegisterLink(root.getResources());
        }
        // Runs on every switch into this layout, so the Google client and click listener are built
        // again each time.
        setupGoogleButton();
        loginButton.setOnClickListener(view -> onLoginButtonClick(view));
    }

    /**
     * The state is stored even when the view is gone, so onStart can still pick the title; the
     * layout methods run only when applyStateIfAttached finds a view.
     */
    private void applyState(LoginState newState) {
        state = newState;
        if (applyStateIfAttached(newState)) {
            switch (newState) {
                case LOGIN_START:
                    showLoginLayout();
                    return;
                case REGISTER_START:
                    showRegisterLayout();
                    return;
                case REGISTER_SUCCESS:
                    showErrorDialog();
                    return;
            }
        }
    }

    /**
     * Returns false without changing anything when there is no view. Otherwise it refreshes the
     * title, focus listeners, language, footer link and controls before the caller builds the
     * layout.
     */
    private boolean applyStateIfAttached(LoginState newState) {
        View root = getView();
        if (root == null) {
            return false;
        }
        updateStateTexts(newState);
        attachFocusListeners();
        Resources resources = root.getResources();
        // Must run before the layout methods, since setupLoginLink and setupRegisterLink pass
        // language on.
        language = localeProvider.currentLocale().getLanguage();
        setupFooterLink(resources);
        resetControls();
        return true;
    }

    // Hides the spacer when the given field lies below 60% of the view height.
    private void adjustScroll(View input) {
        // Null or state errors during measuring are swallowed, which leaves the layout unchanged.
        try {
            View rootView = getView();
            if (rootView != null) {
                View spacer = rootView.findViewById(ChatResIds.i2);
                View info = rootView.findViewById(ChatResIds.j4);
                // Top of the field relative to the root; for example, with a root height of 1000
                // the threshold is 600, and a field top of 650 hides the spacer.
                int layoutCenter = getViewTop(input);
                int twoThirdsOfScreenHeight = (int) (rootView.getHeight() * 0.6d);
                // A zero threshold means the root has no height yet, so the listener stays
                // attached and measuring repeats on the next layout pass.
                if (twoThirdsOfScreenHeight != 0) {
                    if (layoutListener != null) {
                        loginInput.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    }
                    if (layoutCenter > twoThirdsOfScreenHeight) {
                        spacer.setVisibility(View.GONE);
                        info.setPadding(0, 0, 0, 0);
                    }
                }
            }
        } catch (NullPointerException | IllegalStateException e) {
        }
    }

    private void showErrorDialog() {
        View rootView = getView();
        if (rootView != null) {
            Context context = rootView.getContext();
            if (context != null) {
                showLoginLayout();
                ErrorDialogBuilder builder = new ErrorDialogBuilder(context, ChatThemes.d);
                builder.setTitle(ChatStrings.w1);
                builder.setMessage(getString(ChatStrings.v1));
                // The button's only action is to hide the keyboard for the password field; the
                // dialog then closes as usual.
                builder.setPositiveButton(ChatStrings.Q1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText editText = passwordInput.getEditText();
                        if (editText != null) {
                            KeyboardUtils.hideKeyboard(getContext(), editText);
                        }
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Restores the normal text color and removes error styling; nothing changes when the layout
     * has no edit text.
     */
    private void clearLayoutError(TextInputLayout element) {
        TextView editText = element.getEditText();
        if (editText != null) {
            Resources res = getResources();
            editText.setTextColor(res.getColor(ChatColors.w));
            element.setErrorEnabled(false);
            element.setError("");
        }
    }

    /**
     * An access-denied error records an invalid-password event; other errors record a sign-in or
     * register error depending on isLoginMode. Both fields get error styling, and focus moves to
     * the password.
     */
    public void showAuthError(ApiError error) {
        String errorEventName;
        if (error instanceof ApiError.AccessDenied) {
            errorEventName = "MQL5 Signin Invalid Login Password";
        } else if (isLoginMode()) {
            errorEventName = "MQL5 Signin Error";
        } else {
            errorEventName = "MQL5 Register Error";
        }
        analytics.onTextReceived(errorEventName);
        showErrorText(getStatusMessage(error));
        setLayoutError(loginInput);
        setLayoutError(passwordInput);
        passwordInput.requestFocus();
    }

    /**
     * Access denied and forbidden each get their own message; every other result falls back to one
     * general message.
     */
    private String getStatusMessage(AuthResult error) {
        if (error instanceof ApiError.AccessDenied) {
            return getString(ChatStrings.c);
        }
        if (error instanceof ApiError.Forbidden) {
            return getString(ChatStrings.a);
        }
        return getString(ChatStrings.b);
    }

    /**
     * Sets the text and picks the top padding to match: no padding when empty, 6 dp otherwise.
     */
    private void fillLayoutText(TextInputLayout layout, String text) {
        EditText editText = layout.getEditText();
        if (editText == null) {
            return;
        }
        editText.setText(text);
        if (TextUtils.isEmpty(text)) {
            resetLayoutPadding(layout);
        } else {
            setLayoutPaddingSmall(layout);
        }
    }

    /**
     * getResult throws ApiException for a failed sign-in, and only its status code is logged.
     */
    private void handleGoogleResult(Task<GoogleSignInAccount> result) {
        try {
            GoogleSignInAccount account = result.getResult(ApiException.class);
            boolean hasError;
            String login = null;
            String idToken = null;
            String email = null;
            if (account != null) {
                idToken = account.getIdToken();
                email = account.getEmail();
                // The suggested login is generated from the e-mail and later shown for
                // confirmation when registering.
                login = new LoginGenerator().generate(email);
                hasError = !TextUtils.isEmpty(idToken);
            } else {
                hasError = false;
            }
            // Continues only when an account came back with a non-empty ID token; otherwise
            // nothing happens.
            if (hasError) {
                handleGoogleAccount(login, email, idToken);
            }
        } catch (ApiException e) {
            logger.log("Chat", "Google auth failed code=" + e.getStatusCode());
        }
    }

    /**
     * Called on every state change; each call replaces the earlier focus listener on each edit
     * text.
     */
    private void attachFocusListeners() {
        attachFocusListener(loginInput);
        attachFocusListener(passwordInput);
        attachFocusListener(emailInput);
    }

    // On the first focus of an empty e-mail field the device accounts are requested once.
    private void handleEmailFocus(boolean hasFocus) {
        // The account request is skipped when the field already has an error or text, and
        // hintShown stops it from repeating on later focus changes.
        if (hasFocus && !hintShown && emailInput != null && TextUtils.isEmpty(emailInput.getError())) {
            EditText editText = emailInput.getEditText();
            if (editText != null && TextUtils.isEmpty(editText.getText())) {
                new AccountsRequest().requestAccounts(requireContext(), signInLauncher, accountsCallback);
                hintShown = true;
            }
        }
        if (hasFocus && !isLoginMode()) {
            analytics.onTextReceived("MQL5 Register Email Focus");
        }
        // Leaving the field removes its error styling, even if the error came from the server.
        if (emailInput != null && !hasFocus) {
            clearLayoutError(emailInput);
        }
    }

    /**
     * An empty or null message hides the text view instead of leaving a blank line.
     */
    private void setErrorMessage(String s) {
        passwordErrorText.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        passwordErrorText.setText(s);
    }

    private enum LoginState {
        LOGIN_START,
        REGISTER_START,
        REGISTER_SUCCESS
    }

    /**
     * Enables both buttons and hides both progress indicators, whichever request was pending.
     */
    public void resetControls() {
        showLoginControls();
        showRegisterControls();
    }

    public void showLoginControls() {
        loginButton.setEnabled(true);
        loginButtonGroup.setVisibility(View.VISIBLE);
        loginProgress.setVisibility(View.INVISIBLE);
    }

    public void showRegisterControls() {
        actionButton.setEnabled(true);
        actionButtonGroup.setVisibility(View.VISIBLE);
        registerProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * Routes by the edit text's id; a view with any other id gets no field-specific handling.
     */
    private void dispatchFocusChange(View view, boolean hasFocus) {
        int id = view.getId();
        if (id == ChatResIds.Y2) {
            handlePasswordFocus(hasFocus);
        } else if (id == ChatResIds.f2) {
            handleLoginFocus(hasFocus);
        } else if (id == ChatResIds.a1) {
            handleEmailFocus(hasFocus);
        }
    }

    /**
     * Gaining focus only records an event; losing focus clears the login field's error styling.
     */
    private void handleLoginFocus(boolean hasFocus) {
        if (hasFocus) {
            String eventName;
            if (isLoginMode()) {
                eventName = "MQL5 Signin Login Focus";
            } else {
                eventName = "MQL5 Register Login Focus";
            }
            analytics.onTextReceived(eventName);
            return;
        }
        clearLayoutError(loginInput);
    }

    /**
     * When online, the host is given the result first. The navigation below runs in both cases,
     * popping back to and including a fixed destination before opening the next one.
     */
    private void navigateAfterAuth() {
        clearPassword();
        analytics.onTextReceived("MQL5 Login");
        if (connectionChecker.isOnline()) {
            navigator.finishWithResult(this);
        }
        NavOptions.Builder builder = new NavOptions.Builder();
        builder.setPopUpTo(ChatResIds.J2, true);
        navigator.navigateTo(ChatResIds.v0, ChatResIds.J2, null, builder.build());
    }

    /**
     * Marks the password field and moves focus into it; the message shares the text view used for
     * e-mail errors.
     */
    public void showPasswordError(String s) {
        passwordErrorText.setText(s);
        setLayoutError(passwordInput);
        View editText = passwordInput.getEditText();
        if (editText != null) {
            editText.requestFocus();
            focusRequested = true;
        }
    }

    /**
     * The generic login error is shown first, then replaced in focus by the e-mail error. A
     * blacklisted domain is logged and reported with the matching domain; VALID adds nothing.
     */
    private void showEmailValidationError(EmailResult result, String email) {
        analytics.onTextReceived("MQL5 Register Invalid Email");
        showLoginError(getString(ChatStrings.c1));
        switch (result) {
            case ERR_FAKE_EMAIL:
                logger.log("EmailValidator", "Domain for email " + email + " in black list");
                String domain = domainBlacklist.findBlockedDomain(email);
                analytics.onDataReceived(new BlacklistEvent(domain));
                showEmailError(getString(ChatStrings.n1));
                return;
            case ERR_EMPTY:
            case ERR_NOT_MATCH_PATTERN:
            case ERR_LENGTH_MIN:
                showEmailError(getString(ChatStrings.Q0));
                return;
            case VALID:
            default:
                return;
        }
    }

    /**
     * An empty login replaces the generic message with its own; any other failure keeps the
     * generic one.
     */
    private void showLoginValidationError(LoginValidator.ValidationResult loginResult) {
        analytics.onTextReceived("MQL5 Register Invalid Login");
        showLoginError(getString(ChatStrings.c1));
        switch (loginResult.result) {
            case ERR_EMPTY:
                showLoginError(getString(ChatStrings.d1));
                return;
            default:
                return;
        }
    }

    /**
     * Formats the default locale into the path of the help URL and hands it to the URL builder,
     * together with a section, a host and the current activity.
     */
    private void openHelpUrl() {
        String locale = localeFormatter.format(Locale.getDefault());
        ((UrlBuilder) urlBuilderProvider.get()).url(String.format("https://www.portal.example/%s/", new Object[]{locale})).section("login").host("portal.example").locale(getActivity());
    }

    /**
     * Here the e-mail travels in the command's password slot and the ID token in its third slot,
     * as passed by showGoogleRegistration.
     */
    private void registerAccount(String login, String password, String baseId) {
        showRegisterProgress();
        requestManager.sendCommand(new RegisterCommand(login, password, baseId, googleRegisterCallback));
    }

    /**
     * Besides styling the field, the text turns the error color and focus moves to it.
     */
    public void showEmailError(String error) {
        setLayoutError(emailInput);
        setErrorMessage(error);
        EditText editText = emailInput.getEditText();
        if (editText != null) {
            int color = getErrorColor();
            editText.setTextColor(color);
            editText.requestFocus();
        }
    }

    private void onRegisterClick() {
        analytics.onTextReceived("MQL5 Register Click");
        submitRegistration();
    }

    private void setLayoutPaddingSmall(TextInputLayout element) {
        if (element == null) {
            return;
        }
        element.setPadding(0, (int) DimenUtils.dpToPx(6.0f), 0, 0);
    }

    /**
     * Asks requestManager to save its caches each time the dialog stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        requestManager.saveCaches();
    }

    /**
     * Marks the login field, shows the message above it and moves focus there.
     */
    public void showLoginError(String str) {
        loginErrorText.setVisibility(View.VISIBLE);
        loginErrorText.setText(str);
        setLayoutError(loginInput);
        View editText = loginInput.getEditText();
        if (editText != null) {
            editText.requestFocus();
            focusRequested = true;
        }
    }

    /**
     * Only the Google sign-in request code is handled here; super is called for every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GOOGLE_ACCOUNT_REQUEST_CODE) {
            handleGoogleResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both fields are checked before returning, so login and e-mail errors can appear together.
     * The login is trimmed and the e-mail is not. A request is sent only when both pass.
     */
    private void submitRegistration() {
        EditText loginEdit = loginInput.getEditText();
        if (loginEdit != null) {
            String login = loginEdit.getText().toString().trim();
            EditText emailEdit = emailInput.getEditText();
            if (emailEdit != null) {
                String email = emailEdit.getText().toString();
                LoginValidator.ValidationResult loginResult = new LoginValidator().validate(login);
                boolean valid = true;
                if (loginResult.valid) {
                    clearLayoutError(loginInput);
                    loginErrorText.setVisibility(View.INVISIBLE);
                } else {
                    analytics.onTextReceived("MQL5 Register Invalid Login");
                    showLoginError(getString(ChatStrings.c1));
                    valid = false;
                }
                // The blacklist passed in lets the validator report ERR_FAKE_EMAIL for blocked
                // domains; any result without a case counts as invalid.
                EmailResult emailResult = new EmailValidator(domainBlacklist).validate(email);
                switch (emailResult) {
                    case VALID:
                        clearLayoutError(emailInput);
                        passwordErrorText.setVisibility(View.INVISIBLE);
                        break;
                    case ERR_FAKE_EMAIL:
                        logger.log("EmailValidator", "Domain for email " + email + " in black list");
                        String domain = domainBlacklist.findBlockedDomain(email);
                        analytics.onDataReceived(new BlacklistEvent(domain));
                        setLayoutError(emailInput);
                        showEmailError(getString(ChatStrings.n1));
                        valid = false;
                        break;
                    case ERR_EMPTY:
                    case ERR_NOT_MATCH_PATTERN:
                    case ERR_LENGTH_MIN:
                        analytics.onTextReceived("MQL5 Register Invalid Email");
                        showEmailError(getString(ChatStrings.Q0));
                        valid = false;
                        break;
                    default:
                        valid = false;
                        break;
                }
                if (valid) {
                    registerWithEmail(login, email);
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Disables the login button and swaps its group for the progress indicator until resetControls
     * runs.
     */
    public void showLoginProgress() {
        loginButton.setEnabled(false);
        loginButtonGroup.setVisibility(View.INVISIBLE);
        loginProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Its results go to googleSignInCallback, which navigates on success.
     */
    private void loginWithPassword(String login, String password) {
        showLoginProgress();
        requestManager.sendCommand(new LoginCommand(login, password, googleSignInCallback));
    }

    /**
     * Only an empty password gets a message; other results just record the event.
     */
    private void showSigninError(PasswordResult passwordResult) {
        analytics.onTextReceived("MQL5 Signin Invalid Login Password");
        switch (passwordResult) {
            case ERR_EMPTY:
                showPasswordError(getString(ChatStrings.B1));
                return;
            default:
                return;
        }
    }

    // A login containing "@" is validated as an e-mail address.
    private void submitLogin() {
        // Holds the error handler picked for the login, or null when the login passed its check.
        Action action;
        EditText loginEdit = loginInput.getEditText();
        if (loginEdit != null) {
            String login = loginEdit.getText().toString().trim();
            // For example, "user@host" goes to the e-mail validator with its blacklist, while
            // "user" goes to the login validator.
            if (login.contains("@")) {
                EmailResult emailResult = new EmailValidator(domainBlacklist).validate(login);
                if (emailResult != EmailResult.VALID) {
                    action = () -> showEmailValidationError(emailResult, login);
                } else {
                    action = null;
                }
            } else {
                LoginValidator.ValidationResult result = new LoginValidator().validate(login);
                if (!result.valid) {
                    action = () -> showLoginValidationError(result);
                } else {
                    action = null;
                }
            }
            // A failed login stops here, before the password is read or checked.
            if (action != null) {
                action.run();
                return;
            }
            // The login passed, so its old error is removed before the password is checked.
            clearLayoutError(loginInput);
            loginErrorText.setVisibility(View.INVISIBLE);
            EditText passwordEdit = passwordInput.getEditText();
            if (passwordEdit != null) {
                String password = passwordEdit.getText().toString();
                InputValidator.ValidationResult passwordCheck = new InputValidator().check(password);
                if (passwordCheck.valid) {
                    clearEmailError();
                    signInWithCredentials(login, password);
                } else {
                    showSigninError(passwordCheck.error);
                }
            }
        }
    }

    /**
     * Records an event only in login mode; losing focus does nothing here.
     */
    private void handlePasswordFocus(boolean hasFocus) {
        if (hasFocus && isLoginMode()) {
            analytics.onTextReceived("MQL5 Signin Password Focus");
        }
    }

    private void onLoginClick() {
        analytics.onTextReceived("MQL5 Signin Click");
        submitLogin();
    }

    /**
     * Disables the register button and shows its progress indicator until resetControls runs.
     */
    public void showRegisterProgress() {
        actionButton.setEnabled(false);
        actionButtonGroup.setVisibility(View.INVISIBLE);
        registerProgress.setVisibility(View.VISIBLE);
    }

    /**
     * The title follows state, which may have been set by applyState before the view existed.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (state == LoginState.REGISTER_START) {
            setTitleRes(ChatStrings.x1);
        } else {
            setTitleRes(ChatStrings.m1);
        }
        getActivity();
    }

    /**
     * Routes the change first, then sets padding: an empty field that lost focus gets none, and
     * any other case gets 6 dp.
     */
    private void onFieldFocusChanged(TextInputLayout layout, View view, boolean hasFocus) {
        dispatchFocusChange(view, hasFocus);
        if (TextUtils.isEmpty(layout.getEditText().getText().toString()) && !hasFocus) {
            resetLayoutPadding(layout);
        } else {
            setLayoutPaddingSmall(layout);
        }
    }

    /**
     * Fields without an edit text get no listener, which is why onFieldFocusChanged can call
     * getEditText without checking.
     */
    private void attachFocusListener(TextInputLayout element) {
        View view;
        if (element != null && (view = element.getEditText()) != null) {
            view.setOnFocusChangeListener((view2, hasFocus) -> onFieldFocusChanged(element, view2, hasFocus));
        }
    }

    /**
     * Turns true after the first device account request, so it is made at most once per fragment
     * instance.
     */
    private boolean hintShown;

    /**
     * Adds the top offsets of the view and of each ancestor below the root; for example, a field
     * at 40 inside a container at 300 gives 340.
     */
    private int getViewTop(View view) {
        if (view.getParent() == view.getRootView()) {
            return view.getTop();
        }
        return view.getTop() + getViewTop((View) view.getParent());
    }
}
