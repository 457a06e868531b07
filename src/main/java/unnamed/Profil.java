package unnamed;

import java.util.ArrayList;

/**
 * A workout profile (a row of the profil table): its type (1..14), target value, texts and
 * steps.
 */
public class Profil {
    public int type;
    public int value;
    public String name;
    public String comment;
    public String label;
    public ArrayList<ProfilSegment> segments = new ArrayList<>();

    /**
     * The three flags have no reader; they are taken and not kept.
     */
    public Profil(int type, String name, String comment, boolean flag1, boolean flag2, boolean flag3) {
        this.type = type;
        this.name = name;
        this.comment = comment;
        this.label = "";
    }
}
