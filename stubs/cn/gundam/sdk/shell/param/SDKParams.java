// Stand-in for the UC game SDK's SDKParams: the named values of a call.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
