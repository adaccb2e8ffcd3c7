/*
 * Holds three strings fixed in the constructor; their order, first to third, carries their
 * meaning.
 */
package jbo.DTOwner.view.data;

/**
 * EventBus事件：三个值（选中的银行卡：卡号、户名、卡的uuid）
 */
public class TripleValue {
    private final String first;
    private final String second;
    private final String third;

    public TripleValue(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
