/*
 * Runs pushed Runnables on new threads, with no more than five active as long as each task passes
 * itself to didComplete exactly once. push queues a task and starts one if a slot is free, and
 * didComplete frees a slot and starts the next queued task.
 */
package com.lorbevio.sdk.util;

import java.util.ArrayList;

public class ConnectionManager {
	private static ConnectionManager instance;
	private ArrayList<Runnable> activeRun = new ArrayList<Runnable>();
	private ArrayList<Runnable> queueRun = new ArrayList<Runnable>();
	public static ConnectionManager getInstance(){
		if(instance==null){
			instance = new ConnectionManager();
		}
		return instance;
	}
	
	public synchronized void push(Runnable r){
		queueRun.add(r);
		if(activeRun.size()<5){
			startNext();
		}
	}
	private void startNext(){
		synchronized (this) {
			if(!queueRun.isEmpty()){
				if(queueRun.size()>0){
					Runnable r = queueRun.get(0);
					queueRun.remove(0);
					activeRun.add(r);
					new Thread(r).start();
				}
			}
		}
			
	}
	public synchronized void didComplete(Runnable r){
		// Removal uses equals, so the same Runnable object given to push must be passed here.
		activeRun.remove(r);
		startNext();
	}
}
