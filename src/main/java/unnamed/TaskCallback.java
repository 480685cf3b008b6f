/*
 * Callback for a long-running task that reports problem counts, progress in done/total form,
 * errors as code pairs, and completion.
 */
package unnamed;

public interface TaskCallback {

    /**
     * Receives a count named pLevel0ProblemNum as a long, together with the current problem list
     * size.
     */
    void onProgress(long pLevel0ProblemNum, int pProblemListSize);

    /**
     * @param code    返回code码
     * @param msgCode 返回msgcode
     */
    void onError(int code, int msgCode);

    /**
     * 完成
     */
    void onFinish();

    /**
     * 处理进度更新
     *
     * @param doneNum  已处理数量
     * @param totalNum 总数
     */
    void onProgressUpdate(long doneNum, long totalNum);
}
