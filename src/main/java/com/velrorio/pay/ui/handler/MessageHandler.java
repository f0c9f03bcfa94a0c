package com.velrorio.pay.ui.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrorio.pay.app.callback.MessageCallback;

/**
 * Forwards messages on the looper it was built with to a single replaceable listener. Messages
 * arriving while no listener is set are dropped.
 */
public class MessageHandler extends Handler{
	
	private MessageCallback listener;

	public MessageHandler(Looper mainLooper) {
        super(mainLooper);
	}

	/**
	 * Only one listener is held. Each call replaces the previous one.
	 */
	public void setListener(MessageCallback listener) {
		this.listener = listener;
	}

	/**
	 * Clears the listener if it is still the given one, so a destroyed screen is not kept.
	 */
	public void removeListener(MessageCallback listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (listener != null) {
			listener.onMessage(msg);
		}
	}

}
