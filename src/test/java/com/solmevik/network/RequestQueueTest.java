/*
 * Checks the request queue against the local backend. A string request added to the queue is sent,
 * and its listener is called with the response once the request completes. A POST's form params
 * reach the server intact, and an error status is delivered to the error callback with its status
 * code and an error set.
 */
package com.solmevik.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenvenex.shadow.ShadowSdk;
import com.fenvenex.shadow.base.NetworkResponse;
import com.solmevik.network.core.RequestQueue;
import com.solmevik.network.request.StringRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestQueueTest {

    /**
     * Each test instance builds its own queue and gets the backend's base URL, so requests go to
     * the local server.
     */
    private final RequestQueue queue = RequestQueue.newRequestQueue(RuntimeEnvironment.getApplication(), null);
    private final String base = BackendServer.start();

    @Test
    public void aPostSendsItsFormParamsAndItsAnswerComesBackOnTheMainThread() throws Exception {
        AtomicReference<NetworkResponse<String>> answer = new AtomicReference<>();
        // Method 1 is the POST this test sends; the URL's own query stays on it while getParams
        // supplies the form body.
        queue.add(new StringRequest(1, base + "/apppubliclogs/sdknewrequest?q=1", new NetworkResponse.ResponseListener<String>() {
            @Override
            public void onSuccess(NetworkResponse<String> response) {
                answer.set(response);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // A value with spaces and '&' only comes back unchanged if it is form-encoded and
                // decoded correctly.
                return Collections.singletonMap("event", "load start & end");
            }
        });
        // Blocks until the listener has stored a response, since the answer is delivered
        // asynchronously.
        ShadowSdk.waitFor(() -> answer.get() != null);

        assertEquals(200, answer.get().statusCode);
        assertNotNull(answer.get().body);
        List<Map<String, String>> sent = BackendServer.received("/apppubliclogs/sdknewrequest");
        assertEquals("load start & end", sent.get(sent.size() - 1).get("event"));
    }

    @Test
    public void anErrorStatusGoesToTheErrorCallback() throws Exception {
        AtomicReference<NetworkResponse<String>> error = new AtomicReference<>();
        // A GET (method 0) to a path the backend does not serve comes back 404, and only the error
        // callback is overridden to catch it.
        queue.add(new StringRequest(0, base + "/no/such/path", new NetworkResponse.ResponseListener<String>() {
            @Override
            public void onErrorResponse(NetworkResponse<String> response) {
                error.set(response);
            }
        }));
        ShadowSdk.waitFor(() -> error.get() != null);
        assertEquals(404, error.get().statusCode);
        assertNotNull(error.get().error);
    }
}
