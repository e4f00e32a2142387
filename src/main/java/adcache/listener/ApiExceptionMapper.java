package adcache.listener;

/**
 * The ExceptionMapper a GoogleApi uses when it is given none; it has no members.
 */
public final class ApiExceptionMapper implements ExceptionMapper {
}
