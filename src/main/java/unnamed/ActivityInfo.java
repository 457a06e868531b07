/*
 * Holds one activity type's label, description and segment list, and maps its identifier to a
 * level through levelTab.
 */
package unnamed;

import java.util.ArrayList;

public class ActivityInfo {
    public String label;
    public String description;
    public int level;
    public ArrayList<Segment> segments;
    public int segmentIndex;
    public int type;
    /**
     * Indexed by identifier minus one, so only identifiers 1 to 14 are valid; for example,
     * identifier 14 gives level 7.
     */
    public static final int[] levelTab = {1, 2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 14, 7};

    public ActivityInfo(int identifier, String label, String description, boolean hasHeartRate, boolean hasGradient, boolean hasSpeed) {
        type = identifier;
        this.label = label;
        this.description = description;
        // identifier starts at 1
        level = levelTab[identifier - 1];
    }
}
