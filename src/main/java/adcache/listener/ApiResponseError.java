package adcache.listener;

import retrofit2.Response;

/**
 * Describes a Digits service response that did not carry the expected result.
 */
public class ApiResponseError {
    private final Response response;

    public ApiResponseError(Response response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "HTTP " + response.code() + " " + response.message();
    }
}
