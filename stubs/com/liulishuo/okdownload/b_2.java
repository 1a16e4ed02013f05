// Stand-in for an okdownload type (b_2; type only).
package com.liulishuo.okdownload;

public class b_2 {
}
