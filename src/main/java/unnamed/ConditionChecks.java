/*
 * Declares four boolean queries that implementations answer.
 */
package unnamed;

public interface ConditionChecks {
    boolean isFirst();

    boolean isFourth();

    boolean isSecond();

    boolean isThird();
}
