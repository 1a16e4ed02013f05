// Stand-in for an okdownload type (v, with the nested c_2; types only).
package com.liulishuo.okdownload;

public class v {
    public static class c_2 {
    }
}
