/*
 * Holds a name and its value, both fixed at construction.
 */
package jbo.DTOwner.view.data;

/**
 * EventBus事件：名称和对应的值（选中的银行名称和银行代码）
 */
public class NamedValue {
    private final String name;
    private final String value;

    public NamedValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
