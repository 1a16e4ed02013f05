// Stand-in for the netspeed SDK's Log. updateLogClient does nothing visible here: there is no
// log client to update.
package com.alibaba.netspeed.network;

public class Log {

    static void updateLogClient() {
    }
}
