/*
 * Reads standard input on a separate thread and posts each line as event E100, with the text under
 * the parameter INPUT. init starts the thread and dispose stops it. Stopping clears a flag,
 * interrupts the thread and closes the reader. The loop polls ready() with 10 ms sleeps, so an
 * interrupt lands in sleep and ends the loop instead of leaving the thread blocked inside
 * readLine.
 */
package com.obrivio.unimod.adapter.standalone.provider;

import com.obrivio.unimod.core.stateworks.Event;
import com.obrivio.unimod.runtime.EventProvider;
import com.obrivio.unimod.runtime.ModelEngine;
import com.obrivio.unimod.runtime.context.Parameter;
import com.obrivio.unimod.runtime.context.StateMachineContextImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Keyboard implements EventProvider {

	public static final String E100 = "e100";
	public static final String INPUT = "INPUT";

	/**
	 * Created with the provider; startKeyboardThread runs it from init.
	 */
	private KeyboardThread kt = new KeyboardThread();
	private ModelEngine engine;

	public void init(ModelEngine engine) {
		this.engine = engine;
		kt.startKeyboardThread();
	}

	public void dispose() {
		kt.stopKeyboardThread();
	}

	private class KeyboardThread implements Runnable {

		/**
		 * volatile so the false written by stopKeyboardThread on another thread is seen by the
		 * loop.
		 */
		private volatile boolean running = true;
		private Thread keyboard = null;
		private BufferedReader br = null;

		public void run() {
			System.out.println("Keyboard thread started");
			while (running) {
				try {
					System.out.println("Start reading next line...");
					// An interrupt during sleep throws InterruptedException, which the outer catch
					// turns into the end of the thread.
					while (!br.ready()) {
						Thread.sleep(10);
					}
					// Checked after input is ready but before it is read, so an interrupted thread
					// leaves the waiting line unread.
					if (Thread.currentThread().isInterrupted()) {
						break;
					}
					String line = br.readLine();
					System.out.println("Next line: " + line);
					try {
						engine.getEventManager().handle(
								new Event(E100, new Parameter[] {
									new Parameter(INPUT, line)
								}), StateMachineContextImpl.create());
					} catch (Exception e) {
						// This line is lost; the thread goes on with the next one.
						e.printStackTrace();
					}
				} catch (Exception e) {
					// Any other failure ends the thread, including the interrupt or the closed
					// reader from stopKeyboardThread.
					break;
				}
			}
		}

		/**
		 * Needs startKeyboardThread to have run first; otherwise keyboard and br are null.
		 */
		public void stopKeyboardThread() {
			System.out.println("Stop keyboard thread");
			running = false;
			keyboard.interrupt();
			try {
				br.close();
			} catch (IOException e) {
			}
		}

		public void startKeyboardThread() {
			System.out.println("Start keyboard thread...");
			// The reader is made before the thread starts, so stopKeyboardThread always has one
			// to close.
			br = new BufferedReader(new InputStreamReader(System.in));
			keyboard = new Thread(this, "Keyboard thread");
			// Non-daemon, so the JVM keeps running until this thread ends.
			keyboard.setDaemon(false);
			keyboard.start();
		}

	}

}
