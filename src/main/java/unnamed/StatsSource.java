package unnamed;

/**
 * A read-only set of numbered long statistics and three string labels. They are listed out of
 * numeric order, so look them up by name.
 */
public interface StatsSource {
    long getStat25();
    long getStat29();
    long getStat01();
    long getStat02();
    long getStat03();
    long getStat30();
    long getStat04();
    long getStat05();
    long getStat07();
    long getStat09();
    long getStat12();
    long getStat18();
    long getStat26();
    long getStat10();
    long getStat14();
    long getStat16();
    String getStatLabel02();
    long getStat19();
    long getStat24();
    long getStat27();
    long getStat06();
    String getStatLabel03();
    long getStat28();
    long getStat11();
    long getStat23();
    long getStat20();
    String getStatLabel01();
    long getStat08();
    long getStat17();
    long getStat21();
    long getStat13();
    long getStat22();
    long getStat15();
}
