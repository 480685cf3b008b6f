/*
 * A draggable overlay panel that shows location log lines newest first and lets the user switch
 * the log source, filter GPS lines and toggle mock RTK. The host adds it to a WindowManager and
 * must hand it the same WindowManager.LayoutParams through setLayoutParams so that dragging can
 * move the window. appendLog posts its work to the list view, so changes to the logs and
 * pendingLogs lists run on the UI thread. While the list is being touched, new lines wait in
 * pendingLogs and are merged on the next append.
 */
package com.amap.bundle.location.hebi.uishow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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

import com.amap.api.services.a.db;
import com.amap.location.sdkh.AmapLocationService;
import com.autonavi.common.utils.DebugConstant;
import com.sharetrip.solution.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.LocationLogCallbacks;

/**
 * 定位日志展示
 */
public class LocationLogFloatView extends LinearLayout implements android.view.View.OnClickListener {

    /**
     * Read and changed by the drag handler; it stays null until setLayoutParams is called.
     */
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;

    public ListView logListView;
    public LogAdapter logAdapter;
    public RadioGroup logTypeGroup;

    /**
     * Raw screen point of the last down or move event, so each move applies only the change since
     * the previous event.
     */
    public int touchStartX;
    public int touchStartY;
    public CloseListener clickListener;

    /**
     * Shown entries, newest at index 0, each stored as time + "@#&" + message; LogAdapter holds
     * this same list object.
     */
    public List<String> logs = new ArrayList<>();
    /**
     * Entries that arrived while the list was touched; they are flushed by the next appendLog call
     * made after release, not by the release itself.
     */
    public List<String> pendingLogs = new ArrayList<>();
    /**
     * True after a down or move on the list; any other action clears it.
     */
    public boolean logListTouched;

    public SimpleDateFormat dateFormat;
    public CheckBox filterGpsCheckBox;

    public CheckBox rtkMockCheckBox;
    public LocationLogCallbacks.LocationLogListener locationLogListener;

    public LocationLogFloatView(Context context) {
        super(context);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        initViews();
    }

    /**
     * Only stores the params for the drag handler; it does not call the View layout-params setter.
     */
    public void setLayoutParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    public interface CloseListener {
        void onClose();
    }

    @Override
    public void onClick(View v) {
        // Only the close icon has this view as its click listener.
        switch (v.getId()) {
            case R.id.iv_close: {
                if (clickListener != null) {
                    clickListener.onClose();
                }
                break;
            }
        }
    }

    public final void initViews() {
        View myView = View.inflate(getContext(), R.layout.location_layout_float_view, this);
        logListView = myView.findViewById(R.id.lv_location_log);
        logTypeGroup = myView.findViewById(R.id.rg_log);
        db sharedDb = db.p.a;

        // null check on the shared instance
        sharedDb.getClass();
        // The initial choice is made before the change listener is attached below, so it shows no
        // toast and does not call setDebugLogEnable.
        logTypeGroup.check(DebugConstant.DEBUG ? R.id.rb_sdk_log : R.id.rb_engine_log);
        filterGpsCheckBox = myView.findViewById(R.id.cb_filter_gps);
        rtkMockCheckBox = myView.findViewById(R.id.cb_mock_rtk);
        logAdapter = new LogAdapter(getContext(), logs);
        logListView.setAdapter(logAdapter);
        ImageView mCloseBtn = myView.findViewById(R.id.iv_close);
        mCloseBtn.setOnClickListener(this);
        AmapLocationService service = AmapLocationService.getInstance();

        sharedDb.getClass();
        // The saved RTK mock state is applied before the listener is attached, so this sync does
        // not call enableRTKMock again.
        rtkMockCheckBox.setChecked(service.isRTKMockEnable());
        TextView mSignalCode = myView.findViewById(R.id.signal_code);
        TextView mSignalInfo = myView.findViewById(R.id.signal_info);

        myView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {

                    case MotionEvent.ACTION_MOVE:

                        int newX = (int) event.getRawX();
                        int newY = (int) event.getRawY();
                        // Example: a down at raw (100, 200), then a move to (130, 190), adds 30 to
                        // x and subtracts 10 from y, and (130, 190) becomes the new start point.
                        layoutParams.x += newX - touchStartX;
                        layoutParams.y += newY - touchStartY;
                        touchStartX = newX;
                        touchStartY = newY;
                        windowManager.updateViewLayout(LocationLogFloatView.this, layoutParams);
                        break;
                    case MotionEvent.ACTION_DOWN:

                        touchStartX = (int) event.getRawX();
                        touchStartY = (int) event.getRawY();
                        break;
                }
                // Returning true consumes the gesture so that later moves keep reaching this view.
                return true;
            }
        });
        logListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {

                    case MotionEvent.ACTION_MOVE:

                    // A move falls through to the down case, so both set the flag.
                    case MotionEvent.ACTION_DOWN:

                        logListTouched = true;
                        break;
                    default:
                        logListTouched = false;
                }
                // Returning false lets the list still scroll on its own.
                return false;
            }
        });
        logTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                boolean isSDKLog = checkedId == R.id.rb_sdk_log;
                Toast.makeText(getContext(), isSDKLog ? "切为SDK日志" : "切为引擎日志", Toast.LENGTH_SHORT)
                        .show();
                // Lines from the old source are removed from the display before the service
                // switches.
                logs.clear();
                logAdapter.notifyDataSetChanged();
                db.p.a.getClass();
                AmapLocationService.getInstance().setDebugLogEnable(isSDKLog);
            }
        });
        filterGpsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a listener the box only changes state: no callback is made and no toast
                // is shown.
                if (locationLogListener != null) {
                    locationLogListener.onFilterGpsChanged(isChecked);

                    Toast.makeText(getContext(), isChecked ? "过滤GPS" : "不过滤GPS", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        rtkMockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                db.p.a.getClass();
                AmapLocationService.getInstance().enableRTKMock(isChecked);
                Toast.makeText(getContext(), isChecked ? "启用模拟RTK 重启生效！" : "禁用模拟RTK 重启生效！", Toast.LENGTH_SHORT)
                        .show();
            }
        });
        // Millisecond time-of-day prefix that appendLog puts on every entry; it must exist before
        // the first posted append runs.
        dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    }

    public void appendLog(final String log) {

        // The posted runnable reads and writes the lists on the UI thread, so callers on other
        // threads do not change them directly.
        logListView.post(new Runnable() {
            @Override
            public void run() {

                if (logListTouched) {
                    // The time is taken when the line arrives, not when it is later shown.
                    pendingLogs.add(dateFormat.format(new Date()) + "@#&" + log);
                } else {
                    // Pending entries go in oldest first, each at index 0, so older ones end up
                    // lower. For example, pending [a, b] and then a new c gives c, b, a above the
                    // earlier lines.
                    for (String pendingLog : pendingLogs) {
                        logs.add(0, pendingLog);
                    }
                    logs.add(0, dateFormat.format(new Date()) + "@#&" + log);
                    logAdapter.notifyDataSetChanged();
                    // Keeps the newest line in view; this happens only when the user is not
                    // holding the list.
                    logListView.smoothScrollToPosition(0);
                    pendingLogs.clear();
                }
            }
        });
    }

    /**
     * Reads the current radio choice, which is the same choice that was last passed to
     * setDebugLogEnable.
     */
    public boolean isSdkLogSelected() {
        return logTypeGroup.getCheckedRadioButtonId() == R.id.rb_sdk_log;
    }

    public void setOnClickFloatView(CloseListener listener) {
        this.clickListener = listener;
    }

    /**
     * Adapts the shared logs list; the owner changes the list and then calls notifyDataSetChanged.
     */
    public class LogAdapter extends BaseAdapter {

        public LayoutInflater mInflater;
        public List<String> logs;

        public LogAdapter(Context context, List<String> list) {

            this.logs = list;
            mInflater = LayoutInflater.from(context);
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

            // Ids are positions, so they shift whenever a line is inserted at the top.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A row view is inflated once and then reused; its ViewHolder tag saves repeated
            // findViewById calls.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.location_list_item, null);
                holder.contentView = convertView.findViewById(R.id.tv_content);
                holder.timeView = convertView.findViewById(R.id.tv_time);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            String log = logs.get(position);
            // Only the first separator ends the time, so an empty message or one holding the
            // separator still gives two parts.
            String[] split = log.split("@#&", 2);
            if (split.length == 2) {
                holder.timeView.setText(split[0] + " : ");
                holder.contentView.setText(split[1]);
            }

            return convertView;
        }

        public final class ViewHolder {

            public TextView timeView;
            public TextView contentView;
        }
    }

    /**
     * Receives the GPS filter toggle; until it is set, toggling the box has no effect beyond its
     * checked state.
     */
    public void setLocationLogListener(LocationLogCallbacks.LocationLogListener locationLogListener) {
        this.locationLogListener = locationLogListener;
    }
}
