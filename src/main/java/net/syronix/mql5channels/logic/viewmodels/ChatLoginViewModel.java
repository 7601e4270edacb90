/*
 * Drives a sign-in and registration form and reports each outcome to the UI as a LoginResult
 * through the single event returned by getResults. submitForm checks that both fields are filled
 * and that the login is valid, judging it as an email when it contains "@". In register mode it
 * also checks the second field as an email, then calls accountService. Server replies arrive as
 * message 8 through the 1020 subscription, and messageListener hands them to handleResponse, which
 * maps the status and error code to a result and an analytics event. The listener is subscribed in
 * e and unsubscribed in d, which also releases accountService.
 */
package net.syronix.mql5channels.logic.viewmodels;

import android.text.Editable;
import android.text.TextUtils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import net.syronix.channels.LoginValidator;
import net.syronix.channels.Publisher;

import unnamed.AccountService;
import unnamed.AnalyticsTracker;
import unnamed.AppSettings;
import unnamed.EmailValidationResult;
import unnamed.EmailValidator;
import unnamed.FakeEmailError;
import unnamed.LifecycleDispatch;
import unnamed.Logger;
import unnamed.MessageListener;
import unnamed.MutableEvent;

public class ChatLoginViewModel extends ViewModel implements DefaultLifecycleObserver {

    AccountService accountService;
    Logger logger;
    AnalyticsTracker analytics;
    /**
     * Set by every submitForm call; it decides whether an empty second field reports
     * EMAIL_REQUIRED or PASSWORD_EMPTY, and which analytics name a non-401 server error gets.
     */
    private boolean isRegister;
    /**
     * Created lazily by getResults; the methods below give results to it without a null check, so
     * getResults must run before a submit or a server reply.
     */
    private MutableEvent<LoginResult> resultEvent;
    private AppSettings settings;

    private final MessageListener messageListener = new MessageListener() {
        @Override
        public void onMessage(int messageId, int param, Object jData) {
            // 8 carries the result of a login or registration request
            if (messageId == 8) {
                try {
                    // Stays -1 when jData is not an Integer, which handleResponse turns into
                    // UNKNOWN_FAIL unless param already marks success or a register outcome.
                    int errorCode = -1;
                    if (jData instanceof Integer) {
                        errorCode = (Integer) jData;
                    }
                    handleResponse(param, errorCode);
                } catch (ClassCastException e) {
                    logger.log("Chat", "bad data received");
                }
            }
        }
    };
    /**
     * Tests param in a fixed priority: 4 (login taken) first, then 5 (registered), then 1, 6 or 8
     * (authenticated), and only after that the error code. Example: param 2 with errorCode 403
     * during registration tracks "MQL5 Register Error" and gives LOGIN_BAN; param 2 with errorCode
     * 401 tracks the invalid-password event whatever isRegister is and gives PASSWORD_INVALID.
     */
    public void handleResponse(int param, int errorCode) {
        boolean success = param == 1;
        boolean success6 = param == 6;
        boolean success8 = param == 8;
        boolean registered = param == 5;
        boolean exists = param == 4;
        success = success || success6 || success8;
        if (exists) {
            analytics.trackEvent("MQL5 Register Invalid Login");
            resultEvent.p(LoginResult.LOGIN_ALREADY_EXIST);
        } else if (registered) {
            analytics.trackEvent("MQL5 Register");
            resultEvent.p(LoginResult.REGISTER_SUCCESS);
        } else if (success) {
            reportAuthSuccess(param);
        } else if (errorCode < 0) {
            resultEvent.p(LoginResult.UNKNOWN_FAIL);
        } else {
            String event = errorCode == 401 ? "MQL5 Signin Invalid Login Password" : isRegister ? "MQL5 Register Error" : "MQL5 Signin Error";
            analytics.trackEvent(event);
            switch (errorCode) {
                case 401:
                    resultEvent.p(LoginResult.PASSWORD_INVALID);
                    break;
                case 403:
                case 402:
                    resultEvent.p(LoginResult.LOGIN_BAN);
                    break;
                default:
                    resultEvent.p(LoginResult.LOGIN_FAILED);
                    break;
            }
        }
    }
    /**
     * Modes 6 and 8 only record an analytics event; the remaining mode, 1, also gives
     * LOGIN_SUCCESS to resultEvent.
     */
    private void reportAuthSuccess(int authMode) {
        if (authMode == 6) {
            analytics.trackEvent("MQL5 Register Google");
        } else if (authMode == 8) {
            analytics.trackEvent("MQL5 Register Signin Google");
        } else {
            analytics.trackEvent("MQL5 Login");
            resultEvent.p(LoginResult.LOGIN_SUCCESS);
        }
    }
    public enum LoginResult {
        LOGIN_EMPTY, LOGIN_INVALID, LOGIN_ALREADY_EXIST,
        EMAIL_REQUIRED, EMAIL_BAD,
        PASSWORD_EMPTY, PASSWORD_INVALID,
        REGISTER_SUCCESS, LOGIN_SUCCESS, LOGIN_FAILED, LOGIN_BAN,
        UNKNOWN_FAIL
    }

    @Override
    public void a(LifecycleOwner owner) {
        LifecycleDispatch.c(this, owner);
    }

    @Override
    public void d(LifecycleOwner owner) {
        LifecycleDispatch.f(this, owner);
        // Uses the same id and listener instance as the subscribe call in e, so replies stop
        // reaching handleResponse before accountService is released.
        Publisher.unsubscribe(1020, messageListener);
        accountService.release();
    }

    @Override
    public void e(LifecycleOwner owner) {
        LifecycleDispatch.e(this, owner);
        Publisher.subscribe(1020, messageListener);
    }

    @Override
    public void f(LifecycleOwner owner) {
        LifecycleDispatch.b(this, owner);
    }

    @Override
    public void g(LifecycleOwner owner) {
        LifecycleDispatch.d(this, owner);
    }

    @Override
    public void h(LifecycleOwner owner) {
        LifecycleDispatch.a(this, owner);
    }

    /**
     * Once created, the same instance is returned on each call, so all observers share one result
     * stream.
     */
    public MutableEvent<LoginResult> getResults() {
        if (resultEvent == null) {
            resultEvent = new MutableEvent<>();
        }
        return resultEvent;
    }

    public void setSettings(AppSettings settings) {
        this.settings = settings;
    }

    /**
     * Checks stop at the first failure: fields present, then login valid, then, for registration
     * only, the second field as an email address.
     */
    public void submitForm(boolean isRegister, Editable login, Editable password) {
        this.isRegister = isRegister;

        if (checkNotEmpty(login, password) && validateLogin(login)) {
            if (!isRegister) {
                signIn(login, password);
            } else if (validateEmail(password)) {
                registerUser(login, password);
            }
        }
    }

    /**
     * Tests both fields before returning, so an empty login and an empty second field give
     * LOGIN_EMPTY and then the second-field result in one call.
     */
    private boolean checkNotEmpty(Editable login, Editable password) {
        boolean loginEmpty = TextUtils.isEmpty(login);
        if (loginEmpty) {
            resultEvent.p(LoginResult.LOGIN_EMPTY);
        }
        boolean passwordEmpty = TextUtils.isEmpty(password);
        if (passwordEmpty) {
            resultEvent.p(isRegister ? LoginResult.EMAIL_REQUIRED : LoginResult.PASSWORD_EMPTY);
        }
        return !loginEmpty && !passwordEmpty;
    }

    /**
     * A trimmed login containing "@" is judged only by EmailValidator; otherwise LoginValidator
     * decides. A non-VALID email outcome outside the listed cases maps to LOGIN_INVALID, and every
     * email failure tracks "MQL5 Register Invalid Email", even during sign-in.
     */
    private boolean validateLogin(Editable login) {
        String loginStr = login.toString().trim();
        if (loginStr.contains("@")) {
            EmailValidator emailValidator = new EmailValidator(settings, logger);
            EmailValidationResult validationResult = emailValidator.validate(loginStr);
            if (validationResult == EmailValidationResult.VALID) {
                return true;
            }
            switch (validationResult) {
                case ERR_FAKE_EMAIL:
                    String service = emailValidator.getService(loginStr);
                    analytics.track(new FakeEmailError(service));
                    resultEvent.p(LoginResult.EMAIL_BAD);
                    break;
                case ERR_EMPTY:
                case ERR_LENGTH_MIN:
                case ERR_NOT_MATCH_PATTERN:
                    resultEvent.p(LoginResult.EMAIL_REQUIRED);
                    break;
                default:
                    resultEvent.p(LoginResult.LOGIN_INVALID);
                    break;
            }
            analytics.trackEvent("MQL5 Register Invalid Email");
            return false;
        }

        if (new LoginValidator().validate(loginStr).valid) {
            return true;
        }
        resultEvent.p(LoginResult.LOGIN_INVALID);
        analytics.trackEvent("MQL5 Register Invalid Login");
        return false;
    }

    /**
     * Unlike validateLogin, results not listed here, VALID included, pass; only a fake-service
     * result or a missing, short or malformed address fails.
     */
    private boolean validateEmail(Editable email) {
        EmailValidator validator = new EmailValidator(settings, logger);
        String emailStr = email.toString().trim();
        EmailValidationResult result = validator.validate(emailStr);
        switch (result) {
            case ERR_FAKE_EMAIL:
                String service = validator.getService(emailStr);
                analytics.track(new FakeEmailError(service));
                resultEvent.p(LoginResult.EMAIL_BAD);
                return false;
            case ERR_EMPTY:
            case ERR_LENGTH_MIN:
            case ERR_NOT_MATCH_PATTERN:
                analytics.trackEvent("MQL5 Register Invalid Email");
                resultEvent.p(LoginResult.EMAIL_REQUIRED);
                return false;
        }
        return true;
    }

    public void signIn(Editable login, Editable password) {
        String loginStr = login.toString().trim();
        String passwordStr = password.toString().trim();
        // A false return is reported at once as LOGIN_FAILED; a true return gives no result here.
        if (!accountService.login(loginStr, passwordStr)) {
            analytics.trackEvent("MQL5 Signin Error");
            resultEvent.p(LoginResult.LOGIN_FAILED);
        }
    }

    /**
     * Passes the strings on as given, with no trimming or validation, unlike signIn.
     */
    public void sendAuthRequest(String login, String password, String session) {
        accountService.authorize(login, password, session);
    }

    public void registerUser(Editable login, Editable password) {
        String loginStr = login.toString().trim();
        String passwordStr = password.toString().trim();
        // A false return is reported at once as UNKNOWN_FAIL rather than LOGIN_FAILED; a true
        // return gives no result here.
        if (!accountService.register(loginStr, passwordStr)) {
            analytics.trackEvent("MQL5 Register Error");
            resultEvent.p(LoginResult.UNKNOWN_FAIL);
        }
    }

    /**
     * Forwards untrimmed and unvalidated, like sendAuthRequest.
     */
    public void sendRegisterRequest(String login, String email, String session) {
        accountService.registerWith(login, email, session);
    }
}
