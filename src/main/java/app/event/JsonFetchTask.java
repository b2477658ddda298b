package app.event;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import org.json.JSONException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches a URL and hands the body to a Callback. Request code 11011 is a GET, 11111 a POST with
 * the callback's body. The body (also of a non-2xx answer) reaches the callback's parse step on
 * the worker thread; then, on the UI thread, either the done step (success) or onError(message)
 * (no answer, or a failure in the parse step) runs. A given progress bar is shown meanwhile.
 */
public class JsonFetchTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Any other request code, 11011 included, sends a GET.
     */
    public static final int POST = 11111;

    /**
     * One client shared by every task, so OkHttp's connection pool and threads are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public final Context context;
    public final int requestCode;
    public final String url;
    public final View progressBar;
    public final Callback callback;
    /**
     * Written on the worker thread and read in onPostExecute. AsyncTask makes the write visible
     * there.
     */
    private String errorMessage;

    public JsonFetchTask(Context context, int requestCode, String url, View progressBar, Callback callback) {
        this.context = context;
        this.requestCode = requestCode;
        this.url = url;
        this.progressBar = progressBar;
        this.callback = callback;
    }

    /**
     * The steps of a fetch. Implementers override the forms they use; the task calls every form
     * of a step: pre (onPreExecute, onStart), headers (getHeaders, getParams, buildHeaders: all
     * merged), body (the first non-null of getRequestBody, getPayload, buildBody, getExtra,
     * getConfig, getTag), parse (onResponse, onResult, parseUserInfo, onSuccess(String)),
     * done (onSuccess(), onComplete, onFinish, bindInfo), error (onError) and cancel (onCancel,
     * onCancelled).
     */
    public interface Callback {
        default void onPreExecute() {
        }

        default void onStart() {
        }

        default HashMap<String, String> getHeaders() {
            return null;
        }

        default HashMap<String, String> getParams() {
            return null;
        }

        default HashMap<String, String> buildHeaders() {
            return null;
        }

        default RequestBody getRequestBody() throws JSONException {
            return null;
        }

        default RequestBody getPayload() {
            return null;
        }

        default RequestBody buildBody() {
            return null;
        }

        default RequestBody getExtra() {
            return null;
        }

        default RequestBody getConfig() {
            return null;
        }

        default RequestBody getTag() {
            return null;
        }

        /** Worker thread. */
        default void onResponse(String response) {
        }

        /** Worker thread. */
        default void onResult(String response) {
        }

        /** Worker thread. */
        default void parseUserInfo(String response) {
        }

        /** Worker thread. */
        default void onSuccess(String response) {
        }

        default void onSuccess() {
        }

        default void onComplete() {
        }

        default void onFinish() {
        }

        default void bindInfo() {
        }

        default void onError(String message) {
        }

        default void onCancel() {
        }

        default void onCancelled() {
        }
    }

    @Override
    protected void onPreExecute() {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        callback.onPreExecute();
        callback.onStart();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        String body;
        try {
            body = fetch();
        } catch (Exception e) {
            // Any failure to fetch, network or JSON, ends in onError with its message.
            errorMessage = messageOf(e);
            return false;
        }
        // A cancelled task skips the parse step. AsyncTask then calls onCancelled, not
        // onPostExecute.
        if (isCancelled()) return false;
        try {
            callback.onResponse(body);
            callback.onResult(body);
            callback.parseUserInfo(body);
            callback.onSuccess(body);
        } catch (RuntimeException e) {
            errorMessage = messageOf(e);
            return false;
        }
        return true;
    }

    private String fetch() throws IOException, JSONException {
        Request.Builder builder = new Request.Builder().url(url);
        // header() replaces an earlier value of the same name, so buildHeaders wins over
        // getParams, and getParams over getHeaders.
        addHeaders(builder, callback.getHeaders());
        addHeaders(builder, callback.getParams());
        addHeaders(builder, callback.buildHeaders());
        if (requestCode == POST) {
            RequestBody requestBody = firstBody();
            // OkHttp's POST needs a body, so an empty one is sent when every body form returns
            // null.
            builder.post(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]));
        } else {
            builder.get();
        }
        // The status code is not checked, so an error page's body is parsed too.
        // try-with-resources closes the response after it is read.
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            ResponseBody responseBody = response.body();
            // A missing body is passed on as "".
            return responseBody != null ? responseBody.string() : "";
        }
    }

    private RequestBody firstBody() throws JSONException {
        RequestBody body = callback.getRequestBody();
        if (body == null) body = callback.getPayload();
        if (body == null) body = callback.buildBody();
        if (body == null) body = callback.getExtra();
        if (body == null) body = callback.getConfig();
        if (body == null) body = callback.getTag();
        return body;
    }

    private static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers == null) return;
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
    }

    private static String messageOf(Exception e) {
        // Falls back to toString, so onError gets a non-null message for a thrown exception.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (ok) {
            // The done forms run in this order. An exception in one is not caught and skips the
            // rest.
            callback.onSuccess();
            callback.onComplete();
            callback.onFinish();
            callback.bindInfo();
        } else {
            callback.onError(errorMessage);
        }
    }

    @Override
    protected void onCancelled(Boolean ok) {
        // The progress bar is hidden on cancel too, since onPostExecute does not run then.
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        callback.onCancel();
        callback.onCancelled();
    }
}
