/* Stand-in for the host platform: the undo actions of the running transaction. */
package com.jadaptive.api.db;

import java.util.ArrayDeque;
import java.util.Deque;

public class Transaction {

	final Deque<Runnable> undo = new ArrayDeque<>();

	public void undoable(Runnable action) {
		undo.push(action);
	}
}
