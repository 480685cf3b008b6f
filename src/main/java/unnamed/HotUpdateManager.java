/*
 * Runs two hot-update download pipelines that share one shape: a publish-order round fed by
 * applyUpdateConfig and a diff round fed by applyBundleResponse. Each parses a JSON payload into
 * BundleGroup objects, queues their BundleTask entries and runs them one at a time through
 * startQueuedDownloads or startPendingDownloads; task callbacks remove the ended task and call the
 * starter again. Unfinished groups are written to StateStore or DiffStore on pause, so a later
 * unforced call with the same payload resumes through restoreState or restoreBundleState. The diff
 * round also keeps a per-bundle status map, saved on every change, which feeds progress totals and
 * listener events posted to the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both the plain download callbacks (success, cancel) used by the publish round and the
 * diff callbacks (start, progress, finish, fail) used by the diff round.
 */
public class HotUpdateManager implements BundleTask.BundleCallback,
    BundleTask.BundleErrorCallback {
  /**
   * Publish-round tasks still waiting to start; startQueuedDownloads takes them from the head.
   */
  public List<BundleTask> queuedBundles = new ArrayList<>();

  /**
   * Publish-round tasks in flight; startQueuedDownloads keeps at most one here.
   */
  public List<BundleTask> activeBundles = new ArrayList<>();

  /**
   * Diff-round tasks waiting to start; a failed task is pushed back to index 0.
   */
  public List<BundleTask> pendingBundles = new ArrayList<>();

  /**
   * Diff-round tasks in flight, at most one; diff callbacks for tasks not in this list are
   * ignored.
   */
  public List<BundleTask> runningBundles = new ArrayList<>();

  /**
   * Groups of the publish round; finishRestoredGroups removes the successful ones and keeps the
   * rest for saving.
   */
  public List<BundleGroup> bundleGroups = new ArrayList<>();

  /**
   * Groups of the diff round, handled by finishDownloadRound and persistGroups the same way.
   */
  public List<BundleGroup> pendingGroups = new ArrayList<>();

  /**
   * True while a publish round is in progress; it blocks a second restoreState and is cleared by
   * finishRestoredGroups or a failed applyUpdateConfig.
   */
  public boolean restored = false;

  /**
   * True while a diff round is in progress; finishDownloadRound does nothing unless it is set, and
   * clears it at the end.
   */
  public boolean downloading = false;

  public Context appContext;

  public DownloadListener listener;

  /**
   * Per-file status of the current diff bundle list, keyed by fileName: 1 started, 2 finished, -1
   * failed.
   */
  public HashMap<String, BundleState> bundleStates = new HashMap<>();

  /**
   * Names in the stored bundle list; compared with a new response to decide whether the stored
   * states still apply.
   */
  public List<String> bundleNames = new ArrayList<>();

  public String bundleDir;

  public File tmpDir;

  /**
   * Taken from the totalSize of each group in a response, so with several groups the last one
   * wins.
   */
  public long totalSize = 0;

  /**
   * Bytes counted as already done for progress: finished bundle sizes plus lengths of partial
   * files found in cpTmpDir.
   */
  public long completedSize;

  public long completedCount;

  public long bundleCount;

  /**
   * Holds the partial files of started bundles; their lengths count toward completedSize when a
   * diff round restarts.
   */
  public File cpTmpDir;

  /**
   * Sent once in the tracking event when a round's queues drain, then cleared so it is not sent
   * twice.
   */
  public String publishOrderId;

  public String lastPublishOrderId = "";

  /**
   * Starts at 1, goes up by one on each restoreState call and is sent as "time" with the publish
   * event, then reset to 1.
   */
  public int publishTime = 1;
  /**
   * Force flag of the publish round; it lets "web" bundles through shouldDownloadBundle and is
   * passed into each new BundleTask.
   */
  public boolean forcedFlag;
  /**
   * Force flag of the diff round, passed into each BundleTask that addDownloadBundle builds.
   */
  public boolean forceUpdate;

  /**
   * Listener calls are posted here so the listener always runs on the main thread, whatever thread
   * the task callbacks arrive on.
   */
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Progress events of the diff round only; the publish round never calls this listener.
   */
  public interface DownloadListener {
    void onStart(long totalFileSize);
    void onProgress(long finishedSize, long currentSpeed);
    void onSuccess();
    void onError();
    void onAllDone();
  }

  public HotUpdateManager(Context context) {
    appContext = context.getApplicationContext();
    tmpDir = new File(context.getCacheDir(), "ajx_diff_tmp");
    cpTmpDir = new File(context.getCacheDir(), "ajx_cp_diff_tmp");
  }

  public void setListener(DownloadListener listener) {
    this.listener = listener;
  }

  public void setDownloading(boolean downloading) {
    this.downloading = downloading;
  }

  /**
   * Cancels every publish-round group before the lists are emptied, so no running task keeps
   * reporting into the cleared lists.
   */
  public void clearGroups() {
    Logger.isDebug();
    int count = bundleGroups.size();
    for (int i = 0; i < count; i++) {
      BundleGroup group = bundleGroups.get(i);
      group.cancel();
    }
    activeBundles.clear();
    queuedBundles.clear();
    bundleGroups.clear();
  }

  /**
   * Reloads the publish round saved by pauseRestoredGroups and restarts it; returns false when
   * nothing is stored or it does not parse, so the caller starts afresh.
   */
  public boolean restoreState() {
    forcedFlag = false;
    publishTime ++;
    Logger.isDebug();
    // A round already in progress counts as restored and is not loaded a second time.
    if (isRestored()) return true;
    bundleGroups.clear();
    activeBundles.clear();
    queuedBundles.clear();
    String str = StateStore.getGroups(appContext);
    if (Logger.isDebug()) {
      String message = "  ^ ^restore: " + str;
    }
    if (TextUtils.isEmpty(str)) return false;

    try {
      JSONArray array = new JSONArray(str);
      int count = array.length();
      for (int i = 0; i < count; i++) {
        BundleGroup group = parseGroup(array.getString(i));
        if (group != null) {
          bundleGroups.add(group);
        }
      }
    } catch (JSONException e) {
      // Corrupt stored groups fall through to a fresh start, as with nothing stored.
      return false;
    }

    for (BundleGroup group : bundleGroups) {
      queuedBundles.addAll(group.bundles);
    }
    restored = true;
    if (Logger.isDebug()) {
      String message = "  ^ ^restore begin: " + queuedBundles.size();
    }
    // The stored snapshot is cleared once it is loaded; pausing or finishing the round writes a
    // new one.
    StateStore.saveGroups(appContext, "");
    startQueuedDownloads();
    return true;
  }

  public boolean isRestored() {
    return restored;
  }

  /**
   * Diff-round twin of restoreState: reloads the groups saved by persistGroups into pendingBundles
   * and starts them.
   */
  public boolean restoreBundleState() {
    forceUpdate = false;
    Logger.isDebug();
    // A diff round already running counts as restored, so the running lists are left untouched.
    if (isDownloading()) return true;
    pendingGroups.clear();
    runningBundles.clear();
    pendingBundles.clear();
    String str = DiffStore.getGroups(appContext);
    if (Logger.isDebug()) {
      String message = "  ^ ^restore: " + str;
    }
    if (TextUtils.isEmpty(str)) return false;

    try {
      JSONArray array = new JSONArray(str);
      int count = array.length();
      for (int i = 0; i < count; i++) {
        BundleGroup group = parseGroup(array.getString(i));
        if (group != null) {
          pendingGroups.add(group);
        }
      }
    } catch (JSONException e) {
      // Corrupt stored groups fall through to a fresh start, as with nothing stored.
      return false;
    }

    for (BundleGroup group : pendingGroups) {
      pendingBundles.addAll(group.bundles);
    }
    downloading = true;
    if (Logger.isDebug()) {
      String message = "  ^ ^restore begin: " + queuedBundles.size();
    }
    DiffStore.saveGroups(appContext, "");
    startPendingDownloads();
    return true;
  }

  /**
   * Reads one group as a JSON array of bundle strings and keeps only those that build into a valid
   * BundleTask. Returns null for an empty string, malformed JSON or a group with no valid bundle,
   * so callers skip it.
   */
  public final BundleGroup parseGroup(String groupStr) {
    if (Logger.isDebug()) {
      String message = " BundleGroup generateFromString: " + groupStr;
    }
    if (TextUtils.isEmpty(groupStr)) return null;

    try {
      JSONArray array = new JSONArray(groupStr);
      int count = array.length();
      List<BundleTask> list = new ArrayList<>();
      for (int i = 0; i < count; i++) {
        String bundleStr = array.getString(i);
        BundleTask bundle = BundleTask.fromString(appContext, bundleStr);
        if (bundle != null && bundle.isValid()) {
          list.add(bundle);
        }
      }
      if (list.size() > 0) {
        BundleGroup group = new BundleGroup();
        group.bundles = list;
        return group;
      }
    } catch (JSONException e) {
    }
    return null;
  }

  /**
   * Writes each publish-round group's string form into one JSON array, the form restoreState reads
   * back through parseGroup; with no groups the stored value is emptied.
   */
  public final void saveGroupsState() {
    int size = bundleGroups.size();
    if (size <= 0) {
      StateStore.saveGroups(appContext, "");
      return;
    }

    JSONArray array = new JSONArray();
    for (BundleGroup group : bundleGroups) {
      String groupStr = group.toString();
      if (!TextUtils.isEmpty(groupStr)) {
        array.put(groupStr);
      }
    }
    if (Logger.isDebug()) {
      String message = "  - -- - saveState: " + array.toString();
    }
    // Groups whose string form is empty are left out, and an array left empty is stored as an
    // empty string, which restoreState treats as nothing saved.
    String str = (array.length() > 0) ? array.toString() : "";
    StateStore.saveGroups(appContext, str);
  }

  /**
   * Pauses every group of a running publish round and saves it, so the next applyUpdateConfig with
   * the same order resumes it.
   */
  public void pauseRestoredGroups() {
    Logger.isDebug();
    if (!isRestored()) return;
    for (BundleGroup group : bundleGroups) {
      group.pause();
    }
    saveGroupsState();
  }

  /**
   * Ends a publish round. The round counts as finished only if every group is complete and every
   * non-empty group succeeded. Empty and successful groups are dropped and the bundles of the
   * successful ones are reported; failed groups stay and are saved. Example: groups A successful
   * and B complete but failed give finished false, A's bundles reported, and only B saved.
   */
  public final void finishRestoredGroups() {
    if (!restored) return;
    boolean finished = true;
    for (BundleGroup group : bundleGroups) {
      if (!group.isComplete()) finished = false;
    }
    List<BundleTask> list = new ArrayList<>();
    List<BundleGroup> clean = new ArrayList<>();
    for (BundleGroup group : bundleGroups) {
      if (group.bundles.size() <= 0) {
        clean.add(group);
      } else if (group.isSuccess()) {
        list.addAll(group.bundles);
        clean.add(group);
      } else {
        finished = false;
      }
    }

    for (BundleGroup group : clean) {
      bundleGroups.remove(group);
    }

    // Only a fully finished round clears the stored publish order, so a later call with that order
    // no longer matches and starts fresh.
    if (finished) {
      StateStore.savePublishOrder(appContext, "");
      StateStore.saveGroups(appContext, "");
    } else {
      saveGroupsState();
    }
    // In the single-app mode the finished list goes through onBundlesFinished with "2" and a log
    // entry; otherwise through onUpdateFinished.
    if (AppConfig.INSTANCE.isOneApp()) {
      UpdateCenter.getInstance().onBundlesFinished(list, "2");
      LogService logService = ServiceLocator.get(LogService.class);
      logService.log("oneAPP", "oneAPP", "onDownloadFinished: " + finished + " listSize: " + list.size());
    } else {
      UpdateCenter.getInstance().onUpdateFinished(list);
    }
    restored = false;
  }

  /**
   * Pauses the diff-round groups and empties the diff lists without saving, unlike pauseDownload.
   */
  public void cancelGroups() {
    for (BundleGroup group : pendingGroups) {
      group.pause();
    }
    runningBundles.clear();
    pendingBundles.clear();
    pendingGroups.clear();
  }

  /**
   * Pauses a running diff round and saves its groups to DiffStore so restoreBundleState can pick
   * them up.
   */
  public void pauseDownload() {
    Logger.isDebug();
    if (!isDownloading()) return;
    for (BundleGroup group : pendingGroups) {
      group.pause();
    }
    persistGroups();
  }

  /**
   * Same serialization as saveGroupsState, written to DiffStore for the diff round.
   */
  public final void persistGroups() {
    if (pendingGroups.size() <= 0) {
      DiffStore.saveGroups(appContext, "");
      return;
    }
    else {
      JSONArray array = new JSONArray();
      for (BundleGroup group : pendingGroups) {
        String str = group.toString();
        if (!TextUtils.isEmpty(str)) {
          array.put(str);
        }
      }
      if (Logger.isDebug()) {
        String message = "  - -- - saveState: " + array.toString();
      }
      DiffStore.saveGroups(appContext, (array.length() > 0) ? array.toString() : "");
    }
  }

  public boolean isDownloading() {
    return downloading;
  }

  /**
   * Empties the diff lists without pausing any group; used before a new response is parsed.
   */
  public void resetQueues() {
    Logger.isDebug();
    runningBundles.clear();
    pendingBundles.clear();
    pendingGroups.clear();
  }

  /**
   * Every non-empty entry is registered with UpdateCenter, but only valid bundles that pass the
   * platform check are queued and added to the group.
   */
  public final void addBundle(String obj, BundleGroup group) {
    if (TextUtils.isEmpty(obj)) return;
    BundleTask bundle = new BundleTask(appContext, obj, forcedFlag);
    if (AppConfig.INSTANCE.isOneApp()) {
      DiffStore.markBundle(appContext, bundle.fileName);
    }
    UpdateCenter.getInstance().registerBundle(bundle);
    if (bundle.isValid() && shouldDownloadBundle(bundle)) {
      queuedBundles.add(bundle);
      group.add(bundle);
    }
  }

  /**
   * A bundle joins its group if its diff data is valid and its platform is allowed, but it is
   * queued only if shouldQueueBundle also agrees. Grouped bundles that are not queued get status
   * 4, so a group can hold bundles that are never downloaded in this round.
   */
  public final void addDownloadBundle(String obj, BundleGroup group) {
    if (TextUtils.isEmpty(obj)) return;
    BundleTask bundle = new BundleTask(appContext, obj, forceUpdate);
    DiffStore.markBundle(appContext, bundle.fileName);
    UpdateCenter.getInstance().registerDiffBundle(bundle);
    if (bundle.isDiffValid() && shouldDownloadBundle(bundle)) {
      group.add(bundle);
    }
    // shouldQueueBundle changes the progress counters, and by short-circuit it runs only when the
    // first two checks pass.
    if (bundle.isDiffValid() && shouldDownloadBundle(bundle) && shouldQueueBundle(bundle)) {
      pendingBundles.add(bundle);
    } else {
      bundle.status = 4;
    }
  }

  /**
   * Uses the task's own platform, else the one UpdateCenter holds for that name. Empty or "all"
   * allows the bundle; "web" in any case is allowed only when forcedFlag is set. Example: platform
   * "WEB" with forcedFlag false returns false; "ios" returns true.
   */
  public final boolean shouldDownloadBundle(BundleTask bundle) {
    String type = "";
    if (!TextUtils.isEmpty(bundle.platform)) {
      type = bundle.platform;
    } else {
      BundleInfo info = UpdateCenter.getInstance().findBundleInfo(bundle.name);
      if (info != null) {
        type = info.platform;
      }
    }
    if (TextUtils.isEmpty(type)) return true;
    if ("all".equalsIgnoreCase(type)) return true;
    if ("web".equalsIgnoreCase(type) && !forcedFlag) return false;
    return true;
  }

  /**
   * Runs publish-round tasks one at a time; the success and cancel callbacks call back in here to
   * start the next one. It is synchronized because those callbacks may arrive from other threads.
   */
  public final void startQueuedDownloads() {
    synchronized (this) {

      while (queuedBundles.size() > 0 && activeBundles.size() < 1) {
        BundleTask bundle = queuedBundles.remove(0);
        activeBundles.add(bundle);
        bundle.download(this);
      }
      // Work is still queued or in flight, so the end-of-round steps wait for a later call.
      if (queuedBundles.size() > 0 || activeBundles.size() > 0) return;
      // The publish event is sent once per order, because publishOrderId is cleared right after it
      // is built.
      if (!TextUtils.isEmpty(publishOrderId)) {
        String data = "";
        JSONObject json = new JSONObject();
        try {
          json.put("publishOrderId", publishOrderId);
          json.put("time", publishTime);
        } catch (JSONException e) {
          ErrorReporter.report(e);
        }
        publishOrderId = "";
        data = json.toString();
        EventTracker.track("ajxHotUpdate", data);
        if(FeatureFlags.isPublishReportEnabled()){
          Analytics.report("ajx_publish", "res_ready", json);
        }
        publishTime = 1;
      }
      // Runs on every call that finds both lists empty, including when applyUpdateConfig queued
      // nothing; finishRestoredGroups does nothing unless a round is marked restored.
      UpdateCenter.getInstance().onQueueDrained();
      finishRestoredGroups();
    }
  }

  /**
   * Diff-round twin of startQueuedDownloads: one task at a time through downloadDiff, and
   * finishDownloadRound once both lists are empty.
   */
  public void startPendingDownloads() {
    synchronized (this) {
      while (pendingBundles.size() > 0 && runningBundles.size() < 1) {
        BundleTask bundle = pendingBundles.remove(0);
        runningBundles.add(bundle);
        bundle.downloadDiff(this);
      }
      if (pendingBundles.size() > 0 || runningBundles.size() > 0) return;
      if (!TextUtils.isEmpty(publishOrderId)) {
        String data = "";
        JSONObject json = new JSONObject();
        try {
          json.put("publishOrderId", publishOrderId);
        } catch (JSONException e) {
          ErrorReporter.report(e);
        }
        publishOrderId = "";
        data = json.toString();
        EventTracker.track("ajxHotUpdate", data);
      }
      finishDownloadRound();
    }
  }

  /**
   * Starts a publish round from a JSON order holding publishOrderId and a "groups" array whose
   * entries hold a "bundles" array. Unless forced, a payload equal to the stored one resumes
   * through restoreState, while a different one discards the saved groups. The payload is stored
   * only after all groups parse, so a failed parse never matches later.
   */
  public void applyUpdateConfig(String aPublishOrder, boolean force) {
    String str = "";
    forcedFlag = force;
    // An empty or literal "null" order means no update: the stored order is cleared and
    // UpdateCenter is told it is done with no bundles.
    if (TextUtils.isEmpty(aPublishOrder) || "null".equals(aPublishOrder)) {
      StateStore.savePublishOrder(appContext, "");
      UpdateCenter.getInstance().onUpdateFinished(null);
      return;
    }

    if (!forcedFlag) {
      String storedPublishOrder = StateStore.getPublishOrder(appContext);
      if (!aPublishOrder.equals(storedPublishOrder)) {
        publishTime = 1;
        StateStore.saveGroups(appContext, "");
        clearGroups();
      } else if (restoreState()) {
        UpdateCenter.getInstance().notifyResult("0");
        return;
      }
    }
    // Marks the round in progress before parsing; each early exit below sets it back to false.
    restored = true;
    clearGroups();
    clearTmpDir();
    StateStore.saveGroups(appContext, str);
    JSONArray groups;
    try {
      JSONObject json = new JSONObject(aPublishOrder);
      if (json.has("publishOrderId")) {
        publishOrderId = json.optString("publishOrderId");
        lastPublishOrderId = publishOrderId;
      }
      if (json.has("groups")) {
        String groupsStr = json.getString("groups");
        if (TextUtils.isEmpty(groupsStr)) {
          restored = false;
          UpdateCenter.getInstance().onUpdateFinished(null);
          return;
        }
        groups = new JSONArray(groupsStr);
      } else {
        restored = false;
        UpdateCenter.getInstance().onUpdateFinished(null);
        return;
      }

      int groupCount = groups.length();
      if (groupCount <= 0) {
        restored = false;
        UpdateCenter.getInstance().onUpdateFinished(null);
        return;
      }

      for (int i = 0; i < groupCount; i++) {
        String groupStr = groups.getString(i);
        if (TextUtils.isEmpty(groupStr)) continue;
        JSONObject group = new JSONObject(groupStr);
        if (group.has("bundles")) {
          String bundlesStr = group.getString("bundles");
          if (TextUtils.isEmpty(bundlesStr)) continue;
          JSONArray bundles = new JSONArray(bundlesStr);
          // In single-app mode the raw bundle list of each non-empty group overwrites
          // diff_version.json in the diff directory, so the last such group's list remains.
          if (bundles.length() > 0) {
            saveDiffVersion(bundlesStr);
          }

          BundleGroup bundleGroup = new BundleGroup();
          bundleGroups.add(bundleGroup);

          int numBundles = bundles.length();
          for (int j = 0; j < numBundles; j++) {
            addBundle(bundles.getString(j), bundleGroup);
          }
        }
      }
    } catch (JSONException e) {
      restored = false;
      UpdateCenter.getInstance().notifyResult("0");
      return;
    }
    // Saved only after a full parse, so an unforced call with the same order can resume this
    // round.
    StateStore.savePublishOrder(appContext, aPublishOrder);
    startQueuedDownloads();
  }

  /**
   * Writes only in single-app mode and only for a non-empty string.
   */
  public final void saveDiffVersion(String bundlesStr) {
    AppConfig config = AppConfig.INSTANCE;
    if (config.isOneApp()) {
      if (!TextUtils.isEmpty(bundlesStr)) {
        FileUtils.writeFile(bundlesStr, UpdateCenter
            .getInstance().getDiffDir() + "/diff_version.json");
      }
    }
  }

  /**
   * Starts a diff round from a JSON response and returns how many bundles were queued, or 0 when
   * there is nothing to do, the response does not parse, or a stored round was resumed. The result
   * object gets the last group's totalSize and bundle count.
   */
  public int applyBundleResponse(String response, boolean forceUpe, ApplyResult result) {
    forceUpdate = forceUpe;
    if (TextUtils.isEmpty(response) || "null".equals(response)) {
      DiffStore.saveResponse(appContext, "");
      UpdateCenter.getInstance().onBundlesFinished(null, "1");
      return 0;
    }

    // Unless forced, a response equal to the stored one resumes through restoreBundleState; a
    // different one drops the saved groups.
    if (!forceUpdate) {
      String old = DiffStore.getResponse(appContext);
      if (Logger.isDebug()) {
        String message = " received the response: " + response + " , the old one: " + old;
      }
      if (!response.equals(old)) {
        DiffStore.saveGroups(appContext, "");
        resetQueues();
      } else if (restoreBundleState()) return 0;
    }
    downloading = true;
    resetQueues();
    DiffStore.saveGroups(appContext, "");
    JSONArray groups;
    try {
      JSONObject json = new JSONObject(response);
      if (json.has("publishOrderId"))
        publishOrderId = json.optString("publishOrderId");

      if (json.has("groups")) {
        String groupsStr = json.getString("groups");
        AppConfig config = AppConfig.INSTANCE;
        // In single-app mode a bundleInfo whose "bundles" array is non-empty is written to
        // bundle_info.json before the groups are checked.
        if (config.isOneApp() && json.has("bundleInfo")) {
          if (!TextUtils.isEmpty(json.getString("bundleInfo")) && !TextUtils.isEmpty(groupsStr) ) {
            String bundles = new JSONObject(json.getString("bundleInfo")).getString("bundles");
            if (!TextUtils.isEmpty(bundles) && new JSONArray(bundles).length() > 0) {
              FileUtils.writeFile(json.getString("bundleInfo"),
                  UpdateCenter.getInstance().getBundleDir()
                      + "/bundle_info.json");
            }
          }
        }
        if (TextUtils.isEmpty(groupsStr)) {
          downloading = false;
          UpdateCenter.getInstance().onBundlesFinished(null, "1");
          return 0;
        }
        groups = new JSONArray(groupsStr);
      } else {
        downloading = false;
        UpdateCenter.getInstance().onBundlesFinished(null, "1");
        return 0;
      }
      int groupCount = groups.length();
      if (groupCount <= 0) {
        downloading = false;
        UpdateCenter.getInstance().onBundlesFinished(null, "1");
        return 0;
      }
      for (int i = 0; i < groupCount; i++) {
        String groupStr = groups.getString(i);
        if (TextUtils.isEmpty(groupStr)) continue;
        JSONObject group = new JSONObject(groupStr);
        if (group.has("bundles")) {
          String bundlesStr = group.getString("bundles");
          if (TextUtils.isEmpty(bundlesStr)) continue;
          // Read before the bundles so shouldQueueBundle, called from addDownloadBundle, can work
          // out completedSize from it.
          totalSize = group.optLong("totalSize");
          JSONArray bundles = new JSONArray(bundlesStr);
          if (bundles.length() > 0) {
            String str = bundles.getString(0);
            BundleTask bundle = new BundleTask(appContext, str, this.forceUpdate);
            // Only the first bundle decides whether the group's list is saved as the diff version:
            // it must be of type 1 with a diff URL.
            if (1 == bundle.type && !TextUtils.isEmpty(bundle.getDiffUrl())) {
              saveDiffVersion(bundlesStr);
            }
          }

          BundleGroup bundleGroup = new BundleGroup();
          pendingGroups.add(bundleGroup);

          int numBundles = bundles.length();

          bundleDir = UpdateCenter.getInstance().getBundleDir();
          bundleCount = numBundles;

          // Must run before the bundles are added, because shouldQueueBundle reads the states and
          // counters it sets up.
          updateBundleStates(bundles);

          for (int j = 0; j < numBundles; j++) {
            addDownloadBundle(bundles.getString(j), bundleGroup);
          }
          result.bundleCount = numBundles;
        }
      }
    } catch (JSONException e) {
      downloading = false;
      return 0;
    }
    result.totalSize = totalSize;
    DiffStore.saveResponse(appContext, response);
    // Counted before starting, because startPendingDownloads moves the first bundle into
    // runningBundles.
    int count = pendingBundles.size();
    startPendingDownloads();
    return count;
  }

  /**
   * Decides whether a grouped bundle still needs a download, and updates the progress counters
   * while doing so. A bundle with no stored state is queued. One with status 1 is queued again and
   * its partial file length is added to completedSize. One with status 2 is normally skipped and
   * counted as done, unless the bundle directory is full and every bundle is ready but the file is
   * missing from it.
   */
  public final boolean shouldQueueBundle(BundleTask bundle) {
    BundleState state = bundleStates.get(bundle.fileName);
    boolean queue = true;
    if (state != null) {
      if (state.status == 2) {
        if (FileUtils.isDirectoryEmpty(bundleDir) || !areAllBundlesReady()) {
          accumulateSize(bundle.size);
        } else {
          // Example: totalSize 1000, bundle.size 200 and bundleCount 5 give bundleCount 4,
          // completedCount 4 and completedSize 800, and the bundle is downloaded again.
          List<String> list = FileUtils.listFileNames(bundleDir);
          if (!list.contains(bundle.fileName)) {
            bundleCount--;
            completedCount = bundleCount;
            completedSize = totalSize - bundle.size;
            return true;
          }
        }
      } else if (state.status == 1) {
        File target = new File(cpTmpDir, state.name);
        if (target.exists()) {
          long length = target.length();
          completedSize += length;
        }
      }
      // Reached by a status-2 bundle counted through accumulateSize, which is not downloaded
      // again.
      if (state.status == 2) {
        queue = false;
      }
    }
    return queue;
  }

  /**
   * Counts one finished bundle and its bytes toward the totals getSizes reports.
   */
  public final void accumulateSize(long fileSize) {
    completedCount++;
    completedSize += fileSize;
  }

  /**
   * Events from tasks no longer in runningBundles, such as after cancelGroups, are ignored.
   */
  @Override
  public void onBundleStart(BundleTask bundle, long size) {
    if (Logger.isDebug()) {
      String message = "onStartDownLoad: " + size;
    }
    if (runningBundles.contains(bundle)) {
      if (listener != null) {
        mainHandler.post(() -> notifyStart(size));
      }
      updateBundleStatus(bundle, 1);
    }
  }

  private void notifyStart(long size) {
    listener.onStart(size);
  }

  @Override
  public void onBundleProgress(BundleTask bundle, long finished, long max) {
    if (runningBundles.contains(bundle)) {
      if (listener != null) {
        mainHandler.post(() -> notifyProgress(finished, max));
      }
    }
  }

  private void notifyProgress(long finished, long max) {
    listener.onProgress(finished, max);
  }

  /**
   * A finished diff task is marked status 2 and saved, leaves the running list, and the next
   * pending task is started.
   */
  @Override
  public void onBundleFinished(BundleTask bundle) {
    if (Logger.isDebug()) {
      String message = " onSuccessed: " + bundle.name;
    }
    if (runningBundles.contains(bundle)) {
      if (listener != null) {
        mainHandler.post(() -> notifySuccess());
      }
      updateBundleStatus(bundle, 2);
      runningBundles.remove(bundle);
      startPendingDownloads();
    }
  }

  private void notifySuccess() {
    listener.onSuccess();
  }

  /**
   * Publish-round success: the task leaves the active list and the queue moves on.
   */
  @Override
  public void onBundleSuccess(BundleTask bundle) {
    if (Logger.isDebug()) {
      String message = " onSuccessed: " + bundle.name;
    }
    if (activeBundles.contains(bundle)) {
      activeBundles.remove(bundle);
      startQueuedDownloads();
    }
  }

  /**
   * A cancelled task frees its slot the same way a successful one does.
   */
  @Override
  public void onBundleCancelled(BundleTask bundle) {
    if (activeBundles.contains(bundle)) {
      activeBundles.remove(bundle);
      startQueuedDownloads();
    }
  }

  /**
   * Records a failed result, marks the task -1 and moves it from running back to pending.
   */
  @Override
  public void onBundleFailed(BundleTask bundle) {
    int i = -1;
    DiffStore.recordResult(2, appContext, i);
    if (runningBundles.contains(bundle)) {
      if (listener != null) {
        mainHandler.post(() -> notifyError());
      }
      updateBundleStatus(bundle, -1);

      runningBundles.remove(bundle);
      // put the failed bundle back at the head of the queue
      pendingBundles.add(0, bundle);
    }
  }

  private void notifyError() {
    listener.onError();
  }

  /**
   * Changes only bundles that already have a state, and saves the whole state map under the
   * configured key on each change, so a restart sees the latest status of every bundle.
   */
  public final void updateBundleStatus(BundleTask bundle, int status) {
    BundleState state = bundleStates.get(bundle.fileName);
    if (state != null) {
      state.status = status;
      String res = state.serialize(bundleStates);
      DiffStore.saveBundleStates(appContext,
          AppConfig.INSTANCE.getStateKey(), res);
    }
  }

  /**
   * Diff-round twin of finishRestoredGroups: reports successful groups with "1", keeps failed ones
   * saved, and clears the stored response only when every group finished and succeeded. Ends by
   * posting onAllDone and clearing the downloading flag.
   */
  public final void finishDownloadRound() {
    if (Logger.isDebug()) {
      String message = "  onDownloadFinished , begin to append: " + downloading;
    }
    // Guards against running twice, for example when startPendingDownloads drains again after the
    // round has ended.
    if (!downloading) return;

    boolean finished = true;
    for (BundleGroup group : pendingGroups) {
      if (!group.isComplete()) finished = false;
    }

    List<BundleTask> list = new ArrayList<>();
    List<BundleGroup> clean = new ArrayList<>();

    for (BundleGroup group : pendingGroups) {
      if (group.bundles.size() <= 0) {
        clean.add(group);
      } else if (group.isSuccess()) {
        list.addAll(group.bundles);
        clean.add(group);
      } else {
        finished = false;
      }
    }

    for (BundleGroup group : clean) {
      pendingGroups.remove(group);
    }

    if (finished) {
      DiffStore.saveResponse(appContext, "");
      DiffStore.saveGroups(appContext, "");
    } else {
      persistGroups();
    }
    DiffStore.recordResult(1, appContext, 1);
    UpdateCenter.getInstance().onBundlesFinished(list, "1");
    if (listener != null) {
      mainHandler.post(() -> notifyAllDone());
    }
    downloading = false;
  }

  private void notifyAllDone() {
    listener.onAllDone();
  }

  /**
   * Deletes only regular files directly inside tmpDir; subdirectories and their contents stay.
   */
  public final void clearTmpDir() {
    if (!tmpDir.exists()) return;
    if (!tmpDir.isDirectory()) return;
    File[] files = tmpDir.listFiles();
    if (files == null || files.length <= 0) return;
    for (File file : files) {
      if (!file.isFile()) continue;
      FileDeleter.delete(file);
    }
  }

  /**
   * Returns completedSize at index 0 and completedCount at index 1.
   */
  public long[] getSizes() {
    long[] sizes = new long[2];
    sizes[0] = completedSize;
    sizes[1] = completedCount;
    return sizes;
  }

  /**
   * True when every name in the stored list has status 2; an empty list gives true.
   */
  public final boolean areAllBundlesReady() {
    for (int i = 0; i < bundleNames.size(); i++) {
      if (bundleStates.get(bundleNames.get(i)).status != 2) {
        return false;
      }
    }
    return true;
  }

  /**
   * Reports a change only when a name in the new list is missing from the stored names; a parse
   * error is reported and treated as no change.
   */
  public final boolean isBundleListChanged(JSONArray bundles) {
    try {
      for (int i = 0; i < bundles.length(); i++) {
        BundleState bundleState = new BundleState(bundles.getString(i));
        if (!bundleNames.contains(bundleState.name)) {
          return true;
        }
      }
    } catch (JSONException e) {
      ErrorReporter.report(e);
    }
    return false;
  }

  /**
   * Loads the stored bundle states once, when none are held in memory yet. If nothing was stored,
   * the count differs or a new name appears, it resets the counters and states and saves a fresh
   * list. Example: stored names a and b with a new list a and c rebuilds the list; a new list b
   * and a keeps the stored statuses.
   */
  public final void updateBundleStates(JSONArray bundles) throws JSONException {
    String key = AppConfig.INSTANCE.getStateKey();
    BundleState bundleState = new BundleState();

    String res = DiffStore.getBundleStates(appContext, key);
    if (!TextUtils.isEmpty(res)) {
      if (bundleNames.isEmpty()) {
        bundleState.restore(res, bundleStates, bundleNames);
      }
    }


    int bundlesCount = bundles.length();
    if (bundlesCount <= 0) {
      return;
    }

    // Resetting the counters here means shouldQueueBundle starts from zero progress for a new
    // list.
    if (TextUtils.isEmpty(res) || bundleNames.size() != bundlesCount || isBundleListChanged(bundles)) {
      completedSize = 0;
      completedCount = 0;

      bundleNames.clear();
      bundleStates.clear();
      DiffStore.saveBundleStates(appContext, key, "");

      String obj;
      for (int i = 0; i < bundlesCount; i++) {
        obj = bundles.getString(i);
        bundleState.add(obj, bundleStates, bundleNames);
      }

      res = bundleState.serialize(bundleStates);
      DiffStore.saveBundleStates(appContext, key, res);
    }
  }
}
