/*
 * Drives a settings panel for prompt sound, map orientation, auto/day/night view mode and
 * automatic scale change. Each choice is stored as a string in SettingsManager preferences, and
 * each map change goes to mapController followed by mapStatus.bindMapController. The owner calls
 * setRootView, setMapController and setMapStatus before bindViews. bindViews looks up every
 * control, wires the close and view-mode buttons, then applies a theme chosen from the stored view
 * mode, or from the map type in auto mode. applyNightTheme and applyDayTheme recolour the
 * controls, register their listeners again and restore the checked states from preferences. A
 * single main-thread Handler holds the close task: most taps restart an 8-second countdown, while
 * the outer layout and the complete button close at once and cancel it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.autonavi.minimap.common.R;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.map.adapter.NightModeAdapterCheckBox;
import com.valdevia.map.adapter.NightModeAdapterLinearLayout;
import com.valdevia.map.adapter.NightModeAdapterRadioButton;
import com.valdevia.map.adapter.NightModeAdapterTextView;
import com.valdevia.map.adapter.NightModeAdapterView;

/**
 * 地图模式设置面板控制器
 *
 * 该类负责展示“提示音 / 地图模式 / 白天黑夜模式 / 比例尺自动切换”等设置面板，
 * 并处理用户对这些设置的交互、与 SettingsManager 持久化以及地图控制器（MapModeController）的联动。
 *
 * 主要作用包括：
 * 1) 绑定设置面板相关的视图（背景布局、单选/复选控件等）；
 * 2) 响应用户的选择并更新持久化设置（"playsound"、"caption"、"viewMode"、"autochange"）；
 * 3) 调用 MapModeController 设置地图模式并重新绑定到 MapStatusProvider；
 * 4) 8 秒无操作后自动关闭面板。
 */
public class MapModeSettingPanel {

    /**
     * 地图控制器，用于切换地图的模式。
     * 绑定到 MapStatusProvider 来触发地图状态更新。
     */
    public MapModeController mapController;

    /**
     * 地图状态提供者，用于获取地图当前的类型。
     */
    public MapStatusProvider mapStatus;

    // ---- UI 控件引用（由 bindViews 初始化） ----
    /** 底部完成按钮 */
    public Button completeButton;

    /** 提示音设置相关布局引用 */
    public NightModeAdapterLinearLayout broadcastLayout;

    /** 设置面板的根 View（null 表示当前未显示） */
    public View rootView;

    /** 面板根布局 */
    public LinearLayout parentLayout;

    /** 顶部布局与各设置区域的布局、标题 */
    public NightModeAdapterLinearLayout topLayout;
    public NightModeAdapterTextView broadcastTitle;
    public NightModeAdapterLinearLayout modeViewLayout;
    public NightModeAdapterTextView modeCaption;
    public NightModeAdapterLinearLayout dayNightModeLayout;
    public NightModeAdapterTextView preferenceCaption;
    public NightModeAdapterTextView preferenceTitle;
    public NightModeAdapterTextView scaleAutoChangeCaption;

    // 提示音选择按钮（左 / 中 / 右）
    public NightModeAdapterRadioButton playSoundLeftRadio;
    public NightModeAdapterRadioButton playSoundCenterRadio;
    public NightModeAdapterRadioButton playSoundRightRadio;

    // 地图模式（3D/2D）单选
    public NightModeAdapterRadioButton up3dRadio;
    public NightModeAdapterRadioButton north2dRadio;

    // 自动 / 白天 / 夜间模式选择
    public NightModeAdapterTextView autoModeView;
    public NightModeAdapterTextView dayModeView;
    public NightModeAdapterTextView nightModeView;

    // 比例尺自动切换复选框
    public NightModeAdapterCheckBox autoChangeCheckBox;

    // 分隔线
    public NightModeAdapterView separator;
    public NightModeAdapterView bottomSeparator;
    public NightModeAdapterView viewModeLeftLine;
    public NightModeAdapterView viewModeRightLine;

    /** 选中右侧提示音按钮并点击时置为 true，选中左侧或中间提示音按钮时置为 false */
    public boolean pendingSoundReset = false;

    /** 上下文，用于获取资源 */
    public final Context context;

    /** 主线程 Handler，用于自动关闭任务 */
    public final Handler handler;

    /**
     * 构造函数：
     * @param context 上下文
     *
     * 说明：此处创建一个以主线程 Looper 为基础的 Handler，用于延迟关闭面板任务。
     */
    public MapModeSettingPanel(Context context) {
        // Bound to the main Looper so the delayed close task runs on the UI thread, where it calls
        // into the activity and clears rootView.
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * 设置根 View（控制面板所在的容器）。
     * @param rootView 面板根 View
     */
    public void setRootView(View rootView) {
        // Must be set before bindViews, which reads every control from this view. Every close path
        // sets the field back to null.
        this.rootView = rootView;
    }

    /**
     * 切换到夜间模式并将夜间样式应用到面板控件上，同时重新注册各控件的监听。
     */
    public final void applyNightTheme() {
        // Applies the night colours and registers every listener again with night colours. Each
        // setOn...Listener call replaces the one set by an earlier theme call, so the last theme
        // applied decides which colours the listeners paint. All controls must already be looked
        // up by bindViews, and mapController and mapStatus must be set. In auto mode the map
        // keeps mode 11.
        if ("3".equals(SettingsManager.getInstance().getPreferences().getString("viewMode", ""))) {
            // Whether setMode runs depends only on the stored preference, so callers must write
            // viewMode before calling. With "1", the mode 11 that bindViews or the auto button set
            // just before stays in place.
            mapController.setMode(13);
        }
        mapStatus.bindMapController(mapController);

        // These colours depend only on the theme. The per-button colours further down also depend
        // on the stored selections.
        topLayout.setBackgroundColor(context.getResources().getColor(R.color.c_33));
        broadcastLayout.setBackgroundColor(context.getResources().getColor(R.color.c_32));
        broadcastTitle.setTextColor(context.getResources().getColor(R.color.f_c_17));
        viewModeLeftLine.setBackgroundColor(context.getResources().getColor(R.color.c_33));
        viewModeRightLine.setBackgroundColor(context.getResources().getColor(R.color.c_33));

        // 提示音按钮：左侧
        playSoundLeftRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Receives every change of check state, including those made by setChecked in the
            // restore block further down, so the listeners are registered first. A newly checked
            // button gets its highlight and writes its own value; for example, an unset
            // "playsound" becomes "1" once the left button turns checked.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    playSoundLeftRadio.setTextColor(context.getResources().getColor(R.color.f_c_13));
                    SettingsManager.getInstance().getPreferences().putString("playsound", "1");
                    // Choosing left or center lowers the flag that a click on the right button
                    // raises.
                    pendingSoundReset = false;
                    return;
                }
                playSoundLeftRadio.setTextColor(context.getResources().getColor(R.color.f_c_17));
            }
        });

        // 提示音按钮：中间
        playSoundCenterRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    playSoundCenterRadio.setTextColor(context.getResources().getColor(R.color.f_c_13));
                    SettingsManager.getInstance().getPreferences().putString("playsound", "2");
                    pendingSoundReset = false;
                    return;
                }
                playSoundCenterRadio.setTextColor(context.getResources().getColor(R.color.f_c_17));
            }
        });

        // 提示音按钮：右侧
        playSoundRightRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unlike the other two, checking the right button leaves pendingSoundReset alone;
                // only its click listener changes the flag.
                if (isChecked) {
                    playSoundRightRadio.setTextColor(context.getResources().getColor(R.color.f_c_13));
                    SettingsManager.getInstance().getPreferences().putString("playsound", "3");
                    return;
                }
                playSoundRightRadio.setTextColor(context.getResources().getColor(R.color.f_c_17));
            }
        });

        // 点击任意按钮后重新计时自动关闭
        playSoundLeftRadio.setOnClickListener(new View.OnClickListener() {
            // Each tap restarts the 8-second countdown through scheduleClosePanel, so the panel
            // stays open while the user keeps interacting.
            public void onClick(View v) {
                scheduleClosePanel();
            }
        });

        playSoundCenterRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scheduleClosePanel();
            }
        });

        playSoundRightRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is raised and the ClearableCache from ServiceLocator is cleared only
                // when the button reads as checked at the moment the click listener runs. The
                // countdown restarts either way.
                if (playSoundRightRadio.isChecked()) {
                    pendingSoundReset = true;
                    ServiceLocator.get(ClearableCache.class).clear();
                }

                scheduleClosePanel();
            }
        });

        // Restores the stored choice: "1", "2" and "3" select left, center and right. Any other
        // value, including the empty default, falls back to left. Every branch gives all three
        // buttons the night selector background.
        String playsound = SettingsManager.getInstance().getPreferences().getString("playsound", "");
        if (playsound.equals("1")) {
            playSoundLeftRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            playSoundCenterRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            playSoundRightRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            // The unselected buttons are coloured directly because setChecked(false) on a button
            // that is already unchecked causes no change callback to recolour it.
            playSoundCenterRadio.setTextColor(context.getResources().getColor(R.color.f_c_17));
            playSoundRightRadio.setTextColor(context.getResources().getColor(R.color.f_c_17));
            playSoundLeftRadio.setChecked(true);
            playSoundCenterRadio.setChecked(false);
            playSoundRightRadio.setChecked(false);
        } else if (playsound.equals("2")) {
            playSoundLeftRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            playSoundCenterRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            playSoundRightRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            playSoundLeftRadio.setTextColor(context.getResources().getColor(R.color.f_c_17));
            playSoundRightRadio.setTextColor(context.getResources().getColor(R.color.f_c_17));
            playSoundLeftRadio.setChecked(false);
            playSoundCenterRadio.setChecked(true);
            playSoundRightRadio.setChecked(false);
        } else if (playsound.equals("3")) {
            playSoundLeftRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            playSoundCenterRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            playSoundRightRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            playSoundLeftRadio.setTextColor(context.getResources().getColor(R.color.f_c_17));
            playSoundCenterRadio.setTextColor(context.getResources().getColor(R.color.f_c_17));
            playSoundLeftRadio.setChecked(false);
            playSoundCenterRadio.setChecked(false);
            playSoundRightRadio.setChecked(true);
        } else {
            playSoundLeftRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            playSoundCenterRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            playSoundRightRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            playSoundCenterRadio.setTextColor(context.getResources().getColor(R.color.f_c_17));
            playSoundRightRadio.setTextColor(context.getResources().getColor(R.color.f_c_17));
            // Example: with "playsound" unset, this branch checks the left button. If that button
            // was unchecked, its listener stores "1" and lowers pendingSoundReset.
            playSoundLeftRadio.setChecked(true);
            playSoundCenterRadio.setChecked(false);
            playSoundRightRadio.setChecked(false);
        }

        // 地图模式区域 - 夜间主题下的样式
        modeViewLayout.setBackgroundColor(context.getResources().getColor(R.color.c_32));
        modeCaption.setTextColor(context.getResources().getColor(R.color.f_c_17));

        // 地图模式：3D（车头朝上）
        up3dRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Checking the 3D button stores caption "1" and calls setCaption(0). The 2D button
            // stores "2" and calls setCaption(1), so the stored value is one more than the caption
            // passed to the controller.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    up3dRadio.setTextColor(context.getResources().getColor(R.color.f_c_13));
                    SettingsManager.getInstance().getPreferences().putString("caption", "1");
                    mapController.setCaption(0);
                    mapStatus.bindMapController(mapController);
                    return;
                }
                up3dRadio.setTextColor(context.getResources().getColor(R.color.f_c_17));
            }
        });

        // 地图模式：2D（正北朝上）
        north2dRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    north2dRadio.setTextColor(context.getResources().getColor(R.color.f_c_13));
                    SettingsManager.getInstance().getPreferences().putString("caption", "2");
                    mapController.setCaption(1);
                    mapStatus.bindMapController(mapController);
                    return;
                }
                north2dRadio.setTextColor(context.getResources().getColor(R.color.f_c_17));
            }
        });

        up3dRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scheduleClosePanel();
            }
        });

        north2dRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scheduleClosePanel();
            }
        });

        // 从持久化设置中恢复上次选择
        if ("1".equals(SettingsManager.getInstance().getPreferences().getString("caption", ""))) {
            // The caption listeners are already in place, so restoring a checked state that
            // differs from the current one does more than highlight. It also calls setCaption and
            // rebinds the controller.
            up3dRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            north2dRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            north2dRadio.setTextColor(context.getResources().getColor(R.color.f_c_17));
            up3dRadio.setChecked(true);
            north2dRadio.setChecked(false);
        } else if ("2".equals(SettingsManager.getInstance().getPreferences().getString("caption", ""))) {
            up3dRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            north2dRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            up3dRadio.setTextColor(context.getResources().getColor(R.color.f_c_17));
            up3dRadio.setChecked(false);
            north2dRadio.setChecked(true);
        } else {
            // Any caption other than "1" or "2", including the empty default, selects the 3D
            // button. Its listener then stores "1" if the button was not already checked.
            up3dRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            north2dRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_night));
            north2dRadio.setTextColor(context.getResources().getColor(R.color.f_c_17));
            up3dRadio.setChecked(true);
            north2dRadio.setChecked(false);
        }

        // 白天/黑夜模式按钮组
        dayNightModeLayout.setBackgroundColor(context.getResources().getColor(R.color.c_32));
        preferenceCaption.setTextColor(context.getResources().getColor(R.color.f_c_17));
        separator.setBackgroundColor(context.getResources().getColor(R.color.c_33));
        preferenceTitle.setTextColor(context.getResources().getColor(R.color.f_c_17));

        // The selected mode gets the highlighted background and text colour f_c_1; the other two
        // get setting_view_mode_none and f_c_13. An unset or unknown value shows auto as selected.
        // These views get no listeners here, because bindViews wires their clicks once.
        String viewMode = SettingsManager.getInstance().getPreferences().getString("viewMode", "");
        if ("1".equals(viewMode)) {
            autoModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_more_radio_item_bg_night));
            dayModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_view_mode_none));
            nightModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_view_mode_none));
            autoModeView.setTextColor(context.getResources().getColor(R.color.f_c_1));
            dayModeView.setTextColor(context.getResources().getColor(R.color.f_c_13));
            nightModeView.setTextColor(context.getResources().getColor(R.color.f_c_13));
        } else if ("2".equals(viewMode)) {
            autoModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_view_mode_none));
            dayModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_more_radio_item_bg_night));
            nightModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_view_mode_none));
            autoModeView.setTextColor(context.getResources().getColor(R.color.f_c_13));
            dayModeView.setTextColor(context.getResources().getColor(R.color.f_c_1));
            nightModeView.setTextColor(context.getResources().getColor(R.color.f_c_13));
        } else if ("3".equals(viewMode)) {
            autoModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_view_mode_none));
            dayModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_view_mode_none));
            nightModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_more_radio_item_bg_night));
            autoModeView.setTextColor(context.getResources().getColor(R.color.f_c_13));
            dayModeView.setTextColor(context.getResources().getColor(R.color.f_c_13));
            nightModeView.setTextColor(context.getResources().getColor(R.color.f_c_1));
        } else {
            autoModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_more_radio_item_bg_night));
            dayModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_view_mode_none));
            nightModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_view_mode_none));
            autoModeView.setTextColor(context.getResources().getColor(R.color.f_c_1));
            dayModeView.setTextColor(context.getResources().getColor(R.color.f_c_13));
            nightModeView.setTextColor(context.getResources().getColor(R.color.f_c_13));
        }

        bottomSeparator.setBackgroundColor(context.getResources().getColor(R.color.c_33));
        scaleAutoChangeCaption.setTextColor(context.getResources().getColor(R.color.f_c_17));
        // setChecked runs before this method attaches the box's listener. On the first call there
        // is no listener yet, so the restore neither writes "autochange" back nor touches the
        // controller. On later calls, the listener left by the previous theme call receives any
        // change.
        autoChangeCheckBox.setChecked("1".equals(SettingsManager.getInstance().getPreferences().getString("autochange", "")));

        autoChangeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores "1" or "0" and passes the matching boolean to setAutoChange before
                // rebinding, so the preference and the controller move together.
                if (isChecked) {
                    SettingsManager.getInstance().getPreferences().putString("autochange", "1");
                    mapController.setAutoChange(true);
                    mapStatus.bindMapController(mapController);
                    return;
                }

                SettingsManager.getInstance().getPreferences().putString("autochange", "0");
                mapController.setAutoChange(false);
                mapStatus.bindMapController(mapController);
            }
        });

        autoChangeCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scheduleClosePanel();
            }
        });
    }

    /**
     * 重置自动关闭计时器：使用 Handler 在 8 秒后自动关闭该设置面板。
     */
    public void resetAutoCloseTimer() {
        // removeMessages(0) also drops runnables queued by postDelayed, since those messages carry
        // a what of 0. A pending close is therefore replaced rather than doubled.
        this.handler.removeMessages(0);
        // The task repeats closePanel's steps: after 8000 ms it calls setMode(2) on the activity
        // and clears rootView.
        this.handler.postDelayed(() -> {
            // 关闭面板并清理 rootView 引用
            NewMapActivity mapActivity = AMapAppGlobal.getNewMapActivity();
            // getNewMapActivity is typed as NewMapActivity, so this instanceof test acts only as a
            // null check.
            if (mapActivity instanceof NewMapActivity) {
                mapActivity.setMode(2);
            }

            MapModeSettingPanel.this.rootView = null;
        }, 8000L);
    }

    /**
     * 查找并绑定布局中的子视图，同时设置各控件的监听回调。
     * 注意：此方法会使用 rootView.findViewById 来获取控件引用，
     * 因此必须在 setRootView 之后调用。
     */
    public void bindViews() {
        // 根布局点击事件：点击后直接关闭面板
        this.parentLayout = this.rootView.findViewById(R.id.layout_parent);
        // A tap on the outer layout closes at once with the same steps as closePanel. It then
        // cancels the pending countdown so that no second close fires 8 seconds later.
        this.parentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NewMapActivity mapActivity = AMapAppGlobal.getNewMapActivity();
                if (mapActivity instanceof NewMapActivity) {
                    mapActivity.setMode(2);
                }

                MapModeSettingPanel.this.rootView = null;
                MapModeSettingPanel.this.cancelAutoClose();
            }
        });

        // 顶部布局点击：重新计时自动关闭
        this.topLayout = this.rootView.findViewById(R.id.top_layout);
        // Taps on the top layout only restart the countdown.
        this.topLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scheduleClosePanel();
            }
        });

        // 提示音设置相关控件的查找
        this.broadcastLayout = this.rootView.findViewById(R.id.rly_broadcast);
        // The prompt-sound controls get no listeners here; each theme method attaches them.
        this.broadcastTitle = this.rootView.findViewById(R.id.rly_broadcast_title);
        this.playSoundLeftRadio = this.rootView.findViewById(R.id.rly_btn_left);
        this.playSoundCenterRadio = this.rootView.findViewById(R.id.rly_btn_center);
        this.playSoundRightRadio = this.rootView.findViewById(R.id.rly_btn_right);

        // 地图模式相关控件
        this.modeViewLayout = this.rootView.findViewById(R.id.mode_view);
        this.modeCaption = this.rootView.findViewById(R.id.mode_caption);
        this.up3dRadio = this.rootView.findViewById(R.id.navi_3d_up_radio_btn);
        this.north2dRadio = this.rootView.findViewById(R.id.navi_2d_north_radio_btn);

        // 日/夜模式相关控件
        this.dayNightModeLayout = this.rootView.findViewById(R.id.dayNight_mode);
        this.preferenceCaption = this.rootView.findViewById(R.id.preference_caption);
        this.separator = this.rootView.findViewById(R.id.separator);
        this.preferenceTitle = this.rootView.findViewById(R.id.preference_caption_title);

        // 三种模式按钮（自动 / 白天 / 夜间）的绑定与事件
        this.autoModeView = this.rootView.findViewById(R.id.nightmode_select_auto);
        this.autoModeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The view-mode buttons store "1", "2" or "3" under "viewMode" and set controller
                // mode 11, 12 or 13, rebinding each time. The preference is written before the
                // theme call because both theme methods read it back. They use it to pick the
                // highlighted button and to decide whether to set the mode again.
                SettingsManager.getInstance().getPreferences().putString("viewMode", "1");
                mapController.setMode(11);
                mapStatus.bindMapController(mapController);

                // Auto mode picks the theme from the map's current type. Because viewMode is now
                // "1", neither theme method changes mode 11.
                if (isNightMapType()) {
                    applyNightTheme();
                } else {
                    applyDayTheme();
                }

                scheduleClosePanel();
            }
        });

        this.dayModeView = this.rootView.findViewById(R.id.nightmode_select_day);
        this.dayModeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingsManager.getInstance().getPreferences().putString("viewMode", "2");
                mapController.setMode(12);
                mapStatus.bindMapController(mapController);

                // applyDayTheme reads viewMode "2" and calls setMode(12) and the rebind again, so
                // the controller receives the same mode twice. The night button below behaves the
                // same way with 13.
                applyDayTheme();
                scheduleClosePanel();
            }
        });

        this.nightModeView = this.rootView.findViewById(R.id.nightmode_select_night);
        this.nightModeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SettingsManager.getInstance().getPreferences().putString("viewMode", "3");
                mapController.setMode(13);
                mapStatus.bindMapController(mapController);

                applyNightTheme();
                scheduleClosePanel();
            }
        });

        // 绑定模式分隔线与底部相关控件
        this.viewModeLeftLine = this.rootView.findViewById(R.id.view_mode_line_left);
        // These lookups must finish before the initial theme call at the end, because both theme
        // methods colour the lines, caption and check box found here.
        this.viewModeRightLine = this.rootView.findViewById(R.id.view_mode_line_right);
        this.bottomSeparator = this.rootView.findViewById(R.id.separator_bottom);
        this.scaleAutoChangeCaption = this.rootView.findViewById(R.id.scale_auto_change_cap);
        this.autoChangeCheckBox = this.rootView.findViewById(R.id.auto_change);
        this.completeButton = this.rootView.findViewById(R.id.select_complete);

        this.completeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 点击完成按钮：关闭面板，并取消延迟关闭任务
                NewMapActivity mapActivity = AMapAppGlobal.getNewMapActivity();
                // Same immediate close as the outer layout: the activity check, clearing rootView,
                // then cancelling the countdown.
                if (mapActivity instanceof NewMapActivity) {
                    mapActivity.setMode(2);
                }

                MapModeSettingPanel.this.rootView = null;
                MapModeSettingPanel.this.cancelAutoClose();
            }
        });

        // 初始化时根据持久化设置决定主模式（自动/日/夜）
        if ("1".equals(SettingsManager.getInstance().getPreferences().getString("viewMode", ""))) {
            // Initial theme: "1" and any unset or unknown value take the auto path, which sets
            // mode 11 and picks the theme from the map type. "2" and "3" go straight to the day or
            // night theme, which sets mode 12 or 13 itself. Example: viewMode "" with map type 6
            // gives mode 11 and the night theme.
            mapController.setMode(11);
            mapStatus.bindMapController(mapController);
            if (isNightMapType()) {
                applyNightTheme();
            } else {
                applyDayTheme();
            }
        } else if ("2".equals(SettingsManager.getInstance().getPreferences().getString("viewMode", ""))) {
            applyDayTheme();
        } else if ("3".equals(SettingsManager.getInstance().getPreferences().getString("viewMode", ""))) {
            applyNightTheme();
        } else {
            mapController.setMode(11);
            mapStatus.bindMapController(mapController);
            if (isNightMapType()) {
                applyNightTheme();
            } else {
                applyDayTheme();
            }
        }
    }

    /**
     * 设置地图模式控制器（由外部注入）
     * @param mapController 地图模式控制器
     */
    public void setMapController(MapModeController mapController) {
        // Needed before bindViews, whose final block calls setMode on it.
        this.mapController = mapController;
    }

    /**
     * @return 内部标志 pendingSoundReset 的当前值
     */
    public boolean isPendingSoundReset() {
        // Reports the flag raised by a click on the checked right prompt button and lowered when
        // left or center becomes checked.
        return this.pendingSoundReset;
    }

    /**
     * 设置地图状态提供者（由外部注入）
     * @param mapStatusProvider 地图状态提供者
     */
    public void setMapStatus(MapStatusProvider mapStatusProvider) {
        // Needed before bindViews, since both theme methods and isNightMapType read it.
        this.mapStatus = mapStatusProvider;
    }

    /**
     * 判断当前地图类型是否为夜间地图。
     * @return 地图类型为 3 或 6 时返回 true
     */
    public final boolean isNightMapType() {
        // Reads the type from the provider's map status at call time. In auto mode the theme
        // therefore follows the map as it is when the panel is bound or the auto button is tapped.
        int type = this.mapStatus.getMapStatus().getMapType();
        // Example: type 3 or 6 yields true and the night theme; any other type, such as 1, yields
        // false and the day theme.
        return type == 3 || type == 6;
    }

    /**
     * 切换到日间模式并将日间样式应用到面板控件上，同时重新注册各控件的监听。
     */
    public final void applyDayTheme() {
        // Day counterpart of applyNightTheme. It takes the same steps in the same order, uses day
        // colours and drawables, and sets mode 12 unless auto mode keeps 11.
        if ("2".equals(SettingsManager.getInstance().getPreferences().getString("viewMode", ""))) {
            this.mapController.setMode(12);
        }
        this.mapStatus.bindMapController(this.mapController);

        this.topLayout.setBackgroundColor(this.context.getResources().getColor(R.color.bg_f5));
        this.broadcastLayout.setBackgroundColor(this.context.getResources().getColor(R.color.c_1));
        this.broadcastTitle.setTextColor(this.context.getResources().getColor(R.color.f_c_2));
        this.viewModeLeftLine.setBackgroundColor(this.context.getResources().getColor(R.color.bg_ea));
        this.viewModeRightLine.setBackgroundColor(this.context.getResources().getColor(R.color.bg_ea));

        this.playSoundLeftRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Same contract as the night listeners, with f_c_6 for selected text and f_c_2
            // otherwise. Each theme call replaces the listeners the previous call installed.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    playSoundLeftRadio.setTextColor(context.getResources().getColor(R.color.f_c_6));
                    SettingsManager.getInstance().getPreferences().putString("playsound", "1");
                    pendingSoundReset = false;
                    return;
                }
                playSoundLeftRadio.setTextColor(context.getResources().getColor(R.color.f_c_2));
            }
        });

        this.playSoundCenterRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    playSoundCenterRadio.setTextColor(context.getResources().getColor(R.color.f_c_6));
                    SettingsManager.getInstance().getPreferences().putString("playsound", "2");
                    pendingSoundReset = false;
                    return;
                }
                playSoundCenterRadio.setTextColor(context.getResources().getColor(R.color.f_c_2));
            }
        });

        this.playSoundRightRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    playSoundRightRadio.setTextColor(context.getResources().getColor(R.color.f_c_6));
                    SettingsManager.getInstance().getPreferences().putString("playsound", "3");
                    return;
                }
                playSoundRightRadio.setTextColor(context.getResources().getColor(R.color.f_c_2));
            }
        });

        this.playSoundLeftRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scheduleClosePanel();
            }
        });

        this.playSoundCenterRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scheduleClosePanel();
            }
        });

        this.playSoundRightRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // As in the night theme, the flag and the cache clear depend on the right button
                // reading as checked when the click arrives.
                if (playSoundRightRadio.isChecked()) {
                    pendingSoundReset = true;
                    ServiceLocator.get(ClearableCache.class).clear();
                }
                scheduleClosePanel();
            }
        });

        // Same mapping as the night restore, with day selectors and f_c_2 for unselected text. An
        // unknown value again selects the left button.
        String sound = SettingsManager.getInstance().getPreferences().getString("playsound", "");
        if (sound.equals("1")) {
            playSoundLeftRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            playSoundCenterRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            playSoundRightRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            playSoundCenterRadio.setTextColor(context.getResources().getColor(R.color.f_c_2));
            playSoundRightRadio.setTextColor(context.getResources().getColor(R.color.f_c_2));
            playSoundLeftRadio.setChecked(true);
            playSoundCenterRadio.setChecked(false);
            playSoundRightRadio.setChecked(false);
        } else if (sound.equals("2")) {
            playSoundLeftRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            playSoundCenterRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            playSoundRightRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            playSoundLeftRadio.setTextColor(context.getResources().getColor(R.color.f_c_2));
            playSoundRightRadio.setTextColor(context.getResources().getColor(R.color.f_c_2));
            playSoundLeftRadio.setChecked(false);
            playSoundCenterRadio.setChecked(true);
            playSoundRightRadio.setChecked(false);
        } else if (sound.equals("3")) {
            playSoundLeftRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            playSoundCenterRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            playSoundRightRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            playSoundLeftRadio.setTextColor(context.getResources().getColor(R.color.f_c_2));
            playSoundCenterRadio.setTextColor(context.getResources().getColor(R.color.f_c_2));
            playSoundLeftRadio.setChecked(false);
            playSoundCenterRadio.setChecked(false);
            playSoundRightRadio.setChecked(true);
        } else {
            playSoundLeftRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            playSoundCenterRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            playSoundRightRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            playSoundCenterRadio.setTextColor(context.getResources().getColor(R.color.f_c_2));
            playSoundRightRadio.setTextColor(context.getResources().getColor(R.color.f_c_2));
            playSoundLeftRadio.setChecked(true);
            playSoundCenterRadio.setChecked(false);
            playSoundRightRadio.setChecked(false);
        }

        this.modeViewLayout.setBackgroundColor(this.context.getResources().getColor(R.color.c_1));
        this.modeCaption.setTextColor(this.context.getResources().getColor(R.color.f_c_2));

        this.up3dRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    up3dRadio.setTextColor(context.getResources().getColor(R.color.f_c_6));
                    SettingsManager.getInstance().getPreferences().putString("caption", "1");
                    mapController.setCaption(0);
                    mapStatus.bindMapController(mapController);
                    return;
                }
                up3dRadio.setTextColor(context.getResources().getColor(R.color.f_c_2));
            }
        });

        this.north2dRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    north2dRadio.setTextColor(context.getResources().getColor(R.color.f_c_6));
                    SettingsManager.getInstance().getPreferences().putString("caption", "2");
                    mapController.setCaption(1);
                    mapStatus.bindMapController(mapController);
                    return;
                }
                north2dRadio.setTextColor(context.getResources().getColor(R.color.f_c_2));
            }
        });

        this.up3dRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scheduleClosePanel();
            }
        });

        this.north2dRadio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scheduleClosePanel();
            }
        });

        if ("1".equals(SettingsManager.getInstance().getPreferences().getString("caption", ""))) {
            up3dRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            north2dRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            north2dRadio.setTextColor(context.getResources().getColor(R.color.f_c_2));
            up3dRadio.setChecked(true);
            north2dRadio.setChecked(false);
        } else if ("2".equals(SettingsManager.getInstance().getPreferences().getString("caption", ""))) {
            up3dRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            north2dRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            up3dRadio.setTextColor(context.getResources().getColor(R.color.f_c_2));
            up3dRadio.setChecked(false);
            north2dRadio.setChecked(true);
        } else {
            up3dRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            north2dRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_radio_item_selector_day));
            north2dRadio.setTextColor(context.getResources().getColor(R.color.f_c_2));
            up3dRadio.setChecked(true);
            north2dRadio.setChecked(false);
        }

        this.dayNightModeLayout.setBackgroundColor(this.context.getResources().getColor(R.color.c_1));
        // In the day theme the caption takes f_c_3 and the title f_c_2, whereas the night theme
        // gives both f_c_17.
        this.preferenceCaption.setTextColor(this.context.getResources().getColor(R.color.f_c_3));
        this.separator.setBackgroundColor(this.context.getResources().getColor(R.color.bg_ea));
        this.preferenceTitle.setTextColor(this.context.getResources().getColor(R.color.f_c_2));

        // Same selection rule as the night theme, but the unselected modes use f_c_6 instead of
        // f_c_13.
        String vm = SettingsManager.getInstance().getPreferences().getString("viewMode", "");
        if ("1".equals(vm)) {
            this.autoModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_more_radio_item_bg_day));
            this.dayModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_view_mode_none));
            this.nightModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_view_mode_none));
            this.autoModeView.setTextColor(context.getResources().getColor(R.color.f_c_1));
            this.dayModeView.setTextColor(context.getResources().getColor(R.color.f_c_6));
            this.nightModeView.setTextColor(context.getResources().getColor(R.color.f_c_6));
        } else if ("2".equals(vm)) {
            this.autoModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_view_mode_none));
            this.dayModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_more_radio_item_bg_day));
            this.nightModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_view_mode_none));
            this.autoModeView.setTextColor(context.getResources().getColor(R.color.f_c_6));
            this.dayModeView.setTextColor(context.getResources().getColor(R.color.f_c_1));
            this.nightModeView.setTextColor(context.getResources().getColor(R.color.f_c_6));
        } else if ("3".equals(vm)) {
            this.autoModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_view_mode_none));
            this.dayModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_view_mode_none));
            this.nightModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_more_radio_item_bg_day));
            this.autoModeView.setTextColor(context.getResources().getColor(R.color.f_c_6));
            this.dayModeView.setTextColor(context.getResources().getColor(R.color.f_c_6));
            this.nightModeView.setTextColor(context.getResources().getColor(R.color.f_c_1));
        } else {
            this.autoModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_more_radio_item_bg_day));
            this.dayModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_view_mode_none));
            this.nightModeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_view_mode_none));
            this.autoModeView.setTextColor(context.getResources().getColor(R.color.f_c_1));
            this.dayModeView.setTextColor(context.getResources().getColor(R.color.f_c_6));
            this.nightModeView.setTextColor(context.getResources().getColor(R.color.f_c_6));
        }

        this.bottomSeparator.setBackgroundColor(this.context.getResources().getColor(R.color.bg_ea));
        this.scaleAutoChangeCaption.setTextColor(this.context.getResources().getColor(R.color.f_c_2));
        // Restored before the new listener is attached, as in applyNightTheme.
        this.autoChangeCheckBox.setChecked("1".equals(SettingsManager.getInstance().getPreferences().getString("autochange", "")));
        this.autoChangeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SettingsManager.getInstance().getPreferences().putString("autochange", "1");
                    mapController.setAutoChange(true);
                    mapStatus.bindMapController(mapController);
                    return;
                }

                SettingsManager.getInstance().getPreferences().putString("autochange", "0");
                mapController.setAutoChange(false);
                mapStatus.bindMapController(mapController);
            }
        });

        this.autoChangeCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scheduleClosePanel();
            }
        });
    }

    /**
     * 设置内部标志 pendingSoundReset
     */
    public void setPendingSoundReset(boolean pendingReset) {
        // Lets the owner set the flag directly. The next time left or center becomes checked, the
        // flag is lowered again.
        this.pendingSoundReset = pendingReset;
    }

    /**
     * 取消自动关闭的定时任务。
     */
    public final void cancelAutoClose() {
        // Removes a close task posted by scheduleClosePanel or resetAutoCloseTimer, since both
        // post runnables whose what is 0.
        this.handler.removeMessages(0);
    }

    /**
     * 关闭面板：通过 AMapAppGlobal.getNewMapActivity() 获取当前活动并调用 setMode(2)，
     * 再将 rootView 置空。
     */
    private void closePanel() {
        // Runs on the main thread from the task posted by scheduleClosePanel, using the same
        // null-guarded activity call as the other close paths.
        NewMapActivity newMapActivity = AMapAppGlobal.getNewMapActivity();
        if (newMapActivity instanceof NewMapActivity) {
            newMapActivity.setMode(2);
        }

        // Only rootView is cleared and the control fields keep their references, so a later
        // bindViews needs setRootView first.
        this.rootView = null;
    }

    /**
     * 安排在 8 秒后自动关闭面板（通过 Handler 延迟调用 closePanel）。
     */
    public final void scheduleClosePanel() {
        // Replacing instead of adding keeps repeated taps from stacking close tasks, so each tap
        // pushes the close out to 8 seconds after the latest one.
        this.handler.removeMessages(0);
        // 8000L is in milliseconds. Example: taps at 0 s and 5 s give a single close at 13 s.
        this.handler.postDelayed(() -> {
            MapModeSettingPanel.this.closePanel();
        }, 8000L);
    }
}
