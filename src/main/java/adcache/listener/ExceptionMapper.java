package adcache.listener;

/**
 * Maps a failed Status to the exception a GoogleApi reports (kept by GoogleApi).
 */
public interface ExceptionMapper {
}
