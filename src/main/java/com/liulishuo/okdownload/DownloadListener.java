/*
 * Per-task download events: the trial connection, the choice between resuming from BreakpointInfo
 * and restarting with a ResumeFailedCause, per-block connect and fetch, and the end with its
 * EndCause.
 */
package com.liulishuo.okdownload;

import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.util.List;
import java.util.Map;

/**
 * 单个下载任务的事件回调。
 */
public interface DownloadListener {
    void taskStart(DownloadTask task);

    /**
     * blockIndex tells which block of the task a connect or fetch event belongs to; here it comes
     * with that block's response code and headers.
     */
    void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields);

    void fetchStart(DownloadTask task, int blockIndex, long contentLength);

    void connectTrialEnd(DownloadTask task, int responseCode, Map<String, List<String>> responseHeaderFields);

    void connectTrialStart(DownloadTask task, Map<String, List<String>> requestHeaderFields);

    void downloadFromBreakpoint(DownloadTask task, BreakpointInfo info);

    void downloadFromBeginning(DownloadTask task, BreakpointInfo info, ResumeFailedCause cause);

    void taskEnd(DownloadTask task, EndCause cause, Exception realCause);

    void fetchProgress(DownloadTask task, int blockIndex, long increaseBytes);

    void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields);

    /**
     * contentLength is given at both fetchStart and fetchEnd for the block named by blockIndex.
     */
    void fetchEnd(DownloadTask task, int blockIndex, long contentLength);
}
