package unnamed;

import engine.LoadListener;
import engine.PageLoader;
import engine.ParamNode;

// Sends the decathlon table to the online score table; takes back each entry's rank and the online top five
public class SaveLoader implements LoadListener {
    private static final int APP_ID = 1;
    private static final String TITLE = "decathlon";
    private static final int MAX_LENGTH = 200;
    public boolean loaded;
    public boolean failed;
    public ParamNode entries;
    public ParamNode onlineTop;

    public SaveLoader (String[] names, int[] scores) {
        // a name ends in its status digit (0 N, 1 D, 2 U), after the rank of an earlier upload where it has one
        String[] plainNames = new String[names.length];
        for (int i = 0; i < names.length; ++i) {
            // Text from '<' on is cut; a name without it loses only its last character, so "Ann2"
            // becomes "Ann".
            int end = names[i].indexOf('<');
            plainNames[i] = names[i].substring(0, end < 0 ? names[i].length() - 1 : end);
        }
        this.entries = new ParamNode(plainNames, scores);
        for (int i = 0; i < names.length; ++i) {
            // The last character gives the entry's status, 0 to 2.
            this.entries.nodeAt(i).typeIndex = (byte) (names[i].charAt(names[i].length() - 1) - '0');
        }
        // The online top five holds a "-" name and zero scores until the load fills it.
        this.onlineTop = new ParamNode(new String[]{"-"}, new int[5]);
    }

    public final void start () {
        new PageLoader(APP_ID, TITLE, MAX_LENGTH).start(Game.canvas.midlet, this.entries, this.onlineTop, this);
    }

    public final void onResult (String result) {
        this.loaded = true;
    }

    public final void onFailure (int code) {
        this.failed = true;
    }
}
