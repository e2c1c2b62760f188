/*
 * Runs HTTP requests one at a time in FIFO order. enqueue appends a URL and its PageLoader; the
 * worker thread started by the constructor takes the head entry, launches an HttpFetcher for it
 * and waits. The fetcher's dequeue removes that entry and notifies the worker if more remain.
 * state is 2 while entries are pending and 1 once the queue empties.
 */
package engine;

import java.util.Vector;

public final class RequestQueue extends Thread
{
  public int state = 1;
  private Thread worker = null;
  private Vector loaders = new Vector();
  private Vector urls = new Vector();

  public RequestQueue()
  {
    this.worker = new Thread(this);
    this.worker.start();
  }

  public final synchronized void enqueue(final String url, final PageLoader loader)
  {
    this.loaders.addElement(loader);
    this.urls.addElement(url);
    this.state = 2;

    // Only the step from empty to one entry needs a notify, because the worker waits on an empty
    // queue and is otherwise woken by dequeue.
    if (this.urls.size() == 1)
      notify();
  }

  public final synchronized void dequeue()
  {
    this.loaders.removeElementAt(0);
    this.urls.removeElementAt(0);

    if (this.loaders.size() != 0)
      notify();
    else
      this.state = 1;
  }

  public final void run()
  {
    // The loop runs only on the thread the constructor created.
    while (this.worker == Thread.currentThread())
    {
      try
      {
        synchronized(this)
        {
          if (this.urls.size() == 0)
            this.wait();

          final String url = (String)this.urls.elementAt(0);
          final PageLoader loader = (PageLoader)this.loaders.elementAt(0);
          new HttpFetcher(this, url, loader);
          // Waits for dequeue's notify; this thread never removes the head entry itself.
          this.wait();
        }
      }
      catch (final Exception exception)
      {
      }
    }
  }
}
