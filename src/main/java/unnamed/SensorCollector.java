/*
 * Collects sensor readings on a dedicated handler thread and packs them into byte frames for later
 * FlatBuffers encoding. The constructor starts the thread, and once its looper is ready the
 * callback creates the handler. It builds one listener entry for each configured sensor the device
 * has, reports the sensor list and posts any lifecycle tasks that were queued before the handler
 * existed. Both listener kinds feed onSensorData, which appends a little-endian record to a shared
 * buffer on the handler thread. About once per wall-clock second it moves that buffer into a
 * bounded frame list. gatherIce later encodes the kept frames under the write side of frameLock,
 * while flushBuffer takes the read side.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.sensor.AmapSensor;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapHandlerThread;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.handler.OnLooperPrepared;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.signal.sensor.AmapSensorEventListener;
import com.amap.location.support.signal.sensor.AmapTriggerEventListener;
import com.amap.location.support.uptunnel.UpTunnel;
import com.google.flatbuffers.FlatBufferBuilder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在handler线程上处理传感器数据流
 */
public class SensorCollector extends BaseSensorHandler {
    /**
     * The ConfigSource passed in must be a SensorConfig, or the cast throws ClassCastException.
     */
    public SensorConfig config;
    public AmapHandlerThread handlerThread;
    /**
     * Stays null until the looper callback runs; runOnHandler queues work and onSensorData drops
     * readings while it is null.
     */
    public AmapHandler handler;

    /**
     * Keyed by sensor type, so two settings with the same type leave only the later entry.
     */
    public Map<Integer, SensorListenerEntry> sensorListeners = new HashMap<>();
    /**
     * Lifecycle tasks requested before the handler exists; this list is also the lock that orders
     * queuing against the replay.
     */
    public final List<Runnable> pendingTasks = new ArrayList<>();

    public SensorCollector(AmapLooper amapLooper, ConfigSource configSource) {
        super(amapLooper);
        config = (SensorConfig) configSource;
        SensorHandlerCallback callback = new SensorHandlerCallback();
        // The callback passed here is what later sets handler and fills sensorListeners.
        handlerThread = AmapContext.getHandlerThreadManager().createHandlerThread("senorcol", 10, callback);
        handlerThread.start();
    }


    /**
     * Keeps two flags: start and stop set and clear active, while resume and pause set and clear
     * suspended. In mode 0 the sensor is registered as a continuous listener at samplingRate,
     * delivered on handler. In any other mode a trigger is requested instead.
     */
    public class SensorListenerEntry {
        public SensorSetting sensorSetting;
        public AmapSensor sensor;
        public int samplingRate;  //采样频率
        public boolean active;
        public boolean suspended;

        public SensorListenerEntry(AmapSensor sensor, SensorSetting setting) {
            this.sensor = sensor;
            this.sensorSetting = setting;
            this.samplingRate = setting.samplingRate;
        }

        /**
         * Registers only while neither flag is set, then sets active in every case, so a second
         * start does not register again.
         */
        public void start() {
            if (!active) {
                if (!suspended) {
                    if (sensorSetting.mode == 0) {
                        AmapContext.getSignalManager().getSensor().registerListener(sensorListener, sensor.type, samplingRate, 0, handler);
                    } else {
                        AmapContext.getSignalManager().getSensor().requestTriggerSensor(triggerListener, sensor.type);
                    }
                }
            }
            active = true;
        }

        /**
         * Unregisters only if active and not suspended, mirroring start, then always clears
         * active.
         */
        public void stop() {
            if (active) {
                if (!suspended) {
                    if (sensorSetting.mode == 0) {
                        AmapContext.getSignalManager().getSensor().unregisterListener(sensorListener, sensor.type);
                    } else {
                        AmapContext.getSignalManager().getSensor().cancelTriggerSensor(triggerListener, sensor.type);
                    }
                }
            }
            active = false;
        }

        /**
         * Registers only when neither flag is set. Afterwards suspended is always true, so start
         * and stop skip the sensor manager.
         */
        public void resume() {
            if (!suspended) {
                if (!active) {
                    if (sensorSetting.mode == 0) {
                        AmapContext.getSignalManager().getSensor().registerListener(sensorListener, sensor.type, samplingRate, 0, handler);
                    } else {
                        AmapContext.getSignalManager().getSensor().requestTriggerSensor(triggerListener, sensor.type);
                    }
                }
            }
            suspended = true;
        }

        /**
         * Unregisters only when suspended is set and active is not. From idle, resume registers
         * and pause unregisters. Once start has set active, resume and pause never reach the
         * sensor manager.
         */
        public void pause() {
            if (suspended && !active) {
                if (sensorSetting.mode == 0) {
                    AmapContext.getSignalManager().getSensor().unregisterListener(sensorListener, sensor.type);
                } else {
                    AmapContext.getSignalManager().getSensor().cancelTriggerSensor(triggerListener, sensor.type);
                }
            }
            suspended = false;
        }
    }

    /**
     * 单次触发传感器数据监听
     */
    public AmapTriggerEventListener triggerListener = new AmapTriggerEventListener() {
        @Override
        public void onTrigger(int type, long timestamp, float[] values) {
            onSensorData(type, timestamp, values);
            //保持一直接收的模式
            AmapContext.getSignalManager().getSensor().requestTriggerSensor(triggerListener, type);
        }
    };

    /**
     * 持续触发传感器数据监听
     */
    public AmapSensorEventListener sensorListener = new AmapSensorEventListener() {
        @Override
        public void onSensorChanged(int type, int accuracy, long timestamp, float[] values) {
            // Accuracy is dropped; only type, sensor timestamp and values reach the buffer.
            onSensorData(type, timestamp, values);
        }

        // Accuracy changes are ignored.
        @Override
        public void onAccuracyChanged(int type, int accuracy) {

        }
    };

    @Override
    public void onStart() {
        // Goes through runOnHandler, so the entries are walked on the handler thread, or after the
        // looper is ready if it is not yet.
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                for (SensorListenerEntry entry : sensorListeners.values()) {
                    entry.start();
                }
            }
        });
    }

    @Override
    public void onPause() {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                for (SensorListenerEntry entry : sensorListeners.values()) {
                    // Only entries whose setting is enabled are paused here and resumed below,
                    // while onStart and onStop act on every entry.
                    if (entry.sensorSetting.enabled) {
                        entry.pause();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                for (SensorListenerEntry entry : sensorListeners.values()) {
                    if (entry.sensorSetting.enabled) {
                        entry.resume();
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        runOnHandler(new Runnable() {
            @Override
            public void run() {
                for (SensorListenerEntry entry : sensorListeners.values()) {
                    entry.stop();
                }
            }
        });
    }

    /**
     * Checking handler and queuing happen under the pendingTasks lock, as does the replay. A task
     * is therefore either in the list when replay posts it in list order, or it is posted
     * directly.
     */
    public final void runOnHandler(Runnable r) {
        synchronized (pendingTasks) {
            if (handler == null) {
                pendingTasks.add(r);
            } else {
                handler.post(r);
            }
        }
    }

    /**
     * Does nothing if the looper was never prepared. Otherwise queued posts are dropped, the
     * listeners are stopped in place of a dropped stop task, and the thread quits.
     */
    public void release() {
        if (handlerThread != null && handler != null) {
            handler.removeCallbacksAndMessages(null);
            for (SensorListenerEntry entry : sensorListeners.values()) {
                entry.stop();
            }
            handlerThread.quitThread();
        }
    }


    public final class SensorHandlerCallback implements OnLooperPrepared {
        @Override
        public final void onAmapLooperPrepared(AmapLooper amapLooper) {
            // Set outside the pendingTasks lock, so a runOnHandler call arriving between here and
            // the replay posts directly and can run before the queued tasks.
            handler = AmapContext.getHandlerThreadManager().createHandler(amapLooper, null);
            StringBuffer info = new StringBuffer();
            for (int i = 0; i < config.sensors.size(); i++) {
                SensorSetting sensorSetting = config.sensors.get(i);
                // Types the device has no default sensor for are skipped and get no entry.
                AmapSensor sensor = AmapContext.getSignalManager().getSensor().getDefaultSensor(sensorSetting.sensorType);
                if (sensor != null) {
                    SensorListenerEntry entry = new SensorListenerEntry(sensor, sensorSetting);
                    sensorListeners.put(sensorSetting.sensorType, entry);
                    // Each kept sensor adds type, name, vendor, version and resolution, separated
                    // by commas and ended with '*'.
                    info.append(sensor.type).append(",").append(sensor.name).append(",").append(sensor.vendor).append(",").append(sensor.version).append(",").append(sensor.resolution).append("*");
                }
            }
            //上报采集到的传感器
            UpTunnel.reportBlockData(100723, info.toString().getBytes());

            //回放悬停任务
            synchronized (pendingTasks) {
                // Replays queued tasks in the order they were requested, then empties the list so
                // none are posted twice.
                if (pendingTasks.size() > 0) {
                    for (Runnable r : pendingTasks) {
                        handler.post(r);
                    }
                    pendingTasks.clear();
                }
            }
        }
    }

    /***********************************************数据编码***************************************************************/
    public ByteArrayOutputStream buffer = new ByteArrayOutputStream(10240);

    /**
     * 缓存可能被多线程访问，因此加锁
     */
    public List<SensorFrame<byte[]>> frames = new ArrayList<>(20);


    /**
     * Stores the float's IEEE 754 bit pattern as 4 little-endian bytes.
     */
    public final void writeFloat(float value) {
        writeIntBytes(Float.floatToIntBits(value), 4);
    }

    /**
     * Writes the low len bytes of value, least significant first; higher bytes are cut. For
     * example, 0x0104 with len 2 becomes 04 01, and 300 with len 1 becomes 0x2C.
     */
    public final void writeIntBytes(int value, int len) {
        byte[] int_bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            int_bytes[i] = ((byte) ((value >> i * 8) & 0xFF));
        }
        buffer.write(int_bytes, 0, len);
    }

    /**
     * Writes all 8 bytes of value, least significant first.
     */
    public final void writeLong(long value) {
        byte[] long_bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            long_bytes[i] = ((byte) ((value >> i * 8) & 0xFF));
        }
        buffer.write(long_bytes, 0, 8);
    }

    /**
     * Wall-clock time of the last flush. Starting at 0 makes the first record flush at once, so
     * the first frame holds a single record.
     */
    public long lastTime = 0L;

    /**
     * Readings arriving before the handler exists are dropped. The posted task writes one record:
     * 2 bytes of type, 8 of elapsed realtime, 8 of sensor timestamp, 1 byte of value count, then 4
     * bytes per value. Three values give 2+8+8+1+12 = 31 bytes.
     */
    public final void onSensorData(final int type, final long timestamp, final float[] values) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    long mts = AmapContext.getPlatformStatus().getElapsedRealtime();
                    //type int,2byte // timestamp long
                    writeIntBytes(type, 2);
                    writeLong(mts);
                    writeLong(timestamp);
                    writeIntBytes(values.length, 1);
                    for (float value : values) {
                        writeFloat(value);
                    }
                    // Frame boundaries follow wall-clock time, while the records carry elapsed
                    // realtime. A clock set back flushes at once and restarts the second.
                    long now = AmapContext.getPlatformStatus().getCurrentTimeMillis();
                    //每秒将缓冲数据存为一帧
                    if (now - lastTime >= 1000 || now < lastTime) {
                        flushBuffer();
                        lastTime = now;
                    }
                } catch (Exception e) {
                    // Bytes of a record written before the exception stay in the buffer.
                    ALLog.e("ice_gather", e);
                }
            }
        });
    }

    public FrameFilter<SensorFrame<byte[]>> frameFilter = new FrameFilter<>();

    /**
     * Returns -1 when the filter yields no frames. Otherwise each frame's type, timestamp and data
     * bytes are encoded, the offsets are wrapped by IceEncoder into one table whose offset is
     * returned, and the filtered list is cleared.
     */
    public final int encodeFrames(FlatBufferBuilder fb, List<SensorFrame<byte[]>> frames) {
        int iceFrame = -1;
        List<SensorFrame<byte[]>> fs = frameFilter.filter(frames);
        int size = fs.size();
        if (size > 0) {
            int[] frameOffset = new int[size];
            for (int i = 0; i < size; ++i) {
                SensorFrame<byte[]> frame = fs.get(i);
                byte[] data = frame.data;
                long timestamp = frame.timestamp;
                frameOffset[i] = FrameEncoder.encode(fb, frame.type, timestamp, FrameEncoder.createBytes(fb, data));
            }
            iceFrame = IceEncoder.encode(fb, frameOffset);
            fs.clear();
        }
        return iceFrame;
    }

    /**
     * Takes and resets the buffer before locking, so records written afterwards start the next
     * frame. An empty buffer adds no frame. Past config.maxFrames the oldest frame is removed, so
     * with a limit of 20 the 21st add drops index 0.
     */
    public final void flushBuffer() {
        byte[] bytes = buffer.toByteArray();
        buffer.reset();
        frameLock.readLock().lock();
        try {
            if (bytes.length > 0) {
                SensorFrame<byte[]> frame = new SensorFrame<>();
                frame.data = bytes;
                frames.add(frame);
                if (frames.size() > config.maxFrames) {
                    frames.remove(0);
                }
            }
        } finally {
            frameLock.readLock().unlock();
        }
    }

    /**
     * Encodes under the exclusive write lock so flushBuffer cannot add frames meanwhile; on any
     * exception it logs and returns -1.
     */
    public int gatherIce(FlatBufferBuilder fb) {
        int iceFrame = -1;
        frameLock.writeLock().lock();
        try {
            iceFrame = encodeFrames(fb, frames);
        } catch (Exception e) {
            ALLog.e("ice_gather", e);
        } finally {
            frameLock.writeLock().unlock();
        }
        return iceFrame;
    }
}
