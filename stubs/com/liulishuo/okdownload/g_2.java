// Stand-in for an okdownload type (g_2; type only).
package com.liulishuo.okdownload;

public class g_2 {
}
