/*
 * Builds a request with the app's ConfigBuilder and prints the settings it leaves in the
 * RequestBuilder. It then runs the client's first application interceptor inside a new
 * OkHttpClient on a loopback URL ending in /config, the suffix the stub interceptor is given.
 * Finally it checks that the builder's cookie jar stores a cookie from one URL and loads it for
 * another.
 */
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.garrobex.ConfigBuilder;
import net.garrobex.InterceptorChain;
import net.garrobex.MemoryCookieStore;
import net.garrobex.Request;
import net.garrobex.RequestBuilder;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Configures a request as the app does, then plays the HTTP client once, and prints what happens. */
@RunWith(RobolectricTestRunner.class)
public class HttpConfigExample {
    /** A self-signed certificate (DER in base64). */
    private static final String CERT = "MIIBbzCCARWgAwIBAgIUTKwJT9YyNuYFKx/2DITAob6pU2AwCgYIKoZIzj0EAwIwDDEKMAgGA1UEAwwBdDAgFw0yNjEyMTUxODUwNDFaGA8yMTI2MTEyMTE4NTA0MVowDDEKMAgGA1UEAwwBdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABPPDHSosJXmABQ/3JCUXNUWvxrAj1aWrM1OxZ5dhhAcYRF/s0tToW6CnC8Ak4pmRgj751/OYF7gvrXvSEEdk0I+jUzBRMB0GA1UdDgQWBBTAn7DwasHHWGEUDn1cDexX6nnOpTAfBgNVHSMEGDAWgBTAn7DwasHHWGEUDn1cDexX6nnOpTAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0gAMEUCIQD+RzC4bUHXmLPgGeBixOdA4geBQz6KdVzPjGuzQYfqaQIgdY9ehiHOCr/3sT1l5d9CdiEltxdFvCP5VcL92fbM+F4=";

    @Test
    public void run() throws IOException {
        Map<String, Object> params = new HashMap<>();
        params.put("user", "u-1");
        params.put("page", 2);
        MemoryCookieStore cookies = new MemoryCookieStore();
        // The stub gives a path suffix and the body it builds for an okhttp3 request: a one-entry
        // map with interval 30.
        InterceptorChain.StubInterceptor<Object> stub = new InterceptorChain.StubInterceptor<Object>() {
            @Override public String getPathSuffix() { return "/config"; }
            @Override public Object createBody(okhttp3.Request request) { return Collections.singletonMap("interval", 30); }
        };
        // Params, the certificate text's bytes, the cookie jar, the stub and the app identity are
        // set in one chain; sendTagged("demo") ends the chain and returns the Request whose
        // builder is read below.
        Request request = new ConfigBuilder().addParams(params).addPayloads(Arrays.asList(CERT.getBytes()))
                .setCookieJar(cookies).addInterceptors(stub)
                .setAppInfo(RuntimeEnvironment.getApplication(), "app-1", "1.0", "store").sendTagged("demo");

        RequestBuilder b = request.getBuilder();
        System.out.println("params: " + b.params);
        System.out.println("tags: " + Arrays.toString(b.tags));
        // Timeouts are labelled in seconds, as read from the builder's fields.
        System.out.println("limits: batch " + b.batchSize + ", connect " + b.connectTimeout + " s, read " + b.readTimeout + " s");
        System.out.println("app: " + b.appId + " " + b.appVersion + " " + b.channel + " on " + b.context);
        System.out.println("cookie jar: " + b.cookieJar.getClass().getSimpleName());
        // Compares how many application interceptors the client holds with how many stubs the
        // interceptor chain holds.
        System.out.println("on the client: " + b.getClient().applicationInterceptors.size() + " interceptor chain with "
                + b.interceptorChain.interceptors.size() + " stub");

        // The HTTP client's part: run its interceptor on a request, and keep a cookie of the answer.
        HttpUrl url = HttpUrl.get("http://127.0.0.1/api/config");
        // Only the client's first application interceptor is copied into a fresh OkHttpClient, so
        // the call below goes through that interceptor alone.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(b.getClient().applicationInterceptors.get(0)).build();
        okhttp3.Response response = client.newCall(new okhttp3.Request.Builder().url(url).build()).execute();
        System.out.println("GET " + url + " -> " + response.code() + " " + response.message() + " " + response.body().string());

        // The cookie is saved for /api/config with Path=/api and loaded for /api/list, so the
        // output shows whether the jar matches cookies by path.
        b.cookieJar.saveFromResponse(url, Arrays.asList(Cookie.parse(url, "session=s-1; Path=/api")));
        for (Cookie cookie : b.cookieJar.loadForRequest(HttpUrl.get("http://127.0.0.1/api/list"))) {
            System.out.println("cookie loaded back: " + cookie);
        }
    }
}
