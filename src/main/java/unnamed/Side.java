package unnamed;

import java.util.Vector;

// The pond a fight took place in, as id 20 sends it for each side.
public class Side {

    public boolean hasSubstrate;
    public boolean hasBackground;
    public int substrateId;
    public int backgroundId;
    public Vector items;
}
