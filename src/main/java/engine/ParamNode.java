/*
 * Singly linked list of parameter entries whose head node also keeps the entry count and a tail
 * pointer used for appending. Each node holds an index, a byte string, a number and an index into
 * the N/D/U type codes. encode joins every node into comma-terminated groups of four fields for
 * PageLoader's request, and nodeAt walks the list so PageLoader can fill nodes from a response.
 */
package engine;

public final class ParamNode
{
  private static final char[] typeCodes =
  {
    'N', 'D', 'U'
  };
  /**
   * Used only on the head, pointing at the last node so appends need no walk.
   */
  private ParamNode tail = null;
  private ParamNode next = null;
  /**
   * Number of entries, maintained only on the head node.
   */
  public int count = 0;
  public int index;
  public byte[] bytes;
  public int number;
  /**
   * Defaults to 1, which selects 'D' in typeCodes.
   */
  public byte typeIndex = 1;

  public ParamNode()
  {
    this.tail = this;
  }

  /**
   * Builds one node per number, reusing the last name when names is shorter. Example: names {"a"}
   * with numbers {5, 9} gives nodes (1, a, 5) and (2, a, 9).
   */
  public ParamNode(final String[] names, final int[] numbers)
  {
    this.tail = this;

    for (int i = 0; i < numbers.length; i++)
    {
      // The head holds the first entry itself, so new nodes are appended only from the second
      // entry on.
      if (this.count != 0)
      {
        this.tail.next = new ParamNode();
        this.tail = this.tail.next;
      }

      this.count += 1;
      this.tail.index = this.count;
      this.tail.bytes = (i < names.length ? names[i] : names[names.length - 1]).getBytes();
      this.tail.number = numbers[i];
    }
  }

  /**
   * Position 0 is the head; a position past the end returns null.
   */
  public final ParamNode nodeAt(int position)
  {
    ParamNode node = this;

    while (position-- > 0)
    {
      node = node.next;

      if (node == null)
        break;
    }

    return node;
  }

  /**
   * Example: a head with index 1, bytes "x", number 5 and typeIndex 1 encodes as "1,x,5,D,".
   */
  public final byte[] encode()
  {
    String s = "";
    ParamNode node = this;

    do
    {
      String entry = new StringBuffer().append(node.index).append(",").append(new String(node.bytes)).append(",")
          .append(node.number).append(",").append(ParamNode.typeCodes[node.typeIndex]).append(",").toString();

      s = new StringBuffer().append(s).append(entry).toString();
      node = node.next;
    }
    while (node != null);

    return s.getBytes();
  }
}
