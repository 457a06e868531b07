package unnamed;

import android.content.Context;

import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;

import java.lang.reflect.Field;

/**
 * Collects the about screen's options and starts aboutlibraries' LibsBuilder with them.
 */
public class AboutBuilder {
    public Libs.ActivityStyle theme, style;
    public boolean changelog, licenseShown;
    public Field[] fields;

    public AboutBuilder setResourceFields(Field[] fields) {
        this.fields = fields;
        return this;
    }

    public AboutBuilder withFields(Field[] fields) {
        return setResourceFields(fields);
    }

    public void show(Context context) {
        LibsBuilder builder = new LibsBuilder();
        if (fields != null) builder.withFields(fields);
        Libs.ActivityStyle s = style != null ? style : theme;
        if (s != null) builder.withActivityStyle(s);
        builder.withLicenseShown(changelog || licenseShown);
        builder.start(context);
    }

    public void start(Context context) {
        show(context);
    }
}
