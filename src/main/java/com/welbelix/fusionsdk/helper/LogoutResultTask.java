/*
 * Runs on the UI thread after DelayedLogoutTask's delay and reports that task's stored outcome. On
 * success it marks the logout state in UsLocalSaveHelper before calling onLogoutSuccess; on
 * failure it forwards the result code and message.
 */
package com.welbelix.fusionsdk.helper;

/**
 * @Title: 回调登出结果
 */
final class LogoutResultTask implements Runnable{

	final DelayedLogoutTask task;

	LogoutResultTask(DelayedLogoutTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		if (this.task.success) {
			UsLocalSaveHelper.getInstance().setLogoutState(true);
			this.task.listener.onLogoutSuccess();
		} else {
			this.task.listener.onLogoutFailed(2, this.task.resultCode, this.task.resultMessage);
		}
	}
}
