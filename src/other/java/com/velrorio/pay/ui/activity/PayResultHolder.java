/*
 * A lazily created singleton that holds one result Bundle; setBundle stores it and then calls
 * notify on the instance, waking one thread waiting on that monitor.
 */
package com.velrorio.pay.ui.activity;

import android.os.Bundle;

public class PayResultHolder {
	public static PayResultHolder instance;
	
	public static synchronized PayResultHolder getInstance(){
		if(instance == null){
			instance = new PayResultHolder();
		}
		return instance;
	}
	private Bundle bundle;

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
		
		synchronized (instance) {
			instance.notify();
		}
	}
}
