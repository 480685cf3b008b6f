/*
 * Routes the security defence SDK's logging calls into SecurityHelper's log, prefixing each line
 * with the level and the tag or spm. Only error also reports, sending a map with action SDKError,
 * the tag-to-message pair and the SDK version to SecurityHelper, unless its settings disable
 * reporting.
 */
package unnamed;

import com.sophon.securitydefence.delegate.ILogDelegate;
import com.sophon.securitydefence.service.SecurityDefenceService;

import java.util.HashMap;
import java.util.Map;

public class SecurityLogDelegate implements ILogDelegate {
    @Override
    public void debug(String tag, String msg) {
        SecurityHelper.getInstance().log("SecurityLogDelegate#debug tag: " + tag + ", content: " + msg);
    }

    @Override
    public void error(String tag, String msg) {
        SecurityHelper.getInstance().log("SecurityLogDelegate#error tag: " + tag + ", content: " + msg);
        // The log line is written before this check, so an error is still logged when reporting is
        // off.
        if (isReportDisabled()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("action", "SDKError");
        // The tag becomes a map key, so a tag named "action" replaces the SDKError value, while
        // one named "sdkVersion" is overwritten by the version put next.
        params.put(tag, msg);
        params.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        SecurityHelper.getInstance().report(params);
    }

    @Override
    public void info(String tag, String msg) {
        SecurityHelper.getInstance().log("SecurityLogDelegate#info tag: " + tag + ", content: " + msg);
    }

    @Override
    public void record(String spm, HashMap<String, String> params) {
        SecurityHelper.getInstance().log("SecurityLogDelegate#record spm: " + spm + ", params: " + params);
    }

    @Override
    public void warn(String tag, String msg) {
        SecurityHelper.getInstance().log("SecurityLogDelegate#warn tag: " + tag + ", content: " + msg);
    }

    public final boolean isReportDisabled() {
        return SecurityHelper.getInstance().getSettings().isReportDisabled();
    }
}
