package androidx.room.coroutines

import androidx.room.RoomDatabase
import androidx.room.util.getCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch

internal class FlowUtilCreateFlowClosure1x1<R>(
    private val db: RoomDatabase,
    private val inTransaction: Boolean,
    private val collector: FlowCollector<R>,
    private val tableNames: Array<String>,
    private val block: (Any?) -> R
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Conflated channel of table change signals; one is queued up front so the query runs at least once.
        val tableChannel = Channel<Unit>(Channel.CONFLATED)
        val observer = FlowUtilCreateFlowObserverClosure1x1x1(tableNames, tableChannel)
        // The queued signal is what triggers the first query run, so the flow emits a value before
        // any table changes.
        tableChannel.trySend(Unit)
        // Rendezvous channel: the launched section suspends on each send until the collector takes
        // the result.
        val resultChannel = Channel<R>()
        // Use database's coroutine context when launching the section that observes changes and
        // runs the query.
        val context = getCoroutineContext(db, inTransaction)
        // Job is removed so the launched section is a child of the caller's scope and stops when
        // collection is cancelled.
        scope.launch(
            context.minusKey(Job),
            block = FlowUtilCreateFlowClosure1x1x1(db, observer, tableChannel, inTransaction, resultChannel, block)
        )

        // Suspends until resultChannel is closed or the scope is cancelled.
        collector.emitAll(resultChannel)
    }
}
