/*
 * Builds a request whose headers are the caller's headers merged with the params, followed by the
 * user cookie. In JSON mode the params are also added to the URL through UrlBuilder, built with
 * the UTF-8 charset name; otherwise the URL is used as given. Files to upload can be added
 * afterwards from a JSON object that maps field names to file paths.
 */
package unnamed;

import android.util.Log;

import com.autonavi.minimap.ajx3.util.LogHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CookieFormRequest extends BaseRequest {
    public CookieFormRequest(String url, Map<String, String> headers,
                             Map<String, String> params, boolean json) {
        Map<String, String> headerMap = new HashMap<String, String>();

        if (null != headers) {
            headerMap.putAll(headers);
        }

        if (null != params) {
            // Params are copied into the header map after the headers, so a param sharing a key
            // with a header replaces that header's value.
            headerMap.putAll(params);
        }

        if (json) {
            UrlBuilder requestParams = new UrlBuilder(url);

            if (null != params) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    requestParams.addParam(entry.getKey(), entry.getValue());
                }
            }
            setUrl(requestParams.build("UTF-8"));

        } else {
            setUrl(url);
        }
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            addHeader(entry.getKey(), entry.getValue());
        }
        addCookieHeader();
    }

    public void addFilesFromJson(String fileJson) {
        String fileName = null;
        String realName = null;
        try {
            JSONObject o = new JSONObject(fileJson);
            Iterator<String> it = o.keys();
            while (it.hasNext()) {
                realName = it.next();
                fileName = o.optString(realName);
                if (fileName.startsWith("file://")) {
                    fileName = fileName.substring(fileName.indexOf("file://")
                            + "file://".length());
                }

                addFile(realName, new File(fileName));
            }

        } catch (Exception e) {
            // Any failure, such as malformed JSON, is logged and ends the loop, but files added
            // before it stay on the request.
            LogHelper.showErrorMsg(Log.getStackTraceString(e), null);
        }
    }

    public final void addCookieHeader() {
        String userCookie = UserCookies.getInstance().getCookie();
        addHeader("Cookie", userCookie);
    }
}
