// Stand-in for the UC game SDK's SDKEventReceiver: subclasses get events in @Subscribe methods.
package cn.gundam.sdk.shell.even;

public class SDKEventReceiver {
}
