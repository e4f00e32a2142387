/*
 * Contract that runs one Request and returns its NetworkResponse or throws RequestException.
 */
package adcache.listener;

public interface RequestExecutor {
  NetworkResponse execute(Request<?> request) throws RequestException;
}
