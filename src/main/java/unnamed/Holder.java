package unnamed;

class Holder
{
	public String name;
	public SpriteSheet entry;
	public int size;
	public byte[] ids;
	public Holder next;

	/* Making it so you can't create an instance of <Holder> from the outside */
	Holder() {}
}
