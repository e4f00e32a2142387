package adcache.listener;

import java.io.UnsupportedEncodingException;

/**
 * A request whose body is read as text in the charset the response names, UTF-8 by default.
 */
public class TextRequest extends Request<String> {
    private final RequestResult.Listener<String> listener;

    public TextRequest(String url, RequestResult.Listener<String> listener, RequestResult.ErrorListener errorListener) {
        super(url, errorListener);
        this.listener = listener;
    }

    @Override
    protected RequestResult<String> parseResponse(NetworkResponse response) {
        String charset = "UTF-8";
        String contentType = response.headers.get("Content-Type");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    charset = pair[1];
                }
            }
        }
        String text;
        try {
            text = new String(response.data, charset);
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        return RequestResult.success(text, CacheHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResult(response);
    }
}
