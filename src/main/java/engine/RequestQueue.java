package engine;

import java.util.Vector;

public final class RequestQueue extends Thread
{
  public int state = 1;
  private Thread worker = null;
  private static Vector loaders = new Vector();
  private static Vector urls = new Vector();

  public RequestQueue()
  {
    this.worker = new Thread(this);
    this.worker.start();
  }

  public final synchronized void enqueue(final String url, final PageLoader loader)
  {
    RequestQueue.loaders.addElement(loader);
    RequestQueue.urls.addElement(url);
    this.state = 2;

    if (RequestQueue.urls.size() == 1)
      notify();
  }

  public final synchronized void dequeue()
  {
    RequestQueue.loaders.removeElementAt(0);
    RequestQueue.urls.removeElementAt(0);

    if (RequestQueue.loaders.size() != 0)
      notify();
    else
      this.state = 1;
  }

  public final void run()
  {
    while (this.worker == Thread.currentThread())
    {
      try
      {
        synchronized(this)
        {
          if (RequestQueue.urls.size() == 0)
            this.wait();

          final String url = (String)RequestQueue.urls.elementAt(0);
          final PageLoader loader = (PageLoader)RequestQueue.loaders.elementAt(0);
          new HttpFetcher(this, url, loader);
          this.wait();
        }
      }
      catch (final Exception exception)
      {
      }
    }
  }
}
