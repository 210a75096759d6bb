/*
 * Sends requests through OkHttpUtils to a local server whose echo.php route joins the parameters a
 * and b into the answer's detail. Each callback records the response, or "error", and asserts it
 * runs on the main looper. One test checks that a POST with form fields and a GET with query
 * parameters, each to a different host, both come back with their values intact. The other checks
 * that a request to a path without a route gives exactly one error callback.
 */
package com.zhy.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.soltara.uplus.StandIn;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.UplusServer;

/** The replacement of okhttputils: the base-URL setting, form and query parameters, one callback on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

    private UplusServer server;
    /**
     * Written only from callbacks, which the assertions require to run on the main thread.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        server.route("echo.php", r -> UplusServer.answer("1", r.get("a") + "," + r.get("b")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private StringCallback callback() {
        return new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answers.add("error");
            }

            @Override
            public void onResponse(String response) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answers.add(response);
            }
        };
    }

    @Test
    public void aFixedHostGoesToTheBaseUrlWithItsPathAndParameters() throws Exception {
        // The values hold non-ASCII text, a space and an ampersand, so they must survive form and
        // query encoding unchanged.
        OkHttpUtils.post().url("https://api.service.example:448/api_interface/2.x/2.1.4/echo.php")
                .addParams("a", "甲").addParams("b", "1 2").build().execute(callback());
        OkHttpUtils.get().url("https://app.example/interface/2.x/2.1.4/echo.php")
                .addParams("a", "x&y").addParams("b", "z").build().execute(callback());
        // The two calls may answer in either order, so the details are checked with contains
        // rather than by index.
        StandIn.waitFor("two answers", () -> answers.size() == 2);

        List<String> details = new ArrayList<>();
        for (String answer : answers) {
            details.add(new JSONObject(answer).getString("detail"));
        }
        assertEquals(true, details.contains("甲,1 2"));
        assertEquals(true, details.contains("x&y,z"));
    }

    @Test
    public void aFailedCallGivesOneError() throws Exception {
        // No route is set for missing.php, so this call has to end in onError.
        OkHttpUtils.post().url("https://api.service.example:448/api_interface/2.x/2.1.4/missing.php")
                .addParams("a", "1").build().execute(callback());
        StandIn.waitFor("the error", () -> answers.size() == 1);
        // Sleeps, then waits once more on an always-true condition, giving a late second callback
        // time to land before the count is checked.
        Thread.sleep(200);
        StandIn.waitFor("no second callback", () -> true);
        assertEquals(1, answers.size());
        assertEquals("error", answers.get(0));
    }
}
