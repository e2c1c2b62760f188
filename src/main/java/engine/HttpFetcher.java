/*
 * Fetches one URL on a thread of its own for a RequestQueue and hands the whole response body to a
 * PageLoader. The constructor starts a worker that runs run, which opens the HTTP connection and
 * stream, reads the body into a string and passes it to onResponse. Failures in opening, reading
 * or closing are reported through onError with codes 0 to 3. Both the early failure path and the
 * normal end call queue.dequeue, which frees the queue's worker thread for the next request.
 */
package engine;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpFetcher extends Thread
{
  private Thread worker = null;
  private String url = null;
  private PageLoader loader = null;
  private RequestQueue queue = null;
  private InputStream stream = null;
  protected HttpConnection connection = null;

  public HttpFetcher(final RequestQueue queue, final String url, final PageLoader loader)
  {
    this.queue = queue;
    this.url = url;
    this.loader = loader;
    // Passing this as the Runnable makes the new thread execute run below, so the fetch begins as
    // soon as the object is built.
    this.worker = new Thread(this);
    this.worker.start();
  }

  public final void run()
  {
    System.gc();

    try
    {
      this.connection = (HttpConnection)Connector.open(this.url);
      this.stream = this.connection.openInputStream();
    }
    catch (final Exception e)
    {
      // Code 0 means the connection or stream never opened, so nothing needs closing and run
      // returns after advancing the queue.
      this.loader.onError(0);
      this.queue.dequeue();

      return;
    }

    try
    {
      final InputStreamReader reader = new InputStreamReader(this.stream);
      String response = "";

      // Reads one character at a time until the stream reports -1.
      for (int ch = reader.read(); ch != -1; ch = reader.read())
        response = new StringBuffer().append(response).append((char)ch).toString();

      this.loader.onResponse(response);

      // An empty body is still passed to onResponse first and is then reported separately as code
      // 1.
      if (response.length() == 0)
        this.loader.onError(1);
    }
    catch (final Exception e)
    {
      this.loader.onError(2);
    }

    try
    {
      if (this.stream != null)
        this.stream.close();

      if (this.connection != null)
        this.connection.close();
    }
    catch (final Exception e)
    {
      this.loader.onError(3);
    }

    System.gc();
    // Dequeuing last removes this request from the queue head and wakes the waiting queue thread.
    this.queue.dequeue();
  }
}
