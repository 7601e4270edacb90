package unnamed

import android.content.Context
import android.util.Patterns
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import net.syronix.channels.ApiError
import net.syronix.channels.ChatManager
import net.syronix.channels.InputValidator
import net.syronix.channels.LoginValidator
import net.syronix.channels.Publisher
import net.syronix.mql5channels.R
import net.syronix.channels.AuthResult as ApiResult

/**
 * The login screen's state: the fields and their errors, login or registration mode, and the
 * requests to the accounts API, sent as chat commands. A sign-in succeeds once the chat has
 * authorized with the new token (1028/1); until then it is pending, so the main window leaves the
 * navigation to the login screen.
 */
class LoginViewModel(private val chatManager: ChatManager) : ViewModel() {

    enum class AuthResult { REGISTER_SUCCESS, LOGIN_FAILED, LOGIN_SUCCESS, UNKNOWN_FAIL }

    sealed class AuthState {
        data class Progress(val isLoading: Boolean) : AuthState()
    }

    /** A text for the screen: a string resource or a message from the server. */
    sealed class UiText {
        class Resource(@StringRes val id: Int) : UiText()
        class Message(val text: String) : UiText()

        fun asString(context: Context): String = when (this) {
            is Resource -> context.getString(id)
            is Message -> text
        }
    }

    private val _authResult = MutableLiveData<AuthResult>()
    val authResult: LiveData<AuthResult> = _authResult
    private val _loginError = MutableStateFlow<UiText?>(null)
    val loginError: StateFlow<UiText?> = _loginError
    private val _emailError = MutableStateFlow<UiText?>(null)
    val emailError: StateFlow<UiText?> = _emailError
    private val _passwordError = MutableStateFlow<UiText?>(null)
    val passwordError: StateFlow<UiText?> = _passwordError
    private val _isRegistration = MutableStateFlow(false)
    val isRegistration: StateFlow<Boolean> = _isRegistration
    private val _authState = MutableStateFlow<AuthState>(AuthState.Progress(false))
    val authState: StateFlow<AuthState> = _authState
    private val _login = MutableStateFlow<String?>(null)
    val login: StateFlow<String?> = _login
    private val _email = MutableStateFlow<String?>(null)
    val email: StateFlow<String?> = _email
    private val _password = MutableStateFlow<String?>(null)
    val password: StateFlow<String?> = _password

    private var modeSet = false
    /** The accounts API has given a token; the chat is authorizing with it. */
    private var awaitingChat = false

    // Publisher holds listeners weakly: these fields keep them.
    private val chatAuthorized = ChatEventListener { arg1, _, _ ->
        if (arg1 == 1 && awaitingChat) {
            awaitingChat = false
            _authResult.value = AuthResult.LOGIN_SUCCESS
        }
    }
    // 1020/8: the chat refused the token, -5 for a banned account.
    private val chatRefused = ChatEventListener { arg1, _, obj ->
        if (arg1 == 8 && awaitingChat) {
            if (obj == -5) {
                _loginError.value = UiText.Resource(R.string.login_account_blocked)
            }
            finish(if (obj == -5) AuthResult.LOGIN_FAILED else AuthResult.UNKNOWN_FAIL)
        }
    }

    private val signInCallback = object : ImageLoadCallback<ApiResult> {
        override fun onSuccess(result: ApiResult) = onSignInResult(result)
        override fun onError(error: Exception) = finish(AuthResult.UNKNOWN_FAIL)
    }

    private val registrationCallback = object : ImageLoadCallback<ApiResult> {
        override fun onSuccess(result: ApiResult) {
            if (result is ApiResult.Success || result is ApiResult.SuccessNoMqId) {
                // the password comes by e-mail: the user signs in with it next
                _isRegistration.value = false
                finish(AuthResult.REGISTER_SUCCESS)
            } else {
                onSignInResult(result)
            }
        }

        override fun onError(error: Exception) = finish(AuthResult.UNKNOWN_FAIL)
    }

    private var googleEmail: String? = null

    /** Registration with a Google account; a taken user name or e-mail falls back to signing in with it. */
    private val googleRegistrationCallback = object : ImageLoadCallback<CommandResult> {
        override fun onSuccess(result: CommandResult) {
            val outcome = result.result
            if (outcome is ApiError.FieldError && (outcome.field == "UserName" || outcome.field == "Email")) {
                chatManager.sendCommand(LoginCommand(googleEmail, result.request.credential, signInCallback))
            } else {
                onSignInResult(outcome)
            }
        }

        override fun onError(error: Exception) = finish(AuthResult.UNKNOWN_FAIL)
    }

    init {
        Publisher.subscribe(1028, chatAuthorized)
        Publisher.subscribe(1020, chatRefused)
    }

    fun setInitialMode(isRegistration: Boolean) {
        if (!modeSet) {
            modeSet = true
            _isRegistration.value = isRegistration
        }
    }

    fun onLoginChanged(value: String) {
        _login.value = value
    }

    fun onEmailChanged(value: String) {
        _email.value = value
    }

    fun onPasswordChanged(value: String) {
        _password.value = value
    }

    // Leaving a field clears its error.
    fun onLoginFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) _loginError.value = null
    }

    fun onEmailFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) _emailError.value = null
    }

    fun onPasswordFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) _passwordError.value = null
    }

    /** Checks the fields of the current mode and sends the registration or the sign-in. */
    fun submit() {
        val login = _login.value.orEmpty().trim()
        if (_isRegistration.value) {
            val email = _email.value.orEmpty().trim()
            val loginValid = checkLogin(login)
            if (checkEmail(email, _emailError) && loginValid) {
                send(RegistrationCommand(login, email, registrationCallback))
            }
        } else {
            // a login with "@" is an e-mail; the password is sent as typed
            val password = _password.value.orEmpty()
            val loginValid = if (login.contains("@")) checkEmail(login, _loginError) else checkLogin(login)
            val passwordValid = InputValidator().check(password).valid
            _passwordError.value = if (passwordValid) null else UiText.Resource(R.string.login_field_required)
            if (loginValid && passwordValid) {
                signIn(AuthorizeCommand(login, password, signInCallback))
            }
        }
    }

    /** Registers with the Google account under the login typed (registration mode) or signs in with it. */
    fun signInWithGoogle(result: GoogleSignInResult) {
        if (_isRegistration.value) {
            val login = _login.value.orEmpty().trim()
            if (checkLogin(login)) {
                googleEmail = result.email
                signIn(AuthCommand(login, result.idToken, googleRegistrationCallback))
            }
        } else {
            signIn(LoginCommand(result.email, result.idToken, signInCallback))
        }
    }

    /** After a sign-in the screen has left: the main window navigates again. */
    fun onViewDestroyed() {
        if (_authResult.value == AuthResult.LOGIN_SUCCESS) {
            AuthSession.INSTANCE.isPending = false
        }
    }

    override fun onCleared() {
        Publisher.unsubscribe(1028, chatAuthorized)
        Publisher.unsubscribe(1020, chatRefused)
        AuthSession.INSTANCE.isPending = false
    }

    private fun checkLogin(login: String): Boolean {
        _loginError.value = when {
            login.isEmpty() -> UiText.Resource(R.string.login_field_required)
            !LoginValidator().validate(login).valid -> UiText.Resource(R.string.login_invalid_login)
            else -> null
        }
        return _loginError.value == null
    }

    private fun checkEmail(email: String, error: MutableStateFlow<UiText?>): Boolean {
        error.value = when {
            email.isEmpty() -> UiText.Resource(R.string.login_field_required)
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> UiText.Resource(R.string.login_invalid_email)
            else -> null
        }
        return error.value == null
    }

    private fun send(command: ChatCommand) {
        _authState.value = AuthState.Progress(true)
        chatManager.sendCommand(command)
    }

    private fun signIn(command: ChatCommand) {
        AuthSession.INSTANCE.isPending = true
        send(command)
    }

    /** Maps the accounts API's answer as the code's login screens do. */
    private fun onSignInResult(result: ApiResult) {
        when (result) {
            // the token is stored; the chat authorizes with it
            is ApiResult.Success, is ApiResult.SuccessNoMqId -> awaitingChat = true
            is ApiError.AccessDenied -> finish(AuthResult.LOGIN_FAILED)
            is ApiError.Forbidden -> {
                _loginError.value = UiText.Resource(R.string.login_account_blocked)
                finish(AuthResult.LOGIN_FAILED)
            }
            is ApiError.FieldError -> {
                val message = UiText.Message(result.message)
                if (result.field.equals("UserName", true) || !_isRegistration.value) {
                    _loginError.value = message
                } else {
                    _emailError.value = message
                }
                finish(null)
            }
            else -> finish(AuthResult.UNKNOWN_FAIL)
        }
    }

    private fun finish(result: AuthResult?) {
        awaitingChat = false
        AuthSession.INSTANCE.isPending = false
        _authState.value = AuthState.Progress(false)
        if (result != null) {
            _authResult.value = result
        }
    }
}
