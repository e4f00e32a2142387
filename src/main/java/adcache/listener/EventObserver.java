package adcache.listener;

/**
 * Every callback is a no-op, so a subclass overrides only the events it needs. AuthEventLogger
 * calls onAuth, onAuthSubmit, onAuthSuccess, onForwarded, onSubmit and onLoggedIn.
 */
public abstract class EventObserver {
    public void onView(ViewEvent event) {}
    public void onClick(ClickEvent event) {}
    public void onForwarded(ForwardedEvent event) {}
    public void onSubmit(SubmitEvent event) {}
    public void onAuth(AuthEvent event) {}
    public void onSignUp(SignUpEvent event) {}
    public void onPhone(PhoneEvent event) {}
    public void onCode(CodeEvent event) {}
    public void onResend(ResendEvent event) {}
    public void onExit(ExitEvent event) {}
    public void onAuthSubmit(AuthEvent event) {}
    public void onSignUpSubmit(SignUpEvent event) {}
    public void onAuthSuccess(AuthEvent event) {}
    public void onFailure(AuthEvent event) {}
    public void onLoggedIn(AuthEvent event) {}
    public void onCodeSent(AuthEvent event) {}
    public void onCodeSubmit(AuthEvent event) {}
    public void onResendCode(AuthEvent event) {}
    public void onSignUpEvent(AuthEvent event) {}
    public void onExitEvent(AuthEvent event) {}
    public void onPhoneEntered(AuthEvent event) {}
    public void onBack(AuthEvent event) {}
    public void onErrorEvent(AuthEvent event) {}
    public void onRetry(AuthEvent event) {}
    public void onTimeout(AuthEvent event) {}
    public void onCancel(AuthEvent event) {}
    public void onCountdownFinished(AuthEvent event) {}
    public void onEdit(AuthEvent event) {}
    public void onError(ErrorEvent event) {}
    public void onEvent(InviteJoinEvent event) {}
}
