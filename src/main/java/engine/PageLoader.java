/*
 * Builds a comma-separated request from two ParamNode lists, percent-encodes it and sends it
 * through its own RequestQueue, splitting it into sequenced chunks when the encoded text reaches
 * maxLength. Each HTTP response arrives through onResponse. In chunked mode the response's
 * acknowledgement and echoed sequence number are checked, and the next chunk goes out with the
 * returned id, until the response to the final chunk is parsed back into the lists. Parsing uses
 * the static cursors pos and input, read by nextField, so only one response can be parsed at a
 * time. Results and failures go to the LoadListener given to start.
 */
package engine;

import javax.microedition.midlet.MIDlet;

public final class PageLoader
{
  private LoadListener listener = null;
  private ParamNode primary = null;
  private ParamNode secondary = null;
  private int appId = 0;
  private String title = "";
  /**
   * True when the encoded request is sent as several chunks; decides whether onResponse treats a
   * reply as an acknowledgement.
   */
  private boolean chunked = false;
  /**
   * Shared parse cursor into input, reset by onResponse and advanced by nextField.
   */
  public static int pos = 0;
  public static String input = null;
  private int maxLength = 0;
  /**
   * Sequence number of the chunk in flight; the last chunk carries 255 instead.
   */
  public int seq;
  public int id;
  public String prefix;
  public String data;
  /**
   * Index in data of the next unsent character; equals data.length() once every chunk has been
   * sent.
   */
  public int offset;
  public int chunkSize;
  private RequestQueue queue = null;

  public PageLoader(final int appId, final String title, final int maxLength)
  {
    this.appId = appId;
    this.title = title;
    this.maxLength = maxLength;
    this.queue = new RequestQueue();
  }

  /**
   * Must run before any response arrives, since onResponse uses the listener and both lists set
   * here.
   */
  public final void start(final MIDlet midlet,
      final ParamNode primary,
      final ParamNode secondary,
      final LoadListener listener)
  {
    String mobileNumber = "0", certificate = "0", url = "";
    this.listener = listener;
    this.primary = primary;
    this.secondary = secondary;

    if (midlet != null)
    {
      mobileNumber = midlet.getAppProperty("MIDlet-MobileNumber");
      certificate = midlet.getAppProperty("MIDlet-Certificate");

      // Both properties fall back to "0" together if either is missing.
      if (mobileNumber == null || certificate == null)
      {
        mobileNumber = "0";
        certificate = "0";
      }
    }

    url = new StringBuffer().append(url).append("0.3,").append(appId).append(",").append(title).append(",")
      .toString();
    url = new StringBuffer().append(url).append(mobileNumber).append(",").append(certificate).append(",")
      .toString();
    // The primary encoding ends in a comma, so secondary.count follows it without another
    // separator.
    url = new StringBuffer().append(url).append(primary.count).append(",").append(new String(primary.encode()))
      .toString();
    url = new StringBuffer().append(url).append(secondary.count).toString();

    String encoded = "";

    // percent-encode the characters that would break the query string
    for (int i = 0; i < url.length(); i++)
    {
      final char chr = url.charAt(i);

      // Example: a title "My App" becomes "My%20App", and each comma separator becomes "%2c",
      // tripling its length.
      switch (chr)
      {
        case ' ':
          encoded = new StringBuffer().append(encoded).append("%20").toString();

        break;

        case ',':
          encoded = new StringBuffer().append(encoded).append("%2c").toString();

        break;

        case '.':
          encoded = new StringBuffer().append(encoded).append("%2e").toString();

        break;

        case '"':
          encoded = new StringBuffer().append(encoded).append("%22").toString();

        break;

        default:
          encoded = new StringBuffer().append(encoded).append(chr).toString();
      }
    }

    // With chunked false, onResponse parses the first response directly as the result.
    if (encoded.length() < this.maxLength)
    {
      this.chunked = false;
      this.data = "";
      this.offset = this.data.length();
      this.queue.enqueue(new StringBuffer().append("http://api.example/?").append(encoded).toString(), this);
    }
    else
    {
      this.chunked = true;
      this.prefix = "http://api.example/?splain&data=";
      this.data = encoded;
      this.offset = 0;
      // The payload per chunk is what remains of maxLength after the fixed prefix; with maxLength
      // 200 and the 32-character prefix this is 168.
      this.chunkSize = this.maxLength - this.prefix.length();
      this.seq = 0;
      this.id = 0;
      this.sendChunk();
    }
  }

  /**
   * Returns false beyond the end of data, so the checks near the tail never index out of range.
   */
  private boolean isPercentAt(final int index)
  {
    return index < this.data.length() ? this.data.charAt(index) == '%' : false;
  }

  private void sendChunk()
  {
    // Example: with chunkSize 168 and a '%' at the slice's last position, length becomes 167,
    // moving the whole %xx into the next chunk.
    int length = this.chunkSize;

    // keep a %xx escape from being split across two chunks
    if (this.isPercentAt(this.offset + this.chunkSize - 1))
      length -= 1;

    if (this.isPercentAt(this.offset + this.chunkSize - 2))
      length -= 2;

    // Clamps the final chunk to the characters still left.
    length = Math.min(this.data.length() - this.offset, length);

    String url = this.data.substring(this.offset, this.offset + length);
    this.offset += url.length();

    // The last chunk carries seq 255 instead of its running number.
    if (this.offset >= this.data.length())
      this.seq = 255;

    url = new StringBuffer().append(url).append("&seq=").append(this.seq).append("&id=").append(this.id).toString();
    this.queue.enqueue(new StringBuffer().append(this.prefix).append(url).toString(), this);
  }

  /**
   * Any text that is not a decimal int becomes 0, so a malformed field does not abort parsing.
   */
  public static final int toIntSafe(final String value)
  {
    try
    {
      return Integer.parseInt(value);
    }
    catch (final NumberFormatException e)
    {
      return 0;
    }
  }

  // returns the next comma-separated field of the current response
  public static final String nextField() throws Exception
  {
    // Requires onResponse to have set pos and input first. Example: input "1,7,42" yields "1",
    // "7", then "42" with pos at 6, and a fourth call throws.
    int start = PageLoader.pos;
    int comma = PageLoader.input.indexOf(',', PageLoader.pos);
    String field;

    if (comma > 0)
    {
      field = PageLoader.input.substring(start, comma);
      start = comma + 1;
    }
    else
    {
      if (start >= PageLoader.input.length())
        throw new Exception();

      field = PageLoader.input.substring(start);
      start = PageLoader.input.length();
    }

    PageLoader.pos = start;

    return field;
  }

  public final void onResponse(final String s)
  {
    try
    {
      // Resetting the shared cursor here lets nextField start at the first field of this reply.
      PageLoader.pos = 0;
      PageLoader.input = s;

      if (this.chunked)
      {
        // offset is below data.length() while earlier chunks are being acknowledged; the reply to
        // the final chunk falls through and is parsed as the result.
        if (this.offset != this.data.length())
        {
          // A first field starting with '0' is a rejection; an empty first field makes charAt
          // throw, which ends in code 1.
          if (PageLoader.nextField().charAt(0) == '0')
          {
            this.listener.onFailure(0);
            return;
          }

          int ackSeq = PageLoader.toIntSafe(PageLoader.nextField());

          // The reply must echo the seq just sent; a mismatch stops the upload with code 0.
          if (ackSeq != this.seq)
          {
            this.listener.onFailure(0);
            return;
          }

          ++this.seq;
          // The id from this reply is attached to the next chunk.
          this.id = PageLoader.toIntSafe(PageLoader.nextField());
          this.sendChunk();

          return;
        }
      }

      // Each primary node takes one field as its index; nodeAt returns null past the list end, and
      // a null node consumes no field.
      for (int i = 0; i < this.primary.count; ++i)
      {
        final ParamNode node = this.primary.nodeAt(i);

        if (node != null)
        {
          node.index = PageLoader.toIntSafe(PageLoader.nextField());

          // typeIndex 2 ('U') is turned into 0 ('N') once a response has filled the node.
          if (node.typeIndex == 2)
            node.typeIndex = 0;
        }
      }

      // Each secondary node consumes two fields, its bytes and then its number, and is renumbered
      // 1, 2, 3 by position.
      for (int i = 0; i < this.secondary.count; ++i)
      {
        final ParamNode node = this.secondary.nodeAt(i);

        if (node != null)
        {
          node.index = i + 1;
          node.bytes = PageLoader.nextField().getBytes();
          node.number = PageLoader.toIntSafe(PageLoader.nextField());
        }
      }

      this.listener.onResult("");
    }
    catch (final Exception e)
    {
      // Any exception while parsing, including running out of fields, is reported as code 1.
      this.listener.onFailure(1);
    }
  }

  /**
   * Every transport code from HttpFetcher is collapsed into failure code 1.
   */
  public final void onError(final int code)
  {
    this.listener.onFailure(1);
  }
}
