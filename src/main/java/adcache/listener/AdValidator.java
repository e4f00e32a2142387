package adcache.listener;

public interface AdValidator {
  /**
   * Signals a rejection by throwing; a normal return means the check passed.
   */
  void validate(RequestException error)
      throws RequestException;

  int getMinWidth();

  int getMinHeight();
}
