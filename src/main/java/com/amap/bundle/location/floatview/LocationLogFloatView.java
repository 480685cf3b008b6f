/*
 * Builds a draggable floating log panel hosted by a WindowManager. Text passed to appendLog is
 * timestamped, moved onto the UI thread and shown newest first in a ListView; while the list is
 * being touched, new lines wait in a buffer and are flushed on the first append after release. A
 * radio group switches the proxy's debug-log flag and clears the list, one check box forwards a
 * GPS filter flag to the listener, another toggles RTK mocking, and the close icon calls the
 * CloseListener. Dragging needs setLayoutParams to be called first with the params the view was
 * added with.
 */
package com.amap.bundle.location.floatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.a.hi;
import com.amap.location.sdk.fusion.LocationManagerProxy;
import com.sharetrip.solution.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.LocationLogCallbacks;

/**
 * 列表形式展示sdk和引擎的日志信息
 *
 * 浮层可以拖动
 */
public class LocationLogFloatView extends LinearLayout implements OnClickListener {

    /**
     * 浮层查看日志列表
     */
    public ListView logListView;
    /**
     * Shares the sdkLogs list instance, so every change to sdkLogs must be followed by
     * notifyDataSetChanged.
     */
    public LogAdapter adapter;
    /**
     * 列表展示的日志
     */
    public List<String> sdkLogs = new ArrayList<String>();
    /**
     * 触摸列表期间暂存的日志
     */
    public List<String> engineLogs = new ArrayList<String>();

    /**
     * sdk日志还是engine日志
     */
    public RadioGroup logTypeGroup;
    public CheckBox filterGpsCheckBox;
    public CheckBox rtkMockCheckBox;

    public SimpleDateFormat dateFormat;

    public LocationLogCallbacks.LocationLogListener logListener;

    public CloseListener closeListener;

    public WindowManager windowManager;
    /**
     * Raw screen position of the previous touch event while dragging, updated on every move so
     * each move adds only the step since the last one.
     */
    public int downX;
    public int downY;
    /**
     * Set while a finger is down on the list; appendLog reads it to decide between buffering and
     * showing a line.
     */
    public boolean listTouched;
    /**
     * Must be set through setLayoutParams before a drag, since each move updates its x and y and
     * passes it to updateViewLayout.
     */
    public WindowManager.LayoutParams layoutParams;

    public interface CloseListener {

        /**
         * 关闭浮层
         */
        void onClose();
    }

    public LocationLogFloatView(Context context) {
        super(context);
        windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        initView();
    }

    public final void initView() {
        View view = View.inflate(getContext(), R.layout.location_layout_float_view, this);
        logListView = view.findViewById(R.id.lv_location_log);
        logTypeGroup = view.findViewById(R.id.rg_log);
        hi.c();
        // Checked before the change listener below is registered, so the initial selection shows
        // no toast and does not call setDebugLogEnable again.
        logTypeGroup.check(LocationManagerProxy.getInstance().isDebugLogEnable() ? R.id.rb_sdk_log : R.id.rb_engine_log);
        filterGpsCheckBox = view.findViewById(R.id.cb_filter_gps);
        rtkMockCheckBox = view.findViewById(R.id.cb_mock_rtk);
        adapter = new LogAdapter(getContext(), sdkLogs);
        logListView.setAdapter(adapter);
        TextView sigCodeView = view.findViewById(R.id.signal_code);
        TextView sigInfoView = view.findViewById(R.id.signal_info);
        ImageView closeImage = view.findViewById(R.id.iv_close);
        closeImage.setOnClickListener(this);
        hi.c();
        // Set before its listener exists, so restoring the saved state does not call enableRTKMock
        // or show the restart toast.
        rtkMockCheckBox.setChecked(LocationManagerProxy.getInstance().isRTKMockEnable());

        // Returns true for every action, so the panel consumes touches on its own area and uses
        // them only for dragging.
        view.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int curX = (int) event.getRawX();
                        int curY = (int) event.getRawY();
                        // Example: down at (100, 200) and a move to (130, 190) shift the window by
                        // +30 in x and -10 in y, then (130, 190) becomes the new reference.
                        layoutParams.x += curX - downX;
                        layoutParams.y += curY - downY;
                        downX = curX;
                        downY = curY;
                        windowManager.updateViewLayout(LocationLogFloatView.this,
                                layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return true;
            }
        });
        // Returns false, so the ListView still handles scrolling itself; UP, CANCEL and any other
        // action end the paused state.
        logListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    // 滚动时不更新列表
                    listTouched = true;
                } else {
                    listTouched = false;
                }
                return false;
            }
        });
        logTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean checkSdkLog = checkedId == R.id.rb_sdk_log;
                Toast.makeText(getContext(), checkSdkLog ? "切为SDK日志" : "切为引擎日志", Toast.LENGTH_SHORT).show();
                // Only the shown list is cleared; lines already buffered in engineLogs stay and
                // appear on the next flush.
                sdkLogs.clear();
                adapter.notifyDataSetChanged();
                hi.c();
                LocationManagerProxy.getInstance().setDebugLogEnable(checkSdkLog);
            }
        });
        filterGpsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The toast is shown only when a listener is set, so with no listener the box
                // toggles silently.
                if (null != logListener) {
                    logListener.onFilterGpsChanged(isChecked);
                    Toast.makeText(getContext(), isChecked ? "过滤GPS" : "不过滤GPS", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rtkMockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hi.c();
                LocationManagerProxy.getInstance().enableRTKMock(isChecked);
                Toast.makeText(getContext(), isChecked ? "启用模拟RTK 重启生效！" : "禁用模拟RTK 重启生效！", Toast.LENGTH_SHORT).show();
            }
        });
        // Gives each line a time of day with milliseconds; it is created last in initView, before
        // any appendLog call can use it.
        dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    }

    public void setLocationLogListener(LocationLogCallbacks.LocationLogListener logListener) {
        this.logListener = logListener;
    }

    public void setOnClickFloatView(CloseListener listener) {
        this.closeListener = listener;
    }

    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void appendLog(final String log) {
        // Posting moves the list changes onto the UI thread, so this may be called from any
        // thread; the shown code changes both lists only on that thread.
        logListView.post(new Runnable() {

            @Override
            public void run() {
                if (listTouched) {
                    // Entries are stored as "time@#&text", for example "09:05:03.120@#&fix", which
                    // getView splits back into its two parts.
                    engineLogs.add(dateFormat.format(new Date()) + "@#&" + log);
                } else {
                    // Inserting each buffered line at index 0 reverses them: buffered [a, b, c]
                    // become [c, b, a] at the top, then the new line goes above c, keeping newest
                    // first.
                    for (String line : engineLogs) {
                        sdkLogs.add(0, line);
                    }
                    sdkLogs.add(0, dateFormat.format(new Date()) + "@#&" + log);
                    adapter.notifyDataSetChanged();
                    // Scrolls to index 0, where the newest line now sits.
                    logListView.smoothScrollToPosition(0);
                    engineLogs.clear();
                }
            }
        });
    }

    /**
     * 当前选中的日志是否是SDK类型的
     */
    public boolean isSdkLogSelected() {
        // Reads the radio group's current selection.
        return logTypeGroup.getCheckedRadioButtonId() == R.id.rb_sdk_log;
    }

    public class LogAdapter extends BaseAdapter {

        public List<String> logs;
        public LayoutInflater inflater;

        public LogAdapter(Context con, List<String> logs) {
            this.logs = logs;
            inflater = LayoutInflater.from(con);
        }

        @Override
        public int getCount() {
            return logs.size();
        }

        @Override
        public Object getItem(int position) {
            return logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are only positions, so they change whenever a line is inserted at the top.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (null == convertView) {
                holder = new ViewHolder();
                // Views are inflated only when no recycled row is given; a recycled row reuses the
                // holder stored in its tag.
                convertView = inflater.inflate(R.layout.location_list_item, null);
                holder.contentView = convertView.findViewById(R.id.tv_content);
                holder.timeView = convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the first separator ends the time, so an empty text or one holding the
            // separator still gives two parts.
            String[] parts = logs.get(position).split("@#&", 2);
            if (parts.length == 2) {
                holder.timeView.setText(parts[0] + " : ");
                holder.contentView.setText(parts[1]);
            }
            return convertView;
        }

        public final class ViewHolder {
            public TextView timeView;
            public TextView contentView;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view, or when no close listener is set, do nothing.
        if (v.getId() == R.id.iv_close && closeListener != null) {
            closeListener.onClose();
        }
    }

}
