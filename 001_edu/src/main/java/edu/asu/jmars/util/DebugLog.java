package edu.asu.jmars.util;

/**
 * The program's log: messages go to standard error.
 */
public class DebugLog {
	private static final DebugLog log = new DebugLog();

	public static DebugLog instance() {
		return log;
	}

	/** Prints a message, or a Throwable with its stack trace. */
	public void println(Object msg) {
		if (msg instanceof Throwable) {
			((Throwable) msg).printStackTrace();
		} else {
			System.err.println(msg);
		}
	}

	/** Prints a message that is always shown. */
	public void aprintln(Object msg) {
		// Same output as println.
		println(msg);
	}

	/** Prints the caller's stack, depth frames deep (all of it for 0). */
	public void printStack(int depth) {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		// Frame 0 is this method, so the loop starts at 1; depth 2 prints frames 1 and 2, the
		// caller and its caller.
		int end = depth > 0 ? Math.min(depth + 1, stack.length) : stack.length;
		for (int i = 1; i < end; i++) {
			System.err.println("\tat " + stack[i]);
		}
	}
}
