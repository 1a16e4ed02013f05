/*
 * Runs a periodic online check for the current user. star creates an FYTimer once, using the ping
 * interval from the init config or 60 seconds. On each tick, if isRuning is set and enough server
 * time has passed since the last ping, it records the server time in lastTime and calls
 * HttpService.pingLogout. The response's client_action either is only logged (1 or unknown), opens
 * real-name verification (2 or 5) or shows an SDK tip (4), each with 60 as the navigator's first
 * argument. stop only clears the flag, so the timer keeps ticking and its ticks are ignored.
 * Errors are logged with no callback.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.listener.HttpServiceListener;
import com.brivania.antiaddiction.model.FYANInitConfig;
import com.brivania.antiaddiction.model.FYANUserInfo;
import com.brivania.antiaddiction.model.FYHealthServerResponse;
import com.brivania.antiaddiction.model.FYOnlineCheckResult;
import com.brivania.antiaddiction.navigater.FYANNavigater;
import com.brivania.antiaddiction.service.HttpService;
import com.brivania.antiaddiction.service.LogService;
import com.brivania.antiaddiction.util.GsonUtil;
import com.google.gson.Gson;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimer;

/**
 * 检测是否在线接口
 * 在线检查检查定时器
 */
public class FYANOnlineCheckManager {

	//单例
	private static FYANOnlineCheckManager instance;

	/**
	 * Public, non-final fallback interval in seconds, used when there is no init config or its
	 * ping_interval is zero or negative.
	 */
	public static int TIMER_DELAY = 60; //默认定时器间隔1分钟

	/**
	 * Set by star and cleared by stop; each tick reads it to decide whether to ping.
	 */
	private boolean isRuning; //在线检查标志

	private FYTimer mTimer;

	/**
	 * Server time string that checkInterval parses with Long.valueOf; it changes only when a ping
	 * is about to be sent.
	 */
	private String lastTime; //上次检查时间（服务端时间）

	private GsonUtil gsonUtil = new GsonUtil();
	private Gson gson = gsonUtil.getGson();

	//定时器
	private FYTimer.FYTimerListener mTimerListener = new FYTimer.FYTimerListener() {
		@Override
		public void onTick() {
			//时间间隔到就请求检查接口
			if (!isRuning) {
				FYLog.d("isRuning is false");
				return;
			}
			if (!checkInterval()) {
				FYLog.d("计时器间隔时间太短");
				return;
			}

			// The time is recorded before the request, so a ping that fails still counts toward
			// the next interval check.
			lastTime = FYServerConfigManager.getInstance().getServerTime(); //记录当前服务端时间

			requestPing();
		}

		@Override
		public void onFinish() {
		}
	};

	//构造
	private FYANOnlineCheckManager() {
	}

	public static FYANOnlineCheckManager getInstance() {
		if (instance == null) {
			instance = new FYANOnlineCheckManager();
		}
		return instance;
	}

	/**
	 * 开始在线检查
	 */
	public void star() {
		String unionId = getUnionId();

		//参数-日志参数
		LogService.init().eventId("15005").desc("在线检查业务-启动").addJsonExtra("unionId", unionId).report();

		//参数-初始化在线检查定时器
		int pingInterval = pingInterval(); //获取服务端或者默认检查定时器
		// The timer is built only on the first star; later calls reuse it with its original
		// interval, while checkInterval reads pingInterval fresh on each tick.
		if (mTimer == null) {
			mTimer = new FYTimer();
			mTimer.setIntervalSecond(pingInterval);
			mTimer.setListener(mTimerListener);
			mTimer.start(1L);
		}
		isRuning = true;
	}

	/**
	 * 停止在线检查
	 */
	public void stop() {
        String unionId = getUnionId();
		//参数-日志参数
		LogService.init().eventId("15005").desc("在线检查业务-停止").addJsonExtra("unionId", unionId).report();

		//isRuning为false，停止定时器请求
		isRuning = false;
	}

	/**
	 * 获取在线检查定时器-在线检查间隔时间
	 */
	private int pingInterval() {
		FYANInitConfig initConfig = FYModelManger.getInstance().getInitConfig(); //防沉迷模式配置
		// For example, a config with ping_interval 0 or -5 falls back to 60 seconds.
		if (initConfig == null) {
			return TIMER_DELAY;
		}
		int pingInterval = initConfig.getPing_interval();
		if (pingInterval <= 0) {
			return TIMER_DELAY;
		}
		return pingInterval;
	}

	/**
	 * 检查上报时间间隔
	 */
	private boolean checkInterval() {
		// An empty lastTime, as before the first ping, lets the tick through without a time
		// comparison.
		if (!FYStringUtils.isEmpty(lastTime)) {
			try {
				//当前时间
				String currentTime = FYServerConfigManager.getInstance().getServerTime();
				// The absolute value also accepts a server clock that moved backwards. Example:
				// interval 60 gives minInterval = 50, so a gap of 45 skips this tick.
				long elapsed = Math.abs(Long.valueOf(currentTime) - Long.valueOf(lastTime));
				// An interval of 10 seconds or less gives a minimum of zero or below, so every
				// tick passes.
				long minInterval = pingInterval() - 10; //允许10秒误差
				if (elapsed < minInterval) {
					LogService.init().eventId("15005").desc("在线检查业务-上报间隔时间过短").addExtra("currentTime", currentTime).addExtra("lastTime", lastTime).addExtra("t1", String.valueOf(elapsed)).addExtra("t2", String.valueOf(minInterval)).report();
					return false;
				}
			} catch (Exception e) {
				FYLog.d(e.toString());
				return true;
			}
		}
		return true;
	}

	
	/**
	 *  查询在线检查
	 */
	private void requestPing() {
		// The unionId is captured when the ping is sent, so logs for the response name the user
		// who was pinged.
		final String pingUnionId = getUnionId();

		HttpService.getInstance().pingLogout(pingUnionId, new HttpServiceListener() {
			@Override
			public void result(FYHealthServerResponse response) {
				// A non-zero status is only logged; no retry or callback follows.
				if (response.getStatus() == 0) {
					// 服务端返回成功
					try {
						String result = String.valueOf(response.getDataValue("data"));

						FYOnlineCheckResult healthResult = gson.fromJson(result, FYOnlineCheckResult.class);

						int client_action = healthResult.getClient_action();
						String msg = healthResult.getClient_action_msg();
						// Actions 1 and any unknown value only log, while 2, 4 and 5 also open a
						// navigator screen.
						switch (client_action) {
							case 1: //通过
								LogService.init().eventId("15005").addJsonExtra("unionId", pingUnionId).desc("在线检查业务-通过").report();
								break;
							case 2: //提示实名--拉起弹窗进入实名
								LogService.init().eventId("15005").addJsonExtra("unionId", pingUnionId).desc("在线检查业务-拉起玩家实名认证").report();
								FYANNavigater.doRealName(60, 20, healthResult.getClient_action_msg()); //拉起玩家实名认证
								break;
							case 4: //通知-防沉迷提醒--弹窗提示
								LogService.init().eventId("15005").addJsonExtra("unionId", pingUnionId).desc("在线检查业务-防沉迷提醒").report();
								FYANNavigater.showSDKTip(60, msg);
								break;
							case 5: //监护人实名
								LogService.init().eventId("15005").addJsonExtra("unionId", pingUnionId).desc("在线检查业务-拉起监护人提示认证").report();
								FYANNavigater.doRealName(60, 70, healthResult.getClient_action_msg()); //拉起监护人实名认证
								break;
							default: //服务端未返回期望的数据
								LogService.init().eventId("15005").addJsonExtra("unionId", pingUnionId).desc("在线检查业务-未知状态").report();
								break;
						}
					} catch (Exception e) {
						FYLog.d("在线检查JSON解析报错:" + e.toString());
						LogService.init().eventId("15005").desc("在线检查业务-服务端返回失败-JSON解析报错").level("error").addExtra("code", String.valueOf(response.getStatus())).addJsonExtra("message", e.toString()).addJsonExtra("unionId", pingUnionId).report();
					}
				} else {
					LogService.init().eventId("15005").desc("在线检查业务-服务端返回失败").level("error").addExtra("code", String.valueOf(response.getStatus())).addJsonExtra("message", response.getMessage()).addJsonExtra("unionId", pingUnionId).report();
				}
			}
		});
	}

	/**
	 *  获取unionId
	 */
	private String getUnionId() {
		FYANUserInfo userInfo = FYANUserManager.getInstance().getUserInfo();
		if (userInfo == null) {
			// With no user, the ping is still sent with an empty unionId.
			return "";
		}
		return userInfo.getUnionId();
	}

}
