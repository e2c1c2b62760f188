package unnamed;

import engine.ParamNode;

public class SaveLoader {
    public boolean loaded;
    public boolean chosen;
    public ParamNode sets;
    public ParamNode altSets;

    public SaveLoader (String[] names, int[] scores) {
    }

    public final void start () {
        this.chosen = true;
    }
}
