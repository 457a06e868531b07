package unnamed;

public class ConfigBuilder
{
    public static class Setting {
      public String key;
      public String value;
      public String text;
      public String type;
      public String href;
    }

    public final Setting setting;

    /**
     * Keeps the setting; the marker is ignored.
     */
    public ConfigBuilder(Setting setting, ConfigBuilderMarker marker) {
        this.setting = setting;
    }
}
