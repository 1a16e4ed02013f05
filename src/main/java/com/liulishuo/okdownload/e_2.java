package com.liulishuo.okdownload;

/**
 * 单个下载任务的开始、断点信息与结束回调。
 */
public interface e_2 {
    /**
     * All four callbacks are named a and resolve only by argument count and types.
     */
    void a(g_2 task);

    void a(g_2 task, v.c_2 info);

    void a(g_2 task, v.c_2 info, w.b_2 cause);

    void a(g_2 task, w.a_2 cause, Exception realCause);
}
