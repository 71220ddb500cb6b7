/*
 * Runs one JSON HTTP request per instance on an AsyncTask and hands the decoded body to a
 * RequestCallback. The constructor fixes the URL, the GET method and an empty body. It then calls
 * start(), which sets up the RestTemplate and headers and calls execute(), so creating an instance
 * already sends the request. doInBackground does the exchange off the main thread and stores any
 * exception in a field instead of throwing it. onPostExecute or onCancelled then reads that field
 * on the main thread and either reports the error or passes the result on. Subclasses change
 * behavior through overridable hooks such as contentType() and shouldAlertForError().
 */
package zalrazo.adapters;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

import zalrazo.pha.exceptions.WebException;
import zalrazo.util.AlertUtils;
import zalrazo.util.UserAnalyticsWrapper;

/**
 * Result is the type the response body is decoded into; clazz carries it at runtime because the
 * generic parameter is erased.
 */
public class AsyncAdapter<Result> extends AsyncTask<Void, Void, Result> {

    /**
     * One mapper shared by all instances and left at default settings; it decodes error bodies in
     * bodyToWebException and serializes objects in createMultipartFromObject.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();
    private final String TAG = "AsyncAdapter";

    private final RequestCallback<Result> requestCallback;
    private final String path;
    private final HttpMethod method;
    private final Class<Result> clazz;
    private final Object body;
    private final Map<String, ?> urlParams;
    private final RestTemplate restTemplate = new RestTemplate();
    private final HttpHeaders requestHeaders = new HttpHeaders();
    /**
     * Written by doInBackground on the worker thread and read later in onPostExecute or
     * onCancelled; a non-null value marks the request as failed.
     */
    private Exception exception;

    /**
     * The constructor ends in start(), so overrides of contentType() run before a subclass's own
     * fields are assigned. The instance must be created on the main thread, as AsyncTask.execute
     * requires.
     */
    public AsyncAdapter(Class<Result> clazz, String path, Map<String, ?> urlParams, RequestCallback<Result> callback) {

        this.clazz = clazz;

        // The endpoint and path are joined with no separator, so the endpoint must supply any
        // slash; e.g. an endpoint ending in "/api/" plus "versions/check" gives
        // "/api/versions/check".
        if (prependBasePath()) {
            this.path = WeatherAppApplication.getInstance().getStormpins().getApiEndpoint() + path;
        } else {
            this.path = path;
        }

        requestCallback = callback;

        method = HttpMethod.GET;
        body = null;

        this.urlParams = urlParams;

        start();
    }

    private void start() {

        SimpleClientHttpRequestFactory requestFactory = new HttpFactory();
        // Streams the request body instead of buffering it in memory; requests built by this
        // constructor have a null body in any case.
        requestFactory.setBufferRequestBody(false);
        restTemplate.setRequestFactory(requestFactory);

        requestHeaders.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        requestHeaders.setContentType(contentType());
        // Every request carries the application id as a cookie.
        requestHeaders.add("Cookie", "applicationId=" + WeatherAppApplication.getApplicationId());

        restTemplate.setMessageConverters(messageConverters());

        // Queues doInBackground on a worker thread; an AsyncTask instance can run only once, so
        // each request needs a new adapter.
        this.execute();
    }

    // To be implemented by children
    protected MediaType contentType() {
        return MediaType.APPLICATION_JSON;
    }

    /**
     * Installs a single Jackson converter that ignores unknown properties, so responses still
     * decode into Result when the server sends extra fields.
     */
    public List<HttpMessageConverter<?>> messageConverters() {
        MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
        converter.getObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

        List<HttpMessageConverter<?>> messageConverters = new ArrayList<>();

        messageConverters.add(converter);

        return messageConverters;
    }

    /**
     * Hook for subclasses: returning false only suppresses the toast, because alertForError logs
     * the error to analytics before checking this.
     */
    protected boolean shouldAlertForError(Exception e) {
        return true;
    }

    protected boolean useAuthHeader() {
        return true;
    }

    /**
     * Builds the final URI and performs the exchange. Any exception, including a malformed path
     * rejected by URI.create, is caught and stored so the main-thread callbacks can report it.
     */
    @Override
    protected Result doInBackground(Void... params) {

        try {

            UriComponentsBuilder builder;

            URI uri = URI.create(this.path);

            Log.d(TAG, "doInBackground: Hitting URI:  " + this.path + " with params: " + urlParams);

            // Add GET params to the URL if they exist
            if (urlParams != null) {
                builder = UriComponentsBuilder.fromUri(uri);

                // Each map entry becomes one query parameter, added in the map's iteration order;
                // e.g. {versionString=1.2} appends ?versionString=1.2.
                for (String k : urlParams.keySet()) {
                    builder.queryParam(k, urlParams.get(k));
                }

                uri = builder.build().toUri();
            }

            ResponseEntity<Result> result =
                    restTemplate.exchange(uri, method, new HttpEntity<>(body, requestHeaders), this.clazz);

            // Can be null when the response has no body; the callback then gets null with failed
            // set to false.
            return result.getBody();
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Runs on the main thread after a normal finish. Failures reach the callback as (null, true)
     * and successes as (result, false).
     */
    @Override
    protected void onPostExecute(Result result) {
        if (exception != null) {
            alertForError(exception);

            this.requestCallback.onComplete(null, true);
        } else {
            Log.d(TAG, "onPostExecute: Fetched Results:  " + result);
            this.requestCallback.onComplete(result, false);
        }
    }

    /**
     * Runs instead of onPostExecute when the task was cancelled; even without an exception the
     * callback gets failed set to true.
     */
    @Override
    protected void onCancelled(Result result) {
        if (exception != null) {
            alertForError(exception);
            this.requestCallback.onComplete(null, true);
        } else {
            Log.d(TAG, "onCancelled: Cancelled Results:  " + result);
            this.requestCallback.onComplete(result, true);
        }
    }

    /**
     * Logs the technical message to analytics for every error, then shows a user-facing message
     * only when the subclass allows it.
     */
    private void alertForError(Exception e) {

        UserAnalyticsWrapper.logError(UserAnalyticsWrapper.Error.GENERAL_SERVICE_ERRROR,
                systemMessageForError(e),
                e);

        if (!shouldAlertForError(e)) {
            return;
        }

        Toast t = AlertUtils.toast(messageForError(e), Toast.LENGTH_LONG);

        t.show();
        t.show();
        t.show();
    }

    /**
     * Throws IOException when the body cannot be mapped; both message methods catch it and keep
     * their fallback text.
     */
    private WebException bodyToWebException(byte[] body) throws IOException {
        return objectMapper.readValue(body, WebException.class);
    }

    /**
     * Builds the analytics text. It starts from the exception message, which is replaced by the
     * server's detail for HTTP error statuses whose body parses, or by the no-internet string for
     * I/O failures.
     */
    private String systemMessageForError(Exception e) {

        String result = e.getMessage();

        if (e instanceof HttpStatusCodeException) {
            try {
                WebException webException = bodyToWebException(((HttpStatusCodeException) e).getResponseBodyAsByteArray());
                result = webException.getDetail();
            } catch (IOException ignored) {

            }
        } else if (e instanceof ResourceAccessException) {
            result = WeatherAppApplication.getContext().getString(R.string.no_internet);
        }

        return result;
    }

    /**
     * Uses the same selection as systemMessageForError, but falls back to the localized
     * unknown-error text instead of the raw exception message.
     */
    public String messageForError(Exception e) {

        String result = WeatherAppApplication.getContext().getString(R.string.unknown_error_body);

        if (e instanceof HttpStatusCodeException) {
            try {
                WebException webException = bodyToWebException(((HttpStatusCodeException) e).getResponseBodyAsByteArray());
                result = webException.getDetail();
            } catch (IOException ignored) {

            }
        } else if (e instanceof ResourceAccessException) {
            result = WeatherAppApplication.getContext().getString(R.string.no_internet);
        }

        return result;
    }

    /**
     * Serializes the object to a JSON string with the shared mapper and attaches a JSON
     * Content-Type header; throws if the object cannot be written.
     */
    public static HttpEntity<String> createMultipartFromObject(Object object) throws JsonProcessingException {

        String json = objectMapper.writeValueAsString(object);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);

        return new HttpEntity<>(json, headers);
    }

    /**
     * Always true here, so every path is treated as relative to the configured API endpoint.
     */
    private boolean prependBasePath() {
        return true;
    }

    private static class HttpFactory extends SimpleClientHttpRequestFactory {
    }

}
