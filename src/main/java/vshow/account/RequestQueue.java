/*
 * Runs queued HTTP GET requests, one per onDone call; onDone is the Callback method this singleton
 * registers for with the idle TickDispatcher. Requests wait in two lists, 0 and 1, and list 0 is
 * served first. Each result goes back to listeners as an HttpEvent holding the same HttpRequest
 * object, with its body filled on success.
 */
package vshow.account;

import java.net.SocketTimeoutException;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import vshow.callback.Callback;
import vshow.events.EventDispatcher;
import vshow.events.HttpEvent;
import vshow.login.TickDispatcher;

public final class RequestQueue extends EventDispatcher implements Callback {
	private static int defaultPriority = 1;
	private static RequestQueue instance = null;
	private Vector<Vector<HttpRequest>> queues;

	private RequestQueue() {
		queues = new Vector<Vector<HttpRequest>>();
		queues.add(new Vector<HttpRequest>());
		queues.add(new Vector<HttpRequest>());
		TickDispatcher.getIdleInstance().addListener(this);
	}

	public static RequestQueue getInstance() {
		if (instance == null) {
			instance = new RequestQueue();
		}
		return instance;
	}

	/**
	 * Empties both lists but keeps them. It reads instance directly, so getInstance must have been
	 * called before this.
	 */
	public static void clearQueues() {
		for (int i = 0; i < instance.queues.size(); i++) {
			instance.queues.get(i).clear();
		}
	}

	public final void enqueue(HttpRequest request) {
		enqueue(request, RequestQueue.defaultPriority);
	}

	/**
	 * Only 0 and 1 index existing lists. A priority of 2 or more is dropped silently, and a
	 * negative one makes Vector.get throw.
	 */
	public final void enqueue(HttpRequest request, int priority) {
		if (priority < queues.size()) {
			queues.get(priority).add(request);
		}
	}

	@Override
	public final void onDone() {
		Vector<HttpRequest> q = null;
		if (queues.size() > 0) {
			// Scans from index 0 and serves the first non-empty list. The return below ends the
			// call after one request, so list 0 drains fully before list 1 is touched.
			for (int i = 0; i < queues.size(); i++) {
				q = queues.get(i);
				if (q.size() > 0) {
					HttpRequest request = q.remove(0);
					DefaultHttpClient client = null;
					HttpResponse response = null;
					HttpGet httpGet = null;
					try {
						httpGet = new HttpGet(request.url);
						HttpParams params = new BasicHttpParams();
						client = new DefaultHttpClient(params);
						client.getParams().setParameter(
								"http.connection.timeout", 5000);
						client.getParams().setParameter("http.socket.timeout",
								6000);
						response = client.execute(httpGet);

						int sc = response.getStatusLine().getStatusCode();
						// Only status 200 sets body and sends HTTP_GET_DATA. Any other code, or
						// any exception, sends HTTP_GET_FAILED with body left unchanged.
						if (sc == 200) {
							request.body = EntityUtils
									.toString(response.getEntity());
							dispatchEvent(new HttpEvent(this,
									HttpEvent.HTTP_GET_DATA, request));
						} else {
							dispatchEvent(new HttpEvent(this,
									HttpEvent.HTTP_GET_FAILED, request));
						}
					} catch (SocketTimeoutException e) {
						e.toString();
						dispatchEvent(new HttpEvent(this,
								HttpEvent.HTTP_GET_FAILED, request));
					} catch (Exception e) {
						e.toString();
						dispatchEvent(new HttpEvent(this,
								HttpEvent.HTTP_GET_FAILED, request));
					} finally {
						if (httpGet != null) {
							httpGet.abort();
						}
						if (client != null) {
							client.getConnectionManager().shutdown();
						}
					}
					return;
				}
			}
		}
	}
}
