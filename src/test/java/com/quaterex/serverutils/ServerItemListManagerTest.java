/*
 * Tests ServerItemListManager paging and StringServerRequestBuilder. The test plays the server by
 * calling the request's own callback with response bodies. It then checks the low-high windows
 * recorded by RecordingInitiator, the merged item list, and how many times the listener's update
 * and failure methods were called. The recorded log shows that the requests go through the
 * initiator created at the start of the test.
 */
package com.quaterex.serverutils;

import com.nornetix.models.CategoryData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Paging through the caller's initiator, and the requests StringServerRequestBuilder makes. */
public class ServerItemListManagerTest {

    /**
     * Logs each string request as "<log tag> <lowLimit>-<highLimit>" and ignores every other
     * request kind. The log tag is "7", the id given to the builder.
     */
    static class RecordingInitiator extends BaseServerRequestInitiator {
        final List<String> sent = new ArrayList<>();

        @Override
        protected void initiateStringRequest(ServerRequest request, String logTag) {
            sent.add(logTag + " " + request.getParameters().get("lowLimit") + "-" + request.getParameters().get("highLimit"));
        }

        @Override
        protected void initiateJsonObjectRequest(ServerRequest request, String logTag) {
        }

        @Override
        protected void initiateJsonArrayObjectRequest(ServerRequest request, String logTag) {
        }

        @Override
        protected void initiateMultipartRequest(ServerRequest request, String logTag) {
        }

        @Override
        public void initiateRequestWithBody(ServerRequest request, String logTag) {
        }
    }

    @Test
    public void pagesThroughTheCallersInitiator() {
        RecordingInitiator initiator = new RecordingInitiator();
        ServerRequest request = new StringServerRequestBuilder(7, "http://localhost/list", null).createPostServerRequest();
        ServerItemListManager<CategoryData> manager = new ServerItemListManager<>(CategoryData.class, request);
        // The first counter tracks onListUpdate calls and the second tracks onFailure calls.
        final int[] updates = {0, 0};
        ServerItemListListener listener = new ServerItemListListener() {
            @Override
            public void onListUpdate() {
                updates[0]++;
            }

            @Override
            public void onFailure() {
                updates[1]++;
            }
        };
        manager.addListListener(listener);

        manager.fetchListFromStart(20);
        // This fetch is made while the first window is still unanswered. It sends nothing, since
        // the log has no entry for it.
        manager.fetchMoreItems(10);
        request.getCallback().onSuccess(request, "{\"listData\":[{\"id\":\"1\"},{\"id\":\"2\"}]}");
        manager.fetchMoreItems(10);
        // The second page repeats id 2. The merge adds only id 3, which gives three items.
        request.getCallback().onSuccess(request, "{\"listData\":[{\"id\":\"2\"},{\"id\":\"3\"}]}");
        // The first window is 0-20. The next one starts where it ended and spans the requested 10
        // items, giving 20-30.
        assertEquals("[7 0-20, 7 20-30]", initiator.sent.toString());
        assertEquals(3, manager.getItems().size());
        manager.fetchMoreItems(10);
        // A body without listData counts as a failure and moves the window on by nothing.
        request.getCallback().onSuccess(request, "{\"error\":true}");
        // The failed window is asked for again.
        manager.fetchMoreItems(10);
        // An empty listData still counts as a successful answer, even though it adds no items.
        request.getCallback().onSuccess(request, "{\"listData\":[]}");
        assertEquals("[7 0-20, 7 20-30, 7 30-40, 7 30-40]", initiator.sent.toString());
        // A restart with size 5 replaces the list rather than adding to it: the three old items
        // are gone and the new page's order is kept.
        manager.fetchListFromStart(5);
        // Distinct records whose hash codes collide are both kept.
        request.getCallback().onSuccess(request, "{\"listData\":[{\"id\":\"9\"},{\"userid\":\"1\",\"id\":\"26\"},{\"userid\":\"2\",\"id\":\"10\"}]}");
        assertEquals("9", manager.getItems().get(0).id);
        assertEquals(3, manager.getItems().size());
        // The four successful answers (two pages, the empty page and the restart) each call
        // onListUpdate once. The error body calls onFailure once.
        assertEquals(4, updates[0]);
        assertEquals(1, updates[1]);
    }

    @Test
    public void builderMakesStringRequests() {
        // setRetryCount and setUrl both return the builder, so one builder makes both requests.
        // Changing the URL after the POST was created does not change the POST.
        StringServerRequestBuilder builder = new StringServerRequestBuilder(3, "http://localhost/a", null).setRetryCount(4);
        ServerRequest post = builder.createStringPostServerRequest();
        ServerRequest get = builder.setUrl("http://localhost/b").createStringGetServerRequest();
        assertEquals(ServerRequestMethod.Post.value, post.getMethod());
        assertEquals(ServerRequestMethod.Get.value, get.getMethod());
        assertEquals(ServerResponseDataType.StringRequest, get.getObjectRequestType());
        assertEquals("http://localhost/a", post.getUrl());
        assertEquals("http://localhost/b", get.getUrl());
        assertEquals(4, get.getRetryCount());
        // The null parameters argument still results in an empty, non-null map. The paging test
        // relies on this when it reads lowLimit and highLimit from such a request.
        assertEquals(0, post.getParameters().size());
    }
}
