package adcache.listener;

/**
 * The outcome of checking what the user typed in an auth step.
 */
public class ValidationResult {
}
