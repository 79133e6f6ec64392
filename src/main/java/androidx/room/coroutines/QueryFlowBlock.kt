@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.room.coroutines

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.util.getCoroutineContext
import androidx.room.util.performSuspending
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch

/**
 * Body of a Room query flow: runs block again on every change to tableNames and emits each result
 * to collector.
 */
internal class QueryFlowBlock<R>(
    private val db: RoomDatabase,
    private val inTransaction: Boolean,
    private val collector: FlowCollector<R>,
    private val tableNames: Array<String>,
    private val block: (Any?) -> R
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Conflated channel of table change signals; one is queued up front so the query runs at least once.
        val tableChannel = Channel<Unit>(Channel.CONFLATED)
        val observer = TableChangeObserver(tableNames, tableChannel)
        // The queued signal is what triggers the first query run, so the flow emits a value before
        // any table changes.
        tableChannel.trySend(Unit)
        // Rendezvous channel: the launched section suspends on each send until the collector takes
        // the result.
        val resultChannel = Channel<R>()
        // Use database's coroutine context when launching the section that observes changes and
        // runs the query.
        val context = db.getCoroutineContext(inTransaction)
        // Job is removed so the launched section is a child of the caller's scope and stops when
        // collection is cancelled.
        scope.launch(
            context.minusKey(Job),
            block = RequeryOnChangeBlock(db, observer, tableChannel, inTransaction, resultChannel, block)
        )

        // Suspends until resultChannel is closed or the scope is cancelled.
        collector.emitAll(resultChannel)
    }
}

internal class TableChangeObserver(
    tableNames: Array<String>,
    private val tableChannel: Channel<Unit>
) : InvalidationTracker.Observer(tableNames) {

    override fun onInvalidated(tables: Set<String>) {
        // Never suspends, and the channel is conflated, so changes that arrive during a query
        // merge into one rerun.
        tableChannel.trySend(Unit)
    }
}

internal class RequeryOnChangeBlock<R>(
    private val db: RoomDatabase,
    private val observer: InvalidationTracker.Observer,
    private val tableChannel: Channel<Unit>,
    private val inTransaction: Boolean,
    private val resultChannel: Channel<R>,
    private val block: (Any?) -> R
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Registered inside the launched section, so the observer lives only as long as that
        // section runs.
        db.invalidationTracker.addObserver(observer)
        try {
            // Each table change signal runs the query once more and hands the result on.
            for (signal in tableChannel) {
                // send waits for the collector, so a slow collector delays the next query instead
                // of queueing results.
                resultChannel.send(performSuspending(db, true, inTransaction) { block(it) })
            }
        } finally {
            // Also runs on cancellation, so a cancelled collection leaves no observer registered.
            db.invalidationTracker.removeObserver(observer)
        }
    }
}
