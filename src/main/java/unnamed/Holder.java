package unnamed;

/**
 * Public-field record; next chains holders into a singly linked list.
 */
class Holder
{
	public String name;
	public SpriteSheet entry;
	public int flags;
	public byte[] ids;
	public Holder next;

	/* Making it so you can't create an instance of <Holder> from the outside */
	Holder() {}
}
