// Stand-in for an okdownload type (w, with the nested a_2 and b_2; types only).
package com.liulishuo.okdownload;

public class w {
    public static class a_2 {
    }

    public static class b_2 {
    }
}
