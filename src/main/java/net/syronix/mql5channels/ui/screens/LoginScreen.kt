/*
 * Drives a login and registration screen that keeps one layout and swaps between the two modes
 * from a flag in the view model. Typed text and focus go to LoginViewModel, which sends field
 * errors, mode, loading state and field text back as flows. These flows are collected only while
 * the view is started. One-shot outcomes arrive through authResult and become a coloured notice
 * that slides in and hides itself. A successful login also navigates to the main screen. Views are
 * bound in two places, onViewCreated and bindViews, so the order in which setupScreen and
 * onViewCreated run matters.
 */
package net.syronix.mql5channels.ui.screens

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.syronix.mql5channels.R
import unnamed.AppConstants
import unnamed.BaseFragment
import unnamed.DeviceConfig
import unnamed.EmailTextWatcher
import unnamed.GoogleSignInContract
import unnamed.GoogleSignInResult
import unnamed.KeyboardUtils
import unnamed.LoginInputWatcher
import unnamed.LoginTextWatcher
import unnamed.LoginViewModel
import unnamed.NavHostHelper
import unnamed.ProfileRepository
import unnamed.ResultListener

class LoginScreen : BaseFragment() {
    /**
     * None of these three is set in this class. analytics and featureGoogleSignIn are read in
     * setupScreen, and webBrowser is read when forgot password is tapped, so each must be assigned
     * before that point.
     */
    lateinit var webBrowser: ProfileRepository
    lateinit var featureGoogleSignIn: GoogleSignInContract
    lateinit var analytics: ResultListener

    /**
     * viewModels() scopes this to the fragment, so it outlives the view; onDestroyView tells it
     * when the view goes away.
     */
    private val viewModel: LoginViewModel by viewModels()

    private lateinit var title: TextView
    private lateinit var emailHint: TextView
    private lateinit var button: TextView
    /**
     * These nullable views are only ever used with ?., so a missing id leaves them null and their
     * watchers, errors and text updates are skipped instead of throwing.
     */
    private var emailLayout: TextInputLayout? = null
    private var emailEdit: TextInputEditText? = null
    private var loginLayout: TextInputLayout? = null
    private var loginEdit: TextInputEditText? = null
    private lateinit var forgotPassword: TextView
    private var passwordLayout: TextInputLayout? = null
    private var passwordEdit: TextInputEditText? = null
    private lateinit var buttonLoader: ProgressBar

    private lateinit var authNotice: TextView

    private lateinit var googleButton: LinearLayout

    /**
     * The same Runnable instances are kept in fields because removeCallbacks only drops tasks it
     * can match by identity.
     */
    private val showNoticeTask = Runnable { showNotice() }
    private val hideNoticeTask = Runnable { hideNotice() }
    /**
     * The main looper makes the posted show and hide animations run on the UI thread.
     */
    private val noticeHandler = Handler(Looper.getMainLooper())

    /**
     * This is assigned in registerGoogleSignInLauncher during setupScreen; tapping the Google
     * button before then hits an uninitialised lateinit.
     */
    private lateinit var googleSignInLauncher: ActivityResultLauncher<String>

    override fun getLayoutId() = R.layout.fragment_chat_mql_login

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onViewDestroyed()
        // Pending show and hide tasks are dropped here so they never animate a view that no longer
        // belongs to a live layout. They run on the fragment's own handler: the notice view is
        // already detached here, and a detached view's removeCallbacks misses its queued tasks.
        noticeHandler.removeCallbacks(showNoticeTask)
        noticeHandler.removeCallbacks(hideNoticeTask)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the email and password views are bound here; loginLayout, loginEdit and
        // forgotPassword come from bindViews.
        emailLayout = view.findViewById<TextInputLayout?>(R.id.email_layout)
        emailEdit = view.findViewById<TextInputEditText?>(R.id.email_edit)
        passwordLayout = requireView().findViewById<TextInputLayout?>(R.id.password_layout)
        passwordEdit = requireView().findViewById<TextInputEditText?>(R.id.password_edit)

        //region text watchers
        loginEdit?.addTextChangedListener(LoginTextWatcher(this))
        // This block needs bindViews to have run already: otherwise the ?. calls skip the login
        // field's listeners, and reading the lateinit forgotPassword below throws.
        loginEdit?.setOnFocusChangeListener { v, isFocused -> onLoginFocusChanged(v, isFocused) }

        emailEdit?.addTextChangedListener(EmailTextWatcher(this))
        emailEdit?.setOnFocusChangeListener { v, isFocused -> onEmailFocusChanged(v, isFocused) }

        passwordEdit?.addTextChangedListener(LoginInputWatcher(this))
        passwordEdit?.setOnFocusChangeListener { v, isFocused -> onPasswordFocusChanged(v, isFocused) }
        //endregion

        forgotPassword.setOnClickListener { v -> openForgotPassword(v) }

        // authResult is observed against viewLifecycleOwner, so results stop reaching a destroyed
        // view.
        viewModel.authResult.observe(viewLifecycleOwner) { event -> handleAuthResult(event) }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view stops and started again when it restarts, so
            // hidden views are never updated.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each flow gets its own child coroutine because collect suspends until its flow
                // ends; collecting in sequence would let the first flow block the rest.
                launch {
                    viewModel.loginError.collect { error ->
                        setLayoutError(loginLayout, error?.asString(requireContext()))
                    }
                }

                launch {
                    viewModel.emailError.collect { error ->
                        setLayoutError(emailLayout, error?.asString(requireContext()))
                    }
                }

                launch {
                    viewModel.passwordError.collect { error ->
                        setLayoutError(passwordLayout, error?.asString(requireContext()))
                    }
                }

                launch {
                    viewModel.isRegistration.collect { isRegistration ->
                        applyMode(isRegistration)
                    }
                }

                launch {
                    viewModel.authState.collect { state ->
                        handleAuthState(state)
                    }
                }

                // View-model text is written back into the fields through setTextIfChanged, which
                // avoids re-firing the fields' own text watchers.
                launch {
                    viewModel.login.collect { value ->
                        setTextIfChanged(loginEdit, value)
                    }
                }

                launch {
                    viewModel.email.collect { value ->
                        setTextIfChanged(emailEdit, value)
                    }
                }

                launch {
                    viewModel.password.collect { value ->
                        setTextIfChanged(passwordEdit, value)
                    }
                }
            }
        }
    }

    /**
     * readArguments runs before the analytics event, which reads isRegistration.value at that
     * moment. bindViews must run before anything touches the lateinit views.
     */
    override fun setupScreen() {
        readArguments()
        bindViews()
        registerGoogleSignInLauncher()
        analytics.onTextReceived(if (viewModel.isRegistration.value) "MQL5 Register View" else "MQL5 Signin View")
    }

    private fun readArguments() {
        val args = arguments
        if (args != null) {
            // getBoolean returns false when the key is absent. If there is no arguments bundle at
            // all, the view model's mode is left as it was.
            val isLogin = args.getBoolean(AppConstants.registrationArgKey())
            viewModel.setInitialMode(isLogin)
        }
    }

    /**
     * Only an exact SUCCESS counts, so any other Play services status hides the Google option.
     */
    private fun isGoogleServicesAvailable() =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(requireContext()) == ConnectionResult.SUCCESS

    private fun setupClickListeners() {
        // When services are unavailable, the separator and the Google button are left as the
        // layout defines them, and no click listener is set.
        if (isGoogleServicesAvailable()) {
            showView(findView(R.id.or))
            showView(googleButton)
            googleButton.setOnClickListener { onGoogleClick(it) }
        }
        button.setOnClickListener { onSubmitClick(it) }
    }

    private fun onGoogleClick(view: View?) {
        val eventKey = if (viewModel.isRegistration.value) "MQL5 Register Google Click" else "MQL5 Signin Google Click"
        analytics.onTextReceived(eventKey)
        googleSignInLauncher.launch("")
    }

    private fun onSubmitClick(view: View?) {
        // The keyboard is hidden before submitting, so it does not cover the notice or loader that
        // may follow.
        KeyboardUtils.hideKeyboard(activity, this.view)
        viewModel.submit()
    }

    private fun registerGoogleSignInLauncher() {
        googleSignInLauncher = registerForActivityResult(featureGoogleSignIn) { result -> onGoogleSignInResult(result) }
    }

    /**
     * A null result shows the generic unknown-error notice and does not reach the view model.
     */
    private fun onGoogleSignInResult(wf: GoogleSignInResult?) {
        if (wf != null) {
            viewModel.signInWithGoogle(wf)
        } else {
            showAuthNotice(R.string.chat_login_unknmown_error, false)
        }
    }

    /**
     * setupClickListeners is called last because it reads googleButton and button, which are
     * assigned just above.
     */
    private fun bindViews() {
        googleButton = requireView().findViewById(R.id.login_google_container)
        title = requireView().findViewById(R.id.title)
        emailHint = requireView().findViewById(R.id.email_hint)
        button = requireView().findViewById(R.id.button)
        forgotPassword = requireView().findViewById(R.id.forgot_password)
        authNotice = requireView().findViewById(R.id.auth_notice)
        loginLayout = requireView().findViewById(R.id.login_layout)
        loginEdit = requireView().findViewById(R.id.login_edit)
        buttonLoader = requireView().findViewById(R.id.button_loader)

        setupClickListeners()
    }

    @Suppress("UNUSED_VARIABLE")
    private fun handleAuthState(value: LoginViewModel.AuthState) {
        // Using when as an expression makes the compiler demand a branch for every AuthState, so a
        // new state cannot go unhandled silently.
        val exhaustive: Any = when (value) {
            is LoginViewModel.AuthState.Progress -> setLoading(value.isLoading)
        }
    }

    /**
     * This runs for LOGIN_SUCCESS. It shows the success notice, then navigates away.
     */
    private fun onRegistrationCompleted() {
        showAuthNotice(R.string.mql_registration_completed_title, true)
        viewLifecycleOwner.lifecycleScope.launch {
            // Example: the notice is posted at 0 ms and navigation starts at 1000 ms, well inside
            // the notice's 4000 ms display window.
            delay(1000)
            // The coroutine runs in the view's scope, so it is cancelled if the view is destroyed.
            // The check also skips navigating once the fragment is detached.
            if (isAdded && activity != null) {
                navigateAfterLogin()
            }
        }
    }

    /**
     * The typed login text is handed to the view model unchanged.
     */
    fun onLoginTextChanged(value: String) {
        viewModel.onLoginChanged(value)
    }

    /**
     * Only the focus state is forwarded; the view argument is ignored, as it is in the other focus
     * handlers.
     */
    private fun onLoginFocusChanged(view: View?, hasFocus: Boolean) {
        viewModel.onLoginFocusChanged(hasFocus)
    }

    fun onEmailTextChanged(value: String) {
        viewModel.onEmailChanged(value)
    }

    private fun onEmailFocusChanged(view: View?, hasFocus: Boolean) {
        viewModel.onEmailFocusChanged(hasFocus)
    }

    fun onPasswordTextChanged(value: String) {
        viewModel.onPasswordChanged(value)
    }

    private fun onPasswordFocusChanged(view: View?, hasFocus: Boolean) {
        viewModel.onPasswordFocusChanged(hasFocus)
    }

    private fun openForgotPassword(view: View?) {
        webBrowser.openUrl(requireContext(), AppConstants.forgotPasswordUrl())
    }

    /**
     * Registration shows the email field and its hint and hides the password field and forgot
     * password. Login shows the reverse.
     */
    private fun applyMode(isRegistration: Boolean) {
        title.setText(if (isRegistration) R.string.registration_button else R.string.login_button)

        emailHint.visibility = if (isRegistration) View.VISIBLE else View.GONE
        forgotPassword.visibility = if (isRegistration) View.GONE else View.VISIBLE

        emailLayout?.visibility = if (isRegistration) View.VISIBLE else View.GONE
        passwordLayout?.visibility = if (isRegistration) View.GONE else View.VISIBLE

        val buttonText = getString(if (isRegistration) R.string.chat_login_create_account else R.string.chat_login_enter)
        val buttonColor = ContextCompat.getColor(
            requireContext(),
            if (isRegistration) R.color.blue_8 else R.color.orange_1
        )

        button.text = buttonText
        button.setBackgroundColor(buttonColor)
        // The loader gets the button's colour so it matches the button it overlays while loading.
        buttonLoader.setBackgroundColor(buttonColor)
    }

    @Suppress("UNUSED_VARIABLE")
    private fun handleAuthResult(result: LoginViewModel.AuthResult) {
        // REGISTER_SUCCESS only shows a notice and keeps the user here; LOGIN_SUCCESS also
        // navigates after a delay.
        val exhaustive: Any = when (result) {
            LoginViewModel.AuthResult.REGISTER_SUCCESS -> showAuthNotice(R.string.mql_registration_completed, true)
            LoginViewModel.AuthResult.LOGIN_FAILED -> showAuthNotice(R.string.auth_failed, false)
            LoginViewModel.AuthResult.LOGIN_SUCCESS -> onRegistrationCompleted()
            LoginViewModel.AuthResult.UNKNOWN_FAIL -> showAuthNotice(R.string.chat_login_unknmown_error, false)
        }
    }

    private fun navigateAfterLogin() {
        // The main screen is reached by deep-link URI rather than by a destination id.
        val builder = NavDeepLinkRequest.Builder.fromUri(Uri.parse(AppConstants.mainScreenUri())).build()

        // Popping nav_graph inclusively clears the back stack, so pressing back does not return to
        // this screen.
        val navOptions = NavOptions.Builder().setPopUpTo(R.id.nav_graph, true).build()

        val navigator = NavHostHelper.INSTANCE.getNavHostFromFragment(this, R.id.content)

        navigator.navigate(builder, navOptions)

        // On tablets the side panel is shown and the right pane gets its own destination
        if (DeviceConfig.INSTANCE.isWideLayout) {
            // In the wide layout, the left pane is made visible and the right pane is sent to its
            // own deep link with the same pop options.
            activity?.findViewById<View?>(R.id.left_side)?.visibility = View.VISIBLE

            val builder2 = NavDeepLinkRequest.Builder.fromUri(Uri.parse(AppConstants.rightPaneUri())).build()

            NavHostHelper.INSTANCE.getNavHostFromFragment(this, R.id.content_right).navigate(builder2, navOptions)
        }
    }

    /**
     * setText fires the field's text watchers and resets the cursor, so equal text is skipped. For
     * example, null differs from an empty field, and setText(null) leaves the field empty.
     */
    private fun setTextIfChanged(textInputEditText: EditText?, value: String?) {
        // When the field is null, this yields the string "null"; the ?. on setText below still
        // prevents any write.
        val currentText = textInputEditText?.text.toString()
        if (currentText != value) {
            textInputEditText?.setText(value)
        }
    }

    private fun setLayoutError(textInputLayout: TextInputLayout?, error: String?) {
        // A null or empty error both clear the message and collapse the layout's error area.
        val hasError = !(error == null || error.isEmpty())
        textInputLayout?.isErrorEnabled = hasError
        textInputLayout?.error = error
    }

    /**
     * While loading, the button stops taking clicks, which blocks repeated submits until loading
     * ends.
     */
    private fun setLoading(isLoading: Boolean) {
        buttonLoader.visibility = if (isLoading) View.VISIBLE else View.GONE
        button.isClickable = !isLoading
    }

    private fun showAuthNotice(messageRes: Int, isSuccess: Boolean) {
        val backgroundRes = if (isSuccess) R.drawable.login_notice_success_bg else R.drawable.login_notice_error_bg
        authNotice.background = ContextCompat.getDrawable(requireContext(), backgroundRes)

        val textColorRes = if (isSuccess) R.color.green_6 else R.color.red_9
        val textColor = ContextCompat.getColor(requireContext(), textColorRes)

        authNotice.setTextColor(textColor)
        authNotice.text = getString(messageRes)

        // Both tasks are cleared before reposting, so a new notice restarts the 4000 ms window.
        // Example: notices at 0 s and 3 s hide at 7 s, not at 4 s.
        noticeHandler.removeCallbacks(showNoticeTask)
        noticeHandler.removeCallbacks(hideNoticeTask)
        noticeHandler.post(showNoticeTask)
        noticeHandler.postDelayed(hideNoticeTask, 4000)
    }

    /**
     * The notice slides up by the margin dimension and fades out, and the title fades back in.
     */
    private fun hideNotice() {
        authNotice.animate().alpha(0.0f)
            .translationY(-resources.getDimensionPixelSize(R.dimen.chat_login_notice_margin_top).toFloat())
        title.animate().alpha(1.0f)
    }

    /**
     * The notice slides down by the margin dimension while the title fades out, so the two never
     * show at once.
     */
    private fun showNotice() {
        authNotice.animate().alpha(1.0f)
            .translationY(resources.getDimensionPixelSize(R.dimen.chat_login_notice_margin_top).toFloat())
        title.animate().alpha(0.0f)
    }
}
