/*
 * Four per-task hooks, a subset of DownloadListener's events: start, resuming with BreakpointInfo
 * or restarting with a ResumeFailedCause, and the end with its EndCause and exception.
 */
package com.liulishuo.okdownload;

import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

/**
 * 单个下载任务的开始、断点信息与结束回调。
 */
public interface DownloadMonitor {
    void taskStart(DownloadTask task);

    void taskDownloadFromBreakpoint(DownloadTask task, BreakpointInfo info);

    void taskDownloadFromBeginning(DownloadTask task, BreakpointInfo info, ResumeFailedCause cause);

    void taskEnd(DownloadTask task, EndCause cause, Exception realCause);
}
