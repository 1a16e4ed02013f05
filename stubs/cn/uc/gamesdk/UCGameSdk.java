// Stand-in for the UC game SDK's UCGameSdk. Events go, posted to the main looper, to the
// @Subscribe(event = N) methods of the registered receivers: init gives 1; login gives 4 with the
// session id of the signed-in account, or 5 when a test said so; pay answers unpaid (8) unless a
// test said the next pay is paid (7, with a Bundle holding "response"). Exit is the exit dialog,
// plain: the player confirms (15), or stays (16) when a test said so.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UCGameSdk {

    private static final String ACCOUNT_SID = "ucsid-10001";
    private static UCGameSdk instance;
    private static boolean nextLoginFails = false;
    private static boolean nextPayPaid = false;
    private static boolean nextExitStays = false;
    private final List<SDKEventReceiver> receivers = new ArrayList<>();

    public static UCGameSdk defaultSdk() {
        if (instance == null) {
            instance = new UCGameSdk();
        }
        return instance;
    }

    /** Test hook: the next login fails. */
    public static void setNextLoginFails(boolean fails) {
        nextLoginFails = fails;
    }

    /** Test hook: the next pay is paid. */
    public static void setNextPayPaid(boolean paid) {
        nextPayPaid = paid;
    }

    /** Test hook: the player stays at the next exit dialog. */
    public static void setNextExitStays(boolean stays) {
        nextExitStays = stays;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        send(1, null);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException {
        if (nextLoginFails) {
            nextLoginFails = false;
            send(5, "login failed");
        } else {
            send(4, ACCOUNT_SID);
        }
    }

    public void pay(Activity activity, SDKParams params) {
        if (nextPayPaid) {
            nextPayPaid = false;
            Bundle data = new Bundle();
            data.putString("response", "cp_order_id=" + params.get("cp_order_id")
                    + "&order_amount=" + params.get("order_amount"));
            send(7, data);
        } else {
            send(8, "unpaid");
        }
    }

    public void exit(Activity activity, SDKParams params) {
        if (nextExitStays) {
            nextExitStays = false;
            send(16, "exit canceled");
        } else {
            send(15, "exit");
        }
    }

    private void send(final int event, final Object arg) {
        final List<SDKEventReceiver> targets = new ArrayList<>(receivers);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : targets) {
                    for (Method m : receiver.getClass().getDeclaredMethods()) {
                        Subscribe s = m.getAnnotation(Subscribe.class);
                        if (s == null || s.event() != event) {
                            continue;
                        }
                        try {
                            m.setAccessible(true);
                            if (m.getParameterTypes().length == 0) {
                                m.invoke(receiver);
                            } else {
                                m.invoke(receiver, arg);
                            }
                        } catch (ReflectiveOperationException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }
}
