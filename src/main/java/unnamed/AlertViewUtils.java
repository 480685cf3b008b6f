/*
 * Builds AlertViewLayer dialogs from a JSON AlertConfig and routes their button presses to an
 * AlertButtonListener. createAlertFromJson parses the config, sets the title, message and
 * cancelable flag, then picks a path. If button types or colors are present, buildAlert chooses
 * between a two-button dialog (buildButtonAlert) and a list dialog (buildMultiButtonAlert);
 * otherwise buildSimpleAlert adds plain buttons. Styled button text gets a fixed size span plus a
 * color, taken either from an explicit color string or from a numeric type. Presses reach
 * onButtonClick with an index, and background or back cancels reach onCancel with a button index
 * or -1.
 */
package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.valdevia.android.alert.AlertConfig;
import com.valdevia.android.alert.AlertViewLayer;
import com.valdevia.android.alert.R;

public class AlertViewUtils {

    /**
     * 根据类型设置按钮样式
     */
    public static CharSequence styleButtonText(ActivityContext context, int type,
                                               CharSequence text) {
        // The size span covers the whole text. A type other than 0, 1 or 2 gets no color span, so
        // it keeps the default text color.
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new AbsoluteSizeSpan(context.getActivity().getResources().getDimensionPixelOffset(R.dimen.alert_f_s_18)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        switch (type) {
            case 0:
                ss.setSpan(new ForegroundColorSpan(context.getActivity().getResources().getColor(R.color.alert_f_c_2)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 1:
                ss.setSpan(new ForegroundColorSpan(context.getActivity().getResources().getColor(R.color.alert_f_c_6)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 2:
                ss.setSpan(new ForegroundColorSpan(context.getActivity().getResources().getColor(R.color.alert_f_c_8)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }
        return ss;
    }

    /**
     * 根据颜色设置button样式
     */
    public static CharSequence styleButtonTextWithColor(ActivityContext context, String color, CharSequence text) {
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new AbsoluteSizeSpan(context.getActivity().getResources().getDimensionPixelOffset(R.dimen.alert_f_s_18)),
                0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color string goes through ColorUtils.parseColor, and the resulting color is applied
        // to every character.
        ss.setSpan(new ForegroundColorSpan(ColorUtils.parseColor(color)),
                0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 设置按钮
     */
    public static AlertViewLayer buildAlert(ActivityContext context, AlertConfig config,
                                            AlertViewLayer.Builder builder, AlertButtonListener listener) {
        // This default cancel listener always reports -1. buildButtonAlert can register another
        // one for a type-2 button.
        builder.setOnCancelListener(new ButtonClickListener() {
            @Override
            public void onClick(AlertViewLayer alertViewLayer, int index) {
                if (listener != null) {
                    listener.onCancel(alertViewLayer, -1);
                }
            }
        });
        // Only more than two buttons switches to the list style. Zero, one or two buttons go to
        // buildButtonAlert.
        if (config.getButtons() != null && config.getButtons().size() > 2) {//多个按钮时用列表样式
            return buildMultiButtonAlert(context, config, builder, listener);
        } else {
            return buildButtonAlert(context, config, builder, listener);
        }
    }

    public static AlertViewLayer buildButtonAlert(ActivityContext context, AlertConfig config,
                                                  AlertViewLayer.Builder builder, AlertButtonListener listener) {

        // A background or back cancel counts as choosing a button only when the dialog is
        // cancelable and back events are not intercepted.
        boolean cancelFlag = config.isCancelAble() && !config.isInterruptBackEvent();
        // All buttons share this listener. The builder index -2 is reported as 0 and every other
        // index as 1.
        ButtonClickListener buttonClickListener = new ButtonClickListener() {
            @Override
            public void onClick(AlertViewLayer alertViewLayer, int index) {
                if (listener != null) {
                    listener.onButtonClick(alertViewLayer, index == -2 ? 0 : 1);
                }
            }
        };

        //设置按钮文字
        int size = config.getButtons() != null ? config.getButtons().size() : 0;

        for (int i = 0; i < size; i++) {
            // The color path is used whenever a non-empty color list exists, even if button types
            // are also set.
            if (null != config.getButtonTextColors() && !config.getButtonTextColors().isEmpty()) {//有按钮颜色，按照颜色设置样式
                CharSequence buttonText = styleButtonTextWithColor(context, config.getButtonTextColors().get(i), config.getButtons().get(i));
                // The first button becomes the negative button and every later one the positive
                // button. With two buttons, the second one is therefore positive.
                if (i == 0) {
                    builder.setNegativeButton(buttonText, buttonClickListener);
                } else {
                    builder.setPositiveButton(buttonText, buttonClickListener);
                }
            } else {//没有按钮颜色，按照按钮类型设置样式

                // The type must be a decimal integer string. Integer.parseInt throws
                // NumberFormatException otherwise. Without types the text keeps the default color.
                int type = null != config.getButtonTypes() && !config.getButtonTypes().isEmpty() ? Integer.parseInt(config.getButtonTypes().get(i)) : -1;
                CharSequence buttonText = styleButtonText(context, type, config.getButtons().get(i));

                if (i == 0) {
                    builder.setNegativeButton(buttonText, buttonClickListener);
                } else {
                    builder.setPositiveButton(buttonText, buttonClickListener);
                }
                //在按钮中存在背景色按钮的时候 该背景色按钮需支持点击背景关闭
                if (type == 2) {
                    // A copy is needed because the anonymous class cannot capture the changing
                    // loop variable i.
                    final int j = i;
                    builder.setOnCancelListener(new ButtonClickListener() {
                        @Override
                        public void onClick(AlertViewLayer alertViewLayer, int i) {
                            if (listener != null) {
                                listener.onCancel(alertViewLayer, cancelFlag ? j : -1);
                            }
                        }
                    });
                }
            }
        }
        AlertViewLayer alertView = builder.create(context);
        return alertView;
    }

    /**
     * Used when the config has neither button types nor colors, so the button text is added
     * without styling.
     */
    public static AlertViewLayer buildSimpleAlert(ActivityContext context, AlertConfig config,
                                                  AlertViewLayer.Builder builder, AlertButtonListener listener) {

        boolean cancelFlag = config.isCancelAble() && !config.isInterruptBackEvent();

        String confirmButton = null;
        String cancelButton = null;
        int size = config.getButtons() != null ? config.getButtons().size() : 0;
        // Only the first two entries are read. A third or later entry is ignored here.
        if (size == 1) {
            confirmButton = config.getButtons().get(0);
        } else if (size > 1) {
            confirmButton = config.getButtons().get(0);
            cancelButton = config.getButtons().get(1);
        }
        // Empty or null text adds no button, so a config with no buttons gets only the cancel
        // listener.
        if (!TextUtils.isEmpty(confirmButton)) {
            builder.setNegativeButton(confirmButton, new ButtonClickListener() {
                @Override
                public void onClick(AlertViewLayer alertViewLayer, int i) {
                    if (listener != null) {
                        listener.onButtonClick(alertViewLayer, 0);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(cancelButton)) {
            builder.setPositiveButton(cancelButton, new ButtonClickListener() {
                @Override
                public void onClick(AlertViewLayer alertViewLayer, int i) {
                    if (listener != null) {
                        listener.onButtonClick(alertViewLayer, 1);
                    }
                }
            });
        }
        // 将背景色也当作按钮 实现背景点击的效果
        builder.setOnCancelListener(new ButtonClickListener() {
            @Override
            public void onClick(AlertViewLayer alertViewLayer, int i) {
                if (listener != null) {
                    // A cancel maps to index 0, the same index as the first button, when
                    // cancelFlag holds. Otherwise it maps to -1.
                    listener.onCancel(alertViewLayer, cancelFlag ? 0 : -1);
                }
            }
        });

        return builder.create(context);
    }

    public static AlertViewLayer buildMultiButtonAlert(ActivityContext context, AlertConfig config,
                                                       AlertViewLayer.Builder builder, AlertButtonListener listener) {
        int size = config.getButtons() != null ? config.getButtons().size() : 0;//用户自定义的按钮数目
        // Slots are filled from colors, else from types, else with the plain button text.
        CharSequence[] list = new CharSequence[size];//显示的按钮列表
        if (null != config.getButtonTextColors() && !config.getButtonTextColors().isEmpty()) {//按钮用色彩表示
            for (int i = 0; i < size; i++) {
                list[i] = styleButtonTextWithColor(context, config.getButtonTextColors().get(i), config.getButtons().get(i));
            }

        } else {//按钮用数字表示
            for (int i = 0; i < size; i++) {
                // As in buildButtonAlert, without types the text keeps the default color.
                int type = null != config.getButtonTypes() && !config.getButtonTypes().isEmpty() ? Integer.parseInt(config.getButtonTypes().get(i)) : -1;
                list[i] = styleButtonText(context, type, config.getButtons().get(i));
            }
        }
        builder.setItems(list, new ButtonClickListener() {
            @Override
            public void onClick(AlertViewLayer alertViewLayer, int which) {
                if (listener != null) {
                    // The list position is passed through unchanged, so index i matches
                    // config.getButtons().get(i).
                    listener.onButtonClick(alertViewLayer, which);
                }
            }
        });

        AlertViewLayer alertView = builder.create(context);
        // The list style is applied after create, to the built layer rather than the builder.
        alertView.applyListStyle();
        return alertView;
    }

    public static AlertViewLayer createAlertFromJson(ActivityContext context, String paramString, AlertButtonListener listener) {

        if (TextUtils.isEmpty(paramString)) {
            return null;
        }

        // A null result from JsonUtils ends here with null, the same as an empty input string.
        AlertConfig alertConfig = JsonUtils.fromJson(paramString, AlertConfig.class);
        if (alertConfig == null) {
            return null;
        }

        AlertViewLayer.Builder builder = new AlertViewLayer.Builder(context.getActivity());
        if (!TextUtils.isEmpty(alertConfig.getTitle())) {//标题
            builder.setTitle(alertConfig.getTitle());
        }

        if (!TextUtils.isEmpty(alertConfig.getMessage())) {//内容
            builder.setMessage(alertConfig.getMessage());
        }

        // The cancelable value is also read later as part of cancelFlag in the button builders.
        builder.setCancelable(alertConfig.isCancelAble());

        // A non-null but empty list still selects buildAlert. Only when both lists are null is
        // buildSimpleAlert used.
        if (alertConfig.getButtonTypes() != null || alertConfig.getButtonTextColors() != null) {//有按钮类型或按钮颜色
            return buildAlert(context, alertConfig, builder, listener);
        } else {
            return buildSimpleAlert(context, alertConfig, builder, listener);
        }
    }
}
