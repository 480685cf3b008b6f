/*
 * Describes what a dialog view reports about itself: focus, dismiss, cancel and outside-touch
 * behaviour, shown, showing and scrollable state, and whether it has a title, custom view or
 * buttons.
 */
package unnamed;

import android.view.View;

import androidx.annotation.CheckResult;

public interface Dialog extends BaseView {

    /**
     * 控件是否可获取焦点
     *
     * @return 是否可获取焦点
     */
    @CheckResult
    boolean isFocusable();
    /**
     * 控件是否可触碰
     *
     * @return 是否可触碰
     */
    @CheckResult
    boolean isDismissible();
    /**
     * 控件是否可取消显示
     *
     * @return 是否可取消显示
     */
    @CheckResult
    boolean isCancelable();
    boolean isShown();

    boolean isShowing();
    /**
     * 控件是否为可滚动控件
     */
    boolean isScrollable();
    /**
     * 获取设置点击响应事件处理类
     *
     * @return 点击响应事件处理类
     */
    ClickHandler getClickHandler();

    /**
     * 设置选择监听器
     *
     * @param listener 监听器
     */
    void setOnSelectListener(final SelectListener listener);
    String getTitle();
    boolean hasTitle();
    boolean hasCustomView();
    boolean hasButtons();

    @CheckResult
    boolean isOutsideTouchable();

    /**
     * A labelled click action whose onClick result callers are expected to check.
     */
    interface ClickHandler {

        String getLabel();
        @CheckResult
        boolean onClick(View view);
    }


}
