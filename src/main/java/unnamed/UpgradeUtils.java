/*
 * Helpers that download, locate and install APK packages. downloadNativePackage asks the network
 * service to download into a nativeCache folder under the configured storage root, then on success
 * moves it to nativePackage, where getLocalApkPath and the early-exit check look for the file. The
 * file name comes from getApkFileName, a double MD5 of the url's last segment, so every path
 * computes the same name for the same url. Progress and outcome reach the caller as JSON strings
 * built by buildProgressJson.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.autonavi.utils.encrypt.MD5Util;
import com.valdevia.android.network.api.IDownloadCallback;
import com.valdevia.android.network.api.INetworkService;
import com.valdevia.android.network.api.Result;
import com.valdevia.android.upgrade.api.inter.IUpgradeFunctionCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeUtils {
    /**
     * Example: for a url ending in pkg/app.apk the name is app.apk, its MD5 is hashed once more
     * and .apk is appended. String.split drops trailing empty strings, so a url ending in a slash
     * uses the segment before it.
     */
    public static String getApkFileName(String apkUrl) {
        String[] split = apkUrl.split("/");
        String name = split[split.length - 1];
        // 文件名为空时使用整个 url 计算摘要，结果再做一次 MD5
        String hash = TextUtils.isEmpty(name) ? MD5Util.getStringMD5(apkUrl) : MD5Util.getStringMD5(name);
        return MD5Util.getStringMD5(hash).concat(".apk");
    }

    /**
     * On a JSONException the error is logged and whatever fields were already put are still
     * returned as a string.
     */
    public static String buildProgressJson(
            String type,
            long currentProgress,
            long totalProgress,
            String filePath,
            int originErrorCode
    ) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", type);// downStart,downFinish,downloading,duplicate重复
            jsonObject.put("currentProgress", currentProgress);
            jsonObject.put("totalProgress", totalProgress);
            jsonObject.put("downloadDir", filePath);
            jsonObject.put("originErrorCode", originErrorCode);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return jsonObject.toString();
    }

    /**
     * A null file or activity is ignored; otherwise FileUtils does the install.
     */
    public static void installApk(Activity activity, File file) {
        if (file == null || activity == null) {
            return;
        }

        FileUtils.installApk(activity, file);
    }

    /**
     * Looks only in nativePackage, where finished downloads end up, and returns an empty string
     * rather than null when the file is absent.
     */
    public static String getLocalApkPath(PluginContext pc, String url) {
        String targetPath = StorageUtils.getPath(
                pc.getContext(),
                pc.getConfig().getString("sdRoot")
        );
        File targetFile = new File(
                targetPath,
                "nativePackage" + File.separator + getApkFileName(url)
        );

        if (targetFile.exists()) {
            return targetFile.getAbsolutePath();
        }
        return "";
    }

    /**
     * The path is wrapped in a File with no existence check before installApk.
     */
    public static void installApkFromPath(final Activity activity, String apkPath) {
        File toInstallFile = new File(apkPath);
        installApk(activity, toInstallFile);
    }

    public static void downloadNativePackage(
            PluginContext pc,
            String url,
            IUpgradeFunctionCallback callback
    ) {
        String fileName = getApkFileName(url);

        String targetPath = StorageUtils.getPath(
                pc.getContext(),
                pc.getConfig().getString("sdRoot")
        );
        final File targetFile = new File(
                targetPath,
                "nativePackage" + File.separator + fileName
        );
        File destFile = new File(
                targetPath,
                "nativeCache" + File.separator + fileName
        );

        // An existing package in nativePackage is reported as finished with progress 1 of 1, and
        // no download starts.
        if (targetFile.exists()) {
            callback.callback(
                    buildProgressJson(
                            "downFinish",
                            1,
                            1,
                            targetFile.getAbsolutePath(),
                            0
                    )
            );
            return;
        }

        // Creates the nativePackage folder, the target file's parent.
        FileUtils.ensureDir(targetFile.getParent());

        // The request names the source url and a file in nativeCache, not the target path.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("file_path", destFile.getAbsolutePath());
        } catch (JSONException e) {
            LogUtils.logException(e);
        }

        INetworkService networkService = ServiceLocator.getService(INetworkService.class);

        networkService.download(
                jsonObject.toString(),
                new IDownloadCallback() {
                    @Override
                    public void onError(int errorCode, int i1) {
                        // Error code -2 is reported as duplicate and any other code as fail, with
                        // the code passed through as originErrorCode.
                        if (errorCode == -2) {
                            callback.callback(buildProgressJson("duplicate", -1, -1, "", errorCode));
                        } else {
                            callback.callback(buildProgressJson("fail", -1, -1, "", errorCode));
                        }
                    }

                    @Override
                    public void onFinish(Result result) {

                        try {
                            long size = result.getDownloadSize();
                            // Results of 20 * 1024 * 1024 = 20,971,520 bytes or less fail with
                            // code 13 and the cached file is deleted; larger ones are moved from
                            // nativeCache to nativePackage. Example: a 15 MiB result fails, a 25
                            // MiB result is moved.
                            if (size > 20 * 1024 * 1024) {
                                //移动目录
                                if (FileUtils.moveDir(
                                        new File(targetPath),
                                        "nativeCache",
                                        "nativePackage"
                                )) {
                                    callback.callback(
                                            buildProgressJson(
                                                    "downFinish",
                                                    1,
                                                    1,
                                                    targetFile.getAbsolutePath(),
                                                    0
                                            )
                                    );
                                } else {
                                    // A failed move also reports code 13 but leaves the cached
                                    // file in place.
                                    callback.callback(buildProgressJson("fail", -1, -1, "", 13));
                                }
                            } else {
                                callback.callback(
                                        buildProgressJson(
                                                "fail",
                                                -1,
                                                -1,
                                                "",
                                                13
                                        )
                                );
                                FileUtils.deleteFile(destFile.getAbsolutePath());
                            }

                        } catch (Exception e) {
                            // Any exception while checking the size or moving is reported as code
                            // 13, and the cached file is deleted.
                            callback.callback(
                                    buildProgressJson(
                                            "fail",
                                            -1,
                                            -1,
                                            "",
                                            13
                                    )
                            );
                            FileUtils.deleteFile(destFile.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onProgressUpdate(long currentProgress, long totalProgress) {
                        // Progress values are passed through as reported, with an empty path.
                        callback.callback(
                                buildProgressJson("downloading", currentProgress, totalProgress, "", 0)
                        );
                    }

                    @Override
                    public void onStart(long totalProgress, Map<String, List<String>> map, int i) {
                        // The start state reports 0 of the announced total.
                        callback.callback(
                                buildProgressJson("downStart", 0, totalProgress, "", 0)
                        );
                    }
                }
        );
    }

    /**
     * True only when URLUtil sees an http or https url; an empty url gives false.
     */
    public static boolean isHttpUrl(String url) {
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(url) || uri == null) {
            return false;
        }
        boolean isHttpUrl = URLUtil.isHttpUrl(url);
        boolean isHttpsUrl = URLUtil.isHttpsUrl(url);
        if (isHttpUrl || isHttpsUrl) {
            return true;

        }
        return false;

    }
}
