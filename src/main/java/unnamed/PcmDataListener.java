/*
 * Receives chunks of recorded 16-bit PCM samples with their position in time, sample rate, format
 * and source.
 */
package unnamed;

public interface PcmDataListener {

    /**
     * @param buffer      数据
     * @param len         长度
     * @param durationSec 时间点 秒
     * @param durationMs  时间点 毫秒
     * @param source      录音类型
     */
    void onPcmData(short[] buffer, int len, long durationSec, long durationMs, int sampleRateHz, String format, String source);
}
