/*
 * The flag is fixed when the event is built.
 */
package jbo.DTOwner.view.data;

/**
 * EventBus事件：一个开关状态（退出登录时发出 false）
 */
public class FlagState {
    private final boolean flag;

    public FlagState(boolean flag) {
        this.flag = flag;
    }
}
