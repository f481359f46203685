/* Stand-in for the host platform: a transaction per thread; rollback runs its undo actions, newest first. */
package com.jadaptive.api.db;

import org.springframework.stereotype.Service;

@Service
public class TransactionService {

	private final ThreadLocal<Transaction> current = ThreadLocal.withInitial(Transaction::new);

	public Transaction tx() {
		return current.get();
	}

	public void rollback() {
		var undo = tx().undo;
		while(!undo.isEmpty())
			undo.pop().run();
	}

	public void commit() {
		tx().undo.clear();
	}
}
