package unnamed;

import com.mikepenz.aboutlibraries.Libs;

/**
 * aboutlibraries' activity styles under the help screen's name.
 */
public final class AboutStyles {
    public static final class THEME {
        public static final Libs.ActivityStyle LIGHT = Libs.ActivityStyle.LIGHT;
        public static final Libs.ActivityStyle DARK = Libs.ActivityStyle.DARK;
    }
}
