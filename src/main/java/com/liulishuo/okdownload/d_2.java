package com.liulishuo.okdownload;

import java.util.List;
import java.util.Map;

/**
 * 单个下载任务的事件回调。
 */
public interface d_2 {
    void a(g_2 task);

    void a(g_2 task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields);

    /**
     * Same parameter list as b and c, so only the method name tells these events apart.
     */
    void a(g_2 task, int blockIndex, long length);

    /**
     * Same parameter list as b, so swapping the two names would swap the events.
     */
    void a(g_2 task, int index, Map<String, List<String>> headerFields);

    void a(g_2 task, Map<String, List<String>> requestHeaderFields);

    void a(g_2 task, v.c_2 info);

    void a(g_2 task, v.c_2 info, w.b_2 cause);

    void a(g_2 task, w.a_2 cause, Exception realCause);

    void b(g_2 task, int blockIndex, long length);

    void b(g_2 task, int index, Map<String, List<String>> headerFields);

    void c(g_2 task, int blockIndex, long length);
}
