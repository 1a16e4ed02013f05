/*
 * Keeps one lazily created handler that can become the default handler for uncaught exceptions in
 * every thread. On an uncaught throwable it sends the printed stack trace to native onError, runs
 * native doUpdate, then passes the exception on to the handler that was the default before
 * install.
 */
package com.torsavik;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static void setup(boolean doOverwrite){
        if(instance==null){
            instance=new CrashHandler();
        }
        if(doOverwrite && instance!=null){
            instance.install();
        }
    }

    public static void initHandler(){
        if(instance!=null){
            instance.install();
        }
    }
    /**
     * The installed flag stops a second call from saving this object as previousHandler, which
     * would make uncaughtException call itself without end.
     */
    public void install(){
        if(installed){
            return;
        }
        previousHandler=Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        installed = true;
    }
    private Thread.UncaughtExceptionHandler previousHandler=null;
    private boolean installed=false;
    private static CrashHandler instance=null;
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if(throwable!=null) {
            StringWriter buf = new StringWriter();
            throwable.printStackTrace(new PrintWriter(buf));
            onError("java", buf.toString());
            doUpdate();
        }
        if(previousHandler!=null)
            previousHandler.uncaughtException(thread,throwable);
    }
    private native void doUpdate();
    private void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private native void onError(String type,String trace);
}
