package unnamed;

public class ConfigBuilder
{
    public static class Setting {
      public String key;
      public String value;
      public String text;
      public String type;
    }

    /**
     * Both arguments are ignored; no state is kept.
     */
    public ConfigBuilder(Setting setting, ConfigBuilder$Marker marker) {
    }
}
