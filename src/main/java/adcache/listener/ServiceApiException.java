package adcache.listener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.Response;

/**
 * The Digits service answered with an error; its code is read from the body's {"errors":[{"code":n}]}.
 * The body stays readable for others.
 */
public class ServiceApiException extends ServiceException {
    public final Response response;
    private final int errorCode;

    public ServiceApiException(Response response) {
        super("HTTP " + response.code());
        this.response = response;
        this.errorCode = readErrorCode(response);
    }

    public int getErrorCode() {
        return errorCode;
    }

    private static int readErrorCode(Response response) {
        try {
            okio.BufferedSource source = response.errorBody().source();
            source.request(Long.MAX_VALUE);
            JsonElement body = new JsonParser().parse(source.buffer().clone().readUtf8());
            JsonArray errors = ((JsonObject) body).getAsJsonArray("errors");
            return errors.get(0).getAsJsonObject().get("code").getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }
}
