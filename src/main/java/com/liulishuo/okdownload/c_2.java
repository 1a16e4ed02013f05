package com.liulishuo.okdownload;

/**
 * 任务组回调：开始时一次，每个任务结束时一次（附剩余任务数）。
 */
public interface c_2 {
    void a(b_2 task);

    /**
     * Both callbacks are named a and differ only in their parameters.
     */
    void a(b_2 task, g_2 download, w.a_2 cause, Exception realCause, int remainCount);
}
