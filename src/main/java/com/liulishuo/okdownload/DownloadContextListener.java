/*
 * Group-level download callbacks, each given the DownloadContext; taskEnd also carries the end
 * cause, the underlying exception and remainCount.
 */
package com.liulishuo.okdownload;

import com.liulishuo.okdownload.core.cause.EndCause;

/**
 * 任务组回调：开始时一次，每个任务结束时一次（附剩余任务数）。
 */
public interface DownloadContextListener {
    void queueEnd(DownloadContext context);

    void taskEnd(DownloadContext context, DownloadTask task, EndCause cause, Exception realCause, int remainCount);
}
