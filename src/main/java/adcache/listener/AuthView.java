package adcache.listener;

import android.content.Context;
import android.text.TextWatcher;

import com.digits.sdk.android.internal.InvertedStateButton;

/**
 * The contract between an auth screen and its presenter: errors, text watching, the resend timer
 * and finishing.
 */
interface AuthView {
  void showValidation(Context context, InvertedStateButton button, ValidationResult validationResult);

  /**
   * Call to instruct the view to clear its current error.
   */
  void clearError();

  /**
   * Call with a potentially user actionable error in order to notify the user.
   */
  void handleError(Context context, ApiException exception);

  /**
   * Returns a TextWatcher to watch for EditText value changes and react in the presenter.
   */
  TextWatcher getTextWatcher();

  /**
   * Returns the error message resolver.
   */
  ErrorMessages getErrorResolver();

  void startTimer();

  void cancelTimer();

  void onResume();

  void finish(Context context);
}
