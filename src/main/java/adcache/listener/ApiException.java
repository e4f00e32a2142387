package adcache.listener;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import retrofit2.Response;

public class ApiException extends RuntimeException {
  final int errorCode;
  final ErrorDetails errorDetails;

  /**
   * Without a service error, the code is -1 and the details are empty.
   */
  public ApiException(String localizedMessage) {
    this(localizedMessage, -1, new ErrorDetails());
  }

  public ApiException(String localizedMessage, int errorCode, ErrorDetails errorDetails) {
    super(localizedMessage);
    this.errorCode = errorCode;
    this.errorDetails = errorDetails;
  }

  /**
   * Service errors get a subclass by code. FallbackException makes AuthPresenter go straight to
   * the failure screen. Other errors get the network text when caused by an IOException, or the
   * default text otherwise.
   */
  public static ApiException from(ErrorMessages errorMessages, ServiceException error) {
    if (error instanceof ServiceApiException) {
      ServiceApiException apiError = (ServiceApiException) error;
      // The message is resolved before the subclass is chosen, so every subclass carries the
      // resolver's text.
      String str = errorMessages.getMessage(apiError.getErrorCode());
      ErrorDetails localErrorDetails = parseDetails(apiError.response);
      int cod = apiError.getErrorCode();
      if (cod == 32) return new ErrorCode32Exception(str, cod, localErrorDetails);
      if (cod == 286) return new ErrorCode286Exception(str, cod, localErrorDetails);
      if ((cod == 269) || (cod == 235) || (cod == 237) || (cod == 299) || (cod == 284)) return new FallbackException(str, cod, localErrorDetails);
      return new ApiException(str, cod, localErrorDetails);
    }
    if ((error.getCause() instanceof IOException)) return new ApiException(errorMessages.getNetworkErrorMessage());
    return new ApiException(errorMessages.getDefaultMessage());
  }

  /**
   * Any failure reading the body gives empty details, so building the exception never fails
   * because of the body.
   */
  private static ErrorDetails parseDetails(Response response) {
    try {
      String errorBody = response.errorBody().source().buffer().clone().readUtf8();
      if (TextUtils.isEmpty(errorBody)) return new ErrorDetails();
      else return parseBody(errorBody);
    } catch (Exception e) {
      ErrorLogger.log();
      return new ErrorDetails();
    }
  }

  private static ErrorDetails parseBody(String body) {
    try {
      return new Gson().fromJson(body, ErrorDetails.class);
    } catch (JsonSyntaxException e) {
      ErrorLogger.log();
      return new ErrorDetails();
    }
  }
}
