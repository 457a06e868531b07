package unnamed;

import com.mikepenz.aboutlibraries.Libs;

/**
 * aboutlibraries' activity styles under the display screen's name.
 */
public final class AboutConfig {
    public static final class Style {
        public static final Libs.ActivityStyle LIGHT = Libs.ActivityStyle.LIGHT;
        public static final Libs.ActivityStyle DARK = Libs.ActivityStyle.DARK;
    }
}
