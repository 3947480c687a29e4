package com.belsanex.arcore.utils;

import android.os.Handler;

import com.belsanex.arcore.VisionCore;

	/**
	 * Class for programmer task using threads, handlers and time delays.
	 */
	public class VisionProgrammer implements Runnable {
		
		/**
		 * Default delay to execute the task, taken from the status message time configuration.
		 */
		public static int DEFAULT_DELAY = VisionCore.core.configuration.getStatusMessageTime();
		
		
		
		/**
		 * Handler for communicate with UI.
		 */
		private Handler handler;
		
		/**
		 * Task to be programmed.
		 */
		private Runnable task;
		
		/**
		 * Thread is stopped using this flag.
		 */
		private boolean stopped = false;		
		
		/**
		 * Thread itself.
		 */
		private Thread thread;		
		
		/**
		 * Time to execute the task, in ms.
		 */
		private int delay = DEFAULT_DELAY;
		
		/**
		 * Always 0 here, so the first post happens as soon as the thread starts.
		 */
		private int startDelay = 0;
			
		
		public VisionProgrammer(Handler handler, Runnable task) {
			super();
			this.handler = handler;
			this.task = task;
		}

		
		public VisionProgrammer(Handler handler, Runnable task, int delay) {
			super();
			this.handler = handler;
			this.task = task;
			
			// A zero or negative delay keeps DEFAULT_DELAY.
			if (delay>0) {
				this.delay = delay;
			}
		}
						

		public void start() {
			
			// Does nothing while a thread is set. stopped is never reset, so a thread started
			// after stop leaves the loop without posting.
			if (thread == null) {				
				
				thread = new Thread(this);
				thread.start();
			}
		}
		
		
		public void stop() {
			
			// The worker sees the flag at its next loop check, at most one delay later.
			this.stopped = true;
			thread = null;
		}

		
		@Override
		public void run() {
			
			
			try {
				
				Thread.sleep(startDelay);
				
			} catch (InterruptedException e1) {
				
				e1.printStackTrace();
			}
			
			
			while (!stopped) {
				
				// The task runs on the handler's thread; this worker thread only schedules it.
				handler.post(task);
			
				
				try {			
					
					// An interrupt only cuts this sleep short; the loop continues.
					Thread.sleep(delay);
					
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
				
			}
			
			thread = null;		

			
		}
	}
